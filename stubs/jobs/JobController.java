// Stand-in for a library internal of: coroutines JobController.attach (probably); coroutines JobController.notifyEvent (probably).
// Named only by unreachable library code merged into app.task.TaskRunnable.
package jobs;

public abstract class JobController {
    public abstract void attach(JobNode node);
    public abstract void notifyEvent(channels.Signal signal);
}
