// Stand-in for OkHttp's Exchange.RequestBodySink, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package v1;

public class c_2 extends F1.v_2 {
    public c_2(H0.h exchange, F1.v_2 delegate, long contentLength) {}
}
