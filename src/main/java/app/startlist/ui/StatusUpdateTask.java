/*
 * Runs an upload in two steps across threads. Step 0 clears the task's log and error, calls
 * execute, and then posts a step-1 instance to the UI thread. Step 1 hides the progress bar and
 * shows a done or error message. When incremental YAML reporting is on, it also applies a change
 * code to every person and flags the data as changed. Step 0 calls execute synchronously, and the
 * FTP and SFTP transfers do network I/O, which Android does not allow on the UI thread.
 */
package app.startlist.ui;

import android.view.View;
import java.util.ArrayList;

import se.tg3.importer.Person;
import se.tg3.startlist.R;
import se.tg3.startlist.MainActivity;

public final class StatusUpdateTask implements Runnable {
   public final int step;
   public final TransferTask task;

   public StatusUpdateTask(TransferTask task, int step) {
      this.step = step;
      this.task = task;
   }

   public final void run() {
      switch(this.step) {
      case 0: {
         TransferTask task = this.task;
         // Each upload run starts a fresh transfer log and no error.
         task.logBuffer = new StringBuilder();
         task.lastLogLine = null;
         task.errorMessage = null;
         task.execute();
         // Posted only after execute returns, so step 1 reads the final errorMessage.
         StatusUpdateTask followUp = new StatusUpdateTask(task, 1);
         task.activity.runOnUiThread(followUp);
         break;
      }
      default: {
         TransferTask task = this.task;
         String error = task.errorMessage;
         // Stays 0 unless uploadOffManAuto is 2, in which case success uses 3 and failure uses 5.
         int messageMode = 0;
         ActivityHolder sender;
         if (error == null) {
            sender = task.context;
            MainActivity activity = sender.activity;
            activity.progressBar.setVisibility(View.GONE);
            if (activity.settings.uploadOffManAuto == 2) {
               messageMode = 3;
            }

            String message = sender.activity.getString(R.string.upload_done);
            sender.activity.showMessage(messageMode, R.drawable.ic_done, R.string.upload_title, message, true);
            if (activity.settings.incrementalYamlReport) {
               ArrayList<Person> persons = activity.persons;
               int size = persons.size();
               for(int index = 0; index < size; index++) {
                  // Code 7 is applied to every person after a success; the failure branch applies
                  // 8 instead.
                  persons.get(index).applyChange(7, null, -1);
               }

               activity.dataChanged = true;
            }
         } else {
            sender = task.context;
            MainActivity activity = sender.activity;
            activity.progressBar.setVisibility(View.GONE);
            if (sender.activity.settings.uploadOffManAuto == 2) {
               messageMode = 5;
            }

            sender.activity.showMessage(messageMode, R.drawable.ic_error, R.string.upload_title, error, true);
            if (activity.settings.incrementalYamlReport) {
               ArrayList<Person> persons = activity.persons;
               int size = persons.size();
               for(int index = 0; index < size; index++) {
                  persons.get(index).applyChange(8, null, -1);
               }

               activity.dataChanged = true;
            }
         }
      }
      }

   }
}
