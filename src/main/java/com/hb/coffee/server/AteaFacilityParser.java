package com.hb.coffee.server;

import android.text.TextUtils;
import com.hb.coffee.model.ExchangeCompanyInfo;
import com.hb.coffee.model.PreLoginLocation;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.hb.coffee.utils.Log;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import org.apache.http.NameValuePair;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.Document;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.LocationArea;
import com.hb.coffee.model.OptionDB;
import com.hb.coffee.model.OrderAutomater;
import com.hb.coffee.model.OrderCarCharging;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderSubscription;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.model.Profile;
import com.hb.coffee.model.PushNotification;
import com.hb.coffee.model.PushNotificationProduct;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.model.TimeSlot;
import com.hb.coffee.model.UserFavorite;
import com.hb.lib.coffee.R;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.serverutils.ExchangeServerRequest;
import com.hb.coffee.serverutils.XMLParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.hb.coffee.model.Company;
import com.hb.coffee.model.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.BuySubscriptionData;
import com.hb.coffee.model.OrderReceipt;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import com.hb.coffee.model.Appointments;
import com.hb.coffee.model.WSResult;
import android.content.Context;
import android.util.Base64;
import com.hb.coffee.model.AuthenticationInfo;
import com.hb.coffee.model.MeetingContact;
import com.hb.coffee.model.MeetingRoomBookingHistory;
import com.hb.coffee.model.Room;
import java.util.HashMap;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Static methods that read the pre-login server response and copy its settings,
 * exchange company entries and locations into the Coffee object.
 */
public class AteaFacilityParser {

