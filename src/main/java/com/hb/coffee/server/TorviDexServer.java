/*
 * Builds requests for the ordering app's web service and passes each one to a TorviDexParser
 * method, which returns model objects, a status flag or raw text. Most methods build a query URL
 * from WSUtils.BASE_URL and the session values held in the shared Coffee object, such as user,
 * location, area, app_for, base company and language. Some also add a sync time read from the
 * default SharedPreferences. Cart and order methods instead turn products into one JSON array and
 * send it as a single URL-encoded input_json pair. Meeting and contact calls either target a
 * separate meeting URL or build SOAP envelopes for an EWS endpoint. Freezing stock, placing,
 * confirming and releasing orders follow the cart's life cycle, and getTotalPrice supplies the
 * per-product totals that placeOrder checks against the order total.
 */
package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hb.coffee.model.Appointments;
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
 * All members are static and the class holds no state of its own. Most methods read the current
 * session from the Coffee argument at call time, so a call made before login or before a location
 * is chosen sends whatever those getters return then. In most methods app_for and base_cmp_id are
 * added only when non-empty, lang_id is added unconditionally, and these session values go into
 * the query without URL encoding.
 */
public class TorviDexServer {

	/**
	 * params is placed right after the '?' without encoding, so the caller must pass a finished
	 * query fragment with no leading '&'. When params is empty, the next parameter starts with '&'
	 * directly after '?', giving "preLoginData?&app_for=…". The boolean is whatever
	 * preUserDataParsing returns; that parser also receives cf.
	 */
	public static boolean preUserData(String params, Coffee cf) {
		String url = WSUtils.BASE_URL + "preLoginData?";
		if (!TextUtils.isEmpty(params)) {
			url += params;
		}
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		// String concatenation turns a null language into the text "null", so lang_id is present
		// even when no language has been set.
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.preUserDataParsing(url, cf);
	}
	
	/**
	 * Collects the login or registration fields as name-value pairs instead of a query string, so
	 * the URL stays bare and all data goes to appEntryPointParsing in the list. Most string values
	 * are URL-encoded with UTF-8 before they are wrapped. The password is replaced by its MD5
	 * digest from CommonUtil, and the token is passed as it is. Fields whose getter returns null
	 * are left out rather than sent empty.
	 */
	public static boolean appEntryPoint(String params, Coffee cf, double[] latlong, String loginType) {
		String url = WSUtils.BASE_URL + "appEntryPoint?";
		List<NameValuePair> nameValuePairs = null;
		// If any step throws, such as URLEncoder.encode on a null login type or a null language,
		// the catch only prints the trace. The parser is still called with the pairs added up to
		// that point.
		try {
			nameValuePairs = new ArrayList<NameValuePair>();
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				nameValuePairs.add(new BasicNameValuePair("app_for", URLEncoder.encode(cf.getAppFrom(), "UTF-8")));
			}
			
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				nameValuePairs.add(new BasicNameValuePair("base_cmp_id", URLEncoder.encode(cf.getBaseCompanyId(), "UTF-8")));
			}
			
			// lang_id, login_type and device_type are always added. A null value passed to encode
			// throws here and cuts the list short, as described above.
			nameValuePairs.add(new BasicNameValuePair("lang_id", URLEncoder.encode(cf.getAppLanguage(), "UTF-8")));
			
			nameValuePairs.add(new BasicNameValuePair("login_type", URLEncoder.encode(loginType, "UTF-8")));

			nameValuePairs.add(new BasicNameValuePair("device_type", URLEncoder.encode("Android", "UTF-8")));
			if(!TextUtils.isEmpty(cf.getCurrentAppVersion())) {
				nameValuePairs.add(new BasicNameValuePair("app_version", URLEncoder.encode(cf.getCurrentAppVersion(), "UTF-8")));
			}
			
			// Only a null check guards the optional fields from here on, so an empty string from a
			// getter is still sent as an empty value.
			if(cf.getLocationId() != null) 
				nameValuePairs.add(new BasicNameValuePair("iLocationId", URLEncoder.encode(cf.getLocationId(), "UTF-8")));
			
			// Each coordinate is sent as the plain text of the double, for example 52.1 becomes
			// "52.1". A non-null latlong must hold at least two entries because indexes 0 and 1
			// are read.
			if(latlong != null) 
				nameValuePairs.add(new BasicNameValuePair("lat", latlong[0]+""));
			if(latlong != null) 
				nameValuePairs.add(new BasicNameValuePair("long", latlong[1]+""));
			
			if(cf.getCompanyName() != null) 
				nameValuePairs.add(new BasicNameValuePair("vCompany", URLEncoder.encode(cf.getCompanyName(), "UTF-8")));
			if(cf.getDepartment() != null) 
				nameValuePairs.add(new BasicNameValuePair("vDepartment", URLEncoder.encode(cf.getDepartment(), "UTF-8")));
			
			if(cf.getEmail() != null) 
				nameValuePairs.add(new BasicNameValuePair("vEmail", URLEncoder.encode(cf.getEmail(), "UTF-8")));
			
			// The outer null check governs the whole if/else below. A null initials value sends no
			// vInitial at all, while an empty one sends the user name as vInitial.
			if(cf.getInitials() != null) 
				if(!TextUtils.isEmpty(cf.getInitials())) {
					nameValuePairs.add(new BasicNameValuePair("vInitial", URLEncoder.encode(cf.getInitials(), "UTF-8")));
				} else {
					nameValuePairs.add(new BasicNameValuePair("vInitial", URLEncoder.encode(cf.getUserName(), "UTF-8")));
				}
			
			if(cf.getJobtitle() != null) 
				nameValuePairs.add(new BasicNameValuePair("vJobTitle", URLEncoder.encode(cf.getJobtitle(), "UTF-8")));
			
			if(cf.getPhoneNumber() != null) 
			nameValuePairs.add(new BasicNameValuePair("vMobile", URLEncoder.encode(cf.getPhoneNumber(), "UTF-8")));
			
			if(cf.getName() != null) 
			nameValuePairs.add(new BasicNameValuePair("vName", URLEncoder.encode(cf.getName(), "UTF-8")));
			
			// The digest is sent instead of the password text, the same way localLogin puts the
			// MD5 digest into its URL.
			if(cf.getPassword() != null) 
			nameValuePairs.add(new BasicNameValuePair("vPassword", CommonUtil.getMD5(cf.getPassword())));
			
			if(cf.getSalaryNumber() != null) 
			nameValuePairs.add(new BasicNameValuePair("vSalaryNumber", URLEncoder.encode(cf.getSalaryNumber(), "UTF-8")));
			
			// vToken is added unconditionally and without encoding, even when the token is null.
			nameValuePairs.add(new BasicNameValuePair("vToken", cf.getToken()));
			
