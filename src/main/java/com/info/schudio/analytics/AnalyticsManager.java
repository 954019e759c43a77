/*
 * Wraps Firebase Analytics so that each logged event carries the screen name under the single
 * parameter key Screen.
 */
package com.info.schudio.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs screen events to Firebase Analytics; created by Koin (di/KoinModules.kt)
 */
public class AnalyticsManager {
    private FirebaseAnalytics firebaseAnalytics;

    public AnalyticsManager(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    public void logEvent(String eventName, String screenName) {
        // A fresh bundle is made for each call, so no parameters carry over between events.
        Bundle bundle = new Bundle();
        bundle.putString("Screen", screenName);
        firebaseAnalytics.logEvent(eventName, bundle);
    }
}
