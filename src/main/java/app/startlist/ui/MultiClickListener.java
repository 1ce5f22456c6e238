package app.startlist.ui;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import java.util.Objects;

import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

import app.schedule.DialogState;

import app.importui.BackgroundWork;

import app.task2.ChoiceCallback;

import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AlertDialog;


// Used by multiple click listeners, inferring of method to call is done based on the switchValue
public final class MultiClickListener implements View.OnClickListener
{
    /**
     * switchValue fixes what the params hold: 0 a Group and a CheckBox, 1 a MainActivity and an
     * ImageView, anything else an ActivityHolder and a String. A mismatch throws
     * ClassCastException on click.
     */
    public final int switchValue;
    public final Object param1;
    public final Object param2;

    /**
     * Argument order is param1, switchValue, param2, unlike the field order.
     */
    public MultiClickListener(Object param1, int switchValue, Object param2)
    {
        this.switchValue = switchValue;
        this.param1 = param1;
        this.param2 = param2;
    }

    @Override
    public final void onClick(View view)
    {
        Object param1 = this.param1;
        Object param2 = this.param2;
        // Every value other than 0 and 1 falls to the default case.
        switch (this.switchValue)
        {
            // The checkbox is read at click time, so the group always follows its current state.
            case 0:
            {
                // If the checkbox is checked, show the layout, else hide it
                int visibility = ((CheckBox) param2).isChecked() ? View.VISIBLE : View.GONE;
                ((Group) param1).setVisibility(visibility);
                break;
            }
            // Builds the send dialog, seeding each control from the current settings;
            // SettingsConfirmListener receives all of them when OK is pressed.
            case 1:
                // Show the send settings dialog
                MainActivity mainActivity = (MainActivity) param1;
                ServerSettings settings = mainActivity.settings;
                // Dialog state with a callback that runs the background work
                DialogState dialogState = new DialogState(mainActivity, settings, new BackgroundWork(mainActivity, 2, (ImageView) param2));
                View inflatedView = LayoutInflater.from(mainActivity).inflate(R.layout.send_dialog, null);
                Drawable eyeDrawable = ContextCompat.getDrawable(mainActivity, R.drawable.eye_show);
                // One loaded drawable is shared by every toggle and callback below; requireNonNull
                // throws if loading returned null.
                Objects.requireNonNull(eyeDrawable);
                // Check if app runs in dark mode
                boolean darkMode = (mainActivity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                // Check current settings and set the icons and target fields accordingly
                ImageView eyeIcon1 = inflatedView.findViewById(R.id.sendmail_password_eye);
                // Each of the seven password rows is wired the same way: an eye toggle seeded from
                // a ...Visible flag and a ChoiceCallback seeded from a ...Option value, with icon
                // ids in the order up, down, hidden, shown.
                TextView textTitle1 = inflatedView.findViewById(R.id.sendmail_show_options_title);
                ImageView[] icons1 = new ImageView[]{inflatedView.findViewById(R.id.sendmail_show_options_up), inflatedView.findViewById(R.id.sendmail_show_options_down), inflatedView.findViewById(R.id.sendmail_show_options_hidden), inflatedView.findViewById(R.id.sendmail_show_options_shown)};
                // The title also toggles the eye, because VisibilityToggle listens on the label
                // too.
                VisibilityToggle eyeToggle1 = new VisibilityToggle(darkMode, eyeIcon1, textTitle1, eyeDrawable);
                // targetField is still null here, so setVisible only sets the icon and the flag.
                eyeToggle1.setVisible(settings.searchName);
                ChoiceCallback choiceCallback1 = new ChoiceCallback(darkMode, icons1, null, eyeDrawable);
                choiceCallback1.select(settings.searchMethodName);
                ImageView eyeIcon2 = inflatedView.findViewById(R.id.sendmail_keypassword_eye);
                TextView textTitle2 = inflatedView.findViewById(R.id.sendmail_keypassword_options_title);
                ImageView[] icons2 = new ImageView[]{inflatedView.findViewById(R.id.sendmail_keypassword_options_up), inflatedView.findViewById(R.id.sendmail_keypassword_options_down), inflatedView.findViewById(R.id.sendmail_keypassword_options_hidden), inflatedView.findViewById(R.id.sendmail_keypassword_options_shown)};
                VisibilityToggle eyeToggle2 = new VisibilityToggle(darkMode, eyeIcon2, textTitle2, eyeDrawable);
                eyeToggle2.setVisible(settings.searchOrganization);
                ChoiceCallback choiceCallback2 = new ChoiceCallback(darkMode, icons2, null, eyeDrawable);
                choiceCallback2.select(settings.searchMethodOrganization);
                ImageView eyeIcon3 = inflatedView.findViewById(R.id.sendmail_proxy_password_eye);
                TextView textTitle3 = inflatedView.findViewById(R.id.sendmail_proxy_password_options_title);
                ImageView[] icons3 = new ImageView[]{inflatedView.findViewById(R.id.sendmail_proxy_password_options_up), inflatedView.findViewById(R.id.sendmail_proxy_password_options_down), inflatedView.findViewById(R.id.sendmail_proxy_password_options_hidden), inflatedView.findViewById(R.id.sendmail_proxy_password_options_shown)};
                VisibilityToggle eyeToggle3 = new VisibilityToggle(darkMode, eyeIcon3, textTitle3, eyeDrawable);
                eyeToggle3.setVisible(settings.searchClass);
                ChoiceCallback choiceCallback3 = new ChoiceCallback(darkMode, icons3, null, eyeDrawable);
                choiceCallback3.select(settings.searchMethodClass);
                ImageView eyeIcon4 = inflatedView.findViewById(R.id.sendmail_daily_savepassword_eye);
                TextView textTitle4 = inflatedView.findViewById(R.id.sendmail_daily_savepassword_options_title);
                ImageView[] icons4 = new ImageView[]{inflatedView.findViewById(R.id.sendmail_daily_savepassword_options_up), inflatedView.findViewById(R.id.sendmail_daily_savepassword_options_down), inflatedView.findViewById(R.id.sendmail_daily_savepassword_options_hidden), inflatedView.findViewById(R.id.sendmail_daily_savepassword_options_shown)};
                VisibilityToggle eyeToggle4 = new VisibilityToggle(darkMode, eyeIcon4, textTitle4, eyeDrawable);
                eyeToggle4.setVisible(settings.searchBibNumber);
                ChoiceCallback choiceCallback4 = new ChoiceCallback(darkMode, icons4, null, eyeDrawable);
                choiceCallback4.select(settings.searchMethodBibNumber);
                ImageView eyeIcon5 = inflatedView.findViewById(R.id.sendmail_daily_password_eye);
                TextView textTitle5 = inflatedView.findViewById(R.id.sendmail_daily_password_options_title);
                ImageView[] icons5 = new ImageView[]{inflatedView.findViewById(R.id.sendmail_daily_password_options_up), inflatedView.findViewById(R.id.sendmail_daily_password_options_down), inflatedView.findViewById(R.id.sendmail_daily_password_options_hidden), inflatedView.findViewById(R.id.sendmail_daily_password_options_shown)};
                VisibilityToggle eyeToggle5 = new VisibilityToggle(darkMode, eyeIcon5, textTitle5, eyeDrawable);
                eyeToggle5.setVisible(settings.searchCard);
                ChoiceCallback choiceCallback5 = new ChoiceCallback(darkMode, icons5, null, eyeDrawable);
                choiceCallback5.select(settings.searchMethodCard);
                ImageView eyeIcon6 = inflatedView.findViewById(R.id.sendmail_me_password_eye);
                TextView textTitle6 = inflatedView.findViewById(R.id.sendmail_me_password_options_title);
                ImageView[] icons6 = new ImageView[]{inflatedView.findViewById(R.id.sendmail_me_password_options_up), inflatedView.findViewById(R.id.sendmail_me_password_options_down), inflatedView.findViewById(R.id.sendmail_me_password_options_hidden), inflatedView.findViewById(R.id.sendmail_me_password_options_shown)};
                VisibilityToggle eyeToggle6 = new VisibilityToggle(darkMode, eyeIcon6, textTitle6, eyeDrawable);
                eyeToggle6.setVisible(settings.searchStartName);
                ChoiceCallback choiceCallback6 = new ChoiceCallback(darkMode, icons6, null, eyeDrawable);
                choiceCallback6.select(settings.searchMethodStartName);
                ImageView eyeIcon7 = inflatedView.findViewById(R.id.sendmail_me_savepassword_eye);
                TextView textTitle7 = inflatedView.findViewById(R.id.sendmail_me_savepassword_options_title);
                ImageView[] icons7 = new ImageView[]{inflatedView.findViewById(R.id.sendmail_me_savepassword_options_up), inflatedView.findViewById(R.id.sendmail_me_savepassword_options_down), inflatedView.findViewById(R.id.sendmail_me_savepassword_options_hidden), inflatedView.findViewById(R.id.sendmail_me_savepassword_options_shown)};
                VisibilityToggle eyeToggle7 = new VisibilityToggle(darkMode, eyeIcon7, textTitle7, eyeDrawable);
                eyeToggle7.setVisible(settings.searchComment);
                ChoiceCallback choiceCallback7 = new ChoiceCallback(darkMode, icons7, null, eyeDrawable);
                choiceCallback7.select(settings.searchMethodComment);
                // The proxy row has an eye toggle only, with no ChoiceCallback.
                ImageView eyeIcon8 = inflatedView.findViewById(R.id.sendmail_proxy_eye);
                TextView textTitle8 = inflatedView.findViewById(R.id.sendmail_proxy_options_title);
                // Set if password is visible or not
                VisibilityToggle eyeToggle8 = new VisibilityToggle(darkMode, eyeIcon8, textTitle8, eyeDrawable);
                eyeToggle8.setVisible(settings.dnsSearchEnabledSetting);
                // Create and show the dialog using the builder
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setView(inflatedView);
                builder.setTitle(R.string.send_setting);
                // Toggles and callbacks are passed row by row in the order the rows were built,
                // with the lone proxy toggle last.
                builder.setPositiveButton(android.R.string.ok, new SettingsConfirmListener(dialogState, eyeToggle1, choiceCallback1, eyeToggle2, choiceCallback2, eyeToggle3, choiceCallback3, eyeToggle4, choiceCallback4, eyeToggle5, choiceCallback5, eyeToggle6, choiceCallback6, eyeToggle7, choiceCallback7, eyeToggle8));
                builder.setNegativeButton(android.R.string.cancel, null);
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            default:
                // The String cast also accepts null, which is passed on unchanged.
                ActivityHolder holder = (ActivityHolder) param1;
                // Show add person dialog
                holder.activity.showAddPersonDialog((String) param2);
        }
    }
}
