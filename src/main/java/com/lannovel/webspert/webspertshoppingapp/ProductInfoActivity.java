/*
 * Shows a product page in a full-screen WebView. onCreate hides the action bar and reads the url
 * extra. Only when the extra's scheme is http or https does it load it, with an empty POST body.
 * JavaScript is on and file access is off, and on KitKat and later cached copies are preferred
 * over the network. Any link whose URL contains index.php closes the screen instead of loading.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ProductInfoActivity extends AppCompatActivity {

    WebView webview_product_info_load;
    String product_url;

    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences prefs;

    String userid;
    String token_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);

        // Hide the support ActionBar
        ActionBar ab = getSupportActionBar();

        ab.setDisplayShowTitleEnabled(false);
        ab.hide();

        prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        userid = prefs.getString("pref_userid", null);
        token_id = prefs.getString("pref_token_id", null);

        Intent intent = getIntent();
        product_url = intent.getStringExtra("url");

        webview_product_info_load = (WebView)findViewById(R.id.webview_product_info);

        WebSettings webSettings =  webview_product_info_load.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LOAD_CACHE_ELSE_NETWORK uses a cached copy even if stale and goes to the network
            // only when none exists.
            webview_product_info_load.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);

        String param_url = "http://shop-api.example/shoppingapp/product_info.php?app_key=YOUR_APP_KEY&tokenid=" + token_id;
        if (isWebUrl(product_url)) {
            // A null url or any other scheme, such as file, loads nothing and leaves the view
            // blank.
            webview_product_info_load.postUrl(product_url,"".getBytes());
        }
        webview_product_info_load.getSettings().setJavaScriptEnabled(true);
        webview_product_info_load.setWebViewClient(new WebViewClient());

        // This client replaces the plain one set on the line above, so only this handler is
        // active.
        webview_product_info_load.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL and leaves the screen;
                // false lets the page load in place.
                if (url.contains("index.php")) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The scheme check ignores case, so HTTPS passes. A relative url has no scheme and fails.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
