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

public class WoodenSpoonParser {
	/**
	 * Fetches the pre-login settings array from url and copies recognised values onto coffee.
	 * Element 0 must be an object carrying "success" and "message". Returns true only if that
	 * success value is "1", in any case.
	 */
	public static boolean preUserDataParsing(String url, Coffee coffee) {
		String preUserData = "";
		// Without a network connection nothing is requested, so preUserData stays empty and the
		// method returns false.
		if (CommonUtil.isNetworkConnected(coffee))
			preUserData = WSUtils.get(url);
		if (!TextUtils.isEmpty(preUserData)) {
			JSONArray preUserDataObj = null;
			// once the server reported success, later parse errors still count as success
			boolean result = false;
			try {
				preUserDataObj = new JSONArray(preUserData);

				if (preUserDataObj.length() > 0) {
					// A missing "success" key throws here, before result is set, so the catch
					// returns false.
					if (preUserDataObj.getJSONObject(0).getString("success")
							.equalsIgnoreCase("1")) {
						result = true;

						// The loop starts at 0, so the status object is also read as a settings
						// row if it has a vName.
						for (int i = 0; i < preUserDataObj.length(); i++) {
							if (preUserDataObj.get(i) instanceof JSONObject) {
								JSONObject obj = preUserDataObj
										.getJSONObject(i);
								// Each vName is compared case-insensitively against every key. A
								// later row with the same name overwrites an earlier one.
								if (obj != null && obj.has("vName")) {
									if (obj.getString("vName")
											.equalsIgnoreCase(
													"ANDROID_APP_VERSION")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setServerAppVersion(obj
												.getString("vValue"));
									}
									if (obj.getString("vName").equalsIgnoreCase(
											"APP_DOWNLOAD_URL")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										// The suffix is appended with no separator. For example, a
										// vValue of "x/" becomes "x/android.html" and "x" becomes
										// "xandroid.html".
										coffee.setServerAppURL(obj
												.getString("vValue")
												+ "android.html");
									}

									if (obj.getString("vName").equalsIgnoreCase(
											"AUTOMATE_BASE_API")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setAutomateBaseApi(obj
												.getString("vValue"));
									}

									if (obj.getString("vName").equalsIgnoreCase(
											"AUTOMATE_PASSWORD")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setAutomatePassword(obj
												.getString("vValue"));
									}

									if (obj.getString("vName").equalsIgnoreCase(
											"AUTOMATE_TENANT")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setAutomateTenant(obj
												.getString("vValue"));
									}

									if (obj.getString("vName").equalsIgnoreCase(
											"AUTOMATE_USERNAME")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setAutomateUsername(obj
												.getString("vValue"));
									}

									if (obj.getString("vName").equalsIgnoreCase(
											"EPAY_MERCHANT_ID")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setMerchantId(obj
												.getString("vValue"));
									}

									if (obj.getString("vName").equalsIgnoreCase(
											"EPAY_SECRET_KEY")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setSecretKey(obj
												.getString("vValue"));
									}

									if (obj.getString("vName").equalsIgnoreCase(
											"EWS_USERNAME")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setEwsUsername(obj
												.getString("vValue"));
									}

									if (obj.getString("vName").equalsIgnoreCase(
											"EWS_PASSWORD")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setEwsPassword(obj
												.getString("vValue"));
									}

									if (obj.getString("vName").equalsIgnoreCase(
											"OWA_LOGIN_CHECK")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setOwaLoginCheck(obj
												.getString("vValue"));
									}

									if (obj.getString("vName").equalsIgnoreCase(
											"OWA_URL")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setOwaUrl(obj
												.getString("vValue"));
									}

									// EWS API URL
									if (obj.getString("vName").equalsIgnoreCase(
											"EWS_URL")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setEWSUrl(obj
												.getString("vValue"));
									}
									
									// NEW_COMPANY_EWS_URL
									if (obj.getString("vName").equalsIgnoreCase(
											"NEW_COMPANY_EWS_URL")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setNewCompanyEWSUrl(obj
												.getString("vValue"));
									}							
									

									if (obj.getString("vName").equalsIgnoreCase(
											"OWA_OFFICE_CHECK")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setOwaOfficeCheck(obj
												.getString("vValue"));
									}

									if (obj.getString("vName").equalsIgnoreCase(
											"OWA_OFFICE_URL")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										coffee.setOwaOfficeUrl(obj
												.getString("vValue"));
									}

									if (obj.getString("vName").equalsIgnoreCase(
											"SELF_REGISTRATION")
											&& obj.has("vValue")
											&& obj.getString("vValue") != null) {
										// Any value other than "off", in any case, enables self
										// registration. For example, "OFF" gives false, while "on"
										// or "" give true.
										coffee.setSelfRegistaration(!obj
												.getString("vValue")
												.equalsIgnoreCase("off"));
									}
								}
							} else if (preUserDataObj.get(i) instanceof JSONArray) {
								// A nested array is read as a list of company rows. If several
								// arrays appear, the last non-empty one wins.
								JSONArray objij = preUserDataObj
										.getJSONArray(i);

								// An empty array leaves the list already on coffee unchanged.
								if (objij != null && objij.length() > 0) {
									List<ExchangeCompanyInfo> companyInfoList = new ArrayList<ExchangeCompanyInfo>();
									for (int j = 0; j < objij.length(); j++) {
										// A non-object element throws, and the list built so far
										// is then never stored.
										JSONObject objj = objij
												.getJSONObject(j);
										if (objj != null) {
											ExchangeCompanyInfo exchangeCompanyInfo = new ExchangeCompanyInfo();
											if (objj.has("iBaseCompanyId")) {
												exchangeCompanyInfo
														.setBaseCompanyId(objj
																.getString("iBaseCompanyId"));
											}
											if (objj.has("vCompanyName")) {
												exchangeCompanyInfo
														.setCompanyName(objj
																.getString("vCompanyName"));
											}
											if (objj.has("vEWSUrl")) {
												exchangeCompanyInfo.setEWSUrl(objj
														.getString("vEWSUrl"));
											}
											if (objj.has("vOWAUrl")) {
												exchangeCompanyInfo.setOWAUrl(objj
														.getString("vOWAUrl"));
											}
											if (objj.has("dtAddedDate")) {
												exchangeCompanyInfo
														.setAddedDate(objj
																.getString("dtAddedDate"));
											}
											if (objj.has("dtUpdatedDate")) {
												exchangeCompanyInfo
														.setUpdatedDate(objj
																.getString("dtUpdatedDate"));
											}
											// Only "yes", in any case, counts as true. A missing
											// key leaves the default from ExchangeCompanyInfo.
											if (objj.has("eExchangeCompany")) {
												exchangeCompanyInfo
														.setExchangeCompany(objj
																.getString(
																		"eExchangeCompany")
																.equalsIgnoreCase(
																		"Yes"));
											}
											companyInfoList
													.add(exchangeCompanyInfo);
										}
									}
									coffee.setExchangeCompanyInfoList(companyInfoList);
								}
							}
						}
						// The message is read after all settings are applied. If it is missing,
						// the catch still returns true, the settings stay applied and the message
						// is left as before.
						coffee.setMessage(preUserDataObj.getJSONObject(0)
								.getString("message"));
						return true;
					} else {
						coffee.setMessage(preUserDataObj.getJSONObject(0)
								.getString("message"));
						return false;
					}
				} else
					return false;
			} catch (JSONException e) {
				e.printStackTrace();
				// Returns true when the failure came after "success" was accepted. Values already
				// applied to coffee are not rolled back.
				return result;
			}

		} else {
			return false;
		}
	}
	
