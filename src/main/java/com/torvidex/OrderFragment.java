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

/**
 * Order screen: lists the cart, pick-up time, booked meeting and payment method, and handles the
 * card payment callbacks.
 */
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

	private PaymentMethod selectedPaymentMethod;

	private List<PaymentMethod> methods;

	private OrderAdapter adapter;

	private TimeSlotAdapter timeSlotAdapter;

    private List<Product>  orderList = new ArrayList<Product>();

    private Coffee coffee;

    private View loadingLayout;

    private WebView webView;

    private boolean isUserCreditCardPaymentMethodAllowed;

    private boolean isUserDepartmentPaymentMethodAllowed;

	private int animationWidth;

	private int delay;

	private List<Integer> headerPositions;

	private boolean isFromCanteenArea;

	private ObjectAnimator mCloseMenuAnimator;

	private ObjectAnimator mOpenMenuAnimator;

	private int waitingInDays=0;

	private int calenderShowWaitingDays=0;

    private ArrayList<String> slots = new ArrayList<String>();

    private int selectedSlotPosition = 0;

	private SharedPreferences sharedPreferences;

	private SharedPreferences.Editor editor;

	private Calendar calcyTime = null;

    private PickUpTime pickUpTime;

	private String transactionId=null;

	private String orderId;

    private String ePayFee = "";
	

	private String maxOrder;

	private OrderHistory orderHistory;

    private boolean isForMeetingBookingServices;
    private ArrayList<Appointments> myAppointmentsList;

    private Appointments selectedAppointment;
    private int selectedAppointmentPoisiton;

	private long resultCallbackTimeOut = 0;
    private View timeSlotView,paymentMethodView;
    private RelativeLayout rLayoutPickUpTimeFilter;
    private List<PickUpTime> newOrderPickUpTimes;
    private boolean showPickupTimeForBookedMeeting = false;
    private String appointmentStartTime;
    private Date appointmentDate;
    private boolean isOnPauseCalled;
    private Date pickUpDate;

	boolean validatedProducts = true;

	Set<Product> toBeDeleted = new HashSet<Product>();

	Set<Product> updated = new HashSet<Product>();

	private int wheeldaySelected = -1;

	private int lastSelectedDay = 0;

	private boolean relMainVisible = true;

	PaymentResultListener resultListener = new PaymentResultListener() {

		@Override
		public void PaymentWindowLoading() {
		}
		
		@Override
		public void PaymentWindowLoaded() {
				// The loading overlay shown before the payment window opened is hidden once the
				// window has loaded.
				loadingLayout.setVisibility(View.GONE);
		}

		@Override
		public void PaymentWindowCancelled() {
			if (webView != null) {
				webView.stopLoading();
				webView.setVisibility(View.GONE);
				// The alert needs an attached activity for its resources and context, so it is
				// skipped after detach.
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
			// The stamp is taken before any work starts, so a duplicate accept arriving while this
			// payment is still being processed is dropped. Because resultCallbackTimeOut starts at
			// 0, the first callback passes as soon as the device has been up for more than 5
			// seconds.
			resultCallbackTimeOut = SystemClock.elapsedRealtime();
			loadingLayout.setVisibility(View.VISIBLE);
			// The payment processing runs off the UI thread. Every view change below is posted
			// back with runOnUiThread, and the fields set here are written from this worker
			// thread.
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
									// The payment method panel is closed only if it is still open,
									// so a panel that is already hidden is not animated again.
									if(paymentMethodView.getVisibility()== View.VISIBLE)
										btnCloseListRowByClicked((RelativeLayout)paymentMethodView, Constants.SCREEN_WIDTH, null);
                                    coffee.setSelectedFragment("OrderAdapter");
								}
							});
						}
					}
					Map<String, String> paymentMap = map;
					transactionId = paymentMap.get("txnid");
					String orderId = paymentMap.get("orderid");
					convertEpayAmountToLocal(paymentMap.get("amount"));
					String registeredId = paymentMap.get("subscriptionid");
					String cardNo = paymentMap.get("cardno");
					String cardType = paymentMap.get("paymenttype");
					String cardFriendlyName = CommonUtil.getCardName(cardType);

					// A newly saved card replaces any chosen payment method. The preferences below
					// store the card id and an empty method, matching this state for the next
					// launch.
					selectedPaymentMethod = null;
					selectedCardSubscription = new CardSubscription();
					selectedCardSubscription.setId(registeredId);
					selectedCardSubscription.setCardNo(cardNo);
					selectedCardSubscription.setName(cardFriendlyName);
					selectedCardSubscription.setPaymentType(cardType);

					cardSubscriptionsList.add(selectedCardSubscription);
					// A copy is handed over, so later additions to cardSubscriptionsList do not
					// change the list already held by coffee.
					coffee.setCardSubscriptions(new ArrayList<CardSubscription>(cardSubscriptionsList));
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							txtSelectMethod.setText(selectedCardSubscription.getName());
                            setFeeForSelectedCard();
						}
					});

					editor.putString("selectedCardSubscription", selectedCardSubscription.getId());
					editor.putString("selectedPaymentMethod", "");
					// commit() writes synchronously, which is acceptable here because this code
					// runs on the worker thread.
					editor.commit();

					// Pipe-separated as id|friendly name|card number|type. A field containing "|"
					// would shift the parts that follow it.
					String cardinfo = registeredId + "|" + cardFriendlyName + "|" + cardNo + "|" + cardType;

					// Locale.US keeps a dot as the decimal separator whatever the device locale
					// is. For example, 45.5 becomes "45.50", not "45,50". The orderId passed here
					// is the local value from the callback map, not the field.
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
	
	private Handler mhHandler = new Handler();
	
	/**
	 * Closes whichever overlay is open on back: time slots, payment methods, the payment web view,
	 * or appointments. The work is posted through mhHandler, which is bound to the looper of the
	 * thread that constructed the fragment.
	 */
	private BroadcastReceiver onbackclicked = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			mhHandler.post(new Runnable() {
				@Override
				public void run() {
                    if(timeSlotView.getVisibility() == View.VISIBLE)
                        btnCloseListRowByClicked((RelativeLayout)timeSlotView, Constants.SCREEN_WIDTH, null);
					if(paymentMethodView.getVisibility() == View.VISIBLE)
						btnCloseListRowByClicked((RelativeLayout)paymentMethodView, Constants.SCREEN_WIDTH, null);
					if(webView.getVisibility()  == View.VISIBLE) {
						webView.stopLoading();
						webView.setVisibility(View.GONE);
						// Beacon scanning is switched back on only when the payment web view was
						// the one being dismissed.
						editor.putBoolean("BeaconScanningEnabled", true).commit();
					}
					if(rlMyAppointments.getVisibility() == View.VISIBLE)
						btnCloseListRowByClicked(rlMyAppointments, Constants.SCREEN_WIDTH, null);
                    coffee.setSelectedFragment("OrderAdapter");
				}
			});
			
		}
	};

	private CardSubscription selectedCardSubscription;

	List<CardSubscription> cardSubscriptionsList;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Any failure during setup is printed and swallowed, so the view stays shown even if some
		// listeners were never attached.
		try {
			initComponents(view);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here. initialSetUp provides coffee and editor, and setRefrences finds the
	 * views that setClickEvents and setValues use.
	 */
	private void initComponents(View view) {
		initialSetUp();
		setRefrences(view);
		setClickEvents();
		setValues();
	}

	private void initialSetUp() {
		// Requires the host activity to be a HomeActivity and the application to be a Coffee. A
		// mismatch throws, and onViewCreated catches it, leaving the screen only partly set up.
		coffee = (Coffee)getActivity().getApplication();
		((HomeActivity)getActivity()).hideCart();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = sharedPreferences.edit();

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
        lvMyAppointments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long id) {
                selectedAppointmentPoisiton = position;
                selectedAppointment = myAppointmentsList.get(position);
                // Clicking a row toggles it, so a second click on the same appointment clears the
                // selection.
                selectedAppointment.isSelected = !selectedAppointment.isSelected;
                showPickupTimeForBookedMeeting = selectedAppointment.isSelected;
                // Deselecting drops the booked meeting and resets the pick-up choice to now and
                // the first slot before reloading the pick-up times.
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
                    // Text from just after the first colon to the end is shown at half size. For
                    // name "Board" and start "kl. 10:00", the text is "Board: kl. 10:00" and the
                    // span covers index 6 to 16. A colon inside the name would move the split
                    // point.
                    spannableString.setSpan(new RelativeSizeSpan(0.5f), bookedMeeting.indexOf(":") + 1, bookedMeeting.length(), 0);
                    btnMyAppointments.setText(spannableString);
                    appointmentStartTime = CommonUtil.getBookedMeetingStartTimeString(selectedAppointment.start);
                    appointmentDate = CommonUtil.getBookedMeetingDate(selectedAppointment.start);
                    String time = selectedAppointment.start;
                    // For example, "kl. 10:00" becomes "10:00" before it is appended to the
                    // pick-up label.
                    time = time.replace("kl.", "");
                    time = time.trim();
                    String selectedPickUpTime = getString(R.string.pickup_)+ " " + time;
                    btnPickUpTime.setText(selectedPickUpTime);
                    // calcyTime starts as null and is only created on deselection or here.
                    if(calcyTime == null)
                        calcyTime = Calendar.getInstance();
                    calcyTime.setTime(appointmentDate);
                    pickUpDate = appointmentDate;
                } else {
                    btnMyAppointments.setText(getString(R.string.select_a_meeting_room));
                }
                btnCloseListRowByClicked(rlMyAppointments, Constants.SCREEN_WIDTH, null);
            }
        });
	}
}
