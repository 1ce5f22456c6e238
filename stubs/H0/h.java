// Stand-in for OkHttp's Exchange, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package H0;

import java.io.IOException;

public abstract class h {
    public boolean a;
    public Object b;
    public Object d;
    public Object e;
    public abstract r1.x_2 e(r1.v_2 response);
    public abstract r1.u_2 f(boolean expectContinue);
    public abstract void g(IOException e);
}
