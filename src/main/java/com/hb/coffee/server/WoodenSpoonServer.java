/*
 * Builds request URLs and form parameters for the backend web service and hands each one to a
 * matching WoodenSpoonParser method, which makes the call and turns the reply into model objects,
 * a flag or a raw string. Most methods take the session values they need from the shared Coffee
 * object: user id, location, app flavour, base company and credentials. That object must therefore
 * already hold a signed-in user and a chosen location before the data calls run. Nearly every
 * endpoint gets the same optional tail: app_for, encoded by CommonUtil, when a flavour is set, and
 * base_cmp_id when a base company is set. Sync times kept in default SharedPreferences let the
 * server return only changes. Stock and order calls post a URL-encoded JSON array under
 * input_json, and the meeting-room calls build SOAP envelopes whose free-text values pass through
 * escapeXml.
 */
package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hb.coffee.model.AuthenticationInfo;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.Company;
import com.hb.coffee.model.Field;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.MeetingContact;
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
 * This class handles all the Webservice calls
 * 
 */
public class WoodenSpoonServer {
	/**
	 * Fetches pre-login data. The token is appended right after the '?' with no parameter name
	 * added here, so whatever text it holds becomes the start of the query. With an empty token
	 * the query begins '?&app_for=...' or '?&base_cmp_id=...'. The parser gets the finished URL
	 * and the Coffee object and does the request itself.
	 */
	public static void preUserData(String token, Coffee coffee) {
		String url = WSUtils.BASE_URL + "preLoginData?";
		if (!TextUtils.isEmpty(token))
			url += token;
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());

