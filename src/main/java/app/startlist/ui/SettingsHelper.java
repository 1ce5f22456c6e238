package app.startlist.ui;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.constraintlayout.widget.Group;

import java.util.Locale;

import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

import androidx.appcompat.app.AlertDialog;


/**
 * Working state of the settings dialog plus formatting helpers; SaveSettingsListener copies these
 * fields into settings only when the save passes validation, except flags, timeAdjustmentSec,
 * tickOffWindowSec and reportShare, which it writes first.
 */
public final class SettingsHelper
{
    // Current selections of the settings dialog
    public int tickOffWindowSec;
    /**
     * Copied element-wise into settings.checkFlags on save, so it must not be longer than that array.
     */
    public boolean[] flags;
    public int timeAdjustmentSec;
    public int reportShare;
    /**
     * Kept in minutes here and converted to milliseconds only on save.
     */
    public int uploadIntervalMinutes;

    // Resource ids of the time pickers
    public static final int[] viewIds = new int[]{R.id.timePicker0y, R.id.timePicker0m, R.id.timePicker0ms, R.id.timePicker1h, R.id.timePicker1m, R.id.timePicker1ms};
    public final MainActivity activity;
    // The settings the dialog writes to when saved
    public final ServerSettings settings;
    // Callback that receives the result code of the dialog
    public final MenuStateSnapshot callback;

    public SettingsHelper(MainActivity activity, ServerSettings settings, MenuStateSnapshot callback)
    {
        this.activity = activity;
        this.settings = settings;
        this.callback = callback;
    }

    // Toggles visibility of groups
    public static void setGroupVisibility(int uploadMode, int protocol, Group[] groups)
    {
        // groups needs at least four entries, in exactly this order.
        Group uploadGroup = groups[0];
        Group ftpGroup = groups[1];
        Group postGroup = groups[2];
        Group intervalGroup = groups[3];
        // If mode 0 is selected, hide all groups
        if (uploadMode == 0)
        {
            uploadGroup.setVisibility(View.GONE);
            ftpGroup.setVisibility(View.GONE);
            postGroup.setVisibility(View.GONE);
            // INVISIBLE keeps this group's space in the layout, unlike the three GONE groups.
            intervalGroup.setVisibility(View.INVISIBLE);
            return;
        }
        // The fourth group is only visible in mode 2
        if (uploadMode == 1)
        {
            intervalGroup.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Any uploadMode other than 1 or 2 leaves intervalGroup as it was.
            if (uploadMode == 2) intervalGroup.setVisibility(View.VISIBLE);
        }
        // For any other mode, show the upload fields
        uploadGroup.setVisibility(View.VISIBLE);
        // If HTTP POST is selected, hide the FTP fields and show the POST fields
        if (protocol == 3)
        {
            postGroup.setVisibility(View.VISIBLE);
            ftpGroup.setVisibility(View.GONE);
        }
        else
        {
            // Else, show the FTP fields and hide the POST fields
            postGroup.setVisibility(View.GONE);
            ftpGroup.setVisibility(View.VISIBLE);
        }
    }

    // Helper function to toggle groups visibility
    public static void applyGroupVisibility(boolean isPost, boolean expanded, Group portGroup, Group bodyGroup, Group advancedGroup)
    {
        // expanded matters only when isPost is true; otherwise portGroup is shown and both others hidden.
        if (isPost)
        {
            portGroup.setVisibility(View.GONE);
            bodyGroup.setVisibility(View.VISIBLE);
            advancedGroup.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        else
        {
            portGroup.setVisibility(View.VISIBLE);
            bodyGroup.setVisibility(View.GONE);
            advancedGroup.setVisibility(View.GONE);
        }
    }

    // Configure a number picker with 2-digit zero-padded values
    public static void setupPicker(NumberPicker picker, int minValue, int maxValue, int currentValue, float textSize)
    {
        // Picker values are indices 0..range labelled from minValue, e.g. min 1, max 12 gives
        // indices 0-11 labelled 01-12; currentValue must be such an index, not a label value.
        int range = maxValue - minValue;
        int length = range + 1;
        String[] displayedValues = new String[length];
        for (int i = 0; i < length; ++i)
        {
            // Locale.US keeps the digits ASCII whatever the device locale.
            displayedValues[i] = String.format(Locale.US, "%02d", minValue + i);
        }
        // Clear the previously displayed values before changing the range
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(range);
        picker.setDisplayedValues(displayedValues);
        picker.setValue(currentValue);
        picker.setWrapSelectorWheel(true);
        // NumberPicker.setTextSize exists only from API 29; older devices keep the default size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            picker.setTextSize(textSize);
        }
    }

