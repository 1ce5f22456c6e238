// Stand-in for a library internal of: ComponentActivity onBackPressed fallback.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package activity;

public abstract class HostActivity {
    public static void runBackAction(HostActivity a) { throw new UnsupportedOperationException(); }
}
