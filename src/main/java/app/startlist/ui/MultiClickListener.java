/*
 * Handles clicks for three unrelated actions, picked by switchValue, with param1 and param2 cast
 * to whatever that action needs. Value 0 shows or hides a Group to match a CheckBox. Value 1
 * builds and shows the search options dialog from MainActivity's settings, creating an eye
 * VisibilityToggle and a ChoiceCallback per search field and handing them all to
 * SettingsConfirmListener for the OK button. Any other value asks the holder's activity to show
 * the add-person dialog. The listener keeps no state beyond the three final values set in the
 * constructor.
 */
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
     * Selects the branch in onClick: 0 for the group toggle, 1 for the search options dialog,
     * anything else for the add-person dialog.
     */
    public final int switchValue;
    /**
     * Untyped; onClick casts it to Group for 0, MainActivity for 1 and ActivityHolder otherwise,
     * so a wrong type fails with ClassCastException only at click time.
     */
    public final Object param1;
    /**
     * Cast to CheckBox for 0, ImageView for 1 and String otherwise; for the last, a null passes
     * the cast unchanged.
     */
    public final Object param2;

    /**
     * Arguments come in the order param1, switchValue, param2, not the order the fields are
     * declared.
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
        switch (this.switchValue)
        {
            // Expects param1 as the Group and param2 as the CheckBox; the checkbox is read at
            // click time, so the group follows whatever checked state it has at that moment.
            case 0:
            {
                // If the checkbox is checked, show the layout, else hide it
                int visibility = ((CheckBox) param2).isChecked() ? View.VISIBLE : View.GONE;
                ((Group) param1).setVisibility(visibility);
                // Without this break the code would fall into case 1 and cast the Group to
                // MainActivity.
                break;
            }
            // Builds the search options dialog, seeding each control from the current settings;
            // SettingsConfirmListener receives all of them when OK is pressed.
            case 1:
                // Show the search options dialog
                MainActivity mainActivity = (MainActivity) param1;
                // The same settings object is given to DialogState and read to seed every row
                // below, so the dialog opens showing the current values.
                ServerSettings settings = mainActivity.settings;
                // Dialog state with a callback that runs the background work
                DialogState dialogState = new DialogState(mainActivity, settings, new BackgroundWork(mainActivity, 2, (ImageView) param2));
                // Inflated with a null parent because the AlertDialog supplies its own container
                // through setView.
                View inflatedView = LayoutInflater.from(mainActivity).inflate(R.layout.send_dialog, null);
                Drawable eyeDrawable = ContextCompat.getDrawable(mainActivity, R.drawable.eye_show);
                // Fails fast with NullPointerException if the drawable can't be loaded, since
                // every toggle and ChoiceCallback below receives this same instance.
                Objects.requireNonNull(eyeDrawable);
                // Check if app runs in dark mode
                boolean darkMode = (mainActivity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                // Check current settings and set the icons and target fields accordingly
                ImageView nameEye = inflatedView.findViewById(R.id.sendmail_password_eye);
                // Each of the seven search field rows is wired the same way: an eye toggle seeded from
                // a ...Visible flag and a ChoiceCallback seeded from a ...Option value, with icon
                // ids in the order up, down, hidden, shown.
                TextView nameTitle = inflatedView.findViewById(R.id.sendmail_show_options_title);
                ImageView[] nameMethodIcons = new ImageView[]{inflatedView.findViewById(R.id.sendmail_show_options_up), inflatedView.findViewById(R.id.sendmail_show_options_down), inflatedView.findViewById(R.id.sendmail_show_options_hidden), inflatedView.findViewById(R.id.sendmail_show_options_shown)};
                // The constructor copies the icon already set on nameEye, so the layout must give
                // it a drawable, and it registers itself on both the eye and the title, so tapping
                // either one flips the row.
                VisibilityToggle nameToggle = new VisibilityToggle(darkMode, nameEye, nameTitle, eyeDrawable);
                // targetField is never set here, so setVisible only swaps the eye icon and records
                // the visible flag that SettingsConfirmListener later receives.
                nameToggle.setVisible(settings.searchName);
                // Passed null in the third position; this is the same kind of callback whose
                // select a ChoiceClickListener calls with a fixed index on each click.
                ChoiceCallback nameMethod = new ChoiceCallback(darkMode, nameMethodIcons, null, eyeDrawable);
                // Seeds the current choice from the stored method value, as is done for the six
                // rows that follow.
                nameMethod.select(settings.searchMethodName);
                ImageView organisationEye = inflatedView.findViewById(R.id.sendmail_keypassword_eye);
                TextView organisationTitle = inflatedView.findViewById(R.id.sendmail_keypassword_options_title);
                // View ids don't match the row names: the organisation row uses the keypassword
                // ids, and each later row has its own prefix, so changing a row means editing its
                // ids and its settings fields together.
                ImageView[] organisationMethodIcons = new ImageView[]{inflatedView.findViewById(R.id.sendmail_keypassword_options_up), inflatedView.findViewById(R.id.sendmail_keypassword_options_down), inflatedView.findViewById(R.id.sendmail_keypassword_options_hidden), inflatedView.findViewById(R.id.sendmail_keypassword_options_shown)};
                VisibilityToggle organisationToggle = new VisibilityToggle(darkMode, organisationEye, organisationTitle, eyeDrawable);
                organisationToggle.setVisible(settings.searchOrganization);
                ChoiceCallback organisationMethod = new ChoiceCallback(darkMode, organisationMethodIcons, null, eyeDrawable);
                organisationMethod.select(settings.searchMethodOrganization);
                ImageView classEye = inflatedView.findViewById(R.id.sendmail_proxy_password_eye);
                TextView classTitle = inflatedView.findViewById(R.id.sendmail_proxy_password_options_title);
                ImageView[] classMethodIcons = new ImageView[]{inflatedView.findViewById(R.id.sendmail_proxy_password_options_up), inflatedView.findViewById(R.id.sendmail_proxy_password_options_down), inflatedView.findViewById(R.id.sendmail_proxy_password_options_hidden), inflatedView.findViewById(R.id.sendmail_proxy_password_options_shown)};
                VisibilityToggle classToggle = new VisibilityToggle(darkMode, classEye, classTitle, eyeDrawable);
                classToggle.setVisible(settings.searchClass);
                ChoiceCallback classMethod = new ChoiceCallback(darkMode, classMethodIcons, null, eyeDrawable);
                classMethod.select(settings.searchMethodClass);
                ImageView bibNumberEye = inflatedView.findViewById(R.id.sendmail_daily_savepassword_eye);
                TextView bibNumberTitle = inflatedView.findViewById(R.id.sendmail_daily_savepassword_options_title);
                ImageView[] bibNumberMethodIcons = new ImageView[]{inflatedView.findViewById(R.id.sendmail_daily_savepassword_options_up), inflatedView.findViewById(R.id.sendmail_daily_savepassword_options_down), inflatedView.findViewById(R.id.sendmail_daily_savepassword_options_hidden), inflatedView.findViewById(R.id.sendmail_daily_savepassword_options_shown)};
                VisibilityToggle bibNumberToggle = new VisibilityToggle(darkMode, bibNumberEye, bibNumberTitle, eyeDrawable);
                // Each toggle reads a different boolean of settings and each callback a different
                // method value; swapping a pair would seed one row from another field's setting.
                bibNumberToggle.setVisible(settings.searchBibNumber);
                ChoiceCallback bibNumberMethod = new ChoiceCallback(darkMode, bibNumberMethodIcons, null, eyeDrawable);
                bibNumberMethod.select(settings.searchMethodBibNumber);
                ImageView cardEye = inflatedView.findViewById(R.id.sendmail_daily_password_eye);
                TextView cardTitle = inflatedView.findViewById(R.id.sendmail_daily_password_options_title);
                ImageView[] cardMethodIcons = new ImageView[]{inflatedView.findViewById(R.id.sendmail_daily_password_options_up), inflatedView.findViewById(R.id.sendmail_daily_password_options_down), inflatedView.findViewById(R.id.sendmail_daily_password_options_hidden), inflatedView.findViewById(R.id.sendmail_daily_password_options_shown)};
                VisibilityToggle cardToggle = new VisibilityToggle(darkMode, cardEye, cardTitle, eyeDrawable);
                cardToggle.setVisible(settings.searchCard);
                ChoiceCallback cardMethod = new ChoiceCallback(darkMode, cardMethodIcons, null, eyeDrawable);
                cardMethod.select(settings.searchMethodCard);
                ImageView startNameEye = inflatedView.findViewById(R.id.sendmail_me_password_eye);
                TextView startNameTitle = inflatedView.findViewById(R.id.sendmail_me_password_options_title);
                ImageView[] startNameMethodIcons = new ImageView[]{inflatedView.findViewById(R.id.sendmail_me_password_options_up), inflatedView.findViewById(R.id.sendmail_me_password_options_down), inflatedView.findViewById(R.id.sendmail_me_password_options_hidden), inflatedView.findViewById(R.id.sendmail_me_password_options_shown)};
                VisibilityToggle startNameToggle = new VisibilityToggle(darkMode, startNameEye, startNameTitle, eyeDrawable);
                startNameToggle.setVisible(settings.searchStartName);
                ChoiceCallback startNameMethod = new ChoiceCallback(darkMode, startNameMethodIcons, null, eyeDrawable);
                startNameMethod.select(settings.searchMethodStartName);
                ImageView commentEye = inflatedView.findViewById(R.id.sendmail_me_savepassword_eye);
                TextView commentTitle = inflatedView.findViewById(R.id.sendmail_me_savepassword_options_title);
                ImageView[] commentMethodIcons = new ImageView[]{inflatedView.findViewById(R.id.sendmail_me_savepassword_options_up), inflatedView.findViewById(R.id.sendmail_me_savepassword_options_down), inflatedView.findViewById(R.id.sendmail_me_savepassword_options_hidden), inflatedView.findViewById(R.id.sendmail_me_savepassword_options_shown)};
                VisibilityToggle commentToggle = new VisibilityToggle(darkMode, commentEye, commentTitle, eyeDrawable);
                commentToggle.setVisible(settings.searchComment);
                ChoiceCallback commentMethod = new ChoiceCallback(darkMode, commentMethodIcons, null, eyeDrawable);
                commentMethod.select(settings.searchMethodComment);
                // The DNS-only row has an eye toggle only, with no ChoiceCallback.
                ImageView dnsOnlyEye = inflatedView.findViewById(R.id.sendmail_proxy_eye);
                // Passed as the label so that tapping the DNS-only title also flips the toggle.
                TextView dnsOnlyTitle = inflatedView.findViewById(R.id.sendmail_proxy_options_title);
                // Set if only DNS runners are searched
                VisibilityToggle dnsOnlyToggle = new VisibilityToggle(darkMode, dnsOnlyEye, dnsOnlyTitle, eyeDrawable);
                // Like the other toggles, this only changes the icon and the visible flag, since
                // no target field is attached.
                dnsOnlyToggle.setVisible(settings.dnsSearchEnabledSetting);
                // Create and show the dialog using the builder
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                // The inflated layout becomes the dialog body, so the rows wired above are what
                // the user sees.
                builder.setView(inflatedView);
                builder.setTitle(R.string.send_setting);
                // Toggles and callbacks are passed row by row in the order the rows were built,
                // with the lone DNS-only toggle last.
                builder.setPositiveButton(android.R.string.ok, new SettingsConfirmListener(dialogState, nameToggle, nameMethod, organisationToggle, organisationMethod, classToggle, classMethod, bibNumberToggle, bibNumberMethod, cardToggle, cardMethod, startNameToggle, startNameMethod, commentToggle, commentMethod, dnsOnlyToggle));
                // Cancel has no listener, so on that path SettingsConfirmListener never receives
                // the toggles and callbacks.
                builder.setNegativeButton(android.R.string.cancel, null);
                AlertDialog dialog = builder.create();
                // show returns at once; onClick ends while the dialog is still open, and the row
                // values are read only when OK is pressed.
                dialog.show();
                // Needed so the dialog case does not fall into default and cast MainActivity to
                // ActivityHolder.
                break;
            // Catches every other switchValue, for example 2 or -1.
            default:
                // param1 must be an ActivityHolder and param2 a String, which is passed straight
                // to showAddPersonDialog.
                ActivityHolder holder = (ActivityHolder) param1;
                // Show add person dialog
                holder.activity.showAddPersonDialog((String) param2);
        }
    }
}
