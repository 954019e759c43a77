/*
 * Checks rules that need no screen flow: Parser's date reordering and type coercion, IWAUtil's
 * date conversion for the API, UnreadManager's count against read ids in KeyManager, and how
 * HomeActivity shows the settings cog from a category answer. Each test builds its own input
 * strings or lists and reads results back directly.
 */
package com.info.schudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.info.schudio.activity.HomeActivity;
import com.info.schudio.model_classes.ArticleModel;
import com.info.schudio.model_classes.NewsModel;
import com.info.schudio.model_classes.SelectedSchModel;
import com.info.schudio.parsers.Parser;
import com.info.schudio.util.IWAUtil;
import com.info.schudio.util.KeyManager;
import com.info.schudio.util.UnreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void parserTurnsApiDatesAroundAndReadsTextAndNumbers() {
        // Only year-month-day turns into day-month-year; the slash and two-digit-year forms become
        // empty. A numeric id becomes text, a null image and a missing title become empty, and
        // input that is not JSON gives an empty list.
        List<NewsModel> news = Parser.getNewsList("[{\"id\":7,\"title\":\"A\",\"date\":\"2026-12-05\",\"image\":null},"
                + "{\"id\":\"8\",\"date\":\"05/12/2026\"},{\"id\":9,\"date\":\"26-12-05\"}]");
        assertEquals("7", news.get(0).getId());
        assertEquals("05-12-2026", news.get(0).getDate());
        assertEquals("", news.get(0).getImage());
        assertEquals("8", news.get(1).getId());
        assertEquals("", news.get(1).getDate());
        assertEquals("", news.get(2).getDate());
        assertEquals("", news.get(1).getTitle());
        assertTrue(Parser.getNewsList("not json").isEmpty());

        // An id beyond int range still comes back as its digits, a number 1 reads as true for
        // absence_reporting while the string yes reads as false, and a JSON array instead of an
        // object gives null.
        SelectedSchModel school = Parser.getShoolDetail("{\"id\":12345678901,\"absence_reporting\":1,\"lat\":53.4}", "");
        assertTrue(school.absence_reporting);
        assertEquals("12345678901", school.id);
        assertEquals("53.4", school.lat);
        assertFalse(Parser.getShoolDetail("{\"absence_reporting\":\"yes\"}", "").absence_reporting);
        assertNull(Parser.getShoolDetail("[]", ""));

        // Without start_date the second argument is used as the date unchanged; a present
        // start_date is reordered to day-month-year.
        ArticleModel event = Parser.getCalenderArticle("{\"title\":\"T\",\"content\":\"<p>c</p>\"}", "2026-12-16");
        assertEquals("2026-12-16", event.date);
        assertEquals("16-12-2026", Parser.getCalenderArticle("{\"start_date\":\"2026-12-16\"}", "x").date);
        // getSubmitResponce returns the error text, or empty when there is none.
        assertEquals("Closed", Parser.getSubmitResponce("{\"error\":\"Closed\"}"));
        assertEquals("", Parser.getSubmitResponce("{}"));
    }

    @Test
    public void formDatesAreSentAsYearMonthDayAndAnythingElseAsEmpty() {
        IWAUtil util = new IWAUtil(RuntimeEnvironment.getApplication());
        // The reverse of the parser: day-month-year becomes year-month-day, and any other form
        // becomes empty.
        assertEquals("2027-03-05", util.convertDateForApi("05-03-2027"));
        assertEquals("", util.convertDateForApi("2027-03-05"));
        assertEquals("", util.convertDateForApi(""));
    }

    @Test
    public void unreadMessagesAreThoseWhoseIdsAreNotStoredAsRead() {
        // Starts from an empty KeyManager so only ids 2 and 3 are read.
        KeyManager.clear();
        KeyManager.setMessageRead("2");
        KeyManager.setMessageRead("3");
        ArrayList<NewsModel> messages = new ArrayList<>();
        for (String id : new String[]{"1", "2", "3", "4"}) messages.add(new NewsModel(id, "", "", "", "", ""));
        UnreadManager unread = UnreadManager.Companion.getInstance();
        // update returns an equal list and flags ids 1 and 4 as new; resetReadMessages then
        // forgets the read ids, so all four count again.
        assertEquals(messages, unread.update(messages));
        assertTrue(messages.get(0).isNewMessage());
        assertFalse(messages.get(1).isNewMessage());
        assertFalse(messages.get(2).isNewMessage());
        assertEquals(2, unread.getNewMessagesCount());
        KeyManager.resetReadMessages();
        unread.update(messages);
        assertEquals(4, unread.getNewMessagesCount());
    }

    @Test
    public void theHeaderCogShowsOnlyWhenTheSchoolHasNotificationCategories() throws Exception {
        AppHost.start(); // holds the screen's own requests, so that only the answers below land
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        // A one-category answer passed with request code 516 makes the cog visible.
        home.onSuccess("[{\"id\":1,\"title\":\"General\"}]\n", 516);
        assertEquals(View.VISIBLE, home.findViewById(R.id.categoriesIV).getVisibility());
        HomeActivity without = Robolectric.buildActivity(HomeActivity.class).create().get();
        // The cog is forced visible first, so the empty answer must actively hide it rather than
        // leave a default state.
        without.findViewById(R.id.categoriesIV).setVisibility(View.VISIBLE);
        without.onSuccess("[]\n", 516);
        assertEquals(View.GONE, without.findViewById(R.id.categoriesIV).getVisibility());
    }
}
