// Stand-in for a library internal of: Room InvalidationTracker.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package sqlite;

public abstract class SqlStatement {
    public abstract void execute();
}
