/*
 * Runs the main signed-in screen: a sliding menu of the location's areas, a fragment container,
 * per-area carts with timed sessions, and a canteen-gate flow started by beacon broadcasts. Carts
 * live in the Coffee application object, and their stock is frozen or released through
 * TorviDexServer on background threads whose results return via runOnUiThread. The gate flow
 * fetches one product and pays either directly with a department method or through ePay with
 * capture and server confirmation, steps that share orderHistory and transactionId. Receivers
 * registered in onResume are unregistered in onPause, and onStop saves the cart.
 */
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
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.ProductOptionDB;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import eu.epay.library.EpayWebView;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import com.hb.coffee.serverutils.EpayRequest;
import com.hb.coffee.serverutils.XMLParser;
import java.io.IOException;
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
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import android.content.pm.PackageInfo;
import android.view.Display;
import com.hb.coffee.model.Area;
import com.hb.coffee.utils.FragmentUtils;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.model.Profile;
import com.torvidex.carcharging.ChargingStationFragment;
import com.torvidex.carcharging.ChargingStopFragment;
import com.torvidex.meetingroom.MeetingRoomFragment;
import java.util.Collections;
import java.util.HashSet;
import android.graphics.Color;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.androidquery.util.AQUtility;

/**
 * Extends the sliding-menu base activity and is its own click listener for the menu entries and
 * the cart bar; onClick dispatches on view id. showCart, hideCart, hideMenuCount and toggleMenu
 * post their work to the UI thread, so worker threads and timer tasks may call them. setCartTotal
 * and setMenuCount touch views directly and must be called on the UI thread.
 */
public class HomeActivity extends BaseSlidingFragmentActivity implements View.OnClickListener {

    /**
     * 100000 ms, that is 100 seconds; the No button of the reminder dialog schedules its cancel
     * task with the same literal delay.
     */
    public static final long CANCEL_TIME_IN_MILLIS = 100000L;
    /**
     * 2700000 ms, that is 45 minutes, equal to the 45 * 60 * 1000 delay that startTheSession gives
     * the reminder task.
     */
    public static final long REMINDER_TIME_IN_MILLIS = 2700000L;
    /**
     * 3000000 ms, that is 50 minutes, equal to the 50 * 60 * 1000 delay after which
     * startTheSession's session task releases the stock and hides the cart.
     */
    public static final long SESSION_TIME_IN_MILLIS = 3000000L;

    private static final String TAG = "HomeActivity";

    /**
     * Static so the timer tasks can read it: set true in onResume when a user id is present and
     * false in onPause. The session task reads it to decide whether the cart was cleared while the
     * user was away.
     */
    public static boolean isActivityInForground;
    /**
     * Set by the session task when it fires while the activity is not in the foreground; setUpUI
     * reads it on the next creation, shows the inactivity notice once and resets it to false.
     */
    public static boolean cartClearedInBackGround;
    public static boolean isLoadingComplete;

    private SlidingMenu menu;
    private RelativeLayout relcart;
    private Coffee coffee;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Handler handler;

    /**
     * Reminder dialog shown 45 minutes into a session; kept in a field because the session task
     * and the cancel task both dismiss it if it is still showing.
     */
    private Dialog alertDialogReminder;
    /**
     * Task that ends the session 100 seconds after the user declines the reminder; it runs on
     * timerCancel.
     */
    private TimerTask cancelTask;
    /**
     * Handler and runnable that restart CanteenGateBLEService after a gate dialog closes; kept as
     * fields so onStop can remove a restart that has not run yet.
     */
    private Handler canteenGateBleServiceHandle;
    private Runnable canteenGateBleServiceRunnable;
    /**
     * Stored card subscriptions listed in the payment panel; filled from coffee in setlayout,
     * grown by PaymentAccepted, shrunk when a card is deleted, and kept in step with coffee's list
     * in each case.
     */
    List<CardSubscription> cardSubscriptionsList;
    /**
     * Appointment received by meetingServiceReceiver just before it opens the matching area.
     */
    public Appointments currentBookedMeetingRoom;
    /**
     * Whether the current gate product allows card or department payment; placeOrderForCanteen
     * resets both to false, checkForProductPaymentMethod can only turn them true, and setlayout
     * leaves out payment rows of a kind that is not allowed.
     */
    private boolean isProductCreditCardPaymentMethodAllowed;
    private boolean isProductDepartmentPaymentMethodAllowed;
    /**
     * Order product id returned by the gate check; mPickupOrderReceiver sends it to the server
     * when a pickup broadcast arrives.
     */
    private String latestPickupOrderId;
    private LinearLayout lnrAreas;
    private LinearLayout lnrHistory;
    private LinearLayout lnrMethods;
    private LinearLayout lnrOrder;
    private View loadingLayout;
    private Dialog mProgressDialog;
    private List<PaymentMethod> methods;
    /**
     * Result of the last order placement; capture, confirmation and the order-detail screen all
     * read it after the placing call has set it.
     */
    private OrderHistory orderHistory;
    /**
     * Set by authorize to the order id it sent, the current time in milliseconds, and then passed
     * by payWithCard as the first argument of doEpayPaymentProcess.
     */
    private String orderId;
    private View paymentMethodView;
    private RelativeLayout relLocationBox;
    private RelativeLayout relLogOut;
    private TimerTask reminderTask;
    private RelativeLayout rlDocs;
    private RelativeLayout rlPrivacyPolicy;
    private RelativeLayout rlTermsCondition;
    /**
     * The row click handlers null both selections before setting one, PaymentAccepted sets the
     * card and nulls the method, and showOrderHistoryDialog clears both after a completed order.
     */
    private CardSubscription selectedCardSubscription;
    private PaymentMethod selectedPaymentMethod;
    private TimerTask sessionTask;
    /**
     * Products of the current gate order; parseProductList gives it zero or one entry, and every
     * total sent to the server or to ePay is computed from it.
     */
    private List<Product> staffRestaurantProductList;
    private TextView textHistoryTitle;
    private TextView textMethodTitle;
    private Timer timerCancel;
    private Timer timerReminder;
    private Timer timerSession;
    private TextView txtCartTotal;
    private WebView webView;
    private boolean isActivitypaused = false;
    /**
     * Decides whether createSlidingMenu opens the menu after building it; callers that rebuild the
     * menu after a sync set it false first, and the delayed runnable in createSlidingMenu sets it
     * back to true.
     */
    private boolean isAppFromStart = true;

    //bluetooth
    private final static int REQUEST_ENABLE_BT = 1;
    /**
     * Keeps a second Bluetooth prompt from stacking on the first when onResume runs beaconSearch
     * again before the user has answered.
     */
    private boolean isBluetoothPermissionDialogVisible = false;


    /**
     * Track registration so onPause only unregisters receivers that onResume registered;
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean beaconNotificationReceiverRegistered = false;
    private boolean locationChangeReceiverRegistered = false;

    /**
     * Static so one gate dialog is reused across calls; onStop dismisses and drops it, and each
     * button drops it so the next beacon event builds a fresh one.
     */
    private static Dialog beaconNotificationAlertDialog;

    /**
     * Delay before restarting the BLE service after the order-required alert; it holds 0 and
     * nothing in this class changes it, so the restart is posted to run on the next pass of the
     * main loop.
     */
    private long canteenGateBleServiceDelay = 0L;
    /**
     * ePay transaction id, taken from the payment window callback or returned by authorize;
     * capture, delete and order placement all send it.
     */
    private String transactionId = null;
    /**
     * Card fee passed along with the order; payWithCard sets it to "0.0" and setFeeForSelectedCard
     * to whatever getFeeForCard returns.
     */
    private String ePayFee = "";
    // Time of the last accepted payment callback, used to ignore repeated callbacks
    private long resultCallbackTimeOut = 0L;
    /**
     * Set from checkForLatestUpdate when a sync reports failure; while true the location dialog is
     * not shown, because the update dialog already is.
     */
    private boolean needUpdate = false;
    /**
     * Reset to true before each freeze reply is checked; the first product with an issue shows the
     * change dialog and sets it false, so later issues in the same reply update the cart silently
     * and the cart is not marked online.
     */
    boolean validatedProducts = true;

