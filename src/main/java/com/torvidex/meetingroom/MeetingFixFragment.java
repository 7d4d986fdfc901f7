/*
 * Lets a user book one meeting room for a chosen start and end. onCreateView reads the room and
 * the picked start from its arguments. loadRoomData then fetches the room's bookings on a worker
 * thread, getRoomAvailabilityStatus turns them into a status line, and setCustomCalendarLayout
 * draws one row per hour whose four quarter strips turn pink for existing bookings (getBookedTime)
 * and green for the requested span (greenStripsToFill). The start and end wheel dialogs store
 * wheel indexes in fields, rebuild startTimeCalendar and endTimeCalendar from them and reload; the
 * room object, these calendars and the rendering flags are shared mutable state that each redraw
 * resets and rewrites. A sliding panel picks attendees from server and phone contacts, and
 * bookMeetingRoom sends the booking and handles the reply.
 */
package com.torvidex.meetingroom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;

import com.torvidex.HomeActivity;
import com.torvidex.R;
import com.torvidex.adapters.MeetingSelectionSpinnerAdapter;
import com.torvidex.adapters.PersonerAdapter;
import com.torvidex.customviews.CustomTextView;
import com.torvidex.utils.Constants;
import com.torvidex.utils.PopUtils;
import com.hb.coffee.model.Appointments;
import com.hb.coffee.model.MeetingContact;
import com.hb.coffee.model.Room;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.DayArrayAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingFixFragment extends BaseFragment implements OnClickListener, OnCheckedChangeListener, OnItemClickListener, OnItemLongClickListener {

	private RelativeLayout relPersonerTab;
	private RelativeLayout rlSeatingTab;
	private TextView txtRoomName, txtPersoner, txtRoomAvaibility;
	private TextView txtSeekProgress;
	private TextView txtBookNow;
	private EditText edtSubject;
	private CheckBox chkboxPrivate;
	private LinearLayout lnrCalenderMain;
	/**
	 * The room being booked. Its start and end strings (yyyy-MM-dd HH:mm), calendar detail and
	 * status text are read and rewritten by the loading, rendering and dialog methods, and
	 * bookMeetingRoom sends its stored start.
	 */
	private Room room;
	private TextView txtStartTime, txtEndTime;
	private ImageView imgStartTimeFilter, imgAvabilityTag, imgEndTimeFilter;
	/**
	 * Search results for the attendee panel: server contacts followed by matching phone contacts,
	 * minus those already picked. Tapping one moves it into selectedContactList.
	 */
	private List<MeetingContact> contactList;
	private View viewPersoner;
	private LinearLayout lnrDetail;
	private View relMain;
	private PersonerAdapter adapter;
	private ListView listViewSearchPersoner, listViewSelectedPersoner;
	/**
	 * Set by the private checkbox through onCheckedChanged and sent unchanged with the booking.
	 */
	private boolean isPrivateRoom = false;
	/**
	 * meetingStartTime and meetingEndTime hold yyyy-MM-dd HH:mm text; loadRoomData splits
	 * meetingStartTime at its first space, so the space must stay. An empty seatingType blocks
	 * booking.
	 */
	private String meetingStartTime = "", meetingEndTime = "", seatingType;
	/**
	 * Wheel indexes, not clock values, from the start dialog. -1 stands both for nothing picked
	 * and for index 0, and manageStartTimeCalendarForEndTime turns these values into offsets from
	 * a base calendar.
	 */
	private int wheelStartMinSelected = -1, wheelStartHourSelected = -1, wheelStartDaySelected = -1;
	/**
	 * Same scheme for the end dialog. The start dialog's Set resets all three to -1, so the end
	 * picker reopens relative to the new start.
	 */
	private int wheelEndMinSelected = -1, wheelEndHourSelected = -1, wheelEndDaySelected = -1;

	private boolean isTxtGemClicked = false;
	private Coffee coffee;
	private LayoutInflater inflater;
	private PopupWindow seatingPopupWindow;
	private View rootView;
	private ImageView btnCancelSearch, imgDetailFilter;
	private TextView txtGem;
	private EditText edtSearch;
	private View loadingLayout;
	/**
	 * Result flag written by worker threads (room load, booking, contact search) and read later on
	 * the UI thread. Each of these workers sets it to false first, so whichever ran last decides
	 * what the OK button of showAteaDialog does.
	 */
	private boolean success;
	/**
	 * Filled from the booking reply by parseDataForBookMeetingroom and attached to the
	 * StartMeetingService broadcast when present.
	 */
	private Appointments bookedMeetingRoom;
	/**
	 * Working copy of the attendee selection while the panel is open. It is copied into coffee's
	 * list only when txtGem is tapped and is discarded on back press.
	 */
	private List<MeetingContact> selectedContactList;
	private PersonerAdapter searchAdapter;
	private ObjectAnimator mOpenMenuAnimator;
	private ObjectAnimator mCloseMenuAnimator;
	private TextView txtNoData, txtFilter;
	private ScrollView scrollFilter;
	private Spinner spinnerPersoner;
	private TextView txtSeatingType;
	/**
	 * Strip colours are compared by exact int value through getBackgroundColor, so pink (existing
	 * bookings) and green (requested span) must be the same values used when painting.
	 */
	private int pinkColor = Color.rgb(207, 0, 114);
	private int greenColor = Color.rgb(91, 168, 72);
	/**
	 * isGreenRenderingStarted marks that a green quarter has been painted in the current pass.
	 * isActivityLoadedFirst lets the first green quarter after a load or dialog pick rewrite the
	 * room's start time.
	 */
	private boolean isGreenRenderingStarted = false, isActivityLoadedFirst = true;
	/**
	 * Reset to -1 before each redraw; greenStripsToFill compares the row hour with it once green
	 * has started.
	 */
	private int greenRederingPositionHour = -1;
	private String txtRoomUnAvailability = "", txtRoomAvailability = "";
	/**
	 * Once true, no further quarter turns green in the current pass, which keeps the green run
	 * contiguous.
	 */
	private boolean isGreanRenderingStopped = false;
	/**
	 * Holds hour,quarter of the first requested quarter found already pink, e.g. "14,2". While it
	 * is non-empty and green has not started, later rows paint their first free quarter regardless
	 * of the request.
	 */
	private String startedGreenRenderingBlock = "";
	/**
	 * First hour drawn in the last pass, captured by greenStripsToFill. A redraw starts its rows
	 * here instead of at the room's start hour until the start dialog resets it to -1.
	 */
	private int previousPositionHour = -1;
	/**
	 * True until the first row of a pass has recorded previousPositionHour; both dialogs' Set
	 * buttons set it back to true.
	 */
	private boolean setCalendarFirst = true;
	/**
	 * Posts work from the back-press receiver onto the thread that created the fragment.
	 */
	private Handler mhHandler = new Handler();
	/**
	 * Seating choices from the arguments. When they are null or empty the seating popup is never
	 * built, and the tab shows a toast instead.
	 */
	private String[] seatingTypes;
	private RelativeLayout relCostCenter;
	private CustomTextView txtCostCenterLabel;
	private CustomTextView txtCostCenter;
	private CustomTextView txtAddCostCenter;

	/**
	 * Attendee count as text, spinner position plus one; sent with the booking.
	 */
	private String noOfAttandees = "1";
	/**
	 * Registered in onResume for the action OnMeetingFixBackPressed and removed in onPause. With
	 * the attendee panel open it slides the panel away and empties the working lists without
	 * copying them to coffee, so back discards the selection.
	 */
	private BroadcastReceiver onbackclicked = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mhHandler.post(new Runnable() {

				@Override
				public void run() {
					if (viewPersoner.getVisibility() == View.VISIBLE) {
						btnCloseListRowByClicked((RelativeLayout) viewPersoner, Constants.SCREEN_WIDTH, null);
						coffee.setSelectedFragment("");
						if (selectedContactList != null) {
							selectedContactList.clear();
						}
						if (contactList != null) {
							contactList.clear();
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (searchAdapter != null) {
							searchAdapter.notifyDataSetChanged();
						}
						edtSearch.setText("");
						if (txtNoData.getVisibility() == View.VISIBLE) {
							txtNoData.setVisibility(View.GONE);
						}
					} else {
						coffee.setSelectedFragment("");
					}
				}
			});

		}
	};
	/**
	 * Bookings of the room keyed BookedTime0, BookedTime1 and so on; each inner map holds
	 * StartTime and EndTime as H:mm text.
	 */
	private HashMap<String, HashMap<String, String>> calTimes;
	/**
	 * First hour offered on the hour wheel of each dialog. A wheel index i means hour minimum + i,
	 * which the end dialog's scroll listeners use to compare against the room's free-until time.
	 */
	private int minimumStartHourValue = -1, minimumEndHourValue = -1;
	/**
	 * Minute labels currently loaded in the end dialog's minute wheel. Its scroll listener reads
	 * the selected label from here, so this array must be replaced whenever the adapter is.
	 */
	private String[] endCalendarMinsSlotArray = {"00", "15", "30", "45"};
	/**
	 * Shared by both dialogs. The Set buttons read the chosen labels from these adapters, so each
	 * adapter swap in a scroll listener must also update the field.
	 */
	private NumericWheelAdapter hourAdapter;
	private ArrayWheelAdapter<String> minFifteenAdapter;

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_meeting_room_booking, container, false);
		((HomeActivity) getActivity()).hideCart();
		rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
		relMain = rootView.findViewById(R.id.rel_main);
		viewPersoner = rootView.findViewById(R.id.fragmentPersoner);
		coffee = ((Coffee) getActivity().getApplication());
		// Each newly created view starts with an empty attendee list in the shared application
		// state.
		coffee.setSelectedContactList(new ArrayList<MeetingContact>());
		Bundle bundle = getArguments();
		String currentMeetingCalendarStartTime = "";
		// Arguments carry the room, the start as yyyy-MM-dd HH:mm, the start wheel indexes and the
		// start label. A missing string makes trim throw; that is caught, so keys read after it
		// keep their defaults.
		if (bundle != null) {
			try {
				room = (Room) bundle.getSerializable("AvailableRoomDetail");
				meetingStartTime = bundle.getString("MeetingStartTime").trim();
				wheelStartMinSelected = bundle.getInt("WheelMin");
				wheelStartHourSelected = bundle.getInt("WheelHour");
				wheelStartDaySelected = bundle.getInt("WheelDay");
				currentMeetingCalendarStartTime = bundle.getString("TextMeetingStartTime").trim();
				// Seating types are optional; without them seatingPopupWindow stays null.
				if (bundle.containsKey("SeatingTypes")) {
					seatingTypes = bundle.getStringArray("SeatingTypes");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Order matters. Views are bound first, then getEndDateTime writes the room's start and a
		// start-plus-15 end, and getCurrentVSOldTime may clear the wheel indexes. The start
		// calendar is built from those indexes next, and only then does the worker read
		// meetingStartTime and room.
		setRefrences(rootView, viewPersoner);
		getEndDateTime(meetingStartTime, 15, true);
		setClickEvents();
		setValues();
		getCurrentVSOldTime(meetingStartTime, currentMeetingCalendarStartTime);
		// The base is the field's own value, created when the fragment object was built, so with
		// all wheel indexes at -1 the start equals that moment unrounded.
		manageStartTimeCalendarForEndTime(startTimeCalendar);
		loadRoomData();
		return rootView;
	}

	/**
	 * Decides what the start field shows. A stored start later than now keeps the passed text.
	 * Otherwise the text becomes now, rounded up to the next quarter, and the stored wheel start
	 * is cleared so the picker opens at now. A later calendar date keeps the passed text;
	 * otherwise only day of month, hour and minute are compared.
	 */
	private void getCurrentVSOldTime(String meetingStartTime, String currentMeetingCalendarStartTime) {
		SimpleDateFormat dtf = new SimpleDateFormat("dd");
		SimpleDateFormat dtfH = new SimpleDateFormat("HH");
		SimpleDateFormat dtfM = new SimpleDateFormat("mm");
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat fmt2 = new SimpleDateFormat("dd-MM-yy HH:mm");
		SimpleDateFormat dtfD = new SimpleDateFormat("yyyyMMdd");
		// Now, split into day of month, hour and minute for the comparisons below.
		Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
		int currentDay = Integer.valueOf(dtf.format(calendar.getTime()));
		int currentHour = Integer.valueOf(dtfH.format(calendar.getTime()));
		int currentMinute = Integer.valueOf(dtfM.format(calendar.getTime()));

		Calendar calStart = Calendar.getInstance(Locale.ENGLISH);
		try {
			calStart.setTime(fmt.parse(meetingStartTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int DateStart = Integer.valueOf(dtf.format(calStart.getTime()));
		int HourStart = Integer.valueOf(dtfH.format(calStart.getTime()));
		int min = Integer.valueOf(dtfM.format(calStart.getTime()));
		String time = fmt2.format(calendar.getTime());
		// Rounds now up to the next quarter for the label. For example, 10:37 gains 8 minutes to
		// 10:45; at 10:52 the clone becomes 11:00 while currentMinute wraps from 60 to 0.
		if (currentMinute % 15 > 0) {
			Calendar rounded = (Calendar) calendar.clone();
			rounded.add(Calendar.MINUTE, 15 - (currentMinute % 15));
			time = fmt2.format(rounded.getTime());
			currentMinute += (15 - (currentMinute % 15));
			if (currentMinute == 60) {
				currentMinute = 0;
			}
		}
		// Turns dd-MM-yy HH:mm into dd-MM-yy - Kl. HH:mm.
		time = time.trim().replace(" ", " - Kl. ");
		// Keeps everything up to the colon and appends the rounded minute zero-padded, e.g. "… -
		// Kl. 10:" plus "45".
		time = time.trim().substring(0, time.trim().indexOf(":") + 1) + String.format("%02d", currentMinute);
		// yyyyMMdd strings have fixed width, so comparing them as text orders them by date.
		if (dtfD.format(calStart.getTime()).compareTo(dtfD.format(calendar.getTime())) > 0) {
			txtStartTime.setText(currentMeetingCalendarStartTime);
		} else {
			// The same day is assumed when the day of month matches. A start on an earlier date
			// with a different day of month leaves txtStartTime unchanged.
			if (DateStart == currentDay) {
				if (HourStart > currentHour) {
					txtStartTime.setText(currentMeetingCalendarStartTime);
				} else {
					if (HourStart == currentHour && min > currentMinute) {
						txtStartTime.setText(currentMeetingCalendarStartTime);
					} else {
						txtStartTime.setText(time);
						// With the indexes cleared, the start dialog opens at now and
						// manageStartTimeCalendarForEndTime adds no offsets.
						wheelStartDaySelected = -1;
						wheelStartHourSelected = -1;
						wheelStartMinSelected = -1;
					}
				}
			}
		}
	}

	/**
	 * Binds the screen's views and must run before anything writes to them; txtNoData belongs to
	 * the attendee panel. It also fills the attendee-count spinner, whose selection drives
	 * txtPersoner and noOfAttandees.
	 */
	private void setRefrences(View rootView, View viewPersoner) {
		imgStartTimeFilter = (ImageView) rootView.findViewById(R.id.imgStartTimeFilter);
		imgEndTimeFilter = (ImageView) rootView.findViewById(R.id.imgEndTimeFilter);
		imgDetailFilter = (ImageView) rootView.findViewById(R.id.imgDetailFilter);
		imgAvabilityTag = (ImageView) rootView.findViewById(R.id.imageRoomAvability);
		txtStartTime = (TextView) rootView.findViewById(R.id.txtStartTimeValue);
		txtEndTime = (TextView) rootView.findViewById(R.id.txtEndTimeValue);
		scrollFilter = (ScrollView) rootView.findViewById(R.id.scrollFilter);
		txtRoomName = (TextView) rootView.findViewById(R.id.txtRoomName);
		txtNoData = (TextView) viewPersoner.findViewById(R.id.txtNoData);
		txtRoomAvaibility = (TextView) rootView.findViewById(R.id.txtRoomAvailability);
		txtSeekProgress = (TextView) rootView.findViewById(R.id.txtSeekProgress);
		txtBookNow = (TextView) rootView.findViewById(R.id.txtBookRoom);
		txtPersoner = (TextView) rootView.findViewById(R.id.txtPersoner);
		lnrDetail = (LinearLayout) rootView.findViewById(R.id.lnrDetail);
		chkboxPrivate = (CheckBox) rootView.findViewById(R.id.chkboxPrivate);
		edtSubject = (EditText) rootView.findViewById(R.id.edtSubject);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingLayout);
		relPersonerTab = (RelativeLayout) rootView.findViewById(R.id.relPersonerTab);
		rlSeatingTab = (RelativeLayout) rootView.findViewById(R.id.relSeatingTab);
		lnrCalenderMain = (LinearLayout) rootView.findViewById(R.id.lnrCalenderMain);
		txtSeatingType = (CustomTextView) rootView.findViewById(R.id.txtSeating);
		spinnerPersoner = (Spinner) rootView.findViewById(R.id.spinner_personer);
		relCostCenter = (RelativeLayout) rootView.findViewById(R.id.relCostCenter);
		txtCostCenterLabel = (CustomTextView) rootView.findViewById(R.id.txtCostCenterLabel);
		txtCostCenter = (CustomTextView) rootView.findViewById(R.id.txtCostCenter);
		txtAddCostCenter = (CustomTextView) rootView.findViewById(R.id.txtAddCostCenter);
		// The reflection step caps the spinner dropdown at 500 pixels. If the field is missing,
		// inaccessible or of another type, the error is swallowed and the default height stays.
		try {
			Field popup = Spinner.class.getDeclaredField("mPopup");

			popup.setAccessible(true);

			// Get private mPopup member variable and try cast to ListPopupWindow
			ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinnerPersoner);

			// Set popupWindow height to 500px
			popupWindow.setHeight(500);
		} catch (NoClassDefFoundError e) {
			// silently fail...
		} catch (ClassCastException e) {
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
		// Entries come from the personer_arrays resource; position 0 stands for one attendee.
		MeetingSelectionSpinnerAdapter adapterOne = new MeetingSelectionSpinnerAdapter(getActivity(), getResources().getStringArray(R.array.personer_arrays));
		spinnerPersoner.setAdapter(adapterOne);

		spinnerPersoner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 2 gives "(3)" after the persons label and sets noOfAttandees to "3".
				txtPersoner.setText(getString(R.string.persons) + "(" + (position + 1) + ")");
				noOfAttandees = position + 1 + "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Routes the screen's taps to onClick by view id. The panel's search cancel and txtGem are
	 * wired later in setPersonerClickEvents, because their views are bound only when the panel
	 * opens.
	 */
	private void setClickEvents() {
		imgStartTimeFilter.setOnClickListener(this);
		txtStartTime.setOnClickListener(this);
		txtBookNow.setOnClickListener(this);
		imgDetailFilter.setOnClickListener(this);
		chkboxPrivate.setOnCheckedChangeListener(this);
		relPersonerTab.setOnClickListener(this);
		txtPersoner.setOnClickListener(this);
		rlSeatingTab.setOnClickListener(this);
		imgEndTimeFilter.setOnClickListener(this);
		txtEndTime.setOnClickListener(this);
		txtCostCenter.setOnClickListener(this);
		txtAddCostCenter.setOnClickListener(this);
	}

	/**
	 * Shows room name, status and default subject. It runs from onCreateView and again after each
	 * successful load, once getRoomAvailabilityStatus has written a fresh status.
	 */
	private void setValues() {
		// room must be non-null here; it comes from the arguments.
		txtRoomName.setText(room.getName());
		if (!TextUtils.isEmpty(room.getRoomStatus())) {
			txtRoomAvaibility.setText(room.getRoomStatus());
			if (getActivity() != null) {
				// Statuses written by getRoomAvailabilityStatus start with either "Avavaible" or
				// "Unavavaible"; only the first gets the online tag and green text.
				if (room.getRoomStatus().trim().startsWith("Avavaible")) {
					imgAvabilityTag.setBackgroundResource(R.drawable.online);
					txtRoomAvaibility.setTextColor(getActivity().getResources().getColor(R.color.green_91_168_72));
				} else {
					imgAvabilityTag.setBackgroundResource(R.drawable.offline);
					txtRoomAvaibility.setTextColor(getActivity().getResources().getColor(R.color.pink_207_0_114));
				}
			}
		}
		// Overwrites the subject on each call, so a subject typed before a reload is replaced by
		// the default.
		edtSubject.setText(getString(R.string.meeting_scheduled_by) + " " + coffee.getName());
		// The popup is built once; later calls leave the existing one and its selection in place.
		if (seatingTypes != null && seatingTypes.length > 0 && seatingPopupWindow == null) {
			selectSeatingType();
		}

	}

	/**
	 * Rebuilds the hour rows from the booking's start hour, or from previousPositionHour when set,
	 * up to 23. For each row getBookedTime paints existing bookings pink before greenStripsToFill
	 * paints the request green. Afterwards the method rounds the end up to a quarter and shows the
	 * end text and the span in minutes.
	 */
	@SuppressLint("InflateParams")
	private void setCustomCalendarLayout() {
		LayoutInflater vi = getActivity().getLayoutInflater();
		lnrCalenderMain.removeAllViews();
		// greenStripsToFill carries its state from row to row within one pass, so that state is
		// reset here before the first row.
		isSeekForceFully = false;
		txtRoomUnAvailability = "";
		startedGreenRenderingBlock = "";
		isGreanRenderingStopped = false;
		greenRederingPositionHour = -1;
		isGreenRenderingStarted = false;
		View v;
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		List<Integer> hoursList = new ArrayList<>();
		try {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// The row range starts at the stored start's hour; for example, a start of 14:30
			// yields rows 14 through 23, ten rows.
			Date startTime = fmt.parse(room.getBookMeetingStartTime());
			int startTimeHour = startTime.getHours();
			if (previousPositionHour != -1) {
				startTimeHour = previousPositionHour;
			}
			for (int hhh = startTimeHour; hhh < 24; hhh++) {
				hoursList.add(hhh);
				v = vi.inflate(R.layout.row_test_calendar, null);
				((TextView) v.findViewById(R.id.txtTime)).setText(String.format("%02d", hhh) + ":00");
				// Pink first, then green, since greenStripsToFill decides where green may go from
				// the colours getBookedTime left.
				getBookedTime(v, hhh);
				greenStripsToFill(v, hhh);
				v.setLayoutParams(params);
				lnrCalenderMain.addView(v);
			}

			// The start is rounded on a copy, leaving startTimeCalendar untouched. endTimeCalendar
			// is rounded in place, after greenStripsToFill may already have pulled it back by
			// whole quarters.
			Calendar startCalendarSlot = (Calendar) startTimeCalendar.clone();
			int startSlotMinIntervalValue = startCalendarSlot.get(Calendar.MINUTE) % 15;
			if (startSlotMinIntervalValue > 0) {
				startCalendarSlot.add(Calendar.MINUTE, (15 - startSlotMinIntervalValue));
			}

			// For example, an end of 10:50 has remainder 5 and gains 10 minutes to 11:00.
			int endSlotMinIntervalValue = endTimeCalendar.get(Calendar.MINUTE) % 15;
			if (endSlotMinIntervalValue > 0) {
				endTimeCalendar.add(Calendar.MINUTE, (15 - endSlotMinIntervalValue));
			}
			SimpleDateFormat fmt3 = new SimpleDateFormat("dd-MM-yy");
			String hours = endTimeCalendar.get(Calendar.HOUR_OF_DAY) + "";
			if (hours.length() == 1) {
				hours = "0" + hours;
			}
			String min = endTimeCalendar.get(Calendar.MINUTE) + "";
			if (min.length() == 1) {
				min = "0" + min;
			}
			txtEndTime.setText(fmt3.format(endTimeCalendar.getTime()) + " - Kl. " + hours + ":" + min);
			// Milliseconds divided by 60000 give minutes; start 10:00 and end 11:15 show "Tidsrom:
			// 75 min.".
			long timeSpanInMilliSeconds = endTimeCalendar.getTimeInMillis() - startCalendarSlot.getTimeInMillis();
			timeSpanInMilliSeconds = timeSpanInMilliSeconds / (60 * 1000);
			Log.e("Calender start and end time: ",
					"Start time: " + startCalendarSlot.getTime().toString() + " End time: " + endTimeCalendar.getTime().toString());
			txtSeekProgress.setText("Tidsrom: " + timeSpanInMilliSeconds + " min.");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paints green the quarters of one hour row that lie inside the requested span and are not
	 * pink, continuing a single run across rows through the shared flags. Requested quarters that
	 * cannot be painted pull endTimeCalendar back by 15 minutes, and the first green quarter after
	 * a load rewrites the room's start. setCustomCalendarLayout calls it once per row in ascending
	 * hour order.
	 */
	@SuppressLint("NewApi")
	private void greenStripsToFill(View v, int hourMinus) {
		// The first row of a pass records its hour for the next redraw.
		if (setCalendarFirst) {
			previousPositionHour = hourMinus;
			setCalendarFirst = false;
		}
		TextView upper1 = (TextView) v.findViewById(R.id.txtCalendarUpper1);
		TextView upper2 = (TextView) v.findViewById(R.id.txtCalendarUpper2);
		TextView upper3 = (TextView) v.findViewById(R.id.txtCalendarUpper3);
		TextView upper4 = (TextView) v.findViewById(R.id.txtCalendarUpper4);

		// Hour and minute are cut out of yyyy-MM-dd HH:mm around the space and colon, so "… 14:30"
		// gives 14 and 30. The date part is ignored, so the request is matched by time of day.
		int bookingStartHour = Integer.parseInt(room.getBookMeetingStartTime().trim()
				.substring(room.getBookMeetingStartTime().indexOf(" ") + 1, room.getBookMeetingStartTime().indexOf(":")));
		int bookingStartMinute = Integer.parseInt(room.getBookMeetingStartTime().trim()
				.substring(room.getBookMeetingStartTime().indexOf(":") + 1, room.getBookMeetingStartTime().length()));
		int bookingEndHour = Integer.parseInt(room.getBookMeetingEndTime().trim()
				.substring(room.getBookMeetingEndTime().indexOf(" ") + 1, room.getBookMeetingEndTime().indexOf(":")));
		int bookingEndMinute = Integer.parseInt(room.getBookMeetingEndTime().trim()
				.substring(room.getBookMeetingEndTime().indexOf(":") + 1, room.getBookMeetingEndTime().length()));

		// fullyBookedN means quarter N lies inside the request; fullyNonBookedN means quarter N is
		// not pink.
		boolean fullyBooked1 = false, fullyBooked2 = false, fullyBooked3 = false, fullyBooked4 = false, fullyNonBooked1 = false, fullyNonBooked2 = false,
				fullyNonBooked3 = false, fullyNonBooked4 = false;

		int color1 = getBackgroundColor(upper1);
		int color2 = getBackgroundColor(upper2);
		int color3 = getBackgroundColor(upper3);
		int color4 = getBackgroundColor(upper4);
		// a white (-1) segment leaves the whole hour unavailable for the green strip
		if (color1 != -1 && color2 != -1 && color3 != -1 && color4 != -1) {
			fullyNonBooked1 = color1 != pinkColor;
			fullyNonBooked2 = color2 != pinkColor;
			fullyNonBooked3 = color3 != pinkColor;
			fullyNonBooked4 = color4 != pinkColor;
			// Once green has started, an all-pink row stops it. Otherwise a pink first quarter
			// stops it, a pink second quarter blocks the third and fourth, and a pink third
			// quarter blocks the fourth, so green cannot jump over a booking.
			if (isGreenRenderingStarted) {
				if (!fullyNonBooked1 && !fullyNonBooked2 && !fullyNonBooked3 && !fullyNonBooked4) {
					isGreanRenderingStopped = true;
				}
				if (hourMinus > greenRederingPositionHour) {
					if (!fullyNonBooked1) {
						isGreanRenderingStopped = true;
					} else if (!fullyNonBooked2) {
						fullyNonBooked3 = fullyNonBooked4 = false;
					} else if (!fullyNonBooked3) {
						fullyNonBooked4 = false;
					}
				}
			}
		}

		if (bookingStartHour > 20) {
			if (bookingEndHour >= 0 && bookingEndHour <= 3) {
				if (bookingEndMinute > 0) {
					int roundDiff = (bookingEndMinute / 15);
				}
				room.setBookMeetingEndTime(room.getBookMeetingEndTime().trim().substring(0, room.getBookMeetingEndTime().trim().indexOf(" ")) + " "
						+ bookingEndHour + ":" + bookingEndMinute);
			}

		}

		// mark which quarter segments of this hour lie inside the requested booking
		if (hourMinus == bookingStartHour) {
			// Request within one hour: the start quarter and the length choose the quarters. For
			// example, 14:15 to 14:45 is 30 minutes starting in the second quarter, so quarters 2
			// and 3.
			if (bookingStartHour == bookingEndHour) {
				int diffMinute = bookingEndMinute - bookingStartMinute;
				if (diffMinute > 0 && diffMinute <= 15) {
					if (bookingStartMinute >= 0 && bookingStartMinute < 15) {
						fullyBooked1 = true;
					} else if (bookingStartMinute >= 15 && bookingStartMinute < 30) {
						fullyBooked2 = true;
					} else if (bookingStartMinute >= 30 && bookingStartMinute < 45) {
						fullyBooked3 = true;
					} else if (bookingStartMinute >= 45) {
						fullyBooked4 = true;
					}
				} else if (diffMinute > 15 && diffMinute <= 30) {
					if (bookingStartMinute >= 0 && bookingStartMinute < 15) {
						fullyBooked1 = fullyBooked2 = true;
					} else if (bookingStartMinute >= 15 && bookingStartMinute < 30) {
						fullyBooked2 = fullyBooked3 = true;
					} else if (bookingStartMinute >= 30 && bookingStartMinute < 45) {
						fullyBooked3 = fullyBooked4 = true;
					}
				} else if (diffMinute > 30 && diffMinute <= 45) {
					if (bookingStartMinute >= 0 && bookingStartMinute < 15) {
						fullyBooked1 = fullyBooked2 = fullyBooked3 = true;
					} else if (bookingStartMinute >= 15 && bookingStartMinute < 30) {
						fullyBooked2 = fullyBooked3 = fullyBooked4 = true;
					}
				} else if (diffMinute > 45 && diffMinute <= 59) {
					fullyBooked1 = fullyBooked2 = fullyBooked3 = fullyBooked4 = true;
				}
			} else {
				// Request running past this hour: marks from the start quarter to the end of the
				// hour, e.g. a start at :30 marks quarters 3 and 4.
				if (bookingStartMinute >= 0 && bookingStartMinute < 15) {
					fullyBooked1 = fullyBooked2 = fullyBooked3 = fullyBooked4 = true;
				} else if (bookingStartMinute >= 15 && bookingStartMinute < 30) {
					fullyBooked2 = fullyBooked3 = fullyBooked4 = true;
				} else if (bookingStartMinute >= 30 && bookingStartMinute < 45) {
					fullyBooked3 = fullyBooked4 = true;
				} else if (bookingStartMinute >= 45) {
					fullyBooked4 = true;
				}
			}
		} else if (hourMinus == bookingEndHour) {
			// booking ends inside this hour
			if (bookingEndMinute > 0 && bookingEndMinute <= 15) {
				// An end at 16:20 falls in (15, 30] and marks quarters 1 and 2; an end on the hour
				// marks none.
				fullyBooked1 = true;
			} else if (bookingEndMinute > 15 && bookingEndMinute <= 30) {
				fullyBooked1 = fullyBooked2 = true;
			} else if (bookingEndMinute > 30 && bookingEndMinute <= 45) {
				fullyBooked1 = fullyBooked2 = fullyBooked3 = true;
			} else if (bookingEndMinute > 45) {
				fullyBooked1 = fullyBooked2 = fullyBooked3 = fullyBooked4 = true;
			}
		} else if (bookingEndHour - bookingStartHour >= 2) {
			// Hours strictly between the start hour and the end hour are fully requested.
			if ((hourMinus > bookingStartHour && hourMinus < bookingEndHour)) {
				fullyBooked1 = fullyBooked2 = fullyBooked3 = fullyBooked4 = true;
			}
		}

		// Before green starts, a requested quarter paints the first free quarter from it onwards.
		// If the quarter after the painted one is requested but pink, the run stops and the end is
		// pulled back 15 minutes.
		if (!isGreenRenderingStarted) {
			if (TextUtils.isEmpty(startedGreenRenderingBlock)) {
				if (fullyBooked1) {
					if (fullyNonBooked1 && !isGreanRenderingStopped) {
						upper1.setBackgroundColor(greenColor);
						isGreenRenderingStarted = true;
						if (fullyBooked2 && !fullyNonBooked2) {
							isGreanRenderingStopped = true;
							endTimeCalendar.add(Calendar.MINUTE, -15);
						}
					} else if (fullyNonBooked2 && !isGreanRenderingStopped) {
						upper2.setBackgroundColor(greenColor);
						isGreenRenderingStarted = true;
						if (fullyBooked3 && !fullyNonBooked3) {
							isGreanRenderingStopped = true;
							endTimeCalendar.add(Calendar.MINUTE, -15);
						}
					} else if (fullyNonBooked3 && !isGreanRenderingStopped) {
						upper3.setBackgroundColor(greenColor);
						isGreenRenderingStarted = true;
						if (fullyBooked4 && !fullyNonBooked4) {
							isGreanRenderingStopped = true;
							endTimeCalendar.add(Calendar.MINUTE, -15);
						}
					} else if (fullyNonBooked4 && !isGreanRenderingStopped) {
						upper4.setBackgroundColor(greenColor);
						isGreenRenderingStarted = true;
					}
				}
				if (fullyBooked2) {
					if (fullyNonBooked2 && !isGreanRenderingStopped) {
						upper2.setBackgroundColor(greenColor);
						isGreenRenderingStarted = true;
						if (fullyBooked3 && !fullyNonBooked3) {
							isGreanRenderingStopped = true;
							endTimeCalendar.add(Calendar.MINUTE, -15);
						}
					} else if (fullyNonBooked3 && !isGreanRenderingStopped) {
						upper3.setBackgroundColor(greenColor);
						isGreenRenderingStarted = true;
						if (fullyBooked4 && !fullyNonBooked4) {
							isGreanRenderingStopped = true;
							endTimeCalendar.add(Calendar.MINUTE, -15);
						}
					} else if (fullyNonBooked4 && !isGreanRenderingStopped) {
						upper4.setBackgroundColor(greenColor);
						isGreenRenderingStarted = true;
					}
				}

				if (fullyBooked3) {
					if (fullyNonBooked3 && !isGreanRenderingStopped) {
						upper3.setBackgroundColor(greenColor);
						isGreenRenderingStarted = true;
						if (fullyBooked4 && !fullyNonBooked4) {
							isGreanRenderingStopped = true;
							endTimeCalendar.add(Calendar.MINUTE, -15);
						}
					} else if (fullyNonBooked4 && !isGreanRenderingStopped) {
						upper4.setBackgroundColor(greenColor);
						isGreenRenderingStarted = true;
					}
				}
				if (fullyBooked4) {
					if (fullyNonBooked4 && !isGreanRenderingStopped) {
						upper4.setBackgroundColor(greenColor);
						isGreenRenderingStarted = true;
					} else {
						// A requested last quarter that is pink, or reached after green stopped,
						// shortens the end by one quarter.
						endTimeCalendar.add(Calendar.MINUTE, -15);
					}
				}
			} else {
				// A pending block means the request began over a booking. Green starts at this
				// row's first free quarter whatever the request flags say, which moves the start
				// past the booking.
				if (fullyNonBooked1 && !isGreanRenderingStopped) {
					upper1.setBackgroundColor(greenColor);
					isGreenRenderingStarted = true;
					if (fullyBooked2 && !fullyNonBooked2) {
						isGreanRenderingStopped = true;
						endTimeCalendar.add(Calendar.MINUTE, -15);
					}
				} else if (fullyNonBooked2 && !isGreanRenderingStopped) {
					upper2.setBackgroundColor(greenColor);
					isGreenRenderingStarted = true;
					if (fullyBooked3 && !fullyNonBooked3) {
						isGreanRenderingStopped = true;
						endTimeCalendar.add(Calendar.MINUTE, -15);
					}
				} else if (fullyNonBooked3 && !isGreanRenderingStopped) {
					upper3.setBackgroundColor(greenColor);
					isGreenRenderingStarted = true;
					if (fullyBooked4 && !fullyNonBooked4) {
						isGreanRenderingStopped = true;
						endTimeCalendar.add(Calendar.MINUTE, -15);
					}
				} else if (fullyNonBooked4 && !isGreanRenderingStopped) {
					upper4.setBackgroundColor(greenColor);
					isGreenRenderingStarted = true;
				}
			}
		} else {
			// Green already running: requested free quarters continue it until a pink neighbour
			// stops it, and each requested quarter left unpainted pulls the end back 15 minutes.
			// For example, a 14:00–15:30 request with row 14 already green paints quarters 1 and 2
			// of row 15.
			if (fullyBooked1) {
				if (fullyNonBooked1 && !isGreanRenderingStopped) {
					upper1.setBackgroundColor(greenColor);
					isGreenRenderingStarted = true;
					if (!fullyNonBooked2) {
						isGreanRenderingStopped = true;
					}
				} else {
					endTimeCalendar.add(Calendar.MINUTE, -15);
				}
			}
			if (fullyBooked2) {
				if (fullyNonBooked2 && !isGreanRenderingStopped) {
					upper2.setBackgroundColor(greenColor);
					isGreenRenderingStarted = true;
					if (!fullyNonBooked3) {
						isGreanRenderingStopped = true;
					}
				} else {
					endTimeCalendar.add(Calendar.MINUTE, -15);
				}
			}
			if (fullyBooked3) {
				if (fullyNonBooked3 && !isGreanRenderingStopped) {
					upper3.setBackgroundColor(greenColor);
					isGreenRenderingStarted = true;
					if (!fullyNonBooked4) {
						isGreanRenderingStopped = true;
					}
				} else {
					endTimeCalendar.add(Calendar.MINUTE, -15);
				}
			}
			if (fullyBooked4) {
				if (fullyNonBooked4 && !isGreanRenderingStopped) {
					upper4.setBackgroundColor(greenColor);
					isGreenRenderingStarted = true;
				} else {
					endTimeCalendar.add(Calendar.MINUTE, -15);
				}
			}
		}
		if (!isGreenRenderingStarted) {
			// While green has not started, the first requested quarter found pink is remembered as
			// hour,quarter, e.g. "14,2".
			if (fullyBooked1 && !fullyNonBooked1) {
				startedGreenRenderingBlock = "" + hourMinus + ",1";
			} else if (fullyBooked2 && !fullyNonBooked2) {
				startedGreenRenderingBlock = "" + hourMinus + ",2";
			} else if (fullyBooked3 && !fullyNonBooked3) {
				startedGreenRenderingBlock = "" + hourMinus + ",3";
			} else if (fullyBooked4 && !fullyNonBooked4) {
				startedGreenRenderingBlock = "" + hourMinus + ",4";
			}
		} else {
			// First green row after a load: the room's start and meetingStartTime become this
			// row's first green quarter, e.g. "… 14:15", so a request that began over a booking is
			// booked from the first free quarter. The hour is written without zero padding.
			if (isActivityLoadedFirst) {
				String meetingStartTimeWithOutTime = room.getBookMeetingStartTime().substring(0, room.getBookMeetingStartTime().trim().indexOf(" "));
				if (getBackgroundColor(upper1) == greenColor) {
					meetingStartTimeWithOutTime += " " + hourMinus + ":" + "00";
				} else if (getBackgroundColor(upper2) == greenColor) {
					meetingStartTimeWithOutTime += " " + hourMinus + ":" + "15";
				} else if (getBackgroundColor(upper3) == greenColor) {
					meetingStartTimeWithOutTime += " " + hourMinus + ":" + "30";
				} else if (getBackgroundColor(upper4) == greenColor) {
					meetingStartTimeWithOutTime += " " + hourMinus + ":" + "45";
				}
				// meetingStartTime -> start time of meeting
				meetingStartTime = meetingStartTimeWithOutTime;
				room.setBookMeetingStartTime(meetingStartTimeWithOutTime);
				isActivityLoadedFirst = false;
			}

		}
		// After the last row, a pass that drew no green at all sets isSeekForceFully; the flag is
		// cleared at the start of each redraw.
		if (hourMinus == 23) {
			if (!isGreenRenderingStarted) {
				isSeekForceFully = true;
			}
		}

		// Labels green runs "Din booking".
		setTextToColorStrip(v, "Din booking", greenColor);

	}

	/**
	 * Paints pink the quarters of this hour row covered by each stored booking, then labels them
	 * "Optaget". Only times of day are used. The entries are looked up as BookedTime0 up to
	 * BookedTime(size − 1).
	 */
	@SuppressLint("NewApi")
	private void getBookedTime(final View v, int hhh) {
		calTimes = room.getCalendarDetail();

		String startTime = "", endTime = "";
		TextView upper1 = (TextView) v.findViewById(R.id.txtCalendarUpper1);
		TextView upper2 = (TextView) v.findViewById(R.id.txtCalendarUpper2);
		TextView upper3 = (TextView) v.findViewById(R.id.txtCalendarUpper3);
		TextView upper4 = (TextView) v.findViewById(R.id.txtCalendarUpper4);
		if (calTimes != null && calTimes.size() > 0) {
			for (int i = 0; i < calTimes.size(); i++) {
				if (calTimes.containsKey("BookedTime" + i)) {
					HashMap<String, String> bookedMap = calTimes.get("BookedTime" + i);
					if (bookedMap != null && bookedMap.size() > 0 && bookedMap.containsKey("StartTime") && bookedMap.containsKey("EndTime")) {
						// Times are H:mm text, so "09:30" gives 9 and 30. Malformed text throws
						// from substring or parseInt, and this method does not catch it.
						startTime = "" + bookedMap.get("StartTime").trim();
						String startTimeHour1 = startTime.substring(0, startTime.indexOf(":"));
						String startTimeMinute1 = startTime.substring(startTime.indexOf(":") + 1, startTime.length());
						int startTimeHour = Integer.parseInt(startTimeHour1);
						int startTimeMinute = Integer.parseInt(startTimeMinute1);

						endTime = "" + bookedMap.get("EndTime").trim();
						String endTimeHour1 = endTime.substring(0, endTime.indexOf(":"));
						String endTimeMinute1 = endTime.substring(endTime.indexOf(":") + 1, endTime.length());
						int endTimeHour = Integer.parseInt(endTimeHour1);
						int endTimeMinute = Integer.parseInt(endTimeMinute1);
						// Booking inside one hour: the start quarter and the length choose the
						// quarters. For example, 10:15 to 10:45 is 30 minutes from the second
						// quarter, so quarters 2 and 3; a zero-length booking still marks its
						// start quarter.
						if (startTimeHour == hhh) {
							if (startTimeHour == endTimeHour) {
								int diffMinute = endTimeMinute - startTimeMinute;

								if (startTimeMinute >= 0 && startTimeMinute < 15) {
									if (diffMinute >= 0 && diffMinute <= 15) {
										upper1.setBackgroundColor(pinkColor);
									} else if (diffMinute > 15 && diffMinute <= 30) {
										upper1.setBackgroundColor(pinkColor);
										upper2.setBackgroundColor(pinkColor);
									} else if (diffMinute > 30 && diffMinute <= 45) {
										upper1.setBackgroundColor(pinkColor);
										upper2.setBackgroundColor(pinkColor);
										upper3.setBackgroundColor(pinkColor);
									} else if (diffMinute > 45) {
										upper1.setBackgroundColor(pinkColor);
										upper2.setBackgroundColor(pinkColor);
										upper3.setBackgroundColor(pinkColor);
										upper4.setBackgroundColor(pinkColor);
									}
								} else if (startTimeMinute >= 15 && startTimeMinute < 30) {
									if (diffMinute >= 0 && diffMinute <= 15) {
										upper2.setBackgroundColor(pinkColor);
									} else if (diffMinute > 15 && diffMinute <= 30) {
										upper2.setBackgroundColor(pinkColor);
										upper3.setBackgroundColor(pinkColor);
									} else if (diffMinute > 30 && diffMinute <= 45) {
										upper2.setBackgroundColor(pinkColor);
										upper3.setBackgroundColor(pinkColor);
										upper4.setBackgroundColor(pinkColor);
									}
								} else if (startTimeMinute >= 30 && startTimeMinute < 45) {
									if (diffMinute >= 0 && diffMinute <= 15) {
										upper3.setBackgroundColor(pinkColor);
									} else if (diffMinute > 15 && diffMinute <= 30) {
										upper3.setBackgroundColor(pinkColor);
										upper4.setBackgroundColor(pinkColor);
									}
								} else if (startTimeMinute >= 45) {
									if (diffMinute >= 0 && diffMinute <= 15) {
										upper4.setBackgroundColor(pinkColor);
									}
								}

							} else if (startTimeHour != endTimeHour) {
								// Booking running past this hour: marks from its start quarter to
								// the end of the hour.
								if (startTimeMinute >= 0 && startTimeMinute < 15) {
									upper1.setBackgroundColor(pinkColor);
									upper2.setBackgroundColor(pinkColor);
									upper3.setBackgroundColor(pinkColor);
									upper4.setBackgroundColor(pinkColor);
								} else if (startTimeMinute >= 15 && startTimeMinute < 30) {
									upper2.setBackgroundColor(pinkColor);
									upper3.setBackgroundColor(pinkColor);
									upper4.setBackgroundColor(pinkColor);
								} else if (startTimeMinute >= 30 && startTimeMinute < 45) {
									upper3.setBackgroundColor(pinkColor);
									upper4.setBackgroundColor(pinkColor);
								} else if (startTimeMinute >= 45) {
									upper4.setBackgroundColor(pinkColor);
								}
							}

						} else if (startTimeHour != endTimeHour) {
							// Hour in which a booking ends: marks quarters up to the end minute.
							// An end at 11:20 marks quarters 1 and 2, and an end on the hour marks
							// none.
							if (endTimeHour == hhh) {
								if (endTimeMinute > 0 && endTimeMinute <= 15) {
									upper1.setBackgroundColor(pinkColor);
								} else if (endTimeMinute > 15 && endTimeMinute <= 30) {
									upper1.setBackgroundColor(pinkColor);
									upper2.setBackgroundColor(pinkColor);
								} else if (endTimeMinute > 30 && endTimeMinute <= 45) {
									upper1.setBackgroundColor(pinkColor);
									upper2.setBackgroundColor(pinkColor);
									upper3.setBackgroundColor(pinkColor);
								} else if (endTimeMinute > 45) {
									upper1.setBackgroundColor(pinkColor);
									upper2.setBackgroundColor(pinkColor);
									upper3.setBackgroundColor(pinkColor);
									upper4.setBackgroundColor(pinkColor);
								}

							} else if (endTimeHour - startTimeHour >= 2) {
								// Hours strictly between a booking's start hour and end hour are
								// fully pink.
								if (hhh > startTimeHour && hhh < endTimeHour) {
									upper1.setBackgroundColor(pinkColor);
									upper2.setBackgroundColor(pinkColor);
									upper3.setBackgroundColor(pinkColor);
									upper4.setBackgroundColor(pinkColor);
								}
							}
						}
					}
				}
			}
		}
		setTextToColorStrip(v, "Optaget", pinkColor);
	}

	/**
	 * Computes the room status for a requested time of day from the stored bookings. Times become
	 * 1-based quarter slots, hour*4 + minute/15 + 1, so 09:30 is slot 39 and slot n covers the
	 * quarter starting (n−1)*15 minutes after midnight. A slot turns back into a clock time as n/4
	 * hours and (n%4)*15 minutes, which is the end of that quarter. Runs on loadRoomData's worker
	 * thread and writes the result into room.
	 */
	private void getRoomAvailabilityStatus(String timeSpanToCheckAvaibility, Room room) {
		int startTimeHour = Integer.parseInt(timeSpanToCheckAvaibility.trim().substring(0, timeSpanToCheckAvaibility.indexOf(":")));
		int startTimeMinute = Integer.parseInt(timeSpanToCheckAvaibility.trim().substring(timeSpanToCheckAvaibility.indexOf(":") + 1,
				timeSpanToCheckAvaibility.length()));
		// The text must be HH:mm without a date; "14:30" gives slot 59.
		int singleSlotsToCheck = startTimeHour * 4 + startTimeMinute / 15 + 1;

		HashMap<String, String> bookedMap = new HashMap<>();
		HashMap<String, HashMap<String, String>> calTimes = room.getCalendarDetail();
		List<Integer> slotsList = new ArrayList<>();

		String startTime = "";
		String endTime = "";
		if (calTimes != null && calTimes.size() > 0) {
			for (int i = 0; i < calTimes.size(); i++) {
				if (calTimes.containsKey("BookedTime" + i)) {
					bookedMap = calTimes.get("BookedTime" + i);
					if (bookedMap != null && bookedMap.size() > 0 && bookedMap.containsKey("StartTime") && bookedMap.containsKey("EndTime")) {
						startTime = "" + bookedMap.get("StartTime").trim();
						String startTimeHour1 = startTime.substring(0, startTime.indexOf(":"));
						String startTimeMinute1 = startTime.substring(startTime.indexOf(":") + 1, startTime.length());
						int startTimeHourInt = Integer.parseInt(startTimeHour1);
						int startTimeMinuteInt = Integer.parseInt(startTimeMinute1);

						endTime = "" + bookedMap.get("EndTime").trim();
						String endTimeHour1 = endTime.substring(0, endTime.indexOf(":"));
						String endTimeMinute1 = endTime.substring(endTime.indexOf(":") + 1, endTime.length());
						int endTimeHourInt = Integer.parseInt(endTimeHour1);
						int endTimeMinuteInt = Integer.parseInt(endTimeMinute1);
						// A booking covers slots from its start slot to its end slot inclusive. An
						// end on a quarter boundary is not rounded up, while an end inside a
						// quarter is: 09:00–10:00 gives slots 37 to 40, and 09:00–10:10 gives 37
						// to 41.
						int startpositionBeforeEndSpan = startTimeHourInt * 4 + startTimeMinuteInt / 15 + 1;
						int endPositionBeforeBookingBtnClick = 0;
						if (endTimeMinuteInt % 15 == 0) {
							endPositionBeforeBookingBtnClick = endTimeHourInt * 4 + endTimeMinuteInt / 15;
						} else {
							endPositionBeforeBookingBtnClick = endTimeHourInt * 4 + endTimeMinuteInt / 15 + 1;
						}
						for (int in = startpositionBeforeEndSpan; in <= endPositionBeforeBookingBtnClick; in++) {
							slotsList.add(in);
						}

					}
				}
			}
		}
		String unavaInfo = "";
		String avaInfo = "";

		if (slotsList.size() > 0) {
			if (slotsList.contains(singleSlotsToCheck)) {
				// the requested slot is booked: find where the consecutive
				// run of booked slots ends
				int indexOfSingleToCheck = slotsList.indexOf(singleSlotsToCheck);
				// Walks consecutive list entries from the requested slot until two neighbours
				// differ by more than one; the last slot of that run is where the room frees up.
				// For example, a request at 09:30 (slot 39) with slots 37–40 and 45 ends the run
				// at 40, giving "Unavavaible until: 10:00".
				for (int i = indexOfSingleToCheck; i < (slotsList.size() - 1); i++) {
					if (TextUtils.isEmpty(unavaInfo)) {
						if ((slotsList.get(i) + 1) != slotsList.get((i + 1))) {
							int blockNumberForUnavaibility = slotsList.get(i);
							int hrs = blockNumberForUnavaibility / 4;
							int mins = blockNumberForUnavaibility % 4;
							mins = mins * 15;
							unavaInfo = "Unavavaible until: " + String.format("%02d", hrs) + ":" + String.format("%02d", mins);
							break;
						}
					}
				}
				if (TextUtils.isEmpty(unavaInfo)) {
					// No gap after the requested slot: the run ends at the last list entry. Slot
					// 96 would read as hour 24, so it is shown as 23:59.
					int blockNumberForUnavaibility = slotsList.get(slotsList.size() - 1);
					int hrs = blockNumberForUnavaibility / 4;
					int mins = blockNumberForUnavaibility % 4;
					mins = mins * 15;
					if (hrs == 24) {
						unavaInfo = "Unavavaible until: " + 23 + ":" + 59;
					} else {
						unavaInfo = "Unavavaible until: " + String.format("%02d", hrs) + ":" + String.format("%02d", mins);
					}

				}

			} else {
				// the requested slot is free: the room is available until
				// the slot before the next booked one
				for (int i = 0; i < slotsList.size(); i++) {
					// For booked slots in list order, looks up to 95 slots ahead of the request;
					// the first match sets the free-until time to the slot before it. For example,
					// a request at 08:00 (slot 33) and a booking from 09:00 (slot 37) give slot
					// 36, "Avavaible until: 09:00".
					for (int j = 1; j < 24 * 4; j++) { // for 24 hours
						int nextSlotNumberToCheck = singleSlotsToCheck + j;
						if (TextUtils.isEmpty(avaInfo)) {
							if (nextSlotNumberToCheck == slotsList.get(i)) {
								int blockNumberForUnavaibility = slotsList.get(i) - 1;
								int hrs = blockNumberForUnavaibility / 4;
								int mins = blockNumberForUnavaibility % 4;
								mins = mins * 15;
								avaInfo = "Avavaible until: " + String.format("%02d", hrs) + ":" + String.format("%02d", mins);
								break;
							}
						}
					}
				}

				// No booked slot lies ahead of the request.
				if (TextUtils.isEmpty(avaInfo)) {
					avaInfo = "Avavaible until: 23:59";
				}

			}
		}

		// With no bookings at all, the room is reported free until 23:59.
		if (!TextUtils.isEmpty(unavaInfo)) {
			room.setRoomStatus(unavaInfo);
		} else if (!TextUtils.isEmpty(avaInfo)) {
			room.setRoomStatus(avaInfo);
		} else {
			if (slotsList.size() > 0) {
				room.setRoomStatus("");
			} else {
				room.setRoomStatus("Avavaible until: 23:59");
			}
		}
	}

	/**
	 * Writes bookText into the cells of one hour row whose quarters have the given colour.
	 * Adjacent pairs use the merged cells, and all four matching quarters use the full-hour cell.
	 * A row with any white quarter gets no label.
	 */
	@SuppressLint("NewApi")
	private void setTextToColorStrip(View v, String bookText, int color) {
		TextView upper1 = (TextView) v.findViewById(R.id.txtCalendarUpper1);
		TextView upper2 = (TextView) v.findViewById(R.id.txtCalendarUpper2);
		TextView upper3 = (TextView) v.findViewById(R.id.txtCalendarUpper3);
		TextView upper4 = (TextView) v.findViewById(R.id.txtCalendarUpper4);
		TextView upperMergeLayout1 = (TextView) v.findViewById(R.id.txtCalendarNewUpper21);
		TextView upperMergeLayout2 = (TextView) v.findViewById(R.id.txtCalendarNewUpper22);
		TextView upperMergeLayout3 = (TextView) v.findViewById(R.id.txtCalendarNewUpper4);
		TextView upperMergeLayout4 = (TextView) v.findViewById(R.id.txtCalendarMidil);
		int color1 = getBackgroundColor(upper1);
		int color2 = getBackgroundColor(upper2);
		int color3 = getBackgroundColor(upper3);
		int color4 = getBackgroundColor(upper4);
		if (color1 == -1 || color2 == -1 || color3 == -1 || color4 == -1) {
			return;
		}
		boolean fullyBooked1 = color1 == color;
		boolean fullyBooked2 = color2 == color;
		boolean fullyBooked3 = color3 == color;
		boolean fullyBooked4 = color4 == color;
		// Layout cells used: all four quarters go to txtCalendarNewUpper4, quarters 1–2 to
		// txtCalendarNewUpper21, 2–3 to txtCalendarMidil and 3–4 to txtCalendarNewUpper22. Runs of
		// three put the text in their middle quarter.
		if (fullyBooked1 && fullyBooked2 && fullyBooked3 && fullyBooked4) {
			upperMergeLayout3.setText(bookText);
		} else if (fullyBooked1 && fullyBooked2 && fullyBooked3) {
			upper2.setText(bookText);
		} else if (fullyBooked2 && fullyBooked3 && fullyBooked4) {
			upper3.setText(bookText);
		} else if (fullyBooked1 && fullyBooked2) {
			upperMergeLayout1.setText(bookText);
			if (fullyBooked4) {
				upper4.setText(bookText);
			}
		} else if (fullyBooked2 && fullyBooked3) {
			upperMergeLayout4.setText(bookText);
		} else if (fullyBooked3 && fullyBooked4) {
			upperMergeLayout2.setText(bookText);
			if (fullyBooked1) {
				upper1.setText(bookText);
			}
		} else if (fullyBooked1) {
			upper1.setText(bookText);
			if (fullyBooked4) {
				upper4.setText(bookText);
			} else if (fullyBooked3) {
				upper3.setText(bookText);
			}
		} else if (fullyBooked2) {
			upper2.setText(bookText);
			if (fullyBooked4) {
				upper4.setText(bookText);
			}
		} else if (fullyBooked3) {
			upper3.setText(bookText);
			if (fullyBooked1) {
				upper1.setText(bookText);

			}
		} else if (fullyBooked4) {
			upper4.setText(bookText);
			if (fullyBooked1) {
				upper1.setText(bookText);
			} else if (fullyBooked2) {
				upper2.setText(bookText);
			}
		}
	}

	/**
	 * Reads a strip's background colour; the background must be a ColorDrawable or the cast
	 * throws. From Honeycomb on it returns getColor. On older versions it reads the drawable's
	 * private state by reflection and returns 0 if that fails. Color.WHITE is -1 as an int, which
	 * is what the callers' -1 checks detect.
	 */
	private int getBackgroundColor(TextView view) {
		ColorDrawable viewColor = (ColorDrawable) view.getBackground();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return viewColor.getColor();

		try {
			Field f = viewColor.getClass().getDeclaredField("mState");
			f.setAccessible(true);
			Object drawableState = f.get(viewColor);
			f = drawableState.getClass().getDeclaredField("mUseColor");
			f.setAccessible(true);
			int useColor = f.getInt(drawableState);
			return useColor;
		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * Hides the keyboard and tells the application, by the fragment name it stores, whether the
	 * attendee panel is open. It also registers the back-press receiver, which onPause unregisters
	 * to keep the pair balanced.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (getView() != null)
			if (getActivity() != null)
				CommonUtil.hideKeyboard(getView(), getActivity());
		if (viewPersoner.getVisibility() == View.VISIBLE) {
			coffee.setSelectedFragment("MeetingFixFragment");
		} else {
			coffee.setSelectedFragment("");
		}
		getActivity().registerReceiver(onbackclicked, new IntentFilter("OnMeetingFixBackPressed"));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering a receiver that is not registered throws, so this relies on onResume
		// having run.
		getActivity().unregisterReceiver(onbackclicked);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the size of the application-level selection, not of the working list in the panel.
	 */
	public void updateData() {
		txtPersoner.setText(getString(R.string.persons) + "(" + coffee.getSelectedContactList().size() + ")");
	}

	/**
	 * Handles the screen's clicks by switching on the view id; the keyboard is hidden first for
	 * all of them.
	 */
	@Override
	public void onClick(View v) {
		CommonUtil.hideKeyboard(v, getActivity());
		switch (v.getId()) {
		case R.id.imgMenu:
			((HomeActivity) getActivity()).getSlidingMenu().showMenu();
			break;
		case R.id.imgStartTimeFilter:
		case R.id.txtStartTimeValue:
			// Reopens the start picker at the last stored wheel indexes.
			showWheelStartDateTimeDialog(wheelStartDaySelected, wheelStartHourSelected, wheelStartMinSelected);
			break;
		case R.id.imgDetailFilter:
			if (lnrDetail.getVisibility() == View.VISIBLE) {
				imgDetailFilter.setBackgroundResource(R.drawable.btn_arrow_down_black);
				lnrDetail.setVisibility(View.GONE);
			} else {
				imgDetailFilter.setBackgroundResource(R.drawable.btn_arrow_up_black);
				lnrDetail.setVisibility(View.VISIBLE);

			}
			break;
		case R.id.relPersonerTab:
			// The tab opens the count spinner, while the label itself opens the contact panel.
			spinnerPersoner.performClick();
			break;
		case R.id.txtPersoner:
			showPersonerLayout();
			break;
		case R.id.relSeatingTab:
			// seatingPopupWindow exists only when seating types were passed, so this guard must
			// stay in front of showAsDropDown.
			if (seatingTypes == null || seatingTypes.length <= 0) {
				Toast.makeText(getActivity(), "No seating type available", Toast.LENGTH_SHORT).show();
				return;
			}
			seatingPopupWindow.showAsDropDown(v, -8, 8);
			break;
		case R.id.txtBookRoom:
			// Booking needs a seating type. After that, a status starting with "Unavavaible"
			// offers the start picker instead of booking.
			if (TextUtils.isEmpty(seatingType)) {
				Toast.makeText(getActivity(), getString(R.string.please_select_seating_type), Toast.LENGTH_SHORT).show();
				return;
			}
			if (room != null && room.getRoomStatus().trim().startsWith("Unavavaible")) {
				CommonUtil.showAlertDialog("", room.getName() + "\n" + room.getRoomStatus() + "\n"
						+ getString(R.string.change_meeting_start_time), getString(R.string.yes_please), Color.BLACK, "", -1, false, getActivity(),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								showWheelStartDateTimeDialog(wheelStartDaySelected, wheelStartHourSelected, wheelStartMinSelected);
							}
						});

			} else {
				bookMeetingRoom();
			}
			break;
		case R.id.btnCancelSearch:
			edtSearch.setText("");
			CommonUtil.hideEdtKeyboard(edtSearch, getActivity());
			listViewSearchPersoner.setVisibility(View.GONE);
			break;

		case R.id.txtGem:
			// Confirms the panel. The working list is copied into the application list before it
			// is cleared, so this order must stay; then the panel slides out and the search state
			// is emptied.
			if (viewPersoner.getVisibility() == View.VISIBLE) {
				isTxtGemClicked = true;
				btnCloseListRowByClicked((RelativeLayout) viewPersoner, Constants.SCREEN_WIDTH, null);
				coffee.setSelectedFragment("");
				coffee.getSelectedContactList().clear();
				if (selectedContactList.size() > 0) {
					coffee.getSelectedContactList().addAll(selectedContactList);
					selectedContactList.clear();
				}
				updateData();
				if (contactList != null && contactList.size() > 0) {
					contactList.clear();
				}
				if (selectedContactList != null && selectedContactList.size() > 0) {
					selectedContactList.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (searchAdapter != null) {
					searchAdapter.notifyDataSetChanged();
				}
				edtSearch.setText("");
				if (txtNoData.getVisibility() == View.VISIBLE) {
					txtNoData.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.imgEndTimeFilter:
		case R.id.txtEndTimeValue:
			// The end picker is offered only while the status does not start with "Unavavaible",
			// because its limits come from the "Avavaible until" time.
			if (room != null && room.getRoomStatus().trim().startsWith("Unavavaible")) {
				CommonUtil.showAlertDialog("", room.getName() + "\n" + room.getRoomStatus() + "\n"
						+ getString(R.string.change_meeting_start_time), getString(R.string.yes_please), Color.BLACK, "", -1, false, getActivity(),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								showWheelStartDateTimeDialog(wheelStartDaySelected, wheelStartHourSelected, wheelStartMinSelected);
							}
						});

			} else {
				showWheelEndDateTimeDialog(wheelEndDaySelected, wheelEndHourSelected, wheelEndMinSelected);
			}

			break;
		case R.id.txtAddCostCenter:
		case R.id.txtCostCenter:
			showCostCenterAlert();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the seating dropdown once from seatingTypes; a picked row's text becomes seatingType
	 * and the seating label. getView creates a new TextView for each row instead of reusing
	 * convertView. The popup is half the screen width minus 70 pixels.
	 */
	private void selectSeatingType() {
		seatingPopupWindow = new PopupWindow(getActivity());
		seatingPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_box));

		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_single_text, seatingTypes) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = new TextView(getActivity());
				textView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				textView.setText(seatingTypes[position]);
				textView.setTextSize(17);
				textView.setPadding(20, 20, 20, 20);
				textView.setTextColor(getResources().getColor(R.color.browne_42_42_42));
				textView.setBackgroundColor(getResources().getColor(R.color.app_background));
				return textView;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
				fadeOut.setDuration(10);
				view.startAnimation(fadeOut);
				seatingPopupWindow.dismiss();
				String type = ((TextView) view).getText().toString();
				txtSeatingType.setText(type);
				seatingType = type;
			}
		});
		seatingPopupWindow.setFocusable(true);
		seatingPopupWindow.setWidth((Constants.SCREEN_WIDTH / 2) - 70);
		seatingPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		seatingPopupWindow.setContentView(listView);
	}

	/**
	 * Books on a new thread. UI work returns through runOnUiThread and is skipped once the
	 * fragment is detached. The start sent is the room's stored value, which the green rendering
	 * may have moved; the end sent is the shown end from endTimeCalendar. A null cost-centre text
	 * is sent as "".
	 */
	private void bookMeetingRoom() {
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Cleared before the request so a stale result from an earlier worker is not
					// read as this booking's outcome.
					success = false;
					String subject = edtSubject.getText().toString();
					// An emptied subject falls back to the same default text that setValues puts
					// in.
					if (TextUtils.isEmpty(subject)) {
						subject = getString(R.string.meeting_scheduled_by) + " " + coffee.getName();
					}

					// The end sent is endTimeCalendar as yyyy-MM-dd HH:mm, after
					// setCustomCalendarLayout's rounding and greenStripsToFill's shortening. The
					// cost-centre label's text goes as shown.
					String response = TorviDexServer.bookMeetingRoom(coffee, room, room.getBookMeetingStartTime(),
							new SimpleDateFormat("yyyy-MM-dd HH:mm").format(endTimeCalendar.getTime()),
							"From Example Plaza Android", subject, isPrivateRoom, noOfAttandees, !TextUtils.isEmpty(seatingType) ? seatingType
									: "", txtCostCenter.getText() != null ? txtCostCenter.getText().toString() : "");
					// Sets success and bookedMeetingRoom before the UI runnable reads them.
					parseDataForBookMeetingroom(response);
					// If the fragment is detached by now, the result is dropped and the loading
					// layout stays as it is.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									loadingLayout.setVisibility(View.GONE);
									// On success, Yes broadcasts StartMeetingService with the
									// booked room when one was parsed. No pops this fragment and
									// asks HomeActivity to refresh the room list.
									if (success) {
										CommonUtil.showAlertDialog(
												"",
												MeetingFixFragment.this
														.getString(R.string.the_meeting_room_is_now_booked_do_you_want_to_order_meetings_service_),
												"Yes", getResources().getColor(R.color.green_91_168_72), "No",
												getResources().getColor(R.color.pink_207_0_114), true, getActivity(), new OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent intent = new Intent("StartMeetingService");
														if (bookedMeetingRoom != null) {
															intent.putExtra("BookedRoom", bookedMeetingRoom);
														}
														getActivity().sendBroadcast(intent);
													}
												}, new OnClickListener() {

													@Override
													public void onClick(View v) {
														CommonUtil.hideEdtKeyboard(v, getActivity());
														if (success) {
															getActivity().getSupportFragmentManager().popBackStackImmediate();
															((HomeActivity) getActivity()).callBroadcastForMeetingRoomList();
														}
														CommonUtil.hideKeyboard(v, getActivity());
													}
												});

									} else {
										// On failure, the first array element's message is shown
										// when the reply is a JSON array. Unparseable replies are
										// only logged, and no reply at all gives a fixed message.
										if (response != null) {
											try {
												JSONArray json = new JSONArray(response);
												if (!TextUtils.isEmpty(json.getJSONObject(0).getString("message"))) {
													CommonUtil.showAteaDialog(getActivity().getResources().getString(R.string.app_name),
															json.getJSONObject(0).getString("message"), Color.BLACK, getActivity(), true);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else {
											CommonUtil.showAteaDialog(getActivity().getResources().getString(R.string.app_name),
													"Appointment is not created. Please try later.", Color.BLACK, getActivity(), true);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reads the booking reply, a JSON array whose first object carries "success". Only a value
	 * equal to "1", ignoring case, sets success and builds bookedMeetingRoom, copying each
	 * optional field that is present. A null reply, another value or malformed JSON leaves success
	 * as the caller set it.
	 */
	private void parseDataForBookMeetingroom(String response) {

		if (response != null) {
			JSONArray json;
			try {
				json = new JSONArray(response);
				if (json.getJSONObject(0).getString("success").equalsIgnoreCase("1")) {
					success = true;

					JSONObject jsonObj1 = json.getJSONObject(0);
					bookedMeetingRoom = new Appointments();

					if (jsonObj1.has("location_id")) {
						bookedMeetingRoom.locationId = jsonObj1.getString("location_id");
					}

					if (jsonObj1.has("iRoomAppointmentId")) {
						bookedMeetingRoom.roomAppointmentId = jsonObj1.getString("iRoomAppointmentId");
					}

					if (jsonObj1.has("seating_type")) {
						bookedMeetingRoom.seatingType = jsonObj1.getString("seating_type");
					}

					if (jsonObj1.has("iRoomId")) {
						bookedMeetingRoom.roomId = jsonObj1.getString("iRoomId");
					}

					if (jsonObj1.has("vName")) {
						bookedMeetingRoom.name = jsonObj1.getString("vName");
					}

					if (jsonObj1.has("vSubject")) {
						bookedMeetingRoom.subject = jsonObj1.getString("vSubject");
					}

					if (jsonObj1.has("vStart")) {
						bookedMeetingRoom.start = jsonObj1.getString("vStart");
					}

					if (jsonObj1.has("vEnd")) {
						bookedMeetingRoom.end = jsonObj1.getString("vEnd");
					}

					if (jsonObj1.has("created_date")) {
						bookedMeetingRoom.createdDate = jsonObj1.getString("created_date");
					}

					if (jsonObj1.has("meeting_duration")) {
						bookedMeetingRoom.meatingDuration = jsonObj1.getString("meeting_duration");
					}

					if (jsonObj1.has("owner_id")) {
						bookedMeetingRoom.ownerId = jsonObj1.getString("owner_id");
					}

					if (jsonObj1.has("success")) {
						bookedMeetingRoom.success = jsonObj1.getString("success");
					}

					if (jsonObj1.has("message")) {
						bookedMeetingRoom.message = jsonObj1.getString("message");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Parses the trimmed text after the first '|' as a dd-MM-yy date. An unparseable date returns
	 * null; input without '|' throws ArrayIndexOutOfBoundsException, which is not caught here.
	 */
	private Date getDateFromString(String input) {
		Date tempDate = null;
		try {
			String splitBracket[] = input.split("\\|");
			String assignedDateStr;

			assignedDateStr = splitBracket[1].trim();

			SimpleDateFormat simpleDtateFormat = new SimpleDateFormat("dd-MM-yy");
			tempDate = simpleDtateFormat.parse(assignedDateStr);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return tempDate;
	}

	/**
	 * Parses trimmed yyyy-MM-dd HH:mm text, returning null when it does not match.
	 */
	private Date getDateObjectFromStringFormat(String i) {
		Date d = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			d = dateFormat.parse(i.trim());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;

	}

	/**
	 * Converts a whole-string H:mm match into milliseconds: "1:30" gives 3,600,000 + 1,800,000 =
	 * 5,400,000. Text that does not match gives 0.
	 */
	private Long getMilisecondFromStringFormat(String input) {
		long time = 0l;
		try {
			Pattern pattern = Pattern.compile("(\\d+):(\\d+)");

			Matcher matcher = pattern.matcher(input);
			if (matcher.matches()) {
				time = Integer.parseInt(matcher.group(1)) * 60l * 60l * 1000l + Integer.parseInt(matcher.group(2)) * 60 * 1000;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Adds addMinute to a yyyy-MM-dd HH:mm start, stores the result in meetingEndTime and writes
	 * both start and end into room; with showText the end label is updated too. For example, "…
	 * 23:50" plus 15 rolls to the next date at 00:05. An unparseable start leaves room untouched
	 * and returns the previous meetingEndTime.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getEndDateTime(String starttime, int addMinute, boolean showText) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			calendar.setTime(outputFormat.parse(starttime));
			calendar.add(Calendar.MINUTE, addMinute);
			SimpleDateFormat fmt3 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat fmt2 = new SimpleDateFormat("HH:mm");
			String day = fmt3.format(calendar.getTime());
			String time = fmt2.format(calendar.getTime());
			meetingEndTime = day + " " + time;
			room.setBookMeetingStartTime(starttime);
			room.setBookMeetingEndTime(meetingEndTime);
			if (showText) {
				fmt3 = new SimpleDateFormat("dd-MM-yy");
				String txtTextEndDateTime = "";
				txtTextEndDateTime = fmt3.format(calendar.getTime()) + " -Kl. " + time;
				txtEndTime.setText(txtTextEndDateTime);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.e("Meeting Room Date Time", "Start Time: " + starttime + " End Time: " + meetingEndTime);
		return meetingEndTime;
	}

	/**
	 * Tracks the private checkbox for the next booking.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		isPrivateRoom = isChecked;
	}

	/**
	 * Fetches the room's bookings for the rest of the start day on a worker thread and computes
	 * the status from the same room object. Then, on the UI thread, it refreshes the header and
	 * redraws the calendar. The loading layout is shown before the thread starts and hidden when
	 * the UI step runs.
	 */
	private void loadRoomData() {
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					success = false;
					// yyyy-MM-dd HH:mm becomes yyyy-MM-ddTHH:mm:00, and the window ends at
					// T23:59:59 of the same date, e.g. T14:30:00 to T23:59:59.
					String startTime = meetingStartTime.trim().replace(" ", "T").concat(":00");
					String endTime = startTime.trim().substring(0, startTime.indexOf("T")) + "T23:59:59";
					success = TorviDexServer.getMeetingRoomBookingDetail(coffee.getEwsUsername(), coffee.getEwsPassword(), room.getEmail(), startTime,
							endTime, coffee, room);
					// The status is computed from the time part after the space, e.g. "14:30",
					// whether or not the fetch succeeded.
					getRoomAvailabilityStatus(
							meetingStartTime.trim().substring(meetingStartTime.trim().indexOf(" ") + 1, meetingStartTime.trim().length()), room);
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									loadingLayout.setVisibility(View.GONE);
									if (success) {
										Log.e("Meeting Room Data Availability", "Room Found Successfully");
										// Header first, so the status text is current, then the
										// calendar rows.
										setValues();
										setCustomCalendarLayout();
									} else {
										CommonUtil.showAteaDialog("Ooops", "Something went wrong. We will fix it soon.", Color.BLACK, getActivity(),
												true);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Set when a full pass drew no green quarter; reset at the start of each redraw.
	 */
	private boolean isSeekForceFully = false;

	/**
	 * Both start as the moment the fragment object is created. manageStartTimeCalendarForEndTime
	 * rebuilds the start and sets the end to start plus 15 minutes. The end dialog,
	 * setCustomCalendarLayout and greenStripsToFill then adjust the end, and bookMeetingRoom sends
	 * it.
	 */
	private Calendar startTimeCalendar = Calendar.getInstance();
	private Calendar endTimeCalendar = Calendar.getInstance();

	/**
	 * Shows day, hour and minute wheels for the start, restoring the given indexes when they are
	 * not -1. The hour wheel begins at minimumStartHourValue and the minute wheel may start after
	 * 00, so wheel indexes are offsets, not clock values. Set turns the choice into
	 * meetingStartTime, the room's start and the label, rebuilds the start calendar and reloads
	 * the room.
	 */
	private void showWheelStartDateTimeDialog(final int defaultDay, final int defaultHour, int defaultMin) {
		String[] calendarMinsSlots = new String[] {"00", "15", "30", "45"};

		final Dialog dialogSearchByDate = new Dialog(getActivity());
		dialogSearchByDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSearchByDate.setContentView(R.layout.layout_dialog_date);

		dialogSearchByDate.setCancelable(true);
		dialogSearchByDate.setTitle("Date");
		dialogSearchByDate.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialogSearchByDate.getWindow().setGravity(Gravity.CENTER);
		Button btnSet = (Button) dialogSearchByDate.findViewById(R.id.set);
		Button btnCancel = (Button) dialogSearchByDate.findViewById(R.id.cancel);
		final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

		final WheelView mins = (WheelView) dialogSearchByDate.findViewById(R.id.minute);
		final WheelView hours = (WheelView) dialogSearchByDate.findViewById(R.id.hour);
		final WheelView days = (WheelView) dialogSearchByDate.findViewById(R.id.day);
		minimumStartHourValue = -1;
		// A stored later day offers hours from 00. Otherwise the wheel starts at the current hour,
		// or the next one after :45; for example, 14:50 starts at 15.
		if (wheelStartDaySelected != 0 && wheelStartDaySelected != -1) {
			minimumStartHourValue = 0;
		} else {
			if (calendar.get(Calendar.MINUTE) > 45) {
				minimumStartHourValue = calendar.get(Calendar.HOUR_OF_DAY) + 1;
			} else {
				minimumStartHourValue = calendar.get(Calendar.HOUR_OF_DAY);
			}
		}
		// After 23:45 no hour is left today, so the hours start at 00, the first hour of the next day.
		if (minimumStartHourValue > 23) {
			minimumStartHourValue = 0;
		}
		hourAdapter = new NumericWheelAdapter((HomeActivity) getActivity(), minimumStartHourValue, 23);
		hourAdapter.setItemResource(R.layout.wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(false);

		// The stored hour index is reapplied against the new hour list.
		if (defaultHour != -1) {
			hours.setCurrentItem(defaultHour);
		} else {
			hours.setCurrentItem(0);
		}

		hours.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
			}

			// Today's first offered hour keeps only the quarters still ahead: minute 1–15 offers
			// 15, 30, 45; 16–30 offers 30, 45; 31–45 offers 45. After :45 the hour wheel already
			// starts an hour later, so all four are offered. Other hours and days get all four.
			public void onScrollingFinished(WheelView wheel) {
				String[] minutes = null;
				if (days.getCurrentItem() == 0) {
					if (hours.getCurrentItem() == 0) {
						int currentMinut = calendar.get(Calendar.MINUTE);
						if (currentMinut > 0 && currentMinut <= 15) {
							minutes = new String[] {"15", "30", "45"};
						} else if (currentMinut > 15 && currentMinut <= 30) {
							minutes = new String[] {"30", "45"};
						} else if (currentMinut > 30 && currentMinut <= 45) {
							minutes = new String[] {"45"};
						} else if (currentMinut > 45) {
							minutes = new String[] {"00", "15", "30", "45"};
						}
					} else {
						minutes = new String[] {"00", "15", "30", "45"};
					}
				} else {
					minutes = new String[] {"00", "15", "30", "45"};
				}
				minFifteenAdapter = new ArrayWheelAdapter<String>((HomeActivity) getActivity(), minutes);
				minFifteenAdapter.setItemResource(R.layout.wheel_text_item);
				minFifteenAdapter.setItemTextResource(R.id.text);
				mins.setViewAdapter(minFifteenAdapter);
				mins.setCurrentItem(0);
			}
		});

		// Set treats the day index as days after today.
		days.setViewAdapter(new DayArrayAdapter((HomeActivity) getActivity(), calendar, 0));
		days.setCyclic(false);

		if (defaultDay != -1) {
			days.setCurrentItem(defaultDay);
		}
		days.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
			}

			// Moving to another day offers every hour and minute; returning to today rebuilds the
			// limited lists from now.
			public void onScrollingFinished(WheelView wheel) {
				if (days.getCurrentItem() != 0) {
					hourAdapter = new NumericWheelAdapter((HomeActivity) getActivity(), 0, 23);
					hourAdapter.setItemResource(R.layout.wheel_text_item);
					hourAdapter.setItemTextResource(R.id.text);
					hours.setViewAdapter(hourAdapter);
					hours.setCurrentItem(0);

					String[] minutes = null;
					minutes = new String[] {"00", "15", "30", "45"};

					minFifteenAdapter = new ArrayWheelAdapter<String>((HomeActivity) getActivity(), minutes);
					minFifteenAdapter.setItemResource(R.layout.wheel_text_item);
					minFifteenAdapter.setItemTextResource(R.id.text);
					mins.setViewAdapter(minFifteenAdapter);
					mins.setCurrentItem(0);
				} else {
					int startHourDifference = 0;
					if (calendar.get(Calendar.MINUTE) > 45) {
						startHourDifference = calendar.get(Calendar.HOUR_OF_DAY) + 1;
					} else {
						startHourDifference = calendar.get(Calendar.HOUR_OF_DAY);
					}
					hourAdapter = new NumericWheelAdapter((HomeActivity) getActivity(), startHourDifference, 23);
					hourAdapter.setItemResource(R.layout.wheel_text_item);
					hourAdapter.setItemTextResource(R.id.text);
					hours.setViewAdapter(hourAdapter);
					hours.setCurrentItem(0);

					String[] minutes = null;
					int currentMinut = calendar.get(Calendar.MINUTE);
					if (currentMinut > 0 && currentMinut <= 15) {
						minutes = new String[] {"15", "30", "45"};
					} else if (currentMinut > 15 && currentMinut <= 30) {
						minutes = new String[] {"30", "45"};
					} else if (currentMinut > 30 && currentMinut <= 45) {
						minutes = new String[] {"45"};
					} else if (currentMinut > 45) {
						minutes = new String[] {"00", "15", "30", "45"};
					}

					minFifteenAdapter = new ArrayWheelAdapter<String>((HomeActivity) getActivity(), minutes);
					minFifteenAdapter.setItemResource(R.layout.wheel_text_item);
					minFifteenAdapter.setItemTextResource(R.id.text);
					mins.setViewAdapter(minFifteenAdapter);
					mins.setCurrentItem(0);
				}
			}
		});

		// When no day or hour is stored, the opening minute list follows the same rules, and after
		// 23:45 today the day wheel moves one ahead with hours at index 0. With no stored minute,
		// index 0 is used.
		if (defaultMin != -1) {
			if (defaultDay == -1 && defaultHour == -1) {
				int currentMinut = calendar.get(Calendar.MINUTE);
				if (currentMinut > 0 && currentMinut <= 15) {
					calendarMinsSlots = new String[] {"15", "30", "45"};
				} else if (currentMinut > 15 && currentMinut <= 30) {
					calendarMinsSlots = new String[] {"30", "45"};
				} else if (currentMinut > 30 && currentMinut <= 45) {
					calendarMinsSlots = new String[] {"45"};
				} else if (currentMinut > 45) {
					calendarMinsSlots = new String[] {"00", "15", "30", "45"};
					if (calendar.get(Calendar.HOUR_OF_DAY) >= 23) {
						days.setCurrentItem(days.getCurrentItem() + 1);
						hours.setCurrentItem(0);
					}
				}
			} else {
				calendarMinsSlots = new String[] {"00", "15", "30", "45"};
			}
		} else {
			if (defaultDay == -1 && defaultHour == -1) {
				int currentMinut = calendar.get(Calendar.MINUTE);
				if (currentMinut > 0 && currentMinut <= 15) {
					calendarMinsSlots = new String[] {"15", "30", "45"};
				} else if (currentMinut > 15 && currentMinut <= 30) {
					calendarMinsSlots = new String[] {"30", "45"};
				} else if (currentMinut > 30 && currentMinut <= 45) {
					calendarMinsSlots = new String[] {"45"};
				} else if (currentMinut > 45) {
					calendarMinsSlots = new String[] {"00", "15", "30", "45"};
					if (calendar.get(Calendar.HOUR_OF_DAY) >= 23) {
						days.setCurrentItem(days.getCurrentItem() + 1);
						hours.setCurrentItem(0);
					}
				}
			} else {
				calendarMinsSlots = new String[] {"00", "15", "30", "45"};
			}
			defaultMin = 0;
		}

		minFifteenAdapter = new ArrayWheelAdapter<String>((HomeActivity) getActivity(), calendarMinsSlots);
		minFifteenAdapter.setItemResource(R.layout.wheel_text_item);
		minFifteenAdapter.setItemTextResource(R.id.text);
		mins.setViewAdapter(minFifteenAdapter);
		mins.setCurrentItem(defaultMin);

		final WheelView ampm = (WheelView) dialogSearchByDate.findViewById(R.id.ampm);
		dialogSearchByDate.findViewById(R.id.ampm).setVisibility(View.GONE);

		btnSet.setOnClickListener(new OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				CommonUtil.hideKeyboard(v, getActivity());
				// Day of year of now plus the day index, set on a fresh calendar; a lenient
				// Calendar carries a value past the year's end into the next year.
				int addedDays = calendar.get(Calendar.DAY_OF_YEAR) + days.getCurrentItem();
				Calendar selectedDate = Calendar.getInstance();
				selectedDate.set(Calendar.DAY_OF_YEAR, addedDays);
				SimpleDateFormat fmt3 = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat fmt4 = new SimpleDateFormat("dd-MM-yy");
				// Index 0 is stored as -1, the same value as no pick, which
				// manageStartTimeCalendarForEndTime treats as no offset.
				if (mins.getCurrentItem() > 0) {
					wheelStartMinSelected = mins.getCurrentItem();
				} else {
					wheelStartMinSelected = -1;
				}
				if (hours.getCurrentItem() > 0) {
					wheelStartHourSelected = hours.getCurrentItem();
				} else {
					wheelStartHourSelected = -1;
				}
				if (days.getCurrentItem() > 0) {
					wheelStartDaySelected = days.getCurrentItem();
				} else {
					wheelStartDaySelected = -1;
				}

				// End picks are cleared so the end picker reopens relative to the new start.
				wheelEndMinSelected = -1;
				wheelEndHourSelected = -1;
				wheelEndDaySelected = -1;

				// Rendering state is reset so the next redraw starts its rows at the new start
				// hour and lets the first green quarter set the start again.
				setCalendarFirst = true;
				previousPositionHour = -1;
				isActivityLoadedFirst = true;
				// Labels come from the adapters behind the wheels and are zero-padded, so hour 9
				// becomes "09".
				String hourText = hourAdapter.getItemText(hours.getCurrentItem()) + "";
				if (hourText.length() == 1) {
					hourText = "0" + hourText;
				}
				String minText = minFifteenAdapter.getItemText(mins.getCurrentItem()) + "";
				if (minText.length() == 1) {
					minText = "0" + minText;
				}
				meetingStartTime = fmt3.format(selectedDate.getTime()) + " " + hourText + ":" + minText;
				room.setBookMeetingStartTime(meetingStartTime);
				txtStartTime.setText(fmt4.format(selectedDate.getTime()) + " - Kl. " + hourText + ":" + minText);
				dialogSearchByDate.dismiss();
				// The end label is left for setCustomCalendarLayout, which writes it after
				// rounding.
				getEndDateTime(meetingStartTime, 15, false);
				// The start calendar is rebuilt from the dialog's now plus the stored indexes.
				manageStartTimeCalendarForEndTime(calendar);
				loadRoomData();
				CommonUtil.hideKeyboard(v, getActivity());
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialogSearchByDate.dismiss();
				CommonUtil.hideKeyboard(v, getActivity());
			}
		});
		dialogSearchByDate.setCanceledOnTouchOutside(false);
		dialogSearchByDate.show();
	}

	/**
	 * Shows the wheels for the end, based on the start plus 15 minutes. The day wheel is disabled,
	 * and the hour wheel starts at that base's hour, or the next one after :45. The scroll
	 * listeners keep the choice at or before the "Avavaible until" time in the room status, and
	 * Set rebuilds endTimeCalendar from the indexes and reloads the room.
	 */
	private void showWheelEndDateTimeDialog(final int defaultDay, final int defaultHour, int defaultMin) {
		final Dialog dialogSearchByDate = new Dialog(getActivity());
		dialogSearchByDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSearchByDate.setContentView(R.layout.layout_dialog_date);

		dialogSearchByDate.setCancelable(true);
		dialogSearchByDate.setTitle("Date");
		dialogSearchByDate.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialogSearchByDate.getWindow().setGravity(Gravity.CENTER);
		Button btnSet = (Button) dialogSearchByDate.findViewById(R.id.set);
		Button btnCancel = (Button) dialogSearchByDate.findViewById(R.id.cancel);
		final Calendar calendar = (Calendar) startTimeCalendar.clone();
		calendar.add(Calendar.MINUTE, 15);
		final WheelView mins = (WheelView) dialogSearchByDate.findViewById(R.id.minute);
		final WheelView hours = (WheelView) dialogSearchByDate.findViewById(R.id.hour);
		final WheelView days = (WheelView) dialogSearchByDate.findViewById(R.id.day);

		minimumEndHourValue = -1;
		if (wheelEndDaySelected != 0 && wheelEndDaySelected != -1) {
			minimumEndHourValue = 0;
		} else {
			if (calendar.get(Calendar.MINUTE) > 45) {
				minimumEndHourValue = calendar.get(Calendar.HOUR_OF_DAY) + 1;
			} else {
				minimumEndHourValue = calendar.get(Calendar.HOUR_OF_DAY);
			}
		}
		hourAdapter = new NumericWheelAdapter((HomeActivity) getActivity(), minimumEndHourValue, 23);
		hourAdapter.setItemResource(R.layout.wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(false);

		if (defaultHour != -1) {
			hours.setCurrentItem(defaultHour);
		} else {
			hours.setCurrentItem(0);
		}

		// A base in hour 0 disables the hour wheel.
		if (calendar.get(Calendar.HOUR_OF_DAY) == 0) {
			hours.setEnabled(false);
		}

		mins.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
			}

			// Reads the free-until time from an "Avavaible until: HH:mm" status. At or past that
			// hour, a minute label later than its minute sends the minute wheel back to index 0;
			// for example, free until 15:30 with hour 15 and "45" picked resets the minute.
			public void onScrollingFinished(WheelView wheel) {
				int timeAvailibleUntillHour = -1;
				int timeAvailibleUntillMinute = -1;
				String roomAvaibilityText = room.getRoomStatus() + "";
				if (roomAvaibilityText.trim().startsWith("Avavaible")) {
					// The first colon ends the status prefix, so "Avavaible until: 15:30" leaves
					// "15:30".
					roomAvaibilityText = roomAvaibilityText.trim().substring(roomAvaibilityText.trim().indexOf(":") + 1,
							roomAvaibilityText.trim().length()).trim();
					String hours = roomAvaibilityText.trim().substring(0, roomAvaibilityText.trim().indexOf(":"));
					String minute = roomAvaibilityText.trim().substring(roomAvaibilityText.trim().indexOf(":") + 1, roomAvaibilityText.trim().length());
					if (!TextUtils.isEmpty(hours)) {
						timeAvailibleUntillHour = Integer.parseInt(hours);
					}
					if (!TextUtils.isEmpty(minute)) {
						timeAvailibleUntillMinute = Integer.parseInt(minute);
					}
				}
				if (timeAvailibleUntillMinute > -1) {
					if ((minimumEndHourValue + hours.getCurrentItem()) >= timeAvailibleUntillHour) {
						int selctedMinute = Integer.parseInt(endCalendarMinsSlotArray[mins.getCurrentItem()]);
						if (selctedMinute > timeAvailibleUntillMinute) {
							mins.setCurrentItem(0);
						}
					}
				}
			}
		});
		hours.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
			}

			// An hour past the free-until hour sends the hour wheel back to index 0. The minute
			// list is then rebuilt with the start picker's rules, measured from start plus 15.
			public void onScrollingFinished(WheelView wheel) {
				int timeAvailibleUntillHour = -1;
				int timeAvailibleUntillMinute = -1;
				String roomAvaibilityText = room.getRoomStatus() + "";
				if (roomAvaibilityText.trim().startsWith("Avavaible")) {
					roomAvaibilityText = roomAvaibilityText.trim().substring(roomAvaibilityText.trim().indexOf(":") + 1,
							roomAvaibilityText.trim().length()).trim();
					String hours = roomAvaibilityText.trim().substring(0, roomAvaibilityText.trim().indexOf(":"));
					String minute = roomAvaibilityText.trim().substring(roomAvaibilityText.trim().indexOf(":") + 1, roomAvaibilityText.trim().length());
					if (!TextUtils.isEmpty(hours)) {
						timeAvailibleUntillHour = Integer.parseInt(hours);
					}
					if (!TextUtils.isEmpty(minute)) {
						timeAvailibleUntillMinute = Integer.parseInt(minute);
					}
				}
				if (timeAvailibleUntillHour > -1) {
					if ((minimumEndHourValue + hours.getCurrentItem()) > timeAvailibleUntillHour) {
						hours.setCurrentItem(0);
					}
				}

				endCalendarMinsSlotArray = new String[] {"00", "15", "30", "45"};
				if (days.getCurrentItem() == 0) {
					if (hours.getCurrentItem() == 0) {
						int currentMinut = calendar.get(Calendar.MINUTE);
						if (currentMinut > 0 && currentMinut <= 15) {
							endCalendarMinsSlotArray = new String[] {"15", "30", "45"};
						} else if (currentMinut > 15 && currentMinut <= 30) {
							endCalendarMinsSlotArray = new String[] {"30", "45"};
						} else if (currentMinut > 30 && currentMinut <= 45) {
							endCalendarMinsSlotArray = new String[] {"45"};
						} else if (currentMinut > 45) {
							endCalendarMinsSlotArray = new String[] {"00", "15", "30", "45"};
						}
					} else {
						endCalendarMinsSlotArray = new String[] {"00", "15", "30", "45"};
					}
				} else {
					endCalendarMinsSlotArray = new String[] {"00", "15", "30", "45"};
				}

				minFifteenAdapter = new ArrayWheelAdapter<String>((HomeActivity) getActivity(), endCalendarMinsSlotArray);
				minFifteenAdapter.setItemResource(R.layout.wheel_text_item);
				minFifteenAdapter.setItemTextResource(R.id.text);
				mins.setViewAdapter(minFifteenAdapter);
				mins.setCurrentItem(0);
			}
		});

		days.setViewAdapter(new DayArrayAdapter((HomeActivity) getActivity(), calendar, 0));
		days.setCyclic(false);

		if (defaultDay != -1) {
			days.setCurrentItem(defaultDay);
		}
		days.setEnabled(false);
		days.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				if (days.getCurrentItem() != 0) {
					hourAdapter = new NumericWheelAdapter((HomeActivity) getActivity(), 0, 23);
					hourAdapter.setItemResource(R.layout.wheel_text_item);
					hourAdapter.setItemTextResource(R.id.text);
					hours.setViewAdapter(hourAdapter);
					hours.setCurrentItem(0);
					endCalendarMinsSlotArray = new String[] {"00", "15", "30", "45"};
					minFifteenAdapter = new ArrayWheelAdapter<String>((HomeActivity) getActivity(), endCalendarMinsSlotArray);
					minFifteenAdapter.setItemResource(R.layout.wheel_text_item);
					minFifteenAdapter.setItemTextResource(R.id.text);
					mins.setViewAdapter(minFifteenAdapter);
					mins.setCurrentItem(0);
				} else {
					int startHourDifference = 0;
					if (calendar.get(Calendar.MINUTE) > 45) {
						startHourDifference = calendar.get(Calendar.HOUR_OF_DAY) + 1;
					} else {
						startHourDifference = calendar.get(Calendar.HOUR_OF_DAY);
					}
					hourAdapter = new NumericWheelAdapter((HomeActivity) getActivity(), startHourDifference, 23);
					hourAdapter.setItemResource(R.layout.wheel_text_item);
					hourAdapter.setItemTextResource(R.id.text);
					hours.setViewAdapter(hourAdapter);
					hours.setCurrentItem(0);
					endCalendarMinsSlotArray = new String[] {"00", "15", "30", "45"};
					int currentMinut = calendar.get(Calendar.MINUTE);
					if (currentMinut > 0 && currentMinut <= 15) {
						endCalendarMinsSlotArray = new String[] {"15", "30", "45"};
					} else if (currentMinut > 15 && currentMinut <= 30) {
						endCalendarMinsSlotArray = new String[] {"30", "45"};
					} else if (currentMinut > 30 && currentMinut <= 45) {
						endCalendarMinsSlotArray = new String[] {"45"};
					} else if (currentMinut > 45) {
						endCalendarMinsSlotArray = new String[] {"00", "15", "30", "45"};
					}
					minFifteenAdapter = new ArrayWheelAdapter<String>((HomeActivity) getActivity(), endCalendarMinsSlotArray);
					minFifteenAdapter.setItemResource(R.layout.wheel_text_item);
					minFifteenAdapter.setItemTextResource(R.id.text);
					mins.setViewAdapter(minFifteenAdapter);
					mins.setCurrentItem(0);
				}
			}
		});

		// Same opening minute rules as the start picker, measured from start plus 15.
		if (defaultMin != -1) {
			if (defaultDay == -1 && defaultHour == -1) {
				int currentMinut = calendar.get(Calendar.MINUTE);
				if (currentMinut > 0 && currentMinut <= 15) {
					endCalendarMinsSlotArray = new String[] {"15", "30", "45"};
				} else if (currentMinut > 15 && currentMinut <= 30) {
					endCalendarMinsSlotArray = new String[] {"30", "45"};
				} else if (currentMinut > 30 && currentMinut <= 45) {
					endCalendarMinsSlotArray = new String[] {"45"};
				} else if (currentMinut > 45) {
					endCalendarMinsSlotArray = new String[] {"00", "15", "30", "45"};
					if (calendar.get(Calendar.HOUR_OF_DAY) >= 23) {
						days.setCurrentItem(days.getCurrentItem() + 1);
						hours.setCurrentItem(0);
					}
				}
			} else {
				endCalendarMinsSlotArray = new String[] {"00", "15", "30", "45"};
			}
		} else {
			if (defaultDay == -1 && defaultHour == -1) {
				int currentMinut = calendar.get(Calendar.MINUTE);
				if (currentMinut > 0 && currentMinut <= 15) {
					endCalendarMinsSlotArray = new String[] {"15", "30", "45"};
				} else if (currentMinut > 15 && currentMinut <= 30) {
					endCalendarMinsSlotArray = new String[] {"30", "45"};
				} else if (currentMinut > 30 && currentMinut <= 45) {
					endCalendarMinsSlotArray = new String[] {"45"};
				} else if (currentMinut > 45) {
					endCalendarMinsSlotArray = new String[] {"00", "15", "30", "45"};
					if (calendar.get(Calendar.HOUR_OF_DAY) >= 23) {
						days.setCurrentItem(days.getCurrentItem() + 1);
						hours.setCurrentItem(0);
					}
				}
			} else {
				endCalendarMinsSlotArray = new String[] {"00", "15", "30", "45"};
			}
			defaultMin = 0;
		}

		minFifteenAdapter = new ArrayWheelAdapter<String>((HomeActivity) getActivity(), endCalendarMinsSlotArray);
		minFifteenAdapter.setItemResource(R.layout.wheel_text_item);
		minFifteenAdapter.setItemTextResource(R.id.text);
		mins.setViewAdapter(minFifteenAdapter);
		mins.setCurrentItem(defaultMin);
		// A base of exactly 00:00 also disables the minute wheel.
		if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0) {
			mins.setEnabled(false);
		}

		final WheelView ampm = (WheelView) dialogSearchByDate.findViewById(R.id.ampm);
		dialogSearchByDate.findViewById(R.id.ampm).setVisibility(View.GONE);

		btnSet.setOnClickListener(new OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				CommonUtil.hideKeyboard(v, getActivity());
				int addedDays = calendar.get(Calendar.DAY_OF_YEAR) + days.getCurrentItem();
				Calendar selectedDate = Calendar.getInstance();
				selectedDate.set(Calendar.DAY_OF_YEAR, addedDays);
				SimpleDateFormat fmt3 = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat fmt4 = new SimpleDateFormat("dd-MM-yy");

				// endTimeCalendar is reset to start plus 15 before the indexes are applied, so
				// repeated picks do not accumulate.
				endTimeCalendar = (Calendar) startTimeCalendar.clone();
				endTimeCalendar.add(Calendar.MINUTE, 15);

				if (mins.getCurrentItem() > 0) {
					wheelEndMinSelected = mins.getCurrentItem();
				} else {
					wheelEndMinSelected = -1;
				}
				if (hours.getCurrentItem() > 0) {
					wheelEndHourSelected = hours.getCurrentItem();
				} else {
					wheelEndHourSelected = -1;
				}
				if (days.getCurrentItem() > 0) {
					wheelEndDaySelected = days.getCurrentItem();
				} else {
					wheelEndDaySelected = -1;
				}
				// previousPositionHour is kept, so rows still start at the same hour;
				// setCalendarFirst and isActivityLoadedFirst are reset for the new pass.
				setCalendarFirst = true;
				isActivityLoadedFirst = true;
				String hourText = hourAdapter.getItemText(hours.getCurrentItem()) + "";
				if (hourText.length() == 1) {
					hourText = "0" + hourText;
				}
				String minText = minFifteenAdapter.getItemText(mins.getCurrentItem()) + "";
				if (minText.length() == 1) {
					minText = "0" + minText;
				}

				// meetingEndTime uses the base's day plus the day index; the label puts "- Kl."
				// between date and time.
				meetingEndTime = fmt3.format(selectedDate.getTime()) + " " + hourText + ":" + minText;
				room.setBookMeetingEndTime(meetingEndTime);
				txtEndTime.setText(fmt4.format(selectedDate.getTime()) + " " + "- Kl." + " " + hourText + ":" + minText);
				dialogSearchByDate.dismiss();
				manageEndTimeCalendarForEndTime(endTimeCalendar);
				loadRoomData();
				CommonUtil.hideKeyboard(v, getActivity());
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogSearchByDate.dismiss();
				CommonUtil.hideKeyboard(v, getActivity());
			}
		});
		dialogSearchByDate.setCanceledOnTouchOutside(false);
		dialogSearchByDate.show();
	}

	/**
	 * Builds startTimeCalendar from a base calendar plus the stored start indexes, then sets
	 * endTimeCalendar to start plus 15 minutes. A later day sets the hour to 0 and adds the hour
	 * index; today adds the hour index to the base and rounds up to a quarter. With an hour index
	 * the minutes are reset to 0 before adding minute index × 15. For example, base 14:20 with
	 * hour index 2 and minute index 1 gives 16:20, rounds to 16:30, resets to 16:00 and ends at
	 * 16:15, matching labels 16 and "15". Seconds are kept from the base.
	 */
	private void manageStartTimeCalendarForEndTime(Calendar calendar) {
		startTimeCalendar = (Calendar) calendar.clone();
		if (wheelStartDaySelected > 0) {
			startTimeCalendar.add(Calendar.DAY_OF_YEAR, wheelStartDaySelected);
		} else {
			startTimeCalendar.add(Calendar.DAY_OF_YEAR, 0);
		}
		if (wheelStartDaySelected > 0) {
			startTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
			if (wheelStartHourSelected > 0) {
				startTimeCalendar.add(Calendar.HOUR_OF_DAY, wheelStartHourSelected);
			}
		} else {
			if (wheelStartHourSelected > 0) {
				startTimeCalendar.add(Calendar.HOUR_OF_DAY, wheelStartHourSelected);
				int startTimeDiffMinutes = startTimeCalendar.get(Calendar.MINUTE) % 15;
				if (startTimeDiffMinutes > 0) {
					startTimeCalendar.add(Calendar.MINUTE, 15 - startTimeDiffMinutes);
				}
			} else {
				startTimeCalendar.add(Calendar.HOUR_OF_DAY, 0);
			}
		}
		if (wheelStartHourSelected > 0) {
			startTimeCalendar.set(Calendar.MINUTE, 0);
			if (wheelStartMinSelected > 0) {
				startTimeCalendar.add(Calendar.MINUTE, (wheelStartMinSelected * 15));
			}
		} else {
			if (wheelStartMinSelected > 0) {
				startTimeCalendar.add(Calendar.MINUTE, (wheelStartMinSelected * 15));
			} else {
				startTimeCalendar.add(Calendar.MINUTE, 0);
			}
		}
		endTimeCalendar = (Calendar) startTimeCalendar.clone();
		endTimeCalendar.add(Calendar.MINUTE, 15);
	}

	/**
	 * Builds endTimeCalendar from start plus 15, rounded up to a quarter, then applies the end
	 * indexes as the start version does, without rounding after adding hours. For example, start
	 * 14:20 gives 14:35, rounded to 14:45. Hour index 1 gives 15:45, reset to 15:00, and minute
	 * index 2 gives 15:30, matching the labels 15 and "30".
	 */
	private void manageEndTimeCalendarForEndTime(Calendar calendar) {
		endTimeCalendar = (Calendar) calendar.clone();
		int endTimeDiffMinutes = endTimeCalendar.get(Calendar.MINUTE) % 15;
		if (endTimeDiffMinutes > 0) {
			endTimeCalendar.add(Calendar.MINUTE, 15 - endTimeDiffMinutes);
		}

		if (wheelEndDaySelected > 0) {
			endTimeCalendar.add(Calendar.DAY_OF_YEAR, wheelEndDaySelected);
		} else {
			endTimeCalendar.add(Calendar.DAY_OF_YEAR, 0);
		}
		if (wheelEndDaySelected > 0) {
			endTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
			if (wheelEndHourSelected > 0) {
				endTimeCalendar.add(Calendar.HOUR_OF_DAY, wheelEndHourSelected);
			}
		} else {
			if (wheelEndHourSelected > 0) {
				endTimeCalendar.add(Calendar.HOUR_OF_DAY, wheelEndHourSelected);
			} else {
				endTimeCalendar.add(Calendar.HOUR_OF_DAY, 0);
			}
		}
		if (wheelEndHourSelected > 0) {
			endTimeCalendar.set(Calendar.MINUTE, 0);
			if (wheelEndMinSelected > 0) {
				endTimeCalendar.add(Calendar.MINUTE, (wheelEndMinSelected * 15));
			}
		} else {
			if (wheelEndMinSelected > 0) {
				endTimeCalendar.add(Calendar.MINUTE, (wheelEndMinSelected * 15));
			} else {
				endTimeCalendar.add(Calendar.MINUTE, 0);
			}
		}
	}

	/**
	 * Opens the attendee panel only when it is hidden. It takes a working copy of the
	 * application-level selection, slides the panel in, binds and wires its views and forces the
	 * keyboard visible. After 300 ms it reads phone contacts and shows the working selection.
	 */
	private void showPersonerLayout() {
		if (viewPersoner.getVisibility() == View.GONE) {
			selectedContactList = new ArrayList<>();
			selectedContactList.addAll(coffee.getSelectedContactList());
			btnOpenListRowByClicked((RelativeLayout) viewPersoner, Constants.SCREEN_WIDTH, null);
			coffee.setSelectedFragment("MeetingFixFragment");
			// layoutSetup must run before setPersonerClickEvents and the edtSearch call, which use
			// the views it binds.
			layoutSetup(rootView);
			setPersonerClickEvents();
			edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					ContentResolver cr = getActivity().getContentResolver();
					getNumber(cr);
					refreshSelectedContactList();
				}
			}, 300);
		}
	}

	/**
	 * A tapped search result moves from the results into the working selection.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == listViewSearchPersoner) {
			MeetingContact selectedContact = contactList.get(position);
			selectedContactList.add(selectedContact);
			contactList.remove(position);
			searchAdapter.notifyDataSetChanged();
			refreshSelectedContactList();
		}
	}

	/**
	 * A new adapter is built for each refresh; the empty-state text shows when nothing is
	 * selected.
	 */
	private void refreshSelectedContactList() {
		adapter = new PersonerAdapter(this, coffee, selectedContactList, Color.BLACK);
		listViewSelectedPersoner.setAdapter(adapter);
		if (selectedContactList.size() > 0) {
			if (listViewSelectedPersoner.getVisibility() == View.GONE) {
				txtNoData.setVisibility(View.GONE);
				listViewSelectedPersoner.setVisibility(View.VISIBLE);
			}
		} else {
			listViewSelectedPersoner.setVisibility(View.GONE);
			txtNoData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Collects name and email pairs from the phone's contacts with one email query per contact. It
	 * keeps rows whose name or email contains the keyword, matching case-sensitively, so an empty
	 * keyword matches every row that has both values. Called from loadContactListData's worker
	 * thread.
	 */
	public ArrayList<MeetingContact> getNameEmailDetails(String searchKeyword) {
		ArrayList<MeetingContact> nameEmailList = new ArrayList<>();
		ContentResolver cr = getActivity().getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor cur1 = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
						new String[] {id}, null);
				while (cur1.moveToNext()) {
					String name = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
					MeetingContact tempContact = null;
					Log.e("Name :", name);
					String email = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					Log.e("Email", email);
					if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(email)) {
						if (name.contains(searchKeyword) || email.contains(searchKeyword)) {
							tempContact = new MeetingContact();
							tempContact.setName(name);
							tempContact.setEmail(email);
							nameEmailList.add(tempContact);
						}
					}
				}
				cur1.close();
			}
		}
		cur.close();
		return nameEmailList;
	}

	public void getNumber(ContentResolver cr) {

		Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		while (phones.moveToNext()) {
			MeetingContact tempContact = null;
			String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			if (!TextUtils.isEmpty(phoneNumber)) {
				tempContact = new MeetingContact();
				tempContact.setName(name);
				tempContact.setEmail(phoneNumber);
			}
		}
		phones.close();
	}

	/**
	 * Binds the panel's views from the root view; loadingLayout is looked up again from the same
	 * id.
	 */
	private void layoutSetup(View rootView) {
		listViewSelectedPersoner = (ListView) rootView.findViewById(R.id.listViewSelectedPersoner);
		listViewSearchPersoner = (ListView) rootView.findViewById(R.id.listViewSearchedList);
		btnCancelSearch = (ImageView) rootView.findViewById(R.id.btnCancelSearch);
		edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);
		txtGem = (TextView) rootView.findViewById(R.id.txtGem);
		loadingLayout = (View) rootView.findViewById(R.id.loadingLayout);

	}

	/**
	 * An IME search action hides the keyboard, shows the results list and starts a search; any
	 * other action is not consumed. An empty field hides the results first.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void setPersonerClickEvents() {
		listViewSearchPersoner.setOnItemClickListener(this);
		listViewSelectedPersoner.setOnItemLongClickListener(this);
		btnCancelSearch.setOnClickListener(this);
		txtGem.setOnClickListener(this);
		edtSearch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (TextUtils.isEmpty(v.getText().toString())) {
					listViewSearchPersoner.setVisibility(View.GONE);
				}
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					CommonUtil.hideKeyboard(edtSearch, getActivity());
					listViewSearchPersoner.setVisibility(View.VISIBLE);
					loadContactListData(v.getText().toString());
					return true;
				} else {
					return false;
				}

			}
		});
	}

	@Override
	public void update() {
	}

	/**
	 * Searches on a worker thread: the server's contact list for the text, followed by matching
	 * phone contacts. On the UI thread, already selected contacts are removed and the results get
	 * a new adapter; no results shows the "Ingen Record fundet." dialog.
	 */
	public void loadContactListData(final String serarchString) {

		loadingLayout.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					success = false;
					contactList = TorviDexServer.getContactList(coffee.getEwsUsername(), coffee.getEwsPassword(), coffee, "", serarchString);
					List<MeetingContact> newContactList = new ArrayList<>();
					newContactList = getNameEmailDetails(serarchString);
					if (newContactList != null && newContactList.size() > 0) {
						for (int i = 0; i < newContactList.size(); i++) {
							contactList.add(newContactList.get(i));
						}
					}
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									loadingLayout.requestFocus();
									loadingLayout.setVisibility(View.GONE);
									if (contactList.size() > 0) {
										if (listViewSearchPersoner.getVisibility() == View.GONE) {
											txtNoData.setVisibility(View.GONE);
											listViewSearchPersoner.setVisibility(View.VISIBLE);
										}
										// removeAll uses MeetingContact's equals to drop entries
										// already picked.
										contactList.removeAll(selectedContactList);
										searchAdapter = new PersonerAdapter(MeetingFixFragment.this, coffee, contactList, -1);
										listViewSearchPersoner.setAdapter(searchAdapter);
									} else {
										listViewSearchPersoner.setVisibility(View.GONE);
										CommonUtil.showAteaDialog(getActivity().getResources().getString(R.string.app_name), "Ingen Record fundet.",
												Color.BLACK, getActivity(), true);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Shows a single-message dialog. OK pops this fragment and asks HomeActivity to refresh the
	 * room list when success is set; passing true for isCancelVisible hides the Cancel button.
	 */
	private void showAteaDialog(String title, String message, int messageColor, Context context, boolean isCancelVisible) {
		final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		alertDialog.setContentView(R.layout.layout_alert);
		TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);

		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		Window window = alertDialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = LayoutParams.MATCH_PARENT;
		wmlp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(wmlp);

		if (title != null) {
			txtTitle.setText(title);
		}
		txtMessage.setText(message);
		if (messageColor != -1) {
			txtMessage.setTextColor(messageColor);
		}

		TextView btnOK = (TextView) alertDialog.findViewById(R.id.btnOK);

		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				CommonUtil.hideEdtKeyboard(v, getActivity());
				if (success) {
					getActivity().getSupportFragmentManager().popBackStackImmediate();
					((HomeActivity) getActivity()).callBroadcastForMeetingRoomList();
				}
				CommonUtil.hideKeyboard(v, getActivity());
			}
		});
		TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				CommonUtil.hideEdtKeyboard(v, getActivity());
			}
		});

		if (isCancelVisible) {
			btnCancel.setVisibility(View.GONE);
		}
		alertDialog.show();

	}

	/**
	 * Offers to delete the long-pressed row; returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		showDeleteDialog(position);
		return false;
	}

	/**
	 * The row index is captured at long press and removed from the working selection on OK.
	 */
	private void showDeleteDialog(final int position) {
		final Dialog dialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.layout_alert);
		TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtTitle);
		TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtMessage);

		dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = LayoutParams.MATCH_PARENT;
		wmlp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(wmlp);

		txtDialogTitle.setText(getActivity().getResources().getString(R.string.app_name));
		txtDialogMessage.setText("Do you want to delete this row?");
		txtDialogMessage.setTextColor(Color.BLACK);

		TextView dialogButton = (TextView) dialog.findViewById(R.id.btnOK);
		// if button is clicked, remove the row and close the custom dialog
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonUtil.hideEdtKeyboard(v, getActivity());
				selectedContactList.remove(position);
				adapter.notifyDataSetChanged();
				CommonUtil.hideKeyboard(v, getActivity());
			}
		});

		TextView cancelButton = (TextView) dialog.findViewById(R.id.btnCancel);
		// if button is clicked, close the custom dialog
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonUtil.hideEdtKeyboard(v, getActivity());
			}
		});

		dialog.show();
	}

	/**
	 * The edit dialog returns its text through the clicked view's tag. A non-empty value shows the
	 * label and the value, and an empty one shows the add link. The button reads "UPDATE" when a
	 * value exists, otherwise "ADD".
	 */
	private void showCostCenterAlert() {
		PopUtils.showAlertEdit(getActivity(), txtCostCenter.getText().toString(), txtCostCenter.getText().length() > 0 ? "UPDATE" : "ADD",
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						txtCostCenter.setText(view.getTag().toString());
						if (view.getTag().toString().length() > 0) {
							txtCostCenterLabel.setVisibility(View.VISIBLE);
							txtAddCostCenter.setVisibility(View.GONE);
							txtCostCenter.setVisibility(View.VISIBLE);
						} else {
							txtCostCenterLabel.setVisibility(View.GONE);
							txtCostCenter.setVisibility(View.GONE);
							txtAddCostCenter.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Slides the panel from x = xPosition to 0 over 300 ms, making it visible right after the
	 * animation starts. The fade runs only when an image view is given, and each call in this
	 * class passes null.
	 */
	private void btnOpenListRowByClicked(final RelativeLayout rLayout, final int xPosition, final ImageView imgView) {
		mOpenMenuAnimator = ObjectAnimator.ofFloat(rLayout, "x", xPosition, 0f);
		mOpenMenuAnimator.setDuration(300);
		AnimatorSet as = new AnimatorSet();
		as.play(mOpenMenuAnimator);
		mOpenMenuAnimator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				Animation animFadein = null;
				animFadein = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in);
				if (imgView != null) {
					imgView.startAnimation(animFadein);
					Log.d("Opening animation status", "Start");
				}
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
				Log.d("Opening animation status", "Repeat");
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				Log.d("Opening animation status", "ENd");

			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		as.start();
		rLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Slides the panel from 0 to xPostion over 400 ms and sets it GONE only when the animation
	 * ends, so it stays visible while moving.
	 */
	private void btnCloseListRowByClicked(final RelativeLayout rLayout, final int xPostion, final ImageView imgView) {
		mCloseMenuAnimator = ObjectAnimator.ofFloat(rLayout, "x", 0f, xPostion);
		mCloseMenuAnimator.setDuration(400);
		final AnimatorSet as = new AnimatorSet();
		as.play(mCloseMenuAnimator);
		mCloseMenuAnimator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				Animation animFadeOut = null;
				animFadeOut = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_out);
				if (imgView != null) {
					imgView.startAnimation(animFadeOut);
					Log.d("CLosing animation status", "Start");
				}

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
				Log.d("CLosing animation status", "Repeat");
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				rLayout.setVisibility(View.GONE);

				Log.d("CLosing animation status", "End");

			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		as.start();

		rLayout.setVisibility(View.VISIBLE);
	}
}
