/*
 * Covers the home screen under Robolectric: the splash hand-off, loading and storing the school,
 * the contact icons and the intents they fire, the about and map screens, back navigation with the
 * exit dialog, error handling, reload on return to the foreground and analytics logging. setUp
 * starts the stub server from AppHost and builds an IWAUtil over the test application, so tests
 * can read and write the saved school, token and device id that the activity also uses. Most tests
 * open the screen with launchHome and step into started activities with follow.
 */
package com.info.schudio;

import static com.info.schudio.AppHost.follow;
import static com.info.schudio.AppHost.launchHome;
import static com.info.schudio.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.android.material.navigation.NavigationView;
import com.info.schudio.activity.HolderActivity;
import com.info.schudio.activity.HomeActivity;
import com.info.schudio.fragments.HomeFragment;
import com.info.schudio.fragments.NewsFragment;
import com.info.schudio.model_classes.SelectedSchModel;
import com.info.schudio.stub.SchoolApiServer;
import com.info.schudio.util.IWAUtil;
import com.info.schudio.util.UnreadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Expected school name as served by the stub, checked against the header, the saved school,
     * the about screen and the map marker.
     */
    private static final String NAME = "Meadowbrook Sample Academy";
    /**
     * Stub returned by AppHost.start; its devices map, keyed by push token, holds each
     * registration the app sends.
     */
    private SchoolApiServer server;
    private IWAUtil util;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        util = new IWAUtil(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashShowsThenStartsHomeAfterThreeSeconds() throws Exception {
        // The launcher intent must resolve to the splash activity, so the manifest's launcher
        // entry is tested as well.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.info.schudio");
        assertEquals("com.info.schudio.activity.SplashScreen", launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(com.info.schudio.activity.SplashScreen.class, launcher).setup().get();
        assertTrue(((View) splash.findViewById(android.R.id.content)).isShown());
        // Advances the main looper's clock in two steps: nothing has started at 2900 ms, and home
        // starts once the extra 100 ms reach the 3000 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK with NEW_TASK removes the splash from the task, so back on home cannot return
        // to it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    @Test
    public void homeLoadsSavesAndShowsTheSchoolAndRegistersTheDevice() throws Exception {
        // The token is saved before launch so the registration the activity sends carries it, and
        // the stub files it under this key.
        util.saveToken("token-home");
        HomeActivity home = launchHome();
        assertEquals(NAME, ((TextView) home.findViewById(R.id.headerTitle)).getText().toString());
        assertEquals("1733", util.getSchool().id);
        assertEquals(NAME, util.getSchool().name);
        assertTrue(AppHost.section(home) instanceof HomeFragment);
        // With the full school from the stub, all ten contact icons are visible.
        for (int id : new int[]{R.id.callFA, R.id.mailFA, R.id.facebookFA, R.id.twitterFA, R.id.instagramTV,
                R.id.linkedinFA, R.id.pinterestFA, R.id.youtubeFA, R.id.locateFA, R.id.websiteFA}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        ImageView logo = home.findViewById(R.id.school_iv);
        // Both images are waited for rather than checked at once, since their drawables are set
        // after launch.
        waitUntil(() -> logo.getDrawable() != null && ((ImageView) home.findViewById(R.id.schoolbg_Iv)).getDrawable() != null);
        // 508: every announcement is unread, so the messages item shows the "new" icon
        assertEquals(3, UnreadManager.Companion.getInstance().getNewMessagesCount());
        MenuItem messages = ((NavigationView) home.findViewById(R.id.navigationView)).getMenu()
                .findItem(R.id.menu_messages);
        // getCreatedFromResId shows which drawable resource the menu icon was built from.
        assertEquals(R.drawable.ic_menu_message_new, shadowOf(messages.getIcon()).getCreatedFromResId());
        // 515: the device is registered with its token and its id saved
        waitUntil(() -> !util.getDeviceId().isEmpty());
        // The saved device id must equal the one the stub received, tying local state to the
        // registration.
        assertEquals(util.getDeviceId(), server.devices.get("token-home").getString("device_id"));
        assertEquals("1733", server.devices.get("token-home").getString("school"));
    }

    @Test
    public void homeShowsOnlyTheContactIconsWhoseDataIsSet() throws Exception {
        HomeActivity home = launchHome();
        // Blanks three contact fields in the saved school and saves it under the same id;
        // switching to news and back rebuilds the home section from that saved copy.
        SelectedSchModel school = util.getSchool();
        school.facebook = "";
        school.telephone = "";
        school.lat = "";
        util.saveSchool(school, school.id);
        AppHost.pick(home, R.id.menu_news);
        AppHost.pick(home, R.id.menu_home);
        // Blank facebook, telephone and lat hide the facebook, call and locate icons, while
        // untouched fields such as twitter stay visible.
        assertEquals(View.GONE, home.findViewById(R.id.facebookFA).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.callFA).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.locateFA).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.twitterFA).getVisibility());
    }

    @Test
    public void contactIconsCallMailAndOpenTheSchoolsPages() throws Exception {
        HomeActivity home = launchHome();
        // Without the permission, the first click only requests CALL_PHONE; whatever it recorded
        // is drained so the next read sees the call made after the grant.
        home.findViewById(R.id.callFA).performClick();
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(home).getNextStartedActivity();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.callFA).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number goes into a tel: URI on an ACTION_CALL intent.
        assertEquals("tel:01632 960001", call.getData().toString());

        // With no app resolving mailto:, the click shows a toast naming the address instead of
        // starting anything.
        home.findViewById(R.id.mailFA).performClick();
        assertEquals("No email app found. Please write to office@meadowbrook.example", ShadowToast.getTextOfLatestToast());
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        // Registers a fake mail app for the SENDTO mailto: intent, so the next click finds one and
        // opens a chooser wrapping the send intent with the address in EXTRA_EMAIL.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        home.findViewById(R.id.mailFA).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sendTo = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("office@meadowbrook.example", sendTo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Page names and expected links in the same order as the icons below, so index i pairs an
        // icon with its link; the name doubles as the assertion message.
        String[][] pages = {{"facebook", "https://facebook.example/meadowbrook"}, {"twitter", "https://twitter.example/meadowbrook"},
                {"instagram", "https://instagram.example/meadowbrook"}, {"linkedin", "https://linkedin.example/meadowbrook"},
                {"pinterest", "https://pinterest.example/meadowbrook"}, {"youtube", "https://youtube.example/meadowbrook"},
                {"website", "https://meadowbrook.example"}};
        int[] icons = {R.id.facebookFA, R.id.twitterFA, R.id.instagramTV, R.id.linkedinFA, R.id.pinterestFA,
                R.id.youtubeFA, R.id.websiteFA};
        for (int i = 0; i < icons.length; i++) {
            home.findViewById(icons[i]).performClick();
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(pages[i][0], Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[i][0], pages[i][1], view.getDataString());
        }
        // With activity checking on, a view intent that nothing resolves fails, and the website
        // icon shows its link in a toast instead.
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.websiteFA).performClick();
        assertEquals("https://meadowbrook.example", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheSchoolAndBackCloses() throws Exception {
        HomeActivity home = launchHome();
        home.findViewById(R.id.aboutusTV).performClick();
        // The header, school name and description are read from the HolderActivity the click
        // started.
        HolderActivity about = follow(home);
        assertEquals("About School", ((TextView) about.findViewById(R.id.headerTV)).getText().toString());
        assertEquals(NAME, ((TextView) about.findViewById(R.id.schoolTV)).getText().toString());
        // The default block is gone, and the description is read from the last HTML handed to the
        // WebView through loadDataWithBaseURL.
        assertEquals(View.GONE, about.findViewById(R.id.aboutusDefault).getVisibility());
        String html = shadowOf((WebView) about.findViewById(R.id.discriptionWV)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("invented secondary school"));
        ImageView background = about.findViewById(R.id.schoolbg_Iv);
        waitUntil(() -> background.getDrawable() != null);
        about.findViewById(R.id.backIV).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void locationShowsTheSchoolOnTheMap() throws Exception {
        HomeActivity home = launchHome();
        home.findViewById(R.id.locateFA).performClick();
        HolderActivity map = follow(home);
        assertEquals("School Location", ((TextView) map.findViewById(R.id.headerTV)).getText().toString());
        // The map fragment's view here is a TextView listing marker and camera, so its text is
        // checked for the school's coordinates and zoom.
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.holdercointainner).getView();
        String shown = ((TextView) mapView).getText().toString();
        assertTrue(shown, shown.contains("Marker: " + NAME + " (53.41, -2.14)"));
        assertTrue(shown, shown.contains("Camera: 53.41, -2.14, zoom 15.0"));
    }

    @Test
    public void backGoesHomeThenAsksToExit() throws Exception {
        HomeActivity home = launchHome();
        // On the home section, back opens the exit dialog at once, and No dismisses it.
        home.onBackPressed();
        assertEquals("Do You Want to Exit?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msgTV)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.noTV).performClick();
        // From another section, back returns to home instead of asking to exit.
        AppHost.pick(home, R.id.menu_news);
        assertTrue(AppHost.section(home) instanceof NewsFragment);
        home.onBackPressed();
        waitUntil(() -> true);
        assertTrue(AppHost.section(home) instanceof HomeFragment);
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Do You Want to Exit?", ((TextView) exit.findViewById(R.id.msgTV)).getText().toString());
        // No closes the dialog and keeps the activity; a further back followed by Yes finishes it.
        exit.findViewById(R.id.noTV).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesTV).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backWhileTheSchoolLoadsThenAFailedLoadStopsLoadingAndSaysWhy() throws Exception {
        // Built straight from Robolectric rather than launchHome, so loading can be observed while
        // requests are outstanding.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get(); // its requests wait
        assertTrue(AppHost.loading());
        // Back while loading must not stop a later error from showing: onError with 503 puts its
        // message in an alert and ends loading.
        home.onBackPressed();
        home.onError("Server Exception ", 503);
        assertEquals("Server Exception ", AppHost.alert());
        assertFalse(AppHost.loading());
    }

    @Test
    public void comingBackToTheForegroundReloadsTheSavedSchool() throws Exception {
        // The controller drives the lifecycle: after pause and stop the saved name is overwritten,
        // and start must fetch the school again, so the wait passes only once the stub's name is
        // saved back.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> NAME.equals(util.getSchool().name));
        home.pause().stop();
        SelectedSchModel school = util.getSchool();
        school.name = "Old name";
        util.saveSchool(school, school.id);
        home.start();
        waitUntil(() -> NAME.equals(util.getSchool().name));
    }

    @Test
    public void sectionsLogTheirEventsToAnalytics() throws Exception {
        HomeActivity home = launchHome();
        AppHost.pick(home, R.id.menu_news);
        boolean tabbed = false, screen = false;
        // Analytics calls are observed through ShadowLog under the FirebaseAnalytics tag; opening
        // news must log both messages, one per helper named in the assertion messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            tabbed |= item.msg.equals("LATEST_NEWS_tabbed Screen=LATEST_NEWS");
            screen |= item.msg.equals("LATEST_NEWS Screen=LATEST NEWS");
        }
        assertTrue("AnalyticsManager event", tabbed);
        assertTrue("EventManager event", screen);
    }
}
