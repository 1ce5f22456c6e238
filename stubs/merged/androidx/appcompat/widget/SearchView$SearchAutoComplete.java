// Stand-in for the internals of androidx.appcompat.widget.SearchView.SearchAutoComplete (showSoftInput) (the real class lacks the members used).
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package merged.androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

public abstract class SearchView$SearchAutoComplete extends View {
    public boolean g;

    protected SearchView$SearchAutoComplete(Context context) {
        super(context);
    }
}
