// Stand-in for a library internal of: ConstraintLayout ConstraintSet XML loader.
// Named only by unreachable library code merged into app.schedule.StartListParser.
package constraints;

import android.content.Context;
import android.util.AttributeSet;
import java.util.HashMap;

public abstract class ConstraintSetEntry {
    public int viewId;
    public Part layout;
    public Part propertySet;
    public Part transform;
    public Part motion;
    public HashMap customAttributes;
    public static abstract class Part {
        public boolean isGuideline;
        public int helperType;
        public abstract void fillFromAttributes(Context context, AttributeSet attrs);
    }
}
