// Stand-in for a library internal of: Core InputConnectionCompat commitContent.
// Named only by unreachable library code merged into app.startlist.ui.InputContentHandler.
package app.content.compat;

import android.net.Uri;
import android.os.Bundle;

public interface ClipDataBuilder {
    void setLinkUri(Uri uri);
    void setExtras(Bundle extras);
    ClipDataRequest build();
}
