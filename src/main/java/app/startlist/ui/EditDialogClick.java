/*
 * Builds and shows the upload protocol dialog each time its view is clicked. onClick inflates the
 * layout, then fills the protocol choice, the value field, the gzip toggle and the four timeout
 * fields from arrays passed to the constructor. It also attaches a listener to each control. These
 * arrays are shared by reference: they are read here and, on OK, handed with the input views to
 * TimeDialogSaveListener. That listener also receives protocolLabel, protocolButton, uploadSetting
 * and uploadGroups. The toggle and choice listeners share an expanded flag and the same three
 * groups, so both can change which parts of the dialog are shown.
 */
package app.startlist.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;

import app.task2.ChoiceCallback;
import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

/**
 * Opens the upload protocol dialog.
 *
 * <p>The dialog holds a four-way choice, a value field, a visibility toggle
 * and four number fields. The entered values are stored by
 * {@link TimeDialogSaveListener} when OK is pressed.</p>
 */
public final class EditDialogClick implements View.OnClickListener {
    /**
     * Passed with icon to ChoiceCallback and VisibilityToggle.
     */
    public final boolean darkMode;
    public final SettingsHelper owner;
    /**
     * Read at index 0 to set the gzip toggle; the same array goes to the save listener.
     */
    public final boolean[] gzipFlag;
    public final Button protocolLabel;
    public final Button protocolButton;
    public final Drawable icon;
    public final int[] modeAndPort;
    /**
     * Holds four values; the reset listener and the save listener receive this same array.
     */
    public final int[] timeouts;
    /**
     * Not read here; passed unchanged to the save listener along with uploadGroups.
     */
    public final int[] uploadSetting;
    public final Group[] uploadGroups;

    public EditDialogClick(SettingsHelper owner, boolean darkMode, Drawable icon, int[] modeAndPort,
                    boolean[] gzipFlag, int[] timeouts, Button protocolLabel, Button protocolButton,
                    int[] uploadSetting, Group[] uploadGroups) {
        this.owner = owner;
        this.darkMode = darkMode;
        this.icon = icon;
        this.modeAndPort = modeAndPort;
        this.gzipFlag = gzipFlag;
        this.timeouts = timeouts;
        this.protocolLabel = protocolLabel;
        this.protocolButton = protocolButton;
        this.uploadSetting = uploadSetting;
        this.uploadGroups = uploadGroups;
    }

    @Override
    public final void onClick(View v) {
        SettingsHelper owner = this.owner;
        MainActivity activity = owner.activity;
        // A fresh view tree is inflated on every click, so each opening starts from the arrays'
        // current values.
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_settings_upload_protocol, null);
        // Both arrays list the choices in the same order, FTP, SFTP, FTPS and POST, going by their
        // ids.
        ImageView[] iconViews = {
                (ImageView) content.findViewById(R.id.protocol_ftp_check),
                (ImageView) content.findViewById(R.id.protocol_sftp_check),
                (ImageView) content.findViewById(R.id.protocol_ftps_check),
                (ImageView) content.findViewById(R.id.protocol_post_check)
        };
        TextView[] labelViews = {
                (TextView) content.findViewById(R.id.protocol_ftp_text),
                (TextView) content.findViewById(R.id.protocol_sftp_text),
                (TextView) content.findViewById(R.id.protocol_ftps_text),
                (TextView) content.findViewById(R.id.protocol_post_text)
        };
        Drawable icon = this.icon;
        boolean darkMode = this.darkMode;
        ChoiceCallback choices = new ChoiceCallback(darkMode, iconViews, labelViews, icon);

        EditText portEdit = content.findViewById(R.id.protocol_ftp_port);
        Group portGroup = content.findViewById(R.id.protocol_ftp_port_group);
        int[] modeAndPort = this.modeAndPort;
        // The value field shows modeAndPort[1]; modeAndPort[0] is the choice selected below.
        portEdit.setText(String.valueOf(modeAndPort[1]));

        TextView advancedToggle = content.findViewById(R.id.protocol_advanced_toggle);
        // A one-element array, so the toggle listener and the choice listener share one flag. It
        // starts collapsed on every opening.
        boolean[] expanded = {false};
        // The listeners follow taps on this copy; modeAndPort itself only changes on OK.
        int[] pending = modeAndPort.clone();
        Group detailsGroup = content.findViewById(R.id.protocol_body_group);
        Group advancedGroup = content.findViewById(R.id.protocol_advanced_group);
        // The toggle listener gets the shared flag, the pending copy and all three groups.
        advancedToggle.setOnClickListener(new VisibilityToggleListener(owner, expanded, advancedToggle, pending, portGroup, detailsGroup, advancedGroup));

        ImageView gzipIcon = content.findViewById(R.id.protocol_advanced_gzip_check);
        TextView gzipLabel = content.findViewById(R.id.protocol_advanced_gzip_text);
        VisibilityToggle gzipToggle = new VisibilityToggle(darkMode, gzipIcon, gzipLabel, icon);
        // The toggle starts from the stored flag; both the flag and the toggle go to the save
        // listener.
        gzipToggle.setVisible(gzipFlag[0]);

        EditText connectTimeoutEdit = content.findViewById(R.id.protocol_connect_timeout);
        EditText readTimeoutEdit = content.findViewById(R.id.protocol_read_timeout);
        EditText writeTimeoutEdit = content.findViewById(R.id.protocol_write_timeout);
        EditText callTimeoutEdit = content.findViewById(R.id.protocol_call_timeout);
        // The timeouts fill connect, read, write and call in that order; the reset listener
        // gets the same array.
        connectTimeoutEdit.setText(String.valueOf(timeouts[0]));
        readTimeoutEdit.setText(String.valueOf(timeouts[1]));
        writeTimeoutEdit.setText(String.valueOf(timeouts[2]));
        callTimeoutEdit.setText(String.valueOf(timeouts[3]));

        Button resetButton = content.findViewById(R.id.protocol_reset_timeouts);
        // The reset listener receives the timeouts array and all four fields.
        resetButton.setOnClickListener(new EditTextResetListener(timeouts, connectTimeoutEdit, readTimeoutEdit, writeTimeoutEdit, callTimeoutEdit));

        // The choice listener is attached before the stored choice is selected. It works on
        // pending and the same groups as the toggle listener.
        choices.listener = new TaskCallbackAdapter(owner, pending, expanded, portGroup, detailsGroup, advancedGroup);
        choices.select(modeAndPort[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);
        builder.setTitle(R.string.protocol_title);
        Button protocolLabel = this.protocolLabel;
        Button protocolButton = this.protocolButton;
        int[] uploadSetting = this.uploadSetting;
        Group[] uploadGroups = this.uploadGroups;
        // Only OK passes the original arrays, the choice callback and every input view to
        // TimeDialogSaveListener.
        builder.setPositiveButton(android.R.string.ok, new TimeDialogSaveListener(owner, modeAndPort, choices, portEdit, protocolLabel, protocolButton, uploadSetting, uploadGroups, gzipFlag, gzipToggle, timeouts, connectTimeoutEdit, readTimeoutEdit, writeTimeoutEdit, callTimeoutEdit));
        // Cancel has no listener, so it only closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);

        // The dialog is not kept, so every click builds a new one.
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
