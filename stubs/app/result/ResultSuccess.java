// Stand-in for a library internal of: WorkManager executeAsync / startWork.
// Named only by unreachable library code merged into app.importui.BackgroundWork.
package app.result;

public abstract class ResultSuccess {
    public static final Object INSTANCE = new Object();
}
