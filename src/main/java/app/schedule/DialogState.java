package app.schedule;

import app.importui.BackgroundWork;
import app.importui.PersonGroup;
import app.startlist.ui.ServerSettings;

import java.util.ArrayList;

import se.tg3.importer.Event;
import se.tg3.startlist.MainActivity;

/**
 * Either the result of a start-list import (event and groups), or the state of the search-options
 * dialog (settings and the work that holds the search icon).
 */
public final class DialogState {
    // Import result
    public Event event;
    public ArrayList<PersonGroup> groups;

    // Search-options dialog
    public MainActivity activity;
    public ServerSettings settings;
    public BackgroundWork work;

    public DialogState(Event event, ArrayList<PersonGroup> groups) {
        this.event = event;
        this.groups = groups;
    }

    public DialogState(MainActivity activity, ServerSettings settings, BackgroundWork work) {
        this.activity = activity;
        this.settings = settings;
        this.work = work;
    }

    // Named only by library code merged into app.tasks.DispatchRunnable (a locked pending commit),
    // which nothing in the app reaches. It stands in for that library internal.
    public void commit() {
        throw new UnsupportedOperationException();
    }
}
