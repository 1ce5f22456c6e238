// Stand-in for a library internal of: WorkManager BroadcastReceiverConstraintTracker.
// Named only by unreachable library code merged into app.startlist.ui.UsbDetachReceiver.
package y0;

import android.content.Intent;

public abstract class d_2 {
    public abstract void f(Intent intent);
}
