/*
 * Signs a shop customer in with email and password or through Facebook, stores the returned
 * customer id and token in MyPrefs and opens MainActivity. For Facebook, the LoginButton result
 * reaches its callback through onActivityResult. A successful login runs a Graph request in
 * getFbInfo, which hands a five-item list to the facebook_login_JSON task that posts it to the
 * shop API. That task shares state with the activity through fields: it writes userid, token_id,
 * message_return and register_error in the background and reads them in onPostExecute. Taps
 * outside a focused field hide the keyboard.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lannovel.webspert.webspertshoppingapp.custom.JSONFunctions;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences prefs;

    EditText txt_email;
    EditText txt_password;
    Button btn_go_to_register;
    Button btn_login;
    Button btn_forgot_password;
    Button btn_close_login;
    Toolbar mActionBarToolbar;
    TextView tv_toolbar_title;
    JSONObject jsonobject;
    JSONArray jsonarray, jsonarray2;
    ArrayList<HashMap<String, String>> arraylist;
    TextView lbl_title, lbl_descp;
    ImageView img_logo;
    private String message_return;
    private Context context;
    ProgressDialog mProgressDialog;
    /**
     * True means failure. facebook_login_JSON resets it to true at the start of each run, and only
     * a reply titled "Facebook Login" clears it.
     */
    boolean register_error = true;

    String userid;
    String token_id;
    CallbackManager callbackManager;
    private static final String EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mActionBarToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        tv_toolbar_title = (TextView)findViewById(R.id.my_toolbar_title);

        mActionBarToolbar.showOverflowMenu();

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.hide();

        lbl_descp = (TextView)findViewById(R.id.lbl_descp);

        txt_password = (EditText) findViewById(R.id.txt_password);
        txt_email = (EditText) findViewById(R.id.txt_email);
        btn_go_to_register = (Button)findViewById(R.id.btn_im_new_customer);
        btn_login = (Button)findViewById(R.id.btn_submit);
        btn_forgot_password = (Button)findViewById(R.id.btn_forgot_password);
        btn_close_login = (Button) findViewById(R.id.action_close_login);

        // Close button click event
        mActionBarToolbar
                .findViewById(R.id.action_close_login)
                .setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(LoginActivity.this,
                                        MainActivity.class);
                                startActivity(intent);
                            }
                        });
        // Must exist before the LoginButton callback is registered, because onActivityResult hands
        // results to it.
        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = (LoginButton)findViewById(R.id.login_button);
        // These permissions are asked of the user. Email may still be refused, and getFbInfo then
        // sends an empty address.
        loginButton.setReadPermissions(Arrays.asList("public_profile","email","user_birthday"));

        // Only logs whether a Facebook access token already exists; the outcome changes nothing
        // else in this screen.
        boolean loggedOut = AccessToken.getCurrentAccessToken() == null;
        if (loggedOut  == true )
        {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken == null)
                Log.e("Response", "status logout...");
            else
                Log.e("Response", "status login..." + accessToken);

        }
        else {
            Log.d("Response", "status logout...");
        }

        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // Kept in a field so the tracker's own callback can reach it to stop tracking.
            ProfileTracker mProfileTracker;
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("Response onSuccess", "--------"+loginResult.getAccessToken());
                Log.e("Response Permision", "--------"+loginResult.getRecentlyGrantedPermissions());

                // Right after login the profile may not be loaded yet. The tracker waits for the
                // first profile change and calls getFbInfo then.
                if (Profile.getCurrentProfile() == null) {
                    // Wait until the profile is available
                    mProfileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                            Log.e("Response DataNameF", "--"+newProfile.getFirstName());
                            Log.e("Response DataNameL", "--"+newProfile.getLastName());
                            Log.e("Response OnGraph", "------------------------");
                            getFbInfo();
                            Log.d("Response", "Track Call back success");

                            // Stopping here makes the tracker fire once, so a later profile change
                            // does not send another login request.
                            mProfileTracker.stopTracking();
                        }
                    };
                }
                else {
                    Profile profile = Profile.getCurrentProfile();
                    Log.e("Response DataNameF", "--"+profile.getFirstName());
                    Log.e("Response DataNameL", "--"+profile.getLastName());
                    Log.e("Response OnGraph", "------------------------");
                    getFbInfo();

                    Log.d("Response", "Call back success");
                }

            }

            @Override
            public void onCancel() {

                Log.d("Response", "Call back cancel");
            }

            @Override
            public void onError(FacebookException e) {
                Log.d("Response", "Call back error");
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ServerRequest gets the typed email and password, in that order.
                new ServerRequest(LoginActivity.this).execute(txt_email.getText().toString(), txt_password.getText().toString());
            }
        });
        btn_go_to_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                startActivity(intent);
                // finish removes this screen from the back stack, so going back from
                // RegisterActivity does not return here.
                finish();
            }
        });
        btn_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        ForgotPasswordActivity.class);

                startActivity(intent);
                // As with register, this screen is finished so back from the reset page does not
                // land here.
                finish();
            }
        });


    }
    /**
     * Asks the Graph API for the current user's fields, then builds the list that
     * facebook_login_JSON reads by position and starts that task. The reply arrives
     * asynchronously, after this method has returned.
     */
    private void getFbInfo(){

        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A failed request gives no object, and no login request is sent
                if (object == null)
                    return;
                try {
                    Log.d("Response Object", "fb json object: "+ object);
                    Log.d("Response Graph", "fb graph response: "+ response);
                    String id = object.getString("id");
                    String firstName = object.getString("first_name");
                    String lastName = object.getString("last_name");
                    String current_email_address = "";
                    // The email field is absent when the user declined that permission, and an
                    // empty string is sent in its place.
                    if (object.has("email")) {
                        current_email_address = object.getString("email");
                    }

                    // email, generated password, full name, mobile phone, facebook token
                    ArrayList<String> facebook_login = new ArrayList<String>();
                    facebook_login.add(current_email_address);
                    // For a Facebook account, a random seven-digit number is sent as the password.
                    facebook_login.add(gen7DigitNumber());
                    facebook_login.add(firstName+" "+lastName);
                    facebook_login.add("");
                    // Entries must stay in this order, because doInBackground reads them by index
                    // 0 to 4.
                    facebook_login.add(AccessToken.getCurrentAccessToken().getToken());

                    // A new task is created each time, because an AsyncTask instance can run only
                    // once.
                    new facebook_login_JSON().execute(facebook_login);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Limits the reply to these fields. getString throws JSONException if first_name or
        // last_name is absent, and the handler then ends without sending anything.
        parameters.putString("fields", "id,first_name,last_name,email,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        // Without this forwarding, the LoginButton callback never receives the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    public String gen7DigitNumber() {
        // return 7-digit integer as a string
        String digitNum = String.format("%07d", new SecureRandom().nextInt(10000000));
        return digitNum;
    }
    /**
     * Back closes this screen. It opens MainActivity first only when no user id is stored.
     */
    public void onBackPressed() {
        // In this class prefs is assigned only here, so it is loaded before the check.
        prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        if (!prefs.contains("pref_userid")) {
            // Not logged in: go back to the main screen
            startActivity(new Intent(this, MainActivity.class));
        }
        // super finishes this activity in both cases; MainActivity is started first only for a
        // user who is not logged in.
        super.onBackPressed();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs first so the touch reaches its view and focus can move before the check below.
        boolean ret = super.dispatchTouchEvent(event);

        View view = getCurrentFocus();

        int x = (int) event.getX();
        int y = (int) event.getY();

        if (view instanceof EditText) {
            // Hide the keyboard when touching outside the focused field
            if (event.getAction() == MotionEvent.ACTION_UP &&
                    !getLocationOnScreen((EditText) view).contains(x, y)) {

                InputMethodManager input = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(
                        getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }

        // Returning the super result keeps the normal handling of the event.
        return ret;
    }
    /**
     * Builds the field's bounds from its top-left screen position plus its size. For example,
     * position (40, 300), width 600 and height 120 give left 40, top 300, right 640 and bottom
     * 420.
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

    // Facebook_login_JSON AsyncTask
    private class facebook_login_JSON extends AsyncTask<ArrayList<String>, Void, ArrayList<String>> {
        /**
         * Runs on the UI thread before doInBackground. The dialog stays up until onPostExecute
         * dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Create a progressdialog
            mProgressDialog = new ProgressDialog(LoginActivity.this);
            // Set progressdialog title
            mProgressDialog.setTitle("Facebook Login");
            // Set progressdialog message
            mProgressDialog.setMessage(getResources().getString(R.string.verifying));
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected ArrayList<String> doInBackground(ArrayList<String>... params) {
            // Create an array
            arraylist = new ArrayList<HashMap<String, String>>();

            // The list built by getFbInfo: email, password, full name, phone, token.
            ArrayList<String> user_post_data = params[0];
            // Create a List for the keys and values parameter
            List<NameValuePair> keyArg = new ArrayList<NameValuePair>();

            keyArg.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
            keyArg.add(new BasicNameValuePair("email_address", user_post_data.get(0)));
            keyArg.add(new BasicNameValuePair("password", user_post_data.get(1)));
            keyArg.add(new BasicNameValuePair("full_name", user_post_data.get(2)));
            keyArg.add(new BasicNameValuePair("mobile_phone", user_post_data.get(3)));
            keyArg.add(new BasicNameValuePair("facebook_token", user_post_data.get(4)));

            // Retrieve JSONfromurl with two arguments the url and a list of parameters
            jsonobject = JSONFunctions
                    .getJSONfromURL("https://shop-api.example/shoppingapp/api_facebook_login.php", keyArg);
            // Reset here so an earlier success does not hide a failure on this run.
            register_error = true;
            // With a null reply register_error stays true, so onPostExecute only dismisses the
            // dialog.
            if (jsonobject != null) {
                try {
                    // The title alone decides success. With any other title the error flag stays
                    // set and only the reply message is read.
                    if (jsonobject.get("title").equals("Facebook Login")) {
                        Log.e("Error Test",jsonobject.get("title").toString());
                        register_error = false;
                    }

                    if(!register_error){
                        userid = jsonobject.get("cusid").toString();
                        token_id = jsonobject.get("token_id").toString();
                        message_return =  jsonobject.get("replymessage").toString();
                        register_error = false;
                    }
                    else{
                        message_return =  jsonobject.get("replymessage").toString();
                    }

                } catch (JSONException e) {
                    // A missing key ends parsing here, and any fields already written keep their
                    // values.
                    Log.e("Error", e.getMessage());
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // Close the progressdialog
            mProgressDialog.dismiss();

            // On failure nothing is shown apart from the dismissed dialog.
            if(!register_error){
                CharSequence text = message_return;
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                toast.show();
                // Store the login in MyPreferences
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                        MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("pref_userid",userid);
                editor.putString("pref_token_id",token_id);
                // commit writes synchronously, so MainActivity finds the new pref_userid when its
                // onCreate reads it.
                editor.commit();

                Intent startResultActivity = new Intent();
                startResultActivity.setClass(LoginActivity.this, MainActivity.class);
                // The id and token also go along as extras.
                startResultActivity.putExtra("userid",userid);
                startResultActivity.putExtra("token_id",token_id);
                startActivity(startResultActivity);

            }

        }
    }



}
