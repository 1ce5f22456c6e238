// Stand-in for a library internal of: Core ActivityRecreator.recreate; Core ActivityRecreator LifecycleCheckCallbacks token; Core ActivityRecreator unregister callbacks.
// Named only by unreachable library code merged into app.task.DispatchRunnable, app.task.TaskRunnable.
package app.task;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    public Object token;
    public ActivityLifecycleHelper(Activity activity) {}
    public void onActivityCreated(Activity a, Bundle b) { throw new UnsupportedOperationException(); }
    public void onActivityStarted(Activity a) { throw new UnsupportedOperationException(); }
    public void onActivityResumed(Activity a) { throw new UnsupportedOperationException(); }
    public void onActivityPaused(Activity a) { throw new UnsupportedOperationException(); }
    public void onActivityStopped(Activity a) { throw new UnsupportedOperationException(); }
    public void onActivitySaveInstanceState(Activity a, Bundle b) { throw new UnsupportedOperationException(); }
    public void onActivityDestroyed(Activity a) { throw new UnsupportedOperationException(); }
}
