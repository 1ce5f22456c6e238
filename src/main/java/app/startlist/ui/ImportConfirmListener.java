/*
 * Dialog button listener that starts an immediate Play in-app update flow for the stored
 * AppUpdateInfo, delivering the flow's result through the activity's updateLauncher.
 */
package app.startlist.ui;

import android.content.DialogInterface;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;

import se.tg3.startlist.MainActivity;

public final class ImportConfirmListener implements DialogInterface.OnClickListener {
	public final MainActivity activity;
	/**
	 * The update check result that each click starts the flow for.
	 */
	public final AppUpdateInfo updateInfo;

	/**
	 * The AppUpdateManager argument is not stored; only updateInfo is kept.
	 */
	public ImportConfirmListener(MainActivity mainActivity, AppUpdateManager updateManager, AppUpdateInfo updateInfo) {
		super();
		this.activity = mainActivity;
		this.updateInfo = updateInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Every button runs the same action with a fresh updateOptions, and which is ignored.
		ActivityResultLauncher updateLauncher = activity.updateLauncher;
		AppUpdateOptions updateOptions = AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build();
		// A new AppUpdateManager is created from the activity on each click, and the flow's
		// outcome is delivered to updateLauncher.
		AppUpdateManagerFactory.create(activity).startUpdateFlowForResult(this.updateInfo, updateLauncher, updateOptions);
	}
}
