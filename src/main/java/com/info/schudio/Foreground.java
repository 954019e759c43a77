/*
 * Counts started activities so that registered listeners hear when the app's first activity starts
 * and when its last one stops. get makes or replaces the shared instance and registers it for the
 * application's lifecycle callbacks. addListener collects listeners, and the start and stop
 * callbacks call them in the order they were added. Only those two callbacks do any work; the
 * others are empty.
 */
package com.info.schudio;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app comes to the foreground (its first activity starts)
 * and when it goes to the background (its last activity stops)
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static Foreground instance;
    private final Application application;
    private final List<Listener> listeners = new ArrayList<>();
    private int startedActivities = 0;

    private Foreground(Application application) {
        this.application = application;
    }

    /**
     * The one instance that follows the activities of this application
     */
    public static Foreground get(Application application) {
        // A new instance is made on the first call, or when a different Application is passed in.
        // It starts with a zero count and no listeners.
        if (instance == null || instance.application != application) {
            instance = new Foreground(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment means the check sees the count from before this start, so only the move
        // from 0 to 1 notifies. For example, A starts (0 to 1, foreground), then B starts (1 to 2,
        // silent).
        if (startedActivities++ == 0) {
            for (Listener listener : listeners) listener.onBecameForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement means the check sees the count after this stop. Continuing the example, A
        // stops (2 to 1, silent), then B stops (1 to 0, background).
        if (--startedActivities == 0) {
            for (Listener listener : listeners) listener.onBecameBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
