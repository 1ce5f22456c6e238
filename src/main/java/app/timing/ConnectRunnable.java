package app.timing;

import app.importui.ImportScreen;
import app.listeners.CommitInput;
import app.schedule.ImportTask;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import se.tg3.startlist.MainActivity;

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
                // Mode 0 expects target to be a CardReaderSession, and other modes expect an
                // ImportTask.
                MainActivity activity = ((CardReaderSession) target).callback.activity;
                activity.actionIcon.setVisibility(View.VISIBLE);
                int iconId;
                if (connected) {
                    CardReaderSession session = activity.usbConnectTask;
                    N0.d_2 manager = new N0.d_2(session.port, new CommitInput(2, session));
                    session.ioManager = manager;
                    AtomicReference state = manager.f;
                    N0.c_2 stopped = N0.c_2.STOPPED;
                    N0.c_2 starting = N0.c_2.STARTING;

                    // This moves STOPPED to STARTING. Any other current state throws, so the
                    // manager cannot be started twice.
                    while (!state.compareAndSet(stopped, starting)) {
                        if (state.get() != stopped) {
                            throw new IllegalStateException("already started");
                        }
                    }

                    // There are two counts, one per thread started below.
                    manager.g = new CountDownLatch(2);
                    (new Thread(new N0.b_2(manager, 0), N0.d_2.class.getSimpleName() + "_read")).start();
                    (new Thread(new N0.b_2(manager, 1), N0.d_2.class.getSimpleName() + "_write")).start();

                    try {
                        // This blocks the thread until the count reaches zero, and RUNNING is set
                        // only after that.
                        manager.g.await();
                        state.set(N0.c_2.RUNNING);
                    } catch (InterruptedException e) {
                        // On interrupt the state stays STARTING and the interrupt flag is
                        // restored.
                        Thread.currentThread().interrupt();
                    }

                    iconId = 2131230906;
                } else {
                    iconId = 2131230908;
                }

                Drawable icon = z1.d_2.l(activity, iconId);
                activity.actionIcon.setImageDrawable(icon);
            }
            // Arrow cases don't fall through, so mode 0 never reaches this.
            default -> ((ImportScreen) (((ImportTask) target).view)).update(connected);
        }
    }
}
