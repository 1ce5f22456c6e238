/*
 * Runs one of many unrelated small jobs chosen by kind, casting target to the type that job needs,
 * so a kind paired with a target of the wrong type fails with ClassCastException. Kinds 0 to 13
 * cover jobs such as committing pending state, ticking a once-per-second clock that also queues
 * work on changed person data, dispatching a LiveData value, notifying table observers of
 * invalidated rows, and stepping scroll or drawable animations. Any other kind drains a task
 * scheduler. Auto-scroll reposts this instance each frame, and the scheduler loop resubmits it
 * after a failure, so one object can drive a repeating loop.
 */
package app.tasks;

import app.schedule.DialogHelper;
import app.schedule.DialogState;
import app.schedule.ImportTask;

import app.startlist.ui.ArrayListSupplier;
import app.startlist.ui.ImportResultHandler;
import app.startlist.ui.PersonCopyFunction;
import app.startlist.ui.TimeFormatter;

import activity.HostActivity;

import autoscroll.AutoScroller;
import autoscroll.ScrollAnimator;


import builders.SetBuilder;

import kotlin.jvm.internal.Intrinsics;

import collections.EmptySetHolder;

import drawable.AnimatedStateDrawable;

import executor.TaskExecutors;

import input.CommitInput;

import iteration.EntryIterator;
import iteration.SafeMap;
import iteration.SafeMapIterator;

import query.SimpleQuery;

import scroll.FastScrollHelper;

import sqlite.SqlDatabase;
import sqlite.SqlStatement;

import state.StateUpdater;

import sync.CommitOwner;
import sync.PendingCommit;

import taskrunner.ScheduledQueue;
import taskrunner.ScheduledTask;
import taskrunner.TaskScheduler;

import tracking.TableChangeTracker;
import tracking.TableObserver;

import util.SupportFunctions;

import view.ContentCommitCompat;

import widget.OverflowPresenter;
import widget.PressableView;

import android.animation.ValueAnimator;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import merged.androidx.appcompat.widget.ActionMenuView;
import merged.androidx.appcompat.widget.SearchView$SearchAutoComplete;
import merged.androidx.appcompat.widget.Toolbar;
import merged.androidx.lifecycle.LiveData;
import merged.androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;

