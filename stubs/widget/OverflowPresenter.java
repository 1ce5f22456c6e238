// Stand-in for a library internal of: AppCompat Toolbar showOverflowMenu.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package widget;

public abstract class OverflowPresenter {
    public abstract void showOverflowMenu();
}
