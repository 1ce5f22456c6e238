// Stand-in for a library internal of: WorkManager executeAsync / startWork.
// Named only by unreachable library code merged into app.importui.BackgroundWork.
package app.work;

import java.util.concurrent.Executor;

public abstract class UnitResult {
    public static final Executor INSTANCE = null;
}
