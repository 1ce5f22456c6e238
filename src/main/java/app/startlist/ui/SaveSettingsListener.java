package app.startlist.ui;

import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * OK handler of the settings dialog; it copies the form into formState.settings and reports a code
 * to formState.callback: 0 saved, 1 required field empty, 2 server is not an HTTPS URL. On 1 or 2
 * the method returns without dismissing, so the dialog stays open.
 */
public final class SaveSettingsListener implements View.OnClickListener
{
    public final SettingsHelper formState;
    public final VisibilityToggle soundSignalToggle;
    public final VisibilityToggle autoDnsToggle;
    public final VisibilityToggle beepOnOkToggle;
    public final VisibilityToggle beepOnFailToggle;
    public final VisibilityToggle cardClearedToggle;
    public final VisibilityToggle confirmStatusToggle;
    public final VisibilityToggle addPersonToggle;
    public final VisibilityToggle emailToggle;
    public final EditText mailToField;
    public final EditText serverField;
    public final EditText authorizationField;
    public final EditText tokenField;
    public final EditText usernameField;
    public final EditText passwordField;
    public final EditText fileField;
    /**
     * The arrays are read by index at click time, so any writes made to them before the click are
     * saved: modeState[0], protocolState[0..1], timeoutState[0..3], hashState[0..1], gzipFlag[0].
     */
    public final int[] modeState;
    public final int[] protocolState;
    public final VisibilityToggle incrementalToggle;
    public final boolean[] gzipFlag;
    public final int[] timeoutState;
    public final int[] hashState;
    public final AlertDialog dialog;

    public SaveSettingsListener(SettingsHelper formState, VisibilityToggle soundSignalToggle, VisibilityToggle autoDnsToggle,
                         VisibilityToggle beepOnOkToggle, VisibilityToggle beepOnFailToggle, VisibilityToggle cardClearedToggle,
                         VisibilityToggle confirmStatusToggle, VisibilityToggle addPersonToggle, VisibilityToggle emailToggle, EditText mailToField,
                         EditText serverField, EditText authorizationField, EditText tokenField, EditText usernameField, EditText passwordField, EditText fileField,
                         int[] modeState, int[] protocolState, VisibilityToggle incrementalToggle, boolean[] gzipFlag, int[] timeoutState,
                         int[] hashState, AlertDialog dialog)
    {
        this.formState = formState;
        this.soundSignalToggle = soundSignalToggle;
        this.autoDnsToggle = autoDnsToggle;
        this.beepOnOkToggle = beepOnOkToggle;
        this.beepOnFailToggle = beepOnFailToggle;
        this.cardClearedToggle = cardClearedToggle;
        this.confirmStatusToggle = confirmStatusToggle;
        this.addPersonToggle = addPersonToggle;
        this.emailToggle = emailToggle;
        this.mailToField = mailToField;
        this.serverField = serverField;
        this.authorizationField = authorizationField;
        this.tokenField = tokenField;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
        this.fileField = fileField;
        this.modeState = modeState;
        this.protocolState = protocolState;
        this.incrementalToggle = incrementalToggle;
        this.gzipFlag = gzipFlag;
        this.timeoutState = timeoutState;
        this.hashState = hashState;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Everything up to the trimmed texts is written before validation, so a save rejected with
        // code 1 or 2 has still changed these fields.
        ServerSettings settings = formState.settings;
        // Save all the values to settings
        settings.timeAdjustmentSec = formState.timeAdjustmentSec;
        settings.tickOffWindowSec = formState.tickOffWindowSec;
        settings.soundSignal = soundSignalToggle.visible;
        settings.autoDns = autoDnsToggle.visible;
        settings.beepOnAutoTickOffOk = beepOnOkToggle.visible;
        settings.beepOnFailedAutoTickOff = beepOnFailToggle.visible;
        settings.checkCardCleared = cardClearedToggle.visible;
        settings.confirmStatusChange = confirmStatusToggle.visible;
        settings.addPersonManually = addPersonToggle.visible;
        boolean[] flagsSrc = formState.flags;
        boolean[] outputFlags = settings.checkFlags;
        // Copied element by element into the existing array; settings.checkFlags must be at least as
        // long as formState.flags, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < flagsSrc.length; i++) outputFlags[i] = flagsSrc[i];
        settings.reportShare = formState.reportShare;
        // emailOffMan is stored as an int, always 1 or 0.
        settings.emailOffMan = emailToggle.visible ? 1 : 0;
        settings.mailTo = mailToField.getText().toString().trim();
        // Get the text from each field and trim
        String serverText = serverField.getText().toString().trim();
        String authorizationText = authorizationField.getText().toString().trim();
        String tokenText = tokenField.getText().toString().trim();
        String usernameText = usernameField.getText().toString().trim();
        String passwordText = passwordField.getText().toString().trim();
        String fileText = fileField.getText().toString().trim();
        // If the mode is 0 (disabled), only store the mode
        if (modeState[0] == 0)
        {
            // Only the mode changes; the connection fields keep whatever values they held before.
            settings.uploadOffManAuto = 0;
        }
        else
        {
            // When doing HTTP POST, the server should be a valid HTTPS-URL
            if (protocolState[0] == 3)
            {
                // Protocol 3 checks only the server; an empty username or file is accepted.
                if (serverText.isEmpty())
                { // If it's empty
                    formState.callback.applyChanges(1);
                    return;
                }
                else if (!URLUtil.isHttpsUrl(serverText))
                { // If it's not formatted like a valid HTTPS-URL
                    formState.callback.applyChanges(2);
                    return;
                }
            }
            else if (serverText.isEmpty() || usernameText.isEmpty() || fileText.isEmpty())
            { // All of these fields are required for SFTP and FTP(S)
                // Authorization, token and password may still be empty for these protocols.
                formState.callback.applyChanges(1);
                return;
            }
            // Copy the values from local variables to settings
            settings.uploadOffManAuto = modeState[0];
            // Minutes to milliseconds, e.g. 5 gives 300000; the int product overflows from 35792
            // minutes on.
            settings.uploadIntervalMs = formState.uploadIntervalMinutes * 60000;
            settings.incrementalYamlReport = incrementalToggle.visible;
            settings.gzipCompression = gzipFlag[0];
            settings.uploadMode = protocolState[0];
            settings.uploadPort = protocolState[1];
            settings.uploadPostConnectTimeoutSec = timeoutState[0];
            settings.uploadPostReadTimeoutSec = timeoutState[1];
            settings.uploadPostWriteTimeoutSec = timeoutState[2];
            settings.uploadPostCallTimeoutSec = timeoutState[3];
            settings.uploadServer = serverText;
            settings.authorization = authorizationText;
            settings.token = tokenText;
            settings.checksumAlgorithm = hashState[0];
            settings.checksumEncoding = hashState[1];
            settings.uploadUsername = usernameText;
            settings.uploadPassword = passwordText;
            settings.uploadDirectoryFile = fileText;
        }
        // Run the callback with result code 0 (OK) and close the dialog
        formState.callback.applyChanges(0);
        // The OK result is reported before the dialog closes.
        dialog.dismiss();
    }
}
