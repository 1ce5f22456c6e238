// Stand-in for a library internal of: Core AutoScrollHelper animation.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package autoscroll;

import android.view.View;
import android.widget.ListView;

public abstract class AutoScroller {
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public ScrollAnimator scroller;
    public View targetView;
    public ListView list;
    public abstract boolean shouldAnimate();
}
