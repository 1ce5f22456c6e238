package app.importui;

/**
 * Receives the outcome of a background save of the start list: true when the file was written.
 */
public interface ImportResultListener {
    void showResult(boolean ok);
}
