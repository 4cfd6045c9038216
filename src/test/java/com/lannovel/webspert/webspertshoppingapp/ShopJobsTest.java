/*
 * Runs the app's server jobs end to end against a local ShopServer. These are registration, email
 * and Facebook login, logout, the More list and its pages, the splash start and load_page.
 * AsyncTask work runs inline on the calling thread, so a click makes the request at once. Only the
 * main-thread follow-up waits for idle(): onPostExecute, toasts and started activities. Accounts
 * and sessions stay in the server shared by the whole class, so each test uses its own email
 * address, while SharedPreferences start empty for each test.
 */
package com.lannovel.webspert.webspertshoppingapp;

import static com.lannovel.webspert.webspertshoppingapp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The jobs that talk to the shop's server, with its stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * Static so that one server serves the whole class; stopServer clears it so a later run starts
     * a new one.
     */
    private static ShopServer server;

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

    @Before
    public void startServer() throws Exception {
        // Conscrypt, which the https side needs, is there only once a test runs
        if (server == null)
            server = ShopServer.start();
        // Runnable::run makes execute() run doInBackground on the test's thread; onPostExecute
        // still goes through the main looper, hence the idle() calls after clicks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void signOutOfFacebook() {
        // The Facebook SDK keeps its current token and profile outside MyPrefs, so logging out
        // keeps one test's sign-in from reaching the next.
        LoginManager.getInstance().logOut();
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the field lets startServer make a fresh server if the class runs again.
        server.stop();
        server = null;
    }

    @Test
    public void startRegistersTheDeviceTokenThenOpensTheIntro() {
        SplashActivity splash = start(SplashActivity.class);
        // The device token is registered while the splash starts, before any time passes.
        assertTrue(server.deviceTokens().contains(FirebaseInstanceId.getInstance().getToken()));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted());

        // Nothing is started until the splash delay runs out; 3.5 s covers it, then the intro
        // opens and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertStarted(AppIntroActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startShowsTheUserPrefValueWhenUserPrefIsStored() {
        // With user_pref stored in complex_preferences, the splash shows a dialog whose message is
        // the user_pref_value extra.
        RuntimeEnvironment.getApplication().getSharedPreferences("complex_preferences", Context.MODE_PRIVATE)
                .edit().putString("user_pref", "set").commit();
        start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("user_pref_value", "Deutsch"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Deutsch", message.getText().toString());
    }

    /** The rows that MoreActivity's adapter makes, in order. */
    private static List<View> moreRows() {
        // Each call starts a new MoreActivity, so the rows follow the preferences at that moment;
        // getView with a null convertView makes a fresh row per position.
        ListView list = start(MoreActivity.class).findViewById(R.id.more_listview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.lbl_more_link_name)).getText().toString();
    }

    private static View moreRow(String title) {
        for (View row : moreRows())
            if (title(row).equals(title))
                return row;
        throw new AssertionError("no row " + title);
    }

    @Test
    public void moreListsThePagesThenLogoutWhenSignedInThenExit() {
        // A mutable copy so Logout can be inserted later; the fourth title is expected cut short
        // and ended with three dots.
        List<String> expected = new ArrayList<>(Arrays.asList("About us", "Shipping and returns", "Privacy notice",
                "Conditions of use: please read these terms ca...", "Exit"));
        List<View> rows = moreRows();
        assertEquals(expected, rows.stream().map(ShopJobsTest::title).collect(Collectors.toList()));
        // Each page row shows the next arrow; Exit has none.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE),
                rows.stream().map(row -> row.findViewById(R.id.img_next_icon).getVisibility()).collect(Collectors.toList()));

        store("pref_userid", "1001");
        // A stored pref_userid adds Logout just before Exit, also without an arrow.
        expected.add(4, "Logout");
        rows = moreRows();
        assertEquals(expected, rows.stream().map(ShopJobsTest::title).collect(Collectors.toList()));
        assertEquals(View.INVISIBLE, rows.get(4).findViewById(R.id.img_next_icon).getVisibility());
    }

    @Test
    public void aPageOfMoreShowsItsTitleAndContent() {
        moreRow("Shipping and returns").performClick();
        // The started intent names the page; starting it loads the title and the HTML body from
        // the server.
        MoreContentActivity content = start(MoreContentActivity.class, assertStarted(MoreContentActivity.class));
        assertEquals("Shipping and returns",
                ((TextView) content.findViewById(R.id.tv_more_content_title)).getText().toString());
        WebView page = content.findViewById(R.id.web_page_content);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("<body><p>Orders ship within two working days."));
    }

    @Test
    public void logoutEndsTheSessionClearsTheLoginAndOpensLoginActivity() {
        // Registering and logging in each open MainActivity; assertStarted takes those intents off
        // the queue so the Logout start is the next one.
        register("alan@example.com", "enigma");
        assertStarted(MainActivity.class);
        login("alan@example.com", "enigma");
        assertStarted(MainActivity.class);
        String token = prefs.getString("pref_token_id", null);
        // The login made a server session keyed by the stored token.
        assertTrue(server.sessions().contains(token));
        AccessToken.setCurrentAccessToken(new AccessToken("facebook-token"));
        // Logout ends that session on the server, empties MyPrefs, signs out of Facebook and opens
        // LoginActivity, all before any idle().
        moreRow("Logout").performClick();
        assertFalse(server.sessions().contains(token));
        assertTrue(prefs.getAll().isEmpty());
        assertNull(AccessToken.getCurrentAccessToken());
        assertStarted(LoginActivity.class);
    }

    @Test
    public void exitClosesTheApp() {
        moreRow("Exit").performClick();
        Intent main = assertStarted(MainActivity.class);
        // Exit goes through MainActivity with EXIT true, and MainActivity finishes itself on that
        // flag.
        assertTrue(main.getBooleanExtra("EXIT", false));
        assertTrue(start(MainActivity.class, main).isFinishing());
    }

    private RegisterActivity register(String email, String password) {
        RegisterActivity register = start(RegisterActivity.class);
        submit(register, email, password);
        return register;
    }

    /**
     * Name and phone are fixed, so every account made here belongs to Ada Lovelace; that is why
     * grace's login greets Ada Lovelace.
     */
    private void submit(RegisterActivity register, String email, String password) {
        ((EditText) register.findViewById(R.id.txt_email)).setText(email);
        ((EditText) register.findViewById(R.id.txt_password)).setText(password);
        ((EditText) register.findViewById(R.id.txt_firstname)).setText("Ada");
        ((EditText) register.findViewById(R.id.txt_lastname)).setText("Lovelace");
        ((EditText) register.findViewById(R.id.txt_phone)).setText("0123");
        register.findViewById(R.id.btn_submit).performClick();
        // Runs the onPostExecute that the inline AsyncTask posted to the main looper.
        idle();
    }

    @Test
    public void registerMakesAnAccountAndRefusesTheSameEmailAgain() {
        RegisterActivity register = register("ada@example.com", "engine");
        Intent main = assertStarted(MainActivity.class);
        // The stored customer id must match the one handed to MainActivity.
        assertEquals(main.getStringExtra("userid"), prefs.getString("pref_userid", null));
        assertNotNull(prefs.getString("pref_userid", null));
        assertEquals("ada@example.com", prefs.getString("pref_user_email", null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.registration_success_message),
                ShadowToast.getTextOfLatestToast());

        // A second submit on the same screen: the same email is refused; then Back leaves it
        submit(register, "ada@example.com", "other");
        assertEquals("An account already exists for ada@example.com.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // The refused attempt leaves the first registration's stored password as it was.
        assertEquals("engine", prefs.getString("pref_user_pass", null));
        register.onBackPressed();
        assertNull(nextStarted());
        // Back after a registration finishes the screen and starts nothing.
        assertTrue(register.isFinishing());
    }

    private void login(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.txt_email)).setText(email);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        login.findViewById(R.id.btn_submit).performClick();
        idle();
    }

    @Test
    public void emailLoginStoresTheIdsAndRefusesAWrongPassword() {
        register("grace@example.com", "cobol");
        // Drops the registration's MainActivity intent, and clearing prefs leaves only the login
        // to write them.
        nextStarted();
        prefs.edit().clear().commit();

        login("grace@example.com", "fortran");
        assertEquals("Wrong email address or password.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // A refusal stores nothing, as ServerRequest returns before its editor on any code other
        // than success.
        assertTrue(prefs.getAll().isEmpty());

        login("grace@example.com", "cobol");
        // The greeting uses the name given at registration.
        assertEquals("Welcome back, Ada Lovelace!", ShadowToast.getTextOfLatestToast());
        Intent main = assertStarted(MainActivity.class);
        assertEquals(main.getStringExtra("userid"), prefs.getString("pref_userid", null));
        assertEquals(main.getStringExtra("token_id"), prefs.getString("pref_token_id", null));
        assertNotNull(prefs.getString("pref_token_id", null));
    }

    @Test
    public void facebookLoginStoresTheIdsOnceTheProfileIsThere() {
        AccessToken.setCurrentAccessToken(new AccessToken("facebook-token-7"));
        Profile.setCurrentProfile(new Profile("7", "Alan", "Turing"));
        // With a current token and profile, the button signs in at once.
        start(LoginActivity.class).findViewById(R.id.login_button).performClick();
        idle();
        Intent main = assertStarted(MainActivity.class);
        String userid = prefs.getString("pref_userid", null);
        assertEquals(main.getStringExtra("userid"), userid);
        assertEquals(main.getStringExtra("token_id"), prefs.getString("pref_token_id", null));
        assertEquals("Welcome, Alan Turing!", ShadowToast.getTextOfLatestToast());

        // Signed in, but the profile comes only after the click: the tracker waits for it, once
        prefs.edit().clear().commit();
        Profile.setCurrentProfile(null);
        start(LoginActivity.class).findViewById(R.id.login_button).performClick();
        idle();
        assertNull(nextStarted());
        Profile.setCurrentProfile(new Profile("7", "Alan", "Turing"));
        idle();
        assertStarted(MainActivity.class);
        // The same Facebook id 7 maps to the same customer id as before.
        assertEquals(userid, prefs.getString("pref_userid", null));
        // A further profile change after sign-in starts nothing, since the tracker acts only once.
        Profile.setCurrentProfile(new Profile("7", "Alan M.", "Turing"));
        idle();
        assertNull(nextStarted());

        // Signed out before the Graph request answers: it fails, and nothing is stored
        prefs.edit().clear().commit();
        start(LoginActivity.class).findViewById(R.id.login_button).performClick();
        LoginManager.getInstance().logOut();
        idle();
        assertNull(nextStarted());
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void loadPageWrapsThePageContentInHtml() {
        RegisterActivity register = start(RegisterActivity.class);
        // load_page wraps page 3's content in the styled HTML shell; an unknown id such as 99
        // gives "" with no shell.
        assertEquals("<html><head><style type='text/css'>body { font-size:10pt;color:#666666;padding:15px 19px;}"
                + "</style><body><p>We keep your address and orders only to deliver what you buy.</p></body></html>",
                register.load_page("3"));
        assertEquals("", register.load_page("99"));
    }
}
