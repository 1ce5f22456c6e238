// Stand-in for a library internal of: WorkManager work state tracker update.
// Named only by unreachable library code merged into app.task2.TaskRunnable.
package app.work.state;

public abstract class WorkStateHolder {
    public WorkStateHolder tracker;
    public abstract void update(app.work.WorkInfo info, int state);
}
