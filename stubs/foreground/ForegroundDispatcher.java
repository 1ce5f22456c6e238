// Stand-in for a library internal of: WorkManager SystemForegroundDispatcher.
// Named only by unreachable library code merged into app.task.TaskRunnable.
package foreground;

import java.util.Map;

public abstract class ForegroundDispatcher {
    public ForegroundDispatcher workManager;
    public ForegroundDispatcher specRegistry;
    public ForegroundDispatcher taskExecutor;
    public Object lock;
    public Map specsById;
    public Map jobsById;
    public Object tracker;
    public Object dispatcher;
    public abstract app.schedule.ActivityWorkRequest find(String id);
}
