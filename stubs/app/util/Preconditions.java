// Stand-in for a library internal of: WorkManager/sqlite open-helper factory.
// Named only by unreachable library code merged into app.startlist.ui.InputContentHandler.
package app.util;

public abstract class Preconditions {
    public static void checkNotNull(Object value, String message) { throw new UnsupportedOperationException(); }
}
