// Stand-in for OkHttp's RealInterceptorChain, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package w1;

public abstract class e {
    public H0.h d;
    public n.u_2 e;
    public abstract r1.v_2 b(n.u_2 request);
}
