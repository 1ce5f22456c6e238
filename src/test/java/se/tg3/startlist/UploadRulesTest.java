package se.tg3.startlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;

import app.schedule.XmlViews;
import app.startlist.ui.ServerSettings;
import app.startlist.ui.TransferTask;
import app.startlist.ui.UploadTask2;

/** The rules configureUploadMode and the checksum follow. */
public class UploadRulesTest extends UploadSupport {

    @Test
    public void fileAndDirectorySplitAndYamlRule() {
        MainActivity a = uploadSetup(0, "127.0.0.1", 21, "anna", "pw", "dir/sub/report");
        TransferTask task = a.uploadTask;
        assertEquals("report.yaml", task.fileName);
        assertEquals("dir/sub", task.remoteDir);
        assertEquals("dir/sub/report", task.remotePath);
        assertEquals(new File(a.getFilesDir(), "start-status-upload.yaml"), task.localFile);

        a.settings.uploadDirectoryFile = "start-status.txt";
        a.configureUploadMode();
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
        assertArrayEquals(new int[]{-1, -1, -1, -1}, ((UploadTask2) a.uploadTask).timeouts);

        s.uploadPostConnectTimeoutSec = 5;
        s.uploadPostReadTimeoutSec = 0;
        s.uploadPostWriteTimeoutSec = 30;
        s.uploadPostCallTimeoutSec = 60;
        a.configureUploadMode();
        assertArrayEquals(new int[]{5, 0, 30, 60}, ((UploadTask2) a.uploadTask).timeouts);
    }

    @Test
    public void digestPerAlgorithmAndEncoding() throws Exception {
        start();
        File file = tmp.newFile("report.yaml");
        byte[] data = "event:\n  name: \"Test\"\n".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), data);
        String[] algorithms = {"SHA-256", "SHA-512", "MD5"};
        String[] keys = {"sha-256", "sha-512", "md5"};
        for (int i = 0; i < 3; i++) {
            byte[] hash = MessageDigest.getInstance(algorithms[i]).digest(data);
            String hex = String.format("%0" + hash.length * 2 + "x", new BigInteger(1, hash));
            assertEquals(keys[i] + "=:" + Base64.getEncoder().encodeToString(hash) + ":", XmlViews.digest(file, i + 1, 0));
            assertEquals(keys[i] + "=" + hex, XmlViews.digest(file, i + 1, 1));
        }
    }
}
