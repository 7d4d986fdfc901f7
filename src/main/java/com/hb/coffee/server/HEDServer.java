/*
 * Builds the request for each call the app makes to its web service and returns what the matching
 * HEDParser method produces. Each public static method reads ids and settings from the shared
 * Coffee object, such as the user id, location id, app_for value and base company id, and puts
 * them into a GET query string or a list of POST name/value pairs. Most methods add app_for and
 * base_cmp_id only when they are non-empty. Several reads use a sync stamp kept in the default
 * SharedPreferences so that a fetch can be limited to changes. Ordering works in steps: stock is
 * frozen, the order is placed and confirmed, and stock can be released. A few methods build SOAP
 * XML envelopes for a separate HTTPS mail and calendar host instead of a service URL.
 */
package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hb.coffee.model.Area;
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
 * Holds no fields and no state of its own. Each method is static and takes everything it needs
 * from its arguments and the Coffee instance, so calls can be made in any order except where the
 * ordering flow needs freeze, place and confirm in sequence.
 */
public class HEDServer
{
	/**
	 * Builds the preLoginData GET URL and returns nothing; coffeeData is handed on to the parser.
	 * credentials is pasted straight after the question mark, so it must already be a query
	 * fragment such as a=1&b=2. When it is empty, the URL reads preLoginData?&app_for=..., which
	 * still carries the same pairs.
	 */
	public static void preUserData(String credentials, Coffee coffeeData)
	{
		String url = WSUtils.BASE_URL + "preLoginData?";

		if (!TextUtils.isEmpty(credentials))
		{
			url += credentials;
		}

		// app_for and base_cmp_id start with an ampersand because they always follow either
		// credentials or the bare question mark.
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		HEDParser.preUserDataParsing(url, coffeeData);
	}

	/**
	 * Posts the user's profile and device details to the app entry point
	 * service and returns the parsed result.
	 */
	public static boolean appEntryPoint(String uniqueId, Coffee coffeeData, double[] locationOfTheDevice, String loginType)
	{
		// The question mark on this URL is left in place, and every parameter travels in the POST
		// body built below.
		String url = WSUtils.BASE_URL + "appEntryPoint?";
		List<NameValuePair> postParams = null;

		try
		{
			// The list is created inside the try, so an exception thrown by a later encode call
			// leaves it holding only the pairs added up to that point. The request is still sent
			// with that shorter list.
			postParams = new ArrayList<NameValuePair>();

			// Each text value is URL-encoded as UTF-8 before it is added. The coordinates, the
			// password value and the token are the exceptions and go in exactly as built.
			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				postParams.add(new BasicNameValuePair("app_for", URLEncoder.encode(coffeeData.getAppFrom(), "UTF-8")));
			}

			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				postParams.add(new BasicNameValuePair("base_cmp_id", URLEncoder.encode(coffeeData.getBaseCompanyId(), "UTF-8")));
			}

			// login_type and device_type are always sent. loginType must be non-null, because
			// encode throws on null and the catch below would then cut the list short at this
			// point.
			postParams.add(new BasicNameValuePair("login_type", URLEncoder.encode(loginType, "UTF-8")));
			postParams.add(new BasicNameValuePair("device_type", URLEncoder.encode("Android", "UTF-8")));
			// app_version is sent only when the current version is non-empty. The null checks that
			// follow skip a field when it is null but still send an empty string.
			if (!TextUtils.isEmpty(coffeeData.getCurrentAppVersion()))
				postParams.add(new BasicNameValuePair("app_version", URLEncoder.encode(coffeeData.getCurrentAppVersion(), "UTF-8")));
			if (coffeeData.getLocationId() != null)
				postParams.add(new BasicNameValuePair("iLocationId", URLEncoder.encode(coffeeData.getLocationId(), "UTF-8")));
			// Latitude comes from index 0 and longitude from index 1 of the device location array.
			// A null array omits both pairs, and a non-null array must hold at least two entries.
			if (locationOfTheDevice != null)
			{
				postParams.add(new BasicNameValuePair("lat", "" + locationOfTheDevice[0]));
			}

			if (locationOfTheDevice != null)
			{
				postParams.add(new BasicNameValuePair("long", "" + locationOfTheDevice[1]));
			}
			if (coffeeData.getCompanyName() != null)
				postParams.add(new BasicNameValuePair("vCompany", URLEncoder.encode(coffeeData.getCompanyName(), "UTF-8")));
			if (coffeeData.getDepartment() != null)
				postParams.add(new BasicNameValuePair("vDepartment", URLEncoder.encode(coffeeData.getDepartment(), "UTF-8")));
			if (coffeeData.getEmail() != null)
				postParams.add(new BasicNameValuePair("vEmail", URLEncoder.encode(coffeeData.getEmail(), "UTF-8")));
			// This if has no braces, so the else belongs to the inner test. When initials are
			// null, no vInitial is sent. When they are non-null but empty, the user name is sent
			// instead, and that name must then be non-null.
			if (coffeeData.getInitials() != null)
				if (!TextUtils.isEmpty(coffeeData.getInitials()))
				{
					postParams.add(new BasicNameValuePair("vInitial", URLEncoder.encode(coffeeData.getInitials(), "UTF-8")));
				}
				else
				{
					postParams.add(new BasicNameValuePair("vInitial", URLEncoder.encode(coffeeData.getUserName(), "UTF-8")));
				}
			if (coffeeData.getJobtitle() != null)
				postParams.add(new BasicNameValuePair("vJobTitle", URLEncoder.encode(coffeeData.getJobtitle(), "UTF-8")));
			if (coffeeData.getPhoneNumber() != null)
				postParams.add(new BasicNameValuePair("vMobile", URLEncoder.encode(coffeeData.getPhoneNumber(), "UTF-8")));
			if (coffeeData.getName() != null)
				postParams.add(new BasicNameValuePair("vName", URLEncoder.encode(coffeeData.getName(), "UTF-8")));
			// The password is never posted as typed. vPassword carries the string that
			// CommonUtil.getMD5 returns for it.
			if (coffeeData.getPassword() != null)
				postParams.add(new BasicNameValuePair("vPassword", CommonUtil.getMD5(coffeeData.getPassword())));
			if (coffeeData.getSalaryNumber() != null)
				postParams.add(new BasicNameValuePair("vSalaryNumber", URLEncoder.encode(coffeeData.getSalaryNumber(), "UTF-8")));
			// vToken is added on every call, even when the token is null, and it is not
			// URL-encoded.
			postParams.add(new BasicNameValuePair("vToken", coffeeData.getToken()));
			if (coffeeData.getUserName() != null)
				postParams.add(new BasicNameValuePair("vUserName", URLEncoder.encode(coffeeData.getUserName(), "UTF-8")));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		Log.e("appEntryPointWS post method parameters", "" + postParams.toString());

