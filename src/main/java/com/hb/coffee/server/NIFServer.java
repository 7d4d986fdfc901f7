/*
 * Builds the web-service requests for the app and hands each one to NIFParser, which runs the call
 * and turns the reply into model objects or a status. Most methods start from WSUtils.BASE_URL and
 * add a named endpoint. They add query values taken from the shared Coffee session object and from
 * the arguments. When they are non-empty, they also append app_for and base_cmp_id. Cart and order
 * calls put their products into a JSON array and send it as one form field, input_json.
 * Incremental listings read their last sync time from the default SharedPreferences. The
 * meeting-room calls either build SOAP envelopes for an Exchange Web Services endpoint or post
 * form pairs to the officeMeeting endpoints.
 */
package com.hb.coffee.server;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hb.coffee.model.Area;
import com.hb.coffee.model.AuthenticationInfo;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.Company;
import com.hb.coffee.model.Field;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.MeetingContact;
import com.hb.coffee.model.MeetingRoomBookingHistory;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderReceipt;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.Profile;
import com.hb.coffee.model.PushNotification;
import com.hb.coffee.model.Room;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.model.WSResult;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so each call rebuilds its request from its arguments and the Coffee session.
 * Values such as getUserId_2 and getLocationId must be set beforehand. String concatenation turns
 * a null into the literal text null inside the URL.
 */
public class NIFServer {

	/**
	 * Fetching some necessary information before logging in
	 */

