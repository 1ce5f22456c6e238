/*
 * Keeps the target picker's range in step with whether another picker has reached zero.
 */
package app.startlist.ui;

import android.widget.NumberPicker;

public final class PickerValueChangeListener implements NumberPicker.OnValueChangeListener {
   public final NumberPicker targetPicker;
   public final float textSize;

   public PickerValueChangeListener(SettingsHelper settings, NumberPicker targetPicker, float textSize) {
      this.targetPicker = targetPicker;
      this.textSize = textSize;
   }

   public final void onValueChange(NumberPicker picker, int oldValue, int newValue) {
      int currentValue = targetPicker.getValue();

      // Re-configure the target picker depending on whether the changed picker is at zero.
      if (newValue == 0) {
         // The shift of 5 keeps the shown label: moving to zero turns wheel index 12 into 7, and
         // moving off zero turns it back. Math.max makes index 3 land on 0 instead of going
         // negative. A maximum of 54 marks the shifted form.
         SettingsHelper.setupPicker(targetPicker, 5, 59, Math.max(currentValue - 5, 0), textSize);
      } else if (targetPicker.getMaxValue() == 54) {
         SettingsHelper.setupPicker(targetPicker, 0, 59, currentValue + 5, textSize);
      }

   }
}
