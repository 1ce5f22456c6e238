// Stand-in for OkHttp's RealCall, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package v1;

import java.io.IOException;

public abstract class h {
    public abstract void f(H0.h exchange, boolean requestDone, boolean responseDone, IOException e);
}
