package app.startlist.ui;

import app.timing.CardReaderSession;
import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

/**
 * Snapshot of settings taken when the object is created.
 *
 * <p>{@link #applyChanges(int)} compares the current settings with the
 * snapshot and refreshes the options menu, the index and the audio
 * settings as needed.
 */
public final class MenuStateSnapshot {
    public final MainActivity activity;
    public final int savedTickOffWindowSec;
    public final int savedTimeAdjustmentSec;
    public final boolean savedIncrementalYamlReport;
    public final boolean savedAddPersonManually;
    public final int savedUploadOffManAuto;
    public final int savedEmailOffMan;

    public MenuStateSnapshot(MainActivity activity) {
        this.activity = activity;
        ServerSettings settings = activity.settings;
        savedUploadOffManAuto = settings.uploadOffManAuto;
        savedAddPersonManually = settings.addPersonManually;
        savedTimeAdjustmentSec = settings.timeAdjustmentSec;
        savedTickOffWindowSec = settings.tickOffWindowSec;
        savedEmailOffMan = settings.emailOffMan;
        savedIncrementalYamlReport = settings.incrementalYamlReport;
    }

    /**
     * Applies appropriate changes based on which settings have changed.
     *
     * @param externalAction 1 or 2 shows a message; any other value rebuilds the index
     *                       if needed and calls configureUploadMode()
     */
    public final void applyChanges(int externalAction) {
        MainActivity activity = this.activity;
        CardReaderSession readerSession = activity.cardReaderSession;
        // Without a reader session there is nothing to update; otherwise its ready flag follows
        // the settings.
        if (readerSession != null) {
            readerSession.ready = activity.settings.checkCardCleared;
        }

        ServerSettings current = activity.settings;
        // Only these four settings affect the options menu; the time adjustment and the tick-off
        // window are handled below.
        if (current.uploadOffManAuto != savedUploadOffManAuto || current.addPersonManually != savedAddPersonManually || current.emailOffMan != savedEmailOffMan || current.incrementalYamlReport != savedIncrementalYamlReport) {
            activity.invalidateOptionsMenu();
        }

        // When a message is shown, the index rebuild and upload setup are skipped, even if the time
        // adjustment or the tick-off window changed.
        if (externalAction == 1) {
            String message = activity.getString(R.string.upload_missing_fields);
            activity.showMessage(3, R.drawable.ic_error, R.string.upload_title, message, false);
        } else if (externalAction == 2) {
            String message = activity.getString(R.string.upload_https_required);
            activity.showMessage(3, R.drawable.ic_error, R.string.upload_title, message, false);
        } else {
            ServerSettings currentSettings = activity.settings;
            if (currentSettings.timeAdjustmentSec != savedTimeAdjustmentSec || currentSettings.tickOffWindowSec != savedTickOffWindowSec) {
                // The rebuild runs under the activity lock, so it does not overlap other code
                // holding that lock.
                synchronized (activity.lock) {
                    activity.rebuildIndexes();
                }
            }
            activity.configureUploadMode();
        }

        ServerSettings currentSettings = activity.settings;
        // This runs for every externalAction; audio is checked only if beep, speech or alert is
        // on.
        if (!currentSettings.soundSignal && !currentSettings.beepOnAutoTickOffOk && !currentSettings.beepOnFailedAutoTickOff) {
            return;
        }
        activity.checkAudioSettings();
    }
}
