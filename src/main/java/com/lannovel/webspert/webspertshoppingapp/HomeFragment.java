/*
 * Sets up the home tab's WebView. onCreateView reads the login token that ServerRequest stored in
 * MyPrefs. It then posts either the page given in the "url" argument or the shop's index page with
 * that token. Last, it installs a WebViewClient that hands product links to ProductInfoActivity
 * instead of loading them in place. Each onCreateView reads the preferences again, so a login made
 * since the last view is picked up.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the shop's index page, or the page in the "url" argument (a product page sent on by
 * CartFragment).
 */
public class HomeFragment extends Fragment {
    WebView webview_home_load;
    String userid, token_id;
    SharedPreferences prefs;
    public static final String MyPREFERENCES = "MyPrefs";

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Same file and keys that ServerRequest writes on a successful login; both values are null
        // until a login has been stored.
        prefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        userid = prefs.getString("pref_userid", null);
        token_id = prefs.getString("pref_token_id", null);

        webview_home_load = (WebView) view.findViewById(R.id.webview_home);

        WebSettings settings = webview_home_load.getSettings();
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy when one exists, even an expired one, before
        // going to the network; older releases keep the default cache mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview_home_load.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setJavaScriptEnabled(true);

        String url = getArguments() != null ? getArguments().getString("url") : null;
        // With no argument the index page is used; with no stored token, string concatenation
        // writes the text "null" after tokenid=.
        if (url == null || url.isEmpty()) {
            url = "https://shop-server.example/shoppingapp/index.php?app_key=YOUR_APP_KEY" +
                    "&tokenid=" + token_id;
        }
        // postUrl sends a POST with an empty body, so the token travels only in the query string.
        webview_home_load.postUrl(url, "".getBytes());

        // Product pages are opened in their own activity
        webview_home_load.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself; any other link
                // returns false and loads in this view, e.g. an index.php?cPath=3 link.
                if (url.contains("product_info.php")) {

                    Intent i = new Intent(getActivity(), ProductInfoActivity.class);
                    i.putExtra("url", url);
                    startActivity(i);
                    return true;
                }
                return false;
            }
        });
        return view;
    }
}
