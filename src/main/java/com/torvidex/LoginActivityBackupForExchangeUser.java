/*
 * Runs the login screen: onCreate calls initialSetUp, which reads the Coffee application object
 * and default preferences, sets the web service base URL, reads the launch source, broadcasts two
 * stop actions, sets the app language, looks up or starts a GCM registration, and binds views and
 * click handlers. Each click sets isLoginLocal, and onLoginClick checks the two fields, shows the
 * loading layout and runs the login on a worker thread. Success syncs data, saves the session to
 * preferences and opens HomeActivity; failure shows an alert or opens registration. The GCM id is
 * cached in a separate preferences file together with the app versionCode it was issued for.
 */
package com.torvidex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.model.ExchangeCompanyInfo;
import com.hb.coffee.model.Profile;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseActivity;
import com.hb.lib.coffee.Coffee;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A single onClick handles all three clickable views; setClickEvents registers this activity as
 * their listener.
 */
public class LoginActivityBackupForExchangeUser extends BaseActivity implements View.OnClickListener {

    /**
     * The Application instance, cast in initialSetUp. It carries session values such as token,
     * location id, base company id, app-from and EWS URL into the TorviDexServer calls.
     */
    Coffee coffee;
    /**
     * Made visible just before the login thread starts, and hidden again in each UI-thread branch
     * that ends a login attempt.
     */
    View loadingLayout;//Show loading dialog

    EditText edtUserName, edtPassword;

    private Button btnLoginExchange, btnRegisterOrLogin;

    private TextView tvTextTitle, txtForgotPassword;

    /**
     * Reset to false on every click and set to true only by the register-or-login button; the
     * worker thread reads it later.
     */
    boolean isLoginLocal = false;//If user selects local login option it will be true

    /**
     * Set by setUpBaseCompanyData to one of two literals, depending on isLoginLocal. It is passed
     * to localLogin and appEntryPoint.
     */
    String loginType = "";//Session login type

    private SharedPreferences sharedPreferences;
    /**
     * Field editor on the default preferences; setUpBaseCompanyData uses it to persist
     * base_company_id and app_from.
     */
    private SharedPreferences.Editor editor;

    //-----------------------------GCM---------------------
    GoogleCloudMessaging gcm;
    AtomicInteger msgId = new AtomicInteger();

    public static final String EXTRA_MESSAGE = "message";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code handed to the Play Services error dialog when the problem can be resolved by
     * the user.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    static final String TAG = "LoginActivity";

    /**
     * Empty until getRegistrationId finds a stored id that is still valid, or registerInBackground
     * assigns one from its worker thread. A login started before registration finishes sends
     * whatever value regid held at that moment.
     */
    String regid;

    public static final String PROPERTY_REG_ID = "registration_id";
    //-----------------------------GCM---------------------

