// Stand-in for a library internal of: AppCompat DrawableContainer animate.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package drawable;

public abstract class AnimatedStateDrawable {
    public abstract void step(boolean fromStart);
    public abstract void invalidateSelf();
}
