// Stand-in for a library internal of: ConstraintLayout ConstraintSet XML loader.
// Named only by unreachable library code merged into app.schedule.StartListParser.
package constraints;

import android.content.Context;
import java.util.HashMap;
import org.xmlpull.v1.XmlPullParser;

public abstract class CustomAttributeHelper {
    public static void parse(Context context, XmlPullParser parser, HashMap custom) { throw new UnsupportedOperationException(); }
}
