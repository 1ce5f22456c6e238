// Stand-in for a library internal of: Play Core main-thread executor (probably).
// Named only by unreachable library code merged into app.executor.MainThreadExecutor.
package app.os;

import android.os.Handler;
import android.os.Looper;

public class MainLooperHandler extends Handler {
    public MainLooperHandler(Looper looper) { super(looper); }
}
