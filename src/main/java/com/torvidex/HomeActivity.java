package com.torvidex;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torvidex.ble.CanteenGateBLEService;
import com.torvidex.utils.Constants;
import com.torvidex.utils.StaticUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hb.coffee.model.Appointments;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.Product;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.BaseSlidingFragmentActivity;
import com.hb.lib.coffee.Coffee;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import eu.epay.library.PaymentResultListener;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ly.count.android.api.Countly;

public class HomeActivity extends BaseSlidingFragmentActivity implements View.OnClickListener {

    /**
     * 100000 ms is 100 seconds.
     */
    public static final long CANCEL_TIME_IN_MILLIS = 100000L;
    /**
     * 2700000 ms is 45 minutes.
     */
    public static final long REMINDER_TIME_IN_MILLIS = 2700000L;
    /**
     * 3000000 ms is 50 minutes.
     */
    public static final long SESSION_TIME_IN_MILLIS = 3000000L;

    private static final String TAG = "HomeActivity";

    public static boolean isActivityInForground;
    public static boolean cartClearedInBackGround;
    public static boolean isLoadingComplete;

    private SlidingMenu menu;
    private RelativeLayout relcart;
    private Coffee coffee;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Handler handler;

    private Dialog alertDialogReminder;
    private TimerTask cancelTask;
    private Handler canteenGateBleServiceHandle;
    private Runnable canteenGateBleServiceRunnable;
    List<CardSubscription> cardSubscriptionsList;
    public Appointments currentBookedMeetingRoom;
    private boolean isProductCreditCardPaymentMethodAllowed;
    private boolean isProductDepartmentPaymentMethodAllowed;
    private String latestPickupOrderId;
    private LinearLayout lnrAreas;
    private LinearLayout lnrHistory;
    private LinearLayout lnrMethods;
    private LinearLayout lnrOrder;
    private View loadingLayout;
    private Dialog mProgressDialog;
    private List<PaymentMethod> methods;
    private OrderHistory orderHistory;
    private String orderId;
    private View paymentMethodView;
    private RelativeLayout relLocationBox;
    private RelativeLayout relLogOut;
    private TimerTask reminderTask;
    private RelativeLayout rlDocs;
    private RelativeLayout rlPrivacyPolicy;
    private RelativeLayout rlTermsCondition;
    private CardSubscription selectedCardSubscription;
    private PaymentMethod selectedPaymentMethod;
    private TimerTask sessionTask;
    private List<Product> staffRestaurantProductList;
    private TextView textHistoryTitle;
    private TextView textMethodTitle;
    private Timer timerCancel;
    private Timer timerReminder;
    private Timer timerSession;
    private TextView txtCartTotal;
    private WebView webView;
    private boolean isActivitypaused = false;
    private boolean isAppFromStart = true;

    //bluetooth
    private final static int REQUEST_ENABLE_BT = 1;
    private boolean isBluetoothPermissionDialogVisible = false;


    private boolean beaconNotificationReceiverRegistered = false;

    private static Dialog beaconNotificationAlertDialog;

    private long canteenGateBleServiceDelay = 0L;
    private String transactionId = null;
    private String ePayFee = "";
    // Time of the last accepted payment callback, used to ignore repeated callbacks
    private long resultCallbackTimeOut = 0L;
    private boolean needUpdate = false;
    boolean validatedProducts = true;

