/*
 * Tests MainActivity's start-list rules under Robolectric, driving its methods by hand rather than
 * through the screen. Each test builds its activity with loaded(), which saves the persons and a
 * clock adjustment, starts the activity and stops its repeating clock tick. After that, only the
 * test's own calls to refreshTimeSlot, validateStartTime and rebuildIndexes change the activity's
 * state. The tests then read that state directly: each person's lastPosition and status,
 * openWindowIndexes, pendingIndexes, cardIndex and firstIndexByTime. The static helpers
 * updateRowStyles, normalizeNumber and millisUntilNextSecond are checked on their own inputs.
 */
package se.tg3.startlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static se.tg3.startlist.MainScreenTest.adjustmentFor;
import static se.tg3.startlist.MainScreenTest.person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import se.tg3.importer.Event;
import se.tg3.importer.Person;

/**
 * The rules the main screen rests on: tick-off windows across midnight, the replay in
 * rebuildIndexes, row styles, card numbers and the clock delay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainTickOffRulesTest {

    /** A started activity holding the list, with its clock tick stopped. */
    private static MainActivity loaded(Person... persons) throws Exception {
        // The list is written before the activity is built, so the activity finds these persons
        // when it loads them. With no arguments an empty list is saved, which is all the
        // millisUntilNextSecond test needs.
        MainScreenTest.saveList(new ArrayList<>(Arrays.asList(persons)), new Event());
        // Noon on the adjusted clock, so the replay at load opens no window of the tests' lists.
        MainScreenTest.prefs().edit().putInt("TIME_ADJUSTMENT_SEC", adjustmentFor(43200)).commit();
        MainActivity a = MainScreenTest.start(Robolectric.buildActivity(MainActivity.class));
        // Without this, the real clock could open or close windows between the test's own calls,
        // and the assertions would depend on when the test happens to run.
        a.handler.removeCallbacks(a.clockTick);
        return a;
    }

    private static Person at(MainActivity a, int index) {
        return (Person) a.persons.get(index);
    }

    @Test
    public void windowOpensBeforeAndClosesAfterMidnight() throws Exception {
        // Late starts at 86370 (23:59:30) and Early at 10 (00:00:10), so both 60-second windows
        // straddle midnight.
        MainActivity a = loaded(person("Late", 86370, "1"), person("Early", 10, "2"));
        a.settings.tickOffWindowSec = 60;
        // The true flag marks a live call: a window closed by a live call turns an unticked person
        // into DNS, while the replay below with false does not.
        a.refreshTimeSlot("23:59:30", 86370, true);
        // lastPosition is 2 while the row's window is open and 0 after it has closed (see below).
        assertEquals(2, at(a, 0).lastPosition);
        assertTrue(a.openWindowIndexes.contains(0));
        // The close is filed under 30 because 86370 + 60 = 86430, which wraps to 86430 − 86400 =
        // 30 seconds past midnight.
        assertNotNull(a.pendingIndexes.get(30));
        // 00:00:10 opens the second window; the first stays open.
        a.refreshTimeSlot("00:00:10", 10, true);
        assertTrue(a.openWindowIndexes.containsAll(Arrays.asList(0, 1)));
        // 00:00:30 closes the first window: unticked becomes DNS.
        a.refreshTimeSlot("00:00:30", 30, true);
        assertEquals(0, at(a, 0).lastPosition);
        assertEquals(2, at(a, 0).getStatus());
        assertFalse(a.openWindowIndexes.contains(0));
        // A replay (false) closes the second window without a status change.
        a.refreshTimeSlot("00:01:10", 70, false);
        assertEquals(0, at(a, 1).getStatus());
        assertTrue(a.openWindowIndexes.isEmpty());
        // Both closes have removed their pendingIndexes entries, so each entry lasts only until
        // its window closes.
        assertTrue(a.pendingIndexes.isEmpty());
    }

    @Test
    public void readCardJudgedAgainstTwelveHoursAcrossMidnight() throws Exception {
        // With the adjusted clock at 20, Passed (86390) started 30 s ago across midnight and Ahead
        // (300) is 280 s away. TooOld (43210) lies 43210 s back, 10 s over twelve hours, so it
        // counts as ahead too. Open (600) is ahead but has its window forced open below.
        MainActivity a = loaded(person("Passed", 86390, "1"), person("Ahead", 300, "2"),
                person("TooOld", 43210, "3"), person("Open", 600, "4"));
        // The adjusted clock reads 00:00:20.
        a.settings.timeAdjustmentSec = adjustmentFor(20);
        // Indexes are looked up by card because validateStartTime takes both the person and its
        // position in persons.
        int passed = a.persons.indexOf(findByCard(a, "1"));
        int ahead = a.persons.indexOf(findByCard(a, "2"));
        int tooOld = a.persons.indexOf(findByCard(a, "3"));
        int open = a.persons.indexOf(findByCard(a, "4"));
        // Adding Open's index by hand opens its window without a refreshTimeSlot call.
        a.openWindowIndexes.add(open);
        a.validateStartTime("1", at(a, passed), passed, true);
        a.validateStartTime("2", at(a, ahead), ahead, true);
        a.validateStartTime("3", at(a, tooOld), tooOld, true);
        a.validateStartTime("4", at(a, open), open, true);
        // Only the start within the last twelve hours gets 3; the open window gives 1 even though
        // the start is 580 s ahead; both ahead cases keep 0.
        assertEquals(3, at(a, passed).getStatus());
        assertEquals(0, at(a, ahead).getStatus());
        assertEquals(0, at(a, tooOld).getStatus());
        assertEquals(1, at(a, open).getStatus());
    }

    /**
     * Linear scan on controlCard; returns null when no person has the card, which makes the
     * indexOf calls above return −1.
     */
    private static Person findByCard(MainActivity a, String card) {
        for (Object o : a.persons) {
            if (((Person) o).controlCard.equals(card)) {
                return (Person) o;
            }
        }
        return null;
    }

    @Test
    public void rebuildIndexesReplaysOnlyTheOpenWindows() throws Exception {
        // With a 60 s window at noon, Closed's window ended at now − 30, Open's lasts until now +
        // 30, and Later's has not begun.
        int now = 43200;
        MainActivity a = loaded(person("Closed", now - 90, "10"), person("Open", now - 30, "20"),
                person("Later", now + 600, "30"));
        a.settings.timeAdjustmentSec = adjustmentFor(now);
        a.settings.tickOffWindowSec = 60;
        // Giving Later card 99 checks that cardIndex is rebuilt from the current cards and not
        // from the saved ones.
        at(a, 2).applyChange(3, "99", 0);
        // A stale open-window index from before the list changed.
        a.openWindowIndexes.add(2);
        // The replay closes Closed's window again but leaves its status at 0. It drops the stale
        // index 2 and leaves exactly one window open and one close pending.
        a.rebuildIndexes();
        assertEquals(0, at(a, 0).lastPosition);
        assertEquals(2, at(a, 1).lastPosition);
        assertEquals(0, at(a, 0).getStatus());
        assertEquals(Arrays.asList(1), new ArrayList<>(a.openWindowIndexes));
        assertEquals(1, a.pendingIndexes.size());
        assertEquals(Integer.valueOf(0), a.firstIndexByTime.get(at(a, 0).startTime));
        assertEquals(Integer.valueOf(2), a.cardIndex.get("99"));
        assertNull(a.cardIndex.get("30"));
        // firstStartSec and lastStartSec span from the earliest to the latest start time, whether
        // or not a window is open.
        assertEquals(now - 90, a.firstStartSec);
        assertEquals(now + 600, a.lastStartSec);
    }

    @Test
    public void rowStyles() {
        // Two rows share 36000 and the third starts at 36060. Only the row where the start time
        // changes gets ticked set, and no row's tickCount is raised.
        ArrayList<Person> list = new ArrayList<>(Arrays.asList(person("A", 36000, "1"), person("B", 36000, "2"),
                person("C", 36060, "3")));
        MainActivity.updateRowStyles(list);
        assertFalse(list.get(0).ticked);
        assertFalse(list.get(1).ticked);
        assertTrue(list.get(2).ticked);
        assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(list.get(0).tickCount, list.get(1).tickCount,
                list.get(2).tickCount));
    }

    @Test
    public void normalizeNumber() {
        // Leading zeros and a plus sign are dropped. All zeros, empty input, a non-digit or an
        // eleven-digit value give the empty string; 99999999999 is above Integer.MAX_VALUE
        // (2147483647).
        assertEquals("7", MainActivity.normalizeNumber("007"));
        assertEquals("7", MainActivity.normalizeNumber("+07"));
        assertEquals("", MainActivity.normalizeNumber("000"));
        assertEquals("", MainActivity.normalizeNumber(""));
        assertEquals("", MainActivity.normalizeNumber("12a"));
        assertEquals("", MainActivity.normalizeNumber("99999999999"));
    }

    @Test
    public void millisUntilNextSecond() throws Exception {
        MainActivity a = loaded();
        int delay;
        int longer;
        Calendar c;
        do {
            // Measured within one second of the clock; measured again if the second rolled over.
            do {
                Thread.sleep(5);
                c = a.getAdjustedCalendar();
            } while (c.get(Calendar.MILLISECOND) > 800);
            // Setting lastSecond to −1 means no second has been handled yet, so the delay runs
            // only to the next second boundary and lies in (0, 1000].
            a.lastSecond = -1;
            delay = MainActivity.millisUntilNextSecond(a);
            // The next second was already handled: one second more.
            a.lastSecond = (c.get(Calendar.SECOND) + 1) % 60;
            longer = MainActivity.millisUntilNextSecond(a);
        } while (a.getAdjustedCalendar().get(Calendar.SECOND) != c.get(Calendar.SECOND));
        assertTrue(delay > 0 && delay <= 1000);
        assertTrue(longer > 1000 && longer <= 2000);
    }
}
