/*
 * Shared base of the upload tests. start launches MainActivity under Robolectric and waits until
 * its person list exists, and uploadSetup then adds one event, one person with a change and the
 * server settings before building the upload task. upload, log and message press the menu or
 * dialog buttons and read the latest dialog's text. Uploads run on real threads while
 * Robolectric's main looper only advances when idled, so await alternates idling the main looper
 * with polling a condition, up to 30 seconds of wall-clock time.
 */
package se.tg3.startlist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.startlist.ui.ServerSettings;
import se.tg3.importer.Event;
import se.tg3.importer.Person;

/** Shared steps of the upload and settings tests: start MainActivity, set up an upload, wait. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class UploadSupport {
    /**
     * Menu and string resource IDs used as plain numbers; they must match the app's generated
     * resources.
     */
    static final int UPLOAD_ITEM = 2131296594, SETTINGS_ITEM = 2131296593;
    static final int UPLOAD_DONE = 2131755273;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    protected ActivityController<MainActivity> controller;

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // The tests add to persons straight away, so it must be non-null first.
        await(() -> a.persons != null);
        return a;
    }

    /** Manual upload with the given protocol; one person has a tick-off to report. */
    protected MainActivity uploadSetup(int protocol, String server, int port, String user, String password,
                                       String path) {
        MainActivity a = start();
        a.event = new Event("Test", "2025-05-01", "Club");
        Person p = new Person("1", "Anna", "Berg", "OK Ek", "H21", "101", "10:00:00", "", "123456", "");
        p.applyChange(2, null, 1);
        a.persons.add(p);
        ServerSettings s = a.settings;
        // 1 selects manual upload; the automatic test switches to 2 afterwards.
        s.uploadOffManAuto = 1;
        s.uploadMode = protocol;
        s.uploadServer = server;
        s.uploadPort = port;
        s.uploadUsername = user;
        s.uploadPassword = password;
        s.uploadDirectoryFile = path;
        // Each call builds a fresh uploadTask from the current settings, so it must follow every
        // settings change.
        a.configureUploadMode();
        return a;
    }

    /** Presses the upload menu item, waits for the result and returns the result dialog's text. */
    protected static String upload(MainActivity a) {
        a.onOptionsItemSelected(new RoboMenuItem(UPLOAD_ITEM));
        // The progress bar is hidden when the upload ends, after which the result dialog is the
        // latest one.
        await(() -> a.progressBar.getVisibility() == View.GONE);
        return message();
    }

    protected static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String message() {
        return ((TextView) latest().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the result dialog's log button and returns the log it shows. */
    protected static String log() {
        // Button -3 is the dialog's neutral button; idling lets the log dialog appear before its
        // text is read.
        latest().getButton(-3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message();
    }

    protected static void await(BooleanSupplier done) {
        // The deadline uses wall-clock time because the servers and uploads run on real threads,
        // not in Robolectric's paused clock.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling first runs callbacks posted by finished work before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A short sleep gives background threads time to progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure.
                throw new AssertionError(e);
            }
        }
    }

    protected static File report(MainActivity a) {
        // The same local file UploadRulesTest expects as the task's local file.
        return new File(a.getFilesDir(), "start-status-upload.yaml");
    }

    protected static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
