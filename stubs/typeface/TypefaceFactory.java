// Stand-in for a library internal of: emoji2 FontRequestMetadataLoader.
// Named only by unreachable library code merged into app.task.DispatchRunnable.
package typeface;

import android.content.Context;
import android.graphics.Typeface;

public abstract class TypefaceFactory {
    public static TypefaceFactory IMPL;
    public abstract Typeface createFromFontInfo(Context context, font.FontInfo[] fonts, int style);
}
