package app.importui;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Time texts of the start list: the change timestamps and the forms of an XML start time.
 */
public final class TimeParser {
    /** A bare local time, e.g. 10:00:00 (seconds and fraction optional). */
    public static final Pattern timePattern = Pattern.compile("\\d\\d:\\d\\d(:\\d\\d(\\.\\d+)?)?");

    /** The end of a date-time with a zone offset, e.g. ...T10:00:00+02:00 or ...Z (used with find). */
    public static final Pattern offsetPattern = Pattern.compile("(Z|[+-]\\d\\d:\\d\\d)$");

    /** A local date-time without offset, e.g. 2024-05-01T10:00:00. */
    public static final Pattern dateTimePattern = Pattern.compile("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d(:\\d\\d(\\.\\d+)?)?");

    private static final DateTimeFormatter NOW_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    /** The current local date and time, e.g. 2024-05-01T10:02:33, for the change timestamps. */
    public static String now() {
        return LocalDateTime.now().format(NOW_FORMAT);
    }
}
