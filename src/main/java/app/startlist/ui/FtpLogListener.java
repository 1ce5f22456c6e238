/*
 * Receives every FTP command sent and every reply received by an Apache Commons Net client, and
 * appends the text to the owning task's transfer log. Both kind values take the same path. The
 * task must be an UploadTask, since it is cast to one before logging. A PASS command is masked
 * first.
 */
package app.startlist.ui;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;

public final class FtpLogListener implements ProtocolCommandListener {
   public final int kind;
   public final TransferTask task;

   public FtpLogListener(TransferTask task, int kind) {
      this.kind = kind;
      this.task = task;
   }

   public final void protocolCommandSent(ProtocolCommandEvent event) {
      switch(this.kind) {
      case 0:
         ((UploadTask)this.task).log(maskPassword(event.getMessage()));
         break;
      default:
         ((UploadTask)this.task).log(maskPassword(event.getMessage()));
      }

   }

   public final void protocolReplyReceived(ProtocolCommandEvent event) {
      switch(this.kind) {
      case 0:
         ((UploadTask)this.task).log(maskPassword(event.getMessage()));
         break;
      default:
         ((UploadTask)this.task).log(maskPassword(event.getMessage()));
      }

   }

   // Keeps the FTP password out of the transfer log.
   private static String maskPassword(String message) {
      // For example, "PASS secret" becomes "PASS ******"; a null message passes through unchanged,
      // and TransferTask.log then drops it.
      if (message != null && message.startsWith("PASS ")) {
         return "PASS ******";
      }

      return message;
   }
}
