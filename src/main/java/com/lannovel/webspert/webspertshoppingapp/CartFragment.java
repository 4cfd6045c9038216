/*
 * Displays the server-side shopping cart in a WebView. onCreateView reads the stored user id and
 * token from the MyPrefs shared preferences, then posts to the cart page with the token in the
 * query string. It installs a client that sends login links to LoginActivity and product links to
 * MainActivity, with the link as the "url" extra; other links load inside the WebView.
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

public class CartFragment extends Fragment {
    WebView webview_cart_load;
    String userid, token_id;
    SharedPreferences prefs;
    /**
     * The same file name is used by the category screens, so all of them read the same stored
     * token.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public CartFragment() {
        // Required empty public constructor
    }
    /**
     * Returns a new fragment; param1 and param2 are not stored in it.
     */
    public static CartFragment newInstance(String param1, String param2) {
        CartFragment fragment = new CartFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        prefs =getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        userid = prefs.getString("pref_userid", null);
        // Null when nothing was stored, and the string concatenation below then appends the text
        // "null" as tokenid.
        token_id = prefs.getString("pref_token_id", null);

        webview_cart_load = (WebView) view.findViewById(R.id.webview_cart);


        WebSettings settings = webview_cart_load.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LOAD_DEFAULT uses cached entries only while they are still valid and otherwise
            // fetches from the network.
            webview_cart_load.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        settings.setJavaScriptEnabled(true);



        String url_cart = "https://shop-server.example/shoppingapp/shopping_cart.php?app_key=YOUR_APP_KEY"+
                "&tokenid=" + token_id;
        // postUrl sends a POST with an empty body, so every parameter travels in the query string.
        webview_cart_load.postUrl(url_cart, "".getBytes());
        webview_cart_load.getSettings().setJavaScriptEnabled(true);
        // The client set just below replaces this one; only the last setWebViewClient call takes
        // effect.
        webview_cart_load.setWebViewClient(new WebViewClient());

        // Login and product pages are opened in their own activities
        webview_cart_load.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself; returning false
                // lets it navigate in place.
                if (url.contains("login.php")){

                    Intent i = new Intent(getActivity(),LoginActivity.class);
                    startActivity(i);
                    return true;
                }
                if (url.contains("product_info.php")){

                    Intent i = new Intent(getActivity(),MainActivity.class);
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
