// Stand-in for androidx.activity ActivityResultRegistry result dispatch.
// Named only by unreachable library code merged into app.task.CallbackRunnable.
package callback;

public interface ResultCallback {
    void onResult(Object result);
}
