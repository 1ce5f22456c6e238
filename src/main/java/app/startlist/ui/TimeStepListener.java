/*
 * Moves the shared hour, minute and second array one minute back (direction 0) or forward (any
 * other direction), wrapping around, then writes the result onto the time label through
 * TimeFormatter. Seconds are never changed.
 */
package app.startlist.ui;

import android.view.View;
import android.widget.Button;

public final class TimeStepListener implements View.OnClickListener {
   public final int direction;
   public final int[] timeParts;
   public final Button timeLabel;

   public TimeStepListener(int[] timeParts, Button timeLabel, int direction) {
      this.direction = direction;
      this.timeParts = timeParts;
      this.timeLabel = timeLabel;
   }

   public final void onClick(View view) {
      Button label = this.timeLabel;
      int[] parts = this.timeParts;
      switch(this.direction) {
      case 0: {
         int minute = parts[1];
         parts[1] = minute - 1;
         if (parts[1] < 0) {
            // Example: 00:00 going back gives minute 0 + 59 = 59, then hour 0 + 23 = 23, so 23:59.
            parts[1] = minute + 59;
            int hour = parts[0];
            parts[0] = hour - 1;
            if (parts[0] < 0) {
               parts[0] = hour + 23;
            }
         }

         label.setText(TimeFormatter.format(parts[0], parts[1], parts[2]));
         break;
      }
      default: {
         int minute = parts[1];
         parts[1] = minute + 1;
         if (parts[1] > 59) {
            // Only reached from minute 59, so this sets 0; for example 23:59 going forward gives
            // 00:00 after the hour also wraps with 23 - 23.
            parts[1] = minute - 59;
            int hour = parts[0];
            parts[0] = hour + 1;
            if (parts[0] > 23) {
               parts[0] = hour - 23;
            }
         }

         label.setText(TimeFormatter.format(parts[0], parts[1], parts[2]));
      }
      }

   }
}
