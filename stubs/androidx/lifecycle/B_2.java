// Stand-in for a library internal of: lifecycle-process ProcessLifecycleOwner delayed pause/stop.
// Named only by unreachable library code merged into app.task.DispatchRunnable.
package androidx.lifecycle;

public abstract class B_2 {
    public int b;
    public int c;
    public boolean d;
    public boolean e;
    public u_2 g;
}
