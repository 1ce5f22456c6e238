package app.startlist.ui;

import android.widget.Button;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * One holder for three uses, each with its own kind of view: the field a VisibilityToggle shows
 * or hides, the OK button (in a one-element array) that a choice enables, or the upload task
 * whose log receives the HTTP log lines.
 */
public final class FieldHolder implements ErrorCallback, HttpLoggingInterceptor.Logger {
    public final Object view;

    public FieldHolder(Object view) {
        this.view = view;
    }

    @Override
    public void onError(int index) {
        ((Button[]) view)[0].setEnabled(true);
    }

    @Override
    public void log(String message) {
        ((TransferTask) view).log(message);
    }
}
