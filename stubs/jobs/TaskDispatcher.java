// Stand-in for a library internal of: WorkManager SystemForegroundDispatcher.
// Named only by unreachable library code merged into app.task.TaskRunnable.
package jobs;

public abstract class TaskDispatcher {
}
