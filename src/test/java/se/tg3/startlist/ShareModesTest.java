/*
 * Tests the share menu item in its three report-share modes against five persons: one ticked off,
 * one DNS, one with a new card, one with a comment and one with no change. setUp lets the activity
 * finish its background load and then replaces the event and the list, so the loaded file cannot
 * overwrite them. share() presses the menu item, polls for the chooser and checks the subject and
 * recipient. assertList checks the shared text, and read with assertReport checks the YAML file
 * behind the content URI. Further cases cover a failing write and a list with nothing to report.
 */
package se.tg3.startlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.TextView;

import app.schedule.FontResult;
import app.schedule.PersonsSaveHolder;
import app.task2.TaskRunnable;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import se.tg3.importer.Event;
import se.tg3.importer.Person;

/** The share menu item in its three modes: 0 the text list, 1 the YAML file, 2 both. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareModesTest {
    private static final int SHARE_ITEM = 2131296589;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache, but each test has its own files dir.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection with setAccessible is the only way to
        // reach it.
        cache.setAccessible(true);
        ((java.util.Map) cache.get(null)).clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // persons.dat loads on a worker thread; task2.TaskRunnable kind 1 then sets up the search.
        for (int i = 0; i < 500 && activity.searchFilter == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.searchFilter);
        activity.event = new Event("Spring Cup", "2024-05-01", "OK Linné");
        // The list is replaced only after the load has finished; done earlier, the loaded persons
        // would take its place.
        activity.persons = new ArrayList<>();
        String[] names = {"Ticked", "Dns", "Card", "Comment", "Plain"};
        for (int i = 0; i < names.length; i++) {
            // Index i gets bib "1" + i and card "50" + i. Card at index 2 therefore appears as bib
            // 12, card 502 in the shared text.
            activity.persons.add(new Person(String.valueOf(i), "Anna", names[i], "OK Linné", "H21", "1" + i,
                    "10:0" + i + ":00", "", "50" + i, "Start 1"));
        }
        // Kind 2 sets a status (1 on Ticked, 2 on Dns), kind 3 a new card and kind 4 a comment.
        // Plain gets no change, so both reports must leave it out.
        person(0).applyChange(2, null, 1);
        person(1).applyChange(2, null, 2);
        person(2).applyChange(3, "777", -1);
        person(3).applyChange(4, "Hurt knee", -1);
        // With this setting and mailTo set, the send intent carries the address as EXTRA_EMAIL, as
        // checked in share().
        activity.settings.emailOffMan = 1;
        activity.settings.mailTo = "office@example.org";
    }

    private Person person(int index) {
        return (Person) activity.persons.get(index);
    }

    /** Presses share and waits for the chooser (the file is written on a worker thread). */
    private Intent share(int mode) throws Exception {
        activity.settings.reportShare = mode;
        activity.onOptionsItemSelected(new RoboMenuItem(SHARE_ITEM));
        Intent chooser = null;
        // The file is written on a worker thread, so the loop alternates idling the looper and
        // sleeping until an activity start appears or about five seconds pass.
        for (int i = 0; i < 500 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
            if (chooser == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull("no chooser started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which holds the subject, recipients, text and
        // stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(activity.getString(2131755244) + " "));
        assertArrayEquals(new String[]{"office@example.org"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        return send;
    }

    /** The list, new cards first, then DNS; persons with nothing to report are left out. */
    private static void assertList(String text) {
        assertTrue(text, text.contains("Anna Card, OK Linné, H21, bib 12, card 502: new card 777"));
        assertTrue(text, text.indexOf("Anna Card") < text.indexOf("Anna Dns"));
        assertTrue(text, text.contains("Anna Ticked") && text.contains("Hurt knee"));
        assertFalse(text, text.contains("Anna Plain"));
    }

    /** The URI names start-status.yaml through the FileProvider; its content is read from files/. */
    private String read(Uri uri) throws Exception {
        assertEquals("content", uri.getScheme());
        assertEquals("se.tg3.startlist.fileprovider", uri.getAuthority());
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("start-status.yaml", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        // The file is read straight from files/ to compare the content behind the URI.
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), "start-status.yaml").toPath()), StandardCharsets.UTF_8);
    }

    private void assertReport(String yaml) {
        // The event block comes first, and person entries use four-space indented keys. The
        // timestamps are taken from the Person objects that applyChange set, so the test does not
        // depend on the clock.
        assertTrue(yaml, yaml.startsWith("event:\n  name: \"Spring Cup\"\n"));
        assertTrue(yaml, yaml.contains("    name: \"Anna Ticked\"") && yaml.contains("    ticked_off: \"" + person(0).tickedOffTimestamp + "\""));
        assertTrue(yaml, yaml.contains("    dns: \"" + person(1).dnsTimestamp + "\""));
        assertTrue(yaml, yaml.contains("    new_card: \"777\""));
        assertTrue(yaml, yaml.contains("    comment: \"Hurt knee\""));
        assertFalse(yaml, yaml.contains("Anna Plain"));
    }

    @Test
    public void mode0SharesTheListOnly() throws Exception {
        Intent send = share(0);
        assertList(send.getStringExtra(Intent.EXTRA_TEXT));
        // Mode 0 attaches no file, only the text.
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void mode1SharesTheYamlFile() throws Exception {
        Intent send = share(1);
        assertReport(read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        // A write that fails once the file is open (a full disk) is shown, and nothing is shared.
        File full = new File("/dev/full");
        // Writes to /dev/full fail with "no space left on device". Running kind 4 directly on the
        // test thread makes the failure happen after the file is opened.
        new TaskRunnable(new FontResult(activity, full, new PersonsSaveHolder(activity, full)), 4,
                new ArrayList<>(java.util.List.of("event:"))).run();
        shadowOf(Looper.getMainLooper()).idle();
        // After the failure no chooser is started, and the dialog shows the I/O message instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("I/O exception.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void mode2SharesFileAndList() throws Exception {
        Intent send = share(2);
        assertList(send.getStringExtra(Intent.EXTRA_TEXT));
        assertReport(read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void nothingToReportSaysSo() {
        // Status 0 and the empty card and comment below undo every change made in setUp, leaving
        // nothing to report.
        for (int i = 0; i < 4; i++) {
            person(i).applyChange(2, null, 0);
        }
        person(2).applyChange(3, "", -1);
        person(3).applyChange(4, "", -1);
        for (int mode = 0; mode < 3; mode++) {
            activity.settings.reportShare = mode;
            activity.onOptionsItemSelected(new RoboMenuItem(SHARE_ITEM));
            shadowOf(Looper.getMainLooper()).idle();
            // Each mode ends in the same message dialog and never starts a chooser. The dialog is
            // dismissed so the next mode's dialog is the latest one.
            assertNull(shadowOf(activity).getNextStartedActivity());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(2131755205), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.dismiss();
        }
    }
}
