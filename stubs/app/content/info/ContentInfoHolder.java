// Stand-in for a library internal of: Core InputConnectionCompat commitContent.
// Named only by unreachable library code merged into app.startlist.ui.InputContentHandler.
package app.content.info;

import android.content.ClipDescription;
import android.net.Uri;

public abstract class ContentInfoHolder {
    public abstract void requestPermission();
    public abstract Object unwrap();
    public abstract ClipDescription getDescription();
    public abstract Uri getContentUri();
    public abstract Uri getLinkUri();
}
