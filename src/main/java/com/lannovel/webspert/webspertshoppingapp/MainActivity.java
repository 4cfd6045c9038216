/*
 * Hosts the shop's main screens as fragments in fragment_frame and switches among them from the
 * bottom navigation bar and the toolbar buttons. onCreate reads the stored login from MyPrefs and
 * picks the starting fragment from the "tab_selected" extra. It passes that fragment the user id
 * and the "url" extra as arguments. The toolbar buttons open search, categories and the More
 * screen. The navigation listener sets the title and button visibility for each tab before
 * replacing the fragment, and an EXIT extra makes the screen finish at once.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private FragmentManager fragmentManager;
    private Fragment fragment;
    private Context context;
    /**
     * Starting tab from the "tab_selected" extra: 3 is profile, 2 is cart, and anything else,
     * including the default 0, is home.
     */
    int page;
    String url;
    Toolbar mActionBarToolbar;
    TextView tv_toolbar_title;
    Button btn_more, btn_menu, btn_search;
    ProgressDialog mProgressDialog;
    ArrayList<HashMap<String, String>> arraylist;
    JSONObject jsonobject_key;
    JSONObject jsonobject;
    JSONArray jsonarray;
    public static final String MyPREFERENCES = "MyPrefs";
    String userid;
    String token_id;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // More's Exit row starts this screen with EXIT to close the app
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        prefs = this.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        userid = prefs.getString("pref_userid",null);
        // Both are null when no login has been stored.
        token_id = prefs.getString("pref_token_id",null);

        mActionBarToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        tv_toolbar_title = (TextView)findViewById(R.id.my_toolbar_title);
        tv_toolbar_title.setText(getResources().getString(R.string.app_name));

        mActionBarToolbar.showOverflowMenu();

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.hide();

        btn_more = (Button)findViewById(R.id.action_more);
        btn_search = (Button)findViewById(R.id.action_search);
        // Search button click event
        mActionBarToolbar
                .findViewById(R.id.action_search)
                .setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(MainActivity.this,
                                        SearchProductsActivity.class);
                                intent.putExtra("action_type","search");
                                startActivity(intent);
                            }
                        });
        btn_menu = (Button)findViewById(R.id.action_menu);

        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_toolbar_title.setText(getResources().getString(R.string.title_categories));
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                btn_menu.setVisibility(View.VISIBLE);
                btn_search.setVisibility(View.VISIBLE);
                btn_more.setVisibility(View.VISIBLE);
                fragment = new CategoryFragment();
                // fragmentManager is assigned further down in onCreate, but this handler runs only
                // on a click, after onCreate has finished.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_frame, fragment)
                        .commit();
            }
        });
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        MoreActivity.class);
                startActivity(intent);
            }
        });

        fragmentManager = getSupportFragmentManager();

        page = getIntent().getIntExtra("tab_selected",0);
        Intent intent = getIntent();
        // getStringExtra gives null when no "url" extra was sent, and the fragment then gets null
        // under "url".
        if (intent != null)
            url = intent.getStringExtra("url");
        else
            url = "";
        if (page == 3){
            fragment = new ProfileFragment();
        }
        else if (page == 2){
            fragment = new CartFragment();
        }
        else{
            fragment = new HomeFragment();

        }

        Bundle bundle = new Bundle();
        // When the key is missing, userid keeps the null read above, so the fragment gets a null
        // para_userid for a user who is not logged in.
        if(prefs.contains("pref_userid"))
            userid = prefs.getString("pref_userid",null);
        bundle.putString("para_userid", userid);
        bundle.putString("url", url);

        // set Fragmentclass Arguments
        fragment.setArguments(bundle);

        // add is used because the frame has no fragment yet when the screen first opens. A
        // recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null)
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_frame, fragment)
                    .commit();

        // Each tab sets the toolbar title and button visibility for its screen, then shows its
        // fragment.
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {


                        // An unknown item id creates no new fragment, so the replace below reuses
                        // the current fragment instance.
                        switch (item.getItemId()) {
                            case R.id.navigation_home:
                                tv_toolbar_title.setText(getResources().getString(R.string.app_name));
                                getSupportActionBar().setDisplayShowTitleEnabled(false);
                                btn_menu.setVisibility(View.VISIBLE);
                                btn_search.setVisibility(View.VISIBLE);
                                btn_more.setVisibility(View.VISIBLE);
                                fragment = new HomeFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("url", "");
                                // set Fragmentclass Arguments
                                fragment.setArguments(bundle);

                                // The home case commits its own add with an empty url, then
                                // reaches the shared replace below like the other tabs.
                                fragmentManager.beginTransaction()
                                        .add(R.id.fragment_frame, fragment)
                                        .commit();
                                break;
                            case R.id.navigation_cart:
                                tv_toolbar_title.setText(getResources().getString(R.string.title_cart));
                                getSupportActionBar().setDisplayShowTitleEnabled(false);
                                // Cart hides menu, search and more. Profile below keeps only more
                                // visible.
                                btn_menu.setVisibility(View.INVISIBLE);
                                btn_search.setVisibility(View.INVISIBLE);
                                btn_more.setVisibility(View.INVISIBLE);
                                fragment = new CartFragment();
                                break;

                            case R.id.navigation_profile:
                                tv_toolbar_title.setText(getResources().getString(R.string.title_profile));
                                getSupportActionBar().setDisplayShowTitleEnabled(false);
                                btn_menu.setVisibility(View.INVISIBLE);
                                btn_search.setVisibility(View.INVISIBLE);
                                btn_more.setVisibility(View.VISIBLE);
                                fragment = new ProfileFragment();
                                break;

                        }
                        // replace removes every fragment in fragment_frame and puts the chosen one
                        // there.
                        fragmentManager.beginTransaction()
                                .replace(R.id.fragment_frame, fragment)
                                .commit();

                        // Returning true lets the bar show the tapped item as selected.
                        return true;
                    }
                });

    }

}
