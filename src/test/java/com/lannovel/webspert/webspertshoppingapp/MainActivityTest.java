/*
 * Tests MainActivity's frame and toolbar: which fragment each tab shows, the URL the home WebView
 * posts, and what the toolbar and bottom navigation open. Screens starts each activity through
 * Robolectric's full setup, so fragments added during creation are in place when the tests look.
 */
package com.lannovel.webspert.webspertshoppingapp;

import static com.lannovel.webspert.webspertshoppingapp.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PRODUCT = "http://shop-server.example/shoppingapp/product_info.php?products_id=7";

    /**
     * Reads the toolbar's own title view, which the activity changes along with the fragment.
     */
    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.my_toolbar_title)).getText().toString();
    }

    @Test
    public void homeShowsTheIndexPageOrTheGivenPage() {
        // The token must be stored before start, since HomeFragment reads it only while its view
        // is made.
        store("pref_token_id", "token-1");
        MainActivity main = start(MainActivity.class);
        assertTrue(shown(main) instanceof HomeFragment);
        WebView home = main.findViewById(R.id.webview_home);
        assertEquals("https://shop-server.example/shoppingapp/index.php?app_key=YOUR_APP_KEY&tokenid=token-1", posted(home));
        // true because product_info.php links are handed to ProductInfoActivity, which gets the
        // link as its "url" extra.
        assertTrue(click(home, PRODUCT));
        assertEquals(PRODUCT, assertStarted(ProductInfoActivity.class).getStringExtra("url"));

        // A "url" extra on MainActivity reaches HomeFragment, which posts it in place of the index
        // page.
        main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("url", PRODUCT));
        assertEquals(PRODUCT, posted((WebView) main.findViewById(R.id.webview_home)));
    }

    @Test
    public void tabSelectedPicksTheFirstFragmentOnceAlsoWhenRecreated() {
        assertTrue(shown(startOnTab(2)) instanceof CartFragment);
        ActivityController<MainActivity> profile = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_selected", 3)).setup();
        // recreate rebuilds the activity from saved state; a count of one shows the restored
        // ProfileFragment is not joined by a second copy for tab 3.
        profile.recreate();
        assertEquals(1, profile.get().getSupportFragmentManager().getFragments().size());
        assertTrue(shown(profile.get()) instanceof ProfileFragment);
    }

    @Test
    public void bottomNavigationSwitchesFragmentAndTitle() {
        MainActivity main = start(MainActivity.class);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_cart);
        // Selecting an item commits the fragment change through the main looper, so it is idled
        // before checking.
        idle();
        assertTrue(shown(main) instanceof CartFragment);
        assertEquals("Cart", title(main));
        navigation.setSelectedItemId(R.id.navigation_profile);
        idle();
        assertTrue(shown(main) instanceof ProfileFragment);
        assertEquals("Profile", title(main));
    }

    @Test
    public void toolbarButtonsOpenCategoriesSearchAndMore() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.action_menu).performClick();
        idle();
        assertTrue(shown(main) instanceof CategoryFragment);
        assertEquals("Categories", title(main));
        main.findViewById(R.id.action_search).performClick();
        // The search button starts an activity rather than swapping the fragment, and tags it with
        // action_type "search".
        assertEquals("search", assertStarted(SearchProductsActivity.class).getStringExtra("action_type"));
        main.findViewById(R.id.action_more).performClick();
        assertStarted(MoreActivity.class);
    }
}
