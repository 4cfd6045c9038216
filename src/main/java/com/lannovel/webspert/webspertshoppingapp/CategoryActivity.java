/*
 * Loads the categories page in a WebView as a standalone screen, passing the token stored in the
 * MyPrefs shared preferences; links are followed inside the WebView.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CategoryActivity extends AppCompatActivity {
    WebView webview_category_load;
    String userid, token_id;
    SharedPreferences prefs;
    public static final String MyPREFERENCES = "MyPrefs";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        prefs =getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        userid = prefs.getString("pref_userid", null);
        token_id = prefs.getString("pref_token_id", null);

        webview_category_load = (WebView) findViewById(R.id.webview_category);
        String url_categories = "https://shop-server.example/shoppingapp/categories.php?app_key=YOUR_APP_KEY"+
                "&tokenid=" + token_id;
        // Posts an empty body; if no token was stored, the query string carries the text "null".
        webview_category_load.postUrl(url_categories, "".getBytes());
        webview_category_load.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing
        // links to another app.
        webview_category_load.setWebViewClient(new WebViewClient());

    }
}
