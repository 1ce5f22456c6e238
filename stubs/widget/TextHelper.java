// Stand-in for a library internal of: AppCompat text helper applyTypeface (probably).
// Named only by unreachable library code merged into app.task.TaskRunnable.
package widget;

import android.graphics.Typeface;

public abstract class TextHelper {
    public abstract void applyTypeface(Typeface typeface);
}
