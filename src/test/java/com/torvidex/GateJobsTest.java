/*
 * Drives the canteen gate flow from Home: logging in, turning Bluetooth on, feeding a named beacon
 * to every registered LE scan callback, and answering the dialogs that follow.
 * CanteenGateBLEService is not run by Robolectric on its own. The local settle takes each start
 * and stop request the app makes and turns it into create, startCommand or destroy on a single
 * ServiceController. Outcomes are checked in three places: dialogs, the scan callbacks registered
 * on the shadow adapter, and the order lines the backend reports for today in area 2. Tests need
 * @Before first, then homeWithBluetooth, before any beacon is sent.
 */
package com.torvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvidex.ble.CanteenGateBLEService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import eu.epay.library.EpayWebView;

/**
 * The canteen gate's beacon (Robolectric's Bluetooth shadows), the lunch ticket and the
 * gate service, from Home against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GateJobsTest {

    /**
     * The one runner for this test; every helper reads its current activity.
     */
    private AppRunner app;
    /**
     * Null while the service is not running. It is set by the first start request seen in settle
     * and cleared on stopService or stopSelf, so a null here after logout proves the service
     * ended.
     */
    private ServiceController<CanteenGateBLEService> gateService;
    /**
     * Raised before each startCommand, so every delivered start carries a new id, beginning at 1.
     */
    private int startId;

    /**
     * AppRunner clears the process singletons and grants location before the backend is started
     * for the test.
     */
    @Before
    public void seed() {
        app = new AppRunner();
        standins.Backend.start();
    }

    @Test
    public void gateBeaconOpensTheGateForAnOrderToPickUp() {
        // Places a canteen order directly on the backend first, so the beacon finds something to
        // pick up.
        String line = orderInCanteen("201");
        homeWithBluetooth();

        // -40 is above the -50 threshold, so the beacon counts.
        gateBeaconSeen(-40);
        settle(2500);
        Dialog banner = AppRunner.dialog();
        assertNotNull("the banner asks to open the gate", banner);
        assertTrue(app.texts().contains(app.current.getString(R.string.your_order_is_ready_open_the_canteen_gate)));

        // Yes must make the service open exactly one GATT connection to the beacon's device. The
        // simulated connect then marks the line "Picked up".
        banner.findViewById(R.id.txtYes).performClick();
        settle(500);
        assertEquals("Yes connects the service to the gate", 1, shadowOf(gateDevice).getBluetoothGatts().size());
        shadowOf(gateDevice).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        settle(1500);

        assertEquals("Picked up", lineStatus(line));
    }

    @Test
    public void lunchTicketBoughtWithCompanyPaymentAtTheGate() {
        // With no canteen order, the gate offers the lunch ticket. Its name, with the double
        // space, and its price fill the two format slots of the message.
        homeWithBluetooth();
        gateBeaconSeen(-40);
        settle(2500);
        assertTrue(app.texts().contains(String.format(app.current.getString(R.string.you_need_to_order_for_staff_restaurent),
                "Employee Lunch  Ticket", "45.00")));

        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        settle(2000);
        clickPaymentRow("Company Payment");
        settle(2500);
        assertTrue(app.texts().contains(app.current.getString(R.string.your_order_is_now_complete)));
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        settle(1500);

        // After the confirmation, the app shows the order's detail, and the backend lists today's
        // area 2 line as Ordered.
        assertTrue(app.fragment() instanceof OrderDetailFragment);
        assertTrue(app.texts().contains("1 X Employee Lunch  Ticket"));
        JsonObject ticket = todaysCanteenLines().get(0);
        assertEquals("Employee Lunch  Ticket", ticket.get("vProductName").getAsString());
        assertEquals("Ordered", ticket.get("eOrderStatus").getAsString());
    }

    @Test
    public void gateServiceStartsScansAndStopsWithTheApp() {
        // Home's start request is turned into a running service by settle. The service itself is
        // the LE scan callback, so its presence in the adapter's list shows that it scans.
        homeWithBluetooth();
        assertNotNull("Home starts the gate service", gateService);
        assertTrue("the service scans", leScanCallbacks().contains(gateService.get()));

        // Logging out is confirmed in a dialog. The stop request then goes through settle, which
        // destroys the service and nulls gateService.
        app.current.findViewById(R.id.relLogout).performClick();
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        settle(1500);
        assertNull("logout stops the service", gateService);
        assertTrue("no scan after logout", leScanCallbacks().isEmpty());
        assertTrue(app.current instanceof LoginActivity);
    }

    /** The beacon counts only by name, in range (RSSI at least -50), while scanning is enabled and not just declined. */
    @Test
    public void gateBeaconIsHeededOnlyByNameInRangeAndWhenEnabled() {
        // An order to pick up exists, so any dialog that is missing below comes from the filters
        // and not from an empty history.
        orderInCanteen("201");
        homeWithBluetooth();
        BluetoothAdapter.LeScanCallback scan = gateService.get();

        // A louder beacon with another name and the gate beacon at -51 must both be ignored.
        scan.onLeScan(device("AA:BB:CC:DD:EE:01", "Other_Beacon"), -30, new byte[0]);
        gateBeaconSeen(-51);
        settle(2500);
        assertNull("a stranger or a faint gate beacon asks nothing", AppRunner.dialog());

        // Turning the preference off must silence even a strong gate beacon.
        PreferenceManager.getDefaultSharedPreferences(app.current).edit().putBoolean("BeaconScanningEnabled", false).commit();
        gateBeaconSeen(-40);
        settle(2500);
        assertNull("paused while a payment runs", AppRunner.dialog());

        PreferenceManager.getDefaultSharedPreferences(app.current).edit().putBoolean("BeaconScanningEnabled", true).commit();
        // -50 passes, so the threshold includes -50. Seeing the gate also removes the service from
        // the scan callbacks.
        gateBeaconSeen(-50);
        settle(2500);
        assertNotNull(AppRunner.dialog());
        assertTrue("the scan stops once the gate is seen", leScanCallbacks().isEmpty());

        // No must restart the scan without any GATT connection. A beacon right after must still
        // bring no dialog.
        AppRunner.dialog().findViewById(R.id.txtNo).performClick();
        settle(1500);
        assertTrue("No restarts the scan", leScanCallbacks().contains(gateService.get()));
        assertEquals(0, shadowOf(gateDevice).getBluetoothGatts().size());
        gateBeaconSeen(-40);
        settle(2500);
        assertNull("the beacon is ignored for a while after No", AppRunner.dialog());
    }

    /** With nothing to pick up and nothing to buy the app says to order first and opens the canteen. */
    @Test
    public void withNothingToBuyTheAppSaysToOrderFirstAndOpensTheCanteen() {
        // Orders product 200 and at once marks its line picked up on the backend. That leaves
        // nothing to collect, and the test expects no ticket to be offered.
        String ticket = orderInCanteen("200");
        backend("pickupOrder?order_product_ids=" + ticket + "&user_id=1");
        homeWithBluetooth();

        gateBeaconSeen(-40);
        settle(2500);
        assertTrue(app.texts().contains(app.current.getString(R.string.you_need_to_order_a_product_to_get_access_to_the_canteen_)));
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        settle(2000);
        // OK must open the canteen's category screen, showing "Frokost", and register the scan
        // callback again.
        assertTrue(app.fragment() instanceof CategoryFragment);
        assertTrue(app.texts().contains("Frokost"));
        assertTrue("the scan starts again", leScanCallbacks().contains(gateService.get()));
    }

    /** A card goes to ePay (the window or a saved card), which answers unpaid: the app says so and orders no ticket. */
    @Test
    public void lunchTicketWithACardIsNotPaid() {
        // Reaches the payment methods by the same path as the company-paid ticket, but chooses
        // ePay.
        homeWithBluetooth();
        gateBeaconSeen(-40);
        settle(2500);
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        settle(2000);
        // The test expects ePay's paid flag to be false before paying, which is what makes the
        // payment come back unpaid.
        assertFalse(EpayWebView.paid);
        clickPaymentRow("ePay");
        settle(2000);
        // The unpaid answer must show the card message and leave no canteen line for today.
        assertTrue(app.texts().contains(app.current.getString(R.string.your_card_was_not_saved_try_again)));
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();

        ((ViewGroup) app.current.findViewById(R.id.lnrHistory)).getChildAt(0).performClick();
        settle(2000);
        assertTrue(todaysCanteenLines().isEmpty());
    }

    // ---- the app's surroundings: Bluetooth, the services Android runs, the gate beacon ----

    private BluetoothDevice gateDevice;

    /** Logs in and answers Yes to the app's request to turn Bluetooth on; runs the service Home starts. */
    private void homeWithBluetooth() {
        // Bluetooth starts off: the app asks to turn it on, and OK must enable the adapter. The
        // settle after it also starts the gate service.
        app.loginAs("anna", "secret1");
        assertTrue(app.current instanceof HomeActivity);
        assertFalse(adapter().isEnabled());
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        settle(1000);
        assertTrue(adapter().isEnabled());
    }

    /**
     * The device is made once and reused, so every beacon comes from the same address. The tests
     * rely on this when they count GATT connections on gateDevice.
     */
    private void gateBeaconSeen(int rssi) {
        if (gateDevice == null) {
            gateDevice = device("00:11:22:33:44:55", CanteenGateBLEService.GATE_BEACON_NAME);
        }
        // Calls every callback registered right now, taken from a copy of the list.
        for (BluetoothAdapter.LeScanCallback callback : leScanCallbacks()) {
            callback.onLeScan(gateDevice, rssi, new byte[0]);
        }
    }

    static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Copies the shadow's callbacks. A callback that stops or starts scanning while being called
     * then does not change the list being walked, and callers get a list they can keep.
     */
    static List<BluetoothAdapter.LeScanCallback> leScanCallbacks() {
        return new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks());
    }

    /** Lets the app run, and runs the gate service as Android does on startService, stopService and stopSelf. */
    private void settle(long millis) {
        // Works in slices of up to 250 ms, handling services after each slice. For example, 600
        // runs as 250, 250, 100 and 1000 runs as four slices, so a request made during a slice is
        // served before the next one.
        for (long left = millis; left > 0; left -= 250) {
            app.settle(Math.min(250, left));
            Application application = RuntimeEnvironment.getApplication();
            Intent intent;
            // Drains all pending start requests. The controller is built and created only once;
            // each further start reuses it and only delivers startCommand with flags 0.
            while ((intent = shadowOf(application).getNextStartedService()) != null) {
                if (isGateService(intent)) {
                    if (gateService == null) {
                        gateService = Robolectric.buildService(CanteenGateBLEService.class, intent).create();
                    }
                    gateService.withIntent(intent).startCommand(0, ++startId);
                }
            }
            // A stop request destroys the service only if one is running; stop requests for other
            // services are dropped.
            while ((intent = shadowOf(application).getNextStoppedService()) != null) {
                if (isGateService(intent) && gateService != null) {
                    gateService.destroy();
                    gateService = null;
                }
            }
            // A service that called stopSelf is destroyed here too, since no stop request reaches
            // the queue for it.
            if (gateService != null && shadowOf(gateService.get()).isStoppedBySelf()) {
                gateService.destroy();
                gateService = null;
            }
        }
    }

    /**
     * Only explicit intents naming the gate service match; an intent without a component never
     * does.
     */
    private static boolean isGateService(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(CanteenGateBLEService.class.getName());
    }

    /**
     * Each row of lnrMethods must have a txtTitle; a row without one fails with
     * NullPointerException before the title is compared.
     */
    private void clickPaymentRow(String title) {
        ViewGroup rows = app.current.findViewById(R.id.lnrMethods);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtTitle)).getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no payment row " + title);
    }

    // ---- the backend stand-in's state ----

    /** Anna's order of one product in the canteen (area 2), paid by company; returns its order line id. */
    private static String orderInCanteen(String productId) {
        // One order, company paid, for user 1 in area 2, with one unit of the given product and no
        // options or pick-up time.
        String json = "[{\"vOrderID\":\"-\",\"vSubscriptionID\":\"007|Company Payment\",\"payment_type\":\"Company Payment\","
                + "\"location_id\":\"1\",\"area_id\":\"2\",\"user_id\":\"1\",\"products\":[{\"product_id\":\"" + productId
                + "\",\"quantity\":\"1\",\"vSelectedOptions_ids\":\"\",\"pickupDateTime\":\"\"}]}]";
        // The JSON is encoded twice, so the input_json value still holds the encoded form after
        // the query string itself is decoded. The backend's success must be "1", and the first
        // line's iOrderProductId is returned.
        JsonObject order = backend("placeOrder?user_id=1&input_json=" + enc(enc(json))).get(0).getAsJsonObject();
        assertEquals("1", order.get("success").getAsString());
        return order.getAsJsonArray("order_products").get(0).getAsJsonObject().get("iOrderProductId").getAsString();
    }

    private static List<JsonObject> todaysCanteenLines() {
        List<JsonObject> lines = new ArrayList<>();
        // %tF gives the date as year-month-day. It is compared as a prefix of dtOrderedDate, so
        // only orders placed today count.
        String today = String.format("%tF", Calendar.getInstance());
        for (JsonElement order : backend("orderHistory?user_id=1&year=" + Calendar.getInstance().get(Calendar.YEAR))) {
            JsonObject o = order.getAsJsonObject();
            // Rows without order_products, such as an empty history's single row, are skipped. The
            // lines of matching orders are flattened into one list.
            if (o.has("order_products") && o.get("iAreaId").getAsString().equals("2")
                    && o.get("dtOrderedDate").getAsString().startsWith(today)) {
                o.getAsJsonArray("order_products").forEach(l -> lines.add(l.getAsJsonObject()));
            }
        }
        return lines;
    }

    /**
     * Gives null when the line is not among today's area 2 lines.
     */
    private static String lineStatus(String lineId) {
        for (JsonObject line : todaysCanteenLines()) {
            if (line.get("iOrderProductId").getAsString().equals(lineId)) {
                return line.get("eOrderStatus").getAsString();
            }
        }
        return null;
    }

    static JsonArray backend(String call) {
        try {
            // The base URL comes from the torvidex.base.url system property and the call is
            // appended as is. The reply must be a JSON array, and any failure is rethrown
            // unchecked.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("torvidex.base.url") + call).openConnection();
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * UTF-8 form encoding, so spaces become '+'.
     */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** Bluetooth turned off and on while the service scans: Android drops the scan, the service starts it again. */
    @Test
    public void scanStartsAgainWhenBluetoothComesBack() {
        homeWithBluetooth();
        assertTrue(leScanCallbacks().contains(gateService.get()));
        // Turns the adapter off and removes the scan by hand. It then sends the state change to
        // the app's package only, so the app's own receivers get it.
        adapter().disable();
        adapter().stopLeScan(gateService.get());
        app.current.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).setPackage(app.current.getPackageName())
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        settle(500);
        // Bluetooth coming back on must lead the service to register its scan callback again.
        adapter().enable();
        app.current.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).setPackage(app.current.getPackageName())
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        settle(500);
        assertTrue("the scan runs again", leScanCallbacks().contains(gateService.get()));
    }
}
