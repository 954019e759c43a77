/*
 * Drives the Home screen end to end under Robolectric. Each test starts the test server through
 * AppHost.start in setUp, launches the app into HomeActivity and picks drawer items with
 * AppHost.pick. It then waits with waitUntil for the answers before checking views. Sections are
 * read through AppHost.section, lists get a layout from laidOut so their rows exist, and screens
 * opened by a tap are started with follow. The util field rewrites the saved school id so that a
 * later pick receives that school's answers, such as an empty news list or no term dates.
 */
package com.info.schudio;

import static com.info.schudio.AppHost.follow;
import static com.info.schudio.AppHost.laidOut;
import static com.info.schudio.AppHost.text;
import static com.info.schudio.AppHost.launchHome;
import static com.info.schudio.AppHost.pick;
import static com.info.schudio.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.info.schudio.activity.HolderActivity;
import com.info.schudio.activity.HomeActivity;
import com.info.schudio.activity.TermsAndPrivacyActivity;
import com.info.schudio.adapters.CalenderListAdapter;
import com.info.schudio.adapters.EventAdapter;
import com.info.schudio.fragments.EventFragment;
import com.info.schudio.fragments.HomeFragment;
import com.info.schudio.model_classes.CalendarList;
import com.info.schudio.model_classes.EventModel;
import com.info.schudio.model_classes.SelectedSchModel;
import com.info.schudio.util.IWAUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
    /**
     * Reads and saves the chosen school in the same storage the app uses, so a saveSchool here
     * changes what the next section requests.
     */
    private IWAUtil util;

    @Before
    public void setUp() throws Exception {
        // Must run before any launch, because it installs a fresh paused request executor and
        // clears KeyManager, so no queued request or stored choice carries over from another test.
        AppHost.start();
        util = new IWAUtil(RuntimeEnvironment.getApplication());
    }

    @Test
    public void drawerOpensEachSectionAndLinkAndRemovesExcludedItems() throws Exception {
        HomeActivity home = launchHome();
        NavigationView navigation = home.findViewById(R.id.navigationView);
        // The drawer menu holds 14 items before the activity removes the ones listed in
        // navigation_menu_exclude, so with 2 excluded the menu shows 12.
        int excluded = home.getResources().obtainTypedArray(R.array.navigation_menu_exclude).length();
        assertEquals(14 - excluded, navigation.getMenu().size());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer is opened first so that the check below proves picking an item closes it.
        drawer.openDrawer(navigation.getRootView().findViewById(R.id.drawerView));
        pick(home, R.id.menu_events);
        assertTrue(AppHost.section(home) instanceof EventFragment);
        assertFalse(drawer.isDrawerOpen(home.findViewById(R.id.drawerView)));
        EventFragment events = (EventFragment) AppHost.section(home);
        drawer.openDrawer(home.findViewById(R.id.drawerView));
        pick(home, R.id.menu_events);
        // Picking the section that is already shown keeps the same fragment instance, checked by
        // reference and not by equals.
        assertTrue("the same section stays", events == AppHost.section(home));
        assertFalse(drawer.isDrawerOpen(home.findViewById(R.id.drawerView)));

        // links[i] pairs with urls[i] by index, so both arrays must keep the same order.
        int[] links = {R.id.menu_newsletter, R.id.menu_about_enquire, R.id.menu_payment_schools, R.id.menu_lunch,
                R.id.menu_parents_evening, R.id.menu_parent_pay};
        String[] urls = {"https://meadowbrook.example/newsletters", "https://www.example.org/about-enquire",
                "https://www.example.org/payments", "https://www.example.org/lunch-menu",
                "https://www.example.org/parents-evening", "https://www.example.org/parent-pay"};
        for (int i = 0; i < links.length; i++) {
            pick(home, links[i]);
            // getNextStartedActivity removes the intent it returns, so each step sees only the
            // intent started by its own pick.
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
        assertTrue("a link leaves the section shown", events == AppHost.section(home));
        // Picking a link a second time starts its view intent again.
        pick(home, R.id.menu_parent_pay);
        assertEquals("https://www.example.org/parent-pay", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void newsListsArticlesAndOpensOneWithShare() throws Exception {
        HomeActivity home = launchHome();
        pick(home, R.id.menu_news);
        assertEquals("Latest News", text(home, R.id.headerTitle));
        View news = AppHost.section(home).getView();
        ListView list = news.findViewById(R.id.newsLV);
        // The list fills only after the news request is answered, so the test waits for both rows
        // before reading them.
        waitUntil(() -> list.getCount() == 2);
        assertEquals(View.GONE, news.findViewById(R.id.newsNoContentTV).getVisibility());
        // A ListView creates its row views only during layout; without this call getChildAt(0)
        // would be null.
        laidOut(news, R.id.newsLV);
        View first = list.getChildAt(0);
        assertEquals("Winter concert a great success", text(first, R.id.titleTV));
        assertEquals("10/12/2026", text(first, R.id.dateTV));

        list.performItemClick(first, 0, 0);
        // peekNextStartedActivity leaves the intent queued so that follow can take it.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        HolderActivity article = follow(home);
        assertEquals("News", text(article, R.id.headerTV));
        assertEquals("Winter concert a great success", text(article, R.id.tvName));
        // The article shows the same date as the list row, with dashes in place of slashes.
        assertEquals("10-12-2026", text(article, R.id.tvDesc));
        // The article body goes to the WebView through loadDataWithBaseURL, so it is read from the
        // shadow's last call.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("full hall"));
        assertEquals("https://facebook.example/meadowbrook", text(article, R.id.tvFacebook));
        assertEquals(View.VISIBLE, article.findViewById(R.id.llweb).getVisibility());
        View share = article.findViewById(R.id.shareIV);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent chooser = shadowOf(article).getNextStartedActivity();
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND carrying the article's URL
        // as EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://meadowbrook.example/news/winter-concert", send.getStringExtra(Intent.EXTRA_TEXT));

        // Rebuilding the view must refill the list to exactly two rows; a count of 0 or 4 would
        // mean it was lost or appended twice.
        AppHost.rebuildSection(home);
        assertEquals(2, ((ListView) AppHost.section(home).getView().findViewById(R.id.newsLV)).getCount());
    }

    @Test
    public void listsShowNoContentWhenEmptyAndAlertWhenOffline() throws Exception {
        HomeActivity home = launchHome();
        SelectedSchModel school = util.getSchool();
        // Keeps the saved school but changes its id; the server's news answer for that id is
        // empty, so the no-content text becomes visible.
        util.saveSchool(school, "1803");
        pick(home, R.id.menu_news);
        View news = AppHost.section(home).getView();
        waitUntil(() -> news.findViewById(R.id.newsNoContentTV).getVisibility() == View.VISIBLE);

        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        // With no active network, picking a section shows the offline alert.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pick(home, R.id.menu_events);
        assertEquals("Please Check Your Internet Connection!", AppHost.alert());
    }

    @Test
    public void upcomingEventsListAndOpenAnEvent() throws Exception {
        HomeActivity home = launchHome();
        pick(home, R.id.menu_events);
        assertEquals("Upcoming Events", text(home, R.id.headerTitle));
        View events = AppHost.section(home).getView();
        // The events layout reuses the newsLV list id.
        ListView list = events.findViewById(R.id.newsLV);
        waitUntil(() -> list.getCount() == 2);
        laidOut(events, R.id.newsLV);
        assertEquals("14/01/2027", text(list.getChildAt(0), R.id.dateTV));
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        HolderActivity event = follow(home);
        assertEquals("Upcoming Events", text(event, R.id.headerTV));
        assertEquals("Year 11 parents' evening", text(event, R.id.tvName));
        assertEquals("14-01-2027", text(event, R.id.tvDesc));
    }

    @Test
    public void eventAndCalendarRowsReusedForAnEntryWithoutImageShowNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The image URL sits under base_url, so row 0's image is fetched from the test server and
        // appears asynchronously, hence the wait below.
        String image = context.getString(R.string.base_url) + "images/row.png";
        ArrayList<EventModel> events = new ArrayList<>(Arrays.asList(
                new EventModel("1", "A", "", "", "", "", "", image, ""), new EventModel("2", "B", "", "", "", "", "", "", "")));
        ArrayList<CalendarList> entries = new ArrayList<>(Arrays.asList(
                new CalendarList("1", "A", "", "", "", "", image), new CalendarList("2", "B", "", "", "", "", "")));
        BaseAdapter[] adapters = {new EventAdapter(context, events), new CalenderListAdapter(context, entries)};
        int[] images = {R.id.newsIV, R.id.calIV};
        for (int i = 0; i < adapters.length; i++) {
            // adapters[i] pairs with images[i]; row 0 is built fresh, then handed back as
            // convertView for entry 1, which has an empty image.
            View row = adapters[i].getView(0, null, new ListView(context));
            ImageView shown = row.findViewById(images[i]);
            waitUntil(() -> shown.getDrawable() != null);
            adapters[i].getView(1, row, new ListView(context));
            // The reused row must drop row 0's picture and not keep showing it for an entry
            // without an image.
            assertNull(shown.getDrawable());
        }
    }

    @Test
    public void termDatesShowInTheWebViewOrSayTheyAreNotAvailable() throws Exception {
        HomeActivity home = launchHome();
        pick(home, R.id.menu_term_dates);
        assertEquals("Term Dates", text(home, R.id.headerTitle));
        WebView web = AppHost.section(home).getView().findViewById(R.id.webview);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Spring term: 5 January"));

        // The server has no term dates for this school id.
        util.saveSchool(util.getSchool(), "1801");
        // Home is picked first because picking the section already shown keeps it, so term dates
        // would not be requested again.
        pick(home, R.id.menu_home);
        pick(home, R.id.menu_term_dates);
        assertEquals("Term dates are not available", AppHost.confirmAlert());
        // After OK on the alert, Home is shown again in place of term dates.
        assertTrue(AppHost.section(home) instanceof HomeFragment);
    }

    @Test
    public void termsPrivacyAndAboutPagesLoadUnderTheirTitles() throws Exception {
        HomeActivity home = launchHome();
        // links, titles and texts are matched by index.
        int[] links = {R.id.termConditionLayout, R.id.privacyLayout, R.id.aboutStudioTV};
        String[] titles = {"Terms and Conditions", "Privacy Policy", "About the App"};
        String[] texts = {"Sample terms", "stores only your school choice", "brings your school's news"};
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            TermsAndPrivacyActivity page = follow(home);
            assertEquals(titles[i], text(page, R.id.header_title));
            assertFalse(page.getSupportActionBar().isShowing());
            WebView web = page.findViewById(R.id.web_view);
            waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(texts[i]));
            if (i == 0) {
                // Feeding an answer with empty content straight to the callback shows the
                // no-content alert; it is checked once, on the terms page.
                page.onSuccess("{\"content\":\"\"}\n", 513);
                assertEquals("No Content Available", AppHost.alert());
            }
        }
    }
}
