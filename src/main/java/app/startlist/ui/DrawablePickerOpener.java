/*
 * Opens the upload checksum dialog, which holds two single-choice pickers: one for the algorithm
 * and one for the encoding. Each picker starts on the entry stored in the values array. The OK
 * button passes the pickers, that same array and both buttons to PickerConfirmListener, which
 * writes the new choices back and relabels the buttons. Cancel only closes the dialog, so the
 * array is untouched. Each click inflates a new view and builds new pickers, so no picker state
 * carries over from one opening to the next.
 */
package app.startlist.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.task2.ChoiceCallback;
import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

public final class DrawablePickerOpener implements View.OnClickListener {
   public final SettingsHelper settings;
   public final boolean darkMode;
   public final int[] values;
   public final Drawable icon;
   public final Button checksumLabel;
   public final Button checksumButton;

   public DrawablePickerOpener(SettingsHelper settings, boolean darkMode, Drawable icon, int[] values, Button checksumLabel, Button checksumButton) {
      this.settings = settings;
      this.darkMode = darkMode;
      this.icon = icon;
      this.values = values;
      this.checksumLabel = checksumLabel;
      this.checksumButton = checksumButton;
   }

   public final void onClick(View view) {
      SettingsHelper settings = this.settings;
      MainActivity activity = settings.activity;
      View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_settings_upload_checksum, null);
      // The array order gives values[0] its meaning: index 0 is the none view, 1 sha256, 2 sha512
      // and 3 md5. The text array below must keep the same order.
      ImageView[] iconViews = new ImageView[]{(ImageView)dialogView.findViewById(R.id.checksum_algorithm_none_check), (ImageView)dialogView.findViewById(R.id.checksum_algorithm_sha256_check), (ImageView)dialogView.findViewById(R.id.checksum_algorithm_sha512_check), (ImageView)dialogView.findViewById(R.id.checksum_algorithm_md5_check)};
      TextView[] textLabels = new TextView[]{(TextView)dialogView.findViewById(R.id.checksum_algorithm_none_text), (TextView)dialogView.findViewById(R.id.checksum_algorithm_sha256_text), (TextView)dialogView.findViewById(R.id.checksum_algorithm_sha512_text), (TextView)dialogView.findViewById(R.id.checksum_algorithm_md5_text)};
      boolean darkMode = this.darkMode;
      Drawable iconDrawable = this.icon;
      ChoiceCallback firstPicker = new ChoiceCallback(darkMode, iconViews, textLabels, iconDrawable);
      int[] currentValues = this.values;
      // values[0] must be a valid index into the four algorithm views, or select gets an index
      // with no view behind it.
      firstPicker.select(currentValues[0]);
      // values[1] indexes these two views in the same way: 0 is the base64 view and 1 is the hex
      // view.
      ImageView[] secondIconViews = new ImageView[]{(ImageView)dialogView.findViewById(R.id.checksum_encoding_base64_check), (ImageView)dialogView.findViewById(R.id.checksum_encoding_hex_check)};
      TextView[] secondTextLabels = new TextView[]{(TextView)dialogView.findViewById(R.id.checksum_encoding_base64_text), (TextView)dialogView.findViewById(R.id.checksum_encoding_hex_text)};
      ChoiceCallback secondPicker = new ChoiceCallback(darkMode, secondIconViews, secondTextLabels, iconDrawable);
      secondPicker.select(currentValues[1]);
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setView(dialogView);
      builder.setTitle(R.string.post_checksum);
      Button checksumLabel = this.checksumLabel;
      Button checksumButton = this.checksumButton;
      // The listener gets this opener's own array, not a copy. An OK therefore updates
      // this.values, and the next click preselects the new choice.
      PickerConfirmListener listener = new PickerConfirmListener(settings, currentValues, firstPicker, secondPicker, checksumLabel, checksumButton);
      builder.setPositiveButton(android.R.string.ok, listener);
      builder.setNegativeButton(android.R.string.cancel, null);
      builder.create().show();
   }
}
