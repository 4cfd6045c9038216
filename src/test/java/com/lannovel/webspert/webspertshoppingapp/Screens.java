package com.lannovel.webspert.webspertshoppingapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/** Starts the app's screens as Android would, and reads what they did. */
class Screens {

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    static MainActivity startOnTab(int tab) {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab_selected", tab));
    }

    /** The fragment that MainActivity shows in its frame. */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    /** The next activity the app asked for, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent assertStarted(Class<? extends Activity> activity) {
        Intent intent = nextStarted();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String posted(WebView webView) {
        return ((ShadowPostingWebView) Shadow.extract(webView)).postedUrl;
    }

    /** Follows a link in the page the WebView shows: true when the app takes it over. */
    static boolean click(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void store(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }
}
