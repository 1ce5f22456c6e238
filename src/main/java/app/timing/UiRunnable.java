/*
 * Applies a result on the UI side. For a card read, a ready session with status 1 or 2 shows an
 * alert. Otherwise the card number is looked up and either that person's start time is checked, or
 * a dialog offers candidate persons for the card, or a no-candidates dialog opens. The other kind
 * passes a status and payload on to its owner's b.g.
 */
package app.timing;

import app.schedule.FontResult;
import app.startlist.ui.ActivityHolder;
import app.startlist.ui.DialogActionListener;
import app.startlist.ui.DialogDismissListener;
import app.startlist.ui.MultiClickListener;
import app.startlist.ui.PersonAdapter;
import app.startlist.ui.PersonAssignAction;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import se.tg3.importer.Person;
import se.tg3.startlist.R;
import se.tg3.startlist.MainActivity;
import se.tg3.startlist.TickOffCandidatesRecyclerView;

/**
 * Shows the outcome of a card read on the UI thread (kind 0), or forwards a
 * result to its receiver (kind 1).
 */
public final class UiRunnable implements Runnable {
    /**
     * owner is the CardReaderSession for kind 0 and the c0.a_2 for kind 1; payload is the Message
     * or the Serializable.
     */
    public final Object owner;
    public final Object payload;
    public final int status;
    public final int kind;

    public UiRunnable(CardReaderSession owner, Message payload, int status) {
        kind = 0;
        this.owner = owner;
        this.payload = payload;
        this.status = status;
    }

