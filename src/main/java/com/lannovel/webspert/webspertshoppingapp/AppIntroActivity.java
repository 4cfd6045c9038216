/*
 * Shows a three-slide introduction in a ViewPager. onCreate sets the layout and then calls
 * initViews, which builds three placeholder views, hands them to AppIntroAdapter to fix the page
 * count, attaches the adapter and looks up the page indicator. Each slide's image, colour and
 * enter button come from the adapter, not from this class.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Orientation;
import com.rd.draw.data.RtlMode;

import java.util.ArrayList;
import java.util.List;

public class AppIntroActivity extends AppCompatActivity {
    /**
     * Set by initViews, and updateIndicator reads it, so updateIndicator must only run after
     * initViews.
     */
    private PageIndicatorView pageIndicatorView;
    private LayoutInflater layoutInflater;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);

        initViews();
    }

    private void initViews() {
        AppIntroAdapter pageAdapter = new AppIntroAdapter(this);
        // Only the size of this list reaches the screen: the adapter's getCount returns it, while
        // each visible page is inflated afresh by the adapter.
        List<View> pageList = createPageList();
        pageAdapter.setData(pageList);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pageAdapter);
        pageIndicatorView = findViewById(R.id.pageIndicatorView);
    }

    @NonNull
    private List<View> createPageList() {
        List<View> pageList = new ArrayList<>();
        pageList.add(createPageView(R.drawable.slide1, R.color.google_green));
        pageList.add(createPageView(R.drawable.slide2, R.color.google_purple));
        pageList.add(createPageView(R.drawable.slide3, R.color.google_blue));

        return pageList;
    }

    @NonNull
    private View createPageView( int backgroundRes, int colorRes) {
        View pageView = new View(this);

        pageView.setBackgroundColor(getResources().getColor(colorRes));

        return pageView;
    }

    /**
     * Decodes the drawable resource into a full bitmap and wraps it so it is drawn centred in the
     * view's bounds instead of stretched.
     */
    public void setBackground(Context context, View view, int resId) {
        Bitmap bImage = BitmapFactory.decodeResource(getResources(),resId);
        BitmapDrawable bdrawable = new BitmapDrawable(getResources(),bImage);
        bdrawable.setGravity(Gravity.CENTER);
        view.setBackground(bdrawable);
    }
    /**
     * Sets the indicator to a colour-change animation laid out horizontally, with no right-to-left
     * mirroring, no animation that follows the swipe, and no automatic hiding.
     */
    private void updateIndicator() {
        pageIndicatorView.setAnimationType(AnimationType.COLOR);
        pageIndicatorView.setOrientation(Orientation.HORIZONTAL);
        pageIndicatorView.setRtlMode(RtlMode.Off);
        pageIndicatorView.setInteractiveAnimation(false);
        pageIndicatorView.setAutoVisibility(false);
    }
}
