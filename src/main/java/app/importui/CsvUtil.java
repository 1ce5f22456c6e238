package app.importui;

import java.util.regex.Pattern;

/**
 * Helpers of the CSV start-list import.
 */
public final class CsvUtil {
    /** The start-time column: empty or HH:MM:SS, the form the import screen accepts on OK. */
    public static final Pattern datePattern = ImportView.TIME_PATTERN;

    /** One row as comma-separated text, for the error message. */
    public static String formatRow(String[] row) {
        return String.join(",", row);
    }
}
