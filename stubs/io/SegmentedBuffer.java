// Stand-in for a library internal of: okio readUtf8Line; okio selectPrefix.
// Named only by unreachable library code merged into app.buffer.BufferKt.
package io;

import java.nio.charset.Charset;

public abstract class SegmentedBuffer {
    public BufferSegment head;
    public abstract byte getByte(long pos);
    public abstract String readString(long byteCount, Charset charset);
    public abstract void skip(long byteCount);
}
