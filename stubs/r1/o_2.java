// Stand-in for OkHttp's Interceptor, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package r1;

public interface o_2 {
    r1.v_2 a(w1.e chain);
}
