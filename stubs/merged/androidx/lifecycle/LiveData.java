// Stand-in for the internals of androidx.lifecycle.LiveData (postValue dispatch) (the real class lacks the members used).
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package merged.androidx.lifecycle;

public abstract class LiveData {
    public Object a;
    public iteration.SafeMap b;
    public Object c;
    public Object d;
    public boolean e;
    public boolean f;
    public static Object h;
}
