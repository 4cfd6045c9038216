/*
 * Checks the intro pager. It must have exactly three pages. The enter button is INVISIBLE on the
 * first two and VISIBLE on the third, and clicking that last button starts MainActivity.
 */
package com.lannovel.webspert.webspertshoppingapp;

import static com.lannovel.webspert.webspertshoppingapp.Screens.*;
import static org.junit.Assert.*;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppIntroActivityTest {

    @Test
    public void threeSlidesAndEnterOnTheLastOpensMain() {
        ViewPager pager = start(AppIntroActivity.class).findViewById(R.id.viewPager);
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(3, adapter.getCount());
        View enter = null;
        for (int page = 0; page < 3; page++) {
            // instantiateItem builds each page's view as the pager would; after the loop, enter
            // holds the third page's button, the only visible one.
            enter = ((View) adapter.instantiateItem(pager, page)).findViewById(R.id.btn_enter);
            assertEquals(page == 2 ? View.VISIBLE : View.INVISIBLE, enter.getVisibility());
        }
        enter.performClick();
        assertStarted(MainActivity.class);
    }
}
