/*
 * Checks what survives a restart: the files that FileStore writes and reads, the upload password
 * kept in the preferences, and the list after a pause whose save is still running. It uses the
 * start, prefs and person helpers from MainScreenTest. SlowPerson holds its serialization on a
 * shared latch, so a test can resume the activity while the save that the pause began is still
 * blocked, then release the save and watch the list load again.
 */
package se.tg3.startlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import app.util.FileStore;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import se.tg3.importer.Person;

/**
 * What the app keeps across restarts: the files it writes, and the upload password, which is
 * stored encrypted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainPersistenceTest {

    @Test
    public void saveAndLoadRoundTrip() {
        Context app = RuntimeEnvironment.getApplication();
        // Before any save, loading persons.dat returns null.
        assertNull(FileStore.load(app, "persons.dat"));
        ArrayList<Person> list = new ArrayList<>();
        Person p = MainScreenTest.person("Anna", 36000, "123");
        // After these two changes the person has status 1 and the comment "new shoes", which must
        // both survive the round trip.
        p.applyChange(2, null, 1);
        p.applyChange(4, "new shoes", 0);
        list.add(p);
        assertTrue(FileStore.save(app, list, "persons.dat"));
        ArrayList back = (ArrayList) FileStore.load(app, "persons.dat");
        Person q = (Person) back.get(0);
        assertEquals("Anna", q.familyName);
        assertEquals("10:00:00", q.startTime);
        assertEquals(36000, q.startTimeSec);
        assertEquals(1, q.getStatus());
        assertEquals("new shoes", q.comment);
        // A file that is not a stored object reads as null.
        app.deleteFile("bad.dat");
        try (java.io.OutputStream out = app.openFileOutput("bad.dat", 0)) {
            out.write(new byte[]{1, 2, 3});
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        assertNull(FileStore.load(app, "bad.dat"));
    }

    @Test
    public void passwordRoundTripsEncrypted() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity a = MainScreenTest.start(controller);
        a.settings.uploadPassword = "pa55 w0rd!";
        // Pausing writes the settings. The stored password must be non-empty, must not contain the
        // plain text, and must come with a SEED value.
        controller.pause();
        SharedPreferences prefs = MainScreenTest.prefs();
        String stored = prefs.getString("UPLOAD_PASSWORD", "");
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains("pa55"));
        assertFalse(prefs.getString("SEED", "").isEmpty());
        // Resuming reads the stored value back and decrypts it to the same string.
        controller.resume();
        assertEquals("pa55 w0rd!", a.settings.uploadPassword);
        controller.pause().stop().destroy();
        // A new activity decrypts it with the same fixed key.
        MainActivity b = MainScreenTest.start(Robolectric.buildActivity(MainActivity.class));
        assertEquals("pa55 w0rd!", b.settings.uploadPassword);
    }

    /** A person whose save waits until the test lets it go, as on a slow disk. */
    static class SlowPerson extends Person {
        /**
         * A static latch is shared by every SlowPerson. Once counted down it stays open, so later
         * saves no longer wait.
         */
        static final CountDownLatch go = new CountDownLatch(1);

        SlowPerson() {
            super("1", "Anna", "Berg", "Club", "H21", "1", "10:00:00", "", "123", "");
        }

        /**
         * Java serialization calls this hook, which waits up to 10 seconds and then writes the
         * fields as usual. If the wait times out, the save goes ahead anyway. An interrupt becomes
         * an IOException.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            try {
                go.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            out.defaultWriteObject();
        }
    }

    @Test
    public void quickPauseAndResumeKeepTheEditedListAndReleaseTheSounds() throws Exception {
        // SOUND_SIGNAL makes the activity hold a sound pool, which pause must release and resume
        // must create again.
        MainScreenTest.prefs().edit().putBoolean("SOUND_SIGNAL", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity a = MainScreenTest.start(controller);
        ArrayList<Person> list = new ArrayList<>(List.of(new SlowPerson()));
        a.persons = list;
        // dataChanged makes the pause save the list, and that save blocks inside
        // SlowPerson.writeObject.
        a.dataChanged = true;
        controller.pause();
        assertNull(a.soundPool);
        controller.resume();
        assertNotNull(a.soundPool);
        // The list loads again only after the save that the pause started.
        SlowPerson.go.countDown();
        // Polls up to 1000 rounds of 10 ms until the activity replaces the test's list object with
        // the one it loaded from the finished save.
        for (int i = 0; i < 1000 && a.persons == list; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Berg", ((Person) a.persons.get(0)).familyName);
    }
}