    // Splits a time offset (expressed in seconds) into sign, hours, minutes, seconds
    public static int[] splitTimeOffset(int timeOffset)
    {
        // Zero counts as positive, so it gets sign 1.
        int sign = timeOffset < 0.0 ? -1 : 1;
        timeOffset = Math.abs(timeOffset);
        int[] result = new int[4];
        result[0] = sign;
        // E.g. -3725 gives {-1, 1, 2, 5}: one hour, two minutes, five seconds.
        result[1] = timeOffset / 3600;
        timeOffset -= result[1] * 3600;
        result[2] = timeOffset / 60;
        result[3] = timeOffset - (result[2] * 60);
        return result;
    }

    // Attempts to parse a string to int, returns 0 if parsing fails
    public static int parseIntOrZero(String text)
    {
        // Empty text returns 0 without the exception path; whitespace or out-of-range text also
        // yields 0, and null text throws.
        if (text.isEmpty()) return 0;
        try
        {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException ignored)
        {
            return 0;
        }
    }

    /**
     * hashState[0] must be 0-3 and, when non-zero, hashState[1] 0 or 1, or the array lookups
     * throw; e.g. {1, 1} gives "SHA256 Hex".
     */
    public final String describeHash(int[] hashState)
    {
        String hashDescription;
        int hashType = hashState[0];
        // Hash type: 0 = none, 1 = sha256, 2 = sha512, 3 = md5
        if (hashType == 0)
        {
            hashDescription = activity.getString(R.string.none);
        }
        else
        {
            String hashPrefix = new String[]{"", "SHA256 ", "SHA512 ", "MD5 "}[hashType];
            // Hash encoding: 0 = Base64, 1 = Hex
            hashDescription = hashPrefix + new String[]{"Base64", "Hex"}[hashState[1]];
        }
        return hashDescription;
    }

    /**
     * Protocol 3 gives "POST"; 0-2 need the array lookup, e.g. {1, 30} gives "SFTP " plus the
     * lower-cased timeout label plus " 30". Values above 3 throw.
     */
    public final String describeProtocol(int[] protocolState)
    {
        int protocolIndex = protocolState[0];
        String protocolDescription;
        if (protocolIndex == 3)
        {
            protocolDescription = "POST";
        }
        else
        {
            // Protocol type: 0 = FTP, 1 = SFTP, 2 = FTPS
            String protocolPrefix = new String[]{"FTP ", "SFTP ", "FTPS "}[protocolIndex];
            String timeoutLabel = activity.getString(R.string.timeout_setting).toLowerCase();
            protocolDescription = protocolPrefix + timeoutLabel + " " + protocolState[1];
        }
        return protocolDescription;
    }

    /**
     * Shows a layout with an OK button that has no listener; inflating without a parent drops the
     * root view's layout parameters.
     */
    public final void showLayoutDialog(int titleId, int layoutId)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        builder.setView(view);
        builder.setTitle(titleId);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    // Update the label of a button with the formatted interval
    public final void setDurationText(int[] timeValues, Button button)
    {
        // timeValues uses splitTimeOffset's layout: sign, hours, minutes, seconds. E.g. {1, 2, 0,
        // 0} gives "2 " plus the hours label, and {-1, 0, 1, 30} gives the dash prefix, "1", the
        // minutes label, "30" and the seconds label; minutes and seconds always use their plural
        // labels.
        String text;
        int hours = timeValues[1];
        // If hours is 0, and minutes is 0, and seconds is 0, then it's zero
        if (hours == 0 && timeValues[2] == 0 && timeValues[3] == 0)
        {
            text = activity.getString(R.string.none);
        }
        else if (hours != 0 && timeValues[2] == 0 && timeValues[3] == 0)
        {
            // If only hours, then it's an exact number of hours
            text = timeValues[1] + " " + activity.getString(timeValues[1] == 1 ? R.string.hour : R.string.hours);
        }
        else if (hours == 0 && timeValues[2] != 0 && timeValues[3] == 0)
        {
            // If only minutes, then it's an exact number of minutes
            text = timeValues[2] + " " + activity.getString(R.string.minutes);
        }
        else if (hours == 0 && timeValues[2] == 0)
        {
            // If only seconds, then it's an exact number of seconds
            text = timeValues[3] + " " + activity.getString(R.string.seconds);
        }
        else if (hours == 0)
        {
            // Else, format using minutes and seconds
            text = timeValues[2] + " " + activity.getString(R.string.minutes) + " " + timeValues[3] + " " + activity.getString(R.string.seconds);
        }
        else
        {
            // Else, format using hours, minutes and seconds
            text = TimeFormatter.format(hours, timeValues[2], timeValues[3]);
        }
        // If the offset is negative, prefix the text with negative symbol
        if (timeValues[0] == -1)
        {
            // Only sign -1 adds the dash prefix; splitTimeOffset never returns -1 for a zero
            // offset.
            text = "\u2013 " + text;
        }
        button.setText(text);
    }
}
