/*
 * Keeps the session as plain fields of the application object, so every screen that reaches it
 * shares one copy for the life of the process. The setters store values as given, and the plain
 * getters return the field itself, so a list that a caller gets back and changes is the session's
 * own list. initializeCoffee rebuilds the user's fields, the location, the locations, the areas
 * and the documents by merging the stored profile, the preferences and SQLite through valueOr, and
 * each field has its own precedence. The five carts are picked by an area's index in areas, so
 * setAreas and setCurrentAreaNumber must run before the current cart means anything.
 */
package com.hb.lib.coffee;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.db.bulk.MyBulkSQLiteHelper;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.CarCharging;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.model.Document;
import com.hb.coffee.model.ExchangeCompanyInfo;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.MeetingContact;
import com.hb.coffee.model.PreLoginLocation;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.Profile;
import com.hb.coffee.model.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object, named in the manifest. It holds the session between screens: the user
 * and login, profile fields, location and areas, the settings from the pre-login data (app version
 * and URL, EWS, ePay, automat), the exchange companies, one cart per area, the selected screen,
 * documents, stored cards and the last server message. The parsers fill it; initializeCoffee
 * reloads it from SQLite and the preferences.
 */
public class Coffee extends Application {

	/** BLE RSSI setting for this device model, computed from the synced device list. */
	public static int specificDeviceRSSI;
	/** Status line of the last Exchange request, e.g. "401 Unauthorized". */
	public static String responseMessage;

	/**
	 * Null until the first getMySQLiteHelper call, then reused by every later call,
	 * initializeCoffee included.
	 */
	private MyBulkSQLiteHelper mySQLiteHelper;

	// user and login
	private String userId;
	private String userName;
	private String password;
	private String token;
	private String name;
	private String firstname;
	private String lastname;
	private String displayName;
	private String initials;
	private String email;
	private String phoneNumber;
	private String department;
	private String companyName;
	private String jobtitle;
	private String salaryNumber;
	private String manager;
	private String officeLocation;
	private String street;
	private String city;
	private String state;
	private String postalCode;
	private String country;
	private String culture;
	private String contactSource;
	private String eStatus;
	private String varified;
	private String lastLoginDate;
	private String unreadNotificationCount;
	private String profileFullAddress;
	private String syncTime;
	/**
	 * Starts as "" rather than null; valueOr treats both as empty, so initializeCoffee still fills
	 * it from the "app_from" preference.
	 */
	private String appFrom = "";
	private String appLanguage;
	private String baseCompanyId;
	private String currentAppVersion;
	private String userCreditCardPaymentMethodAllowed;
	private String userDepartmentPaymentMethodAllowed;
	private int microsoftLoginResponseCode;
	private boolean firstTimeLogin;
	private boolean loginSessionExpired;
	private boolean success;
	private String message;

	// location and areas
	private String locationId;
	private String location;
	private boolean locationSelected;
	private boolean lastSelectedLocationAvailable;
	private boolean areaInActiveDialogOpen;
	/**
	 * These lists start empty, so their getters return a list rather than null until a setter or
	 * initializeCoffee replaces them.
	 */
	private List<Location> locations = new ArrayList<Location>();
	private List<Area> areas = new ArrayList<Area>();
	private List<PreLoginLocation> preLoginLocationList = new ArrayList<PreLoginLocation>();
	private List<Document> docs = new ArrayList<Document>();
	private List<Subscription> subscriptions = new ArrayList<Subscription>();
	private List<CardSubscription> cardSubscriptions = new ArrayList<CardSubscription>();
	private List<MeetingContact> selectedContactList = new ArrayList<MeetingContact>();
	/**
	 * Starts as "", the value getSelectedFragment documents for no screen.
	 */
	private String selectedFragment = "";

	// settings from the pre-login data
	private String serverAppVersion;
	private String serverAppURL;
	private String merchantId;
	private String secretKey;
	private String ewsUsername;
	private String ewsPassword;
	private String EWSUrl;
	private String newCompanyEWSUrl;
	private String owaLoginCheck;
	private String owaUrl;
	private String owaOfficeCheck;
	private String owaOfficeUrl;
	private boolean selfRegistaration;
	private String automateBaseApi;
	private String automateTenant;
	private String automateUsername;
	private String automatePassword;
	private List<ExchangeCompanyInfo> exchangeCompanyInfoList = new ArrayList<ExchangeCompanyInfo>();

