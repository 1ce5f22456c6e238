// Stand-in for a library internal of: OkHttp TaskRunner worker.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package taskrunner;

public abstract class TaskScheduler {
    public static java.util.logging.Logger logger;
    public input.CommitInput backend;
    public abstract ScheduledTask takeTask();
    public static void runTask(TaskScheduler runner, ScheduledTask task) { throw new UnsupportedOperationException(); }
}
