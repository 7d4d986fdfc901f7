/*
 * Drives the app's vending flow end to end under Robolectric. A test logs in and opens the vending
 * area. A machine is then found in one of two ways: an LE scan result is fed straight into the
 * registered BeaconService callback, or a generated QR preview frame is pushed through the shadow
 * camera. The voucher screen is worked through its keypad and payment panel. Results are checked
 * on screen, in the backend's order history and in the vending service's operations, read over
 * HTTP. Static flags on EpayStandIn and VendingStandIn are shared across tests, so each test that
 * changes one restores it in a finally block.
 */
package com.torvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalleren.android.zxingfragmentlib.BarCodeScannerFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hb.coffee.model.Area;
import com.torvidex.services.BeaconService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;

import eu.epay.library.EpayWebView;
import standins.EpayStandIn;
import standins.VendingStandIn;

/**
 * Vending machines found by beacon (Robolectric's Bluetooth shadows) or QR code (its camera
 * shadow), bought from and saved, against the backend, vending and ePay stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class VendingJobsTest {

    /** The beacon UUIDs of BeaconService, by machine: coffee (available) and fruit (unavailable). */
    private static final String COFFEE_BEACON = "EAC75DE8-05C9-4918-A3C3-6BD48F2A158A";
    private static final String FRUIT_BEACON = "26AE7B5A-8B0E-436B-B882-05684A06683F";
    /**
     * Id of the coffee machine on VendingStandIn; setAvailability takes it to switch that machine
     * off line and back.
     */
    private static final String COFFEE_IMEI = "013949005019347";

    /**
     * Made fresh in seed for each test; the helpers read its current activity and fragment after
     * each settle.
     */
    private AppRunner app;

    @Before
    public void seed() {
        // Runs before each test: a new runner, the backend started, and Bluetooth LE reported
        // present through the package manager shadow.
        app = new AppRunner();
        standins.Backend.start();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @Test
    public void beaconFindsAnAvailableMachineAndOpensTheVoucher() {
        automaterArea();
        assertTrue(app.fragment() instanceof BeaconScannerFragment);
        assertTrue(app.texts().contains(app.current.getString(R.string.searching_for_coffee_machine)));

        vendingBeaconSeen(COFFEE_BEACON);
        // Gives the app time after the scan result before the voucher screen is checked for the
        // coffee machine's name and place.
        app.settle(2500);
        assertTrue(app.fragment() instanceof VoucherFragment);
        assertTrue(app.texts().contains("Coffee machine"));
        assertTrue(app.texts().contains("Ground floor, reception"));
    }

    @Test
    public void qrCodeFindsTheMachineThroughTheSameLookups() throws Exception {
        homeWithBluetooth();
        // Calling onAutomaterClick directly, with the row's Area tag and the row itself, ends on
        // the QR scanner here, while clicking the row in automaterArea ends on the beacon scanner.
        ViewGroup row = areaRow("Automater");
        ((HomeActivity) app.current).onAutomaterClick((Area) row.getTag(), row);
        app.settle(1000);
        assertTrue(app.fragment() instanceof QRCodeScannerFragment);

        // The camera exists only after the preview surface is created; cameraOf creates it and
        // returns the camera the scanner opened.
        Camera camera = cameraOf(app.fragment());
        // Hands one preview frame holding the QR text to the camera's preview callback; the test
        // then expects the snack machine's voucher.
        shadowOf(camera).invokePreviewCallback(qrFrame("013949005026193", camera));
        app.settle(2500);
        assertTrue(app.fragment() instanceof VoucherFragment);
        assertTrue(app.texts().contains("Snack machine"));
        assertTrue(app.texts().contains("Floor 2, canteen"));
    }

    @Test
    public void cardPurchaseIsSubmittedSavedPolledAndReceipted() {
        voucherForCoffeeMachine();
        // Keys 2 then 0 enter an amount of 20.
        press("2");
        press("0");
        // Picks a saved card from the history list; its title is two lines joined by a newline.
        choosePayment(R.id.lnrHistory, "Visa\n444444XXXXXX4000");
        // Set just before paying and reset in finally, so a failing assertion cannot leave the
        // static flag on for later tests.
        EpayStandIn.paid = true;
        try {
            press("Betal");
            app.settle(1000);
            // One second in, the purchase is still in progress and the transfer text is shown.
            assertTrue(app.fragment() instanceof ProgressViewFragment);
            assertTrue(app.texts().contains(app.current.getString(R.string.transfer_money_to_the_machine)));
            // A further wait lets the purchase run until the receipt is open.
            app.settle(3500);
        } finally {
            EpayStandIn.paid = false;
        }
        assertTrue(app.fragment() instanceof AutomaterOrderReceiptFragment);
        assertTrue(app.texts().contains("20.00 kr"));
        assertTrue(app.texts().contains("Visa"));

        // The backend order links to the vending operation through vGatewayOrderCode.
        JsonObject order = automaterOrder("Coffee machine");
        assertEquals("20.00", order.get("fTotalAmount").getAsString());
        JsonObject operation = vending("devicecontrol/operations/" + order.get("vGatewayOrderCode").getAsString());
        assertEquals("SUCCESSFUL", operation.get("status").getAsString());
        // The sales report counts in hundredths: 20 kr entered on the pad is 2000 here, beside
        // fTotalAmount 20.00 on the backend.
        assertEquals("2000", operation.getAsJsonObject("com_nsn_startups_vendme_SubmitMachineVoucher")
                .getAsJsonObject("salesReportInfo").get("totalPaid").getAsString());
    }

    @Test
    public void manualSaveRecordsThePurchaseAndShowsTheReceipt() {
        homeWithBluetooth();
        // Opened directly with hand-built arguments, with no scanner or voucher before it.
        SaveAoutomatFragment save = new SaveAoutomatFragment();
        Bundle args = new Bundle();
        // Each pair is a key and its value; every value is a string, price and fee included.
        for (String[] kv : new String[][] {{"model", "Drinks machine"}, {"spotLocation", "Floor 4, kitchen"},
                {"status", "SUCCESSFUL"}, {"price", "15"}, {"paymentMethod", "Afdeling"}, {"paymentType", "Automat"},
                {"transactionId", "-"}, {"fee", "0"}}) {
            args.putString(kv[0], kv[1]);
        }
        save.setArguments(args);
        ((FragmentActivity) app.current).getSupportFragmentManager().beginTransaction().replace(R.id.container, save).commit();
        app.settle(500);
        assertTrue(app.texts().contains("Drinks machine"));

        app.current.findViewById(R.id.btnSave).performClick();
        app.settle(1500);
        assertTrue(app.fragment() instanceof AutomaterOrderReceiptFragment);
        // Price 15 is shown as 15.00 kr.
        assertTrue(app.texts().contains("15.00 kr"));
        // The saved entry carries model as vDeviceName (how automaterOrder finds it), spotLocation
        // as vAddress and status as vStatus.
        JsonObject machine = automaterOrder("Drinks machine").getAsJsonArray("order_automater").get(0).getAsJsonObject();
        assertEquals("SUCCESSFUL", machine.get("vStatus").getAsString());
        assertEquals("Floor 4, kitchen", machine.get("vAddress").getAsString());
    }

    /** An unavailable machine shows the offline text; a stranger or an unknown beacon finds nothing. */
    @Test
    public void onlyAKnownAvailableMachineOpensTheVoucher() {
        automaterArea();
        // Held so that two scan results can be fed to it directly.
        BluetoothAdapter.LeScanCallback scan = beaconService();
        // Same UUID and signal as vendingBeaconSeen, but another device name and address; the test
        // expects it to be ignored.
        scan.onLeScan(GateJobsTest.device("C0:FF:EE:00:00:02", "Other_Beacon"), -60, iBeacon(COFFEE_BEACON));
        // The right name, but at -95 instead of -60; also expected to be ignored.
        scan.onLeScan(GateJobsTest.device("C0:FF:EE:00:00:03", "NCS_Beacon"), -95, iBeacon(COFFEE_BEACON));
        app.settle(1500);
        assertTrue("still searching", app.fragment() instanceof BeaconScannerFragment);
        // The service is still registered with the adapter after ignoring both.
        assertNotNull(beaconService());

        // A UUID matching neither machine: no voucher and no dialog.
        vendingBeaconSeen("00000000-0000-0000-0000-000000000000");
        app.settle(1500);
        assertTrue(app.fragment() instanceof BeaconScannerFragment);
        assertNull(AppRunner.dialog());

        // Reopens the vending area before the unavailable machine's beacon is seen.
        automaterArea();
        vendingBeaconSeen(FRUIT_BEACON);
        app.settle(2500);
        assertTrue(app.fragment() instanceof BeaconScannerFragment);
        // The fruit machine is known but unavailable, so the scanner stays open and shows the
        // offline and Bluetooth texts.
        assertTrue(app.texts().contains(app.current.getString(R.string.machine_is_offline)));
        assertTrue(app.texts().contains(app.current.getString(R.string.make_sure_bluetooth_enable)));
    }

    /** With the ePay stand-ins unpaid, neither the payment window nor a saved card buys anything. */
    @Test
    public void cardPaymentUnpaidBuysNothing() {
        voucherForCoffeeMachine();
        // Amount 10.
        press("1");
        press("0");
        choosePayment(R.id.lnrMethods, "ePay");
        // Precondition: the payment window's static flag starts unpaid, so the ePay row cannot
        // complete a payment.
        assertFalse(EpayWebView.paid);
        press("Betal");
        app.settle(1500);
        // The unpaid window ends with the card-not-saved message, closed by its OK.
        assertTrue(app.texts().contains(app.current.getString(R.string.your_card_was_not_saved_try_again)));
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();

        // A saved card is also refused while EpayStandIn.paid stays false: the voucher remains and
        // no order exists.
        choosePayment(R.id.lnrHistory, "Visa\n444444XXXXXX4000");
        press("Betal");
        app.settle(1500);
        assertTrue(app.fragment() instanceof VoucherFragment);
        assertNull(automaterOrder("Coffee machine"));
    }

    /** Pay without an amount or a method is refused; a zero amount is refused by the machine and nothing is saved. */
    @Test
    public void voucherNeedsAnAmountAndAMethod() {
        voucherForCoffeeMachine();
        // Paying on an empty amount is refused before any method check.
        press("Betal");
        app.settle(500);
        assertTrue(app.texts().contains(app.current.getString(R.string.enter_amount)));
        // Closed with dismiss, unlike the next dialog, whose OK button is itself under test.
        AppRunner.dialog().dismiss();

        press("5");
        press("Betal");
        app.settle(500);
        assertTrue(app.texts().contains(app.current.getString(R.string.you_must_first_select_payment_method)));
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        app.settle(1500);
        assertTrue("OK opens the payment methods", app.current.findViewById(R.id.paymentMethodView).getVisibility() == View.VISIBLE);

        // Clears the 5, so the next key makes the amount 0.
        app.current.findViewById(R.id.imgClear).performClick();
        press("0");
        choosePayment(R.id.lnrMethods, "Afdeling");
        press("Betal");
        app.settle(2500);
        // A zero amount still reaches the progress screen, but no order is saved for it.
        assertTrue(app.fragment() instanceof ProgressViewFragment);
        assertNull(automaterOrder("Coffee machine"));
    }

    /** A machine that goes off line during the purchase ends FAILED: the error, then back to the scanner. */
    @Test
    public void failedMachineOperationShowsTheErrorAndReturnsToTheScanner() {
        voucherForCoffeeMachine();
        // Amount 7 with the Afdeling method, so no card is involved.
        press("7");
        choosePayment(R.id.lnrMethods, "Afdeling");
        press("Betal");
        // A short wait lets the purchase start before the machine goes off line.
        app.settle(200);
        // Off line for the rest of the purchase, then restored in finally so later tests find the
        // coffee machine available.
        VendingStandIn.setAvailability(COFFEE_IMEI, "UNAVAILABLE");
        try {
            app.settle(3000);
        } finally {
            VendingStandIn.setAvailability(COFFEE_IMEI, "AVAILABLE");
        }
        assertTrue(app.texts().contains(app.current.getString(R.string.something_ent_sadly_wrong_and_your_purchase_has_canceled)));
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        app.settle(1000);
        // After the error's OK the app goes back to the beacon scanner.
        assertTrue(app.fragment() instanceof BeaconScannerFragment);
    }

    // ---- the app's surroundings: Bluetooth, the machines' beacons, the camera ----

    private void homeWithBluetooth() {
        // Logs in as the shared test user; the home screen then shows a dialog whose OK the test
        // presses, after which the Bluetooth adapter is expected to be on.
        app.loginAs("anna", "secret1");
        assertTrue(app.current instanceof HomeActivity);
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        app.settle(500);
        assertTrue(GateJobsTest.adapter().isEnabled());
    }

    /** Opens the menu's vending area ("Automater"); logs in first if needed. */
    private void automaterArea() {
        // Skips the login when already on the home screen, so a test can call this twice.
        if (!(app.current instanceof HomeActivity)) {
            homeWithBluetooth();
        }
        areaRow("Automater").performClick();
        app.settle(1500);
    }

    /**
     * Common start for the purchase tests: the coffee machine's beacon, then the voucher screen.
     */
    private void voucherForCoffeeMachine() {
        automaterArea();
        vendingBeaconSeen(COFFEE_BEACON);
        app.settle(2500);
        assertTrue(app.fragment() instanceof VoucherFragment);
    }

    /**
     * Finds the row by its Area tag's name; rows without an Area tag are skipped, and a missing
     * name fails the test with an AssertionError that names it.
     */
    private ViewGroup areaRow(String name) {
        ViewGroup areas = app.current.findViewById(R.id.lnrAreas);
        for (int i = 0; i < areas.getChildCount(); i++) {
            if (areas.getChildAt(i).getTag() instanceof Area && ((Area) areas.getChildAt(i).getTag()).getName().equals(name)) {
                return (ViewGroup) areas.getChildAt(i);
            }
        }
        throw new AssertionError("no area " + name);
    }

    /**
     * Picks the BeaconService among the LE scan callbacks registered with the adapter; with none
     * registered it returns null, and vendingBeaconSeen then fails with a NullPointerException.
     */
    private static BeaconService beaconService() {
        for (BluetoothAdapter.LeScanCallback callback : GateJobsTest.leScanCallbacks()) {
            if (callback instanceof BeaconService) {
                return (BeaconService) callback;
            }
        }
        return null;
    }

    private static void vendingBeaconSeen(String uuid) {
        // Always the same device name, address and -60 signal, so only the UUID changes between
        // calls.
        BluetoothDevice beacon = GateJobsTest.device("C0:FF:EE:00:00:01", "NCS_Beacon");
        beaconService().onLeScan(beacon, -60, iBeacon(uuid));
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data 02 15 with the UUID, major, minor, power. */
    private static byte[] iBeacon(String uuid) {
        // Removing the dashes leaves the UUID's 32 hex digits.
        String hex = uuid.replace("-", "");
        // Thirty bytes: the header, 16 UUID bytes, four bytes left at zero and one last byte.
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        // Each pair of hex digits becomes one byte at offsets 9 to 24; for COFFEE_BEACON the first
        // pair EA gives 0xEA at offset 9.
        for (int i = 0; i < 16; i++) {
            record[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        record[29] = (byte) 0xC5;
        return record;
    }

    /** Android creates the preview surface; the scanner then opens the camera, whose instance is returned. */
    private Camera cameraOf(Fragment scanner) throws Exception {
        // Expects the scanner's root view to be a ViewGroup whose first child is the preview
        // SurfaceView.
        SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.getView()).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        // The test calls surfaceCreated on every callback registered with the shadow's fake
        // holder, playing Android's part in creating the surface.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The opened camera is read from BarCodeScannerFragment's private camera field by
        // reflection.
        Field field = BarCodeScannerFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(scanner);
    }

    /** A camera preview frame (NV21) showing a QR code with the text. */
    private static byte[] qrFrame(String text, Camera camera) throws Exception {
        // Sized from the camera's own preview size, so the frame has the dimensions the preview
        // callback is set up for.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is square and as large as the shorter side: a 640 by 480 preview gives 480 by
        // 480.
        int side = Math.min(size.width, size.height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full luma plane followed by a half-size interleaved chroma plane, width
        // times height times 3/2 bytes: 460800 for 640 by 480.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 0xFF, so the image outside the code is white.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Writes only the luma plane, row by row from the top-left corner: dark modules
                // become 0 and light ones 0xFF.
                frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        return frame;
    }

    // ---- the voucher screen ----

    private void press(String key) {
        // Assumes each keypad child is a row ViewGroup of TextViews; the first key whose text
        // matches is clicked, the Betal key included, and no match fails the test.
        ViewGroup pad = app.current.findViewById(R.id.lnrKeyPad);
        for (int i = 0; i < pad.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) pad.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (((TextView) row.getChildAt(j)).getText().toString().equals(key)) {
                    row.getChildAt(j).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + key);
    }

    /** Opens the payment panel (relCard) and picks a row of the methods or of the saved cards. */
    private void choosePayment(int list, String title) {
        // Opens the payment panel first; the rows are looked up only after the settle.
        app.current.findViewById(R.id.relCard).performClick();
        app.settle(1500);
        ViewGroup rows = app.current.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Matches the row's txtTitle exactly, so a saved card's title must include its
            // newline.
            if (((TextView) rows.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString().equals(title)) {
                rows.getChildAt(i).performClick();
                app.settle(600);
                return;
            }
        }
        throw new AssertionError("no payment row " + title);
    }

    // ---- the stand-ins' state ----

    /** Anna's vending purchase from this machine on the backend stand-in, or null. */
    private static JsonObject automaterOrder(String machine) {
        // Order history for user id 1 in the current calendar year; the first order whose
        // order_automater entry has a matching device name is returned, or null if there is none.
        for (JsonElement row : GateJobsTest.backend("orderHistory?user_id=1&year=" + Calendar.getInstance().get(Calendar.YEAR))) {
            JsonObject order = row.getAsJsonObject();
            if (order.has("order_automater") && order.getAsJsonArray("order_automater").get(0).getAsJsonObject()
                    .get("vDeviceName").getAsString().equals(machine)) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject vending(String path) {
        try {
            // Base URL from the standins.vending.url system property, with the path appended as
            // is.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("standins.vending.url") + path).openConnection();
            // Sends fixed Basic credentials, Base64-encoded.
            c.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString("vendme/torvidex:vendpass".getBytes(StandardCharsets.UTF_8)));
            // An error status makes getInputStream throw; the catch turns that into
            // IllegalStateException, so callers declare nothing.
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A voucher the machine refuses (a zero amount) ends in the error dialog, not at 99% on the progress screen. */
    @Test
    public void refusedVoucherShowsTheError() {
        voucherForCoffeeMachine();
        // Amount 0 with the Afdeling method; the test expects the cancelled-purchase error.
        press("0");
        choosePayment(R.id.lnrMethods, "Afdeling");
        press("Betal");
        app.settle(2500);
        assertTrue(app.texts().contains(app.current.getString(R.string.something_ent_sadly_wrong_and_your_purchase_has_canceled)));
    }
}
