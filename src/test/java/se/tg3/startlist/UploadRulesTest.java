/*
 * Checks, with no server involved, how configureUploadMode turns settings into an upload task:
 * splitting the typed path into folder and file name with the .yaml rule, and mapping the four
 * HTTP timeouts. It also checks the Content-Digest strings XmlViews.digest gives for each
 * algorithm and encoding against known digests.
 */
package se.tg3.startlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import app.schedule.XmlViews;
import app.startlist.ui.ServerSettings;
import app.startlist.ui.TransferTask;
import app.startlist.ui.HttpUploadTask;

/** The rules configureUploadMode and the checksum follow. */
public class UploadRulesTest extends UploadSupport {

    @Test
    public void fileAndDirectorySplitAndYamlRule() {
        // Port 21 is never contacted; only the task built from the settings is inspected.
        MainActivity a = uploadSetup(0, "127.0.0.1", 21, "anna", "pw", "dir/sub/report");
        TransferTask task = a.uploadTask;
        // "report" has no extension, so .yaml is added to the file name, while remotePath keeps
        // the text as typed and remoteDir is everything before the last slash.
        assertEquals("report.yaml", task.fileName);
        assertEquals("dir/sub", task.remoteDir);
        assertEquals("dir/sub/report", task.remotePath);
        // The local file is the same upload report in the app's files folder, whatever the remote
        // name.
        assertEquals(new File(a.getFilesDir(), "start-status-upload.yaml"), task.localFile);

        a.settings.uploadDirectoryFile = "start-status.txt";
        a.configureUploadMode();
        // A name with an extension keeps it, and with no slash the folder is empty.
        assertEquals("start-status.txt", a.uploadTask.fileName);
        assertEquals("", a.uploadTask.remoteDir);
    }

    @Test
    public void timeoutMapping() {
        MainActivity a = uploadSetup(3, "https://127.0.0.1/up", 0, "", "", "");
        ServerSettings s = a.settings;
        s.uploadPostConnectTimeoutSec = 10;
        s.uploadPostReadTimeoutSec = 10;
        s.uploadPostWriteTimeoutSec = 10;
        s.uploadPostCallTimeoutSec = 0;
        a.configureUploadMode();
        // This combination, 10, 10, 10 and 0 seconds, maps to -1 in all four places.
        assertArrayEquals(new int[]{-1, -1, -1, -1}, ((HttpUploadTask) a.uploadTask).timeouts);

        s.uploadPostConnectTimeoutSec = 5;
        s.uploadPostReadTimeoutSec = 0;
        s.uploadPostWriteTimeoutSec = 30;
        s.uploadPostCallTimeoutSec = 60;
        a.configureUploadMode();
        // Other values pass through unchanged in the order connect, read, write, call: 5, 0, 30,
        // 60.
        assertArrayEquals(new int[]{5, 0, 30, 60}, ((HttpUploadTask) a.uploadTask).timeouts);
    }

    @Test
    public void digestPerAlgorithmAndEncoding() throws Exception {
        start();
        File file = tmp.newFile("report.yaml");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The known digests of "abc".
        String[][] expected = {
            {"sha-256=:ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=:",
             "sha-256=ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"},
            {"sha-512=:3a81oZNherrMQXNJriBBMRLm+k6JqX6iCp7u5ktV05ohkpkqJ0/BqDa6PCOj/uu9RU1EI2Q86A4qmslPpUyknw==:",
             "sha-512=ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                     + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f"},
            {"md5=:kAFQmDzST7DWlj99KOF/cg==:", "md5=900150983cd24fb0d6963f7d28e17f72"}};
        // Algorithm i + 1 runs 1 sha-256, 2 sha-512, 3 md5; encoding 0 gives base64 between
        // colons, 1 gives lowercase hex after "=".
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], XmlViews.digest(file, i + 1, 0));
            assertEquals(expected[i][1], XmlViews.digest(file, i + 1, 1));
        }
    }
}
