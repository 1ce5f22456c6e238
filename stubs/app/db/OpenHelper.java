// Stand-in for a library internal of: WorkManager/sqlite open-helper factory.
// Named only by unreachable library code merged into app.startlist.ui.InputContentHandler.
package app.db;

public interface OpenHelper {
}