import se.tg3.startlist.MainActivity;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch taken in run(); the two typed constructors fix it to 1 or 0.
     */
    public final int kind;
    /**
     * Cast to the type the chosen kind expects at each use; nothing checks it when the object is
     * built.
     */
    public final Object target;

    public DispatchRunnable(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Commits while holding the PendingCommit's lock, so the commit cannot interleave with other
     * code synchronized on that lock.
     */
    private final void commitPending() {
        synchronized (((PendingCommit)this.target).lock) {
            ((DialogState)((PendingCommit)this.target).state).commit();
        }
    }

    /**
     * Updates the clock display once per second and reposts clockTick for the next second
     * boundary. If the second has not changed since the last tick, it only reposts, unless it is
     * within 5 ms of the next second; then it rounds forward. For example, at second 12 with 997
     * ms, adding 3 ms gives second 13. Under the activity lock it refreshes the time slot and,
     * when dataChanged is set, queues an ImportTask over a copy of persons and clears the flag.
     */
    private final void tickClock() {
        final Calendar adjustedCalendar = ((MainActivity)this.target).getAdjustedCalendar();
        while (true) {
            if (adjustedCalendar.get(Calendar.SECOND) != ((MainActivity)this.target).lastSecond) {
                break;
            }
            final int millisecond = adjustedCalendar.get(Calendar.MILLISECOND);
            if (millisecond < 995) {
                final MainActivity mainActivity = (MainActivity)this.target;
                mainActivity.handler.postDelayed(mainActivity.clockTick, MainActivity.millisUntilNextSecond(mainActivity));
                return;
            }
            adjustedCalendar.add(Calendar.MILLISECOND, 1000 - millisecond);
            break;
        }
        ((MainActivity)this.target).lastSecond = adjustedCalendar.get(Calendar.SECOND);
        final int hour = adjustedCalendar.get(Calendar.HOUR_OF_DAY);
        final int minute = adjustedCalendar.get(Calendar.MINUTE);
        final int lastSecond = ((MainActivity)this.target).lastSecond;
        final String timeText = TimeFormatter.format(hour, minute, lastSecond);
        ((MainActivity)this.target).clockView.setText((CharSequence)timeText);
        // Seconds since midnight: 10:15:30 gives 36000 + 900 + 30 = 36930.
        final int secondOfDay = minute * 60 + hour * 3600 + lastSecond;
        synchronized (((MainActivity)this.target).lock) {
            final MainActivity mainActivity2 = (MainActivity)this.target;
            mainActivity2.refreshTimeSlot(timeText, secondOfDay, mainActivity2.settings.autoDns);
            final MainActivity mainActivity3 = (MainActivity)this.target;
            if (mainActivity3.dataChanged) {
                // The background task gets this copy, so later changes to persons do not reach it.
                final ArrayList personsCopy = (ArrayList)mainActivity3.persons.stream().map(new PersonCopyFunction(0)).collect(Collectors.toCollection(new ArrayListSupplier()));
                final MainActivity mainActivity5 = (MainActivity)this.target;
                // persons.dat is deleted before its save is queued.
                mainActivity5.deleteFile("persons.dat");
                MainActivity.fileExecutor.execute(new app.task.DispatchRunnable(7, new ImportTask(mainActivity5, personsCopy, new ImportResultHandler(mainActivity5, 5))));
                ((MainActivity)this.target).dataChanged = false;
            }
        }
        final MainActivity mainActivity4 = (MainActivity)this.target;
        mainActivity4.handler.postDelayed(mainActivity4.clockTick, MainActivity.millisUntilNextSecond(mainActivity4));
    }

    /**
     * Takes the posted value under the LiveData lock and resets the slot to LiveData.h, then
     * delivers it on the main thread; any other thread gets IllegalStateException. Flag e marks a
     * dispatch in progress: a nested call stores the value, sets f and returns, and the outer
     * do-while repeats while f is set so the newest value is dispatched again.
     */
    private final void dispatchSetValue() {
        final Object pending;
        synchronized (((LiveData)this.target).a) {
            pending = ((LiveData)this.target).d;
            ((LiveData)this.target).d = LiveData.h;
        }
        final LiveData liveData = (LiveData)this.target;
        liveData.getClass();
        TaskExecutors.getInstance().delegate.getClass();
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            liveData.c = pending;
            if (liveData.e) {
                liveData.f = true;
                return;
            }
            liveData.e = true;
            do {
                liveData.f = false;
                final SafeMap observers = liveData.b;
                observers.getClass();
                final SafeMapIterator observerIterator = new SafeMapIterator(observers);
                observers.iterators.put(observerIterator, Boolean.FALSE);
                while (observerIterator.hasNext()) {
                    // Registered observers are not of the expected type here.
                    ((Map.Entry)observerIterator.next()).getValue().getClass();
                    throw new ClassCastException();
                }
            } while (liveData.f);
            liveData.e = false;
            return;
        }
        throw new IllegalStateException("Cannot invoke setValue on a background thread");
    }
    
    /**
     * Runs only when the tracker is initialized and a refresh is pending; compareAndSet clears the
     * pending flag, so concurrent runs handle a given refresh once. Invalidated ids are collected
     * inside a transaction under the database read lock. An IllegalStateException or
     * SQLiteException is logged and treated as no changes. If the writable database is already in
     * a transaction, the method returns without collecting.
     */
    private final void notifyTableObservers() {
        final Lock lock = ((TableChangeTracker)this.target).database.lock.readLock();
        Intrinsics.checkNotNullExpressionValue(lock, "readWriteLock.readLock()");
        lock.lock();
        Set invalidatedIds;
        collect: {
            try {
                if (!((TableChangeTracker)this.target).ensureInitialized()) {
                    return;
                }
                if (!((TableChangeTracker)this.target).pendingRefresh.compareAndSet(true, false)) {
                    return;
                }
                if (!((TableChangeTracker)this.target).database.openHelper().getWritableDatabase().inTransaction()) {
                    final SqlDatabase writableDatabase = ((TableChangeTracker)this.target).database.openHelper().getWritableDatabase();
                    writableDatabase.beginTransaction();
                    try {
                        invalidatedIds = this.collectInvalidatedIds();
                        writableDatabase.setTransactionSuccessful();
                    }
                    finally {
                        writableDatabase.endTransaction();
                    }
                    break collect;
                }
            }
            catch (final IllegalStateException ex) {
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", ex);
                invalidatedIds = EmptySetHolder.INSTANCE;
                break collect;
            }
            catch (final SQLiteException ex) {
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", ex);
                invalidatedIds = EmptySetHolder.INSTANCE;
                break collect;
            }
            finally {
                // Releases the read lock on every path, including the early returns, before any
                // observer is called.
                lock.unlock();
                ((TableChangeTracker)this.target).getClass();
            }
            return;
        }
        // Observers are notified outside the read lock but under the observers lock, and each one
        // receives the full id set.
        if (!invalidatedIds.isEmpty()) {
            final TableChangeTracker tracker = (TableChangeTracker)this.target;
            synchronized (tracker.observers) {
                final Iterator iterator = tracker.observers.iterator();
                while (true) {
                    final EntryIterator entries = (EntryIterator)iterator;
                    if (!entries.hasNext()) {
                        return;
                    }
                    ((TableObserver)((Map.Entry)entries.next()).getValue()).notifyTables(invalidatedIds);
                }
            }
        }
    }

    /**
     * Reads column 0 of every room_table_modification_log row with invalidated = 1 into a set. If
     * the cursor loop throws, closeFinally closes the cursor and the error is rethrown; otherwise
     * the cursor is closed explicitly. A non-empty result needs cleanupStatement, which is
     * executed before returning. Any checked exception leaves through sneakyThrow without
     * wrapping.
     */
    public SetBuilder collectInvalidatedIds() {
        try {
            final TableChangeTracker tracker = (TableChangeTracker) this.target;
            final SetBuilder ids = new SetBuilder();
            final Cursor cursor = tracker.database.query(new SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 2));
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getInt(0));
                }
            }
            catch (final Throwable throwable) {
                try {
                    throw throwable;
                }
                finally {
                    SupportFunctions.closeFinally(cursor, throwable);
                }
            }
            cursor.close();
            final SetBuilder d = DialogHelper.build(ids);
            if (d.backing.isEmpty()) {
                return d;
            }
            if (((TableChangeTracker) this.target).cleanupStatement != null) {
                final SqlStatement statement = ((TableChangeTracker) this.target).cleanupStatement;
                if (statement != null) {
                    statement.execute();
                    return d;
                }
                throw new IllegalArgumentException("Required value was null.");
            }
            throw new IllegalStateException("Required value was null.");
        }
        catch (final Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 13:
                // Shows the overflow menu only when both the menu view and its presenter exist;
                // otherwise nothing happens.
                final ActionMenuView menuView = ((Toolbar)this.target).b;
                if (menuView != null) {
                    final OverflowPresenter presenter = menuView.u;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                        return;
                    }
                    return;
                }
                return;
            case 12:
                final SearchView$SearchAutoComplete searchView$SearchAutoComplete = (SearchView$SearchAutoComplete)this.target;
                // Shows the soft keyboard only while flag g is set, then clears the flag so one
                // request shows it once.
                if (searchView$SearchAutoComplete.g) {
                    ((InputMethodManager)searchView$SearchAutoComplete.getContext().getSystemService("input_method")).showSoftInput((View)searchView$SearchAutoComplete, 0);
                    searchView$SearchAutoComplete.g = false;
                    return;
                }
                return;
            case 11:
                final PressableView pressableView = (PressableView)this.target;
                // Clears the pending check before refreshing the drawable state.
                pressableView.pendingCheck = null;
                pressableView.drawableStateChanged();
                return;
            case 10:
                final AnimatedStateDrawable drawable = (AnimatedStateDrawable)this.target;
                // Advances the drawable one step, then requests a redraw.
                drawable.step(true);
                drawable.invalidateSelf();
                return;
            case 9:
                this.notifyTableObservers();
                return;
            case 8:
                ((StaggeredGridLayoutManager)this.target).N0();
                return;
            case 7:
                // Sets state 3 and animates the value from where it is to 0 over 500 ms. State 1
                // first cancels the running animator, state 2 starts straight from the current
                // value, and other states do nothing.
                final FastScrollHelper fastScroll = (FastScrollHelper)this.target;
                final int state = fastScroll.animationState;
                final ValueAnimator animator = fastScroll.showHideAnimator;
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                }
                else {
                    animator.cancel();
                }
                fastScroll.animationState = 3;
                animator.setFloatValues((Float)animator.getAnimatedValue(), 0.0f);
                animator.setDuration(500);
                animator.start();
                return;
            case 6:
                try {
                    // Only two exceptions are swallowed, each matched by its exact message: the
                    // after-onSaveInstanceState IllegalStateException and the null
                    // FragmentHostCallback handler NullPointerException. Any other exception is
                    // rethrown.
                    HostActivity.runBackAction((HostActivity)this.target);
                    return;
                }
                catch (final IllegalStateException stateException) {
                    if (!TextUtils.equals((CharSequence)stateException.getMessage(), (CharSequence)"Can not perform this action after onSaveInstanceState")) {
                        throw stateException;
                    }
                    return;
                }
                catch (final NullPointerException nullPointer) {
                    if (!TextUtils.equals((CharSequence)nullPointer.getMessage(), (CharSequence)"Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw nullPointer;
                    }
                    return;
                }
            case 5:
                this.dispatchSetValue();
                return;
            case 4:
                ((StateUpdater)this.target).update(true);
                return;
            case 3:
                final AutoScroller autoScroller = (AutoScroller)this.target;
                if (autoScroller.animating) {
                    final boolean needsReset = autoScroller.needsReset;
                    final ScrollAnimator scroller = autoScroller.scroller;
                    // A reset restarts the ramp: start and last time become now, the stop time is
                    // cleared to -1, and stopValue becomes 0.5.
                    if (needsReset) {
                        autoScroller.needsReset = false;
                        final long now = AnimationUtils.currentAnimationTimeMillis();
                        scroller.startTime = now;
                        scroller.stopTime = -1L;
                        scroller.lastTime = now;
                        scroller.stopValue = 0.5f;
                    }
                    // Continues while no stop time is set, or the ramp-down after the stop has not
                    // yet elapsed, and shouldAnimate agrees; otherwise animating is cleared and
                    // the loop ends.
                    if ((scroller.stopTime <= 0L || AnimationUtils.currentAnimationTimeMillis() <= scroller.stopTime + scroller.rampDownDuration) && autoScroller.shouldAnimate()) {
                        // Sends a single ACTION_CANCEL (action 3) event to the target view, then
                        // clears the flag so it is sent only once.
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            final long uptimeMillis = SystemClock.uptimeMillis();
                            final MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            autoScroller.targetView.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        if (scroller.lastTime != 0L) {
                            final long now = AnimationUtils.currentAnimationTimeMillis();
                            final float value = scroller.valueAt(now);
                            final long elapsed = now - scroller.lastTime;
                            scroller.lastTime = now;
                            // Distance is elapsed ms × 4v(1 − v) × scrollFactor, with v taken from
                            // valueAt. At v = 0.5 the middle factor is 1, so 16 ms scrolls 16 ×
                            // scrollFactor.
                            autoScroller.list.scrollListBy((int)(elapsed * (value * 4.0f + -4.0f * value * value) * scroller.scrollFactor));
                            final WeakHashMap viewMap = ContentCommitCompat.viewMap;
                            // Reposts this runnable for the next animation frame, which keeps the
                            // scroll going.
                            autoScroller.targetView.postOnAnimation(this);
                            return;
                        }
                        // lastTime 0 means the scroller was never started.
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    autoScroller.animating = false;
                    return;
                }
                else {
                    return;
                }
            case 2:
                this.tickClock();
                return;
            case 1:
                this.commitPending();
                return;
            case 0:
                final Object executor = ((CommitInput)this.target).executor;
                return;
            default:
                while (true) {
                    // Loops until takeTask returns null, calling it while holding the scheduler's
                    // monitor.
                    final TaskScheduler scheduler = (TaskScheduler)this.target;
                    final ScheduledTask task;
                    synchronized (scheduler) {
                        task = scheduler.takeTask();
                    }
                    if (task == null) {
                        return;
                    }
                    final ScheduledQueue queue = task.queue;
                    Intrinsics.checkNotNull(queue);
                    final TaskScheduler runner = (TaskScheduler)this.target;
                    // Timing is measured only when FINE logging is on; otherwise nanoTime stays -1
                    // and is not read.
                    final boolean loggable = TaskScheduler.logger.isLoggable(Level.FINE);
                    long nanoTime;
                    if (loggable) {
                        final CommitInput backend = queue.runner.backend;
                        nanoTime = System.nanoTime();
                        SupportFunctions.log(task, queue, "starting");
                    }
                    else {
                        nanoTime = -1L;
                    }
                    try {
                        TaskScheduler.runTask(runner, task);
                    }
                    catch (final Throwable failure) {
                        try {
                            // Keep the worker going on a fresh thread before the failure propagates.
                            ((ThreadPoolExecutor)runner.backend.executor).execute(this);
                            throw failure;
                        }
                        finally {
                            if (loggable) {
                                final CommitInput backend = queue.runner.backend;
                                SupportFunctions.log(task, queue, "failed a run in ".concat(SupportFunctions.formatDuration(System.nanoTime() - nanoTime)));
                            }
                        }
                    }
                    if (loggable) {
                        final CommitInput backend = queue.runner.backend;
                        SupportFunctions.log(task, queue, "finished run in ".concat(SupportFunctions.formatDuration(System.nanoTime() - nanoTime)));
                    }
                }
        }
    }
    
    /**
     * Builds a kind-1 job that commits target's state under its lock.
     */
    public DispatchRunnable(final PendingCommit target, final CommitOwner owner) {
        this.kind = 1;
        this.target = target;
    }

    /**
     * Builds a kind-0 job bound to target.
     */
    public DispatchRunnable(final CommitInput target, final int marker) {
        this.kind = 0;
        this.target = target;
    }

    /**
     * Rethrows any Throwable without declaring it, through an unchecked cast to the erased type
     * parameter. The RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
