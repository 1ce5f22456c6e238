package app.schedule;

import android.view.View;

import app.startlist.ui.PersonActionListener;
import app.startlist.ui.PersonAdapter;
import app.startlist.ui.ServerSettings;
import app.startlist.ui.StyledEntry;
import app.startlist.ui.UploadCallback;

import java.io.File;
import java.util.ArrayList;

import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;

/**
 * One class for three jobs, each using its own fields:
 * the search filter (settings, query, person, matchers and {@link #matches}),
 * the report writer that task2.TaskRunnable kind 4 fills (owner, file, value, callback),
 * and the candidate selection of the unknown-card dialog (persons, selection, adapter, view).
 */
public final class FontResult implements PersonActionListener {
    // Search filter
    public ServerSettings settings;
    public String query;
    public Person person;
    public StyledEntry[] matchers;

    // Report writer: value stays null on success and holds the error text on failure.
    public MainActivity owner;
    public File file;
    public String value;
    public UploadCallback callback;

    // Candidate selection: selection[0] is the chosen position, -1 while none is chosen.
    public ArrayList persons;
    public int[] selection;
    public PersonAdapter adapter;
    public View view;

    public FontResult() {
    }

    public FontResult(MainActivity owner, File file, UploadCallback callback) {
        this.owner = owner;
        this.file = file;
        this.callback = callback;
    }

    /**
     * Match methods of the search options: 0 equals, 1 starts with, 2 contains, 3 ends with. The
     * value is compared trimmed and lower-cased, as the query is.
     */
    public static boolean matches(FontResult filter, String value, int method) {
        if (value == null) {
            return false;
        }
        String text = value.trim().toLowerCase();
        String query = filter.query;
        switch (method) {
            case 0:
                return text.equals(query);
            case 1:
                return text.startsWith(query);
            case 3:
                return text.endsWith(query);
            default:
                return text.contains(query);
        }
    }

    /**
     * A tap on a candidate marks it as the single-candidate preset does, unmarks the others and
     * enables confirm.
     */
    @Override
    public void onRowClick(Person person, int position) {
        for (int i = 0; i < persons.size(); i++) {
            ((Person) persons.get(i)).setExcluded(i == position);
        }
        selection[0] = position;
        adapter.notifyDataSetChanged();
        view.setEnabled(true);
    }

    /** The read-only candidate list has no row button. */
    @Override
    public void onEditClick(Person person, int position) {
    }

    // Named only by library code merged into app.executor.MainThreadExecutor, which nothing in the
    // app reaches. It stands in for that library internal (a main-thread Handler).
    public Object handler;
}
