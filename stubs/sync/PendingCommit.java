// Stand-in for a library internal of: a locked pending-commit task.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package sync;

public abstract class PendingCommit {
    public Object lock;
    public Object state;
}
