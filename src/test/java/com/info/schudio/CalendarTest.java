/*
 * Drives the calendar section under Robolectric: each test starts the stubbed host, then either
 * moves the home screen to a fixed month or builds the month-grid adapter directly. The grid's
 * CalAdapter cells and the event ListView are read back to check which days are marked, how a day
 * click narrows the list and how an entry opens in a HolderActivity. The last test sets the
 * current month and year on CalendarView's companion before calling CalAdapter.checkDate, and
 * changing the month alone changes its answer.
 */
package com.info.schudio;

import static com.info.schudio.AppHost.follow;
import static com.info.schudio.AppHost.launchHome;
import static com.info.schudio.AppHost.pick;
import static com.info.schudio.AppHost.text;
import static com.info.schudio.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.info.schudio.activity.HolderActivity;
import com.info.schudio.activity.HomeActivity;
import com.info.schudio.adapters.CalenderListAdapter;
import com.info.schudio.model_classes.CalendarList;
import com.info.schudio.others.calendar.cal_adapter.CalAdapter;
import com.info.schudio.others.calendar.cal_fragment.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Runs before each test so every test starts from the stubbed host; the returned server is not
     * needed in this class.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /** The grid cell of a day of the shown month. */
    private static TextView day(View calendar, int date) {
        GridView grid = calendar.findViewById(R.id.calView);
        CalAdapter cells = (CalAdapter) grid.getAdapter();
        // Walks every adapter position because the grid can hold cells outside the shown month;
        // the activeMonth check skips those, so a neighbouring month's day with the same number is
        // never returned.
        for (int i = 0; i < cells.getCount(); i++) {
            if (cells.getItem(i).activeMonth && cells.getItem(i).date == date) {
                // getView with a null convertView inflates a fresh cell, so its click listener
                // reflects the adapter's current state rather than a recycled view.
                return cells.getView(i, null, grid).findViewById(R.id.tvDate);
            }
        }
        // Reached only when the shown month has no such day, for example 31 in a 30-day month, and
        // the failure names the day.
        throw new AssertionError("no day " + date);
    }

    @Test
    public void monthShowsMarkedDaysFiltersByDayAndOpensAnEvent() throws Exception {
        HomeActivity home = launchHome();
        pick(home, R.id.menu_calendar);
        assertEquals("Calendar", text(home, R.id.headerTitle));
        Calendar now = Calendar.getInstance();
        // Counts whole months between now and the target month as years apart times 12 plus the
        // month difference. If the clock is two months past the target, months is 2 and imgPrev is
        // clicked twice; if it is one month before, months is -1 and imgNext is clicked once; at
        // zero the loop does not run.
        int months = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) - Calendar.DECEMBER;
        // The step always moves i toward months by one, so the loop stops exactly at months
        // whatever its sign.
        for (int i = 0; i != months; i += months > 0 ? 1 : -1) {
            AppHost.section(home).getView().findViewById(months > 0 ? R.id.imgPrev : R.id.imgNext).performClick();
            waitUntil(() -> true);
        }
        View calendar = AppHost.section(home).getView();
        assertEquals("December 2026", text(calendar, R.id.monthTV));
        // Day cells are read only once the grid has an adapter.
        waitUntil(() -> ((GridView) calendar.findViewById(R.id.calView)).getAdapter() != null);
        ListView events = calendar.findViewById(R.id.calenderLV);
        // Three entries are listed for the month before any day is chosen; days 16 and 9 carry
        // entries and get click listeners, while day 17 has none.
        assertEquals(3, events.getCount());
        assertTrue(day(calendar, 16).hasOnClickListeners());
        assertTrue(day(calendar, 9).hasOnClickListeners());
        assertFalse(day(calendar, 17).hasOnClickListeners());

        // Clicking a marked day narrows the list to that day's entries, here a single one.
        day(calendar, 16).performClick();
        waitUntil(() -> events.getCount() == 1);
        assertEquals("Carol service", ((CalendarList) events.getItemAtPosition(0)).title);
        // Position 0 with a null view opens the first entry; the activity it starts is followed
        // into a HolderActivity.
        events.performItemClick(null, 0, 0);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        HolderActivity event = follow(home);
        assertEquals("Calendar Event", text(event, R.id.headerTV));
        assertEquals("Carol service", text(event, R.id.tvName));
        assertEquals(View.INVISIBLE, event.findViewById(R.id.shareIV).getVisibility());
    }

    @Test
    public void offlineItAlertsAndTheAlertsButtonKeepsTheAppRunning() throws Exception {
        HomeActivity home = launchHome();
        // Clearing the active network makes the device look offline before the section is picked;
        // checkActivities(true) makes startActivity fail for intents nothing resolves instead of
        // just recording them.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(home.getApplication()).checkActivities(true);
        pick(home, R.id.menu_calendar);
        assertEquals("Please Check Your Internet Connection!", AppHost.confirmAlert());
    }

    @Test
    public void arrowsFromTheLastDayOfAMonthShowTheWholeNextMonth() throws Exception {
        HomeActivity home = launchHome();
        // Starting on day 31 of a 31-day month checks that the next arrow lands on the following
        // month with all its days, since Calendar arithmetic that kept day 31 would roll past
        // February.
        home.changeFragment(R.id.homeContainerLL, CalendarView.Companion.create(31, Calendar.JANUARY, 2027, null, null));
        waitUntil(() -> AppHost.section(home) instanceof CalendarView);
        AppHost.section(home).getView().findViewById(R.id.imgNext).performClick();
        // The view is checked for null first so the wait does not throw while the section is being
        // replaced.
        waitUntil(() -> AppHost.section(home).getView() != null
                && ((GridView) AppHost.section(home).getView().findViewById(R.id.calView)).getAdapter() != null);
        View calendar = AppHost.section(home).getView();
        assertEquals("February 2027", text(calendar, R.id.monthTV));
        CalAdapter cells = (CalAdapter) ((GridView) calendar.findViewById(R.id.calView)).getAdapter();
        int days = 0;
        // Counts only active-month cells, so any cells from other months are left out of the 28.
        for (int i = 0; i < cells.getCount(); i++) days += cells.getItem(i).activeMonth ? 1 : 0;
        assertEquals(28, days);
    }

    @Test
    public void daysMatchSingleDaysSpansAndSpansAcrossMonthsAndYears() {
        // Entry dates are day-month-year; the four entries cover a single day, a span inside the
        // month, a span starting in the previous month and a span running into the next year.
        ArrayList<CalendarList> entries = new ArrayList<>(Arrays.asList(
                new CalendarList("1", "one day", "16-12-2026", "", "", "", ""),
                new CalendarList("2", "in month", "07-12-2026", "11-12-2026", "", "", ""),
                new CalendarList("3", "from last month", "25-11-2026", "03-12-2026", "", "", ""),
                new CalendarList("4", "into next year", "19-12-2026", "04-01-2027", "", "", "")));
        // The adapter gets no day cells because only checkDate is exercised; its second argument
        // to checkDate is an index into this entries list.
        CalAdapter cells = new CalAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), entries, null);
        CalenderListAdapter list = new CalenderListAdapter(RuntimeEnvironment.getApplication(), entries);
        // checkDate is given only a day number, so the month and year it compares against are set
        // on the companion first.
        CalendarView.Companion.setCurrentYear(2026);
        CalendarView.Companion.setCurrentMonth(Calendar.DECEMBER);
        // day -> entries shown on it, in December 2026
        String[][] december = {{"16", "1"}, {"17", ""}, {"7", "2"}, {"11", "2"}, {"12", ""}, {"3", "3"}, {"4", ""},
                {"19", "4"}, {"31", "4"}, {"18", ""}};
        // For each day, collects the ids of the entries checkDate matches: day 31 yields 4 because
        // that entry runs past the month's end, and day 12 yields nothing because entry 2 ends on
        // the 11th. The list adapter is then filtered by the same day text and its count compared
        // with the expected id count, which works because each id is one character.
        for (String[] row : december) {
            StringBuilder shown = new StringBuilder();
            for (int j = 0; j < entries.size(); j++) {
                if (cells.checkDate(row[0], j)) shown.append(entries.get(j).id);
            }
            assertEquals("day " + row[0], row[1], shown.toString());
            list.getFilter().filter(row[0]);
            waitUntil(() -> list.getCount() == row[1].length());
        }
        // With only the month switched to January, entry 4 still matches day 4, its last day, and
        // not day 5.
        CalendarView.Companion.setCurrentMonth(Calendar.JANUARY);
        assertTrue(cells.checkDate("4", 3));
        assertFalse(cells.checkDate("5", 3));
    }
}
