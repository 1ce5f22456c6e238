// Stand-in for OkHttp's Response, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package r1;

public abstract class v_2 {
    public int e;
    public n.u_2 b;
    public x_2 h;
    public abstract u_2 b();
    public static String a(String name, v_2 response) { throw new UnsupportedOperationException(); }
}
