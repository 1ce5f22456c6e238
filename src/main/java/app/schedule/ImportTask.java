package app.schedule;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.importui.ImportResultListener;
import app.startlist.ui.UploadCallback;

import java.io.File;
import java.util.List;

import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

/**
 * One class for three jobs: saving the persons (app.task.DispatchRunnable kind 7 writes persons
 * and tells view the result), sharing a written report file together with the list lines
 * (context, localFile, persons), and the four-slot help of the directory/file setting, where a
 * slot's button shows or hides its text.
 */
public final class ImportTask implements UploadCallback {
    // Persons saver; persons also holds the list lines of the share job.
    public Activity activity;
    public List persons;
    public ImportResultListener view;

    // Share job
    public MainActivity context;
    public File localFile;

    // Four-slot selector
    public TextView[] labels;
    public Button[] buttons;
    public boolean[] states;

    public ImportTask() {
    }

    public ImportTask(Activity activity, List persons, ImportResultListener view) {
        this.activity = activity;
        this.persons = persons;
        this.view = view;
    }

    @Override
    public void onSuccess() {
        context.shareReport(localFile, "", (java.util.ArrayList) persons, "");
    }

    @Override
    public void onError(String message) {
        context.showMessage(0, R.drawable.ic_error, R.string.start_status, message, false);
    }

    /** Shows the slot's text, or hides it when it is shown already. */
    public void select(int slot) {
        states[slot] = !states[slot];
        show(slot);
    }

    public void deselect(int slot) {
        states[slot] = false;
        show(slot);
    }

    private void show(int slot) {
        labels[slot].setVisibility(states[slot] ? View.VISIBLE : View.GONE);
        buttons[slot].setSelected(states[slot]);
    }
}
