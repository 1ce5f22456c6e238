/*
 * Runs one of several deferred jobs chosen by kind, with target cast to the object that job needs.
 * One job recreates an activity, trying a reflective relaunch path through the activity thread
 * before falling back to recreate(). Another probes a USB serial device over a list of line
 * settings and posts the outcome to the UI thread. Other jobs load or save the persons file and
 * post the result back with runOnUiThread, or show the outcome of CSV and XML imports. The rest
 * repeat a refresh, report a success or error to a callback, load a font with its metadata,
 * invalidate an options menu, run a one-shot pending action, or cancel a background job.
 */
package app.task;

import app.schedule.DialogHelper;
import app.schedule.DialogState;
import app.schedule.Outcome;
import app.schedule.PersonsSaveHolder;
import app.schedule.ImportTask;
import app.schedule.StartListParser;
import app.schedule.XmlViews;

import app.startlist.ui.ActivityHolder;
import app.startlist.ui.ImportResultHandler;
import app.startlist.ui.UploadCallback;

import emoji.FontLoader;

import font.FontInfo;

import app.task2.ChoiceCallback;
import app.schedule.FontResult;

import io.IoUtils;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.view.View;
import android.widget.ProgressBar;


import com.hoho.android.usbserial.driver.Cp21xxSerialDriver;
import com.hoho.android.usbserial.driver.SerialTimeoutException;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import compat.CompatActivity;

import jobs.BackgroundJob;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

import app.importui.ActivityCsvHolder;
import app.importui.ImportView;
import app.importui.ActivityXmlHolder;

import result.PendingAction;

import se.tg3.importer.ActivityCsvImporter;
import se.tg3.startlist.R;
import se.tg3.importer.ActivityXmlImporter;
import se.tg3.startlist.MainActivity;

import support.CompatCallback;
import app.util.FileStore;

import typeface.TypefaceFactory;

import app.timing.SerialFrames;
import app.timing.ConnectRunnable;
import app.timing.CardReaderSession;

