// Stand-in for OkHttp's Request.Builder, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package E0;

public abstract class f_2 {
    public abstract void p(String name, String value);
    public abstract void s(String method, Object body);
    public abstract n.u_2 b();
}
