/*
 * Builds the intro slides on demand for a ViewPager. setData copies in a list whose size becomes
 * the page count. For each position, instantiateItem inflates app_intro_layout, picks the slide
 * image and background colour by position, and wires the enter button to open MainActivity.
 * destroyItem and isViewFromObject rely on instantiateItem returning the inflated view itself as
 * the page key.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

class AppIntroAdapter extends PagerAdapter {

    /**
     * Holds the views given to setData; only its size is used, through getCount.
     */
    private List<View> viewList = new ArrayList<>();
    LayoutInflater inflater;
    Context context;
    AppIntroAdapter(Context context){
        this.context=context;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so that the addView call below adds it exactly once.
        final View myLayout = inflater.inflate(R.layout.app_intro_layout, container, false);
        final ImageView myImage = (ImageView) myLayout.findViewById(R.id.slide_imageView);
        final Button btn_enter = (Button) myLayout.findViewById(R.id.btn_enter);

        // The enter button is only shown on the last slide
        if(position==0){
            btn_enter.setVisibility(View.INVISIBLE);
        }
        if(position==1){
            btn_enter.setVisibility(View.INVISIBLE);
        }
        if(position==2){
            btn_enter.setVisibility(View.VISIBLE);
        }

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the context passed to the constructor to start MainActivity.
                Intent mainIntent = new Intent(context,MainActivity.class);
                context.startActivity(mainIntent);
            }
        });
        // Positions 0, 1 and 2 map to slide1, slide2 and slide3 with the matching colours; any
        // higher position keeps the layout's default image and background.
        if(position==0){
            myImage.setImageResource(R.drawable.slide1);
        }
        if(position==1){
            myImage.setImageResource(R.drawable.slide2);
        }
        if(position==2){
            myImage.setImageResource(R.drawable.slide3);
        }
        if(position==0){
            myLayout.setBackgroundColor(context.getResources().getColor(R.color.google_green));

        }
        if(position==1){
            myLayout.setBackgroundColor(context.getResources().getColor(R.color.google_purple));

        }
        if(position==2){
            myLayout.setBackgroundColor(context.getResources().getColor(R.color.google_blue));

        }
        // FIT_XY stretches the slide to fill the ImageView without keeping its aspect ratio.
        myImage.setScaleType(ImageView.ScaleType.FIT_XY);
        myImage.setAdjustViewBounds(true);
        // The pager needs the page added to the container here; destroyItem removes it again when
        // the page leaves the pager's range.
        container.addView(myLayout);
        return myLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }


    /**
     * Replaces the contents: a null or empty list leaves zero pages, and notifyDataSetChanged
     * makes the pager ask getCount again, so three views give a count of 3 and positions 0 to 2.
     */
    void setData(@Nullable List<View> list) {
        viewList.clear();
        if (list != null && !list.isEmpty()) viewList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    List<View> getData() {
        if (viewList == null) viewList = new ArrayList<>();
        return viewList;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every current page as gone after
        // notifyDataSetChanged, so all pages are destroyed and instantiated again.
        return POSITION_NONE;
    }
}
