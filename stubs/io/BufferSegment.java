// Stand-in for a library internal of: okio selectPrefix.
// Named only by unreachable library code merged into app.buffer.BufferKt.
package io;

public abstract class BufferSegment {
    public int pos;
    public int limit;
    public byte[] data;
    public BufferSegment next;
}
