// Stand-in for androidx.activity ActivityResultRegistry result dispatch; AppCompat text helper applyTypeface (probably).
// Named only by unreachable library code merged into app.task.CallbackRunnable, app.task.TaskRunnable.
package typeface;

public abstract class ValueHolder {
    public Object value;
}
