/*
 * Runs whole imports through the app's screens. A MainActivity is started and a file is handed to
 * it, and the importer activity it opens is waited on until parsing ends. Check boxes are then
 * clicked, and confirm presses OK and builds a fresh MainActivity from the intent the importer
 * sends back. The checks read that new screen's persons and title, so each test relies on this
 * call order.
 */
package app.importui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

/** One import per format, from the empty main screen to the main screen with the new list. */
public class ImportFlowTest extends ImportTestBase {

    @Test
    public void xmlFileIsImported() throws Exception {
        // Four persons in three classes: H21 and H35 share "Start 1" and D21 is alone in "Start
        // 2". The start times come both as full date-times and as a bare time.
        File file = write("cup.xml", startList(
                classStart("H21", "Start 1", person("1", "Anna", "Berg", "OKL", "2024-05-01T10:02:00")
                        + person("2", "Bo", "Ek", "IFK", "2024-05-01T10:01:00"))
                + classStart("H35", "Start 1", person("3", "Carl", "Dahl", "OKL", "10:00:30"))
                + classStart("D21", "Start 2", person("4", "Dora", "Falk", "IFK", "10:00:00"))));
        MainActivity main = startMain(null);
        assertTrue(main.persons.isEmpty());

        Activity importer = pickFile(main, file);
        assertEquals("se.tg3.importer.ActivityXmlImporter", importer.getClass().getName());
        waitForParse(importer);
        assertEquals(String.format(importer.getString(R.string.import_filename), "cup.xml"),
                ((TextView) importer.findViewById(R.id.setup_import_filename)).getText().toString());
        assertEquals(String.format(importer.getString(R.string.event_name), "Spring Cup"),
                ((TextView) importer.findViewById(R.id.setup_import_event_name)).getText().toString());
        // These boxes are only looked up, not clicked, so their selection is left as it is.
        box(importer, "Start 1");
        box(importer, "H35");

        // Clearing D21 drops Dora Falk, which is why confirm expects three imported persons.
        box(importer, "D21").performClick();
        MainActivity after = confirm(importer, 3);
        // The list comes back ordered by start time, not in file order: Dahl 10:00:30, Ek
        // 10:01:00, Berg 10:02:00.
        assertEquals(List.of("Dahl", "Ek", "Berg"), familyNames(after));
        assertEquals("Spring Cup", after.getTitle().toString());
        assertEquals("OKL", ((Person) after.persons.get(0)).organisation);
        assertEquals("Start 1", ((Person) after.persons.get(0)).startName);
    }

    @Test
    public void csvFileIsImported() throws Exception {
        // The file mixes a // comment line, CRLF endings, an empty line, an empty card field, a
        // quoted name holding a comma and a row with no start group.
        File file = write("start list.csv", "// name,club,class,bib,start,card,start group\r\n"
                + "Anna Berg,OKL,H21,101,10:02:00,2012345,Start 1\r\n"
                + "\r\n"
                + "Bo Ek,IFK,H21,102,10:01:00,,Start 1\r\n"
                + "\"Dahl, Carl\",OKL,D21,103,10:00:30,,\r\n");
        MainActivity main = startMain(null);

        Activity importer = pickFile(main, file);
        assertEquals("se.tg3.importer.ActivityCsvImporter", importer.getClass().getName());
        waitForParse(importer);
        // The rows without a start group are listed under this string's label.
        box(importer, importer.getString(R.string.comma_separated_value));
        box(importer, "H21");

        box(importer, "D21").performClick();
        MainActivity after = confirm(importer, 2);
        // The whole CSV name column lands in familyName, and Bo Ek at 10:01:00 sorts before Anna
        // Berg at 10:02:00.
        assertEquals(List.of("Bo Ek", "Anna Berg"), familyNames(after));
        // A CSV carries no event name, so the title is the file name.
        assertEquals("start list.csv", after.getTitle().toString());
    }

    @Test
    public void fileTypeComesFromTheExtensionOrTheChooser() throws Exception {
        MainActivity main = startMain(null);
        // A .txt extension opens no importer: null comes back and the message names the file.
        assertNull(deliver(main, write("notes.txt", "x")));
        assertTrue(lastMessage(), lastMessage().endsWith("notes.txt"));

        // With no extension the type must be picked in a chooser, whose OK stays disabled until an
        // icon is chosen.
        assertNull(deliver(main, write("startlist", "x")));
        AlertDialog chooser = (AlertDialog) dialog();
        Button ok = chooser.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ok.isEnabled());
        chooser.findViewById(2131296919).performClick(); // the CSV icon
        assertTrue(ok.isEnabled());
        ok.performClick();
        // Idling the main looper runs the work queued by OK, so the started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("se.tg3.importer.ActivityCsvImporter", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Presses OK, checks the success dialog and returns to a main screen started as the dialog asks. */
    static MainActivity confirm(Activity importer, int count) throws Exception {
        // count is the number the success message must report; the test waits until that exact
        // message shows.
        button(importer, android.R.string.ok).performClick();
        waitFor(() -> lastMessage().equals(String.format(importer.getString(R.string.import_successful), count)));
        Dialog done = dialog();
        // Acknowledging the dialog must finish the importer and ask for MainActivity. The new
        // screen is started from that intent and must already hold persons.
        pressOk(done);
        assertTrue(importer.isFinishing());
        Intent next = shadowOf(importer).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = startMain(next);
        assertFalse(main.persons.isEmpty());
        return main;
    }

    static List<String> familyNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        // persons holds plain Objects, so each one is cast to Person.
        for (Object p : main.persons) {
            names.add(((Person) p).familyName);
        }
        return names;
    }
}
