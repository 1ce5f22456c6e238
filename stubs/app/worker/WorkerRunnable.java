// Stand-in for a library internal of: WorkManager executeAsync / startWork.
// Named only by unreachable library code merged into app.importui.BackgroundWork.
package app.worker;

import java.util.concurrent.atomic.AtomicBoolean;

public class WorkerRunnable implements Runnable {
    public WorkerRunnable(AtomicBoolean cancelled, app.future.Continuation continuation, app.workdata.WorkSpec spec, int variant) {}
    public WorkerRunnable(AtomicBoolean cancelled, app.future.Continuation continuation, app.request.WorkRequest request) {}
    public void run() { throw new UnsupportedOperationException(); }
}
