// Stand-in for a library internal of: RecyclerView FastScroller hide.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package scroll;

import android.animation.ValueAnimator;

public abstract class FastScrollHelper {
    public int animationState;
    public ValueAnimator showHideAnimator;
}
