/*
 * Builds IOF 3.0 start-list XML from string pieces, writes it under the app cache so it can be
 * handed over as a file URI, and drives the main screen through the import flow under Robolectric.
 * startMain comes first, because deliver clicks the import tab whose click listener startMain
 * waits for. pickFile, or deliver followed by openImporter, then starts the importer, and
 * waitForParse waits until its progress bar is gone. Dialogs and the check boxes and buttons built
 * on the import screen are then found by their text. Each wait idles the main looper while it
 * polls, so work posted to it from other threads reaches the views.
 */
package app.importui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

/** Shared helpers of the import tests: files, the main screen, the picker and the dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class ImportTestBase {

    /**
     * Builds one PersonStart element. The id is reused as the bib number and, prefixed with 20, as
     * the SI card number, and the club is the short name with " long" added for the full name; for
     * example id "3" and club "OKL" give bib 3, card 203 and organisation name "OKL long".
     */
    static String person(String id, String given, String family, String club, String start) {
        return "<PersonStart><Person><Id>" + id + "</Id><Name><Family>" + family + "</Family><Given>" + given
                + "</Given></Name></Person><Organisation><Name>" + club + " long</Name><ShortName>" + club
                + "</ShortName></Organisation><Start><StartTime>" + start + "</StartTime><BibNumber>" + id
                + "</BibNumber><ControlCard punchingSystem=\"SI\">20" + id + "</ControlCard></Start></PersonStart>\n";
    }

    /**
     * Wraps the given PersonStart strings in one ClassStart; the class id is always 9, so classes
     * built here differ only by name and start name.
     */
    static String classStart(String cls, String startName, String persons) {
        return "<ClassStart><Class><Id>9</Id><Name>" + cls + "</Name></Class><StartName>" + startName + "</StartName>\n"
                + persons + "</ClassStart>\n";
    }

    /**
     * Puts the XML declaration, the namespaced StartList root and a fixed event with name, date,
     * start time and organiser around the class starts, so only the body changes from test to
     * test.
     */
    static String startList(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<StartList xmlns=\"http://www.orienteering.org/datastandard/3.0\" iofVersion=\"3.0\">\n"
                + "<Event><Name>Spring Cup</Name><StartTime><Date>2024-05-01</Date><Time>10:00:00+02:00</Time></StartTime>"
                + "<Organiser><Name>OK Test</Name></Organiser></Event>\n" + body + "</StartList>\n";
    }

    /**
     * Writes the text as UTF-8 into a "picked" folder under the app cache, overwriting any file of
     * that name, and returns the file so its URI can be delivered as the picker's result.
     */
    static File write(String name, String text) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        // The result of mkdirs is ignored, since it is false when the folder already exists.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /**
     * Polls with a 15 second limit and idles the main looper before each check, so results posted
     * to it are delivered; fail throws, so the loop ends either on success or with an assertion
     * error.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The short sleep gives other threads time to post their work before the next idle.
            Thread.sleep(20);
        }
    }

    /** Starts the main screen and waits until the saved list is loaded and its buttons are set. */
    static MainActivity startMain(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A null click listener on the import tab means the loading described above has not
        // finished yet.
        waitFor(() -> shadowOf((View) main.findViewById(R.id.ListTab)).getOnClickListener() != null);
        return main;
    }

    /** Presses import on the main screen, delivers the file as the picker's result and opens the importer it starts. */
    static Activity pickFile(MainActivity main, File file) throws Exception {
        Intent started = deliver(main, file);
        // Fails here, with an assertion, when the picked file started nothing, instead of with a
        // null pointer inside openImporter.
        assertNotNull(started);
        return openImporter(started);
    }

    /** Presses import and delivers the file as the picker's result; returns the activity started, or null. */
    static Intent deliver(MainActivity main, File file) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.ListTab).performClick();
        ShadowActivity shadow = shadowOf(main);
        // The first activity started for a result is taken as the picker; its intent is needed to
        // route the result back to that request.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertNotNull(picker);
        while (shadow.getNextStartedActivity() != null) {
            // drops the picker's own start, so that only what the result starts is returned
        }
        // Answers the picker request with RESULT_OK and the file's URI as data; receiveResult
        // matches it to the request by the picker's intent.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the result handling run; since the queue was emptied above, what comes
        // back is only what that handling started, or null when it started nothing.
        return shadow.getNextStartedActivity();
    }

    static Activity openImporter(Intent intent) throws Exception {
        // The class is loaded by name from the intent's component, so this works for whichever
        // activity the result started; asSubclass throws if that class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The importer is created with the same intent, so it receives the picked file's data.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the worker to finish: the import screen is built or a message is shown. */
    static void waitForParse(Activity importer) throws Exception {
        View bar = importer.findViewById(R.id.add_progress_bar);
        // The bar is looked up once, and the wait ends as soon as it is GONE, whatever caused
        // that.
        waitFor(() -> bar.getVisibility() == View.GONE);
    }

    /**
     * Fails the test when no dialog has been shown at all.
     */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    /**
     * Reads the platform's message view; a dialog without one throws a NullPointerException here,
     * which lastMessage checks for first.
     */
    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The message of the latest dialog, or "" when none is shown. */
    static String lastMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || d.findViewById(android.R.id.message) == null ? "" : message(d);
    }

    /**
     * button1 is the platform id of the positive button; the looper is idled so that what the
     * click posts has run before the test goes on.
     */
    static void pressOk(Dialog d) {
        d.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first view of the class whose text equals text exactly; only
     * TextView subclasses can match, such as Button and CheckBox, and null means no match in the
     * whole tree.
     */
    static <T extends View> T find(View v, Class<T> cls, String text) {
        if (cls.isInstance(v) && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static CheckBox box(Activity a, String text) {
        // Searches only inside the import screen's layout; the label doubles as the failure
        // message, so a missing box is named.
        CheckBox b = find(a.findViewById(R.id.setup_import_mylayout), CheckBox.class, text);
        assertNotNull(text, b);
        return b;
    }

    static Button button(Activity a, int textId) {
        // The label is resolved from the string resource, so the match follows the app's current
        // text for it.
        Button b = find(a.findViewById(R.id.setup_import_mylayout), Button.class, a.getString(textId));
        assertNotNull(b);
        return b;
    }
}
