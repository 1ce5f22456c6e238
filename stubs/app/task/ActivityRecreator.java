// Stand-in for a library internal of: Core ActivityRecreator.recreate; Core ActivityRecreator performStopActivity (reflection).
// Named only by unreachable library code merged into app.task.DispatchRunnable, app.task.TaskRunnable.
package app.task;

import android.os.Handler;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ActivityRecreator {
    public static Method requestRelaunchActivity;
    public static Method performStopActivity2Params;
    public static Method performStopActivity3Params;
    public static Field tokenField;
    public static Field mainThreadField;
    public static Handler mainHandler;
}
