/*
 * Shows a car charging session that is in progress and lets the user end it. On view creation it
 * reads the post and socket from the arguments and fills the header, start time, usage and cost
 * from the default shared preferences. It also registers a receiver for the "UpdateTimer"
 * broadcast and starts TimerServiceUpdater when needed. Each broadcast refreshes the elapsed
 * minutes, asks CarChargerRequest for socket usage on a worker thread, and then redraws usage and
 * cost from preferences. The stop button revokes the socket's start permission, then opens a
 * payment-method dialog that leads to the stop request. The receiver registered in setRefrences is
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.torvidex.carcharging;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.torvidex.HomeActivity;
import com.torvidex.OrderReceiptFragment;
import com.torvidex.R;
import com.torvidex.customviews.AnalogChronometer;
import com.hb.coffee.model.CarChargingPostSocket;
import com.hb.coffee.model.CarChargingPosts;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.serverutils.CarChargerRequest;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.coffee.utils.TimerServiceUpdater;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChargingStopFragment extends BaseFragment implements View.OnClickListener {
	
	public static String statusMessage = "Overføre penge til automaten!";
	private View rootView;
	private TextView txtHeader,txtStartTime,txtFilledTime,txtWattUsage,txtTotalPrice;
	private AnalogChronometer customClock;
	private Button btnStop;
	boolean running;
	private LinearLayout loadingLayout;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private Coffee coffee;
	private OrderHistory orderHistory;
	TextView txtMethod1,txtMethod2;
	int progress = 0;
	boolean isFailed = false;
	boolean paymentCaptured = false;
	private CarChargingPosts post;
	 /**
	  * Socket passed in the "SocketDetail" argument; when set, setChargingLogout uses its code
	  * instead of the stored SelectedChargingSocketCode.
	  */
	 private CarChargingPostSocket socket;
	 /**
	  * Set in onResume, either from the app-wide charging object or from the stored
	  * LoginTicketCode; the background requests read it, so it is empty until the first resume.
	  */
	 private String ticketCode="";
	 /**
	  * Created when the fragment is constructed, so it posts to the looper of the constructing
	  * thread; onReceive queues each refresh through it.
	  */
	 private Handler mhHandler = new Handler();
	 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Any failure during inflation or setup is printed and swallowed, so the returned view
			// may be null or only partly wired.
			try{
			rootView = inflater.inflate(R.layout.fragment_charging_stop, container, false);
			initComponent(rootView);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return rootView;
		}
	private void initComponent(View rootView2) {
		// initialSetUp must come first because it creates sharedPreferences and editor, which
		// setRefrences and setValues use; setRefrences must precede setClickEvents and setValues
		// because it looks up btnStop and the text views.
		initialSetUp();
		getBundleData();
		setRefrences();
		setClickEvents();
		setValues();
	}
	
	private void getBundleData() {
		// Each value is read only when its key is present, so a missing key leaves post or socket
		// null.
		Bundle arguments = getArguments();
		if(arguments!=null){
			if(arguments.containsKey("PostData"))
			post=(CarChargingPosts) arguments.getSerializable("PostData");
			if(arguments.containsKey("SocketDetail"))
				socket=(CarChargingPostSocket) arguments.getSerializable("SocketDetail");	
		}	
	}
	private void initialSetUp() {
		((HomeActivity)getActivity()).hideCart();
		// The application object is cast to Coffee; it holds the charging object, the last server
		// message and the selected-fragment name used below.
		coffee = (Coffee)getActivity().getApplication();
		sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor=sharedPreferences.edit();
	}
	 /**
	  * Scans every service the ActivityManager reports and matches on the fully qualified class
	  * name; setRefrences uses it to avoid starting TimerServiceUpdater twice when a session is
	  * reopened.
	  */
	 private boolean isMyServiceRunning(Class<?> serviceClass) {
	        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
	        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	            if (serviceClass.getName().equals(service.service.getClassName())) {
	                return true;
	            }
	        }
	        return false;
	    	}
	
	private void setRefrences() {
		txtHeader = (TextView) rootView.findViewById(R.id.txtTitle);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Without a stored title the header keeps its text from the layout.
		if (sharedPreferences.contains("SelectedChargingPostTitle")) {
			String headerTitle = sharedPreferences.getString(
					"SelectedChargingPostTitle", "Ladestander");
			if (!TextUtils.isEmpty(headerTitle)
					&& headerTitle.contains("EVergreen ladestander - ")) {
				headerTitle = headerTitle.replace(
						"EVergreen ladestander - ", "");
			}
			txtHeader.setText(headerTitle);
		}
		txtStartTime = (TextView) rootView.findViewById(R.id.txtStartTime);
		txtFilledTime = (TextView) rootView.findViewById(R.id.txtFilledTime);
		txtWattUsage = (TextView) rootView.findViewById(R.id.txtBatteryUsed);
		txtTotalPrice = (TextView) rootView.findViewById(R.id.txtTotalPrice);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingLayout);
		customClock = (AnalogChronometer) rootView.findViewById(R.id.chronometer);
		customClock.start();
		btnStop=(Button) rootView.findViewById(R.id.btnStop);
		// A stored runningTimerMinutes means a session was already counting when this view was
		// created: the receiver is registered again, the service is started only if it is not
		// running, and the stored elapsed time is shown at once instead of waiting for the next
		// broadcast.
		if(sharedPreferences.contains("runningTimerMinutes")){
			Toast.makeText(getActivity(), "UpdateTimer receiver registered again", Toast.LENGTH_LONG).show();
			getActivity().registerReceiver(timerUpdate, new IntentFilter("UpdateTimer"));
			if(!isMyServiceRunning(TimerServiceUpdater.class)){
				Toast.makeText(getActivity(), "Service started again...", Toast.LENGTH_LONG).show();
				getActivity().startService(new Intent(getActivity(),TimerServiceUpdater.class));
			}
			txtFilledTime.setText(getRunningTime());
		}else{
			// On a first visit -1 is stored as a marker that the timer has not counted yet;
			// getChargingEndTime checks for exactly this value.
			editor.putInt("runningTimerMinutes", -1);
			editor.commit();
			Toast.makeText(getActivity(), "UpdateTimer receiver registered first", Toast.LENGTH_LONG).show();
			getActivity().registerReceiver(timerUpdate, new IntentFilter("UpdateTimer"));
			getActivity().startService(new Intent(getActivity(),TimerServiceUpdater.class));
		}
	}
	
	private void setValues(){
		// Each field is overwritten only when its stored string is non-empty; otherwise the layout
		// text stays. The cost gets the currency symbol resource appended.
		if(!TextUtils.isEmpty(sharedPreferences.getString("CarChargingStartTime", ""))){
			txtStartTime.setText(getDateTimeFromString(sharedPreferences.getString("CarChargingStartTime", "")));
		}
		if(!TextUtils.isEmpty(sharedPreferences.getString("CarChargingKWTotal", ""))){
			txtWattUsage.setText(sharedPreferences.getString("CarChargingKWTotal", "")+" kw");
		}
		if(!TextUtils.isEmpty(sharedPreferences.getString("CarChargingTotalCost", ""))){
			txtTotalPrice.setText(sharedPreferences.getString("CarChargingTotalCost", "")+" "+getResources().getString(R.string.currency_symbol));
		}
	}
	// "yyyy-MM-dd HH:mm:ss" -> "kl. HH:mm | dd/MM/yy"
	private String getDateTimeFromString(String time) {
		String timeVal = "";
		String dateVal = "";
		if (!TextUtils.isEmpty(time)) {
			// The time part runs from just after the first space to just before the last colon, so
			// the seconds are dropped; the date part is everything before the first space.
			timeVal = time.trim().substring(time.indexOf(" ") + 1,time.lastIndexOf(":"));
			dateVal = time.trim().substring(0, time.indexOf(" "));
			// The date is rebuilt as day/month/year from the text after the last dash, the text
			// between the two dashes, and the year from index 2 to the first dash, which keeps the
			// last two digits of a four-digit year.
			String date = dateVal.trim().substring(dateVal.trim().lastIndexOf("-") + 1,dateVal.trim().length())
					+ "/"
					+ dateVal.trim().substring(dateVal.trim().indexOf("-") + 1,dateVal.trim().lastIndexOf("-"))
					+ "/"+ dateVal.trim().substring(2, dateVal.trim().indexOf("-"));

			return "kl. " + timeVal + " | " + date;
		}
		// Empty input gives an empty string, so the caller's guard and this one agree.
		return "";
	}
	
	private void setClickEvents() {
		btnStop.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// btnStop starts the stop flow; imgMenu opens the sliding menu of HomeActivity.
		switch (v.getId()) {
		case R.id.btnStop:
			setChargingLogout();
			break;
		case R.id.imgMenu:
			((HomeActivity)getActivity()).getSlidingMenu().showMenu();
			break;
		default:
			break;
		}
	}
	/**
	 * Written by the worker thread in setChargingLogout and read afterwards on the UI thread; it
	 * stays at its previous value when neither a socket nor a stored socket code with a ticket is
	 * available.
	 */
	private boolean success=false;
	private String getRunningTime() {
		// Worked example: 135 minutes gives hours 2 and minutes 15, so "2t 15m."; 45 minutes gives
		// "45m."; a missing key defaults to 0 and gives "0m.".
		int totalMinutes = sharedPreferences.getInt("runningTimerMinutes", 0);
		int hours   = totalMinutes / 60; 
		int minutes = totalMinutes % 60; 
		if(hours>0){
			return hours+"t "+minutes+"m.";
		}
		return minutes+"m.";
	}
	@Override
	public void onResume() {
		super.onResume();
		// The ticket from the live charging object wins; the stored LoginTicketCode is the
		// fallback when that object is null.
		if(coffee.getCarChargingObject()!=null){
			ticketCode=coffee.getCarChargingObject().getTicketCode();
		}else{
			ticketCode=sharedPreferences.getString("LoginTicketCode", "");
		}
		// Marks the session as active on every resume; only a successful stopCharging writes
		// false.
		editor.putBoolean("isCarCharging", true);
		editor.commit();
		coffee.setSelectedFragment("ChargingStop");
	}
	
	private void setChargingLogout(){
		loadingLayout.setVisibility(View.VISIBLE);
		Thread thread =new Thread(new Runnable() {
			@Override
			public void run() {
				// The socket from the arguments takes priority; otherwise the stored socket code
				// is used, and then only when both it and the ticket are non-empty.
				if(socket!=null){
					success=CarChargerRequest.updateSocketChargeStartPermissionStatus(coffee, ticketCode, socket.getSocketCode(),false);
				}else if(sharedPreferences!=null && sharedPreferences.contains("SelectedChargingSocketCode")){
			        	String  socketCode=sharedPreferences.getString("SelectedChargingSocketCode","");
			        	if(!TextUtils.isEmpty(socketCode) && !TextUtils.isEmpty(ticketCode)){
			        		success=CarChargerRequest.updateSocketChargeStartPermissionStatus(coffee, ticketCode, socketCode,false);
			        	}
				}
				final android.app.Activity activity = getActivity();
				// When the fragment has been detached by the time the request returns, the result
				// is dropped and the loading layout is left as it was.
				if(activity==null) return;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingLayout.setVisibility(View.GONE);
						if(getActivity()!=null){
							// Only a successful revoke leads to payment selection; on failure the
							// message kept in coffee is shown instead.
							if (success) {
								showPaymentMethodDialog();
							} else {
								CommonUtil.showAteaDialog(coffee.getMessage(), -1, getActivity(), true);
							}
						}
					}
				});
			}
		});
		thread.start();
	}
	private BroadcastReceiver timerUpdate = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
        	// The update hops from the handler to the UI thread to set the elapsed time, then to a
        	// worker thread for the network call, and back to the UI thread to redraw.
        	mhHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(getActivity()!=null){
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								txtFilledTime.setText(getRunningTime());
								new Thread(new Runnable() {
									@Override
									public void run() {
										String  socketCode=sharedPreferences.getString("SelectedChargingSocketCode","");
										// With no stored socket code the usage request is skipped,
										// and only the elapsed time changes.
										if(!TextUtils.isEmpty(socketCode)){
										    CarChargerRequest.getSocketWattUsage(coffee, ticketCode, socketCode, getActivity());
									        if(getActivity()!=null){
									        	getActivity().runOnUiThread(new Runnable() {
													@Override
													public void run() {
														// Usage and cost are read back from preferences
														// after the request, so a value left empty keeps the
														// previous text.
														if(!TextUtils.isEmpty(sharedPreferences.getString("CarChargingKWTotal", ""))){
															txtWattUsage.setText(sharedPreferences.getString("CarChargingKWTotal", "")+" kw");
														}
														if(!TextUtils.isEmpty(sharedPreferences.getString("CarChargingTotalCost", ""))){
															txtTotalPrice.setText(sharedPreferences.getString("CarChargingTotalCost", "")+" "+getResources().getString(R.string.currency_symbol));
														}
													}
												});
									        }
									    }
									}
								}).start();
							}
						});
					}
				}
			});
        }
    };
	// the current time; the stored start time while the timer has not run yet
	private String getChargingEndTime() {
		String carCharginTime = sharedPreferences.getString("CarChargingStartTime", "");
		int totalMinutes = sharedPreferences.getInt("runningTimerMinutes", 0);
		 // -1 is the marker written by setRefrences on a first visit; any other value, including
		 // the 0 default for a missing key, selects the current time.
		 if(totalMinutes!=-1){
			 Calendar calendar = Calendar.getInstance();
			 // The current time is formatted the same way as CarChargingStartTime.
			 Date endTime = calendar.getTime();
			 carCharginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endTime);
		 }
		return carCharginTime;
	}

	/**
	 * Builds a non-cancellable full-width alert; its OK button opens the receipt once orderHistory
	 * has a non-empty success value, and hideCancel removes the cancel button.
	 */
	private void showDialog(String message,int textColor,Context context, boolean hideCancel) {

		final Dialog alertDialog = new Dialog(context,
				R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert);
		TextView txtTitle = (TextView) alertDialog
				.findViewById(R.id.txtTitle);
		TextView txtMessage = (TextView) alertDialog
				.findViewById(R.id.txtMessage);
		WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
		// The animation style is set on the window's own attributes before lp copies them, so the
		// copy carries it into setAttributes.
		wmlp.windowAnimations = R.style.AlertDialogCustom;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = alertDialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		txtMessage.setText(message);
		if(textColor!=-1){
			txtMessage.setTextColor(textColor);
		}
		TextView btnOk = (TextView) alertDialog.findViewById(R.id.btnOK);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if(orderHistory!=null && !TextUtils.isEmpty(orderHistory.getSuccess())){
					showReceipt();
				}
			}
		});

		TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		if (hideCancel)
			btnCancel.setVisibility(View.GONE);
		alertDialog.show();
	}
	
	/**
	 * Offers two payment options whose labels come from string resources; tapping one stores that
	 * label in selectedPaymentMethod and swaps the checkmark icons between the two rows. The
	 * dialog cannot be dismissed by touching outside or pressing back.
	 */
	private void showPaymentMethodDialog() {

		final Dialog alertDialog = new Dialog(getActivity(),R.style.AlertDialogCustom);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_payment_method_dialog);
		WindowManager.LayoutParams wmlp = alertDialog.getWindow()
				.getAttributes();
		wmlp.windowAnimations = R.style.AlertDialogCustom;
		android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
		Window window = alertDialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		
		 txtMethod1=(TextView) alertDialog.findViewById(R.id.txt_method1);
		 txtMethod1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPaymentMethod=getString(R.string.payment_method_payroll_deduction);
				txtMethod1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_checkmark, 0, 0, 0);
				txtMethod2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_checkmark_blank, 0, 0, 0);
			}
		});
		 
		txtMethod2=(TextView) alertDialog.findViewById(R.id.txt_method2);
		 txtMethod2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPaymentMethod=getString(R.string.payment_method_department);
				txtMethod2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_checkmark, 0, 0, 0);
				txtMethod1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_checkmark_blank, 0, 0, 0);
			}
		});
		 
		TextView btnOk=(TextView) alertDialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// OK without a selection shows a reminder whose button reopens this dialog, so the
				// user loops until an option is chosen.
				if(!TextUtils.isEmpty(selectedPaymentMethod)){
					stopCharging();
				}else{
					 CommonUtil.showAlertDialog(getString(R.string.please_note)
								, getString(R.string.you_must_first_select_payment_method), 
								"OK", -1,"", -1, false, getActivity(), 
								new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(getActivity()!=null){
									showPaymentMethodDialog();
									}
								}
							});
				}
				
			}
		});
		
		alertDialog.show();
	}
	/**
	 * Starts empty and keeps its value for the fragment's lifetime, so a choice made earlier still
	 * counts when the dialog is reopened.
	 */
	String selectedPaymentMethod="";
	private void stopCharging(){
		loadingLayout.setVisibility(View.VISIBLE);
		// The activity is captured before the thread starts and is used for runOnUiThread and
		// stopService; getChargingEndTime runs on the worker thread just before the request.
		final android.app.Activity activity = getActivity();
		Thread thread =new Thread(new Runnable() {
			@Override
			public void run() {
				orderHistory=CarChargerRequest.callStopCarChargingLocalWS(getChargingEndTime(),selectedPaymentMethod,coffee, activity);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingLayout.setVisibility(View.GONE);
						// A non-null order ends the session: it stops the timer service, removes
						// the minute count and clears the active flags in a single commit,
						// then shows the server message.
						if(orderHistory!=null){
								activity.stopService(new Intent(activity,TimerServiceUpdater.class));
								editor.remove("runningTimerMinutes");
								coffee.setSelectedFragment("");
								editor.putBoolean("isCarCharging", false);
								editor.commit();
								if(getActivity()!=null){
									showDialog(coffee.getMessage(), -1,getActivity(), true);
								}
						} else if(getActivity()!=null){
							// A null order leaves the timer service, the minute count and the
							// active flags in place, so the session can be stopped again.
							CommonUtil.showAteaDialog(coffee.getMessage(), -1, getActivity(), true);
						}
					}
				});
			}
		});
		thread.start();
	}
	
	private void showReceipt() {
		// Only a success value of "1", compared ignoring case, opens the receipt; any other
		// non-empty value just closes the alert.
		if (orderHistory.getSuccess().equalsIgnoreCase("1")) {
			FragmentManager manager = getActivity().getSupportFragmentManager();
			Bundle b = new Bundle();
			OrderReceiptFragment fragment = new OrderReceiptFragment();
			b.putSerializable("orderHistory", orderHistory);
			fragment.setArguments(b);
			// The entry count is read once, so exactly that many entries are popped before the
			// receipt fragment replaces the container.
			for (int i = 0, n = getFragmentManager().getBackStackEntryCount(); i < n; i++) {
				getFragmentManager().popBackStackImmediate();
			}
			manager.beginTransaction()
					.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right)
					.replace(R.id.container, fragment).commit();
		}
	}
	
	@Override
	public void update() {
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in setRefrences; each fragment instance registers
		// exactly once, so this call must remain.
		Toast.makeText(getActivity(), "UpdateTimer unregister receiver", Toast.LENGTH_LONG).show();
		getActivity().unregisterReceiver(timerUpdate);
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
	    // When sDisableFragmentAnimations is true, a zero-duration animation is returned, so the
	    // transition happens instantly. The assignment below resets the flag to false. Only when the
	    // flag is false does the default animation run.
	    if (FragmentUtils.sDisableFragmentAnimations) {
	        FragmentUtils.sDisableFragmentAnimations=false;
	        // An anonymous Animation subclass applies no transformation of its own, so with
	        // duration 0 it finishes immediately.
	        Animation a = new Animation() {};
	        a.setDuration(0);
	        return a;
	    }
	    return super.onCreateAnimation(transit, enter, nextAnim);
	}

}
