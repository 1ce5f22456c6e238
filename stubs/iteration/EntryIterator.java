// Stand-in for a library internal of: Room InvalidationTracker.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package iteration;

import java.util.Iterator;

public abstract class EntryIterator implements Iterator {
    public abstract boolean hasNext();
    public abstract Object next();
}
