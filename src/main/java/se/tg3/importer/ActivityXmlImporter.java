/*
 * Imports an XML start list: it resolves the intent's URI to an InputStream through the content
 * resolver or the file system, then starts a TaskRunnable on a new thread with an
 * ActivityXmlHolder built around XmlViews and the progress bar. onResume does the work once per
 * instance, guarded by importStarted, and every early return leaves the flag false so that a later
 * resume retries. For file URIs on Android 6.0 and later a missing read permission is requested
 * with code 17, and refusing it closes the activity.
 */
package se.tg3.importer;

import androidx.core.content.ContextCompat;
import app.importui.ActivityXmlHolder;
import app.task2.TaskRunnable;
import app.schedule.DialogHelper;
import app.schedule.XmlViews;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import se.tg3.startlist.R;

public class ActivityXmlImporter extends AppCompatActivity {

    /**
     * Filled by onResume from the provider's display name or the file's last path segment.
     */
    public String importedFilename;
    /**
     * Prevents onResume from starting another import thread; it stays false while any failure path
     * returns.
     */
    public boolean importStarted;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_card);

        importStarted = false;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_xml_importer, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Display the help text
        if (id == R.id.action_help) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.start_list_help))
                    .setMessage(getString(R.string.start_list_xml))
                    .setPositiveButton(android.R.string.ok, null)
                    .create().show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 17 matches the request made in onResume. An empty result counts as a refusal. After
        // a grant, the next onResume opens the file because importStarted is still false.
        if ((requestCode == 17) && ((grantResults.length == 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED))) {
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume runs again after dialogs and the permission prompt, so this stops a second
        // thread on the same intent.
        if (importStarted) {
            return;
        }

        // Where is the file to import?
        final Uri fileUri;
        final String urlScheme;
        final InputStream inputStream;
        fileUri = getIntent().getData();
        // No URI means nothing to open; the message repeats on each later resume.
        if (fileUri == null) {
            DialogHelper.showMessage(this, getString(R.string.catastrophic_failure));
            return;
        }

        try {
            // Get the scheme of the URL for the added file
            urlScheme = fileUri.getScheme();
            if (urlScheme == null) {
                DialogHelper.showMessage(this, getString(R.string.add_file_failed_scheme));
                return;
            }

            // Handle each of the possible input URL schemes (file paths have scheme "file" and content provider paths have scheme "content")
            switch(urlScheme) {
                case "content":
                    // Reads the file through the content resolver
                    importedFilename = DialogHelper.resolveFileName(this, fileUri);
                    // Can throw FileNotFoundException, which the catch below shows as a message.
                    inputStream = getContentResolver().openInputStream(fileUri);
                    break;
                case "file":
                    // Reads file directly from the file system
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Marshmallow and later we need to get explicit permission to read files
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Asynchronous; returning leaves importStarted false so that onResume
                            // retries after the user answers.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 17);
                            return;
                        }
                    }
                    String fileLocation = fileUri.getPath();
                    if (fileLocation == null) {
                        DialogHelper.showMessage(this, getString(R.string.add_file_failed_no_path));
                        return;
                    }
                    File selectedFile = new File(fileLocation);
                    importedFilename = selectedFile.getName();
                    // Throws FileNotFoundException for a missing or unreadable path.
                    inputStream = new FileInputStream(selectedFile);
                    break;
                default:
                    // Here the message is shown without the scheme inserted.
                    DialogHelper.showMessage(this, getString(R.string.add_file_failed_unsupported_scheme));
                    return;
            }
        }
        catch(FileNotFoundException exception) {
            DialogHelper.showMessage(this, exception.getMessage());
            return;
        }

        final ProgressBar progressBar = findViewById(R.id.add_progress_bar);
        progressBar.setVisibility(ProgressBar.VISIBLE);

        // Set before the thread starts, so a resume during the import returns early.
        importStarted = true;
        // The stream passes to the runnable and is read off the UI thread while the visible
        // progress bar is handed to XmlViews.
        new Thread(new TaskRunnable(new ActivityXmlHolder(this, new XmlViews(this, progressBar)), 3, inputStream)).start();
    }
}
