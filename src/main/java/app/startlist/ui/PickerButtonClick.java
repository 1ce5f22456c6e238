/*
 * Opens a picker dialog for one of two SettingsHelper time values, chosen by mode. Both branches
 * inflate the same time picker layout and split the current value with
 * SettingsHelper.splitTimeOffset. They then configure the number pickers through setupPicker,
 * using the sign button's text size. Mode 0 edits timeAdjustmentSec and adds a sign button and a
 * Reset button. Every other mode hides the sign and hour rows and edits tickOffWindowSec. The new
 * value is written by the listener on the positive button, which also receives the settings button
 * that was clicked.
 */
package app.startlist.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import app.importui.ImportClickListener;
import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

/**
 * Opens a time picker dialog for a settings button.
 *
 * <p>Mode 0 picks a signed hours:minutes:seconds offset; any other mode
 * picks minutes:seconds.</p>
 */
public final class PickerButtonClick implements View.OnClickListener {
    /**
     * 0 selects the time adjustment dialog; any other value selects the tick-off window dialog.
     */
    public final int mode;
    /**
     * Not changed here; handed to the confirm listener.
     */
    public final Button button;
    public final SettingsHelper owner;

    public PickerButtonClick(SettingsHelper owner, Button button, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                {
                    SettingsHelper helper = owner;
                    MainActivity activity = helper.activity;
                    View content = LayoutInflater.from(activity).inflate(R.layout.dialog_time_picker, null);
                    // values[0] is -1 for a negative offset, and values 1 to 3 set the hour,
                    // minute and second pickers.
                    int[] values = SettingsHelper.splitTimeOffset(helper.timeAdjustmentSec);
                    Button signButton = content.findViewById(R.id.time_sign);
                    // A negative offset shows an en dash, anything else a plus; taps on the sign
                    // go to ImportClickListener with kind 2.
                    signButton.setText(values[0] == -1 ? "–" : "+");
                    signButton.setOnClickListener(new ImportClickListener(2, signButton));

                    // The sign button's text size is reused for all three pickers.
                    float textSize = signButton.getTextSize();
                    NumberPicker hourPicker = content.findViewById(R.id.time_picker_hours);
                    NumberPicker minutePicker = content.findViewById(R.id.time_picker_minutes);
                    NumberPicker secondPicker = content.findViewById(R.id.time_picker_seconds);
                    // Hours run from 0 to 23; minutes and seconds run from 0 to 59.
                    SettingsHelper.setupPicker(hourPicker, 0, 23, values[1], textSize);
                    SettingsHelper.setupPicker(minutePicker, 0, 59, values[2], textSize);
                    SettingsHelper.setupPicker(secondPicker, 0, 59, values[3], textSize);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(content);
                    builder.setTitle(R.string.time_adjustment);
                    builder.setPositiveButton(android.R.string.ok, new PickerConfirmListener(helper, signButton, hourPicker, minutePicker, secondPicker, button));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    // Reset gets a null listener here and its real one after show, because
                    // AlertDialog buttons only exist once the dialog is shown. Setting it on the
                    // button directly also keeps a Reset tap from closing the dialog.
                    builder.setNeutralButton(R.string.reset, null);
                    // Back and outside touches do not close it; only OK or Cancel do.
                    builder.setCancelable(false);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new PickerResetListener(signButton, hourPicker, minutePicker, secondPicker));
                    return;
                }
            default:
                {
                    SettingsHelper helper = owner;
                    MainActivity activity = helper.activity;
                    View content = LayoutInflater.from(activity).inflate(R.layout.dialog_time_picker, null);
                    // The sign button is read only for its text size, so these pickers match mode
                    // 0 even though its row is hidden next.
                    float textSize = ((Button) content.findViewById(R.id.time_sign)).getTextSize();

                    content.findViewById(R.id.time_sign_group).setVisibility(View.GONE);
                    content.findViewById(R.id.time_hours_group).setVisibility(View.GONE);

                    // Only values[2] and values[3] are used; the sign and hours are ignored here.
                    int[] values = SettingsHelper.splitTimeOffset(helper.tickOffWindowSec);
                    NumberPicker minutePicker = content.findViewById(R.id.time_picker_minutes);
                    NumberPicker secondPicker = content.findViewById(R.id.time_picker_seconds);
                    // Minutes are limited to 0 to 10 here, instead of 0 to 59.
                    SettingsHelper.setupPicker(minutePicker, 0, 10, values[2], textSize);
                    SettingsHelper.setupPicker(secondPicker, 0, 59, values[3], textSize);
                    // Minute changes go to PickerValueChangeListener, which also gets the second
                    // picker and the text size.
                    minutePicker.setOnValueChangedListener(new PickerValueChangeListener(helper, secondPicker, textSize));

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(content);
                    builder.setTitle(R.string.tick_off_window);
                    builder.setPositiveButton(android.R.string.ok, new PickerDialogConfirmListener(helper, minutePicker, secondPicker, button));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setCancelable(false);
                    // The dialog is not kept and has no Reset button.
                    builder.create().show();
                    return;
                }
        }
    }
}
