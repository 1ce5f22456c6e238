/*
 * OK handler for two dialogs; which constructor ran decides the mode. Mode 0 turns sign, hour,
 * minute and second pickers into the helper's signed timeAdjustmentSec and shows it on the result
 * button. Mode 1 copies two checksum choices into the caller's array and relabels two buttons. The
 * Object fields hold different types in each mode and are cast back in onClick.
 */
package app.startlist.ui;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.NumberPicker;

import app.task2.ChoiceCallback;

public final class PickerConfirmListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final SettingsHelper settings;
   public final Object first, second, third;
   public final Button signOrLabel;
   public final Button resultButton;

   public PickerConfirmListener(SettingsHelper settings, Button signButton, NumberPicker hourPicker, NumberPicker minutePicker, NumberPicker secondPicker, Button button) {
      this.mode = 0;
      this.settings = settings;
      this.signOrLabel = signButton;
      this.first = hourPicker;
      this.second = minutePicker;
      this.third = secondPicker;
      this.resultButton = button;
   }

   // DrawablePickerOpener.onClick
   public PickerConfirmListener(SettingsHelper settings, int[] values, ChoiceCallback typeChoice, ChoiceCallback encodingChoice, Button label, Button button) {
      this.mode = 1;
      this.settings = settings;
      this.first = values;
      this.second = typeChoice;
      this.third = encodingChoice;
      this.signOrLabel = label;
      this.resultButton = button;
   }


   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.mode) {
         case 0:
            {
               SettingsHelper settings = this.settings;
               int hourSign = 1;
               // Only an en dash label means negative. Any other text, such as the "+" set by
               // PickerResetListener, counts as positive.
               if (this.signOrLabel.getText().equals("\u2013")) {  // en dash
                  hourSign = -1;
               }
               int hours = ((NumberPicker)this.first).getValue();
               int minutes = ((NumberPicker)this.second).getValue();
               int seconds = ((NumberPicker)this.third).getValue();

               // Example: en dash with 1 h 2 min 3 s gives 3723, which the sign step below turns
               // into -3723, and parts become {-1, 1, 2, 3}. With every picker at 0 the sign is
               // forced to 1, so parts are {1, 0, 0, 0}.
               settings.timeAdjustmentSec = 3600 * hours + 60 * minutes + seconds;
               // A zero duration is always treated as positive.
               int sign = hourSign;
               if (settings.timeAdjustmentSec != 0) {
                  sign = hourSign;
               } else {
                  sign = 1;
               }

               if (sign == -1) {
                  settings.timeAdjustmentSec = settings.timeAdjustmentSec * -1;
               }

               int[] parts = new int[]{sign, hours, minutes, seconds};
               settings.setDurationText(parts, this.resultButton);
               break;
            }
         case 1:
            {
               SettingsHelper settings = this.settings;
               int[] values = (int[])this.first;
               // values is the opener's own array, so these writes become what the next opening
               // preselects. describeHash reads the array right after, so the writes must come
               // first.
               values[0] = ((ChoiceCallback)this.second).selection;
               values[1] = ((ChoiceCallback)this.third).selection;
               String humanValue = settings.describeHash(values);
               this.signOrLabel.setText(humanValue);
               this.resultButton.setText(humanValue);
               break;
            }
      }
   }
}
