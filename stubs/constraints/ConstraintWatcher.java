// Stand-in for a library internal of: WorkManager SystemForegroundDispatcher.
// Named only by unreachable library code merged into app.task.TaskRunnable.
package constraints;

public abstract class ConstraintWatcher {
    public static jobs.BackgroundJob listen(Object tracker, app.schedule.ActivityWorkRequest spec, jobs.TaskDispatcher dispatcher, foreground.ForegroundDispatcher listener) { throw new UnsupportedOperationException(); }
}
