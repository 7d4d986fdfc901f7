/*
 * Drives the cart's payment flow through the real fragments under Robolectric. setUp logs in, puts
 * one Caffe Latte in the café cart and keeps the cart fragment's root view in order. The tests use
 * that view to open the payment method panel, pick a method or saved card and press pay. Paid and
 * unpaid outcomes are switched by two static paid flags that payWhilePaid turns on and back off,
 * and each test checks both the screen and what TorviDexServer reports afterwards. The last test
 * calls the fragments' hashing and amount conversions directly, reaching the private ones by
 * reflection.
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
import android.widget.AdapterView;
import android.widget.TextView;

import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.server.TorviDexServer;
import com.hb.lib.coffee.Coffee;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The payment method panel of the cart and card payments through the ePay
 * stand-ins, from a Caffe Latte (32 kr + 25 % VAT = 40 kr) put in the café cart.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    private AppRunner app;
    private Coffee coffee;
    /**
     * Root view of one cart fragment instance; after leaving and reopening the cart it must be
     * looked up again, as the first test does.
     */
    private View order;

    /**
     * Runs before every test with a new AppRunner, so each test starts from a logged-in user with
     * exactly one cart line. The first category tile is clicked by position, not by title, so
     * Caffe Latte must be findable after opening the café's first category or the click below
     * fails its assertion.
     */
    @Before
    public void fillCartAndOpenIt() {
        app = new AppRunner();
        standins.Backend.start();
        app.loginAs("anna", "secret1");
        coffee = (Coffee) app.current.getApplication();
        SubscriptionJobsTest.click(SubscriptionJobsTest.find(app.current.getWindow().getDecorView(), "Café"));
        app.settle(1500);
        AdapterView<?> categories = app.fragment().getView().findViewById(R.id.gridView1);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        app.settle(1500);
        SubscriptionJobsTest.click(SubscriptionJobsTest.find(app.fragment().getView(), "Caffe Latte"));
        app.settle(1500);
        app.fragment().getView().findViewById(R.id.imgAddToBasketMain).performClick();
        app.settle(1500);
        // The cart is opened through the activity's relCart view, not through the fragment.
        app.current.findViewById(R.id.relCart).performClick();
        app.settle(2000);
        assertTrue(app.fragment() instanceof OrderFragment);
        order = app.fragment().getView();
        assertTrue(app.texts().contains("1 x Caffe Latte"));
    }

    /**
     * Checks the panel contents, that a chosen method survives both the panel closing and a trip
     * out of the cart, and that deleting the only saved card empties the card list on screen and
     * on the server.
     */
    @Test
    public void panelListsMethodsAndCardsKeepsChoiceAndDeletesCard() {
        openPanel();
        // Row titles come in child order, so this pins the order of the four method rows,
        // including the two rows both titled Company Payment.
        assertEquals(List.of("ePay", "Company Payment", "Company Payment", "Afdeling"), rowTitles(R.id.lnrMethods));
        assertEquals(List.of("Visa\n444444XXXXXX4000"), rowTitles(R.id.lnrHistory));

        SubscriptionJobsTest.click(SubscriptionJobsTest.find(order.findViewById(R.id.lnrMethods), "Afdeling"));
        app.settle(1000);
        assertEquals("Afdeling", selectedMethod());
        // The choice is stored in the default SharedPreferences under selectedPaymentMethod, and
        // the last check below expects the same label after the cart is reopened.
        assertEquals("Afdeling", PreferenceManager.getDefaultSharedPreferences(app.current).getString("selectedPaymentMethod", null));

        // Reopens the panel and taps the delete icon of the first and only saved card row, which
        // asks for confirmation in a dialog.
        openPanel();
        ((ViewGroup) order.findViewById(R.id.lnrHistory)).getChildAt(0).findViewById(R.id.imgCard).performClick();
        app.settle(300);
        assertTrue(app.texts().contains(app.current.getString(R.string.are_you_sure_you_want_to_delete_the_card)));
        SubscriptionJobsTest.click(SubscriptionJobsTest.find(AppRunner.dialog().getWindow().getDecorView(),
                app.current.getString(R.string.yes_please)));
        app.settle(1500);
        assertEquals(0, ((ViewGroup) order.findViewById(R.id.lnrHistory)).getChildCount());
        assertEquals(View.GONE, order.findViewById(R.id.textHistoryTitle).getVisibility());
        // Syncing from the server and then finding no card subscriptions shows the deletion
        // reached the backend, not just the on-screen list.
        TorviDexServer.syncData(coffee, app.current, false);
        assertEquals(0, coffee.getCardSubscriptions().size());

        // Leaving and reopening the cart gives a new fragment view, so order is fetched again
        // before the label is read.
        app.current.onBackPressed();
        app.settle(1000);
        app.current.findViewById(R.id.relCart).performClick();
        app.settle(2000);
        order = app.fragment().getView();
        assertEquals("Afdeling", selectedMethod());
    }

    /**
     * Choosing ePay opens the payment window in webViewEpay; with the paid flags off it ends
     * without a payment, and both the cart and the server's order count stay as they were.
     */
    @Test
    public void newCardWindowUnpaidKeepsCart() {
        int orders = serverOrders().size();
        choose(R.id.lnrMethods, "ePay");
        order.findViewById(R.id.btnPay).performClick();
        app.settle(3000);
        WebView window = order.findViewById(R.id.webViewEpay);
        // The page carries the cart total in øre as getTotalForEPay returns it, 40 kr becoming
        // 4000.
        assertTrue(shadowOf(window).getLastLoadDataWithBaseURL().data.contains("4000 DKK"));
        assertTrue(app.texts().contains(app.current.getString(R.string.your_card_was_not_saved_try_again)));
        assertEquals(1, coffee.getCurrentAreaOrderList().size());
        assertEquals(orders, serverOrders().size());
    }

    @Test
    public void savedCardUnpaidPlacesNoOrder() {
        int orders = serverOrders().size();
        choose(R.id.lnrHistory, "Visa\n444444XXXXXX4000");
        // The selected-method label shows only Visa, the text before the line break in the card
        // row's title.
        assertEquals("Visa", selectedMethod());
        order.findViewById(R.id.btnPay).performClick();
        app.settle(3000);
        // the declined authorize hides the loading overlay and says the order was not completed
        assertTrue(app.texts().contains(app.current.getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere)));
        assertFalse(app.texts().contains(app.current.getString(R.string.your_order_is_now_complete)));
        assertEquals(View.GONE, order.findViewById(R.id.loadingLayoutOrder).getVisibility());
        assertTrue(app.fragment() instanceof OrderFragment);
        assertEquals(1, coffee.getCurrentAreaOrderList().size());
        assertEquals(orders, serverOrders().size());
    }

    /**
     * The new card is saved by this payment, so the card subscriptions grow from the one listed in
     * the panel to two, both locally at once and still after a sync from the server; its order
     * records VISA / VISA Electron as payment method.
     */
    @Test
    public void newCardPaidEndsOnReceiptWithCardSaved() {
        choose(R.id.lnrMethods, "ePay");
        String transaction = payWhilePaid();
        assertEquals("VISA / VISA Electron", placed(transaction).getPaymentMethod());
        assertEquals(2, coffee.getCardSubscriptions().size());
        TorviDexServer.syncData(coffee, app.current, false);
        assertEquals(2, coffee.getCardSubscriptions().size());
    }

    /**
     * A payment with the saved card records Visa, the card row's label, as the order's payment
     * method, unlike the VISA / VISA Electron of a new card.
     */
    @Test
    public void savedCardPaidEndsOnReceipt() {
        choose(R.id.lnrHistory, "Visa\n444444XXXXXX4000");
        String transaction = payWhilePaid();
        assertEquals("Visa", placed(transaction).getPaymentMethod());
    }

    /**
     * BigInteger with signum 1 reads the digest as positive, and %032x pads it back to 32 digits
     * with leading zeros that BigInteger drops. The fixed hex pins this reference value before the
     * three fragments' md5 methods are compared with it.
     */
    @Test
    public void paymentWindowHashAndAmountConversions() throws Exception {
        String json = "{\"merchantnumber\":\"8012345\",\"currency\":\"DKK\",\"amount\":\"4000\"}";
        String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(json.getBytes("UTF-8"))));
        assertEquals("3c5a127ab9575f5e090afeac6901cc76", expected);
        // Each of the three fragments has its own md5, and all must give the same hex for the same
        // JSON.
        OrderFragment fragment = (OrderFragment) app.fragment();
        assertEquals(expected, fragment.md5(json));
        assertEquals(expected, new PaymentMethodFragment().md5(json));
        assertEquals(expected, new PaymentFragment().md5(json));

        // the window and authorize take the cart's total with VAT in øre
        assertEquals("4000", call(fragment, "getTotalForEPay"));
        // capture: the placed order's total plus fee, in øre, decimals cut
        assertEquals("3200", call(fragment, "convertLocalAmountToEpay", "" + (32.0 + 0.0)));
        assertEquals("3750", call(fragment, "convertLocalAmountToEpay", "37.5"));
        // Amounts below one krone keep no leading zero: 0.29 gives 29.
        assertEquals("29", call(fragment, "convertLocalAmountToEpay", "0.29"));
        // An empty amount passes through as an empty string, here and in the reverse conversion.
        assertEquals("", call(fragment, "convertLocalAmountToEpay", ""));
        assertEquals("40.00", call(fragment, "convertEpayAmountToLocal", "4000"));
        // The reverse keeps two decimals and pads small amounts: 5 øre becomes 0.05.
        assertEquals("0.05", call(fragment, "convertEpayAmountToLocal", "5"));
        assertEquals("", call(fragment, "convertEpayAmountToLocal", ""));
    }

    /** Pays with the chosen method while both ePay stand-ins accept; returns the receipt's transaction id. */
    private String payWhilePaid() {
        standins.EpayStandIn.paid = true;
        eu.epay.library.EpayWebView.paid = true;
        // The finally puts both static flags back to false even when the wait fails, so no later
        // test in the same JVM pays by accident.
        try {
            order.findViewById(R.id.btnPay).performClick();
            // Waits up to 8000 ms for the completion text; the completion dialog is then closed
            // with OK before the receipt is checked.
            assertTrue(app.waitForText(app.current.getString(R.string.your_order_is_now_complete), 8000));
        } finally {
            standins.EpayStandIn.paid = false;
            eu.epay.library.EpayWebView.paid = false;
        }
        SubscriptionJobsTest.click(SubscriptionJobsTest.find(AppRunner.dialog().getWindow().getDecorView(), "OK"));
        app.settle(1500);
        assertTrue(app.fragment() instanceof OrderReceiptFragment);
        List<String> texts = app.texts();
        // The receipt writes the quantity with an upper-case X, unlike the cart's "1 x Caffe
        // Latte".
        assertTrue(texts.contains("1 X Caffe Latte"));
        // The total's value is the text that follows the Total label in app.texts() order.
        assertEquals("40 kr", texts.get(texts.indexOf("Total") + 1));
        return ((TextView) app.fragment().getView().findViewById(R.id.txtTransactionId)).getText().toString();
    }

    /** The server's order with this ePay transaction, its lines captured and confirmed. */
    private OrderHistory placed(String transaction) {
        // Calling equals on the argument skips orders without a transaction id; every line of the
        // matching order must have status Ordered, and no match fails the test.
        for (OrderHistory o : serverOrders()) {
            if (transaction.equals(o.getTransactionId())) {
                for (OrderedProduct line : o.getOrderedProducts()) {
                    assertEquals("Ordered", line.getOrderStatus());
                }
                return o;
            }
        }
        throw new AssertionError("no order with transaction " + transaction);
    }

    private List<OrderHistory> serverOrders() {
        // The same call with 0 as last argument is used before and after paying, so the counts
        // compare.
        return TorviDexServer.getOrderHistoryForMonth(coffee, app.current, 0);
    }

    private void openPanel() {
        // Taps the selected-method row and requires the paymentMethodView panel to be visible
        // afterwards.
        order.findViewById(R.id.rlSelectMethod).performClick();
        app.settle(1500);
        assertEquals(View.VISIBLE, order.findViewById(R.id.paymentMethodView).getVisibility());
    }

    /**
     * list is the id of the container to search, lnrMethods for methods or lnrHistory for saved
     * cards; the row is found by its visible text and clicked through its nearest clickable
     * parent.
     */
    private void choose(int list, String title) {
        openPanel();
        SubscriptionJobsTest.click(SubscriptionJobsTest.find(order.findViewById(list), title));
        app.settle(1000);
    }

    private String selectedMethod() {
        return ((TextView) order.findViewById(R.id.txtSelectMethod)).getText().toString();
    }

    /**
     * Reads txtTitle of each child row in order; every child must hold a TextView with that id.
     */
    private List<String> rowTitles(int list) {
        List<String> titles = new ArrayList<>();
        ViewGroup rows = order.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Finds a method declared on the target's own class whose parameters are args.length Strings,
     * so inherited methods and other parameter types are not found; setAccessible opens private
     * methods, and the result is cast to String.
     */
    private static String call(Object target, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = target.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        return (String) method.invoke(target, (Object[]) args);
    }
}
