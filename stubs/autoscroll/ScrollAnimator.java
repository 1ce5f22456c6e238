// Stand-in for a library internal of: Core AutoScrollHelper animation.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package autoscroll;

public abstract class ScrollAnimator {
    public long startTime;
    public long stopTime;
    public long lastTime;
    public float stopValue;
    public long rampDownDuration;
    public float scrollFactor;
    public abstract float valueAt(long time);
}
