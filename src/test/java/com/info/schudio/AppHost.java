package com.info.schudio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.info.schudio.stub.SchoolApiServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the Android host does for the app under Robolectric: its server, its launcher and its main looper. */
public final class AppHost {

    /** Starts the school API stand-in on the port that base_url names. */
    public static SchoolApiServer startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return SchoolApiServer.start(Uri.parse(context.getString(R.string.base_url)).getPort());
    }

    /** Runs the main looper until the condition holds (requests answered on pool threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting");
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

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityController<Activity> controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        return (T) controller.setup().get();
    }
}
