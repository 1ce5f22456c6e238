// Stand-in for a library internal of: lifecycle LiveData postValue.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package executor;

public abstract class TaskExecutors {
    public Object delegate;
    public static TaskExecutors getInstance() { throw new UnsupportedOperationException(); }
}
