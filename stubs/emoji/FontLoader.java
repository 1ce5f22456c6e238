// Stand-in for a library internal of: emoji2 FontRequestMetadataLoader.
// Named only by unreachable library code merged into app.task.DispatchRunnable.
package emoji;

import android.content.Context;

public abstract class FontLoader {
    public Object lock;
    public support.CompatCallback callback;
    public Context context;
    public abstract font.FontInfo fetchFont();
    public abstract void cleanUp();
}
