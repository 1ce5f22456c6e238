// Stand-in for the internals of androidx.appcompat.widget.ActionMenuView (showOverflowMenu) (the real class lacks the members used).
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package merged.androidx.appcompat.widget;

public abstract class ActionMenuView {
    public widget.OverflowPresenter u;
}
