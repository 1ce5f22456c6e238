// Stand-in for a library internal of: coroutines JobController.attach (probably).
// Named only by unreachable library code merged into app.task.TaskRunnable.
package jobs;

public abstract class JobNode {
}
