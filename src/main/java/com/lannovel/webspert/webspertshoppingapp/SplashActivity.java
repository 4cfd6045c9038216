/*
 * Shows a splash screen for 3.5 seconds, then opens AppIntroActivity and finishes itself. It
 * checks a separate "complex_preferences" file; if that file holds a user_pref key, the launching
 * intent's user_pref_value extra is shown in a dialog that the timer closes. Meanwhile, when
 * Firebase returns an instance token, the Sync_device_token_JSON task sends it to the shop
 * server's device-token API in the query string. The reply is stored in a field and not read.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lannovel.webspert.webspertshoppingapp.custom.JSONFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    SharedPreferences preferences;
    public static final String MyPREFERENCES = "complex_preferences";

    String user_lang;

    ArrayList<HashMap<String, String>> arraylist;

    JSONArray jsonarray;
    JSONObject jsonobject;

    ProgressDialog mProgressDialog;
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        Log.d("Test","Testing ");

        // This reads complex_preferences, not the MyPrefs file the other screens use.
        if (preferences.contains("user_pref"))
        {
            // The dialog text comes from the intent extra, not from the stored preference value.
            user_lang = getIntent().getStringExtra("user_pref_value");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(user_lang);

            dialog = builder.create();
            dialog.show();

        }


        // Notification
        String token = FirebaseInstanceId.getInstance().getToken();

        // The task reads only index 0, the token; the two empty strings fill the remaining slots.
        String[] userid_tokenid = new String[] { token, "", ""};

        // Start Defualt TokenID
        if (token != null)
            new Sync_device_token_JSON().execute(userid_tokenid);
        // End Defualt TokenID

        new CountDownTimer(3500, 3500) {

            // The interval equals the total of 3500 ms, so onTick does nothing and onFinish fires
            // once after 3.5 seconds.
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // dialog stays null unless user_pref exists, so the check skips dismissal when no
                // dialog was shown.
                if (dialog != null)
                    dialog.dismiss();
                Intent intent = new Intent(SplashActivity.this, AppIntroActivity.class);
                startActivity(intent);
                // finish removes the splash from the back stack, so Back from the intro screen
                // doesn't return here.
                finish();
            }
        }.start();


    }

    private class Sync_device_token_JSON extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            arraylist = new ArrayList<HashMap<String, String>>();

            List<NameValuePair> param = new ArrayList<NameValuePair>();

            // The token is placed in the query string with an empty userid, and app_key is sent
            // both in the query and in the posted parameters.
            String get_device_token = params[0];
            param.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));

            // Register the device token with the shop server
            jsonobject = JSONFunctions.getJSONfromURL("http://shop-testserver.example/shoppingapp/api_register_device_token.php?app_key=YOUR_APP_KEY" + "&device_token=" + get_device_token + "&type=Android" + "&userid=", param);

            // The result is null and onPostExecute does nothing, so the outcome of the token
            // registration has no visible effect.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {

        }

    }
}
