/*
 * OK handler for three settings dialogs, chosen by mode. Mode 0 stores the upload interval in
 * minutes, and mode 1 stores the report flags and the share choice. Any other mode, including 2
 * from the picker constructor, stores the tick-off window in seconds. pickerOrBoxes and other hold
 * pickers, buttons or check boxes depending on the mode and are cast back in onClick.
 */
package app.startlist.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import java.util.Locale;
import se.tg3.startlist.R;

public final class PickerDialogConfirmListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final SettingsHelper settings;
   public final Object pickerOrBoxes;
   public final View other;
   public final Button summary;


   public PickerDialogConfirmListener(SettingsHelper settings, NumberPicker minutePicker, NumberPicker secondPicker, Button summary) {
      this.mode = 2;
      this.settings = settings;
      this.pickerOrBoxes = minutePicker;
      this.other = secondPicker;
      this.summary = summary;
   }

   /**
    * The caller passes the mode; OptionClickListener uses 1 for the report dialog.
    */
   public PickerDialogConfirmListener(SettingsHelper settings, Object checkBoxes, Button summary, Button other, int mode) {
      this.mode = mode;
      this.settings = settings;
      this.pickerOrBoxes = checkBoxes;
      this.summary = summary;
      this.other = other;
   }


   public final void onClick(DialogInterface dialog, int which) {
      switch (this.mode) {
         case 0:
            {
               SettingsHelper settings = this.settings;
               // The wheel index is offset by 5, so index 0 means 5 minutes and index 10 means 15.
               // Both buttons get the same text: the number followed by the minutes string.
               settings.uploadIntervalMinutes = ((NumberPicker)this.pickerOrBoxes).getValue() + 5;
               Locale locale = Locale.US;
               String humanValue = settings.uploadIntervalMinutes + " " + settings.activity.getString(R.string.minutes);
               this.summary.setText(humanValue);
               ((Button)this.other).setText(humanValue);
            }
            break;
         case 1:
            // Flags and boxes are matched by index, so the box array needs at least flags.length
            // entries, as OptionClickListener builds it.
            for(int i = 0; i < this.settings.flags.length; ++i) {
               this.settings.flags[i] = ((CheckBox[])this.pickerOrBoxes)[i].isChecked();
            }
            CheckBox manualDrawActionBox = (CheckBox)this.summary;
            CheckBox newDrawActionBox = (CheckBox)this.other;
            // With neither box checked, reportShare keeps its previous value.
            if(manualDrawActionBox.isChecked() && newDrawActionBox.isChecked()) {
               this.settings.reportShare = 2;
            } else if(manualDrawActionBox.isChecked()) {
               this.settings.reportShare = 0;
            } else if(newDrawActionBox.isChecked()) {
               this.settings.reportShare = 1;
            }
            break;
         default:
            SettingsHelper settings = this.settings;
            // Matches the setDurationText layout: sign 1 (always positive), zero hours, then
            // minutes and seconds.
            // The seconds wheel may be relabelled 05..59 (PickerValueChangeListener), so the label
            // shown is stored, not the wheel index.
            NumberPicker secondsPicker = (NumberPicker)this.other;
            int[] values = new int[]{1, 0, ((NumberPicker)this.pickerOrBoxes).getValue(), Integer.parseInt(secondsPicker.getDisplayedValues()[secondsPicker.getValue()])};
            // Example: minute wheel 2 and seconds label "05" give values {1, 0, 2, 5} and 125
            // seconds.
            settings.tickOffWindowSec = (values[2] * 60) + values[3];
            settings.setDurationText(values, this.summary);
      }

   }
}
