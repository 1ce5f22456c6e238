// Stand-in for OkHttp's HttpMethod, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package r0;

public abstract class B_2 {
    public static boolean t(String method) { throw new UnsupportedOperationException(); }
}
