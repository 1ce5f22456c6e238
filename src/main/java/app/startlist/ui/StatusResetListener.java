/*
 * On any button press, hands the captured activity, person and list position to
 * MainActivity.setPersonStatus with status 0; the button index i is not read, so every button
 * wired to this listener has the same effect.
 */
package app.startlist.ui;

import android.content.DialogInterface;

import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;

/**
 * Like PersonSlotListener, but always passes status 0 along with the stored index and person.
 */
public final class StatusResetListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Person person;
    public final int index;

    public StatusResetListener(MainActivity mainActivity, Person person, int index) {
        this.activity = mainActivity;
        this.person = person;
        this.index = index;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.setPersonStatus(this.index, 0, this.person);
    }
}
