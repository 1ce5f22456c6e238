package app.startlist.ui;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import se.tg3.startlist.R;

/**
 * Flips the expanded state, swaps the indicator icon and recomputes which groups show.
 */
public final class VisibilityToggleListener implements View.OnClickListener {
   /**
    * expanded and mode are one-element arrays, so state can be changed and shared by reference.
    */
   public final boolean[] expanded;
   public final TextView label;
   public final int[] mode;
   public final Group detailsGroup;
   public final Group pickerGroup;
   public final Group hintGroup;

   public VisibilityToggleListener(SettingsHelper settings, boolean[] expanded, TextView label, int[] mode, Group detailsGroup, Group pickerGroup, Group hintGroup) {
      this.expanded = expanded;
      this.label = label;
      this.mode = mode;
      this.detailsGroup = detailsGroup;
      this.pickerGroup = pickerGroup;
      this.hintGroup = hintGroup;
   }

   public final void onClick(View view) {
      boolean[] expanded = this.expanded;
      boolean expand = expanded[0];

      expanded[0] = !expand;

      // The icon is chosen from the state before the flip.
      int drawable = expand ? R.drawable.ic_expand_more : R.drawable.ic_expand_less;
      this.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
      // Mode 3 counts as duration for visibility.
      boolean isDuration = this.mode[0] == 3;
      boolean isExpanded = this.expanded[0];
      Group detailsGroup = this.detailsGroup;
      Group pickerGroup = this.pickerGroup;
      Group hintGroup = this.hintGroup;
      SettingsHelper.applyGroupVisibility(isDuration, isExpanded, detailsGroup, pickerGroup, hintGroup);
   }
}
