/*
 * Robolectric tests of the Blog section. They cover the category chooser and the posts it loads,
 * opening and sharing a post, pull-to-refresh, failure and offline handling, and schools with one
 * or no categories. Each test resets the saved category to the first, launches Home and picks Blog
 * from the drawer. It then waits for the posts list to reach the count that the server's answers
 * give.
 */
package com.info.schudio;

import static com.info.schudio.AppHost.follow;
import static com.info.schudio.AppHost.laidOut;
import static com.info.schudio.AppHost.launchHome;
import static com.info.schudio.AppHost.pick;
import static com.info.schudio.AppHost.text;
import static com.info.schudio.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.info.schudio.activity.HolderActivity;
import com.info.schudio.activity.HomeActivity;
import com.info.schudio.fragments.BlogCatagoryFragment;
import com.info.schudio.fragments.BlogFragment;
import com.info.schudio.util.IWAUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BlogTest {
    private IWAUtil util;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        util = new IWAUtil(RuntimeEnvironment.getApplication());
        // Without this, an index saved by an earlier test would decide which category's posts load
        // first.
        util.saveBlogCategoryIndex(0);
    }

    private static ListView posts(HomeActivity home) {
        return AppHost.section(home).getView().findViewById(R.id.blogLV);
    }

    @Test
    public void categoriesChooseThePostsAndAPostOpensAndShares() throws Exception {
        HomeActivity home = launchHome();
        pick(home, R.id.menu_blog);
        assertEquals("Blog", text(home, R.id.headerTitle));
        View blog = AppHost.section(home).getView();
        // Waits rather than asserting at once, because the posts arrive through a request answered
        // off the main thread.
        waitUntil(() -> posts(home).getCount() == 2);
        assertEquals("Science", text(blog, R.id.tvCategory));
        View card = blog.findViewById(R.id.select);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The category card toggles the chooser: one click shows the list and the next hides it.
        card.performClick();
        assertEquals(View.VISIBLE, blog.findViewById(R.id.category).getVisibility());
        card.performClick();
        assertEquals(View.GONE, blog.findViewById(R.id.category).getVisibility());

        card.performClick();
        // The list is laid out by hand so that getChildAt returns real rows; without it, the click
        // below would have no view.
        ListView categories = laidOut(blog, R.id.categoryLV);
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        waitUntil(() -> posts(home).getCount() == 1);
        assertEquals("Sport", text(blog, R.id.tvCategory));
        // The chosen index is stored, so the category persists between visits.
        assertEquals(1, util.getBlogCategoryIndex());

        ListView list = laidOut(blog, R.id.blogLV);
        assertEquals("Netball tournament", text(list.getChildAt(0), R.id.titleTV));
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Tapping a post starts HolderActivity, which shows the post and fills BlogFragment's
        // static articleModel.
        HolderActivity post = follow(home);
        assertEquals("Blog", text(post, R.id.headerTV));
        assertEquals("Netball tournament", text(post, R.id.tvName));
        assertEquals("Netball tournament", BlogFragment.articleModel.title);
        post.findViewById(R.id.shareIV).performClick();
        // Sharing starts a chooser, and the send intent inside its EXTRA_INTENT carries the post's
        // url as text.
        Intent send = shadowOf(post).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://meadowbrook.example/blog/netball", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pullToRefreshReloadsTheChosenCategorysPosts() throws Exception {
        HomeActivity home = launchHome();
        pick(home, R.id.menu_blog);
        waitUntil(() -> posts(home).getCount() == 2);
        SwipeRefreshLayout swipe = AppHost.section(home).getView().findViewById(R.id.blogSwipeRefreshLayout);
        // Refreshing is set first, so the wait below ends only when the fragment turns the spinner
        // off after reloading.
        swipe.setRefreshing(true);
        // SwipeRefreshLayout has no getter for its listener, so reflection reads mListener and
        // calls onRefresh as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(2, posts(home).getCount());
    }

    @Test
    public void aFailedRefreshOrAnOfflineChoiceStopsLoading() throws Exception {
        HomeActivity home = launchHome();
        pick(home, R.id.menu_blog);
        waitUntil(() -> posts(home).getCount() == 2);
        View blog = AppHost.section(home).getView();
        SwipeRefreshLayout swipe = blog.findViewById(R.id.blogSwipeRefreshLayout);
        // Sets refreshing, then calls the error callback directly with a message and code, as a
        // failed request would. The spinner must stop at once, before the alert is confirmed.
        swipe.setRefreshing(true);
        ((BlogCatagoryFragment) AppHost.section(home)).onError("Server Exception ", 511);
        assertFalse(swipe.isRefreshing());
        assertEquals("Server Exception ", AppHost.confirmAlert());

        // A null active network makes the app treat the device as offline.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        blog.findViewById(R.id.select).performClick();
        ListView categories = laidOut(blog, R.id.categoryLV);
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        // Reads the offline alert without waiting, then checks that no loading dialog was opened.
        assertEquals("Please Check Your Internet Connection!", AppHost.alert());
        assertFalse(AppHost.loading());
    }

    @Test
    public void oneCategoryShowsItsPostsAndNoneShowsNoContent() throws Exception {
        HomeActivity home = launchHome();
        // The school saved under id 1801 is expected to have a single category, so the chooser
        // card is hidden.
        util.saveSchool(util.getSchool(), "1801");
        pick(home, R.id.menu_blog);
        waitUntil(() -> posts(home).getCount() == 1);
        assertEquals(View.GONE, AppHost.section(home).getView().findViewById(R.id.select).getVisibility());

        util.saveSchool(util.getSchool(), "1803");
        // Going to Home and back builds the blog section again, so it reads the newly saved
        // school.
        pick(home, R.id.menu_home);
        pick(home, R.id.menu_blog);
        View blog = AppHost.section(home).getView();
        // With no categories, the list stays empty and the no-content view is shown.
        waitUntil(() -> blog.findViewById(R.id.blogNoContent).getVisibility() == View.VISIBLE);
        assertTrue(posts(home).getCount() == 0);
    }
}
