package app.importui;

import app.schedule.DialogState;
import app.schedule.XmlViews;

import se.tg3.importer.ActivityXmlImporter;

/**
 * The outcome of an XML parse, handed from the worker thread to the importer's UI thread. result
 * is null on failure; errorCode is then 1 (read error), 2 (file not found) or 3 (XML syntax error,
 * with lineNumber, columnNumber and message).
 */
public final class ActivityXmlHolder {
    public final ActivityXmlImporter activity;
    public final XmlViews views;
    public DialogState result;
    public int errorCode;
    public int lineNumber;
    public int columnNumber;
    public String message;

    public ActivityXmlHolder(ActivityXmlImporter activity, XmlViews views) {
        this.activity = activity;
        this.views = views;
    }
}
