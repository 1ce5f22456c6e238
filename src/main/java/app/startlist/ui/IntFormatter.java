package app.startlist.ui;

import java.util.Locale;

/**
 * Formats a number with ASCII digits, whatever the device locale.
 */
public final class IntFormatter {
    public static String format(int value) {
        return String.format(Locale.US, "%d", value);
    }
}
