/*
 * Takes the file URI from the launching intent, opens it as an InputStream through the content
 * resolver or the file system, and hands the stream to a TaskRunnable on a new thread, together
 * with an ActivityCsvHolder that wraps a StartListParser. onResume drives the whole flow. The
 * importStarted flag makes it run once per activity instance, while each early return leaves the
 * flag false so the next resume tries again. For file URIs on Android 6.0 and later, a missing
 * read permission triggers a request with code 18, and onRequestPermissionsResult closes the
 * activity if that request is refused.
 */
package se.tg3.importer;

import androidx.core.content.ContextCompat;
import app.importui.ActivityCsvHolder;
import app.task2.TaskRunnable;
import app.schedule.DialogHelper;
import app.schedule.StartListParser;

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

public class ActivityCsvImporter extends AppCompatActivity {

    /**
     * Static, so one value is shared by every instance; each onCreate overwrites it with the
     * comma-separated-value string.
     */
    public static String importTitle;

    /**
     * Set in onResume from the content resolver's display name or from the file's last path
     * segment; it stays null if no stream was opened.
     */
    public String importedFilename;
    /**
     * Guards onResume against starting a second import thread. It stays false on every failure
     * path.
     */
    public boolean importStarted;

    /**
     * String resources in a fixed order, so reordering entries changes which message any index
     * into this array selects.
     */
    public final int[] messageIds = {
            R.string.start_list_comma_separated,
            R.string.start_list_semicolon_separated,
            R.string.start_list_tab_separated,
            R.string.start_list_built_in_comma,
            R.string.start_list_built_in_semicolon,
            R.string.start_list_built_in_tab,
            R.string.no_recognised_fields
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_card);

        // Reset in each new instance so that the first onResume starts the import.
        importStarted = false;
        importTitle = getString(R.string.comma_separated_value);
        return;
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
        // Code 18 matches the request made in onResume. An empty result array (the request was
        // interrupted) counts as a refusal. On a grant nothing happens here: importStarted is
        // still false, so the following onResume reopens the file.
        if ((requestCode == 18) && ((grantResults.length == 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED))) {
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume also runs after a dialog or the permission prompt closes, so without this check
        // each resume would start another import on the same intent.
        if (importStarted) {
            return;
        }

        // Where is the file to import?
        final Uri fileUri;
        final String urlScheme;
        final InputStream inputStream;
        fileUri = getIntent().getData();
        // With no URI there is nothing to import; the message is shown again on each later resume,
        // because importStarted stays false.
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
                    // openInputStream throws FileNotFoundException when the provider cannot open
                    // the URI, and the catch below reports it.
                    inputStream = getContentResolver().openInputStream(fileUri);
                    break;
                case "file":
                    // Reads file directly from the file system
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Marshmallow and later we need to get explicit permission to read files
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The request is asynchronous. Returning here leaves importStarted
                            // false so the grant is picked up on the next resume.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 18);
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
                    // Throws FileNotFoundException if the path is missing or unreadable, which the
                    // catch below turns into a message.
                    inputStream = new FileInputStream(selectedFile);
                    break;
                default:
                    // The unsupported scheme is formatted into the message, e.g. an "http" URI
                    // names "http" in the text.
                    DialogHelper.showMessage(this, String.format(getString(R.string.add_file_failed_unsupported_scheme), urlScheme));
                    return;
            }
        }
        catch(FileNotFoundException exception) {
            DialogHelper.showMessage(this, exception.getMessage());
            return;
        }

        final ProgressBar progressBar = findViewById(R.id.add_progress_bar);
        // Made visible only once a stream is open, so failed attempts never show progress.
        progressBar.setVisibility(ProgressBar.VISIBLE);

        final StartListParser startListParser = new StartListParser();
        // The parser gets both this activity and the progress bar before it is wrapped and handed
        // to the background task.
        startListParser.lock = this;
        startListParser.holder = progressBar;

        TaskRunnable taskRunnable = new TaskRunnable(new ActivityCsvHolder(this, startListParser), 2, inputStream);

        // Set before the thread starts, so a resume that arrives while the import runs returns at
        // the guard.
        importStarted = true;
        // The stream is read off the UI thread; from here on it belongs to the runnable.
        new Thread(taskRunnable).start();
    }
}
