package app.startlist.ui;

import android.content.DialogInterface;

import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;

/**
 * Like the slot listener, but always passes column 0 along with the stored slot and person.
 */
public final class PersonRemoveListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Person person;
    public final int slot;

    public PersonRemoveListener(MainActivity mainActivity, Person person, int slot) {
        this.activity = mainActivity;
        this.person = person;
        this.slot = slot;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = MainActivity.screenWidthDp;
        this.activity.setPersonStatus(this.slot, 0, this.person);
    }
}
