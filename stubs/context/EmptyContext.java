// Stand-in for a library internal of: kotlinx LimitedDispatcher.Worker.
// Named only by unreachable library code merged into app.task.TaskRunnable.
package context;

public abstract class EmptyContext {
    public static final EmptyContext INSTANCE = null;
}
