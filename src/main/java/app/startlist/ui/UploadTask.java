/*
 * Uploads the local file in one of three ways chosen by mode: plain FTP (0), FTPS with explicit
 * TLS (1), or SFTP through JSch (any other value). Each path writes server traffic into the
 * transfer log and sets a short text in errorMessage when a step fails; StatusUpdateTask clears
 * that field beforehand and reads it afterwards. The FTP paths connect, log in, optionally enter
 * remoteDir, switch to binary passive mode and store the file under fileName. The SFTP path puts
 * the file at remotePath instead. Each path closes its connection in a finally block.
 */
package app.startlist.ui;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Hashtable;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

import app.schedule.StartListParser;
import se.tg3.startlist.MainActivity;

public final class UploadTask extends TransferTask {
   public final int mode;

   public UploadTask(MainActivity activity, ActivityHolder context, int mode) {
      super(activity, context);
      this.mode = mode;
   }

   public final void execute() {
      switch(this.mode) {
      case 0: {
         FTPClient client = new FTPClient();
         // Every command and reply is logged through this listener, with the password masked.
         client.addProtocolCommandListener(new FtpLogListener(this, 0));

         try {
            // The file is opened before connecting, so a missing file fails with "I/O exception."
            // and no network contact; try-with-resources closes it before the finally block
            // disconnects.
            try (InputStream stream = new BufferedInputStream(new FileInputStream(this.localFile))) {
               // 30000 milliseconds, a 30-second limit on opening the connection.
               client.setConnectTimeout(30000);
               client.connect(InetAddress.getByName(this.host), this.port);
               this.log(client.getReplyString());
               // Only a 2xx greeting goes on; for example, a 421 reply sets "FTP server refused
               // connection."
               if (FTPReply.isPositiveCompletion(client.getReplyCode())) {
                  boolean loggedIn = client.login(this.user, this.password);
                  this.log(client.getReplyString());
                  if (loggedIn) {
                     // A folder that can't be entered leaves the file unsent.
                     boolean inDirectory = true;
                     // An empty remoteDir keeps the login directory; the field must not be null.
                     if (!this.remoteDir.isEmpty()) {
                        inDirectory = client.changeWorkingDirectory(this.remoteDir);
                        this.log(client.getReplyString());
                     }

                     // Binary type keeps the file's bytes unchanged by ASCII line-ending
                     // conversion.
                     client.setFileType(FTPClient.BINARY_FILE_TYPE);
                     this.log(client.getReplyString());
                     // In passive mode the client opens the data connection to the server.
                     client.enterLocalPassiveMode();
                     this.log(client.getReplyString());
                     // The && skips storeFile when the folder change failed, so that case also
                     // reports "Upload failed."
                     boolean stored = inDirectory && client.storeFile(this.fileName, stream);
                     this.log(client.getReplyString());
                     if (!stored) {
                        this.errorMessage = "Upload failed.";
                     }

                     // Logs out even after a failed store, so the session ends cleanly either way.
                     client.logout();
                     this.log(client.getReplyString());
                  } else {
                     this.errorMessage = "Login failed.";
                  }
               } else {
                  this.errorMessage = "FTP server refused connection.";
               }
            } catch (SocketException e) {
               this.errorMessage = "Socket exception.";
               this.log(e.getMessage() != null ? e.getMessage() : this.errorMessage);
            } catch (UnknownHostException e) {
               this.errorMessage = "Unknown host exception.";
               this.log(e.getMessage() != null ? e.getMessage() : this.errorMessage);
            } catch (FTPConnectionClosedException e) {
               this.errorMessage = "FTP connection closed exception.";
               this.log(e.getMessage() != null ? e.getMessage() : this.errorMessage);
            } catch (IOException e) {
               this.errorMessage = "I/O exception.";
               this.log(e.getMessage() != null ? e.getMessage() : this.errorMessage);
            }
         } finally {
            // Disconnect runs only on a live connection, and its errors are swallowed so an
            // earlier errorMessage is kept.
            if (client.isConnected()) {
               try {
                  client.disconnect();
               } catch (IOException e) {
                  // errors while disconnecting are ignored
               }
            }

         }
         break;
      }
      case 1: {
         // Explicit mode connects in plain text and upgrades the control connection with AUTH TLS
         // before login.
         FTPSClient client = new FTPSClient("TLS", false);
         client.addProtocolCommandListener(new FtpLogListener(this, 1));

         try {
            try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(this.localFile))) {
               client.setConnectTimeout(30000);
               client.connect(InetAddress.getByName(this.host), this.port);
               this.log(client.getReplyString());
               if (FTPReply.isPositiveCompletion(client.getReplyCode())) {
                  boolean loggedIn = client.login(this.user, this.password);
                  this.log(client.getReplyString());
                  if (loggedIn) {
                     // PBSZ 0 must come before PROT P, which asks for the data connection to be
                     // protected with TLS too.
                     client.execPBSZ(0L);
                     client.execPROT("P");
                     // A folder that can't be entered leaves the file unsent.
                     boolean inDirectory = true;
                     if (!this.remoteDir.isEmpty()) {
                        inDirectory = client.changeWorkingDirectory(this.remoteDir);
                     }

                     this.log(client.getReplyString());
                     client.setFileType(FTPClient.BINARY_FILE_TYPE);
                     this.log(client.getReplyString());
                     client.enterLocalPassiveMode();
                     this.log(client.getReplyString());
                     boolean stored = inDirectory && client.storeFile(this.fileName, stream);
                     this.log(client.getReplyString());
                     if (!stored) {
                        this.errorMessage = "Upload failed.";
                     }

                     client.logout();
                     this.log(client.getReplyString());
                  } else {
                     this.errorMessage = "Login failed.";
                  }
               } else {
                  this.errorMessage = "FTP server refused connection.";
               }
            } catch (SocketException e) {
               this.errorMessage = "Socket exception.";
               this.log(e.getMessage() != null ? e.getMessage() : this.errorMessage);
            } catch (UnknownHostException e) {
               this.errorMessage = "Unknown host exception.";
               this.log(e.getMessage() != null ? e.getMessage() : this.errorMessage);
            } catch (FTPConnectionClosedException e) {
               this.errorMessage = "FTP connection closed exception.";
               this.log(e.getMessage() != null ? e.getMessage() : this.errorMessage);
            } catch (IOException e) {
               this.errorMessage = "I/O exception.";
               this.log(e.getMessage() != null ? e.getMessage() : this.errorMessage);
            }
         } finally {
            if (client.isConnected()) {
               try {
                  client.disconnect();
               } catch (IOException e) {
                  // errors while disconnecting are ignored
               }
            }

         }
         break;
      }
      default: {
         // The level table maps JSch log levels 0 to 4 to text prefixes and is stored in the
         // logger's lock field.
         StartListParser logger = new StartListParser();
         logger.holder = this;
         Hashtable levels = new Hashtable();
         logger.lock = levels;
         levels.put(0, "Debug: ");
         levels.put(1, "Info: ");
         levels.put(2, "Warning: ");
         levels.put(3, "Error: ");
         levels.put(4, "Fatal: ");
         // setLogger is static, so this logger applies to every JSch instance in the process.
         JSch.setLogger(logger);
         JSch jsch = new JSch();
         Session session = null;

         try {
            session = jsch.getSession(this.user, this.host, this.port);
            // With this setting JSch accepts a server whose host key it has not seen before.
            session.setConfig("StrictHostKeyChecking", "no");
            session.setPassword(this.password);
            // 30000 milliseconds, a 30-second connect limit.
            session.connect(30000);
            Channel channel = session.openChannel("sftp");
            channel.connect();
            ChannelSftp sftp = (ChannelSftp)channel;
            // The remote name comes from remotePath alone; fileName and remoteDir are not used on
            // this path.
            sftp.put(this.localFile.getPath(), this.remotePath);
            sftp.exit();
         } catch (JSchException e) {
            this.errorMessage = "Jsch exception.";
            this.log(e.getMessage() != null ? e.getMessage() : this.errorMessage);
         } catch (SftpException e) {
            this.errorMessage = "SFTP exception.";
            this.log(e.getMessage() != null ? e.getMessage() : this.errorMessage);
         } finally {
            // session is null when getSession itself threw, so it is checked before disconnecting.
            if (session != null && session.isConnected()) {
               session.disconnect();
            }

         }
      }
      }

   }
}
