// Stand-in for Kotlin's addSuppressed helper, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package a;

public abstract class a_2 {
    public static void d(Throwable target, Throwable suppressed) { throw new UnsupportedOperationException(); }
}
