// Stand-in for a library internal of: Room InvalidationTracker.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package sqlite;

public abstract class SqlDatabase {
    public abstract boolean inTransaction();
    public abstract void beginTransaction();
    public abstract void setTransactionSuccessful();
    public abstract void endTransaction();
}
