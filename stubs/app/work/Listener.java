// Stand-in for a library internal of: WorkManager Processor listeners.
// Named only by unreachable library code merged into app.task2.TaskRunnable.
package app.work;

public interface Listener {
    void onWorkChanged(app.schedule.WorkId id, boolean needsReschedule);
}
