// Stand-in for a library internal of: WorkManager launchOperation resolver.
// Named only by unreachable library code merged into app.startlist.ui.TaskCallbackAdapter.
package androidx.lifecycle;

public abstract class x_2 {
}
