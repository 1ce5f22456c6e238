package app.startlist.ui;

import android.content.DialogInterface;
import android.widget.ImageView;

import app.importui.BackgroundWork;
import app.schedule.DialogState;
import app.task2.ChoiceCallback;
import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

public final class SettingsConfirmListener implements DialogInterface.OnClickListener {
   public final DialogState dialogState;
   public final VisibilityToggle checkA;
   public final ChoiceCallback spinnerA;
   public final VisibilityToggle checkB;
   public final ChoiceCallback spinnerB;
   public final VisibilityToggle checkC;
   public final ChoiceCallback spinnerC;
   public final VisibilityToggle checkD;
   public final ChoiceCallback spinnerD;
   public final VisibilityToggle checkE;
   public final ChoiceCallback spinnerE;
   public final VisibilityToggle checkF;
   public final ChoiceCallback spinnerF;
   public final VisibilityToggle checkG;
   public final ChoiceCallback spinnerG;
   public final VisibilityToggle checkH;

   public SettingsConfirmListener(DialogState dialogState, VisibilityToggle checkA, ChoiceCallback spinnerA, VisibilityToggle checkB, ChoiceCallback spinnerB, VisibilityToggle checkC, ChoiceCallback spinnerC, VisibilityToggle checkD, ChoiceCallback spinnerD, VisibilityToggle checkE, ChoiceCallback spinnerE, VisibilityToggle checkF, ChoiceCallback spinnerF, VisibilityToggle checkG, ChoiceCallback spinnerG, VisibilityToggle checkH) {
      this.dialogState = dialogState;
      this.checkA = checkA;
      this.spinnerA = spinnerA;
      this.checkB = checkB;
      this.spinnerB = spinnerB;
      this.checkC = checkC;
      this.spinnerC = spinnerC;
      this.checkD = checkD;
      this.spinnerD = spinnerD;
      this.checkE = checkE;
      this.spinnerE = spinnerE;
      this.checkF = checkF;
      this.spinnerF = spinnerF;
      this.checkG = checkG;
      this.spinnerG = spinnerG;
      this.checkH = checkH;
   }

   public final void onClick(DialogInterface dialog, int which) {
      DialogState state = this.dialogState;
      boolean flag = this.checkA.visible;
      ServerSettings settings = (ServerSettings)state.settings;
      settings.searchName = flag;
      settings.searchMethodName = this.spinnerA.selection;
      settings.searchOrganization = this.checkB.visible;
      settings.searchMethodOrganization = this.spinnerB.selection;
      settings.searchClass = this.checkC.visible;
      settings.searchMethodClass = this.spinnerC.selection;
      settings.searchBibNumber = this.checkD.visible;
      settings.searchMethodBibNumber = this.spinnerD.selection;
      settings.searchCard = this.checkE.visible;
      settings.searchMethodCard = this.spinnerE.selection;
      settings.searchStartName = this.checkF.visible;
      settings.searchMethodStartName = this.spinnerF.selection;
      settings.searchComment = this.checkG.visible;
      settings.searchMethodComment = this.spinnerG.selection;
      settings.dnsSearchEnabledSetting = this.checkH.visible;
      BackgroundWork work = (BackgroundWork)state.work;
      MainActivity activity = (MainActivity)work.owner;
      activity.applySearch(activity.searchField.getText().toString());
      int iconRes;
      if (activity.settings.dnsSearchEnabledSetting) {
         iconRes = R.drawable.ic_search_dns;
      } else {
         iconRes = R.drawable.ic_search;
      }

      ((ImageView)work.payload).setImageResource(iconRes);
   }
}
