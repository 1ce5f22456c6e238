package app.startlist.ui;

import se.tg3.startlist.MainActivity;

public final class DismissRunnable implements Runnable {
   public final int mode;
   public final g.i_2 dialog;

   public DismissRunnable(g.i_2 dialog, int mode) {
      this.mode = mode;
      this.dialog = dialog;
   }

   public final void run() {
      final g.i_2 target = this.dialog;
      switch(this.mode) {
      case 0:
         int screenWidth = MainActivity.screenWidthDp;
         if (target.isShowing()) {
            target.dismiss();
         }
         break;
      default:
         g.i_2.b(target);
      }

   }
}
