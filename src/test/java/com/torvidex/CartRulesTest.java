/*
 * Checks the cart rules against the running app and the backend. Each test starts from Home
 * through the helpers in OrderJobsTest, drives the screens, then checks three places: the texts
 * shown, the app's own cart lists, and the backend's stock and order records. The stock checks
 * read two numbers from the backend. Adding units lowers the first by the count and raises the
 * second by the same count; releasing reverses both, so "25/0" becomes "22/3" after three are
 * added. Private state is reached by reflection where the app shows no view for it, such as timer
 * tasks and the chosen pick-up date.
 */
package com.torvidex;

import static com.torvidex.OrderJobsTest.addToCart;
import static com.torvidex.OrderJobsTest.backend;
import static com.torvidex.OrderJobsTest.cartRow;
import static com.torvidex.OrderJobsTest.chooseMethod;
import static com.torvidex.OrderJobsTest.click;
import static com.torvidex.OrderJobsTest.coffee;
import static com.torvidex.OrderJobsTest.home;
import static com.torvidex.OrderJobsTest.lastOrder;
import static com.torvidex.OrderJobsTest.openProduct;
import static com.torvidex.OrderJobsTest.stock;
import static com.torvidex.OrderJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

/** The rules the ordering jobs rest on: cart totals and VAT, pick-up slots, stock freeze and release, one cart per area. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {

    /**
     * Looks only at fields declared on the owner's own runtime class. A field inherited from a
     * superclass gives NoSuchFieldException, which reaches the test as an error.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The number of anna's orders this year on the stand-in. */
    private static int orders() throws Exception {
        // The backend answers with a JSON array for this user and the current calendar year.
        com.google.gson.JsonArray rows = backend("orderHistory?user_id=1&year=" + Calendar.getInstance().get(Calendar.YEAR));
        // A first row without iOrderId is read as "no orders", so an empty history counts 0 and
        // not 1.
        return rows.get(0).getAsJsonObject().has("iOrderId") ? rows.size() : 0;
    }

    /**
     * Works only while the current fragment is the cart screen, since txtTotal is looked up in
     * that fragment's view.
     */
    private static String total(AppRunner app) {
        return ((TextView) app.fragment().getView().findViewById(R.id.txtTotal)).getText().toString();
    }

    /**
     * Taps the cart bar in the activity and gives the cart fragment two seconds to load.
     */
    private static void openCart(AppRunner app) {
        app.current.findViewById(R.id.relCart).performClick();
        app.settle(2000);
    }

    /** Each unit is price plus options plus VAT; the same product with other options is its own row; the order splits amount and VAT. */
    @Test
    public void totalsWithOptionsAndVat() throws Exception {
        // Adds two lattes with two options and one plain latte. The plain unit differs only in its
        // options, so it must land in a separate row. Three units in all explain the "/3" in the
        // next stock check.
        AppRunner app = home();
        openProduct(app, "Café", "Kaffe", "Caffe Latte");
        addToCart(app, 2, "Ekstra shot", "Havremælk");
        addToCart(app, 1);
        assertEquals("22/3", stock("100"));
        openCart(app);
        // The option row shows 102.50 kr for two units. The later 80 kr for two plain lattes puts
        // a plain unit at 40 kr, so the options add 11.25 kr per unit with VAT.
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("2 x Caffe Latte", "Ekstra shot,Havremælk", "102.50 kr")));
        android.widget.ListAdapter rows = ((android.widget.ListView) app.fragment().getView().findViewById(R.id.listView1)).getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals(1, ((com.hb.coffee.model.Product) rows.getItem(1)).getOrderCount());
        assertEquals("", ((com.hb.coffee.model.Product) rows.getItem(1)).getSelectedOptions());
        // 102.50 for the option row plus 40.00 for the plain row gives 142.50.
        assertEquals("142.50 kr", total(app));

        // Pays by company so that no card flow is involved. After the order, the three frozen
        // units are no longer counted as frozen ("22/0").
        chooseMethod(app, "Company Payment");
        click(app, R.id.btnPay, 2500);
        JsonObject order = lastOrder();
        // 114.00 plus 28.50 gives the shown 142.50. The VAT is a quarter of the amount before VAT.
        assertEquals("114.00", order.get("fTotalAmount").getAsString());
        assertEquals("28.50", order.get("fTotalVat").getAsString());
        assertEquals(2, order.getAsJsonArray("order_products").size());
        assertEquals("22/0", stock("100"));
    }

    /** A pick-up slot that has passed blocks payment until a new slot is loaded; then the order goes through. */
    @Test
    public void passedSlotBlocksPayment() throws Exception {
        // Kanelsnegl is a one-unit cart, so the only order line the backend can record is this
        // product.
        AppRunner app = home();
        openProduct(app, "Café", "Kage", "Kanelsnegl");
        addToCart(app, 1);
        openCart(app);
        chooseMethod(app, "Company Payment");
        // the slot was chosen yesterday: its time has passed when Pay is pressed
        Field pickUpDate = OrderFragment.class.getDeclaredField("pickUpDate");
        pickUpDate.setAccessible(true);
        // Writing the private field skips the slot list entirely. The date is 24 hours before now,
        // so the pay check must see it as passed.
        pickUpDate.set(app.fragment(), new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        // Counts orders before paying, so the next check proves that no order was placed while the
        // slot had passed.
        int orders = orders();
        click(app, R.id.btnPay, 1500);
        assertTrue(app.texts().contains(app.current.getString(R.string.your_pickup_time_is_no_longer_available_please_select_a_new_one)));
        assertEquals(orders, orders());

        // Dismissing the message must bring back the slot list. The test then takes its second
        // entry (index 1) as a fresh slot.
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        app.settle(1500);
        android.widget.ListView slots = app.fragment().getView().findViewById(R.id.listViewTimeSlot);
        assertEquals(View.VISIBLE, slots.getVisibility());
        tap(app, (String) slots.getAdapter().getItem(1), 1000);
        click(app, R.id.btnPay, 2500);
        assertTrue(app.texts().contains(app.current.getString(R.string.your_order_is_now_complete)));
        assertEquals(orders + 1, orders());
        // The single line of the new order must carry product 103.
        assertEquals("103", lastOrder().getAsJsonArray("order_products").get(0).getAsJsonObject().get("iProductId").getAsString());
    }

    /** Adding freezes, minus and delete release; the reminder comes at 45 minutes and the cart is released at 50. */
    @Test
    public void freezeAndReleaseBookkeeping() throws Exception {
        // Three Cappuccinos move the stock from 20/0 to 17/3, and that frozen count is what the
        // release must undo.
        AppRunner app = home();
        openProduct(app, "Café", "Kaffe", "Cappuccino");
        addToCart(app, 3);
        assertEquals("17/3", stock("101"));
        HomeActivity home = (HomeActivity) app.current;
        long now = System.currentTimeMillis();
        // The two private timer tasks are read straight from HomeActivity. They are checked
        // against now with a 5 second tolerance: 45 minutes for the reminder and 50 minutes for
        // the release.
        TimerTask reminder = (TimerTask) field(home, "reminderTask"), release = (TimerTask) field(home, "sessionTask");
        assertEquals(45 * 60 * 1000L, reminder.scheduledExecutionTime() - now, 5000);
        assertEquals(50 * 60 * 1000L, release.scheduledExecutionTime() - now, 5000);

        // Runs the reminder on the test thread instead of waiting 45 minutes. The settle lets the
        // dialog it posts appear.
        reminder.run();
        app.settle(500);
        // The expected text is two string resources joined around the area's name with a space on
        // each side.
        assertTrue(app.texts().toString(), app.texts().contains(app.current.getString(R.string.you_have_not_completed_your_order_in) + " Café "
                + app.current.getString(R.string.within_5_min_for_further_5_min_to_complete_it)));
        // Yes must put a new task in sessionTask, due no earlier than the old one; the same object
        // or an earlier time would fail.
        tap(app, app.current.getString(R.string.yes_please), 300);
        TimerTask renewed = (TimerTask) field(home, "sessionTask");
        assertTrue(renewed != release && renewed.scheduledExecutionTime() >= release.scheduledExecutionTime());

        // Running the renewed task releases the cart: the three frozen units return ("20/0"), the
        // area 1 cart empties and the cart bar is hidden.
        renewed.run();
        app.settle(1500);
        assertEquals("20/0", stock("101"));
        assertEquals(0, coffee(app).getCartArea1().size());
        assertEquals(View.GONE, app.current.findViewById(R.id.relCart).getVisibility());
    }

    /** Each area keeps its own cart: leaving an area releases its stock and keeps its items; coming back freezes them again. */
    @Test
    public void oneCartPerArea() throws Exception {
        // Two lattes are added in the café (area 1), taking the stock to 23/2.
        AppRunner app = home();
        openProduct(app, "Café", "Kaffe", "Caffe Latte");
        addToCart(app, 2);
        assertEquals("23/2", stock("100"));

        // Opening a product in Kantinen releases the café's frozen units ("25/0") but keeps its
        // two cart entries in the area 1 list.
        openProduct(app, "Kantinen", "Frokost", "Dagens ret");
        assertEquals("25/0", stock("100"));
        assertEquals(2, coffee(app).getCartArea1().size());
        addToCart(app, 1);
        assertEquals("39/1", stock("201"));
        assertEquals(1, coffee(app).getCartArea2().size());

        // Returning to the café must freeze the two lattes again ("23/2") and release the
        // canteen's unit ("40/0"). The area 2 cart still keeps its entry.
        app.openArea("Café");
        app.settle(1000);
        assertEquals("23/2", stock("100"));
        assertEquals("40/0", stock("201"));
        assertEquals(1, coffee(app).getCartArea2().size());
        // The cart badge and the cart screen show only area 1: two plain lattes at 40 kr each give
        // 80 kr, with no canteen dish.
        assertEquals("2", ((TextView) app.current.findViewById(R.id.txtCartTotal)).getText().toString());
        openCart(app);
        assertTrue(app.texts().contains("2 x Caffe Latte"));
        assertFalse(app.texts().toString().contains("Dagens ret"));
        assertEquals("80 kr", total(app));
    }

    /** Leaving the app and coming back keeps the cart as it was: the saved cart is not added to it again. */
    @Test
    public void leavingTheAppTwiceKeepsTheCart() throws Exception {
        AppRunner app = home();
        openProduct(app, "Café", "Kaffe", "Caffe Latte");
        addToCart(app, 1);
        // Drives the lifecycle by hand: pause and stop, a pause, then restart, start and resume.
        // It runs twice, so a saved cart merged on every return would raise the size above 1.
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        for (int i = 0; i < 2; i++) {
            instrumentation.callActivityOnPause(app.current);
            instrumentation.callActivityOnStop(app.current);
            app.settle(500);
            instrumentation.callActivityOnRestart(app.current);
            instrumentation.callActivityOnStart(app.current);
            instrumentation.callActivityOnResume(app.current);
            app.settle(1500);
        }
        assertEquals(1, coffee(app).getCartArea1().size());
    }

    /** Deleting a row of several units gives every unit back to the stored stock, not one. */
    @Test
    public void deleteGivesEveryUnitBackToTheStoredStock() throws Exception {
        AppRunner app = home();
        openProduct(app, "Café", "Kaffe", "Cappuccino");
        // Reads the product's stock from the app's local SQLite copy before anything is added, so
        // it can be compared after the delete.
        String stored = coffee(app).getMySQLiteHelper(app.current).fetchProduct("101").getStock();
        addToCart(app, 3);
        // A second product, added after going back, keeps the cart non-empty once the Cappuccino
        // row is deleted.
        app.current.onBackPressed();
        app.settle(1000);
        tap(app, "Caffe Latte", 1500);
        addToCart(app, 1);
        openCart(app);
        // Deletes the whole three-unit row and confirms. All three units must return, both on the
        // backend ("20/0") and in the local stored stock.
        cartRow(app, "3 x Cappuccino", R.id.imgDelete);
        tap(app, app.current.getString(R.string.yes_i_am_well_aware), 1500);
        assertEquals("20/0", stock("101"));
        assertEquals(stored, coffee(app).getMySQLiteHelper(app.current).fetchProduct("101").getStock());
    }
}
