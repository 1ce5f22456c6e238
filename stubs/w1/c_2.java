// Stand-in for OkHttp's ExchangeCodec, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package w1;

import java.io.IOException;

public abstract class c_2 {
    public abstract void d(n.u_2 request) throws IOException;
    public abstract void e() throws IOException;
    public abstract F1.v_2 h(n.u_2 request, long contentLength);
    public abstract void c() throws IOException;
    public abstract v1.k_2 g();
}
