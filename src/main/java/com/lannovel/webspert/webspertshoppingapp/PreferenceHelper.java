package com.lannovel.webspert.webspertshoppingapp;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private Context context;
    private SharedPreferences app_prefs;
    private final String INTRO = "intro";

    public PreferenceHelper(Context context) {
        app_prefs = context.getSharedPreferences(
                "shared", Context.MODE_PRIVATE);
        this.context = context;
    }


    /**
     * @param isIntro the intro value to store
     */
    public void putIntro(String isIntro) {
        SharedPreferences.Editor edit = app_prefs.edit();
        edit.putString(INTRO, isIntro);
        edit.commit();
    }

    /**
     * @return the stored intro value, or an empty string if none was stored
     */
    public String getIntro() {
        String isFirstTime = app_prefs.getString(INTRO, "");
        return isFirstTime;
    }


}
