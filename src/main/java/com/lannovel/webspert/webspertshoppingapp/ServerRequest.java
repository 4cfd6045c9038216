/*
 * Runs the email login against the shop API off the main thread. doInBackground posts the app key,
 * email and password through JSONFunctions. onPostExecute, back on the main thread, shows the
 * reply's message. On a "success" code it stores the customer id and token in MyPrefs and opens
 * MainActivity with the same two values as extras. The caller must pass execute(email, password)
 * in that order.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lannovel.webspert.webspertshoppingapp.custom.JSONFunctions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email and password login. Takes the email first, then the password. A successful login is saved
 * in MyPrefs, then MainActivity opens; a refused one shows the shop's message.
 */
public class ServerRequest extends AsyncTask<String, Void, JSONObject> {
    public static final String MyPREFERENCES = "MyPrefs";

    private Context context;

    public ServerRequest(Context context) {
        this.context = context;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // params[0] and params[1] must both be present; fewer strings throw here before any
        // request is made.
        List<NameValuePair> keyArg = new ArrayList<NameValuePair>();
        keyArg.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        keyArg.add(new BasicNameValuePair("email_address", params[0]));
        keyArg.add(new BasicNameValuePair("password", params[1]));

        return JSONFunctions.getJSONfromURL("https://shop-api.example/shoppingapp/api_login.php", keyArg);
    }

    @Override
    protected void onPostExecute(JSONObject jsonobject) {
        // No reply: the login screen stays as it is
        if (jsonobject == null)
            return;
        try {
            // The message is shown for refusals and successes alike, e.g. "Wrong email address or
            // password." leaves the screen as it is with nothing stored. A reply without
            // replymessage throws here and only reaches the log.
            Toast.makeText(context, jsonobject.getString("replymessage"), Toast.LENGTH_SHORT).show();
            // optString gives "" for a missing code, so such a reply counts as a refusal.
            if (!"success".equals(jsonobject.optString("code")))
                return;

            String userid = jsonobject.getString("cusid");
            String token_id = jsonobject.getString("token_id");

            // Store the login in MyPreferences
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putString("pref_userid", userid);
            editor.putString("pref_token_id", token_id);
            // commit writes synchronously, so the id and token are on disk before MainActivity's
            // fragments read them.
            editor.commit();

            Intent startResultActivity = new Intent(context, MainActivity.class);
            startResultActivity.putExtra("userid", userid);
            startResultActivity.putExtra("token_id", token_id);
            context.startActivity(startResultActivity);
        } catch (JSONException e) {
            // A reply missing cusid or token_id ends here after the toast, and nothing is stored
            // or opened.
            Log.e("Error", e.getMessage());
        }
    }
}
