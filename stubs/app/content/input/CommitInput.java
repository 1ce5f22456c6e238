// Stand-in for a library internal of: Core InputConnectionCompat commitContent.
// Named only by unreachable library code merged into app.startlist.ui.InputContentHandler.
package app.content.input;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public class CommitInput implements app.content.compat.ClipDataBuilder {
    public Object contentInfo;
    public CommitInput(ClipData clip, int source) {}
    public void setLinkUri(Uri uri) { throw new UnsupportedOperationException(); }
    public void setExtras(Bundle extras) { throw new UnsupportedOperationException(); }
    public app.content.compat.ClipDataRequest build() { throw new UnsupportedOperationException(); }
}
