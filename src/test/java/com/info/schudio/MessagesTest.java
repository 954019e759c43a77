/*
 * Tests the messages section, the notification-category settings and push handling. Read state
 * lives in KeyManager keyed by message id, and UnreadManager counts messages not marked read;
 * tests seed KeyManager before opening the screen and check both afterwards. openMessages waits
 * until the stub's three messages are listed and the settings cog is visible, which the settings
 * tests need before clicking it. The push test drives FirebaseMessageReceiver directly and then
 * builds HomeActivity from a notification's tap intent.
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

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.info.schudio.activity.HolderActivity;
import com.info.schudio.activity.HomeActivity;
import com.info.schudio.fragments.CategoriesFragment;
import com.info.schudio.fragments.MessageFragment;
import com.info.schudio.notification.FirebaseMessageReceiver;
import com.info.schudio.stub.SchoolApiServer;
import com.info.schudio.util.IWAUtil;
import com.info.schudio.util.KeyManager;
import com.info.schudio.util.UnreadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Stub from AppHost.start; its devices map, keyed by push token, records what the settings
     * screen posts.
     */
    private SchoolApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    /**
     * Waits for both the three listed messages and the visible cog, so callers can use either
     * straight away.
     */
    private static HomeActivity openMessages() throws Exception {
        HomeActivity home = launchHome();
        pick(home, R.id.menu_messages);
        waitUntil(() -> ((ListView) AppHost.section(home).getView().findViewById(R.id.newsLV)).getCount() == 3
                && home.findViewById(R.id.categoriesIV).getVisibility() == View.VISIBLE);
        return home;
    }

    @Test
    public void messagesMarkUnreadAndOpeningOneMarksItRead() throws Exception {
        // Marking 702 read before launch leaves the first row unread and the second read, so two
        // of the three count as new.
        KeyManager.setMessageRead("702");
        HomeActivity home = openMessages();
        assertEquals("Messages", text(home, R.id.headerTitle));
        ListView list = laidOut(AppHost.section(home).getView(), R.id.newsLV);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.textViewNewMsg).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.textViewNewMsg).getVisibility());
        assertEquals(2, UnreadManager.Companion.getInstance().getNewMessagesCount());

        // Opening the first row stores 701 as read and drops the count to one, already before the
        // message screen is followed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(KeyManager.getMessageIds().contains("701"));
        assertEquals(1, UnreadManager.Companion.getInstance().getNewMessagesCount());
        HolderActivity message = follow(home);
        assertEquals("Message", text(message, R.id.headerTV));
        assertEquals("School closed for snow", text(message, R.id.tvName));
    }

    @Test
    public void notificationSettingsRememberSelectAndPostTheChoice() throws Exception {
        // A saved token lets the post reach the stub under this key; category 1102 starts on, so
        // only the second row is ticked.
        new IWAUtil(RuntimeEnvironment.getApplication()).saveToken("token-settings");
        KeyManager.setBoolean("1102", true);
        HomeActivity home = openMessages();
        home.findViewById(R.id.categoriesIV).performClick();
        waitUntil(() -> AppHost.section(home) instanceof CategoriesFragment);
        View settings = AppHost.section(home).getView();
        waitUntil(() -> ((RecyclerView) settings.findViewById(R.id.listCategories)).getAdapter().getItemCount() == 3);
        RecyclerView rows = laidOut(settings, R.id.listCategories);
        assertEquals("Notification Settings", text(home, R.id.headerTitle));
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.cbCheck)).isChecked());
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.cbCheck)).isChecked());

        Button selectAll = settings.findViewById(R.id.btnSelectAll);
        // Select All turns every category on and relabels itself Select None; a second press turns
        // all off and relabels it back.
        selectAll.performClick();
        waitUntil(() -> true);
        assertEquals("Select None", selectAll.getText().toString());
        assertTrue(KeyManager.getBoolean("1101") && KeyManager.getBoolean("1103"));
        selectAll.performClick();
        waitUntil(() -> true);
        assertEquals("Select All", selectAll.getText().toString());
        assertFalse(KeyManager.getBoolean("1102"));

        ((CheckBox) rows.getChildAt(2).findViewById(R.id.cbCheck)).performClick();
        // After all were cleared, ticking only the third row makes Done post just 1103 as the
        // category_id array, return to messages and show a confirmation toast.
        settings.findViewById(R.id.btnDone).performClick();
        waitUntil(() -> AppHost.section(home) instanceof MessageFragment);
        assertEquals("Your notification preferences have been updated", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"1103\"]", server.devices.get("token-settings").getJSONArray("category_id").toString());
    }

    @Test
    public void doneWithNoCategoryOrNoTokenOnARebuiltListAndBackGoesToMessages() throws Exception {
        HomeActivity home = openMessages();
        home.findViewById(R.id.categoriesIV).performClick();
        waitUntil(() -> AppHost.section(home) instanceof CategoriesFragment);
        // Done with nothing ticked is refused with a toast.
        AppHost.section(home).getView().findViewById(R.id.btnDone).performClick();
        assertEquals("Please select at least one category", ShadowToast.getTextOfLatestToast());

        // The rebuilt settings section must load its three rows again; with no token saved in this
        // test, Done after ticking a row sends nothing and loading ends.
        AppHost.rebuildSection(home);
        RecyclerView rows = laidOut(AppHost.section(home).getView(), R.id.listCategories);
        assertEquals(3, rows.getAdapter().getItemCount());
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.cbCheck)).performClick();
        AppHost.section(home).getView().findViewById(R.id.btnDone).performClick();
        assertFalse("no push token: nothing is sent and loading stops", AppHost.loading());
        // Back from settings returns to the messages section.
        home.onBackPressed();
        waitUntil(() -> AppHost.section(home) instanceof MessageFragment);
    }

    @Test
    public void pushTokenIsSavedAndTheNotificationOpensItsMessage() throws Exception {
        // The service is built and created by Robolectric so its callbacks can be called directly.
        FirebaseMessageReceiver receiver = Robolectric.buildService(FirebaseMessageReceiver.class).create().get();
        // The new token must be saved where IWAUtil.getToken reads it.
        receiver.onNewToken("token-push");
        assertEquals("token-push", new IWAUtil(RuntimeEnvironment.getApplication()).getToken());

        Map<String, String> data = new HashMap<>();
        data.put("title", "School closed for snow");
        data.put("body", "The school is closed today.");
        data.put("id", "701");
        receiver.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("School closed for snow", shadowOf(notification).getContentTitle().toString());
        assertEquals("The school is closed today.", shadowOf(notification).getContentText().toString());

        data.put("id", "702");
        Thread.sleep(5);
        receiver.onMessageReceived(new RemoteMessage(data));
        // A TreeSet sorts the ids so the comparison does not depend on the order notifications are
        // returned in.
        Set<String> opened = new TreeSet<>();
        for (Notification each : shadowOf(manager).getAllNotifications()) {
            opened.add(shadowOf(each.contentIntent).getSavedIntent().getStringExtra("push_message"));
        }
        // The second notification must not replace the first: each contentIntent carries its own
        // push_message id.
        assertEquals("each notification opens its own message", "[701, 702]", opened.toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("701", tap.getStringExtra("push_message"));
        // Launching home with the tap intent marks 701 read and then starts the message view,
        // which is followed to check its title.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        waitUntil(() -> KeyManager.getMessageIds().contains("701"));
        waitUntil(() -> {
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && "message_view".equals(next.getStringExtra("fragment_type"));
        });
        HolderActivity message = follow(home);
        assertEquals("School closed for snow", text(message, R.id.tvName));
    }
}
