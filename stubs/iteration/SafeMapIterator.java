// Stand-in for a library internal of: lifecycle LiveData postValue.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package iteration;

import java.util.Iterator;

public class SafeMapIterator implements Iterator {
    public SafeMapIterator(SafeMap map) {}
    public boolean hasNext() { throw new UnsupportedOperationException(); }
    public Object next() { throw new UnsupportedOperationException(); }
}
