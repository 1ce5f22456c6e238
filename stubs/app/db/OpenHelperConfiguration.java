// Stand-in for a library internal of: WorkManager/sqlite open-helper factory.
// Named only by unreachable library code merged into app.startlist.ui.InputContentHandler.
package app.db;

public abstract class OpenHelperConfiguration {
    public app.task2.ChoiceCallback callback;
    public String name;
}
