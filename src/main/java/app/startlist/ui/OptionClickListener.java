/*
 * Handles settings-screen clicks by a fixed action code. Codes 0 to 5 open help dialogs through
 * SettingsHelper.showLayoutDialog, code 6 builds the directory chooser, and any other code builds
 * the report settings dialog. The report dialog loads its check boxes from the helper's flags and
 * reportShare. Only its OK button, through PickerDialogConfirmListener in mode 1, writes them
 * back. The report dialog's two tip links create new instances of this class with codes 2 and 3,
 * so their help opens on top of it.
 */
package app.startlist.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.schedule.ImportTask;
import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

public final class OptionClickListener implements View.OnClickListener {
   public final int action;
   public final SettingsHelper settings;

   public OptionClickListener(SettingsHelper settings, int action) {
      this.action = action;
      this.settings = settings;
   }

   public final void onClick(View view) {
      SettingsHelper settings = this.settings;
      // The action is fixed at construction, so a given instance always opens the same dialog.
      switch(this.action) {
         case 0:
            settings.showLayoutDialog(R.string.time_adjustment, R.layout.dialog_help_time_adjustment);
            break;
         case 1:
            settings.showLayoutDialog(R.string.tick_off_window, R.layout.dialog_help_tick_off_window);
            break;
         case 2:
            // Codes 2 and 3 share a title and differ only in the layout they show.
            settings.showLayoutDialog(R.string.start_status_content, R.layout.dialog_help_report_sharing);
            break;
         case 3:
            settings.showLayoutDialog(R.string.start_status_content, R.layout.dialog_help_report_content);
            break;
         case 4:
            settings.showLayoutDialog(R.string.start_check, R.layout.dialog_help_start_check);
            break;
         case 5:
            settings.showLayoutDialog(R.string.upload_title, R.layout.dialog_help_upload);
            break;
         case 6:
            MainActivity activity = settings.activity;
            ImportTask importTask = new ImportTask();
            // Four choice slots, each state starting false. Every opening builds a new ImportTask,
            // so nothing from an earlier opening is kept.
            importTask.labels = new TextView[4];
            importTask.buttons = new Button[4];
            importTask.states = new boolean[]{false, false, false, false};
            LayoutInflater inflater = LayoutInflater.from(activity);
            View layout = inflater.inflate(R.layout.dialog_settings_choose_directory, null);
            TextView[] labels = (TextView[])importTask.labels;
            // Slot order differs from the view numbering: slot 0 holds the choice3 views, slots 1
            // and 2 hold choice1 and choice2, and slot 3 holds choice4. The button array uses the
            // same mapping, so label i and button i always belong together.
            labels[0] = (TextView)layout.findViewById(R.id.protocol_dir_choice3_text);
            labels[1] = (TextView)layout.findViewById(R.id.protocol_dir_choice1_text);
            labels[2] = (TextView)layout.findViewById(R.id.protocol_dir_choice2_text);
            labels[3] = (TextView)layout.findViewById(R.id.protocol_dir_choice4_text);
            Button[] buttons = (Button[])importTask.buttons;
            buttons[0] = (Button)layout.findViewById(R.id.protocol_dir_choice3_button);
            buttons[1] = (Button)layout.findViewById(R.id.protocol_dir_choice1_button);
            buttons[2] = (Button)layout.findViewById(R.id.protocol_dir_choice2_button);
            buttons[3] = (Button)layout.findViewById(R.id.protocol_dir_choice4_button);
            // Each button gets its slot index, which must match the index of its label in labels.
            buttons[0].setOnClickListener(new SelectionClickListener(importTask, 0));
            buttons[1].setOnClickListener(new SelectionClickListener(importTask, 1));
            buttons[2].setOnClickListener(new SelectionClickListener(importTask, 2));
            buttons[3].setOnClickListener(new SelectionClickListener(importTask, 3));
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(layout);
            builder.setIcon(R.drawable.ic_choose_directory);
            builder.setTitle(R.string.choose_directory_title);
            // OK only closes the dialog; the work happens in the per-button listeners while the
            // dialog is open.
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
            break;
         default:
            MainActivity hostActivity = settings.activity;
            LayoutInflater reportInflater = LayoutInflater.from(hostActivity);
            View reportLayout = reportInflater.inflate(R.layout.dialog_settings_report, null);
            // One box per flag. SettingsHelper.viewIds needs at least flags.length entries, or the
            // lookup throws ArrayIndexOutOfBoundsException.
            CheckBox[] checkBoxes = new CheckBox[settings.flags.length];
            for(int i = 0; i < settings.flags.length; ++i) {
               checkBoxes[i] = (CheckBox)reportLayout.findViewById(SettingsHelper.viewIds[i]);
               checkBoxes[i].setChecked(settings.flags[i]);
            }

            // Interval: 0 = first box only, 1 = second box only, 2 = both.
            CheckBox shareListBox = (CheckBox)reportLayout.findViewById(R.id.report_share_list);
            CheckBox shareYamlBox = (CheckBox)reportLayout.findViewById(R.id.report_share_yaml_file);
            // Example: reportShare 2 checks both boxes, while a value outside 0 to 2 leaves both
            // unchecked.
            shareListBox.setChecked(settings.reportShare == 0 || settings.reportShare == 2);
            shareYamlBox.setChecked(settings.reportShare == 1 || settings.reportShare == 2);
            // Each box is linked to the other. Unchecking one rechecks the other, so at least one
            // share target stays on.
            shareListBox.setOnClickListener(new CheckBoxLinkListener(shareListBox, shareYamlBox, 0));
            shareYamlBox.setOnClickListener(new CheckBoxLinkListener(shareYamlBox, shareListBox, 1));

            // Each tip opens a help dialog while the report dialog stays open underneath.
            reportLayout.findViewById(R.id.report_sharing_tip).setOnClickListener(new OptionClickListener(settings, 2));
            reportLayout.findViewById(R.id.report_content_tip).setOnClickListener(new OptionClickListener(settings, 3));

            AlertDialog.Builder reportBuilder = new AlertDialog.Builder(hostActivity);
            reportBuilder.setView(reportLayout);
            reportBuilder.setTitle(R.string.start_status_content);
            // Mode 1 makes the listener read the flag boxes and the two share boxes. The share
            // boxes go in through its Button parameters, which a CheckBox fills as a Button
            // subclass.
            PickerDialogConfirmListener listener = new PickerDialogConfirmListener(settings, checkBoxes, shareListBox, shareYamlBox, 1);
            reportBuilder.setPositiveButton(android.R.string.ok, listener);
            reportBuilder.setNegativeButton(android.R.string.cancel, null);
            // Back presses and outside taps cannot dismiss the dialog, so it ends only through OK
            // or Cancel.
            reportBuilder.setCancelable(false);
            reportBuilder.create().show();
      }

   }
}
