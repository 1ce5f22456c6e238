/*
 * One click handler class whose mode, fixed at construction, picks among six actions, with the
 * three Object fields cast to whatever that mode expects. Mode 0 opens an hour, minute and second
 * picker seeded from a shared time array. Mode 1 copies the activity's search query into a text
 * field and raises a flag. Mode 2 hands a selected index to an assign action and closes the
 * current dialog. Mode 3 stores a query and shows a card-kept message. Mode 4 opens a single
 * minute picker for the upload interval. Any other mode toggles a password field between hidden
 * and visible.
 */
package app.startlist.ui;

import android.app.Activity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

/**
 * The casts in onClick must match what the caller passed for its mode; a mismatch only shows as a
 * ClassCastException when the view is clicked.
 */
public final class DialogActionListener implements View.OnClickListener {
   public final int mode;
   public final Object context;
   public final Object payload;
   public final Object extra;

   public DialogActionListener(Object context, Object payload, Object extra, int mode) {
      this.mode = mode;
      this.context = context;
      this.payload = payload;
      this.extra = extra;
   }

   /**
    * Takes extra before payload, so callers can pass the two in either order; the boolean is
    * ignored.
    */
   public DialogActionListener(Object context, Object extra, Object payload, int mode, boolean unused) {
      this.mode = mode;
      this.context = context;
      this.extra = extra;
      this.payload = payload;
   }

   public final void onClick(View view) {
      final Object context = this.context;
      final Object payload = this.payload;
      final Object extra = this.extra;
      switch(this.mode) {
      case 0: {
         Activity activity = (MainActivity)context;
         View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_time_picker, null);
         // Hides the sign row so only hours, minutes and seconds are shown.
         dialogView.findViewById(R.id.time_sign_group).setVisibility(View.GONE);
         NumberPicker hourPicker = (NumberPicker)dialogView.findViewById(R.id.time_picker_hours);
         NumberPicker minutePicker = (NumberPicker)dialogView.findViewById(R.id.time_picker_minutes);
         NumberPicker secondPicker = (NumberPicker)dialogView.findViewById(R.id.time_picker_seconds);
         Button timeButton = (Button)extra;
         float textSize = timeButton.getTextSize();
         final int[] timeParts = (int[])payload;
         // Hours get 23 and minutes and seconds 59 as the upper value, each seeded from the
         // current array entry and sized from the time button's text.
         MainActivity.setupNumberPicker(hourPicker, 23, timeParts[0], textSize);
         MainActivity.setupNumberPicker(minutePicker, 59, timeParts[1], textSize);
         MainActivity.setupNumberPicker(secondPicker, 59, timeParts[2], textSize);
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setView(dialogView);
         builder.setTitle(R.string.start_time);
         // Only OK hands the pickers, the same array and the time button to TimePickerListener;
         // Cancel has no listener, so this dialog leaves the array unchanged.
         builder.setPositiveButton(android.R.string.ok, new TimePickerListener(timeParts, hourPicker, minutePicker, secondPicker, timeButton));
         builder.setNegativeButton(android.R.string.cancel, null);
         // Back presses and outside touches don't close the dialog, so only OK or Cancel ends it.
         builder.setCancelable(false);
         builder.create().show();
         break;
      }
      case 1: {
         String query = ((MainActivity)context).searchQuery;
         ((EditText)payload).setText(query);
         ((boolean[])extra)[0] = true;
         break;
      }
      case 2: {
         MainActivity activity = (MainActivity)context;
         int selected = ((int[])payload)[0];
         ((PersonAssignAction)extra).handleSelection(selected);
         // Cleared after dismissing so currentDialog never keeps pointing at a closed dialog.
         activity.currentDialog.dismiss();
         activity.currentDialog = null;
         break;
      }
      case 3: {
         ActivityHolder sender = (ActivityHolder)context;
         MainActivity activity = sender.activity;
         // Stores the passed string as the activity's search query before the message is shown.
         activity.searchQuery = (String)payload;
         String message = activity.getString(R.string.si_card_use_later);
         sender.activity.showMessage(3, R.drawable.ic_card_remembered, R.string.si_card_kept, message, false);
         ((AlertDialog[])extra)[0].dismiss();
         break;
      }
      case 4: {
         SettingsHelper helper = (SettingsHelper)context;
         MainActivity activity = helper.activity;
         View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_time_picker, null);
         // The text size is read from the sign button before its group is hidden.
         float textSize = ((Button)dialogView.findViewById(R.id.time_sign)).getTextSize();
         dialogView.findViewById(R.id.time_sign_group).setVisibility(View.GONE);
         dialogView.findViewById(R.id.time_hours_group).setVisibility(View.GONE);
         dialogView.findViewById(R.id.time_seconds_group).setVisibility(View.GONE);
         NumberPicker picker = (NumberPicker)dialogView.findViewById(R.id.time_picker_minutes);
         // Passes the stored interval minus 5 as the value, for example 15 minutes gives 10,
         // alongside the bounds 5 and 60.
         SettingsHelper.setupPicker(picker, 5, 60, helper.uploadIntervalMinutes - 5, textSize);
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setView(dialogView);
         builder.setTitle(R.string.upload_title);
         builder.setPositiveButton(android.R.string.ok, new PickerDialogConfirmListener(helper, picker, (Button)payload, (Button)extra, 0));
         builder.setNegativeButton(android.R.string.cancel, null);
         builder.setCancelable(false);
         builder.create().show();
         break;
      }
      default: {
         boolean[] passwordVisible = (boolean[])context;
         int inputType;
         int iconRes;
         // A true flag means the text is visible now, so it switches to a hidden password with the
         // visibility-off icon; false does the reverse, and the flag is flipped at the end.
         if (passwordVisible[0]) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            iconRes = R.drawable.ic_visibility_off;
         } else {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            iconRes = R.drawable.ic_visibility;
         }

         EditText field = (EditText)payload;
         field.setInputType(inputType);
         // Places the cursor after the last character once the input type has changed.
         field.setSelection(field.getText().length());
         ((ImageView)extra).setImageResource(iconRes);
         passwordVisible[0] = !passwordVisible[0];
      }
      }

   }
}
