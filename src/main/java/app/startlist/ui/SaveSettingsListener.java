package app.startlist.ui;

import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * OK handler of the settings dialog; it copies the form into formState.settings and reports a code
 * to formState.callback: 0 saved, 1 required field empty, 2 path is not an HTTPS URL. On 1 or 2
 * the method returns without dismissing, so the dialog stays open.
 */
public final class SaveSettingsListener implements View.OnClickListener
{
    public final SettingsHelper formState;
    public final VisibilityToggle sslToggle;
    public final VisibilityToggle passiveToggle;
    public final VisibilityToggle keyToggle;
    public final VisibilityToggle compressToggle;
    public final VisibilityToggle verifyToggle;
    public final VisibilityToggle resumeToggle;
    public final VisibilityToggle tlsToggle;
    public final VisibilityToggle keepAliveToggle;
    public final EditText serverField;
    public final EditText pathField;
    public final EditText userField;
    public final EditText passwordField;
    public final EditText remoteDirField;
    public final EditText extraField;
    public final EditText keyField;
    /**
     * The arrays are read by index at click time, so any writes made to them before the click are
     * saved: modeState[0], protocolState[0..1], hashState[0..3], portState[0..1], flagStates[0].
     */
    public final int[] modeState;
    public final int[] protocolState;
    public final VisibilityToggle tlsModeToggle;
    public final boolean[] flagStates;
    public final int[] hashState;
    public final int[] portState;
    public final AlertDialog dialog;

    public SaveSettingsListener(SettingsHelper formState, VisibilityToggle sslToggle, VisibilityToggle passiveToggle,
                         VisibilityToggle keyToggle, VisibilityToggle compressToggle, VisibilityToggle verifyToggle,
                         VisibilityToggle resumeToggle, VisibilityToggle tlsToggle, VisibilityToggle keepAliveToggle, EditText serverField,
                         EditText pathField, EditText userField, EditText passwordField, EditText remoteDirField, EditText extraField, EditText keyField,
                         int[] modeState, int[] protocolState, VisibilityToggle tlsModeToggle, boolean[] flagStates, int[] hashState,
                         int[] portState, AlertDialog dialog)
    {
        this.formState = formState;
        this.sslToggle = sslToggle;
        this.passiveToggle = passiveToggle;
        this.keyToggle = keyToggle;
        this.compressToggle = compressToggle;
        this.verifyToggle = verifyToggle;
        this.resumeToggle = resumeToggle;
        this.tlsToggle = tlsToggle;
        this.keepAliveToggle = keepAliveToggle;
        this.serverField = serverField;
        this.pathField = pathField;
        this.userField = userField;
        this.passwordField = passwordField;
        this.remoteDirField = remoteDirField;
        this.extraField = extraField;
        this.keyField = keyField;
        this.modeState = modeState;
        this.protocolState = protocolState;
        this.tlsModeToggle = tlsModeToggle;
        this.flagStates = flagStates;
        this.hashState = hashState;
        this.portState = portState;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Everything up to the trimmed texts is written before validation, so a save rejected with
        // code 1 or 2 has still changed these fields.
        ServerSettings settings = formState.settings;
        // Save all the values to settings
        settings.timeAdjustmentSec = formState.retryCount;
        settings.tickOffWindowSec = formState.checksumMode;
        settings.soundSignal = sslToggle.visible;
        settings.autoDns = passiveToggle.visible;
        settings.beepOnAutoTickOffOk = keyToggle.visible;
        settings.beepOnFailedAutoTickOff = compressToggle.visible;
        settings.checkCardCleared = verifyToggle.visible;
        settings.confirmStatusChange = resumeToggle.visible;
        settings.addPersonManually = tlsToggle.visible;
        boolean[] flagsSrc = formState.flags;
        boolean[] outputFlags = settings.checkFlags;
        // Copied element by element into the existing array; settings.checkFlags must be at least as
        // long as formState.flags, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < flagsSrc.length; i++) outputFlags[i] = flagsSrc[i];
        settings.reportShare = formState.interval;
        // emailOffMan is stored as an int, always 1 or 0.
        settings.emailOffMan = keepAliveToggle.visible ? 1 : 0;
        settings.mailTo = serverField.getText().toString().trim();
        // Get the text from each field and trim
        String pathText = pathField.getText().toString().trim();
        String userText = userField.getText().toString().trim();
        String passText = passwordField.getText().toString().trim();
        String remoteDirText = remoteDirField.getText().toString().trim();
        String extraText = extraField.getText().toString().trim();
        String keyText = keyField.getText().toString().trim();
        // If the mode is 0 (disabled), only store the mode
        if (modeState[0] == 0)
        {
            // Only the mode changes; the connection fields keep whatever values they held before.
            settings.uploadOffManAuto = 0;
        }
        else
        {
            // When doing HTTP POST, the path should be a valid HTTPS-URL
            if (protocolState[0] == 3)
            {
                // Protocol 3 checks only the path; an empty remote dir or key is accepted.
                if (pathText.isEmpty())
                { // If it's empty
                    formState.callback.applyChanges(1);
                    return;
                }
                else if (!URLUtil.isHttpsUrl(pathText))
                { // If it's not formatted like a valid HTTPS-URL
                    formState.callback.applyChanges(2);
                    return;
                }
            }
            else if (pathText.isEmpty() || remoteDirText.isEmpty() || keyText.isEmpty())
            { // All of these fields are required for SFTP and FTP(S)
                // User, password and extra may still be empty for these protocols.
                formState.callback.applyChanges(1);
                return;
            }
            // Copy the values from local variables to settings
            settings.uploadOffManAuto = modeState[0];
            // Minutes to milliseconds, e.g. 5 gives 300000; the int product overflows from 35792
            // minutes on.
            settings.uploadIntervalMs = formState.timeoutMinutes * 60000;
            settings.incrementalYamlReport = tlsModeToggle.visible;
            settings.gzipCompression = flagStates[0];
            settings.uploadMode = protocolState[0];
            settings.uploadPort = protocolState[1];
            int[] hashValues = hashState;
            settings.uploadPostConnectTimeoutSec = hashValues[0];
            settings.uploadPostReadTimeoutSec = hashValues[1];
            settings.uploadPostWriteTimeoutSec = hashValues[2];
            settings.uploadPostCallTimeoutSec = hashValues[3];
            settings.uploadServer = pathText;
            settings.authorization = userText;
            settings.token = passText;
            int[] portValues = portState;
            settings.checksumAlgorithm = portValues[0];
            settings.checksumEncoding = portValues[1];
            settings.uploadUsername = remoteDirText;
            settings.uploadPassword = extraText;
            settings.uploadDirectoryFile = keyText;
        }
        // Run the callback with result code 0 (OK) and close the dialog
        formState.callback.applyChanges(0);
        // The OK result is reported before the dialog closes.
        dialog.dismiss();
    }
}
