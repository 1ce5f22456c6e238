// Stand-in for androidx.activity ReportFullyDrawn executor (probably).
// Named only by unreachable library code merged into app.task.DispatchRunnable.
package result;

public abstract class PendingAction {
    public Runnable action;
}
