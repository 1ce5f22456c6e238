// Stand-in for a library internal of: okio decodeHex; okio encodeUtf8.
// Named only by unreachable library code merged into app.preference.SharedFactory.
package app.bytes;

public class ByteData {
    public String text;
    public ByteData(byte[] data) {}
}
