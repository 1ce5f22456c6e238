// Stand-in for a library internal of: WorkManager launchOperation resolver.
// Named only by unreachable library code merged into app.startlist.ui.TaskCallbackAdapter.
package s;

public interface j_2 {
    Object b(i_2 completer);
}
