// Stand-in for the internals of androidx.work.impl.WorkDatabase (Room DependencyDao_Impl query) (the real class lacks the members used).
// Named only by unreachable library code merged into app.schedule.StartListParser.
package merged.androidx.work.impl;

import android.database.Cursor;

public abstract class WorkDatabase {
    public abstract void b();
    public abstract Cursor m(storage.RoomSqlQuery query);
}
