/*
 * Click handler that links two check boxes so that unchecking the source box turns the target box
 * back on.
 */
package app.startlist.ui;

import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxLinkListener implements View.OnClickListener {
   public final int mode;
   public final CheckBox source;
   public final CheckBox target;

   public CheckBoxLinkListener(CheckBox sourceBox, CheckBox targetBox, int mode) {
      this.mode = mode;
      this.source = sourceBox;
      this.target = targetBox;
   }

   // Keeps at least one of the two boxes checked.
   public final void onClick(View view) {
      // Modes 0 and 1 act the same, and any other mode leaves both boxes alone. By the time
      // onClick runs, the click has already toggled the source box, so isChecked shows its new
      // state.
      switch (this.mode) {
         case 0:
            if (!this.source.isChecked()) {
               this.target.setChecked(true);
            }
            break;
         case 1:
            if (!this.source.isChecked()) {
               this.target.setChecked(true);
            }
            break;
      }
   }
}
