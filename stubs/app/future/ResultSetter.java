// Stand-in for a library internal of: WorkManager executeAsync / startWork.
// Named only by unreachable library code merged into app.importui.BackgroundWork.
package app.future;

import java.util.concurrent.Executor;

public abstract class ResultSetter {
    public abstract void addListener(Runnable listener, Executor executor);
}
