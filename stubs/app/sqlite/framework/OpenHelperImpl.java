// Stand-in for a library internal of: sqlite FrameworkSQLiteOpenHelperFactory.create.
// Named only by unreachable library code merged into app.preference.SharedFactory.
package app.sqlite.framework;

import android.content.Context;

public class OpenHelperImpl implements app.sqlite.OpenHelper {
    public OpenHelperImpl(Context context, String name, Object callback, boolean useNoBackupDirectory, boolean allowDataLoss) {}
}
