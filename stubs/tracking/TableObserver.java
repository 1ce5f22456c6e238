// Stand-in for a library internal of: Room InvalidationTracker.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package tracking;

import java.util.Set;

public abstract class TableObserver {
    public abstract void notifyTables(Set tables);
}