    boolean success = false;
    private String appName = "";
    /**
     * Forwarded to HomeActivity as the IS_FROM extra after a successful login.
     */
    boolean isUserFromNotification = false;
    /**
     * Copied from coffee.getMessage() right after a local login, so the UI runnable can compare it
     * with the approval string.
     */
    String localLoginResponseMessage = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The whole screen is wired here; initialSetUp depends on its internal order, described
        // there.
        initialSetUp();
    }

    /**
     * Uses the WS_BASE_URL preference if one is saved, otherwise the torvidex.base.url system
     * property, otherwise the built-in default. sharedPreferences must already be assigned, which
     * initialSetUp does first.
     */
    private void setAppWSUrl() {/*
        Method to set application server url
         */
        WSUtils.BASE_URL = sharedPreferences.getString("WS_BASE_URL",
                System.getProperty("torvidex.base.url", "https://app.example/mobile/apps/index.php/user19/"));
    }

    private void setReferences() {
        loadingLayout = findViewById(R.id.loadingLayout);

        btnLoginExchange = findViewById(R.id.btnLoginExchange);
        btnRegisterOrLogin = findViewById(R.id.btnRegisterOrLogin);

        tvTextTitle = findViewById(R.id.textTitle);

        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);

        txtForgotPassword = findViewById(R.id.txtForgotPassword);


        // The register button and the forgot-password link are shown only when coffee allows self
        // registration. GONE removes them from the layout, so they cannot be tapped.
        if (coffee.isSelfRegistaration()) {
            btnRegisterOrLogin.setVisibility(View.VISIBLE);
            txtForgotPassword.setVisibility(View.VISIBLE);
        } else {
            btnRegisterOrLogin.setVisibility(View.GONE);
            txtForgotPassword.setVisibility(View.GONE);
        }

        edtUserName.setTextColor(Color.rgb(109, 111, 111));
        edtPassword.setTextColor(Color.rgb(109, 111, 111));

        try {
            // The title becomes the app name, a space, "#" and versionName, e.g. "MyApp #2.1".
            // appName must already be set, which is why initialSetUp assigns it before
            // setReferences. If the package is not found, the title keeps its layout text.
            tvTextTitle.setText(appName + " #" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void setClickEvents() {
        btnLoginExchange.setOnClickListener(this);
        btnRegisterOrLogin.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
    }

    /**
     * Order matters: coffee and the preferences come first because setAppWSUrl and
     * setUpBaseCompanyData use them, and appName is read before setReferences builds the title.
     */
    private void initialSetUp() {
        coffee = (Coffee) getApplication();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        setAppWSUrl();

        getBundleData();

        // These are plain broadcasts with action strings; any receiver registered for them gets
        // them.
        stopBLEService();

        stopNotificationService();

        //Set app language
        coffee.setAppLanguage(getString(R.string.lang_id));

        appName = getResources().getString(R.string.app_name);

        // check device for Play Services APK.
        if (checkPlayServices()) {
            // Reached only when checkPlayServices returns true. If no valid id is cached,
            // registration starts asynchronously and this method continues without waiting.
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(this);
            if (regid.isEmpty()) {
                registerInBackground();
            }
        }

        // Runs after appName is assigned, because the title text is built from it.
        setReferences();

        setClickEvents();
    }

    private void stopNotificationService() {
        /*
         * Stop notification service
         *
         */
        Intent intentNotification = new Intent("action.stopforeground");
        sendBroadcast(intentNotification);
    }

    private void stopBLEService() {
        /*
         * Stop BLE service
         */
        Intent intentBLE = new Intent("action.stop");
        sendBroadcast(intentBLE);
    }

    /**
     * True only when the IS_FROM extra equals "Notification", ignoring case; a missing extra gives
     * false.
     */
    private void getBundleData() {
        //Get intent data
        if (getIntent() != null && getIntent().hasExtra("IS_FROM") &&
                getIntent().getStringExtra("IS_FROM").equalsIgnoreCase("Notification")) {
            isUserFromNotification = true;
        } else {
            isUserFromNotification = false;
        }
    }

    @Override
    public void onClick(View view) {
        // Clearing the flag first means the exchange button and the forgot-password link always
        // run in exchange mode.
        isLoginLocal = false;//false = Exchange login, true = Local login
        // Hides the soft keyboard before any dialog or loading layout appears.
        CommonUtil.hideEdtKeyboard(view, this);
        switch (view.getId()) {

            case R.id.btnLoginExchange:
                onLoginClick();
                break;

            case R.id.btnRegisterOrLogin:
                //For local user
                isLoginLocal = true;
                // Fills coffee with the local company values here as well. When a field is empty,
                // onLoginClick goes straight to registration and never reaches the call inside the
                // login thread.
                setUpBaseCompanyData();
                onLoginClick();
                break;

            case R.id.txtForgotPassword:
                onForgotPasswordClick();
                break;
        }
    }

    /**
     * Must stay public: the no-internet branch looks this method up with getClass().getMethod,
     * which finds public methods only.
     */
    public void onLoginClick() {
        // GPS is read on the UI thread and captured in a final array, so the worker thread can
        // pass it to appEntryPoint.
        final double[] gps = CommonUtil.getGPS(this);
        //Set location id
        Profile objProfile = LocalStorage.getInstance(this).getUserInfo();
        // Copies the stored profile's location id into coffee before any network check; a
        // successful login later saves it as location_id.
        coffee.setLocationId(objProfile.getLocationId());

        if (CommonUtil.isNetworkConnected(this)) {

            // Fields are trimmed, so whitespace alone counts as empty. In local mode an empty
            // field opens registration instead of showing an alert.
            if (TextUtils.isEmpty(edtUserName.getText().toString().trim())) {
                if (isLoginLocal) {
                    onRegisterClick();
                    return;
                } else {
                    String strMsg = getString(R.string.insert_a_username);
                    showAlert(appName, strMsg, true);
                }
            } else if (TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
                if (isLoginLocal) {
                    onRegisterClick();
                    return;
                } else {
                    String strMsg = getString(R.string.insert_a_password);
                    showAlert(appName, strMsg, true);
                }
            } else {

                // The loading layout appears on the UI thread before the worker starts, and each
                // outcome hides it again.
                loadingLayout.setVisibility(View.VISIBLE);// Show loading dialog on UI thread
                Thread login = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The token is taken from regid when the thread runs, not when the button
                        // was pressed.
                        coffee.setToken(regid);
                        TorviDexServer.preUserData("", coffee);
                        // Runs setUpBaseCompanyData again on the worker thread, so editor.commit()
                        // inside it also runs off the UI thread.
                        setUpBaseCompanyData();
                        if (isLoginLocal) {
                            //Call local API
                            success = TorviDexServer.localLogin(edtUserName.getText().toString().trim(), edtPassword.getText().toString().trim(),
                                    coffee, regid, loginType);
                            // The server message is kept so the UI thread can tell an account
                            // waiting for approval from a plain failure.
                            localLoginResponseMessage = coffee.getMessage();
                        } else {
                            // The exchange login passes two false flags. appEntryPoint runs only
                            // when it succeeds, using the captured GPS and loginType.
                            success = TorviDexServer.exchangeLogin(edtUserName.getText().toString().trim(), edtPassword.getText().toString().trim(),
                                    coffee, false, false);
                            if (success) {
                                TorviDexServer.appEntryPoint("", coffee, gps, loginType);
                            }
                        }

                        if (success) {
                            //Success
                            TorviDexServer.syncData((Coffee) getApplication(), LoginActivityBackupForExchangeUser.this, true);
                        } else {
                            // A failed local login posts its own runnable and returns, so the
                            // shared runnable below is never posted in that case.
                            if (isLoginLocal) {
                                //Register Now feature
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //Show approval message or open registration in case of local login
                                        loadingLayout.setVisibility(View.GONE);
                                        // The comparison ignores case. Only an exact match with
                                        // the approval string shows the dialog; any other message
                                        // opens registration.
                                        if (localLoginResponseMessage.equalsIgnoreCase(getString(R.string.your_account_is_waiting_for_approval_))){
                                            CommonUtil.showAlertDialog(getResources().getString(R.string.app_name), localLoginResponseMessage,
                                                    "OK", getResources().getColor(R.color.green_91_168_72), "",
                                                    -1, false,
                                                    LoginActivityBackupForExchangeUser.this, null);
                                        }else {
                                            onRegisterClick();
                                        }
                                    }
                                });
                                return;
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    //Success
                                    loadingLayout.setVisibility(View.GONE);
                                    //Store login state in shared preferences

                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LoginActivityBackupForExchangeUser.this);
                                    // This local editor shadows the field, but both point at the
                                    // default preferences, so these keys are stored in the same
                                    // file as base_company_id.
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putBoolean("isLoggedIn", true);
                                    editor.putBoolean("isLoginLocal", isLoginLocal);
                                    // The local login saves the name coffee returns from the
                                    // server, while the exchange login saves the typed username.
                                    if (isLoginLocal) {
                                        //Store user name
                                        editor.putString("userName", coffee.getUserName());
                                    } else {
                                        //Store user name
                                        editor.putString("userName", edtUserName.getText().toString().trim());
                                    }
                                    editor.putString("user_id", coffee.getUserId_2());
                                    editor.putString("password", edtPassword.getText().toString().trim());

                                    editor.putString("location_id", coffee.getLocationId());
                                    // commit() writes synchronously, so the values are stored
                                    // before HomeActivity starts.
                                    editor.commit();
                                    Intent intent = new Intent(LoginActivityBackupForExchangeUser.this, HomeActivity.class);
                                    if (isUserFromNotification) {
                                        intent.putExtra("IS_FROM", "Notification");
                                    } else {
                                        intent.putExtra("IS_FROM", "App");
                                    }
                                    startActivity(intent);
                                    // Finishing removes the login screen from the back stack, so
                                    // Back from the home screen does not return here.
                                    finish();
                                } else {
                                    //Failure
                                    if (isLoginLocal) {
                                        loadingLayout.setVisibility(View.GONE);
                                        String strMsg = getString(R.string.incorrect_username_or_password);
                                        showAlert(getString(R.string.we_are_sorry), strMsg, true);
                                    }else {

                                        // A 401 or 403 from the exchange login shows the
                                        // wrong-credentials message; any other code gets the
                                        // generic problem alert.
                                        if (coffee.getMicrosoftLoginResponseCode() == 401 || coffee.getMicrosoftLoginResponseCode() == 403 ){ //Unauthorized user
                                            loadingLayout.setVisibility(View.GONE);
                                            String strTitle = getString(R.string.we_are_sorry);
                                            String strMsg = getString(R.string.your_username_or_password_is_sadly_mistaken_please_try_again);
                                            showAlert(strTitle, strMsg, true);
                                        } else {
                                            loadingLayout.setVisibility(View.GONE);
                                            showAlert(getString(R.string.we_are_sorry), getString(R.string.a_problem_has_occured), true);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
                login.start();
            }
        } else {
            /*
             * Method used to show no internet alert
             * Which takes origin class, method, alert message, alert title and context
             */
            try {
                // The method is found by its name as a string. Renaming onLoginClick without
                // updating the string throws NoSuchMethodException, which is only printed, and
                // then no dialog appears.
                CommonUtil.showNoInternetDialog(getClass().getMethod("onLoginClick"), LoginActivityBackupForExchangeUser.this,
                        LoginActivityBackupForExchangeUser.this, getString(R.string.a_problem_has_occured),
                        getString(R.string.no_internet_connection_detected));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the company by a substring of its name instead of by id, and copies both the base
     * company id and the EWS URL from the first match.
     */
    private void setUpBaseCompanyData1() {
        coffee.setAppFrom("CT");
        loginType = "OWA";
        String baseCompanyName = "CT Exchange";
        if (isLoginLocal) {
            baseCompanyName = "Copenhagen Towers";
            loginType = "NORMAL";
            coffee.setAppFrom("Other");
        }

        if (coffee.getExchangeCompanyInfoList() != null && coffee.getExchangeCompanyInfoList().size() > 0) {
            // The list is copied before iterating, and the loop returns on the first match. With
            // no match, coffee keeps its earlier values and nothing is saved.
            List<ExchangeCompanyInfo> objExchangeCompanyInfoList = new ArrayList<>(coffee.getExchangeCompanyInfoList());
            for (int i = 0; i < objExchangeCompanyInfoList.size(); i++) {
                ExchangeCompanyInfo objExchangeCompanyInfo = objExchangeCompanyInfoList.get(i);
                if (!TextUtils.isEmpty(objExchangeCompanyInfo.getCompanyName()) &&
                        objExchangeCompanyInfo.getCompanyName().contains(baseCompanyName)) {
                    coffee.setBaseCompanyId(objExchangeCompanyInfo.getBaseCompanyId());
                    coffee.setEWSUrl(objExchangeCompanyInfo.getEWSUrl());

                    //Persist user information
                    editor.putString("base_company_id", objExchangeCompanyInfo.getBaseCompanyId());
                    editor.putString("app_from", coffee.getAppFrom());
                    editor.commit();
                    return;
                }
            }
        }
    }

    /**
     * Sets defaults first: exchange mode gives id "1", local mode gives id "2" and app-from
     * "Other". The first entry whose id matches, ignoring case, supplies the EWS URL. Example:
     * local mode with entries "1" and "2" takes the second entry's URL and saves base_company_id
     * "2". A null or empty list saves nothing and leaves the EWS URL unchanged.
     */
    final void setUpBaseCompanyData() {
        coffee.setAppFrom("CT");
        coffee.setBaseCompanyId("1");
        loginType = "OWA";

        if (isLoginLocal) {
            coffee.setAppFrom("Other");
            coffee.setBaseCompanyId("2");
            loginType = "NORMAL";
        }

        if (coffee.getExchangeCompanyInfoList() != null && coffee.getExchangeCompanyInfoList().size() > 0) {
            List<ExchangeCompanyInfo> objExchangeCompanyInfoList = new ArrayList<>(coffee.getExchangeCompanyInfoList());
            for (int i = 0; i < objExchangeCompanyInfoList.size(); i++) {
                ExchangeCompanyInfo objExchangeCompanyInfo = objExchangeCompanyInfoList.get(i);
                // TextUtils.isEmpty also covers a null id, so entries without an id are skipped
                // instead of throwing.
                if (!TextUtils.isEmpty(objExchangeCompanyInfo.getBaseCompanyId()) &&
                        objExchangeCompanyInfo.getBaseCompanyId().equalsIgnoreCase(coffee.getBaseCompanyId())) {
                    coffee.setEWSUrl(objExchangeCompanyInfo.getEWSUrl());

                    //Persist user information
                    editor.putString("base_company_id", objExchangeCompanyInfo.getBaseCompanyId());
                    editor.putString("app_from", coffee.getAppFrom());
                    editor.commit();
                    return;
                }
            }
        }
    }

    /**
     * Public for the same reflective lookup as onLoginClick. Both fields are cleared before
     * RegisterActivity opens, so returning shows an empty form.
     */
    public void onRegisterClick() {
        if (CommonUtil.isNetworkConnected(this)) {
            edtUserName.setText("");
            edtPassword.setText("");
            startActivity(new Intent(this, RegisterActivity.class));
        } else {
            /*
             * Method used to show no internet alert
             * Which takes origin class, method, alert message, alert title and context
             */
            try {
                CommonUtil.showNoInternetDialog(getClass().getMethod("onRegisterClick"), LoginActivityBackupForExchangeUser.this,
                        LoginActivityBackupForExchangeUser.this, getString(R.string.a_problem_has_occured),
                        getString(R.string.no_internet_connection_detected));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public because the no-internet dialog finds this method by name through getMethod.
     */
    public void onForgotPasswordClick() {
        if (CommonUtil.isNetworkConnected(this)) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        } else {
            /*
             * Method used to show no internet alert
             * Which takes origin class, method, alert message, alert title and context
             */
            try {
                CommonUtil.showNoInternetDialog(getClass().getMethod("onForgotPasswordClick"), LoginActivityBackupForExchangeUser.this,
                        LoginActivityBackupForExchangeUser.this, getString(R.string.a_problem_has_occured),
                        getString(R.string.no_internet_connection_detected));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so only Ok closes it; the given view, if any, then requests
     * focus.
     */
    private void showDialog(String message, final View focusView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (focusView != null) {
                            focusView.requestFocus();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A recoverable error shows the
     * resolution dialog; any other error calls finish(). finish() only schedules the close, so
     * initialSetUp still goes on to bind the views.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing registration ID is not guaranteed to work with
        // the new app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's shared preferences.
     */
    private void registerInBackground() {
        // doInBackground runs off the UI thread and writes the regid field there. An IOException
        // skips the assignment and the storing, so nothing is cached and the next launch tries
        // again.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(LoginActivityBackupForExchangeUser.this);
                    }
                    regid = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Device registered, registration ID=" + regid;

                    sendRegistrationIdToBackend();

                    // Persist the regID - no need to register again.
                    storeRegistrationId(LoginActivityBackupForExchangeUser.this, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    /**
     * Reads versionCode for this app's own package. The lookup failing is wrapped in a
     * RuntimeException, which fails the caller.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        // Registration data lives in a private preferences file named after SplashActivity's
        // simple class name, separate from the default preferences used for login state.
        return getSharedPreferences(SplashActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit() writes synchronously on the AsyncTask's worker thread, so the id and version
        // are saved together.
        editor.commit();
    }

    private void sendRegistrationIdToBackend() {}

    /**
     * Both BaseActivity alert callbacks have empty bodies, so pressing either alert button
     * triggers nothing further in this class.
     */
    @Override
    public void onAlertOK() {

    }

    @Override
    public void onAlertCancel() {

    }
}