			if(cf.getUserName() != null) 
			nameValuePairs.add(new BasicNameValuePair("vUserName", URLEncoder.encode(cf.getUserName(), "UTF-8")));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The URL carries only the endpoint name and '?'. Every field travels in nameValuePairs,
		// which may be only partly filled if building it threw.
		return TorviDexParser.appEntryPointParsing(url, nameValuePairs, cf);
	}

	/**
	 * Reads the last total sync time from the default SharedPreferences and the device position
	 * from CommonUtil.getGPS, then asks syncDataParsing for the data. With show_progress_dialog
	 * false this is an incremental request keyed by that time. The Activity supplies both the
	 * preferences and the database helper.
	 */
	public static String syncData(Coffee cf, Activity activity, boolean show_progress_dialog) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		// The one-argument URLEncoder.encode uses the platform default charset. An absent
		// preference, as on the first run, sends an empty sync_time.
		String totalSyncTime = URLEncoder.encode(pref.getString("total_sync_time", ""));
		// Indexes 0 and 1 are read without a length check, so getGPS must return at least two
		// values here, unlike in getLocations, which falls back to zeros.
		double[] latlong = CommonUtil.getGPS(activity);
		String url = WSUtils.BASE_URL + "sync?";
		url += "user_id=" + cf.getUserId_2() + "&location_id=" + cf.getLocationId() 
				+ "&lat=" + latlong[0] + "&long=" + latlong[1] +  "&sync_time=" + totalSyncTime + "&device_type=Android";
		
		// The tables are cleared before the URL is rebuilt and before syncDataParsing is called.
		// This means the local database is already empty when the parser runs with
		// show_progress_dialog true.
		if(show_progress_dialog) {
			// Full sync: local tables are cleared and no sync time is sent
			cf.getMySQLiteHelper(activity).clearAllTables();
			// The URL is rebuilt from scratch rather than edited, so the sync_time part of the
			// incremental URL above disappears along with everything else added so far.
			url = WSUtils.BASE_URL + "sync?";
			url += "user_id=" + cf.getUserId_2() + "&location_id=" + cf.getLocationId() 
				+ "&lat=" + latlong[0] + "&long=" + latlong[1] + "&device_type=Android";
		} 
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		// This request and the order history requests send a fixed app_version of 1.1 instead of
		// cf.getCurrentAppVersion().
		url += "&app_version=1.1";
		return TorviDexParser.syncDataParsing(cf, url, activity, show_progress_dialog);
	}

	/**
	 * Sends the credentials in the query: the MD5 digest of the password, the push token, device
	 * type and login type. Returns the parser's result, or false when anything throws, including
	 * the NullPointerException from encoding a null user name.
	 */
	public static boolean localLogin(String userName, String password,
			Coffee cf, String token, String loginType) {
		boolean MenuTemp = false;
		try {
			String url = WSUtils.BASE_URL + "login?vPassword="
					+ CommonUtil.getMD5(password) + "&vToken=" + token+"&device_type=Android&login_type="+loginType;
			
			// A user name that CommonUtil.isValidEmail accepts is sent as vEmail and anything else
			// as vUserName, so exactly one of the two keys appears.
			if(CommonUtil.isValidEmail(userName)) {
				url += "&vEmail=" + URLEncoder.encode(userName, "UTF-8");
			} else {
				url += "&vUserName=" + URLEncoder.encode(userName, "UTF-8");
			}

			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			if(!TextUtils.isEmpty(cf.getCurrentAppVersion())) {
				url += "&app_version=" + cf.getCurrentAppVersion();
			}
			
			url += "&lang_id="+cf.getAppLanguage();
			
			// The parser receives the plain user name and password as well as the URL that carries
			// the digest.
			MenuTemp = TorviDexParser.localLoginParsing(url, userName,
					password, cf);
			
		} catch (Exception e) {
			MenuTemp = false;
			e.printStackTrace();
		}
		
		return MenuTemp;
	}

	/**
	 * Checks the user against the EWS endpoint with a ResolveNames SOAP request. It passes port
	 * 443, the https scheme and empty uri and method values to TorviDexParser.exchangeLogin
	 * together with the plain password and cf. The boolean returned is that parser's result.
	 */
	public static boolean exchangeLogin(String userName, String password, Coffee cf, boolean isReg, boolean isProfile) {
		int port = 443;
		String uri = "";
		String method = "";
		String host = "webmail.venue.example";
		String url = "https://webmail.venue.example/EWS/Exchange.asmx";
		// A configured EWS URL replaces both the host and the endpoint. The path is appended
		// directly, so the configured value needs a trailing slash for the endpoint to end in
		// "/EWS/Exchange.asmx". The host then holds the whole trimmed URL rather than a bare host
		// name.
		if(!TextUtils.isEmpty(cf.getEWSUrl())) {
			host = cf.getEWSUrl().trim();
			url = host + "EWS/Exchange.asmx";
		}
		StringBuilder request = new StringBuilder();
		
		request.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		request.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		request.append("xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" ");
		request.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
		request.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		request.append("<soap:Body>");
		request.append("<ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\">");
		// The user name is HTML-escaped before it goes into the XML. It is turned into an SMTP
		// address by appending a fixed mail domain, so the caller passes only the local part.
		request.append("<UnresolvedEntry>"
				+ "smtp:"
				+ TextUtils.htmlEncode(userName) + "@company.example</UnresolvedEntry>");
		request.append("</ResolveNames>");
		request.append("</soap:Body>");
		request.append("</soap:Envelope>");
		
		return TorviDexParser.exchangeLogin(userName, password, port, "https", uri, method, request.toString(), host, url, cf);
	}
	
	/**
	 * params follows the '?' without encoding, so it must be a finished query fragment. The
	 * optional app_for, base_cmp_id and app_version then follow, each with its own '&'.
	 */
	public static boolean register(String params, Coffee cf) {
		String url = WSUtils.BASE_URL + "registration?" + params;

		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		if(!TextUtils.isEmpty(cf.getCurrentAppVersion())) {
			url += "&app_version=" + cf.getCurrentAppVersion();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.registerParsing(url, cf);
	}

	/**
	 * Only lang_id is sent, joined as "?&lang_id=…". Unlike the other account calls, it adds no
	 * app_for or base_cmp_id, and the parser receives only the URL.
	 */
	public static List<Field> getRegistrationFields(Coffee cf) {

		String url = WSUtils.BASE_URL + "registration_fields?";
		
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getRegistrationFieldsParsing(url);
	}

	/**
	 * The e-mail goes through the one-argument URLEncoder.encode, which uses the platform default
	 * charset. The push token is appended unencoded.
	 */
	public static boolean forgotPassword(String email, Coffee cf) {
		String url = WSUtils.BASE_URL + "forgot?&email=" + URLEncoder.encode(email)+"&token="+cf.getToken();
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.forgotPasswordParsing(url, cf);
	}

	/**
	 * Uses the same profile_view URL as getProfileFieldDetails; only the parser differs. This one
	 * returns a single Profile and does not receive cf.
	 */
	public static Profile getProfileDetails(Coffee cf) {
		String url = WSUtils.BASE_URL + "profile_view?iUserId=" + cf.getUserId_2();
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getProfileDetailsParsing(url);
	}

	/**
	 * Requests the same profile_view URL as getProfileDetails but parses it into a list of Field
	 * entries. This parser also receives cf.
	 */
	public static List<Field> getProfileFieldDetails(Coffee cf) {
		String url = WSUtils.BASE_URL + "profile_view?iUserId=" + cf.getUserId_2();
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getProfileFieldDetailsParsing(url, cf);
	}

	/**
	 * params carries the profile values as a ready-made query fragment and is appended without
	 * encoding. Any value containing '&' or '=' must already be encoded by the caller.
	 */
	public static boolean saveProfile(String params, Coffee cf) {
		String url = WSUtils.BASE_URL + "update_user?" + params;
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.saveProfileParsing(url, cf);
	}

	/**
	 * Requests the menu for the current user and location. The boolean comes from
	 * getMenuDetails1Parsing, which also receives cf.
	 */
	public static boolean getMenuDetails1(Coffee cf) {
		String url = WSUtils.BASE_URL + "menuList?user_id=" + cf.getUserId_2()
				+ "&location_id=" + cf.getLocationId();
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getMenuDetails1Parsing(cf, url);
	}

	/**
	 * The parameter named url is the document id. It is overwritten with the full document_list
	 * URL, and the raw response text from WSUtils.get is returned without parsing.
	 */
	public static String getDocumentData(String url, Coffee cf) {
		url = WSUtils.BASE_URL + "document_list?document_id=" + url;
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		
		return WSUtils.get(url);
	}

	/**
	 * base_cmp_id is the first parameter after '?', so it gets no leading '&'. When it is absent,
	 * the language follows as "company?&lang_id=…".
	 */
	public static List<Company> getCompanies(Coffee cf) {
		String url = WSUtils.BASE_URL + "company?";
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getCompaniesParsing(url);	
	}

	/**
	 * Coordinates default to 0.0, 0.0 and are replaced only when an Activity is given. A GPS
	 * result with fewer than two entries falls back to the defaults, so indexes 0 and 1 are always
	 * valid below.
	 */
	public static List<Location> getLocations(Coffee cf, Activity act_caller) {
		double[] latlong = new double[] {0.0, 0.0};
		if(act_caller != null) {
			latlong = CommonUtil.getGPS(act_caller);
			if(latlong.length < 2) {
				latlong = new double[] {0.0, 0.0};
			}
		}
		
		// A null or empty user id is sent as an empty value, so the request stays well formed with
		// no user logged in. No app_for or base_cmp_id is added here.
		String url = WSUtils.BASE_URL + "location_list?user_id=" + 
						(TextUtils.isEmpty(cf.getUserId_2())?"":cf.getUserId_2()) + 
						"&lat=" + latlong[0] + "&long=" + latlong[1];
		url += "&lang_id="+cf.getAppLanguage();

		return TorviDexParser.getLocationsParsing(cf, act_caller, url);
	}

	/**
	 * Sends the user id and location id held in cf to location_update. The result comes from
	 * updateLocationParsing, which receives only the URL.
	 */
	public static boolean updateLocation(Coffee cf) {
		String url = WSUtils.BASE_URL + "location_update?user_id="
				+ cf.getUserId_2() + "&location_id=" + cf.getLocationId();
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.updateLocationParsing(url);
	}

	/**
	 * Requests the categories of one area at the current location, limited by the
	 * category_sync_time stored in the default SharedPreferences. An absent value sends an empty
	 * sync_time. areaId is appended unencoded, and the parser receives areaId, cf and the Activity
	 * along with the URL.
	 */
	public static List<Category> getCategories(String areaId, Coffee cf, Activity act_refer) {
		String url = WSUtils.BASE_URL + "categories?area_id=" + areaId + "&keyword=&location_id=" + cf.getLocationId();
		// The try exists only for the checked UnsupportedEncodingException. UTF-8 is a charset
		// every Java platform must support, so the catch is not reached in practice.
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act_refer);
			String categorySyncTime = pref.getString("category_sync_time", "");
			url += "&sync_time=" + URLEncoder.encode(categorySyncTime, "UTF-8");
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			url += "&lang_id="+cf.getAppLanguage();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return TorviDexParser.getCategoriesParsing(areaId, url, cf, act_refer);
	}
	
	/**
	 * Builds exactly the URL of getCategories but hands it to getCategoriesResumeStatusParsing,
	 * which returns a String rather than a list. The two URL builders must be changed together to
	 * stay in step.
	 */
	public static String getCategoriesResumeStatus(String areaId, Coffee cf, Activity act_refer) {
		String url = WSUtils.BASE_URL + "categories?area_id=" + areaId + "&keyword=&location_id=" + cf.getLocationId();
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act_refer);
			String categorySyncTime = pref.getString("category_sync_time", "");
			url += "&sync_time=" + URLEncoder.encode(categorySyncTime, "UTF-8");
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			url += "&lang_id="+cf.getAppLanguage();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return TorviDexParser.getCategoriesResumeStatusParsing(cf, act_refer, url, areaId);
	}

	/**
	 * Lists the user's favourite products for the current location. The list is built by
	 * getFavoritesParsing, which also receives cf and the calling Activity.
	 */
	public static List<Product> getFavorites(Coffee cf, Activity act_caller) {
		String url = WSUtils.BASE_URL + "favorite?user_id=" + cf.getUserId_2()
				+ "&location_id=" + cf.getLocationId();
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getFavoritesParsing(cf, act_caller, url);
	}

	/**
	 * add selects the type Add or Remove. optionIds is sent unencoded as option_id; for example,
	 * product 12 with options "3,4" gives "product_id=12&…&option_id=3,4".
	 */
	public static boolean addRemoveFavorites(String productId,
			String optionIds, boolean add, Coffee cf) {
		String addRemoveStatus = add ? "Add" : "Remove";
		String url = WSUtils.BASE_URL + "favoriteStatus?type="
				+ addRemoveStatus + "&product_id=" + productId + "&user_id="
				+ cf.getUserId_2() + "&option_id=" + optionIds;
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.addRemoveFavoritesParsing(url, cf);
	}

	/**
	 * Lists the products of one category and area at the current location, with sort_type fixed to
	 * high. searchKey must not be null. Only UnsupportedEncodingException is caught, so the
	 * NullPointerException from encoding null would leave this method.
	 */
	public static List<Product> getProducts(Coffee cf, String categoryId,
			String areaId, String searchKey, Activity act_refer) {
		String url = WSUtils.BASE_URL
				+ "product_listing?location_id=" + cf.getLocationId() 
				+ "&area_id=" + areaId + "&logged_user_id=" + cf.getUserId_2()
				+ "&product_category_id=" + categoryId + "&sort_type=high";
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act_refer);
			String productListingSyncTime = pref.getString("product_listing_sync_time", "");
			// The stored product_listing_sync_time limits the request to changes since the last
			// listing sync. It is empty on the first call.
			url += "&keyword=" + URLEncoder.encode(searchKey, "UTF-8")+ "&sync_time=" + URLEncoder.encode(productListingSyncTime, "UTF-8")+ "&device_type=Android";
		
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// lang_id is added outside the try, so it would be present even if the encoding step had
		// failed.
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getProductsParsing(cf, url, act_refer);
	}
	/**
	 * Uses the same URL as getProducts, sync time included, but hands it to
	 * getProductsResumeStatusParsing, which returns a String. Keep this builder in step with
	 * getProducts when parameters change.
	 */
	public static String getProductsResumeStatus(Coffee cf, String categoryId,
			String areaId, String searchKey, Activity act_refer) {
		String url = WSUtils.BASE_URL
				+ "product_listing?location_id=" + cf.getLocationId() 
				+ "&area_id=" + areaId + "&logged_user_id=" + cf.getUserId_2()
				+ "&product_category_id=" + categoryId + "&sort_type=high";
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act_refer);
			String productListingSyncTime = pref.getString("product_listing_sync_time", "");
			url += "&keyword=" + URLEncoder.encode(searchKey, "UTF-8")+ "&sync_time=" + URLEncoder.encode(productListingSyncTime, "UTF-8")+ "&device_type=Android";
			
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getProductsResumeStatusParsing(cf, act_refer, url);
	}
	
	/**
	 * Builds the getProducts URL without sync_time, so the listing is not limited to changes since
	 * the last sync. The result is the String from getRefreshedProductParsing.
	 */
	public static String getRefreshedProduct(Coffee cf, String categoryId, String areaId, String searchKey, Activity act_refer) {
		String url = WSUtils.BASE_URL
				+ "product_listing?location_id=" + cf.getLocationId() 
				+ "&area_id=" + areaId + "&logged_user_id=" + cf.getUserId_2()
				+ "&product_category_id=" + categoryId + "&sort_type=high";
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act_refer);
			pref.getString("product_listing_sync_time", "");
			url += "&keyword=" + URLEncoder.encode(searchKey, "UTF-8")+ "&device_type=Android";
			
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getRefreshedProductParsing(cf, act_refer, url);
	}

	/**
	 * Requests one product by product_id through the same product_listing endpoint, with an empty
	 * keyword and no sync time. Returns the single Product that getProductParsing builds.
	 */
	public static Product getProduct(Coffee cf, String categoryId,
			String areaId, String productId, String searchKey, Activity act_refer) {
		String url = WSUtils.BASE_URL + "product_listing?logged_user_id=" + cf.getUserId_2()
			+ "&sort_type=high&location_id=" + cf.getLocationId() + "&area_id="
			+ areaId + "&product_category_id=" + categoryId + "&product_id="
			+ productId + "&keyword=";
		
		url += "&device_type=Android";
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getProductParsing(cf, act_refer, url);
	}

	/**
	 * The area id comes from cf's area list at the current area number, but only when the list
	 * exists, the number is not -1 and the number lies inside the list. Otherwise area_id is sent
	 * empty; for example, three areas with current number 3 give an empty area_id.
	 */
	public static List<PickUpTime> getPickUpTimes(Coffee cf, Activity act_refer) {
		String areaId = "";
		if (cf.getAreas() != null && cf.getCurrentAreaNumber() != -1
				&& cf.getAreas().size() > cf.getCurrentAreaNumber()) {
			areaId = cf.getAreas().get(cf.getCurrentAreaNumber()).getId();
		}
		String url = WSUtils.BASE_URL + "pickuptime?location_id="
				+ cf.getLocationId() + "&area_id=" + areaId;
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getPickUpTimesParsing(cf, act_refer, url);
	}

	public static List<PaymentMethod> getPaymentMethods(String areaId, Coffee cf, Activity act_refer, String orderTotalPrice) {
		String url = WSUtils.BASE_URL + "payment_methods?location_id=" + areaId;
		if(!TextUtils.isEmpty(orderTotalPrice)) {
			url += "&user_id=" + orderTotalPrice;
		}
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
			// An app_for of "other" in any letter case sends user_type Manual, and any other
			// non-empty app_for sends Exchange. Without app_for, no user_type is sent at all.
			if(cf.getAppFrom().equalsIgnoreCase("other")) {
				url += "&user_type=Manual";
			} else {
				url += "&user_type=Exchange";
			}
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getPaymentMethodsParsing(cf, act_refer, url);
	}

	/**
	 * subscriptionId identifies the stored card to remove. The boolean comes from
	 * deleteCreditCardParsing, which receives only the URL.
	 */
	public static boolean deleteCreditCard(Coffee cf, String subscriptionId) {
		String url = WSUtils.BASE_URL + "removeCreditCard?user_id=" + cf.getUserId_2() + "&subscription=" + subscriptionId;
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.deleteCreditCardParsing(url);
	}

	/**
	 * Appointments come from a separate meeting service. Its base URL is the system property
	 * torvidex.meeting.url, with a built-in default when the property is unset. The request itself
	 * does not use WSUtils.BASE_URL.
	 */
	public static List<Appointments> getMyAppointments(Coffee cf, Activity act_refer) {
		String tempUrl = WSUtils.BASE_URL;
		if(tempUrl.endsWith("user/")) {
			tempUrl.substring(0, tempUrl.length()-5);
		}
		String url = System.getProperty("torvidex.meeting.url", "http://203.0.113.10/mobile/apps/index.php/") + "officeMeeting14/myAppointments?";
		try {
			// from_date is the text of cf.getSyncTime(), URL-encoded. This assignment replaces the
			// URL without from_date built just above.
			url = System.getProperty("torvidex.meeting.url", "http://203.0.113.10/mobile/apps/index.php/") + "officeMeeting14/myAppointments?from_date=" + URLEncoder.encode(cf.getSyncTime()+"", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// user_id is left out for an empty id. location_id is always sent, and becomes the text
		// "null" when no location is set.
		url += (TextUtils.isEmpty(cf.getUserId_2()))?"":("&user_id=" + (cf.getUserId_2()));
		url += "&location_id=" + (cf.getLocationId());
		url += "&lang_id="+cf.getAppLanguage();
		// The year is the device's current calendar year, read from an English-locale Calendar.
		url += "&year=" + Calendar.getInstance(Locale.ENGLISH).get(Calendar.YEAR);
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
			// The e-mail sent depends on the base company id. For the value "2" it is the EWS user
			// name with the fixed mail domain appended, and for any other value it is the user's
			// own e-mail. With no base company id, no email_id is sent.
			if(cf.getBaseCompanyId().equalsIgnoreCase("2")) {
				url += "&email_id="  + cf.getEwsUsername()+"@company.example";
			} else {
				url += "&email_id="  + cf.getEmail();
			}
		}
		
		return TorviDexParser.getMyAppointmentsParsing(cf, url, act_refer);
	}

	/**
	 * Reserves stock for one product by posting a JSON array that holds one object, whose products
	 * array holds one entry built from rowProduct, quantity, the location and the shift times
	 * stored in cf. The result list comes from freezeStockParsing. Any exception, such as a
	 * JSONException or a price that does not parse, makes the method return null.
	 */
	public static List<Product> freezeStock(String productIds, Coffee cf, Product rowProduct, int quantity) {
		try {
			JSONArray jarray = new JSONArray();
			JSONObject jobject1 = new JSONObject();
			JSONArray productsArray = new JSONArray();
			JSONObject productObject = new JSONObject();
			
			// getTotalPrice never returns an empty string, since its lowest result is "0.00". So
			// the product's total price is always overwritten with the fresh value before it is
			// parsed below. For example, price "4.00", option "0.50" and order count 2 give
			// "9.00".
			String productTotalPriceString = getTotalPrice(rowProduct);
			if(!TextUtils.isEmpty(productTotalPriceString)) {
				rowProduct.setTotalPrice(productTotalPriceString);
			}
			Double productTotalPrice = Double.parseDouble(rowProduct.getTotalPrice());
			
			productObject.put("totalProductAmount", productTotalPriceString);
			
			Double orderTotalAmount = null;
			String productTotalPriceVATString = CommonUtil.getAmountForPercentage(rowProduct.getTotalPrice(), rowProduct.getVatPercentage());
			if(!TextUtils.isEmpty(productTotalPriceVATString)) {
				Double productTotalPriceVAT = Double.parseDouble(productTotalPriceVATString);
				orderTotalAmount = productTotalPrice + productTotalPriceVAT;
			}
			// Both totalProductAmount and totalOrderAmount carry the same product total, because
			// this payload holds a single product.
			productObject.put("totalOrderAmount", productTotalPriceString);
			
			productObject.put("product_tag", rowProduct.getProductTag());
			
			productObject.put("vSelectedOptions_ids", rowProduct.getSelectedOptions());
			productObject.put("area_id", rowProduct.getAreaId());
			productObject.put("product_id", rowProduct.getId());
			productObject.put("dtDeliveryDate", rowProduct.getDeliveryDate());
			
			productObject.put("expire_time", rowProduct.getExpireDateString());
			productObject.put("delivery_time", rowProduct.getDeliveryDateString());
			productObject.put("vSelectedOptions_names", rowProduct.getSelectedOptionNames());
			productObject.put("image_url", rowProduct.getImageURL());
			productObject.put("Is_Branded", rowProduct.getIsBranded());

			// quantity is the caller's value. It is independent of the order count that
			// getTotalPrice multiplied by for totalProductAmount.
			productObject.put("quantity", quantity);
			productObject.put("vSelectedOptions_prices", rowProduct.getSelectedOptionsPrices());
			productObject.put("product_name", rowProduct.getName());
			productObject.put("location_id", cf.getLocationId());
			productObject.put("price", rowProduct.getPrice());
			productObject.put("category_name", rowProduct.getCategoryName());
			productObject.put("category_id", rowProduct.getCategoryId());
			productObject.put("area_name", rowProduct.getAreaName());
			productObject.put("description", rowProduct.getDescription());
			productObject.put("product_label", rowProduct.getProductLable());
			productObject.put("is_fav", rowProduct.isFavorite() ? "Yes" : "No");
			productObject.put("isDeliverable", rowProduct.isDeliverable() ? "Yes" : "No");
			productObject.put("vat_on_product", rowProduct.getVatPercentage());
			String isBreakfast = "";
			if(!TextUtils.isEmpty(rowProduct.getIsBreakfastCategoryType())) {
				isBreakfast = rowProduct.getIsBreakfastCategoryType();
			}
			String isLunch = "";
			if(!TextUtils.isEmpty(rowProduct.getIsLunchCategoryType())) {
				isLunch = rowProduct.getIsLunchCategoryType();
			}
			String isTakeAway = "";
			if(!TextUtils.isEmpty(rowProduct.getIsTakeAwayCategoryType())) {
				isTakeAway = rowProduct.getIsTakeAwayCategoryType();
			}
			// Shift opens at the earliest matching category and closes at the latest one
			String shiftOpeningTime = "", shiftClosingTime = "";
			// Worked cases: breakfast and take-away both Yes give the breakfast opening time and
			// the take-away closing time; lunch alone gives the lunch pair; no flag gives two
			// empty strings. Only "Yes" in any letter case counts. Null flags were turned into
			// empty strings above, so equalsIgnoreCase never runs on null.
			if(isBreakfast.equalsIgnoreCase("Yes")) {
				shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
				shiftClosingTime = cf.getCategoryBreakfastClosingTime();
			}
			if(isLunch.equalsIgnoreCase("Yes")) {
				if(isBreakfast.equalsIgnoreCase("Yes")) {
					shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
				} else {
					shiftOpeningTime = cf.getCategoryLunchOpeningTime();
				}
				shiftClosingTime = cf.getCategoryLunchClosingTime();
			}
			if(isTakeAway.equalsIgnoreCase("Yes")) {

				if(isBreakfast.equalsIgnoreCase("Yes")) {
					shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
				} else if(isLunch.equalsIgnoreCase("Yes")) {
					shiftOpeningTime = cf.getCategoryLunchOpeningTime();
				} else {
					shiftOpeningTime = cf.getCategoryTakeAwayOpeningTime();
				}
				shiftClosingTime = cf.getCategoryTakeAwayClosingTime();
			}
			productObject.put("shift_opening_time", shiftOpeningTime);
			productObject.put("shift_close_time", shiftClosingTime);
			
			// Concatenating with "" sends the payment permissions as their string form, whatever
			// type the getters return.
			productObject.put("user_product_payment_eDepartmentPaymentAllow", rowProduct.getDepartmentPaymentAllowed()+"");
			productObject.put("user_product_payment_eCreditCard", rowProduct.getCreditCardPaymentAllowed()+"");
			productObject.put("fBasePrice", rowProduct.getBasePrice());
			
			productsArray.put(productObject);
			jobject1.put("products", productsArray);
			jarray.put(jobject1);
			
			// The payload is logged in full, then URL-encoded with UTF-8 and sent as the single
			// input_json pair. is_freeze=Yes separates this request from
			// checkForChangesInOrderedProducts, which calls the same endpoint without it.
			String ar = jarray.toString();
			Log.e("freezeTheStock input json params: ", ""+ar);
			ar = URLEncoder.encode(ar, "UTF-8");
			
			String url = WSUtils.BASE_URL + "freezTheStock?is_freeze=Yes";
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			if(!TextUtils.isEmpty(productIds)) {
				url += "&user_id=" + productIds;
			}
			
			url += "&lang_id="+cf.getAppLanguage();
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("input_json", ar));
			Log.e("freezeTheStock url: ", ""+url);
			return TorviDexParser.freezeStockParsing(cf, url, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Freezes stock for a whole offline cart in one request. Only products with an offline cart
	 * count above zero are included, and that count is sent as the quantity. The outer object also
	 * carries the current area, the location and the caller's totalOrderAmount. Returns the
	 * parser's list, or null on any exception.
	 */
	public static List<Product> freezeOfflineStock(Coffee cf, List<Product> productList, String totalOrderAmount) {
		try {
			JSONArray jarray = new JSONArray();
			JSONObject jobject1 = new JSONObject();
			
			// The string form of the area number is never empty, so the > -1 test decides alone.
			// An index beyond the area list throws, and the method returns null through the catch.
			if(!TextUtils.isEmpty(""+cf.getCurrentAreaNumber()) && (cf.getCurrentAreaNumber() > -1)) {
				Area area = cf.getAreas().get(cf.getCurrentAreaNumber());
				if(area != null) {
					jobject1.put("area_id", area.getId());
					jobject1.put("area_name", area.getName());
				}
			}
			
			JSONArray productsArray = new JSONArray();
			Product rowProduct;
			for(int i = 0; i < productList.size(); i++) {
				rowProduct = productList.get(i);
				
				// Products that are not in the offline cart are skipped. If none qualify, an empty
				// products array is still sent.
				if(rowProduct.getOfflineCartCount() > 0) {

					JSONObject productObject = new JSONObject();
					
					productObject.put("image_url", rowProduct.getImageURL());
					productObject.put("product_tag", rowProduct.getProductTag());
					productObject.put("maxOrder", rowProduct.getMaxOrder());
					productObject.put("category_name", rowProduct.getCategoryName());
					productObject.put("pickupDateTime", rowProduct.getPickUpTimeDate());
					productObject.put("product_label", rowProduct.getProductLable());
					productObject.put("vSelectedOptions_names", rowProduct.getSelectedOptionNames());
					// expire_time is always empty in the cart payloads, whereas freezeStock sends
					// the product's expiry string.
					productObject.put("expire_time", "");
					productObject.put("product_name", rowProduct.getName());
					productObject.put("location_id", cf.getLocationId());
					productObject.put("vSelectedOptions_prices", rowProduct.getSelectedOptionsPrices());
					// A null delivery date string is sent as an empty delivery_time.
					// JSONObject.put with a null value removes the key instead of storing null.
					if(rowProduct.getDeliveryDateString() != null) {
						productObject.put("delivery_time", rowProduct.getDeliveryDateString());
					} else {
						productObject.put("delivery_time", "");
					}
					
					String productTotalPriceString = getTotalPrice(rowProduct);
					if(!TextUtils.isEmpty(productTotalPriceString)) {
						rowProduct.setTotalPrice(productTotalPriceString);
					}
					productObject.put("totalProductAmount", productTotalPriceString);
					
					productObject.put("quantity", rowProduct.getOfflineCartCount());
					productObject.put("product_id", rowProduct.getId());
					productObject.put("area_name", rowProduct.getAreaName());
					productObject.put("dtDeliveryDate", rowProduct.getDeliveryDate());
					productObject.put("Is_Branded", rowProduct.getIsBranded());
					
					String is_pickuptime = "";
					// is_fixed_delivery_time is Yes only for a delivery date string that is
					// neither null nor empty; "12:30" gives Yes and "" gives No.
					if(rowProduct.getDeliveryDateString() != null && !rowProduct.getDeliveryDateString().equalsIgnoreCase("")) {
						is_pickuptime = "Yes";
					} else {
						is_pickuptime = "No";
					}
					productObject.put("is_fixed_delivery_time", is_pickuptime);
					productObject.put("vSelectedOptions_ids", rowProduct.getSelectedOptions());
					productObject.put("area_id", rowProduct.getAreaId());
					productObject.put("category_id", rowProduct.getCategoryId());
					productObject.put("price", rowProduct.getPrice());
					productObject.put("description", rowProduct.getDescription());
					productObject.put("is_fav", rowProduct.isFavorite() ? "Yes" : "No");
					productObject.put("isDeliverable", rowProduct.isDeliverable() ? "Yes" : "No");
					productObject.put("vat_on_product", rowProduct.getVatPercentage());
					productObject.put("fBasePrice", rowProduct.getBasePrice());
					String isBreakfast = "";
					if(!TextUtils.isEmpty(rowProduct.getIsBreakfastCategoryType())) {
						isBreakfast = rowProduct.getIsBreakfastCategoryType();
					}
					String isLunch = "";
					if(!TextUtils.isEmpty(rowProduct.getIsLunchCategoryType())) {
						isLunch = rowProduct.getIsLunchCategoryType();
					}
					String isTakeAway = "";
					if(!TextUtils.isEmpty(rowProduct.getIsTakeAwayCategoryType())) {
						isTakeAway = rowProduct.getIsTakeAwayCategoryType();
					}
					String shiftOpeningTime = "", shiftClosingTime = "";
					if(isBreakfast.equalsIgnoreCase("Yes")) {
						shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
						shiftClosingTime = cf.getCategoryBreakfastClosingTime();
					}
					if(isLunch.equalsIgnoreCase("Yes")) {
						if(isBreakfast.equalsIgnoreCase("Yes")) {
							shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
						} else {
							shiftOpeningTime = cf.getCategoryLunchOpeningTime();
						}
						shiftClosingTime = cf.getCategoryLunchClosingTime();
					}
					if(isTakeAway.equalsIgnoreCase("Yes")) {

						if(isBreakfast.equalsIgnoreCase("Yes")) {
							shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
						} else if(isLunch.equalsIgnoreCase("Yes")) {
							shiftOpeningTime = cf.getCategoryLunchOpeningTime();
						} else {
							shiftOpeningTime = cf.getCategoryTakeAwayOpeningTime();
						}
						shiftClosingTime = cf.getCategoryTakeAwayClosingTime();
					}
					productObject.put("shift_opening_time", shiftOpeningTime);
					productObject.put("shift_close_time", shiftClosingTime);
					// With no shift times, both slot keys are sent empty. With any shift time,
					// each slot key is sent only when the product has that slot, so a null slot
					// leaves its key out.
					if(TextUtils.isEmpty(shiftOpeningTime) && TextUtils.isEmpty(shiftClosingTime)) {
						productObject.put("slotOpening", "");
						productObject.put("slotClosing", "");
					} else {
						if(rowProduct.getOpeningSlot() != null) {
							productObject.put("slotOpening", rowProduct.getOpeningSlot());
						}
						if(rowProduct.getClosingSlot() != null) {
							productObject.put("slotClosing", rowProduct.getClosingSlot());
						}
					}
					productObject.put("user_product_payment_eDepartmentPaymentAllow", rowProduct.getDepartmentPaymentAllowed()+"");
					productObject.put("user_product_payment_eCreditCard", rowProduct.getCreditCardPaymentAllowed()+"");
					
					productsArray.put(productObject);
				}
			}
			// location_id and totalOrderAmount go on the outer object after the loop.
			// totalOrderAmount is passed through as given and is not checked against the product
			// totals here.
			jobject1.put("products", productsArray);
			jobject1.put("location_id", cf.getLocationId());
			jobject1.put("totalOrderAmount", totalOrderAmount);
			jarray.put(jobject1);
			
			String ar = jarray.toString();
			Log.e("freezeTheStock input json params: ", ""+ar);
			ar = URLEncoder.encode(ar, "UTF-8");
			
			String url = WSUtils.BASE_URL + "freezTheStock?is_freeze=Yes";
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			// user_id comes from the session and is left out when empty.
			if(!TextUtils.isEmpty(cf.getUserId_2())) {
				url += "&user_id=" + cf.getUserId_2();
			}
			
			url += "&lang_id="+cf.getAppLanguage();
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("input_json", ar));
			Log.e("freezeTheStock url: ", ""+url);
			return TorviDexParser.freezeStockParsing(cf, url, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sends the same payload shape as freezeOfflineStock, but every cart entry is included. The
	 * quantity is the product's order count, which is also the multiplier getTotalPrice uses, so
	 * totalProductAmount and quantity agree. Returns null on any exception.
	 */
	public static List<Product> freezeMultipleStock(Coffee cf, List<Product> cartList, String totalOrderAmount) {
		try {
			JSONArray jarray = new JSONArray();
			JSONObject jobject1 = new JSONObject();
			
			if(!TextUtils.isEmpty(""+cf.getCurrentAreaNumber()) && (cf.getCurrentAreaNumber() > -1)) {
				Area area = cf.getAreas().get(cf.getCurrentAreaNumber());
				if(area != null) {
					jobject1.put("area_id", area.getId());
					jobject1.put("area_name", area.getName());
				}
			}
			
			JSONArray productsArray = new JSONArray();
			Product rowProduct;
			for(int i = 0; i < cartList.size(); i++) {
				rowProduct = cartList.get(i);
				
				JSONObject productObject = new JSONObject();
				
				productObject.put("image_url", rowProduct.getImageURL());
				productObject.put("product_tag", rowProduct.getProductTag());
				productObject.put("maxOrder", rowProduct.getMaxOrder());
				productObject.put("category_name", rowProduct.getCategoryName());
				productObject.put("pickupDateTime", rowProduct.getPickUpTimeDate());
				productObject.put("product_label", rowProduct.getProductLable());
				productObject.put("vSelectedOptions_names", rowProduct.getSelectedOptionNames());
				productObject.put("expire_time", "");
				productObject.put("product_name", rowProduct.getName());
				productObject.put("location_id", cf.getLocationId());
				productObject.put("vSelectedOptions_prices", rowProduct.getSelectedOptionsPrices());
				if(rowProduct.getDeliveryDateString() != null) {
					productObject.put("delivery_time", rowProduct.getDeliveryDateString());
				} else {
					productObject.put("delivery_time", "");
				}
				
				String productTotalPriceString = getTotalPrice(rowProduct);
				if(!TextUtils.isEmpty(productTotalPriceString)) {
					rowProduct.setTotalPrice(productTotalPriceString);
				}
				productObject.put("totalProductAmount", productTotalPriceString);
				
				// The order count doubles as the multiplier inside getTotalPrice, so a count of 3
				// sends quantity 3 and a totalProductAmount already tripled.
				productObject.put("quantity", rowProduct.getOrderCount());
				productObject.put("product_id", rowProduct.getId());
				productObject.put("area_name", rowProduct.getAreaName());
				productObject.put("dtDeliveryDate", rowProduct.getDeliveryDate());
				productObject.put("Is_Branded", rowProduct.getIsBranded());
				
				String is_pickuptime = "";
				if(rowProduct.getDeliveryDateString() != null && !rowProduct.getDeliveryDateString().equalsIgnoreCase("")) {
					is_pickuptime = "Yes";
				} else {
					is_pickuptime = "No";
				}
				productObject.put("is_fixed_delivery_time", is_pickuptime);
				productObject.put("vSelectedOptions_ids", rowProduct.getSelectedOptions());
				productObject.put("area_id", rowProduct.getAreaId());
				productObject.put("category_id", rowProduct.getCategoryId());
				productObject.put("price", rowProduct.getPrice());
				productObject.put("description", rowProduct.getDescription());
				productObject.put("is_fav", rowProduct.isFavorite() ? "Yes" : "No");
				productObject.put("isDeliverable", rowProduct.isDeliverable() ? "Yes" : "No");
				productObject.put("vat_on_product", rowProduct.getVatPercentage());
				productObject.put("fBasePrice", rowProduct.getBasePrice());
				String isBreakfast = "";
				if(!TextUtils.isEmpty(rowProduct.getIsBreakfastCategoryType())) {
					isBreakfast = rowProduct.getIsBreakfastCategoryType();
				}
				String isLunch = "";
				if(!TextUtils.isEmpty(rowProduct.getIsLunchCategoryType())) {
					isLunch = rowProduct.getIsLunchCategoryType();
				}
				String isTakeAway = "";
				if(!TextUtils.isEmpty(rowProduct.getIsTakeAwayCategoryType())) {
					isTakeAway = rowProduct.getIsTakeAwayCategoryType();
				}
				String shiftOpeningTime = "", shiftClosingTime = "";
				if(isBreakfast.equalsIgnoreCase("Yes")) {
					shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
					shiftClosingTime = cf.getCategoryBreakfastClosingTime();
				}
				if(isLunch.equalsIgnoreCase("Yes")) {
					if(isBreakfast.equalsIgnoreCase("Yes")) {
						shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
					} else {
						shiftOpeningTime = cf.getCategoryLunchOpeningTime();
					}
					shiftClosingTime = cf.getCategoryLunchClosingTime();
				}
				if(isTakeAway.equalsIgnoreCase("Yes")) {

					if(isBreakfast.equalsIgnoreCase("Yes")) {
						shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
					} else if(isLunch.equalsIgnoreCase("Yes")) {
						shiftOpeningTime = cf.getCategoryLunchOpeningTime();
					} else {
						shiftOpeningTime = cf.getCategoryTakeAwayOpeningTime();
					}
					shiftClosingTime = cf.getCategoryTakeAwayClosingTime();
				}
				productObject.put("shift_opening_time", shiftOpeningTime);
				productObject.put("shift_close_time", shiftClosingTime);
				if(TextUtils.isEmpty(shiftOpeningTime) && TextUtils.isEmpty(shiftClosingTime)) {
					productObject.put("slotOpening", "");
					productObject.put("slotClosing", "");
				} else {
					if(rowProduct.getOpeningSlot() != null) {
						productObject.put("slotOpening", rowProduct.getOpeningSlot());
					}
					if(rowProduct.getClosingSlot() != null) {
						productObject.put("slotClosing", rowProduct.getClosingSlot());
					}
				}
				productObject.put("user_product_payment_eDepartmentPaymentAllow", rowProduct.getDepartmentPaymentAllowed()+"");
				productObject.put("user_product_payment_eCreditCard", rowProduct.getCreditCardPaymentAllowed()+"");
				
				productsArray.put(productObject);
			}
			jobject1.put("products", productsArray);
			jobject1.put("location_id", cf.getLocationId());
			jobject1.put("totalOrderAmount", totalOrderAmount);
			jarray.put(jobject1);
			
			String ar = jarray.toString();
			Log.e("freezeTheStock input json params: ", ""+ar);
			ar = URLEncoder.encode(ar, "UTF-8");
			
			String url = WSUtils.BASE_URL + "freezTheStock?is_freeze=Yes";
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			if(!TextUtils.isEmpty(cf.getUserId_2())) {
				url += "&user_id=" + cf.getUserId_2();
			}
			
			url += "&lang_id="+cf.getAppLanguage();
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("input_json", ar));
			Log.e("freezeTheStock url: ", ""+url);
			return TorviDexParser.freezeStockParsing(cf, url, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sends the same cart payload as freezeMultipleStock to the same freezTheStock endpoint but
	 * without is_freeze=Yes, and reads the answer with checkForChangesInOrderedProductsParsing.
	 * Neither the payload nor the URL is logged. Returns null on any exception.
	 */
	public static List<Product> checkForChangesInOrderedProducts(Coffee cf, List<Product> cartList, String totalOrderAmount) {
		try {
			JSONArray jarray = new JSONArray();
			JSONObject jobject1 = new JSONObject();
			
			if(!TextUtils.isEmpty(""+cf.getCurrentAreaNumber()) && (cf.getCurrentAreaNumber() > -1)) {
				Area area = cf.getAreas().get(cf.getCurrentAreaNumber());
				if(area != null) {
					jobject1.put("area_id", area.getId());
					jobject1.put("area_name", area.getName());
				}
			}
			
			JSONArray productsArray = new JSONArray();
			Product rowProduct;
			for(int i = 0; i < cartList.size(); i++) {
				rowProduct = cartList.get(i);
				
				JSONObject productObject = new JSONObject();
				
				productObject.put("image_url", rowProduct.getImageURL());
				productObject.put("product_tag", rowProduct.getProductTag());
				productObject.put("maxOrder", rowProduct.getMaxOrder());
				productObject.put("category_name", rowProduct.getCategoryName());
				productObject.put("pickupDateTime", rowProduct.getPickUpTimeDate());
				productObject.put("product_label", rowProduct.getProductLable());
				productObject.put("vSelectedOptions_names", rowProduct.getSelectedOptionNames());
				productObject.put("expire_time", "");
				productObject.put("product_name", rowProduct.getName());
				productObject.put("location_id", cf.getLocationId());
				productObject.put("vSelectedOptions_prices", rowProduct.getSelectedOptionsPrices());
				if(rowProduct.getDeliveryDateString() != null) {
					productObject.put("delivery_time", rowProduct.getDeliveryDateString());
				} else {
					productObject.put("delivery_time", "");
				}
				
				String productTotalPriceString = getTotalPrice(rowProduct);
				if(!TextUtils.isEmpty(productTotalPriceString)) {
					rowProduct.setTotalPrice(productTotalPriceString);
				}
				productObject.put("totalProductAmount", productTotalPriceString);
				
				productObject.put("quantity", rowProduct.getOrderCount());
				productObject.put("product_id", rowProduct.getId());
				productObject.put("area_name", rowProduct.getAreaName());
				productObject.put("dtDeliveryDate", rowProduct.getDeliveryDate());
				productObject.put("Is_Branded", rowProduct.getIsBranded());
				
				String is_pickuptime = "";
				if(rowProduct.getDeliveryDateString() != null && !rowProduct.getDeliveryDateString().equalsIgnoreCase("")) {
					is_pickuptime = "Yes";
				} else {
					is_pickuptime = "No";
				}
				productObject.put("is_fixed_delivery_time", is_pickuptime);
				productObject.put("vSelectedOptions_ids", rowProduct.getSelectedOptions());
				productObject.put("area_id", rowProduct.getAreaId());
				productObject.put("category_id", rowProduct.getCategoryId());
				productObject.put("price", rowProduct.getPrice());
				productObject.put("description", rowProduct.getDescription());
				productObject.put("is_fav", rowProduct.isFavorite() ? "Yes" : "No");
				productObject.put("isDeliverable", rowProduct.isDeliverable() ? "Yes" : "No");
				productObject.put("vat_on_product", rowProduct.getVatPercentage());
				productObject.put("fBasePrice", rowProduct.getBasePrice());
				String isBreakfast = "";
				if(!TextUtils.isEmpty(rowProduct.getIsBreakfastCategoryType())) {
					isBreakfast = rowProduct.getIsBreakfastCategoryType();
				}
				String isLunch = "";
				if(!TextUtils.isEmpty(rowProduct.getIsLunchCategoryType())) {
					isLunch = rowProduct.getIsLunchCategoryType();
				}
				String isTakeAway = "";
				if(!TextUtils.isEmpty(rowProduct.getIsTakeAwayCategoryType())) {
					isTakeAway = rowProduct.getIsTakeAwayCategoryType();
				}
				String shiftOpeningTime = "", shiftClosingTime = "";
				if(isBreakfast.equalsIgnoreCase("Yes")) {
					shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
					shiftClosingTime = cf.getCategoryBreakfastClosingTime();
				}
				if(isLunch.equalsIgnoreCase("Yes")) {
					if(isBreakfast.equalsIgnoreCase("Yes")) {
						shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
					} else {
						shiftOpeningTime = cf.getCategoryLunchOpeningTime();
					}
					shiftClosingTime = cf.getCategoryLunchClosingTime();
				}
				if(isTakeAway.equalsIgnoreCase("Yes")) {

					if(isBreakfast.equalsIgnoreCase("Yes")) {
						shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
					} else if(isLunch.equalsIgnoreCase("Yes")) {
						shiftOpeningTime = cf.getCategoryLunchOpeningTime();
					} else {
						shiftOpeningTime = cf.getCategoryTakeAwayOpeningTime();
					}
					shiftClosingTime = cf.getCategoryTakeAwayClosingTime();
				}
				productObject.put("shift_opening_time", shiftOpeningTime);
				productObject.put("shift_close_time", shiftClosingTime);
				if(TextUtils.isEmpty(shiftOpeningTime) && TextUtils.isEmpty(shiftClosingTime)) {
					productObject.put("slotOpening", "");
					productObject.put("slotClosing", "");
				} else {
					if(rowProduct.getOpeningSlot() != null) {
						productObject.put("slotOpening", rowProduct.getOpeningSlot());
					}
					if(rowProduct.getClosingSlot() != null) {
						productObject.put("slotClosing", rowProduct.getClosingSlot());
					}
				}
				productObject.put("user_product_payment_eDepartmentPaymentAllow", rowProduct.getDepartmentPaymentAllowed()+"");
				productObject.put("user_product_payment_eCreditCard", rowProduct.getCreditCardPaymentAllowed()+"");

				
				productsArray.put(productObject);

			}
			jobject1.put("products", productsArray);
			jobject1.put("location_id", cf.getLocationId());
			jobject1.put("totalOrderAmount", totalOrderAmount);
			jarray.put(jobject1);
			
			String ar = jarray.toString();
			ar = URLEncoder.encode(ar, "UTF-8");
			
			String url = WSUtils.BASE_URL + "freezTheStock?";
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			if(!TextUtils.isEmpty(cf.getUserId_2())) {
				url += "&user_id=" + cf.getUserId_2();
			}
			
			url += "&lang_id="+cf.getAppLanguage();
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("input_json", ar));
			return TorviDexParser.checkForChangesInOrderedProductsParsing(cf, url, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Price plus selected option prices, multiplied by the order count
	private static String getTotalPrice(Product cartProduct) {
		// Example: price "2.50", option prices "0.50,0.25" and order count 3 give (2.50 + 0.75) ×
		// 3 = 9.75. An order count of zero or below leaves the unit total unmultiplied at 3.25. An
		// empty price gives "0.00", and a price that does not parse throws NumberFormatException
		// to the caller.
		float totalPrice = 0;
		if(!TextUtils.isEmpty(cartProduct.getPrice())) {
			float cartProductPrice = Float.parseFloat(cartProduct.getPrice());
			
			if(!TextUtils.isEmpty(cartProduct.getSelectedOptionsPrices())) {
			// Option prices are a comma-separated list parsed one entry at a time. A trailing
			// comma is harmless because split drops trailing empty strings, but an empty inner
			// entry such as in "0.50,,0.25" throws.
			String priceArray[] = cartProduct.getSelectedOptionsPrices().split(",");
			int optionPriceLength = priceArray.length;
			for(int z = 0; z < optionPriceLength; z++) {
				cartProductPrice += Float.parseFloat(priceArray[z]);
			}
			
			}
			
			if(cartProduct.getOrderCount() > 0) {
				cartProductPrice *= cartProduct.getOrderCount();
			}
			totalPrice += cartProductPrice;
		}
		
		// Sums are kept in float and rounded to two decimals. Locale.US makes the decimal
		// separator a dot, so the result parses back with Double.parseDouble.
		return String.format(Locale.US,"%.02f", totalPrice);
	}
	
	/**
	 * Uses the same arithmetic as getTotalPrice but starts from the product's user price. Example:
	 * user price "1.00", option "0.50" and count 2 give "3.00". An empty user price gives "0.00".
	 */
	private static String getTotalUserPrice(Product cartProduct) {
		float totalPrice = 0;
		if(!TextUtils.isEmpty(cartProduct.getUserPrice())) {
			float cartProductPrice = Float.parseFloat(cartProduct.getUserPrice());
			
			if(!TextUtils.isEmpty(cartProduct.getSelectedOptionsPrices())) {
		  String priceArray[] = cartProduct.getSelectedOptionsPrices().split(",");
		  int optionPriceLength = priceArray.length;
		  for(int z = 0; z < optionPriceLength; z++) {
			  cartProductPrice += Float.parseFloat(priceArray[z]);
		  }
			
			}
			
			if(cartProduct.getOrderCount() > 0) {
				cartProductPrice *= cartProduct.getOrderCount();
			}
			totalPrice += cartProductPrice;
		}
		
		return String.format(Locale.US,"%.02f", totalPrice);
	}

	/**
	 * Releases every product in the current area's order list at one unit each; in the
	 * single-product overload, the part after '-' is the quantity. Products 5 and 9 give
	 * products=5-1,9-1, and a product listed twice appears twice. The URL is built even for an
	 * empty list, but the request is made only when at least one id was added; otherwise false is
	 * returned.
	 */
	public static boolean releaseStock(Coffee cf) {
		String productIds = "";
		for (int i = 0; i < cf.getCurrentAreaOrderList().size(); i++) {
			Product rowProduct = cf.getCurrentAreaOrderList().get(i);
			if (i == 0) {
				productIds += rowProduct.getId() + "-1";
			} else {
				productIds += "," + rowProduct.getId() + "-1";
			}
		}
		String url = WSUtils.BASE_URL + "releaseProduct?products=" + productIds;
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		if(!TextUtils.isEmpty(cf.getUserId_2())) {
			url += "&user_id=" + cf.getUserId_2();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		if(!TextUtils.isEmpty(productIds)) {
			return TorviDexParser.releaseCurrentAreaStockParsing(url);
		} else {
			return false;
		}
	}

	/**
	 * Builds the same id list from the order list of area number selectedOrder. A null or empty
	 * list returns false without a request. The result comes from releaseAreaStockParsing rather
	 * than the current-area parser.
	 */
	public static boolean releaseStock(Coffee cf, int selectedOrder) {
		if (cf.getAreaOrderListByNumber(selectedOrder) != null) {
			String productIds = "";
			for (int i = 0; i < cf.getAreaOrderListByNumber(selectedOrder)
					.size(); i++) {
				Product rowProduct = cf
						.getAreaOrderListByNumber(selectedOrder).get(i);
				if (i == 0) {
					productIds += rowProduct.getId() + "-1";
				} else {
					productIds += "," + rowProduct.getId() + "-1";
				}
			}
			
			String url = WSUtils.BASE_URL + "releaseProduct?products=" + productIds;
			
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			if(!TextUtils.isEmpty(cf.getUserId_2())) {
				url += "&user_id=" + cf.getUserId_2();
			}
			
			url += "&lang_id="+cf.getAppLanguage();
			
			if(!TextUtils.isEmpty(productIds)) {
				return TorviDexParser.releaseAreaStockParsing(url);
			}
		}
		return false;
	}

	/**
	 * Releases quantity units of one product; product 7 with quantity 3 gives products=7-3. There
	 * is no empty check, so a request is always made.
	 */
	public static boolean releaseStock(Coffee cf, Product rowProduct, int quantity) {
		String productIds = "";
		productIds = rowProduct.getId() + "-" + quantity;
		
		String url = WSUtils.BASE_URL + "releaseProduct?products=" + productIds;
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		if(!TextUtils.isEmpty(cf.getUserId_2())) {
			url += "&user_id=" + cf.getUserId_2();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.releaseStockParsing(url);
	}

	/**
	 * Releases the given products at one unit each, using the same current-area parser as the
	 * first overload. A null or empty list returns false with no request.
	 */
	public static boolean releaseStockList(Coffee cf, List<Product> unfreezeProductList) {
		if((unfreezeProductList != null) && (unfreezeProductList.size() > 0)) {
			String productIds = "";
			for (int i = 0; i < unfreezeProductList.size(); i++) {
				Product rowProduct = unfreezeProductList.get(i);
				if (i == 0) {
					productIds += rowProduct.getId() + "-1";
				} else {
					productIds += "," + rowProduct.getId() + "-1";
				}
			}
			String url = WSUtils.BASE_URL + "releaseProduct?products=" + productIds;
			
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			if(!TextUtils.isEmpty(cf.getUserId_2())) {
				url += "&user_id=" + cf.getUserId_2();
			}
			
			url += "&lang_id="+cf.getAppLanguage();
			
			if(!TextUtils.isEmpty(productIds)) {
				return TorviDexParser.releaseCurrentAreaStockParsing(url);
			}
		}
		return false;
	}

	/**
	 * Places the order for the current area's unique order list. It builds one JSON object with
	 * the payment, location, area and total fields plus a products array, checks that the product
	 * totals add up to totalOrderAmount, and posts the result as input_json to placeOrder. On any
	 * exception, including a failed amount check, a bad area index or a parser error, it returns
	 * the empty OrderHistory created first, not null.
	 */
	public static OrderHistory placeOrder(Coffee cf, String vOrderID, String vSubscriptionID, String paymentType, String vComment,
			String fee, String vTransactionID, String totalOrderAmount, String totalVatAmount, String status, Appointments roomToBook, boolean isBooking, String reservedField1) {
		OrderHistory orderItem = new OrderHistory();

		try {
			JSONArray jarray = new JSONArray();
			JSONObject jobject = new JSONObject();
			
			jobject.put("vOrderID", vOrderID);
			jobject.put("vSubscriptionID", vSubscriptionID);
			jobject.put("payment_type", paymentType);
			jobject.put("location_name", cf.getLocation());
			jobject.put("vComment", vComment);
			jobject.put("fee", fee);
			// The area comes from cf.getAreas() at the current area number. An invalid index
			// throws before any request and ends in the catch.
			jobject.put("area_name", cf.getAreas().get(cf.getCurrentAreaNumber()).getName());
			jobject.put("location_id", cf.getLocationId());
			jobject.put("area_id", cf.getAreas().get(cf.getCurrentAreaNumber()).getId());
			jobject.put("vTransactionID", vTransactionID);
			jobject.put("user_id", cf.getUserId_2());
			jobject.put("totalOrderAmount", totalOrderAmount);
			jobject.put("total_vat_amount", totalVatAmount);
			double totalPrice1 = 0.0;
			
			JSONArray areas_Products = new JSONArray();
			JSONObject areas_ProductDetails;
			if((cf.getCurrentAreaUniqOrderList() != null) && (cf.getCurrentAreaUniqOrderList().size() > 0)) {
			for(int i = 0; i < cf.getCurrentAreaUniqOrderList().size(); i++) {
				Product rowProduct = cf.getCurrentAreaUniqOrderList().get(i);
				
				areas_ProductDetails = new JSONObject();
				
				// Each product's total is recomputed and stored back on the product, so vat_amount
				// below is based on this fresh total.
				String productsTotalPriceString = getTotalPrice(rowProduct);
				if(!TextUtils.isEmpty(productsTotalPriceString)) {
					rowProduct.setTotalPrice(productsTotalPriceString);
				}
				areas_ProductDetails.put("totalProductAmount", productsTotalPriceString);
				
				areas_ProductDetails.put("product_tag", rowProduct.getProductTag());
				
				areas_ProductDetails.put("vSelectedOptions_ids", rowProduct.getSelectedOptions());
				areas_ProductDetails.put("area_id", cf.getAreas().get(cf.getCurrentAreaNumber()).getId());
				areas_ProductDetails.put("product_id", rowProduct.getId());
				areas_ProductDetails.put("vSelectedOptions_names", rowProduct.getSelectedOptionNames());
				areas_ProductDetails.put("image_url", rowProduct.getImageURL());
				areas_ProductDetails.put("Is_Branded", rowProduct.getIsBranded());
				
				// quantity is sent as text here, while the freeze payloads send it as a number.
				areas_ProductDetails.put("quantity", ""+rowProduct.getOrderCount());
				areas_ProductDetails.put("vSelectedOptions_prices", rowProduct.getSelectedOptionsPrices());
				areas_ProductDetails.put("product_name", rowProduct.getName());
				areas_ProductDetails.put("location_id", cf.getLocationId());
				areas_ProductDetails.put("price", rowProduct.getPrice());
				areas_ProductDetails.put("category_name", rowProduct.getCategoryName());
				areas_ProductDetails.put("category_id", rowProduct.getCategoryId());
				areas_ProductDetails.put("area_name", cf.getAreas().get(cf.getCurrentAreaNumber()).getName());
				areas_ProductDetails.put("description", rowProduct.getDescription());
				areas_ProductDetails.put("product_label", rowProduct.getProductLable());
				areas_ProductDetails.put("maxOrder", rowProduct.getMaxOrder());
				String is_fixed_delivery_time;
				// getDeliveryDateString is called without a null check, so every product must
				// carry a non-null delivery date string; an empty one means No.
				if(rowProduct.getDeliveryDateString().equalsIgnoreCase("")) {
					is_fixed_delivery_time = "No";
				} else {
					is_fixed_delivery_time = "Yes";
				}
				areas_ProductDetails.put("is_fixed_delivery_time", is_fixed_delivery_time);
				
				areas_ProductDetails.put("vat_on_product", rowProduct.getVatPercentage());
				areas_ProductDetails.put("vat_amount", CommonUtil.getAmountForPercentage(rowProduct.getTotalPrice(), rowProduct.getVatPercentage()));
				
				// The daily limits default to "0" when the product has none, so both keys are
				// always present.
				String maxProductsPerDay = "0";
				String freezProductsPerDay = "0";
				if(!TextUtils.isEmpty(rowProduct.getMaxProductsPerDay())) {
					maxProductsPerDay = rowProduct.getMaxProductsPerDay();
				}
				if(!TextUtils.isEmpty(rowProduct.getFreezedProductsPerDay())) {
					freezProductsPerDay = rowProduct.getFreezedProductsPerDay();
				}
				areas_ProductDetails.put("iMaxProductsPerDay", maxProductsPerDay);
				areas_ProductDetails.put("freezed_products_per_day", freezProductsPerDay+"");
				areas_ProductDetails.put("fBasePrice", rowProduct.getBasePrice());
				
				String isBreakfast = "";
				if(!TextUtils.isEmpty(rowProduct.getIsBreakfastCategoryType())) {
					isBreakfast = rowProduct.getIsBreakfastCategoryType();
				}
				String isLunch = "";
				if(!TextUtils.isEmpty(rowProduct.getIsLunchCategoryType())) {
					isLunch = rowProduct.getIsLunchCategoryType();
				}
				String isTakeAway = "";
				if(!TextUtils.isEmpty(rowProduct.getIsTakeAwayCategoryType())) {
					isTakeAway = rowProduct.getIsTakeAwayCategoryType();
				}
				String shiftOpeningTime = "", shiftClosingTime = "";
				if(isBreakfast.equalsIgnoreCase("Yes")) {
					shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
					shiftClosingTime = cf.getCategoryBreakfastClosingTime();
				}
				if(isLunch.equalsIgnoreCase("Yes")) {
					if(isBreakfast.equalsIgnoreCase("Yes")) {
						shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
					} else {
						shiftOpeningTime = cf.getCategoryLunchOpeningTime();
					}
					shiftClosingTime = cf.getCategoryLunchClosingTime();
				}
				if(isTakeAway.equalsIgnoreCase("Yes")) {

					if(isBreakfast.equalsIgnoreCase("Yes")) {
						shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
					} else if(isLunch.equalsIgnoreCase("Yes")) {
						shiftOpeningTime = cf.getCategoryLunchOpeningTime();
					} else {
						shiftOpeningTime = cf.getCategoryTakeAwayOpeningTime();
					}
					shiftClosingTime = cf.getCategoryTakeAwayClosingTime();
				}
				areas_ProductDetails.put("shift_opening_time", shiftOpeningTime);
				areas_ProductDetails.put("shift_close_time", shiftClosingTime);
				
				// For a booking, the slot times and dates come from roomToBook's start and end
				// through CommonUtil formatting, so roomToBook must not be null. delivery_time is
				// sent empty.
				if(isBooking) {
					areas_ProductDetails.put("slotOpening", CommonUtil.getBookedMeetingStartTimeString(roomToBook.start));
					areas_ProductDetails.put("slotClosing", CommonUtil.getBookedMeetingStartTimeString(roomToBook.end));
					areas_ProductDetails.put("pickupDateTime", CommonUtil.getFormatBookedMeetingDate(roomToBook.start));
					areas_ProductDetails.put("dtDeliveryDate", CommonUtil.getFormatBookedMeetingDate(roomToBook.start));
					areas_ProductDetails.put("delivery_time", "");
				} else {
					if(TextUtils.isEmpty(shiftOpeningTime) && TextUtils.isEmpty(shiftClosingTime)) {
						areas_ProductDetails.put("slotOpening", "");
						areas_ProductDetails.put("slotClosing", "");
					} else {
						if(rowProduct.getOpeningSlot() != null) {
							areas_ProductDetails.put("slotOpening", rowProduct.getOpeningSlot());
						}
						if(rowProduct.getClosingSlot() != null) {
							areas_ProductDetails.put("slotClosing", rowProduct.getClosingSlot());
						}
					}
					areas_ProductDetails.put("pickupDateTime", rowProduct.getPickUpTimeDate());
					
					String deliveryDateString = rowProduct.getDeliveryDate();
					String deliveryTimeString = rowProduct.getDeliveryTime();
					// A delivery date containing 00-00-00 counts as no date and is sent empty.
					if((!TextUtils.isEmpty(deliveryDateString)) && (!deliveryDateString.contains("00-00-00"))) {
						areas_ProductDetails.put("dtDeliveryDate", deliveryDateString);
					} else {
						areas_ProductDetails.put("dtDeliveryDate", "");
					}
					
					// A delivery time such as "12:30:00" is trimmed and cut at its last colon,
					// giving "12:30". A value that is empty or contains 00:00:00 is sent empty. A
					// non-empty value with no colon makes substring throw, which ends in the
					// catch.
					if((!TextUtils.isEmpty(deliveryTimeString)) && (!deliveryTimeString.contains("00:00:00"))) {
						areas_ProductDetails.put("delivery_time", deliveryTimeString.trim().substring(0, deliveryTimeString.trim().lastIndexOf(":")));
					} else {
						areas_ProductDetails.put("delivery_time", "");
					}
				}
				areas_Products.put(areas_ProductDetails);
				
				// The running sum uses the same two-decimal strings that were put into the
				// payload, so the check below compares the values the server receives.
				totalPrice1 += Double.parseDouble(productsTotalPriceString);
				
			}
			}
			// The order total must match the sum of the product totals (within rounding)
			if(Math.abs(totalPrice1 - Double.parseDouble(totalOrderAmount)) >= 0.005) {
				// Example: products at 9.75 and 3.00 sum to 12.75, so a totalOrderAmount of
				// "12.75" passes, while "12.76" differs by 0.01 and fails. The exception thrown
				// here is caught below, so no request is made and the caller gets the empty
				// OrderHistory. An empty product list sums to 0 and passes only a total within
				// 0.005 of zero.
				Log.e("Place Order condition check:", "FAIL totalOrderAmount : "+totalOrderAmount+", Individual Plus : "+totalPrice1);
				
				throw new Exception("In-Correct Amount please restart app");
			} else {
				Log.e("Place Order condition check:", "CORRECT totalOrderAmount : "+totalOrderAmount+", Individual Plus : "+totalPrice1);
			}
			
			jobject.put("products", areas_Products);
			jarray.put(jobject);
			
			String ar = jarray.toString();
			Log.e("Place Order input json params:", ""+ar);
			ar = URLEncoder.encode(ar, "UTF-8");
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("input_json", ar));
			
			final String url = WSUtils.BASE_URL + "placeOrder?";
			
			String url1 = url;
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url1 += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url1 += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			
			// status and cost_center, taken from reservedField1, are added unencoded. The room ids
			// are added whenever roomToBook is given, whether or not isBooking is set.
			url1 += "&status=" + status;
			url1 += "&lang_id="+cf.getAppLanguage();
			url1 += "&cost_center=" + reservedField1;
			if(roomToBook != null) {
				url1 += "&owa_room_id=" + roomToBook.roomId+"&owa_room_appointment_id=" + roomToBook.roomAppointmentId;
			}
			
			Log.e("Place Order input url:", ""+url1);
			// The empty OrderHistory is replaced only when nothing threw before or during this
			// call.
			orderItem = TorviDexParser.placeOrderParsing(cf, url1, nameValuePairs);
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
		
		return orderItem;
	}

	/**
	 * Places an order for an explicit product list rather than the session's order list, with a
	 * fixed area id and area name instead of the current area. Each product entry carries extra
	 * fields, fixed zero VAT values and defaults for missing text. The same total check as
	 * placeOrder applies. Failures return the empty OrderHistory created first.
	 */
	public static OrderHistory canteenGateForcefulPlaceOrder(Coffee cf, String vOrderID, String vSubscriptionID, String paymentType, String vComment,
			String fee, String vTransactionID, String totalOrderAmount, String totalVatAmount, String status, List<Product> orderList) {
		OrderHistory orderItem = new OrderHistory();

		try {
			JSONArray jarray = new JSONArray();
			JSONObject jobject = new JSONObject();
			
			jobject.put("vOrderID", vOrderID);
			jobject.put("vSubscriptionID", vSubscriptionID);
			jobject.put("payment_type", paymentType);
			jobject.put("location_name", cf.getLocation());
			jobject.put("vComment", vComment);
			jobject.put("fee", fee);
			jobject.put("area_name", "Staff Restaurant");
			jobject.put("location_id", cf.getLocationId());
			jobject.put("area_id", "2");
			
			jobject.put("vTransactionID", vTransactionID);
			jobject.put("totalOrderAmount", totalOrderAmount);
			jobject.put("total_vat_amount", totalVatAmount);
			jobject.put("user_id", cf.getUserId_2());
			double totalPrice1 = 0.0;
			JSONArray areas_Products = new JSONArray();
			JSONObject areas_ProductDetails;
			if((orderList != null) && (orderList.size() > 0)) {
				for(int i = 0; i < orderList.size(); i++) {
					Product rowProduct = orderList.get(i);
					
					areas_ProductDetails = new JSONObject();
					
					String productsTotalPriceString = getTotalPrice(rowProduct);
					if(!TextUtils.isEmpty(productsTotalPriceString)) {
						rowProduct.setTotalPrice(productsTotalPriceString);
					}
					// Several flags are sent as the raw getter values rather than Yes/No text, so
					// their JSON type follows the getter's return type.
					areas_ProductDetails.put("iSeqNo", rowProduct.getSeqNo());
					areas_ProductDetails.put("is_card_payment", rowProduct.getCreditCardPaymentAllowed());
					areas_ProductDetails.put("fProductVat", "0.00");
					areas_ProductDetails.put("user_product_payment_eDepartmentPaymentAllow", rowProduct.getDepartmentPaymentAllowed());
					areas_ProductDetails.put("location_area_status",
							(TextUtils.isEmpty(rowProduct.getLocationAreaStatus())) ? "" : (rowProduct.getLocationAreaStatus()));
					areas_ProductDetails.put("is_deliverable", rowProduct.isDeliverable());
					areas_ProductDetails.put("user_product_payment_eCreditCard", rowProduct.getCreditCardPaymentAllowed());
					areas_ProductDetails.put("dtExpiryTime", rowProduct.getExpireTimeOnly());
					areas_ProductDetails.put("dtDeliveryTime", rowProduct.getDeliveryTime());
					areas_ProductDetails.put("dtExpiryDate", rowProduct.getExpireDateOnly());
					areas_ProductDetails.put("fAreaVat", "0.00");
					areas_ProductDetails.put("is_company_payment", rowProduct.getDepartmentPaymentAllowed());
					areas_ProductDetails.put("a", "0000-00-00");
					
					areas_ProductDetails.put("totalProductAmount", productsTotalPriceString);
					
					areas_ProductDetails.put("product_tag", rowProduct.getProductTag());
					
					areas_ProductDetails.put("vSelectedOptions_ids", (TextUtils.isEmpty(rowProduct.getSelectedOptions())) ? "" : (rowProduct.getSelectedOptions()));
					areas_ProductDetails.put("area_id", "2");
					areas_ProductDetails.put("product_id", rowProduct.getId());
					areas_ProductDetails.put("vSelectedOptions_names", (TextUtils.isEmpty(rowProduct.getSelectedOptionNames())) ? "" : (rowProduct.getSelectedOptionNames()));
					areas_ProductDetails.put("image_url", rowProduct.getImageURL());
					areas_ProductDetails.put("Is_Branded", rowProduct.getIsBranded());
					// The concatenated text is never empty, so the order count is always sent and
					// the "1" fallback is not reached.
					areas_ProductDetails.put("quantity", !TextUtils.isEmpty("" + rowProduct.getOrderCount())
							? Integer.valueOf(rowProduct.getOrderCount()) : "1");
					areas_ProductDetails.put("vSelectedOptions_prices", (TextUtils.isEmpty(rowProduct.getSelectedOptionsPrices())) ? "" : (rowProduct.getSelectedOptionsPrices()));
					areas_ProductDetails.put("product_name", rowProduct.getName());
					areas_ProductDetails.put("location_id", cf.getLocationId());
					areas_ProductDetails.put("price", rowProduct.getPrice());
					areas_ProductDetails.put("category_name", TextUtils.isEmpty(rowProduct.getCategoryName()) ? "" : rowProduct.getCategoryName());
					areas_ProductDetails.put("category_id", rowProduct.getCategoryId());
					areas_ProductDetails.put("area_name", "Staff Restaurant");
					areas_ProductDetails.put("description", rowProduct.getDescription());
					areas_ProductDetails.put("product_label", rowProduct.getProductLable());
					areas_ProductDetails.put("maxOrder", (TextUtils.isEmpty(rowProduct.getMaxOrder())) ? "" : (rowProduct.getMaxOrder()));
					String is_fixed_delivery_time;
					if(rowProduct.getDeliveryDateString().equalsIgnoreCase("")) {
						is_fixed_delivery_time = "No";
					} else {
						is_fixed_delivery_time = "Yes";
					}
					areas_ProductDetails.put("is_fixed_delivery_time", is_fixed_delivery_time);
					
					areas_ProductDetails.put("vat_on_product", rowProduct.getVatPercentage());
					// vat_amount is "0" for every product here, whatever vat_on_product holds.
					areas_ProductDetails.put("vat_amount", "0");
					
					String maxProductsPerDay = 0+"";
					String freezProductsPerDay = 0+"";
					if(!TextUtils.isEmpty(rowProduct.getMaxProductsPerDay())) {
						maxProductsPerDay = rowProduct.getMaxProductsPerDay();
					}
					if(!TextUtils.isEmpty(rowProduct.getFreezedProductsPerDay())) {
						freezProductsPerDay = rowProduct.getFreezedProductsPerDay();
					}
					areas_ProductDetails.put("iMaxProductsPerDay", maxProductsPerDay);
					areas_ProductDetails.put("freezed_products_per_day", freezProductsPerDay+"");
					// user_price and fBasePrice default to "0.00" when empty, so the keys are
					// always present with a numeric string.
					areas_ProductDetails.put("user_price", (!TextUtils.isEmpty(rowProduct.getUserPrice()) ? rowProduct.getUserPrice() : "0.00"));
					
					areas_ProductDetails.put("fBasePrice", (!TextUtils.isEmpty(rowProduct.getBasePrice()) ? rowProduct.getBasePrice() : "0.00"));
					
					String isBreakfast = "";
					if(!TextUtils.isEmpty(rowProduct.getIsBreakfastCategoryType())) {
						isBreakfast = rowProduct.getIsBreakfastCategoryType();
					}
					String isLunch = "";
					if(!TextUtils.isEmpty(rowProduct.getIsLunchCategoryType())) {
						isLunch = rowProduct.getIsLunchCategoryType();
					}
					String isTakeAway = "";
					if(!TextUtils.isEmpty(rowProduct.getIsTakeAwayCategoryType())) {
						isTakeAway = rowProduct.getIsTakeAwayCategoryType();
					}
					String shiftOpeningTime = "", shiftClosingTime = "";
					if(isBreakfast.equalsIgnoreCase("Yes")) {
						shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
						shiftClosingTime = cf.getCategoryBreakfastClosingTime();
					}
					if(isLunch.equalsIgnoreCase("Yes")) {
						if(isBreakfast.equalsIgnoreCase("Yes")) {
							shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
						} else {
							shiftOpeningTime = cf.getCategoryLunchOpeningTime();
						}
						shiftClosingTime = cf.getCategoryLunchClosingTime();
					}
					if(isTakeAway.equalsIgnoreCase("Yes")) {

						if(isBreakfast.equalsIgnoreCase("Yes")) {
							shiftOpeningTime = cf.getCategoryBreakfastOpeningTime();
						} else if(isLunch.equalsIgnoreCase("Yes")) {
							shiftOpeningTime = cf.getCategoryLunchOpeningTime();
						} else {
							shiftOpeningTime = cf.getCategoryTakeAwayOpeningTime();
						}
						shiftClosingTime = cf.getCategoryTakeAwayClosingTime();
					}
					areas_ProductDetails.put("shift_opening_time", shiftOpeningTime);
					areas_ProductDetails.put("shift_close_time", shiftClosingTime);
					
					if(TextUtils.isEmpty(shiftOpeningTime) && TextUtils.isEmpty(shiftClosingTime)) {
						areas_ProductDetails.put("slotOpening", "");
						areas_ProductDetails.put("slotClosing", "");
					} else {
						if(rowProduct.getOpeningSlot() != null) {
							areas_ProductDetails.put("slotOpening", rowProduct.getOpeningSlot());
						}
						if(rowProduct.getClosingSlot() != null) {
							areas_ProductDetails.put("slotClosing", rowProduct.getClosingSlot());
						}
					}
					areas_ProductDetails.put("pickupDateTime", (TextUtils.isEmpty(rowProduct.getPickUpTimeDate())) ? "" : (rowProduct.getPickUpTimeDate()));
					String deliveryDateString = rowProduct.getDeliveryDate();
					String deliveryTimeString = rowProduct.getDeliveryTime();
					if((!TextUtils.isEmpty(deliveryDateString)) && (!deliveryDateString.contains("00-00-00"))) {
						areas_ProductDetails.put("dtDeliveryDate", deliveryDateString);
					} else {
						areas_ProductDetails.put("dtDeliveryDate", "");
					}
					
					if((!TextUtils.isEmpty(deliveryTimeString)) && (!deliveryTimeString.contains("00:00:00"))) {
						areas_ProductDetails.put("delivery_time", deliveryTimeString.trim().substring(0, deliveryTimeString.trim().lastIndexOf(":")));
					} else {
						areas_ProductDetails.put("delivery_time", "");
					}
					
					areas_Products.put(areas_ProductDetails);
					
					totalPrice1 += Double.parseDouble(productsTotalPriceString);
					
				}
			}
			// The order total must match the sum of the product totals (within rounding)
			if(Math.abs(totalPrice1 - Double.parseDouble(totalOrderAmount)) >= 0.005) {
				Log.e("Place Order condition check:", "FAIL totalOrderAmount : "+totalOrderAmount+", Individual Plus : "+totalPrice1);
				
				throw new Exception("In-Correct Amount please restart app");
			} else {
				Log.e("Place Order condition check:", "CORRECT totalOrderAmount : "+totalOrderAmount+", Individual Plus : "+totalPrice1);
			}
			jobject.put("products", areas_Products);
			jarray.put(jobject);
			
			String ar = jarray.toString();
			Log.e("Place Order input json params:", ""+ar);
			ar = URLEncoder.encode(ar, "UTF-8");
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("input_json", ar));
			
			final String url = WSUtils.BASE_URL + "placeOrder?";
			
			String url1 = url;
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url1 += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url1 += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			
			url1 += "&status=" + status;
			url1 += "&lang_id="+cf.getAppLanguage();
			// This variant adds user_id and is_freeze=Yes to the URL, and sends no cost_center or
			// room ids.
			url1 += "&user_id=" + cf.getUserId_2();
			url1 += "&is_freeze=Yes";
			
			Log.e("Place Order input url:", ""+url1);
			orderItem = TorviDexParser.placeOrderParsing(cf, url1, nameValuePairs);
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
		
		return orderItem;
	}

	/**
	 * Confirms an order by sending the tracking id as order_id, plus the user, order status,
	 * transaction id and order id, all unencoded. The result comes from confirmOrderParsing, the
	 * same parser the three-argument overload uses.
	 */
	public static boolean confirmOrder(Coffee cf, String trackingId, String status, String transactionId, String orderId) {
		String url = WSUtils.BASE_URL + "confirmOrder?order_id=" + trackingId
				+ "&user_id=" + cf.getUserId_2() + "&order_status=" + status + "&vTransactionID=" + transactionId + "&vOrderID=" + orderId;
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.confirmOrderParsing(cf, url);
	}

	/**
	 * This overload sends only the given id as order_id and the status as transaction_status, with
	 * no user_id.
	 */
	public static boolean confirmOrder(Coffee cf, String vSubscriptionID, String status) {
		String url = WSUtils.BASE_URL + "confirmOrder?"
				+ "order_id=" + vSubscriptionID
				+ "&transaction_status=" + status;
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.confirmOrderParsing(cf, url);
	}

	/**
	 * vSubscriptionID is sent unencoded as order_product_ids, together with the session user id.
	 */
	public static boolean pickupOrder(Coffee cf, String vSubscriptionID) {
		String url = WSUtils.BASE_URL + "pickupOrder?order_product_ids="
				+ vSubscriptionID + "&user_id=" + cf.getUserId_2();
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.pickupOrderParsing(cf, url);
	}

	/**
	 * Requests the user's order history for the current year, narrowed to selectedMonth when it is
	 * above zero; 0 or a negative value asks for the whole year. The month number is sent exactly
	 * as given. Any exception yields the empty list created at the start rather than null.
	 */
	public static List<OrderHistory> getOrderHistoryForMonth(Coffee cf, Activity act_refer, int selectedMonth) {
		List<OrderHistory> orderHistoryList = new ArrayList<OrderHistory>();
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act_refer);
			URLEncoder.encode(pref.getString("order_history_sync_time", ""));
			String url = "";
			// The year comes from a default-locale Calendar, while getMyAppointments uses an
			// English-locale one.
			String year = Calendar.getInstance().get(Calendar.YEAR)+"";
			
			url = WSUtils.BASE_URL + "orderHistory?user_id="
			+ cf.getUserId_2() + "&year="+year;
			if(selectedMonth > 0) {
				url += "&month="+selectedMonth;
			}

			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			
			url += "&lang_id="+cf.getAppLanguage();
			
			url += "&app_version=1.1";
			
			orderHistoryList = TorviDexParser.getOrderHistoryParsing(cf, act_refer, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderHistoryList;
	}
	
	/**
	 * Sends the same request as getOrderHistoryForMonth with no month, so it covers the whole
	 * current year. Returns an empty list on failure.
	 */
	public static List<OrderHistory> getOrderHistory(Coffee cf, Activity act_refer) {
		List<OrderHistory> orderHistoryList = new ArrayList<OrderHistory>();
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act_refer);
			URLEncoder.encode(pref.getString("order_history_sync_time", ""));
			String url = "";
			String year = Calendar.getInstance().get(Calendar.YEAR)+"";
			
			url = WSUtils.BASE_URL + "orderHistory?user_id="
			+ cf.getUserId_2() + "&year="+year;

			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			
			url += "&lang_id="+cf.getAppLanguage();
			
			url += "&app_version=1.1";
			
			orderHistoryList = TorviDexParser.getOrderHistoryParsing(cf, act_refer, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderHistoryList;
	}

	/**
	 * Requests the user's push notification list. The parser receives cf and the calling Activity
	 * along with the URL.
	 */
	public static List<PushNotification> getNotifications(Coffee cf, Activity act_caller) {
		String url = WSUtils.BASE_URL + "notification_list?user_id="
				+ cf.getUserId_2();
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		
		url += "&lang_id="+cf.getAppLanguage();

		return TorviDexParser.getNotificationsParsing(cf, act_caller, url);
	}

	/**
	 * id is sent unencoded as read_count. The boolean comes from readNotificationsParsing.
	 */
	public static boolean readNotifications(Coffee cf, String id) {
		String url = WSUtils.BASE_URL + "readPushNotificationCount?user_id="
				+ cf.getUserId_2() + "&read_count=" + id;
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.readNotificationsParsing(cf, url);
	}

	/**
	 * Requests subscription data for the session user and current location. The list is built by
	 * getSubscriptionsParsing, which also receives cf and the Activity.
	 */
	public static List<Subscription> getSubscriptions(Coffee cf, Activity act_caller) {
		String url = WSUtils.BASE_URL + "subscription?user_id="
				+ cf.getUserId_2() + "&location_id=" + cf.getLocationId();
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getSubscriptionsParsing(url, cf, act_caller);
	}

	/**
	 * Sends the purchase details as form pairs instead of query parameters. The pair values are
	 * passed as given, without the URL encoding the input_json payloads get.
	 */
	public static OrderReceipt buySubscription(Coffee cf, String subscriptionId, String userId, String comment,
			String locationId, String locationName, String paymentType, String transactionId, String price, String orderId, String vSubscriptionID, String fee, String start_date, String end_date) {
		
		String url = WSUtils.BASE_URL + "buySubscription";
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("iSubscriptionId", subscriptionId));
		nameValuePairs.add(new BasicNameValuePair("user_id", userId));
		nameValuePairs.add(new BasicNameValuePair("vComment", comment));
		nameValuePairs.add(new BasicNameValuePair("location_id", locationId));
		nameValuePairs.add(new BasicNameValuePair("location_name", locationName));
		nameValuePairs.add(new BasicNameValuePair("payment_type", paymentType));
		nameValuePairs.add(new BasicNameValuePair("vTransactionID", transactionId));
		nameValuePairs.add(new BasicNameValuePair("price", price));
		nameValuePairs.add(new BasicNameValuePair("vOrderID", orderId));
		nameValuePairs.add(new BasicNameValuePair("vSubscriptionID", vSubscriptionID));
		nameValuePairs.add(new BasicNameValuePair("fee", fee));
		nameValuePairs.add(new BasicNameValuePair("start_date", start_date));
		nameValuePairs.add(new BasicNameValuePair("end_date", end_date));

		return TorviDexParser.buySubscriptionParsing(cf, url, nameValuePairs);
	}

	/**
	 * The parameter named trim is the subscription id, sent unencoded. The outcome is the WSResult
	 * from terminateSubscriptionParsing.
	 */
	public static WSResult terminateSubscription(Coffee cf, String trim) {
		String url = WSUtils.BASE_URL + "terminat_subscription?user_id="
				+ cf.getUserId_2() + "&subscription_id=" + trim;
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.terminateSubscriptionParsing(url);
	}
	
	/**
	 * Asks the meeting service for rooms at one location and time. Returns the parser's String, or
	 * null on any exception.
	 */
	public static String getRoomList(Coffee cf, String date,
			String locationId, String cost_center) {
		TextUtils.isEmpty(cost_center);
		try {
			// An empty date becomes the current device time in the form yyyy-MM-dd HH:mm:ss. A
			// given value is trimmed and gains seconds, so a time part of "09:30" becomes
			// "09:30:00"; the caller is expected to pass minute precision.
			if(TextUtils.isEmpty(date)) {
				date = String.format(Locale.US, "%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", Calendar.getInstance());
			} else {
				date = date.trim()+":00";
			}
			String tempUrl = WSUtils.BASE_URL;
			if(tempUrl.endsWith("user/")) {
				tempUrl.substring(0, tempUrl.length()-5);
			}
			// The meeting time goes through the one-argument URLEncoder.encode, which uses the
			// platform default charset. The location id is appended unencoded.
			String url = System.getProperty("torvidex.meeting.url", "http://203.0.113.10/mobile/apps/index.php/") + "officeMeeting14/getRoomList?location_id="+locationId+"&meeting_time=" + URLEncoder.encode(date);
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			
			url += "&lang_id="+cf.getAppLanguage();
			
			return TorviDexParser.getRoomListParsing(cf, url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds an EWS GetUserAvailability request for the room's mailbox over the start-to-end
	 * window. It hands the request, together with the subject, body, dates, cf and the selected
	 * room, to getMeetingRoomBookingDetailParsing on port 443 over https. The boolean returned is
	 * that parser's result.
	 */
	public static boolean getMeetingRoomBookingDetail(String subject,
			String body, String room_email, String start_date,
			String end_date, Coffee cf, Room selected_room) {
		
		String ewsHost;
		String ewsUrl;
		int ewsPort = 443;
		// Host and endpoint follow the same rule as in exchangeLogin: a configured EWS URL,
		// trimmed and needing a trailing slash, or else the built-in default.
		if(!TextUtils.isEmpty(cf.getEWSUrl())) {
			ewsHost = cf.getEWSUrl().trim();
			ewsUrl = ewsHost + "EWS/Exchange.asmx";
		} else {
			ewsHost = "webmail.venue.example";
			ewsUrl = "https://webmail.venue.example/EWS/Exchange.asmx";
		}
		
		StringBuilder createItemRequest = new StringBuilder();

		createItemRequest
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		createItemRequest
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		createItemRequest
				.append("xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ");
		createItemRequest
				.append("xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" ");
		createItemRequest
				.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		createItemRequest.append("<soap:Header>");
		createItemRequest
				.append("<t:RequestServerVersion Version=\"Exchange2010\" />");
		createItemRequest.append("<t:TimeZoneContext>");
		// The header sets the request's time zone context from an inline definition. It has one
		// standard and one daylight period and yearly transitions in months 3 and 10.
		createItemRequest.append("<t:TimeZoneDefinition Name=\"(UTC+01:00) Brussels, Copenhagen, Madrid, Paris\" Id=\"Romance Standard Time\">");
		createItemRequest.append("<t:Periods>");
		createItemRequest.append("<t:Period Bias=\"-PT1H\" Name=\"Standard\" Id=\"Std\" />");
		createItemRequest.append("<t:Period Bias=\"-PT2H\" Name=\"Daylight\" Id=\"Dlt/1\" />");		
		createItemRequest.append("</t:Periods>");
		createItemRequest.append("<t:TransitionsGroups>");
		createItemRequest.append("<t:TransitionsGroup Id=\"0\">");
		createItemRequest.append("<t:RecurringDayTransition>");
		createItemRequest.append("<t:To Kind=\"Period\">Dlt/1</t:To>");
		createItemRequest.append("<t:TimeOffset>PT2H</t:TimeOffset>");
		createItemRequest.append("<t:Month>3</t:Month>");
		createItemRequest.append("<t:DayOfWeek>Sunday</t:DayOfWeek>");
		createItemRequest.append("<t:Occurrence>-1</t:Occurrence>");
		createItemRequest.append("</t:RecurringDayTransition>");
		createItemRequest.append("<t:RecurringDayTransition>");
		createItemRequest.append("<t:To Kind=\"Period\">Std</t:To>");
		createItemRequest.append("<t:TimeOffset>PT3H</t:TimeOffset>");
		createItemRequest.append("<t:Month>10</t:Month>");
		createItemRequest.append("<t:DayOfWeek>Sunday</t:DayOfWeek>");
		createItemRequest.append("<t:Occurrence>-1</t:Occurrence>");
		createItemRequest.append("</t:RecurringDayTransition>");
		createItemRequest.append("</t:TransitionsGroup>");
		createItemRequest.append("</t:TransitionsGroups>");
		createItemRequest.append("<t:Transitions>");
		createItemRequest.append("<t:Transition>");
		createItemRequest.append("<t:To Kind=\"Group\">0</t:To>");
		createItemRequest.append("</t:Transition>");
		createItemRequest.append("</t:Transitions>");
		createItemRequest.append("</t:TimeZoneDefinition>");		
		createItemRequest.append("</t:TimeZoneContext>");
		createItemRequest.append("</soap:Header>");
		createItemRequest.append("<soap:Body>");
		createItemRequest.append("<m:GetUserAvailabilityRequest>");
		createItemRequest.append("<m:MailboxDataArray>");
		createItemRequest.append("<t:MailboxData>");
		createItemRequest.append("<t:Email>");
		// room_email, start_date and end_date are appended without XML escaping, so they must
		// contain no markup characters.
		createItemRequest.append("<t:Address>").append(room_email).append("</t:Address>");
		createItemRequest.append("</t:Email>");
		createItemRequest.append("<t:AttendeeType>Room</t:AttendeeType>");
		createItemRequest.append("<t:ExcludeConflicts>false</t:ExcludeConflicts>");
		createItemRequest.append("</t:MailboxData>");
		createItemRequest.append("</m:MailboxDataArray>");
		createItemRequest.append("<t:FreeBusyViewOptions>");
		createItemRequest.append("<t:TimeWindow>");
		createItemRequest.append("<t:StartTime>").append(start_date).append("</t:StartTime>");
		createItemRequest.append("<t:EndTime>").append(end_date).append("</t:EndTime>");
		createItemRequest.append("</t:TimeWindow>");
		// Free/busy data is requested merged into 60-minute intervals in the DetailedMerged view.
		createItemRequest.append("<t:MergedFreeBusyIntervalInMinutes>60</t:MergedFreeBusyIntervalInMinutes>");
		createItemRequest.append("<t:RequestedView>DetailedMerged</t:RequestedView>");
		createItemRequest.append("</t:FreeBusyViewOptions>");
		
		createItemRequest.append("</m:GetUserAvailabilityRequest>");
		createItemRequest.append("</soap:Body>");
		createItemRequest.append("</soap:Envelope>");

		return TorviDexParser.getMeetingRoomBookingDetailParsing(ewsPort, "https", "", "", ewsHost, ewsUrl, createItemRequest.toString(), subject, body, room_email, start_date, end_date, cf, selected_room);
	}

	/**
	 * Resolves a search name against EWS with a ResolveNames request that asks for full contact
	 * data. Returns the contacts that getContactListParsing builds; username and passwordString
	 * are passed to it with the host, the endpoint and port 443.
	 */
	public static List<MeetingContact> getContactList(String username, String passwordString, Coffee cf, String password, String searchName) {
		List<MeetingContact> contacts = new ArrayList<MeetingContact>();
		
		String ewsHost;
		String ewsUrl;
		int ewsPort = 443;
		if(!TextUtils.isEmpty(cf.getEWSUrl())) {
			ewsHost = cf.getEWSUrl().trim();
			ewsUrl = ewsHost + "EWS/Exchange.asmx";
		} else {
			ewsHost = "webmail.venue.example";
			ewsUrl = "https://webmail.venue.example/EWS/Exchange.asmx";
		}
		
		StringBuilder createItemRequest = new StringBuilder();

		createItemRequest
				.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		createItemRequest
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		createItemRequest
				.append("xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" ");
		createItemRequest
				.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
		createItemRequest
				.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		createItemRequest.append("<soap:Body>");
		createItemRequest
				.append("<ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\">");
		// searchName is HTML-escaped, so characters such as & or < arrive as entities rather than
		// markup.
		createItemRequest.append("<UnresolvedEntry>").append(TextUtils.htmlEncode(searchName)).append("</UnresolvedEntry>");
		createItemRequest.append("</ResolveNames>");
		createItemRequest.append("</soap:Body>");
		createItemRequest.append("</soap:Envelope>");

		return TorviDexParser.getContactListParsing(ewsPort, "https", "", "", username, passwordString, ewsHost, ewsUrl, createItemRequest.toString(), cf);
	}

	/**
	 * Creates a meeting through the separate meeting service by posting form pairs. Returns the
	 * raw response text from bookMeetingRoomParsing, or null when anything throws.
	 */
	public static String bookMeetingRoom(Coffee cf, Room selected_room, String start_date, String end_date,
			String description, String subject, boolean is_private, String no_of_attendee, String seating_type, String cost_center) {
		String response = null;
		try {
			String tempUrl = WSUtils.BASE_URL;
			if(tempUrl.endsWith("user/")) {
				tempUrl.substring(0, tempUrl.length()-5);
			}
			String url = System.getProperty("torvidex.meeting.url", "http://203.0.113.10/mobile/apps/index.php/") + "officeMeeting14/createMeeting?";
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				nameValuePairs.add(new BasicNameValuePair("app_for", cf.getAppFrom()));
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				nameValuePairs.add(new BasicNameValuePair("base_cmp_id", cf.getBaseCompanyId()));
			}
			
			// Start and end times gain seconds, so "10:00" becomes "10:00:00". A null time leaves
			// its pair out.
			if(start_date != null)
				nameValuePairs.add(new BasicNameValuePair("start_time", start_date+":00"));
			
			if(end_date != null)
				nameValuePairs.add(new BasicNameValuePair("end_time", end_date+":00"));
			
			if(selected_room.getId() != null)
				nameValuePairs.add(new BasicNameValuePair("room_id", selected_room.getId()));
			
			// Room name, subject and description are URL-encoded with UTF-8 before they are
			// wrapped. The room id and room e-mail are sent as they are.
			if(selected_room.getName() != null)
				nameValuePairs.add(new BasicNameValuePair("room_name", URLEncoder.encode(selected_room.getName(), "UTF-8")));
			
			if(subject != null)
				nameValuePairs.add(new BasicNameValuePair("subject", URLEncoder.encode(subject, "UTF-8")));
			
			if(description != null)
				nameValuePairs.add(new BasicNameValuePair("description", URLEncoder.encode(description, "UTF-8")));
			
			if(selected_room.getEmail() != null)
				nameValuePairs.add(new BasicNameValuePair("room_email", selected_room.getEmail()));
			
			if(cf.getUserName() != null) 
				nameValuePairs.add(new BasicNameValuePair("username", cf.getEwsUsername()));
			
			if(cf.getPassword() != null) 
				nameValuePairs.add(new BasicNameValuePair("password", cf.getEwsPassword()));
			
			// sensitivity is Private for a private meeting and Normal otherwise, so the pair is
			// always present.
			if(is_private) {
				nameValuePairs.add(new BasicNameValuePair("sensitivity", "Private"));
			} else {
				nameValuePairs.add(new BasicNameValuePair("sensitivity", "Normal"));
			}
			
			// The selected contacts' e-mails are joined with commas and no trailing comma, so two
			// contacts give "first,second". With no selection, the user's own e-mail is the only
			// required attendee.
			String users = "";
			if((cf.getSelectedContactList() != null) && (cf.getSelectedContactList().size() > 0)) {
				for(int i = 0; i < cf.getSelectedContactList().size(); i++) {
					users += cf.getSelectedContactList().get(i).getEmail();
					if(i != cf.getSelectedContactList().size() - 1) {
						users += ",";
					}
				}
				nameValuePairs.add(new BasicNameValuePair("required_attendees", users));
			} else {
				nameValuePairs.add(new BasicNameValuePair("required_attendees", cf.getEmail()));
			}
			
			if(cf.getUserId_2() != null)
				nameValuePairs.add(new BasicNameValuePair("user_id", cf.getUserId_2()));
			
			nameValuePairs.add(new BasicNameValuePair("lang_id", cf.getAppLanguage()));
			
			// no_of_attendee, seating_type and cost_center are always added, even when null.
			nameValuePairs.add(new BasicNameValuePair("no_of_attendee", no_of_attendee));
			
			nameValuePairs.add(new BasicNameValuePair("seating_type", seating_type));
			
			nameValuePairs.add(new BasicNameValuePair("cost_center", cost_center));

			response = TorviDexParser.bookMeetingRoomParsing(cf, url, nameValuePairs);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

	/**
	 * Asks gate_open about a fixed area id at the current location, sending the user id as both
	 * user_id and logged_user_id. Returns the raw response text, or an empty string on any
	 * exception.
	 */
	public static String checkCanteenGateOpen(Coffee cf) {
		try {
			String url = WSUtils.BASE_URL + "gate_open?area_id=2&location_id=" + cf.getLocationId()+"&user_id="+cf.getUserId_2()+"&logged_user_id="+cf.getUserId_2()+"&lang_id="+cf.getAppLanguage();
			
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			
			return WSUtils.get(url);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends automateConfig only app_for, base_cmp_id and lang_id; no user or location goes with
	 * it. The AuthenticationInfo comes from getAuthenticationInfoParsing.
	 */
	public static AuthenticationInfo getAuthenticationInfo(Coffee cf) {
		String url = WSUtils.BASE_URL + "automateConfig?";
		
		if(!TextUtils.isEmpty(cf.getAppFrom())) {
			url += "&app_for=" + cf.getAppFrom();
		}
		if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
			url += "&base_cmp_id=" + cf.getBaseCompanyId();
		}
		
		url += "&lang_id="+cf.getAppLanguage();
		
		return TorviDexParser.getAuthenticationInfoParsing(url);
	}
	
	/**
	 * Passes all arguments unchanged to getMachineInfoURLParsing. Nothing from the session is
	 * added.
	 */
	public static String getMachineInfoURL(String AuthId, String AuthToken, String ClientId,
			String ClientSecret, String MachingInfo) {
		return TorviDexParser.getMachineInfoURLParsing(AuthId, AuthToken, ClientId, ClientSecret, MachingInfo);
	}
	
	/**
	 * Passes the four credentials unchanged to getMachineInfoParsing and returns its String array
	 * as is.
	 */
	public static String[] getMachineInfo(String AuthId, String AuthToken, String ClientId,
			String ClientSecret) {
		return TorviDexParser.getMachineInfoParsing(AuthId, AuthToken, ClientId, ClientSecret);
	}

	/**
	 * Passes the voucher PIN and credentials unchanged to submitVoucherParsing and returns its
	 * String.
	 */
	public static String submitVoucher(String voucherPIN,
			String AuthId, String AuthToken, String ClientId,
			String ClientSecret, String MachingInfo) {
		return TorviDexParser.submitVoucherParsing(voucherPIN, AuthId, AuthToken, ClientId, ClientSecret, MachingInfo);
	}

	/**
	 * Passes the voucher id and credentials unchanged to getStatusParsing.
	 */
	public static String getStatus(String voucherId,
			String AuthId, String AuthToken, String ClientId,
			String ClientSecret) {
		return TorviDexParser.getStatusParsing(voucherId, AuthId, AuthToken, ClientId, ClientSecret);
	}

	/**
	 * Passes the voucher id and credentials unchanged to getTotalPaidAmountParsing and returns its
	 * String array.
	 */
	public static String[] getTotalPaidAmount(String voucherId,
			String AuthId, String AuthToken, String ClientId,
			String ClientSecret) {
		return TorviDexParser.getTotalPaidAmountParsing(voucherId, AuthId, AuthToken, ClientId, ClientSecret);
	}

	/**
	 * Records a purchase through saveAutomate as a query. Address, device name, status, payment
	 * method, payment type, transaction id and location name are UTF-8 encoded, while price and
	 * the ids go in unencoded. Every encoded argument and the location must be non-null, because
	 * only UnsupportedEncodingException is caught; in that case null is returned.
	 */
	public static OrderHistory saveAutomate(Coffee cf, String vAddress,
			String vDeviceName, String vStatus, String price,
			String vPaymentMethod, String payment_type, String vTransactionID,
			String vOrderID, String vSubscriptionID) {
		String url = "";

		try {
			vAddress = URLEncoder.encode(vAddress, "UTF-8");
			vDeviceName = URLEncoder.encode(vDeviceName, "UTF-8");
			vStatus = URLEncoder.encode(vStatus, "UTF-8");
			vPaymentMethod = URLEncoder.encode(vPaymentMethod, "UTF-8");
			payment_type = URLEncoder.encode(payment_type, "UTF-8");
			vTransactionID = URLEncoder.encode(vTransactionID, "UTF-8");
			String locationName = URLEncoder.encode(cf.getLocation(), "UTF-8");
			
			url = WSUtils.BASE_URL + "saveAutomate?user_id="
					+ (cf.getUserId_2()) + "&vAddress=" + vAddress
					+ "&vStatus=" + vStatus + "&price=" + price + "&vPaymentMethod="
					+ vPaymentMethod + "&location_id=" + cf.getLocationId() + "&vDeviceName=" + vDeviceName + "&location_name=" 
					+locationName + "&payment_type=" + payment_type + "&vTransactionID=" + vTransactionID;
			
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			// vSubscriptionID is added, encoded, only when non-empty.
			if (!TextUtils.isEmpty(vSubscriptionID)) {
				url += "&vSubscriptionID="
						+ URLEncoder.encode(vSubscriptionID, "UTF-8");
			}
			
			url += "&lang_id="+cf.getAppLanguage();
			
			return TorviDexParser.saveAutomateParsing(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Each optional parameter ends with its own '&', so order_id follows without one. With both
	 * set, the query starts "saveAutomateConfirm?&app_for=…&base_cmp_id=…&order_id=…"; with
	 * neither, it starts "?order_id=…". Returns the parser's String, or null in the catch.
	 */
	public static String saveAutomateConfirm(Coffee cf, String order_id, String price, String vFee, String status, String vorder_date) {
		String url = "";

		try {
			url = WSUtils.BASE_URL + "saveAutomateConfirm?";
			
			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom() + "&";
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "base_cmp_id=" + cf.getBaseCompanyId() + "&";
			}
			
			// A non-empty order date is URL-encoded with UTF-8. A null or empty one sends
			// order_date with no value.
			if(vorder_date != null && !vorder_date.equalsIgnoreCase("")) {
				vorder_date = URLEncoder.encode(vorder_date, "UTF-8");
				url += "order_id=" + order_id
						+ "&price=" + price + "&vFee=" + vFee
						+ "&status="
						+ status + "&order_date=" + vorder_date;
			} else {
				url += "order_id=" + order_id
						+ "&price=" + price + "&vFee=" + vFee
						+ "&status="
						+ status + "&order_date=";
			}
			
			url += "&lang_id="+cf.getAppLanguage();
			
			return TorviDexParser.saveAutomateConfirmParsing(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Records the same purchase data as saveAutomate, sent to a different endpoint with the
	 * vending operation id and EPay order id first. The response is read by the same
	 * saveAutomateParsing.
	 */
	public static OrderHistory saveAutomateEPay(Coffee cf, String vAddress, String vDeviceName, String vStatus, String price, String vPaymentMethod, String payment_type, String vTransactionID, String vOrderID, 
			String vSubscriptionID, String VendingOperationID, String EPayOrderID) {
		String url = "";

		try {
			vAddress = URLEncoder.encode(vAddress, "UTF-8");
			vDeviceName = URLEncoder.encode(vDeviceName, "UTF-8");
			vStatus = URLEncoder.encode(vStatus, "UTF-8");
			vPaymentMethod = URLEncoder.encode(vPaymentMethod, "UTF-8");
			payment_type = URLEncoder.encode(payment_type, "UTF-8");
			vTransactionID = URLEncoder.encode(vTransactionID, "UTF-8");
			String locationName = URLEncoder.encode(cf.getLocation(), "UTF-8");
			
			// The endpoint base is BASE_URL cut just before its last letter u. A base ending in
			// "/user/" loses "user/", so the new path sits beside that segment. The cut relies on
			// the last u belonging to that segment.
			url = WSUtils.BASE_URL.substring(0, WSUtils.BASE_URL.lastIndexOf("u")) + "VendingPurchase160916/saveAutomate_epay?vOperationId=" + VendingOperationID + "&epayOrderId=" + EPayOrderID
					+ "&user_id="
					+ (cf.getUserId_2()) + "&vAddress=" + vAddress
					+ "&vStatus=" + vStatus + "&price=" + price + "&vPaymentMethod="	
					+ vPaymentMethod + "&location_id=" + cf.getLocationId() + "&vDeviceName=" + vDeviceName + "&location_name=" 
					+ locationName + "&payment_type=" + payment_type + "&vTransactionID=" + vTransactionID;

			if(!TextUtils.isEmpty(cf.getAppFrom())) {
				url += "&app_for=" + cf.getAppFrom();
			}
			if(!TextUtils.isEmpty(cf.getBaseCompanyId())) {
				url += "&base_cmp_id=" + cf.getBaseCompanyId();
			}
			// With a subscription id, payment_via is EPay. Without one, vSubscriptionID is sent as
			// "-" and payment_via is taken from the payment method.
			if (!TextUtils.isEmpty(vSubscriptionID)) {
				url += "&vSubscriptionID="
						+ URLEncoder.encode(vSubscriptionID, "UTF-8");
				url += "&payment_via="+"EPay";
			} else {
				url += "&vSubscriptionID=" + "-";
				url += "&payment_via="
						+ URLEncoder.encode(vPaymentMethod, "UTF-8");
			}
			
			url += "&lang_id="+cf.getAppLanguage();
			
			return TorviDexParser.saveAutomateParsing(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Takes plain arguments instead of a Coffee object and sends removeOrderList as is_in_canteen.
	 * No lang_id is added. Returns the parser's String, or an empty string on any exception.
	 */
	public static String requestForBeaconScanTrack(String userId,
			String locationId, String areaId, String from,
			String baseCompanyId, String removeOrderList) {
		try {
			String url = WSUtils.BASE_URL + "beacon_scan_track?user_id=" + userId + "&location_id=" + locationId + "&area_id="
					+ areaId+"&is_in_canteen="+removeOrderList;
			
			if(!TextUtils.isEmpty(from)) {
				url += "&app_for=" + from;
			}
			if(!TextUtils.isEmpty(baseCompanyId)) {
				url += "&base_cmp_id=" + baseCompanyId;
			}
			
			return TorviDexParser.getBeaconScanTrackParsing(url);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
