// Stand-in for Okio's RealBufferedSink, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package F1;

public class q_2 {
    public q_2(v_2 sink) {}
    public void close() { throw new UnsupportedOperationException(); }
}
