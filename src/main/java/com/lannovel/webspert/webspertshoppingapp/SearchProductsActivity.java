/*
 * Searches the shop's products by keyword and shows the results in a WebView. onCreate reads the
 * stored user id and token from "MyPrefs", sets up the toolbar with an up button and configures
 * the WebView. A search starts either from the keyboard's Enter or Done action on the text field
 * or from the search button. Both paths build the same URL carrying the token and the URL-encoded
 * keywords, POST it with an empty body, and install a client that opens product-detail links in
 * ProductInfoActivity with the link as the url extra. Touches that no child view consumes hide the
 * soft keyboard.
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
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SearchProductsActivity extends AppCompatActivity {

    Toolbar mActionBarToolbar;

    WebView webview_product_load;
    Button btn_Search;
    EditText txt_search;

    SharedPreferences prefs;
    String userid, token_id;
    public static final String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_search_products);

        prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        userid = prefs.getString("pref_userid", null);
        // When no token is stored this is null, and string concatenation then puts the text null
        // into the tokenid parameter.
        token_id = prefs.getString("pref_token_id", null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        if (actionBar != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        webview_product_load = (WebView) findViewById(R.id.webview_products);

        WebSettings webSettings = webview_product_load.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Cache-first: a stored copy is used even if expired, and the network is used only
            // when no copy exists.
            webview_product_load.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setJavaScriptEnabled(true);

        Intent intent = getIntent();

        String action_type = intent.getStringExtra("action_type");

        txt_search = (EditText) findViewById(R.id.txt_search);
        // ADJUST_RESIZE shrinks the layout while the keyboard is open, so the field and the
        // results stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter arrives as a KeyEvent with ACTION_DOWN. The soft keyboard's
                // Done arrives as IME_ACTION_DONE, possibly with a null event, and the null check
                // keeps the first test from throwing.
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    // Uri.encode escapes the keywords, so red shoes becomes red%20shoes and
                    // characters such as & or spaces can't split the query.
                    String url_search_product = "https://shop-testserver.example/shoppingapp/advanced_search_result.php?app_key=YOUR_APP_KEY&tokenid=" + token_id + "&keywords=" + Uri.encode(txt_search.getText().toString());
                    webview_product_load.postUrl(url_search_product, "".getBytes());
                    webview_product_load.getSettings().setJavaScriptEnabled(true);
                    webview_product_load.setWebViewClient(new WebViewClient());
                    webview_product_load.setWebViewClient(new WebViewClient() {

                    @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Only URLs containing product_info.php leave the WebView; the full URL is
                        // passed on as the url extra.
                        if (url.contains("product_info.php")) {
                            Intent intent = new Intent(getApplicationContext(), ProductInfoActivity.class);

                            intent.putExtra("url", url);

                            startActivity(intent);
                            return true;
                        }
                            return false;
                        }
                    });

                    // Returning false leaves the event unconsumed, so the text view still runs its
                    // default editor action, such as closing the keyboard on Done.
                    return false;
                }
                return false;
            }
        });

        btn_Search= (Button) findViewById(R.id.action_search);

        btn_Search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Builds the same request as the editor-action path, here triggered by the search
                // button.
                String url_search_product = "https://shop-testserver.example/shoppingapp/advanced_search_result.php?app_key=YOUR_APP_KEY&tokenid=" + token_id + "&keywords=" + Uri.encode(txt_search.getText().toString());
                webview_product_load.postUrl(url_search_product, "".getBytes());
                webview_product_load.getSettings().setJavaScriptEnabled(true);
                webview_product_load.setWebViewClient(new WebViewClient());
                webview_product_load.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.contains("product_info.php")) {
                        Intent intent = new Intent(getApplicationContext(), ProductInfoActivity.class);

                            intent.putExtra("url", url);

                            startActivity(intent);
                        return true;
                        }
                    return false;
                }
            });
            }
        });
        }

    /**
     * Activity.onTouchEvent receives only touches that no child view consumed. Returning true
     * marks each such touch as handled after any focused view's keyboard is hidden.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //Hide Keyboard when user touches anywhere else except EditText
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        return true;
    }

    }