	// car charging
	private String carChargingUserName;
	private String carChargingPassword;
	private String carChargingUnitCost;
	private CarCharging carChargingObject;

	// carts: area number 0 to 4 (the area's index in getAreas()) selects cartArea1 to cartArea5
	private int currentAreaNumber = -1;
	private boolean sessionActive;
	private List<Product> cartArea1 = new ArrayList<Product>();
	private List<Product> cartArea2 = new ArrayList<Product>();
	private List<Product> cartArea3 = new ArrayList<Product>();
	private List<Product> cartArea4 = new ArrayList<Product>();
	private List<Product> cartArea5 = new ArrayList<Product>();
	/**
	 * clearAllCarts empties whichever list this field holds at the time of the call.
	 */
	private List<Product> currentAreaUniqOrderList = new ArrayList<Product>();
	private String categoryBreakfastOpeningTime;
	private String categoryBreakfastClosingTime;
	private String categoryLunchOpeningTime;
	private String categoryLunchClosingTime;
	private String categoryTakeAwayOpeningTime;
	private String categoryTakeAwayClosingTime;

	/**
	 * The one SQLite helper of the app, made on the first call.
	 */
	public synchronized MyBulkSQLiteHelper getMySQLiteHelper(Context context) {
		// The method is synchronized, so two threads calling at once still get the same helper.
		if (mySQLiteHelper == null) {
			// The application context outlives any activity, so the shared helper keeps no screen
			// alive.
			mySQLiteHelper = new MyBulkSQLiteHelper(context.getApplicationContext());
		}
		return mySQLiteHelper;
	}

	/**
	 * Reloads the session from storage: after a sync (which stores everything in SQLite) and on
	 * an offline start. The stored profile gives the user's fields, the preferences give what is
	 * still empty (login, user id, location, company), and SQLite gives the locations, the
	 * areas of the current location, its name and the documents.
	 */
	public void initializeCoffee(Context context) {
		// The preferences are read only as fallbacks, after the profile step.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Null when no profile is stored; then only the preferences and SQLite steps run.
		Profile profile = LocalStorage.getInstance(context).getUserInfo();

		if (profile != null) {
			// The profile's id replaces the session's unless the profile's is empty: session ""
			// and profile "42" give "42", while session "42" and profile "" keep "42".
			userId = valueOr(profile.getUserId(), userId);
			// the login name stays as the user typed it
			userName = valueOr(userName, profile.getUserName());
			name = valueOr(profile.getName(), name);
			email = valueOr(profile.getEmail(), email);
			phoneNumber = valueOr(profile.getMobile(), phoneNumber);
			department = valueOr(profile.getDepartment(), department);
			companyName = valueOr(profile.getCompanyName(), companyName);
			salaryNumber = valueOr(profile.getSalaryNumber(), salaryNumber);
			userCreditCardPaymentMethodAllowed = valueOr(profile.getCreditCardPaymentAllowed(), userCreditCardPaymentMethodAllowed);
			userDepartmentPaymentMethodAllowed = valueOr(profile.getDepartmentPaymentAllowed(), userDepartmentPaymentMethodAllowed);
			// Only a session without a location takes the profile's, so a location chosen earlier
			// in the session survives the reload.
			if (TextUtils.isEmpty(locationId)) {
				locationId = profile.getLocationId();
			}
		}

		// Each preference fills a field only if it is still empty after the profile step, and a
		// missing key gives "", so the field can end as "" rather than null.
		userId = valueOr(userId, preferences.getString("user_id", ""));
		userName = valueOr(userName, preferences.getString("userName", ""));
		password = valueOr(password, preferences.getString("password", ""));
		locationId = valueOr(locationId, preferences.getString("location_id", ""));
		appFrom = valueOr(appFrom, preferences.getString("app_from", ""));
		baseCompanyId = valueOr(baseCompanyId, preferences.getString("base_company_id", ""));

		MyBulkSQLiteHelper db = getMySQLiteHelper(context);
		// Replaced wholesale from SQLite on each call, whatever the session held before.
		locations = db.fetchAllLocations();
		docs = db.fetchAllDocs();
		// Without a location id, the areas and location name from before the call are left as they
		// are.
		if (!TextUtils.isEmpty(locationId)) {
			areas = db.fetchAreasByLocationId(locationId);
			// The stored name wins over the session's unless the stored name is empty.
			location = valueOr(db.fetchLocationById(locationId).getLocation(), location);
		}
	}

