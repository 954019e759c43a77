package com.info.schudio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.info.schudio.activity.HomeActivity;
import com.info.schudio.stub.SchoolApiServer;
import com.info.schudio.util.KeyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the Android host does for the app under Robolectric: its server, its launcher and its main looper. */
public final class AppHost {

    /** The app's requests (AsyncTasks), run by waitUntil: an answer never lands while a screen is being set up. */
    private static PausedExecutorService requests = new PausedExecutorService();

    /** Starts the school API stand-in on the port that base_url names; forgets read messages and choices. */
    public static SchoolApiServer start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        KeyManager.clear();
        return SchoolApiServer.start(Uri.parse(context.getString(R.string.base_url)).getPort());
    }

    /** Runs the main looper until the condition holds (requests are answered on pool threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting");
            requests.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the manifest's launcher activity, lets its 3 seconds pass and follows into what it starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return (T) follow(splash);
    }

    /** The launched Home screen, once its school and messages have been answered. */
    public static HomeActivity launchHome() throws Exception {
        HomeActivity home = launch();
        TextView title = home.findViewById(R.id.headerTitle);
        waitUntil(() -> title.getText().length() > 0 && !home.getFirstMsg());
        return home;
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays out a list as the screen would, so its rows exist, and returns it. */
    public static <T extends View> T laidOut(View root, int id) {
        T list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list;
    }

    /** Picks a drawer item, as a tap on it does. */
    public static void pick(HomeActivity home, int menuId) {
        NavigationView navigation = home.findViewById(R.id.navigationView);
        navigation.getMenu().performIdentifierAction(menuId, 0);
        waitUntil(() -> true);
    }

    /** The section shown on the Home screen. */
    public static Fragment section(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.homeContainerLL);
    }

    /** The message of the alert shown last, or null. */
    public static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Whether the app's loading spinner (IWAUtil's progress dialog) is showing. */
    public static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.loaderIV) != null) return true;
        }
        return false;
    }

    /** Builds the shown section's view anew, as a return from the back stack does, and waits for its answers. */
    public static void rebuildSection(HomeActivity home) {
        Fragment section = section(home);
        home.getSupportFragmentManager().beginTransaction().detach(section).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(section).commitNow();
        waitUntil(() -> !loading());
    }

    /** Waits for an alert and presses its OK. */
    public static String confirmAlert() {
        waitUntil(() -> alert() != null);
        String message = alert();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        return message;
    }
}
