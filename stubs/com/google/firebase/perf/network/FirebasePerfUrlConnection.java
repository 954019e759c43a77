/*
 * Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf, not served
 * here): instrument hands the connection back unmeasured.
 */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public final class FirebasePerfUrlConnection {
    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
