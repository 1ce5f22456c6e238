// Stand-in for a library internal of: WorkManager SynchronizedStartStopTokens.
// Named only by unreachable library code merged into app.schedule.StartListParser.
package tracker;

public interface WorkTracker {
}
