package com.torvidex;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvidex.adapters.MyAppointmentAdapter;
import com.torvidex.adapters.OrderAdapter;
import com.torvidex.customviews.CustomTextView;
import com.torvidex.utils.Constants;
import com.hb.coffee.model.Appointments;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment implements View.OnClickListener, OrderAdapter.onRowClicked {

	private int selectedAppointmentPoisiton;

	private Appointments selectedAppointment;
	private List<Product> orderList = new ArrayList<Product>();
	private Date pickUpDate;
	private View loadingLayout;
	private String maxOrder;// max order of the current pick up time
	private PickUpTime pickUpTime;
	private Calendar calcyTime = null;
	private Coffee coffee;

	private boolean relMainVisible = true;

	private ArrayList<Appointments> myAppointmentsList;
	private MyAppointmentAdapter myAppointmentsAdapter;

	private List<PickUpTime> newOrderPickUpTimes;

	// sets the pick up button text for the selected date, returns false if no
	// pick up time is available
	private boolean setSelectedPickUpTime() {
		boolean isAvailable = checkAvailablePickUpTimeForSelectedDate();
		if (isAvailable) {
			if (calcyTime == null) {
				calcyTime = Calendar.getInstance();
			}

			Date selectedTime = calcyTime.getTime();
			int hours = calcyTime.get(Calendar.HOUR_OF_DAY);
			int minutes = calcyTime.get(Calendar.MINUTE);
			int dayOfMonth = calcyTime.get(Calendar.DAY_OF_MONTH);
			calcyTime.set(Calendar.DAY_OF_MONTH, calcyTime.get(Calendar.DAY_OF_MONTH) + 0);

			// Each getTime call returns a new Date, so the two times can be changed without
			// touching calcyTime.
			Date openingTime = calcyTime.getTime();
			Date lastPickUpTime = calcyTime.getTime();
			calcyTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			// Opening and close times must have the form "HH:mm:ss", because all three parts are
			// parsed.
			String[] openingTimeString = pickUpTime.getOpeningTime().split(":");
			openingTime.setHours(Integer.parseInt(openingTimeString[0]));
			openingTime.setMinutes(Integer.parseInt(openingTimeString[1]));
			openingTime.setSeconds(Integer.parseInt(openingTimeString[2]));

			String[] closeTimeString = pickUpTime.getCloseTime().split(":");
			lastPickUpTime.setHours(Integer.parseInt(closeTimeString[0]));
			lastPickUpTime.setMinutes(Integer.parseInt(closeTimeString[1]));
			lastPickUpTime.setSeconds(Integer.parseInt(closeTimeString[2]));

			// A selected time exactly equal to the opening or closing time matches no branch, so
			// the button text and pickUpDate keep their earlier values.
			if (selectedTime.after(openingTime) && selectedTime.before(lastPickUpTime)) {
				// The delay is in minutes. For example, 10:50 with a delay of 15 gives 65 minutes,
				// which is shown as 11:05.
				int pickUpMinutes = minutes + Integer.parseInt(pickUpTime.getDelay());
				// carry whole hours of the delay over to the hour part
				int pickUpHours = hours + pickUpMinutes / 60;
				pickUpMinutes = pickUpMinutes % 60;
				btnPickUpTime.setText(getString(R.string.pickup_) + " " + String.format(Locale.US, "%02d", pickUpHours) + ":" + String.format(Locale.US, "%02d", pickUpMinutes) + " | " + getDateString(selectedTime));
				pickUpDate = selectedTime;
			} else if (selectedTime.before(openingTime)) {
				btnPickUpTime.setText(getString(R.string.pickup_) + " " + openingTimeString[0] + ":" + openingTimeString[1] + " | " + getDateString(openingTime));
				pickUpDate = openingTime;
			} else if (selectedTime.after(lastPickUpTime)) {
				btnPickUpTime.setText(getString(R.string.pickup_) + " " + openingTimeString[0] + ":" + openingTimeString[1] + " | " + getDateString(openingTime));
				pickUpDate = openingTime;
			}
			maxOrder = pickUpTime.getMaxOrder();
			isAvailable = true;
		}
		return isAvailable;
	}

	private void createSelectedDateTimeSlots() {
		newOrderPickUpTimes = new ArrayList<PickUpTime>();

		// pickUpTime must be an element of the current area's list, as set by
		// checkAvailablePickUpTimeForSelectedDate; otherwise indexOf gives -1 and get throws.
		int curIndex = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().indexOf(pickUpTime);

		newOrderPickUpTimes.add(coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().get(curIndex));

		Date newTime = new Date(pickUpDate.getYear(), pickUpDate.getMonth(), pickUpDate.getDate());

		// One day is subtracted because the loop adds a day before each use, so the first entry
		// gets pickUpDate's own midnight.
		Date pickUptime = new Date(newTime.getTime() - (1000 * 60 * 60 * 24));

		for (int i = 0; i < newOrderPickUpTimes.size(); i++) {
			PickUpTime pickUpTime = newOrderPickUpTimes.get(i);
			List<String> slots = new ArrayList<String>();
			pickUptime = new Date(pickUptime.getTime() + (1000 * 60 * 60 * 24));
			String openingTime = pickUpTime.getOpeningTime();
			String closeTime = pickUpTime.getCloseTime();
			int slotTime = Integer.parseInt(pickUpTime.getSlot());
			int delayTime = Integer.parseInt(pickUpTime.getDelay());
			// Keeps only "HH:mm", so these strings need at least five characters.
			openingTime = openingTime.substring(0, 5);
			closeTime = closeTime.substring(0, 5);

			String[] openTime = openingTime.split(":");
			String[] closeTimes = closeTime.split(":");

			int openingHours = Integer.parseInt(openTime[0]);
			int openingMins = Integer.parseInt(openTime[1]);
			int closingHours = Integer.parseInt(closeTimes[0]);
			int closingMins = Integer.parseInt(closeTimes[1]);

			Calendar cal = Calendar.getInstance();

			// startTime and endTime keep the current seconds and milliseconds, because only the
			// date, hours and minutes are overwritten.
			Date startTime = cal.getTime();
			startTime.setYear(pickUptime.getYear());
			startTime.setMonth(pickUptime.getMonth());
			startTime.setDate(pickUptime.getDate());
			startTime.setHours(openingHours);
			startTime.setMinutes(openingMins);

			Date endTime = cal.getTime();
			endTime.setYear(pickUptime.getYear());
			endTime.setMonth(pickUptime.getMonth());
			endTime.setDate(pickUptime.getDate());
			endTime.setHours(closingHours);
			endTime.setMinutes(closingMins);

			Date slotStartTime = new Date(startTime.getTime());
			Date slotLastPickUpTime = null;

			// Steps through the day in slot-minute intervals, so the slot value must be positive
			// or the loop never ends. For 08:00 to 09:00 with slot 20 this gives 08:00 - 08:20,
			// 08:20 - 08:40 and 08:40 - 09:00.
			while (slotStartTime.before(endTime)) {

				String time = String.format(Locale.US, "%02d", slotStartTime.getHours()) + ":" + String.format(Locale.US, "%02d", slotStartTime.getMinutes());

				boolean isNotAvailable = isSlotInNotAvailableSlots(pickUpTime, time);

				slotLastPickUpTime = new Date(slotStartTime.getTime() + (1000 * 60 * slotTime));
				// The last slot is cut off at the closing time, so 08:00 to 08:50 with slot 20
				// ends in 08:40 - 08:50.
				if (slotLastPickUpTime.after(endTime)) {
					slotLastPickUpTime = endTime;
				}
				String strTime = time + " - " + String.format(Locale.US, "%02d", slotLastPickUpTime.getHours()) + ":" + String.format(Locale.US, "%02d", slotLastPickUpTime.getMinutes());
				// A slot is dropped when its end is less than the delay away from now, or already
				// past. With now at 08:30 and a delay of 15, the slot 08:20 - 08:40 ends 10
				// minutes away and is dropped, while 08:40 - 09:00 is kept.
				boolean isNotle = ((slotLastPickUpTime.getTime() - cal.getTime().getTime()) < (1000 * 60 * delayTime));
				if (!isNotle && !isNotAvailable) {
					slots.add(strTime);
				}
				slotStartTime = new Date(slotStartTime.getTime() + (1000 * 60 * slotTime));
			}

			pickUpTime.setSlots(slots);

			pickUpTime.setPickUpDateString(getDateString(pickUptime));
		}

	}

	private void getSinglePickTimeData(final boolean openTimSlotView, final boolean isRefreshAdapter) {
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// The fragment can lose its activity while the server call runs, so this is
				// checked before and after it.
				if (getActivity() != null) {
					TorviDexServer.getPickUpTimes(coffee, getActivity());
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// setSelectedPickUpTime must run first, because the slot building
								// reads the pickUpTime and pickUpDate it sets.
								if (shouldShowPickUpOption() && checkIsPickupTimeAvailableForArea()) {
									boolean shouldShowPickUpTime = setSelectedPickUpTime();
									if (shouldShowPickUpTime) {
										listViewTimeSlot.setVisibility(View.VISIBLE);
										createTimeSlotList();
										createSelectedDateTimeSlots();
										setPickUpTimeText();
										if (openTimSlotView || isRefreshAdapter) {
											showTimeSlotVIew(isRefreshAdapter);
										}
									} else {
										listViewTimeSlot.setVisibility(View.GONE);
										// Resets the selection to now once the chosen date has no
										// pick up time.
										calcyTime = Calendar.getInstance();
									}
								} else {
									btnPickUpTime.setVisibility(View.GONE);
									// With no pick up option and nothing ordered, the fragment
									// leaves the back stack.
									if (orderList == null || orderList.size() == 0) {
										getFragmentManager().popBackStackImmediate();
									}
								}
								loadingLayout.setVisibility(View.GONE);
							}
						});
					}
				}
			}
		}).start();

	}

	// this method check availablity of pick up time, if pick up time not given,
	// then application is not allowed for ordering
	private boolean checkAvailablePickUpTimeForSelectedDate() {

		if (calcyTime == null) {
			calcyTime = Calendar.getInstance();
		}

		int dayOfTheWeek = calcyTime.get(Calendar.DAY_OF_WEEK);

		if (dayOfTheWeek > 7) {
			dayOfTheWeek = 1;
		}

		PickUpTime tempPickUpTime = null;
		if (dayOfTheWeek == 1) {
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, while the area's pick up times are
			// indexed Monday = 0 to Sunday = 6, so Sunday maps to index 6 and the list needs at
			// least seven entries.
			tempPickUpTime = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().get(6);
		} else {
			// Monday (2) becomes index 0 and Saturday (7) becomes index 5.
			tempPickUpTime = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().get(dayOfTheWeek - 2);
		}

		Date currentTime = Calendar.getInstance().getTime();
		// The delay is in minutes. For example, "15" adds 900000 ms to the current time.
		Date bufferTime = new Date(currentTime.getTime() + ((long) (Long.parseLong(tempPickUpTime.getDelay()) * 60l * 1000l)));

		Date openingTime = calcyTime.getTime();
		Date lastPickUpTime = calcyTime.getTime();

		String[] openingTimeString = tempPickUpTime.getOpeningTime().split(":");
		openingTime.setHours(Integer.parseInt(openingTimeString[0]));
		openingTime.setMinutes(Integer.parseInt(openingTimeString[1]));
		openingTime.setSeconds(Integer.parseInt(openingTimeString[2]));

		String[] closeTimeString = tempPickUpTime.getCloseTime().split(":");
		lastPickUpTime.setHours(Integer.parseInt(closeTimeString[0]));
		lastPickUpTime.setMinutes(Integer.parseInt(closeTimeString[1]));
		lastPickUpTime.setSeconds(Integer.parseInt(closeTimeString[2]));

		// Both times at midnight mean no pick up on that day. OK reopens the date dialog and
		// ordering is refused.
		if (tempPickUpTime.getOpeningTime().equalsIgnoreCase("00:00:00") && tempPickUpTime.getCloseTime().equalsIgnoreCase("00:00:00")) {

			CommonUtil.showAlertDialog("", getString(R.string.no_slots_available_to_place_order), getString(R.string.ok), -1, "", -1, false, getActivity(), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showWheelDateTimeDialog(0);
				}
			});
			return false;
		}

		// a later day of the year is always ok, otherwise the delayed current
		// time has to be before the last pick up time
		int currentMonth = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		int lastMonth = calcyTime.get(Calendar.DAY_OF_YEAR);

		if (currentMonth < lastMonth) {
			pickUpTime = tempPickUpTime;
			return true;
		} else if (bufferTime.before(lastPickUpTime)) {
			pickUpTime = tempPickUpTime;
			return true;
		} else {
			CommonUtil.showAlertDialog("", getString(R.string.no_slots_available_to_place_order), getString(R.string.ok), -1, "", -1, false, getActivity(), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showWheelDateTimeDialog(0);
				}
			});
			return false;
		}
	}

	public String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
			// Uses the platform default charset for the bytes.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable, and then the empty string is returned.
		return "";
	}

	private String getJsonStringHash() {
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("merchantnumber", coffee.getMerchantId());
			jsonobject.put("currency", "DKK");
			jsonobject.put("amount", getTotalForEPay());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String msg = jsonobject.toString();
		Log.e("json", msg);
		return msg;

	}

	private ObjectAnimator mOpenMenuAnimator;
	private ObjectAnimator mCloseMenuAnimator;

	/*
	 * slides the layout in from xValue to 0.
	 */
	private void btnOpenListRowByClicked(final RelativeLayout rLayout, final int xValue, final ImageView imgView) {
		// The flag changes when the slide starts, not when it ends.
		relMainVisible = false;
		mOpenMenuAnimator = ObjectAnimator.ofFloat(rLayout, "x", xValue, 0f);
		mOpenMenuAnimator.setDuration(400L);

		final AnimatorSet set = new AnimatorSet();
		set.play(mOpenMenuAnimator);

		mOpenMenuAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in);
				if (imgView != null) {
					imgView.startAnimation(anim);
				}
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		set.start();
		// Shown at once, so the slide in is visible from its first frame.
		rLayout.setVisibility(View.VISIBLE);
	}

	/*
	 * slides the layout out from 0 to xValue and hides it.
	 */
	private void btnCloseListRowByClicked(final RelativeLayout rLayout, final int xValue, final ImageView imgView) {
		relMainVisible = true;
		mCloseMenuAnimator = ObjectAnimator.ofFloat(rLayout, "x", 0f, xValue);
		mCloseMenuAnimator.setDuration(400L);

		final AnimatorSet set = new AnimatorSet();
		set.play(mCloseMenuAnimator);

		mCloseMenuAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_out);
				if (imgView != null) {
					imgView.startAnimation(anim);
				}
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				rLayout.setVisibility(View.GONE);
				// Closing the panel with an empty order also leaves the fragment.
				if (orderList == null || orderList.size() == 0) {
					getFragmentManager().popBackStackImmediate();
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		set.start();
		// Stays visible while sliding out and is hidden in onAnimationEnd.
		rLayout.setVisibility(View.VISIBLE);
	}

	private Button btnPickUpTime = null;
	private ListView listViewTimeSlot = null;
	private ListView lvMyAppointments;
	private RelativeLayout rlMyAppointments;
	private CustomTextView tvNoAppointmentsFound;

	/**
	 * Posts to the UI thread, so it can be called from worker threads.
	 */
	private void showHideLoading(final boolean is) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (is) {
					loadingLayout.setVisibility(View.VISIBLE);
				} else {
					loadingLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	private void getAppointments() {
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				if (getActivity() != null) {

					myAppointmentsList = (ArrayList<Appointments>) TorviDexServer.getMyAppointments(coffee, getActivity());
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								loadingLayout.setVisibility(View.GONE);

								// Slides in from the right screen edge only when the panel is not
								// already shown.
								if (rlMyAppointments.getVisibility() != View.VISIBLE) {
									btnOpenListRowByClicked(rlMyAppointments, Constants.SCREEN_WIDTH, null);
								}
								coffee.setSelectedFragment("OrderFragment");

								if (myAppointmentsList != null && myAppointmentsList.size() > 0) {
									// Selection flags are set before the adapter is built, so the
									// rows show them from the start.
									makeAppointmentSelection();
									myAppointmentsAdapter = new MyAppointmentAdapter(getActivity(), myAppointmentsList);
									lvMyAppointments.setAdapter(myAppointmentsAdapter);
									lvMyAppointments.setVisibility(View.VISIBLE);
									tvNoAppointmentsFound.setVisibility(View.GONE);

									if (selectedAppointmentPoisiton > -1) {
										Handler handler = new Handler();
										// The 200 ms wait gives the list time to lay out the new
										// adapter's rows before scrolling.
										handler.postDelayed(new Runnable() {
											public void run() {
												lvMyAppointments.smoothScrollToPosition(selectedAppointmentPoisiton);
											}
										}, 200);

									}
								} else {
									lvMyAppointments.setVisibility(View.GONE);
									tvNoAppointmentsFound.setVisibility(View.VISIBLE);
								}

							}
						});
					}
				}
			}
		}).start();
	}

	private void makeAppointmentSelection() {
		if (myAppointmentsList != null && myAppointmentsList.size() > 0 && selectedAppointment != null) {
			for (int i = 0; i < myAppointmentsList.size(); i++) {
				// Matching ignores case and marks every match, and existing flags are never
				// cleared here.
				if (myAppointmentsList.get(i).roomAppointmentId.equalsIgnoreCase(selectedAppointment.roomAppointmentId)) {
					myAppointmentsList.get(i).isSelected = true;
				}
			}
		}
	}

	@Override
	public void update() {
	}

}