	/**
	 * Same contract as preUserDataParsing, but here element 0 holds everything. Settings sit under
	 * "settings", companies under "base_companies" and locations under "location_list". Any of the
	 * three may be absent.
	 */
	public static boolean preUserDataParsingForWoodenSpoon(String url, Coffee coffee) {
		String preUserData = "";
		// Unlike preUserDataParsing, this request is made without checking network state first.
		preUserData = WSUtils.get(url);

		if (!TextUtils.isEmpty(preUserData)) {
			JSONArray preUserDataObj = null;
			// once the server reported success, later parse errors still count as success
			boolean result = false;
			try {
				preUserDataObj = new JSONArray(preUserData);

				if (preUserDataObj.length() > 0) {
					JSONObject objji = preUserDataObj.getJSONObject(0);
					if (objji.getString("success").equalsIgnoreCase("1")) {
						result = true;
						JSONArray objij = null;
						JSONObject objjj = null;
						// getting settings list
						if (objji.has("settings")) {
							objij = objji.getJSONArray("settings");

							if (objij != null && objij.length() > 0) {

								for (int i = 0; i < objij.length(); i++) {
									// Elements that are not objects are skipped silently.
									if (objij.get(i) instanceof JSONObject) {
										JSONObject obj = objij
												.getJSONObject(i);
										if (obj != null && obj.has("vName")) {
											if (obj.getString("vName")
													.equalsIgnoreCase(
															"ANDROID_APP_VERSION")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												coffee.setServerAppVersion(obj
														.getString("vValue"));
											}
											if (obj.getString("vName")
													.equalsIgnoreCase(
															"APP_DOWNLOAD_URL")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												// Same suffix rule as in preUserDataParsing: "x/"
												// becomes "x/android.html".
												coffee.setServerAppURL(obj
														.getString("vValue")
														+ "android.html");
											}

											if (obj.getString("vName")
													.equalsIgnoreCase(
															"AUTOMATE_BASE_API")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												coffee.setAutomateBaseApi(obj
														.getString("vValue"));
											}

											if (obj.getString("vName")
													.equalsIgnoreCase(
															"AUTOMATE_PASSWORD")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												coffee.setAutomatePassword(obj
														.getString("vValue"));
											}

											if (obj.getString("vName")
													.equalsIgnoreCase(
															"AUTOMATE_TENANT")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												coffee.setAutomateTenant(obj
														.getString("vValue"));
											}

											if (obj.getString("vName")
													.equalsIgnoreCase(
															"AUTOMATE_USERNAME")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												coffee.setAutomateUsername(obj
														.getString("vValue"));
											}

											if (obj.getString("vName")
													.equalsIgnoreCase(
															"EPAY_MERCHANT_ID")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												coffee.setMerchantId(obj
														.getString("vValue"));
											}

											if (obj.getString("vName")
													.equalsIgnoreCase(
															"EPAY_SECRET_KEY")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												coffee.setSecretKey(obj
														.getString("vValue"));
											}

											// The EWS_URL, EWS_USERNAME and EWS_PASSWORD rows are
											// not read by this variant. Those values on coffee
											// keep whatever they held before.
											if (obj.getString("vName")
													.equalsIgnoreCase(
															"OWA_LOGIN_CHECK")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												coffee.setOwaLoginCheck(obj
														.getString("vValue"));
											}

											if (obj.getString("vName")
													.equalsIgnoreCase(
															"OWA_URL")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												coffee.setOwaUrl(obj
														.getString("vValue"));
											}

											// NEW_COMPANY_EWS_URL
											if (obj.getString("vName").equalsIgnoreCase(
													"NEW_COMPANY_EWS_URL")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												coffee.setNewCompanyEWSUrl(obj
														.getString("vValue"));
											}	
											
											if (obj.getString("vName")
													.equalsIgnoreCase(
															"OWA_OFFICE_CHECK")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												coffee.setOwaOfficeCheck(obj
														.getString("vValue"));
											}

											if (obj.getString("vName")
													.equalsIgnoreCase(
															"OWA_OFFICE_URL")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												coffee.setOwaOfficeUrl(obj
														.getString("vValue"));
											}

											if (obj.getString("vName")
													.equalsIgnoreCase(
															"SELF_REGISTRATION")
													&& obj.has("vValue")
													&& obj.getString("vValue") != null) {
												// Any value other than "off", in any case, enables
												// self registration.
												coffee.setSelfRegistaration(!obj
														.getString("vValue")
														.equalsIgnoreCase("off"));
											}
										}
									}
								}
							}
						}

						// Companies are read after settings. A parse error here still returns true
						// and keeps the settings already applied.
						if (objji.has("base_companies")) {
							objij = objji.getJSONArray("base_companies");
							// An empty array leaves the existing company list on coffee unchanged.
							if (objij != null && objij.length() > 0) {
								List<ExchangeCompanyInfo> companyInfoList = new ArrayList<ExchangeCompanyInfo>();
								for (int j = 0; j < objij.length(); j++) {
									// A non-object element throws, which skips storing this list,
									// the location list and the message.
									objjj = objij
											.getJSONObject(j);
									if (objjj != null) {
										ExchangeCompanyInfo exchangeCompanyInfo = new ExchangeCompanyInfo();
										if (objjj.has("iBaseCompanyId")) {
											exchangeCompanyInfo
													.setBaseCompanyId(objjj
															.getString("iBaseCompanyId"));
										}
										if (objjj.has("vCompanyName")) {
											exchangeCompanyInfo
													.setCompanyName(objjj
															.getString("vCompanyName"));
										}
										if (objjj.has("vEWSUrl")) {
											exchangeCompanyInfo.setEWSUrl(objjj
													.getString("vEWSUrl"));
										}
										if (objjj.has("vOWAUrl")) {
											exchangeCompanyInfo.setOWAUrl(objjj
													.getString("vOWAUrl"));
										}
										if (objjj.has("dtAddedDate")) {
											exchangeCompanyInfo
													.setAddedDate(objjj
															.getString("dtAddedDate"));
										}
										if (objjj.has("dtUpdatedDate")) {
											exchangeCompanyInfo
													.setUpdatedDate(objjj
															.getString("dtUpdatedDate"));
										}
										if (objjj.has("eExchangeCompany")) {
											exchangeCompanyInfo
													.setExchangeCompany(objjj
															.getString(
																	"eExchangeCompany")
															.equalsIgnoreCase(
																	"Yes"));
										}
										companyInfoList
												.add(exchangeCompanyInfo);
									}
								}
								coffee.setExchangeCompanyInfoList(companyInfoList);
							}
						}
						
						// Locations are read last among the lists. A parse error here leaves the
						// company list stored but the location list unchanged.
						if (objji.has("location_list")) {
							objij = objji.getJSONArray("location_list");
							if (objij != null && objij.length() > 0) {
								// All location fields, including the coordinates and distance, are
								// stored as the raw strings from the response.
								List<PreLoginLocation> locationInfoList = new ArrayList<PreLoginLocation>();
								for (int i = 0; i < objij.length(); i++) {
									objjj = objij
											.getJSONObject(i);
									if (objjj != null) {
										PreLoginLocation locationListData = new PreLoginLocation();
										if (objjj.has("iLocationIds")) {
											locationListData
													.setLocationIds(objjj
															.getString("iLocationIds"));
										}
										if (objjj.has("vLocation")) {
											
											locationListData
													.setLocation(objjj
															.getString("vLocation"));
										}
										
										if (objjj.has("iAdminId")) {
											locationListData.setAdminId(objjj
													.getString("iAdminId"));
										}
										
										if (objjj.has("fLongitude")) {
											locationListData.setLongitude(objjj
													.getString("fLongitude"));
										}
										if (objjj.has("fLatitude")) {
											locationListData.setLatitude(objjj
													.getString("fLatitude"));
										}
										if (objjj.has("fAltitude")) {
											locationListData
													.setAltitude(objjj
															.getString("fAltitude"));
										}
										if (objjj.has("iCountryId")) {
											locationListData
													.setCountryId(objjj
															.getString("iCountryId"));
										}
										if (objjj.has("iStateId")) {
											locationListData
													.setStateId(objjj
															.getString("iStateId"));
										}
										if (objjj.has("iCityId")) {
											locationListData.setCityId(objjj
													.getString("iCityId"));
										}
										if (objjj.has("vStreetName")) {
											
											locationListData.setStreetName(objjj
													.getString("vStreetName"));
										}
										if (objjj.has("vPhoneNo")) {
											locationListData
													.setPhoneNo(objjj
															.getString("vPhoneNo"));
										}
										if (objjj.has("iPostalCode")) {
											locationListData.setPostalCode(objjj
													.getString("iPostalCode"));
										}
										if (objjj.has("eStatus")) {
											locationListData
													.setStatus(objjj
															.getString("eStatus"));
										}
										if (objjj.has("dtLocationModifiedDate")) {
											locationListData
													.setLocationModifiedDate(objjj
															.getString("dtLocationModifiedDate"));
										}
										
										if (objjj.has("distance")) {
											locationListData
													.setDistance(objjj
															.getString("distance"));
										}
										
										locationInfoList
												.add(locationListData);
									}
								}
								// This is set only when the array is non-empty. An empty or absent
								// "location_list" keeps the previous list.
								coffee.setPreLoginLocationList(locationInfoList);
							}
						}

						// The message is read after all lists. If it is missing, the catch returns
						// true with the lists stored and the message left as before.
						coffee.setMessage(
								objji.getString("message"));
						return true;
					} else {
						coffee.setMessage(
								objji.getString("message"));
						// On a non-"1" status nothing from settings or the lists is applied, only
						// the message.
						return false;
					}
				} else
					return false;
			} catch (JSONException e) {
				e.printStackTrace();
				// This is true once "success" was "1". Any lists stored before the error stay on
				// coffee.
				return result;
			}

		} else {
			return false;
		}
	}


	
	/*
	 * Posts to the app entry point, reads the returned JSON list and copies the user
	 * fields into the Coffee object. Returns true when the server reported success.
	 */
	public static boolean appEntryPointParsing(String url,List<NameValuePair> nameValuePairs,Coffee coffee)
	{
		boolean isSuccess = false;
		String response = WSUtils.post(url, nameValuePairs);
		// A null or empty response skips parsing and returns false, leaving coffee unchanged.
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray jsonArray = new JSONArray(response);
				// An empty array also yields false, and only the first element is ever read.
				if (jsonArray.length() > 0) {
					JSONObject jsonValues = jsonArray.getJSONObject(0);
					if (jsonValues != null) {
						// A missing "success" key throws JSONException, which is caught below, so
						// the method returns false and no message is stored. Only "1", in any
						// case, counts as success.
						isSuccess = jsonValues.getString("success").equalsIgnoreCase("1");
						if (isSuccess) {
							// An UnsupportedEncodingException stops the remaining keys, but fields
							// set before it stay set on coffee.
							try{
								// Absent keys leave the matching coffee field as it was.
								if(jsonValues.has("iUserId")){
									coffee.setUserId(URLDecoder.decode(jsonValues.getString("iUserId"),"UTF-8"));
								}if(jsonValues.has("vInitial")){
									coffee.setInitials(URLDecoder.decode(jsonValues.getString("vInitial"), "UTF-8"));
								}if(jsonValues.has("vName")){
									coffee.setName(URLDecoder.decode(jsonValues.getString("vName"), "UTF-8"));
								}if(jsonValues.has("vUserName")){
									coffee.setUserName(URLDecoder.decode(jsonValues.getString("vUserName"), "UTF-8"));
								}if(jsonValues.has("vDepartment")){
									coffee.setDepartment(URLDecoder.decode(jsonValues.getString("vDepartment"), "UTF-8"));
								}if(jsonValues.has("vCompany")){
									coffee.setCompanyName(URLDecoder.decode(jsonValues.getString("vCompany"), "UTF-8"));
								}if(jsonValues.has("vEmail")){
									coffee.setEmail(URLDecoder.decode(jsonValues.getString("vEmail"),"UTF-8"));
								}if(jsonValues.has("vPassword")){
									jsonValues.getString("vPassword");
								}if(jsonValues.has("vImageURL")){
									jsonValues.getString("vImageURL");
								}if(jsonValues.has("vMobile")){
									coffee.setPhoneNumber(URLDecoder.decode(jsonValues.getString("vMobile"), "UTF-8"));
								}if(jsonValues.has("vSalaryNumber")){
									coffee.setSalaryNumber(URLDecoder.decode(jsonValues.getString("vSalaryNumber"), "UTF-8"));
								}if(jsonValues.has("iLocationId")){
									coffee.setLocationId(URLDecoder.decode(jsonValues.getString("iLocationId"), "UTF-8"));
								}if(jsonValues.has("vToken")){
									// Stored as received, without URL decoding, like the unread
									// count, last login date and sync time.
									coffee.setToken(jsonValues.getString("vToken"));
								}if(jsonValues.has("vVerfificationCode")){
									coffee.setVarified(URLDecoder.decode(jsonValues.getString("vVerfificationCode"), "UTF-8"));
								}if(jsonValues.has("bIsverified")){
									URLDecoder.decode(jsonValues.getString("bIsverified"), "UTF-8");		
								}if(jsonValues.has("vExpireDate")){
									URLDecoder.decode(jsonValues.getString("vExpireDate"), "UTF-8");
								}if(jsonValues.has("dRegDate")){
									URLDecoder.decode(jsonValues.getString("dRegDate"), "UTF-8");
								}if(jsonValues.has("eStatus")){
									URLDecoder.decode(jsonValues.getString("eStatus"), "UTF-8");
								}if(jsonValues.has("iCompanyId")){
									URLDecoder.decode(jsonValues.getString("iCompanyId"), "UTF-8");
								}if(jsonValues.has("dtUserModifiedDate")){
									URLDecoder.decode(jsonValues.getString("dtUserModifiedDate"), "UTF-8");	
								}if(jsonValues.has("tSubscription")){
									URLDecoder.decode(jsonValues.getString("tSubscription"), "UTF-8");
								}if(jsonValues.has("eDeviceType")){
									URLDecoder.decode(jsonValues.getString("eDeviceType"), "UTF-8");
								}if(jsonValues.has("iUnreadPushNotificationCount")){							
									coffee.setUnreadNotificationCount(jsonValues.getString("iUnreadPushNotificationCount"));
								}if(jsonValues.has("iIsDeleted")){
									jsonValues.getString("iIsDeleted");					
								}if(jsonValues.has("vJobTitle")){
									coffee.setJobtitle(URLDecoder.decode(jsonValues.getString("vJobTitle"), "UTF-8"));
								}if(jsonValues.has("dtLastLoginDateTime")){
									coffee.setLastLoginDate(jsonValues.getString("dtLastLoginDateTime"));
								}if(jsonValues.has("location")){
									coffee.setLocation(URLDecoder.decode(jsonValues.getString("location"), "UTF-8"));
								}
								if(jsonValues.has("sync_time")){
									coffee.setSyncTime(jsonValues.getString("sync_time"));
								}
							}catch(UnsupportedEncodingException e){
								e.printStackTrace();
							}
						}
					}
							// Runs on failure too, so a server message is kept either way. A
							// missing "message" key is caught here without changing the result.
							try{
								if(!TextUtils.isEmpty(jsonArray.getJSONObject(0).getString("message")))
									coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
							}catch (JSONException e) {
								e.printStackTrace();
							}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Logged on every path, including empty and unparseable responses.
		Log.e("Webservice response parsing timestamp: ", Calendar.getInstance()
				.getTime().toString()+ " " + url);
		return isSuccess;	
	}



	/**
	 * Parses one sync response and writes its sections into the local SQLite store, the profile
	 * storage, the shared preferences and the app object. On success it returns the value produced
	 * by WSUtils.get. When that value is empty or null it is returned as it is. A non-array
	 * string, or a failure after the first element is read, returns an empty string.
	 */
	public static String syncDataParsing(Coffee app, String result, Activity context, boolean isEnviromentChanged) {
		String deleteSQLiteResponse = "";
		// Everything below works on the value returned by WSUtils.get, and that same value is what
		// a successful call returns.
		result = WSUtils.get(result);
		if(!TextUtils.isEmpty(result)){
			try{
				JSONArray responseArray = new JSONArray(result);
				// An empty array is returned unchanged, with nothing stored and no sync times
				// updated.
				if(responseArray.length() <= 0){
					return result;
				}
				// Only the first element is read, and any further elements are ignored.
				JSONObject response = responseArray.getJSONObject(0);
				// Any exception from here on stops all remaining sections. Rows already written
				// stay in the database, the sync times below are not saved, and the method returns
				// an empty string because deleteSQLiteResponse is still empty.
				try {
					if(response.has("user_info")){
						// This flag is cleared only when the response carries user_info.
						app.setLastSelectedLocationAvailable(false);
						// Only the first object of the user_info array is used.
						JSONObject user_info_object = response.getJSONArray("user_info").getJSONObject(0);
						if (user_info_object != null) {
							Profile profile = new Profile();
							if (user_info_object.has("iLocationId")){
								profile.setLocationId(URLDecoder.decode(user_info_object.getString("iLocationId"), "UTF-8"));
							}
							if (user_info_object.has("vSalaryNumber")){
								profile.setSalaryNumber(URLDecoder.decode(user_info_object.getString("vSalaryNumber"), "UTF-8"));
							}
							if (user_info_object.has("vUserName")){
								profile.setUserName(URLDecoder.decode(user_info_object.getString("vUserName"), "UTF-8"));
							}
							if (user_info_object.has("vInitial")){
								profile.setInitials(URLDecoder.decode(user_info_object.getString("vInitial"), "UTF-8"));
							}
							if (user_info_object.has("vName")){
								profile.setName(URLDecoder.decode(user_info_object.getString("vName"), "UTF-8"));
							}
							if (user_info_object.has("vJobTitle")){
								profile.setJobTitle(URLDecoder.decode(user_info_object.getString("vJobTitle"), "UTF-8"));
							}
							if (user_info_object.has("vEmail")){
								profile.setEmail(URLDecoder.decode(user_info_object.getString("vEmail"), "UTF-8"));
							}
							if (user_info_object.has("vMobile")){
								profile.setMobile(URLDecoder.decode(user_info_object.getString("vMobile"), "UTF-8"));
							}
							if (user_info_object.has("vDepartment")){
								profile.setDepartment(URLDecoder.decode(user_info_object.getString("vDepartment"), "UTF-8"));
							}
							if (user_info_object.has("vCompany")){
								profile.setCompany(URLDecoder.decode(user_info_object.getString("vCompany"), "UTF-8"));
							}

							// The password is stored as received, without URL decoding, whereas
							// the other profile fields are decoded. Decoding would turn '+' into a
							// space and "%xx" sequences into characters.
							if (user_info_object.has("vPassword")){
								profile.setPassword(user_info_object.getString("vPassword"));
							}
							if (user_info_object.has("iUserId")){
								profile.setUserId(URLDecoder.decode(user_info_object.getString("iUserId"), "UTF-8"));
							}	
							if (user_info_object.has("tSubscription")){
								profile.setSubscription(URLDecoder.decode(user_info_object.getString("tSubscription"), "UTF-8"));
								// parseStoredCardList receives the raw value, not the URL-decoded
								// one stored on the profile.
								parseStoredCardList(app, user_info_object.getString("tSubscription"));
							}	
							if (user_info_object.has("iUnreadPushNotificationCount")){
								profile.setUnreadNotificationCount(URLDecoder.decode(user_info_object.getString("iUnreadPushNotificationCount"), "UTF-8"));
							}	
							if (user_info_object.has("iCompanyId")){
								profile.setCompanyId(URLDecoder.decode(user_info_object.getString("iCompanyId"), "UTF-8"));
							}
							if (user_info_object.has("vAddress")){
								profile.setAddress(URLDecoder.decode(user_info_object.getString("vAddress"), "UTF-8"));
							}
							// The same decoded value goes to both the profile and the app object.
							// The payment section further down may overwrite both.
							if (user_info_object.has("is_company_payment")){
								profile.setDepartmentPaymentAllowed(URLDecoder.decode(user_info_object.getString("is_company_payment"), 
										"UTF-8"));
								app.setUserDepartmentPaymentMethodAllowed(URLDecoder.decode(user_info_object.getString("is_company_payment"), "UTF-8"));
							}

							if (user_info_object.has("is_card_payment")) {
								profile.setCreditCardPaymentAllowed(URLDecoder.decode(user_info_object.getString("is_card_payment"), 
										"UTF-8"));
								app.setUserCreditCardPaymentMethodAllowed(URLDecoder.decode(user_info_object.getString("is_card_payment"), "UTF-8"));

							}

							if (user_info_object.has("app_version")){
								app.setServerAppVersion(URLDecoder.decode(user_info_object.getString("app_version"), "UTF-8"));
							}
							if (user_info_object.has("app_download_url")){
								// The suffix is appended directly with no separator, so the server
								// value must already end where "android.html" can follow.
								app.setServerAppURL(user_info_object.getString("app_download_url") + "android.html");
							}

							if (user_info_object.has("car_charging_username")) {
								app.setCarChargingUserName(user_info_object.getString("car_charging_username"));
							}
							if (user_info_object.has("car_charging_password")) {
								app.setCarChargingPassword(user_info_object.getString("car_charging_password"));
							}
							if (user_info_object.has("is_login_expired")) {
								String isLoginExpiredString = user_info_object.getString("is_login_expired");
								// Only "1" marks the session expired. Any other value, including
								// "true", clears the flag.
								app.setLoginSessionExpired(isLoginExpiredString.equalsIgnoreCase("1"));
							}
							// Fields absent from user_info keep whatever Profile starts with.
							LocalStorage.getInstance(context).insertUserInfo(profile);
						}
					}
					
					// parsing ble info
					
					if(response.has("bluetooth_device_info")){
						// optJSONArray returns null when the value is not an array, so a wrong
						// type is skipped instead of throwing.
						JSONArray bleInfoObjectArray = response.optJSONArray("bluetooth_device_info");
						// The file and the static RSSI flag are updated only for a non-empty
						// array. An empty array leaves both as they were.
						if(bleInfoObjectArray != null && bleInfoObjectArray.length() > 0){
							CommonUtil.writeToFile(bleInfoObjectArray.toString(), context);
							Coffee.specificDeviceRSSI = CommonUtil.isSpecificDeviceForBLE_RSSI(context, Build.MANUFACTURER, Build.MODEL);
							Log.e("SyncDataParsing: ", "specificDeviceRSSI: " + Coffee.specificDeviceRSSI);
						}
					}
					
					// getInt throws when "success" is missing, which skips everything below. Only
					// the sections nested in this block depend on success being 1. Subscriptions,
					// documents, payment methods, orders, location areas and the sync times are
					// handled whatever the value is.
					if(response.getInt("success") == 1){
						// Deletions are skipped when the environment has changed. Any missing
						// vTableName or iDeletedRecordId makes getString throw and abandons the
						// sync.
						if (response.has("deleted_records") && !isEnviromentChanged) {
							JSONArray jsonArray = response.getJSONArray("deleted_records");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = jsonArray.getJSONObject(i);
								app.getMySQLiteHelper(context).deleteRecord(temp.getString("vTableName"), temp.getString("iDeletedRecordId"));
							}
						}
						// The key is read with this exact spelling, so renaming it here stops
						// notifications from being parsed.
						if(response.has("notificarion_list")){
							JSONArray jsonArray = response.getJSONArray("notificarion_list");
							if(jsonArray != null && jsonArray.length() > 0){
								List<PushNotification> notificationList = new ArrayList<PushNotification>();
								for (int i = 0; i < jsonArray.length(); i++) {
									PushNotification pushNotification = new PushNotification();
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									if (jsonObject != null) {

										if(jsonObject.has("iPushnotificationId")){
											pushNotification.setId(jsonObject.getString("iPushnotificationId"));
										}
										if(jsonObject.has("iUserId")){
											pushNotification.setUserId(jsonObject.getString("iUserId"));
										}
										if(jsonObject.has("vMessage")){
											pushNotification.setMessage(jsonObject.getString("vMessage"));
										}
										if(jsonObject.has("vOrderCode")){
											pushNotification.setOrderCode(jsonObject.getString("vOrderCode"));
										}
										if(jsonObject.has("eRead")){
											pushNotification.setRead(jsonObject.getString("eRead"));
										}
										if(jsonObject.has("tData")){
											// The regex "\\\\" matches one literal backslash, and
											// every backslash is removed. For example, {\"a\":1}
											// becomes {"a":1}.
											pushNotification.setData(jsonObject.getString("tData").replaceAll("\\\\", ""));
										}

										if(jsonObject.has("dtDateTime")){
											pushNotification.setDateTime(jsonObject.getString("dtDateTime"));
										}
										if(jsonObject.has("vType")){
											pushNotification.setType(jsonObject.getString("vType"));
										}
										if(jsonObject.has("iLocationIds")){
											pushNotification.setLocationId(jsonObject.getString("iLocationIds"));
										}
										if(jsonObject.has("iOrderProductId")){
											pushNotification.setOrderProductId(jsonObject.getString("iOrderProductId"));
										}
										if(jsonObject.has("time_ago")){
											pushNotification.setTimeAgo(jsonObject.getString("time_ago"));
										}

										if(jsonObject.has("details")){
											pushNotification.setDetails(jsonObject.getJSONArray("details").toString());

											List<PushNotificationProduct> productList = new ArrayList<PushNotificationProduct>();
											JSONArray detailsJsonArray = jsonObject.getJSONArray("details");
											if(detailsJsonArray != null && detailsJsonArray.length() > 0){
												for (int j = 0; j < detailsJsonArray.length(); j++) {
													JSONObject detailsJSONObject = detailsJsonArray.getJSONObject(j);
													if (detailsJSONObject != null) {
														PushNotificationProduct product = new PushNotificationProduct();

														if (detailsJSONObject.has("iProductId")) {
															product.setId(detailsJSONObject.getString("iProductId"));
														}
														if (detailsJSONObject.has("vProductName")){
															product.setName(detailsJSONObject.getString("vProductName"));
														}
														if (detailsJSONObject.has("iQuantity")) {
															product.setQuantity(detailsJSONObject.getString("iQuantity"));
														}
														if (detailsJSONObject.has("eOrderStatus")){
															product.setOrderStatus(detailsJSONObject.getString("eOrderStatus"));
														}
														if (detailsJSONObject.has("vArea")){
															product.setArea(detailsJSONObject.getString("vArea"));
														}
														if (detailsJSONObject.has("iAreaId")){
															product.setAreaId(detailsJSONObject.getString("iAreaId"));
														}
														if (detailsJSONObject.has("vOrderCode")) {
															product.setOrderCode(detailsJSONObject.getString("vOrderCode"));
														}
														productList.add(product);
													}
												}
												pushNotification.setProducts(productList);
										}
										}
										notificationList.add(pushNotification);
										// Notifications are inserted one at a time.
										app.getMySQLiteHelper(context).insertNotification(pushNotification);
									}
								}
							}
						}
						// Locations are inserted as one batch, and only when the array is
						// non-empty.
						if (response.has("location_list")) {
							List<Location> locationList = new ArrayList<Location>();
							JSONArray locationJsonArray = response.getJSONArray("location_list");
							if(locationJsonArray != null && locationJsonArray.length() > 0){
								for (int i = 0; i < locationJsonArray.length(); i++) {
									JSONObject jsonObject = locationJsonArray.getJSONObject(i);
									if (jsonObject != null) {
										Location location = new Location();

										if (jsonObject.has("iLocationIds")){
											location.setId(jsonObject.getString("iLocationIds"));
										}

										if (jsonObject.has("vLocation")){
											location.setLocation(jsonObject.getString("vLocation"));
										}

										if (jsonObject.has("vPhoneNo")){
											location.setMobile(jsonObject.getString("vPhoneNo"));
										}

										if (jsonObject.has("iPostalCode")){
											location.setPostalCode(jsonObject.getString("iPostalCode"));
										}

										if (jsonObject.has("iCountryId")){
											location.setCountry(jsonObject.getString("iCountryId"));
										}

										if (jsonObject.has("iStateId")){
											location.setState(jsonObject.getString("iStateId"));
										}

										if (jsonObject.has("iCityId")){
											location.setCity(jsonObject.getString("iCityId"));
										}

										if (jsonObject.has("vStreetName")){
											location.setStreetName(jsonObject.getString("vStreetName"));
										}

										if (jsonObject.has("iAdminId")){
											location.setAdminId(jsonObject.getString("iAdminId"));
										}

										if (jsonObject.has("fLongitude")){
											location.setLongitude(jsonObject.getString("fLongitude"));
										}

										if (jsonObject.has("fLatitude")){
											location.setLatitude(jsonObject.getString("fLatitude"));
										}

										if (jsonObject.has("fAltitude")){
											location.setAltitude(jsonObject.getString("fAltitude"));
										}

										if (jsonObject.has("eStatus")){
											location.setStatus(jsonObject.getString("eStatus"));
										}

										if (jsonObject.has("distance")){
											location.setDistance(jsonObject.getString("distance"));
										}

										locationList.add(location);
									}
								}
								app.getMySQLiteHelper(context).insertLocations(locationList);
							}
						}
						if (response.has("user_favourite_products")) {
							List<UserFavorite> favoriteList = new ArrayList<UserFavorite>();
							JSONArray jsonArray = response.getJSONArray("user_favourite_products");
							if(jsonArray != null && jsonArray.length() > 0){
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									if (jsonObject != null) {
										UserFavorite favorite = new UserFavorite();

										if (jsonObject.has("iFavouriteId")){
											favorite.setFavoriteId(jsonObject.getString("iFavouriteId"));	
										}

										if (jsonObject.has("iUserId")){
											favorite.setUserId(jsonObject.getString("iUserId"));
										}

										if (jsonObject.has("iProductId")){
											favorite.setProductId(jsonObject.getString("iProductId"));
										}
										if (jsonObject.has("vSelectedOptions")){
											favorite.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
										}
										favoriteList.add(favorite);
										// Favorites are inserted one by one as they are parsed.
										// favoriteList is only collected.
										app.getMySQLiteHelper(context).insertUserFavorite(favorite);
									}
								}	
							}
						}
						if (response.has("all_area")) {
							List<Area> areaList = new ArrayList<Area>();
							JSONArray areaJsonArray = response.getJSONArray("all_area");
							if (areaJsonArray != null && areaJsonArray.length() > 0) {
								for (int i = 0; i < areaJsonArray.length(); i++) {
									JSONObject areaJsonObject = areaJsonArray.getJSONObject(i);
									if (areaJsonObject != null) {
										Area area = new Area();
										
										if (areaJsonObject.has("area_id")) {
											area.setId(areaJsonObject.getString("area_id"));
										}

										if (areaJsonObject.has("area_name")) {
											area.setName(areaJsonObject.getString("area_name"));
										}

										// This list reads its status from "area_status", while the
										// "area" list below reads it from "status".
										if (areaJsonObject.has("area_status")) {
											area.setStatus(areaJsonObject.getString("area_status"));
										}

										if (areaJsonObject.has("area_image")) {
											area.setImageURL(areaJsonObject.getString("area_image"));
										}

										areaList.add(area);
									}
								}
								// This batch is written only for a non-empty all_area array.
								app.getMySQLiteHelper(context).insertAreas(areaList);
							}
						}
						if(response.has("area")) {
							List<Area> areaList = new ArrayList<Area>();
							JSONArray areaJsonArray = response.getJSONArray("area");
							if (areaJsonArray != null && areaJsonArray.length() > 0) {
								for (int i = 0; i < areaJsonArray.length(); i++) {
									JSONObject areaJsonObject = areaJsonArray.getJSONObject(i);
									if (areaJsonObject != null) {
										Area area = new Area();
										
										if (areaJsonObject.has("area_id")) {
											area.setId(areaJsonObject.getString("area_id"));
										}

										if (areaJsonObject.has("area_name")) {
											area.setName(areaJsonObject.getString("area_name"));
										}

										// Here the status key is "status", unlike "area_status" in
										// all_area.
										if (areaJsonObject.has("status")) {
											area.setStatus(areaJsonObject.getString("status"));
										}

										if (areaJsonObject.has("area_image")) {
											area.setImageURL(areaJsonObject.getString("area_image"));
										}
										if (areaJsonObject.has("pickup_time")) {
											JSONArray pickUpTimeJsonArray = areaJsonObject.getJSONArray("pickup_time");
											List<PickUpTime> pickUpTimeList = new ArrayList<PickUpTime>();
											if (pickUpTimeJsonArray != null && pickUpTimeJsonArray.length() > 0) {
												for (int j = 0; j < pickUpTimeJsonArray.length(); j++) {
													JSONObject pickUpTimeJsonObject = pickUpTimeJsonArray.getJSONObject(j);
													if (pickUpTimeJsonObject != null) {
														PickUpTime pickUpTime = new PickUpTime();

														if (pickUpTimeJsonObject.has("iDaysAhead")) {
															pickUpTime.setiDaysAhead(pickUpTimeJsonObject.getString("iDaysAhead"));
														}
														if (pickUpTimeJsonObject.has("iDelay")) {
															pickUpTime.setDelay(pickUpTimeJsonObject.getString("iDelay"));
														}
														if (pickUpTimeJsonObject.has("iPickupTimingsId")) {
															pickUpTime.setPickupTimingsId(pickUpTimeJsonObject.getString("iPickupTimingsId"));
														}
														if (pickUpTimeJsonObject.has("iPickUpTimeId")) {
															pickUpTime.setPickUpTimeId(pickUpTimeJsonObject.getString("iPickUpTimeId"));
														}
														if (pickUpTimeJsonObject.has("tOpeningTime")) {
															pickUpTime.setOpeningTime(pickUpTimeJsonObject.getString("tOpeningTime"));
														}
														if (pickUpTimeJsonObject.has("tCloseTime")) {
															pickUpTime.setCloseTime(pickUpTimeJsonObject.getString("tCloseTime"));
														}

														if (pickUpTimeJsonObject.has("tSlot")) {
															pickUpTime.setSlot(pickUpTimeJsonObject.getString("tSlot"));
														}

														if (pickUpTimeJsonObject.has("iMaxOrder")) {
															pickUpTime.setMaxOrder(pickUpTimeJsonObject.getString("iMaxOrder"));
														}

														if (pickUpTimeJsonObject.has("days")) {
															pickUpTime.setDays(pickUpTimeJsonObject.getString("days"));
														}

														if (pickUpTimeJsonObject.has("not_available_slots")) {
															JSONArray notAvailableTimeSlotJsonArray = pickUpTimeJsonObject.getJSONArray("not_available_slots");
															if (notAvailableTimeSlotJsonArray != null && notAvailableTimeSlotJsonArray.length() > 0) {
																List<TimeSlot> timeSlotList = new ArrayList<TimeSlot>(); 
																for (int k = 0; k < notAvailableTimeSlotJsonArray.length(); k++) {
																	JSONObject timeSlotJsonObject = notAvailableTimeSlotJsonArray.getJSONObject(k);
																	if (timeSlotJsonObject != null) {
																		// A slot is kept only when its placed_order string
																		// equals the pickup time's iMaxOrder string,
																		// ignoring case, so only fully booked slots are
																		// stored. For example, iMaxOrder "5" with
																		// placed_order "5" is kept, while "4" is dropped,
																		// and "05" is dropped too because the values are
																		// compared as text and not as numbers. If a slot has
																		// placed_order but the pickup time lacks iMaxOrder,
																		// getString throws, and the rest of the sync is
																		// abandoned.
																		if (timeSlotJsonObject.has("placed_order") && pickUpTimeJsonObject.getString("iMaxOrder").equalsIgnoreCase(timeSlotJsonObject.getString("placed_order"))) {

																			TimeSlot timeSlot = new TimeSlot();
																			
																			if (timeSlotJsonObject.has("dDate")) {
																				timeSlot.setDate(timeSlotJsonObject.getString("dDate"));
																			}
																			
																			if (timeSlotJsonObject.has("org_date")) {
																				timeSlot.setOrgDate(timeSlotJsonObject.getString("org_date"));
																			}
																			if (timeSlotJsonObject.has("tStartTime")) {
																				timeSlot.setStartTime(timeSlotJsonObject.getString("tStartTime"));
																			}
																			if (timeSlotJsonObject.has("tEndTime")) {
																				timeSlot.setEndTime(timeSlotJsonObject.getString("tEndTime"));
																			}
																			if (timeSlotJsonObject.has("placed_order")) {
																				timeSlot.setPlaceOrder(timeSlotJsonObject.getString("placed_order"));
																			}
																			if (timeSlotJsonObject.has("order_number")) {
																				timeSlot.setOrderNumber(timeSlotJsonObject.getString("order_number"));
																			}
																			timeSlotList.add(timeSlot);
																		}
																	}
																}
																// This is set only for a non-empty
																// not_available_slots array. It can still be an
																// empty list when no slot is full.
																pickUpTime.setNotAvailableTimeSlots(timeSlotList);
															}
														}

														pickUpTimeList.add(pickUpTime);
													}
												}
												// Pickup times are inserted per area, and they are
												// attached to the area only when the array is
												// non-empty.
												app.getMySQLiteHelper(context).insertPickUpTimes(pickUpTimeList);
												area.setPickUpTimes(pickUpTimeList);
											}
										}
										
										// This one list is built per area and shared by reference
										// with every category and every product of that area.
										// Changing it after parsing changes it for all of them.
										List<CategoryShiftType> characterTypeList = new ArrayList<CategoryShiftType>();
										if(areaJsonObject.has("shift_time")){
											JSONArray  shiftTimeJsonArray= areaJsonObject.optJSONArray("shift_time");
											if(shiftTimeJsonArray != null && shiftTimeJsonArray.length() >0){
												for(int k = 0; k < shiftTimeJsonArray.length();k++){
													CategoryShiftType categoryShiftType = new CategoryShiftType();
													JSONObject 	categoryShiftTypeJsonObject = shiftTimeJsonArray.getJSONObject(k);
													if (categoryShiftTypeJsonObject != null) {
														// optString yields an empty string for a missing
														// key, so a shift entry is always added, possibly
														// with blank fields.
														categoryShiftType.setShiftType(categoryShiftTypeJsonObject.optString("shift"));
														categoryShiftType.setShiftOpen(categoryShiftTypeJsonObject.optString("shift_open"));
														categoryShiftType.setShiftClose(categoryShiftTypeJsonObject.optString("shift_close"));
														characterTypeList.add(categoryShiftType);
													}
												}
											}
										}

										if (areaJsonObject.has("categories")) {
											JSONArray categoryJsonArray = areaJsonObject.getJSONArray("categories");
											if (categoryJsonArray != null && categoryJsonArray.length() > 0) {
												List<Category> categoryList = new ArrayList<Category>();
												for (int j = 0; j < categoryJsonArray.length(); j++) {
													JSONObject categoryJsonObject = categoryJsonArray.getJSONObject(j);
													if (categoryJsonArray != null) {
														Category category = new Category();

														if (categoryJsonObject.has("category_id")) {
															category.setId(categoryJsonObject.getString("category_id"));
														}
														if (categoryJsonObject.has("category_name")) {
															category.setName(categoryJsonObject.getString("category_name"));
														}
														if (categoryJsonObject.has("category_image_url")) {
															category.setImageURL(categoryJsonObject.getString("category_image_url"));
														}

														if (categoryJsonObject.has("product_counts")) {
															category.setProductCount(categoryJsonObject.getString("product_counts"));
														}
														
														if (categoryJsonObject.has("iSeqNo")) {
															category.setSeqNo(categoryJsonObject.getString("iSeqNo"));
														}
														// These area-level flags are copied into every
														// category and product of the area. They stay an
														// empty string when the area lacks the key.
														String isBreakfast = "";
														if (areaJsonObject.has("is_breakfast")) {
															isBreakfast = areaJsonObject.getString("is_breakfast") + "";
															category.setIsBreakfast(areaJsonObject.getString("is_breakfast") + "");
														}

														String isLunch = "";
														if (areaJsonObject.has("is_lunch")) {
															isLunch = areaJsonObject.getString("is_lunch") + "";
															category.setIsLunch(areaJsonObject.getString("is_lunch") + "");
														}

														String isTakeAway = "";
														if (areaJsonObject.has("is_takeaway")) {
															isTakeAway = areaJsonObject.getString("is_takeaway") + "";
															category.setIsTakeAway(areaJsonObject.getString("is_takeaway") + "");
														}
														category.setCategoryShiftTypes(characterTypeList);
														categoryList.add(category);
														if (categoryJsonObject.has("products")) {
															JSONArray productJSONArray = categoryJsonObject.getJSONArray("products");
															if (productJSONArray != null && productJSONArray.length() > 0) {
																List<Product> productList = new ArrayList<Product>();
																for (int k = 0; k < productJSONArray.length(); k++) {
																	JSONObject productJsonObject = productJSONArray.getJSONObject(k);
																	if (productJsonObject != null) {
																		Product product = new Product();

																		if (productJsonObject.has("iProductId")) {
																			product.setId(productJsonObject.getString("iProductId"));
																		}
																		if (productJsonObject.has("iCategoryId")) {
																			product.setCategoryId(productJsonObject.getString("iCategoryId"));
																		}
																		if (productJsonObject.has("iAreaId")) {
																			product.setAreaId(productJsonObject.getString("iAreaId"));
																		}
																		if (productJsonObject.has("vProductName")) {
																			product.setName(productJsonObject.getString("vProductName"));
																		}
																		if (productJsonObject.has("vImageURL")) {
																			product.setImageURL(productJsonObject.getString("vImageURL"));
																		}
																		// Each product with a non-empty image URL replaces
																		// the category image. The last such product in the
																		// array therefore decides the category image, and
																		// the category_image_url value survives only when no
																		// product has an image.
																		if (!product.getImageURL().equalsIgnoreCase("")) {
																			category.setImageURL(product.getImageURL());
																		}
																		if (productJsonObject.has("tDescription")) {
																			// The description is trimmed, so leading and
																			// trailing whitespace from the server is dropped.
																			product.setDescription(productJsonObject.getString("tDescription").trim());
																		}

																		if (productJsonObject.has("fBasePrice")) {
																			product.setPrice(productJsonObject.getString("fBasePrice"));
																		}

																		if (productJsonObject.has("fNewCompany")) {
																			product.setNewCompanyPrice(productJsonObject.getString("fNewCompany"));
																		}
																		if (productJsonObject.has("dtExpiryDate")) {
																			product.setExpireDateOnly(productJsonObject.getString("dtExpiryDate"));
																		}

																		if (productJsonObject.has("eTag")) {
																			product.setProductTag(productJsonObject.getString("eTag"));
																		}

																		if (productJsonObject.has("eProductBranding")) {
																			product.setIsBranded(productJsonObject.getString("eProductBranding"));
																		}
																		if (productJsonObject.has("fDiscount")) {
																			product.setDiscount(productJsonObject.getString("fDiscount"));
																		}

																		if (productJsonObject.has("fFatIndex")) {
																			product.setFatIndex(productJsonObject.getString("fFatIndex"));
																		}

																		if (productJsonObject.has("bIsFeatured")) {
																			product.setIsFeatured(productJsonObject.getString("bIsFeatured"));
																		}

																		if (productJsonObject.has("eProductLabeling")) {
																			product.setProductLable(productJsonObject.getString("eProductLabeling"));
																		}

																		if (productJsonObject.has("eStatus")) {
																			product.setStatus(productJsonObject.getString("eStatus"));
																		}

																		if (productJsonObject.has("dtDeliveryDate")) {
																			product.setDeliveryDate(productJsonObject.getString("dtDeliveryDate"));
																		}

																		if (productJsonObject.has("iStock")) {
																			product.setStock(productJsonObject.getString("iStock"));
																		}

																		if (productJsonObject.has("dtProductModifiedDate")) {
																			product.setProductModifiedDate(productJsonObject.getString("dtProductModifiedDate"));
																		}
																		if (productJsonObject.has("iFreezStock")) {
																			product.setFreezeStock(productJsonObject.getString("iFreezStock"));
																		}
																		if (productJsonObject.has("dtExpiryTime")) {
																			product.setExpireTimeOnly(productJsonObject.getString("dtExpiryTime"));
																		}
																		if (productJsonObject.has("dtDeliveryTime")) {
																			product.setDeliveryTime(productJsonObject.getString("dtDeliveryTime"));
																		}
																		if (productJsonObject.has("iProductLocationId")) {
																			product.setProductLocationId(productJsonObject.getString("iProductLocationId"));
																		}
																		if (productJsonObject.has("iSeqNo")) {
																			product.setSeqNo(productJsonObject.getString("iSeqNo"));
																		}

																		if (productJsonObject.has("eShowProduct")) {
																			product.setShowProduct(productJsonObject.getString("eShowProduct"));
																		}

																		if (productJsonObject.has("is_deliverable")) {
																			// Only "Yes", ignoring case, gives true, and any
																			// other value gives false. When the key is missing,
																			// the setter is not called.
																			product.setDeliverable(productJsonObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
																		}

																		if (productJsonObject.has("is_fav")) {
																			product.setFavorite(productJsonObject.getString("is_fav").equalsIgnoreCase("Yes"));
																		}

																		if (productJsonObject.has("iFavouriteId")) {
																			product.setFavoriteId(productJsonObject.getString("iFavouriteId"));
																		}
																		if (productJsonObject.has("vSelectedOptions")) {
																			product.setSelectedOptions(productJsonObject.getString("vSelectedOptions"));
																		}
																		if (productJsonObject.has("delivery_time")) {
																			product.setDeliveryDateString(productJsonObject.getString("delivery_time"));
																		}
																		if (productJsonObject.has("expire_date")) {
																			product.setExpireDateString(productJsonObject.getString("expire_date"));
																		}
																		if (productJsonObject.has("is_expired")) {
																			// Only "Yes", ignoring case, marks the product
																			// expired.
																			product.setExpired(productJsonObject.getString("is_expired").equalsIgnoreCase("Yes"));
																		}

																		if (productJsonObject.has("company_wise_price")) {
																			product.setCompanyWisePrice(productJsonObject.getString("company_wise_price"));
																		}
																		if (productJsonObject.has("fAreaVat")) {
																			product.setVatOnArea(productJsonObject.getString("fAreaVat"));
																		}
																		if (productJsonObject.has("vat_on_product")) {
																			product.setVatPercentage(productJsonObject.getString("vat_on_product"));
																		}
																		if (productJsonObject.has("iMaxProductsPerDay")) {
																			product.setMaxProductsPerDay(productJsonObject.getString("iMaxProductsPerDay"));
																		}
																		if (productJsonObject.has("freezed_products_per_day")) {
																			product.setFreezedProductsPerDay(productJsonObject.getString("freezed_products_per_day"));
																		}
																		if (productJsonObject.has("user_price")) {
																			product.setUserPrice(productJsonObject.getString("user_price"));
																		}
																		// The category and area names are copied here, so
																		// they reflect the values parsed above for this
																		// area.
																		product.setCategoryName(category.getName());
																		product.setAreaName(area.getName());
																		product.setIsBreakfastCategoryType(isBreakfast);
																		product.setIsLunchCategoryType(isLunch);
																		product.setIsTakeAwayCategoryType(isTakeAway);
																		product.setProductCategoryShifts(characterTypeList);
																		// The next two calls overwrite these, so the
																		// user_product_payment keys win. If those keys are
																		// absent, optString leaves both fields as an empty
																		// string even when is_company_payment or
																		// is_card_payment was present.
																		product.setDepartmentPaymentAllowed(productJsonObject.optString("is_company_payment"));
																		product.setCreditCardPaymentAllowed(productJsonObject.optString("is_card_payment"));
																		product.setDepartmentPaymentAllowed(productJsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
																		product.setCreditCardPaymentAllowed(productJsonObject.optString("user_product_payment_eCreditCard"));

																		if (productJsonObject.has("product_options")) {
																			JSONArray productOptionJSONArray = productJsonObject.getJSONArray("product_options");
																			if (productOptionJSONArray != null && productOptionJSONArray.length() > 0) {
																				List<ProductOptionDB> productOptionsList = new ArrayList<ProductOptionDB>();
																				for (int l = 0; l < productOptionJSONArray.length(); l++) {
																					JSONObject productOptionJsonObject = productOptionJSONArray.getJSONObject(l);
																					if (productOptionJsonObject != null) {
																						ProductOptionDB productOption = new ProductOptionDB();


																						if (productOptionJsonObject.has("iProductOptionId")) {
																							productOption.setProductOptionId(productOptionJsonObject.getString("iProductOptionId"));
																						}
																						if (productOptionJsonObject.has("iAreaId")) {
																							productOption.setAreaId(productOptionJsonObject.getString("iAreaId"));
																						}
																						if (productOptionJsonObject.has("iOptionId")) {
																							productOption.setOptionId(productOptionJsonObject.getString("iOptionId"));
																						}
																						if (productOptionJsonObject.has("vName")) {
																							productOption.setName(productOptionJsonObject.getString("vName"));
																						}
																						if (productOptionJsonObject.has("iProductId")) {
																							productOption.setProductId(productOptionJsonObject.getString("iProductId"));
																						}
																						if (productOptionJsonObject.has("eStatus")) {
																							productOption.setStatus(productOptionJsonObject.getString("eStatus"));
																						}
																						if (productOptionJsonObject.has("dtProductoptionsModifiedDate")) {
																							productOption.setModifiedDate(productOptionJsonObject.getString("dtProductoptionsModifiedDate"));
																						}
																						if (productOptionJsonObject.has("vOptionName")) {
																							productOption.setOptionName(productOptionJsonObject.getString("vOptionName"));
																						}
																						// Options are inserted one at a time and are not
																						// attached to the product. productOptionsList stays
																						// empty.
																						app.getMySQLiteHelper(context).insertProductOptionDB(productOption);
																					}
																				}
																			}
																		}
																		productList.add(product);
																	}
																}
																// Products are inserted per category, and only for a
																// non-empty products array.
																app.getMySQLiteHelper(context).insertProducts(productList);
															}
														}
													}
												}
												// Categories are inserted once per area with the
												// area's id.
												app.getMySQLiteHelper(context).insertCategory(categoryList, area.getId());
											}
										}
										if (areaJsonObject.has("options")) {
											JSONArray optionJSONArray = areaJsonObject.getJSONArray("options");
											if (optionJSONArray != null && optionJSONArray.length() > 0) {
												List<OptionDB> optionsList = new ArrayList<OptionDB>();
												for (int j = 0; j < optionJSONArray.length(); j++) {
													JSONObject optionJsonObject = optionJSONArray.getJSONObject(j);
													if (optionJsonObject != null) {
														OptionDB option = new OptionDB();
														if (optionJsonObject.has("iOptionId")) {
															option.setId(optionJsonObject.getString("iOptionId"));
														}

														if (optionJsonObject.has("vOptionName")) {
															option.setName(optionJsonObject.getString("vOptionName"));
														}

														if (optionJsonObject.has("fPrice")) {
															option.setPrice(optionJsonObject.getString("fPrice"));
														}

														if (optionJsonObject.has("iCategoryId")) {
															option.setCategoryId(optionJsonObject.getString("iCategoryId"));
														}

														if (optionJsonObject.has("iAreaId")) {
															option.setAreaId(optionJsonObject.getString("iAreaId"));
														}

														if (optionJsonObject.has("vImageURL")) {
															option.setImgURL(optionJsonObject.getString("vImageURL"));
														}
														if (optionJsonObject.has("vStock")) {
															option.setStock(optionJsonObject.getString("vStock"));
														}
														if (optionJsonObject.has("eStatus")) {
															option.setStatus(optionJsonObject.getString("eStatus"));
														}
														if (optionJsonObject.has("dtOptionsModifiedDate")) {
															option.setModifiedDate(optionJsonObject.getString("dtOptionsModifiedDate"));
														}
														if (optionJsonObject.has("vProductNumber")) {
															option.setProductNumber(optionJsonObject.getString("vProductNumber"));
														}
														optionsList.add(option);
														// Each option is inserted as soon as it is parsed,
														// before the area is checked for inclusion.
														app.getMySQLiteHelper(context).insertOptionDB(option);
													}
												}
											}
										}
										areaList.add(area);
									}
								}
								// This is a single batch insert per sync, made only when the
								// "area" array is non-empty.
								app.getMySQLiteHelper(context).insertAreas(areaList);
							}
						}	
					}

					// This section runs whether or not success was 1.
					if (response.has("subscriptions")) {
						List<Subscription> subscriptionList = new ArrayList<Subscription>();
						JSONArray jsonArray = response.getJSONArray("subscriptions");
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								if (jsonObject != null) {
									Subscription subscription = new Subscription();
									if (jsonObject.has("iSubscriptionId")) {
										subscription.setId(jsonObject.getString("iSubscriptionId"));	
									}
									if (jsonObject.has("vName")) {
										subscription.setName(jsonObject.getString("vName"));	
									}
									if (jsonObject.has("iPrice")) {
										subscription.setPrice(jsonObject.getString("iPrice"));	
									}
									if (jsonObject.has("tContent")) {
										subscription.setContent(jsonObject.getString("tContent"));	
									}
									if (jsonObject.has("iBanDays")) {
										subscription.setBanDays(jsonObject.getString("iBanDays"));	
									}
									if (jsonObject.has("eStatus")) {
										subscription.setStatus(jsonObject.getString("eStatus"));	
									}
									if (jsonObject.has("iMonth")) {
										subscription.setMonth(jsonObject.getString("iMonth"));	
									}
									if (jsonObject.has("dtSubscriptionsModifiedDate")) {
										subscription.setSubscriptionsModifiedDate(jsonObject.getString("dtSubscriptionsModifiedDate"));	
									}
									if (jsonObject.has("iLocationId")) {
										subscription.setLocationId(jsonObject.getString("iLocationId"));	
									}

									if (jsonObject.has("vSubscription")) {
										subscription.setSubscription(jsonObject.getString("vSubscription"));	
									}
									if (jsonObject.has("user_subscribed_status")) {
										subscription.setUserSubscribedStatus(jsonObject.getString("user_subscribed_status"));	
									}
									if (jsonObject.has("user_subscribed_status1")) {
										subscription.setUserSubscribedStatus1(jsonObject.getString("user_subscribed_status1"));	
									}
									if (jsonObject.has("start_date")) {
										subscription.setStartDate(jsonObject.getString("start_date"));	
									}
									if (jsonObject.has("end_date")) {
										subscription.setEndDate(jsonObject.getString("end_date"));	
									}

									subscriptionList.add(subscription);
								}
							}
							// Subscriptions are inserted as one batch, and only when the array is
							// non-empty.
							app.getMySQLiteHelper(context).insertSubscriptions(subscriptionList);
						}
					}	
					if (response.has("document")) {
						List<Document> docList = new ArrayList<Document>();
						JSONArray jsonArray = response.getJSONArray("document");
						if(jsonArray != null && jsonArray.length() > 0){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								if (jsonObject != null) {
									Document doc = new Document();
									if (jsonObject.has("document_id")) {
										doc.setId(jsonObject.getString("document_id"));	
									}
									if (jsonObject.has("title")) {
										doc.setTitle(jsonObject.getString("title"));	
									}
									if (jsonObject.has("content")) {
										doc.setContent(jsonObject.getString("content"));										
									}
									docList.add(doc);
								}
							}
							// Documents are inserted as one batch, and only when the array is
							// non-empty.
							app.getMySQLiteHelper(context).insertDocs(docList);
						}
					}

					// This section has its own try, so a failure while parsing payment methods is
					// only printed. Orders, location areas and the sync times are still processed.
					try {
						if (response.has("payment_methods")) {
							List<PaymentMethod> paymentMethodList = new ArrayList<PaymentMethod>();
							JSONArray paymentMethodsJsonArray = response.getJSONArray("payment_methods");
							if(paymentMethodsJsonArray != null && paymentMethodsJsonArray.length() > 0){
								for (int i = 0; i < paymentMethodsJsonArray.length(); i++) {
									JSONObject currentPaymentMethodJSONObject = paymentMethodsJsonArray.getJSONObject(i);
									if(currentPaymentMethodJSONObject != null){
										PaymentMethod paymentMethod = new PaymentMethod();
										if(currentPaymentMethodJSONObject.has("payment_id")){
											paymentMethod.setId(currentPaymentMethodJSONObject.getString("payment_id"));
										}
										if(currentPaymentMethodJSONObject.has("title")){
											paymentMethod.setTitle(currentPaymentMethodJSONObject.getString("title"));
										}

										// The title is replaced before the "ePay" and "Company
										// Payment" checks below, so those checks see the localized
										// text and not the server title. The string resource name
										// is used as it stands.
										if(paymentMethod.getTitle() != null && paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")){
											paymentMethod.setTitle(context.getString(R.string.lontraek));
										}

										// A method without "secret" gets empty merchant id and
										// secret key, not null ones.
										if(!currentPaymentMethodJSONObject.has("secret")){
											paymentMethod.setMerchantId("");
											paymentMethod.setSecretKey("");
										} else {
											JSONObject secretObject = currentPaymentMethodJSONObject.getJSONObject("secret");
											if(secretObject != null){
												if(secretObject.has("vMerchantId")){
													paymentMethod.setMerchantId(secretObject.getString("vMerchantId"));
												}
												if(secretObject.has("vSecretKey")){
													paymentMethod.setSecretKey(secretObject.getString("vSecretKey"));
												}
											}
										}

										if (currentPaymentMethodJSONObject.has("user_info")) {
											// optJSONObject returns null for a non-object value,
											// so a wrong type is skipped.
											JSONObject userInfoObject = currentPaymentMethodJSONObject.optJSONObject("user_info");
											if (userInfoObject != null) {
												app.setUserDepartmentPaymentMethodAllowed(userInfoObject.optString("is_company_payment") + "");
												app.setUserCreditCardPaymentMethodAllowed(userInfoObject.optString("is_card_payment") + "");
												if (context != null) {
													// The flags are set on the profile object read from
													// storage here.
													Profile profile = LocalStorage.getInstance(context).getUserInfo();
													if (profile != null) {
														profile.setDepartmentPaymentAllowed(userInfoObject.optString("is_company_payment") + "");
														profile.setCreditCardPaymentAllowed(userInfoObject.optString("is_card_payment") + "");
													}
												}
											}
										}

										// Methods without an id are neither stored nor counted for
										// the allowed flags below.
										if(!TextUtils.isEmpty(paymentMethod.getId())){
											paymentMethodList.add(paymentMethod);
											app.getMySQLiteHelper(context).insertPaymentMethod(paymentMethod);
										}
									}
								}

								// The allowed payment types follow from the parsed payment methods
								if (context != null) {
									// If no stored profile exists, the calls below throw on a null
									// userInfo. That exception is caught by the payment section's
									// own catch, so only the payment flags are affected.
									Profile userInfo = LocalStorage.getInstance(context).getUserInfo();
									app.setUserCreditCardPaymentMethodAllowed("No");
									app.setUserDepartmentPaymentMethodAllowed("No");

									userInfo.setCreditCardPaymentAllowed("No");
									userInfo.setDepartmentPaymentAllowed("No");

									for (int paymentCount = 0; paymentCount < paymentMethodList.size(); paymentCount++) {
										PaymentMethod paymentMethod2 = paymentMethodList.get(paymentCount);
										if (paymentMethod2.getTitle() != null) {
											if (paymentMethod2.getTitle().equalsIgnoreCase("ePay")) {
												app.setUserCreditCardPaymentMethodAllowed("Yes");
												userInfo.setCreditCardPaymentAllowed("Yes");
											} else if (paymentMethod2.getTitle().equalsIgnoreCase("Company Payment")) {
												app.setUserDepartmentPaymentMethodAllowed("Yes");
												userInfo.setDepartmentPaymentAllowed("Yes");
											}
										}
									}
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					if (response.has("order")) {
						List<OrderHistory> orderHistoryList = new ArrayList<OrderHistory>();
						JSONArray orderHistoryArray = response.getJSONArray("order");
						if (orderHistoryArray != null && orderHistoryArray.length() > 0) {
							for (int i = 0; i < orderHistoryArray.length(); i++) {
								JSONObject orderObject = orderHistoryArray.getJSONObject(i);
								if(orderObject != null){
									OrderHistory orderHistory = new OrderHistory();
									if(orderObject.has("iOrderId")){
										orderHistory.setOrderId(orderObject.getString("iOrderId"));
									}
									if(orderObject.has("iUserId")){
										orderHistory.setUserId(orderObject.getString("iUserId"));
									}
									if(orderObject.has("iLocationIds")){
										orderHistory.setLocationId(orderObject.getString("iLocationIds"));
									}
									if(orderObject.has("dOrderedDate")){
										orderHistory.setOrderDate2(orderObject.getString("dOrderedDate"));
									}
									if(orderObject.has("fTotalAmount")){
										orderHistory.setTotalAmount(orderObject.getString("fTotalAmount"));
									}
									if(orderObject.has("fTotalVat")){
										orderHistory.setTotalVat(orderObject.getString("fTotalVat"));
									}
									if(orderObject.has("vComment")){
										orderHistory.setComment(orderObject.getString("vComment"));
									}
									if(orderObject.has("iCustomerMeetingFlag")){
										orderHistory.setCustomerMeetingFalg(orderObject.getString("iCustomerMeetingFlag"));
									}
									if(orderObject.has("vPaymentMethod")){
										orderHistory.setPaymentMethod(orderObject.getString("vPaymentMethod"));
									}
									if(orderObject.has("vTransactionID")){
										orderHistory.setTransactionId(orderObject.getString("vTransactionID"));
									}
									if(orderObject.has("iAreaId")){
										orderHistory.setAreaId(orderObject.getString("iAreaId"));
									}
									if(orderObject.has("vArea")){
										orderHistory.setArea(orderObject.getString("vArea"));
									}
									if(orderObject.has("vLocation")){
										orderHistory.setLocation(orderObject.getString("vLocation"));
									}
									if(orderObject.has("vGatewayOrderCode")){
										orderHistory.setGatewayOrderCode(orderObject.getString("vGatewayOrderCode"));
									}
									if(orderObject.has("eType")){
										orderHistory.setType(orderObject.getString("eType"));
									}
									if(orderObject.has("vSubscriptionId")){
										orderHistory.setSubscriptionId(orderObject.getString("vSubscriptionId"));
									}
									if(orderObject.has("vOrderCode")){
										orderHistory.setOrderCode(orderObject.getString("vOrderCode"));
									}
									if(orderObject.has("vFee")){
										orderHistory.setFee(orderObject.getString("vFee"));
									}
									if(orderObject.has("dtOrderModifiedDate")){
										orderHistory.setOrderModifiedDate(orderObject.getString("dtOrderModifiedDate"));
									}
									if(orderObject.has("ordered_date")){
										orderHistory.setOrderDate(orderObject.getString("ordered_date"));
									}
									// optString fills these fields with an empty string when the
									// keys are missing.
									orderHistory.setRoomName(orderObject.optString("room_name"));
									orderHistory.setNoOfAttendie(orderObject.optString("iNoOfAttendee"));
									orderHistory.setSeatingType(orderObject.optString("eSeating"));
									orderHistory.setStartTime(orderObject.optString("vStart"));
									orderHistory.setEndTime(orderObject.optString("vEnd"));
									orderHistory.setCostCenter(orderObject.optString("cost_center"));

									// The nested array matching the type is read with
									// getJSONArray. If it is missing, the resulting exception
									// abandons the whole sync, including saving the sync times.
									if(orderHistory.getType().equalsIgnoreCase("Product")){
										List<OrderedProduct> orderedProductList = new ArrayList<OrderedProduct>();
										JSONArray productsJsonArray = orderObject.getJSONArray("order_products");
										if(productsJsonArray != null && productsJsonArray.length() > 0){
											for (int j = 0; j < productsJsonArray.length(); j++) {
												JSONObject productJsonObject = productsJsonArray.getJSONObject(j);
												if(productJsonObject != null){
													OrderedProduct orderedProduct = new OrderedProduct();
													if(productJsonObject.has("iOrderProductId")){
														orderedProduct.setOrderProductId(productJsonObject.getString("iOrderProductId"));
													}
													if(productJsonObject.has("iOrderId")){
														orderedProduct.setOrderId(productJsonObject.getString("iOrderId"));
													}
													if(productJsonObject.has("iLocationIds")){
														orderedProduct.setLocationId(productJsonObject.getString("iLocationIds"));
													}
													if(productJsonObject.has("vSelectedOptions")){
														orderedProduct.setSelectedOptions(productJsonObject.getString("vSelectedOptions"));
													}
													if(productJsonObject.has("iQuantity")){
														orderedProduct.setQuantity(productJsonObject.getString("iQuantity"));
													}
													if(productJsonObject.has("eOrderStatus")){
														orderedProduct.setOrderStatus(productJsonObject.getString("eOrderStatus"));
													}
													if(productJsonObject.has("iProductId")){
														orderedProduct.setProductId(productJsonObject.getString("iProductId"));
													}
													if(productJsonObject.has("iUserId")){
														orderedProduct.setUserId(productJsonObject.getString("iUserId"));
													}
													if(productJsonObject.has("dDeliveryTime")){
														orderedProduct.setDeliveryTime(productJsonObject.getString("dDeliveryTime"));
													}
													if(productJsonObject.has("fOrderPrice")){
														orderedProduct.setOrderPrice(productJsonObject.getString("fOrderPrice"));
													}
													if(productJsonObject.has("fTotal")){
														orderedProduct.setTotal(productJsonObject.getString("fTotal"));
													}
													if(productJsonObject.has("fVatOnProdcut")){
														orderedProduct.setVatPercentage(productJsonObject.getString("fVatOnProdcut"));
													}
													if(productJsonObject.has("fVatValue")){
														orderedProduct.setVatAmount(productJsonObject.getString("fVatValue"));
													}
													if(productJsonObject.has("vProductName")){
														orderedProduct.setName(productJsonObject.getString("vProductName"));
													}
													if(productJsonObject.has("vSelectedOptionsNames")){
														orderedProduct.setSelectedOptionsNames(productJsonObject.getString("vSelectedOptionsNames"));
													}
													if(productJsonObject.has("vSelectedOptionsPrice")){
														orderedProduct.setSelectedOptionsPrices(productJsonObject.getString("vSelectedOptionsPrice"));
													}
													if(productJsonObject.has("vDescription")){
														// The description is trimmed before storing.
														orderedProduct.setDescriptipon(productJsonObject.getString("vDescription").trim());
													}
													if(productJsonObject.has("vTag")){
														orderedProduct.setTag(productJsonObject.getString("vTag"));
													}
													if(productJsonObject.has("vProductBranding")){
														orderedProduct.setProductBranding(productJsonObject.getString("vProductBranding"));
													}

													if(productJsonObject.has("vProductLabeling")){
														orderedProduct.setProductLabelling(productJsonObject.getString("vProductLabeling"));
													}

													if(productJsonObject.has("vCategoryName")){
														orderedProduct.setCategoryName(productJsonObject.getString("vCategoryName"));
													}
													if(productJsonObject.has("iCategoryId")){
														orderedProduct.setCategoryId(productJsonObject.getString("iCategoryId"));
													}
													if(productJsonObject.has("eIsFixedDeliveryTime")){
														orderedProduct.setIsFixedDeliveryDate(productJsonObject.getString("eIsFixedDeliveryTime"));
													}
													if(productJsonObject.has("delivery_time")){
														orderedProduct.setDeliveryTime2(productJsonObject.getString("delivery_time"));
													}
													// Missing shift times become an empty string through
													// optString.
													orderedProduct.setDtShiftOpeningTime(productJsonObject.optString("dtShiftOpeningTime"));
													orderedProduct.setDtShiftCloseTime(productJsonObject.optString("dtShiftCloseTime"));
													orderedProductList.add(orderedProduct);
												}
											}
											orderHistory.setOrderedProducts(orderedProductList);
										}
									}else if(orderHistory.getType().equalsIgnoreCase("Subscription")){
										JSONArray subscriptionsJsonArray = orderObject.getJSONArray("order_subscription");
										if(subscriptionsJsonArray != null && subscriptionsJsonArray.length() > 0){
											for (int j = 0; j < subscriptionsJsonArray.length(); j++) {
												JSONObject subscriptionJsonObject = subscriptionsJsonArray.getJSONObject(j);
												if(subscriptionJsonObject != null){
													OrderSubscription orderSubscription = new OrderSubscription();
													if(subscriptionJsonObject.has("iUserSubscriptionId")){
														orderSubscription.setUserSubscriptionId(subscriptionJsonObject.getString("iUserSubscriptionId"));
													}
													if(subscriptionJsonObject.has("iOrderId")){
														orderSubscription.setOrderId(subscriptionJsonObject.getString("iOrderId"));
													}
													if(subscriptionJsonObject.has("iSubscriptionId")){
														orderSubscription.setSubscriptionId(subscriptionJsonObject.getString("iSubscriptionId"));
													}
													if(subscriptionJsonObject.has("iUserId")){
														orderSubscription.setUserId(subscriptionJsonObject.getString("iUserId"));
													}
													if(subscriptionJsonObject.has("start_date")){
														orderSubscription.setStartDate(subscriptionJsonObject.getString("start_date"));
													}
													if(subscriptionJsonObject.has("end_date")){
														orderSubscription.setEndDate(subscriptionJsonObject.getString("end_date"));
													}
													if(subscriptionJsonObject.has("dTerminatedDate")){
														orderSubscription.setTerminateDate(subscriptionJsonObject.getString("dTerminatedDate"));
													}
													if(subscriptionJsonObject.has("dBanFor")){
														orderSubscription.setBanFor(subscriptionJsonObject.getString("dBanFor"));
													}
													if(subscriptionJsonObject.has("iLocationIds")){
														orderSubscription.setLocationId(subscriptionJsonObject.getString("iLocationIds"));
													}
													if(subscriptionJsonObject.has("vLocation")){
														orderSubscription.setLocation(subscriptionJsonObject.getString("vLocation"));
													}
													if(subscriptionJsonObject.has("vSubscription")){
														orderSubscription.setSubscription(subscriptionJsonObject.getString("vSubscription"));
													}
													if(subscriptionJsonObject.has("vPrice")){
														orderSubscription.setPrice(subscriptionJsonObject.getString("vPrice"));
													}
													if(subscriptionJsonObject.has("eStatus")){
														orderSubscription.setStatus(subscriptionJsonObject.getString("eStatus"));
													}
													if(subscriptionJsonObject.has("vSubscriptionCode")){
														orderSubscription.setSubscriptionCode(subscriptionJsonObject.getString("vSubscriptionCode"));
													}
													// Each iteration overwrites the previous value, so
													// only the last element of order_subscription stays
													// on the order.
													orderHistory.setOrderSubscription(orderSubscription);
												}
											}
										}
									}else if(orderHistory.getType().equalsIgnoreCase("Automat")){
										JSONArray automatorJsonArray = orderObject.getJSONArray("order_automater");
										if(automatorJsonArray != null && automatorJsonArray.length() > 0){
											for (int j = 0; j < automatorJsonArray.length(); j++) {
												JSONObject automatorJsonObject = automatorJsonArray.getJSONObject(j);
												if(automatorJsonObject != null){
													OrderAutomater orderAutomater = new OrderAutomater();
													if(automatorJsonObject.has("iAutomaterId")){
														orderAutomater.setAutomaterId(automatorJsonObject.getString("iAutomaterId"));
													}
													if(automatorJsonObject.has("vDeviceName")){
														orderAutomater.setDeviceName(automatorJsonObject.getString("vDeviceName"));
													}
													if(automatorJsonObject.has("vStatus")){
														orderAutomater.setStatus(automatorJsonObject.getString("vStatus"));
													}
													if(automatorJsonObject.has("vAddress")){
														orderAutomater.setAddress(automatorJsonObject.getString("vAddress"));
													}
													if(automatorJsonObject.has("iLocationId")){
														orderAutomater.setLocationId(automatorJsonObject.getString("iLocationId"));
													}
													if(automatorJsonObject.has("iUserId")){
														orderAutomater.setUserId(automatorJsonObject.getString("iUserId"));
													}
													if(automatorJsonObject.has("dPaymentDate")){
														orderAutomater.setPaymentDate(automatorJsonObject.getString("dPaymentDate"));
													}
													if(automatorJsonObject.has("iOrderId")){
														orderAutomater.setOrderId(automatorJsonObject.getString("iOrderId"));
													}
													if(automatorJsonObject.has("fPrice")){
														orderAutomater.setPrice(automatorJsonObject.getString("fPrice"));
													}
													if(automatorJsonObject.has("vTitle")){
														orderAutomater.setTitle(automatorJsonObject.getString("vTitle"));
													}
													// Only the last element of order_automater stays on
													// the order, because each iteration replaces the
													// previous one.
													orderHistory.setOrderAutomater(orderAutomater);
												}
											}
										}
									} else if (orderObject.has("order_car_charging")) {
										JSONArray orderCarJsonArray = orderObject.getJSONArray("order_car_charging");
										if (orderCarJsonArray != null && orderCarJsonArray.length() > 0) {
											for (int j = 0; j < orderCarJsonArray.length(); j++) {
												OrderCarCharging orderCarCharging = new OrderCarCharging();
												JSONObject automatorJsonObject = orderCarJsonArray.getJSONObject(j);
												if(automatorJsonObject != null){
													if(automatorJsonObject.has("iCarChargingId")){
														orderCarCharging.setCarCHargingId(automatorJsonObject.getString("iCarChargingId"));
													}												
													if(automatorJsonObject.has("iOrderId")){
														orderCarCharging.setOrderId(automatorJsonObject.getString("iOrderId"));
													}
													if(automatorJsonObject.has("iUserId")){
														orderCarCharging.setUserId(automatorJsonObject.getString("iUserId"));
													}
													if(automatorJsonObject.has("vChargerName")){
														orderCarCharging.setChargerName(automatorJsonObject.getString("vChargerName"));
													}
													if(automatorJsonObject.has("dtStartTime")){
														orderCarCharging.setChargingStartTime(automatorJsonObject.getString("dtStartTime"));
													}
													if(automatorJsonObject.has("dtEndTime")){
														orderCarCharging.setChargingEndTime(automatorJsonObject.getString("dtEndTime"));
													}
													if(automatorJsonObject.has("fDuration")){
														orderCarCharging.setChargingDuration(automatorJsonObject.getString("fDuration"));
													}
													if(automatorJsonObject.has("fUsedKW")){
														orderCarCharging.setUsedKW(automatorJsonObject.getString("fUsedKW"));
													}
													if(automatorJsonObject.has("fUnitPrice")){
														orderCarCharging.setUnitPrice(automatorJsonObject.getString("fUnitPrice"));
													}
													if(automatorJsonObject.has("fTotalPrice")){
														orderCarCharging.setTotalPrice(automatorJsonObject.getString("fTotalPrice"));
													}
													if(automatorJsonObject.has("vHouse")){
														orderCarCharging.setChargingHouse(automatorJsonObject.getString("vHouse"));
													}
													if(automatorJsonObject.has("vStreet")){
														orderCarCharging.setChargingStreet(automatorJsonObject.getString("vStreet"));
													}
													if(automatorJsonObject.has("vPostcod")){
														orderCarCharging.setChargingPostCod(automatorJsonObject.getString("vPostcod"));
													}
													if(automatorJsonObject.has("vLatitude")){
														orderCarCharging.setLatitude(automatorJsonObject.getString("vLatitude"));
													}
													if(automatorJsonObject.has("vLongitude")){
														orderCarCharging.setLongitude(automatorJsonObject.getString("vLongitude"));
													}
													if(automatorJsonObject.has("vCity")){
														orderCarCharging.setChargingCity(automatorJsonObject.getString("vCity"));
													}
													if(automatorJsonObject.has("vSocketCode")){
														orderCarCharging.setSocketCode(automatorJsonObject.getString("vSocketCode"));
													}
													if(automatorJsonObject.has("iSocketNumber")){
														orderCarCharging.setSocketNumber(automatorJsonObject.getString("iSocketNumber"));
													}
													if(automatorJsonObject.has("vVoltage")){
														orderCarCharging.setVoltage(automatorJsonObject.getString("vVoltage"));
													}
													if(automatorJsonObject.has("vModel")){
														orderCarCharging.setModel(automatorJsonObject.getString("vModel"));
													}
													if(automatorJsonObject.has("dtAddedDateTime")){
														orderCarCharging.setAddedDateTime(automatorJsonObject.getString("dtAddedDateTime"));
													}
													if(automatorJsonObject.has("dModifiedDate")){
														orderCarCharging.setModifiedDateTime(automatorJsonObject.getString("dModifiedDate"));
													}
													if(automatorJsonObject.has("vCurrent")){
														orderCarCharging.setCurrent(automatorJsonObject.getString("vCurrent"));
													}
													if(automatorJsonObject.has("vAmperage")){
														orderCarCharging.setAmperage(automatorJsonObject.getString("vAmperage"));
													}
													// Only the last element of order_car_charging stays
													// on the order, because each iteration replaces the
													// previous one.
													orderHistory.setOrderCarCharging(orderCarCharging);
												}
											}
										}
									}
									orderHistoryList.add(orderHistory);
									// Each order is inserted on its own, including orders whose
									// type matched no branch and so carry no nested details.
									app.getMySQLiteHelper(context).insertOrder(orderHistory);		
								}
							}
						}
					}

					// This section runs whether or not success was 1. Each location area is
					// inserted on its own.
					if(response.has("locationarea")) {						
						JSONArray locationAreaJsonArray = response.getJSONArray("locationarea");
						if (locationAreaJsonArray != null && locationAreaJsonArray.length() > 0) {
							for (int i = 0; i < locationAreaJsonArray.length(); i++) {
								LocationArea locationArea = new LocationArea();
								JSONObject areaJsonObject = locationAreaJsonArray.getJSONObject(i);
								if (areaJsonObject != null) {		

									if(areaJsonObject.has("iLocationAreaId")){
										locationArea.setLocationAreaId(areaJsonObject.getString("iLocationAreaId"));
									}

									if (areaJsonObject.has("iLocationId")){
										locationArea.setLocationId(areaJsonObject.getString("iLocationId"));	
									}

									if (areaJsonObject.has("iAreaId")){
										locationArea.setAreaId(areaJsonObject.getString("iAreaId"));
									}

									if (areaJsonObject.has("iAdminId")){
										locationArea.setAdminId(areaJsonObject.getString("iAdminId"));
									}

									if (areaJsonObject.has("vPostCode")){
										locationArea.setPostCode(areaJsonObject.getString("vPostCode"));
									}

									if (areaJsonObject.has("vTown")){
										locationArea.setTown(areaJsonObject.getString("vTown"));
									}

									if (areaJsonObject.has("vCountry")){
										locationArea.setCountry(areaJsonObject.getString("vCountry"));
									}

									if (areaJsonObject.has("vPhone")){
										locationArea.setPhone(areaJsonObject.getString("vPhone"));
									}

									if (areaJsonObject.has("vLatitude")){
										locationArea.setLatitude(areaJsonObject.getString("vLatitude"));
									}

									if (areaJsonObject.has("vLongitude")){
										locationArea.setLongitude(areaJsonObject.getString("vLongitude"));
									}

									if (areaJsonObject.has("vAltitude")){
										locationArea.setAltitude(areaJsonObject.getString("vAltitude"));
									}

									if (areaJsonObject.has("iAreaAdminId")){
										locationArea.setAreaAdminId(areaJsonObject.getString("iAreaAdminId"));
									}

									if (areaJsonObject.has("eStatus")){
										locationArea.setStatus(areaJsonObject.getString("eStatus"));
									}

									if (areaJsonObject.has("dtUpdatedDate")){
										locationArea.setUpdatedDate(areaJsonObject.getString("dtUpdatedDate"));
									}

									if (areaJsonObject.has("vArea")){
										locationArea.setArea(areaJsonObject.getString("vArea"));
									}

									if (areaJsonObject.has("area_status")){
										locationArea.setAreaStatus(areaJsonObject.getString("area_status"));
									}

									app.getMySQLiteHelper(context).insertLocationArea(locationArea);
								}
							}
						}
					}
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = prefs.edit();
					// getString throws when sync_time is absent. In that case none of the keys are
					// written, initializeCoffee is not called, and an empty string is returned.
					String syncTime = response.getString("sync_time");
					// All seven keys get the same value, so every sync-time key records this full
					// sync.
					editor.putString("total_sync_time", syncTime);
					editor.putString("order_history_sync_time", syncTime);
					editor.putString("subscriptions_sync_time", syncTime);
					editor.putString("notification_sync_time", syncTime);
					editor.putString("profile_sync_time", syncTime);
					editor.putString("category_sync_time", syncTime);
					editor.putString("product_listing_sync_time", syncTime);
					// commit writes synchronously, so the new sync times are stored before
					// initializeCoffee runs.
					editor.commit();
					// This runs after all database and preference writes of this sync, so it sees
					// the data just stored.
					app.initializeCoffee(context);
					// Only this line sets the non-empty return value. Every failure path leaves
					// the method returning an empty string.
					deleteSQLiteResponse = result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}catch(Exception e){
				e.printStackTrace();
				// This is reached when the string is not a JSON array or its first element is not
				// an object. An empty string is returned in that case.
				deleteSQLiteResponse = "";
			}			
		} else {
			// An empty or null value from WSUtils.get is returned as it is.
			deleteSQLiteResponse = result;
		}
		return deleteSQLiteResponse;
	}



    /**
     * Fetches the login URL and expects a JSON array whose first object carries "success" and the
     * user's details, which are copied onto coffee. The password stored is the one passed in, not
     * one from the server.
     */
    public static boolean localLoginParsing(String urlToGet,
                                            String username,
                                            final String password,
                                            Coffee coffee) {
        // A null response returns false. An empty one fails JSON parsing and also returns false.
        String text = WSUtils.get(urlToGet);
        if (text != null) {
            boolean loginStatus = true;
            JSONObject xObj;
            try {
                JSONArray xArray = new JSONArray(text);
                // An empty array, or a first element that isn't an object, throws and ends in
                // false below.
                xObj  = xArray.getJSONObject(0);
                if (xObj == null) {
                    return false;
                }
                // Only "1", in any case, means success. A missing "success" key throws and returns
                // false.
                loginStatus = xObj.getString("success").equalsIgnoreCase("1");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            //parsing of logged in user details
            if (loginStatus) {
                try {
                    coffee.setPassword(password);
                    if (xObj.has("vInitial")){
                        coffee.setInitials(xObj.getString("vInitial"));
                    }
                    if (xObj.has("vUserName")){
                        coffee.setUserName(xObj.getString("vUserName"));
                    }
                    if (xObj.has("vMobile")){
                        coffee.setPhoneNumber(xObj.getString("vMobile"));
                    }
                    if (xObj.has("vSalaryNumber")){
                        coffee.setSalaryNumber(xObj.getString("vSalaryNumber"));
                    }
                    if (xObj.has("comapny_name")){
                        coffee.setCompanyName(xObj.getString("comapny_name"));
                    }
                    if (xObj.has("user_id")){
                        coffee.setUserId(xObj.getString("user_id"));
                    }
                    if (xObj.has("verified")){
                        coffee.setVarified(xObj.getString("verified"));
                    }
                    if (xObj.has("eStatus")){
                        coffee.seteStatus(xObj.getString("eStatus"));
                    }
                    if (xObj.has("location_id")){
                        coffee.setLocationId(xObj.getString("location_id"));
                    }
                    if (xObj.has("location")){
                        coffee.setLocation(xObj.getString("location"));
                    }
                    if (xObj.has("department")){
                        coffee.setDepartment(xObj.getString("department"));
                    }
                    if (xObj.has("job_title")){
                        coffee.setJobtitle(xObj.getString("job_title"));
                    }
                    if (xObj.has("name")){
                        coffee.setName(xObj.getString("name"));
                    }
                    if (xObj.has("vEmail")){
                        coffee.setEmail(xObj.getString("vEmail"));
                    }
                    // The display name comes from the same "name" key as the name above.
                    if (xObj.has("name")){
                        coffee.setDisplayName(xObj.getString("name"));
                    }
                    if (xObj.has("app_version")){
                        coffee.setServerAppVersion(xObj.getString("app_version"));
                    }
                    if (xObj.has("app_download_url")){
                        coffee.setServerAppURL(xObj.getString("app_download_url"));
                    }
                    if (xObj.has("car_charging_username")){
                        coffee.setCarChargingUserName(xObj.getString("car_charging_username"));
                    }
                    if (xObj.has("car_charging_password")){
                        coffee.setCarChargingPassword(xObj.getString("car_charging_password"));
                    }
                    if (xObj.has("car_charging_cost")){
                        coffee.setCarChargingUnitCost(xObj.getString("car_charging_cost"));
                    }
                    if (xObj.has("isFirstTimeLogin")){
                        // Any value other than "Yes" (in any case) stores false. The flag is left
                        // unchanged only when the key is absent.
                        coffee.setFirstTimeLogin(xObj.getString("isFirstTimeLogin").toString().equalsIgnoreCase("Yes"));
                    }
                    if (xObj.has("subscriptions")){
                        parseStoredCardList(coffee, xObj.getString("subscriptions"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning here skips reading the message. Fields assigned before the failure
                    // stay on coffee.
                    return loginStatus;
                }
            }
            //parsing message
            try{
                // The message is read on failure as well. A missing message is logged and does not
                // change the returned status.
                coffee.setMessage(xObj.getString("message"));
            }catch(Exception e){e.printStackTrace();}
            return loginStatus;
        }
        return false;
    }


    private static void parseStoredCardList(Coffee coffee, String jsonString){

        if (!TextUtils.isEmpty(jsonString)){
            // The comma split runs before URL decoding, so a comma encoded as %2C stays inside its
            // entry, while a decoded "|" does split fields. Example: "x,1|Gold|1234|visa,2|Silver"
            // keeps only the card with id 1, since index 0 is skipped and "2|Silver" has two
            // fields.
            String[] cardsArray = jsonString.split(",");
            List<CardSubscription> cardSubscriptionList = new ArrayList<CardSubscription>();
            // skips the first entry
            for (int i = 1; i < cardsArray.length; i++) {
                CardSubscription cardSubscription = new CardSubscription();
                String cardString = cardsArray[i];
                try {
                    // URLDecoder also turns "+" into a space. UTF-8 is always available, so the
                    // catch that leaves the text undecoded is not expected to run.
                    cardString = URLDecoder.decode(cardString, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String[] cardParamsArray = cardString.split("\\|");
                // Only entries with exactly four pipe-separated fields are kept, and others are
                // dropped silently. Because split drops trailing empty strings, "1|Gold|1234|"
                // yields three fields and is discarded.
                if (cardParamsArray != null && cardParamsArray.length == 4) {
                    for (int j = 0; j < cardParamsArray.length; j++) {
                        if (j == 0)
                            cardSubscription.setId(cardParamsArray[j]);
                        if (j == 1)
                            cardSubscription.setName(cardParamsArray[j]);
                        if (j == 2)
                            cardSubscription.setCardNo(cardParamsArray[j]);
                        if (j == 3)
                            cardSubscription.setPaymentType(cardParamsArray[j]);
                    }
                    cardSubscriptionList.add(cardSubscription);
                }

            }
            // Replaces any earlier list, even with an empty one. An empty or null input string
            // leaves the earlier list untouched.
            coffee.setCardSubscriptions(cardSubscriptionList);

        }
    }

    /**
     * Sends the NTLM-authenticated request. When the response contains ResponseClass="Success", it
     * fills coffee from the first Mailbox, Contact, PhoneNumbers and PhysicalAddresses elements.
     * Returns false when the marker is missing.
     */
    public static boolean exchangeLogin(String userName,
                                        String password,
                                        final int serverPort,
                                        String serverDomain,
                                        String token,
                                        String authString,
                                        String request,
                                        String serviceUrl,
                                        String workstation,
                                        final Coffee coffee) {
        String contents = "";
        // true once the server has answered with success
        boolean responseSuccess = false;

        try {
            contents = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee,
                        userName,
                        password,
                        token,
                        authString,
                        serviceUrl,
                        serverPort,
                        serverDomain,
                        workstation,
                        request);

            // Success is a plain substring match on the raw response, checked before any XML
            // parsing. A response carrying the marker counts as success even if its XML later
            // fails to parse.
            if(contents!=null && !contents.equalsIgnoreCase("") &&
                    contents.contains("ResponseClass=\"Success\"")) {
                responseSuccess = true;

                // setting the user entered credentials in the coffee
                coffee.setUserName(userName);
                coffee.setPassword(password);

                String xmlFormat = ExchangeServerRequest.formatXml(contents);

                XMLParser xmlParser = new XMLParser();
                org.w3c.dom.Document document = xmlParser.getDomElement(xmlFormat); // getting DOM element

                String name = "";
                String emailAddress = "";
                // Only the first Mailbox element is used. If there is none, name and e-mail stay
                // empty.
                NodeList nl = document.getElementsByTagName("t:Mailbox");
                if(nl!=null && nl.getLength()>0) {
                    Element e = (Element) nl.item(0);

                    name = xmlParser.getValue(e, "t:Name");
                    emailAddress = xmlParser.getValue(e, "t:EmailAddress");
                }

                String givenName = "";
                String surname = "";
                String officeLocation = "";
                String displayName = "";
                String culture = "";
                String initials = "";
                String companyName = "";
                String manager = "";
                String contactSource = "";
                String department = "";
                String jobTitle = "";
                nl = document.getElementsByTagName("t:Contact");
                if(nl!=null && nl.getLength()>0) {
                    Element e = (Element) nl.item(0);
                    if(e!=null) {
                        displayName = xmlParser.getValue(e, "t:DisplayName");
                        culture = xmlParser.getValue(e, "t:Culture");
                        givenName = xmlParser.getValue(e, "t:GivenName");
                        initials = xmlParser.getValue(e, "t:Initials");
                        companyName = xmlParser.getValue(e, "t:CompanyName");
                        contactSource = xmlParser.getValue(e, "t:ContactSource");
                        try{
                            department = xmlParser.getValue(e, "t:Department");}
                        catch(Exception ex){
                            ex.printStackTrace();
                            // If reading the department throws, the literal "test" is stored
                            // instead and parsing continues. The manager below behaves the same
                            // way.
                            department = "test";
                        }
                        jobTitle = xmlParser.getValue(e, "t:JobTitle");
                        try{
                            manager = xmlParser.getValue(e, "t:Manager");}
                        catch(Exception ex){
                            ex.printStackTrace();
                            manager = "test";
                        }
                        surname = xmlParser.getValue(e, "t:Surname");
                        officeLocation = xmlParser.getValue(e, "t:OfficeLocation");
                    }
                }

                String mobilePhone = "";
                nl = document.getElementsByTagName("t:PhoneNumbers");
                if(nl!=null && nl.getLength()>0) {
                    NodeList nList = nl.item(0).getChildNodes();
                    if(nList!=null && nList.getLength()>0) {
                        for (int i = 0; i < nList.getLength(); i++) {
                            if(nList.item(i) instanceof Element) {
                                Element e= (Element) nList.item(i);
                                // getAttribute yields an empty string when Key is absent, so the
                                // comparison never sees null. The first matching number wins.
                                if(e.getAttribute("Key").equalsIgnoreCase("MobilePhone")) {
                                    mobilePhone = nList.item(i).getTextContent();
                                    break;
                                }
                            }
                        }
                    }
                }


                String street = "";
                String city = "";
                String state = "";
                String country = "";
                String postalCode = "";
                // Address errors are caught here, so they leave the address fields empty without
                // aborting the login.
                try {
                    nl = document.getElementsByTagName("t:PhysicalAddresses");
                    if(nl!=null && nl.getLength()>0) {
                        Element el = (Element) nl.item(0);
                        if(el!=null) {
                            street = xmlParser.getValue(el, "t:Street");
                            city = xmlParser.getValue(el, "t:City");
                            state = xmlParser.getValue(el, "t:State");
                            country = xmlParser.getValue(el, "t:CountryOrRegion");
                            postalCode = xmlParser.getValue(el, "t:PostalCode");
                        }
                        NodeList nList = nl.item(0).getChildNodes();
                        if(nList!=null && nList.getLength()>0) {
                            Node n = nList.item(0);
                            if(n instanceof Element) {
                                if(n.hasAttributes()) {
                                    NamedNodeMap nodeMap = n.getAttributes();
                                    for(int i=0;i<nodeMap.getLength();i++) {
                                        Attr a = (Attr) nodeMap.item(0);
                                        a.getName();
                                        a.getValue();
                                    }

                                }
                            }

                        }
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }


                // Every field is overwritten, so a value the response lacks replaces the earlier
                // one with an empty string.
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

                return true;
            }

            return false;
        } catch (Throwable e) {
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
            // Returns true when the success marker was already seen but later parsing threw. The
            // profile fields are blanked, while the user name and password set before parsing stay
            // in place.
            return responseSuccess;
        }

    }

    public static boolean forgotPasswordParsing(String urlToGet, final Coffee coffee) {
        String text = WSUtils.get(urlToGet);
        boolean forgotPasswordStatus = false;
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONArray xArray = new JSONArray(text);

                if(xArray.length()>0) {

                    // The status is assigned before the message is read, so a missing "message"
                    // still returns the parsed status. An empty array or response keeps false and
                    // leaves the message unchanged.
                    forgotPasswordStatus = xArray.getJSONObject(0).getString("success").equalsIgnoreCase(
                                                                                        "1") ? true:false;
                    coffee.setMessage(xArray.getJSONObject(0).getString("message"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return forgotPasswordStatus;
    }

    public static boolean addRemoveFavoritesParsing(String urlToGet, Coffee coffee) {
        String text = WSUtils.get(urlToGet);
        boolean favouritesStatus = false;
        if (!TextUtils.isEmpty(text)) {

            try {

                JSONArray xArray = new JSONArray(text);
                if (xArray.length() > 0) {

                    // Same order as in forgotPasswordParsing: status first, then message, so a
                    // missing message keeps the status.
                    favouritesStatus = xArray.getJSONObject(0).getString("success").equalsIgnoreCase(
                            "1") ? true : false;
                    coffee.setMessage(xArray.getJSONObject(0).getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return favouritesStatus;
    }

    public static String getDocumentDataParsing(String text, Coffee coffee) {
        return WSUtils.get(text);
    }

    public static boolean registerParsing(String urlToGet, Coffee coffee) {
        String text = WSUtils.get(urlToGet);
        boolean registrationStatus = false;
        if (!TextUtils.isEmpty(text)) {
            try {

                JSONArray xArray = new JSONArray(text);
                if (xArray.length() > 0) {
                    JSONObject xObj  = xArray.getJSONObject(0);
                    if(xObj != null) {
                        if(xObj.getString("success").equalsIgnoreCase("1")) {
                            registrationStatus = true;
                            // Only non-empty values are copied, so earlier values on coffee are
                            // kept when the server sends blanks.
                            if(xObj.has("user_id") && !TextUtils.isEmpty(xObj.getString("user_id"))) {
                                coffee.setUserId(xObj.getString("user_id"));
                            }
                            if(xObj.has("location_id") && !TextUtils.isEmpty(xObj.getString("location_id"))) {
                                coffee.setLocationId(xObj.getString("location_id"));
                            }
                            if(xObj.has("department") && !TextUtils.isEmpty(xObj.getString("department"))) {
                                coffee.setDepartment(xObj.getString("department"));
                            }
                            if(xObj.has("name") && !TextUtils.isEmpty(xObj.getString("name"))) {
                                coffee.setName(xObj.getString("name"));
                            }
                            if(xObj.has("email") && !TextUtils.isEmpty(xObj.getString("email"))) {
                                coffee.setEmail(xObj.getString("email"));
                            }
                            if(xObj.has("username") && !TextUtils.isEmpty(xObj.getString("username"))) {
                                coffee.setUserName(xObj.getString("username"));
                            }
                            if(xObj.has("job_title") && !TextUtils.isEmpty(xObj.getString("job_title"))) {
                                coffee.setJobtitle(xObj.getString("job_title"));
                            }

                        }
                        // The message is read whether or not registration succeeded. If it is
                        // missing, the catch returns the status already set.
                        coffee.setMessage(xObj.getString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return registrationStatus;
            }
        }

        return registrationStatus;
    }

    public static boolean saveProfileParsing(String text, Coffee coffee) {
        // The argument is the URL to fetch, and it is replaced with the response text.
        text = WSUtils.get(text);
        boolean saveStatus = false;
        if (!TextUtils.isEmpty(text)) {
            try {

                JSONArray xArray = new JSONArray(text);
                if (xArray.length() > 0) {
                    saveStatus = xArray.getJSONObject(0).getString("success").equalsIgnoreCase(
                            "1") ? true : false;
                    coffee.setMessage(xArray.getJSONObject(0).getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return saveStatus;
    }



	/**
	 * Fetches the subscription list, stores the reply's sync time in the default shared
	 * preferences, and returns the subscriptions grouped by user_subscribed_status1: "Ikke
	 * tilmeldt" first, then "Tilmeldt", then "Opsagt". An empty reply or a parse failure gives an
	 * empty list.
	 */
	public static List<Subscription> getSubscriptionsParsing(String url,
			Coffee mCoffee, Activity mActivity) {
		List<Subscription> mSubscriptions = new ArrayList<Subscription>();
		List<Subscription> mSubscriptions1 = new ArrayList<Subscription>();
		List<Subscription> mSubscriptions2 = new ArrayList<Subscription>();
		List<Subscription> mSubscriptions3 = new ArrayList<Subscription>();
		String response = WSUtils.get(url);
		if (!TextUtils.isEmpty(response)) {

			try {

				JSONArray mainObj = new JSONArray(response);

				if (mainObj.length() > 0) {
					// The flag is compared as text, so both a numeric 1 and the string "1" pass,
					// because getString turns numbers into text.
					if (mainObj.getJSONObject(0).getString("success")
							.equalsIgnoreCase("" + 1)) {

						// Get Device default shared preferences.
						SharedPreferences.Editor editor = PreferenceManager
								.getDefaultSharedPreferences(mActivity).edit();

						// Set sync time.
						editor.putString("subscriptions_sync_time",
								mainObj.getJSONObject(0).getString("sync_time"));

						// Save changes.
						editor.commit();

						// The sync time is already committed at this point, so it stays stored
						// even if reading the arrays below throws. "Ikke aktive" is read before
						// "Aktive", so inactive entries come first within each group.
						JSONArray subscriptionArray = mainObj.getJSONObject(0)
								.getJSONArray("Ikke aktive");
						for (int i = 0; i < subscriptionArray.length(); i++) {
							JSONObject subscriptionObj = subscriptionArray
									.getJSONObject(i);

							Subscription mSubscription = new Subscription();

							if (subscriptionObj.has("iSubscriptionId"))
								mSubscription.setId(subscriptionObj
										.getString("iSubscriptionId"));

							if (subscriptionObj.has("vName"))
								mSubscription.setName(subscriptionObj
										.getString("vName"));

							if (subscriptionObj.has("iPrice"))
								mSubscription.setPrice(subscriptionObj
										.getString("iPrice"));

							if (subscriptionObj.has("tContent"))
								mSubscription.setContent(subscriptionObj
										.getString("tContent"));

							if (subscriptionObj.has("iBanDays"))
								mSubscription.setBanDays(subscriptionObj
										.getString("iBanDays"));

							if (subscriptionObj.has("eStatus"))
								mSubscription.setStatus(subscriptionObj
										.getString("eStatus"));

							if (subscriptionObj.has("iMonth"))
								mSubscription.setMonth(subscriptionObj
										.getString("iMonth"));

							if (subscriptionObj
									.has("dtSubscriptionsModifiedDate"))
								mSubscription
										.setSubscriptionsModifiedDate(subscriptionObj
												.getString("dtSubscriptionsModifiedDate"));

							if (subscriptionObj.has("iLocationId"))
								mSubscription.setLocationId(subscriptionObj
										.getString("iLocationId"));

							if (subscriptionObj.has("vSubscription"))
								mSubscription.setSubscription(subscriptionObj
										.getString("vSubscription"));

							if (subscriptionObj.has("vLocation"))
								mSubscription.setLocation(subscriptionObj
										.getString("vLocation"));

							if (subscriptionObj.has("user_subscribed_status"))
								mSubscription
										.setUserSubscribedStatus(subscriptionObj
												.getString("user_subscribed_status"));

							if (subscriptionObj
									.has("user_subscribed_status1"))
								mSubscription
										.setUserSubscribedStatus1(subscriptionObj
												.getString("user_subscribed_status1"));

							if (subscriptionObj.has("start_date"))
								mSubscription.setStartDate(subscriptionObj
										.getString("start_date"));

							if (subscriptionObj.has("end_date"))
								mSubscription.setEndDate(subscriptionObj
										.getString("end_date"));

							// Entries whose user_subscribed_status1 matches none of the three
							// values go into no group and are dropped from the result.
							if (mSubscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Ikke tilmeldt"))
								mSubscriptions1.add(mSubscription);
							else if (mSubscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Tilmeldt"))
								mSubscriptions2.add(mSubscription);
							else if (mSubscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Opsagt"))
								mSubscriptions3.add(mSubscription);
						}

						JSONArray subscriptionArray1 = mainObj.getJSONObject(0)
								.getJSONArray("Aktive");
						for (int i = 0; i < subscriptionArray1.length(); i++) {
							JSONObject subscriptionObj = subscriptionArray1
									.getJSONObject(i);

							Subscription mSubscription = new Subscription();

							if (subscriptionObj.has("iSubscriptionId"))
								mSubscription.setId(subscriptionObj
										.getString("iSubscriptionId"));

							if (subscriptionObj.has("vName"))
								mSubscription.setName(subscriptionObj
										.getString("vName"));

							if (subscriptionObj.has("iPrice"))
								mSubscription.setPrice(subscriptionObj
										.getString("iPrice"));

							if (subscriptionObj.has("tContent"))
								mSubscription.setContent(subscriptionObj
										.getString("tContent"));

							if (subscriptionObj.has("iBanDays"))
								mSubscription.setBanDays(subscriptionObj
										.getString("iBanDays"));

							if (subscriptionObj.has("eStatus"))
								mSubscription.setStatus(subscriptionObj
										.getString("eStatus"));

							if (subscriptionObj.has("iMonth"))
								mSubscription.setMonth(subscriptionObj
										.getString("iMonth"));

							if (subscriptionObj
									.has("dtSubscriptionsModifiedDate"))
								mSubscription
										.setSubscriptionsModifiedDate(subscriptionObj
												.getString("dtSubscriptionsModifiedDate"));

							if (subscriptionObj.has("iLocationId"))
								mSubscription.setLocationId(subscriptionObj
										.getString("iLocationId"));

							if (subscriptionObj.has("vSubscription"))
								mSubscription.setSubscription(subscriptionObj
										.getString("vSubscription"));

							if (subscriptionObj.has("vLocation"))
								mSubscription.setLocation(subscriptionObj
										.getString("vLocation"));

							if (subscriptionObj.has("user_subscribed_status"))
								mSubscription
										.setUserSubscribedStatus(subscriptionObj
												.getString("user_subscribed_status"));

							if (subscriptionObj
									.has("user_subscribed_status1"))
								mSubscription
										.setUserSubscribedStatus1(subscriptionObj
												.getString("user_subscribed_status1"));

							if (subscriptionObj.has("start_date"))
								mSubscription.setStartDate(subscriptionObj
										.getString("start_date"));

							if (subscriptionObj.has("end_date"))
								mSubscription.setEndDate(subscriptionObj
										.getString("end_date"));

							if (mSubscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Ikke tilmeldt"))
								mSubscriptions1.add(mSubscription);
							else if (mSubscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Tilmeldt"))
								mSubscriptions2.add(mSubscription);
							else if (mSubscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Opsagt"))
								mSubscriptions3.add(mSubscription);
						}

						// The order of these three calls sets the order of the returned list and
						// of the rows handed to the database.
						mSubscriptions.addAll(mSubscriptions1);
						mSubscriptions.addAll(mSubscriptions2);
						mSubscriptions.addAll(mSubscriptions3);
					}
					// The insert only happens when at least one entry was grouped. If success is
					// not "1", the list is empty and nothing is written.
					if (mSubscriptions.size() > 0)
						mCoffee.getMySQLiteHelper(mActivity).insertSubscriptions(
								mSubscriptions);
					// The message is read on every non-empty reply, whatever the success value. A
					// missing "message" throws after the insert, so the returned list is still
					// filled.
					String success = mainObj.getJSONObject(0).getString(
							"message");
					mCoffee.setMessage(success);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mSubscriptions;
	}

	// Get Registration Fields.
	public static List<Field> getRegistrationFieldsParsing(String url) {
		List<Field> mFields = new ArrayList<Field>();

		String response = WSUtils.get(url);

		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray jArr = new JSONArray(response);

				if (jArr.length() > 0
						&& jArr.getJSONObject(0).getInt("success") == 1)
					for (int i = 0; i < jArr.length(); i++) {
						JSONObject object = jArr.getJSONObject(i);
						Field mField = new Field();
						mField.setName(object.getString("field_name"));
						mField.setPlaceHolder(object.getString("placeholder"));
						// Any value other than "Yes" (in any case) counts as false.
						if (object.getString("is_mandatory").equalsIgnoreCase(
								"Yes"))
							mField.setMandatory(true);
						else
							mField.setMandatory(false);
						if (object.getString("is_visible").equalsIgnoreCase(
								"Yes"))
							mField.setVisible(true);
						else
							mField.setVisible(false);
						mFields.add(mField);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mFields;
	}

	// Get Profile details.
	public static Profile getProfileDetailsParsing(String url) {
		String response = WSUtils.get(url);
		Profile mProfile = null;
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray mainArray = new JSONArray(response);

				if (mainArray.length() > 0) {
					JSONObject mainObj = mainArray.getJSONObject(0);
					// getInt throws if "success" is missing or not numeric, which also ends in
					// null.
					if (mainObj != null && mainObj.getInt("success") == 1) {
						mProfile = new Profile();
						if (mainObj.has("vJobTitle"))
							mProfile.setJobTitle(mainObj.getString("vJobTitle"));
						if (mainObj.has("vInitial"))
							mProfile.setInitials(mainObj.getString("vInitial"));
						if (mainObj.has("iLocationId"))
							mProfile.setLocationId(mainObj
									.getString("iLocationId"));
						if (mainObj.has("vSalaryNumber"))
							mProfile.setSalaryNumber(mainObj
									.getString("vSalaryNumber"));
						if (mainObj.has("vUserName"))
							mProfile.setUserName(mainObj.getString("vUserName"));
						if (mainObj.has("name"))
							mProfile.setName(mainObj.getString("name"));
						if (mainObj.has("vEmail"))
							mProfile.setEmail(mainObj.getString("vEmail"));
						if (mainObj.has("vMobile"))
							mProfile.setMobile(mainObj.getString("vMobile"));
						if (mainObj.has("vDepartment"))
							mProfile.setDepartment(mainObj
									.getString("vDepartment"));
						if (mainObj.has("vCompany"))
							mProfile.setCompany(mainObj.getString("vCompany"));
						if (mainObj.has("vAddress"))
							mProfile.setAddress(mainObj.getString("vAddress"));
						if (mainObj.has("postal_code"))
							mProfile.setPostalCode(mainObj
									.getString("postal_code"));
						if (mainObj.has("vPassword"))
							mProfile.setPassword(mainObj
									.getString("vPassword"));

						if (mainObj.has("Country"))
							mProfile.setCountry(mainObj.getString("Country"));

						if (mainObj.has("State"))
							mProfile.setState(mainObj.getString("State"));

						if (mainObj.has("City"))
							mProfile.setCity(mainObj.getString("City"));

						if (mainObj.has("vLocation"))
							mProfile.setLocation(mainObj
									.getString("vLocation"));

						if (mainObj.has("full_address"))
							mProfile.setFullAddress(mainObj
									.getString("full_address"));


						// The key is matched exactly as spelled here.
						if (mainObj.has("comapny_name"))
							mProfile.setCompanyName(mainObj
									.getString("comapny_name"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mProfile;
	}

	// Get Profile Field details.
	public static List<Field> getProfileFieldDetailsParsing(String url,
			Coffee mCoffee) {
		List<Field> mFields = new ArrayList<Field>();
		String response = WSUtils.get(url);
		if (!TextUtils.isEmpty(response)) {

			try {
				JSONArray mainArray = new JSONArray(response);

				if (mainArray.length() > 0) {
					JSONObject mainObj = mainArray.getJSONObject(0);
					if (mainObj != null && mainObj.getInt("success") == 1) {
						Iterator<String> resultIter = mainObj.keys();
						while (resultIter.hasNext()) {
							// Each key is handled in its own try block, so one unreadable value
							// skips only that key.
							try {
								String key = resultIter.next();
								// The prefix test is case-sensitive, while the comparisons below
								// ignore case.
								if (key.startsWith("v"))
									if (key.equalsIgnoreCase("vPassword"))
										mFields.add(setFieldData(key,
												mCoffee.getPassword()));
									else if (key.equalsIgnoreCase("vCompany"))
										mFields.add(setFieldData(key,
												mainObj.getString(key)));
									else if (key.equalsIgnoreCase("vInitial"))
										mFields.add(setFieldData(key,
												mainObj.has("name") ? mainObj
														.getString("name") : mainObj
														.getString(key)));
									else
										mFields.add(setFieldData(key,
												mainObj.getString(key)));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mFields;
	}

	/**
	 * Sets the display label for a field. Known keys get fixed labels. Any other key loses its
	 * first character, e.g. "vAddress" becomes "Address". The name must be non-null for the
	 * switch.
	 */
	private static void setPlaceHolder(Field mField) {
		switch (mField.getName()) {
		case "vInitial":
			mField.setPlaceHolder("Navn");
			break;

		case "vUserName":
			mField.setPlaceHolder("Brugernavn");
			break;

		case "vPassword":
			mField.setPlaceHolder("Adgangskode");
			break;

		case "vSalaryNumber":
			mField.setPlaceHolder("Løn nummer");
			break;

		case "vDepartment":
			mField.setPlaceHolder("Afdeling");
			break;

		case "vCompany":
			mField.setPlaceHolder("Firma");
			break;

		case "vLocation":
			mField.setPlaceHolder("Lokation");
			break;

		case "vEmail":
			mField.setPlaceHolder("Email");
			break;

		case "vMobile":
			mField.setPlaceHolder("Mobile");
			break;

		case "vJobTitle":
			mField.setPlaceHolder("Jobtitel");
			break;

		default:
			mField.setPlaceHolder(mField.getName().trim()
					.substring(1, mField.getName().length()));
			break;
		}
	}

	/**
	 * Fields built here are always mandatory and visible, whatever the reply says.
	 */
	private static Field setFieldData(String key, String value) {
		Field mField = new Field();
		mField.setName(key);
		mField.setValue(value);
		mField.setMandatory(true);
		mField.setVisible(true);
		setPlaceHolder(mField);
		return mField;
	}

	// Get all Companies.
	public static List<Company> getCompaniesParsing(String url) {
		List<Company> mCompanies = new ArrayList<Company>();
		String response = WSUtils.get(url);

		if (response != null) {

			try {
				JSONArray mainObj = new JSONArray(response);

				if (mainObj.length() > 0)
					if (mainObj.getJSONObject(0).getInt("success") == 1)
						for (int i = 0; i < mainObj.length(); i++) {
							JSONObject companyObj = mainObj.getJSONObject(i);

							Company mCompany = new Company();

							if (companyObj.has("vCompany"))
								mCompany.setName(companyObj
										.getString("vCompany"));

							if (companyObj.has("iCompanyId"))
								mCompany.setId(companyObj
										.getString("iCompanyId"));

							if (companyObj.has("eStatus"))
								mCompany.setStatus(companyObj
										.getString("eStatus"));

							if (companyObj.has("dtCompanyModifiedDate"))
								mCompany.setModifiedDate(companyObj
										.getString("dtCompanyModifiedDate"));

							if (companyObj.has("iBaseCompanyId"))
								mCompany.setBaseCompanyId(companyObj
										.getString("iBaseCompanyId"));

							mCompanies.add(mCompany);

						}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mCompanies;
	}


	// Get Locations.
	public static List<Location> getLocationsParsing(Coffee mCoffee,
			Activity mActivity, String url) {
		List<Location> mLocations = new ArrayList<Location>();

		String response = WSUtils.get(url);

		if (response != null) {

			try {
				JSONArray mainObj = new JSONArray(response);

				if (mainObj.length() > 0)
					if (mainObj.getJSONObject(0).getInt("success") == 1) {
						for (int i = 0; i < mainObj.length(); i++) {
							JSONObject locationObj = mainObj.getJSONObject(i);

							Location mLocation = new Location();

							if (locationObj.has("location_id"))
								mLocation.setId(locationObj
										.getString("location_id"));

							if (locationObj.has("location"))
								mLocation.setLocation(locationObj
										.getString("location"));

							if (locationObj.has("StreetName"))
								mLocation.setStreetName(locationObj
										.getString("StreetName"));

							if (locationObj.has("mobile"))
								mLocation.setMobile(locationObj
										.getString("mobile"));

							if (locationObj.has("postal_code"))
								mLocation.setPostalCode(locationObj
										.getString("postal_code"));

							if (locationObj.has("country_name"))
								mLocation.setCountry(locationObj
										.getString("country_name"));

							if (locationObj.has("state_name"))
								mLocation.setState(locationObj
										.getString("state_name"));

							if (locationObj.has("city_name"))
								mLocation.setCity(locationObj
										.getString("city_name"));

							if (locationObj.has("full_address"))
								mLocation.setFullAddress(locationObj
										.getString("full_address"));

							if (locationObj.has("distance"))
								mLocation.setDistance(locationObj
										.getString("distance"));

							if (locationObj.has("eStatus"))
								mLocation.setStatus(locationObj
										.getString("eStatus"));

							// "area_list" is required. If it is missing on any element, the whole
							// parse stops and nothing is cached or stored.
							JSONArray areaArray = locationObj
									.getJSONArray("area_list");

							List<Area> mAreas = new ArrayList<Area>();

							for (int a = 0; a < areaArray.length(); a++) {
								JSONObject areaObj = areaArray.getJSONObject(a);
								Area mArea = new Area();

								mArea.setId(areaObj.getString("area_id"));
								mArea.setName(areaObj.getString("area_name"));
								mArea.setStatus(areaObj.getString("status"));
								mAreas.add(mArea);
							}
							try {
								// Sorts by numeric id, so ids "10" and "2" come out as 2, 10, not
								// the text order 10, 2.
								Collections.sort(mAreas, new Comparator<Area>() {
									@Override
									public int compare(Area lhs, Area rhs) {
										return Integer.parseInt(lhs.getId())
												- Integer.parseInt(rhs.getId());
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
							mLocation.setAreas(mAreas);
							// Locations with no areas are left out of both the cache and the
							// database.
							if (mAreas.size() > 0)
								mLocations.add(mLocation);
						}
						// Runs whenever success is 1, even with an empty list.
						mCoffee.setLocations(mLocations);
						mCoffee.getMySQLiteHelper(mActivity).insertLocations(mLocations);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mLocations;
	}



	/**
	 * Fetches the category list from strUrlAddress, stores it through the SQLite helper under
	 * appLanguageId and records the server sync time. Every exception is caught, so the caller
	 * gets whatever categories were parsed before the failure, possibly none.
	 */
	public static List<Category> getCategoriesParsing(String appLanguageId,
			String strUrlAddress, Coffee coffee, Activity activity) {
		List<Category> categories = new ArrayList<Category>();
		try {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(activity);
			settings.getString("category_sync_time", "");

			String result = WSUtils.get(strUrlAddress);

			if (!TextUtils.isEmpty(result)) {
				JSONArray jArr = new JSONArray(result);
				if (jArr.length() > 0) {
					List<CategoryShiftType> shiftsList = new ArrayList<CategoryShiftType>();

					// Only the first element's success flag is checked. If that key is missing,
					// getInt throws and the method returns an empty list.
					if (jArr.getJSONObject(0).getInt("success") == 1) {
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject obj = jArr.getJSONObject(i);

							Category category = new Category();

							if (obj.has("category_id"))
								category.setId(obj.getString("category_id"));
							if (obj.has("category_name"))
								category.setName(obj.getString("category_name"));
							if (obj.has("cover_category_image"))
								category.setCoverImageURL(obj
										.getString("cover_category_image"));
							if (obj.has("iCategoryLocationId"))
								category.setCategoryLocationId(obj
										.getString("iCategoryLocationId"));
							if (obj.has("iSeqNo"))
								category.setSeqNo(obj.getString("iSeqNo"));
							if (obj.has("area_id"))
								category.setAreaId(obj.getString("area_id"));
							if (obj.has("area_status"))
								category.setAreaStatus(obj
										.getString("area_status"));
							if (obj.has("category_image_url"))
								category.setImageURL(obj
										.getString("category_image_url"));
							if (obj.has("location_area_status"))
								category.setLocationAreaStatus(obj
										.getString("location_area_status"));
							if (obj.has("is_breakfast"))
								category.setIsBreakfast(""
										+ obj.getString("is_breakfast"));
							if (obj.has("is_lunch"))
								category.setIsLunch(""
										+ obj.getString("is_lunch"));
							if (obj.has("is_takeaway"))
								category.setIsTakeAway(""
										+ obj.getString("is_takeaway"));
							
							// department and credit card payment flags
							category.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
							
							// These calls replace the values set just above. optString yields an
							// empty string for an absent key, so these two keys decide the final
							// flags.
							category.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));

							// shift times come with the first category only and are shared by the rest
							if (i == 0) {
								if (obj.has("shift_time")) {
									JSONArray jShiftTimeArr = obj
											.optJSONArray("shift_time");
									if (jShiftTimeArr != null
											&& jShiftTimeArr.length() > 0) {
										shiftsList = new ArrayList<CategoryShiftType>();
										for (int j = 0; j < jShiftTimeArr
												.length(); j++) {
											CategoryShiftType shift = new CategoryShiftType();
											JSONObject objTmp = jShiftTimeArr
													.getJSONObject(j);
											if (objTmp != null) {
												shift.setShiftType(objTmp
														.optString("shift"));
												shift.setShiftOpen(objTmp
														.optString("shift_open"));
												shift.setShiftClose(objTmp
														.optString("shift_close"));

												shiftsList.add(shift);
											}
										}

										category
												.setCategoryShiftTypes(shiftsList);
									}
								}
							} else {
								// Every later category gets the same list instance, not a copy. If
								// the first element had no shift_time, this is the empty list
								// created before the loop.
								category.setCategoryShiftTypes(shiftsList);
							}

							categories.add(category);
						}
						// Runs only after the whole loop succeeds, so a parse error part-way
						// leaves the database untouched.
						coffee.getMySQLiteHelper(activity).insertCategory(
								categories, appLanguageId);
					}

					SharedPreferences.Editor editor = settings.edit();
					// Written whenever the array is non-empty, even if success is not 1. A missing
					// sync_time throws after the insert has already happened.
					editor.putString("category_sync_time", jArr.getJSONObject(0).getString("sync_time"));
					editor.commit();

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return categories;
	}

	/**
	 * Same parsing as getCategoriesParsing, but stores the categories under locationId. It returns
	 * the first element's location_area_status rather than the list.
	 */
	public static String getCategoriesResumeStatusParsing(Coffee coffee,
			Activity activity, String strUrlAddress, String locationId) {
		List<Category> categories = new ArrayList<Category>();
		String areaStausResult = "";
		try {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(activity);
			settings.getString("category_sync_time", "");

			String result = WSUtils.get(strUrlAddress);

			// Only null is skipped here. An empty string reaches the JSONArray constructor, which
			// throws, so the method returns "".
			if (result != null) {
				JSONArray jArr = new JSONArray(result);
				if (jArr.length() > 0) {
					// Read before the success check, so the status is returned even when success
					// is not 1.
					if (jArr.getJSONObject(0).has("location_area_status"))
						areaStausResult = jArr.getJSONObject(0).getString("location_area_status");
					else
						areaStausResult = "";

					if (jArr.getJSONObject(0).getInt("success") == 1) {
						List<CategoryShiftType> shiftsList = new ArrayList<CategoryShiftType>();
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject obj = jArr.getJSONObject(i);

							Category category = new Category();

							if (obj.has("category_id"))
								category.setId(obj.getString("category_id"));
							if (obj.has("category_name"))
								category.setName(obj.getString("category_name"));
							if (obj.has("cover_category_image"))
								category.setCoverImageURL(obj.getString("cover_category_image"));
							if (obj.has("iCategoryLocationId"))
								category.setCategoryLocationId(obj.getString("iCategoryLocationId"));
							if (obj.has("iSeqNo"))
								category.setSeqNo(obj.getString("iSeqNo"));
							if (obj.has("area_id"))
								category.setAreaId(obj.getString("area_id"));
							if (obj.has("area_status"))
								category.setAreaStatus(obj.getString("area_status"));
							if (obj.has("category_image_url"))
								category.setImageURL(obj.getString("category_image_url"));
							if (obj.has("location_area_status"))
								category.setLocationAreaStatus(obj.getString("location_area_status"));
							if (obj.has("is_breakfast"))
								category.setIsBreakfast(obj.getString("is_breakfast"));
							if (obj.has("is_lunch"))
								category.setIsLunch(obj.getString("is_lunch"));
							if (obj.has("is_takeaway"))
								category.setIsTakeAway(obj.getString("is_takeaway"));
							
							// department and credit card payment flags
							category.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
							
							category.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));

							// shift times come with the first category only and are shared by the rest
							if (i == 0) {
								if (obj.has("shift_time")) {
									JSONArray jShiftTimeArr = obj.optJSONArray("shift_time");
									if (jShiftTimeArr != null && jShiftTimeArr.length() > 0) {
										shiftsList = new ArrayList<CategoryShiftType>();
										for (int j = 0; j < jShiftTimeArr.length(); j++) {
											CategoryShiftType shift = new CategoryShiftType();
											JSONObject objTmp = jShiftTimeArr.getJSONObject(j);
											if (objTmp != null) {
												shift.setShiftType(objTmp.optString("shift"));
												shift.setShiftOpen(objTmp.optString("shift_open"));
												shift.setShiftClose(objTmp.optString("shift_close"));

												shiftsList.add(shift);
											}
										}

										category.setCategoryShiftTypes(shiftsList);
									}
								}
							} else {
								category.setCategoryShiftTypes(shiftsList);
							}

							categories.add(category);
						}
						coffee.getMySQLiteHelper(activity).insertCategory(categories, locationId);
					}

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("category_sync_time", jArr.getJSONObject(0).getString("sync_time"));
					editor.commit();

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return areaStausResult;
	}

	
	/**
	 * Only JSONException is caught; any other exception from WSUtils.get or parsing reaches the
	 * caller.
	 */
	public static boolean updateLocationParsing(String strUrlAddress) {
		boolean success = false;
		JSONArray jArr;
		try {
			String result = WSUtils.get(strUrlAddress);

			if (!TextUtils.isEmpty(result)) {
				jArr = new JSONArray(result);
				if (jArr.length() > 0) {
					JSONObject object = jArr.getJSONObject(0);
					if (object != null) {
						if (object.getInt("success") == 1)
							success = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return success;
	}
	
	/**
	 * Returns true only after areas, documents and subscriptions have all been stored on coffee.
	 * Without a response, or when success is not 1, it returns false.
	 */
	public static boolean getMenuDetails1Parsing(Coffee coffee,
			String strUrlAddress) {
		List<Area> areas = new ArrayList<Area>();
		List<Document> docs = new ArrayList<Document>();
		List<Subscription> subscriptions = new ArrayList<Subscription>();
		JSONArray jArrayArea = null;
		JSONArray jArrayDoc = null;
		JSONArray jArraySubscriptions = null;
		// a parse failure after the header was read successfully still reports true
		boolean headerRead = false;
		
		String result = WSUtils.get(strUrlAddress);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jMenuDetails = new JSONArray(result);
				JSONObject jMenuDetailsZero = jMenuDetails.getJSONObject(0);
				// All three arrays are required even when success is not 1; a missing one throws
				// before headerRead is set, giving false.
				jArrayArea = jMenuDetailsZero.getJSONArray("area");
				jArrayDoc = jMenuDetailsZero.getJSONArray("documents");
				jArraySubscriptions = jMenuDetailsZero.getJSONArray("subscriptions");

				// Set before the success check, so the server message is available on failure too.
				coffee.setMessage(jMenuDetailsZero.getString("message"));
				if (jMenuDetailsZero.getInt("success") == 1) {
					headerRead = true;
					for (int i = 0; i < jArrayArea.length(); i++) {
						JSONObject object = jArrayArea.getJSONObject(i);

						Area area = new Area();
						area.setId(object.getString("area_id"));
						area.setName(object.getString("area_name"));
						area.setStatus(object.getString("status"));
						JSONArray jPickUpTimeArr = object.getJSONArray("pickup_time");
						List<PickUpTime> pickupList = new ArrayList<PickUpTime>();
						for (int j = 0; j < jPickUpTimeArr.length(); j++) {
							JSONObject objPickUpTime = jPickUpTimeArr.getJSONObject(j);
							PickUpTime pickup = new PickUpTime();
							pickup.setDelay(objPickUpTime.getString("iDelay"));
							pickup.setPickupTimingsId(objPickUpTime.getString("iPickupTimingsId"));
							pickup.setPickUpTimeId(objPickUpTime.getString("iPickUpTimeId"));
							pickup.setOpeningTime(objPickUpTime.getString("tOpeningTime"));
							pickup.setCloseTime(objPickUpTime.getString("tCloseTime"));
							pickup.setSlot(objPickUpTime.getString("tSlot"));
							pickup.setMaxOrder(objPickUpTime.getString("iMaxOrder"));
							pickup.setDays(objPickUpTime.getString("days"));
							pickupList.add(pickup);
						}
						area.setPickUpTimes(pickupList);

						areas.add(area);
					}

					for (int i = 0; i < jArrayDoc.length(); i++) {
						JSONObject objDoc = jArrayDoc.getJSONObject(i);
						Document doc = new Document();
						doc.setId(objDoc.getString("document_id"));
						doc.setTitle(objDoc.getString("title"));
						doc.setContent(objDoc.getString("content"));
						docs.add(doc);
					}
					
					// subscriptions arrive as "id|name,id|name,..."
					String strSubscr ="", strId="", strDesc ="";
					// Only the first element of the subscriptions array is read. For example,
					// "3|Gold,5|Silver" gives ids "3" and "5" with names "Gold" and "Silver".
					strSubscr = jArraySubscriptions.getJSONObject(0).getString("subscriptions");
					String[] subscrs = strSubscr.split(",");					
					for( int index = 0; index < subscrs.length; index++ )
					{
						strSubscr  = subscrs[index];
						// String.split drops trailing empty strings, so this stops at an empty
						// entry in the middle ("3|Gold,,5|Silver" keeps only Gold) or when the
						// whole string is empty.
						if(strSubscr .equalsIgnoreCase("")) break;
						
						String[] strsubscrValues = strSubscr.split("\\|");
						Subscription subscriptionObj = new Subscription();
						strId = strsubscrValues[0].trim(); 
						// An entry without "|" throws ArrayIndexOutOfBoundsException, which the
						// JSONException handler does not catch. Any parts after the second are
						// ignored.
						strDesc = strsubscrValues[1].trim(); 						
						subscriptionObj.setId(strId);
						subscriptionObj.setName(strDesc);
						subscriptions.add(subscriptionObj);
					}
					
					coffee.setAreas(areas);
					coffee.setDocs(docs);
					coffee.setSubscriptions(subscriptions);
					return true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return headerRead;
			}
		}
		return false;
	}



    /**
     * Fetches the favorites list and marks every parsed product as a favorite. Returns an empty
     * list when the body is null or empty, the array is empty, or success is not 1.
     */
    public static List<Product> getFavoritesParsing(Coffee appState,
                                                    Activity activity, String URL) {
        List<Product> products = new ArrayList<Product>();

        String jsonData = WSUtils.get(URL);

        // TextUtils.isEmpty covers both a null and an empty response.
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONArray jArray = new JSONArray(jsonData);
                // parsing after fetching
                if (jArray.length() > 0) {
                    // The message is stored before success is checked, so a failure response still
                    // passes its message on. A missing "message" key throws, and the method
                    // returns an empty list.
                    appState.setMessage(jArray.getJSONObject(0).getString(
                            "message"));
                    // A missing "success" key throws JSONException, which ends parsing with an
                    // empty list.
                    if (jArray.getJSONObject(0).getInt("success") == 1) {
                        new ArrayList<>();
                        // Stored favorites for the current areas are cleared only after the server
                        // reports success, then rebuilt row by row below. A failed response leaves
                        // the previous favorites untouched. The reset is skipped when areas or
                        // activity is null.
                        if (appState.getAreas() != null && activity != null) {
                            appState.getMySQLiteHelper(activity).resetFavorites(
                                    appState.getAreas());
                        }

                        // Starts at index 0, so the element carrying message and success is also
                        // parsed and added as a product.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);
                            // getJSONObject throws for an element that is not an object. That ends
                            // parsing and returns whatever products were collected so far.
                            if (jObject != null) {
                                Product product = new Product();
                                // Everything this endpoint returns is treated as a favorite,
                                // regardless of any is_fav field.
                                product.setFavorite(true);


                                if (jObject.has("iFavouriteId")) {
                                    product.setFavoriteId(jObject
                                            .getString("iFavouriteId"));
                                }



                                if (jObject.has("product_id")) {

                                    product.setId(jObject.getString("product_id"));
                                }


                                if (jObject.has("product_name")) {
                                    product.setName(jObject
                                            .getString("product_name"));
                                }
                                if (jObject.has("image_url")) {
                                    product.setImageURL(jObject
                                            .getString("image_url"));
                                }
                                if (jObject.has("description")) {
                                    product.setDescription(jObject
                                            .getString("description").trim());
                                }
                                if (jObject.has("product_tag")) {
                                    product.setProductTag(jObject
                                            .getString("product_tag"));
                                }

                                if (jObject.has("price")) {
                                    product.setPrice(jObject.getString("price"));

                                }
                                if (jObject.has("vSelectedOptions")) {
                                    product.setSelectedOptions(jObject.getString("vSelectedOptions"));

                                }
                                if (jObject.has("area_id")) {
                                    product.setAreaId(jObject
                                            .getString("area_id"));
                                }

                                if (jObject.has("dtDeliveryDate")) {
                                    product.setDeliveryDate(jObject.getString("dtDeliveryDate"));
                                }

                                if (jObject.has("dtDeliveryTime")) {
                                    product.setDeliveryTime(jObject.getString("dtDeliveryTime"));

                                }


                                if (jObject.has("delivery_time")) {

                                    product.setDeliveryDateString(jObject
                                            .getString("delivery_time"));

                                }


                                if (jObject.has("Is_Branded")) {


                                    product.setIsBranded(jObject
                                            .getString("Is_Branded"));


                                }


                                if (jObject.has("product_label")) {


                                    product.setProductLable(jObject
                                            .getString("product_label"));


                                }

                                if (jObject.has("category_id")) {

                                    product.setCategoryId(jObject
                                            .getString("category_id"));
                                }

                                if (jObject.has("category_name")) {
                                    product.setCategoryName(jObject
                                            .getString("category_name"));

                                }
                                if (jObject.has("area_name")) {

                                    product.setAreaName(jObject
                                            .getString("area_name"));
                                }


                                if (jObject.has("product_stock")) {
                                    product.setStock(jObject
                                            .getString("product_stock"));
                                }


                                if (jObject.has("expire_date")) {
                                    product.setExpireDateString(jObject
                                            .getString("expire_date"));
                                }


                                if (jObject.has("is_deliverable")) {

                                    // true only for "Yes" in any letter case. Any other value
                                    // gives false, and an absent key leaves the default.
                                    product.setDeliverable(jObject.getString(
                                                    "is_deliverable")
                                                    .equalsIgnoreCase("Yes")
                                    );
                                }
                                if (jObject.has("iSeqNo")) {
                                    product.setSeqNo(jObject
                                            .getString("iSeqNo"));
                                }
                                //vat information
                                if (jObject.has("fAreaVat")) {
                                    product.setVatOnArea(jObject.getString("fAreaVat"));
                                }
                                if (jObject.has("vat_on_product")) {
                                    product.setVatPercentage(jObject.getString("vat_on_product"));
                                }

                                //max products per day and freezed products
                                if (jObject.has("iMaxProductsPerDay")) {
                                    product.setMaxProductsPerDay(jObject.getString("iMaxProductsPerDay"));
                                }
                                if (jObject.has("freezed_products_per_day")) {
                                    product.setFreezedProductsPerDay(jObject.getString("freezed_products_per_day"));
                                }

                                //user price on partner credit assign
                                if (jObject.has("user_price")) {
                                    product.setUserPrice(jObject.getString("user_price"));

                                }

                                // Unlike the fields above, this is always set: optString returns
                                // "" for a missing key, so a product without is_expired becomes
                                // not expired.
                                product.setExpired(jObject.optString("is_expired").equalsIgnoreCase("Yes"));

                                if (jObject.has("categories")) {

                                    // optJSONArray gives null for a missing key or a non-array
                                    // value. Only the first category object is consulted.
                                    JSONArray categoriesArray = jObject.optJSONArray("categories");

                                    if (categoriesArray != null && categoriesArray.length() > 0) {

                                        JSONObject categoriesObject = categoriesArray.optJSONObject(0);

                                        if (categoriesObject != null) {
                                            // Each flag becomes "" when the key is missing from
                                            // the category object.
                                            product.setIsBreakfastCategoryType(categoriesObject.optString("is_breakfast"));

                                            product.setIsLunchCategoryType(categoriesObject.optString("is_lunch"));

                                            product.setIsTakeAwayCategoryType(categoriesObject.optString("is_takeaway"));

                                        }
                                    }
                                }

                                if (jObject.has("shift_time")) {

                                    JSONArray optionArray = jObject.optJSONArray("shift_time");

                                    // An empty or non-array shift_time leaves the product's shifts
                                    // unset. Each favorite gets its own list.
                                    if (optionArray != null && optionArray.length() > 0) {

                                        List<CategoryShiftType> productCategoryShifts = new ArrayList<CategoryShiftType>();

                                        for (int j = 0; j < optionArray.length(); j++) {
                                            CategoryShiftType productCategoryShift = new CategoryShiftType();
                                            JSONObject jsonObj = optionArray
                                                    .getJSONObject(j);

                                            if (jsonObj != null) {
                                                productCategoryShift.setShiftType(jsonObj.optString("shift"));

                                                productCategoryShift.setShiftOpen(jsonObj.optString("shift_open"));

                                                productCategoryShift.setShiftClose(jsonObj.optString("shift_close"));

                                                productCategoryShifts.add(productCategoryShift);
                                            }
                                        }

                                        product.setProductCategoryShifts(productCategoryShifts);

                                    }
                                }

                                // The four payment calls run in this order so that the
                                // user_product_payment_* values overwrite is_company_payment and
                                // is_card_payment. optString returns "" for a missing key, so an
                                // absent user_product key replaces the earlier value with an empty
                                // string.
                                product.setDepartmentPaymentAllowed(jObject.optString("is_company_payment"));

                                product.setCreditCardPaymentAllowed(jObject.optString("is_card_payment"));

                                product.setDepartmentPaymentAllowed(jObject.optString("user_product_payment_eDepartmentPaymentAllow"));

                                product.setCreditCardPaymentAllowed(jObject.optString("user_product_payment_eCreditCard"));

                                //PickUp Times.
                                if (jObject.has("pickup_time")) {

                                    // getJSONArray throws when pickup_time is not an array, which
                                    // ends the whole parse.
                                    JSONArray pickUpTimeArray = jObject
                                            .getJSONArray("pickup_time");

                                    List<PickUpTime> pickUpTimes =
                                            new ArrayList<PickUpTime>();

                                    // Pickup times are only set when the array is non-empty. The
                                    // product listing parser sets them even when empty.
                                    if (pickUpTimeArray != null
                                            && pickUpTimeArray.length() > 0) {
                                        for (int j = 0; j < pickUpTimeArray
                                                .length(); j++) {

                                            JSONObject jsonObj = pickUpTimeArray
                                                    .getJSONObject(j);
                                            if (jsonObj != null) {
                                                PickUpTime pickUpTime = new PickUpTime();

                                                // iDaysAhead is read only in the favorites parser.
                                                if (jsonObj.has("iDaysAhead")) {
                                                    pickUpTime.setiDaysAhead(jsonObj.getString("iDaysAhead"));
                                                }

                                                if (jsonObj.has("iDelay")) {
                                                    pickUpTime.setDelay(jsonObj.getString("iDelay"));
                                                }

                                                if (jsonObj.has("iPickupTimingsId")) {
                                                    pickUpTime.setPickupTimingsId(jsonObj.getString("iPickupTimingsId"));
                                                }

                                                if (jsonObj.has("iPickUpTimeId")) {
                                                    pickUpTime.setPickUpTimeId(jsonObj.getString("iPickUpTimeId"));
                                                }

                                                if (jsonObj.has("tOpeningTime")) {
                                                    pickUpTime.setOpeningTime(jsonObj.getString("tOpeningTime"));
                                                }

                                                if (jsonObj.has("tCloseTime")) {
                                                    pickUpTime.setCloseTime(jsonObj.getString("tCloseTime"));
                                                }

                                                if (jsonObj.has("tSlot")) {
                                                    pickUpTime.setSlot(jsonObj.getString("tSlot"));
                                                }

                                                if (jsonObj.has("iMaxOrder")) {
                                                    pickUpTime.setMaxOrder(jsonObj.getString("iMaxOrder"));
                                                }

                                                if (jsonObj.has("days")) {
                                                    pickUpTime.setDays(jsonObj.getString("days"));
                                                }

                                                pickUpTimes.add(pickUpTime);

                                            }

                                        }


                                        product.setPickUpTimes(pickUpTimes);
                                    }

                                }

                                //end pickup times.

                                // parsing options
                                if (jObject.has("product_options")) {

                                    // getJSONArray throws when product_options is not an array,
                                    // which ends the whole parse.
                                    JSONArray optionArray = jObject
                                            .getJSONArray("product_options");
                                    // Options are only set when the array is non-empty. The
                                    // product listing parser sets an empty list too.
                                    if (optionArray != null && optionArray.length() > 0) {

                                        List<ProductOption> options =
                                                new ArrayList<ProductOption>();

                                        for (int j = 0; j < optionArray.length(); j++) {
                                            JSONObject jsonObj = optionArray
                                                    .getJSONObject(j);

                                            if (jsonObj != null) {

                                                ProductOption productOption = new ProductOption();

                                                if (jsonObj.has("option_id")) {
                                                    productOption.setId(jsonObj
                                                            .getString("option_id"));

                                                }

                                                if (jsonObj.has("option_name")) {
                                                    productOption
                                                            .setName(jsonObj
                                                                    .getString("option_name"));
                                                }
                                                if (jsonObj.has("price")) {
                                                    productOption
                                                            .setPrice(jsonObj
                                                                    .getString("price"));
                                                }

                                                options.add(productOption);
                                            }
                                        }


                                        product.setProductOptions(options);
                                    }

                                }
                                // end parsing options

                                if (product.getId() != null) {

                                    // An empty string is stored when the favorite has no
                                    // vSelectedOptions.
                                    String selectedOptions = "";
                                    if(product.getSelectedOptions()!=null){
                                        selectedOptions = product.getSelectedOptions();
                                    }
                                    appState.getMySQLiteHelper(activity).setProductFavorite(product,selectedOptions);

                                }

                                // add to product list
                                products.add(product);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught here. The caller gets the products parsed before
                // the failure, possibly none. Runtime exceptions from the database helper reach
                // the caller.
                e.printStackTrace();
            }
        }

        return products;
    }

    /**
     * Parses the product listing. For each product it replaces the stored options, then stores all
     * products and records the server's sync_time. Returns an empty or partial list on any
     * failure.
     */
    public static List<Product> getProductsParsing(Coffee appState, String URL, Activity activity) {

        List<Product> products = new ArrayList<Product>();
        try {

            // activity is used as the Context for the default preferences, and the same editor
            // writes the sync time later.
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            prefs.getString("product_listing_sync_time", "");

            String jsonData = WSUtils.get(URL);

            if (!TextUtils.isEmpty(jsonData)) {

                JSONArray jArray = new JSONArray(jsonData);
                // parsing after fetching
                if (jArray.length() > 0) {
                    // Set before the success check, as in the favorites parser.
                    appState.setMessage(jArray.getJSONObject(0).getString(
                            "message"));

                    if (jArray.getJSONObject(0).getInt("success") == 1) {

                        // Created once outside the loop so products after the first can share it.
                        // If the first element has no usable shift_time, later products get this
                        // empty list while the first product keeps its default.
                        List<CategoryShiftType> productCategoryShifts = new ArrayList<CategoryShiftType>();

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);
                            if (jObject != null) {

                                Product product = new Product();

                                if (jObject.has("product_id")) {

                                    product.setId(jObject.getString("product_id"));
                                }

                                if (jObject.has("is_deliverable")) {

                                    product.setDeliverable(jObject.getString(
                                                    "is_deliverable")
                                                    .equalsIgnoreCase("Yes")
                                    );
                                }

                                // Set only when the key is present, unlike the favorites parser,
                                // which always sets it.
                                if (jObject.has("is_expired")) {
                                    product.setExpired(jObject.getString("is_expired").equalsIgnoreCase("Yes"));
                                }

                                if (jObject.has("dtExpiryTime")) {
                                    product.setExpireTimeOnly(jObject.getString("dtExpiryTime"));
                                }

                                if (jObject.has("dtExpiryDate")) {
                                    product.setExpireDateOnly(jObject.getString("dtExpiryDate"));
                                }

                                if (jObject.has("expire_date")) {

                                    product.setExpireDateString(jObject
                                            .getString("expire_date"));
                                }


                                if (jObject.has("product_stock")) {

                                    product.setStock(jObject
                                            .getString("product_stock"));
                                }


                                if (jObject.has("product_label")) {


                                    product.setProductLable(jObject
                                            .getString("product_label"));


                                }

                                if (jObject.has("Is_Branded")) {


                                    product.setIsBranded(jObject
                                            .getString("Is_Branded"));


                                }

                                if (jObject.has("delivery_time")) {

                                    product.setDeliveryDateString(jObject
                                            .getString("delivery_time"));

                                }


                                if (jObject.has("dtDeliveryTime")) {

                                    product.setDeliveryTime(jObject
                                            .getString("dtDeliveryTime"));

                                }

                                if (jObject.has("dtDeliveryDate")) {

                                    product.setDeliveryDate(jObject
                                            .getString("dtDeliveryDate"));

                                }

                                if (jObject.has("vSelectedOptions")) {
                                    product.setSelectedOptions(jObject.getString("vSelectedOptions"));

                                }

                                if (jObject.has("price")) {
                                    product.setPrice(jObject.getString("price"));

                                }

                                if (jObject.has("product_tag")) {
                                    product.setProductTag(jObject
                                            .getString("product_tag"));
                                }

                                if (jObject.has("description")) {
                                    product.setDescription(jObject
                                            .getString("description").trim());
                                }

                                if (jObject.has("image_url")) {
                                    product.setImageURL(jObject
                                            .getString("image_url"));
                                }

                                if (jObject.has("product_name")) {
                                    product.setName(jObject
                                            .getString("product_name"));
                                }
                                if (jObject.has("iSeqNo")) {
                                    product.setSeqNo(jObject
                                            .getString("iSeqNo"));
                                }

                                if (jObject.has("area_id")) {
                                    product.setAreaId(jObject
                                            .getString("area_id"));
                                }

                                if (jObject.has("category_id")) {
                                    product.setCategoryId(jObject
                                            .getString("category_id"));
                                }

                                // products_category is applied after category_id, so it wins when
                                // both are present.
                                if (jObject.has("products_category")) {
                                    product.setCategoryId(jObject
                                            .getString("products_category"));
                                }

                                if (jObject.has("category_name")) {
                                    product.setCategoryName(jObject
                                            .getString("category_name"));
                                }
                                if (jObject.has("area_name")) {
                                    product.setAreaName(jObject
                                            .getString("area_name"));
                                }

                                // Marked favorite only for "Yes" in any letter case. An absent key
                                // leaves the default.
                                if (jObject.has("is_fav")) {
                                    product.setFavorite(jObject.getString("is_fav").equalsIgnoreCase("Yes"));
                                }

                                //vat information
                                if (jObject.has("fAreaVat")) {
                                    product.setVatOnArea(jObject.getString("fAreaVat"));
                                }
                                if (jObject.has("vat_on_product")) {
                                    product.setVatPercentage(jObject.getString("vat_on_product"));
                                }

                                //max products per day and freezed products
                                if (jObject.has("iMaxProductsPerDay")) {
                                    product.setMaxProductsPerDay(jObject.getString("iMaxProductsPerDay"));
                                }
                                if (jObject.has("freezed_products_per_day")) {
                                    product.setFreezedProductsPerDay(jObject.getString("freezed_products_per_day"));
                                }

                                //user price on partner credit assign
                                if (jObject.has("user_price")) {
                                    product.setUserPrice(jObject.getString("user_price"));

                                }
                                //category details
                                if (jObject.has("categories")) {

                                    // Only the first category object is consulted. A missing or
                                    // non-array value is skipped.
                                    JSONArray categoriesArray = jObject.optJSONArray("categories");

                                    if (categoriesArray != null && categoriesArray.length() > 0) {

                                        JSONObject categoriesObject = categoriesArray.optJSONObject(0);

                                        if (categoriesObject != null) {
                                            product.setIsBreakfastCategoryType(categoriesObject.optString("is_breakfast"));

                                            product.setIsLunchCategoryType(categoriesObject.optString("is_lunch"));

                                            product.setIsTakeAwayCategoryType(categoriesObject.optString("is_takeaway"));

                                        }
                                    }
                                }
                                //end category details

                                if (i == 0) {

                                    //shift details
                                    if (jObject.has("shift_time")) {

                                        // shift_time is only read from the first element. Any
                                        // shift_time on later elements is ignored.
                                        JSONArray optionArray = jObject.optJSONArray("shift_time");

                                        if (optionArray != null && optionArray.length() > 0) {

                                            productCategoryShifts = new ArrayList<CategoryShiftType>();

                                            for (int j = 0; j < optionArray.length(); j++) {

                                                CategoryShiftType productCategoryShift = new CategoryShiftType();

                                                JSONObject jsonObj = optionArray
                                                        .getJSONObject(j);

                                                if (jsonObj != null) {
                                                    productCategoryShift.setShiftType(jsonObj.optString("shift"));

                                                    productCategoryShift.setShiftOpen(jsonObj.optString("shift_open"));

                                                    productCategoryShift.setShiftClose(jsonObj.optString("shift_close"));

                                                    productCategoryShifts.add(productCategoryShift);

                                                }

                                            }

                                            // The first product and every later one receive this
                                            // same list object.
                                            product.setProductCategoryShifts(productCategoryShifts);
                                        }
                                    }

                                    //end shift details
                                } else {

                                    // later products share the shifts parsed from the first one
                                    product.setProductCategoryShifts(productCategoryShifts);
                                }

                                // Same overwrite order as in the favorites parser: the
                                // user_product_payment_* values win, and an absent one writes "".
                                product.setDepartmentPaymentAllowed(jObject.optString("is_company_payment"));

                                product.setCreditCardPaymentAllowed(jObject.optString("is_card_payment"));

                                product.setDepartmentPaymentAllowed(jObject.optString("user_product_payment_eDepartmentPaymentAllow"));

                                product.setCreditCardPaymentAllowed(jObject.optString("user_product_payment_eCreditCard"));


                                if (jObject.has("pickuptime")) {

                                    // getJSONArray throws when pickuptime is not an array. Note
                                    // this key differs from pickup_time in the favorites response.
                                    JSONArray pickUpTimeArray = jObject
                                            .getJSONArray("pickuptime");

                                    List<PickUpTime> pickUpTimes =
                                            new ArrayList<PickUpTime>();

                                    if (pickUpTimeArray != null
                                            && pickUpTimeArray.length() > 0) {
                                        for (int j = 0; j < pickUpTimeArray
                                                .length(); j++) {

                                            JSONObject jsonObj = pickUpTimeArray
                                                    .getJSONObject(j);

                                            PickUpTime pickUpTime = new PickUpTime();

                                            if (jsonObj != null) {

                                                if (jsonObj.has("iDelay")) {
                                                    pickUpTime.setDelay(jsonObj.getString("iDelay"));
                                                }

                                                if (jsonObj.has("iPickupTimingsId")) {
                                                    pickUpTime.setPickupTimingsId(jsonObj.getString("iPickupTimingsId"));
                                                }

                                                if (jsonObj.has("iPickUpTimeId")) {
                                                    pickUpTime.setPickUpTimeId(jsonObj.getString("iPickUpTimeId"));
                                                }

                                                if (jsonObj.has("tOpeningTime")) {
                                                    pickUpTime.setOpeningTime(jsonObj.getString("tOpeningTime"));
                                                }

                                                if (jsonObj.has("tCloseTime")) {
                                                    pickUpTime.setCloseTime(jsonObj.getString("tCloseTime"));
                                                }

                                                if (jsonObj.has("tSlot")) {
                                                    pickUpTime.setSlot(jsonObj.getString("tSlot"));
                                                }

                                                if (jsonObj.has("iMaxOrder")) {
                                                    pickUpTime.setMaxOrder(jsonObj.getString("iMaxOrder"));
                                                }

                                                if (jsonObj.has("days")) {
                                                    pickUpTime.setDays(jsonObj.getString("days"));
                                                }

                                                pickUpTimes.add(pickUpTime);
                                            }


                                        }
                                    }

                                    // Set whenever the key is present, even for an empty array, so
                                    // the product then holds an empty list.
                                    product.setPickUpTimes(pickUpTimes);

                                }

                                // Stored options for this product are deleted before checking
                                // whether product_options is present. A product sent without that
                                // key ends up with no options in the database.
                                appState.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());

                                // parsing options
                                if (jObject.has("product_options")) {

                                    // getJSONArray throws when product_options is not an array,
                                    // which ends the whole parse.
                                    JSONArray optionArray = jObject
                                            .getJSONArray("product_options");

                                    List<ProductOption> options =
                                            new ArrayList<ProductOption>();

                                    if (optionArray != null
                                            && optionArray.length() > 0) {
                                        for (int j = 0; j < optionArray.length(); j++) {

                                            JSONObject jsonObj = optionArray
                                                    .getJSONObject(j);

                                            if (jsonObj != null) {

                                                ProductOption productOption = new ProductOption();

                                                if (jsonObj.has("option_id")) {

                                                    productOption.setId(jsonObj
                                                            .getString("option_id"));
                                                }

                                                if (jsonObj.has("option_name")) {
                                                    productOption
                                                            .setName(jsonObj
                                                                    .getString("option_name"));
                                                }
                                                if (jsonObj.has("price")) {
                                                    productOption
                                                            .setPrice(jsonObj
                                                                    .getString("price"));
                                                }

                                                // Stays "" when eStatus is absent, and that empty
                                                // status is what updateOptionData receives.
                                                String eStatus = "";

                                                if (jsonObj.has("eStatus")) {

                                                    eStatus = jsonObj.getString("eStatus");

                                                    // An option is active unless its eStatus is
                                                    // "Disable" or "Inactive", compared
                                                    // case-insensitively. Any other value, including an
                                                    // empty one, makes it active. When eStatus is
                                                    // absent, setActive is never called and the default
                                                    // stays.
                                                    if (!(jsonObj.getString("eStatus").equalsIgnoreCase("Disable")) && !(jsonObj.getString("eStatus").equalsIgnoreCase("Inactive"))) {
                                                        productOption.setActive(true);
                                                    } else {
                                                        productOption.setActive(false);
                                                    }
                                                }




                                                // Added whether or not it is active. Filtering
                                                // inactive options is left to whoever reads the
                                                // list.
                                                options.add(productOption);

                                                ProductOptionDB productOptionDB = new ProductOptionDB();


                                                if (jsonObj.has("iProductOptionId")) {

                                                    productOptionDB.setProductOptionId(jsonObj
                                                            .getString("iProductOptionId"));
                                                }

                                                if (jsonObj.has("iAreaId")) {

                                                    productOptionDB.setAreaId(jsonObj
                                                            .getString("iAreaId"));
                                                }

                                                if (jsonObj.has("iOptionId")) {

                                                    productOptionDB.setOptionId(jsonObj
                                                            .getString("iOptionId"));
                                                }

                                                // option_id is applied after iOptionId, so it wins
                                                // when both are present.
                                                if (jsonObj.has("option_id")) {

                                                    productOptionDB.setOptionId(jsonObj
                                                            .getString("option_id"));
                                                }

                                                if (jsonObj.has("vName")) {

                                                    productOptionDB.setName(jsonObj
                                                            .getString("vName"));
                                                }

                                                if (jsonObj.has("iProductId")) {

                                                    productOptionDB.setProductId(jsonObj
                                                            .getString("iProductId"));
                                                }

                                                if (jsonObj.has("eStatus")) {

                                                    productOptionDB.setStatus(jsonObj
                                                            .getString("eStatus"));
                                                }

                                                if (jsonObj.has("dtProductoptionsModifiedDate")) {

                                                    productOptionDB.setModifiedDate(jsonObj
                                                            .getString("dtProductoptionsModifiedDate"));
                                                }

                                                if (jsonObj.has("option_name")) {

                                                    productOptionDB.setOptionName(jsonObj
                                                            .getString("option_name"));
                                                }

                                                // One row per option is inserted after the delete
                                                // above, so the stored options match this response.
                                                appState.getMySQLiteHelper(activity)
                                                        .insertProductOptionDB(productOptionDB);

                                                // updateOptionData reads option_id, price and
                                                // option_name with getString, which throws when any
                                                // of them is missing. The exception is caught below,
                                                // so the whole listing stops: insertProducts and the
                                                // sync-time save are skipped, while options already
                                                // deleted and inserted for earlier products stay in
                                                // the database.
                                                appState.getMySQLiteHelper(activity)
                                                        .updateOptionData(jsonObj.getString("option_id"), jsonObj.getString("price"), jsonObj.getString("option_name"),eStatus);
                                            }
                                        }
                                    }

                                    // Set even when the array is empty, which clears the product's
                                    // options.
                                    product.setProductOptions(options);

                                }

                                // end parsing options
                                // add to product list

                                products.add(product);

                            }
                        }

                        // Products are written to the database only after every element parsed
                        // without an exception. A failure anywhere earlier leaves this step and
                        // the sync-time save undone, even though per-product option rows may
                        // already have changed.
                        appState.getMySQLiteHelper(activity).insertProducts(products);
                        SharedPreferences.Editor editor = prefs.edit();
                        // sync_time is read from the first element, the same one that carries
                        // message and success. If it is missing, getString throws after
                        // insertProducts has already run, so the products are stored but the
                        // previous sync time stays.
                        editor.putString("product_listing_sync_time", jArray.getJSONObject(0).getString("sync_time"));
                        // commit writes synchronously. Its boolean result is not checked.
                        editor.commit();
                        return products;

                    }
                }
            }

        } catch (Exception e) {
            // Every Exception is caught, including database and runtime errors. The list returned
            // below may then hold only part of the response.
            e.printStackTrace();
        }
        // Reached for an empty body, an empty array, a success value other than 1, or after an
        // exception. Only the fully successful path returns from inside the loop above.
        return products;
    }



    /* parsing Product Listing */
    public static String getProductsResumeStatusParsing(Coffee mApp, Activity act, String api_url){

        List<Product> list = new ArrayList<Product>();
        String results = "";
        String resumeStatus = "";
        try {
            results = WSUtils.get(api_url);
            JSONArray response = null;

            if (results == null)
                return "";

            response = new JSONArray(results);

            if (response.length() <= 0)
                return "";

            // Element 0 also carries the response header: message, location_area_status, success
            // and sync_time. A missing message or success key throws, so the method ends with ""
            // before any product is parsed.
            mApp.setMessage(response.getJSONObject(0).getString("message"));
            if (response.getJSONObject(0).has("location_area_status")) {
                resumeStatus = response.getJSONObject(0).getString("location_area_status");
            }
            // Only the first element's success flag is checked. Element 0 is itself parsed as a
            // product below, along with the rest.
            if (response.getJSONObject(0).getInt("success") == 1) {

                List<CategoryShiftType> mCategoryShiftType = new ArrayList<CategoryShiftType>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject obj = response.getJSONObject(i);
                    if (obj != null) {

                        Product p = new Product();
                        if (obj.has("product_id")) {
                            p.setId(obj.getString("product_id"));
                        }
                        if (obj.has("area_id")) {
                            p.setAreaId(obj.getString("area_id"));
                        }
                        if (obj.has("iSeqNo")) {
                            p.setSeqNo(obj.getString("iSeqNo"));
                        }
                        if (obj.has("product_name")) {
                            p.setName(obj.getString("product_name"));
                        }
                        if (obj.has("image_url")) {
                            p.setImageURL(obj.getString("image_url"));
                        }
                        if (obj.has("description")) {
                            // The description is trimmed so stray server whitespace does not reach
                            // the display.
                            p.setDescription(obj.getString("description").trim());
                        }
                        if (obj.has("product_tag")) {
                            p.setProductTag(obj.getString("product_tag"));
                        }
                        if (obj.has("price")) {
                            p.setPrice(obj.getString("price"));
                        }
                        if (obj.has("vSelectedOptions")) {
                            p.setSelectedOptions(obj.getString("vSelectedOptions"));
                        }

                        if (obj.has("dtDeliveryDate")) {
                            p.setDeliveryDate(obj.getString("dtDeliveryDate"));
                        }

                        if (obj.has("dtDeliveryTime")) {
                            p.setDeliveryTime(obj.getString("dtDeliveryTime"));
                        }
                        if (obj.has("delivery_time")) {
                            p.setDeliveryDateString(obj.getString("delivery_time"));
                        }

                        if (obj.has("Is_Branded")) {
                            p.setIsBranded((obj.getString("Is_Branded")));
                        }

                        if (obj.has("product_label")) {
                            p.setProductLable((obj.getString("product_label")));
                        }

                        if (obj.has("product_stock")) {
                            p.setStock((obj.getString("product_stock")));
                        }

                        if (obj.has("expire_date")) {
                            p.setExpireDateString(obj.getString("expire_date"));
                        }

                        if (obj.has("dtExpiryDate")) {
                            p.setExpireDateOnly(obj.getString("dtExpiryDate"));
                        }

                        if (obj.has("dtExpiryTime")) {
                            p.setExpireTimeOnly(obj.getString("dtExpiryTime"));
                        }

                        if (obj.has("is_expired")) {
                            // Only "Yes", in any case, counts as true. Any other value gives
                            // false. A missing key leaves the product's default.
                            p.setExpired(obj.getString("is_expired").equalsIgnoreCase("Yes"));
                        }

                        if (obj.has("is_deliverable")) {
                            p.setDeliverable(obj.getString("is_deliverable")
                                    .equalsIgnoreCase("Yes"));
                        }

                        if (obj.has("category_id")) {
                            p.setCategoryId(obj.getString("category_id"));
                        }

                        // When both keys are present, products_category overrides category_id
                        // because it is set second.
                        if (obj.has("products_category")) {
                            p.setCategoryId(obj.getString("products_category"));
                        }

                        if (obj.has("is_fav")) {
                            p.setFavorite(obj.getString("is_fav").equalsIgnoreCase("Yes"));
                        }

                        // When both keys are present, cover_product_image replaces the image_url
                        // set earlier.
                        if (obj.has("cover_product_image")) {
                            p.setImageURL((obj.getString("cover_product_image")));
                        }

                        if (obj.has("fAreaVat")) {
                            p.setVatOnArea((obj.getString("fAreaVat")));
                        }

                        if (obj.has("vat_on_product")) {
                            p.setVatPercentage((obj.getString("vat_on_product")));
                        }

                        if (obj.has("iMaxProductsPerDay")) {
                            p.setMaxProductsPerDay(obj.getString("iMaxProductsPerDay"));
                        }

                        if (obj.has("freezed_products_per_day")) {
                            p.setFreezedProductsPerDay(obj.getString("freezed_products_per_day"));
                        }
                        if (obj.has("user_price")) {
                            p.setUserPrice(obj.getString("user_price"));
                        }
                        if (obj.has("categories")) {
                            JSONArray categoriesData = obj.optJSONArray("categories");

                            if (categoriesData != null && categoriesData.length() > 0) {
                                JSONObject json = categoriesData.optJSONObject(0);

                                if (json != null) {
                                    // Only the first category entry decides the breakfast, lunch
                                    // and takeaway flags. Any further entries are ignored.
                                    p.setIsBreakfastCategoryType(json.optString("is_breakfast"));
                                    p.setIsLunchCategoryType(json.optString("is_lunch"));
                                    p.setIsTakeAwayCategoryType(json.optString("is_takeaway"));
                                }
                            }
                        }
                        // Shift times are read from the first product and shared with the rest
                        if (i == 0){
                            // If the first element has no non-empty shift_time, every product gets
                            // the empty list created before the loop.
                            if (obj.has("shift_time")) {
                                JSONArray shiftTime = obj.optJSONArray("shift_time");

                                if (shiftTime != null && shiftTime.length() > 0) {
                                    // Entries that are null are skipped, so the list can be
                                    // shorter than shiftTime.
                                    mCategoryShiftType = new ArrayList<CategoryShiftType>();
                                    for (int j = 0; j < shiftTime.length(); j++) {
                                        CategoryShiftType categoryShiftType = new CategoryShiftType();
                                        JSONObject categoryShiftTypeObject = shiftTime.getJSONObject(j);
                                        if (categoryShiftTypeObject != null) {
                                            categoryShiftType.setShiftType(categoryShiftTypeObject.optString("shift"));
                                            categoryShiftType.setShiftOpen(categoryShiftTypeObject.optString("shift_open"));
                                            categoryShiftType.setShiftClose(categoryShiftTypeObject.optString("shift_close"));
                                            mCategoryShiftType.add(categoryShiftType);
                                        }
                                    }

                                    p.setProductCategoryShifts(mCategoryShiftType);
                                }
                            }
                        } else {
                            p.setProductCategoryShifts(mCategoryShiftType);
                        }

                        p.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
                        p.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));

                        // These keys take precedence because they are set last. optString returns
                        // "" for a missing key, so this pair always replaces the
                        // is_company_payment and is_card_payment values, even when the later keys
                        // are absent.
                        p.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
                        p.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));

                        if (obj.has("pickuptime")) {
                            JSONArray data = obj.getJSONArray("pickuptime");
                            List<PickUpTime> pickUpTimeList = new ArrayList<PickUpTime>();
                            // A present but empty pickuptime array still sets an empty list. A
                            // missing key leaves the pick-up times unset.
                            if (data != null && data.length() > 0) {
                                for (int j = 0; j < data.length(); j++) {
                                    JSONObject pu = data.getJSONObject(j);
                                    final PickUpTime pickUpTime = new PickUpTime();
                                    if (pu != null) {
                                        if (pu.has("iDelay")) {
                                            pickUpTime.setDelay(pu.getString("iDelay"));
                                        }
                                        if (pu.has("iPickupTimingsId")) {
                                            pickUpTime.setPickupTimingsId(pu.getString("iPickupTimingsId"));
                                        }
                                        if (pu.has("iPickUpTimeId")) {
                                            pickUpTime.setPickUpTimeId(pu.getString("iPickUpTimeId"));
                                        }
                                        if (pu.has("tOpeningTime")) {
                                            pickUpTime.setOpeningTime(pu.getString("tOpeningTime"));
                                        }
                                        if (pu.has("tCloseTime")) {
                                            pickUpTime.setCloseTime(pu.getString("tCloseTime"));
                                        }
                                        if (pu.has("tSlot")) {
                                            pickUpTime.setSlot(pu.getString("tSlot"));
                                        }
                                        if (pu.has("iMaxOrder")) {
                                            pickUpTime.setMaxOrder(pu.getString("iMaxOrder"));
                                        }
                                        if (pu.has("days")) {
                                            pickUpTime.setDays(pu.getString("days"));
                                        }

                                        pickUpTimeList.add(pickUpTime);
                                    }
                                }
                            }
                            p.setPickUpTimes(pickUpTimeList);
                        }

                        //deleting product options for same product id
                        mApp.getMySQLiteHelper(act).deleteProductOptionsForProduct(p.getId());

                        if (obj.has("product_options")) {
                            JSONArray data = obj.getJSONArray("product_options");
                            // setProductOptions is only called for a non-empty array. An empty
                            // array leaves the product's options unset, but the stored rows are
                            // still deleted.
                            if (data != null && data.length() > 0) {
                                List<ProductOption> OLIST = new ArrayList<ProductOption>();
                                for (int j = 0; j < data.length(); j++) {
                                    JSONObject pu = data.getJSONObject(j);
                                    if (pu != null) {
                                        ProductOption pk = new ProductOption();
                                        if (pu.has("option_id")) {
                                            pk.setId(pu.getString("option_id"));
                                        }
                                        if (pu.has("option_name")) {
                                            pk.setName(pu.getString("option_name"));
                                        }
                                        if (pu.has("price")) {
                                            pk.setPrice(pu.getString("price"));
                                        }
                                        //options with status Disable or Inactive are marked as not active
                                        String e_status = "";
                                        // If eStatus is missing, active keeps its default and ""
                                        // is passed as the status to updateOptionData.
                                        if (pu.has("eStatus")) {
                                            e_status = pu
                                                    .getString("eStatus");
                                            // Disable and Inactive are matched without regard to
                                            // case. Every other status, including an empty one,
                                            // counts as active.
                                            if (pu.getString("eStatus")
                                                    .equalsIgnoreCase("Disable") ||
                                                    pu.getString("eStatus").equalsIgnoreCase("Inactive")) {
                                                pk.setActive(false);
                                            } else {
                                                pk.setActive(true);
                                            }
                                        }

                                        OLIST.add(pk);

                                        //Stores these product options to Table
                                        ProductOptionDB obj_db = new ProductOptionDB();
                                        if (pu.has("iProductOptionId")) {
                                            obj_db.setProductOptionId(pu.getString("iProductOptionId"));
                                        }
                                        if (pu.has("iAreaId")) {
                                            obj_db.setAreaId(pu.getString("iAreaId"));
                                            // An option's iAreaId overwrites the product's
                                            // area_id. With several options, the last one carrying
                                            // iAreaId wins.
                                            p.setAreaId(pu.getString("iAreaId"));
                                        }
                                        if (pu.has("iOptionId")) {
                                            obj_db.setOptionId(pu.getString("iOptionId"));
                                        }
                                        // When both keys are present, option_id overrides
                                        // iOptionId.
                                        if (pu.has("option_id")) {
                                            obj_db.setOptionId(pu.getString("option_id"));
                                        }
                                        if (pu.has("vName")) {
                                            obj_db.setName(pu.getString("vName"));
                                        }
                                        if (pu.has("iProductId")) {
                                            obj_db.setProductId(pu.getString("iProductId"));
                                        }
                                        if (pu.has("eStatus")) {
                                            obj_db.setStatus(pu.getString("eStatus"));
                                        }
                                        if (pu.has("dtProductoptionsModifiedDate")) {
                                            obj_db.setModifiedDate(pu.getString("dtProductoptionsModifiedDate"));
                                        }
                                        if (pu.has("option_name") ) {
                                            obj_db.setOptionName(pu.getString("option_name"));
                                        }
                                        // The updateOptionData call that follows uses getString
                                        // for option_id, price and option_name. An option missing
                                        // any of them throws and ends the whole parse.
                                        mApp.getMySQLiteHelper(act).insertProductOptionDB(obj_db);

                                        // Stores product options
                                        mApp.getMySQLiteHelper(act).updateOptionData(pu.getString("option_id"),
                                                pu.getString("price"),
                                                pu.getString("option_name"),
                                                e_status);
                                    }
                                }
                                p.setProductOptions(OLIST);
                            }
                        }

                        list.add(p);
                    }

                    //adding list of products in Local DB
                    mApp.getMySQLiteHelper(act).insertProducts(list);

                    // The sync time always comes from element 0, whichever product was just
                    // processed.
                    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(act);
                    p.getString("product_listing_sync_time", "");
                    SharedPreferences.Editor e = p.edit();

                    e.putString("product_listing_sync_time", response.getJSONObject(
                            0).getString("sync_time"));
                    // commit writes synchronously on the calling thread and returns only when the
                    // write is done.
                    e.commit();
                }
            }
        } catch (Exception e1) {
            // Any JSON error here abandons the remaining elements, for example a getString on a
            // missing key or a non-object element. Products and option rows already written to the
            // database stay written.
            e1.printStackTrace();
        }

        return resumeStatus;
    }


	
	/**
	 * Parses the product list response and keeps a local copy: products and their options go into
	 * the SQLite helper, and the server's sync time goes into default SharedPreferences. Returns
	 * the location_area_status string from the first element. That string is empty if the key is
	 * missing or if fetching or parsing fails first.
	 */
	public static String getRefreshedProductParsing(Coffee obj, Activity _activity, final String _request) 
	{
		String jsonString = "";
		String locationAreaStatusString = "";
		List<Product> listProducts = new ArrayList<Product>();
		int i = 0, j = 0;
		try 
		{
			jsonString = WSUtils.get(_request);
			if (jsonString != null) 
			{
				JSONArray jsonArray = new JSONArray(jsonString);

				if (jsonArray != null && jsonArray.length() > 0) 
				{
					// The first element carries the response metadata (message,
					// location_area_status, success, sync_time). It is also parsed as a product by
					// the loop below, which starts at index 0. A missing "message" throws, is
					// caught below, and the method returns an empty status.
					obj.setMessage(jsonArray.getJSONObject(0).getString("message"));
					
					// This is read before the success check, so the status is returned even when
					// success is not 1.
					if (jsonArray.getJSONObject(0).has("location_area_status"))
						locationAreaStatusString = jsonArray.getJSONObject(0).getString("location_area_status");
	
					if (jsonArray.getJSONObject(0).getInt("success") == 1) 
					{
						for (i = 0; i < jsonArray.length(); i++) 
						{
							JSONObject jsonObject = jsonArray.getJSONObject(i);
	
							if (jsonObject != null) 
							{
								Product product = new Product();
	
								if (jsonObject.has("product_id"))
									product.setId(jsonObject.getString("product_id"));
	
								if (jsonObject.has("iSeqNo"))
									product.setSeqNo(jsonObject.getString("iSeqNo"));
	
								if (jsonObject.has("product_name"))
									product.setName(jsonObject.getString("product_name"));
								
								if (jsonObject.has("image_url"))
									product.setImageURL(jsonObject.getString("image_url"));
								
								if (jsonObject.has("description"))
									product.setDescription(jsonObject.getString("description").trim());
								
								if (jsonObject.has("product_tag"))
									product.setProductTag(jsonObject.getString("product_tag"));
								
								if (jsonObject.has("price"))
									product.setPrice(jsonObject.getString("price"));
								
								if (jsonObject.has("vSelectedOptions"))
									product.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
								
								if (jsonObject.has("area_id"))
									product.setAreaId(jsonObject.getString("area_id"));
								
								if (jsonObject.has("dtDeliveryDate"))
									product.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
	
								if (jsonObject.has("dtDeliveryTime"))
									product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));									
	
								if (jsonObject.has("delivery_time"))
									product.setDeliveryDateString(jsonObject.getString("delivery_time"));
	
								if (jsonObject.has("Is_Branded"))
									product.setIsBranded(jsonObject.getString("Is_Branded"));
	
								if (jsonObject.has("product_label"))
									product.setProductLable(jsonObject.getString("product_label"));
	
								if (jsonObject.has("category_id"))
									product.setCategoryId(jsonObject.getString("category_id"));
	
								// Placed after category_id, so products_category wins when both
								// keys are present.
								if (jsonObject.has("products_category"))
									product.setCategoryId(jsonObject.getString("products_category"));
	
								if (jsonObject.has("category_name"))
									product.setCategoryName(jsonObject.getString("category_name"));
								
								if (jsonObject.has("area_name"))
									product.setAreaName(jsonObject.getString("area_name"));
	
								if (jsonObject.has("product_stock"))
									product.setStock(jsonObject.getString("product_stock"));
								
								if (jsonObject.has("expire_date"))
									product.setExpireDateString(jsonObject.getString("expire_date"));
								
								if (jsonObject.has("dtExpiryDate"))
									product.setExpireDateOnly(jsonObject.getString("dtExpiryDate"));
	
								if (jsonObject.has("dtExpiryTime"))
									product.setExpireTimeOnly(jsonObject.getString("dtExpiryTime"));
	
								// Only "Yes", in any case, counts as true; any other value gives
								// false.
								if (jsonObject.has("is_expired"))
									product.setExpired(jsonObject.getString("is_expired").equalsIgnoreCase("Yes"));
	
								if (jsonObject.has("is_deliverable"))
									product.setDeliverable(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
								
								if (jsonObject.has("location_area_status"))
									product.setLocationAreaStatus(jsonObject.getString("location_area_status"));
	
								// Placed after image_url, so the cover image replaces it when both
								// keys are present.
								if (jsonObject.has("cover_product_image"))
									product.setImageURL(jsonObject.getString("cover_product_image"));
	
								if (jsonObject.has("fAreaVat"))
									product.setVatOnArea(jsonObject.getString("fAreaVat"));
	
								if (jsonObject.has("vat_on_product"))
									product.setVatPercentage(jsonObject.getString("vat_on_product"));
								
								if (jsonObject.has("iMaxProductsPerDay"))
									product.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
								
								if (jsonObject.has("freezed_products_per_day"))
									product.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
								
								if(jsonObject.has("user_price"))
									product.setUserPrice(jsonObject.getString("user_price"));
								
								product.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
								product.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));
								
								// optString returns "" for a missing key, so these two calls
								// always overwrite the values set just above.
								product.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
								
								product.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));
								
								if(jsonObject.has("pickuptime"))
								{
									JSONArray pickuptimeJSONArray = jsonObject.getJSONArray("pickuptime");
									List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
									
									PickUpTime pckuptime = null;
									
									if(pickuptimeJSONArray != null && pickuptimeJSONArray.length() > 0)
									{
										for(j = 0; j < pickuptimeJSONArray.length(); j++)
										{
											JSONObject pickUpTimeObj = pickuptimeJSONArray.getJSONObject(j);
											pckuptime = new PickUpTime();
											
											if(pickUpTimeObj != null)
											{
												if(pickUpTimeObj.has("iDelay"))
													pckuptime.setDelay(pickUpTimeObj.getString("iDelay"));
												
												if(pickUpTimeObj.has("iPickupTimingsId"))
													pckuptime.setPickupTimingsId(pickUpTimeObj.getString("iPickupTimingsId"));
												
												if(pickUpTimeObj.has("iPickUpTimeId"))
													pckuptime.setPickUpTimeId(pickUpTimeObj.getString("iPickUpTimeId"));
												
												if(pickUpTimeObj.has("tOpeningTime"))
													pckuptime.setOpeningTime(pickUpTimeObj.getString("tOpeningTime"));
												
												if(pickUpTimeObj.has("tCloseTime"))
													pckuptime.setCloseTime(pickUpTimeObj.getString("tCloseTime"));
												
												if(pickUpTimeObj.has("tSlot"))
													pckuptime.setSlot(pickUpTimeObj.getString("tSlot"));
												if(pickUpTimeObj.has("iMaxOrder"))
													pckuptime.setMaxOrder(pickUpTimeObj.getString("iMaxOrder"));
												if(pickUpTimeObj.has("days"))
													pckuptime.setDays(pickUpTimeObj.getString("days"));
												
												pickUpTimes.add(pckuptime);
											}									
										}
									}
									
									product.setPickUpTimes(pickUpTimes);
								}
								
								///////////Option Products/////////
									
								obj.getMySQLiteHelper(_activity).deleteProductOptionsForProduct(product.getId());
	
								if (jsonObject.has("product_options")) 
								{
									JSONArray jsonOptionArray = jsonObject.getJSONArray("product_options");
	
									if (jsonOptionArray != null && jsonOptionArray.length() > 0) 
									{
										JSONObject optionJSONObject;
										ProductOption productOption;
										List<ProductOption> productOptions = new ArrayList<ProductOption>();
	
										for (j = 0; j < jsonOptionArray.length(); j++) 
										{
											optionJSONObject = jsonOptionArray.getJSONObject(j);
	
											if (optionJSONObject != null) 
											{
												productOption = new ProductOption();
	
												if (optionJSONObject.has("option_id"))
													productOption.setId(optionJSONObject.getString("option_id"));
	
												if (optionJSONObject.has("option_name"))
													productOption.setName(optionJSONObject.getString("option_name"));
	
												if (optionJSONObject.has("price"))
													productOption.setPrice(optionJSONObject.getString("price"));
	
												String option_status = "";
												
												if (optionJSONObject.has("eStatus"))
												{
													option_status = optionJSONObject.getString("eStatus");
													
													// Any eStatus other than Disable or Inactive marks
													// the option active. If eStatus is absent, setActive
													// is not called at all.
													if(optionJSONObject.getString("eStatus").equalsIgnoreCase("Disable") || optionJSONObject.getString("eStatus").equalsIgnoreCase("Inactive"))
														productOption.setActive(false);
													else
														productOption.setActive(true);
												}
												productOptions.add(productOption);
												 
												ProductOptionDB productOptionDB = new ProductOptionDB();
												
												if (optionJSONObject.has("iProductOptionId"))
													productOptionDB.setProductOptionId(optionJSONObject.getString("iProductOptionId"));
	
												// Every option carrying iAreaId overwrites the
												// product's area id, so the last such option wins
												// over area_id.
												if (optionJSONObject.has("iAreaId")){
													productOptionDB.setAreaId(optionJSONObject.getString("iAreaId"));
													product.setAreaId(optionJSONObject.getString("iAreaId"));
												}
												if (optionJSONObject.has("iOptionId")){
													productOptionDB.setOptionId(optionJSONObject.getString("iOptionId"));
													if (optionJSONObject.has("iAreaId"))
														product.setAreaId(optionJSONObject.getString("iAreaId"));
												}
												if (optionJSONObject.has("option_id"))
													productOptionDB.setOptionId(optionJSONObject.getString("option_id"));
	
												if (optionJSONObject.has("vName"))
													productOptionDB.setName(optionJSONObject.getString("vName"));
	
												if (optionJSONObject.has("iProductId"))
													productOptionDB.setProductId(optionJSONObject.getString("iProductId"));
	
												if (optionJSONObject.has("eStatus"))
													productOptionDB.setStatus(optionJSONObject.getString("eStatus"));
	
												if (optionJSONObject.has("dtProductoptionsModifiedDate"))
													productOptionDB.setModifiedDate(optionJSONObject.getString("dtProductoptionsModifiedDate"));
												
												if (optionJSONObject.has("option_name"))
													productOptionDB.setOptionName(optionJSONObject.getString("option_name"));
	
												obj.getMySQLiteHelper(_activity).insertProductOptionDB(productOptionDB);
												
												// getString throws when option_id, price or
												// option_name is missing. The exception ends the
												// whole parse, so insertProducts and the sync time
												// below are skipped for all products.
												obj.getMySQLiteHelper(_activity).updateOptionData(optionJSONObject.getString("option_id"), optionJSONObject.getString("price"), optionJSONObject.getString("option_name"), option_status);
											}
										}
	
										product.setProductOptions(productOptions);
									}
								}									
	
								listProducts.add(product);
							}
						}
						// Products are saved only after every element parsed; the list is not
						// saved at all if any element throws.
						obj.getMySQLiteHelper(_activity).insertProducts(listProducts);
						
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_activity);
						sp.getString("product_listing_sync_time", "");
						SharedPreferences.Editor localEditor = sp.edit();
						// The sync time is stored only after insertProducts, so a failed parse
						// leaves the previous sync time in place. commit writes synchronously.
						localEditor.putString("product_listing_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
						localEditor.commit();
					}								
				}
			} // end of if
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locationAreaStatusString;
	}



    /**
     * Fetches one product and stores it locally. Returns null when the body is empty, the array is
     * empty, "message" is missing or "success" is not 1. Once the success check passes, a Product
     * is returned even if a later step throws; it then holds only the fields read before the
     * failure. Side effects are the message on pCoffee, the option and product rows in the
     * database, and the "product_listing_sync_time" preference.
     */
    public static Product getProductParsing(Coffee pCoffee, Activity pActivity, String pURL) {
        Product product = null;
        try {
            String liveXML = WSUtils.get(pURL);
            if (!TextUtils.isEmpty(liveXML)) {
                JSONArray jsonArray = new JSONArray(liveXML);
                if (jsonArray.length() > 0) {
                    // The message is stored before "success" is checked, so a failure message from
                    // the server still reaches pCoffee. If the key is absent, getString throws and
                    // the method returns null.
                    pCoffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
                    // org.json's getInt also accepts a numeric string, so both 1 and "1" pass this
                    // check.
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        product = new Product();

                        // The status keys and the product fields come from the same first array
                        // element. Any further elements are ignored.
                        JSONObject jsonObject =  jsonArray.getJSONObject(0);
                        if(jsonObject!= null){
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
                                // Only the description is trimmed; every other text field is
                                // stored exactly as received.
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
                            if(jsonObject.has("dtDeliveryDate")){
                                product.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
                            }
                            if(jsonObject.has("delivery_time")){
                                product.setDeliveryDateString(jsonObject.getString("delivery_time"));
                            }
                            if(jsonObject.has("dtDeliveryTime")){
                                product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
                            }
                            if(jsonObject.has("Is_Branded")){
                                product.setIsBranded(jsonObject.getString("Is_Branded"));
                            }
                            if(jsonObject.has("dtDeliveryTime")){
                                product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
                            }
                            if(jsonObject.has("is_fav")){
                                // Only "Yes", in any letter case, gives true. "No", "1" or any
                                // other text gives false.
                                product.setFavorite(jsonObject.getString("is_fav").equalsIgnoreCase("Yes"));
                            }
                            if(jsonObject.has("is_deliverable")){
                                product.setDeliverable(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
                            }
                            if(jsonObject.has("product_label")){
                                product.setProductLable(jsonObject.getString("product_label"));
                            }
                            // When both keys are present, "category_id" is read later and is the
                            // value kept.
                            if(jsonObject.has("products_category")){
                                product.setCategoryId(jsonObject.getString("products_category"));
                            }
                            if(jsonObject.has("category_id")){
                                product.setCategoryId(jsonObject.getString("category_id"));
                            }
                            if(jsonObject.has("category_name")){
                                product.setCategoryName(jsonObject.getString("category_name"));
                            }
                            if(jsonObject.has("area_id")){
                                product.setAreaId(jsonObject.getString("area_id"));
                            }
                            if(jsonObject.has("area_name")){
                                product.setAreaName(jsonObject.getString("area_name"));
                            }

                            if(jsonObject.has("product_stock")){
                                product.setStock(jsonObject.getString("product_stock"));
                            }
                            if(jsonObject.has("expire_date")){
                                product.setExpireDateString(jsonObject.getString("expire_date"));
                            }
                            if(jsonObject.has("dtExpiryDate")){
                                product.setExpireDateOnly(jsonObject.getString("dtExpiryDate"));
                            }
                            if(jsonObject.has("dtExpiryTime")){
                                product.setExpireTimeOnly(jsonObject.getString("dtExpiryTime"));
                            }
                            if(jsonObject.has("is_expired")){
                                product.setExpired(jsonObject.getString("is_expired").equalsIgnoreCase("Yes"));
                            }
                            if(jsonObject.has("is_deliverable")){
                                product.setDeliverable(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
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

                            if(jsonObject.has("categories")){
                                // optJSONArray returns null for a missing key or a non-array
                                // value, so either case is skipped. Only the first category's meal
                                // flags are applied.
                                JSONArray categoryArray = jsonObject.optJSONArray("categories");
                                if(categoryArray != null && categoryArray.length() > 0){
                                    JSONObject categoryJsonObject = categoryArray.optJSONObject(0);
                                    if(categoryJsonObject != null){
                                        product.setIsBreakfastCategoryType(categoryJsonObject.optString("is_breakfast"));
                                        product.setIsLunchCategoryType(categoryJsonObject.optString("is_lunch"));
                                        product.setIsTakeAwayCategoryType(categoryJsonObject.optString("is_takeaway"));
                                    }
                                }
                            }

                            if(jsonObject.has("shift_time")){
                                JSONArray categoryShiftArray = jsonObject.optJSONArray("shift_time");
                                // The shift list is set only when the array has at least one
                                // entry. Otherwise the product's shift list is left untouched.
                                if(categoryShiftArray != null && categoryShiftArray.length() > 0){
                                    List<CategoryShiftType> categoryShiftTypes = new ArrayList<CategoryShiftType>();
                                    for(int i=0;i<categoryShiftArray.length();i++){
                                        CategoryShiftType categoryShiftType = new CategoryShiftType();
                                        // getJSONObject throws on an element that is not an
                                        // object. That ends the whole parse through the outer
                                        // catch.
                                        JSONObject categoryShiftJSonObj = categoryShiftArray.getJSONObject(i);
                                        if(categoryShiftJSonObj!=null){
                                            categoryShiftType.setShiftType(categoryShiftJSonObj.optString("shift"));
                                            categoryShiftType.setShiftOpen(categoryShiftJSonObj.optString("shift_open"));
                                            categoryShiftType.setShiftClose(categoryShiftJSonObj.optString("shift_close"));
                                            categoryShiftTypes.add(categoryShiftType);
                                        }
                                    }
                                    product.setProductCategoryShifts(categoryShiftTypes);
                                }
                            }

                            // These four calls run unconditionally. The "user_product_payment_"
                            // values are set last, so they replace the "is_company_payment" and
                            // "is_card_payment" values.
                            product.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
                            product.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));

                            product.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
                            product.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));

                            // Unlike "shift_time", an empty "pickuptime" array still sets an empty
                            // list on the product. getJSONArray throws if the value is not an
                            // array.
                            if(jsonObject.has("pickuptime")){
                                JSONArray pickUpTimeArray =    jsonObject.getJSONArray("pickuptime");
                                List<PickUpTime>pickUpTimeList = new ArrayList<PickUpTime>();
                                if(pickUpTimeArray != null && pickUpTimeArray.length()>0){
                                    for(int i=0;i<pickUpTimeArray.length();i++){
                                        JSONObject pickUpTimeObj = pickUpTimeArray.getJSONObject(i);
                                        PickUpTime pickUpTime = new PickUpTime();
                                        if(pickUpTimeObj != null){
                                            if(pickUpTimeObj.has("iDelay")){
                                                pickUpTime.setDelay(pickUpTimeObj.getString("iDelay"));
                                            }
                                            if(pickUpTimeObj.has("iPickupTimingsId")){
                                                pickUpTime.setPickupTimingsId(pickUpTimeObj.getString("iPickupTimingsId"));
                                            }
                                            if(pickUpTimeObj.has("iPickUpTimeId")){
                                                pickUpTime.setPickUpTimeId(pickUpTimeObj.getString("iPickUpTimeId"));
                                            }
                                            if(pickUpTimeObj.has("tOpeningTime")){
                                                pickUpTime.setOpeningTime(pickUpTimeObj.getString("tOpeningTime"));
                                            }
                                            if(pickUpTimeObj.has("tCloseTime")){
                                                pickUpTime.setCloseTime(pickUpTimeObj.getString("tCloseTime"));
                                            }
                                            if(pickUpTimeObj.has("tSlot")){
                                                pickUpTime.setSlot(pickUpTimeObj.getString("tSlot"));
                                            }
                                            if(pickUpTimeObj.has("iMaxOrder")){
                                                pickUpTime.setMaxOrder(pickUpTimeObj.getString("iMaxOrder"));
                                            }
                                            if(pickUpTimeObj.has("days")){
                                                pickUpTime.setDays(pickUpTimeObj.getString("days"));
                                            }
                                            pickUpTimeList.add(pickUpTime);
                                        }
                                    }
                                }
                                product.setPickUpTimes(pickUpTimeList);
                            }
                            // Stored options for this product are cleared before any new ones are
                            // written. A response without "product_options" therefore leaves the
                            // product with no stored options, and repeated syncs do not pile up
                            // rows.
                            pCoffee.getMySQLiteHelper(pActivity).deleteProductOptionsForProduct(product.getId());
                            if(jsonObject.has("product_options")){
                                JSONArray productOptionArray =    jsonObject.getJSONArray("product_options");
                                List<ProductOption>productOptionList = new ArrayList<ProductOption>();
                                if(productOptionArray != null && productOptionArray.length()>0){
                                    for(int i=0;i<productOptionArray.length();i++){
                                        JSONObject productOptionObj = productOptionArray.getJSONObject(i);
                                        ProductOption productOption = new ProductOption();
                                        if(productOptionObj != null){

                                            String eStatus="";

                                            if(productOptionObj.has("option_id")){
                                                productOption.setId(productOptionObj.getString("option_id"));
                                            }
                                            if(productOptionObj.has("option_name")){
                                                productOption.setName(productOptionObj.getString("option_name"));
                                            }
                                            if(productOptionObj.has("price")){
                                                productOption.setPrice(productOptionObj.getString("price"));
                                            }

                                            if(productOptionObj.has("eStatus")){
                                                eStatus = productOptionObj.getString("eStatus");
                                                // "Disable" and "Inactive", in any letter case, mark
                                                // the option inactive; any other status marks it
                                                // active. Without the key, setActive is not called.
                                                if(productOptionObj.getString("eStatus").equalsIgnoreCase("Disable") || productOptionObj.getString("eStatus").equalsIgnoreCase("Inactive")){
                                                    productOption.setActive(false);
                                                }else{
                                                    productOption.setActive(true);
                                                }
                                            }
                                            // The in-memory option is added even when it has no
                                            // id, name or price.
                                            productOptionList.add(productOption);

                                            ProductOptionDB optionDB = new ProductOptionDB();
                                            if(productOptionObj.has("iProductOptionId")){
                                                optionDB.setProductOptionId(productOptionObj.getString("iProductOptionId"));
                                            }
                                            if(productOptionObj.has("iAreaId")){
                                                optionDB.setAreaId(productOptionObj.getString("iAreaId"));
                                                // Each option with "iAreaId" replaces the product's
                                                // area id. With several options, the last one that
                                                // has the key decides, and it overrides the
                                                // top-level "area_id".
                                                product.setAreaId(productOptionObj.getString("iAreaId"));
                                            }
                                            if(productOptionObj.has("iOptionId")){
                                                optionDB.setOptionId(productOptionObj.getString("iOptionId"));
                                            }
                                            // When both keys are present, "option_id" is read
                                            // second and overrides "iOptionId".
                                            if(productOptionObj.has("option_id")){
                                                optionDB.setOptionId(productOptionObj.getString("option_id"));
                                            }
                                            if(productOptionObj.has("vName")){
                                                optionDB.setName(productOptionObj.getString("vName"));
                                            }
                                            if(productOptionObj.has("iProductId")){
                                                optionDB.setProductId(productOptionObj.getString("iProductId"));
                                            }
                                            if(productOptionObj.has("eStatus")){
                                                optionDB.setStatus(productOptionObj.getString("eStatus"));
                                            }
                                            if(productOptionObj.has("dtProductoptionsModifiedDate")){
                                                optionDB.setModifiedDate(productOptionObj.getString("dtProductoptionsModifiedDate"));
                                            }


                                            if(productOptionObj.has("option_name")){
                                                optionDB.setOptionName(productOptionObj.getString("option_name"));
                                            }

                                            pCoffee.getMySQLiteHelper(pActivity).insertProductOptionDB(optionDB);
                                            // The option's "option_id", "price" and "option_name"
                                            // are read with getString. If any is missing, this
                                            // throws after the option row is inserted. The outer
                                            // catch then skips the remaining options,
                                            // insertProducts and the sync-time write, and the
                                            // partly filled product is still returned.
                                            pCoffee.getMySQLiteHelper(pActivity).updateOptionData(productOptionObj.getString("option_id"),productOptionObj.getString("price"),productOptionObj.getString("option_name"),eStatus);

                                        }
                                    }
                                }
                                // The option list is set only when "product_options" is present,
                                // even if it stays empty.
                                product.setProductOptions(productOptionList);
                            }

                            // insertProducts takes a list, so the single product is wrapped in
                            // one.
                            List<Product> products = new ArrayList<Product>();
                            products.add(product);
                            pCoffee.getMySQLiteHelper(pActivity).insertProducts(products);

                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pActivity);
                            prefs.getString("product_listing_sync_time", "");

                            SharedPreferences.Editor editor = prefs.edit();
                            // The sync time is written only after the product is inserted. If
                            // "sync_time" is missing, getString throws, so the product row exists
                            // but the preference keeps its previous value.
                            editor.putString("product_listing_sync_time" , jsonArray.getJSONObject(0).getString("sync_time"));
                            editor.commit();
                        }
                    }

                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }



    /**
     * Posts the form parameters to pURL and parses the purchase result. Always returns a non-null
     * receipt. On any failure its fields are simply left unset, so callers must check its fields,
     * not null.
     */
    public static OrderReceipt buySubscriptionParsing(Coffee pCoffee,String pURL,List<NameValuePair> pParamPairs){
        OrderReceipt orderReceipt = new OrderReceipt();
        BuySubscriptionData buySubscriptionData = new BuySubscriptionData();
        OrderHistory orderHistory = new OrderHistory();
        OrderSubscription orderSubscription = new OrderSubscription();
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(pURL);
        try {
            // Parameters are form-encoded as UTF-8.
            httpPost.setEntity(new UrlEncodedFormEntity(pParamPairs, "UTF-8"));
            HttpResponse resp = httpClient.execute(httpPost);
            // The HTTP status code is not checked; any body is parsed as a JSON array. Without a
            // charset in the response's content type, EntityUtils decodes the body as ISO-8859-1.
            String response = EntityUtils.toString(resp.getEntity());
            if (!TextUtils.isEmpty(response)) {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    // org.json's getInt also accepts a numeric string, so both 1 and "1" pass this
                    // check.
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {

                        JSONObject successJsonObj=  jsonArray.getJSONObject(0);

                        if(successJsonObj!=null){

                            if(successJsonObj.has("order_id")){
                                orderReceipt.setOrderId(successJsonObj.getString("order_id"));
                            }
                            if(successJsonObj.has("sync_time")){
                                orderReceipt.setSyncTime(successJsonObj.getString("sync_time"));
                            }
                            // "success" is stored as a string here, even though it was checked as
                            // an int above.
                            if(successJsonObj.has("success")){
                                orderReceipt.setSuccess(successJsonObj.getString("success"));
                            }
                            if(successJsonObj.has("message")){
                                orderReceipt.setMessage(successJsonObj.getString("message"));
                            }

                            if(successJsonObj.has("buySubscriptionData")){
                                JSONArray buySubscriptionDataArray= successJsonObj.getJSONArray("buySubscriptionData");
                                // Only the first element is read. An empty array makes
                                // getJSONObject(0) throw. Order id, sync time, success and message
                                // are already set by then, but the history and subscription data
                                // are never attached.
                                JSONObject firstObj =  buySubscriptionDataArray.getJSONObject(0);

                                if(firstObj!=null){
                                    if(firstObj.has("iUserSubscriptionId")){
                                        buySubscriptionData.setUserSubscriptionId(firstObj.getString("iUserSubscriptionId"));
                                    }
                                    if(firstObj.has("iOrderId")){
                                        buySubscriptionData.setOrderId(firstObj.getString("iOrderId"));
                                    }
                                    if(firstObj.has("iSubscriptionId")){
                                        buySubscriptionData.setSubscriptionId(firstObj.getString("iSubscriptionId"));
                                    }
                                    if(firstObj.has("iUserId")){
                                        buySubscriptionData.setUserId(firstObj.getString("iUserId"));
                                    }
                                    if(firstObj.has("dStartDate")){
                                        buySubscriptionData.setStartDate(firstObj.getString("dStartDate"));
                                    }
                                    if(firstObj.has("dEndDate")){
                                        buySubscriptionData.setEndDate(firstObj.getString("dEndDate"));
                                    }
                                    if(firstObj.has("dBanFor")){
                                        buySubscriptionData.setBanFor(firstObj.getString("dBanFor"));
                                    }
                                    if(firstObj.has("iLocationIds")){
                                        buySubscriptionData.setLocationId(firstObj.getString("iLocationIds"));
                                    }
                                    if(firstObj.has("vLocation")){
                                        buySubscriptionData.setLocation(firstObj.getString("vLocation"));
                                    }
                                    if(firstObj.has("vSubscription")){
                                        buySubscriptionData.setSubscription(firstObj.getString("vSubscription"));
                                    }
                                    if(firstObj.has("vPrice")){
                                        buySubscriptionData.setPrice(firstObj.getString("vPrice"));
                                    }
                                    if(firstObj.has("eStatus")){
                                        buySubscriptionData.setStatus(firstObj.getString("eStatus"));
                                    }
                                    if(firstObj.has("vSubscriptionCode")){
                                        buySubscriptionData.setSubscriptionCode(firstObj.getString("vSubscriptionCode"));
                                    }
                                    if(firstObj.has("vOrderCode")){
                                        buySubscriptionData.setOrderCode(firstObj.getString("vOrderCode"));
                                    }
                                    if(firstObj.has("dtUpdatedDate")){
                                        buySubscriptionData.setUpdatedDate(firstObj.getString("dtUpdatedDate"));
                                    }


                                }
                            }

                            if(successJsonObj.has("order_history")){
                                JSONArray orderHistoryArray= successJsonObj.getJSONArray("order_history");
                                // Only the first history entry is read. The same empty-array rule
                                // applies: an empty array throws, and nothing below is attached.
                                JSONObject firstObj =  orderHistoryArray.getJSONObject(0);

                                if(firstObj!= null){
                                    if(firstObj.has("iOrderId")){
                                        orderHistory.setOrderId(firstObj.getString("iOrderId"));
                                    }
                                    if(firstObj.has("vSubscriptionId")){
                                        orderHistory.setSubscriptionId(firstObj.getString("vSubscriptionId"));
                                    }
                                    if(firstObj.has("iUserId")){
                                        orderHistory.setUserId(firstObj.getString("iUserId"));
                                    }
                                    if(firstObj.has("iLocationIds")){
                                        orderHistory.setLocationId(firstObj.getString("iLocationIds"));
                                    }
                                    if(firstObj.has("vLocation")){
                                        orderHistory.setLocation(firstObj.getString("vLocation"));
                                    }
                                    if(firstObj.has("vOrderCode")){
                                        orderHistory.setOrderCode(firstObj.getString("vOrderCode"));
                                    }
                                    if(firstObj.has("dOrderedDate")){
                                        orderHistory.setOrderDate(firstObj.getString("dOrderedDate"));
                                    }
                                    if(firstObj.has("fTotalAmount")){
                                        orderHistory.setTotalAmount(firstObj.getString("fTotalAmount"));
                                    }
                                    if(firstObj.has("vComment")){
                                        orderHistory.setComment(firstObj.getString("vComment"));
                                    }
                                    if(firstObj.has("iCustomerMeetingFlag")){
                                        orderHistory.setCustomerMeetingFalg(firstObj.getString("iCustomerMeetingFlag"));
                                    }
                                    if(firstObj.has("vPaymentMethod")){
                                        orderHistory.setPaymentMethod(firstObj.getString("vPaymentMethod"));
                                    }
                                    if(firstObj.has("vTransactionID")){
                                        orderHistory.setTransactionId(firstObj.getString("vTransactionID"));
                                    }
                                    if(firstObj.has("iAreaId")){
                                        orderHistory.setAreaId(firstObj.getString("iAreaId"));
                                    }
                                    if(firstObj.has("vArea")){
                                        orderHistory.setArea(firstObj.getString("vArea"));
                                    }
                                    if(firstObj.has("eType")){
                                        orderHistory.setType(firstObj.getString("eType"));
                                    }
                                    if(firstObj.has("vGatewayOrderCode")){
                                        orderHistory.setGatewayOrderCode(firstObj.getString("vGatewayOrderCode"));
                                    }
                                    if(firstObj.has("vFee")){
                                        orderHistory.setFee(firstObj.getString("vFee"));
                                    }
                                    if(firstObj.has("time_ago")){
                                        orderHistory.setTimeAgo(firstObj.getString("time_ago"));
                                    }

                                    if(firstObj.has("order_subscription")){
                                        JSONArray jsonArray2 =  firstObj.getJSONArray("order_subscription");
                                        // Only the first nested subscription is read. An empty
                                        // array throws, and neither the history nor the purchase
                                        // data gets attached to the receipt.
                                        JSONObject secondObj =   jsonArray2.getJSONObject(0);

                                        if(secondObj != null){
                                            if(secondObj.has("iUserSubscriptionId")){
                                                orderSubscription.setUserSubscriptionId(secondObj.getString("iUserSubscriptionId"));
                                            }

                                            if(secondObj.has("iOrderId")){
                                                orderSubscription.setOrderId(secondObj.getString("iOrderId"));
                                            }
                                            if(secondObj.has("iSubscriptionId")){
                                                orderSubscription.setSubscriptionId(secondObj.getString("iSubscriptionId"));
                                            }
                                            if(secondObj.has("iUserId")){
                                                orderSubscription.setUserId(secondObj.getString("iUserId"));
                                            }
                                            if(secondObj.has("dStartDate")){
                                                orderSubscription.setStartDate(secondObj.getString("dStartDate"));
                                            }
                                            if(secondObj.has("dEndDate")){
                                                orderSubscription.setEndDate(secondObj.getString("dEndDate"));
                                            }
                                            if(secondObj.has("dBanFor")){
                                                orderSubscription.setBanFor(secondObj.getString("dBanFor"));
                                            }
                                            if(secondObj.has("iLocationIds")){
                                                orderSubscription.setLocationId(secondObj.getString("iLocationIds"));
                                            }
                                            if(secondObj.has("vLocation")){
                                                orderSubscription.setLocation(secondObj.getString("vLocation"));
                                            }
                                            if(secondObj.has("vSubscription")){
                                                orderSubscription.setSubscription(secondObj.getString("vSubscription"));
                                            }
                                            if(secondObj.has("vPrice")){
                                                orderSubscription.setPrice(secondObj.getString("vPrice"));
                                            }
                                            if(secondObj.has("vSubscriptionCode")){
                                                orderSubscription.setSubscriptionCode(secondObj.getString("vSubscriptionCode"));
                                            }
                                        }
                                    }
                                }


                            }
                            // These links are made whenever the success object was parsed without
                            // an exception. If "order_history" or "buySubscriptionData" is absent,
                            // the receipt still carries the empty objects created at the top.
                            orderHistory.setOrderSubscription(orderSubscription);
                            orderReceipt.setOrderHistory(orderHistory);
                            orderReceipt.setBuySubscriptionData(buySubscriptionData);
                        }
                    }

                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            httpClient.getConnectionManager().shutdown();
        }
        return orderReceipt;
    }



	public static WSResult terminateSubscriptionParsing(final String url) {
		final String response = WSUtils.get(url);
		WSResult wsResult = null;
		try {
			wsResult = new WSResult();
			final JSONArray jArr = new JSONArray(response);
			// wsResult exists before parsing starts, so a failed parse or a success value other
			// than 1 returns it without setSuccess having been called.
			int success = jArr.getJSONObject(0).getInt("success");
			if (success == 1) {
				wsResult.setSuccess(true);
				wsResult.setMessage(jArr.getJSONObject(0).getString("message"));
				wsResult.setSyncTime(jArr.getJSONObject(0).getString(
						"sync_time"));
			}
		} catch (final Exception e) {

			e.printStackTrace();
		}

		return wsResult;

	}

	public static List<PickUpTime> getPickUpTimesParsing(Coffee coffee,
			Activity act, final String url) {

		List<PickUpTime> pickupTimeList = new ArrayList<PickUpTime>();
		JSONArray jsonArray = null;
		final String response = WSUtils.get(url);
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(act);
		SharedPreferences.Editor editor = preference.edit();
		preference.getString("pickup_time_sync_time", "");
		if (!TextUtils.isEmpty(response)) {

			try {
				jsonArray = new JSONArray(response);
				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {

						// Element 0 also carries "success" and "sync_time", but it is still read
						// as a PickUpTime like every other element.
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject = jsonArray.getJSONObject(i);
							if (jsonObject != null) {

								PickUpTime pickUpTime = new PickUpTime();

								if (jsonObject.has("iDaysAhead")) {
									pickUpTime.setiDaysAhead(jsonObject
											.getString("iDaysAhead"));
								}

								if (jsonObject.has("iDelay")) {
									pickUpTime.setDelay(jsonObject
											.getString("iDelay"));
								}
								if (jsonObject.has("iPickupTimingsId")) {
									pickUpTime.setPickupTimingsId(jsonObject
											.getString("iPickupTimingsId"));
								}
								if (jsonObject.has("iPickUpTimeId")) {
									pickUpTime.setPickUpTimeId(jsonObject
											.getString("iPickUpTimeId"));
								}
								if (jsonObject.has("tOpeningTime")) {
									pickUpTime.setOpeningTime(jsonObject
											.getString("tOpeningTime"));
								}
								if (jsonObject.has("tCloseTime")) {
									pickUpTime.setCloseTime(jsonObject
											.getString("tCloseTime"));
								}
								if (jsonObject.has("tSlot")) {
									pickUpTime.setSlot(jsonObject
											.getString("tSlot"));
								}
								if (jsonObject.has("iMaxOrder")) {
									pickUpTime.setMaxOrder(jsonObject
											.getString("iMaxOrder"));
								}

								if (jsonObject.has("days")) {
									pickUpTime.setDays(jsonObject
											.getString("days"));
								}
								if (jsonObject.has("not_available_slots")) {
									JSONArray jsonArrayTime = jsonObject
											.getJSONArray("not_available_slots");

									if (jsonArrayTime != null) {

										// An empty "not_available_slots" array leaves the slot
										// list unset on the PickUpTime. A non-empty array with no
										// matching slot sets an empty list.
										if (jsonArrayTime.length() > 0) {

											List<TimeSlot> notAvailableSlots = new ArrayList<TimeSlot>();
											for (int j = 0; j < jsonArrayTime
													.length(); j++) {

												JSONObject jObj = jsonArrayTime
														.getJSONObject(j);
												if (jObj != null) {

													// Only slots whose "placed_order" equals this time's
													// "iMaxOrder" are kept, compared as case-insensitive
													// strings. With iMaxOrder "10", a slot with
													// placed_order "10" is kept and one with "9" is
													// dropped; "10" and "10.0" would not match.
													if (jObj.has("placed_order") && jsonObject.getString("iMaxOrder").equalsIgnoreCase(jObj.getString("placed_order"))) {
														TimeSlot timeSlot = new TimeSlot();
														if (jObj.has("dDate")) {
															timeSlot
																	.setDate(jObj
																			.getString("dDate"));
														}
														if (jObj
																.has("org_date")) {
															timeSlot
																	.setOrgDate(jObj
																			.getString("org_date"));
														}
														if (jObj
																.has("tStartTime")) {
															timeSlot
																	.setStartTime(jObj
																			.getString("tStartTime"));
														}
														if (jObj
																.has("tEndTime")) {
															timeSlot
																	.setEndTime(jObj
																			.getString("tEndTime"));
														}
														if (jObj
																.has("placed_order")) {
															timeSlot
																	.setPlaceOrder(jObj
																			.getString("placed_order"));
														}
														if (jObj
																.has("order_number")) {
															timeSlot
																	.setOrderNumber(jObj
																			.getString("order_number"));
														}
														notAvailableSlots
																.add(timeSlot);
													}
												}
											}
											pickUpTime
													.setNotAvailableTimeSlots(notAvailableSlots);
										}
									}
								}

								pickupTimeList.add(pickUpTime);

							}
						}

						// optString gives "" when "sync_time" is absent, so an empty sync time is
						// stored and passed on rather than the previous one kept.
						String syncTime = jsonArray.getJSONObject(0)
								.optString("sync_time");
						editor.putString("pickup_time_sync_time", syncTime);
						// commit() writes synchronously, so the stored sync time is in place
						// before this method returns.
						editor.commit();

						// Saving the current sync time.
						coffee.setSyncTime(syncTime);

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// This runs whenever the response was non-empty, even if parsing failed. The current
			// area's pickup times are then replaced by whatever was parsed, which may be nothing.
			Area currentArea = (Area) coffee.getAreas().get(coffee.getCurrentAreaNumber());
			currentArea.setPickUpTimes(pickupTimeList);

		}

		return pickupTimeList;
	}

	public static List<PaymentMethod> getPaymentMethodsParsing(Coffee coffee,
			Activity act, final String url) {

		List<PaymentMethod> pickupTimeList = new ArrayList<PaymentMethod>();
		JSONArray jsonArray = null;
		final String response = WSUtils.get(url);
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(act);
		SharedPreferences.Editor editor = preference.edit();
		preference.getString("payment_method_sync_time", "");
		if (!TextUtils.isEmpty(response)) {

			try {
				jsonArray = new JSONArray(response);
				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {

						for (int i = 0; i < jsonArray.length(); i++) {

							PaymentMethod paymentMethod = new PaymentMethod();

							JSONObject jsonObject = jsonArray.getJSONObject(i);
							if (jsonObject != null) {

								if (jsonObject.has("payment_id")) {
									paymentMethod
											.setId(jsonObject
													.getString("payment_id"));
								}

								if (jsonObject.has("title")) {
									paymentMethod.setTitle(jsonObject
											.getString("title"));
								}


								// Runs after "title" is read, so the server title is replaced by a
								// fixed display title. The ePay and Company Payment checks below
								// compare against the replaced title.
								if(paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")) {
									paymentMethod.setTitle("L\u00f8ntr\u00e6k");
								}

								if (jsonObject.has("secret")) {

									JSONObject secretJSONObject = jsonObject
											.getJSONObject("secret");
									if (secretJSONObject != null) {

										if (secretJSONObject
												.has("vMerchantId")) {
											paymentMethod
													.setMerchantId(secretJSONObject
															.getString("vMerchantId"));
										}
										if (secretJSONObject
												.has("vSecretKey")) {
											paymentMethod
													.setSecretKey(secretJSONObject
															.getString("vSecretKey"));
										}
									}
								}
								
								if (jsonObject.has("user_info")) {

									JSONObject userObject = jsonObject
											.optJSONObject("user_info");
									if (userObject != null) {
										coffee.setUserDepartmentPaymentMethodAllowed(""+userObject.optString("is_company_payment"));
										coffee.setUserCreditCardPaymentMethodAllowed(""+userObject.optString("is_card_payment"));
										if (act != null) {
											Profile profile = LocalStorage
													.getInstance(act)
													.getUserInfo();
										if (profile != null) {

											profile.setDepartmentPaymentAllowed(""
													+ userObject
															.optString("is_company_payment"));
											profile.setCreditCardPaymentAllowed(""
													+ userObject
															.optString("is_card_payment"));
										}
										}
									}
								}

								pickupTimeList.add(paymentMethod);

							}
						}
						
						// This must come after the loop. It resets both payment flags to "No" and
						// rebuilds them from the titles, overriding whatever "user_info" set
						// above. An "ePay" title turns on credit card payment and a "Company
						// Payment" title turns on department payment, both case-insensitively.
						if(act != null) {
							Profile profile = LocalStorage
									.getInstance(act)
									.getUserInfo();
							coffee.setUserCreditCardPaymentMethodAllowed("No");
							coffee.setUserDepartmentPaymentMethodAllowed("No");
							
							profile.setCreditCardPaymentAllowed("No");
							profile.setDepartmentPaymentAllowed("No");
							for(int i=0; i<pickupTimeList.size(); i++) {
								PaymentMethod paymentMethod = pickupTimeList.get(i);
								if(paymentMethod.getTitle() != null) {
									if(paymentMethod.getTitle().equalsIgnoreCase("ePay")) {
										coffee.setUserCreditCardPaymentMethodAllowed("Yes");
										
										
										profile.setCreditCardPaymentAllowed("Yes");
									} else if(paymentMethod.getTitle().equalsIgnoreCase("Company Payment")) {
										coffee.setUserDepartmentPaymentMethodAllowed("Yes");
										
										profile.setDepartmentPaymentAllowed("Yes");
									}
								}
							}
						}

						String syncTime = jsonArray.getJSONObject(0)
								.optString("sync_time");
						editor.putString("payment_method_sync_time", syncTime);
						editor.commit();

						// Saving the current sync time.
						coffee.setSyncTime(syncTime);

						// The local payment method table is only updated for a non-empty list. A
						// successful response with no methods leaves the stored rows as they were.
						if (pickupTimeList.size() > 0)
							coffee.getMySQLiteHelper(act).updatePaymentMethodInsert(
									pickupTimeList);

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return pickupTimeList;
	}

	public static boolean deleteCreditCardParsing(final String url) {

		JSONArray jsonArray = null;
		final String response = WSUtils.get(url);

		try {
			jsonArray = new JSONArray(response);
			// An empty array makes getJSONObject(0) throw JSONException, which ends in false like
			// any other failure.
			int isSuccess = jsonArray.getJSONObject(0).getInt("success");
			if (isSuccess == 1) {
				return true;
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static List<Appointments> getMyAppointmentsParsing(Coffee coffee,
			final String url, Activity act) {

		JSONArray jArr = null;
		List<Appointments> appointmentHistory = new ArrayList<Appointments>();
		try {
			final String response = WSUtils.get(url);

			SharedPreferences preference = PreferenceManager
					.getDefaultSharedPreferences(act);
			SharedPreferences.Editor editor = preference.edit();
			preference.getString("my_appointments_sync_time", "");

			jArr = new JSONArray(response);
			// Every element, including element 0 that holds "success", becomes an Appointments
			// entry. Its own "success" and "message" are copied into the appointment too.
			int isSuccess = jArr.getJSONObject(0).getInt("success");
			if (isSuccess == 1) {
				for (int i = 0; i < jArr.length(); i++) {
					JSONObject jsonobject = jArr.getJSONObject(i);

					Appointments appointment = new Appointments();
					if (jsonobject.has("location_id")) {
						appointment.locationId = jsonobject
								.getString("location_id");
					}

					if (jsonobject.has("iRoomAppointmentId")) {
						appointment.roomAppointmentId = jsonobject
								.getString("iRoomAppointmentId");
					}

					if (jsonobject.has("seating_type")) {
						appointment.seatingType = jsonobject
								.getString("seating_type");

					}

					if (jsonobject.has("iRoomId")) {
						appointment.roomId = jsonobject.getString("iRoomId");
					}

					if (jsonobject.has("vName")) {
						appointment.name = jsonobject.getString("vName");
					}

					if (jsonobject.has("vSubject")) {
						appointment.subject = jsonobject.getString("vSubject");
					}

					if (jsonobject.has("vStart")) {
						appointment.start = jsonobject.getString("vStart");
					}

					if (jsonobject.has("vEnd")) {
						appointment.end = jsonobject.getString("vEnd");
					}

					if (jsonobject.has("created_date")) {
						appointment.createdDate = jsonobject
								.getString("created_date");
					}

					if (jsonobject.has("meeting_duration")) {
						appointment.meatingDuration = jsonobject
								.getString("meeting_duration");
					}

					if (jsonobject.has("owner_id")) {
						appointment.ownerId = jsonobject
								.getString("owner_id");
					}

					if (jsonobject.has("success")) {
						appointment.success = jsonobject
								.getString("success");
					}

					if (jsonobject.has("message")) {
						appointment.message = jsonobject.getString("message");
					}

					appointmentHistory.add(appointment);
				}
				
				String syncTime = jArr.getJSONObject(0).optString("sync_time");
				editor.putString("my_appointments_sync_time", syncTime);
				editor.commit();

				// Saving the current sync time.
				coffee.setSyncTime(syncTime);

			}

		} catch (final Exception e) {
			e.printStackTrace();
		}

		return appointmentHistory;
	}

	public static List<Product> freezeStockParsing(Coffee coffee, String url, List<NameValuePair> params) {

		// Reset before the request so that an exception or a non-success response leaves the flag
		// false.
		coffee.setSuccess(false);
		List<Product> productsList = new ArrayList<Product>();
		JSONArray jsonArray = null;
		try {

			final String response = WSUtils.post(url, params);
			Log.e("freezeStockParsing", "" + response);
			if (!TextUtils.isEmpty(response)) {

				jsonArray = new JSONArray(response);
				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {

						// Set before the items are parsed. An exception partway through therefore
						// leaves it true, with a partial product list.
						coffee.setSuccess(true);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObj = jsonArray.getJSONObject(i);
							Product product = new Product();
							if (jObj.has("totalProductAmount")) {
								product.setTotalPrice(jObj
										.getString("totalProductAmount"));
							}
							if (jObj.has("product_tag")) {
								product.setProductTag(jObj
										.getString("product_tag"));
							}
							if (jObj.has("vSelectedOptions_ids")) {
								product.setSelectedOptions(jObj
										.getString("vSelectedOptions_ids"));
							}
							if (jObj.has("area_id")) {
								product.setAreaId(jObj.getString("area_id"));
							}
							if (jObj.has("product_id")) {
								product.setId(jObj.getString("product_id"));
							}
							if (jObj.has("dtDeliveryDate")) {
								product.setDeliveryDate(jObj
										.getString("dtDeliveryDate"));
							}
							if (jObj.has("expire_time")) {
								product.setExpireDateString(jObj
										.getString("expire_time"));
							}
							if (jObj.has("delivery_time")) {
								product.setDeliveryDateString(jObj
										.getString("delivery_time"));
							}
							if (jObj.has("vSelectedOptions_names")) {
								product.setSelectedOptionNames(jObj
										.getString("vSelectedOptions_names"));
							}
							if (jObj.has("image_url")) {
								product.setImageURL(jObj.getString("image_url"));
							}
							if (jObj.has("Is_Branded")) {
								product.setIsBranded(jObj.getString("Is_Branded"));
							}
							if (jObj.has("vSelectedOptions_prices")) {
								product.setSelectedOptionsPrices(jObj
										.getString("vSelectedOptions_prices"));
							}
							if (jObj.has("product_name")) {
								product.setName(jObj.getString("product_name"));
							}
							if (jObj.has("price")) {
								product.setPrice(jObj.getString("price"));
							}
							if (jObj.has("category_id")) {
								product.setCategoryId(jObj
										.getString("category_id"));
							}
							if (jObj.has("category_name")) {
								product.setCategoryName(jObj
										.getString("category_name"));
							}
							// The description is trimmed, unlike the other string fields, which
							// are stored as received.
							if (jObj.has("description")) {
								product.setDescription(jObj
										.getString("description").trim());
							}
							if (jObj.has("product_label")) {
								product.setProductLable(jObj
										.getString("product_label"));
							}
							// Only a case-insensitive "Yes" counts as favorite. Any other value
							// gives false.
							if (jObj.has("is_fav")) {
								product.setFavorite(jObj.getString("is_fav")
										.equalsIgnoreCase("Yes"));
							}
							// Only a case-insensitive "Yes" counts as deliverable. Any other value
							// gives false.
							if (jObj.has("isDeliverable")) {
								product.setDeliverable(jObj.getString(
										"isDeliverable").equalsIgnoreCase("Yes"));
							}
							if (jObj.has("fDiscount")) {
								product.setDiscount(jObj.getString("fDiscount"));
							}
							if (jObj.has("issue")) {
								product.setIssue(jObj.getString("issue"));
							}
							if (jObj.has("stock")) {
								product.setStock(jObj.getString("stock"));
							}
							// "expiredDate" is read after "expire_time" and overwrites it when
							// both are present.
							if (jObj.has("expiredDate")) {
								product.setExpireDateString(jObj
										.getString("expiredDate"));
							}
							if (jObj.has("is_expired")) {
								product.setExpired(jObj.getString("is_expired")
										.equalsIgnoreCase("Yes"));
							}
							if (jObj.has("dtDeliveryTime")) {
								product.setDeliveryTime(jObj
										.getString("dtDeliveryTime"));
							}
							if (jObj.has("dtExpiryDate")) {
								product.setExpireDateOnly(jObj
										.getString("dtExpiryDate"));
							}
							if (jObj.has("dtExpiryTime")) {
								product.setExpireTimeOnly(jObj
										.getString("dtExpiryTime"));
							}
							// "vSelectedOptions" is read after "vSelectedOptions_ids" and
							// overwrites it when both are present.
							if (jObj.has("vSelectedOptions")) {
								product.setSelectedOptions(jObj
										.getString("vSelectedOptions"));
							}

							if (jObj.has("fAreaVat")) {
								product.setVatOnArea(jObj.getString("fAreaVat"));
							}
							if (jObj.has("vat_on_product")) {
								product.setVatPercentage(jObj
										.getString("vat_on_product"));
							}
							if (jObj.has("area_name")) {
								product.setAreaName(jObj.getString("area_name"));
							}

							if (jObj.has("option_not_available")) {
								product.setOptionNotAvailableIds(jObj
										.getString("option_not_available"));
							}

							if (jObj.has("iMaxProductsPerDay")) {
								product.setMaxProductsPerDay(jObj
										.getString("iMaxProductsPerDay"));
							}

							if (jObj.has("freezed_products_per_day")) {
								product.setFreezedProductsPerDay(jObj
										.getString("freezed_products_per_day"));
							}
							if (jObj.has("user_price")) {
								product.setUserPrice(jObj
										.getString("user_price"));
							}
							
							if (jObj.has("user_product_payment_eDepartmentPaymentAllow")) {
								product.setDepartmentPaymentAllowed(jObj
										.getString("user_product_payment_eDepartmentPaymentAllow"));
							}
							
							if (jObj.has("user_product_payment_eCreditCard")) {
								product.setCreditCardPaymentAllowed(jObj
										.getString("user_product_payment_eCreditCard"));
							}

							// Every product from this response is marked as an online cart item,
							// whatever the server sent.
							product.setOnlineCart(true);

							productsList.add(product);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return productsList;
	}



    /**
     * Posts params to url and turns every element of the reply array into a Product. The reply is
     * taken as valid only when its first element has success == 1. Element 0 is then parsed as a
     * product too, because the loop starts at 0. A null or empty reply, an empty array or a
     * success other than 1 yields an empty list, never null.
     */
    public static List<Product> checkForChangesInOrderedProductsParsing(Coffee mApplication, String url,
                                                                        List<NameValuePair> params) {
        // The list is filled as the loop runs, so an exception partway through returns the
        // products parsed before it, not an empty list.
        List<Product> models = new ArrayList<Product>();
        try {
            String result = WSUtils.post(url, params);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    // Only the first element's flag is checked. If "success" is missing or not an
                    // int here, getInt throws and the empty list is returned.
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (jsonObject != null) {
                                Product product = new Product();

                                if (jsonObject.has("product_id")) {
                                    product.setId(jsonObject.getString("product_id"));
                                }
                                if (jsonObject.has("product_name")) {
                                    product.setName(jsonObject.getString("product_name"));
                                }
                                if (jsonObject.has("image_url")) {
                                    product.setImageURL(jsonObject.getString("image_url"));
                                }
                                if (jsonObject.has("description")) {
                                    // The description is trimmed here and nowhere else in this
                                    // method.
                                    product.setDescription(jsonObject.getString("description").trim());
                                }
                                if (jsonObject.has("product_tag")) {
                                    product.setProductTag(jsonObject.getString("product_tag"));
                                }
                                if (jsonObject.has("price")) {
                                    product.setPrice(jsonObject.getString("price"));
                                }
                                if (jsonObject.has("area_id")) {
                                    product.setAreaId(jsonObject.getString("area_id"));
                                }
                                if (jsonObject.has("dtDeliveryDate")) {
                                    product.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
                                }
                                if (jsonObject.has("Is_Branded")) {
                                    product.setIsBranded(jsonObject.getString("Is_Branded"));
                                }
                                if (jsonObject.has("product_label")) {
                                    product.setProductLable(jsonObject.getString("product_label"));
                                }
                                if (jsonObject.has("category_id")) {
                                    product.setCategoryId(jsonObject.getString("category_id"));
                                }
                                if (jsonObject.has("category_name")) {
                                    product.setCategoryName(jsonObject.getString("category_name"));
                                }
                                if (jsonObject.has("stock")) {
                                    product.setStock(jsonObject.getString("stock"));
                                }
                                if (jsonObject.has("expiredDate")) {
                                    // "expire_time", read further down, writes the same field and
                                    // wins when both keys are present.
                                    product.setExpireDateString(jsonObject.getString("expiredDate"));
                                }
                                if (jsonObject.has("is_expired")) {
                                    // Only "Yes", in any case, gives true; every other value, "No"
                                    // included, gives false.
                                    product.setExpired(jsonObject.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
                                }
                                if (jsonObject.has("vSelectedOptions")) {
                                    // "vSelectedOptions_ids", read further down, also goes to
                                    // setSelectedOptions and overrides this value when both keys
                                    // are present.
                                    product.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
                                }
                                if (jsonObject.has("dtDeliveryTime")) {
                                    product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
                                }
                                if (jsonObject.has("delivery_time")) {
                                    product.setDeliveryDateString(jsonObject.getString("delivery_time"));
                                }
                                if (jsonObject.has("area_name")) {
                                    product.setAreaName(jsonObject.getString("area_name"));
                                }
                                if (jsonObject.has("is_deliverable")) {
                                    // "isDeliverable", checked next, writes the same flag, so it
                                    // decides the result when both keys are present.
                                    product.setDeliverable(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
                                }
                                if (jsonObject.has("isDeliverable")) {
                                    product.setDeliverable(jsonObject.getString("isDeliverable").equalsIgnoreCase("Yes") ? true : false);
                                }
                                if (jsonObject.has("fAreaVat")) {
                                    product.setVatOnArea(jsonObject.getString("fAreaVat"));
                                }
                                if (jsonObject.has("vat_on_product")) {
                                    product.setVatPercentage(jsonObject.getString("vat_on_product"));
                                }
                                if (jsonObject.has("is_fav")) {
                                    // Unlike is_expired and is_deliverable, this test is inverted:
                                    // any value other than "No", in any case, marks the product a
                                    // favourite. For example, "Yes" and "1" both give true.
                                    product.setFavorite(!jsonObject.getString("is_fav").toString().equalsIgnoreCase("No") ? true : false);
                                }
                                if (jsonObject.has("vSelectedOptions_names")) {
                                    product.setSelectedOptionNames(jsonObject.getString("vSelectedOptions_names"));
                                }
                                if (jsonObject.has("vSelectedOptions_prices")) {
                                    product.setSelectedOptionsPrices(jsonObject.getString("vSelectedOptions_prices"));
                                }
                                if (jsonObject.has("vSelectedOptions_ids")) {
                                    // Runs after "vSelectedOptions", so the id list replaces it
                                    // when a reply carries both.
                                    product.setSelectedOptions(jsonObject.getString("vSelectedOptions_ids"));
                                }
                                if (jsonObject.has("totalProductAmount")) {
                                    product.setTotalPrice(jsonObject.getString("totalProductAmount"));
                                }
                                if (jsonObject.has("expire_time")) {
                                    // Overrides the value from "expiredDate" because it is read
                                    // later.
                                    product.setExpireDateString(jsonObject.getString("expire_time"));
                                }
                                if (jsonObject.has("location_id")) {
                                    product.setProductLocationId(jsonObject.getString("location_id"));
                                }
                                if (jsonObject.has("fDiscount")) {
                                    product.setDiscount(jsonObject.getString("fDiscount"));
                                }
                                if (jsonObject.has("issue")) {
                                    product.setIssue(jsonObject.getString("issue"));
                                }
                                if (jsonObject.has("dtExpiryDate")) {
                                    product.setExpireDateOnly(jsonObject.getString("dtExpiryDate"));
                                }
                                if (jsonObject.has("dtExpiryTime")) {
                                    product.setExpireTimeOnly(jsonObject.getString("dtExpiryTime"));
                                }
                                if (jsonObject.has("option_not_available")) {
                                    product.setOptionNotAvailableIds(jsonObject.getString("option_not_available"));
                                }
                                if (jsonObject.has("iMaxProductsPerDay")) {
                                    product.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
                                }
                                if (jsonObject.has("freezed_products_per_day")) {
                                    product.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
                                }
                                if (jsonObject.has("user_price")) {
                                    product.setUserPrice(jsonObject.getString("user_price"));
                                }
                                if (jsonObject.has("user_product_payment_eDepartmentPaymentAllow")) {
                                    product.setDepartmentPaymentAllowed(jsonObject.getString("user_product_payment_eDepartmentPaymentAllow"));
                                }
                                if (jsonObject.has("user_product_payment_eCreditCard")) {
                                    product.setCreditCardPaymentAllowed(jsonObject.getString("user_product_payment_eCreditCard"));
                                }
                                models.add(product);
                            }

                        }

                    }
                }
            }
        } catch (Exception e) {
            // Network, parse and missing-key failures all end here, and the partly filled list is
            // returned.
            e.printStackTrace();
        }
        return models;
    }

    /**
     * Calls url with GET and returns true only when the first element of the reply array has
     * success == 1. An empty reply, an empty array, a missing flag or any exception gives false.
     */
    public static boolean releaseCurrentAreaStockParsing(String url) {
        boolean isSuccess = false;
        try {
            String result = WSUtils.get(url);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        isSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Same contract as releaseCurrentAreaStockParsing. Only the url passed in differs, so the
     * endpoint decides which stock is released.
     */
    public static boolean releaseAreaStockParsing(String url) {
        boolean isSuccess = false;
        try {
            String result = WSUtils.get(url);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        isSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Same contract as the other release methods: true only for success == 1 in the first array
     * element, false for everything else.
     */
    public static boolean releaseStockParsing(String url) {
        boolean isSuccess = false;
        try {
            String result = WSUtils.get(url);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        isSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Posts the order and fills an OrderHistory from the first element of the reply array. A
     * non-null model is always returned. Order fields are filled only when success == 1, but
     * success and message are copied for any first element that gets past the success check.
     */
    public static OrderHistory placeOrderParsing(Coffee mApplication, String url, List<NameValuePair> params) {
        OrderHistory model = new OrderHistory();
        try {
            String result = WSUtils.post(url, params);
            Log.e("placeOrderParsing: result", "" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    JSONObject jsonObject = array.getJSONObject(0);
                    if (jsonObject != null) {
                        // Reads the same element as jsonObject. A missing or non-int "success"
                        // throws here, so none of the fields below, nor success and message, are
                        // set.
                        if (array.getJSONObject(0).getInt("success") == 1) {
                            if (jsonObject.has("iOrderId")) {
                                model.setOrderId(jsonObject.getString("iOrderId"));
                            }
                            if (jsonObject.has("vSubscriptionId")) {
                                model.setSubscriptionId(jsonObject.getString("vSubscriptionId"));
                            }
                            if (jsonObject.has("iUserId")) {
                                model.setUserId(jsonObject.getString("iUserId"));
                            }
                            if (jsonObject.has("iLocationIds")) {
                                model.setLocationId(jsonObject.getString("iLocationIds"));
                            }
                            if (jsonObject.has("vLocation")) {
                                model.setLocation(jsonObject.getString("vLocation"));
                            }
                            if (jsonObject.has("vOrderCode")) {
                                model.setOrderCode(jsonObject.getString("vOrderCode"));
                            }
                            if (jsonObject.has("dOrderedDate")) {
                                model.setOrderDate(jsonObject.getString("dOrderedDate"));
                            }
                            if (jsonObject.has("fTotalAmount")) {
                                model.setTotalAmount(jsonObject.getString("fTotalAmount"));
                            }
                            if (jsonObject.has("fTotalVat")) {
                                model.setTotalVat(jsonObject.getString("fTotalVat"));
                            }
                            if (jsonObject.has("vComment")) {
                                model.setComment(jsonObject.getString("vComment"));
                            }
                            if (jsonObject.has("iCustomerMeetingFlag")) {
                                model.setCustomerMeetingFalg(jsonObject.getString("iCustomerMeetingFlag"));
                            }
                            if (jsonObject.has("vPaymentMethod")) {
                                model.setPaymentMethod(jsonObject.getString("vPaymentMethod"));
                            }
                            if (jsonObject.has("vTransactionID")) {
                                model.setTransactionId(jsonObject.getString("vTransactionID"));
                            }
                            if (jsonObject.has("iAreaId")) {
                                model.setAreaId(jsonObject.getString("iAreaId"));
                            }
                            if (jsonObject.has("vArea")) {
                                model.setArea(jsonObject.getString("vArea"));
                            }
                            if (jsonObject.has("eType")) {
                                model.setType(jsonObject.getString("eType"));
                            }
                            if (jsonObject.has("vGatewayOrderCode")) {
                                model.setGatewayOrderCode(jsonObject.getString("vGatewayOrderCode"));
                            }
                            if (jsonObject.has("vFee")) {
                                model.setFee(jsonObject.getString("vFee"));
                            }
                            if (jsonObject.has("time_ago")) {
                                model.setTimeAgo(jsonObject.getString("time_ago"));
                            }
                            if (jsonObject.has("sync_time")) {
                                model.setSyncTime(jsonObject.getString("sync_time"));
                            }
                            // Unlike the has() checks above, optString sets these fields even when
                            // the key is absent, storing an empty string.
                            model.setRoomName(jsonObject.optString("room_name"));
                            model.setNoOfAttendie(jsonObject.optString("iNoOfAttendee"));
                            model.setSeatingType(jsonObject.optString("eSeating"));
                            model.setStartTime(jsonObject.optString("vStart"));
                            model.setEndTime(jsonObject.optString("vEnd"));
                            model.setCostCenter(jsonObject.optString("cost_center"));

                            // The ordered products are replaced only when the key is present. If
                            // "order_products" is not an array, getJSONArray throws and success
                            // and message below are never set.
                            if (jsonObject.has("order_products")) {
                                List<OrderedProduct> models = new ArrayList<OrderedProduct>();
                                JSONArray jsonArray = jsonObject.getJSONArray("order_products");
                                // An empty array still reaches setOrderedProducts and leaves the
                                // order with an empty list.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        OrderedProduct _model = new OrderedProduct();
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        if (object != null) {

                                            if (object.has("iOrderProductId")) {
                                                _model.setOrderProductId(object.getString("iOrderProductId"));
                                            }
                                            if (object.has("iOrderId")) {
                                                _model.setOrderId(object.getString("iOrderId"));
                                            }
                                            // The key here is the plural "iLocationIds", the same
                                            // as on the order itself.
                                            if (object.has("iLocationIds")) {
                                                _model.setLocationId(object.getString("iLocationIds"));
                                            }
                                            if (object.has("vSelectedOptions")) {
                                                _model.setSelectedOptions(object.getString("vSelectedOptions"));
                                            }
                                            if (object.has("iQuantity")) {
                                                _model.setQuantity(object.getString("iQuantity"));
                                            }
                                            if (object.has("eOrderStatus")) {
                                                _model.setOrderStatus(object.getString("eOrderStatus"));
                                            }
                                            if (object.has("iProductId")) {
                                                _model.setProductId(object.getString("iProductId"));
                                            }
                                            if (object.has("iUserId")) {
                                                _model.setUserId(object.getString("iUserId"));
                                            }
                                            if (object.has("dDeliveryTime")) {
                                                _model.setDeliveryTime(object.getString("dDeliveryTime"));
                                            }
                                            if (object.has("fOrderPrice")) {
                                                _model.setOrderPrice(object.getString("fOrderPrice"));
                                            }
                                            if (object.has("fTotal")) {
                                                _model.setTotal(object.getString("fTotal"));
                                            }
                                            if (object.has("fVatOnProdcut")) {
                                                _model.setVatPercentage(object.getString("fVatOnProdcut"));
                                            }
                                            if (object.has("fVatValue")) {
                                                _model.setVatAmount(object.getString("fVatValue"));
                                            }
                                            if (object.has("vProductName")) {
                                                _model.setName(object.getString("vProductName"));
                                            }
                                            if (object.has("vSelectedOptionsNames")) {
                                                _model.setSelectedOptionsNames(object.getString("vSelectedOptionsNames"));
                                            }
                                            if (object.has("vSelectedOptionsPrice")) {
                                                _model.setSelectedOptionsPrices(object.getString("vSelectedOptionsPrice"));
                                            }
                                            if (object.has("vDescription")) {
                                                // Descriptions are trimmed, matching the product
                                                // parser, and the other text fields are kept as
                                                // received.
                                                _model.setDescriptipon(object.getString("vDescription").trim());
                                            }
                                            if (object.has("vTag")) {
                                                _model.setTag(object.getString("vTag"));
                                            }
                                            if (object.has("vProductBranding")) {
                                                _model.setProductBranding(object.getString("vProductBranding"));
                                            }
                                            if (object.has("vProductLabeling")) {
                                                _model.setProductLabelling(object.getString("vProductLabeling"));
                                            }
                                            if (object.has("vCategoryName")) {
                                                _model.setCategoryName(object.getString("vCategoryName"));
                                            }
                                            if (object.has("iCategoryId")) {
                                                _model.setCategoryId(object.getString("iCategoryId"));
                                            }
                                            if (object.has("delivery_time")) {
                                                // "delivery_time" goes to a second field, so
                                                // "dDeliveryTime" above is kept alongside it.
                                                _model.setDeliveryTime2(object.getString("delivery_time"));
                                            }
                                            if (object.has("eIsFixedDeliveryTime")) {
                                                _model.setIsFixedDeliveryDate(object.getString("eIsFixedDeliveryTime"));
                                            }
                                            if (object.has("iMaxProductsPerDay")) {
                                                _model.setMaxProductsPerDay(object.getString("iMaxProductsPerDay"));
                                            }
                                            if (object.has("freezed_products_per_day")) {
                                                _model.setFreezedProductsPerDay(object.getString("freezed_products_per_day"));
                                            }
                                            // Like the order-level optString calls, these always
                                            // overwrite, and an absent key gives an empty string.
                                            _model.setDtShiftOpeningTime(object.optString("dtShiftOpeningTime"));
                                            _model.setDtShiftCloseTime(object.optString("dtShiftCloseTime"));

                                            models.add(_model);
                                        }
                                    }
                                }
                                // Products parsed before a failing element are lost if that
                                // element throws, because the list is assigned only after the loop
                                // completes.
                                model.setOrderedProducts(models);
                            }
                        }
                        // This runs after the success branch, so an exception inside that branch
                        // skips it. A caller that checks success can tell a parse failure from a
                        // reply that was read fully. "message" is required: if it is missing,
                        // getString throws after success has already been stored.
                        model.setSuccess(jsonObject.getString("success"));
                        model.setMessage(jsonObject.getString("message"));
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        // On any failure the model still holds whatever was set before the exception.
        return model;
    }



    /**
     * Confirms an order with GET on url. Returns true only when the first element of the reply
     * array has success == 1. Any exception gives false.
     */
    public static boolean confirmOrderParsing(Coffee mApplication, String url) {
        boolean isSuccess = false;
        try {
            String result = WSUtils.get(url);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0 && array.getJSONObject(0) != null) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        isSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return isSuccess;
    }

    /**
     * Marks an order as picked up with GET on url. It uses the same success rule as
     * confirmOrderParsing, and any failure returns false.
     */
    public static boolean pickupOrderParsing(Coffee mApplication, String url) {
        Log.e("WSParser", "pickupOrderParsing url: " + url);
        boolean isSuccess = false;
        try {
            String result = WSUtils.get(url);
            Log.e("WSParser", "pickupOrderParsing result: " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0 && array.getJSONObject(0) != null) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        isSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return isSuccess;
    }


    /**
     * Downloads the order history from url, stores each parsed order in the local SQLite database
     * and returns the orders in response order. The result is empty when the response is empty,
     * when the first element's success is not 1, or when an exception is thrown before the first
     * order is added. Every exception is caught here and only printed, so callers never see a
     * failure, only a shorter list.
     */
    public static List<OrderHistory> getOrderHistoryParsing(Coffee coffee, Activity mActivity, String url) {
        List<OrderHistory> orderHistories = new ArrayList<>();
        try {

            // An empty or null response skips all parsing and leaves the stored sync time
            // unchanged.
            String response = WSUtils.get(url);
            if (!TextUtils.isEmpty(response)) {
                JSONArray subArray = new JSONArray(response);
                // Only element 0 is checked for the success flag; later elements are never
                // checked. A missing or non-numeric success value makes getInt throw, so nothing
                // is parsed and the empty list is returned.
                if (subArray.length() > 0 && subArray.getJSONObject(0).getInt("success") == 1) {

                    //For storing sync_time in defaultsharedpreferences
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                    SharedPreferences.Editor edit = sharedPreferences.edit();

                    // sync_time is also read from element 0 only. If that key is missing,
                    // getString throws before the loop, so no orders are parsed at all.
                    edit.putString("order_history_sync_time", subArray.getJSONObject(0).getString("sync_time"));
                    // The sync time is committed before any order is parsed. It stays saved even
                    // if a later order fails and the list comes back short. commit writes
                    // synchronously on the calling thread, and its boolean result is ignored.
                    edit.commit();

                    // The loop starts at 0, so the element carrying success and sync_time is also
                    // parsed as an order. For a response of three objects whose first has success
                    // 1, up to three orders are built.
                    for (int s = 0; s < subArray.length(); s++) {
                        JSONObject j = subArray.getJSONObject(s);
                        if (j != null) {
                            OrderHistory orderHis = new OrderHistory();
                            // Each has-guarded field is set only when its key is present; absent
                            // keys leave the OrderHistory default untouched. Numeric JSON values
                            // come back from getString as text, so a total of 12.5 is stored as
                            // "12.5".
                            if (j.has("iOrderId")) {
                                orderHis.setOrderId(j.getString("iOrderId"));
                            }
                            if (j.has("vSubscriptionId")) {
                                orderHis.setSubscriptionId(j.getString("vSubscriptionId"));
                            }
                            if (j.has("iUserId")) {
                                orderHis.setUserId(j.getString("iUserId"));
                            }
                            if (j.has("iLocationIds")) {
                                orderHis.setLocationId(j.getString("iLocationIds"));
                            }
                            if (j.has("vLocation")) {
                                orderHis.setLocation(j.getString("vLocation"));
                            }
                            if (j.has("vOrderCode")) {
                                orderHis.setOrderCode(j.getString("vOrderCode"));
                            }
                            if (j.has("dOrderedDate")) {
                                orderHis.setOrderDate(j.getString("dOrderedDate"));
                            }
                            if (j.has("dtOrderedDate")) {
                                orderHis.setOrderDate2(j.getString("dtOrderedDate"));
                            }
                            if (j.has("fTotalAmount")) {
                                orderHis.setTotalAmount(j.getString("fTotalAmount"));
                            }
                            if (j.has("fTotalVat")) {
                                orderHis.setTotalVat(j.getString("fTotalVat"));
                            }
                            if (j.has("vComment")) {
                                orderHis.setComment(j.getString("vComment"));
                            }
                            if (j.has("iCustomerMeetingFlag")) {
                                orderHis.setCustomerMeetingFalg(j.getString("iCustomerMeetingFlag"));
                            }
                            if (j.has("vPaymentMethod")) {
                                orderHis.setPaymentMethod(j.getString("vPaymentMethod"));
                            }
                            if (j.has("vTransactionID")) {
                                orderHis.setTransactionId(j.getString("vTransactionID"));
                            }
                            if (j.has("iAreaId")) {
                                orderHis.setAreaId(j.getString("iAreaId"));
                            }
                            if (j.has("vArea")) {
                                orderHis.setArea(j.getString("vArea"));
                            }
                            if (j.has("eType")) {
                                orderHis.setType(j.getString("eType"));
                            }
                            if (j.has("vGatewayOrderCode")) {
                                orderHis.setGatewayOrderCode(j.getString("vGatewayOrderCode"));
                            }
                            if (j.has("vFee")) {
                                orderHis.setFee(j.getString("vFee"));
                            }
                            if (j.has("time_ago")) {
                                orderHis.setTimeAgo(j.getString("time_ago"));
                            }
                            // Unlike the guarded fields above, optString returns an empty string
                            // for an absent key. These six fields are therefore always set, to ""
                            // when the server omits them.
                            orderHis.setRoomName(j.optString("room_name"));
                            orderHis.setNoOfAttendie(j.optString("iNoOfAttendee"));
                            orderHis.setSeatingType(j.optString("eSeating"));
                            orderHis.setStartTime(j.optString("vStart"));
                            orderHis.setEndTime(j.optString("vEnd"));
                            orderHis.setCostCenter(j.optString("cost_center"));

                            List<OrderedProduct> oProducts;
                            JSONArray oproductJSON;

                            // The nested collections are mutually exclusive and checked in a fixed
                            // order: order_products, then order_subscription, then
                            // order_automater, then order_car_charging. An object carrying more
                            // than one of these keys gets only the first one found, and the rest
                            // are ignored. Reordering these checks changes which one wins.
                            if (j.has("order_products")) {

                                oProducts = new ArrayList<OrderedProduct>();
                                // getJSONArray throws if order_products is present but not an
                                // array. That exception ends parsing for this order and for every
                                // later one.
                                oproductJSON = j.getJSONArray("order_products");
                                // For an empty order_products array, setOrderedProducts is never
                                // called, so the order keeps whatever default the model holds
                                // rather than an empty list.
                                if (oproductJSON != null && oproductJSON.length() > 0) {
                                    for (int o = 0; o < oproductJSON.length(); o++) {
                                        OrderedProduct op = new OrderedProduct();
                                        JSONObject jc = oproductJSON.getJSONObject(o);
                                        if (jc != null) {
                                            if (jc.has("iOrderProductId")) {
                                                op.setOrderProductId(jc
                                                        .getString("iOrderProductId"));
                                            }
                                            if (jc.has("iOrderId")) {
                                                op.setOrderId(jc.getString("iOrderId"));
                                            }
                                            if (jc.has("iLocationIds")) {
                                                op.setLocationId(jc
                                                        .getString("iLocationIds"));
                                            }
                                            if (jc.has("vSelectedOptions")) {
                                                op.setSelectedOptions(jc
                                                        .getString("vSelectedOptions"));
                                            }
                                            if (jc.has("iQuantity")) {
                                                // Quantity and product id are kept as strings, like
                                                // every other field in this parser.
                                                op.setQuantity((jc
                                                        .getString("iQuantity")));
                                            }
                                            if (jc.has("eOrderStatus")) {
                                                op.setOrderStatus(jc
                                                        .getString("eOrderStatus"));
                                            }
                                            if (jc.has("iProductId")) {
                                                op.setProductId((jc
                                                        .getString("iProductId")));
                                            }
                                            if (jc.has("iUserId")) {
                                                op.setUserId(jc.getString("iUserId"));
                                            }
                                            if (jc.has("dDeliveryTime")) {
                                                op.setDeliveryTime(jc
                                                        .getString("dDeliveryTime"));
                                            }
                                            if (jc.has("fOrderPrice")) {
                                                op.setOrderPrice(jc.getString("fOrderPrice"));
                                            }
                                            if (jc.has("fTotal")) {
                                                op.setTotal(jc.getString("fTotal"));
                                            }
                                            if (jc.has("fVatOnProdcut")) {
                                                op.setVatPercentage(jc
                                                        .getString("fVatOnProdcut"));
                                            }
                                            if (jc.has("fVatValue")) {
                                                op.setVatAmount(jc
                                                        .getString("fVatValue"));
                                            }
                                            if (jc.has("vProductName")) {
                                                op.setName(jc.getString("vProductName"));
                                            }
                                            if (jc.has("vSelectedOptionsNames")) {
                                                op.setSelectedOptionsNames(jc
                                                        .getString("vSelectedOptionsNames"));
                                            }
                                            if (jc.has("vSelectedOptionsPrice")) {
                                                op.setSelectedOptionsPrices(jc
                                                        .getString("vSelectedOptionsPrice"));
                                            }
                                            if (jc.has("vDescription")) {
                                                // vDescription is the only field trimmed; all other
                                                // values are stored exactly as received.
                                                op.setDescriptipon(jc.getString(
                                                        "vDescription").trim());
                                            }
                                            if (jc.has("vTag")) {
                                                op.setTag(jc.getString("vTag"));
                                            }
                                            if (jc.has("vProductBranding")) {
                                                op.setProductBranding(jc.getString("vProductBranding"));
                                            }
                                            if (jc.has("vProductLabeling")) {
                                                op.setProductLabelling(jc.getString("vProductLabeling"));
                                            }
                                            if (jc.has("vCategoryName")) {
                                                op.setCategoryName(jc
                                                        .getString("vCategoryName"));
                                            }
                                            if (jc.has("iCategoryId")) {
                                                op.setCategoryId(jc
                                                        .getString("iCategoryId"));
                                            }
                                            if (jc.has("delivery_time")) {
                                                op.setDeliveryTime2(jc
                                                        .getString("delivery_time"));
                                            }
                                            if (jc.has("eIsFixedDeliveryTime")) {
                                                op.setIsFixedDeliveryDate(jc
                                                        .getString("eIsFixedDeliveryTime"));
                                            }
                                            if (jc.has("iMaxProductsPerDay")) {
                                                op.setMaxProductsPerDay(jc
                                                        .getString("iMaxProductsPerDay"));
                                            }
                                            if (jc.has("freezed_products_per_day")) {
                                                op.setFreezedProductsPerDay(jc
                                                        .getString("freezed_products_per_day"));
                                            }

                                            // Shift times use optString, so they are "" when
                                            // absent instead of being left unset.
                                            op.setDtShiftOpeningTime(jc.optString("dtShiftOpeningTime"));
                                            op.setDtShiftCloseTime(jc.optString("dtShiftCloseTime"));

                                            // Products are added in array order, so the list
                                            // mirrors the server's order_products order.
                                            oProducts.add(op);
                                        }
                                    }
                                    // The list is attached only after all entries are parsed. A
                                    // throw partway through drops the whole order, not just the
                                    // remaining products.
                                    orderHis.setOrderedProducts(oProducts);
                                }

                            } else {
                                // adding Ordered Subscription
                                if (j.has("order_subscription")) {

                                    // Each subscription entry is collected here. Only the first
                                    // one ends up on the order.
                                    List<OrderSubscription> listOrderSubscription = new ArrayList<OrderSubscription>();

                                    JSONArray orderSubscriptionArray = j.getJSONArray("order_subscription");
                                    if (orderSubscriptionArray != null && orderSubscriptionArray.length() > 0) {
                                        for (int o = 0; o < orderSubscriptionArray.length(); o++) {
                                            OrderSubscription orderSubscription = new OrderSubscription();
                                            JSONObject jc = orderSubscriptionArray.getJSONObject(o);
                                            if (jc != null) {
                                                if (jc.has("iUserSubscriptionId")) {
                                                    orderSubscription.setUserSubscriptionId(jc.getString("iUserSubscriptionId"));
                                                }
                                                if (jc.has("iOrderId")) {
                                                    orderSubscription.setOrderId(jc.getString("iOrderId"));
                                                }
                                                if (jc.has("iSubscriptionId")) {
                                                    orderSubscription.setSubscriptionId(jc.getString("iSubscriptionId"));
                                                }
                                                if (jc.has("iUserId")) {
                                                    orderSubscription.setUserId(jc.getString("iUserId"));
                                                }
                                                if (jc.has("dStartDate")) {
                                                    orderSubscription.setStartDate(jc.getString("dStartDate"));
                                                }
                                                if (jc.has("dEndDate")) {
                                                    orderSubscription.setEndDate(jc.getString("dEndDate"));
                                                }
                                                if (jc.has("dTerminatedDate")) {
                                                    orderSubscription.setTerminateDate(jc.getString("dTerminatedDate"));
                                                }
                                                if (jc.has("dBanFor")) {
                                                    orderSubscription.setBanFor(jc.getString("dBanFor"));
                                                }
                                                if (jc.has("iLocationIds")) {
                                                    orderSubscription.setLocationId(jc.getString("iLocationIds"));
                                                }
                                                if (jc.has("vLocation")) {
                                                    orderSubscription.setLocation(jc.getString("vLocation"));
                                                }
                                                if (jc.has("vSubscription")) {
                                                    orderSubscription.setSubscription(jc.getString("vSubscription"));
                                                }
                                                if (jc.has("vPrice")) {
                                                    orderSubscription.setPrice(jc.getString("vPrice"));
                                                }
                                                if (jc.has("user_subscribed_status")) {
                                                    orderSubscription.setStatus(jc.getString("user_subscribed_status"));
                                                }
                                                if (jc.has("vSubscriptionCode")) {
                                                    orderSubscription.setSubscriptionCode(jc.getString("vSubscriptionCode"));
                                                }

                                                // Each iteration overwrites the order's subscription
                                                // in turn. The assignment after the loop then resets
                                                // it to the first entry.
                                                orderHis.setOrderSubscription(orderSubscription);
                                                listOrderSubscription.add(orderSubscription);
                                            }
                                        }
                                    }

                                    // The size check keeps get(0) from throwing when the array was
                                    // empty or held no usable objects. In that case the order's
                                    // subscription stays at its default.
                                    if (listOrderSubscription.size() > 0)
                                        orderHis.setOrderSubscription(listOrderSubscription.get(0));

                                } else {
                                    // adding Ordered Automater
                                    if (j.has("order_automater")) {

                                        JSONArray orderAutomaterArray = j.getJSONArray("order_automater");
                                        if (orderAutomaterArray != null && orderAutomaterArray.length() > 0) {
                                            // Every entry overwrites the order's automater, so
                                            // with several entries only the last one is kept.
                                            for (int o = 0; o < orderAutomaterArray.length(); o++) {
                                                JSONObject jc;
                                                OrderAutomater ordAut = new OrderAutomater();
                                                jc = orderAutomaterArray.getJSONObject(o);
                                                if (jc != null) {

                                                    if (jc.has("iAutomaterId")) {
                                                        ordAut.setAutomaterId(jc.getString("iAutomaterId"));
                                                    }
                                                    if (jc.has("vDeviceName")) {
                                                        ordAut.setDeviceName(jc.getString("vDeviceName"));
                                                    }
                                                    if (jc.has("vStatus")) {
                                                        ordAut.setStatus(jc.getString("vStatus"));
                                                    }
                                                    if (jc.has("vAddress")) {
                                                        ordAut.setAddress(jc.getString("vAddress"));
                                                    }
                                                    if (jc.has("iLocationId")) {
                                                        ordAut.setLocationId(jc.getString("iLocationId"));
                                                    }
                                                    if (jc.has("dPaymentDate")) {
                                                        ordAut.setPaymentDate(jc.getString("dPaymentDate"));
                                                    }
                                                    if (jc.has("fPrice")) {
                                                        ordAut.setPrice(jc.getString("fPrice"));
                                                    }
                                                    if (jc.has("vTitle")) {
                                                        ordAut.setTitle(jc.getString("vTitle"));
                                                    }
                                                    if (jc.has("iOrderId")) {
                                                        ordAut.setOrderId(jc.getString("iOrderId"));
                                                    }
                                                    if (jc.has("iUserId")) {
                                                        ordAut.setUserId(jc.getString("iUserId"));
                                                    }
                                                    // Set inside the loop, so the last automater entry
                                                    // in the array wins.
                                                    orderHis.setOrderAutomater(ordAut);
                                                }
                                            }
                                        }

                                    } else {
                                        // adding Ordered Car Charging
                                        if (j.has("order_car_charging")) {

                                            JSONArray orderCarChargingArray = j.getJSONArray("order_car_charging");
                                            if (orderCarChargingArray != null && orderCarChargingArray.length() > 0) {
                                                // As with the automater, each car charging entry
                                                // replaces the previous one on the order.
                                                for (int o = 0; o < orderCarChargingArray.length(); o++) {
                                                    OrderCarCharging orderCarCharging = new OrderCarCharging();
                                                    JSONObject jc = orderCarChargingArray.getJSONObject(o);
                                                    if (jc != null) {

                                                        if (jc.has("iCarChargingId")) {
                                                            // Coordinates, voltage, amperage and the other
                                                            // charging values are all kept as strings, without
                                                            // numeric parsing or range checks.
                                                            orderCarCharging.setCarCHargingId(jc.getString("iCarChargingId"));
                                                        }
                                                        if (jc.has("iOrderId")) {
                                                            orderCarCharging.setOrderId(jc.getString("iOrderId"));
                                                        }
                                                        if (jc.has("iUserId")) {
                                                            orderCarCharging.setUserId(jc.getString("iUserId"));
                                                        }
                                                        if (jc.has("vChargerName")) {
                                                            orderCarCharging.setChargerName(jc.getString("vChargerName"));
                                                        }
                                                        if (jc.has("dtStartTime")) {
                                                            orderCarCharging.setChargingStartTime(jc.getString("dtStartTime"));
                                                        }
                                                        if (jc.has("dtEndTime")) {
                                                            orderCarCharging.setChargingEndTime(jc.getString("dtEndTime"));
                                                        }
                                                        if (jc.has("fDuration")) {
                                                            orderCarCharging.setChargingDuration(jc.getString("fDuration"));
                                                        }
                                                        if (jc.has("fUsedKW")) {
                                                            orderCarCharging.setUsedKW(jc.getString("fUsedKW"));
                                                        }
                                                        if (jc.has("fUnitPrice")) {
                                                            orderCarCharging.setUnitPrice(jc.getString("fUnitPrice"));
                                                        }
                                                        if (jc.has("fTotalPrice")) {
                                                            orderCarCharging.setTotalPrice(jc.getString("fTotalPrice"));
                                                        }
                                                        if (jc.has("vHouse")) {
                                                            orderCarCharging.setChargingHouse(jc.getString("vHouse"));
                                                        }
                                                        if (jc.has("vStreet")) {
                                                            orderCarCharging.setChargingStreet(jc.getString("vStreet"));
                                                        }
                                                        if (jc.has("vPostcod")) {
                                                            orderCarCharging.setChargingPostCod(jc.getString("vPostcod"));
                                                        }
                                                        if (jc.has("vLatitude")) {
                                                            orderCarCharging.setLatitude(jc.getString("vLatitude"));
                                                        }
                                                        if (jc.has("vLongitude")) {
                                                            orderCarCharging.setLongitude(jc.getString("vLongitude"));
                                                        }
                                                        if (jc.has("vCity")) {
                                                            orderCarCharging.setChargingCity(jc.getString("vCity"));
                                                        }
                                                        if (jc.has("vSocketCode")) {
                                                            orderCarCharging.setSocketCode(jc.getString("vSocketCode"));
                                                        }
                                                        if (jc.has("iSocketNumber")) {
                                                            orderCarCharging.setSocketNumber(jc.getString("iSocketNumber"));
                                                        }
                                                        if (jc.has("vVoltage")) {
                                                            orderCarCharging.setVoltage(jc.getString("vVoltage"));
                                                        }
                                                        if (jc.has("vModel")) {
                                                            orderCarCharging.setModel(jc.getString("vModel"));
                                                        }
                                                        if (jc.has("dtAddedDateTime")) {
                                                            orderCarCharging.setAddedDateTime(jc.getString("dtAddedDateTime"));
                                                        }
                                                        if (jc.has("dModifiedDate")) {
                                                            orderCarCharging.setModifiedDateTime(jc.getString("dModifiedDate"));
                                                        }
                                                        if (jc.has("vCurrent")) {
                                                            orderCarCharging.setCurrent(jc.getString("vCurrent"));
                                                        }
                                                        if (jc.has("vAmperage")) {
                                                            orderCarCharging.setAmperage(jc.getString("vAmperage"));
                                                        }

                                                        // Overwritten on each pass, so the last car charging
                                                        // entry in the array is the one stored.
                                                        orderHis.setOrderCarCharging(orderCarCharging);
                                                    }
                                                }
                                            }

                                        }
                                    }

                                }
                            }
                            // Storing data in sqlite db
                            coffee.getMySQLiteHelper(mActivity).insertOrder(orderHis);
                            // The order is written to SQLite before it is added to the returned
                            // list. If the insert throws, this order and all later ones are
                            // missing from the result, while orders inserted earlier stay in the
                            // database. Network access, JSON parsing and database writes all run
                            // on the calling thread.
                            orderHistories.add(orderHis);
                        }
                    }
                }
            }


        } catch (Exception e) {
            // Orders parsed before the exception are still returned, and rows already inserted are
            // not rolled back.
            e.printStackTrace();
        }
        // This is never null; an empty list is what callers receive for every failure case.
        return orderHistories;
    }



	public static List<PushNotification> getNotificationsParsing(
			Coffee coffee, Activity activity, String get_NotificationsURL) {
		List<PushNotification> list = new ArrayList<PushNotification>();
		PushNotification pushNotification;
		String result = WSUtils.get(get_NotificationsURL);
		if (!TextUtils.isEmpty(result)) {

			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject jsonObject;
				// Only the first element carries the success flag. It is also parsed as a
				// notification like every other element.
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject != null) {
							pushNotification = new PushNotification();
							// iPushnotificationId
							if (jsonObject.has("iPushnotificationId")) {
								pushNotification.setId(jsonObject
										.getString("iPushnotificationId"));
							}
							// iUserId
							if (jsonObject.has("iUserId")) {
								pushNotification.setUserId(jsonObject
										.getString("iUserId"));
							}
							// vMessage
							if (jsonObject.has("vMessage")) {
								pushNotification.setMessage(jsonObject
										.getString("vMessage"));
							}
							// vOrderCode
							if (jsonObject.has("vOrderCode")) {
								pushNotification.setOrderCode(jsonObject
										.getString("vOrderCode"));
							}
							// eRead
							if (jsonObject.has("eRead")) {
								pushNotification.setRead(jsonObject
										.getString("eRead"));
							}
							// tData
							if (jsonObject.has("tData")) {
								// Backslashes are stripped from tData, so any escape sequences it
								// carries are flattened before storing.
								pushNotification.setData(jsonObject.getString(
										"tData").replaceAll("\\\\", ""));
							}
							// dtDateTime
							if (jsonObject.has("dtDateTime")) {
								pushNotification.setDateTime(jsonObject
										.getString("dtDateTime"));
							}
							// vType
							if (jsonObject.has("vType")) {
								pushNotification.setType(jsonObject
										.getString("vType"));
							}
							// iLocationIds
							if (jsonObject.has("iLocationIds")) {
								pushNotification.setLocationId(jsonObject
										.getString("iLocationIds"));
							}
							// time_ago
							if (jsonObject.has("time_ago")) {
								pushNotification.setTimeAgo(jsonObject
										.getString("time_ago"));
							}
							// details
							if (jsonObject.has("details")) {
								pushNotification.setDetails(jsonObject
										.getJSONArray("details").toString());

								List<PushNotificationProduct> listProduct = new ArrayList<PushNotificationProduct>();
								JSONArray productJsonArray = jsonObject
										.getJSONArray("details");
								JSONObject productJsonObject;
								if (productJsonArray != null
										&& productJsonArray.length() > 0) {
									PushNotificationProduct pushNotificationProduct;
									for (int j = 0; j < productJsonArray
											.length(); j++) {
										productJsonObject = productJsonArray
												.getJSONObject(j);
										pushNotificationProduct = new PushNotificationProduct();
										if (productJsonObject != null) {
											// iProductId
											if (productJsonObject
													.has("iProductId")) {
												pushNotificationProduct
														.setId(productJsonObject
																.getString("iProductId"));
											}
											// vProductName
											if (productJsonObject
													.has("vProductName")) {
												pushNotificationProduct
														.setName(productJsonObject
																.getString("vProductName"));
											}
											// iQuantity
											if (productJsonObject
													.has("iQuantity")) {
												pushNotificationProduct
														.setQuantity(productJsonObject
																.getString("iQuantity"));
											}
											// eOrderStatus
											if (productJsonObject
													.has("eOrderStatus")) {
												pushNotificationProduct
														.setOrderStatus(productJsonObject
																.getString("eOrderStatus"));
											}
											// vArea
											if (productJsonObject
													.has("vArea")) {
												pushNotificationProduct
														.setArea(productJsonObject
																.getString("vArea"));
											}
											// iAreaId
											if (productJsonObject
													.has("iAreaId")) {
												pushNotificationProduct
														.setAreaId(productJsonObject
																.getString("iAreaId"));
											}
											// vOrderCode
											if (productJsonObject
													.has("vOrderCode")) {
												pushNotificationProduct
														.setOrderCode(productJsonObject
																.getString("vOrderCode"));
											}

											listProduct
													.add(pushNotificationProduct);
										}
									}
									pushNotification.setProducts(listProduct);
								}
							}
							list.add(pushNotification);

							// Insert data into
							// database(Notifications)
							coffee.getMySQLiteHelper(activity)
									.insertNotification(
											pushNotification);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static boolean readNotificationsParsing(Coffee coffee,
			String readNotificationsURL) {
		String result = WSUtils.get(readNotificationsURL);

		try {
			JSONArray jsonArray;
			if (!TextUtils.isEmpty(result)) {
				jsonArray = new JSONArray(result);
				// An empty array makes getJSONObject(0) throw, which falls through to false.
				if (jsonArray.getJSONObject(0).getInt("success") == 1) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the raw response for the caller to parse, or null if the request threw.
	 */
	public static String getRoomListParsing(Coffee coffee, String get_RoomURL) {
		String result = null;
		try {
			result = WSUtils.get(get_RoomURL);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static List<MeetingContact> getContactListParsing(
			final int port,
			final String protocol,
			final String server_url,
			final String uc_dn_folder_location,
			final String username,
			final String password,
			final String mailbox_server,
			final String get_Contact_Startdate,
			final String get_Contact_Enddate, final Coffee coffee) {
		List<MeetingContact> listMeetingContact = new ArrayList<MeetingContact>();
		MeetingContact meetingContact;
		try {
			// Failure at any stage, including the request itself, is caught as Throwable and
			// yields an empty or partial list, never null.
			String result = ExchangeServerRequest
					.sendRequestUsingNtlmAuthentication(coffee, username,
							password, server_url, uc_dn_folder_location,
							mailbox_server, port, protocol,
							get_Contact_Startdate, get_Contact_Enddate);
			if (result != null && !result.equalsIgnoreCase("")) {
				result = ExchangeServerRequest.formatXml(result);
				XMLParser parser = new XMLParser();
				org.w3c.dom.Document doc = parser.getDomElement(result);

				NodeList nl = doc.getElementsByTagName("t:Resolution");
				for (int i = 0; i < nl.getLength(); i++) {
					// Name and email come from the child elements of each t:Resolution node. A
					// resolution missing either still produces a contact.
					Element e = (Element) nl.item(i);
					String name = parser.getValue(e, "t:Name");
					String email = parser.getValue(e, "t:EmailAddress");

					meetingContact = new MeetingContact();
					meetingContact.setName(name);
					meetingContact.setEmail(email);
					listMeetingContact.add(meetingContact);

				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return listMeetingContact;
	}

	/**
	 * The raw response is returned unparsed, and is null if the post threw.
	 */
	public static String bookMeetingRoomParsing(Coffee coffee,
			String bookmeetingRoom_WS_URL, List<NameValuePair> params) {
		String result = null;
		try {
			result = WSUtils.post(bookmeetingRoom_WS_URL, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String canteenGateOpenParsing(String url) {
		String result;
		String openCode = "";
		try {
			Log.e("canteenGateOpenParsing url", "" + url);
			result = WSUtils.get(url);
			Log.e("canteenGateOpenParsing result", "" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.getJSONObject(0).getInt("success") == 1) {
					// optString yields "" when order_product_id is absent, so "" means no code on
					// every path, including a failed request.
					openCode = jsonArray.getJSONObject(0).optString(
							"order_product_id");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return openCode;
	}

	public static List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(
			Coffee coffee, Context context, String myMeetingRoomURL,
			List<NameValuePair> params) {
		String result;
		JSONArray jsonArray;
		JSONObject jsonObject = null;
		List<MeetingRoomBookingHistory> list = new ArrayList<MeetingRoomBookingHistory>();
		MeetingRoomBookingHistory meetingRoomBookingHistory;
		String sync_time;
		try {
			result = WSUtils.post(myMeetingRoomURL, params);
			if (!TextUtils.isEmpty(result)) {

				jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {

					// Store sync time
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(context).edit();
					sync_time = jsonArray.getJSONObject(0).getString(
							"sync_time");

					editor.putString("meeting_booking_history_sync_time",
							sync_time);
					editor.commit();

					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject != null) {
							meetingRoomBookingHistory = new MeetingRoomBookingHistory();

							// location_id
							if (jsonObject.has("location_id")) {
								meetingRoomBookingHistory
										.setLocationId(jsonObject
												.getString("location_id"));
							}

							// iRoomAppointmentId
							if (jsonObject.has("iRoomAppointmentId")) {
								meetingRoomBookingHistory.setRoomAppointmentId(jsonObject
										.getString("iRoomAppointmentId"));
							}
							
							// iAttendeeId
							if (jsonObject.has("iAttendeeId")) {
								meetingRoomBookingHistory.setAttendeeId(jsonObject
										.getString("iAttendeeId"));
							}
							
							// iRoomId
							if (jsonObject.has("iRoomId")) {
								meetingRoomBookingHistory
										.setRoomId(jsonObject
												.getString("iRoomId"));
							}

							// vName
							if (jsonObject.has("vName")) {
								meetingRoomBookingHistory.setName(jsonObject
										.getString("vName"));
							}

							// vSubject
							if (jsonObject.has("vSubject")) {
								meetingRoomBookingHistory.setSubject(jsonObject
										.getString("vSubject"));
							}

							// vStart
							if (jsonObject.has("vStart")) {
								meetingRoomBookingHistory.setStart(jsonObject
										.getString("vStart"));
							}

							// vEnd
							if (jsonObject.has("vEnd")) {
								meetingRoomBookingHistory.setEnd(jsonObject
										.getString("vEnd"));
							}

							// created_date
							if (jsonObject.has("created_date")) {
								meetingRoomBookingHistory
										.setCreatedDate(jsonObject
												.getString("created_date"));
							}

							// join_date
							if (jsonObject.has("join_date")) {
								meetingRoomBookingHistory.setJoinDate(jsonObject
										.getString("join_date"));
							}

							// meeting_duration
							if (jsonObject.has("meeting_duration")) {
								meetingRoomBookingHistory
										.setMeetingDuration(jsonObject
												.getString("meeting_duration"));
							}

							// owner_id
							if (jsonObject.has("owner_id")) {
								meetingRoomBookingHistory.setOwnerId(jsonObject
										.getString("owner_id"));
							}

							// The first element, which holds the success flag and sync time, is
							// also added as a booking.
							list.add(meetingRoomBookingHistory);
						}
					}
					// Insert data into database
					coffee.getMySQLiteHelper(context)
							.insertMeetingRoomBookingHistory(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static boolean getMeetingRoomBookingDetailParsing(final int port,
			final String protocol, final String serverURL,
			final String uc_dn_folder_location, final String mailbox_server,
			final String get_Meeting_Startdate,
			final String get_Meeting_Enddate, final String hash, final String id,
			final String subject, final String room_mail_box,
			final String room_name,
			final Coffee coffee, Room room) {
		String result = null;
		boolean flag = false;
		try {
			result = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(
					coffee, hash, id, serverURL, uc_dn_folder_location,
					mailbox_server, port, protocol, get_Meeting_Startdate,
					get_Meeting_Enddate);

			if (result == null || result.equalsIgnoreCase(""))
				return flag;

			// Once a response is received, the result stays true even if parsing fails
			flag = true;
			result = ExchangeServerRequest.formatXml(result);
			XMLParser parser = new XMLParser();
			org.w3c.dom.Document doc = parser.getDomElement(result);
			NodeList nl = doc.getElementsByTagName("CalendarEvent");
			String Startdate_0;
			String Startdate_1;
			String StartTime = null;
			String EndTime = null;
			HashMap bookedTimeMap = new HashMap();
			HashMap<String, String> tempMap;
			for (int i = 0; i < nl.getLength(); i++) {
				tempMap = new HashMap<String, String>();
				Element element = (Element) nl.item(i);
				Startdate_0 = parser.getValue(element, "StartTime");
				Startdate_1 = parser.getValue(element, "EndTime");

				// For a yyyy-MM-ddTHH:mm:ss value, the two characters before "T" (the day) of
				// start and end are compared. If they match, HH:mm of both is kept, so T09:30:00
				// gives 09:30. If the event runs past its start day, the end is cut to 23:59 of
				// that day.
				if (Integer.parseInt(Startdate_0.trim().substring(
						Startdate_0.indexOf("T") - 2,
						Startdate_0.indexOf("T"))) == Integer
						.parseInt(Startdate_1.trim().substring(
								Startdate_1.indexOf("T") - 2,
								Startdate_1.indexOf("T")))) {

					StartTime = Startdate_0.trim().substring(
							Startdate_0.indexOf("T") + 1,
							Startdate_0.length() - 3);
					EndTime = Startdate_1.trim().substring(
							Startdate_1.indexOf("T") + 1,
							Startdate_1.length() - 3);
				} else {
					StartTime = Startdate_0.trim().substring(
							Startdate_0.indexOf("T") + 1,
							Startdate_0.length() - 3);
					EndTime = "23:59";
				}
				tempMap.put("StartTime", StartTime);
				tempMap.put("EndTime", EndTime);
				// Keys run BookedTime0, BookedTime1, … in the order the CalendarEvent nodes
				// appear, so callers can read them back by index.
				bookedTimeMap.put("BookedTime" + i, tempMap);
			}
			// With no events the room keeps whatever calendar detail it already had, not an empty
			// map.
			if (bookedTimeMap.size() > 0) {
				room.setCalendarDetail(bookedTimeMap);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static String cancelMeetingParsing(Coffee coffee,
			String cancel_MeetingURL, List<NameValuePair> params) {
		String result = null;
		try {
			result = WSUtils.post(cancel_MeetingURL, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String confirmMeetingInvitationParsing(
			String comfirmMeetingInvitationURL, List<NameValuePair> params) {
		String result = null;
		try {
			result = WSUtils.post(comfirmMeetingInvitationURL, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static AuthenticationInfo getAuthenticationInfoParsing(
			String getAuthenticationInfoURL) {
		AuthenticationInfo authenticationInfo = new AuthenticationInfo();
		String result = WSUtils.get(getAuthenticationInfoURL);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject jsonObject;
				// Only the first element is read. Fields it lacks stay unset on the returned
				// object.
				if (jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {
					jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject != null) {
						if (jsonObject.has("vTenant")) {
							authenticationInfo.setTenant(jsonObject
									.getString("vTenant"));
						}
						if (jsonObject.has("vUsername")) {
							authenticationInfo.setUserName(jsonObject
									.getString("vUsername"));
						}
						if (jsonObject.has("vPassword")) {
							authenticationInfo.setPassword(jsonObject
									.getString("vPassword"));
						}
						if (jsonObject.has("vBaseAPI")) {
							authenticationInfo.setBaseAPI(jsonObject
									.getString("vBaseAPI"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return authenticationInfo;
	}

	public static String getStatusParsing(String baseURL, String operation_id,
			String tenant, String username, String password) {
		String collosusUrl = baseURL + "vendme-service/api/voucher/status?operationId="
				+ operation_id;

		// The same tenant/username pair and password are used by every call to this service.
		// WSUtils.get receives them as user and password.
		String response = WSUtils.get(collosusUrl, tenant + "/" + username,
				password);
		String status = "";
		try {
			// A null or malformed response throws here and is caught, so the caller gets "" rather
			// than an exception.
			JSONObject responseJsonObject = new JSONObject(response);
			JSONObject value = responseJsonObject.getJSONObject("value");
			status = value.getString("status");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	public static String[] getTotalPaidAmountParsing(String baseURL,
			String deviceId, String tenant, String username, String password) {

		String collosusUrl = baseURL + "devicecontrol/operations/";
		// Index 0 is totalPaid and index 1 is salesEventTime. Either stays null if its lookup
		// fails, and index 0 can be set while index 1 is null.
		String[] result = new String[2];

		try {
			collosusUrl += deviceId;
			String response = WSUtils.get(collosusUrl, tenant + "/" + username,
					password);

			JSONObject responseJsonObject = new JSONObject(response);
			result[0] = responseJsonObject
					.getJSONObject(
							"com_nsn_startups_vendme_SubmitMachineVoucher")
					.getJSONObject("salesReportInfo").getString("totalPaid");

			result[1] = responseJsonObject.getJSONObject(
					"com_nsn_startups_vendme_SubmitMachineVoucher")
					.getString("salesEventTime");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getMachineInfoURLParsing(String baseURL,
			String tenant, String username, String password, String imei) {

		String collosusUrl = baseURL
				+ "identity/externalIds/com_nsn_startups_vendme_Imei/" + imei;
		String selfUrl = "";

		try {
			String response = WSUtils.get(collosusUrl, tenant + "/" + username,
					password);
			if (!TextUtils.isEmpty(response)) {
				JSONObject responseJsonObject = new JSONObject(response);
				if (responseJsonObject.has("managedObject")) {
					JSONObject jsonObjectManageObject = responseJsonObject
							.getJSONObject("managedObject");
					if (jsonObjectManageObject.has("self")) {
						selfUrl = jsonObjectManageObject
								.getString("self");
					}
					if (jsonObjectManageObject.has("id")) {
						jsonObjectManageObject
								.getString("id");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// "" when the response is empty, unparsable or has no managedObject.self.
		return selfUrl;
	}

	public static String[] getMachineInfoParsing(String machineInfoURL,
			String tenant, String username, String password) {
		// Entries stay null when the response is empty. Once it parses, each defaults to "".
		String[] machineInfo = new String[3];
		String response = WSUtils.get(machineInfoURL, tenant + "/" + username,
				password);

		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject responseJsonObject = new JSONObject(response);
				machineInfo[0] = "";
				machineInfo[1] = "";
				machineInfo[2] = "";
				// The machine label is taken from the first present of: name, the vending machine
				// type model, then the hardware model.
				if (responseJsonObject.has("name")) {
					machineInfo[0] = responseJsonObject
							.getString("name");
				} else if (responseJsonObject
						.has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")) {
					machineInfo[0] = responseJsonObject.getJSONObject(
							"com_nsn_startups_vendme_fragments_VendingMachineTypeInfo").getString(
							"model");
				} else if (responseJsonObject.has("c8y_Hardware")) {
					machineInfo[0] = responseJsonObject.getJSONObject(
							"c8y_Hardware").getString(
							"model");
				}

				if (responseJsonObject
						.has("com_nsn_startups_vendme_fragments_VendingMachineInfo")) {
					machineInfo[1] = responseJsonObject
							.getJSONObject(
									"com_nsn_startups_vendme_fragments_VendingMachineInfo")
							.getString("spotLocation");
				}

				if (responseJsonObject.has("c8y_Availability")) {
					machineInfo[2] = responseJsonObject.getJSONObject(
							"c8y_Availability").getString(
							"status");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return machineInfo;
	}

	public static String submitVoucherParsing(String baseURL, String deviceId,
			String value, String tenant, String username, String password) {

		String collosusUrl = baseURL + "vendme-service/api/voucher?machine="
				+ deviceId + "&value=" + value;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(collosusUrl);
		// Basic credentials take the form "tenant/username:password". NO_WRAP keeps the encoded
		// value on one line, since Base64.DEFAULT would append a line break inside the header.
		httppost.setHeader("Authorization", "Basic "
				+ Base64.encodeToString((tenant + "/" + username + ":"
						+ password).getBytes(), Base64.NO_WRAP));
		httppost.setHeader("X-Cumulocity-Application-Key",
				"vendme");
		// Machine and value are sent in the form body as well as in the query string built above.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("machine", deviceId));
		nameValuePairs.add(new BasicNameValuePair("value", value));
		HttpResponse response;
		HttpEntity resEntity;

		String operation_id = null;
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					"UTF-8"));
			response = httpclient.execute(httppost);
			resEntity = response.getEntity();
			String resultString = EntityUtils.toString(resEntity);

			if (!TextUtils.isEmpty(resultString)) {

				JSONObject jsonObject = new JSONObject(resultString);
				JSONObject jsonObjectValue = jsonObject
						.getJSONObject("value");
				operation_id = jsonObjectValue
						.getString("operation");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		// Null when the request fails or the response has no value.operation.
		return operation_id;
	}



	// Call WSUtils.get to execute; no further processing on response
	public static String getBeaconScanTrackParsing(String url1) {
		String authResponse = null;
		try {
			// Stays null if the request throws, so callers must handle a null result.
			authResponse = WSUtils.get(url1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return authResponse;
	}

	// Returns "1" when the server reports success, otherwise an empty string
	public static String saveAutomateConfirmParsing(String url1) {
		// Starts as "" so every failure path, including a thrown exception, returns an empty
		// string and never null.
		String authResponse = null, message = "";
		try {

			authResponse = WSUtils.get(url1);

			// isEmpty is true for both null and "", so a failed request skips parsing.
			if (!TextUtils.isEmpty(authResponse)) {

				JSONArray jarray = new JSONArray(authResponse);
				if (jarray.length() > 0) {
					// getInt throws if "success" is missing or not numeric. The catch then leaves
					// message as the empty string.
					if (jarray.getJSONObject(0).getInt("success") == 1) {
						message = "1";
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	// Parses the first order history entry and its first automated product
	public static OrderHistory saveAutomateParsing(String url1) {
		String authResponse;
		// Created before the request so the method never returns null. On any failure the caller
		// gets this object with only the fields parsed before the failure.
		OrderHistory orderHistory = new OrderHistory();
		try {

			authResponse = WSUtils.get(url1);

			if (!TextUtils.isEmpty(authResponse)) {

				JSONArray jarray = new JSONArray(authResponse);
				if (jarray.length() > 0) {
					if (jarray.getJSONObject(0).getInt("success") == 1) {

						JSONObject valueObjtemp = null, valueObj = null;

						JSONArray orderHistoryArray = jarray.getJSONObject(0)
								.getJSONArray("order_history");
						// Only the first order history entry is read. An empty order_history array
						// makes getJSONObject(0) throw, which the catch below absorbs.
						valueObj = orderHistoryArray.getJSONObject(0);

						if (valueObj != null) {

							// Each field is copied only when its key is present. Absent keys leave
							// the model's default in place.
							if (valueObj.has("iOrderId"))
								orderHistory.setOrderId(valueObj
										.getString("iOrderId"));

							if (valueObj.has("vSubscriptionId"))
								orderHistory.setSubscriptionId(valueObj
										.getString("vSubscriptionId"));

							if (valueObj.has("iUserId"))
								orderHistory.setUserId(valueObj
										.getString("iUserId"));

							if (valueObj.has("iLocationIds"))
								orderHistory.setLocationId(valueObj
										.getString("iLocationIds"));

							if (valueObj.has("vLocation"))
								orderHistory.setLocation(valueObj
										.getString("vLocation"));

							if (valueObj.has("vOrderCode"))
								orderHistory.setOrderCode(valueObj
										.getString("vOrderCode"));

							if (valueObj.has("dOrderedDate"))
								orderHistory.setOrderDate(valueObj
										.getString("dOrderedDate"));

							if (valueObj.has("fTotalAmount"))
								orderHistory.setTotalAmount(valueObj
										.getString("fTotalAmount"));

							if (valueObj.has("fTotalVat"))
								orderHistory.setTotalVat(valueObj
										.getString("fTotalVat"));

							if (valueObj.has("vComment"))
								orderHistory.setComment(valueObj
										.getString("vComment"));

							if (valueObj.has("iCustomerMeetingFlag"))
								orderHistory.setCustomerMeetingFalg(valueObj
										.getString("iCustomerMeetingFlag"));

							if (valueObj.has("vPaymentMethod"))
								orderHistory.setPaymentMethod(valueObj
										.getString("vPaymentMethod"));

							if (valueObj.has("vTransactionID"))
								orderHistory.setTransactionId(valueObj
										.getString("vTransactionID"));

							if (valueObj.has("iAreaId"))
								orderHistory.setAreaId(valueObj
										.getString("iAreaId"));

							if (valueObj.has("vArea"))
								orderHistory.setArea(valueObj
										.getString("vArea"));

							if (valueObj.has("eType"))
								orderHistory.setType(valueObj
										.getString("eType"));

							if (valueObj.has("vGatewayOrderCode"))
								orderHistory.setGatewayOrderCode(valueObj
										.getString("vGatewayOrderCode"));

							if (valueObj.has("vFee"))
								orderHistory.setFee(valueObj
										.getString("vFee"));

							if (valueObj.has("time_ago"))
								orderHistory.setTimeAgo(valueObj
										.getString("time_ago"));

							if (valueObj.has("sync_time"))
								orderHistory
										.setSyncTime(jarray.getJSONObject(0)
												.getString("sync_time"));


							if (valueObj.has("order_automater")) {

								OrderedProduct orderedProduct = new OrderedProduct();

								JSONArray orderbyPaymentArray = valueObj
										.getJSONArray("order_automater");

								// Only the first automater entry becomes the order's product. An
								// empty array throws here, and any product fields already read are
								// dropped.
								valueObjtemp = orderbyPaymentArray
										.getJSONObject(0);

								if (valueObjtemp != null) {

									if (valueObjtemp.has("iOrderProductId"))
										orderedProduct
												.setOrderProductId(valueObjtemp
														.getString("iOrderProductId"));

									if (valueObjtemp.has("iOrderId"))
										orderedProduct
												.setOrderId(valueObjtemp
														.getString("iOrderId"));

									if (valueObjtemp.has("iLocationIds"))
										orderedProduct
												.setLocationId(valueObjtemp
														.getString("iLocationIds"));

									if (valueObjtemp.has("vSelectedOptions"))
										orderedProduct
												.setSelectedOptions(valueObjtemp
														.getString("vSelectedOptions"));

									if (valueObjtemp.has("iQuantity"))
										orderedProduct
												.setQuantity(valueObjtemp
														.getString("iQuantity"));

									if (valueObjtemp.has("eOrderStatus"))
										orderedProduct
												.setOrderStatus(valueObjtemp
														.getString("eOrderStatus"));

									if (valueObjtemp.has("iProductId"))
										orderedProduct
												.setProductId(valueObjtemp
														.getString("iProductId"));

									if (valueObjtemp.has("iUserId"))
										orderedProduct.setUserId(valueObjtemp
												.getString("iUserId"));

									if (valueObjtemp.has("dDeliveryTime"))
										orderedProduct
												.setDeliveryTime(valueObjtemp
														.getString("dDeliveryTime"));

									if (valueObjtemp.has("fOrderPrice"))
										orderedProduct
												.setOrderPrice(valueObjtemp
														.getString("fOrderPrice"));

									if (valueObjtemp.has("fTotal"))
										orderedProduct.setTotal(valueObjtemp
												.getString("fTotal"));

									if (valueObjtemp.has("vProductName"))
										orderedProduct.setName(valueObjtemp
												.getString("vProductName"));

									if (valueObjtemp
											.has("vSelectedOptionsNames"))
										orderedProduct
												.setSelectedOptionsNames(valueObjtemp
														.getString("vSelectedOptionsNames"));

									if (valueObjtemp
											.has("vSelectedOptionsPrice"))
										orderedProduct
												.setSelectedOptionsPrices(valueObjtemp
														.getString("vSelectedOptionsPrice"));

									// Only the description is trimmed. Every other field is stored
									// exactly as the server sent it.
									if (valueObjtemp.has("vDescription"))
										orderedProduct.setDescriptipon(
                                                valueObjtemp.getString(
                                                        "vDescription").trim());

									if (valueObjtemp.has("vTag"))
										orderedProduct.setTag(valueObjtemp
												.getString("vTag"));

									if (valueObjtemp.has("vProductBranding"))
										orderedProduct
												.setProductBranding(valueObjtemp
														.getString("vProductBranding"));

									if (valueObjtemp.has("vProductLabeling"))
										orderedProduct
												.setProductLabelling(valueObjtemp
														.getString("vProductLabeling"));

									if (valueObjtemp.has("vCategoryName"))
										orderedProduct
												.setCategoryName(valueObjtemp
														.getString("vCategoryName"));

									if (valueObjtemp.has("iCategoryId"))
										orderedProduct.setCategoryId(valueObjtemp
												.getString("iCategoryId"));


									if (valueObjtemp
											.has("delivery_time"))
										orderedProduct
												.setDeliveryTime2(valueObjtemp
														.getString("delivery_time"));

									if (valueObjtemp
											.has("eIsFixedDeliveryTime"))
										orderedProduct
												.setIsFixedDeliveryDate(valueObjtemp
														.getString("eIsFixedDeliveryTime"));

									orderHistory.setOrderAutomate(orderedProduct);
								}
							}
						}
					}

					// Success and message are copied even when success is not 1. Any exception
					// thrown earlier in this block (an empty order_history or order_automater
					// array, for example) skips both lines, so the caller gets an object with
					// neither set.
					orderHistory.setSuccess(jarray.getJSONObject(0).getString(
							"success"));
					orderHistory.setMessage(jarray.getJSONObject(0).getString(
							"message"));

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderHistory;
	}
}
