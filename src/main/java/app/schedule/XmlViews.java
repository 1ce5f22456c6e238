package app.schedule;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;

import app.startlist.ui.ServerSettings;
import app.startlist.ui.StatusUpdateTask;
import app.startlist.ui.TransferTask;
import app.startlist.ui.UploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import se.tg3.importer.Person;
import se.tg3.startlist.R;
import se.tg3.startlist.MainActivity;

/**
 * Either the XML importer and its progress bar, or the callback that uploads the report once
 * start-status-upload.yaml is written.
 */
public final class XmlViews implements UploadCallback {
    /** Indexed by CHECKSUM_ALGORITHM (0 is none). */
    public static final String[] ALGORITHMS = {"", "SHA-256", "SHA-512", "MD5"};
    public static final String[] DIGEST_KEYS = {"", "sha-256", "sha-512", "md5"};

    // Importer views
    public Activity importer;
    public ProgressBar progressBar;

    // Upload callback
    public MainActivity activity;
    public ArrayList<String> lines;

    public XmlViews(Activity importer, ProgressBar progressBar) {
        this.importer = importer;
        this.progressBar = progressBar;
    }

    public XmlViews(MainActivity activity, ArrayList<String> lines) {
        this.activity = activity;
        this.lines = lines;
    }

    /**
     * The file is written: the configured upload task runs on a worker thread (StatusUpdateTask
     * step 0, which reports on the UI thread). A set checksum goes to the task first.
     */
    @Override
    public void onSuccess() {
        TransferTask task = activity.uploadTask;
        ServerSettings settings = activity.settings;
        if (settings.checksumAlgorithm != 0) {
            try {
                task.onProgress(digest(task.localFile, settings.checksumAlgorithm, settings.checksumEncoding));
            } catch (IOException | NoSuchAlgorithmException e) {
                onError(String.valueOf(e.getMessage()));
                return;
            }
        }
        new Thread(new StatusUpdateTask(task, 0)).start();
    }

    /**
     * The file could not be written, so nothing is uploaded; incremental requests are withdrawn as
     * after a failed upload.
     */
    @Override
    public void onError(String message) {
        MainActivity activity = this.activity;
        activity.progressBar.setVisibility(View.GONE);
        activity.showMessage(0, R.drawable.ic_error, R.string.upload_title, message, false);
        if (activity.settings.incrementalYamlReport) {
            ArrayList<Person> persons = activity.persons;
            for (int index = 0; index < persons.size(); index++) {
                persons.get(index).applyChange(8, null, -1);
            }
            activity.dataChanged = true;
        }
    }

    /**
     * The Content-Digest value of the file. Base64 gives the RFC 9530 form, e.g. sha-256=:...=:,
     * and hex gives sha-256=0a1b...
     */
    public static String digest(File file, int algorithm, int encoding) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(ALGORITHMS[algorithm]);
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, count);
            }
        }
        byte[] hash = messageDigest.digest();
        if (encoding == 0) {
            return DIGEST_KEYS[algorithm] + "=:" + Base64.encodeToString(hash, Base64.NO_WRAP) + ":";
        }
        StringBuilder hex = new StringBuilder(DIGEST_KEYS[algorithm]).append('=');
        for (byte b : hash) {
            hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return hex.toString();
    }
}
