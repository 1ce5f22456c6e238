/*
 * Copies the three pickers' values into the shared values array as hour, minute and second when a
 * dialog button is pressed, and shows them formatted on the result button. Because the array
 * belongs to the caller, the caller sees the chosen time after the click.
 */
package app.startlist.ui;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.NumberPicker;

public final class TimePickerListener implements DialogInterface.OnClickListener {
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final Button resultButton;
    public final NumberPicker secondPicker;
    public final int[] values;

    public TimePickerListener(int[] values, NumberPicker hourPicker, NumberPicker minutePicker, NumberPicker secondPicker, Button resultButton) {
        this.values = values;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.secondPicker = secondPicker;
        this.resultButton = resultButton;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int[] values = this.values;
        // Indices 0, 1 and 2 hold hour, minute and second, and TimeFormatter receives them in that
        // order.
        values[0] = this.hourPicker.getValue();
        values[1] = this.minutePicker.getValue();
        values[2] = this.secondPicker.getValue();
        this.resultButton.setText(TimeFormatter.format(values[0], values[1], values[2]));
    }
}
