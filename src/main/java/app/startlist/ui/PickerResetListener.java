package app.startlist.ui;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

public final class PickerResetListener implements View.OnClickListener {
   public final Button label;
   public final NumberPicker hourPicker;
   public final NumberPicker minutePicker;
   public final NumberPicker secondPicker;

   public PickerResetListener(Button textView, NumberPicker picker1, NumberPicker picker2, NumberPicker picker3) {
      this.label = textView;
      this.hourPicker = picker1;
      this.minutePicker = picker2;
      this.secondPicker = picker3;
   }

   public final void onClick(View view) {
      // Resets to a positive zero duration. PickerConfirmListener reads "+" as positive because
      // only an en dash means negative.
      this.label.setText("+");
      this.hourPicker.setValue(0);
      this.minutePicker.setValue(0);
      this.secondPicker.setValue(0);
   }
}
