// Stand-in for a library internal of: ConstraintLayout ConstraintSet XML loader.
// Named only by unreachable library code merged into app.schedule.StartListParser.
package constraints;

import android.content.Context;
import android.util.AttributeSet;
import java.util.Map;

public class ConstraintSetBuilder {
    public Map constraints;
    public ConstraintSetBuilder() {}
    public static ConstraintSetEntry parseConstraint(Context context, AttributeSet attrs, boolean override) { throw new UnsupportedOperationException(); }
}
