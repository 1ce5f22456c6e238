// Stand-in for a library internal of: WorkManager launchOperation resolver.
// Named only by unreachable library code merged into app.startlist.ui.TaskCallbackAdapter.
package O0;

public abstract class h {
    public static Object a;
}
