// Stand-in for a library internal of: okio encodeUtf8.
// Named only by unreachable library code merged into app.preference.SharedFactory.
package app.text;

import java.nio.charset.Charset;

public abstract class TextCharsets {
    public static final Charset UTF_8 = null;
}
