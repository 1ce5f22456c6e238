// Stand-in for OkHttp's RealConnection, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package v1;

public abstract class k_2 {
    public Object g;
    public Object e;
    public abstract void l();
}
