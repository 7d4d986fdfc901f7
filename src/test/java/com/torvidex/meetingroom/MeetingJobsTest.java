/*
 * Walks the meeting-room area through its screens: seed logs in and opens the room booking area,
 * then each test picks a time on wheel dialogs, opens a room, chooses seating and books. The tests
 * check the room list's free and taken texts, the booking that Backend stores, and the catering
 * order that can follow. Every UI step is followed by app.settle, so dialogs and server answers
 * have arrived before the next step. Wheels are moved by synthetic drags in turn, and the newest
 * booking is read by reflection from Backend's private db.
 */
package com.torvidex.meetingroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hb.coffee.model.Room;
import com.hb.coffee.server.TorviDexServer;
import com.hb.lib.coffee.Coffee;
import com.torvidex.AppRunner;
import com.torvidex.CategoryFragment;
import com.torvidex.OrderFragment;
import com.torvidex.OrderReceiptFragment;
import com.torvidex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;
import standins.Backend;
import standins.StandIns;

/** Find a free meeting room, book it, order catering for the booking. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

	private AppRunner app;
	/**
	 * Tomorrow as dd-MM-yy, the form that the room list heading and the order screen show;
	 * isoTomorrow gives the same day as yyyy-MM-dd for the stored bookings.
	 */
	private String tomorrow;

	@Before
	public void seed() {
		// Both services start before AppRunner logs in, because the login goes to the backend.
		StandIns.start();
		Backend.start();
		// the device's address book, which the attendee search reads beside Exchange: empty
		Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, 1);
		tomorrow = new SimpleDateFormat("dd-MM-yy").format(day.getTime());
		app = new AppRunner();
		app.loginAs("anna", "secret1");
		// Opened by its menu title, so each test starts on the room list.
		app.openArea("Møderumsbooking");
	}

	@Test
	public void findsFreeRoomsAvailableFirst() {
		assertTrue(app.fragment() instanceof MeetingRoomFragment);
		// Turns the day wheel one row and the hour wheel ten rows, which the list heading then
		// shows as tomorrow at Kl. 10:00.
		pickTime(1, 10);
		List<String> texts = app.texts();
		assertTrue(texts.toString(), texts.contains(tomorrow + " - Kl. 10:00"));
		// Amager is booked 10:00-11:30 tomorrow in the EWS calendar; Ørestad is free, so it comes first
		int free = texts.indexOf("Mødelokale Ørestad"), taken = texts.indexOf("Mødelokale Amager");
		assertEquals("Avavaible until: 23:59", texts.get(free + 1));
		assertEquals("Unavavaible until: 11:30", texts.get(taken + 1));
		// Order check: the free section header comes before the free room, which comes before the
		// taken header, which comes before the taken room.
		assertTrue(texts.toString(), texts.indexOf("Ledige") < free && free < texts.indexOf("Optaget") && texts.indexOf("Optaget") < taken);
	}

	@Test
	public void booksRoomWithAttendeesSeatingAndCostCentre() throws Exception {
		pickTime(1, 10);
		openRoom("Mødelokale Ørestad");
		assertTrue(app.fragment() instanceof MeetingFixFragment);
		// One hour on the end wheel from the 10:00 start gives the 60-minute span checked next.
		pickEnd(1);
		assertTrue(app.texts().contains("Tidsrom: 60 min."));
		assertTrue(app.texts().contains("Din booking"));

		view(R.id.txtPersoner).performClick();
		app.settle(1000);
		EditText search = (EditText) view(R.id.edtSearch);
		search.setText("Bo");
		// Firing IME_ACTION_SEARCH directly runs the search as the keyboard's search key would;
		// the matching row shows the attendee's mail address.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.settle(1500);
		assertTrue(app.texts().contains("bo@company.example"));
		clickRow((ListView) view(R.id.listViewSearchedList), "Bo Lund");
		// txtGem closes the attendee picker; the chosen address later appears as the booking's
		// attendees field.
		view(R.id.txtGem).performClick();
		app.settle(1000);

		pickSeating("U-bord");
		view(R.id.txtAddCostCenter).performClick();
		app.settle(300);
		((EditText) AppRunner.dialog().findViewById(R.id.edtValue)).setText("4711");
		AppRunner.dialog().findViewById(R.id.btnOK).performClick();
		// The private checkbox is reached through the detail filter toggle, so imgDetailFilter is
		// clicked first; the box gives sensitivity Private.
		view(R.id.imgDetailFilter).performClick();
		view(R.id.chkboxPrivate).performClick();
		((EditText) view(R.id.edtSubject)).setText("Kvartalsmøde");
		view(R.id.txtBookRoom).performClick();
		app.settle(2000);

		assertTrue(app.texts().contains("Mødelokalet er nu booket. Vil du bestille mødeforplejning?"));
		// Read straight from the Backend's stored data, so the fields are checked as sent, with
		// start and end in yyyy-MM-dd HH:mm:ss.
		JsonObject booking = lastBooking();
		assertEquals("Mødelokale Ørestad", booking.get("vName").getAsString());
		assertEquals("Kvartalsmøde", booking.get("vSubject").getAsString());
		assertEquals(isoTomorrow() + " 10:00:00", booking.get("start").getAsString());
		assertEquals(isoTomorrow() + " 11:00:00", booking.get("end").getAsString());
		assertEquals("bo@company.example", booking.get("attendees").getAsString());
		assertEquals("U-bord", booking.get("seating_type").getAsString());
		assertEquals("4711", booking.get("cost_center").getAsString());
		assertEquals("Private", booking.get("sensitivity").getAsString());

		// "No": back to the list, reloaded for the same time, where the room is now taken
		AppRunner.dialog().findViewById(R.id.btnCancel).performClick();
		app.settle(2500);
		assertTrue(app.fragment() instanceof MeetingRoomFragment);
		List<String> texts = app.texts();
		assertEquals("Unavavaible until: 11:00", texts.get(texts.indexOf("Mødelokale Ørestad") + 1));
	}

	@Test
	public void ordersCateringForTheBooking() {
		pickTime(1, 10);
		openRoom("Mødelokale Ørestad");
		pickSeating("U-bord");
		view(R.id.txtBookRoom).performClick();
		app.settle(2000);
		// Accepting catering with btnOK opens the category screen instead of going back to the
		// list.
		AppRunner.dialog().findViewById(R.id.btnOK).performClick();
		app.settle(2500);
		assertTrue(app.fragment() instanceof CategoryFragment);
		assertTrue(app.texts().contains("MØDEFORPLEJNING"));

		AdapterView<?> categories = (AdapterView<?>) view(R.id.gridView1);
		// performItemClick needs a row view, so getView(0, null, …) builds a fresh one for the
		// first category.
		categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
		app.settle(2500);
		((ListView) view(R.id.listView1)).getChildAt(0).findViewById(R.id.rel1).performClick();
		app.settle(2500);
		view(R.id.imgAddToBasketMain).performClick();
		app.settle(2000);
		app.current.findViewById(R.id.relCart).performClick();
		app.settle(2500);
		assertTrue(app.fragment() instanceof OrderFragment);
		// The order screen carries the booking's room, start time and date, which ties the
		// catering order to it.
		assertTrue(app.texts().toString(), app.texts().contains("Mødelokale Ørestad: kl. 10:00 | " + tomorrow));

		view(R.id.rlSelectMethod).performClick();
		app.settle(2000);
		ViewGroup methods = (ViewGroup) view(R.id.lnrMethods);
		// Finds the payment method titled Company Payment among the shown ones and clicks it; if
		// none matches, nothing is clicked and the receipt check fails.
		for (int i = 0; i < methods.getChildCount(); i++) {
			if (((TextView) methods.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString().equals("Company Payment")) {
				methods.getChildAt(i).performClick();
				break;
			}
		}
		app.settle(1000);
		view(R.id.btnPay).performClick();
		app.settle(3000);
		AppRunner.dialog().findViewById(R.id.btnOK).performClick();
		app.settle(2500);

		assertTrue(app.fragment() instanceof OrderReceiptFragment);
		List<String> texts = app.texts();
		assertEquals("Mødelokale Ørestad", texts.get(texts.indexOf("Lokale") + 1));
		// The receipt shows the date with slashes, e.g. dd-MM-yy becomes dd/MM/yy.
		assertEquals("kl. 10:00 | " + tomorrow.replace('-', '/'), texts.get(texts.indexOf("Start") + 1));
		assertEquals("U-bord", texts.get(texts.indexOf("Opstilling") + 1));
		assertEquals("Company Payment", texts.get(texts.indexOf("Betalingsmetode") + 1));
	}

	/** The free/taken text of a room at a chosen time: free until the next booking, taken until its end. */
	@Test
	public void availabilityFollowsTheBookingsOfTheDay() {
		// At 09:00 Amager is free until its booking starts at 10:00, and no room is taken, so the
		// taken header is absent.
		pickTime(1, 9);
		List<String> texts = app.texts();
		assertEquals("Avavaible until: 10:00", texts.get(texts.indexOf("Mødelokale Amager") + 1));
		assertTrue(!texts.contains("Optaget"));
		// the booking ends at 11:30, so the room is free again from that quarter
		view(R.id.txtTime).performClick();
		app.settle(300);
		// Two rows on each wheel move 09:00 to 11:30: two hours on the hour wheel, and 30 minutes
		// from two 15-minute rows on the minute wheel.
		turn((WheelView) AppRunner.dialog().findViewById(R.id.hour), 2);
		turn((WheelView) AppRunner.dialog().findViewById(R.id.minute), 2);
		AppRunner.dialog().findViewById(R.id.set).performClick();
		app.settle(2500);
		texts = app.texts();
		assertTrue(texts.contains(tomorrow + " - Kl. 11:30"));
		assertEquals("Avavaible until: 23:59", texts.get(texts.indexOf("Mødelokale Amager") + 1));
	}

	/** What the booking screen refuses before it asks the meeting server, and what the server refuses. */
	@Test
	public void bookingRefusals() throws Exception {
		pickTime(1, 10);
		// a room taken at the start time: booking offers to change the start instead
		openRoom("Mødelokale Amager");
		pickSeating("Konference");
		view(R.id.txtBookRoom).performClick();
		app.settle(1000);
		assertTrue(app.texts().contains("Mødelokale Amager\nUnavavaible until: 11:30\nVil du ændre mødets starttidspunkt?"));
		// That room's mailbox still holds just its one existing booking, so nothing was sent to
		// the server.
		assertEquals(1, Backend.bookings("roomb@company.example").size());
		// btnOK accepts changing the start, which opens a time dialog; cancelling it and going
		// back returns to the room list.
		AppRunner.dialog().findViewById(R.id.btnOK).performClick();
		app.settle(300);
		AppRunner.dialog().findViewById(R.id.cancel).performClick();
		app.current.onBackPressed();
		app.settle(1000);

		// no seating type chosen
		openRoom("Mødelokale Ørestad");
		view(R.id.txtBookRoom).performClick();
		app.settle(500);
		assertEquals("Vælg venligst en opstilling", ShadowToast.getTextOfLatestToast());

		// the end picker starts after the start: turned back from 12:00 it stops at the earliest end, start + 15 min
		pickEnd(2);
		assertTrue(app.texts().contains("Tidsrom: 120 min."));
		view(R.id.txtEndTimeValue).performClick();
		app.settle(300);
		turn((WheelView) AppRunner.dialog().findViewById(R.id.hour), -3);
		turn((WheelView) AppRunner.dialog().findViewById(R.id.minute), -3);
		AppRunner.dialog().findViewById(R.id.set).performClick();
		app.settle(2000);
		assertTrue(app.texts().contains("Tidsrom: 15 min."));
		assertTrue(app.texts().contains(tomorrow + " - Kl. 10:15"));

		// someone else books the room meanwhile: the server's refusal is shown and nothing is added
		Coffee coffee = (Coffee) RuntimeEnvironment.getApplication();
		Room room = new Room();
		room.setId("3");
		room.setName("Mødelokale Ørestad");
		room.setEmail("rooma@company.example");
		TorviDexServer.bookMeetingRoom(coffee, room, isoTomorrow() + " 10:00", isoTomorrow() + " 10:30", "", "Other", false, "2", "", "");
		pickSeating("U-bord");
		view(R.id.txtBookRoom).performClick();
		app.settle(2000);
		assertTrue(app.texts().toString(), app.texts().contains("Mødelokale Ørestad is already booked " + isoTomorrow() + " 10:00:00 - "
				+ isoTomorrow() + " 10:30:00"));
		// Counts that mailbox's entries whose first field starts with tomorrow's ISO date: only
		// the direct booking, so the refused one added nothing.
		assertEquals(1, Backend.bookings("rooma@company.example").stream().filter(b -> b[0].startsWith(isoTomorrow())).count());
	}

	private String isoTomorrow() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	private View view(int id) {
		// Looks up ids in the current fragment's view only; dialogs and activity views are reached
		// through AppRunner.dialog() or app.current.
		return app.fragment().getView().findViewById(id);
	}

	/** Picks day (0 today, 1 tomorrow) and hour on the wheels of the room list's time dialog. */
	private void pickTime(int day, int hour) {
		view(R.id.txtTime).performClick();
		app.settle(300);
		Dialog dialog = AppRunner.dialog();
		turn((WheelView) dialog.findViewById(R.id.day), day);
		turn((WheelView) dialog.findViewById(R.id.hour), hour);
		dialog.findViewById(R.id.set).performClick();
		app.settle(2500);
	}

	/** Turns the end picker's hour wheel by the given hours (its minute wheel then starts at :00). */
	private void pickEnd(int hours) {
		view(R.id.txtEndTimeValue).performClick();
		app.settle(300);
		turn((WheelView) AppRunner.dialog().findViewById(R.id.hour), hours);
		AppRunner.dialog().findViewById(R.id.set).performClick();
		app.settle(2000);
	}

	private void openRoom(String name) {
		clickRow((ListView) view(R.id.listView1), name);
		app.settle(2500);
	}

	private void pickSeating(String type) {
		view(R.id.relSeatingTab).performClick();
		app.settle(300);
		// The seating choices are in a popup window, not the fragment, so the list is taken from
		// the newest popup Robolectric recorded; each row is itself a TextView.
		ListView seats = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < seats.getAdapter().getCount(); i++) {
			View row = seats.getAdapter().getView(i, null, seats);
			if (((TextView) row).getText().toString().equals(type)) {
				// The loop does not stop at a match, so every row with that text is clicked.
				seats.performItemClick(row, i, i);
			}
		}
		app.settle(300);
	}

	private void clickRow(ListView list, String text) {
		// Builds each row from the adapter and clicks the first whose view tree holds the exact
		// text; if no row matches, an AssertionError names the missing text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (contains(row, text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Depth-first walk of the view tree that matches only TextViews whose whole text equals the
	 * given one.
	 */
	private static boolean contains(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (contains(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Drags the wheel by the given rows (positive: to later items), one row a flick, as a finger does. */
	static void turn(WheelView wheel, int rows) {
		for (int i = 0; i < Math.abs(rows); i++) {
			// Idling first lets the previous flick finish and the wheel lay out, so the child
			// height read next is current.
			shadowOf(Looper.getMainLooper()).idle();
			// One row's height, negated for a backward turn; e.g. rows 48 px high with rows = -2
			// give h = -48 on each of two flicks.
			int h = wheel.getChildAt(0).getHeight() * (rows > 0 ? 1 : -1);
			long t = SystemClock.uptimeMillis();
			float y = wheel.getHeight() / 2f;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
			// The finger moves by h plus one pixel in the same direction, just past one row, and
			// every event in a flick shares time t.
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - h - Math.signum(h), 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - h - Math.signum(h), 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The meeting server stand-in's newest booking, as it holds it. */
	private static JsonObject lastBooking() throws Exception {
		// db is a private static field, hence setAccessible and get(null); the last element of its
		// bookings array is the newest booking, and an empty array would throw.
		Field db = Backend.class.getDeclaredField("db");
		db.setAccessible(true);
		JsonArray bookings = ((JsonObject) db.get(null)).getAsJsonArray("bookings");
		return bookings.get(bookings.size() - 1).getAsJsonObject();
	}

	/** Stands in for the device's contacts provider: an empty address book. */
	public static class DeviceContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Returns an empty cursor with the columns asked for, or a single _id column when none
			// are given, so callers can look up columns and find no rows.
			return new MatrixCursor(projection != null ? projection : new String[] {"_id"});
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
