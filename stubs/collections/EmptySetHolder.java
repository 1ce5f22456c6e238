// Stand-in for a library internal of: Room InvalidationTracker.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package collections;

import java.util.Set;

public abstract class EmptySetHolder {
    public static final Set INSTANCE = null;
}