    public UiRunnable(c0.a_2 owner, int status, Serializable payload) {
        kind = 1;
        this.owner = owner;
        this.status = status;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                CardReaderSession session = (CardReaderSession) owner;
                int cardId = ((Message) payload).cardId;
                ActivityHolder holder = session.callback;
                String cardNumber = String.valueOf(cardId);
                MainActivity activity = holder.activity;
                // When ready is clear, the session dispatched the message with no data attached,
                // so validate() returned 2; skipping the status checks lets the card number alone
                // drive the tick-off.
                if (session.ready) {
                    String title = activity.getString(R.string.si_card) + " " + cardNumber;
                    // Both failure statuses end here with an alert and an optional fail beep, and
                    // never reach the lookup.
                    if (status == 1) {
                        activity.showAlert(title, activity.getString(R.string.si_card_uncleared), R.drawable.ic_si_card);
                        if (activity.settings.beepOnFailedAutoTickOff) {
                            activity.playSound(activity.beepFailId);
                        }

                        return;
                    }

                    if (status == 2) {
                        activity.showAlert(title, activity.getString(R.string.si_card_not_readable), R.drawable.ic_warning);
                        if (activity.settings.beepOnFailedAutoTickOff) {
                            activity.playSound(activity.beepFailId);
                        }

                        return;
                    }
                }

                // cardIndex maps the card number, as a string, to a position in activity.persons.
                Integer index = (Integer) activity.cardIndex.get(cardNumber);
                if (index != null) {
                    activity.validateStartTime(cardNumber, (Person) activity.persons.get(index), index, false);
                } else {
                    if (activity.settings.beepOnFailedAutoTickOff) {
                        activity.playSound(activity.beepFailId);
                    }

                    ArrayList candidates = new ArrayList();
                    ArrayList candidateIndices = new ArrayList();
                    // First pass: marked positions whose person has status 0, in HashSet iteration
                    // order, which is not fixed.
                    for (Integer marked : (HashSet<Integer>) activity.openWindowIndexes) {
                        int markedIndex = marked;
                        if (((Person) activity.persons.get(markedIndex)).getStatus() == 0) {
                            // candidates gets a new Person built from each entry and
                            // candidateIndices its position, in the same order, so entry i of one
                            // matches entry i of the other.
                            candidates.add(new Person((Person) activity.persons.get(markedIndex)));
                            candidateIndices.add(marked);
                        }
                    }

                    // Second pass adds every person with status 2, from the end of the list back
                    // to the start; a person has one status, so no position is added by both
                    // passes.
                    for (int i = activity.persons.size() - 1; i >= 0; --i) {
                        if (((Person) activity.persons.get(i)).getStatus() == 2) {
                            candidates.add(new Person((Person) activity.persons.get(i)));
                            candidateIndices.add(i);
                        }
                    }

                    if (!candidates.isEmpty()) {
                        MainActivity.updateRowStyles(candidates);
                        PersonAssignAction assignAction = new PersonAssignAction(holder, candidateIndices, cardNumber);
                        // The previous tracked dialog is dismissed before this one replaces it in
                        // currentDialog.
                        AlertDialog previousDialog = activity.currentDialog;
                        if (previousDialog != null) {
                            previousDialog.dismiss();
                        }

                        // Position of the chosen candidate, -1 while none is chosen
                        int[] selection = {-1};
                        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_tick_off_candidates, null);
                        // With one candidate it is preselected as position 0; confirm is enabled
                        // after show() only in that case.
                        if (candidates.size() == 1) {
                            ((TextView) dialogView.findViewById(R.id.tick_off_candidates_question)).setText(R.string.single_candidate_question);
                            ((TextView) dialogView.findViewById(R.id.tick_off_candidates_tip)).setText(R.string.single_candidate_tip);
                            ((Person) candidates.get(0)).setExcluded(true);
                            selection[0] = 0;
                        }

                        Button confirmButton = dialogView.findViewById(R.id.tick_off_candidates_ok);
                        Button cancelButton = dialogView.findViewById(R.id.tick_off_candidates_cancel);
                        TextView keepCardButton = dialogView.findViewById(R.id.tick_off_candidates_keep_card);
                        TextView newPersonButton = dialogView.findViewById(R.id.tick_off_candidates_new_person);
                        // INVISIBLE hides the button but keeps its space in the layout.
                        if (!activity.settings.addPersonManually) {
                            newPersonButton.setVisibility(View.INVISIBLE);
                        }

                        // All four listeners share assignAction, which holds the candidate
                        // positions and the card number; the cancel, keep-card and new-person
                        // listeners differ only by their code 0, 1 or 2.
                        confirmButton.setOnClickListener(new DialogActionListener(activity, assignAction, selection, 2, false));
                        cancelButton.setOnClickListener(new DialogDismissListener(activity, assignAction, 0));
                        keepCardButton.setOnClickListener(new DialogDismissListener(activity, assignAction, 1));
                        newPersonButton.setOnClickListener(new DialogDismissListener(activity, assignAction, 2));
                        TickOffCandidatesRecyclerView candidateList = dialogView.findViewById(R.id.tick_off_candidates_recycler);
                        candidateList.setLayoutManager(new LinearLayoutManager(activity));
                        PersonAdapter adapter = new PersonAdapter(activity, candidates);
                        // This object, set as the adapter's listener, gets the candidate list, the
                        // adapter, the confirm button and the same selection array the confirm
                        // listener holds.
                        FontResult selectionState = new FontResult();
                        selectionState.persons = candidates;
                        selectionState.selection = selection;
                        selectionState.adapter = adapter;
                        selectionState.view = confirmButton;
                        adapter.listener = selectionState;
                        adapter.readOnly = true;
                        candidateList.setAdapter(adapter);
                        candidateList.setMaxHeight(MainActivity.halfScreenHeightPx);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setView(dialogView);
                        builder.setTitle(activity.getString(R.string.si_card) + " " + cardNumber);
                        builder.setIcon(R.drawable.ic_si_card);
                        // Not cancelable: back presses and outside taps do not close it, so it
                        // ends only through its buttons' listeners.
                        builder.setCancelable(false);
                        builder.create();
                        // Storing the shown dialog lets the next card read dismiss it first.
                        activity.currentDialog = builder.show();
                        confirmButton.setEnabled(candidates.size() == 1);
                    } else {
                        // No candidates: the dialog offers keeping the card or, if allowed, adding
                        // a new person, plus a plain cancel.
                        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_tick_off_no_candidates, null);
                        TextView keepCardButton = dialogView.findViewById(R.id.tick_off_no_candidates_keep_card);
                        TextView newPersonButton = dialogView.findViewById(R.id.tick_off_no_candidates_new_person);
                        if (!activity.settings.addPersonManually) {
                            newPersonButton.setVisibility(View.INVISIBLE);
                        }

                        // Set once the dialog has been created
                        AlertDialog[] dialogHolder = {null};
                        // The listener receives the holder array rather than the dialog, because
                        // the dialog is created only after the listeners are set.
                        keepCardButton.setOnClickListener(new DialogActionListener(holder, cardNumber, dialogHolder, 3));
                        newPersonButton.setOnClickListener(new MultiClickListener(holder, 2, cardNumber));
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setView(dialogView);
                        builder.setTitle(activity.getString(R.string.si_card) + " " + cardNumber);
                        builder.setIcon(R.drawable.ic_si_card);
                        builder.setCancelable(false);
                        // A negative button with a null listener only dismisses the dialog.
                        builder.setNegativeButton(android.R.string.cancel, null);
                        (dialogHolder[0] = builder.create()).show();
                    }
                }
            }
            // Kind 1 only forwards status and payload to the owner; nothing here inspects them.
            default -> ((c0.a_2) owner).b.g(status, (Serializable) payload);
        }
    }
}
