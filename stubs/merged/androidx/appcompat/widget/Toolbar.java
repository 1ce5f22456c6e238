// Stand-in for the internals of androidx.appcompat.widget.Toolbar (showOverflowMenu) (the real class lacks the members used).
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package merged.androidx.appcompat.widget;

public abstract class Toolbar {
    public ActionMenuView b;
}
