/*
 * Runs MainActivity against a USB device registered with the shadow UsbManager, with a CardStation
 * plugged in behind it, and checks what presented cards do to persons: a tick-off, the refusal of
 * a card that is not cleared, and an unknown card given to a chosen candidate. Each test saves an
 * event and persons, starts the activity as if the system had sent USB_DEVICE_ATTACHED for the
 * device, and polls the main looper until the reader icon, a status or a dialog shows the result.
 * Start times come from the current clock, and the time adjustment preference is set to 0 so they
 * stay as written. usbDevice and waitFor are also used by CardFrameTest.
 */
package app.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.schedule.FontResult;
import app.startlist.ui.PersonAdapter;
import app.startlist.ui.UsbDetachReceiver;
import app.util.FileStore;

import cardstation.CardStation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import se.tg3.importer.Event;
import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;

/** Card reads through MainActivity, with a stand-in station plugged in behind the USB device. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CardReadTest {
    /**
     * Compared with the resource id that the reader icon's drawable was created from.
     */
    static final int CONNECTED = 2131230906, FAILED = 2131230908;

    private Application app;
    private UsbDevice device;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        device = usbDevice(app, "/dev/bus/usb/001/007");
        // Written with commit, so the values are stored before any activity is built.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putInt("TIME_ADJUSTMENT_SEC", 0).putInt("DO_NOT_SHOW_AGAIN", 1).commit();
    }

    @After
    public void tearDown() {
        // Only tests that started the activity have a controller to shut down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (device != null) {
            // Runs after every test, including those that never plugged a station in.
            CardStation.unplug(device);
        }
    }

    /** A CP210x device as the system lists it (openDevice works for it). */
    static UsbDevice usbDevice(Context context, String name) {
        // Vendor and product ids of a CP2102, no configurations, serial "1".
        UsbDevice device = new UsbDevice.Builder(name, 0x10C4, 0xEA60, 0, 0, 0, "Silicon Labs", "CP2102",
                "1.00", new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** Runs the main looper until the condition holds; the reader works on its own threads. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Same scheme as ImportTestBase.waitFor, with a 10 second limit and what is awaited in the
        // failure message; an interrupt becomes an AssertionError, since this method declares no
        // checked exception.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A person starting secondsFromNow from now, on the clock (no adjustment). */
    static Person person(String id, String family, int secondsFromNow, String card) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.SECOND, secondsFromNow);
        int h = time.get(Calendar.HOUR_OF_DAY), m = time.get(Calendar.MINUTE), s = time.get(Calendar.SECOND);
        Person person = new Person(id, "Eva", family, "OK Linné", "D21", id,
                String.format("%02d:%02d:%02d", h, m, s), "", card, "Start 1");
        // The start time is kept both as HH:mm:ss text and as seconds of the day; 10:05:30 gives
        // 36000 + 300 + 30 = 36330.
        person.startTimeSec = h * 3600 + m * 60 + s;
        return person;
    }

    /** Saves the list, then the system starts MainActivity with USB_DEVICE_ATTACHED for the device. */
    private void attach(Person... persons) {
        FileStore.save(app, new Event("Cup", "2024-05-01", "OK"), "event.dat");
        // Both files are saved before the activity is built, so its load finds this list.
        FileStore.save(app, new ArrayList<>(Arrays.asList(persons)), "persons.dat");
        Intent intent = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .setClass(app, MainActivity.class).putExtra(UsbManager.EXTRA_DEVICE, device);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Ready once the persons are loaded and the card index holds one entry per person, which
        // needs each person to have a different card.
        waitFor("the list", () -> activity.persons != null && activity.cardIndex.size() == persons.length);
    }

    private int icon() {
        // 0 when the icon is hidden or has no drawable, otherwise the resource id its drawable
        // came from, for comparison with CONNECTED and FAILED.
        return activity.usbReaderIcon.getVisibility() == View.VISIBLE && activity.usbReaderIcon.getDrawable() != null
                ? shadowOf(activity.usbReaderIcon.getDrawable()).getCreatedFromResId() : 0;
    }

    private Person named(String family) {
        // Searches the activity's current list, so the test sees the objects the activity changed;
        // it fails naming the family when no one matches.
        for (Object person : activity.persons) {
            if (((Person) person).familyName.equals(family)) {
                return (Person) person;
            }
        }
        throw new AssertionError(family);
    }

    @Test
    public void cardOfThePersonStartingNowTicksItOff() {
        CardStation station = new CardStation(38400);
        CardStation.plugIn(device, station);
        // Now and Also started five seconds ago and Later starts in an hour; only Now's card is
        // presented first.
        attach(person("1", "Now", -5, "7654321"), person("2", "Later", 3600, "821003"), person("3", "Also", -5, "7654322"));
        waitFor("the connected icon", () -> icon() == CONNECTED);

        station.present(7654321, true);
        waitFor("the tick-off", () -> named("Now").getStatus() == 1);
        // Only the presented card's owner changes, and the station got one acknowledgement.
        assertEquals(0, named("Later").getStatus());
        assertEquals(1, station.acks());

        // The reader is pulled out: its read fails, the session ends, and a card is no longer read.
        CardStation.unplug(device);
        activity.sendBroadcast(new Intent("android.hardware.usb.action.USB_DEVICE_DETACHED"));
        waitFor("the hidden icon", () -> activity.usbReaderIcon.getVisibility() == View.INVISIBLE);
        // The session counts as ended once its ioManager is null.
        waitFor("the session's end", () -> activity.cardReaderSession.ioManager == null);
        station.present(7654322, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, named("Also").getStatus());
        // After the end, the presented card gets no acknowledgement and changes no status.
        assertEquals(1, station.acks());
    }

    @Test
    public void noStationAnsweringGivesTheFailedIcon() {
        // No station is plugged in, so nothing answers the reader.
        attach(person("1", "Now", -5, "7654321"));
        waitFor("the failed icon", () -> icon() == FAILED);
        // Each resume listens for the detach again, with one receiver only.
        controller.pause().resume();
        long receivers = shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof UsbDetachReceiver).count();
        // Exactly one registration after pause and resume.
        assertEquals(1, receivers);
    }

    @Test
    public void notClearedCardIsRefusedWhenCheckCardClearedIsOn() {
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("CHECK_CARD_CLEARED", true).commit();
        // A 4800 baud station; the connected icon is still expected.
        CardStation station = new CardStation(4800);
        CardStation.plugIn(device, station);
        attach(person("1", "Now", -5, "200300"));
        waitFor("the connected icon", () -> icon() == CONNECTED);

        // The dialog shown before the card is kept, so that a new dialog can be told apart by
        // identity.
        Dialog before = ShadowDialog.getLatestDialog();
        station.present(200300, false);
        // The data is acknowledged, yet below the person stays unticked.
        waitFor("the ACK after the data", () -> station.acks() == 1);
        waitFor("the not-cleared alert", () -> ShadowDialog.getLatestDialog() != before);
        assertEquals(0, named("Now").getStatus());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(2131755224), message.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The same card presented as cleared is then accepted, with a second acknowledgement.
        station.present(200300, true);
        waitFor("the tick-off", () -> named("Now").getStatus() == 1);
        assertEquals(2, station.acks());
    }

    @Test
    public void unknownCardGoesToTheChosenCandidate() {
        CardStation station = new CardStation(38400);
        CardStation.plugIn(device, station);
        Person dns = person("2", "Dns", -1800, "222");
        dns.applyChange(2, null, 2);
        // Dns started half an hour ago, is marked DNS and has the new card 2222, which replaces
        // 222 as its card.
        dns.applyChange(3, "2222", -1);
        attach(person("1", "Now", -5, "111"), dns, person("3", "Later", 3600, "333"));
        waitFor("the connected icon", () -> icon() == CONNECTED);

        Dialog before = ShadowDialog.getLatestDialog();
        // No one in the list has this card, which leads to the candidates dialog.
        station.present(8123456, true);
        waitFor("the candidates dialog", () -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(2131296962);
        PersonAdapter adapter = (PersonAdapter) list.getAdapter();
        // The adapter's listener is the FontResult holding the candidates.
        FontResult candidates = (FontResult) adapter.listener;
        // The person starting now (status 0), then the DNS persons.
        assertEquals(2, candidates.persons.size());
        // Later, starting in an hour, is not offered; only Now and then Dns are.
        assertEquals("Now", ((Person) candidates.persons.get(0)).familyName);
        assertEquals("Dns", ((Person) candidates.persons.get(1)).familyName);
        Button confirm = dialog.findViewById(2131296960);
        // Confirm stays disabled until a row is chosen.
        assertTrue(!confirm.isEnabled());

        // Row 1 is the Dns person.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertNotNull(row);
        row.itemView.performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Idling lets the work posted by the confirmation finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("8123456", named("Dns").controlCardNew);
        assertEquals(3, named("Dns").getStatus()); // started half an hour ago: late start
        assertEquals(0, named("Now").getStatus());
        // The new card is indexed for Dns, replacing 2222, while Now keeps status 0.
        assertNotNull(activity.cardIndex.get("8123456"));
        assertFalse("the replaced card is no longer listed", activity.cardIndex.containsKey("2222"));
    }
}
