// Stand-in for a library internal of: a state updater call.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package state;

public abstract class StateUpdater {
    public abstract void update(boolean value);
}
