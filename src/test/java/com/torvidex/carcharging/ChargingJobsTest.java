/*
 * Drives the car charging area end to end under Robolectric. The phone's GPS position is fixed and
 * a test user logs in and opens the charging area. From there a test picks a post from the list
 * and then a socket, and starts, watches and stops a charge. Results are checked on screen, in the
 * default SharedPreferences where the app keeps its charging keys, and in the static state of
 * ChargerStandIn and Backend, which the helpers reach by reflection. Because that static state
 * outlives a test, every socket is freed before and after each test. A test can also mark a socket
 * taken or expire the tickets to set up a refusal.
 */
package com.torvidex.carcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hb.coffee.model.CarChargingPostSocket;
import com.hb.coffee.serverutils.CarChargerRequest;
import com.hb.coffee.utils.TimerServiceUpdater;
import com.hb.lib.coffee.Coffee;
import com.torvidex.AppRunner;
import com.torvidex.FavoriteFragment;
import com.torvidex.OrderReceiptFragment;
import com.torvidex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standins.Backend;
import standins.ChargerStandIn;
import standins.StandIns;

/** Find a charging socket, start a charge, watch it, stop and pay. */
@RunWith(RobolectricTestRunner.class)
public class ChargingJobsTest {

	/**
	 * Logged in and in the charging area once seed has run.
	 */
	private AppRunner app;

	@Before
	public void seed() throws Exception {
		StandIns.start();
		Backend.start();
		// Frees every socket, so charges left by an earlier test do not show as taken.
		for (String code : sockets().keySet()) {
			occupy(code, null);
		}
		// the phone stands at the first post
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(55.6761);
		here.setLongitude(12.5683);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The app starts only after the location is set, so the post list's distances are measured
		// from it; the first post lists at 0.00 km and the visitor parking at 0.06 km.
		app = new AppRunner();
		app.loginAs("anna", "secret1");
		app.openArea("Ladestander");
	}

	@After
	public void freeSockets() throws Exception {
		// The sockets map is static, so without this a charge begun in this test would still hold
		// its socket in the next.
		for (String code : sockets().keySet()) {
			occupy(code, null);
		}
	}

	@Test
	public void findsPostsAndSockets() {
		assertTrue(app.fragment() instanceof ChargingStationFragment);
		List<String> texts = app.texts();
		// Each post's distance is two entries after its name in the screen's texts.
		assertEquals("0.00 km", texts.get(texts.indexOf("Torvidex P-basement") + 2));
		assertEquals("0.06 km", texts.get(texts.indexOf("Torvidex visitor parking") + 2));
		openPost(0);
		assertTrue(app.fragment() instanceof ChargingPointsFragment);
		texts = app.texts();
		// A socket's status text directly follows its label.
		assertEquals("Ledig", texts.get(texts.indexOf("Ladestik 1") + 1));
		assertEquals("Ledig", texts.get(texts.indexOf("Ladestik 2") + 1));
	}

	@Test
	public void startsChargingOnAFreeSocket() throws Exception {
		startCharge();
		assertTrue(app.fragment() instanceof ChargingStopFragment);
		assertEquals("1", statusOf("TVX-P1-S1"));
		// the backend recorded the charge and its start time, shown on the screen
		assertFalse(prefs().getString("CarChargingId", "").isEmpty());
		assertEquals("2.50", prefs().getString("CarChargingUnitCost", ""));
		assertTrue(app.texts().toString(), app.texts().get(app.texts().indexOf("Starttid") + 1).startsWith("kl. "));
		assertTrue(prefs().getBoolean("isCarCharging", false));
		// the backend's charge row holds the post's own place
		JsonObject charge = lastCharge();
		// The charge row's coordinates equal the location set in seed, where the first post lists
		// at 0.00 km.
		assertEquals("Gammel Torv", charge.get("vStreet").getAsString());
		assertEquals("55.6761", charge.get("vLatitude").getAsString());
		assertEquals("12.5683", charge.get("vLongitude").getAsString());
	}

	@Test
	public void watchesTheRunningCharge() {
		startCharge();
		// The intent of the timer service the app asked to start; Robolectric records the request
		// but does not run the service.
		Intent timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(TimerServiceUpdater.class.getName(), timer.getComponent().getClassName());
		// Android runs the timer service the app asked for; a minute passes
		Robolectric.buildService(TimerServiceUpdater.class, timer).create().startCommand(0, 1);
		// Advances the main looper by 61 seconds, just past the one minute the charge time must
		// show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		app.settle(1500);
		List<String> texts = app.texts();
		assertEquals("1m.", texts.get(texts.indexOf("Ladetid") + 1));
		String kwh = prefs().getString("CarChargingKWTotal", "");
		assertTrue(kwh, Float.parseFloat(kwh) > 0);
		assertEquals(kwh + " kw", texts.get(texts.indexOf("Forbrug") + 1));
		// Price is kWh times the unit cost of 2.50, to two decimals in a US locale: 0.4 kWh would
		// show 1.00 kr.
		assertEquals(String.format(Locale.US, "%.2f", Float.parseFloat(kwh) * 2.5f) + " kr", texts.get(texts.indexOf("Pris") + 1));

		// elsewhere in the app, the menu's charging area opens the running charge again
		app.current.findViewById(R.id.imgFavorites).performClick();
		app.settle(1000);
		assertTrue(app.fragment() instanceof FavoriteFragment);
		app.openArea("Ladestander");
		assertTrue(app.fragment() instanceof ChargingStopFragment);
		// The same kWh as before leaving, read from the same preference.
		assertEquals(kwh + " kw", app.texts().get(app.texts().indexOf("Forbrug") + 1));
	}

