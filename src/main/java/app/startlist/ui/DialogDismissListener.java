/*
 * Button handler for a dialog. The which value fixed at construction picks a code that is passed
 * to the assign action, and then the activity's current dialog is dismissed and its reference
 * cleared. Value 0 sends -1, value 1 sends -2, and any other value sends -3.
 */
package app.startlist.ui;

import android.view.View;

import se.tg3.startlist.MainActivity;

public final class DialogDismissListener implements View.OnClickListener {
    public final MainActivity activity;
    public final PersonAssignAction assignAction;
    public final int which;

    public DialogDismissListener(MainActivity activity, PersonAssignAction assignAction, int which) {
        this.which = which;
        this.activity = activity;
        this.assignAction = assignAction;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.which) {
            case 0:
                activity.getClass();
                // The selection is handled before the dialog is dismissed, while currentDialog is
                // still set. currentDialog must be non-null here.
                assignAction.handleSelection(-1);
                activity.currentDialog.dismiss();
                // Clearing the field leaves the activity holding no reference to a dismissed
                // dialog.
                activity.currentDialog = null;
                break;
            case 1:
                activity.getClass();
                // Same order as case 0, with -2 as the code.
                assignAction.handleSelection(-2);
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
                break;
            default:
                activity.getClass();
                // Any which other than 0 or 1 lands here, with -3 as the code.
                assignAction.handleSelection(-3);
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
                break;
        }
    }
}
