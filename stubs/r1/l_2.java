// Stand-in for OkHttp's Headers, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package r1;

public abstract class l_2 {
    public abstract String a(String name);
}
