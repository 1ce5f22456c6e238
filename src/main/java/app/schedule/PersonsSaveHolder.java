package app.schedule;

import app.startlist.ui.ImportResultHandler;
import app.startlist.ui.UploadCallback;

import java.io.File;

import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

/**
 * Either the persons loader (app.task.DispatchRunnable kind 4 reads owner, task2.TaskRunnable
 * kind 1 hands the loaded list to handler's activity), or the callback that shares the written
 * report file.
 */
public final class PersonsSaveHolder implements UploadCallback {
    public final MainActivity owner;
    public int mode;
    public ImportResultHandler handler;
    public File file;

    public PersonsSaveHolder(MainActivity owner, int mode, ImportResultHandler handler) {
        this.owner = owner;
        this.mode = mode;
        this.handler = handler;
    }

    public PersonsSaveHolder(MainActivity owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onSuccess() {
        owner.shareReport(file, "", null, "");
    }

    @Override
    public void onError(String message) {
        owner.showMessage(0, R.drawable.ic_error, R.string.start_status, message, false);
    }
}
