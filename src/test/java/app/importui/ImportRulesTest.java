/*
 * Checks the import rules one layer at a time. parseCsv and parseXml run a TaskRunnable on the
 * test thread with a fresh holder, so its result, codes and message can be read as soon as run
 * returns. screen builds the selection screen from hand-made groups, with no file involved. The
 * last test goes through real files to show that a refused import leaves the saved list and event
 * in place.
 */
package app.importui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import app.schedule.DialogState;
import app.schedule.StartListParser;
import app.schedule.XmlViews;
import app.task2.TaskRunnable;
import app.util.FileStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import se.tg3.importer.ActivityCsvImporter;
import se.tg3.importer.ActivityXmlImporter;
import se.tg3.importer.Event;
import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

/** The import rules: CSV checks, XML start times, the check boxes and the checks on OK. */
public class ImportRulesTest extends ImportTestBase {

    static InputStream in(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The holder reads the importer's progress bar. Kind 2 is used for CSV here, and calling run()
     * directly keeps the parse synchronous.
     */
    static ActivityCsvHolder parseCsv(ActivityCsvImporter importer, InputStream in) {
        StartListParser views = new StartListParser();
        views.lock = importer;
        views.holder = importer.findViewById(R.id.add_progress_bar);
        ActivityCsvHolder holder = new ActivityCsvHolder(importer, views);
        new TaskRunnable(holder, 2, in).run();
        return holder;
    }

    static ActivityXmlHolder parseXml(ActivityXmlImporter importer, String text) {
        ProgressBar bar = importer.findViewById(R.id.add_progress_bar);
        ActivityXmlHolder holder = new ActivityXmlHolder(importer, new XmlViews(importer, bar));
        new TaskRunnable(holder, 3, in(text)).run();
        return holder;
    }

    @Test
    public void csvCodes() {
        ActivityCsvImporter importer = Robolectric.buildActivity(ActivityCsvImporter.class).create().get();
        importer.importedFilename = "x.csv";
        // Every read of this stream throws, which gives the code for a failed read.
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("gone");
            }
        };
        // A valid seven-field row goes in front of each bad row, so every failure is found on a
        // later line, not the first.
        String ok = "A,B,C,1,10:00:00,2,S\n";
        // Each case is a stream, its expected code and its expected error text. Code 0 is an
        // unreadable stream with empty text, and 1 is only a comment and a blank line. Code 2 is a
        // six-field row, given back verbatim. Codes 3 to 5 are an empty or blank name, club or
        // class, with ??? put in the field's place. Code 6 is the start time 10:5:00, which gets
        // wrapped in ???.
        Object[][] cases = {
                {broken, 0, ""},
                {in("// only a comment\n\n"), 1, ""},
                {in(ok + "A,B,C,1,10:00:00,2\n"), 2, "A,B,C,1,10:00:00,2"},
                {in(ok + ",B,C,,,,\n"), 3, "???,B,C,,,,"},
                {in(ok + "A, ,C,,,,\n"), 4, "A,???,C,,,,"},
                {in(ok + "A,B,,,,,\n"), 5, "A,B,???,,,,"},
                {in(ok + "A,B,C,,10:5:00,,\n"), 6, "A,B,C,,???10:5:00???,,"},
        };
        // One importer serves every case. The shown message must be the code's text from
        // messageIds, a blank line, then the error text.
        for (Object[] c : cases) {
            ActivityCsvHolder holder = parseCsv(importer, (InputStream) c[0]);
            int code = (Integer) c[1];
            assertNull(holder.result);
            assertEquals(code, holder.resultCode);
            assertEquals(c[2], holder.errorMessage);
            assertEquals(importer.getString(importer.messageIds[code]) + "\n\n" + c[2], lastMessage());
        }
        // A BOM ahead of the first row, a quoted name with a comma and doubled quotes, and a row
        // with no start name all parse. The two start-S rows form one group, kept in file order.
        ActivityCsvHolder good = parseCsv(importer, in("\ufeff" + ok + "\"Q, \"\"R\"\"\",B,C,,,,S\nZ,B,C,,,,\n"));
        // Class C in two start groups: the group without a name ("CSV start list") comes first.
        assertEquals(2, good.result.groups.size());
        assertEquals("Z", ((Person) good.result.groups.get(0).persons.get(0)).familyName);
        assertEquals(2, good.result.groups.get(1).persons.size());
        // Doubled quotes inside a quoted field read as one quote, so the name becomes Q, "R".
        assertEquals("Q, \"R\"", ((Person) good.result.groups.get(1).persons.get(1)).familyName);
    }

    @Test
    public void xmlStartTimeForms() {
        // The default zone is set to UTC and restored in finally, because times with an offset are
        // converted into the default zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            ActivityXmlImporter importer = Robolectric.buildActivity(ActivityXmlImporter.class).create().get();
            importer.importedFilename = "x.xml";
            // Expected results: 10:00 at +02:00 becomes 08:00 the same day, and 23:30 at -02:00
            // becomes 01:30 on 2024-05-02. A date-time without an offset keeps its time. A bare
            // time leaves startDate empty, hence the leading space, and 9:00 is kept as written.
            ActivityXmlHolder holder = parseXml(importer, startList(classStart("H21", "S",
                    person("1", "A", "Offset", "X", "2024-05-01T10:00:00+02:00")
                    + person("2", "B", "Late", "X", "2024-05-01T23:30:00-02:00")
                    + person("3", "C", "Local", "X", "2024-05-01T10:00:05")
                    + person("4", "D", "Bare", "X", "10:00:00")
                    + person("5", "E", "Raw", "X", "9:00"))));
            List<String> got = new ArrayList<>();
            for (Object o : holder.result.groups.get(0).persons) {
                got.add(((Person) o).startDate + " " + ((Person) o).startTime);
            }
            assertEquals(Arrays.asList("2024-05-01 08:00:00", "2024-05-02 01:30:00", "2024-05-01 10:00:05",
                    " 10:00:00", " 9:00"), got);
            assertEquals("Spring Cup", holder.result.event.name);

            // The unclosed Event tag on the second line gives no result, error code 3 and line
            // number 2.
            ActivityXmlHolder bad = parseXml(importer, "<StartList>\n<Event></StartList>");
            assertNull(bad.result);
            assertEquals(3, bad.errorCode);
            assertEquals(2, bad.lineNumber);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Start 1 holds H21 and H35, and Start 2 holds D21. Only A Berg's start time comes from the
     * caller, and D21's person has none.
     */
    ImportView screen(Activity importer, String time) {
        ArrayList<PersonGroup> groups = new ArrayList<>();
        groups.add(new PersonGroup("H21", "Start 1", List.of(new Person("1", "A", "Berg", "X", "", "1", time, "", "", ""))));
        groups.add(new PersonGroup("H35", "Start 1", List.of(new Person("2", "B", "Ek", "X", "", "2", "10:00:00", "", "", ""))));
        groups.add(new PersonGroup("D21", "Start 2", List.of(new Person("3", "C", "Dahl", "X", "", "3", "", "", "", ""))));
        ImportView view = new ImportView(importer, new DialogState(new Event("Cup", "", ""), groups));
        view.populateView("cup.xml");
        return view;
    }

    @Test
    public void boxesKeptInStep() {
        ActivityXmlImporter importer = Robolectric.buildActivity(ActivityXmlImporter.class).create().get();
        screen(importer, "");
        CheckBox start1 = box(importer, "Start 1");
        CheckBox start2 = box(importer, "Start 2");
        // Unchecking one class of Start 1 clears the Start 1 box but leaves Start 2 alone.
        // Checking the class again sets Start 1 back once all its classes are checked.
        box(importer, "H21").performClick();
        assertFalse(start1.isChecked());
        assertTrue(start2.isChecked());
        box(importer, "H21").performClick();
        assertTrue(start1.isChecked());
        // A start box clears or sets all of its classes together, and D21, under the other start,
        // is not touched.
        start1.performClick();
        assertFalse(box(importer, "H21").isChecked());
        assertFalse(box(importer, "H35").isChecked());
        assertTrue(box(importer, "D21").isChecked());
        start1.performClick();
        assertTrue(box(importer, "H35").isChecked());
    }

    @Test
    public void sameClassUnderTwoStartNamesHasTwoBoxes() throws Exception {
        ActivityXmlImporter importer = Robolectric.buildActivity(ActivityXmlImporter.class).create().get();
        ArrayList<PersonGroup> groups = new ArrayList<>();
        groups.add(new PersonGroup("H21", "Start 1", List.of(new Person("1", "A", "Berg", "X", "", "1", "10:00:00", "", "", ""))));
        groups.add(new PersonGroup("H21", "Start 2", List.of(new Person("2", "B", "Ek", "X", "", "2", "10:01:00", "", "", ""))));
        new ImportView(importer, new DialogState(new Event("Cup", "", ""), groups)).populateView("cup.xml");
        // With H21 under two start names, box returns the one under Start 1, so clearing it leaves
        // only Ek of Start 2 to import.
        box(importer, "H21").performClick();
        assertFalse(box(importer, "Start 1").isChecked());
        button(importer, android.R.string.ok).performClick();
        waitFor(() -> lastMessage().equals(String.format(importer.getString(R.string.import_successful), 1)));
        // The import writes persons.dat itself, so the saved list is read back from the file with
        // no main screen.
        Person saved = (Person) ((List<?>) FileStore.load(importer, "persons.dat")).get(0);
        assertEquals("Ek", saved.familyName);
        assertEquals("Start 2", saved.startName);
    }

    @Test
    public void okChecksAndBadFilesKeepTheOldList() throws Exception {
        // The old list and event are saved first, so the refused imports can be shown to keep
        // them.
        ArrayList<Person> old = new ArrayList<>(List.of(new Person("9", "Old", "Entry", "X", "H", "", "", "", "", "")));
        ActivityXmlImporter importer = Robolectric.buildActivity(ActivityXmlImporter.class).create().get();
        assertTrue(FileStore.save(importer, old, "persons.dat"));
        assertTrue(FileStore.save(importer, new Event("Old cup", "", ""), "event.dat"));

        // 9:00:00 has a one-digit hour, and OK refuses it with a message naming the time, the
        // class, the person as "A Berg" and the organisation.
        screen(importer, "9:00:00");
        button(importer, android.R.string.ok).performClick();
        assertEquals(String.format(importer.getString(R.string.import_start_time_not_valid), "9:00:00", "H21", "A Berg", "X"),
                lastMessage());
        // With both start boxes cleared nothing is selected, so OK reports that there is no group
        // to import.
        box(importer, "Start 1").performClick();
        box(importer, "Start 2").performClick();
        button(importer, android.R.string.ok).performClick();
        assertEquals(importer.getString(R.string.import_no_group_to_import), lastMessage());

        File bad = write("bad list.xml", "<StartList><ClassStart></StartList>");
        MainActivity main = startMain(null);
        // The main screen still shows the single old entry, under the old event name.
        assertEquals(1, main.persons.size());
        assertEquals("Old cup", main.getTitle().toString());
        ActivityController<ActivityXmlImporter> controller = Robolectric.buildActivity(ActivityXmlImporter.class, deliver(main, bad)).setup();
        Activity badImporter = controller.get();
        waitForParse(badImporter);
        String syntax = importer.getString(R.string.import_xml_syntax_error);
        // Only the text before the first % placeholder is compared, so the placeholder values need
        // not be matched.
        String shown = syntax.substring(0, syntax.indexOf('%'));
        assertTrue(lastMessage().startsWith(shown));
        // Coming back to the screen does not read the file again (it is gone by then).
        assertTrue(bad.delete());
        controller.pause().resume();
        assertTrue(lastMessage().startsWith(shown));
        pressOk(dialog());
        // Acknowledging the error closes the importer, and persons.dat must still hold the old
        // Entry.
        assertTrue(badImporter.isFinishing());
        assertEquals("Entry", ((Person) ((List<?>) FileStore.load(importer, "persons.dat")).get(0)).familyName);

        // A two-field row gives the column-count error, code 2, as in csvCodes.
        File badCsv = write("bad list.csv", "A,B\n");
        ActivityController<ActivityCsvImporter> csv = Robolectric.buildActivity(ActivityCsvImporter.class, deliver(main, badCsv)).setup();
        waitForParse(csv.get());
        shown = csv.get().getString(csv.get().messageIds[2]);
        assertTrue(lastMessage().startsWith(shown));
        assertTrue(badCsv.delete());
        // The CSV importer keeps its error across pause and resume in the same way.
        csv.pause().resume();
        assertTrue(lastMessage().startsWith(shown));
    }
}
