package app.startlist.ui;

/* Defines "on error" callback */

public interface ErrorCallback
{
    /**
     * The meaning of each error code is set by the caller that raises it.
     */
    void onError(int errorCode);
}
