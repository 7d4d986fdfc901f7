/*
 * Drives the sign-in screen. On creation it sets the web-service base URL from a stored value,
 * reads how the screen was opened, sends stop broadcasts, loads a stored push registration ID and
 * wires up the three buttons. A login click validates the fields. A worker thread then sets the
 * token, fixes the base company and login type, and runs a local or exchange login, requesting a
 * data sync if it succeeds. An empty sync result offers a retry, while a non-empty one saves the
 * session and opens HomeActivity. The flags isLoginLocal, loginType and success are shared between
 * the UI thread and these worker threads.
 */
package com.torvidex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.model.ExchangeCompanyInfo;
import com.hb.coffee.model.Profile;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseActivity;
import com.hb.lib.coffee.Coffee;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Several fields are package-private so that LocalLoginRunnable can read the views, the
	 * application object and the login settings.
	 */
	Coffee coffee;
	EditText edtUserName;
	EditText edtPassword;
	/**
	 * Chooses local login over exchange login, and the NORMAL login type over OWA in
	 * setUpBaseCompanyData.
	 */
	boolean isLoginLocal = false;
	/**
	 * Set by setUpBaseCompanyData and sent with every login and entry-point call.
	 */
	String loginType = "";
	/**
	 * Stays null when Play Services are unavailable, and is empty when no current registration is
	 * stored; it is passed as the token and to localLogin.
	 */
	String regid;
	View loadingLayout;
	AtomicInteger msgId = new AtomicInteger();
	/**
	 * Written by the login worker thread and read later on the UI thread in onSuccessfulSyncData.
	 */
	boolean	success = false;
	private String appName = "";
	private SharedPreferences sharedPreferences;
	/**
	 * Shared editor used by setUpBaseCompanyData, which commits as soon as it finds a match.
	 */
	private SharedPreferences.Editor editor;
	boolean isUserFromNotification = false;

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private static final String PROPERTY_APP_VERSION = "appVersion";

	public static final String PROPERTY_REG_ID = "registration_id";

	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Holds coffee's message after a local login so that the failure branch can show a
	 * pending-approval notice.
	 */
	private String localLoginResponseMessage = "";
	private TextView tvTextTitle;

	static final String TAG = "LoginActivity";
	private TextView txtForgotPassword;
	private Button btnLoginExchange;
	private Button btnRegisterOrLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		initialSetUp();

	}

	/**
	 * Must run before any server call. The static base URL comes from the WS_BASE_URL preference,
	 * otherwise from the torvidex.base.url system property, otherwise from a built-in default.
	 */
	private void setAppWSUrl() {
		WSUtils.BASE_URL = sharedPreferences.getString("WS_BASE_URL", System.getProperty("torvidex.base.url", "https://service.example/mobile/apps/index.php/user19/"));
	}

	private void setReferences() {
		loadingLayout = findViewById(R.id.loadingLayout);
		btnLoginExchange = (Button) findViewById(R.id.btnLoginExchange);
		btnRegisterOrLogin = (Button) findViewById(R.id.btnRegisterOrLogin);
		tvTextTitle = (TextView) findViewById(R.id.textTitle);
		edtUserName = (EditText) findViewById(R.id.edtUserName);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		txtForgotPassword = (TextView) findViewById(R.id.txtForgotPassword);

		edtUserName.setTextColor(Color.rgb(109, 111, 111));
		edtPassword.setTextColor(Color.rgb(109, 111, 111));

		try {
			// Needs appName to be set first, which initialSetUp does; for example, name X and
			// version 2.1 give the title X #2.1. If the package is not found, the title is left
			// unchanged.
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

	private void initialSetUp() {
		coffee = (Coffee) getApplication();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();

		// The base URL is fixed before anything else here can reach the server.
		setAppWSUrl();

		getBundleData();

		// Both stop broadcasts are sent unconditionally each time this screen is created.
		stopBLEService();

		stopNotificationService();

		coffee.setAppLanguage(getString(R.string.lang_id));
		
		appName = getResources().getString(R.string.app_name);

		// Read the stored GCM registration ID if Play Services are available.
		if (checkPlayServices()) {
			// When this branch is skipped regid stays null, and that null is later passed to
			// setToken and localLogin.
			regid = getRegistrationId(this);
		}
		
		// Views are bound last because setReferences uses appName for the title.
		setReferences();
		setClickEvents();
	}

	private void stopNotificationService() {
		sendBroadcast(new Intent("action.stopforeground"));

	}

	private void stopBLEService() {
		sendBroadcast(new Intent("action.stop"));
	}

	private void getBundleData() {
		// Any other or missing IS_FROM value counts as opened from the app; the comparison ignores
		// case.
		if(getIntent()!=null && getIntent().hasExtra("IS_FROM") && getIntent().getStringExtra("IS_FROM").equalsIgnoreCase("Notification")){
			isUserFromNotification = true;
		} else {
			isUserFromNotification = false;
		}
	}

	@Override
	public void onClick(final View view) {
		// Reset on every click, so the forgot-password path runs with isLoginLocal set to false.
		isLoginLocal = false;
		CommonUtil.hideEdtKeyboard(view, this);
		switch (view.getId()) {
		case R.id.btnLoginExchange:
			// Both button paths set isLoginLocal to true and choose the company settings before
			// acting, so a login started here takes the local branch.
			isLoginLocal = true;
			setUpBaseCompanyData();
			onLoginClick();
			break;
		case R.id.btnRegisterOrLogin:
			isLoginLocal = true;
			setUpBaseCompanyData();
			onRegisterClick();
			break;
		case R.id.txtForgotPassword:
			onForgotPasswordClick();
			break;
		}
	}

	public void onLoginClick() {
		// GPS and the stored profile's location id are read before the network check, so they are
		// refreshed even when no connection is found.
		final double gps[] = CommonUtil.getGPS(this);
		Profile profile = LocalStorage.getInstance(this).getUserInfo();
		coffee.setLocationId(profile.getLocationId());
		
		if (CommonUtil.isNetworkConnected(this)) {

			// Both fields are trimmed before the empty check, so whitespace-only input triggers
			// the matching alert.
			if (TextUtils.isEmpty(edtUserName.getText().toString().trim())) {
				showAlert(appName,getString(R.string.insert_a_username),true);
			} else if (TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
				showAlert(appName,getString(R.string.insert_a_password),true);
			} else {
				loadingLayout.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The token and pre-user data are set before logging in.
						// setUpBaseCompanyData runs again so that loginType and the company match
						// isLoginLocal at the moment of the request.
						coffee.setToken(regid);
						TorviDexServer.preUserData("", coffee);

						setUpBaseCompanyData();
						if(isLoginLocal){
							// The local branch keeps coffee's message for the failure dialog, and
							// the exchange branch registers the entry point only after a
							// successful login.
							success = TorviDexServer.localLogin(edtUserName
									.getText().toString().trim(), edtPassword
									.getText().toString().trim(), coffee, regid, loginType);
							localLoginResponseMessage = coffee.getMessage();
						} else {
							success = TorviDexServer.exchangeLogin(edtUserName
									.getText().toString().trim(), edtPassword
									.getText().toString().trim(), coffee, false,false);
							if(success){
								TorviDexServer.appEntryPoint("", coffee, gps, loginType);
							}
						}
						
						// Only a successful login moves on to the sync, which still runs on this
						// worker thread.
						if (success) {
							requestSyncData();
						} else {
							// Failures are reported only for local logins; a failed exchange login
							// does nothing further here.
							if(isLoginLocal){
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										loadingLayout.setVisibility(View.GONE);
										// The message is compared case-insensitively with the
										// localized approval-pending text. A match is shown as is
										// in a dialog, and anything else produces a
										// wrong-credentials alert.
										if (localLoginResponseMessage.equalsIgnoreCase(getString(R.string.your_account_is_waiting_for_approval_))) {
											CommonUtil.showAlertDialog(getResources().getString(R.string.app_name), localLoginResponseMessage, "OK", getResources().getColor(R.color.green_91_168_72), "", -1, false, LoginActivity.this,
													null);
										} else {
											showAlert(getString(R.string.we_are_sorry),
													getString(R.string.incorrect_username_or_password),
													true);
										}
									}
								});
							}
						}

					}
				}).start();
			}
		} else {
			try {
				CommonUtil.showNoInternetDialog(
						getClass().getMethod("onLoginClick"), this, this,
						getString(R.string.a_problem_has_occured),
						getString(R.string.no_internet_connection_detected));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on a worker thread, called both from the login thread and from the retry listener,
	 * because syncData blocks.
	 */
	private void requestSyncData() {
		String result = TorviDexServer.syncData((Coffee) getApplication(), LoginActivity.this, true);
		// TextUtils.isEmpty treats both a null and an empty result as a failed sync.
		if (TextUtils.isEmpty(result)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingLayout.setVisibility(View.GONE);
					CommonUtil.showAlertDialog(getResources().getString(R.string.app_name), "Could not connect to server. Please try again.", "OK", getResources().getColor(R.color.green_91_168_72), "", -1, false, LoginActivity.this,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Each retry starts a new thread that calls this method again,
									// so retries can repeat until a sync returns data or the
									// network is gone.
									if (CommonUtil.isNetworkConnected(LoginActivity.this)) {
										loadingLayout.setVisibility(View.VISIBLE);
										new Thread(new Runnable() {

											@Override
											public void run() {
												requestSyncData();
											}
										}).start();
									} else {
										CommonUtil.showNoInternetAlert(LoginActivity.this, getString(R.string.a_problem_has_occured),
												getString(R.string.no_internet_connection_detected));
									}
								}
							});
				}
			});
			

		} else {
			onSuccessfulSyncData();
		}
	}

	/**
	 * Posts the session save and the navigation to the UI thread.
	 */
	private void onSuccessfulSyncData() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonUtil.getGPS(LoginActivity.this);
				if (success) {

					loadingLayout.setVisibility(View.GONE);

					SharedPreferences sharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(LoginActivity.this);

					SharedPreferences.Editor editor = sharedPreferences.edit();
					// apply writes these keys asynchronously. userName comes from coffee for local
					// logins and from the typed text otherwise.
					editor.putBoolean("isLoggedIn", true);
					editor.putBoolean("isLoginLocal", isLoginLocal);
					if (isLoginLocal) {
						editor.putString("userName", coffee.getUserName());
					} else {
						editor.putString("userName", edtUserName.getText()
							.toString().trim());
					}
					editor.putString("user_id", coffee.getUserId_2());
					editor.putString("password", edtPassword.getText()
							.toString().trim());
					editor.putString("location_id", coffee.getLocationId());
					editor.putBoolean("first_time_visit_home", true);
					editor.apply();

						Intent intent = new Intent(LoginActivity.this,
								HomeActivity.class);
						// HomeActivity receives the same IS_FROM origin this screen was opened
						// with, and finish takes the login screen off the back stack.
						if (isUserFromNotification) {
							intent.putExtra("IS_FROM", "Notification");
						} else {
							intent.putExtra("IS_FROM", "App");
						}
						startActivity(intent);
						finish();
				} else {
					if(isLoginLocal){
						loadingLayout.setVisibility(View.GONE);
						showAlert(getString(R.string.we_are_sorry),
								getString(R.string.incorrect_username_or_password),
								true);
					} else {
						// For exchange logins, only response code 401 or 403 produces an alert;
						// any other code shows nothing here.
						if(coffee.getMicrosoftLoginResponseCode() == 401 || coffee.getMicrosoftLoginResponseCode() == 403){
							loadingLayout.setVisibility(View.GONE);
							String title = getString(R.string.we_are_sorry);
							String message = getString(R.string.your_username_or_password_is_sadly_mistaken_please_try_again);
							showAlert(title , message , true);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Picks company settings by name. The first company whose name contains the chosen label
	 * supplies the base company id and EWS URL, and these are committed to preferences together
	 * with app_from.
	 */
	private void setUpBaseCompanyData1(){
		coffee.setAppFrom("CT");
		String exchangeCompanyName ="CT Exchange";
		loginType = "OWA";
		if (isLoginLocal) {
			exchangeCompanyName = "Copenhagen Towers";
			loginType = "NORMAL";
			coffee.setAppFrom("Other");
		}

		if (coffee.getExchangeCompanyInfoList() != null && coffee.getExchangeCompanyInfoList().size() > 0) {
			List<ExchangeCompanyInfo> exchangeCompanyInfoArray = new ArrayList<ExchangeCompanyInfo>(coffee.getExchangeCompanyInfoList());
			for (int i = 0; i < exchangeCompanyInfoArray.size(); i++) {
				ExchangeCompanyInfo exchangeCompanyInfo = exchangeCompanyInfoArray.get(i);
				if (!TextUtils.isEmpty(exchangeCompanyInfo.getCompanyName()) && exchangeCompanyInfo.getCompanyName().contains(exchangeCompanyName)) {
					coffee.setBaseCompanyId(exchangeCompanyInfo.getBaseCompanyId());
					coffee.setEWSUrl(exchangeCompanyInfo.getEWSUrl());
					editor.putString("base_company_id", exchangeCompanyInfo.getBaseCompanyId());
					editor.putString("app_from", coffee.getAppFrom());
					editor.commit();
					break;
				}
			}
		}
	}
	
	/**
	 * Chooses the app origin, base company id and login type from isLoginLocal: true gives Other,
	 * 2 and NORMAL, and false gives CT, 1 and OWA. The first company info with the same id,
	 * ignoring case, then supplies the EWS URL, and the id and origin are committed.
	 */
	private void setUpBaseCompanyData(){
		coffee.setAppFrom("CT");
		coffee.setBaseCompanyId("1");
		loginType = "OWA";
		if (isLoginLocal) {
			coffee.setAppFrom("Other");
			coffee.setBaseCompanyId("2");
			loginType = "NORMAL";
		}

		// With a null or empty list, or no matching id, the EWS URL and the stored preferences are
		// left unchanged.
		if (coffee.getExchangeCompanyInfoList() != null && coffee.getExchangeCompanyInfoList().size() > 0) {
			// Iterates over a copy so the loop is not affected by later changes to coffee's list.
			List<ExchangeCompanyInfo> exchangeCompanyInfoArray = new ArrayList<ExchangeCompanyInfo>(coffee.getExchangeCompanyInfoList());
			for (int i = 0; i < exchangeCompanyInfoArray.size(); i++) {
				ExchangeCompanyInfo exchangeCompanyInfo = exchangeCompanyInfoArray.get(i);
				if (!TextUtils.isEmpty(exchangeCompanyInfo.getBaseCompanyId()) && exchangeCompanyInfo.getBaseCompanyId().equalsIgnoreCase(coffee.getBaseCompanyId())) {
					coffee.setEWSUrl(exchangeCompanyInfo.getEWSUrl());
					editor.putString("base_company_id", exchangeCompanyInfo.getBaseCompanyId());
					editor.putString("app_from", coffee.getAppFrom());
					editor.commit();
					break;
				}
			}
		}
	}

	public void onRegisterClick() {
		if (CommonUtil.isNetworkConnected(this)) {
			// Both fields are cleared before registration opens.
			edtUserName.setText("");
			edtPassword.setText("");
			startActivity(new Intent(this, RegisterActivity.class));
		} else {
			try {
				CommonUtil.showNoInternetDialog(
						getClass().getMethod("onRegisterClick"), this, this,
						getString(R.string.a_problem_has_occured),
						getString(R.string.no_internet_connection_detected));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	public void onForgotPasswordClick() {
		if (CommonUtil.isNetworkConnected(this)) {
			startActivity(new Intent(this, ForgotPasswordActivity.class));
		} else {
			try {
				CommonUtil.showNoInternetDialog(
						getClass().getMethod("onForgotPasswordClick"), this,
						this, getString(R.string.a_problem_has_occured),
						getString(R.string.no_internet_connection_detected));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds a dialog that back and outside taps cannot dismiss. OK closes it and then moves focus
	 * to focusView when one is given.
	 */
	@SuppressWarnings("unused")
	private void showDialog(String message, final View focusView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
								if (focusView != null) {
									focusView.requestFocus();
								}
							}
						});
		builder.create().show();
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// Both failure paths return false: a recoverable error shows the resolution dialog, and
		// any other error closes the activity.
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
	 * Gets the current registration ID for application on GCM service, if there
	 * is one.
	 * <p>
	 * If result is empty, the registration has failed.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			return "";
		}
		// A stored ID from an older app version is not used.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		// Because the default is Integer.MIN_VALUE, a missing stored version never equals the
		// current version code, so the ID is discarded.
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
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
			// A missing own package is treated as fatal instead of returning a code.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private SharedPreferences getGcmPreferences(Context context) {
		// Uses a private file named after SplashActivity's simple class name, separate from the
		// default preferences that hold the session.
		return getSharedPreferences(SplashActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		// The version code is stored next to the ID so that getRegistrationId rejects the ID after
		// an app update; commit writes synchronously.
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	private void sendRegistrationIdToBackend() {
	}

	@Override
	public void onAlertOK() {
		
	}

	@Override
	public void onAlertCancel() {
		
	}
}
