// Stand-in for a library internal of: WorkManager SystemAlarmDispatcher add (probably).
// Named only by unreachable library code merged into app.task.CallbackRunnable.
package intents;

import android.content.Intent;

public abstract class IntentHandler {
    public abstract void handle(Intent intent, int startId);
}
