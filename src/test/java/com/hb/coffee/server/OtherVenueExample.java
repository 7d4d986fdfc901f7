/*
 * Runs the same NIFServer sequence as the test beside it: pre-login, local login with a device
 * token, appEntryPoint, then a sync. It prints what each step left on the shared Coffee object and
 * in SQLite instead of asserting it. It starts only StandIns, and any step's failure shows up as
 * printed text, not as a failed check.
 */
package com.hb.coffee.server;

import android.app.Activity;

import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.db.bulk.MyBulkSQLiteHelper;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.Profile;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

/**
 * The README's example of another venue's app (not a test: the test command leaves it out). It uses the
 * shared library's NIF client against the backend stand-in: pre-login data, a local login of a seeded user
 * and a full sync, and prints the user and the synced data that it stored.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVenueExample {

    @Test
    public void run() {
        StandIns.start();
        WSUtils.BASE_URL = System.getProperty("torvidex.base.url");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Coffee coffee = (Coffee) activity.getApplication();
        coffee.setAppFrom("Other");
        coffee.setBaseCompanyId("2");

        NIFServer.preUserData("", coffee);
        System.out.println("pre-login: " + coffee.getMessage() + ", EWS " + coffee.getEWSUrl()
                + ", companies " + coffee.getExchangeCompanyInfoList().size());

        // Both the boolean result and coffee's message are printed, so a refused login still shows
        // its reason.
        boolean loggedIn = NIFServer.localLogin("bo", "secret2", coffee, "token-of-this-device", "NORMAL");
        System.out.println("login: " + loggedIn + " (" + coffee.getMessage() + "): user " + coffee.getUserId_2() + " "
                + coffee.getName() + " <" + coffee.getEmail() + ">, " + coffee.getDepartment() + ", location "
                + coffee.getLocationId() + " " + coffee.getLocation());

        // The result of appEntryPoint is ignored, so the sync always runs; an empty sync reply is
        // printed as "failed".
        NIFServer.appEntryPoint("", coffee, null, "NORMAL");
        String reply = NIFServer.syncData(coffee, activity, true);
        // The profile is read from LocalStorage after the sync, so it shows what the sync stored,
        // not what the login set on coffee.
        Profile profile = LocalStorage.getInstance(activity).getUserInfo();
        System.out.println("sync: " + (reply.isEmpty() ? "failed" : "stored") + ": profile " + profile.getUserId() + " "
                + profile.getName() + ", " + profile.getCompany());
        MyBulkSQLiteHelper db = coffee.getMySQLiteHelper(activity);
        for (Location l : db.fetchAllLocations()) {
            System.out.println("location " + l.getId() + " " + l.getLocation());
        }
        // Walks area, then category, then product, with one fetch per level keyed by the parent's
        // id; each category prints as one line with its products appended by print.
        for (Area a : db.fetchAllAreas()) {
            System.out.println("area " + a.getId() + " " + a.getName());
            for (Category c : db.fetchCategories(a.getId())) {
                System.out.print("  " + c.getName() + ":");
                for (Product p : db.fetchProducts(c.getId())) {
                    System.out.print(" " + p.getName() + " " + p.getPrice() + " (stock " + p.getStock() + ")");
                }
                // Ends the category's line, also when the category has no products.
                System.out.println();
            }
        }
    }
}