public final class DispatchRunnable
implements Runnable {
    /**
     * Selects the branch of run(); kinds with no case of their own, such as 3 and 11, reach the
     * default branch.
     */
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Activity activity = (Activity) this.target;
                // Nothing happens for an activity that is already finishing.
                if (!activity.isFinishing()) {
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 28) {
                        activity.recreate();
                    } else {
                        // API 26 and 27 relaunch the activity through the activity thread instead of recreate().
                        boolean relaunchNeeded = sdk == 26 || sdk == 27;
                        Method relaunch = ActivityRecreator.requestRelaunchActivity;
                        attempt: {
                            // The reflective path is tried only when one of the two stop-activity
                            // methods was found, and on API 26 and 27 only if the relaunch method
                            // was found too; otherwise control drops to the plain recreate().
                            if ((!relaunchNeeded || relaunch != null)
                                    && (ActivityRecreator.performStopActivity2Params != null
                                    || ActivityRecreator.performStopActivity3Params != null)) {
                                try {
                                    // The activity's token and main thread are read through
                                    // reflected fields; a null for either one breaks out to the
                                    // plain recreate().
                                    Object token = ActivityRecreator.tokenField.get(activity);
                                    if (token == null) {
                                        break attempt;
                                    }
                                    Object activityThread = ActivityRecreator.mainThreadField.get(activity);
                                    if (activityThread == null) {
                                        break attempt;
                                    }
                                    Application application = activity.getApplication();
                                    // A lifecycle helper is registered and then given the token
                                    // through a post to the main handler (TaskRunnable kind 0), so
                                    // the token reaches it after the work already queued there.
                                    ActivityLifecycleHelper callbacks = new ActivityLifecycleHelper(activity);
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    Handler handler = ActivityRecreator.mainHandler;
                                    handler.post(new TaskRunnable(callbacks, 0, token));
                                    try {
                                        if (relaunchNeeded) {
                                            // The nine arguments for the reflected relaunch call
                                            // are, in order: token, two nulls, 0, false, two
                                            // nulls, false and false.
                                            Object[] arguments = new Object[9];
                                            arguments[0] = token;
                                            arguments[1] = null;
                                            arguments[2] = null;
                                            arguments[3] = Integer.valueOf(0);
                                            arguments[4] = Boolean.FALSE;
                                            arguments[5] = null;
                                            arguments[6] = null;
                                            arguments[7] = Boolean.FALSE;
                                            arguments[8] = Boolean.FALSE;
                                            relaunch.invoke(activityThread, arguments);
                                        } else {
                                            activity.recreate();
                                        }
                                    } finally {
                                        // Unregistering is posted from finally, so the helper is
                                        // removed whether the relaunch or recreate returned or
                                        // threw.
                                        handler.post(new TaskRunnable(application, callbacks, 1, false));
                                    }
                                    // Returning here skips the fallback recreate() once an attempt
                                    // has run without throwing.
                                    return;
                                } catch (Throwable throwable) {
                                    // Falls back to a plain recreate below.
                                }
                            }
                        }
                        activity.recreate();
                    }
                }
                return;
            }
            case 1: {
                // Nothing to run for this kind.
                return;
            }
            case 2: {
                // success starts true, and the assignment to false at the end of the labeled block
                // is skipped only by break found, so only a matching reply reports success.
                boolean success = true;
                CardReaderSession session = (CardReaderSession) this.target;
                UsbSerialDriver driver = new Cp21xxSerialDriver(session.device);
                // If openDevice returns null, no port is opened and the session reports failure.
                UsbDeviceConnection connection = session.usbManager.openDevice(driver.getDevice());
                found: {
                    if (connection != null) {
                        // Only the first port of the driver is used, and it is stored on the session
                        // before opening so later code can reach it.
                        UsbSerialPort port = session.port = driver.getPorts().get(0);
                        try {
                            port.open(connection);
                            // The init command is framed once and the same bytes are sent at every
                            // setting.
                            byte[] request = SerialFrames.buildFrame(CardReaderSession.INIT_COMMAND);
                            // Tries each line setting until the device answers the probe.
                            for (int i = 0; i < 6; i++) {
                                try {
                                    // Loop index i picks the matching entries of BAUD_RATES and
                                    // TIMEOUTS_MS, so both arrays need at least six entries; each
                                    // setting uses 8 data bits, 1 stop bit and parity code 0, and
                                    // a setting the driver rejects is skipped.
                                    session.port.setParameters(CardReaderSession.BAUD_RATES[i], 8, 1, 0);
                                } catch (UnsupportedOperationException e) {
                                    continue;
                                }
                                try {
                                    // A write timeout moves on to the next setting, while any
                                    // other IOException leaves the loop through the outer catch.
                                    session.port.write(request, CardReaderSession.TIMEOUTS_MS[i]);
                                } catch (SerialTimeoutException e) {
                                    continue;
                                }
                                byte[] buffer = new byte[64];
                                // A read that returns zero bytes counts as no answer at this
                                // setting. Otherwise the 64-byte buffer is unframed, and the reply
                                // is accepted only if it is non-null and its bytes 0 and 4 hold
                                // the expected values; that setting's timeout then becomes the
                                // session's write timeout.
                                if (session.port.read(buffer, CardReaderSession.TIMEOUTS_MS[i]) != 0) {
                                    byte[] reply = SerialFrames.unframe(buffer);
                                    if (reply != null && reply[0] == -16 && reply[4] == 77) {
                                        session.writeTimeout = CardReaderSession.TIMEOUTS_MS[i];
                                        break found;
                                    }
                                }
                            }
                            // No setting answered, so the port is closed and the session reports
                            // failure.
                            session.port.close();
                        } catch (IOException e) {
                            // Treated as no device answering.
                            try {
                                session.port.close();
                            } catch (IOException closed) {
                                // The port was not open, or is closed already.
                            }
                        }
                    }
                    success = false;
                }
                // The outcome goes to the UI thread in either case, through ConnectRunnable kind
                // 0.
                ConnectRunnable result = new ConnectRunnable(session, success, 0);
                session.activity.runOnUiThread(result);
                return;
            }
            case 4: {
                PersonsSaveHolder loader = (PersonsSaveHolder) this.target;
                MainActivity activity = loader.owner;
                // A finishing activity skips the file read, and null is posted as the persons
                // value.
                Serializable persons = !activity.isFinishing() ? (Serializable) FileStore.load(activity, "persons.dat") : null;
                // The loaded persons reach the loader on the UI thread through TaskRunnable kind
                // 1.
                activity.runOnUiThread(new app.task2.TaskRunnable(loader, 1, persons));
                return;
            }
            case 5: {
                ActivityCsvHolder task = (ActivityCsvHolder) this.target;
                DialogState result = task.result;
                StartListParser views = task.views;
                // The parser's holder and lock fields carry the progress bar and the importer for
                // this job.
                ProgressBar progressBar = (ProgressBar) views.holder;
                ActivityCsvImporter importer = (ActivityCsvImporter) views.lock;
                if (result != null) {
                    new ImportView(importer, result).populateView(importer.importedFilename);
                    // The importer stays marked, so a later resume imports nothing. The progress
                    // bar is hidden (8 is View.GONE) on every outcome.
                    importer.importStarted = true;
                    progressBar.setVisibility(View.GONE);
                } else {
                    // resultCode indexes importer.messageIds. A negative or out-of-range index
                    // shows the generic CSV failure message. Otherwise the chosen message is
                    // followed by a blank line and errorMessage; for example, code 1 with three
                    // message ids shows the text of messageIds[1] plus the detail.
                    int errorIndex = task.resultCode;
                    String errorDetail = task.errorMessage;
                    if (errorIndex >= 0) {
                        int[] messages = importer.messageIds;
                        if (errorIndex < messages.length) {
                            DialogHelper.showMessage(importer, importer.getString(messages[errorIndex]) + "\n\n" + errorDetail);
                        } else {
                            DialogHelper.showMessage(importer, importer.getString(R.string.import_csv_failed));
                        }
                    } else {
                        DialogHelper.showMessage(importer, importer.getString(R.string.import_csv_failed));
                    }
                    progressBar.setVisibility(View.GONE);
                }
                return;
            }
            case 6: {
                ActivityXmlHolder task = (ActivityXmlHolder) this.target;
                DialogState result = task.result;
                XmlViews views = task.views;
                ProgressBar progressBar = views.progressBar;
                ActivityXmlImporter importer = (ActivityXmlImporter) views.importer;
                if (result != null) {
                    new ImportView(importer, result).populateView(importer.importedFilename);
                    importer.importStarted = true;
                    progressBar.setVisibility(View.GONE);
                } else {
                    // errorCode 1 shows a read error and 2 a missing file with the filename
                    // inserted. 3 is a syntax error whose line, column and message are formatted
                    // into the string.
                    int status = task.errorCode;
                    if (status == 1) {
                        DialogHelper.showMessage(importer, importer.getString(R.string.import_xml_read_error));
                        progressBar.setVisibility(View.GONE);
                    } else if (status == 2) {
                        DialogHelper.showMessage(importer, String.format(importer.getString(R.string.import_file_not_found), importer.importedFilename));
                        progressBar.setVisibility(View.GONE);
                    } else if (status == 3) {
                        int errorLine = task.lineNumber;
                        int errorColumn = task.columnNumber;
                        String errorMessage = task.message;
                        DialogHelper.showMessage(importer,
                                String.format(importer.getString(R.string.import_xml_syntax_error), Integer.valueOf(errorLine),
                                Integer.valueOf(errorColumn), errorMessage));
                        progressBar.setVisibility(View.GONE);
                    }
                }
                return;
            }
            case 7: {
                ImportTask saver = (ImportTask) this.target;
                ArrayList persons = (ArrayList) saver.persons;
                Activity activity = saver.activity;
                // save reports whether writing succeeded, and ConnectRunnable kind 1 carries that
                // flag back to the UI thread.
                boolean saved = FileStore.save(activity, persons, "persons.dat");
                activity.runOnUiThread(new ConnectRunnable(saver, saved, 1));
                return;
            }
            case 8: {
                MainActivity activity = ((ImportResultHandler) this.target).activity;
                activity.refresh();
                // Schedules the next refresh.
                ChoiceCallback task = activity.scheduledUpload;
                // Reposting comes after refresh(), so if refresh() throws, the next run is not
                // scheduled.
                Handler handler = (Handler) task.payload;
                long delay = task.intervalMillis;
                handler.postDelayed((DispatchRunnable) task.runnable, delay);
                return;
            }
            case 9: {
                FontResult outcome = (FontResult) this.target;
                String message = outcome.value;
                UploadCallback callback = outcome.callback;
                // A null value means success; any non-null string is passed on as the error
                // message.
                if (message == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(message);
                }
                return;
            }
            case 10: {
                FontLoader loader = (FontLoader) this.target;
                // A loader whose callback is already null skips the fetch entirely.
                synchronized (loader.lock) {
                    if (loader.callback == null) {
                        return;
                    }
                }
                try {
                    FontInfo font = loader.fetchFont();
                    int resultCode = font.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.lock) {
                        }
                    }
                    // Any result code other than 0 throws into the catch below, which reports the
                    // failure through onFailed.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    Outcome metadata;
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        FontInfo[] fonts = {font};
                        // Both a typeface and a memory-mapped copy of the font file are needed; a
                        // null from either one fails the load.
                        Typeface typeface = TypefaceFactory.IMPL.createFromFontInfo(loader.context, fonts, 0);
                        MappedByteBuffer buffer = IoUtils.mapFile(loader.context, font.uri);
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            // Trace sections nest, so each endSection in a finally closes its
                            // matching beginSection even when reading the metadata throws.
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadata = new Outcome(typeface, StartListParser.readMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // while loading; cleanUp runs after both success and failure.
                    synchronized (loader.lock) {
                        CompatCallback callback = loader.callback;
                        if (callback != null) {
                            callback.onLoaded(metadata);
                        }
                    }
                    loader.cleanUp();
                } catch (Throwable throwable) {
                    synchronized (loader.lock) {
                        CompatCallback callback = loader.callback;
                        if (callback != null) {
                            callback.onFailed(throwable);
                        }
                    }
                    loader.cleanUp();
                }
                return;
            }
            case 12:
                ((CompatActivity) this.target).invalidateOptionsMenu();
                return;
            case 13: {
                PendingAction pending = (PendingAction) this.target;
                Runnable action = pending.action;
                // The action runs at most once: it is cleared after running, so a later run does
                // nothing, but if the action throws the field stays set.
                if (action != null) {
                    action.run();
                    pending.action = null;
                }
                return;
            }
            default: {
                BackgroundJob job = (BackgroundJob) this.target;
                // A null job is ignored; otherwise it is cancelled with a null argument.
                if (job != null) {
                    job.cancel(null);
                }
                return;
            }
        }
    }
}
