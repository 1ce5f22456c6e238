// Stand-in for OkHttp's Response.Builder, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package r1;

public abstract class u_2 {
    public n.u_2 a;
    public Object e;
    public long k;
    public long l;
    public x_2 g;
    public abstract v_2 a();
}
