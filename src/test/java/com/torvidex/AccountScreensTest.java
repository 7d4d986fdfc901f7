/*
 * Drives HomeActivity and the screens of its sliding menu through AppRunner by clicking views as a
 * user would, and checks both the screen and the backend's own state. Each test starts from
 * login(), which starts Backend and signs anna in. Some helpers read the backend directly: stock
 * and get over HTTP, and profile through TorviDexServer. Others walk the view tree: menuAreas,
 * menuLocation and profileField. After each click, app.settle is given a wait in milliseconds, and
 * views are only read after it has returned.
 */
package com.torvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hb.coffee.model.Field;
import com.hb.coffee.model.PushNotification;
import com.hb.coffee.server.TorviDexServer;
import com.hb.lib.coffee.Coffee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The screens of Home's sliding menu: location, profile, documents, terms and privacy, notifications.
 * Seed: anna at location 1 "Copenhagen Towers" (7 areas); location 2 "Example Plaza" has Café, Kantinen,
 * Abonnementer and Møderumsbooking; favourite Caffe Latte (stock 25).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static AppRunner login() {
        AppRunner app = new AppRunner();
        // The backend is started before loginAs, the first call that reaches it.
        standins.Backend.start();
        app.loginAs("anna", "secret1");
        return app;
    }

    private static String get(String url) throws Exception {
        // Reads the whole response as UTF-8; try-with-resources closes the stream even if the read
        // throws, and any HTTP error propagates and fails the test.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The stand-in's stock of a Café product. */
    private static int stock(String productId) throws Exception {
        // Lists category 10 of area 1 at location 1 for user 1 and scans the rows for the product
        // id; stock is read as an int so it can be compared with 24 and 25.
        for (JsonElement row : JsonParser.parseString(get(System.getProperty("torvidex.base.url")
                + "product_listing?user_id=1&location_id=1&area_id=1&category_id=10&keyword=&sort_type=high")).getAsJsonArray()) {
            if (row.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                return row.getAsJsonObject().get("product_stock").getAsInt();
            }
        }
        // Throws instead of returning a default, so an unknown product id fails the test.
        throw new AssertionError("no product " + productId);
    }

    /** A field of the user's profile as the stand-in holds it (profile_view, through the app's client). */
    private static String profile(AppRunner app, String name) {
        // Reads the profile the backend holds, not the screen's inputs, so the save tests prove
        // the values reached the server; null means no field has that name.
        for (Field f : TorviDexServer.getProfileFieldDetails((Coffee) app.current.getApplication())) {
            if (f.getName().equals(name)) {
                return f.getValue();
            }
        }
        return null;
    }

    /** The area rows of the sliding menu. */
    private static List<String> menuAreas(AppRunner app) {
        ViewGroup rows = ((HomeActivity) app.current).getSlidingMenu().findViewById(R.id.lnrAreas);
        List<String> out = new ArrayList<>();
        collect(rows, out);
        return out;
    }

    /**
     * Depth-first walk that adds the text of every TextView with non-empty text, which includes
     * buttons and inputs, in child order.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String menuLocation(AppRunner app) {
        return ((TextView) app.current.findViewById(R.id.relLocationBox).findViewById(R.id.txtLocationValue)).getText().toString();
    }

    /**
     * The dynamic profile inputs carry their server field name, such as vMobile, as a view tag.
     */
    private static EditText profileField(AppRunner app, String name) {
        return ((ViewGroup) app.current.findViewById(R.id.lnrFormDynamic)).findViewWithTag(name);
    }

    @Test
    public void changingTheLocationReleasesTheCartAndRebuildsTheMenu() throws Exception {
        AppRunner app = login();
        // a Caffe Latte in the Café cart, from the favourites
        ListView favourites = app.current.findViewById(R.id.listView1);
        // Clicking the first favourite opens its product screen; add-to-basket then takes one
        // unit, seen as the backend stock dropping from the seeded 25 to 24.
        favourites.performItemClick(favourites.getChildAt(0), 0, 0);
        app.settle(1000);
        app.fragment().getView().findViewById(R.id.imgAddToBasketMain).performClick();
        app.settle(1500);
        assertEquals(24, stock("100"));

        app.current.findViewById(R.id.relLocationBox).performClick();
        app.settle(1500);
        assertTrue(app.fragment() instanceof LocationFragment);
        ListView locations = app.current.findViewById(R.id.listView1);
        // setSelection(1) scrolls the list, and the last visible row is expected to be Example
        // Plaza; its name is checked before it is clicked.
        locations.setSelection(1);
        app.settle(300);
        View plaza = locations.getChildAt(locations.getChildCount() - 1);
        assertEquals("Example Plaza", ((TextView) plaza.findViewById(R.id.txtLocationName)).getText().toString());
        plaza.performClick();
        app.settle(3000);

        // Stock back at 25 shows that the cart's unit was returned when the location changed; the
        // profile, Coffee, the menu label and the menu areas must all show location 2.
        assertEquals(25, stock("100"));
        assertEquals("Example Plaza", profile(app, "vLocation"));
        assertEquals("2", ((Coffee) app.current.getApplication()).getLocationId());
        assertEquals("Example Plaza", menuLocation(app));
        List<String> areas = menuAreas(app);
        assertTrue(areas.toString(), areas.containsAll(List.of("Café", "Kantinen", "Abonnementer", "Møderumsbooking")));
        // Areas of location 1 must be gone, so the menu has to be rebuilt rather than added to.
        assertFalse(areas.toString(), areas.contains("Mødeforplejning") || areas.contains("Ladestander"));
    }

    @Test
    public void locationChangeIsRefusedWhileACarChargesAndFollowsAnAdminsPush() throws Exception {
        AppRunner app = login();
        // commit writes the flag synchronously, so it is set before the click below reads it.
        PreferenceManager.getDefaultSharedPreferences(app.current).edit().putBoolean("isCarCharging", true).commit();
        app.current.findViewById(R.id.relLocationBox).performClick();
        app.settle(1000);
        assertTrue(app.texts().toString(), app.texts().contains("Stop opladningen af bilen, før du skifter lokation."));
        assertFalse(app.fragment() instanceof LocationFragment);
        assertEquals("Copenhagen Towers", profile(app, "vLocation"));
        AppRunner.dialog().dismiss();

        // the admin moves anna to Example Plaza on the backend and pushes the change
        get(System.getProperty("torvidex.base.url") + "location_update?user_id=1&location_id=2");
        // The backend is changed first, and the push only carries location_id; the app is expected
        // to follow it and return to the favourites screen.
        FirebaseMessaging.deliver(app.current, Collections.singletonMap("location_id", "2"));
        app.settle(3000);
        assertEquals("2", ((Coffee) app.current.getApplication()).getLocationId());
        assertEquals("Example Plaza", menuLocation(app));
        List<String> areas = menuAreas(app);
        assertTrue(areas.toString(), areas.contains("Møderumsbooking") && !areas.contains("Mødeforplejning"));
        assertTrue(app.fragment() instanceof FavoriteFragment);
    }

    @Test
    public void profileFieldsAreSavedWithUpdateUser() {
        AppRunner app = login();
        app.current.findViewById(R.id.imgProfile).performClick();
        app.settle(1500);
        assertTrue(app.fragment() instanceof ProfileFragment);
        assertEquals("Anna Holm", profileField(app, "vInitial").getText().toString());
        assertEquals("20304050", profileField(app, "vMobile").getText().toString());

        profileField(app, "vMobile").setText("20304099");
        profileField(app, "vDepartment").setText("Økonomi");
        // Leaving through the menu button saves the edited fields, which are then read back from
        // the backend.
        app.fragment().getView().findViewById(R.id.imgMenu).performClick();
        app.settle(2000);
        assertEquals("20304099", profile(app, "vMobile"));
        assertEquals("Økonomi", profile(app, "vDepartment"));
        assertEquals("Anna Holm", profile(app, "vInitial"));
    }

    /** An empty required field and a mobile number that is no phone number are refused and not saved. */
    @Test
    public void refusedProfileFieldsAreNotSavedAnEmptyOptionalOneIs() {
        AppRunner app = login();
        app.current.findViewById(R.id.imgProfile).performClick();
        app.settle(1500);

        // Two values are refused at once: the empty name is reported ("Indtast Navn"), and the
        // backend still holds the old mobile number.
        profileField(app, "vInitial").setText("");
        profileField(app, "vMobile").setText("11112222");
        app.fragment().getView().findViewById(R.id.imgMenu).performClick();
        app.settle(1000);
        assertTrue(app.texts().toString(), app.texts().contains("Indtast Navn"));
        assertEquals("20304050", profile(app, "vMobile"));
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        app.settle(300);

        profileField(app, "vInitial").setText("Anna Holm");
        // "abc" is refused with the please_enter_valid and mobile strings joined by a space.
        profileField(app, "vMobile").setText("abc");
        app.fragment().getView().findViewById(R.id.imgMenu).performClick();
        app.settle(2000);
        assertTrue(app.texts().toString(), app.texts().contains(
                app.current.getString(R.string.please_enter_valid) + " " + app.current.getString(R.string.mobile)));
        assertEquals("20304050", profile(app, "vMobile"));
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        app.settle(300);

        // department and job title are not required
        profileField(app, "vMobile").setText("11112222");
        profileField(app, "vDepartment").setText("");
        app.fragment().getView().findViewById(R.id.imgMenu).performClick();
        app.settle(2000);
        assertEquals("", profile(app, "vDepartment"));
        assertEquals("11112222", profile(app, "vMobile"));
    }

    @Test
    public void documentsListOpensADocumentsText() {
        AppRunner app = login();
        app.current.findViewById(R.id.rlDocuments).performClick();
        app.settle(1000);
        assertTrue(app.fragment() instanceof DocumentFragment);
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Kantinens åbningstider", "Husorden")));

        ViewGroup docs = app.current.findViewById(R.id.lnrDocuments);
        // Child 1 of lnrDocuments is expected to be Husorden; its HTML body reaches the WebView
        // through loadDataWithBaseURL, which Robolectric's shadow records.
        docs.getChildAt(1).performClick();
        app.settle(1000);
        assertTrue(app.fragment() instanceof DocumentDetailFragment);
        assertEquals("Husorden", ((TextView) app.fragment().getView().findViewById(R.id.txtTitle)).getText().toString());
        WebView web = app.fragment().getView().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Husk at afhente din bestilling"));
    }

    @Test
    public void termsAndPrivacyOpenTheDocumentsPages() throws Exception {
        AppRunner app = login();
        // Each row holds a view id name, the page's file name and its heading; getIdentifier turns
        // the id name into a view id at run time.
        String[][] pages = {{"relTermsCondition", "TermsConditions.html", "Vilkår og betingelser"},
                {"relPrivacyPolicy", "PrivacyPolicy.html", "Privatlivspolitik"}};
        for (String[] page : pages) {
            app.current.findViewById(app.current.getResources().getIdentifier(page[0], "id", app.current.getPackageName()))
                    .performClick();
            app.settle(1000);
            assertTrue(app.fragment() instanceof DocumentFragment);
            assertTrue(app.texts().toString(), app.texts().contains(page[2]));
            String url = shadowOf((WebView) app.fragment().getView().findViewById(R.id.webView)).getLastLoadedUrl();
            // The loaded URL must be the docs base URL plus the file name, and fetching it must
            // give a page with the heading as h1.
            assertEquals(System.getProperty("torvidex.docs.url") + page[1], url);
            assertTrue(get(url).contains("<h1>" + page[2] + "</h1>"));
        }
    }

    @Test
    public void readingTheNotificationsClearsTheBadgeAPushSet() throws Exception {
        AppRunner app = login();
        // a second unread notification: an order anna just placed elsewhere
        HistoryJobsTest.placeOrderAtStandIn("3", "300", "9");
        FirebaseMessaging.deliver(app.current, Collections.singletonMap("badge", "2"));
        app.settle(500);
        TextView badge = app.current.findViewById(R.id.txtNotificationBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        app.current.findViewById(R.id.imgNotifications).performClick();
        app.settle(1500);
        assertTrue(app.fragment() instanceof NotificationFragment);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Ordre nr. M1003", "1 X Kaffe og te (kande)", "Ordre nr. C1001",
                "2 X Caffe Latte")));
        // Three notifications are expected; opening the list must hide the badge, store
        // unread_count "0" and mark every notification on the backend as read ("Yes").
        assertEquals(3, ((ListView) app.fragment().getView().findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app.current).getString("unread_count", ""));
        for (PushNotification n : TorviDexServer.getNotifications((Coffee) app.current.getApplication(), app.current)) {
            assertEquals(n.getOrderCode(), "Yes", n.getRead());
        }
    }
}
