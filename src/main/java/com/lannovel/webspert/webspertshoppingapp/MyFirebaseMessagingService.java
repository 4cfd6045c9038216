/*
 * Turns incoming data messages into a system notification. onMessageReceived needs both title and
 * message in the data payload. It passes them, with the optional click_products value, to
 * showNotification. That builds an auto-cancelling notification with expandable text and a tap
 * action that opens MainActivity, adding tab_selected set to 3 when click_products is orders.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    private static final int REQUEST_CODE = 1;

    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        Map<String, String> msgMap = message.getData();
        if(msgMap == null)
            return;

        Log.d(TAG, "value "+msgMap.get("click_products"));
        // Messages lacking either key are dropped. click_products may be absent, in which case it
        // arrives as null and the default tap action is used.
        if( msgMap.containsKey("title")  && msgMap.containsKey("message") )
        {
            String title = msgMap.get("title");
            String msg = msgMap.get("message");
            String click_products = msgMap.get("click_products");

            showNotification(title, msg ,click_products);
        }


    }

    private void showNotification(String title, String msg , String click_products ) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.drawable.ilogo);


        // A null or empty message leaves only the title, with no body text and no big text style.
        if( msg != null && !msg.isEmpty() )
        {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(msg);
            builder.setStyle(style);

            builder.setContentText(msg);
        }

        // Order notifications open the orders tab
        if("orders".equals(click_products)) {

            final Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("tab_selected", 3);
            // Both branches use request code 1, and FLAG_UPDATE_CURRENT makes the shared
            // PendingIntent carry the latest intent's extras.
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE,
                    mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        else {
            final Intent mainIntent = new Intent(this, MainActivity.class);
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE,
                    mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        builder.setAutoCancel(true);
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // DEFAULT_ALL turns on the default sound, vibration and lights for the notification.
        notification.defaults = Notification.DEFAULT_ALL;
        // Every notification uses id 0, so a new message replaces the one already shown instead of
        // adding another.
        manager.notify(0, notification);

    }

    private void sendRegistrationToServer(String token) {
        // TODO: Implement this method to send token to your app server.
    }
}
