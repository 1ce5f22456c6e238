/*
 * Drives MainActivity under Robolectric through taps, dialogs, menu items and touch events, and
 * checks the person list, the card index and the settings that result. Every test first calls
 * start(), which writes the preferences and the two data files the activity reads, builds the
 * activity, and waits until its worker thread has delivered the list. Actions post work to the
 * main looper, so each helper that clicks drains it with idle() before the test asserts. Dialogs
 * are found as the latest one shown. tearDown() takes the activity through pause, stop and destroy
 * after each test.
 */
package se.tg3.startlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.startlist.ui.TimeFormatter;
import app.util.FileStore;
import se.tg3.importer.Event;
import se.tg3.importer.Person;

/**
 * Working on the list through MainActivity, as the app joins it: the status cycle, a new card,
 * adding a person, the search counter, the search options, search mode and Back, clearing the list
 * and the demo list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ListWorkTest {
    /**
     * Null until start() runs, which is why tearDown checks it before shutting the activity down.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds a person with status 0 whose startTimeSec matches the formatted start time, e.g.
     * 10:01 gives 36060 seconds.
     */
    private static Person person(String given, String family, String club, String card, int h, int m) {
        Person p = new Person("", given, family, club, "H21", "", TimeFormatter.format(h, m, 0), "", card, "");
        p.startTimeSec = h * 3600 + m * 60;
        return p;
    }

    /** Saves the list and the settings the app reads on resume, then starts MainActivity. */
    private void start(boolean confirmStatusChange, boolean addPersonManually, Person... persons) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor =
                context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit();
        // This value keeps the welcome dialog from showing, so latestDialog() returns only dialogs
        // the test itself opens.
        editor.putInt("DO_NOT_SHOW_AGAIN", 1);
        // The update offer is postponed, so no update dialog is asked for.
        editor.putInt("IN_APP_UPDATE_POSTPONED_UNTIL_YEAR", LocalDate.now().getYear() + 1);
        editor.putBoolean("CONFIRM_STATUS_CHANGE", confirmStatusChange);
        editor.putBoolean("ADD_PERSON_MANUALLY", addPersonManually);
        // commit() writes synchronously, so the values are stored before the activity reads them
        // while it is being built.
        editor.commit();
        ArrayList<Person> list = new ArrayList<>();
        for (Person p : persons) {
            list.add(p);
        }
        // Both files must exist before buildActivity, because the activity loads them during
        // setup. An empty persons argument saves an empty list.
        FileStore.save(context, new Event("Test event", "2024-05-01", "Club"), "event.dat");
        FileStore.save(context, list, "persons.dat");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForList();
    }

    /** The persons load on a worker thread; the list is set up once its result reaches the UI. */
    private void waitForList() {
        // Polls for at most 500 rounds of 10 ms, about 5 seconds. Each round drains the main
        // looper so the posted load result can run. A non-null searchFilter is the sign that the
        // list is ready.
        for (int i = 0; i < 500 && activity.searchFilter == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertNotNull("the person list was never set up", activity.searchFilter);
        // One more drain runs any work that the list setup itself posted.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The cast holds because the app's dialogs are AppCompat AlertDialogs. Any other dialog
        // type would fail the test here with a ClassCastException.
        return (AlertDialog) dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private View row(int position) {
        RecyclerView list = activity.recyclerView;
        // RecyclerView creates view holders only during layout. Without this fixed 1080 by 1920
        // pass, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not laid out", holder);
        return holder.itemView;
    }

    private void tapRow(int position) {
        row(position).performClick();
        idle();
    }

    private Person at(int index) {
        // The activity's list holds untyped objects, so each element is cast to Person.
        return (Person) activity.persons.get(index);
    }

    @Test
    public void tapsCycleTheStatusWithoutConfirmation() {
        start(false, false, person("Anna", "Berg", "OK A", "12345", 10, 0));
        // Starting from status 0, each tap moves one step: 1, 2, 3 and then back to 0.
        int[] expected = {1, 2, 3, 0};
        for (int status : expected) {
            tapRow(0);
            assertEquals(status, at(0).getStatus());
        }
    }

    @Test
    public void withConfirmationOkSetsTheStatusAndTheResetButtonClearsIt() {
        start(true, false, person("Anna", "Berg", "OK A", "12345", 10, 0));
        // 0 -> 1 needs no confirmation.
        tapRow(0);
        assertEquals(1, at(0).getStatus());
        // The step from 1 to 2 opens a confirmation dialog and leaves the status unchanged until
        // OK is pressed.
        tapRow(0);
        assertEquals("unchanged until confirmed", 1, at(0).getStatus());
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, at(0).getStatus());
        tapRow(0);
        press(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("the reset button sets status 0", 0, at(0).getStatus());
    }

    @Test
    public void newCardWarnsOnADuplicateAndTakesAFreeOne() {
        start(false, false, person("Anna", "Berg", "OK A", "12345", 10, 0),
                person("Olle", "Ek", "OK B", "23456", 10, 1));
        // The resource id addresses a button inside row 0 that opens the new-card dialog for Anna.
        row(0).findViewById(2131296569).performClick();
        idle();
        AlertDialog dialog = latestDialog();
        EditText card = dialog.findViewById(2131296412);
        TextView message = dialog.findViewById(2131296411);
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Three inputs are tried in turn. A card that Olle already holds disables OK and names
        // him. 70000 keeps OK enabled but still shows a warning. 034567 clears the message.
        card.setText("23456");
        assertFalse("OK is disabled for a card that another person holds", ok.isEnabled());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(message.getText().toString().endsWith("Olle Ek"));

        card.setText("70000");
        assertTrue("a number outside the card ranges only warns", ok.isEnabled());
        assertEquals(View.VISIBLE, message.getVisibility());

        card.setText("034567");
        assertTrue(ok.isEnabled());
        assertEquals(View.INVISIBLE, message.getVisibility());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The leading zero is dropped, so 034567 is stored as 34567.
        assertEquals("34567", at(0).controlCardNew);
        // The card index maps the new card to Anna's position 0 and no longer holds her old card
        // 12345.
        assertEquals(Integer.valueOf(0), activity.cardIndex.get("34567"));
        assertFalse(activity.cardIndex.containsKey("12345"));
    }

    @Test
    public void addPersonNeedsTheRequiredFieldsAndKeepsTheStartTimeChoice() {
        start(false, true, person("Anna", "Berg", "OK A", "12345", 10, 0));
        shadowOf(activity).clickMenuItem(2131296590);
        idle();
        AlertDialog dialog = latestDialog();
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ((EditText) dialog.findViewById(2131296608)).setText("Lind");
        ((EditText) dialog.findViewById(2131296606)).setText("D21");
        // With the family name and class filled in, OK stays disabled until the organisation is
        // given.
        assertFalse("the organisation is still empty", ok.isEnabled());
        ((EditText) dialog.findViewById(2131296609)).setText("OK C");
        ((EditText) dialog.findViewById(2131296607)).setText("45678");
        assertTrue(ok.isEnabled());
        // The time shown on the dialog's button is read before OK, so it can be compared with the
        // stored start time.
        String shownTime = ((Button) dialog.findViewById(2131296611)).getText().toString();
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals(2, activity.persons.size());
        // The new person is found through the card index, because its position in the list is not
        // fixed.
        Person added = (Person) activity.persons.get((Integer) activity.cardIndex.get("45678"));
        assertEquals("Lind", added.familyName);
        assertEquals("OK C", added.organisation);
        assertEquals("D21", added.className);
        assertEquals(shownTime, added.startTime);
        assertFalse(added.newPersonTimestamp.isEmpty());
        // A person added by hand starts with status 1, not 0.
        assertEquals(1, added.getStatus());

        // Without a start time; the choice is remembered for the next dialog.
        shadowOf(activity).clickMenuItem(2131296590);
        idle();
        dialog = latestDialog();
        ((CheckBox) dialog.findViewById(2131296612)).performClick();
        ((EditText) dialog.findViewById(2131296608)).setText("Holm");
        ((EditText) dialog.findViewById(2131296606)).setText("H35");
        ((EditText) dialog.findViewById(2131296609)).setText("OK D");
        // No card number is entered here, and the dialog still accepts the person.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, activity.persons.size());
        Person noTime = null;
        for (Object o : activity.persons) {
            if (((Person) o).familyName.equals("Holm")) {
                noTime = (Person) o;
            }
        }
        assertNotNull(noTime);
        // Without a start time the text is empty and startTimeSec is -1. The cleared checkbox is
        // stored in settings.newPersonWithStartTime.
        assertEquals("", noTime.startTime);
        assertEquals(-1, noTime.startTimeSec);
        assertFalse(activity.settings.newPersonWithStartTime);
    }

    @Test
    public void searchCounterStepsAndWrapsBothWays() {
        start(false, false, person("Anna", "Berg", "OK A", "12345", 10, 0),
                person("Olle", "Ek", "OK B", "23456", 10, 1),
                person("Eva", "Bergman", "OK B", "34567", 10, 2),
                person("Lars", "Nyberg", "OK C", "45678", 10, 3));
        TextView counter = activity.findViewById(R.id.matchesFound);
        activity.searchField.setText("berg");
        idle();
        // Name matches by "contains" by default: Berg, Bergman and Nyberg.
        assertEquals("1/3", counter.getText().toString());
        // With three matches the counter steps 1 to 2, then 3, and from 3 wraps to 1. Stepping
        // back from 1 wraps to 3.
        activity.findViewById(R.id.nextSearch).performClick();
        assertEquals("2/3", counter.getText().toString());
        activity.findViewById(R.id.nextSearch).performClick();
        activity.findViewById(R.id.nextSearch).performClick();
        assertEquals("wraps past the last", "1/3", counter.getText().toString());
        activity.findViewById(R.id.prevSearch).performClick();
        assertEquals("wraps before the first", "3/3", counter.getText().toString());
        // matches.get(2) is the list position of the third match, the one that is current after
        // the backward wrap.
        assertTrue("the current match is marked", at((Integer) activity.matches.get(2)).isExcluded());

        activity.findViewById(R.id.clearSearch).performClick();
        idle();
        assertEquals("", activity.searchField.getText().toString());
    }

    @Test
    public void searchOptionsDnsOnlyAndCommentSurviveAPause() {
        start(false, false, person("Anna", "Berg", "OK A", "12345", 10, 0));
        activity.findViewById(R.id.searchDropdown).performClick();
        idle();
        AlertDialog dialog = latestDialog();
        // Three option views in the search dialog are clicked. OK then sets the DNS search flag
        // and the comment search, and sets the comment search method to 3.
        dialog.findViewById(R.id.sendmail_proxy_eye).performClick();
        dialog.findViewById(R.id.sendmail_me_savepassword_eye).performClick();
        dialog.findViewById(R.id.sendmail_me_savepassword_options_shown).performClick();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.settings.dnsSearchEnabledSetting);
        assertTrue(activity.settings.searchComment);
        assertEquals(3, activity.settings.searchMethodComment);

        // Pause and resume make the activity write its settings and read them back, which the
        // assertions below check.
        controller.pause().resume();
        idle();
        assertTrue("DNS only is read back after a pause", activity.settings.dnsSearchEnabledSetting);
        assertTrue(activity.settings.searchComment);
        assertEquals(3, activity.settings.searchMethodComment);
    }

    @Test
    public void searchModeDisablesMenuItemsAndBackLeavesIt() {
        start(false, false, person("Anna", "Berg", "OK A", "12345", 10, 0));
        // Entering search mode locks the menu, and every id in lockableMenuIds is disabled.
        shadowOf(activity).clickMenuItem(2131296582);
        idle();
        assertTrue(activity.menuLocked);
        for (int id : activity.lockableMenuIds) {
            assertFalse(activity.optionsMenu.findItem(id).isEnabled());
        }
        // Back leaves search mode and unlocks the menu without finishing the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertFalse(activity.menuLocked);
        assertFalse(activity.isFinishing());
        for (int id : activity.lockableMenuIds) {
            assertTrue(activity.optionsMenu.findItem(id).isEnabled());
        }
    }

    @Test
    public void clearListEmptiesTheListAfterConfirmation() {
        start(false, false, person("Anna", "Berg", "OK A", "12345", 10, 0),
                person("Olle", "Ek", "OK B", "23456", 10, 1));
        shadowOf(activity).clickMenuItem(2131296583);
        idle();
        // Opening the menu item only asks for confirmation. The list is still full until OK is
        // pressed.
        assertEquals(2, activity.persons.size());
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.persons.isEmpty());
        assertTrue(activity.cardIndex.isEmpty());
        // The list, the card index and the adapter are all emptied together.
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void demoListFillsASortedIndexedList() {
        // No persons are saved, so the list starts empty and the StatusTab click fills it with the
        // demo list.
        start(false, false);
        activity.findViewById(R.id.StatusTab).performClick();
        idle();
        assertEquals(100, activity.persons.size());
        assertEquals(100, activity.adapter.getItemCount());
        // 100 index entries for 100 persons means no demo card number repeats.
        assertEquals("every demo card is unique and indexed", 100, activity.cardIndex.size());
        // Each start time is checked against the one before it, so the list is sorted by start
        // time, ties allowed.
        for (int i = 1; i < 100; i++) {
            assertTrue(at(i - 1).startTimeSec <= at(i).startTimeSec);
        }
        assertFalse(activity.event.name.isEmpty());
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
    }

    @Test
    public void everyMenuDialogAndSettingsSubDialogOpens() {
        start(false, false, person("Anna", "Berg", "OK A", "12345", 10, 0));
        int[] dialogItems = {R.id.menu_first_steps, R.id.menu_general_info, R.id.menu_glossary,
                R.id.menu_release_notes, R.id.menu_about, R.id.menu_list_info};
        // Each dialog is dismissed before the next menu item, so latestDialog() always returns the
        // new one.
        for (int id : dialogItems) {
            shadowOf(activity).clickMenuItem(id);
            idle();
            AlertDialog dialog = latestDialog();
            assertTrue("menu item " + id, dialog.isShowing());
            dialog.dismiss();
        }
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        idle();
        // Help opens no dialog. It starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        idle();
        AlertDialog settings = latestDialog();
        int[] subDialogButtons = {2131296858, 2131296856, 2131296764, 2131296884, 2131296878,
                2131296859, 2131296857, 2131296849, 2131296888, 2131296863};
        // Each of these ten settings buttons must open a sub-dialog that is showing and is not the
        // settings dialog itself.
        for (int id : subDialogButtons) {
            settings.findViewById(id).performClick();
            idle();
            AlertDialog sub = latestDialog();
            assertTrue("settings button " + id, sub != settings && sub.isShowing());
            sub.dismiss();
        }
    }

    @Test
    public void releasingTheDraggedStatusIconFadesOutItsLabel() {
        start(false, false, person("Anna", "Berg", "OK A", "12345", 10, 0));
        View handle = activity.statusBadge;
        long t = SystemClock.uptimeMillis();
        // Pressing the status badge at (100, 100) shows the label at full opacity.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(View.VISIBLE, activity.statusText.getVisibility());
        assertEquals(1.0f, activity.statusText.getAlpha(), 0.0f);
        // The release comes 10 ms later at (120, 140), and 1000 ms of looper time lets the fade
        // run to its end.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 120, 140, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("the label is hidden when the fade ends", View.INVISIBLE, activity.statusText.getVisibility());
    }
}
