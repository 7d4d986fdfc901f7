/*
 * Checks that each section of a sync reply is written to SQLite and reads back field for field.
 * The test logs in through TorviDexServer, keeps the raw JSON reply of syncData, and uses it as
 * the expected values. It compares that reply with what MyBulkSQLiteHelper and LocalStorage return
 * for the user, locations, areas with categories, products, options and pickup times, and for
 * location areas, payment methods, documents and favourites. The helpers rows and find turn JSON
 * arrays into lists and pick a category by id. dec URL-decodes user fields before they are
 * compared with the stored profile. The test ends by deleting an option row to show that products
 * still load.
 */
package com.hb.coffee.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.db.bulk.MyBulkSQLiteHelper;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.Document;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.LocationArea;
import com.hb.coffee.model.OptionDB;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.model.Profile;
import com.hb.coffee.model.UserFavorite;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standins.Backend;
import standins.StandIns;

/** A sync reply parsed by TorviDexParser.syncDataParsing lands in SQLite and reads back through the models. */
@RunWith(RobolectricTestRunner.class)
public class SyncStorageTest {

    @Test
    public void syncReplyReadsBackFromSqliteUnchanged() throws Exception {
        StandIns.start();
        Backend.start();
        WSUtils.BASE_URL = System.getProperty("torvidex.base.url");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Coffee coffee = (Coffee) activity.getApplication();
        // assertTrue stops the test here if the login is refused, so the sync below only runs for
        // a logged-in anna.
        assertTrue(TorviDexServer.localLogin("anna", "secret1", coffee, "", "NORMAL"));

        // syncData returns a string holding a JSON array; only its first element is used, and that
        // same call's stored rows are what the checks read back.
        JSONObject reply = new JSONArray(TorviDexServer.syncData(coffee, activity, true)).getJSONObject(0);
        MyBulkSQLiteHelper db = coffee.getMySQLiteHelper(activity);

        // Only the user fields go through dec; every other section is compared as the raw reply
        // strings.
        JSONObject user = reply.getJSONArray("user_info").getJSONObject(0);
        Profile profile = LocalStorage.getInstance(activity).getUserInfo();
        assertEquals(dec(user, "iUserId"), profile.getUserId());
        assertEquals(dec(user, "vName"), profile.getName());
        assertEquals(dec(user, "vEmail"), profile.getEmail());
        assertEquals(dec(user, "vDepartment"), profile.getDepartment());
        assertEquals(dec(user, "iLocationId"), profile.getLocationId());

        // Both lists are filled in order, one in reply order and one in database order, so
        // assertEquals on lists also requires the rows to come back in the reply's order.
        List<String> expected = new ArrayList<>(), stored = new ArrayList<>();
        for (JSONObject l : rows(reply, "location_list")) {
            expected.add(l.getString("iLocationIds") + " " + l.getString("vLocation") + " " + l.getString("fLatitude"));
        }
        for (Location l : db.fetchAllLocations()) {
            stored.add(l.getId() + " " + l.getLocation() + " " + l.getLatitude());
        }
        assertEquals(expected, stored);

        // Counts every product checked, so the assertTrue after the loop fails if the reply held
        // no products and nothing was compared.
        int products = 0;
        Set<String> pickups = new HashSet<>();
        for (JSONObject area : rows(reply, "area")) {
            String areaId = area.getString("area_id");
            assertEquals(area.getString("area_name"), db.fetchAreaById(areaId).getName());
            List<Category> categories = db.fetchCategories(areaId);
            for (JSONObject c : rows(area, "categories")) {
                Category category = find(categories, c.getString("category_id"));
                assertEquals(c.getString("category_name"), category.getName());
                for (JSONObject p : rows(c, "products")) {
                    // Products are fetched by their own id, and their area and category ids are
                    // checked as well, so a product stored under the wrong category still fails.
                    Product product = db.fetchProduct(p.getString("iProductId"));
                    assertEquals(p.getString("vProductName"), product.getName());
                    assertEquals(p.getString("tDescription"), product.getDescription());
                    assertEquals(p.getString("fUserPrice"), product.getPrice());
                    assertEquals(p.getString("iStock"), product.getStock());
                    assertEquals(p.getString("vat_on_product"), product.getVatPercentage());
                    assertEquals(areaId, product.getAreaId());
                    assertEquals(c.getString("category_id"), product.getCategoryId());
                    // Option links are compared by index, so both their count and their order must
                    // match the reply's product_options.
                    List<ProductOptionDB> options = db.fetchProductOptiondDB(p.getString("iProductId"));
                    assertEquals(rows(p, "product_options").size(), options.size());
                    for (int i = 0; i < options.size(); i++) {
                        assertEquals(rows(p, "product_options").get(i).getString("iOptionId"), options.get(i).getOptionId());
                    }
                    products++;
                }
            }
            // Name and price are joined into one string, so a single assert checks both fields of
            // the option row.
            for (JSONObject o : rows(area, "options")) {
                OptionDB option = db.fetchOptiondDB(o.getString("iOptionId"));
                assertEquals(o.getString("vOptionName") + " " + o.getString("fPrice"), option.getName() + " " + option.getPrice());
            }
            // pickup_time may be absent from an area; has() guards it, because rows would throw on
            // a missing key.
            for (JSONObject t : area.has("pickup_time") ? rows(area, "pickup_time") : new ArrayList<JSONObject>()) {
                pickups.add(t.getString("iPickupTimingsId") + " " + t.getString("tOpeningTime") + " " + t.getString("tCloseTime")
                        + " " + t.getString("tSlot") + " " + t.getString("days"));
            }
        }
        assertTrue(products > 0);
        // the pickup table keeps no area, so its rows are compared as one set
        Set<String> storedPickups = new HashSet<>();
        // null is passed to read back every pickup row, and the result is compared with the set
        // gathered from all areas.
        for (PickUpTime t : db.fetchPickUpTime(null)) {
            storedPickups.add(t.getPickupTimingsId() + " " + t.getOpeningTime() + " " + t.getCloseTime() + " " + t.getSlot()
                    + " " + t.getDays());
        }
        assertEquals(pickups, storedPickups);

        // The two lists are cleared and reused for each remaining section.
        expected.clear();
        stored.clear();
        for (JSONObject la : rows(reply, "locationarea")) {
            expected.add(la.getString("iLocationAreaId") + " " + la.getString("iAreaId") + " " + la.getString("eStatus"));
        }
        // Only the location areas of coffee's current location are read, yet they must equal the
        // reply's whole locationarea list.
        for (LocationArea la : db.fetchLocationAreas(coffee.getLocationId())) {
            stored.add(la.getLocationAreaId() + " " + la.getAreaId() + " " + la.getStatus());
        }
        assertEquals(expected, stored);

        expected.clear();
        stored.clear();
        for (JSONObject m : rows(reply, "payment_methods")) {
            expected.add(m.getString("payment_id"));
        }
        for (PaymentMethod m : db.fetchPaymentMethods()) {
            stored.add(m.getId());
        }
        assertEquals(expected, stored);

        expected.clear();
        stored.clear();
        for (JSONObject d : rows(reply, "document")) {
            expected.add(d.getString("document_id") + " " + d.getString("title") + " " + d.getString("content"));
        }
        for (Document d : db.fetchAllDocs()) {
            stored.add(d.getId() + " " + d.getTitle() + " " + d.getContent());
        }
        assertEquals(expected, stored);

        expected.clear();
        stored.clear();
        for (JSONObject f : rows(reply, "user_favourite_products")) {
            expected.add(f.getString("iProductId") + " " + f.getString("vSelectedOptions"));
        }
        for (UserFavorite f : db.fetchAllUserFavs()) {
            stored.add(f.getProductId() + " " + f.getSelectedOptions());
        }
        assertEquals(expected, stored);

        // an option row is gone while Kaffe's products still link to it: they are all still read
        db.getWritableDatabase().delete("options", "server_id = ?", new String[] {"1"});
        // Category 10 is expected to keep both of its products after the delete, so the product
        // query must not drop a product whose linked option row is gone.
        assertEquals(2, db.fetchProducts("10").size());
    }

    /**
     * Decodes with UTF-8, so "+" becomes a space and %XX sequences become characters; a malformed
     * escape throws and fails the test.
     */
    private static String dec(JSONObject o, String key) throws Exception {
        return URLDecoder.decode(o.getString(key), "UTF-8");
    }

    /**
     * getJSONArray throws if the key is absent or is not an array; an empty array gives an empty
     * list.
     */
    private static List<JSONObject> rows(JSONObject o, String key) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    /**
     * A linear search by id; when nothing matches, assertNotNull on null fails with the id in its
     * message, so the trailing return is never reached.
     */
    private static Category find(List<Category> categories, String id) {
        for (Category c : categories) {
            if (c.getId().equals(id)) {
                return c;
            }
        }
        assertNotNull("category " + id, null);
        return null;
    }
}
