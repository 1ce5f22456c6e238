package se.tg3.startlist;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import app.startlist.ui.DialogClickHandler;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The in-app update check on resume, with the real Play library. There is no Play Store here, so
 * each request to it ends in Play's logged "onError(-9)" (API not available): that count shows
 * whether the second check, the offer, was made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainUpdatePostponeTest {

    private static int checksOnResume(ActivityController<MainActivity> controller, LocalDate postponedUntil) {
        controller.pause();
        if (postponedUntil != null) {
            MainScreenTest.prefs().edit().putInt("IN_APP_UPDATE_POSTPONED_UNTIL_YEAR", postponedUntil.getYear())
                    .putInt("IN_APP_UPDATE_POSTPONED_UNTIL_MONTH", postponedUntil.getMonthValue())
                    .putInt("IN_APP_UPDATE_POSTPONED_UNTIL_DAY", postponedUntil.getDayOfMonth()).commit();
        }
        ShadowLog.clear();
        controller.resume();
        int checks = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            if (item.msg.contains("onError(-9)")) {
                checks++;
            }
        }
        return checks;
    }

    @Test
    public void offerOnlyWhenNotPostponedPastToday() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity a = MainScreenTest.start(controller);
        LocalDate today = LocalDate.now();
        assertEquals(2, checksOnResume(controller, today.minusDays(1)));
        assertEquals(2, checksOnResume(controller, today));
        assertEquals(1, checksOnResume(controller, today.plusDays(1)));
        // Across a month end: the last day of the previous month, the first of the next.
        assertEquals(2, checksOnResume(controller, today.withDayOfMonth(1).minusDays(1)));
        assertEquals(1, checksOnResume(controller, today.withDayOfMonth(1).plusMonths(1)));

        // "Later" postpones by a week; it is stored on pause and holds on the next resume.
        new DialogClickHandler(a, 2).onClick(null, 0);
        assertEquals(1, checksOnResume(controller, null));
        SharedPreferences prefs = MainScreenTest.prefs();
        LocalDate stored = LocalDate.of(prefs.getInt("IN_APP_UPDATE_POSTPONED_UNTIL_YEAR", 0),
                prefs.getInt("IN_APP_UPDATE_POSTPONED_UNTIL_MONTH", 0), prefs.getInt("IN_APP_UPDATE_POSTPONED_UNTIL_DAY", 0));
        assertEquals(today.plusWeeks(1), stored);
    }
}
