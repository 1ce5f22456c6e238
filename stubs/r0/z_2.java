// Stand-in for a library internal of: WorkManager launchOperation resolver.
// Named only by unreachable library code merged into app.startlist.ui.TaskCallbackAdapter.
package r0;

public class z_2 implements Runnable {
    public z_2(A_2 tracer, String label, b1.a_2 block, androidx.lifecycle.x_2 liveData, s.i_2 completer) {}
    public void run() { throw new UnsupportedOperationException(); }
}
