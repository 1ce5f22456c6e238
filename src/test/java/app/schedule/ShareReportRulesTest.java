/*
 * Builds seven persons, six with one kind of recorded change each and one with none, and checks
 * what PersonsExporter puts into the YAML report and into the plain list for six-element flag
 * arrays. The flag order is ticked off, DNS, late start, new card, comment, new person, as the
 * keys array shows. Changes go through applyChange: kind 2 with a status, 3 with a new card, 4
 * with a comment and 9 for a new person, while 7 and 8 settle or withdraw incremental requests
 * after an upload. Incremental reports list only changes not yet requested, plain reports list
 * every change.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import se.tg3.importer.Event;
import se.tg3.importer.Person;

/** What goes into the start-status report and the mail list, per report-content flag. */
public class ShareReportRulesTest {
    /**
     * All six report-content flags on.
     */
    private static final boolean[] ALL = {true, true, true, true, true, true};

    /**
     * The other fields follow the id: bib "1"+id, start 10:0<id>:00 and card "50"+id, so id "4"
     * gives bib 14, start 10:04:00 and card 504, as the list test expects.
     */
    private static Person person(String id, String family) {
        return new Person(id, "Anna", family, "OK Linné", "H21", "1" + id, "10:0" + id + ":00", "", "50" + id, "Start 1");
    }

    /** ticked off, DNS, late start, new card, comment, new person, and one with nothing. */
    private static ArrayList<Person> persons() {
        Person ticked = person("1", "Ticked");
        // Kind 2 takes its status from the third argument: 1 for Ticked, 2 for Dns and 3 for Late.
        ticked.applyChange(2, null, 1);
        Person dns = person("2", "Dns");
        dns.applyChange(2, null, 2);
        Person late = person("3", "Late");
        late.applyChange(2, null, 3);
        Person card = person("4", "Card");
        // Kind 3 carries the new card number as its text.
        card.applyChange(3, "777", -1);
        Person comment = person("5", "Comment");
        // The quotes test escaping: the YAML report escapes them, the plain list keeps them as
        // they are.
        comment.applyChange(4, "Sick \"today\"", -1);
        Person added = person("6", "Added");
        added.applyChange(9, null, -1);
        return new ArrayList<>(Arrays.asList(ticked, dns, late, card, comment, added, person("7", "Nothing")));
    }

    private static String report(boolean[] flags, ArrayList<Person> persons, boolean incremental) {
        // buildReport can return null when nothing qualifies; that null is passed on instead of
        // being joined.
        ArrayList<String> lines = new PersonsExporter(null, flags).buildReport(new Event("Cup", "2024-05-01", "OK"), persons, incremental);
        return lines == null ? null : String.join("\n", lines);
    }

    @Test
    public void allFlagsReportEveryPersonWithAChangeAndItsTimestamp() {
        ArrayList<Person> persons = persons();
        String yaml = report(ALL, persons, false);
        // The report opens with the event block, all values quoted.
        assertTrue(yaml.startsWith("event:\n  name: \"Cup\"\n  date: \"2024-05-01\"\n  organiser: \"OK\"\n"));
        assertTrue(yaml.contains("\npersons:\n  - id: \"1\"\n    name: \"Anna Ticked\"\n    class: \"H21\"\n    club: \"OK Linné\"\n    bib: \"11\"\n    start: \"10:01:00\"\n    card: \"501\"\n    ticked_off: \""
                + persons.get(0).tickedOffTimestamp + "\""));
        assertTrue(yaml.contains("    dns: \"" + persons.get(1).dnsTimestamp + "\""));
        assertTrue(yaml.contains("    late_start: \"" + persons.get(2).lateStartTimestamp + "\""));
        assertTrue(yaml.contains("    new_card: \"777\"\n    new_card_time: \"" + persons.get(3).newControlCardTimestamp + "\""));
        assertTrue(yaml.contains("    comment: \"Sick \\\"today\\\"\""));
        assertTrue(yaml.contains("    new_person: \"" + persons.get(5).newPersonTimestamp + "\""));
        assertFalse(yaml.contains("Nothing"));
        // Counting the "  - id:" separators gives the number of persons listed: six, since the
        // seventh has no change.
        assertEquals(6, yaml.split("  - id:").length - 1);
    }

