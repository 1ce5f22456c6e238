// Stand-in for a library internal of: AppCompat DropDownListView hover.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package widget;

public abstract class PressableView {
    public Object pendingCheck;
    public abstract void drawableStateChanged();
}
