/*
 * Adapts the More menu rows to list items and turns taps into navigation. getView inflates a fresh
 * item on every call and shortens titles over 45 characters. It centers the Logout (L100) and Exit
 * (E100) rows and hides their arrow icon. A tap on Logout starts LogoutJSON with the stored token,
 * clears the preferences file, signs out through LoginManager and opens LoginActivity. Exit opens
 * MainActivity with an EXIT extra, and any other row opens MoreContentActivity with its id and
 * title. Each getView call rereads the user id and token from preferences, and the click handlers
 * read them through fields.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.lannovel.webspert.webspertshoppingapp.custom.JSONFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MoreSettingViewAdapter extends BaseAdapter {

    // Declare Variables
    Context context;
    LayoutInflater inflater;
    /**
     * The list passed in by MoreActivity, used as given, so getCount and getView see the caller's
     * rows.
     */
    ArrayList<HashMap<String, String>> data;
    /**
     * Shared by getView and every click handler. onClick reloads it from data using its own
     * captured position before reading it.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();

    ArrayList<HashMap<String, String>> arraylist;

    JSONArray jsonarray;
    JSONObject jsonobject;

    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences prefs;

    String userid;
    /**
     * Set in each getView call and read by the Logout click through this field; it is the value
     * sent as tokenid.
     */
    String token_id;

    String Activity_name;


    public MoreSettingViewAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        prefs = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        userid = prefs.getString("pref_userid", null);
        token_id = prefs.getString("pref_token_id", null);

        // Declare Variables
        TextView txt_link_name;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every row is inflated anew and the margin and visibility
        // changes made below never carry over to other rows.
        View itemView = inflater.inflate(R.layout.more_listview_item, parent, false);

        resultp = data.get(position);

        // Locate the TextViews in more_listview_item.xml
        txt_link_name = (TextView) itemView.findViewById(R.id.lbl_more_link_name);

        // Both locally added rows, Logout and Exit, get the centered look without the next arrow.
        if ((resultp.get(MoreActivity.more_list_id)).equals("L100") || (resultp.get(MoreActivity.more_list_id)).equals("E100")) {
            ImageView img_next = (ImageView) itemView.findViewById(R.id.img_next_icon);
            img_next.setVisibility(View.INVISIBLE);

            // The cast needs the label's parent in more_listview_item to be a RelativeLayout.
            // Margins are cleared so centering uses the label's full width.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_link_name.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            txt_link_name.setLayoutParams(layoutParams);
            txt_link_name.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        }

        // Example: a 50-character title shows its first 45 characters plus three dots, 48
        // characters in all. Titles of 45 or fewer characters show whole.
        if(resultp.get(MoreActivity.more_list_title).length() > 45){
            txt_link_name.setText(resultp.get(MoreActivity.more_list_title).substring(0,45)+"...");
        }else{
            txt_link_name.setText(resultp.get(MoreActivity.more_list_title));
        }

        // Listen for ListView Item Click
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                resultp = data.get(position);

                Intent intent;

                switch(resultp.get(MoreActivity.more_list_id)) {
                    case "L100":
                        /*****Logout********/
                        ArrayList<String> args = new ArrayList<String>();
                        args.add(token_id);
                        // The task runs in the background while the code below goes on. The
                        // preferences are cleared and LoginActivity opened without waiting for the
                        // server reply.
                        new LogoutJSON().execute(args);

                        SharedPreferences pref = context.getSharedPreferences(MyPREFERENCES,
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // clear removes every key in MyPrefs, not only the user id. MoreActivity
                        // then no longer adds a Logout row.
                        editor.clear();
                        editor.commit();
                        LoginManager.getInstance().logOut();

                        intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        break;

                    case "E100":
                        intent = new Intent(context, MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                        // MainActivity in the task. The EXIT extra is left for MainActivity to
                        // read.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("EXIT", true);
                        context.startActivity(intent);
                        break;
                    default:
                        // For a fetched page row, the id and title go out under the keys
                        // MoreContentActivity reads in onCreate.
                        intent = new Intent(context, MoreContentActivity.class);
                        intent.putExtra("menu_pageid", resultp.get(MoreActivity.more_list_id));
                        intent.putExtra("menu_title", resultp.get(MoreActivity.more_list_title));
                        context.startActivity(intent);
                        break;
                }

            }

        });

        return itemView;
    }

    // Logout AsyncTask
    private class LogoutJSON extends AsyncTask<ArrayList<String>, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<String> doInBackground(ArrayList<String>... param) {
            // Create an array
            arraylist = new ArrayList<HashMap<String, String>>();
            // Retrieve JSON Objects from the given URL address
            ArrayList<String> arg = param[0];

            List<NameValuePair> param1 = new ArrayList<NameValuePair>();
            param1.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
            param1.add(new BasicNameValuePair("tokenid", arg.get(0)));
            // The response is stored in jsonobject but never examined, and onPostExecute is empty,
            // so the logout flow does not depend on the server's answer.
            jsonobject = JSONFunctions.getJSONfromURL("https://shop-api.example/shoppingapp/api_logout.php?app_key=YOUR_APP_KEY",param1);

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> res) {
        }

    }
}
