// Stand-in for a library internal of: listener dispatch (Play/GMS task, probably).
// Named only by unreachable library code merged into app.task.TaskRunnable.
package tracking;

public abstract class StateSource {
    public abstract Object readState();
}
