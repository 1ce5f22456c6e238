// Stand-in for a library internal of: WorkManager SynchronizedStartStopTokens.
// Named only by unreachable library code merged into app.schedule.StartListParser.
package storage;

import java.util.List;
import java.util.Map;

public abstract class WorkStore {
    public Map tokens;
    public abstract List removeAll(String workSpecId);
    public abstract token.WorkToken remove(app.schedule.WorkIdentifier id);
    public abstract token.WorkToken tokenFor(app.schedule.WorkIdentifier id);
}
