/*
 * Applies a connection result. In mode 0 it shows the reader icon and, when connected, starts
 * serial reading for the activity's card reader session before switching the icon to its connected
 * image. Any other mode hands the result to an import task's view.
 */
package app.timing;

import app.listeners.CommitInput;
import app.schedule.ImportTask;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

/**
 * Updates the connection icon and starts the serial I/O once connected (mode 0),
 * or passes the connection state on to the import screen.
 */
public final class ConnectRunnable implements Runnable {
    public final Object target;
    public final boolean connected;
    public final int mode;

    public ConnectRunnable(Object target, boolean connected, int mode) {
        this.mode = mode;
        this.target = target;
        this.connected = connected;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 ->
            {
                // Only the activity is taken from target; the session and port used below come
                // from activity.cardReaderSession.
                MainActivity activity = ((CardReaderSession) target).callback.activity;
                activity.usbReaderIcon.setVisibility(View.VISIBLE);
                int iconId;
                if (connected) {
                    CardReaderSession session = activity.cardReaderSession;
                    // The manager reads from session.port and hands input to a CommitInput
                    // listener built around the session; reading begins only once start() runs.
                    SerialInputOutputManager manager = new SerialInputOutputManager(session.port, new CommitInput(2, session));
                    session.ioManager = manager;
                    manager.start();

                    iconId = R.drawable.ic_usb_connected;
                } else {
                    iconId = R.drawable.ic_usb_not_connected;
                }

                Drawable icon = ContextCompat.getDrawable(activity, iconId);
                activity.usbReaderIcon.setImageDrawable(icon);
            }
            // Every mode other than 0 casts target to ImportTask.
            default -> ((ImportTask) target).view.showResult(connected);
        }
    }
}
