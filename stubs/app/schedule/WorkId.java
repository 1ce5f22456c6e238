// Stand-in for a library internal of: WorkManager Processor listeners.
// Named only by unreachable library code merged into app.task2.TaskRunnable.
package app.schedule;

public abstract class WorkId {
}
