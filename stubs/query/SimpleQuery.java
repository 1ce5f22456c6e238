// Stand-in for a library internal of: Room InvalidationTracker.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package query;

public class SimpleQuery {
    public SimpleQuery(String sql, int unused) {}
}
