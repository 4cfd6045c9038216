/*
 * Shows one content page chosen from the More menu. onCreate reads menu_title and menu_pageid from
 * the launching intent, shows the title and passes the id to PageDownloadJSON. That task shows a
 * progress dialog and fetches the page from the pages API, sending the id as pages_id. It collects
 * each entry of the page array as a map of page_id, page_title and page_content. onPostExecute
 * wraps the first entry's content in a small styled HTML document and loads it into the WebView.
 * The dialog closes when the WebView reports full progress, or at once if nothing was loaded.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannovel.webspert.webspertshoppingapp.custom.JSONFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreContentActivity extends AppCompatActivity {

    //JSON Parse Data//
    JSONArray jsonarray;
    JSONObject jsonobject;

    ListView listview;
    MoreSettingViewAdapter adapter;
    ArrayList<HashMap<String, String>> arraylist;

    Toolbar mActionBarToolbar;
    WebView webview_page_content;
    ProgressDialog mProgressDialog;

    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences prefs;

    /**
     * Key names for the page maps. doInBackground repeats them as literals, so the two must change
     * together.
     */
    static String page_id = "page_id";
    static String page_title = "page_title";
    static String page_content = "page_content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_content);

        prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        //Actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView tv_more_content_title = (TextView) findViewById(R.id.tv_more_content_title);

        Intent move_to_more_content = getIntent();
        String title_more_content = move_to_more_content.getStringExtra("menu_title");
        // This local shadows the static key of the same name. It holds the id set by the adapter's
        // default case and is passed on as the task's first parameter.
        String page_id = move_to_more_content.getStringExtra("menu_pageid");

        tv_more_content_title.setText(title_more_content);

        setSupportActionBar(toolbar);

        //Actionbar settings
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The id arrives as page_id[0] in doInBackground.
        new PageDownloadJSON().execute(page_id);
    }


    // Download JSON file AsyncTask
    private class PageDownloadJSON extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch starts. The dialog is dismissed either in
            // onPostExecute or by the WebChromeClient set there.
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(MoreContentActivity.this);
            // Set progressdialog title
            mProgressDialog.setTitle(getResources().getString(R.string.loading));
            // Set progressdialog message
            mProgressDialog.setMessage(getResources().getString(R.string.loading));
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... page_id) {
            // Create an array
            arraylist = new ArrayList<HashMap<String, String>>();
            // Retrieve JSON Objects from the given URL address
            String page_param = page_id[0];

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
            // pages_id selects a single page. MoreActivity's request sends only app_key and gets
            // the menu list instead.
            param.add(new BasicNameValuePair("pages_id", page_param));

            Log.e("check page ID",page_param);

            jsonobject = JSONFunctions.getJSONfromURL("http://shop-api.example/shoppingapp/api_pages.php?app_key=YOUR_APP_KEY",param);

            if (jsonobject != null) {
                try {

                    jsonarray = jsonobject.getJSONArray("page");

                    Log.e("Error",jsonarray.toString());

                    if (jsonarray.toString() != "null") {

                        // Each entry needs all three keys. A missing one throws JSONException,
                        // which stops the loop and keeps the earlier entries.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            jsonobject = jsonarray.getJSONObject(i);
                            // Retrive JSON Objects
                            map.put("page_id", jsonobject.getString("page_id"));
                            map.put("page_title", jsonobject.getString("page_title"));
                            map.put("page_content", jsonobject.getString("page_content"));
                            // Set the JSON Objects into the array
                            arraylist.add(map);
                        }

                    }
                } catch (JSONException e) {
                    Log.e("Error", e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String args) {

            // Only the first entry is shown, even when the array holds several.
            if(arraylist.size() > 0){
                webview_page_content = (WebView) findViewById(R.id.web_page_content);

                String content = "";
                // A null or empty page_content falls back to the empty string, giving an empty
                // body rather than the text null.
                if (arraylist.get(0).get("page_content") != null && !arraylist.get(0).get("page_content").equals("")) {
                    content = arraylist.get(0).get("page_content");
                }

                // The fixed style gives the body 10pt grey text. The content is inserted as raw
                // HTML, so its markup renders as is.
                String htmlData = "<html><head><style type='text/css'>body { font-size:10pt;color:#555555;}</style><body>"+content+"</body></html>";
                webview_page_content.loadData(htmlData,"text/html", "UTF-8");
            }

            if (webview_page_content == null) {
                // Nothing was loaded, so no page progress will close the dialog
                mProgressDialog.dismiss();
                return;
            }

            // Progress 100 means the page finished loading, and only then is the dialog dismissed;
            // lower values leave it showing.
            webview_page_content.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    if (progress == 100) {
                        mProgressDialog.dismiss();
                    }
                }
            });
        }

    }
}