    @Test
    public void eachFlagAloneTakesOnlyItsChange() {
        // Keys in flag order, so flags[k] alone must produce keys[k] and no other key.
        String[] keys = {"ticked_off:", "dns:", "late_start:", "new_card:", "comment:", "new_person:"};
        for (int flag = 0; flag < 6; flag++) {
            boolean[] flags = new boolean[6];
            flags[flag] = true;
            String yaml = report(flags, persons(), false);
            // Each flag alone selects the one person with that change.
            assertEquals("flag " + flag, 1, yaml.split("  - id:").length - 1);
            for (int k = 0; k < 6; k++) {
                assertEquals("flag " + flag + " key " + keys[k], k == flag, yaml.contains(keys[k]));
            }
        }
        // With no flag set, both builders return null rather than an empty result.
        assertNull(report(new boolean[6], persons(), false));
        assertNull(new PersonsExporter(null, new boolean[6]).buildList(persons()));
    }

    @Test
    public void nothingToReportGivesNull() {
        // Persons without any change.
        ArrayList<Person> persons = new ArrayList<>(Arrays.asList(person("1", "A"), person("2", "B")));
        assertNull(report(ALL, persons, false));
        assertNull(report(ALL, persons, true));
        assertNull(new PersonsExporter(null, ALL).buildList(persons));
    }

    @Test
    public void listPutsNewCardsFirstThenLateStartsDnsAndComments() {
        ArrayList<String> lines = new PersonsExporter(null, ALL).buildList(persons());
        // Six lines, one per changed person; the first four are checked for order: new card, late
        // start, DNS, comment.
        assertEquals(6, lines.size());
        // A list line holds start time, name, club, class, bib and card, then what changed.
        assertTrue(lines.get(0), lines.get(0).startsWith("10:04:00 Anna Card, OK Linné, H21, bib 14, card 504: new card 777"));
        assertTrue(lines.get(1).contains("Anna Late") && lines.get(1).contains("late start"));
        assertTrue(lines.get(2).contains("Anna Dns") && lines.get(2).contains("DNS"));
        // Unlike the report, the list keeps the inner quotes unescaped.
        assertTrue(lines.get(3).contains("Anna Comment") && lines.get(3).contains("comment \"Sick \"today\"\""));
    }

    @Test
    public void incrementalReportsOnlyWhatWasNotReportedYet() {
        ArrayList<Person> persons = persons();
        // No change has been requested yet, so the first incremental report takes all six.
        String first = report(ALL, persons, true);
        assertEquals(6, first.split("  - id:").length - 1);
        // The upload succeeded: the requests are complete and nothing is left.
        for (Person p : persons) {
            p.applyChange(7, null, -1);
        }
        assertNull(report(ALL, persons, true));
        // A new change brings that person back, alone.
        persons.get(6).applyChange(2, null, 2);
        String second = report(ALL, persons, true);
        assertEquals(1, second.split("  - id:").length - 1);
        assertTrue(second.contains("Anna Nothing"));
        // The upload failed: the request is withdrawn and sent again next time.
        for (Person p : persons) {
            p.applyChange(8, null, -1);
        }
        String third = report(ALL, persons, true);
        // Compared from "persons:" on, so after the withdrawal the persons part must repeat
        // exactly.
        assertEquals(second.substring(second.indexOf("persons:")), third.substring(third.indexOf("persons:")));
        // Plain reports still hold every change.
        assertEquals(7, report(ALL, persons, false).split("  - id:").length - 1);
    }

    @Test
    public void incrementalLeavesChangesOutsideTheFlagsUnrequested() {
        ArrayList<Person> persons = persons();
        // With only the DNS flag, only the DNS change is requested; the other changes must stay
        // unrequested.
        boolean[] onlyDns = {false, true, false, false, false, false};
        assertEquals(1, report(onlyDns, persons, true).split("  - id:").length - 1);
        // Turning the comment flag on later still reports the comment.
        boolean[] comments = {false, false, false, false, true, false};
        assertTrue(report(comments, persons, true).contains("Anna Comment"));
    }
}
