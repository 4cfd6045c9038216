/*
 * Shows the shop's password-reset web page in a WebView so a user can reset their password.
 * onCreate reads the token id stored in the MyPrefs preferences, which LoginActivity and
 * MainActivity also use, and POSTs to the reset page with that token in the query string. A
 * WebViewClient watches navigation so that a move to login.php shows a toast instead of loading.
 * The toolbar close button opens LoginActivity.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class ForgotPasswordActivity extends AppCompatActivity {
    /**
     * Preference file name; it must match the name LoginActivity and MainActivity use, or the
     * token stored at login is not found here.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences prefs;
    Toolbar mActionBarToolbar;
    TextView tv_toolbar_title;
    Button btn_close;
    WebView webview_forgot_password_load;
    String userid;
    String token_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        userid = prefs.getString("pref_userid",null);
        // Both values are null when no login has been stored.
        token_id = prefs.getString("pref_token_id",null);

        mActionBarToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        tv_toolbar_title = (TextView)findViewById(R.id.my_toolbar_title);

        mActionBarToolbar.showOverflowMenu();

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.hide();

        btn_close = (Button) findViewById(R.id.action_close);

        // Close button click event
        mActionBarToolbar
                .findViewById(R.id.action_close)
                .setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(ForgotPasswordActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                            }
                        });
        webview_forgot_password_load = (WebView)findViewById(R.id.webview_forgot_password);
        WebSettings settings = webview_forgot_password_load.getSettings();
        // Check if KitKat or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Prefer cached pages, load from the network otherwise
            webview_forgot_password_load.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Enable Javascript
        settings.setJavaScriptEnabled(true);

        // The token travels in the query string and the POST body is empty, so the server gets
        // nothing else from this request.
        String post_to_url = "https://shop-api.example/shoppingapp/password_forgotten.php?"
                            +"app_key="+"YOUR_APP_KEY"
                            +"&tokenid="+token_id;
        String postData = "";
        webview_forgot_password_load.postUrl(post_to_url, postData.getBytes());

        // Enable Javascript
        webview_forgot_password_load.getSettings().setJavaScriptEnabled(true);

        // Force links and redirects to open in the WebView instead of in a browser
        webview_forgot_password_load.setWebViewClient(new WebViewClient());

        WebViewClient webClient = new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // The reset page moving to login.php is taken as the sign that the password
                // changed. Returning true stops the WebView from loading that page, so the user
                // stays on this screen and sees the toast.
                if(url.contains("login.php")) {
                    Toast.makeText(getApplicationContext(),"Password is changed!", Toast.LENGTH_SHORT).show();
                    return true;
                }

                return false;
            }
        };
        // setWebViewClient keeps only the latest client, so this one replaces the plain client set
        // above, and its login.php check is what applies.
        webview_forgot_password_load.setWebViewClient(webClient);
    }
}