    BroadcastReceiver mNotificationDialogreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "mNotificationDialogreceiver");
            // The beacon notification time is stored now. The dialog itself appears one second
            // later.
            editor.putLong("BeaconNotificationTimePeriod", Calendar.getInstance().getTimeInMillis())
                    .commit();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBeaconNotificationDialog();
                }
            }, 1000L);
        }
    };

    BroadcastReceiver mPickupOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "mPickupOrderReceiver latestPickupOrderId:" + latestPickupOrderId);
            // The pickup request runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TorviDexServer.pickupOrder(coffee, latestPickupOrderId);
                }
            }).start();
        }
    };

    PaymentResultListener resultListener = new PaymentResultListener() {
        @Override
        public void PaymentAccepted(final Map<String, String> map) {
            // A payment-accepted callback that arrives within 5000 ms of the last one handled is
            // dropped. This keeps one payment from being saved and processed twice.
            if (SystemClock.elapsedRealtime() - resultCallbackTimeOut < 5000L) {
                return;
            }
            resultCallbackTimeOut = SystemClock.elapsedRealtime();
            loadingLayout.setVisibility(View.VISIBLE);
            // The card bookkeeping and the payment call run on a worker thread. Every view change
            // inside it is posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.stopLoading();
                                webView.setVisibility(View.GONE);
                                // The payment method panel is closed only if it is currently
                                // showing.
                                if (paymentMethodView.getVisibility() == View.VISIBLE) {
                                    StaticUtils.btnCloseListRowByClicked(HomeActivity.this,
                                            (RelativeLayout) paymentMethodView,
                                            Constants.SCREEN_WIDTH, null);
                                }
                            }
                        });
                    }
                    transactionId = map.get("txnid");
                    String epayOrderId = map.get("orderid");
                    convertEpayAmountToLocal(map.get("amount"));
                    String subscriptionId = map.get("subscriptionid");
                    String cardNo = map.get("cardno");
                    String paymentType = map.get("paymenttype");
                    String cardName = CommonUtil.getCardName(paymentType);
                    // A saved card and a payment method are exclusive. Clearing the method here
                    // makes the new card the only active choice.
                    selectedPaymentMethod = null;
                    selectedCardSubscription = new CardSubscription();
                    selectedCardSubscription.setId(subscriptionId);
                    selectedCardSubscription.setCardNo(cardNo);
                    selectedCardSubscription.setName(cardName);
                    selectedCardSubscription.setPaymentType(paymentType);
                    // The new card is appended to the local list. The application object then gets
                    // its own ArrayList copy, so later edits to this list do not reach it.
                    cardSubscriptionsList.add(selectedCardSubscription);
                    coffee.setCardSubscriptions(new ArrayList<>(cardSubscriptionsList));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setFeeForSelectedCard();
                        }
                    });
                    // The card choice is stored under its id, and the method key is set to an
                    // empty string. Together they record that a card, not a method, was selected
                    // last.
                    editor.putString("selectedCardSubscription", selectedCardSubscription.getId());
                    editor.putString("selectedPaymentMethod", "");
                    editor.commit();
                    // The card details are joined as id|name|number|type, for example
                    // "s1|Visa|4571xx|3".
                    String cardInfo = subscriptionId + "|" + cardName + "|" + cardNo + "|" + paymentType;
                    // Locale.US forces a dot as the decimal separator with two places, so a total
                    // of 12.5 is sent as "12.50".
                    doEpayPaymentProcess(epayOrderId,
                            String.format(Locale.US, "%.02f",
                                    Float.valueOf(getOrderTotalPriceWithoutVat(staffRestaurantProductList))),
                            ePayFee, cardInfo, cardName);
                }
            }).start();
        }

        @Override
        public void PaymentWindowLoaded() {
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void PaymentWindowCancelled() {
            // The cancel alert appears only when the payment web view exists.
            if (webView != null) {
                webView.stopLoading();
                webView.setVisibility(View.GONE);
                CommonUtil.showAlertDialog("",
                        getResources().getString(R.string.your_card_was_not_saved_try_again),
                        getString(R.string.ok), -1, "", -1, false, HomeActivity.this, null);
            }
        }

        @Override
        public void Debug(String message) {
        }

        @Override
        public void ErrorOccurred(int errorCode, String errorMessage, String errorDetails) {
        }

        @Override
        public void PaymentLoadingAcceptPage() {
        }

        @Override
        public void PaymentWindowLoading() {
        }
    };

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            updateNotificationBadge(message);
            sendMessage();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.appendLog(TAG + " - new run home ");
    /*Added for count.ly analytics*/
        Countly.sharedInstance().init(this,
                "https://cloud.count.ly",
                "COUNTLY_APP_KEY_PLACEHOLDER");

        setBehindContentView(R.layout.sliding_menu);
        setContentView(R.layout.activity_main);

        // A failure in initialSetup is only printed. The steps after it still run, and resetCart
        // depends on coffee and preferences having been set there.
        try {
            initialSetup(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setUpBackStackListener();
        setUpUI();
        resetCart();
        startFavoriteFragment();
        // The bottom padding equals the navigation bar height when a bar is assumed, and is 0
        // otherwise.
        findViewById(R.id.container).setPadding(0, 0, 0, getPaddingBottomForSpecificDevices());
    }

    /*Checks whether the device lacks a hardware back or home key*/
    public boolean isNavigationBarAvailable() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        // A missing back key or a missing home key is enough to assume an on-screen navigation
        // bar.
        if (!hasBackKey || !hasHomeKey) {
            return true;
        }
        return false;
    }

    private int getPaddingBottomForSpecificDevices(){
        if(isNavigationBarAvailable()) {
            return getNavigationBarHeight(this);
        }
        return 0;
    }

    private int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the system dimension is absent, and then no padding is
        // added.
        int id = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    private void initialSetup(Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // This one editor is shared by the whole activity. Every write through it needs its own
        // commit.
        editor = preferences.edit();

        menu = getSlidingMenu();
        handler = new Handler();

        getDisplayParameters();

        coffee = (Coffee) getApplication();
        setReferences();
        setClickEvents();
        getBundleData();
        ContextCompat.registerReceiver(this, meetingServiceReceiver,
                new IntentFilter("StartMeetingService"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // FavoriteFragment is added only on a fresh start. After recreation the fragment manager
        // restores the previous fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new FavoriteFragment()).commit();
        }

    }

    private void setReferences() {
        relcart = (RelativeLayout) findViewById(R.id.relCart);
        loadingLayout = findViewById(R.id.loadingLayoutMain);
        txtCartTotal = (TextView) findViewById(R.id.txtCartTotal);
        webView = (WebView) findViewById(R.id.webViewEpay);
        paymentMethodView = findViewById(R.id.paymentMethodView);
        lnrMethods = (LinearLayout) findViewById(R.id.lnrMethods);
        lnrHistory = (LinearLayout) findViewById(R.id.lnrHistory);
        textMethodTitle = (TextView) findViewById(R.id.textMethodTitle);
        textHistoryTitle = (TextView) findViewById(R.id.textHistoryTitle);
    }

    private void setClickEvents() {
        relcart.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    /*Added for count.ly analytics*/
        Countly.sharedInstance().onStart();
    }

    BroadcastReceiver meetingServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentBookedMeetingRoom = (Appointments) intent.getSerializableExtra("BookedRoom");
            startMeetingServices();
        }
    };

    BroadcastReceiver locationChangeNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The location id is replaced only by a non-empty extra. The sync runs in every case,
            // even for a null intent.
            if (intent != null)
                if (intent.hasExtra("changed_location_id"))
                    if (!TextUtils.isEmpty(intent.getStringExtra("changed_location_id")))
                        coffee.setLocationId(intent.getStringExtra("changed_location_id"));

            syncProcessForLocationChangeFromAdmin();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        editor.putBoolean("IsAppInForeground", true).commit();

        // Without a user id the activity closes and the splash screen starts again.
        if (coffee != null && coffee.getUserId_2() != null) {
            ContextCompat.registerReceiver(this, locationChangeNotificationReceiver,
                    new IntentFilter("LocationChangeByAdmin"), ContextCompat.RECEIVER_NOT_EXPORTED);
            updateNotificationBadge(preferences.getString("unread_count", "0"));
            isActivityInForground = true;
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                    new IntentFilter("my-event"));
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

            // The sync is skipped only when first_time_visit_home is stored as true. The flag is
            // then reset to false, so the skip applies to a single resume.
            if (!settings.getBoolean("first_time_visit_home", false)) {
                syncData(false);
            }
            settings.edit().putBoolean("first_time_visit_home", false).apply();
            // The beacon receivers and the beacon search require API 18 or higher. The flag
            // records the registration so the receivers can be unregistered later.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Register the receiver that shows the beacon notification dialog
                ContextCompat.registerReceiver(this, mNotificationDialogreceiver,
                        new IntentFilter("NotificationDialog"), ContextCompat.RECEIVER_NOT_EXPORTED);
                // Register the receiver that picks up the order
                ContextCompat.registerReceiver(this, mPickupOrderReceiver,
                        new IntentFilter("PickupOrder"), ContextCompat.RECEIVER_NOT_EXPORTED);
                beaconNotificationReceiverRegistered = true;
                beaconSearch();
            }
        } else {
            finish();
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    /**
     * Every in-memory cart area is emptied. Saved cart items marked as online carts then have
     * their stock released on the server.
     */
    private void resetCart() {
        final List<Product> onlineCartsList = new ArrayList<>();
        if (coffee.getCartArea1() != null)
            coffee.getCartArea1().clear();
        if (coffee.getCartArea2() != null)
            coffee.getCartArea2().clear();
        if (coffee.getCartArea3() != null)
            coffee.getCartArea3().clear();
        if (coffee.getCartArea4() != null)
            coffee.getCartArea4().clear();
        if (coffee.getCartArea5() != null)
            coffee.getCartArea5().clear();

        String jsonData = preferences.getString("CartArea","");
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only fields annotated with @Expose are read, and final, transient and static fields are
        // also skipped.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        Product[] productAreaArray = null;

        if (!TextUtils.isEmpty(jsonData)) {
            productAreaArray = gson.fromJson(jsonData, Product[].class);
            List<Product> products = Arrays.asList(productAreaArray);
            if (products != null && products.size() > 0) {
                int size = products.size();
                Product product = null;
                for (int i = 0; i < size; i++) {
                    product = products.get(i);
                    if(product.isOnlineCart())
                        onlineCartsList.add(product);
                }
            }
        }

        // The saved cart is cleared only after the server confirms the stock release. When
        // offline, or when the release fails, the saved JSON stays for the next start.
        if(onlineCartsList.size() > 0){
            if(CommonUtil.isNetworkConnected(HomeActivity.this)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(TorviDexServer.releaseStockList(coffee, onlineCartsList))
                            editor.putString("CartArea","").commit();
                    }
                }).start();
            }
        }else
            editor.putString("CartArea","").commit();
    }


    /**
     * Missing Bluetooth hardware only shows a toast. Bluetooth that is turned off triggers a
     * request to turn it on. Bluetooth that is on starts the gate service directly.
     */
    private void beaconSearch() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                // This flag keeps every resume from stacking another Bluetooth dialog while one is
                // already open. Both buttons clear it again.
                if (!isBluetoothPermissionDialogVisible) {
                    isBluetoothPermissionDialogVisible = true;
                    CommonUtil.showAlertDialog("",
                            "Application is requesting permission to turn on Bluetooth.\nAllow?",
                            "Yes", getResources().getColor(R.color.green_91_168_72), "No",
                            getResources().getColor(R.color.pink_207_0_114), true, this, new
                                    View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            isBluetoothPermissionDialogVisible = false;
                                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                                Toast.makeText(HomeActivity.this, "Please update" +
                                                        " your system software for " +
                                                        "Android OS 4.3[JELLY_BEAN_MR2]", Toast.LENGTH_LONG).show();
                                            } else {
                                                // Bluetooth is switched on before the service
                                                // starts, so the service begins with an enabled
                                                // adapter.
                                                CanteenGateBLEService.enableDisableBluetooth(true);
                                                Intent service = new Intent(HomeActivity.this,
                                                        CanteenGateBLEService.class);
                                                startService(service);
                                            }
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            isBluetoothPermissionDialogVisible = false;

                                        }
                                    }
                    );
                }
            } else
                startService(new Intent(HomeActivity.this, CanteenGateBLEService.class));
        }
    }

}
