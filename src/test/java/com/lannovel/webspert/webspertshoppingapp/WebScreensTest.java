/*
 * Tests each screen that shows a shop page in a WebView. It checks the URL the screen posts, built
 * from the app key and the token stored in MyPrefs, and how its WebViewClient routes links. click
 * is true when the app takes a link over by starting an activity, showing a toast or finishing. It
 * is false when the WebView loads the link in place. posted reads the URL through
 * ShadowPostingWebView, since postUrl is the call these screens use.
 */
package com.lannovel.webspert.webspertshoppingapp;

import static com.lannovel.webspert.webspertshoppingapp.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens that show the shop's web pages. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private static final String SHOP = "http://shop-server.example/shoppingapp/";
    private static final String PRODUCT = SHOP + "product_info.php?products_id=7";

    @Test
    public void categoriesShowTheCategoriesPage() {
        // token-2 shows up as the tokenid of both CategoryActivity and the categories fragment
        // inside MainActivity.
        store("pref_token_id", "token-2");
        String categories = "https://shop-server.example/shoppingapp/categories.php?app_key=YOUR_APP_KEY&tokenid=token-2";
        assertEquals(categories, posted((WebView) start(CategoryActivity.class).findViewById(R.id.webview_category)));

        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.action_menu).performClick();
        idle();
        WebView page = main.findViewById(R.id.webview_category);
        assertEquals(categories, posted(page));
        assertTrue(click(page, PRODUCT));
        assertEquals(PRODUCT, assertStarted(ProductInfoActivity.class).getStringExtra("url"));
        // A category link stays in the WebView and starts nothing.
        assertFalse(click(page, SHOP + "index.php?cPath=3"));
        assertNull(nextStarted());
    }

    @Test
    public void cartShowsTheCartAndSendsLoginAndProductsOn() {
        store("pref_token_id", "token-3");
        WebView cart = startOnTab(2).findViewById(R.id.webview_cart);
        assertEquals("https://shop-server.example/shoppingapp/shopping_cart.php?app_key=YOUR_APP_KEY&tokenid=token-3",
                posted(cart));
        // The cart sends its login link to LoginActivity.
        assertTrue(click(cart, SHOP + "login.php"));
        assertStarted(LoginActivity.class);
        assertTrue(click(cart, PRODUCT));
        // A product from the cart goes back to MainActivity as its "url" extra, which HomeFragment
        // then posts.
        assertEquals(PRODUCT, assertStarted(MainActivity.class).getStringExtra("url"));
    }

    @Test
    public void profileShowsTheAccountAndSendsSignInAndRegisterOn() {
        WebView profile = startOnTab(3).findViewById(R.id.webview_profile);
        // The account page is posted without a tokenid, unlike the other pages.
        assertEquals("http://shop-testserver.example/shoppingapp/account.php?app_key=YOUR_APP_KEY", posted(profile));
        assertTrue(click(profile, SHOP + "sign_in.php"));
        assertStarted(LoginActivity.class);
        assertTrue(click(profile, SHOP + "login.php"));
        assertStarted(LoginActivity.class);
        // Sign-in and login links both open LoginActivity; create_account opens RegisterActivity.
        assertTrue(click(profile, SHOP + "create_account.php"));
        assertStarted(RegisterActivity.class);
    }

    private static ProductInfoActivity product(String url) {
        return start(ProductInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductInfoActivity.class).putExtra("url", url));
    }

    @Test
    public void productPageLoadsOnlyWebUrlsAndGoesBackFromIndex() {
        String https = "https://shop-api.example/shoppingapp/product_info.php?products_id=7";
        ProductInfoActivity page = product(https);
        WebView web = page.findViewById(R.id.webview_product_info);
        assertEquals(https, posted(web));
        // A file: URL and a null URL post nothing, so only web URLs reach the WebView.
        assertNull(posted((WebView) product("file:///data/data/secret").findViewById(R.id.webview_product_info)));
        assertNull(posted((WebView) product(null).findViewById(R.id.webview_product_info)));

        // On the product page a product link loads in place, while an index.php link closes the
        // page.
        assertFalse(click(web, PRODUCT));
        assertFalse(page.isFinishing());
        assertTrue(click(web, SHOP + "index.php"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void searchPostsTheKeywordsFromTheButtonAndTheKeyboard() {
        store("pref_token_id", "token-4");
        String search = "https://shop-testserver.example/shoppingapp/advanced_search_result.php?app_key=YOUR_APP_KEY"
                + "&tokenid=token-4&keywords=";
        SearchProductsActivity activity = start(SearchProductsActivity.class);
        EditText keywords = activity.findViewById(R.id.txt_search);
        WebView results = activity.findViewById(R.id.webview_products);
        keywords.setText("red shoes & socks");
        activity.findViewById(R.id.action_search).performClick();
        // Keywords are percent-encoded, %20 for a space and %26 for '&', not form-encoded with
        // '+'.
        assertEquals(search + "red%20shoes%20%26%20socks", posted(results));

        keywords.setText("blue hats");
        // The keyboard's Done action posts the same way as the search button.
        keywords.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(search + "blue%20hats", posted(results));
        assertTrue(click(results, PRODUCT));
        assertEquals(PRODUCT, assertStarted(ProductInfoActivity.class).getStringExtra("url"));
    }

    @Test
    public void forgotPasswordShowsThePageAndTellsWhenChanged() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.btn_forgot_password).performClick();
        // The forgot-password button closes the login screen as it opens the next one.
        assertTrue(login.isFinishing());
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, assertStarted(ForgotPasswordActivity.class));
        WebView page = forgot.findViewById(R.id.webview_forgot_password);
        // No token is stored in this test, so the URL carries tokenid=null.
        assertEquals("https://shop-api.example/shoppingapp/password_forgotten.php?app_key=YOUR_APP_KEY&tokenid=null",
                posted(page));
        assertTrue(click(page, SHOP + "login.php"));
        // The login.php link the page goes to after a change is taken over with a toast and starts
        // nothing; the form's process link loads in place.
        assertEquals("Password is changed!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(click(page, SHOP + "password_forgotten.php?action=process"));

        // Close leads back to LoginActivity.
        forgot.findViewById(R.id.action_close).performClick();
        assertStarted(LoginActivity.class);
    }

    @Test
    public void loginScreenButtons() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.action_close_login).performClick();
        // While not signed in, both close and Back go to MainActivity.
        assertStarted(MainActivity.class);
        login.onBackPressed();
        assertStarted(MainActivity.class);
        login.findViewById(R.id.btn_im_new_customer).performClick();
        assertStarted(RegisterActivity.class);
        store("pref_userid", "1001");
        login = start(LoginActivity.class);
        // With pref_userid stored, Back just finishes the login screen.
        login.onBackPressed();
        assertNull(nextStarted());
        assertTrue(login.isFinishing());
    }

    @Test
    public void checkoutShowsItsLayout() {
        ViewGroup content = start(CheckoutActivity.class).findViewById(android.R.id.content);
        // CheckoutActivity's content holds exactly one view, its inflated layout.
        assertEquals(1, content.getChildCount());
    }
}
