/*
 * Turns the app's persons into a start-status report, either as a YAML document or as readable
 * lines. Both builders work on the person returned by applyChange kind 5, not on the list element.
 * reported decides which of six items a person shows, and hasReport is true when any of them is
 * set, so persons without one are skipped. Both builders return null rather than an empty list, so
 * callers must handle null.
 */
package app.schedule;

import app.importui.TimeParser;
import app.tasks.SortComparator;

import java.util.ArrayList;
import java.util.Collections;

import se.tg3.importer.Event;
import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;

/**
 * Builds the start-status report: YAML lines for the file, or readable lines for the mail text.
 * flags choose what is reported, in the order of ServerSettings.FLAG_KEYS: ticked off, DNS, late
 * start (statuses 1, 2 and 3), new card, comment and new person.
 */
public final class PersonsExporter {
    public final MainActivity activity;
    /**
     * Indexed like the array that reported builds; a false entry hides that item for every person.
     */
    public final boolean[] flags;

    public PersonsExporter(MainActivity activity, boolean[] flags) {
        this.activity = activity;
        this.flags = flags;
    }

    /**
     * The YAML report, or null when no person has anything to report. Plain mode takes every
     * person with something to report; incremental mode only those whose changes were not reported
     * yet, and marks them requested (the upload's outcome completes or withdraws them).
     */
    public ArrayList<String> buildReport(Event event, ArrayList<Person> persons, boolean incremental) {
        ArrayList<String> lines = new ArrayList<>();
        for (Person person : persons) {
            // A null result skips the person as if nothing were to report.
            Person copy = (Person) person.applyChange(5, null, -1);
            if (copy == null || !hasReport(copy)) {
                continue;
            }
            if (incremental) {
                // Kind 6 is applied to the list element, and only to persons that already passed
                // hasReport, so persons with nothing to report are never marked. Its result
                // replaces the kind-5 copy for the lines below.
                copy = (Person) person.applyChange(6, null, -1);
                if (copy == null) {
                    continue;
                }
            }
            // Each entry is a YAML sequence item indented two spaces, with its keys indented four,
            // so it sits under the persons: key added below. Every value goes through quote, so
            // names with quotes or line breaks still parse.
            lines.add("  - id: " + quote(copy.id));
            lines.add("    name: " + quote(copy.getFullName()));
            lines.add("    class: " + quote(copy.className));
            lines.add("    club: " + quote(copy.organisation));
            lines.add("    bib: " + quote(copy.bibNumber));
            lines.add("    start: " + quote(copy.startTime));
            lines.add("    card: " + quote(copy.controlCard));
            boolean[] items = reported(copy);
            if (items[0]) {
                lines.add("    ticked_off: " + quote(copy.tickedOffTimestamp));
            }
            if (items[1]) {
                lines.add("    dns: " + quote(copy.dnsTimestamp));
            }
            if (items[2]) {
                lines.add("    late_start: " + quote(copy.lateStartTimestamp));
            }
            if (items[3]) {
                lines.add("    new_card: " + quote(copy.controlCardNew));
                lines.add("    new_card_time: " + quote(copy.newControlCardTimestamp));
            }
            if (items[4]) {
                lines.add("    comment: " + quote(copy.comment));
                lines.add("    comment_time: " + quote(copy.commentTimestamp));
            }
            if (items[5]) {
                lines.add("    new_person: " + quote(copy.newPersonTimestamp));
            }
        }
        // With no person reported, the event header is not built either.
        if (lines.isEmpty()) {
            return null;
        }
        ArrayList<String> report = new ArrayList<>();
        report.add("event:");
        report.add("  name: " + quote(event.name));
        report.add("  date: " + quote(event.date));
        report.add("  organiser: " + quote(event.organiser));
        // created is the local time of this call, with no zone offset.
        report.add("  created: " + quote(TimeParser.now()));
        report.add("persons:");
        report.addAll(lines);
        return report;
    }

