/*
 * Singleton that sends named events to Firebase Analytics, with the screen name attached under the
 * Screen key. The instance is built eagerly when the class loads, so SchudioApp.appContext must
 * already be set before first use.
 */
package com.info.schudio.analytics;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.info.schudio.application.SchudioApp;

public class EventManager {
    private static EventManager ourInstance = new EventManager();
    private FirebaseAnalytics mFirebaseAnalytics;

    public static EventManager getInstance() {
        return ourInstance;
    }

    private EventManager() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(SchudioApp.appContext);
    }

    private static final String TAG = "[Analytics ERROR]";

    public void logEvent(String eventName, String screenName) {
        // Exceptions thrown while building or sending the event are caught and written to logcat
        // under TAG.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("Screen", screenName);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

}