    /**
     * Handles the "NotificationDialog" broadcast: stores the current time under
     * "BeaconNotificationTimePeriod" and, one second later, starts the gate check.
     */
    BroadcastReceiver mNotificationDialogreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "mNotificationDialogreceiver");
            editor.putLong("BeaconNotificationTimePeriod", Calendar.getInstance().getTimeInMillis())
                    .commit();
            // The Handler is created inside onReceive, which runs on the main thread for a
            // receiver registered without a handler, so the gate check is started from the UI
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBeaconNotificationDialog();
                }
            }, 1000L);
        }
    };

    /**
     * Sends the pickup for latestPickupOrderId when a "PickupOrder" broadcast arrives; the call
     * runs on a new thread because network access on the main thread throws
     * NetworkOnMainThreadException.
     */
    BroadcastReceiver mPickupOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "mPickupOrderReceiver latestPickupOrderId:" + latestPickupOrderId);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TorviDexServer.pickupOrder(coffee, latestPickupOrderId);
                }
            }).start();
        }
    };

    /**
     * Callbacks from the ePay payment window. Only an accepted payment continues the order; a
     * cancelled window tells the user the card was not saved, and the remaining callbacks do
     * nothing.
     */
    PaymentResultListener resultListener = new PaymentResultListener() {
        @Override
        public void PaymentAccepted(final Map<String, String> map) {
            // Example: a callback at elapsed time 10000 ms is accepted and stored; a repeat at
            // 12000 ms is dropped since 2000 < 5000; one at 16000 ms is accepted again.
            if (SystemClock.elapsedRealtime() - resultCallbackTimeOut < 5000L) {
                return;
            }
            resultCallbackTimeOut = SystemClock.elapsedRealtime();
            loadingLayout.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The window and payment panel are hidden on the UI thread; the rest of the
                    // work stays on this worker thread because it calls the server.
                    if (webView != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.stopLoading();
                                webView.setVisibility(View.GONE);
                                if (paymentMethodView.getVisibility() == View.VISIBLE) {
                                    StaticUtils.btnCloseListRowByClicked(HomeActivity.this,
                                            (RelativeLayout) paymentMethodView,
                                            Constants.SCREEN_WIDTH, null);
                                }
                            }
                        });
                    }
                    // Keys read from the window result: txnid becomes the transaction that capture
                    // later uses, while subscriptionid, cardno and paymenttype describe the card
                    // that was saved.
                    transactionId = map.get("txnid");
                    String epayOrderId = map.get("orderid");
                    convertEpayAmountToLocal(map.get("amount"));
                    String subscriptionId = map.get("subscriptionid");
                    String cardNo = map.get("cardno");
                    String paymentType = map.get("paymenttype");
                    String cardName = CommonUtil.getCardName(paymentType);
                    // The saved card becomes the selection, replacing any payment method, and is
                    // appended to the list; coffee receives a new copy of the list rather than the
                    // same instance.
                    selectedPaymentMethod = null;
                    selectedCardSubscription = new CardSubscription();
                    selectedCardSubscription.setId(subscriptionId);
                    selectedCardSubscription.setCardNo(cardNo);
                    selectedCardSubscription.setName(cardName);
                    selectedCardSubscription.setPaymentType(paymentType);
                    cardSubscriptionsList.add(selectedCardSubscription);
                    coffee.setCardSubscriptions(new ArrayList<>(cardSubscriptionsList));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fee lookup is started from the UI thread; setFeeForSelectedCard
                            // itself moves the work onto another thread.
                            setFeeForSelectedCard();
                        }
                    });
                    // Persists the card as the chosen payment so the choice survives a restart,
                    // clearing the stored method in the same commit.
                    editor.putString("selectedCardSubscription", selectedCardSubscription.getId());
                    editor.putString("selectedPaymentMethod", "");
                    editor.commit();
                    // Card description joined as id|name|number|type, the same layout the delete
                    // handler builds before calling deleteCreditCard.
                    String cardInfo = subscriptionId + "|" + cardName + "|" + cardNo + "|" + paymentType;
                    // Places and settles the order on this worker thread. Locale.US keeps a dot as
                    // decimal separator, so a total of 40 becomes "40.00" whatever the device
                    // language is.
                    doEpayPaymentProcess(epayOrderId,
                            String.format(Locale.US, "%.02f",
                                    Float.valueOf(getOrderTotalPriceWithoutVat(staffRestaurantProductList))),
                            ePayFee, cardInfo, cardName);
                }
            }).start();
        }

        @Override
        public void PaymentWindowLoaded() {
            // The window has finished loading, so the spinner shown by startePay is hidden.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void PaymentWindowCancelled() {
            // Closing the window leaves the order unplaced, and the user is told the card was not
            // saved.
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

    /**
     * Receives the local "my-event" broadcast, shows the new unread count on the menu badge and
     * forwards a "received_notification" local broadcast to listening screens.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            updateNotificationBadge(message);
            sendMessage();
        }
    };

    /**
     * Builds the screen in a fixed order: the behind view and content view must exist before
     * initialSetup looks up views, and resetCart and setUpUI use the preferences and coffee
     * reference that initialSetup assigns. An exception inside initialSetup is only printed and
     * the remaining steps still run.
     */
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

        try {
            initialSetup(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setUpBackStackListener();
        setUpUI();
        // Empties the in-memory area carts and releases server stock still held by a cart saved
        // during an earlier run.
        resetCart();
        // Replaces the container with FavoriteFragment on every creation, including a recreation
        // from saved state, where initialSetup skipped its own replace.
        startFavoriteFragment();
        // Lifts the content above an on-screen navigation bar; the padding is 0 on devices that
        // have both hardware back and home keys.
        findViewById(R.id.container).setPadding(0, 0, 0, getPaddingBottomForSpecificDevices());
    }

    /*Checks whether the device lacks a hardware back or home key*/
    public boolean isNavigationBarAvailable() {
        // True when either hardware key is missing, which this code takes to mean the system draws
        // a navigation bar.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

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

    /**
     * Reads the platform dimension resource by name; getIdentifier returns 0 when no such resource
     * exists, and the height is then 0.
     */
    private int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * Sets the shared fields in dependency order: preferences and editor, sliding menu and
     * handler, screen size, application object, then view references. Screen size has to be known
     * before any payment panel slides, because the slide calls use Constants.SCREEN_WIDTH.
     */
    private void initialSetup(Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        menu = getSlidingMenu();
        handler = new Handler();

        getDisplayParameters();

        coffee = (Coffee) getApplication();
        setReferences();
        setClickEvents();
        getBundleData();
        // Registered here and unregistered in onDestroy, so meeting broadcasts are handled for the
        // whole life of the activity, not only while it is resumed. RECEIVER_NOT_EXPORTED limits
        // senders to this app.
        ContextCompat.registerReceiver(this, meetingServiceReceiver,
                new IntentFilter("StartMeetingService"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Only on a fresh start; after a recreation the fragment manager restores the earlier
        // fragment by itself.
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

    /**
     * Receives "StartMeetingService", keeps the booked appointment and opens the area named by
     * R.string.modeforplejning.
     */
    BroadcastReceiver meetingServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentBookedMeetingRoom = (Appointments) intent.getSerializableExtra("BookedRoom");
            startMeetingServices();
        }
    };

    /**
     * Receives "LocationChangeByAdmin": switches coffee to the new location when a non-empty id
     * comes with it, then resets stored state and resyncs in every case.
     */
    BroadcastReceiver locationChangeNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null)
                if (intent.hasExtra("changed_location_id"))
                    if (!TextUtils.isEmpty(intent.getStringExtra("changed_location_id")))
                        coffee.setLocationId(intent.getStringExtra("changed_location_id"));

            syncProcessForLocationChangeFromAdmin();
        }
    };

    /**
     * Only a signed-in user, one with a non-null getUserId_2, gets receivers, badge, sync and
     * beacon scanning; otherwise the activity closes and the splash screen starts. Each receiver
     * registered here is unregistered in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Stores the foreground flag in preferences; onPause writes false under the same key.
        editor.putBoolean("IsAppInForeground", true).commit();

        if (coffee != null && coffee.getUserId_2() != null) {
            ContextCompat.registerReceiver(this, locationChangeNotificationReceiver,
                    new IntentFilter("LocationChangeByAdmin"), ContextCompat.RECEIVER_NOT_EXPORTED);
            locationChangeReceiverRegistered = true;
            // Shows the last stored unread count right away, with "0" when none was stored.
            updateNotificationBadge(preferences.getString("unread_count", "0"));
            isActivityInForground = true;
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                    new IntentFilter("my-event"));
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

            // The flag defaults to false and is written false right after, so a partial sync with
            // syncAll false runs on each resume whose stored value is false.
            if (!settings.getBoolean("first_time_visit_home", false)) {
                syncData(false);
            }
            settings.edit().putBoolean("first_time_visit_home", false).apply();
            // Bluetooth LE APIs exist from API 18 (JELLY_BEAN_MR2), so the beacon receivers and
            // scanning are limited to those versions.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Register the receiver that shows the beacon notification dialog
                ContextCompat.registerReceiver(this, mNotificationDialogreceiver,
                        new IntentFilter("NotificationDialog"), ContextCompat.RECEIVER_NOT_EXPORTED);
                // Register the receiver that picks up the order
                ContextCompat.registerReceiver(this, mPickupOrderReceiver,
                        new IntentFilter("PickupOrder"), ContextCompat.RECEIVER_NOT_EXPORTED);
                // onPause unregisters both beacon receivers while this is true.
                beaconNotificationReceiverRegistered = true;
                beaconSearch();
            }
        } else {
            // finish is called before the splash screen starts, so this activity does not stay on
            // the back stack.
            finish();
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    /**
     * Starts each run with empty in-memory carts. The cart that saveCart persisted is read back;
     * products marked as online carts hold server stock, which is released. The stored JSON is
     * cleared only after that release reports success, or at once when no online product is found.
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

        // Same Gson setup as saveCart: final, transient and static fields are skipped and only
        // fields annotated @Expose are read, so what was written can be read back.
        String jsonData = preferences.getString("CartArea","");
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        Product[] productAreaArray = null;

        // An empty string means nothing was saved; Arrays.asList wraps the parsed array and never
        // returns null.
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

        // With online products but no network nothing is sent and the stored cart is kept, so a
        // later start can still release that stock.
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
     * Three outcomes: no adapter shows a not-supported toast; a disabled adapter shows a yes/no
     * prompt whose yes turns Bluetooth on through CanteenGateBLEService and starts the service; an
     * enabled adapter starts the service directly.
     */
    private void beaconSearch() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
        } else {
            if (!bluetoothAdapter.isEnabled()) {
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
                                            // Below API 18 the service is not started and the user
                                            // is asked to update instead.
                                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                                Toast.makeText(HomeActivity.this, "Please update" +
                                                        " your system software for " +
                                                        "Android OS 4.3[JELLY_BEAN_MR2]", Toast.LENGTH_LONG).show();
                                            } else {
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



	/**
	 * Asks the server on a worker thread whether the canteen gate can open, then handles the reply
	 * on the UI thread. The reply is a JSON array whose first object's "success" decides: 1 with
	 * an order product id shows the gate dialog, 1 without an id tells the user to order first, 2
	 * hands the array to placeOrderForCanteen, and any other value does nothing. Parse errors are
	 * only printed.
	 */
	private void showBeaconNotificationDialog() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG, "showBeaconNotificationDialog checkCanteenGateOpen");
					CommonUtil.appendLog(TAG + " checkCanteenGateOpen");
					final String result = TorviDexServer
							.checkCanteenGateOpen(HomeActivity.this.coffee);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// An empty reply leaves the screen unchanged.
								if (!TextUtils.isEmpty(result)) {
									JSONArray json_array = new JSONArray(result);
									if (json_array.getJSONObject(0).getInt(
											"success") == 1) {
										latestPickupOrderId = json_array
												.getJSONObject(0).optString(
														"order_product_id");
                                        Log.e(TAG,
                                                "showBeaconNotificationDialog checkCanteenGateOpen result: "
                                                        + latestPickupOrderId);
                                        CommonUtil.appendLog(TAG + " checkCanteenGateOpen result: " + latestPickupOrderId);
                                        if (!TextUtils.isEmpty(latestPickupOrderId)) {
											// The dialog is built once and reused while the static
											// field holds it; a second beacon event just shows it
											// again if it was hidden.
											if (beaconNotificationAlertDialog == null) {
												beaconNotificationAlertDialog = new Dialog(
														HomeActivity.this,
														R.style.DialogueBox);
												beaconNotificationAlertDialog
														.setCanceledOnTouchOutside(
																false);
                                                beaconNotificationAlertDialog
                                                        .setCancelable(false);
												beaconNotificationAlertDialog
														.requestWindowFeature(Window.FEATURE_NO_TITLE);
												beaconNotificationAlertDialog
														.setContentView(R.layout.inflate_notification_expanded_dialog);
												beaconNotificationAlertDialog
														.getWindow()
														.setBackgroundDrawable(
																new ColorDrawable(
																		android.graphics.Color.TRANSPARENT));
												// Full width, content height, pinned to the top
												// left, so the dialog sits as a banner at the top of
												// the screen.
												WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
												Window window = beaconNotificationAlertDialog
														.getWindow();
												lp.copyFrom(window
														.getAttributes());
												lp.width = WindowManager.LayoutParams.MATCH_PARENT;
												lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
												lp.gravity = Gravity.TOP
														| Gravity.LEFT;
												window.setAttributes(lp);
												TextView txtMessage = (TextView) beaconNotificationAlertDialog
														.findViewById(R.id.txtMessage);
												// A marquee TextView scrolls only while it is
												// selected or focused, so this starts the scrolling
												// message.
												txtMessage.setSelected(true);
												TextView txtYes = (TextView) beaconNotificationAlertDialog
														.findViewById(R.id.txtYes);
												txtYes.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View view) {
                                                        Log.e(TAG, "showBeaconNotificationDialog txtYesClick");
														beaconNotificationAlertDialog
																.dismiss();
														// The answer is stored before the "ConnectBeacon"
														// broadcast is sent; clearing the field lets the
														// next event build a new dialog.
														editor.putString(
																"LastBeaconNotificationResponse",
																"Yes").commit();
														beaconNotificationAlertDialog = null;
                                                        Log.e(TAG, "sending ConnectBeacon broadcast");
														sendBroadcast(new Intent(
																"ConnectBeacon"));
													}
												});
												TextView txtNo = (TextView) beaconNotificationAlertDialog
														.findViewById(R.id.txtNo);
												txtNo.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View view) {
                                                        Log.e(TAG, "showBeaconNotificationDialog txtNoClick");
														beaconNotificationAlertDialog
																.dismiss();
														editor.putString(
																"LastBeaconNotificationResponse",
																"No").commit();
														beaconNotificationAlertDialog = null;

                                                        // Declining restarts the BLE service after one
                                                        // second so scanning goes on; onStop removes the
                                                        // restart if it is still pending.
                                                        canteenGateBleServiceHandle = new Handler();
                                                        canteenGateBleServiceRunnable = new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Log.e(TAG, "checkCanteenGateOpen starting CanteenGateBLEService again after 1000ms delay");
                                                                CommonUtil.appendLog(TAG + " checkCanteenGateOpen starting CanteenGateBLEService again after 1000ms delay");
                                                                Intent canteenGateBLEServiceIntent = new Intent(HomeActivity.this, CanteenGateBLEService.class);
                                                                startService(canteenGateBLEServiceIntent);
                                                            }
                                                        };
                                                        canteenGateBleServiceHandle.postDelayed(canteenGateBleServiceRunnable, 1000);
													}
												});
												beaconNotificationAlertDialog
														.show();
											} else {
												if (!beaconNotificationAlertDialog
														.isShowing())
													beaconNotificationAlertDialog
															.show();
											}
										} else {
                                            Log.e(TAG, "checkCanteenGateOpen need to cart canteen product to access canteen");
                                            CommonUtil.appendLog(TAG + " checkCanteenGateOpen need to cart canteen product to access canteen");
                                            // After the user confirms, the BLE service is
                                            // restarted and the canteen area is opened by name so
                                            // a product can be put in the cart.
                                            CommonUtil.showAlertDialog(getString(R.string.app_name), getString(R.string.you_need_to_order_a_product_to_get_access_to_the_canteen_), getString(R.string.ok), getResources().getColor(R.color.green_91_168_72), "", -1, false, HomeActivity.this, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    canteenGateBleServiceHandle = new Handler();
                                                    canteenGateBleServiceRunnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Log.e(TAG, "checkCanteenGateOpen starting CanteenGateBLEService again after 5000ms delay");
                                                            CommonUtil.appendLog(TAG + " checkCanteenGateOpen starting CanteenGateBLEService again after 5000ms delay");
                                                            Intent canteenGateBLEServiceIntent = new Intent(HomeActivity.this, CanteenGateBLEService.class);
                                                            startService(canteenGateBLEServiceIntent);
                                                        }
                                                    };
                                                    canteenGateBleServiceHandle.postDelayed(canteenGateBleServiceRunnable, canteenGateBleServiceDelay);
                                                    clickCategoryAreaByName(getString(R.string.kantinen));
                                                }
                                            }, null);
                                        }
									} else if (json_array.getJSONObject(0).getInt(
											"success") == 2) {
                                        // Success 2 carries the product to buy at the gate, which
                                        // is parsed and paid for outside the cart.
                                        placeOrderForCanteen(json_array);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Resets the product payment flags, parses the gate product and, only when its trimmed name
     * equals "Employee Lunch  Ticket" as written, two spaces included, in any case, asks the user
     * to confirm. On OK the flags are computed and the stored selection decides: none toggles the
     * menu and slides in the payment panel, a method pays through payWithPaymentMethod, a card
     * through payWithCard.
     */
    private void placeOrderForCanteen(JSONArray json_array) {
        isProductDepartmentPaymentMethodAllowed = false;
        isProductCreditCardPaymentMethodAllowed = false;
        staffRestaurantProductList = parseProductList(json_array);
        if (staffRestaurantProductList != null && staffRestaurantProductList.size() > 0) {
            final Product itemSubcategory = staffRestaurantProductList.get(0);
            if (itemSubcategory != null && itemSubcategory.getName().trim().equalsIgnoreCase("Employee Lunch  Ticket")) {
                // The message is filled with the product name and its price as received from the
                // server.
                CommonUtil.showAlertDialog("", String.format(getString(R.string.you_need_to_order_for_staff_restaurent), itemSubcategory.getName(), itemSubcategory.getPrice()), getString(R.string.ok), -1, getString(R.string.cancel), -1, true, HomeActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // check for payment allowed method
                        checkForProductPaymentMethod(itemSubcategory);
                        if (selectedPaymentMethod == null && selectedCardSubscription == null) {
                            toggleMenu();
                            showPaymentMethodView();
                        } else if (selectedPaymentMethod != null) {
                            payWithPaymentMethod();
                        } else if (selectedCardSubscription != null) {
                            payWithCard();
                        }
                    }
                });
            }
        }
    }

    /**
     * Copies fields of the first object only into one Product and returns a list holding that
     * single entry; a null or empty array gives an empty list. The product is added after all
     * fields are read, so a JSONException anywhere, such as "pickuptime" not being an array, also
     * yields an empty list.
     */
    private List<Product> parseProductList(JSONArray productsJSONArray) {
        List<Product> products = new ArrayList<Product>();

        if (productsJSONArray != null && productsJSONArray.length() > 0) {
            try {
                // only the first entry of the response is parsed
                Product productDB = new Product();
                JSONObject productToJSONObject = productsJSONArray.getJSONObject(0);
                if (productToJSONObject != null) {
                    if (productToJSONObject.has("iSeqNo")) {
                        productDB.setSeqNo(productToJSONObject.optString("iSeqNo"));
                    }
                    if (productToJSONObject.has("product_id")) {
                        productDB.setId(productToJSONObject.optString("product_id"));
                    }
                    if (productToJSONObject.has("product_name")) {
                        productDB.setName(productToJSONObject.optString("product_name"));
                    }
                    if (productToJSONObject.has("image_url")) {
                        productDB.setImageURL(productToJSONObject.optString("image_url"));
                    }
                    if (productToJSONObject.has("description")) {
                        productDB.setDescription(productToJSONObject.optString("description").trim());
                    }
                    if (productToJSONObject.has("product_tag")) {
                        productDB.setProductTag(productToJSONObject.optString("product_tag"));
                    }
                    if (productToJSONObject.has("price")) {
                        productDB.setPrice(productToJSONObject.optString("price"));
                    }
                    if (productToJSONObject.has("vSelectedOptions")) {
                        productDB.setSelectedOptions(productToJSONObject.optString("vSelectedOptions"));
                    }
                    if (productToJSONObject.has("area_id")) {
                        productDB.setAreaId(productToJSONObject.optString("area_id"));
                    }
                    if (productToJSONObject.has("dtDeliveryDate")) {
                        productDB.setDeliveryDate(productToJSONObject.optString("dtDeliveryDate"));
                    }
                    if (productToJSONObject.has("delivery_time")) {
                        productDB.setDeliveryDateString(productToJSONObject.optString("delivery_time"));
                    }
                    if (productToJSONObject.has("dtDeliveryTime")) {
                        productDB.setDeliveryTime(productToJSONObject.optString("dtDeliveryTime"));
                    }
                    if (productToJSONObject.has("Is_Branded")) {
                        productDB.setIsBranded(productToJSONObject.optString("Is_Branded"));
                    }
                    if (productToJSONObject.has("dtDeliveryTime")) {
                        productDB.setDeliveryTime(productToJSONObject.optString("dtDeliveryTime"));
                    }
                    if (productToJSONObject.has("is_fav")) {
                        // Flag fields are "Yes" or anything else; "Yes" in any letter case counts
                        // as true.
                        productDB.setFavorite(productToJSONObject.optString("is_fav").equalsIgnoreCase("Yes"));
                    }
                    if (productToJSONObject.has("is_deliverable")) {
                        productDB.setDeliverable(productToJSONObject.optString("is_deliverable").equalsIgnoreCase("Yes"));
                    }
                    if (productToJSONObject.has("product_label")) {
                        productDB.setProductLable(productToJSONObject.optString("product_label"));
                    }
                    if (productToJSONObject.has("products_category")) {
                        productDB.setCategoryId(productToJSONObject.optString("products_category"));
                    }
                    // Read after "products_category", so "category_id" wins when both are present;
                    // "area_id" is likewise read twice, and an option's "iAreaId" further down
                    // overrides the area again.
                    if (productToJSONObject.has("category_id")) {
                        productDB.setCategoryId(productToJSONObject.optString("category_id"));
                    }
                    if (productToJSONObject.has("category_name")) {
                        productDB.setCategoryName(productToJSONObject.optString("category_name"));
                    }
                    if (productToJSONObject.has("area_id")) {
                        productDB.setAreaId(productToJSONObject.optString("area_id"));
                    }
                    if (productToJSONObject.has("area_name")) {
                        productDB.setAreaName(productToJSONObject.optString("area_name"));
                    }

                    if (productToJSONObject.has("product_stock")) {
                        productDB.setStock(productToJSONObject.optString("product_stock"));
                    }
                    if (productToJSONObject.has("expire_date")) {
                        productDB.setExpireDateString(productToJSONObject.optString("expire_date"));
                    }
                    if (productToJSONObject.has("dtExpiryDate")) {
                        productDB.setExpireDateOnly(productToJSONObject.optString("dtExpiryDate"));
                    }
                    if (productToJSONObject.has("dtExpiryTime")) {
                        productDB.setExpireTimeOnly(productToJSONObject.optString("dtExpiryTime"));
                    }
                    if (productToJSONObject.has("is_expired")) {
                        productDB.setExpired(productToJSONObject.optString("is_expired").equalsIgnoreCase("Yes"));
                    }
                    if (productToJSONObject.has("is_deliverable")) {
                        productDB.setDeliverable(productToJSONObject.optString("is_deliverable").equalsIgnoreCase("Yes"));
                    }
                    if (productToJSONObject.has("fAreaVat")) {
                        productDB.setVatOnArea(productToJSONObject.optString("fAreaVat"));
                    }
                    if (productToJSONObject.has("vat_on_product")) {
                        productDB.setVatPercentage(productToJSONObject.optString("vat_on_product"));
                    }
                    if (productToJSONObject.has("iMaxProductsPerDay")) {
                        productDB.setMaxProductsPerDay(productToJSONObject.optString("iMaxProductsPerDay"));
                    }
                    if (productToJSONObject.has("freezed_products_per_day")) {
                        productDB.setFreezedProductsPerDay(productToJSONObject.optString("freezed_products_per_day"));
                    }
                    if (productToJSONObject.has("user_price")) {
                        productDB.setUserPrice(productToJSONObject.optString("user_price"));
                    }
                    if (productToJSONObject.has("fBasePrice")) {
                        productDB.setBasePrice(productToJSONObject.optString("fBasePrice"));
                    }
                    if (productToJSONObject.has("categories")) {
                        JSONArray product_ategoryJSONArray = productToJSONObject
                                .optJSONArray("categories");
                        if (product_ategoryJSONArray != null
                                && product_ategoryJSONArray.length() > 0) {
                            JSONObject product_ategoryJSONObject = product_ategoryJSONArray
                                    .optJSONObject(0);
                            if (product_ategoryJSONObject != null) {
                                productDB.setIsBreakfastCategoryType(product_ategoryJSONObject
                                        .optString("is_breakfast"));
                                productDB.setIsLunchCategoryType(product_ategoryJSONObject
                                        .optString("is_lunch"));
                                productDB.setIsTakeAwayCategoryType(product_ategoryJSONObject
                                        .optString("is_takeaway"));
                            }
                        }
                    }
                    if (productToJSONObject.has("shift_time")) {
                        JSONArray product_ategoryShiftJSONArray = productToJSONObject
                                .optJSONArray("shift_time");
                        if (product_ategoryShiftJSONArray != null
                                && product_ategoryShiftJSONArray.length() > 0) {
                            List<CategoryShiftType> productCategoryShifts = new ArrayList<CategoryShiftType>();
                            for (int j = 0; j < product_ategoryShiftJSONArray
                                    .length(); j++) {
                                CategoryShiftType productCategoryShift = new CategoryShiftType();
                                JSONObject product_categoryShiftTypeJSONObject = product_ategoryShiftJSONArray
                                        .getJSONObject(j);
                                if (product_categoryShiftTypeJSONObject != null) {
                                    productCategoryShift
                                            .setShiftType(product_categoryShiftTypeJSONObject
                                                    .optString("shift"));
                                    productCategoryShift
                                            .setShiftOpen(product_categoryShiftTypeJSONObject
                                                    .optString("shift_open"));
                                    productCategoryShift
                                            .setShiftClose(product_categoryShiftTypeJSONObject
                                                    .optString("shift_close"));
                                    productCategoryShifts.add(productCategoryShift);
                                }
                            }
                            productDB.setProductCategoryShifts(productCategoryShifts);
                        }
                    }
                    // The user_product_payment_* keys are applied last, so they decide both flags.
                    // optString yields "" for a missing key, and later checks treat "" as allowed,
                    // because only "No" disallows.
                    productDB.setDepartmentPaymentAllowed(productToJSONObject.optString("is_company_payment"));
                    productDB.setCreditCardPaymentAllowed(productToJSONObject.optString("is_card_payment"));
                    productDB.setDepartmentPaymentAllowed(productToJSONObject.optString("user_product_payment_eDepartmentPaymentAllow"));
                    productDB.setCreditCardPaymentAllowed(productToJSONObject.optString("user_product_payment_eCreditCard"));
                    productDB.now = productToJSONObject.optString("now");
                    productDB.syncTime = productToJSONObject.optString("sync_time");
                    // getJSONArray throws when "pickuptime" is not an array, which makes the whole
                    // parse return an empty list.
                    if (productToJSONObject.has("pickuptime")) {
                        JSONArray pickupTimeArray = productToJSONObject.getJSONArray("pickuptime");
                        List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
                        if (pickupTimeArray != null && pickupTimeArray.length() > 0) {
                            for (int k = 0; k < pickupTimeArray.length(); k++) {
                                JSONObject pickupTimeObject = pickupTimeArray.getJSONObject(k);
                                PickUpTime pickUpTime = new PickUpTime();
                                if (pickupTimeObject != null) {
                                    if (pickupTimeObject.has("iDelay")) {
                                        pickUpTime.setDelay(pickupTimeObject.optString("iDelay"));
                                    }
                                    if (pickupTimeObject.has("iPickupTimingsId")) {
                                        pickUpTime.setPickupTimingsId(pickupTimeObject.optString("iPickupTimingsId"));
                                    }
                                    if (pickupTimeObject.has("iPickUpTimeId")) {
                                        pickUpTime.setPickUpTimeId(pickupTimeObject.optString("iPickUpTimeId"));
                                    }
                                    if (pickupTimeObject.has("tOpeningTime")) {
                                        pickUpTime.setOpeningTime(pickupTimeObject.optString("tOpeningTime"));
                                    }
                                    if (pickupTimeObject.has("tCloseTime")) {
                                        pickUpTime.setCloseTime(pickupTimeObject.optString("tCloseTime"));
                                    }
                                    if (pickupTimeObject.has("tSlot")) {
                                        pickUpTime.setSlot(pickupTimeObject.optString("tSlot"));
                                    }
                                    if (pickupTimeObject.has("iMaxOrder")) {
                                        pickUpTime.setMaxOrder(pickupTimeObject.optString("iMaxOrder"));
                                    }
                                    if (pickupTimeObject.has("days")) {
                                        pickUpTime.setDays(pickupTimeObject.optString("days"));
                                    }
                                    pickUpTimes.add(pickUpTime);
                                }
                            }
                        }
                        productDB.setPickUpTimes(pickUpTimes);
                    }

                    if (productToJSONObject.has("product_options")) {
                        JSONArray productOptionsJSONArray = productToJSONObject
                                .getJSONArray("product_options");
                        List<ProductOption> productOptions = new ArrayList<ProductOption>();
                        if (productOptionsJSONArray != null
                                && productOptionsJSONArray.length() > 0) {
                            for (int k = 0; k < productOptionsJSONArray
                                    .length(); k++) {
                                JSONObject productOptionJSONObject = productOptionsJSONArray
                                        .getJSONObject(k);
                                ProductOption productOption = new ProductOption();
                                if (productOptionJSONObject != null) {
                                    if (productOptionJSONObject.has("option_id")) {
                                        productOption.setId(productOptionJSONObject.optString("option_id"));
                                    }
                                    if (productOptionJSONObject.has("option_name")) {
                                        productOption.setName(productOptionJSONObject.optString("option_name"));
                                    }
                                    if (productOptionJSONObject.has("price")) {
                                        productOption.setPrice(productOptionJSONObject.optString("price"));
                                    }
                                    if (productOptionJSONObject.has("eStatus")) {
                                        productOptionJSONObject.optString("eStatus");
                                        // "Disable" or "Inactive" in any case marks the option
                                        // inactive; any other status marks it active.
                                        if (productOptionJSONObject.optString("eStatus").equalsIgnoreCase("Disable") || productOptionJSONObject.optString("eStatus").equalsIgnoreCase("Inactive")) {
                                            productOption.setActive(false);
                                        } else {
                                            productOption.setActive(true);
                                        }
                                    }
                                    productOptions.add(productOption);
                                    ProductOptionDB productOptionDB = new ProductOptionDB();
                                    if (productOptionJSONObject.has("iProductOptionId")) {
                                        productOptionDB.setProductOptionId(productOptionJSONObject.optString("iProductOptionId"));
                                    }
                                    if (productOptionJSONObject.has("iAreaId")) {
                                        productOptionDB.setAreaId(productOptionJSONObject.optString("iAreaId"));
                                        productDB.setAreaId(productOptionJSONObject.optString("iAreaId"));
                                    }
                                    if (productOptionJSONObject.has("iOptionId")) {
                                        productOptionDB.setOptionId(productOptionJSONObject.optString("iOptionId"));
                                    }
                                    if (productOptionJSONObject.has("option_id")) {
                                        productOptionDB.setOptionId(productOptionJSONObject.optString("option_id"));
                                    }
                                    if (productOptionJSONObject.has("vName")) {
                                        productOptionDB.setName(productOptionJSONObject.optString("vName"));
                                    }
                                    if (productOptionJSONObject.has("iProductId")) {
                                        productOptionDB.setProductId(productOptionJSONObject.optString("iProductId"));
                                    }
                                    if (productOptionJSONObject.has("eStatus")) {
                                        productOptionDB.setStatus(productOptionJSONObject.optString("eStatus"));
                                    }
                                    if (productOptionJSONObject.has("dtProductoptionsModifiedDate")) {
                                        productOptionDB.setModifiedDate(productOptionJSONObject.optString("dtProductoptionsModifiedDate"));
                                    }
                                    if (productOptionJSONObject.has("option_name")) {
                                        productOptionDB.setOptionName(productOptionJSONObject.optString("option_name"));
                                    }
                                }
                            }
                        }
                        productDB.setProductOptions(productOptions);
                    }
                }
                products.add(productDB);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return products;
    }

    /**
     * Each flag can only move from false to true here. A value of "No" in any case disallows;
     * anything else allows, including null, which the + "" turns into "null".
     */
    private void checkForProductPaymentMethod(Product product) {
		if (!isProductDepartmentPaymentMethodAllowed) {
			isProductDepartmentPaymentMethodAllowed = !(product
					.getDepartmentPaymentAllowed() + "")
					.equalsIgnoreCase("No");
		}
		if (!isProductCreditCardPaymentMethodAllowed) {
			isProductCreditCardPaymentMethodAllowed = !(product
					.getCreditCardPaymentAllowed() + "")
					.equalsIgnoreCase("No");
		}
	}



	/**
	 * Places the gate order without ePay, for department-style methods: runs on a worker thread,
	 * marks the order captured with the total before VAT, then shows the success dialog or a
	 * failure alert on the UI thread. selectedPaymentMethod must be non-null, which
	 * payWithPaymentMethod ensures.
	 */
	private void staffRestaurantProductPlaceOrder(){
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				orderHistory = TorviDexServer.canteenGateForcefulPlaceOrder(coffee,
						"-", "007|" + selectedPaymentMethod.getTitle(),
						selectedPaymentMethod.getTitle(), 
						"-", "0", "",
						getOrderListTotalPriceWithoutVat(staffRestaurantProductList), "0", "captured", staffRestaurantProductList);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						loadingLayout
								.setVisibility(View.GONE);
						// Only a success value of "1" counts; a null result or any other value is
						// treated as failure.
						if (orderHistory != null && orderHistory.getSuccess() != null
								&& orderHistory.getSuccess().equalsIgnoreCase("1")) {

							showOrderHistoryDialog();

						} else {

							CommonUtil.showAlertDialog(
									"",
									getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere),
									getString(R.string.ok), -1,
									"", -1, false, HomeActivity.this,
									new OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									});

						}
						
						
					}
				});
			}
		}).start();

	}
	
	/**
	 * Empties both lists at once so stale rows are not seen, then loads the payment methods on a
	 * worker thread. The list returned by getPaymentMethods is replaced in setPaymentLayout by a
	 * read from the local database, so the rows come from that database.
	 */
	private void showPaymentMethodView() {
		lnrMethods.removeAllViews();
		lnrHistory.removeAllViews();
		
		new Thread(new Runnable() {
					public void run() {
						try {
							methods = TorviDexServer
									.getPaymentMethods(
											coffee.getLocationId(),
											coffee,
											HomeActivity.this,
											coffee.getUserId_2());
							// setPaymentLayout runs on this worker thread, so its database read
							// stays off the UI thread.
							setPaymentLayout();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

	}
	
	
	/**
	 * Reads the methods from SQLite, copies the first method's merchant id and secret key into
	 * coffee when they are non-empty, where startePay and authorize read them, and then builds the
	 * rows on the UI thread.
	 */
	private void setPaymentLayout() {
		methods = coffee.getMySQLiteHelper(this).fetchPaymentMethods();

		if (methods != null && methods.size() > 0) {
			if (!TextUtils.isEmpty(methods.get(0).getMerchantId())) {
				coffee.setMerchantId(methods.get(0).getMerchantId());
			}
			if (!TextUtils.isEmpty(methods.get(0).getSecretKey())) {
				coffee.setSecretKey(methods.get(0).getSecretKey());
			}
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The panel slides in only when not already visible, so refreshing the rows does
				// not replay the animation.
				if (paymentMethodView.getVisibility() != View.VISIBLE) {
					StaticUtils.btnOpenListRowByClicked(HomeActivity.this,
							(RelativeLayout) paymentMethodView,
							Constants.SCREEN_WIDTH, null);
				}

				setlayout();
			}
		});

	}
	
	/**
	 * Fills the two lists of the payment panel. A method row is inflated for each method but only
	 * added when its kind is allowed for the product: company or payroll titles need department
	 * payment, all other titles need card payment. Stored cards are listed only when card payment
	 * is allowed.
	 */
	private void setlayout() {
		LayoutInflater inflater = getLayoutInflater();

		lnrMethods.removeAllViews();
		View view;
		if (methods != null && methods.size() > 0) {
			textMethodTitle.setVisibility(View.VISIBLE);
			for (int i = 0; i < methods.size(); i++) {
				final PaymentMethod method = methods.get(i);

				view = inflater.inflate(R.layout.row_payment_method, null);

				// Company and payroll titles both show as the company payment label.
				if (method.getTitle().equalsIgnoreCase(
						getString(R.string.payment_method_company_payment))
						|| method
								.getTitle()
								.equalsIgnoreCase(
										getString(R.string.payment_method_payroll_deduction))) {

					((TextView) view.findViewById(R.id.txtTitle))
							.setText(getString(R.string.payment_method_company_payment));
					// continue skips addView, so the inflated row is dropped.
					if (!isProductDepartmentPaymentMethodAllowed) {
						continue;
					}
				} else {

					((TextView) view.findViewById(R.id.txtTitle)).setText(method.getTitle());

					if (!isProductCreditCardPaymentMethodAllowed) {
						continue;
					}

				}

				view.findViewById(R.id.imgCard).setVisibility(View.GONE);
				view.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
						));
				view.setTag(method);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A method choice replaces any card choice. ePay keeps the panel open
						// because its payment window is shown next; other methods slide it out.
						// The mismatch check that follows also starts the payment when nothing
						// conflicts.
						selectedPaymentMethod = null;
						selectedCardSubscription = null;

						PaymentMethod paymentMethod = (PaymentMethod) v
								.getTag();
						selectedPaymentMethod = paymentMethod;
						if (!paymentMethod.getTitle()
								.equalsIgnoreCase("ePay")) {
							StaticUtils.btnCloseListRowByClicked(HomeActivity.this,
									(RelativeLayout) paymentMethodView,
									Constants.SCREEN_WIDTH, null);
						}

						editor.putString("selectedPaymentMethod",
								paymentMethod.getTitle());
						editor.putString("selectedCardSubscription", "");
						editor.commit();

						checkForPaymentMethodMismatch(true);
					}
				});

				lnrMethods.addView(view);
			}
		} else {
			textMethodTitle.setVisibility(View.GONE);
		}

		lnrHistory.removeAllViews();
		// Starts from coffee's list; a null list becomes an empty one so that PaymentAccepted and
		// the delete handler can add to and remove from it.
		cardSubscriptionsList = coffee.getCardSubscriptions();
		if (cardSubscriptionsList == null) {
			cardSubscriptionsList = new ArrayList<CardSubscription>();
		}
		if (cardSubscriptionsList != null && cardSubscriptionsList.size() > 0 && isProductCreditCardPaymentMethodAllowed) {
			lnrHistory.setVisibility(View.VISIBLE);
			textHistoryTitle.setVisibility(View.VISIBLE);
			for (int i = 0; i < cardSubscriptionsList.size(); i++) {
				final CardSubscription cardSubscription = cardSubscriptionsList
						.get(i);

				view = inflater.inflate(R.layout.row_stored_card, null);

				((TextView) view.findViewById(R.id.txtTitle))
						.setText(cardSubscription.getName() + "\n"
								+ cardSubscription.getCardNo());

				
				// The delete icon gets its row index as tag and a handler, but it is set GONE
				// here.
				ImageView imgDelete = (ImageView) view.findViewById(R.id.imgCard);
				imgDelete.setVisibility(View.GONE);
				imgDelete.setImageResource(R.drawable.btn_delete);
				imgDelete.setTag(Integer.valueOf(i));
				imgDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is the row's index in cardSubscriptionsList at build time;
						// setlayout rebuilds the rows after each delete, so indexes stay in step.
						final int tag = (Integer)v.getTag();
						final CardSubscription card = cardSubscriptionsList.get(tag);
						final String subscription = card.getId()
								+ "|" + card.getName() + "|"
								+ card.getCardNo() + "|"
								+ card.getPaymentType();

						CommonUtil.showAlertDialog(
								"",
								getString(R.string.are_you_sure_you_want_to_delete_the_card),
								getString(R.string.yes_please),
								getResources().getColor(
										R.color.green_91_168_72),
								getString(R.string.no_thank_you),
								getResources().getColor(
										R.color.pink_207_0_114),
								true, HomeActivity.this,
								new OnClickListener() {
									@Override
									public void onClick(
											View v) {

										new Thread(
												new Runnable() {
													@Override
													public void run() {
														try {
															// The description is URL-encoded as UTF-8 before it
															// is sent. Only a successful delete removes the
															// card, from both this list and coffee's list.
															if (TorviDexServer.deleteCreditCard(coffee,
																	URLEncoder.encode(
																			subscription,
																			"UTF-8"))) {
															
																cardSubscriptionsList
																.remove(card);
																coffee.getCardSubscriptions().remove(card);

																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		// clear the stored
																		// selection if the
																		// deleted card was
																		// selected
																		String selected = "";
																		if(selectedCardSubscription!=null){
																			selected = selectedCardSubscription.getId()
																					+ "|"+selectedCardSubscription.getName()
																					+ "|"+selectedCardSubscription.getCardNo()
																					+ "|"+selectedCardSubscription.getPaymentType();
																		}
																		
																		// The stored selection is cleared when no card is
																		// left or when the deleted card was the selected
																		// one, compared in the id|name|number|type form.
																		if (cardSubscriptionsList
																				.size() == 0 || selected.equalsIgnoreCase(subscription)) {
																			selectedCardSubscription = null;
																			editor.putString("selectedCardSubscription", "");
																			editor.commit();
																		}

																		setlayout();
																	}
																}); 
																
															}
														} catch (UnsupportedEncodingException e) {
															e.printStackTrace();
														}
													}
												}).start();
									}
								});

					}
				});
				
				view.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				view.setTag(cardSubscription);
				// A card choice replaces any method choice, starts the fee lookup, closes the
				// panel, stores the card id and runs the mismatch check, which pays when nothing
				// conflicts.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectedPaymentMethod = null;
						selectedCardSubscription = null;
						CardSubscription cardSubscription = (CardSubscription) v
								.getTag();
						selectedCardSubscription = cardSubscription;
						setFeeForSelectedCard();

						StaticUtils.btnCloseListRowByClicked(HomeActivity.this,
								(RelativeLayout) paymentMethodView,
								Constants.SCREEN_WIDTH, null);

						editor.putString("selectedPaymentMethod", "");
						editor.putString(
								"selectedCardSubscription", "" +
										selectedCardSubscription.getId());
						editor.commit();
						
						checkForPaymentMethodMismatch(true);

					}
				});

				lnrHistory.addView(view);
			}
		} else {
			lnrHistory.setVisibility(View.GONE);
			textHistoryTitle.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Compares the chosen payment kind with what each gate product allows. ePay and stored cards
	 * count as card payment, company and payroll titles as department payment, any other title as
	 * neither. Conflicts are looked for only when the user is allowed both kinds. With a conflict
	 * the user may clear the stored choice and reopen the panel, and nothing is paid; otherwise
	 * payment starts. Returns the conflicting products.
	 */
	private List<Product> checkForPaymentMethodMismatch(boolean progress){
		
		String paymentMethod = coffee.getUserDepartmentPaymentMethodAllowed() + "";
		// Om kantinen  tillader betaling vha. lnstmodtagerkontoen logger jeg ind ** Important
		final boolean isUserDepartmentPaymentMethodAllowed = paymentMethod.equalsIgnoreCase("No") ? false :  true;
		paymentMethod = coffee.getUserCreditCardPaymentMethodAllowed() + "";
		//  Om kantinen tillader betaling med kreditkort logger jeg ind
		final boolean isUserCreditCardPaymentMethodAllowed = paymentMethod.equalsIgnoreCase("No") ? false :  true;
		
		boolean isEPayPaymentSelected = false;
		boolean isUserDepartmentPaymentSelected = false;
		boolean isUserCreditCardSelected = false;
		if (selectedPaymentMethod != null) {
			if (selectedPaymentMethod.getTitle()
					.equalsIgnoreCase("ePay")
					|| selectedPaymentMethod
							.getTitle().equalsIgnoreCase(
									getString(R.string.epay))) {
				isEPayPaymentSelected = true;
			} else if (selectedPaymentMethod
					.getTitle()
					.equalsIgnoreCase(
							getString(R.string.payment_method_company_payment))
					|| selectedPaymentMethod
							.getTitle()
							.equalsIgnoreCase(
									getString(R.string.payment_method_payroll_deduction))) {
				isUserDepartmentPaymentSelected = true;
			}
		} else if (selectedCardSubscription != null) {
			isUserCreditCardSelected = true;
		}
		
		List<Product> mismatchList = new ArrayList<Product>();
		
		// Example: a stored card is chosen and the product has "No" for card payment, so the
		// product is listed and no payment starts.
		if (isUserCreditCardPaymentMethodAllowed && isUserDepartmentPaymentMethodAllowed && staffRestaurantProductList!= null && staffRestaurantProductList.size() > 0) {
			for (int i = 0 ; i < staffRestaurantProductList.size(); i++) {
				Product product = staffRestaurantProductList.get(i);

				boolean isProductDepartmentPaymentMethodAllowed = ("" + product
						.getDepartmentPaymentAllowed())
						.equalsIgnoreCase("No") ? false : true;
				boolean isProductCreditCardPaymentMethodAllowed = ("" + product
						.getCreditCardPaymentAllowed()).equalsIgnoreCase("No") ? false
						: true;
				
				
				// ePay counts as a credit card payment
				if ((isEPayPaymentSelected || isUserCreditCardSelected)
						&& !isProductCreditCardPaymentMethodAllowed) {
					mismatchList.add(product);
				} else if (isUserDepartmentPaymentSelected
						&& !isProductDepartmentPaymentMethodAllowed) {
					mismatchList.add(product);
				}
			}
		}
		
		if (mismatchList.size() > 0) {

			CommonUtil.showAlertDialog(
					getString(R.string.app_name),
					getString(R.string.your_payment_settings_set_by_your_company),
					getString(R.string.yes), getResources().getColor(
							R.color.green_91_168_72),
					getString(R.string.no), getResources().getColor(
							R.color.pink_207_0_114), false, HomeActivity.this, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							 editor.putString("selectedPaymentMethod",
							 "");
							 editor.putString("selectedCardSubscription","");
							 editor.commit();
								
							 showPaymentMethodView();
						}
					}, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
			return mismatchList;
		}
		// No conflict: the method path is tried before the card path, the same order
		// placeOrderForCanteen uses.
		if (selectedPaymentMethod != null) {
			payWithPaymentMethod();
		} else if (selectedCardSubscription != null) {
			payWithCard();
		}
		
		return mismatchList;
	}

	/**
	 * Stores BeaconScanningEnabled false while paying; showOrderHistoryDialog and leaving the ePay
	 * window with back store true again. Payroll, company and department titles place the order
	 * directly; every other title opens the ePay window.
	 */
	private void payWithPaymentMethod() {
		editor.putBoolean("BeaconScanningEnabled", false).commit();

		if (selectedPaymentMethod.getTitle().equalsIgnoreCase(
				getString(R.string.payment_method_payroll_deduction))
				|| selectedPaymentMethod
						.getTitle()
						.equalsIgnoreCase(
								getString(R.string.payment_method_company_payment))
				|| selectedPaymentMethod
						.getTitle()
						.equalsIgnoreCase(
								getString(R.string.payment_method_department))) {

			staffRestaurantProductPlaceOrder();

		} else {

			startePay();

		}

	}
	
	/**
	 * Opens the ePay payment window inside webView. The amount is in the smallest currency unit
	 * from getTotalForEPay, and the hash is the MD5 of a JSON object holding merchant number,
	 * currency and amount. The library returns the WebView it loaded, which replaces the field,
	 * and resultListener receives the outcome.
	 */
	private void startePay() {

		// Hash Tag Generieren
		String hash = md5(getJsonStringHash());

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("merchantnumber", coffee.getMerchantId());
		hashMap.put("currency", "DKK");
		hashMap.put("amount", getTotalForEPay());
		hashMap.put("windowid", "1");
		hashMap.put("windowstate", "2");
		hashMap.put("paymentcollection", "1");
		hashMap.put("lockpaymentcollection", "0");
		hashMap.put("language", "0");
		hashMap.put("encoding", "UTF-8");
		hashMap.put("instantcapture", "0");
		hashMap.put("instantcallback", "1");
		hashMap.put("ordertext", "Order Text");
		hashMap.put("description", "Android" + "0" + coffee.getUserId_2());
		hashMap.put("hash", hash);
		hashMap.put("subscription", "1");
		hashMap.put("subscriptionname", coffee.getUserName());
		hashMap.put("mailreceipt", "");
		hashMap.put("backgroundcolor", "A7A7A7");
		hashMap.put("declinetext", "decline text");
		hashMap.put("mobile", "1");

		EpayWebView epayview = new EpayWebView(resultListener, webView,
				Boolean.TRUE, coffee.getSecretKey());

		webView = epayview.LoadPaymentWindow(hashMap);
		webView.setVisibility(View.VISIBLE);

		loadingLayout
				.setVisibility(View.VISIBLE);

	}

	/**
	 * Returns the digest as lowercase hex, two characters per byte, so 32 characters for MD5. The
	 * & 0xFF turns a signed byte into 0 to 255 before formatting, so byte -1 becomes 255 and "ff".
	 * Returns "" when the MD5 algorithm is not available.
	 */
	private String md5(String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString
						.append(String.format("%02x", 0xFF & messageDigest[i]));
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds the JSON text that startePay hashes; a JSONException is printed and whatever had been
	 * put so far is returned.
	 */
	private String getJsonStringHash() {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("merchantnumber", coffee.getMerchantId());
			jsonobj.put("currency", "DKK");
			jsonobj.put("amount", getTotalForEPay());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data = jsonobj.toString();
		Log.e("json", data);

		return data;
	}
	
	/**
	 * Pays with a stored card on a worker thread: authorizes the amount against the card
	 * subscription, then places and settles the order through doEpayPaymentProcess. The order id
	 * sent to ePay is the current time in milliseconds and the email is empty. An empty
	 * transaction id from authorize means no authorization and shows a failure alert.
	 */
	private void payWithCard() {

		editor.putBoolean("BeaconScanningEnabled", false).commit();

		loadingLayout.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			@Override
			public void run() {

				long amount = 0;
				String data = getTotalForEPay();
				// getTotalForEPay gives minor units with no separator, so 50.00 becomes "5000" and
				// the amount 5000; an empty string leaves the amount at 0.
				if (!TextUtils.isEmpty(data)) {
					amount = Long.parseLong(data);
				}
				ePayFee = "0.0";
				Log.e("Amount: ", "Fee: " + ePayFee + " TotalAmount: " + amount);
				
				// ePayFee was set to "0.0" just above, so this check passes.
				if (!TextUtils.isEmpty(ePayFee)) {

					// authorize returns "" rather than null on failure, so transactionId can be
					// compared directly below.
					transactionId = authorize(
							coffee.getMerchantId(),
							selectedCardSubscription
									.getId(),
							coffee.getSecretKey(),
							amount + "",
							Calendar.getInstance().getTime().getTime() + "", "");

					// An empty transaction id means authorization did not succeed: no payment
					// process is started and the user is told.
					if (!transactionId.equalsIgnoreCase("")) {

						// Builds id|name|number|type, leaving out empty parts. The local cardNo
						// holds the card's name, which is passed as the last argument.
						String selection = "";
						String cardNo = "";
						if (selectedCardSubscription != null) {

							if (!TextUtils
									.isEmpty(selectedCardSubscription
											.getId())) {
								selection += selectedCardSubscription.getId()
										+ "|";
							}

							if (!TextUtils
									.isEmpty(selectedCardSubscription
											.getName())) {
								cardNo = selectedCardSubscription.getName();
								selection += selectedCardSubscription
										.getName() + "|";
							}

							if (!TextUtils
									.isEmpty(selectedCardSubscription
											.getCardNo())) {
								selection += selectedCardSubscription
										.getCardNo() + "|";
							}

							if (!TextUtils
									.isEmpty(selectedCardSubscription
											.getPaymentType())) {
								selection += selectedCardSubscription
										.getPaymentType();
							}

						}

						
						doEpayPaymentProcess(orderId,
								String.format(Locale.US,
										"%.02f", getOrderTotalPriceWithoutVat(staffRestaurantProductList)),
								ePayFee, selection, cardNo);
						
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingLayout.setVisibility(View.GONE);
								CommonUtil.showAlertDialog("", getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere),
										getString(R.string.ok), -1, "", -1, false, HomeActivity.this, null);
							}
						});
					}

				}
			}
		}).start();

	}



    /**
     * Runs on the calling worker thread: places the order as authorized with the VAT part of the
     * total, then, when the server accepts it, captures the payment on a new thread and confirms
     * the order as captured, or marks it failed when capture fails. Parameters reach
     * canteenGateForcefulPlaceOrder by position: locationCode second, locationName third,
     * locationAddress fourth, deviceId sixth, cardNo eighth.
     */
    private void doEpayPaymentProcess(String locationCode, final String cardNo,
                                      final String deviceId, final String locationName, final String locationAddress) {
        // Example: one product priced 40 with VAT 25 gives getOrderTotalVATPrice 10, formatted
        // "10.00".
        String amount = String.format(Locale.US, "%.02f", getOrderTotalVATPrice(staffRestaurantProductList));
        orderHistory = TorviDexServer.canteenGateForcefulPlaceOrder(coffee, locationCode, locationName, locationAddress,
                "-", deviceId, transactionId, cardNo, amount, "authorized", staffRestaurantProductList);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orderHistory != null && orderHistory.getSuccess() != null && orderHistory.getSuccess().equalsIgnoreCase("1")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Capture is a network call, so it runs off the UI thread even though
                            // the success check above runs on it.
                            boolean isCaptured = ePayCapture();
                            if (isCaptured) {
                                doConfirmOrder();
                            } else {
                                // A failed capture marks the order failed on the server before the
                                // alert is shown.
                                TorviDexServer.confirmOrder(coffee, orderHistory.getOrderId(), "failed");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingLayout.setVisibility(View.GONE);
                                        CommonUtil.showAlertDialog("", getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere),
                                                getString(R.string.ok), -1, "",
                                                -1, false, HomeActivity.this, new OnClickListener() {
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
                    // A refused or missing order result only hides the spinner and shows the
                    // failure alert; no capture is attempted.
                    loadingLayout.setVisibility(View.GONE);
                    CommonUtil.showAlertDialog("", getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere),
                            getString(R.string.ok), -1, "",
                            -1, false, HomeActivity.this, new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                }
            }
        });
    }


    /**
     * Confirms the order as captured. When the server does not confirm, the user sees an
     * in-progress message whose OK runs this method again, so confirmation is retried once per
     * tap.
     */
    private void doConfirmOrder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean confirmed = TorviDexServer.confirmOrder(coffee, orderHistory.getOrderId(), "captured");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                        if (confirmed) {
                            showOrderHistoryDialog();
                        } else {
                            CommonUtil.showAlertDialog("", getString(R.string.order_confirmation_is_in_progress_please_wait),
                                    getString(R.string.ok), -1, "",
                                    -1, false, HomeActivity.this, new OnClickListener() {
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
     * Turns minor units into a two-decimal amount: "5000" becomes 50.0 and "50.00". An empty input
     * gives ""; a non-numeric one throws NumberFormatException.
     */
    private String convertEpayAmountToLocal(String amount) {
        String newAmount = "";
        if (!TextUtils.isEmpty(amount)) {
            Float abc = Float.parseFloat(amount) / 100;
            Log.e("New Amount", "" + String.format(Locale.US, "%.02f", abc));
            newAmount = String.format(Locale.US, "%.02f", abc);
        }
        return newAmount;
    }

    /**
     * Turns a decimal amount into minor units with no fraction: "62.5" becomes 6250.0, formatted
     * "6250.00", then cut at the dot to "6250". The cut relies on the Locale.US dot that the
     * format guarantees.
     */
    private String convertLocalAmountToEpay(String amount) {
        String newAmount = "";
        if (!TextUtils.isEmpty(amount)) {
            Float abc = Float.parseFloat(amount) * 100;
            String amt = String.format(Locale.US, "%.02f", abc);
            newAmount = amt.substring(0, amt.indexOf("."));
        }
        return newAmount;
    }

    /**
     * Calls the ePay subscription authorize operation through ksoap2 with a SOAP 1.1 envelope;
     * dotNet set true makes ksoap2 shape the request the way .NET services expect. The endpoint
     * comes from the torvidex.epay.url system property or its default. Returns the transaction id
     * when authorizeResult is "true", otherwise "", including on any exception. As a side effect
     * orderId is set to order_id.
     */
    private String authorize(String merchantNumber, String subscriptionId, String encrypted_password, String amount, String order_id, String email) {
        /* The namespace */
        String namespace = "https://ssl.ditonlinebetalingssystem.dk/remote/subscription";

        String result = "";

        /* The method name to be called */
        String methodName = "authorize";
        /* Create request */
        SoapObject request = new SoapObject(namespace, methodName);
        request.addProperty("merchantnumber", merchantNumber);
        request.addProperty("subscriptionid", subscriptionId);
        request.addProperty("pwd", encrypted_password);
        request.addProperty("amount", amount);
        request.addProperty("currency", getString(R.string.currency_dkk));
        request.addProperty("instantcapture", "0");
        request.addProperty("orderid", order_id);
        request.addProperty("email", email);
        this.orderId = order_id;

        /* Create envelope */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        /* Create HTTP call object */
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
                System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "subscription.asmx");
        androidHttpTransport.debug = true;

        try {
            /* Invoke web service */
            androidHttpTransport.call(namespace + "/" + methodName, envelope);
            /* Get the response */
            if (envelope.getResponse() != null) {

                SoapObject soapObj = (SoapObject) envelope.bodyIn;
                Log.v("Response", "" + soapObj);
                String resultStr = soapObj.getProperty("authorizeResult")
                        .toString();
                // The result flag arrives as text, so "true" in any case means the authorization
                // went through.
                if (resultStr.equalsIgnoreCase("true")) {
                    result = soapObj.getProperty("transactionid").toString();
                }
            }

        } catch (Exception e) {
            /* Print error */
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Captures the authorized transaction for the order total plus fee recorded on orderHistory,
     * in minor units. Example: total "50.00" and an empty fee give 50.0, converted to "5000". The
     * request is sent as raw SOAP XML through CallWebService, and the payment counts as captured
     * only when captureResult is "true"; an empty response gives false.
     */
    private boolean ePayCapture() {
        // order total plus fee, in the smallest currency unit
        String amt = !TextUtils.isEmpty(orderHistory.getTotalAmount()) ? orderHistory.getTotalAmount() : "0";
        String fee = !TextUtils.isEmpty(orderHistory.getFee()) ? orderHistory.getFee() : "0";
        double totalValue = Double.parseDouble(amt) + Double.parseDouble(fee);

        String valueInString = convertLocalAmountToEpay("" + totalValue);
        String soapResponse = CallWebService(System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx?WSDL",
                "https://ssl.ditonlinebetalingssystem.dk/remote/payment/capture",
                String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><capture xmlns=\"https://ssl.ditonlinebetalingssystem.dk/remote/payment\">\n" +
                        "<merchantnumber>%s</merchantnumber>\n" +
                        "<transactionid>%s</transactionid>\n" +
                        "<amount>%s</amount>\n" +
                        "<pwd>%s</pwd>\n" +
                        "</capture></soap:Body></soap:Envelope>", coffee.getMerchantId(), transactionId, valueInString, coffee.getSecretKey()));
        Log.e("Result", soapResponse);
        XMLParser parser = new XMLParser();
        boolean isCaptured = false;
        if (!TextUtils.isEmpty(soapResponse)) {
            Document doc = parser.getDomElement(soapResponse); // getting DOM element
            // The first captureResponse element holds the result fields; pbsResponse and
            // epayresponse are only logged.
            NodeList nl = doc.getElementsByTagName("captureResponse");
            Element e = (Element) nl.item(0);
            String captureResult = parser.getValue(e, "captureResult");
            String pbsResponse = parser.getValue(e, "pbsResponse");
            String ePayResponse = parser.getValue(e, "epayresponse");

            Log.e("Capture Result", captureResult);
            Log.e("pbsResponse", pbsResponse);
            Log.e("ePayResponse", ePayResponse);
            if (captureResult.equalsIgnoreCase("true")) {
                isCaptured = true;
            } else {
                isCaptured = false;
            }
        }
        return isCaptured;
    }

    /**
     * Deletes the current transactionId through the same raw SOAP path as capture and returns true
     * only when deleteResult is "true".
     */
    private boolean ePayDelete() {
        String soapResponse = CallWebService(System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx?WSDL",
                "https://ssl.ditonlinebetalingssystem.dk/remote/payment/delete",
                String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><delete xmlns=\"https://ssl.ditonlinebetalingssystem.dk/remote/payment\">\n" +
                        "<merchantnumber>%s</merchantnumber>\n" +
                        "<transactionid>%s</transactionid>\n" +
                        "<pwd>%s</pwd>\n" +
                        "</delete></soap:Body></soap:Envelope>", coffee.getMerchantId(), transactionId, coffee.getSecretKey()));
        Log.e("Result", soapResponse);
        XMLParser parser = new XMLParser();

        Document doc = parser.getDomElement(soapResponse); // getting DOM element
        NodeList nl = doc.getElementsByTagName("deleteResponse");
        Element e = (Element) nl.item(0);
        String deleteResult = parser.getValue(e, "deleteResult");
        String ePayResponse = parser.getValue(e, "epayresponse");
        Log.e("deleteResult", deleteResult);
        Log.e("ePayResponse", ePayResponse);

        if (deleteResult.equalsIgnoreCase("true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns "0" on every path. Its only other effect is an alert on the UI thread when there is
     * no selected card number to take the first six digits from.
     */
    private String getFeeForCard() {
        String merchantId = coffee.getMerchantId();
        String amount = getTotalForEPay();
        String secreteKey = coffee.getSecretKey();
        String number = selectedCardSubscription != null && !TextUtils.isEmpty(selectedCardSubscription.getCardNo()) ? selectedCardSubscription.getCardNo().substring(0, 6) : "";
        if (TextUtils.isEmpty(number)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtil.showAlertDialog("", getResources().getString(R.string.there_is_prob_in_payment_try_again),
                            getString(R.string.ok), -1, "", -1, false,
                            HomeActivity.this, null);
                }
            });
        }
        return "0";
    }

    /**
     * Asks the ePay getcardinfo operation for the fee for an amount and a card number prefix;
     * returns the fee when getcardinfoResult is "true", logs the error details otherwise, and
     * returns "0" when the call fails or no fee came back.
     */
    private String getFeeForAmount(String merchantId, String amount, String number, String secretKey) {
        String fee = "0";
        /* The namespace */
        String namespace = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment";

        /* The method name to be called */
        String methodName = "getcardinfo";
        /* Create request */
        SoapObject request = new SoapObject(namespace, methodName);
        request.addProperty("merchantnumber", merchantId);
        request.addProperty("cardno_prefix", number);
        request.addProperty("amount", amount);
        request.addProperty("currency", getString(R.string.currency_dkk));
        request.addProperty("pwd", secretKey);
        request.addProperty("acquirer", "24");

        /* Create envelope */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        /* Create HTTP call object */
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
                System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx");
        androidHttpTransport.debug = true;

        try {
            /* Invoke web service */
            androidHttpTransport.call(namespace + "/" + methodName, envelope);
            /* Get the response */
            if (envelope.getResponse() != null) {

                SoapObject soapObj = (SoapObject) envelope.bodyIn;
                Log.v("Response", "" + soapObj);
                String resultStr = soapObj.getProperty("getcardinfoResult")
                        .toString();
                if (resultStr.equalsIgnoreCase("true")) {
                    fee = soapObj.getProperty("fee").toString();
                } else {
                    Log.e("EPAY ERROR RESPONSE", "" + EpayRequest.getEPayErrorInfo(namespace,
                            merchantId, soapObj.getProperty("epayresponse").toString()));
                }
            }

        } catch (Exception e) {
            /* Print error */
            e.printStackTrace();
        }
        return fee;
    }

    /**
     * Posts a SOAP XML body and returns the response body as a string, or "" on any exception.
     * Connecting times out after 10 s and reading after 15 s; the soapaction header names the
     * operation. A new client is created per call, and its connection manager is shut down before
     * returning.
     */
    String CallWebService(String url, String soap, String xml) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParameters = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 15000);
        HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), true);
        HttpPost httpPost = new HttpPost(url);
        String responseString = "";
        try {
            httpPost.setHeader("soapaction", soap);
            httpPost.setHeader("Content-Type", "text/xml; charset=utf-8");
            StringEntity stringEntity = new StringEntity(xml);
            httpPost.setEntity(stringEntity);
            ResponseHandler responseHandler = new ResponseHandler() {

                @Override
                public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                    HttpEntity entity = response.getEntity();
                    StringBuffer out = new StringBuffer();
                    byte[] b = EntityUtils.toByteArray(entity);
                    // The body bytes are decoded with the platform default charset, which is UTF-8
                    // on Android.
                    out.append(new String(b, 0, b.length));
                    return out.toString();
                }
            };
            responseString = httpClient.execute(httpPost, responseHandler).toString();
        } catch (Exception ex) {
            Log.v("exception", ex.toString());
        }
        httpClient.getConnectionManager().shutdown();
        return responseString;
    }

    /**
     * Total with VAT in minor units: price 40 with VAT 25 gives 50.0, formatted "50.00", then
     * "5000" once the dot is removed.
     */
    private String getTotalForEPay() {
        String totalPrice = String.format(Locale.US, "%.02f", getOrderTotalPrice(staffRestaurantProductList));
        return totalPrice.replace(".", "");
    }

    /**
     * Sums base price plus comma-separated option prices, without VAT, and formats with two
     * decimals. Example: price "40" with options "5,2.5" gives 47.5 and "47.50". A
     * NumberFormatException stops the sum and returns the part added so far.
     */
    private String getOrderListTotalPriceWithoutVat(List<Product> list) {
        float price = 0;
        try {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Product product = list.get(i);
                    float productPrice = Float.parseFloat(product.getPrice());
                    if (!TextUtils.isEmpty(product.getSelectedOptionsPrices())) {
                        String[] opSplit = product.getSelectedOptionsPrices().split(",");
                        for (int a = 0; a < opSplit.length; a++) {
                            productPrice = productPrice + Float.parseFloat(opSplit[a]);
                        }
                    }
                    price += productPrice;
                }
            }
        } catch (NumberFormatException F) {
            F.printStackTrace();
        }
        return String.format(Locale.US, "%.02f", price);
    }

    /**
     * Same sum with VAT added per product: price 40, option 5 and VAT 25 give 45 + 11.25 = 56.25.
     * A non-numeric price throws to the caller here.
     */
    private float getOrderTotalPrice(List<Product> list) {
        float price = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                Product product = list.get(i);
                float productPrice = Float.parseFloat(product.getPrice());
                if (!TextUtils.isEmpty(product.getSelectedOptionsPrices())) {
                    String[] opSplit = product.getSelectedOptionsPrices().split(",");
                    for (int a = 0; a < opSplit.length; a++) {
                        productPrice = productPrice + Float.parseFloat(opSplit[a]);
                    }
                }
                if (!TextUtils.isEmpty(product.getVatPercentage())) {
                    productPrice = productPrice + (productPrice * Float.parseFloat(product.getVatPercentage()) / 100);
                }

                price = price + productPrice;
            }
        }
        return price;
    }

    /**
     * Sums only the VAT part: price 40, option 5 and VAT 25 give 45 * 25 / 100 = 11.25. A product
     * without a VAT percentage adds its full price instead.
     */
    private float getOrderTotalVATPrice(List<Product> list) {
        float price = 0;
        try {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); ++i) {
                    Product product = list.get(i);
                    float productPrice = Float.parseFloat(product.getPrice());
                    if (!TextUtils.isEmpty(product.getSelectedOptionsPrices())) {
                        String[] opSplit = product.getSelectedOptionsPrices().split(",");
                        for (int a = 0; a < opSplit.length; a++) {
                            productPrice = productPrice + Float.parseFloat(opSplit[a]);
                        }
                    }

                    if (!TextUtils.isEmpty(product.getVatPercentage())) {
                        productPrice = (productPrice * Float.parseFloat(product.getVatPercentage()) / 100);
                    }
                    price = price + productPrice;
                }
            }
        } catch (NumberFormatException F) {
            F.printStackTrace();
        }
        return price;
    }

    /**
     * Float total without VAT, like getOrderListTotalPriceWithoutVat but unformatted and without
     * catching number errors.
     */
    private float getOrderTotalPriceWithoutVat(List<Product> list) {
        float price = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                Product product = list.get(i);
                float productPrice = Float.parseFloat(product.getPrice());
                if (!TextUtils.isEmpty(product.getSelectedOptionsPrices())) {
                    String[] opSplit = product.getSelectedOptionsPrices().split(",");
                    for (int a = 0; a < opSplit.length; a++) {
                        productPrice = productPrice + Float.parseFloat(opSplit[a]);
                    }
                }
                price = price + productPrice;
            }
        }
        return price;
    }

    /**
     * One product's base price plus its option prices; null gives 0.
     */
    private float getOrderTotalPriceWithoutVat(Product product) {
        float price = 0;
        if (product != null) {
            float productPrice = Float.parseFloat(product.getPrice());
            if (!TextUtils.isEmpty(product.getSelectedOptionsPrices())) {
                String[] opSplit = product.getSelectedOptionsPrices().split(",");
                for (int a = 0; a < opSplit.length; a++) {
                    productPrice = productPrice + Float.parseFloat(opSplit[a]);
                }
            }
            price = price + productPrice;
        }
        return price;
    }

    /**
     * Ends a payment: hides the panel, clears both selections, stores BeaconScanningEnabled true
     * and, from API 18, restarts the BLE service, then shows a success dialog. Its OK opens the
     * order details when orderHistory reports success "1".
     */
    public void showOrderHistoryDialog() {
        if (paymentMethodView != null && paymentMethodView.getVisibility() == View.VISIBLE) {
            paymentMethodView.setVisibility(View.GONE);
        }
        selectedCardSubscription = null;
        selectedPaymentMethod = null;
        editor.putBoolean("BeaconScanningEnabled", true).commit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startService(new Intent(this, CanteenGateBLEService.class));
        }
        String title = getString(R.string.yeah_succeeded);
        final Dialog dialog = new Dialog(HomeActivity.this, R.style.AlertDialogCustom);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alert);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);

        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        if (title != null) {
            txtTitle.setText(title);
        }

        txtMessage.setText(getString(R.string.your_order_is_now_complete));

        TextView txtOk = (TextView) dialog.findViewById(R.id.btnOK);
        txtOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (orderHistory != null && !TextUtils.isEmpty(orderHistory.getSuccess()) &&
                        orderHistory.getSuccess().equalsIgnoreCase("1")) {
                    OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("OrderHistory", orderHistory);
                    orderDetailFragment.setArguments(bundle);
                    // Added on top with a back-stack entry so back returns to the previous screen;
                    // commitAllowingStateLoss lets the commit run even after the activity state
                    // was saved.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right_1, R.anim.exit_to_left_1,
                                    R.anim.enter_from_left_1, R.anim.exit_to_right_1)
                            .addToBackStack(OrderHistoryFragment.class.getSimpleName())
                            .add(R.id.container, orderDetailFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
        TextView txtCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        txtCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only the OK button is shown.
        txtCancel.setVisibility(View.GONE);

        dialog.show();
    }

    /**
     * Starts a fee lookup on a worker thread for a selected card that has a number; ePayFee is
     * replaced when the result arrives.
     */
    private void setFeeForSelectedCard() {
        if (selectedCardSubscription != null && !TextUtils.isEmpty(selectedCardSubscription.getCardNo())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ePayFee = getFeeForCard();
                }
            }).start();
        }
    }



    /**
     * Leaves the screen in a known state: drops the gate dialog, removes a pending BLE restart,
     * saves the cart, and from API 18 stops the BLE service. super.onStop runs last.
     */
    @Override
    protected void onStop() {
        if (beaconNotificationAlertDialog != null && beaconNotificationAlertDialog.isShowing()) {
            beaconNotificationAlertDialog.dismiss();
        }
        beaconNotificationAlertDialog = null;
        if (canteenGateBleServiceHandle != null && canteenGateBleServiceRunnable != null) {
            canteenGateBleServiceHandle.removeCallbacks(canteenGateBleServiceRunnable);
        }
        saveCart();
        Countly.sharedInstance().onStop();
        if (Build.VERSION.SDK_INT >= 18) {
            stopService(new Intent(HomeActivity.this, CanteenGateBLEService.class));
        }
        super.onStop();
    }

    private void setUpUI() {
        setUpSlidingMenu();

        // Shows the inactivity notice once after the session task cleared the cart in the
        // background; the area name is looked up by the current area number.
        if (cartClearedInBackGround) {
            cartClearedInBackGround = false;
            CommonUtil.showAteaDialog(
                    getString(R.string.please_note),
                    getString(R.string.your_cart_in) + " "
                            + ((Area) coffee.getAreas().get(coffee.getCurrentAreaNumber())).getName()
                            + " " + getString(R.string.has_been_deleted_as_you_have_been_inactive_for_more_than_5_minutes),
                    -1, HomeActivity.this, true);
        }
    }

    /**
     * Start favorite fragment
     */
    private void startFavoriteFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new FavoriteFragment()).commit();
    }

    /**
     * Sync data
     *
     * @param syncAll true if user wants to sync all data
     */
    private void syncData(final boolean syncAll) {
        // Does nothing without network. A full sync (syncAll) shows a loading dialog, returns to
        // FavoriteFragment and rebuilds the menu; a partial sync sends "update_data" instead.
        // Success 0 from the server shows its message through the location dialog unless an update
        // is needed. Afterwards the areas are compared with the snapshot onPause stored, either to
        // rebuild the menu or to reset for a new location.
        if (CommonUtil.isNetworkConnected(HomeActivity.this)) {
            if (syncAll) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog();
                    }
                });
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread; the loading dialog is closed before the response
                    // is parsed, whatever it holds.
                    final String response = TorviDexServer.syncData(coffee, HomeActivity.this, syncAll);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    });
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONArray ja_data = new JSONArray(response);
                            JSONObject jObj = ja_data.getJSONObject(0);
                            // Success 0 carries a server message; the update check comes first, so
                            // the update and location dialogs are not both shown from here.
                            if (jObj.getInt("success") == 0) {
                                final String message = jObj.getString("message");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        needUpdate = checkForLatestUpdate();
                                        if (!needUpdate) {
                                            showLocationDialog(null, message, HomeActivity.this);
                                        }
                                    }
                                });

                            } else if (syncAll) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FragmentUtils.sDisableFragmentAnimations = true;
                                        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so
                                        // the whole back stack is popped; animations are switched
                                        // off around the pop so the screens do not flash past.
                                        getSupportFragmentManager().popBackStackImmediate(null, 1);
                                        FragmentUtils.sDisableFragmentAnimations = false;
                                        getSupportFragmentManager().beginTransaction().replace(R.id.container, new FavoriteFragment()).commit();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // An expired login ends here, after the response is handled, and opens
                    // LoginActivity.
                    if (coffee.isLoginSessionExpired()) {
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (!syncAll) {
                            Intent intent = new Intent("update_data");
                            LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(intent);
                        }
                    }
                    // A full sync always rebuilds the menu without opening it, since
                    // isAppFromStart is set false first.
                    if (syncAll) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isAppFromStart = false;
                                createSlidingMenu();
                            }
                        });
                    }
                    // The snapshot written by onPause; -1 means none was stored, which differs
                    // from any real size and forces a rebuild when the location id matches.
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
                    String previousLocationId = settings.getString("previousLocationId", "");
                    int PreviousLocationSize = settings.getInt("PreviousLocationAreasSize", -1);
                    int currentAreasSize = coffee.getAreas().size();
                    // Same location: a different area count rebuilds the menu. Same count: each
                    // current area name is looked for in the stored comma-joined names, and every
                    // missing one posts a rebuild. The lookup is by substring, so "Cafe" is found
                    // in "Cafe Nord,".
                    if (previousLocationId.equalsIgnoreCase(coffee.getLocationId())) {
                        if (PreviousLocationSize != currentAreasSize) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isAppFromStart = false;
                                    createSlidingMenu();
                                }
                            });
                        } else {
                            String areaString = settings.getString("PreviousLocationAreas", "");
                            for (int i = 0; i < currentAreasSize; i++) {
                                if (!areaString.contains(((Area) coffee.getAreas().get(i)).getName())) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isAppFromStart = false;
                                            createSlidingMenu();
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        // A location id different from the one stored at the last pause resets
                        // stored state and starts a full sync.
                        syncProcessForLocationChangeFromAdmin();
                    }


                }
            }).start();
        }
    }

    /**
     * Resets for a new location: clears the chosen payment method and area, stores the location as
     * both current and previous, empties every stored sync time, releases and clears the cart,
     * ends the session and starts a full sync.
     */
    private void syncProcessForLocationChangeFromAdmin() {
        editor.putString("selectedPaymentMethod", "");
        editor.putString("location_id", coffee.getLocationId());
        editor.putString("area_id", "");
        editor.commit();
        // Storing the current id as previousLocationId before syncData(true) makes the next
        // comparison in syncData match, so this reset is not run again for the same location.
        editor.putString("previousLocationId", coffee.getLocationId());
        editor.putString("total_sync_time", "");
        editor.putString("order_history_sync_time", "");
        editor.putString("subscriptions_sync_time", "");
        editor.putString("notification_sync_time", "");
        editor.putString("profile_sync_time", "");
        editor.putString("category_sync_time", "");
        editor.putString("product_listing_sync_time", "");
        editor.putString("payment_method_sync_time", "");
        editor.putString("pickup_time_sync_time", "");
        editor.putString("my_appointments_sync_time", "");
        editor.commit();
        // releaseStock reads the current cart before clearTheSession empties it, so the stock is
        // still released.
        releaseStock(true);
        clearTheSession();
        syncData(true);
    }

    /**
     * Compares the version names as decimal numbers, such as "2.0" installed against "2.1" on the
     * server. A newer server version shows the update dialog and wipes the local tables and all
     * default preferences. Any parse or lookup failure is printed and ignored.
     */
    private void checkForUpdate() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String installedVersion = pInfo.versionName;
            if (coffee.getServerAppVersion() != null) {
                if (!installedVersion.equalsIgnoreCase(coffee.getServerAppVersion())) {

                    double installedVersionNumber = Double.parseDouble(installedVersion);
                    double serverVersionNumber = Double.parseDouble(coffee.getServerAppVersion());
                    if (serverVersionNumber > installedVersionNumber) {
                        showUpdateDialog(HomeActivity.this);
                        coffee.getMySQLiteHelper(HomeActivity.this).clearAllTables();
                        SharedPreferences.Editor settingsEdittor = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit();
                        settingsEdittor.clear();
                        settingsEdittor.commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dotted versions by joining their parts into one integer, padding the shorter with
     * zeros. Example: installed "1.2" and server "1.2.1" give "120" and "121", so an update is
     * needed. Equal strings return false at once. When an update is needed the dialog is shown and
     * local tables and preferences are wiped; any exception returns the result reached so far.
     */
    private boolean checkForLatestUpdate() {
        boolean needUpdate = false;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String installedVersion = pInfo.versionName + "";
            String serverVersion = coffee.getServerAppVersion() + "";
            if (installedVersion == null)
                installedVersion = "";
            if (serverVersion == null)
                serverVersion = "";
            if (!installedVersion.equalsIgnoreCase(serverVersion)) {
                String[] installedVersionChars;
                String[] serverVersionChars;
                int installedVersionNumber;
                int serverVersionNumber;
                String installedVersionValue = "";
                String serverVersionValue = "";
                if (installedVersion.contains(".")) {
                    installedVersionChars = installedVersion.split("\\.");
                } else {
                    if (TextUtils.isEmpty(installedVersion)) {
                        installedVersion = "0";
                    }
                    installedVersionChars = new String[]{installedVersion};
                }
                if (serverVersion.contains(".")) {
                    serverVersionChars = serverVersion.split("\\.");
                } else {
                    if (TextUtils.isEmpty(serverVersion)) {
                        serverVersion = "0";
                    }
                    serverVersionChars = new String[]{serverVersion};
                }

                // Equal part counts are joined as they are, so "1.2" against "1.3" compares 12
                // with 13.
                if (serverVersionChars.length == installedVersionChars.length) {
                    for (int j = 0; j < serverVersionChars.length; j++) {
                        installedVersionValue = installedVersionValue
                                .concat(installedVersionChars[j]);
                        serverVersionValue = serverVersionValue.concat(serverVersionChars[j]);
                    }
                } else if (serverVersionChars.length > installedVersionChars.length) {
                    // The server has more parts: the installed side gets a "0" for each missing
                    // part.
                    String installedVersionStringValue = "";
                    for (int j = 0; j < serverVersionChars.length; j++) {
                        serverVersionValue = serverVersionValue
                                .concat(serverVersionChars[j]);
                        if (j < installedVersionChars.length) {
                            installedVersionStringValue = installedVersionStringValue.concat(installedVersionChars[j]);
                        } else {
                            installedVersionStringValue = installedVersionStringValue.concat("0");
                        }
                    }
                    installedVersionValue = installedVersionStringValue;
                } else {
                    // The installed side has more parts: the server side gets a "0" for each
                    // missing part.
                    String serverVersionStringValue = "";
                    for (int j = 0; j < installedVersionChars.length; j++) {
                        installedVersionValue = installedVersionValue
                                .concat(installedVersionChars[j]);
                        if (j < serverVersionChars.length) {
                            serverVersionStringValue = serverVersionStringValue.concat(serverVersionChars[j]);
                        } else {
                            serverVersionStringValue = serverVersionStringValue.concat("0");
                        }
                    }
                    serverVersionValue = serverVersionStringValue;
                }
                if (!TextUtils.isEmpty(serverVersionValue) && !TextUtils.isEmpty(installedVersionValue)) {
                    serverVersionNumber = Integer.parseInt(serverVersionValue);
                    installedVersionNumber = Integer.parseInt(installedVersionValue);
                    if (serverVersionNumber > installedVersionNumber)
                        needUpdate = true;
                }

                if (needUpdate) {
                    showUpdateDialog(HomeActivity.this);
                    coffee.getMySQLiteHelper(HomeActivity.this).clearAllTables();

                    SharedPreferences.Editor settingsEdittor = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit();
                    settingsEdittor.clear();
                    settingsEdittor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needUpdate;
    }

    /**
     * Shows a server message with one button; OK marks the location as not selected, opens
     * LocationFragment and, after 100 ms, shows the content and disables sliding, which stays off
     * until createSlidingMenu enables it again.
     */
    private void showLocationDialog(String mTitle, String mMessage,
                                    Context mContext) {

        final Dialog alertDialog = new Dialog(mContext,
                R.style.AlertDialogCustom);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert_location);
        TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);


        // Animation
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;

        // This makes the dialog take up the full width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        if (mTitle != null) {
            txtTitle.setText(mTitle);
        }
        txtMessage.setText(mMessage);
        TextView btnOK = (TextView) alertDialog.findViewById(R.id.btnOK);
        btnOK.setText(getString(R.string.ok));
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                coffee.setLocationSelected(false);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new LocationFragment()).commit();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menu.showContent();
                        menu.setSlidingEnabled(false);
                    }
                }, 100);

            }
        });
        alertDialog.show();
    }

    /**
     * Mirrors onResume: marks the app as in background, unregisters receivers, and stores the
     * location id, area count and comma-joined area names that syncData later compares with.
     */
    @Override
    protected void onPause() {
        super.onPause();
        editor.putBoolean("IsAppInForeground", false).commit();
        isActivityInForground = false;
        isActivitypaused = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        StringBuilder areaStringBuilder = new StringBuilder();
        for (int size = 0; size < coffee.getAreas().size(); size++) {
            areaStringBuilder.append(((Area) coffee.getAreas().get(size)).getName()).append(",");
        }
        SharedPreferences.Editor settingsEdittor = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit();
        settingsEdittor.putString("previousLocationId", coffee.getLocationId());
        settingsEdittor.putInt("PreviousLocationAreasSize", coffee.getAreas().size());
        settingsEdittor.putString("PreviousLocationAreas", areaStringBuilder.toString());
        settingsEdittor.commit();

        // Both beacon receivers were registered together in onResume, so they are unregistered
        // together.
        if (beaconNotificationReceiverRegistered) {
            unregisterReceiver(mNotificationDialogreceiver);
            unregisterReceiver(mPickupOrderReceiver);
        }
        // The location receiver flag is reset here, so the next onResume may register it again.
        if (locationChangeReceiverRegistered) {
            unregisterReceiver(locationChangeNotificationReceiver);
            locationChangeReceiverRegistered = false;
        }
    }


    /**
     * Save cart
     */
    private void saveCart() {
        // Writes the current area's cart to "CartArea" on a worker thread, but only while an area
        // is selected and a user name is stored. Products saved earlier and not in the current
        // cart are appended, so earlier saved items of other areas are kept. An empty current cart
        // leaves the stored JSON as it was.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if ((coffee.getCurrentAreaNumber() >= 0)
                            && (!TextUtils.isEmpty(preferences.getString("userName", "")))) {
                        List<Product> productList = coffee.getCurrentAreaOrderList();
                        GsonBuilder builder = new GsonBuilder();
                        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
                        builder.excludeFieldsWithoutExposeAnnotation();
                        Gson gson = builder.create();
                        if (productList != null && productList.size() > 0) {
                            List<Product> previousCartOrderList = null;
                            String savedCartArea = preferences.getString("CartArea", "");
                            if (!TextUtils.isEmpty(savedCartArea)) {
                                previousCartOrderList = Arrays.asList(gson.fromJson(savedCartArea, Product[].class));
                            }
                            // A copy is written so the current area's list itself is not extended
                            // with the older products.
                            List<Product> cartToSave = new ArrayList<>(productList);
                            if (previousCartOrderList != null) {
                                // Products saved earlier that are not already in the current
                                // area's cart are appended to a copy of it, and the combined list
                                // is written back as "CartArea".
                                for (Product previousProduct : previousCartOrderList) {
                                    // contains uses Product.equals, so a product already in the
                                    // current cart is written once, in its current form.
                                    if (!productList.contains(previousProduct)) {
                                        cartToSave.add(previousProduct);
                                    }
                                }
                            }
                            String jsonProduct = gson.toJson(cartToSave);
                            editor.putString("CartArea", jsonProduct);
                        }
                        editor.commit();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the value of REQUEST_ENABLE_BT. After Bluetooth is turned on the BLE service
        // starts, or below API 18 the user is asked to update.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT < 18) {
                    Toast.makeText(this, "Please update your system software for Android OS 4.3[JELLY_BEAN_MR2]", Toast.LENGTH_LONG).show();
                } else {
                    startService(new Intent(HomeActivity.this, CanteenGateBLEService.class));
                }
            }
        }
    }

    /**
     * Posted to the UI thread so timer tasks and worker threads can call it.
     */
    public void showCart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                relcart.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideCart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                relcart.setVisibility(View.GONE);
            }
        });
    }

    public void hideMenuCount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the count on every menu row that has one.
                for (int i = 0; i < lnrAreas.getChildCount(); i++) {
                    View view = lnrAreas.getChildAt(i);
                    TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
                    if (txtCount != null) {
                        ((TextView) view.findViewById(R.id.txtCount)).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void setCartTotal(String cartTotal) {
        txtCartTotal.setText(cartTotal);
    }

    /**
     * Runs on the calling thread, so it must be called on the UI thread. The index counts only
     * children holding a txtCount view: with children [area, divider, area] and no count on the
     * divider, position 1 is the third child.
     */
    public void setMenuCount(int count, int currentAreaPosition) {
        int childIndex = 0;
        for (int i = 0; i < lnrAreas.getChildCount(); i++) {
            View view = lnrAreas.getChildAt(i);
            TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
            if (txtCount != null) {
                if (childIndex++ == currentAreaPosition) {
                    ((TextView) view.findViewById(R.id.txtCount)).setText(count + "");
                    ((TextView) view.findViewById(R.id.txtCount)).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void hideMenuCount(final int currentAreaNumber) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts at -1 and increments before comparing, the same indexing as setMenuCount.
                int childIndex = -1;
                for (int i = 0; i < lnrAreas.getChildCount(); i++) {
                    View view = lnrAreas.getChildAt(i);
                    TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
                    if (txtCount != null) {
                        childIndex++;
                        if (childIndex == currentAreaNumber) {
                            ((TextView) view.findViewById(R.id.txtCount)).setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Get display parameters.
     */
    private void getDisplayParameters() {
        final Display display = getWindowManager().getDefaultDisplay();

        // Stored in Constants for the slide animations of the payment panel.
        Constants.SCREEN_WIDTH = display.getWidth();
        Constants.SCREEN_HEIGHT = display.getHeight();

    }

    /**
     * Set up sliding menu.
     */
    private void setUpSlidingMenu() {

        // The menu opens from the left, can be dragged only from the screen margin, leaves 60 dp
        // of content visible and fades while sliding.
        menu = getSlidingMenu();
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setShadowWidth(CommonUtil.dpToPx(this, 5));
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffset(CommonUtil.dpToPx(this, 60));
        menu.setFadeDegree(0.35f);
        relLocationBox = (RelativeLayout) findViewById(R.id.relLocationBox);
        findViewById(R.id.imgFavorites).setOnClickListener(this);
        findViewById(R.id.imgProfile).setOnClickListener(this);
        findViewById(R.id.imgNotifications).setOnClickListener(this);
        lnrOrder = (LinearLayout) menu.findViewById(R.id.lnrOrder);
        lnrOrder.setOnClickListener(this);

        rlDocs = (RelativeLayout) menu.findViewById(R.id.rlDocuments);
        rlDocs.setOnClickListener(this);

        rlPrivacyPolicy = (RelativeLayout) menu.findViewById(R.id.relPrivacyPolicy);
        rlPrivacyPolicy.setOnClickListener(this);

        rlTermsCondition = (RelativeLayout) menu.findViewById(R.id.relTermsCondition);
        rlTermsCondition.setOnClickListener(this);

        relLogOut = (RelativeLayout) menu.findViewById(R.id.relLogout);
        // Log out highlights its own row and asks for confirmation before logOut runs.
        relLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                ((TextView) v.findViewById(R.id.txtLocationTitle)).setTextColor(getResources()
                        .getColor(R.color.green_91_168_72));
                ((ImageView) v.findViewById(R.id.imgValue)).setImageResource(R.drawable.menu_icon_log_out_green);
                showLogOutDialog(getString(R.string.are_you_sure_you_want_to_logout_from_the_application), null, HomeActivity.this);
            }
        });

        // Fills the menu with the current user and areas.
        createSlidingMenu();
    }

    public void showLogOutDialog(String mTitle, View mView,
                                 Context mContext) {

        String dialogTitle = getString(R.string.are_you_sure);
        final Dialog alertDialog = new Dialog(mContext,
                R.style.AlertDialogCustom);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert);
        TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);


        // Animation
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;

        // This makes the dialog take up the full width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        if (dialogTitle != null) {
            txtTitle.setText(dialogTitle);
        }
        txtMessage.setText(getString(R.string.your_are_about_to_logout));
        TextView btnOK = (TextView) alertDialog.findViewById(R.id.btnOK);
        btnOK.setText(getString(R.string.yes_i_want_out));
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Only this button logs out; cancel just closes the dialog.
                logOut();
            }

        });
        TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
        btnCancel.setText(getString(R.string.no_it_was_a_mistake));
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }



	/**
	 * Tells the user an update is needed; OK opens the server's app URL in a viewer and then
	 * finishes the activity, even when no app could open it.
	 */
	public void showUpdateDialog(Context activity) {
		String ok = getString(R.string.sorry_to_interrupt);
		final Dialog alertDialog = new Dialog(activity, R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert);
		TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView txtMessage = (TextView) alertDialog
				.findViewById(R.id.txtMessage);
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;

		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		Window window = alertDialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wmlp);

		if (ok != null) {
			txtTitle.setText(ok);
		}
		txtMessage.setText(getString(R.string.application_update_alert_message));
			TextView btnOk = (TextView) alertDialog.findViewById(R.id.btnOK);
			btnOk.setText(getString(R.string.ok));
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(coffee.getServerAppURL()));
						startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
						Toast.makeText(
								HomeActivity.this,
								"No application can handle this request,"
										+ " Please install a web browser", Toast.LENGTH_LONG)
								.show();
						anfe.printStackTrace();
					}
					finish();
				}
			});

		TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
		btnCancel.setText(getString(R.string.no_it_was_a_mistake));
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		btnCancel.setVisibility(View.GONE);

		alertDialog.show();

	}
	
	/**
	 * Rebuilds the menu rows from coffee's areas, each tagged with its Area and followed by a
	 * divider row except the last. Meeting room and vending area names in their listed spellings
	 * show the localized label. After one second sliding is enabled, the menu opens unless
	 * isAppFromStart was false, and the location is marked selected.
	 */
	private void createSlidingMenu() {
		((TextView) menu.findViewById(R.id.txtUserName)).setText(coffee
				.getName());
		((TextView) menu.findViewById(R.id.txtJobTitle)).setText(coffee
				.getJobtitle());
		((TextView) menu.findViewById(R.id.txtLocationValue)).setText(coffee
				.getLocation());

		lnrAreas = (LinearLayout) menu.findViewById(R.id.lnrAreas);
		LayoutInflater layoutInflater = getLayoutInflater();
		lnrAreas.removeAllViews();
		for (int i = 0; i < coffee.getAreas().size(); i++) {
			@SuppressLint("InflateParams")
			View view = layoutInflater.inflate(R.layout.row_menu_area, null);
			if (coffee.getAreas().get(i).getName()
					.equalsIgnoreCase(getString(R.string.meetingrooms))
					|| coffee.getAreas().get(i).getName()
							.equalsIgnoreCase("Meeting Room")
					|| coffee.getAreas().get(i).getName()
							.equalsIgnoreCase("M\u00f8derumsbooking")) {

				((TextView) view.findViewById(R.id.txtTitle)).setText(getString(R.string.meetingrooms));
			}else if (coffee.getAreas().get(i).getName()
					.equalsIgnoreCase(getString(R.string.automater))
					|| coffee.getAreas().get(i).getName()
							.equalsIgnoreCase("Automater")
					|| coffee.getAreas().get(i).getName()
							.equalsIgnoreCase("Salgsautomater")) {

				((TextView) view.findViewById(R.id.txtTitle)).setText(getString(R.string.automater));
			} else
				((TextView) view.findViewById(R.id.txtTitle)).setText(coffee
						.getAreas().get(i).getName());
			lnrAreas.addView(view);
			// The tag is what the click handler and several lookups read to know which Area a row
			// belongs to.
			view.setTag(coffee.getAreas().get(i));

			if (i != coffee.getAreas().size() - 1) {
				@SuppressLint("InflateParams")
				View line = layoutInflater.inflate(
						R.layout.row_menu_line_devider, null);
				lnrAreas.addView(line);
			}
			// Routes by area name: "Abonnementer" opens subscriptions, meeting room names open
			// meeting rooms, "Ladestander" opens charging, any Automater name opens the beacon
			// scanner, and the rest are category areas. Each non-category route first ends the
			// current area session, releasing its stock.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Area area = (Area) view.getTag();
					if (area.getName().equalsIgnoreCase("Abonnementer")) {
						cancelCategoryAreaSession();
						onAbonnementorClick(area, view);
					} else if (!area.getName().equalsIgnoreCase("Automater")
							&& !area.getName().equalsIgnoreCase(
									getString(R.string.automater))) {
						if (area.getName().equalsIgnoreCase(
								getString(R.string.meetingrooms))
								|| area.getName().equalsIgnoreCase(
										"Meeting Room")
								|| area.getName().equalsIgnoreCase(
										"Book Meetingroom")
								|| area.getName().equalsIgnoreCase(
										"M\u00f8derumsbooking")) {
							cancelCategoryAreaSession();
							onMeetingRoomClick(area, view);
						} else {
							if (area.getName().equalsIgnoreCase("Ladestander")) {
								cancelCategoryAreaSession();
								onChargingStationClick(area, view);
							} else {
								onCategoryAreaClick(area, view);
							}
						}

					} else {
						cancelCategoryAreaSession();
						onBeaconScannerClick(area, view);
					}
				}
			});
		}
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				menu.setSlidingEnabled(true);
				// A caller that set isAppFromStart false suppresses opening just this once, since
				// the flag is set back to true here.
				if (isAppFromStart) {
					menu.showMenu();
				} else
					isAppFromStart = true;
				coffee.setLocationSelected(true);
			}
		}, 1000);
	}

	/**
	 * Highlights the child that is the given view and stops; clearSelection first resets every
	 * row.
	 */
	private void setSelection(View view) {
		for (int i = 0; i < lnrAreas.getChildCount(); i++) {
			View menuItem = lnrAreas.getChildAt(i);
			if (view == menuItem) {
				clearSelection();
				((TextView) menuItem.findViewById(R.id.txtTitle))
						.setTextColor(getResources().getColor(
								R.color.green_91_168_72));
				((ImageView) menuItem.findViewById(R.id.imgArrow))
						.setImageResource(R.drawable.arrow_green);
				break;
			}
		}
	}

	/**
	 * Ends the current area's session: cancels both timers when both exist, hides the cart,
	 * releases the area's server stock while keeping its items as offline carts, and sets the
	 * current area to -1.
	 */
	private void cancelCategoryAreaSession() {
		if (timerReminder != null && timerSession != null) {
			timerReminder.cancel();
			timerSession.cancel();
		}
		coffee.setSessionActive(false);
		hideCart();
		releaseStock(false, coffee.getCurrentAreaNumber());
		// Must follow releaseStock, which reads the current area number before it is reset.
		coffee.setCurrentAreaNumber(-1);
	}

	/**
	 * An area other than the shown one pops the whole back stack without animation and opens a new
	 * CategoryFragment with the area's id and name; the same area just closes the menu and shows
	 * the cart bar when its cart has items. The shown screen is compared through
	 * coffee.getSelectedFragment.
	 */
	private void startCategoryFragment(Area area) {
		hideCart();
		if (TextUtils.isEmpty(coffee.getSelectedFragment())
				|| !coffee.getSelectedFragment().equalsIgnoreCase(
						area.getName())) {
			FragmentUtils.sDisableFragmentAnimations = true;
			getSupportFragmentManager().popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			FragmentUtils.sDisableFragmentAnimations = false;
			Fragment fragment = new CategoryFragment();
			Bundle bundle = new Bundle();
			bundle.putString("areaId", area.getId());
			bundle.putString("area", area.getName());
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fragment).commit();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					menu.showContent();
				}
			}, 400);

		} else {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					menu.showContent();
					if (coffee.getCurrentAreaOrderList() != null
							&& coffee.getCurrentAreaOrderList().size() > 0) {
						showCart();
						setCartTotal(coffee.getCurrentAreaOrderList().size()
								+ "");
					}
				}
			}, 100);
		}
	}

	/**
	 * Switches the current area: ends the old session, makes the new area current, starts a
	 * session when its cart already has items, turns its offline items back into frozen stock,
	 * releases the previous area's stock without clearing it, and opens the area. Any exception is
	 * printed.
	 */
	@SuppressLint("NewApi")
	private void saveCart(final Area area, int previousAreaNumber,
			int selectedAreaNumber) {
		try {
			if (timerReminder != null && timerSession != null) {
				timerReminder.cancel();
				timerSession.cancel();
			}
			coffee.setSessionActive(false);
			hideCart();
			coffee.setCurrentAreaNumber(selectedAreaNumber);
			if (coffee.getCurrentAreaOrderList() != null
					&& coffee.getCurrentAreaOrderList().size() > 0) {
				startTheSession();
			}
			// Must run after setCurrentAreaNumber, since it works on the current area's lists.
			freezeCurrentAreaSavedStock();
			releaseStock(false, previousAreaNumber);
			startCategoryFragment(area);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears login data in preferences, stores an empty Profile, stops the BLE and notification
	 * services by broadcast, releases stock and clears the cart, then opens LoginActivity.
	 */
	private void logOut() {

		editor.putBoolean("isLoggedIn", false);
		editor.putBoolean("isLoginLocal", false);
		editor.putString("userName", "");
		editor.putString("password", "");
		editor.putString("selectedPaymentMethod", "");
		editor.putString("user_id", "");
		editor.putString("location_id", "");
		editor.putString("base_company_id", "");
		editor.putString("app_from", "");
		editor.putString("area_id", "");
		editor.commit();
		LocalStorage.getInstance(this).insertUserInfo(new Profile());
		stopBLEService();
		stopNotificationService();
		releaseStock(true);
		clearTheSession();
		startActivity(new Intent(HomeActivity.this, LoginActivity.class));
		finish();
	}

	/**
	 * Broadcasts "action.stopforeground" with MakeRequest false.
	 */
	private void stopNotificationService() {
		final Intent stopIntent = new Intent("action.stopforeground");
		stopIntent.putExtra("MakeRequest", false);
		sendBroadcast(stopIntent);
	}

	/**
	 * Broadcasts "action.stop", which the BLE side receives.
	 */
	private void stopBLEService() {
		final Intent stopIntent = new Intent("action.stop");
		sendBroadcast(stopIntent);
	}

	/**
	 * Posted to the UI thread so callers on any thread can open or close the menu.
	 */
	public void toggleMenu() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				menu.toggle();

			}
		});
	}

	/**
	 * Reloads after a refresh or location change on a worker thread. With isLocationChange the
	 * session ends, the current area's stock is released and cleared on another thread, and then
	 * all five area carts are emptied on the UI thread. The location update and full sync run one
	 * after the other on this thread; an expired login opens LoginActivity, otherwise the menu is
	 * rebuilt.
	 */
	public void refresh(final boolean isLocationChange) {
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isLocationChange) {
					if (timerReminder != null && timerSession != null) {
						timerReminder.cancel();
						timerSession.cancel();
					}
					coffee.setSessionActive(false);
					hideCart();
					new Thread(new Runnable() {
						@Override
						public void run() {
							releaseStock(true, coffee.getCurrentAreaNumber());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Reset only after the release thread has read the current
									// area number.
									coffee.setCurrentAreaNumber(-1);
									if (coffee.getCartArea1() != null) {
										coffee.getCartArea1().clear();
									}
									if (coffee.getCartArea2() != null) {
										coffee.getCartArea2().clear();
									}
									if (coffee.getCartArea3() != null) {
										coffee.getCartArea3().clear();
									}
									if (coffee.getCartArea4() != null) {
										coffee.getCartArea4().clear();
									}
									if (coffee.getCartArea5() != null) {
										coffee.getCartArea5().clear();
									}

								}
							});
						}
					}).start();
				}
				TorviDexServer.updateLocation(coffee);
				TorviDexServer.syncData(coffee, HomeActivity.this, true);
				if (coffee.isLoginSessionExpired()) {
					Intent intent = new Intent(HomeActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							loadingLayout.setVisibility(View.GONE);
							createSlidingMenu();
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Each top-level entry closes the menu when its screen is already shown, as named in
	 * coffee.getSelectedFragment; otherwise the back stack is popped without animation and the
	 * screen replaces the container. Order history also ends the area session first and always
	 * highlights its row.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgProfile:
			if (!TextUtils.isEmpty(coffee.getSelectedFragment())
					&& coffee.getSelectedFragment().equalsIgnoreCase("Profile")) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			} else {
				FragmentUtils.sDisableFragmentAnimations = true;
				getSupportFragmentManager().popBackStackImmediate(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FragmentUtils.sDisableFragmentAnimations = false;
				Fragment fragment = new ProfileFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, fragment).commit();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			}
			break;
		case R.id.imgNotifications:
			if (!TextUtils.isEmpty(coffee.getSelectedFragment())
					&& coffee.getSelectedFragment().equalsIgnoreCase("Notification")) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			} else {
				FragmentUtils.sDisableFragmentAnimations = true;
				getSupportFragmentManager().popBackStackImmediate(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FragmentUtils.sDisableFragmentAnimations = false;
				Fragment fragment = new NotificationFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, fragment).commit();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			}
			break;
		case R.id.imgFavorites:
			if (!TextUtils.isEmpty(coffee.getSelectedFragment())
					&& coffee.getSelectedFragment().equalsIgnoreCase("Favorite")) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			} else {
				FragmentUtils.sDisableFragmentAnimations = true;
				getSupportFragmentManager().popBackStackImmediate(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FragmentUtils.sDisableFragmentAnimations = false;
				Fragment fragment = new FavoriteFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, fragment).commit();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			}
			break;
		case R.id.lnrOrder:
			if (!TextUtils.isEmpty(coffee.getSelectedFragment())
					&& coffee.getSelectedFragment().equalsIgnoreCase(
							"OrderHistory")) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			} else {
				cancelCategoryAreaSession();
				FragmentUtils.sDisableFragmentAnimations = true;
				getSupportFragmentManager().popBackStackImmediate(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FragmentUtils.sDisableFragmentAnimations = false;
				Fragment fragment = new OrderHistoryFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, fragment).commit();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			}
			clearSelection();
			((TextView) lnrOrder.findViewById(R.id.txtLocationTitle))
					.setTextColor(getResources().getColor(R.color.green_91_168_72));
			((ImageView) lnrOrder.findViewById(R.id.imgValue))
					.setImageResource(R.drawable.menu_icon_price_tag_green);
			break;
		case R.id.relCart:
			// The cart opens at once unless a ProductDetailFragment is on top and still animating,
			// in which case the click is ignored.
			if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductDetailFragment)) {
				onCartClick();
				return;
			} else {
				// Ignore cart clicks while the product detail animation runs
				if ( ((ProductDetailFragment) getSupportFragmentManager()
						.findFragmentById(R.id.container)).isAnimationOnGoing) {
					return;
				}
			}
			onCartClick();
			break;
		case R.id.relLocationBox:
			onLocationClick();
			break;
		case R.id.rlDocuments:
			onDocumentsClick();
			break;
		case R.id.relTermsCondition:
			onTermsConditionClick();
			break;
		case R.id.relPrivacyPolicy:
			onPrivacyPolicyClick();
			break;

		default:
			break;
		}

	}

	/**
	 * Public and argument-free because the no-internet dialog retries it through getMethod, which
	 * only finds public methods. While a car charge is stored as running, changing location is
	 * refused and OK leads to the charging entry instead.
	 */
	public void onLocationClick() {
		if (CommonUtil.isNetworkConnected(this)) {
			clearSelection();
			((TextView) relLocationBox.findViewById(R.id.txtLocationTitle))
					.setTextColor(getResources().getColor(
							R.color.green_91_168_72));
			((TextView) relLocationBox.findViewById(R.id.txtLocationValue))
					.setTextColor(getResources().getColor(
							R.color.green_91_168_72));
			((ImageView) relLocationBox.findViewById(R.id.imgArrow))
					.setImageResource(R.drawable.arrow_green);
			if (!TextUtils.isEmpty(coffee.getSelectedFragment())
					&& coffee.getSelectedFragment().equalsIgnoreCase(
							"Location")) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 0);
			} else {
				// Without the "isCarCharging" key the location screen opens directly, the same as
				// when the key holds false.
				if (preferences.contains("isCarCharging")) {
					if (preferences.getBoolean("isCarCharging", false)) {
						CommonUtil.showAlertDialog("", getString(R.string.stop_car_charging_to_change_location),
								getString(R.string.ok), -1,"Cancel", -1,false, this, new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										getCarChargingAlertClickInfo();
									}
								});
					}
					else {
						FragmentUtils.sDisableFragmentAnimations = true;
						getSupportFragmentManager().popBackStackImmediate(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						FragmentUtils.sDisableFragmentAnimations = false;
						Fragment fragment = new LocationFragment();
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.container, fragment).commit();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								menu.showContent();
							}
						}, 0);
					}
				}
				else {
					FragmentUtils.sDisableFragmentAnimations = true;
					getSupportFragmentManager().popBackStackImmediate(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					FragmentUtils.sDisableFragmentAnimations = false;
					Fragment fragment = new LocationFragment();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.container, fragment).commit();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							menu.showContent();
						}
					}, 0);
				}
			}
		} else {
			try {
				CommonUtil.showNoInternetDialog(getClass().getMethod("onLocationClick"), this, this, 
				getString(R.string.a_problem_has_occured),
				getString(R.string.no_internet_connection_detected));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Opens the privacy policy page in DocumentFragment; the base address comes from the
	 * torvidex.docs.url system property or its default.
	 */
	private void onPrivacyPolicyClick() {
		clearSelection();
		((TextView) rlPrivacyPolicy.findViewById(R.id.txtLocationTitle))
				.setTextColor(getResources().getColor(R.color.green_91_168_72));
		((ImageView) rlPrivacyPolicy.findViewById(R.id.imgArrow))
				.setImageResource(R.drawable.arrow_green);
		Bundle bundle = new Bundle();
		bundle.putString(DocumentFragment.PDF_URL,
				System.getProperty("torvidex.docs.url", "http://docs.example/docs/") + "PrivacyPolicy.html");
		bundle.putString(DocumentFragment.TITLE,
				getString(R.string.privacy_policy));
		Fragment fragment = new DocumentFragment();
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				menu.showContent();
			}
		}, 100);
	}

	private void onTermsConditionClick() {
		clearSelection();
		((TextView) rlTermsCondition.findViewById(R.id.txtLocationTitle))
				.setTextColor(getResources().getColor(R.color.green_91_168_72));
		((ImageView) rlTermsCondition.findViewById(R.id.imgArrow))
				.setImageResource(R.drawable.arrow_green);
		Bundle bundle = new Bundle();
		bundle.putString(DocumentFragment.PDF_URL,
				System.getProperty("torvidex.docs.url", "http://docs.example/docs/") + "TermsConditions.html");
		bundle.putString(DocumentFragment.TITLE,
				getString(R.string.terms_conditions));
		Fragment fragment = new DocumentFragment();
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				menu.showContent();
			}
		}, 100);
	}



	/**
	 * Select the documents entry and show the documents.
	 */
	private void onDocumentsClick()
	{
		// Unlike the policy screens, DocumentFragment gets no arguments here.
		clearSelection();
		TextView txtTitle = (TextView) rlDocs.findViewById(R.id.txtLocationTitle);
		txtTitle.setTextColor(getResources().getColor(R.color.green_91_168_72));

		ImageView imgArrow = (ImageView) rlDocs.findViewById(R.id.imgArrow);
		imgArrow.setImageResource(R.drawable.arrow_green);

		DocumentFragment fr = new DocumentFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				menu.showContent();
			}
		}, 100);
	}

	/**
	 * Open the charging station entry of the menu, if it is there.
	 */
	private void getCarChargingAlertClickInfo()
	{
		// Finds the row for the "Ladestander" area, checking only rows whose first child is a
		// RelativeLayout with more than one child, and opens it; nothing happens when no row
		// matches.
		if (lnrAreas != null)
		{
			for (int i = 0; i < lnrAreas.getChildCount(); i++)
			{
				View v = lnrAreas.getChildAt(i);
				if (v != null && v instanceof RelativeLayout)
				{
					View viewAreas = ((RelativeLayout) v).getChildAt(0);
					if (viewAreas != null && viewAreas instanceof RelativeLayout
							&& ((RelativeLayout) viewAreas).getChildCount() > 1)
					{
						Area area = (Area) v.getTag();
						if (area != null && area.getName().equalsIgnoreCase("Ladestander"))
						{
							onChargingStationClick(area, v);
							return;
						}
					}
				}
			}
		}
	}

	private void onAbonnementorClick(Area area, View view)
	{
		if (!TextUtils.isEmpty(coffee.getSelectedFragment())
				&& coffee.getSelectedFragment().equalsIgnoreCase("Abonnementer"))
		{
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					menu.showContent();
				}
			}, 100);
		}
		else
		{
			FragmentUtils.sDisableFragmentAnimations = true;
			// Pops the whole back stack (1 is POP_BACK_STACK_INCLUSIVE) before showing
			// subscriptions; the row is highlighted in either case.
			getSupportFragmentManager().popBackStackImmediate(null, 1);
			FragmentUtils.sDisableFragmentAnimations = false;
			SubscriptionFragment fr = new SubscriptionFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					menu.showContent();
				}
			}, 100);
		}
		clearSelection();
		setSelection(view);
	}

	/**
	 * Public with these parameter types because the no-internet dialog retries it through
	 * getMethod.
	 */
	public void onAutomaterClick(final Area area, final View v)
	{
		if (CommonUtil.isNetworkConnected(this))
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					clearSelection();
					setSelection(v);
					if (!TextUtils.isEmpty(coffee.getSelectedFragment())
							&& coffee.getSelectedFragment().equalsIgnoreCase("Automater"))
					{
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 100);
					}
					else
					{
						FragmentUtils.sDisableFragmentAnimations = true;
						getSupportFragmentManager().popBackStackImmediate(null, 1);
						// After the pop, CommonUtil.clearStack also runs before the scanner screen
						// is shown.
						CommonUtil.clearStack(HomeActivity.this);
						FragmentUtils.sDisableFragmentAnimations = false;
						QRCodeScannerFragment fr = new QRCodeScannerFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 400);
					}
				}
			});
		}
		else
		{
			try
			{
				CommonUtil.showNoInternetDialog(getClass().getMethod("onAutomaterClick", Area.class, View.class), this, this,
						getString(R.string.a_problem_has_occured), getString(R.string.no_internet_connection_detected));
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the other area screens, this one opens without a network check and always replaces
	 * the container.
	 */
	public void onBeaconScannerClick(final Area area, final View v)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				clearSelection();
				setSelection(v);
				FragmentUtils.sDisableFragmentAnimations = true;
				getSupportFragmentManager().popBackStackImmediate(null, 1);
				CommonUtil.clearStack(HomeActivity.this);
				FragmentUtils.sDisableFragmentAnimations = false;
				BeaconScannerFragment fr = new BeaconScannerFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						menu.showContent();
					}
				}, 400);
			}
		});
	}

	/**
	 * Same pattern as onAutomaterClick: network required, an already shown screen just closes the
	 * menu, otherwise the back stack is cleared and the meeting room screen opens, with the menu
	 * closing after 400 ms.
	 */
	public void onMeetingRoomClick(final Area area, final View v)
	{
		if (CommonUtil.isNetworkConnected(this))
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					clearSelection();
					setSelection(v);
					if (!TextUtils.isEmpty(coffee.getSelectedFragment())
							&& coffee.getSelectedFragment().equalsIgnoreCase("MeetingRoom"))
					{
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 100);
					}
					else
					{
						FragmentUtils.sDisableFragmentAnimations = true;
						getSupportFragmentManager().popBackStackImmediate(null, 1);
						FragmentUtils.sDisableFragmentAnimations = false;
						MeetingRoomFragment fr = new MeetingRoomFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 400);
					}
				}
			});
		}
		else
		{
			try
			{
				CommonUtil.showNoInternetDialog(getClass().getMethod("onMeetingRoomClick", Area.class, View.class), this, this,
						getString(R.string.a_problem_has_occured), getString(R.string.no_internet_connection_detected));
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the charging stop screen while "isCarCharging" is stored true and the station list
	 * otherwise; either charging screen already shown just closes the menu. Public for the
	 * getMethod retry.
	 */
	public void onChargingStationClick(final Area area, final View v)
	{
		if (CommonUtil.isNetworkConnected(this))
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					clearSelection();
					setSelection(v);
					if ((!TextUtils.isEmpty(coffee.getSelectedFragment())
							&& coffee.getSelectedFragment().equalsIgnoreCase("ChargingStations"))
							|| (!TextUtils.isEmpty(coffee.getSelectedFragment())
									&& coffee.getSelectedFragment().equalsIgnoreCase("ChargingStop")))
					{
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 100);
					}
					else if (PreferenceManager.getDefaultSharedPreferences(HomeActivity.this)
							.getBoolean("isCarCharging", false))
					{
						// A charging is running, so show the screen to stop it
						FragmentUtils.sDisableFragmentAnimations = true;
						getSupportFragmentManager().popBackStackImmediate(null, 1);
						FragmentUtils.sDisableFragmentAnimations = false;
						ChargingStopFragment fr = new ChargingStopFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 400);
					}
					else
					{
						FragmentUtils.sDisableFragmentAnimations = true;
						getSupportFragmentManager().popBackStackImmediate(null, 1);
						FragmentUtils.sDisableFragmentAnimations = false;
						ChargingStationFragment fr = new ChargingStationFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 400);
					}
				}
			});
		}
		else
		{
			try
			{
				CommonUtil.showNoInternetDialog(getClass().getMethod("onChargingStationClick", Area.class, View.class), this, this,
						getString(R.string.a_problem_has_occured), getString(R.string.no_internet_connection_detected));
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Select the clicked category area and open it, asking first if the cart
	 * of another area is still open.
	 */
	private void onCategoryAreaClick(Area area, View view)
	{
		// areaNumber ends as the index of the clicked row among rows that have a txtCount view. A
		// different number from the current one switches carts through saveCart(area, old, new);
		// the same number only reopens the area. The chosen area's id is then stored under
		// "area_id".
		int areaNumber = -1;
		for (int i = 0; i < lnrAreas.getChildCount(); i++)
		{
			View v = lnrAreas.getChildAt(i);
			// only category areas have a count view
			if ((TextView) v.findViewById(R.id.txtCount) != null)
			{
				areaNumber++;
				if (view == v)
				{
					clearSelection();
					TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
					txtTitle.setTextColor(getResources().getColor(R.color.green_91_168_72));

					ImageView imgArrow = (ImageView) v.findViewById(R.id.imgArrow);
					imgArrow.setImageResource(R.drawable.arrow_green);
					break;
				}
			}
		}

		if (coffee.getCurrentAreaNumber() != areaNumber)
		{
			saveCart(area, coffee.getCurrentAreaNumber(), areaNumber);
		}
		else
		{
			startCategoryFragment(area);
			coffee.setCurrentAreaNumber(areaNumber);
		}

		if (coffee.getAreas() != null && coffee.getAreas().size() > 0
				&& !TextUtils.isEmpty("" + coffee.getCurrentAreaNumber()))
		{
			editor.putString("area_id", coffee.getAreas().get(coffee.getCurrentAreaNumber()).getId()).commit();
		}
	}

	/**
	 * Start fragment by category name.
	 *
	 * @param areaName
	 *            The category name
	 */
	private void clickCategoryAreaByName(String areaName)
	{
		// Clearing the selected fragment makes startCategoryFragment open the area even if its
		// screen is already shown. Every row whose area name matches is clicked.
		coffee.setSelectedFragment("");
		if (lnrAreas != null && lnrAreas.getChildCount() > 0)
		{
			for (int i = 0; i < lnrAreas.getChildCount(); i++)
			{
				View v = lnrAreas.getChildAt(i);

				if (v instanceof RelativeLayout)
				{
					Area area = (Area) v.getTag();

					if (area.getName().toString().equalsIgnoreCase(areaName))
					{
						onCategoryAreaClick(area, v);
					}
				}
			}
		}
	}

	public void onCartClick()
	{
		if (CommonUtil.isNetworkConnected(this))
		{

			getSupportFragmentManager().beginTransaction().replace(R.id.container, new OrderFragment());

			// Adds OrderFragment over the current screen with a back-stack entry so back returns
			// there; commitAllowingStateLoss lets it run after state was saved.
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.enter_from_right_1, R.anim.exit_to_left_1, R.anim.enter_from_left_1,
							R.anim.exit_to_right_1)
					.add(R.id.container, new OrderFragment())
					.addToBackStack(HomeActivity.class.getSimpleName())
					.commitAllowingStateLoss();

			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					menu.showContent();
				}
			}, 100);
		}
		else
		{
			CommonUtil.showNoInternetAlert(HomeActivity.this, getString(R.string.a_problem_has_occured),
					getString(R.string.no_internet_connection_detected));
		}
	}

	/*
	 *
	 * Call this method when user add any product in his order list. To store
	 * that he has made any new order.
	 */

	public void startTheSession()
	{
		// Restarts both timers from zero; a cancelled Timer cannot schedule again, so new ones are
		// made each time. From a start at time t, the reminder shows at t + 45 min and the session
		// ends at t + 50 min, releasing and clearing the cart. Both tasks run on timer threads and
		// post their work to the UI thread. The check expects both timers to exist whenever one
		// does.
		if (timerSession != null || timerReminder != null)
		{
			timerReminder.cancel();
			timerSession.cancel();
		}
		timerSession = new Timer();
		timerReminder = new Timer();

		// Create Session timer Task it will clear the
		// session and cart if user has not given any order or complete his
		// order.
		sessionTask = new TimerTask()
		{
			@Override
			public void run()
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						coffee.setSessionActive(false);
						if (CommonUtil.isNetworkConnected(HomeActivity.this))
						{
							hideCart();
							hideMenuCount(coffee.getCurrentAreaNumber());
						}
						// Release Stock
						releaseStock(true);

						if (alertDialogReminder != null && alertDialogReminder.isShowing())
						{
							alertDialogReminder.dismiss();
						}
						// Remembered so the next creation can tell the user the cart was cleared
						// while away.
						if (!isActivityInForground)
						{
							cartClearedInBackGround = true;
						}

					}
				});
			}
		};
		// Create reminder timer Task it will remind the user to complete the order
		reminderTask = new TimerTask()
		{
			@Override
			public void run()
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						// The message names the current area, looked up by the current area
						// number.
						showReminderDialog(getString(R.string.you_have_not_completed_your_order_in) + " "
								+ coffee.getAreas().get(coffee.getCurrentAreaNumber()).getName() + " "
								+ getString(R.string.within_5_min_for_further_5_min_to_complete_it));
					}
				});
			}
		};

		// It will start Timer After 50 Mins
		timerSession.schedule(sessionTask, 50 * 60 * 1000);
		// It will start Reminder Timer After 45 Mins
		timerReminder.schedule(reminderTask, 45 * 60 * 1000);

		// Marked active only after both tasks are scheduled.
		coffee.setSessionActive(true);

	}

	/**
	 * Ends the session locally: hides the cart and its count, cancels both timers and empties the
	 * current cart lists without contacting the server.
	 */
	public void clearTheSession()
	{
		hideCart();
		hideMenuCount(coffee.getCurrentAreaNumber());
		if (timerReminder != null)
		{
			timerReminder.cancel();
		}
		if (timerSession != null)
		{
			timerSession.cancel();
		}
		clearCurrentCart();
		coffee.setSessionActive(false);

	}

	/*
	 *
	 * Show alert dialog to complete the order, else clear the cart.
	 */
	public void showReminderDialog(final String message)
	{
		// Yes restarts a full 50-minute session; No schedules the end of the session 100 seconds
		// later. Example: a reminder at 45 min answered No at 46 min ends the session at about 47
		// min 40 s, before the session task would.
		String strTitle = getString(R.string.please_note);

		alertDialogReminder = new Dialog(this, R.style.AlertDialogCustom);
		alertDialogReminder.setCancelable(false);

		// hide to default title for Dialog
		alertDialogReminder.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// inflate the layout layout_alert.xml and set it as contentView
		alertDialogReminder.setContentView(R.layout.layout_alert);
		TextView txtTitle = (TextView) alertDialogReminder.findViewById(R.id.txtTitle);
		TextView txtMessage = (TextView) alertDialogReminder.findViewById(R.id.txtMessage);

		WindowManager.LayoutParams wmlp = alertDialogReminder.getWindow().getAttributes();

		wmlp.windowAnimations = R.style.AlertDialogCustom;

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = alertDialogReminder.getWindow();
		lp.copyFrom(window.getAttributes());
		// This makes the dialog take up the full width
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		if (strTitle != null)
		{
			txtTitle.setText((CharSequence) strTitle);
		}

		txtMessage.setText(message);

		TextView btnOk = (TextView) alertDialogReminder.findViewById(R.id.btnOK);
		btnOk.setText(getString(R.string.yes_please));
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialogReminder.dismiss();
				startTheSession();
			}
		});
		TextView btnCancel = (TextView) alertDialogReminder.findViewById(R.id.btnCancel);
		btnCancel.setText(getString(R.string.no_thank_you));
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				/*
				 *
				 * Start timer for cancel the session of order when user press
				 * cancel button
				 */
				alertDialogReminder.dismiss();
				timerCancel = new Timer();
				cancelTask = new TimerTask()
				{
					@Override
					public void run()
					{
						// Cancelling timerSession stops the 50-minute task, which this one
						// replaces; it then releases the stock and clears the cart.
						timerSession.cancel();
						coffee.setSessionActive(false);
						if (CommonUtil.isNetworkConnected(HomeActivity.this))
						{
							hideCart();
							hideMenuCount(coffee.getCurrentAreaNumber());
						}
						alertDialogReminder.dismiss();
						releaseStock(true);
					}
				};

				timerCancel.schedule(cancelTask, 100000);
			}
		});

		try
		{
			alertDialogReminder.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Show change area Dialog if user has not done his order.
	 */
	public void showChangeAreaDialog(final String message, final Area area, final int clearAreaNumber,
			final int newAreaNumber)
	{

		// Asks what to do with the old area's cart when switching areas. Yes keeps its items as
		// offline carts after releasing their stock; No releases and clears them and hides all
		// counts. Both make the new area current, start a session if its cart has items and open
		// it. Both timers must exist when a button is pressed.
		final Dialog alertDialog = new Dialog(this, R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);

		// hide to default title for Dialog
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// inflate the layout layout_alert.xml and set it as contentView
		alertDialog.setContentView(R.layout.layout_alert);
		TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);

		WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();

		wmlp.windowAnimations = R.style.AlertDialogCustom;

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = alertDialog.getWindow();
		lp.copyFrom(window.getAttributes());
		// This makes the dialog take up the full width
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		txtMessage.setText(message);

		TextView btnOk = (TextView) alertDialog.findViewById(R.id.btnOK);
		btnOk.setText(getString(R.string.yes_please));
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
				timerReminder.cancel();
				timerSession.cancel();

				coffee.setSessionActive(false);
				hideCart();

				coffee.setCurrentAreaNumber(newAreaNumber);
				if (coffee.getCurrentAreaOrderList().size() > 0)
				{
					startTheSession();
				}
				releaseStock(false, clearAreaNumber);
				startCategoryFragment(area);
			}
		});
		TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
		btnCancel.setText(getString(R.string.no_thank_you));
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				alertDialog.dismiss();
				timerReminder.cancel();
				timerSession.cancel();

				coffee.setSessionActive(false);
				hideCart();
				hideMenuCount();

				coffee.setCurrentAreaNumber(newAreaNumber);
				if (coffee.getCurrentAreaOrderList().size() > 0)
				{
					startTheSession();
				}
				releaseStock(true, clearAreaNumber);
				startCategoryFragment(area);
			}
		});

		try
		{
			alertDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Releases server stock for the current area's online items on a worker thread and does
	 * nothing without network. When the release succeeds, or there were no online items, clearCart
	 * true passes each item to updateProduct and empties the current cart; false marks the current
	 * area's items as offline carts. A failed release leaves the cart unchanged.
	 */
	public void releaseStock(final boolean clearCart)
	{
		if (CommonUtil.isNetworkConnected(HomeActivity.this))
		{
			// The cart is read before the thread starts: a caller such as logOut clears it next.
			final List<Product> cartItems = new ArrayList<Product>(coffee.getCurrentAreaOrderList());
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					List<Product> cartItems1 = new ArrayList<Product>();
					if (cartItems != null && cartItems.size() > 0)
					{
						for (int i = 0; i < cartItems.size(); i++)
						{
							Product product = cartItems.get(i);
							if (product.isOnlineCart())
							{
								cartItems1.add(product);
							}
						}
					}
					boolean isStockReleased = true;
					if (cartItems1.size() > 0)
					{
						isStockReleased = TorviDexServer.releaseStockList(coffee, cartItems1);
					}
					if (isStockReleased)
					{
						if (clearCart)
						{
							if (cartItems != null && cartItems.size() > 0)
							{
								for (int i = 0; i < cartItems.size(); i++)
								{
									coffee.getMySQLiteHelper(HomeActivity.this).updateProduct(cartItems.get(i));
								}
							}

							clearCurrentCart();
						}
						else
						{
							// Read again here rather than taken from the snapshot, so items added
							// in the meantime are also marked offline.
							List<Product> lastAreaProducts = coffee.getCurrentAreaOrderList();
							createOfflineCarts(lastAreaProducts);
						}
					}
				}
			}).start();
		}
	}


	
	/**
	 * Same as the other releaseStock but for the area given by number; a negative number, the
	 * value for no area, does nothing. Clearing goes through clearCart(area), which also empties
	 * the current unique list.
	 */
	public void releaseStock(final boolean clearCart, final int clearAreaNumber)
	{
		if (clearAreaNumber >= 0)
		{
			if (CommonUtil.isNetworkConnected(HomeActivity.this))
			{
				Thread releaseTh = new Thread(
	            new Runnable()
	            {
	                public void run()
	                {
	                	List<Product> clearCartList = coffee.getAreaOrderListByNumber(clearAreaNumber);
	                	
		    			List<Product> onlineCartlist = getOnlineCartsFromCartsList(clearCartList);			    			
		    			
		    			boolean removed = true;
		    			
		    			//Remove cart only if the stock was released in server
		    			if (onlineCartlist.size() > 0)
		    			{
		    				removed = TorviDexServer.releaseStockList(coffee, onlineCartlist);
		    			}
		    			
		    			if (removed)
		    			{
		    				if (clearCart)
		    				{
		    					if (clearCartList != null && clearCartList.size() > 0)
		    					{
		    						for (int j=0;j<clearCartList.size();j++)
		    	                    {
		    							coffee.getMySQLiteHelper(HomeActivity.this).updateProduct(clearCartList.get(j));
		    	                    }
		    					}
		    					
		    					clearCart(clearAreaNumber);
		    				}
		    				else
		    				{
		    					final List<Product> offlineOrderList = coffee.getAreaOrderListByNumber(clearAreaNumber);
		    					createOfflineCarts(offlineOrderList);
		    				}
		    			}	
	                }
	            });
				releaseTh.start();
			}
		}
	}	
	
	/**
	 * Keeps the items that are online carts, the ones holding server stock; null gives an empty
	 * list.
	 */
	private List<Product> getOnlineCartsFromCartsList(List<Product> allCarts)
	{
		List<Product> onlineCarts = new ArrayList<Product>();
		
		if (allCarts != null && allCarts.size() > 0)
		{
			for (int i=0;i<allCarts.size();i++)
			{
				Product currentProduct = allCarts.get(i);
				if (currentProduct.isOnlineCart())
				{
					onlineCarts.add(currentProduct);
				}
			}			
		}
		
		return onlineCarts;
	}
	
	/*
	 when a customer freeze stock online, all the offline cart need to convert to online
	 */	
	private void freezeCurrentAreaSavedStock()
	{
		// Does nothing without network. The unique list is rebuilt first so each product appears
		// once with its counts, and only products without frozen stock are sent, with the total of
		// their offline copies before VAT.
		if (CommonUtil.isNetworkConnected(HomeActivity.this))
		{
			checkCurrentAreaUniqOrderList();
    		
    		final List<Product> orderList = coffee.getCurrentAreaUniqOrderList();
    		
    		final List<Product> offlineCarts = new ArrayList<Product>();
    		if (orderList.size() > 0)
    		{
    			for (int i=0;i<orderList.size();i++)
    			{
    				Product currentProduct = orderList.get(i);
    				
    				if (!currentProduct.isOnlineCart())
    	            {
    					offlineCarts.add(currentProduct);
    	            }
    			}    			
    		}    		
    		
    		if (offlineCarts.size() > 0)
    		{
    			// The freeze call runs on a worker thread and its result is applied on the UI
    			// thread. An empty or null product list in the reply leaves the carts as they are.
    			Thread th = new Thread(
                new Runnable()
                {
                    public void run()
                    {
                    	//Freeze the offline stock in server
                		final List<Product> responseProducts = TorviDexServer.freezeOfflineStock(coffee, offlineCarts, getTotalForOfflineUniqProductsWithoutVat(offlineCarts));

                        //Update the carts on the UI thread
                        runOnUiThread(new Runnable()
                        {
                        	
                            public void run() 
                            {
                    			// Only a successful reply is applied. Each returned product is
                    			// matched by equals to entries of the unique list and checked.
                    			// With no issue every current item becomes an online cart; with
                    			// any issue the count, cart total and session are refreshed, or
                    			// the session is cleared when the cart became empty.
                    			if (coffee.isSuccess())
                    			{ 
                    				validatedProducts=true;
                    				
                    				if (responseProducts != null && responseProducts.size() > 0)
                                    {
                    					for (int i=0;i<responseProducts.size();i++)
                                        {
                                        	Product responseProduct = responseProducts.get(i);
                                        	
                                        	List<Product> currentOrderList = coffee.getCurrentAreaUniqOrderList();
                                    		if (currentOrderList != null && currentOrderList.size() > 0)
                                    		{
                                    			for (int j=0;j<currentOrderList.size();j++)
                                        		{
                                        			Product currentCart = currentOrderList.get(j);
                                        			if (responseProduct.equals(currentCart))
                                        			{
                                        				validateProducts(responseProduct, currentCart);
                                        			}
                                        		}
                                    		}                                       	
                                        }
                    					
                    					if (validatedProducts)
                    	            	{
                    						createOnlineCarts(coffee.getCurrentAreaOrderList());
                    	            	}
                    	            	else
                    	            	{
                    	            		if(coffee.getCurrentAreaOrderList().size() > 0)
                    	                    {
                    	            			setMenuCount(coffee.getCurrentAreaOrderList().size(), coffee.getCurrentAreaNumber());
                    	            			setCartTotal("" +coffee.getCurrentAreaOrderList().size());
                    	                		startTheSession();
                    	                    }
                    	                    else
                    	                    {
                    	                    	clearTheSession();
                    	                    }
                    	            	}                                    	
                                    }                                    
                    			}
                            }
                        });
                    }
                });
    			th.start();
    		}
		}
	}
	
	/*
	 1, expiry date changed -> remove from cart and release stock in server
	 2, delivery time changed -> update delivery details in cart, mark as not deliverable
	 3, stock changed -> update cart
	 4, product price changed -> update cart
	 5, product name changed -> update cart
	 6, product option values changed -> update options and cart
	 7, option not available
	 8, vat changed
	 */
	private void validateProducts(Product responseProduct, Product cartProduct)
	{
		// Stores the server's copy locally, then applies the change named by getIssue. The dialog
		// appears only for the first issue, while validatedProducts is still true. An issue name
		// not listed here changes nothing.
		coffee.getMySQLiteHelper(HomeActivity.this).updateProduct(responseProduct);
		
		if(responseProduct.getIssue().equalsIgnoreCase("expiry_date"))
    	{
			// Passes the cart product; the removal inside matches by equals.
			doExpiryDateIssue(cartProduct);
			
			if(validatedProducts)
        	{
				CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
			
			validatedProducts=false;
    	}
		else if(responseProduct.getIssue().equalsIgnoreCase("delivery_time"))
    	{
    		doDeliveryTimeIssue(responseProduct, cartProduct);
    		
    		if(validatedProducts)
        	{
    			CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
    		
    		validatedProducts=false;
    	}
		else if(responseProduct.getIssue().equalsIgnoreCase("stock"))
		{
			doStockIssue(responseProduct, cartProduct);
			
			if(validatedProducts)
        	{
				CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
			
			validatedProducts=false;
		}
		else if(responseProduct.getIssue().equalsIgnoreCase("price"))
		{
			doPriceIssue(responseProduct, cartProduct);
			
			if(validatedProducts)
        	{
				CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
			
			validatedProducts=false;
		}
		else if(responseProduct.getIssue().equalsIgnoreCase("product_name"))
        {
    		doProductNameIssue(responseProduct, cartProduct);
    		
    		if(validatedProducts)
        	{
    			CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
    		
    		validatedProducts=false;
    	}
		else if(responseProduct.getIssue().equalsIgnoreCase("product_option_values"))
		{
			doProductOptionValuesIssues(responseProduct, cartProduct);
			
			if(validatedProducts)
        	{
				CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
			
			validatedProducts=false;
		}
		else if(responseProduct.getIssue().equalsIgnoreCase("option_not_available"))
    	{
			doOptionNotAvailableIssue(responseProduct, cartProduct);
			
    		if(validatedProducts)
        	{
    			CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
    		
    		validatedProducts=false;
    	}
		else if(responseProduct.getIssue().equalsIgnoreCase("vat_changed"))
		{
			doVatChangesIssue(responseProduct, cartProduct);
			
			if(validatedProducts)
        	{
				CommonUtil.showDialog(HomeActivity.this.getString(R.string.we_are_sorry), responseProduct.getName()+" "+HomeActivity.this.getString(R.string.has_been_changed_by_administrator_click_ok_to_update), HomeActivity.this.getString(R.string.ok), null, HomeActivity.this);
        	}
			
			validatedProducts=false;
		}
		
	}
	
	/**
	 * Removes every equal entry from both lists and releases only the online copies on the server:
	 * orderCount 3 with offlineCartCount 1 releases 2.
	 */
	private void doExpiryDateIssue(final Product responseProduct)
	{
		if(coffee.getCurrentAreaUniqOrderList()!=null && coffee.getCurrentAreaUniqOrderList().contains(responseProduct))
    	{
			coffee.getCurrentAreaUniqOrderList().removeAll(Collections.singleton(responseProduct));
			coffee.getCurrentAreaOrderList().removeAll(Collections.singleton(responseProduct));
			
			Thread th = new Thread(
            new Runnable()
            {
                public void run()
                {
                	TorviDexServer.releaseStock(coffee, responseProduct,(responseProduct.getOrderCount()-responseProduct.getOfflineCartCount()));
                }
            });
			th.start();
    	}
	}
	
	private void doDeliveryTimeIssue(Product responseProduct, Product cartProduct)
	{
		// Copies each non-null delivery field onto the cart product, its unique-list entry and
		// every order entry with the same id, and marks all of them not deliverable.
		if(coffee.getCurrentAreaUniqOrderList()!=null && coffee.getCurrentAreaUniqOrderList().contains(cartProduct))
    	{
			int index=coffee.getCurrentAreaUniqOrderList().indexOf(cartProduct);
			
			if(responseProduct.getDeliveryDateString()!=null)
    		{
				cartProduct.setDeliveryDateString(responseProduct.getDeliveryDateString());
				coffee.getCurrentAreaUniqOrderList().get(index).setDeliveryDateString(responseProduct.getDeliveryDateString());
    		}
			if(responseProduct.getDeliveryDate()!= null)
    		{
				cartProduct.setDeliveryDate(responseProduct.getDeliveryDate());
				coffee.getCurrentAreaUniqOrderList().get(index).setDeliveryDate(responseProduct.getDeliveryDate());
    		}
			if(responseProduct.getDeliveryTime()!= null)
    		{
				cartProduct.setDeliveryTime(responseProduct.getDeliveryTime());
				coffee.getCurrentAreaUniqOrderList().get(index).setDeliveryTime(responseProduct.getDeliveryTime());
    		}
			
    		cartProduct.setDeliverable(false);
    		coffee.getCurrentAreaUniqOrderList().get(index).setDeliverable(false);
    		
    		for(int i=0;i<coffee.getCurrentAreaOrderList().size();i++)
    		{
    			if(coffee.getCurrentAreaOrderList().get(i).getId().toString().equalsIgnoreCase(cartProduct.getId().toString()))
    			{
    				if(responseProduct.getDeliveryDateString()!=null)
    	    		{
    	    			coffee.getCurrentAreaOrderList().get(i).setDeliveryDateString(responseProduct.getDeliveryDateString());
    	    		}
    				if(responseProduct.getDeliveryDate()!= null)
    	    		{
    	    			coffee.getCurrentAreaOrderList().get(i).setDeliveryDate(responseProduct.getDeliveryDate());
    	    		}
    				if(responseProduct.getDeliveryTime()!= null)
    	    		{
    	    			coffee.getCurrentAreaOrderList().get(i).setDeliveryTime(responseProduct.getDeliveryTime());
    	    		}
    				
    	    		coffee.getCurrentAreaOrderList().get(i).setDeliverable(false);
    			}
    		}
    	}
	}
	
	private void doStockIssue(Product responseProduct, Product cartProduct)
	{
		// An empty stock value changes nothing; otherwise it is copied to the cart product and to
		// every order entry with the same id.
		if(!TextUtils.isEmpty(responseProduct.getStock()))
    	{
			cartProduct.setStock(responseProduct.getStock());
    		
    		if(coffee.getCurrentAreaOrderList()!=null)
        	{
    			for(int i=0;i<coffee.getCurrentAreaOrderList().size();i++)
    			{
    				if(coffee.getCurrentAreaOrderList().get(i).getId().toString().equalsIgnoreCase(cartProduct.getId().toString()))
        			{
        				coffee.getCurrentAreaOrderList().get(i).setStock(responseProduct.getStock());
        			}
    			}
        	}
    	}
	}
	
	/**
	 * Swaps the old unit price with VAT for the new one inside the stored total. Example: old
	 * price 40, new 44, VAT 25 and total "100.00": 100 - 50 + 55 = 105, stored as "105.00". Each
	 * order entry with the same id is recomputed from its own price, VAT and total.
	 */
	private void doPriceIssue(Product responseProduct, Product cartProduct)
	{
		String oldPrice=cartProduct.getPrice();
		String productPrice=responseProduct.getPrice();
		String oldTotalPrice=cartProduct.getTotalPrice();
		
		Double oldVatPrice=0.0;
		Double newVatPrice=0.0;
		
		Double price=0.0;
		Double totalPrice=0.0;
		if(!TextUtils.isEmpty(oldPrice))
		{
			price=Double.parseDouble(oldPrice);
			oldVatPrice=price;
			
			if(!TextUtils.isEmpty(cartProduct.getVatPercentage()))
			{
				double priceVat=Double.parseDouble(cartProduct.getVatPercentage());
				oldVatPrice= price+(price*priceVat/100);
			}
		}
		
		if(!TextUtils.isEmpty(productPrice))
		{
			price=Double.parseDouble(productPrice);
			newVatPrice=price;
			
			if(!TextUtils.isEmpty(cartProduct.getVatPercentage()))
			{
				double priceVat=Double.parseDouble(cartProduct.getVatPercentage());
				newVatPrice= price+(price*priceVat/100);
			}
		}
		
		if(!TextUtils.isEmpty(oldTotalPrice))
		{
			totalPrice=Double.parseDouble(oldTotalPrice);
		}
		
		//Subtracting old vat price and adding new vat price to change the total amount
		totalPrice=totalPrice-oldVatPrice+newVatPrice;
		
		String formattedTotal=String.format(Locale.US,"%.2f", totalPrice);		
		
		cartProduct.setPrice(productPrice);
		cartProduct.setTotalPrice(formattedTotal);
		
		if(coffee.getCurrentAreaOrderList()!=null)
    	{
			for(int i=0;i<coffee.getCurrentAreaOrderList().size();i++)
			{
				if(coffee.getCurrentAreaOrderList().get(i).getId().toString().equalsIgnoreCase(responseProduct.getId().toString()))
    			{
    				Product product=coffee.getCurrentAreaOrderList().get(i);
    				
    				oldPrice=product.getPrice();
    				productPrice=responseProduct.getPrice();
    				oldTotalPrice=product.getTotalPrice();
    				
    				oldVatPrice=0.0;
    				newVatPrice=0.0;
					
					price=0.0;
					totalPrice=0.0;
					
					if(!TextUtils.isEmpty(oldPrice))
					{
						price=Double.parseDouble(oldPrice);
						oldVatPrice=price;
						
						if(!TextUtils.isEmpty(product.getVatPercentage()))
						{
							double priceVat=Double.parseDouble(product.getVatPercentage());
							oldVatPrice= price+(price*priceVat/100);
						}
					}
					
					if(!TextUtils.isEmpty(productPrice))
					{
						price=Double.parseDouble(productPrice);
						newVatPrice=price;
						
						if(!TextUtils.isEmpty(product.getVatPercentage()))
						{
							double priceVat=Double.parseDouble(product.getVatPercentage());
							newVatPrice= price+(price*priceVat/100);
						}
					}
					
					if(!TextUtils.isEmpty(oldTotalPrice))
					{
						totalPrice=Double.parseDouble(oldTotalPrice);
					}
					
					totalPrice=totalPrice-oldVatPrice+newVatPrice;
					
					formattedTotal=String.format(Locale.US,"%.2f", totalPrice);
    				
					coffee.getCurrentAreaOrderList().get(i).setPrice(responseProduct.getPrice());
					coffee.getCurrentAreaOrderList().get(i).setTotalPrice(formattedTotal);
    			}
			}
    	}
	}
	
	private void doProductNameIssue(Product responseProduct, Product cartProduct)
	{
		cartProduct.setName(responseProduct.getName());
		
		// Entries are touched only if the list contains the cart product by equals; then every
		// entry with the same id gets the new name.
		if(coffee.getCurrentAreaOrderList()!=null && coffee.getCurrentAreaOrderList().contains(cartProduct))
    	{
			for(int i=0;i<coffee.getCurrentAreaOrderList().size();i++)
    		{
    			if(coffee.getCurrentAreaOrderList().get(i).getId().toString().equalsIgnoreCase(cartProduct.getId()))
    			{
    				coffee.getCurrentAreaOrderList().get(i).setName(responseProduct.getName());
    			}
    		}
    	}
	}
	
	/**
	 * Applies changed option prices and names from the response. Response ids, prices and names
	 * are matched by position, and an id whose price or name is missing is skipped. For every
	 * order item, prices and names at that option's position are rewritten and the total
	 * recomputed with VAT; matching ProductOption entries get the new values, and the cart product
	 * mirrors the changes when the ids match.
	 */
	private void doProductOptionValuesIssues(Product responseProduct, Product cartProduct)
	{
		String optionIds=responseProduct.getSelectedOptions();
		String optionPrices=responseProduct.getSelectedOptionsPrices();
		String optionNames=responseProduct.getSelectedOptionNames();
		
		String[] splittedOprionIds=null;
		String[] splittedOptionPrices=null;
		String[] splittedOptionNames=null;
		
		if(!TextUtils.isEmpty(optionIds))
		{
			splittedOprionIds= optionIds.split(",");
		}
		if(!TextUtils.isEmpty(optionPrices))
		{
			splittedOptionPrices= optionPrices.split(",");
		}
		if(!TextUtils.isEmpty(optionNames))
		{
			splittedOptionNames= optionNames.split(",");
		}
		
		String id=null;
		String price=null;
		String name=null;
		
		if(splittedOprionIds!=null && splittedOprionIds.length>0)
		{
			for(int i=0;i<splittedOprionIds.length;i++)
			{
				id=splittedOprionIds[i];
				
				if(splittedOptionPrices!=null && i<splittedOptionPrices.length)
				{
					price=splittedOptionPrices[i];
				}
				else
				{
					price=null;
				}
				if(splittedOptionNames!=null && i<splittedOptionNames.length)
				{
					name=splittedOptionNames[i];
				}
				else
				{
					name=null;
				}
				
				if(id!=null && price!=null && name!=null)
				{
					// The option is stored locally as Active with its new price and name.
					coffee.getMySQLiteHelper(HomeActivity.this).updateOptionData(id, price, name,"Active");
					
					if(coffee.getCurrentAreaOrderList()!=null && coffee.getCurrentAreaOrderList().size()>0)
					{
						for(int j=0;j<coffee.getCurrentAreaOrderList().size();j++)
			    		{
							Product currentOrderProduct=coffee.getCurrentAreaOrderList().get(j);
							
							HashSet<String> selectedOptionsSet=(HashSet<String>)currentOrderProduct.getSelectedOptionsSet();
							List<ProductOption> productOptions=currentOrderProduct.getProductOptions();
							
							String selectedOptions=currentOrderProduct.getSelectedOptions();
							String selectedOptionsPrices=currentOrderProduct.getSelectedOptionsPrices();
							String selectedOptionNames=currentOrderProduct.getSelectedOptionNames();
							
							if(!TextUtils.isEmpty(selectedOptions))
							{
								String[] splittedSelectedOptions=null;
								String[] splittedSelectedOptionsPrices=null;
								String[] splittedSelectedOptionNames=null;
								
								splittedSelectedOptions=selectedOptions.split(",");
								if(selectedOptionsPrices!=null)
								{
									splittedSelectedOptionsPrices=selectedOptionsPrices.split(",");
								}
								if(selectedOptionNames!=null)
								{
									splittedSelectedOptionNames=selectedOptionNames.split(",");
								}
								
								if(splittedSelectedOptions!=null && splittedSelectedOptions.length>0)
								{
									Double totalPriceForAllSelectedOptions=0.0;
									String updatedSelectedOptionIds="";
									String updatedSelectedOptionPrices="";
									String updatedSelectedOptionNames="";
									
									// Rebuilds the three comma lists: ids are copied as they are,
									// while prices and names are replaced at the index whose id
									// matches.
									for(int k=0;k<splittedSelectedOptions.length;k++)
									{
										updatedSelectedOptionIds = updatedSelectedOptionIds+splittedSelectedOptions[k]+",";
										
										if(splittedSelectedOptions[k].equalsIgnoreCase(id))
										{
											//Replacing the new value in old array
											if(splittedSelectedOptionsPrices!=null && splittedSelectedOptionsPrices.length>k)
											{
												splittedSelectedOptionsPrices[k]=price;
											}
											if(splittedSelectedOptionNames!=null && splittedSelectedOptionNames.length>k)
											{
												splittedSelectedOptionNames[k]=name;
											}
										}
										
										if(splittedSelectedOptionsPrices!=null && k<splittedSelectedOptionsPrices.length && !TextUtils.isEmpty(splittedSelectedOptionsPrices[k]))
										{
											totalPriceForAllSelectedOptions=totalPriceForAllSelectedOptions+Double.parseDouble(splittedSelectedOptionsPrices[k]);
										}									
										
										if(splittedSelectedOptionsPrices!=null && k<splittedSelectedOptionsPrices.length)
										{
											updatedSelectedOptionPrices=updatedSelectedOptionPrices+splittedSelectedOptionsPrices[k]+",";
										}								
										if(splittedSelectedOptionNames!=null && k<splittedSelectedOptionNames.length)
										{
											updatedSelectedOptionNames=updatedSelectedOptionNames+splittedSelectedOptionNames[k]+",";
										}										
									}									
									
									// The loop leaves a trailing comma on each list, removed here.
									if(updatedSelectedOptionIds!=null && updatedSelectedOptionIds.trim().endsWith(","))
									{
										updatedSelectedOptionIds=updatedSelectedOptionIds.substring(0,updatedSelectedOptionIds.length()-1);
									}
									if(updatedSelectedOptionPrices!=null && updatedSelectedOptionPrices.trim().endsWith(","))
									{
										updatedSelectedOptionPrices=updatedSelectedOptionPrices.substring(0,updatedSelectedOptionPrices.length()-1);
									}
									if(updatedSelectedOptionNames!=null && updatedSelectedOptionNames.trim().endsWith(","))
									{
										updatedSelectedOptionNames=updatedSelectedOptionNames.substring(0,updatedSelectedOptionNames.length()-1);
									}
									
									currentOrderProduct.setSelectedOptions(updatedSelectedOptionIds);
									currentOrderProduct.setSelectedOptionsPrices(updatedSelectedOptionPrices);
									currentOrderProduct.setSelectedOptionNames(updatedSelectedOptionNames);
									
									// Total with VAT from base price plus options: price 30 with
									// options "2,3", where the second becomes 4, gives 30 + 2 + 4
									// = 36, and with VAT 25 the stored total is "45.00".
									Double oldPrice=Double.parseDouble(currentOrderProduct.getPrice());
									Double newPrice=0.0;
									
									Double totalPrice=totalPriceForAllSelectedOptions+oldPrice;
									
									//calculate vat price
									if(!TextUtils.isEmpty(currentOrderProduct.getVatPercentage()))
									{
										double priceVat=Double.parseDouble(currentOrderProduct.getVatPercentage());
										newPrice= totalPrice+(totalPrice*priceVat/100);
									}
									else
									{
										newPrice=totalPrice;
									}
									
									//Setting new total price with updated vat value
									String formattedTotal=String.format(Locale.US,"%.2f", newPrice);
									currentOrderProduct.setTotalPrice(formattedTotal);									
									
									if(currentOrderProduct.getId().toString().equalsIgnoreCase(cartProduct.getId().toString()))
		    	    				{
		    	    					cartProduct.setTotalPrice(formattedTotal);
		    	    					cartProduct.setSelectedOptions(updatedSelectedOptionIds);
		    	    					cartProduct.setSelectedOptionsPrices(updatedSelectedOptionPrices);
		    	    					cartProduct.setSelectedOptionNames(updatedSelectedOptionNames);
		    	    				}
								}															
							}
							
							if(productOptions!=null && productOptions.size()>0)
							{
								for(int l=0;l<productOptions.size();l++)
								{
									ProductOption productOption=productOptions.get(l);
									if(productOption!=null && productOption.getId()!=null)
									{
										if(productOption.getId().equalsIgnoreCase(id))
										{
											productOption.setName(name);
											productOption.setPrice(price);
										}
									}
								}
								currentOrderProduct.setProductOptions(productOptions);
								if(currentOrderProduct.getId().toString().equalsIgnoreCase(cartProduct.getId().toString()))
	    	    				{
									cartProduct.setProductOptions(productOptions);
	    	    				}
							}
							
							if(selectedOptionsSet!=null && !selectedOptionsSet.contains(id))
							{
								selectedOptionsSet.remove(id);
								currentOrderProduct.setSelectedOptionsSet(selectedOptionsSet);
								
								if(currentOrderProduct.getId().toString().equalsIgnoreCase(cartProduct.getId().toString()))
	    	    				{
									cartProduct.setSelectedOptionsSet(selectedOptionsSet);
	    	    				}
							}
			    		}
					}
				}
			}
		}				
	}



	/**
	 * Removes options reported unavailable. For each listed id the option is disabled locally for
	 * this product, then every order item drops it from its id, price and name lists and its
	 * selected set, has its total recomputed with VAT, and loses the matching ProductOption. The
	 * selected product is updated when its id matches.
	 */
	private void doOptionNotAvailableIssue(
			Product productOptionNotAvailable, Product currentSelectedProduct) {

		String optionAvailableId = productOptionNotAvailable
				.getOptionNotAvailableIds();

		if (!TextUtils.isEmpty(optionAvailableId)) {
			String[] opan = optionAvailableId.split(",");
			if (opan != null && opan.length > 0) {
				for (int j = 0; j < opan.length; j++) {

					String optionId = opan[j];
					coffee.getMySQLiteHelper(HomeActivity.this)
							.updateProductOptionStatus(
									currentSelectedProduct.getId(), optionId,
									"Disable");
					if (coffee.getCurrentAreaOrderList() != null
							&& coffee.getCurrentAreaOrderList().size() > 0) {
						for (int k = 0; k < coffee.getCurrentAreaOrderList()
								.size(); k++) {
							Product cartProduct = coffee
									.getCurrentAreaOrderList().get(k);

							String selected_option_ids = cartProduct
									.getSelectedOptions();
							String selected_option_prices = cartProduct
									.getSelectedOptionsPrices();
							String selected_option_names = cartProduct
									.getSelectedOptionNames();

							String[] sel_option_ids_arr = null;
							String[] selected_option_prices_arr = null;
							String selected_option_names_arr[] = null;
							HashSet<String> selectedOptionsSet = null;
							if (!TextUtils.isEmpty(selected_option_ids)) {
								sel_option_ids_arr = selected_option_ids
										.split(",");
								if (selected_option_prices != null) {
									selected_option_prices_arr = selected_option_prices
											.split(",");
								}

								if (selected_option_names != null) {
									selected_option_names_arr = selected_option_names
											.split(",");
								}

								selectedOptionsSet = (HashSet<String>) cartProduct
										.getSelectedOptionsSet();

								if (sel_option_ids_arr != null
										&& sel_option_ids_arr.length > 0) {
									Double sel_opt_price = 0.0;
									String options = "";
									String options_price = "";
									String options_name = "";
									for (int l = 0; l < sel_option_ids_arr.length; l++) {
										String id = sel_option_ids_arr[l];
										// Example: ids "a,b" with prices "2,3" and b unavailable
										// leave "a" and "2"; with base price 30 and VAT 25 the
										// total becomes (30 + 2) * 1.25 = 40.00.
										if (!id.equalsIgnoreCase(optionId)) {
											options = options
													+ sel_option_ids_arr[l]
													+ ",";
											if (selected_option_prices_arr != null
													&& l < selected_option_prices_arr.length) {
												String sopPrice = selected_option_prices_arr[l];
												if (!TextUtils
														.isEmpty(sopPrice)) {
													sel_opt_price += Double
															.parseDouble(sopPrice);
												}
												options_price = options_price
														+ selected_option_prices_arr[l]
														+ ",";
											}
											if (selected_option_names_arr != null
													&& l < selected_option_names_arr.length) {
												String op_name = selected_option_names_arr[l];
												options_name = options_name
														+ selected_option_names_arr[l]
														+ ",";
											}

										} else {
											if (selectedOptionsSet != null
													&& selectedOptionsSet
															.contains(optionId)) {
												selectedOptionsSet
														.remove(optionId);
											}
										}
									}

									Double productTotalPrice = Double
											.parseDouble(cartProduct.getPrice());
									productTotalPrice = sel_opt_price
											+ productTotalPrice;

									// if product have vat then added it to
									// product price
									double vat_per = 0.0;
									if (!TextUtils.isEmpty(cartProduct
											.getVatPercentage())) {
										vat_per = Double
												.parseDouble(cartProduct
														.getVatPercentage());
										double vat_amt = (productTotalPrice * vat_per) / 100;
										productTotalPrice = productTotalPrice + vat_amt;
									}

									String total_price = String.format(
											Locale.US, "%.2f",
											productTotalPrice);

									cartProduct.setTotalPrice(total_price);

									if (options != null
											&& options.trim().endsWith(",")) {
										options = options.substring(0,
												options.length() - 1);
									}
									if (options_price != null
											&& options_price.trim()
													.endsWith(",")) {
										options_price = options_price
												.substring(
														0,
														options_price
																.length() - 1);
									}

									if (options_name != null
											&& options_name.trim()
													.endsWith(",")) {
										options_name = options_name
												.substring(
														0,
														options_name
																.length() - 1);
									}

									cartProduct
											.setSelectedOptions(options);

									cartProduct
											.setSelectedOptionsPrices(options_price);

									cartProduct
											.setSelectedOptionNames(options_name);

									if (selectedOptionsSet != null) {
										cartProduct
										.setSelectedOptionsSet(selectedOptionsSet);
									}

									// --if product is equals with cart product.
									if (cartProduct
											.getId()
											.toString()
											.equalsIgnoreCase(
													currentSelectedProduct
															.getId()
															.toString())) {
										currentSelectedProduct
												.setTotalPrice(total_price);
										
										currentSelectedProduct
												.setSelectedOptions(options);
										currentSelectedProduct
												.setSelectedOptionsPrices(options_price);
										currentSelectedProduct
												.setSelectedOptionNames(options_name);
										if(selectedOptionsSet != null){
											currentSelectedProduct.
												setSelectedOptionsSet(selectedOptionsSet);
										}
									}

								}
							}

							// --For checked options and also for cart.
							List<ProductOption> cartProductOptionList = cartProduct
									.getProductOptions();
							if (cartProductOptionList != null
									&& cartProductOptionList.size() > 0) {
								for (int l = 0; l < cartProductOptionList
										.size(); l++) {
									ProductOption productOption = cartProductOptionList
											.get(l);
									if (productOption != null
											&& productOption.getId() != null) {
										if (productOption.getId()
												.equalsIgnoreCase(optionId)) {
											cartProductOptionList
													.remove(productOption);
										}

									}

								}

								cartProduct
										.setProductOptions(cartProductOptionList);
								if (cartProduct.equals(currentSelectedProduct)) {
									currentSelectedProduct
											.setProductOptions(cartProductOptionList);
								}
							}

						}

					}
				}
			}
		}

	}

	/**
	 * Copies the new VAT percentage and amount to the product, its unique-list entry and every
	 * order entry with the same id. Totals are not recalculated here.
	 */
	private void doVatChangesIssue(Product productWithVatIssue,
			Product currentSelectedProduct) {
		String vatPer = productWithVatIssue.getVatPercentage();
		String vatAmount = productWithVatIssue.getVatAmount();

		currentSelectedProduct.setVatPercentage(vatPer);
		currentSelectedProduct.setVatAmount(vatAmount);

		// for cart
		
		if (coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().contains(currentSelectedProduct)) {
			int index = coffee.getCurrentAreaUniqOrderList().indexOf(currentSelectedProduct);

			coffee.getCurrentAreaUniqOrderList().get(index)
					.setVatPercentage(vatPer);
			coffee.getCurrentAreaUniqOrderList().get(index)
					.setVatAmount(vatAmount);
			
			if (coffee.getCurrentAreaOrderList() != null
					&& coffee.getCurrentAreaOrderList().contains(currentSelectedProduct)) {
				
				for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
					if (coffee.getCurrentAreaOrderList().get(j).getId()
							.equalsIgnoreCase(
									currentSelectedProduct
											.getId())) {
						coffee.getCurrentAreaOrderList().get(j)
							.setVatPercentage(vatPer);
						
						coffee.getCurrentAreaOrderList().get(j)
							.setVatAmount(vatAmount);
					}

				}
			}
		}
	}

	/**
	 * Marks each product as an offline cart, one whose stock is no longer held on the server; null
	 * or empty does nothing.
	 */
	private void createOfflineCarts(List<Product> cart_list) {
		if (cart_list != null && cart_list.size() > 0) {
			for (int j = 0; j < cart_list.size(); j++) {
				cart_list.get(j).setOnlineCart(false);
			}
		}

	}

	/**
	 * Marks each product as holding server stock and resets its offline copy count to 0.
	 */
	private void createOnlineCarts(List<Product> cart_list) {
		if (cart_list != null && cart_list.size() > 0) {
			for (int j = 0; j < cart_list.size(); j++) {
				cart_list.get(j).setOnlineCart(true);
				cart_list.get(j).setOfflineCartCount(0);
			}
		}

	}

	/**
	 * Builds the current area's unique list from the order list, matching by equals. orderCount
	 * counts copies, offlineCartCount counts copies that are not online, and any offline copy
	 * marks the unique entry offline. Example with offline counts starting at 0: [A online, A
	 * offline, B offline] gives A with 2 orders, 1 offline, marked offline, and B with 1 order, 1
	 * offline. Unique entries are the first copies themselves, so the counts land on order list
	 * items.
	 */
	public void checkCurrentAreaUniqOrderList() {
		List<Product> uniqProList = new ArrayList<Product>();

		// Replaced first so an empty order list leaves an empty unique list.
		coffee.setCurrentAreaUniqOrderList(new ArrayList<Product>());

		if (coffee.getCurrentAreaOrderList() != null
				&& coffee.getCurrentAreaOrderList().size() > 0) {

			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
				coffee.getCurrentAreaOrderList().get(i).setOrderCount(1);
			}

			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
				Product product = coffee.getCurrentAreaOrderList().get(i);
				product.setOpened(false);
				// distnct product for offline cart
				if (uniqProList.contains(product)) {

					int idx = uniqProList.indexOf(product);

					if (!product.isOnlineCart()) {
						if (uniqProList.get(idx).getOfflineCartCount() < 0) {
							uniqProList.get(idx).setOfflineCartCount(0);
						}
						uniqProList.get(idx).setOfflineCartCount(
								uniqProList.get(idx).getOfflineCartCount() + 1);
						uniqProList.get(idx).setOnlineCart(false);

					}
					uniqProList.get(idx).setOrderCount(
							uniqProList.get(idx).getOrderCount() + 1);

				} else {

					if (!product.isOnlineCart()) {
						product.setOfflineCartCount(1);
						product.setOnlineCart(false);
					}

					uniqProList.add(product);
				}

			}

			coffee.setCurrentAreaUniqOrderList(uniqProList);

		}
	}

	/**
	 * Empties both lists of the current area in place; other areas are not touched.
	 */
	public void clearCurrentCart() {

		if (coffee.getCurrentAreaOrderList() != null) {
			coffee.getCurrentAreaOrderList().clear();
		}

		if (coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().size() > 0) {
			coffee.getCurrentAreaUniqOrderList().clear();
		}

	}

	/**
	 * Empties the given area's list, then the current area's unique list whichever area was given.
	 */
	public void clearCart(int area_no) {

		if (area_no >= 0) {
			if (coffee.getAreaOrderListByNumber(area_no) != null) {
				coffee.getAreaOrderListByNumber(area_no).clear();
			}
		}

		if (coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().size() > 0) {
			coffee.getCurrentAreaUniqOrderList().clear();
		}

	}

	private void setUpBackStackListener() {

		getSupportFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {

					@Override
					public void onBackStackChanged() {

					}
				});

	}

	/**
	 * Highlights one menu entry by position: 0 is the location box, 1 to the area count picks the
	 * row with a count view whose zero-based index equals the position, and area count + 1 is
	 * order history.
	 */
	private void setSelected(int position) {
		/* clear Selection */
		clearSelection();

		if (position == 0) {
			TextView txtLocationTitle = (TextView) relLocationBox
					.findViewById(R.id.txtLocationTitle);
			txtLocationTitle.setTextColor(getResources().getColor(
					R.color.green_91_168_72));
			TextView txtLocationValue = (TextView) relLocationBox
					.findViewById(R.id.txtLocationValue);
			txtLocationValue.setTextColor(getResources().getColor(
					R.color.green_91_168_72));
		} else {
			if (position > 0 && position <= coffee.getAreas().size()) {

				int seq_id = -1;
				for (int k = 0; k < lnrAreas.getChildCount(); k++) {
					View row = lnrAreas.getChildAt(k);
					TextView txtCount = (TextView) row
							.findViewById(R.id.txtCount);
					if (txtCount != null) {
						seq_id++;
						if (position == seq_id) {
							TextView txtTitle = (TextView) row
									.findViewById(R.id.txtTitle);
							txtTitle.setTextColor(getResources().getColor(
									R.color.green_91_168_72));
							ImageView imgArrow = (ImageView) row
									.findViewById(R.id.imgArrow);
							imgArrow.setImageResource(R.drawable.arrow_green);

							break;
						}
					}
				}

			} else {
				if (position == coffee.getAreas().size() + 1) {
					// order

					TextView txtLocationTitle = (TextView) lnrOrder
							.findViewById(R.id.txtLocationTitle);
					txtLocationTitle.setTextColor(getResources().getColor(
							R.color.green_91_168_72));
				}
			}
		}

	}

	/**
	 * Resets every menu entry to white text and its default icon; area rows without a count view
	 * are left as they are.
	 */
	private void clearSelection() {
		TextView txtLocationTitle = (TextView) relLocationBox
				.findViewById(R.id.txtLocationTitle);
		txtLocationTitle.setTextColor(Color.WHITE);

		TextView txtLocationValue = (TextView) relLocationBox
				.findViewById(R.id.txtLocationValue);
		txtLocationValue.setTextColor(Color.WHITE);

		ImageView imgArrow = (ImageView) relLocationBox
				.findViewById(R.id.imgArrow);
		imgArrow.setImageResource(R.drawable.menu_icon_arrow);

		for (int k = 0; k < lnrAreas.getChildCount(); k++) {
			View row = lnrAreas.getChildAt(k);
			TextView txtCount = (TextView) row.findViewById(R.id.txtCount);
			if (txtCount != null) {

				TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
				txtTitle.setTextColor(Color.WHITE);
				imgArrow = (ImageView) row.findViewById(R.id.imgArrow);
				imgArrow.setImageResource(R.drawable.menu_icon_arrow);
			}
		}

		// order

		txtLocationTitle = (TextView) lnrOrder
				.findViewById(R.id.txtLocationTitle);
		txtLocationTitle.setTextColor(Color.WHITE);

		ImageView imgValue = (ImageView) lnrOrder.findViewById(R.id.imgValue);
		imgValue.setImageResource(R.drawable.menu_icon_price_tag);

		// docs
		txtLocationTitle = (TextView) rlDocs
				.findViewById(R.id.txtLocationTitle);
		txtLocationTitle.setTextColor(Color.WHITE);

		imgArrow = (ImageView) rlDocs.findViewById(R.id.imgArrow);
		imgArrow.setImageResource(R.drawable.menu_icon_arrow);

		// privary
		txtLocationTitle = (TextView) rlPrivacyPolicy
				.findViewById(R.id.txtLocationTitle);
		txtLocationTitle.setTextColor(Color.WHITE);

		imgArrow = (ImageView) rlPrivacyPolicy.findViewById(R.id.imgArrow);
		imgArrow.setImageResource(R.drawable.menu_icon_arrow);

		// term and cond
		txtLocationTitle = (TextView) rlTermsCondition
				.findViewById(R.id.txtLocationTitle);
		txtLocationTitle.setTextColor(Color.WHITE);

		imgArrow = (ImageView) rlTermsCondition.findViewById(R.id.imgArrow);
		imgArrow.setImageResource(R.drawable.menu_icon_arrow);

		// logout
		txtLocationTitle = (TextView) relLogOut
				.findViewById(R.id.txtLocationTitle);
		txtLocationTitle.setTextColor(Color.WHITE);

		imgValue = (ImageView) relLogOut.findViewById(R.id.imgValue);
		imgValue.setImageResource(R.drawable.menu_icon_log_out);
	}

	/**
	 * Shows the count on the menu badge when above zero and hides it otherwise; empty means 0, and
	 * a non-numeric value is only printed.
	 */
	public void updateNotificationBadge(String count) {
		try {
			if (TextUtils.isEmpty(count)) {
				count = "0";
			}
			TextView txtNotificationBadge = (TextView) menu
					.findViewById(R.id.txtNotificationBadge);
			if (Integer.parseInt(count) > 0) {
				txtNotificationBadge.setText(count);
				txtNotificationBadge.setVisibility(View.VISIBLE);
			} else {
				txtNotificationBadge.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void sendMessage() {
		Intent intent = new Intent("received_notification");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onAlertOK() {

	}

	@Override
	public void onAlertCancel() {

	}

	/**
	 * Back closes the innermost layer first: the ePay window, also storing BeaconScanningEnabled
	 * true, then the payment panel. With an empty back stack it refreshes the area count and opens
	 * the menu, except on the profile screen, which gets a broadcast, and on the location screen
	 * before a location is chosen. With entries, some screens handle back themselves through a
	 * broadcast and the rest pop.
	 */
	@Override
	public void onBackPressed() {
		if (webView != null && webView.getVisibility() == View.VISIBLE) {
			webView.stopLoading();
			webView.setVisibility(View.GONE);
			editor.putBoolean("BeaconScanningEnabled", true).commit();
		} else if (paymentMethodView != null
				&& paymentMethodView.getVisibility() == View.VISIBLE) {
			StaticUtils.btnCloseListRowByClicked(HomeActivity.this,
					(RelativeLayout) paymentMethodView,
					Constants.SCREEN_WIDTH, null);
		} else {
			int count = getSupportFragmentManager().getBackStackEntryCount();

			if (count == 0) {
				
				if (coffee.getCurrentAreaOrderList() != null
						&& coffee.getCurrentAreaOrderList().size() > 0) {
					
					setMenuCount(coffee.getCurrentAreaOrderList().size(), coffee.getCurrentAreaNumber());
				} else {
					hideMenuCount(coffee.getCurrentAreaNumber());
				}
				if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"ProfileFragment")) {
					sendBroadcast(new Intent("OnProfileFragmentBackpressed"));
					
				} else if(coffee.getSelectedFragment().equalsIgnoreCase("Location")){
					if(coffee.isLocationSelected()){
						showMenu();
					}
					
				}else {
					showMenu();
				}
			} else {
				/* Process Backpress when one fragmnet is rendered. */
				if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"VoucherFragment")) {
					// BackPress handled when VoucherFragment is rendered.
					sendBroadcast(new Intent(
							"OnVoucherFragmentBackpressed"));
				} else if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"OrderFragment")) {
					// BackPress handled when OrderFragment is rendered
					sendBroadcast(new Intent(
							"OnOrderFragmentBackpressed"));
				} else if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"OrderHistory")) {
					// BackPress handled when OrderHistory is rendered
					sendBroadcast(new Intent(
							"OnOrderHistoryBackpressed"));
				} else if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"MeetingFixFragment")) {
					sendBroadcast(new Intent(
							"OnMeetingFixBackPressed"));
				}  else if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"ProductDetailFragment")) {
					// Product detail and order adapter screens pop and then ask listeners to
					// refresh through "update_data".
					super.onBackPressed();
					//intent filter for refrash the data on cart page.
					Intent intent = new Intent("update_data");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}else if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"OrderAdapter")) {
					super.onBackPressed();
					//intent filter for refrash the data on cart page.
					Intent intent = new Intent("update_data");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				} else {
					super.onBackPressed();
				}
			}
		}
	}

	public void callBroadcastForMeetingRoomList() {
		sendBroadcast(new Intent("OnSuccessFullyMeetingFix"));
	}

	/**
	 * Cleans the AQuery cache in the background and unregisters the receiver that initialSetup
	 * registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AQUtility.cleanCacheAsync(this);
		unregisterReceiver(meetingServiceReceiver);

	}

	/**
	 * Opens every area row whose name equals R.string.modeforplejning.
	 */
	private void startMeetingServices() {
		if (lnrAreas != null && lnrAreas.getChildCount() > 0) {
			for (int j = 0; j < lnrAreas.getChildCount(); j++) {
				View v = lnrAreas.getChildAt(j);
				if (v instanceof RelativeLayout) {
					Area area = (Area) v.getTag();
					if (area.getName().toString().equalsIgnoreCase(getString(R.string.modeforplejning))) {
						onCategoryAreaClick(area, v);
					}
				}
			}
		}
	}

	/**
	 * This method is used to show loading dialog
	 */
	public void showLoadingDialog() {
		// A loading dialog that is still showing is dismissed first, so repeated calls do not
		// stack dialogs.
		try {
			if (!(mProgressDialog == null)) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
			mProgressDialog = new Dialog(this, R.style.DialogTheme);
			mProgressDialog.setContentView(R.layout.loading_dialog);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to hide loading dialog
	 */
	public void hideLoadingDialog() {
		if (!(mProgressDialog == null)) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Total before VAT of the offline copies sent to the freeze call: each product's price plus
	 * options, times its offline copy count when positive. Example: price 30, options "2" and 2
	 * offline copies give 64.00. getSelectedOptionsPrices must not be null here.
	 */
	private String getTotalForOfflineUniqProductsWithoutVat(
			List<Product> products) {
		float price = 0;

		if (products != null && products.size() > 0) {
			for (int i = 0; i < products.size(); i++) {
				Product prod = products.get(i);
				float totalProdPrice = Float.parseFloat(prod.getPrice());
					
				if (!prod.getSelectedOptionsPrices().equalsIgnoreCase("")) {
					String[] options = prod.getSelectedOptionsPrices().split(
							",");

					for (int j = 0; j < options.length; j++) {

						totalProdPrice = totalProdPrice
								+ Float.parseFloat(options[j]);

					}
				}

				if (prod.getOfflineCartCount() > 0) {
					totalProdPrice = totalProdPrice
							* prod.getOfflineCartCount();
				}
				price = price + totalProdPrice;
			}

		}
		String strOrderTotal = String.format(Locale.US, "%.02f", (price));
		return strOrderTotal;
	}

	private void getBundleData() {

	}
}
