/*
 * Drives the ordering flows on Robolectric against the local Backend: favourites, browsing areas
 * and categories, product detail with options and quantity, the cart, pick-up time, meeting and
 * cost centre, payment, the receipt and the network checks. Each test calls home(), which reseeds
 * the Backend, logs in user 1 and clears any dialog shown over Home, then moves through the UI
 * with tap, click, openProduct and cartRow. Results are checked in three places: on screen, in the
 * Coffee cart, and on the Backend over plain HTTP through backend, stock and lastOrder. The stock
 * reads follow the frozen units that each add, plus, minus, delete, payment and failed add leaves
 * behind. Several helpers are package-visible for reuse from another test class.
 */
package com.torvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalio.wheelview.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hb.coffee.model.PaymentMethod;
import com.hb.lib.coffee.Coffee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

import standins.Backend;

/** Favourites, browsing, product detail, the cart, pick-up time and paying by company. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    // ---- helpers (also used by CartRulesTest) ----

    /** Logs anna in on a fresh seed and closes the Bluetooth request shown over Home. */
    static AppRunner home() {
        // Backend.start() resets the seed after AppRunner is created, so every test starts from
        // the same stock, favourites and orders.
        AppRunner app = new AppRunner();
        Backend.start();
        app.loginAs("anna", "secret1");
        // dialog() can return null when nothing is shown, so the dismiss is guarded.
        if (AppRunner.dialog() != null) {
            AppRunner.dialog().dismiss();
        }
        return app;
    }

    /** The topmost shown view of the container (or the dialog) with this text. */
    static View find(AppRunner app, String text) {
        // An open dialog is searched first, because it covers the container. The container is
        // searched only when the dialog holds no matching view.
        View v = AppRunner.dialog() != null ? find(AppRunner.dialog().getWindow().getDecorView(), text) : null;
        // The search is limited to the activity's container view, so text in other parts of the
        // activity is not matched.
        return v != null ? v : find(app.current.findViewById(R.id.container), text);
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree, so hidden text never
     * matches.
     */
    private static View find(View v, String text) {
        // The parent is checked before its children, so a matching ViewGroup that is also a
        // TextView wins over its children.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // Children are scanned from last to first, because a later child is drawn over earlier
        // ones. The topmost match is therefore returned. For a plain view the index starts at -1,
        // so the loop does not run.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the text as a user taps it: its clickable parent, or its row of a list or grid. */
    static void tap(AppRunner app, String text, long settle) {
        View v = find(app, text);
        assertNotNull("not shown: " + text + " in " + app.texts(), v);
        // Climbs from the matched text until it reaches a clickable view or a direct child of an
        // AdapterView. It assumes one of the two exists above the text.
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        // Rows of a list or grid react to performItemClick on the adapter view, not to their own
        // click. The row's position and item id are looked up, as the framework does for a real
        // tap.
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        app.settle(settle);
    }

    /**
     * Clicks a view inside the current fragment by id, then settles for the given milliseconds.
     */
    static void click(AppRunner app, int id, long settle) {
        app.fragment().getView().findViewById(id).performClick();
        app.settle(settle);
    }

    /** Product detail: ticks the named options, picks the quantity on the wheel and adds to the cart. */
    static void addToCart(AppRunner app, int quantity, String... options) throws Exception {
        // root is captured once, so the wheel and both add buttons are looked up in the same
        // fragment view.
        View root = app.fragment().getView();
        if (options.length > 0) {
            root.findViewById(R.id.relDropDown).performClick();
            for (String option : options) {
                tap(app, option, 200);
            }
        }
        // A plain click adds one unit. Any other quantity goes through the long-press wheel.
        if (quantity == 1) {
            root.findViewById(R.id.imgAddToBasketMain).performClick();
        } else {
            // The long click opens the quantity wheel. The settle gives it time to lay out before
            // coordinates are taken from it.
            root.findViewById(R.id.imgAddToBasketMain).performLongClick();
            app.settle(500);
            // A quantity of 3 selects wheel index 2, because the wheel is indexed from 0 while
            // quantities start at 1.
            WheelView wheel = root.findViewById(R.id.wheelview);
            // itemCenter is private to WheelView, so it is called by reflection to find where the
            // wanted item is drawn.
            Method centre = WheelView.class.getDeclaredMethod("itemCenter", int.class);
            centre.setAccessible(true);
            // The result holds the x and y of that item's centre. For example, a quantity of 3
            // gives the centre of the third item.
            float[] c = (float[]) centre.invoke(wheel, quantity - 1);
            long t = SystemClock.uptimeMillis();
            // A down event and an up event 50 ms later at the same point act as a tap on that
            // item, which is how the wheel selects it.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c[0], c[1], 0));
            // The temporary add button confirms the wheel's choice and puts the units into the
            // cart.
            root.findViewById(R.id.imgAddToBasketTemp).performClick();
        }
        // The long settle lets the add finish, including the Backend call that freezes stock.
        app.settle(2000);
    }

    /** Opens an area, a category and a product of it. */
    static void openProduct(AppRunner app, String area, String category, String product) {
        // Each tap settles 1500 ms, so the list it opens is loaded before the next name is
        // searched for.
        app.openArea(area);
        tap(app, category, 1500);
        tap(app, product, 1500);
    }

    /** In the cart: opens the row of the product and clicks one of its buttons (plus, minus, delete). */
    static void cartRow(AppRunner app, String product, int button) {
        // Climbs from the product text to its row, the direct child of the cart's AdapterView.
        View name = find(app, product);
        while (!(name.getParent() instanceof AdapterView)) {
            name = (View) name.getParent();
        }
        // The plus, minus and delete buttons are only shown in an opened row. The row is clicked
        // open only when they are hidden, because a second click could close it again.
        if (name.findViewById(R.id.relAddRemove).getVisibility() != View.VISIBLE) {
            name.performClick();
            app.settle(300);
        }
        // button is a view id inside the row, such as R.id.imgPlus, R.id.imgMinus or
        // R.id.imgDelete.
        name.findViewById(button).performClick();
        app.settle(1500);
    }

    /** Opens the payment methods and picks the one with this title. */
    static void chooseMethod(AppRunner app, String title) {
        // The list of methods is built inside lnrMethods. Each child carries its PaymentMethod as
        // its tag, and the match is made on that tag's title.
        click(app, R.id.rlSelectMethod, 1500);
        LinearLayout methods = app.fragment().getView().findViewById(R.id.lnrMethods);
        for (int i = 0; i < methods.getChildCount(); i++) {
            // Every child of lnrMethods is expected to have a PaymentMethod tag.
            if (((PaymentMethod) methods.getChildAt(i).getTag()).getTitle().equals(title)) {
                methods.getChildAt(i).performClick();
                app.settle(1000);
                return;
            }
        }
        throw new AssertionError("no payment method " + title);
    }

    /** Picks a suggestion of the search field's drop-down, as a tap on it does. */
    static void choose(AppRunner app, AutoCompleteTextView search, int position) {
        // The drop-down is shown and settled first, so that setListSelection has a list to act on.
        search.showDropDown();
        app.settle(300);
        // performCompletion takes the selected item, as a tap on that suggestion would.
        search.setListSelection(position);
        search.performCompletion();
        app.settle(1500);
    }

    /**
     * The app's Application is the Coffee instance that holds the carts and the user's data.
     */
    static Coffee coffee(AppRunner app) {
        return (Coffee) app.current.getApplication();
    }

    /** A GET on the backend stand-in, as a second client would read it. */
    static JsonArray backend(String endpoint) throws Exception {
        // A GET on torvidex.base.url plus the endpoint. The reply has to be a JSON array, or
        // getAsJsonArray throws.
        try (InputStream in = new URL(System.getProperty("torvidex.base.url") + endpoint).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    /** The stand-in's stock of a product and the units anna holds frozen, as "stock/frozen". */
    static String stock(String productId) throws Exception {
        // The area id is the product id's first character, so "100" is read from area 1 and "102"
        // from area 1 as well. logged_user_id=1 makes the reply include that user's frozen units.
        JsonObject row = backend("product_listing?location_id=1&logged_user_id=1&area_id=" + productId.charAt(0)
                + "&product_id=" + productId).get(0).getAsJsonObject();
        // For example, "24/1" means 24 units left in stock and 1 held frozen by user 1.
        return row.get("product_stock").getAsString() + "/" + row.get("freezed_products_per_day").getAsString();
    }

    /** anna's newest order on the stand-in. */
    static JsonObject lastOrder() throws Exception {
        // Asks for this month's history of user 1 and takes the first entry as the newest order.
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH starts at 0, so 1 is added to get the month number.
        return backend("orderHistory?user_id=1&year=" + now.get(Calendar.YEAR) + "&month=" + (now.get(Calendar.MONTH) + 1))
                .get(0).getAsJsonObject();
    }

    // ---- jobs ----

    /** Home opens on the user's favourites with their options and prices; a row opens its product. */
    @Test
    public void favouritesAreTheFirstScreen() {
        // The favourites screen shows each favourite's options and price. "-" is what appears for
        // Dagens ret, which has no option.
        AppRunner app = home();
        assertTrue(app.fragment() instanceof FavoriteFragment);
        // 46.25 kr for one Caffe Latte with Ekstra shot matches the cart total of 92.50 kr for two
        // of them in the later tests.
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList(
                "Caffe Latte", "Ekstra shot", "46.25 kr", "Dagens ret", "-", "68.75 kr")));
        // A tap on the favourite's row opens its product detail.
        tap(app, "Dagens ret", 1500);
        assertTrue(app.fragment() instanceof ProductDetailFragment);
        assertTrue(app.texts().contains("Varm ret med tilbehør"));
    }

    /** A favourite's add button freezes one unit with its options and opens the cart. */
    @Test
    public void quickAddOfAFavourite() throws Exception {
        // Adds straight from the favourite row, without opening the product.
        AppRunner app = home();
        View row = find(app, "Caffe Latte");
        // Climbs to the list row, so the add button of that row is the one clicked.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.imgAdd).performClick();
        app.settle(2000);
        assertTrue(app.fragment() instanceof OrderFragment);
        assertTrue(app.texts().toString(), app.texts().contains("1 x Caffe Latte"));
        // Seed stock 25 minus the one unit just frozen gives 24, with 1 frozen.
        assertEquals("24/1", stock("100"));
        assertTrue(app.texts().contains("46.25 kr"));
    }

    /** An area of the menu lists its categories; the search narrows them and opens the one chosen. */
    @Test
    public void categoriesOfAnAreaAndTheirSearch() {
        // The search adapter filters category names. Typing "sal" leaves Salater as the only
        // match.
        AppRunner app = home();
        app.openArea("Kantinen");
        assertTrue(app.fragment() instanceof CategoryFragment);
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("KANTINEN", "Frokost", "Salater")));
        click(app, R.id.imgSearch, 300);
        AutoCompleteTextView search = app.fragment().getView().findViewById(R.id.edtSearch);
        // The settle lets the filter run before the adapter is counted.
        search.setText("sal");
        app.settle(500);
        // The filter is expected to narrow the suggestions to exactly one category.
        assertEquals(1, search.getAdapter().getCount());
        assertEquals("Salater", search.getAdapter().getItem(0).toString());
        // Choosing a category suggestion opens that category's product list, not a product.
        choose(app, search, 0);
        assertTrue(app.fragment() instanceof ProductListingFragment);
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("SALATER", "Caesar salat", "Pastasalat")));
    }

    /** A category lists its products; the product search narrows them and opens the one chosen. */
    @Test
    public void productsOfACategoryAndTheirSearch() {
        // In a category's product search, choosing a suggestion opens the product detail directly.
        AppRunner app = home();
        app.openArea("Café");
        tap(app, "Kage", 1500);
        assertTrue(app.fragment() instanceof ProductListingFragment);
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("Chokoladekage", "35 kr", "Kanelsnegl", "27.50 kr")));
        click(app, R.id.imgSearch, 300);
        AutoCompleteTextView search = app.fragment().getView().findViewById(R.id.edtSearch);
        // The filter is expected to leave only Kanelsnegl.
        search.setText("kanel");
        app.settle(500);
        assertEquals(1, search.getAdapter().getCount());
        choose(app, search, 0);
        assertTrue(app.fragment() instanceof ProductDetailFragment);
        assertTrue(app.texts().contains("Dagens bagværk"));
    }

    /** Options and quantity go into the cart with the stock frozen on the stand-in; the favourite toggles there. */
    @Test
    public void productDetailAddsToTheCartAndTogglesTheFavourite() throws Exception {
        // Ticking Havremælk raises the shown price, so the option's surcharge is applied before
        // the add.
        AppRunner app = home();
        openProduct(app, "Café", "Kaffe", "Cappuccino");
        // The options drop-down has to be open before an option can be tapped.
        app.fragment().getView().findViewById(R.id.relDropDown).performClick();
        tap(app, "Havremælk", 200);
        assertTrue(app.texts().contains("42.50 kr"));
        // The favourite is stored on the Backend together with the currently ticked option.
        click(app, R.id.imgFavorite, 1500);
        assertTrue(app.texts().contains("Cappuccino " + app.current.getString(R.string.is_now_added_to_your_favorites)));
        JsonArray favourites = backend("favorite?user_id=1&location_id=1");
        // The seed holds two favourites, so the new one is the third and sits at index 2.
        assertEquals(3, favourites.size());
        // Product 101 is the Cappuccino, and option id "2" is the ticked Havremælk.
        assertEquals("101", favourites.get(2).getAsJsonObject().get("product_id").getAsString());
        assertEquals("2", favourites.get(2).getAsJsonObject().get("vSelectedOptions").getAsString());
        AppRunner.dialog().dismiss();

        // Three units through the wheel. The options ticked earlier still apply to them.
        addToCart(app, 3);
        // Seed stock 20 minus 3 frozen gives 17, with 3 frozen.
        assertEquals("17/3", stock("101"));
        // The cart holds one entry per unit, so three units make three entries, and each carries
        // the options.
        assertEquals(3, coffee(app).getCartArea1().size());
        assertEquals("2", coffee(app).getCartArea1().get(0).getSelectedOptions());
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.relCart).getVisibility());
        assertEquals("3", ((TextView) app.current.findViewById(R.id.txtCartTotal)).getText().toString());

        // A second click removes the favourite again, and the Backend's count goes back to two.
        click(app, R.id.imgFavorite, 1500);
        assertTrue(app.texts().contains("Cappuccino " + app.current.getString(R.string.is_now_removed_to_your_favorites)));
        assertEquals(2, backend("favorite?user_id=1&location_id=1").size());
    }

    /** An expired product and one past its pick-up time can't be added; the info button tells why. */
    @Test
    public void expiredAndUndeliverableProductsShowWhy() throws Exception {
        // Deadlines in the past are set on the Backend before the area is opened, so the app loads
        // the products already blocked.
        AppRunner app = home();
        // Product 102 gets an ordering deadline that has passed; product 103 gets a pick-up time
        // that has passed.
        Backend.setProductDeadline("102", "2020-01-01 10:00");
        Backend.setProductPickUpBy("103", "2020-01-01 10:00");
        app.openArea("Café");
        tap(app, "Kage", 1500);
        tap(app, "Chokoladekage", 1500);
        // The add is refused: nothing is frozen and the cart stays empty.
        click(app, R.id.imgAddToBasketMain, 1000);
        // "8/0" shows the stock unchanged and no unit frozen.
        assertEquals("8/0", stock("102"));
        click(app, R.id.imgInfo, 500);
        assertTrue(app.texts().contains(app.current.getString(R.string.ordering_deadline_for_this_product_is_expired)));
        AppRunner.dialog().dismiss();
        // Back from the detail returns to the Kage list, where the second product is opened.
        app.current.onBackPressed();
        app.settle(1000);
        tap(app, "Kanelsnegl", 1500);
        click(app, R.id.imgAddToBasketMain, 1000);
        // "12/0" shows the stock unchanged and no unit frozen.
        assertEquals("12/0", stock("103"));
        click(app, R.id.imgInfo, 500);
        assertTrue(app.texts().contains(app.current.getString(R.string.pickup_time_for_this_product_is_exceeded)));
        // Neither refused add reached the cart.
        assertEquals(0, coffee(app).getCartArea1().size());
    }

    /** Plus, minus and delete in the cart change the frozen stock and the totals with VAT. */
    @Test
    public void cartPlusMinusAndDelete() throws Exception {
        // Stock moves by one unit per plus or minus. A delete releases every frozen unit of the
        // row.
        AppRunner app = home();
        openProduct(app, "Café", "Kaffe", "Caffe Latte");
        // Two lattes with Ekstra shot at 46.25 kr each, 92.50 kr in total.
        addToCart(app, 2, "Ekstra shot");
        app.current.findViewById(R.id.relCart).performClick();
        app.settle(2000);
        assertTrue(app.fragment() instanceof OrderFragment);
        // The cart shows the 25 % VAT rate. The total includes VAT: 74 kr plus 18.50 kr VAT makes
        // 92.50 kr.
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("2 x Caffe Latte", "Ekstra shot", "25 %", "92.50 kr")));
        assertEquals("92.50 kr", ((TextView) app.fragment().getView().findViewById(R.id.txtTotal)).getText().toString());

        // Rows are found by their shown text, which carries the quantity, so the label changes
        // from "2 x" to "3 x" after the plus.
        cartRow(app, "2 x Caffe Latte", R.id.imgPlus);
        assertEquals("138.75 kr", ((TextView) app.fragment().getView().findViewById(R.id.txtTotal)).getText().toString());
        // Seed stock 25 minus 3 frozen gives 22, with 3 frozen.
        assertEquals("22/3", stock("100"));
        // Minus goes back to two units, 92.50 kr, and 23/2 on the Backend.
        cartRow(app, "3 x Caffe Latte", R.id.imgMinus);
        assertEquals("92.50 kr", ((TextView) app.fragment().getView().findViewById(R.id.txtTotal)).getText().toString());
        assertEquals("23/2", stock("100"));
        // Delete asks for confirmation first. The tap on the confirming text carries it out.
        cartRow(app, "2 x Caffe Latte", R.id.imgDelete);
        tap(app, app.current.getString(R.string.yes_i_am_well_aware), 1500);
        // All frozen units are back in stock, and with the cart empty the app returns to the
        // product detail.
        assertEquals("25/0", stock("100"));
        assertEquals(0, coffee(app).getCartArea1().size());
        assertTrue(app.fragment() instanceof ProductDetailFragment);
    }

    /** The pick-up button lists the area's slots from pickuptime; the one tapped is shown. */
    @Test
    public void pickUpTimeFromTheSlots() throws Exception {
        // The slots come from the Backend for the cart's area. The chosen slot's start time
        // appears on the pick-up button.
        AppRunner app = home();
        openProduct(app, "Café", "Kage", "Kanelsnegl");
        addToCart(app, 1);
        app.current.findViewById(R.id.relCart).performClick();
        app.settle(2000);
        click(app, R.id.btnPickUpTime, 1500);
        android.widget.ListView slots = app.fragment().getView().findViewById(R.id.listViewTimeSlot);
        // At least two items are required, because the test takes the item at index 1.
        assertTrue(slots.getCount() > 1);
        // The slot's text has the form "HH:mm - HH:mm".
        String slot = (String) slots.getAdapter().getItem(1);
        assertTrue(slot, slot.matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        tap(app, slot, 1000);
        String shown = ((TextView) app.fragment().getView().findViewById(R.id.btnPickUpTime)).getText().toString();
        // substring(0, 5) is the slot's start time. The button shows it after the pickup label and
        // before "|" and the date.
        assertTrue(shown, shown.startsWith(app.current.getString(R.string.pickup_) + " " + slot.substring(0, 5) + " | "));
    }

    /** In meeting catering a booked meeting (myAppointments) and a cost centre go with the order. */
    @Test
    public void meetingAndCostCentreGoWithTheOrder() throws Exception {
        // Meeting catering offers a booked meeting, chosen through btnMyAppointments. Choosing one
        // also sets the pick-up time to the meeting's start.
        AppRunner app = home();
        openProduct(app, "Mødeforplejning", "Mødepakker", "Sandwichplatte");
        addToCart(app, 1);
        app.current.findViewById(R.id.relCart).performClick();
        app.settle(2000);
        // The booked meetings are loaded from the Backend, so the settle is long enough for the
        // reply.
        click(app, R.id.btnMyAppointments, 2000);
        tap(app, "Mødelokale Amager", 1000);
        String meeting = ((TextView) app.fragment().getView().findViewById(R.id.btnMyAppointments)).getText().toString();
        // The seeded meeting is tomorrow at 10:00, so the expected date is built as tomorrow in
        // dd-MM-yy.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String day = new java.text.SimpleDateFormat("dd-MM-yy").format(tomorrow.getTime());
        // The meeting button shows the room, the time and the date.
        assertEquals("Mødelokale Amager: kl. 10:00 | " + day, meeting);
        // The pick-up time follows the chosen meeting's time and day without a separate choice.
        assertEquals(app.current.getString(R.string.pickup_) + " 10:00 | " + day,
                ((TextView) app.fragment().getView().findViewById(R.id.btnPickUpTime)).getText().toString());

        // The cost centre field is used with this payment method. The value is typed into a dialog
        // and shown on txtCostCenter.
        chooseMethod(app, "Løntræk");
        // The short settle lets the cost centre dialog show before its field is filled.
        click(app, R.id.txtAddCostCenter, 500);
        ((android.widget.EditText) AppRunner.dialog().findViewById(R.id.edtValue)).setText("CC-4711");
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        app.settle(300);
        assertEquals("CC-4711", ((TextView) app.fragment().getView().findViewById(R.id.txtCostCenter)).getText().toString());
        // After paying, the order on the Backend is expected to carry the cost centre, the room
        // name and a meeting flag of "1".
        click(app, R.id.btnPay, 2500);
        JsonObject order = lastOrder();
        assertEquals("CC-4711", order.get("cost_center").getAsString());
        assertEquals("Mødelokale Amager", order.get("room_name").getAsString());
        assertEquals("1", order.get("iCustomerMeetingFlag").getAsString());
    }

    /** Paying with the company method places the order on the stand-in and shows the receipt. */
    @Test
    public void payWithTheCompanyMethod() throws Exception {
        // The two lattes from the cart test are paid with Company Payment. The Backend's order and
        // the receipt are then checked against each other.
        AppRunner app = home();
        openProduct(app, "Café", "Kaffe", "Caffe Latte");
        addToCart(app, 2, "Ekstra shot");
        app.current.findViewById(R.id.relCart).performClick();
        app.settle(2000);
        // Picking the method by title goes through the PaymentMethod tags, so it does not depend
        // on the method's position in the list.
        chooseMethod(app, "Company Payment");
        click(app, R.id.btnPay, 2500);
        assertTrue(app.texts().contains(app.current.getString(R.string.your_order_is_now_complete)));
        JsonObject order = lastOrder();
        assertEquals("Company Payment", order.get("vPaymentMethod").getAsString());
        // The Backend stores the amount without VAT: 74.00, with 18.50 VAT at 25 %, which adds up
        // to the 92.50 kr shown in the cart.
        assertEquals("74.00", order.get("fTotalAmount").getAsString());
        assertEquals("18.50", order.get("fTotalVat").getAsString());
        // After payment, the two units stay taken from stock (25 - 2 = 23), and none is held
        // frozen anymore.
        assertEquals("23/0", stock("100"));

        // Confirming the completion dialog opens the receipt, and the cart is empty by then.
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        app.settle(1500);
        assertTrue(app.fragment() instanceof OrderReceiptFragment);
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("Café", "Ordre nr. " + order.get("vOrderCode").getAsString(),
                "2 X Caffe Latte", "74 kr", "- Ekstra shot", "92.50 kr", "Company Payment")));
        assertEquals("18.50 kr", ((TextView) app.fragment().getView().findViewById(R.id.txtVatValue)).getText().toString());
        assertEquals(0, coffee(app).getCartArea1().size());
    }

    /** The receipt's send button hands a screenshot to an e-mail app through the FileProvider. */
    @Test
    public void receiptIsSentByEmail() throws Exception {
        // A single Chokoladekage paid by Afdeling. The receipt shows it as 28 kr without VAT and
        // 35 kr with VAT.
        AppRunner app = home();
        openProduct(app, "Café", "Kage", "Chokoladekage");
        addToCart(app, 1);
        app.current.findViewById(R.id.relCart).performClick();
        app.settle(2000);
        chooseMethod(app, "Afdeling");
        click(app, R.id.btnPay, 2500);
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        app.settle(1500);
        assertTrue(app.texts().containsAll(Arrays.asList("1 X Chokoladekage", "28 kr", "35 kr", "Afdeling")));

        app.fragment().getView().findViewById(R.id.btnSend).performClick();
        Intent chooser = Shadows.shadowOf(app.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The recipient is the e-mail address stored in Coffee for the logged-in user.
        assertEquals(coffee(app).getEmail(), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI comes from the FileProvider authority and maps to
        // images/screenshot/screen.jpg in the external files directory.
        assertEquals("content://com.torvidex.provider/images/screenshot/screen.jpg", uri.toString());
        assertTrue(new java.io.File(app.current.getExternalFilesDir("images"), "screenshot/screen.jpg").length() > 0);
        // After payment, the cart bar is hidden.
        assertEquals(View.GONE, app.current.findViewById(R.id.relCart).getVisibility());
    }

    /** The no-internet dialog of the vending, meeting-room and charging rows (their retry looks up (Area, View)). */
    @Test
    public void areasNeedingTheNetworkSayWhenItIsGone() {
        // With no active network, each of the three entries shows a dialog. The dialog is
        // dismissed before the next entry, so texts() reads a fresh one each time.
        AppRunner app = home();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.current.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = (HomeActivity) app.current;
        // The area at index 4 of the user's areas is passed directly with a null View, which the
        // handler has to accept.
        home.onAutomaterClick(coffee(app).getAreas().get(4), null);
        assertTrue(app.texts().contains(app.current.getString(R.string.no_internet_connection_detected)));
        AppRunner.dialog().dismiss();
        app.openArea("Møderumsbooking");
        assertTrue(app.texts().contains(app.current.getString(R.string.no_internet_connection_detected)));
        AppRunner.dialog().dismiss();
        // This entry shows a general problem message instead of the no-internet one, and the app
        // stays on the favourites.
        app.openArea("Ladestander");
        assertTrue(app.texts().contains(app.current.getString(R.string.a_problem_has_occured)));
        assertTrue(app.fragment() instanceof FavoriteFragment);
    }
}
