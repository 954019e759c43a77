/*
 * Receives push messages and shows each one as a system notification that opens HomeActivity.
 * onNewToken stores each new registration token through IWAUtil, and onMessageReceived passes
 * every message to generateNotification. That method makes sure a high-importance channel exists
 * on Android O and later and reads the title, body and id from the message's data map. It then
 * posts a notification whose tap intent carries the id as the push_message extra. The notification
 * id depends on the current time, so successive messages usually get separate entries.
 */
package com.info.schudio.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.info.schudio.R;
import com.info.schudio.activity.HomeActivity;
import com.info.schudio.util.IWAUtil;

import java.util.Map;

/**
 * This Firebase Message Receiver Service Generates Notification
 * on Interact with Application Server and Pushes Notification on Device
 */
public class FirebaseMessageReceiver extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("onNewToken ", ">>> " + token);
        new IWAUtil(this).saveToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage partialPayload) {
        super.onMessageReceived(partialPayload);
        generateNotification(getApplicationContext(), partialPayload);
    }


    /**
     * Static and driven only by its arguments, so any Context can post a notification this way.
     */
    public static void generateNotification(Context context, RemoteMessage remoteMessage) {

        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(NOTIFICATION_SERVICE
                );

        String appName = context.getString(R.string.app_name);
        // The channel id is the app's name followed by ".notifications", so it stays stable across
        // calls.
        String channelId = appName.concat(".notifications");
        int notificationColorLight = ContextCompat.getColor(context, R.color.colorPrimaryDark);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = notificationManager.
                    getNotificationChannel(channelId);
            // The channel is created only when missing. Android fixes a channel's settings once it
            // is created, so later edits to these settings reach only fresh installs.
            if (channel == null
            ) {
                String description = context.getString(R.string.notification_channel_description);
                int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
                channel = new NotificationChannel(channelId, appName, importance);
                channel.setDescription(description);
                channel.setLightColor(notificationColorLight);
                channel.setShowBadge(true);
                channel.setBypassDnd(true);
                channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Reads only the data payload. A missing "title", "body" or "id" key yields null for that
        // value.
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("body");
        String id = data.get("id");
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        long when = System.currentTimeMillis();         // notification time

        int requestCode = 182;
        // For example, a time ending in ...67 ms gives 182 + 67 = 249. Ids fall between 182 and
        // 281 and also serve as the PendingIntent request code.
        int notificationId = requestCode + (int) (when % 100);
        Intent intentNotification = new Intent(context, HomeActivity.class);
        intentNotification.putExtra("push_message", id);
        // CLEAR_TOP brings back an existing HomeActivity instead of stacking a new one, and
        // NEW_TASK is needed because a Service context starts the activity.
        intentNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras when a request code repeats, so the newest id is
        // delivered.
        PendingIntent pi = PendingIntent.getActivity(context, notificationId, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);


        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.app_icon_)
                .setLargeIcon(icon)
                .setWhen(when)
                .setContentIntent(pi).setAutoCancel(true)
                .setColor(notificationColorLight)
                .setShowWhen(true)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(title)
                        .bigText(message)
                ).build();

        // To play Notification Sound and Vibrate
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Sound and vibration defaults are added after build() on the finished Notification.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Posting with an id that is already showing replaces that notification.
        notificationManager.notify(notificationId, notification);
    }
}
