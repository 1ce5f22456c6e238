/*
 * Dialog button handler that opens a second, informational alert showing the text collected in the
 * activity's upload task log buffer, with an OK button that only closes it.
 */
package app.startlist.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

public final class ControlCardInfoListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ControlCardInfoListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
        alertDialogBuilder.setIcon(R.drawable.ic_menu_info_outline_grey600);
        alertDialogBuilder.setTitle(R.string.control_cards_title);
        // The message is the buffer's text as a String at the moment of the click, so later log
        // output does not change the open dialog.
        alertDialogBuilder.setMessage(this.activity.uploadTask.logBuffer.toString());
        alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
        alertDialogBuilder.show();
    }
}
