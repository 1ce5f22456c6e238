// Stand-in for a library internal of: WorkManager work state tracker update.
// Named only by unreachable library code merged into app.task2.TaskRunnable.
package app.work;

public abstract class WorkInfo {
}
