package app.startlist.ui;

import android.widget.NumberPicker;

/**
 * Adjusts the target picker whenever another picker's value changes.
 */
public final class PickerValueChangeListener implements NumberPicker.OnValueChangeListener {
   public final NumberPicker picker;
   public final float step;

   public PickerValueChangeListener(SettingsHelper settings, NumberPicker picker, float step) {
      this.picker = picker;
      this.step = step;
   }

   public final void onValueChange(NumberPicker picker, int oldValue, int newValue) {
      NumberPicker targetPicker = this.picker;
      int currentMaxValue = targetPicker.getValue();

      float floatStep = this.step;
      // Re-configure the target picker depending on whether the changed picker is at zero.
      if (newValue == 0) {
         // When the other picker reaches zero, the target is set up with bounds 5 and 59 and its
         // value lowered by 5, floored at 0. For example, 12 becomes 7.
         SettingsHelper.setupPicker(targetPicker, 5, 59, Math.max(currentMaxValue - 5, 0), floatStep);
      } else if (targetPicker.getMaxValue() == 54) {
         SettingsHelper.setupPicker(targetPicker, 0, 59, currentMaxValue + 5, floatStep);
      }

   }
}
