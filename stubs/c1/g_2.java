// Stand-in for Kotlin's Intrinsics, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package c1;

public abstract class g_2 {
    public static void b(Object value) { throw new UnsupportedOperationException(); }
    public static void e(Object value, String name) { throw new UnsupportedOperationException(); }
}
