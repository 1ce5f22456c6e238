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
    public final int savedColumns;
    public final int savedFontSize;
    public final boolean savedLargeLayout;
    public final boolean savedShowNumbers;
    public final int savedSortMode;
    public final int savedTheme;

    public MenuStateSnapshot(MainActivity activity) {
        this.activity = activity;
        ServerSettings settings = activity.settings;
        savedSortMode = settings.uploadOffManAuto;
        savedShowNumbers = settings.addPersonManually;
        savedFontSize = settings.timeAdjustmentSec;
        savedColumns = settings.tickOffWindowSec;
        savedTheme = settings.emailOffMan;
        savedLargeLayout = settings.incrementalYamlReport;
    }

    /**
     * Applies appropriate changes based on which settings have changed.
     *
     * @param externalAction 1 or 2 shows a message; any other value rebuilds the index
     *                       if needed and calls configureUploadMode()
     */
    public final void applyChanges(int externalAction) {
        MainActivity activity = this.activity;
        CardReaderSession holder = activity.usbConnectTask;
        // Without a reader session there is nothing to update; otherwise its ready flag follows
        // the settings.
        if (holder != null) {
            holder.ready = activity.settings.checkCardCleared;
        }

        ServerSettings current = activity.settings;
        // Only these four settings affect the options menu; the time adjustment and the tick-off
        // window are handled below.
        if (current.uploadOffManAuto != savedSortMode || current.addPersonManually != savedShowNumbers || current.emailOffMan != savedTheme || current.incrementalYamlReport != savedLargeLayout) {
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
            MainActivity host = activity;
            ServerSettings currentx = host.settings;
            if (currentx.timeAdjustmentSec != savedFontSize || currentx.tickOffWindowSec != savedColumns) {
                // The rebuild runs under the activity lock, so it does not overlap other code
                // holding that lock.
                synchronized (host.lock) {
                    activity.rebuildIndexes();
                }
            }
            activity.configureUploadMode();
        }

        MainActivity host = activity;
        ServerSettings currentx = host.settings;
        // This runs for every externalAction; audio is checked only if beep, speech or alert is
        // on.
        if (!currentx.soundSignal && !currentx.beepOnAutoTickOffOk && !currentx.beepOnFailedAutoTickOff) {
            return;
        }
        host.checkAudioSettings();
    }
}
