// Stand-in for Kotlin's Intrinsics, obfuscated (checkNotNullParameter).
// Named only by unreachable library code merged into app.startlist.ui.UsbDetachReceiver.
package c1;

public abstract class g_2 {
    public static void e(Object value, String name) { throw new UnsupportedOperationException(); }
}
