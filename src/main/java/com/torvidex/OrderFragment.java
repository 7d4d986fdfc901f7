/*
 * Runs the checkout screen for one area's cart. It folds the raw cart into one row per distinct
 * product, shows the totals, and lets the user choose a pick-up day and time slot, an optional
 * booked meeting, and either a payment method or a stored card. Before paying, offline cart items
 * have their stock frozen on the server and the order is re-validated; any reported issue rewrites
 * or removes cart entries and stops the payment. Company-style methods place the order directly
 * through TorviDexServer. Card payments go through ePay, either in a web window for a new card or
 * by authorizing a stored subscription, and then placeOrder, capture and confirmOrder. Network
 * work runs on plain threads that return results with runOnUiThread, and state is shared through
 * fields such as orderList, calcyTime, pickUpDate, newOrderPickUpTimes and selectedSlotPosition
 * and through the default shared preferences.
 */
package com.torvidex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvidex.adapters.MyAppointmentAdapter;
import com.torvidex.adapters.OrderAdapter;
import com.torvidex.adapters.TimeSlotAdapter;
import com.torvidex.customviews.CustomTextView;
import com.torvidex.utils.Constants;
import com.hb.coffee.model.Appointments;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;
import com.nineoldandroids.animation.ObjectAnimator;
import eu.epay.library.PaymentResultListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.model.ProductOption;
import java.util.Collections;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.TimeSlot;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import android.content.IntentFilter;
import com.torvidex.utils.StaticUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import com.torvidex.utils.PopUtils;
import com.hb.coffee.serverutils.XMLParser;
import com.hb.coffee.utils.Log;
import eu.epay.library.EpayWebView;
import java.util.HashMap;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.w3c.dom.Element;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import androidx.fragment.app.FragmentManager;
import com.torvidex.ble.CanteenGateBLEService;
import com.hb.coffee.serverutils.EpayRequest;
import com.hb.coffee.utils.FragmentUtils;
import java.io.IOException;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.DayArrayAdapter;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import android.view.animation.AnimationUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment implements View.OnClickListener,OrderAdapter.onRowClicked {

    public static final String TAG = "OrderFragment";
	private LinearLayout lnrMethods, lnrHistory;

	private ListView listView,listViewTimeSlot;
	private RelativeLayout rlSelectMethod, rlMyAppointments;
    private RelativeLayout relCostCenter;
	private Button btnPickUpTime, btnPay, btnMyAppointments;
	private TextView textTotal, textNodata, txtSelectMethod, textHistoryTitle, textMethodTitle;
	private TextView txtSelectMethodFee;
	private ImageView imgTimeFilter;
    private CustomTextView txtCostCenterLabel, txtCostCenter, txtAddCostCenter;
    private CustomTextView tvNoAppointmentsFound;
	private ListView lvMyAppointments;
	private MyAppointmentAdapter myAppointmentsAdapter;

	/**
	 * Chosen non-card payment method. The row click handlers null both this and
	 * selectedCardSubscription before setting one, so normally only one is set; doPayment refuses
	 * to continue when both are null.
	 */
	private PaymentMethod selectedPaymentMethod;

	/**
	 * Payment methods last loaded. showPaymentMethodView fills it from the server call, and
	 * setPaymentLayout then replaces it with the rows read back from the local SQLite cache.
	 */
	private List<PaymentMethod> methods;

	private OrderAdapter adapter;

	private TimeSlotAdapter timeSlotAdapter;

    /**
     * One entry per distinct product of the current area's cart, rebuilt by setUpList. Equal raw
     * entries fold into the first entry's orderCount and offlineCartCount, and the list is then
     * handed to coffee as the area's uniq order list.
     */
    private List<Product>  orderList = new ArrayList<Product>();

    /**
     * Application object holding areas, carts, card subscriptions, the selected-fragment tag and
     * the ePay merchant id and secret key. This fragment reads and writes all of these.
     */
    private Coffee coffee;

    /**
     * Overlay shown while a server call is in progress. Each call path hides it again on the UI
     * thread when the result arrives.
     */
    private View loadingLayout;

    /**
     * Hosts the ePay payment window. The back-press receiver checks whether it is visible to
     * decide whether to close it, and startePay replaces it with the view the library returns.
     */
    private WebView webView;

    /**
     * Set by setUpList through checkForProductPaymentMethod. It becomes true as soon as any cart
     * product does not say "No" for card payment, and setlayout skips card method rows and stored
     * cards while it is false.
     */
    private boolean isUserCreditCardPaymentMethodAllowed;

    /**
     * Department counterpart of the flag above. It controls whether company and payroll rows are
     * offered in setlayout.
     */
    private boolean isUserDepartmentPaymentMethodAllowed;

	private int animationWidth;

	/**
	 * Preparation delay in minutes of the current pickUpTime. createTimeSlotList stores it and
	 * isSlotStartTimeBeforeCurrentTime adds it when deciding whether the chosen slot has expired.
	 */
	private int delay;

	/**
	 * Start index of each day's group in the flattened slot list, passed in through
	 * setHeaderPositions. setPickUpTimeText uses it to find which day selectedSlotPosition belongs
	 * to.
	 */
	private List<Integer> headerPositions;

	/**
	 * Set in setValues when the current area's name equals the localized canteen name. It enables
	 * the canteen-only pick-up rule in setUpList and the gate service start after a successful
	 * order.
	 */
	private boolean isFromCanteenArea;

	private ObjectAnimator mCloseMenuAnimator;

	private ObjectAnimator mOpenMenuAnimator;

	/**
	 * Number of days from calcyTime to the weekday entry that getPickUpTime accepted.
	 * setPickUpTime shifts that day's opening and closing instants by this many days.
	 */
	private int waitingInDays=0;

	/**
	 * Copy of waitingInDays, kept only when it is positive. The date wheel starts this many days
	 * ahead, and onResume resets it to 0.
	 */
	private int calenderShowWaitingDays=0;

    /**
     * Flat list of "HH:mm - HH:mm" texts that createTimeSlotList appends to.
     */
    private ArrayList<String> slots = new ArrayList<String>();

    /**
     * Index into the slots of all days in newOrderPickUpTimes taken together, not into a single
     * day. setPickUpTimeText resets it to 0 when it runs past the end, and setDeliveryDates and
     * the expiry check read the same numbering.
     */
    private int selectedSlotPosition = 0;

	/**
	 * Default shared preferences. The keys used here are selectedPaymentMethod (a method title),
	 * selectedCardSubscription (a subscription id) and BeaconScanningEnabled.
	 */
	private SharedPreferences sharedPreferences;

	private SharedPreferences.Editor editor;

	/**
	 * Reference instant for all pick-up calculations. onResume resets it to now, the date wheel
	 * moves it to the chosen day, and a selected meeting sets it to the meeting's date; several
	 * methods create it lazily when it is null.
	 */
	private Calendar calcyTime = null;

    /**
     * Weekly opening-hours entry chosen for the current day by getPickUpTime or by
     * checkAvailablePickUpTimeForSelectedDate. Slot building and the date wheel's range are taken
     * from it.
     */
    private PickUpTime pickUpTime;

	/**
	 * ePay transaction id, set by the accept callback or by authorize. placeOrder, the capture
	 * request and the delete request all send it.
	 */
	private String transactionId=null;

	/**
	 * Order id that authorize sent to ePay. payWithCard forwards it to doEpayPaymentProcess.
	 */
	private String orderId;

    /**
     * Card fee as text. setFeeForSelectedCard writes it from a background thread, and payWithCard
     * overwrites it with "0.0" before authorizing.
     */
    private String ePayFee = "";
	

	/**
	 * maxOrder value of the day the chosen slot belongs to. setDeliveryDates copies it onto each
	 * stamped product.
	 */
	private String maxOrder;

	/**
	 * Result of the last placeOrder call. Its success flag, order id, total amount and fee drive
	 * the capture, the confirmation and the receipt screen.
	 */
	private OrderHistory orderHistory;

    /**
     * Set in setValues when the area's name equals the localized meeting-service name. It shows
     * the meeting button and clears the booked meeting after a successful order.
     */
    private boolean isForMeetingBookingServices;
    private ArrayList<Appointments> myAppointmentsList;

    private Appointments selectedAppointment;
    /**
     * Row of selectedAppointment in myAppointmentsList. It is -1 after a deselect and starts at 0,
     * and getAppointments scrolls to it when it is not negative.
     */
    private int selectedAppointmentPoisiton;

	/**
	 * elapsedRealtime of the last PaymentAccepted call that was handled. Calls that arrive within
	 * 5000 ms of it are dropped.
	 */
	private long resultCallbackTimeOut = 0;
    private View timeSlotView,paymentMethodView;
    private RelativeLayout rLayoutPickUpTimeFilter;
    private List<PickUpTime> newOrderPickUpTimes;
    /**
     * True while a meeting is selected. The pick-up button then shows the meeting's start, and
     * placeOrder receives the appointment; tapping a time slot clears it.
     */
    private boolean showPickupTimeForBookedMeeting = false;
    private String appointmentStartTime;
    /**
     * Date parsed from the selected meeting's start text. checkBookedTimeDateAndSlot compares it
     * with pickUpDate to preselect the matching slot.
     */
    private Date appointmentDate;
    /**
     * Set in onPause, so that onResume reloads pick-up times only when the screen returns and not
     * on its first start.
     */
    private boolean isOnPauseCalled;
    /**
     * Day, and for some paths also the time, when the order will be picked up. setDeliveryDates
     * formats it into each product's delivery date, and the expiry check builds the slot instant
     * on it.
     */
    private Date pickUpDate;

	/**
	 * Flag shared across one validation batch. Callers set it to true, and
	 * validateProductsBeforePayment shows a dialog only while it is still true and then clears it,
	 * so one batch shows at most one warning; true after the batch means nothing was flagged.
	 */
	boolean validatedProducts = true;

	Set<Product> toBeDeleted = new HashSet<Product>();

	Set<Product> updated = new HashSet<Product>();

	/**
	 * Last non-zero wheel position confirmed in the date dialog; it is -1 until then.
	 */
	private int wheeldaySelected = -1;

	/**
	 * Wheel position of the last confirmed date. Choosing a different day resets
	 * selectedSlotPosition to 0, so an index from the old day is not reused.
	 */
	private int lastSelectedDay = 0;

	/**
	 * Set to false while a slide-in panel opens and to true when one closes.
	 */
	private boolean relMainVisible = true;

	/**
	 * Callbacks from the ePay web window that startePay opens. Only the loaded, cancelled and
	 * accepted callbacks do any work.
	 */
	PaymentResultListener resultListener = new PaymentResultListener() {

		@Override
		public void PaymentWindowLoading() {
		}
		
		@Override
		public void PaymentWindowLoaded() {
				// Hides the overlay that startePay shows while the window loads.
				loadingLayout.setVisibility(View.GONE);
		}

		@Override
		public void PaymentWindowCancelled() {
			// A cancel hides the window and tells the user the card was not saved. This only
			// happens if the web view still exists.
			if (webView != null) {
				webView.stopLoading();
				webView.setVisibility(View.GONE);
				if(getActivity()!=null)
					CommonUtil.showAlertDialog("", getResources().getString(R.string.your_card_was_not_saved_try_again), getString(R.string.ok), -1, "", -1, false, getActivity(), null);
			}
		}

		@Override
		public void Debug(String message) {

		}

		@Override
		public void PaymentAccepted(final Map<String, String> map) {
			// Ignore repeated accept callbacks arriving within 5 seconds
			if(SystemClock.elapsedRealtime() - resultCallbackTimeOut < 5000L )
			{
				return;
			}
			// The stamp is taken before the slow work starts, so a second callback that arrives
			// while the order is being placed is also dropped.
			resultCallbackTimeOut = SystemClock.elapsedRealtime();
			loadingLayout.setVisibility(View.VISIBLE);
			// Placing the order is network work, so it runs on a new thread. View changes go back
			// through runOnUiThread, and only when the fragment is still attached.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (webView != null) {
						if(getActivity()!=null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.stopLoading();
									webView.setVisibility(View.GONE);
									// Closes the method panel if it is still open, so the list is
									// visible behind the loading overlay.
									if(paymentMethodView.getVisibility()== View.VISIBLE)
										btnCloseListRowByClicked((RelativeLayout)paymentMethodView, Constants.SCREEN_WIDTH, null);
                                    coffee.setSelectedFragment("OrderAdapter");
								}
							});
						}
					}
					// The accept map carries txnid, orderid, amount, subscriptionid, cardno and
					// paymenttype, which are read below.
					Map<String, String> paymentMap = map;
					transactionId = paymentMap.get("txnid");
					String orderId = paymentMap.get("orderid");
					convertEpayAmountToLocal(paymentMap.get("amount"));
					String registeredId = paymentMap.get("subscriptionid");
					String cardNo = paymentMap.get("cardno");
					String cardType = paymentMap.get("paymenttype");
					String cardFriendlyName = CommonUtil.getCardName(cardType);

					// A newly saved card replaces any method choice. The method is cleared and the
					// new subscription becomes the selection, both in memory here and in the
					// preferences below.
					selectedPaymentMethod = null;
					selectedCardSubscription = new CardSubscription();
					selectedCardSubscription.setId(registeredId);
					selectedCardSubscription.setCardNo(cardNo);
					selectedCardSubscription.setName(cardFriendlyName);
					selectedCardSubscription.setPaymentType(cardType);

					// The new card is appended to the local list, and a new list built from it is
					// stored in coffee, so the stored-card rows include it next time.
					cardSubscriptionsList.add(selectedCardSubscription);
					coffee.setCardSubscriptions(new ArrayList<CardSubscription>(cardSubscriptionsList));
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							txtSelectMethod.setText(selectedCardSubscription.getName());
                            setFeeForSelectedCard();
						}
					});

					// Saved for the next visit. setValues restores the card selection from this id
					// and an empty method title.
					editor.putString("selectedCardSubscription", selectedCardSubscription.getId());
					editor.putString("selectedPaymentMethod", "");
					editor.commit();

					// Card details are joined as id|name|number|type. This is the same order
					// payWithCard builds and the delete request sends.
					String cardinfo = registeredId + "|" + cardFriendlyName + "|" + cardNo + "|" + cardType;

					// The amount is the cart total without VAT, formatted in Locale.US with two
					// decimals so the separator is a dot, e.g. 45.5 becomes "45.50".
					// doEpayPaymentProcess adds the VAT amount as a separate argument.
					doEpayPaymentProcess(orderId, String.format(Locale.US, "%.02f", getOrderTotalPriceWithoutVat()), ePayFee, cardinfo, cardFriendlyName);
				}
			}).start();
		}

		@Override
		public void PaymentLoadingAcceptPage() {
		}

		@Override
		public void ErrorOccurred(int errorCode, String errorMessage, String epayThreatID) {
		}
	};
	
	/**
	 * Created on the thread that builds the fragment, and bound to that thread's looper.
	 */
	private Handler mhHandler = new Handler();
	
	/**
	 * Handles the "OnOrderFragmentBackpressed" broadcast, which is registered in onResume and
	 * unregistered in onPause. It closes the slot panel, the method panel, the ePay window and the
	 * meeting list in that order, whichever are open, and then marks the order list as the
	 * selected screen.
	 */
	private BroadcastReceiver onbackclicked = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			mhHandler.post(new Runnable() {
				@Override
				public void run() {
                    // These checks assume the view has been created, since timeSlotView,
                    // paymentMethodView and webView are read without null checks.
                    if(timeSlotView.getVisibility() == View.VISIBLE)
                        btnCloseListRowByClicked((RelativeLayout)timeSlotView, Constants.SCREEN_WIDTH, null);
					if(paymentMethodView.getVisibility() == View.VISIBLE)
						btnCloseListRowByClicked((RelativeLayout)paymentMethodView, Constants.SCREEN_WIDTH, null);
					if(webView.getVisibility()  == View.VISIBLE) {
						webView.stopLoading();
						webView.setVisibility(View.GONE);
						// Closing the ePay window turns beacon scanning back on, because the
						// payment paths switch it off.
						editor.putBoolean("BeaconScanningEnabled", true).commit();
					}
					if(rlMyAppointments.getVisibility() == View.VISIBLE)
						btnCloseListRowByClicked(rlMyAppointments, Constants.SCREEN_WIDTH, null);
                    // The selected-fragment tag is "OrderFragment" while a panel or payment window
                    // is open and "OrderAdapter" once the user is back on the list.
                    coffee.setSelectedFragment("OrderAdapter");
				}
			});
			
		}
	};

	/**
	 * Stored card chosen for payment. It is mutually exclusive with selectedPaymentMethod in the
	 * click handlers, and setFeeForSelectedCard reads its name and number.
	 */
	private CardSubscription selectedCardSubscription;

	/**
	 * Stored cards. setValues replaces it with coffee's list, which may be null, so readers check
	 * for null first.
	 */
	List<CardSubscription> cardSubscriptionsList;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Setup runs inside try, so a failure is printed instead of crashing view creation. The
		// screen can then be left partly set up.
		try {
			initComponents(view);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order matters. initialSetUp provides coffee and the preferences, setRefrences finds the
	 * views, and click registration and setValues both need those views.
	 */
	private void initComponents(View view) {
		initialSetUp();
		setRefrences(view);
		setClickEvents();
		setValues();
	}

	private void initialSetUp() {
		// Both casts assume the fragment is hosted by HomeActivity inside this app's Coffee
		// application.
		coffee = (Coffee)getActivity().getApplication();
		((HomeActivity)getActivity()).hideCart();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = sharedPreferences.edit();

		// Empty list used until setValues loads the stored cards from coffee.
		cardSubscriptionsList = new ArrayList<CardSubscription>();
	}

	private void setRefrences(View view) {
        webView = (WebView) view.findViewById(R.id.webViewEpay);
        loadingLayout = view.findViewById(R.id.loadingLayoutOrder);

        paymentMethodView = view.findViewById(R.id.paymentMethodView);

		lnrMethods = (LinearLayout) view.findViewById(R.id.lnrMethods);
		textMethodTitle = (TextView) view.findViewById(R.id.textMethodTitle);
		lnrHistory = (LinearLayout) view.findViewById(R.id.lnrHistory);
        textHistoryTitle = (TextView) view.findViewById(R.id.textHistoryTitle);
        // Both panel titles start hidden. setlayout shows the card title when cards exist, and
        // setPaymentLayout shows the method title.
        textHistoryTitle.setVisibility(View.GONE);
        textMethodTitle.setVisibility(View.GONE);
        timeSlotView = view.findViewById(R.id.timeSlotView);
        listViewTimeSlot = (ListView) view.findViewById(R.id.listViewTimeSlot);
        rLayoutPickUpTimeFilter = (RelativeLayout) view.findViewById(R.id.relFilter2);
        rLayoutPickUpTimeFilter.setVisibility(View.VISIBLE);
		textNodata = (TextView) view.findViewById(R.id.txtNoData);
		listView = (ListView) view.findViewById(R.id.listView1);
		textTotal = (TextView) view.findViewById(R.id.txtTotal);
		btnPickUpTime = (Button) view.findViewById(R.id.btnPickUpTime);
		rlSelectMethod =  (RelativeLayout) view.findViewById(R.id.rlSelectMethod);
        txtSelectMethod = (TextView) view.findViewById(R.id.txtSelectMethod);
        txtSelectMethodFee = (TextView) view.findViewById(R.id.txtSelectMethodFee);
		btnPay = (Button) view.findViewById(R.id.btnPay);
        imgTimeFilter = (ImageView) view.findViewById(R.id.imgTimeFilter);
        btnMyAppointments = (Button) view.findViewById(R.id.btnMyAppointments);
        rlMyAppointments = (RelativeLayout) view.findViewById(R.id.rlMyAppointments);
        lvMyAppointments = (ListView) view.findViewById(R.id.listViewMyAppointments);
        tvNoAppointmentsFound = (CustomTextView) view.findViewById(R.id.txtNoDataAppointments);
        relCostCenter = (RelativeLayout) view.findViewById(R.id.relCostCenter);
        txtCostCenterLabel = (CustomTextView) view.findViewById(R.id.txtCostCenterLabel);
        txtCostCenter = (CustomTextView) view.findViewById(R.id.txtCostCenter);
        txtAddCostCenter = (CustomTextView) view.findViewById(R.id.txtAddCostCenter);
	}
	
	private void setClickEvents() {
		btnPickUpTime.setOnClickListener(this);
		rlSelectMethod.setOnClickListener(this);
		btnPay.setOnClickListener(this);
        imgTimeFilter.setOnClickListener(this);
        btnMyAppointments.setOnClickListener(this);
        txtCostCenter.setOnClickListener(this);
        txtAddCostCenter.setOnClickListener(this);
        // A tap on a meeting row toggles that meeting as the pick-up reference, then closes the
        // meeting list.
        lvMyAppointments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long id) {
                selectedAppointmentPoisiton = position;
                selectedAppointment = myAppointmentsList.get(position);
                // A second tap on the selected meeting deselects it, so each tap flips isSelected
                // on the tapped row.
                selectedAppointment.isSelected = !selectedAppointment.isSelected;
                showPickupTimeForBookedMeeting = selectedAppointment.isSelected;
                // When the meeting is deselected, the pick-up calculation restarts from now with
                // the first slot, and the pick-up times are loaded again for the normal flow.
                if(!selectedAppointment.isSelected) {
                    selectedAppointmentPoisiton = -1;
                    selectedAppointment = null;
                    calcyTime = Calendar.getInstance();
                    selectedSlotPosition = 0;
                    getNewPickTimeData(false, false);
                }
                myAppointmentsAdapter.notifyDataSetChanged();
                if (showPickupTimeForBookedMeeting) {
                    String bookedMeeting = selectedAppointment.name + ": " + selectedAppointment.start;
                    SpannableString spannableString = new SpannableString(bookedMeeting);
                    // Everything after the colon is drawn at half size. For example, "Room A: kl.
                    // 10:00" keeps "Room A:" full size and shrinks the time.
                    spannableString.setSpan(new RelativeSizeSpan(0.5f), bookedMeeting.indexOf(":") + 1, bookedMeeting.length(), 0);
                    btnMyAppointments.setText(spannableString);
                    appointmentStartTime = CommonUtil.getBookedMeetingStartTimeString(selectedAppointment.start);
                    appointmentDate = CommonUtil.getBookedMeetingDate(selectedAppointment.start);
                    String time = selectedAppointment.start;
                    // The meeting's start text can carry a "kl." prefix. It is removed and trimmed
                    // before the time goes on the pick-up button.
                    time = time.replace("kl.", "");
                    time = time.trim();
                    String selectedPickUpTime = getString(R.string.pickup_)+ " " + time;
                    btnPickUpTime.setText(selectedPickUpTime);
                    if(calcyTime == null)
                        calcyTime = Calendar.getInstance();
                    // calcyTime and pickUpDate follow the meeting's date, so slot lists and
                    // delivery dates use that day.
                    calcyTime.setTime(appointmentDate);
                    pickUpDate = appointmentDate;
                } else {
                    btnMyAppointments.setText(getString(R.string.select_a_meeting_room));
                }
                btnCloseListRowByClicked(rlMyAppointments, Constants.SCREEN_WIDTH, null);
            }
        });
	}



    /**
     * Restores saved choices and schedules the list build. The area flags come from comparing the
     * current area's name with two localized strings, guarded so the area index is within the
     * list.
     */
    private void setValues() {
        if (coffee.getCurrentAreaNumber() > -1 && coffee.getAreas() != null && coffee.getAreas().size() > coffee.getCurrentAreaNumber()) {
            if (coffee.getAreas().get(coffee.getCurrentAreaNumber()).getName().equalsIgnoreCase(getString(R.string.modeforplejning)))
                isForMeetingBookingServices = true;
            else if (coffee.getAreas().get(coffee.getCurrentAreaNumber()).getName().equalsIgnoreCase(getString(R.string.kantinen))) {
                isFromCanteenArea = true;
            }
        }

        txtSelectMethod.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        refreshTotal();

        String paymentMethod = sharedPreferences.getString("selectedPaymentMethod", "");
        // A method is allowed unless the stored value is "No" in any case. A null value becomes
        // "null" through the string concatenation and therefore counts as allowed.
        boolean isCompanyPaymentAllow = !(("" + coffee.getUserDepartmentPaymentMethodAllowed()).equalsIgnoreCase("No"));
        boolean isCreditCardPaymentAllow = !(("" + coffee.getUserCreditCardPaymentMethodAllowed()).equalsIgnoreCase("No"));

        if (!paymentMethod.equalsIgnoreCase("")) {
            // The saved title is looked up in the local cache. The label shows a fixed text for
            // ePay and for company or payroll, or the generic prompt when that kind of payment is
            // no longer allowed.
            methods = coffee.getMySQLiteHelper(getActivity()).fetchPaymentMethods();

            for (PaymentMethod paymentMethodObj : methods) {
                if (paymentMethodObj != null && paymentMethodObj.getTitle().equalsIgnoreCase(paymentMethod)) {
                    selectedPaymentMethod = paymentMethodObj;
                    // ePay is matched against both the fixed text and the localized string.
                    // Company payment and payroll deduction both display as company payment.
                    if (paymentMethodObj.getTitle().equalsIgnoreCase("ePay") || paymentMethodObj.getTitle().equalsIgnoreCase(getString(R.string.epay))) {
                        if (!isCreditCardPaymentAllow)
                            txtSelectMethod.setText(getActivity().getString(R.string.select_payment_method));
                        else
                            txtSelectMethod.setText(getString(R.string.epay));

                    } else if (paymentMethodObj.getTitle().equalsIgnoreCase(getString(R.string.payment_method_company_payment)) || paymentMethodObj.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
                        if (!isCompanyPaymentAllow)
                            txtSelectMethod.setText(getActivity().getString(R.string.select_payment_method));
                        else
                            txtSelectMethod.setText(getString(R.string.payment_method_company_payment));
                    } else {
                        txtSelectMethod.setText(paymentMethod);
                    }
                    break;
                }
            }
        }


        cardSubscriptionsList = coffee.getCardSubscriptions();
        String cardSubscriptionId = sharedPreferences.getString("selectedCardSubscription", "");
        // Each card that does not match sets the prompt text, and a match overwrites it and stops
        // the loop. The prompt therefore remains only if no card matches or card payment is not
        // allowed.
        if (!TextUtils.isEmpty(cardSubscriptionId)) {
            if (cardSubscriptionsList != null && cardSubscriptionsList.size() > 0) {
                for (CardSubscription subscription : cardSubscriptionsList) {
                    if (subscription.getId().equalsIgnoreCase(cardSubscriptionId) && isCreditCardPaymentAllow) {
                        selectedCardSubscription = subscription;
                        txtSelectMethod.setText(subscription.getName());
                        setFeeForSelectedCard();
                        break;
                    } else
                        txtSelectMethod.setText(getActivity().getString(R.string.select_payment_method));
                }
            }
        }

        // Posted with zero delay, so the list build runs after the current UI work finishes rather
        // than inside view creation.
        new Handler().postDelayed(() -> {
            try {
                setUpList();

                // Cart items still marked offline get their stock frozen on the server before the
                // adapter is built. freezeOfflineStocks returns without doing anything when there
                // is no network.
                List<Product> offlineOrderList = offlineStockCheck(coffee.getCurrentAreaUniqOrderList());
                if (offlineOrderList != null && offlineOrderList.size() > 0)
                    freezeOfflineStocks(offlineOrderList, false);
                setTheAdapter();
                getNewPickTimeData(false, false);

            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
        }, 0);


        // In the meeting area, a meeting booked before entering this screen is preselected. The
        // name stays full size and the part after the colon is drawn at 70 percent.
        if (isForMeetingBookingServices) {
            btnMyAppointments.setVisibility(View.VISIBLE);
            Appointments appointments = ((HomeActivity) getActivity()).currentBookedMeetingRoom;

            if (appointments != null) {
                showPickupTimeForBookedMeeting = true;
                selectedAppointment = appointments;
                selectedAppointment.isSelected = true;
                String name = appointments.name;
                String msg = ": " + appointments.start;
                SpannableString ss = new SpannableString(name);
                SpannableString ss2 = new SpannableString(msg);
                ss2.setSpan(new RelativeSizeSpan(0.7f), msg.indexOf(":") + 1, msg.length(), 0);

                SpannableStringBuilder spanText = new SpannableStringBuilder(ss);
                spanText.append(ss2);
                btnMyAppointments.setText(spanText);

                appointmentStartTime = CommonUtil.getBookedMeetingStartTimeString(selectedAppointment.start);
                appointmentDate = CommonUtil.getBookedMeetingDate(selectedAppointment.start);

                String pickUpTime = appointments.start;
                pickUpTime = pickUpTime.replace("kl.", "").trim();
                btnPickUpTime.setText(getString(R.string.pickup_) + " " + pickUpTime);

                if (calcyTime == null) {
                    calcyTime = Calendar.getInstance();
                }
                calcyTime.setTime(appointmentDate);

                pickUpDate = appointmentDate;
            }
        }

        // The cost-center decision runs 500 ms later, after the method label above has been
        // restored. checkForCostCenter then waits another 200 ms before acting.
        new Handler().postDelayed(() -> checkForCostCenter(), 500);
    }

    /**
     * Creates a new adapter bound to orderList each time it is called. The adapter is told whether
     * the area has any pick-up entries.
     */
    private void setTheAdapter() {
        adapter = new OrderAdapter(this, orderList, false, coffee, isPickUpTimeSetForArea());
        adapter.setCallBackRowItem(OrderFragment.this);
        listView.setAdapter(adapter);
    }

    /**
     * Sends the "OnOrderFragmentEnter" broadcast. onResume calls this each time the screen comes
     * back.
     */
    private void hideCircularMenu() {
        if (getActivity() != null) {
            Intent intent = new Intent("OnOrderFragmentEnter");
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Fetches the area's pick-up times on a worker thread, then rebuilds the pick-up state on the
     * UI thread. setPickUpTime picks the day and time, createDateWiseTimeSlots builds a week of
     * slots starting there, and setPickUpTimeText labels the button. The first flag opens the slot
     * panel; the second only refreshes it.
     */
    private void getNewPickTimeData(boolean isCalledByPickUpButton, boolean isNeedToRefreshAdapter) {
        loadingLayout.setVisibility(View.VISIBLE);
        new Thread(() -> {
            if (getActivity() != null) {
                TorviDexServer.getPickUpTimes(coffee, getActivity());

                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        // Pick-up is offered only if some product still needs a delivery date and
                        // some weekday has opening hours. Otherwise the button is hidden.
                        if (shouldShowPickUpOption() && checkIsPickupTimeAvailableForArea()) {
                            listViewTimeSlot.setVisibility(View.VISIBLE);
                            setPickUpTime();
                            createTimeSlotList();
                            createDateWiseTimeSlots();
                            setPickUpTimeText();

                            // A selected meeting overrides the computed text with the meeting's
                            // own start time.
                            if (showPickupTimeForBookedMeeting) {
                                String pickUpTime = selectedAppointment.start;
                                pickUpTime = pickUpTime.replace("kl.", "");
                                pickUpTime = pickUpTime.trim();
                                btnPickUpTime.setText(getString(R.string.pickup_) + " " + pickUpTime);
                            }

                            if (isCalledByPickUpButton || isNeedToRefreshAdapter) {
                                showTimeSlotVIew(isNeedToRefreshAdapter);
                            }
                        } else {
                            btnPickUpTime.setVisibility(View.GONE);
                        }

                        // An empty cart leaves this screen by popping the back stack, whichever
                        // branch ran above.
                        if (orderList == null || orderList.size() == 0) {
                            getFragmentManager().popBackStackImmediate();
                        }

                        loadingLayout.setVisibility(View.GONE);
                    });
            }
        }).start();
    }

    /**
     * Returns true as soon as one weekday entry has hours other than 00:00:00 to 00:00:00, since
     * both times at zero marks a closed day. Null entries are skipped, and a missing area or list
     * gives false.
     */
    private boolean checkIsPickupTimeAvailableForArea() {
        if (coffee.getAreas() != null && coffee.getAreas().size() > 0 && coffee.getCurrentAreaNumber() >= 0) {
            List<PickUpTime> pickUpTimes = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes();
            if (pickUpTimes != null && pickUpTimes.size() > 0) {
                for (PickUpTime pickUpTime : pickUpTimes) {
                    if (pickUpTime != null && !(("" + pickUpTime.getOpeningTime()).equalsIgnoreCase("00:00:00") && ("" + pickUpTime.getCloseTime()).equalsIgnoreCase("00:00:00")))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike the check above, this only asks whether the area has any pick-up entries at all, even
     * all-closed ones. It assumes the areas are loaded and the current area index is valid.
     */
    private boolean isPickUpTimeSetForArea() {
        return !(coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes() == null || coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().size() == 0);
    }

    /**
     * Pick-up applies if any product lacks a fixed delivery date. A null, empty or "00-00-00" date
     * string counts as missing, and an empty or null list gives false.
     */
    private boolean shouldShowPickUpOption() {
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                if (orderList.get(i) != null) {
                    if (orderList.get(i).getDeliveryDateString() == null || orderList.get(i).getDeliveryDateString().equalsIgnoreCase("") || orderList.get(i).getDeliveryDateString().equalsIgnoreCase("00-00-00"))
                        return true;
                }
            }
            return false;
        } else return false;

    }

    /**
     * Labels the pick-up button with the chosen slot's start and the date of the day that slot
     * belongs to. It also rebuilds the slot adapter for the first day that has slots.
     */
    private void setPickUpTimeText() {
        List<String> countTime = new ArrayList<>();

        for (int i = 0; i < newOrderPickUpTimes.size(); i++) {
            countTime.addAll(newOrderPickUpTimes.get(i).getSlots());
        }

        // The position is clamped across all days. For example, with 10 slots in total, position
        // 12 falls back to 0.
        if (selectedSlotPosition > (countTime.size() - 1))
            selectedSlotPosition = 0;

        // The adapter is built only for the first day with any slots, matching setTimeSlotAdpater.
        for (int i = 0; i < newOrderPickUpTimes.size(); i++) {
            List<String> strings = new ArrayList<>(newOrderPickUpTimes.get(i).getSlots());
            if (strings.size() > 0) {
                List<PickUpTime> newList = new ArrayList<>();
                newList.add(newOrderPickUpTimes.get(i));
                timeSlotAdapter = new TimeSlotAdapter(this, coffee, newList, selectedSlotPosition);
                break;
            }
        }

        // Maps the position to a day. With headerPositions [0, 4, 9], position 6 lies in [4, 9)
        // and picks day 1, and its date and maxOrder are taken from that day.
        if (headerPositions != null) {
            for (int i = 0; i < headerPositions.size(); i++) {
                // The last group has no next header to bound it, so it is taken as soon as the
                // loop reaches it.
                if (i == headerPositions.size() - 1) {
                    String date = newOrderPickUpTimes.get(i).getPickUpDateString();
                    maxOrder = newOrderPickUpTimes.get(i).getMaxOrder();
                    pickUpDate = getDateFromString(date);
                    break;
                } else if (selectedSlotPosition >= headerPositions.get(i) && selectedSlotPosition < headerPositions.get(i + 1)) {
                    String date = newOrderPickUpTimes.get(i).getPickUpDateString();
                    maxOrder = newOrderPickUpTimes.get(i).getMaxOrder();
                    pickUpDate = getDateFromString(date);
                    break;
                }
            }
        }

        if (countTime.size() > 0) {
            String slot = countTime.get(selectedSlotPosition);
            if (!TextUtils.isEmpty(slot)) {
                // Only the start of a slot such as "11:30 - 11:45" goes on the button, followed by
                // pickUpDate as dd-MM-yyyy.
                String pickUpArray[] = slot.split(" ");
                btnPickUpTime.setText(getString(R.string.pickup_) + " " + pickUpArray[0] + " | " + getDateString(pickUpDate));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMyAppointments:
                getAppointments();
                break;
            case R.id.btnPickUpTime:
                getNewPickTimeData(true, false);
                break;
            case R.id.imgTimeFilter:
                showWheelDateTimeDialog(0);
                break;
            case R.id.btnPay:
                // Paying needs an attached activity and a network connection. Without either, the
                // tap is ignored with no message.
                if (getActivity() == null) return;
                if (!CommonUtil.isNetworkConnected(getActivity())) return;

                // An empty cart shows an alert, and its OK button leaves the screen.
                if (coffee.getCurrentAreaOrderList() == null || coffee.getCurrentAreaOrderList().size() == 0) {
                    if (getActivity() != null) {
                        CommonUtil.showAlertDialog("", getString(R.string.please_add_product_to_cart),
                                getString(R.string.ok), getActivity().getResources().getColor(R.color.green_91_168_72),
                                "", -1, false, getActivity(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getFragmentManager().popBackStackImmediate();
                                    }
                                });
                    }
                    return;
                }

                // Offline items are frozen first. When the freeze passes validation,
                // freezeOfflineStocks calls doPayment itself, which is why doPayment is only
                // called directly here when nothing is offline.
                List<Product> offlineOrderList = offlineStockCheck(coffee.getCurrentAreaUniqOrderList());
                if (offlineOrderList != null && offlineOrderList.size() > 0) {
                    freezeOfflineStocks(offlineOrderList, true);
                } else {
                    doPayment();
                }

                break;
            case R.id.rlSelectMethod:
                showPaymentMethodView();
                break;
            case R.id.txtCostCenter:
            case R.id.txtAddCostCenter:
                showCostCenterAlert();
                break;
        }

    }

    /**
     * Checks run before paying. The chosen slot must not have expired, and a method or a card must
     * be chosen; then checkForProductChanges validates the cart. Each failure shows a dialog whose
     * OK reopens the slot list or the method panel.
     */
    private void doPayment() {
        if (!isSlotStartTimeBeforeCurrentTime()) {
            if (selectedPaymentMethod == null && selectedCardSubscription == null) {
                CommonUtil.showAlertDialog(getString(R.string.please_note), getString(R.string.you_must_first_select_payment_method),
                        getString(R.string.ok), getActivity().getResources().getColor(R.color.green_91_168_72),
                        "", -1, false, getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showPaymentMethodView();
                            }
                        });
            } else {
                checkForProductChanges();
            }
        } else {
            CommonUtil.showAlertDialog(getString(R.string.please_note), getString(R.string.your_pickup_time_is_no_longer_available_please_select_a_new_one),
                    getString(R.string.ok), getActivity().getResources().getColor(R.color.green_91_168_72),
                    "", -1, false, getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getNewPickTimeData(true, false);
                        }
                    });
        }
    }

    /**
     * Returns the distinct products whose cart entries are not yet online. The result is never
     * null; a null or empty input gives an empty list.
     */
    private List<Product> offlineStockCheck(List<Product> uniqOrderList) {
        List<Product> offlineOrderList = new ArrayList<>();
        if (uniqOrderList != null && uniqOrderList.size() > 0) {
            for (int i = 0; i < uniqOrderList.size(); i++) {
                Product p = uniqOrderList.get(i);
                if (!p.isOnlineCart()) {
                    offlineOrderList.add(p);
                }
            }
        }
        return offlineOrderList;
    }

    /**
     * Asks the server to reserve stock for the offline items and reconciles the answer with the
     * cart. If nothing is flagged, all cart lines become online with an offline count of 0, the
     * list is rebuilt, and payment continues when payAfter is set; a flagged item only rebuilds
     * the list and the total.
     */
    private void freezeOfflineStocks(List<Product> offlineStocks, boolean payAfter) {
        if (getActivity() == null) return;
        if (!CommonUtil.isNetworkConnected(getActivity())) return;
        getActivity().runOnUiThread(() -> loadingLayout.setVisibility(View.VISIBLE));

        new Thread(() -> {
            // Sent from a worker thread. The amount is each product's pre-VAT price times its
            // offline count, as computed by getTotalForOfflineUniqProductsWithoutVat.
            List<Product> responseProducts = TorviDexServer.freezeOfflineStock(coffee, offlineStocks, getTotalForOfflineUniqProductsWithoutVat(offlineStocks));
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    loadingLayout.setVisibility(View.GONE);
                    // Reset before the batch, so the first flagged product shows the only warning.
                    validatedProducts = true;
                    // A null or empty response changes nothing and just leaves the overlay hidden.
                    if (responseProducts != null && responseProducts.size() > 0) {
                        for (int i = 0; i < responseProducts.size(); i++) {
                            Product p1 = responseProducts.get(i);
                            List<Product> uniqList = coffee.getCurrentAreaUniqOrderList();
                            if (uniqList != null && uniqList.size() > 0) {
                                for (int j = 0; j < uniqList.size(); j++) {
                                    Product p2 = uniqList.get(j);
                                    // Matching uses Product.equals, so each equal entry of the
                                    // distinct list is validated against the same response
                                    // product.
                                    if (p1.equals(p2)) {
                                        validateProductsBeforePayment(p1, p2);
                                    }
                                }
                            }
                        }
                        if (validatedProducts) {
                            createOnlineCarts(coffee.getCurrentAreaOrderList());
                            setUpList();
                            if (payAfter)
                                doPayment();
                        } else {
                            setUpList();
                            refreshTotal();
                        }
                        // Builds the adapter if none exists yet, so the list can be shown after
                        // this late response.
                        if (adapter == null) {
                            setTheAdapter();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Marks every raw cart entry as online and clears its offline count. setUpList then stops
     * counting them as offline.
     */
    private void createOnlineCarts(List<Product> currentAreaOrderList) {
        if (currentAreaOrderList != null && currentAreaOrderList.size() > 0) {
            for (int i = 0; i < currentAreaOrderList.size(); i++) {
                currentAreaOrderList.get(i).setOnlineCart(true);
                currentAreaOrderList.get(i).setOfflineCartCount(0);
            }
        }
    }

    /**
     * Runs the payment-method check first, and only when no product conflicts with the chosen
     * method does it send the cart for validation. A clean result stamps delivery dates and pays
     * with the method or the card. A flagged result refreshes the cart counters and list, or
     * leaves the screen when the cart became empty.
     */
    private void checkForProductChanges() {
        List<Product> responseList = checkForPaymentMethodMismatch(false);
        if (responseList.size()==0){
            validatedProducts = true;
            toBeDeleted = new HashSet<>();
            updated = new HashSet<>();
            loadingLayout.setVisibility(View.VISIBLE);
            new Thread(() -> {
                // The server call is made on a worker thread with the cart total without VAT,
                // formatted in Locale.US with two decimals.
                List<Product> responseProducts = TorviDexServer.checkForChangesInOrderedProducts(coffee, orderList, String.format(Locale.US,"%.02f",getOrderTotalPriceWithoutVat()));
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        loadingLayout.setVisibility(View.GONE);
                        // Response products are paired with orderList by index, so the server must
                        // answer in orderList's order and with no more entries. A copy keeps that
                        // pairing fixed even if a validation step removes products from the cart
                        // lists.
                        List<Product> pairedProducts = new ArrayList<>(orderList);
                        for (int i = 0; i < responseProducts.size(); i++) {
                            Product p1 = responseProducts.get(i);
                            Product p2 = pairedProducts.get(i);
                            validateProductsBeforePayment(p1, p2);

                        }
                        if (validatedProducts) {
                            // The method is tried first when both are set, although the click
                            // handlers keep only one of them set.
                            if (selectedPaymentMethod != null) {
                                setDeliveryDates();
                                payWithPaymentMethod(selectedPaymentMethod);
                            } else if (selectedCardSubscription != null) {
                                setDeliveryDates();
                                payWithCard(selectedCardSubscription);
                            }
                        } else {
                            // After issues, the activity's cart count, total and session are
                            // updated and the list is rebuilt. An empty cart ends the session and
                            // goes back.
                            if (coffee.getCurrentAreaOrderList().size() > 0) {
                                ((HomeActivity) getActivity()).setMenuCount(coffee.getCurrentAreaOrderList().size(), coffee.getCurrentAreaNumber());
                                ((HomeActivity) getActivity()).setCartTotal("" + coffee.getCurrentAreaOrderList().size());
                                ((HomeActivity) getActivity()).startTheSession();
                                setUpList();
                                refreshTotal();
                            } else {
                                ((HomeActivity) getActivity()).clearTheSession();
                                ((HomeActivity) getActivity()).onBackPressed();
                            }
                        }
                    });
                }
            }).start();
        }

    }



    /**
     * Applies the issue reported for a product to its cart copy and warns the user once.
     *
     * @param product        product as returned by the validation, with its issue
     * @param updatedProduct cart product to be updated
     */
    private void validateProductsBeforePayment(Product product, Product updatedProduct) {
        // The local product record is updated with the server's version, whatever the issue.
        // getIssue must not be null, since each branch below calls equalsIgnoreCase on it.
        coffee.getMySQLiteHelper(getActivity()).updateProduct(product);

        // Issues are checked in a fixed order and only the first match is applied. For example, an
        // expired product that also has a price issue is removed, not repriced.
        if (product.getIssue().equalsIgnoreCase("payment_method") || product.getIssue().equalsIgnoreCase("user_product_payment_pref")) {
            // The product is removed from the cart, and its online-reserved stock is released.
            doPaymentMethodIssue(updatedProduct);
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.isExpired() || product.getIssue().equalsIgnoreCase("expiry_date")) {
            doExpiryDateIssue(updatedProduct);
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (!product.isDeliverable() || product.getIssue().equalsIgnoreCase("delivery_time")) {
            if (product.getDeliveryDateString() != null) {
                updatedProduct.setDeliveryDateString(product.getDeliveryDateString());
            }

            if (product.getDeliveryDate() != null) {
                updatedProduct.setDeliveryDate(product.getDeliveryDate());
            }

            if (product.getDeliveryTime() != null) {
                updatedProduct.setDeliveryTime(product.getDeliveryTime());
            }

            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;

        } else if (product.getIssue().equalsIgnoreCase("stock")) {

            // The new stock value is copied onto the cart product; the cart line itself stays.
            updatedProduct.setStock(product.getStock());
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.getIssue().equalsIgnoreCase("price")) {
            // The total is recomputed from the server product as base price plus option prices
            // plus VAT. For example, a price of 40 with options totalling 5 and 25 percent VAT
            // gives 45 × 1.25 = 56.25.
            updatedProduct.setPrice(product.getPrice());
            updatedProduct.setTotalPrice(getProductTotalPrice(product) + "");
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.getIssue().equalsIgnoreCase("product_name")) {
            updatedProduct.setName(product.getName());
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.getIssue().equalsIgnoreCase("product_option_values")) {
            // Option changes are applied through the server product's option strings and affect
            // any cart line that uses those options.
            doProductOptionValuesIssues(product);
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.getIssue().equalsIgnoreCase("option_not_available")) {
            doOptionNotAvailableIssue(product);
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.getIssue().equalsIgnoreCase("vat_changed")) {
            // The total is recomputed with the new VAT percentage, in the same way as for a price
            // change.
            updatedProduct.setVatPercentage(product.getVatPercentage());
            updatedProduct.setTotalPrice(getProductTotalPrice(product) + "");
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.getIssue().equalsIgnoreCase("employee_lunch_ticket_already_ordered")) {
            // The lunch ticket issue removes the product and uses its own message, which names the
            // cart product.
            doEmployeeLunchAlreayOrderedForTodayIssue(updatedProduct);
            if (validatedProducts) {
                CommonUtil.showDialog(getActivity().getResources().getString(R.string.we_are_sorry), String.format(getString(R.string.oops_has_already_ordered_for_today), updatedProduct.getName()), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        }
    }

    /**
     * Removes every equal entry of the product from both the distinct list and the raw cart, then
     * releases on the server the stock reserved online. That amount is orderCount minus
     * offlineCartCount, e.g. 3 ordered with 1 still offline releases 2. Nothing happens if the
     * distinct list does not contain the product.
     */
    private void doPaymentMethodIssue(final Product newProduct) {
        if (coffee.getCurrentAreaUniqOrderList() != null && coffee.getCurrentAreaUniqOrderList().contains(newProduct)) {
            coffee.getCurrentAreaUniqOrderList().removeAll(Collections.singleton(newProduct));
            coffee.getCurrentAreaOrderList().removeAll(Collections.singleton(newProduct));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TorviDexServer.releaseStock(coffee, newProduct, newProduct.getOrderCount() - newProduct.getOfflineCartCount());
                }
            }).start();
        }
    }

    /**
     * Same removal and stock release as doPaymentMethodIssue, used here for expired products.
     */
    private void doExpiryDateIssue(final Product newProduct) {
        if (coffee.getCurrentAreaUniqOrderList() != null && coffee.getCurrentAreaUniqOrderList().contains(newProduct)) {
            coffee.getCurrentAreaUniqOrderList().removeAll(Collections.singleton(newProduct));
            coffee.getCurrentAreaOrderList().removeAll(Collections.singleton(newProduct));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TorviDexServer.releaseStock(coffee, newProduct, newProduct.getOrderCount() - newProduct.getOfflineCartCount());
                }
            }).start();
        }
    }

    /**
     * The server product lists changed options as three parallel comma-separated strings of ids,
     * prices and names. For each id with a price and a name at the same position, the option is
     * stored as Active locally, and every cart line using that id gets the new price and name,
     * rebuilt strings and a recalculated total.
     */
    private void doProductOptionValuesIssues(Product newProduct) {
        String newProductOptions = newProduct.getSelectedOptions();
        String newProductOptionPriceString = newProduct.getSelectedOptionsPrices();
        String newProductOptionNameString = newProduct.getSelectedOptionNames();
        String[] newProductOptionsArr = null;
        String[] newProductOptionPriceStringArr = null;
        String[] newProductOptionNameStringArr = null;

        if (!TextUtils.isEmpty(newProductOptions)) {
            newProductOptionsArr = newProductOptions.split(",");
        }

        if (!TextUtils.isEmpty(newProductOptionPriceString)) {
            newProductOptionPriceStringArr = newProductOptionPriceString.split(",");
        }

        if (!TextUtils.isEmpty(newProductOptionNameString)) {
            newProductOptionNameStringArr = newProductOptionNameString.split(",");
        }

        if (newProductOptionsArr != null && newProductOptionsArr.length > 0) {

            for (int ii = 0; ii < newProductOptionsArr.length; ii++) {
                String currentUpdatedProductOptionsId = newProductOptionsArr[ii];
                String currentUpdatedProductOptionPrice = null;
                if (newProductOptionPriceStringArr != null && ii < newProductOptionPriceStringArr.length) {
                    currentUpdatedProductOptionPrice = newProductOptionPriceStringArr[ii];

                }
                String currentUpdatedProductOptionName = null;
                if (newProductOptionNameStringArr != null && ii < newProductOptionNameStringArr.length) {
                    currentUpdatedProductOptionName = newProductOptionNameStringArr[ii];

                }


                // An id without a price or a name at the same position is skipped.
                if (currentUpdatedProductOptionsId != null && currentUpdatedProductOptionPrice != null && currentUpdatedProductOptionName != null) {
                    coffee.getMySQLiteHelper(getActivity()).updateOptionData(currentUpdatedProductOptionsId, currentUpdatedProductOptionPrice,
                            currentUpdatedProductOptionName, "Active");

                    if (coffee.getCurrentAreaOrderList() != null && coffee.getCurrentAreaOrderList().size() > 0) {

                        for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
                            Product product = (Product) coffee.getCurrentAreaOrderList().get(i);
                            HashSet<String> selectedOptionsSet = (HashSet<String>) product.getSelectedOptionsSet();
                            List<ProductOption> productOptions = product.getProductOptions();

                            String productOptions1 = product.getSelectedOptions();
                            String productOptionPriceString = product.getSelectedOptionsPrices();
                            String productOptionNameString = product.getSelectedOptionNames();
                            String[] productOptionsArr = null;
                            String[] productOptionPriceStringArr = null;
                            String[] productOptionNameStringArr = null;

                            if (!TextUtils.isEmpty(productOptions1)) {
                                productOptionsArr = productOptions1.split(",");
                            }

                            // Unlike the id string, an empty price or name string is still split,
                            // which gives one empty element.
                            if (productOptionPriceString != null) {
                                productOptionPriceStringArr = productOptionPriceString.split(",");
                            }

                            if (productOptionNameString != null) {
                                productOptionNameStringArr = productOptionNameString.split(",");
                            }

                            if (productOptionsArr != null && productOptionsArr.length > 0) {
                                String optionIds = "";
                                String optionPrices = "";
                                String optionNames = "";
                                Double totalPriceOfOptions = 0.0;

                                for (int j = 0; j < productOptionsArr.length; j++) {
                                    optionIds = optionIds + productOptionsArr[j] + ",";

                                    if (productOptionsArr[j].equalsIgnoreCase(currentUpdatedProductOptionsId)) {
                                        if (productOptionPriceStringArr != null && productOptionPriceStringArr.length > j) {
                                            productOptionPriceStringArr[j] = currentUpdatedProductOptionPrice;
                                        }

                                        if (productOptionNameStringArr != null && productOptionNameStringArr.length > j) {
                                            productOptionNameStringArr[j] = currentUpdatedProductOptionName;
                                        }

                                    }

                                    // Only non-empty price entries are added to the sum, but all
                                    // entries are written back, so ids, prices and names stay at
                                    // the same positions.
                                    if (productOptionPriceStringArr != null && j < productOptionPriceStringArr.length
                                            && !TextUtils.isEmpty(productOptionPriceStringArr[j])) {
                                        Double currentProductOptionsSum = Double.parseDouble(productOptionPriceStringArr[j]);
                                        totalPriceOfOptions = totalPriceOfOptions + currentProductOptionsSum;
                                    }

                                    if (productOptionPriceStringArr != null && j < productOptionPriceStringArr.length) {
                                        optionPrices = optionPrices + productOptionPriceStringArr[j] + ",";
                                    }
                                    if (productOptionNameStringArr != null && j < productOptionNameStringArr.length) {
                                        optionNames = optionNames + productOptionNameStringArr[j] + ",";
                                    }
                                }

                                // Strips the trailing comma the loop adds, e.g. "a,b," becomes
                                // "a,b".
                                if (optionIds != null && optionIds.trim().endsWith(",")) {
                                    optionIds = optionIds.substring(0, optionIds.length() - 1);
                                }

                                if (optionPrices != null && optionPrices.trim().endsWith(",")) {
                                    optionPrices = optionPrices.substring(0, optionPrices.length() - 1);
                                }
                                if (optionNames != null && optionNames.trim().endsWith(",")) {
                                    optionNames = optionNames.substring(0, optionNames.length() - 1);
                                }
                                product.setSelectedOptions(optionIds);
                                product.setSelectedOptionsPrices(optionPrices);
                                product.setSelectedOptionNames(optionNames);
                                // Example: a price of 30, options of 5 and 10 and VAT of 25 give
                                // (30 + 15) × 1.25 = 56.25, stored as "56.25".
                                Double totalPrice = totalPriceOfOptions + Double.parseDouble(product.getPrice());

                                if (!TextUtils.isEmpty(product.getVatPercentage())) {
                                    Double vat = Double.parseDouble(product.getVatPercentage());
                                    totalPrice = totalPrice + (totalPrice * vat / 100) ;
                                }

                                String stringValue = String.format(Locale.US, "%.2f", totalPrice);
                                product.setTotalPrice(stringValue);
                                if (product.getId().toString().equalsIgnoreCase(product.getId().toString())) {
                                    product.setTotalPrice(stringValue);
                                    product.setSelectedOptions(optionIds);
                                    product.setSelectedOptionsPrices(optionPrices);
                                    product.setSelectedOptionNames(optionNames);
                                }
                            }


                            // The product's option objects with the same id also get the new name
                            // and price.
                            if (productOptions != null && productOptions.size() > 0) {
                                for (int k = 0; k < productOptions.size(); k++) {
                                    ProductOption productOption = productOptions.get(k);
                                    if (productOption != null && productOption.getId() != null && productOption.getId().equalsIgnoreCase(currentUpdatedProductOptionsId)) {
                                        productOption.setName(currentUpdatedProductOptionName);
                                        productOption.setPrice(currentUpdatedProductOptionPrice);
                                    }
                                }
                                product.setProductOptions(productOptions);

                                if (product.getId().toString().equalsIgnoreCase(product.getId().toString())) {
                                    product.setProductOptions(productOptions);
                                }

                            }

                            if (selectedOptionsSet != null) {
                                if (!selectedOptionsSet.contains(currentUpdatedProductOptionsId)) {
                                    selectedOptionsSet.remove(currentUpdatedProductOptionsId);
                                    product.setSelectedOptionsSet(selectedOptionsSet);
                                    if (product.getId().toString().equalsIgnoreCase(product.getId().toString())) {
                                        product.setSelectedOptionsSet(selectedOptionsSet);
                                    }
                                }

                            }

                        }

                    }
                }

            }
        }
    }

    /**
     * Disables each listed option id in the local database, then strips it from every cart line.
     * The id, price and name at its position are dropped, the id leaves the selected set and the
     * product's option list, and the total is rebuilt from the remaining option prices with VAT.
     */
    private void doOptionNotAvailableIssue(final Product newProduct) {
        String optionNotAvailableIds = newProduct.getOptionNotAvailableIds();
        if (!TextUtils.isEmpty(optionNotAvailableIds)) {
            String[] optionNotAvailableIdsArr = optionNotAvailableIds.split(",");
            if (optionNotAvailableIdsArr != null && optionNotAvailableIdsArr.length > 0) {

                for (int i = 0; i < optionNotAvailableIdsArr.length; i++) {
                    String optionId = optionNotAvailableIdsArr[i];
                    // The status is disabled for this product's id, while the loop below checks
                    // every cart line for the option id.
                    coffee.getMySQLiteHelper(getActivity()).updateProductOptionStatus(newProduct.getId(), optionId, "Disable");
                    if (coffee.getCurrentAreaOrderList() != null && coffee.getCurrentAreaOrderList().size() > 0) {

                        for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
                            Product product = (Product) coffee.getCurrentAreaOrderList().get(j);
                            String productOptions = product.getSelectedOptions();
                            String productOptionPriceString = product.getSelectedOptionsPrices();
                            String productOptionNameString = product.getSelectedOptionNames();
                            String[] productOptionsArr = null;
                            String[] productOptionPriceStringArr = null;
                            String[] productOptionNameStringArr = null;

                            if (!TextUtils.isEmpty(productOptions)) {
                                productOptionsArr = productOptions.split(",");
                            }

                            if (productOptionPriceString != null) {
                                productOptionPriceStringArr = productOptionPriceString.split(",");
                            }

                            if (productOptionNameString != null) {
                                productOptionNameStringArr = productOptionNameString.split(",");
                            }

                            HashSet<String> selectedOptionsSet = (HashSet<String>) product.getSelectedOptionsSet();

                            if (productOptionsArr != null && productOptionsArr.length > 0) {
                                String optionIds = "";
                                String optionPrices = "";
                                String optionNames = "";
                                Double totalPriceOfOptions = 0.0;

                                for (int k = 0; k < productOptionsArr.length; k++) {

                                    // Keeps every position except the disabled id. For example,
                                    // options "a,b" priced "5,10" with b disabled become "a" and
                                    // "5", and the options add 5 to the price.
                                    if (!productOptionsArr[k].equalsIgnoreCase(optionId)) {
                                        String currentOptionId = productOptionsArr[k];
                                        optionIds = optionIds + productOptionsArr[k] + ",";

                                        if (productOptionPriceStringArr != null && k < productOptionPriceStringArr.length) {
                                            String currentOptionPrice = productOptionPriceStringArr[k];
                                            if (!TextUtils.isEmpty(currentOptionPrice)) {
                                                Double currentProductOptionsSum = Double.parseDouble(currentOptionPrice);
                                                totalPriceOfOptions = totalPriceOfOptions + currentProductOptionsSum;
                                            }
                                            optionPrices = optionPrices + productOptionPriceStringArr[k] + ",";
                                        }

                                        if (productOptionNameStringArr != null && k < productOptionNameStringArr.length) {
                                            String currentOptionName = productOptionNameStringArr[k];
                                            optionNames = optionNames + productOptionNameStringArr[k] + ",";
                                        }


                                    } else {
                                        if (selectedOptionsSet != null) {
                                            if (selectedOptionsSet.contains(optionId)) {
                                                selectedOptionsSet.remove(optionId);
                                            }
                                        }


                                    }
                                }

                                // The total is the base price plus the remaining option prices,
                                // raised by the VAT percentage when one is set.
                                Double totalPrice = totalPriceOfOptions + Double.parseDouble(product.getPrice());

                                if (!TextUtils.isEmpty(product.getVatPercentage())) {
                                    Double vat = Double.parseDouble(product.getVatPercentage());
                                    totalPrice = totalPrice + (totalPrice * vat / 100);
                                }

                                String stringValue = String.format(Locale.US, "%.2f", totalPrice);
                                product.setTotalPrice(stringValue);


                                if (optionIds != null && optionIds.trim().endsWith(",")) {
                                    optionIds = optionIds.substring(0, optionIds.length() - 1);
                                }

                                if (optionPrices != null && optionPrices.trim().endsWith(",")) {
                                    optionPrices = optionPrices.substring(0, optionPrices.length() - 1);
                                }
                                if (optionNames != null && optionNames.trim().endsWith(",")) {
                                    optionNames = optionNames.substring(0, optionNames.length() - 1);
                                }
                                product.setSelectedOptions(optionIds);
                                product.setSelectedOptionsPrices(optionPrices);
                                product.setSelectedOptionNames(optionNames);
                                if (selectedOptionsSet != null) {
                                    product.setSelectedOptionsSet(selectedOptionsSet);
                                }

                            }


                            List<ProductOption> productOptions1 = product.getProductOptions();
                            if (productOptions1 != null && productOptions1.size() > 0) {
                                for (int k = 0; k < productOptions1.size(); k++) {
                                    ProductOption productOption = productOptions1.get(k);
                                    if (productOption != null && productOption.getId() != null && productOption.getId().equalsIgnoreCase(optionId)) {
                                        productOptions1.remove(productOption);
                                    }
                                }
                                product.setProductOptions(productOptions1);
                            }


                        }

                    }

                }
            }
        }
    }

    /**
     * Same removal and stock release as doPaymentMethodIssue, used when the lunch ticket was
     * already ordered today.
     */
    private void doEmployeeLunchAlreayOrderedForTodayIssue(final Product newProduct) {
        if (coffee.getCurrentAreaUniqOrderList() != null && coffee.getCurrentAreaUniqOrderList().contains(newProduct)) {
            coffee.getCurrentAreaUniqOrderList().removeAll(Collections.singleton(newProduct));
            coffee.getCurrentAreaOrderList().removeAll(Collections.singleton(newProduct));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TorviDexServer.releaseStock(coffee, newProduct, newProduct.getOrderCount() - newProduct.getOfflineCartCount());
                }
            }).start();
        }
    }

    /**
     * Sums the raw cart, which has one entry per unit, using the base price plus option prices,
     * each raised by its VAT percentage. For example, a price of 20 with options "5,3" and VAT of
     * 25 gives 28 × 1.25 = 35. The price strings must parse as floats, and
     * getSelectedOptionsPrices must not be null.
     */
    private float getOrderTotalPrice() {
        float totalPrice = 0f;
        for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
            Product order = (Product) coffee.getCurrentAreaOrderList().get(i);
            float price = Float.parseFloat(order.getPrice());
            if (!order.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String prices[] = order.getSelectedOptionsPrices().split(",");
                for (int j = 0; j < prices.length; j++) {
                    price += Float.parseFloat(prices[j]);
                }
            }

            float vatPrice = 0f;
            if (!TextUtils.isEmpty(order.getVatPercentage())) {
                vatPrice = Float.parseFloat(order.getVatPercentage());
                price = price + (vatPrice * price / 100f);
            }
            totalPrice += price;
        }
        return totalPrice;
    }

    /**
     * Same sum without VAT. The example above gives 28 for that product.
     */
    private float getOrderTotalPriceWithoutVat() {
        float totalPrice = 0f;
        for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
            Product order = (Product) coffee.getCurrentAreaOrderList().get(i);
            float price = Float.parseFloat(order.getPrice());
            if (!order.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String prices[] = order.getSelectedOptionsPrices().split(",");
                for (int j = 0; j < prices.length; j++) {
                    price += Float.parseFloat(prices[j]);
                }
            }
            totalPrice += price;
        }
        return totalPrice;
    }

    /**
     * Same sum with each product replaced by its VAT part. In the example, 28 × 25 / 100 = 7.
     */
    private float getOrderTotalVATPrice() {
        float totalPrice = 0f;
        for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
            Product order = (Product) coffee.getCurrentAreaOrderList().get(i);
            float price = Float.parseFloat(order.getPrice());
            if (!order.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String prices[] = order.getSelectedOptionsPrices().split(",");
                for (int j = 0; j < prices.length; j++) {
                    price += Float.parseFloat(prices[j]);
                }
            }

            float vatPrice = 0f;
            if (!TextUtils.isEmpty(order.getVatPercentage())) {
                vatPrice = Float.parseFloat(order.getVatPercentage());
                price = (price * vatPrice / 100f);
            }
            totalPrice += price;
        }
        return totalPrice;
    }

    /**
     * Total for one product with options and VAT. An empty price gives 0, and an empty option
     * string adds nothing.
     */
    private float getProductTotalPrice(Product product) {
        float totalPrice = 0f;
        if (!TextUtils.isEmpty(product.getPrice())) {
            float price = Float.parseFloat(product.getPrice());
            if (!TextUtils.isEmpty(product.getSelectedOptionsPrices())) {
                String prices[] = product.getSelectedOptionsPrices().split(",");
                for (int j = 0; j < prices.length; j++) {
                    price += Float.parseFloat(prices[j]);
                }
            }

            float vatPrice = 0f;
            if (!TextUtils.isEmpty(product.getVatPercentage())) {
                vatPrice = Float.parseFloat(product.getVatPercentage());
                price = price + (vatPrice * price / 100f);
            }
            totalPrice += price;
        }
        return totalPrice;
    }

    /**
     * Converts the total with VAT into the amount without a decimal point that ePay takes. For
     * example, 123.4 is formatted as "123.40" and becomes "12340".
     */
    private String getTotalForEPay() {
        String totalForEPay = String.format(Locale.US, "%.02f", getOrderTotalPrice());
        totalForEPay = totalForEPay.replace(".", "");
        return totalForEPay;
    }

    /**
     * Pre-VAT total of the offline items. Each product's price plus options is multiplied by its
     * offline count when that count is positive, e.g. 10 plus an option of 2 with 3 offline units
     * gives "36.00".
     */
    private String getTotalForOfflineUniqProductsWithoutVat(List<Product> products) {
        float totalPrice = 0f;
        if (products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                Product order = products.get(i);
                float price = Float.parseFloat(order.getPrice());
                if (!order.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                    String prices[] = order.getSelectedOptionsPrices().split(",");
                    for (int j = 0; j < prices.length; j++) {
                        price += Float.parseFloat(prices[j]);
                    }

                }
                if (order.getOfflineCartCount() > 0) {
                    price = price * order.getOfflineCartCount();
                }

                totalPrice += price;
            }
        }
        return String.format(Locale.US, "%.02f", totalPrice);
    }



    /**
     * Same as getOrderTotalPrice, but starting from each product's userPrice.
     */
    private float getUserTotal() {
        float total = 0;
        for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
            Product pp = coffee.getCurrentAreaOrderList().get(j);
            float value = Float.parseFloat(pp.getUserPrice());
            if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                for (int i = 0; i < optionsArray.length; i++) {
                    value = value + Float.parseFloat(optionsArray[i]);
                }
            }
            if (!TextUtils.isEmpty(pp.getVatPercentage())) {
                float vatPer = Float.parseFloat(pp.getVatPercentage());
                value = value + ((vatPer * value) / 100);
            }

            total += value;

        }
        return total;
    }

    /**
     * Pre-VAT version of getUserTotal.
     */
    private float getUserTotalWithoutVat() {
        float total = 0;
        for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
            Product pp = coffee.getCurrentAreaOrderList().get(j);
            float value = Float.parseFloat(pp.getUserPrice());
            if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                for (int i = 0; i < optionsArray.length; i++) {
                    value = value + Float.parseFloat(optionsArray[i]);
                }
            }
            total += value;

        }
        return total;
    }

    /**
     * VAT part of getUserTotal, computed per product as value × VAT / 100.
     */
    private float getUserTotalVATPrice() {
        float total = 0;
        for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
            Product pp = coffee.getCurrentAreaOrderList().get(j);
            float value = Float.parseFloat(pp.getUserPrice());
            if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                for (int i = 0; i < optionsArray.length; i++) {
                    value = value + Float.parseFloat(optionsArray[i]);
                }
            }
            if (!TextUtils.isEmpty(pp.getVatPercentage())) {
                float vatPer = Float.parseFloat(pp.getVatPercentage());
                value = value * vatPer / 100;
            }

            total += value;

        }
        return total;
    }

    /**
     * getUserTotal for a single product. An empty userPrice gives 0.
     */
    private float getUserTotalPrice(Product pp) {
        float total = 0;
        if (!TextUtils.isEmpty(pp.getUserPrice())) {
            float value = Float.parseFloat(pp.getUserPrice());
            if (!TextUtils.isEmpty(pp.getSelectedOptionsPrices())) {
                String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                for (int i = 0; i < optionsArray.length; i++) {
                    value = value + Float.parseFloat(optionsArray[i]);
                }
            }
            if (!TextUtils.isEmpty(pp.getVatPercentage())) {
                float vatPer = Float.parseFloat(pp.getVatPercentage());
                value = value + ((vatPer * value) / 100);
            }
            total += value;
        }
        return total;
    }

    /**
     * getUserTotal as an ePay amount, two decimals with the dot removed, e.g. 56.25 becomes
     * "5625".
     */
    private String getUserTotalForEPay() {
        float total = 0;
        for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
            Product pp = coffee.getCurrentAreaOrderList().get(j);
            float value = Float.parseFloat(pp.getUserPrice());
            if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                for (int i = 0; i < optionsArray.length; i++) {
                    value = value + Float.parseFloat(optionsArray[i]);
                }
            }
            if (!TextUtils.isEmpty(pp.getVatPercentage())) {
                float vatPer = Float.parseFloat(pp.getVatPercentage());
                value = value + ((vatPer * value) / 100);
            }

            total += value;
        }
        return String.format(Locale.US, "%.02f", total).replace(".", "");
    }

    /**
     * Pre-VAT cart total of the given application object, as text with two decimals.
     */
    private String getTotalWithoutVat(Coffee coffee) {
        float total = 0;
        for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
            Product pp = coffee.getCurrentAreaOrderList().get(j);
            float value = Float.parseFloat(pp.getPrice());
            if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                for (int i = 0; i < optionsArray.length; i++) {
                    value = value + Float.parseFloat(optionsArray[i]);
                }
            }
            total += value;
        }
        return String.format(Locale.US, "%.02f", total);
    }

    /**
     * Pre-VAT total in which each product's price plus options is multiplied by its orderCount
     * when that count is positive.
     */
    private String getTotalForProductsWithoutVat(List<Product> productList) {
        float total = 0;
        if (productList != null && productList.size() > 0) {
            for (int g = 0; g < productList.size(); g++) {
                Product pp = productList.get(g);
                float value = Float.parseFloat(pp.getPrice());
                if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                    String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                    for (int i = 0; i < optionsArray.length; i++) {
                        value = value + Float.parseFloat(optionsArray[i]);
                    }
                }
                if (pp.getOrderCount() > 0) {
                    value = value * pp.getOrderCount();
                }
                total += value;
            }
        }
        return String.format(Locale.US, "%.02f", total);
    }

    /**
     * Offline pre-VAT total based on userPrice. A null userPrice counts as 0.
     */
    private String getUserTotalForOfflineUniqProductsWithoutVat(List<Product> productList) {
        float total = 0;
        if (productList != null && productList.size() > 0) {
            for (int g = 0; g < productList.size(); g++) {
                Product pp = productList.get(g);
                float value = 0;
                if (pp.getUserPrice() != null) {
                    value = Float.parseFloat(pp.getUserPrice());
                }
                if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                    String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                    for (int i = 0; i < optionsArray.length; i++) {
                        value = value + Float.parseFloat(optionsArray[i]);
                    }
                }
                if (pp.getOfflineCartCount() > 0) {
                    value = value * pp.getOfflineCartCount();
                }
                total += value;
            }
        }
        return String.format(Locale.US, "%.02f", total);
    }

    /**
     * Shows the total with VAT and the currency symbol. For example, 12.50 is shown as "12.50" and
     * 25.00 as "25", because ".00" is removed; the card fee is then refreshed.
     */
    public void refreshTotal() {
        String total = String.format(Locale.US, "%.02f", getOrderTotalPrice());
        total += " " + getResources().getString(R.string.currency_symbol);
        if (total.contains(".00")) {
            total = total.replace(".00", "");
        }
        textTotal.setText(total);
        setFeeForSelectedCard();
    }

    /**
     * Shows a Master or Visa icon depending on whether the card name contains "Master". The fee is
     * fetched on a new thread and stored in ePayFee without updating the view.
     */
    private void setFeeForSelectedCard() {
        if (selectedCardSubscription != null && !TextUtils.isEmpty(selectedCardSubscription.getCardNo())) {
            if (selectedCardSubscription.getName().contains("Master")) {
                txtSelectMethod.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_master, 0, 0, 0);
            } else {
                txtSelectMethod.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_visa, 0, 0, 0);
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ePayFee = getFeeForCard();
                }
            });
            thread.start();

        }
    }

    /**
     * Rebuilds orderList from the raw cart. Every raw entry's orderCount is reset to 1; then an
     * entry equal to one already collected adds to that entry's orderCount, and offline ones also
     * add to its offlineCartCount. For example, raw A, A, B with both A entries offline gives A
     * with orderCount 2 and offlineCartCount 2, and B with 1.
     */
    public void setUpList() {
        isUserDepartmentPaymentMethodAllowed = false;
        isUserCreditCardPaymentMethodAllowed = false;
        if (null == orderList)
            orderList = new ArrayList<>();
        else
            orderList.clear();
        // The distinct list in coffee is emptied first and replaced with orderList only when the
        // cart has items, so an empty cart leaves it empty.
        coffee.setCurrentAreaUniqOrderList(new ArrayList<Product>());
        if (null != coffee.getCurrentAreaOrderList() && coffee.getCurrentAreaOrderList().size() > 0) {

            for (int f = 0; f < coffee.getCurrentAreaOrderList().size(); f++) {
                Product currp1 = coffee.getCurrentAreaOrderList().get(f);
                currp1.setOrderCount(1);
            }
            for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
                Product currp = coffee.getCurrentAreaOrderList().get(i);
                currp.setOpened(false);

                // The payment flags are recomputed from the products during this pass; they were
                // reset at the top of the method.
                checkForProductPaymentMethod(currp);

                if (orderList.contains(currp)) {
                    int index = orderList.indexOf(currp);
                    // A later offline duplicate marks the collected entry as offline and counts
                    // it, treating a negative count as 0.
                    if (!currp.isOnlineCart()) {
                        if (orderList.get(index).getOfflineCartCount() < 0) {
                            orderList.get(index).setOfflineCartCount(0);
                        }
                        orderList.get(index).setOfflineCartCount(orderList.get(index).getOfflineCartCount() + 1);
                        orderList.get(index).setOnlineCart(false);
                    }
                    orderList.get(index).setOrderCount(orderList.get(index).getOrderCount() + 1);
                } else {

                    if (!currp.isOnlineCart()) {
                        currp.setOfflineCartCount(1);
                    }

                    orderList.add(currp);

                }

            }
            coffee.setCurrentAreaUniqOrderList(orderList);
        }

        if (null != adapter && null != orderList)
            adapter.notifyDataSetChanged();

        // In the canteen area, the loop stops at the first product without a "Yes" for breakfast,
        // lunch or take-away, or with any of those values null.
        if (isFromCanteenArea) {
            if (null != orderList && orderList.size() > 0) {
                boolean isCanteenOrder = false;
                for (int i = 0; i < orderList.size(); i++) {
                    Product p = orderList.get(i);
                    if (null != p.getIsBreakfastCategoryType()
                            && null != p.getIsLunchCategoryType()
                            && null != p.getIsTakeAwayCategoryType() &&
                            (p.getIsBreakfastCategoryType().equalsIgnoreCase("Yes")
                                    || p.getIsLunchCategoryType().equalsIgnoreCase("Yes")
                                    || p.getIsTakeAwayCategoryType().equalsIgnoreCase("Yes"))) {
                        isCanteenOrder = true;
                    } else {
                        isCanteenOrder = false;
                        break;
                    }
                }
                // pick-up time button is shown only when some product is not a canteen category product
                if (isCanteenOrder)
                    btnPickUpTime.setVisibility(View.GONE);
                else btnPickUpTime.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The flags only move from false to true during one setUpList pass, so a single product that
     * allows a method is enough to offer it.
     */
    private void checkForProductPaymentMethod(Product currp) {
        //check for user payment method
        if (!isUserDepartmentPaymentMethodAllowed) {
            isUserDepartmentPaymentMethodAllowed = !("" + currp.getDepartmentPaymentAllowed()).equalsIgnoreCase("No");
        }
        if (!isUserCreditCardPaymentMethodAllowed) {
            isUserCreditCardPaymentMethodAllowed = !("" + currp.getCreditCardPaymentAllowed()).equalsIgnoreCase("No");
        }
    }

    /**
     * Chooses the weekday entry with getPickUpTime, then compares calcyTime with that day's
     * opening and closing times shifted by waitingInDays. Inside opening hours the button shows
     * the current time plus the delay; before opening or after closing it shows the opening time
     * of the shifted day.
     */
    private void setPickUpTime() {
        pickUpTime = getPickUpTime();
        if (calcyTime == null)
            calcyTime = Calendar.getInstance();
        Date date = calcyTime.getTime();
        int hh = calcyTime.get(Calendar.HOUR_OF_DAY);
        int min = calcyTime.get(Calendar.MINUTE);
        int day = calcyTime.get(Calendar.DATE);
        // calcyTime is moved forward only to take the shifted instants and is moved back straight
        // after, so it still points at the original day.
        calcyTime.add(Calendar.DATE, waitingInDays);
        Date openingDate = calcyTime.getTime();
        Date closingDate = calcyTime.getTime();
        calcyTime.add(Calendar.DATE, (0 - waitingInDays));

        String[] openTime = pickUpTime.getOpeningTime().split(":");
        String[] closeTime = pickUpTime.getCloseTime().split(":");
        openingDate.setHours(Integer.parseInt(openTime[0]));
        openingDate.setMinutes(Integer.parseInt(openTime[1]));
        openingDate.setSeconds(Integer.parseInt(openTime[2]));

        closingDate.setHours(Integer.parseInt(closeTime[0]));
        closingDate.setMinutes(Integer.parseInt(closeTime[1]));
        closingDate.setSeconds(Integer.parseInt(closeTime[2]));

        if (date.after(openingDate) && date.before(closingDate)) {
            // Example: 10:50 with a 20-minute delay gives 70 minutes, shown as hour 11 and minute
            // 10, that is "11:10".
            int pickUpMinutes = min + Integer.parseInt(pickUpTime.getDelay());
            btnPickUpTime.setText(getString(R.string.pickup_) + " " + String.format(Locale.US, "%02d", hh + pickUpMinutes / 60) + ":" +
                    String.format(Locale.US, "%02d", pickUpMinutes % 60) + " | " +
                    getDateString(date));
            pickUpDate = date;
        } else {
            if (date.before(openingDate)) {
                btnPickUpTime.setText(getString(R.string.pickup_) + " "
                        + openTime[0] + ":" + openTime[1] + " | " +
                        getDateString(openingDate));
                pickUpDate = openingDate;
            } else if (date.after(closingDate)) {
                btnPickUpTime.setText(getString(R.string.pickup_) + " "
                        + openTime[0] + ":" + openTime[1] + " | " +
                        getDateString(openingDate));
                pickUpDate = openingDate;
            }
        }
        // Stores the chosen day's maxOrder for setDeliveryDates.
        maxOrder = pickUpTime.getMaxOrder();
    }

    /**
     * Formats as dd-MM-yyyy in the default locale. The same format is parsed back by
     * getDateFromString.
     */
    private String getDateString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(date);
    }

    /**
     * On a parse failure this returns the current date and time instead of throwing.
     */
    private Date getDateFromString(String dateString) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        try {
            date = dateFormat.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Walks forward from calcyTime's weekday for up to 7 days. It stops at the first day with
     * hours set where either the chosen day is later than today or the ready time, calcyTime plus
     * the delay, falls before that day's closing. waitingInDays records how far ahead the accepted
     * entry lies; if no day is accepted, the sixth day ahead is returned.
     */
    private PickUpTime getPickUpTime() {
        PickUpTime pp = null;
        if (calcyTime == null) calcyTime = Calendar.getInstance();
        int day = calcyTime.get(Calendar.DAY_OF_WEEK);
        day = day - 1;
        for (int i = 0; i < 7; i++) {
            day += 1;
            waitingInDays = i;
            // Calendar numbers Sunday as 1 and Monday as 2, and the list is Monday first, so
            // Sunday maps to index 6 and Monday to index 0.
            if (day > 7) day = 1;
            if (day == 1) {
                pp = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().get(6);
            } else
                pp = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().get(day - 2);

            Date ct = calcyTime.getTime();

            long ctTimeInLong = ct.getTime();

            // The ready time is not moved with i, while the opening and closing instants are moved
            // i days ahead. On a later day, a delay shorter than the gap therefore puts the ready
            // time before opening, which stops the loop.
            Date enbtTime = new Date(ctTimeInLong + Long.parseLong(pp.getDelay()) * 60 * 1000);

            Date startTime = calcyTime.getTime();
            Date endTime = calcyTime.getTime();

            String[] openTime = pp.getOpeningTime().split(":");
            startTime.setDate(startTime.getDate() + i);
            startTime.setHours(Integer.parseInt(openTime[0]));
            startTime.setMinutes(Integer.parseInt(openTime[1]));
            startTime.setSeconds(Integer.parseInt(openTime[2]));

            String[] closeTime = pp.getCloseTime().split(":");
            endTime.setDate(endTime.getDate() + i);
            endTime.setHours(Integer.parseInt(closeTime[0]));
            endTime.setMinutes(Integer.parseInt(closeTime[1]));
            endTime.setSeconds(Integer.parseInt(closeTime[2]));

            if (!pp.getOpeningTime().equalsIgnoreCase("00:00:00") || !pp.getCloseTime().equalsIgnoreCase("00:00:00")) { // if something set for that day
                if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) < calcyTime.get(Calendar.DAY_OF_YEAR)) { // current day less than chosen
                    break;
                } else if (enbtTime.after(startTime) && enbtTime.before(endTime)) { // ready time within opening hours
                    break;
                } else if (enbtTime.before(startTime)) { // ready time before opening time
                    break;
                } else if (enbtTime.after(endTime)) {
                    enbtTime.getDate();
                }
            }


        }
        // When the accepted day is today, calenderShowWaitingDays keeps its previous value.
        if (waitingInDays > 0) calenderShowWaitingDays = waitingInDays;
        return pp;
    }

    /**
     * Builds a week of slots starting at the chosen weekday. The weekday list is rotated to start
     * at pickUpTime's index (index 5 gives 5, 6, 0, 1, 2, 3, 4), and entry j is dated pickUpDate
     * plus j days. Slots and the date text are written into the shared PickUpTime objects.
     */
    private void createDateWiseTimeSlots() {
        newOrderPickUpTimes = new ArrayList<>();
        int index = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().indexOf(pickUpTime);
        for (int i = 0; i < coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().size(); i++) {
            if (index > 6)
                index = index - 7;
            newOrderPickUpTimes.add(coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().get(index));
            index++;
        }
        Date date = new Date(pickUpDate.getYear(), pickUpDate.getMonth(), pickUpDate.getDate());
        // Starts one day before pickUpDate's midnight, because the loop adds a day before it first
        // uses the date.
        Date nextDay = new Date(date.getTime() - (24 * 60 * 60 * 1000));
        for (int j = 0; j < newOrderPickUpTimes.size(); j++) {
            PickUpTime pp = newOrderPickUpTimes.get(j);
            List<String> slotList = new ArrayList<>();
            nextDay = new Date(nextDay.getTime() + (24 * 60 * 60 * 1000));
            String startStr = pp.getOpeningTime();
            String endStr = pp.getCloseTime();
            int slotGap = Integer.parseInt(pp.getSlot());
            int prepTime = Integer.parseInt(pp.getDelay());
            // Only HH:mm of the opening and closing strings is used; seconds are ignored.
            startStr = startStr.substring(0, 5);
            endStr = endStr.substring(0, 5);
            String[] startSplit = startStr.split(":");
            String[] endSplit = endStr.split(":");

            int hH = Integer.parseInt(startSplit[0]);
            int mM = Integer.parseInt(startSplit[1]);

            int cHH = Integer.parseInt(endSplit[0]);
            int cMM = Integer.parseInt(endSplit[1]);
            Calendar calendar = Calendar.getInstance();
            Date istStart = calendar.getTime();
            istStart.setYear(nextDay.getYear());
            istStart.setMonth(nextDay.getMonth());
            istStart.setDate(nextDay.getDate());
            istStart.setHours(hH);
            istStart.setMinutes(mM);

            Date istEnd = calendar.getTime();

            istEnd.setYear(nextDay.getYear());
            istEnd.setMonth(nextDay.getMonth());
            istEnd.setDate(nextDay.getDate());
            istEnd.setHours(cHH);
            istEnd.setMinutes(cMM);

            Date cu = istStart;
            while (cu.before(istEnd)) {
                boolean isWithinAllowedTime = true;
                String hour = String.format(Locale.US, "%02d", cu.getHours());
                String min = String.format(Locale.US, "%02d", cu.getMinutes()) ;
                String time = hour + ":" + min;

                boolean isNotAvailSlot = isSlotInNotAvailableSlots(pp, time);
                if (isNotAvailSlot) {
                    isWithinAllowedTime = false;
                }
                time = time + " - ";
                // Cuts the day into slotGap-minute slots, and the last slot ends at closing. For
                // example, 08:00 to 09:10 with 15-minute slots ends with "09:00 - 09:10".
                cu = new Date(cu.getTime() + (slotGap * 60 * 1000)); // end time calculate
                if (cu.after(istEnd)) {
                    cu = istEnd;
                }
                hour = String.format(Locale.US, "%02d", cu.getHours());
                min = String.format(Locale.US, "%02d" , cu.getMinutes());

                time = time + hour + ":" + min;
                // The slot end must be at least prepTime minutes from now. With a preparation time
                // of 20 at 11:00, the slot ending 11:15 is dropped and the one ending 11:30 is
                // kept.
                long l = cu.getTime() - calendar.getTime().getTime();
                if (l < (prepTime * 60 * 1000)) {
                    isWithinAllowedTime = false;
                }
                if (isWithinAllowedTime)
                    slotList.add(time);
            }
            pp.setSlots(slotList);
            pp.setPickUpDateString(getDateString(nextDay));
        }
    }

    /**
     * Matches only on the slot's start text, ignoring case, against each blocked slot's start
     * time. An empty or null blocked list gives false.
     */
    private boolean isSlotInNotAvailableSlots(PickUpTime pp, String time) {
        boolean isNotAvailableSlot = false;
        if (null != pp.getNotAvailableTimeSlots() && pp.getNotAvailableTimeSlots().size() > 0) {
            for (int j = 0; j < pp.getNotAvailableTimeSlots().size(); j++) {
                TimeSlot ts = pp.getNotAvailableTimeSlots().get(j);
                if (ts.getStartTime().equalsIgnoreCase(time)) {
                    isNotAvailableSlot = true;
                    break;
                }
            }
        }
        return isNotAvailableSlot;
    }




    /*
     * Build "HH:mm - HH:mm" slots between opening and closing time of the pick-up time
     */
    private void createTimeSlotList() {
        // Uses the opening and closing times on calcyTime's day and drops no slots. It also stores
        // the entry's delay in the delay field for the later expiry check.
        String openingTime = pickUpTime.getOpeningTime();
        String closeTime = pickUpTime.getCloseTime();
        int slotMinutes = Integer.parseInt(pickUpTime.getSlot());
        delay = Integer.parseInt(pickUpTime.getDelay());

        String[] openParts = openingTime.substring(0, 5).split(":");
        String[] closeParts = closeTime.substring(0, 5).split(":");

        int openHour = Integer.parseInt(openParts[0]);
        int openMinute = Integer.parseInt(openParts[1]);
        int closeHour = Integer.parseInt(closeParts[0]);
        int closeMinute = Integer.parseInt(closeParts[1]);

        if (calcyTime == null) {
            calcyTime = Calendar.getInstance();
        }

        Date openDate = calcyTime.getTime();
        openDate.setHours(openHour);
        openDate.setMinutes(openMinute);

        Date closeDate = calcyTime.getTime();
        closeDate.setHours(closeHour);
        closeDate.setMinutes(closeMinute);

        Date slotStart = new Date(openDate.getTime());
        while (slotStart.before(closeDate)) {
            String slot = String.format(Locale.US, "%02d", slotStart.getHours()) + ":"
                    + String.format(Locale.US, "%02d", slotStart.getMinutes()) + " - ";

            slotStart = new Date(slotStart.getTime() + slotMinutes * 60 * 1000);
            // last slot ends at closing time
            if (slotStart.after(closeDate)) {
                slotStart = closeDate;
            }

            slot = slot + String.format(Locale.US, "%02d", slotStart.getHours()) + ":"
                    + String.format(Locale.US, "%02d", slotStart.getMinutes());
            slots.add(slot);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return starts the pick-up calculation from now again.
        calcyTime = Calendar.getInstance();
        calenderShowWaitingDays = 0;
        coffee.setSelectedFragment("OrderAdapter");
        // The back-press receiver is registered here and removed in onPause, so it is active only
        // while the screen is resumed.
        if (getActivity() != null)
            getActivity().registerReceiver(onbackclicked,
                    new IntentFilter("OnOrderFragmentBackpressed"));

        // Pick-up times are reloaded only after a real pause; the first load comes from setValues.
        if (isOnPauseCalled) {
            getNewPickTimeData(false, false);
        }


        checkForAreaStatus();
        hideCircularMenu();
    }

    // Check area status after resuming app
    private void checkForAreaStatus() {
        // Asks the server for the area's status on a worker thread. Anything other than "Active"
        // shows the unavailable dialog, unless one is already open.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && CommonUtil.isNetworkConnected(getActivity())) {
                    if (!coffee.getAreas().isEmpty() && coffee.getAreas().size() > coffee.getCurrentAreaNumber()) {
                        final String statusAfterResume = TorviDexServer.getCategoriesResumeStatus(
                                coffee.getAreas().get(coffee.getCurrentAreaNumber()).getId(),
                                coffee,
                                getActivity());

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!statusAfterResume.equalsIgnoreCase("Active") &&
                                            !coffee.isAreaInActiveDialogOpen() ) {
                                        StaticUtils.showAreaUnAvailableDialog(getActivity());
                                    }

                                }
                            });
                        }

                    }
                }
            }
        }).start();
    }


    /**
     * Fetches the product's category again from the server for the current area. The returned
     * status is handled in the same way as in checkForAreaStatus.
     */
    public void refreshProducts(final Product product) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && CommonUtil.isNetworkConnected(getActivity())) {
                    final String statusAfterResume = TorviDexServer.getRefreshedProduct(coffee,  product.getCategoryId(),
                            coffee.getAreas().get(coffee.getCurrentAreaNumber()).getId(),
                            "", getActivity());
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!statusAfterResume.equalsIgnoreCase("Active") && !coffee.isAreaInActiveDialogOpen()) {
                                    StaticUtils.showAreaUnAvailableDialog(getActivity());
                                }

                            }
                        });
                    }

                }
            }
        }).start();
    }


    @Override
    public void onPause() {
        isOnPauseCalled = true;
        super.onPause();
        if (getActivity() != null)
            getActivity().unregisterReceiver(onbackclicked);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen turns beacon scanning back on, because the payment paths turn it off.
        editor.putBoolean("BeaconScanningEnabled", true).commit();
    }

    @Override
    public void onDestroyView() {
        // The cart badge is updated before the view goes away, so the host activity shows the
        // current count.
        refreshCart();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the selected-fragment tag as the fragment is destroyed.
        coffee.setSelectedFragment("");
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showTextNoData() {
        textNodata.setVisibility(View.VISIBLE);
    }

    /*
     * Set delivery dates on basis of default area and order cart data
     */
    private void setDeliveryDates() {
        // set pickup date and time for products
        for (int i = 0; i < coffee.getCurrentAreaUniqOrderList().size(); i++) {

            Product product = coffee.getCurrentAreaUniqOrderList().get(i);

            // Only products with neither a delivery date nor a delivery time are stamped; null,
            // empty and the zero values all count as missing.
            if ((product.getDeliveryDate() == null || product.getDeliveryDate().equalsIgnoreCase("00-00-00") || product.getDeliveryDate().equalsIgnoreCase("")) && (product.getDeliveryTime() == null || product.getDeliveryTime().equalsIgnoreCase("00:00:00") || product.getDeliveryTime().equalsIgnoreCase(""))) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");


                Date pickUpDate2 = pickUpDate;
                List<PickUpTime> slots2 = newOrderPickUpTimes;


                // With a pick-up date and slots, the delivery date becomes "yyyy-MM-dd HH:mm:00"
                // from pickUpDate and the start of the selected slot.
                if (pickUpDate2 != null && slots2 != null) {
                    String date = formatter.format(pickUpDate2);
                    List<String> timeSlots		=	new ArrayList<>();

                    for (int k = 0; k < slots2.size(); k++) {
                        timeSlots.addAll(slots2.get(k).getSlots());
                    }
                    // selectedSlotPosition indexes the slots of all days taken together, with the
                    // same numbering setPickUpTimeText uses.
                    String time = timeSlots.get(
                               selectedSlotPosition);
                    // Splitting "11:30 - 11:45" on spaces gives "11:30", "-" and "11:45", so index
                    // 0 is the opening slot and index 2 the closing slot.
                    String splitted[] = time.split(" ");

                    date = date + " " + splitted[0] + ":00";
                    product.setDeliveryDate(date);

                    product.setPickUpTimeDate(date);
                    product.setOpeningSlot(splitted[0]);
                    product.setClosingSlot(splitted[2]);
                    product.setMaxOrder(maxOrder);

                } else {

                    // Without pick-up data, today's date is used, the slot fields are blanked and
                    // pickUpDate is set to now.
                    Date date = Calendar.getInstance().getTime();
                    String currentDate = formatter.format(date);

                    product.setDeliveryDate(currentDate);
                    product.setPickUpTimeDate(currentDate);
                    product.setOpeningSlot("");
                    product.setClosingSlot("");
                    product.setMaxOrder("");

                    this.pickUpDate = date;
                }
            }

        }
    }


    /**
     * Clears both lists, then loads the payment methods on a worker thread. setPaymentLayout,
     * still on that thread, reads the local cache and switches to the UI thread to fill the panel;
     * exceptions are only printed.
     */
    private void showPaymentMethodView() {
        lnrMethods.removeAllViews();
        lnrHistory.removeAllViews();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() != null) {
                        methods = TorviDexServer.getPaymentMethods(
                                coffee.getLocationId(), coffee, getActivity(), coffee.getUserId_2());
                        setPaymentLayout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }




    private void setPaymentLayout() {
        // The cached list replaces the server result, and the first method's merchant id and
        // secret key, when they are not empty, are stored in coffee for the ePay calls.
        methods = coffee.getMySQLiteHelper(getActivity()).fetchPaymentMethods();

        if(methods != null && methods.size() > 0){

            if(!TextUtils.isEmpty(methods.get(0).getMerchantId()))
                coffee.setMerchantId(methods.get(0).getMerchantId());

            if(!TextUtils.isEmpty(methods.get(0).getSecretKey()))
                coffee.setSecretKey(methods.get(0).getSecretKey());
        }

        getActivity()
                .runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The panel slides in only when it is hidden, so a repeated tap just
                        // refills it.
                        if (paymentMethodView.getVisibility() != View.VISIBLE) {
                            btnOpenListRowByClicked(
                                    (RelativeLayout) paymentMethodView,
                                    Constants.SCREEN_WIDTH, null);
                        }
                        textMethodTitle.setVisibility(View.VISIBLE);
                        coffee.setSelectedFragment("OrderFragment");
                        setlayout();
                    }
                });


    }


    /**
     * Fills the method rows and the stored-card rows. Company and payroll rows show under the
     * company label and need department payment to be allowed; every other method needs card
     * payment to be allowed, and rows skipped with continue are inflated but not added.
     */
    private void setlayout() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        lnrMethods.removeAllViews();

        if (methods != null && methods.size() > 0) {
            for (int i = 0; i < methods.size(); i++) {
                final PaymentMethod method = methods.get(i);

                View view = inflater.inflate(R.layout.row_payment_method, null);

                if (method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_company_payment)) || method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
                    TextView txtTitle = (TextView) view
                            .findViewById(R.id.txtTitle);
                    txtTitle.setText(getString(R.string.payment_method_company_payment));

                    if (!isUserDepartmentPaymentMethodAllowed) continue;
                } else {
                    TextView txtTitle = (TextView) view
                            .findViewById(R.id.txtTitle);
                    txtTitle.setText(method.getTitle());


                    if (!isUserCreditCardPaymentMethodAllowed) continue;
                }

                ImageView imgCard = (ImageView) view.findViewById(R.id.imgCard);
                imgCard.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                view.setTag(method);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Choosing a method clears the card selection, sets the label and clears
                        // the card icon and fee.
                        selectedPaymentMethod = null;
                        selectedCardSubscription = null;

                        PaymentMethod paymentMethod = (PaymentMethod) v.getTag();

                        selectedPaymentMethod = paymentMethod;

                        if(selectedPaymentMethod.getTitle().equalsIgnoreCase("ePay") || selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.epay))){
                            txtSelectMethod.setText(getString(R.string.epay));
                        }else if (selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_company_payment)) || selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
                            txtSelectMethod.setText(getString(R.string.payment_method_company_payment));
                        }else {
                            txtSelectMethod.setText(paymentMethod.getTitle());
                        }
                        txtSelectMethod.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        txtSelectMethodFee.setText("");
                        txtSelectMethodFee.setVisibility(View.GONE);

                        coffee.setSelectedFragment("OrderAdapter");

                        btnCloseListRowByClicked(
                                (RelativeLayout) paymentMethodView,
                                Constants.SCREEN_WIDTH, null);

                        //set selected method of user; for future reference
                        editor.putString("selectedPaymentMethod", paymentMethod.getTitle());
                        editor.putString("selectedCardSubscription", "");
                        editor.commit();

                        // Passing true also updates the cost-center row once the check passes, or
                        // after the user accepts removing conflicting products.
                        checkForPaymentMethodMismatch(true);

                    }
                });

                lnrMethods.addView(view);
            }
        }


        lnrHistory.removeAllViews();
        //if user is allowed for credit card payment then show stored cards
        if (cardSubscriptionsList != null && cardSubscriptionsList.size() > 0 && isUserCreditCardPaymentMethodAllowed) {
            lnrHistory.setVisibility(View.VISIBLE);
            textHistoryTitle.setVisibility(View.VISIBLE);
            for (int i = 0; i < cardSubscriptionsList.size(); i++) {

                final CardSubscription subscription = cardSubscriptionsList
                        .get(i);

                View view = inflater.inflate(R.layout.row_stored_card, null);

                TextView txtTitle = (TextView) view
                        .findViewById(R.id.txtTitle);
                txtTitle.setText(subscription.getName() + "\n" + subscription.getCardNo());

                final ImageView imgCard = (ImageView) view.findViewById(R.id.imgCard);
                imgCard.setVisibility(View.VISIBLE);
                imgCard.setImageResource(R.drawable.btn_delete);
                // The row index is kept in the delete icon's tag so the card can be found when the
                // icon is tapped.
                imgCard.setTag(i);


                imgCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final int id = (int) v.getTag();
                        final CardSubscription card = cardSubscriptionsList.get(id);
                        final String subscription = card.getId() + "|" + card.getName() + "|" + card.getCardNo() + "|" + card.getPaymentType();
                        CommonUtil.showAlertDialog("",
                                getString(R.string.are_you_sure_you_want_to_delete_the_card),
                                getString(R.string.yes_please),
                                getActivity().getResources().getColor(R.color.green_91_168_72),
                                getString(R.string.no_thank_you),
                                getActivity().getResources().getColor(R.color.pink_207_0_114),
                                true, getActivity(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    showHideLoading(true);
                                                    // The pipe-joined card text is URL-encoded as UTF-8
                                                    // for the delete request. On success, the card is
                                                    // removed from the local list and from coffee's
                                                    // list.
                                                    if (TorviDexServer.deleteCreditCard(coffee, URLEncoder.encode(subscription, "UTF-8"))) {


                                                        cardSubscriptionsList.remove(card);
                                                        coffee.getCardSubscriptions().remove(card);
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                String str = "";

                                                                if (selectedCardSubscription != null) {
                                                                    str = selectedCardSubscription.getId() + "|" + selectedCardSubscription.getName() + "|" + selectedCardSubscription.getCardNo() + "|" + selectedCardSubscription.getPaymentType();
                                                                }

                                                                // The selection is cleared when no cards remain or
                                                                // when the deleted card was the selected one,
                                                                // compared by its pipe-joined text.
                                                                if(cardSubscriptionsList.size() == 0 ||  str.equalsIgnoreCase(subscription)){
                                                                    selectedCardSubscription = null;
                                                                    editor.putString("selectedCardSubscription", "");
                                                                    editor.commit();

                                                                    txtSelectMethod.setText(getActivity().getString(R.string.select_payment_method));
                                                                    txtSelectMethod.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                                                    txtSelectMethodFee.setVisibility(View.GONE);
                                                                    txtSelectMethodFee.setText("");
                                                                }
                                                                setlayout();
                                                            }
                                                        });
                                                    }
                                                    // The overlay is hidden whether or not the delete
                                                    // succeeded.
                                                    showHideLoading(false);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                    }
                                });
                    }
                });



                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                view.setTag(subscription);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Choosing a card clears the method selection and shows the card's name,
                        // icon and fee.
                        selectedPaymentMethod = null;
                        selectedCardSubscription = null;

                        CardSubscription cardSubscription = (CardSubscription) v.getTag();
                        selectedCardSubscription = cardSubscription;

                        txtSelectMethod.setText(selectedCardSubscription.getName());

                        setFeeForSelectedCard();


                        coffee.setSelectedFragment("OrderAdapter");

                        btnCloseListRowByClicked(
                                (RelativeLayout) paymentMethodView,
                                Constants.SCREEN_WIDTH, null);

                        //set selected method of user; for future reference
                        editor.putString("selectedPaymentMethod", "");
                        editor.putString("selectedCardSubscription", "" + selectedCardSubscription.getId());
                        editor.commit();

                        // Choosing a card hides and clears the cost center, because that row is
                        // shown only for payroll deduction.
                        relCostCenter.setVisibility(View.GONE);
                        txtCostCenter.setText("");



                        checkForPaymentMethodMismatch(true);

                    }
                });

                lnrHistory.addView(view);
            }
        }else {

            lnrHistory.setVisibility(View.GONE);
            textHistoryTitle.setVisibility(View.GONE);
        }
    }



    /**
     * Lists the distinct products that do not accept the chosen kind of payment. ePay or a stored
     * card needs card payment, and company or payroll needs department payment. The list is
     * returned so checkForProductChanges can stop when it is not empty.
     */
    private List<Product> checkForPaymentMethodMismatch(final boolean needToCheckCostCenter) {
        boolean allowDepartmentPayment, allowCreditCardPayment, needToCheckDepartmentPayment = false, needToCheckCreditCardPayment = false;
        allowDepartmentPayment = !("" + coffee.getUserDepartmentPaymentMethodAllowed()).equalsIgnoreCase("No");
        allowCreditCardPayment = !("" + coffee.getUserCreditCardPaymentMethodAllowed()).equalsIgnoreCase("No");

		/*In case of new order, user will always select a payment method,
         * but in case of already placed order, there won't be any payment method selected
		 * so we need to determine the payment method from the selected card subscription */
        if (selectedPaymentMethod != null) {
            if (selectedPaymentMethod.getTitle().equalsIgnoreCase("ePay") || selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.epay))) {
                needToCheckCreditCardPayment = true;
            } else if (selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_company_payment)) ||
                    selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
                needToCheckDepartmentPayment = true;
            }
        } else if (selectedCardSubscription != null) {
            needToCheckCreditCardPayment = true;
        }

        final List<Product> productList = new ArrayList<Product>();

        // only checked when both payment methods are allowed for the user
        if (allowCreditCardPayment && allowDepartmentPayment) {
            if (orderList != null && orderList.size() > 0) {
                for (int i = 0; i < orderList.size(); i++) {
                    boolean productAllowDepartmentPayment, productAllowCreditCardPayment;
                    Product product = orderList.get(i);
                    productAllowDepartmentPayment = !("" + product.getDepartmentPaymentAllowed()).equalsIgnoreCase("No");
                    productAllowCreditCardPayment = !("" + product.getCreditCardPaymentAllowed()).equalsIgnoreCase("No");
                    // A product is added at most once, because the department check is in the else
                    // branch.
                    if (needToCheckCreditCardPayment && !productAllowCreditCardPayment) {
                        productList.add(product);
                    } else if (needToCheckDepartmentPayment && !productAllowDepartmentPayment) {
                        productList.add(product);
                    }

                }
            }
        }
        if (productList.size() > 0) {
            // Asks whether to remove the conflicting products. On yes, the saved choices are
            // cleared and each product is removed with its stock released; on no, nothing changes.
            CommonUtil.showAlertDialog(getString(R.string.app_name), getString(R.string.your_payment_settings_set_by_your_company), getString(R.string.yes), getResources().getColor(R.color.green_91_168_72),
                    getString(R.string.no), getResources().getColor(R.color.pink_207_0_114), false, getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            editor.putString("selectedPaymentMethod", "");
                            editor.putString("selectedCardSubscription", "");
                            editor.commit();
                            for (Product product : productList) {
                                doPaymentMethodIssue(product);
                            }
                            // With items left, the counters, list, adapter and total are
                            // refreshed; with none, the session ends and the screen closes.
                            if (coffee.getCurrentAreaOrderList().size() > 0) {
                                ((HomeActivity) getActivity()).setMenuCount(coffee.getCurrentAreaOrderList().size(), coffee.getCurrentAreaNumber());
                                ((HomeActivity) getActivity()).setCartTotal("" + coffee.getCurrentAreaOrderList().size());
                                ((HomeActivity) getActivity()).startTheSession();
                                setUpList();
                                setTheAdapter();
                                refreshTotal();
                                if (needToCheckCostCenter) {
                                    checkForCostCenter();
                                }
                            } else {
                                // No items in cart so redirect user to home page
                                ((HomeActivity) getActivity()).clearTheSession();
                                ((HomeActivity) getActivity()).onBackPressed();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
        } else {
            if (needToCheckCostCenter) {
                checkForCostCenter();
            }
        }
        return productList;
    }

    /**
     * After 200 ms, shows the cost-center row only when the chosen method is payroll deduction.
     * Otherwise the row is hidden and its text cleared.
     */
    private void checkForCostCenter() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedPaymentMethod != null && selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
                    relCostCenter.setVisibility(View.VISIBLE);
                } else {
                    relCostCenter.setVisibility(View.GONE);
                    txtCostCenter.setText("");
                }
            }
        }, 200);
    }

    private void showCostCenterAlert() {
        // The dialog button reads UPDATE when a cost center exists and ADD otherwise. The entered
        // text comes back in the clicked view's tag, and an empty text switches back to the add
        // prompt.
        PopUtils.showAlertEdit(getActivity(), txtCostCenter.getText().toString(), (txtCostCenter.getText().length() > 0) ? "UPDATE" : "ADD", new View.OnClickListener() {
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

    private void payWithPaymentMethod(final PaymentMethod method) {
        // Beacon scanning is switched off for the payment. Closing the window, stopping the screen
        // or showing the success dialog turns it back on.
        editor.putBoolean("BeaconScanningEnabled", false).commit();
        // Payroll, company and department methods place the order directly as captured, with the
        // totals without VAT and of VAT, the meeting and the cost center. Any other method opens
        // the ePay window.
        if (method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction)) || method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_company_payment)) || method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_department))) {

            loadingLayout.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // placeOrder runs on this worker thread. Success is the string "1" in
                    // orderHistory's success field.
                    orderHistory = TorviDexServer.placeOrder(coffee, "-", "007" + "|" + method.getTitle(), method.getTitle(), "-", "0", "-", String.format(Locale.US, "%.02f", getOrderTotalPriceWithoutVat()), String.format(Locale.US, "%.02f", getOrderTotalVATPrice()), "captured", selectedAppointment, showPickupTimeForBookedMeeting, txtCostCenter.getText().toString());
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                                if (orderHistory != null && orderHistory.getSuccess() != null && orderHistory.getSuccess().equalsIgnoreCase("1")) {
                                    showDialog(null, getActivity());
                                } else {
                                    CommonUtil.showAlertDialog("", getActivity().getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere), getString(R.string.ok), -1, "", -1, false, getActivity(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }).start();
        } else {
            //ePay chosen
            startePay();
        }
    }

    //Opens the ePay payment window
    private void startePay() {
        // Builds the ePay window parameters. The amount comes in minor units from getTotalForEPay,
        // the currency is DKK, subscription is set to "1", and the hash is the MD5 of the JSON
        // text from getJsonStringHash, so the hash and amount must stay in step.
        String hashCode = md5(getJsonStringHash());
        Map<String, String> epayParams = new HashMap<String, String>();
        epayParams.put("merchantnumber", coffee.getMerchantId());
        epayParams.put("currency", "DKK");
        epayParams.put("amount", getTotalForEPay());
        epayParams.put("windowid", "1");
        epayParams.put("windowstate", "2");
        epayParams.put("paymentcollection", "1");
        epayParams.put("lockpaymentcollection", "0");
        epayParams.put("language", "0");
        epayParams.put("encoding", "UTF-8");
        epayParams.put("instantcapture", "0");
        epayParams.put("instantcallback", "1");
        epayParams.put("ordertext", "Order Text");
        epayParams.put("description", "Android" + "0" + coffee.getUserId_2());
        epayParams.put("hash", hashCode);
        epayParams.put("subscription", "1");
        epayParams.put("subscriptionname", coffee.getUserName());
        epayParams.put("mailreceipt", "");
        epayParams.put("backgroundcolor", "A7A7A7");
        epayParams.put("declinetext", "decline text");
        epayParams.put("mobile", "1");

        // The library loads the window with coffee's secret key and returns the web view to use,
        // which replaces the field. PaymentWindowLoaded later hides the overlay.
        EpayWebView EPAYWEBVIEW = new EpayWebView(resultListener, webView, true, coffee.getSecretKey());
        webView = EPAYWEBVIEW.LoadPaymentWindow(epayParams);
        webView.setVisibility(View.VISIBLE);
        coffee.setSelectedFragment("OrderFragment");
        loadingLayout.setVisibility(View.VISIBLE);
    }

    //Start PayWithCard Subscription
    private void payWithCard(final CardSubscription cardSubscription) {
        // Authorizes the full total with VAT, in minor units, on the stored subscription from a
        // worker thread. The current time in milliseconds is used as the order id.
        editor.putBoolean("BeaconScanningEnabled", false).commit();
        loadingLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strAmount = getTotalForEPay();
                long totalAmount = 0;
                if (!TextUtils.isEmpty(strAmount)) {
                    // Long.parseLong works because getTotalForEPay has no decimal point, e.g.
                    // "12340".
                    totalAmount = Long.parseLong(strAmount);
                }
                // The fee passed on with the order is set to "0.0" here, so the check below always
                // finds it non-empty.
                ePayFee = "0.0";
                Log.e("Amount: ", "Fee: " + ePayFee + " TotalAmount: " + totalAmount);
                if (!TextUtils.isEmpty(ePayFee)) {
                    transactionId = OrderFragment.this.authorize(OrderFragment.this.coffee.getMerchantId(), cardSubscription.getId(), coffee.getSecretKey(), "" + totalAmount, Calendar.getInstance().getTime().getTime() + "", "");
                    // authorize returns "" on any failure, which leads to the failure dialog
                    // instead of placing the order.
                    if (!transactionId.equalsIgnoreCase("")) {
                        String paymentMethod = "";
                        String cardName = "";
                        if (selectedCardSubscription != null) {
                            if (!TextUtils.isEmpty(selectedCardSubscription.getId())) {
                                // The card details are joined as id|name|number|type, and empty
                                // parts are left out.
                                paymentMethod = paymentMethod + selectedCardSubscription.getId() + "|";
                            }
                            if (!TextUtils.isEmpty(selectedCardSubscription.getName())) {
                                cardName = selectedCardSubscription.getName();
                                paymentMethod = paymentMethod + selectedCardSubscription.getName() + "|";
                            }
                            if (!TextUtils.isEmpty(selectedCardSubscription.getCardNo())) {
                                paymentMethod = paymentMethod + selectedCardSubscription.getCardNo() + "|";
                            }
                            if (!TextUtils.isEmpty(selectedCardSubscription.getPaymentType())) {
                                paymentMethod = paymentMethod + selectedCardSubscription.getPaymentType();
                            }
                        }
                        doEpayPaymentProcess(orderId, String.format(Locale.US, "%.02f", getOrderTotalPriceWithoutVat()), ePayFee, paymentMethod, cardName);
                    } else if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                                CommonUtil.showAlertDialog("", getActivity().getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere), getString(R.string.ok), -1, "", -1, false, getActivity(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                            }
                        });
                    }
                }
            }
        }).start();

    }

    /**
     * Must run off the UI thread, because placeOrder is a network call; both callers invoke it
     * from worker threads. After a successful placeOrder, a further thread captures the payment; a
     * successful capture confirms the order, and a failed one reports the order as failed and
     * tells the user.
     */
    private void doEpayPaymentProcess(String orderId, String orderAmount, String fee, String paymentMethod, String cardName) {
        orderHistory = TorviDexServer.placeOrder(coffee, orderId, paymentMethod, cardName, "comment", fee, transactionId, orderAmount, String.format(Locale.US, "%.02f", getOrderTotalVATPrice()), "authorized", selectedAppointment, showPickupTimeForBookedMeeting, "");
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (orderHistory != null && orderHistory.getSuccess() != null && orderHistory.getSuccess().equalsIgnoreCase("1")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (ePayCapture()) {
                                    doConfirmOrder();
                                } else {
                                    TorviDexServer.confirmOrder(coffee, orderHistory.getOrderId(), "failed");
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingLayout.setVisibility(View.GONE);
                                            CommonUtil.showAlertDialog("", getActivity().getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere), getString(R.string.ok), -1, "", -1, false, getActivity(), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }).start();
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        CommonUtil.showAlertDialog("", getActivity().getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere), getString(R.string.ok), -1, "", -1, false, getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * A failed confirmation shows a "please wait" message, and its OK calls this method again, so
     * the user can retry until the server confirms.
     */
    private void doConfirmOrder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = TorviDexServer.confirmOrder(coffee, orderHistory.getOrderId(), "captured");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                        if (success) {
                            showDialog(null, getActivity());
                        } else {
                            CommonUtil.showAlertDialog("", getString(R.string.order_confirmation_is_in_progress_please_wait), getString(R.string.ok), -1, "", -1, false, getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    doConfirmOrder();
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Converts minor units back to a decimal amount, e.g. "12340" becomes "123.40". An empty input
     * gives "".
     */
    private String convertEpayAmountToLocal(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            Float fAmount = Float.parseFloat(amount);
            fAmount = fAmount / 100;
            Log.e("New Amount", String.format(Locale.US, "%.02f", fAmount));
            return String.format(Locale.US, "%.02f", fAmount);
        }
        return "";
    }

    /**
     * Converts a decimal amount to minor units by multiplying by 100 and cutting at the dot. For
     * example, "102.5" becomes "10250.00" and then "10250".
     */
    private String convertLocalAmountToEpay(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            Float fAmount = Float.parseFloat(amount);
            fAmount = fAmount * 100;
            amount = String.format(Locale.US, "%.02f", fAmount);
            int indexOfDecimalPoint = amount.indexOf(".");
            return amount.substring(0, indexOfDecimalPoint);
        }
        return "";
    }

    /**
     * Calls ePay's SOAP authorize on a stored subscription with instant capture off. It returns
     * the transaction id, or "" when authorizeResult is not "true", there is no response, or the
     * call throws; the base address can be overridden with the torvidex.epay.url system property.
     */
    private String authorize(String merchantNo, String subscriptionId, String pwd, String amount, String orderId, String eMail) {
        String transactionId = "";
        String SOAP_ACTION = "https://ssl.ditonlinebetalingssystem.dk/remote/subscription/authorize";
        String METHOD_NAME = "authorize";


        //Webservice url
        String wsdl_url = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "subscription.asmx";
        //webservice name space
        String NAMESPACE = "https://ssl.ditonlinebetalingssystem.dk/remote/subscription";

        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        // Request parameters
        request.addProperty("merchantnumber", merchantNo);
        request.addProperty("subscriptionid", subscriptionId);
        request.addProperty("pwd", pwd);
        request.addProperty("amount", amount);
        request.addProperty("currency", getString(R.string.currency_dkk));
        request.addProperty("instantcapture", "0");
        request.addProperty("orderid", orderId);
        request.addProperty("email", eMail);

        // Saves the order id sent here so payWithCard can pass it to placeOrder.
        OrderFragment.this.orderId = orderId;
        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.encodingStyle = SoapSerializationEnvelope.XSD;
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(wsdl_url);
        androidHttpTransport.debug = true;
        try {
            // Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Get the response
            if (envelope.getResponse() != null) {
                // The full body is read because the transaction id is a separate output next to
                // authorizeResult.
                SoapObject response = (SoapObject) envelope.bodyIn;
                Log.v("Response", response + "");
                if (response.getProperty("authorizeResult").toString().equalsIgnoreCase("true")) {
                    transactionId = response.getProperty("transactionid").toString();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return transactionId;
    }

    /**
     * Captures the order total plus the fee recorded in orderHistory, converted to minor units;
     * for example, 100 and 2.5 give "10250". It returns true only when captureResult reads "true",
     * and an empty response gives false.
     */
    private boolean ePayCapture() {
        double orderAmount = 0, tipAmount = 0;
        if (!TextUtils.isEmpty(orderHistory.getTotalAmount()))
            orderAmount = Double.parseDouble(orderHistory.getTotalAmount());
        if (!TextUtils.isEmpty(orderHistory.getFee()))
            tipAmount = Double.parseDouble(orderHistory.getFee());

        String amount = convertLocalAmountToEpay("" + (orderAmount + tipAmount));
        String requestXml = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><capture xmlns=\"https://ssl.ditonlinebetalingssystem.dk/remote/payment\">\n" +
                "<merchantnumber>%s</merchantnumber>\n" +
                "<transactionid>%s</transactionid>\n" +
                "<amount>%s</amount>\n" +
                "<pwd>%s</pwd>\n" +
                "</capture></soap:Body></soap:Envelope>", coffee.getMerchantId(), transactionId, amount, coffee.getSecretKey());

        // The envelope is posted through CallWebService, which returns "" on any HTTP failure.
        String response = OrderFragment.this.CallWebService(System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx?WSDL", "https://ssl.ditonlinebetalingssystem.dk/remote/payment/capture", requestXml);
        Log.e("Result", response);

        XMLParser parser = new XMLParser();
        boolean isCaptured = false;
        if (!TextUtils.isEmpty(response)) {
            org.w3c.dom.Document doc = parser.getDomElement(response); // getting DOM element
            // Only the first captureResponse element is read.
            Element e = (Element) doc.getElementsByTagName("captureResponse").item(0);

            // get a string value from a tag
            String captureResult = parser.getValue(e, "captureResult");
            // get a string value from a tag
            String pbsResponse = parser.getValue(e, "pbsResponse");
            // get a string value from a tag
            String epayResponse = parser.getValue(e, "epayresponse");
            Log.e("Capture Result", captureResult);
            Log.e("pbsResponse", pbsResponse);
            Log.e("ePayResponse", epayResponse);
            if (captureResult.equalsIgnoreCase("true")) {
                isCaptured = true;
            }
        }
        return isCaptured;
    }


	@Override
	public void onRowItemClicked(int position, View view) {

		// Slides the tapped row's add and remove controls open or closed, then closes one other
		// row that is still open. The slide distance is the screen width minus the image width
		// minus a margin: 45 at 480, 75 at 720 and 800, 120 from 1080 up, and 0 for any other
		// width. For example, 720 with a 200-pixel image gives 445.
		float screenWidth = 0f;
		int value = (int) screenWidth;

		float imageView = view.findViewById(R.id.imageLayout).getWidth();

		// Width of the sliding row depends on the screen width
		if (Constants.SCREEN_WIDTH == 480) {
			screenWidth = ((float) Constants.SCREEN_WIDTH - (float) imageView)
					- 45f;
			value = (int) screenWidth;
		} else if (Constants.SCREEN_WIDTH == 720) {
			screenWidth = ((float) Constants.SCREEN_WIDTH - (float) imageView)
					- 75f;
			value = (int) screenWidth;
		} else if (Constants.SCREEN_WIDTH == 800) {
			screenWidth = ((float) Constants.SCREEN_WIDTH - (float) imageView)
					- 75f;
			value = (int) screenWidth;
		} else if (Constants.SCREEN_WIDTH >= 1080) {
			screenWidth = ((float) Constants.SCREEN_WIDTH - (float) imageView)
					- 120f;
			value = (int) screenWidth;
		}

		if (orderList != null && orderList.size() > 0) {

			Product product = orderList.get(position);

			if (product != null) {
				// The open state is kept on the product, so it survives the row view being
				// rebound.
				if (product.isOpened()) {

					btnCloseListRowByClicked(
							(RelativeLayout) view
									.findViewById(R.id.relAddRemove), value,
							(ImageView) view.findViewById(R.id.imgDelete));

					product.setOpened(false);

				} else {

					btnOpenListRowByClicked(
							(RelativeLayout) view
									.findViewById(R.id.relAddRemove), value,
							(ImageView) view.findViewById(R.id.imgDelete));

					product.setOpened(true);
				}

				// Close the first other row that is still open
				for (int i = 0; i < orderList.size(); i++) {

					Product tempOrder = orderList.get(i);
					if (tempOrder != product) {
						if (tempOrder.isOpened()) {
							View v = tempOrder.getView();
							btnCloseListRowByClicked(
									(RelativeLayout) v
											.findViewById(R.id.relAddRemove),
									value,
									(ImageView) v.findViewById(R.id.imgDelete));
							tempOrder.setOpened(false);
							break;
						}
					}

				}

			}
		}
	}

	/**
	 * Shows a single day wheel; the other three wheels in the layout are hidden. The wheel starts
	 * calenderShowWaitingDays ahead and offers the number of days given by the current
	 * pickUpTime's iDaysAhead. On Set, calcyTime moves to the chosen day and the pick-up data for
	 * that single day is loaded.
	 */
	private void showWheelDateTimeDialog(int dayPosition) {
		final Dialog dialogSearchByDate = new Dialog(getActivity());
		dialogSearchByDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSearchByDate.setContentView(R.layout.layout_dialog_date);
		dialogSearchByDate.setCancelable(true);
		dialogSearchByDate.setTitle("Date");
		dialogSearchByDate.getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogSearchByDate.getWindow().setGravity(Gravity.CENTER);
		Button set = (Button) dialogSearchByDate.findViewById(R.id.set);
		Button cancel = (Button) dialogSearchByDate.findViewById(R.id.cancel);

		final Calendar calendar = Calendar.getInstance();

		final WheelView days = (WheelView) dialogSearchByDate
				.findViewById(R.id.day);
		WheelView month = (WheelView) dialogSearchByDate
				.findViewById(R.id.hour);
		WheelView year = (WheelView) dialogSearchByDate
				.findViewById(R.id.minute);
		WheelView ampm = (WheelView) dialogSearchByDate.findViewById(R.id.ampm);
		month.setVisibility(View.GONE);
		year.setVisibility(View.GONE);
		ampm.setVisibility(View.GONE);

		calendar.add(Calendar.DAY_OF_MONTH, calenderShowWaitingDays);
		String estimatedWaitingDays = "";
		int daysAhead = 0;
		if (pickUpTime != null
				&& !TextUtils.isEmpty((pickUpTime.getiDaysAhead()))) {
			estimatedWaitingDays = pickUpTime.getiDaysAhead();
			daysAhead = Integer.valueOf(estimatedWaitingDays);
		}
		Context context = getActivity();
		DayArrayAdapter daysAdapter = new DayArrayAdapter((HomeActivity) context,
				calendar, daysAhead);
		days.setViewAdapter(daysAdapter);

		days.setVisibleItems(5);
		days.setCyclic(false);
		// Position -1 leaves the wheel at its default item.
		if (dayPosition != -1) {
			days.setCurrentItem(dayPosition);
		}

		days.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {

			}
		});

		set.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (lastSelectedDay != days.getCurrentItem()) {
					selectedSlotPosition = 0;
				}
				lastSelectedDay = days.getCurrentItem();
				int currentMonth = calendar.get(Calendar.DAY_OF_YEAR);
				int selectedMonth = days.getCurrentItem();

				Calendar currentCalendar = Calendar.getInstance();

				int year = calendar.get(Calendar.YEAR);
				int currentYear = currentCalendar.get(Calendar.YEAR);
				int totalDaysForCurrentPosition = 0, difference = 0;
				// Within one year, the offset is the wheel's start distance from today plus the
				// wheel position; for example, a start 2 days ahead and position 3 give 5. Across
				// a year end, the days left in the current year are added to the start's day of
				// year plus the position.
				if (year == currentYear) {
					difference = calendar.get(Calendar.DAY_OF_YEAR)
							- currentCalendar.get(Calendar.DAY_OF_YEAR);
					totalDaysForCurrentPosition = days.getCurrentItem();

				} else {
					totalDaysForCurrentPosition = calendar
							.get(Calendar.DAY_OF_YEAR)
							+ days.getCurrentItem();
					difference = currentCalendar
							.getActualMaximum(Calendar.DAY_OF_YEAR)
							- currentCalendar.get(Calendar.DAY_OF_YEAR);
				}
				int differenceOfDays = totalDaysForCurrentPosition + difference;
				currentCalendar.add(Calendar.DAY_OF_MONTH, differenceOfDays);

				// calcyTime keeps the current time of day on the new date, which the availability
				// check uses when comparing with now.
				calcyTime = Calendar.getInstance();
				calcyTime.add(Calendar.DAY_OF_MONTH, differenceOfDays);

				SimpleDateFormat old = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat newD = new SimpleDateFormat("dd-MM-yy");

				if (days.getCurrentItem() > 0) {
					wheeldaySelected = days.getCurrentItem();
				}
				dialogSearchByDate.dismiss();
				
				// The refresh flag rebinds the slot adapter without sliding the panel in.
				getSinglePickTimeData(false, true);

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dialogSearchByDate.dismiss();
			}
		});
		dialogSearchByDate.setCanceledOnTouchOutside(false);

		dialogSearchByDate.show();
	}

	private void showTimeSlotVIew(boolean isFromPickDate) {
		// Called with the refresh flag after a date change, the panel is not slid in again and
		// only its adapter is rebound.
		if (!isFromPickDate) {
			btnOpenListRowByClicked(
					(RelativeLayout) timeSlotView, Constants.SCREEN_WIDTH,
					null);
		}
		coffee.setSelectedFragment("OrderFragment");
		setTimeSlotAdpater();
		listViewTimeSlot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a slot makes it the choice, drops any meeting-based time and relabels
				// the pick-up button before closing the panel.
				showPickupTimeForBookedMeeting = false;
				selectedSlotPosition = position;
				coffee.setSelectedFragment("OrderAdapter");
				setPickUpTimeText();

				btnCloseListRowByClicked(
						(RelativeLayout) timeSlotView, Constants.SCREEN_WIDTH,
						null);
			}
		});
	}

	private void setTimeSlotAdpater() {
		// Show the first pick-up day that has any slots
		for (int i = 0; i < newOrderPickUpTimes.size(); i++) {
			List<String> timeSlots = new ArrayList<String>(newOrderPickUpTimes.get(i).getSlots());
			if (timeSlots.size() > 0) {
				List<PickUpTime> newPickUpTimeList = new ArrayList<PickUpTime>();
				newPickUpTimeList.add(newOrderPickUpTimes.get(i));
				// With a meeting selected, the slot that contains the meeting's start is
				// preselected.
				if (showPickupTimeForBookedMeeting) {
					checkBookedTimeDateAndSlot(newPickUpTimeList);
				}
				timeSlotAdapter = new TimeSlotAdapter(this, coffee,
						newPickUpTimeList,selectedSlotPosition);
				listViewTimeSlot.setAdapter(timeSlotAdapter);
				break;
			}
		}
		
		if (listViewTimeSlot.getAdapter() != null) {
			
			// The scroll waits 100 ms so the list has laid out its rows.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					listViewTimeSlot.smoothScrollToPosition(selectedSlotPosition);
				}
			}, 100);
			
		}
	}

	/**
	 * Only when pickUpDate equals the meeting's date with hour and minute set to 0 does the slot
	 * whose text starts with the meeting's start time become selected. With several matches, the
	 * last one wins.
	 */
	private void checkBookedTimeDateAndSlot(List<PickUpTime> newPickUpTimeList) {
		if (appointmentDate != null && !TextUtils.isEmpty(appointmentStartTime)) {

			Date appoinmentDate1 = (Date) appointmentDate.clone();
			appoinmentDate1.setHours(0);
			appoinmentDate1.setMinutes(0);

			if (pickUpDate.equals(appoinmentDate1) && newPickUpTimeList != null
					&& newPickUpTimeList.size() > 0) {
				List<String> slotTimes = newPickUpTimeList.get(0).getSlots();
				if (slotTimes != null && slotTimes.size() > 0) {
					for (int i = 0; i < slotTimes.size(); i++) {
						String slotStartTime = slotTimes.get(i);
						if (slotStartTime.startsWith(appointmentStartTime)) {
							selectedSlotPosition = i;
						}
					}
				}
			}
		}
	}

	/**
	 * Supplies the group starts that setPickUpTimeText uses to map a slot position to a day.
	 */
	public void setHeaderPositions(List<Integer> headerPositions) {
		this.headerPositions = headerPositions;
	}

	/**
	 * Builds the chosen slot's start on pickUpDate and adds the delay and the slot length; the
	 * result counts as expired if that instant is before now. For example, slot "11:30 - 11:45"
	 * with a delay of 20 and slots of 15 gives 12:05, which has expired at 12:10. Null
	 * newOrderPickUpTimes gives false.
	 */
	private boolean isSlotStartTimeBeforeCurrentTime() {
		boolean isSlotPickUpTimeBeforeCurrentTime = false;
		if (newOrderPickUpTimes != null) {
			String slotStartTime = "";
			int slotTime = 0;
			List<String> slotTimeList = new ArrayList<String>();

			for (int i = 0; i < newOrderPickUpTimes.size(); i++) {
				slotTimeList.addAll(newOrderPickUpTimes.get(i).getSlots());
				// The slot length used is that of the last day with a non-empty slot value.
				if (!TextUtils.isEmpty(newOrderPickUpTimes.get(i).getSlot())) {
					slotTime = Integer.parseInt(newOrderPickUpTimes.get(i)
							.getSlot());
				}
			}

			Date dateWithDifferenceOfDays = new Date(pickUpDate.getYear(),
					pickUpDate.getMonth(), pickUpDate.getDate());
			// selectedSlotPosition must lie within the slots of all days taken together.
			String slotStartTimeTemp = slotTimeList.get(selectedSlotPosition);
			String[] slotStartTimeArray = slotStartTimeTemp.split(" ");
			if (slotStartTimeArray != null && slotStartTimeArray.length > 0) {
				slotStartTime = slotStartTimeArray[0];
			}
			String[] newSlotStartTimeArray = slotStartTime.split(":");
			String hours = newSlotStartTimeArray[0];
			String minutes = newSlotStartTimeArray[1];
			dateWithDifferenceOfDays.setHours(Integer.parseInt(hours));
			dateWithDifferenceOfDays.setMinutes(Integer.parseInt(minutes));
			long datePlusDelay = dateWithDifferenceOfDays.getTime() + delay
					* 60 * 1000;
			datePlusDelay = datePlusDelay + slotTime * 60 * 1000;
			if (datePlusDelay < Calendar.getInstance().getTime().getTime()) {
				isSlotPickUpTimeBeforeCurrentTime = true;
			}
		}

		return isSlotPickUpTimeBeforeCurrentTime;
	}

	// ePay payment gateway integration for credit card
	private String getFeeForCard() {
		String fees = "0";
		String merchantNumber = coffee
				.getMerchantId();
		String amountWithoutDecimalPt = getTotalForEPay();
		String ePayAccessPassword = coffee
				.getSecretKey();
		String cardNumber = "";
		if (selectedCardSubscription != null
				&& !TextUtils.isEmpty(selectedCardSubscription.getCardNo())) {
			cardNumber = selectedCardSubscription.getCardNo();
		}
		// The prefix is the first six characters of the card number, so the number must have at
		// least six.
		if (!TextUtils.isEmpty(cardNumber)) {
			cardNumber = cardNumber.substring(0, 6);
		} else {
			// With no card number, a payment problem dialog is shown on the UI thread.
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					public void run() {

						CommonUtil
								.showAlertDialog(
										"",
										getResources()
												.getString(
														R.string.there_is_prob_in_payment_try_again),
										getString(R.string.ok), -1, "", -1,
										false, getActivity(), null);
					}
				});

			}
		}
		return fees;
	}

	/**
	 * SOAP getcardinfo call for a card prefix and an amount in minor units. It returns the fee, or
	 * "0" when getcardinfoResult is not "true", there is no response, the fragment is detached or
	 * the call throws.
	 */
	private String getFeeForAmount(String merchantNumber,
			String amountWithoutDecimalPt, String cardNumber,
			String ePayAccessPassword) {
		String SOAP_ACTION = "https://ssl.ditonlinebetalingssystem.dk/remote/payment/getcardinfo";
		String OPERATION_NAME = "getcardinfo";
		String WSDL_TARGET_NAMESPACE = "https://ssl.ditonlinebetalingssystem.dk/remote/payment";
		String SOAP_ADDRESS = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx";

		String feesForCard = "0";
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE,
				OPERATION_NAME);
		Request.addProperty("merchantnumber", merchantNumber);
		Request.addProperty("cardno_prefix", cardNumber);
		Request.addProperty("amount", amountWithoutDecimalPt);
		Request.addProperty("currency", getString(R.string.currency_dkk));
		Request.addProperty("pwd", ePayAccessPassword);
		Request.addProperty("acquirer", "24");
		// The request holds the ePay password, so only its operation is logged
		Log.e("Request", OPERATION_NAME);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		AndroidHttpTransport androidHttpTransport;
		androidHttpTransport = new AndroidHttpTransport(SOAP_ADDRESS);

		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			if (envelope.getResponse() != null) {
				SoapObject response = (SoapObject) envelope.bodyIn;
				Log.v("Response", "" + response);
				String deleteResult = response.getProperty(
						"getcardinfoResult").toString();

				if (getActivity() != null) {

					// A failed lookup fetches a readable error for the epayresponse code and only
					// logs it.
					if (deleteResult.equalsIgnoreCase("true")) {
						feesForCard = response.getProperty("fee")
								.toString();
					} else {
						String errorMessage = EpayRequest
								.getEPayErrorInfo(
										System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment",
										merchantNumber,
										response.getProperty("epayresponse")
												.toString());

						Log.e("EPAY ERROR RESPONSE", "" + errorMessage);

					}
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return feesForCard;
	}

	/**
	 * Posts an XML body with the given SOAPAction header, allowing 10 s to connect and 15 s for
	 * data, and returns the body as text. Any failure is logged and gives ""; the client is shut
	 * down on every path that returns.
	 */
	String CallWebService(String url, String soap, String envelope) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 15000);
		HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), true);

		HttpPost postReq = new HttpPost(url);
		postReq.setHeader("soapaction", soap);
		postReq.setHeader("Content-Type", "text/xml; charset=utf-8");
		String response = "";
		try {
			StringEntity tmp = null;
			tmp = new StringEntity(envelope);

			postReq.setEntity(tmp);

			response = httpClient.execute(postReq, new ResponseHandler() {

				@Override
				public String handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException {
					HttpEntity r_entity;
					StringBuffer sb;
					r_entity = response.getEntity();
					sb = new StringBuffer();

					byte[] bytes = EntityUtils.toByteArray(r_entity);
					// The response bytes are decoded with the platform's default charset.
					sb.append(new String(bytes, 0, bytes.length));
					return sb.toString();
				}

			}).toString();

		} catch (Exception e) {
			Log.v("exception", e.toString());
		}
		httpClient.getConnectionManager().shutdown();
		return response;
	}

	// Deletes the ePay transaction.
	private boolean ePayDelete() {
		// Builds the delete envelope with the merchant number, the current transactionId and the
		// secret key. The result is true only when deleteResult reads "true".
		String SOAP_ACTION = "https://ssl.ditonlinebetalingssystem.dk/remote/payment/delete";

		String url = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx?WSDL";
		String envelope = String
				.format("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
						+ "<soap:Body>"
						+ "<delete xmlns=\"https://ssl.ditonlinebetalingssystem.dk/remote/payment\">\n"
						+ "<merchantnumber>%s</merchantnumber>\n"
						+ "<transactionid>%s</transactionid>\n"
						+ "<pwd>%s</pwd>\n"
						+ "</delete>"
						+ "</soap:Body>"
						+ "</soap:Envelope>",
						coffee.getMerchantId(),
						transactionId, coffee.getSecretKey());
		String response = CallWebService(url, SOAP_ACTION, envelope);

		Log.e("Result",response );
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(response);
		NodeList nl = doc.getElementsByTagName("deleteResponse");
		Element e = (Element) nl.item(0);
		String deleteResult = parser.getValue(e, "deleteResult");
		String ePayResponse = parser.getValue(e, "epayresponse");
		Log.e("deleteResult", deleteResult);
		Log.e("ePayResponse", ePayResponse);
		return deleteResult.equalsIgnoreCase("true");
	}

	/**
	 * Success dialog after a paid order. It turns beacon scanning back on, and the back button
	 * cannot dismiss it; the cancel button is hidden, so OK is the only way out.
	 */
	public void showDialog(View view, final Context context) {

		editor.putBoolean("BeaconScanningEnabled", true)
		.commit();

		String titleString = getString(R.string.yeah_succeeded);
		final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert);
		TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
		TextView text = (TextView) dialog.findViewById(R.id.txtMessage);
		dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(lp);

		if (titleString != null)
			title.setText(titleString);
		text.setText(getString(R.string.your_order_is_now_complete));

		TextView btnOK = (TextView) dialog.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// On OK after a successful order, the booked meeting is cleared in the meeting
				// area, and in the canteen area the gate BLE service is started on API 18 and up.
				if (getActivity() != null && orderHistory!=null && !TextUtils.isEmpty(orderHistory.getSuccess())) {
					if (orderHistory.getSuccess().equalsIgnoreCase("1")) {

						if(getActivity()!=null){
							if(isForMeetingBookingServices){
								((HomeActivity) getActivity()).currentBookedMeetingRoom=null;
							}else if(isFromCanteenArea && Build.VERSION.SDK_INT>=18){
										getActivity().startService(new Intent(getActivity(), CanteenGateBLEService.class));
							}
						}
						FragmentManager manager = getActivity()
								.getSupportFragmentManager();
						Bundle bundle = new Bundle();
						OrderReceiptFragment fragment = new OrderReceiptFragment();
						bundle.putSerializable("orderHistory", orderHistory);
						fragment.setArguments(bundle);
						// Pops back to and including the first back-stack entry, then replaces the
						// container with the receipt for orderHistory.
						manager.popBackStack(
								manager.getBackStackEntryAt(0).getId(),
								FragmentManager.POP_BACK_STACK_INCLUSIVE);

						manager.beginTransaction()
								.setCustomAnimations(
										R.anim.enter_from_left,
										R.anim.exit_to_right)
								.replace(R.id.container, fragment).commit();
					}
				}

			}
		});

		TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnCancel.setVisibility(View.GONE);

		dialog.show();

	}

	public void showLoadinglayout() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoadinglayout() {
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the cart badge with the raw cart count when the cart has items, and hides it
	 * otherwise.
	 */
	private void refreshCart() {
		if (coffee.getCurrentAreaOrderList() != null
				&& coffee.getCurrentAreaOrderList().size() > 0) {
			((HomeActivity) getActivity()).showCart();
			((HomeActivity) getActivity()).setCartTotal(""
					+ coffee.getCurrentAreaOrderList().size());
		} else {
			((HomeActivity) getActivity()).hideCart();
		}

	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// When FragmentUtils.sDisableFragmentAnimations is set, an empty zero-length animation
		// replaces the transition.
		if (FragmentUtils.sDisableFragmentAnimations) {
			Animation animation = new Animation() {};
			animation.setDuration(0);
			return animation;
		}
		return super.onCreateAnimation(transit, enter, nextAnim);
	}



	// sets the pick up button text for the selected date, returns false if no
	// pick up time is available
	private boolean setSelectedPickUpTime() {
		// Works like setPickUpTime but for the day the user picked, with no day shift.
		// checkAvailablePickUpTimeForSelectedDate also sets pickUpTime before it is used here.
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

			Date openingTime = calcyTime.getTime();
			Date lastPickUpTime = calcyTime.getTime();
			calcyTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			String[] openingTimeString = pickUpTime.getOpeningTime().split(":");
			openingTime.setHours(Integer.parseInt(openingTimeString[0]));
			openingTime.setMinutes(Integer.parseInt(openingTimeString[1]));
			openingTime.setSeconds(Integer.parseInt(openingTimeString[2]));

			String[] closeTimeString = pickUpTime.getCloseTime().split(":");
			lastPickUpTime.setHours(Integer.parseInt(closeTimeString[0]));
			lastPickUpTime.setMinutes(Integer.parseInt(closeTimeString[1]));
			lastPickUpTime.setSeconds(Integer.parseInt(closeTimeString[2]));

			if (selectedTime.after(openingTime) && selectedTime.before(lastPickUpTime)) {
				// For example, 10:50 with a 20-minute delay gives 70 minutes, shown as "11:10".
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
			// Stores the chosen day's maxOrder for setDeliveryDates.
			maxOrder = pickUpTime.getMaxOrder();
			isAvailable = true;
		}
		return isAvailable;
	}

	/**
	 * Same slot cutting as createDateWiseTimeSlots, but for one day: the list holds only
	 * pickUpTime's entry, dated at pickUpDate. Blocked starts are dropped, and so are slots ending
	 * less than the delay from now.
	 */
	private void createSelectedDateTimeSlots() {
		newOrderPickUpTimes = new ArrayList<PickUpTime>();

		int curIndex = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().indexOf(pickUpTime);

		newOrderPickUpTimes.add(coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().get(curIndex));

		Date newTime = new Date(pickUpDate.getYear(), pickUpDate.getMonth(), pickUpDate.getDate());

		// Starts one day earlier because the loop adds a day before using the date.
		Date pickUptime = new Date(newTime.getTime() - (1000 * 60 * 60 * 24));

		for (int i = 0; i < newOrderPickUpTimes.size(); i++) {
			PickUpTime pickUpTime = newOrderPickUpTimes.get(i);
			List<String> slots = new ArrayList<String>();
			pickUptime = new Date(pickUptime.getTime() + (1000 * 60 * 60 * 24));
			String openingTime = pickUpTime.getOpeningTime();
			String closeTime = pickUpTime.getCloseTime();
			int slotTime = Integer.parseInt(pickUpTime.getSlot());
			int delayTime = Integer.parseInt(pickUpTime.getDelay());
			openingTime = openingTime.substring(0, 5);
			closeTime = closeTime.substring(0, 5);

			String[] openTime = openingTime.split(":");
			String[] closeTimes = closeTime.split(":");

			int openingHours = Integer.parseInt(openTime[0]);
			int openingMins = Integer.parseInt(openTime[1]);
			int closingHours = Integer.parseInt(closeTimes[0]);
			int closingMins = Integer.parseInt(closeTimes[1]);

			Calendar cal = Calendar.getInstance();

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

			while (slotStartTime.before(endTime)) {

				String time = String.format(Locale.US, "%02d", slotStartTime.getHours()) + ":" + String.format(Locale.US, "%02d", slotStartTime.getMinutes());

				boolean isNotAvailable = isSlotInNotAvailableSlots(pickUpTime, time);

				slotLastPickUpTime = new Date(slotStartTime.getTime() + (1000 * 60 * slotTime));
				if (slotLastPickUpTime.after(endTime)) {
					slotLastPickUpTime = endTime;
				}
				String strTime = time + " - " + String.format(Locale.US, "%02d", slotLastPickUpTime.getHours()) + ":" + String.format(Locale.US, "%02d", slotLastPickUpTime.getMinutes());
				// isNotle is true when the slot ends less than delayTime minutes from now.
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

	/**
	 * Loads pick-up times and rebuilds the state for the date chosen on the wheel. If that day has
	 * no usable hours, the slot list is hidden and calcyTime returns to now; the availability
	 * check has already shown a dialog whose OK reopens the wheel.
	 */
	private void getSinglePickTimeData(final boolean openTimSlotView, final boolean isRefreshAdapter) {
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				if (getActivity() != null) {
					TorviDexServer.getPickUpTimes(coffee, getActivity());
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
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
										calcyTime = Calendar.getInstance();
									}
								} else {
									btnPickUpTime.setVisibility(View.GONE);
									// Here an empty cart leaves the screen only in the branch
									// where the pick-up option is hidden.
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
		// The weekday list is Monday first, so Sunday (1) maps to index 6 and Monday (2) to index
		// 0.
		if (dayOfTheWeek == 1) {
			tempPickUpTime = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().get(6);
		} else {
			tempPickUpTime = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().get(dayOfTheWeek - 2);
		}

		Date currentTime = Calendar.getInstance().getTime();
		// The buffer is now plus the day's delay in minutes, computed in long arithmetic.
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

		// Both times at 00:00:00 mark a closed day. The dialog's OK reopens the date wheel at its
		// first position.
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

		// For example, today being day 100 and the chosen day 101 is accepted at once. For today,
		// a delay of 30 with closing at 14:00 fails at 13:40, because the buffer reaches 14:10.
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

	/**
	 * Returns the 32-character lowercase hex of the MD5 digest of the string's bytes in the
	 * platform charset, or "" if the algorithm is missing.
	 */
	public String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * JSON text of the merchant number, currency and amount that startePay hashes. Its amount is
	 * the same value as in the window parameters.
	 */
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

	/*
	 * slides the layout in from xValue to 0.
	 */
	private void btnOpenListRowByClicked(final RelativeLayout rLayout, final int xValue, final ImageView imgView) {
		// The layout is made visible at once and its x property animates over 400 ms. The optional
		// image fades in as the slide starts.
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
		rLayout.setVisibility(View.VISIBLE);
	}

	/*
	 * slides the layout out from 0 to xValue and hides it.
	 */
	private void btnCloseListRowByClicked(final RelativeLayout rLayout, final int xValue, final ImageView imgView) {
		// The layout is hidden only when the slide ends, and at that point the back stack is
		// popped if orderList is empty.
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
				if (orderList == null || orderList.size() == 0) {
					getFragmentManager().popBackStackImmediate();
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		set.start();
		rLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Can be called from any thread, because the visibility change is posted to the UI thread.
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

	/**
	 * Loads the user's meetings on a worker thread, slides in the list, marks the current
	 * selection and scrolls to it after 200 ms. A null or empty list shows the no-data text
	 * instead.
	 */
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

								if (rlMyAppointments.getVisibility() != View.VISIBLE) {
									btnOpenListRowByClicked(rlMyAppointments, Constants.SCREEN_WIDTH, null);
								}
								coffee.setSelectedFragment("OrderFragment");

								if (myAppointmentsList != null && myAppointmentsList.size() > 0) {
									makeAppointmentSelection();
									myAppointmentsAdapter = new MyAppointmentAdapter(getActivity(), myAppointmentsList);
									lvMyAppointments.setAdapter(myAppointmentsAdapter);
									lvMyAppointments.setVisibility(View.VISIBLE);
									tvNoAppointmentsFound.setVisibility(View.GONE);

									if (selectedAppointmentPoisiton > -1) {
										Handler handler = new Handler();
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

	/**
	 * Marks every loaded meeting whose room appointment id equals the selected one, ignoring case.
	 * Other rows' flags are not cleared.
	 */
	private void makeAppointmentSelection() {
		if (myAppointmentsList != null && myAppointmentsList.size() > 0 && selectedAppointment != null) {
			for (int i = 0; i < myAppointmentsList.size(); i++) {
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
