// Stand-in for a library internal of: sqlite FrameworkSQLiteOpenHelperFactory.create.
// Named only by unreachable library code merged into app.preference.SharedFactory.
package app.sqlite;

public interface SupportOpenHelperFactory {
    OpenHelper create(OpenHelperConfiguration configuration);
}
