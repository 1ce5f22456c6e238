/*
 * Drives a USB card reader. Each received frame is unframed and CRC-checked, and its command byte
 * decides the next step. A card-detect frame puts a new message in lastMessage; when ready is set,
 * a request frame is written and state becomes 1, and the reader's data reply attaches its body to
 * lastMessage before dispatch. When ready is clear, the message is dispatched at once with no
 * data.
 */
package app.timing;

import app.startlist.ui.ActivityHolder;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;

import se.tg3.startlist.MainActivity;

/**
 * Card-reader session: parses framed card messages (onData), writes query frames
 * and ACKs, and posts validation results to the UI thread (dispatchResult).
 */
public final class CardReaderSession {
    public static final byte[] INIT_COMMAND = new byte[]{-16, 1, 77};
    /**
     * BAUD_RATES and TIMEOUTS_MS are paired by index, with six entries each.
     */
    public static final int[] BAUD_RATES = new int[]{38400, 4800, 38400, 4800, 38400, 4800};
    public static final int[] TIMEOUTS_MS = new int[]{1000, 1000, 3000, 3000, 5000, 5000};
    public final MainActivity activity;
    public final UsbDevice device;
    public final ActivityHolder callback;
    public final UsbManager usbManager;
    public UsbSerialPort port;
    public SerialInputOutputManager ioManager;
    public int state = 0;
    public int writeTimeout;
    public boolean ready;
    public FrameState pending;
    public Message lastMessage;

    public CardReaderSession(MainActivity activity, UsbDevice device, ActivityHolder callback) {
        this.activity = activity;
        this.device = device;
        this.callback = callback;
        this.usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Handles one received frame.
     */
    public final void onData(byte[] data) {
        byte[] body = SerialFrames.unframe(data);
        // Frames that fail the length, marker or CRC checks are dropped silently.
        if (body != null) {
            switch (body[0]) {
                case -27 -> {
                    // Body byte 0 is the command and byte 1 the length; here byte 5 picks the
                    // series offset and bytes 6 and 7 form the number.
                    lastMessage = new ExtendedCardMessage(body[5], body[6], body[7]);
                    if (ready) {
                        byte[] frame = SerialFrames.buildFrame(((ExtendedCardMessage) lastMessage).header);
                        try {
                            port.write(frame, writeTimeout);
                            pending = new FrameState();
                            // If the write throws, pending and state stay unchanged and nothing is
                            // dispatched for this card.
                            state = 1;
                        } catch (IOException ignored) {
                        }
                    } else {
                        dispatchResult(lastMessage);
                    }
                }

                case -26, -24 -> {
                    // Byte 4 picks the layout, and bytes 5 to 7 form the 24-bit card number.
                    lastMessage = new CardMessage(body[4], body[5], body[6], body[7]);
                    if (ready) {
                        byte[] frame = SerialFrames.buildFrame(((CardMessage) lastMessage).prefix);
                        try {
                            port.write(frame, writeTimeout);
                            pending = new FrameState();
                            state = 1;
                        } catch (IOException ignored) {
                        }
                    } else {
                        dispatchResult(lastMessage);
                    }
                }

                // Data replies attach to whatever lastMessage holds, so a detect frame must have
                // arrived first.
                case -79, -31, -17 -> {
                    lastMessage.data = body;
                    dispatchResult(lastMessage);
                }
            }

        }
    }

    /**
     * Validates the message, posts the result to the UI thread, then acknowledges to the reader.
     */
    public final void dispatchResult(Message message) {
        int result = message.validate();
        UiRunnable resultTask = new UiRunnable(this, message, result);
        this.activity.runOnUiThread(resultTask);
        // The acknowledgement is two raw bytes written without buildFrame, and it is sent whatever
        // the validation result.
        byte[] ack = new byte[]{-1, 6};

        try {
            port.write(ack, writeTimeout);
        } catch (IOException ignored) {
        }
    }

    public final void close() {
        SerialInputOutputManager manager = this.ioManager;
        if (manager != null) {
            // Detaching the listener before stop() leaves the manager no listener to pass further
            // reads to.
            synchronized (manager) {
                manager.setListener(null);
            }

            this.ioManager.stop();
        }

        this.ioManager = null;

        try {
            UsbSerialPort port = this.port;
            // The field is cleared only if close() throws; a normal close returns with the field
            // still set.
            if (port != null) {
                port.close();
                return;
            }
        } catch (IOException e) {
            this.port = null;
        }
    }
}
