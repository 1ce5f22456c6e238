// Stand-in for a library internal of: emoji2 FontRequestMetadataLoader.
// Named only by unreachable library code merged into app.task.DispatchRunnable.
package io;

import android.content.Context;
import android.net.Uri;
import java.nio.MappedByteBuffer;

public abstract class IoUtils {
    public static MappedByteBuffer mapFile(Context context, Uri uri) { throw new UnsupportedOperationException(); }
}
