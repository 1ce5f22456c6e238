// Stand-in for a library internal of: Core font callback onTypefaceLoaded.
// Named only by unreachable library code merged into app.task2.TaskRunnable.
package app.widget;

import android.graphics.Typeface;

public abstract class ThemeCallback {
    public abstract void onTypefaceLoaded(Typeface typeface);
}