		return HEDParser.appEntryPointParsing(url, postParams, coffeeData);
	}

	/**
	 * Starts a full or incremental sync and returns the parser's String result. Without forceSync,
	 * the stored sync stamp is sent so the request can be scoped to it. With forceSync, local
	 * tables are emptied first and the stamp is left out of the URL.
	 */
	public static String syncData(Coffee coffeeData, Activity context, boolean forceSync)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The stamp is kept under the total_sync_time key. When nothing has been stored yet it
		// defaults to an empty string, which gives sync_time= with no value.
		String lastSyncTime = sp.getString("total_sync_time", "");

		// The single-argument encode is deprecated and uses the platform default charset, not an
		// explicitly named one.
		lastSyncTime = URLEncoder.encode(lastSyncTime);
		String urlLocal = null;

		// Latitude is read from index 0 of the getGPS result and longitude from index 1.
		double[] gps = CommonUtil.getGPS(context);

		String url = WSUtils.BASE_URL + "sync?";
		url += "user_id=" + coffeeData.getUserId_2() + "&location_id=" + coffeeData.getLocationId() + "&lat=" + gps[0] + "&long=" + gps[1] + "&sync_time="
				+ lastSyncTime + "&device_type=Android";
		// On a forced sync every local table is cleared before the request goes out. The URL is
		// then rebuilt from the base without sync_time, so no stored stamp limits the result.
		if (forceSync)
		{
			coffeeData.getMySQLiteHelper(context).clearAllTables();
			urlLocal = WSUtils.BASE_URL + "sync?";
			url = urlLocal + "user_id=" + coffeeData.getUserId_2() + "&location_id=" + coffeeData.getLocationId() + "&lat=" + gps[0] + "&long=" + gps[1]
					+ "&device_type=Android";
		}
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		// forceSync is passed on so the parser knows the local tables were just cleared.
		return HEDParser.syncDataParsing(coffeeData, url, context, forceSync);
	}

	/**
	 * Builds the login GET URL. The username is URL-encoded with the default charset and the
	 * password is replaced by its getMD5 value. token and loginType are appended unencoded, so
	 * both must be non-null for the text "null" to stay out of the query.
	 */
	public static boolean localLogin(String username, String password, Coffee coffeeData, String token, String loginType)
	{
		String url = WSUtils.BASE_URL + "login?vUserName=" + URLEncoder.encode(username) + "&vPassword=" + CommonUtil.getMD5(password) + "&vToken=" + token
				+ "&device_type=Android&login_type=" + loginType;

		/** appended company base id **/
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}
		// app_version is appended here as well as in registration, but only when it is non-empty.
		if (!TextUtils.isEmpty(coffeeData.getCurrentAppVersion()))
		{
			url += "&app_version=" + coffeeData.getCurrentAppVersion();
		}
		return HEDParser.localLoginParsing(url, username, password, coffeeData);
	}

	/**
	 * Checks a username and password against the mail host over HTTPS on port 443, passing an
	 * empty domain and empty auth. The SOAP body asks ResolveNames, with full contact data, to
	 * resolve an smtp: address built from the username plus a fixed domain suffix. The two boolean
	 * flags play no part in the request built here.
	 */
	public static boolean exchangeLogin(String username, String password, Coffee coffeeData, boolean flgFromMeetingRoomDetails, boolean flgFromProfile)
	{
		int port = 443;
		String protocol = "https";
		String domain = "";
		String auth = "";
		String hostName = "webmail.org-alpha.example";
		String hostUrl = "https://webmail.org-alpha.example/EWS/Exchange.asmx";
		// htmlEncode escapes characters such as the less-than sign and the ampersand in the
		// username, so they cannot close or break the XML elements around them.
		String msg = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soap:Body><ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\">"
				+ "<UnresolvedEntry>smtp:" + TextUtils.htmlEncode(username) + "@org-alpha.example</UnresolvedEntry></ResolveNames></soap:Body></soap:Envelope>";

		return HEDParser.exchangeLogin(username, password, port, protocol, domain, auth, msg, hostName, hostUrl, coffeeData);
	}

	/**
	 * urlExtension must be a ready query fragment of name=value pairs, because it is appended
	 * right after the question mark. The same app_for, base_cmp_id and app_version rules as in
	 * localLogin then apply.
	 */
	public static boolean register(String urlExtension, Coffee coffeeData)
	{
		String url = WSUtils.BASE_URL + "registration?" + urlExtension;

		/** appended company base id **/
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}
		if (!TextUtils.isEmpty(coffeeData.getCurrentAppVersion()))
		{
			url += "&app_version=" + coffeeData.getCurrentAppVersion();
		}
		return HEDParser.registerParsing(url, coffeeData);
	}

	public static List<Field> getRegistrationFields(Coffee coffeeData)
	{
		// The bare URL carries no query, so neither app_for nor base_cmp_id is sent for the field
		// list.
		String url = WSUtils.BASE_URL + "registration_fields";

		return HEDParser.getRegistrationFieldsParsing(url);
	}

	public static boolean forgotPassword(String username, Coffee coffeeData)
	{
		// The question mark is directly followed by an ampersand. The email is encoded with the
		// default charset and the token is appended unencoded.
		String url = WSUtils.BASE_URL + "forgot?&email=" + URLEncoder.encode(username) + "&token=" + coffeeData.getToken();

		/** appended company base id **/
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.forgotPasswordParsing(url, coffeeData);
	}

	public static boolean saveProfile(String urlExtension, Coffee coffeeData)
	{
		// Works like register: urlExtension holds the profile fields as a prebuilt query, and the
		// parser's boolean result is returned.
		String url = WSUtils.BASE_URL + "update_user?" + urlExtension;

		/** appended company base id **/
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.saveProfileParsing(url, coffeeData);
	}

	public static boolean getMenuDetails1(Coffee coffeeData)
	{
		// Identifies the menu only by user id and location id, with no sync stamp. Both ids are
		// appended as they are, so a null id shows up as the text null.
		String url = WSUtils.BASE_URL + "menuList?user_id=" + coffeeData.getUserId_2() + "&location_id=" + coffeeData.getLocationId();

		/** appended company base id **/
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.getMenuDetails1Parsing(coffeeData, url);
	}

	/**
	 * This is the only call here that skips HEDParser. It returns the raw response body from
	 * WSUtils.get for the given document id, with no parsing.
	 */
	public static String getDocumentData(String documentId, Coffee coffeeData)
	{
		String documentData = "";
		String url = WSUtils.BASE_URL + "document_list?document_id=" + documentId;

		/** appended company base id **/
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		documentData = WSUtils.get(url);

		return documentData;
	}

	public static Profile getProfileDetails(Coffee coffeeData)
	{
		// The profile is requested by user id alone, and only the parsed Profile is returned.
		// coffeeData itself is not passed on.
		String url = WSUtils.BASE_URL + "profile_view?iUserId=" + coffeeData.getUserId_2();

		/** appended company base id **/
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.getProfileDetailsParsing(url);
	}

	public static List<Company> getCompanies(Coffee coffeeData)
	{
		// The URL ends in a bare question mark, so base_cmp_id is appended with no leading
		// ampersand. With no base id, the request is simply company? with an empty query.
		String url = WSUtils.BASE_URL + "company?";

		/** appended company base id **/
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "base_cmp_id=" + coffeeData.getBaseCompanyId();
		}
		return HEDParser.getCompaniesParsing(url);
	}

	/**
	 * Lists locations and works before login. The user id is sent empty when not known, and the
	 * coordinates stay at 0.0 when context is null or getGPS returns fewer than two values. For
	 * example, a one-element array sends lat=0.0&long=0.0.
	 */
	public static List<Location> getLocations(Coffee coffeeData, Activity context)
	{
		String userId = "";
		double lat = 0.0, lng = 0.0;
		if (context != null)
		{
			double[] location = CommonUtil.getGPS(context);
			if (location.length >= 2)
			{
				lat = location[0];
				lng = location[1];
			}
		}
		if (!TextUtils.isEmpty(coffeeData.getUserId_2()))
		{
			userId = coffeeData.getUserId_2();
		}
		// Unlike most calls, this URL carries no app_for or base_cmp_id.
		String url = WSUtils.BASE_URL + "location_list?user_id=" + userId + "&lat=" + lat + "&long=" + lng;
		return HEDParser.getLocationsParsing(coffeeData, context, url);
	}

	/** Sends the currently selected location id of the user to the server **/
	public static boolean updateLocation(Coffee coffeeData)
	{

		// Reports the location id currently held in coffeeData. It must already be updated before
		// this is called, or the server receives the previous one.
		String url = WSUtils.BASE_URL + "location_update?user_id=" + coffeeData.getUserId_2() + "&location_id=" + coffeeData.getLocationId();

		/** appended company base id **/
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}
		return HEDParser.updateLocationParsing(url);
	}

	/**
	 * Fetches categories for one area at the current location. The keyword is always sent empty
	 * and sync_time comes from the category_sync_time preference. context must be non-null because
	 * the preferences are read from it.
	 */
	public static List<Category> getCategories(String areaId, Coffee coffeeData, Activity context)
	{
		String url = WSUtils.BASE_URL + "categories?" + "area_id=" + areaId + "&keyword=&location_id=" + coffeeData.getLocationId();

		try
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String categorySyncTime = sp.getString("category_sync_time", "");

			// Every JVM must support UTF-8, so the UnsupportedEncodingException catch is not
			// expected to run. If it did, app_for and base_cmp_id would be missing from the URL.
			categorySyncTime = URLEncoder.encode(categorySyncTime, "UTF-8");

			url += "&sync_time=" + categorySyncTime;

			/** appended company base id **/
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				url += "&app_for=" + coffeeData.getAppFrom();
			}
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
			}

		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// areaId is passed to the parser along with the URL, so the result can be linked to that
		// area.
		return HEDParser.getCategoriesParsing(areaId, url, coffeeData, context);
	}

	/**
	 * Builds the same URL as getCategories, but hands it to a different parser that returns a
	 * String status instead of a category list.
	 */
	public static String getCategoriesResumeStatus(String areaId, Coffee coffeeData, Activity context)
	{
		String url = WSUtils.BASE_URL + "categories?" + "area_id=" + areaId + "&keyword=&location_id=" + coffeeData.getLocationId();
		try
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String categorySyncTime = sp.getString("category_sync_time", "");

			categorySyncTime = URLEncoder.encode(categorySyncTime, "UTF-8");

			url += "&sync_time=" + categorySyncTime;

			/** appended company base id **/
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				url += "&app_for=" + coffeeData.getAppFrom();
			}
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return HEDParser.getCategoriesResumeStatusParsing(coffeeData, context, url, areaId);
	}

	/* Favorites Parsing */

	public static List<Product> getFavorites(Coffee coffeeData, Activity context)
	{
		// Favorites are fetched per user and per location, so changing the location changes the
		// list returned.
		String url = WSUtils.BASE_URL + "favorite?user_id=" + coffeeData.getUserId_2() + "&location_id=" + coffeeData.getLocationId();

		/** appended company base id **/
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.getFavoritesParsing(coffeeData, context, url);
	}

	/**
	 * flagfav picks the type sent: true gives Add and false gives Remove. Product and option ids
	 * are appended unencoded and must be plain ids.
	 */
	public static boolean addRemoveFavorites(String productId, String optionId, boolean flagfav, Coffee coffeeData)
	{
		String type = null;

		if (flagfav)
		{
			type = "Add";
		}
		else
		{
			type = "Remove";
		}

		String url = WSUtils.BASE_URL + "favoriteStatus?type=" + type + "&product_id=" + productId + "&user_id=" + coffeeData.getUserId_2() + "&option_id="
				+ optionId;

		/** appended company base id **/
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.addRemoveFavoritesParsing(url, coffeeData);
	}

	/**
	 * Lists products for a category and area, always with sort_type=high. The keyword and the
	 * product_listing_sync_time stamp are UTF-8 encoded. A null keyword makes encode throw a
	 * NullPointerException, which the UnsupportedEncodingException catch does not handle.
	 */
	public static List<Product> getProducts(Coffee coffeeData, String categoryId, String areaId, String keyword, Activity context)
	{
		String url = WSUtils.BASE_URL + "product_listing?location_id=" + coffeeData.getLocationId() + "&area_id=" + areaId + "&logged_user_id="
				+ coffeeData.getUserId_2() + "&product_category_id=" + categoryId + "&sort_type=high";
		try
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String productSyncTime = sp.getString("product_listing_sync_time", "");

			url += "&keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&sync_time=" + URLEncoder.encode(productSyncTime, "UTF-8");

			/** appended company base id **/
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				url += "&app_for=" + coffeeData.getAppFrom();
			}
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
			}

			Log.e("Product listing called", "getProducts method from product listing");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return HEDParser.getProductsParsing(coffeeData, url, context);
	}

	/**
	 * Sends the same query as getProducts, including the sync stamp, but to a parser that returns
	 * a String status instead of a product list.
	 */
	public static String getProductsResumeStatus(Coffee coffeeData, String categoryId, String areaId, String keyword, Activity context)
	{
		String url = WSUtils.BASE_URL + "product_listing?location_id=" + coffeeData.getLocationId() + "&area_id=" + areaId + "&logged_user_id="
				+ coffeeData.getUserId_2() + "&product_category_id=" + categoryId + "&sort_type=high";
		try
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String productSyncTime = sp.getString("product_listing_sync_time", "");
			url += "&keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&sync_time=" + URLEncoder.encode(productSyncTime, "UTF-8");

			/** appended company base id **/
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				url += "&app_for=" + coffeeData.getAppFrom();
			}
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
			}
			Log.e("Product listing called", "getProductsResumeStatus method from product listing");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return HEDParser.getProductsResumeStatusParsing(coffeeData, context, url);
	}

	/**
	 * Builds the getProducts query without sync_time, so the listing request is not limited by the
	 * stored stamp.
	 */
	public static String getRefreshedProduct(Coffee coffeeData, String categoryId, String areaId, String keyword, Activity context)
	{
		String url = WSUtils.BASE_URL + "product_listing?location_id=" + coffeeData.getLocationId() + "&area_id=" + areaId + "&logged_user_id="
				+ coffeeData.getUserId_2() + "&product_category_id=" + categoryId + "&sort_type=high";
		try
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String productSyncTime = sp.getString("product_listing_sync_time", "");
			url += "&keyword=" + URLEncoder.encode(keyword, "UTF-8");

			/** appended company base id **/
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				url += "&app_for=" + coffeeData.getAppFrom();
			}
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return HEDParser.getRefreshedProductParsing(coffeeData, context, url);
	}

	/**
	 * Asks product_listing for a single product by adding product_id. keyword= is sent empty and
	 * no sync stamp is included.
	 */
	public static Product getProduct(Coffee coffeeData, String categoryId, String areaId, String productId, String keyword, Activity context)
	{
		String url = WSUtils.BASE_URL + "product_listing?logged_user_id=" + coffeeData.getUserId_2() + "&sort_type=high&location_id="
				+ coffeeData.getLocationId() + "&area_id=" + areaId + "&product_category_id=" + categoryId + "&product_id=" + productId + "&keyword=";

		/** appended company base id **/
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}
		Log.e("Product listing called", "getProduct method from product detail");

		return HEDParser.getProductParsing(coffeeData, context, url);
	}

	/**
	 * Picks the area id only when the area list exists, the current index is not -1 and the index
	 * is below the list size; otherwise it sends an empty area_id. For example, with 3 areas index
	 * 2 selects the third area, while index 3 falls back to an empty string.
	 */
	public static List<PickUpTime> getPickUpTimes(Coffee coffeeData, Activity context)
	{
		String areaId = "";
		if (coffeeData.getAreas() != null && coffeeData.getCurrentAreaNumber() != -1 && coffeeData.getAreas().size() > coffeeData.getCurrentAreaNumber())
		{
			areaId = coffeeData.getAreas().get(coffeeData.getCurrentAreaNumber()).getId();
		}
		String url = WSUtils.BASE_URL + "pickuptime?location_id=" + coffeeData.getLocationId() + "&area_id=" + areaId;

		/** appended company base id **/
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}
		return HEDParser.getPickUpTimesParsing(coffeeData, context, url);
	}

	/**
	 * Uses the locationId argument instead of the location in coffeeData. user_id is added only
	 * when it is non-empty, so payment methods can be fetched without a user.
	 */
	public static List<PaymentMethod> getPaymentMethods(String locationId, Coffee coffeeData, Activity context, String userId)
	{
		String url = WSUtils.BASE_URL + "payment_methods?location_id=" + locationId;
		if (!TextUtils.isEmpty(userId))
		{
			url += "&user_id=" + userId;
		}

		/** Added for AppFrom from Company Base Id */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}
		return HEDParser.getPaymentMethodsParsing(coffeeData, context, url);
	}

	/* Product Freeze by Freeze the Stock */

	public static List<Product> freezeStock(String userId, Coffee coffeeData, Product product, int orderCount)
	{
		try
		{
			JSONObject productJsonObject;
			JSONArray productsJsonArray;
			JSONArray productMainJSONArray = new JSONArray();
			JSONObject productMainJSONObject = new JSONObject();
			productsJsonArray = new JSONArray();
			productJsonObject = new JSONObject();

			productJsonObject.put("totalProductAmount", product.getTotalPrice());
			productJsonObject.put("product_tag", product.getProductTag());
			productJsonObject.put("vSelectedOptions_ids", product.getSelectedOptions());
			productJsonObject.put("area_id", product.getAreaId());
			productJsonObject.put("product_id", product.getId());
			productJsonObject.put("dtDeliveryDate", product.getDeliveryDate());

			productJsonObject.put("expire_time", product.getExpireDateString());
			productJsonObject.put("delivery_time", product.getDeliveryDateString());

			productJsonObject.put("vSelectedOptions_names", product.getSelectedOptionNames());
			productJsonObject.put("image_url", product.getImageURL());
			productJsonObject.put("Is_Branded", product.getIsBranded());

			// quantity is taken from orderCount, not from the product's own order count, so the
			// caller decides how many units to freeze.
			productJsonObject.put("quantity", orderCount);

			productJsonObject.put("vSelectedOptions_prices", product.getSelectedOptionsPrices());

			productJsonObject.put("product_name", product.getName());
			productJsonObject.put("location_id", coffeeData.getLocationId());
			productJsonObject.put("price", product.getPrice());
			productJsonObject.put("category_name", product.getCategoryName());
			productJsonObject.put("category_id", product.getCategoryId());
			productJsonObject.put("area_name", product.getAreaName());
			productJsonObject.put("description", product.getDescription());
			productJsonObject.put("product_label", product.getProductLable());
			// Both flags go out as the strings Yes or No, not as JSON booleans.
			productJsonObject.put("is_fav", product.isFavorite() ? "Yes" : "No");
			productJsonObject.put("isDeliverable", product.isDeliverable() ? "Yes" : "No");

			productsJsonArray.put(productJsonObject);
			productMainJSONObject.put("products", productsJsonArray);

			productMainJSONArray.put(productMainJSONObject);

			String products = URLEncoder.encode(productMainJSONArray.toString(), "UTF-8");

			// is_freeze=Yes is what sets this request apart from checkForChangesInOrderedProducts,
			// which posts to the same endpoint without it.
			String url = WSUtils.BASE_URL + "freezTheStock?&is_freeze=Yes";

			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				url += "&app_for=" + coffeeData.getAppFrom();
			}
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
			}

			// user_id is appended only when it is non-empty.
			if (!TextUtils.isEmpty(userId))
			{
				url += "&user_id=" + userId;
			}

			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("json", products));
			return HEDParser.freezeStockParsing(coffeeData, url, postParams);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts every product in prdlst to the same stock endpoint without is_freeze or user_id, and
	 * returns the parser's list. Each entry uses the product's own order count and leaves out the
	 * expiry, delivery-time and deliverable fields that freezeStock sends. An empty list posts
	 * "products":[], and a null list returns null through the catch.
	 */
	public static List<Product> checkForChangesInOrderedProducts(Coffee coffeeData, List<Product> prdlst)
	{
		String products = "";
		try
		{
			JSONObject productJsonObject;
			JSONArray productsJsonArray;
			JSONArray productMainJSONArray = new JSONArray();
			JSONObject productMainJSONObject = new JSONObject();
			productsJsonArray = new JSONArray();
			for (int i = 0; i < prdlst.size(); i++)
			{
				Product product = prdlst.get(i);
				productJsonObject = new JSONObject();

				productJsonObject.put("totalProductAmount", product.getTotalPrice());
				productJsonObject.put("product_tag", product.getProductTag());
				productJsonObject.put("vSelectedOptions_ids", product.getSelectedOptions());
				productJsonObject.put("area_id", product.getAreaId());
				productJsonObject.put("product_id", product.getId());
				productJsonObject.put("dtDeliveryDate", product.getDeliveryDate());
				productJsonObject.put("vSelectedOptions_names", product.getSelectedOptionNames());
				productJsonObject.put("image_url", product.getImageURL());
				productJsonObject.put("Is_Branded", product.getIsBranded());
				productJsonObject.put("quantity", product.getOrderCount());
				productJsonObject.put("vSelectedOptions_prices", product.getSelectedOptionsPrices());

				productJsonObject.put("product_name", product.getName());
				productJsonObject.put("location_id", coffeeData.getLocationId());
				productJsonObject.put("price", product.getPrice());
				productJsonObject.put("category_name", product.getCategoryName());
				productJsonObject.put("category_id", product.getCategoryId());
				productJsonObject.put("area_name", product.getAreaName());
				productJsonObject.put("description", product.getDescription());
				productJsonObject.put("product_label", product.getProductLable());
				productJsonObject.put("is_fav", product.isFavorite() ? "Yes" : "No");
				productsJsonArray.put(productJsonObject);
			}
			productMainJSONObject.put("products", productsJsonArray);

			productMainJSONArray.put(productMainJSONObject);
			products = productMainJSONArray.toString();
			// The JSON text is URL-encoded before it goes into the form pair, so the value is
			// encoded form data holding a JSON string.
			products = URLEncoder.encode(products, "UTF-8");

			// The URL ends in a bare question mark, so app_for follows as ?&app_for=.
			String url = WSUtils.BASE_URL + "freezTheStock?";

			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				url += "&app_for=" + coffeeData.getAppFrom();
			}
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
			}
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("json", products));
			return HEDParser.checkForChangesInOrderedProductsParsing(coffeeData, url, postParams);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/* Product Release by Release the Stock */

	public static boolean releaseStock(Coffee coffeeData)
	{

		String products = "";
		for (int i = 0; i < coffeeData.getCurrentAreaOrderList().size(); i++)
		{
			Product product = coffeeData.getCurrentAreaOrderList().get(i);

			// The comma is written before every entry except the first, so the string has no
			// leading or trailing comma.
			if (i != 0)
			{
				products = products + ",";
			}
			products = products + product.getId() + "-" + product.getOrderCount();
		}

		String url = WSUtils.BASE_URL + "releaseProduct?products=" + products;

		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.releaseCurrentAreaStockParsing(url);
	}

	/**
	 * Works the same way for the order list of the area at areaNumber, and uses its own release
	 * parser. The list getter is called again on every pass of the loop, so it should return the
	 * same list each time.
	 */
	public static boolean releaseStock(Coffee coffeeData, int areaNumber)
	{

		String products = "";
		for (int i = 0; i < coffeeData.getAreaOrderListByNumber(areaNumber).size(); i++)
		{
			Product product = coffeeData.getAreaOrderListByNumber(areaNumber).get(i);

			if (i != 0)
			{
				products = products + ",";
			}
			products = products + product.getId() + "-" + product.getOrderCount();
		}

		String url = WSUtils.BASE_URL + "releaseProduct?products=" + products;
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.releaseAreaStockParsing(url);
	}

	/**
	 * Releases orderCount units of one product, for example id 12 with count 3 gives
	 * products=12-3, which undoes a matching freezeStock call.
	 */
	public static boolean releaseStock(Coffee coffeeData, Product product, int orderCount)
	{

		String products = product.getId() + "-" + orderCount;
		String url = WSUtils.BASE_URL + "releaseProduct?products=" + products;
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.releaseStockParsing(url);
	}

	/**
	 * Builds the whole order as one JSON object holding order-level fields and a products array
	 * taken from the current area's unique order list, then posts it URL-encoded under json. The
	 * areas list and the current area number must point to a valid area, or the exception is
	 * caught and an empty OrderHistory is returned instead of the parser's result.
	 */
	public static OrderHistory placeOrder(Coffee coffeeData, String vOrderId, String vSubscriptionId, String paymenttype, String vComment, String fee,
			String vTransactionId, String totalOrderAmount)
	{
		JSONArray productMainJSONArray;
		JSONObject productMainJSONObject, productsJsonObject;
		JSONArray productsJsonArray;
		OrderHistory order = new OrderHistory();
		try
		{
			productMainJSONArray = new JSONArray();
			productMainJSONObject = new JSONObject();
			productMainJSONObject.put("vOrderID", vOrderId);
			productMainJSONObject.put("vSubscriptionID", vSubscriptionId);
			productMainJSONObject.put("payment_type", paymenttype);
			productMainJSONObject.put("location_name", coffeeData.getLocation());
			productMainJSONObject.put("vComment", vComment);

			productMainJSONObject.put("fee", fee);
			productMainJSONObject.put("area_name", coffeeData.getAreas().get(coffeeData.getCurrentAreaNumber()).getName());
			productMainJSONObject.put("location_id", coffeeData.getLocationId());
			productMainJSONObject.put("area_id", coffeeData.getAreas().get(coffeeData.getCurrentAreaNumber()).getId());
			productMainJSONObject.put("vTransactionID", vTransactionId);
			productMainJSONObject.put("user_id", coffeeData.getUserId_2());
			productMainJSONObject.put("totalOrderAmount", totalOrderAmount);

			productsJsonArray = new JSONArray();
			// A null or empty unique order list still places the request, with "products":[].
			if (coffeeData.getCurrentAreaUniqOrderList() != null && coffeeData.getCurrentAreaUniqOrderList().size() > 0)
			{
				for (int i = 0; i < coffeeData.getCurrentAreaUniqOrderList().size(); i++)
				{
					Product product = coffeeData.getCurrentAreaUniqOrderList().get(i);
					productsJsonObject = new JSONObject();
					/** total product amount is sent rounded to two decimals **/
					Double totalProductAmountDouble = Double.parseDouble(product.getTotalPrice()) * (double) product.getOrderCount();
					// The line total is the unit total price times the order count, rounded to two
					// decimals with Locale.US so a dot is used. For example, 3.5 times 3 gives
					// 10.50, and 1.005 times 1 gives a two-decimal string. getTotalPrice must be a
					// parseable number, or parseDouble throws and the order falls to the catch.
					String totalProdAmount = String.format(Locale.US, "%.2f", totalProductAmountDouble);
					Log.e("Server", "totalProductAmountString=" + totalProdAmount);
					productsJsonObject.put("totalProductAmount", totalProdAmount);
					productsJsonObject.put("product_tag", product.getProductTag());
					productsJsonObject.put("vSelectedOptions_ids", product.getSelectedOptions());
					productsJsonObject.put("area_id", coffeeData.getAreas().get(coffeeData.getCurrentAreaNumber()).getId());
					productsJsonObject.put("product_id", product.getId());

					String strDeliveryDate = product.getDeliveryDate();
					String strDeliveryTime = product.getDeliveryTime();
					/** if condition added below to avoid wrong date format i.e 00-00-00 and empty date_value also **/
					if (!TextUtils.isEmpty(strDeliveryDate) && !strDeliveryDate.contains("00-00-00"))
					{
						productsJsonObject.put("dtDeliveryDate", strDeliveryDate);
					}
					else
					{
						productsJsonObject.put("dtDeliveryDate", "");
					}
					/** if condition added below to avoid wrong time format i.e 00:00:00 and empty time_value also **/
					if (!TextUtils.isEmpty(strDeliveryTime) && !strDeliveryTime.contains("00:00:00"))
					{
						// Valid times lose everything from the last colon onwards. For example,
						// 14:30:15 becomes 14:30. A time with no colon would make lastIndexOf
						// return -1 and substring would throw.
						productsJsonObject.put("delivery_time", strDeliveryTime.trim().substring(0, strDeliveryTime.trim().lastIndexOf(":")));
					}
					else
					{
						productsJsonObject.put("delivery_time", "");
					}
					productsJsonObject.put("vSelectedOptions_names", product.getSelectedOptionNames());
					productsJsonObject.put("image_url", product.getImageURL());
					productsJsonObject.put("Is_Branded", product.getIsBranded());
					productsJsonObject.put("quantity", "" + product.getOrderCount());
					productsJsonObject.put("vSelectedOptions_prices", product.getSelectedOptionsPrices());
					productsJsonObject.put("product_name", product.getName());
					productsJsonObject.put("location_id", coffeeData.getLocationId());
					productsJsonObject.put("price", product.getPrice());
					productsJsonObject.put("category_name", product.getCategoryName());
					productsJsonObject.put("category_id", product.getCategoryId());

					productsJsonObject.put("area_name", coffeeData.getAreas().get(coffeeData.getCurrentAreaNumber()).getName());

					productsJsonObject.put("description", product.getDescription());
					productsJsonObject.put("product_label", product.getProductLable());
					productsJsonObject.put("slotOpening", product.getOpeningSlot());
					productsJsonObject.put("slotClosing", product.getClosingSlot());
					productsJsonObject.put("maxOrder", product.getMaxOrder());

					productsJsonObject.put("pickupDateTime", product.getPickUpTimeDate());

					// is_fixed_delivery_time is No only when the delivery date string is empty.
					// getDeliveryDateString must not return null here.
					if (product.getDeliveryDateString().equalsIgnoreCase(""))
					{
						productsJsonObject.put("is_fixed_delivery_time", "No");
					}
					else
					{
						productsJsonObject.put("is_fixed_delivery_time", "Yes");
					}

					productsJsonArray.put(productsJsonObject);
				}
			}

			productMainJSONObject.put("products", productsJsonArray);

			productMainJSONArray.put(productMainJSONObject);

			Log.e("Place Order input params:", productMainJSONArray.toString());

			String products = productMainJSONArray.toString();

			products = URLEncoder.encode(products, "UTF-8");

			String url = WSUtils.BASE_URL + "placeOrder?";

			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				url += "&app_for=" + coffeeData.getAppFrom();
			}
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
			}

			List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			postParams.add(new BasicNameValuePair("json", products));

			// On success the parser's OrderHistory is returned, and the empty one created above is
			// used only on the exception path.
			return HEDParser.placeOrderParsing(coffeeData, url, postParams);
		}
		catch (Exception e)
		{
			e.getMessage();
			e.printStackTrace();
		}

		return order;
	}

	/**
	 * Confirms an order by its id with the payment status and the payment ids. All values are
	 * appended unencoded, so they must not contain ampersands or spaces.
	 */
	public static boolean confirmOrder(Coffee coffeeData, String id, String paymentStatus, String transactionId, String orderId)
	{
		String url = WSUtils.BASE_URL + "confirmOrder?order_id=" + id + "&user_id=" + coffeeData.getUserId_2() + "&order_status=" + paymentStatus
				+ "&vTransactionID=" + transactionId + "&vOrderID=" + orderId;

		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.confirmOrderParsing(coffeeData, url);
	}

	/**
	 * Fetches the current user's order history for the current calendar year only, limited by the
	 * order_history_sync_time stamp. An empty list is returned if anything throws.
	 */
	public static List<OrderHistory> getOrderHistory(Coffee coffeeData, Activity context)
	{
		List<OrderHistory> orderHistoryList = new ArrayList<OrderHistory>();
		try
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String orderHistorySyncTime = sp.getString("order_history_sync_time", "");

			orderHistorySyncTime = URLEncoder.encode(orderHistorySyncTime);
			// The year comes from the device clock, so orders from earlier years are not asked for
			// here.
			String currentYear = "" + Calendar.getInstance().get(Calendar.YEAR);
			String url = WSUtils.BASE_URL + "orderHistory?user_id=" + coffeeData.getUserId_2() + "&sync_time=" + orderHistorySyncTime + "&year=" + currentYear;

			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				url += "&app_for=" + coffeeData.getAppFrom();
			}
			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
			}

			orderHistoryList = HEDParser.getOrderHistoryParsing(coffeeData, context, url);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return orderHistoryList;
	}

	public static List<PushNotification> getNotifications(Coffee coffeeData, Activity context)
	{
		// Notifications are fetched by user id only, with no location or sync stamp.
		String url = WSUtils.BASE_URL + "notification_list?user_id=" + coffeeData.getUserId_2();

		/** appended company base id **/
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}
		return HEDParser.getNotificationsParsing(coffeeData, context, url);
	}

	public static boolean readNotifications(Coffee coffeeData, String ids)
	{
		// ids is sent as read_count exactly as given, so the caller must format it as the service
		// expects.
		String url = WSUtils.BASE_URL + "readPushNotificationCount?user_id=" + coffeeData.getUserId_2() + "&read_count=" + ids;

		/** appended company base id **/
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.readNotificationsParsing(coffeeData, url);
	}

	public static List<Subscription> getSubscriptions(Coffee coffeeData, Activity context)
	{
		// Subscriptions are looked up for the current user at the current location.
		String url = WSUtils.BASE_URL + "subscription?user_id=" + coffeeData.getUserId_2() + "&location_id=" + coffeeData.getLocationId();

		/** appended company base id **/
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.getSubscriptionsParsing(url, coffeeData, context);
	}

	/**
	 * Posts the subscription purchase as form pairs and returns the parser's OrderReceipt. None of
	 * the values are URL-encoded here.
	 */
	public static OrderReceipt buySubscription(Coffee coffeeData, String id, String quantity, String fiedComment, String locationId, String locationName,
			String paymenttype, String vTransactionId, String price, String orderId, String vSubscriptionId, String fee, String startDate, String endDate)
	{
		String url = WSUtils.BASE_URL + "buySubscription";

		/** appended company base id **/
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}
		// The capacity of 2 is only a starting size; the list grows as the thirteen pairs are
		// added.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>(2);
		postParams.add(new BasicNameValuePair("iSubscriptionId", id));
		postParams.add(new BasicNameValuePair("user_id", quantity));
		postParams.add(new BasicNameValuePair("vComment", fiedComment));
		postParams.add(new BasicNameValuePair("location_id", locationId));
		postParams.add(new BasicNameValuePair("location_name", locationName));
		postParams.add(new BasicNameValuePair("payment_type", paymenttype));
		postParams.add(new BasicNameValuePair("vTransactionID", vTransactionId));
		postParams.add(new BasicNameValuePair("price", price));
		postParams.add(new BasicNameValuePair("vOrderID", orderId));
		postParams.add(new BasicNameValuePair("vSubscriptionID", vSubscriptionId));
		postParams.add(new BasicNameValuePair("fee", fee));
		postParams.add(new BasicNameValuePair("start_date", startDate));
		postParams.add(new BasicNameValuePair("end_date", endDate));
		return HEDParser.buySubscriptionParsing(coffeeData, url, postParams);
	}

	/**
	 * Ends the subscription with the given id for the current user and returns the parser's
	 * WSResult.
	 */
	public static WSResult terminateSubscription(Coffee coffeeData, String id)
	{

		String url = WSUtils.BASE_URL + "terminat_subscription?user_id=" + coffeeData.getUserId_2() + "&subscription_id=" + id;

		/** appended company base id **/
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}
		/* Added for AppFrom */
		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.terminateSubscriptionParsing(url);
	}

	/**
	 * Asks for rooms at a location for a meeting time and returns the parser's String, or null if
	 * anything throws. A null or empty roomId is sent as room_id= with no value.
	 */
	public static String getRoomList(Coffee coffeeData, String meetingTime, String locationId, String roomId)
	{
		if (TextUtils.isEmpty(roomId))
			roomId = "";

		try
		{
			if (TextUtils.isEmpty(meetingTime))
			{
				// With no time given, the current local time is formatted as year-month-day
				// hour:minute:second in Locale.US.
				meetingTime = String.format(Locale.US, "%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", Calendar.getInstance());
			}
			else
			{
				// append seconds to the meeting time
				meetingTime = meetingTime.trim().concat(":00");
			}
			String url = WSUtils.BASE_URL + "getRoomList?location_id=" + locationId + "&meeting_time=" + URLEncoder.encode(meetingTime) + "&room_id="
					+ roomId;
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				url += "&app_for=" + coffeeData.getAppFrom();
			}
			/* Added for AppFrom */
			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
			}
			return HEDParser.getRoomListParsing(coffeeData, url);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	// Meeting Room External Server Functions

	public static boolean getMeetingRoomBookingDetail(String username, String password, String roomName, String startTimeUTC, String endTimeUTC,
			Coffee coffeeData, Room roomData)
	{
		int port = 443;
		String protocol = "https";
		String domain = "";
		String auth = "";
		String hostName = "webmail.org-beta.example";
		String hostUrl = "https://" + hostName + "/EWS/Exchange.asmx";

		// roomName and both times are placed into the XML as given, so they must already be valid
		// element text.
		String msg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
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
				+ "<t:Transition>"
				+ "<t:To Kind=\"Group\">0</t:To>"
				+ "</t:Transition>"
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
				+ roomName
				+ "</t:Address>"
				+ "</t:Email>"
				+ "<t:AttendeeType>Room</t:AttendeeType>"
				+ "<t:ExcludeConflicts>false</t:ExcludeConflicts>"
				+ "</t:MailboxData>"
				+ "</m:MailboxDataArray>"
				+ "<t:FreeBusyViewOptions>"
				+ "<t:TimeWindow>"
				+ "<t:StartTime>"
				+ startTimeUTC
				+ "</t:StartTime>"
				+ "<t:EndTime>"
				+ endTimeUTC
				+ "</t:EndTime>"
				+ "</t:TimeWindow>"
				+ "<t:MergedFreeBusyIntervalInMinutes>60</t:MergedFreeBusyIntervalInMinutes>"
				+ "<t:RequestedView>DetailedMerged</t:RequestedView>"
				+ "</t:FreeBusyViewOptions>"
				+ "</m:GetUserAvailabilityRequest>" + "</soap:Body>" + "</soap:Envelope>";

		return HEDParser.getMeetingRoomBookingDetailParsing(port, protocol, domain, auth, hostName, hostUrl, msg, username, password, roomName, startTimeUTC,
				endTimeUTC, coffeeData, roomData);
	}

	/**
	 * Searches the directory for contacts that match free text, using a ResolveNames request for
	 * full contact data on the same host as the room lookup. The list built below is not what is
	 * returned; the parser's list is.
	 */
	public static List<MeetingContact> getContactList(String username, String password, Coffee coffeeData, String directoryName, String newNameToSearch)
	{

		List<MeetingContact> contactList = new ArrayList<MeetingContact>();

		int port = 443;
		String protocol = "https";
		String domain = "";
		String auth = "";

		String hostName = "webmail.org-beta.example";
		String hostUrl = "https://" + hostName + "/EWS/Exchange.asmx";

		String msg = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soap:Body><ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\">"
				+ "<UnresolvedEntry>" + TextUtils.htmlEncode(newNameToSearch) + "</UnresolvedEntry></ResolveNames></soap:Body></soap:Envelope>";

		return HEDParser.getContactListParsing(port, protocol, domain, auth, username, password, hostName, hostUrl, msg, coffeeData);
	}

	/**
	 * Posts a meeting booking to the app service, not the calendar host, and returns the parser's
	 * String, or null if anything throws. Start and end times get :00 added, so they are expected
	 * to end at minutes. The sensitivity is sent as Private or Normal from isPrivate. Nullable
	 * fields are left out when they are null.
	 */
	public static String bookMeetingRoom(Coffee coffeeData, Room room, String startTime, String endTime, String comments, String subject, boolean isPrivate)
	{

		String result = null;
		try
		{
			String url = WSUtils.BASE_URL + "createMeeting?";

			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			/** added base company id and app from also **/
			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				postParams.add(new BasicNameValuePair("app_for", coffeeData.getAppFrom()));
			}
			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				postParams.add(new BasicNameValuePair("base_cmp_id", coffeeData.getBaseCompanyId()));
			}

			if (startTime != null)
				postParams.add(new BasicNameValuePair("start_time", startTime + ":00"));
			if (endTime != null)
				postParams.add(new BasicNameValuePair("end_time", endTime + ":00"));
			if (room.getId() != null)
				postParams.add(new BasicNameValuePair("room_id", room.getId()));
			if (room.getName() != null)
				postParams.add(new BasicNameValuePair("room_name", room.getName()));
			if (subject != null)
				postParams.add(new BasicNameValuePair("subject", subject));
			if (comments != null)
				postParams.add(new BasicNameValuePair("description", comments));
			if (room.getEmail() != null)
				postParams.add(new BasicNameValuePair("room_email", room.getEmail()));
			if (coffeeData.getUserName() != null)
				postParams.add(new BasicNameValuePair("username", coffeeData.getUserName()));
			// The stored password is posted as it is, so the service can book on the user's
			// behalf.
			if (coffeeData.getPassword() != null)
				postParams.add(new BasicNameValuePair("password", coffeeData.getPassword()));
			if (isPrivate)
			{
				postParams.add(new BasicNameValuePair("sensitivity", "Private"));
			}
			else
			{
				postParams.add(new BasicNameValuePair("sensitivity", "Normal"));
			}
			// When the selected contact list is null, no attendees are sent. When it is empty, the
			// user's own email is the only attendee. Otherwise the emails are joined with commas
			// and URL-encoded; for example, two contacts give a,b before encoding.
			if (coffeeData.getSelectedContactList() != null)
			{
				if (coffeeData.getSelectedContactList().size() == 0)
				{
					postParams.add(new BasicNameValuePair("required_attendees", coffeeData.getEmail()));
				}
				else
				{
					String emails = "";
					for (int i = 0; i < coffeeData.getSelectedContactList().size(); i++)
					{
						emails += coffeeData.getSelectedContactList().get(i).getEmail();
						// The comma is added after every email except the last.
						if (i != coffeeData.getSelectedContactList().size() - 1)
						{
							emails += ",";
						}
					}
					postParams.add(new BasicNameValuePair("required_attendees", URLEncoder.encode(emails, "UTF-8")));
				}
			}

			result = HEDParser.bookMeetingRoomParsing(coffeeData, url, postParams);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Fetches configuration for the authentication and machine calls. The URL ends in ? and then
	 * &app_for, and it has no user id.
	 */
	public static AuthenticationInfo getAuthenticationInfo(Coffee coffeeData)
	{
		String url = WSUtils.BASE_URL + "automateConfig?";

		if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
		{
			url += "&app_for=" + coffeeData.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
		{
			url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
		}

		return HEDParser.getAuthenticationInfoParsing(url);
	}

	/**
	 * Passes all arguments to HEDParser unchanged, and no Coffee data is involved.
	 */
	public static String getMachineInfoURL(String authenticationString, String urlExtension, String latitude, String longitude, String deviceType)
	{
		return HEDParser.getMachineInfoURLParsing(authenticationString, urlExtension, latitude, longitude, deviceType);
	}

	/**
	 * Straight delegate; the returned array comes from HEDParser as is.
	 */
	public static String[] getMachineInfo(String username, String password, String authenticationString, String uniqueId)
	{
		return HEDParser.getMachineInfoParsing(username, password, authenticationString, uniqueId);
	}

	/* Submit Coupon Parsing Starts */
	public static String submitVoucher(String emailAddress, String voucherCode, String typeDevice, String merchantRef, String username, String password)
	{
		return HEDParser.submitVoucherParsing(emailAddress, voucherCode, typeDevice, merchantRef, username, password);
	}

	/* Submit Coupon Parsing Ends */

	public static String getStatus(String deviceName, String vDevEui, String authorizationCode, String location2dCode, String authenticationString)
	{
		return HEDParser.getStatusParsing(deviceName, vDevEui, authorizationCode, location2dCode, authenticationString);
	}

	/* Notification-Queue and Billing-Details Parsing Starts */

	public static String[] getTotalPaidAmount(String merchantRef, String username, String password, String currency, String authString)
	{
		return HEDParser.getTotalPaidAmountParsing(merchantRef, username, password, currency, authString);
	}

	/* Notification-Queue and Billing-Details Parsing Ends */

	public static OrderHistory saveAutomate(Coffee coffeeData, String address, String deviceName, String status, String price,
			String paymentMethod, String paymentType, String vTransactionId, String vOrderId)
	{
		try
		{
			address = URLEncoder.encode(address, "UTF-8");
			deviceName = URLEncoder.encode(deviceName, "UTF-8");
			status = URLEncoder.encode(status, "UTF-8");
			paymentMethod = URLEncoder.encode(paymentMethod, "UTF-8");
			paymentType = URLEncoder.encode(paymentType, "UTF-8");
			vTransactionId = URLEncoder.encode(vTransactionId, "UTF-8");

			// The location name from coffeeData must be non-null, because it is encoded too.
			String location = coffeeData.getLocation();
			location = URLEncoder.encode(location, "UTF-8");
			String url = WSUtils.BASE_URL + "saveAutomate?user_id=" + coffeeData.getUserId_2() + "&vAddress=" + address + "&vStatus="
					+ status + "&price=" + price + "&vPaymentMethod=" + paymentMethod + "&location_id=" + coffeeData.getLocationId()
					+ "&vDeviceName=" + deviceName + "&location_name=" + location
					+ "&payment_type=" + paymentType + "&vTransactionID=" + vTransactionId;

			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				url += "&app_for=" + coffeeData.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				url += "&base_cmp_id=" + coffeeData.getBaseCompanyId();
			}

			return HEDParser.saveAutomateParsing(url);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Confirms an automated order and returns the parser's String, or null if encoding fails. Each
	 * optional prefix ends with an ampersand, so the order fields join on directly. With neither
	 * prefix the URL becomes saveAutomateConfirm?order_id=..., and with both it becomes
	 * ?&app_for=X&base_cmp_id=Y&order_id=....
	 */
	public static String saveAutomateConfirm(Coffee coffeeData, String order_id, String price, String status, String dateTime)
	{
		try
		{
			String url = WSUtils.BASE_URL + "saveAutomateConfirm?";

			if (!TextUtils.isEmpty(coffeeData.getAppFrom()))
			{
				url += "&app_for=" + coffeeData.getAppFrom() + "&";
			}

			if (!TextUtils.isEmpty(coffeeData.getBaseCompanyId()))
			{
				url += "base_cmp_id=" + coffeeData.getBaseCompanyId() + "&";
			}

			// order_date is added only for a non-null, non-empty dateTime, and it is URL-encoded
			// as UTF-8 because it may contain spaces and colons.
			if (dateTime != null && !dateTime.equalsIgnoreCase(""))
			{
				url += "order_id=" + order_id + "&price=" + price + "&status=" + status + "&order_date=" + URLEncoder.encode(dateTime, "UTF-8");
			}
			else
			{
				url += "order_id=" + order_id + "&price=" + price + "&status=" + status;
			}

			return HEDParser.saveAutomateConfirmParsing(url);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
