package app.startlist.ui;

import android.content.DialogInterface;
import android.widget.ImageView;

import app.importui.BackgroundWork;
import app.schedule.DialogState;
import app.task2.ChoiceCallback;
import se.tg3.startlist.MainActivity;

public final class SettingsConfirmListener implements DialogInterface.OnClickListener {
   public final DialogState dialogState;
   public final SettingsFlags checkA;
   public final ChoiceCallback spinnerA;
   public final SettingsFlags checkB;
   public final ChoiceCallback spinnerB;
   public final SettingsFlags checkC;
   public final ChoiceCallback spinnerC;
   public final SettingsFlags checkD;
   public final ChoiceCallback spinnerD;
   public final SettingsFlags checkE;
   public final ChoiceCallback spinnerE;
   public final SettingsFlags checkF;
   public final ChoiceCallback spinnerF;
   public final SettingsFlags checkG;
   public final ChoiceCallback spinnerG;
   public final SettingsFlags checkH;

   public SettingsConfirmListener(DialogState dialogState, SettingsFlags checkA, ChoiceCallback spinnerA, SettingsFlags checkB, ChoiceCallback spinnerB, SettingsFlags checkC, ChoiceCallback spinnerC, SettingsFlags checkD, ChoiceCallback spinnerD, SettingsFlags checkE, ChoiceCallback spinnerE, SettingsFlags checkF, ChoiceCallback spinnerF, SettingsFlags checkG, ChoiceCallback spinnerG, SettingsFlags checkH) {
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
      boolean flag = this.checkA.checked;
      ServerSettings settings = (ServerSettings)state.settings;
      settings.flagA = flag;
      settings.choiceA = this.spinnerA.value;
      settings.flagB = this.checkB.checked;
      settings.choiceB = this.spinnerB.value;
      settings.flagC = this.checkC.checked;
      settings.choiceC = this.spinnerC.value;
      settings.flagD = this.checkD.checked;
      settings.choiceD = this.spinnerD.value;
      settings.flagE = this.checkE.checked;
      settings.choiceE = this.spinnerE.value;
      settings.flagF = this.checkF.checked;
      settings.choiceF = this.spinnerF.value;
      settings.flagG = this.checkG.checked;
      settings.choiceG = this.spinnerG.value;
      settings.dnsSearchEnabled = this.checkH.checked;
      BackgroundWork work = (BackgroundWork)state.work;
      MainActivity activity = (MainActivity)work.owner;
      activity.applySearch(activity.searchField.getText().toString());
      int iconRes;
      if (activity.settings.dnsSearchEnabled) {
         iconRes = 2131230902;
      } else {
         iconRes = 2131230901;
      }

      ((ImageView)work.payload).setImageResource(iconRes);
   }
}
