package app.startlist.ui;

import android.content.DialogInterface;

import se.tg3.startlist.MainActivity;

public final class ImportConfirmListener implements DialogInterface.OnClickListener {
	public final MainActivity activity;
	public final I0.a_2 event;

	/**
	 * The I0.e argument is not stored; only installState is kept.
	 */
	public ImportConfirmListener(MainActivity mainActivity, I0.e event, I0.a_2 installState) {
		super();
		this.activity = mainActivity;
		this.event = installState;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Every button runs the same action with a fresh connector, and which is ignored.
		MainActivity activity = this.activity;
		d.d_2 importLauncher = activity.importLauncher;
		I0.m_2 connector = I0.m_2.a().a();
		I0.e.b(this.event, importLauncher, connector);
	}
}
