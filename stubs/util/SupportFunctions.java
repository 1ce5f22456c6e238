// Stand-in for a library internal of: OkHttp TaskRunner worker; Room InvalidationTracker.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package util;

import android.database.Cursor;

public abstract class SupportFunctions {
    public static void closeFinally(Cursor cursor, Throwable cause) { throw new UnsupportedOperationException(); }
    public static void log(taskrunner.ScheduledTask task, taskrunner.ScheduledQueue queue, String message) { throw new UnsupportedOperationException(); }
    public static String formatDuration(long ns) { throw new UnsupportedOperationException(); }
}
