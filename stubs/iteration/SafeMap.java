// Stand-in for a library internal of: lifecycle LiveData postValue.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package iteration;

import java.util.WeakHashMap;

public abstract class SafeMap {
    public WeakHashMap iterators;
}
