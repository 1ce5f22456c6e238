// Stand-in for a library internal of: Room TransactionExecutor task (Kotlin); serial executor task (Java).
// Named only by unreachable library code merged into app.task2.TaskRunnable.
package app.exec;

public abstract class TaskOwner {
    public abstract void release();
}