		WoodenSpoonParser.preUserDataParsingForWoodenSpoon(url, coffee);
	}

	/**
	 * Collects the sign-in or sign-up fields held in Coffee as POST pairs for appEntryPoint and
	 * returns the parser's boolean result. Text values are URL-encoded as UTF-8 here. vPassword is
	 * sent as an MD5 hash, vToken is sent as it stands, and device_type is always 'Android'. Most
	 * optional fields are left out when null, so the server only sees what the session holds.
	 */
	public static boolean appEntryPoint(String url, Coffee coffee,
			double[] currentGPS, String loginType) {
		String tempUrl = WSUtils.BASE_URL + "appEntryPoint?";
		List<NameValuePair> vParams = null;
		try {
			vParams = new ArrayList<NameValuePair>();
			if (!TextUtils.isEmpty(coffee.getAppFrom()))
				vParams.add(new BasicNameValuePair("app_for", URLEncoder
						.encode(coffee.getAppFrom(), "UTF-8")));
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
				vParams.add(new BasicNameValuePair("base_cmp_id", URLEncoder
						.encode(coffee.getBaseCompanyId(), "UTF-8")));
			// login_type is added without a null check, so the caller must pass a non-null value;
			// URLEncoder.encode throws on null, and that would end the pair list at this point.
			vParams.add(new BasicNameValuePair("login_type", URLEncoder.encode(
					loginType, "UTF-8")));
			vParams.add(new BasicNameValuePair("device_type", URLEncoder
					.encode("Android", "UTF-8")));
			if (!TextUtils.isEmpty(coffee.getCurrentAppVersion()))
				vParams.add(new BasicNameValuePair("app_version", URLEncoder
						.encode(coffee.getCurrentAppVersion(), "UTF-8")));

			if (coffee.getLocationId() != null)
				vParams.add(new BasicNameValuePair("iLocationId", URLEncoder
						.encode(coffee.getLocationId(), "UTF-8")));
			// A non-null GPS array is read at index 0 for lat and index 1 for long, so it needs at
			// least two entries. A null array leaves both out.
			if (currentGPS != null)
				vParams.add(new BasicNameValuePair("lat", "" + currentGPS[0]));
			if (currentGPS != null)
				vParams.add(new BasicNameValuePair("long", "" + currentGPS[1]));

			if (coffee.getCompanyName() != null)
				vParams.add(new BasicNameValuePair("vCompany", URLEncoder
						.encode(coffee.getCompanyName(), "UTF-8")));
			if (coffee.getDepartment() != null)
				vParams.add(new BasicNameValuePair("vDepartment", URLEncoder
						.encode(coffee.getDepartment(), "UTF-8")));
			if (coffee.getEmail() != null)
				vParams.add(new BasicNameValuePair("vEmail", URLEncoder.encode(
						coffee.getEmail(), "UTF-8")));
			// A non-null but empty initials value falls back to the user name, so vInitial is
			// still sent; only a null initials value drops the field.
			if (coffee.getInitials() != null) {
				if (!TextUtils.isEmpty(coffee.getInitials())) {
					vParams.add(new BasicNameValuePair("vInitial", URLEncoder
							.encode(coffee.getInitials(), "UTF-8")));
				} else {
					vParams.add(new BasicNameValuePair("vInitial", URLEncoder
							.encode(coffee.getUserName(), "UTF-8")));
				}
			}
			if (coffee.getJobtitle() != null)
				vParams.add(new BasicNameValuePair("vJobTitle", URLEncoder
						.encode(coffee.getJobtitle(), "UTF-8")));
			if (coffee.getPhoneNumber() != null)
				vParams.add(new BasicNameValuePair("vMobile", URLEncoder.encode(
						coffee.getPhoneNumber(), "UTF-8")));
			if (coffee.getName() != null)
				vParams.add(new BasicNameValuePair("vName", URLEncoder.encode(
						coffee.getName(), "UTF-8")));
			if (coffee.getPassword() != null)
				vParams.add(new BasicNameValuePair("vPassword",
						CommonUtil.getMD5(coffee.getPassword())));
			if (coffee.getSalaryNumber() != null)
				vParams.add(new BasicNameValuePair("vSalaryNumber", URLEncoder
						.encode(coffee.getSalaryNumber(), "UTF-8")));
			vParams.add(new BasicNameValuePair("vToken", coffee.getToken()));
			if (coffee.getUserName() != null)
				vParams.add(new BasicNameValuePair("vUserName", URLEncoder
						.encode(coffee.getUserName(), "UTF-8")));
		} catch (Exception e) {
			// An encoding failure stops adding pairs at that point; the pairs added so far are
			// still logged and posted.
			e.printStackTrace();
		}
		// Credentials are kept out of the log
		List<NameValuePair> loggedParams = new ArrayList<NameValuePair>();
		// vParams is created before anything in the try can throw, so this loop always has a list
		// to walk.
		for (NameValuePair param : vParams) {
			if (!"vPassword".equals(param.getName()) && !"vToken".equals(param.getName()))
				loggedParams.add(param);
		}
		Log.e("appEntryPointWS post method parameters", loggedParams.toString());
		// The full parameter list, credentials included, goes to the parser, which posts it to the
		// appEntryPoint URL.
		return WoodenSpoonParser.appEntryPointParsing(tempUrl, vParams, coffee);
	}

	/**
	 * Requests a data sync for the current user and location and returns the parser's string. The
	 * last total sync time from preferences is sent so the server can reply with changes only. The
	 * device position comes from CommonUtil.getGPS and is sent as lat and long.
	 */
	public static String syncData(Coffee coffee, Activity activity,
			boolean isResetSync) {
		SharedPreferences myPrefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		// The one-argument URLEncoder.encode uses the platform default charset, unlike the
		// explicit UTF-8 used elsewhere in this class.
		String totalSyncTime = URLEncoder.encode(myPrefs.getString(
				"total_sync_time", ""));
		// Both entries of the GPS result are read below with no length check, so getGPS must
		// return at least two values here.
		double[] mycurrentGPS = CommonUtil.getGPS(activity);
		String url = WSUtils.BASE_URL + "sync?";
		url += ("user_id=" + coffee.getUserId_2()
				+ "&location_id=" + coffee.getLocationId() + "&lat="
				+ mycurrentGPS[0] + "&long=" + mycurrentGPS[1] + "&sync_time="
				+ totalSyncTime + "&device_type=Android");
		// A reset sync wipes every local table first, then rebuilds the URL without sync_time, so
		// the server sends the full data set to refill them. isResetSync is also handed to the
		// parser.
		if (isResetSync) {
			coffee.getMySQLiteHelper(activity).clearAllTables();
			url = WSUtils.BASE_URL + "sync?";
			url += ("user_id=" + coffee.getUserId_2() + "&location_id="
					+ coffee.getLocationId() + "&lat=" + mycurrentGPS[0]
					+ "&long=" + mycurrentGPS[1] + "&device_type=Android");
		}
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.syncDataParsing(coffee, url, activity,
				isResetSync);
	}

	/**
	 * Signs in with e-mail and password through a GET URL. The e-mail is encoded with the platform
	 * charset, the password goes as its MD5 hash, and the token and login type are added as they
	 * stand. The plain user id and password are also handed to the parser together with Coffee.
	 */
	public static boolean localLogin(String userId, String password,
			Coffee coffee, String token, String loginType) {
		String url = WSUtils.BASE_URL + "login?vEmail=" + URLEncoder.encode(userId)
				+ "&vPassword=" + CommonUtil.getMD5(password) + "&vToken="
				+ token + "&device_type=Android&login_type="
				+ loginType;
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		if (!TextUtils.isEmpty(coffee.getCurrentAppVersion()))
			url += ("&app_version=" + coffee.getCurrentAppVersion());
		return WoodenSpoonParser.localLoginParsing(url, userId, password,
				coffee);
	}

	/**
	 * Checks a user against a mail server by posting a SOAP ResolveNames request for the address
	 * made from the user name and a fixed mail domain. A non-empty value from getOwaUrl, trimmed,
	 * replaces the default host. The service path is appended to that value directly, so the value
	 * must carry its own scheme and trailing separator. Port 443 and https are passed with empty
	 * auth fields; the user's name and password go to the parser as separate arguments.
	 */
	public static boolean exchangeLogin(String userName, String password,
			Coffee coffee) {
		String SET_URL = "https://webmail.firstclient.example/EWS/Exchange.asmx";
		String REDIRECT_URL = "webmail.firstclient.example";
		if (!TextUtils.isEmpty(coffee.getOwaUrl())) {
			REDIRECT_URL = coffee.getOwaUrl().trim();
			SET_URL = REDIRECT_URL + "EWS/Exchange.asmx";
		}
		String PROTOCOL = "https";
		String USERNAME_PASSWORD = "";
		String AUTH_TYPE = "";
		int PORT = 443;

		String PARAMETERS = "";
		// The user name is XML-escaped before going into the envelope, so characters such as '&'
		// or '<' in it cannot break the markup.
		PARAMETERS = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body><ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\"><UnresolvedEntry>smtp:"
				+ escapeXml(userName) + "@firstclient.example</UnresolvedEntry></ResolveNames></soap:Body></soap:Envelope>";
		return WoodenSpoonParser.exchangeLogin(userName, password, PORT,
				PROTOCOL, USERNAME_PASSWORD, AUTH_TYPE, PARAMETERS,
				REDIRECT_URL, SET_URL, coffee);
	}

	/**
	 * params must be a ready-made query string; it is placed after 'registration?' unchanged. The
	 * flavour, base-company and app-version parts follow it, each with a leading '&'.
	 */
	public static boolean register(String params, Coffee coffee) {
		String url = WSUtils.BASE_URL + "registration?" + params;
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		if (!TextUtils.isEmpty(coffee.getCurrentAppVersion()))
			url += ("&app_version=" + coffee.getCurrentAppVersion());
		return WoodenSpoonParser.registerParsing(url, coffee);
	}

	/**
	 * Fetches the registration form fields. No session value is added to the URL, so this call
	 * works before sign-in. Coffee is not read.
	 */
	public static List<Field> getRegistrationFields(Coffee coffee) {
		String url = WSUtils.BASE_URL + "registration_fields";
		return WoodenSpoonParser.getRegistrationFieldsParsing(url);
	}

	/**
	 * The e-mail is encoded with the platform default charset, and the push token from Coffee is
	 * added as it stands.
	 */
	public static boolean forgotPassword(String email, Coffee coffee) {
		String url = WSUtils.BASE_URL + "forgot?&email=" + URLEncoder.encode(email)
				+ "&token=" + coffee.getToken();
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.forgotPasswordParsing(url, coffee);
	}

	/**
	 * Loads the signed-in user's profile, keyed only by the user id held in Coffee.
	 */
	public static Profile getProfileDetails(Coffee coffee) {
		String url = WSUtils.BASE_URL + "profile_view?iUserId="
				+ coffee.getUserId_2();
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.getProfileDetailsParsing(url);
	}

	/**
	 * Uses the same profile_view URL as getProfileDetails. Only the parser differs: it turns the
	 * reply into a list of Field and also receives Coffee.
	 */
	public static List<Field> getProfileFieldDetails(Coffee coffee) {
		String url = WSUtils.BASE_URL + "profile_view?iUserId="
				+ coffee.getUserId_2();
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.getProfileFieldDetailsParsing(url, coffee);
	}

	/**
	 * Like register, params is a ready-made query string placed after 'update_user?' unchanged;
	 * the flavour and base-company parts follow it.
	 */
	public static boolean saveProfile(String params, Coffee coffee) {
		String url = WSUtils.BASE_URL + "update_user?" + params;
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.saveProfileParsing(url, coffee);
	}

	/**
	 * Requests the menu list for the current user and location; the parser gets Coffee and returns
	 * its boolean result.
	 */
	public static boolean getMenuDetails1(Coffee coffee) {
		String url = WSUtils.BASE_URL + "menuList?user_id="
				+ coffee.getUserId_2() + "&location_id=" + coffee.getLocationId();
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.getMenuDetails1Parsing(coffee, url);
	}

	/**
	 * The url argument holds a document id, not a URL; it is overwritten with the full request
	 * URL. The raw response text from WSUtils.get is returned with no parsing.
	 */
	public static String getDocumentData(String url, Coffee coffee) {
		url = WSUtils.BASE_URL + "document_list?document_id=" + url;
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WSUtils.get(url);
	}

	/**
	 * base_cmp_id is the only possible query part here, so it is joined with '?' rather than '&'.
	 * Without a base company the plain company URL is requested.
	 */
	public static List<Company> getCompanies(Coffee coffee) {
		String url = WSUtils.BASE_URL + "company";
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("?base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.getCompaniesParsing(url);
	}

	/**
	 * Without an activity, or with a GPS result shorter than two values, lat and long stay 0.0 and
	 * are sent as '0.0'. The activity, possibly null, is passed on to the parser as well.
	 */
	public static List<Location> getLocations(Coffee coffee, Activity activity) {
		double mycurrentGPS[] = null;
		double lat = 0.0;
		double longitude = 0.0;
		if (activity != null) {
			mycurrentGPS = CommonUtil.getGPS(activity);
			if (mycurrentGPS.length >= 2) {
				lat = mycurrentGPS[0];
				longitude = mycurrentGPS[1];
			}

		}
		String url = WSUtils.BASE_URL + "location_list?user_id="
				+ coffee.getUserId_2() + "&lat=" + lat + "&long="
				+ longitude;
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.getLocationsParsing(coffee, activity, url);
	}

	/**
	 * Tells the server which location the user now uses. Both ids come from Coffee, so it must
	 * already hold the new location id when this runs.
	 */
	public static boolean updateLocation(Coffee coffee) {
		String url = WSUtils.BASE_URL + "location_update?user_id="
				+ coffee.getUserId_2() + "&location_id=" + coffee.getLocationId();
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.updateLocationParsing(url);
	}

	/**
	 * Fetches the categories of one area at the current location. The stored category sync time is
	 * UTF-8 encoded and sent, so the server can reply with changes only. The keyword is always
	 * sent empty.
	 */
	public static List<Category> getCategories(String areaId, Coffee coffee,
			Activity activity) {
		String categoriesUrl = WSUtils.BASE_URL + "categories?area_id="
				+ areaId + "&keyword=&location_id=" + coffee.getLocationId();
		try {
			SharedPreferences myPrefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			String categoryTime = myPrefs.getString("category_sync_time", "");
			categoryTime = URLEncoder.encode(categoryTime, "UTF-8");
			categoriesUrl = categoriesUrl + "&sync_time=" + categoryTime;
			if (!TextUtils.isEmpty(coffee.getAppFrom()))
				categoriesUrl += ("&app_for=" + CommonUtil
						.getEncodedAppFor(coffee.getAppFrom()));
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
				categoriesUrl += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding fails, the URL keeps only the area, keyword and location parts,
			// and the request still runs.
			e.printStackTrace();
		}
		return WoodenSpoonParser.getCategoriesParsing(areaId, categoriesUrl,
				coffee, activity);
	}

	/**
	 * Builds the same URL as getCategories, but the parser returns a status string instead of
	 * categories; areaId is passed to it as well.
	 */
	public static String getCategoriesResumeStatus(final String areaId,
			final Coffee coffee, final Activity activity) {
		String url = WSUtils.BASE_URL + "categories?area_id=" + areaId
				+ "&keyword=&location_id=" + coffee.getLocationId();
		try {
			SharedPreferences myPrefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			String catSyncTime = myPrefs.getString("category_sync_time", "");
			catSyncTime = URLEncoder.encode(catSyncTime, "UTF-8");

			url = url + "&sync_time=" + catSyncTime;
			if (!TextUtils.isEmpty(coffee.getAppFrom()))
				url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
						.getAppFrom()));
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
				url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return WoodenSpoonParser.getCategoriesResumeStatusParsing(coffee,
				activity, url, areaId);
	}

	/**
	 * Lists the user's favourite products at the current location; the parser gets both Coffee and
	 * the activity.
	 */
	public static List<Product> getFavorites(Coffee coffee, Activity activity) {
		String url = WSUtils.BASE_URL + "favorite?user_id="
				+ coffee.getUserId_2() + "&location_id=" + coffee.getLocationId();
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.getFavoritesParsing(coffee, activity, url);
	}

	/**
	 * The flag maps to type=Add when true and type=Remove when false. Product and option ids are
	 * sent as they stand, without encoding.
	 */
	public static boolean addRemoveFavorites(String productId, String optionId,
			boolean addToFavorites, Coffee coffee) {
		String type = "Add";
		if (!addToFavorites) {
			type = "Remove";
		}
		String url = WSUtils.BASE_URL + "favoriteStatus?type=" + type
				+ "&product_id=" + productId + "&user_id="
				+ coffee.getUserId_2() + "&option_id=" + optionId;
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.addRemoveFavoritesParsing(url, coffee);

	}

	/**
	 * Lists products for one category and area at the current location, with sort_type=high. The
	 * search text and the stored product sync time are both UTF-8 encoded. searchText must not be
	 * null: URLEncoder.encode throws NullPointerException, and only UnsupportedEncodingException
	 * is caught here.
	 */
	public static List<Product> getProducts(Coffee coffee, String categoryId,
			String areaId, String searchText, Activity activity) {
		String url = WSUtils.BASE_URL + "product_listing?location_id="
				+ coffee.getLocationId() + "&area_id=" + areaId
				+ "&logged_user_id=" + coffee.getUserId_2()
						+ "&product_category_id=" + categoryId
				+ "&sort_type=high&device_type=Android";
		try {
			SharedPreferences myPrefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			String proListingsyncTime = myPrefs.getString(
					"product_listing_sync_time", "");
			searchText = URLEncoder.encode(searchText, "UTF-8");
			proListingsyncTime = URLEncoder.encode(proListingsyncTime, "UTF-8");
			url += ("&keyword=" + searchText + "&sync_time=" + proListingsyncTime);
			if (!TextUtils.isEmpty(coffee.getAppFrom()))
				url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
						.getAppFrom()));
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
				url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
			Log.e("Product listing called", "getProducts method from product listing");
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure, keyword, sync time and the suffix parts are all left off,
			// and the bare listing URL is requested.
			e.printStackTrace();
		}
		return WoodenSpoonParser.getProductsParsing(
				coffee, url, activity);
	}

	/**
	 * Builds the same listing URL as getProducts, but the parser returns a status string. Here the
	 * catch takes any exception, so a null keyword only drops the keyword, sync-time and suffix
	 * parts instead of escaping the method.
	 */
	public static String getProductsResumeStatus(final Coffee coffee,
			String categoryId, String areaId, String keyword, Activity activity) {
		String url = WSUtils.BASE_URL + "product_listing?location_id="
				+ coffee.getLocationId() + "&area_id=" + areaId
				+ "&logged_user_id=" + coffee.getUserId_2()
								+ "&product_category_id=" + categoryId
				+ "&sort_type=high&device_type=Android";

		try {
			SharedPreferences myPrefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			String proListingsyncTime = myPrefs.getString(
					"product_listing_sync_time", "");
			keyword = URLEncoder.encode(keyword, "UTF-8");
			proListingsyncTime = URLEncoder.encode(proListingsyncTime, "UTF-8");
			url = url + "&keyword=" + keyword + "&sync_time="
					+ proListingsyncTime;
			if (!TextUtils.isEmpty(coffee.getAppFrom()))
				url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
						.getAppFrom()));
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
				url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
			Log.e("Product listing called", "getProductsResumeStatus method from product listing");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return WoodenSpoonParser.getProductsResumeStatusParsing(coffee,
				activity, url);
	}

	/**
	 * Uses the same listing URL with the keyword, but without sync_time, and the parser returns a
	 * string.
	 */
	public static String getRefreshedProduct(Coffee coffee, String categoryId,
			String areaId, String keyword, Activity activity) {
		String url = WSUtils.BASE_URL + "product_listing?location_id="
				+ coffee.getLocationId() + "&area_id=" + areaId
				+ "&logged_user_id=" + coffee.getUserId_2()
								+ "&product_category_id=" + categoryId
				+ "&sort_type=high&device_type=Android";

		try {
			SharedPreferences myPrefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			String proListingsyncTime = myPrefs.getString(
					"product_listing_sync_time", "");
			keyword = URLEncoder.encode(keyword, "UTF-8");
			// The refresh always asks for the full listing, without a sync time
			url = url + "&keyword=" + keyword;
			if (!TextUtils.isEmpty(coffee.getAppFrom()))
				url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
						.getAppFrom()));
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
				url += ("&base_cmp_id=" + coffee.getBaseCompanyId());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return WoodenSpoonParser.getRefreshedProductParsing(coffee, activity,
				url);
	}

	/**
	 * Asks for one product by adding product_id to the listing query, with an empty keyword and no
	 * sync time, and parses the reply into a Product.
	 */
	public static Product getProduct(Coffee coffee, String categoryId,
			String areaId, String productId, String searchText,
			Activity activity) {
		String url = WSUtils.BASE_URL + "product_listing?logged_user_id="
				+ coffee.getUserId_2() + "&sort_type=high&location_id="
				+ coffee.getLocationId() + "&area_id=" + areaId
				+ "&product_category_id=" + categoryId + "&product_id="
				+ productId + "&keyword=&device_type=Android";
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		Log.e("Product listing called", "getProduct method from product detail");
		return WoodenSpoonParser.getProductParsing(coffee, activity, url);
	}

	/**
	 * The area id is taken from the current area index only when the area list exists, the index
	 * is not -1 and it lies inside the list; otherwise area_id is sent empty. For example, with
	 * two areas and index 2, the size check fails and 'area_id=' is sent.
	 */
	public static List<PickUpTime> getPickUpTimes(Coffee coffee,
			Activity activity) {
		String areaid = "";
		if (coffee.getAreas() != null
				&& coffee.getCurrentAreaNumber() != -1
				&& coffee.getAreas().size() > coffee.getCurrentAreaNumber())
			areaid = coffee.getAreas().get(coffee.getCurrentAreaNumber())
					.getId();

		String url = WSUtils.BASE_URL + "pickuptime?location_id="
				+ coffee.getLocationId() + "&area_id=" + areaid;
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.getPickUpTimesParsing(coffee, activity, url);
	}
	/**
	 * The areaId argument is sent as location_id. The paymentMethod argument, when non-empty, is
	 * sent as user_id.
	 */
	public static List<PaymentMethod> getPaymentMethods(String areaId,
			Coffee coffee, Activity activity, String paymentMethod) {
		String url = WSUtils.BASE_URL + "payment_methods?location_id="
				+ areaId;
		if (!TextUtils.isEmpty(paymentMethod)) {
			url += "&user_id=" + paymentMethod;
		}
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.getPaymentMethodsParsing(coffee, activity, url);
	}

	/**
	 * Asks the server to hold stock for one product line by posting a JSON description of it with
	 * is_freeze=Yes. The payload is an array holding one object whose products array holds the
	 * single item. qty goes in as a number, and the boolean flags become 'Yes' or 'No' strings.
	 * Any failure is caught and null is returned; otherwise the parser's list is returned.
	 */
	public static List<Product> freezeStock(String areaId,
			Coffee coffee, Product productItem, int qty) {
		List<Product> freezeStockList = null;
		try {
			JSONArray jsonProductArrayHolder = new JSONArray();
			JSONObject orderProductsJsonObj = new JSONObject();
			JSONArray jsonProductArray = new JSONArray();
			JSONObject productJsonObj = new JSONObject();

			productJsonObj.put("totalProductAmount",
					productItem.getTotalPrice());
			productJsonObj.put("product_tag", productItem.getProductTag());
			productJsonObj.put("vSelectedOptions_ids",
					productItem.getSelectedOptions());
			productJsonObj.put("area_id", productItem.getAreaId());
			productJsonObj.put("product_id", productItem.getId());
			productJsonObj.put("dtDeliveryDate", productItem.getDeliveryDate());
			productJsonObj.put("expire_time", productItem.getExpireDateString());
			productJsonObj.put("delivery_time",
					productItem.getDeliveryDateString());
			productJsonObj.put("vSelectedOptions_names",
					productItem.getSelectedOptionNames());
			productJsonObj.put("image_url", productItem.getImageURL());
			productJsonObj.put("Is_Branded", productItem.getIsBranded());
			productJsonObj.put("quantity", qty);
			productJsonObj.put("vSelectedOptions_prices",
					productItem.getSelectedOptionsPrices());
			productJsonObj.put("product_name", productItem.getName());
			productJsonObj.put("location_id", coffee.getLocationId());
			productJsonObj.put("price", productItem.getPrice());
			productJsonObj.put("category_name", productItem.getCategoryName());
			productJsonObj.put("category_id", productItem.getCategoryId());
			productJsonObj.put("area_name", productItem.getAreaName());
			productJsonObj.put("description", productItem.getDescription());
			productJsonObj.put("product_label", productItem.getProductLable());
			// is_fav starts as No and isDeliverable as Yes; each flips only when the product says
			// otherwise.
			String isfav = "No";
			if (productItem.isFavorite()) {
				isfav = "Yes";
			}
			productJsonObj.put("is_fav", isfav);
			String isDeliverable = "Yes";
			if (!productItem.isDeliverable()) {
				isDeliverable = "No";
			}

			productJsonObj.put("isDeliverable", isDeliverable);
			jsonProductArray.put(productJsonObj);
			orderProductsJsonObj.put("products", jsonProductArray);
			jsonProductArrayHolder.put(orderProductsJsonObj);
			String inputParams = jsonProductArrayHolder.toString();
			Log.e("Freeze Stock json params", inputParams);

			String strEncodedInputParams = "";
			// The whole JSON text is URL-encoded before it goes into the input_json form field.
			strEncodedInputParams = URLEncoder.encode(inputParams, "UTF-8");
			String getServiceUrl = WSUtils.BASE_URL
					+ "freezTheStock?&is_freeze=Yes";
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				getServiceUrl = getServiceUrl
						+ "&app_for="
						+ CommonUtil.getEncodedAppFor(coffee.getAppFrom());
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				getServiceUrl = getServiceUrl + "&base_cmp_id="
						+ coffee.getBaseCompanyId();
			}
			// areaId, when non-empty, is sent as user_id.
			if (!TextUtils.isEmpty(areaId)) {
				getServiceUrl += ("&user_id=" + areaId);
			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("input_json",
					strEncodedInputParams));
			freezeStockList = WoodenSpoonParser.freezeStockParsing(coffee,
					getServiceUrl, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return freezeStockList;
	}

	/**
	 * Posts every frozen product back to freezTheStock without is_freeze, so the server can
	 * compare them with its stock and report changes. Each item uses its order count as quantity
	 * and leaves out expire_time, delivery_time and isDeliverable. A null list throws inside the
	 * try and is caught, so null is returned; an empty list sends an empty products array.
	 */
	public static List<Product> checkForChangesInOrderedProducts(
			Coffee coffee, List<Product> freezeStockList) {
		List<Product> list = null;
		try {
			JSONArray jsonProductArrayHolder = new JSONArray();
			JSONObject orderProductsJsonObj = new JSONObject();
			JSONArray jsonProductArray = new JSONArray();
			JSONObject productJsonObj = null;
			Product productItem = null;
			for (int i = 0; i < freezeStockList.size(); i++) {
				productItem = freezeStockList.get(i);
				productJsonObj = new JSONObject();
				productJsonObj.put("totalProductAmount",
						productItem.getTotalPrice());
				productJsonObj.put("product_tag", productItem.getProductTag());
				productJsonObj.put("vSelectedOptions_ids",
						productItem.getSelectedOptions());
				productJsonObj.put("area_id", productItem.getAreaId());
				productJsonObj.put("product_id", productItem.getId());
				productJsonObj.put("dtDeliveryDate",
						productItem.getDeliveryDate());
				productJsonObj.put("vSelectedOptions_names",
						productItem.getSelectedOptionNames());
				productJsonObj.put("image_url", productItem.getImageURL());
				productJsonObj.put("Is_Branded", productItem.getIsBranded());
				productJsonObj.put("quantity", productItem.getOrderCount());
				productJsonObj.put("vSelectedOptions_prices",
						productItem.getSelectedOptionsPrices());
				productJsonObj.put("product_name", productItem.getName());
				productJsonObj.put("location_id", coffee.getLocationId());
				productJsonObj.put("price", productItem.getPrice());
				productJsonObj.put("category_name",
						productItem.getCategoryName());
				productJsonObj.put("category_id", productItem.getCategoryId());
				productJsonObj.put("area_name", productItem.getAreaName());
				productJsonObj.put("description", productItem.getDescription());
				productJsonObj.put("product_label",
						productItem.getProductLable());
				String isfav = "No";
				if (productItem.isFavorite()) {
					isfav = "Yes";
				}
				productJsonObj.put("is_fav", isfav);

				jsonProductArray.put(productJsonObj);
			}
			orderProductsJsonObj.put("products", jsonProductArray);
			jsonProductArrayHolder.put(orderProductsJsonObj);
			String inputParams = jsonProductArrayHolder.toString();
			String strEncodedInputParams = "";
			strEncodedInputParams = URLEncoder.encode(inputParams, "UTF-8");
			// The query starts with '?', and each optional part brings its own '&', which gives
			// for example 'freezTheStock?&app_for=...'.
			String getServiceUrl = WSUtils.BASE_URL
					+ "freezTheStock?";
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				getServiceUrl = getServiceUrl
						+ "&app_for="
						+ CommonUtil.getEncodedAppFor(coffee.getAppFrom());
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				getServiceUrl = getServiceUrl + "&base_cmp_id="
						+ coffee.getBaseCompanyId();
			}
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("input_json",
					strEncodedInputParams));

			list = WoodenSpoonParser
					.checkForChangesInOrderedProductsParsing(coffee,
							getServiceUrl, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Releases all stock held for the current area's order list by sending products as
	 * comma-separated id-count pairs. For items 12 with count 2 and 15 with count 1, the value is
	 * '12-2,15-1'. An empty list sends 'products=' with nothing after it.
	 */
	public static boolean releaseStock(Coffee coffee) {
		boolean releaseStockSuccess = false;
		String parameterString = "";
		for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
			Product productItem = coffee.getCurrentAreaOrderList().get(i);
			// The comma goes before every item except the first, so no trailing separator is left.
			if (i != 0) {
				parameterString = parameterString + ",";
			}
			parameterString = parameterString + productItem.getId() + "-"
					+ productItem.getOrderCount();
		}
		String getServiceUrl = WSUtils.BASE_URL + "releaseProduct?products="
				+ parameterString;
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			getServiceUrl += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			getServiceUrl += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		releaseStockSuccess = WoodenSpoonParser
				.releaseCurrentAreaStockParsing(getServiceUrl);
		return releaseStockSuccess;
	}

	/**
	 * Same as the first overload, but for the order list of the given area number, and the reply
	 * is handled by releaseAreaStockParsing. The list is fetched from Coffee again on each pass,
	 * for both the bound and the item.
	 */
	public static boolean releaseStock(Coffee coffee, int areaNumber) {
		boolean releaseStockSuccess = false;
		String parameterString = "";
		for (int i = 0; i < coffee.getAreaOrderListByNumber(areaNumber).size(); i++) {
			Product productItem = coffee.getAreaOrderListByNumber(areaNumber)
					.get(i);
			if (i != 0) {
				parameterString = parameterString + ",";
			}
			parameterString = parameterString + productItem.getId() + "-"
					+ productItem.getOrderCount();
		}
		String getServiceUrl = WSUtils.BASE_URL + "releaseProduct?products="
				+ parameterString;

		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			getServiceUrl += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			getServiceUrl += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		releaseStockSuccess = WoodenSpoonParser
				.releaseAreaStockParsing(getServiceUrl);
		return releaseStockSuccess;
	}

	/**
	 * Releases one product with an explicit count; for example, id 12 and count 3 give
	 * 'products=12-3'. The reply is handled by releaseStockParsing.
	 */
	public static boolean releaseStock(Coffee coffee, Product productItem,
			int orderCount) {
		boolean releaseStockSuccess = false;
		String parameterString = "";
		parameterString = parameterString + productItem.getId() + "-" + orderCount;
		String getServiceUrl = WSUtils.BASE_URL + "releaseProduct?products="
				+ parameterString;
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			getServiceUrl += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			getServiceUrl += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		releaseStockSuccess = WoodenSpoonParser
				.releaseStockParsing(getServiceUrl);
		return releaseStockSuccess;
	}

	/**
	 * Sends the current area's order as one JSON object with order-level fields and a products
	 * array, posted URL-encoded as input_json to placeOrder. The current area index must be valid,
	 * because the area list is read with it directly for the name and id. If anything throws, the
	 * empty OrderHistory created at the start is returned instead of a parser result.
	 */
	public static OrderHistory placeOrder(Coffee coffee, String tempOrderId, String subId, String paymentType, String orderComment, String tax, String subTransactionId,String roomFormatedPrice) {
		String errorMsg = null;
		OrderHistory orderHistory = new OrderHistory();
		try {
			JSONArray jsonProductArrayHolder = new JSONArray();
			JSONObject orderProductsJsonObj = new JSONObject();
			orderProductsJsonObj.put("vOrderID", tempOrderId);
			orderProductsJsonObj.put("vSubscriptionID", subId);
			orderProductsJsonObj.put("payment_type", paymentType);
			orderProductsJsonObj.put("location_name", coffee.getLocation());
			orderProductsJsonObj.put("vComment", orderComment);
			orderProductsJsonObj.put("fee", tax);
			orderProductsJsonObj.put("area_name",
					coffee.getAreas().get(coffee.getCurrentAreaNumber()).getName());
			orderProductsJsonObj.put("location_id", coffee.getLocationId());
			orderProductsJsonObj.put("area_id",coffee.getAreas().get(coffee.getCurrentAreaNumber()).getId());
			orderProductsJsonObj.put("vTransactionID", subTransactionId);
			orderProductsJsonObj.put("user_id",coffee.getUserId_2());
			orderProductsJsonObj.put("totalOrderAmount", roomFormatedPrice);
			JSONArray jsonProductArray = new JSONArray();
			JSONObject productJsonObj = null;
			Product orderProductItem = null;
			// Products come from the unique order list. When it is null or empty, an order object
			// with an empty products array is still sent.
			if (coffee.getCurrentAreaUniqOrderList() != null
					&& coffee.getCurrentAreaUniqOrderList().size() > 0) {
				for (int i = 0; i < coffee.getCurrentAreaUniqOrderList().size(); i++) {
					orderProductItem = coffee.getCurrentAreaUniqOrderList().get((i));
					productJsonObj = new JSONObject();

					// Line total: unit price times ordered quantity
					double totalProductPrice = Double.parseDouble(orderProductItem.getTotalPrice());
					double totalAmount = orderProductItem.getOrderCount() * totalProductPrice;
					// For a count of 3 and a total price of '2.50', the amount is 7.5, formatted
					// as '7.50'. The US locale keeps the decimal separator a dot whatever the
					// device language is. A total price that does not parse as a double throws and
					// ends the method through the catch.
					String totalProductAmountString = String.format(Locale.US, "%.2f", totalAmount);
					Log.e("Server", "totalProductAmountString="+totalProductAmountString);
					productJsonObj.put("totalProductAmount",
							totalProductAmountString);
					productJsonObj.put("product_tag",
							orderProductItem.getProductTag());
					productJsonObj.put("vSelectedOptions_ids",
							orderProductItem.getSelectedOptions());
					productJsonObj
					.put("area_id",
							coffee.getAreas().get(coffee.getCurrentAreaNumber())
							.getId());
					productJsonObj.put("product_id", orderProductItem.getId());
					String tempStr = orderProductItem.getDeliveryDate();
					String timeString=orderProductItem.getDeliveryTime();
					// A delivery date that is empty or contains '00-00-00' is sent as an empty
					// string; any other value is sent unchanged.
					if (TextUtils.isEmpty(tempStr)
							|| tempStr.contains("00-00-00")) {
						productJsonObj.put("dtDeliveryDate", "");
					} else {
						productJsonObj.put("dtDeliveryDate",
								tempStr);
					}
					// A real time loses its seconds: '14:30:00' is trimmed and cut at the last
					// ':', which gives '14:30'. An empty time, or one containing '00:00:00', is
					// sent empty.
					if (TextUtils.isEmpty(timeString)
							|| timeString.contains("00:00:00")) {
						productJsonObj.put("delivery_time", "");
					} else {
						productJsonObj.put("delivery_time",
								timeString.trim().substring(0, timeString.trim().lastIndexOf(":")));
					}

					productJsonObj.put("vSelectedOptions_names",
							orderProductItem.getSelectedOptionNames());
					productJsonObj.put("image_url",
							orderProductItem.getImageURL());
					productJsonObj.put("Is_Branded",
							orderProductItem.getIsBranded());
					// Quantity is sent as a string here, while freezeStock and
					// checkForChangesInOrderedProducts send it as a number.
					productJsonObj.put("quantity",
							orderProductItem.getOrderCount() + "");
					productJsonObj.put("vSelectedOptions_prices",
							orderProductItem.getSelectedOptionsPrices());
					productJsonObj.put("product_name",
							orderProductItem.getName());
					productJsonObj.put("location_id", coffee.getLocationId());
					productJsonObj.put("price",
							orderProductItem.getPrice());
					productJsonObj.put("category_name",
							orderProductItem.getCategoryName());
					productJsonObj.put("category_id",
							orderProductItem.getCategoryId());
					productJsonObj.put(
							"area_name",
							coffee.getAreas()
							.get(coffee.getCurrentAreaNumber())
							.getName());
					productJsonObj.put("description",
							orderProductItem.getDescription());
					productJsonObj.put("product_label",
							orderProductItem.getProductLable());
					productJsonObj.put("slotOpening", orderProductItem.getOpeningSlot());
					productJsonObj.put("slotClosing", orderProductItem.getClosingSlot());
					productJsonObj.put("maxOrder", orderProductItem.getMaxOrder());
					productJsonObj.put("pickupDateTime", orderProductItem.getPickUpTimeDate());

					// is_fixed_delivery_time is 'No' only when the delivery date string is empty;
					// any other text gives 'Yes'.
					if(orderProductItem.getDeliveryDateString().equalsIgnoreCase("")){
						productJsonObj.put("is_fixed_delivery_time", "No");
					}else{
						productJsonObj.put("is_fixed_delivery_time", "Yes");
					}
					jsonProductArray.put(productJsonObj);
				}
			}
			orderProductsJsonObj.put("products", jsonProductArray);
			jsonProductArrayHolder.put(orderProductsJsonObj);
			String input_json = jsonProductArrayHolder.toString();
			Log.e("Place Order input params:", input_json);
			String strEncodedInputParams = URLEncoder.encode(input_json,
					"UTF-8");
			String getServiceUrl = WSUtils.BASE_URL + "placeOrder?";
			if (!TextUtils.isEmpty(coffee.getAppFrom()))
				getServiceUrl += ("&app_for=" + CommonUtil
						.getEncodedAppFor(coffee.getAppFrom()));
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
				getServiceUrl += ("&base_cmp_id=" + coffee.getBaseCompanyId());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("input_json",
					strEncodedInputParams));
			orderHistory = WoodenSpoonParser.placeOrderParsing(coffee,
					getServiceUrl, nameValuePairs);

		} catch (Exception e) {
			errorMsg = e.getMessage();
			e.printStackTrace();
		}
		return orderHistory;
	}

	/**
	 * Updates an order's status through query parameters. orderType becomes order_status, and
	 * sub_transaction_id and sub_id are sent as vTransactionID and vOrderID. None of these values
	 * is encoded.
	 */
	public static boolean confirmOrder(Coffee coffee, String orderId,
			String orderType, String sub_transaction_id, String sub_id) {
		boolean success = false;
		String getServiceUrl = WSUtils.BASE_URL + "confirmOrder?order_id="
				+ orderId + "&user_id=" + coffee.getUserId_2()
				+ "&order_status=" + orderType + "&vTransactionID="
				+ sub_transaction_id + "&vOrderID=" + sub_id;
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			getServiceUrl += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			getServiceUrl += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		success = WoodenSpoonParser.confirmOrderParsing(coffee, getServiceUrl);

		return success;
	}

	/**
	 * Fetches the user's order history for the current calendar year and sends the stored
	 * order-history sync time with it. Any exception leaves the empty list created at the start as
	 * the result. Callers therefore get that list rather than null, unless the parser itself
	 * returns null.
	 */
	public static List<OrderHistory> getOrderHistory(Coffee coffee,
			Activity activity) {
		List<OrderHistory> orderHistoryList = new ArrayList<OrderHistory>();
		try {
			SharedPreferences myPrefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			String orderHistorySyncTime = myPrefs.getString(
					"order_history_sync_time", "");
			orderHistorySyncTime = URLEncoder.encode(orderHistorySyncTime);
			// The year comes from the device clock at the moment of the call.
			String year = ""
					+ Calendar.getInstance().get(Calendar.YEAR);
			String url = WSUtils.BASE_URL + "orderHistory?user_id="
					+ coffee.getUserId_2() + "&sync_time=" + orderHistorySyncTime
					+ "&year=" + year;
			if (!TextUtils.isEmpty(coffee.getAppFrom()))
				url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
						.getAppFrom()));
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
				url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
			orderHistoryList = WoodenSpoonParser.getOrderHistoryParsing(coffee,
					activity, url);
		} catch (Exception e) {
			e.printStackTrace(); }
		return orderHistoryList;
	}

	/**
	 * Lists the user's push notifications; the parser gets Coffee and the activity.
	 */
	public static List<PushNotification> getNotifications(final Coffee coffee,
			final Activity activity) {
		String url = WSUtils.BASE_URL + "notification_list?user_id="
				+ coffee.getUserId_2();
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.getNotificationsParsing(coffee, activity, url);
	}

	/**
	 * Reports a read count for the user's notifications; totalNotifications is sent as read_count
	 * unchanged.
	 */
	public static boolean readNotifications(final Coffee coffee,
			String totalNotifications) {
		String url = WSUtils.BASE_URL
				+ "readPushNotificationCount?user_id=" + coffee.getUserId_2()
				+ "&read_count=" + totalNotifications;
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.readNotificationsParsing(coffee, url);
	}

	/**
	 * Lists the subscriptions offered to the user at the current location.
	 */
	public static List<Subscription> getSubscriptions(final Coffee coffee,
			Activity activity) {
		String url = WSUtils.BASE_URL + "subscription?user_id="
				+ coffee.getUserId_2() + "&location_id=" + coffee.getLocationId();
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.getSubscriptionsParsing(url, coffee, activity);
	}

	/**
	 * Posts a subscription purchase as form fields and returns the parser's OrderReceipt. Every
	 * argument is sent as its own pair without encoding here. The initial capacity of 2 is only a
	 * sizing hint; the list grows to hold all thirteen pairs.
	 */
	public static OrderReceipt buySubscription(final Coffee coffee,
			String subId, String userId, String subComments,
			String locationId, String locationName, String paymentType,
			String trasactionId, String price, String orderId,
			String subscriptionId, String tax,
			String startDate, String endDate) {
		OrderReceipt receipt = null;
		String url = WSUtils.BASE_URL + "buySubscription";
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("iSubscriptionId", subId));
		nameValuePairs.add(new BasicNameValuePair("user_id", userId));
		nameValuePairs.add(new BasicNameValuePair("vComment", subComments));
		nameValuePairs.add(new BasicNameValuePair("location_id", locationId));
		nameValuePairs.add(new BasicNameValuePair("location_name",
				locationName));
		nameValuePairs.add(new BasicNameValuePair("payment_type", paymentType));
		nameValuePairs
		.add(new BasicNameValuePair("vTransactionID", trasactionId));
		nameValuePairs.add(new BasicNameValuePair("price", price));
		nameValuePairs.add(new BasicNameValuePair("vOrderID", orderId));
		nameValuePairs.add(new BasicNameValuePair("vSubscriptionID",
				subscriptionId));
		nameValuePairs.add(new BasicNameValuePair("fee", tax));
		nameValuePairs.add(new BasicNameValuePair("start_date", startDate));
		nameValuePairs.add(new BasicNameValuePair("end_date", endDate));

		receipt = WoodenSpoonParser.buySubscriptionParsing(coffee, url,
				nameValuePairs);

		return receipt;
	}

	/**
	 * Ends one subscription for the user. The subscription id goes in unencoded, and the reply is
	 * parsed into a WSResult.
	 */
	public static WSResult terminateSubscription(final Coffee coffee,
			String subscriptionId) {
		String url = WSUtils.BASE_URL
				+ "terminat_subscription?user_id=" + coffee.getUserId_2()
				+ "&subscription_id=" + subscriptionId;
		if (!TextUtils.isEmpty(coffee.getAppFrom()))
			url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
			url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
		return WoodenSpoonParser.terminateSubscriptionParsing(url);

	}

	/**
	 * Lists rooms at a location for a meeting time and returns the parser's string, or null if
	 * anything throws. The seats argument is sent as room_id; null or empty becomes an empty
	 * value.
	 */
	public static String getRoomList(Coffee coffee, String startTime, String locationId, String seats) {
		String result = null;
		if (TextUtils.isEmpty(seats)) {
			seats = "";
		}
		try {
			if (TextUtils.isEmpty(startTime)) {
				// An empty start time becomes the current time as year-month-day
				// hour:minute:second with two-digit fields. A given value is trimmed and ':00' is
				// appended, so a value ending in hours and minutes gains seconds.
				startTime = String.format(Locale.US, "%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", Calendar.getInstance());
			} else {
				startTime = startTime.trim().concat(":00");
			}
			String url = WSUtils.BASE_URL
					+ "getRoomList?location_id=" + locationId
					+ "&meeting_time=" + URLEncoder.encode(startTime) + "&room_id=" + seats;

			if (!TextUtils.isEmpty(coffee.getAppFrom()))
				url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
						.getAppFrom()));
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
				url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
			result = WoodenSpoonParser.getRoomListParsing(coffee, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Asks the mail server for a room mailbox's free/busy data between startTime and endTime by
	 * posting a SOAP availability request, and returns the parser's success flag. The host,
	 * endpoint, port 443 and https are fixed. The user's credentials, the times, Coffee and the
	 * Room are handed to the parser together with the envelope.
	 */
	public static boolean getMeetingRoomBookingDetail(String userName,
			String pswd, String emailId, String startTime, String endTime,
			Coffee coffee, Room r) {

		boolean success = false;

		int PORT = 443;

		String PROTOCOL = "https";
		String USERNAME_PASSWORD = "";
		String AUTH_TYPE = "";
		String REDIRECT_URL = "webmail.secondclient.example";
		String URL = "https://webmail.secondclient.example/EWS/Exchange.asmx";
		String PARAMETERS = "";
		// The header fixes the request's time zone: a one-hour standard bias and a two-hour
		// daylight bias, switching on Sundays in month 3 and month 10. Busy periods come back
		// merged into 60-minute intervals in a detailed merged view. The e-mail address and both
		// times are XML-escaped.
		PARAMETERS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soap:Header>"
				+ "<t:RequestServerVersion Version=\"Exchange2010\" />"
				+ "<t:TimeZoneContext>"
				+ "<t:TimeZoneDefinition Name=\"(UTC+01:00)\" Id=\"Central European Time\">"
				+ "<t:Periods>"
				+ "<t:Period Bias=\"-P0DT1H0M0.0S\" Name=\"Standard\" Id=\"Std\" />"
				+ "<t:Period Bias=\"-P0DT2H0M0.0S\" Name=\"Daylight\" Id=\"Dlt/1\" />"
				+ "</t:Periods>"
				+ "<t:TransitionsGroups>"
				+ "<t:TransitionsGroup Id=\"0\">"
				+ "<t:RecurringDayTransition>"
				+ "<t:To Kind=\"Period\">Dlt/1</t:To>"
				+ "<t:TimeOffset>P0DT1H0M0.0S</t:TimeOffset>"
				+ "<t:Month>3</t:Month>"
				+ "<t:DayOfWeek>Sunday</t:DayOfWeek>"
				+ "<t:Occurrence>-1</t:Occurrence>"
				+ "</t:RecurringDayTransition>"
				+ "<t:RecurringDayTransition>"
				+ "<t:To Kind=\"Period\">Std</t:To>"
				+ "<t:TimeOffset>P0DT2H0M0.0S</t:TimeOffset>"
				+ "<t:Month>10</t:Month>"
				+ "<t:DayOfWeek>Sunday</t:DayOfWeek>"
				+ "<t:Occurrence>-1</t:Occurrence>"
				+ "</t:RecurringDayTransition>"
				+ "</t:TransitionsGroup>"
				+ "</t:TransitionsGroups>"
				+ "<t:Transitions>"
				+ "<t:Transition><t:To Kind=\"Group\">0</t:To></t:Transition>"
				+ "</t:Transitions>"
				+ "</t:TimeZoneDefinition>"
				+ "</t:TimeZoneContext>"
				+ "</soap:Header>"
				+ "<soap:Body>"
				+ "<m:GetUserAvailabilityRequest>"
				+ "<m:MailboxDataArray>"
				+ "<t:MailboxData>"
				+ "<t:Email>"
				+ "<t:Address>"
				+ escapeXml(emailId)
				+ "</t:Address>"
				+ "</t:Email>"
				+ "<t:AttendeeType>Room</t:AttendeeType>"
				+ "<t:ExcludeConflicts>false</t:ExcludeConflicts>"
				+ "</t:MailboxData>"
				+ "</m:MailboxDataArray>"
				+ "<t:FreeBusyViewOptions>"
				+ "<t:TimeWindow>"
				+ "<t:StartTime>"
				+ escapeXml(startTime)
				+ "</t:StartTime>"
				+ "<t:EndTime>"
				+ escapeXml(endTime)
				+ "</t:EndTime>"
				+ "</t:TimeWindow>"
				+ "<t:MergedFreeBusyIntervalInMinutes>60</t:MergedFreeBusyIntervalInMinutes>"
				+ "<t:RequestedView>DetailedMerged</t:RequestedView>"
				+ "</t:FreeBusyViewOptions>"
				+ "</m:GetUserAvailabilityRequest>"
				+ "</soap:Body>" + "</soap:Envelope>";

		success = WoodenSpoonParser.getMeetingRoomBookingDetailParsing(PORT,
				PROTOCOL, USERNAME_PASSWORD, AUTH_TYPE, REDIRECT_URL, URL,
				PARAMETERS, userName, pswd, emailId, startTime, endTime,
				coffee, r);

		return success;
	}

	/**
	 * Looks up people who match contactName with a SOAP ResolveNames request on the fixed endpoint
	 * and returns the parsed contacts. The name is XML-escaped, and the user's credentials go to
	 * the parser separately.
	 */
	public static List<MeetingContact> getContactList(String userName,
			String pswd, Coffee coffee, String userEmailId,
			String contactName) {
		List<MeetingContact> contactList = new ArrayList<MeetingContact>();

		int PORT = 443;
		String PROTOCOL = "https";
		String USERNAME_PASSWORD = "";
		String AUTH_TYPE = "";
		String REDIRECT_URL = "webmail.secondclient.example";
		String URL = "https://webmail.secondclient.example/EWS/Exchange.asmx";
		String PARAMETERS = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soap:Body>"
				+ "<ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\">"
				+ "<UnresolvedEntry>" + escapeXml(contactName) + "</UnresolvedEntry>"
				+ "</ResolveNames>" + "</soap:Body></soap:Envelope>";

		contactList = WoodenSpoonParser.getContactListParsing(PORT, PROTOCOL,
				USERNAME_PASSWORD, AUTH_TYPE, userName, pswd, REDIRECT_URL,
				URL, PARAMETERS, coffee);

		return contactList;
	}

	/**
	 * Creates a meeting through the backend's createMeeting call with form pairs and returns the
	 * parser's string, or null if anything throws. Start and end times get ':00' appended.
	 * sensitivity is 'Private' or 'Normal' depending on isPrivate. Null room, subject or body
	 * values are left out.
	 */
	public static String bookMeetingRoom(Coffee coffee, Room r,
			String startTime, String endTime, String body, String subject,
			boolean isPrivate) {

		String success = null;
		try {
			String url = WSUtils.BASE_URL + "createMeeting?";
			List<NameValuePair> vparams = new ArrayList<NameValuePair>();
			if (!TextUtils.isEmpty(coffee.getAppFrom()))
				vparams.add(new BasicNameValuePair("app_for", coffee.getAppFrom()));
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
				vparams.add(new BasicNameValuePair("base_cmp_id", coffee.getBaseCompanyId()));
			if (startTime != null)
				vparams.add(new BasicNameValuePair("start_time", startTime+":00"));
			if (endTime != null)
				vparams.add(new BasicNameValuePair("end_time", endTime+":00"));
			if (r.getId() != null)
				vparams.add(new BasicNameValuePair("room_id", r.getId()));
			if (r.getName() != null)
				vparams.add(new BasicNameValuePair("room_name", r.getName()));
			if (subject != null)
				vparams.add(new BasicNameValuePair("subject", subject));
			if (body != null)
				vparams.add(new BasicNameValuePair("description", body));
			if (r.getEmail() != null)
				vparams.add(new BasicNameValuePair("room_email", r.getEmail()));
			if (coffee.getUserName() != null)
				vparams.add(new BasicNameValuePair("username", coffee.getUserName()));
			if (coffee.getPassword() != null)
				vparams.add(new BasicNameValuePair("password", coffee.getPassword()));
			if (isPrivate) {
				vparams.add(new BasicNameValuePair("sensitivity", "Private"));
			} else {
				vparams.add(new BasicNameValuePair("sensitivity", "Normal"));
			}
			// With an empty selection, the user's own e-mail is the only required attendee.
			// Otherwise the selected e-mails are joined with commas, so three contacts give
			// 'e1,e2,e3', and that string is URL-encoded. A null list sends no required_attendees.
			if (coffee.getSelectedContactList()!=null) {
				if (coffee.getSelectedContactList().size() == 0) {
					vparams.add(new BasicNameValuePair("required_attendees", coffee.getEmail()));
				} else {
					String str_attendees = "";
					for (int i = 0; i < coffee.getSelectedContactList().size(); i++) {
						str_attendees = str_attendees
								+ coffee.getSelectedContactList().get(i)
								.getEmail();
						// The comma is skipped after the last entry only.
						if (i != coffee.getSelectedContactList().size() - 1) {
							str_attendees += ",";
						}
					}
					vparams.add(new BasicNameValuePair("required_attendees",
							URLEncoder.encode(str_attendees, "UTF-8")));
				}
			}
			success = WoodenSpoonParser.bookMeetingRoomParsing(coffee,
					url, vparams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Fetches the automateConfig settings and returns them as an AuthenticationInfo. Only the
	 * flavour and base-company parts are sent, so no signed-in user is needed.
	 */
	public static AuthenticationInfo getAuthenticationInfo(final Coffee mcoffee) {
		AuthenticationInfo authenticationInfo = null;
		String getServiceUrl = WSUtils.BASE_URL + "automateConfig?";
		if (!TextUtils.isEmpty(mcoffee.getAppFrom()))
			getServiceUrl += ("&app_for=" + CommonUtil.getEncodedAppFor(mcoffee
					.getAppFrom()));
		if (!TextUtils.isEmpty(mcoffee.getBaseCompanyId()))
			getServiceUrl += ("&base_cmp_id=" + mcoffee.getBaseCompanyId());
		authenticationInfo = WoodenSpoonParser
				.getAuthenticationInfoParsing(getServiceUrl);

		return authenticationInfo;
	}

	/**
	 * The arguments are passed unchanged to the parser, which makes the request and returns its
	 * string.
	 */
	public static String getMachineInfoURL(String url, String auth_username,
			String auth_password, String postUrl, String urlParams) {
		return WoodenSpoonParser.getMachineInfoURLParsing(url, auth_username,
				auth_password, postUrl, urlParams);
	}

	/**
	 * The arguments are passed unchanged to the parser, which returns its results as a string
	 * array.
	 */
	public static String[] getMachineInfo(String auth_url, String auth_realm,
			String auth_username, String auth_password) {
		return WoodenSpoonParser.getMachineInfoParsing(auth_url, auth_realm,
				auth_username, auth_password);
	}

	/**
	 * The arguments are passed unchanged to the parser; type is handed on without any check here.
	 */
	public static String getStatus(String orderNum, String orderRequestID,
			String url, String urlParams, String type) {
		return WoodenSpoonParser.getStatusParsing(orderNum, orderRequestID,
				url, urlParams, type);
	}

	/**
	 * The arguments are passed unchanged to the parser, which returns its results as a string
	 * array.
	 */
	public static String[] getTotalPaidAmount(String auth_url,
			String auth_realm, String auth_username, String auth_password,
			String urlParams) {
		return WoodenSpoonParser.getTotalPaidAmountParsing(auth_url,
				auth_realm, auth_username, auth_password, urlParams);
	}

	/**
	 * The voucher URL and text are passed with the auth values to the parser, which returns its
	 * reply string.
	 */
	public static String submitVoucher(String voucherURL, String voucherString,
			String auth_url, String auth_realm, String auth_username,
			String auth_password) {
		return WoodenSpoonParser.submitVoucherParsing(voucherURL, voucherString,
				auth_url, auth_realm, auth_username, auth_password);
	}

	/**
	 * Records an automate transaction for the user at the current location through a GET URL and
	 * returns the parser's OrderHistory. Text values are UTF-8 encoded, orderRequestID is sent as
	 * vDeviceName, and price is sent as it stands. Every encoded argument, and the location name
	 * from Coffee, must be non-null: URLEncoder.encode throws NullPointerException, which the
	 * catch here does not take.
	 */
	public static OrderHistory saveAutomate(Coffee coffee, String address,
			String orderRequestID, String status, String price,
			String payment_method, String payment_type, String vTransactionID,String locationName) {
		OrderHistory saveAutomateElement = null;
		try {
			String _address = URLEncoder.encode(address, "UTF-8");
			String _order_id = URLEncoder.encode(orderRequestID, "UTF-8");
			String _status = URLEncoder.encode(status, "UTF-8");
			String _payment_method = URLEncoder.encode(payment_method, "UTF-8");
			String _payment_type = URLEncoder.encode(payment_type, "UTF-8");
			String _vTransactionID = URLEncoder.encode(vTransactionID, "UTF-8");
			String _location_name = URLEncoder.encode(coffee.getLocation(), "UTF-8");
			String url = WSUtils.BASE_URL + "saveAutomate?"
					+ "user_id=" + coffee.getUserId_2() + "&vAddress="
					+ _address + "&vStatus=" + _status + "&price=" + price
					+ "&vPaymentMethod=" + _payment_method + "&location_id="
					+ coffee.getLocationId() + "&vDeviceName=" + _order_id + "&location_name=" +  _location_name
					+ "&payment_type=" +  _payment_type + "&vTransactionID=" +  _vTransactionID;
			if (!TextUtils.isEmpty(coffee.getAppFrom()))
				url += ("&app_for=" + CommonUtil.getEncodedAppFor(coffee
						.getAppFrom()));
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId()))
				url += ("&base_cmp_id=" + coffee.getBaseCompanyId());
			saveAutomateElement = WoodenSpoonParser
					.saveAutomateParsing(url);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return saveAutomateElement;
	}

	public static String saveAutomateConfirm(Coffee coffee, String orderNum,
			String price, String status, String orderDateTime) {
		String response = null;

		try {
			String getServiceUrl = WSUtils.BASE_URL
					+ "saveAutomateConfirm?";
			// Each optional part ends with '&' so that 'order_id=' can follow directly. With
			// neither part set, the URL reads 'saveAutomateConfirm?order_id=...'.
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				getServiceUrl = getServiceUrl
						+ "&app_for="
						+ CommonUtil.getEncodedAppFor(coffee.getAppFrom())
						+ "&";
			}
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				getServiceUrl = getServiceUrl + "base_cmp_id="
						+ coffee.getBaseCompanyId() + "&";
			}
			// order_date is added only when orderDateTime is non-empty, and it is URL-encoded
			// first; both branches then call the same parser.
			if (orderDateTime == null || orderDateTime.equalsIgnoreCase("")) {
				getServiceUrl = getServiceUrl + "order_id=" + orderNum
						+ "&price=" + price + "&status=" + status;
				response = WoodenSpoonParser
						.saveAutomateConfirmParsing(getServiceUrl);
			} else {
				orderDateTime = URLEncoder.encode(orderDateTime, "UTF-8");
				getServiceUrl = getServiceUrl + "order_id=" + orderNum
						+ "&price=" + price + "&status=" + status
						+ "&order_date=" + orderDateTime;
				response = WoodenSpoonParser
						.saveAutomateConfirmParsing(getServiceUrl);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return response;
	}

	// Escapes a value for a SOAP body; null stays null as in plain concatenation
	private static String escapeXml(String value) {
		// TextUtils.htmlEncode replaces '<', '>', '&' and both quote characters with entities,
		// which keeps the value safe as element text.
		return value == null ? null : TextUtils.htmlEncode(value);
	}
}
