/*
 * Walks through the app as a manual run rather than an assertion. Each pass starts the activity
 * named by the current intent and prints the texts on its screen. It then advances the main looper
 * 3.5 seconds and takes the next intent the app asked for. The ShopServer runs for the whole walk
 * and is stopped in finally, even when a screen throws.
 */
package com.lannovel.webspert.webspertshoppingapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * Starts the app with Robolectric as its host: mvn test -Dtest=Launcher. Launches SplashActivity
 * as Android's launcher would, runs past the splash timer, starts each activity the app asks for
 * and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
            // Stops when an activity starts nothing more or after ten screens, so two screens that
            // start each other cannot loop forever.
            for (int screens = 0; intent != null && screens < 10; screens++) {
                Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                View content = Screens.start(activity, intent).findViewById(android.R.id.content);
                StringBuilder texts = new StringBuilder();
                collectTexts(content, texts);
                System.out.println("Screen " + activity.getSimpleName() + ":" + texts);
                // 3500 ms is past the splash delay, the same span ShopJobsTest waits before
                // AppIntroActivity is started.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
                intent = Screens.nextStarted();
            }
        } finally {
            server.stop();
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view's whole subtree is skipped; shown TextViews with text are added depth
        // first, so two labels A and B read " [A] [B]".
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
