/*
 * Restores the four upload timeouts to their defaults: it writes them into the shared array and
 * shows them in the matching text fields.
 */
package app.startlist.ui;

import android.view.View;
import android.widget.EditText;

public final class EditTextResetListener implements View.OnClickListener {
   public final int[] timeouts;
   public final EditText connectTimeoutEdit;
   public final EditText readTimeoutEdit;
   public final EditText writeTimeoutEdit;
   public final EditText callTimeoutEdit;

   public EditTextResetListener(int[] timeouts, EditText connectTimeoutEdit, EditText readTimeoutEdit, EditText writeTimeoutEdit, EditText callTimeoutEdit) {
      this.timeouts = timeouts;
      this.connectTimeoutEdit = connectTimeoutEdit;
      this.readTimeoutEdit = readTimeoutEdit;
      this.writeTimeoutEdit = writeTimeoutEdit;
      this.callTimeoutEdit = callTimeoutEdit;
   }

   public final void onClick(View view) {
      int[] timeouts = this.timeouts;
      // The defaults are 10 for connect, read and write and 0 for call. The array changes as soon
      // as the button is clicked, not when a dialog is confirmed, so any holder of the same array
      // sees the defaults at once.
      timeouts[0] = 10;
      timeouts[1] = 10;
      timeouts[2] = 10;
      timeouts[3] = 0;

      // Update reset values.
      String connectText = String.valueOf(timeouts[0]);
      this.connectTimeoutEdit.setText(connectText);
      String readText = String.valueOf(timeouts[1]);
      this.readTimeoutEdit.setText(readText);
      String writeText = String.valueOf(timeouts[2]);
      this.writeTimeoutEdit.setText(writeText);
      String callText = String.valueOf(timeouts[3]);
      this.callTimeoutEdit.setText(callText);
   }
}
