/*
 * Copies the state of the search-settings dialog into the shared ServerSettings object when its
 * confirm button is pressed, then reruns the current search so the new choices take effect at
 * once. Each of seven searchable fields (name, organisation, class, bib number, card, start name
 * and comment) comes as a pair. A toggle's visible flag says whether that field is searched, and a
 * choice callback's selection gives its match method. One last toggle sets
 * dnsSearchEnabledSetting, and the search icon is swapped to show whether that setting is on.
 */
package app.startlist.ui;

import android.content.DialogInterface;
import android.widget.ImageView;

import app.importui.BackgroundWork;
import app.schedule.DialogState;
import app.task2.ChoiceCallback;
import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

/**
 * All toggles and callbacks are read when the button is pressed, not when the listener is built,
 * so any changes made before pressing OK are included.
 */
public final class SettingsConfirmListener implements DialogInterface.OnClickListener {
   public final DialogState dialogState;
   public final VisibilityToggle nameCheck;
   public final ChoiceCallback nameMethod;
   public final VisibilityToggle organisationCheck;
   public final ChoiceCallback organisationMethod;
   public final VisibilityToggle classCheck;
   public final ChoiceCallback classMethod;
   public final VisibilityToggle bibNumberCheck;
   public final ChoiceCallback bibNumberMethod;
   public final VisibilityToggle cardCheck;
   public final ChoiceCallback cardMethod;
   public final VisibilityToggle startNameCheck;
   public final ChoiceCallback startNameMethod;
   public final VisibilityToggle commentCheck;
   public final ChoiceCallback commentMethod;
   public final VisibilityToggle dnsOnlyCheck;

   public SettingsConfirmListener(DialogState dialogState, VisibilityToggle nameCheck, ChoiceCallback nameMethod, VisibilityToggle organisationCheck, ChoiceCallback organisationMethod, VisibilityToggle classCheck, ChoiceCallback classMethod, VisibilityToggle bibNumberCheck, ChoiceCallback bibNumberMethod, VisibilityToggle cardCheck, ChoiceCallback cardMethod, VisibilityToggle startNameCheck, ChoiceCallback startNameMethod, VisibilityToggle commentCheck, ChoiceCallback commentMethod, VisibilityToggle dnsOnlyCheck) {
      this.dialogState = dialogState;
      this.nameCheck = nameCheck;
      this.nameMethod = nameMethod;
      this.organisationCheck = organisationCheck;
      this.organisationMethod = organisationMethod;
      this.classCheck = classCheck;
      this.classMethod = classMethod;
      this.bibNumberCheck = bibNumberCheck;
      this.bibNumberMethod = bibNumberMethod;
      this.cardCheck = cardCheck;
      this.cardMethod = cardMethod;
      this.startNameCheck = startNameCheck;
      this.startNameMethod = startNameMethod;
      this.commentCheck = commentCheck;
      this.commentMethod = commentMethod;
      this.dnsOnlyCheck = dnsOnlyCheck;
   }

   public final void onClick(DialogInterface dialog, int which) {
      DialogState state = this.dialogState;
      // Each toggle's visible flag serves as the on/off value of that field's search.
      boolean searchName = this.nameCheck.visible;
      ServerSettings settings = state.settings;
      settings.searchName = searchName;
      settings.searchMethodName = this.nameMethod.selection;
      settings.searchOrganization = this.organisationCheck.visible;
      settings.searchMethodOrganization = this.organisationMethod.selection;
      settings.searchClass = this.classCheck.visible;
      settings.searchMethodClass = this.classMethod.selection;
      settings.searchBibNumber = this.bibNumberCheck.visible;
      settings.searchMethodBibNumber = this.bibNumberMethod.selection;
      settings.searchCard = this.cardCheck.visible;
      settings.searchMethodCard = this.cardMethod.selection;
      settings.searchStartName = this.startNameCheck.visible;
      settings.searchMethodStartName = this.startNameMethod.selection;
      settings.searchComment = this.commentCheck.visible;
      settings.searchMethodComment = this.commentMethod.selection;
      settings.dnsSearchEnabledSetting = this.dnsOnlyCheck.visible;
      // The owner of state.work is cast to MainActivity, and its payload is used as the search
      // icon view.
      BackgroundWork work = state.work;
      MainActivity activity = (MainActivity)work.owner;
      // Reapplies the search with the text already in the search field, so the list follows the
      // new settings without retyping.
      activity.applySearch(activity.searchField.getText().toString());
      int iconRes;
      // The icon follows activity.settings: ic_search_dns when the flag is true, ic_search
      // otherwise.
      if (activity.settings.dnsSearchEnabledSetting) {
         iconRes = R.drawable.ic_search_dns;
      } else {
         iconRes = R.drawable.ic_search;
      }

      ((ImageView)work.payload).setImageResource(iconRes);
   }
}
