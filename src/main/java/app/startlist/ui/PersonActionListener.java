package app.startlist.ui;

import se.tg3.importer.Person;

/** Callback for clicks on an entry of the person list. */
public interface PersonActionListener {
    /**
     * position is -1 when the holder's adapter position cannot be found.
     */
    void onRowClick(Person person, int position);
    void onEditClick(Person person, int position);
}
