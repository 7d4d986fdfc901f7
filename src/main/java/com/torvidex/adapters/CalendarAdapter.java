/*
 * Draws one day of a room's calendar as a single-section list with one row per hour, from the hour
 * of the room's booking start up to 23. Each row holds four cells, one per quarter hour.
 * getRowView paints red every quarter covered by a booking found in calTimes. The map is kept by
 * reference from the caller. refreshAdapter swaps in a new room, rebuilds the hours and triggers a
 * redraw.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvidex.R;
import com.torvidex.meetingroom.MeetingFixFragment;
import com.hb.coffee.customviews.headerlistview.SectionAdapter;
import com.hb.coffee.model.Room;
import com.hb.lib.coffee.Coffee;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarAdapter  extends SectionAdapter {

	private MeetingFixFragment meetingFixFrgament;
	private Coffee coffee;
	private LayoutInflater mInflater;
	private Room bookRoom;
	/**
	 * Hours shown, indexed by row: row 0 is the start hour, and each later row is one hour more.
	 */
	private List<Integer> hourList = new ArrayList<Integer>();
	/**
	 * Keys BookedTime0, BookedTime1, and so on, each mapping to StartTime and EndTime strings of
	 * the form H:mm or HH:mm.
	 */
	private HashMap<String, HashMap<String, String>> calTimes;
	private boolean isFirstTime = true;

	/**
	 * Constructor
	 */
	public CalendarAdapter(MeetingFixFragment meetingFixFrgament, Coffee coffee, Room bookRoom, HashMap<String, HashMap<String, String>> calTimes) {
		super();
		this.coffee = coffee;
		this.bookRoom = bookRoom;
		this.calTimes = calTimes;
		this.meetingFixFrgament = meetingFixFrgament;
		// The fragment must be attached. Otherwise mInflater stays null and the inflate in
		// getCustomCalendarRowSize throws out of the constructor, because only ParseException is
		// caught.
		if(meetingFixFrgament.getActivity() != null) {
			mInflater = (LayoutInflater) meetingFixFrgament.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		try {
			
			getCustomCalendarRowSize();
			
			// Only the hour of the start time is used: a start at 09:30 yields hours 9 to 23,
			// fifteen rows. getHours() reads the default time zone. On a parse error hourList
			// stays empty and no rows show.
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date15 = format1.parse(bookRoom.getBookMeetingStartTime());
			
			for(int i = date15.getHours(); i < 24; i++) {
				hourList.add(i);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Inflates a spare row and listens for its first layout pass; the listener removes itself, so
	 * it runs only once.
	 */
	private void getCustomCalendarRowSize() {
		final View rowView = mInflater.inflate(R.layout.row_calendar, null);
		final TextView txtCalenderView = (TextView) rowView.findViewById(R.id.txtCalendarUpper);
		ViewTreeObserver vto = rowView.getViewTreeObserver();

		ViewTreeObserver.OnGlobalLayoutListener listener = new 
				ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				int hight = txtCalenderView.getMeasuredHeight();
				int width = txtCalenderView.getMeasuredWidth();

				ViewTreeObserver obs = rowView.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}

		};
		
		vto.addOnGlobalLayoutListener(listener);
	}

	/**
	 * A fresh list replaces hourList before parsing, so a parse failure leaves zero rows rather
	 * than the old hours.
	 */
	public void refreshAdapter(Room bookRoom) {
		hourList = new ArrayList<Integer>();
		this.bookRoom = bookRoom;
		try {
			
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date15 = format1.parse(bookRoom.getBookMeetingStartTime());
			
			for(int i = date15.getHours(); i < 24; i++) {
				hourList.add(i);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int numberOfSections() {
		return 1;
	}

	@Override
	public int numberOfRows(int section) {
		return hourList.size();
	}

	/**
	 * Rows carry no data object; getRowView derives each row from hourList and calTimes.
	 */
	@Override
	public Object getRowItem(int section, int row) {
		return null;
	}

	private void getBookRoomDetail() {
		if(isFirstTime) {
			isFirstTime = false;
			HashMap<String, String> BookedTime2 = new HashMap<String, String>();
			BookedTime2.put("StartTime", "18:15");
			BookedTime2.put("EndTime", "19:30");
			calTimes.put("BookedTime2", BookedTime2);
		}
	}

	@Override
	public View getRowView(int section, int row, View rowView, ViewGroup viewGroup) {
		ViewHolder holder;
		try {
			// Recycled rows reuse the ViewHolder stored in their tag; new rows are inflated and
			// cached, so findViewById runs once per view.
			if (rowView != null) {
				holder = (ViewHolder) rowView.getTag();
			} else {
				rowView = mInflater.inflate(R.layout.row_test_calendar, null);
				holder = new ViewHolder();
				holder.txtTime = (TextView) rowView.findViewById(R.id.txtTime);
				holder.relCalTitle = (RelativeLayout) rowView.findViewById(R.id.relCalender);
				holder.layoutAllupper = (LinearLayout) rowView.findViewById(R.id.allUpperViews);
				holder.viewCalender = (TextView) rowView.findViewById(R.id.txtCalendarUpper);
				holder.txtCalendarUpper1 = (TextView) rowView.findViewById(R.id.txtCalendarUpper1);
				holder.txtCalendarUpper2 = (TextView) rowView.findViewById(R.id.txtCalendarUpper2);
				holder.txtCalendarUpper3 = (TextView) rowView.findViewById(R.id.txtCalendarUpper3);
				holder.txtCalendarUpper4 = (TextView) rowView.findViewById(R.id.txtCalendarUpper4);

				rowView.setTag(holder);
			}

			// Only the first row shows the title block; a recycled row needs the explicit GONE to
			// drop it.
			if(row == 0) {
				holder.relCalTitle.setVisibility(View.VISIBLE);
			} else {
				holder.relCalTitle.setVisibility(View.GONE);
			}

			// strHour is kept as text for the start-hour match below and for the label, e.g. 9
			// shows as "9:00".
			String strHour = String.valueOf(hourList.get(row));
			int intHour = Integer.parseInt(strHour);
			holder.txtTime.setText(strHour + ":00");

			// Clear the cells before painting this row's bookings. INVISIBLE rather than
			// GONE keeps the cells' space in the layout.
			holder.txtCalendarUpper1.setVisibility(View.INVISIBLE);
			holder.txtCalendarUpper2.setVisibility(View.INVISIBLE);
			holder.txtCalendarUpper3.setVisibility(View.INVISIBLE);
			holder.txtCalendarUpper4.setVisibility(View.INVISIBLE);
			
			if(calTimes != null && calTimes.size() > 0) {
				// Keys are probed as BookedTime0 up to BookedTime(size-1), so entries must be
				// numbered from zero without gaps. A map holding only BookedTime1 is probed for
				// BookedTime0 alone and paints nothing. Several bookings only add red cells, since
				// nothing is cleared inside the loop.
				for(int calIndex = 0; calIndex < calTimes.size(); calIndex++) {
					if(calTimes.containsKey("BookedTime" + calIndex)) {
						HashMap<String, String> BookedTime = calTimes.get("BookedTime" + calIndex);
						if(BookedTime != null && BookedTime.size() > 0) {
							if(BookedTime.containsKey("StartTime") && BookedTime.containsKey("EndTime")) {
								// Start time
								String starTimeStr = BookedTime.get("StartTime").trim();
								// Splits at the first colon. A value without a colon, or with
								// non-digits, throws, and the outer catch ends painting for this
								// row with the cells already set.
								String strHourST = starTimeStr.substring(0, starTimeStr.indexOf(":"));
								String strMinuteST = starTimeStr.substring(starTimeStr.indexOf(":") + 1, starTimeStr.length());
								int intHourST = Integer.parseInt(strHourST);
								int intMinuteST = Integer.parseInt(strMinuteST);

								// End time
								String endTimeStr = BookedTime.get("EndTime").trim();
								String strHourET = endTimeStr.substring(0, endTimeStr.indexOf(":"));
								String strMinuteET = endTimeStr.substring(endTimeStr.indexOf(":") + 1, endTimeStr.length());
								int intHourET = Integer.parseInt(strHourET);
								int intMinuteET = Integer.parseInt(strMinuteET);
								
								// A row is admitted when its hour equals the start hour as text,
								// or when it comes after the start hour and its top of hour is
								// before the end time. For 18:15–19:30, row 18 matches as text,
								// row 19 passes since 1140 < 1170, and row 20 fails. A booking
								// ending at 19:00 never admits row 19, since 1140 < 1140 is false.
								if(strHourST.equalsIgnoreCase(strHour) || (intHourST < intHour && intHour * 60 < intHourET * 60 + intMinuteET)) {
									// Same-hour booking: the start minute picks the first cell,
									// and the length picks how many cells follow (up to 15 minutes
									// one, up to 30 two, up to 45 three, more four). For
									// 18:05–18:35 the start is in cell 1 and the length is 30,
									// which paints cells 1 and 2. A negative length paints
									// nothing.
									if(intHourST == intHourET) {
										int min = intMinuteET - intMinuteST;
										// Start buckets here include their upper bound, so a start
										// at exactly 15 counts as the first quarter.
										if(intMinuteST >= 0 && intMinuteST <= 15) {
											if(min >= 0 && min <= 15) {
												holder.txtCalendarUpper1.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper1.setBackgroundColor(Color.RED);
											} else if(min > 15 && min <= 30) {
												holder.txtCalendarUpper1.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper1.setBackgroundColor(Color.RED);
												holder.txtCalendarUpper2.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper2.setBackgroundColor(Color.RED);
											} else if(min > 30 && min <= 45) {
												holder.txtCalendarUpper1.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper1.setBackgroundColor(Color.RED);
												holder.txtCalendarUpper2.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper2.setBackgroundColor(Color.RED);
												holder.txtCalendarUpper3.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper3.setBackgroundColor(Color.RED);
											} else if(min > 45) {
												holder.txtCalendarUpper1.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper1.setBackgroundColor(Color.RED);
												holder.txtCalendarUpper2.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper2.setBackgroundColor(Color.RED);
												holder.txtCalendarUpper3.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper3.setBackgroundColor(Color.RED);
												holder.txtCalendarUpper4.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper4.setBackgroundColor(Color.RED);
											}
										} else if(intMinuteST > 15 && intMinuteST <= 30) {
											if(min >= 0 && min <= 15) {
												holder.txtCalendarUpper2.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper2.setBackgroundColor(Color.RED);
											} else if(min > 15 && min <= 30) {
												holder.txtCalendarUpper2.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper2.setBackgroundColor(Color.RED);
												holder.txtCalendarUpper3.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper3.setBackgroundColor(Color.RED);
											} else if(min > 30 && min <= 45) {
												holder.txtCalendarUpper2.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper2.setBackgroundColor(Color.RED);
												holder.txtCalendarUpper3.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper3.setBackgroundColor(Color.RED);
												holder.txtCalendarUpper4.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper4.setBackgroundColor(Color.RED);
											} 
										} else if(intMinuteST > 30 && intMinuteST <= 45) {
											if(min >= 0 && min <= 15) {
												holder.txtCalendarUpper3.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper3.setBackgroundColor(Color.RED);
											} else if(min > 15 && min <= 30) {
												holder.txtCalendarUpper3.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper3.setBackgroundColor(Color.RED);
												holder.txtCalendarUpper4.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper4.setBackgroundColor(Color.RED);
											} 
										} else if(intMinuteST > 45) {
											if(min >= 0 && min <= 15) {
												holder.txtCalendarUpper4.setVisibility(View.VISIBLE);
												holder.txtCalendarUpper4.setBackgroundColor(Color.RED);
											} 
										} else {
											holder.layoutAllupper.setVisibility(View.GONE);
										}
									} else if(intHourST == intHour && intHourST < intHourET) {
										if(intMinuteST >= 0 && intMinuteST < 15) {
											holder.txtCalendarUpper1.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper1.setBackgroundColor(Color.RED);
											holder.txtCalendarUpper2.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper2.setBackgroundColor(Color.RED);
											holder.txtCalendarUpper3.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper3.setBackgroundColor(Color.RED);
											holder.txtCalendarUpper4.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper4.setBackgroundColor(Color.RED);
										} else if(intMinuteST >= 15 && intMinuteST < 30) {
											holder.txtCalendarUpper2.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper2.setBackgroundColor(Color.RED);
											holder.txtCalendarUpper3.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper3.setBackgroundColor(Color.RED);
											holder.txtCalendarUpper4.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper4.setBackgroundColor(Color.RED);
										} else if(intMinuteST >= 30 && intMinuteST < 45) {
											holder.txtCalendarUpper3.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper3.setBackgroundColor(Color.RED);
											holder.txtCalendarUpper4.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper4.setBackgroundColor(Color.RED);
										} else if(intMinuteST >= 45) {
											holder.txtCalendarUpper4.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper4.setBackgroundColor(Color.RED);
										} 
									} else if(intHourST < intHour && intHour < intHourET) {
										holder.txtCalendarUpper1.setVisibility(View.VISIBLE);
										holder.txtCalendarUpper1.setBackgroundColor(Color.RED);
										holder.txtCalendarUpper2.setVisibility(View.VISIBLE);
										holder.txtCalendarUpper2.setBackgroundColor(Color.RED);
										holder.txtCalendarUpper3.setVisibility(View.VISIBLE);
										holder.txtCalendarUpper3.setBackgroundColor(Color.RED);
										holder.txtCalendarUpper4.setVisibility(View.VISIBLE);
										holder.txtCalendarUpper4.setBackgroundColor(Color.RED);
									} else if(intHourST != intHourET && intHourET == intHour) {
										if(intMinuteET >= 0 && intMinuteET <= 15) {
											holder.txtCalendarUpper1.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper1.setBackgroundColor(Color.RED);
										} else if(intMinuteET > 15 && intMinuteET <= 30) {
											holder.txtCalendarUpper1.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper1.setBackgroundColor(Color.RED);
											holder.txtCalendarUpper2.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper2.setBackgroundColor(Color.RED);
										} else if(intMinuteET > 30 && intMinuteET <= 45) {
											holder.txtCalendarUpper1.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper1.setBackgroundColor(Color.RED);
											holder.txtCalendarUpper2.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper2.setBackgroundColor(Color.RED);
											holder.txtCalendarUpper3.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper3.setBackgroundColor(Color.RED);
										} else if(intMinuteET > 45) {
											holder.txtCalendarUpper1.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper1.setBackgroundColor(Color.RED);
											holder.txtCalendarUpper2.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper2.setBackgroundColor(Color.RED);
											holder.txtCalendarUpper3.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper3.setBackgroundColor(Color.RED);
											holder.txtCalendarUpper4.setVisibility(View.VISIBLE);
											holder.txtCalendarUpper4.setBackgroundColor(Color.RED);
										} 
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}

	/**
	 * ViewHolder class
	 */
	private class ViewHolder {
		TextView viewCalender;
		TextView txtTime;

		TextView txtCalendarUpper1;
		TextView txtCalendarUpper2;
		TextView txtCalendarUpper3;
		TextView txtCalendarUpper4;

		LinearLayout layoutAllupper;

		RelativeLayout relCalTitle;
	}
}
