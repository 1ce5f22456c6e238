// Stand-in for a library internal of: okio HEX_DIGITS; okio readUtf8Line; okio selectPrefix; WorkManager Preference data class equals(); WorkManager SynchronizedStartStopTokens; OkHttp TaskRunner worker; Room InvalidationTracker.
// Named only by unreachable library code merged into app.buffer.BufferKt, app.schedule.Preference2, app.schedule.StartListParser, app.tasks.DispatchRunnable.
package checks;

public abstract class Preconditions {
    public static boolean areEqual(Object a, Object b) { throw new UnsupportedOperationException(); }
    public static void checkNotNull(Object value) { throw new UnsupportedOperationException(); }
    public static void checkNotNull(Object value, String name) { throw new UnsupportedOperationException(); }
    public static void checkNotNullParameter(Object value, String name) { throw new UnsupportedOperationException(); }
    public static void checkNotNullValue(Object value, String expression) { throw new UnsupportedOperationException(); }
}
