// Stand-in for a library internal of: Room DependencyDao_Impl.getDependentWorkIds.
// Named only by unreachable library code merged into app.schedule.StartListParser.
package storage;

public abstract class RoomSqlQuery {
    public static RoomSqlQuery acquire(int argCount, String sql) { throw new UnsupportedOperationException(); }
    public abstract void bindString(int index, String value);
    public abstract void release();
}
