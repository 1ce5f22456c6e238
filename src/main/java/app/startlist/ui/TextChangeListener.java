/*
 * Acts as a text watcher for two forms, picked by kind, and does all its work in afterTextChanged.
 * For kind 0, each change goes straight to MainActivity.applySearch. For any other kind, it
 * re-checks the add-person form. It shows duplicateWarning when the normalized card number is
 * already in the card index. It enables the save button only when there is no duplicate and the
 * organisation, name and class fields all hold text.
 */
package app.startlist.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.HashMap;

import se.tg3.startlist.MainActivity;

/**
 * Kind 0 passes the text to the activity's search; any other kind revalidates the add-person form,
 * and owner must then be an AddPersonValidator.
 */
public final class TextChangeListener implements TextWatcher {
    public final int kind;
    /**
     * Cast in afterTextChanged to MainActivity for kind 0 and to AddPersonValidator otherwise.
     */
    public final Object owner;

    public TextChangeListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void onChangeStart(int arg0, int arg1, int arg2, CharSequence arg3) {}

    private final void onChangeProgress(int arg0, int arg1, int arg2, CharSequence arg3) {}

    private final void onChangeEnd(int arg0, int arg1, int arg2, CharSequence arg3) {}

    private final void onChangeDone(int arg0, int arg1, int arg2, CharSequence arg3) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        Object target = owner;
        switch (kind) {
            case 0:
                {
                    // The search gets the raw text, not trimmed.
                    String query = editable.toString();
                    ((MainActivity) target).applySearch(query);
                    return;
                }
            default:
                {
                    AddPersonValidator validator = (AddPersonValidator) target;
                    // getClass throws NullPointerException on a null validator or activity, before
                    // any view is touched.
                    validator.getClass();
                    MainActivity activity = validator.activity;
                    activity.getClass();
                    String normalized = MainActivity.normalizeNumber(validator.cardInput.getText().toString().trim());
                    // An empty card number is allowed: no warning is shown, and only the three
                    // text fields decide.
                    boolean hasCard = !normalized.isEmpty();
                    boolean warningVisible = false;
                    if (hasCard) {
                        HashMap cardIndex = activity.cardIndex;
                        if (cardIndex.get(normalized) != null) {
                            warningVisible = true;
                        }
                    }
                    // INVISIBLE keeps the warning's space, so the form layout does not shift.
                    int warningState = warningVisible ? View.VISIBLE : View.INVISIBLE;
                    validator.duplicateWarning.setVisibility(warningState);
                    // Each field is trimmed first, so text made only of spaces counts as empty.
                    boolean saveEnabled = !warningVisible && !validator.organisationInput.getText().toString().trim().isEmpty() && !validator.nameInput.getText().toString().trim().isEmpty() && !validator.classInput.getText().toString().trim().isEmpty();
                    // Only the first element of saveButton is updated.
                    validator.saveButton[0].setEnabled(saveEnabled);
                    return;
                }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int kind = this.kind;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        int kind = this.kind;
    }
}
