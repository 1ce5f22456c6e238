// Stand-in for a library internal of: okio HEX_DIGITS; okio readUtf8Line.
// Named only by unreachable library code merged into app.buffer.BufferKt.
package text;

import java.nio.charset.Charset;

public abstract class CharsetDefaults {
    public static Charset DEFAULT_CHARSET;
}
