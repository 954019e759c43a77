/*
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging, not
 * served here): a plain Service whose token and message callbacks the host (or a test) calls.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
