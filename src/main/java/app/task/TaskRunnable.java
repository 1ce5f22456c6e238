/*
 * Runs one of several small jobs chosen by kind, casting target and payload per kind. The jobs
 * support the activity recreation path: they store the token in a lifecycle helper, unregister
 * that helper, and invoke a reflected stop method. Others chain the tasks of a serial executor,
 * apply a typeface, deliver a font result, push a state reading to a listener, and drive job
 * controllers. Kind 9 drains a bounded dispatcher's queue in batches, which is why target is not
 * final.
 */
package app.task;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;

import app.schedule.StartListParser;

import channels.Signal;


import context.EmptyContext;


import dispatch.BoundedDispatcher;

import executor.SerialExecutor;

import font.FontCallback;


import jobs.ExceptionHandling;
import jobs.JobController;
import jobs.JobNode;

import java.lang.reflect.Method;


import tracking.StateListener;
import tracking.StateSource;
import tracking.StateTracker;

import typeface.ValueHolder;

import widget.TextHelper;

public final class TaskRunnable
implements Runnable {
    public final int kind;
    public Object target;
    public final Object payload;

    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Sets the same fields as the other constructor in a different argument order; the boolean is
     * not used.
     */
    public TaskRunnable(Object payload, Object target, int kind, boolean swapped) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Runs the wrapped task and then, even if it threw, schedules the executor's next task while
     * holding its lock, so the chain goes on after a failure.
     */
    private final void runAndRelease() {
        try {
            ((Runnable) this.payload).run();
        } finally {
            synchronized (((SerialExecutor) this.target).lock) {
                ((SerialExecutor) this.target).scheduleNext();
            }
        }
    }

    /**
     * Reads the source's state and notifies the listener while holding the tracker's lock, so
     * updates made through this path reach the listener one at a time.
     */
    private final void dispatchUpdate() {
        synchronized (((StateTracker) this.payload).lock) {
            ((StateListener) ((StateTracker) this.payload).listener).onStateChanged(((StateSource) this.target).readState());
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ActivityLifecycleHelper) this.target).token = this.payload;
                return;
            case 1:
                ((Application) this.payload).unregisterActivityLifecycleCallbacks((ActivityLifecycleHelper) this.target);
                return;
            case 2: {
                try {
                    // Uses the three-argument form when it was found, passing false and a reason
                    // string; otherwise it uses the two-argument form.
                    Method performStop = ActivityRecreator.performStopActivity3Params;
                    if (performStop != null) {
                        performStop.invoke(this.payload, this.target, Boolean.FALSE, "AppCompat recreation");
                        return;
                    }
                    ActivityRecreator.performStopActivity2Params.invoke(this.payload, this.target, Boolean.FALSE);
                } catch (RuntimeException runtimeException) {
                    // Only a plain "Unable to stop" failure is passed on.
                    if (runtimeException.getClass() == RuntimeException.class && runtimeException.getMessage() != null
                            && runtimeException.getMessage().startsWith("Unable to stop")) {
                        throw runtimeException;
                    }
                } catch (Throwable throwable) {
                    // Any other throwable is logged and not rethrown.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", throwable);
                }
                return;
            }
            case 3:
                this.runAndRelease();
                return;
            case 4: {
                // The holder's value may have been cleared, and then the typeface is dropped.
                TextHelper helper = (TextHelper) ((ValueHolder) this.target).value;
                if (helper != null) {
                    helper.applyTypeface((Typeface) this.payload);
                }
                return;
            }
            case 5:
                ((FontCallback) this.target).deliver(this.payload);
                return;
            case 6:
                this.dispatchUpdate();
                return;
            case 7:
                ((JobController) this.payload).attach((JobNode) this.target);
                return;
            case 8:
                ((JobController) this.target).notifyEvent((Signal) this.payload);
                return;
            case 9: {
                // Runs up to 16 queued tasks, then hands the rest back to the parent dispatcher.
                BoundedDispatcher dispatcher;
                // Each pass runs one task and then fetches the next, and a null ends the run.
                // After 16 tasks the runnable, now holding the next task, is handed back to the
                // parent dispatcher; with 20 queued tasks, 16 run here and the 17th is carried
                // into the redispatch.
                int count = 0;
                do {
                    try {
                        ((Runnable) this.target).run();
                    } catch (Throwable throwable) {
                        // A task that throws is reported and does not stop the batch.
                        ExceptionHandling.handle(EmptyContext.INSTANCE, throwable);
                    }
                    dispatcher = (BoundedDispatcher) this.payload;
                    Runnable next = dispatcher.nextTask();
                    if (next == null) {
                        return;
                    }
                    this.target = next;
                } while (++count < 16);
                dispatcher.parent.dispatch(dispatcher, this);
                return;
            }
        }
    }
}
