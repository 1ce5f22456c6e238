// Stand-in for androidx.preference.Preference (androidx.preference is not a dependency of this app).
// Named only by unreachable library code merged into app.preference.SharedFactory.
package merged.androidx.preference;

public abstract class Preference {
}
