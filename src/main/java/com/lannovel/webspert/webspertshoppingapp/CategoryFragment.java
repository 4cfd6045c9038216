/*
 * Shows the categories page inside a fragment. onCreateView reads the token from MyPrefs and posts
 * to the categories page with it in the query string. It installs a client that opens product
 * links in ProductInfoActivity, passing the link as the "url" extra, while every other link loads
 * in place.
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

public class CategoryFragment extends Fragment {
    WebView webview_category_load;
    String userid, token_id;
    SharedPreferences prefs;
    public static final String MyPREFERENCES = "MyPrefs";

    public CategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        prefs =getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        userid = prefs.getString("pref_userid", null);
        // Null when nothing was stored; the concatenation below then sends the text "null" as
        // tokenid.
        token_id = prefs.getString("pref_token_id", null);

        webview_category_load = (WebView) view.findViewById(R.id.webview_category);


        WebSettings settings = webview_category_load.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and only goes
            // to the network when none exists, so this list can show older content than the cart.
            webview_category_load.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setJavaScriptEnabled(true);



        String url_categories = "https://shop-server.example/shoppingapp/categories.php?app_key=YOUR_APP_KEY"+
                "&tokenid=" + token_id;
        webview_category_load.postUrl(url_categories, "".getBytes());
        webview_category_load.getSettings().setJavaScriptEnabled(true);
        // Replaced by the client set next, since only the last setWebViewClient call takes effect.
        webview_category_load.setWebViewClient(new WebViewClient());

        // Product pages are opened in their own activity
        webview_category_load.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A matching link is handled here, and true tells the WebView not to load it;
                // every other link returns false and loads inside this WebView.
                if (url.contains("product_info.php")){

                    Intent i = new Intent(getActivity(),ProductInfoActivity.class);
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
