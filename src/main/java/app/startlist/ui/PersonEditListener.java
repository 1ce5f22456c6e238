/*
 * Applies the edits from a person dialog when its button is pressed: a replacement control card
 * number and a comment. The card branch keeps the activity's card index mapping the person's
 * current card number to its list index, with the original card and a separate new card tracked on
 * the person. At the end it reports the change and stores the returned position as the last edited
 * one.
 */
package app.startlist.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.HashMap;

import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;

public final class PersonEditListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText commentField;
    public final EditText controlCardField;
    public final int index;
    public final boolean[] newCardActive;
    public final Person person;

    public PersonEditListener(MainActivity mainActivity, EditText controlCardField, Person person, int index, boolean[] newCardActive, EditText commentField) {
        this.activity = mainActivity;
        this.controlCardField = controlCardField;
        this.person = person;
        this.index = index;
        this.newCardActive = newCardActive;
        this.commentField = commentField;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        String cardText = this.controlCardField.getText().toString();
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        // All comparisons below use the trimmed, normalized card text.
        String cardNumber = MainActivity.normalizeNumber(cardText.trim());
        Person person = this.person;
        boolean noNewCard = person.controlCardNew.isEmpty();
        HashMap cardIndex = mainActivity.cardIndex;
        boolean[] newCardActive = this.newCardActive;
        int index = this.index;
        // With no replacement card yet, a non-empty number that differs from the original moves
        // the index entry from the original to that number and records it through applyChange code
        // 3.
        if (noNewCard) {
            if (!cardNumber.isEmpty() && !cardNumber.equals(person.controlCard)) {
                cardIndex.remove(person.controlCard);
                cardIndex.put(cardNumber, index);
                person.applyChange(3, cardNumber, -1);
                // Only when the new-card flag is set is the start time checked for the card and
                // the search query reset.
                if (newCardActive[0]) {
                    mainActivity.validateStartTime(cardNumber, person, index, false);
                    mainActivity.searchQuery = "";
                }
            }
        } else if (cardNumber.isEmpty()) {
            cardIndex.remove(person.controlCardNew);
            cardIndex.put(person.controlCard, index);
            person.applyChange(3, "", -1);
        } else if (!cardNumber.equals(person.controlCardNew)) {
            // Typing the original card again counts as clearing; otherwise the index moves from
            // the old replacement to the new one. For example, with original 500, replacement 600
            // and input 500, entry 600 is removed, 500 is mapped and the replacement is emptied.
            if (cardNumber.equals(person.controlCard)) {
                cardIndex.remove(person.controlCardNew);
                cardIndex.put(person.controlCard, index);
                person.applyChange(3, "", -1);
            } else {
                cardIndex.remove(person.controlCardNew);
                cardIndex.put(cardNumber, index);
                person.applyChange(3, cardNumber, -1);
            }
            if (newCardActive[0]) {
                mainActivity.validateStartTime(cardNumber, person, index, false);
                mainActivity.searchQuery = "";
            }
        }
        String comment = this.commentField.getText().toString().trim();
        // An empty comment is always written as empty; a non-empty one is written only when it
        // differs from the stored comment.
        if (comment.isEmpty()) {
            person.applyChange(4, "", -1);
        } else if (!comment.equals(person.comment)) {
            person.applyChange(4, comment, -1);
        }
        mainActivity.settings.lastEditedPosition = mainActivity.notifyPersonChanged(person, index);
    }
}
