// Stand-in for a library internal of: WorkManager DelayedWorkTracker.
// Named only by unreachable library code merged into app.task.TaskRunnable.
package logging;

public abstract class Logger {
    public static Logger get() { throw new UnsupportedOperationException(); }
    public abstract void debug(String tag, String message);
}