	@Test
	public void stopsPaysAndShowsTheReceipt() {
		startCharge();
		// Stopping first asks for a payment method, offering Løntræk and Afdeling.
		view(R.id.btnStop).performClick();
		app.settle(1500);
		assertTrue(app.texts().contains("Løntræk"));
		assertTrue(app.texts().contains("Afdeling"));
		// OK without a method is refused; the notice leads back to the choice
		AppRunner.dialog().findViewById(R.id.btnOk).performClick();
		app.settle(300);
		assertTrue(app.texts().contains("Du skal først vælge en betalingsmetode."));
		AppRunner.dialog().findViewById(R.id.btnOK).performClick();
		app.settle(300);
		// txt_method2 is the Afdeling choice, as the receipt shows; the choice dialog confirms
		// with btnOk, the notices with btnOK.
		AppRunner.dialog().findViewById(R.id.txt_method2).performClick();
		AppRunner.dialog().findViewById(R.id.btnOk).performClick();
		app.settle(2000);
		// The stop is confirmed in a dialog whose OK leads to the receipt.
		assertTrue(app.texts().contains("Charging stopped"));
		AppRunner.dialog().findViewById(R.id.btnOK).performClick();
		app.settle(2000);

		assertTrue(app.fragment() instanceof OrderReceiptFragment);
		List<String> texts = app.texts();
		// The receipt names the area, has one charge line for the post, and shows the chosen
		// method.
		assertEquals("Ladestander", texts.get(texts.indexOf("Kvittering") + 1));
		assertTrue(texts.contains("1 X Torvidex P-basement"));
		assertTrue(texts.contains("Pris for opladning:"));
		assertEquals("Afdeling", texts.get(texts.indexOf("Betalingsmetode") + 1));
		// Charging state is cleared and the socket reads 3 again, so the area opens on the post
		// list once more.
		assertFalse(prefs().getBoolean("isCarCharging", true));
		assertEquals("3", statusOf("TVX-P1-S1"));
		app.openArea("Ladestander");
		assertTrue(app.fragment() instanceof ChargingStationFragment);
	}

	/** A charge that outlasts the charger's ticket: stopping it is refused with the 401 notice, and the app keeps running. */
	@Test
	public void stoppingAfterTheTicketExpiredSaysSo() throws Exception {
		startCharge();
		// an hour passes: the charger's ticket expires
		Field tickets = ChargerStandIn.class.getDeclaredField("TICKETS");
		tickets.setAccessible(true);
		for (Object[] ticket : ((Map<String, Object[]>) tickets.get(null)).values()) {
			ticket[1] = System.currentTimeMillis() - 1;
		}
		view(R.id.btnStop).performClick();
		app.settle(1500);
		// The stop is refused with a 401 toast and the no-response message, and the app keeps
		// running.
		assertEquals("Authorization error: 401", ShadowToast.getTextOfLatestToast());
		assertTrue(app.texts().contains("Received no response from the car charger module."));
	}

	/**
	 * Each charge measures its kWh from its own socket's meter at its start, and shows no minutes
	 * until its own timer has counted one.
	 */
	@Test
	public void aSecondChargeMeasuresFromItsOwnStart() {
		startCharge();
		// Stops the first charge, pays with the first method and confirms, so the socket is free
		// again.
		view(R.id.btnStop).performClick();
		app.settle(1500);
		AppRunner.dialog().findViewById(R.id.txt_method1).performClick();
		AppRunner.dialog().findViewById(R.id.btnOk).performClick();
		app.settle(2000);
		AppRunner.dialog().findViewById(R.id.btnOK).performClick();
		app.settle(1500);

		// Then a charge on the second post's first socket.
		app.openArea("Ladestander");
		openPost(1);
		view(R.id.relPoint1).performClick();
		app.settle(1000);
		view(R.id.btnStart).performClick();
		app.settle(2000);
		assertTrue(app.fragment() instanceof ChargingStopFragment);
		// Measured from the new socket's meter at this start, so it stays under 1 kWh right after
		// starting.
		float kwh = Float.parseFloat(prefs().getString("CarChargingKWTotal", ""));
		assertTrue("kWh " + kwh, kwh >= 0 && kwh < 1);
		List<String> texts = app.texts();
		// No timer minute has passed for this charge, so the time shows a dash.
		assertEquals("-", texts.get(texts.indexOf("Ladetid") + 1));
	}

