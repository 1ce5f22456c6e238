package app.startlist.ui;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.Group;

import app.task2.ChoiceCallback;

/**
 * OK handler for the time dialog. It reads the chosen mode and number, refreshes both summary
 * buttons and group visibility, then stores the expanded flag and four numeric fields.
 */
public final class TimeDialogSaveListener implements DialogInterface.OnClickListener {
   public final SettingsHelper settings;
   public final int[] values;
   public final ChoiceCallback modeHolder;
   public final EditText hourText;
   public final Button summaryButton;
   public final Button otherButton;
   public final int[] lengths;
   public final Group[] groups;
   public final boolean[] flags;
   public final VisibilityToggle flagsHolder;
   public final int[] extraValues;
   public final EditText minuteText;
   public final EditText secondText;
   public final EditText extraText;
   public final EditText fourthText;

   public TimeDialogSaveListener(SettingsHelper settings, int[] values, ChoiceCallback radioGroup, EditText checkBox, Button textView, Button button, int[] values2, Group[] etc, boolean[] drawable, VisibilityToggle visibilityToggle, int[] values3, EditText editText2, EditText etc2, EditText etc3, EditText etc4) {
      this.settings = settings;
      this.values = values;
      this.modeHolder = radioGroup;
      this.hourText = checkBox;
      this.summaryButton = textView;
      this.otherButton = button;
      this.lengths = values2;
      this.groups = etc;
      this.flags = drawable;
      this.flagsHolder = visibilityToggle;
      this.extraValues = values3;
      this.minuteText = editText2;
      this.secondText = etc2;
      this.extraText = etc3;
      this.fourthText = etc4;
   }

   public final void onClick(DialogInterface dialog, int which) {
      SettingsHelper settings = this.settings;
      int[] values = this.values;
      values[0] = this.modeHolder.selection;
      values[1] = SettingsHelper.parseIntOrZero(this.hourText.getText().toString());

      // Update text.
      String humanValue = settings.describeProtocol(values);
      this.summaryButton.setText(humanValue);
      this.otherButton.setText(humanValue);

      // Update group visibility for the selected value.
      int currentCount = this.lengths[0];
      Group[] groups = this.groups;
      int[] currentValues = this.values;
      // Must run after values[0] is set above, because it reads the new selection.
      SettingsHelper.setGroupVisibility(currentCount, currentValues[0], groups);

      // Save config.
      boolean isViewToggle = this.flagsHolder.visible;
      // Copies the toggle's state as it is when OK is pressed.
      this.flags[0] = isViewToggle;

      int minuteValue = SettingsHelper.parseIntOrZero(this.minuteText.getText().toString());
      // 2147483 is Integer.MAX_VALUE / 1000, so multiplying any capped value by 1000 stays within
      // int range.
      minuteValue = Math.min(minuteValue, 2147483);

      int secondValue = SettingsHelper.parseIntOrZero(this.secondText.getText().toString());
      secondValue = Math.min(secondValue, 2147483);

      int extraValue = SettingsHelper.parseIntOrZero(this.extraText.getText().toString());
      extraValue = Math.min(extraValue, 2147483);

      int fourthValue = SettingsHelper.parseIntOrZero(this.fourthText.getText().toString());
      fourthValue = Math.min(fourthValue, 2147483);

      // Written in place, so anything holding this array sees the new values.
      int[] extraValues = this.extraValues;
      extraValues[0] = minuteValue;
      extraValues[1] = secondValue;
      extraValues[2] = extraValue;
      extraValues[3] = fourthValue;
   }
}
