// Stand-in for a library internal of: result listeners onResult.
// Named only by unreachable library code merged into app.task2.TaskRunnable.
package app.result.holder;

public abstract class ResultHolder {
    public Object value;
}
