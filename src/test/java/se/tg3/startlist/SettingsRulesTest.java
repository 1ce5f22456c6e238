/*
 * Checks SettingsHelper and the listeners built on it one control at a time, each test using a
 * freshly started MainActivity as context. The helper wraps the activity's settings together with
 * a MenuStateSnapshot. The picker and dialog listeners write their results into the helper's
 * fields (timeAdjustmentSec, tickOffWindowSec, reportShare, flags) and into a result button's
 * label, which the tests read back. Group visibility is tested through the static setters on plain
 * Group views.
 */
package se.tg3.startlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import androidx.constraintlayout.widget.Group;

import org.junit.Test;

import app.startlist.ui.MenuStateSnapshot;
import app.startlist.ui.PickerConfirmListener;
import app.startlist.ui.PickerDialogConfirmListener;
import app.startlist.ui.PickerValueChangeListener;
import app.startlist.ui.SettingsHelper;

/** The rules of the settings dialog's controls. */
public class SettingsRulesTest extends UploadSupport {

    private SettingsHelper helper(MainActivity a) {
        // Each call builds a new helper, so values written by one test's listeners do not carry
        // over to another.
        return new SettingsHelper(a, a.settings, new MenuStateSnapshot(a));
    }

    private static NumberPicker picker(MainActivity a, int max, int value) {
        NumberPicker p = new NumberPicker(a);
        SettingsHelper.setupPicker(p, 0, max, value, 20f);
        return p;
    }

    @Test
    public void timeAdjustmentSignAndHms() {
        MainActivity a = start();
        SettingsHelper h = helper(a);
        // The four values are sign, hours, minutes and seconds: 3725 = 3600 + 2 × 60 + 5 gives
        // {−1, 1, 2, 5}, and 90 gives {1, 0, 1, 30}.
        assertArrayEquals(new int[]{-1, 1, 2, 5}, SettingsHelper.splitTimeOffset(-3725));
        assertArrayEquals(new int[]{1, 0, 1, 30}, SettingsHelper.splitTimeOffset(90));
        Button sign = new Button(a);
        Button result = new Button(a);
        NumberPicker hours = picker(a, 23, 1);
        NumberPicker minutes = picker(a, 59, 2);
        NumberPicker seconds = picker(a, 59, 3);
        // An en dash on the sign button makes the confirm listener negative: −(1 × 3600 + 2 × 60 +
        // 3) = −3723.
        sign.setText("\u2013");
        new PickerConfirmListener(h, sign, hours, minutes, seconds, result).onClick(null, -1);
        assertEquals(-3723, h.timeAdjustmentSec);
        assertEquals("\u2013 01:02:03", result.getText().toString());

        hours.setValue(0);
        minutes.setValue(0);
        seconds.setValue(0);
        // A zero offset is labelled with the none string instead of 00:00:00.
        new PickerConfirmListener(h, sign, hours, minutes, seconds, result).onClick(null, -1);
        assertEquals(0, h.timeAdjustmentSec);
        assertEquals(a.getString(R.string.none), result.getText().toString());
    }

    @Test
    public void tickOffWindowAtZeroMinutesStoresTheSecondsShown() {
        MainActivity a = start();
        SettingsHelper h = helper(a);
        NumberPicker minutes = picker(a, 10, 1);
        NumberPicker seconds = picker(a, 59, 30);
        Button button = new Button(a);
        minutes.setValue(0);
        // Moving the minutes from 1 to 0 makes the listener reset the seconds picker's displayed
        // values. The value shown must still read "30", and that is the value the confirm listener
        // stores.
        new PickerValueChangeListener(h, seconds, 20f).onValueChange(minutes, 1, 0);
        assertEquals("30", seconds.getDisplayedValues()[seconds.getValue()]);
        new PickerDialogConfirmListener(h, minutes, seconds, button).onClick(null, -1);
        assertEquals(30, h.tickOffWindowSec);
        assertEquals("30 " + a.getString(R.string.seconds), button.getText().toString());

        minutes.setValue(2);
        new PickerValueChangeListener(h, seconds, 20f).onValueChange(minutes, 0, 2);
        new PickerDialogConfirmListener(h, minutes, seconds, button).onClick(null, -1);
        // At two minutes, 2 × 60 + 30 = 150.
        assertEquals(150, h.tickOffWindowSec);
    }

    @Test
    public void groupVisibilityPerUploadModeAndProtocol() {
        MainActivity a = start();
        Group[] g = {new Group(a), new Group(a), new Group(a), new Group(a)};
        // The arguments are the upload mode, the protocol and the four groups. Mode 0 hides the
        // first three groups and makes the fourth invisible. The other cases show which groups
        // each mode and protocol makes visible.
        SettingsHelper.setGroupVisibility(0, 0, g);
        assertVisibility(g, View.GONE, View.GONE, View.GONE, View.INVISIBLE);
        SettingsHelper.setGroupVisibility(1, 0, g);
        assertVisibility(g, View.VISIBLE, View.VISIBLE, View.GONE, View.INVISIBLE);
        SettingsHelper.setGroupVisibility(2, 3, g);
        assertVisibility(g, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
        SettingsHelper.setGroupVisibility(2, 1, g);
        assertVisibility(g, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);

        // Only three groups are passed, so g[3] keeps VISIBLE from the last setGroupVisibility
        // call. With the second flag true in both calls, the first flag alone decides: g[0] is
        // gone when it is true, and g[1] and g[2] are gone when it is false.
        SettingsHelper.applyGroupVisibility(true, true, g[0], g[1], g[2]);
        assertVisibility(g, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        SettingsHelper.applyGroupVisibility(false, true, g[0], g[1], g[2]);
        assertVisibility(g, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
    }

    /**
     * Each failure names the group's index; expected must have at least as many entries as views.
     */
    private static void assertVisibility(View[] views, int... expected) {
        for (int i = 0; i < views.length; i++) {
            assertEquals("group " + i, expected[i], views[i].getVisibility());
        }
    }

    @Test
    public void shareModeFromTheTwoCheckBoxes() {
        MainActivity a = start();
        SettingsHelper h = helper(a);
        h.flags = new boolean[6];
        CheckBox[] boxes = new CheckBox[6];
        for (int i = 0; i < 6; i++) {
            boxes[i] = new CheckBox(a);
        }
        boxes[2].setChecked(true);
        CheckBox list = new CheckBox(a);
        CheckBox file = new CheckBox(a);
        // Each case is list checked, file checked, expected reportShare: both give 2, list only
        // gives 0, file only gives 1, and neither also gives 1.
        int[][] cases = {{1, 1, 2}, {1, 0, 0}, {0, 1, 1}, {0, 0, 1}};
        for (int[] c : cases) {
            list.setChecked(c[0] == 1);
            file.setChecked(c[1] == 1);
            new PickerDialogConfirmListener(h, boxes, list, file, 1).onClick(null, -1);
            assertEquals(c[2], h.reportShare);
        }
        // The checked state of boxes[2] has been copied into flags by the confirm listener.
        assertTrue(h.flags[2]);
    }
}
