package app.startlist.ui;

import androidx.constraintlayout.widget.Group;

import java.util.concurrent.Executor;

/**
 * This class serves two unrelated roles. The constructor used decides how the Object fields are
 * cast and which interface method can be called.
 */
public final class TaskCallbackAdapter implements ErrorCallback, s.j_2 {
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

   public TaskCallbackAdapter(Executor executor, r0.A_2 repository, String tag, b1.a_2 dao, androidx.lifecycle.x_2 owner) {
      this.executor = executor;
      this.repository = repository;
      this.tag = tag;
      this.dao = dao;
      this.owner = owner;
   }

   @Override
   public Object b(s.i_2 cont) {
      r0.z_2 task = new r0.z_2((r0.A_2)this.repository, (String)this.tag, (b1.a_2)this.dao, (androidx.lifecycle.x_2)this.owner, cont);
      ((Executor)this.executor).execute(task);

      return O0.h.a;
   }
}