	/** value, or fallback when value is null or empty. */
	private static String valueOr(String value, String fallback) {
		// TextUtils.isEmpty is true for both null and "", so valueOr(null, "a") and valueOr("",
		// "a") give "a" and valueOr("b", "a") gives "b"; the fallback is returned even when it is
		// empty too.
		return TextUtils.isEmpty(value) ? fallback : value;
	}

	// ---- carts ----

	/**
	 * Empties the five area carts and the current area's list.
	 */
	public void clearAllCarts() {
		// The lists are cleared in place, so a cart list that a caller got from a getter is
		// emptied as well.
		cartArea1.clear();
		cartArea2.clear();
		cartArea3.clear();
		cartArea4.clear();
		cartArea5.clear();
		currentAreaUniqOrderList.clear();
	}

	/**
	 * The cart of area number 0 to 4; any other number gives a new empty list.
	 */
	public List<Product> getAreaOrderListByNumber(int areaNumber) {
		// The area number is the index from getCurrentAreaNumberById: 0 gives cartArea1 and 2
		// gives cartArea3.
		switch (areaNumber) {
		case 0:
			return cartArea1;
		case 1:
			return cartArea2;
		case 2:
			return cartArea3;
		case 3:
			return cartArea4;
		case 4:
			return cartArea5;
		default:
			// A fresh list on each call, so anything added to it is dropped; this covers -1 and
			// any area past the fifth.
			return new ArrayList<Product>();
		}
	}

	public List<Product> getCurrentAreaOrderList() {
		// Resolves through getAreaOrderListByNumber, so the default -1 gives a throwaway empty
		// list.
		return getAreaOrderListByNumber(currentAreaNumber);
	}

