package app.startlist.ui;

import android.content.DialogInterface;

import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;

/**
 * Passes the index, status and person fixed at construction to setPersonStatus when the button is
 * pressed.
 */
public final class PersonSlotListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int status;
    public final Person person;
    public final int index;

    public PersonSlotListener(MainActivity mainActivity, Person person, int index, int status) {
        this.activity = mainActivity;
        this.person = person;
        this.index = index;
        this.status = status;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.setPersonStatus(this.index, this.status, this.person);
    }
}
