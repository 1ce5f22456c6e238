// Stand-in for a library internal of: WorkManager Processor listeners.
// Named only by unreachable library code merged into app.task2.TaskRunnable.
package app.work;

import java.util.ArrayList;

public abstract class ListenerRegistry {
    public Object lock;
    public ArrayList listeners;
}
