/*
 * Saves the upload protocol dialog when OK is pressed. The values, modeState, gzipFlag and
 * timeouts arrays are held by reference. Each write here is therefore seen by any code holding the
 * same arrays, and the writes happen only when this OK runs.
 */
package app.startlist.ui;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.Group;

import app.task2.ChoiceCallback;

/**
 * OK handler for the upload protocol dialog. It reads the chosen mode and number, refreshes both summary
 * buttons and group visibility, then stores the gzip flag and four timeout fields.
 */
public final class TimeDialogSaveListener implements DialogInterface.OnClickListener {
   public final SettingsHelper settings;
   public final int[] values;
   public final ChoiceCallback protocolChoice;
   public final EditText portText;
   public final Button summaryButton;
   public final Button otherButton;
   public final int[] modeState;
   public final Group[] groups;
   public final boolean[] gzipFlag;
   public final VisibilityToggle gzipToggle;
   public final int[] timeouts;
   public final EditText connectTimeoutText;
   public final EditText readTimeoutText;
   public final EditText writeTimeoutText;
   public final EditText callTimeoutText;

   public TimeDialogSaveListener(SettingsHelper settings, int[] values, ChoiceCallback protocolChoice, EditText portText, Button summaryButton, Button otherButton, int[] modeState, Group[] groups, boolean[] gzipFlag, VisibilityToggle gzipToggle, int[] timeouts, EditText connectTimeoutText, EditText readTimeoutText, EditText writeTimeoutText, EditText callTimeoutText) {
      this.settings = settings;
      this.values = values;
      this.protocolChoice = protocolChoice;
      this.portText = portText;
      this.summaryButton = summaryButton;
      this.otherButton = otherButton;
      this.modeState = modeState;
      this.groups = groups;
      this.gzipFlag = gzipFlag;
      this.gzipToggle = gzipToggle;
      this.timeouts = timeouts;
      this.connectTimeoutText = connectTimeoutText;
      this.readTimeoutText = readTimeoutText;
      this.writeTimeoutText = writeTimeoutText;
      this.callTimeoutText = callTimeoutText;
   }

   public final void onClick(DialogInterface dialog, int which) {
      SettingsHelper settings = this.settings;
      int[] values = this.values;
      values[0] = this.protocolChoice.selection;
      // Both slots are filled before describeProtocol and setGroupVisibility read the array.
      // parseIntOrZero decides what text that does not parse turns into.
      values[1] = SettingsHelper.parseIntOrZero(this.portText.getText().toString());

      // Update text.
      String humanValue = settings.describeProtocol(values);
      this.summaryButton.setText(humanValue);
      this.otherButton.setText(humanValue);

      // Update group visibility for the selected value.
      int uploadMode = this.modeState[0];
      // modeState[0] is read when OK is pressed, not at construction, so the current mode is the
      // one used.
      SettingsHelper.setGroupVisibility(uploadMode, values[0], groups);

      // Save config.
      boolean gzipOn = this.gzipToggle.visible;
      // The toggle's visible state is copied once here. Later toggling reaches gzipFlag only
      // through another OK.
      this.gzipFlag[0] = gzipOn;

      int connectTimeout = SettingsHelper.parseIntOrZero(this.connectTimeoutText.getText().toString());
      // 2147483 is Integer.MAX_VALUE divided by 1000, rounded down, so a capped value times 1000
      // still fits in an int. Example: 9999999 becomes 2147483, while 30 stays 30.
      connectTimeout = Math.min(connectTimeout, 2147483);

      int readTimeout = SettingsHelper.parseIntOrZero(this.readTimeoutText.getText().toString());
      readTimeout = Math.min(readTimeout, 2147483);

      int writeTimeout = SettingsHelper.parseIntOrZero(this.writeTimeoutText.getText().toString());
      writeTimeout = Math.min(writeTimeout, 2147483);

      int callTimeout = SettingsHelper.parseIntOrZero(this.callTimeoutText.getText().toString());
      callTimeout = Math.min(callTimeout, 2147483);

      int[] timeouts = this.timeouts;
      // All four slots are written together at the end, in the same connect, read, write, call
      // order that EditTextResetListener uses.
      timeouts[0] = connectTimeout;
      timeouts[1] = readTimeout;
      timeouts[2] = writeTimeout;
      timeouts[3] = callTimeout;
   }
}
