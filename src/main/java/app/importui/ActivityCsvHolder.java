package app.importui;

import app.schedule.DialogState;
import app.schedule.StartListParser;

import se.tg3.importer.ActivityCsvImporter;

/**
 * The outcome of a CSV parse, handed from the worker thread to the importer's UI thread. views
 * holds the importer (lock) and its progress bar (holder). result is null on failure; resultCode
 * and errorMessage then tell why.
 */
public final class ActivityCsvHolder {
    public final ActivityCsvImporter importer;
    public final StartListParser views;
    public int resultCode;
    public String errorMessage;
    public DialogState result;

    public ActivityCsvHolder(ActivityCsvImporter importer, StartListParser views) {
        this.importer = importer;
        this.views = views;
    }
}
