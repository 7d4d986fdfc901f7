/*
 * Runs the app's start, login, registration, password recovery, logout and resume flows on
 * Robolectric against the local Backend served at the torvidex.base.url system property, then
 * checks screens, dialogs, the default SharedPreferences and the Coffee application's state. Every
 * test begins from a freshly seeded Backend through the @Before method and builds its own
 * AppRunner, whose current field follows the foreground activity. The dialog helpers read and
 * confirm whatever AppRunner.dialog returns, so a step that expects a dialog has to come after the
 * settle that shows it. Restarts are simulated by resetting Coffee's instance fields and the
 * process singletons, while stored preferences survive. A last group calls private parsing and
 * comparison methods by reflection to pin down their rules case by case.
 */
package com.torvidex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.server.TorviDexServer;
import com.hb.lib.coffee.Coffee;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standins.Backend;

/** Start, log in, restart, register, forgot password, log out, resume sync. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Both fields hold the same Robolectric application object, so state the app writes through
     * Coffee can be read here directly.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private final Coffee coffee = (Coffee) application;

    /**
     * Runs before every test so that each one starts from the seed state. Changes that an earlier
     * test made to the Backend, such as a new user, a new status or a removed location, do not
     * carry over.
     */
    @Before
    public void freshProcess() throws Exception {
        new AppRunner(); // starts the stand-ins once
        Backend.start(); // the seed state
    }


    /**
     * The permission is denied before launch, so SplashActivity has to ask for it. The result is
     * delivered by hand later, because Robolectric shows no system permission dialog.
     */
    @Test
    public void freshInstallAsksForLocationThenOpensLogin() {
        AppRunner app = new AppRunner();
        // Denial has to be in place before launch, or the splash would not record a permission
        // request to inspect.
        shadowOf(application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.launch();
        assertTrue(app.current instanceof SplashActivity);
        ShadowActivity.PermissionsRequest request = shadowOf(app.current).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // The grant is set on the shadow before the callback is delivered. That way any permission
        // check the activity makes inside onRequestPermissionsResult already sees it as granted.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // A long settle lets the splash finish its pre-login fetch of version and company data
        // before LoginActivity is expected.
        app.settle(3000);

        assertTrue(app.current instanceof LoginActivity);
        assertTrue(app.texts().contains("TorviDex #3.0"));
        // pre-login data from the backend
        assertEquals("3.0", coffee.getServerAppVersion());
        assertEquals(2, coffee.getExchangeCompanyInfoList().size());
        // The base URL the app stored has to match the one the test process points at, so later
        // requests reach the same Backend.
        assertEquals(System.getProperty("torvidex.base.url"), prefs().getString("WS_BASE_URL", ""));
    }


    /**
     * loginAs performs the whole login and the sync that follows it. The checks after it cover the
     * UI, the preference flags and the cards parsed from the login reply.
     */
    @Test
    public void localLoginSyncsAndOpensHomeWithFavourites() {
        AppRunner app = new AppRunner();
        app.loginAs("anna", "secret1");

        assertTrue(app.current instanceof HomeActivity);
        assertTrue(app.fragment() instanceof FavoriteFragment);
        assertTrue(app.texts().contains("Anna Holm"));
        assertTrue(app.texts().contains("Caffe Latte"));
        assertTrue(app.texts().contains("Dagens ret"));
        // Both flags have to be true. The restart tests later rely on isLoggedIn together with
        // isLoginLocal to choose the automatic login path.
        assertTrue(prefs().getBoolean("isLoggedIn", false));
        assertTrue(prefs().getBoolean("isLoginLocal", false));
        assertEquals("1", prefs().getString("user_id", ""));
        assertEquals("1", prefs().getString("location_id", ""));
        // the stored card from the login reply
        assertEquals(1, coffee.getCardSubscriptions().size());
        assertEquals("444444XXXXXX4000", coffee.getCardSubscriptions().get(0).getCardNo());
    }

    /**
     * The four attempts share one activity. Each dialog is confirmed before the next attempt,
     * because dialogMessage reads whichever dialog is current.
     */
    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndPendingAccount() {
        AppRunner app = new AppRunner();
        app.launch();

        // When both fields are empty, only the user-name message is shown, so the user name is
        // checked first.
        login(app, "", "");
        assertEquals(app.current.getString(R.string.insert_a_username), dialogMessage());
        okDialog();
        login(app, "anna", "");
        assertEquals(app.current.getString(R.string.insert_a_password), dialogMessage());
        okDialog();
        // An e-mail address in the user-name field is accepted as an identifier and still reaches
        // the password check, which rejects it.
        login(app, "anna@company.example", "wrong1");
        assertEquals(app.current.getString(R.string.incorrect_username_or_password), dialogMessage());
        okDialog();
        // The credentials are valid, but the account's state stops the login and a separate
        // message is shown.
        login(app, "dorte", "secret3");
        assertEquals(app.current.getString(R.string.your_account_is_waiting_for_approval_), dialogMessage());
        okDialog();

        assertTrue(app.current instanceof LoginActivity);
        assertFalse(prefs().getBoolean("isLoggedIn", false));
    }


    /**
     * There are two restarts. The first has a network and logs in again by itself. The second has
     * no active network and still opens Home from data stored on the device.
     */
    @Test
    public void restartLogsInByItselfAndOfflineOpensStoredData() throws Exception {
        AppRunner app = new AppRunner();
        app.loginAs("anna", "secret1");
        app.current.finish();

        // After the reset, only storage survives. Reading the name back from LocalStorage proves
        // the sync persisted the profile rather than keeping it only in memory.
        restartProcess();
        // the profile that the login's sync stored is read back
        assertEquals("Anna Holm", LocalStorage.getInstance(application).getUserInfo().getName());
        app.launch();
        assertTrue(app.current instanceof HomeActivity);
        assertTrue(app.texts().contains("Caffe Latte"));
        app.current.finish();

        // The offline check also starts from a clean process, so the values it asserts cannot come
        // from the previous launch's memory.
        restartProcess();
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.launch();
        assertTrue(app.current instanceof HomeActivity);
        // The user id here can only come from stored data, because the Coffee fields were reset
        // and there is no network.
        assertEquals("1", coffee.getUserId_2());
        assertTrue(app.texts().contains("Anna Holm"));
        assertTrue(app.texts().contains("Kantinen"));
    }

    /**
     * The login state is written straight into the preferences, as an earlier session would have
     * left it. The first launch succeeds with the stored password; the second, after a password
     * change, falls back to LoginActivity.
     */
    @Test
    public void restartWithExchangeLoginGoesThroughEwsOrBackToLogin() throws Exception {
        // With isLoginLocal false, the restart goes through the non-local login path using the
        // stored userName and password instead of the local login.
        prefs().edit().putBoolean("isLoggedIn", true).putBoolean("isLoginLocal", false)
                .putString("userName", "bo").putString("password", "secret2").commit();
        AppRunner app = new AppRunner();
        app.launch();
        assertTrue(app.current instanceof HomeActivity);
        assertEquals("2", coffee.getUserId_2());
        assertTrue(app.texts().contains("Bo Lund"));
        assertEquals("IT", coffee.getDepartment());
        app.current.finish();

        // the password was changed at Exchange since
        restartProcess();
        // Only the stored password changes. The Backend still expects the old one, so the
        // automatic login fails and LoginActivity opens.
        prefs().edit().putString("password", "secret1").commit();
        app.launch();
        assertTrue(app.current instanceof LoginActivity);
    }


    /**
     * Covers the form's hints, the two document links, the refusal of a form with missing fields
     * and a successful registration. It then confirms that the new user can log in.
     */
    @Test
    public void registerShowsTheFieldsAndLinksRefusesMissingOnesAndRegisters() throws Exception {
        AppRunner app = new AppRunner();
        app.launch();
        app.current.findViewById(R.id.btnRegisterOrLogin).performClick();
        app.settle(1500);
        assertTrue(app.current instanceof RegisterActivity);
        Activity register = app.current;
        // The form builds its fields at runtime, so they are reached by position among its
        // EditText children rather than by id.
        LinearLayout form = register.findViewById(R.id.lnrForm);
        assertEquals("Navn", field(form, 0).getHint().toString());
        assertEquals("Lokation", field(form, 4).getHint().toString());

        TextView agree = register.findViewById(R.id.tvAgree);
        // The agreement text carries two clickable spans. The first opens the terms and the second
        // opens the privacy policy, each in a DocumentActivity with a WebView.
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(agree);
        app.settle(1000);
        assertTrue(app.current instanceof DocumentActivity);
        assertEquals(Backend.docsUrl() + "TermsConditions.html", shadowOf(webView(app.current)).getLastLoadedUrl());
        app.current.finish();
        links[1].onClick(agree);
        app.settle(1000);
        assertEquals(Backend.docsUrl() + "PrivacyPolicy.html", shadowOf(webView(app.current)).getLastLoadedUrl());
        app.current.finish();
        // Finishing the document screen does not update AppRunner.current, so it is pointed back
        // at the registration activity by hand.
        app.current = register;

        // With every field empty, the message names only the first missing field, "Navn".
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(register.getString(R.string.enter) + " Navn", dialogMessage());
        okDialog();

        field(form, 0).setText("Carl Berg");
        field(form, 1).setText("carl@company.example");
        field(form, 2).setText("carl");
        field(form, 3).setText("secret4");
        // The fifth field opens a location list instead of accepting typed text. Picking row 0
        // fills the field with that location's address rather than its name.
        field(form, 4).performClick();
        AlertDialog locations = (AlertDialog) AppRunner.dialog();
        assertEquals("Copenhagen Towers", locations.getListView().getAdapter().getItem(0).toString());
        shadowOf(locations.getListView()).performItemClick(0);
        assertEquals("Arne Jacobsens Alle 7, 2300 Kobenhavn S", field(form, 4).getText().toString());
        register.findViewById(R.id.btnRegister).performClick();
        app.settle(1500);
        assertEquals(register.getString(R.string.registration_complete), dialogMessage());
        okDialog();
        // After the success dialog is confirmed, the registration activity closes itself.
        assertTrue(register.isFinishing());
        // the backend now knows the user
        assertTrue(TorviDexServer.localLogin("carl", "secret4", coffee, "", "NORMAL"));
        assertEquals("1", coffee.getLocationId());
    }


    /**
     * When no account matches, the activity stays open for another try. When one matches, it
     * finishes after the dialog, and the message quotes the address.
     */
    @Test
    public void forgotPasswordTellsFoundAndNotFound() {
        AppRunner app = new AppRunner();
        app.launch();
        app.current.findViewById(R.id.txtForgotPassword).performClick();
        app.settle(500);
        assertTrue(app.current instanceof ForgotPasswordActivity);
        EditText email = app.current.findViewById(R.id.edtEmail);

        email.setText("nobody@company.example");
        app.current.findViewById(R.id.btnSend).performClick();
        app.settle(1000);
        assertEquals(app.current.getString(R.string.forgot_email_not_found), dialogMessage());
        okDialog();
        // After a failed lookup, the screen has to stay usable.
        assertFalse(app.current.isFinishing());

        email.setText("anna@company.example");
        app.current.findViewById(R.id.btnSend).performClick();
        app.settle(1000);
        assertEquals(app.current.getString(R.string.forgot_email_found) + " \"anna@company.example\"", dialogMessage());
        okDialog();
        // After a successful lookup, the user is taken back.
        assertTrue(app.current.isFinishing());
    }


    /**
     * Adding one unit freezes it on the Backend, which lowers the product's stock by one. Logging
     * out has to release it, so the stock returns to its earlier value.
     */
    @Test
    public void logOutReleasesFrozenStockAndOpensLogin() throws Exception {
        AppRunner app = new AppRunner();
        app.loginAs("anna", "secret1");
        // The stock is read from the Backend before the add, so the checks compare against that
        // value instead of a fixed seed number.
        int stock = stock("1", "100");
        View addLatte = rowOf(app.current.findViewById(R.id.listView1), "Caffe Latte").findViewById(R.id.imgAdd);
        addLatte.performClick();
        app.settle(1500);
        // The add alone, with no order placed, already takes the unit out of stock.
        assertEquals(stock - 1, stock("1", "100"));

        HomeActivity home = (HomeActivity) app.current;
        home.getSlidingMenu().findViewById(R.id.relLogout).performClick();
        assertEquals(home.getString(R.string.your_are_about_to_logout), dialogMessage());
        okDialog();
        app.settle(1500);

        assertTrue(app.current instanceof LoginActivity);
        // The stock is back to what it was before the add.
        assertEquals(stock, stock("1", "100"));
        assertFalse(prefs().getBoolean("isLoggedIn", true));
        // The default "x" tells a stored empty user_id apart from a missing key. Logout therefore
        // writes an empty string instead of removing the entry. In the same way, the default true
        // on isLoggedIn shows that false was written.
        assertEquals("", prefs().getString("user_id", "x"));
        assertNull(LocalStorage.getInstance(application).getUserInfo().getUserId());
    }


    /**
     * The account becomes inactive on the Backend after login. The sync on the next resume treats
     * this as an expired session and sends the user to LoginActivity.
     */
    @Test
    public void resumeSyncWithExpiredSessionOpensLogin() {
        AppRunner app = new AppRunner();
        app.loginAs("anna", "secret1");
        // an admin closes the account: the next resume's sync says the login has expired
        Backend.setUserStatus("anna", "Inactive");
        resume(app);
        assertTrue(app.current instanceof LoginActivity);
    }

    /**
     * A newer server version together with a failing sync shows the update dialog. Confirming it
     * finishes the activity, opens the download page and leaves the user logged out.
     */
    @Test
    public void resumeSyncFailingWithNewerVersionShowsTheUpdate() {
        AppRunner app = new AppRunner();
        app.loginAs("anna", "secret1");
        // a new app version is out and the user's location is closed: the sync fails
        Backend.setSetting("ANDROID_APP_VERSION", "3.1");
        Backend.removeLocation("1");
        resume(app);
        assertEquals(app.current.getString(R.string.application_update_alert_message), dialogMessage());
        okDialog();
        assertTrue(app.current.isFinishing());
        // The download URL is derived from the docs URL by replacing its "/docs/" part, and it is
        // opened as a view intent's data.
        assertEquals(Backend.docsUrl().replace("/docs/", "/download/android.html"),
                shadowOf(application).getNextStartedActivity().getDataString());
        assertFalse(prefs().getBoolean("isLoggedIn", false));
    }

    // ---- the rules ----

    @Test
    public void syncSuccessCheck() throws Exception {
        // The activity is only built and never created. checkSuccess is called on it directly, and
        // no lifecycle runs.
        SplashActivity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).get();
        // The method is private, so reflection is the only way to reach it.
        Method check = SplashActivity.class.getDeclaredMethod("checkSuccess", String.class);
        check.setAccessible(true);
        // A success value of 1 as a number or "2" as a string both count as success.
        assertTrue((Boolean) check.invoke(splash, "[{\"success\":1,\"message\":\"OK\"}]"));
        assertTrue((Boolean) check.invoke(splash, "[{\"success\":\"2\"}]"));
        assertTrue((Boolean) check.invoke(splash, "[{\"success\":0,\"message\":\"Choose\",\"user_info\":[{}]}]"));
        // A success of 0 is accepted only when the reply also carries user_info. Without it the
        // reply is a failure. Empty, null, non-JSON and empty-array replies are failures too.
        assertFalse((Boolean) check.invoke(splash, "[{\"success\":0,\"message\":\"Unknown user\"}]"));
        assertFalse((Boolean) check.invoke(splash, ""));
        assertFalse((Boolean) check.invoke(splash, (Object) null));
        assertFalse((Boolean) check.invoke(splash, "<html>502</html>"));
        assertFalse((Boolean) check.invoke(splash, "[]"));
    }

    /**
     * A real login is needed, because checkForLatestUpdate runs on the HomeActivity instance. Each
     * case sets the server version on Coffee and compares it with the installed 3.0.
     */
    @Test
    public void versionComparison() throws Exception {
        AppRunner app = new AppRunner();
        app.loginAs("anna", "secret1");
        Method check = HomeActivity.class.getDeclaredMethod("checkForLatestUpdate");
        check.setAccessible(true);
        // the installed version is 3.0
        String[][] cases = {{"3.0", "false"}, {"2.9", "false"}, {"3", "false"}, {"3.0.0", "false"}, {"", "false"},
                {"3.a", "false"}, {"3.1", "true"}, {"4", "true"}, {"3.0.1", "true"}};
        // Only a strictly newer server version gives true. "3" and "3.0.0" count as equal to 3.0.
        // "2.9", the empty string and the unparseable "3.a" give false.
        for (String[] c : cases) {
            coffee.setServerAppVersion(c[0]);
            assertEquals("server " + c[0], Boolean.valueOf(c[1]), check.invoke(app.current));
        }
    }

    @Test
    public void cardListOfTheLoginReply() throws Exception {
        // The parser is looked up by name and invoked as a static method, so null stands for the
        // receiver.
        Method parse = Class.forName("com.hb.coffee.server.TorviDexParser").getDeclaredMethod("parseStoredCardList",
                Coffee.class, String.class);
        parse.setAccessible(true);
        // the first item is a header; each card is id|name|cardNo|paymentType, URL-encoded
        parse.invoke(null, coffee, "cards,4711%7CVisa%7C444444XXXXXX4000%7C3,12%7CMaster+Card%7C5413%2C00%7C1,9%7CBroken%7C");
        // The input holds three card items after the header, but only two are kept. The third,
        // "9|Broken|", has no payment-type field.
        List<CardSubscription> cards = coffee.getCardSubscriptions();
        // The second card's number was "5413%2C00". The item is split on commas first and decoded
        // afterwards, so the encoded comma comes back as "5413,00".
        assertEquals(2, cards.size());
        assertEquals("4711", cards.get(0).getId());
        assertEquals("Visa", cards.get(0).getName());
        assertEquals("3", cards.get(0).getPaymentType());
        assertEquals("Master Card", cards.get(1).getName());
        assertEquals("5413,00", cards.get(1).getCardNo());
        // an empty list keeps the cards; a list with no card empties them
        parse.invoke(null, coffee, "");
        // An empty string leaves the earlier list in place.
        assertEquals(2, coffee.getCardSubscriptions().size());
        // A header with no cards after it replaces the list with an empty one.
        parse.invoke(null, coffee, "cards");
        assertEquals(0, coffee.getCardSubscriptions().size());
    }

    // ---- helpers ----

    private SharedPreferences prefs() {
        // This is the same preference file that the app's flags and user ids are read from in the
        // asserts above.
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    /**
     * Every login attempt goes through the btnLoginExchange button, whatever kind of account it
     * is. The settle gives the reply and its dialog time to show.
     */
    private static void login(AppRunner app, String user, String password) {
        ((EditText) app.current.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) app.current.findViewById(R.id.edtPassword)).setText(password);
        app.current.findViewById(R.id.btnLoginExchange).performClick();
        app.settle(1000);
    }

    /**
     * Fails with a message when no dialog is shown, instead of failing later with a
     * NullPointerException.
     */
    private static String dialogMessage() {
        Dialog d = AppRunner.dialog();
        assertNotNull("no dialog shows", d);
        return ((TextView) d.findViewById(R.id.txtMessage)).getText().toString();
    }

    private static void okDialog() {
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
    }

    /**
     * n counts only EditText children, so labels or other views in the form do not shift the
     * index. For example, n = 4 is the fifth EditText.
     */
    private static EditText field(LinearLayout form, int n) {
        int seen = 0;
        for (int i = 0; i < form.getChildCount(); i++) {
            // seen only increases when it meets an EditText, and the match is tested against its
            // value before the increment.
            if (form.getChildAt(i) instanceof EditText && seen++ == n) {
                return (EditText) form.getChildAt(i);
            }
        }
        throw new AssertionError("no field " + n);
    }

    /**
     * The WebView is searched for from the window's decor view, because its id is not used here.
     */
    private static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    /**
     * A depth-first search that returns the first view of the type found, in child order, or null
     * when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks for the list row whose product-name view shows the text. Rows without that view, such
     * as headers, are skipped.
     */
    private static View rowOf(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtProductName);
            if (name != null && name.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The stock of a product as the backend stand-in tells it. */
    private static int stock(String areaId, String productId) throws Exception {
        // A plain GET on the Backend, as another client would make it. The first object of the
        // JSON array holds the product's stock.
        URL url = new URL(System.getProperty("torvidex.base.url") + "product_listing?location_id=1&area_id=" + areaId
                + "&product_id=" + productId);
        try (InputStream in = url.openStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new org.json.JSONArray(json).getJSONObject(0).getInt("product_stock");
        }
    }

    /** The user comes back to Home: the activity pauses and resumes. */
    private static void resume(AppRunner app) {
        // Pause and then resume triggers the sync that the app runs on resume. The long settle
        // lets its reply be handled.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.current);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(app.current);
        app.settle(2000);
    }

    /** A new process: a new Application object's fields and no singletons, the stored data kept. */
    private void restartProcess() throws Exception {
        // Robolectric keeps the same Application object across a simulated restart. A fresh Coffee
        // supplies the default value of every instance field.
        Coffee fresh = new Coffee();
        // Static fields are skipped. Process-wide state is cleared through forgetProcessSingletons
        // instead.
        for (Field f : Coffee.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                // Each instance field of the live application takes the fresh object's value, so
                // nothing from the earlier login stays in memory.
                f.set(coffee, f.get(fresh));
            }
        }
        // Runs after the field reset. Only storage on the device, such as the preferences,
        // survives the restart.
        AppRunner.forgetProcessSingletons();
    }

    /**
     * An address with a plus sign has to survive encoding in both directions. It is registered
     * with the plus sent as %2B and then looked up as typed, with a literal plus.
     */
    @Test
    public void forgotPasswordFindsAnEmailWithAPlus() {
        // The registration body is form-encoded by hand. %2B and %40 stand for "+" and "@", so the
        // stored address contains a plus.
        assertTrue(TorviDexServer.register("vEmail=carl%2Bnews%40company.example&vPassword=x&iLocationId=1", coffee));
        AppRunner app = new AppRunner();
        app.launch();
        app.current.findViewById(R.id.txtForgotPassword).performClick();
        app.settle(500);
        ((EditText) app.current.findViewById(R.id.edtEmail)).setText("carl+news@company.example");
        app.current.findViewById(R.id.btnSend).performClick();
        app.settle(1000);
        assertEquals(app.current.getString(R.string.forgot_email_found) + " \"carl+news@company.example\"", dialogMessage());
    }
}
