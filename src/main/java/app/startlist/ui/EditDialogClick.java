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
 * Opens the dialog for editing a time setting.
 *
 * <p>The dialog holds a four-way choice, a value field, a visibility toggle
 * and four number fields. The entered values are stored by
 * {@link TimeDialogSaveListener} when OK is pressed.</p>
 */
public final class EditDialogClick implements View.OnClickListener {
    public final boolean showOptions;
    public final SettingsHelper owner;
    public final boolean[] flags;
    public final Button startButton;
    public final Button stopButton;
    public final Drawable icon;
    public final int[] values;
    public final int[] savedValues;
    public final int[] extras;
    public final Group[] groups;

    /**
     * The arrays are stored by reference, so the dialog's listeners change the caller's arrays in
     * place.
     */
    public EditDialogClick(SettingsHelper owner, boolean showOptions, Drawable icon, int[] values,
                    boolean[] flags, int[] savedValues, Button startButton, Button stopButton,
                    int[] extras, Group[] groups) {
        this.owner = owner;
        this.showOptions = showOptions;
        this.icon = icon;
        this.values = values;
        this.flags = flags;
        this.savedValues = savedValues;
        this.startButton = startButton;
        this.stopButton = stopButton;
        this.extras = extras;
        this.groups = groups;
    }

    @Override
    public final void onClick(View v) {
        SettingsHelper owner = this.owner;
        MainActivity activity = owner.activity;
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_settings_upload_protocol, null);
        // Icons and labels list the four choices in the same order and are passed together to
        // ChoiceCallback.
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
        boolean showOptions = this.showOptions;
        ChoiceCallback choices = new ChoiceCallback(showOptions, iconViews, labelViews, icon);

        EditText valueEdit = content.findViewById(R.id.protocol_ftp_port);
        Group valueGroup = content.findViewById(R.id.protocol_ftp_port_group);
        int[] values = this.values;
        // The value field shows values[1]; values[0] is the choice selected below.
        valueEdit.setText(String.valueOf(values[1]));

        TextView toggleView = content.findViewById(R.id.protocol_advanced_toggle);
        // A one-element array lets the toggle and choice listeners share and change the same flag.
        boolean[] expanded = {false};
        // The listeners follow taps on this copy; values itself only changes on OK.
        int[] pending = values.clone();
        Group detailsGroup = content.findViewById(R.id.protocol_body_group);
        Group hintGroup = content.findViewById(R.id.protocol_advanced_group);
        toggleView.setOnClickListener(new VisibilityToggleListener(owner, expanded, toggleView, pending, valueGroup, detailsGroup, hintGroup));

        ImageView visibilityIcon = content.findViewById(R.id.protocol_advanced_gzip_check);
        TextView visibilityLabel = content.findViewById(R.id.protocol_advanced_gzip_text);
        VisibilityToggle visibilityToggle = new VisibilityToggle(showOptions, visibilityIcon, visibilityLabel, icon);
        visibilityToggle.setVisible(flags[0]);

        EditText hourEdit = content.findViewById(R.id.protocol_connect_timeout);
        EditText minuteEdit = content.findViewById(R.id.protocol_read_timeout);
        EditText secondEdit = content.findViewById(R.id.protocol_write_timeout);
        EditText extraEdit = content.findViewById(R.id.protocol_call_timeout);
        // The saved values fill hour, minute, second and extra in that order; the reset listener
        // gets the same array.
        int[] saved = savedValues;
        hourEdit.setText(String.valueOf(saved[0]));
        minuteEdit.setText(String.valueOf(saved[1]));
        secondEdit.setText(String.valueOf(saved[2]));
        extraEdit.setText(String.valueOf(saved[3]));

        Button resetButton = content.findViewById(R.id.protocol_reset_timeouts);
        resetButton.setOnClickListener(new EditTextResetListener(saved, hourEdit, minuteEdit, secondEdit, extraEdit));

        // The listener is set before select(), so if select() notifies it, the initial choice also
        // updates the groups.
        choices.listener = new TaskCallbackAdapter(owner, pending, expanded, valueGroup, detailsGroup, hintGroup);
        choices.select(values[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);
        builder.setTitle(R.string.protocol_title);
        Button startButton = this.startButton;
        Button stopButton = this.stopButton;
        int[] extras = this.extras;
        Group[] groups = this.groups;
        // Nothing is stored until OK; the save listener then reads every field, the toggle and the
        // shared arrays.
        builder.setPositiveButton(android.R.string.ok, new TimeDialogSaveListener(owner, values, choices, valueEdit, startButton, stopButton, extras, groups, flags, visibilityToggle, saved, hourEdit, minuteEdit, secondEdit, extraEdit));
        builder.setNegativeButton(android.R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
