// Stand-in for OkHttp's RequestBody, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package A0;

public abstract class f_2 extends okhttp3.RequestBody {
    public abstract long j();
    public abstract void D(F1.q_2 sink);
}
