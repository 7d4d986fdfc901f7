/*
 * Shows the meeting rooms of one location for a chosen start time and sorts them by whether each
 * is free from then until the end of that day. loadData requests the room list on a background
 * thread, and parseData fills meetingRooms. The UI thread then shows those rooms at once and calls
 * setMeetingRoomlistUIAfterEWSCall, whose second thread fetches each room's bookings and sorts it
 * with getRoomAvailabilityStatus into available and unavailable lists, shown available-first. The
 * location dialog, the wheel date/time dialog and a broadcast all reload the list. The volatile
 * flags isDataLoading and exitThread let the Set handler stop a running booking pass and wait for
 * it before loading again.
 */
package com.torvidex.meetingroom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torvidex.HomeActivity;
import com.torvidex.R;
import com.torvidex.adapters.MeetingRoomAdapter;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.Room;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.DayArrayAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both for clicks on the header views and for taps on list rows; setClickEvents attaches
 * both roles to the views.
 */
public class MeetingRoomFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Layout inflated in onCreateView; setValues and getCustomCalendarRowSize look up their views
     * in it after setup.
     */
    private View rootView;
    /**
     * Application object cast in initialSetUp. It supplies the location, the EWS credentials and
     * the location list, and it is handed to every server call and adapter.
     */
    private Coffee coffee;
    private TextView txtLocation, txtTime, txtNoData;
    private ImageView imgLocationFilter, imgTimeFilter;
    /**
     * Start of the search as "yyyy-MM-dd HH:mm". getCurrentTime sets it first and the Set button
     * replaces it. Every reload and the booking pass read it, and the pass splits it at the space
     * into date and time.
     */
    private String meetingTime;
    /**
     * Shown when a load starts and hidden once the room-list response reaches the UI thread.
     */
    public View loadingLayout;
    /**
     * Holds "CalendarRowHeight", measured once from a hidden dummy row and then reused on later
     * opens.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ListView listView;
    /**
     * meetingRooms is the parsed result of the latest request. allMeetingRooms is exactly what the
     * adapter shows, so onItemClick can index it by list position. availableRoomsList and
     * unavailableRoomsList are the lists a running pass fills.
     */
    private List<Room> meetingRooms, allMeetingRooms, availableRoomsList, unavailableRoomsList;
    private MeetingRoomAdapter adapter;

    /**
     * Kept as fields because the Set handler reads the chosen texts from whichever adapters the
     * scroll listeners installed last.
     */
    private NumericWheelAdapter hourAdapter;
    private ArrayWheelAdapter<String> minFifteenAdapter;

    /**
     * Set true by parseData only when the first element's "success" equals "1". The UI step of
     * loadData reads it to choose between the list and the no-data text.
     */
    private boolean success = false;
    private List<Location> locations;
    /**
     * Starts as the application's location id, is replaced when a location is picked, and is sent
     * with every room-list request.
     */
    private String selectedLocationId = null;

    // flags to check if data is still being loaded and to stop the availability thread
    private volatile boolean isDataLoading = true, exitThread = false;
    /**
     * Bound to the thread that creates the fragment; the broadcast receiver posts its reload
     * through it.
     */
    private Handler mhHandler = new Handler();

    // broadcast for meeting fix successfully
    private BroadcastReceiver onMeetingRoomFix = new BroadcastReceiver() {

        @Override
        public void onReceive(Context content, Intent intent) {

            // Reloads with the current meetingTime so rooms are sorted again after a booking
            // broadcast. The receiver is registered in onResume and unregistered in onPause.
            mhHandler.post(new Runnable() {

                @Override
                public void run() {

                    loadData(meetingTime);

                }
            });

        }
    };
    /**
     * Wheel indices from the last press of Set, or -1 until Set is first pressed. They restore the
     * wheels when the dialog reopens and are forwarded to MeetingFixFragment.
     */
    private int wheelminSelected = -1, wheelhourSelected = -1, wheeldaySelected = -1;
    /**
     * Overwritten by every room that has a non-empty seating_type array, so after parsing it holds
     * the array of the last such room in the response.
     */
    private String[] seatingTypes;

    /**
     * Any exception during inflation or setup is only printed, and whatever rootView holds is
     * still returned.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_meeting_room, container, false);
            initComponent(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * The order matters. setRefrences reads coffee, so initialSetUp must run first. Listeners
     * attach to fields that setRefrences assigns. setValues comes last because it starts the first
     * load, which uses the meetingTime that getCurrentTime set during setRefrences.
     */
    private void initComponent(View view) {
        initialSetUp();
        setRefrences(view);
        setClickEvents();
        setValues();


    }

    /**
     * The cast means this fragment must be hosted by HomeActivity; any other host throws
     * ClassCastException here.
     */
    private void initialSetUp() {
        ((HomeActivity) getActivity()).hideCart();
        coffee = (Coffee) getActivity().getApplication();
        selectedLocationId = coffee.getLocationId();
    }

    private void setValues() {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sharedPreferences.edit();

        // A stored height of 0 means it has never been measured, so the dummy row stays visible
        // until layout measures it. Otherwise the dummy row is hidden at once.
        if (sharedPreferences.getInt("CalendarRowHeight", 0) == 0) {

            // layout height issue
            // get current selected height of the row from layout
            getCustomCalendarRowSize(rootView);

        } else {
            rootView.findViewById(R.id.dummyLayoutForHeight).setVisibility(View.GONE);
        }

        // The first load starts 300 ms later on a Handler of the calling thread, using the rounded
        // time from getCurrentTime.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadData(meetingTime);

            }
        }, 300);

    }

    /**
     * Measured size is 0 until the first layout pass, so the height is read in a global layout
     * callback.
     */
    private void getCustomCalendarRowSize(final View rootView) {

        final TextView txtCalenderView = (TextView) rootView.findViewById(R.id.txtdummyCalendarUpper);
        ViewTreeObserver vto = txtCalenderView.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                // Removing the listener first makes the callback run only once, even when it
                // measured 0.
                txtCalenderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = txtCalenderView.getMeasuredHeight();
                int width = txtCalenderView.getMeasuredWidth();

                // Only a non-zero height is stored and hides the dummy row. A 0 leaves the
                // preference unset, so the next open measures again.
                if (height != 0) {
                    rootView.findViewById(R.id.dummyLayoutForHeight).setVisibility(View.GONE);
                    editor.putInt("CalendarRowHeight", height);
                    editor.commit();

                }
            }
        });

    }

    /**
     * The filter icon and its text open the same dialog, for both location and time.
     */
    private void setClickEvents() {

        rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
        imgLocationFilter.setOnClickListener(this);
        imgTimeFilter.setOnClickListener(this);
        txtLocation.setOnClickListener(this);
        txtTime.setOnClickListener(this);
        listView.setOnItemClickListener(this);

    }

    /**
     * Besides finding views, this seeds the location and time texts; getCurrentTime also sets
     * meetingTime as a side effect.
     */
    private void setRefrences(View view) {

        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        txtLocation.setText(coffee.getLocation());
        txtTime = (TextView) view.findViewById(R.id.txtTime);
        txtTime.setText(getCurrentTime());
        imgLocationFilter = (ImageView) view.findViewById(R.id.imgLocationFilter);
        imgTimeFilter = (ImageView) view.findViewById(R.id.imgTimeFilter);
        listView = (ListView) view.findViewById(R.id.listView1);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        loadingLayout = view.findViewById(R.id.loadingLayout);
    }

    /**
     * Rounds the current time up to the next quarter hour, returns the display text and stores the
     * request form in meetingTime. At 10:07, 15 - 7 = 8 minutes are added, giving 10:15. At 10:15,
     * 15 % 15 is 0, so 15 minutes are added, giving 10:30. Only minute 0 is left unchanged.
     */
    @SuppressLint("DefaultLocale")
    private String getCurrentTime() {

        Calendar now = Calendar.getInstance(Locale.ENGLISH);

        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat localFormat = new SimpleDateFormat("dd-MM-yy");
        SimpleDateFormat timeFormater = new SimpleDateFormat("HH:mm");

        String dateLocal = localFormat.format(now.getTime());
        String dateUTC = utcFormat.format(now.getTime());
        String time = timeFormater.format(now.getTime());
        // The minutes are the text after the colon of "HH:mm".
        String min = time.substring(time.indexOf(":") + 1, time.length());
        int minute = Integer.parseInt(min);
        if (minute > 0) {
            int currentMin = 15 - (minute % 15);
            // Adding minutes can cross midnight: 23:50 gets 10 minutes and becomes 00:00. That is
            // why both date strings are formatted again after the add.
            now.add(Calendar.MINUTE, currentMin);
            time = timeFormater.format(now.getTime());
            dateLocal = localFormat.format(now.getTime());
            dateUTC = utcFormat.format(now.getTime());
        }

        // kept Global so that user can use its filter when back/forward from fix meeting room dialog
        meetingTime = dateUTC + " " + time;
        // Display form "dd-MM-yy - Kl. HH:mm", while meetingTime keeps "yyyy-MM-dd HH:mm" for the
        // server.
        time = dateLocal + " - Kl. " + time;

        return time;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getView() != null && getActivity() != null) {
            CommonUtil.hideKeyboard(getView(), getActivity());
        }

        coffee.setSelectedFragment("MeetingRoom");

        // The receiver is only active between onResume and onPause, so a broadcast sent while the
        // fragment is paused triggers no reload.
        getActivity().registerReceiver(onMeetingRoomFix, new IntentFilter("OnSuccessFullyMeetingFix"));
    }

    @Override
    public void onPause() {

        super.onPause();
        // Unregistering here matches the registration in onResume one to one.
        getActivity().unregisterReceiver(onMeetingRoomFix);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * First shows the loading view on the UI thread, then fetches and parses on a new thread, and
     * finally updates views back on the UI thread. The parameter hides the field of the same name.
     * The request uses the parameter, while the booking pass later reads the field.
     */
    public void loadData(final String meetingTime) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingLayout.setVisibility(View.VISIBLE);

                }
            });
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Reset before the request, so a null response or an unparsable one leaves
                    // success false and the no-data text is shown.
                    success = false;
                    isDataLoading = true;

                    final String response = TorviDexServer.getRoomList(coffee, meetingTime,
                            selectedLocationId, "");

                    // Fills meetingRooms and success; JSON errors are caught inside parseData.
                    parseData(response);

                    if (getActivity() != null) {

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    loadingLayout.setVisibility(View.GONE);
                                    // On success the list is replaced by an adapter over the
                                    // unsorted rooms, before any booking is known.
                                    if (success) {
                                        if (listView.getVisibility() == View.GONE) {
                                            txtNoData.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                        }

                                        // in case first REST call returned rooms, add all to mainList (all rooms) and set to
                                        // list to see rooms as fast as possible
                                        allMeetingRooms = new ArrayList<Room>();
                                        allMeetingRooms.addAll(meetingRooms);

                                        // The last argument is -1 for this first, unsorted list.
                                        // After the booking pass it becomes the count of available
                                        // rooms.
                                        adapter = new MeetingRoomAdapter(MeetingRoomFragment.this, coffee, allMeetingRooms, -1);
                                        listView.setAdapter(adapter);

                                        // check if any room to process for exact availabilty then go through each room to get
                                        // booked hours detailed and classsify it available/unavailable with green/red colors
                                        if (meetingRooms != null && meetingRooms.size() > 0) {
                                            setMeetingRoomlistUIAfterEWSCall();
                                        } else {
                                            // set flag false since data loading process has been finished
                                            exitThread = false;
                                            isDataLoading = false;
                                        }

                                    } else {
                                        // Paths that start no booking pass clear both flags here;
                                        // otherwise the booking pass clears them when it finishes.
                                        listView.setVisibility(View.GONE);
                                        txtNoData.setVisibility(View.VISIBLE);

                                        exitThread = false;
                                        isDataLoading = false;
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
     * Runs one booking pass on a new thread. It builds a window from the chosen time to the end of
     * that day and fetches each room's bookings in turn. Each room is then sorted into fresh
     * available and unavailable lists, and the pass publishes them on the UI thread unless it was
     * cancelled.
     */
    private void setMeetingRoomlistUIAfterEWSCall() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                // "yyyy-MM-dd HH:mm" becomes "yyyy-MM-ddTHH:mm:00", and the end keeps the text up
                // to "T" and appends "23:59:59".
                String startTime = meetingTime.trim().replace(" ", "T").concat(":00");
                String endTime = startTime.trim().substring(0, startTime.indexOf("T") + 1);
                endTime = endTime.concat("23:59:59");

                final List<Room> available = new ArrayList<Room>();
                final List<Room> unavailable = new ArrayList<Room>();
                // Synchronizing on the fragment keeps two passes from filling the shared list
                // fields at the same time. A newer pass waits here until the older one leaves.
                synchronized (MeetingRoomFragment.this) {
                // The fields point at this pass's local lists, which getRoomAvailabilityStatus
                // appends to. The UI step below uses the locals.
                availableRoomsList = available;
                unavailableRoomsList = unavailable;

                if (meetingRooms != null && meetingRooms.size() > 0) {

                    // exitThread is checked before each room, so a cancel takes effect between
                    // booking requests, not during one.
                    for (int i = 0; i < meetingRooms.size() && !exitThread; i++) {

                        // The Room object is passed in, and getRoomAvailabilityStatus next reads
                        // its calendar detail for the bookings.
                        TorviDexServer.getMeetingRoomBookingDetail(coffee.getEwsUsername(),
                                coffee.getEwsPassword(), meetingRooms.get(i).getEmail(), startTime, endTime, coffee,
                                meetingRooms.get(i));

                        // Only the "HH:mm" part after the space is passed on.
                        getRoomAvailabilityStatus(
                                meetingTime.trim().substring(meetingTime.trim().indexOf(" ") + 1,
                                        meetingTime.trim().length()), meetingRooms.get(i));

                    }
                }
                }

                if (getActivity() != null) {

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A cancelled pass publishes nothing and clears both flags. A load
                            // that starts no pass also clears exitThread. The waiting thread in
                            // the Set handler starts the next load only after isDataLoading drops.
                            if (!exitThread) {
                                // Available rooms come first, and inx records how many there are.
                                // With 3 available and 2 unavailable, the list has 5 rooms and inx
                                // is 3.
                                allMeetingRooms = new ArrayList<Room>();
                                int inx = 0;
                                if (available != null && available.size() > 0) {
                                    inx = available.size();
                                    allMeetingRooms.addAll(available);
                                }
                                if (unavailable != null && unavailable.size() > 0)

                                    allMeetingRooms.addAll(unavailable);

                                // inx tells the adapter where the available rooms end.
                                adapter = new MeetingRoomAdapter(MeetingRoomFragment.this, coffee, allMeetingRooms, inx);
                                listView.setAdapter(adapter);

                                // set flag false since data loading process has been finished
                                isDataLoading = false;
                            } else {
                                exitThread = false;
                                isDataLoading = false;
                            }
                        }
                    });
                }

            }
        }).start();

    }

    /**
     * Expects a JSON array whose element 0 carries "success". Every element, element 0 included,
     * becomes a Room, and absent keys leave that setter uncalled. A null response changes nothing.
     * An empty array makes getJSONObject(0) throw, which is caught and leaves success false.
     * success is set before the loop, so an error partway through leaves it true with the rooms
     * parsed so far.
     */
    private void parseData(String response) {

        if (response != null) {

            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(response);

                JSONObject jsonObject = null;
                if (jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1")) {
                    success = true;
                    meetingRooms = new ArrayList<Room>();

                    // iterating for rooms
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        Room room = new Room();

                        if (jsonObject != null) {

                            if (jsonObject.has("iRoomId"))
                                room.setId(jsonObject.getString("iRoomId"));

                            if (jsonObject.has("vName"))
                                room.setName(jsonObject.getString("vName"));

                            if (jsonObject.has("vEmailAddress"))

                                room.setEmail(jsonObject.getString("vEmailAddress"));

                            if (jsonObject.has("vRoutingType"))

                                room.setRoutingType(jsonObject.getString("vRoutingType"));

                            if (jsonObject.has("vMailboxType"))

                                room.setMailboxType(jsonObject.getString("vMailboxType"));

                            if (jsonObject.has("iLocationId"))

                                room.setLocationId(jsonObject.getString("iLocationId"));

                            // Stored in the fragment field, not on the room, so later rooms
                            // overwrite earlier ones.
                            if (jsonObject.has("seating_type")) {
                                JSONArray seatingTypesJsArray = jsonObject.getJSONArray("seating_type");
                                if (seatingTypesJsArray != null && seatingTypesJsArray.length() > 0) {
                                    seatingTypes = new String[seatingTypesJsArray.length()];
                                    for (int ai = 0; ai < seatingTypesJsArray.length(); ai++) {
                                        seatingTypes[ai] = seatingTypesJsArray.getString(ai);
                                    }
                                }
                            }

                            meetingRooms.add(room);

                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Splits the day into quarter-hour slots numbered from 1, where slot = hour * 4 + minute / 15
     * + 1. It collects every slot booked in the room's calendar detail and derives an "until" text
     * from where the chosen time falls. The room is then appended to the pass's available or
     * unavailable list.
     */
    private void getRoomAvailabilityStatus(String time, Room roomDetail) {

        String currenttime = time.trim();
        String hour = currenttime.substring(0, currenttime.indexOf(":"));
        String mintute = currenttime.substring(currenttime.indexOf(":") + 1, currenttime.length());
        int hoursIn24 = Integer.parseInt(hour);
        int minutes = Integer.parseInt(mintute);

        String unavailableTillTime = "", availableTillTime = "";

        HashMap<String, String> appoitmentTime = new HashMap<>();
        HashMap<String, HashMap<String, String>> calendarDetail = roomDetail.getCalendarDetail();

        List<Integer> bookedList = new ArrayList<Integer>();

        // Bookings are read under keys "BookedTime0" up to one less than the map's size, and
        // entries without both StartTime and EndTime are skipped.
        if (calendarDetail != null && calendarDetail.size() > 0)

            for (int i = 0; i < calendarDetail.size(); i++) {

                if (calendarDetail.containsKey("BookedTime" + i)) {

                    appoitmentTime = calendarDetail.get("BookedTime" + i);

                    if (appoitmentTime != null && appoitmentTime.size() > 0)

                        if (appoitmentTime.containsKey("StartTime") && appoitmentTime.containsKey("EndTime")) {

                            // get start time in hours and minutes e.g: 02:35, 12:45
                            String bookingTime = appoitmentTime.get("StartTime").trim();
                            String bookedHour = bookingTime.substring(0, bookingTime.indexOf(":"));
                            String bookedMinute = bookingTime.substring(bookingTime.indexOf(":") + 1, bookingTime.length());

                            int bookedStartingHoursIn24 = Integer.parseInt(bookedHour);
                            int bookedStartingMinutes = Integer.parseInt(bookedMinute);

                            // get endtime in hours and minutes e.g: 02:35, 12:45
                            String endTime = appoitmentTime.get("EndTime").trim();
                            String bookedEndTimeHour = endTime.substring(0, endTime.indexOf(":"));
                            String bookedEndTimeMinute = endTime.substring(endTime.indexOf(":") + 1, endTime.length());

                            int bookedEndingHoursIn24 = Integer.parseInt(bookedEndTimeHour);
                            int bookedEndingMinutes = Integer.parseInt(bookedEndTimeMinute);

                            // A booking from 09:00 to 10:00 starts at slot 9 * 4 + 0 + 1 = 37. Its
                            // end minute 0 is on a quarter, so the last slot is 40, covering 37 to
                            // 40. From 09:10 to 09:20 the range is 37 to 38, because the end
                            // minute 20 is not on a quarter and adds one slot.
                            int bookedFirstSlot = ((bookedStartingHoursIn24 * 4) + (bookedStartingMinutes / 15)) + 1;
                            int bookedLastSlot = 0;

                            // an end time on a quarter hour does not occupy the following slot
                            if (bookedEndingMinutes % 15 == 0)
                                bookedLastSlot = (bookedEndingHoursIn24 * 4) + (bookedEndingMinutes / 15);
                            else
                                bookedLastSlot = ((bookedEndingHoursIn24 * 4) + (bookedEndingMinutes / 15)) + 1;

                            for (int slotCounter = bookedFirstSlot; slotCounter <= bookedLastSlot; slotCounter++) {

                                bookedList.add(slotCounter);

                            }

                        }

                }
            }

        // At 09:30 the current slot is 36 + 2 + 1 = 39.
        int currentTimeSlot = ((hoursIn24 * 4) + (minutes / 15)) + 1;

        if (bookedList.size() > 0)

            if (bookedList.contains(currentTimeSlot)) {

                // The scan walks forward from the current slot, in the order the slots were added,
                // until the next entry is not one more than the last. Slot s ends at s / 4 hours
                // plus (s % 4) * 15 minutes. For slots 37 to 40 followed by 45, the gap after 40
                // gives "10:00".
                int index = bookedList.indexOf(currentTimeSlot);

                for (int i = index; i < bookedList.size() - 1; i++) {

                    if (TextUtils.isEmpty(unavailableTillTime) && bookedList.get(i) + 1 != bookedList.get(i + 1)) {
                        int time24 = (bookedList.get(i)) / 4;
                        int mint = (bookedList.get(i)) % 4;

                        mint = mint * 15;

                        unavailableTillTime = "Unavavaible until: " + String.format("%02d", time24) + ":" + String.format("%02d", mint);

                        break;
                    }

                }

                // bookings run without a gap up to the last booked slot
                if (TextUtils.isEmpty(unavailableTillTime)) {

                    // Slot s is split into hours and quarters. Slot 40 gives 10:00, and slot 96
                    // gives hour 24, which is shown as 23:59 instead.
                    int time24 = bookedList.get(bookedList.size() - 1);
                    int mint = (time24) % 4;
                    time24 = (time24 - mint) / 4;
                    mint = mint * 15;

                    if (time24 == 24)
                        unavailableTillTime = "Unavavaible until: 23:59";
                    else
                        unavailableTillTime = "Unavavaible until: " + String.format("%02d", time24) + ":" + String.format("%02d", mint);

                }

            } else

            {
                // The current slot is free. The first booked entry, in list order, that lies 1 to
                // 95 slots ahead sets the time to that slot's start, (s - 1) / 4 and ((s - 1) % 4)
                // * 15. From slot 39, booked slot 41 gives 10:00. The break leaves only the inner
                // loop, and the isEmpty check keeps later entries from replacing the time.
                for (int i = 0; i < bookedList.size(); i++)
                    for (int j = 1; j < 96; j++)

                        if (TextUtils.isEmpty(availableTillTime) && currentTimeSlot + j == bookedList.get(i)) {

                            int time24 = (bookedList.get(i) - 1) / 4;
                            int mint = (bookedList.get(i) - 1) % 4;

                            mint = mint * 15;

                            availableTillTime = "Avavaible until: " + String.format("%02d", time24) + ":" + String.format("%02d", mint);

                            break;
                        }

                if (TextUtils.isEmpty(availableTillTime))
                    availableTillTime = "Avavaible until: " + "23:59";

            }
        else {
            // With no bookings at all, the room is free until the end of the day.
            availableTillTime = "Avavaible until: " + "23:59";
        }

        // An unavailable text takes priority. The status text is stored on the room, and the room
        // is appended to the matching list of the running pass.
        if (!TextUtils.isEmpty(unavailableTillTime)) {
            roomDetail.setRoomStatus(unavailableTillTime);
            roomDetail.setRoomAvaibility("unavailable");

            unavailableRoomsList.add(roomDetail);
        } else {

            if (!TextUtils.isEmpty(availableTillTime)) {
                roomDetail.setRoomStatus(availableTillTime);
                roomDetail.setRoomAvaibility("available");

                availableRoomsList.add(roomDetail);
            } else {
                if (bookedList.size() <= 0) {
                    roomDetail.setRoomStatus("Avavaible until: " + "23:59");
                    roomDetail.setRoomAvaibility("available");

                    availableRoomsList.add(roomDetail);
                } else {
                    roomDetail.setRoomStatus("");
                }

            }

        }
    }

    /**
     * The location icon and text open one dialog. The time icon and text reopen the wheel dialog
     * at the last indices chosen with Set.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.imgMenu:
                ((HomeActivity) getActivity()).getSlidingMenu().showMenu();

                break;

            case R.id.imgLocationFilter:
                showLocationsDialog();
                break;

            case R.id.txtLocation:
                showLocationsDialog();
                break;

            case R.id.imgTimeFilter:
                showWheelDateTimeDialog(wheelhourSelected, wheelminSelected, wheeldaySelected);
                break;

            case R.id.txtTime:
                showWheelDateTimeDialog(wheelhourSelected, wheelminSelected, wheeldaySelected);
                break;

        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When FragmentUtils.sDisableFragmentAnimations is set, an empty animation of duration 0
        // replaces the transition so it finishes at once.
        if (FragmentUtils.sDisableFragmentAnimations) {
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Opens MeetingFixFragment for the tapped room. position indexes allMeetingRooms, the same
     * list the adapter shows. The time texts and wheel indices go along so that dialog can reuse
     * the chosen filter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // adding layout to ctivity
        MeetingFixFragment fixMeetingDialoge = new MeetingFixFragment();
        Bundle b = new Bundle();
        b.putSerializable("AvailableRoomDetail", allMeetingRooms.get(position));
        b.putString("MeetingStartTime", meetingTime);
        b.putString("TextMeetingStartTime", txtTime.getText().toString());
        b.putInt("WheelDay", wheeldaySelected);
        b.putInt("WheelHour", wheelhourSelected);
        b.putInt("WheelMin", wheelminSelected);
        if (seatingTypes != null) {
            b.putStringArray("SeatingTypes", seatingTypes);
        }
        fixMeetingDialoge.setArguments(b);

        // add with addToBackStack keeps this fragment underneath, so going back returns to the
        // same list without recreating it.
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right_1, R.anim.exit_to_left_1, R.anim.enter_from_left_1,
                        R.anim.exit_to_right_1).addToBackStack(MeetingFixFragment.class.getSimpleName()).add(R.id.container, fixMeetingDialoge)
                .commit();

    }

    /**
     * Lists only locations that have at least one area. shownLocations keeps the same order as the
     * names, so the dialog's selection index maps to its Location. If the application holds no
     * locations, no dialog is shown.
     */
    private void showLocationsDialog() {
        locations = coffee.getLocations();
        List<String> locationName = new ArrayList<String>();
        final List<Location> shownLocations = new ArrayList<Location>();
        if (locations != null && locations.size() > 0) {
            for (int i = 0; i < locations.size(); i++) {
                if (locations.get(i) != null && locations.get(i).getAreas() != null && locations.get(i).getAreas().size() > 0) {
                    locationName.add(locations.get(i).getLocation());
                    shownLocations.add(locations.get(i));
                }
            }

            final String[] options = locationName.toArray(new String[locationName.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder((HomeActivity) getActivity());
            builder.setTitle("Pick a location");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int selection) {

                    txtLocation.setText(shownLocations.get(selection).getLocation());
                    // The new location reloads with the current meetingTime, keeping the chosen
                    // time.
                    selectedLocationId = shownLocations.get(selection).getId();
                    loadData(meetingTime);
                    CommonUtil.hideKeyboard(getView(), getActivity());
                }
            });
            builder.create().show();
        }

    }

    /**
     * Overrides the base class hook with no action.
     */
    @Override
    public void update() {

    }

    /**
     * Builds a day/hour/minute wheel dialog. For today, the hours start at the current hour, or
     * the next one after minute 45, and the first hour lists only quarters still ahead. The
     * arguments are wheel indices from the last Set, with -1 meaning never set. Set turns the
     * wheel texts into meetingTime and the display text, then reloads.
     */
    private void showWheelDateTimeDialog(final int hourSelected, final int minSelected, final int daySelected) {
        final Dialog dialogSearchByDate = new Dialog(getActivity());
        // Hide the dialog title bar
        dialogSearchByDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set dialog layout
        dialogSearchByDate.setContentView(R.layout.layout_dialog_date);
        dialogSearchByDate.setCancelable(true);

        dialogSearchByDate.setTitle("Date");

        dialogSearchByDate.getWindow().setLayout(LayoutParams.MATCH_PARENT,

                LayoutParams.WRAP_CONTENT);
        dialogSearchByDate.getWindow().setGravity(Gravity.CENTER);

        Button set = (Button) dialogSearchByDate.findViewById(R.id.set);
        Button cancel = (Button) dialogSearchByDate.findViewById(R.id.cancel);

        // Captured when the dialog opens. The listeners treat day index 0 as today, and Set adds
        // the day index to this calendar's day of year.
        final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        final WheelView mins = (WheelView) dialogSearchByDate.findViewById(R.id.minute);
        final WheelView hours = (WheelView) dialogSearchByDate.findViewById(R.id.hour);
        final WheelView day = (WheelView) dialogSearchByDate.findViewById(R.id.day);
        day.setViewAdapter(new DayArrayAdapter((HomeActivity) getActivity(), calendar, 0));
        day.setCyclic(false);
        if (daySelected != -1)
            day.setCurrentItem(daySelected);

        day.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Any day after today gets hours 0 to 23 and all four quarters, and both wheels
                // reset to their first item.
                if (day.getCurrentItem() != 0) {
                    // any later day offers the full range of hours
                    hourAdapter = new NumericWheelAdapter((HomeActivity) getActivity(), 0, 23);
                    hourAdapter.setItemResource(R.layout.wheel_text_item);
                    hourAdapter.setItemTextResource(R.id.text);
                    hours.setViewAdapter(hourAdapter);
                    hours.setCurrentItem(0);
                    String minst[] = {"00", "15", "30", "45"};

                    minFifteenAdapter = new ArrayWheelAdapter<String>((HomeActivity) getActivity(), minst);
                    minFifteenAdapter.setItemResource(R.layout.wheel_text_item);
                    minFifteenAdapter.setItemTextResource(R.id.text);
                    mins.setViewAdapter(minFifteenAdapter);
                    mins.setCurrentItem(0);

                } else {

                    // if today then choose suitable time slot and update mins
                    // adapter

                    int hour = calendar.get(Calendar.MINUTE) > 45 ? (calendar.get(Calendar.HOUR_OF_DAY) + 1) : calendar
                            .get(Calendar.HOUR_OF_DAY);

                    // At 14:50 the hour wheel runs from 15 to 23; at 14:20 it runs from 14 to 23.
                    hourAdapter = new NumericWheelAdapter((HomeActivity) getActivity(), hour, 23);
                    hourAdapter.setItemResource(R.layout.wheel_text_item);
                    hourAdapter.setItemTextResource(R.id.text);
                    hours.setViewAdapter(hourAdapter);
                    hours.setCurrentItem(0);

                    String minst[] = {"00", "15", "30", "45"};

                    // At 14:20 only "30" and "45" remain, and at 14:40 only "45". At exactly :00,
                    // :15, :30 or :45, or past :45, all four stay.
                    if (Calendar.getInstance().get(Calendar.MINUTE) > 30 && Calendar.getInstance().get(Calendar.MINUTE) < 45) {
                        minst = new String[1];
                        minst[0] = "45";
                    } else if (Calendar.getInstance().get(Calendar.MINUTE) > 15 && Calendar.getInstance().get(Calendar.MINUTE) < 30) {
                        minst = new String[2];

                        minst[0] = "30";
                        minst[1] = "45";
                    } else if (Calendar.getInstance().get(Calendar.MINUTE) > 0 && Calendar.getInstance().get(Calendar.MINUTE) < 15) {
                        minst = new String[3];

                        minst[0] = "15";
                        minst[1] = "30";
                        minst[2] = "45";
                    }

                    minFifteenAdapter = new ArrayWheelAdapter<String>((HomeActivity) getActivity(), minst);
                    minFifteenAdapter.setItemResource(R.layout.wheel_text_item);
                    minFifteenAdapter.setItemTextResource(R.id.text);
                    mins.setViewAdapter(minFifteenAdapter);
                    mins.setCurrentItem(0);

                }
            }
        });

        // The hour wheel starts at the current hour only when no day has been chosen yet or today
        // was chosen. For a later saved day it starts at 0.
        int hour = 0;
        if (wheeldaySelected == 0 || wheeldaySelected == -1)
            hour = calendar.get(Calendar.MINUTE) > 45 ? (calendar.get(Calendar.HOUR_OF_DAY) + 1) : calendar.get(Calendar.HOUR_OF_DAY);
        // After 23:45 no hour is left today, so the wheels start at midnight of the next day.
        if (hour > 23) {
            hour = 0;
            // Only a saved choice of today moves the day wheel here. On a first open, the minute
            // block below moves it instead.
            if (wheeldaySelected == 0)
                day.setCurrentItem(1);
        }

        // Item i of this wheel shows start hour + i. wheelhourSelected therefore restores a
        // position, and Set reads the hour text from whatever range the adapter then has.
        hourAdapter = new NumericWheelAdapter((HomeActivity) getActivity(), hour, 23);
        hourAdapter.setItemResource(R.layout.wheel_text_item);
        hourAdapter.setItemTextResource(R.id.text);
        hours.setViewAdapter(hourAdapter);
        hours.setCyclic(false);
        if (hourSelected != -1)
            hours.setCurrentItem(hourSelected);
        else
            hours.setCurrentItem(0);

        // After the hour wheel stops, the minutes are rebuilt. Only today's first hour gets the
        // shortened list, and the minute wheel returns to its first item.
        hours.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String[] minuteOptions = {"00", "15", "30", "45"};
                if (day.getCurrentItem() == 0) {
                    if (hours.getCurrentItem() == 0) {
                        if (Calendar.getInstance().get(Calendar.MINUTE) > 30 && Calendar.getInstance().get(Calendar.MINUTE) < 45) {
                            minuteOptions = new String[1];
                            minuteOptions[0] = "45";
                        } else if (Calendar.getInstance().get(Calendar.MINUTE) > 15 && Calendar.getInstance().get(Calendar.MINUTE) < 30) {
                            minuteOptions = new String[2];

                            minuteOptions[0] = "30";
                            minuteOptions[1] = "45";
                        } else if (Calendar.getInstance().get(Calendar.MINUTE) > 0 && Calendar.getInstance().get(Calendar.MINUTE) < 15) {
                            minuteOptions = new String[3];

                            minuteOptions[0] = "15";
                            minuteOptions[1] = "30";
                            minuteOptions[2] = "45";
                        }
                    } else {
                        minuteOptions = new String[4];
                        minuteOptions[0] = "00";
                        minuteOptions[1] = "15";
                        minuteOptions[2] = "30";
                        minuteOptions[3] = "45";
                    }
                } else {
                    minuteOptions = new String[4];
                    minuteOptions[0] = "00";
                    minuteOptions[1] = "15";
                    minuteOptions[2] = "30";
                    minuteOptions[3] = "45";
                }

                minFifteenAdapter = new ArrayWheelAdapter<String>((HomeActivity) getActivity(), minuteOptions);
                minFifteenAdapter.setItemResource(R.layout.wheel_text_item);
                minFifteenAdapter.setItemTextResource(R.id.text);
                mins.setViewAdapter(minFifteenAdapter);
                mins.setCurrentItem(0);
            }
        });

        // Starting minutes for the dialog. A saved choice restores the full quarter list at the
        // saved index. A first open filters by the current minute.
        String minutes[] = {"00", "15", "30", "45"};
        // if day selected is today then check minutes and update min adapter
        int currentSlot = 0;
        if (minSelected != -1) {
            if (daySelected == -1 && hourSelected == -1) {
                minutes = minSelected > 2 ? new String[]{"45"} : minSelected > 1 ? new String[]{"30",
                        "45"} : minSelected > 0 ? new String[]{"15", "30", "45"} : new String[]{
                        "00", "15", "30", "45"};
                currentSlot = 0;
            } else {

                minutes = new String[4];
                minutes[0] = "00";
                minutes[1] = "15";
                minutes[2] = "30";
                minutes[3] = "45";
                currentSlot = minSelected;

            }

        } else {
            if (daySelected == -1 && hourSelected == -1) {
                int minute = calendar.get(Calendar.MINUTE);
                // These bounds include the upper quarter. At 10:15 the list is "15", "30", "45";
                // at 10:20 it is "30", "45"; at 10:50 all four stay, and the hour wheel already
                // starts at 11.
                if (minute > 0 && minute <= 15)
                    minutes = new String[]{"15", "30", "45"};
                else if (minute > 15 && minute <= 30)
                    minutes = new String[]{"30", "45"};
                else if (minute > 30 && minute <= 45)
                    minutes = new String[]{"45"};
                else if (minute > 45) {
                    minutes = new String[]{"00", "15", "30", "45"};
                    // After 23:45 no hour is left today, so the day wheel advances and the hour
                    // wheel returns to its first item.
                    if (calendar.get(Calendar.HOUR_OF_DAY) >= 23) {
                        day.setCurrentItem(day.getCurrentItem() + 1);
                        hours.setCurrentItem(0);
                    }
                }
                currentSlot = 0;

            } else {
                minutes = new String[4];
                minutes[0] = "00";
                minutes[1] = "15";
                minutes[2] = "30";
                minutes[3] = "45";
                currentSlot = minSelected;
            }
        }

        minFifteenAdapter = new ArrayWheelAdapter<String>((HomeActivity) getActivity(), minutes);
        minFifteenAdapter.setItemResource(R.layout.wheel_text_item);
        minFifteenAdapter.setItemTextResource(R.id.text);
        mins.setViewAdapter(minFifteenAdapter);
        // Index 0 is the earliest quarter still ahead, or the saved index when a choice is
        // restored.
        mins.setCurrentItem(currentSlot);

        final WheelView apm = (WheelView) dialogSearchByDate.findViewById(R.id.ampm);
        // The am/pm wheel is hidden because the hour wheel counts 0 to 23.
        dialogSearchByDate.findViewById(R.id.ampm).setVisibility(View.GONE);

        // On pressing Set button
        set.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("DefaultLocale")
            public void onClick(View v) {

                // Day of year plus the wheel offset; a lenient Calendar rolls a value past the
                // year's last day into the next year.
                int currentday = calendar.get(Calendar.DAY_OF_YEAR) + day.getCurrentItem();
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(Calendar.DAY_OF_YEAR, currentday);

                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd");
                final SimpleDateFormat localFormat = new SimpleDateFormat("dd-MM-yy");

                // The indices are saved before the texts are read, so reopening the dialog or the
                // fix fragment can restore the same positions.
                wheelminSelected = mins.getCurrentItem();
                wheelhourSelected = hours.getCurrentItem();
                wheeldaySelected = day.getCurrentItem();

                String hour = hourAdapter.getItemText(hours.getCurrentItem()).toString();
                // Pads a one-digit hour such as "9" to "09". The minute texts already have two
                // digits.
                if (!hour.startsWith("0") && hour.length() == 1) {
                    hour = "0" + hour;
                }
                String minute = minFifteenAdapter.getItemText(mins.getCurrentItem()).toString();
                if (!minute.startsWith("0") && minute.length() == 1) {
                    minute = "0" + minute;
                }

                String time = hour + ":" + minute;
                String dateLocal = localFormat.format(selectedDate.getTime());
                String dateUTC = utcFormat.format(selectedDate.getTime());
                // Becomes "yyyy-MM-dd HH:mm", the same form getCurrentTime produces for the
                // request.
                meetingTime = dateUTC + " " + time;
                time = dateLocal + " - Kl. " + time;

                txtTime.setText(time);

                dialogSearchByDate.dismiss();

                // call service for meeting rooms avaibility
                loadingLayout.setVisibility(View.VISIBLE);

                /**
                 * if data is still loading, set the flag so the running
                 * thread exits, then load again once it has finished
                 */
                if (isDataLoading) {

                    // notify thread for exit process
                    exitThread = true;

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Polls every 200 ms until the cancelled pass clears isDataLoading.
                            // loadData puts its view change on the UI thread itself, so it can be
                            // called from this helper thread.
                            while (isDataLoading)
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            // Reads the field when the wait ends, so a later Set during the wait
                            // is the one that loads.
                            loadData(meetingTime);

                        }
                    }).start();

                } else
                    loadData(meetingTime);

                // Hides the keyboard using the Set button's view.
                CommonUtil.hideKeyboard(v, getActivity());

            }
        });
        // On pressing Cancel button
        cancel.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            public void onClick(View v) {
                dialogSearchByDate.dismiss();
                CommonUtil.hideKeyboard(v, getActivity());
            }
        });

        // Touching outside does not close the dialog; Set, Cancel or the back key does, since it
        // is cancelable.
        dialogSearchByDate.setCanceledOnTouchOutside(false);

        dialogSearchByDate.show();
    }

}
