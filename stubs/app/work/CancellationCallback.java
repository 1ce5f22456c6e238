// Stand-in for a library internal of: WorkManager executeAsync / startWork.
// Named only by unreachable library code merged into app.importui.BackgroundWork.
package app.work;

import java.util.concurrent.atomic.AtomicBoolean;

public class CancellationCallback implements Runnable {
    public CancellationCallback(AtomicBoolean cancelled, int variant) {}
    public void run() { throw new UnsupportedOperationException(); }
}
