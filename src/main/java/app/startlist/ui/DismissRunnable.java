/*
 * In mode 0, dismisses the given dialog only if it is still showing, so a late run does nothing to
 * a closed dialog; other mode values do nothing at all.
 */
package app.startlist.ui;

import androidx.appcompat.app.AlertDialog;

public final class DismissRunnable implements Runnable {
   public final int mode;
   public final AlertDialog dialog;

   public DismissRunnable(AlertDialog dialog, int mode) {
      this.mode = mode;
      this.dialog = dialog;
   }

   public final void run() {
      switch(this.mode) {
      case 0:
         if (dialog.isShowing()) {
            dialog.dismiss();
         }
         break;
      }

   }
}
