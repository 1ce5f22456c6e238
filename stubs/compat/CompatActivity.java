// Stand-in for a library internal of: AndroidX Core ActivityCompat.requestPermissions pre-23 fallback; androidx.activity invalidateMenu.
// Named only by unreachable library code merged into app.task.CallbackRunnable, app.task.DispatchRunnable.
package compat;

import android.app.Activity;

public abstract class CompatActivity extends Activity {
}
