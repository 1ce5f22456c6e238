package app.listeners;

import android.view.View;
import app.timing.CardReaderSession;
import app.timing.FrameState;

import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.util.Arrays;

import se.tg3.startlist.MainActivity;

/**
 * The card reader's serial listener (kind 2, the only kind built). The port delivers the reader's
 * bytes in chunks of at most one USB packet (64 bytes), so a card-data reply comes in several
 * chunks, and a chunk may end one frame and start the next. The bytes are collected in
 * session.pending until a whole frame (02 CMD LEN DATA CRC CRC 03, LEN + 6 bytes) is there, and
 * each whole frame goes to session.onData. Bytes before an STX are skipped.
 */
public final class CommitInput implements SerialInputOutputManager.Listener {
    public final int kind;
    public final CardReaderSession session;

    public CommitInput(int kind, CardReaderSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void onNewData(byte[] data) {
        for (byte b : data) {
            // Read anew for each byte: onData starts a fresh FrameState when it asks for card data.
            FrameState frame = session.pending;
            if (frame == null) {
                frame = session.pending = new FrameState();
            }
            if (frame.length == 0) {
                if (b != 2) {
                    continue;
                }
                // The longest frame: LEN 255 plus six bytes around the data.
                frame.buffer = new byte[261];
            }
            frame.buffer[frame.length++] = b;
            if (frame.length >= 3 && frame.length == (frame.buffer[2] & 255) + 6) {
                byte[] whole = Arrays.copyOf(frame.buffer, frame.length);
                session.pending = new FrameState();
                session.onData(whole);
            }
        }
    }

    /**
     * The port failed (for example, the reader was pulled out): the reader icon is hidden (4 is
     * INVISIBLE), as a detach hides it, and the session stops its reader and closes the port.
     */
    @Override
    public final void onRunError(Exception e) {
        MainActivity activity = session.activity;
        activity.runOnUiThread(() -> activity.usbReaderIcon.setVisibility(View.INVISIBLE));
        session.close();
    }
}
