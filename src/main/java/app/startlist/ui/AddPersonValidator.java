package app.startlist.ui;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import se.tg3.startlist.MainActivity;

/**
 * The add-person dialog's views that TextChangeListener kind 1 checks: the card against the
 * cards in use, and the three required fields (name, class, organisation). saveButton holds the
 * OK button once the dialog is shown.
 */
public final class AddPersonValidator {
    public final MainActivity activity;
    public final EditText cardInput;
    public final TextView duplicateWarning;
    /**
     * The name field (Person.familyName).
     */
    public final EditText nameInput;
    public final EditText classInput;
    /**
     * The organisation (club) field; there is no separate first-name field.
     */
    public final EditText organisationInput;
    public final Button[] saveButton;

    public AddPersonValidator(MainActivity activity, EditText cardInput, TextView duplicateWarning,
            EditText nameInput, EditText classInput, EditText organisationInput, Button[] saveButton) {
        this.activity = activity;
        this.cardInput = cardInput;
        this.duplicateWarning = duplicateWarning;
        this.nameInput = nameInput;
        this.classInput = classInput;
        this.organisationInput = organisationInput;
        this.saveButton = saveButton;
    }
}
