// Stand-in for a library internal of: OkHttp TaskRunner worker.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package taskrunner;

public abstract class ScheduledQueue {
    public TaskScheduler runner;
}
