// Stand-in for a library internal of: okio decodeHex.
// Named only by unreachable library code merged into app.preference.SharedFactory.
package app.buffer;

public abstract class HexUtil {
    public static int digitValue(char ch) { throw new UnsupportedOperationException(); }
}
