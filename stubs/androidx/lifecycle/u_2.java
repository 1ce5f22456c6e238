// Stand-in for a library internal of: lifecycle-process ProcessLifecycleOwner delayed pause/stop.
// Named only by unreachable library code merged into app.task.DispatchRunnable.
package androidx.lifecycle;

public abstract class u_2 {
    public abstract void d(m_2 event);
}
