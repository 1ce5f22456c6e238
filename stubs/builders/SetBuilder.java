// Stand-in for a library internal of: Room InvalidationTracker.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package builders;

import java.util.HashSet;
import java.util.Set;

public class SetBuilder extends HashSet {
    public Set backing;
}
