// Stand-in for a library internal of: lifecycle-process ProcessLifecycleOwner delayed pause/stop.
// Named only by unreachable library code merged into app.task.DispatchRunnable.
package androidx.lifecycle;

public enum m_2 {
    ON_PAUSE, ON_STOP;
}
