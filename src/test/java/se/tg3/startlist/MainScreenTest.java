package se.tg3.startlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.startlist.ui.TimeFormatter;
import app.util.FileStore;

import java.util.ArrayList;
import java.util.Calendar;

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

/**
 * The main screen as a user meets it: empty first start with the welcome, then a saved list whose
 * starts come up on the adjusted clock, and the state kept across pause, resume and recreation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainScreenTest {

    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
    }

    /** Seconds since midnight on the real clock. */
    static int nowSec() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    /** The time adjustment that puts the adjusted clock at the given second of the day. */
    static int adjustmentFor(int targetSec) {
        return targetSec - nowSec();
    }

    static Person person(String name, int startSec, String card) {
        Person p = new Person(name, "", name, "Club", "H21", "1", TimeFormatter.format(startSec / 3600,
                startSec / 60 % 60, startSec % 60), "", card, "");
        p.startTimeSec = startSec;
        return p;
    }

    /** Saves the list and event as the app does, and skips the welcome. */
    static void saveList(ArrayList<Person> persons, Event event) {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(FileStore.save(app, persons, "persons.dat"));
        assertTrue(FileStore.save(app, event, "event.dat"));
        prefs().edit().putInt("DO_NOT_SHOW_AGAIN", 1).apply();
    }

    /** Runs the main looper until the persons have loaded on their worker thread. */
    static void waitLoaded(MainActivity a) throws InterruptedException {
        for (int i = 0; i < 1000 && (a.adapter == null || a.persons == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("persons loaded", a.adapter);
    }

    /** Waits until persons.dat, written on a worker thread, can be read back. */
    static void waitSaved() throws InterruptedException {
        for (int i = 0; i < 200 && FileStore.load(RuntimeEnvironment.getApplication(), "persons.dat") == null; i++) {
            Thread.sleep(10);
        }
    }

    static MainActivity start(ActivityController<MainActivity> controller) throws InterruptedException {
        MainActivity a = controller.setup().get();
        waitLoaded(a);
        return a;
    }

    @Test
    public void startListJob() throws Exception {
        // First start: empty state and the welcome dialog.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
        MainActivity a = start(first);
        assertEquals(View.VISIBLE, a.findViewById(2131296420).getVisibility());
        assertEquals(View.GONE, a.findViewById(2131296647).getVisibility());
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().stop().destroy();
        assertEquals(1, prefs().getInt("DO_NOT_SHOW_AGAIN", 0));

        // A saved list, out of order, whose starts come up 2 and 4 seconds after noon on the
        // adjusted clock; windows of one second with auto-DNS.
        int base = 43200;
        ArrayList<Person> list = new ArrayList<>();
        list.add(person("Carl", base + 4, "300"));
        list.add(person("Anna", base + 2, "100"));
        list.add(person("Bo", base + 2, "200"));
        saveList(list, new Event("Spring Cup", "2024-05-01", "OK Test"));
        prefs().edit().putInt("TICK_OFF_TIME_WINDOW_LENGTH_SEC", 1).putBoolean("AUTO_DNS", true).commit();

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class);
        a = start(second);
        assertEquals("Spring Cup", a.getTitle().toString());
        assertEquals("Anna", ((Person) a.persons.get(0)).familyName);
        assertEquals("Bo", ((Person) a.persons.get(1)).familyName);
        assertEquals("Carl", ((Person) a.persons.get(2)).familyName);

        // The app's clock tick, run once for each second from 12:00:01 to 12:00:06 of the adjusted
        // clock (stepping it here keeps a busy machine from skipping a second).
        a.handler.removeCallbacks(a.clockTick);
        a.lastSecond = -1;
        ArrayList<Integer> badge = new ArrayList<>();
        boolean marked = false;
        for (int t = base + 1; t <= base + 6; t++) {
            while (Calendar.getInstance().get(Calendar.MILLISECOND) > 800) {
                Thread.sleep(20);
            }
            a.settings.timeAdjustmentSec = adjustmentFor(t);
            a.clockTick.run();
            assertEquals(TimeFormatter.format(12, 0, t - base), a.clockView.getText().toString());
            if (badge.isEmpty() || badge.get(badge.size() - 1) != a.lastTextRes) {
                badge.add(a.lastTextRes);
            }
            if (t == base + 2) {
                marked = ((Person) a.persons.get(0)).lastPosition == 2 && ((Person) a.persons.get(1)).lastPosition == 2
                        && ((Person) a.persons.get(2)).lastPosition == 0;
            }
        }
        // The tick has re-armed itself for the next second.
        assertTrue(a.handler.hasCallbacks(a.clockTick));
        assertTrue(marked);
        // Before the first start, during the starts, after the last start.
        assertEquals(java.util.Arrays.asList(2131755042, 2131755183, 2131755037), badge);
        for (Object o : a.persons) {
            assertEquals(2, ((Person) o).getStatus());
            assertEquals(0, ((Person) o).lastPosition);
        }

        // Pause and resume, then recreate: list, event and settings stay.
        a.settings.searchComment = true;
        a.settings.dnsSearchEnabledSetting = true;
        second.pause();
        waitSaved();
        second.resume();
        waitLoaded(a);
        assertTrue(a.settings.autoDns);
        assertTrue(a.settings.searchComment);
        second.pause().stop().destroy();
        waitSaved();
        MainActivity b = start(Robolectric.buildActivity(MainActivity.class));
        assertNotEquals(a, b);
        assertEquals("Spring Cup", b.event.name);
        assertEquals(3, b.persons.size());
        assertEquals(2, ((Person) b.persons.get(2)).getStatus());
        assertEquals(1, b.settings.tickOffWindowSec);
        assertTrue(b.settings.searchComment);
        assertTrue(b.settings.dnsSearchEnabledSetting);
    }
}
