// Stand-in for a library internal of: kotlinx LimitedDispatcher.Worker.
// Named only by unreachable library code merged into app.task.TaskRunnable.
package jobs;

public abstract class ExceptionHandling {
    public static void handle(Object context, Throwable exception) { throw new UnsupportedOperationException(); }
}
