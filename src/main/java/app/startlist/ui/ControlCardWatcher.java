/*
 * Checks a control card number while it is typed into the edit dialog and updates that dialog to
 * match. On each change, afterTextChanged normalizes the field's text and looks it up in the
 * activity's card index. If no other person holds the number, it checks it against a fixed set of
 * number ranges. The result is a state of 0, 1 or 2, which picks the message and icon
 * visibilities, and a flag that enables or disables the positive button. Nothing is kept between
 * calls except the references given to the constructor.
 */
package app.startlist.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import se.tg3.importer.Person;
import se.tg3.startlist.R;
import se.tg3.startlist.MainActivity;

/**
 * Real-time validation of a control card number in the edit dialog.
 *
 * <p>While typing, it checks whether the control card number is:
 * <ul>
 *   <li>Within one of the known card number ranges</li>
 *   <li>Already assigned to another person</li>
 *   <li>Empty or the person's own number (OK)</li>
 * </ul>
 * Shows a message and icons accordingly and disables the positive
 * button when the number is already assigned.</p>
 */
public final class ControlCardWatcher implements TextWatcher {
    /**
     * Supplies the card index, the person list and the message strings.
     */
    public final MainActivity activity;
    public final AlertDialog dialog;
    public final EditText input;
    public final ImageView rangeWarningIcon;
    public final ImageView duplicateIcon;
    public final TextView message;
    /**
     * The person being edited; a number equal to their current or new card is never reported.
     */
    public final Person person;

    public ControlCardWatcher(MainActivity activity, EditText input, Person person, TextView message,
                       ImageView duplicateIcon, ImageView rangeWarningIcon, AlertDialog dialog) {
        this.activity = activity;
        this.input = input;
        this.person = person;
        this.message = message;
        this.duplicateIcon = duplicateIcon;
        this.rangeWarningIcon = rangeWarningIcon;
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Reads input rather than the editable argument, so the result always follows that field.
        String trimmed = input.getText().toString().trim();
        String normalized = MainActivity.normalizeNumber(trimmed);
        String infoText = "";
        int state = 0;
        boolean valid = true;

        // An empty number, or one this person already holds, keeps state 0 and leaves the button
        // enabled. Clearing the field or retyping the person's own card is therefore accepted.
        if (!normalized.isEmpty()
                && !normalized.equals(person.controlCard)
                && !normalized.equals(person.controlCardNew)) {
            MainActivity activity = this.activity;
            HashMap cardIndex = activity.cardIndex;
            // cardIndex maps a normalized number to its holder's index in activity.persons, so a
            // hit means another person already has this card.
            Integer existing = (Integer) cardIndex.get(normalized);
            if (existing != null) {
                ArrayList persons = activity.persons;
                Person other = (Person) persons.get(existing);
                String fullName = other.getFullName();
                String duplicateMsg = activity.getString(R.string.si_card_assigned);
                infoText = duplicateMsg + "\n" + fullName;
                // Only this duplicate case disables OK; an unknown range is just a warning and
                // still allows saving.
                valid = false;
                state = 1;
            } else {
                int cardNumber = 0;
                if (!normalized.isEmpty()) {
                    try {
                        // Text that is not an integer, or is too large for an int, throws here and
                        // leaves 0. Zero lies outside every range, so it is reported as unknown.
                        cardNumber = Integer.parseInt(normalized);
                    } catch (NumberFormatException e) {
                        // 0 = unrecognized
                    }
                }
                // Each clause is true only when the number is outside that inclusive range, so the
                // whole test is true only when every range misses. For example, 70000 fails them
                // all and gives state 2, while 200001 makes the second clause false and passes.
                if ((cardNumber < 1 || cardNumber > 65000)
                        && (cardNumber < 200001 || cardNumber > 265000)
                        && (cardNumber < 300001 || cardNumber > 365000)
                        && (cardNumber < 400001 || cardNumber > 465000)
                        && (cardNumber < 500000 || cardNumber > 999999)
                        && (cardNumber < 1000000 || cardNumber > 1999999)
                        && (cardNumber < 2000000 || cardNumber > 2999999)
                        && (cardNumber < 4000000 || cardNumber > 4999999)
                        && (cardNumber < 6000000 || cardNumber > 6999999)
                        && (cardNumber < 14000000 || cardNumber > 14999999)
                        && (cardNumber < 7000000 || cardNumber > 7999999)
                        && (cardNumber < 8000000 || cardNumber > 8999999)
                        && (cardNumber < 9000000 || cardNumber > 9999999)
                        && (cardNumber < 0x00FF0000 || cardNumber > 0x00FFFFFF)) {
                    String invalidMsg = activity.getString(R.string.si_card_number_unknown);
                    infoText = invalidMsg;
                    state = 2;
                }
            }
        }

        // state indexes VISIBILITY_TABLE. Each row gives the visibility of the message, the duplicate icon and
        // the range-warning icon, so rows 0 to 2 must exist.
        int[] visibilities = MainActivity.VISIBILITY_TABLE[state];
        message.setVisibility(visibilities[0]);
        duplicateIcon.setVisibility(visibilities[1]);
        rangeWarningIcon.setVisibility(visibilities[2]);
        message.setText(infoText);
        // This runs again on every change, so a number that stops being a duplicate enables the
        // button again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(valid);
    }

    /**
     * Nothing is needed before or during a change; all the work happens in afterTextChanged.
     */
    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int before, int count) {}

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
}
