/*
 * Base class holding the connection details, the local file and the transfer log for one upload.
 * Subclasses implement execute and report failure by setting errorMessage. logBuffer must be set
 * before log is called, which StatusUpdateTask does before each run.
 */
package app.startlist.ui;

import java.io.File;

import se.tg3.startlist.MainActivity;

public abstract class TransferTask {
   public final MainActivity activity;
   public final ActivityHolder context;
   public String host;
   public String user;
   public String password;
   public String fileName;
   public String errorMessage;
   public int port;
   public String remotePath;
   public String remoteDir;
   public File localFile;
   public StringBuilder logBuffer;
   public String lastLogLine;

   public TransferTask(MainActivity activity, ActivityHolder context) {
      this.activity = activity;
      this.context = context;
   }

   /**
    * Empty hook that subclasses may override.
    */
   public void onProgress(String message) {
   }

   // Appends a line to the log, skipping repeats of the previous line.
   public final void log(String message) {
      // Only consecutive repeats are skipped, for example two identical replies in a row are
      // logged once, and null messages are dropped.
      if (message != null && !message.equals(this.lastLogLine)) {
         this.logBuffer.append(message).append("\n");
         this.lastLogLine = message;
      }

   }

   public abstract void execute();
}
