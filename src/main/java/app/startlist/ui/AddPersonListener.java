package app.startlist.ui;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;

public final class AddPersonListener implements DialogInterface.OnClickListener {
   public final MainActivity activity;
   public final EditText firstNameField;
   public final EditText lastNameField;
   public final EditText bibField;
   public final EditText clubField;
   public final CheckBox paidCheck;
   public final Button statusButton;
   public final EditText phoneField;
   public final EditText emailField;
   public final int[] startTimeParts;

   public AddPersonListener(MainActivity activity, EditText firstNameField, EditText lastNameField, EditText bibField, EditText clubField, CheckBox paidCheck, Button statusButton, EditText phoneField, EditText emailField, int[] startTimeParts) {
      this.activity = activity;
      this.firstNameField = firstNameField;
      this.lastNameField = lastNameField;
      this.bibField = bibField;
      this.clubField = clubField;
      this.paidCheck = paidCheck;
      this.statusButton = statusButton;
      this.phoneField = phoneField;
      this.emailField = emailField;
      this.startTimeParts = startTimeParts;
   }

   public final void onClick(DialogInterface dialog, int which) {
      int screenWidth = MainActivity.screenWidthDp;
      MainActivity activity = this.activity;
      EditText firstName = this.firstNameField;
      EditText lastName = this.lastNameField;
      EditText bib = this.bibField;
      EditText club = this.clubField;
      CheckBox paid = this.paidCheck;
      Button status = this.statusButton;
      EditText phone = this.phoneField;
      EditText email = this.emailField;
      int[] time = this.startTimeParts;
      String firstNameText = firstName.getText().toString().trim();
      String lastNameText = lastName.getText().toString().trim();
      String bibText = bib.getText().toString().trim();
      String clubText = club.getText().toString().trim();
      String statusText;
      if (paid.isChecked()) {
         statusText = status.getText().toString();
      } else {
         statusText = "";
      }

      Person person = new Person(null, "", firstNameText, lastNameText, bibText, clubText, statusText, "", phone.getText().toString().trim(), email.getText().toString().trim());
      if (!person.startTime.isEmpty()) {
         person.startTimeSec = time[0] * 3600 + time[1] * 60 + time[2];
      } else {
         person.startTimeSec = -1;
      }

      person.applyChange(9, null, -1);
      person.applyChange(2, null, 1);
      synchronized(activity.lock) {
         activity.persons.add(person);
         activity.updateListVisibility();
         activity.rebuildIndexes();
         activity.dataChanged = true;
         activity.updateListVisibility();
         activity.adapter.notifyDataSetChanged();
      }

      activity.settings.newPersonWithStartTime = paid.isChecked();
   }
}
