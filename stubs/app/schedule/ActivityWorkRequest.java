// Stand-in for a library internal of: WorkManager SystemForegroundDispatcher; WorkManager DelayedWorkTracker.
// Named only by unreachable library code merged into app.task.TaskRunnable.
package app.schedule;

public abstract class ActivityWorkRequest {
    public Object id;
    public abstract boolean hasConstraints();
}
