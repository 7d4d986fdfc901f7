/*
 * Runs NIFServer through one session as another company's app would, and checks what each step
 * leaves behind. StandIns.start() and Backend.start() bring up the servers, and system properties
 * give their addresses to WSUtils and to the expected EWS URL. The single Coffee application
 * object carries all state between the calls. The calls run in a fixed order: pre-login, local
 * login, appEntryPoint, then sync. Each later step is checked against values the earlier ones
 * stored on coffee.
 */
package com.hb.coffee.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.db.bulk.MyBulkSQLiteHelper;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.Product;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standins.Backend;
import standins.StandIns;

/** The calls of the README's other-venue example (NIFServer against the backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class OtherVenueClientTest {

    @Test
    public void preLoginLocalLoginAndSyncOfAnotherVenue() {
        StandIns.start();
        Backend.start();
        // BASE_URL is a static field, so it is set before any server call, from the
        // torvidex.base.url property rather than a fixed address.
        WSUtils.BASE_URL = System.getProperty("torvidex.base.url");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Coffee coffee = (Coffee) activity.getApplication();
        // The app origin and company id are put on the shared Coffee object before the first
        // NIFServer call uses it.
        coffee.setAppFrom("Other");
        coffee.setBaseCompanyId("2");

        NIFServer.preUserData("", coffee);
        assertEquals(System.getProperty("standins.ews.url"), coffee.getEWSUrl());
        assertEquals(2, coffee.getExchangeCompanyInfoList().size());

        // The wrong password must fail and leave its reason in coffee.getMessage(), and then the
        // right one must succeed, so the same user is tried twice in this order.
        assertFalse(NIFServer.localLogin("bo", "secret1", coffee, "t", "NORMAL"));
        assertEquals("Incorrect username or password", coffee.getMessage());
        assertTrue(NIFServer.localLogin("bo", "secret2", coffee, "t", "NORMAL"));
        assertEquals("2", coffee.getUserId_2());
        assertEquals("Bo Lund", coffee.getName());
        assertEquals("2", coffee.getLocationId());
        assertEquals("Example Plaza", coffee.getLocation());

        // appEntryPoint must succeed before syncData, whose reply string is expected to be
        // non-empty once the data is stored.
        assertTrue(NIFServer.appEntryPoint("", coffee, null, "NORMAL"));
        assertFalse(NIFServer.syncData(coffee, activity, true).isEmpty());
        assertEquals("Bo Lund", LocalStorage.getInstance(activity).getUserInfo().getName());
        MyBulkSQLiteHelper db = coffee.getMySQLiteHelper(activity);
        List<String> areas = new ArrayList<>();
        for (Area a : db.fetchAllAreas()) {
            areas.add(a.getId() + " " + a.getName());
        }
        // the areas of location 2
        assertEquals("[1 Café, 2 Kantinen, 4 Abonnementer, 6 Møderumsbooking]", areas.toString());
        // Area "1" is Café in the list above; its first category and that category's first product
        // are checked, with the price kept as the string 32.00.
        Category coffeeCategory = db.fetchCategories("1").get(0);
        assertEquals("Kaffe", coffeeCategory.getName());
        Product latte = db.fetchProducts(coffeeCategory.getId()).get(0);
        assertEquals("Caffe Latte 32.00 25", latte.getName() + " " + latte.getPrice() + " " + latte.getStock());
    }
}
