// Stand-in for OkHttp's ConnectionShutdownException, obfuscated; used by the merged OkHttp CallServerInterceptor and the old form of the gzip interceptor.
// Named only by unreachable library code merged into app.startlist.ui.NetworkInterceptor.
package y1;

import java.io.IOException;

public abstract class a_2 extends IOException {
}
