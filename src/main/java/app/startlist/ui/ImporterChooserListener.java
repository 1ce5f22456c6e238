/*
 * Starts an importer activity for the file URI given at construction when a dialog button is
 * clicked. The importer is chosen by the selection stored in the shared choice callback, not by
 * the clicked button index. Selection 0 opens the XML importer and 1 the CSV importer; any other
 * value starts nothing.
 */
package app.startlist.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.task2.ChoiceCallback;

import se.tg3.importer.ActivityCsvImporter;
import se.tg3.importer.ActivityXmlImporter;
import se.tg3.startlist.MainActivity;

public final class ImporterChooserListener implements DialogInterface.OnClickListener {
    public final Uri fileUri;
    public final MainActivity activity;
    public final ChoiceCallback choice;

    public ImporterChooserListener(MainActivity activity, ChoiceCallback choice, Uri uri) {
        this.activity = activity;
        this.choice = choice;
        this.fileUri = uri;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Context context = this.activity;
        // The selection is read at click time, so the value the chooser stored last wins.
        int selection = this.choice.selection;
        Uri uri = this.fileUri;
        if (selection == 0) {
            Intent intent = new Intent(context, ActivityXmlImporter.class);
            intent.setData(uri);
            context.startActivity(intent);
        } else if (selection == 1) {
            Intent intent = new Intent(context, ActivityCsvImporter.class);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }
}
