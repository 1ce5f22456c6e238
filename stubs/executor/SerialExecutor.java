// Stand-in for a library internal of: WorkManager SerialExecutor task.
// Named only by unreachable library code merged into app.task.TaskRunnable.
package executor;

public abstract class SerialExecutor {
    public Object lock;
    public abstract void scheduleNext();
}
