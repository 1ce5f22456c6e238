// Stand-in for a library internal of: Core AutoScrollHelper animation.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package view;

import java.util.WeakHashMap;

public abstract class ContentCommitCompat {
    public static WeakHashMap viewMap;
}
