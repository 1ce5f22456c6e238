/*
 * Click handler for the expander label: it flips the shared expanded flag, swaps the label's end
 * icon and reapplies group visibility. The visibility uses the new flag and the current protocol.
 */
package app.startlist.ui;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import se.tg3.startlist.R;

public final class VisibilityToggleListener implements View.OnClickListener {
   /**
    * expanded and protocolState are one-element arrays, so state can be changed and shared by reference.
    */
   public final boolean[] expanded;
   public final TextView label;
   public final int[] protocolState;
   public final Group portGroup;
   public final Group bodyGroup;
   public final Group advancedGroup;

   public VisibilityToggleListener(SettingsHelper settings, boolean[] expanded, TextView label, int[] protocolState, Group portGroup, Group bodyGroup, Group advancedGroup) {
      this.expanded = expanded;
      this.label = label;
      this.protocolState = protocolState;
      this.portGroup = portGroup;
      this.bodyGroup = bodyGroup;
      this.advancedGroup = advancedGroup;
   }

   public final void onClick(View view) {
      boolean[] expanded = this.expanded;
      boolean wasExpanded = expanded[0];

      // The flag is flipped before the visibility call, which then reads the new value.
      expanded[0] = !wasExpanded;

      // The icon follows the new state: a panel that was open is now closed and shows expand_more.
      int iconRes = wasExpanded ? R.drawable.ic_expand_more : R.drawable.ic_expand_less;
      this.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
      // Protocol 3 (HTTP POST) shows the POST groups.
      boolean isPost = this.protocolState[0] == 3;
      // protocolState[0] is read on every click, so any protocol chosen after construction is
      // taken into account.
      boolean isExpanded = this.expanded[0];
      SettingsHelper.applyGroupVisibility(isPost, isExpanded, portGroup, bodyGroup, advancedGroup);
   }
}
