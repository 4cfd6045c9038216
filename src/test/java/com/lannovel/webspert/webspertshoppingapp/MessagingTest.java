/*
 * Tests the notifications of MyFirebaseMessagingService, the token-refresh log of
 * MyFirebaseInstanceIDService and PreferenceHelper's intro flag. push feeds a data-only
 * RemoteMessage straight to onMessageReceived and reads back what the service posted. No Firebase
 * connection is involved.
 */
package com.lannovel.webspert.webspertshoppingapp;

import static com.lannovel.webspert.webspertshoppingapp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push messages, the token refresh and the intro flag. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * Arguments alternate name and value; an odd count throws on the missing value. The
     * notification is read under id 0, and null means the service posted nothing.
     */
    private static Notification push(String... namesAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2)
            data.put(namesAndValues[i], namesAndValues[i + 1]);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void anOrdersMessageOpensTheProfileTab() {
        Notification notification = push("title", "Order shipped", "message", "Order 42 is on its way",
                "click_products", "orders");
        assertEquals("Order shipped", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Order 42 is on its way", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        // click_products "orders" leads to tab 3, which MainActivity shows as ProfileFragment.
        assertEquals(3, opens.getIntExtra("tab_selected", 0));
        assertTrue(shown(start(MainActivity.class, opens)) instanceof ProfileFragment);
    }

    @Test
    public void aMessageWithoutTextPostsNothingAndOthersPost() {
        // With no "message" entry the service posts nothing; a later message with text in the same
        // test still posts.
        assertNull(push("title", "No text", "click_products", "orders"));
        Notification sale = push("title", "Sale", "message", "All hats half price", "click_products", "sale");
        assertEquals("Sale", sale.extras.getString(Notification.EXTRA_TITLE));
        // Values of click_products other than "orders" still give a content intent that opens an
        // activity.
        assertTrue(shadowOf(sale.contentIntent).isActivityIntent());
    }

    @Test
    public void tokenRefreshReadsTheNewToken() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        // Only the first log line under that tag is checked.
        assertEquals("Refreshed token received", ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }

    @Test
    public void introFlagIsKeptInSharedPreferences() {
        // getIntro returns "" before anything is stored; putIntro writes to the "shared" file
        // under key "intro", where a fresh helper finds it.
        assertEquals("", new PreferenceHelper(RuntimeEnvironment.getApplication()).getIntro());
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putIntro("seen");
        assertEquals("seen", new PreferenceHelper(RuntimeEnvironment.getApplication()).getIntro());
        assertEquals("seen", RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE)
                .getString("intro", null));
    }
}
