// Stand-in for androidx.activity ActivityResultRegistry result dispatch.
// Named only by unreachable library code merged into app.task.CallbackRunnable.
package callback;

public abstract class CallbackEntry {
    public ResultCallback callback;
}
