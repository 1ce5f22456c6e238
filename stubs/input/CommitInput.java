// Stand-in for a library internal of: OkHttp TaskRunner worker; a commit-input executor task.
// Named only by unreachable library code merged into app.tasks.DispatchRunnable.
package input;

public abstract class CommitInput {
    public Object executor;
}
