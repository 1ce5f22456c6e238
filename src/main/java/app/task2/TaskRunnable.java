/*
 * Runs one job chosen by kind, casting target and payload to whatever that job needs. Kinds 2, 3
 * and 4 read a CSV start list, parse an XML start list, or write lines to a file, store the
 * outcome or an error code on their holder, and then post a DispatchRunnable carrying that holder
 * to the activity's UI thread, where results are reported. Kind 0 hands a Typeface to a
 * ThemeCallback, kind 1 wires up MainActivity once its person list arrives, and kinds 5 and 6 run
 * a command and then release its TaskOwner. Kind 7 notifies work listeners, kind 8 updates a
 * tracker, and any other kind delivers a result to listeners.
 */
package app.task2;

import app.data.CsvReader;
import app.exec.TaskOwner;
import app.importui.ActivityCsvHolder;
import app.importui.ActivityXmlHolder;
import app.importui.CsvUtil;
import app.importui.PersonGroup;
import kotlin.jvm.internal.Intrinsics;
import app.result.ResultListener;
import app.result.holder.ResultHolder;
import app.schedule.DialogState;
import app.schedule.FontResult;
import app.schedule.PersonsSaveHolder;
import app.schedule.StartListParser;
import app.schedule.WorkId;
import app.startlist.ui.ImportResultHandler;
import app.startlist.ui.MainMenuClickListener;
import app.startlist.ui.MultiClickListener;
import app.startlist.ui.StyledEntry;
import app.startlist.ui.TextChangeListener;
import app.task.DispatchRunnable;
import app.widget.ThemeCallback;
import app.work.Listener;
import app.work.ListenerRegistry;
import app.work.WorkInfo;
import app.work.state.WorkStateHolder;

import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import java.util.Objects;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

import se.tg3.importer.ActivityCsvImporter;
import se.tg3.importer.Event;
import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

