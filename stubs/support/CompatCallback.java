// Stand-in for a library internal of: emoji2 FontRequestMetadataLoader.
// Named only by unreachable library code merged into app.task.DispatchRunnable.
package support;

public abstract class CompatCallback {
    public abstract void onLoaded(app.schedule.Outcome repo);
    public abstract void onFailed(Throwable t);
}
