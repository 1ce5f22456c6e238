package app.startlist.ui;

import androidx.constraintlayout.widget.Group;

import java.util.concurrent.Executor;

/**
 * Follows the protocol choice: stores it and shows the groups that belong to it. The Object fields
 * are cast back to the types the constructor takes.
 */
public final class TaskCallbackAdapter implements ErrorCallback {
   public final Object protocolState;
   public final Object expanded;
   public final Object portGroup;
   public final Object bodyGroup;
   public final Object advancedGroup;

   public TaskCallbackAdapter(SettingsHelper settings, int[] protocolState, boolean[] expanded, Group portGroup, Group bodyGroup, Group advancedGroup) {
      this.protocolState = protocolState;
      this.expanded = expanded;
      this.portGroup = portGroup;
      this.bodyGroup = bodyGroup;
      this.advancedGroup = advancedGroup;
   }

   @Override
   public void onError(int protocol) {
      ((int[])this.protocolState)[0] = protocol;
      boolean isPost = protocol == 3;
      boolean isExpanded = ((boolean[])this.expanded)[0];
      Group bodyGroup = (Group)this.bodyGroup;
      Group advancedGroup = (Group)this.advancedGroup;
      SettingsHelper.applyGroupVisibility(isPost, isExpanded, (Group)this.portGroup, bodyGroup, advancedGroup);
   }


}
