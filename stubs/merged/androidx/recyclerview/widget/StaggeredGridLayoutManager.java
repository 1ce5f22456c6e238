// Stand-in for the internals of androidx.recyclerview.widget.StaggeredGridLayoutManager (checkForGaps) (the real class lacks the members used).
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package merged.androidx.recyclerview.widget;

public abstract class StaggeredGridLayoutManager {
    public abstract boolean N0();
}
