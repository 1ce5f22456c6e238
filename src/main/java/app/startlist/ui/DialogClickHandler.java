/*
 * Runs one of several actions on the shared MainActivity when a dialog button is pressed, chosen
 * by the kind given at construction rather than by the button. The actions are: set a settings
 * flag, clear the loaded event and its indexes, postpone to one week ahead, toggle the menu lock,
 * reconfigure uploading, or hide the welcome.
 */
package app.startlist.ui;

import android.content.DialogInterface;
import android.view.View;

import java.time.LocalDate;

import se.tg3.importer.Event;
import se.tg3.startlist.MainActivity;

/**
 * kind selects the action. 0–3 and 5 are listed, and any other value disables settings.enabled.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
	public final MainActivity activity;

	/**
	 * Fixed at construction. onClick ignores its which argument, so every button of a dialog using
	 * this listener runs the same action.
	 */
	public final int kind;

	public DialogClickHandler(MainActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0:
				activity.settings.disableDoNotDisturbDetection = true;
				return;

			case 1: {
				MainActivity activity = this.activity;
				// The new empty Event and all the cleared collections are swapped in while holding
				// activity.lock. Other code that locks it sees either the old data or the fully
				// cleared state, never a mix.
				synchronized (activity.lock) {
					activity.event = new Event();
					activity.persons.clear();
					activity.cardIndex.clear();
					activity.firstIndexByTime.clear();
					activity.pendingIndexes.clear();
					activity.openWindowIndexes.clear();
					activity.updateTitle();
					activity.dataChanged = true;
					activity.updateListVisibility();
					activity.adapter.notifyDataSetChanged();
					activity.statusBadge.setVisibility(View.INVISIBLE);
					activity.statusText.setVisibility(View.INVISIBLE);
					return;
				}
			}

			case 2:
				// plusWeeks rolls over month and year ends, so the three fields always form a
				// valid date. For example, day 28 of a 31-day month becomes day 4 of the next
				// month.
				LocalDate sevenDaysFromNow = LocalDate.now().plusWeeks(1L);
				activity.settings.postponedUntilYear = sevenDaysFromNow.getYear();
				activity.settings.postponedUntilMonth = sevenDaysFromNow.getMonthValue();
				activity.settings.postponedUntilDay = sevenDaysFromNow.getDayOfMonth();
				return;

			case 3:
				activity.toggleMenuLock();
				return;

			case 5:
				// Cancel in the settings dialog restarts the automatic upload that opening it removed.
				activity.configureUploadMode();
				return;

			default:
				// Reached by kind 4 and by every value other than 0, 1, 2, 3 and 5. It sets
				// showWelcome to false.
				activity.settings.showWelcome = false;
		}
	}
}
