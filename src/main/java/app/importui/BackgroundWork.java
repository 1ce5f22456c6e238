/*
 * Routes three unrelated callbacks through one object whose kind, owner and payload pick the
 * behaviour. As an import result listener it reports the outcome on the import screen and lets the
 * user go back to the main activity. As an app update success listener it offers an immediate
 * update from the activity it holds. As a result callback, startWork hooks a cancellation flag
 * onto the continuation and hands a runnable to the executor in owner. The fields are final, so
 * each kind must be built with an owner and payload of the types its method casts to.
 */
package app.importui;

import app.workdata.WorkSpec;

import app.schedule.DialogHelper;
import app.startlist.ui.ImportConfirmListener;
import app.startlist.ui.DialogClickHandler;


import com.google.android.play.core.install.model.AppUpdateType;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.appupdate.AppUpdateManager;

import app.result.ResultSuccess;

import app.request.WorkRequest;

import app.work.CancellationCallback;
import app.work.UnitResult;

import app.future.Continuation;
import app.future.ResultCallback;
import app.future.ResultSetter;

import app.worker.WorkerRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import se.tg3.startlist.MainActivity;
import se.tg3.startlist.R;

/**
 * Each method casts owner and payload to what it needs: showResult an ImportView and a message
 * string, onSuccess a MainActivity and an AppUpdateManager, startWork an executor and a work
 * item.
 */
public final class BackgroundWork implements ImportResultListener, OnSuccessListener<AppUpdateInfo>, ResultCallback
{
    public final int kind;

    public final Object owner;

    public final Object payload;

    /**
     * General constructor; ImportClickListener uses kind 0 with an ImportView owner and the
     * success message as payload.
     */
    public BackgroundWork(Object owner, int kind, Object payload)
    {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Executor constructor; kind 4 is not 3, so startWork always takes its default branch for
     * objects built here.
     */
    public BackgroundWork(ExecutorService executor, WorkRequest workRequest)
    {
        kind = 4;
        this.owner = executor;
        this.payload = workRequest;
    }

    /*
        Registers a callback that flags cancellation and runs the work on the owning executor
    */
    @Override
    public Object startWork(Continuation continuation)
    {
        // One flag is shared by the cancellation callback and the runnable, so whatever the
        // callback records there can be read by the running work.
        AtomicBoolean cancelled = new AtomicBoolean(false);
        ResultSetter resultSetter = continuation.resultSetter;

        CancellationCallback cancellationCallback;
        switch (kind)
        {
            // Kind 3 expects an Executor owner and a WorkSpec payload; any other types fail with
            // ClassCastException.
            case 3:
                cancellationCallback = new CancellationCallback(cancelled, 0);
                // Without a result setter no listener is registered, so nothing outside the
                // runnable can set the flag.
                if (resultSetter != null)
                    resultSetter.addListener(cancellationCallback, UnitResult.INSTANCE);

                WorkerRunnable getForegroundInfoAsyncRunnable = new WorkerRunnable(
                    cancelled, continuation, (WorkSpec)payload, 1);

                ((Executor)owner).execute(getForegroundInfoAsyncRunnable);

                return "setForegroundAsync";

            // Covers every kind but 3, including kind 4 from the executor constructor; owner must
            // be an ExecutorService and payload a WorkRequest.
            default:
                cancellationCallback = new CancellationCallback(cancelled, 1);
                if (resultSetter != null)
                    resultSetter.addListener(cancellationCallback, UnitResult.INSTANCE);

                WorkerRunnable checkForUpdatesRunnable = new WorkerRunnable(cancelled, continuation, (WorkRequest)payload);
                ((ExecutorService)owner).execute(checkForUpdatesRunnable);

                return ResultSuccess.INSTANCE;
        }
    }

    // Shows the outcome of the import
    @Override
    public void showResult(boolean success)
    {
        Activity activity;
        // Works only when owner is an ImportView and payload a String, as with kind 0.
        ImportView importView = (ImportView)owner;
        activity = importView.activity;

        // The success dialog cannot be dismissed; its OK button goes through DialogOkListener kind
        // 0, which opens the main activity and finishes the import activity.
        if (success)
        {
            (new AlertDialog.Builder(activity)).setTitle(R.string.import_success_title).setMessage((String) this.payload).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogOkListener(0, importView))
                    .create().show();
        }
        else
        {
            DialogHelper.showMessage(activity, activity.getString(R.string.import_failed));
        }

    }

    /*
        When the state has status 2 and carries a pending intent,
        shows a dialog offering to apply the update or to cancel
    */
    @Override
    public void onSuccess(AppUpdateInfo state)
    {

        MainActivity activity = (MainActivity) owner;

        // 2 is the Play Core UpdateAvailability value for an available update; any other state
        // shows nothing.
        if (state.updateAvailability() == 2)
        {
            // Options of the immediate update, the only type this dialog offers.
            AppUpdateOptions options = AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build();
            // The update dialog appears only when Play allows an immediate update.
            if (state.isUpdateTypeAllowed(options))
            {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setTitle(R.string.update_available);
                builder.setMessage(R.string.update_restart);
                builder.setIcon(R.drawable.ic_power_settings_new_black);
                // The confirm listener receives the activity, the AppUpdateManager held in payload
                // and this update info.
                builder.setPositiveButton(android.R.string.ok, new ImportConfirmListener(activity, (AppUpdateManager) payload, state));
                // Not cancelable, so the dialog closes only through OK or Cancel.
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.cancel, new DialogClickHandler(activity, 2));
                builder.create().show();
            }

        }
    }
}