	/**
	 * Reads a top-level JSON array whose first element holds "success" and "message". Object
	 * elements are settings and nested arrays are exchange company lists. Returns true only when
	 * "success" is "1", ignoring case. When offline or the response is empty, it returns false and
	 * changes nothing on app.
	 */
	public static boolean preUserDataParsing(String path, Coffee app) {
		String response = null;
		boolean res = false;
		// With no network the request is skipped and the empty response takes the early false
		// return.
		if (CommonUtil.isNetworkConnected(app)) {
			response = WSUtils.get(path);
		} else {
			response = "";
		}
		if (!TextUtils.isEmpty(response)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(response);
				// An empty array has no status element, so it is treated as a failure before index
				// 0 is read.
				if (jsonArray.length() <= 0) {
					return false;
				}
				/**
				 * Check response is success or failed
				 */
				JSONObject jObj = jsonArray.getJSONObject(0);
				// If element 0 is not an object or lacks "success", a JSONException is thrown and
				// false is returned.
				String flag = jObj.getString("success");

				// Entries are only read from a successful response
				if (flag.equalsIgnoreCase("1")) {
					res = true;

					// The loop starts at index 0, so the status object is also checked as a
					// setting if it happens to carry "vName".
					for (int i = 0; i < jsonArray.length(); i++) {
						if (jsonArray.get(i) instanceof JSONObject) {
							JSONObject json = jsonArray.getJSONObject(i);
							// Every known name is tested for each entry, with no early exit. A
							// name repeated later in the array overwrites the earlier value.
							if (json != null && json.has("vName")) {
								/**
								 * Check android app version
								 */
								if (json.getString("vName")
										.equalsIgnoreCase("ANDROID_APP_VERSION")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setServerAppVersion(json
											.getString("vValue"));
								}
								/**
								 * Set Server APP URL
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"APP_DOWNLOAD_URL")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									// The stored URL is the value plus "android.html", so the
									// server value must end with its own separator. For example,
									// "base/" gives "base/android.html".
									app.setServerAppURL(json.getString("vValue")
											+ "android.html");
								}

								/**
								 * Automate base API
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"AUTOMATE_BASE_API")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setAutomateBaseApi(json.getString("vValue"));
								}

								/**
								 * Automate password
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"AUTOMATE_PASSWORD")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setAutomatePassword(json
											.getString("vValue"));
								}

								/**
								 * Automate tenant
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"AUTOMATE_TENANT")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setAutomateTenant(json.getString("vValue"));
								}

								/**
								 * Automate username
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"AUTOMATE_USERNAME")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setAutomateUsername(json
											.getString("vValue"));
								}

								/**
								 * ePay merchant id
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"EPAY_MERCHANT_ID")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setMerchantId(json.getString("vValue"));
								}

								/**
								 * ePay secret key
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"EPAY_SECRET_KEY")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setSecretKey(json.getString("vValue"));
								}

								/**
								 * EWS username
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"EWS_USERNAME")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setEwsUsername(json.getString("vValue"));
								}

								/**
								 * EWS password
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"EWS_PASSWORD")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setEwsPassword(json.getString("vValue"));
								}

								/**
								 * OWA Login Check
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"OWA_LOGIN_CHECK")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setOwaLoginCheck(json.getString("vValue"));
								}

								/**
								 * OWA Login Url
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"OWA_URL")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setOwaUrl(json.getString("vValue"));
								}

								/**
								 * EWS url
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"EWS_URL")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setEWSUrl(json.getString("vValue"));
								}
								
								/**
								 * New company EWS Url
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"NEW_COMPANY_EWS_URL")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setNewCompanyEWSUrl(json.getString("vValue"));
								}

								/**
								 * OWA Office Check
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"OWA_OFFICE_CHECK")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setOwaOfficeCheck(json.getString("vValue"));
								}

								/**
								 * OWA Office Url
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"OWA_OFFICE_URL")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									app.setOwaOfficeUrl(json.getString("vValue"));
								}

								/**
								 * Self-registration is on unless the value is "off"
								 */
								if (json.getString("vName").equalsIgnoreCase(
										"SELF_REGISTRATION")
										&& json.has("vValue")
										&& json.getString("vValue") != null) {
									// Any value other than "off", ignoring case, turns
									// self-registration on. "OFF" gives false, while "no" or ""
									// gives true.
									app.setSelfRegistaration(!json.getString(
											"vValue").equalsIgnoreCase("off"));
								}
							}
						} else if (jsonArray.get(i) instanceof JSONArray) {
							JSONArray json = jsonArray.getJSONArray(i);
							// An empty nested array is skipped, so the previously stored exchange
							// company list stays in place.
							if (json != null && json.length() > 0) {
								// A new list is built for each nested array and then stored, so
								// when several arrays are present the last non-empty one wins.
								List<ExchangeCompanyInfo> exchangeCompanyInfoList = new ArrayList<ExchangeCompanyInfo>();
								for (int j = 0; j < json.length(); j++) {
									// Every element of the nested array must be an object.
									// Otherwise getJSONObject throws and the rest of the response
									// is not read.
									JSONObject jObject = json.getJSONObject(j);
									if (jObject != null) {
										ExchangeCompanyInfo exchangeCompanyInfo = new ExchangeCompanyInfo();
										if (jObject.has("iBaseCompanyId")) {
											exchangeCompanyInfo
													.setBaseCompanyId(jObject
															.getString("iBaseCompanyId"));
										}
										if (jObject.has("vCompanyName")) {
											exchangeCompanyInfo
													.setCompanyName(jObject
															.getString("vCompanyName"));
										}
										if (jObject.has("vEWSUrl")) {
											exchangeCompanyInfo
													.setEWSUrl(jObject
															.getString("vEWSUrl"));
										}
										if (jObject.has("vOWAUrl")) {
											exchangeCompanyInfo
													.setOWAUrl(jObject
															.getString("vOWAUrl"));
										}
										if (jObject.has("dtAddedDate")) {
											exchangeCompanyInfo
													.setAddedDate(jObject
															.getString("dtAddedDate"));
										}
										if (jObject.has("dtUpdatedDate")) {
											exchangeCompanyInfo
													.setUpdatedDate(jObject
															.getString("dtUpdatedDate"));
										}
										if (jObject.has("eExchangeCompany")) {
											// Only "Yes", ignoring case, marks the company as an
											// exchange company. When the key is missing, the
											// object's own default is kept.
											exchangeCompanyInfo
													.setExchangeCompany(jObject
															.getString(
																	"eExchangeCompany")
															.equalsIgnoreCase("Yes"));
										}
										exchangeCompanyInfoList
												.add(exchangeCompanyInfo);
									}
								}
								// This replaces the whole list on app rather than appending to it.
								app.setExchangeCompanyInfoList(exchangeCompanyInfoList);
							}
						}
					}
				}
				/**
				 * Get response message
				 */

				JSONObject obj = jsonArray.getJSONObject(0);
				// The message is read whether or not the response succeeded, so a failure message
				// also reaches app.
				String message = obj.getString("message");

				app.setMessage(message);

			} catch (JSONException e) {
				e.printStackTrace();
				// Settings applied before the exception stay on app. If "success" was "1", this
				// still returns true even though the message was not set.
				return res;
			}
		} else {
			return false;
		}
		return res;
	}

	/**
	 * This variant has no network check. Everything is read from the first array element:
	 * "settings", "base_companies" and "location_list" nested inside it. Any other top-level
	 * elements are ignored. It returns true only when "success" is "1", ignoring case.
	 */
	public static boolean preUserDataParsingForWoodenSpoon(String path,
			Coffee app) {
		String response = "";
		boolean res = false;
		// When offline, the request is still made, and an empty result takes the false return
		// below.
		response = WSUtils.get(path);

		if (!TextUtils.isEmpty(response)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(response);
				if (jsonArray.length() <= 0) {
					return false;
				} else {
					/**
					 * Check response is success or failed
					 */
					JSONObject jObj = jsonArray.getJSONObject(0);
					// A first element that is not an object, or that lacks "success", throws and
					// ends the parse with false.
					String flag = jObj.getString("success");
					// Entries are only read from a successful response
					if (flag.equalsIgnoreCase("1")) {
						res = true;

						/**
						 * Parsing of "settings" array
						 */
						if (jObj.has("settings")) {
							// If "settings" is present but is not an array, getJSONArray throws,
							// and "base_companies" and "location_list" are then not read.
							JSONArray jSettings = jObj.getJSONArray("settings");
							if (jSettings != null && jSettings.length() > 0) {
								for (int j = 0; j < jSettings.length(); j++) {
									// Non-object entries in "settings" are skipped silently rather
									// than failing the parse.
									if (jSettings.get(j) instanceof JSONObject) {
										JSONObject json = jSettings
												.getJSONObject(j);
										// Unlike the other method, this list does not read
										// EWS_USERNAME, EWS_PASSWORD or EWS_URL, so those values
										// keep whatever app already holds.
										if (json != null && json.has("vName")) {
											/**
											 * Check android app version
											 */
											if (json.getString("vName")
													.equalsIgnoreCase(
															"ANDROID_APP_VERSION")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												app.setServerAppVersion(json
														.getString("vValue"));
											}
											/**
											 * Set Server APP URL
											 */
											if (json.getString("vName")
													.equalsIgnoreCase(
															"APP_DOWNLOAD_URL")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												// The URL is built the same way as in the other
												// method: value + "android.html".
												app.setServerAppURL(json
														.getString("vValue")
														+ "android.html");
											}

											/**
											 * Automate base API
											 */
											if (json.getString("vName")
													.equalsIgnoreCase(
															"AUTOMATE_BASE_API")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												app.setAutomateBaseApi(json
														.getString("vValue"));
											}

											/**
											 * Automate password
											 */
											if (json.getString("vName")
													.equalsIgnoreCase(
															"AUTOMATE_PASSWORD")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												app.setAutomatePassword(json
														.getString("vValue"));
											}

											/**
											 * Automate tenant
											 */
											if (json.getString("vName")
													.equalsIgnoreCase(
															"AUTOMATE_TENANT")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												app.setAutomateTenant(json
														.getString("vValue"));
											}

											/**
											 * Automate username
											 */
											if (json.getString("vName")
													.equalsIgnoreCase(
															"AUTOMATE_USERNAME")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												app.setAutomateUsername(json
														.getString("vValue"));
											}

											/**
											 * ePay merchant id
											 */
											if (json.getString("vName")
													.equalsIgnoreCase(
															"EPAY_MERCHANT_ID")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												app.setMerchantId(json
														.getString("vValue"));
											}

											/**
											 * ePay secret key
											 */
											if (json.getString("vName")
													.equalsIgnoreCase(
															"EPAY_SECRET_KEY")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												app.setSecretKey(json
														.getString("vValue"));
											}

											/**
											 * OWA Login Check
											 */
											if (json.getString("vName")
													.equalsIgnoreCase(
															"OWA_LOGIN_CHECK")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												app.setOwaLoginCheck(json
														.getString("vValue"));
											}

											/**
											 * OWA Login Url
											 */
											if (json.getString("vName")
													.equalsIgnoreCase("OWA_URL")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												app.setOwaUrl(json
														.getString("vValue"));
											}
											
											/**
											 * New company EWS Url
											 */
											if (json.getString("vName")
													.equalsIgnoreCase("NEW_COMPANY_EWS_URL")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												app.setNewCompanyEWSUrl(json.getString("vValue"));
											}

											/**
											 * OWA Office Check
											 */
											if (json.getString("vName")
													.equalsIgnoreCase(
															"OWA_OFFICE_CHECK")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												app.setOwaOfficeCheck(json
														.getString("vValue"));
											}

											/**
											 * OWA Office Url
											 */
											if (json.getString("vName")
													.equalsIgnoreCase(
															"OWA_OFFICE_URL")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												app.setOwaOfficeUrl(json
														.getString("vValue"));
											}

											/**
											 * Self-registration is on unless the value is "off"
											 */
											if (json.getString("vName")
													.equalsIgnoreCase(
															"SELF_REGISTRATION")
													&& json.has("vValue")
													&& json.getString("vValue") != null) {
												// The same rule applies here: only "off", ignoring
												// case, disables self-registration.
												app.setSelfRegistaration(!json
														.getString("vValue")
														.equalsIgnoreCase("off"));
											}
										}
									}
								}
							}
						}

						/**
						 * Parsing for "base_companies" array
						 */
						if (jObj.has("base_companies")) {
							JSONArray jBaseCompanies = jObj
									.getJSONArray("base_companies");
							// An empty "base_companies" array leaves the previously stored
							// exchange company list unchanged.
							if (jBaseCompanies != null && jBaseCompanies.length() > 0) {
								List<ExchangeCompanyInfo> exchangeCompanyInfoList = new ArrayList<ExchangeCompanyInfo>();
								for (int k = 0; k < jBaseCompanies.length(); k++) {
									// A non-object entry throws here, which also skips
									// "location_list" and the message.
									JSONObject baseObject = jBaseCompanies
											.getJSONObject(k);
									if (baseObject != null) {
										ExchangeCompanyInfo exchangeCompanyInfo = new ExchangeCompanyInfo();
										if (baseObject.has("iBaseCompanyId")) {
											exchangeCompanyInfo.setBaseCompanyId(baseObject
													.getString("iBaseCompanyId"));
										}
										if (baseObject.has("vCompanyName")) {
											exchangeCompanyInfo
													.setCompanyName(baseObject
															.getString("vCompanyName"));
										}
										if (baseObject.has("vEWSUrl")) {
											exchangeCompanyInfo.setEWSUrl(baseObject
													.getString("vEWSUrl"));
										}
										if (baseObject.has("vOWAUrl")) {
											exchangeCompanyInfo.setOWAUrl(baseObject
													.getString("vOWAUrl"));
										}
										if (baseObject.has("dtAddedDate")) {
											exchangeCompanyInfo
													.setAddedDate(baseObject
															.getString("dtAddedDate"));
										}
										if (baseObject.has("dtUpdatedDate")) {
											exchangeCompanyInfo
													.setUpdatedDate(baseObject
															.getString("dtUpdatedDate"));
										}
										if (baseObject.has("eExchangeCompany")) {
											exchangeCompanyInfo
													.setExchangeCompany(baseObject
															.getString(
																	"eExchangeCompany")
															.equalsIgnoreCase("Yes"));
										}
										exchangeCompanyInfoList
												.add(exchangeCompanyInfo);
									}
								}
								// This replaces the stored list; it is not merged with any earlier
								// one.
								app.setExchangeCompanyInfoList(exchangeCompanyInfoList);
							}
						}
						
						/**
						 * Get all locations from the response
						 */
						
						if (jObj.has("location_list")) {
							JSONArray jLocations = jObj.getJSONArray("location_list");
							// An empty "location_list" keeps the previously stored locations.
							if (jLocations != null && jLocations.length() > 0) {
								List<PreLoginLocation> locationList = new ArrayList<PreLoginLocation>();
								for (int k = 0; k < jLocations.length(); k++) {
									// A non-object entry throws here, so the location list is not
									// stored and the message is not set.
									JSONObject locationObject = jLocations.getJSONObject(k);
									if (locationObject != null) {
										PreLoginLocation preLoginLocation = new PreLoginLocation();
										if (locationObject.has("iLocationIds")) {
											preLoginLocation.setLocationIds(locationObject.getString("iLocationIds"));
										}
										
										if (locationObject.has("vLocation")) {
											preLoginLocation.setLocation(locationObject.getString("vLocation"));
										}
										
										if (locationObject.has("iAdminId")) {
											preLoginLocation.setAdminId(locationObject.getString("iAdminId"));
										}
										
										if (locationObject.has("fLongitude")) {
											// Coordinates, distance and ids are kept as the
											// strings the server sent, with no numeric parsing or
											// range check here.
											preLoginLocation.setLongitude(locationObject.getString("fLongitude"));
										}
										
										if (locationObject.has("fLatitude")) {
											preLoginLocation.setLatitude(locationObject.getString("fLatitude"));
										}
										
										if (locationObject.has("fAltitude")) {
											preLoginLocation.setAltitude(locationObject.getString("fAltitude"));
										}
										
										if (locationObject.has("iCountryId")) {
											preLoginLocation.setCountryId(locationObject.getString("iCountryId"));
										}
										
										if (locationObject.has("iStateId")) {
											preLoginLocation.setStateId(locationObject.getString("iStateId"));
										}
										
										if (locationObject.has("iCityId")) {
											preLoginLocation.setCityId(locationObject.getString("iCityId"));
										}
										
										if (locationObject.has("vStreetName")) {
											preLoginLocation.setStreetName(locationObject.getString("vStreetName"));
										}
										
										if (locationObject.has("vPhoneNo")) {
											preLoginLocation.setPhoneNo(locationObject.getString("vPhoneNo"));
										}
										
										if (locationObject.has("iPostalCode")) {
											preLoginLocation.setPostalCode(locationObject.getString("iPostalCode"));
										}
										
										if (locationObject.has("eStatus")) {
											preLoginLocation.setStatus(locationObject.getString("eStatus"));
										}
										
										if (locationObject.has("dtLocationModifiedDate")) {
											preLoginLocation.setLocationModifiedDate(locationObject.getString("dtLocationModifiedDate"));
										}
										
										if (locationObject.has("distance")) {
											preLoginLocation.setDistance(locationObject.getString("distance"));
										}
										
										/**
										 * Add Location to list
										 */
										
										locationList.add(preLoginLocation);
									}
								}
								
								// The list is stored only after every location has been read, so a
								// parse error partway through leaves the old list in place.
								app.setPreLoginLocationList(locationList);
							}
						}
					}
				}

				/**
				 * Get response message
				 */

				JSONObject obj = jsonArray.getJSONObject(0);
				// The message is read for both success and failure. A missing "message" throws,
				// which sends control to the catch block after the settings have already been
				// applied.
				String message = obj.getString("message");

				app.setMessage(message);

			} catch (JSONException e) {
				e.printStackTrace();
				// This returns true if "success" was "1" before the exception, so a true result
				// does not mean every section was read.
				return res;
			}
		} else {
			return false;
		}
		return res;
	}



    /**
     * Posts to urlStr and copies the user fields from the first object of the returned JSON array
     * into entryPoint. Returns true only when that object's "success" equals "1".
     */
    public static boolean appEntryPointParsing(String urlStr, List<NameValuePair> headerList,
                                               Coffee entryPoint) {

        String jsonStr = WSUtils.post(urlStr, headerList);
        boolean isSuccess = false;
        // A null or empty response skips parsing and returns false, but the timestamp is still
        // logged.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray array = new JSONArray(jsonStr);
                // An empty array returns false and sets no message.
                if (array.length() > 0) {
                    // Only the first element is read; any further elements are ignored.
                    JSONObject object = array.getJSONObject(0);
                    if (object != null
                            && object.getString("success").equalsIgnoreCase("1")) {
                        isSuccess = true;
                        // UTF-8 is a charset every Java platform must support. If this catch ever
                        // runs, fields set before the failure stay set and isSuccess stays true.
                        try {
                            // Keys absent from the response leave the matching field of entryPoint
                            // unchanged, so earlier values survive.
                            if (object.has("iUserId"))
                                entryPoint.setUserId(URLDecoder.decode(
                                        object.getString("iUserId"), "UTF-8"));
                            if (object.has("vInitial"))
                                entryPoint.setInitials(URLDecoder.decode(
                                        object.getString("vInitial"), "UTF-8"));
                            if (object.has("vName"))
                                entryPoint.setName(URLDecoder.decode(
                                        object.getString("vName"), "UTF-8"));
                            if (object.has("vUserName"))
                                entryPoint.setUserName(URLDecoder.decode(
                                        object.getString("vUserName"), "UTF-8"));
                            if (object.has("vDepartment"))
                                entryPoint.setDepartment(URLDecoder.decode(
                                        object.getString("vDepartment"), "UTF-8"));
                            if (object.has("vCompany"))
                                entryPoint.setCompanyName(URLDecoder.decode(
                                        object.getString("vCompany"), "UTF-8"));
                            if (object.has("vEmail"))
                                entryPoint.setEmail(URLDecoder.decode(
                                        object.getString("vEmail"), "UTF-8"));
                            if (object.has("vPassword"))
                                object.getString("vPassword");
                            if (object.has("vImageURL"))
                                object.getString("vImageURL");
                            if (object.has("vMobile"))
                                entryPoint.setPhoneNumber(URLDecoder.decode(
                                        object.getString("vMobile"), "UTF-8"));
                            if (object.has("vSalaryNumber"))
                                entryPoint.setSalaryNumber(URLDecoder.decode(
                                        object.getString("vSalaryNumber"), "UTF-8"));
                            if (object.has("iLocationId"))
                                entryPoint.setLocationId(URLDecoder.decode(
                                        object.getString("iLocationId"), "UTF-8"));
                            // The token is stored as sent, without URL decoding. The same goes for
                            // the unread count, last login date and sync time. Decoding would
                            // change values such as "a+b" into "a b".
                            if (object.has("vToken"))
                                entryPoint.setToken(object.getString("vToken"));
                            if (object.has("vVerfificationCode"))
                                entryPoint.setVarified(URLDecoder
                                        .decode(object.getString("vVerfificationCode"),
                                                "UTF-8"));
                            if (object.has("bIsverified"))
                                URLDecoder.decode(object.getString("bIsverified"),
                                        "UTF-8");
                            if (object.has("vExpireDate"))
                                URLDecoder.decode(object.getString("vExpireDate"),
                                        "UTF-8");
                            if (object.has("dRegDate"))
                                URLDecoder.decode(object.getString("dRegDate"),
                                        "UTF-8");
                            if (object.has("eStatus"))
                                URLDecoder.decode(object.getString("eStatus"), "UTF-8");
                            if (object.has("iCompanyId"))
                                URLDecoder.decode(object.getString("iCompanyId"),
                                        "UTF-8");
                            if (object.has("dtUserModifiedDate"))
                                URLDecoder.decode(object.getString("dtUserModifiedDate"),
                                        "UTF-8");
                            if (object.has("tSubscription"))
                                URLDecoder.decode(object.getString("tSubscription"),
                                        "UTF-8");
                            if (object.has("eDeviceType"))
                                URLDecoder.decode(object.getString("eDeviceType"),
                                        "UTF-8");
                            if (object.has("iUnreadPushNotificationCount"))
                                entryPoint.setUnreadNotificationCount(object
                                        .getString("iUnreadPushNotificationCount"));
                            if (object.has("iIsDeleted"))
                                object.getString("iIsDeleted");
                            if (object.has("vJobTitle"))
                                entryPoint.setJobtitle(URLDecoder.decode(
                                        object.getString("vJobTitle"), "UTF-8"));
                            if (object.has("dtLastLoginDateTime"))
                                entryPoint.setLastLoginDate(object
                                        .getString("dtLastLoginDateTime"));
                            if (object.has("location"))
                                entryPoint.setLocation(URLDecoder.decode(
                                        object.getString("location"), "UTF-8"));
                            if (object.has("sync_time"))
                                entryPoint.setSyncTime(object.getString("sync_time"));

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The server message is recorded whether or not the call succeeded
                    if (!TextUtils.isEmpty(array.getJSONObject(0).getString("message")))
                        entryPoint.setMessage(array.getJSONObject(0).getString("message"));
                }

            } catch (JSONException e) {
                // A missing "message" key also lands here, after isSuccess may already be true, so
                // the method can return true without recording a message.
                e.printStackTrace();
            }
        }
        // Runs for every call, whatever the outcome.
        Log.e("Webservice response parsing timestamp: ", Calendar.getInstance().getTime().toString() + " " +urlStr);
        return isSuccess;
    }



	/**
	 * Fetches path through WSUtils.get and stores each known section found in the first element of
	 * the returned array. When isFromReorder is true, server-side deletions are not applied.
	 * Returns the raw response after a full pass, "" if anything throws outside the payment-method
	 * section, and the response unchanged when it is empty or holds no elements.
	 */
	public static String syncDataParsing(Coffee app, String path,
			Activity activity, boolean isFromReorder) {

		String urlhandler = WSUtils.get(path);

		// Parsing the result
		if (!TextUtils.isEmpty(urlhandler)) {
			try {
				// The response must be a JSON array, and only its first element is read. An empty
				// array skips all parsing and leaves the sync times unchanged.
				JSONArray ob = new JSONArray(urlhandler);
				if (ob.length() > 0) {

					JSONObject innerObject = ob.getJSONObject(0);

					if (innerObject.has("user_info")) {

						// Reset whenever user_info arrives, before the profile is rebuilt.
						app.setLastSelectedLocationAvailable(false);

						JSONArray infoArray = innerObject
								.getJSONArray("user_info");
						// Only the first user_info entry is read. getJSONObject throws on an empty
						// array, which aborts the sync.
						JSONObject infoObj = infoArray.getJSONObject(0);
						if (infoObj != null) {

							Profile profile = new Profile();

							if (infoObj.has("iLocationId")) {
								profile.setLocationId(URLDecoder.decode(
										infoObj.getString("iLocationId"),
										"UTF-8"));
							}

							if (infoObj.has("vSalaryNumber")) {
								profile.setSalaryNumber(URLDecoder.decode(
										infoObj.getString("vSalaryNumber"),
										"UTF-8"));
							}
							if (infoObj.has("vUserName")) {
								profile.setUserName(URLDecoder.decode(
										infoObj.getString("vUserName"), "UTF-8"));
							}
							if (infoObj.has("vInitial")) {
								profile.setInitials(URLDecoder.decode(
										infoObj.getString("vInitial"), "UTF-8"));
							}
							if (infoObj.has("vName")) {
								profile.setName(URLDecoder.decode(
										infoObj.getString("vName"), "UTF-8"));
							}
							if (infoObj.has("vJobTitle")) {
								profile.setJobTitle(URLDecoder.decode(
										infoObj.getString("vJobTitle"), "UTF-8"));
							}
							if (infoObj.has("vEmail")) {
								profile.setEmail(URLDecoder.decode(
										infoObj.getString("vEmail"), "UTF-8"));
							}
							if (infoObj.has("vMobile")) {
								profile.setMobile(URLDecoder.decode(
										infoObj.getString("vMobile"), "UTF-8"));
							}
							if (infoObj.has("vDepartment")) {
								profile.setDepartment(URLDecoder.decode(
										infoObj.getString("vDepartment"),
										"UTF-8"));
							}
							if (infoObj.has("vCompany")) {
								profile.setCompany(URLDecoder.decode(
										infoObj.getString("vCompany"), "UTF-8"));
							}
							if (infoObj.has("vPassword")) {
								profile.setPassword(infoObj
										.getString("vPassword"));
							}
							if (infoObj.has("iUserId")) {
								profile.setUserId(URLDecoder.decode(
										infoObj.getString("iUserId"), "UTF-8"));
							}

							if (infoObj.has("tSubscription")) {
								// The decoded value goes to the profile, while the raw string is
								// passed to parseStoredCardList.
								profile.setSubscription(URLDecoder.decode(
										infoObj.getString("tSubscription"),
										"UTF-8"));
								parseStoredCardList(app,
										infoObj.getString("tSubscription"));
							}

							if (infoObj.has("iUnreadPushNotificationCount")) {
								profile.setUnreadNotificationCount(URLDecoder
										.decode(infoObj
												.getString("iUnreadPushNotificationCount"),
												"UTF-8"));
							}
							if (infoObj.has("iCompanyId")) {
								profile.setCompanyId(URLDecoder.decode(
										infoObj.getString("iCompanyId"),
										"UTF-8"));
							}

							if (infoObj.has("vAddress")) {
								profile.setAddress(URLDecoder.decode(
										infoObj.getString("vAddress"), "UTF-8"));
							}

							if (infoObj.has("is_company_payment")) {
								profile.setDepartmentPaymentAllowed(URLDecoder
										.decode(infoObj
												.getString("is_company_payment"),
												"UTF-8"));
								// The same flag is kept both on the profile and on app.
								app.setUserDepartmentPaymentMethodAllowed(URLDecoder
										.decode(infoObj
												.getString("is_company_payment"),
												"UTF-8"));
							}
							if (infoObj.has("is_card_payment")) {
								profile.setCreditCardPaymentAllowed(URLDecoder
										.decode(infoObj
												.getString("is_card_payment"),
												"UTF-8"));
								app.setUserCreditCardPaymentMethodAllowed(URLDecoder
										.decode(infoObj
												.getString("is_card_payment"),
												"UTF-8"));
							}
							if (infoObj.has("app_version")) {
								app.setServerAppVersion(URLDecoder.decode(
										infoObj.getString("app_version"),
										"UTF-8"));
							}

							if (infoObj.has("app_download_url")) {
								// The suffix is appended with no separator, so a value ending in
								// "downloads/" becomes "downloads/android.html".
								app.setServerAppURL(infoObj
										.getString("app_download_url") + "android.html");
							}

							if (infoObj.has("car_charging_username")) {
								app.setCarChargingUserName(infoObj
										.getString("car_charging_username"));
							}

							if (infoObj.has("car_charging_password")) {
								app.setCarChargingPassword(infoObj
										.getString("car_charging_password"));
							}

							if (infoObj.has("is_login_expired")) {
								// Only "1", compared ignoring case, marks the session expired. Any
								// other value clears the flag.
								app.setLoginSessionExpired(infoObj
										.getString("is_login_expired")
										.equalsIgnoreCase("1"));
							}
							// The profile is stored even when success is not 1, since user_info is
							// handled before that check.
							LocalStorage.getInstance(activity).insertUserInfo(
									profile);

						}
					}

					if (innerObject.has("bluetooth_device_info")) {

						JSONArray bleModes = innerObject
								.optJSONArray("bluetooth_device_info");
						// The device list is written to a file, and the check result is held in a
						// static field of Coffee, not in app.
						if (bleModes != null && bleModes.length() > 0) {

							// Write the list of devices to a file
							CommonUtil.writeToFile(bleModes.toString(), activity);

							// Checking if this device is in list or not
							Coffee.specificDeviceRSSI = CommonUtil.isSpecificDeviceForBLE_RSSI(activity, Build.MANUFACTURER, Build.MODEL);
							Log.e("SyncDataParsing: ", "specificDeviceRSSI: " + Coffee.specificDeviceRSSI);
						}
					}

					// getInt throws when success is absent or not numeric, which ends the whole
					// sync through the outer catch. Only deletions, notifications, locations,
					// favourites and both area lists require success to be 1. The profile and
					// device info above, and the subscriptions, documents, payment methods,
					// orders, location areas and sync times below, are handled for any value.
					if (innerObject.getInt("success") == 1) {

						// Deleting records from local db which has table is as
						// per data from server
						if (innerObject.has("deleted_records") && !isFromReorder) {

							// Deletions run before any insert from this response, so a row that is
							// both deleted and re-sent in the same sync ends up present. They are
							// skipped entirely for a reorder sync.
							JSONArray deletedRecords = innerObject
									.getJSONArray("deleted_records");

							// Each entry names a table and a row id, both taken from the server.
							for (int i = 0; i < deletedRecords.length(); i++) {
								JSONObject record = deletedRecords
										.getJSONObject(i);

								app.getMySQLiteHelper(activity).deleteRecord(
										record.getString("vTableName"),
										record.getString("iDeletedRecordId"));
							}
						}

						// inserting notifications into db

						if (innerObject.has("notificarion_list")) {

							JSONArray notificationsArray = innerObject
									.getJSONArray("notificarion_list");
							if (notificationsArray != null
									&& notificationsArray.length() > 0) {

								List<PushNotification> notificationsList = new ArrayList<PushNotification>();

								for (int i = 0; i < notificationsArray.length(); i++) {

									PushNotification notification = new PushNotification();

									JSONObject obj = notificationsArray
											.getJSONObject(i);
									if (obj != null) {

										if (obj.has("iPushnotificationId")) {
											notification.setId(obj
													.getString("iPushnotificationId"));
										}

										if (obj.has("iUserId")) {
											notification.setUserId(obj
													.getString("iUserId"));
										}

										if (obj.has("vMessage")) {
											notification.setMessage(obj
													.getString("vMessage"));
										}

										if (obj.has("vOrderCode")) {
											notification.setOrderCode(obj
													.getString("vOrderCode"));
										}
										if (obj.has("eRead")) {
											notification.setRead(obj
													.getString("eRead"));
										}
										if (obj.has("tData")) {
											// Every backslash is stripped from tData. For example,
											// {\"a\":1} becomes {"a":1}.
											notification.setData(obj.getString(
													"tData").replaceAll(
													"\\\\", ""));
										}
										if (obj.has("dtDateTime")) {
											notification.setDateTime(obj
													.getString("dtDateTime"));
										}
										if (obj.has("vType")) {
											notification.setType(obj
													.getString("vType"));
										}
										if (obj.has("iLocationIds")) {
											notification.setLocationId(obj
													.getString("iLocationIds"));
										}
										if (obj.has("iOrderProductId")) {
											notification
													.setOrderProductId(obj
															.getString("iOrderProductId"));
										}
										if (obj.has("time_ago")) {
											notification.setTimeAgo(obj
													.getString("time_ago"));
										}

										if (obj.has("details")) {
											notification.setDetails(obj
													.getJSONArray("details")
													.toString());

											List<PushNotificationProduct> products = new ArrayList<PushNotificationProduct>();
											JSONArray productsArray = obj
													.getJSONArray("details");
											if (productsArray != null
													&& productsArray.length() > 0) {
												for (int j = 0; j < productsArray
														.length(); j++) {
													JSONObject productObj = productsArray
															.getJSONObject(j);
													if (productObj != null) {

														PushNotificationProduct product = new PushNotificationProduct();

														if (productObj
																.has("iProductId")) {
															product.setId(productObj
																	.getString("iProductId"));
														}

														if (productObj
																.has("vProductName")) {
															product.setName(productObj
																	.getString("vProductName"));
														}

														if (productObj
																.has("iQuantity")) {
															product.setQuantity(productObj
																	.getString("iQuantity"));
														}

														if (productObj
																.has("eOrderStatus")) {
															product.setOrderStatus(productObj
																	.getString("eOrderStatus"));
														}

														if (productObj
																.has("vArea")) {
															product.setArea(productObj
																	.getString("vArea"));
														}

														if (productObj
																.has("iAreaId")) {
															product.setAreaId(productObj
																	.getString("iAreaId"));
														}

														if (productObj
																.has("vOrderCode")) {
															product.setOrderCode(productObj
																	.getString("vOrderCode"));
														}

														products.add(product);
													}
												}

												notification
														.setProducts(products);
											}
										}

										notificationsList
												.add(notification);
										app.getMySQLiteHelper(activity)
												.insertNotification(
														notification);
									}
								}
							}
						}

						// inserting locations into db

						if (innerObject.has("location_list")) {
							List<Location> locations = new ArrayList<Location>();

							JSONArray locationsArray = innerObject
									.getJSONArray("location_list");
							if (locationsArray != null
									&& locationsArray.length() > 0) {

								for (int i = 0; i < locationsArray.length(); i++) {
									JSONObject obj = locationsArray
											.getJSONObject(i);
									if (obj != null) {
										Location location = new Location();
										if (obj.has("iLocationIds")) {
											location.setId(obj
													.getString("iLocationIds"));
										}

										if (obj.has("vLocation")) {
											location.setLocation(obj
													.getString("vLocation"));
										}

										if (obj.has("vPhoneNo")) {
											location.setMobile(obj
													.getString("vPhoneNo"));
										}

										if (obj.has("iPostalCode")) {
											location.setPostalCode(obj
													.getString("iPostalCode"));
										}

										if (obj.has("iCountryId")) {
											location.setCountry(obj
													.getString("iCountryId"));
										}

										if (obj.has("iStateId")) {
											location.setState(obj
													.getString("iStateId"));
										}

										if (obj.has("iCityId")) {
											location.setCity(obj
													.getString("iCityId"));
										}

										if (obj.has("vStreetName")) {
											location.setStreetName(obj
													.getString("vStreetName"));
										}

										if (obj.has("iAdminId")) {
											location.setAdminId(obj
													.getString("iAdminId"));
										}

										if (obj.has("fLongitude")) {
											location.setLongitude(obj
													.getString("fLongitude"));
										}

										if (obj.has("fLatitude")) {
											location.setLatitude(obj
													.getString("fLatitude"));
										}

										if (obj.has("fAltitude")) {
											location.setAltitude(obj
													.getString("fAltitude"));
										}
										if (obj.has("eStatus")) {
											location.setStatus(obj
													.getString("eStatus"));
										}
										if (obj.has("distance")) {
											location.setDistance(obj
													.getString("distance"));
										}

										locations.add(location);
									}
								}

								// Locations are inserted as one batch, and only when the array is
								// non-empty. An empty array leaves stored locations untouched.
								app.getMySQLiteHelper(activity).insertLocations(
										locations);
							}
						}

						// inserting user favorite products

						if (innerObject.has("user_favourite_products")) {
							List<UserFavorite> favorites = new ArrayList<UserFavorite>();

							JSONArray favoritesArray = innerObject
									.getJSONArray("user_favourite_products");
							if (favoritesArray != null
									&& favoritesArray.length() > 0) {

								for (int i = 0; i < favoritesArray.length(); i++) {
									JSONObject obj = favoritesArray
											.getJSONObject(i);
									if (obj != null) {
										UserFavorite favorite = new UserFavorite();
										if (obj.has("iFavouriteId")) {
											favorite.setFavoriteId(obj
													.getString("iFavouriteId"));
										}

										if (obj.has("iUserId")) {
											favorite.setUserId(obj
													.getString("iUserId"));
										}

										if (obj.has("iProductId")) {
											favorite.setProductId(obj
													.getString("iProductId"));
										}

										if (obj.has("vSelectedOptions")) {
											favorite.setSelectedOptions(obj
													.getString("vSelectedOptions"));
										}

										favorites.add(favorite);

										// Favourites are inserted one by one as they are parsed.
										app.getMySQLiteHelper(activity)
												.insertUserFavorite(favorite);
									}
								}
							}
						}

						// inserting Areas into db

						if (innerObject.has("all_area")) {
							// all_area is parsed before area. It reads the status from
							// area_status, while area reads it from status.
							List<Area> areas = new ArrayList<Area>();

							JSONArray areasArray = innerObject
									.getJSONArray("all_area");
							if (areasArray != null && areasArray.length() > 0) {

								for (int i = 0; i < areasArray.length(); i++) {
									JSONObject obj = areasArray
											.getJSONObject(i);
									if (obj != null) {
										Area area = new Area();
										if (obj.has("area_id")) {
											area.setId(obj.getString("area_id"));
										}

										if (obj.has("area_name")) {
											area.setName(obj
													.getString("area_name"));
										}

										if (obj.has("area_status")) {
											area.setStatus(obj
													.getString("area_status"));
										}
										if (obj.has("area_image")) {
											area.setImageURL(obj
													.getString("area_image"));
										}

										areas.add(area);
									}
								}

								app.getMySQLiteHelper(activity).insertAreas(
										areas);

							}
						}

						// Parsing Areas with categories

						if (innerObject.has("area")) {
							List<Area> areas = new ArrayList<Area>();

							JSONArray areasArray = innerObject
									.getJSONArray("area");
							if (areasArray != null && areasArray.length() > 0) {

								for (int i = 0; i < areasArray.length(); i++) {
									JSONObject obj = areasArray
											.getJSONObject(i);
									if (obj != null) {
										Area area = new Area();
										if (obj.has("area_id")) {
											area.setId(obj.getString("area_id"));
										}

										if (obj.has("area_name")) {
											area.setName(obj
													.getString("area_name"));
										}

										if (obj.has("status")) {
											area.setStatus(obj
													.getString("status"));
										}
										if (obj.has("area_image")) {
											area.setImageURL(obj
													.getString("area_image"));
										}

										// code for pickupTimes parsing

										if (obj.has("pickup_time")) {
											JSONArray pickupTimesArray = obj
													.getJSONArray("pickup_time");

											List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();

											if (pickupTimesArray != null
													&& pickupTimesArray.length() > 0) {

												for (int j = 0; j < pickupTimesArray
														.length(); j++) {
													JSONObject timeObj = pickupTimesArray
															.getJSONObject(j);
													if (timeObj != null) {
														PickUpTime time = new PickUpTime();
														if (timeObj
																.has("iDaysAhead")) {
															time.setiDaysAhead(timeObj
																	.getString("iDaysAhead"));
														}

														if (timeObj
																.has("iDelay")) {
															time.setDelay(timeObj
																	.getString("iDelay"));
														}

														if (timeObj
																.has("iPickupTimingsId")) {
															time.setPickupTimingsId(timeObj
																	.getString("iPickupTimingsId"));
														}

														if (timeObj
																.has("iPickUpTimeId")) {
															time.setPickUpTimeId(timeObj
																	.getString("iPickUpTimeId"));
														}

														if (timeObj
																.has("tOpeningTime")) {
															time.setOpeningTime(timeObj
																	.getString("tOpeningTime"));
														}

														if (timeObj
																.has("tCloseTime")) {
															time.setCloseTime(timeObj
																	.getString("tCloseTime"));
														}

														if (timeObj
																.has("tSlot")) {
															time.setSlot(timeObj
																	.getString("tSlot"));
														}

														if (timeObj
																.has("iMaxOrder")) {
															time.setMaxOrder(timeObj
																	.getString("iMaxOrder"));
														}

														if (timeObj
																.has("days")) {
															time.setDays(timeObj
																	.getString("days"));
														}

														if (timeObj
																.has("not_available_slots")) {
															JSONArray notAvailableTimesArray = timeObj
																	.getJSONArray("not_available_slots");
															if (notAvailableTimesArray != null
																	&& notAvailableTimesArray
																			.length() > 0) {

																List<TimeSlot> notAvailableSlots = new ArrayList<TimeSlot>();

																for (int k = 0; k < notAvailableTimesArray
																		.length(); k++) {

																	JSONObject notAvailObj = notAvailableTimesArray
																			.getJSONObject(k);

																	if (notAvailObj != null) {

																		// A slot is kept only when its placed_order string
																		// equals the time's iMaxOrder, ignoring case. For
																		// example, "5" matches "5" but not "5.0". getString
																		// throws when iMaxOrder is absent, and that aborts
																		// the sync.
																		if (notAvailObj
																				.has("placed_order")
																				&& timeObj
																						.getString(
																								"iMaxOrder")
																						.equalsIgnoreCase(
																								notAvailObj
																										.getString("placed_order"))) {

																			TimeSlot slot = new TimeSlot();

																			if (notAvailObj
																					.has("dDate")) {
																				slot.setDate(notAvailObj
																						.getString("dDate"));
																			}

																			if (notAvailObj
																					.has("org_date")) {
																				slot.setOrgDate(notAvailObj
																						.getString("org_date"));
																			}

																			if (notAvailObj
																					.has("tStartTime")) {
																				slot.setStartTime(notAvailObj
																						.getString("tStartTime"));
																			}

																			if (notAvailObj
																					.has("tEndTime")) {
																				slot.setEndTime(notAvailObj
																						.getString("tEndTime"));
																			}

																			if (notAvailObj
																					.has("placed_order")) {
																				slot.setPlaceOrder(notAvailObj
																						.getString("placed_order"));
																			}

																			if (notAvailObj
																					.has("order_number")) {
																				slot.setOrderNumber(notAvailObj
																						.getString("order_number"));
																			}

																			notAvailableSlots
																					.add(slot);
																		}
																	}
																}
																// Set only when the array is non-empty. A missing or
																// empty not_available_slots leaves this field
																// untouched.
																time.setNotAvailableTimeSlots(notAvailableSlots);
															}
														}

														pickUpTimes
																.add(time);
													}
												}

												// Pick-up times are stored per area as soon as they
												// are parsed, before the area's categories and
												// options.
												app.getMySQLiteHelper(activity)
														.insertPickUpTimes(
																pickUpTimes);

												area.setPickUpTimes(pickUpTimes);

											}

										}
										// code for Category parsing

										List<CategoryShiftType> categoryShiftTypes = new ArrayList<CategoryShiftType>();
										// The shift-type list declared above is one instance
										// shared by every category and every product of this area.
										// A change made through one of them shows in all of them.
										if (obj.has("shift_time")) {
											// optJSONArray returns null for a missing or non-array
											// value, and that case is handled like an empty list.
											JSONArray categoryShiftTypesArray = obj
													.optJSONArray("shift_time");
											if (categoryShiftTypesArray != null
													&& categoryShiftTypesArray
															.length() > 0) {
												for (int j = 0; j < categoryShiftTypesArray
														.length(); j++) {

													CategoryShiftType shiftTime = new CategoryShiftType();
													JSONObject shiftTimeObj = categoryShiftTypesArray
															.getJSONObject(j);
													if (shiftTimeObj != null) {
														// optString yields "" for any missing shift key, so
														// a partial entry is still added.
														shiftTime
																.setShiftType(shiftTimeObj
																		.optString("shift"));
														shiftTime
																.setShiftOpen(shiftTimeObj
																		.optString("shift_open"));
														shiftTime
																.setShiftClose(shiftTimeObj
																		.optString("shift_close"));
														categoryShiftTypes
																.add(shiftTime);
													}

												}

											}
										}

										if (obj.has("categories")) {
											JSONArray categoryArray = obj
													.getJSONArray("categories");
											if (categoryArray != null
													&& categoryArray.length() > 0) {

												List<Category> categories = new ArrayList<Category>();
												for (int j = 0; j < categoryArray
														.length(); j++) {
													JSONObject categoryObj = categoryArray
															.getJSONObject(j);

													if (categoryArray != null) {
														Category category = new Category();
														if (categoryObj
																.has("category_id")) {
															category.setId(categoryObj
																	.getString("category_id"));
														}

														if (categoryObj
																.has("category_name")) {
															category.setName(categoryObj
																	.getString("category_name"));
														}
														if (categoryObj
																.has("category_image_url")) {
															category.setImageURL(categoryObj
																	.getString("category_image_url"));
														}

														if (categoryObj
																.has("product_counts")) {
															category.setProductCount(categoryObj
																	.getString("product_counts"));
														}

														if (categoryObj
																.has("iSeqNo")) {
															category.setSeqNo(categoryObj
																	.getString("iSeqNo"));
														}

														String isBreakfast = "";
														String isLunch = "";
														String isTakeAway = "";
														// These flags are read from the area object, not
														// from the category. Every category and product of
														// one area therefore carries the same breakfast,
														// lunch and takeaway values.
														if (obj.has("is_breakfast")) {
															isBreakfast = obj
																	.getString("is_breakfast")
																	+ "";
															category.setIsBreakfast(""
																	+ obj.getString("is_breakfast"));

														}

														if (obj.has("is_lunch")) {
															isLunch = obj
																	.getString("is_lunch")
																	+ "";
															category.setIsLunch(""
																	+ obj.getString("is_lunch"));
														}

														if (obj.has("is_takeaway")) {
															isTakeAway = obj
																	.getString("is_takeaway")
																	+ "";

															category.setIsTakeAway(""
																	+ obj.getString("is_takeaway"));
														}

														category.setCategoryShiftTypes(categoryShiftTypes);

														// The category is added to the list before its
														// products are parsed. The whole list is stored only
														// after all categories of the area are done.
														categories
																.add(category);

														if (categoryObj
																.has("products")) {
															JSONArray productsArray = categoryObj
																	.getJSONArray("products");
															if (productsArray != null
																	&& productsArray
																			.length() > 0) {

																List<Product> products = new ArrayList<Product>();

																for (int k = 0; k < productsArray
																		.length(); k++) {
																	JSONObject productObj = productsArray
																			.getJSONObject(k);

																	if (productObj != null) {
																		Product product = new Product();
																		if (productObj
																				.has("iProductId")) {
																			product.setId(productObj
																					.getString("iProductId"));
																		}
																		if (productObj
																				.has("iCategoryId")) {
																			product.setCategoryId(productObj
																					.getString("iCategoryId"));
																		}
																		if (productObj
																				.has("iAreaId")) {
																			product.setAreaId(productObj
																					.getString("iAreaId"));
																		}
																		if (productObj
																				.has("vProductName")) {
																			product.setName(productObj
																					.getString("vProductName"));
																		}

																		if (productObj
																				.has("vImageURL")) {
																			product.setImageURL(productObj
																					.getString("vImageURL"));
																		}

																		if (!product
																				.getImageURL()
																				.equalsIgnoreCase(
																						"")) {
																			// Each product with a non-empty image URL replaces
																			// the category image. After the loop, the category
																			// shows the image of the last such product.
																			category.setImageURL(product
																					.getImageURL());
																		}

																		if (productObj
																				.has("tDescription")) {
																			product.setDescription(productObj
																					.getString(
																							"tDescription")
																					.trim());
																		}

																		if (productObj
																				.has("fBasePrice")) {
																			product.setPrice(productObj
																					.getString("fBasePrice"));
																		}

																		if (productObj
																				.has("fNewCompany")) {
																			product.setNewCompanyPrice(productObj
																					.getString("fNewCompany"));
																		}

																		if (productObj
																				.has("dtExpiryDate")) {
																			product.setExpireDateOnly(productObj
																					.getString("dtExpiryDate"));
																		}
																		if (productObj
																				.has("eTag")) {
																			product.setProductTag(productObj
																					.getString("eTag"));
																		}
																		if (productObj
																				.has("eProductBranding")) {
																			product.setIsBranded(productObj
																					.getString("eProductBranding"));
																		}
																		if (productObj
																				.has("fDiscount")) {
																			product.setDiscount(productObj
																					.getString("fDiscount"));
																		}
																		if (productObj
																				.has("fFatIndex")) {
																			product.setFatIndex(productObj
																					.getString("fFatIndex"));
																		}

																		if (productObj
																				.has("bIsFeatured")) {
																			product.setIsFeatured(productObj
																					.getString("bIsFeatured"));
																		}

																		if (productObj
																				.has("eProductLabeling")) {
																			product.setProductLable(productObj
																					.getString("eProductLabeling"));
																		}

																		if (productObj
																				.has("eStatus")) {
																			product.setStatus(productObj
																					.getString("eStatus"));
																		}

																		if (productObj
																				.has("dtDeliveryDate")) {
																			product.setDeliveryDate(productObj
																					.getString("dtDeliveryDate"));
																		}

																		if (productObj
																				.has("iStock")) {
																			product.setStock(productObj
																					.getString("iStock"));
																		}
																		if (productObj
																				.has("dtProductModifiedDate")) {
																			product.setProductModifiedDate(productObj
																					.getString("dtProductModifiedDate"));
																		}

																		if (productObj
																				.has("iFreezStock")) {
																			product.setFreezeStock(productObj
																					.getString("iFreezStock"));
																		}

																		if (productObj
																				.has("dtExpiryTime")) {
																			product.setExpireTimeOnly(productObj
																					.getString("dtExpiryTime"));
																		}

																		if (productObj
																				.has("dtDeliveryTime")) {
																			product.setDeliveryTime(productObj
																					.getString("dtDeliveryTime"));
																		}

																		if (productObj
																				.has("iProductLocationId")) {
																			product.setProductLocationId(productObj
																					.getString("iProductLocationId"));
																		}

																		if (productObj
																				.has("iSeqNo")) {
																			product.setSeqNo(productObj
																					.getString("iSeqNo"));
																		}

																		if (productObj
																				.has("eShowProduct")) {
																			product.setShowProduct(productObj
																					.getString("eShowProduct"));
																		}

																		if (productObj
																				.has("is_deliverable")) {
																			product.setDeliverable(productObj
																					.getString(
																							"is_deliverable")
																					.equalsIgnoreCase(
																							"Yes"));
																		}

																		if (productObj
																				.has("is_fav")) {
																			product.setFavorite(productObj
																					.getString(
																							"is_fav")
																					.equalsIgnoreCase(
																							"Yes"));
																		}

																		if (productObj
																				.has("iFavouriteId")) {
																			product.setFavoriteId(productObj
																					.getString("iFavouriteId"));
																		}

																		if (productObj
																				.has("vSelectedOptions")) {
																			product.setSelectedOptions(productObj
																					.getString("vSelectedOptions"));
																		}

																		if (productObj
																				.has("delivery_time")) {
																			product.setDeliveryDateString(productObj
																					.getString("delivery_time"));
																		}

																		if (productObj
																				.has("expire_date")) {
																			product.setExpireDateString(productObj
																					.getString("expire_date"));
																		}

																		if (productObj
																				.has("is_expired")) {
																			product.setExpired(productObj
																					.getString(
																							"is_expired")
																					.equalsIgnoreCase(
																							"Yes"));
																		}

																		if (productObj
																				.has("company_wise_price")) {
																			product.setCompanyWisePrice(productObj
																					.getString("company_wise_price"));
																		}

																		if (productObj
																				.has("fAreaVat")) {
																			product.setVatOnArea(productObj
																					.getString("fAreaVat"));
																		}

																		if (productObj
																				.has("vat_on_product")) {
																			product.setVatPercentage(productObj
																					.getString("vat_on_product"));
																		}

																		if (productObj
																				.has("iMaxProductsPerDay")) {
																			product.setMaxProductsPerDay(productObj
																					.getString("iMaxProductsPerDay"));
																		}

																		if (productObj
																				.has("freezed_products_per_day")) {
																			product.setFreezedProductsPerDay(productObj
																					.getString("freezed_products_per_day"));
																		}

																		if (productObj
																				.has("user_price")) {
																			product.setUserPrice(productObj
																					.getString("user_price"));
																		}

																		// Category and area names are copied at parse time.
																		// The area name was read before this loop.
																		product.setCategoryName(category
																				.getName());

																		product.setAreaName(area
																				.getName());

																		product.setIsBreakfastCategoryType(isBreakfast);
																		product.setIsLunchCategoryType(isLunch);
																		product.setIsTakeAwayCategoryType(isTakeAway);

																		product.setProductCategoryShifts(categoryShiftTypes);
																		product.setDepartmentPaymentAllowed(productObj
																				.optString("is_company_payment"));
																		product.setCreditCardPaymentAllowed(productObj
																				.optString("is_card_payment"));

																		product.setDepartmentPaymentAllowed(productObj
																				.optString("user_product_payment_eDepartmentPaymentAllow"));
																		product.setCreditCardPaymentAllowed(productObj
																				.optString("user_product_payment_eCreditCard"));

																		if (productObj
																				.has("product_options")) {

																			JSONArray productOptionsArray = productObj
																					.getJSONArray("product_options");

																			if (productOptionsArray != null
																					&& productOptionsArray
																							.length() > 0) {

																				List<ProductOptionDB> productOptions = new ArrayList<ProductOptionDB>();

																				for (int l = 0; l < productOptionsArray
																						.length(); l++) {

																					JSONObject productOptionObj = productOptionsArray
																							.getJSONObject(l);

																					if (productOptionObj != null) {
																						ProductOptionDB productOption = new ProductOptionDB();
																						if (productOptionObj
																								.has("iProductOptionId")) {
																							productOption
																									.setProductOptionId(productOptionObj
																											.getString("iProductOptionId"));
																						}

																						if (productOptionObj
																								.has("iAreaId")) {
																							productOption
																									.setAreaId(productOptionObj
																											.getString("iAreaId"));
																						}
																						if (productOptionObj
																								.has("iOptionId")) {
																							productOption
																									.setOptionId(productOptionObj
																											.getString("iOptionId"));
																						}

																						if (productOptionObj
																								.has("vName")) {
																							productOption
																									.setName(productOptionObj
																											.getString("vName"));
																						}
																						if (productOptionObj
																								.has("iProductId")) {
																							productOption
																									.setProductId(productOptionObj
																											.getString("iProductId"));
																						}
																						if (productOptionObj
																								.has("eStatus")) {
																							productOption
																									.setStatus(productOptionObj
																											.getString("eStatus"));
																						}
																						if (productOptionObj
																								.has("dtProductoptionsModifiedDate")) {
																							productOption
																									.setModifiedDate(productOptionObj
																											.getString("dtProductoptionsModifiedDate"));
																						}
																						if (productOptionObj
																								.has("vOptionName")) {
																							productOption
																									.setOptionName(productOptionObj
																											.getString("vOptionName"));
																						}

																						// Product options go into the database one by one as
																						// they are parsed.
																						app.getMySQLiteHelper(
																								activity)
																								.insertProductOptionDB(
																										productOption);

																					}
																				}

																			}
																		}

																		products.add(product);
																	}
																}

																// Inserting Product
																// into db
																app.getMySQLiteHelper(
																		activity)
																		.insertProducts(
																				products);

															}
														}
													}
												}

												// Inserting Category into db
												app.getMySQLiteHelper(activity)
														.insertCategory(
																categories,
																area.getId());

											}
										}

										if (obj.has("options")) {

											JSONArray optionsArray = obj
													.getJSONArray("options");
											if (optionsArray != null
													&& optionsArray.length() > 0) {
												List<OptionDB> options = new ArrayList<OptionDB>();
												for (int j = 0; j < optionsArray
														.length(); j++) {
													JSONObject optionObj = optionsArray
															.getJSONObject(j);
													if (optionObj != null) {
														OptionDB option = new OptionDB();
														if (optionObj
																.has("iOptionId")) {
															option.setId(optionObj
																	.getString("iOptionId"));
														}
														if (optionObj
																.has("vOptionName")) {
															option.setName(optionObj
																	.getString("vOptionName"));
														}
														if (optionObj
																.has("fPrice")) {
															option.setPrice(optionObj
																	.getString("fPrice"));
														}
														if (optionObj
																.has("iCategoryId")) {
															option.setCategoryId(optionObj
																	.getString("iCategoryId"));
														}
														if (optionObj
																.has("iAreaId")) {
															option.setAreaId(optionObj
																	.getString("iAreaId"));
														}
														if (optionObj
																.has("vImageURL")) {
															option.setImgURL(optionObj
																	.getString("vImageURL"));
														}
														if (optionObj
																.has("vStock")) {
															option.setStock(optionObj
																	.getString("vStock"));
														}
														if (optionObj
																.has("eStatus")) {
															option.setStatus(optionObj
																	.getString("eStatus"));
														}
														if (optionObj
																.has("dtOptionsModifiedDate")) {
															option.setModifiedDate(optionObj
																	.getString("dtOptionsModifiedDate"));
														}
														if (optionObj
																.has("vProductNumber")) {
															option.setProductNumber(optionObj
																	.getString("vProductNumber"));
														}
														// Options are collected and also inserted one by one
														// as they are parsed.
														options.add(option);

														// Inserting Options
														// into db
														app.getMySQLiteHelper(
																activity)
																.insertOptionDB(
																		option);
													}
												}

											}
										}

										areas.add(area);
									}
								}

								// Inserting all areas to db

								app.getMySQLiteHelper(activity).insertAreas(
										areas);

							}
						}
					}

					// inserting subscriptions into db

					if (innerObject.has("subscriptions")) {
						// Subscriptions are stored as one batch, and only when the array is
						// non-empty.
						List<Subscription> subscriptions = new ArrayList<Subscription>();

						JSONArray subscriptionsArray = innerObject
								.getJSONArray("subscriptions");
						if (subscriptionsArray != null
								&& subscriptionsArray.length() > 0) {

							for (int i = 0; i < subscriptionsArray.length(); i++) {
								JSONObject obj = subscriptionsArray
										.getJSONObject(i);
								if (obj != null) {
									Subscription subscription = new Subscription();
									if (obj.has("iSubscriptionId")) {
										subscription.setId(obj
												.getString("iSubscriptionId"));
									}

									if (obj.has("vName")) {
										subscription.setName(obj
												.getString("vName"));
									}

									if (obj.has("iPrice")) {
										subscription.setPrice(obj
												.getString("iPrice"));
									}

									if (obj.has("tContent")) {
										subscription.setContent(obj
												.getString("tContent"));
									}

									if (obj.has("iBanDays")) {
										subscription.setBanDays(obj
												.getString("iBanDays"));
									}

									if (obj.has("eStatus")) {
										subscription.setStatus(obj
												.getString("eStatus"));
									}
									if (obj.has("iMonth")) {
										subscription.setMonth(obj
												.getString("iMonth"));
									}
									if (obj.has("dtSubscriptionsModifiedDate")) {
										subscription
												.setSubscriptionsModifiedDate(obj
														.getString("dtSubscriptionsModifiedDate"));
									}

									if (obj.has("iLocationId")) {
										subscription.setLocationId(obj
												.getString("iLocationId"));
									}
									if (obj.has("vSubscription")) {
										subscription.setSubscription(obj
												.getString("vSubscription"));
									}
									if (obj.has("user_subscribed_status")) {
										subscription
												.setUserSubscribedStatus(obj
														.getString("user_subscribed_status"));
									}
									if (obj.has("user_subscribed_status1")) {
										subscription
												.setUserSubscribedStatus1(obj
														.getString("user_subscribed_status1"));
									}
									if (obj.has("start_date")) {
										subscription.setStartDate(obj
												.getString("start_date"));
									}
									if (obj.has("end_date")) {
										subscription.setEndDate(obj
												.getString("end_date"));
									}
									subscriptions.add(subscription);
								}
							}

							app.getMySQLiteHelper(activity).insertSubscriptions(
									subscriptions);

						}
					}

					// inserting Document into db

					if (innerObject.has("document")) {
						List<Document> documents = new ArrayList<Document>();

						JSONArray documentArray = innerObject
								.getJSONArray("document");
						if (documentArray != null && documentArray.length() > 0) {

							for (int i = 0; i < documentArray.length(); i++) {
								JSONObject obj = documentArray.getJSONObject(i);
								if (obj != null) {
									Document document = new Document();
									if (obj.has("document_id")) {
										document.setId(obj
												.getString("document_id"));
									}

									if (obj.has("title")) {
										document.setTitle(obj
												.getString("title"));
									}

									if (obj.has("content")) {
										document.setContent(obj
												.getString("content"));
									}

									documents.add(document);
								}
							}

							app.getMySQLiteHelper(activity).insertDocs(
									documents);

						}
					}

					// This section has its own try, so a payment-method failure is only logged and
					// does not stop orders, location areas or the sync time from being stored.
					try {
						if (innerObject.has("payment_methods")) {

							List<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();

							JSONArray paymentMethodsArray = innerObject
									.getJSONArray("payment_methods");
							if (paymentMethodsArray != null
									&& paymentMethodsArray.length() > 0) {

								for (int i = 0; i < paymentMethodsArray
										.length(); i++) {
									JSONObject obj = paymentMethodsArray
											.getJSONObject(i);
									if (obj != null) {
										PaymentMethod paymentMethod = new PaymentMethod();
										if (obj.has("payment_id")) {
											paymentMethod.setId(obj
													.getString("payment_id"));
										}

										if (obj.has("title")) {
											paymentMethod.setTitle(obj
													.getString("title"));
										}

										// The title is replaced before the title comparisons
										// further down, so those comparisons see the localized
										// string and not "Pay With Salary". activity must be
										// non-null here; a null throws into this section's catch.
										if (paymentMethod.getTitle() != null
												&& paymentMethod.getTitle()
														.equalsIgnoreCase(
																"Pay With Salary")) {
											paymentMethod
													.setTitle(activity
															.getString(R.string.lontraek));
										}

										if (obj.has("secret")) {
											JSONObject secretObj = obj
													.getJSONObject("secret");
											if (secretObj != null) {
												if (secretObj
														.has("vMerchantId")) {
													paymentMethod
															.setMerchantId(secretObj
																	.getString("vMerchantId"));
												}

												if (secretObj
														.has("vSecretKey")) {
													paymentMethod
															.setSecretKey(secretObj
																	.getString("vSecretKey"));
												}
											}
										} else {
											// Methods without a secret get empty strings instead
											// of keeping whatever the fields held before.
											paymentMethod.setMerchantId("");
											paymentMethod.setSecretKey("");
										}

										if (obj.has("user_info")) {
											JSONObject userObj = obj
													.optJSONObject("user_info");
											if (userObj != null) {
												// When the methods array is non-empty, these values
												// are provisional: the loop after parsing resets
												// both flags from the method titles.
												app.setUserDepartmentPaymentMethodAllowed(userObj
														.optString("is_company_payment")
														+ "");
												app.setUserCreditCardPaymentMethodAllowed(userObj
														.optString("is_card_payment")
														+ "");

												if (activity != null) {

													// The stored profile is updated only when activity
													// is non-null and a profile already exists.
													Profile profile = LocalStorage
															.getInstance(
																	activity)
															.getUserInfo();

													if (profile != null) {

														profile.setDepartmentPaymentAllowed(userObj
																.optString("is_company_payment")
																+ "");
														profile.setCreditCardPaymentAllowed(userObj
																.optString("is_card_payment")
																+ "");

													}
												}

											}
										}

										/* Only keep valid payment methods */
										if (!TextUtils.isEmpty(paymentMethod
												.getId())) {
											// Methods without an id are neither stored nor counted
											// when the allowed flags are rebuilt below.
											paymentMethods.add(paymentMethod);
											// Inserting PaymentMethod into db
											app.getMySQLiteHelper(activity)
													.insertPaymentMethod(
															paymentMethod);
										}
									}
								}

								/* Allowed payment methods follow the parsed list */
								if (activity != null) {
									Profile profile = LocalStorage
											.getInstance(activity)
											.getUserInfo();
									// Both flags are reset to "No" first, so a method missing from
									// this list revokes it. For example, a list holding only
									// "ePay" ends with credit card "Yes" and department "No". This
									// runs only when the methods array was non-empty; an empty
									// array leaves the flags as set from user_info.
									app.setUserCreditCardPaymentMethodAllowed("No");
									app.setUserDepartmentPaymentMethodAllowed("No");
									profile.setCreditCardPaymentAllowed("No");
									profile.setDepartmentPaymentAllowed("No");
									for (int j = 0; j < paymentMethods
											.size(); j++) {
										PaymentMethod method = paymentMethods
												.get(j);
										if (method.getTitle() != null) {

											//epay and credit card are same
											if (method.getTitle()
													.equalsIgnoreCase(
															"ePay")) {
												app.setUserCreditCardPaymentMethodAllowed("Yes");
												profile.setCreditCardPaymentAllowed("Yes");
											} else if (method
													.getTitle()
													.equalsIgnoreCase(
															"Company Payment")) {
												app.setUserDepartmentPaymentMethodAllowed("Yes");
												profile.setDepartmentPaymentAllowed("Yes");
											}
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// Errors here are printed only. Methods inserted before the failure stay
						// in the database, and parsing continues with orders.
						e.printStackTrace();
					}

					// inserting Orders into db

					if (innerObject.has("order")) {
						List<OrderHistory> orders = new ArrayList<OrderHistory>();

						JSONArray ordersArray = innerObject
								.getJSONArray("order");

						if (ordersArray != null && ordersArray.length() > 0) {

							for (int i = 0; i < ordersArray.length(); i++) {
								JSONObject obj = ordersArray.getJSONObject(i);
								if (obj != null) {
									OrderHistory order = new OrderHistory();
									if (obj.has("iOrderId")) {
										order.setOrderId(obj
												.getString("iOrderId"));
									}

									if (obj.has("iUserId")) {
										order.setUserId(obj
												.getString("iUserId"));
									}

									if (obj.has("iLocationIds")) {
										order.setLocationId(obj
												.getString("iLocationIds"));
									}

									if (obj.has("dOrderedDate")) {
										order.setOrderDate2(obj
												.getString("dOrderedDate"));
									}

									if (obj.has("fTotalAmount")) {
										order.setTotalAmount(obj
												.getString("fTotalAmount"));
									}

									if (obj.has("fTotalVat")) {
										order.setTotalVat(obj
												.getString("fTotalVat"));
									}

									if (obj.has("vComment")) {
										order.setComment(obj
												.getString("vComment"));
									}

									if (obj.has("iCustomerMeetingFlag")) {
										order.setCustomerMeetingFalg(obj
												.getString("iCustomerMeetingFlag"));
									}

									if (obj.has("vPaymentMethod")) {
										order.setPaymentMethod(obj
												.getString("vPaymentMethod"));
									}

									if (obj.has("vTransactionID")) {
										order.setTransactionId(obj
												.getString("vTransactionID"));
									}

									if (obj.has("iAreaId")) {
										order.setAreaId(obj
												.getString("iAreaId"));
									}

									if (obj.has("vArea")) {
										order.setArea(obj.getString("vArea"));
									}
									if (obj.has("vLocation")) {
										order.setLocation(obj
												.getString("vLocation"));
									}

									if (obj.has("vGatewayOrderCode")) {
										order.setGatewayOrderCode(obj
												.getString("vGatewayOrderCode"));
									}

									if (obj.has("eType")) {
										order.setType(obj.getString("eType"));
									}

									if (obj.has("vSubscriptionId")) {
										order.setSubscriptionId(obj
												.getString("vSubscriptionId"));
									}

									if (obj.has("vOrderCode")) {
										order.setOrderCode(obj
												.getString("vOrderCode"));
									}

									if (obj.has("vFee")) {
										order.setFee(obj.getString("vFee"));
									}

									if (obj.has("dtOrderModifiedDate")) {
										order.setOrderModifiedDate(obj
												.getString("dtOrderModifiedDate"));
									}

									if (obj.has("ordered_date")) {
										order.setOrderDate(obj
												.getString("ordered_date"));
									}

									// optString yields "" for absent keys, so these fields get ""
									// rather than null.
									order.setRoomName(obj.optString("room_name"));
									order.setNoOfAttendie(obj
											.optString("iNoOfAttendee"));

									order.setSeatingType(obj
											.optString("eSeating"));

									order.setStartTime(obj.optString("vStart"));
									order.setEndTime(obj.optString("vEnd"));
									order.setCostCenter(obj
											.optString("cost_center"));

									// Parsing for order products

									if (order.getType().equalsIgnoreCase(
											"Product")) {
										// This branch handles eType "Product", ignoring case, as
										// do the "Subscription" and "Automat" branches below. Any
										// other type falls through to car charging, which is
										// chosen by the presence of its key and not by the type.
										List<OrderedProduct> orderedProducts = new ArrayList<OrderedProduct>();

										// A Product order must carry order_products. Otherwise
										// getJSONArray throws and the outer catch aborts the sync.
										// The same holds for order_subscription and
										// order_automater in their branches.
										JSONArray orderedProductsArray = obj
												.getJSONArray("order_products");

										if (orderedProductsArray != null
												&& orderedProductsArray.length() > 0) {
											for (int j = 0; j < orderedProductsArray
													.length(); j++) {
												JSONObject productObj = orderedProductsArray
														.getJSONObject(j);
												if (productObj != null) {

													OrderedProduct orderedProduct = new OrderedProduct();

													if (productObj
															.has("iOrderProductId")) {
														orderedProduct
																.setOrderProductId(productObj
																		.getString("iOrderProductId"));
													}

													if (productObj
															.has("iOrderId")) {
														orderedProduct
																.setOrderId(productObj
																		.getString("iOrderId"));
													}

													if (productObj
															.has("iLocationIds")) {
														orderedProduct
																.setLocationId(productObj
																		.getString("iLocationIds"));
													}

													if (productObj
															.has("vSelectedOptions")) {
														orderedProduct
																.setSelectedOptions(productObj
																		.getString("vSelectedOptions"));
													}

													if (productObj
															.has("iQuantity")) {
														orderedProduct
																.setQuantity(productObj
																		.getString("iQuantity"));
													}
													if (productObj
															.has("eOrderStatus")) {
														orderedProduct
																.setOrderStatus(productObj
																		.getString("eOrderStatus"));
													}

													if (productObj
															.has("iProductId")) {
														orderedProduct
																.setProductId(productObj
																		.getString("iProductId"));
													}

													if (productObj
															.has("iUserId")) {
														orderedProduct
																.setUserId(productObj
																		.getString("iUserId"));
													}

													if (productObj
															.has("dDeliveryTime")) {
														orderedProduct
																.setDeliveryTime(productObj
																		.getString("dDeliveryTime"));
													}

													if (productObj
															.has("fOrderPrice")) {
														orderedProduct
																.setOrderPrice(productObj
																		.getString("fOrderPrice"));
													}

													if (productObj
															.has("fTotal")) {
														orderedProduct
																.setTotal(productObj
																		.getString("fTotal"));
													}

													if (productObj
															.has("fVatOnProdcut")) {
														orderedProduct
																.setVatPercentage(productObj
																		.getString("fVatOnProdcut"));
													}

													if (productObj
															.has("fVatValue")) {
														orderedProduct
																.setVatAmount(productObj
																		.getString("fVatValue"));
													}

													if (productObj
															.has("vProductName")) {
														orderedProduct
																.setName(productObj
																		.getString("vProductName"));
													}

													if (productObj
															.has("vSelectedOptionsNames")) {
														orderedProduct
																.setSelectedOptionsNames(productObj
																		.getString("vSelectedOptionsNames"));
													}

													if (productObj
															.has("vSelectedOptionsPrice")) {
														orderedProduct
																.setSelectedOptionsPrices(productObj
																		.getString("vSelectedOptionsPrice"));
													}

													if (productObj
															.has("vDescription")) {
														orderedProduct
																.setDescriptipon(productObj
																		.getString("vDescription")
																		.trim());
													}

													if (productObj
															.has("vTag")) {
														orderedProduct
																.setTag(productObj
																		.getString("vTag"));
													}

													if (productObj
															.has("vProductBranding")) {
														orderedProduct
																.setProductBranding(productObj
																		.getString("vProductBranding"));
													}

													if (productObj
															.has("vProductLabeling")) {
														orderedProduct
																.setProductLabelling(productObj
																		.getString("vProductLabeling"));
													}

													if (productObj
															.has("vCategoryName")) {
														orderedProduct
																.setCategoryName(productObj
																		.getString("vCategoryName"));
													}

													if (productObj
															.has("iCategoryId")) {
														orderedProduct
																.setCategoryId(productObj
																		.getString("iCategoryId"));
													}

													if (productObj
															.has("eIsFixedDeliveryTime")) {
														orderedProduct
																.setIsFixedDeliveryDate(productObj
																		.getString("eIsFixedDeliveryTime"));
													}

													if (productObj
															.has("delivery_time")) {
														orderedProduct
																.setDeliveryTime2(productObj
																		.getString("delivery_time"));
													}

													orderedProduct
															.setDtShiftOpeningTime(productObj
																	.optString("dtShiftOpeningTime"));
													orderedProduct
															.setDtShiftCloseTime(productObj
																	.optString("dtShiftCloseTime"));

													orderedProducts
															.add(orderedProduct);
												}
											}
											order.setOrderedProducts(orderedProducts);
										}
									}

									// Parsing of subscription

									else if (order.getType()
											.equalsIgnoreCase("Subscription")) {

										JSONArray orderSubscriptionsArray = obj
												.getJSONArray("order_subscription");

										if (orderSubscriptionsArray != null
												&& orderSubscriptionsArray
														.length() > 0) {
											for (int j = 0; j < orderSubscriptionsArray
													.length(); j++) {

												JSONObject orderSubscriptionObj = orderSubscriptionsArray
														.getJSONObject(j);
												if (orderSubscriptionObj != null) {

													OrderSubscription orderSubscription = new OrderSubscription();

													if (orderSubscriptionObj
															.has("iUserSubscriptionId")) {
														orderSubscription
																.setUserSubscriptionId(orderSubscriptionObj
																		.getString("iUserSubscriptionId"));
													}

													if (orderSubscriptionObj
															.has("iOrderId")) {
														orderSubscription
																.setOrderId(orderSubscriptionObj
																		.getString("iOrderId"));
													}

													if (orderSubscriptionObj
															.has("iSubscriptionId")) {
														orderSubscription
																.setSubscriptionId(orderSubscriptionObj
																		.getString("iSubscriptionId"));
													}

													if (orderSubscriptionObj
															.has("iUserId")) {
														orderSubscription
																.setUserId(orderSubscriptionObj
																		.getString("iUserId"));
													}

													if (orderSubscriptionObj
															.has("start_date")) {
														orderSubscription
																.setStartDate(orderSubscriptionObj
																		.getString("start_date"));
													}

													if (orderSubscriptionObj
															.has("end_date")) {
														orderSubscription
																.setEndDate(orderSubscriptionObj
																		.getString("end_date"));
													}

													if (orderSubscriptionObj
															.has("dTerminatedDate")) {
														orderSubscription
																.setTerminateDate(orderSubscriptionObj
																		.getString("dTerminatedDate"));
													}

													if (orderSubscriptionObj
															.has("dBanFor")) {
														orderSubscription
																.setBanFor(orderSubscriptionObj
																		.getString("dBanFor"));
													}

													if (orderSubscriptionObj
															.has("iLocationIds")) {
														orderSubscription
																.setLocationId(orderSubscriptionObj
																		.getString("iLocationIds"));
													}

													if (orderSubscriptionObj
															.has("vLocation")) {
														orderSubscription
																.setLocation(orderSubscriptionObj
																		.getString("vLocation"));
													}

													if (orderSubscriptionObj
															.has("vSubscription")) {
														orderSubscription
																.setSubscription(orderSubscriptionObj
																		.getString("vSubscription"));
													}

													if (orderSubscriptionObj
															.has("vPrice")) {
														orderSubscription
																.setPrice(orderSubscriptionObj
																		.getString("vPrice"));
													}

													if (orderSubscriptionObj
															.has("eStatus")) {
														orderSubscription
																.setStatus(orderSubscriptionObj
																		.getString("eStatus"));
													}

													if (orderSubscriptionObj
															.has("vSubscriptionCode")) {
														orderSubscription
																.setSubscriptionCode(orderSubscriptionObj
																		.getString("vSubscriptionCode"));
													}

													// Each element overwrites the previous one, so the
													// order keeps only the last subscription in the
													// array.
													order.setOrderSubscription(orderSubscription);

												}
											}
										}

									}

									// Parsing of Automater

									else if (order.getType().equalsIgnoreCase(
											"Automat")) {
										JSONArray orderAutomaterArray = obj
												.getJSONArray("order_automater");

										if (orderAutomaterArray != null
												&& orderAutomaterArray.length() > 0) {
											for (int j = 0; j < orderAutomaterArray
													.length(); j++) {

												JSONObject orderAutomaterObj = orderAutomaterArray
														.getJSONObject(j);
												if (orderAutomaterObj != null) {

													OrderAutomater orderAutomater = new OrderAutomater();

													if (orderAutomaterObj
															.has("iAutomaterId")) {
														orderAutomater
																.setAutomaterId(orderAutomaterObj
																		.getString("iAutomaterId"));
													}

													if (orderAutomaterObj
															.has("vDeviceName")) {
														orderAutomater
																.setDeviceName(orderAutomaterObj
																		.getString("vDeviceName"));
													}

													if (orderAutomaterObj
															.has("vStatus")) {
														orderAutomater
																.setStatus(orderAutomaterObj
																		.getString("vStatus"));
													}

													if (orderAutomaterObj
															.has("vAddress")) {
														orderAutomater
																.setAddress(orderAutomaterObj
																		.getString("vAddress"));
													}

													if (orderAutomaterObj
															.has("iLocationId")) {
														orderAutomater
																.setLocationId(orderAutomaterObj
																		.getString("iLocationId"));
													}

													if (orderAutomaterObj
															.has("iUserId")) {
														orderAutomater
																.setUserId(orderAutomaterObj
																		.getString("iUserId"));
													}

													if (orderAutomaterObj
															.has("dPaymentDate")) {
														orderAutomater
																.setPaymentDate(orderAutomaterObj
																		.getString("dPaymentDate"));
													}

													if (orderAutomaterObj
															.has("iOrderId")) {
														orderAutomater
																.setOrderId(orderAutomaterObj
																		.getString("iOrderId"));
													}

													if (orderAutomaterObj
															.has("fPrice")) {
														orderAutomater
																.setPrice(orderAutomaterObj
																		.getString("fPrice"));
													}

													if (orderAutomaterObj
															.has("vTitle")) {
														orderAutomater
																.setTitle(orderAutomaterObj
																		.getString("vTitle"));
													}

													// Each element overwrites the previous one, so only
													// the last automater entry stays on the order.
													order.setOrderAutomater(orderAutomater);

												}
											}
										}

									} else if (obj
											.has("order_car_charging")) {
										JSONArray orderCarChargingArray = obj
												.getJSONArray("order_car_charging");

										if (orderCarChargingArray != null
												&& orderCarChargingArray
												.length() > 0) {
											for (int j = 0; j < orderCarChargingArray
													.length(); j++) {
												// A new object is created for each element, and the
												// order keeps only the last non-null one.
												OrderCarCharging carCharging = new OrderCarCharging();
												JSONObject carChargingObj = orderCarChargingArray
														.getJSONObject(j);
												if (carChargingObj != null) {

													if (carChargingObj
															.has("iCarChargingId")) {
														carCharging
																.setCarCHargingId(carChargingObj
																		.getString("iCarChargingId"));
													}

													if (carChargingObj
															.has("iOrderId")) {
														carCharging
																.setOrderId(carChargingObj
																		.getString("iOrderId"));
													}

													if (carChargingObj
															.has("iUserId")) {
														carCharging
																.setUserId(carChargingObj
																		.getString("iUserId"));
													}

													if (carChargingObj
															.has("vChargerName")) {
														carCharging
																.setChargerName(carChargingObj
																		.getString("vChargerName"));
													}

													if (carChargingObj
															.has("dtStartTime")) {
														carCharging
																.setChargingStartTime(carChargingObj
																		.getString("dtStartTime"));
													}

													if (carChargingObj
															.has("dtEndTime")) {
														carCharging
																.setChargingEndTime(carChargingObj
																		.getString("dtEndTime"));
													}

													if (carChargingObj
															.has("fDuration")) {
														carCharging
																.setChargingDuration(carChargingObj
																		.getString("fDuration"));
													}

													if (carChargingObj
															.has("fUsedKW")) {
														carCharging
																.setUsedKW(carChargingObj
																		.getString("fUsedKW"));
													}
													if (carChargingObj
															.has("fUnitPrice")) {
														carCharging
																.setUnitPrice(carChargingObj
																		.getString("fUnitPrice"));
													}
													if (carChargingObj
															.has("fTotalPrice")) {
														carCharging
																.setTotalPrice(carChargingObj
																		.getString("fTotalPrice"));
													}

													if (carChargingObj
															.has("vHouse")) {
														carCharging
																.setChargingHouse(carChargingObj
																		.getString("vHouse"));
													}

													if (carChargingObj
															.has("vStreet")) {
														carCharging
																.setChargingStreet(carChargingObj
																		.getString("vStreet"));
													}

													if (carChargingObj
															.has("vPostcod")) {
														carCharging
																.setChargingPostCod(carChargingObj
																		.getString("vPostcod"));
													}

													if (carChargingObj
															.has("vLatitude")) {
														carCharging
																.setLatitude(carChargingObj
																		.getString("vLatitude"));
													}

													if (carChargingObj
															.has("vLongitude")) {
														carCharging
																.setLongitude(carChargingObj
																		.getString("vLongitude"));
													}

													if (carChargingObj
															.has("vCity")) {
														carCharging
																.setChargingCity(carChargingObj
																		.getString("vCity"));
													}

													if (carChargingObj
															.has("vSocketCode")) {
														carCharging
																.setSocketCode(carChargingObj
																		.getString("vSocketCode"));
													}

													if (carChargingObj
															.has("iSocketNumber")) {
														carCharging
																.setSocketNumber(carChargingObj
																		.getString("iSocketNumber"));
													}

													if (carChargingObj
															.has("vVoltage")) {
														carCharging
																.setVoltage(carChargingObj
																		.getString("vVoltage"));
													}

													if (carChargingObj
															.has("vModel")) {
														carCharging
																.setModel(carChargingObj
																		.getString("vModel"));
													}

													if (carChargingObj
															.has("dtAddedDateTime")) {
														carCharging
																.setAddedDateTime(carChargingObj
																		.getString("dtAddedDateTime"));
													}
													if (carChargingObj
															.has("dModifiedDate")) {
														carCharging
																.setModifiedDateTime(carChargingObj
																		.getString("dModifiedDate"));
													}

													if (carChargingObj
															.has("vCurrent")) {
														carCharging
																.setCurrent(carChargingObj
																		.getString("vCurrent"));
													}

													if (carChargingObj
															.has("vAmperage")) {
														carCharging
																.setAmperage(carChargingObj
																		.getString("vAmperage"));
													}

													// Each element overwrites the previous one, so only
													// the last car-charging entry stays on the order.
													order.setOrderCarCharging(carCharging);

												}
											}
										}

									}

									orders.add(order);

									// Orders are inserted one at a time, after their type-specific
									// details are attached.
									app.getMySQLiteHelper(activity).insertOrder(
											order);

								}
							}

						}
					}

					// inserting Location Area map into db

					if (innerObject.has("locationarea")) {
						// Each location-area entry is inserted on its own as soon as it is parsed.
						JSONArray locationAreaArray = innerObject
								.getJSONArray("locationarea");

						if (locationAreaArray != null
								&& locationAreaArray.length() > 0) {
							for (int i = 0; i < locationAreaArray.length(); i++) {

								LocationArea locationArea = new LocationArea();

								JSONObject locationAreaObj = locationAreaArray
										.getJSONObject(i);
								if (locationAreaObj != null) {

									if (locationAreaObj
											.has("iLocationAreaId")) {
										locationArea
												.setLocationAreaId(locationAreaObj
														.getString("iLocationAreaId"));
									}

									if (locationAreaObj.has("iLocationId")) {
										locationArea
												.setLocationId(locationAreaObj
														.getString("iLocationId"));
									}

									if (locationAreaObj.has("iAreaId")) {
										locationArea
												.setAreaId(locationAreaObj
														.getString("iAreaId"));
									}

									if (locationAreaObj.has("iAdminId")) {
										locationArea
												.setAdminId(locationAreaObj
														.getString("iAdminId"));
									}

									if (locationAreaObj.has("vPostCode")) {
										locationArea
												.setPostCode(locationAreaObj
														.getString("vPostCode"));
									}

									if (locationAreaObj.has("vTown")) {
										locationArea.setTown(locationAreaObj
												.getString("vTown"));
									}

									if (locationAreaObj.has("vCountry")) {
										locationArea.setCountry(locationAreaObj
												.getString("vCountry"));
									}

									if (locationAreaObj.has("vPhone")) {
										locationArea.setPhone(locationAreaObj
												.getString("vPhone"));
									}

									if (locationAreaObj.has("vLatitude")) {
										locationArea
												.setLatitude(locationAreaObj
														.getString("vLatitude"));
									}

									if (locationAreaObj.has("vLongitude")) {
										locationArea
												.setLongitude(locationAreaObj
														.getString("vLongitude"));
									}

									if (locationAreaObj.has("vAltitude")) {
										locationArea
												.setAltitude(locationAreaObj
														.getString("vAltitude"));
									}
									if (locationAreaObj.has("iAreaAdminId")) {
										locationArea
												.setAreaAdminId(locationAreaObj
														.getString("iAreaAdminId"));
									}
									if (locationAreaObj.has("eStatus")) {
										locationArea.setStatus(locationAreaObj
												.getString("eStatus"));
									}
									if (locationAreaObj.has("dtUpdatedDate")) {
										locationArea
												.setUpdatedDate(locationAreaObj
														.getString("dtUpdatedDate"));
									}
									if (locationAreaObj.has("vArea")) {
										locationArea.setArea(locationAreaObj
												.getString("vArea"));
									}

									if (locationAreaObj.has("area_status")) {
										locationArea.setAreaStatus(locationAreaObj
												.getString("area_status"));
									}

									// Inserting each locationArea into DB

									app.getMySQLiteHelper(activity)
											.insertLocationArea(locationArea);

								}

							}
						}
					}

					// Sync times are written only after every section above has parsed without an
					// uncaught exception. Any throw before this point jumps to the outer catch,
					// returns "" and keeps the old times, while rows already inserted or deleted
					// stay in the database.
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(activity).edit();
					// getString throws when sync_time is missing, which aborts the sync here after
					// all data was already stored. The same server value is copied to all six keys
					// below.
					String syncDate = innerObject.getString("sync_time");
					editor.putString("total_sync_time", syncDate);

					editor.putString("order_history_sync_time", syncDate);
					editor.putString("subscriptions_sync_time", syncDate);
					editor.putString("notification_sync_time", syncDate);
					editor.putString("profile_sync_time", syncDate);
					editor.putString("category_sync_time", syncDate);
					editor.putString("product_listing_sync_time", syncDate);
					// commit() writes synchronously, so the keys are already saved when
					// initializeCoffee runs.
					editor.commit();
					app.initializeCoffee(activity);

					// On success the raw response text is returned so the caller can read it
					// again.
					return urlhandler;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		// Reached when the response is empty or the array has no elements. The response is
		// returned as is and nothing is stored.
		return urlhandler;
	}



	/**
	 * Calls the URL and expects a JSON array whose first object holds "success", "message" and the
	 * profile; returns true only when "success" is "1".
	 */
	public static boolean localLoginParsing(String url, String content,
			String password, Coffee coffee) {
		boolean isLoginSuccessful = false;
		String strXmlBody = WSUtils.get(url);
		if (strXmlBody == null) {

		} else {

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(strXmlBody);
				// An empty array throws here and ends in the outer catch, returning false.
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				if (jsonObject == null) {
					isLoginSuccessful = false;
				} else {
					// A missing "success" key throws, so the outer catch returns false with no
					// message set. The value is compared case-insensitively with "1".
					if (jsonObject.getString("success").equalsIgnoreCase("1")) {
						isLoginSuccessful = true;
						// Each field is copied only when its key is present, so values from an
						// earlier login remain on coffee for keys the reply omits.
						try {
							coffee.setPassword(password);

							if (jsonObject.has("vInitial"))
								coffee.setInitials(jsonObject
										.getString("vInitial"));
							if (jsonObject.has("vUserName"))
								coffee.setUserName(jsonObject
										.getString("vUserName"));
							if (jsonObject.has("vMobile"))
								coffee.setPhoneNumber(jsonObject
										.getString("vMobile"));
							if (jsonObject.has("vSalaryNumber"))
								coffee.setSalaryNumber(jsonObject
										.getString("vSalaryNumber"));
							if (jsonObject.has("comapny_name"))
								coffee.setCompanyName(jsonObject
										.getString("comapny_name"));
							if (jsonObject.has("user_id"))
								coffee.setUserId(jsonObject
										.getString("user_id"));
							if (jsonObject.has("verified"))
								coffee.setVarified(jsonObject
										.getString("verified"));
							if (jsonObject.has("eStatus"))
								coffee.seteStatus(jsonObject
										.getString("eStatus"));
							if (jsonObject.has("location_id"))
								coffee.setLocationId(jsonObject.getString("location_id"));
							if (jsonObject.has("location"))
								coffee.setLocation(jsonObject.getString("location"));
							if (jsonObject.has("department"))
								coffee.setDepartment(jsonObject
										.getString("department"));
							if (jsonObject.has("job_title"))
								coffee.setJobtitle(jsonObject
										.getString("job_title"));
							if (jsonObject.has("name"))
								coffee.setName(jsonObject.getString("name"));

							if (jsonObject.has("vEmail"))
								coffee.setEmail(jsonObject.getString("vEmail"));
							// "name" sets both the name and the display name.
							if (jsonObject.has("name"))
								coffee.setDisplayName(jsonObject
										.getString("name"));

							if (jsonObject.has("app_version"))
								coffee.setServerAppVersion(jsonObject
										.getString("app_version"));

							if (jsonObject.has("app_download_url"))
								coffee.setServerAppURL(jsonObject
										.getString("app_download_url"));
							if (jsonObject.has("car_charging_username"))
								coffee.setCarChargingUserName(jsonObject
										.getString("car_charging_username"));
							if (jsonObject.has("car_charging_password"))
								coffee.setCarChargingPassword(jsonObject
										.getString("car_charging_password"));
							if (jsonObject.has("car_charging_cost"))
								coffee.setCarChargingUnitCost(jsonObject
										.getString("car_charging_cost"));
							// Any value other than "Yes", in any case, means not a first login.
							if (jsonObject.has("isFirstTimeLogin")) {
								coffee.setFirstTimeLogin(jsonObject
										.getString("isFirstTimeLogin").toString()
										.equalsIgnoreCase("Yes"));
							}
							
							if (jsonObject.has("subscriptions")) {
								parseStoredCardList(coffee,
										jsonObject.getString("subscriptions"));
							}

						} catch (Exception e) {
							e.printStackTrace();
							// The login itself succeeded; the message is left unset
							return isLoginSuccessful;
						}
					}

					else {
						isLoginSuccessful = false;
					}

					// The message is read for both outcomes; a missing message is only logged and
					// the result stays as decided.
					try {
						coffee.setMessage(jsonObject.getString("message"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return isLoginSuccessful;
	}

	/**
	 * Replaces the card list from a comma-separated string; a null or empty value leaves the
	 * current list in place. Example: "x,1|Cafe|1234|card,2|Shop" stores one subscription (id 1,
	 * name Cafe, card 1234, type card), since "2|Shop" has only two parts. A value with no entries
	 * after the first still stores an empty list.
	 */
	private static void parseStoredCardList(Coffee coffee, String val) {
		if (!TextUtils.isEmpty(val)) {
			String[] arrayList = val.split(",");
			List<CardSubscription> strList = new ArrayList<CardSubscription>();
			// The first entry is skipped; each further entry is "id|name|cardNo|paymentType"
			for (int k = 1; k < arrayList.length; k++) {
				CardSubscription subscription = new CardSubscription();
				String tempStr = arrayList[k];
				try {
					// On an unsupported charset the raw entry is kept; a malformed percent escape
					// throws IllegalArgumentException instead, which is caught by the caller and
					// ends reading there.
					tempStr = URLDecoder.decode(arrayList[k], "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Commas are split before decoding and pipes after, so an encoded comma stays
				// inside a field while an encoded pipe becomes a separator.
				String[] tempList = tempStr.split("\\|");
				// String.split drops trailing empty parts, so "1|Visa|1234|" yields three parts
				// and the entry is skipped without notice.
				if (tempList != null && tempList.length == 4) {
					for (int j = 0; j < tempList.length; j++) {
						if (j == 0)
							subscription.setId(tempList[0]);
						if (j == 1)
							subscription.setName(tempList[1]);
						if (j == 2)
							subscription.setCardNo(tempList[2]);
						if (j == 3)
							subscription.setPaymentType(tempList[3]);
					}

					strList.add(subscription);
				}
			}
			coffee.setCardSubscriptions(strList);
		}
	}

	/**
	 * Logs in against an Exchange server with NTLM and fills the profile from the XML reply. The
	 * user name and password are stored only after the reply reports success.
	 */
	public static boolean exchangeLogin(String userName, String password,
			int port, String protocol, String host, String ldapServerHost,
			String path, String ntlmDomain, String content, Coffee coffee) {
		boolean isLoginSuccessful = false;

		try {
			String strResponse = ExchangeServerRequest
					.sendRequestUsingNtlmAuthentication(coffee, userName, password,
							host, ldapServerHost, ntlmDomain, port, protocol, content, path);

			// The check is a case-sensitive substring test on the raw reply; a null or empty reply
			// counts as a failed login.
			if (strResponse == null || strResponse.equalsIgnoreCase("")
					|| !strResponse.contains("ResponseClass=\"Success\"")) {
				isLoginSuccessful = false;
			} else {
				// The server accepted the login, so a failure while reading the profile still returns true
				isLoginSuccessful = true;

				coffee.setUserName(userName);
				coffee.setPassword(password);

				String name = "", emailAddress = "";
				String displayName = "", culture = "", givenName = "", initials = "", companyName = "", department="", jobTitle = "",manager="", surname = "",officeLocation="";
				String mobilePhone = "", contactSource = ""; 

				String xmlString = ExchangeServerRequest.formatXml(strResponse);
				XMLParser parser = new XMLParser();
				org.w3c.dom.Document document = parser.getDomElement(xmlString);
				NodeList nlUserObject = document
						.getElementsByTagName("t:Mailbox");
				if ((nlUserObject != null)
						&& (nlUserObject.getLength() > 0)) {
					// Only the first Mailbox element is read; the same holds for Contact,
					// PhoneNumbers and PhysicalAddresses below.
					Element element = (Element) nlUserObject.item(0);
					name = parser.getValue(element, "t:Name");
					emailAddress = parser.getValue(element, "t:EmailAddress") ;
				}
				NodeList nlUserObject2 = document.getElementsByTagName("t:Contact");
				
				if ((nlUserObject2 != null) && (nlUserObject2.getLength() > 0)) {
					Element element2 = (Element) nlUserObject2.item(0);
					
					if(element2 == null){
						
					}else{
					
					
					displayName = parser.getValue(element2, "t:DisplayName");
					culture = parser.getValue(element2, "t:Culture");
					givenName = parser.getValue(element2, "t:GivenName");
					initials = parser.getValue(element2, "t:Initials");
					companyName = parser.getValue(element2, "t:CompanyName");
					contactSource = parser.getValue(element2, "t:ContactSource");
					try {
					department = parser.getValue(element2, "t:Department");
					} catch(Exception e) {
						e.printStackTrace();
						department = "test";
					}
					jobTitle = parser.getValue(element2, "t:JobTitle");
					try {
					manager = parser.getValue(element2, "t:Manager");
					}catch(Exception e) {
						e.printStackTrace();
						manager = "test";
					}
					surname = parser.getValue(element2, "t:Surname");
					officeLocation = parser.getValue(element2, "t:OfficeLocation");
					}
				}
				
				
				NodeList nlUserObject3 = document.getElementsByTagName("t:PhoneNumbers");
				
				// Takes the first child element whose Key attribute is MobilePhone in any case;
				// text nodes between entries are skipped, and the number stays "" when none
				// matches.
				if ((nlUserObject3 != null) && (nlUserObject3.getLength() > 0)) {
					NodeList nodeElement = nlUserObject3.item(0).getChildNodes();
					if((nodeElement != null) && (nodeElement.getLength() > 0)) {
						for (int c = 0; c < nodeElement.getLength(); c++) {
							if(nodeElement.item(c) instanceof Element) {
							Element element1 = (Element) nodeElement.item(c);
							if(element1.getAttribute("Key").equalsIgnoreCase("MobilePhone")) {
								mobilePhone = nodeElement.item(c).getTextContent();
								break;
							}
							}
						}
					}
				}
				
				String city = "", state = "", country = "", street = "", postalCode = "";
				// A failure while reading the address is only logged; the other profile fields are
				// still stored.
				try {
					NodeList nl = document.getElementsByTagName("t:PhysicalAddresses");
					
					if ((nl != null)
							&& (nl.getLength() > 0)) {
						Element e = (Element) nl.item(0);
						if (e == null)
						{
							
						}
						else
						{
						
						
							street = parser.getValue(e, "t:Street");
							city = parser.getValue(e, "t:City");
							state = parser.getValue(e, "t:State");
							country = parser.getValue(e, "t:CountryOrRegion");
							postalCode = parser.getValue(e, "t:PostalCode");
						}
							
						NodeList nodeElement = nl.item(0).getChildNodes();
						if((nodeElement != null) && (nodeElement.getLength() > 0)) {
							if((nodeElement.item(0)) instanceof Element) {
								Node node = nodeElement.item(0);
								if(node.hasAttributes()) {
									NamedNodeMap nodeMap = node.getAttributes();
									for(int k = 0; k < nodeMap.getLength();k++) {
										Attr attribute =  (Attr) nodeMap.item(0);
										String key = attribute.getName();
										String value = attribute.getValue();
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Every profile field is overwritten, so an element missing from the reply clears
				// the stored value to "", unlike the JSON login which keeps earlier values.
				coffee.setName(name);
				coffee.setEmail(emailAddress);
				coffee.setDisplayName(displayName);
				coffee.setCulture(culture);
				coffee.setFirstname(givenName);
				coffee.setLastname(surname);
				coffee.setInitials(initials);
				coffee.setCompanyName(companyName);
				coffee.setStreet(street);
				coffee.setCity(city);
				coffee.setState(state);
				coffee.setCountry(country);
				coffee.setPostalCode(postalCode);
				coffee.setOfficeLocation(officeLocation);
				coffee.setManager(manager);
				coffee.setJobtitle(jobTitle);
				coffee.setDepartment(department);
				coffee.setContactSource(contactSource);
				coffee.setPhoneNumber(mobilePhone);
			}
		} catch (Throwable e) {
			// Resets the profile fields but not the user name and password set above; the return
			// value keeps whatever was set before the failure.
			e.printStackTrace();
			
			coffee.setName("");
			coffee.setEmail("");
			coffee.setDisplayName("");
			coffee.setCulture("");
			coffee.setFirstname("");
			coffee.setLastname("");
			coffee.setInitials("");
			coffee.setCompanyName("");
			coffee.setStreet("");
			coffee.setCity("");
			coffee.setState("");
			coffee.setCountry("");
			coffee.setPostalCode("");
			coffee.setOfficeLocation("");
			coffee.setManager("");
			coffee.setJobtitle("");
			coffee.setDepartment("");
			coffee.setContactSource("");
			coffee.setPhoneNumber("");
		}
		return isLoginSuccessful;
	}

	/**
	 * An empty array or a missing "success" leaves the result false and the message unchanged. If
	 * "success" is "1" but "message" is missing, the exception is caught after the flag is set, so
	 * true is returned with no message.
	 */
	public static boolean forgotPasswordParsing(String url, Coffee coffee) {
		boolean isLoginSuccessful = false;
		String strXmlBody = WSUtils.get(url);
		if (TextUtils.isEmpty(strXmlBody)) {

		} else {

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(strXmlBody);
				if (jsonArray.length() > 0) {

					if (jsonArray.getJSONObject(0).getString("success")
							.equalsIgnoreCase("1"))
						isLoginSuccessful = true;
					else
						isLoginSuccessful = false;
					coffee.setMessage(jsonArray.getJSONObject(0).getString(
							"message"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return isLoginSuccessful;
	}

	/**
	 * Same reply shape and outcomes as forgotPasswordParsing.
	 */
	public static boolean addRemoveFavoritesParsing(String url, Coffee coffee) {
		boolean isLoginSuccessful = false;
		String strXmlBody = WSUtils.get(url);
		if (TextUtils.isEmpty(strXmlBody)) {

		} else {

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(strXmlBody);
				if (jsonArray.length() > 0) {

					if (jsonArray.getJSONObject(0).getString("success")
							.equalsIgnoreCase("1"))
						isLoginSuccessful = true;
					else
						isLoginSuccessful = false;
					coffee.setMessage(jsonArray.getJSONObject(0).getString(
							"message"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return isLoginSuccessful;
	}

	/**
	 * Returns the raw reply unparsed; coffee is not touched.
	 */
	public static String getDocumentDataParsing(String url, Coffee coffee) {

		String strXmlBody = WSUtils.get(url);

		return strXmlBody;
	}

	public static boolean registerParsing(String url, Coffee coffee) {
		boolean isRegisterSuccessful = false;
		String strXmlBody = WSUtils.get(url);

		if (TextUtils.isEmpty(strXmlBody)) {

		} else {

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(strXmlBody);
				if (jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject == null) {
						isRegisterSuccessful = false;
					} else {
						if (jsonObject.getString("success").equalsIgnoreCase(
								"1")) {
							isRegisterSuccessful = true;

							// Only present, non-empty values are copied, so a blank field in the
							// reply never clears a stored one.
							if (jsonObject.has("user_id")
									&& !TextUtils.isEmpty(jsonObject
											.getString("user_id")))
								coffee.setUserId(jsonObject
										.getString("user_id"));
							if (jsonObject.has("location_id")
									&& !TextUtils.isEmpty(jsonObject
											.getString("location_id")))
								coffee.setLocationId(jsonObject
										.getString("location_id"));
							if (jsonObject.has("department")
									&& !TextUtils.isEmpty(jsonObject
											.getString("department")))
								coffee.setDepartment(jsonObject
										.getString("department"));
							if (jsonObject.has("name")
									&& !TextUtils.isEmpty(jsonObject
											.getString("name")))
								coffee.setName(jsonObject.getString("name"));

							if (jsonObject.has("email")
									&& !TextUtils.isEmpty(jsonObject
											.getString("email")))
								coffee.setEmail(jsonObject.getString("email"));
							if (jsonObject.has("username")
									&& !TextUtils.isEmpty(jsonObject
											.getString("username")))
								coffee.setUserName(jsonObject
										.getString("username"));
							if (jsonObject.has("job_title")
									&& !TextUtils.isEmpty(jsonObject
											.getString("job_title")))
								coffee.setJobtitle(jsonObject
										.getString("job_title"));
						} else
							isRegisterSuccessful = false;

						coffee.setMessage(jsonObject.getString("message"));
					}
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
				// A reply that cannot be parsed keeps the outcome read so far
				return isRegisterSuccessful;
			}
		}
		return isRegisterSuccessful;
	}

	/**
	 * Same reply shape and outcomes as forgotPasswordParsing.
	 */
	public static boolean saveProfileParsing(String url, Coffee coffee) {
		boolean isSuccessful = false;
		String strXmlBody = WSUtils.get(url);
		if (TextUtils.isEmpty(strXmlBody)) {

		} else {

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(strXmlBody);
				if (jsonArray.length() > 0) {

					if (jsonArray.getJSONObject(0).getString("success")
							.equalsIgnoreCase("1"))
						isSuccessful = true;
					else
						isSuccessful = false;
					coffee.setMessage(jsonArray.getJSONObject(0).getString(
							"message"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return isSuccessful;
	}



	/**
	 * @param urlString
	 * @param coffee
	 * @param activity
	 * @Description This method is responsible to parse subscriptionList
	 * @return <List<Subscription>>
	 */
	public static List<Subscription> getSubscriptionsParsing(String urlString, Coffee coffee, Activity activity) {

		List<Subscription> subscriptionList = new ArrayList<Subscription>();
		List<Subscription> notSubscribedList = new ArrayList<Subscription>();
		List<Subscription> subscribedList = new ArrayList<Subscription>();
		List<Subscription> cancelledList = new ArrayList<Subscription>();
		String jsonString = WSUtils.get(urlString);
		// A null or empty response returns an empty list before the preferences or coffee's
		// message are touched.
		if (TextUtils.isEmpty(jsonString))
			return subscriptionList;

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			if (jsonArray.length() > 0) {
				JSONObject obj = jsonArray.getJSONObject(0);

				// Success is compared here as the string "1", while the other parsers read it as
				// an int.
				if (obj.getString("success").equalsIgnoreCase("1")) {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
					// The sync time is committed before the arrays are parsed. If parsing fails
					// later, the stored sync time has still moved forward while nothing new was
					// inserted.
					editor.putString("subscriptions_sync_time", obj.getString("sync_time"));
					editor.commit();

					// Inactive subscriptions
					JSONArray inactiveArray = obj.getJSONArray("Ikke aktive");
					for (int i = 0; i < inactiveArray.length(); i++) {
						JSONObject subObj = inactiveArray.getJSONObject(i);
						Subscription subscription = new Subscription();
						if (subObj.has("iSubscriptionId"))
							subscription.setId(subObj.getString("iSubscriptionId"));
						if (subObj.has("vName"))
							subscription.setName(subObj.getString("vName"));
						if (subObj.has("iPrice"))
							subscription.setPrice(subObj.getString("iPrice"));
						if (subObj.has("tContent"))
							subscription.setContent(subObj.getString("tContent"));
						if (subObj.has("iBanDays"))
							subscription.setBanDays(subObj.getString("iBanDays"));
						if (subObj.has("eStatus"))
							subscription.setStatus(subObj.getString("eStatus"));
						if (subObj.has("iMonth"))
							subscription.setMonth(subObj.getString("iMonth"));
						if (subObj.has("dtSubscriptionsModifiedDate"))
							subscription.setSubscriptionsModifiedDate(subObj.getString("dtSubscriptionsModifiedDate"));
						if (subObj.has("iLocationId"))
							subscription.setLocationId(subObj.getString("iLocationId"));
						if (subObj.has("vSubscription"))
							subscription.setSubscription(subObj.getString("vSubscription"));
						if (subObj.has("vLocation"))
							subscription.setLocation(subObj.getString("vLocation"));
						if (subObj.has("user_subscribed_status"))
							subscription.setUserSubscribedStatus(subObj.getString("user_subscribed_status"));
						if (subObj.has("user_subscribed_status1"))
							subscription.setUserSubscribedStatus1(subObj.getString("user_subscribed_status1"));
						if (subObj.has("start_date"))
							subscription.setStartDate(subObj.getString("start_date"));
						if (subObj.has("end_date"))
							subscription.setEndDate(subObj.getString("end_date"));

						// Only the three status strings below are kept, compared ignoring case. An
						// entry with any other status is parsed but never reaches the result or
						// the database.
						if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt"))
							notSubscribedList.add(subscription);
						else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt"))
							subscribedList.add(subscription);
						else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt"))
							cancelledList.add(subscription);
					}

					// Active subscriptions
					JSONArray activeArray = obj.getJSONArray("Aktive");
					for (int i = 0; i < activeArray.length(); i++) {
						JSONObject subObj = activeArray.getJSONObject(i);
						Subscription subscription = new Subscription();
						if (subObj.has("iSubscriptionId"))
							subscription.setId(subObj.getString("iSubscriptionId"));
						if (subObj.has("vName"))
							subscription.setName(subObj.getString("vName"));
						if (subObj.has("iPrice"))
							subscription.setPrice(subObj.getString("iPrice"));
						if (subObj.has("tContent"))
							subscription.setContent(subObj.getString("tContent"));
						if (subObj.has("iBanDays"))
							subscription.setBanDays(subObj.getString("iBanDays"));
						if (subObj.has("eStatus"))
							subscription.setStatus(subObj.getString("eStatus"));
						if (subObj.has("iMonth"))
							subscription.setMonth(subObj.getString("iMonth"));
						if (subObj.has("dtSubscriptionsModifiedDate"))
							subscription.setSubscriptionsModifiedDate(subObj.getString("dtSubscriptionsModifiedDate"));
						if (subObj.has("iLocationId"))
							subscription.setLocationId(subObj.getString("iLocationId"));
						if (subObj.has("vSubscription"))
							subscription.setSubscription(subObj.getString("vSubscription"));
						if (subObj.has("vLocation"))
							subscription.setLocation(subObj.getString("vLocation"));
						if (subObj.has("user_subscribed_status"))
							subscription.setUserSubscribedStatus(subObj.getString("user_subscribed_status"));
						if (subObj.has("user_subscribed_status1"))
							subscription.setUserSubscribedStatus1(subObj.getString("user_subscribed_status1"));
						if (subObj.has("start_date"))
							subscription.setStartDate(subObj.getString("start_date"));
						if (subObj.has("end_date"))
							subscription.setEndDate(subObj.getString("end_date"));

						if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt"))
							notSubscribedList.add(subscription);
						else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt"))
							subscribedList.add(subscription);
						else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt"))
							cancelledList.add(subscription);
					}

					// The merged list is grouped by status in this fixed order: not subscribed,
					// then subscribed, then cancelled. Within each group, inactive entries come
					// before active ones because the inactive array is read first.
					subscriptionList.addAll(notSubscribedList);
					subscriptionList.addAll(subscribedList);
					subscriptionList.addAll(cancelledList);
				}

				// The database is written only when at least one subscription was classified, so
				// an empty server result leaves stored rows untouched.
				if (subscriptionList.size() > 0)
					coffee.getMySQLiteHelper(activity).insertSubscriptions(subscriptionList);
				// The message is read from the first element even when success is not "1". If the
				// message is missing, the exception is caught and the list is returned as is.
				coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
			}

		} catch (JSONException e) {
			// The result is filled only at the merge step, so any failure before it returns an
			// empty list. A failure after it, in the insert or the message lookup, returns the
			// full list.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subscriptionList;
	}

	/**
	 * @param urlString
	 * @Description This method is responsible to parse Registration Fields
	 * @return <List<Field>>
	 */
	public static List<Field> getRegistrationFieldsParsing(String urlString) {

		List<Field> fieldList = new ArrayList<Field>();
		String jsonString = WSUtils.get(urlString);
		if (TextUtils.isEmpty(jsonString))
			return fieldList;
		
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			// Success is checked on the first element only, but every element, including that one,
			// is parsed as a field. Each element needs all four keys. A missing key ends the loop,
			// and the fields parsed so far are returned.
			if(jsonArray.length()>0 && jsonArray.getJSONObject(0).getInt("success") == 1)
			for (int i = 0; i < jsonArray.length(); i++) {
				
				JSONObject obj = jsonArray.getJSONObject(i);
				Field field = new Field();
				field.setName(obj.getString("field_name"));
				field.setPlaceHolder(obj.getString("placeholder"));
				// Any value other than "Yes", in any letter case, counts as false.
				if (obj.getString("is_mandatory").equalsIgnoreCase("Yes"))
					field.setMandatory(true);
				else
					field.setMandatory(false);
				if (obj.getString("is_visible").equalsIgnoreCase("Yes"))
					field.setVisible(true);
				else
					field.setVisible(false);
				fieldList.add(field);

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return fieldList;
	}

	/**
	 * Method Name:getProfileDetailsParsing
	 *
	 * @param urlString
	 * @return Profile
	 * @Description This method is responsible to parse User Profile Details
	 */
	public static Profile getProfileDetailsParsing(String urlString) {
		
		String jsonString = WSUtils.get(urlString);
		Profile profile = null;

		if (TextUtils.isEmpty(jsonString))
			return profile;

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			if (jsonArray.length() > 0) {
				JSONObject obj = jsonArray.getJSONObject(0);

				// The result is null for an empty response, an empty array, or a first element
				// without success 1. Keys that are absent simply leave the matching profile
				// property unset.
				if (obj != null && obj.getInt("success") == 1) {
					profile = new Profile();

					if (obj.has("vJobTitle"))
						profile.setJobTitle(obj.getString("vJobTitle"));

					if (obj.has("vInitial"))
						profile.setInitials(obj.getString("vInitial"));

					if (obj.has("iLocationId"))
						profile.setLocationId(obj.getString("iLocationId"));

					if (obj.has("vSalaryNumber"))
						profile.setSalaryNumber(obj.getString("vSalaryNumber"));

					if (obj.has("vUserName"))
						profile.setUserName(obj.getString("vUserName"));

					if (obj.has("name"))
						profile.setName(obj.getString("name"));

					if (obj.has("vEmail"))
						profile.setEmail(obj.getString("vEmail"));

					if (obj.has("vMobile"))
						profile.setMobile(obj.getString("vMobile"));

					if (obj.has("vDepartment"))
						profile.setDepartment(obj.getString("vDepartment"));

					if (obj.has("vCompany"))
						profile.setCompany(obj.getString("vCompany"));

					if (obj.has("vAddress"))
						profile.setAddress(obj.getString("vAddress"));

					if (obj.has("postal_code"))
						profile.setPostalCode(obj.getString("postal_code"));

					if (obj.has("vPassword"))
						profile.setPassword(obj.getString("vPassword"));

					if (obj.has("Country"))
						profile.setCountry(obj.getString("Country"));

					if (obj.has("State"))
						profile.setState(obj.getString("State"));

					if (obj.has("City"))
						profile.setCity(obj.getString("City"));

					if (obj.has("vLocation"))
						profile.setLocation(obj.getString("vLocation"));

					if (obj.has("full_address"))
						profile.setFullAddress(obj.getString("full_address"));

					if (obj.has("comapny_name"))
						profile.setCompanyName(obj.getString("comapny_name"));
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return profile;
	}

	/**
	 * Method Name:getProfileFieldDetailsParsing
	 *
	 * @param urlString
	 * @param coffee
	 * @return List<Field>
	 * @Description This method is responsible to parse User Profile Fields
	 */
	public static List<Field> getProfileFieldDetailsParsing(String urlString, Coffee coffee) {
		List<Field> fields = new ArrayList<Field>();
		String jsonString = WSUtils.get(urlString);

		if (TextUtils.isEmpty(jsonString))
			return fields;

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			if (jsonArray.length() > 0) {
				JSONObject obj = jsonArray.getJSONObject(0);

				if (obj != null && obj.getInt("success") == 1) {
					// Fields follow the order of obj.keys(). Only keys that start with a
					// lower-case "v" become fields.
					Iterator<?> keys = obj.keys();

					while (keys.hasNext()) {
						// The try sits inside the loop, so a bad key skips only that field and the
						// rest are still read.
						try {
							String key = (String) keys.next();

							if (key.startsWith("v")) {
								String txt = obj.getString(key);

								if (key.equalsIgnoreCase("vPassword")) {
									// The password is taken from coffee, not from the server
									// response.
									txt = coffee.getPassword();
								} else if (key.equalsIgnoreCase("vCompany")) {
									txt = obj.getString(key);
								} else if (key.equalsIgnoreCase("vInitial")) {
									// If "name" is present, the vInitial field shows it instead of
									// the initials.
									if (obj.has("name"))
										txt = obj.getString("name");
								}
								fields.add(setFieldData(key, txt));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fields;
	}

	/**
	 * Method Name:setPlaceHolder
	 *
	 * @param field
	 */
	private static void setPlaceHolder(Field field) {
		switch (field.getName()) {
		case "vJobTitle":
			field.setPlaceHolder("Jobtitel");
			break;
		case "vInitial":
			field.setPlaceHolder("Navn");
			break;
		case "vDepartment":
			field.setPlaceHolder("Afdeling");
			break;
		case "vSalaryNumber":
			field.setPlaceHolder("Løn nummer");
			break;
		case "vCompany":
			field.setPlaceHolder("Firma");
			break;
		case "vUserName":
			field.setPlaceHolder("Brugernavn");
			break;
		case "vLocation":
			field.setPlaceHolder("Lokation");
			break;
		case "vMobile":
			field.setPlaceHolder("Mobile");
			break;
		case "vEmail":
			field.setPlaceHolder("Email");
			break;
		case "vPassword":
			field.setPlaceHolder("Adgangskode");
			break;
		default:
			// Names not listed above get a placeholder without their first character. For example,
			// "vAddress" becomes "Address".
			field.setPlaceHolder(field.getName().trim().substring(1, field.getName().length()));
			break;
		}
	}

	/**
	 * Method Name:setFieldData
	 *
	 * @param name
	 * @param text
	 * @return Field
	 */
	private static Field setFieldData(String name, String text) {
		Field field = new Field();
		field.setName(name);
		field.setValue(text);
		// Every profile field built here is both mandatory and visible, unlike registration
		// fields, whose flags come from the server.
		field.setMandatory(true);
		field.setVisible(true);
		setPlaceHolder(field);
		return field;
	}

	/**
	 * @param urlString
	 * @return List<Company>
	 * @Description This method is responsible to parse Company List
	 */
	public static List<Company> getCompaniesParsing(String urlString) {
		String jsonString = WSUtils.get(urlString);
		List<Company> companies = new ArrayList<Company>();
		// Only null is checked here. An empty string makes the JSONArray constructor throw, and
		// that is caught below, so the caller still gets an empty list.
		if (jsonString == null)
			return companies;

		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonString);
			// As with registration fields, success is read from the first element and then every
			// element, including it, becomes a company.
			if(jsonArray.length()>0 && jsonArray.getJSONObject(0).getInt("success") == 1)
			for (int i = 0; i < jsonArray.length(); i++) {
				Company company = new Company();
				JSONObject obj = jsonArray.getJSONObject(i);
				if (obj.has("vCompany"))
					company.setName(obj.getString("vCompany"));
				if (obj.has("iCompanyId"))
					company.setId(obj.getString("iCompanyId"));
				if (obj.has("eStatus"))
					company.setStatus(obj.getString("eStatus"));
				if (obj.has("dtCompanyModifiedDate"))
					company.setModifiedDate(obj.getString("dtCompanyModifiedDate"));
				if (obj.has("iBaseCompanyId"))
					company.setBaseCompanyId(obj.getString("iBaseCompanyId"));
				companies.add(company);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return companies;
	}

	/**
	 * @param coffee
	 * @param activity
	 * @param urlString
	 * @return List<Location>
	 * @Description This method is responsible to parse Location List
	 */
	public static List<Location> getLocationsParsing(Coffee coffee, Activity activity, String urlString) {
		List<Location> locations = new ArrayList<Location>();
		String jsonString = WSUtils.get(urlString);
		if (jsonString == null)
			return locations;

		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonString);
			if(jsonArray.length()>0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				Location location = new Location();
				if (obj.has("location_id"))
					location.setId(obj.getString("location_id"));
				if (obj.has("location"))
					location.setLocation(obj.getString("location"));
				if (obj.has("StreetName"))
					location.setStreetName(obj.getString("StreetName"));
				if (obj.has("mobile"))
					location.setMobile(obj.getString("mobile"));
				if (obj.has("postal_code"))
					location.setPostalCode(obj.getString("postal_code"));
				if (obj.has("country_name"))
					location.setCountry((obj.getString("country_name")));
				if (obj.has("state_name"))
					location.setState((obj.getString("state_name")));
				if (obj.has("city_name"))
					location.setCity((obj.getString("city_name")));
				if (obj.has("full_address"))
					location.setFullAddress((obj.getString("full_address")));
				if (obj.has("distance"))
					location.setDistance((obj.getString("distance")));
				if (obj.has("eStatus"))
					location.setStatus((obj.getString("eStatus")));

				// Every location must carry area_list. If one lacks it, the whole parse stops, so
				// the locations are neither stored on coffee nor inserted into the database. The
				// caller still gets the ones parsed before it.
				JSONArray jsonAreaArray = obj.getJSONArray("area_list");

				List<Area> areas = new ArrayList<Area>();
				for (int j = 0; j < jsonAreaArray.length(); j++) {
					JSONObject areaObj = jsonAreaArray.getJSONObject(j);
					Area area = new Area();
					area.setId(areaObj.getString("area_id"));
					area.setName(areaObj.getString("area_name"));
					area.setStatus(areaObj.getString("status"));
					areas.add(area);

				}

				try {
					// Areas are sorted by id as integers, so "2" comes before "10". A non-numeric
					// id makes parseInt throw. That exception is caught here, so the location is
					// still kept, but its area order is not guaranteed.
					Collections.sort(areas, new Comparator<Area>() {
						@Override
						public int compare(Area lhs, Area rhs) {
							return Integer.parseInt(lhs.getId()) - Integer.parseInt(rhs.getId());
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
				location.setAreas(areas);
				// A location with no areas is dropped from the result.
				if (areas.size() > 0)
					locations.add(location);
			}
			// Coffee and the database are updated only when the first element reports success, and
			// then even if the list is empty.
			coffee.setLocations(locations);
			coffee.getMySQLiteHelper(activity).insertLocations(locations);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return locations;
	}



	/**
	 * Fetches categories, stores them under latlng when the first element has success 1, and
	 * returns them. Any exception is caught and printed, so the caller gets whatever was added
	 * before it, possibly an empty list.
	 */
	public static List<Category> getCategoriesParsing(String latlng, String coffeeURL, Coffee coffee, Activity context) {
		List<Category> catgories = new ArrayList<Category>();
		try {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			String oldCategorySyncTime = settings.getString(
					"category_sync_time", "");
			String response = WSUtils.get(coffeeURL);
			if (!TextUtils.isEmpty(response)) {
				JSONArray serverResponseArray = new JSONArray(response);
				if (serverResponseArray.length() > 0) {
					List<CategoryShiftType> shiftArrayList = new ArrayList<CategoryShiftType>();
					// A missing success key throws here, so nothing is stored or returned.
					if (serverResponseArray.getJSONObject(0).getInt("success") == 1) {
						for (int i = 0; i < serverResponseArray.length(); i++) {
							JSONObject jsonObject = serverResponseArray.getJSONObject(i);

							Category category = new Category();
							if (jsonObject.has("category_id")) {
								category.setId(jsonObject.getString("category_id"));
							}
							if (jsonObject.has("category_name")) {
								category.setName(jsonObject.getString("category_name"));
							}
							if (jsonObject.has("cover_category_image")) {
								category.setCoverImageURL(jsonObject.getString("cover_category_image"));
							}
							if (jsonObject.has("iCategoryLocationId")) {
								category.setCategoryLocationId(jsonObject.getString("iCategoryLocationId"));
							}
							if (jsonObject.has("iSeqNo")) {
								category.setSeqNo(jsonObject.getString("iSeqNo"));
							}
							if (jsonObject.has("area_id")) {
								category.setAreaId(jsonObject.getString("area_id"));
							}
							if (jsonObject.has("area_status")) {
								category.setAreaStatus(jsonObject.getString("area_status"));
							}
							if (jsonObject.has("category_image_url")) {
								category.setImageURL(jsonObject.getString("category_image_url"));
							}
							if (jsonObject.has("location_area_status")) {
								category.setLocationAreaStatus(jsonObject.getString("location_area_status"));
							}
							if (jsonObject.has("is_breakfast")) {
								category.setIsBreakfast(""+ jsonObject.getString("is_breakfast"));
							}
							if (jsonObject.has("is_lunch")) {
								category.setIsLunch(""+ jsonObject.getString("is_lunch"));
							}
							if (jsonObject.has("is_takeaway")) {
								category.setIsTakeAway(""+ jsonObject.getString("is_takeaway"));
							}
							// optString yields an empty string for a missing key. The two calls
							// below replace both values, so only the user_product_payment keys
							// decide what is kept.
							category.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));
							category.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));

							
							// Only the first category carries shift_time. Its parsed list goes to
							// every later category as the same list instance. If the first
							// category has no shifts, later categories get an empty list and the
							// first gets no setter call at all.
							if (i == 0) {
								if (jsonObject.has("shift_time")) {
									JSONArray jsonArray = jsonObject.optJSONArray("shift_time");
									if (jsonArray != null && jsonArray.length() > 0) {
										shiftArrayList = new ArrayList<CategoryShiftType>();
										for (int j = 0; j < jsonArray.length(); j++) {
											CategoryShiftType categoryShiftType = new CategoryShiftType();
											// Reusing jsonObject is harmless because every field
											// of this category has already been read.
											jsonObject = jsonArray.getJSONObject(j);
											if (jsonObject != null) {
												categoryShiftType.setShiftType(jsonObject.optString("shift"));
												categoryShiftType.setShiftOpen(jsonObject.optString("shift_open"));
												categoryShiftType.setShiftClose(jsonObject.optString("shift_close"));
												shiftArrayList.add(categoryShiftType);
											}
										}
										category.setCategoryShiftTypes(shiftArrayList);
									}
								}
							} else {
								category.setCategoryShiftTypes(shiftArrayList);
							}						
							catgories.add(category);
						}
						// Reached only after the whole array has parsed, so a throw inside the
						// loop skips insertCategory.
						coffee.getMySQLiteHelper(context).insertCategory(catgories, latlng);
					}

					// The sync time is saved even when success is not 1. A missing sync_time
					// throws after the insert, so the stored time stays as it was.
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("category_sync_time", serverResponseArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return catgories;
	}

	/**
	 * Parses and stores categories the same way as getCategoriesParsing, but returns the first
	 * element's location_area_status. It returns an empty string when that key is missing or when
	 * any exception occurs.
	 */
	public static String getCategoriesResumeStatusParsing(Coffee coffee, Activity context, String coffeeURL, String latlng) {
		String locationAreaStatus = "";
		List<Category> catgories = new ArrayList<Category>();
		try {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			String oldCategorySyncTime = settings.getString(
					"category_sync_time", "");
			String response = WSUtils.get(coffeeURL);
			// Only null is checked here. An empty response makes the JSONArray constructor throw,
			// and the empty status is returned.
			if (response != null) {
				JSONArray serverResponseArray = new JSONArray(response);
				if (serverResponseArray.length() > 0) {

					// This is read before the success check, so the status is returned even when
					// success is not 1.
					if (serverResponseArray.getJSONObject(0).has("location_area_status")) {
						locationAreaStatus = serverResponseArray.getJSONObject(0).getString("location_area_status");
					} else {
						locationAreaStatus = "";
					}

					if (serverResponseArray.getJSONObject(0).getInt("success") == 1) {
						List<CategoryShiftType> shiftArrayList = new ArrayList<CategoryShiftType>();
						for (int i = 0; i < serverResponseArray.length(); i++) {
							JSONObject jsonObject = serverResponseArray
									.getJSONObject(i);

							Category category = new Category();
							if (jsonObject.has("category_id")) {
								category.setId(jsonObject
										.getString("category_id"));
							}
							if (jsonObject.has("category_name")) {
								category.setName(jsonObject
										.getString("category_name"));
							}
							if (jsonObject.has("cover_category_image")) {
								category.setCoverImageURL(jsonObject
										.getString("cover_category_image"));
							}
							if (jsonObject.has("iCategoryLocationId")) {
								category.setCategoryLocationId(jsonObject
										.getString("iCategoryLocationId"));
							}
							if (jsonObject.has("iSeqNo")) {
								category.setSeqNo(jsonObject
										.getString("iSeqNo"));
							}
							if (jsonObject.has("area_id")) {
								category.setAreaId(jsonObject
										.getString("area_id"));
							}
							if (jsonObject.has("area_status")) {
								category.setAreaStatus(jsonObject
										.getString("area_status"));
							}
							if (jsonObject.has("category_image_url")) {
								category.setImageURL(jsonObject
										.getString("category_image_url"));
							}
							if (jsonObject.has("location_area_status")) {
								category.setLocationAreaStatus(jsonObject
										.getString("location_area_status"));
							}
							if (jsonObject.has("is_breakfast")) {
								category.setIsBreakfast(jsonObject
										.getString("is_breakfast"));
							}
							if (jsonObject.has("is_lunch")) {
								category.setIsLunch(jsonObject
										.getString("is_lunch"));
							}
							if (jsonObject.has("is_takeaway")) {
								category.setIsTakeAway(jsonObject
										.getString("is_takeaway"));
							}
							category.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));
							category.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));							

							if (i == 0) {
								// If there are no shifts, then there is no shift_time key, handle this case
								// If there are shifts, then the first categoryDict will contain the key shift_time
								if (jsonObject.has("shift_time")) {
									JSONArray jsonArray = jsonObject.optJSONArray("shift_time");
									if (jsonArray != null && jsonArray.length() > 0) {
										shiftArrayList = new ArrayList<CategoryShiftType>();
										for (int j = 0; j < jsonArray.length(); j++) {
											CategoryShiftType categoryShiftType = new CategoryShiftType();
											jsonObject = jsonArray.getJSONObject(j);
											if (jsonObject != null) {
												categoryShiftType.setShiftType(jsonObject.optString("shift"));
												categoryShiftType.setShiftOpen(jsonObject.optString("shift_open"));
												categoryShiftType.setShiftClose(jsonObject.optString("shift_close"));
												shiftArrayList.add(categoryShiftType);
											}
										}
										category.setCategoryShiftTypes(shiftArrayList);
									}
								}
							} else {
								category.setCategoryShiftTypes(shiftArrayList);
							}							
							catgories.add(category);
						}
						coffee.getMySQLiteHelper(context).insertCategory(catgories, latlng);
					}

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("category_sync_time", serverResponseArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locationAreaStatus;
	}

	/**
	 * Returns true only when the first element has success 1. An empty or unparsable response, or
	 * a missing success key, gives false.
	 */
	public static boolean updateLocationParsing(String locationUrl) {
		boolean updateStatus = false;
		String updateLocationResponse = WSUtils.get(locationUrl);
		if (!TextUtils.isEmpty(updateLocationResponse)) {
			JSONArray serverResponseArray;
			try {
				serverResponseArray = new JSONArray(updateLocationResponse);

				if (serverResponseArray.length() > 0) {
					JSONObject jsonObject = serverResponseArray.getJSONObject(0);
					if (jsonObject != null) {
						if (jsonObject.getInt("success") == 1) {
							updateStatus = true;
						} else {
							updateStatus = false;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return updateStatus;
	}

	/**
	 * The first element must have area, documents, subscriptions and message. If any of these is
	 * missing, the method returns false before coffee gets new lists.
	 */
	public static boolean getMenuDetails1Parsing(Coffee coffee, String menu1URL) {
		boolean success = false;

		List<Area> areas_ = new ArrayList<Area>();
		List<Document> documents_ = new ArrayList<Document>();
		List<Subscription> subscriptions = new ArrayList<Subscription>();

		String response = WSUtils.get(menu1URL);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray json = new JSONArray(response);
				JSONObject jsonResponse = json.getJSONObject(0);

				JSONArray areas = jsonResponse.getJSONArray("area");
				JSONArray documents = jsonResponse.getJSONArray("documents");
				JSONArray subs = jsonResponse.getJSONArray("subscriptions");

				// The message is set before the success check, so it reaches coffee on failure
				// too.
				coffee.setMessage(jsonResponse.getString("message"));

				success = jsonResponse.getInt("success") == 1;
				if (!success) {
					return false;
				}

				// Following steps are taken only if 'success' flag is 1
				// Get details of area and create an array list of areas
				for (int i = 0; i < areas.length(); i++) {
					JSONObject object = areas.getJSONObject(i);
					Area area = new Area();

					area.setId(object.getString("area_id"));
					area.setName(object.getString("area_name"));
					area.setStatus(object.getString("status"));

					// Get the pickup_time information
					JSONArray pickUps = object.getJSONArray("pickup_time");
					List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
					for (int j = 0; j < pickUps.length(); j++) {
						JSONObject pickUp = pickUps.getJSONObject(j);
						PickUpTime pickUpTime = new PickUpTime();

						pickUpTime.setDelay(pickUp.getString("iDelay"));
						pickUpTime.setPickupTimingsId(pickUp
								.getString("iPickupTimingsId"));
						pickUpTime.setPickUpTimeId(pickUp
								.getString("iPickUpTimeId"));
						pickUpTime.setOpeningTime(pickUp
								.getString("tOpeningTime"));
						pickUpTime.setCloseTime(pickUp.getString("tCloseTime"));
						pickUpTime.setSlot(pickUp.getString("tSlot"));
						pickUpTime.setMaxOrder(pickUp.getString("iMaxOrder"));
						pickUpTime.setDays(pickUp.getString("days"));

						pickUpTimes.add(pickUpTime);
					}

					area.setPickUpTimes(pickUpTimes);

					areas_.add(area);
				}
				// End of area extraction

				// Start of document extraction
				for (int i = 0; i < documents.length(); i++) {
					JSONObject object = documents.getJSONObject(i);
					Document document = new Document();

					document.setId(object.getString("document_id"));
					document.setTitle(object.getString("title"));
					document.setContent(object.getString("content"));

					documents_.add(document);
				}
				// End of document extraction

				// Start of subscriptions extraction
				JSONObject sub = subs.getJSONObject(0);
				// This throws if the subscriptions array is empty. The comma-separated string
				// holds id|name entries.
				String[] subs_ = sub.getString("subscriptions").split(",");

				for (int i = 0; i < subs_.length; i++) {
					String sub_ = subs_[i];
					// An empty entry stops the loop, so nothing after it is read. For "1|a,,2|b"
					// only 1|a is kept, and an empty string gives no subscriptions.
					if (sub_.equalsIgnoreCase("")) {
						break;
					}

					// Each entry is "id|name"; the pipe must be escaped for the regex split
					String[] idAndName = sub_.split("\\|");
					// Entries without a pipe are skipped. Any parts after the name are ignored.
					if (idAndName.length < 2) {
						continue;
					}
					Subscription subscription = new Subscription();

					subscription.setId(idAndName[0].trim());
					subscription.setName(idAndName[1].trim());

					subscriptions.add(subscription);
				}
				// End of subscription extraction
				coffee.setAreas(areas_);
				coffee.setDocs(documents_);
				coffee.setSubscriptions(subscriptions);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return false;
		}

		return success;
	}



	/**
	 * Used to get the array of favorite products
	 *
	 * @return empty list when there is no response
	 */
	public static List<Product> getFavoritesParsing(Coffee coffee, Activity activity, String url){
		List<Product> products = new ArrayList<Product>();
		String result = WSUtils.get(url);

		if (!TextUtils.isEmpty(result)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);
				if(jsonArray.length()>0){
					// The first element carries both the status fields and a product. It is read
					// here for "message" and "success" and parsed again as a product when the loop
					// starts at 0. If either key is missing, the catch below returns an empty
					// list.
					coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
					int success = jsonArray.getJSONObject(0).getInt("success");
					if (success == 1) {
						// Stored favorites are cleared only after a successful response, so a
						// failed or empty response keeps the old ones. The reset is skipped when
						// areas or activity is null.
						if(coffee.getAreas() != null && activity != null) coffee.getMySQLiteHelper(activity).resetFavorites(coffee.getAreas());
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							if(jsonobject!=null){
								Product product = new Product();

								product.setFavorite(true);
								if(jsonobject.has("iFavouriteId")) product.setFavoriteId(jsonobject.getString("iFavouriteId"));
								if(jsonobject.has("product_id")) product.setId(jsonobject.getString("product_id"));
								if(jsonobject.has("product_name")) product.setName(jsonobject.getString("product_name"));
								if(jsonobject.has("image_url")) product.setImageURL(jsonobject.getString("image_url"));
								// The description is trimmed so leading or trailing whitespace
								// from the server is not shown or stored.
								if(jsonobject.has("description")) product.setDescription(jsonobject.getString("description").trim());
								if(jsonobject.has("product_tag")) product.setProductTag(jsonobject.getString("product_tag"));
								if(jsonobject.has("price")) product.setPrice(jsonobject.getString("price"));
								if(jsonobject.has("vSelectedOptions")) product.setSelectedOptions(jsonobject.getString("vSelectedOptions"));
								if(jsonobject.has("area_id")) product.setAreaId(jsonobject.getString("area_id"));
								if(jsonobject.has("dtDeliveryDate")) product.setDeliveryDate(jsonobject.getString("dtDeliveryDate"));
								if(jsonobject.has("dtDeliveryTime")) product.setDeliveryTime(jsonobject.getString("dtDeliveryTime"));
								if(jsonobject.has("delivery_time")) product.setDeliveryDateString(jsonobject.getString("delivery_time"));
								if(jsonobject.has("Is_Branded")) product.setIsBranded(jsonobject.getString("Is_Branded"));
								if(jsonobject.has("product_label")) product.setProductLable((jsonobject.getString("product_label")));
								if(jsonobject.has("category_id")) product.setCategoryId(jsonobject.getString("category_id"));
								if(jsonobject.has("category_name")) product.setCategoryName(jsonobject.getString("category_name"));
								if(jsonobject.has("area_name")) product.setAreaName(jsonobject.getString("area_name"));
								if(jsonobject.has("product_stock")) product.setStock(jsonobject.getString("product_stock"));
								if(jsonobject.has("expire_date")) product.setExpireDateString(jsonobject.getString("expire_date"));
								if(jsonobject.has("is_deliverable")) product.setDeliverable(jsonobject.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
								if(jsonobject.has("iSeqNo")) product.setSeqNo(jsonobject.getString("iSeqNo"));
								if(jsonobject.has("fAreaVat")) product.setVatOnArea(jsonobject.getString("fAreaVat"));
								if(jsonobject.has("vat_on_product")) product.setVatPercentage(jsonobject.getString("vat_on_product"));
								if(jsonobject.has("iMaxProductsPerDay")) product.setMaxProductsPerDay(jsonobject.getString("iMaxProductsPerDay"));
								if(jsonobject.has("freezed_products_per_day")) product.setFreezedProductsPerDay(jsonobject.getString("freezed_products_per_day"));
								if(jsonobject.has("user_price")) product.setUserPrice(jsonobject.getString("user_price"));
								// optString gives "" for a missing key, so a product without
								// "is_expired" is treated as not expired.
								product.setExpired(jsonobject.optString("is_expired").equalsIgnoreCase("Yes") ? true : false);
								if(jsonobject.has("categories")) {
									JSONArray catJsonArray = jsonobject.optJSONArray("categories");
									if(catJsonArray != null && catJsonArray.length() > 0) {
										// Only the first category decides the breakfast, lunch and
										// take-away flags.
										JSONObject objCat = catJsonArray.optJSONObject(0);
										if(objCat != null) {
											product.setIsBreakfastCategoryType(objCat.optString("is_breakfast"));
											product.setIsLunchCategoryType(objCat.optString("is_lunch"));
											product.setIsTakeAwayCategoryType(objCat.optString("is_takeaway"));
										}
									}
								}
								if(jsonobject.has("shift_time")) {
									JSONArray shJsonArray = jsonobject.optJSONArray("shift_time");
									if(shJsonArray != null && shJsonArray.length() > 0) {
										List<CategoryShiftType> list_shift = new ArrayList<CategoryShiftType>();
										for(int j=0;j<shJsonArray.length();j++){
											CategoryShiftType shiftType = new CategoryShiftType();
											// getJSONObject throws if an element is not an object,
											// which ends the whole parse through the catch below.
											JSONObject objShift = shJsonArray.getJSONObject(j);
											if(objShift != null) {
												shiftType.setShiftType(objShift.optString("shift"));
												shiftType.setShiftOpen(objShift.optString("shift_open"));
												shiftType.setShiftClose(objShift.optString("shift_close"));
												list_shift.add(shiftType);
											}
										}
										// Shifts are set only for a non-empty array. Otherwise the
										// product keeps its default.
										product.setProductCategoryShifts(list_shift);
									}
								}
								product.setDepartmentPaymentAllowed(jsonobject.optString("is_company_payment"));
								product.setCreditCardPaymentAllowed(jsonobject.optString("is_card_payment"));
								product.setDepartmentPaymentAllowed(jsonobject.optString("user_product_payment_eDepartmentPaymentAllow"));
								product.setCreditCardPaymentAllowed(jsonobject.optString("user_product_payment_eCreditCard"));
								if(jsonobject.has("pickup_time")) {
									JSONArray pickUpJsonArray = jsonobject.getJSONArray("pickup_time");
									List<PickUpTime> list = new ArrayList<PickUpTime>();
									if(pickUpJsonArray != null && pickUpJsonArray.length() > 0) {
										for(int j=0;j<pickUpJsonArray.length();j++){
											JSONObject pickUpObj = pickUpJsonArray.getJSONObject(j);
											if(pickUpObj!=null){
												PickUpTime time = new PickUpTime();
												if(pickUpObj.has("iDaysAhead")) time.setiDaysAhead((pickUpObj.getString("iDaysAhead")));
												if(pickUpObj.has("iDelay")) time.setDelay(pickUpObj.getString("iDelay"));
												if(pickUpObj.has("iPickupTimingsId")) time.setPickupTimingsId(pickUpObj.getString("iPickupTimingsId"));
												if(pickUpObj.has("iPickUpTimeId")) time.setPickUpTimeId(pickUpObj.getString("iPickUpTimeId"));
												if(pickUpObj.has("tOpeningTime")) time.setOpeningTime(pickUpObj.getString("tOpeningTime"));
												if(pickUpObj.has("tCloseTime")) time.setCloseTime(pickUpObj.getString("tCloseTime"));
												if(pickUpObj.has("tSlot")) time.setSlot(pickUpObj.getString("tSlot"));
												if(pickUpObj.has("iMaxOrder")) time.setMaxOrder(pickUpObj.getString("iMaxOrder"));
												if(pickUpObj.has("days")) time.setDays(pickUpObj.getString("days"));
												list.add(time);
											}
										}
										product.setPickUpTimes(list);
									}
								}
								if(jsonobject.has("product_options")){
									JSONArray optionJsonArray = jsonobject.getJSONArray("product_options");

									// An empty or absent options array leaves the product's
									// options unset.
									if(optionJsonArray != null && optionJsonArray.length() > 0){
										List<ProductOption> list = new ArrayList<ProductOption>();
										for(int j=0;j<optionJsonArray.length();j++){
											JSONObject objects = optionJsonArray.getJSONObject(j);
											ProductOption option = null;
											if(objects!=null){
												option = new ProductOption();
												if(objects.has("option_id")) option.setId(objects.getString("option_id"));
												if(objects.has("option_name")) option.setName(objects.getString("option_name"));
												if(objects.has("price")) option.setPrice(objects.getString("price"));
												list.add(option);
											}
										}
										product.setProductOptions(list);
									}
								}
								// Only products with an id are stored as favorites, but every
								// parsed product is returned. A null selected-options value is
								// stored as "".
								if(product.getId()!=null) {
									String selectedOptions = "";
									if(product.getSelectedOptions() != null) selectedOptions = product.getSelectedOptions();
									coffee.getMySQLiteHelper(activity).setProductFavorite(product, selectedOptions);
								}
								products.add(product);
							}
						}
					}
				}
			} catch (JSONException e) {
				// Products are added as they are parsed, so a JSONException partway through
				// returns the ones finished before it.
				e.printStackTrace();
			}
		}
		return products;
	}
	
	
	/**
	 * Fetches the product listing, replaces each product's stored options, stores the products and
	 * records the server's sync time. Returns an empty list when there is no response or success
	 * is not 1.
	 */
	public static List<Product> getProductsParsing(final Coffee coffee, String url, Activity activity){
            List<Product> products = new ArrayList<Product>();
            try {

                // activity must be non-null to reach the default preferences.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                prefs.getString("product_listing_sync_time", "");
            
		String productUrl = url;
		String result = WSUtils.get(productUrl);
		JSONArray jsonArray;
		if (!TextUtils.isEmpty(result)) {
			try {
				jsonArray = new JSONArray(result);
				if(jsonArray.length()>0){
					coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
					int success = jsonArray.getJSONObject(0).getInt("success");
					if (success == 1) {
						// shifts are read from the first product only and shared with the rest
						List<CategoryShiftType> list_shift = new ArrayList<CategoryShiftType>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							Product product;
							if (jsonobject != null) {
								product  = new Product();
								if(jsonobject.has("product_id")) product.setId(jsonobject.getString("product_id"));
								if(jsonobject.has("is_deliverable")) product.setDeliverable(jsonobject.getString("is_deliverable").equalsIgnoreCase("Yes"));
								if(jsonobject.has("is_expired")) product.setExpired(jsonobject.getString("is_expired").equalsIgnoreCase("Yes"));
								if(jsonobject.has("dtExpiryTime")) product.setExpireTimeOnly(jsonobject.getString("dtExpiryTime"));
								if(jsonobject.has("dtExpiryDate")) product.setExpireDateOnly(jsonobject.getString("dtExpiryDate"));
								if(jsonobject.has("expire_date")) product.setExpireDateString(jsonobject.getString("expire_date"));
								if(jsonobject.has("product_stock")) product.setStock(jsonobject.getString("product_stock"));
								if(jsonobject.has("product_label")) product.setProductLable((jsonobject.getString("product_label")));
								if(jsonobject.has("Is_Branded")) product.setIsBranded(jsonobject.getString("Is_Branded"));
								if(jsonobject.has("delivery_time")) product.setDeliveryDateString(jsonobject.getString("delivery_time"));
								if(jsonobject.has("dtDeliveryTime")) product.setDeliveryTime((jsonobject.getString("dtDeliveryTime")));
								if(jsonobject.has("dtDeliveryDate")) product.setDeliveryDate(jsonobject.getString("dtDeliveryDate"));
								if(jsonobject.has("vSelectedOptions")) product.setSelectedOptions(jsonobject.getString("vSelectedOptions"));
								if(jsonobject.has("price")) product.setPrice(jsonobject.getString("price"));
								if(jsonobject.has("product_tag")) product.setProductTag((jsonobject.getString("product_tag")));
								if(jsonobject.has("description")) product.setDescription(jsonobject.getString("description").trim());
								if(jsonobject.has("image_url")) product.setImageURL(jsonobject.getString("image_url"));
								if(jsonobject.has("product_name")) product.setName(jsonobject.getString("product_name"));
								if(jsonobject.has("iSeqNo")) product.setSeqNo(jsonobject.getString("iSeqNo"));
								if(jsonobject.has("area_id")) product.setAreaId(jsonobject.getString("area_id"));
								if(jsonobject.has("category_id")) product.setCategoryId(jsonobject.getString("category_id"));
								// When both keys are present, "products_category" wins over
								// "category_id".
								if(jsonobject.has("products_category")) product.setCategoryId(jsonobject.getString("products_category"));
								if(jsonobject.has("category_name")) product.setCategoryName(jsonobject.getString("category_name"));
								if(jsonobject.has("area_name")) product.setAreaName(jsonobject.getString("area_name"));
								if(jsonobject.has("is_fav")) product.setFavorite(jsonobject.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);
								if(jsonobject.has("fAreaVat")) product.setVatOnArea(jsonobject.getString("fAreaVat"));
								if(jsonobject.has("vat_on_product")) product.setVatPercentage(jsonobject.getString("vat_on_product"));
								if(jsonobject.has("iMaxProductsPerDay")) product.setMaxProductsPerDay(jsonobject.getString("iMaxProductsPerDay"));
								if(jsonobject.has("freezed_products_per_day")) product.setFreezedProductsPerDay(jsonobject.getString("freezed_products_per_day"));
								if(jsonobject.has("user_price")) product.setUserPrice(jsonobject.getString("user_price"));
								if(jsonobject.has("categories")) {
									JSONArray catJsonArray = jsonobject.optJSONArray("categories");
									if(catJsonArray != null && catJsonArray.length() > 0) {
										JSONObject objCat = catJsonArray.optJSONObject(0);
										if(objCat != null) {
											product.setIsBreakfastCategoryType(objCat.optString("is_breakfast"));
											product.setIsLunchCategoryType(objCat.optString("is_lunch"));
											product.setIsTakeAwayCategoryType(objCat.optString("is_takeaway"));
										}
									}
								}

								// Only the first product's "shift_time" is parsed. Every later
								// product gets the same list instance, which is empty when the
								// first product has none, so changing one product's shifts changes
								// them for all.
								if(i == 0) {
									if(jsonobject.has("shift_time")) {
										JSONArray shJsonArray = jsonobject.optJSONArray("shift_time");
										if(shJsonArray != null && shJsonArray.length() > 0) {
											list_shift = new ArrayList<CategoryShiftType>();
											for(int j=0;j<shJsonArray.length();j++){
												CategoryShiftType shiftType = new CategoryShiftType();
												JSONObject objShift = shJsonArray.getJSONObject(j);
												if(objShift != null) {
													shiftType.setShiftType(objShift.optString("shift"));
													shiftType.setShiftOpen(objShift.optString("shift_open"));
													shiftType.setShiftClose(objShift.optString("shift_close"));
													list_shift.add(shiftType);
												}
											}
											product.setProductCategoryShifts(list_shift);
										}
									}
								} else {
									product.setProductCategoryShifts(list_shift);
								}

								product.setDepartmentPaymentAllowed(jsonobject.optString("is_company_payment"));
								product.setCreditCardPaymentAllowed(jsonobject.optString("is_card_payment"));
								product.setDepartmentPaymentAllowed(jsonobject.optString("user_product_payment_eDepartmentPaymentAllow"));
								product.setCreditCardPaymentAllowed(jsonobject.optString("user_product_payment_eCreditCard"));

								if(jsonobject.has("pickuptime")) {
									JSONArray pickUpJsonArray = jsonobject.getJSONArray("pickuptime");
									List<PickUpTime> list = new ArrayList<PickUpTime>();
									if(pickUpJsonArray != null && pickUpJsonArray.length() > 0) {
										for(int j=0;j<pickUpJsonArray.length();j++){
											JSONObject objects = pickUpJsonArray.getJSONObject(j);
											PickUpTime option = new PickUpTime();
											if(objects!=null){
												if(objects.has("iDelay")) option.setDelay(objects.getString("iDelay"));
												if(objects.has("iPickupTimingsId")) option.setPickupTimingsId(objects.getString("iPickupTimingsId"));
												if(objects.has("iPickUpTimeId")) option.setPickUpTimeId(objects.getString("iPickUpTimeId"));
												if(objects.has("tOpeningTime")) option.setOpeningTime(objects.getString("tOpeningTime"));
												if(objects.has("tCloseTime")) option.setCloseTime(objects.getString("tCloseTime"));
												if(objects.has("tSlot")) option.setSlot(objects.getString("tSlot"));
												if(objects.has("iMaxOrder")) option.setMaxOrder(objects.getString("iMaxOrder"));
												if(objects.has("days")) option.setDays(objects.getString("days"));
												list.add(option);
											}
										}
									}
									// Here an empty list is set whenever the key exists. In the
									// favorites parser, an empty "pickup_time" array leaves the
									// product's pickup times unset.
									product.setPickUpTimes(list);
								}
							// Stored options for this product are cleared before the new ones are
							// written, so options the response no longer lists are dropped. This
							// runs even when the object has no "product_options" key, which leaves
							// that product with no stored options.
							coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());
							if(jsonobject.has("product_options")){
								JSONArray optionJsonArray = jsonobject.getJSONArray("product_options");
								List<ProductOption> list = new ArrayList<ProductOption>();
								if(optionJsonArray != null && optionJsonArray.length() > 0){
									for(int j=0;j<optionJsonArray.length();j++){
										JSONObject objects = optionJsonArray.getJSONObject(j);
										ProductOption option;
										if(objects!=null){
											option = new ProductOption();
											if(objects.has("option_id")) option.setId(objects.getString("option_id"));
											if(objects.has("option_name")) option.setName(objects.getString("option_name"));
											if(objects.has("price")) option.setPrice(objects.getString("price"));
											String option_status="";
											if(objects.has("eStatus"))
											{
												option_status=objects.getString("eStatus");
												// "Disable" and "Inactive", in any case, mark the
												// option inactive and every other status marks it
												// active. With no "eStatus", active is left unset
												// and an empty status is passed on.
												if(objects.getString("eStatus").equalsIgnoreCase("Disable")||objects.getString("eStatus").equalsIgnoreCase("Inactive"))
												{
													option.setActive(false);
												}else
												{
													option.setActive(true);
												}
												
											}
											list.add(option);
													
												ProductOptionDB productOptionDB = new ProductOptionDB();
												if(objects.has("iProductOptionId")) productOptionDB.setProductOptionId(objects.getString("iProductOptionId"));
												if(objects.has("iAreaId")) productOptionDB.setAreaId(objects.getString("iAreaId"));
												if(objects.has("iOptionId")) productOptionDB.setOptionId(objects.getString("iOptionId"));
												// When both keys are present, "option_id" wins over
												// "iOptionId".
												if(objects.has("option_id")) productOptionDB.setOptionId(objects.getString("option_id"));
												if(objects.has("vName")) productOptionDB.setName(objects.getString("vName"));
												if(objects.has("iProductId")) productOptionDB.setProductId(objects.getString("iProductId"));
												if(objects.has("eStatus")) productOptionDB.setStatus(objects.getString("eStatus"));
												if(objects.has("dtProductoptionsModifiedDate")) productOptionDB.setModifiedDate(objects.getString("dtProductoptionsModifiedDate"));
												if(objects.has("option_name")) productOptionDB.setOptionName(objects.getString("option_name"));
												
												coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);
												// Unlike the guarded reads above, getString throws
												// when "option_id" or "price" is absent. The parse
												// then stops before insertProducts, but option rows
												// already written for earlier products stay.
												coffee.getMySQLiteHelper(activity).updateOptionData(objects.getString("option_id"), objects.getString("price"), objects.getString("option_name"), option_status);
										}
									}
								}
								product.setProductOptions(list);
							}
								products.add(product);
							}
						}
						
						// Products are inserted as one batch after the loop, and only when success
						// is 1.
						coffee.getMySQLiteHelper(activity).insertProducts(products);
						
						SharedPreferences.Editor editor = prefs.edit();
						// The sync time is read from the first element and saved only after the
						// products are inserted. If "sync_time" is missing, the JSONException
						// skips saving the time but still returns the parsed list.
						editor.putString("product_listing_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
						// commit writes synchronously, so the new sync time is on disk before this
						// method returns.
						editor.commit();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
                } catch (Exception e) { e.printStackTrace(); }
		return products;
	}



	/**
	 * Returns location_area_status from the first array element, or "" when the response is null,
	 * empty or fails to parse. It also sets the message and stores products, options and the sync
	 * time.
	 */
	public static String getProductsResumeStatusParsing(Coffee coffee,
			Activity activity, String json) {
		List<Product> productList = new ArrayList<Product>();
		String resumeStatus = "";
		try {
			String strJson = WSUtils.get(json);
			if (strJson == null) {
				return "";
			} else {
				JSONArray jsonArray = new JSONArray(strJson);
				if (jsonArray != null && jsonArray.length() > 0) {
					// A missing "message" throws before the status is read, so the catch returns
					// "".
					coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
					
					if (jsonArray.getJSONObject(0).has("location_area_status")) {
						resumeStatus = jsonArray.getJSONObject(0).getString(
								"location_area_status");
					}
				} else {
					return "";
				}

				// Success is read from the first element only. If it is not 1, nothing is stored,
				// but the area status is still returned.
				if (jsonArray.getJSONObject(0).getInt("success") == 1) {
					List<CategoryShiftType> shiftlist = new ArrayList<CategoryShiftType>();
					for (int j = 0; j < jsonArray.length(); j++) { // loop for
																	// getting
																	// data
						JSONObject jsonObject = jsonArray.getJSONObject(j);
						if (jsonObject != null) {
							Product product = new Product();
							if (jsonObject.has("product_id")) {
								product.setId(jsonObject
										.getString("product_id"));
							}
							if (jsonObject.has("area_id")) {
								product.setAreaId(jsonObject
										.getString("area_id"));
							}

							if (jsonObject.has("iSeqNo")) {
								product.setSeqNo(jsonObject.getString("iSeqNo"));
							}

							if (jsonObject.has("product_name")) {
								product.setName(jsonObject
										.getString("product_name"));
							}

							if (jsonObject.has("image_url")) {
								product.setImageURL(jsonObject
										.getString("image_url"));
							}

							if (jsonObject.has("description")) {
								product.setDescription(jsonObject.getString(
										"description").trim());
							}

							if (jsonObject.has("product_tag")) {
								product.setProductTag(jsonObject
										.getString("product_tag"));
							}

							if (jsonObject.has("price")) {
								product.setPrice(jsonObject.getString("price"));
							}

							if (jsonObject.has("vSelectedOptions")) {
								product.setSelectedOptions(jsonObject
										.getString("vSelectedOptions"));
							}

							if (jsonObject.has("dtDeliveryDate")) {
								product.setDeliveryDate(jsonObject
										.getString("dtDeliveryDate"));
							}

							if (jsonObject.has("dtDeliveryTime")) {
								product.setDeliveryTime(jsonObject
										.getString("dtDeliveryTime"));
							}

							if (jsonObject.has("delivery_time")) {
								product.setDeliveryDateString(jsonObject
										.getString("delivery_time"));
							}

							if (jsonObject.has("Is_Branded")) {
								product.setIsBranded(jsonObject
										.getString("Is_Branded"));
							}

							if (jsonObject.has("product_label")) {
								product.setProductLable(jsonObject
										.getString("product_label"));
							}

							if (jsonObject.has("product_stock")) {
								product.setStock(jsonObject
										.getString("product_stock"));
							}

							if (jsonObject.has("expire_date")) {
								product.setExpireDateString(jsonObject
										.getString("expire_date"));
							}

							if (jsonObject.has("dtExpiryDate")) {
								product.setExpireDateOnly(jsonObject
										.getString("dtExpiryDate"));
							}

							if (jsonObject.has("dtExpiryTime")) {
								product.setExpireTimeOnly(jsonObject
										.getString("dtExpiryTime"));
							}

							// Only "Yes", in any case, counts as true. When the key is absent, the
							// setter is not called.
							if (jsonObject.has("is_expired")) {
								product.setExpired(jsonObject
										.getString("is_expired")
										.equalsIgnoreCase("Yes"));
							}

							if (jsonObject.has("is_deliverable")) {
								product.setDeliverable(jsonObject
										.getString("is_deliverable")
										.equalsIgnoreCase("Yes"));
							}

							if (jsonObject.has("category_id")) {
								product.setCategoryId(jsonObject
										.getString("category_id"));
							}

							// When both keys are present, products_category overrides category_id.
							if (jsonObject.has("products_category")) {
								product.setCategoryId(jsonObject
										.getString("products_category"));
							}

							if (jsonObject.has("is_fav")) {
								product.setFavorite(jsonObject
										.getString("is_fav").equalsIgnoreCase(
												"Yes"));
							}

							// When both keys are present, cover_product_image replaces image_url.
							if (jsonObject.has("cover_product_image")) {
								product.setImageURL(jsonObject
										.getString("cover_product_image"));
							}

							if (jsonObject.has("fAreaVat")) {
								product.setVatOnArea(jsonObject
										.getString("fAreaVat"));
							}

							if (jsonObject.has("vat_on_product")) {
								product.setVatPercentage(jsonObject
										.getString("vat_on_product"));
							}

							if (jsonObject.has("iMaxProductsPerDay")) {
								product.setMaxProductsPerDay(jsonObject
										.getString("iMaxProductsPerDay"));
							}

							if (jsonObject.has("freezed_products_per_day")) {
								product.setFreezedProductsPerDay(jsonObject
										.getString("freezed_products_per_day"));
							}

							if (jsonObject.has("user_price")) {
								product.setUserPrice(jsonObject
										.getString("user_price"));
							}

							if (jsonObject.has("categories")) {
								JSONArray jsonArrayCategories = jsonObject
										.optJSONArray("categories");
								// Only the first category's breakfast, lunch and takeaway flags
								// are used.
								if (jsonArrayCategories != null
										&& jsonArrayCategories.length() > 0) {
									JSONObject jsonCategories = jsonArrayCategories
											.optJSONObject(0);
									if(jsonCategories!=null){
										product.setIsBreakfastCategoryType(jsonCategories.optString("is_breakfast"));
										product.setIsLunchCategoryType(jsonCategories.optString("is_lunch"));
										product.setIsTakeAwayCategoryType(jsonCategories.optString("is_takeaway"));
									}
									
								}

							}

							// shift times come with the first product only and are shared by the rest
							if (j == 0){
								if (jsonObject
										.has("shift_time")) {
									JSONArray shiftarr = null;
									shiftarr = jsonObject.optJSONArray("shift_time");
									if (shiftarr != null && shiftarr.length() > 0) {
										shiftlist = new ArrayList<CategoryShiftType>();
										for (int p1 = 0; p1 < shiftarr.length(); p1++) {
											CategoryShiftType ctype = new CategoryShiftType();
											JSONObject jsonObjshift = shiftarr
													.getJSONObject(p1);
											if (jsonObjshift != null) {
												ctype.setShiftType(jsonObjshift.optString("shift"));
												ctype.setShiftOpen(jsonObjshift
														.optString("shift_open"));
												ctype.setShiftClose(jsonObjshift
														.optString("shift_close"));
												shiftlist.add(ctype);
											}
										}
										product.setProductCategoryShifts(shiftlist);
									}
								}
							}
							else{
								// All later products share the same list instance built for the
								// first product.
								product.setProductCategoryShifts(shiftlist);
							}

							product.setDepartmentPaymentAllowed(jsonObject
									.optString("is_company_payment"));
							product.setCreditCardPaymentAllowed(jsonObject
									.optString("is_card_payment"));

							// optString gives "" for a missing key, so these two calls always
							// overwrite is_company_payment and is_card_payment, even with "".
							product.setDepartmentPaymentAllowed(jsonObject
									.optString("user_product_payment_eDepartmentPaymentAllow"));

							product.setCreditCardPaymentAllowed(jsonObject
									.optString("user_product_payment_eCreditCard"));

							// A pickuptime value that is not an array throws and ends the whole
							// parse.
							if (jsonObject.has("pickuptime")) {
								JSONArray jsaPickUp = jsonObject
										.getJSONArray("pickuptime");
								List<PickUpTime> pickupTimes = new ArrayList<PickUpTime>();
								if (jsaPickUp != null && jsaPickUp.length() > 0) {
									for (int k = 0; k < jsaPickUp.length(); k++) {
										JSONObject jObj1 = jsaPickUp
												.getJSONObject(k);
										PickUpTime time = new PickUpTime();
										if (jObj1 != null) {
											if (jObj1.has("iDelay")) {
												time.setDelay(jObj1
														.getString("iDelay"));
											}

											if (jObj1.has("iPickupTimingsId")) {
												time.setPickupTimingsId(jObj1
														.getString("iPickupTimingsId"));
											}

											if (jObj1.has("iPickUpTimeId")) {
												time.setPickUpTimeId(jObj1
														.getString("iPickUpTimeId"));
											}

											if (jObj1.has("tOpeningTime")) {
												time.setOpeningTime(jObj1
														.getString("tOpeningTime"));
											}

											if (jObj1.has("tCloseTime")) {
												time.setCloseTime(jObj1
														.getString("tCloseTime"));
											}

											if (jObj1.has("tSlot")) {
												time.setSlot(jObj1
														.getString("tSlot"));
											}

											if (jObj1.has("iMaxOrder")) {
												time.setMaxOrder(jObj1
														.getString("iMaxOrder"));
											}

											if (jObj1.has("days")) {
												time.setDays(jObj1
														.getString("days"));
											}
											pickupTimes.add(time);
										}
									}
								}
								product.setPickUpTimes(pickupTimes);
							}

							// Stored options are cleared before the new ones are inserted. This
							// also runs when product_options is absent, so the product is left
							// with no stored options.
							coffee.getMySQLiteHelper(activity)
									.deleteProductOptionsForProduct(
											product.getId());
							if (jsonObject.has("product_options")) {
								JSONArray jsArry = jsonObject
										.getJSONArray("product_options");
								if (jsArry != null && jsArry.length() > 0) {
									List<ProductOption> productOptions = new ArrayList<ProductOption>();
									for (int i = 0; i < jsArry.length(); i++) {
										// Stays "" when eStatus is missing, and "" is what reaches
										// updateOptionData.
										String eStatus = "";
										JSONObject jsObj = jsArry
												.getJSONObject(i);
										if (jsObj != null) {
											ProductOption option = new ProductOption();
											if (jsObj.has("option_id")) {
												option.setId(jsObj
														.getString("option_id"));
											}

											if (jsObj.has("option_name")) {
												option.setName(jsObj
														.getString("option_name"));
											}

											if (jsObj.has("price")) {
												option.setPrice(jsObj
														.getString("price"));
											}

											if (jsObj.has("eStatus")) {
												eStatus = jsObj
														.getString("eStatus");
												// Only "Disable" or "Inactive", in any case, marks
												// an option inactive. Any other value marks it
												// active. Without the key, setActive is not called.
												if (jsObj
														.getString("eStatus")
														.equalsIgnoreCase(
																"Disable")
														|| jsObj.getString(
																"eStatus")
																.equalsIgnoreCase(
																		"Inactive")) {
													option.setActive(false);
												} else {
													option.setActive(true);
												}

											}
											productOptions.add(option);

											ProductOptionDB poptionDBs = new ProductOptionDB();
											if (jsObj.has("iProductOptionId")) {
												poptionDBs
														.setProductOptionId(jsObj
																.getString("iProductOptionId"));
											}

											if (jsObj.has("iAreaId")) {
												poptionDBs.setAreaId(jsObj
														.getString("iAreaId"));
												// Each option's iAreaId overwrites the product's
												// area_id, so the last option that has one wins.
												product.setAreaId(jsObj
														.getString("iAreaId"));
											}

											if (jsObj.has("iOptionId")) {
												poptionDBs
														.setOptionId(jsObj
																.getString("iOptionId"));
											}

											// When both keys are present, option_id overrides
											// iOptionId.
											if (jsObj.has("option_id")) {
												poptionDBs
														.setOptionId(jsObj
																.getString("option_id"));
											}

											if (jsObj.has("vName")) {
												poptionDBs.setName(jsObj
														.getString("vName"));
											}

											if (jsObj.has("iProductId")) {
												poptionDBs
														.setProductId(jsObj
																.getString("iProductId"));
											}

											if (jsObj.has("eStatus")) {
												poptionDBs.setStatus(jsObj
														.getString("eStatus"));
											}

											if (jsObj
													.has("dtProductoptionsModifiedDate")) {
												poptionDBs
														.setModifiedDate(jsObj
																.getString("dtProductoptionsModifiedDate"));
											}

											if (jsObj.has("option_name")) {
												poptionDBs.setOptionName(jsObj
														.getString("option_name"));
											}

											coffee.getMySQLiteHelper(activity)
													.insertProductOptionDB(
															poptionDBs);

											// getString throws if option_id, price or option_name
											// is missing. That ends the whole parse, while
											// products and options handled before it stay stored.
											coffee.getMySQLiteHelper(activity)
													.updateOptionData(
															jsObj.getString("option_id"),
															jsObj.getString("price"),
															jsObj.getString("option_name"),
															eStatus);
										}
									}
									// Set only when the array has at least one element. Otherwise
									// the product's option list is left untouched.
									product.setProductOptions(productOptions);
								}
							}

							productList.add(product);
						}
						coffee.getMySQLiteHelper(activity).insertProducts(
								productList);
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(activity);
						preferences.getString("product_listing_sync_time", "");
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(
								"product_listing_sync_time",
								jsonArray.getJSONObject(0).getString("sync_time"));
						editor.commit();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resumeStatus;

	}



	/**
	 * Fetches the product list from the given URL, parses each product with its pickup
	 * times and options, stores them locally and saves the sync time.
	 * Returns the location area status of the response, or an empty string.
	 */
	public static String getRefreshedProductParsing(Coffee coffee,Activity activity,String url)
	{
		List<Product> products=new ArrayList<Product>();
		String resStr="";
		String locationAreaStatus = "";
		try {
			resStr=WSUtils.get(url);
			if(resStr!=null){
				JSONArray array=new JSONArray(resStr);
				if(array.length()>0)
				{
					
					// Read before the success check. A missing message key throws, and the method
					// returns an empty string with nothing stored.
					coffee.setMessage(array.getJSONObject(0).getString("message"));
					
					if(array.getJSONObject(0).has("location_area_status"))
						locationAreaStatus = array.getJSONObject(0).getString("location_area_status");
					
					// Only the first element's success flag decides whether any element is parsed
					// or stored.
					if(array.getJSONObject(0).getInt("success")==1)
					{
						// The loop starts at 0, so the first element, which also carries the
						// status fields, is parsed as a product too.
						for(int i=0; i < array.length();i++)
						{
							JSONObject obj=array.getJSONObject(i);
							if(obj!=null)
							{	
								Product product;
								product= new Product();
								if(obj.has("product_id"))
									product.setId(obj.getString("product_id"));
								
								if(obj.has("iSeqNo"))
									product.setSeqNo(obj.getString("iSeqNo"));
								
								if(obj.has("product_name"))
									product.setName(obj.getString("product_name"));
								if(obj.has("image_url")){
									product.setImageURL(obj.getString("image_url"));
								}
								if(obj.has("description"))
								product.setDescription(obj.getString("description").trim());
								if(obj.has("product_tag"))
									product.setProductTag(obj.getString("product_tag"));
								
								if(obj.has("price"))
									product.setPrice(obj.getString("price"));
								
								if(obj.has("vSelectedOptions"))
									product.setSelectedOptions(obj.getString("vSelectedOptions"));
								
								if(obj.has("area_id"))
									product.setAreaId(obj.getString("area_id"));
								
								if(obj.has("dtDeliveryDate"))
									product.setDeliveryDate(obj.getString("dtDeliveryDate"));
								
								if(obj.has("dtDeliveryTime"))
									product.setDeliveryTime(obj.getString("dtDeliveryTime"));
								
								if(obj.has("delivery_time"))
									product.setDeliveryDateString(obj.getString("delivery_time"));
								
								if(obj.has("Is_Branded"))
									product.setIsBranded(obj.getString("Is_Branded"));
								
								if(obj.has("product_label"))
									product.setProductLable(obj.getString("product_label"));
								
								if(obj.has("category_id")){
									product.setCategoryId(obj.getString("category_id"));
								}
								
								// Read after category_id, so products_category wins when both are
								// present.
								if(obj.has("products_category")){
									product.setCategoryId(obj.getString("products_category"));
								}
								
								if(obj.has("category_name")){
									product.setCategoryName(obj.getString("category_name"));
								}
								
								if(obj.has("area_name"))
									product.setAreaName(obj.getString("area_name"));
								
								if(obj.has("product_stock"))
									product.setStock(obj.getString("product_stock"));
								
								if(obj.has("expire_date"))
									product.setExpireDateString(obj.getString("expire_date"));
								
								if(obj.has("dtExpiryDate"))
									product.setExpireDateOnly(obj.getString("dtExpiryDate"));
								
								if(obj.has("dtExpiryTime"))
									product.setExpireTimeOnly(obj.getString("dtExpiryTime"));
								
								// Any value other than Yes, in any case, gives false.
								if(obj.has("is_expired"))
									product.setExpired(obj.getString("is_expired").equalsIgnoreCase("Yes")?true:false);
								
								if(obj.has("is_deliverable"))
									product.setDeliverable(obj.getString("is_deliverable").equalsIgnoreCase("Yes")?true:false);
								
								// Kept per product, separate from the status that the method
								// returns from the first element.
								if(obj.has("location_area_status"))
									product.setLocationAreaStatus(obj.getString("location_area_status"));
								
								// Read after image_url, so cover_product_image wins when both are
								// present.
								if(obj.has("cover_product_image"))
									product.setImageURL(obj.getString("cover_product_image"));
								
								if(obj.has("fAreaVat"))
									product.setVatOnArea(obj.getString("fAreaVat"));
								if(obj.has("vat_on_product"))
									product.setVatPercentage(obj.getString("vat_on_product"));
								
								
									if(obj.has("iMaxProductsPerDay"))
									product.setMaxProductsPerDay(obj.getString("iMaxProductsPerDay"));
								if(obj.has("freezed_products_per_day"))
									product.setFreezedProductsPerDay(obj.getString("freezed_products_per_day"));
								
								if(obj.has("user_price"))
									product.setUserPrice(obj.getString("user_price"));
							
								product.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
								product.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
								product.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
								product.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));
								if(obj.has("pickuptime"))
								{
									JSONArray pTimeArray=obj.getJSONArray("pickuptime");
									
									List<PickUpTime> pTimes = new ArrayList<PickUpTime>();
									
									// An empty pickuptime array still sets an empty list on the
									// product.
									if(pTimeArray!=null && pTimeArray.length() >0)
									for(int j =0 ; j< pTimeArray.length(); j++ )
									{
										JSONObject pTimeObj = pTimeArray.getJSONObject(j);
										PickUpTime pTime= new PickUpTime();
										if(pTimeObj!=null)
										{
											if(pTimeObj.has("iDelay"))
												pTime.setDelay(pTimeObj.getString("iDelay"));
											
											if(pTimeObj.has("iPickupTimingsId"))
												pTime.setPickupTimingsId(pTimeObj.getString("iPickupTimingsId"));
											if(pTimeObj.has("iPickUpTimeId"))
												pTime.setPickUpTimeId(pTimeObj.getString("iPickUpTimeId"));
											if(pTimeObj.has("tOpeningTime"))
												pTime.setOpeningTime(pTimeObj.getString("tOpeningTime"));
											if(pTimeObj.has("tCloseTime"))
												pTime.setCloseTime(pTimeObj.getString("tCloseTime"));
											if(pTimeObj.has("tSlot"))
												pTime.setSlot(pTimeObj.getString("tSlot"));
											if(pTimeObj.has("iMaxOrder"))
												pTime.setMaxOrder(pTimeObj.getString("iMaxOrder"));
											if(pTimeObj.has("days"))
												pTime.setDays(pTimeObj.getString("days"));
										pTimes.add(pTime);
										}
									}
									product.setPickUpTimes(pTimes);
								}
							
								// Stored options for this product are cleared before any are read,
								// so a product whose product_options is absent or empty ends with
								// no stored options.
								coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());
								if(obj.has("product_options"))
							    {
									
									JSONArray jsonArray =obj.getJSONArray("product_options");
									if(jsonArray!=null && jsonArray.length() >0)
									{
										List<ProductOption> options = new ArrayList<ProductOption>();
										
										for(int k=0; k<jsonArray.length(); k++)
										{
											
											JSONObject option =jsonArray.getJSONObject(k);
											
											if(option!=null)
											{
												ProductOption pOption = new ProductOption();
												if(option.has("option_id"))
													pOption.setId(option.getString("option_id"));
												
												if(option.has("option_name"))
													pOption.setName(option.getString("option_name"));
												if(option.has("price"))
													pOption.setPrice(option.getString("price"));
												String eStatus ="";
												if(option.has("eStatus")){
												eStatus =option.getString("eStatus");
												// Only Disable or Inactive, in any case, make an
												// option inactive. When eStatus is absent, setActive
												// is never called and an empty status is passed to
												// updateOptionData.
												if(option.getString("eStatus").equalsIgnoreCase("Disable") || option.getString("eStatus").equalsIgnoreCase("Inactive"))
												{
													pOption.setActive(false);
												}else{
													pOption.setActive(true);
												}
												}
												
												options.add(pOption);
												
												ProductOptionDB productOptionDB = new ProductOptionDB();
												if(option.has("iProductOptionId"))
													productOptionDB.setProductOptionId(option.getString("iProductOptionId"));
												
												// The product's area id takes the value of each
												// option that has iAreaId, so the last such option
												// wins over area_id.
												if(option.has("iAreaId")){
													productOptionDB.setAreaId(option.getString("iAreaId"));
													product.setAreaId(option.getString("iAreaId"));
												}
												if(option.has("iOptionId")){
													productOptionDB.setOptionId(option.getString("iOptionId"));
													if(option.has("iAreaId"))
														product.setAreaId(option.getString("iAreaId"));
												}
												
												// When both keys are present, option_id replaces the
												// value set from iOptionId.
												if(option.has("option_id")){
													productOptionDB.setOptionId(option.getString("option_id"));
													
												}
												if(option.has("vName"))
													productOptionDB.setName(option.getString("vName"));
												if(option.has("iProductId"))
													productOptionDB.setProductId(option.getString("iProductId"));
												
												if(option.has("eStatus"))
													productOptionDB.setStatus(option.getString("eStatus"));
												
												if(option.has("dtProductoptionsModifiedDate"))
													productOptionDB.setModifiedDate(option.getString("dtProductoptionsModifiedDate"));
												
												if(option.has("option_name"))
													productOptionDB.setOptionName(option.getString("option_name"));
												
												coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);
												
												// getString throws here if the option lacks
												// option_id, price or option_name. The catch below
												// then ends the whole refresh: no products from this
												// response are inserted and the sync time is kept,
												// but option rows already deleted or inserted stay
												// changed.
												coffee.getMySQLiteHelper(activity).updateOptionData(option.getString("option_id"), option.getString("price"), option.getString("option_name"),eStatus);
												
												
											}
										}
										
										product.setProductOptions(options);
										
									}
									
									
							    }
								products.add(product);
							}	
						}
						
					
                    // Inserting Products
					coffee.getMySQLiteHelper(activity).insertProducts(products);
					//Storing sync time
					final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
					 prefs.getString("product_listing_sync_time", "");
					 final SharedPreferences.Editor editor = prefs.edit();
					 // sync_time comes only from the first element. If it is missing, the products
					 // are already inserted but the old sync time stays.
					 editor.putString("product_listing_sync_time", array.getJSONObject(0).getString("sync_time"));
					 editor.commit();	
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty when the response is null, the array is empty, or parsing fails before the first
		// element's location_area_status is read.
		return locationAreaStatus;
	}



	/**
	 * Fetches one product from url, copies every field present in the first array element into a
	 * Product, replaces that product's stored options, stores the product and saves sync_time.
	 * Returns null when the body is empty, the array is empty, success is not 1, or an exception
	 * is thrown before the Product is created; any exception is printed and not rethrown.
	 */
	public static Product getProductParsing(final Coffee coffee, final Activity returnactivity, final String url){

		Product product = null;

		try{

			     final String  result = WSUtils.get(url);

			     if(!TextUtils.isEmpty(result)){
			    	 final JSONArray jsonArray = new JSONArray(result);

			    	 if(jsonArray.length()>0){
			    		 // The message is stored before success is checked, so the caller can show
			    		 // it even when null is returned; a missing message key throws and the
			    		 // method returns null.
			    		 coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));

			    		 // getInt throws when success is missing or not numeric, which also ends
			    		 // in null.
			    		 if(jsonArray.getJSONObject(0).getInt("success") == 1){

			    			 product = new Product();

			    			 JSONObject jsonObject = jsonArray.getJSONObject(0);

			    			 if(jsonObject!=null){

			    				    if(jsonObject.has("iSeqNo")){
			    				    	 product.setSeqNo(jsonObject.getString("iSeqNo"));
			    			    	}

			    			        if(jsonObject.has("product_id")){
			    			    	    product.setId(jsonObject.getString("product_id"));
			    			        }

			    			        if(jsonObject.has("product_name")){
			    			    	    product.setName(jsonObject.getString("product_name"));
			    			        }

			    			        if(jsonObject.has("image_url")){
			    				        product.setImageURL(jsonObject.getString("image_url"));
			    				        }

			    			        if(jsonObject.has("description")){
			    			    	    // Description is the only field trimmed.
			    			    	    product.setDescription(jsonObject.getString("description").trim());
			    			        }

			    			        if(jsonObject.has("product_tag")){
			    				        product.setProductTag(jsonObject.getString("product_tag"));
			    					}

			    			        if(jsonObject.has("price")){
			    				        product.setPrice(jsonObject.getString("price"));
			    				    }

			    			        if(jsonObject.has("vSelectedOptions")){
			    			            product.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
			    			        }

			    			        if(jsonObject.has("area_id")){
			    			    	    product.setAreaId(jsonObject.getString("area_id"));
			    			        }

			    			        if (jsonObject.has("dtDeliveryDate")) {
										product.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
									}

			    			        if (jsonObject.has("delivery_time")) {
										product.setDeliveryDateString(jsonObject.getString("delivery_time"));
									}

			    			        if (jsonObject.has("dtDeliveryTime")) {
										product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
									}

			    			        if (jsonObject.has("Is_Branded")) {
										product.setIsBranded(jsonObject.getString("Is_Branded"));
									}

			    			        if (jsonObject.has("dtDeliveryTime")) {
			    			        product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
			    			        }

			    			        if(jsonObject.has("is_fav")){
			    				    	   // Any value other than "Yes", in any case, gives false;
			    				    	   // the same rule holds for is_deliverable and
			    				    	   // is_expired.
			    				    	   if(jsonObject.getString("is_fav").equalsIgnoreCase("Yes")){
			    					              product.setFavorite(true);
			    						}
			    				    	   else{
			    					              product.setFavorite(false);
			    				    	   }
			    				      }

			    			          if(jsonObject.has("is_deliverable")){
			    					   if(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes")){
			    						      product.setDeliverable(true);
			    					   }else{
			    						      product.setDeliverable(false);
			    					   }
			    				    }

			    				if(jsonObject.has("product_label")){
			    				   product.setProductLable(jsonObject.getString("product_label"));
			    				}

			    				if(jsonObject.has("products_category")){
			    				    product.setCategoryId(jsonObject.getString("products_category"));
			    				}

			    				// category_id wins over products_category when both are present.
			    				if(jsonObject.has("category_id")){
			    				    product.setCategoryId(jsonObject.getString("category_id"));
			    				}

			    				if(jsonObject.has("category_name")){
			    			        product.setCategoryName(jsonObject.getString("category_name"));
			    			    }

			    				// Repeats area_id; the option loop below may still replace it.
			    				if(jsonObject.has("area_id")){
			    				    product.setAreaId(jsonObject.getString("area_id"));
			    				}

			    				if(jsonObject.has("area_name")){
			    				    product.setAreaName(jsonObject.getString("area_name"));
			    				}

			    				if(jsonObject.has("product_stock")){
			    				     product.setStock(jsonObject.getString("product_stock"));
			    				}

			    		    if (jsonObject.has("expire_date")) {
									product.setExpireDateString(jsonObject.getString("expire_date"));
							}

							if (jsonObject.has("dtExpiryDate")) {
									product.setExpireDateOnly(jsonObject.getString("dtExpiryDate"));
							}

							if (jsonObject.has("dtExpiryTime")) {
								product.setExpireTimeOnly(jsonObject.getString("dtExpiryTime"));
							}

			    				if(jsonObject.has("is_expired")){
			    				   if(jsonObject.getString("is_expired").equalsIgnoreCase("Yes")){
			    				    product.setExpired(true);
			    					}else{
			    				    product.setExpired(false);
			    				    }
			    				}

			    				if(jsonObject.has("is_deliverable")){
			    				   if(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes")){
			    				    product.setDeliverable(true);
			    				    }else{
			    					product.setDeliverable(false);
			    					}
			    				}

			    				if(jsonObject.has("fAreaVat")){
			    			         product.setVatOnArea(jsonObject.getString("fAreaVat"));
			    			    }
			    				if(jsonObject.has("vat_on_product")){
				    			     product.setVatPercentage(jsonObject.getString("vat_on_product"));
				    			}

			    				if(jsonObject.has("iMaxProductsPerDay")){
			    				   product.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
			    				}

			    				if(jsonObject.has("freezed_products_per_day")){
			  				    product.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
			  				}

			    				if(jsonObject.has("user_price")){
			    				   product.setUserPrice(jsonObject.getString("user_price"));
			    			    }

			    				// only the first category decides the shift types of the product
			    				if(jsonObject.has("categories")){

			    					// optJSONArray returns null for a non-array value, so a
			    					// malformed categories field is skipped, whereas a non-array
			    					// pickuptime or product_options throws in getJSONArray.
			    					JSONArray shiftJsonArray = jsonObject.optJSONArray("categories");

					            	if(shiftJsonArray!=null && shiftJsonArray.length()>0){

					            		JSONObject shiftTimingObject = shiftJsonArray.optJSONObject(0);
					            		if(shiftTimingObject!=null){
					            			product.setIsBreakfastCategoryType(shiftTimingObject.optString("is_breakfast"));

							            	product.setIsLunchCategoryType(shiftTimingObject.optString("is_lunch"));
							            	product.setIsTakeAwayCategoryType(shiftTimingObject.optString("is_takeaway"));
					            		}

					            	}

			    				}

			    			    if(jsonObject.has("shift_time")){

			    				 JSONArray shiftJsonArray = jsonObject.optJSONArray("shift_time");

					            	if(shiftJsonArray!=null && shiftJsonArray.length()>0){

					            		final List<CategoryShiftType> categoryShiftsList = new ArrayList<CategoryShiftType>();

					            		for(int i=0; i<shiftJsonArray.length(); i++){

					            			final CategoryShiftType categoryShiftType = new CategoryShiftType();

					            			final JSONObject shiftTimingObject = shiftJsonArray.getJSONObject(i);

					            			if(shiftTimingObject!=null){

					            				categoryShiftType.setShiftType(shiftTimingObject.optString("shift"));
								            	categoryShiftType.setShiftOpen(shiftTimingObject.optString("shift_open"));
								            	categoryShiftType.setShiftClose(shiftTimingObject.optString("shift_close"));

								            	categoryShiftsList.add(categoryShiftType);
					            			}
					            		}

					            		// Only a non-empty shift_time array replaces the product's
					            		// shift list; an empty or non-array value leaves it
					            		// untouched.
					            		product.setProductCategoryShifts(categoryShiftsList);

					            	}
					            }

			    			   product.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
			    			   product.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));

			    			   // optString gives an empty string for a missing key, so this pair
			    			   // always replaces the values set just above, with "" when the
			    			   // user_product_payment keys are absent.
			    			   product.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
			    			   product.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));

			    				if(jsonObject.has("pickuptime")){
			    			    	// Each pickup entry takes only the keys it has; absent ones
			    			    	// leave the PickUpTime setters uncalled.
			    			    	final JSONArray jsonInnerArray = jsonObject.getJSONArray("pickuptime");

			    			    	final List<PickUpTime> pickUpTimeList = new ArrayList<PickUpTime>();

			    			    	if(jsonInnerArray!=null && jsonInnerArray.length()>0){

			    					for(int i=0;i<jsonInnerArray.length();i++){

			    						final JSONObject jsonInnerObject = jsonInnerArray.getJSONObject(i);
			    					    final PickUpTime pickUpTime = new PickUpTime();

			    					if(jsonInnerObject!=null){
			    							if(jsonInnerObject.has("iDelay")){
			    							   	pickUpTime.setDelay(jsonInnerObject.getString("iDelay"));
			    							}

			    							if(jsonInnerObject.has("iPickupTimingsId")){
			    							    pickUpTime.setPickupTimingsId(jsonInnerObject.getString("iPickupTimingsId"));
			    							}
			    							if(jsonInnerObject.has("iPickUpTimeId")){
			    								pickUpTime.setPickUpTimeId(jsonInnerObject.getString("iPickUpTimeId"));
			    							}
			    							if(jsonInnerObject.has("tOpeningTime")){
			    							    pickUpTime.setOpeningTime(jsonInnerObject.getString("tOpeningTime"));
			    							}
			    							if(jsonInnerObject.has("tCloseTime")){
			    							    pickUpTime.setCloseTime(jsonInnerObject.getString("tCloseTime"));
			    							}
			    							if(jsonInnerObject.has("tSlot")){
			    							    pickUpTime .setSlot(jsonInnerObject.getString("tSlot"));
			    							}
			    							if(jsonInnerObject.has("iMaxOrder")){
			    							    pickUpTime .setMaxOrder(jsonInnerObject.getString("iMaxOrder"));
			    							}
			    							if(jsonInnerObject.has("days")){
			    							    pickUpTime .setDays(jsonInnerObject.getString("days"));
			    							}

			    							pickUpTimeList.add(pickUpTime);
			    						}
			    					  }
			    				    }

			    					// Unlike shift_time, an empty pickuptime array still sets an
			    					// empty list on the product.
			    					product.setPickUpTimes(pickUpTimeList);
			    				}

			    				// Stored options for this product id are deleted before any are
			    				// inserted, even when the response has no product_options, so
			    				// afterwards the database holds only the options in this response,
			    				// or none.
			    				coffee.getMySQLiteHelper(returnactivity).deleteProductOptionsForProduct(product.getId());

			    				if(jsonObject.has("product_options")){
			    				    final JSONArray jsonInnerArray = jsonObject.getJSONArray("product_options");

			    				    final List<ProductOption> optionsList = new ArrayList<ProductOption>();

			    				    if(jsonInnerArray!=null && jsonInnerArray.length()>0){

			    				       for(int i=0; i<jsonInnerArray.length(); i++){

			    				    	   final JSONObject jsonInnerObject = jsonInnerArray.getJSONObject(i);
                                           final ProductOption option = new ProductOption();

                                           if(jsonInnerObject!=null){

                                        	   // Stays "" when eStatus is absent, and that empty
                                        	   // status is what updateOptionData receives.
                                        	   String optionStatus ="";

                                        	   if(jsonInnerObject.has("option_id")){
                                        		   option.setId(jsonInnerObject.getString("option_id"));
                                        	   }

                                        	   if(jsonInnerObject.has("option_name")){
                                        		   option.setName(jsonInnerObject.getString("option_name"));
                                        	   }

                                        	   if(jsonInnerObject.has("price")){
                                        		   option.setPrice(jsonInnerObject.getString("price"));
                                        	   }

                                        	   if(jsonInnerObject.has("eStatus")){
                                        		   optionStatus = jsonInnerObject.getString("eStatus");
                                        		   // Only "Disable" or "Inactive", in any case, mark an
                                        		   // option inactive; every other value, including "",
                                        		   // marks it active. Without eStatus setActive is not
                                        		   // called.
                                        		   if(jsonInnerObject.getString("eStatus").equalsIgnoreCase("Disable")
                                        				   || jsonInnerObject.getString("eStatus").equalsIgnoreCase("Inactive")){
                                        			   option.setActive(false);
                                        		   }else{
                                        			   option.setActive(true); 
                                        		   }
                                        	   }
                                        	   // The option is listed even when it has no option_id
                                        	   // or eStatus.
                                        	   optionsList.add(option); 

											ProductOptionDB	productOptionDB=new ProductOptionDB();

												if(jsonInnerObject.has("iProductOptionId")){
												productOptionDB.setProductOptionId(jsonInnerObject.getString("iProductOptionId"));
												}

												if(jsonInnerObject.has("iAreaId")){
												productOptionDB.setAreaId(jsonInnerObject.getString("iAreaId"));
												// Each option carrying iAreaId overwrites the
												// product's area id, so the last such option decides
												// it, over area_id.
												product.setAreaId(jsonInnerObject.getString("iAreaId"));
												}

												if(jsonInnerObject.has("iOptionId")){
													productOptionDB.setOptionId(jsonInnerObject.getString("iOptionId"));
													}

												// option_id, when present, replaces any iOptionId
												// value for the stored option.
												if(jsonInnerObject.has("option_id")){
												productOptionDB.setOptionId(jsonInnerObject.getString("option_id"));

												}

												if(jsonInnerObject.has("vName")){
												productOptionDB.setName(jsonInnerObject.getString("vName"));
												}

												if(jsonInnerObject.has("iProductId")){
												productOptionDB.setProductId(jsonInnerObject.getString("iProductId"));

												}

												if(jsonInnerObject.has("eStatus")){
												productOptionDB.setStatus(jsonInnerObject.getString("eStatus"));

												}

												if(jsonInnerObject.has("dtProductoptionsModifiedDate")){
												productOptionDB.setModifiedDate(jsonInnerObject.getString("dtProductoptionsModifiedDate"));

												}

												if(jsonInnerObject.has("option_name")){
												productOptionDB.setOptionName(jsonInnerObject.getString("option_name"));

												}

												// A row is inserted per option; any earlier rows
												// were removed by the delete above.
												coffee.getMySQLiteHelper(returnactivity).insertProductOptionDB(productOptionDB);
											    // getString throws when option_id, price or
											    // option_name is missing; the outer catch then skips
											    // every later step, so the product is neither
											    // inserted nor is the sync time saved, yet the
											    // partly filled product is still returned.
											    coffee.getMySQLiteHelper(returnactivity).updateOptionData(jsonInnerObject.getString("option_id"),
                                        			   jsonInnerObject.getString("price"),
                                        			   jsonInnerObject.getString("option_name"),
                                        			   optionStatus);

											}

										   }

								    }
								    product.setProductOptions(optionsList);
							    }

			    				final List<Product> productList = new ArrayList<Product>();
							    productList.add(product);
							    // insertProducts takes a list, so the single product is wrapped in
							    // one.
							    coffee.getMySQLiteHelper(returnactivity).insertProducts(productList);

							    final SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(returnactivity);
							   //update time in shared pref
								   pref.getString("product_listing_sync_time", "");

							      final SharedPreferences.Editor editor = pref.edit();
							          // sync_time is read with getString after the product is
							          // inserted; when it is missing the product stays stored but
							          // the previous sync time is kept.
							          editor.putString("product_listing_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
							          editor.commit();
			    			 }

			    		}//iSuccess
			    	}

			     }

		   }catch(Exception e){
			   e.printStackTrace();
		   }

		return product;

  }

		/**
		 * Posts postparameters as a UTF-8 form to url and reads the first array element into an
		 * OrderReceipt. The receipt is never null: on an empty body, success other than 1 or any
		 * exception it is returned with only the fields set before that point. The request runs on
		 * the calling thread, so on Android it must not be called from the main thread.
		 */
		public static OrderReceipt buySubscriptionParsing(final Coffee coffee,final String url,
				final List<NameValuePair> postparameters) {

			// Created up front so every path, including the catch, returns the same non-null
			// objects.
			OrderReceipt orderReciept = new OrderReceipt();
			BuySubscriptionData buySubscriptionData = new BuySubscriptionData();
			OrderHistory orderHistory = new OrderHistory();
			OrderSubscription orderSubscription = new OrderSubscription();

			// getting data from server

			final HttpClient client = new DefaultHttpClient();
			final HttpPost httppost = new HttpPost(url);

			try {

				httppost.setEntity(new UrlEncodedFormEntity(postparameters,
						"UTF-8"));

				final HttpResponse respose = client.execute(httppost);
				final String result = EntityUtils.toString(respose.getEntity());

				if (!TextUtils.isEmpty(result)) {
					final JSONArray jsonArray = new JSONArray(result);
					if (jsonArray.length() > 0) {
						// check for success = 0 / 1
						if (jsonArray.getJSONObject(0).getInt("success") == 1) {
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							if(jsonObject!=null){

								if(jsonObject.has("order_id")){
									orderReciept.setOrderId(jsonObject.getString("order_id"));
								}

								if(jsonObject.has("sync_time")){
									orderReciept.setSyncTime(jsonObject.getString("sync_time"));
								}

								// success is kept as the string form of the value checked above.
								if(jsonObject.has("success")){
									orderReciept.setSuccess(jsonObject.getString("success"));
								}

								if(jsonObject.has("message")){
									orderReciept.setMessage(jsonObject.getString("message"));
								}

								if(jsonObject.has("buySubscriptionData")){
									JSONArray jsonArray1 = jsonObject.getJSONArray("buySubscriptionData");

									// Only the first element is read; an empty array throws, which
									// ends parsing with order_id and message set but no history or
									// subscription data attached.
									JSONObject jsonObject2 = jsonArray1.getJSONObject(0);
									if(jsonObject2!=null){

										if(jsonObject2.has("iUserSubscriptionId")){
											buySubscriptionData.setUserSubscriptionId(jsonObject2.getString("iUserSubscriptionId"));
										}

										if(jsonObject2.has("iOrderId")){
											buySubscriptionData.setOrderId(jsonObject2.getString("iOrderId"));
										}

										if(jsonObject2.has("iSubscriptionId")){
											buySubscriptionData.setSubscriptionId(jsonObject2.getString("iSubscriptionId"));
										}

										if(jsonObject2.has("iUserId")){
											buySubscriptionData.setUserId(jsonObject2.getString("iUserId"));
										}

										if(jsonObject2.has("dStartDate")){
											buySubscriptionData.setStartDate(jsonObject2.getString("dStartDate"));
										}

										if(jsonObject2.has("dEndDate")){
											buySubscriptionData.setEndDate(jsonObject2.getString("dEndDate"));
										}

										if(jsonObject2.has("dBanFor")){
											buySubscriptionData.setBanFor(jsonObject2.getString("dBanFor"));
										}

										if(jsonObject2.has("iLocationIds")){
											buySubscriptionData.setLocationId(jsonObject2.getString("iLocationIds"));
										}

										if(jsonObject2.has("vLocation")){
											buySubscriptionData.setLocation(jsonObject2.getString("vLocation"));
										}

										if(jsonObject2.has("vSubscription")){
											buySubscriptionData.setSubscription(jsonObject2.getString("vSubscription"));
										}

										if(jsonObject2.has("vPrice")){
											buySubscriptionData.setPrice(jsonObject2.getString("vPrice"));
										}

										if(jsonObject2.has("eStatus")){
											buySubscriptionData.setStatus(jsonObject2.getString("eStatus"));
										}

										if(jsonObject2.has("vSubscriptionCode")){
											buySubscriptionData.setSubscriptionCode(jsonObject2.getString("vSubscriptionCode"));
										}

										if(jsonObject2.has("vOrderCode")){
											buySubscriptionData.setOrderCode(jsonObject2.getString("vOrderCode"));
										}

										if(jsonObject2.has("dtUpdatedDate")){
											buySubscriptionData.setUpdatedDate(jsonObject2.getString("dtUpdatedDate"));
										}
									}
								}

								if(jsonObject.has("order_history")){
									JSONArray orderHistoryArray = jsonObject.getJSONArray("order_history");
									// Same first-element rule as buySubscriptionData: an empty
									// order_history array ends parsing here.
									JSONObject jsonObject3 =  orderHistoryArray.getJSONObject(0);
									if(jsonObject3!=null){
										if(jsonObject3.has("iOrderId")){
											orderHistory.setOrderId(jsonObject3.getString("iOrderId"));
										}

										if(jsonObject3.has("vSubscriptionId")){
											orderHistory.setSubscriptionId(jsonObject3.getString("vSubscriptionId"));
										}

										if(jsonObject3.has("iUserId")){
											orderHistory.setUserId(jsonObject3.getString("iUserId"));
										}

										if(jsonObject3.has("iLocationIds")){
											orderHistory.setLocationId(jsonObject3.getString("iLocationIds"));
										}

										if(jsonObject3.has("vLocation")){
											orderHistory.setLocation(jsonObject3.getString("vLocation"));
										}

										if(jsonObject3.has("vOrderCode")){
											orderHistory.setOrderCode(jsonObject3.getString("vOrderCode"));
										}

										if(jsonObject3.has("dOrderedDate")){
											orderHistory.setOrderDate(jsonObject3.getString("dOrderedDate"));
										}

										if(jsonObject3.has("fTotalAmount")){
											orderHistory.setTotalAmount(jsonObject3.getString("fTotalAmount"));
										}

										if(jsonObject3.has("vComment")){
											orderHistory.setComment(jsonObject3.getString("vComment"));
										}

										if(jsonObject3.has("iCustomerMeetingFlag")){
											orderHistory.setCustomerMeetingFalg(jsonObject3.getString("iCustomerMeetingFlag"));
										}

										if(jsonObject3.has("vPaymentMethod")){
											orderHistory.setPaymentMethod(jsonObject3.getString("vPaymentMethod"));
										}

										if(jsonObject3.has("vTransactionID")){
											orderHistory.setTransactionId(jsonObject3.getString("vTransactionID"));
										}

										if(jsonObject3.has("iAreaId")){
											orderHistory.setAreaId(jsonObject3.getString("iAreaId"));
										}

										if(jsonObject3.has("vArea")){
											orderHistory.setArea(jsonObject3.getString("vArea"));
										}

										if(jsonObject3.has("eType")){
											orderHistory.setType(jsonObject3.getString("eType"));
										}

										if(jsonObject3.has("vGatewayOrderCode")){
											orderHistory.setGatewayOrderCode(jsonObject3.getString("vGatewayOrderCode"));
										}

										if(jsonObject3.has("vFee")){
											orderHistory.setFee(jsonObject3.getString("vFee"));
										}

										if(jsonObject3.has("time_ago")){
											orderHistory.setTimeAgo(jsonObject3.getString("time_ago"));
										}

										if(jsonObject3.has("order_subscription")){
											JSONArray orderSubscriptionArray = jsonObject3.getJSONArray("order_subscription");
											// Only the first subscription of the first history
											// entry is kept.
											JSONObject jsonObject4 = orderSubscriptionArray.getJSONObject(0);
											if(jsonObject4!=null){

												if(jsonObject4.has("iUserSubscriptionId")){
													orderSubscription.setUserSubscriptionId(jsonObject4.getString("iUserSubscriptionId"));
												}

												if(jsonObject4.has("iOrderId")){
													orderSubscription.setOrderId(jsonObject4.getString("iOrderId"));
												}

												if(jsonObject4.has("iSubscriptionId")){
													orderSubscription.setSubscriptionId(jsonObject4.getString("iSubscriptionId"));
												}

												if(jsonObject4.has("iUserId")){
													orderSubscription.setUserId(jsonObject4.getString("iUserId"));
												}

												if(jsonObject4.has("dStartDate")){
													orderSubscription.setStartDate(jsonObject4.getString("dStartDate"));
												}

												if(jsonObject4.has("dEndDate")){
													orderSubscription.setEndDate(jsonObject4.getString("dEndDate"));
												}

												if(jsonObject4.has("dBanFor")){
													orderSubscription.setBanFor(jsonObject4.getString("dBanFor"));
												}

												if(jsonObject4.has("iLocationIds")){
													orderSubscription.setLocationId(jsonObject4.getString("iLocationIds"));
												}

												if(jsonObject4.has("vLocation")){
													orderSubscription.setLocation(jsonObject4.getString("vLocation"));
												}

												if(jsonObject4.has("vSubscription")){
													orderSubscription.setSubscription(jsonObject4.getString("vSubscription"));
												}

												if(jsonObject4.has("vPrice")){
													orderSubscription.setPrice(jsonObject4.getString("vPrice"));
												}

												if(jsonObject4.has("vSubscriptionCode")){
													orderSubscription.setSubscriptionCode(jsonObject4.getString("vSubscriptionCode"));
												}

											}
										}

									}
								}

								// Attached even when the reply had no order_history or
								// buySubscriptionData, so callers get empty objects rather than
								// null.
								orderHistory.setOrderSubscription(orderSubscription);
								orderReciept.setOrderHistory(orderHistory);

								orderReciept.setBuySubscriptionData(buySubscriptionData);

							}

						} // iSuccess
					} // json length
				}

			} catch (Exception ex) {

				ex.printStackTrace();
				// Returns whatever was filled before the exception; history and subscription data
				// are attached only if parsing reached the lines above.
				return orderReciept;
			} finally {
				client.getConnectionManager().shutdown();
			}

			return orderReciept;

		}



	/**
	 * For product subscription termination from server.
	 */
	public static WSResult terminateSubscriptionParsing(String p_url) {
		// The reply is not checked for emptiness. A reply that is not JSON leaves the default
		// WSResult, which callers see as not successful.
		String l_result = WSUtils.get(p_url);
		WSResult l_wsResult = new WSResult();
		try {
			JSONArray m_jArray = new JSONArray(l_result);
			// Only the first element is read. Message and sync time are set only when success is
			// 1.
			if (m_jArray.getJSONObject(0).getInt("success") == 1) {
				l_wsResult.setSuccess(true);
				l_wsResult.setMessage(m_jArray.getJSONObject(0).getString("message"));
				l_wsResult.setSyncTime(m_jArray.getJSONObject(0).getString("sync_time"));
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return l_wsResult;
	}

	/**
	 * For parsing pickup times.
	 */
	public static List<PickUpTime> getPickUpTimesParsing(Coffee p_coffee, Activity p_activity,
			String p_url) {
		List<PickUpTime> l_pickUpTimesList = new ArrayList<PickUpTime>();
		String l_result = WSUtils.get(p_url);
		SharedPreferences l_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(p_activity);
		SharedPreferences.Editor l_editor = l_sharedPreferences.edit();
		l_sharedPreferences.getString("pickup_time_sync_time", "");
		if (!TextUtils.isEmpty(l_result)) {
			try {
				JSONArray l_jArray = new JSONArray(l_result);
				// Only the first element's success flag is checked, yet every element, the first
				// included, becomes a PickUpTime. The status object doubles as the first data row.
				if (l_jArray.length() > 0
						&& l_jArray.getJSONObject(0).getInt("success") == 1) {
					for (int i1 = 0; i1 < l_jArray.length(); i1++) {
						JSONObject l_jobject = l_jArray.getJSONObject(i1);
						if (l_jobject != null) {
							PickUpTime l_pick_up_delivery_data = new PickUpTime();

							if (l_jobject.has("iDaysAhead")) {
								l_pick_up_delivery_data
										.setiDaysAhead(l_jobject
												.getString("iDaysAhead"));
							}

							if (l_jobject.has("iDelay")) {
								l_pick_up_delivery_data
										.setDelay(l_jobject
												.getString("iDelay"));
							}

							if (l_jobject
									.has("iPickupTimingsId")) {
								l_pick_up_delivery_data
										.setPickupTimingsId(l_jobject
												.getString("iPickupTimingsId"));
							}

							if (l_jobject
									.has("iPickUpTimeId")) {
								l_pick_up_delivery_data
										.setPickUpTimeId(l_jobject
												.getString("iPickUpTimeId"));
							}

							if (l_jobject
									.has("tOpeningTime")) {
								l_pick_up_delivery_data
										.setOpeningTime(l_jobject
												.getString("tOpeningTime"));
							}

							if (l_jobject
									.has("tCloseTime")) {
								l_pick_up_delivery_data
										.setCloseTime(l_jobject
												.getString("tCloseTime"));
							}

							if (l_jobject
									.has("tSlot")) {
								l_pick_up_delivery_data
										.setSlot(l_jobject
												.getString("tSlot"));
							}

							if (l_jobject
									.has("iMaxOrder")) {
								l_pick_up_delivery_data
										.setMaxOrder(l_jobject
												.getString("iMaxOrder"));
							}
							if (l_jobject
									.has("days")) {
								l_pick_up_delivery_data
										.setDays(l_jobject
												.getString("days"));
							}
							if (l_jobject
									.has("not_available_slots")) {
								JSONArray l_notAvailableTimeSlotsArray = l_jobject
										.getJSONArray("not_available_slots");
								if (l_notAvailableTimeSlotsArray != null
										&& l_notAvailableTimeSlotsArray.length() > 0) {
									List<TimeSlot> l_notAvailableTimeSlots = new ArrayList<TimeSlot>();
									for (int i2 = 0; i2 < l_notAvailableTimeSlotsArray.length(); i2++) {
										JSONObject l_notAvailableTimeSlotObject = l_notAvailableTimeSlotsArray
												.getJSONObject(i2);
										// Only slots whose placed orders reached the maximum are not available
										if (l_notAvailableTimeSlotObject != null
												&& (l_notAvailableTimeSlotObject
														.has("placed_order") && l_jobject
														.getString(
																"iMaxOrder")
														.equalsIgnoreCase(
																l_notAvailableTimeSlotObject
																		.getString("placed_order")))) {
											TimeSlot l_notAvailableTimeSlot = new TimeSlot();

											if (l_notAvailableTimeSlotObject
													.has("dDate")) {
												l_notAvailableTimeSlot
														.setDate(l_notAvailableTimeSlotObject
																.getString("dDate"));
											}

											if (l_notAvailableTimeSlotObject
													.has("org_date")) {
												l_notAvailableTimeSlot
														.setOrgDate(l_notAvailableTimeSlotObject
																.getString("org_date"));
											}

											if (l_notAvailableTimeSlotObject
													.has("tStartTime")) {
												l_notAvailableTimeSlot
														.setStartTime(l_notAvailableTimeSlotObject
																.getString("tStartTime"));
											}

											if (l_notAvailableTimeSlotObject
													.has("tEndTime")) {
												l_notAvailableTimeSlot
														.setEndTime(l_notAvailableTimeSlotObject
																.getString("tEndTime"));
											}

											if (l_notAvailableTimeSlotObject
													.has("placed_order")) {
												l_notAvailableTimeSlot
														.setPlaceOrder(l_notAvailableTimeSlotObject
																.getString("placed_order"));
											}

											if (l_notAvailableTimeSlotObject
													.has("order_number")) {
												l_notAvailableTimeSlot
														.setOrderNumber(l_notAvailableTimeSlotObject
																.getString("order_number"));
											}
											l_notAvailableTimeSlots
													.add(l_notAvailableTimeSlot);
										}
									}
									l_pick_up_delivery_data
											.setNotAvailableTimeSlots(l_notAvailableTimeSlots);
								}
							}
							l_pickUpTimesList.add(l_pick_up_delivery_data);

						}
					}
					// The sync time is read from the first element and stored only after a
					// successful reply, so a failed fetch keeps the last saved value.
					String l_currentSyncTime = l_jArray.getJSONObject(0).optString(
							"sync_time");
					l_editor.putString("pickup_time_sync_time", l_currentSyncTime);
					l_editor.commit();
					p_coffee.setSyncTime(l_currentSyncTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			((Area) p_coffee.getAreas().get(p_coffee.getCurrentAreaNumber())).setPickUpTimes(l_pickUpTimesList);
		}

		return l_pickUpTimesList;
	}

	public static List<PaymentMethod> getPaymentMethodsParsing(Coffee p_coffee, Activity p_activity,
			String p_url) {
		List<PaymentMethod> l_paymentMethodsList = new ArrayList<PaymentMethod>();
		String l_result = WSUtils.get(p_url);
		SharedPreferences l_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(p_activity);
		SharedPreferences.Editor l_editor = l_sharedPreferences.edit();
		l_sharedPreferences.getString("payment_method_sync_time", "");
		try {
			if (!TextUtils.isEmpty(l_result)) {
				JSONArray l_jArray = new JSONArray(l_result);
				if (l_jArray.length() > 0
						&& l_jArray.getJSONObject(0).getInt("success") == 1) {
					for (int i1 = 0; i1 < l_jArray.length(); i1++) {
						PaymentMethod l_paymentMethod = new PaymentMethod();
						JSONObject l_jobject = l_jArray.getJSONObject(i1);
						if (l_jobject != null) {
							if (l_jobject.has("payment_id")) {
								l_paymentMethod
										.setId(l_jobject
												.getString("payment_id"));
							}
							if (l_jobject.has("title")) {
								l_paymentMethod
										.setTitle(l_jobject
												.getString("title"));
							}
							// "Pay With Salary" is shown under its Danish title
							if (l_paymentMethod.getTitle() != null
									&& l_paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")) {
								l_paymentMethod.setTitle("L\u00f8ntr\u00e6k");
							}
							if (l_jobject.has("secret")) {
								JSONObject l_secreteObject = l_jobject
										.getJSONObject("secret");
								if (l_secreteObject != null) {
									if (l_secreteObject
											.has("vMerchantId")) {
										l_paymentMethod
												.setMerchantId(l_secreteObject
														.getString("vMerchantId"));
									}
									if (l_secreteObject
											.has("vSecretKey")) {
										l_paymentMethod
												.setSecretKey(l_secreteObject
														.getString("vSecretKey"));
									}
								}
							}
							// Each element with user_info overwrites the flags set by the element
							// before it. Values are prefixed with "" so the stored value is a
							// String.
							if (l_jobject.has("user_info")) {
								JSONObject l_userInfoObject = l_jobject
										.optJSONObject("user_info");
								if (l_userInfoObject != null) {
									p_coffee.setUserDepartmentPaymentMethodAllowed(""
											+ l_userInfoObject
													.optString("is_company_payment"));
									p_coffee.setUserCreditCardPaymentMethodAllowed(""
											+ l_userInfoObject
													.optString("is_card_payment"));
									if (p_activity != null) {
										Profile l_profile = LocalStorage.getInstance(p_activity).getUserInfo();
										if (l_profile != null) {
											l_profile
													.setDepartmentPaymentAllowed(""
															+ l_userInfoObject
																	.optString("is_company_payment"));
											l_profile
													.setCreditCardPaymentAllowed(""
															+ l_userInfoObject
																	.optString("is_card_payment"));
										}
									}
								}
							}
							l_paymentMethodsList.add(l_paymentMethod);
						}
					}
					// The allowed payment kinds follow the returned payment method titles
					if (p_activity != null) {
						Profile l_profile = LocalStorage.getInstance(p_activity).getUserInfo();
						p_coffee.setUserCreditCardPaymentMethodAllowed("No");
						p_coffee.setUserDepartmentPaymentMethodAllowed("No");
						l_profile.setCreditCardPaymentAllowed("No");
						l_profile.setDepartmentPaymentAllowed("No");
						for (int i1 = 0; i1 < l_paymentMethodsList.size(); i1++) {
							PaymentMethod l_paymentMethod = l_paymentMethodsList.get(i1);
							if (l_paymentMethod.getTitle() != null) {
								if (l_paymentMethod.getTitle().equalsIgnoreCase("ePay")) {

									p_coffee.setUserCreditCardPaymentMethodAllowed("Yes");
									l_profile.setCreditCardPaymentAllowed("Yes");
								} else if (l_paymentMethod.getTitle().equalsIgnoreCase(
										"Company Payment")) {
									p_coffee.setUserDepartmentPaymentMethodAllowed("Yes");
									l_profile.setDepartmentPaymentAllowed("Yes");
								}

							}
						}
					}
					// This runs only after a successful reply, so the saved payment sync time
					// changes only when the server reported success.
					String l_currentSyncTime = l_jArray.getJSONObject(0).optString(
							"sync_time");
					l_editor.putString("payment_method_sync_time", l_currentSyncTime);
					l_editor.commit();
					p_coffee.setSyncTime(l_currentSyncTime);

					// An empty successful reply leaves the stored payment methods untouched rather
					// than clearing them.
					if (l_paymentMethodsList.size() > 0) {
						p_coffee.getMySQLiteHelper(p_activity).updatePaymentMethodInsert(l_paymentMethodsList);

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return l_paymentMethodsList;
	}

	/**
	 * For delete credit card.
	 * 
	 * @return boolean
	 */
	public static boolean deleteCreditCardParsing(String p_url) {
		String l_result = WSUtils.get(p_url);
		try {
			JSONArray m_jArray = new JSONArray(l_result);
			// Returns true only when the first element reports success 1. An unparsable reply or
			// one without that flag gives false.
			if (m_jArray.getJSONObject(0).getInt("success") == 1) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static List<Appointments> getMyAppointmentsParsing(Coffee p_coffee, String p_url,
			Activity p_activity) {
		List<Appointments> l_appointmentsList = new ArrayList<Appointments>();
		try {

			String l_result = WSUtils.get(p_url);
			SharedPreferences l_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(p_activity);
			SharedPreferences.Editor l_editor = l_sharedPreferences.edit();
			l_sharedPreferences.getString("my_appointments_sync_time", "");
			// There is no length check. An empty array throws JSONException at getJSONObject(0),
			// and that exception returns an empty list.
			JSONArray l_jarray = new JSONArray(l_result);
			if (l_jarray.getJSONObject(0).getInt("success") == 1) {
				// Every element, including the status object at index 0, becomes an Appointments
				// entry. Per-element success and message are copied so callers can tell them
				// apart.
				for (int i1 = 0; i1 < l_jarray.length(); i1++) {
					JSONObject l_jobject = l_jarray.getJSONObject(i1);
					Appointments l_appointment = new Appointments();

					if (l_jobject.has("location_id")) {
						l_appointment.locationId = l_jobject
								.getString("location_id");
					}

					if (l_jobject.has("iRoomAppointmentId")) {
						l_appointment.roomAppointmentId = l_jobject
								.getString("iRoomAppointmentId");
					}

					if (l_jobject.has("seating_type")) {
						l_appointment.seatingType = l_jobject
								.getString("seating_type");
					}

					if (l_jobject.has("iRoomId")) {
						l_appointment.roomId = l_jobject
								.getString("iRoomId");
					}

					if (l_jobject.has("vName")) {
						l_appointment.name = l_jobject.getString("vName");
					}

					if (l_jobject.has("vSubject")) {
						l_appointment.subject = l_jobject
								.getString("vSubject");
					}

					if (l_jobject.has("vStart")) {
						l_appointment.start = l_jobject.getString("vStart");
					}

					if (l_jobject.has("vEnd")) {
						l_appointment.end = l_jobject.getString("vEnd");
					}

					if (l_jobject.has("created_date")) {
						l_appointment.createdDate = l_jobject
								.getString("created_date");
					}

					if (l_jobject.has("meeting_duration")) {
						l_appointment.meatingDuration = l_jobject
								.getString("meeting_duration");
					}

					if (l_jobject.has("owner_id")) {
						l_appointment
								.ownerId = l_jobject.getString("owner_id");
					}

					if (l_jobject.has("success")) {
						l_appointment.success = l_jobject
								.getString("success");
					}

					if (l_jobject.has("message")) {
						l_appointment
								.message = l_jobject.getString("message");
					}
					l_appointmentsList.add(l_appointment);

				}
				// The appointments sync time is saved and passed on only when the first element
				// reports success.
				String l_currentSyncTime = l_jarray.getJSONObject(0).optString(
						"sync_time");
				l_editor.putString("my_appointments_sync_time", l_currentSyncTime);
				l_editor.commit();
				p_coffee.setSyncTime(l_currentSyncTime);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return l_appointmentsList;
	}

	/**
	 * Posts the given pairs and parses the frozen stock products of the reply.
	 */
	public static List<Product> freezeStockParsing(Coffee p_coffee, String p_url,
			List<NameValuePair> p_nameValuePairs) {
		// Reset first so that an empty, failed or unparsable reply leaves success false. Once set
		// true, success stays true even if a later element throws.
		p_coffee.setSuccess(false);
		List<Product> p_productList = new ArrayList<Product>();
		try {
			String l_result = WSUtils.post(p_url, p_nameValuePairs);
			// The raw reply is logged, including "null" when none came back.
			Log.e("freezeStockParsing", l_result + "");
			if (!TextUtils.isEmpty(l_result)) {
				JSONArray l_jArray = new JSONArray(l_result);
				if (l_jArray.length() > 0) {
					// As in the other parsers, the first element carries success and is also
					// parsed as a product.
					if (l_jArray.getJSONObject(0).getInt("success") == 1) {
						p_coffee.setSuccess(true);
						for (int i1 = 0; i1 < l_jArray.length(); i1++) {
							JSONObject l_object = l_jArray.getJSONObject(i1);
							Product l_product = new Product();

							if (l_object
									.has("totalProductAmount")) {
								l_product
										.setTotalPrice(l_object
												.getString("totalProductAmount"));
							}

							if (l_object
									.has("product_tag")) {
								l_product
										.setProductTag(l_object
												.getString("product_tag"));
							}

							if (l_object
									.has("vSelectedOptions_ids")) {
								l_product
										.setSelectedOptions(l_object
												.getString("vSelectedOptions_ids"));
							}

							if (l_object
									.has("area_id")) {
								l_product
										.setAreaId(l_object
												.getString("area_id"));
							}

							if (l_object
									.has("product_id")) {
								l_product
										.setId(l_object
												.getString("product_id"));
							}

							if (l_object
									.has("dtDeliveryDate")) {
								l_product
										.setDeliveryDate(l_object
												.getString("dtDeliveryDate"));
							}

							if (l_object
									.has("expire_time")) {
								l_product
										.setExpireDateString(l_object
												.getString("expire_time"));
							}

							if (l_object
									.has("delivery_time")) {
								l_product
										.setDeliveryDateString(l_object
												.getString("delivery_time"));
							}

							if (l_object
									.has("vSelectedOptions_names")) {
								l_product
										.setSelectedOptionNames(l_object
												.getString("vSelectedOptions_names"));
							}

							if (l_object
									.has("image_url")) {
								l_product
										.setImageURL(l_object
												.getString("image_url"));
							}

							if (l_object
									.has("Is_Branded")) {
								l_product
										.setIsBranded(l_object
												.getString("Is_Branded"));
							}

							if (l_object
									.has("vSelectedOptions_prices")) {
								l_product
										.setSelectedOptionsPrices(l_object
												.getString("vSelectedOptions_prices"));
							}

							if (l_object
									.has("product_name")) {
								l_product
										.setName(l_object
												.getString("product_name"));
							}

							if (l_object
									.has("price")) {
								l_product
										.setPrice(l_object
												.getString("price"));
							}

							if (l_object
									.has("category_id")) {
								l_product
										.setCategoryId(l_object
												.getString("category_id"));
							}

							if (l_object
									.has("category_name")) {
								l_product
										.setCategoryName(l_object
												.getString("category_name"));
							}

							if (l_object
									.has("description")) {
								// Only the description is trimmed. Every other field is stored
								// exactly as received.
								l_product
										.setDescription(l_object
												.getString("description")
												.trim());
							}

							if (l_object
									.has("product_label")) {
								l_product
										.setProductLable(l_object
												.getString("product_label"));
							}

							// Any value other than "Yes", ignoring case, is treated as false. The
							// same rule applies to isDeliverable and is_expired.
							if (l_object
									.has("is_fav")) {
								l_product
										.setFavorite(l_object
												.getString(
														"is_fav")
												.equalsIgnoreCase("Yes"));
							}

							if (l_object
									.has("isDeliverable")) {
								l_product
										.setDeliverable(l_object
												.getString(
														"isDeliverable")
												.equalsIgnoreCase("Yes"));
							}

							if (l_object
									.has("fDiscount")) {
								l_product
										.setDiscount(l_object
												.getString("fDiscount"));
							}

							if (l_object
									.has("issue")) {
								l_product
										.setIssue(l_object
												.getString("issue"));
							}

							if (l_object
									.has("stock")) {
								l_product
										.setStock(l_object
												.getString("stock"));
							}

							// This runs after expire_time, so when both keys are present
							// expiredDate wins for setExpireDateString.
							if (l_object
									.has("expiredDate")) {
								l_product
										.setExpireDateString(l_object
												.getString("expiredDate"));
							}

							if (l_object
									.has("is_expired")) {
								l_product
										.setExpired(l_object
												.getString(
														"is_expired")
												.equalsIgnoreCase("Yes"));
							}

							if (l_object
									.has("dtDeliveryTime")) {
								l_product
										.setDeliveryTime(l_object
												.getString("dtDeliveryTime"));
							}

							if (l_object
									.has("dtExpiryDate")) {
								l_product
										.setExpireDateOnly(l_object
												.getString("dtExpiryDate"));
							}

							if (l_object
									.has("dtExpiryTime")) {
								l_product
										.setExpireTimeOnly(l_object
												.getString("dtExpiryTime"));
							}

							// This runs after vSelectedOptions_ids, so when both keys are present
							// vSelectedOptions wins for setSelectedOptions.
							if (l_object
									.has("vSelectedOptions")) {
								l_product
										.setSelectedOptions(l_object
												.getString("vSelectedOptions"));
							}

							if (l_object
									.has("fAreaVat")) {
								l_product
										.setVatOnArea(l_object
												.getString("fAreaVat"));
							}

							if (l_object
									.has("vat_on_product")) {
								l_product
										.setVatPercentage(l_object
												.getString("vat_on_product"));
							}

							if (l_object
									.has("area_name")) {
								l_product
										.setAreaName(l_object
												.getString("area_name"));
							}

							if (l_object
									.has("option_not_available")) {
								l_product
										.setOptionNotAvailableIds(l_object
												.getString("option_not_available"));
							}

							if (l_object
									.has("iMaxProductsPerDay")) {
								l_product
										.setMaxProductsPerDay(l_object
												.getString("iMaxProductsPerDay"));
							}

							if (l_object
									.has("freezed_products_per_day")) {
								l_product
										.setFreezedProductsPerDay(l_object
												.getString("freezed_products_per_day"));
							}

							if (l_object
									.has("user_price")) {
								l_product
										.setUserPrice(l_object
												.getString("user_price"));
							}

							if (l_object
									.has("user_product_payment_eDepartmentPaymentAllow")) {
								l_product
										.setDepartmentPaymentAllowed(l_object
												.getString("user_product_payment_eDepartmentPaymentAllow"));
							}

							if (l_object
									.has("user_product_payment_eCreditCard")) {
								l_product
										.setCreditCardPaymentAllowed(l_object
												.getString("user_product_payment_eCreditCard"));
							}
							// Every product parsed from this reply is marked as part of the online
							// cart.
							l_product.setOnlineCart(true);
							p_productList.add(l_product);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p_productList;
	}



	/**
	 * Posts the parameters and turns each element of the reply array into a Product. Returns an
	 * empty list when the reply is empty, is not a JSON array, or its first element lacks
	 * "success" equal to 1. Exceptions are caught and printed, so after a mid-parse failure the
	 * caller gets whatever products were added before it.
	 */
	public static List<Product> checkForChangesInOrderedProductsParsing(
			Coffee coffee, String iLocationId, List<NameValuePair> parameter) {
		List<Product> products = new ArrayList<Product>();
		try {
			String result = WSUtils.post(iLocationId, parameter);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				// The success flag is read from element 0 only, yet element 0 is also parsed as a
				// product like every other element.
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jobj = jsonArray.getJSONObject(i);
						if (jobj != null) {
							Product product = new Product();
							// Every key is optional; a missing key leaves that product field at
							// its default.
							if (jobj.has("product_id")) {
								product.setId(jobj.getString("product_id"));
							}
							if (jobj.has("product_name")) {
								product.setName(jobj.getString("product_name"));
							}
							if (jobj.has("image_url")) {
								product.setImageURL(jobj.getString("image_url"));
							}
							if (jobj.has("description")) {
								// Description is trimmed so surrounding whitespace from the reply
								// does not reach the product.
								product.setDescription(jobj.getString(
										"description").trim());
							}
							if (jobj.has("product_tag")) {
								product.setProductTag(jobj
										.getString("product_tag"));
							}
							if (jobj.has("price")) {
								product.setPrice(jobj.getString("price"));
							}
							if (jobj.has("area_id")) {
								product.setAreaId(jobj.getString("area_id"));
							}
							if (jobj.has("dtDeliveryDate")) {
								product.setDeliveryDate(jobj.getString("dtDeliveryDate"));
							}

							if (jobj.has("Is_Branded")) {
								product.setIsBranded(jobj
										.getString("Is_Branded"));
							}
							if (jobj.has("product_label")) {
								product.setProductLable(jobj
										.getString("product_label"));
							}
							if (jobj.has("category_id")) {
								product.setCategoryId(jobj
										.getString("category_id"));
							}
							if (jobj.has("category_name")) {
								product.setCategoryName(jobj
										.getString("category_name"));
							}
							
							if (jobj.has("stock")) {
								product.setStock(jobj
										.getString("stock"));
							}
							
							if (jobj.has("expiredDate")) {
								product.setExpireDateString(jobj
										.getString("expiredDate"));
							}
							
							if (jobj.has("is_expired")) {
							// Only "Yes", in any case, marks the product expired; "No", "" or any
							// other text counts as not expired.
							product.setExpired(jobj.getString("is_expired").equalsIgnoreCase("Yes")?true:false);
							}
							
							
							if (jobj.has("vSelectedOptions")) {
								product.setSelectedOptions(jobj
										.getString("vSelectedOptions"));
							}
							
							if (jobj.has("dtDeliveryTime")) {
								product.setDeliveryTime(jobj
										.getString("dtDeliveryTime"));
							}
							
							if (jobj.has("delivery_time")) {
								product.setDeliveryDateString(jobj
										.getString("delivery_time"));
							}
							
							if (jobj.has("area_name")) {
								product.setAreaName(jobj
										.getString("area_name"));
							}
							
							if (jobj.has("is_deliverable")) {
								product.setDeliverable(jobj
										.getString("is_deliverable").equalsIgnoreCase("Yes")?true:false);
							}
							
							// Both spellings set the same flag; when a reply carries both,
							// "isDeliverable" wins because it is applied last.
							if (jobj.has("isDeliverable")) {
								product.setDeliverable(jobj
										.getString("isDeliverable").equalsIgnoreCase("Yes")?true:false);
							}
							if (jobj.has("fAreaVat")) {
								product.setVatOnArea(jobj
										.getString("fAreaVat"));
							}
							if (jobj.has("vat_on_product")) {
								product.setVatPercentage(jobj
										.getString("vat_on_product"));
							}
							if (jobj.has("is_fav")) {
								// This test is the inverse of the Yes checks: anything but "No",
								// an empty string included, marks the product as a favorite.
								product.setFavorite(jobj.getString(
										"is_fav").toString()
										.equalsIgnoreCase("No") ? false : true);
							}
							if (jobj.has("vSelectedOptions_names")){
								product.setSelectedOptionNames(jobj.getString("vSelectedOptions_names"));
							}
							if (jobj.has("vSelectedOptions_prices")){
								product.setSelectedOptionsPrices(jobj.getString("vSelectedOptions_prices"));
							}
							if (jobj.has("vSelectedOptions_ids")){
								// Writes the same field as "vSelectedOptions", so when both keys
								// are present the ids value replaces it.
								product.setSelectedOptions(jobj.getString("vSelectedOptions_ids"));
							}
							if (jobj.has("totalProductAmount")){
								product.setTotalPrice(jobj.getString("totalProductAmount"));
							}
							if (jobj.has("expire_time")){
								// Writes the same field as "expiredDate"; "expire_time" wins when
								// both are present.
								product.setExpireDateString(jobj.getString("expire_time"));
							}
							if (jobj.has("location_id")){
								product.setProductLocationId(jobj.getString("location_id"));
							}
							if (jobj.has("fDiscount")){
								product.setDiscount(jobj.getString("fDiscount"));
							}
							if (jobj.has("issue")){
								product.setIssue(jobj.getString("issue"));
							}
							if (jobj.has("dtExpiryDate")){
								product.setExpireDateOnly(jobj.getString("dtExpiryDate"));
							}							
							
							if (jobj.has("dtExpiryTime")){
								product.setExpireTimeOnly(jobj.getString("dtExpiryTime"));
							}
							if (jobj.has("option_not_available")){
								product.setOptionNotAvailableIds(jobj.getString("option_not_available"));
							}
							if (jobj.has("iMaxProductsPerDay")){
								product.setMaxProductsPerDay(jobj.getString("iMaxProductsPerDay"));
							}
							
							if (jobj.has("freezed_products_per_day")){
								product.setFreezedProductsPerDay(jobj.getString("freezed_products_per_day"));
							}
							if (jobj.has("user_price")){
								product.setUserPrice(jobj.getString("user_price"));
							}
							if(jobj.has("user_product_payment_eDepartmentPaymentAllow")){
								product.setDepartmentPaymentAllowed(jobj.getString("user_product_payment_eDepartmentPaymentAllow"));
							}
							if(jobj.has("user_product_payment_eCreditCard")){
								product.setCreditCardPaymentAllowed(jobj.getString("user_product_payment_eCreditCard"));
							}
							products.add(product);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return products;
	}

	/**
	 * Fetches with a GET on the given value and returns true only when the first reply element has
	 * "success" equal to 1. An empty reply, an unparsable one, or a missing or non-numeric flag
	 * all give false.
	 */
	public static boolean releaseCurrentAreaStockParsing(String iLocationId) {
		boolean success = false;
		try {
			String result = WSUtils.get(iLocationId);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0) != null) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						success = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Same GET and success check as releaseCurrentAreaStockParsing.
	 */
	public static boolean releaseAreaStockParsing(String iLocationId) {

		boolean success = false;
		try {
			String result = WSUtils.get(iLocationId);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0) != null) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						success = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Same GET and success check as releaseCurrentAreaStockParsing.
	 */
	public static boolean releaseStockParsing(String iLocationId) {
		boolean success = false;
		try {
			String result = WSUtils.get(iLocationId);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0) != null) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						success = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Posts the order and always returns a non-null OrderHistory; on an empty or unreadable reply
	 * it stays in its default state. Order fields and products are copied only when "success" is
	 * 1. Success and message are copied for any reply whose first element is read, so callers can
	 * read a failure message.
	 */
	public static OrderHistory placeOrderParsing(Coffee coffee,
			String iLocationId, List<NameValuePair> parameter) {
		OrderHistory orderHistory = new OrderHistory();
		try {
			String result = WSUtils.post(iLocationId, parameter);
			// The raw reply is logged before parsing, so a malformed reply still shows in the log.
			Log.e("placeOrderParsing: result", "" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jobj = jsonArray.getJSONObject(0);
					if (jobj != null) {
						// getInt throws when "success" is absent or not numeric; the catch then
						// leaves even success and message unset.
						if (jsonArray.getJSONObject(0).getInt("success") == 1) {
							if (jobj.has("iOrderId")) {
								orderHistory.setOrderId(jobj
										.getString("iOrderId"));
							}
							
							if (jobj.has("vSubscriptionId")) {
								orderHistory.setSubscriptionId(jobj
										.getString("vSubscriptionId"));
							}
							
							if (jobj.has("iUserId")) {
								orderHistory.setUserId(jobj
										.getString("iUserId"));
							}
							if (jobj.has("iLocationIds")) {
								orderHistory.setLocationId(jobj
										.getString("iLocationIds"));
							}

							if (jobj.has("vLocation")) {
								orderHistory.setLocation(jobj
										.getString("vLocation"));
							}
							if (jobj.has("vOrderCode")) {
								orderHistory.setOrderCode(jobj
										.getString("vOrderCode"));
							}
							if (jobj.has("dOrderedDate")) {
								orderHistory.setOrderDate(jobj
										.getString("dOrderedDate"));
							}
							if (jobj.has("fTotalAmount")) {
								orderHistory.setTotalAmount(jobj
										.getString("fTotalAmount"));
							}
							if (jobj.has("fTotalVat")) {
								orderHistory.setTotalVat(jobj
										.getString("fTotalVat"));
							}
							if (jobj.has("vComment")) {
								orderHistory.setComment(jobj
										.getString("vComment"));
							}
							if (jobj.has("iCustomerMeetingFlag")) {
								orderHistory.setCustomerMeetingFalg(jobj
										.getString("iCustomerMeetingFlag"));
							}
							if (jobj.has("vPaymentMethod")) {
								orderHistory.setPaymentMethod(jobj
										.getString("vPaymentMethod"));
							}
							if (jobj.has("vTransactionID")) {
								orderHistory.setTransactionId(jobj
										.getString("vTransactionID"));
							}
							if (jobj.has("iAreaId")) {
								orderHistory.setAreaId(jobj
										.getString("iAreaId"));
							}
							if (jobj.has("vArea")) {
								orderHistory.setArea(jobj.getString("vArea"));
							}
							if (jobj.has("eType")) {
								orderHistory.setType(jobj.getString("eType"));
							}
							if (jobj.has("vGatewayOrderCode")) {
								orderHistory.setGatewayOrderCode(jobj
										.getString("vGatewayOrderCode"));
							}
							if (jobj.has("vFee")) {
								orderHistory.setFee(jobj.getString("vFee"));
							}
							if (jobj.has("time_ago")) {
								orderHistory.setTimeAgo(jobj
										.getString("time_ago"));
							}
							if (jobj.has("sync_time")) {
								orderHistory.setSyncTime(jobj.getString("sync_time"));
							}
							
							// optString stores "" for an absent key, so these fields are filled
							// after any successful reply, unlike the has-guarded ones above.
							orderHistory.setRoomName(jobj.optString("room_name"));
							orderHistory.setNoOfAttendie(jobj.optString("iNoOfAttendee"));
							orderHistory.setSeatingType(jobj.optString("eSeating"));
							orderHistory.setStartTime(jobj.optString("vStart"));
							orderHistory.setEndTime(jobj.optString("vEnd"));
							orderHistory.setCostCenter(jobj.optString("cost_center"));

							// The product list is set only when the key exists; a present but
							// empty array gives an empty list.
							if (jobj.has("order_products")) {
								List<OrderedProduct> orderedProducts = new ArrayList<OrderedProduct>();
								JSONArray jsonArray2 = jobj
										.getJSONArray("order_products");
								if (jsonArray2 != null
										&& jsonArray2.length() > 0) {
									for (int j = 0; j < jsonArray2.length(); j++) {
										OrderedProduct orderedProduct = new OrderedProduct();
										JSONObject jobj2 = jsonArray2
												.getJSONObject(j);
										// Each product object follows the order's rule: a missing
										// key leaves that field at its default.
										if (jobj2 != null) {
											if (jobj2.has("iOrderProductId")) {
												orderedProduct
														.setOrderProductId(jobj2
																.getString("iOrderProductId"));
											}

											if (jobj2.has("iOrderId")) {
												orderedProduct.setOrderId(jobj2
														.getString("iOrderId"));
											}

											if (jobj2.has("iLocationIds")) {
												orderedProduct
														.setLocationId(jobj2
																.getString("iLocationIds"));
											}

											if (jobj2.has("vSelectedOptions")) {
												orderedProduct
														.setSelectedOptions(jobj2
																.getString("vSelectedOptions"));
											}

											if (jobj2.has("iQuantity")) {
												orderedProduct
														.setQuantity(jobj2
																.getString("iQuantity"));
											}
											if (jobj2.has("eOrderStatus")) {
												orderedProduct
														.setOrderStatus(jobj2
																.getString("eOrderStatus"));
											}
											if (jobj2.has("iProductId")) {
												orderedProduct
														.setProductId(jobj2
																.getString("iProductId"));
											}

											if (jobj2.has("iUserId")) {
												orderedProduct.setUserId(jobj2
														.getString("iUserId"));
											}

											if (jobj2.has("dDeliveryTime")) {
												orderedProduct
														.setDeliveryTime(jobj2
																.getString("dDeliveryTime"));
											}

											if (jobj2.has("fOrderPrice")) {
												orderedProduct
														.setOrderPrice(jobj2
																.getString("fOrderPrice"));
											}
											if (jobj2.has("fTotal")) {
												orderedProduct.setTotal(jobj2
														.getString("fTotal"));
											}
											if (jobj2.has("fVatOnProdcut")) {
												orderedProduct
														.setVatPercentage(jobj2
																.getString("fVatOnProdcut"));
											}
											if (jobj2.has("fVatValue")) {
												orderedProduct
														.setVatAmount(jobj2
																.getString("fVatValue"));
											}
											if (jobj2.has("vProductName")) {
												orderedProduct
														.setName(jobj2
																.getString("vProductName"));
											}

											if (jobj2
													.has("vSelectedOptionsNames")) {
												orderedProduct
														.setSelectedOptionsNames(jobj2
																.getString("vSelectedOptionsNames"));
											}
											if (jobj2
													.has("vSelectedOptionsPrice")) {
												orderedProduct
														.setSelectedOptionsPrices(jobj2
																.getString("vSelectedOptionsPrice"));
											}
											if (jobj2.has("vDescription")) {
												orderedProduct
														.setDescriptipon(jobj2
																.getString("vDescription").trim());
											}
											if (jobj2.has("vTag")) {
												orderedProduct
														.setTag(jobj2
																.getString("vTag"));
											}
											if (jobj2.has("vProductBranding")) {
												orderedProduct
														.setProductBranding(jobj2
																.getString("vProductBranding"));
											}
											if (jobj2.has("vProductLabeling")) {
												orderedProduct
														.setProductLabelling(jobj2
																.getString("vProductLabeling"));
											}
											if (jobj2.has("vCategoryName")) {
												orderedProduct
														.setCategoryName(jobj2
																.getString("vCategoryName"));
											}
											if (jobj2.has("iCategoryId")) {
												orderedProduct
														.setCategoryId(jobj2
																.getString("iCategoryId"));
											}
											// "delivery_time" goes to a second delivery field,
											// kept apart from "dDeliveryTime".
											if (jobj2.has("delivery_time")) {
												orderedProduct
														.setDeliveryTime2(jobj2
																.getString("delivery_time"));
											}

                                            if( jobj2.has("eIsFixedDeliveryTime")){
                                                orderedProduct.setIsFixedDeliveryDate(jobj2.getString("eIsFixedDeliveryTime"));
                                            }

                                            if( jobj2.has("iMaxProductsPerDay")){
                                                orderedProduct.setMaxProductsPerDay(jobj2.getString("iMaxProductsPerDay"));
                                            }

                                            if( jobj2.has("freezed_products_per_day")){
                                                orderedProduct.setFreezedProductsPerDay(jobj2.getString("freezed_products_per_day"));
                                            }
											// Shift times use optString, so they become "" when
											// absent.
											orderedProduct.setDtShiftOpeningTime(jobj2.optString("dtShiftOpeningTime"));
											orderedProduct.setDtShiftCloseTime(jobj2.optString("dtShiftCloseTime"));



											orderedProducts.add(orderedProduct);
										}
									}
								}
								orderHistory.setOrderedProducts(orderedProducts);
							}
						}
						// Runs whatever the success value, so a failed order still carries the
						// reply's flag as text, such as "0", and its message. Success is set
						// before message, so a reply without "message" keeps its flag even though
						// that getString throws.
						orderHistory.setSuccess(jobj.getString("success"));
						orderHistory.setMessage(jobj.getString("message"));
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
		return orderHistory;
	}

	/**
	 * Same GET and success check as the release methods. The exception is caught without a stack
	 * trace, so a failure here shows only as false.
	 */
	public static boolean confirmOrderParsing(Coffee coffee, String iLocationId) {
		boolean success = false;
		try {
			String result = WSUtils.get(iLocationId);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0) != null) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						success = true;
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return success;
	}

	/**
	 * Same GET and success check as confirmOrderParsing; the passed value and the raw reply are
	 * both written to the log.
	 */
	public static boolean pickupOrderParsing(Coffee coffee, String iLocationId) {
		Log.e("WSParser", "pickupOrderParsing url: " + iLocationId);
		boolean success = false;
		try {
			String result = WSUtils.get(iLocationId);
			Log.e("WSParser", "pickupOrderParsing result: " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0) != null) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						success = true;
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return success;
	}


	/**
	 * Returns the orders parsed so far and never throws. A failure part-way leaves the earlier
	 * orders in the list and already inserted into the database, so an empty or short list does
	 * not tell the caller why.
	 */
	public static List<OrderHistory> getOrderHistoryParsing(Coffee app, Activity activity, String serviceUrl){
		List<OrderHistory> orderHistories=new ArrayList<OrderHistory>();
		try{
			String result=WSUtils.get(serviceUrl);
			if(!TextUtils.isEmpty(result)){
				JSONArray jsonArray=new JSONArray(result);
				// The success flag is read only from the first element. If that element lacks
				// "success" or it is not an integer, getInt throws and the method returns an empty
				// list without touching preferences.
				if(jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1){
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor=sharedPreferences.edit();
					// The sync time is committed before any order is parsed. A later parse failure
					// therefore still leaves the new sync time stored, even though not every order
					// was saved. commit() writes synchronously.
					editor.putString("order_history_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
					// The loop starts at 0, so the first element that carries success and
					// sync_time is also parsed as an order.
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						// An element that is not a JSON object makes getJSONObject throw. That
						// ends the whole loop at the catch, and every later order is dropped.
						if(jsonObject != null){
							OrderHistory orderHistory=new OrderHistory();
							// Each has() guard leaves the setter uncalled when the key is absent,
							// so that field keeps whatever OrderHistory starts with. getString
							// also returns numeric values as text.
							if(jsonObject.has("iOrderId")){
								orderHistory.setOrderId(jsonObject.getString("iOrderId"));
							}
							if(jsonObject.has("vSubscriptionId")){
								orderHistory.setSubscriptionId(jsonObject.getString("vSubscriptionId"));
							}
							if(jsonObject.has("iUserId")){
								orderHistory.setUserId(jsonObject.getString("iUserId"));
							}
							if(jsonObject.has("iLocationIds")){
								orderHistory.setLocationId(jsonObject.getString("iLocationIds"));
							}
							if(jsonObject.has("vLocation")){
								orderHistory.setLocation(jsonObject.getString("vLocation"));
							}
							if(jsonObject.has("vOrderCode")){
								orderHistory.setOrderCode(jsonObject.getString("vOrderCode"));
							}
							if(jsonObject.has("dOrderedDate")){
								orderHistory.setOrderDate(jsonObject.getString("dOrderedDate"));
							}
							// dOrderedDate and dtOrderedDate are separate keys that feed separate
							// fields, and either, both or neither may be present.
							if(jsonObject.has("dtOrderedDate")){
								orderHistory.setOrderDate2(jsonObject.getString("dtOrderedDate"));
							}
							if(jsonObject.has("fTotalAmount")){
								orderHistory.setTotalAmount(jsonObject.getString("fTotalAmount"));
							}
							if(jsonObject.has("fTotalVat")){
								orderHistory.setTotalVat(jsonObject.getString("fTotalVat"));
							}
							if(jsonObject.has("vComment")){
								orderHistory.setComment(jsonObject.getString("vComment"));
							}
							if(jsonObject.has("iCustomerMeetingFlag")){
								orderHistory.setCustomerMeetingFalg(jsonObject.getString("iCustomerMeetingFlag"));
							}
							if(jsonObject.has("vPaymentMethod")){
								orderHistory.setPaymentMethod(jsonObject.getString("vPaymentMethod"));
							}
							if(jsonObject.has("vTransactionID")){
								orderHistory.setTransactionId(jsonObject.getString("vTransactionID"));
							}
							if(jsonObject.has("iAreaId")){
								orderHistory.setAreaId(jsonObject.getString("iAreaId"));
							}
							if(jsonObject.has("vArea")){
								orderHistory.setArea(jsonObject.getString("vArea"));
							}
							if(jsonObject.has("eType")){
								orderHistory.setType(jsonObject.getString("eType"));
							}
							if(jsonObject.has("vGatewayOrderCode")){
								orderHistory.setGatewayOrderCode(jsonObject.getString("vGatewayOrderCode"));
							}
							if(jsonObject.has("vFee")){
								orderHistory.setFee(jsonObject.getString("vFee"));
							}
							if(jsonObject.has("time_ago")){
								orderHistory.setTimeAgo(jsonObject.getString("time_ago"));
							}
							
							// Unlike the guarded fields above, these are always set. optString
							// gives an empty string when the key is absent.
							orderHistory.setRoomName(jsonObject.optString("room_name"));
							orderHistory.setNoOfAttendie(jsonObject.optString("iNoOfAttendee"));
							orderHistory.setSeatingType(jsonObject.optString("eSeating"));
							orderHistory.setStartTime(jsonObject.optString("vStart"));
							orderHistory.setEndTime(jsonObject.optString("vEnd"));
							
							orderHistory.setCostCenter(jsonObject.optString("cost_center"));
							
							
							// The four detail kinds are mutually exclusive and checked in this
							// order: products, subscription, automater, car charging. An order
							// carrying more than one keeps only the first kind found.
							if(jsonObject.has("order_products")){
								List<OrderedProduct> orderedProducts=new ArrayList<OrderedProduct>();
								JSONArray jsonArray2=jsonObject.getJSONArray("order_products");
								// An empty products array skips setOrderedProducts, so the order's
								// product list stays at its initial value rather than becoming an
								// empty list.
								if(jsonArray2 != null && jsonArray2.length() > 0){
									for(int j=0;j<jsonArray2.length();j++){
										OrderedProduct orderedProduct=new OrderedProduct();
										JSONObject orderedProductObj=jsonArray2.getJSONObject(j);
										if(orderedProductObj != null){
											if(orderedProductObj.has("iOrderProductId")){
												orderedProduct.setOrderProductId(orderedProductObj.getString("iOrderProductId"));
											}
											if(orderedProductObj.has("iOrderId")){
												orderedProduct.setOrderId(orderedProductObj.getString("iOrderId"));
											}
											if(orderedProductObj.has("iLocationIds")){
												orderedProduct.setLocationId(orderedProductObj.getString("iLocationIds"));
											}
											if(orderedProductObj.has("vSelectedOptions")){
												orderedProduct.setSelectedOptions(orderedProductObj.getString("vSelectedOptions"));
											}
											if(orderedProductObj.has("iQuantity")){
												orderedProduct.setQuantity(orderedProductObj.getString("iQuantity"));
											}
											if(orderedProductObj.has("eOrderStatus")){
												orderedProduct.setOrderStatus(orderedProductObj.getString("eOrderStatus"));
											}
											if(orderedProductObj.has("iProductId")){
												orderedProduct.setProductId(orderedProductObj.getString("iProductId"));
											}
											if(orderedProductObj.has("iUserId")){
												orderedProduct.setUserId(orderedProductObj.getString("iUserId"));
											}
											if(orderedProductObj.has("dDeliveryTime")){
												orderedProduct.setDeliveryTime(orderedProductObj.getString("dDeliveryTime"));
											}
											if(orderedProductObj.has("fOrderPrice")){
												orderedProduct.setOrderPrice(orderedProductObj.getString("fOrderPrice"));
											}
											if(orderedProductObj.has("fTotal")){
												orderedProduct.setTotal(orderedProductObj.getString("fTotal"));
											}
											// Keys are matched exactly as the server spells them,
											// including this one and "vPostcod" below.
											if(orderedProductObj.has("fVatOnProdcut")){
												orderedProduct.setVatPercentage(orderedProductObj.getString("fVatOnProdcut"));
											}
											if(orderedProductObj.has("fVatValue")){
												orderedProduct.setVatAmount(orderedProductObj.getString("fVatValue"));
											}
											if(orderedProductObj.has("vProductName")){
												orderedProduct.setName(orderedProductObj.getString("vProductName"));
											}
											if(orderedProductObj.has("vSelectedOptionsNames")){
												orderedProduct.setSelectedOptionsNames(orderedProductObj.getString("vSelectedOptionsNames"));
											}
											if(orderedProductObj.has("vSelectedOptionsPrice")){
												orderedProduct.setSelectedOptionsPrices(orderedProductObj.getString("vSelectedOptionsPrice"));
											}
											if(orderedProductObj.has("vDescription")){
												// Only the description is trimmed. Every other field
												// is stored as received.
												orderedProduct.setDescriptipon(orderedProductObj.getString("vDescription").trim());
											}
											if(orderedProductObj.has("vTag")){
												orderedProduct.setTag(orderedProductObj.getString("vTag"));
											}
											if(orderedProductObj.has("vProductBranding")){
												orderedProduct.setProductBranding((orderedProductObj.getString("vProductBranding")));
											}
											if(orderedProductObj.has("vProductLabeling")){
												orderedProduct.setProductLabelling((orderedProductObj.getString("vProductLabeling")));
											}
											if(orderedProductObj.has("vCategoryName")){
												orderedProduct.setCategoryName((orderedProductObj.getString("vCategoryName")));
											}
											if(orderedProductObj.has("iCategoryId")){
												orderedProduct.setCategoryId((orderedProductObj.getString("iCategoryId")));
											}
											if(orderedProductObj.has("delivery_time")){
												// "delivery_time" is a separate key from
												// "dDeliveryTime" and fills a separate field.
												orderedProduct.setDeliveryTime2(orderedProductObj.getString("delivery_time"));
											}
											if(orderedProductObj.has("eIsFixedDeliveryTime")){
												orderedProduct.setIsFixedDeliveryDate(orderedProductObj.getString("eIsFixedDeliveryTime"));
											}
											if(orderedProductObj.has("iMaxProductsPerDay")){
												orderedProduct.setMaxProductsPerDay(orderedProductObj.getString("iMaxProductsPerDay"));
											}
											if(orderedProductObj.has("freezed_products_per_day")){
												orderedProduct.setFreezedProductsPerDay(orderedProductObj.getString("freezed_products_per_day"));
											}
											
											// The shift times are always set, to an empty string
											// when absent, so callers can test them without a null
											// check.
											orderedProduct.setDtShiftOpeningTime(orderedProductObj.optString("dtShiftOpeningTime"));
											orderedProduct.setDtShiftCloseTime(orderedProductObj.optString("dtShiftCloseTime"));
											orderedProducts.add(orderedProduct);
										}
									}
									orderHistory.setOrderedProducts(orderedProducts);
								}
							}
							/********************************Subscription********************************************/
							else if(jsonObject.has("order_subscription")){
								List<OrderSubscription> subscriptions=new ArrayList<OrderSubscription>();
								JSONArray jsonArray2=jsonObject.getJSONArray("order_subscription");
								if(jsonArray2 != null && jsonArray2.length() > 0){
									for(int j=0;j<jsonArray2.length();j++){
										OrderSubscription orderSubscription=new OrderSubscription();
										JSONObject orderedSubscriptionObj=jsonArray2.getJSONObject(j);
										if(orderedSubscriptionObj != null){
											if(orderedSubscriptionObj.has("iUserSubscriptionId")){
												orderSubscription.setUserSubscriptionId(orderedSubscriptionObj.getString("iUserSubscriptionId"));
											}
											if(orderedSubscriptionObj.has("iOrderId")){
												orderSubscription.setOrderId(orderedSubscriptionObj.getString("iOrderId"));
											}
											if(orderedSubscriptionObj.has("iSubscriptionId")){
												orderSubscription.setSubscriptionId(orderedSubscriptionObj.getString("iSubscriptionId"));
											}
											if(orderedSubscriptionObj.has("iUserId")){
												orderSubscription.setUserId(orderedSubscriptionObj.getString("iUserId"));
											}
											if(orderedSubscriptionObj.has("dStartDate")){
												orderSubscription.setStartDate(orderedSubscriptionObj.getString("dStartDate"));
											}
											if(orderedSubscriptionObj.has("dEndDate")){
												orderSubscription.setEndDate(orderedSubscriptionObj.getString("dEndDate"));
											}
											if(orderedSubscriptionObj.has("dTerminatedDate")){
												orderSubscription.setTerminateDate(orderedSubscriptionObj.getString("dTerminatedDate"));
											}
											if(orderedSubscriptionObj.has("dBanFor")){
												orderSubscription.setBanFor(orderedSubscriptionObj.getString("dBanFor"));
											}
											if(orderedSubscriptionObj.has("iLocationIds")){
												orderSubscription.setLocationId(orderedSubscriptionObj.getString("iLocationIds"));
											}
											if(orderedSubscriptionObj.has("vLocation")){
												orderSubscription.setLocation(orderedSubscriptionObj.getString("vLocation"));
											}
											if(orderedSubscriptionObj.has("vSubscription")){
												orderSubscription.setSubscription(orderedSubscriptionObj.getString("vSubscription"));
											}
											if(orderedSubscriptionObj.has("vPrice")){
												orderSubscription.setPrice(orderedSubscriptionObj.getString("vPrice"));
											}
											if(orderedSubscriptionObj.has("user_subscribed_status")){
												orderSubscription.setStatus(orderedSubscriptionObj.getString("user_subscribed_status"));
											}
											if(orderedSubscriptionObj.has("vSubscriptionCode")){
												orderSubscription.setSubscriptionCode(orderedSubscriptionObj.getString("vSubscriptionCode"));
											}
											// Each subscription overwrites the previous one here.
											// The check below then sets it back to the first, so
											// the first entry is what the order ends up with.
											orderHistory.setOrderSubscription(orderSubscription);
											subscriptions.add(orderSubscription);
										}
									}
								}
								// The list is non-empty only if at least one element parsed, so an
								// empty array leaves the order's subscription unset.
								if(subscriptions.size() > 0){
									orderHistory.setOrderSubscription(subscriptions.get(0));
								}
							}
							/*************************************Automaters*****************************************/
							else if(jsonObject.has("order_automater")){
								JSONArray jsonArray2=jsonObject.getJSONArray("order_automater");
								if(jsonArray2 != null && jsonArray2.length() > 0){
									for(int j=0;j<jsonArray2.length();j++){
										OrderAutomater orderAutomater=new OrderAutomater();
										JSONObject orderAutomaterObject=jsonArray2.getJSONObject(j);
										if(orderAutomaterObject != null){
											if(orderAutomaterObject.has("iAutomaterId")){
												orderAutomater.setAutomaterId(orderAutomaterObject.getString("iAutomaterId"));
											}
											if(orderAutomaterObject.has("vDeviceName")){
												orderAutomater.setDeviceName(orderAutomaterObject.getString("vDeviceName"));
											}
											if(orderAutomaterObject.has("vStatus")){
												orderAutomater.setStatus(orderAutomaterObject.getString("vStatus"));
											}
											if(orderAutomaterObject.has("vAddress")){
												orderAutomater.setAddress(orderAutomaterObject.getString("vAddress"));
											}
											if(orderAutomaterObject.has("iLocationId")){
												orderAutomater.setLocationId(orderAutomaterObject.getString("iLocationId"));
											}
											if(orderAutomaterObject.has("dPaymentDate")){
												orderAutomater.setPaymentDate(orderAutomaterObject.getString("dPaymentDate"));
											}
											if(orderAutomaterObject.has("fPrice")){
												orderAutomater.setPrice(orderAutomaterObject.getString("fPrice"));
											}
											if(orderAutomaterObject.has("vTitle")){
												orderAutomater.setTitle(orderAutomaterObject.getString("vTitle"));
											}
											if(orderAutomaterObject.has("iOrderId")){
												orderAutomater.setOrderId(orderAutomaterObject.getString("iOrderId"));
											}
											if(orderAutomaterObject.has("iUserId")){
												orderAutomater.setUserId(orderAutomaterObject.getString("iUserId"));
											}
											// Each automater overwrites the previous one, so with
											// several entries the last one in the array is kept.
											orderHistory.setOrderAutomater(orderAutomater);
										}
									}
								}
							}
							/*************************************Car Charging*****************************************/
							else if(jsonObject.has("order_car_charging")){
								JSONArray jsonArray2=jsonObject.getJSONArray("order_car_charging");
								if(jsonArray2 != null && jsonArray2.length() > 0){
									for(int j=0;j<jsonArray2.length();j++){
										OrderCarCharging orderCarCharging=new OrderCarCharging();
										JSONObject orderCarChargingObj=jsonArray2.getJSONObject(j);
										if(orderCarChargingObj != null){
											if(orderCarChargingObj.has("iCarChargingId")){
												orderCarCharging.setCarCHargingId(orderCarChargingObj.getString("iCarChargingId"));
											}
											if(orderCarChargingObj.has("iOrderId")){
												orderCarCharging.setOrderId(orderCarChargingObj.getString("iOrderId"));
											}
											if(orderCarChargingObj.has("iUserId")){
												orderCarCharging.setUserId(orderCarChargingObj.getString("iUserId"));
											}
											if(orderCarChargingObj.has("vChargerName")){
												orderCarCharging.setChargerName(orderCarChargingObj.getString("vChargerName"));
											}
											if(orderCarChargingObj.has("dtStartTime")){
												orderCarCharging.setChargingStartTime(orderCarChargingObj.getString("dtStartTime"));
											}
											if(orderCarChargingObj.has("dtEndTime")){
												orderCarCharging.setChargingEndTime(orderCarChargingObj.getString("dtEndTime"));
											}
											if(orderCarChargingObj.has("fDuration")){
												orderCarCharging.setChargingDuration(orderCarChargingObj.getString("fDuration"));
											}
											if(orderCarChargingObj.has("fUsedKW")){
												orderCarCharging.setUsedKW(orderCarChargingObj.getString("fUsedKW"));
											}
											if(orderCarChargingObj.has("fUnitPrice")){
												orderCarCharging.setUnitPrice(orderCarChargingObj.getString("fUnitPrice"));
											}
											if(orderCarChargingObj.has("fTotalPrice")){
												orderCarCharging.setTotalPrice(orderCarChargingObj.getString("fTotalPrice"));
											}
											if(orderCarChargingObj.has("vHouse")){
												orderCarCharging.setChargingHouse(orderCarChargingObj.getString("vHouse"));
											}
											if(orderCarChargingObj.has("vStreet")){
												orderCarCharging.setChargingStreet(orderCarChargingObj.getString("vStreet"));
											}
											if(orderCarChargingObj.has("vPostcod")){
												orderCarCharging.setChargingPostCod(orderCarChargingObj.getString("vPostcod"));
											}
											if(orderCarChargingObj.has("vLatitude")){
												orderCarCharging.setLatitude(orderCarChargingObj.getString("vLatitude"));
											}
											if(orderCarChargingObj.has("vLongitude")){
												orderCarCharging.setLongitude(orderCarChargingObj.getString("vLongitude"));
											}
											if(orderCarChargingObj.has("vCity")){
												orderCarCharging.setChargingCity(orderCarChargingObj.getString("vCity"));
											}
											if(orderCarChargingObj.has("vSocketCode")){
												orderCarCharging.setSocketCode(orderCarChargingObj.getString("vSocketCode"));
											}
											if(orderCarChargingObj.has("iSocketNumber")){
												orderCarCharging.setSocketNumber(orderCarChargingObj.getString("iSocketNumber"));
											}
											if(orderCarChargingObj.has("vVoltage")){
												orderCarCharging.setVoltage(orderCarChargingObj.getString("vVoltage"));
											}
											if(orderCarChargingObj.has("vModel")){
												orderCarCharging.setModel(orderCarChargingObj.getString("vModel"));
											}
											if(orderCarChargingObj.has("dtAddedDateTime")){
												orderCarCharging.setAddedDateTime(orderCarChargingObj.getString("dtAddedDateTime"));
											}
											if(orderCarChargingObj.has("dModifiedDate")){
												orderCarCharging.setModifiedDateTime(orderCarChargingObj.getString("dModifiedDate"));
											}
											if(orderCarChargingObj.has("vCurrent")){
												orderCarCharging.setCurrent(orderCarChargingObj.getString("vCurrent"));
											}
											if(orderCarChargingObj.has("vAmperage")){
												orderCarCharging.setAmperage(orderCarChargingObj.getString("vAmperage"));
											}
											// As with automaters, only the last car-charging entry
											// in the array remains on the order.
											orderHistory.setOrderCarCharging(orderCarCharging);
										}
									}
								}
							}
							// The order is saved before it is added to the list. An exception from
							// the insert ends parsing, and this order is left out of the returned
							// list.
							app.getMySQLiteHelper(activity).insertOrder(orderHistory);
							orderHistories.add(orderHistory);
						}
					}
				}
			}
		}
		catch(Exception e){
			// Any exception, from the request, the JSON or the database insert, is only printed.
			// The method still returns whatever was collected before the failure.
			e.printStackTrace();
		}
		return orderHistories;
	}



    /**
     * Fetches notifications as a JSON array, stores each parsed one locally and returns them.
     * Returns an empty list on an empty response or any parse error.
     */
    public static List<PushNotification> getNotificationsParsing(Coffee coffee, Activity activity, String url){
        List<PushNotification> notificationList = new ArrayList<PushNotification>();

        String result = WSUtils.get(url);

        if(!TextUtils.isEmpty(result)) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    // The first array element carries the success flag for the whole response and
                    // is also read as a notification in the loop.
                    int responseCode = jsonArray.getJSONObject(0).getInt("success");
                    if (responseCode == 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                PushNotification pushNotification = new PushNotification();
                                if (jsonObject.has("iPushnotificationId")) {
                                    pushNotification.setId(jsonObject.getString("iPushnotificationId"));
                                }
                                if (jsonObject.has("iUserId")) {
                                    pushNotification.setUserId(jsonObject.getString("iUserId"));
                                }
                                if (jsonObject.has("vMessage")) {
                                    pushNotification.setMessage(jsonObject.getString("vMessage"));
                                }
                                if (jsonObject.has("vOrderCode")) {
                                    pushNotification.setOrderCode(jsonObject.getString("vOrderCode"));
                                }
                                if (jsonObject.has("eRead")) {
                                    pushNotification.setRead(jsonObject.getString("eRead"));
                                }
                                if (jsonObject.has("tData")) {
                                    // The regex matches a single backslash, so every backslash is
                                    // removed from the data string.
                                    pushNotification.setData(jsonObject.getString("tData").replaceAll("\\\\",""));
                                }
                                if (jsonObject.has("dtDateTime")) {
                                    pushNotification.setDateTime(jsonObject.getString("dtDateTime"));
                                }
                                if (jsonObject.has("vType")) {
                                    pushNotification.setType(jsonObject.getString("vType"));
                                }
                                if (jsonObject.has("iLocationIds")) {
                                    pushNotification.setLocationId(jsonObject.getString("iLocationIds"));
                                }
                                if (jsonObject.has("time_ago")) {
                                    pushNotification.setTimeAgo(jsonObject.getString("time_ago"));
                                }
                                if (jsonObject.has("details")) {
                                    // The raw details array is kept as JSON text besides being
                                    // parsed into product objects.
                                    pushNotification.setDetails(jsonObject.getJSONArray("details").toString());

                                    List<PushNotificationProduct> pushNotificationProductList = new ArrayList<PushNotificationProduct>();
                                    JSONArray productJsonArray = jsonObject.getJSONArray("details");
                                    if (productJsonArray != null && productJsonArray.length() > 0) {
                                        for (int j = 0; j < productJsonArray.length(); j++) {
                                            JSONObject productJsonObject = productJsonArray.getJSONObject(j);
                                            PushNotificationProduct pushNotificationProduct = new PushNotificationProduct();
                                            if (productJsonObject != null) {
                                                if (productJsonObject.has("iProductId")) {
                                                    pushNotificationProduct.setId(productJsonObject.getString("iProductId"));
                                                }
                                                if (productJsonObject.has("vProductName")) {
                                                    pushNotificationProduct.setName(productJsonObject.getString("vProductName"));
                                                }
                                                if (productJsonObject.has("iQuantity")) {
                                                    pushNotificationProduct.setQuantity(productJsonObject.getString("iQuantity"));
                                                }
                                                if (productJsonObject.has("eOrderStatus")) {
                                                    pushNotificationProduct.setOrderStatus(productJsonObject.getString("eOrderStatus"));
                                                }
                                                if (productJsonObject.has("vArea")) {
                                                    pushNotificationProduct.setArea(productJsonObject.getString("vArea"));
                                                }
                                                if (productJsonObject.has("iAreaId")) {
                                                    pushNotificationProduct.setAreaId(productJsonObject.getString("iAreaId"));
                                                }
                                                if (productJsonObject.has("vOrderCode")) {
                                                    pushNotificationProduct.setOrderCode(productJsonObject.getString("vOrderCode"));
                                                }
                                                pushNotificationProductList.add(pushNotificationProduct);
                                            }
                                        }

                                        pushNotification.setProducts(pushNotificationProductList);
                                    }
                                }

                                notificationList.add(pushNotification);

                                // Each notification is written to the local database as
                                // soon as it is added to the returned list.
                                coffee.getMySQLiteHelper(activity).insertNotification(pushNotification);
                            }
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return notificationList;
    }

    /**
     * True only when the first element of a non-empty array has success equal to 1.
     */
    public static boolean readNotificationsParsing(Coffee coffee, String url){
        boolean status = false;
        String result = WSUtils.get(url);

        if(!TextUtils.isEmpty(result)) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    int responseCode = jsonArray.getJSONObject(0).getInt("success");
                    if(responseCode == 1)
                        status = true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Returns the raw response body, or null if the request throws.
     */
    public static String getRoomListParsing(Coffee coffee, String url) {
        String s = null;
        try {
            s = WSUtils.get(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Resolves meeting contacts over NTLM. Any error is caught as a Throwable, so the result may
     * be empty or hold the contacts parsed before the failure.
     */
    public static List<MeetingContact> getContactListParsing(int port, String hostName, String serverURL, String emailAddress, String username, String password, String domain, String workstation, String strSoapMessage, Coffee coffee){
        List<MeetingContact> meetingContactList = new ArrayList<MeetingContact>();
        try {

            String result = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee, username, password, serverURL, emailAddress, domain, port, hostName, workstation, strSoapMessage);

            if (result != null && !result.equalsIgnoreCase("")) {
                String formattedXML="";
                formattedXML = ExchangeServerRequest.formatXml(result);
                XMLParser xmlParser = new XMLParser();
                // Only t:Resolution elements become contacts, each taking its name and email from
                // child tags.
                NodeList nl = xmlParser.getDomElement(formattedXML).getElementsByTagName("t:Resolution");
                MeetingContact meetingContact;
                String name = "";
                String accountName = "";

                for (int i = 0; i < nl.getLength(); i++) {
                    name = "";
                    accountName = "";

                    meetingContact = new MeetingContact();
                    Element e = (Element) nl.item(i);
                    name = xmlParser.getValue(e, "t:Name");
                    accountName = xmlParser.getValue(e, "t:EmailAddress");

                    meetingContact.setName(name);
                    meetingContact.setEmail(accountName);

                    meetingContactList.add(meetingContact);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return meetingContactList;
    }

    /**
     * Returns the raw POST response, or null if the request throws.
     */
    public static String bookMeetingRoomParsing(Coffee coffee, String url, List<NameValuePair> nameValuePairList) {
        String s = null;
        try {
            s = WSUtils.post(url, nameValuePairList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns the order product id on success, or "" otherwise.
     */
    public static String canteenGateOpenParsing(String url){
        String orderProductId="";
        try {
            com.hb.coffee.utils.Log.e("canteenGateOpenParsing url", "" + url);
            String result = WSUtils.get(url);
            com.hb.coffee.utils.Log.e("canteenGateOpenParsing result", "" + result);

            if(!TextUtils.isEmpty(result)) {
                JSONArray jsonArray = new JSONArray(result);
                // There is no length check here, so an empty array throws and is caught, and the
                // method returns "".
                int responseCode = jsonArray.getJSONObject(0).getInt("success");
                if (responseCode == 1) {
                    // optString gives "" when the key is absent, so a success without an id also
                    // returns "".
                    orderProductId = jsonArray.getJSONObject(0).optString("order_product_id");
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return orderProductId;
    }

    /**
     * Posts the request, stores the returned sync time in default SharedPreferences and returns
     * the parsed bookings. Returns an empty list on an empty or failed response.
     */
    public static List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(Coffee coffee, Context context,String url, List<NameValuePair> nameValuePairs) {
        List<MeetingRoomBookingHistory> meetingRoomAppointmentList = new ArrayList<MeetingRoomBookingHistory>();
        try {

            String result = WSUtils.post(url, nameValuePairs);

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    if (jsonArray.length() > 0) {
                        // The first array element carries the success flag and is also parsed as a
                        // booking record in the loop below.
                        int status = jsonArray.getJSONObject(0).getInt("success");
                        if (status == 1) {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor editor = preferences.edit();
                            // The sync time is read from the first element and committed before
                            // the records are parsed, so it is saved even if a later record fails.
                            String sync_time = jsonArray.getJSONObject(0).getString("sync_time");
                            editor.putString("meeting_booking_history_sync_time", sync_time);
                            editor.commit();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    MeetingRoomBookingHistory meetingRoomAppointment = new MeetingRoomBookingHistory();
                                    if (jsonObject.has("location_id")) {
                                        meetingRoomAppointment.setLocationId(jsonObject.getString("location_id"));
                                    }
                                    if (jsonObject.has("iRoomAppointmentId")) {
                                        meetingRoomAppointment.setRoomAppointmentId(jsonObject.getString("iRoomAppointmentId"));
                                    }
                                    if (jsonObject.has("iAttendeeId")) {
                                        meetingRoomAppointment.setAttendeeId(jsonObject.getString("iAttendeeId"));
                                    }
                                    if (jsonObject.has("iRoomId")) {
                                        meetingRoomAppointment.setRoomId(jsonObject.getString("iRoomId"));
                                    }
                                    if (jsonObject.has("vName")) {
                                        meetingRoomAppointment.setName(jsonObject.getString("vName"));
                                    }
                                    if (jsonObject.has("vSubject")) {
                                        meetingRoomAppointment.setSubject(jsonObject.getString("vSubject"));
                                    }
                                    if (jsonObject.has("vStart")) {
                                        meetingRoomAppointment.setStart(jsonObject.getString("vStart"));
                                    }
                                    if (jsonObject.has("vEnd")) {
                                        meetingRoomAppointment.setEnd(jsonObject.getString("vEnd"));
                                    }
                                    if (jsonObject.has("created_date")) {
                                        meetingRoomAppointment.setCreatedDate(jsonObject.getString("created_date"));
                                    }
                                    if (jsonObject.has("join_date")) {
                                        meetingRoomAppointment.setJoinDate(jsonObject.getString("join_date"));
                                    }
                                    if (jsonObject.has("meeting_duration")) {
                                        meetingRoomAppointment.setMeetingDuration(jsonObject.getString("meeting_duration"));
                                    }
                                    if (jsonObject.has("owner_id")) {
                                        meetingRoomAppointment.setOwnerId(jsonObject.getString("owner_id"));
                                    }
                                    meetingRoomAppointmentList.add(meetingRoomAppointment);
                                }
                            }
                            // The whole list is inserted in one call, only after every element has
                            // been parsed.
                            coffee.getMySQLiteHelper(context).insertMeetingRoomBookingHistory(meetingRoomAppointmentList);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return meetingRoomAppointmentList;
    }

    /**
     * Fetches a room's calendar over NTLM and stores each booked slot on the room as a map of
     * "HH:mm" start and end times. Returns true for any non-empty response, and any error is
     * caught as a Throwable.
     */
    public static boolean getMeetingRoomBookingDetailParsing(int port, String hostName, String serverURL, String emailAddress, String domain, String workstation, String strSoapMessage, String username, String password, String startDate, String endDate, String interval, Coffee coffee, Room room) {
        boolean status = false;
        try {

            String result = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee, username, password, serverURL, emailAddress, domain, port, hostName, workstation, strSoapMessage);

            if (result != null && !result.equalsIgnoreCase("")) {
                // A non-empty response counts as success, even if parsing it fails below
                status = true;
                String formattedXML="";
                formattedXML = ExchangeServerRequest.formatXml(result);
                XMLParser xmlParser = new XMLParser();
                NodeList nl = xmlParser.getDomElement(formattedXML).getElementsByTagName("CalendarEvent");
                HashMap bookedHashmap = new HashMap();

                for (int i = 0; i < nl.getLength(); i++) {

                    HashMap<String, String> bookedHashmap1 = new HashMap<String, String>();

                    Element e = (Element) nl.item(i);
                    String startTime = xmlParser.getValue(e, "StartTime");
                    String endTime = xmlParser.getValue(e, "EndTime");
                    String newStrTime = "";
                    String newEndTime = "";

                    // The two characters just before "T" are read as a day of month, so an event
                    // is same-day only when both days match. For example, a start ending in
                    // "03T09:30:00" and an end ending in "03T10:15:00" give day 3 for both.
                    int strDate = Integer.parseInt(startTime.trim().substring(startTime.indexOf("T") - 2, startTime.indexOf("T")));
                    int endDate1 = Integer.parseInt(endTime.trim().substring(endTime.indexOf("T") - 2, endTime.indexOf("T")));

                    if (strDate == endDate1) {
                        // Strips the date part and the last three characters. A value ending in
                        // "T09:30:00" becomes "09:30", so times are kept as hours and minutes.
                        newStrTime = startTime.trim().substring(startTime.indexOf("T") + 1, startTime.length() - 3);
                        newEndTime = endTime.trim().substring(endTime.indexOf("T") + 1, endTime.length() - 3);
                    } else {
                        // Event runs past midnight: cap it at the end of the start day
                        newStrTime = startTime.trim().substring(startTime.indexOf("T") + 1, startTime.length() - 3);
                        newEndTime = "23:59";
                    }

                    bookedHashmap1.put("StartTime", newStrTime);
                    bookedHashmap1.put("EndTime", newEndTime);
                    // Keys run "BookedTime0", "BookedTime1" and so on in the order the
                    // CalendarEvent elements appear, each holding a StartTime/EndTime pair.
                    bookedHashmap.put("BookedTime" + i, bookedHashmap1);

                }
                // When no events are found, the room keeps whatever calendar detail it already
                // had.
                if(bookedHashmap.size() > 0)
                    room.setCalendarDetail(bookedHashmap);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return status;
    }

    /**
     * Returns the raw POST response, or null if the request throws.
     */
    public static String cancelMeetingParsing(Coffee coffee, String url, List<NameValuePair> nameValuePairs) {
        String s = null;
        try {
            s = WSUtils.post(url, nameValuePairs);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns the raw POST response, or null if the request throws.
     */
    public static String confirmMeetingInvitationParsing(String url, List<NameValuePair> nameValuePairs) {
        String s = null;
        try {
            s = WSUtils.post(url, nameValuePairs);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Reads tenant, user name, password and base API from the first element of the response.
     */
    public static AuthenticationInfo getAuthenticationInfoParsing(String url) {

        String result1 = WSUtils.get(url);

        // A non-null object is always returned. Its fields are set only when the first element
        // reports success and holds them.
        AuthenticationInfo authenticationInfo = new AuthenticationInfo();

        if(!TextUtils.isEmpty(result1)) {
            try {
                JSONArray jsonArray = new JSONArray(result1);
                if (jsonArray.length() > 0) {
                    int responseCode = jsonArray.getJSONObject(0).getInt("success");

                    if (responseCode == 1) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject != null) {

                            if (jsonObject.has("vTenant")) {
                                authenticationInfo.setTenant(jsonObject.getString("vTenant"));
                            }
                            if (jsonObject.has("vUsername")) {
                                authenticationInfo.setUserName(jsonObject.getString("vUsername"));
                            }
                            if (jsonObject.has("vPassword")) {
                                authenticationInfo.setPassword(jsonObject.getString("vPassword"));
                            }
                            if (jsonObject.has("vBaseAPI")) {
                                authenticationInfo.setBaseAPI(jsonObject.getString("vBaseAPI"));
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return authenticationInfo;

    }

    /**
     * Returns the voucher operation's status, or "" if the response is missing or not in the
     * expected shape.
     */
    public static String getStatusParsing(String baseAPI, String operationId, String userName, String password, String tenant){
        String status="";
        String url = baseAPI + "vendme-service/api/voucher/status?operationId=" + operationId;

        // The credential is passed as "user/password" with the tenant separately, the same
        // combination the voucher POST encodes by hand.
        String result1 = WSUtils.get(url, userName + "/" + password, tenant);
        try {

            JSONObject jsonObject = new JSONObject(result1);
            status = jsonObject.getJSONObject("value").getString("status");

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return status;
    }

    /**
     * Returns the total paid amount at index 0 and the sales event time at index 1.
     */
    public static String[] getTotalPaidAmountParsing(String baseAPI, String operationId, String userName, String password, String tenant) {
        String response = "";
        // Both slots stay null unless the whole path to totalPaid and salesEventTime parses.
        String[] tempResponse = new String[2];

        String url = baseAPI + "devicecontrol/operations/" + operationId;

        try {
            String result = WSUtils.get(url, userName + "/" + password, tenant);
            JSONObject jsonObject = new JSONObject(result);

            response = jsonObject.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getJSONObject("salesReportInfo").getString("totalPaid");
            String salesEventTime = jsonObject.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getString("salesEventTime");

            tempResponse[0] = response;
            tempResponse[1] = salesEventTime;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempResponse;
    }

    /**
     * Looks up a machine by its IMEI external id and returns the managed object's "self" URL, or
     * "" when it is absent.
     */
    public static String getMachineInfoURLParsing(String baseAPI, String userName, String password, String tenant, String imei){
        String machineSelfUrl="";
        String machineId;

        String url = baseAPI + "identity/externalIds/com_nsn_startups_vendme_Imei/" + imei;

        try {
            String result = WSUtils.get(url, userName + "/" + password, tenant);

            if(!TextUtils.isEmpty(result)) {

                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.has("managedObject")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("managedObject");
                    if (jsonObject1.has("self")) {
                        machineSelfUrl = jsonObject1.getString("self");
                    }
                    if (jsonObject1.has("id")) {
                        machineId = jsonObject1.getString("id");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return machineSelfUrl;
    }

    /**
     * Returns name, spot location and availability status, at indices 0, 1 and 2.
     */
    public static String[] getMachineInfoParsing(String url, String userName, String password, String tenant) {
        String[] machineInfo = new String[3];

        String result = WSUtils.get(url, userName + "/" + password, tenant);
        try {
            if(!TextUtils.isEmpty(result)) {

                JSONObject jsonObject1 = new JSONObject(result);
                // All three slots become "" only once a non-empty body arrives. On an empty body
                // they stay null, and a failure partway keeps the slots already filled.
                machineInfo[0] = "";
                machineInfo[1] = "";
                machineInfo[2] = "";
                // The display name falls back in order: top-level "name", then the model in
                // VendingMachineTypeInfo, then the model in c8y_Hardware. If none is present it
                // stays "".
                if (jsonObject1.has("name")) {
                    machineInfo[0] = jsonObject1.getString("name");
                } else {
                    if (jsonObject1.has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")) {
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo");
                        machineInfo[0] = jsonObject2.getString("model");
                    } else {
                        if (jsonObject1.has("c8y_Hardware")) {
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("c8y_Hardware");
                            machineInfo[0] = jsonObject2.getString("model");
                        }
                    }
                }

                if (jsonObject1.has("com_nsn_startups_vendme_fragments_VendingMachineInfo")) {
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineInfo");
                    machineInfo[1] = jsonObject2.getString("spotLocation");
                }

                if (jsonObject1.has("c8y_Availability")) {
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("c8y_Availability");
                    machineInfo[2] = jsonObject2.getString("status");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return machineInfo;
    }

    /**
     * Submits a voucher and returns the operation id from "value.operation". Returns null when the
     * body is empty or anything fails.
     */
    public static String submitVoucherParsing(String baseAPI, String machineSelfUrl, String machineId, String userName, String password, String tenant){
        String operationId=null;
        // The machine URL and value go both in the query string and in the form body below.
        String url = baseAPI + "vendme-service/api/voucher?machine=" + machineSelfUrl + "&value=" + machineId;

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        // The Basic credential is "user/password:tenant". NO_WRAP keeps the Base64 text on one
        // line, since a line break inside a header value would corrupt the request.
        byte[] encodedPassword = (userName + "/" + password + ":" + tenant).getBytes();
        httpPost.setHeader("Authorization", "Basic " + Base64.encodeToString(encodedPassword, Base64.NO_WRAP));
        httpPost.setHeader("X-Cumulocity-Application-Key","vendme");

        List<NameValuePair> parameter = new ArrayList<NameValuePair>(2);

        parameter.add(new BasicNameValuePair("machine", machineSelfUrl));

        parameter.add(new BasicNameValuePair("value", machineId));

        try {

            httpPost.setEntity(new UrlEncodedFormEntity(parameter, "UTF-8"));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            String result = EntityUtils.toString(httpEntity);

            if(!TextUtils.isEmpty(result)) {

                JSONObject jsonObject = new JSONObject(result);

                operationId = jsonObject.getJSONObject("value").getString("operation");
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return operationId;
    }



	/**
	 * Fetches the URL and maps the first order of the response into an OrderHistory. Any failure
	 * is swallowed, so callers always get an object back. It may be empty, or filled only up to
	 * the step that threw.
	 */
	public static OrderHistory saveAutomateParsing(String url) {

		OrderHistory history = new OrderHistory();
		try {
			String response = WSUtils.get(url);
			if (!TextUtils.isEmpty(response)) {
				JSONArray jsonArray = new JSONArray(response);

				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {

						// Only the first entry of "order_history" is read. An empty or missing
						// array throws, which also skips setting success and message below.
						JSONObject object = jsonArray.getJSONObject(0).getJSONArray("order_history").getJSONObject(0);
						if (object != null) {

							if (object.has("iOrderId")) {
								history.setOrderId(object.getString("iOrderId"));
							}
							if (object.has("vSubscriptionId")) {
								history.setSubscriptionId(object.getString("vSubscriptionId"));
							}
							if (object.has("iUserId")) {
								history.setUserId(object.getString("iUserId"));
							}
							if (object.has("iLocationIds")) {
								history.setLocationId(object.getString("iLocationIds"));
							}
							if (object.has("vLocation")) {
								history.setLocation(object.getString("vLocation"));
							}
							if (object.has("vOrderCode")) {
								history.setOrderCode(object.getString("vOrderCode"));
							}
							if (object.has("dOrderedDate")) {
								history.setOrderDate(object.getString("dOrderedDate"));
							}
							if (object.has("fTotalAmount")) {
								history.setTotalAmount(object.getString("fTotalAmount"));
							}
							if (object.has("fTotalVat")) {
								history.setTotalVat(object.getString("fTotalVat"));
							}
							if (object.has("vComment")) {
								history.setComment(object.getString("vComment"));
							}
							if (object.has("iCustomerMeetingFlag")) {
								history.setCustomerMeetingFalg(object.getString("iCustomerMeetingFlag"));
							}
							if (object.has("vPaymentMethod")) {
								history.setPaymentMethod(object.getString("vPaymentMethod"));
							}
							if (object.has("vTransactionID")) {
								history.setTransactionId(object.getString("vTransactionID"));
							}
							if (object.has("iAreaId")) {
								history.setAreaId(object.getString("iAreaId"));
							}
							if (object.has("vArea")) {
								history.setArea(object.getString("vArea"));
							}
							if (object.has("eType")) {
								history.setType(object.getString("eType"));
							}
							if (object.has("vGatewayOrderCode")) {
								history.setGatewayOrderCode(object.getString("vGatewayOrderCode"));
							}
							if (object.has("vFee")) {
								history.setFee(object.getString("vFee"));
							}
							if (object.has("time_ago")) {
								history.setTimeAgo(object.getString("time_ago"));
							}
							if (object.has("sync_time")) {
								// The value comes from the top-level response object, not the
								// order entry. If only the order entry has the key, getString
								// throws and every later step is skipped.
								history.setSyncTime(jsonArray.getJSONObject(0).getString("sync_time"));
							}

							if (object.has("order_automater")) {
								// An empty "order_automater" array throws on the next read. The
								// order automate product is then left unset, and so are success
								// and message.
								JSONArray jsonArray2 = object.getJSONArray("order_automater");
								OrderedProduct product = new OrderedProduct();
								JSONObject object2 = jsonArray2.getJSONObject(0); // Only the first product is read

								if (object2 != null) {
									if (object2.has("iOrderProductId")) {
										product.setOrderProductId(object2.getString("iOrderProductId"));
									}
									if (object2.has("iOrderId")) {
										product.setOrderId(object2.getString("iOrderId"));
									}
									if (object2.has("iLocationIds")) {
										product.setLocationId(object2.getString("iLocationIds"));
									}
									if (object2.has("vSelectedOptions")) {
										product.setSelectedOptions(object2.getString("vSelectedOptions"));
									}
									if (object2.has("iQuantity")) {
										product.setQuantity(object2.getString("iQuantity"));
									}
									if (object2.has("eOrderStatus")) {
										product.setOrderStatus(object2.getString("eOrderStatus"));
									}
									if (object2.has("iProductId")) {
										product.setProductId(object2.getString("iProductId"));
									}
									if (object2.has("iUserId")) {
										product.setUserId(object2.getString("iUserId"));
									}
									if (object2.has("dDeliveryTime")) {
										product.setDeliveryTime(object2.getString("dDeliveryTime"));
									}
									if (object2.has("fOrderPrice")) {
										product.setOrderPrice(object2.getString("fOrderPrice"));
									}
									if (object2.has("fTotal")) {
										product.setTotal(object2.getString("fTotal"));
									}
									if (object2.has("vProductName")) {
										product.setName(object2.getString("vProductName"));
									}
									if (object2.has("vSelectedOptionsNames")) {
										product.setSelectedOptionsNames(object2.getString("vSelectedOptionsNames"));
									}
									if (object2.has("vSelectedOptionsPrice")) {
										product.setSelectedOptionsPrices(object2.getString("vSelectedOptionsPrice"));
									}

									if (object2.has("vDescription")) {
										// Surrounding whitespace is trimmed from the description
										// only; other fields are stored as received.
										String d = object2.getString("vDescription").trim();
										product.setDescriptipon(d);
									}
									if (object2.has("vTag")) {
										product.setTag(object2.getString("vTag"));
									}
									if (object2.has("vProductBranding")) {
										product.setProductBranding(object2.getString("vProductBranding"));
									}
									if (object2.has("vProductLabeling")) {
										product.setProductLabelling(object2.getString("vProductLabeling"));
									}

									if (object2.has("vCategoryName")) {
										product.setCategoryName(object2.getString("vCategoryName"));
									}
									if (object2.has("iCategoryId")) {
										product.setCategoryId(object2.getString("iCategoryId"));
									}
									if (object2.has("delivery_time")) {
										product.setDeliveryTime2(object2.getString("delivery_time"));
									}
									if (object2.has("eIsFixedDeliveryTime")) {
										product.setIsFixedDeliveryDate(object2.getString("eIsFixedDeliveryTime"));
									}

									// The product is attached only when "order_automater" exists
									// and its first entry parsed without error.
									history.setOrderAutomate(product);

								}
							}

						}
					}
					// Success and message are recorded for any non-empty response, including when
					// success is not 1. A missing "message" key throws after success has already
					// been set.
					history.setSuccess(jsonArray.getJSONObject(0).getString("success"));
					history.setMessage(jsonArray.getJSONObject(0).getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return history;
	}

	/**
	 * Returns "1" only when the first response object has success equal to 1. Otherwise it returns
	 * an empty string, including on network or parse errors.
	 */
	public static String saveAutomateConfirmParsing(String url) {

		String result = "";
		try {
			String response = WSUtils.get(url);
			if (!TextUtils.isEmpty(response)) {
				JSONArray jsonArray = new JSONArray(response);

				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						result = "1";
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the raw response body unparsed, or null if the request threw.
	 */
	public static String getBeaconScanTrackParsing(String url) {
		String response = null;
		try {
			response = WSUtils.get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
