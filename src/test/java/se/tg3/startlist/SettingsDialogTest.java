/*
 * Drives the settings dialog the way a user would, through MainActivity. The first test opens the
 * dialog from the menu item, changes controls found by id, confirms the nested time picker, and
 * then presses the dialog's positive button. A pause and resume follow, and the values are read
 * back from a.settings. The second test sets invalid upload settings directly, opens the dialog
 * with openSettings, and checks that confirming leaves it open with the matching string resource
 * as its message. start, latest, message and controller come from UploadSupport.
 */
package se.tg3.startlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import app.startlist.ui.ServerSettings;

/** The settings dialog through MainActivity: the save path and the validation codes. */
public class SettingsDialogTest extends UploadSupport {

    @Test
    public void savePathKeepsEveryValueThroughPauseAndResume() {
        MainActivity a = start();
        // The value before the dialog opens is kept so the toggle can be checked as an inversion,
        // whatever the stored value was.
        boolean sound = a.settings.soundSignal;
        a.onOptionsItemSelected(new RoboMenuItem(SETTINGS_ITEM));
        AlertDialog dialog = latest();

        dialog.findViewById(2131296853).performClick();                  // sound signal toggle
        dialog.findViewById(2131296876).performClick();                  // upload: manual
        ((EditText) dialog.findViewById(2131296706)).setText("start@example.org");
        ((EditText) dialog.findViewById(2131296887)).setText("ftp.example.org");
        ((EditText) dialog.findViewById(2131296869)).setText("anna");
        ((EditText) dialog.findViewById(2131296864)).setText("up/report");

        dialog.findViewById(2131296858).performClick();                  // time adjustment picker
        // latest() now returns the picker dialog opened over the settings dialog.
        AlertDialog picker = latest();
        ((NumberPicker) picker.findViewById(2131296979)).setValue(1);
        ((NumberPicker) picker.findViewById(2131296981)).setValue(30);
        // −1 is DialogInterface.BUTTON_POSITIVE, here and below.
        picker.getButton(-1).performClick();
        // Idling the main looper runs the work the click posted before the next step reads the
        // result.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getButton(-1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog closes only after the save passed validation.
        assertFalse(dialog.isShowing());

        // The values must survive the pause and resume. The 5400 below is 1 × 3600 + 30 × 60 from
        // the picker values 1 and 30.
        controller.pause().resume();
        ServerSettings s = a.settings;
        assertEquals(!sound, s.soundSignal);
        assertEquals(1, s.uploadOffManAuto);
        assertEquals("start@example.org", s.mailTo);
        assertEquals("ftp.example.org", s.uploadServer);
        assertEquals("anna", s.uploadUsername);
        assertEquals("up/report", s.uploadDirectoryFile);
        assertEquals(5400, s.timeAdjustmentSec);
    }

    @Test
    public void requiredFieldEmptyGivesCode1AndNotHttpsGivesCode2() {
        MainActivity a = start();
        ServerSettings s = a.settings;
        // Upload set to 1 with an empty server fails on a required field, so the dialog stays open
        // with that message.
        s.uploadOffManAuto = 1;
        s.uploadMode = 0;
        s.uploadServer = "";
        a.openSettings();
        AlertDialog dialog = latest();
        dialog.getButton(-1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(2131755277), message());
        dialog.dismiss();

        // Mode 3 with a plain http address fails on the scheme check instead.
        s.uploadMode = 3;
        s.uploadServer = "http://127.0.0.1/up";
        a.openSettings();
        dialog = latest();
        dialog.getButton(-1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(2131755276), message());
    }
}
