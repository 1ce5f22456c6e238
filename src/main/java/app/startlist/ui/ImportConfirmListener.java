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
	public final AppUpdateInfo event;

	/**
	 * The AppUpdateManager argument is not stored; only installState is kept.
	 */
	public ImportConfirmListener(MainActivity mainActivity, AppUpdateManager event, AppUpdateInfo installState) {
		super();
		this.activity = mainActivity;
		this.event = installState;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Every button runs the same action with a fresh connector, and which is ignored.
		MainActivity activity = this.activity;
		ActivityResultLauncher importLauncher = activity.importLauncher;
		AppUpdateOptions connector = AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build();
		AppUpdateManagerFactory.create(activity).startUpdateFlowForResult(this.event, importLauncher, connector);
	}
}
