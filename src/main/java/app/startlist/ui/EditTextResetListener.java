package app.startlist.ui;

import android.view.View;
import android.widget.EditText;

public final class EditTextResetListener implements View.OnClickListener {
   public final int[] values;
   public final EditText hourEdit;
   public final EditText minuteEdit;
   public final EditText secondEdit;
   public final EditText extraEdit;

   public EditTextResetListener(int[] values, EditText editText, EditText etc2, EditText etc3, EditText etc4) {
      this.values = values;
      this.hourEdit = editText;
      this.minuteEdit = etc2;
      this.secondEdit = etc3;
      this.extraEdit = etc4;
   }

   /**
    * Restores the defaults 10, 10, 10, 0 into the shared array and mirrors them in the four
    * fields. The array and the text stay in step even if the save listener never runs.
    */
   public final void onClick(View view) {
      int[] values = this.values;
      values[0] = 10;
      values[1] = 10;
      values[2] = 10;
      values[3] = 0;

      // Update reset values.
      String firstItem = String.valueOf(values[0]);
      this.hourEdit.setText(firstItem);
      String secondItem = String.valueOf((int)values[1]);
      this.minuteEdit.setText(secondItem);
      String thirdItem = String.valueOf((int)values[2]);
      this.secondEdit.setText(thirdItem);
      String fourthItem = String.valueOf((int)values[3]);
      this.extraEdit.setText(fourthItem);
   }
}
