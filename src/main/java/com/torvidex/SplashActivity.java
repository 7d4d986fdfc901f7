/*
 * Starts the app by insisting on fine location permission, then prepares shared app state and
 * decides whether to open the home screen or the login screen. Once permission is granted,
 * initComponents loads saved settings, sets the service base URL, checks Google Play services and
 * obtains a Firebase messaging token cached per app version, then calls autoLogin. autoLogin reads
 * the saved login. When online, it signs in, registers app entry and syncs data on a worker
 * thread, and opens the home screen only if all three steps succeed. The step results are fields
 * written on the worker thread and read back on the UI thread.
 */
package com.torvidex;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hb.coffee.db.DatabaseManager;
import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.model.ExchangeCompanyInfo;
import com.hb.coffee.model.Profile;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseActivity;
import com.hb.lib.coffee.Coffee;
import com.master.permissionhelper.PermissionHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds before a user with no saved login is sent to the login screen.
     */
    private static final int SPLASH_TIME = 3000;
    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private Coffee coffee;
    private SharedPreferences sharedPreferences;
    /**
     * A single editor shared across setup; pending puts are written by whichever apply or commit
     * runs next on it.
     */
    private SharedPreferences.Editor editor;
    private String userName, password;
    private boolean isLoginOffice365;
    private boolean isLoginOtherCompany;
    private boolean isLoginLocal;
    AtomicInteger msgId = new AtomicInteger();
    /**
     * Messaging token sent to the server during login; it comes from the per-version cache or from
     * a fresh Firebase fetch.
     */
    String regid;
    static final String TAG = "SplashActivity";

    /**
     * Results of the three login steps; all three must be true to open the home screen.
     */
    private boolean success = false;
    private boolean appEntrySuccess = false;
    private boolean syncSuccess = false;
    /**
     * Default text, replaced by the server message when checkSuccess sees a failure response.
     */
    private String errorMessage = "Something went wrong. Please try again later.";
    /**
     * Passed to appEntryPoint; setUpBaseCompanyData sets it to OWA or NORMAL before that call.
     */
    private String loginType = "NORMAL";

    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Set by getBundleData; decides the IS_FROM extra passed to the next screen.
     */
    private boolean isUserFromNotification = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // All other setup waits for the permission callback.
        requestPermission();

    }

    private PermissionHelper permissionHelper;
    private void requestPermission() {
        // The helper matches request code 100 when results are forwarded from
        // onRequestPermissionsResult.
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                initComponents();
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {
                // A partial grant or a denial asks again, so the splash stays here until the
                // permission is granted or the system stops prompting.
                requestPermission();
            }

            @Override
            public void onPermissionDenied() {
                requestPermission();
            }

            @Override
            public void onPermissionDeniedBySystem() {
                // Once the system no longer prompts, the dialog button opening this app's settings
                // page is the only way forward.
                CommonUtil.showAlertDialog("Permission Denied", "Without permission the app is unable to work",
                        getString(R.string.ok), getResources().getColor(R.color.green_91_168_72), "", -1,
                        false, SplashActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        });
    }

    private void appSetup() {
        com.hb.coffee.utils.BuildConfig.DEBUG = true;
        coffee.setCurrentAppVersion(CommonUtil.getAppVersionName(SplashActivity.this));
        // A JVM system property can override the service base URL; otherwise the built-in default
        // is used.
        WSUtils.BASE_URL = System.getProperty("torvidex.base.url", "https://backend.example/mobile/apps/index.php/user19/");
        // This apply also writes the BeaconScanningEnabled flag that was put earlier on the same
        // editor.
        editor.putString("WS_BASE_URL", WSUtils.BASE_URL).apply();
        coffee.setAppLanguage(getString(R.string.lang_id));
    }

    private void initComponents() {
        // The database must be ready before anything below reads local storage.
        DatabaseManager.init(SplashActivity.this);
        coffee = (Coffee) getApplication();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        // Not written yet; the apply in appSetup saves it.
        editor.putBoolean("BeaconScanningEnabled", true);

        // Values saved by an earlier run restore the app source and base company; empty ones leave
        // the app's current values.
        String appFrom = sharedPreferences.getString("app_from", "");
        String baseCompanyId = sharedPreferences.getString("base_company_id", "");
        if (!TextUtils.isEmpty(appFrom))
            coffee.setAppFrom(appFrom);

        if (!TextUtils.isEmpty(baseCompanyId))
            coffee.setBaseCompanyId(baseCompanyId);

        coffee.clearAllCarts();
        appSetup();
        getBundleData();
        getSlotNo(10, 30, false);

        // When Play services are unavailable, autoLogin still runs but no token fetch happens, so
        // regid is never assigned on that path.
        if (checkPlayServices()) {
            regid = getRegistrationId(this);

            // Empty means no cached token, or one cached under another version code. A fresh token
            // is then fetched, and autoLogin runs from the fetch callback.
            if (regid.isEmpty()) {
                registerInBackground();
            } else {
                autoLogin();
            }
        } else {
            autoLogin();
        }

    }

    private void getBundleData() {
        // Only an IS_FROM extra equal to Notification, ignoring case, marks the launch as coming
        // from a notification.
        if (getIntent() != null && getIntent().hasExtra("IS_FROM")
                && getIntent().getStringExtra("IS_FROM").equalsIgnoreCase("Notification")) {
            isUserFromNotification = true;
        } else {
            isUserFromNotification = false;
        }
    }

    /**
     * Returns a 1-based quarter-hour slot for a time of day. A minute exactly on a quarter is
     * nudged by one so it lands in the slot before the boundary (rounded down) or after it
     * (rounded up). Example: 10:30 rounded down becomes 10:29, 629 / 15 = 41, plus 1 gives slot
     * 42; rounded up gives 631 / 15 = 42, so slot 43.
     */
    private int getSlotNo(int hour, int min, boolean isRoundedUp) {
        if (min == 0 || min == 15 || min == 30 || min == 45) {
            if (isRoundedUp) {
                min = min+1;
            } else {
                min=min-1;
            }
        }
        // Java integer division truncates toward zero, so even 00:00 rounded down (-1 / 15 = 0)
        // gives slot 1.
        return (((hour * 60) + min) / 15)+1;
    }

    /**
     * Works in stages: preUserData on a worker thread, the saved-login check on the UI thread,
     * then the network login on a second worker thread. Each stage hands its result back through
     * runOnUiThread.
     */
    public void autoLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking server call made before the stored profile is read below.
                TorviDexServer.preUserData("", coffee);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // With no stored profile, the payment flags and the location stay
                        // unchanged.
                        Profile profile = LocalStorage.getInstance(SplashActivity.this).getUserInfo();
                        if (profile != null) {
                            // Concatenating with an empty string turns each allowed flag into its
                            // string form.
                            coffee.setUserCreditCardPaymentMethodAllowed(profile.getCreditCardPaymentAllowed() + "");
                            coffee.setUserDepartmentPaymentMethodAllowed(profile.getDepartmentPaymentAllowed() + "");
                            coffee.setLocationId(profile.getLocationId());
                        }

                        // Without the isLoggedIn flag, the login screen opens after the splash
                        // delay.
                        if (sharedPreferences.getBoolean("isLoggedIn", false)) {
                            userName = sharedPreferences.getString("userName", "");
                            password = sharedPreferences.getString("password", "");
                            coffee.setUserName(userName);
                            coffee.setPassword(password);
                            coffee.setUserId(sharedPreferences.getString("user_id", ""));
                            isLoginOffice365 = sharedPreferences.getBoolean("isLoginOffice365", false);
                            isLoginOtherCompany = sharedPreferences.getBoolean("isLoginOtherCompany", false);
                            isLoginLocal = sharedPreferences.getBoolean("isLoginLocal", false);
                            // Read on the UI thread before the worker starts, because
                            // appEntryPoint needs it.
                            final double[] gps = CommonUtil.getGPS(SplashActivity.this);
                            if (CommonUtil.isNetworkConnected(SplashActivity.this)) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Set before login so the server calls below see the
                                            // current messaging token.
                                            coffee.setToken(regid);
                                            // Must run before appEntryPoint because it chooses
                                            // loginType and the base company.
                                            setUpBaseCompanyData();
                                            // A local login skips both the exchange sign-in and
                                            // the app entry call, but data is still synced.
                                            if (isLoginLocal) {
                                                success = true;
                                            } else {
                                                success = TorviDexServer.exchangeLogin(userName, password, (Coffee) getApplication(), isLoginOffice365, isLoginOtherCompany);
                                            }
                                            if (success) {
                                                if (!isLoginLocal) {
                                                    appEntrySuccess = TorviDexServer.appEntryPoint("", coffee, gps, loginType);
                                                } else {
                                                    appEntrySuccess = true;
                                                }
                                                // syncSuccess is only assigned here, so it stays
                                                // false whenever login or app entry fails.
                                                if (appEntrySuccess) {
                                                    Log.e("start timestamp UI: ", Calendar.getInstance().getTime().toString());
                                                    String syncResponse = TorviDexServer.syncData((Coffee) getApplication(), SplashActivity.this, false);
                                                    syncSuccess = checkSuccess(syncResponse);
                                                    Log.e("end timestamp UI: ", Calendar.getInstance().getTime().toString());
                                                }
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                        Intent intent = null;
                                                        // Any failed step, including a sync response that
                                                        // checkSuccess rejects, opens the login screen
                                                        // instead of home.
                                                        if (success && appEntrySuccess && syncSuccess) {
                                                            intent = new Intent(SplashActivity.this, HomeActivity.class);
                                                        } else {
                                                            intent = new Intent(SplashActivity.this, LoginActivity.class);
                                                        }

                                                        if (isUserFromNotification) {
                                                            intent.putExtra("IS_FROM", "Notification");
                                                        } else {
                                                            intent.putExtra("IS_FROM", "App");
                                                        }

                                                        // Forwards the notification payload unchanged to the
                                                        // next screen.
                                                        if (getIntent().hasExtra("FROM_NOTIFICATION"))
                                                            intent.putExtra("FROM_NOTIFICATION", getIntent().getStringExtra("FROM_NOTIFICATION"));

                                                        startActivity(intent);
                                                        // Finishing removes the splash from the back stack.
                                                        SplashActivity.this.finish();
                                                }
                                            });
                                        } catch (final Exception e) {
                                            e.printStackTrace();
                                            // Any exception in the chain shows a connection error
                                            // dialog instead; no screen is opened, so the user
                                            // stays on the splash.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    CommonUtil.showAteaDialog(SplashActivity.this.getResources().getString(R.string.app_name),
                                                            "Could not connect to server. Please try again.", Color.BLACK, SplashActivity.this, true);
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            } else {
                                // Offline with a saved login, app state is built from local data
                                // and home opens without contacting the server.
                                coffee.initializeCoffee(SplashActivity.this);
                                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                if (isUserFromNotification) {
                                    intent.putExtra("IS_FROM", "Notification");
                                } else {
                                    intent.putExtra("IS_FROM", "App");
                                }

                                if (getIntent().hasExtra("FROM_NOTIFICATION"))
                                    intent.putExtra("FROM_NOTIFICATION", getIntent().getStringExtra("FROM_NOTIFICATION"));

                                startActivity(intent);
                                SplashActivity.this.finish();
                            }
                        } else {
                            // Keeps the splash visible for SPLASH_TIME before opening the login
                            // screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, SPLASH_TIME);
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Chooses app source and login type the same way as setUpBaseCompanyData. It finds the base
     * company by checking whether a company name contains a fixed name. On the first match it
     * saves the id, the EWS URL and the app source.
     */
    private void setUpBaseCompanyData1() {
        coffee.setAppFrom("CT");

        loginType = "OWA";
        String toFindCompany = "CT Exchange";
        if (isLoginLocal) {
            loginType = "NORMAL";
            coffee.setAppFrom("Other");
            toFindCompany = "Copenhagen Towers";
        }

        if (coffee.getExchangeCompanyInfoList()!=null && coffee.getExchangeCompanyInfoList().size()>0) {
            // Iterates over a copy, so changes to the shared list during the loop do not affect
            // this scan.
            List<ExchangeCompanyInfo> exchangelist = new ArrayList<>(coffee.getExchangeCompanyInfoList());
            for (int i = 0; i < exchangelist.size(); i++) {
                ExchangeCompanyInfo exchangeList1 = (ExchangeCompanyInfo) exchangelist.get(i);
                if (!TextUtils.isEmpty(exchangeList1.getCompanyName()) &&
                        exchangeList1.getCompanyName().contains(toFindCompany)) {
                    coffee.setBaseCompanyId(exchangeList1.getBaseCompanyId());
                    coffee.setEWSUrl(exchangeList1.getEWSUrl());
                    editor.putString("base_company_id", exchangeList1.getBaseCompanyId());
                    editor.putString("app_from", coffee.getAppFrom());
                    editor.commit();
                    break;
                }
            }
        }
    }


    /**
     * Picks base company id 1, or 2 for a local login, and looks up that id's EWS URL in the
     * shared company list. On a match, the id and app source are saved with commit, which writes
     * synchronously; this runs on the worker thread. With no list or no match, the URL keeps its
     * previous value and nothing is saved.
     */
    private void setUpBaseCompanyData() {
        coffee.setAppFrom("CT");
        coffee.setBaseCompanyId("1");
        loginType = "OWA";
        if (isLoginLocal) {
            coffee.setAppFrom("Other");
            coffee.setBaseCompanyId("2");
            loginType = "NORMAL";
        }

        if (coffee.getExchangeCompanyInfoList()!=null && coffee.getExchangeCompanyInfoList().size()>0) {
            List<ExchangeCompanyInfo> exchangelist = new ArrayList<>(coffee.getExchangeCompanyInfoList());
            for (int i = 0; i < exchangelist.size(); i++) {
                ExchangeCompanyInfo exchangeList1 = (ExchangeCompanyInfo) exchangelist.get(i);
                // Ids compare ignoring case, and the first match wins.
                if (!TextUtils.isEmpty(exchangeList1.getBaseCompanyId()) &&
                        exchangeList1.getBaseCompanyId().equalsIgnoreCase(coffee.getBaseCompanyId())) {
                    coffee.setEWSUrl(exchangeList1.getEWSUrl());
                    editor.putString("base_company_id", exchangeList1.getBaseCompanyId());
                    editor.putString("app_from", coffee.getAppFrom());
                    editor.commit();
                    break;
                }
            }
        }
    }

    /**
     * Reads only the first object of the JSON array. A success of 0 counts as success only when
     * user_info is present, and its message replaces errorMessage. Any other success value counts
     * as success. Example: [{"success":0,"message":"Bad"}] returns false and sets errorMessage to
     * "Bad". Empty input, malformed JSON, an empty array or a missing success key return false. If
     * user_info is present but message is missing, true is still returned.
     */
    private boolean checkSuccess(String response) {
        boolean success = false;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject.getInt("success") == 0) {
                    if (jsonObject.has("user_info")) {
                        success = true;
                    }
                    errorMessage = jsonObject.getString("message");
                } else {
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Returns true only when Play services are usable. A fixable problem shows the Play services
     * dialog; any other problem shows a toast and finishes the splash. Both failure cases return
     * false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(SplashActivity.this, "Play Service Not Found", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        // A missing token reads as an empty string, never null.
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // A registration ID stored by another app version is not reused.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Asynchronous: autoLogin runs from the completion callback whether or not the fetch succeeds.
     * On failure, regid keeps the empty value from getRegistrationId.
     */
    private void registerInBackground() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            Toast.makeText(SplashActivity.this, "getInstanceId failed", Toast.LENGTH_SHORT).show();
                            autoLogin();
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Caches the token under the current version code and sets regid before
                        // autoLogin reads it.
                        storeRegistrationId(SplashActivity.this, token);
                        autoLogin();
                    }
                });
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Turns the checked lookup failure into an unchecked exception.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        // A private preference file named after this class, separate from the default preferences
        // used elsewhere here.
        return getSharedPreferences(SplashActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }


    private void storeRegistrationId(Context context, String regId) {

        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        // Updating the field as well lets autoLogin use the new token without reading the
        // preferences back.
        regid = regId;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // apply writes in the background; the new values are visible in memory at once.
        editor.apply();
    }

    private void sendRegistrationIdToBackend() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // Forwarding the result is what lets the helper fire the callbacks set up in
            // requestPermission.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onAlertCancel() {

    }

    @Override
    public void onAlertOK() {

    }

}
