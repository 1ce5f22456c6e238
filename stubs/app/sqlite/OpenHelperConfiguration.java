// Stand-in for a library internal of: sqlite FrameworkSQLiteOpenHelperFactory.create.
// Named only by unreachable library code merged into app.preference.SharedFactory.
package app.sqlite;

import android.content.Context;

public abstract class OpenHelperConfiguration {
    public Context context;
    public String name;
    public Object callback;
    public boolean useNoBackupDirectory;
    public boolean allowDataLoss;
}
