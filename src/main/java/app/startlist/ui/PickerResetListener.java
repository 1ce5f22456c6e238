/*
 * Resets the time adjustment pickers to plus zero. Nothing is stored until the dialog's OK runs
 * PickerConfirmListener.
 */
package app.startlist.ui;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

public final class PickerResetListener implements View.OnClickListener {
   public final Button signButton;
   public final NumberPicker hourPicker;
   public final NumberPicker minutePicker;
   public final NumberPicker secondPicker;

   public PickerResetListener(Button signButton, NumberPicker hourPicker, NumberPicker minutePicker, NumberPicker secondPicker) {
      this.signButton = signButton;
      this.hourPicker = hourPicker;
      this.minutePicker = minutePicker;
      this.secondPicker = secondPicker;
   }

   public final void onClick(View view) {
      // PickerConfirmListener reads any label other than the en dash as positive. With every wheel
      // at 0 it forces the sign positive anyway.
      this.signButton.setText("+");
      this.hourPicker.setValue(0);
      this.minutePicker.setValue(0);
      this.secondPicker.setValue(0);
   }
}
