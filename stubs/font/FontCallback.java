// Stand-in for a library internal of: Core font callback deliver.
// Named only by unreachable library code merged into app.task.TaskRunnable.
package font;

public abstract class FontCallback {
    public abstract void deliver(Object value);
}
