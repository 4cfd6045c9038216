/*
 * Collects email, password, first name, last name and phone from a form and creates a customer
 * account on the shop server. The submit button's onClick packs the five fields, in a fixed order,
 * into a list for the RegisterJSON background task. That task sets register_error and
 * message_return from the JSON reply. onPostExecute then shows the message and, on success, saves
 * the new id, email and password into "MyPrefs" before opening MainActivity. The close button
 * always leads to LoginActivity; back navigation does so only when no user id is stored. Touches
 * outside a focused text field hide the soft keyboard.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lannovel.webspert.webspertshoppingapp.custom.JSONFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    Button btn_go_to_login;

    EditText edit_text_email, edit_text_password, edit_text_firstname, edit_text_lastname, edit_text_phone;

    Button btn_register, btn_close;

    /**
     * Starts true and is reset to true at the start of every background run, so any reply that
     * isn't an explicit success (a null reply or a JSON parse error) counts as a failure.
     */
    boolean register_error = true;

    ProgressDialog mProgressDialog;
    ArrayList<HashMap<String, String>> arraylist;

    JSONArray jsonarray,jsonarray2;
    JSONObject jsonobject;
    Button button_submit;


    /**
     * Set by RegisterJSON.doInBackground on success and read in onPostExecute, which AsyncTask
     * runs after it on the main thread.
     */
    String userid = "";
    String session_email = "";
    String session_password = "";
    String privacy_content = "";
    String terms_content = "";

    public static final String MyPREFERENCES = "MyPrefs";

    SharedPreferences sharedpreferences;

    // Action bar
    Toolbar mActionBarToolbar;
    TextView tv_toolbar_title;
    private Context context;
    /**
     * Holds the toast text for the latest registration attempt: either the success string resource
     * or the server's replymessage.
     */
    private String message_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


        ///////////////////////////////////////////////////////////////////
        // --------------- Initiate Toolbar----------------------------- //
        ///////////////////////////////////////////////////////////////////
        mActionBarToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        tv_toolbar_title = (TextView) findViewById(R.id.my_toolbar_title);

        mActionBarToolbar.showOverflowMenu();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.hide();
        ///////////////////////////////////////////////////////////////////



        btn_register = (Button) findViewById(R.id.btn_submit);
        edit_text_email = (EditText) findViewById(R.id.txt_email);
        edit_text_password = (EditText) findViewById(R.id.txt_password);
        edit_text_firstname = (EditText) findViewById(R.id.txt_firstname);
        edit_text_lastname = (EditText) findViewById(R.id.txt_lastname);
        edit_text_phone = (EditText) findViewById(R.id.txt_phone);

        button_submit = (Button) findViewById(R.id.btn_submit);
        btn_close = (Button) findViewById(R.id.action_close);

        // The close action is looked up inside the toolbar; it starts LoginActivity without
        // finishing this screen, so this screen stays on the back stack.
        mActionBarToolbar.findViewById(R.id.action_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });


        // The activity itself is the listener, so taps on submit go to onClick below.
        button_submit.setOnClickListener(this);
}



    ////////////////////////////
    //    Load the page      ///
    ////////////////////////////
    public String load_page(String get_page_id) {
        // Makes a blocking request to the pages API for the given page id and wraps its
        // page_content in a minimal styled HTML document, so it must be called off the main
        // thread. It returns the empty string when the reply is null or fails to parse. When the
        // page array holds several entries, each pass overwrites page_content, so the last entry
        // wins.
        String page_content = "";


        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
        param.add(new BasicNameValuePair("pages_id", get_page_id));

        // Writes the shared jsonobject field, the same field RegisterJSON uses for its reply.
        jsonobject = JSONFunctions
                .getJSONfromURL("http://shop-testserver.example/shoppingapp/api_pages.php?app_key=YOUR_APP_KEY", param);

        if (jsonobject!=null) {
            try {

                jsonarray = jsonobject.getJSONArray("page");

                if (jsonarray.toString() != "null") {
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // Each element replaces jsonobject, so after the loop the field no longer
                        // holds the whole reply.
                        jsonobject = jsonarray.getJSONObject(i);
                        page_content = "<html>" +
                                "<head>" +
                                "<style type='text/css'>" +
                                "body { font-size:10pt;color:#666666;padding:15px 19px;}" +
                                "</style>" +
                                "<body>"+jsonobject
                                .getString("page_content")+"</body></html>";
                    }
                }
                Log.e("Error 1 ", jsonarray.toString());
            } catch (JSONException e) {
                Log.e("Error 2", e.getMessage());
            }
        }
        return page_content;
    }

    @Override
    public void onClick(View v) {
        // The order email, password, first name, last name, phone is the index contract that
        // doInBackground reads back with info.get(0) to info.get(4).
        ArrayList<String> list = new ArrayList<String>();
        list.add(edit_text_email.getText().toString());
        list.add(edit_text_password.getText().toString());
        list.add(edit_text_firstname.getText().toString());
        list.add(edit_text_lastname.getText().toString());
        list.add(edit_text_phone.getText().toString());

        // A fresh task is built on every click because an AsyncTask instance can execute only
        // once.
        new RegisterJSON().execute(list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow goes through onBackPressed so it follows the same redirect-to-login
            // rule.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public void onBackPressed() {
        // If no user id has been stored yet, LoginActivity is started before the default handling
        // finishes this screen; a signed-in user simply goes back.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        if (!sharedpreferences.contains("pref_userid")) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        }
        super.onBackPressed();
    }


    private class RegisterJSON extends AsyncTask<ArrayList<String>, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs the registration request on a worker thread, posting the app key, the process
         * action and the form fields. It sets register_error, message_return and, on success,
         * userid, session_email and session_password for onPostExecute to use.
         */
        @Override
        protected ArrayList<String> doInBackground(ArrayList<String>... params) {
            arraylist = new ArrayList<HashMap<String, String>>();
            register_error = true;

            List<NameValuePair>  param = new ArrayList<NameValuePair>();
            ArrayList<String> info = params[0];
            param.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
            param.add(new BasicNameValuePair("action", "process"));
            param.add(new BasicNameValuePair("email_address", info.get(0)));
            param.add(new BasicNameValuePair("password", info.get(1)));
            // The confirmation parameter repeats the password, since the form has no separate
            // confirmation field.
            param.add(new BasicNameValuePair("confirmation", info.get(1)));
            param.add(new BasicNameValuePair("firstname", info.get(2)));
            param.add(new BasicNameValuePair("lastname", info.get(3)));
            param.add(new BasicNameValuePair("telephone", info.get(4)));

            jsonobject = JSONFunctions
                    .getJSONfromURL("https://shop-testserver.example/shoppingapp/api_create_account.php", param);

            if (jsonobject != null) {
                try {

                    // register_error is cleared only when code equals success. If code is missing,
                    // get throws JSONException, which is caught with register_error still true.
                    if (jsonobject.get("code").equals("success")) {
                        Log.e("Error Test",jsonobject.get("title").toString());
                        register_error = false;
                    }

                    if (register_error == false) {
                        // User has registered

                        userid = jsonobject.get("cusid").toString();
                        // The email and password are kept so that onPostExecute can store them as
                        // the session.
                        session_email = info.get(0);
                        session_password = info.get(1);

                        // Assign message to be displayed on toast message
                        message_return = getResources().getString(R.string.registration_success_message);


                    } else {

                        // User has not registered

                        // Assign error to be displayed on toast message
                        message_return = jsonobject.get("replymessage").toString();
                    }



                            } catch (JSONException e) {
                                Log.e("Error", e.getMessage());

                            }
           }
            // The result is always null; the outcome travels through the activity's fields
            // instead.
            return null;

        }

        /**
         * Runs on the main thread after doInBackground, so it can show the toast and start an
         * activity.
         */
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // Toast message
            Toast.makeText(getApplicationContext(), message_return, Toast.LENGTH_SHORT).show();

            // On success the id, email and password are saved with commit, which writes
            // synchronously, before MainActivity starts with the user id as an extra.
            if (!register_error) {
                // Login user, store session and start Main Activity


                // get reference to SharedPreferences
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // set value to pref
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("pref_userid", userid);
                editor.putString("pref_user_email", session_email);
                editor.putString("pref_user_pass", session_password);

                editor.commit();

                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, MainActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);


            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        // The touch is dispatched first, so a tapped field can take focus; getCurrentFocus then
        // returns whichever field holds focus after the touch.
        boolean ret = super.dispatchTouchEvent(event);
        View view = getCurrentFocus();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (view instanceof EditText) {
            // The keyboard is hidden only on ACTION_UP at a point outside the focused field. For
            // example, a tap at y 900 when the field spans y 200 to 280 hides it, while a tap
            // inside the field keeps it open.
            if (event.getAction() == MotionEvent.ACTION_UP && !getLocationOnScreen((EditText) view).contains(x, y)) {
                InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Builds the field's bounds from its on-screen top-left corner plus its size. For example, a
     * field at (40, 200) that is 600 by 80 gives left 40, top 200, right 640 and bottom 280.
     */
    protected Rect getLocationOnScreen(EditText mEditText) {
        Rect mRect = new Rect();
        int[] location = new int[2];

        mEditText.getLocationOnScreen(location);

        mRect.left = location[0];
        mRect.top = location[1];
        mRect.right = location[0] + mEditText.getWidth();
        mRect.bottom = location[1] + mEditText.getHeight();

        return mRect;
    }


}
