package app.startlist.ui;

import androidx.constraintlayout.widget.Group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import se.tg3.importer.Person;
import se.tg3.startlist.R;
import se.tg3.startlist.MainActivity;

/**
 * Handles a choice made for a control card.
 *
 * <p>A non-negative choice assigns the card to the person at that list index,
 * -2 starts a search for the card and -3 opens the dialog for adding a new
 * person. When built from a {@link SettingsHelper}, a choice instead updates
 * the visibility of the given groups.
 */
public final class PersonAssignAction implements ErrorCallback {
    public final Object holder;
    public final Serializable extra;
    public final Object persons;

    public PersonAssignAction(ActivityHolder holder, ArrayList persons, String extra) {
        this.holder = holder;
        this.persons = persons;
        this.extra = extra;
    }

    /**
     * Only valid for the SettingsHelper constructor: holder and persons must then be int arrays
     * and extra a Group array, or the casts throw ClassCastException.
     */
    @Override
    public void onError(int uploadMode) {
        ((int[]) holder)[0] = uploadMode;
        SettingsHelper.setGroupVisibility(uploadMode, ((int[]) persons)[0], (Group[]) extra);
    }

    /**
     * Only valid for the ActivityHolder constructor. A choice of -1, or any value below -3, does
     * nothing.
     */
    public void handleSelection(int choice) {
        ActivityHolder holder = (ActivityHolder) this.holder;
        MainActivity activity = holder.activity;
        String extra = (String) this.extra;

        if (choice >= 0) {
            // choice indexes the choice list, whose entries are themselves indexes into
            // activity.persons.
            Integer boxedIndex = (Integer) ((ArrayList) persons).get(choice);
            int personIndex = boxedIndex;
            Person person = (Person) activity.persons.get(personIndex);
            HashMap cardIndex = activity.cardIndex;
            // The old card is removed from the index before the new card is mapped, so the person
            // is listed under one card only.
            cardIndex.remove(person.controlCardNew.isEmpty() ? person.controlCard : person.controlCardNew);
            cardIndex.put(extra, boxedIndex);
            person.applyChange(3, extra, -1);
            activity.settings.lastEditedPosition = activity.notifyPersonChanged(person, personIndex);
            activity.validateStartTime(extra, person, personIndex, true);
            activity.searchQuery = "";
            return;
        }
        if (choice == -2) {
            // Stores the card as the search query before showing the message.
            activity.searchQuery = extra;
            String laterHint = activity.getString(R.string.si_card_use_later);
            holder.activity.showMessage(3, R.drawable.ic_card_remembered, R.string.si_card_kept, laterHint, false);
            return;
        }
        if (choice == -3) {
            activity.showAddPersonDialog(extra);
        }
    }

    public PersonAssignAction(SettingsHelper owner, int[] holder, int[] persons, Group[] extra) {
        this.holder = holder;
        this.persons = persons;
        this.extra = extra;
    }
}