	/**
	 * The area number of the area with this id: its index in getAreas(), or -1.
	 */
	public int getCurrentAreaNumberById(String areaId) {
		// Linear search in list order: the first area with an equal id wins, areas with a null id
		// are skipped, and a null areaId matches none. For example, areas with ids "7" and "9" and
		// areaId "9" give 1, which selects cartArea2; an index of 5 or more has no cart.
		for (int i = 0; i < areas.size(); i++) {
			if (areas.get(i).getId() != null && areas.get(i).getId().equals(areaId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Each cart getter returns the stored list itself, not a copy.
	 */
	public List<Product> getCartArea1() {
		return cartArea1;
	}

	public List<Product> getCartArea2() {
		return cartArea2;
	}

	public List<Product> getCartArea3() {
		return cartArea3;
	}

	public List<Product> getCartArea4() {
		return cartArea4;
	}

	public List<Product> getCartArea5() {
		return cartArea5;
	}

	public int getCurrentAreaNumber() {
		return currentAreaNumber;
	}

	/**
	 * Not range-checked; only 0 to 4 select a cart, and any other value sends
	 * getCurrentAreaOrderList to a new empty list.
	 */
	public void setCurrentAreaNumber(int currentAreaNumber) {
		this.currentAreaNumber = currentAreaNumber;
	}

	public List<Product> getCurrentAreaUniqOrderList() {
		return currentAreaUniqOrderList;
	}

	/**
	 * Swaps the reference, so the list held before is no longer cleared by clearAllCarts.
	 */
	public void setCurrentAreaUniqOrderList(List<Product> currentAreaUniqOrderList) {
		this.currentAreaUniqOrderList = currentAreaUniqOrderList;
	}

	public void setSessionActive(boolean sessionActive) {
		this.sessionActive = sessionActive;
	}

	/**
	 * The category times are kept as the strings given, with no parsing or checks here.
	 */
	public String getCategoryBreakfastOpeningTime() {
		return categoryBreakfastOpeningTime;
	}

	public void setCategoryBreakfastOpeningTime(String categoryBreakfastOpeningTime) {
		this.categoryBreakfastOpeningTime = categoryBreakfastOpeningTime;
	}

	public String getCategoryBreakfastClosingTime() {
		return categoryBreakfastClosingTime;
	}

	public void setCategoryBreakfastClosingTime(String categoryBreakfastClosingTime) {
		this.categoryBreakfastClosingTime = categoryBreakfastClosingTime;
	}

	public String getCategoryLunchOpeningTime() {
		return categoryLunchOpeningTime;
	}

	public void setCategoryLunchOpeningTime(String categoryLunchOpeningTime) {
		this.categoryLunchOpeningTime = categoryLunchOpeningTime;
	}

	public String getCategoryLunchClosingTime() {
		return categoryLunchClosingTime;
	}

	public void setCategoryLunchClosingTime(String categoryLunchClosingTime) {
		this.categoryLunchClosingTime = categoryLunchClosingTime;
	}

	public String getCategoryTakeAwayOpeningTime() {
		return categoryTakeAwayOpeningTime;
	}

	public void setCategoryTakeAwayOpeningTime(String categoryTakeAwayOpeningTime) {
		this.categoryTakeAwayOpeningTime = categoryTakeAwayOpeningTime;
	}

	public String getCategoryTakeAwayClosingTime() {
		return categoryTakeAwayClosingTime;
	}

	public void setCategoryTakeAwayClosingTime(String categoryTakeAwayClosingTime) {
		this.categoryTakeAwayClosingTime = categoryTakeAwayClosingTime;
	}

	// ---- user and login ----

	public String getUserId_2() {
		// Returns the userId that setUserId and initializeCoffee set.
		return userId;
	}

	/**
	 * A later initializeCoffee replaces this value with the stored profile's user id whenever that
	 * id is not empty.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Unlike userId, initializeCoffee keeps this value; it uses the profile's name and then the
	 * "userName" preference only while this value is empty.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * initializeCoffee keeps this value and reads the "password" preference only while it is
	 * empty.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/** The push registration token sent to the backend at login. */
	public String getToken() {
		return token;
	}

	/**
	 * initializeCoffee leaves the token unchanged.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	/**
	 * Replaced by the stored profile's name on the next initializeCoffee, unless that name is
	 * empty.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * The stored profile's non-empty email replaces this value on the next initializeCoffee.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * initializeCoffee fills this from the profile's mobile number, which wins unless it is empty.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDepartment() {
		return department;
	}

	/**
	 * Overwritten by the profile's non-empty department on each initializeCoffee.
	 */
	public void setDepartment(String department) {
		this.department = department;
	}

	public String getCompanyName() {
		return companyName;
	}

	/**
	 * Overwritten by the profile's non-empty company name on each initializeCoffee.
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getJobtitle() {
		return jobtitle;
	}

	public void setJobtitle(String jobtitle) {
		this.jobtitle = jobtitle;
	}

	public String getSalaryNumber() {
		return salaryNumber;
	}

	/**
	 * Overwritten by the profile's non-empty salary number on each initializeCoffee.
	 */
	public void setSalaryNumber(String salaryNumber) {
		this.salaryNumber = salaryNumber;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public void setOfficeLocation(String officeLocation) {
		this.officeLocation = officeLocation;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCulture(String culture) {
		this.culture = culture;
	}

	public void setContactSource(String contactSource) {
		this.contactSource = contactSource;
	}

	public void seteStatus(String eStatus) {
		this.eStatus = eStatus;
	}

	public void setVarified(String varified) {
		this.varified = varified;
	}

	public void setLastLoginDate(String lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	public void setUnreadNotificationCount(String unreadNotificationCount) {
		this.unreadNotificationCount = unreadNotificationCount;
	}

	public void setProfileFullAddress(String profileFullAddress) {
		this.profileFullAddress = profileFullAddress;
	}

	public String getSyncTime() {
		return syncTime;
	}

	/**
	 * Stored as given; nothing here parses or compares it.
	 */
	public void setSyncTime(String syncTime) {
		this.syncTime = syncTime;
	}

	public String getAppFrom() {
		return appFrom;
	}

	/**
	 * initializeCoffee reads the "app_from" preference only while this value is null or empty.
	 */
	public void setAppFrom(String appFrom) {
		this.appFrom = appFrom;
	}

	public String getAppLanguage() {
		return appLanguage;
	}

	public void setAppLanguage(String appLanguage) {
		this.appLanguage = appLanguage;
	}

	public String getBaseCompanyId() {
		return baseCompanyId;
	}

	/**
	 * Filled from the "base_company_id" preference by initializeCoffee only while empty.
	 */
	public void setBaseCompanyId(String baseCompanyId) {
		this.baseCompanyId = baseCompanyId;
	}

	public String getCurrentAppVersion() {
		return currentAppVersion;
	}

	public void setCurrentAppVersion(String currentAppVersion) {
		this.currentAppVersion = currentAppVersion;
	}

	public String getUserCreditCardPaymentMethodAllowed() {
		return userCreditCardPaymentMethodAllowed;
	}

	/**
	 * Held as a string, not a boolean; the profile's non-empty value replaces it on each
	 * initializeCoffee.
	 */
	public void setUserCreditCardPaymentMethodAllowed(String userCreditCardPaymentMethodAllowed) {
		this.userCreditCardPaymentMethodAllowed = userCreditCardPaymentMethodAllowed;
	}

	public String getUserDepartmentPaymentMethodAllowed() {
		return userDepartmentPaymentMethodAllowed;
	}

	/**
	 * Same string handling and profile precedence as the credit card flag above.
	 */
	public void setUserDepartmentPaymentMethodAllowed(String userDepartmentPaymentMethodAllowed) {
		this.userDepartmentPaymentMethodAllowed = userDepartmentPaymentMethodAllowed;
	}

	public int getMicrosoftLoginResponseCode() {
		return microsoftLoginResponseCode;
	}

	/**
	 * The field holds 0 until this is called.
	 */
	public void setMicrosoftLoginResponseCode(int microsoftLoginResponseCode) {
		this.microsoftLoginResponseCode = microsoftLoginResponseCode;
	}

	public boolean isFirstTimeLogin() {
		return firstTimeLogin;
	}

	public void setFirstTimeLogin(boolean firstTimeLogin) {
		this.firstTimeLogin = firstTimeLogin;
	}

	public boolean isLoginSessionExpired() {
		return loginSessionExpired;
	}

	/**
	 * Defaults to false and is not reset by initializeCoffee.
	 */
	public void setLoginSessionExpired(boolean loginSessionExpired) {
		this.loginSessionExpired = loginSessionExpired;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/** The last message from the server, shown by the screens. */
	public String getMessage() {
		return message;
	}

	/**
	 * Overwritten by each call; no earlier message is kept.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	// ---- location and areas ----

	public String getLocationId() {
		return locationId;
	}

	/**
	 * A value set here survives initializeCoffee, which then loads the areas and the location name
	 * for this id.
	 */
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	/** The name of the user's location. */
	public String getLocation() {
		return location;
	}

	/**
	 * initializeCoffee replaces this with the stored name when a location id is known and the
	 * stored name is not empty.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	public boolean isLocationSelected() {
		return locationSelected;
	}

	public void setLocationSelected(boolean locationSelected) {
		this.locationSelected = locationSelected;
	}

	public void setLastSelectedLocationAvailable(boolean lastSelectedLocationAvailable) {
		this.lastSelectedLocationAvailable = lastSelectedLocationAvailable;
	}

	/** True while the "area not available" dialog is shown, so it is not shown twice. */
	public boolean isAreaInActiveDialogOpen() {
		return areaInActiveDialogOpen;
	}

	/**
	 * Only this setter changes the flag, so it has to be set back to false when the dialog closes
	 * or isAreaInActiveDialogOpen keeps returning true.
	 */
	public void setAreaInActiveDialogOpen(boolean areaInActiveDialogOpen) {
		this.areaInActiveDialogOpen = areaInActiveDialogOpen;
	}

	public List<Location> getLocations() {
		return locations;
	}

	/**
	 * The next initializeCoffee replaces this list with the locations stored in SQLite.
	 */
	public void setLocations(List<Location> locations) {
		this.locations = locations;
	}

	/** The areas of the current location; they make the sliding menu. */
	public List<Area> getAreas() {
		return areas;
	}

	/**
	 * Carts follow positions in this list, not area ids, so a new list in another order leaves
	 * each cart with whichever area now sits at its old index.
	 */
	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	public void setPreLoginLocationList(List<PreLoginLocation> preLoginLocationList) {
		this.preLoginLocationList = preLoginLocationList;
	}

	public List<Document> getDocs() {
		return docs;
	}

	/**
	 * Replaced by the stored documents on the next initializeCoffee.
	 */
	public void setDocs(List<Document> docs) {
		this.docs = docs;
	}

	public void setSubscriptions(List<Subscription> subscriptions) {
		this.subscriptions = subscriptions;
	}

	/** The user's stored payment cards. */
	public List<CardSubscription> getCardSubscriptions() {
		return cardSubscriptions;
	}

	/**
	 * initializeCoffee does not touch this list, so it keeps what was set until it is set again.
	 */
	public void setCardSubscriptions(List<CardSubscription> cardSubscriptions) {
		this.cardSubscriptions = cardSubscriptions;
	}

	public List<MeetingContact> getSelectedContactList() {
		return selectedContactList;
	}

	public void setSelectedContactList(List<MeetingContact> selectedContactList) {
		this.selectedContactList = selectedContactList;
	}

	/** The name of the screen shown, "" for none. */
	public String getSelectedFragment() {
		return selectedFragment;
	}

	/**
	 * Passing null makes getSelectedFragment return null instead of the "" used for no screen.
	 */
	public void setSelectedFragment(String selectedFragment) {
		this.selectedFragment = selectedFragment;
	}

	// ---- settings from the pre-login data ----

	public String getServerAppVersion() {
		return serverAppVersion;
	}

	/**
	 * Kept as given; no version comparison happens here.
	 */
	public void setServerAppVersion(String serverAppVersion) {
		this.serverAppVersion = serverAppVersion;
	}

	public String getServerAppURL() {
		return serverAppURL;
	}

	public void setServerAppURL(String serverAppURL) {
		this.serverAppURL = serverAppURL;
	}

	/** ePay merchant number. */
	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/** ePay secret key. */
	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getEwsUsername() {
		return ewsUsername;
	}

	public void setEwsUsername(String ewsUsername) {
		this.ewsUsername = ewsUsername;
	}

	public String getEwsPassword() {
		return ewsPassword;
	}

	public void setEwsPassword(String ewsPassword) {
		this.ewsPassword = ewsPassword;
	}

	public String getEWSUrl() {
		return EWSUrl;
	}

	public void setEWSUrl(String EWSUrl) {
		this.EWSUrl = EWSUrl;
	}

	public String getNewCompanyEWSUrl() {
		return newCompanyEWSUrl;
	}

	public void setNewCompanyEWSUrl(String newCompanyEWSUrl) {
		this.newCompanyEWSUrl = newCompanyEWSUrl;
	}

	public void setOwaLoginCheck(String owaLoginCheck) {
		this.owaLoginCheck = owaLoginCheck;
	}

	public String getOwaUrl() {
		return owaUrl;
	}

	public void setOwaUrl(String owaUrl) {
		this.owaUrl = owaUrl;
	}

	public void setOwaOfficeCheck(String owaOfficeCheck) {
		this.owaOfficeCheck = owaOfficeCheck;
	}

	public String getOwaOfficeUrl() {
		return owaOfficeUrl;
	}

	public void setOwaOfficeUrl(String owaOfficeUrl) {
		this.owaOfficeUrl = owaOfficeUrl;
	}

	public boolean isSelfRegistaration() {
		return selfRegistaration;
	}

	/**
	 * Defaults to false until set.
	 */
	public void setSelfRegistaration(boolean selfRegistaration) {
		this.selfRegistaration = selfRegistaration;
	}

	public void setAutomateBaseApi(String automateBaseApi) {
		this.automateBaseApi = automateBaseApi;
	}

	public void setAutomateTenant(String automateTenant) {
		this.automateTenant = automateTenant;
	}

	public void setAutomateUsername(String automateUsername) {
		this.automateUsername = automateUsername;
	}

	public void setAutomatePassword(String automatePassword) {
		this.automatePassword = automatePassword;
	}

	public List<ExchangeCompanyInfo> getExchangeCompanyInfoList() {
		return exchangeCompanyInfoList;
	}

	/**
	 * The list starts empty; a null passed here is returned as it is by the getter.
	 */
	public void setExchangeCompanyInfoList(List<ExchangeCompanyInfo> exchangeCompanyInfoList) {
		this.exchangeCompanyInfoList = exchangeCompanyInfoList;
	}

	// ---- car charging ----

	public String getCarChargingUserName() {
		return carChargingUserName;
	}

	public void setCarChargingUserName(String carChargingUserName) {
		this.carChargingUserName = carChargingUserName;
	}

	public String getCarChargingPassword() {
		return carChargingPassword;
	}

	public void setCarChargingPassword(String carChargingPassword) {
		this.carChargingPassword = carChargingPassword;
	}

	public void setCarChargingUnitCost(String carChargingUnitCost) {
		this.carChargingUnitCost = carChargingUnitCost;
	}

	/** The charger login ticket, null until the charger login. */
	public CarCharging getCarChargingObject() {
		return carChargingObject;
	}

	/**
	 * Passing null returns the field to its state before the charger login.
	 */
	public void setCarChargingObject(CarCharging carChargingObject) {
		this.carChargingObject = carChargingObject;
	}
}
