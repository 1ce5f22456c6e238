// Stand-in for a library internal of: emoji2 FontRequestMetadataLoader.
// Named only by unreachable library code merged into app.task.DispatchRunnable.
package font;

import android.net.Uri;

public abstract class FontInfo {
    public int resultCode;
    public Uri uri;
}
