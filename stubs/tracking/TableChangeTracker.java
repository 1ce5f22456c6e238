// Stand-in for a library internal of: Room InvalidationTracker.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package tracking;

import android.database.Cursor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;

public abstract class TableChangeTracker {
    public Db database;
    public AtomicBoolean pendingRefresh;
    public Iterable observers;
    public sqlite.SqlStatement cleanupStatement;
    public abstract boolean ensureInitialized();
    public static abstract class Db {
        public ReadWriteLock lock;
        public abstract Db openHelper();
        public abstract sqlite.SqlDatabase getWritableDatabase();
        public abstract Cursor query(query.SimpleQuery q);
    }
}
