// Stand-in for the internals of androidx.preference.EditTextPreference (SimpleSummaryProvider) (the real class lacks the members used).
// Named only by unreachable library code merged into app.preference.SharedFactory.
package merged.androidx.preference;

import android.content.Context;

public abstract class EditTextPreference extends Preference {
    public Context b;
    public abstract String getText();
}
