/*
 * Click handler that makes one of four ImportTask choices, indices 0 to 3, the only selected one.
 * Modes 0 to 2 select that index, any other mode selects 3, and the other three are deselected
 * each time, giving one-of-four behaviour across the choices.
 */
package app.startlist.ui;

import android.view.View;

import app.schedule.ImportTask;

public final class SelectionClickListener implements android.view.View.OnClickListener {
   public final int mode;
   public final ImportTask target;

   public SelectionClickListener(ImportTask target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   public final void onClick(View view) {
      switch(this.mode) {
      // For example, mode 1 selects index 1 and deselects 0, 2 and 3.
      case 0: {
         ImportTask task = this.target;
         task.select(0);
         task.deselect(1);
         task.deselect(2);
         task.deselect(3);
         break;
      }
      case 1: {
         ImportTask task = this.target;
         task.deselect(0);
         task.select(1);
         task.deselect(2);
         task.deselect(3);
         break;
      }
      case 2: {
         ImportTask task = this.target;
         task.deselect(0);
         task.deselect(1);
         task.select(2);
         task.deselect(3);
         break;
      }
      default: {
         ImportTask task = this.target;
         task.deselect(0);
         task.deselect(1);
         task.deselect(2);
         task.select(3);
      }
      }

   }
}
