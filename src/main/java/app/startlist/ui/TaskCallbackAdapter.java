package app.startlist.ui;

import androidx.constraintlayout.widget.Group;

import java.util.concurrent.Executor;

/**
 * Follows the protocol choice: stores it and shows the groups that belong to it. The Object fields
 * are cast back to the types the constructor takes.
 */
public final class TaskCallbackAdapter implements ErrorCallback {
   public final Object executor;
   public final Object repository;
   public final Object tag;
   public final Object dao;
   public final Object owner;

   public TaskCallbackAdapter(SettingsHelper settings, int[] values, boolean[] flags, Group pickerGroup, Group timerRow, Group timerGroup) {
      this.executor = values;
      this.repository = flags;
      this.tag = pickerGroup;
      this.dao = timerRow;
      this.owner = timerGroup;
   }

   @Override
   public void onError(int mode) {
      ((int[])this.executor)[0] = mode;
      boolean isDuration = mode == 3;
      boolean isExpanded = ((boolean[])this.repository)[0];
      Group timerRow = (Group)this.dao;
      Group timerGroup = (Group)this.owner;
      SettingsHelper.applyGroupVisibility(isDuration, isExpanded, (Group)this.tag, timerRow, timerGroup);
   }


}
