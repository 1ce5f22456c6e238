// Stand-in for androidx.work.impl.WorkDatabase_Impl (androidx.work is not a dependency of this app).
// Named only by unreachable library code merged into app.schedule.StartListParser.
package merged.androidx.work.impl;

public abstract class WorkDatabase_Impl extends WorkDatabase {
}
