/*
 * Builds the More screen's menu. onCreate sets up the toolbar with an up button and starts
 * DownloadJSON. Its background step fetches the page list from the pages API and turns each entry
 * of the main_info_link array into a map keyed by menu_pageid and menu_title. After those rows it
 * appends a Logout row when a user id is stored in preferences, then an Exit row. onPostExecute
 * binds the rows to a MoreSettingViewAdapter, which handles taps. The background and UI steps
 * share the arraylist field, and onPostExecute reads it only after doInBackground has filled it.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannovel.webspert.webspertshoppingapp.custom.JSONFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends AppCompatActivity {

    //JSON Parse Data//
    JSONArray jsonarray;
    JSONObject jsonobject;

    ListView listview;
    MoreSettingViewAdapter adapter;
    /**
     * Rows shown in the list, each a map holding the keys named by more_list_id and
     * more_list_title. Each DownloadJSON run creates it afresh, and onPostExecute reads it.
     */
    ArrayList<HashMap<String, String>> arraylist;

    Toolbar mActionBarToolbar;

    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences prefs;
    ProgressDialog mProgressDialog;

    /**
     * Map keys shared with MoreSettingViewAdapter, which reads each row's id and title through
     * these static names. They must match the literal keys put in doInBackground.
     */
    static String more_list_id = "menu_pageid";
    static String more_list_title = "menu_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        // Same MyPrefs file the adapter reads; here it only decides whether a Logout row is added.
        prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        //Actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Actionbar settings
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Execute DownloadJSON AsyncTask
        new DownloadJSON().execute();
    }


    // Download JSON file AsyncTask
    private class DownloadJSON extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Create an array
            arraylist = new ArrayList<HashMap<String, String>>();
            // Retrieve JSON Objects from the given URL address

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
            // Called from doInBackground, so the request runs on a worker thread. A null result
            // skips all parsing and leaves arraylist empty.
            jsonobject = JSONFunctions.getJSONfromURL("http://shop-api.example/shoppingapp/api_pages.php?app_key=YOUR_APP_KEY",param);

            if (jsonobject != null) {
                try {

                    jsonarray = jsonobject.getJSONArray("main_info_link");

                    Log.e("Error",jsonarray.toString());

                    if (jsonarray.toString() != "null") {

                        // Copies each entry's menu_pageid and menu_title into its own map. A
                        // missing key throws JSONException, which ends the loop and skips the
                        // Logout and Exit rows, keeping only the rows already added.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            jsonobject = jsonarray.getJSONObject(i);
                            // Retrive JSON Objects
                            map.put("menu_pageid", jsonobject.getString("menu_pageid"));
                            map.put("menu_title", jsonobject.getString("menu_title"));
                            // Set the JSON Objects into the array
                            arraylist.add(map);
                        }
                        // The Logout row appears only while pref_userid is present. The ids L100
                        // and E100 are what the adapter switches on to log out or exit instead of
                        // opening a page.
                        HashMap<String, String> map = new HashMap<String, String>();
                        if (prefs.contains("pref_userid")) {
                            map.put("menu_pageid", "L100");
                            map.put("menu_title", "Logout");
                            arraylist.add(map);
                        }
                        // Example: with three fetched entries and a stored user id, the list ends
                        // as three pages, Logout, Exit, which is five rows.
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("menu_pageid", "E100");
                        map1.put("menu_title", "Exit");
                        arraylist.add(map1);

                    }
                } catch (JSONException e) {
                    Log.e("Error", e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String args) {

            // An empty list, from a failed fetch or parse, leaves the ListView without an adapter.
            if(arraylist.size() > 0){
                listview = (ListView) findViewById(R.id.more_listview);
                adapter = new MoreSettingViewAdapter(MoreActivity.this, arraylist);
                listview.setAdapter(adapter);

                // Consume long clicks on list items
                listview.setLongClickable(true);
                // Returning true reports each long press as handled, so nothing else reacts to it.
                listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        return true;
                    }
                });

            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case maps the toolbar's up arrow to the back action, closing this screen as the
        // back key would.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go back
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
