/*
 * Shows the shop's account page inside a WebView and hands certain links over to native screens.
 * onCreateView reads the stored user id and token from the shared "MyPrefs" preferences and turns
 * on JavaScript and a cache-first policy. It then POSTs an empty body to the account page and
 * installs a client whose shouldOverrideUrlLoading sends sign-in and login links to LoginActivity
 * and account-creation links to RegisterActivity. Every other URL keeps loading in the WebView.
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
import android.widget.Toast;

public class ProfileFragment extends Fragment {

    WebView webview_profile_load;

    SharedPreferences prefs;
    String userid, token_id;
    public static final String MyPREFERENCES = "MyPrefs";

    /**
     * Neither parameter is stored and no arguments bundle is set, so the result is the same as
     * calling the constructor.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();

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
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        // RegisterActivity writes pref_userid into this same file after a successful registration;
        // both values read here are null when their keys are absent.
        prefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        userid = prefs.getString("pref_userid", null);
        token_id = prefs.getString("pref_token_id", null);

        webview_profile_load = (WebView) v.findViewById(R.id.webview_profile);

        WebSettings webSettings = webview_profile_load.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
            // network only when nothing is cached.
            webview_profile_load.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setJavaScriptEnabled(true);

        String url_profile = "http://shop-testserver.example/shoppingapp/account.php?app_key=YOUR_APP_KEY";
        webview_profile_load.postUrl(url_profile, "".getBytes());
        webview_profile_load.getSettings().setJavaScriptEnabled(true);
        webview_profile_load.setWebViewClient(new WebViewClient());

        // This client takes the place of the plain one set just above. Returning true stops the
        // WebView from loading the URL itself and starts a native screen instead; returning false
        // lets the page load normally.
        webview_profile_load.setWebViewClient(new WebViewClient() {
            @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching is by substring anywhere in the URL, tested in this order, so a URL
                // that contains both sign_in.php and create_account.php opens LoginActivity.
                if (url.contains("sign_in.php")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return true;
                }  else if (url.contains("create_account.php")) {
                    Toast.makeText(getActivity(),"Register",Toast.LENGTH_SHORT).show();
                    Intent intent_register = new Intent(getActivity(), RegisterActivity.class);
                    startActivity(intent_register);
                    return true;
                } else if (url.contains("login.php")) {
                    Intent intent_login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent_login);
                    return true;
                }
                return false;
            }
        });

        return v;
    }


}
