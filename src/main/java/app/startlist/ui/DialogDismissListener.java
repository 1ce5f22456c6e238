package app.startlist.ui;

import android.view.View;

import se.tg3.startlist.MainActivity;

/**
 * Button handler for the assignment dialog. which picks the code passed to handleSelection.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final MainActivity activity;
    public final PersonAssignAction dialogHolder;
    public final int which;

    public DialogDismissListener(MainActivity mainActivity, PersonAssignAction personAssignAction, int i) {
        this.which = i;
        this.activity = mainActivity;
        this.dialogHolder = personAssignAction;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PersonAssignAction personAssignAction = this.dialogHolder;
        MainActivity mainActivity = this.activity;
        switch (this.which) {
            // 0 sends -1, 1 sends -2, and any other value sends -3.
            case 0:
                int i = MainActivity.screenWidthDp;
                mainActivity.getClass();
                // The selection is handled before the dialog is dismissed, while currentDialog is
                // still set. currentDialog must be non-null here.
                personAssignAction.handleSelection(-1);
                mainActivity.currentDialog.dismiss();
                mainActivity.currentDialog = null;
                break;
            case 1:
                int i2 = MainActivity.screenWidthDp;
                mainActivity.getClass();
                personAssignAction.handleSelection(-2);
                mainActivity.currentDialog.dismiss();
                mainActivity.currentDialog = null;
                break;
            default:
                int i3 = MainActivity.screenWidthDp;
                mainActivity.getClass();
                personAssignAction.handleSelection(-3);
                mainActivity.currentDialog.dismiss();
                mainActivity.currentDialog = null;
                break;
        }
    }
}
