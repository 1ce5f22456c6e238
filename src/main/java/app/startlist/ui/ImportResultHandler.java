/*
 * Serves MainActivity as three callbacks. As an activity result callback, kind 2 turns an update
 * flow result into an alert. Any other kind takes a picked document Uri, derives its extension
 * from a file path or a resolved content name, and then starts the XML or CSV importer activity.
 * With no extension the user chooses the type in a dialog, and other cases show an error alert.
 * showResult reports a refused permission, and onSuccess relaunches an immediate update that is
 * already in progress.
 */
package app.startlist.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.Objects;

import java.io.File;

import app.importui.ImportResultListener;
import app.schedule.DialogHelper;
import app.task2.ChoiceCallback;
import se.tg3.importer.ActivityCsvImporter;
import se.tg3.startlist.R;
import se.tg3.importer.ActivityXmlImporter;
import se.tg3.startlist.MainActivity;

public final class ImportResultHandler implements ActivityResultCallback, ImportResultListener, OnSuccessListener {
	public final MainActivity activity;
	/**
	 * 2 selects update-result handling in onActivityResult, and any other value handles an import
	 * pick. showResult and onSuccess do not read it.
	 */
	public final int kind;

	public ImportResultHandler(MainActivity mainActivity, int kind) {
		this.kind = kind;
		this.activity = mainActivity;
	}

