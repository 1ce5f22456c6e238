// Stand-in for a library internal of: kotlinx LimitedDispatcher.Worker.
// Named only by unreachable library code merged into app.task.TaskRunnable.
package dispatch;

public abstract class BoundedDispatcher {
    public BoundedDispatcher parent;
    public abstract Runnable nextTask();
    public abstract void dispatch(Object context, Runnable block);
}
