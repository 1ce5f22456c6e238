/*
 * Turns the contents of an add-person dialog into a new Person and appends it to the activity's
 * shared list when the dialog button is pressed. The text fields are trimmed. The start time is
 * taken from the time button's label only when the start-time box is ticked, and its seconds value
 * comes from the hour, minute and second array that the time picker and step buttons edit. The
 * list change, index rebuild and adapter refresh run under the activity's lock. The ticked state
 * is then written to settings.
 */
package app.startlist.ui;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;

/**
 * Holds the dialog's views and the shared time array captured when the dialog was built; onClick
 * reads their values only at click time, so edits made while the dialog is open are included.
 */
public final class AddPersonListener implements DialogInterface.OnClickListener {
   public final MainActivity activity;
   public final EditText nameField;
   public final EditText organisationField;
   public final EditText classField;
   public final EditText bibNumberField;
   public final CheckBox startTimeCheck;
   public final Button startTimeButton;
   public final EditText controlCardField;
   public final EditText startNameField;
   /**
    * Shared with the time picker and step buttons: index 0 is hours, 1 minutes and 2 seconds.
    */
   public final int[] startTimeParts;

   public AddPersonListener(MainActivity activity, EditText nameField, EditText organisationField, EditText classField, EditText bibNumberField, CheckBox startTimeCheck, Button startTimeButton, EditText controlCardField, EditText startNameField, int[] startTimeParts) {
      this.activity = activity;
      this.nameField = nameField;
      this.organisationField = organisationField;
      this.classField = classField;
      this.bibNumberField = bibNumberField;
      this.startTimeCheck = startTimeCheck;
      this.startTimeButton = startTimeButton;
      this.controlCardField = controlCardField;
      this.startNameField = startNameField;
      this.startTimeParts = startTimeParts;
   }

   public final void onClick(DialogInterface dialog, int which) {
      MainActivity activity = this.activity;
      EditText name = this.nameField;
      EditText organisation = this.organisationField;
      EditText classEdit = this.classField;
      EditText bibNumber = this.bibNumberField;
      CheckBox withStartTime = this.startTimeCheck;
      Button timeButton = this.startTimeButton;
      EditText controlCard = this.controlCardField;
      EditText startName = this.startNameField;
      int[] time = this.startTimeParts;
      String nameText = name.getText().toString().trim();
      String organisationText = organisation.getText().toString().trim();
      String classText = classEdit.getText().toString().trim();
      String bibNumberText = bibNumber.getText().toString().trim();
      String startTimeText;
      // An unticked box gives an empty start time, whatever the time button shows.
      if (withStartTime.isChecked()) {
         startTimeText = timeButton.getText().toString();
      } else {
         startTimeText = "";
      }

      Person person = new Person(null, "", nameText, organisationText, classText, bibNumberText, startTimeText, "", controlCard.getText().toString().trim(), startName.getText().toString().trim());
      // An empty start time gives startTimeSec -1; otherwise, for example, 10:05:30 in the array
      // gives 10*3600 + 5*60 + 30 = 36330 seconds.
      if (!person.startTime.isEmpty()) {
         person.startTimeSec = time[0] * 3600 + time[1] * 60 + time[2];
      } else {
         person.startTimeSec = -1;
      }

      person.applyChange(9, null, -1);
      person.applyChange(2, null, 1);
      // The add, index rebuild, change flag and adapter notification all happen inside one lock on
      // activity.lock, so other code synchronizing on that object never sees the new person
      // without its rebuilt indexes.
      synchronized(activity.lock) {
         activity.persons.add(person);
         activity.updateListVisibility();
         activity.rebuildIndexes();
         activity.dataChanged = true;
         activity.updateListVisibility();
         activity.adapter.notifyDataSetChanged();
      }

      // Records whether the box was ticked, after the person has been added.
      activity.settings.newPersonWithStartTime = withStartTime.isChecked();
   }
}