    /**
     * One readable line per person with something to report, new cards first, then late starts,
     * DNS and comments (SortComparator mode 2); null when there is none.
     */
    public ArrayList<String> buildList(ArrayList<Person> persons) {
        ArrayList<Person> copies = new ArrayList<>();
        for (Person person : persons) {
            Person copy = (Person) person.applyChange(5, null, -1);
            if (copy != null && hasReport(copy)) {
                copies.add(copy);
            }
        }
        if (copies.isEmpty()) {
            return null;
        }
        Collections.sort(copies, new SortComparator(2));
        ArrayList<String> lines = new ArrayList<>();
        for (Person copy : copies) {
            StringBuilder line = new StringBuilder();
            // A missing start time prints as --:--:--. Each detail after the name is appended only
            // when it is non-empty.
            line.append(copy.startTime.isEmpty() ? "--:--:--" : copy.startTime).append(' ').append(copy.getFullName());
            if (!copy.organisation.isEmpty()) {
                line.append(", ").append(copy.organisation);
            }
            if (!copy.className.isEmpty()) {
                line.append(", ").append(copy.className);
            }
            if (!copy.bibNumber.isEmpty()) {
                line.append(", bib ").append(copy.bibNumber);
            }
            if (!copy.controlCard.isEmpty()) {
                line.append(", card ").append(copy.controlCard);
            }
            line.append(':');
            boolean[] items = reported(copy);
            // Parts follow the sort's priority, not FLAG_KEYS order, and each ends with a
            // semicolon.
            if (items[3]) {
                line.append(" new card ").append(copy.controlCardNew).append(" (").append(time(copy.newControlCardTimestamp)).append(");");
            }
            if (items[2]) {
                line.append(" late start ").append(time(copy.lateStartTimestamp)).append(';');
            }
            if (items[1]) {
                line.append(" DNS ").append(time(copy.dnsTimestamp)).append(';');
            }
            if (items[0]) {
                line.append(" ticked off ").append(time(copy.tickedOffTimestamp)).append(';');
            }
            if (items[4]) {
                line.append(" comment \"").append(copy.comment).append("\" (").append(time(copy.commentTimestamp)).append(");");
            }
            if (items[5]) {
                line.append(" new person (").append(time(copy.newPersonTimestamp)).append(");");
            }
            // hasReport guaranteed at least one part, so the last character is a semicolon and is
            // dropped here. For example, "10:00:00 Ann Lee, card 123: late start 10:02:33;" ends
            // as "...late start 10:02:33".
            line.setLength(line.length() - 1);
            lines.add(line.toString());
        }
        return lines;
    }

    /** What the person has to report, masked by the flags. */
    public boolean[] reported(Person person) {
        int status = person.getStatus();
        // Items 0 to 2 come from the single status value, so at most one of them is true.
        boolean[] items = {status == 1, status == 2, status == 3, !person.controlCardNew.isEmpty(),
                !person.comment.isEmpty(), person.newPersonTimestamp != null && !person.newPersonTimestamp.isEmpty()};
        for (int i = 0; i < items.length; i++) {
            // A flags array shorter than six leaves the missing items false instead of indexing
            // past its end.
            items[i] &= i < flags.length && flags[i];
        }
        return items;
    }

    public boolean hasReport(Person person) {
        for (boolean item : reported(person)) {
            if (item) {
                return true;
            }
        }
        return false;
    }

    /** The time of a "yyyy-MM-ddTHH:mm:ss" timestamp. */
    private static String time(String timestamp) {
        // Without a 'T', indexOf gives -1 and the whole text is returned; "2024-05-01T10:02:33"
        // gives "10:02:33".
        return timestamp.substring(timestamp.indexOf('T') + 1);
    }

    /** A YAML double-quoted scalar; backslash, quote and control characters are escaped. */
    public static String quote(String value) {
        StringBuilder sb = new StringBuilder("\"");
        // A null value yields two quote characters, an empty scalar.
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c == '\n') {
                    sb.append("\\n");
                } else if (c == '\t') {
                    sb.append("\\t");
                } else if (c < 0x20 || (c >= 0x7f && c <= 0x9f) || c == '\u2028' || c == '\u2029' || c == '\ufeff') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.append('"').toString();
    }
}
