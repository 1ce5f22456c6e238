package app.startlist.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import se.tg3.startlist.MainActivity;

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
         int screenWidth = MainActivity.screenWidthDp;
         Activity activity = (MainActivity)context;
         View dialogView = activity.getLayoutInflater().inflate(2131492952, null);
         dialogView.findViewById(2131296988).setVisibility(8);
         NumberPicker hourPicker = (NumberPicker)dialogView.findViewById(2131296979);
         NumberPicker minutePicker = (NumberPicker)dialogView.findViewById(2131296981);
         NumberPicker secondPicker = (NumberPicker)dialogView.findViewById(2131296983);
         Button timeButton = (Button)extra;
         float textSize = timeButton.getTextSize();
         final int[] timeParts = (int[])payload;
         MainActivity.setupNumberPicker(hourPicker, 23, timeParts[0], textSize);
         MainActivity.setupNumberPicker(minutePicker, 59, timeParts[1], textSize);
         MainActivity.setupNumberPicker(secondPicker, 59, timeParts[2], textSize);
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setView(dialogView);
         builder.setTitle(2131755249);
         builder.setPositiveButton(android.R.string.ok, new TimePickerListener(timeParts, hourPicker, minutePicker, secondPicker, timeButton));
         builder.setNegativeButton(android.R.string.cancel, null);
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
         int screenWidth = MainActivity.screenWidthDp;
         MainActivity activity = (MainActivity)context;
         int selected = ((int[])payload)[0];
         ((PersonAssignAction)extra).handleSelection(selected);
         activity.currentDialog.dismiss();
         activity.currentDialog = null;
         break;
      }
      case 3: {
         ActivityHolder sender = (ActivityHolder)context;
         MainActivity activity = sender.activity;
         activity.searchQuery = (String)payload;
         String message = activity.getString(2131755225);
         sender.activity.showMessage(3, 2131230818, 2131755219, message, false);
         ((AlertDialog[])extra)[0].dismiss();
         break;
      }
      case 4: {
         SettingsHelper helper = (SettingsHelper)context;
         MainActivity activity = helper.activity;
         View dialogView = LayoutInflater.from(activity).inflate(2131492952, null);
         float textSize = ((Button)dialogView.findViewById(2131296986)).getTextSize();
         dialogView.findViewById(2131296988).setVisibility(8);
         dialogView.findViewById(2131296976).setVisibility(8);
         dialogView.findViewById(2131296985).setVisibility(8);
         NumberPicker picker = (NumberPicker)dialogView.findViewById(2131296981);
         SettingsHelper.setupPicker(picker, 5, 60, helper.timeoutMinutes - 5, textSize);
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setView(dialogView);
         builder.setTitle(2131755280);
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
         if (passwordVisible[0]) {
            inputType = 129;
            iconRes = 2131230922;
         } else {
            inputType = 145;
            iconRes = 2131230921;
         }

         EditText field = (EditText)payload;
         field.setInputType(inputType);
         field.setSelection(field.getText().length());
         ((ImageView)extra).setImageResource(iconRes);
         passwordVisible[0] = !passwordVisible[0];
      }
      }

   }
}