	public static void preUserData(String username, Coffee coffee) {
		// The username goes straight after the '?' with no key and no encoding, so it becomes the
		// first query token. When it is empty, the query starts directly with '&app_for='.
		String preLoginServiceURL = WSUtils.BASE_URL + "preLoginData?";
		if (!TextUtils.isEmpty(username)) {
			preLoginServiceURL += username;
		}
		// The same optional pair, app_for then base_cmp_id, is appended only when non-empty, here
		// and in most methods below. With neither value set, the URL here ends in the bare '?' or
		// the username.
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			preLoginServiceURL += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			preLoginServiceURL += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		// Returns nothing itself, so whatever the parser extracts can only reach the caller
		// through the coffee object it is given.
		NIFParser.preUserDataParsing(preLoginServiceURL, coffee);
	}
	
	
	/**
	 * The request is a bare URL plus a list of name-value pairs that the parser sends with it. The
	 * list is filled in a fixed order, and optional fields are simply left out when the session
	 * value is null.
	 */
	public static boolean appEntryPoint(String username, Coffee coffee, 
			double[] gps, String loginType){
		String appEntryPointServiceUrl = WSUtils.BASE_URL + "appEntryPoint?";
		List<NameValuePair> params = null;
		try {
			params = new ArrayList<NameValuePair>();
			// parameters
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				params.add(new BasicNameValuePair("app_for", URLEncoder
						.encode(coffee.getAppFrom(), "UTF-8")));
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				params.add(new BasicNameValuePair("base_cmp_id", URLEncoder
						.encode(coffee.getBaseCompanyId(), "UTF-8")));
			}
			// login_type has no null check. A null loginType makes encode throw, which jumps to
			// the catch with only app_for and base_cmp_id in the list.
			params.add(new BasicNameValuePair("login_type", URLEncoder
					.encode(loginType, "UTF-8")));
			params.add(new BasicNameValuePair("device_type", URLEncoder.encode("Android", "UTF-8")));
			if (!TextUtils.isEmpty(coffee.getCurrentAppVersion())) {
				params.add(new BasicNameValuePair("app_version", URLEncoder
						.encode(coffee.getCurrentAppVersion(), "UTF-8")));
			}
			if (coffee.getLocationId() != null) {
				params.add(new BasicNameValuePair("iLocationId", URLEncoder
						.encode(coffee.getLocationId(), "UTF-8")));
			}
			// A non-null gps array must hold at least two entries: index 0 is sent as lat and
			// index 1 as long. A double concatenated with "" gives its Java text form, e.g. 52.5
			// becomes "52.5".
			if (gps != null) {
				params.add(new BasicNameValuePair("lat", gps[0] + ""));
			}
			if (gps != null) {
				params.add(new BasicNameValuePair("long", gps[1] + ""));
			}
			if (coffee.getCompanyName() != null) {
				params.add(new BasicNameValuePair("vCompany", URLEncoder
						.encode(coffee.getCompanyName(), "UTF-8")));
			}
			if(coffee.getDepartment() != null){
				params.add(new BasicNameValuePair("vDepartment", URLEncoder.encode(coffee.getDepartment(),"UTF-8")));
			}
			if(coffee.getEmail() != null){
				params.add(new BasicNameValuePair("vEmail", URLEncoder.encode(coffee.getEmail(), "UTF-8")));
			}
			// A null initials value omits vInitial. An empty one falls back to the user name, so
			// "" with user name "user1" sends vInitial=user1.
			if(coffee.getInitials() != null){
				if(!TextUtils.isEmpty(coffee.getInitials())){
					params.add(new BasicNameValuePair("vInitial", URLEncoder.encode(coffee.getInitials(), "UTF-8")));
				}else{
					params.add(new BasicNameValuePair("vInitial", URLEncoder.encode(coffee.getUserName(), "UTF-8")));
				}
			}
			if(coffee.getJobtitle() != null){
				params.add(new BasicNameValuePair("vJobTitle", URLEncoder.encode(coffee.getJobtitle(), "UTF-8")));
			}
			if(coffee.getPhoneNumber() != null){
				params.add(new BasicNameValuePair("vMobile",URLEncoder.encode(coffee.getPhoneNumber(), "UTF-8")));
			}
			if(coffee.getName() != null){
				params.add(new BasicNameValuePair("vName", URLEncoder.encode(coffee.getName(), "UTF-8")));
			}
			// The password is never sent in clear here: CommonUtil.getMD5 digests it first, and
			// the digest is not URL-encoded.
			if(coffee.getPassword() != null){
				params.add(new BasicNameValuePair("vPassword", CommonUtil.getMD5(coffee.getPassword())));
			}
			
			if(coffee.getSalaryNumber() != null){
				params.add(new BasicNameValuePair("vSalaryNumber", URLEncoder.encode(coffee.getSalaryNumber(), "UTF-8")));
			}
			// Added without a null check, so the pair exists even when no token has been stored
			// yet.
			params.add(new BasicNameValuePair("vToken", coffee.getToken()));
			if(coffee.getUserName() != null){
				params.add(new BasicNameValuePair("vUserName", URLEncoder.encode(coffee.getUserName(), "UTF-8")));
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Only the parameter names are logged, the values hold the password hash and the token
		StringBuilder paramNames = new StringBuilder();
		for (NameValuePair param : params) {
			paramNames.append(param.getName()).append(",");
		}
		Log.e("appEntryPointWS post method parameters", paramNames.toString());
		
		// The boolean comes straight from the parser, which also receives coffee to store the
		// returned session data.
		return NIFParser.appEntryPointParsing(appEntryPointServiceUrl, params, coffee);
		
	}
	
	
	
	

	/**
	 * Asks the server for changes since the last full sync and returns the parser's string result.
	 * When isBackGroundService is set, it first wipes the local database and asks for everything.
	 */
	public static String syncData(Coffee coffee, Activity activity, boolean isBackGroundService) {

		// Reads "total_sync_time" from the default preferences; it is "" if nothing was stored.
		// The one-argument URLEncoder.encode uses the platform default charset.
		String last_sync_time = PreferenceManager
				.getDefaultSharedPreferences(activity).getString(
						"total_sync_time",
						"");
		last_sync_time = URLEncoder.encode(last_sync_time);
		// The returned array is indexed without a length check, so it must hold latitude at 0 and
		// longitude at 1.
		double[] gps = CommonUtil.getGPS(activity);
		String userServiceURl = WSUtils.BASE_URL + "sync?";

		String appUrl = userServiceURl + "user_id=" + coffee.getUserId_2()
				+ "&location_id=" + coffee.getLocationId() + "&lat="
				+ gps[0] + "&long=" + gps[1]
				+ "&sync_time=" + last_sync_time + "&device_type=Android";
		// The background path clears every local table through the SQLite helper. It then replaces
		// the URL built above with one that has no sync_time, so the server is not limited to
		// changes since the stored time.
		if(isBackGroundService){
			coffee.getMySQLiteHelper(activity).clearAllTables();
			appUrl = userServiceURl + "user_id=" + coffee.getUserId_2()
					+ "&location_id=" + coffee.getLocationId() + "&lat="
					+ gps[0] + "&long=" + gps[1]
					+ "&device_type=Android";
		}
		// The optional pair is added after the branch, so both the incremental and the full URL
		// get it.
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			appUrl += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			appUrl += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		// The parser is told which path was taken, so it can treat a full reload differently from
		// an incremental one.
		return NIFParser.syncDataParsing(coffee, appUrl, activity, isBackGroundService);
	}

	/**
	 * Logs in with an e-mail address or user name plus password and returns the parser's verdict.
	 * On any exception it returns false.
	 */
	public static boolean localLogin(String email_id, String pass,
			Coffee coffee, String deviceToken, String loginType) {
		boolean result = false;
		try {
			String url = "";
			// The password travels as its MD5 digest. deviceToken and loginType are concatenated
			// unencoded, so they must already be URL-safe.
			String userServiceURl = WSUtils.BASE_URL + "login?vPassword="
					+ CommonUtil.getMD5(pass) + "&vToken=" + deviceToken
					+ "&device_type=Android" + "&login_type=" + loginType;

			// Input that CommonUtil.isValidEmail accepts is sent as vEmail; anything else is sent
			// as vUserName. Either way it is URL-encoded.
			if (CommonUtil.isValidEmail(email_id)) {
				url = userServiceURl
						+ "&vEmail="
						+ URLEncoder
								.encode(email_id,
										"UTF-8");
				
			} else {
				url = userServiceURl
						+ "&vUserName="
						+ URLEncoder
								.encode(email_id,
										"UTF-8");
			}
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
			// app_version is only added here and in register and appEntryPoint, from the session's
			// current app version.
			if (!TextUtils.isEmpty(coffee.getCurrentAppVersion())) {
				url += "&app_version=" + coffee.getCurrentAppVersion();
			}
			// The raw email_id and pass also go to the parser alongside the URL, so it can act on
			// them once the login succeeds.
			result = NIFParser
					.localLoginParsing(url, email_id, pass, coffee);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Checks the credentials against an Exchange Web Services endpoint by resolving the user's own
	 * address. The two boolean arguments do not take part in building the request.
	 */
	public static boolean exchangeLogin(String email, String pass,
			Coffee coffee, boolean laterIfBeforeIsFailed,
			boolean isSubmitReport) {

		String nifOWAUrl = "";
		String ewsURL = "";

		if (!TextUtils.isEmpty(coffee.getOwaOfficeUrl())) {
			nifOWAUrl = coffee.getOwaOfficeUrl().trim();
			ewsURL = nifOWAUrl + "EWS/Exchange.asmx";
		}

		// A ResolveNames request with ReturnFullContactData set. The address gets the "smtp:"
		// prefix, and htmlEncode escapes characters such as & and < so they cannot break the XML.
		String requestBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
								+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
								+ "xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" "
								+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
								+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" 
								+ "<soap:Body>"
								+ "<ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\">" 
								+ "<UnresolvedEntry>smtp:" + TextUtils.htmlEncode(email) +"</UnresolvedEntry>"
								+ "</ResolveNames>" 
								+ "</soap:Body>" 
								+ "</soap:Envelope>";

		// Port 443 and the https scheme are fixed. The password goes to the parser for the HTTP
		// authentication rather than into the SOAP body.
		boolean reuslt = NIFParser.exchangeLogin(email, pass, 443, "https", "",
				"", requestBody, nifOWAUrl, ewsURL, coffee);
		return reuslt;
	}

	/**
	 * User Login Related Services
	 */
	public static boolean register(String registrationString, Coffee coffee) {
		// registrationString is pasted after the '?' unchanged. The caller must supply it already
		// '&'-joined and URL-encoded.
		String registerServiceURL = WSUtils.BASE_URL
				+ "registration?"+registrationString;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			registerServiceURL += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			registerServiceURL += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		if (!TextUtils.isEmpty(coffee.getCurrentAppVersion())) {
			registerServiceURL += "&app_version=" + coffee.getCurrentAppVersion();
		}
		return NIFParser
				.registerParsing(registerServiceURL, coffee);
	}
	
	/**
	 * Needs no session values: the URL carries no query at all, and only the parsed field list
	 * comes back.
	 */
	public static List<Field> getRegistrationFields(Coffee coffee) {
		String url = WSUtils.BASE_URL + "registration_fields";
		return NIFParser.getRegistrationFieldsParsing(url);
	}

	public static boolean forgotPassword(String email, Coffee coffee) {
		// The URL reads "forgot?&email=…", with the email URL-encoded and the session token
		// appended raw.
		String forgotURL = WSUtils.BASE_URL + "forgot?" + "&email=" + URLEncoder.encode(email)
				+ "&token=" + coffee.getToken();

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			forgotURL += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			forgotURL += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.forgotPasswordParsing(forgotURL, coffee);
	}

	/**
	 * Same profile_view URL as getProfileDetailsParsing's sibling below; only the parser differs,
	 * producing one Profile object here.
	 */
	public static Profile getProfileDetails(Coffee coffee) {
		String profileServiceURl = WSUtils.BASE_URL + "profile_view?"
				+ "iUserId=" + coffee.getUserId_2();
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			profileServiceURl += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			profileServiceURl += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.getProfileDetailsParsing(profileServiceURl);
	}
	
	/**
	 * Calls the same endpoint as getProfileDetails. This parser turns the reply into a list of
	 * Field entries and also receives coffee.
	 */
	public static List<Field> getProfileFieldDetails(Coffee coffee) {
		String profileServiceURl = WSUtils.BASE_URL + "profile_view?"
				+ "iUserId=" + coffee.getUserId_2();
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			profileServiceURl += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			profileServiceURl += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.getProfileFieldDetailsParsing(profileServiceURl, coffee);
	}

	/**
	 * saveProfileString must already be a '&'-joined, encoded query, because it is appended after
	 * "update_user?" as is.
	 */
	public static boolean saveProfile(String saveProfileString, Coffee coffee) {
		String saveProfileServiceURL = WSUtils.BASE_URL + "update_user?"
				+ saveProfileString;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			saveProfileServiceURL += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			saveProfileServiceURL += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.saveProfileParsing(saveProfileServiceURL, coffee);
	}

	public static boolean getMenuDetails1(Coffee coffee) {
		// user_id and location_id come from the session without encoding. The parser gets coffee
		// to store the menu, and only a success flag is returned.
		String menuListServiceURl = WSUtils.BASE_URL + "menuList?user_id="
				+ coffee.getUserId_2() + "&location_id="
				+ coffee.getLocationId();
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			menuListServiceURl += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			menuListServiceURl += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.getMenuDetails1Parsing(coffee, menuListServiceURl);

	}

	/**
	 * Unlike the other lookups, this returns the raw response text from WSUtils.get without any
	 * parsing.
	 */
	public static String getDocumentData(String documentId, Coffee coffee) {
		String getDocumentListServiceUrl = WSUtils.BASE_URL
				+ "document_list?document_id=" + documentId;
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			getDocumentListServiceUrl += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			getDocumentListServiceUrl += "&base_cmp_id="
					+ coffee.getBaseCompanyId();
		}
		return WSUtils.get(getDocumentListServiceUrl);
	}

	public static List<Company> getCompanies(Coffee coffee) {

		// Only base_cmp_id is sent. Without it, the request is "company?" with an empty query.
		String url = WSUtils.BASE_URL + "company?";
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "base_cmp_id=" + coffee.getBaseCompanyId();
		}

		return NIFParser.getCompaniesParsing(url);
	}

	
	public static List<Location> getLocations(Coffee coffee, Activity activity) {
		double[] gps;
		double latitude = 0.0, longitude = 0.0;
		// Coordinates default to 0.0. They stay 0.0 when no activity is given or when the GPS
		// array has fewer than two entries.
		if (activity != null) {
			gps = CommonUtil.getGPS(activity);
			if (gps.length >= 2) {
				latitude = gps[0];
				longitude = gps[1];
			}
		}

		// An empty or null user id becomes an empty user_id value instead of the text "null". This
		// request carries no app_for or base_cmp_id.
		String url = WSUtils.BASE_URL + "location_list?user_id="
				+ ((TextUtils.isEmpty(coffee.getUserId_2())) ? "" : coffee.getUserId_2()) + "&lat=" + latitude
				+ "&long=" + longitude;
		return NIFParser.getLocationsParsing(coffee, activity, url);
	}

	public static boolean updateLocation(Coffee coffee) {
		// Tells the server which location the session has switched to. It uses the Coffee values
		// as they are, so set the new location id before calling.
		String url = WSUtils.BASE_URL + "location_update?user_id="+coffee.getUserId_2() +"&location_id="+coffee.getLocationId();
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.updateLocationParsing(url);
	}

	public static List<Category> getCategories(String areaId, Coffee coffee, Activity activity) {
		// keyword is always sent empty here. areaId and the location id are concatenated
		// unencoded.
		String url = WSUtils.BASE_URL + "categories?area_id=" + areaId
				+ "&keyword=&location_id=" + coffee.getLocationId();

		try {

			// "category_sync_time" limits the reply to changes since the last stored time. An
			// empty value sends "sync_time=".
			String last_category_time = PreferenceManager
					.getDefaultSharedPreferences(activity).getString(
							"category_sync_time",
							"");
			url += "&sync_time="
					+ URLEncoder.encode(last_category_time, "UTF-8");

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this catch only guards the
			// checked exception.
			e.printStackTrace();
		}

		return NIFParser.getCategoriesParsing(areaId, url, coffee,activity);
	}

	
	/**
	 * Builds exactly the same categories URL as getCategories. The difference is the parser, which
	 * returns a status string instead of a category list.
	 */
	public static String getCategoriesResumeStatus(String areaId, Coffee coffee, Activity activity) {
		String url = WSUtils.BASE_URL + "categories?area_id=" + areaId
				+ "&keyword=&location_id=" + coffee.getLocationId();
		try {
			String last_pushnotification_time = PreferenceManager
					.getDefaultSharedPreferences(activity).getString(
							"category_sync_time",
							"");
			url += "&sync_time="
					+ URLEncoder.encode(last_pushnotification_time,
							"UTF-8");

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return NIFParser.getCategoriesResumeStatusParsing(coffee, activity, url,
				areaId);
	}

	public static List<Product> getFavorites(Coffee coffee, Activity activity) {
		// Returns the favourite products for the session's user at the session's location, parsed
		// with access to the activity.
		String url = WSUtils.BASE_URL + "favorite?" + "user_id="
				+ coffee.getUserId_2() + "&location_id="
				+ coffee.getLocationId();

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.getFavoritesParsing(coffee,activity, url);
	}

	public static boolean addRemoveFavorites(String productId, String changingState, boolean isAddAction, Coffee coffee) {
		String url = "";
		String actionName;
		// The flag selects the type value sent to favoriteStatus: true sends "Add", false sends
		// "Remove". changingState is passed through as option_id.
		if (isAddAction) {// add
			actionName = "Add";
		} else {
			actionName = "Remove";
		}

		url = WSUtils.BASE_URL + "favoriteStatus?" + "type="
				+ actionName + "&product_id=" + productId + "&user_id="
				+ coffee.getUserId_2() + "&option_id=" + changingState;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.addRemoveFavoritesParsing(url, coffee);
	}

	
	/**
	 * The product listing is filtered by location, area and category and sorted with
	 * sort_type=high. It is sent for the logged-in user.
	 */
	public static List<Product> getProducts(Coffee coffee, String categoryId, String areaId, String searchText, Activity activity) {
		String url = WSUtils.BASE_URL + "product_listing?" + "location_id="
				+ coffee.getLocationId() + "&area_id=" + areaId
				+ "&logged_user_id=" + coffee.getUserId_2()
				+ "&product_category_id=" + categoryId + "&sort_type=high";
		try {

			String last_category_time = PreferenceManager
					.getDefaultSharedPreferences(activity).getString(
							"product_listing_sync_time",
							"");

			// searchText must be non-null: a null makes encode throw a NullPointerException, which
			// the UnsupportedEncodingException catch does not handle. An empty text sends
			// "keyword=".
			url += "&keyword=" + URLEncoder.encode(searchText, "UTF-8")
					+ "&sync_time="
					+ URLEncoder.encode(last_category_time, "UTF-8")
					+ "&device_type=Android";

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
			Log.e("Product listing called","getProducts method from product listing");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return NIFParser.getProductsParsing(coffee, url, activity);
	}

	/**
	 * Same URL as getProducts, including the stored "product_listing_sync_time". The parser
	 * returns a status string instead of a product list.
	 */
	public static String  getProductsResumeStatus(Coffee coffee, String categoryId, String areaId, String searchText,  Activity activity) {
		String url = WSUtils.BASE_URL + "product_listing?" + "location_id="
				+ coffee.getLocationId() + "&area_id=" + areaId
				+ "&logged_user_id=" + coffee.getUserId_2()
				+ "&product_category_id=" + categoryId + "&sort_type=high";
		try {
			
			String last_product_resume_status_sync_time = PreferenceManager
					.getDefaultSharedPreferences(activity).getString(
							"product_listing_sync_time",
							"");
			
			url += "&keyword=" + URLEncoder.encode(searchText, "UTF-8")
				+ "&sync_time="
				+ URLEncoder.encode(last_product_resume_status_sync_time, "UTF-8")
				+ "&device_type=Android";

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
			Log.e("Product listing called","getProductsResumeStatus method from product listing");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return NIFParser.getProductsResumeStatusParsing(coffee, activity, url);
	}
	
	/**
	 * Same listing URL but without any sync_time parameter. The reply is handled by the refresh
	 * parser.
	 */
	public static String getRefreshedProduct(Coffee coffee, String categoryId, String areaId, String searchText,  Activity activity) {
		String url = WSUtils.BASE_URL + "product_listing?" + "location_id="
				+ coffee.getLocationId() + "&area_id=" + areaId
				+ "&logged_user_id=" + coffee.getUserId_2()
				+ "&product_category_id=" + categoryId + "&sort_type=high";
		try {
			String last_product_resume_status_sync_time = PreferenceManager
					.getDefaultSharedPreferences(activity).getString(
							"product_listing_sync_time",
							"");
			url += "&keyword=" + URLEncoder.encode(searchText, "UTF-8")
					+ "&device_type=Android";

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return NIFParser.getRefreshedProductParsing(coffee, activity, url);
	}
	
	public static Product getProduct(Coffee coffee, String categoryId, String areaId, String productId,
			String searchText, Activity activity) {
	
		// Asks for a single product by adding product_id, with an empty keyword. The parser
		// returns one Product.
		String url = WSUtils.BASE_URL + "product_listing?"
				+ "logged_user_id=" + coffee.getUserId_2() + "&sort_type=high"
				+ "&location_id=" + coffee.getLocationId() + "&area_id="
				+ areaId + "&product_category_id=" + categoryId
				+ "&product_id=" + productId
				+ "&keyword="
				+ "&device_type=Android";

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		Log.e("Product listing called","getProduct method from product detail");
		return NIFParser.getProductParsing(coffee, activity, url);
	}

	public static List<PickUpTime> getPickUpTimes(Coffee coffee, Activity activity) {
		String areaId = "";
		// The area id is used only when the current area number is a valid index into the area
		// list. Otherwise area_id is sent empty; for example, index -1 or 3 with 3 areas gives
		// "area_id=".
		if (coffee.getAreas() != null
				&& coffee.getCurrentAreaNumber() != -1
				&& coffee.getAreas().size() > coffee.getCurrentAreaNumber()) {
			areaId = coffee.getAreas().get(coffee.getCurrentAreaNumber())
					.getId();
		}

		String url = WSUtils.BASE_URL + "pickuptime?location_id="
				+ coffee.getLocationId() + "&area_id=" + areaId;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.getPickUpTimesParsing(coffee, activity, url);
	}

	/**
	 * The location id comes from the argument rather than the session, and user_id is added only
	 * when non-empty.
	 */
	public static List<PaymentMethod> getPaymentMethods(String locationID,
			Coffee coffee, Activity activity, String userId) {
		String url = WSUtils.BASE_URL + "payment_methods?" + "location_id="
				+ locationID;

		if (!TextUtils.isEmpty(userId))
			url += "&user_id=" + userId;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();

			// user_type is added only when app_for is set. "other", in any letter case, gives
			// Manual; any other app_for gives Exchange.
			if (coffee.getAppFrom().equalsIgnoreCase("other"))

				url += "&user_type=Manual";
			else
				url += "&user_type=Exchange";
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		return NIFParser.getPaymentMethodsParsing(coffee, activity, url);
	}

	public static boolean deleteCreditCard(Coffee coffee,
			String creditCardToken) {
		// The card token is sent under the name subscription, unencoded.
		String url = WSUtils.BASE_URL + "removeCreditCard?" + "user_id="
				+ coffee.getUserId_2() + "&subscription=" + creditCardToken;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.deleteCreditCardParsing(url);
	}

	/**
	 * Reserves stock for one product at the given quantity and returns the parser's product list,
	 * or null if any step throws. The JSON is a one-element array whose object holds a "products"
	 * array with a single entry.
	 */
	public static List<Product> freezeStock(String userId, Coffee coffee, Product productItem, int orderCount) {

		try {
			JSONArray inputParams = new JSONArray();

			JSONObject inputParamsItem = new JSONObject();

			JSONArray inputProductsItems = new JSONArray();

			JSONObject inputProcuctsItem = new JSONObject();

			// getTotalPrice returns the options-included, quantity-multiplied total as a
			// two-decimal string. It is stored back on the product before anything reads
			// getTotalPrice.
			String totalProductAmountString = getTotalPrice(productItem);
			if (!TextUtils.isEmpty(totalProductAmountString)) {
				productItem.setTotalPrice(totalProductAmountString);
			}
			// Throws if the stored total is not numeric. The catch then makes the method return
			// null.
			Double total = Double.parseDouble(productItem.getTotalPrice());

			inputProcuctsItem.put("totalProductAmount",
					totalProductAmountString);

			String totalVATAmount = CommonUtil.getAmountForPercentage(
					productItem.getTotalPrice(),
					productItem.getVatPercentage());
			if (!TextUtils.isEmpty(totalVATAmount)) {

				double vatAmount = Double.parseDouble(totalVATAmount);
				total = total + vatAmount;
			}

			// totalOrderAmount is sent with the same string as totalProductAmount.
			inputProcuctsItem.put("totalOrderAmount", totalProductAmountString);

			inputProcuctsItem.put("product_tag", productItem.getProductTag());
			inputProcuctsItem.put("vSelectedOptions_ids",
					productItem.getSelectedOptions());
			inputProcuctsItem.put("area_id", productItem.getAreaId());
			inputProcuctsItem.put("product_id", productItem.getId());

			inputProcuctsItem.put("dtDeliveryDate",
					productItem.getDeliveryDate());

			inputProcuctsItem
					.put("expire_time", productItem.getExpireDateString());
			inputProcuctsItem.put("delivery_time",
					productItem.getDeliveryDateString());
			inputProcuctsItem.put("vSelectedOptions_names",
					productItem.getSelectedOptionNames());
			inputProcuctsItem.put("image_url", productItem.getImageURL());
			inputProcuctsItem.put("Is_Branded", productItem.getIsBranded());
			// The quantity comes from the orderCount argument, not from the product's own order
			// count.
			inputProcuctsItem.put("quantity", orderCount);
			inputProcuctsItem.put("vSelectedOptions_prices",
					productItem.getSelectedOptionsPrices());

			inputProcuctsItem.put("product_name", productItem.getName());
			inputProcuctsItem.put("location_id", coffee.getLocationId());
			inputProcuctsItem.put("price", productItem.getPrice());
			inputProcuctsItem
					.put("category_name", productItem.getCategoryName());
			inputProcuctsItem.put("category_id", productItem.getCategoryId());

			inputProcuctsItem.put("area_name", productItem.getAreaName());
			inputProcuctsItem
					.put("description", productItem.getDescription());

			inputProcuctsItem.put("product_label",
					productItem.getProductLable());
			// Booleans are sent as the strings "Yes" and "No", not as JSON true and false.
			inputProcuctsItem.put("is_fav", productItem.isFavorite() ? "Yes"
					: "No");

			inputProcuctsItem.put("isDeliverable",
					productItem.isDeliverable() ? "Yes" : "No");

			/** VAT associated with the product. */
			inputProcuctsItem.put("vat_on_product",
					productItem.getVatPercentage());
			inputProductsItems.put(inputProcuctsItem);

			inputParamsItem.put("products", inputProductsItems);
			inputParams.put(inputParamsItem);

			String inputParamsString = inputParams.toString();
			Log.e("freezeTheStock inputs: ", inputParamsString);

			// The whole JSON text is URL-encoded into the single form field input_json. Only
			// session and user values go on the URL itself.
			String inputParamJsonString = URLEncoder.encode(inputParamsString,
					"UTF-8");

			// is_freeze=Yes marks this as a reservation. checkForChangesInOrderedProducts calls
			// the same endpoint without it.
			String url = WSUtils.BASE_URL + "freezTheStock?" + "is_freeze=Yes";

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
			
			// The user id comes from the argument, and the parameter is left out entirely when it
			// is empty.
			if (!TextUtils.isEmpty(userId)) {
				url += "&user_id=" + userId;
			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("input_json",
					inputParamJsonString));
			return NIFParser.freezeStockParsing(coffee, url,
					nameValuePairs);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	// freeze the products that are in the offline cart
	
	public static List<Product> freezeOfflineStock(Coffee coffee, List<Product> products, String totalOrderAmount) {
	// Reserves stock for the offline cart in one request, returning the parser's product list or
	// null on any exception. Only products with a positive offline cart count are included.
	try {
		JSONArray inputParams = new JSONArray();

		JSONObject inputParamsItem = new JSONObject();

		// The current area number must be -1 or a valid index. Above -1, the area is read from the
		// list, and its id and name go on the outer object as well as on each product.
		if (!TextUtils.isEmpty(coffee.getCurrentAreaNumber() + "")
				&& coffee.getCurrentAreaNumber() > -1) {
			Area area = coffee.getAreas().get(coffee.getCurrentAreaNumber());
			if (area != null) {
				inputParamsItem.put("area_id", area.getId());
				inputParamsItem.put("area_name", area.getName());

			}
		}

		JSONArray inputProdcutsItems = new JSONArray();
		for (int i = 0; i < products.size(); i++) {
			Product productItem = products.get(i);
			// Products with an offline cart count of 0 or less are skipped. A cart with none sends
			// an empty products array.
			if (productItem.getOfflineCartCount() > 0) {
				JSONObject inputProcuctsItem = new JSONObject();
				inputProcuctsItem.put("image_url", productItem.getImageURL());
				inputProcuctsItem.put("product_tag",
						productItem.getProductTag());

				inputProcuctsItem.put("maxOrder", productItem.getMaxOrder());

				inputProcuctsItem.put("category_name",
						productItem.getCategoryName());
				inputProcuctsItem.put("pickupDateTime",
						productItem.getPickUpTimeDate());

				inputProcuctsItem.put("product_label",
						productItem.getProductLable());
				inputProcuctsItem.put("vSelectedOptions_names",
						productItem.getSelectedOptionNames());
				inputProcuctsItem.put("expire_time", "");
				inputProcuctsItem.put("product_name", productItem.getName());
				inputProcuctsItem.put("location_id", coffee.getLocationId());
				inputProcuctsItem.put("vSelectedOptions_prices",
						productItem.getSelectedOptionsPrices());
				productItem.getDeliveryTime();
				// A null delivery date string is sent as "" so the key is always present.
				if (productItem.getDeliveryDateString() != null) {
					inputProcuctsItem.put("delivery_time", productItem
							.getDeliveryDateString().toString());
				} else {
					inputProcuctsItem.put("delivery_time", "");
				}
				// The computed total is also written back onto the product as its total price, so
				// the caller's list is changed.
				String total = getTotalPrice(productItem);
				if (!TextUtils.isEmpty(total)) {
					productItem.setTotalPrice(total);
				}
				inputProcuctsItem.put("totalProductAmount",
						total);
				
				// Here the quantity is the offline cart count. freezeMultipleStock uses
				// getOrderCount instead.
				inputProcuctsItem.put("quantity",
						productItem.getOfflineCartCount());

				inputProcuctsItem.put("product_id", productItem.getId());
				inputProcuctsItem.put("area_name",
						productItem.getAreaName());
				inputProcuctsItem.put("dtDeliveryDate",
						productItem.getDeliveryDate());
				inputProcuctsItem.put("Is_Branded",
						productItem.getIsBranded());

				// The slot keys are left out entirely when null, unlike delivery_time, which falls
				// back to "".
				if (productItem.getOpeningSlot() != null) {
					inputProcuctsItem.put("slotOpening",
							productItem.getOpeningSlot());
				}
				// A non-empty delivery date string marks the delivery time as fixed: "" or null
				// gives "No", anything else gives "Yes".
				if ((productItem.getDeliveryDateString() != null)
						&& !productItem.getDeliveryDateString()
								.equalsIgnoreCase("")) {
					inputProcuctsItem.put("is_fixed_delivery_time", "Yes");
				} else {
					inputProcuctsItem.put("is_fixed_delivery_time", "No");
				}
				if (productItem.getClosingSlot() != null) {
					inputProcuctsItem.put("slotClosing",
							productItem.getClosingSlot());
				}
				inputProcuctsItem.put("vSelectedOptions_ids",
						productItem.getSelectedOptions());

				inputProcuctsItem.put("area_id", productItem.getAreaId());
				inputProcuctsItem.put("category_id",
						productItem.getCategoryId());
				inputProcuctsItem.put("price",
						productItem.getPrice());
				inputProcuctsItem.put("description",
						productItem.getDescription());
				inputProcuctsItem.put("is_fav",
						productItem.isFavorite() ? "Yes" : "No");
				inputProcuctsItem.put("isDeliverable",
						productItem.isDeliverable() ? "Yes" : "No");
				/** VAT associated with the product. */
				inputProcuctsItem.put("vat_on_product",
						productItem.getVatPercentage());
				inputProdcutsItems.put(inputProcuctsItem);
			}
		}

		// The outer object carries the product array, the session location and the caller's
		// totalOrderAmount. That total is passed through unchanged and is not computed from the
		// products.
		inputParamsItem.put("products", inputProdcutsItems);
		inputParamsItem.put("location_id", coffee.getLocationId());

		inputParamsItem.put("totalOrderAmount", totalOrderAmount);

		inputParams.put(inputParamsItem);

		String inputParamsString = inputParams.toString();
		Log.e("freezeTheStock inputs: ", inputParamsString);

		String inputParamJsonString = URLEncoder.encode(inputParamsString,
				"UTF-8");

		String url = WSUtils.BASE_URL + "freezTheStock?" + "is_freeze=Yes";

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		// Unlike freezeStock, the user id here comes from the session.
		if (!TextUtils.isEmpty(coffee.getUserId_2())) {
			url += "&user_id=" + coffee.getUserId_2();
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("input_json",
				inputParamJsonString));

		return NIFParser.freezeStockParsing(coffee, url, nameValuePairs);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return null;
}

	
	/**
	 * Reserves stock for every product in the list in one request. It differs from
	 * freezeOfflineStock only in that no product is filtered out and quantity is taken from
	 * getOrderCount.
	 */
	public static List<Product> freezeMultipleStock(Coffee coffee, List<Product> products, String totalOrderAmount) {
		try {
			JSONArray inputParams = new JSONArray();
	
				JSONObject inputParamsItem = new JSONObject();
	
				if (!TextUtils.isEmpty(coffee.getCurrentAreaNumber() + "")
						&& coffee.getCurrentAreaNumber() > -1) {
					Area area = coffee.getAreas().get(coffee.getCurrentAreaNumber());
					if (area != null) {
						inputParamsItem.put("area_id", area.getId());
						inputParamsItem.put("area_name", area.getName());
	
					}
				}
	
				JSONArray inputProdcutsItems = new JSONArray();
			for (int i = 0; i < products.size(); i++) {
				Product productItem = products.get(i);
	
					JSONObject inputProcuctsItem = new JSONObject();
					inputProcuctsItem.put("image_url", productItem.getImageURL());
					inputProcuctsItem.put("product_tag",
							productItem.getProductTag());
	
					inputProcuctsItem.put("maxOrder", productItem.getMaxOrder());
	
					inputProcuctsItem.put("category_name",
							productItem.getCategoryName());
					inputProcuctsItem.put("pickupDateTime",
							productItem.getPickUpTimeDate());
	
					inputProcuctsItem.put("product_label",
							productItem.getProductLable());
					inputProcuctsItem.put("vSelectedOptions_names",
							productItem.getSelectedOptionNames());
					inputProcuctsItem.put("expire_time", "");
					inputProcuctsItem.put("product_name", productItem.getName());
					inputProcuctsItem.put("location_id", coffee.getLocationId());
					inputProcuctsItem.put("vSelectedOptions_prices",
							productItem.getSelectedOptionsPrices());
					productItem.getDeliveryTime();
					if (productItem.getDeliveryDateString() != null) {
						inputProcuctsItem.put("delivery_time", productItem
								.getDeliveryDateString().toString());
					} else {
						inputProcuctsItem.put("delivery_time", "");
					}
					String total = getTotalPrice(productItem);
					if (!TextUtils.isEmpty(total)) {
						productItem.setTotalPrice(total);
					}
					inputProcuctsItem.put("totalProductAmount",
							total);
					
					// Uses the order count. A product with count 0 is still included, with
					// quantity 0.
					inputProcuctsItem.put("quantity",
							productItem.getOrderCount());
	
					inputProcuctsItem.put("product_id", productItem.getId());
					inputProcuctsItem.put("area_name",
							productItem.getAreaName());
					inputProcuctsItem.put("dtDeliveryDate",
							productItem.getDeliveryDate());
					inputProcuctsItem.put("Is_Branded",
							productItem.getIsBranded());
	
					if (productItem.getOpeningSlot() != null) {
						inputProcuctsItem.put("slotOpening",
								productItem.getOpeningSlot());
					}
					if ((productItem.getDeliveryDateString() != null)
							&& !productItem.getDeliveryDateString()
									.equalsIgnoreCase("")) {
						inputProcuctsItem.put("is_fixed_delivery_time", "Yes");
					} else {
						inputProcuctsItem.put("is_fixed_delivery_time", "No");
					}
					if (productItem.getClosingSlot() != null) {
						inputProcuctsItem.put("slotClosing",
								productItem.getClosingSlot());
					}
					inputProcuctsItem.put("vSelectedOptions_ids",
							productItem.getSelectedOptions());
	
					inputProcuctsItem.put("area_id", productItem.getAreaId());
					inputProcuctsItem.put("category_id",
							productItem.getCategoryId());
					inputProcuctsItem.put("price",
							productItem.getPrice());
					inputProcuctsItem.put("description",
							productItem.getDescription());
					inputProcuctsItem.put("is_fav",
							productItem.isFavorite() ? "Yes" : "No");
					inputProcuctsItem.put("isDeliverable",
							productItem.isDeliverable() ? "Yes" : "No");
					/** VAT associated with the product. */
					inputProcuctsItem.put("vat_on_product",
							productItem.getVatPercentage());
					inputProdcutsItems.put(inputProcuctsItem);
				}
			
	
			inputParamsItem.put("products", inputProdcutsItems);
			inputParamsItem.put("location_id", coffee.getLocationId());
	
			inputParamsItem.put("totalOrderAmount", totalOrderAmount);
	
			inputParams.put(inputParamsItem);
	
			String inputParamsString = inputParams.toString();
			Log.e("freezeTheStock inputs: ", inputParamsString);
	
			String inputParamJsonString = URLEncoder.encode(inputParamsString,
					"UTF-8");
	
			String url = WSUtils.BASE_URL + "freezTheStock?" + "is_freeze=Yes";
	
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
			if (!TextUtils.isEmpty(coffee.getUserId_2())) {
				url += "&user_id=" + coffee.getUserId_2();
			}
	
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
			nameValuePairs.add(new BasicNameValuePair("input_json",
					inputParamJsonString));
	
			return NIFParser.freezeStockParsing(coffee, url, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Sends the same JSON as freezeMultipleStock to freezTheStock, but with no is_freeze flag. A
	 * different parser compares the server's view of the ordered products.
	 */
	public static List<Product> checkForChangesInOrderedProducts(Coffee coffee, List<Product> products, String totalOrderAmount) {
		try {
			JSONArray inputParams = new JSONArray();

			JSONObject inputParamsItem = new JSONObject();

			if (!TextUtils.isEmpty(coffee.getCurrentAreaNumber() + "")
					&& coffee.getCurrentAreaNumber() > -1) {
				Area area = coffee.getAreas().get(coffee.getCurrentAreaNumber());
				if (area != null) {
					inputParamsItem.put("area_id", area.getId());
					inputParamsItem.put("area_name", area.getName());

				}
			}

			JSONArray inputProdcutsItems = new JSONArray();
			for (int i = 0; i < products.size(); i++) {
				Product productItem = products.get(i);

				JSONObject inputProcuctsItem = new JSONObject();
				inputProcuctsItem.put("image_url", productItem.getImageURL());
				inputProcuctsItem.put("product_tag", productItem.getProductTag());

				inputProcuctsItem.put("maxOrder", productItem.getMaxOrder());

				inputProcuctsItem.put("category_name",
						productItem.getCategoryName());
				inputProcuctsItem.put("pickupDateTime",
						productItem.getPickUpTimeDate());

				inputProcuctsItem.put("product_label",
						productItem.getProductLable());
				inputProcuctsItem.put("vSelectedOptions_names",
						productItem.getSelectedOptionNames());
				inputProcuctsItem.put("expire_time", "");
				inputProcuctsItem.put("product_name", productItem.getName());
				inputProcuctsItem.put("location_id", coffee.getLocationId());
				inputProcuctsItem.put("vSelectedOptions_prices",
						productItem.getSelectedOptionsPrices());
				productItem.getDeliveryTime();
				if (productItem.getDeliveryDateString() != null) {
					inputProcuctsItem.put("delivery_time", productItem
							.getDeliveryDateString().toString());
				} else {
					inputProcuctsItem.put("delivery_time", "");
				}
				String total = getTotalPrice(productItem);
				if (!TextUtils.isEmpty(total)) {
					productItem.setTotalPrice(total);
				}
				inputProcuctsItem.put("totalProductAmount",
						total);
				
				inputProcuctsItem.put("quantity",
						productItem.getOrderCount());

				inputProcuctsItem.put("product_id", productItem.getId());
				inputProcuctsItem.put("area_name",
						productItem.getAreaName());
				inputProcuctsItem.put("dtDeliveryDate",
						productItem.getDeliveryDate());
				inputProcuctsItem.put("Is_Branded",
						productItem.getIsBranded());

				if (productItem.getOpeningSlot() != null) {
					inputProcuctsItem.put("slotOpening",
							productItem.getOpeningSlot());
				}
				if ((productItem.getDeliveryDateString() != null)
						&& !productItem.getDeliveryDateString()
								.equalsIgnoreCase("")) {
					inputProcuctsItem.put("is_fixed_delivery_time", "Yes");
				} else {
					inputProcuctsItem.put("is_fixed_delivery_time", "No");
				}
				if (productItem.getClosingSlot() != null) {
					inputProcuctsItem.put("slotClosing",
							productItem.getClosingSlot());
				}
				inputProcuctsItem.put("vSelectedOptions_ids",
						productItem.getSelectedOptions());

				inputProcuctsItem.put("area_id", productItem.getAreaId());
				inputProcuctsItem.put("category_id",
						productItem.getCategoryId());
				inputProcuctsItem.put("price",
						productItem.getPrice());
				inputProcuctsItem.put("description",
						productItem.getDescription());
				inputProcuctsItem.put("is_fav",
						productItem.isFavorite() ? "Yes" : "No");
				inputProcuctsItem.put("isDeliverable",
						productItem.isDeliverable() ? "Yes" : "No");
				/** VAT associated with the product. */
				inputProcuctsItem.put("vat_on_product",
						productItem.getVatPercentage());
				inputProdcutsItems.put(inputProcuctsItem);
			}

			inputParamsItem.put("products", inputProdcutsItems);
			inputParamsItem.put("location_id", coffee.getLocationId());

			inputParamsItem.put("totalOrderAmount", totalOrderAmount);

			inputParams.put(inputParamsItem);

			String inputParamsString = inputParams.toString();
			Log.e("freezeTheStock inputs: ", inputParamsString);

			String inputParamJsonString = URLEncoder.encode(inputParamsString,
					"UTF-8");

			// With no fixed first parameter, the query starts "freezTheStock?&app_for=…" or is
			// empty when no optional values are set.
			String url = WSUtils.BASE_URL + "freezTheStock?";

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
			
			if (!TextUtils.isEmpty(coffee.getUserId_2())) {
				url += "&user_id=" + coffee.getUserId_2();
			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("input_json",
					inputParamJsonString));

			return NIFParser.checkForChangesInOrderedProductsParsing(coffee, url, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Computes the line total as (base price + every selected option price) × order count. For
	 * example, price "2.50", options "0.50,0.25" and count 2 give (2.50+0.50+0.25)×2 = "6.50".
	 */
	private static String getTotalPrice(Product productItem) {
		float totalProductAmount = 0.0f;
		// An empty price skips all arithmetic and returns "0.00". A non-numeric price or option
		// throws NumberFormatException to the caller.
		if(!TextUtils.isEmpty(productItem.getPrice())){
			totalProductAmount = Float.parseFloat(productItem.getPrice());
			Log.e("getTotalPrice", "productTotal " + totalProductAmount);
			if(!TextUtils.isEmpty(productItem.getSelectedOptionsPrices())){
	
				// Option prices are a comma-separated list. Each entry must parse as a float, so
				// an empty entry such as in "0.5,,1" throws.
				String priceArray[] = productItem
						.getSelectedOptionsPrices().split(",");
	
				Log.e("getTotalPrice",
						"priceArray "
								+ (priceArray != null ? priceArray.toString()
										: ""));
				for (int priceIndex = 0; priceIndex < priceArray.length; priceIndex++) {
					totalProductAmount += Float
							.parseFloat(priceArray[priceIndex]);
				}
	
			}
			// A count of 0 or less leaves the unit total unmultiplied. With the numbers above and
			// count 0, the result is "3.25".
			if(productItem.getOrderCount() > 0){
				totalProductAmount = totalProductAmount * productItem.getOrderCount(); 
			}
		}
		Log.e("getTotalPrice", "total " + totalProductAmount);
		Log.e("Server", "totalProductAmountString="+totalProductAmount);
		// Locale.US keeps the decimal separator a dot whatever the device locale. The format
		// rounds to two places, e.g. 3.005f becomes "3.00" or "3.01" depending on its float value.
		String totalProductAmountString = String.format(Locale.US, "%.02f",
				totalProductAmount);
		return totalProductAmountString;
	}

	/**
	 * Releases the reserved stock of the current area's order list. Each item is sent as "id-1",
	 * so items 12 and 15 give "products=12-1,15-1". An item listed twice appears twice.
	 */
	public static boolean releaseStock(Coffee coffee) {
		String inStockCount = "";
		for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
			Product orderItem = coffee.getCurrentAreaOrderList().get(i);
			if (i != 0) {
				inStockCount += ",";
			}
			inStockCount += orderItem.getId() + "-" + "1";
		}

		String url = WSUtils.BASE_URL + "releaseProduct?" + "products="
				+ inStockCount;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		if (!TextUtils.isEmpty(coffee.getUserId_2())) {
			url += "&user_id=" + coffee.getUserId_2();
		}
		
		// With an empty order list no request is made and the result is false.
		if (!TextUtils.isEmpty(inStockCount))
			return NIFParser.releaseCurrentAreaStockParsing(url);
		else
			return false;
	}

	/**
	 * Same as the current-area release, but for the order list of the given area number. The list
	 * is fetched again on every loop step.
	 */
	public static boolean releaseStock(Coffee coffee, int areaNumber) {

		String inStockCount = "";
		for (int i = 0; i < coffee.getAreaOrderListByNumber(areaNumber).size(); i++) {
			Product orderItem = coffee.getAreaOrderListByNumber(areaNumber)
					.get(i);
			if (i != 0) {
				inStockCount += ",";
			}
			inStockCount += orderItem.getId() + "-" + "1";
		}

		String url = WSUtils.BASE_URL + "releaseProduct?" + "products="
				+ inStockCount;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		if (!TextUtils.isEmpty(coffee.getUserId_2())) {
			url += "&user_id=" + coffee.getUserId_2();
		}
		
		if (!TextUtils.isEmpty(inStockCount))
			return NIFParser.releaseAreaStockParsing(url);
		else
			return false;
	}
	
	public static boolean releaseStock(Coffee coffee, Product productItem, int orderCount) {
		// A single product with an explicit count: product 42 with count 3 sends "products=42-3".
		// Nothing guards against a count of 0 or less.
		String inStockCount = productItem.getId() + "-" + orderCount;
		String url = WSUtils.BASE_URL + "releaseProduct?" + "products="
				+ inStockCount;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		if (!TextUtils.isEmpty(coffee.getUserId_2())) {
			url += "&user_id=" + coffee.getUserId_2();
		}
		return NIFParser.releaseStockParsing(url);
	}
	
	/**
	 * Releases the stock of an explicit product list, one unit per entry, through the current-area
	 * parser. A null or empty list returns false without any request.
	 */
	public static boolean releaseStockList(Coffee coffee,  List<Product> orderProductList) {
		
		String inStockCount = "";
		
		if(orderProductList!=null && orderProductList.size()>0){
			for (int i = 0; i < orderProductList.size(); i++) {
				Product orderItem = orderProductList.get(i);
				if (i != 0) {
					inStockCount += ",";
				}
				inStockCount += orderItem.getId() + "-" + "1";
			}
			
			String url = WSUtils.BASE_URL + "releaseProduct?" + "products="
					+ inStockCount;
			
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
			if (!TextUtils.isEmpty(coffee.getUserId_2())) {
				url += "&user_id=" + coffee.getUserId_2();
			}
			
			if (!TextUtils.isEmpty(inStockCount))
				return NIFParser.releaseCurrentAreaStockParsing(url);
			else
				return false;
			
		}else{
			return false;
		}
		
		
		
	}

	/**
	 * Sends the current area's order as JSON and returns the parsed OrderHistory. If any step
	 * throws, it returns the freshly built, unfilled OrderHistory instead of null.
	 */
	public static OrderHistory placeOrder(Coffee coffee, String orderNumber, String card_number, String paidVia, String comment, String fee, String transactionId,
			String totalOrderAmount,String totalVatAmount, String isPayByCardSuccess) {
		OrderHistory orderHistory = new OrderHistory();
		try {
			JSONArray inputParams = new JSONArray();

			JSONObject inputParamsItem = new JSONObject();

			inputParamsItem.put("vOrderID", orderNumber);
			inputParamsItem.put("vSubscriptionID", card_number);
			inputParamsItem.put("payment_type", paidVia);
			inputParamsItem.put("location_name", coffee.getLocation());
			inputParamsItem.put("vComment", comment);
			inputParamsItem.put("fee", fee);

			// The current area number must be a valid index into the area list. Otherwise get
			// throws here and the method ends in the catch.
			inputParamsItem.put("area_name",
					coffee.getAreas().get(coffee.getCurrentAreaNumber())
							.getName());

			inputParamsItem.put("location_id", coffee.getLocationId());

			inputParamsItem.put("area_id",
					coffee.getAreas().get(coffee.getCurrentAreaNumber())
							.getId());

			inputParamsItem.put("vTransactionID", transactionId);

			inputParamsItem.put("user_id", coffee.getUserId_2());

			inputParamsItem.put("totalOrderAmount", totalOrderAmount );
			inputParamsItem.put("total_vat_amount", totalVatAmount );

			JSONArray inputProdcutsItems = new JSONArray();
			// Products come from the current area's unique order list. When that is null or empty,
			// the order is sent with an empty products array.
			if (coffee.getCurrentAreaUniqOrderList() != null && coffee.getCurrentAreaUniqOrderList().size() > 0) {
				for (int i = 0; i < coffee.getCurrentAreaUniqOrderList().size(); i++) {
					Product productItem = coffee.getCurrentAreaUniqOrderList().get(i);

					JSONObject inputProcuctsItem = new JSONObject();
					// Sets the product's total price first, because the VAT amount below is
					// computed from getTotalPrice.
					String total = getTotalPrice(productItem);
					if(!TextUtils.isEmpty(total)){
						productItem.setTotalPrice(total);
					}
					inputProcuctsItem.put("totalProductAmount", total);
					inputProcuctsItem.put("product_tag",
							productItem.getProductTag());

					inputProcuctsItem.put("vSelectedOptions_ids",
							productItem.getSelectedOptions());

					inputProcuctsItem
							.put("area_id",
									coffee.getAreas()
											.get(coffee.getCurrentAreaNumber())
											.getId());
					inputProcuctsItem.put("product_id", productItem.getId());
					String deliveryDate = productItem.getDeliveryDate();
					String deliveryTime = productItem.getDeliveryTime();
					// A date containing "00-00-00" counts as no date and is sent as "".
					if (!TextUtils.isEmpty(deliveryDate)
							&& !deliveryDate.contains("00-00-00"))
						inputProcuctsItem.put("dtDeliveryDate", deliveryDate);
					else
						inputProcuctsItem.put("dtDeliveryDate", "");

					// A time containing "00:00:00" counts as no time. Any other time loses
					// everything from its last colon, so "09:30:00" is sent as "09:30". A
					// non-empty time with no colon makes substring throw.
					if (!TextUtils.isEmpty(deliveryTime)
							&& !deliveryTime.contains("00:00:00")) {
						inputProcuctsItem.put("delivery_time",
								deliveryTime.trim().substring(0,deliveryTime.trim().lastIndexOf(":")));
					} else {
						inputProcuctsItem.put("delivery_time", "");
					}
					inputProcuctsItem.put("vSelectedOptions_names",
							productItem.getSelectedOptionNames());
					inputProcuctsItem.put("image_url", productItem.getImageURL());
					inputProcuctsItem.put("Is_Branded",
							productItem.getIsBranded());
					// Quantity is sent as a string here, unlike the freeze calls, which send a
					// number.
					inputProcuctsItem.put("quantity",
							productItem.getOrderCount() + "");
					inputProcuctsItem.put("vSelectedOptions_prices",
							productItem.getSelectedOptionsPrices());

					inputProcuctsItem.put("product_name",
							productItem.getName());
					inputProcuctsItem.put("location_id",
							coffee.getLocationId());
					inputProcuctsItem.put("price", productItem.getPrice());
					inputProcuctsItem.put("category_name",
							productItem.getCategoryName());
					inputProcuctsItem.put("category_id",
							productItem.getCategoryId());
					inputProcuctsItem.put("area_name",
							coffee.getAreas()
									.get(coffee.getCurrentAreaNumber())
									.getName());
					inputProcuctsItem.put("description",
							productItem.getDescription());

					inputProcuctsItem.put("product_label",
							productItem.getProductLable());

					inputProcuctsItem.put("slotOpening",
							productItem.getOpeningSlot());
					inputProcuctsItem.put("slotClosing",
							productItem.getClosingSlot());
					inputProcuctsItem.put("maxOrder",
							productItem.getMaxOrder());
					inputProcuctsItem.put("pickupDateTime",
							productItem.getPickUpTimeDate());

					// The delivery date string is compared without a null check. A null makes this
					// throw, and the method then returns the unfilled OrderHistory.
					if (productItem.getDeliveryDateString().equalsIgnoreCase("")) {
						inputProcuctsItem.put("is_fixed_delivery_time", "No");
					} else {
						inputProcuctsItem.put("is_fixed_delivery_time", "Yes");
					}
					inputProcuctsItem.put("vat_on_product",
							productItem.getVatPercentage());

					/** VAT amount of the product. */
					String vatAmount = "";
					
					
					// The VAT amount is CommonUtil's share of the total price at the product's VAT
					// percentage, sent next to the percentage itself.
					vatAmount = CommonUtil
							.getAmountForPercentage(productItem
									.getTotalPrice(),productItem.getVatPercentage());
					
					inputProcuctsItem.put("vat_amount",vatAmount);

					// Both per-day values default to the string "0" when the product has none, so
					// the keys are always present.
					String maxPerDay = "0",VATpreference = "0";
					
					if(!TextUtils.isEmpty(productItem
							.getMaxProductsPerDay())){
						
						maxPerDay = productItem
								.getMaxProductsPerDay();
					}
					
					if(!TextUtils.isEmpty(productItem
							.getFreezedProductsPerDay())){
						
						VATpreference = productItem
								.getFreezedProductsPerDay();
					}
					
					inputProcuctsItem.put("iMaxProductsPerDay",maxPerDay);
					inputProcuctsItem.put("freezed_products_per_day",VATpreference+"");

					inputProdcutsItems.put(inputProcuctsItem);
				}
			}
			inputParamsItem.put("products", inputProdcutsItems);
			inputParams.put(inputParamsItem);

			String inputParamsString = inputParams.toString();
			Log.e("Place Order input params:", inputParamsString);

			String inputParamJsonString = URLEncoder.encode(inputParamsString,
					"UTF-8");

				String url = WSUtils.BASE_URL + "placeOrder?";

				if (!TextUtils.isEmpty(coffee.getAppFrom())) {
					url += "&app_for=" + coffee.getAppFrom();
				}
				if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
					url += "&base_cmp_id=" + coffee.getBaseCompanyId();
				}
				// The pay-by-card result is appended without a null check, so a null sends
				// "status=null".
				url += "&status=" + isPayByCardSuccess;

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("input_json",
					inputParamJsonString));

			// The JSON goes in the input_json form field; app_for, base_cmp_id and status go on
			// the URL.
			orderHistory = NIFParser.placeOrderParsing(coffee,
					url, nameValuePairs);

		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
		return orderHistory;
	}

	
	public static boolean confirmOrder(Coffee coffee, String orderId, String cardNumber , String transId, String voucherId ){
		
		// order_status is filled from the cardNumber argument, and vOrderID from voucherId. None
		// of the values are URL-encoded.
		String url = WSUtils.BASE_URL + "confirmOrder?"+ "order_id="
				+ orderId + "&" + "user_id="+coffee.getUserId_2()+"&order_status="+cardNumber+"&vTransactionID="+transId+"&vOrderID="+voucherId;
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		return NIFParser.confirmOrderParsing(coffee,
				url);
	}

	public static boolean confirmOrder(Coffee coffee, String orderId, String status){
		
		// The shorter confirmation sends only the order id and a transaction_status, plus the
		// optional pair. It uses the same parser as the overload above.
		String url = WSUtils.BASE_URL + "confirmOrder?"+ "order_id="
				+ orderId + "&transaction_status=" + status;
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		return NIFParser.confirmOrderParsing(coffee, url);
	}

	
	public static List<OrderHistory> getOrderHistory(Coffee coffee, Activity activity) {
		List<OrderHistory> orderList = new ArrayList<OrderHistory>();
		try {
			// "order_history_sync_time" asks only for orders changed since the last stored time.
			// It is encoded with the platform default charset.
			String last_order_history_sync_time = PreferenceManager
					.getDefaultSharedPreferences(activity).getString(
							"order_history_sync_time",
							"");
			last_order_history_sync_time = URLEncoder
					.encode(last_order_history_sync_time);

			// year is the device's current calendar year, e.g. "2031" as text, so the reply is
			// limited to that year.
			Calendar cal = Calendar.getInstance();
			String year=""+cal.get(Calendar.YEAR);
			String url = WSUtils.BASE_URL + "orderHistory?" + "user_id="
					+ coffee.getUserId_2() + "&sync_time="
					+ last_order_history_sync_time+"&year=" + year;
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}

			orderList = NIFParser.getOrderHistoryParsing(coffee, activity, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderList;
	}

	public static List<PushNotification> getNotifications(Coffee coffee, Activity activity) {

		// Returns the user's notification list. The parser gets the activity as well as coffee.
		String url = WSUtils.BASE_URL + "notification_list?" + "user_id="
				+ coffee.getUserId_2();

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.getNotificationsParsing(coffee, activity, url);
	}
	
	public static boolean readNotifications(Coffee coffee, String notificationId) {
		// notificationId is sent under the name read_count, unencoded.
		String url = WSUtils.BASE_URL + "readPushNotificationCount?" + "user_id="
				+ coffee.getUserId_2() + "&read_count="+ notificationId;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.readNotificationsParsing(coffee,
				url);
	}

	public static List<Subscription> getSubscriptions(Coffee coffee, Activity activity) {

		// Lists the subscriptions offered to the user at the session's location.
		String url =  WSUtils.BASE_URL + "subscription?" + "user_id="
				+ coffee.getUserId_2() + "&location_id="
				+ coffee.getLocationId();

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.getSubscriptionsParsing(url, coffee, activity);
	}

	public static OrderReceipt buySubscription(Coffee coffee,
											   String svid, String uid, String comment, String loc_id,
											   String loc_name, String paid_model, String transaction_id,
											   String price_amount, String vOrderId, String vSubscriptionId,
											   String fee, String start_date, String end_date) {
		// The subscription purchase details go in form pairs rather than on the URL, and the
		// optional pair is appended straight after the endpoint name.
		String url = WSUtils.BASE_URL + "buySubscription";

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		// The 2 is only an initial capacity; the list grows to hold all thirteen pairs added
		// below.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("iSubscriptionId", svid));
		nameValuePairs.add(new BasicNameValuePair("user_id",  uid));
		nameValuePairs.add(new BasicNameValuePair("vComment",  comment));
		nameValuePairs.add(new BasicNameValuePair("location_id",  loc_id));
		nameValuePairs.add(new BasicNameValuePair("location_name",  loc_name));
		nameValuePairs.add(new BasicNameValuePair("payment_type",  paid_model));
		nameValuePairs.add(new BasicNameValuePair("vTransactionID",  transaction_id));
		nameValuePairs.add(new BasicNameValuePair("price",  price_amount));
		nameValuePairs.add(new BasicNameValuePair("vOrderID",  vOrderId));
		nameValuePairs.add(new BasicNameValuePair("vSubscriptionID",  vSubscriptionId));
		nameValuePairs.add(new BasicNameValuePair("fee",  fee));
		nameValuePairs.add(new BasicNameValuePair("start_date",  start_date));
		nameValuePairs.add(new BasicNameValuePair("end_date",  end_date));

		return NIFParser.buySubscriptionParsing(coffee, url, nameValuePairs);
	}

	public static WSResult terminateSubscription(Coffee coffee, String sSubscriptionId) {
		// Returns a WSResult rather than a boolean, so the caller can read the parser's full
		// outcome.
		String url = WSUtils.BASE_URL + "terminat_subscription?" + "user_id="
				+ coffee.getUserId_2() + "&subscription_id=" + sSubscriptionId;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return NIFParser.terminateSubscriptionParsing(url);
	}

	public static String getRoomList(Coffee coffee, String meetingTime, String exchangeCompanyId, String meetingRoom) {
		try {
			// With no time given, the current device time is formatted as yyyy-MM-dd HH:mm:ss.
			// Otherwise the trimmed value gains ":00", so a value ending in "14:30" becomes
			// "14:30:00".
			if (TextUtils.isEmpty(meetingTime))
				meetingTime = String.format(Locale.US, "%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", Calendar.getInstance());
			else {
				meetingTime = meetingTime.trim();
				meetingTime = meetingTime.concat(":00");
			}

			// The location_id value here is the exchangeCompanyId argument, not the session
			// location.
			String url = WSUtils.BASE_URL + "getRoomList?"
					+ "location_id=" + exchangeCompanyId + "&" + "meeting_time="
					+ URLEncoder.encode(meetingTime);

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
			return NIFParser.getRoomListParsing(coffee, url);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned on any exception, including one from the parser.
		return null;
	}

	public static boolean getMeetingRoomBookingDetail(String account, String password,
			String roomEmail, String startTime, String endTime,
			Coffee coffee, Room room) {
		// A built-in default host and endpoint are used unless the session holds an EWS base URL.
		// That base replaces both, and its endpoint path is appended directly, so it must end in
		// '/'.
		String urlAsString = "https://webmail.corp.example/EWS/Exchange.asmx";
		String hostName = "webmail.corp.example";
		String service = "";

		if (!TextUtils.isEmpty(coffee.getEWSUrl())) {
			String ewsUrl = coffee.getEWSUrl();
			hostName = ewsUrl.trim();
			urlAsString = ewsUrl + "EWS/Exchange.asmx";
		}

		// A GetUserAvailabilityRequest for one room mailbox, with a detailed merged free/busy view
		// in 60-minute steps. roomEmail, startTime and endTime are inserted without XML escaping,
		// so they must not contain markup characters.
		String requestBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\" "
				+ "xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soap:Header>"
				+ "<t:RequestServerVersion Version=\"Exchange2010\" />"
				+ "<t:TimeZoneContext>"

				+ "<t:TimeZoneDefinition Name=\"(UTC+01:00) Brussels, Copenhagen, Madrid, Paris\" Id=\"Romance Standard Time\">"
				+ "<t:Periods>"
				+ "<t:Period Bias=\"-PT1H\" Name=\"Standard\" Id=\"Std\" />"
				+ "<t:Period Bias=\"-PT2H\" Name=\"Daylight\" Id=\"Dlt/1\" />"
				+ "</t:Periods>"
				+ "<t:TransitionsGroups>"
				+ "<t:TransitionsGroup Id=\"0\">"
				+ "<t:RecurringDayTransition>"
				+ "<t:To Kind=\"Period\">Dlt/1</t:To>"
				+ "<t:TimeOffset>PT2H</t:TimeOffset>"
				+ "<t:Month>3</t:Month>"
				+ "<t:DayOfWeek>Sunday</t:DayOfWeek>"
				+ "<t:Occurrence>-1</t:Occurrence>"
				+ "</t:RecurringDayTransition>"
				+ "<t:RecurringDayTransition>"
				+ "<t:To Kind=\"Period\">Std</t:To>"
				+ "<t:TimeOffset>PT3H</t:TimeOffset>"
				+ "<t:Month>10</t:Month>"
				+ "<t:DayOfWeek>Sunday</t:DayOfWeek>"
				+ "<t:Occurrence>-1</t:Occurrence>"
				+ "</t:RecurringDayTransition>"

				+ "</t:TransitionsGroups>"
				+ "<t:Transitions>"
				+ "<t:Transition>"
				+ "<t:To Kind=\"Group\">0</t:To>"
				+ "</t:Transition>"
				+ "</t:Transitions>"
				+ "</t:TimeZoneDefinition>"

				+ "</t:TimeZoneContext>" + "</soap:Header>" + "<soap:Body>"
				+ "<m:GetUserAvailabilityRequest>" + "<m:MailboxDataArray>"
				+ "<t:MailboxData>" + "<t:Email>" + "<t:Address>" + roomEmail
				+ "</t:Address>" + "</t:Email>"
				+ "<t:AttendeeType>Room</t:AttendeeType>"
				+ "<t:ExcludeConflicts>false</t:ExcludeConflicts>"
				+ "</t:MailboxData>" + "</m:MailboxDataArray>"
				+ "<t:FreeBusyViewOptions>" + "<t:TimeWindow>" + "<t:StartTime>"
				+ startTime + "</t:StartTime>" + "<t:EndTime>" + endTime + "</t:EndTime>" + "</t:TimeWindow>"
				+ "<t:MergedFreeBusyIntervalInMinutes>" + "60" + "</t:MergedFreeBusyIntervalInMinutes>"
				+ "<t:RequestedView>" + "DetailedMerged" + "</t:RequestedView>" + "</t:FreeBusyViewOptions>"
				+ "</m:GetUserAvailabilityRequest>" + "</soap:Body>" + "</soap:Envelope>";

		// Port 443 and https are fixed, and account and password are passed for the parser's
		// authentication. Availability is written into room, and only a success flag is returned.
		return NIFParser.getMeetingRoomBookingDetailParsing(
				443, "https", "", service,
				hostName, urlAsString, requestBody, account,
				password, roomEmail, startTime, endTime, coffee, room);
	}

	/**
	 * Looks up people matching a name through the same ResolveNames call as exchangeLogin. The
	 * name has no "smtp:" prefix, so it is resolved as free text.
	 */
	public static List<MeetingContact> getContactList(String account,
			String password,
			Coffee coffee,
			String domain,
			String personName) {
		List<MeetingContact> contact = new ArrayList<MeetingContact>();
		String urlAsString = "https://webmail.corp.example/EWS/Exchange.asmx";
		String hostName = "webmail.corp.example";

		String service = "";

		// As in the booking lookup, a configured EWS base replaces the default host and gets the
		// endpoint path appended. Here the base is trimmed before both uses.
		if (!TextUtils.isEmpty(coffee.getEWSUrl())) {
			String sURL = coffee.getEWSUrl();
			sURL = sURL.trim();
			urlAsString = sURL + "EWS/Exchange.asmx";
			hostName = sURL;
		}

		String requestBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" "
				+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soap:Body>"
				+ "<ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\">"
				+ "<UnresolvedEntry>" + TextUtils.htmlEncode(personName) + "</UnresolvedEntry>"

				+ "</ResolveNames>"
				+ "</soap:Body>" + "</soap:Envelope>";

		// The empty list created above is replaced by whatever the parser returns.
		contact = NIFParser.getContactListParsing(443,
				"https", "", service, account,
				password, hostName, urlAsString, requestBody, coffee);

		return contact;
	}

	/**
	 * Books a room by posting form pairs to the officeMeeting service and returns the parser's
	 * result string, or null on any exception.
	 */
	public static String bookMeetingRoom(Coffee coffee, Room selectedRoom, String startTime,
			String endTime, String content, String subject, boolean isPrivate) {

		try {
			String result = null;

			String mURL = WSUtils.BASE_URL;
			// The meeting service sits one level above the user endpoints. A base ending in
			// "user/" loses those five characters, so ".../user/" becomes ".../" before
			// "officeMeeting/createMeeting?" is added.
			if(mURL.endsWith("user/")) {
				mURL = mURL.substring(0, mURL.length() - 5); 
			}
			
			String url = mURL + "officeMeeting/createMeeting?";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				nameValuePairs.add(new BasicNameValuePair("app_for", coffee
						.getAppFrom() ));
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				nameValuePairs.add(new BasicNameValuePair("base_cmp_id", coffee
						.getBaseCompanyId() ));
			}
			// Start and end gain ":00" for seconds, e.g. "10:00" becomes "10:00:00".
			if (startTime != null)
				nameValuePairs.add(new BasicNameValuePair("start_time",
						startTime + ":00"));
			if (endTime != null)
				nameValuePairs.add(new BasicNameValuePair("end_time", endTime
						+ ":00"));
			if(selectedRoom.getId() != null){
				nameValuePairs.add(new BasicNameValuePair("room_id", selectedRoom.getId()));
			}
			if(selectedRoom.getName() != null){
				// Room name, subject and description are URL-encoded before going into the pairs;
				// the room id, room email and user values are not.
				nameValuePairs.add(new BasicNameValuePair("room_name", URLEncoder.encode(selectedRoom.getName(), "UTF-8")));
			}

			if (subject != null)
				nameValuePairs.add(new BasicNameValuePair("subject", URLEncoder
						.encode(subject, "Utf-8") ));
			if (content != null)
				nameValuePairs.add(new BasicNameValuePair("description",
						URLEncoder.encode(content, "UTF-8")));
			if(selectedRoom.getEmail() != null)
				nameValuePairs.add(new BasicNameValuePair("room_email",
						selectedRoom.getEmail()));
			
			if (coffee.getUserName() != null)
			nameValuePairs
					.add(new BasicNameValuePair("username", coffee.getUserName()));

			if (coffee.getPassword() != null)
			nameValuePairs
					.add(new BasicNameValuePair("password", coffee.getPassword()));

			// The flag becomes sensitivity "Private" or "Normal".
			if (isPrivate)
				nameValuePairs.add(new BasicNameValuePair("sensitivity", "Private"));
			else 
				nameValuePairs.add(new BasicNameValuePair("sensitivity", "Normal"));
			
			// With no contact list, required_attendees is left out. An empty list sends only the
			// user's own e-mail. Otherwise the selected contacts' e-mails are joined with commas
			// and no trailing comma, e.g. "a,b".
			if(coffee.getSelectedContactList() != null){
			if (coffee.getSelectedContactList().size() == 0) {
				nameValuePairs.add(new BasicNameValuePair("required_attendees", coffee
						.getEmail() ));
				
			} else {
				String emails = "";
				for (int i = 0; i < coffee.getSelectedContactList().size(); i++) {
					emails += coffee.getSelectedContactList().get(i).getEmail();
					if (i != coffee.getSelectedContactList().size() - 1)
						emails += ",";
				}
				nameValuePairs.add(new BasicNameValuePair("required_attendees", emails));
			}
			}
			if (coffee.getUserId_2() != null)
				nameValuePairs.add(new BasicNameValuePair("user_id", coffee
						.getUserId_2() ));

			result = NIFParser.bookMeetingRoomParsing(coffee, url, nameValuePairs);

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Fetches the user's meeting bookings for the current calendar year, keyed by the session
	 * e-mail. It returns null if anything throws.
	 */
	public static List<MeetingRoomBookingHistory> getAppointments(Coffee coffee, Context context) {
		try {
			String lastSyncTime = PreferenceManager.getDefaultSharedPreferences(context).getString(
					"meeting_booking_history_sync_time", "");

			lastSyncTime = URLEncoder.encode(lastSyncTime);

			// Same "user/" trimming as the booking call, so the request goes to
			// officeMeeting/getAppointments.
			String mURL = WSUtils.BASE_URL;
			if(mURL.endsWith("user/")) {
				mURL = mURL.substring(0, mURL.length() - 5); 
			}
			
			String url = mURL + "officeMeeting/getAppointments?";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			if (coffee.getEmail() != null)
				nameValuePairs.add(new BasicNameValuePair("email_id", coffee.getEmail()));
			// year is the device's current calendar year, sent as text.
			Calendar cal = Calendar.getInstance();
			String year=""+cal.get(Calendar.YEAR);
			nameValuePairs.add(new BasicNameValuePair("year", year));

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				nameValuePairs.add(new BasicNameValuePair("app_for", coffee
						.getAppFrom() ));
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				nameValuePairs.add(new BasicNameValuePair("base_cmp_id", coffee
						.getBaseCompanyId() ));
			}

			return NIFParser.getMeetingRoomAppointmentListingParsing(coffee, context,
					url, nameValuePairs);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Answers a meeting invitation with all identity values passed in, so it needs no Coffee
	 * session. It returns the parser's result string, or null on any exception.
	 */
	public static String confirmMeetingInvitation(String emailId,
			String userName,
			String password,
			String appFor,
			String baseCompanyId,
			String sAppointmentId,
			String sConfirmationComment,
			String invitationStatus) {

		try {
			String result = null;

			String mURL = WSUtils.BASE_URL;
			if(mURL.endsWith("user/")) {
				mURL = mURL.substring(0, mURL.length() - 5); 
			}
			
			String url = mURL + "officeMeeting/confirmMeetingInvitation?";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// The same e-mail is sent twice, as user_id and as attendee_id.
			if (emailId != null) {
				nameValuePairs.add(new BasicNameValuePair("user_id", emailId));
				nameValuePairs.add(new BasicNameValuePair("attendee_id", emailId));				
			}
			if (userName != null)
				nameValuePairs.add(new BasicNameValuePair("username", userName));

			if (password != null)
				nameValuePairs.add(new BasicNameValuePair("password", password));

			if (!TextUtils.isEmpty(appFor)) {
				nameValuePairs.add(new BasicNameValuePair("app_for", appFor));
			}
			if (!TextUtils.isEmpty(baseCompanyId)) {
				nameValuePairs.add(new BasicNameValuePair("base_cmp_id", baseCompanyId));
			}
			if (sAppointmentId != null)
				nameValuePairs.add(new BasicNameValuePair("appointment_id",
						sAppointmentId));

			// The keys responce_comment and invitation_responce are spelled as the service expects
			// them, so they must not be corrected on this side alone.
			if (sConfirmationComment != null)
				nameValuePairs.add(new BasicNameValuePair("responce_comment",
						sConfirmationComment));
			if (invitationStatus != null)
				nameValuePairs.add(new BasicNameValuePair("invitation_responce",
						invitationStatus));

			result = NIFParser.confirmMeetingInvitationParsing(url, nameValuePairs);

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Cancels one booked appointment and returns the parser's result string, or null on any
	 * exception.
	 */
	public static String cancelMeeting(Coffee coffee, MeetingRoomBookingHistory selectedAppointment,
			String cancelReason) {
		try {
			String result = null;

			String mURL = WSUtils.BASE_URL;
			if(mURL.endsWith("user/")) {
				mURL = mURL.substring(0, mURL.length() - 5); 
			}
			String url = mURL + "officeMeeting/cancelMeeting?";
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// The session user id is sent both as user_id and as attendee_id.
			if (coffee.getUserId_2() != null) {
				nameValuePairs.add(new BasicNameValuePair("user_id", coffee
						.getUserId_2()));
				nameValuePairs.add(new BasicNameValuePair("attendee_id", coffee
						.getUserId_2()));				
			}
			if (coffee.getUserName() != null)
				nameValuePairs.add(new BasicNameValuePair("username", coffee
						.getUserName()));

			if (coffee.getPassword() != null)
				nameValuePairs.add(new BasicNameValuePair("password", coffee
						.getPassword()));

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				nameValuePairs.add(new BasicNameValuePair("app_for", coffee
						.getAppFrom()));
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				nameValuePairs.add(new BasicNameValuePair("base_cmp_id", coffee
						.getBaseCompanyId()));
			}
			if (selectedAppointment.getRoomAppointmentId() != null)
				nameValuePairs.add(new BasicNameValuePair("appointment_id",
						selectedAppointment.getRoomAppointmentId()));

			// Only the reason is URL-encoded; the appointment id and credentials are sent as they
			// are.
			if (cancelReason != null)
				nameValuePairs.add(new BasicNameValuePair("reason_text",
						URLEncoder.encode(cancelReason, "Utf-8") ));

			result = NIFParser.cancelMeetingParsing(coffee, url, nameValuePairs);

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Functions related to Automate
	 */

	public static AuthenticationInfo getAuthenticationInfo(Coffee coffee) {
		// Fetches the vending configuration. The query holds only the optional pair, giving
		// "automateConfig?&app_for=…" or just "automateConfig?".
		String url = WSUtils.BASE_URL + "automateConfig?";
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		return NIFParser.getAuthenticationInfoParsing(url);
	}

	/**
	 * Passes its arguments to the parser unchanged, which builds and runs the request itself.
	 */
	public static String getMachineInfoURL(String machine_type, String app_for,
			String base_cmp_id, String user_id, String appVersion) {
		return NIFParser.getMachineInfoURLParsing(machine_type, app_for,
				base_cmp_id, user_id, appVersion);
	}

	/**
	 * Thin pass-through as well. The parser builds the request and returns its results as a string
	 * array.
	 */
	public static String[] getMachineInfo(String machineId, String app_for,
			String base_cmp_id, String user_id) {
		return NIFParser.getMachineInfoParsing(machineId, app_for, base_cmp_id,
				user_id);
	}

	/**
	 * The voucher calls below delegate entirely to the parser and add no values of their own.
	 */
	public static String submitVoucher(String voucherCode, String app_for,
			String base_cmp_id, String user_id, String locationId, String vOrderId) {
		return NIFParser.submitVoucherParsing(voucherCode, app_for,
				base_cmp_id, user_id, locationId, vOrderId);
	}

	public static String getStatus(String voucherCode, String app_for,
			String base_cmp_id, String user_id, String vOrderId) {
		return NIFParser.getStatusParsing(voucherCode, app_for, base_cmp_id,
				user_id, vOrderId);
	}

	public static String[] getTotalPaidAmount(String voucherCode,
			String app_for, String base_cmp_id, String user_id,String vOrderId) {
		return NIFParser.getTotalPaidAmountParsing(voucherCode, app_for,
				base_cmp_id, user_id, vOrderId);
	}

	public static OrderHistory saveAutomate(Coffee coffee,
								   String vAddress, String vDeviceName, String vStatus, String vPrice, String vPaymentMethod,
								   String vModelPaymentMethod, String vTransactionID, String vLocationName,
								   String vSubscriptionID) {

		// Each of these arguments must be non-null. encode throws a NullPointerException on null,
		// and only UnsupportedEncodingException is caught.
		try {
			vAddress = URLEncoder.encode(vAddress, "UTF-8");
			vDeviceName = URLEncoder.encode(vDeviceName, "UTF-8");
			vStatus = URLEncoder.encode(vStatus, "UTF-8");
			vPaymentMethod = URLEncoder.encode(vPaymentMethod, "UTF-8");
			vModelPaymentMethod = URLEncoder.encode(vModelPaymentMethod, "UTF-8");
			vTransactionID = URLEncoder.encode(vTransactionID, "UTF-8");
			// location_name comes from the session's location; the vLocationName argument is
			// overwritten and never sent.
			vLocationName = URLEncoder.encode(coffee.getLocation(), "UTF-8");

			// vPrice is the one caller value concatenated without encoding, so it must already be
			// URL-safe.
			String url = WSUtils.BASE_URL + "saveAutomate?" + "user_id="
					+ coffee.getUserId_2() + "&vAddress=" + vAddress
					+ "&vStatus=" + vStatus + "&price=" + vPrice
					+ "&vPaymentMethod=" + vPaymentMethod + "&location_id="
					+ coffee.getLocationId() + "&vDeviceName=" + vDeviceName
					+ "&location_name=" + vLocationName + "&payment_type="
					+ vModelPaymentMethod + "&vTransactionID=" + vTransactionID;

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}

			// vSubscriptionID is optional and is encoded and appended only when non-empty.
			if (!TextUtils.isEmpty(vSubscriptionID)){
				vSubscriptionID = URLEncoder.encode(vSubscriptionID, "UTF-8");
				url+= "&vSubscriptionID=" + vSubscriptionID;
			}

			return NIFParser
					.saveAutomateParsing(url);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String saveAutomateConfirm(Coffee coffee,
					 String orderID,  String price, String fee, String saveAutomateConfirmStatus, String orderDate){
		try {
			// The optional values carry their own trailing '&', so order_id always follows a
			// separator. With only base_cmp_id set, the URL reads "…?base_cmp_id=x&order_id=…";
			// with both set, it starts "…?&app_for=y&".
			String url = WSUtils.BASE_URL + "saveAutomateConfirm?";

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom() + "&";
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "base_cmp_id=" + coffee.getBaseCompanyId() + "&";
			}
			// An empty or null orderDate sends "order_date=" with no value. A non-empty date is
			// URL-encoded first.
			if (orderDate != null && !orderDate.equalsIgnoreCase("")){
				
				orderDate = URLEncoder.encode(orderDate, "UTF-8");
				url += "order_id=" + orderID + "&price=" + price
						+ "&vFee=" + fee
						+ "&status=" + saveAutomateConfirmStatus
						+ "&order_date=" + orderDate;
			}else{
				url += "order_id=" + orderID + "&price=" + price
						+ "&vFee=" + fee
						+ "&status=" + saveAutomateConfirmStatus
						+ "&order_date=";
			}

			return NIFParser.saveAutomateConfirmParsing(url);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Functions related to EPAY services
	 */
	public static OrderHistory saveAutomateEPay(Coffee coffee,
										String vAddress, String vDeviceName, String vStatus, String vPrice, String vPaymentMethod,
											String vModelPaymentMethod, String vTransactionID, String vLocationName,
											String vSubscriptionID, String activationReference,String toBeSavedVOrderID) {

		// Same inputs and null rules as saveAutomate, with the epay operation id and order id
		// added. Its reply goes through the same parser.
		try {
			vAddress = URLEncoder.encode(vAddress, "UTF-8");
			vDeviceName = URLEncoder.encode(vDeviceName, "UTF-8");
			vStatus = URLEncoder.encode(vStatus, "UTF-8");
			vPaymentMethod = URLEncoder.encode(vPaymentMethod, "UTF-8");
			vModelPaymentMethod = URLEncoder.encode(vModelPaymentMethod, "UTF-8");
			vTransactionID = URLEncoder.encode(vTransactionID, "UTF-8");
			vLocationName = URLEncoder.encode(coffee.getLocation(), "UTF-8");

			// The base is cut just before its last letter 'u', so a base ending in "user/" loses
			// that segment. "vendingPurchase/saveAutomate_epay?" is then added in its place.
			String url = WSUtils.BASE_URL.substring(0, WSUtils.BASE_URL.lastIndexOf("u")) + "vendingPurchase/saveAutomate_epay?"+"vOperationId="+activationReference+"&"+"epayOrderId="+toBeSavedVOrderID+"&"+ "user_id="
					+ coffee.getUserId_2() + "&vAddress=" + vAddress
					+ "&vStatus=" + vStatus + "&price=" + vPrice
					+ "&vPaymentMethod=" + vPaymentMethod + "&location_id="
					+ coffee.getLocationId() + "&vDeviceName=" + vDeviceName
					+ "&location_name=" + vLocationName + "&payment_type="
					+ vModelPaymentMethod + "&vTransactionID=" + vTransactionID;

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}

			if (!TextUtils.isEmpty(vSubscriptionID)){
				vSubscriptionID = URLEncoder.encode(vSubscriptionID, "UTF-8");
				url+= "&vSubscriptionID=" + vSubscriptionID;
			}

			return NIFParser
					.saveAutomateParsing(url);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Reports a beacon sighting for a user, location and area. is_in_canteen takes the canteen
	 * flag as given, and the company id is sent as base_cmp_id.
	 */
	public static String requestForBeaconScanTrack(String userId, String locationId, String areaId, String appFrom,
			String beaconcompanyid,String beacon_canteenFlag) {
		String beaconTrackResponse = "";
		try {

			String url = WSUtils.BASE_URL + "beacon_scan_track?" + "user_id="
					+ userId + "&location_id=" + locationId + "&area_id="
					+ areaId + "&is_in_canteen="+beacon_canteenFlag; 

			if (!TextUtils.isEmpty(appFrom)) {
				url += "&app_for=" + appFrom;
			}
			if (!TextUtils.isEmpty(beaconcompanyid)) {
				url += "&base_cmp_id=" + beaconcompanyid;
			}

			// On any exception the method returns the initial "", so an empty string means either
			// that the request failed or that the reply was empty.
			beaconTrackResponse = NIFParser.getBeaconScanTrackParsing(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beaconTrackResponse;
	}

}
