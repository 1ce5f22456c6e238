/*
 * Connects a CardReaderSession to a CP21xx serial port opened on a USB device that a CardStation
 * answers behind, and feeds what the port reads into a CommitInput by hand, in chosen chunk sizes,
 * to check how frames are put back together. Each test then reads the session's lastMessage and
 * pending bytes, and the station's commands and acknowledgement count, to see what was dispatched
 * and answered. setUp plugs the station in, opens the port at 38400 baud, 8 data bits, 1 stop bit
 * and no parity, and only then gives the session its port.
 */
package app.timing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import app.listeners.CommitInput;

import cardstation.CardStation;

import com.hoho.android.usbserial.driver.Cp21xxSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import se.tg3.startlist.MainActivity;

/** CommitInput puts the reader's chunks back together into whole frames for the session. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CardFrameTest {
    private UsbDevice device;
    private CardStation station;
    private UsbSerialPort port;
    private CardReaderSession session;
    private CommitInput input;

    @Before
    public void setUp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the activity's person list with CardReadTest's polling helper before the
        // session is built on that activity.
        CardReadTest.waitFor("the list", () -> activity.persons != null);
        device = CardReadTest.usbDevice(activity, "/dev/bus/usb/001/009");
        // The station uses the same 38400 baud that the port is set to below.
        station = new CardStation(38400);
        CardStation.plugIn(device, station);
        port = new Cp21xxSerialDriver(device).getPorts().get(0);
        // openDevice succeeds because usbDevice registered the device with the shadow UsbManager
        // with permission granted.
        port.open(((UsbManager) activity.getSystemService(Context.USB_SERVICE)).openDevice(device));
        port.setParameters(38400, 8, 1, 0);
        session = new CardReaderSession(activity, device, activity.usbListener);
        // The session's writes reach the station through this port, which is how the station
        // records commands and acknowledgements.
        session.port = port;
        session.writeTimeout = 1000;
        input = new CommitInput(2, session);
    }

    @After
    public void tearDown() {
        CardStation.unplug(device);
    }

    /** Hands what the station sent to the listener in chunks of the given sizes, then the rest. */
    private void deliver(int... chunkSizes) throws Exception {
        // Reads with a 200 ms timeout each time; the given sizes cap the first reads, later reads
        // take at most 64 bytes, and a read of zero bytes ends the delivery. Sizes 2, 5, 5 give
        // pieces of at most 2, 5 and 5 bytes, then at most 64 at a time.
        for (int i = 0; ; i++) {
            byte[] chunk = new byte[i < chunkSizes.length ? chunkSizes[i] : 64];
            int length = port.read(chunk, 200);
            if (length == 0) {
                return;
            }
            // Only the bytes actually read are passed on.
            input.onNewData(Arrays.copyOf(chunk, length));
        }
    }

    @Test
    public void dataReplyAcrossThreePacketsIsOneFrame() throws Exception {
        // Ready, so the announcement makes the session ask for the card's data instead of
        // dispatching it at once.
        session.ready = true;
        station.present(7654321, true);
        // The announcement split inside its header, then the 137-byte reply in 64-byte packets.
        deliver(2, 5, 5);

        // The expected payload is the station's data reply with its framing removed.
        byte[] reply = SerialFrames.unframe(CardStation.dataReply(1, 0xEF, 7654321, true));
        assertEquals(7654321, session.lastMessage.cardId);
        assertArrayEquals(reply, session.lastMessage.data);
        assertEquals(0, session.lastMessage.validate());
        // The session asked for block 0 once, and acknowledged the data.
        assertEquals(1, station.commands().size());
        assertArrayEquals(new byte[]{(byte) 0xEF, 1, 0}, station.commands().get(0));
        assertEquals(1, station.acks());
        // No bytes are left over after the last frame.
        assertEquals(0, session.pending.length);
    }

    @Test
    public void twoFramesInOneChunkAndNoiseBeforeThem() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Three stray bytes before the first frame, which must be skipped.
        bytes.write(new byte[]{(byte) 0xFF, 0x15, 0x00});
        bytes.write(CardStation.announcement(1, 200300));
        bytes.write(CardStation.announcement(1, 821003));
        byte[] second = CardStation.announcement(1, 1234567);
        // Only the first four bytes of the third announcement, leaving a partial frame.
        bytes.write(second, 0, 4);
        input.onNewData(bytes.toByteArray());

        // Not ready: each announcement is dispatched at once, and acknowledged.
        assertEquals(821003, session.lastMessage.cardId);
        assertEquals(2, station.acks());
        // The four bytes of the partial frame wait in pending for the rest.
        assertEquals(4, session.pending.length);

        input.onNewData(Arrays.copyOfRange(second, 4, second.length));
        assertEquals(1234567, session.lastMessage.cardId);
        assertEquals(3, station.acks());
        // An announcement carries no card data.
        assertNull(session.lastMessage.data);
    }

    @Test
    public void frameWithABadChecksumIsDropped() throws Exception {
        byte[] frame = CardStation.announcement(1, 200300);
        // Changing one bit near the end of the frame makes its checksum fail.
        frame[frame.length - 2] ^= 1;
        input.onNewData(frame);
        // A dropped frame is neither dispatched nor acknowledged.
        assertNull(session.lastMessage);
        assertEquals(0, station.acks());
        // The next good frame still comes through.
        input.onNewData(CardStation.announcement(1, 200300));
        // The next good frame is parsed normally, as an ExtendedCardMessage.
        assertTrue(session.lastMessage instanceof ExtendedCardMessage);
        assertEquals(200300, session.lastMessage.cardId);
    }
}
