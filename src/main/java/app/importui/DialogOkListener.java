/*
 * Dialog button listener that sends the user back to the main activity and finishes the current
 * one. Kind 0 reaches the activity through an ImportView target; every other kind takes the target
 * as the Activity itself.
 */
package app.importui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/*
    Listening to a ok button click on a dialog and returning to the main activity
*/
public final class DialogOkListener implements DialogInterface.OnClickListener
{
    public final int kind;

    public final Object target;

    public DialogOkListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (this.kind)
        {
            case 0:
                ImportView importView = (ImportView) target;
                Intent startMainActivityIntent = new Intent();
                Intent classIntent = startMainActivityIntent.setClassName("se.tg3.startlist", "se.tg3.startlist.MainActivity");
                // CLEAR_TOP closes any activities above an existing main activity in the task
                // instead of stacking another copy on top.
                classIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                importView.activity.startActivity(startMainActivityIntent);
                // Finishing after the start call removes the current screen from the back stack.
                importView.activity.finish();
                break;
            default:
                // Return to start screen
                Activity activity = (Activity) target;
                Intent startIntent = new Intent();
                Intent startClassIntent = startIntent.setClassName("se.tg3.startlist", "se.tg3.startlist.MainActivity");
                startClassIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(startIntent);
                activity.finish();
        }
    }
}
