// Stand-in for a library internal of: WorkManager launchOperation resolver.
// Named only by unreachable library code merged into app.startlist.ui.TaskCallbackAdapter.
package b1;

public abstract class a_2 {
}
