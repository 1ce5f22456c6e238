/*
 * When a dialog is dismissed, removes its pending DismissRunnable from the handler, so a timed
 * auto-dismiss queued there does not run after the dialog has already closed.
 */
package app.startlist.ui;

import android.content.DialogInterface;
import android.os.Handler;

public final class DismissCallbackListener implements DialogInterface.OnDismissListener {
   public final Handler handler;
   public final DismissRunnable dismissTask;

   public DismissCallbackListener(Handler handler, DismissRunnable dismissTask) {
      this.handler = handler;
      this.dismissTask = dismissTask;
   }

   public final void onDismiss(DialogInterface dialog) {
      this.handler.removeCallbacks(this.dismissTask);
   }
}