	/** A socket in use by another driver: shown taken, and refused when taken after it was listed. */
	@Test
	public void busySocketsAreRefused() throws Exception {
		// Taken by another driver before the posts are listed.
		occupy("TVX-P1-S1", "other.ev");
		openPost(0);
		List<String> texts = app.texts();
		assertEquals("Optaget", texts.get(texts.indexOf("Ladestik 1") + 1));
		// Tapping the taken socket leaves the points list open.
		view(R.id.relPoint1).performClick();
		app.settle(500);
		assertTrue(app.fragment() instanceof ChargingPointsFragment);

		view(R.id.relPoint2).performClick();
		app.settle(1000);
		assertTrue(app.fragment() instanceof ChargingStartFragment);
		// Taken only after the start screen has opened, so the start request is what finds it
		// busy.
		occupy("TVX-P1-S2", "other.ev");
		view(R.id.btnStart).performClick();
		app.settle(1500);
		assertTrue(app.texts().contains("Received no response from the car charger module."));
		assertTrue(app.fragment() instanceof ChargingStartFragment);
		// No charge id was stored for the refused start.
		assertFalse(prefs().contains("CarChargingId"));
	}

	/**
	 * Starts a charge on the first post's first socket; the waits let each screen load.
	 */
	private void startCharge() {
		openPost(0);
		view(R.id.relPoint1).performClick();
		app.settle(1000);
		view(R.id.btnStart).performClick();
		app.settle(2000);
	}

	private void openPost(int position) {
		ListView posts = (ListView) view(R.id.listView1);
		// Clicks the row view at that position, so the list must already have laid out that child;
		// the position also serves as the row id.
		posts.performItemClick(posts.getChildAt(position), position, position);
		app.settle(2000);
	}

	/** The socket's status as the app's own charger client reads it ("3" free, "1" charging). */
	private String statusOf(String code) {
		// Uses the ticket of the app's current charging object and reads the status straight after
		// the call, so it relies on the call filling in the socket before it returns.
		Coffee coffee = (Coffee) RuntimeEnvironment.getApplication();
		CarChargingPostSocket socket = new CarChargingPostSocket();
		socket.setSocketCode(code);
		CarChargerRequest.getSocketChargeStatus(coffee, coffee.getCarChargingObject().getTicketCode(), Collections.singletonList(socket));
		return socket.getSocketStatus();
	}

	private android.content.SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static JsonObject lastCharge() throws Exception {
		// Reads Backend's private static db by reflection and takes the last entry of its charging
		// array, so a charge must have been recorded first.
		Field db = Backend.class.getDeclaredField("db");
		db.setAccessible(true);
		JsonArray charges = ((JsonObject) db.get(null)).getAsJsonArray("charging");
		return charges.get(charges.size() - 1).getAsJsonObject();
	}

	private View view(int id) {
		// Looks only inside the current fragment's view; dialog views are reached through
		// AppRunner.dialog instead.
		return app.fragment().getView().findViewById(id);
	}

	private static Map<String, ?> sockets() throws Exception {
		// ChargerStandIn's private static SOCKETS map, keyed by socket code; the cast is
		// unchecked.
		Field f = ChargerStandIn.class.getDeclaredField("SOCKETS");
		f.setAccessible(true);
		return (Map<String, ?>) f.get(null);
	}

	/** Another driver (or, with null, nobody) takes the socket on the charger stand-in. */
	private static void occupy(String code, String driver) throws Exception {
		Map<String, ?> sockets = sockets();
		// Holds the map's lock while both fields are set, so code that locks the same map sees the
		// driver and the start change together.
		synchronized (sockets) {
			Object socket = sockets.get(code);
			Field by = socket.getClass().getDeclaredField("chargedBy");
			by.setAccessible(true);
			by.set(socket, driver);
			Field start = socket.getClass().getDeclaredField("chargeStart");
			start.setAccessible(true);
			// The start time is reset to now as well, also when the socket is being freed.
			start.set(socket, System.currentTimeMillis());
		}
	}

	/** When the network drops as the post list loads, the list says so and offers to try again, which lists the posts. */
	@Test
	public void networkLostWhileLoadingOffersToTryAgain() {
		// From the favorites screen, tapArea starts loading the post list, and the network is
		// taken away while it loads.
		app.current.findViewById(R.id.imgFavorites).performClick();
		app.settle(1000);
		app.tapArea("Ladestander");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// No active network from here on.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.settle(1500);
		assertTrue(app.texts().toString(), app.texts().contains("Ingen internetforbindelse fundet. Prøv igen senere."));
		// The network is restored before the retry, so the retry can load the posts.
		shadowOf(cm).setActiveNetworkInfo(network);
		// Here btnCancel is the dialog's try-again action.
		AppRunner.dialog().findViewById(R.id.btnCancel).performClick();
		app.settle(2000);
		// The loading layout is hidden once the posts are in.
		assertEquals(View.GONE, view(R.id.loadingLayout).getVisibility());
		assertTrue(app.texts().contains("Torvidex P-basement"));
	}
}
