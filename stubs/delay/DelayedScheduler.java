// Stand-in for a library internal of: WorkManager DelayedWorkTracker.
// Named only by unreachable library code merged into app.task.TaskRunnable.
package delay;

public abstract class DelayedScheduler {
    public static String TAG;
    public DelayedScheduler scheduler;
    public abstract void schedule(app.schedule.ActivityWorkRequest spec);
}
