// Stand-in for a library internal of: WorkManager/sqlite open-helper factory.
// Named only by unreachable library code merged into app.startlist.ui.InputContentHandler.
package app.db.framework;

import android.content.Context;

public class FrameworkOpenHelper implements app.db.OpenHelper {
    public FrameworkOpenHelper(Context context, String name, app.task2.ChoiceCallback callback, boolean useNoBackupDirectory, boolean allowDataLoss) {}
}
