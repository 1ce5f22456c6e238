// Stand-in for a library internal of: Core InputConnectionCompat commitContent.
// Named only by unreachable library code merged into app.startlist.ui.InputContentHandler.
package app.content.compat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public class ClipDataBuilderImpl implements ClipDataBuilder {
    public ClipData clip;
    public int source;
    public ClipDataBuilderImpl() {}
    public void setLinkUri(Uri uri) { throw new UnsupportedOperationException(); }
    public void setExtras(Bundle extras) { throw new UnsupportedOperationException(); }
    public ClipDataRequest build() { throw new UnsupportedOperationException(); }
}
