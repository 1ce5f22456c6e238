// Stand-in for OkHttp's Request, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package n;

public abstract class u_2 {
    public Object c;
    public Object d;
    public Object e;
    public abstract E0.f_2 e();
}
