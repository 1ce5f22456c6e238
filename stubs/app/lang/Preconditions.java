// Stand-in for a library internal of: okio encodeUtf8; Room TransactionExecutor task (Kotlin).
// Named only by unreachable library code merged into app.preference.SharedFactory, app.task2.TaskRunnable.
package app.lang;

public abstract class Preconditions {
    public static void checkNotNullParameter(Object value, String name) { throw new UnsupportedOperationException(); }
    public static void checkNotNullExpressionValue(Object value, String expression) { throw new UnsupportedOperationException(); }
}
