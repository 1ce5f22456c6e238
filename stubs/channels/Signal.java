// Stand-in for a library internal of: coroutines JobController.notifyEvent (probably).
// Named only by unreachable library code merged into app.task.TaskRunnable.
package channels;

public abstract class Signal {
}
