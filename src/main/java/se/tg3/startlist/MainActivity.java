/*
 * Runs the start-list screen. Imported persons are shown in a scrolling list, and each person's
 * start status changes through row taps, an edit dialog, search, and control-card reads judged by
 * validateStartTime. A per-second refreshTimeSlot opens a tick-off window for the persons whose
 * start time has come and closes expired windows; when applying status, a row left at status 0
 * becomes status 2. It also sets the start-phase badge. rebuildIndexes has to run after the list
 * changes, so that the time and card lookups and the open windows match current row positions.
 * onResume loads the settings from shared preferences and onPause writes them back, saving
 * event.dat and, when dataChanged is set, persons.dat through the single-thread fileExecutor;
 * sharing and uploading build their reports while holding the lock monitor.
 */
package se.tg3.startlist;

import app.schedule.DialogHelper;
import app.schedule.FontResult;
import app.schedule.ImportTask;
import app.schedule.PersonsExporter;
import app.schedule.PersonsSaveHolder;
import app.schedule.XmlViews;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import app.task2.ChoiceCallback;
import app.task2.TaskRunnable;

import androidx.activity.result.contract.ActivityResultContracts;

import app.task.DispatchRunnable;
import app.task.ShareGrants;

import app.timing.CardReaderSession;
import app.timing.DeviceViewModel;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.graphics.Insets;

import app.startlist.ui.ActivityHolder;
import app.startlist.ui.AddPersonListener;
import app.startlist.ui.AddPersonValidator;
import app.startlist.ui.ControlCardInfoListener;
import app.startlist.ui.ControlCardWatcher;
import app.startlist.ui.DialogActionListener;
import app.startlist.ui.DialogClickHandler;
import app.startlist.ui.DismissCallbackListener;
import app.startlist.ui.DismissRunnable;
import app.startlist.ui.DragTouchListener;
import app.startlist.ui.DrawablePickerOpener;
import app.startlist.ui.EditDialogClick;
import app.startlist.ui.FieldHolder;
import app.startlist.ui.ImportResultHandler;
import app.startlist.ui.ListenerHolder;
import app.startlist.ui.MainMenuClickListener;
import app.startlist.ui.MultiClickListener;
import app.startlist.ui.NoOpClickListener;
import app.startlist.ui.OptionClickListener;
import app.startlist.ui.PersonActionListener;
import app.startlist.ui.PersonAdapter;
import app.startlist.ui.PersonAssignAction;
import app.startlist.ui.PersonEditListener;
import app.startlist.ui.StatusResetListener;
import app.startlist.ui.PersonSlotListener;
import app.startlist.ui.PickerButtonClick;
import app.startlist.ui.MenuStateSnapshot;
import app.startlist.ui.SaveSettingsListener;
import app.startlist.ui.ServerSettings;
import app.startlist.ui.SettingsHelper;
import app.startlist.ui.StyledEntry;
import app.startlist.ui.TextChangeListener;
import app.startlist.ui.TimeFormatter;
import app.startlist.ui.TimeStepListener;
import app.startlist.ui.TransferTask;
import app.startlist.ui.UnsetIndexView;
import app.startlist.ui.UploadTask;
import app.startlist.ui.HttpUploadTask;
import app.startlist.ui.UsbDetachReceiver;
import app.startlist.ui.VisibilityToggle;

import app.importui.BackgroundWork;
import app.importui.StartTimeComparator;

import androidx.core.content.ContextCompat;
import app.util.FileStore;

import androidx.core.graphics.drawable.DrawableCompat;

import androidx.core.view.MenuItemCompat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.LinearSmoothScroller;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import se.tg3.importer.Event;
import se.tg3.importer.Person;

/**
 * Implements PersonActionListener for the row adapter: setupRecyclerView makes this activity the
 * adapter's listener, so row taps reach onRowClick and edit taps reach onEditClick. Most fields
 * are public, and the helper listeners and tasks created below are built with this activity as an
 * argument, so they share its state directly.
 */
public class MainActivity extends AppCompatActivity implements PersonActionListener {
    /**
     * Screen metrics are set in onCreate and kept in static fields, so they describe the display
     * of the most recently created instance. dialogWidthPx is 500 dp in pixels and
     * halfScreenHeightPx is half of screenHeightPx.
     */
    public static int screenWidthDp;
    public static int dialogWidthPx;
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static int halfScreenHeightPx;
    /**
     * These three tables run in parallel and are indexed by the status being confirmed in
     * showStatusConfirm. The title and icon slots for status 1 hold -1 because onRowClick sets
     * status 1 without asking.
     */
    public static final int[] STATUS_TITLES = {R.string.reset, -1, R.string.tick_status_dns, R.string.tick_status_late};
    public static final int[] STATUS_ICONS = {R.drawable.ic_reset_confirm, -1, R.drawable.ic_dns_confirm, R.drawable.ic_late_confirm};
    public static final boolean[] STATUS_SHOWS_NEGATIVE = {false, true, true, true};
    /**
     * Three rows of three visibility values. Row 0 hides all three, row 1 shows the first two and
     * hides the third, and row 2 shows the first and third and hides the second.
     */
    public static final int[][] VISIBILITY_TABLE = {{View.INVISIBLE, View.INVISIBLE, View.INVISIBLE},
            {View.VISIBLE, View.VISIBLE, View.INVISIBLE}, {View.VISIBLE, View.INVISIBLE, View.VISIBLE}};
    public static final byte[] NEWLINE = {10};
    /**
     * Saves and loads persons.dat one after another, so a load never reads a save half done.
     */
    public static final ExecutorService fileExecutor = Executors.newSingleThreadExecutor();
    /**
     * Raw list of Person rows in display order. cardIndex, firstIndexByTime, pendingIndexes and
     * openWindowIndexes hold positions in this list, so sorting, adding or removing rows leaves
     * them stale until rebuildIndexes runs.
     */
    public ArrayList persons;
    public Event event;
    public ServerSettings settings;
    /**
     * Set by notifyPersonChanged whenever it finds and refreshes a row, and by an incremental
     * upload. onPause writes persons.dat only while this is true, and nothing here resets it.
     */
    public boolean dataChanged;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public PersonAdapter adapter;
    /**
     * Search state: searchFilter carries the per-field matchers that applySearch runs, matches
     * holds the matching list indexes in list order, and currentMatch is the position within
     * matches that is highlighted.
     */
    public FontResult searchFilter;
    public EditText searchField;
    public TextView matchCounter;
    public Group searchGroup;
    public ArrayList matches;
    public int currentMatch;
    public TextView clockView;
    public Handler handler;
    /**
     * The clock second last handled. millisUntilNextSecond compares the coming second against it
     * and waits one more second when the two are equal.
     */
    public int lastSecond;
    public ImageView statusBadge;
    public TextView statusText;
    public ProgressBar progressBar;
    public CardReaderSession cardReaderSession;
    /**
     * True from onCreate until the end of the first onResume, so the USB device in the launching
     * intent is read only on that first resume.
     */
    public boolean pendingUsbIntent;
    public DeviceViewModel viewModel;
    public ImageView usbReaderIcon;
    /**
     * Kept from onCreateOptionsMenu. toggleMenuLock looks up items in it, so it must be set before
     * the lock is toggled.
     */
    public Menu optionsMenu;
    /**
     * Added to the back dispatcher in onCreate. toggleMenuLock enables it only while the menu is
     * locked.
     */
    public ListenerHolder backCallback;
    public TransferTask uploadTask;
    /**
     * The pending automatic-upload timer that configureUploadMode creates in automatic mode. Its
     * payload is a Handler and its runnable is what onPause and openSettings remove from that
     * handler.
     */
    public ChoiceCallback scheduledUpload;
    /**
     * Seconds since midnight of the first and last non-empty start times in list order, set by
     * rebuildIndexes. firstStartSec is -1 when no row has a start time, and then refreshTimeSlot
     * skips the phase badge.
     */
    public int firstStartSec;
    public int lastStartSec;
    /**
     * Sound ids returned by SoundPool.load in onResume. They mean something only while soundPool
     * is non-null, and onPause releases the pool.
     */
    public int soundSignalId;
    public int beepOkId;
    public int beepFailId;
    public ActivityResultLauncher<IntentSenderRequest> updateLauncher;
    /**
     * Maps each row's current card to its list index, using the new card when one is set and the
     * original card otherwise. With a duplicate card, the later row wins.
     */
    public final HashMap cardIndex = new HashMap<>();
    /**
     * onEditClick reads this to decide whether the remembered-card button is usable. Nothing in
     * this class assigns it beyond the initial empty text.
     */
    public String searchQuery = "";
    public boolean menuLocked = false;
    /**
     * Menu items disabled while the menu is locked.
     */
    public final int[] lockableMenuIds = {R.id.menu_list_info, R.id.menu_clear_list, R.id.menu_settings, R.id.menu_release_notes, R.id.menu_first_steps, R.id.menu_glossary,
            R.id.menu_general_info, R.id.menu_about};
    /**
     * Fixed tint for locked menu icons. enabledTint is the lock item's own tint, captured in
     * onCreateOptionsMenu on API 26 and above. It stays null on older versions, and then
     * toggleMenuLock skips tinting when it unlocks.
     */
    public final ColorStateList disabledTint = ColorStateList.valueOf(-8355712);
    public ColorStateList enabledTint = null;
    /**
     * Registered in the constructor, before the activity is created, because
     * registerForActivityResult must be called before the activity reaches STARTED. Results go to
     * an ImportResultHandler with code 4.
     */
    public final ActivityResultLauncher<Intent> intentLauncher;
    public final ActivityHolder uploadProgressListener;
    public final ControlCardInfoListener logButtonListener;
    /**
     * Runs on handler. onPause removes it so that no tick fires while the activity is in the
     * background.
     */
    public final app.tasks.DispatchRunnable clockTick;
    /**
     * Maps a start time text to the index of the first row in the run of rows sharing that time.
     * rebuildIndexes fills it, and refreshTimeSlot looks it up once per second.
     */
    public final HashMap firstIndexByTime;
    /**
     * Maps a closing second of the day (0..86399) to the list of row indexes whose tick-off window
     * closes at that second. refreshTimeSlot adds an entry when a window opens and removes the key
     * when the window closes.
     */
    public final HashMap pendingIndexes;
    /**
     * A zero-length array used only as a monitor. startUpload and the share menu item hold it
     * while they build reports and lists from persons.
     */
    public final Object[] lock;
    /**
     * List indexes whose tick-off window is currently open. validateStartTime accepts a card read
     * for these rows at once, without checking the clock.
     */
    public final HashSet openWindowIndexes;
    /**
     * The icon and text resources last put on the status badge. refreshTimeSlot touches the views
     * only when the resource it chooses differs from these.
     */
    public int lastIconRes;
    public int lastTextRes;
    public final ActivityHolder usbListener;
    public AlertDialog currentDialog;
    public SoundPool soundPool;
    /**
     * Registered in onResume only when a USB device is known, and unregistered and set to null in
     * onPause.
     */
    public UsbDetachReceiver detachReceiver;

    /**
     * Builds the per-instance listeners, each of them handed this activity. lastIconRes and
     * lastTextRes start at 0, which is not a valid resource id, so the first phase that
     * refreshTimeSlot computes updates the badge.
     */
    public MainActivity() {
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        intentLauncher = registerForActivityResult(contract, new ImportResultHandler(this, 4));
        uploadProgressListener = new ActivityHolder(this);
        logButtonListener = new ControlCardInfoListener(this);
        clockTick = new app.tasks.DispatchRunnable(2, this);
        firstIndexByTime = new HashMap<>();
        pendingIndexes = new HashMap<>();
        lock = new Object[0];
        openWindowIndexes = new HashSet<>();
        lastIconRes = 0;
        lastTextRes = 0;
        usbListener = new ActivityHolder(this);
        currentDialog = null;
        soundPool = null;
    }

