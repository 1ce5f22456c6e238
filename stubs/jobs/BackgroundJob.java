// Stand-in for a library internal of: kotlinx Job.cancel.
// Named only by unreachable library code merged into app.task.DispatchRunnable.
package jobs;

import java.util.concurrent.CancellationException;

public abstract class BackgroundJob {
    public abstract void cancel(CancellationException cause);
}
