// Stand-in for emoji2 MetadataRepo, the result of FontRequestMetadataLoader.
// Named only by unreachable library code merged into app.task.DispatchRunnable, support.CompatCallback.
package app.schedule;

import android.graphics.Typeface;

public final class Outcome {
    public Outcome(Typeface typeface, Object metadata) {}
}