    /**
     * Tints the menu icon white. DrawableCompat.wrap lets the tint apply on older platform
     * versions as well, and an item without an icon is left unchanged.
     */
    public static void tintMenuIcon(MenuItem item) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            DrawableCompat.setTint(DrawableCompat.wrap(icon), Color.WHITE);
        }
    }

    /**
     * Precondition: the list is non-empty, because the first row's start time seeds the
     * comparison. ticked becomes true on each row whose start time differs from the row before it,
     * and tickCount alternates between 0 and 1 by row position. Example: start times 10:00, 10:00
     * and 10:01 give ticked false, false, true and tickCount 0, 1, 0.
     */
    public static void updateRowStyles(List list) {
        String prevStartTime = ((Person) list.get(0)).startTime;
        for (int i = 0; i < list.size(); i++) {
            Person person = (Person) list.get(i);
            String startTime = person.startTime;

            // The first row is compared with its own start time, so it is not marked as a new
            // group here.
            boolean newStart = !startTime.equals(prevStartTime);

            person.ticked = newStart;

            person.tickCount = i & 1;

            prevStartTime = startTime;
        }
    }

    /**
     * Fills the picker with two-digit labels from 00 to maxValue and selects value. Example:
     * maxValue 59 gives 60 labels, "00" to "59", with the wheel wrapping from 59 back to 00.
     */
    public static void setupNumberPicker(NumberPicker picker, int maxValue, int value, float textSize) {
        int count = maxValue + 1;
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.format(Locale.US, "%02d", Integer.valueOf(i));
        }
        // Displayed values are cleared before the range changes, so a label array sized for an
        // earlier range is never held against the new min and max. The new labels are set only
        // after the new range is in place.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(maxValue);
        picker.setDisplayedValues(labels);
        picker.setValue(value);
        picker.setWrapSelectorWheel(true);
        // NumberPicker.setTextSize exists only from API 29, so older devices keep the default text
        // size.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(textSize);
        }
    }

    // Returns the number without leading zeros, or "" for empty, zero or non-numeric input.
    public static String normalizeNumber(String text) {
        if (text.isEmpty()) {
            return "";
        }
        // Integer.parseInt accepts a leading sign, so "-05" gives "-5" and "+7" gives "7". Text
        // beyond the int range throws and gives "" like any other non-number. Example: "007" gives
        // "7".
        try {
            int number = Integer.parseInt(text);
            if (number == 0) {
                return "";
            }
            return String.valueOf(number);
        } catch (NumberFormatException ex) {
            return "";
        }
    }

    /**
     * Returns the delay to the next whole second of the adjusted clock. Example: at 12:00:04.980
     * the delay is 20 ms, to 12:00:05. If lastSecond is already 5, that second has been handled,
     * so it returns 1020 ms and waits for 12:00:06 instead.
     */
    public static int millisUntilNextSecond(MainActivity activity) {
        Calendar calendar = activity.getAdjustedCalendar();
        int ms = calendar.get(Calendar.MILLISECOND);
        int delayMs = 1000 - ms;
        // The calendar moves forward by the delay only to learn which second comes next; the
        // calendar is not used after that.
        calendar.add(Calendar.MILLISECOND, delayMs);
        if (activity.lastSecond == calendar.get(Calendar.SECOND)) {
            return 2000 - ms;
        }
        return delayMs;
    }

    /**
     * Shows the dialog at the bottom of the screen without dimming what is behind it. A timeoutSec
     * above 0 posts a DismissRunnable on the main looper after that many seconds, and the dismiss
     * listener receives the same handler and runnable. A value of 0 or less leaves the dialog open
     * until the user closes it.
     */
    public static void showDialogWithTimeout(AlertDialog dialog, int timeoutSec) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);

            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();

        if (timeoutSec > 0) {
            Handler handlerMain = new Handler(Looper.getMainLooper());
            DismissRunnable dismissTask = new DismissRunnable(dialog, 0);

            dialog.setOnDismissListener(new DismissCallbackListener(handlerMain, dismissTask));
            // timeoutSec is widened to long before the multiplication, so a large number of
            // seconds cannot overflow int milliseconds.
            handlerMain.postDelayed(dismissTask, timeoutSec * 1000L);
        }
    }

    /**
     * Opens the system share chooser with a plain-text report. The subject is the start-status
     * title plus the current wall-clock time (not the adjusted clock), and a given file is
     * attached through the FileProvider authority. When there is neither a file nor lines, it
     * shows a three-second "nothing to report" message instead.
     */
    public final void shareReport(File file, String header, ArrayList lines, String footer) {
        if (file == null && lines == null) {
            showMessage(3, R.drawable.ic_info, R.string.start_status, getString(R.string.report_nothing), false);
            return;
        }
        String title = getString(R.string.start_status);
        LocalTime time = LocalTime.now();
        String subject = title + " " + TimeFormatter.format(time.getHour(), time.getMinute(), time.getSecond());
        Uri uri;
        if (file != null) {
            uri = FileProvider.getUriForFile(this, "se.tg3.startlist.fileprovider", file);
        } else {
            uri = null;
        }
        // Text layout: header, then a blank line if the header is non-empty, then footer, then,
        // when lines exist, a blank line if the footer is non-empty and the lines joined by
        // newlines. Example: header "H", footer "" and lines [a, b] give "H\n\na\nb". header and
        // footer must be non-null.
        StringBuilder sb = new StringBuilder(header);
        if (!header.isEmpty()) {
            sb.append("\n\n");
        }
        sb.append(footer);
        if (lines != null) {
            if (!footer.isEmpty()) {
                sb.append("\n\n");
            }
            StringBuilder joinedLines = new StringBuilder();
            Iterator it = lines.iterator();
            if (it.hasNext()) {
                while (true) {
                    joinedLines.append((CharSequence) it.next());
                    if (!it.hasNext()) {
                        break;
                    }
                    joinedLines.append((CharSequence) "\n");
                }
            }
            sb.append(joinedLines.toString());
        }
        String shareText = sb.toString();

        Intent intent = new Intent().setAction("android.intent.action.SEND");

        // The calling package, and below the calling activity, are put under both the androidx
        // extra keys and the older support-library keys, so a receiver that reads either key finds
        // them.
        intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", getPackageName());
        intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", getPackageName());

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        // Walks through base contexts until an Activity is found. This activity is itself one, so
        // the loop stops on the first pass and its component name is added.
        Context ctx = this;
        Activity activity;
        while (true) {
            if (!(ctx instanceof ContextWrapper)) {
                activity = null;
                break;
            } else if (ctx instanceof Activity) {
                activity = (Activity) ctx;
                break;
            } else {
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }
        }
        if (activity != null) {
            ComponentName componentName = activity.getComponentName();
            intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
            intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
        }
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", (CharSequence) shareText);

        // The configured mailTo is the prefilled recipient. It may be empty; the default loaded in
        // onResume is "".
        intent.putExtra("android.intent.extra.EMAIL", new String[]{settings.mailTo});
        CharSequence chooserTitle = getText(R.string.send_with);

        ArrayList streams;
        // streams holds the report file's URI when there is one, and is null otherwise.
        if (uri != null) {
            streams = new ArrayList<>();
            streams.add(uri);
        } else {
            streams = null;
        }

        // With streams, the URI goes into EXTRA_STREAM and ShareGrants receives the intent and the
        // URI list. With none, any stream extra, clip data and read-grant flag are removed so that
        // only the text is shared.
        if (streams != null && streams.size() > 1) {
            intent.setAction("android.intent.action.SEND_MULTIPLE");

            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", streams);
            ShareGrants.grant(intent, streams);
        } else {
            intent.setAction("android.intent.action.SEND");
            if (streams != null && !streams.isEmpty()) {
                intent.putExtra("android.intent.extra.STREAM", (Parcelable) streams.get(0));
                ShareGrants.grant(intent, streams);
            } else {
                intent.removeExtra("android.intent.extra.STREAM");
                intent.setClipData(null);
                intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Switches between the list and the empty-list group. For two or more rows it sorts persons
     * with a StartTimeComparator seeded by the first row that has a start time, then restyles the
     * rows. If no row has a start time, the list stays unsorted. Sorting moves rows, so the index
     * maps need rebuildIndexes afterwards.
     */
    public final void updateListVisibility() {
        View personList = findViewById(R.id.person_list);
        Group emptyGroup = findViewById(R.id.empty_list_group);
        if (persons.isEmpty()) {
            personList.setVisibility(View.GONE);
            emptyGroup.setVisibility(View.VISIBLE);
            return;
        }
        personList.setVisibility(View.VISIBLE);
        emptyGroup.setVisibility(View.GONE);
        if (persons.size() > 1) {
            ArrayList list = persons;
            int size = list.size();
            int index = 0;
            int baselineStartSec;
            // Finds the first startTimeSec that is not -1. Running past the end leaves -1, which
            // skips the sort.
            do {
                if (index >= size) {
                    baselineStartSec = -1;
                    break;
                }
                Object item = list.get(index);
                index++;
                baselineStartSec = ((Person) item).startTimeSec;
            } while (baselineStartSec == -1);
            if (baselineStartSec != -1) {
                Collections.sort(persons, new StartTimeComparator(baselineStartSec));
            }
        }
        updateRowStyles(persons);
    }

    /**
     * Current device time shifted by timeAdjustmentSec, which may be negative; onResume loads 180
     * as its default. validateStartTime, millisUntilNextSecond and the replay in rebuildIndexes
     * read time through this.
     */
    public final Calendar getAdjustedCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, this.settings.timeAdjustmentSec);

        return calendar;
    }

    /**
     * Judges a person's start time against the adjusted clock. card is appended after a label in
     * the dialog text. silent suppresses both dialogs and the failure beep.
     */
    public final void validateStartTime(String card, Person person, int index, boolean silent) {
        // A row inside an open tick-off window (in openWindowIndexes) or with no start time is
        // accepted at once with status 1 and the optional OK beep. Otherwise the start time
        // decides the result.
        if (!this.openWindowIndexes.contains(index) && !TextUtils.isEmpty(person.startTime)) {
            // Now as seconds since midnight, from 0 to 86399. Example: 14:05:30 gives 50730.
            Calendar calendar = getAdjustedCalendar();
            int secondsOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                    + calendar.get(Calendar.SECOND);
            String tickedText = person.startTime + " " + person.getFullName() + "\n" + getString(R.string.si_card) + " " + card;
            // personSec is tested against the twelve hours before now. Inside that span the start
            // time has already passed, so the row is recorded as late with status 3.
            int personSec = person.startTimeSec;

            // The twelve hours before now, wrapping around midnight.
            int windowStart = secondsOfDay - 43200;
            if (windowStart < 0) {
                // secondsOfDay - -43200 equals secondsOfDay + 43200, which moves a negative window
                // start forward one day. Example: at 01:00 (3600), the window runs from 46800
                // (13:00) to 3599 (00:59:59).
                windowStart = secondsOfDay - -43200;
            }
            int windowEnd = secondsOfDay - 1;
            if (windowEnd < 0) {
                // Reached only at exactly midnight (0), where the window end wraps to 86399.
                windowEnd = secondsOfDay - -86399;
            }

            // When the window wraps past midnight, the split at 43200 picks which end to test.
            // Example at 3600: personSec 50000 is above 43200 and at least 46800, so it is late.
            // 3000 is at most 3599, so it is late. 40000 fails both tests and counts as too early.
            // A start time equal to now lies outside the window and also counts as too early.
            boolean inWindow = windowStart <= windowEnd
                    ? (personSec >= windowStart && personSec <= windowEnd)
                    : (personSec > 43200 ? (personSec >= windowStart) : (personSec <= windowEnd));

            if (inWindow) {
                // Late: the status becomes 3 and the list scrolls to the row if it is not fully
                // visible. A silent read still records status 3; it only skips the dialog.
                setStatusAndScrollTo(index, 3, person);
                if (!silent) {
                    View lateStartView = getLayoutInflater().inflate(R.layout.dialog_tick_off_late_start, null);
                    ((TextView) lateStartView.findViewById(R.id.tick_off_late_start_text)).setText(tickedText);
                    showViewDialog(lateStartView, android.R.string.ok);
                    return;
                }
            } else if (!silent) {
                // Too early: the status is left unchanged, and only the dialog, with the
                // early-start button text, informs the user. The failure beep follows when that
                // setting is on.
                View tooEarlyView = getLayoutInflater().inflate(R.layout.dialog_tick_off_too_early, null);
                ((TextView) tooEarlyView.findViewById(R.id.tick_off_too_early_text)).setText(tickedText);
                showViewDialog(tooEarlyView, R.string.early_start_button);
                if (this.settings.beepOnFailedAutoTickOff) {
                    playSound(beepFailId);
                    return;
                }
            }
        } else {
            // Inside an open window, or with no start time, the read is accepted as status 1
            // without any clock check. The OK beep plays here whether or not silent is true.
            setStatusAndScrollTo(index, 1, person);
            if (this.settings.beepOnAutoTickOffOk) {
                playSound(beepOkId);
            }
        }
    }

    /**
     * Runs once per clock second. timeText is that second formatted for the firstIndexByTime lookup; secondOfDay
     * is the same time as seconds since midnight (0..86399). It opens a tick-off window for the
     * persons starting now, closes windows that expire at secondOfDay, then updates the status icon and
     * text. Only when applyStatus is true can closing windows change a status; replays pass false.
     */
    public final void refreshTimeSlot(String timeText, int secondOfDay, boolean applyStatus) {
        // Only a second whose text exactly equals a stored start time text finds an index here.
        // All other seconds skip straight to closing windows.
        Integer firstIndex = (Integer) this.firstIndexByTime.get(timeText);
        // visible is View.VISIBLE (0) and does not change. The badge is hidden further down only
        // while windows are pending or the list is empty.
        int visible = 0;
        if (firstIndex != null) {
            ArrayList entries = new ArrayList<>();
            // Walks the run of consecutive rows that share this start time, marking each with
            // lastPosition 2 and recording its index as open. Rows with the same time that come
            // later, after a different time, are not reached.
            for (int index = firstIndex; index < persons.size(); index++) {
                Person person = (Person) persons.get(index);
                if (!person.startTime.equals(timeText)) {
                    break;
                }
                ((Person) persons.get(index)).lastPosition = 2;
                notifyPersonChanged(person, index);
                entries.add(Integer.valueOf(index));
                openWindowIndexes.add(index);
            }
            // The window closes tickOffWindowSec seconds later, wrapped past midnight. Example: secondOfDay
            // = 86370 (23:59:30) with a 60-second window gives 86430, stored under 30. A window of
            // 0 is stored under secondOfDay itself, so it is closed again within this same call.
            int expiryKey = settings.tickOffWindowSec + secondOfDay;
            pendingIndexes.put(expiryKey >= 86400 ? expiryKey - 86400 : expiryKey, entries);

            // lastEditedPosition is saved in onPause, so after a restart the list scrolls back
            // near this group.
            settings.lastEditedPosition = firstIndex;

            // The scroll target is three rows above the group, clamped at 0, so the rows just
            // before it stay in view. setStatusAndScrollTo and setupRecyclerView use the same
            // three-row offset.
            int scrollTarget = Math.max(firstIndex.intValue() - 3, 0);
            LinearSmoothScroller smoothScroller = new UnsetIndexView(this);
            smoothScroller.setTargetPosition(scrollTarget);
            layoutManager.startSmoothScroll(smoothScroller);
            // The start signal plays once per group, only when the group had at least one row and
            // soundSignal is on. Without a soundPool, playSound does nothing.
            if (settings.soundSignal && !entries.isEmpty()) {
                playSound(soundSignalId);
            }
        }
        // Closes the windows whose closing second is now. Each row loses its open mark and leaves
        // openWindowIndexes. A row still at status 0 becomes status 2 when applyStatus is true, so
        // a person nobody ticked off during the window is recorded with status 2.
        ArrayList expired = (ArrayList) pendingIndexes.get(secondOfDay);
        if (expired != null) {
            int size = expired.size();
            int j = 0;
            while (j < size) {
                Object obj = expired.get(j);
                j++;
                Integer boxedIndex = (Integer) obj;
                int index = boxedIndex;
                // These indexes are list positions from the moment the window opened. This is why
                // rebuildIndexes clears this map and replays recent seconds rather than keeping
                // the old entries.
                Person person = (Person) persons.get(index);

                person.lastPosition = 0;

                if (applyStatus && person.getStatus() == 0) {
                    setPersonStatus(index, 2, person);
                }

                notifyPersonChanged(person, index);

                openWindowIndexes.remove(boxedIndex);
            }

            pendingIndexes.remove(Integer.valueOf(secondOfDay));
        }

        // Chooses the start-phase badge: before the first start, after the last start, or in
        // between. Each test uses a twelve-hour span with the same midnight wrap as
        // validateStartTime.
        int firstStart = this.firstStartSec;
        if (firstStart != -1) {
            // The before-first span is the twelve hours before firstStartSec. Example: a first
            // start at 09:00 (32400) gives 75600 (21:00 the evening before) to 32399, a span that
            // wraps past midnight.
            int firstStartWindowStart = firstStart - 43200;
            if (firstStartWindowStart < 0) {
                firstStartWindowStart = firstStart - -43200;
            }
            int firstStartWindowEnd = firstStart - 1;
            if (firstStartWindowEnd < 0) {
                firstStartWindowEnd = firstStart - -86399;
            }

            boolean inWindow = firstStartWindowStart <= firstStartWindowEnd
                    ? (secondOfDay >= firstStartWindowStart && secondOfDay <= firstStartWindowEnd)
                    : (secondOfDay > 43200 ? (secondOfDay >= firstStartWindowStart) : (secondOfDay <= firstStartWindowEnd));

            int iconRes;
            int textRes;
            // Before-first is tested first, so when the two spans overlap, the before-first phase
            // wins over after-last.
            if (inWindow) {
                iconRes = R.drawable.ic_phase_before;
                textRes = R.string.before_first_start;
            } else {
                int lastStart = this.lastStartSec;
                // The after-last span is the twelve hours starting one second after lastStartSec,
                // wrapped past midnight. Example: a last start at 14:00 (50400) gives 50401 to
                // 7200 (02:00 the next day), a wrapped span.
                int lastStartWindowStart = lastStart + 1;
                if (lastStartWindowStart >= 86400) {
                    lastStartWindowStart = lastStart - 86399;
                }
                int lastStartWindowEnd = lastStart + 43200;
                if (lastStartWindowEnd >= 86400) {
                    lastStartWindowEnd = lastStart - 43200;
                }
                boolean afterLastStart = lastStartWindowStart <= lastStartWindowEnd
                        ? (secondOfDay >= lastStartWindowStart && secondOfDay <= lastStartWindowEnd)
                        : (secondOfDay > 43200 ? (secondOfDay >= lastStartWindowStart) : (secondOfDay <= lastStartWindowEnd));

                if (afterLastStart) {
                    iconRes = R.drawable.ic_phase_after;
                    textRes = R.string.after_last_start;
                } else {
                    iconRes = R.drawable.ic_phase_during;
                    textRes = R.string.next_starts;
                }
            }
            // The badge hides while any tick-off window is still pending or the list is empty, and
            // shows otherwise.
            int handleVisibility = !pendingIndexes.isEmpty() || persons.isEmpty() ? View.INVISIBLE : visible;
            statusBadge.setVisibility(handleVisibility);
            // The drawable and the text are reset only when the phase changes, so a steady phase
            // costs no view work on each second's call.
            if (iconRes != this.lastIconRes) {
                this.lastIconRes = iconRes;
                Drawable drawable = ContextCompat.getDrawable(this, iconRes);
                statusBadge.setImageDrawable(drawable);
            }
            if (textRes != this.lastTextRes) {
                this.lastTextRes = textRes;
                statusText.setText(textRes);
            }
        }
    }

    /**
     * A fixed general-information dialog with a single OK button. The general-info menu item opens
     * it.
     */
    public final void showInfoDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_essentials, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setTitle(R.string.general_info_title);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Rebuilds every position-based lookup from the current order of persons, then restores the
     * open tick-off windows by replaying past seconds. It must run after any change to the list's
     * order or content, because refreshTimeSlot and validateStartTime rely on these indexes.
     */
    public final void rebuildIndexes() {
        firstStartSec = -1;
        cardIndex.clear();
        firstIndexByTime.clear();
        // Seeds run detection with text unlike a formatted time, so the first non-empty start time
        // opens a run.
        String previousStartTime = "Invalid";
        for (int i = 0; i < persons.size(); i++) {
            Person person = (Person) persons.get(i);
            // A duplicate card maps to the last row that holds it. A row with neither card puts
            // the empty string in as its key.
            cardIndex.put(person.controlCardNew.isEmpty() ? person.controlCard : person.controlCardNew, i);
            if (!person.startTime.isEmpty()) {
                if (firstStartSec == -1) {
                    firstStartSec = person.startTimeSec;
                }
                // lastStartSec keeps the last non-empty start time in list order. It is not reset
                // here, so when no row has a start time it keeps its earlier value while
                // firstStartSec stays -1.
                lastStartSec = person.startTimeSec;
            }
            // Open-window marks from before are cleared. The replay below sets them again for the
            // windows that are still open.
            if (person.lastPosition == 2) {
                person.lastPosition = 0;
                notifyPersonChanged(person, i);
            }
            String startTime = person.startTime;
            // Only the first index of each run is stored. If the same time appears again after a
            // different time, the later run replaces the entry.
            if (!startTime.equals(previousStartTime) && !startTime.isEmpty()) {
                firstIndexByTime.put(startTime, i);
                previousStartTime = startTime;
            }
        }
        pendingIndexes.clear();
        // The open-window rows too: their indexes may be stale, and only the replay closes them.
        openWindowIndexes.clear();
        // Now is captured before the calendar steps back, so the loop below stops at exactly this
        // hour, minute and second.
        Calendar calendar = getAdjustedCalendar();
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);
        int nowSecond = calendar.get(Calendar.SECOND);
        // Replay the recent seconds so that pending tick-off windows are restored.
        calendar.add(Calendar.SECOND, settings.tickOffWindowSec * -10);
        // The replay starts tickOffWindowSec × 10 seconds ago. Example: a 60-second window replays
        // from 600 seconds back, calling refreshTimeSlot for each of those 600 seconds and once
        // more for now. Windows opened in that span and not yet closed end up open again, and each
        // replayed opening scrolls and may play the start signal like a live one.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        while (hour != nowHour || minute != nowMinute || second != nowSecond) {
            // applyStatus is false, so the replay never changes a status.
            refreshTimeSlot(TimeFormatter.format(hour, minute, second), minute * 60 + hour * 3600 + second, false);
            calendar.add(Calendar.SECOND, 1);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);
        }
        refreshTimeSlot(TimeFormatter.format(hour, minute, second), minute * 60 + hour * 3600 + second, false);
        statusBadge.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds uploadTask from the upload settings and, in automatic mode, schedules its first run.
     * When uploadOffManAuto is 0, uploadTask and scheduledUpload keep whatever they held. The file
     * sent is start-status-upload.yaml in the app's files directory, the same file that
     * startUpload writes.
     */
    public final void configureUploadMode() {
        progressBar = findViewById(R.id.upload_progress);
        if (settings.uploadOffManAuto != 0) {
            int mode = settings.uploadMode;
            ActivityHolder listener = this.uploadProgressListener;
            // uploadMode 0, 1 and 2 map to UploadTask variants 0, 2 and 1, and 3 is the HTTP task.
            // Any other value shows a toast and returns before a file or schedule is set.
            if (mode == 0) {
                uploadTask = new UploadTask(this, listener, 0);
            } else if (mode == 1) {
                uploadTask = new UploadTask(this, listener, 2);
            } else if (mode == 2) {
                uploadTask = new UploadTask(this, listener, 1);
            } else {
                if (mode != 3) {
                    Toast.makeText(this, "Unknown upload mode", Toast.LENGTH_LONG).show();
                    return;
                }
                // A timeout equal to its default (10 seconds for connect, read and write, or 0 for
                // the call timeout) is passed as -1; other values pass through unchanged. Example:
                // connect 10 and read 30 give -1 and 30.
                int connectTimeout = settings.uploadPostConnectTimeoutSec == 10 ? -1
                        : settings.uploadPostConnectTimeoutSec;
                int readTimeout = settings.uploadPostReadTimeoutSec == 10 ? -1
                        : settings.uploadPostReadTimeoutSec;
                int writeTimeout = settings.uploadPostWriteTimeoutSec == 10 ? -1
                        : settings.uploadPostWriteTimeoutSec;
                int callTimeout = settings.uploadPostCallTimeoutSec != 0
                        ? settings.uploadPostCallTimeoutSec : -1;
                int[] timeouts = {connectTimeout, readTimeout, writeTimeout, callTimeout};
                uploadTask = new HttpUploadTask(this, getString(R.string.post_user_agent, "4.3.0"), settings.authorization,
                        settings.token, timeouts, settings.gzipCompression, this.uploadProgressListener);
            }

            File uploadFile = new File(getFilesDir(), "start-status-upload.yaml");
            // The HTTP task needs only the server and the local file. The other modes also take
            // the port, the credentials, and a remote path split into a directory and a file name.
            if (settings.uploadMode == 3) {
                TransferTask task = this.uploadTask;
                task.host = settings.uploadServer;
                task.localFile = uploadFile;
            } else {
                TransferTask task = this.uploadTask;
                String remotePath = settings.uploadDirectoryFile;
                task.host = settings.uploadServer;
                task.port = settings.uploadPort;
                task.user = settings.uploadUsername;
                task.password = settings.uploadPassword;
                task.localFile = uploadFile;
                task.remotePath = remotePath;
                // Example: "results/start" gives the file name "start.yaml" and the directory
                // "results". The default "start-status.yaml" keeps its name and gets the directory
                // "", because it has no parent.
                File targetFile = new File(remotePath);
                String targetName = targetFile.getName();
                task.fileName = !targetName.contains(".") ? targetName.concat(".yaml") : targetName;
                File parentFile = targetFile.getParentFile();
                task.remoteDir = parentFile != null ? parentFile.toString() : "";
            }
            // Automatic mode posts the first run after uploadIntervalMs (300000 ms, five minutes,
            // when unset) on the callback's handler. onPause and openSettings remove it again.
            if (settings.uploadOffManAuto == 2) {
                int interval = settings.uploadIntervalMs;
                ChoiceCallback upload = new ChoiceCallback(interval, new ImportResultHandler(this, 3));
                scheduledUpload = upload;
                ((Handler) upload.payload).postDelayed((DispatchRunnable) upload.runnable, interval);
                return;
            }
        }
    }

    /**
     * Clears the search first. A non-empty prefilledCard goes into the card field, which is made
     * non-typable with input type 0.
     */
    public final void showAddPersonDialog(String prefilledCard) {
        clearSearch();
        View inflatedView = getLayoutInflater().inflate(R.layout.dialog_new_person, null);
        CheckBox withStartTimeCheckBox = inflatedView.findViewById(R.id.new_person_start_time_check);
        Group startTimeGroup = inflatedView.findViewById(R.id.new_person_start_time_group);
        Button timeDisplayButton = inflatedView.findViewById(R.id.new_person_start_time);
        View minusButton = inflatedView.findViewById(R.id.new_person_start_time_minus);
        View plusButton = inflatedView.findViewById(R.id.new_person_start_time_plus);
        EditText bibView = inflatedView.findViewById(R.id.new_person_bib);
        EditText nameView = inflatedView.findViewById(R.id.new_person_name);
        EditText startNameView = inflatedView.findViewById(R.id.new_person_start_name);
        EditText classView = inflatedView.findViewById(R.id.new_person_class);
        EditText organisationView = inflatedView.findViewById(R.id.new_person_organisation);
        EditText controlCardView = inflatedView.findViewById(R.id.new_person_control_card);
        TextView cardInUseView = inflatedView.findViewById(R.id.new_person_card_in_use);

        // The start-time group follows the saved preference. MultiClickListener receives the group
        // and the checkbox, and each click of the checkbox goes to it.
        withStartTimeCheckBox.setChecked(settings.newPersonWithStartTime);
        startTimeGroup.setVisibility(settings.newPersonWithStartTime ? View.VISIBLE : View.GONE);
        withStartTimeCheckBox.setOnClickListener(new MultiClickListener(startTimeGroup, 0, withStartTimeCheckBox));

        if (!prefilledCard.isEmpty()) {
            controlCardView.setText(prefilledCard);
            controlCardView.setInputType(0);
        }
        cardInUseView.setVisibility(View.INVISIBLE);

        // A trailing asterisk marks name, class and organisation as required. These three fields
        // and the card field feed the validator below.
        nameView.setHint(nameView.getHint() + " *");

        classView.setHint(classView.getHint() + " *");

        organisationView.setHint(organisationView.getHint() + " *");

        // startTimeValues holds hour, minute and second, and the time button, the step buttons and
        // the OK listener share it by reference. The proposed time is now plus whole minutes of
        // the time adjustment, with seconds 0: an adjustment of 180 adds 3 minutes, 90 adds 1, and
        // -90 subtracts 1, because integer division truncates toward zero.
        int[] startTimeValues = new int[3];
        LocalTime time = LocalTime.now().plusMinutes(this.settings.timeAdjustmentSec / 60);
        startTimeValues[0] = time.getHour();
        startTimeValues[1] = time.getMinute();
        startTimeValues[2] = 0;
        timeDisplayButton.setText(TimeFormatter.format(startTimeValues[0], startTimeValues[1], startTimeValues[2]));

        timeDisplayButton.setOnClickListener(new DialogActionListener(this, startTimeValues, timeDisplayButton, 0));

        minusButton.setOnClickListener(new TimeStepListener(startTimeValues, timeDisplayButton, 0));

        plusButton.setOnClickListener(new TimeStepListener(startTimeValues, timeDisplayButton, 1));

        // A one-slot holder for the OK button, which exists only after show(). The validator
        // receives the holder now, and the slot is filled at the end.
        Button[] okButton = {null};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(inflatedView);
        builder.setIcon(R.drawable.ic_add_person);
        builder.setTitle(R.string.new_person);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new AddPersonListener(this, nameView, organisationView, classView,
                bibView, withStartTimeCheckBox, timeDisplayButton, controlCardView, startNameView,
                startTimeValues));
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        // Each text change in name, class, organisation or card runs the same validator again.
        AddPersonValidator validator = new AddPersonValidator(this, controlCardView, cardInUseView, nameView,
                classView, organisationView, okButton);
        nameView.addTextChangedListener(new TextChangeListener(1, validator));

        classView.addTextChangedListener(new TextChangeListener(1, validator));

        organisationView.addTextChangedListener(new TextChangeListener(1, validator));

        controlCardView.addTextChangedListener(new TextChangeListener(1, validator));

        // The OK button is stored in the holder and disabled right after show(), so the dialog
        // opens with OK off until the validator enables it.
        dialog.show();
        (okButton[0] = dialog.getButton(AlertDialog.BUTTON_POSITIVE)).setEnabled(false);
    }

    /**
     * Searches by identity from startIndex forward. When found it notifies the adapter, sets dataChanged
     * and returns the new position. Otherwise it returns startIndex, with no notify and dataChanged
     * unchanged; a row that moved above startIndex is not found.
     */
    public final int notifyPersonChanged(Person person, int startIndex) {
        // Compares by identity (==), not equals, so only this exact object counts. Example:
        // searching from 4 when the row now sits at 6 notifies row 6 and returns 6.
        for (int position = startIndex; position < persons.size(); position++) {
            if (person == persons.get(position)) {
                adapter.notifyItemChanged(position);
                dataChanged = true;
                return position;
            }
        }
        return startIndex;
    }

    /**
     * Plays at full volume on both channels, priority 0, no loop, normal rate. With a null
     * soundPool (no sound setting on, or after onPause), it does nothing.
     */
    public final void playSound(int soundId) {
        SoundPool soundPool = this.soundPool;
        if (soundPool != null) {
            soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Recomputes matches for query across all rows, setting each row's marked flag to whether it
     * matched and notifying only rows whose flags change. It then highlights the first match as
     * the current one and updates the counter.
     */
    public final void applySearch(String query) {
        matches = new ArrayList<>();
        int visibility = View.VISIBLE;
        for (int idx = 0; idx < persons.size(); idx++) {
            Person person = (Person) persons.get(idx);
            FontResult searchEngine = searchFilter;
            matched: {
                // With the DNS search setting on, only rows with status 2 are searched. All other
                // rows fall through and lose any mark.
                if (!searchEngine.settings.dnsSearchEnabledSetting || person.getStatus() == 2) {
                    // The trimmed, lower-cased query is stored on the filter for
                    // FontResult.matches. A query of only spaces becomes empty and matches
                    // nothing.
                    String lower = query.trim().toLowerCase();
                    searchEngine.query = lower;
                    if (!lower.isEmpty()) {
                        searchEngine.person = person;
                        // Matchers run in list order. The first field that matches adds the row
                        // once and leaves the labelled block, which skips the unmarking below.
                        // Each entry's position picks a field: 0 bib, 1 class, 2 comment, 3 card,
                        // 4 name, 5 organisation, and any other value start name. Each field needs
                        // its search flag and uses its own method setting.
                        for (StyledEntry entry : searchEngine.matchers) {
                            boolean isMatch;
                            switch (entry.position) {
                                case 0:
                                    {
                                        FontResult filter = entry.target;
                                        ServerSettings filterSettings = filter.settings;
                                        if (!filterSettings.searchBibNumber) {
                                            isMatch = false;
                                            break;
                                        }
                                        isMatch = FontResult.matches(filter, filter.person.bibNumber,
                                                filterSettings.searchMethodBibNumber);
                                        break;
                                    }
                                case 1:
                                    {
                                        FontResult filter = entry.target;
                                        ServerSettings filterSettings = filter.settings;
                                        if (!filterSettings.searchClass) {
                                            isMatch = false;
                                            break;
                                        }
                                        isMatch = FontResult.matches(filter, filter.person.className,
                                                filterSettings.searchMethodClass);
                                        break;
                                    }
                                case 2:
                                    {
                                        FontResult filter = entry.target;
                                        ServerSettings filterSettings = filter.settings;
                                        if (!filterSettings.searchComment) {
                                            isMatch = false;
                                            break;
                                        }
                                        isMatch = FontResult.matches(filter, filter.person.comment,
                                                filterSettings.searchMethodComment);
                                        break;
                                    }
                                case 3:
                                    {
                                        FontResult filter = entry.target;
                                        ServerSettings filterSettings = filter.settings;
                                        // The card field matches when either the original card or
                                        // the new card matches, both using the card method
                                        // setting.
                                        if (!filterSettings.searchCard
                                                || !FontResult.matches(filter, filter.person.controlCard,
                                                        filterSettings.searchMethodCard)
                                                && !FontResult.matches(filter, filter.person.controlCardNew,
                                                        filter.settings.searchMethodCard)) {
                                            isMatch = false;
                                            break;
                                        }
                                        isMatch = true;
                                        break;
                                    }
                                case 4:
                                    {
                                        FontResult filter = entry.target;
                                        if (!filter.settings.searchName) {
                                            isMatch = false;
                                            break;
                                        }
                                        isMatch = FontResult.matches(filter, filter.person.getFullName(),
                                                filter.settings.searchMethodName);
                                        break;
                                    }
                                case 5:
                                    {
                                        FontResult filter = entry.target;
                                        ServerSettings filterSettings = filter.settings;
                                        if (!filterSettings.searchOrganization) {
                                            isMatch = false;
                                            break;
                                        }
                                        isMatch = FontResult.matches(filter, filter.person.organisation,
                                                filterSettings.searchMethodOrganization);
                                        break;
                                    }
                                default:
                                    {
                                        FontResult filter = entry.target;
                                        ServerSettings filterSettings = filter.settings;
                                        if (!filterSettings.searchStartName) {
                                            isMatch = false;
                                            break;
                                        }
                                        isMatch = FontResult.matches(filter, filter.person.startName,
                                                filterSettings.searchMethodStartName);
                                        break;
                                    }
                            }
                            if (isMatch) {
                                matches.add(Integer.valueOf(idx));
                                if (!person.isMarked()) {
                                    person.setMarked(true);
                                    adapter.notifyItemChanged(idx);
                                }
                                break matched;
                            }
                        }
                    }
                }
                // Reached only for rows that did not match, and clears a mark left from an earlier
                // query.
                if (person.isMarked()) {
                    person.setMarked(false);
                    adapter.notifyItemChanged(idx);
                }
            }
            // Every row loses the current-match highlight here. The first match gets it back
            // below.
            if (person.isExcluded()) {
                person.setExcluded(false);
                adapter.notifyItemChanged(idx);
            }
        }
        // The group is hidden only for an empty raw query, so a whitespace-only query shows "0/0".
        if (query.isEmpty()) {
            visibility = View.GONE;
        } else if (matches.isEmpty()) {
            matchCounter.setText("0/0");
        } else {
            // Example: three matches at rows 4, 9 and 12 highlight row 4, scroll to it and show
            // "1/3".
            currentMatch = 0;
            int firstIndex = (Integer) matches.get(0);
            ((Person) persons.get(firstIndex)).setExcluded(true);
            adapter.notifyItemChanged(firstIndex);
            recyclerView.scrollToPosition(firstIndex);
            String counter = "1/" + matches.size();
            matchCounter.setText(counter);
        }
        searchGroup.setVisibility(visibility);
    }

    /**
     * Moves the highlight from matches[previousMatch] to matches[currentMatch]. The caller sets
     * currentMatch first, and both values must be valid positions in matches. The counter is
     * one-based: currentMatch 2 of 5 shows "3/5".
     */
    public final void showCurrentMatch(int previousMatch) {
        int previousIndex = (Integer) this.matches.get(previousMatch);
        ((Person) this.persons.get(previousIndex)).setExcluded(false);
        adapter.notifyItemChanged(previousIndex);
        int currentIndex = (Integer) this.matches.get(currentMatch);
        ((Person) this.persons.get(currentIndex)).setExcluded(true);
        adapter.notifyItemChanged(currentIndex);
        String counter = currentMatch + 1 + "/" + this.matches.size();
        matchCounter.setText(counter);
        recyclerView.scrollToPosition(currentIndex);
    }

    /**
     * The title falls back from the event name to the imported file name to the app name.
     * event.name must not be null, because it is checked with isEmpty directly.
     */
    public final void updateTitle() {
        setTitle(!event.name.isEmpty() ? event.name
                : !TextUtils.isEmpty(event.importedFilename) ? event.importedFilename : getString(R.string.app_name));
    }

    /**
     * Attaches a new adapter over persons and makes this activity its row listener. The first
     * scroll puts the last edited row three rows below the top; rows 0 to 3 all scroll to the top.
     */
    public final void setupRecyclerView() {
        this.layoutManager = new LinearLayoutManager(this);
        (this.recyclerView = findViewById(R.id.person_list)).setLayoutManager(this.layoutManager);
        PersonAdapter personAdapter = new PersonAdapter(this, this.persons);
        this.adapter = personAdapter;
        personAdapter.listener = this;
        this.recyclerView.setAdapter(personAdapter);
        this.recyclerView.scrollToPosition(Math.max(settings.lastEditedPosition - 3, 0));
    }

    /**
     * Shows a one-button alert with a 20 sp title on a coloured background and 18 sp message and
     * button text. The title and message views are looked up after show(), because they exist only
     * then.
     */
    public final void showAlert(String title, String message, int iconResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(iconResId);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create();
        AlertDialog dialog = builder.show();
        TextView titleText = dialog.findViewById(android.R.id.title);
        if (titleText != null) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);

            titleText.setBackgroundColor(-23296);
        }
        TextView messageText = dialog.findViewById(android.R.id.message);
        if (messageText != null) {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        }
        TextView button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        }
    }

    /**
     * Shows view with one positive button whose text is enlarged to 22 sp. validateStartTime uses
     * it for the late and too-early results.
     */
    public final void showViewDialog(View view, int buttonTextRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setPositiveButton(buttonTextRes, null);
        builder.create();
        TextView button = builder.show().getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        }
    }

    /**
     * Records status through person.applyChange, marks the row finished, and stores the row's
     * found position as lastEditedPosition without scrolling. setStatusAndScrollTo is the variant
     * that scrolls.
     */
    public final void setPersonStatus(int index, int status, Person person) {
        person.applyChange(2, null, status);
        person.finished = true;
        settings.lastEditedPosition = notifyPersonChanged(person, index);
    }

    /**
     * One automatic upload, as the upload menu item does it.
     */
    public final void refresh() {
        progressBar.setVisibility(View.VISIBLE);
        startUpload();
    }

    /**
     * Writes a fresh report for upload. The old file is deleted, the report is built from event
     * and persons while holding lock, and a new thread writes it through a FontResult that also
     * holds an XmlViews built on the report. A null report means there is nothing to send: the
     * progress bar hides and a three-second message appears, with an icon that depends on
     * incremental mode.
     */
    public final void startUpload() {
        File file = new File(getFilesDir(), "start-status-upload.yaml");
        file.delete();
        PersonsExporter exporter = new PersonsExporter(this, settings.checkFlags);
        ArrayList report;
        synchronized (lock) {
            report = exporter.buildReport(event, persons, settings.incrementalYamlReport);
        }
        if (report != null) {
            // In incremental mode the export counts as a data change, so onPause writes
            // persons.dat again.
            if (settings.incrementalYamlReport) {
                dataChanged = true;
            }
            FontResult uploadWriter = new FontResult(this, file, new XmlViews(this, report));

            // The writer runs on its own thread, not on fileExecutor, so it does not queue behind
            // persons.dat saves and loads.
            new Thread(new TaskRunnable(uploadWriter, 4, report)).start();
            return;
        }
        progressBar.setVisibility(View.GONE);

        showMessage(3, settings.incrementalYamlReport ? R.drawable.ic_upload_nothing_delta : R.drawable.ic_upload_nothing, R.string.upload_title, getString(R.string.report_nothing), false);
    }

    /**
     * Cycles the status on a tap. 0 goes straight to 1. 1 goes to 2, 2 to 3, and 3 back to 0, each
     * through showStatusConfirm when confirmStatusChange is on (the default is true) and directly
     * otherwise. Any other status is left unchanged, and the list does not scroll.
     */
    @Override
    public final void onRowClick(Person person, int index) {
        int status = person.getStatus();
        if (status != 0) {
            if (status != 1) {
                if (status != 2) {
                    if (status == 3) {
                        if (settings.confirmStatusChange) {
                            showStatusConfirm(0, index, person);
                            return;
                        } else {
                            setPersonStatus(index, 0, person);
                            return;
                        }
                    }
                    return;
                } else if (settings.confirmStatusChange) {
                    showStatusConfirm(3, index, person);
                    return;
                } else {
                    setPersonStatus(index, 3, person);
                    return;
                }
            } else if (settings.confirmStatusChange) {
                showStatusConfirm(2, index, person);
                return;
            } else {
                setPersonStatus(index, 2, person);
                return;
            }
        }
        setPersonStatus(index, 1, person);
    }

    /**
     * Opens the card-and-comment editor for one row and clears the search first. The dialog cannot
     * be cancelled by back or outside taps. The OK listener receives the new card field, the
     * comment field, the person, the index and the fromSearch holder.
     */
    @Override
    public final void onEditClick(Person person, int index) {
        clearSearch();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_card_comment, null);
        EditText newCardField = dialogView.findViewById(R.id.card_edit_new_card);
        // A one-slot flag shared by the remembered-card button and the OK listener. The button can
        // act on it only while searchQuery is non-empty.
        boolean[] fromSearch = {false};
        View useRememberedButton = dialogView.findViewById(R.id.card_edit_use_remembered);
        if (!this.searchQuery.isEmpty()) {
            useRememberedButton.setEnabled(true);
            useRememberedButton.setOnClickListener(new DialogActionListener(this, newCardField, fromSearch, 1));
        } else {
            useRememberedButton.setEnabled(false);
        }
        TextView currentCardView = dialogView.findViewById(R.id.card_edit_current_card);
        TextView cardStatusView = dialogView.findViewById(R.id.card_edit_message);
        ImageView duplicateIcon = dialogView.findViewById(R.id.card_edit_duplicate_icon);
        ImageView rangeWarningIcon = dialogView.findViewById(R.id.card_edit_range_warning_icon);
        EditText commentField = dialogView.findViewById(R.id.card_edit_comment);
        currentCardView.setText(person.controlCard);
        commentField.setText(person.comment);
        newCardField.setText(person.controlCardNew);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setIcon(R.drawable.ic_edit_card);
        builder.setTitle(person.getFullName());
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new PersonEditListener(this, newCardField, person, index, fromSearch, commentField));
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();

        // The watcher receives the dialog, the status text and the duplicate and range icons, and
        // runs on every change to the new card field.
        newCardField.addTextChangedListener(new ControlCardWatcher(this, newCardField, person, cardStatusView, duplicateIcon, rangeWarningIcon, dialog));
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Builds the views and the long-lived helpers. The setting values themselves are loaded
        // later, in onResume.
        setContentView(R.layout.activity_main);

        // From API 35, content is laid out edge to edge behind the system bars, so the inset
        // listener is attached only there.
        if (Build.VERSION.SDK_INT >= 35) {
            View root = findViewById(R.id.activity_main);
            // Pads the content so that it stays below the system bars.
            ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            });
        }

        settings = new ServerSettings(this);

        screenWidthDp = getResources().getConfiguration().screenWidthDp;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // dialogWidthPx is 500 dp converted to pixels for this display's density.
        int dialogWidth = dialogWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500.0F, displayMetrics);
        int screenWidth = screenWidthPx = displayMetrics.widthPixels;
        screenHeightPx = displayMetrics.heightPixels;
        // On screens wider than 500 dp, the clock and the end icon are inset to line up with a
        // centred 500 dp column. Example: a 1600 px wide screen at density 2 gives a 1000 px
        // column and a 300 px margin on each side.
        if (screenWidthDp > 500) {
            int margin = (screenWidth - dialogWidth) / 2;
            View clockView = findViewById(R.id.start_clock);
            ViewGroup.MarginLayoutParams clockParams = (ViewGroup.MarginLayoutParams) clockView.getLayoutParams();
            clockParams.leftMargin = margin;
            clockParams.setMarginStart(margin);
            clockView.setLayoutParams(clockParams);
            View endIcon = findViewById(R.id.header_end_icon);
            ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) endIcon.getLayoutParams();
            iconParams.rightMargin = margin;
            iconParams.setMarginEnd(margin);
            endIcon.setLayoutParams(iconParams);
        }
        // halfScreenHeightPx is computed after screenHeightPx is set and truncates toward zero, so
        // 1921 px gives 960.
        halfScreenHeightPx = (int) (screenHeightPx * 0.5);

        // Fills slots 1 to 3 of the shared status icons; slot 0 is left untouched.
        Drawable[] statusDrawables = TimeFormatter.statusIcons;
        statusDrawables[1] = ContextCompat.getDrawable(this, R.drawable.ic_ticked_status);
        statusDrawables[2] = ContextCompat.getDrawable(this, R.drawable.ic_dns_status);
        statusDrawables[3] = ContextCompat.getDrawable(this, R.drawable.ic_late_status);

        this.statusText = findViewById(R.id.status_badge_text);
        (this.statusBadge = findViewById(R.id.status_badge)).setOnTouchListener(new DragTouchListener(this));

        (this.usbReaderIcon = findViewById(R.id.usb_reader_icon)).setVisibility(View.INVISIBLE);
        // The USB device is kept in a ViewModel, so it survives activity recreation. onNewIntent
        // and onResume fill it, and onResume opens the reader from it.
        this.viewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        this.pendingUsbIntent = true;
        this.clockView = findViewById(R.id.start_clock);
        // A main-looper handler that carries the clock tick; onPause removes the tick from it.
        this.handler = new Handler(Looper.getMainLooper());

        ActivityResultContracts.StartIntentSenderForResult contract = new ActivityResultContracts.StartIntentSenderForResult();
        // Registered in onCreate, before the activity starts, as activity-result registration
        // requires.
        this.updateLauncher = registerForActivityResult(contract, new ImportResultHandler(this, 2));

        // The back callback is added here and is enabled only while the menu lock is on.
        this.backCallback = new ListenerHolder(0, this);
        OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();

        onBackPressedDispatcher.addCallback(backCallback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Stored for toggleMenuLock, which must not run before this method has run.
        this.optionsMenu = menu;

        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem addPersonItem = menu.findItem(R.id.menu_new_person);

        addPersonItem.setVisible(settings.addPersonManually);
        MenuItem uploadItem = menu.findItem(R.id.menu_upload);
        // Upload item: manual mode (1) shows a delta or full icon depending on the incremental
        // setting, automatic mode (2) shows its own icon, and any other mode hides and disables
        // the item.
        boolean uploadVisible = true;
        int uploadIcon;
        if (settings.uploadOffManAuto == 1) {
            if (settings.incrementalYamlReport) {
                uploadIcon = R.drawable.ic_upload_manual_delta;
            } else {
                uploadIcon = R.drawable.ic_upload_manual_full;
            }
            uploadItem.setIcon(uploadIcon);
        } else if (settings.uploadOffManAuto == 2) {
            uploadItem.setIcon(R.drawable.ic_upload_auto);
        } else {
            uploadVisible = false;
        }
        uploadItem.setVisible(uploadVisible);
        uploadItem.setEnabled(uploadVisible);
        MenuItem shareItem = menu.findItem(R.id.menu_mail);
        boolean shareVisible = true;
        // The mail item is shown and enabled only when emailOffMan is 1.
        if (settings.emailOffMan != 1) {
            shareVisible = false;
        }
        shareItem.setVisible(shareVisible);
        shareItem.setEnabled(shareVisible);

        // From API 26 the lock item's tint is captured so it can be restored after the lock.
        // On older versions it stays null and tinting is skipped.
        if (Build.VERSION.SDK_INT >= 26) {
            MenuItem lockItem = menu.findItem(R.id.menu_block);
            this.enabledTint = lockItem.getIconTintList();
        }

        tintMenuIcon(addPersonItem);
        tintMenuIcon(uploadItem);
        tintMenuIcon(shareItem);
        tintMenuIcon(menu.findItem(R.id.menu_overflow));

        return true;
    }

    @Override
    public final void onDestroy() {
        // Releases the sounds if onPause has not already done so. The null check makes a second
        // release do nothing.
        super.onDestroy();
        SoundPool pool = this.soundPool;
        if (pool != null) {
            pool.release();
            this.soundPool = null;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // A USB attach delivered while the activity is running only records the device. The reader
        // session is opened on the next onResume.
        super.onNewIntent(intent);

        if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(intent.getAction())) {
            this.viewModel.device = (UsbDevice) intent.getParcelableExtra("device");
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any item other than these three goes to onOtherItemSelected, which falls back to the
        // superclass for unknown ids.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_new_person) {
            showAddPersonDialog("");
            return true;
        }
        if (itemId == R.id.menu_block) {
            toggleMenuLock();
            return true;
        }
        if (itemId == R.id.menu_settings) {
            openSettings();
            return true;
        }
        return onOtherItemSelected(itemId, menuItem);
    }

    /**
     * The settings dialog, from the menu and from the empty screen's settings button.
     */
    public final void openSettings() {
        {
            // Stops the pending automatic upload while the settings dialog is open.
            ChoiceCallback choiceCallback = this.scheduledUpload;
            if (choiceCallback != null) {
                ((Handler) choiceCallback.payload).removeCallbacks((DispatchRunnable) choiceCallback.runnable);
            }

            // Copies the current settings into a SettingsHelper for editing. One-slot arrays
            // (upload mode and port, timeouts, gzip, upload switch, checksum, password visibility)
            // are shared by the listeners and read by SaveSettingsListener when OK is pressed.
            ServerSettings serverSettings = this.settings;
            MenuStateSnapshot savedCallback = new MenuStateSnapshot(this);
            SettingsHelper settingsHelper = new SettingsHelper(this, serverSettings, savedCallback);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_settings, null);
            Drawable checkedIcon = ContextCompat.getDrawable(this, R.drawable.ic_checked);
            Objects.requireNonNull(checkedIcon);
            boolean isNight;
            // isNight is true in dark mode and is passed to each toggle and chooser built below.
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                isNight = true;
            } else {
                isNight = false;
            }

            settingsHelper.timeAdjustmentSec = serverSettings.timeAdjustmentSec;
            Button timeAdjustmentButton = dialogView.findViewById(R.id.settings_time_adjustment);
            settingsHelper.setDurationText(SettingsHelper.splitTimeOffset(serverSettings.timeAdjustmentSec),
                    timeAdjustmentButton);
            timeAdjustmentButton.setOnClickListener(new PickerButtonClick(settingsHelper, timeAdjustmentButton, 0));

            settingsHelper.tickOffWindowSec = serverSettings.tickOffWindowSec;
            Button tickOffWindowButton = dialogView.findViewById(R.id.settings_tick_off_window);
            settingsHelper.setDurationText(SettingsHelper.splitTimeOffset(serverSettings.tickOffWindowSec),
                    tickOffWindowButton);
            tickOffWindowButton.setOnClickListener(new PickerButtonClick(settingsHelper, tickOffWindowButton, 1));

            ImageView soundSignalIcon = dialogView.findViewById(R.id.settings_sound_signal_check);
            TextView soundSignalLabel = dialogView.findViewById(R.id.settings_sound_signal_text);
            VisibilityToggle soundSignalToggle = new VisibilityToggle(isNight, soundSignalIcon, soundSignalLabel, checkedIcon);
            soundSignalToggle.setVisible(serverSettings.soundSignal);

            ImageView autoDnsIcon = dialogView.findViewById(R.id.settings_dns_auto_check);
            TextView autoDnsLabel = dialogView.findViewById(R.id.settings_dns_auto_text);
            VisibilityToggle autoDnsToggle = new VisibilityToggle(isNight, autoDnsIcon, autoDnsLabel, checkedIcon);
            autoDnsToggle.setVisible(serverSettings.autoDns);

            ImageView beepOkIcon = dialogView.findViewById(R.id.settings_beep_auto_ok_check);
            TextView beepOkLabel = dialogView.findViewById(R.id.settings_beep_auto_ok_text);
            VisibilityToggle beepOkToggle = new VisibilityToggle(isNight, beepOkIcon, beepOkLabel, checkedIcon);
            beepOkToggle.setVisible(serverSettings.beepOnAutoTickOffOk);

            ImageView beepFailedIcon = dialogView.findViewById(R.id.settings_beep_failed_check);
            TextView beepFailedLabel = dialogView.findViewById(R.id.settings_beep_failed_text);
            VisibilityToggle beepFailedToggle = new VisibilityToggle(isNight, beepFailedIcon, beepFailedLabel, checkedIcon);
            beepFailedToggle.setVisible(serverSettings.beepOnFailedAutoTickOff);

            ImageView cardClearedIcon = dialogView.findViewById(R.id.settings_card_cleared_check);
            TextView cardClearedLabel = dialogView.findViewById(R.id.settings_card_cleared_text);
            VisibilityToggle cardClearedToggle = new VisibilityToggle(isNight, cardClearedIcon, cardClearedLabel, checkedIcon);
            cardClearedToggle.setVisible(serverSettings.checkCardCleared);

            ImageView confirmStatusIcon = dialogView.findViewById(R.id.confirm_status_check);
            TextView confirmStatusLabel = dialogView.findViewById(R.id.confirm_status_text);
            VisibilityToggle confirmStatusToggle = new VisibilityToggle(isNight, confirmStatusIcon, confirmStatusLabel, checkedIcon);
            confirmStatusToggle.setVisible(serverSettings.confirmStatusChange);

            ImageView addPersonIcon = dialogView.findViewById(R.id.manual_person_check);
            TextView addPersonLabel = dialogView.findViewById(R.id.manual_person_text);
            VisibilityToggle addPersonToggle = new VisibilityToggle(isNight, addPersonIcon, addPersonLabel, checkedIcon);
            addPersonToggle.setVisible(serverSettings.addPersonManually);

            // checkFlags are copied element by element into the helper, so edits in the dialog
            // leave the saved flags unchanged until OK.
            boolean[] savedFlags = serverSettings.checkFlags;
            boolean[] checkFlags = settingsHelper.flags = new boolean[savedFlags.length];
            for (int j = 0; j < savedFlags.length; j++) {
                checkFlags[j] = savedFlags[j];
            }
            settingsHelper.reportShare = serverSettings.reportShare;
            dialogView.findViewById(R.id.report_content).setOnClickListener(new OptionClickListener(settingsHelper, 7));
            ImageView emailIcon = dialogView.findViewById(R.id.email_check);
            TextView emailLabel = dialogView.findViewById(R.id.email_text);
            VisibilityToggle emailToggle = new VisibilityToggle(isNight, emailIcon, emailLabel, checkedIcon);
            emailToggle.setVisible(serverSettings.emailOffMan == 1);
            EditText mailToField = dialogView.findViewById(R.id.email_to);
            mailToField.setText(serverSettings.mailTo);
            mailToField.setVisibility(serverSettings.emailOffMan == 1 ? View.VISIBLE : View.GONE);
            // The email toggle is linked to the address field, which starts visible only when
            // email sharing (emailOffMan 1) is on.
            emailToggle.targetField = new FieldHolder(mailToField);
            Group[] uploadGroups = {(Group) dialogView.findViewById(R.id.settings_upload_group), (Group) dialogView.findViewById(R.id.settings_upload_ftp_group),
                    (Group) dialogView.findViewById(R.id.settings_upload_post_group), (Group) dialogView.findViewById(R.id.settings_upload_interval_group)};

            int[] uploadModeAndPort = {serverSettings.uploadMode, serverSettings.uploadPort};
            int[] timeouts = {serverSettings.uploadPostConnectTimeoutSec, serverSettings.uploadPostReadTimeoutSec,
                    serverSettings.uploadPostWriteTimeoutSec, serverSettings.uploadPostCallTimeoutSec};
            boolean[] gzipFlag = {serverSettings.gzipCompression};
            int[] uploadOffManAuto = {serverSettings.uploadOffManAuto};
            ImageView[] uploadIcons = {(ImageView) dialogView.findViewById(R.id.settings_upload_off_check),
                    (ImageView) dialogView.findViewById(R.id.settings_upload_manual_check), (ImageView) dialogView.findViewById(R.id.settings_upload_auto_check)};

            // The off/manual/automatic choice drives PersonAssignAction, which receives the upload
            // switch, the mode-and-port holder and the four upload groups. select shows the saved
            // choice.
            ChoiceCallback uploadChoice = new ChoiceCallback(isNight, uploadIcons, null, checkedIcon);
            uploadChoice.listener = new PersonAssignAction(settingsHelper, uploadOffManAuto, uploadModeAndPort, uploadGroups);
            uploadChoice.select(uploadOffManAuto[0]);
            Button intervalButton = dialogView.findViewById(R.id.settings_upload_interval);
            TextView intervalLabel = dialogView.findViewById(R.id.settings_upload_interval_caption);
            // The interval is shown in whole minutes. The default of 300000 ms gives 5, and a part
            // of a minute is dropped.
            int minutes = settingsHelper.uploadIntervalMinutes = serverSettings.uploadIntervalMs / 60000;
            String intervalText = minutes + " " + getString(R.string.minutes);

            intervalLabel.setText(intervalText);
            intervalButton.setText(intervalText);
            intervalButton.setOnClickListener(new DialogActionListener(settingsHelper, intervalButton, intervalLabel, 4, false));

            ImageView incrementalIcon = dialogView.findViewById(R.id.settings_upload_incremental_check);
            TextView incrementalLabel = dialogView.findViewById(R.id.settings_upload_incremental_text);
            VisibilityToggle incrementalToggle = new VisibilityToggle(isNight, incrementalIcon, incrementalLabel, checkedIcon);
            incrementalToggle.setVisible(serverSettings.incrementalYamlReport);
            Button uploadModeButton = dialogView.findViewById(R.id.settings_upload_protocol);
            Button uploadModeLabel = dialogView.findViewById(R.id.settings_upload_protocol_caption);
            String protocol = settingsHelper.describeProtocol(uploadModeAndPort);
            uploadModeLabel.setText(protocol);
            uploadModeButton.setText(protocol);
            uploadModeButton.setOnClickListener(new EditDialogClick(settingsHelper, isNight, checkedIcon, uploadModeAndPort,
                    gzipFlag, timeouts, uploadModeLabel, uploadModeButton, uploadOffManAuto, uploadGroups));
            EditText serverField = dialogView.findViewById(R.id.settings_upload_server);
            serverField.setText(serverSettings.uploadServer);
            EditText authorizationField = dialogView.findViewById(R.id.settings_upload_post_header_name);
            authorizationField.setText(serverSettings.authorization);
            EditText tokenField = dialogView.findViewById(R.id.settings_upload_post_header_value);
            tokenField.setText(serverSettings.token);
            Button checksumButton = dialogView.findViewById(R.id.settings_upload_post_checksum);
            Button checksumLabel = dialogView.findViewById(R.id.settings_upload_post_checksum_caption);

            int[] checksumSettings = {serverSettings.checksumAlgorithm, serverSettings.checksumEncoding};
            String description = settingsHelper.describeHash(checksumSettings);
            checksumLabel.setText(description);
            checksumButton.setText(description);
            checksumButton.setOnClickListener(new DrawablePickerOpener(settingsHelper, isNight, checkedIcon, checksumSettings,
                    checksumLabel, checksumButton));
            EditText usernameField = dialogView.findViewById(R.id.settings_upload_ftp_username);
            usernameField.setText(serverSettings.uploadUsername);
            EditText passwordField = dialogView.findViewById(R.id.settings_upload_ftp_password);
            View passwordToggle = dialogView.findViewById(R.id.settings_upload_ftp_password_eye);
            // A one-slot flag for whether the password is shown. The eye button flips it and
            // changes the password field.
            boolean[] isPasswordVisible = {false};
            passwordToggle.setOnClickListener(new DialogActionListener(isPasswordVisible, passwordField, passwordToggle, 5));
            passwordField.setText(serverSettings.uploadPassword);
            EditText directoryField = dialogView.findViewById(R.id.settings_upload_file);
            directoryField.setText(serverSettings.uploadDirectoryFile);
            dialogView.findViewById(R.id.settings_time_adjustment_tip).setOnClickListener(new OptionClickListener(settingsHelper, 0));
            dialogView.findViewById(R.id.settings_tick_off_window_tip).setOnClickListener(new OptionClickListener(settingsHelper, 1));
            dialogView.findViewById(R.id.settings_card_cleared_tip).setOnClickListener(new OptionClickListener(settingsHelper, 4));
            dialogView.findViewById(R.id.settings_upload_tip).setOnClickListener(new OptionClickListener(settingsHelper, 5));
            dialogView.findViewById(R.id.settings_upload_dir_tip).setOnClickListener(new OptionClickListener(settingsHelper, 6));

            AlertDialog.Builder mainBuilder = new AlertDialog.Builder(this);
            mainBuilder.setView(dialogView);
            mainBuilder.setTitle(R.string.settings);
            // OK first gets a no-op listener and its real listener after show(). Setting the
            // button's own click listener replaces the dialog's automatic dismiss, so
            // SaveSettingsListener receives the dialog and decides when it closes.
            mainBuilder.setPositiveButton(android.R.string.ok, new NoOpClickListener());
            // Cancel goes to DialogClickHandler with code 5. Back and outside taps cannot dismiss
            // the dialog.
            mainBuilder.setNegativeButton(android.R.string.cancel, new DialogClickHandler(this, 5));
            mainBuilder.setCancelable(false);
            AlertDialog dialog = mainBuilder.create();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SaveSettingsListener(settingsHelper, soundSignalToggle, autoDnsToggle,
                    beepOkToggle, beepFailedToggle, cardClearedToggle, confirmStatusToggle, addPersonToggle,
                    emailToggle, mailToField, serverField, authorizationField, tokenField, usernameField,
                    passwordField, directoryField, uploadOffManAuto, uploadModeAndPort, incrementalToggle, gzipFlag,
                    timeouts, checksumSettings, dialog));
        }
    }

    /**
     * The menu items after the settings item, in their original order.
     */
    public final boolean onOtherItemSelected(int itemId, MenuItem menuItem) {
        // reportShare picks what is shared: 0 the status list as text; 1 the YAML report as a
        // file; 2 the file written first, then the list and the file handed to an ImportTask that
        // the writer receives. Building the report and the list holds lock, as startUpload does.
        if (itemId == R.id.menu_mail) {
            boolean[] inclFlags = settings.checkFlags;
            PersonsExporter exporter = new PersonsExporter(this, inclFlags);
            int reportShare = settings.reportShare;
            if (reportShare == 0) {
                ArrayList lines;
                synchronized (lock) {
                    lines = exporter.buildList(persons);
                }
                shareReport(null, "", lines, "");
                return true;
            }
            if (reportShare == 1) {
                File filesDir = getFilesDir();
                File reportFile = new File(filesDir, "start-status.yaml");
                // The old report file is deleted before writing, and the write runs on a new
                // thread. PersonsSaveHolder receives the file for the step after the write.
                reportFile.delete();
                ArrayList report;
                synchronized (lock) {
                    report = exporter.buildReport(event, persons, false);
                }
                if (report != null) {
                    PersonsSaveHolder onSaved = new PersonsSaveHolder(this, reportFile);
                    FontResult reportWriter = new FontResult(this, reportFile, onSaved);
                    TaskRunnable writeTask = new TaskRunnable(reportWriter, 4, report);
                    new Thread(writeTask).start();
                    return true;
                }
                // A null report means there is nothing to share. The message closes by itself
                // after three seconds.
                showMessage(3, R.drawable.ic_info, R.string.start_status, getString(R.string.report_nothing), false);
                return true;
            }
            if (reportShare == 2) {
                File filesDir = getFilesDir();
                File reportFile = new File(filesDir, "start-status.yaml");
                reportFile.delete();
                ArrayList report;
                ArrayList lines;
                synchronized (lock) {
                    report = exporter.buildReport(event, persons, false);
                    lines = exporter.buildList(persons);
                }
                if (report != null) {
                    // The task carries this activity, the report file and the text list, and the
                    // writer receives it for the step after the write.
                    ImportTask task = new ImportTask();
                    task.context = this;
                    task.localFile = reportFile;
                    task.persons = lines;
                    FontResult reportWriter = new FontResult(this, reportFile, task);
                    TaskRunnable writeTask = new TaskRunnable(reportWriter, 4, report);
                    new Thread(writeTask).start();
                    return true;
                }
                // With no report, the list is still shared as text, framed by the empty-report
                // header and the list footer.
                shareReport(null, getString(R.string.yaml_report_empty), lines, getString(R.string.tick_status_list));
                return true;
            }
            // Any other reportShare value does nothing but still consumes the item.
            return true;
        }
        if (itemId == R.id.menu_upload) {
            progressBar.setVisibility(View.VISIBLE);
            startUpload();
            return true;
        }
        // Asks for confirmation before clearing. The clearing itself is DialogClickHandler code 1.
        if (itemId == R.id.menu_clear_list) {
            clearSearch();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.clear_list);
            builder.setMessage(R.string.clear_list_message);
            builder.setIcon(R.drawable.ic_clear_list);
            builder.setPositiveButton(android.R.string.ok, new DialogClickHandler(this, 1));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
            return true;
        }
        // An empty list gets a short notice. Otherwise each event field is shown, and the rows for
        // empty fields are hidden.
        if (itemId == R.id.menu_list_info) {
            if (persons.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.import_info);
                builder.setMessage(R.string.start_list_empty);
                builder.setIcon(R.drawable.ic_info);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                return true;
            }
            View listInfoView = getLayoutInflater().inflate(R.layout.dialog_list_info, null);
            if (!TextUtils.isEmpty(event.name)) {
                ((TextView) listInfoView.findViewById(R.id.list_info_name)).setText(event.name);
            } else {
                listInfoView.findViewById(R.id.list_info_name_row).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(event.date)) {
                ((TextView) listInfoView.findViewById(R.id.list_info_date)).setText(event.date);
            } else {
                listInfoView.findViewById(R.id.list_info_date_row).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(event.organiser)) {
                ((TextView) listInfoView.findViewById(R.id.list_info_organiser)).setText(event.organiser);
            } else {
                listInfoView.findViewById(R.id.list_info_organiser_row).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(event.importedFilename)) {
                ((TextView) listInfoView.findViewById(R.id.list_info_imported_file)).setText(event.importedFilename);
            } else {
                listInfoView.findViewById(R.id.list_info_imported_file_row).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(event.importedDateTime)) {
                ((TextView) listInfoView.findViewById(R.id.list_info_import_time)).setText(event.importedDateTime);
            } else {
                listInfoView.findViewById(R.id.list_info_import_time_row).setVisibility(View.GONE);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(listInfoView);
            builder.setTitle(R.string.import_info);
            builder.setIcon(R.drawable.ic_info);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
            return true;
        }
        if (itemId == R.id.menu_release_notes) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View releaseNotesView = getLayoutInflater().inflate(R.layout.dialog_release_notes, null);
            builder.setView(releaseNotesView);
            builder.setTitle(R.string.release_notes);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
            return true;
        }
        // The two links in the first-steps dialog lead on through MainMenuClickListener codes 6
        // and 7.
        if (itemId == R.id.menu_first_steps) {
            View firstStepsView = getLayoutInflater().inflate(R.layout.dialog_first_steps, null);
            firstStepsView.findViewById(R.id.first_steps_link_tick_off_window).setOnClickListener(new MainMenuClickListener(this, 6));
            firstStepsView.findViewById(R.id.first_steps_link_to_glossary).setOnClickListener(new MainMenuClickListener(this, 7));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(firstStepsView);
            builder.setTitle(R.string.first_steps_title);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
            return true;
        }
        if (itemId == R.id.menu_glossary) {
            View keyTermsView = getLayoutInflater().inflate(R.layout.dialog_key_terms, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(keyTermsView);
            builder.setTitle(R.string.glossary);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
            return true;
        }
        if (itemId == R.id.menu_general_info) {
            showInfoDialog();
            return true;
        }
        // Opens the help page with a VIEW intent, handled by whatever app the system picks.
        if (itemId == R.id.menu_help) {
            Uri uri = Uri.parse("https://startlist.example/checklist/help_en.html");
            startActivity(new Intent("android.intent.action.VIEW", uri));
            return true;
        }
        if (itemId == R.id.menu_about) {
            View aboutView = getLayoutInflater().inflate(R.layout.about_dialog, null);
            String versionText = getString(R.string.app_name) + " 4.3.0";
            ((TextView) aboutView.findViewById(R.id.about_version)).setText(versionText);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(aboutView);
            String title = getString(R.string.about_title);
            builder.setTitle(title);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
            return true;
        }
        // Unhandled ids fall through to the superclass.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        // Stops everything tied to the foreground: the clock tick, the scheduled upload, the
        // reader session, the detach receiver and the sounds. Then all settings go to shared
        // preferences, the event is saved, and the persons are saved if they changed.
        super.onPause();

        this.handler.removeCallbacks(this.clockTick);
        ChoiceCallback choiceCallback = this.scheduledUpload;
        if (choiceCallback != null) {
            ((Handler) choiceCallback.payload).removeCallbacks((DispatchRunnable) choiceCallback.runnable);
        }
        CardReaderSession session = this.cardReaderSession;
        if (session != null) {
            session.close();
        }
        // The detach receiver and the sounds are made again by onResume.
        if (this.detachReceiver != null) {
            this.unregisterReceiver(this.detachReceiver);
            this.detachReceiver = null;
        }
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }
        String encrypted = null;
        this.cardReaderSession = null;
        ServerSettings serverSettings = this.settings;
        Context context = serverSettings.context;
        String preferencesName = context.getPackageName() + "_preferences";
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        // The welcome opt-out value is written only when the welcome is off. onResume compares the
        // stored value with doNotShowAgainValue.
        if (!serverSettings.showWelcome) {
            editor.putInt("DO_NOT_SHOW_AGAIN", serverSettings.doNotShowAgainValue);
        }
        editor.putInt("LAST_EDITED_POSITION", serverSettings.lastEditedPosition);
        editor.putInt("IN_APP_UPDATE_POSTPONED_UNTIL_YEAR", serverSettings.postponedUntilYear);
        editor.putInt("IN_APP_UPDATE_POSTPONED_UNTIL_MONTH", serverSettings.postponedUntilMonth);
        editor.putInt("IN_APP_UPDATE_POSTPONED_UNTIL_DAY", serverSettings.postponedUntilDay);
        editor.putInt("TICK_OFF_TIME_WINDOW_LENGTH_SEC", serverSettings.tickOffWindowSec);
        editor.putBoolean("SOUND_SIGNAL", serverSettings.soundSignal);
        editor.putBoolean("AUTO_DNS", serverSettings.autoDns);
        // Exactly six check flags are stored, so FLAG_KEYS and checkFlags must each have at least
        // six entries.
        int i = 0;
        do {
            editor.putBoolean(ServerSettings.FLAG_KEYS[i], serverSettings.checkFlags[i]);
            i++;
        } while (i < 6);
        editor.putInt("REPORT_SHARE", serverSettings.reportShare);
        editor.putInt("EMAIL_OFF_MAN", serverSettings.emailOffMan);
        editor.putString("MAIL_TO", serverSettings.mailTo);
        editor.putInt("TIME_ADJUSTMENT_SEC", serverSettings.timeAdjustmentSec);
        editor.putBoolean("BEEP_ON_AUTO_TICK_OFF_OK", serverSettings.beepOnAutoTickOffOk);
        editor.putBoolean("BEEP_ON_FAILED_AUTO_TICK_OFF", serverSettings.beepOnFailedAutoTickOff);
        editor.putBoolean("CHECK_CARD_CLEARED", serverSettings.checkCardCleared);
        editor.putInt("UPLOAD_OFF_MAN_AUTO", serverSettings.uploadOffManAuto);
        editor.putBoolean("INCREMENTAL_YAML_REPORT", serverSettings.incrementalYamlReport);
        editor.putInt("UPLOAD_INTERVAL_MS", serverSettings.uploadIntervalMs);
        editor.putInt("UPLOAD_POST_CONNECT_TIMEOUT_SEC", serverSettings.uploadPostConnectTimeoutSec);
        editor.putInt("UPLOAD_POST_READ_TIMEOUT_SEC", serverSettings.uploadPostReadTimeoutSec);
        editor.putInt("UPLOAD_POST_WRITE_TIMEOUT_SEC", serverSettings.uploadPostWriteTimeoutSec);
        editor.putInt("UPLOAD_POST_CALL_TIMEOUT_SEC", serverSettings.uploadPostCallTimeoutSec);
        editor.putString("UPLOAD_SERVER", serverSettings.uploadServer);
        editor.putString("AUTHORIZATION", serverSettings.authorization);
        editor.putString("TOKEN", serverSettings.token);
        editor.putInt("UPLOAD_MODE", serverSettings.uploadMode);
        editor.putInt("UPLOAD_PORT", serverSettings.uploadPort);
        editor.putString("UPLOAD_USERNAME", serverSettings.uploadUsername);
        // A non-empty password is stored encrypted with AES/CBC under the key from
        // TimeFormatter.secretKey(), using a new random 16-byte IV saved as Base64 under SEED. The
        // in-memory uploadPassword is replaced by the cipher text and holds it until onResume
        // decrypts it. If encryption fails, the password becomes empty. An empty password writes
        // no SEED.
        if (!serverSettings.uploadPassword.isEmpty()) {
            byte[] ivBytes = new byte[16];
            new SecureRandom().nextBytes(ivBytes);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            String uploadPassword = serverSettings.uploadPassword;
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, TimeFormatter.secretKey(), ivParameterSpec);
                encrypted = Base64.encodeToString(cipher.doFinal(uploadPassword.getBytes()), Base64.NO_WRAP);
            } catch (GeneralSecurityException unused) {
            }
            serverSettings.uploadPassword = encrypted;
            if (encrypted == null) {
                serverSettings.uploadPassword = "";
            }
            editor.putString("SEED", Base64.encodeToString(ivParameterSpec.getIV(), Base64.NO_WRAP));
        }
        editor.putString("UPLOAD_PASSWORD", serverSettings.uploadPassword);
        editor.putString("UPLOAD_DIRECTORY_FILE", serverSettings.uploadDirectoryFile);
        editor.putBoolean("DISABLE_DO_NOT_DISTURB_DETECTION", serverSettings.disableDoNotDisturbDetection);
        editor.putBoolean("ADD_PERSON_MANUALLY", serverSettings.addPersonManually);
        editor.putBoolean("NEW_PERSON_WITH_START_TIME", serverSettings.newPersonWithStartTime);
        editor.putBoolean("CONFIRM_STATUS_CHANGE", serverSettings.confirmStatusChange);
        editor.putInt("CHECKSUM_ALGORITHM", serverSettings.checksumAlgorithm);
        editor.putInt("CHECKSUM_ENCODING", serverSettings.checksumEncoding);
        editor.putBoolean("UPLOAD_GZIP_COMPRESSION", serverSettings.gzipCompression);
        editor.putInt("SEARCH_METHOD_NAME", serverSettings.searchMethodName);
        editor.putBoolean("SEARCH_NAME", serverSettings.searchName);
        editor.putInt("SEARCH_METHOD_ORGANIZATION", serverSettings.searchMethodOrganization);
        editor.putBoolean("SEARCH_ORGANIZATION", serverSettings.searchOrganization);
        editor.putInt("SEARCH_METHOD_CLASS", serverSettings.searchMethodClass);
        editor.putBoolean("SEARCH_CLASS", serverSettings.searchClass);
        editor.putInt("SEARCH_METHOD_BIB_NUMBER", serverSettings.searchMethodBibNumber);
        editor.putBoolean("SEARCH_BIB_NUMBER", serverSettings.searchBibNumber);
        editor.putInt("SEARCH_METHOD_CARD", serverSettings.searchMethodCard);
        editor.putBoolean("SEARCH_CARD", serverSettings.searchCard);
        editor.putInt("SEARCH_METHOD_START_NAME", serverSettings.searchMethodStartName);
        editor.putBoolean("SEARCH_START_NAME", serverSettings.searchStartName);
        editor.putInt("SEARCH_METHOD_COMMENT", serverSettings.searchMethodComment);
        editor.putBoolean("SEARCH_COMMENT", serverSettings.searchComment);
        editor.putBoolean("SEARCH_DNS", serverSettings.dnsSearchEnabledSetting);
        editor.apply();
        // The search is cleared before saving.
        this.clearSearch();
        this.deleteFile("event.dat");
        FileStore.save(this, this.event, "event.dat");
        // event.dat is rewritten on the main thread each time. persons.dat is deleted and its save
        // is queued on fileExecutor only when dataChanged is set, so the save runs before any load
        // that onResume queues later.
        if (this.dataChanged) {
            this.deleteFile("persons.dat");
            ImportTask saveTask = new ImportTask(this, persons, new ImportResultHandler(this, 5));
            fileExecutor.execute(new DispatchRunnable(7, saveTask));
        }
    }

    @Override
    public final void onResume() {
        // Reloads every setting from shared preferences with its default, starts the sounds, the
        // USB reader and the file loads, and checks for app updates.
        super.onResume();
        ServerSettings serverSettings = this.settings;
        Context context = serverSettings.context;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // showWelcome is true unless the stored opt-out equals doNotShowAgainValue. With nothing
        // stored the read gives 0, so the welcome shows unless that value is 0.
        serverSettings.showWelcome = sharedPreferences.getInt("DO_NOT_SHOW_AGAIN", 0) != serverSettings.doNotShowAgainValue;
        serverSettings.lastEditedPosition = sharedPreferences.getInt("LAST_EDITED_POSITION", 0);
        serverSettings.postponedUntilYear = sharedPreferences.getInt("IN_APP_UPDATE_POSTPONED_UNTIL_YEAR", 2024);
        serverSettings.postponedUntilMonth = sharedPreferences.getInt("IN_APP_UPDATE_POSTPONED_UNTIL_MONTH", 1);
        serverSettings.postponedUntilDay = sharedPreferences.getInt("IN_APP_UPDATE_POSTPONED_UNTIL_DAY", 1);
        serverSettings.tickOffWindowSec = sharedPreferences.getInt("TICK_OFF_TIME_WINDOW_LENGTH_SEC", 60);
        serverSettings.soundSignal = sharedPreferences.getBoolean("SOUND_SIGNAL", false);
        serverSettings.autoDns = sharedPreferences.getBoolean("AUTO_DNS", false);
        int i = 0;
        do {
            // FLAG_DEFAULTS supplies the default for each of the six check flags.
            boolean checked = sharedPreferences.getBoolean(ServerSettings.FLAG_KEYS[i], ServerSettings.FLAG_DEFAULTS[i]);
            serverSettings.checkFlags[i] = checked;
            i++;
        } while (i < 6);
        serverSettings.reportShare = sharedPreferences.getInt("REPORT_SHARE", 0);
        serverSettings.emailOffMan = sharedPreferences.getInt("EMAIL_OFF_MAN", 0);
        serverSettings.mailTo = sharedPreferences.getString("MAIL_TO", "");
        serverSettings.timeAdjustmentSec = sharedPreferences.getInt("TIME_ADJUSTMENT_SEC", 180);
        serverSettings.beepOnAutoTickOffOk = sharedPreferences.getBoolean("BEEP_ON_AUTO_TICK_OFF_OK", false);
        serverSettings.beepOnFailedAutoTickOff = sharedPreferences.getBoolean("BEEP_ON_FAILED_AUTO_TICK_OFF", false);
        serverSettings.checkCardCleared = sharedPreferences.getBoolean("CHECK_CARD_CLEARED", false);
        serverSettings.uploadOffManAuto = sharedPreferences.getInt("UPLOAD_OFF_MAN_AUTO", 0);
        serverSettings.uploadMode = sharedPreferences.getInt("UPLOAD_MODE", 0);
        serverSettings.incrementalYamlReport = sharedPreferences.getBoolean("INCREMENTAL_YAML_REPORT", false);
        serverSettings.uploadIntervalMs = sharedPreferences.getInt("UPLOAD_INTERVAL_MS", 300000);
        serverSettings.uploadPostConnectTimeoutSec = sharedPreferences.getInt("UPLOAD_POST_CONNECT_TIMEOUT_SEC", 10);
        serverSettings.uploadPostReadTimeoutSec = sharedPreferences.getInt("UPLOAD_POST_READ_TIMEOUT_SEC", 10);
        serverSettings.uploadPostWriteTimeoutSec = sharedPreferences.getInt("UPLOAD_POST_WRITE_TIMEOUT_SEC", 10);
        serverSettings.uploadPostCallTimeoutSec = sharedPreferences.getInt("UPLOAD_POST_CALL_TIMEOUT_SEC", 0);
        serverSettings.uploadPort = sharedPreferences.getInt("UPLOAD_PORT", 21);
        serverSettings.uploadServer = sharedPreferences.getString("UPLOAD_SERVER", "");
        serverSettings.authorization = sharedPreferences.getString("AUTHORIZATION", "");
        serverSettings.token = sharedPreferences.getString("TOKEN", "");
        serverSettings.uploadUsername = sharedPreferences.getString("UPLOAD_USERNAME", "");
        String storedPassword = sharedPreferences.getString("UPLOAD_PASSWORD", "");
        serverSettings.uploadPassword = storedPassword;
        // Decrypts the stored password with the IV saved under SEED. Any GeneralSecurityException
        // leaves the password empty.
        if (!storedPassword.isEmpty()) {
            String seed = sharedPreferences.getString("SEED", "");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(Base64.decode(seed, Base64.DEFAULT));
            String uploadPassword = serverSettings.uploadPassword;
            String decrypted = null;
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, TimeFormatter.secretKey(), ivParameterSpec);
                byte[] plainBytes = cipher.doFinal(Base64.decode(uploadPassword, Base64.DEFAULT));
                decrypted = new String(plainBytes, StandardCharsets.UTF_8);
            } catch (GeneralSecurityException unused) {
            }
            serverSettings.uploadPassword = decrypted;
            if (decrypted == null) {
                serverSettings.uploadPassword = "";
            }
        }
        serverSettings.uploadDirectoryFile = sharedPreferences.getString("UPLOAD_DIRECTORY_FILE", "start-status.yaml");
        serverSettings.disableDoNotDisturbDetection = sharedPreferences.getBoolean("DISABLE_DO_NOT_DISTURB_DETECTION", false);
        serverSettings.addPersonManually = sharedPreferences.getBoolean("ADD_PERSON_MANUALLY", false);
        serverSettings.newPersonWithStartTime = sharedPreferences.getBoolean("NEW_PERSON_WITH_START_TIME", true);
        serverSettings.confirmStatusChange = sharedPreferences.getBoolean("CONFIRM_STATUS_CHANGE", true);
        serverSettings.checksumAlgorithm = sharedPreferences.getInt("CHECKSUM_ALGORITHM", 0);
        serverSettings.checksumEncoding = sharedPreferences.getInt("CHECKSUM_ENCODING", 0);
        serverSettings.gzipCompression = sharedPreferences.getBoolean("UPLOAD_GZIP_COMPRESSION", false);
        serverSettings.searchMethodName = sharedPreferences.getInt("SEARCH_METHOD_NAME", 2);
        serverSettings.searchName = sharedPreferences.getBoolean("SEARCH_NAME", true);
        serverSettings.searchMethodOrganization = sharedPreferences.getInt("SEARCH_METHOD_ORGANIZATION", 2);
        serverSettings.searchOrganization = sharedPreferences.getBoolean("SEARCH_ORGANIZATION", false);
        serverSettings.searchMethodClass = sharedPreferences.getInt("SEARCH_METHOD_CLASS", 1);
        serverSettings.searchClass = sharedPreferences.getBoolean("SEARCH_CLASS", false);
        serverSettings.searchMethodBibNumber = sharedPreferences.getInt("SEARCH_METHOD_BIB_NUMBER", 1);
        serverSettings.searchBibNumber = sharedPreferences.getBoolean("SEARCH_BIB_NUMBER", true);
        serverSettings.searchMethodCard = sharedPreferences.getInt("SEARCH_METHOD_CARD", 1);
        serverSettings.searchCard = sharedPreferences.getBoolean("SEARCH_CARD", true);
        serverSettings.searchMethodStartName = sharedPreferences.getInt("SEARCH_METHOD_START_NAME", 1);
        serverSettings.searchStartName = sharedPreferences.getBoolean("SEARCH_START_NAME", false);
        serverSettings.searchMethodComment = sharedPreferences.getInt("SEARCH_METHOD_COMMENT", 2);
        serverSettings.searchComment = sharedPreferences.getBoolean("SEARCH_COMMENT", false);
        serverSettings.dnsSearchEnabledSetting = sharedPreferences.getBoolean("SEARCH_DNS", false);
        // The welcome dialog's don't-show-again button goes to DialogClickHandler code 4.
        if (this.settings.showWelcome) {
            View introView = this.getLayoutInflater().inflate(R.layout.dialog_app_intro, null);
            ((TextView) introView.findViewById(R.id.app_intro_text)).setText(R.string.new_user_message);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(introView);
            builder.setTitle(R.string.new_user_heading);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setNeutralButton(R.string.dont_show_again, new DialogClickHandler(this, 4));
            builder.create().show();
        }

        ServerSettings soundSettings = this.settings;
        // Sounds are loaded only when at least one sound setting is on. Otherwise soundPool stays
        // null and playSound does nothing. checkAudioSettings then warns about a muted media
        // volume or Do Not Disturb.
        if (soundSettings.soundSignal || soundSettings.beepOnAutoTickOffOk || soundSettings.beepOnFailedAutoTickOff) {
            this.soundSignalId = (this.soundPool = new SoundPool.Builder().build()).load(this, R.raw.start_signal, 1);

            this.beepOkId = this.soundPool.load(this, R.raw.beep_ok, 1);

            this.beepFailId = this.soundPool.load(this, R.raw.beep_fail, 1);
            checkAudioSettings();
        }
        // Only the first resume after onCreate reads the launching intent, so later resumes do not
        // pick up the same attach intent again.
        if (this.pendingUsbIntent) {
            Intent usbIntent = this.getIntent();

            String action = usbIntent.getAction();
            if (action != null && action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
                this.viewModel.device = (UsbDevice) usbIntent.getParcelableExtra("device");
            }
        }

        UsbDevice usbDevice = this.viewModel.device;
        // With a known device, a reader session starts on a new thread with ready taken from
        // checkCardCleared, and a receiver listens for the device detaching. onPause closes the
        // session and unregisters the receiver.
        if (usbDevice != null) {
            CardReaderSession session = new CardReaderSession(this, usbDevice, usbListener);
            cardReaderSession = session;
            session.ready = settings.checkCardCleared;
            new Thread(new DispatchRunnable(2, session)).start();
            IntentFilter detachFilter = new IntentFilter();

            detachFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            this.registerReceiver(this.detachReceiver = new UsbDetachReceiver(0, this), detachFilter);
        }

        this.pendingUsbIntent = false;
        // event.dat loads on the main thread. The persons load runs on fileExecutor, queued behind
        // any save from onPause.
        this.event = (Event) FileStore.load(this, "event.dat");
        PersonsSaveHolder loader = new PersonsSaveHolder(this, 2, new ImportResultHandler(this, 1));
        fileExecutor.execute(new DispatchRunnable(4, loader));

        // The update-info result goes to ImportResultHandler code 0 on every resume. A second
        // query, handled by BackgroundWork, runs only when the postponed-until date is today or
        // earlier.
        Task<AppUpdateInfo> updateInfoTask = AppUpdateManagerFactory.create(this).getAppUpdateInfo();
        ImportResultHandler updateInfoListener = new ImportResultHandler(this, 0);
        Executor mainThreadExecutor = TaskExecutors.MAIN_THREAD;
        updateInfoTask.addOnSuccessListener(mainThreadExecutor, updateInfoListener);
        if (!LocalDate.of(settings.postponedUntilYear, settings.postponedUntilMonth, settings.postponedUntilDay)
                .isAfter(LocalDate.now())) {
            AppUpdateManager updateManager = AppUpdateManagerFactory.create(this);
            Task<AppUpdateInfo> updateTask = updateManager.getAppUpdateInfo();
            BackgroundWork background = new BackgroundWork(this, 1, updateManager);
            updateTask.addOnSuccessListener(mainThreadExecutor, background);
        }
    }

    /**
     * A timeout of 0 gives an OK button and no automatic close. A positive timeout gives no OK
     * button and closes after that many seconds. showCancel adds the log button handled by
     * logButtonListener.
     */
    public final void showMessage(int timeout, int iconRes, int titleRes, String message, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(iconRes);
        builder.setTitle(titleRes);
        builder.setMessage(message);
        if (timeout == 0) {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        if (showCancel) {
            builder.setNeutralButton(R.string.log, this.logButtonListener);
        }
        showDialogWithTimeout(builder.create(), timeout);
    }

    /**
     * Shown by toggleMenuLock when locking. Its button goes to DialogClickHandler code 3, and the
     * dialog closes by itself after timeout seconds.
     */
    public final void showTimedInfo(int timeout, int titleRes, int messageRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_block);
        builder.setTitle(titleRes);
        builder.setMessage(messageRes);
        builder.setPositiveButton(R.string.block_end_button, new DialogClickHandler(this, 3));
        showDialogWithTimeout(builder.create(), timeout);
    }

    /**
     * Like setPersonStatus, but a row that is not fully visible is scrolled to three rows below
     * the top, and only then is lastEditedPosition recorded. The completely-visible lookups return
     * -1 when no row is fully visible, which also leads to a scroll.
     */
    public final void setStatusAndScrollTo(int index, int newStatus, Person person) {
        person.applyChange(2, null, newStatus);
        person.finished = true;
        int firstIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastIndex = layoutManager.findLastCompletelyVisibleItemPosition();
        if (index < firstIndex || index > lastIndex) {
            settings.lastEditedPosition = index;

            int scrollTarget = Math.max(index - 3, 0);
            LinearSmoothScroller smoothScroller = new UnsetIndexView(this);
            smoothScroller.setTargetPosition(scrollTarget);
            layoutManager.startSmoothScroll(smoothScroller);
        }

        notifyPersonChanged(person, index);
    }

    /**
     * A muted media stream is reported first and ends the check. Otherwise, unless detection is
     * disabled, any Do Not Disturb filter other than INTERRUPTION_FILTER_ALL brings a warning with
     * a don't-show-again button (DialogClickHandler code 0). getCurrentInterruptionFilter exists
     * from API 23.
     */
    public final void checkAudioSettings() {
        if (((AudioManager) getSystemService("audio")).getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            showAlert(getString(R.string.sound_warning), getString(R.string.sound_warning_volume), R.drawable.ic_warning);
            return;
        }
        if (!settings.disableDoNotDisturbDetection && Build.VERSION.SDK_INT >= 23
                && ((NotificationManager) getSystemService("notification")).getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.sound_warning);
            builder.setMessage(R.string.sound_warning_dnd);
            builder.setIcon(R.drawable.ic_warning);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setNeutralButton(R.string.dont_show_again, new DialogClickHandler(this, 0));
            builder.create().show();
        }
    }

    /**
     * Does nothing before searchField is set. Otherwise it empties the search field, hides the
     * keyboard from the focused view and clears focus.
     */
    public final void clearSearch() {
        if (searchField != null) {
            searchField.setText("");
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) getSystemService("input_method"))
                        .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                currentFocus.clearFocus();
            }
        }
    }

    /**
     * Flips the menu lock. optionsMenu must already exist.
     */
    public final void toggleMenuLock() {
        // Flips menuLocked and uses the new value, so the back callback is enabled exactly while
        // the menu is locked.
        boolean enabled = this.menuLocked ^= true;
        backCallback.setEnabled(enabled);
        boolean itemsEnabled = !menuLocked;
        ColorStateList tint;
        if (!menuLocked) {
            tint = enabledTint;
        } else {
            tint = disabledTint;
        }
        for (int id : this.lockableMenuIds) {
            MenuItem item = optionsMenu.findItem(id);
            item.setEnabled(itemsEnabled);
            // Tints are applied only on API 26 and above, and when unlocking only if enabledTint
            // was captured.
            if (tint != null && Build.VERSION.SDK_INT >= 26) {
                MenuItemCompat.setIconTintList(item, tint);
            }
        }
        optionsMenu.findItem(R.id.menu_block).setIcon(this.menuLocked ? R.drawable.ic_block : R.drawable.ic_block_off);
        // Locking shows a five-second notice with an end button. Unlocking shows a three-second
        // message with empty text.
        if (this.menuLocked) {
            showTimedInfo(5, R.string.block_active_title, R.string.block_message);
            return;
        }
        this.showMessage(3, R.drawable.ic_block_off, R.string.block_ended_title, "", false);
    }

    /**
     * The tables are indexed by target status. onRowClick passes 0, 2 or 3; the entries at 1 hold -1.
     * The negative button appears only where STATUS_SHOWS_NEGATIVE is true, which excludes 0.
     */
    public final void showStatusConfirm(int status, int index, Person person) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(STATUS_TITLES[status]);
        builder.setMessage(R.string.change_status_message);
        int iconRes = STATUS_ICONS[status];
        builder.setIcon(iconRes);
        // PersonSlotListener receives the person, the index and the chosen status, and the neutral
        // reset button goes to StatusResetListener.
        builder.setPositiveButton(android.R.string.ok, new PersonSlotListener(this, person, index, status));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(false);
        if (STATUS_SHOWS_NEGATIVE[status]) {
            builder.setNeutralButton(R.string.reset, new StatusResetListener(this, person, index));
        }
        builder.show();
    }
}
