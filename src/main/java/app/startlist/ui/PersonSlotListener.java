package app.startlist.ui;

import android.content.DialogInterface;

import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;

/**
 * Passes the row, column and person fixed at construction to setPersonStatus when the button is
 * pressed.
 */
public final class PersonSlotListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int column;
    public final Person person;
    public final int row;

    public PersonSlotListener(MainActivity mainActivity, Person person, int row, int column) {
        this.activity = mainActivity;
        this.person = person;
        this.row = row;
        this.column = column;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i3 = MainActivity.screenWidthDp;
        this.activity.setPersonStatus(this.row, this.column, this.person);
    }
}