public final class TaskRunnable implements Runnable {
    /**
     * kind fixes the types of target and payload, for example an ActivityCsvHolder and an
     * InputStream for kind 2; a mismatch fails with ClassCastException inside run.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        InputStream inputStream;
        switch (kind) {
            case 0:
                ((ThemeCallback) this.target).onTypefaceLoaded((Typeface) this.payload);
                return;
            case 1: {
                Serializable serializable = (Serializable) this.payload;
                PersonsSaveHolder loader = (PersonsSaveHolder) this.target;
                ImportResultHandler importResultHandler = loader.handler;
                MainActivity activity = importResultHandler.activity;
                // The payload becomes the activity's person list before any of the set-up below
                // reads it.
                activity.persons = (ArrayList) serializable;

                activity.findViewById(R.id.ListTab).setOnClickListener(new MainMenuClickListener(activity, 0));
                activity.findViewById(R.id.StatusTab).setOnClickListener(new MainMenuClickListener(activity, 1));
                activity.findViewById(R.id.InputTab).setOnClickListener(new MainMenuClickListener(activity, 2));
                // If either the event or the list is missing, both are replaced with an empty
                // Event and an empty list, so the steps below see no null.
                if (activity.event == null || activity.persons == null) {
                    activity.event = new Event();
                    activity.persons = new ArrayList<Person>(0);
                }
                activity.updateTitle();
                activity.configureUploadMode();

                activity.setupRecyclerView();
                // Cleared after setupRecyclerView, so the refresh itself does not leave the activity
                // marked as changed.
                activity.dataChanged = false;

                // Both calls run while holding activity.lock, as one step with respect to any
                // other code synchronized on that lock.
                synchronized (activity.lock) {
                    activity.updateListVisibility();
                    activity.rebuildIndexes();
                }

                // Schedules the first clock tick on a whole second: at millisecond 300 the delay
                // is 700 ms, but at 950 only 50 ms would remain, so the delay becomes 1050 ms and
                // the calendar moves one second ahead, keeping lastSecond the second that ends as
                // the tick fires.
                Calendar calendar = activity.getAdjustedCalendar();
                int millisecond = calendar.get(Calendar.MILLISECOND);
                int msNextSecond = 1000 - millisecond;
                if (msNextSecond < 100) {
                    msNextSecond = 2000 - millisecond;
                    calendar.add(Calendar.SECOND, 1);
                }
                activity.lastSecond = calendar.get(Calendar.SECOND);
                activity.handler.postDelayed(activity.clockTick, msNextSecond);

                FontResult font = new FontResult();
                font.matchers = new StyledEntry[] {
                        new StyledEntry(font, 4), new StyledEntry(font, 5), new StyledEntry(font, 1), new StyledEntry(font, 0),
                        new StyledEntry(font, 3), new StyledEntry(font, 6), new StyledEntry(font, 2)
                };
                font.settings = activity.settings;
                activity.searchFilter = font;
                activity.searchGroup = activity.findViewById(R.id.searchPanel);
                activity.matchCounter = activity.findViewById(R.id.matchesFound);
                activity.searchField = activity.findViewById(R.id.searchInput);
                activity.findViewById(R.id.prevSearch).setOnClickListener(new MainMenuClickListener(activity, 3));
                activity.findViewById(R.id.nextSearch).setOnClickListener(new MainMenuClickListener(activity, 4));
                activity.findViewById(R.id.clearSearch).setOnClickListener(new MainMenuClickListener(activity, 5));
                ImageView searchDropdown = activity.findViewById(R.id.searchDropdown);
                searchDropdown.setOnClickListener(new MultiClickListener(activity, 1, searchDropdown));
                activity.searchField.addTextChangedListener(new TextChangeListener(0, activity));
                break;
            }
            case 2: {
                inputStream = (InputStream) this.payload;
                ActivityCsvHolder holder = (ActivityCsvHolder) this.target;

                // On any failure below, holder.result is not assigned and resultCode carries the
                // reason.
                ArrayList<String[]> rows = new ArrayList<String[]>();
                parse: {
                    try {
                        final InputStreamReader reader = new InputStreamReader(inputStream);
                        String[] row;
                        final BufferedReader input = new BufferedReader(reader);
                        CsvReader csv = new CsvReader(5, input);
                        while ((row = csv.readRow()) != null) {
                            // Strip a BOM from the first column
                            if (!row[0].isEmpty() && row[0].charAt(0) == '\ufeff') {
                                row[0] = row[0].substring(1);
                            }
                            // Replace tabs, trim, and blank out columns holding a single " char
                            for (int col = 0; col < row.length; col++) {
                                String s = row[col].replace("\t", " ").trim();
                                if (s.equals("\"")) {
                                    s = "";
                                }
                                row[col] = s;
                            }

                            // Skip empty rows
                            if (row.length == 1 &&
                                    row[0].isEmpty()) {
                                continue;
                            }

                            // Skip comment lines starting with "//"
                            String first = row[0];
                            if (first.length() >= 2 && first.startsWith("//")) {
                                continue;
                            }

                            rows.add(row);
                        }
                    }
                    catch (IOException ignored) {
                        // A read error discards every row gathered so far and reports code 0.
                        holder.resultCode = 0;
                        holder.errorMessage = "";
                        break parse;
                    }

                    // Code 1 means the file held no usable rows.
                    if (rows.isEmpty()) {
                        holder.resultCode = 1;
                        holder.errorMessage = "";
                    }
                    else {
                        // Check for invalid format; the faulty field is marked with "???"
                        for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
                            String[] row = (String[]) iterator.next();
                            if (row.length != 7) {
                                holder.resultCode = 2;
                                holder.errorMessage = CsvUtil.formatRow(row);
                                break parse;
                            }
                            if (row[0].isEmpty()) {
                                row[0] = "???";
                                holder.resultCode = 3;
                                holder.errorMessage = CsvUtil.formatRow(row);
                                break parse;
                            }
                            if (row[1].isEmpty()) {
                                row[1] = "???";
                                holder.resultCode = 4;
                                holder.errorMessage = CsvUtil.formatRow(row);
                                break parse;
                            }
                            if (row[2].isEmpty()) {
                                row[2] = "???";
                                holder.resultCode = 5;
                                holder.errorMessage = CsvUtil.formatRow(row);
                                break parse;
                            }
                            if (!row[4].isEmpty() && !CsvUtil.datePattern.matcher(row[4]).matches()) {
                                row[4] = "???" + row[4] + "???";
                                holder.resultCode = 6;
                                holder.errorMessage = CsvUtil.formatRow(row);
                                break parse;
                            }
                        }

                        TreeSet<String> startNames = new TreeSet<String>();
                        TreeSet<String> classKeys = new TreeSet<String>();
                        HashMap<String, ArrayList<String>> classNames = new HashMap<String, ArrayList<String>>();
                        HashMap<String, ArrayList<Person>> persons = new HashMap<String, ArrayList<Person>>();
                        for (Iterator iterator = rows.iterator(); iterator.hasNext(); ){
                            String[] row = (String[]) iterator.next();
                            // An empty column 6 takes ActivityCsvImporter.importTitle as its
                            // group, written back so the row and the Person agree.
                            String group = row[6];
                            if (group.isEmpty()) {
                                group = ActivityCsvImporter.importTitle;
                                row[6] = group;
                            }
                            // The first row of each group creates that group's class list.
                            if (startNames.add(group)) {
                                classNames.put(group, new ArrayList<String>());
                            }
                            String className = row[2];
                            // Keyed by group and class, so a class in two groups is listed in each.
                            String key = group + '\n' + className;
                            // If not already added
                            if (classKeys.add(key)) {
                                Objects.requireNonNull(classNames.get(group)).add(className);
                                persons.put(key, new ArrayList<Person>());
                            }
                            // Columns 0 to 4 fill the third to seventh arguments, column 5 the
                            // ninth and the group the tenth; the first is null and the second and
                            // eighth are empty.
                            Person person = new Person(
                                    null, "", row[0],
                                    row[1], className,
                                    row[3], row[4],
                                    "", row[5], group);
                            // Cannot be null: the list was created on the first row with this
                            // class in this group.
                            Objects.requireNonNull(persons.get(key)).add(person);
                        }
                        // Output order is groups sorted by name. Within a group, classes follow
                        // the order they first appear in the file.
                        ArrayList<PersonGroup> personGroups = new ArrayList<PersonGroup>();
                        for (Iterator iterator = startNames.iterator(); iterator.hasNext(); ){
                            String group = (String) iterator.next();
                            for (Iterator classIterator = Objects.requireNonNull(classNames.get(group)).iterator(); classIterator.hasNext(); ){
                                String className = (String) classIterator.next();
                                List<Person> personList = persons.get(group + '\n' + className);
                                personGroups.add(new PersonGroup(className, group, personList));
                            }
                        }
                        // A blank Event goes with the groups; on success resultCode and
                        // errorMessage are not written here.
                        Event event = new Event();
                        holder.result = new DialogState(event, personGroups);
                    }
                }
                // Reached after success and after every break parse, so both results and errors
                // reach the UI thread through DispatchRunnable kind 5.
                DispatchRunnable uiTask = new DispatchRunnable(5, holder);
                holder.importer.runOnUiThread(uiTask);
                break;
            }
            case 3: {
                inputStream = (InputStream) this.payload;
                ActivityXmlHolder owner = (ActivityXmlHolder) this.target;
                // owner.result is assigned only when parse returns without an exception.
                try {
                    StartListParser parser = new StartListParser();
                    parser.holder = new ArrayList<>(); // parse() appends the ClassStart groups to holder
                    owner.result = parser.parse(inputStream);
                } catch (FileNotFoundException fnfe) {
                    // FileNotFoundException is a subclass of IOException, so its catch must come
                    // first to keep code 2 apart from code 1.
                    owner.errorCode = 2;
                } catch (IOException ex) {
                    owner.errorCode = 1;
                } catch (XmlPullParserException xppe) {
                    // Code 3 also records where the XML failed and the parser's message.
                    owner.errorCode = 3;
                    owner.lineNumber = xppe.getLineNumber();
                    owner.columnNumber = xppe.getColumnNumber();
                    owner.message = xppe.getMessage();
                }
                // Checked failures still reach the UI through DispatchRunnable kind 6; an
                // unchecked exception from the parser leaves run before this post.
                DispatchRunnable uiTask = new DispatchRunnable(6, owner);
                owner.activity.runOnUiThread(uiTask);
                break;
            }
            case 4: {
                ArrayList<String> lines = (ArrayList<String>) this.payload;
                FontResult report = (FontResult) this.target;

                File file = report.file;
                try {
                    // Failing to open the file lands in the same catch; try-with-resources closes
                    // the PrintWriter, and with it the FileWriter, even when writing fails.
                    final FileWriter fileWriter = new FileWriter(file);
                    try (PrintWriter outputWriter = new PrintWriter(fileWriter)) {
                        for (String text : lines) {
                            outputWriter.println(text);
                        }
                        // PrintWriter keeps write errors to itself, so a failed write is turned
                        // into the exception handled below.
                        if (outputWriter.checkError()) {
                            throw new IOException();
                        }
                    }

                } catch (IOException ioexc) {
                    // The IOException raised after checkError has no message, so it yields "I/O
                    // exception."; on success value is left untouched.
                    report.value = ioexc.getMessage() != null ? ioexc.getMessage() : "I/O exception.";
                }

                // Kind 9 carries the report back to its owner's UI thread whether or not the write
                // failed.
                DispatchRunnable uiTask = new DispatchRunnable(9, report);
                report.owner.runOnUiThread(uiTask);
                break;
            }
            case 5: {
                // Kind 5 keeps the command in target and the owner in payload, and kind 6 swaps
                // them; both null checks throw NullPointerException before the command runs.
                Runnable runnable = (Runnable) this.target;
                Intrinsics.checkNotNullParameter(runnable, "$command");
                TaskOwner taskOwner = (TaskOwner) this.payload;
                Intrinsics.checkNotNullParameter(taskOwner, "this$0");
                try {
                    runnable.run();
                }
                finally {
                    // release runs even when the command throws, and the exception still leaves
                    // run afterwards.
                    taskOwner.release();
                }
                break;
            }
            case 6: {
                Runnable runnable = (Runnable) this.payload;
                TaskOwner taskOwner = (TaskOwner) this.target;
                // getClass() throws NullPointerException for a null owner before the command runs.
                taskOwner.getClass();
                try {
                    runnable.run();
                }
                finally {
                    taskOwner.release();
                }
                break;
            }
            case 7:
                notifyListeners();
                break;
            case 8: {
                WorkInfo workInfo = (WorkInfo) this.payload;
                WorkStateHolder stateHolder = (WorkStateHolder) this.target;
                stateHolder.tracker.update(workInfo, 3);
                break;
            }
            default: {
                // Every kind not listed above ends here: target must be a List of ResultListener,
                // and each one, in list order, receives the same value from the ResultHolder
                // payload.
                Iterator it = ((List) this.target).iterator();
                while (it.hasNext()) {
                    ((ResultListener) it.next()).onResult(((ResultHolder) this.payload).value);
                }
                break;
            }
        }
    }

    /**
     * Calls each registered listener with workId and false while holding listenerRegistry.lock, so
     * the callbacks run inside the lock. size is read once, so a listener added during the loop is
     * not called on this pass.
     */
    private final void notifyListeners() {
        ListenerRegistry listenerRegistry = (ListenerRegistry) this.target;
        WorkId workId = (WorkId) this.payload;
        synchronized (listenerRegistry.lock) {
            ArrayList listeners = listenerRegistry.listeners;
            int size = listeners.size();
            int index = 0;
            while (index < size) {
                Object listener = listeners.get(index);
                index++;
                ((Listener) listener).onWorkChanged(workId, false);
            }
        }
    }
}