	@Override
	public void onActivityResult(Object o) {
		MainActivity activity = this.activity;
		int statusResId = 0;
		int kind = this.kind;
		final ActivityResult result = (ActivityResult) o;
		switch (kind) {
			case 2:
				int code = result.getResultCode();
				// -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Any code other than -1, 0
				// or 1 leaves statusResId at 0, so no alert is shown.
				if (code == -1) {
					statusResId = R.string.update_ok;
				} else if (code == 0) {
					statusResId = R.string.update_canceled;
				} else if (code == 1) {
					statusResId = R.string.update_failed;
				}
				if (statusResId != 0) {
					activity.showAlert(
							activity.getString(R.string.update_title),
							activity.getString(statusResId),
							R.drawable.ic_update
					);
				}
				return;

			default:
				Intent data = result.getData();
				// A result carrying no Intent or no Uri ends here with no message.
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						String scheme = uri.getScheme();
						if (scheme == null) {
							AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
							alertBuilder.setTitle(R.string.import_title);
							alertBuilder.setMessage(R.string.import_no_scheme);
							alertBuilder.setPositiveButton(
									android.R.string.ok,
									null
							);
							alertBuilder.create().show();
						} else {
							// For "file", the name is the last path segment. For "content", the
							// name comes from DialogHelper.resolveFileName. Any other scheme is named in an error
							// alert.
							boolean isFile = scheme.equals("file");
							String extension = "";
							String fileName;
							if (isFile) {
								String path = uri.getPath();
								if (path == null) {
									AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
									alertBuilder.setTitle(R.string.import_title);
									alertBuilder.setMessage(R.string.import_no_path);
									alertBuilder.setPositiveButton(
											android.R.string.ok,
											null
									);
									alertBuilder.create().show();
									return;
								}
								File file = new File(path);
								fileName = file.getName();
								// The extension keeps the dot and starts at the last dot, so
								// "list.v2.csv" gives ".csv". A name without a dot leaves it
								// empty, which leads to the type chooser.
								int dotIndex = fileName.lastIndexOf(".");
								if (dotIndex != -1) {
									extension = fileName.substring(dotIndex);
								}
							} else {
								if (!scheme.equals("content")) {
									AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
									alertBuilder.setTitle(R.string.import_title);
									String unsupportedMsg = activity.getString(R.string.import_unsupported_scheme, scheme);
									alertBuilder.setMessage(unsupportedMsg);
									alertBuilder.setPositiveButton(
											android.R.string.ok,
											null
									);
									alertBuilder.create().show();
									return;
								}
								// An empty resolved name leaves the extension empty, so the user
								// picks the importer in the chooser dialog.
								fileName = DialogHelper.resolveFileName(activity, uri);
								if (!fileName.isEmpty()) {
									int dotIndex = fileName.lastIndexOf(".");
									if (dotIndex != -1) {
										extension = fileName.substring(dotIndex);
									}
								}
							}
							// The match is case-sensitive: "LIST.CSV" yields ".CSV" and reaches
							// the bad-type alert instead of the CSV importer.
							if (extension.equals(".xml")) {
								Intent xmlImporterIntent = new Intent(activity, ActivityXmlImporter.class);
								xmlImporterIntent.setData(uri);
								activity.startActivity(xmlImporterIntent);
							} else if (extension.equals(".csv")) {
								Intent csvImporterIntent = new Intent(activity, ActivityCsvImporter.class);
								csvImporterIntent.setData(uri);
								activity.startActivity(csvImporterIntent);
							} else if (extension.isEmpty()) {
								// A one-element array, so the FieldHolder given to the chooser
								// shares a slot for the OK button. The button only exists after
								// show(), and the slot holds null until then.
								Button[] okButton = {null};
								// Inflate the dialog from XML before creating it
								LayoutInflater dialogInflater = activity.getLayoutInflater();
								View dialogView = dialogInflater.inflate(R.layout.dialog_start_list_type, null);
								ImageView xmlIcon = dialogView.findViewById(R.id.start_list_xml_check);
								ImageView csvIcon = dialogView.findViewById(R.id.start_list_csv_check);
								ImageView[] allIcons = {xmlIcon, csvIcon};
								TextView xmlLabel = dialogView.findViewById(R.id.start_list_xml_text);
								TextView csvLabel = dialogView.findViewById(R.id.start_list_csv_text);
								TextView[] optionLabels = {xmlLabel, csvLabel};
								Drawable checkedIcon = ContextCompat.getDrawable(activity, R.drawable.ic_checked);
								// True only when the night-mode bits equal UI_MODE_NIGHT_YES.
								// Undefined or "no" both give false.
								boolean isNightMode = (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES ? false : true;
								// A missing checked drawable fails here with NullPointerException
								// before any dialog is built.
								Objects.requireNonNull(checkedIcon);
								ChoiceCallback importerChooser = new ChoiceCallback(isNightMode, allIcons, optionLabels, checkedIcon);
								importerChooser.listener = new FieldHolder(okButton);
								AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
								alertBuilder.setView(dialogView);
								alertBuilder.setTitle(R.string.import_title);
								alertBuilder.setPositiveButton(
										android.R.string.ok,
										new ImporterChooserListener(activity, importerChooser, uri)
								);
								alertBuilder.setNegativeButton(android.R.string.cancel, null);
								AlertDialog alertDialog = alertBuilder.create();
								alertDialog.show();
								// getButton is called after show() because the button does not
								// exist earlier. OK starts disabled, and this method does not
								// enable it again.
								okButton[0] = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
								okButton[0].setEnabled(false);
							} else {
								// The alert shows the bad-type text, a blank line, then the name,
								// for example a picked "notes.txt" with extension ".txt".
								String errorMsg = activity.getString(R.string.start_list_bad_type) + "\n\n" + fileName;
								AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
								alertBuilder.setTitle(R.string.import_title);
								alertBuilder.setMessage(errorMsg);
								alertBuilder.setPositiveButton(
										android.R.string.ok,
										null
								);
								alertBuilder.create().show();
							}
						}
					}
				}
				return;
		}
	}

	@Override
	public void showResult(boolean permissionGranted) {
		Context context = this.activity;
		// A refused permission shows a long toast. A granted one leads to no further action here.
		if (!permissionGranted) {
			String deniedMsg = context.getString(R.string.start_list_autosave_failed);
			Toast.makeText(context, deniedMsg, Toast.LENGTH_LONG).show();
			return;
		}
		context.getClass();
	}

	@Override
	public void onSuccess(Object o) {
		AppUpdateInfo updateInfo = (AppUpdateInfo) o;
		MainActivity activity = this.activity;
		// Any other updateAvailability() value is ignored.
		if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
			AppUpdateManager updateManager = AppUpdateManagerFactory.create(activity);
			ActivityResultLauncher updateLauncher = activity.updateLauncher;
			AppUpdateOptions updateOptions = AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build();
			updateManager.getClass();
			updateManager.startUpdateFlowForResult(updateInfo, updateLauncher, updateOptions);
		}
	}
}
