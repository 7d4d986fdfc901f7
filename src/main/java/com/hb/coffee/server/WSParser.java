/*
 * Fetches the app's pre-login settings from a server URL, parses the JSON reply, and stores the
 * values on the shared Coffee object. Each method makes one GET through WSUtils.get and checks a
 * "success" flag in the first array element. It then copies recognised vName/vValue settings and,
 * when present, company and location lists into Coffee through its setters, and finally stores the
 * server "message". The two methods handle two reply layouts: one where settings and company
 * arrays sit side by side in the top-level array, and one where they are nested inside the first
 * object. Both return whether the success flag was "1".
 */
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
import org.w3c.dom.NodeList;
import com.hb.coffee.model.Company;
import com.hb.coffee.model.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.BuySubscriptionData;
import com.hb.coffee.model.OrderReceipt;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import android.content.SharedPreferences.Editor;
import com.hb.coffee.model.Appointments;
import com.hb.coffee.model.WSResult;
import android.content.Context;
import android.util.Base64;
import com.hb.coffee.model.AuthenticationInfo;
import com.hb.coffee.model.MeetingContact;
import com.hb.coffee.model.MeetingRoomBookingHistory;
import com.hb.coffee.model.Room;
import java.util.HashMap;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stateless holder of static parsing methods; every result is written into the Coffee instance
 * passed in, so callers read parsed values from Coffee after the boolean comes back.
 */
public class WSParser
{
	/************************************************************************************
	 * Function Name:       preUserDataParsing
	 * Purpose:             This method is used to get settings from the Server
	 * @param              	url
	 *                      coffee
	 * @return				boolean
	 * @throws              -
	 ************************************************************************************/
	public static boolean preUserDataParsing(final String url, final Coffee coffee) {
		// Stays false when there is no network, the reply is empty, the array is empty, or the
		// success flag is not "1"; in all these cases no setting is written to coffee.
		boolean isParsed = false;

		// The empty default means an offline device skips both the request and the parsing,
		// because TextUtils.isEmpty treats it like a missing reply.
		String response = "";
		if (CommonUtil.isNetworkConnected(coffee)) {
			response = WSUtils.get(url);
		}

		if (!TextUtils.isEmpty(response)) {
			try {
				// The reply must be a top-level JSON array; a bare object or malformed text throws
				// JSONException, which is caught below so the method returns false.
				JSONArray jsonArray = new JSONArray(response);
				if (jsonArray.length() > 0) {

					// Element 0 carries the status: "1" in any case gives true, while "0", "true"
					// or "yes" give false. A first element that is not an object, or has no
					// "success", throws and ends parsing with false.
					isParsed = jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1");

					if (isParsed) {
						// The loop starts at 0, so the status object is visited too; it is only
						// treated as a setting if it also carries a "vName".
						for (int index = 0; index < jsonArray.length(); index++) {

							// The array mixes element kinds: setting objects and nested company
							// arrays are handled, and anything else, such as a plain string or
							// number, is skipped.
							if (jsonArray.get(index) instanceof JSONObject) {

								JSONObject jsonObject = jsonArray.getJSONObject(index);

								// Get Current App Version
								if (jsonObject != null && jsonObject.has("vName")) {
									// Every known key is tested in turn rather than with else-if,
									// so each entry costs several getString calls, and the name
									// comparison ignores case. The has("vValue") check keeps
									// getString from throwing on an entry without a value. A name
									// that appears twice overwrites the earlier value, because the
									// setters run in array order. Unknown names are ignored.
									if (jsonObject.getString("vName").equalsIgnoreCase("ANDROID_APP_VERSION") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null) {
										coffee.setServerAppVersion(jsonObject.getString("vValue"));
									}

									// Get Store App Download URl
									if (jsonObject.getString("vName").equalsIgnoreCase("APP_DOWNLOAD_URL") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null) {
										// The text is appended with no separator, so a value of
										// "base/" is stored as "base/android.html" and a value
										// without a trailing slash yields "baseandroid.html".
										coffee.setServerAppURL(jsonObject.getString("vValue") + "android.html");
									}

									// Get Automate Base API
									if (jsonObject.getString("vName").equalsIgnoreCase("AUTOMATE_BASE_API") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null) {
										coffee.setAutomateBaseApi(jsonObject.getString("vValue"));
									}

									// Get Automate Password
									if (jsonObject.getString("vName").equalsIgnoreCase("AUTOMATE_PASSWORD") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null) {
										coffee.setAutomatePassword(jsonObject.getString("vValue"));
									}

									// Get Automate Tenant
									if (jsonObject.getString("vName").equalsIgnoreCase("AUTOMATE_TENANT") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null) {
										coffee.setAutomateTenant(jsonObject.getString("vValue"));
									}

									// Get Automate Username
									if (jsonObject.getString("vName").equalsIgnoreCase("AUTOMATE_USERNAME") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null) {
										coffee.setAutomateUsername(jsonObject.getString("vValue"));
									}

									// Get Epay Merchant Id
									if (jsonObject.getString("vName").equalsIgnoreCase("EPAY_MERCHANT_ID") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null) {
										coffee.setMerchantId(jsonObject.getString("vValue"));
									}

									// Get Epay Secret Key
									if (jsonObject.getString("vName").equalsIgnoreCase("EPAY_SECRET_KEY") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null) {
										coffee.setSecretKey(jsonObject.getString("vValue"));
									}
									// Get EWS Username
									if(jsonObject.getString("vName").equalsIgnoreCase("EWS_USERNAME") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null){
										coffee.setEwsUsername(jsonObject.getString("vValue"));
									}

									// Get EWS Password
									if(jsonObject.getString("vName").equalsIgnoreCase("EWS_PASSWORD") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null){
										coffee.setEwsPassword(jsonObject.getString("vValue"));
									}
									// Get OWA Login Check
									if(jsonObject.getString("vName").equalsIgnoreCase("OWA_LOGIN_CHECK") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null){
										coffee.setOwaLoginCheck(jsonObject.getString("vValue"));
									}

									// Get OWA URL
									if(jsonObject.getString("vName").equalsIgnoreCase("OWA_URL") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null){
										coffee.setOwaUrl(jsonObject.getString("vValue"));
									}
									// Get EWS URL
									if(jsonObject.getString("vName").equalsIgnoreCase("EWS_URL") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null){
										coffee.setEWSUrl(jsonObject.getString("vValue"));
									}

									//Get New Company EWS URL
									if (jsonObject.getString("vName").equalsIgnoreCase("NEW_COMPANY_EWS_URL") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null) {
										coffee.setNewCompanyEWSUrl(jsonObject.getString("vValue"));
									}

									// Get OWA Office Check
									if(jsonObject.getString("vName").equalsIgnoreCase("OWA_OFFICE_CHECK") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null){
										coffee.setOwaOfficeCheck(jsonObject.getString("vValue"));
									}

									// Get OWA Office URL
									if(jsonObject.getString("vName").equalsIgnoreCase("OWA_OFFICE_URL") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null){
										coffee.setOwaOfficeUrl(jsonObject.getString("vValue"));
									}

									// Get Self Registration
									if(jsonObject.getString("vName").equalsIgnoreCase("SELF_REGISTRATION") && jsonObject.has("vValue") && jsonObject.getString("vValue") != null){
										// Registration counts as enabled for any value except
										// "off" in any case: "OFF" gives false, while "on", "0" or
										// an empty string all give true.
										coffee.setSelfRegistaration(!jsonObject.getString("vValue").equalsIgnoreCase("off"));
									}
								}

							} else if (jsonArray.get(index) instanceof JSONArray) {
								// A nested array in the top-level reply is read as the company
								// list; if several arrays appear, each builds a new list and the
								// last non-empty one wins.
								JSONArray jsonArraybase_companies = jsonArray.getJSONArray(index);
								// An empty nested array leaves whatever company list coffee
								// already held untouched.
								if (jsonArraybase_companies != null && jsonArraybase_companies.length() > 0) {
									List<ExchangeCompanyInfo> exchangeCompanyInfoList = new ArrayList<>();
									for (int indexInner = 0; indexInner < jsonArraybase_companies.length(); indexInner++) {
										// Every entry must be a JSON object; a string or number
										// here throws, aborting the whole parse while keeping any
										// settings already applied.
										JSONObject jsonObjectBaseCompanyData = jsonArraybase_companies.getJSONObject(indexInner);
										if (jsonObjectBaseCompanyData != null) {
											// Each field is copied only when its key is present,
											// so a missing key leaves that field unset by this
											// method rather than failing.
											ExchangeCompanyInfo exchangeCompanyInfo = new ExchangeCompanyInfo();

											// Get Company Id
											if (jsonObjectBaseCompanyData.has("iBaseCompanyId"))
												exchangeCompanyInfo.setBaseCompanyId(jsonObjectBaseCompanyData.getString("iBaseCompanyId"));

											// Get Company Name
											if (jsonObjectBaseCompanyData.has("vCompanyName"))
												exchangeCompanyInfo.setCompanyName(jsonObjectBaseCompanyData.getString("vCompanyName"));

											// Get Company EWS Url
											if (jsonObjectBaseCompanyData.has("vEWSUrl"))
												exchangeCompanyInfo.setEWSUrl(jsonObjectBaseCompanyData.getString("vEWSUrl"));

											// Get Company OWA Url
											if (jsonObjectBaseCompanyData.has("vOWAUrl"))
												exchangeCompanyInfo.setOWAUrl(jsonObjectBaseCompanyData.getString("vOWAUrl"));

											// Get Company Added Date
											if (jsonObjectBaseCompanyData.has("dtAddedDate"))
												exchangeCompanyInfo.setAddedDate(jsonObjectBaseCompanyData.getString("dtAddedDate"));

											// Get Company Updated Date
											if (jsonObjectBaseCompanyData.has("dtUpdatedDate"))
												exchangeCompanyInfo.setUpdatedDate(jsonObjectBaseCompanyData.getString("dtUpdatedDate"));

											// Get Company Exchange
											if (jsonObjectBaseCompanyData.has("eExchangeCompany"))
												exchangeCompanyInfo.setExchangeCompany(jsonObjectBaseCompanyData.getString("eExchangeCompany").equalsIgnoreCase("Yes"));

											// Entries are kept in reply order, one per object,
											// with no check for duplicate company ids.
											exchangeCompanyInfoList.add(exchangeCompanyInfo);
										}
									}
									// The list is replaced as a whole rather than merged with a
									// previous one.
									coffee.setExchangeCompanyInfoList(exchangeCompanyInfoList);
								}
							}
						}
						// Reached only after the loop finishes without an exception, so true here
						// means both a success flag and a complete walk of the array.
						isParsed = true;
					}
					// The message is stored whether or not success was "1", so callers can show
					// the server's failure text. A missing "message" throws after isParsed is set,
					// which leaves the success value as the return.
					coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				// Parse errors are only logged; the caller sees just the boolean, and coffee may
				// hold values applied before the error.
				e.printStackTrace();
			}
		}
		// True means the server reported success; it does not mean any particular setting or list
		// was present.
		return isParsed;
	}

	/************************************************************************************
	 * Function Name:       preUserDataParsingForWoodenSpoon
	 * Purpose:             This method is used to get settings from the Server
	 * @param              	url
	 *                      coffee
	 * @return				boolean
	 * @throws              -
	 ************************************************************************************/
	public static boolean preUserDataParsingForWoodenSpoon(final String url, final Coffee coffee) {
		// Same failure cases as the other method: an empty reply, an empty array or a non-"1" flag
		// leave it false.
		boolean isParsed = false;

		// Unlike preUserDataParsing there is no connectivity check here, so the request is always
		// attempted; a null or empty result is caught by TextUtils.isEmpty below.
		String response = WSUtils.get(url);

		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray jsonArray = new JSONArray(response);
				if (jsonArray.length() > 0) {

					// In this layout everything lives in the first object: "success", "message",
					// and the optional arrays "settings", "base_companies" and "location_list".
					// Later array elements are never read.
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					isParsed = jsonObject.getString("success").equalsIgnoreCase("1");
					if (isParsed) {
						// Each of the three sections is optional; an absent key leaves the
						// matching coffee values as they were.
						if(jsonObject.has("settings")) {
							JSONArray jsonArraySettings = jsonObject.getJSONArray("settings");
							// An empty settings array writes nothing, the same as an absent one.
							if (jsonArraySettings != null && jsonArraySettings.length() > 0) {
								for (int index = 0; index < jsonArraySettings.length(); index++) {
									// Non-object entries inside "settings" are skipped silently,
									// unlike the company and location loops, which throw on them.
									if (jsonArraySettings.get(index) instanceof JSONObject) {
										JSONObject jsonObjectSetting = jsonArraySettings.getJSONObject(index);
										// Get Current App Version
										if (jsonObjectSetting != null && jsonObjectSetting.has("vName")) {
											// The matching rules are the same as in
											// preUserDataParsing: case-insensitive names, every
											// key tested, and later duplicates overwriting earlier
											// ones. This list has no EWS_USERNAME, EWS_PASSWORD or
											// EWS_URL branch, so those names are ignored in this
											// layout.
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("ANDROID_APP_VERSION") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												coffee.setServerAppVersion(jsonObjectSetting.getString("vValue"));
											}

											// Get Store App Download URl
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("APP_DOWNLOAD_URL") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												// The same concatenation rule applies: the stored
												// text is vValue immediately followed by
												// "android.html", with no separator added.
												coffee.setServerAppURL(jsonObjectSetting.getString("vValue") + "android.html");
											}

											// Get Automate Base API
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("AUTOMATE_BASE_API") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												coffee.setAutomateBaseApi(jsonObjectSetting.getString("vValue"));
											}

											// Get Automate Password
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("AUTOMATE_PASSWORD") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												coffee.setAutomatePassword(jsonObjectSetting.getString("vValue"));
											}

											// Get Automate Tenant
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("AUTOMATE_TENANT") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												coffee.setAutomateTenant(jsonObjectSetting.getString("vValue"));
											}

											// Get Automate Username
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("AUTOMATE_USERNAME") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												coffee.setAutomateUsername(jsonObjectSetting.getString("vValue"));
											}

											// Get Epay Merchant Id
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("EPAY_MERCHANT_ID") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												coffee.setMerchantId(jsonObjectSetting.getString("vValue"));
											}

											// Get Epay Secret Key
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("EPAY_SECRET_KEY") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												coffee.setSecretKey(jsonObjectSetting.getString("vValue"));
											}

											// Get OWA Login Check
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("OWA_LOGIN_CHECK") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												coffee.setOwaLoginCheck(jsonObjectSetting.getString("vValue"));
											}

											// Get OWA URL
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("OWA_URL") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												coffee.setOwaUrl(jsonObjectSetting.getString("vValue"));
											}

											//Get New Company EWS URL
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("NEW_COMPANY_EWS_URL") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												coffee.setNewCompanyEWSUrl(jsonObjectSetting.getString("vValue"));
											}

											// Get OWA Office Check
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("OWA_OFFICE_CHECK") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												coffee.setOwaOfficeCheck(jsonObjectSetting.getString("vValue"));
											}

											// Get OWA Office URL
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("OWA_OFFICE_URL") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												coffee.setOwaOfficeUrl(jsonObjectSetting.getString("vValue"));
											}

											// Get Self Registration
											if (jsonObjectSetting.getString("vName").equalsIgnoreCase("SELF_REGISTRATION") && jsonObjectSetting.has("vValue") && jsonObjectSetting.getString("vValue") != null) {
												// Only "off", in any letter case, disables
												// registration; every other value enables it.
												coffee.setSelfRegistaration(!jsonObjectSetting.getString("vValue").equalsIgnoreCase("off"));
											}
										}
									}
								}
							}
						}

						// Get Company Data
						if(jsonObject.has("base_companies")) {
							// getJSONArray throws if "base_companies" holds something other than
							// an array, which ends parsing with the success flag already returned
							// as true.
							JSONArray jsonArraybase_companies = jsonObject.getJSONArray("base_companies");
							if(jsonArraybase_companies != null && jsonArraybase_companies.length() > 0) {
								// A fresh list is built on each call, so companies from an earlier
								// call never mix with these.
								List<ExchangeCompanyInfo> exchangeCompanyInfoList = new ArrayList<>();
								for (int indexInner = 0; indexInner < jsonArraybase_companies.length(); indexInner++) {
									// Each entry must be an object; one bad entry aborts the rest
									// of the company and location parsing.
									JSONObject jsonObjectBaseCompanyData = jsonArraybase_companies.getJSONObject(indexInner);
									if(jsonObjectBaseCompanyData != null) {
										ExchangeCompanyInfo exchangeCompanyInfo = new ExchangeCompanyInfo();

										// Get Company Id
										if(jsonObjectBaseCompanyData.has("iBaseCompanyId"))
											exchangeCompanyInfo.setBaseCompanyId(jsonObjectBaseCompanyData.getString("iBaseCompanyId"));

										// Get Company Name
										if(jsonObjectBaseCompanyData.has("vCompanyName"))
											exchangeCompanyInfo.setCompanyName(jsonObjectBaseCompanyData.getString("vCompanyName"));

										// Get Company EWS Url
										if(jsonObjectBaseCompanyData.has("vEWSUrl"))
											exchangeCompanyInfo.setEWSUrl(jsonObjectBaseCompanyData.getString("vEWSUrl"));

										// Get Company OWA Url
										if(jsonObjectBaseCompanyData.has("vOWAUrl"))
											exchangeCompanyInfo.setOWAUrl(jsonObjectBaseCompanyData.getString("vOWAUrl"));

										// Get Company Added Date
										if(jsonObjectBaseCompanyData.has("dtAddedDate"))
											exchangeCompanyInfo.setAddedDate(jsonObjectBaseCompanyData.getString("dtAddedDate"));

										// Get Company Updated Date
										if(jsonObjectBaseCompanyData.has("dtUpdatedDate"))
											exchangeCompanyInfo.setUpdatedDate(jsonObjectBaseCompanyData.getString("dtUpdatedDate"));

										// Get Company Exchange
										if(jsonObjectBaseCompanyData.has("eExchangeCompany"))
											exchangeCompanyInfo.setExchangeCompany(jsonObjectBaseCompanyData.getString("eExchangeCompany").equalsIgnoreCase("Yes"));

										// Companies are added in reply order, and a missing field
										// only leaves that property unset.
										exchangeCompanyInfoList.add(exchangeCompanyInfo);
									}
								}
								// The list replaces coffee's previous company list only when the
								// reply array is non-empty.
								coffee.setExchangeCompanyInfoList(exchangeCompanyInfoList);
							}
						}

						// Get Location Data
						if(jsonObject.has("location_list")) {
							// The location section follows the company section, so an error in the
							// companies means no locations are stored.
							JSONArray jsonArrayLocation_list = jsonObject.getJSONArray("location_list");
							if(jsonArrayLocation_list != null && jsonArrayLocation_list.length() > 0) {
								// Every location field is kept as a string; getString turns a JSON
								// number such as 12.5 into "12.5", so coordinates and distance are
								// not parsed as numbers here.
								List<PreLoginLocation> preLoginLocationList = new ArrayList<>();
								for (int indexInner = 0; indexInner < jsonArrayLocation_list.length(); indexInner++) {
									// A non-object entry throws and stops the loop, leaving
									// coffee's earlier location list in place because the setter
									// below is not reached.
									JSONObject jsonObjectLocationData = jsonArrayLocation_list.getJSONObject(indexInner);
									if(jsonObjectLocationData != null) {
										PreLoginLocation preLoginLocation = new PreLoginLocation();

										// Get Location ID
										if(jsonObjectLocationData.has("iLocationIds"))
											preLoginLocation.setLocationIds(jsonObjectLocationData.getString("iLocationIds"));

										// Get Location Name
										if(jsonObjectLocationData.has("vLocation"))
											preLoginLocation.setLocation(jsonObjectLocationData.getString("vLocation"));

										// Get iAdminId
										if(jsonObjectLocationData.has("iAdminId"))
											preLoginLocation.setAdminId(jsonObjectLocationData.getString("iAdminId"));

										// Get Location Longitude
										if(jsonObjectLocationData.has("fLongitude"))
											preLoginLocation.setLongitude(jsonObjectLocationData.getString("fLongitude"));

										// Get Location Latitude
										if(jsonObjectLocationData.has("fLatitude"))
											preLoginLocation.setLatitude(jsonObjectLocationData.getString("fLatitude"));

										// Get Location Altitude
										if(jsonObjectLocationData.has("fAltitude"))
											preLoginLocation.setAltitude(jsonObjectLocationData.getString("fAltitude"));

										// Get Location Country ID
										if(jsonObjectLocationData.has("iCountryId"))
											preLoginLocation.setCountryId(jsonObjectLocationData.getString("iCountryId"));

										// Get Location State ID
										if(jsonObjectLocationData.has("iStateId"))
											preLoginLocation.setStateId(jsonObjectLocationData.getString("iStateId"));

										// Get Location City ID
										if(jsonObjectLocationData.has("iCityId"))
											preLoginLocation.setCityId(jsonObjectLocationData.getString("iCityId"));

										// Get Location Street Name
										if(jsonObjectLocationData.has("vStreetName"))
											preLoginLocation.setStreetName(jsonObjectLocationData.getString("vStreetName"));

										// Get Location Phone Number
										if(jsonObjectLocationData.has("vPhoneNo"))
											preLoginLocation.setPhoneNo(jsonObjectLocationData.getString("vPhoneNo"));

										// Get Location Postal Code
										if(jsonObjectLocationData.has("iPostalCode"))
											preLoginLocation.setPostalCode(jsonObjectLocationData.getString("iPostalCode"));

										// Get Location Status
										if(jsonObjectLocationData.has("eStatus"))
											preLoginLocation.setStatus(jsonObjectLocationData.getString("eStatus"));

										// Get Location Modified Date
										if(jsonObjectLocationData.has("dtLocationModifiedDate"))
											preLoginLocation.setLocationModifiedDate(jsonObjectLocationData.getString("dtLocationModifiedDate"));

										// Get Location Distance
										if(jsonObjectLocationData.has("distance"))
											preLoginLocation.setDistance(jsonObjectLocationData.getString("distance"));

										// Entries are kept in reply order; no sorting by the
										// "distance" value happens here.
										preLoginLocationList.add(preLoginLocation);
									}
								}
								// The list is replaced as a whole and only when the array had at
								// least one entry.
								coffee.setPreLoginLocationList(preLoginLocationList);
							}
						}
					}
					// The message is read even when success is not "1", so failure text reaches
					// coffee; a missing "message" throws and is caught after isParsed was set.
					coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				// Errors are only printed, so coffee may keep a mix of newly parsed settings and
				// values from before this call.
				e.printStackTrace();
			}
		}
		// Returns the success flag from element 0; it stays false if that flag could not be read.
		return isParsed;
	}



	/**
	 * Parse login page response.
	 * 
	 * @param strURL
	 *            {@link String} web service URL to post to.
	 * @param params
	 *            {@link NameValuePair} list of request parameters.
	 * @param coffee
	 *            {@link Coffee} object that receives the parsed user data.
	 * 
	 * @return boolean to express success status of login parsing.
	 */
	public static boolean appEntryPointParsing(String strURL, List<NameValuePair> params, Coffee coffee) {
		// A null or empty body skips all parsing, so the method returns false and changes nothing
		// on the Coffee.
		String strResponse = WSUtils.post(strURL, params);
		boolean isSuccess = false;
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				// A body that is not a JSON array throws JSONException, which is caught below, so
				// the result is false.
				JSONArray arrJson = new JSONArray(strResponse);
				if (arrJson.length() > 0) {
					JSONObject jsonObj = arrJson.getJSONObject(0);
					// The flag is compared as text and without regard to case, so both "1" and 1
					// in the reply count as success. A missing "success" key throws JSONException
					// before isSuccess is set, so the result is false.
					if (null != jsonObj && jsonObj.getString("success").equalsIgnoreCase("1")) {
						isSuccess = true;

						// user fields are only read from a successful reply
						try {
							// Every key is optional, and absent keys leave the earlier value on
							// the Coffee untouched. Most values are URL-decoded as UTF-8, so
							// "Anna+Lee%20B" is stored as "Anna Lee B".
							if (jsonObj.has("iUserId")) {
								coffee.setUserId(URLDecoder.decode(jsonObj.getString("iUserId"), "UTF-8"));
							}

							if (jsonObj.has("vInitial")) {
								coffee.setInitials(URLDecoder.decode(jsonObj.getString("vInitial"), "UTF-8"));
							}

							if (jsonObj.has("vName")) {
								coffee.setName(URLDecoder.decode(jsonObj.getString("vName"), "UTF-8"));
							}

							if (jsonObj.has("vUserName")) {
								coffee.setUserName(URLDecoder.decode(jsonObj.getString("vUserName"), "UTF-8"));
							}

							if (jsonObj.has("vDepartment")) {
								coffee.setDepartment(URLDecoder.decode(jsonObj.getString("vDepartment"), "UTF-8"));
							}

							if (jsonObj.has("vCompany")) {
								coffee.setCompanyName(URLDecoder.decode(jsonObj.getString("vCompany"), "UTF-8"));
							}

							if (jsonObj.has("vEmail")) {
								coffee.setEmail(URLDecoder.decode(jsonObj.getString("vEmail"), "UTF-8"));
							}

							if (jsonObj.has("vPassword")) {
								jsonObj.getString("vPassword");
							}

							if (jsonObj.has("vImageURL")) {
								jsonObj.getString("vImageURL");
							}

							if (jsonObj.has("vMobile")) {
								coffee.setPhoneNumber(URLDecoder.decode(jsonObj.getString("vMobile"), "UTF-8"));
							}

							if (jsonObj.has("vSalaryNumber")) {
								coffee.setSalaryNumber(URLDecoder.decode(jsonObj.getString("vSalaryNumber"), "UTF-8"));
							}

							if (jsonObj.has("iLocationId")) {
								coffee.setLocationId(URLDecoder.decode(jsonObj.getString("iLocationId"), "UTF-8"));
							}

							if (jsonObj.has("vToken")) {
								// The token is stored exactly as received, without URL-decoding,
								// as are the notification count, last login time and sync time
								// below.
								coffee.setToken(jsonObj.getString("vToken"));
							}

							if (jsonObj.has("vVerfificationCode")) {
								coffee.setVarified(URLDecoder.decode(jsonObj.getString("vVerfificationCode"), "UTF-8"));
							}

							if (jsonObj.has("bIsverified")) {
								URLDecoder.decode(jsonObj.getString("bIsverified"), "UTF-8");
							}

							if (jsonObj.has("vExpireDate")) {
								URLDecoder.decode(jsonObj.getString("vExpireDate"), "UTF-8");
							}

							if (jsonObj.has("dRegDate")) {
								URLDecoder.decode(jsonObj.getString("dRegDate"), "UTF-8");
							}

							if (jsonObj.has("eStatus")) {
								URLDecoder.decode(jsonObj.getString("eStatus"), "UTF-8");
							}

							if (jsonObj.has("iCompanyId")) {
								URLDecoder.decode(jsonObj.getString("iCompanyId"), "UTF-8");
							}

							if (jsonObj.has("dtUserModifiedDate")) {
								URLDecoder.decode(jsonObj.getString("dtUserModifiedDate"), "UTF-8");
							}

							if (jsonObj.has("tSubscription")) {
								URLDecoder.decode(jsonObj.getString("tSubscription"), "UTF-8");
							}

							if (jsonObj.has("eDeviceType")) {
								URLDecoder.decode(jsonObj.getString("eDeviceType"), "UTF-8");
							}

							if (jsonObj.has("iUnreadPushNotificationCount")) {
								coffee.setUnreadNotificationCount(jsonObj.getString("iUnreadPushNotificationCount"));
							}

							if (jsonObj.has("iIsDeleted")) {
								jsonObj.getString("iIsDeleted");
							}

							if (jsonObj.has("vJobTitle")) {
								coffee.setJobtitle(URLDecoder.decode(jsonObj.getString("vJobTitle"), "UTF-8"));
							}

							if (jsonObj.has("dtLastLoginDateTime")) {
								coffee.setLastLoginDate(jsonObj.getString("dtLastLoginDateTime"));
							}

							if (jsonObj.has("location")) {
								coffee.setLocation(URLDecoder.decode(jsonObj.getString("location"), "UTF-8"));
							}

							if (jsonObj.has("sync_time")) {
								coffee.setSyncTime(jsonObj.getString("sync_time"));
							}

						} catch (UnsupportedEncodingException uee) {
							uee.printStackTrace();
						}
					}

					// This runs for both success and failure replies. If the first object has no
					// "message" key, getString throws and the exception is caught below. A success
					// reply then still returns true with all its fields copied.
					if (!TextUtils.isEmpty(arrJson.getJSONObject(0).getString("message"))) {
						coffee.setMessage(arrJson.getJSONObject(0).getString("message"));
					}
				}

			} catch (JSONException je) {
				// Any JSON error only prints a stack trace. The method returns whatever isSuccess
				// held when the error was thrown.
				je.printStackTrace();
			}
		}
		// log the time at which parsing finished
		Log.e("Webservice response parsing timestamp: ", Calendar.getInstance().getTime().toString() + " " + strURL);
		return isSuccess;
	}



    // Reads the data sync response and stores its parts in the local database and preferences.
    // Returns the raw response, or an empty string when parsing failed.
    public static String syncDataParsing(final Coffee coffee,final String requestString,final Activity activity, boolean isInitialSync) {
        // The request string goes to WSUtils.get as given and the raw text comes back. When that
        // text is null or empty, TextUtils.isEmpty is true, the whole parse is skipped, nothing
        // local changes and the same empty or null value is returned to the caller.
        String response = WSUtils.get(requestString);
        if (!TextUtils.isEmpty(response)) {
            try {
                // The body must be a JSON array at the top level; a JSON object or any other text
                // makes the constructor throw, which jumps to the catch at the end and turns the
                // returned value into an empty string.
                JSONArray jsonArray = new JSONArray(response);
                // An empty array parses without error but changes nothing, and the raw response
                // such as "[]" is returned unchanged rather than as an empty string, so callers
                // cannot tell this case from a full success by the return value alone.
                if (jsonArray.length() > 0) {
                    // Only element 0 is read; any later elements in the top-level array are
                    // ignored by every section below.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.has("user_info")) {
                        // This flag on coffee is cleared whenever a user_info section arrives,
                        // before any profile field is read, so it stays false even if reading the
                        // profile then throws.
                        coffee.setLastSelectedLocationAvailable(false);
                        JSONArray userInfoArr = jsonObject.getJSONArray("user_info");
                        // Only the first user_info entry is used. An empty user_info array makes
                        // getJSONObject throw, which ends the whole parse through the outer catch
                        // with an empty return value.
                        JSONObject userInfoObj = userInfoArr.getJSONObject(0);
                        if (userInfoObj != null) {
                            // A fresh Profile is filled field by field; keys absent from user_info
                            // leave whatever value Profile starts with, and the whole object is
                            // then handed to LocalStorage, so it replaces rather than merges with
                            // the stored profile as far as this code is concerned.
                            Profile profile = new Profile();
                            if (userInfoObj.has("iLocationId")) {
                                // URLDecoder.decode with UTF-8 turns percent escapes into
                                // characters and plus signs into spaces, so "A%20B" and "A+B" both
                                // become "A B". A malformed escape such as a lone "%" throws
                                // IllegalArgumentException, which is caught at the end and makes
                                // the whole call return an empty string.
                                String locationId=URLDecoder.decode(userInfoObj.getString("iLocationId"), "UTF-8");
                                profile.setLocationId(locationId);
                            }
                            if (userInfoObj.has("vSalaryNumber")) {
                                profile.setSalaryNumber(URLDecoder.decode(userInfoObj.getString("vSalaryNumber"), "UTF-8"));
                            }
                            if (userInfoObj.has("vUserName")) {
                                profile.setUserName(URLDecoder.decode(userInfoObj.getString("vUserName"), "UTF-8"));
                            }
                            if (userInfoObj.has("vInitial")) {
                                profile.setInitials(URLDecoder.decode(userInfoObj.getString("vInitial"), "UTF-8"));
                            }
                            if (userInfoObj.has("vName")) {
                                profile.setName(URLDecoder.decode(userInfoObj.getString("vName"), "UTF-8"));
                            }
                            if (userInfoObj.has("vJobTitle")) {
                                profile.setJobTitle(URLDecoder.decode(userInfoObj.getString("vJobTitle"), "UTF-8"));
                            }
                            if (userInfoObj.has("vEmail")) {
                                profile.setEmail(URLDecoder.decode(userInfoObj.getString("vEmail"), "UTF-8"));
                            }
                            if (userInfoObj.has("vMobile")) {
                                profile.setMobile(URLDecoder.decode(userInfoObj.getString("vMobile"), "UTF-8"));
                            }
                            if (userInfoObj.has("vDepartment")) {
                                profile.setDepartment(URLDecoder.decode(userInfoObj.getString("vDepartment"), "UTF-8"));
                            }
                            if (userInfoObj.has("vCompany")) {
                                profile.setCompany(URLDecoder.decode(userInfoObj.getString("vCompany"), "UTF-8"));
                            }
                            if (userInfoObj.has("vPassword")) {
                                // Unlike the neighbouring profile fields this value is stored
                                // exactly as received, with no URL decoding, so percent escapes
                                // and plus signs in it stay as they are.
                                profile.setPassword(userInfoObj.getString("vPassword"));
                            }
                            if (userInfoObj.has("iUserId")) {
                                profile.setUserId(URLDecoder.decode(userInfoObj.getString("iUserId"), "UTF-8"));
                            }
                            if (userInfoObj.has("tSubscription")) {
                                // The profile gets the decoded subscription text, while
                                // parseStoredCardList on the next line receives the raw value
                                // straight from getString, so any percent escapes reach that
                                // method undecoded.
                                profile.setSubscription(URLDecoder.decode(userInfoObj.getString("tSubscription"), "UTF-8"));
                                parseStoredCardList(coffee,userInfoObj.getString("tSubscription"));
                            }
                            if (userInfoObj.has("iUnreadPushNotificationCount")) {
                                profile.setUnreadNotificationCount(URLDecoder.decode(userInfoObj.getString("iUnreadPushNotificationCount"), "UTF-8"));
                            }
                            if (userInfoObj.has("iCompanyId")) {
                                profile.setCompanyId(URLDecoder.decode(userInfoObj.getString("iCompanyId"), "UTF-8"));
                            }
                            if (userInfoObj.has("vAddress")) {
                                profile.setAddress(URLDecoder.decode(userInfoObj.getString("vAddress"), "UTF-8"));
                            }
                            if (userInfoObj.has("is_company_payment")) {
                                // The same decoded value is written to the profile and to coffee,
                                // so both start out agreeing; the payment-method section further
                                // down may later overwrite the coffee copy with "Yes" or "No".
                                profile.setDepartmentPaymentAllowed(URLDecoder.decode(userInfoObj.getString("is_company_payment"), "UTF-8"));
                                coffee.setUserDepartmentPaymentMethodAllowed(URLDecoder.decode(userInfoObj.getString("is_company_payment"),"UTF-8"));

                            }
                            if (userInfoObj.has("is_card_payment")) {
                                profile.setCreditCardPaymentAllowed(URLDecoder.decode(userInfoObj.getString("is_card_payment"), "UTF-8"));
                                coffee.setUserCreditCardPaymentMethodAllowed(URLDecoder.decode(userInfoObj.getString("is_card_payment"),"UTF-8"));
                            }
                            // The server's version string is kept on coffee after URL decoding;
                            // nothing in this method compares it with the installed version.
                            if (userInfoObj.has("app_version")) {
                                coffee.setServerAppVersion(URLDecoder.decode(userInfoObj.getString("app_version"),"UTF-8"));
                            }
                            if (userInfoObj.has("app_download_url")) {
                                // The fixed suffix is appended with plain string concatenation and
                                // no separator is inserted, so a base of "base/" becomes
                                // "base/android.html" while a base of "base" becomes
                                // "baseandroid.html". The base is not URL decoded.
                                coffee.setServerAppURL(userInfoObj.getString("app_download_url")+"android.html");
                            }
                            if (userInfoObj.has("car_charging_username")){
                                // Both car charging values are copied onto coffee as received,
                                // without URL decoding, and only when their keys are present, so a
                                // response missing them leaves earlier values on coffee in place.
                                coffee.setCarChargingUserName(userInfoObj.getString("car_charging_username"));
                            }
                            if(userInfoObj.has("car_charging_password")){
                                coffee.setCarChargingPassword(userInfoObj.getString("car_charging_password"));
                            }

                            if (userInfoObj.has("is_login_expired"))
                            {
                                // Only the text "1" counts as expired, compared ignoring case;
                                // "0", "", "true" or any other text all give false. The boxed
                                // Boolean is then passed on to coffee.
                                Boolean isExpired=userInfoObj.getString("is_login_expired").equalsIgnoreCase("1")?true:false;
                                coffee.setLoginSessionExpired(isExpired);
                            }
                            // The profile is written through the LocalStorage singleton for this
                            // activity only after every user_info field has been read, so a throw
                            // in any field above means no profile is stored from this response.
                            // The payment section below reads this stored profile back.
                            LocalStorage localStorage = LocalStorage.getInstance(activity);
                            localStorage.insertUserInfo(profile);
                        }
                    }
                     // optJSONArray returns null when the value is not an array, so a wrong type
                     // here is skipped silently instead of failing the parse, unlike most sections
                     // that use getJSONArray.
                     if (jsonObject.has("bluetooth_device_info")) {
                        JSONArray jsonDeviceInfo = jsonObject.optJSONArray("bluetooth_device_info");
                        if (null != jsonDeviceInfo && jsonDeviceInfo.length() > 0 ){
                            // The whole device array is written as its JSON text through
                            // CommonUtil.writeToFile, and only when it has at least one entry; an
                            // empty array leaves any earlier file and the static flag untouched.
                            CommonUtil.writeToFile(jsonDeviceInfo.toString(), activity);
                            // The static Coffee.specificDeviceRSSI is recomputed right after the
                            // file write, from this phone's Build.MANUFACTURER and Build.MODEL, so
                            // it is shared by every Coffee user in the process until the next sync
                            // that carries device info.
                            Coffee.specificDeviceRSSI = CommonUtil.isSpecificDeviceForBLE_RSSI(activity, Build.MANUFACTURER, Build.MODEL);
                            Log.e("SyncDataParsing: " , "specificDeviceRSSI: " + Coffee.specificDeviceRSSI);
                        }
                    }
                    // getInt throws when success is missing or not numeric, ending the parse with
                    // an empty return value; by then the profile, the coffee fields and the device
                    // file above are already written and stay written. A numeric string such as
                    // "1" is accepted by org.json and read as 1.
                    int success = jsonObject.getInt("success");
                    // Any value other than 1 skips deletions, notifications, locations, favorites
                    // and all area data, but parsing goes on past this block to subscriptions,
                    // documents, payment methods, orders, location areas and the sync time.
                    if (success == 1) {
                        // Deletions are skipped on an initial sync. Otherwise each entry names a
                        // table and a record id, both read with getString so a missing key ends
                        // the whole parse, and they are applied before any insert in this pass, so
                        // a record both deleted and resent is removed first and then written again
                        // by the section that carries it.
                        if (jsonObject.has("deleted_records") && !isInitialSync) {
                            JSONArray jsonArrayDeletedRecords = jsonObject.getJSONArray("deleted_records");
                            for (int a = 0; a < jsonArrayDeletedRecords.length(); a++) {
                                JSONObject jsonObjectDeletedRecord = jsonArrayDeletedRecords.getJSONObject(a);
                                coffee.getMySQLiteHelper(activity).deleteRecord(jsonObjectDeletedRecord.getString("vTableName"),
                                        jsonObjectDeletedRecord.getString("iDeletedRecordId"));
                            }
                        }
                        // The key is looked up with this exact spelling, so the server must send
                        // it the same way; any other spelling is treated as no notification
                        // section.
                        if (jsonObject.has("notificarion_list")) {
                            JSONArray notificationListArr = jsonObject.getJSONArray("notificarion_list");
                            if (notificationListArr != null && notificationListArr.length() > 0) {
                                List<PushNotification> pushNotifcationList = new ArrayList<PushNotification>();
                                for (int k = 0; k < notificationListArr.length(); k++) {
                                    // A PushNotification object is created for every array slot,
                                    // even one that turns out to hold nothing usable, and only
                                    // reaches the database through the insert inside the details
                                    // branch below.
                                    PushNotification pushNotifcation = new PushNotification();
                                    JSONObject notificationObj = notificationListArr.getJSONObject(k);
                                    if (notificationObj != null) {
                                        if (notificationObj.has("iPushnotificationId")) {
                                            pushNotifcation.setId(notificationObj.getString("iPushnotificationId"));
                                        }
                                        if (notificationObj.has("iUserId")) {
                                            pushNotifcation.setUserId(notificationObj.getString("iUserId"));
                                        }
                                        if (notificationObj.has("vMessage")) {
                                            pushNotifcation.setMessage(notificationObj.getString("vMessage"));
                                        }
                                        if (notificationObj.has("vOrderCode")) {
                                            pushNotifcation.setOrderCode(notificationObj.getString("vOrderCode"));
                                        }
                                        if (notificationObj.has("eRead")) {
                                            pushNotifcation.setRead(notificationObj.getString("eRead"));
                                        }
                                        if (notificationObj.has("tData")) {
                                            // The pattern "\\\\" is the regex for one backslash,
                                            // so every backslash is removed from the data text;
                                            // for example {\"id\":5} becomes {"id":5}. Backslashes
                                            // that were meant to stay, such as in an escaped path,
                                            // are lost too.
                                            pushNotifcation.setData(notificationObj.getString("tData").replaceAll("\\\\", ""));
                                        }
                                        if (notificationObj.has("dtDateTime")) {
                                            pushNotifcation.setDateTime(notificationObj.getString("dtDateTime"));
                                        }
                                        if (notificationObj.has("vType")) {
                                            pushNotifcation.setType(notificationObj.getString("vType"));
                                        }
                                        if (notificationObj.has("iLocationIds")) {
                                            pushNotifcation.setLocationId(notificationObj.getString("iLocationIds"));
                                        }
                                        if (notificationObj.has("iOrderProductId")) {
                                            pushNotifcation.setOrderProductId(notificationObj.getString("iOrderProductId"));
                                        }
                                        if (notificationObj.has("time_ago")) {
                                            pushNotifcation.setTimeAgo(notificationObj.getString("time_ago"));
                                        }
                                        // The details array is kept twice: as its JSON text on the
                                        // notification and, in the loop below, as parsed
                                        // PushNotificationProduct objects.
                                        if (notificationObj.has("details")) {
                                            pushNotifcation.setDetails(notificationObj.getJSONArray("details").toString());
                                            // A new product list is created per notification, so
                                            // products never leak from one notification into the
                                            // next.
                                            List<PushNotificationProduct> products = new ArrayList<PushNotificationProduct>();
                                            JSONArray notificationProductsArr = notificationObj.getJSONArray("details");
                                            if (notificationProductsArr != null && notificationProductsArr.length() > 0) {
                                                for (int l = 0; l < notificationProductsArr.length(); l++) {
                                                    JSONObject notificationProductsObj = notificationProductsArr.getJSONObject(l);
                                                    if (notificationProductsObj != null) {
                                                        PushNotificationProduct product = new PushNotificationProduct();
                                                        if (notificationProductsObj.has("iProductId")) {
                                                            product.setId(notificationProductsObj.getString("iProductId"));
                                                        }
                                                        if (notificationProductsObj.has("vProductName")) {
                                                            product.setName(notificationProductsObj.getString("vProductName"));
                                                        }
                                                        if (notificationProductsObj.has("iQuantity")) {
                                                            product.setQuantity(notificationProductsObj.getString("iQuantity"));
                                                        }
                                                        if (notificationProductsObj.has("eOrderStatus")) {
                                                            product.setOrderStatus(notificationProductsObj.getString("eOrderStatus"));
                                                        }
                                                        if (notificationProductsObj.has("vArea")) {
                                                            product.setArea(notificationProductsObj.getString("vArea"));
                                                        }
                                                        if (notificationProductsObj.has("iAreaId")) {
                                                            product.setAreaId(notificationProductsObj.getString("iAreaId"));
                                                        }
                                                        if (notificationProductsObj.has("vOrderCode")) {
                                                            product.setOrderCode(notificationProductsObj.getString("vOrderCode"));
                                                        }
                                                        // Products are added in array order; an entry that
                                                        // is not a JSON object makes getJSONObject throw and
                                                        // ends the whole parse.
                                                        products.add(product);
                                                    }
                                                }
                                                pushNotifcation.setProducts(products);
                                            }
                                        }
                                        pushNotifcationList.add(pushNotifcation);
                                        coffee.getMySQLiteHelper(activity).insertNotification(pushNotifcation);
                                    }
                                }
                            }
                        }
                        // Locations are collected into a list and written in a single batch call
                        // after the loop; when the array is empty or missing nothing is written
                        // and existing rows are left alone.
                        if (jsonObject.has("location_list")) {
                            List<Location> locationList = new ArrayList<Location>();
                            JSONArray locationArr = jsonObject.getJSONArray("location_list");
                            if (locationArr != null && locationArr.length() > 0) {
                                for (int a = 0; a < locationArr.length(); a++) {
                                    JSONObject locationObj = locationArr.getJSONObject(a);
                                    if (locationObj != null) {
                                        Location location = new Location();
                                        if (locationObj.has("iLocationIds")) {
                                            // The id comes from the plural key iLocationIds, the
                                            // same key orders and notifications use for their
                                            // location, while location areas read a singular
                                            // iLocationId.
                                            location.setId(locationObj.getString("iLocationIds"));
                                        }
                                        if (locationObj.has("vLocation")) {
                                            location.setLocation(locationObj.getString("vLocation"));
                                        }
                                        if (locationObj.has("vPhoneNo")) {
                                            location.setMobile(locationObj.getString("vPhoneNo"));
                                        }
                                        if (locationObj.has("iPostalCode")) {
                                            location.setPostalCode(locationObj.getString("iPostalCode"));
                                        }
                                        if (locationObj.has("iCountryId")) {
                                            location.setCountry(locationObj.getString("iCountryId"));
                                        }
                                        if (locationObj.has("iStateId")) {
                                            location.setState(locationObj.getString("iStateId"));
                                        }
                                        if (locationObj.has("iCityId")) {
                                            location.setCity(locationObj.getString("iCityId"));
                                        }
                                        if (locationObj.has("vStreetName")) {
                                            location.setStreetName(locationObj.getString("vStreetName"));
                                        }
                                        if (locationObj.has("iAdminId")) {
                                            location.setAdminId(locationObj.getString("iAdminId"));
                                        }
                                        if (locationObj.has("fLongitude")) {
                                            location.setLongitude(locationObj.getString("fLongitude"));
                                        }
                                        if (locationObj.has("fLatitude")) {
                                            location.setLatitude(locationObj.getString("fLatitude"));
                                        }
                                        if (locationObj.has("fAltitude")) {
                                            location.setAltitude(locationObj.getString("fAltitude"));
                                        }
                                        if (locationObj.has("eStatus")) {
                                            location.setStatus(locationObj.getString("eStatus"));
                                        }
                                        if (locationObj.has("distance")) {
                                            // Distance is kept as text exactly as the server sent
                                            // it; nothing here computes it from the latitude and
                                            // longitude read above.
                                            location.setDistance(locationObj.getString("distance"));
                                        }
                                        locationList.add(location);
                                    }
                                }
                                // The batch insert runs once per sync, after every entry has been
                                // read, so a throw partway through the loop means no location from
                                // this response is stored.
                                coffee.getMySQLiteHelper(activity).insertLocations(locationList);
                            }
                        }
                        if (jsonObject.has("user_favourite_products")) {
                            // Unlike locations, each favorite is written to the database as soon
                            // as it is read, so a failure on a later entry leaves the earlier
                            // favorites already stored; the userFavorites list itself only
                            // collects them.
                            List<UserFavorite> userFavorites = new ArrayList<UserFavorite>();
                            JSONArray userFavoriteArray = jsonObject.getJSONArray("user_favourite_products");
                            if (userFavoriteArray != null && userFavoriteArray.length() > 0) {
                                for (int a = 0; a < userFavoriteArray.length(); a++) {
                                    JSONObject userFavoriteObj = userFavoriteArray.getJSONObject(a);
                                    if (userFavoriteObj != null) {
                                        UserFavorite userFavorite = new UserFavorite();
                                        if (userFavoriteObj.has("iFavouriteId")) {
                                            userFavorite.setFavoriteId(userFavoriteObj.getString("iFavouriteId"));
                                        }
                                        if (userFavoriteObj.has("iUserId")) {
                                            userFavorite.setUserId(userFavoriteObj.getString("iUserId"));
                                        }
                                        if (userFavoriteObj.has("iProductId")) {
                                            userFavorite.setProductId(userFavoriteObj.getString("iProductId"));
                                        }
                                        if (userFavoriteObj.has("vSelectedOptions")) {
                                            // The selected options stay as the server's text;
                                            // nothing here splits or checks them against the
                                            // options stored elsewhere.
                                            userFavorite.setSelectedOptions(userFavoriteObj.getString("vSelectedOptions"));
                                        }
                                        userFavorites.add(userFavorite);
                                        coffee.getMySQLiteHelper(activity).insertUserFavorite(userFavorite);
                                    }
                                }
                            }
                        }
                        // This section fills Area objects with only id, name, status and image,
                        // reading the status from area_status, and stores them in one batch; the
                        // area section below reads its status from a key named status instead.
                        if (jsonObject.has("all_area")){
                            List<Area> areaList=new ArrayList<Area>();
                            JSONArray areaArray=jsonObject.getJSONArray("all_area");
                            if (areaArray!=null && areaArray.length()>0){
                                for (int a=0;a<areaArray.length();a++){
                                    JSONObject areaObj=areaArray.getJSONObject(a);
                                    if (areaObj!=null){
                                        Area area=new Area();
                                        if (areaObj.has("area_id")){
                                            area.setId(areaObj.getString("area_id"));
                                        }
                                        if (areaObj.has("area_name")){
                                            area.setName(areaObj.getString("area_name"));
                                        }
                                        if (areaObj.has("area_status")){
                                            area.setStatus(areaObj.getString("area_status"));
                                        }
                                        if (areaObj.has("area_image")){
                                            area.setImageURL(areaObj.getString("area_image"));
                                        }
                                        areaList.add(area);
                                    }

                                }
                                // These areas go through the same insertAreas call as the detailed
                                // area section below, which runs later in the same pass when both
                                // keys are present.
                                coffee.getMySQLiteHelper(activity).insertAreas(areaList);
                            }
                        }
                        // Each area here carries nested pickup times, shift times, categories with
                        // their products and product options, and option records; each nested kind
                        // is written to the database as it finishes, before the area itself is
                        // added to the batch at the end.
                        if (jsonObject.has("area")) {
                            List<Area> areaList = new ArrayList<Area>();
                            JSONArray areaListArr = jsonObject.getJSONArray("area");
                            if (areaListArr != null && areaListArr.length() > 0) {
                                for (int i = 0; i < areaListArr.length(); i++) {
                                    JSONObject areaObj = areaListArr.getJSONObject(i);
                                    if (areaObj != null) {
                                        // A new Area is built per entry; its name set here is
                                        // later copied onto every product of the area, so the name
                                        // must be read before the categories loop runs.
                                        Area area = new Area();
                                        if (areaObj.has("area_id")) {
                                            area.setId(areaObj.getString("area_id"));
                                        }
                                        if (areaObj.has("area_name")) {
                                            area.setName(areaObj.getString("area_name"));
                                        }
                                        if (areaObj.has("status")) {
                                            area.setStatus(areaObj.getString("status"));
                                        }
                                        if (areaObj.has("area_image")) {
                                            area.setImageURL(areaObj.getString("area_image"));
                                        }
                                        if (areaObj.has("pickup_time")) {
                                            JSONArray pickupTimeListArr = areaObj.getJSONArray("pickup_time");
                                            List<PickUpTime> pickUpTimeList = new ArrayList<PickUpTime>();
                                            // Pickup times are only stored and attached when the
                                            // array has at least one entry; an empty array leaves
                                            // the area with no pickup times set.
                                            if (pickupTimeListArr != null && pickupTimeListArr.length() > 0) {
                                                for (int j = 0; j < pickupTimeListArr.length(); j++) {
                                                    JSONObject pickupTimeObj = pickupTimeListArr.getJSONObject(j);
                                                    if (pickupTimeObj != null) {
                                                        PickUpTime pickUpTime = new PickUpTime();
                                                        // Every pickup-time field is copied as text; numbers
                                                        // such as days ahead, delay and max order are not
                                                        // parsed or range-checked here.
                                                        if (pickupTimeObj.has("iDaysAhead")) {
                                                            pickUpTime.setiDaysAhead(pickupTimeObj.getString("iDaysAhead"));
                                                        }
                                                        if (pickupTimeObj.has("iDelay")) {
                                                            pickUpTime.setDelay(pickupTimeObj.getString("iDelay"));
                                                        }
                                                        if (pickupTimeObj.has("iPickupTimingsId")) {
                                                            pickUpTime.setPickupTimingsId(pickupTimeObj.getString("iPickupTimingsId"));
                                                        }
                                                        if (pickupTimeObj.has("iPickUpTimeId")) {
                                                            pickUpTime.setPickUpTimeId(pickupTimeObj.getString("iPickUpTimeId"));
                                                        }
                                                        if (pickupTimeObj.has("tOpeningTime")) {
                                                            pickUpTime.setOpeningTime(pickupTimeObj.getString("tOpeningTime"));
                                                        }
                                                        if (pickupTimeObj.has("tCloseTime")) {
                                                            pickUpTime.setCloseTime(pickupTimeObj.getString("tCloseTime"));
                                                        }
                                                        if (pickupTimeObj.has("tSlot")) {
                                                            pickUpTime.setSlot(pickupTimeObj.getString("tSlot"));
                                                        }
                                                        if (pickupTimeObj.has("iMaxOrder")) {
                                                            pickUpTime.setMaxOrder(pickupTimeObj.getString("iMaxOrder"));
                                                        }
                                                        if (pickupTimeObj.has("days")) {
                                                            pickUpTime.setDays(pickupTimeObj.getString("days"));
                                                        }
                                                        if (pickupTimeObj.has("not_available_slots")) {
                                                            JSONArray notAvailableSlotsArr = pickupTimeObj.getJSONArray("not_available_slots");
                                                            if (notAvailableSlotsArr != null && notAvailableSlotsArr.length() > 0) {
                                                                List<TimeSlot> timeSlots = new ArrayList<TimeSlot>();
                                                                for (int k = 0; k < notAvailableSlotsArr.length(); k++) {
                                                                    JSONObject notAvailableSlotObj = notAvailableSlotsArr.getJSONObject(k);
                                                                    // A slot is kept only when its placed_order equals
                                                                    // the parent's iMaxOrder as text, ignoring case;
                                                                    // with iMaxOrder "5", a slot with placed_order "5"
                                                                    // is kept and one with "3" is skipped. getString on
                                                                    // iMaxOrder throws when the parent lacks that key,
                                                                    // which ends the whole parse.
                                                                    if (notAvailableSlotObj != null && notAvailableSlotObj.has("placed_order")
                                                                            && pickupTimeObj.getString("iMaxOrder").equalsIgnoreCase(notAvailableSlotObj.getString("placed_order"))) {
                                                                        TimeSlot timeSlot = new TimeSlot();
                                                                        if (notAvailableSlotObj.has("dDate")) {
                                                                            timeSlot.setDate(notAvailableSlotObj.getString("dDate"));
                                                                        }
                                                                        if (notAvailableSlotObj.has("org_date")) {
                                                                            timeSlot.setOrgDate(notAvailableSlotObj.getString("org_date"));
                                                                        }
                                                                        if (notAvailableSlotObj.has("tStartTime")) {
                                                                            timeSlot.setStartTime(notAvailableSlotObj.getString("tStartTime"));
                                                                        }
                                                                        if (notAvailableSlotObj.has("tEndTime")) {
                                                                            timeSlot.setEndTime(notAvailableSlotObj.getString("tEndTime"));
                                                                        }
                                                                        if (notAvailableSlotObj.has("placed_order")) {
                                                                            timeSlot.setPlaceOrder(notAvailableSlotObj.getString("placed_order"));
                                                                        }
                                                                        if (notAvailableSlotObj.has("order_number")) {
                                                                            timeSlot.setOrderNumber(notAvailableSlotObj.getString("order_number"));
                                                                        }
                                                                        timeSlots.add(timeSlot);
                                                                    }
                                                                }
                                                                // The list is attached whenever the array had
                                                                // entries, so if none matched the pickup time gets
                                                                // an empty list rather than none; with an empty or
                                                                // missing array no list is set at all.
                                                                pickUpTime.setNotAvailableTimeSlots(timeSlots);
                                                            }
                                                        }
                                                        pickUpTimeList.add(pickUpTime);
                                                    }
                                                }
                                                // All pickup times of this area are inserted in one
                                                // batch and also attached to the area, so the area
                                                // object and the database hold the same list
                                                // instance.
                                                coffee.getMySQLiteHelper(activity).insertPickUpTimes(pickUpTimeList);
                                                area.setPickUpTimes(pickUpTimeList);
                                            }
                                        }
                                        // One shift list is created per area and the same instance
                                        // is handed to every category and every product of that
                                        // area, so changing it through one of them changes it for
                                        // all.
                                        List<CategoryShiftType> shiftType = new ArrayList<CategoryShiftType>();
                                        if (areaObj.has("shift_time")){
                                            // optJSONArray yields null for a non-array value, so a
                                            // shift_time of the wrong type is skipped rather than
                                            // ending the parse.
                                            JSONArray jsArrShift = areaObj.optJSONArray("shift_time");
                                            if (jsArrShift != null && jsArrShift.length() > 0){
                                                for (int pos = 0; pos < jsArrShift.length(); pos++){
                                                    CategoryShiftType model = new CategoryShiftType();
                                                    JSONObject jsObj = jsArrShift.getJSONObject(pos);
                                                    if (jsObj != null){
                                                        // optString returns an empty string for a missing
                                                        // key, so each shift always has three non-null
                                                        // strings even when the server leaves some out.
                                                        model.setShiftType(jsObj.optString("shift"));
                                                        model.setShiftOpen(jsObj.optString("shift_open"));
                                                        model.setShiftClose(jsObj.optString("shift_close"));
                                                        shiftType.add(model);
                                                    }
                                                }
                                            }
                                        }
                                        if (areaObj.has("categories")) {
                                            JSONArray categoryListArr = areaObj.getJSONArray("categories");
                                            if (categoryListArr != null && categoryListArr.length() > 0) {
                                                List<Category> categoryList = new ArrayList<Category>();
                                                for (int j = 0; j < categoryListArr.length(); j++) {
                                                    JSONObject categoryObj = categoryListArr.getJSONObject(j);
                                                    if (categoryListArr != null) {
                                                        // Each category gets its id, name, image, product
                                                        // count and sequence number from its own entry; a
                                                        // non-object entry makes getJSONObject above throw
                                                        // and ends the parse.
                                                        Category category = new Category();
                                                        if (categoryObj.has("category_id")) {
                                                            category.setId(categoryObj.getString("category_id"));
                                                        }
                                                        if (categoryObj.has("category_name")) {
                                                            category.setName(categoryObj.getString("category_name"));
                                                        }
                                                        if (categoryObj.has("category_image_url")) {
                                                            category.setImageURL(categoryObj.getString("category_image_url"));
                                                        }
                                                        if (categoryObj.has("product_counts")) {
                                                            category.setProductCount(categoryObj.getString("product_counts"));
                                                        }
                                                        if (categoryObj.has("iSeqNo")) {
                                                            category.setSeqNo(categoryObj.getString("iSeqNo"));
                                                        }
                                                        // The breakfast, lunch and take-away flags are read
                                                        // from the area object, not from the category, so
                                                        // every category and product of one area get the
                                                        // same three values; they stay empty strings when
                                                        // the area lacks the keys.
                                                        String is_breakfast = "", is_lunch = "", is_take_away = "";
                                                        if (areaObj.has("is_breakfast")) {
                                                            is_breakfast = "" + areaObj.getString("is_breakfast");
                                                            category.setIsBreakfast("" + areaObj.getString("is_breakfast"));
                                                        }
                                                        if (areaObj.has("is_lunch")) {
                                                            is_lunch = "" + areaObj.getString("is_lunch");
                                                            category.setIsLunch("" + areaObj.getString("is_lunch"));
                                                        }
                                                        if (areaObj.has("is_takeaway")) {
                                                            is_take_away = "" + areaObj.getString("is_takeaway");
                                                            category.setIsTakeAway("" + areaObj.getString("is_takeaway"));
                                                        }
                                                        // The category is added to the list before its
                                                        // products are parsed; because the list holds the
                                                        // same object, image changes made by the product
                                                        // loop below still reach the batch insert at the
                                                        // end.
                                                        category.setCategoryShiftTypes(shiftType);
                                                        categoryList.add(category);
                                                        if (categoryObj.has("products")) {
                                                            JSONArray productListArr = categoryObj.getJSONArray("products");
                                                            if (productListArr != null && productListArr.length() > 0) {
                                                                List<Product> productList = new ArrayList<Product>();
                                                                for (int k = 0; k < productListArr.length(); k++) {
                                                                    JSONObject productObj = productListArr.getJSONObject(k);
                                                                    if (productObj != null) {
                                                                        Product product = new Product();
                                                                        if (productObj.has("iProductId")) {
                                                                            product.setId(productObj.getString("iProductId"));
                                                                        }
                                                                        if (productObj.has("iCategoryId")) {
                                                                            product.setCategoryId(productObj.getString("iCategoryId"));
                                                                        }
                                                                        if (productObj.has("iAreaId")) {
                                                                            product.setAreaId(productObj.getString("iAreaId"));
                                                                        }
                                                                        if (productObj.has("vProductName")) {
                                                                            product.setName(productObj.getString("vProductName"));
                                                                        }
                                                                        if (productObj.has("vImageURL")) {
                                                                            product.setImageURL(productObj.getString("vImageURL"));
                                                                        }
                                                                        // Each product with a non-empty image URL overwrites
                                                                        // the category image, so the last such product wins;
                                                                        // with products whose images are "a", "" and "c" in
                                                                        // that order, the category ends up with "c".
                                                                        if (!product.getImageURL().equalsIgnoreCase("")) {
                                                                            category.setImageURL(product.getImageURL());
                                                                        }
                                                                        if (productObj.has("tDescription")) {
                                                                            // The description is trimmed of leading and trailing
                                                                            // whitespace before being stored; other text fields
                                                                            // keep their spacing.
                                                                            product.setDescription(productObj.getString("tDescription").trim());
                                                                        }
                                                                        if (productObj.has("fNewCompany")) {
                                                                            product.setNewCompanyPrice(productObj.getString("fNewCompany"));
                                                                        }
                                                                        if (productObj.has("dtExpiryDate")) {
                                                                            product.setExpireDateOnly(productObj.getString("dtExpiryDate"));
                                                                        }
                                                                        if (productObj.has("eTag")) {
                                                                            product.setProductTag(productObj.getString("eTag"));
                                                                        }
                                                                        if (productObj.has("eProductBranding")) {
                                                                            product.setIsBranded(productObj.getString("eProductBranding"));
                                                                        }
                                                                        if (productObj.has("fDiscount")) {
                                                                            product.setDiscount(productObj.getString("fDiscount"));
                                                                        }
                                                                        if (productObj.has("fFatIndex")) {
                                                                            product.setFatIndex(productObj.getString("fFatIndex"));
                                                                        }
                                                                        if (productObj.has("bIsFeatured")) {
                                                                            product.setIsFeatured(productObj.getString("bIsFeatured"));
                                                                        }
                                                                        if (productObj.has("eProductLabeling")) {
                                                                            product.setProductLable(productObj.getString("eProductLabeling"));
                                                                        }
                                                                        if (productObj.has("eStatus")) {
                                                                            product.setStatus(productObj.getString("eStatus"));
                                                                        }
                                                                        if (productObj.has("dtDeliveryDate")) {
                                                                            product.setDeliveryDate(productObj.getString("dtDeliveryDate"));
                                                                        }
                                                                        if (productObj.has("iStock")) {
                                                                            product.setStock(productObj.getString("iStock"));
                                                                        }
                                                                        if (productObj.has("dtProductModifiedDate")) {
                                                                            product.setProductModifiedDate(productObj.getString("dtProductModifiedDate"));
                                                                        }
                                                                        if (productObj.has("iFreezStock")) {
                                                                            product.setFreezeStock(productObj.getString("iFreezStock"));
                                                                        }
                                                                        if (productObj.has("dtExpiryTime")) {
                                                                            product.setExpireTimeOnly(productObj.getString("dtExpiryTime"));
                                                                        }
                                                                        if (productObj.has("dtDeliveryTime")) {
                                                                            product.setDeliveryTime(productObj.getString("dtDeliveryTime"));
                                                                        }
                                                                        if (productObj.has("iProductLocationId")) {
                                                                            product.setProductLocationId(productObj.getString("iProductLocationId"));
                                                                        }
                                                                        if (productObj.has("iSeqNo")) {
                                                                            product.setSeqNo(productObj.getString("iSeqNo"));
                                                                        }
                                                                        if (productObj.has("eShowProduct")) {
                                                                            product.setShowProduct(productObj.getString("eShowProduct"));
                                                                        }
                                                                        if (productObj.has("is_deliverable")) {
                                                                            // Only "Yes", compared ignoring case, gives true;
                                                                            // "No", "1", "" or any other value gives false. The
                                                                            // same rule is used for is_fav and is_expired below.
                                                                            product.setDeliverable(productObj.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
                                                                        }
                                                                        if (productObj.has("is_fav")) {
                                                                            product.setFavorite(productObj.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);
                                                                        }
                                                                        if (productObj.has("iFavouriteId")) {
                                                                            product.setFavoriteId(productObj.getString("iFavouriteId"));
                                                                        }

                                                                        if (productObj.has("vSelectedOptions")) {
                                                                            product.setSelectedOptions(productObj.getString("vSelectedOptions"));
                                                                        }
                                                                        if (productObj.has("delivery_time")) {
                                                                            product.setDeliveryDateString(productObj.getString("delivery_time"));
                                                                        }
                                                                        if (productObj.has("expire_date")) {
                                                                            product.setExpireDateString(productObj.getString("expire_date"));
                                                                        }
                                                                        if (productObj.has("is_expired")) {
                                                                            product.setExpired(productObj.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
                                                                        }
                                                                        if (productObj.has("company_wise_price")) {
                                                                            product.setCompanyWisePrice(productObj.getString("company_wise_price"));
                                                                        }
                                                                        if (productObj.has("fAreaVat")) {
                                                                            product.setVatOnArea(productObj.getString("fAreaVat"));
                                                                        }
                                                                        if (productObj.has("vat_on_product")) {
                                                                            product.setVatPercentage(productObj.getString("vat_on_product"));
                                                                        }
                                                                        if (productObj.has("iMaxProductsPerDay")) {
                                                                            product.setMaxProductsPerDay(productObj.getString("iMaxProductsPerDay"));
                                                                        }
                                                                        if (productObj.has("freezed_products_per_day")) {
                                                                            product.setFreezedProductsPerDay(productObj.getString("freezed_products_per_day"));
                                                                        }
                                                                        if (productObj.has("user_price")) {
                                                                            product.setUserPrice(productObj.getString("user_price"));
                                                                        }
                                                                        if (productObj.has("fUserPrice")) {
                                                                            // Two price keys are kept apart: user_price goes to
                                                                            // the user price field and fUserPrice to the main
                                                                            // price field, alongside the base price below; no
                                                                            // price is computed here.
                                                                            product.setPrice(productObj.getString("fUserPrice"));
                                                                        }
                                                                        if (productObj.has("fBasePrice")) {
                                                                            product.setBasePrice(productObj.getString("fBasePrice"));
                                                                        }
                                                                        // Category and area names are copied onto the
                                                                        // product so it can be shown without joining tables;
                                                                        // they come from the objects built above, so a
                                                                        // category or area without a name gives the product
                                                                        // whatever empty value those hold.
                                                                        product.setCategoryName(category.getName());
                                                                        product.setAreaName(area.getName());
                                                                        product.setIsBreakfastCategoryType(is_breakfast);
                                                                        product.setIsLunchCategoryType(is_lunch);
                                                                        product.setIsTakeAwayCategoryType(is_take_away);
                                                                        // The product shares the area's shift list instance
                                                                        // created before the categories loop, not a copy.
                                                                        product.setProductCategoryShifts(shiftType);

                                                                        //User payment options for this product
                                                                        product.setDepartmentPaymentAllowed(productObj.optString("is_company_payment"));
                                                                        product.setCreditCardPaymentAllowed(productObj.optString("is_card_payment"));
                                                                        //User payment options for this product
                                                                        product.setDepartmentPaymentAllowed(productObj.optString("user_product_payment_eDepartmentPaymentAllow"));
                                                                        product.setCreditCardPaymentAllowed(productObj.optString("user_product_payment_eCreditCard"));
                                                                        if (productObj.has("product_options")) {
                                                                            JSONArray productOptionArr = productObj.getJSONArray("product_options");
                                                                            // Product options are written to the database one by
                                                                            // one as they are read, inside the product loop, so
                                                                            // they are stored before the product itself reaches
                                                                            // the batch insert after the loop.
                                                                            if (productOptionArr != null && productOptionArr.length() > 0) {
                                                                                List<ProductOptionDB> productOptions = new ArrayList<ProductOptionDB>();
                                                                                for (int l = 0; l < productOptionArr.length(); l++) {
                                                                                    JSONObject productOptionObj = productOptionArr.getJSONObject(l);
                                                                                    if (productOptionObj != null) {
                                                                                        ProductOptionDB productOptionDB = new ProductOptionDB();
                                                                                        if (productOptionObj.has("iProductOptionId")) {
                                                                                            productOptionDB.setProductOptionId(productOptionObj.getString("iProductOptionId"));
                                                                                        }
                                                                                        if (productOptionObj.has("iAreaId")) {
                                                                                            productOptionDB.setAreaId(productOptionObj.getString("iAreaId"));
                                                                                        }
                                                                                        if (productOptionObj.has("iOptionId")) {
                                                                                            productOptionDB.setOptionId(productOptionObj.getString("iOptionId"));
                                                                                        }
                                                                                        if (productOptionObj.has("vName")) {
                                                                                            productOptionDB.setName(productOptionObj.getString("vName"));
                                                                                        }
                                                                                        if (productOptionObj.has("iProductId")) {
                                                                                            productOptionDB.setProductId(productOptionObj.getString("iProductId"));
                                                                                        }
                                                                                        if (productOptionObj.has("eStatus")) {
                                                                                            productOptionDB.setStatus(productOptionObj.getString("eStatus"));
                                                                                        }
                                                                                        if (productOptionObj.has("dtProductoptionsModifiedDate")) {
                                                                                            productOptionDB.setModifiedDate(productOptionObj.getString("dtProductoptionsModifiedDate"));
                                                                                        }
                                                                                        if (productOptionObj.has("vOptionName")) {
                                                                                            productOptionDB.setOptionName(productOptionObj.getString("vOptionName"));
                                                                                        }
                                                                                        // Each option is inserted immediately; a throw on a
                                                                                        // later option leaves earlier ones stored and the
                                                                                        // current product never reaches the product list.
                                                                                        coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        productList.add(product);
                                                                    }
                                                                }
                                                                // All products of one category are inserted in a
                                                                // single batch after every product, including its
                                                                // options, has been read; a category with an empty
                                                                // products array inserts nothing.
                                                                coffee.getMySQLiteHelper(activity).insertProducts(productList);
                                                            }

                                                        }

                                                    }
                                                }
                                                // The categories of an area are inserted together
                                                // with that area's id, after all their products, so
                                                // an area without an id passes whatever empty value
                                                // Area starts with.
                                                coffee.getMySQLiteHelper(activity).insertCategory(categoryList, area.getId());
                                            }
                                        }
                                        // Options belong to the area level and each one is written
                                        // to the database as soon as it is read.
                                        if (areaObj.has("options")) {
                                            JSONArray optionArr = areaObj.getJSONArray("options");
                                            if (optionArr != null && optionArr.length() > 0) {
                                                List<OptionDB> options = new ArrayList<OptionDB>();
                                                for (int j = 0; j < optionArr.length(); j++) {
                                                    JSONObject optionObj = optionArr.getJSONObject(j);
                                                    if (optionObj != null) {
                                                        OptionDB option = new OptionDB();
                                                        if (optionObj.has("iOptionId")) {
                                                            option.setId(optionObj.getString("iOptionId"));
                                                        }
                                                        if (optionObj.has("vOptionName")) {
                                                            option.setName(optionObj.getString("vOptionName"));
                                                        }
                                                        if (optionObj.has("fPrice")) {
                                                            option.setPrice(optionObj.getString("fPrice"));
                                                        }
                                                        if (optionObj.has("iCategoryId")) {
                                                            option.setCategoryId(optionObj.getString("iCategoryId"));
                                                        }
                                                        if (optionObj.has("iAreaId")) {
                                                            option.setAreaId(optionObj.getString("iAreaId"));
                                                        }
                                                        if (optionObj.has("vImageURL")) {
                                                            option.setImgURL(optionObj.getString("vImageURL"));
                                                        }
                                                        if (optionObj.has("vStock")) {
                                                            option.setStock(optionObj.getString("vStock"));
                                                        }
                                                        if (optionObj.has("eStatus")) {
                                                            option.setStatus(optionObj.getString("eStatus"));
                                                        }
                                                        if (optionObj.has("dtOptionsModifiedDate")) {
                                                            option.setModifiedDate(optionObj.getString("dtOptionsModifiedDate"));
                                                        }
                                                        if (optionObj.has("vProductNumber")) {
                                                            option.setProductNumber(optionObj.getString("vProductNumber"));
                                                        }
                                                        options.add(option);
                                                        coffee.getMySQLiteHelper(activity).insertOptionDB(option);
                                                    }
                                                }
                                            }
                                        }
                                        areaList.add(area);
                                    }
                                }
                                // Areas are inserted in one batch after all entries are read; this
                                // runs only when the area array had entries.
                                coffee.getMySQLiteHelper(activity).insertAreas(areaList);
                            }
                        }
                    }
                    // This section sits outside the success check, so subscriptions are stored
                    // even when success is not 1.
                    if (jsonObject.has("subscriptions")) {
                        List<Subscription> subscriptions = new ArrayList<Subscription>();
                        JSONArray subscriptionArr = jsonObject.getJSONArray("subscriptions");
                        if (subscriptionArr != null && subscriptionArr.length() > 0) {
                            for (int a = 0; a < subscriptionArr.length(); a++) {
                                JSONObject subscriptionObj = subscriptionArr.getJSONObject(a);
                                if (subscriptionObj != null) {
                                    Subscription subscription = new Subscription();
                                    if (subscriptionObj.has("iSubscriptionId")) {
                                        subscription.setId(subscriptionObj.getString("iSubscriptionId"));
                                    }
                                    if (subscriptionObj.has("vName")) {
                                        subscription.setName(subscriptionObj.getString("vName"));
                                    }
                                    if (subscriptionObj.has("iPrice")) {
                                        // Price and month are kept as the server's text; no number
                                        // parsing happens here, so an odd value cannot make this
                                        // section throw.
                                        subscription.setPrice(subscriptionObj.getString("iPrice"));
                                    }
                                    if (subscriptionObj.has("tContent")) {
                                        subscription.setContent(subscriptionObj.getString("tContent"));
                                    }
                                    if (subscriptionObj.has("iBanDays")) {
                                        subscription.setBanDays(subscriptionObj.getString("iBanDays"));
                                    }
                                    if (subscriptionObj.has("eStatus")) {
                                        subscription.setStatus(subscriptionObj.getString("eStatus"));
                                    }
                                    if (subscriptionObj.has("iMonth")) {
                                        subscription.setMonth(subscriptionObj.getString("iMonth"));
                                    }
                                    if (subscriptionObj.has("dtSubscriptionsModifiedDate")) {
                                        subscription.setSubscriptionsModifiedDate(subscriptionObj.getString("dtSubscriptionsModifiedDate"));
                                    }
                                    if (subscriptionObj.has("iLocationId")) {
                                        subscription.setLocationId(subscriptionObj.getString("iLocationId"));
                                    }
                                    if (subscriptionObj.has("vSubscription")) {
                                        subscription.setSubscription(subscriptionObj.getString("vSubscription"));
                                    }
                                    if (subscriptionObj.has("user_subscribed_status")) {
                                        subscription.setUserSubscribedStatus(subscriptionObj.getString("user_subscribed_status"));
                                    }
                                    if (subscriptionObj.has("user_subscribed_status1")) {
                                        subscription.setUserSubscribedStatus1(subscriptionObj.getString("user_subscribed_status1"));
                                    }
                                    if (subscriptionObj.has("start_date")) {
                                        subscription.setStartDate(subscriptionObj.getString("start_date"));
                                    }
                                    if (subscriptionObj.has("end_date")) {
                                        subscription.setEndDate(subscriptionObj.getString("end_date"));
                                    }
                                    subscriptions.add(subscription);
                                }
                            }
                            // Subscriptions are inserted together after the loop, so one bad entry
                            // means none from this response are stored.
                            coffee.getMySQLiteHelper(activity).insertSubscriptions(subscriptions);
                        }
                    }
                    // Documents are read only for id, title and content and stored together in one
                    // batch after the loop.
                    if (jsonObject.has("document")) {
                        List<Document> documentList = new ArrayList<Document>();
                        JSONArray documentArr = jsonObject.getJSONArray("document");
                        if (documentArr != null && documentArr.length() > 0) {
                            for (int a = 0; a < documentArr.length(); a++) {
                                JSONObject documentObj = documentArr.getJSONObject(a);
                                if (documentObj != null) {
                                    Document document = new Document();
                                    if (documentObj.has("document_id")) {
                                        document.setId(documentObj.getString("document_id"));
                                    }
                                    if (documentObj.has("title")) {
                                        document.setTitle(documentObj.getString("title"));
                                    }
                                    if (documentObj.has("content")) {
                                        document.setContent(documentObj.getString("content"));
                                    }
                                    documentList.add(document);
                                }
                            }
                            coffee.getMySQLiteHelper(activity).insertDocs(documentList);
                        }
                    }
                    // This inner try keeps payment-method problems local: any exception here is
                    // printed and parsing carries on with orders, instead of ending the whole sync
                    // with an empty return value.
                    try {
                        if (jsonObject.has("payment_methods")) {
                            List<PaymentMethod> paymentMethodList = new ArrayList<PaymentMethod>();
                            JSONArray paymentMethodArr = jsonObject.getJSONArray("payment_methods");
                            if (paymentMethodArr != null && paymentMethodArr.length() > 0) {
                                for (int c = 0; c < paymentMethodArr.length(); c++) {
                                    JSONObject paymentMethodObj = paymentMethodArr.getJSONObject(c);
                                    if (paymentMethodObj != null) {
                                        PaymentMethod paymentMethod = new PaymentMethod();
                                        if (paymentMethodObj.has("payment_id")) {
                                            // A method without payment_id is still built but is
                                            // dropped by the id check below, so it never reaches
                                            // the list or the database.
                                            paymentMethod.setId(paymentMethodObj.getString("payment_id"));
                                        }
                                        if (paymentMethodObj.has("title")) {
                                            paymentMethod.setTitle(paymentMethodObj.getString("title"));
                                        }
                                        // A method with this exact title, ignoring case, gets its
                                        // title replaced by the app's localized string resource
                                        // before storage, so the stored title no longer matches
                                        // the server text; the title checks further down compare
                                        // other titles and are not affected.
                                        if(paymentMethod.getTitle()!= null && paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")){
                                            paymentMethod.setTitle(activity.getString(R.string.lontraek));
                                        }
                                        if (paymentMethodObj.has("secret")) {
                                            JSONObject secretObj = paymentMethodObj.getJSONObject("secret");
                                            if (secretObj != null) {
                                                if (secretObj.has("vMerchantId")) {
                                                    paymentMethod.setMerchantId(secretObj.getString("vMerchantId"));
                                                }
                                                if (secretObj.has("vSecretKey")) {
                                                    paymentMethod.setSecretKey(secretObj.getString("vSecretKey"));
                                                }

                                            }
                                        } else {
                                            // A method without a secret object gets empty merchant
                                            // id and key, so callers always find non-null strings
                                            // for a method parsed this way.
                                            paymentMethod.setMerchantId("");
                                            paymentMethod.setSecretKey("");
                                        }
                                        //Get user payment options
                                        if (paymentMethodObj.has("user_info")) {
                                            JSONObject userPaymentOptionsObject = paymentMethodObj.optJSONObject("user_info");
                                            if(userPaymentOptionsObject!=null) {
                                                // Each method that carries user_info overwrites the
                                                // two flags on coffee; appending "" keeps the value
                                                // a string, and a missing key gives an empty string.
                                                // These values are replaced again by the title scan
                                                // once the loop ends.
                                                coffee.setUserDepartmentPaymentMethodAllowed(userPaymentOptionsObject.optString("is_company_payment") + "");
                                                coffee.setUserCreditCardPaymentMethodAllowed(userPaymentOptionsObject.optString("is_card_payment") + "");
                                                //Set the user payment options on the locally stored profile
                                                if(activity != null) {
                                                    // The profile is read back from LocalStorage and
                                                    // changed in memory; this method makes no further
                                                    // insertUserInfo call after this change.
                                                    Profile userProfile = LocalStorage.getInstance(activity).getUserInfo();
                                                    if(userProfile!=null) {
                                                        userProfile.setDepartmentPaymentAllowed(userPaymentOptionsObject.optString("is_company_payment") + "");
                                                        userProfile.setCreditCardPaymentAllowed(userPaymentOptionsObject.optString("is_card_payment") + "");
                                                    }
                                                }
                                            }

                                        }
                                        // Only methods with a non-empty id are kept, both in the
                                        // list used for the title scan below and in the database.
                                        if(!TextUtils.isEmpty(paymentMethod.getId())) {
                                            paymentMethodList.add(paymentMethod);
                                            coffee.getMySQLiteHelper(activity).insertPaymentMethod(paymentMethod);
                                        }
                                    }
                                }
                                // After the loop both payment flags on coffee and on the stored
                                // profile are first reset to "No" and then raised to "Yes" from
                                // the titles of the kept methods, so this scan decides the final
                                // values over both user_info sections above. This runs only when
                                // the payment array had entries; with no payment_methods key the
                                // flags keep their earlier values.
                                if (activity != null) {
                                    // The profile comes from LocalStorage; when user_info arrived
                                    // in this response it is the one inserted earlier in this
                                    // pass. A null profile here makes the next calls throw, which
                                    // the inner catch reports while parsing goes on.
                                    Profile userInfo = LocalStorage.getInstance(activity).getUserInfo();
                                    coffee.setUserCreditCardPaymentMethodAllowed("No");
                                    coffee.setUserDepartmentPaymentMethodAllowed("No");
                                    userInfo.setCreditCardPaymentAllowed("No");
                                    userInfo.setDepartmentPaymentAllowed("No");
                                    // For example, kept titles "Company Payment" and "Invoice"
                                    // leave card payment "No" and department payment "Yes"; an
                                    // array whose entries all lacked ids leaves both "No".
                                    if (paymentMethodList != null && paymentMethodList.size() > 0) {
                                        for (int userPaymentPos = 0; userPaymentPos < paymentMethodList.size(); userPaymentPos++) {
                                            PaymentMethod userPaymentMethod = paymentMethodList.get(userPaymentPos);
                                            // Titles are compared ignoring case and each match
                                            // only ever sets "Yes", so the order of methods does
                                            // not matter and no later entry can turn a flag back
                                            // to "No".
                                            if (userPaymentMethod.getTitle() != null
                                                    && userPaymentMethod.getTitle().equalsIgnoreCase("ePay")) {
                                                //This user can pay with credit card
                                                coffee.setUserCreditCardPaymentMethodAllowed("Yes");
                                                userInfo.setCreditCardPaymentAllowed("Yes");
                                            } else if (userPaymentMethod.getTitle() != null
                                                    && userPaymentMethod.getTitle().equalsIgnoreCase("Company Payment")) {
                                                coffee.setUserDepartmentPaymentMethodAllowed("Yes");
                                                //This user can pay with department
                                                userInfo.setDepartmentPaymentAllowed("Yes");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e1) {
                        // The error is printed and swallowed; methods inserted before the failure
                        // stay stored and the flags keep whatever was last set.
                        e1.printStackTrace();
                    }
                    // Orders are also outside the success check; each one is inserted as soon as
                    // it and its nested data are read.
                    if (jsonObject.has("order")) {
                        List<OrderHistory> orderHistories = new ArrayList<OrderHistory>();
                        JSONArray orderArray = jsonObject.getJSONArray("order");
                        if (orderArray != null && orderArray.length() > 0) {
                            for (int a = 0; a < orderArray.length(); a++) {
                                JSONObject orderObj = orderArray.getJSONObject(a);
                                if (orderObj != null) {
                                    OrderHistory orderHistory = new OrderHistory();
                                    if (orderObj.has("iOrderId")) {
                                        orderHistory.setOrderId(orderObj.getString("iOrderId"));
                                    }
                                    if (orderObj.has("iUserId")) {
                                        orderHistory.setUserId(orderObj.getString("iUserId"));
                                    }
                                    if (orderObj.has("iLocationIds")) {
                                        orderHistory.setLocationId(orderObj.getString("iLocationIds"));
                                    }
                                    if (orderObj.has("dOrderedDate")) {
                                        // The server's dOrderedDate and ordered_date go to two
                                        // separate setters, one numbered 2; neither is converted,
                                        // so both keep the server's format.
                                        orderHistory.setOrderDate2(orderObj.getString("dOrderedDate"));
                                    }
                                    if (orderObj.has("fTotalAmount")) {
                                        orderHistory.setTotalAmount(orderObj.getString("fTotalAmount"));
                                    }
                                    if (orderObj.has("fTotalVat")) {
                                        orderHistory.setTotalVat(orderObj.getString("fTotalVat"));
                                    }
                                    if (orderObj.has("vComment")) {
                                        orderHistory.setComment(orderObj.getString("vComment"));
                                    }
                                    if (orderObj.has("iCustomerMeetingFlag")) {
                                        orderHistory.setCustomerMeetingFalg(orderObj.getString("iCustomerMeetingFlag"));
                                    }
                                    if (orderObj.has("vPaymentMethod")) {
                                        orderHistory.setPaymentMethod(orderObj.getString("vPaymentMethod"));
                                    }
                                    if (orderObj.has("vTransactionID")) {
                                        orderHistory.setTransactionId(orderObj.getString("vTransactionID"));
                                    }
                                    if (orderObj.has("iAreaId")) {
                                        orderHistory.setAreaId(orderObj.getString("iAreaId"));
                                    }
                                    if (orderObj.has("vArea")) {
                                        orderHistory.setArea(orderObj.getString("vArea"));
                                    }
                                    if (orderObj.has("vLocation")) {
                                        orderHistory.setLocation(orderObj.getString("vLocation"));
                                    }
                                    if (orderObj.has("vGatewayOrderCode")) {
                                        orderHistory.setGatewayOrderCode(orderObj.getString("vGatewayOrderCode"));
                                    }
                                    if (orderObj.has("eType")) {
                                        orderHistory.setType(orderObj.getString("eType"));
                                    }
                                    if (orderObj.has("vSubscriptionId")) {
                                        orderHistory.setSubscriptionId(orderObj.getString("vSubscriptionId"));
                                    }
                                    if (orderObj.has("vOrderCode")) {
                                        orderHistory.setOrderCode(orderObj.getString("vOrderCode"));
                                    }
                                    if (orderObj.has("vFee")) {
                                        orderHistory.setFee(orderObj.getString("vFee"));
                                    }
                                    if (orderObj.has("dtOrderModifiedDate")) {
                                        orderHistory.setOrderModifiedDate(orderObj.getString("dtOrderModifiedDate"));
                                    }
                                    if (orderObj.has("ordered_date")) {
                                        orderHistory.setOrderDate(orderObj.getString("ordered_date"));
                                    }

                                    //Meeting room
                                    orderHistory.setRoomName(orderObj.optString("room_name"));
                                    orderHistory.setNoOfAttendie(orderObj.optString("iNoOfAttendee"));
                                    orderHistory.setSeatingType(orderObj.optString("eSeating"));
                                    orderHistory.setStartTime(orderObj.optString("vStart"));
                                    orderHistory.setEndTime(orderObj.optString("vEnd"));

                                    orderHistory.setCostCenter(orderObj.optString("cost_center"));
                                    // The order type picks the nested array, compared ignoring
                                    // case: Product reads order_products, Subscription
                                    // order_subscription and Automat order_automater, each through
                                    // getJSONArray, so a chosen type whose array key is missing
                                    // ends the whole parse. Any other type falls through to the
                                    // car-charging check, which only looks at whether that key
                                    // exists.
                                    if (orderHistory.getType().equalsIgnoreCase("Product")) {
                                        List<OrderedProduct> orderedProducts = new ArrayList<OrderedProduct>();
                                        JSONArray orderedProductsArr = orderObj.getJSONArray("order_products");
                                        // An empty products array leaves the order without an
                                        // ordered-products list rather than with an empty one.
                                        if (orderedProductsArr != null && orderedProductsArr.length() > 0) {
                                            for (int b = 0; b < orderedProductsArr.length(); b++) {
                                                JSONObject orderedProductObj = orderedProductsArr.getJSONObject(b);
                                                if (orderedProductObj != null) {
                                                    OrderedProduct orderedProduct = new OrderedProduct();
                                                    if (orderedProductObj.has("iOrderProductId")) {
                                                        orderedProduct.setOrderProductId(orderedProductObj.getString("iOrderProductId"));
                                                    }
                                                    if (orderedProductObj.has("iOrderId")) {
                                                        orderedProduct.setOrderId(orderedProductObj.getString("iOrderId"));
                                                    }
                                                    if (orderedProductObj.has("iLocationIds")) {
                                                        orderedProduct.setLocationId(orderedProductObj.getString("iLocationIds"));
                                                    }
                                                    if (orderedProductObj.has("vSelectedOptions")) {
                                                        orderedProduct.setSelectedOptions(orderedProductObj.getString("vSelectedOptions"));
                                                    }
                                                    if (orderedProductObj.has("iQuantity")) {
                                                        orderedProduct.setQuantity(orderedProductObj.getString("iQuantity"));
                                                    }
                                                    if (orderedProductObj.has("eOrderStatus")) {
                                                        orderedProduct.setOrderStatus(orderedProductObj.getString("eOrderStatus"));
                                                    }
                                                    if (orderedProductObj.has("iProductId")) {
                                                        orderedProduct.setProductId(orderedProductObj.getString("iProductId"));
                                                    }
                                                    if (orderedProductObj.has("iUserId")) {
                                                        orderedProduct.setUserId(orderedProductObj.getString("iUserId"));
                                                    }
                                                    if (orderedProductObj.has("dDeliveryTime")) {
                                                        orderedProduct.setDeliveryTime(orderedProductObj.getString("dDeliveryTime"));
                                                    }
                                                    if (orderedProductObj.has("fOrderPrice")) {
                                                        orderedProduct.setOrderPrice(orderedProductObj.getString("fOrderPrice"));
                                                    }
                                                    if (orderedProductObj.has("fTotal")) {
                                                        orderedProduct.setTotal(orderedProductObj.getString("fTotal"));
                                                    }
                                                    if (orderedProductObj.has("fVatOnProdcut")) {
                                                        orderedProduct.setVatPercentage(orderedProductObj.getString("fVatOnProdcut"));
                                                    }
                                                    if (orderedProductObj.has("fVatValue")) {
                                                        orderedProduct.setVatAmount(orderedProductObj.getString("fVatValue"));
                                                    }
                                                    if (orderedProductObj.has("vProductName")) {
                                                        orderedProduct.setName(orderedProductObj.getString("vProductName"));
                                                    }
                                                    if (orderedProductObj.has("vSelectedOptionsNames")) {
                                                        orderedProduct.setSelectedOptionsNames(orderedProductObj.getString("vSelectedOptionsNames"));
                                                    }
                                                    if (orderedProductObj.has("vSelectedOptionsPrice")) {
                                                        orderedProduct.setSelectedOptionsPrices(orderedProductObj.getString("vSelectedOptionsPrice"));
                                                    }
                                                    if (orderedProductObj.has("vDescription")) {
                                                        // The product description is trimmed, as the
                                                        // catalogue description is; the other
                                                        // ordered-product texts keep their spacing.
                                                        orderedProduct.setDescriptipon(orderedProductObj.getString("vDescription").trim());
                                                    }
                                                    if (orderedProductObj.has("vTag")) {
                                                        orderedProduct.setTag(orderedProductObj.getString("vTag"));
                                                    }
                                                    if (orderedProductObj.has("vProductBranding")) {
                                                        orderedProduct.setProductBranding(orderedProductObj.getString("vProductBranding"));
                                                    }
                                                    if (orderedProductObj.has("vProductLabeling")) {
                                                        orderedProduct.setProductLabelling(orderedProductObj.getString("vProductLabeling"));
                                                    }
                                                    if (orderedProductObj.has("vCategoryName")) {
                                                        orderedProduct.setCategoryName(orderedProductObj.getString("vCategoryName"));
                                                    }
                                                    if (orderedProductObj.has("iCategoryId")) {
                                                        orderedProduct.setCategoryId(orderedProductObj.getString("iCategoryId"));
                                                    }
                                                    if (orderedProductObj.has("eIsFixedDeliveryTime")) {
                                                        orderedProduct.setIsFixedDeliveryDate(orderedProductObj.getString("eIsFixedDeliveryTime"));
                                                    }
                                                    if (orderedProductObj.has("delivery_time")) {
                                                        orderedProduct.setDeliveryTime2(orderedProductObj.getString("delivery_time"));
                                                    }

                                                    // The shift opening and closing times use optString,
                                                    // so they become empty strings when absent.
                                                    orderedProduct.setDtShiftOpeningTime(orderedProductObj.optString("dtShiftOpeningTime"));
                                                    orderedProduct.setDtShiftCloseTime(orderedProductObj.optString("dtShiftCloseTime"));
                                                    orderedProducts.add(orderedProduct);
                                                }
                                            }
                                            orderHistory.setOrderedProducts(orderedProducts);
                                        }
                                    } else if (orderHistory.getType().equalsIgnoreCase("Subscription")) {
                                        JSONArray orderSubscriptionArr = orderObj.getJSONArray("order_subscription");
                                        if (orderSubscriptionArr != null && orderSubscriptionArr.length() > 0) {
                                            for (int b = 0; b < orderSubscriptionArr.length(); b++) {
                                                JSONObject orderSubscriptionObj = orderSubscriptionArr.getJSONObject(b);
                                                if (orderSubscriptionObj != null) {
                                                    OrderSubscription orderSubscription = new OrderSubscription();
                                                    if (orderSubscriptionObj.has("iUserSubscriptionId")) {
                                                        orderSubscription.setUserSubscriptionId(orderSubscriptionObj.getString("iUserSubscriptionId"));
                                                    }
                                                    if (orderSubscriptionObj.has("iOrderId")) {
                                                        orderSubscription.setOrderId(orderSubscriptionObj.getString("iOrderId"));
                                                    }
                                                    if (orderSubscriptionObj.has("iSubscriptionId")) {
                                                        orderSubscription.setSubscriptionId(orderSubscriptionObj.getString("iSubscriptionId"));
                                                    }
                                                    if (orderSubscriptionObj.has("iUserId")) {
                                                        orderSubscription.setUserId(orderSubscriptionObj.getString("iUserId"));
                                                    }
                                                    if (orderSubscriptionObj.has("start_date")) {
                                                        orderSubscription.setStartDate(orderSubscriptionObj.getString("start_date"));
                                                    }
                                                    if (orderSubscriptionObj.has("end_date")) {
                                                        orderSubscription.setEndDate(orderSubscriptionObj.getString("end_date"));
                                                    }
                                                    if (orderSubscriptionObj.has("dTerminatedDate")) {
                                                        orderSubscription.setTerminateDate(orderSubscriptionObj.getString("dTerminatedDate"));
                                                    }
                                                    if (orderSubscriptionObj.has("dBanFor")) {
                                                        orderSubscription.setBanFor(orderSubscriptionObj.getString("dBanFor"));
                                                    }
                                                    if (orderSubscriptionObj.has("iLocationIds")) {
                                                        orderSubscription.setLocationId(orderSubscriptionObj.getString("iLocationIds"));
                                                    }
                                                    if (orderSubscriptionObj.has("vLocation")) {
                                                        orderSubscription.setLocation(orderSubscriptionObj.getString("vLocation"));
                                                    }
                                                    if (orderSubscriptionObj.has("vSubscription")) {
                                                        orderSubscription.setSubscription(orderSubscriptionObj.getString("vSubscription"));
                                                    }
                                                    if (orderSubscriptionObj.has("vPrice")) {
                                                        orderSubscription.setPrice(orderSubscriptionObj.getString("vPrice"));
                                                    }
                                                    if (orderSubscriptionObj.has("eStatus")) {
                                                        orderSubscription.setStatus(orderSubscriptionObj.getString("eStatus"));
                                                    }
                                                    if (orderSubscriptionObj.has("vSubscriptionCode")) {
                                                        orderSubscription.setSubscriptionCode(orderSubscriptionObj.getString("vSubscriptionCode"));
                                                    }
                                                    // Each subscription entry overwrites the previous
                                                    // one on the order, so with two entries only the
                                                    // second is kept.
                                                    orderHistory.setOrderSubscription(orderSubscription);
                                                }
                                            }
                                        }
                                    } else if (orderHistory.getType().equalsIgnoreCase("Automat")) {
                                        JSONArray orderAutomaterArr = orderObj.getJSONArray("order_automater");
                                        if (orderAutomaterArr != null && orderAutomaterArr.length() > 0) {
                                            for (int b = 0; b < orderAutomaterArr.length(); b++) {
                                                JSONObject orderAutomaterObj = orderAutomaterArr.getJSONObject(b);
                                                if (orderAutomaterObj != null) {
                                                    OrderAutomater orderAutomater = new OrderAutomater();
                                                    if (orderAutomaterObj.has("iAutomaterId")) {
                                                        orderAutomater.setAutomaterId(orderAutomaterObj.getString("iAutomaterId"));
                                                    }
                                                    if (orderAutomaterObj.has("vDeviceName")) {
                                                        orderAutomater.setDeviceName(orderAutomaterObj.getString("vDeviceName"));
                                                    }
                                                    if (orderAutomaterObj.has("vStatus")) {
                                                        orderAutomater.setStatus(orderAutomaterObj.getString("vStatus"));
                                                    }
                                                    if (orderAutomaterObj.has("vAddress")) {
                                                        orderAutomater.setAddress(orderAutomaterObj.getString("vAddress"));
                                                    }
                                                    if (orderAutomaterObj.has("iLocationId")) {
                                                        orderAutomater.setLocationId(orderAutomaterObj.getString("iLocationId"));
                                                    }
                                                    if (orderAutomaterObj.has("iUserId")) {
                                                        orderAutomater.setUserId(orderAutomaterObj.getString("iUserId"));
                                                    }
                                                    if (orderAutomaterObj.has("dPaymentDate")) {
                                                        orderAutomater.setPaymentDate(orderAutomaterObj.getString("dPaymentDate"));
                                                    }
                                                    if (orderAutomaterObj.has("iOrderId")) {
                                                        orderAutomater.setOrderId(orderAutomaterObj.getString("iOrderId"));
                                                    }
                                                    if (orderAutomaterObj.has("fPrice")) {
                                                        orderAutomater.setPrice(orderAutomaterObj.getString("fPrice"));
                                                    }
                                                    if (orderAutomaterObj.has("vTitle")) {
                                                        orderAutomater.setTitle(orderAutomaterObj.getString("vTitle"));
                                                    }
                                                    // As with subscriptions, only the last automat entry
                                                    // stays on the order.
                                                    orderHistory.setOrderAutomater(orderAutomater);
                                                }
                                            }
                                        }
                                    } else if (orderObj.has("order_car_charging")) {
                                        JSONArray orderCarChargingArr = orderObj.getJSONArray("order_car_charging");
                                        if (orderCarChargingArr != null && orderCarChargingArr.length() > 0) {
                                            for (int b = 0; b < orderCarChargingArr.length(); b++) {
                                                // A new object is created per array slot before the
                                                // null check, and only the last readable entry stays
                                                // on the order, as in the branches above.
                                                OrderCarCharging orderCarCharging = new OrderCarCharging();
                                                JSONObject orderCarChargingObj = orderCarChargingArr.getJSONObject(b);
                                                if (orderCarChargingObj != null) {
                                                    if (orderCarChargingObj.has("iCarChargingId")) {
                                                        orderCarCharging.setCarCHargingId(orderCarChargingObj.getString("iCarChargingId"));
                                                    }
                                                    if (orderCarChargingObj.has("iOrderId")) {
                                                        orderCarCharging.setOrderId(orderCarChargingObj.getString("iOrderId"));
                                                    }
                                                    if (orderCarChargingObj.has("iUserId")) {
                                                        orderCarCharging.setUserId(orderCarChargingObj.getString("iUserId"));
                                                    }
                                                    if (orderCarChargingObj.has("vChargerName")) {
                                                        orderCarCharging.setChargerName(orderCarChargingObj.getString("vChargerName"));
                                                    }
                                                    if (orderCarChargingObj.has("dtStartTime")) {
                                                        orderCarCharging.setChargingStartTime(orderCarChargingObj.getString("dtStartTime"));
                                                    }
                                                    if (orderCarChargingObj.has("dtEndTime")) {
                                                        orderCarCharging.setChargingEndTime(orderCarChargingObj.getString("dtEndTime"));
                                                    }
                                                    if (orderCarChargingObj.has("fDuration")) {
                                                        orderCarCharging.setChargingDuration(orderCarChargingObj.getString("fDuration"));
                                                    }
                                                    if (orderCarChargingObj.has("fUsedKW")) {
                                                        orderCarCharging.setUsedKW(orderCarChargingObj.getString("fUsedKW"));
                                                    }
                                                    if (orderCarChargingObj.has("fUnitPrice")) {
                                                        orderCarCharging.setUnitPrice(orderCarChargingObj.getString("fUnitPrice"));
                                                    }
                                                    if (orderCarChargingObj.has("fTotalPrice")) {
                                                        orderCarCharging.setTotalPrice(orderCarChargingObj.getString("fTotalPrice"));
                                                    }
                                                    if (orderCarChargingObj.has("vHouse")) {
                                                        orderCarCharging.setChargingHouse(orderCarChargingObj.getString("vHouse"));
                                                    }
                                                    if (orderCarChargingObj.has("vStreet")) {
                                                        orderCarCharging.setChargingStreet(orderCarChargingObj.getString("vStreet"));
                                                    }
                                                    if (orderCarChargingObj.has("vPostcod")) {
                                                        orderCarCharging.setChargingPostCod(orderCarChargingObj.getString("vPostcod"));
                                                    }
                                                    if (orderCarChargingObj.has("vLatitude")) {
                                                        orderCarCharging.setLatitude(orderCarChargingObj.getString("vLatitude"));
                                                    }
                                                    if (orderCarChargingObj.has("vLongitude")) {
                                                        orderCarCharging.setLongitude(orderCarChargingObj.getString("vLongitude"));
                                                    }
                                                    if (orderCarChargingObj.has("vCity")) {
                                                        orderCarCharging.setChargingCity(orderCarChargingObj.getString("vCity"));
                                                    }
                                                    if (orderCarChargingObj.has("vSocketCode")) {
                                                        orderCarCharging.setSocketCode(orderCarChargingObj.getString("vSocketCode"));
                                                    }
                                                    if (orderCarChargingObj.has("iSocketNumber")) {
                                                        orderCarCharging.setSocketNumber(orderCarChargingObj.getString("iSocketNumber"));
                                                    }

                                                    if (orderCarChargingObj.has("vVoltage")) {
                                                        orderCarCharging.setVoltage(orderCarChargingObj.getString("vVoltage"));
                                                    }
                                                    if (orderCarChargingObj.has("vModel")) {
                                                        orderCarCharging.setModel(orderCarChargingObj.getString("vModel"));
                                                    }
                                                    if (orderCarChargingObj.has("dtAddedDateTime")) {
                                                        orderCarCharging.setAddedDateTime(orderCarChargingObj.getString("dtAddedDateTime"));
                                                    }
                                                    if (orderCarChargingObj.has("dModifiedDate")) {
                                                        orderCarCharging.setModifiedDateTime(orderCarChargingObj.getString("dModifiedDate"));
                                                    }
                                                    if (orderCarChargingObj.has("vCurrent")) {
                                                        orderCarCharging.setCurrent(orderCarChargingObj.getString("vCurrent"));
                                                    }
                                                    if (orderCarChargingObj.has("vAmperage")) {
                                                        orderCarCharging.setAmperage(orderCarChargingObj.getString("vAmperage"));
                                                    }
                                                    orderHistory.setOrderCarCharging(orderCarCharging);
                                                }
                                            }
                                        }
                                    }
                                    // Every order is inserted on its own right after parsing, so
                                    // orders read before a failing one are already stored; the
                                    // orderHistories list only gathers them.
                                    orderHistories.add(orderHistory);
                                    coffee.getMySQLiteHelper(activity).insertOrder(orderHistory);
                                }
                            }
                        }
                    }
                    // Location areas are inserted one at a time as each entry is read; a failure
                    // on one leaves earlier entries stored.
                    if (jsonObject.has("locationarea")) {
                        JSONArray locationAreaArr = jsonObject.getJSONArray("locationarea");
                        if (locationAreaArr != null && locationAreaArr.length() > 0) {
                            for (int a = 0; a < locationAreaArr.length(); a++) {
                                // The object is created before the entry is fetched, so an entry
                                // that is not a JSON object throws in getJSONObject and ends the
                                // whole parse.
                                LocationArea locationArea = new LocationArea();
                                JSONObject locationAreaObj = locationAreaArr.getJSONObject(a);
                                if (locationAreaObj != null) {
                                    if (locationAreaObj.has("iLocationAreaId")) {
                                        locationArea.setLocationAreaId(locationAreaObj.getString("iLocationAreaId"));
                                    }
                                    if (locationAreaObj.has("iLocationId")) {
                                        locationArea.setLocationId(locationAreaObj.getString("iLocationId"));
                                    }
                                    if (locationAreaObj.has("iAreaId")) {
                                        locationArea.setAreaId(locationAreaObj.getString("iAreaId"));
                                    }
                                    if (locationAreaObj.has("iAdminId")) {
                                        locationArea.setAdminId(locationAreaObj.getString("iAdminId"));
                                    }
                                    if (locationAreaObj.has("vPostCode")) {
                                        locationArea.setPostCode(locationAreaObj.getString("vPostCode"));
                                    }
                                    if (locationAreaObj.has("vTown")) {
                                        locationArea.setTown(locationAreaObj.getString("vTown"));
                                    }
                                    if (locationAreaObj.has("vCountry")) {
                                        locationArea.setCountry(locationAreaObj.getString("vCountry"));
                                    }
                                    if (locationAreaObj.has("vPhone")) {
                                        locationArea.setPhone(locationAreaObj.getString("vPhone"));
                                    }
                                    if (locationAreaObj.has("vLatitude")) {
                                        locationArea.setLatitude(locationAreaObj.getString("vLatitude"));
                                    }
                                    if (locationAreaObj.has("vLongitude")) {
                                        locationArea.setLongitude(locationAreaObj.getString("vLongitude"));
                                    }
                                    if (locationAreaObj.has("vAltitude")) {
                                        locationArea.setAltitude(locationAreaObj.getString("vAltitude"));
                                    }
                                    if (locationAreaObj.has("iAreaAdminId")) {
                                        locationArea.setAreaAdminId(locationAreaObj.getString("iAreaAdminId"));
                                    }
                                    if (locationAreaObj.has("eStatus")) {
                                        locationArea.setStatus(locationAreaObj.getString("eStatus"));
                                    }
                                    if (locationAreaObj.has("dtUpdatedDate")) {
                                        locationArea.setUpdatedDate(locationAreaObj.getString("dtUpdatedDate"));
                                    }
                                    if (locationAreaObj.has("vArea")) {
                                        locationArea.setArea(locationAreaObj.getString("vArea"));
                                    }
                                    // area_status here is the area's own status, kept apart from
                                    // eStatus, which is read into the separate status field above.
                                    if (locationAreaObj.has("area_status")) {
                                        locationArea.setAreaStatus(locationAreaObj.getString("area_status"));
                                    }
                                    coffee.getMySQLiteHelper(activity).insertLocationArea(locationArea);
                                }
                            }
                        }
                    }
                    // Preferences come from the default shared preferences of the activity, so
                    // they are shared with any other code that uses the default file.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // getString throws when sync_time is missing, which ends the parse with an
                    // empty return value after all database writes are done, so the data is stored
                    // but no sync time is recorded and initializeCoffee is not called.
                    String syncTime = jsonObject.getString("sync_time");
                    // The same timestamp is saved under all seven keys, so every kind of data is
                    // marked as synced at one moment, even kinds this response did not carry.
                    editor.putString("total_sync_time", syncTime);
                    editor.putString("order_history_sync_time", syncTime);
                    editor.putString("subscriptions_sync_time", syncTime);
                    editor.putString("notification_sync_time", syncTime);
                    editor.putString("profile_sync_time", syncTime);
                    editor.putString("category_sync_time", syncTime);
                    editor.putString("product_listing_sync_time", syncTime);
                    // commit writes the preferences synchronously before initializeCoffee runs, so
                    // that call sees the new sync times; its boolean result is not checked.
                    editor.commit();
                    // Coffee is initialized from the activity only at the very end, after data and
                    // preferences are stored, so it never runs on a parse that failed.
                    coffee.initializeCoffee(activity);
                }
            } catch (Exception ex) {
                // Any exception in the outer try, whether a JSON error, a bad URL escape or a
                // runtime error, is printed here; writes already made to the database, coffee, the
                // file and LocalStorage are not rolled back.
                ex.printStackTrace();
                // Clearing the response is the only failure signal to the caller, so an empty
                // string means the parse stopped early, not that the server sent nothing.
                response = "";
            }
        }
        // The raw server text is returned, not a parsed object; callers get every parsed value
        // from the places this method wrote them.
        return response;
    }



	/*
		Local Login
	*/
	
	public static boolean localLoginParsing(String response, String username, String password, Coffee coffeeApp)
	{

		// Returns false when there is no body, the text is not a JSON array, the array is empty,
		// or "success" is missing. Otherwise it returns true exactly when "success" equals "1",
		// ignoring case. The password argument is stored only on success.
		boolean isSuccess = true;

		String json = WSUtils.get(response);

		if(json == null)
		{
			return false;
		}

		JSONObject objIterate;

		try
		{
			JSONArray jArray = new JSONArray(json);
			// getJSONObject(0) throws JSONException on an empty array, and the catch below turns
			// that into false.
			objIterate = jArray.getJSONObject(0);

			if(objIterate == null)
			{
				return false;
			}

			isSuccess = objIterate.getString("success").equalsIgnoreCase("1");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		// Each field is copied only when its key is present, so keys the server leaves out keep
		// whatever Coffee already held from earlier calls.
		if(isSuccess)
		{
			try
			{
				coffeeApp.setPassword(password);
				
				if(objIterate.has("vInitial"))
				{
					coffeeApp.setInitials(objIterate.getString("vInitial"));
				}

				if(objIterate.has("vUserName"))
				{
					coffeeApp.setUserName(objIterate.getString("vUserName"));
				}

				if(objIterate.has("vMobile"))
				{
					coffeeApp.setPhoneNumber(objIterate.getString("vMobile"));
				}

				if(objIterate.has("vSalaryNumber"))
				{
					coffeeApp.setSalaryNumber(objIterate.getString("vSalaryNumber"));
				}

				if(objIterate.has("comapny_name"))
				{
					coffeeApp.setCompanyName(objIterate.getString("comapny_name"));
				}

				if(objIterate.has("user_id"))
				{
					coffeeApp.setUserId(objIterate.getString("user_id"));
				}

				if(objIterate.has("verified"))
				{
					coffeeApp.setVarified(objIterate.getString("verified"));
				}

				if(objIterate.has("eStatus"))
				{
					coffeeApp.seteStatus(objIterate.getString("eStatus"));
				}

				if(objIterate.has("location_id"))
				{
					coffeeApp.setLocationId(objIterate.getString("location_id"));
				}

				if(objIterate.has("location"))
				{
					coffeeApp.setLocation(objIterate.getString("location"));
				}

				if(objIterate.has("department"))
				{
					coffeeApp.setDepartment(objIterate.getString("department"));
				}

				if(objIterate.has("job_title"))
				{
					coffeeApp.setJobtitle(objIterate.getString("job_title"));
				}

				if(objIterate.has("name"))
				{
					coffeeApp.setName(objIterate.getString("name"));
				}

				if(objIterate.has("vEmail"))
				{
					coffeeApp.setEmail(objIterate.getString("vEmail"));
				}

				// The same "name" value feeds both the name and the display name.
				if(objIterate.has("name"))
				{
					coffeeApp.setDisplayName(objIterate.getString("name"));
				}


				if(objIterate.has("app_version"))
				{
					coffeeApp.setServerAppVersion(objIterate.getString("app_version"));
				}


				if(objIterate.has("app_download_url"))
				{
					coffeeApp.setServerAppURL(objIterate.getString("app_download_url"));
				}

				if(objIterate.has("car_charging_username"))
				{
					coffeeApp.setCarChargingUserName(objIterate.getString("car_charging_username"));
				}

				if(objIterate.has("car_charging_password"))
				{
					coffeeApp.setCarChargingPassword(objIterate.getString("car_charging_password"));
				}

				if(objIterate.has("car_charging_cost"))
				{
					coffeeApp.setCarChargingUnitCost(objIterate.getString("car_charging_cost"));
				}

				if(objIterate.has("isFirstTimeLogin"))
				{
					// "Yes", "yes" or "YES" gives true; any other value, including "1", gives
					// false.
					coffeeApp.setFirstTimeLogin(objIterate.getString("isFirstTimeLogin").toString().equalsIgnoreCase("Yes"));
				}
				
				if(objIterate.has("subscriptions"))
				{
					// Replaces the stored subscriptions only when this key exists; an empty string
					// leaves the old list in place.
					parseStoredCardList(coffeeApp, objIterate.getString("subscriptions"));
				}
			}
			catch(Exception e)
			{
				// A failure part-way keeps the fields already stored and returns true, but skips
				// the message below.
				e.printStackTrace();
				return isSuccess;
			}
		}

		// The message is stored for both outcomes; if it is missing, the error is only printed and
		// the result is unchanged.
		try
		{
			coffeeApp.setMessage(objIterate.getString("message"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return isSuccess;
	}

	
	/**
	 * Entries are comma-separated and each entry is URL-encoded. A decoded entry holds id, name,
	 * card number and payment type separated by "|".
	 */
	private static void parseStoredCardList(Coffee coffeeApp, String strSubscriptions) {		
		if (!TextUtils.isEmpty(strSubscriptions))
		{
			String[] cardArr=strSubscriptions.split(",");
			List<CardSubscription> cardLst = new ArrayList<CardSubscription>();
			// Starts at index 1, so the first comma piece never becomes a card. For example,
			// "a,7|Latte|1234|card" yields one subscription: id 7, name Latte, card number 1234,
			// payment type card.
			for(int i=1;i<cardArr.length;i++)
			{
				CardSubscription cardSubscription = new CardSubscription();
				String data = cardArr[i];
				try
				{
					// Decoding happens before the split, so "%7C" becomes a separator and "+"
					// becomes a space. If decoding throws, the raw text is split instead.
					data =  URLDecoder.decode(data, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				String[] dataArr= data.split("\\|");
				// Only entries with exactly four parts are kept. String.split drops trailing empty
				// parts, so "7|Latte|1234|" has three parts and is skipped.
				if(dataArr!=null && dataArr.length == 4)
				{
					for (int j = 0; j < dataArr.length; j++)
					{
						if(j == 0)
						{
							cardSubscription.setId(dataArr[0]);
						}
						if(j == 1)
						{
							cardSubscription.setName(dataArr[1]);
						}
						if(j == 2)
						{
							cardSubscription.setCardNo(dataArr[2]);
						}
						if(j == 3)
						{
							cardSubscription.setPaymentType(dataArr[3]);
						}
					}
					cardLst.add(cardSubscription);
				}
			}
			// The new list always replaces the old one, even when every entry was rejected and the
			// list is empty.
			coffeeApp.setCardSubscriptions(cardLst);
		}
	}

	
	

	/*
		Exchange Server Login
	*/

	public static boolean exchangeLogin(String serverUsername, String serverPassword, int authType, String domainname, String hostName, String exchangeVersion, String emailAddress, String schemaType, String port, Coffee coffeeApp)
	{
		// Stays false if the request throws or the reply lacks the success marker. In both cases
		// nothing is read from the reply.
		boolean isSuccess = false;

		try
		{
			// This call performs the network exchange. If it throws, control goes to the Throwable
			// catch, which blanks the profile fields and returns false.
			String response = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffeeApp, serverUsername, serverPassword, hostName, exchangeVersion, schemaType, authType, domainname, port, emailAddress);

			// Success is a plain text search for ResponseClass="Success" in the unparsed reply; an
			// empty or null reply counts as failure.
			if(response == null || response.equalsIgnoreCase("") || !response.contains("ResponseClass=\"Success\""))
			{
				return isSuccess;
			}

			// the server accepted the login; later parsing failures only clear the profile details
			isSuccess = true;

			// Credentials are stored before any XML parsing, so they stay set even when the
			// profile parse fails afterwards.
			coffeeApp.setUserName(serverUsername);
				
			coffeeApp.setPassword(serverPassword);

			String finalxml = ExchangeServerRequest.formatXml(response);

			XMLParser xmlParser = new XMLParser();

			org.w3c.dom.Document doc = xmlParser.getDomElement(finalxml);

			// Every value starts empty, so a missing element or child tag is stored as an empty
			// string rather than left at its previous value.
			String email = "";
			String name = "";
			String surname = "";
			String displayName = "";
			String culture = "";
			String firstName = "";
			String initials = "";
			String companyname = "";
			String manager = "";
			String officelocation = "";
			String contactsource = "";
			String department = "";
			String jobtitle = "";
			String postalCode = "";
			String city = "";
			String state = "";
			String country = "";
			String street = "";
			String mobile = "";

			// Tag lookup uses the prefixed name "t:Mailbox", and only the first match is read.
			NodeList mailbox = doc.getElementsByTagName("t:Mailbox");

			if(mailbox != null && mailbox.getLength() > 0)
			{
				Element elementEventArr = (Element) mailbox.item(0);

				name = xmlParser.getValue(elementEventArr, "t:Name");

				email = xmlParser.getValue(elementEventArr, "t:EmailAddress");
			}
			else
			{
				name = "";

				email = "";
			}

			NodeList contact = doc.getElementsByTagName("t:Contact");

			if(contact != null && contact.getLength() > 0)
			{
				Element elementEventArr = (Element) contact.item(0);

				// Only the first t:Contact element is read; later contacts in the reply are
				// ignored.
				if(elementEventArr != null)
				{
					displayName = xmlParser.getValue(elementEventArr, "t:DisplayName");

					culture = xmlParser.getValue(elementEventArr, "t:Culture");

					firstName = xmlParser.getValue(elementEventArr, "t:GivenName");

					initials = xmlParser.getValue(elementEventArr, "t:Initials");

					companyname = xmlParser.getValue(elementEventArr, "t:CompanyName");

					contactsource = xmlParser.getValue(elementEventArr, "t:ContactSource");

					try
					{
						department = xmlParser.getValue(elementEventArr, "t:Department");
					}
					catch(Exception e)
					{
						e.printStackTrace();

						department = "test";
					}

					jobtitle = xmlParser.getValue(elementEventArr, "t:JobTitle");

					try
					{
						manager = xmlParser.getValue(elementEventArr, "t:Manager");
					}
					catch(Exception e)
					{
						e.printStackTrace();

						manager = "test";
					}

					surname = xmlParser.getValue(elementEventArr, "t:Surname");

					officelocation = xmlParser.getValue(elementEventArr, "t:OfficeLocation");
				}

			}
			else
			{
				displayName = "";

				culture = "";

				firstName = "";

				surname = "";

				initials = "";

				companyname = "";

				manager = "";

				officelocation = "";

				contactsource = "";

				department = "";

				jobtitle = "";
			}


			// Only the first t:PhoneNumbers block is searched for a mobile entry.
			NodeList phonenumbers = doc.getElementsByTagName("t:PhoneNumbers");

			if(phonenumbers != null && phonenumbers.getLength() > 0)
			{
				NodeList childNodes = phonenumbers.item(0).getChildNodes();

				if(childNodes != null && childNodes.getLength() > 0)
				{

					for(int i=0; i<childNodes.getLength(); i++)
					{	
						// Child nodes include whitespace text between entries, so only Element
						// children are inspected.
						if(childNodes.item(i) instanceof Element)
						{
							Element childElement = (Element) childNodes.item(i);

							// The first entry whose Key attribute is MobilePhone (any case) wins.
							// A missing attribute reads as an empty string under DOM rules, so it
							// never matches.
							if(childElement.getAttribute("Key").equalsIgnoreCase("MobilePhone"))
							{
								mobile = childNodes.item(i).getTextContent();

								break;
							}
							
						}
					}
				}
				else
				{
					mobile = "";
				}
			}
			else
			{
				mobile = "";
			}


			// the first failing address field leaves it and the following ones empty
			try
			{
				// Only the first t:PhysicalAddresses block supplies street, city, state, country
				// and postal code.
				NodeList physicaladdressNode = doc.getElementsByTagName("t:PhysicalAddresses");

				if(physicaladdressNode != null && physicaladdressNode.getLength() > 0)
				{
					Element elementEventArr = (Element) physicaladdressNode.item(0);

					if(elementEventArr != null)
					{
						street = xmlParser.getValue(elementEventArr, "t:Street");

						city = xmlParser.getValue(elementEventArr, "t:City");

						state = xmlParser.getValue(elementEventArr, "t:State");

						country = xmlParser.getValue(elementEventArr, "t:CountryOrRegion");
						
						postalCode = xmlParser.getValue(elementEventArr, "t:PostalCode");
					}

					NodeList childNodes = physicaladdressNode.item(0).getChildNodes();

					if(childNodes != null && childNodes.getLength() > 0)
					{

						if(childNodes.item(0) instanceof Element)
						{
							Element childElement = (Element) childNodes.item(0);
							
							if(childElement.hasAttributes())
							{
								NamedNodeMap attributes = childNodes.item(0).getAttributes();
								
								for(int i=0; i<attributes.getLength(); i++)
								{
									Attr element = (Attr) attributes.item(0);
									
									element.getName();
									
									element.getValue();
								}
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			/*
				Store the parsed details
			 */

			coffeeApp.setName(name);

			// All values are written together only after every lookup has finished. A throw before
			// this point skips every write here and goes to the catch, which blanks these same
			// fields.
			coffeeApp.setEmail(email);

			coffeeApp.setDisplayName(displayName);

			coffeeApp.setCulture(culture);

			coffeeApp.setFirstname(firstName);

			coffeeApp.setLastname(surname);

			coffeeApp.setInitials(initials);

			coffeeApp.setCompanyName(companyname);

			coffeeApp.setStreet(street);

			coffeeApp.setCity(city);

			coffeeApp.setState(state);

			coffeeApp.setCountry(country);

			coffeeApp.setPostalCode(postalCode);

			coffeeApp.setOfficeLocation(officelocation);

			coffeeApp.setManager(manager);

			coffeeApp.setJobtitle(jobtitle);

			coffeeApp.setDepartment(department);

			coffeeApp.setContactSource(contactsource);

			coffeeApp.setPhoneNumber(mobile);
		}
		catch(Throwable e)
		{
			// Catches Throwable, so parser errors and runtime errors both end here. The return
			// value still reflects whether the success marker had been seen.
			e.printStackTrace();

			coffeeApp.setName("");

			coffeeApp.setEmail("");

			coffeeApp.setDisplayName("");

			coffeeApp.setCulture("");

			coffeeApp.setFirstname("");

			coffeeApp.setLastname("");

			coffeeApp.setInitials("");

			coffeeApp.setCompanyName("");

			coffeeApp.setStreet("");

			coffeeApp.setCity("");

			coffeeApp.setState("");

			coffeeApp.setCountry("");

			coffeeApp.setPostalCode("");

			coffeeApp.setOfficeLocation("");

			coffeeApp.setManager("");

			coffeeApp.setJobtitle("");

			coffeeApp.setDepartment("");

			coffeeApp.setContactSource("");

			coffeeApp.setPhoneNumber("");
		}

		// True means the server accepted the credentials, even if the profile details were then
		// blanked.
		return isSuccess;
	}

	public static boolean forgotPasswordParsing(String response, Coffee coffeeApp)
	{

		// An empty body or empty array returns false and leaves the stored message untouched.
		boolean isSuccess = false;

		String json = WSUtils.get(response);

		if(!TextUtils.isEmpty(json))
		{
			try
			{
				JSONArray jArray = new JSONArray(json);

				if(jArray.length() > 0)
				{
					// "1" in any case means success; any other value means failure, but the
					// message is still stored.
					if(jArray.getJSONObject(0).getString("success").equalsIgnoreCase("1"))
					{
						isSuccess = true;
					}
					else
					{
						isSuccess = false;
					}

					// The message is read after the flag is set. If "message" is missing, the
					// exception is caught and the method can still return true without storing any
					// message.
					coffeeApp.setMessage(jArray.getJSONObject(0).getString("message"));
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}

		}

		return isSuccess;
	}

	public static boolean addRemoveFavoritesParsing(String response, Coffee coffeeApp)
	{

		// Same contract as the forgot-password handler: "success" equal to "1" gives true, and the
		// message is stored whenever the array has a first object.
		boolean isSuccess = false;

		String json = WSUtils.get(response);

		if(!TextUtils.isEmpty(json))
		{
			try
			{
				JSONArray jArray = new JSONArray(json);

				if(jArray.length() > 0)
				{
					if(jArray.getJSONObject(0).getString("success").equalsIgnoreCase("1"))
					{
						isSuccess = true;
					}
					else
					{
						isSuccess = false;
					}

					coffeeApp.setMessage(jArray.getJSONObject(0).getString("message"));
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}

		}

		return isSuccess;
	}

	public static String getDocumentDataParsing(String response, Coffee coffeeApp)
	{
			// Returns whatever WSUtils.get produced, with no parsing; a null result is passed
			// straight back.
			String data = WSUtils.get(response);

		return data;
	}

	public static boolean registerParsing(String response, Coffee coffeeApp)
	{

		// Returns false for an empty body, an empty array, or any "success" value other than "1".
		boolean isSuccess = false;

		String json = WSUtils.get(response);

		if(!TextUtils.isEmpty(json))
		{
			try
			{
				JSONArray jArray = new JSONArray(json);

				if(jArray.length() > 0)
				{

					JSONObject objIterate = jArray.getJSONObject(0);


					if(objIterate != null)
					{
						if(objIterate.getString("success").equalsIgnoreCase("1"))
						{
							isSuccess = true;

							// On success only non-empty values overwrite Coffee, so a blank field
							// from the server keeps the value already stored.
							if(objIterate.has("user_id") && !TextUtils.isEmpty(objIterate.getString("user_id")))
							{
								coffeeApp.setUserId(objIterate.getString("user_id"));
							}

							if(objIterate.has("location_id") && !TextUtils.isEmpty(objIterate.getString("location_id")))
							{
								coffeeApp.setLocationId(objIterate.getString("location_id"));
							}

							if(objIterate.has("department") && !TextUtils.isEmpty(objIterate.getString("department")))
							{
								coffeeApp.setDepartment(objIterate.getString("department"));
							}

							if(objIterate.has("name") && !TextUtils.isEmpty(objIterate.getString("name")))
							{
								coffeeApp.setName(objIterate.getString("name"));
							}

							if(objIterate.has("email") && !TextUtils.isEmpty(objIterate.getString("email")))
							{
								coffeeApp.setEmail(objIterate.getString("email"));
							}

							if(objIterate.has("username") && !TextUtils.isEmpty(objIterate.getString("username")))
							{
								coffeeApp.setUserName(objIterate.getString("username"));
							}

							if(objIterate.has("job_title") && !TextUtils.isEmpty(objIterate.getString("job_title")))
							{
								coffeeApp.setJobtitle(objIterate.getString("job_title"));
							}
						}
						else
						{
							isSuccess = false;
						}

						// The message is stored on both outcomes, after all profile fields have
						// been applied.
						coffeeApp.setMessage(objIterate.getString("message"));
					}
				}
			}
			catch(JSONException e)
			{
				// Returns the flag as it stood when the error happened. A failure after "success"
				// was read as "1" therefore still returns true, keeping any fields already stored.
				e.printStackTrace();

				return isSuccess;
			}

		}

		return isSuccess;
	}

	public static boolean saveProfileParsing(String response, Coffee coffeeApp)
	{
		// Same rules as the other status handlers: the first array object's "success" gives the
		// flag, and its "message" is stored when present.
		boolean isSuccess = false;

		String json = WSUtils.get(response);

		if(!TextUtils.isEmpty(json))
		{
			try
			{
				JSONArray jArray = new JSONArray(json);

				if(jArray.length() > 0)
				{
					if(jArray.getJSONObject(0).getString("success").equalsIgnoreCase("1"))
					{
						isSuccess = true;
					}
					else
					{
						isSuccess = false;
					}

					coffeeApp.setMessage(jArray.getJSONObject(0).getString("message"));
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}

		}

		return isSuccess;
	}



	/**
	 * Sends the request to the server to get the subscriptions.
	 */
	public static List<Subscription> getSubscriptionsParsing( String mUrl, Coffee coffee, Activity activity ) {
		// The result is filled only at the end from three buckets, so an exception part way
		// through returns an empty list even if some subscriptions were already parsed.
		List<Subscription> mSubscriptions = new ArrayList<Subscription>();

		// Buckets keyed on user_subscribed_status1; they fix the returned order: not subscribed
		// first, then subscribed, then cancelled.
		List<Subscription> subscriptionsNotSubscribed = new ArrayList<Subscription>();
		List<Subscription> subscriptionsSubscribed = new ArrayList<Subscription>();
		List<Subscription> subscriptionsCanceruled = new ArrayList<Subscription>();

		// An empty or null download skips all parsing and returns the empty list.
		final String result = WSUtils.get( mUrl );
		if ( !TextUtils.isEmpty( result)){
			try {

				JSONArray responseArr = new JSONArray( result );
				// Only element 0 is read; it holds the success flag, the sync time, both
				// subscription arrays and the message.
				if ( responseArr.length() > 0 ) {
					JSONObject subscriptionObject = responseArr.getJSONObject( 0 );
					// Success is compared here as a string, case ignored, while the other parsers
					// read it with getInt.
					final String success = subscriptionObject.getString( "success" );


					if ( success.equalsIgnoreCase( "1" ) ) {


						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences( activity );
						SharedPreferences.Editor editor = prefs.edit();
						// The sync time is stored before either subscription array is read, so it
						// is saved even if parsing below throws.
						editor.putString( "subscriptions_sync_time", subscriptionObject.getString( "sync_time" ) );
						editor.commit();

						// Inactive entries are parsed first, so within each bucket they come
						// before active ones. Example: inactive [A Tilmeldt], active [B Ikke
						// tilmeldt, C Opsagt] returns [B, A, C].
						final JSONArray inActiveSubscriptions = subscriptionObject.getJSONArray("Ikke aktive");
						for ( int i = 0; i < inActiveSubscriptions.length(); i++ ) {
							JSONObject subscription_obj = inActiveSubscriptions.getJSONObject( i );

							Subscription mSubscription = new Subscription();

							// Every key is optional; an absent key leaves that Subscription field
							// as the object's default.
							if ( subscription_obj.has( "iSubscriptionId" ) )
								mSubscription.setId( subscription_obj.getString( "iSubscriptionId" ) );
							if ( subscription_obj.has( "vName" ) )
								mSubscription.setName( subscription_obj.getString( "vName" ) );
							if (subscription_obj.has("iPrice"))
								mSubscription.setPrice(subscription_obj.getString("iPrice"));

							if (subscription_obj.has("tContent"))
								mSubscription.setContent(subscription_obj.getString("tContent"));
							if (subscription_obj.has("iBanDays"))
								mSubscription.setBanDays(subscription_obj.getString("iBanDays"));
							if (subscription_obj.has("eStatus"))
								mSubscription.setStatus(subscription_obj.getString("eStatus"));
							if (subscription_obj.has("iMonth"))
								mSubscription.setMonth(subscription_obj.getString("iMonth"));
							if (subscription_obj.has("dtSubscriptionsModifiedDate"))
								mSubscription.setSubscriptionsModifiedDate(subscription_obj.getString("dtSubscriptionsModifiedDate"));
							if (subscription_obj.has("iLocationId"))
								mSubscription.setLocationId(subscription_obj.getString("iLocationId"));
							if (subscription_obj.has("vSubscription"))
								mSubscription.setSubscription(subscription_obj.getString("vSubscription"));
							if (subscription_obj.has("vLocation"))
								mSubscription.setLocation(subscription_obj.getString("vLocation"));
							if (subscription_obj.has("user_subscribed_status"))
								mSubscription.setUserSubscribedStatus(subscription_obj.getString("user_subscribed_status"));
							if (subscription_obj.has("user_subscribed_status1"))
								mSubscription.setUserSubscribedStatus1(subscription_obj.getString("user_subscribed_status1"));
							if (subscription_obj.has("start_date"))
								mSubscription.setStartDate(subscription_obj.getString("start_date"));
							if (subscription_obj.has("end_date"))
								mSubscription.setEndDate(subscription_obj.getString("end_date"));

							// An entry whose status1 matches none of the three values goes into no
							// bucket and is left out of both the result and the database.
							if(mSubscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")){
								subscriptionsNotSubscribed.add(mSubscription);
							}else if(mSubscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")){
								subscriptionsSubscribed.add(mSubscription);
							}else if(mSubscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")){
								subscriptionsCanceruled.add(mSubscription);
							}
						}
						// Same mapping and bucketing as the inactive loop; a change to one loop
						// must be made in the other too.
						final JSONArray activeSubscriptions = subscriptionObject.getJSONArray("Aktive");
						for ( int i = 0; i < activeSubscriptions.length(); i++ ) {
							JSONObject subscription_obj = activeSubscriptions.getJSONObject( i );

							Subscription mSubscription = new Subscription();

							if ( subscription_obj.has( "iSubscriptionId" ) )
								mSubscription.setId( subscription_obj.getString( "iSubscriptionId" ) );
							if ( subscription_obj.has( "vName" ) )
								mSubscription.setName( subscription_obj.getString( "vName" ) );
							if (subscription_obj.has("iPrice"))
								mSubscription.setPrice(subscription_obj.getString("iPrice"));

							if (subscription_obj.has("tContent"))
								mSubscription.setContent(subscription_obj.getString("tContent"));
							if (subscription_obj.has("iBanDays"))
								mSubscription.setBanDays(subscription_obj.getString("iBanDays"));
							if (subscription_obj.has("eStatus"))
								mSubscription.setStatus(subscription_obj.getString("eStatus"));
							if (subscription_obj.has("iMonth"))
								mSubscription.setMonth(subscription_obj.getString("iMonth"));
							if (subscription_obj.has("dtSubscriptionsModifiedDate"))
								mSubscription.setSubscriptionsModifiedDate(subscription_obj.getString("dtSubscriptionsModifiedDate"));
							if (subscription_obj.has("iLocationId"))
								mSubscription.setLocationId(subscription_obj.getString("iLocationId"));
							if (subscription_obj.has("vSubscription"))
								mSubscription.setSubscription(subscription_obj.getString("vSubscription"));
							if (subscription_obj.has("vLocation"))
								mSubscription.setLocation(subscription_obj.getString("vLocation"));
							if (subscription_obj.has("user_subscribed_status"))
								mSubscription.setUserSubscribedStatus(subscription_obj.getString("user_subscribed_status"));
							if (subscription_obj.has("user_subscribed_status1"))
								mSubscription.setUserSubscribedStatus1(subscription_obj.getString("user_subscribed_status1"));
							if (subscription_obj.has("start_date"))
								mSubscription.setStartDate(subscription_obj.getString("start_date"));
							if (subscription_obj.has("end_date"))
								mSubscription.setEndDate(subscription_obj.getString("end_date"));

							if(mSubscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")){
								subscriptionsNotSubscribed.add(mSubscription);
							}else if(mSubscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")){
								subscriptionsSubscribed.add(mSubscription);
							}else if(mSubscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")){
								subscriptionsCanceruled.add(mSubscription);
							}
						}

						mSubscriptions.addAll(subscriptionsNotSubscribed);
						mSubscriptions.addAll(subscriptionsSubscribed);
						mSubscriptions.addAll(subscriptionsCanceruled);
					}

					// insertSubscriptions is only called when at least one subscription landed in
					// a bucket.
					if ( (mSubscriptions.size() > 0) )
						coffee.getMySQLiteHelper( activity ).insertSubscriptions( mSubscriptions );

					// The message is read from the first object whatever success was, so failure
					// replies still reach Coffee; a missing message key throws after the database
					// write and is caught below.
					coffee.setMessage( responseArr.getJSONObject(0).getString( "message" ) );
				}

			}catch (JSONException e) {
				e.printStackTrace();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}

		return mSubscriptions;

	}


	/**
	 * Every element must carry field_name, placeholder, is_mandatory and is_visible; a missing key
	 * throws on that element, and the fields added before it are still returned.
	 */
	public static List<Field> getRegistrationFieldsParsing( String mURL ){
		List<Field> registrationFields = new ArrayList<Field>();

		final String result = WSUtils.get( mURL );

		if (!TextUtils.isEmpty(result)) {

			try {
				JSONArray response = new JSONArray( result );

				if( response.length() > 0 ) {

					// The success flag lives on element 0, which is also parsed as the first
					// field, so element 0 must carry both the flag and the field keys.
					if ( response.getJSONObject( 0 ).getInt( "success" ) == 1 ) {
						for ( int i = 0; i < response.length(); i++ ) {

							JSONObject jsonObject = response.getJSONObject( i );

							Field registrationField = new Field();

							registrationField.setName(jsonObject.getString( "field_name" ));
							registrationField.setPlaceHolder( jsonObject.getString("placeholder"));

							// Any value other than Yes, case ignored, including No or an empty
							// string, gives false.
							if ( jsonObject.getString( "is_mandatory" ).equalsIgnoreCase( "Yes" ) ) {
								registrationField.setMandatory( true );
							} else {
								registrationField.setMandatory( false );
							}

							if ( jsonObject.getString( "is_visible" ).equalsIgnoreCase( "Yes" ) ) {
								registrationField.setVisible( true );
							} else {
								registrationField.setVisible( false );
							}

							registrationFields.add( registrationField );
						}
					}
				}

			} catch( JSONException e ) {
				e.printStackTrace();
			}
		}

		return registrationFields;
	}

	/**
	 * Returns null when the download is empty, the array is empty, success is not 1 or the JSON
	 * can't be parsed, so callers must check for null; otherwise the Profile has only the keys
	 * present in the reply set.
	 */
	public static Profile getProfileDetailsParsing( String mUrl ){
		Profile profile = null;

		final String result = WSUtils.get( mUrl );

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jsonArray = new JSONArray( result );

				if( jsonArray.length() > 0 ) {

					JSONObject responseObj = jsonArray.getJSONObject( 0 );

					// getInt throws if success is missing or not numeric; the catch then leaves
					// profile null.
					if ( responseObj != null && responseObj.getInt( "success" ) == 1 ) {

						profile = new Profile();

						if (responseObj.has("vJobTitle")) {
							profile.setJobTitle(responseObj.getString("vJobTitle"));
						}
						if (responseObj.has("vInitial")) {
							profile.setInitials(responseObj.getString("vInitial"));
						}
						if (responseObj.has("iLocationId")) {
							profile.setLocationId(responseObj.getString("iLocationId"));
						}
						if (responseObj.has("vSalaryNumber")) {
							profile.setSalaryNumber(responseObj.getString("vSalaryNumber"));
						}
						if (responseObj.has("vUserName")) {
							profile.setUserName(responseObj.getString("vUserName"));
						}
						if (responseObj.has("name")) {
							profile.setName(responseObj.getString("name"));
						}
						if (responseObj.has("vEmail")) {
							profile.setEmail(responseObj.getString("vEmail"));
						}
						if (responseObj.has("vMobile")) {
							profile.setMobile(responseObj.getString("vMobile"));
						}
						if (responseObj.has("vDepartment")) {
							profile.setDepartment(responseObj.getString("vDepartment"));
						}
						if (responseObj.has("vCompany")) {
							profile.setCompany(responseObj.getString("vCompany"));
						}
						if (responseObj.has("vAddress")) {
							profile.setAddress(responseObj.getString("vAddress"));
						}
						if (responseObj.has("postal_code")) {
							profile.setPostalCode(responseObj.getString("postal_code"));
						}
						if (responseObj.has("vPassword")) {
							profile.setPassword(responseObj.getString("vPassword"));
						}
						if (responseObj.has("Country")) {
							profile.setCountry(responseObj.getString("Country"));
						}
						if (responseObj.has("State")) {
							profile.setState(responseObj.getString("State"));
						}
						if (responseObj.has("City")) {
							profile.setCity(responseObj.getString("City"));
						}
						if (responseObj.has("vLocation")) {
							profile.setLocation(responseObj.getString("vLocation"));
						}

						if (responseObj.has("full_address")) {
							profile.setFullAddress(responseObj.getString("full_address"));
						}
						if (responseObj.has("comapny_name")) {
							profile.setCompanyName(responseObj.getString("comapny_name"));
						}
					}
				}


			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}

		return profile;
	}

	/**
	 * Builds one Field per top-level key that starts with v, in the order the object's key
	 * iterator gives. setFieldData marks each one mandatory and visible, and setPlaceHolder labels
	 * it.
	 */
	public static List<Field> getProfileFieldDetailsParsing( String mUrl, Coffee coffee ){
		List<Field> profileFields = new ArrayList<Field>();

		final String result = WSUtils.get( mUrl );

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jsonArray = new JSONArray( result );


				if( jsonArray.length() > 0 ) {
					JSONObject responseObj = jsonArray.getJSONObject( 0 );


					// Like getProfileDetailsParsing, only the first array element is read.
					if ( responseObj != null && responseObj.getInt( "success" ) == 1 ) {

						for( Iterator<String> iterator = responseObj.keys(); iterator.hasNext(); ){

							// The try wraps each key separately, so a key whose value can't be
							// read as a string is skipped and the remaining keys still become
							// fields.
							try {
								String key = iterator.next();

								// Keys not beginning with lowercase v, such as name or success,
								// never become fields; name is used only as the value shown for
								// vInitial.
								if ( key.startsWith( "v" ) ) {

									String vCompanyValue = responseObj.getString( key );

									// vPassword takes its value from Coffee instead of the reply,
									// and vInitial shows the name value when present. vCompany
									// keeps the reply value, the same as the default.
									if ( key.equalsIgnoreCase( "vPassword" ) )
										vCompanyValue = coffee.getPassword();
									else if ( key.equalsIgnoreCase( "vCompany" ) )
										vCompanyValue = responseObj.getString( key );
									else if ( key.equalsIgnoreCase( "vInitial" ) ) {

										if ( responseObj.has("name"))
											vCompanyValue = responseObj.getString("name");
									}

									profileFields.add( setFieldData(key, vCompanyValue ) );
								}

							}catch ( JSONException e ){
								e.printStackTrace();
							}

						}
					}
				}
			} catch ( JSONException e ){
				e.printStackTrace();
			}
		}

		return profileFields;
	}

	/**
	 * Maps known field keys to fixed Danish labels; any other name falls to the default branch.
	 */
	private static void setPlaceHolder( Field field ) {

		switch ( field.getName() ){

			case "vUserName":
				field.setPlaceHolder( "Brugernavn" );
				break;
			case "vInitial":
				field.setPlaceHolder( "Navn" );
				break;
			case "vJobTitle":
				field.setPlaceHolder( "Jobtitel" );
				break;
			case "vDepartment":
				field.setPlaceHolder( "Afdeling" );
				break;
			case "vSalaryNumber":
				field.setPlaceHolder( "Løn nummer" );
				break;
			case "vLocation":
				field.setPlaceHolder( "Lokation" );
				break;
			case "vEmail":
				field.setPlaceHolder( "Email" );
				break;
			case "vMobile":
				field.setPlaceHolder( "Mobile" );
				break;
			case "vPassword":
				field.setPlaceHolder( "Adgangskode" );
				break;
			case "vCompany":
				field.setPlaceHolder( "Firma" );
				break;
			default:
				// Unknown keys are labelled by dropping their first character, e.g. vCity becomes
				// City; the name must be at least one character long or substring throws.
				field.setPlaceHolder( field.getName().trim().substring( 1, field.getName().length() ) );
				break;
		}
	}


	/**
	 * Only getProfileFieldDetailsParsing calls this, so every profile field is mandatory and
	 * visible whatever the server sends.
	 */
	private static Field setFieldData( String fieldName, String vCompanyValue  ) {
		Field field = new Field();

		field.setName( fieldName );
		field.setValue( vCompanyValue );
		field.setMandatory( true );
		field.setVisible( true );

		setPlaceHolder( field );

		return field;
	}


	/**
	 * Tests the result for null rather than emptiness; an empty string reaches new JSONArray,
	 * which throws a JSONException that is caught, giving an empty list.
	 */
	public static List<Company> getCompaniesParsing(String mUrl){
		final List<Company> mCompanyList = new ArrayList<Company>();

		final String result = WSUtils.get( mUrl );

		if ( result != null ) {

			try {
				JSONArray responseArr = new JSONArray( result );

				if( responseArr.length() > 0 ){

					final JSONObject statusObj = responseArr.getJSONObject( 0 );

					if ( statusObj.getInt( "success" ) == 1) {

						// Element 0 carries success and is also read as the first company; all
						// company keys are optional.
						for ( int i = 0; i < responseArr.length(); i++ ) {
							JSONObject company_obj = responseArr.getJSONObject( i );

							final Company mCompany = new Company();

							if ( company_obj.has( "vCompany" ) )
								mCompany.setName( company_obj.getString( "vCompany" ) );
							if ( company_obj.has( "iCompanyId" ) )
								mCompany.setId( company_obj.getString( "iCompanyId" ) );
							if ( company_obj.has( "eStatus" ) )
								mCompany.setStatus( company_obj.getString( "eStatus" ) );
							if ( company_obj.has( "dtCompanyModifiedDate" ) )
								mCompany.setModifiedDate( company_obj.getString( "dtCompanyModifiedDate" ) );
							if ( company_obj.has( "iBaseCompanyId" ) )
								mCompany.setBaseCompanyId( company_obj.getString( "iBaseCompanyId" ) );

							mCompanyList.add( mCompany );
						}
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return mCompanyList;
	}

	/**
	 * Parses locations with their nested area lists, keeps only locations that have at least one
	 * area, then hands the kept list to Coffee and the SQLite helper.
	 */
	public static List<Location> getLocationsParsing(Coffee coffee, Activity context, String mURL ){
		List<Location> locations = new ArrayList<Location>();

		final String result = WSUtils.get( mURL );


		if ( result != null ) {
			try {
				JSONArray responseArr = new JSONArray( result );

				if( responseArr.length() > 0 ){


					if ( responseArr.getJSONObject( 0 ).getInt( "success" ) == 1) {
						for ( int i = 0; i < responseArr.length(); i++ ) {
							JSONObject jsonObject = responseArr.getJSONObject( i );

							Location location = new Location();

							if( jsonObject.has( "location_id" ) )
								location.setId( jsonObject.getString( "location_id" ) );
							if( jsonObject.has( "location" ) )
								location.setLocation( jsonObject.getString( "location" ) );
							if( jsonObject.has( "StreetName" ) )
								location.setStreetName( jsonObject.getString( "StreetName" ));
							if( jsonObject.has( "mobile" ) )
								location.setMobile( jsonObject.getString( "mobile" ));
							if( jsonObject.has( "postal_code" ) )
								location.setPostalCode( jsonObject.getString( "postal_code" ) );
							if( jsonObject.has( "country_name" ) )
								location.setCountry( jsonObject.getString( "country_name" ) );
							if( jsonObject.has( "state_name" ) )
								location.setState( jsonObject.getString( "state_name" ));
							if( jsonObject.has( "city_name" ) )
								location.setCity( jsonObject.getString( "city_name" ));
							if( jsonObject.has( "full_address" ) )
								location.setFullAddress( jsonObject.getString( "full_address" ) );
							if( jsonObject.has( "distance" ) )
								location.setDistance( jsonObject.getString( "distance" ) );
							if( jsonObject.has( "eStatus" ) )
								location.setStatus( jsonObject.getString( "eStatus" ) );

							// Every location must have area_list, and every area must have
							// area_id, area_name and status. If any is missing, the JSONException
							// aborts the whole loop, Coffee and the database are not updated, and
							// the locations kept so far are returned.
							JSONArray location_array = jsonObject.getJSONArray( "area_list" );

							List<Area> area_list = new ArrayList<Area>();


							for ( int j = 0; j < location_array.length(); j++ ) {
								JSONObject jsonObject_category = location_array.getJSONObject( j );

								Area area = new Area();

								area.setId( jsonObject_category.getString( "area_id" ) );
								area.setName( jsonObject_category.getString( "area_name" ) );
								area.setStatus( jsonObject_category.getString( "status" ) );

								area_list.add( area );
							}

							try {
								// Areas are ordered by numeric id, e.g. ids "10" and "2" become 2
								// then 10, whereas string order would put 10 first.
								Collections.sort( area_list, new Comparator<Area>() {
									@Override
									public int compare( Area lhs, Area rhs ) {

										return ( Integer.parseInt(lhs.getId() ) ) - ( Integer.parseInt(rhs.getId() ) );
									}
								} );
							}catch ( Exception e ){
								e.printStackTrace();
							}
							location.setAreas( area_list );

							// Locations with no areas are left out of both the returned list and
							// what is stored.
							if( area_list.size() > 0 )
								locations.add( location );

						}

						// Coffee and the database receive the filtered list only when success was
						// 1 and every location parsed.
						coffee.setLocations( locations );
						coffee.getMySQLiteHelper( context ).insertLocations( locations );
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return locations;
	}

	/**
	 * Parses categories, copies the first entry's shift times to every later entry, and passes the
	 * list and cacheKey to insertCategory. It then saves the reply's sync time. One catch covers
	 * everything, so any failure returns the categories added so far.
	 */
	public static List<Category> getCategoriesParsing( String cacheKey, String mURL, Coffee coffee, Activity activity ){
		List<Category> mCategoryList = new ArrayList<Category>();

		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity );
			prefs.getString( "category_sync_time", "" );

			final String result = WSUtils.get( mURL );


			if (!TextUtils.isEmpty(result)) {

				JSONArray responseArr = new JSONArray( result );

				if( responseArr.length() > 0 ) {
					// Starts empty, so if the first entry has no usable shift_time, every later
					// category gets this empty list.
					List<CategoryShiftType> shiftTypeList2 = new ArrayList<>();
					if ( responseArr.getJSONObject( 0 ).getInt( "success" ) == 1) {
						for ( int i = 0; i < responseArr.length(); i++ ) {
							JSONObject jsonObject = responseArr.getJSONObject( i );

							Category category = new Category();
							if ( jsonObject.has( "category_id" ) )
								category.setId( jsonObject.getString( "category_id" ) );

							if ( jsonObject.has( "category_name" ) )
								category.setName( jsonObject.getString( "category_name" ) );

							if (jsonObject.has("cover_category_image"))
								category.setCoverImageURL(jsonObject.getString("cover_category_image"));

							if (jsonObject.has("iCategoryLocationId"))
								category.setCategoryLocationId(jsonObject.getString("iCategoryLocationId"));

							if (jsonObject.has("iSeqNo"))
								category.setSeqNo(jsonObject.getString("iSeqNo"));

							if ( jsonObject.has( "area_id" ) )
								category.setAreaId( jsonObject.getString( "area_id" ));

							if ( jsonObject.has( "area_status" ) )
								category.setAreaStatus( jsonObject.getString( "area_status" ));

							if ( jsonObject.has( "category_image_url" ) )
								category.setImageURL( jsonObject.getString( "category_image_url" ) );
							if ( jsonObject.has( "location_area_status" ) )
								category.setLocationAreaStatus( jsonObject.getString( "location_area_status" ));

							if (jsonObject.has("is_breakfast"))
								category.setIsBreakfast(""+jsonObject.getString("is_breakfast"));

							if (jsonObject.has("is_lunch"))
								category.setIsLunch(""+jsonObject.getString("is_lunch"));

							if (jsonObject.has("is_takeaway"))
								category.setIsTakeAway(""+jsonObject.getString("is_takeaway"));

							// optString returns an empty string for a missing key. The second pair
							// of calls below always overwrites these values, so the
							// user_product_payment keys decide the result even when they are
							// absent.
							category.setDepartmentPaymentAllowed( jsonObject.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed( jsonObject.optString("is_card_payment") );

							category.setDepartmentPaymentAllowed( jsonObject.optString("user_product_payment_eDepartmentPaymentAllow") );
							category.setCreditCardPaymentAllowed( jsonObject.optString("user_product_payment_eCreditCard") );

							// Only the first entry carries the shift times; the rest reuse them.
							if ( i == 0 ) {
								// Shift entries missing shift, shift_open or shift_close get empty
								// strings from optString rather than failing.
								if ( jsonObject.has( "shift_time" ) ) {
									JSONArray shiftTimeArray = jsonObject.optJSONArray( "shift_time" );

									if ( shiftTimeArray != null ) {
										if ( shiftTimeArray.length() > 0 ) {

											List<CategoryShiftType> categoryShiftTypeList = new ArrayList<>();
											for ( int ii = 0; ii < shiftTimeArray.length(); ii++ ) {

												CategoryShiftType shiftType = new CategoryShiftType();
												JSONObject timeJson = shiftTimeArray.getJSONObject( ii );

												if ( timeJson != null ) {
													shiftType.setShiftType( timeJson.optString( "shift" ) );

                                                    shiftType.setShiftOpen( timeJson.optString( "shift_open" ) );

                                                    shiftType.setShiftClose( timeJson.optString( "shift_close" ) );

													categoryShiftTypeList.add( shiftType );
												}
											}

											category.setCategoryShiftTypes( categoryShiftTypeList );

											// Later categories are handed this same list object
											// through setCategoryShiftTypes.
											shiftTypeList2 = categoryShiftTypeList;
										}
									}
								}
							}else{
								// Relies on index 0 being handled first, which the ascending loop
								// guarantees.
								category.setCategoryShiftTypes( shiftTypeList2 );
							}


							mCategoryList.add(category);
						}

						// The insert runs before the sync time is saved, so a reply without
						// sync_time still leaves the categories stored.
						coffee.getMySQLiteHelper( activity ).insertCategory( mCategoryList, cacheKey );
					}

					// The sync time is saved whenever the array is non-empty, even when success is
					// not 1.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString( "category_sync_time", responseArr.getJSONObject( 0 ).getString( "sync_time" ) );
					editor.commit();
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}


		return mCategoryList;
	}



	/**
	 * Returns location_area_status from the first element, or "" when the reply is null or empty,
	 * lacks the key, or fails to parse. Categories are written to the database under areaId only
	 * when success is 1. The last sync_time is saved whether or not success is 1, provided the
	 * array is non-empty.
	 */
	public static String getCategoriesResumeStatusParsing(Coffee coffee,
			Activity activity,
			String webServiceUrl,
			String areaId) {

		String location_area_status = "";
		boolean success = false;
		List<Category> categories = new ArrayList<Category>();

		try {

			SharedPreferences pref =PreferenceManager.getDefaultSharedPreferences(activity);
			pref.getString("category_sync_time", "");

			String response = WSUtils.get(webServiceUrl);
			// Only null is checked here; an empty string reaches the JSONArray constructor,
			// throws, and is caught below, giving "".
			if (response != null) {
				JSONArray responseArray = new JSONArray(response);
				if (responseArray.length() > 0) {

					// The status is read before the success check, so it is returned even when
					// success is 0 or the later parse fails.
					if ((responseArray.getJSONObject(0).has("location_area_status"))) {
						location_area_status = responseArray.getJSONObject(0).getString("location_area_status");
					}

					// A missing or non-numeric success makes getInt throw; the catch then skips
					// both the insert and the sync time save.
					success = (responseArray.getJSONObject(0).getInt("success") == 1);
					if (success) {

						// Starts empty, so if the first entry has no shift_time array, every later
						// category gets this empty list and the first gets no shift setter call at
						// all.
						List<CategoryShiftType> categoryshift_Types = new ArrayList<CategoryShiftType>();

						for (int index = 0; index < responseArray.length(); index++) {

							JSONObject jsonObject = responseArray.getJSONObject(index);

							Category category = new Category();
							if (jsonObject.has("category_id"))
								category.setId(jsonObject.getString("category_id"));
							if (jsonObject.has("category_name"))
								category.setName(jsonObject.getString("category_name"));
							if (jsonObject.has("cover_category_image"))
								category.setCoverImageURL(jsonObject.getString("cover_category_image"));
							if (jsonObject.has("iCategoryLocationId"))
								category.setCategoryLocationId(jsonObject.getString("iCategoryLocationId"));
							if (jsonObject.has("iSeqNo"))
								category.setSeqNo(jsonObject.getString("iSeqNo"));
							if (jsonObject.has("area_id"))
								category.setAreaId(jsonObject.getString("area_id"));
							if (jsonObject.has("area_status"))
								category.setAreaStatus(jsonObject.getString("area_status"));
							if (jsonObject.has("category_image_url"))
								category.setImageURL(jsonObject.getString("category_image_url"));
							if ((jsonObject.has("location_area_status")))
								category.setLocationAreaStatus(jsonObject.getString("location_area_status"));
							if (jsonObject.has("is_breakfast"))
								category.setIsBreakfast(jsonObject.getString("is_breakfast"));
							if (jsonObject.has("is_lunch"))
								category.setIsLunch(jsonObject.getString("is_lunch"));
							if (jsonObject.has("is_takeaway"))
								category.setIsTakeAway(jsonObject.getString("is_takeaway"));

							category.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));
							category.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));

							// Shift times come only with the first entry and are shared by the rest
							if (index == 0) {
								if (jsonObject.has("shift_time")) {
									JSONArray categoryShiftArray = jsonObject.optJSONArray("shift_time");
									if (categoryShiftArray != null && categoryShiftArray.length() > 0) {
										// All categories after the first receive this same list
										// instance, not a copy, so changing one category's shift
										// list changes them all.
										categoryshift_Types = new ArrayList<CategoryShiftType>();
										for (int i = 0; i < categoryShiftArray.length(); i++) {
											CategoryShiftType categoryShiftType = new CategoryShiftType();
											JSONObject categoryShiftObject = categoryShiftArray.getJSONObject(i);
											if ((categoryShiftObject != null)) {
												categoryShiftType.setShiftType(categoryShiftObject.optString("shift"));
												categoryShiftType.setShiftOpen(categoryShiftObject.optString("shift_open"));
												categoryShiftType.setShiftClose(categoryShiftObject.optString("shift_close"));
												categoryshift_Types.add(categoryShiftType);
											}
										}
										category.setCategoryShiftTypes(categoryshift_Types);
									}
								}
							} else {
								category.setCategoryShiftTypes(categoryshift_Types);
							}

							categories.add(category);
						}
						// Runs once, after every category in the reply has been built, with the
						// whole list.
						coffee.getMySQLiteHelper(activity).insertCategory(categories, areaId);
					}

					// commit writes synchronously; if sync_time is missing getString throws first,
					// so nothing is saved even though the categories may already be inserted.
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("category_sync_time", responseArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
				}
			}

		} catch (Exception e) {
			// Catches every exception type, including ones thrown by insertCategory, so a database
			// failure also ends with the status read so far.
			e.printStackTrace();
		}

		return location_area_status;
	}

	/**
	 * True only when the reply is a non-empty array whose first element has success equal to 1; a
	 * null or empty reply, or malformed JSON, gives false.
	 */
	public static boolean updateLocationParsing(String webserviceCall) {
		String response = WSUtils.get(webserviceCall);
		if (TextUtils.isEmpty(response)) return false;

		boolean result = false;

		try {
			JSONArray jsonArray = new JSONArray(response);
			if (jsonArray.length() > 0) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				// A missing success key makes getInt throw a JSONException, which the catch turns
				// into false.
				if ((jsonObject != null) && (jsonObject.getInt("success") == 1)) {
					result = true;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Requires area, documents, subscriptions and message on the first element, and every listed
	 * field inside them; any absent key throws and the method returns false. Coffee's areas, docs
	 * and subscriptions are replaced only after all three lists are fully built, so a failure
	 * leaves the previous values in place.
	 */
	public static boolean getMenuDetails1Parsing(Coffee coffee, String webserviceCall) {
		List<Area> areas = new ArrayList<Area>();
		List<Document> docs = new ArrayList<Document>();
		List<Subscription> subscriptions = new ArrayList<Subscription>();

		String response = WSUtils.get(webserviceCall);
		if (TextUtils.isEmpty(response)) return false;
		boolean success = false;
		try {
			JSONArray responceArray = new JSONArray(response);
			JSONObject responceObject = responceArray.getJSONObject(0);

			JSONArray areaArray = responceObject.getJSONArray("area");

			JSONArray docArray = responceObject.getJSONArray("documents");
			JSONArray subscriptionArray = responceObject.getJSONArray("subscriptions");
			// Set before the success check so a failure message from the server is still available
			// to the caller.
			coffee.setMessage(responceObject.getString("message"));

			success = (responceObject.getInt("success") == 1);
			if (success) {
				for (int a = 0; a < areaArray.length(); a++) {
					JSONObject areaObject = areaArray.getJSONObject(a);
					Area area = new Area();
					area.setId(areaObject.getString("area_id"));
					area.setName(areaObject.getString("area_name"));
					area.setStatus(areaObject.getString("status"));

					JSONArray pickupTimeArray = areaObject.getJSONArray("pickup_time");

					List<PickUpTime> timings = new ArrayList<PickUpTime>();
					for (int t = 0; t < pickupTimeArray.length(); t++) {
						JSONObject pickupTimeObject = pickupTimeArray.getJSONObject(t);
						PickUpTime timing = new PickUpTime();
						// Every pickup field is read with getString, so one missing key in any
						// slot of any area aborts the whole parse.
						timing.setDelay(pickupTimeObject.getString("iDelay"));
						timing.setPickupTimingsId(pickupTimeObject.getString("iPickupTimingsId"));
						timing.setPickUpTimeId(pickupTimeObject.getString("iPickUpTimeId"));
						timing.setOpeningTime(pickupTimeObject.getString("tOpeningTime"));
						timing.setCloseTime(pickupTimeObject.getString("tCloseTime"));
						timing.setSlot(pickupTimeObject.getString("tSlot"));
						timing.setMaxOrder(pickupTimeObject.getString("iMaxOrder"));
						timing.setDays(pickupTimeObject.getString("days"));

						timings.add(timing);
					}
					area.setPickUpTimes(timings);

					areas.add(area);
				}

				for (int a = 0; a < docArray.length(); a++) {
					JSONObject emailObject = docArray.getJSONObject(a);
					Document doc = new Document();
					doc.setId(emailObject.getString("document_id"));
					doc.setTitle(emailObject.getString("title"));
					doc.setContent(emailObject.getString("content"));

					docs.add(doc);
				}
				// The subscriptions array must have at least one element; only the first is used.
				JSONObject subscriptionObject = subscriptionArray.getJSONObject(0);

				String tempSubscriptionString = subscriptionObject.getString("subscriptions");
				// For example "3|Daily,5|Weekly" splits into "3|Daily" and "5|Weekly", giving
				// subscriptions (3, Daily) and (5, Weekly).
				String[] permenu = tempSubscriptionString.split(",");
				String tempAccount = "";
				for (int a = 0; a < permenu.length; a++) {

					tempAccount = permenu[a];
					// An empty entry ends the loop, so "1|A,,2|B" yields only (1, A); an empty
					// whole string splits to one empty entry and yields none.
					if (tempAccount.equalsIgnoreCase("")) break;

					// Each entry is "id|name"
					String[] temp = tempAccount.split("\\|");
					Subscription subscription = new Subscription();
					subscription.setId(temp[0].trim());
					// An entry without a pipe makes temp[1] throw ArrayIndexOutOfBoundsException,
					// which the JSONException handler does not catch, so it reaches the caller.
					subscription.setName(temp[1].trim());
					subscriptions.add(subscription);
				}
				coffee.setAreas(areas);
				coffee.setDocs(docs);
				coffee.setSubscriptions(subscriptions);

				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Returns the favorite products parsed from the reply and records each one with an id in the
	 * database as a favorite. The list is empty for an empty reply or when success is not 1; if
	 * parsing fails partway, the products already built are returned and their database writes
	 * remain.
	 */
	public static List<Product> getFavoritesParsing(Coffee coffee,
			Activity activity,
			String webServiceUrl) {

		List<Product> newProducts = new ArrayList<Product>();

		String response = WSUtils.get(webServiceUrl);
		if (TextUtils.isEmpty(response)) return newProducts;

		boolean success = false;
		try {
			JSONArray responseArray = new JSONArray(response);
			if (responseArray.length() > 0) {
				JSONObject jsonObject = responseArray.getJSONObject(0);
				// message is required; if it is absent getString throws and the empty list is
				// returned.
				coffee.setMessage(jsonObject.getString("message"));

				success = (responseArray.getJSONObject(0).getInt("success") == 1);
				if (success) {

					// Old favorites are cleared before new ones are written, but only when areas
					// are known and an activity is given; otherwise the new favorites are added on
					// top.
					if ((coffee.getAreas() != null) && (activity != null))
						coffee.getMySQLiteHelper(activity).resetFavorites(coffee.getAreas());

					for (int i = 0; i < responseArray.length(); i++) {
						jsonObject = responseArray.getJSONObject(i);
						if (jsonObject == null) continue;

						Product product = new Product();

						// Every entry in this reply is a favorite by definition, so the flag is
						// set without reading any field.
						product.setFavorite(true);
						if (jsonObject.has("iFavouriteId"))
							product.setFavoriteId(jsonObject.getString("iFavouriteId"));
						if (jsonObject.has("product_id"))
							product.setId(jsonObject.getString("product_id"));
						if (jsonObject.has("product_name"))
							product.setName(jsonObject.getString("product_name"));
						if (jsonObject.has("image_url"))
							product.setImageURL(jsonObject.getString("image_url"));
						if (jsonObject.has("description"))
							product.setDescription(jsonObject.getString("description").trim());
						if (jsonObject.has("product_tag"))
							product.setProductTag(jsonObject.getString("product_tag"));
						// Overwritten further down when fUserPrice is present, e.g. price "2.50"
						// with fUserPrice "2.00" leaves the price at "2.00".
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
						if (jsonObject.has("category_name"))
							product.setCategoryName(jsonObject.getString("category_name"));
						if (jsonObject.has("area_name"))
							product.setAreaName(jsonObject.getString("area_name"));
						if (jsonObject.has("product_stock"))
							product.setStock(jsonObject.getString("product_stock"));
						if (jsonObject.has("expire_date"))
							product.setExpireDateString(jsonObject.getString("expire_date"));
						// Only "Yes" in any letter case counts as deliverable; "yes" is true,
						// while "1" or "true" is false.
						if (jsonObject.has("is_deliverable"))
							product.setDeliverable(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
						if (jsonObject.has("iSeqNo"))
							product.setSeqNo(jsonObject.getString("iSeqNo"));
						if (jsonObject.has("fAreaVat"))
							product.setVatOnArea(jsonObject.getString("fAreaVat"));
						if (jsonObject.has("vat_on_product"))
							product.setVatPercentage(jsonObject.getString("vat_on_product"));
						if (jsonObject.has("iMaxProductsPerDay"))
							product.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
						if (jsonObject.has("freezed_products_per_day"))
							product.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
						if (jsonObject.has("user_price"))
							product.setUserPrice(jsonObject.getString("user_price"));
						if (jsonObject.has("fUserPrice"))
							product.setPrice(jsonObject.getString("fUserPrice"));
						if (jsonObject.has("fBasePrice"))
							product.setBasePrice(jsonObject.getString("fBasePrice"));

						// optString gives "" when is_expired is absent, so a product without the
						// key is treated as not expired.
						product.setExpired(jsonObject.optString("is_expired").equalsIgnoreCase("Yes"));

						if (jsonObject.has("categories")) {
							JSONArray categoryArray = jsonObject.optJSONArray("categories");
							if (categoryArray != null && categoryArray.length() > 0) {
								// Only the first category's meal and takeaway flags are copied;
								// further categories in the array are ignored.
								JSONObject categoryObject = categoryArray.optJSONObject(0);
								if ((categoryObject != null)) {

									product.setIsBreakfastCategoryType(categoryObject.optString("is_breakfast"));
									product.setIsLunchCategoryType(categoryObject.optString("is_lunch"));
									product.setIsTakeAwayCategoryType(categoryObject.optString("is_takeaway"));
								}
							}
						}
						if (jsonObject.has("shift_time")) {
							JSONArray categoryShiftArray = jsonObject.optJSONArray("shift_time");
							if (categoryShiftArray != null && categoryShiftArray.length() > 0) {
								// A fresh list per product, so unlike the category parser no shift
								// list is shared between products.
								List<CategoryShiftType> categoryshift_Types = new ArrayList<CategoryShiftType>();
								for (int j = 0; j < categoryShiftArray.length(); j++) {
									CategoryShiftType categoryShiftType = new CategoryShiftType();
									JSONObject categoryShiftObject = categoryShiftArray.getJSONObject(j);
									if ((categoryShiftObject != null)) {
										categoryShiftType.setShiftType(categoryShiftObject.optString("shift"));
										categoryShiftType.setShiftOpen(categoryShiftObject.optString("shift_open"));
										categoryShiftType.setShiftClose(categoryShiftObject.optString("shift_close"));
										categoryshift_Types.add(categoryShiftType);
									}
								}
								product.setProductCategoryShifts(categoryshift_Types);
							}
						}
						product.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
						product.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));
						product.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
						product.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));
						if (jsonObject.has("pickup_time")) {
							// getJSONArray throws if pickup_time holds a non-array value, which
							// stops parsing and returns only the earlier products.
							JSONArray pickUpTimeArray = jsonObject.getJSONArray("pickup_time");
							List<PickUpTime> newPickUpTimes = new ArrayList<PickUpTime>();
							// An empty pickup array leaves the product's pickup times unset rather
							// than setting an empty list.
							if (pickUpTimeArray != null && pickUpTimeArray.length() > 0) {
								for (int j = 0; j < pickUpTimeArray.length(); j++) {
									JSONObject pickUpTimeObject = pickUpTimeArray.getJSONObject(j);
									if (pickUpTimeObject != null) {
										PickUpTime pickUpTimeObj = new PickUpTime();
										if (pickUpTimeObject.has("iDaysAhead"))
											pickUpTimeObj.setiDaysAhead(pickUpTimeObject.getString("iDaysAhead"));
										if (pickUpTimeObject.has("iDelay"))
											pickUpTimeObj.setDelay(pickUpTimeObject.getString("iDelay"));
										if (pickUpTimeObject.has("iPickupTimingsId"))
											pickUpTimeObj.setPickupTimingsId(pickUpTimeObject.getString("iPickupTimingsId"));
										if (pickUpTimeObject.has("iPickUpTimeId"))
											pickUpTimeObj.setPickUpTimeId(pickUpTimeObject.getString("iPickUpTimeId"));
										if (pickUpTimeObject.has("tOpeningTime"))
											pickUpTimeObj.setOpeningTime(pickUpTimeObject.getString("tOpeningTime"));
										if (pickUpTimeObject.has("tCloseTime"))
											pickUpTimeObj.setCloseTime(pickUpTimeObject.getString("tCloseTime"));
										if (pickUpTimeObject.has("tSlot"))
											pickUpTimeObj.setSlot(pickUpTimeObject.getString("tSlot"));
										if (pickUpTimeObject.has("iMaxOrder"))
											pickUpTimeObj.setMaxOrder(pickUpTimeObject.getString("iMaxOrder"));
										if (pickUpTimeObject.has("days"))
											pickUpTimeObj.setDays(pickUpTimeObject.getString("days"));

										newPickUpTimes.add(pickUpTimeObj);
									}
								}
								product.setPickUpTimes(newPickUpTimes);
							}
						}
						if (jsonObject.has("product_options")) {
							JSONArray productOptionsArray = jsonObject.getJSONArray("product_options");
							if (productOptionsArray != null && productOptionsArray.length() > 0) {

								List<ProductOption> options = new ArrayList<ProductOption>();
								for (int j = 0; j < productOptionsArray.length(); j++) {
									JSONObject productoptionsObject = productOptionsArray.getJSONObject(j);
									if (productoptionsObject != null) {
										ProductOption option = new ProductOption();
										if (productoptionsObject.has("option_id"))
											option.setId(productoptionsObject.getString("option_id"));
										if (productoptionsObject.has("option_name"))
											option.setName(productoptionsObject.getString("option_name"));
										if (productoptionsObject.has("price"))
											option.setPrice(productoptionsObject.getString("price"));

										options.add(option);
									}
								}
								product.setProductOptions(options);
							}
						}

						// Products without a product_id are still returned but never written to
						// the database.
						if (product.getId() != null) {
							String productOptionNames = "";
							// Passes the raw vSelectedOptions string, or "" when the reply had
							// none.
							if (product.getSelectedOptions() != null) {
								productOptionNames =  product.getSelectedOptions();
							}
							coffee.getMySQLiteHelper(activity).setProductFavorite(product, productOptionNames);
						}

						newProducts.add(product);
					}
				}
			}
		} catch (JSONException e) {
			// Products added before the failing entry stay in the returned list, and their
			// favorite writes have already happened.
			e.printStackTrace();
		}
		return newProducts;
	}


    
    /**
     * Parses the product listing returned by the server, mapping each JSON
     * entry onto a Product and storing its shifts, pick-up times and options.
     */
    public static List<Product> getProductsParsing(Coffee coffee,
            String url, Activity activity) {
        // Starts empty so that the catch block and the early returns always have a defined value.
        String productJson = "";
        // This is the return value in every path; an empty list means no data, a failed status, or
        // an exception before the first product was added.
        List<Product> productList = new ArrayList<Product>();
        try {

            // Default preferences for the activity; the same object is edited at the end to store
            // the new sync time.
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            sharedPreferences.getString(
                    "product_listing_sync_time", "");

            // The response body is read in full before any parsing; if it is null or has zero
            // length, the empty list is returned and no database or preference write happens.
            productJson = WSUtils.get(url);
            
            if (productJson == null || TextUtils.isEmpty(productJson))
                return productList;

            // The body must be a top-level JSON array; an object or malformed text throws here,
            // which lands in the catch and returns the empty list.
            JSONArray productJsonArray = new JSONArray(productJson);
            // For an empty array the message is left as it was and an empty list is returned.
            if (productJsonArray.length() > 0) {
                // Element 0 doubles as the status header and the first product; if it has no
                // "message" key, getString throws and nothing is parsed.
                coffee.setMessage(productJsonArray.getJSONObject(0)
                        .getString("message"));
                // Only an integer 1 continues; any other value takes the else branch, and a
                // missing "success" key throws into the catch.
                if(productJsonArray.getJSONObject(0).getInt("success")==1){
                    // Declared outside the loop so the shift list parsed from element 0 can be
                    // handed to every later product; if element 0 yields no shifts, later products
                    // get this empty list.
                    List<CategoryShiftType> categoryShiftList = new ArrayList<CategoryShiftType>();
                    // Every element is treated as a product, including element 0 that also carries
                    // message and success.
                    for (int index = 0; index < productJsonArray.length(); index++) {
                        JSONObject productJsonObject = productJsonArray
                                .getJSONObject(index);
                        if (productJsonObject != null) {
                            Product product = new Product();
                            // Each field is copied only when its key exists, so absent keys leave
                            // the Product's own defaults in place rather than storing empty
                            // strings.
                            if (productJsonObject.has("product_id"))
                                product.setId(productJsonObject
                                        .getString("product_id"));
                            // Matching ignores case and only "Yes" gives true: "yes" or "YES" give
                            // true, while "No", "1" or "true" all give false.
                            if (productJsonObject.has("is_deliverable"))
                                product.setDeliverable(productJsonObject
                                        .getString("is_deliverable")
                                        .equalsIgnoreCase("Yes") ? true : false);
    
                            // Same rule as is_deliverable: only a case-insensitive "Yes" marks the
                            // product expired.
                            if (productJsonObject.has("is_expired"))
                                product.setExpired(productJsonObject.getString(
                                        "is_expired").equalsIgnoreCase("Yes") ? true
                                        : false);
    
                            if (productJsonObject.has("dtExpiryTime"))
                                product.setExpireTimeOnly(productJsonObject
                                        .getString("dtExpiryTime"));
    
                            if (productJsonObject.has("dtExpiryDate"))
                                product.setExpireDateOnly(productJsonObject
                                        .getString("dtExpiryDate"));
                            if (productJsonObject.has("expire_date"))
                                product.setExpireDateString(productJsonObject
                                        .getString("expire_date"));
    
                            if (productJsonObject.has("product_stock"))
                                product.setStock(productJsonObject
                                        .getString("product_stock"));
    
                            if (productJsonObject.has("product_label"))
                                product.setProductLable(productJsonObject
                                        .getString("product_label"));
    
                            if (productJsonObject.has("Is_Branded"))
                                product.setIsBranded(productJsonObject
                                        .getString("Is_Branded"));
    
                            if (productJsonObject.has("delivery_time"))
                                product.setDeliveryDateString(productJsonObject
                                        .getString("delivery_time"));
    
                            if (productJsonObject.has("dtDeliveryTime"))
                                product.setDeliveryTime(productJsonObject
                                        .getString("dtDeliveryTime"));
    
                            if (productJsonObject.has("dtDeliveryDate"))
                                product.setDeliveryDate(productJsonObject
                                        .getString("dtDeliveryDate"));
    
                            if (productJsonObject.has("vSelectedOptions"))
                                product.setSelectedOptions(productJsonObject
                                        .getString("vSelectedOptions"));
    
                            if (productJsonObject.has("price"))
                                product.setPrice(productJsonObject.getString("price"));
    
                            if (productJsonObject.has("product_tag"))
                                product.setProductTag(productJsonObject
                                        .getString("product_tag"));
    
                            // Only the description is trimmed; every other string field is stored
                            // exactly as sent.
                            if (productJsonObject.has("description"))
                                product.setDescription(productJsonObject
                                        .getString("description").trim());
    
                            if (productJsonObject.has("image_url"))
                                product.setImageURL(productJsonObject
                                        .getString("image_url"));
    
                            if (productJsonObject.has("product_name"))
                                product.setName(productJsonObject
                                        .getString("product_name"));
    
                            if (productJsonObject.has("iSeqNo"))
                                product.setSeqNo(productJsonObject.getString("iSeqNo"));
    
                            if (productJsonObject.has("area_id"))
                                product.setAreaId(productJsonObject.getString("area_id"));
    
                            // If both category_id and products_category are present, the later
                            // products_category call wins because it runs second.
                            if (productJsonObject.has("category_id"))
                                product.setCategoryId(productJsonObject
                                        .getString("category_id"));
    
                            if (productJsonObject.has("products_category"))
                                product.setCategoryId(productJsonObject
                                        .getString("products_category"));
    
                            if (productJsonObject.has("category_name"))
                                product.setCategoryName(productJsonObject
                                        .getString("category_name"));
    
                            if (productJsonObject.has("area_name"))
                                product.setAreaName(productJsonObject
                                        .getString("area_name"));
    
                            // Favourite follows the same case-insensitive "Yes" rule as the other
                            // flags.
                            if (productJsonObject.has("is_fav"))
                                product.setFavorite(productJsonObject.getString("is_fav")
                                        .equalsIgnoreCase("Yes") ? true : false);
    
                            if (productJsonObject.has("fAreaVat"))
                                product.setVatOnArea(productJsonObject.getString("fAreaVat"));
    
                            if (productJsonObject.has("vat_on_product"))
                                product.setVatPercentage(productJsonObject
                                        .getString("vat_on_product"));
    
                            if (productJsonObject.has("iMaxProductsPerDay"))
                                product.setMaxProductsPerDay(productJsonObject
                                        .getString("iMaxProductsPerDay"));
    
                            if (productJsonObject.has("freezed_products_per_day"))
                                product.setFreezedProductsPerDay(productJsonObject
                                        .getString("freezed_products_per_day"));
    
                            // user_price goes to its own field, while fUserPrice below overwrites
                            // the main price.
                            if (productJsonObject.has("user_price"))
                                product.setUserPrice(productJsonObject
                                        .getString("user_price"));
                            
                            // Runs after the "price" key was read, so when both exist the
                            // product's price ends up as fUserPrice.
                            if(productJsonObject.has("fUserPrice"))
                                product.setPrice(productJsonObject.getString("fUserPrice"));
                            
                            if (productJsonObject.has("fBasePrice"))
                                product.setBasePrice(productJsonObject.
                                        getString("fBasePrice"));
                            
                            // Only the first entry of "categories" is consulted; optString yields
                            // an empty string for any missing flag, so each flag is always set
                            // once that entry exists.
                            if(productJsonObject.has("categories")){
                                JSONArray categorysArray = productJsonObject.optJSONArray("categories");
                                if (categorysArray != null && categorysArray.length() > 0) {
                                    JSONObject jsonObject = categorysArray.optJSONObject(0);
                                    if(jsonObject != null){
                                        product.setIsBreakfastCategoryType(jsonObject.optString("is_breakfast"));
                                        product.setIsLunchCategoryType(jsonObject.optString("is_lunch"));
                                        product.setIsTakeAwayCategoryType(jsonObject.optString("is_takeaway"));
                                    }
                                }
                            }
                            
                            //product shift time for category
                            //get category shift for only first product
                            if(index == 0){
                                // Only reached for index 0; if element 0 has no usable shift_time
                                // array, its own shifts are never set, and later products receive
                                // the empty list from before the loop.
                                if(productJsonObject.has("shift_time")){
                                    JSONArray jsonArray = productJsonObject.optJSONArray("shift_time");
                                    if(jsonArray != null && jsonArray.length() > 0){
                                        // A fresh list replaces the one made before the loop, and
                                        // products after index 0 all receive this same list
                                        // instance, so changing it through one product affects
                                        // them all.
                                        categoryShiftList = new ArrayList<CategoryShiftType>(); 
                                        for(int i=0; i<jsonArray.length(); i++){
                                            CategoryShiftType shiftType = new CategoryShiftType();
                                            // getJSONObject throws if an entry is not an object,
                                            // which aborts the whole parse.
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            if(jsonObject != null){
                                                shiftType.setShiftType(jsonObject.optString("shift"));
                                                shiftType.setShiftOpen(jsonObject.optString("shift_open"));
                                                shiftType.setShiftClose(jsonObject.optString("shift_close"));
                                                categoryShiftList.add(shiftType);
                                            }
                                        }
                                        product.setProductCategoryShifts(categoryShiftList);
                                    }
                                }
                            
                            }else{
                                // Every product after the first shares element 0's shifts,
                                // whatever shift_time it carries itself.
                                product.setProductCategoryShifts(categoryShiftList);
                            }
                            // These two setters are each called twice; the user-level keys read
                            // afterwards decide the final values, and optString gives an empty
                            // string when a key is absent.
                            product.setDepartmentPaymentAllowed(productJsonObject.optString("is_company_payment"));
                            product.setCreditCardPaymentAllowed(productJsonObject.optString("is_card_payment"));
                            product.setDepartmentPaymentAllowed(productJsonObject.
                                    optString("user_product_payment_eDepartmentPaymentAllow"));
                            product.setCreditCardPaymentAllowed(productJsonObject.
                                    optString("user_product_payment_eCreditCard"));
                            
                            // getJSONArray throws if pickuptime is present but not an array; an
                            // empty array still sets an empty pick-up list on the product.
                            if (productJsonObject.has("pickuptime")) {
                                JSONArray productPickUpJsonArray = productJsonObject
                                        .getJSONArray("pickuptime");
                                List<PickUpTime> productPickUpList = new ArrayList<PickUpTime>();
                                if (productPickUpJsonArray != null
                                        && productPickUpJsonArray.length() > 0) {
                                    for (int i = 0; i < productPickUpJsonArray.length(); i++) {
                                        JSONObject productPickUpJSonObject = productPickUpJsonArray
                                                .getJSONObject(i);
                                        // A new PickUpTime for each entry; keys missing from the
                                        // entry leave that field at the model's default.
                                        PickUpTime productPickUpTime = new PickUpTime();
    
                                        if (productPickUpJSonObject != null) {
                                            if (productPickUpJSonObject.has("iDelay"))
                                                productPickUpTime.setDelay(productPickUpJSonObject
                                                        .getString("iDelay"));
                                            if (productPickUpJSonObject
                                                    .has("iPickupTimingsId"))
                                                productPickUpTime
                                                        .setPickupTimingsId(productPickUpJSonObject
                                                                .getString("iPickupTimingsId"));
                                            if (productPickUpJSonObject
                                                    .has("iPickUpTimeId"))
                                                productPickUpTime
                                                        .setPickUpTimeId(productPickUpJSonObject
                                                                .getString("iPickUpTimeId"));
                                            if (productPickUpJSonObject
                                                    .has("tOpeningTime"))
                                                productPickUpTime
                                                        .setOpeningTime(productPickUpJSonObject
                                                                .getString("tOpeningTime"));
                                            if (productPickUpJSonObject.has("tCloseTime"))
                                                productPickUpTime
                                                        .setCloseTime(productPickUpJSonObject
                                                                .getString("tCloseTime"));
                                            if (productPickUpJSonObject.has("tSlot"))
                                                productPickUpTime
                                                        .setSlot(productPickUpJSonObject
                                                                .getString("tSlot"));
                                            if (productPickUpJSonObject.has("iMaxOrder"))
                                                productPickUpTime
                                                        .setMaxOrder(productPickUpJSonObject
                                                                .getString("iMaxOrder"));
                                            if (productPickUpJSonObject.has("days"))
                                                productPickUpTime.setDays(productPickUpJSonObject
                                                        .getString("days"));
    
                                            // Entries keep the server's order in the list.
                                            productPickUpList.add(productPickUpTime);
                                        }
                                    }
                                }
                                // Set only when the key exists, so products without pickuptime
                                // keep whatever the Product default is.
                                product.setPickUpTimes(productPickUpList);
                            }
    
                            // Existing option rows for this product id are removed before any are
                            // inserted, so the table ends up with only this response's options;
                            // this runs even when product_options is absent, which leaves the
                            // product with none stored.
                            coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());
                            
                            // As with pickuptime, a non-array value here throws and stops parsing
                            // of the remaining elements.
                            if (productJsonObject.has("product_options")) {
                                JSONArray productOptionJsonArray = productJsonObject
                                        .getJSONArray("product_options");
                                List<ProductOption> productOptionList = new ArrayList<ProductOption>();
                                if (productOptionJsonArray != null
                                        && productOptionJsonArray.length() > 0) {
                                    for (int optionIndex = 0; optionIndex < productOptionJsonArray.length(); optionIndex++) {
                                        JSONObject productOptionJsonObject = productOptionJsonArray
                                                .getJSONObject(optionIndex);
                                        if (productOptionJsonObject != null) {
                                            ProductOption productOption = new ProductOption();
    
                                            if (productOptionJsonObject.has("option_id"))
                                                productOption
                                                        .setId(productOptionJsonObject
                                                                .getString("option_id"));
                                            if (productOptionJsonObject.has("option_name"))
                                                productOption
                                                        .setName(productOptionJsonObject
                                                                .getString("option_name"));
                                            if (productOptionJsonObject.has("price"))
                                                productOption
                                                        .setPrice(productOptionJsonObject
                                                                .getString("price"));

                                            // Stays as an empty string when eStatus is absent, and
                                            // that value is what updateOptionData receives.
                                            String OptionSts="";
                                            if(productOptionJsonObject.has("eStatus")){
                                                OptionSts=productOptionJsonObject.getString("eStatus");
                                                // The status check ignores case: "Disable" or
                                                // "Inactive" make the option inactive, and any other
                                                // value, such as "Active", makes it active; with no
                                                // eStatus, setActive is not called at all.
                                                if(productOptionJsonObject.getString("eStatus").equalsIgnoreCase("Disable") || 
                                                            productOptionJsonObject.getString("eStatus").equalsIgnoreCase("Inactive") )
                                                    productOption.setActive(false);
                                                else
                                                   productOption.setActive(true);
    
                                            }
                                            // Added to the in-memory list before its database row
                                            // is built, so the product's option list and the
                                            // stored rows come from the same entry.
                                            productOptionList.add(productOption);
                                            
                                            // A separate row object for the database holds the raw
                                            // ids and status alongside the option fields.
                                            ProductOptionDB po=new ProductOptionDB();
                                            if(productOptionJsonObject.has("iProductOptionId"))
                                                po.setProductOptionId(productOptionJsonObject.getString("iProductOptionId"));
                                            if(productOptionJsonObject.has("iAreaId"))
                                                po.setAreaId(productOptionJsonObject.getString("iAreaId"));
                                            if(productOptionJsonObject.has("iOptionId"))
                                                po.setOptionId(productOptionJsonObject.getString("iOptionId"));
                                            // When both iOptionId and option_id exist, option_id
                                            // overwrites the earlier value.
                                            if(productOptionJsonObject.has("option_id"))
                                                po.setOptionId(productOptionJsonObject.getString("option_id"));
                                            if(productOptionJsonObject.has("vName"))
                                                po.setName(productOptionJsonObject.getString("vName"));
                                            if(productOptionJsonObject.has("iProductId"))
                                                po.setProductId(productOptionJsonObject.getString("iProductId"));
                                            if(productOptionJsonObject.has("eStatus"))
                                                po.setStatus(productOptionJsonObject.getString("eStatus"));
                                            if(productOptionJsonObject.has("dtProductoptionsModifiedDate"))
                                                po.setModifiedDate(productOptionJsonObject.getString("dtProductoptionsModifiedDate"));
                                            if(productOptionJsonObject.has("option_name"))
                                                po.setOptionName(productOptionJsonObject.getString("option_name"));
                                            // Inserted right after the delete above, one row per
                                            // option entry, in response order.
                                            coffee.getMySQLiteHelper(activity).insertProductOptionDB(po);
                                            // Unlike the guarded reads above, option_id, price and
                                            // option_name are required here: if any is missing,
                                            // getString throws, the catch ends parsing, and
                                            // products after this one are never added or saved.
                                            coffee.getMySQLiteHelper(activity).updateOptionData(productOptionJsonObject.getString("option_id"), productOptionJsonObject.getString("price"), productOptionJsonObject.getString("option_name"),OptionSts);
                                        }
                                    }
                                }
                                // Products without product_options keep their default options,
                                // while an empty array sets an empty list.
                                product.setProductOptions(productOptionList);
                            }
                            
                            // Added only after all nested parsing succeeds, so a product whose
                            // parsing throws is never in the returned list.
                            productList.add(product);
                        }
                    }

                    // Products are saved together after the loop, so an exception part way through
                    // means none of this call's products are saved, though option rows already
                    // written stay.
                    coffee.getMySQLiteHelper(activity).insertProducts(
                            productList);

                    // The sync time is stored only after products are saved, so it never moves
                    // ahead of the stored data.
                    SharedPreferences.Editor sPrefEditor = sharedPreferences
                            .edit();
                    // Read from element 0; if sync_time is missing, getString throws after the
                    // products were saved and the old sync time stays in place.
                    sPrefEditor.putString("product_listing_sync_time",
                            productJsonArray.getJSONObject(0).getString("sync_time"));
                    // commit writes synchronously and runs only on a fully successful parse.
                    sPrefEditor.commit();
                }else{
                    // A non-1 success value returns the empty list with no database or preference
                    // changes; the message from element 0 has already been set.
                    return productList;
                }
            }
        }catch (Exception ex){
            // Errors are only printed; the caller learns of a failure only through a shorter or
            // empty list.
            ex.printStackTrace();
        }
        // Reached after success, after an empty array, or after an exception, so callers cannot
        // tell these cases apart by the result alone.
        return productList;
    }



    // Parses a product listing response, stores products, their options, pickup times and the
    // sync time, and returns the location area status.
    public static String getProductsResumeStatusParsing(Coffee coffee , Activity activity, String url){

        // Products are collected here and written only after the loop ends, so a failure partway
        // through stores none of them.
        List<Product> products = new ArrayList<Product>();
        // Stays empty unless the first element carries location_area_status; that value is what
        // the caller receives, even on later failure.
        String resumeStatus = "";
        String jSonString = "";
        try{

            // A null response returns an empty status right away, leaving the database and
            // preferences untouched.
            jSonString = WSUtils.get(url);
            if(jSonString == null)
                return "";

            // A body that is not a JSON array throws here, is caught below, and the method returns
            // an empty status.
            JSONArray json = new JSONArray(jSonString);
            if(json.length() > 0){
                // getString throws when "message" is missing, which aborts the parse before the
                // area status is read, so the result stays empty.
                coffee.setMessage(json.getJSONObject(0).getString("message"));

                if(json.getJSONObject(0).has("location_area_status"))
                    resumeStatus = json.getJSONObject(0).getString("location_area_status");

                // Any success value other than 1 skips all storing, but the message and area
                // status set above still take effect.
                if(json.getJSONObject(0).getInt("success") == 1){
                    // Starts empty so that, if the first record has no shift_time, every later
                    // product gets an empty shift list.
                    List<CategoryShiftType> listCategoryShiftTypes = new ArrayList<>();
                	// The loop starts at index 0, so the header element is parsed and stored as a
                	// product too.
                	for(int i=0; i< json.length() ; i++){
                		JSONObject jsonObj = json.getJSONObject(i);
                		if(jsonObj != null){

                			// Each field is set only when its key is present; absent keys leave
                			// the Product's defaults in place.
                			Product p 			= new Product();

                			if(jsonObj.has("product_id"))
                				p.setId(jsonObj.getString("product_id"));                            

                			if(jsonObj.has("area_id"))
                				p.setAreaId(jsonObj.getString("area_id"));

							if(jsonObj.has("iSeqNo"))
								p.setSeqNo(jsonObj.getString("iSeqNo"));

                			if(jsonObj.has("product_name"))
                				p.setName(jsonObj.getString("product_name"));

                			// cover_product_image is applied further down, so it replaces
                			// image_url whenever both keys are present.
                			if(jsonObj.has("image_url"))
                				p.setImageURL(jsonObj.getString("image_url"));

                			if(jsonObj.has("description"))
                				p.setDescription(jsonObj.getString("description").trim());

                			if(jsonObj.has("product_tag"))
                				p.setProductTag(jsonObj.getString("product_tag"));

                			// fUserPrice is applied later and overrides this price when both keys
                			// exist.
                			if(jsonObj.has("price"))
                				p.setPrice(jsonObj.getString("price"));

                			if(jsonObj.has("vSelectedOptions"))
                				p.setSelectedOptions(jsonObj.getString("vSelectedOptions"));
                			
                			if(jsonObj.has("dtDeliveryDate"))
                				p.setDeliveryDate(jsonObj.getString("dtDeliveryDate"));
                			
                			if(jsonObj.has("dtDeliveryTime"))
                				p.setDeliveryTime(jsonObj.getString("dtDeliveryTime"));

                            if(jsonObj.has("delivery_time"))
                                p.setDeliveryDateString(jsonObj.getString("delivery_time"));
                			
	                		if(jsonObj.has("Is_Branded"))
	                			p.setIsBranded(jsonObj.getString("Is_Branded"));
	                		
	                		if(jsonObj.has("product_label"))
	                			p.setProductLable(jsonObj.getString("product_label"));
	                		
	                		if(jsonObj.has("product_stock"))
	                			p.setStock(jsonObj.getString("product_stock"));
	                		
	                		if(jsonObj.has("expire_date"))
	                			p.setExpireDateString(jsonObj.getString("expire_date"));
	                		
	                		if(jsonObj.has("dtExpiryDate"))
	                			p.setExpireDateOnly(jsonObj.getString("dtExpiryDate"));
	                		
	                		if(jsonObj.has("dtExpiryTime"))
	                			p.setExpireTimeOnly(jsonObj.getString("dtExpiryTime"));
	                		
	                		// Only a case-insensitive "Yes" counts as expired; any other text,
	                		// such as "no" or "1", gives false.
	                		if(jsonObj.has("is_expired"))
	                			p.setExpired(jsonObj.getString("is_expired").equalsIgnoreCase("Yes"));
	                		
	                		if(jsonObj.has("is_deliverable"))
	                			p.setDeliverable(jsonObj.getString("is_deliverable").equalsIgnoreCase("Yes"));
	                		
	                		if(jsonObj.has("category_id"))
	                			p.setCategoryId(jsonObj.getString("category_id"));
                			
                			// Applied after category_id, so products_category wins when a record
                			// has both.
                			if(jsonObj.has("products_category"))
                				p.setCategoryId(jsonObj.getString("products_category"));
	                		
	                		if(jsonObj.has("is_fav"))
	                			p.setFavorite(jsonObj.getString("is_fav").equalsIgnoreCase("Yes"));

                			if(jsonObj.has("cover_product_image"))
                				p.setImageURL(jsonObj.getString("cover_product_image"));

                            if(jsonObj.has("fAreaVat"))
                                p.setVatOnArea(jsonObj.getString("fAreaVat"));

                            if(jsonObj.has("vat_on_product"))
                                p.setVatPercentage(jsonObj.getString("vat_on_product"));

                            if(jsonObj.has("iMaxProductsPerDay"))
                                p.setMaxProductsPerDay(jsonObj.getString("iMaxProductsPerDay"));

                            if(jsonObj.has("freezed_products_per_day"))
                                p.setFreezedProductsPerDay(jsonObj.getString("freezed_products_per_day"));

                            if(jsonObj.has("user_price"))
                                p.setUserPrice(jsonObj.getString("user_price"));

                            if(jsonObj.has("fUserPrice"))
                                p.setPrice(jsonObj.getString("fUserPrice"));

                            if(jsonObj.has("fBasePrice"))
                                p.setBasePrice(jsonObj.getString("fBasePrice"));

                            // Only the first entry of "categories" supplies the breakfast, lunch
                            // and takeaway flags; optString gives an empty string for missing
                            // keys.
                            if (jsonObj.has("categories")) {
                                JSONArray jsonArrayProductCat = jsonObj.optJSONArray("categories");
                                if (jsonArrayProductCat != null && jsonArrayProductCat.length() > 0) {
                                    JSONObject jsonCategoryType = jsonArrayProductCat.optJSONObject(0);
                                    if (jsonCategoryType != null) {
                                        p.setIsBreakfastCategoryType(jsonCategoryType.optString("is_breakfast"));
                                        p.setIsLunchCategoryType(jsonCategoryType.optString("is_lunch"));
                                        p.setIsTakeAwayCategoryType(jsonCategoryType.optString("is_takeaway"));
                                    }
                                }
                            }
                            // Shift times are read from the first product and reused for the others.
                            if(i == 0) {
                                if (jsonObj.has("shift_time")) {
                                    JSONArray jsonArrayShifts = jsonObj.optJSONArray("shift_time");
                                    if (jsonArrayShifts != null && jsonArrayShifts.length() > 0) {
                                        // The list built from the first product is the same object
                                        // handed to every later product, so changing one product's
                                        // shift list changes them all.
                                        listCategoryShiftTypes = new ArrayList<CategoryShiftType>();
                                        for (int index = 0; index < jsonArrayShifts.length(); index++) {
                                            CategoryShiftType categoryShiftType = new CategoryShiftType();
                                            JSONObject jsonCatShiftType = jsonArrayShifts.getJSONObject(index);
                                            if (jsonCatShiftType != null) {
                                                categoryShiftType.setShiftType(jsonCatShiftType.optString("shift"));
                                                categoryShiftType.setShiftOpen(jsonCatShiftType.optString("shift_open"));
                                                categoryShiftType.setShiftClose(jsonCatShiftType.optString("shift_close"));
                                                listCategoryShiftTypes.add(categoryShiftType);
                                            }
                                        }
                                        p.setProductCategoryShifts(listCategoryShiftTypes);
                                    }
                                }
                            }else{
                                // Products after the first reuse the first product's shift list
                                // and ignore any shift_time of their own.
                                p.setProductCategoryShifts(listCategoryShiftTypes);
                            }

                            // These two calls are always overwritten by the next pair, which also
                            // always runs; optString returns "" for missing keys, so the final
                            // flags are the user_product_payment values or an empty string.
                            p.setDepartmentPaymentAllowed(jsonObj.optString("is_company_payment"));
                            p.setCreditCardPaymentAllowed(jsonObj.optString("is_card_payment"));

                            p.setDepartmentPaymentAllowed(jsonObj.optString("user_product_payment_eDepartmentPaymentAllow"));
                            p.setCreditCardPaymentAllowed(jsonObj.optString("user_product_payment_eCreditCard"));

                            if (jsonObj.has("pickuptime")) {
                                // getJSONArray throws if "pickuptime" is not an array, which
                                // aborts the whole parse, including products not yet stored.
                                JSONArray jsonArrayPickUpTime = jsonObj.getJSONArray("pickuptime");
                                List<PickUpTime> listPickupTimes = new ArrayList<PickUpTime>();

                                // An empty array still sets an empty pickup list on the product,
                                // which differs from a missing key, where nothing is set.
                                if (jsonArrayPickUpTime != null && jsonArrayPickUpTime.length() > 0) {
                                    for(int j = 0 ; j <jsonArrayPickUpTime.length(); j++ ){
                                        JSONObject jsonObjPickup = jsonArrayPickUpTime.getJSONObject(j);
                                        PickUpTime pickupTime = new PickUpTime();
                                        if(jsonObjPickup !=null){
                                            if (jsonObjPickup.has("iDelay"))
                                                pickupTime.setDelay(jsonObjPickup.getString("iDelay"));

                                            if (jsonObjPickup.has("iPickupTimingsId"))
                                                pickupTime.setPickupTimingsId(jsonObjPickup.getString("iPickupTimingsId"));

                                            if (jsonObjPickup.has("iPickUpTimeId"))
                                                pickupTime.setPickUpTimeId(jsonObjPickup.getString("iPickUpTimeId"));

                                            if (jsonObjPickup.has("tOpeningTime"))
                                                pickupTime.setOpeningTime(jsonObjPickup.getString("tOpeningTime"));

                                            if (jsonObjPickup.has("tCloseTime"))
                                                pickupTime.setCloseTime(jsonObjPickup.getString("tCloseTime"));

                                            if (jsonObjPickup.has("tSlot"))
                                                pickupTime.setSlot(jsonObjPickup.getString("tSlot"));

                                            if (jsonObjPickup.has("iMaxOrder"))
                                                pickupTime.setMaxOrder(jsonObjPickup.getString("iMaxOrder"));

                                            if (jsonObjPickup.has("days"))
                                                pickupTime.setDays(jsonObjPickup.getString("days"));

                                            listPickupTimes.add(pickupTime);

                                        }

                                    }
                                }

                                p.setPickUpTimes(listPickupTimes);
                            }

                            // Existing options for this product are deleted before the new ones
                            // are inserted, so stale rows don't remain; this runs even when the
                            // record has no product_options, leaving such a product with no stored
                            // options.
                            coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(p.getId());

	                		if(jsonObj.has("product_options")){
	                			JSONArray jsonArray = jsonObj.getJSONArray("product_options");
	                			
	                			if(jsonArray != null  && jsonArray.length() > 0){
	         		               List<ProductOption> options = new ArrayList<ProductOption>();
	         		               
 		 		                   	for(int l=0 ;l< jsonArray.length(); l++){
 		 		                   		JSONObject jsonObject1 = jsonArray.getJSONObject(l);
 		 	                                  if(jsonObject1 != null){
 		 	                                  ProductOption op = new ProductOption();
 		 	                                  if(jsonObject1.has("option_id"))
 		 	                                		op.setId(jsonObject1.getString("option_id"));
 		 	                                  
 		 	                                  if(jsonObject1.has("option_name"))
 		 	                                	  op.setName(jsonObject1.getString("option_name"));
 		 	                                  
 		 	                                  if(jsonObject1.has("price"))
 		 	                                	  op.setPrice(jsonObject1.getString("price"));

 		 	                                  // Stays empty when eStatus is absent, and in that
 		 	                                  // case setActive is never called for the option.
 		 	                                  String iStatus = "";
 		 	                                  
 		 	                                  if(jsonObject1.has("eStatus")){
 		 	                                	  iStatus = jsonObject1.getString("eStatus");
 			 	                                  // "Disable" or "Inactive", in any letter case, marks
 			 	                                  // the option inactive; every other status, such as
 			 	                                  // "Enable", marks it active.
 			 	                                  if(jsonObject1.getString("eStatus").equalsIgnoreCase("Disable") || jsonObject1.getString("eStatus").equalsIgnoreCase("Inactive"))
 			 	                                	op.setActive(false);
 			 	                                  else
 			 	                                	op.setActive(true);
 		 	                                  }
 		 	                                  
 		 	                                  // The option is added to the product's list before
 		 	                                  // the database rows are written, so a failure below
 		 	                                  // still leaves it in this list.
 		 	                                  options.add(op);

 		 	                                  ProductOptionDB productoption = new ProductOptionDB();
 		 	                                  if(jsonObject1.has("iProductOptionId"))
 		 	                                	  productoption.setProductOptionId(jsonObject1.getString("iProductOptionId"));
 		 		                                  
 		 		                              // Each option with iAreaId also overwrites the
 		 		                              // product's area id, so the last option's area wins
 		 		                              // over the product's own area_id.
 		 		                              if(jsonObject1.has("iAreaId") ){
 		 		                            	  productoption.setAreaId(jsonObject1.getString("iAreaId") );
 		 		                            	  p.setAreaId(jsonObject1.getString("iAreaId"));
 		 		                              }

 		 		                              if(jsonObject1.has("iOptionId"))
 		 		                            	productoption.setOptionId(jsonObject1.getString("iOptionId"));

                                              // option_id is applied after iOptionId and replaces
                                              // it when both are present.
                                              if(jsonObject1.has("option_id"))
                                                  productoption.setOptionId(jsonObject1.getString("option_id"));

 		 		                              if(jsonObject1.has("vName"))
 		 		                            	productoption.setName(jsonObject1.getString("vName"));

 		 		                              if(jsonObject1.has("iProductId"))
 		 		                            	productoption.setProductId(jsonObject1.getString("iProductId"));

 		 		                              if(jsonObject1.has("eStatus"))
 		 		                            	productoption.setStatus(jsonObject1.getString("eStatus"));

 		 		                              if(jsonObject1.has("dtProductoptionsModifiedDate"))
 		 		                            	productoption.setModifiedDate(jsonObject1.getString("dtProductoptionsModifiedDate"));

 		 		                              if(jsonObject1.has("option_name"))
 		 		                            	productoption.setOptionName(jsonObject1.getString("option_name"));
 		 		                              
 		         		                      // Each option row is written right away, unlike
 		         		                      // products, which are written in one batch after the
 		         		                      // loop.
 		         		                      coffee.getMySQLiteHelper(activity).insertProductOptionDB(productoption);
 		         		                      // getString throws if option_id, price or
 		         		                      // option_name is missing, ending the parse after
 		         		                      // this option's row was inserted but before any
 		         		                      // product is stored.
 		         		                      coffee.getMySQLiteHelper(activity).updateOptionData(jsonObject1.getString("option_id"), jsonObject1.getString("price"),jsonObject1.getString("option_name"), iStatus);
		 	                                }

 		 		                   		}

		         		               // Options are set only when the array is non-empty;
		         		               // otherwise the product keeps its default options.
		         		               p.setProductOptions(options);
	         		              }

	                		}
	                		// A product is added only after all of its nested arrays have parsed
	                		// without error.
	                		products.add(p);
		         		}
                	}
	                    // All products go in with one call; a failure anywhere in the loop means
	                    // this never runs, though option rows written earlier stay in the
	                    // database.
	                    coffee.getMySQLiteHelper(activity).insertProducts(products);

                		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                		sp.getString("product_listing_sync_time", "");
                		SharedPreferences.Editor editor = sp.edit();
                		// The sync time comes from the first element; if it is missing, getString
                		// throws after products are already stored, and the preference keeps its
                		// old value.
                		editor.putString("product_listing_sync_time", json.getJSONObject(0).getString("sync_time"));
                		// commit writes synchronously, so the new sync time is saved before the
                		// method returns.
                		editor.commit();
                }
            }
        }catch(Exception e){
            // Every exception is caught and only printed, so callers see no error and can only
            // judge the outcome by the status string.
            e.printStackTrace();
        }
        
        // Holds the area status read from the first element, or an empty string if the response
        // was null, was not parsed that far, or lacked the key.
        return resumeStatus;
    
		
	}



	/**
	 * Fetches a product listing from the given URL, parses each product with its pickup
	 * times and options, stores them locally, and returns the location area status.
	 */
	public static String getRefreshedProductParsing(Coffee coffee, Activity activity, String url) {

		List<Product> products = new ArrayList<Product>();
		// Stays empty when the download returns null, the array is empty, the key is absent or
		// parsing fails early, so callers get "" for every failure before this key is read.
		String areaStatus = "";
		try {
			String jsonStr = WSUtils.get(url);
			if (jsonStr != null) {
				JSONArray array = new JSONArray(jsonStr);
				if (array.length() > 0) {
					// getString throws when "message" is missing, which jumps to the catch block,
					// so nothing is stored and "" is returned.
					coffee.setMessage(array.getJSONObject(0).getString("message"));
					areaStatus = "";
					if (array.getJSONObject(0).has("location_area_status")) {
						areaStatus = array.getJSONObject(0).getString("location_area_status");
					}

					// Only element 0's success flag is checked, and it decides whether any element
					// is parsed or stored.
					if (array.getJSONObject(0).getInt("success") == 1) {
						// The loop starts at 0, so the header object is also parsed into a
						// product.
						for (int index = 0; index < array.length(); index++) {
							JSONObject obj = array.getJSONObject(index);
							if (obj != null) {
								Product product = new Product();
								if (obj.has("product_id")) {
									product.setId(obj.getString("product_id"));
								}
								if (obj.has("iSeqNo")) {
									product.setSeqNo(obj.getString("iSeqNo"));
								}
								if (obj.has("product_name")) {
									product.setName(obj.getString("product_name"));
								}
								if (obj.has("image_url")) {
									product.setImageURL(obj.getString("image_url"));
								}

								if (obj.has("description")) {
									product.setDescription(obj.getString("description").trim());
								}
								if (obj.has("product_tag")) {
									product.setProductTag(obj.getString("product_tag"));
								}
								if (obj.has("price")) {
									product.setPrice(obj.getString("price"));
								}
								if (obj.has("vSelectedOptions")) {
									product.setSelectedOptions(obj.getString("vSelectedOptions"));
								}

								if (obj.has("area_id")) {
									product.setAreaId(obj.getString("area_id"));
								}

								if (obj.has("dtDeliveryDate")) {
									product.setDeliveryDate(obj.getString("dtDeliveryDate"));
								}
								if (obj.has("dtDeliveryTime")) {
									product.setDeliveryTime(obj.getString("dtDeliveryTime"));
								}
								if (obj.has("delivery_time")) {
									product.setDeliveryDateString(obj.getString("delivery_time"));
								}
								if (obj.has("Is_Branded")) {
									product.setIsBranded(obj.getString("Is_Branded"));
								}
								if (obj.has("product_label")) {
									product.setProductLable(obj.getString("product_label"));
								}
								if (obj.has("category_id")) {
									product.setCategoryId(obj.getString("category_id"));
								}
								// Set after category_id, so when an element has both keys,
								// products_category is the value kept.
								if (obj.has("products_category")) {
									product.setCategoryId(obj.getString("products_category"));
								}
								if (obj.has("category_name")) {
									product.setCategoryName(obj.getString("category_name"));
								}
								if (obj.has("area_name")) {
									product.setAreaName(obj.getString("area_name"));
								}
								if (obj.has("product_stock")) {
									product.setStock(obj.getString("product_stock"));
								}
								if (obj.has("expire_date")) {
									product.setExpireDateString(obj.getString("expire_date"));
								}
								if (obj.has("dtExpiryDate")) {
									product.setExpireDateOnly(obj.getString("dtExpiryDate"));
								}
								if (obj.has("dtExpiryTime")) {
									product.setExpireTimeOnly(obj.getString("dtExpiryTime"));
								}
								if (obj.has("is_expired")) {
									product.setExpired(obj.getString("is_expired").equalsIgnoreCase("Yes"));
								}
								if (obj.has("is_deliverable")) {
									product.setDeliverable(obj.getString("is_deliverable").equalsIgnoreCase("Yes"));
								}
								if (obj.has("location_area_status")) {
									product.setLocationAreaStatus(obj.getString("location_area_status"));
								}

								// Set after image_url, so a cover image, when present, replaces
								// the plain image URL.
								if (obj.has("cover_product_image")) {
									product.setImageURL(obj.getString("cover_product_image"));
								}
								if (obj.has("fAreaVat")) {
									product.setVatOnArea(obj.getString("fAreaVat"));
								}
								if (obj.has("vat_on_product")) {
									product.setVatPercentage(obj.getString("vat_on_product"));
								}
								if (obj.has("iMaxProductsPerDay")) {
									product.setMaxProductsPerDay(obj.getString("iMaxProductsPerDay"));
								}

								if (obj.has("freezed_products_per_day")) {
									product.setFreezedProductsPerDay(obj.getString("freezed_products_per_day"));
								}
								if (obj.has("user_price")) {
									product.setUserPrice(obj.getString("user_price"));
								}
								// Overrides the value set from "price", so the product's price is
								// the user price whenever fUserPrice exists.
								if (obj.has("fUserPrice")) {
									product.setPrice(obj.getString("fUserPrice"));
								}
								if (obj.has("fBasePrice")) {
									product.setBasePrice(obj.getString("fBasePrice"));
								}
								// optString yields "" for an absent key, and the later keys
								// overwrite these two calls. For example, is_company_payment "Yes"
								// with no user_product_payment_eDepartmentPaymentAllow leaves the
								// flag as "".
								product.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));

								product.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
								product.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
								product.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));

								// An absent pickuptime key leaves the product's pickup times
								// untouched, while an empty array sets an empty list.
								if (obj.has("pickuptime")) {
									JSONArray pickupTimeArray = obj.getJSONArray("pickuptime");
									List<PickUpTime> pickupTimeList = new ArrayList<PickUpTime>();
									if (pickupTimeArray != null && pickupTimeArray.length() > 0) {
										for (int i = 0; i < pickupTimeArray.length(); i++) {
											JSONObject pickupTimeObj = pickupTimeArray.getJSONObject(i);
											PickUpTime pickupTime = new PickUpTime();
											if (pickupTimeObj != null) {
												if (pickupTimeObj.has("iDelay")) {
													pickupTime.setDelay(pickupTimeObj.getString("iDelay"));
												}
												if (pickupTimeObj.has("iPickupTimingsId")) {
													pickupTime.setPickupTimingsId(pickupTimeObj.getString("iPickupTimingsId"));
												}
												if (pickupTimeObj.has("iPickUpTimeId")) {
													pickupTime.setPickUpTimeId(pickupTimeObj.getString("iPickUpTimeId"));
												}
												if (pickupTimeObj.has("tOpeningTime")) {
													pickupTime.setOpeningTime(pickupTimeObj.getString("tOpeningTime"));
												}
												if (pickupTimeObj.has("tCloseTime")) {
													pickupTime.setCloseTime(pickupTimeObj.getString("tCloseTime"));
												}
												if (pickupTimeObj.has("tSlot")) {
													pickupTime.setSlot(pickupTimeObj.getString("tSlot"));
												}
												if (pickupTimeObj.has("iMaxOrder")) {
													pickupTime.setMaxOrder(pickupTimeObj.getString("iMaxOrder"));
												}
												if (pickupTimeObj.has("days")) {
													pickupTime.setDays(pickupTimeObj.getString("days"));
												}

												pickupTimeList.add(pickupTime);
											}
										}
									}
									product.setPickUpTimes(pickupTimeList);
								}
								// Stored options for this product are cleared before the new ones
								// are inserted, so options the server no longer sends do not
								// remain. This runs even without a product_options key, which
								// leaves the product with no stored options.
								coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());
								if (obj.has("product_options")) {
									JSONArray pOptionsArray = obj.getJSONArray("product_options");
									if (pOptionsArray != null && pOptionsArray.length() > 0) {
										List<ProductOption> options = new ArrayList<ProductOption>();
										for (int i = 0; i < pOptionsArray.length(); i++) {
											JSONObject optObj = pOptionsArray.getJSONObject(i);
											if (optObj != null) {
												ProductOption option = new ProductOption();
												if (optObj.has("option_id")) {
													option.setId(optObj.getString("option_id"));
												}
												if (optObj.has("option_name")) {
													option.setName(optObj.getString("option_name"));
												}
												if (optObj.has("price")) {
													option.setPrice(optObj.getString("price"));
												}

												// Stays "" when eStatus is absent, and then the
												// active flag keeps the ProductOption default.
												String optionStatus = "";
												if (optObj.has("eStatus")) {
													optionStatus = optObj.getString("eStatus");
													// Any status other than Disable or Inactive,
													// compared case-insensitively, counts as active.
													// "Active" gives true, and "inactive" gives false.
													if (!optObj.getString("eStatus").equalsIgnoreCase("Disable")
															&& !optObj.getString("eStatus").equalsIgnoreCase("Inactive")) {
														option.setActive(true);
													} else {
														option.setActive(false);
													}
												}

												options.add(option);
												ProductOptionDB productOptionDB = new ProductOptionDB();

												if (optObj.has("iProductOptionId")) {
													productOptionDB.setProductOptionId(optObj.getString("iProductOptionId"));
												}
												// The product's area id takes each option's iAreaId,
												// so the last option that has one replaces the value
												// read from area_id.
												if (optObj.has("iAreaId")) {
													productOptionDB.setAreaId(optObj.getString("iAreaId"));
													product.setAreaId(optObj.getString("iAreaId"));
												}
												if (optObj.has("iOptionId")) {
													productOptionDB.setOptionId(optObj.getString("iOptionId"));
													if (optObj.has("iAreaId"))
														product.setAreaId(optObj.getString("iAreaId"));
												}

												// When both keys exist, option_id replaces iOptionId
												// in the stored record.
												if (optObj.has("option_id")) {
													productOptionDB.setOptionId(optObj.getString("option_id"));
												}

												if (optObj.has("vName")) {
													productOptionDB.setName(optObj.getString("vName"));
												}

												if (optObj.has("iProductId")) {
													productOptionDB.setProductId(optObj.getString("iProductId"));
												}

												if (optObj.has("eStatus")) {
													productOptionDB.setStatus(optObj.getString("eStatus"));
												}
												if (optObj.has("dtProductoptionsModifiedDate")) {
													productOptionDB.setModifiedDate(optObj.getString("dtProductoptionsModifiedDate"));
												}
												if (optObj.has("option_name")) {
													productOptionDB.setOptionName(optObj.getString("option_name"));
												}

												// Each option is inserted right away, so if a later
												// element throws, the rows written so far stay in
												// the database while the products list is never
												// inserted.
												coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);

												// getString throws if option_id, price or
												// option_name is missing. That aborts the whole
												// parse after this option's row has already been
												// inserted.
												coffee.getMySQLiteHelper(activity).updateOptionData(optObj.getString("option_id"),
														optObj.getString("price"), optObj.getString("option_name"), optionStatus);
											}
										}
										product.setProductOptions(options);
									}
								}
								products.add(product);
							}
						}
						// Reached only when every element parsed without an exception, so products
						// are stored all together or not at all.
						coffee.getMySQLiteHelper(activity).insertProducts(products);
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
						preferences.getString("product_listing_sync_time", "");
						SharedPreferences.Editor edit = preferences.edit();
						// sync_time is read from element 0. If it is missing, the products are
						// already inserted, the preference is not updated, and the catch block
						// returns the area status read earlier.
						edit.putString("product_listing_sync_time", array.getJSONObject(0).getString("sync_time"));
						// commit writes synchronously on the calling thread and finishes before
						// the method returns.
						edit.commit();
					}
					// Returned whether or not success was 1, so callers cannot tell from the
					// result alone whether products were refreshed.
					return areaStatus;
				}
			}
		} catch (Exception e) {
			// Every failure, whether network, JSON or database, ends here and is printed, not
			// passed to the caller.
			e.printStackTrace();
		}
		return areaStatus;
	}


    
    /**
     * Returns null unless the body is a non-empty JSON array whose first object has success equal
     * to 1. Otherwise it returns a Product filled from that object, having written it and its
     * options to the local database and saved the sync time. A failure part-way through still
     * returns the Product built so far, because the catch below only prints the error. The
     * activity is used both to reach the database helper and to open the default shared
     * preferences.
     */
    public static Product getProductParsing(Coffee appGlobals,Activity activity, String url) {
        Product product = null;
        try {
            String data = null;
            // The request happens synchronously here. A null or empty body skips all parsing and
            // leaves product null.
            data = WSUtils.get(url);
            
            if (!TextUtils.isEmpty(data)) {
                // A body that is not a JSON array throws here and is caught below, so the method
                // returns null.
                JSONArray responseArray = new JSONArray(data);
                if (responseArray.length() > 0) {
                    // The server message is stored before the success flag is checked, so a
                    // failure message also reaches appGlobals. A missing message key throws and
                    // aborts the parse with a null result.
                    appGlobals.setMessage(responseArray.getJSONObject(0).getString("message"));
                    // getInt also accepts a numeric string such as "1". Any other value, such as
                    // 0, leaves product null and skips every database and preference write.
                    if (responseArray.getJSONObject(0).getInt("success") == 1) {
                        // product becomes non-null only from here on, so a null return always
                        // means the request, the array or the success check failed.
                        product = new Product();
                        
                        JSONObject object = responseArray.getJSONObject(0);
                        
                        if (object != null) {
                            // Each optional key is copied only when present, so absent fields keep
                            // whatever the Product constructor sets. A key whose value is JSON
                            // null still passes has(), and getString then throws, ending the
                            // parse.
                            if (object.has("iSeqNo")) {
                                product.setSeqNo(object.getString("iSeqNo"));
                            }
                            
                            if (object.has("product_id")) {
                                product.setId(object.getString("product_id"));
                            }
                            
                            if (object.has("product_name")) {
                                product.setName(object.getString("product_name"));
                            }
                            
                            if (object.has("image_url")) {
                                product.setImageURL(object.getString("image_url"));
                            }
                            
                            if (object.has("description")) {                                
                                // Description is the only field trimmed of surrounding whitespace;
                                // every other string is stored exactly as received.
                                product.setDescription(object.getString("description").trim());
                            }
                            if (object.has("product_tag")) {
                                product.setProductTag(object.getString("product_tag"));
                            }
                            if (object.has("price")) {
                                product.setPrice(object.getString("price"));
                            }
                            
                            if (object.has("vSelectedOptions")) {
                                product.setSelectedOptions(object.getString("vSelectedOptions"));
                            }
                            if (object.has("area_id")) {
                                product.setAreaId(object.getString("area_id"));
                            }
                            
                            if (object.has("dtDeliveryDate")) {
                                product.setDeliveryDate(object.getString("dtDeliveryDate"));
                            }
                            
                            if (object.has("delivery_time")) {
                                product.setDeliveryDateString(object.getString("delivery_time"));
                            }
                            
                            if (object.has("dtDeliveryTime")) {
                                product.setDeliveryTime(object.getString("dtDeliveryTime"));
                            }
                            if (object.has("Is_Branded")) {
                                product.setIsBranded(object.getString("Is_Branded"));
                            }
                            
                            if (object.has("dtDeliveryTime")) {
                                product.setDeliveryTime(object.getString("dtDeliveryTime"));
                            }
                            
                            if (object.has("is_fav")) {
                                // Only "Yes" in any letter case, such as "YES" or "yes", gives
                                // true; "No", "1" or an empty string all give false.
                                product.setFavorite(object.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);
                            }
                            
                            if (object.has("is_deliverable")) {
                                product.setDeliverable(object.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
                            }
                            if (object.has("product_label")) {
                                product.setProductLable(object.getString("product_label"));
                            }
                            
                            if (object.has("products_category")) {
                                product.setCategoryId(object.getString("products_category"));
                            }
                            
                            // Runs after products_category, so when both keys are present
                            // category_id decides the stored category.
                            if (object.has("category_id")) {
                                product.setCategoryId(object.getString("category_id"));
                            }
                            
                            if (object.has("category_name")) {
                                product.setCategoryName(object.getString("category_name"));
                            }
                            // This area id can later be replaced by an option's iAreaId in the
                            // options loop below, so area_id holds only if no option carries one.
                            if (object.has("area_id")) {
                                product.setAreaId(object.getString("area_id"));
                            }
                            if (object.has("area_name")) {
                                product.setAreaName(object.getString("area_name"));
                            }
                            
                            if (object.has("product_stock")) {
                                product.setStock(object.getString("product_stock"));
                            }
                            
                            if (object.has("expire_date")) {
                                product.setExpireDateString(object.getString("expire_date"));
                            }
                            
                            if (object.has("dtExpiryDate")) {
                                product.setExpireDateOnly(object.getString("dtExpiryDate"));
                            }
                            
                            if (object.has("dtExpiryTime")) {
                                product.setExpireTimeOnly(object.getString("dtExpiryTime"));
                            }
                            
                            if (object.has("is_expired")) {
                                // Uses the same "Yes" test as is_fav: any other text, including
                                // "true", marks the product as not expired.
                                product.setExpired(object.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
                            }
                            
                            if (object.has("is_deliverable")) {
                                product.setDeliverable(object.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
                            }
                            if (object.has("fAreaVat")) {
                                product.setVatOnArea(object.getString("fAreaVat"));
                            }
                            
                            if (object.has("vat_on_product")) {
                                product.setVatPercentage(object.getString("vat_on_product"));
                            }
                            if (object.has("iMaxProductsPerDay")) {
                                product.setMaxProductsPerDay(object.getString("iMaxProductsPerDay"));
                            }
                            
                            if (object.has("freezed_products_per_day")) {
                                product.setFreezedProductsPerDay(object.getString("freezed_products_per_day"));
                            }
                            
                            if (object.has("user_price")) {
                                product.setUserPrice(object.getString("user_price"));
                            }
                            
                            // Runs after the price key, so when fUserPrice is present it replaces
                            // price as the product's price. For example, price "3.00" with
                            // fUserPrice "2.50" leaves a price of "2.50".
                            if (object.has("fUserPrice")) {
                                product.setPrice(object.getString("fUserPrice"));
                            }
                            
                            if (object.has("fBasePrice")) {
                                product.setBasePrice(object.getString("fBasePrice"));
                            }
                            
                            if (object.has("categories")) {
                                // optJSONArray yields null when the value is not an array, so a
                                // malformed categories value is skipped instead of aborting the
                                // parse.
                                JSONArray categoreyArray = object.optJSONArray("categories");
                                if(categoreyArray!=null && categoreyArray.length() > 0) {
                                    // Only the first category is read. Its three flags are copied
                                    // as strings, and optString gives an empty string for any flag
                                    // that is missing.
                                    JSONObject categoryType = categoreyArray.optJSONObject(0);
                                    if(categoryType!=null){
                                        product.setIsBreakfastCategoryType(categoryType.optString("is_breakfast"));
                                        product.setIsLunchCategoryType(categoryType.optString("is_lunch"));
                                        product.setIsTakeAwayCategoryType(categoryType.optString("is_takeaway"));
                                    }
                                }
                            }
                            
                            
                            if (object.has("shift_time")) {
                                // An empty or non-array shift_time never calls
                                // setProductCategoryShifts, so the product keeps its default
                                // shifts instead of receiving an empty list.
                                JSONArray shiftArray = object.optJSONArray("shift_time");
                                if(shiftArray !=null && shiftArray.length() > 0) {
                                    List<CategoryShiftType> categoryShiftTypes = new ArrayList<CategoryShiftType>();
                                    for (int k = 0; k < shiftArray.length(); k++) {
                                        CategoryShiftType categoryShiftType = new CategoryShiftType();
                                        // getJSONObject throws if an element is not an object,
                                        // which aborts the whole parse, not just this entry.
                                        JSONObject shiftTypeObject = shiftArray.getJSONObject(k);
                                        if(shiftTypeObject!=null) {
                                            // Missing shift fields become empty strings through
                                            // optString rather than being left unset.
                                            categoryShiftType.setShiftType(shiftTypeObject.optString("shift"));
                                            categoryShiftType.setShiftOpen(shiftTypeObject.optString("shift_open"));
                                            categoryShiftType.setShiftClose(shiftTypeObject.optString("shift_close"));
                                            categoryShiftTypes.add(categoryShiftType);
                                        }
                                    }
                                    // Shifts stay in the same order as the server array.
                                    product.setProductCategoryShifts(categoryShiftTypes); 
                                }
                            }
                            
                            // optString returns an empty string for a missing key, and the later
                            // calls with the user_product_payment keys always overwrite these two.
                            // The is_company_payment and is_card_payment values therefore never
                            // survive. For example, is_card_payment "Yes" with no
                            // user_product_payment_eCreditCard key ends as "".
                            product.setDepartmentPaymentAllowed(object.optString("is_company_payment"));
                            product.setCreditCardPaymentAllowed(object.optString("is_card_payment"));
                            product.setDepartmentPaymentAllowed(object.optString("user_product_payment_eDepartmentPaymentAllow"));
                            product.setCreditCardPaymentAllowed(object.optString("user_product_payment_eCreditCard"));
                           
                            if (object.has("pickuptime")) {
                                // Unlike the optJSONArray calls above, getJSONArray throws when
                                // pickuptime is not an array, and that ends the whole parse.
                                JSONArray pickUpTimeArray = object.getJSONArray("pickuptime");
                                // This list is created before the emptiness check, so a present
                                // but empty pickuptime array still sets an empty list on the
                                // product. A missing key leaves the pick-up times unset.
                                List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
                                if (pickUpTimeArray != null && pickUpTimeArray.length() > 0) {
                                    for (int k = 0; k < pickUpTimeArray.length(); k++) {
                                        JSONObject childObject = pickUpTimeArray.getJSONObject(k);
                                        PickUpTime pickUpTime = new PickUpTime();
                                        if(childObject != null) {
                                            if(childObject.has("iDelay")){
                                                // Pick-up fields are all kept as strings, including
                                                // the numeric delay, slot and max-order values.
                                                pickUpTime.setDelay(childObject.getString("iDelay"));
                                            }
                                            if(childObject.has("iPickupTimingsId")){
                                                pickUpTime.setPickupTimingsId(childObject.getString("iPickupTimingsId"));
                                            }
                                            if(childObject.has("iPickUpTimeId")){
                                                pickUpTime.setPickUpTimeId(childObject.getString("iPickUpTimeId"));
                                            }
                                            if(childObject.has("tOpeningTime")){
                                                pickUpTime.setOpeningTime(childObject.getString("tOpeningTime"));
                                            }
                                            if(childObject.has("tCloseTime")){
                                                pickUpTime.setCloseTime(childObject.getString("tCloseTime"));
                                            }
                                            if(childObject.has("tSlot")){
                                                pickUpTime.setSlot(childObject.getString("tSlot"));
                                            }
                                            if(childObject.has("iMaxOrder")){
                                                pickUpTime.setMaxOrder(childObject.getString("iMaxOrder"));
                                            }
                                            if(childObject.has("days")){
                                                pickUpTime.setDays(childObject.getString("days"));
                                            }
                                            // Every entry that is a JSON object is added, even one
                                            // with none of the expected keys, giving a PickUpTime
                                            // with only default values.
                                            pickUpTimes.add(pickUpTime);
                                        }                                        
                                    }
                                }
                                product.setPickUpTimes(pickUpTimes);
                            }
                            
                            // Stored options for this product id are cleared before the new ones
                            // are inserted, so options the server no longer returns do not linger.
                            // This runs even when product_options is absent, which leaves the
                            // product with no stored options.
                            appGlobals.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());
                            
                            if (object.has("product_options")) {
                                // getJSONArray throws on a non-array value, ending the parse after
                                // the old options have already been deleted.
                                JSONArray productOptionArray = object.getJSONArray("product_options");
                                List<ProductOption> productOptions = new ArrayList<ProductOption>();
                                if (productOptionArray != null && productOptionArray.length() > 0) {
                                    for (int k = 0; k < productOptionArray.length(); k++) {
                                        JSONObject childObject = productOptionArray.getJSONObject(k);
                                        ProductOption productOption = new ProductOption();
                                        if(childObject != null) {
                                            // Defaults to an empty string, so an option without
                                            // eStatus sends "" as its status to updateOptionData.
                                            String staus ="";
                                            if(childObject.has("option_id")){
                                                productOption.setId(childObject.getString("option_id"));
                                            }
                                            if(childObject.has("option_name")){
                                                productOption.setName(childObject.getString("option_name"));
                                            }
                                            if(childObject.has("price")){
                                                productOption.setPrice(childObject.getString("price"));
                                            }
                                            
                                            if(childObject.has("eStatus")){
                                                staus = childObject.getString("eStatus");
                                                // Only "Disable" or "Inactive", in any letter case,
                                                // mark the option inactive; any other status, such
                                                // as "Enable", marks it active. A missing eStatus
                                                // never calls setActive.
                                                if (childObject.getString("eStatus")
                                                        .equalsIgnoreCase("Disable")
                                                        || childObject.getString("eStatus")
                                                                .equalsIgnoreCase("Inactive")) {
                                                    productOption.setActive(false);
                                                } else {
                                                    productOption.setActive(true);
                                                }
                                            }
                                            // The option joins the in-memory list before any
                                            // database work, so a failure in the writes below
                                            // still leaves it on the list, although the list is
                                            // only attached to the product if the loop finishes.
                                            productOptions.add(productOption);
                                            
                                            
                                            //Inserting options for product
                                            ProductOptionDB productOptionDB = new ProductOptionDB();
                                            
                                            if(childObject.has("iProductOptionId")){
                                                productOptionDB.setProductOptionId(childObject.getString("iProductOptionId"));
                                            }
                                            if(childObject.has("iAreaId")){
                                                productOptionDB.setAreaId(childObject.getString("iAreaId"));
                                                // Each option that carries iAreaId also replaces the
                                                // product's area id, so the last such option in the
                                                // array decides it, over the top-level area_id.
                                                product.setAreaId(childObject.getString("iAreaId"));
                                            }
                                            if(childObject.has("iOptionId")){
                                                productOptionDB.setOptionId(childObject.getString("iOptionId"));
                                            }
                                            if(childObject.has("option_id")){
                                                // Runs after iOptionId, so option_id wins when both
                                                // keys are present.
                                                productOptionDB.setOptionId(childObject.getString("option_id"));
                                            }
                                            if(childObject.has("vName")){
                                                productOptionDB.setName(childObject.getString("vName"));
                                            }
                                            if(childObject.has("iProductId")){
                                                productOptionDB.setProductId(childObject.getString("iProductId"));
                                            }
                                            if(childObject.has("eStatus")){
                                                productOptionDB.setStatus(childObject.getString("eStatus"));
                                            }
                                            if(childObject.has("dtProductoptionsModifiedDate")){
                                                productOptionDB.setModifiedDate(childObject.getString("dtProductoptionsModifiedDate"));
                                            }
                                            if(childObject.has("option_name")){
                                                productOptionDB.setOptionName(childObject.getString("option_name"));
                                            }
                                            // Each option is inserted as it is read, and the
                                            // following call updates the option data by id. That
                                            // update reads option_id and price with getString, so
                                            // an option missing either key throws and stops the
                                            // remaining options and the product insert.
                                            appGlobals.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);
                                            // Updating the stored option data.
                                            appGlobals.getMySQLiteHelper(activity).updateOptionData(childObject.getString("option_id"), childObject.getString("price"), childObject.getString("option_name"),staus); 
                                        }                                        
                                    }
                                }
                                // Set only when the key exists. An empty array sets an empty list,
                                // while a missing key leaves the options unset.
                                product.setProductOptions(productOptions);
                            }
                            
                            // The single product is wrapped in a list because insertProducts takes
                            // a list.
                            List<Product> products = new ArrayList<Product>();
                            products.add(product);
                            // The product is stored only after all options have been processed, so
                            // any exception before this point leaves the product out of the
                            // database even though its old options were already deleted.
                            appGlobals.getMySQLiteHelper(activity).insertProducts(products);
                            
                            
                            
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                            preferences.getString("product_listing_sync_time", "");
                            SharedPreferences.Editor editor = preferences.edit();
                            // sync_time is read with getString, so a response without it throws
                            // after the product is stored: the product is returned, but the sync
                            // time is not saved.
                            editor.putString("product_listing_sync_time", responseArray.getJSONObject(0).getString("sync_time")); // value to store
                            // commit writes synchronously and only once the product and its
                            // options have been stored.
                            editor.commit();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Every failure, from network errors to JSON errors and database errors, ends here.
            // The method then returns whatever product held at that moment: null if the failure
            // came before the success check, otherwise a partly filled Product.
            ex.printStackTrace();
        }
        // Callers must handle null; it means the product could not be fetched or the server did
        // not report success.
        return product;
    }
    
    
   
    
    /**
     * Always returns a non-null OrderReceipt. It is empty when the request fails, the body is
     * empty or not an array, or success is not 1. On success it carries the order id, sync time,
     * success and message, plus the nested subscription and history objects. Nothing is written to
     * appGlobals, the database or preferences here.
     */
    public static OrderReceipt buySubscriptionParsing(Coffee appGlobals, String url,  List<NameValuePair> nameValuePairs) {        
       
        // All four model objects are created before the request so the method can return a receipt
        // even after an exception. The three nested objects are attached only at the end of the
        // success path.
        OrderReceipt orderReceipt = new OrderReceipt();
        BuySubscriptionData buySubscriptionData = new BuySubscriptionData();
        OrderHistory orderHistory = new OrderHistory();
        OrderSubscription orderSubscription =new OrderSubscription();
        // A new client is created on each call, so no connection state is shared between calls.
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
     
        
        try {
            
           

            UrlEncodedFormEntity entity = null;
            // The caller's name-value pairs are sent as a form body encoded in UTF-8, so non-ASCII
            // values such as names with accents are percent-encoded as UTF-8 bytes.
            entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            httpPost.setEntity(entity);

            // Blocks until the server responds. Only the response body is used below; the HTTP
            // status code plays no part, so any body that is a JSON array is parsed the same way.
            HttpResponse response = client.execute(httpPost);

            HttpEntity resEntity = response.getEntity() ;

            String data = EntityUtils.toString(resEntity);
                       
            // An empty body returns the empty receipt created above.
            if (!TextUtils.isEmpty(data)) {
                JSONArray responseArray = new JSONArray(data);
                if (responseArray.length() > 0) {                    
                    // When success is not 1, even the server's message is not copied, so the
                    // caller gets a receipt with every field unset.
                    if (responseArray.getJSONObject(0).getInt("success") == 1) {  
                        JSONObject responseObject = responseArray.getJSONObject(0);
                        if(responseObject!=null){
                            if(responseObject.has("order_id")){
                                orderReceipt.setOrderId(responseObject.getString("order_id"));
                            }
                            if(responseObject.has("sync_time")){
                                orderReceipt.setSyncTime(responseObject.getString("sync_time"));
                            }
                            if(responseObject.has("success")){
                                // success is stored as a string, so a numeric 1 is kept as "1".
                                orderReceipt.setSuccess(responseObject.getString("success"));
                            }
                            if(responseObject.has("message")){
                                orderReceipt.setMessage(responseObject.getString("message"));
                            }
                            if(responseObject.has("buySubscriptionData")){
                                // Only the first subscription entry is read. An empty array throws
                                // at getJSONObject(0), ending the parse, and the receipt then
                                // keeps the top-level fields already set but gets no nested
                                // objects.
                                JSONArray buySubscriptionArray = responseObject.getJSONArray("buySubscriptionData");
                                JSONObject buySubscriptionObject = buySubscriptionArray.getJSONObject(0);
                                if(buySubscriptionObject!=null) {
                                    if(buySubscriptionObject.has("iUserSubscriptionId")){
                                        buySubscriptionData.setUserSubscriptionId(buySubscriptionObject.getString("iUserSubscriptionId"));
                                    }
                                    if(buySubscriptionObject.has("iOrderId")){
                                        buySubscriptionData.setOrderId(buySubscriptionObject.getString("iOrderId"));
                                    }
                                    if(buySubscriptionObject.has("iSubscriptionId")){
                                        buySubscriptionData.setSubscriptionId(buySubscriptionObject.getString("iSubscriptionId"));
                                    }
                                    if(buySubscriptionObject.has("iUserId")){
                                        buySubscriptionData.setUserId(buySubscriptionObject.getString("iUserId"));
                                    }
                                    if(buySubscriptionObject.has("dStartDate")){
                                        buySubscriptionData.setStartDate(buySubscriptionObject.getString("dStartDate"));
                                    }
                                    if(buySubscriptionObject.has("dEndDate")){
                                        buySubscriptionData.setEndDate(buySubscriptionObject.getString("dEndDate"));
                                    }
                                    if(buySubscriptionObject.has("dBanFor")){
                                        buySubscriptionData.setBanFor(buySubscriptionObject.getString("dBanFor"));
                                    }
                                    if(buySubscriptionObject.has("iLocationIds")){
                                        // iLocationIds is stored through setLocationId as one
                                        // string, exactly as the server sends it.
                                        buySubscriptionData.setLocationId(buySubscriptionObject.getString("iLocationIds"));
                                    }if(buySubscriptionObject.has("vLocation")){
                                        buySubscriptionData.setLocation(buySubscriptionObject.getString("vLocation"));
                                    }
                                    if(buySubscriptionObject.has("vSubscription")){
                                        buySubscriptionData.setSubscription(buySubscriptionObject.getString("vSubscription"));
                                    }
                                    if(buySubscriptionObject.has("vPrice")){
                                        buySubscriptionData.setPrice(buySubscriptionObject.getString("vPrice"));
                                    }
                                    if(buySubscriptionObject.has("eStatus")){
                                        buySubscriptionData.setStatus(buySubscriptionObject.getString("eStatus"));
                                    }
                                    if(buySubscriptionObject.has("vSubscriptionCode")){
                                        buySubscriptionData.setSubscriptionCode(buySubscriptionObject.getString("vSubscriptionCode"));
                                    }
                                    if(buySubscriptionObject.has("vOrderCode")){
                                        buySubscriptionData.setOrderCode(buySubscriptionObject.getString("vOrderCode"));
                                    }
                                    if(buySubscriptionObject.has("dtUpdatedDate")){
                                        buySubscriptionData.setUpdatedDate(buySubscriptionObject.getString("dtUpdatedDate"));
                                    }
                                }
                            }
                            
                            // order_history is read in the same way: only its first entry is used,
                            // and an empty array throws before the history is attached.
                            if(responseObject.has("order_history")){
                                JSONArray orderHistoryArray = responseObject.getJSONArray("order_history");
                                JSONObject orderHistoryObject = orderHistoryArray.getJSONObject(0);
                                if(orderHistoryObject!=null) {
                                    if(orderHistoryObject.has("iOrderId")){
                                        orderHistory.setOrderId(orderHistoryObject.getString("iOrderId"));
                                    }
                                    if(orderHistoryObject.has("vSubscriptionId")){
                                        orderHistory.setSubscriptionId(orderHistoryObject.getString("vSubscriptionId"));
                                    }
                                    if(orderHistoryObject.has("iUserId")){
                                        orderHistory.setUserId(orderHistoryObject.getString("iUserId"));
                                    }
                                    if(orderHistoryObject.has("iLocationIds")){
                                        orderHistory.setLocationId(orderHistoryObject.getString("iLocationIds"));
                                    }
                                    if(orderHistoryObject.has("vLocation")){
                                        orderHistory.setLocation(orderHistoryObject.getString("vLocation"));
                                    }
                                    if(orderHistoryObject.has("vOrderCode")){
                                        orderHistory.setOrderCode(orderHistoryObject.getString("vOrderCode"));
                                    }
                                    if(orderHistoryObject.has("dOrderedDate")){
                                        orderHistory.setOrderDate(orderHistoryObject.getString("dOrderedDate"));
                                    }
                                    if(orderHistoryObject.has("fTotalAmount")){
                                        orderHistory.setTotalAmount(orderHistoryObject.getString("fTotalAmount"));
                                    }
                                    if(orderHistoryObject.has("vComment")){
                                        orderHistory.setComment(orderHistoryObject.getString("vComment"));
                                    }
                                    if(orderHistoryObject.has("iCustomerMeetingFlag")){
                                        // Flag values are kept as strings, so "0" and "1" are not
                                        // turned into booleans.
                                        orderHistory.setCustomerMeetingFalg(orderHistoryObject.getString("iCustomerMeetingFlag"));
                                    }
                                    if(orderHistoryObject.has("vPaymentMethod")){
                                        orderHistory.setPaymentMethod(orderHistoryObject.getString("vPaymentMethod"));
                                    }
                                    if(orderHistoryObject.has("vTransactionID")){
                                        orderHistory.setTransactionId(orderHistoryObject.getString("vTransactionID"));
                                    }
                                    if(orderHistoryObject.has("iAreaId")){
                                        orderHistory.setAreaId(orderHistoryObject.getString("iAreaId"));
                                    }
                                    if(orderHistoryObject.has("vArea")){
                                        orderHistory.setArea(orderHistoryObject.getString("vArea"));
                                    }
                                    if(orderHistoryObject.has("eType")){
                                        orderHistory.setType(orderHistoryObject.getString("eType"));
                                    }
                                    if(orderHistoryObject.has("vGatewayOrderCode")){
                                        orderHistory.setGatewayOrderCode(orderHistoryObject.getString("vGatewayOrderCode"));
                                    }
                                    if(orderHistoryObject.has("vFee")){
                                        orderHistory.setFee(orderHistoryObject.getString("vFee"));
                                    }
                                    if(orderHistoryObject.has("time_ago")){
                                        orderHistory.setTimeAgo(orderHistoryObject.getString("time_ago"));
                                    }
                                    // The subscription inside the order history is parsed into its
                                    // own object and linked to the history only after both are
                                    // complete.
                                    if(orderHistoryObject.has("order_subscription")){
                                        JSONArray orderSubscriptionArray = orderHistoryObject.getJSONArray("order_subscription");
                                        // An empty order_subscription array throws here and skips
                                        // attaching everything below, including the
                                        // buySubscriptionData already filled.
                                        JSONObject orderSubscriptionObject = orderSubscriptionArray.getJSONObject(0);
                                        if(orderSubscriptionObject!=null){
                                            if(orderSubscriptionObject.has("iUserSubscriptionId")){
                                                orderSubscription.setUserSubscriptionId(orderSubscriptionObject.getString("iUserSubscriptionId"));
                                            }
                                            if(orderSubscriptionObject.has("iOrderId")){
                                                orderSubscription.setOrderId(orderSubscriptionObject.getString("iOrderId"));
                                            }
                                            if(orderSubscriptionObject.has("iSubscriptionId")){
                                                orderSubscription.setSubscriptionId(orderSubscriptionObject.getString("iSubscriptionId"));
                                            }
                                            if(orderSubscriptionObject.has("iUserId")){
                                                orderSubscription.setUserId(orderSubscriptionObject.getString("iUserId"));
                                            }
                                            if(orderSubscriptionObject.has("dStartDate")){
                                                orderSubscription.setStartDate(orderSubscriptionObject.getString("dStartDate"));
                                            }
                                            if(orderSubscriptionObject.has("dEndDate")){
                                                orderSubscription.setEndDate(orderSubscriptionObject.getString("dEndDate"));
                                            }
                                            if(orderSubscriptionObject.has("dBanFor")){
                                                orderSubscription.setBanFor(orderSubscriptionObject.getString("dBanFor"));
                                            }
                                            if(orderSubscriptionObject.has("iLocationIds")){
                                                orderSubscription.setLocationId(orderSubscriptionObject.getString("iLocationIds"));
                                            }
                                            if(orderSubscriptionObject.has("vLocation")){
                                                orderSubscription.setLocation(orderSubscriptionObject.getString("vLocation"));
                                            }
                                            if(orderSubscriptionObject.has("vSubscription")){
                                                orderSubscription.setSubscription(orderSubscriptionObject.getString("vSubscription"));
                                            }
                                            if(orderSubscriptionObject.has("vPrice")){
                                                orderSubscription.setPrice(orderSubscriptionObject.getString("vPrice"));
                                            }
                                            if(orderSubscriptionObject.has("vSubscriptionCode")){
                                                orderSubscription.setSubscriptionCode(orderSubscriptionObject.getString("vSubscriptionCode"));
                                            }
                                        }
                                    }                                   
                                }
                            }
                            // These links are made whenever success is 1 and no exception
                            // happened, so the receipt then always holds non-null nested objects,
                            // which stay empty when their keys are absent.
                            orderHistory.setOrderSubscription(orderSubscription);                            
                            orderReceipt.setOrderHistory(orderHistory);                            
                            orderReceipt.setBuySubscriptionData(buySubscriptionData);                            
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Network errors, encoding errors and JSON errors all end here, returning the receipt
            // as filled so far with its nested objects unattached.
            ex.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        // The caller can tell success apart by checking the receipt's success or order id, since
        // the returned object itself is never null.
        return orderReceipt;
    }


	
	/**
	 * Returns a WSResult whose success flag keeps its default unless the first array element
	 * reports success 1. Only then are message and sync_time copied from that element. Unlike the
	 * sync-aware parsers, it writes nothing to SharedPreferences or Coffee.
	 */
	public static WSResult terminateSubscriptionParsing(String url) {
		String response = WSUtils.get(url);
		WSResult wsResult = new WSResult();
		try {
			// An empty or non-array reply makes this constructor throw JSONException, which
			// reaches the catch below and returns wsResult untouched.
			JSONArray jArray = new JSONArray(response);
			if (jArray != null) {
				if (jArray.getJSONObject(0).getInt("success") == 1) {
					wsResult.setSuccess(true);
					// The setters run in order and getString throws on a missing key. A success
					// reply without sync_time therefore returns with success true and the message
					// set, but with no sync time.
					wsResult.setMessage(jArray.getJSONObject(0).getString("message"));
					wsResult.setSyncTime(jArray.getJSONObject(0).getString("sync_time"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wsResult;
	}
	
	
	
	/**
	 * Builds the pick-up times for the current area, one PickUpTime per array element. Whenever
	 * the reply was non-empty, the list is also stored on the Area at coffee's current area index,
	 * even if parsing stopped partway.
	 */
	public static List<PickUpTime> getPickUpTimesParsing(Coffee coffee, Activity activity, String url) {
		List<PickUpTime> allPickupTimes = new ArrayList<PickUpTime>();
		String response = WSUtils.get(url);
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(activity);
		Editor editor = SP.edit();
		// Preference key for the last pick-up time sync; a successful reply overwrites it below.
		String syncTime = SP.getString("pickup_time_sync_time", "");
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray jArray = new JSONArray(response);
				// Only element 0 is checked for success; the later elements are read as data rows
				// without their own check.
				if (jArray != null && jArray.length() > 0) {
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jsonObject = jArray.getJSONObject(i);
							if (jsonObject != null) {
								PickUpTime pickUpTime = new PickUpTime();
								
								// Every key is optional, so a missing key leaves that PickUpTime
								// field at its default instead of throwing.
								if(jsonObject.has("iDaysAhead")) {
									pickUpTime.setiDaysAhead(jsonObject.getString("iDaysAhead"));
								}
								if(jsonObject.has("iDelay")) {
									pickUpTime.setDelay(jsonObject.getString("iDelay"));
								}
								if(jsonObject.has("iPickupTimingsId")) {
									pickUpTime.setPickupTimingsId(jsonObject.getString("iPickupTimingsId"));
								}
								if(jsonObject.has("iPickUpTimeId")) {
									pickUpTime.setPickUpTimeId(jsonObject.getString("iPickUpTimeId"));
								}
								if(jsonObject.has("tOpeningTime")) {
									pickUpTime.setOpeningTime(jsonObject.getString("tOpeningTime"));
								}
								if(jsonObject.has("tCloseTime")) {
									pickUpTime.setCloseTime(jsonObject.getString("tCloseTime"));
								}
								if(jsonObject.has("tSlot")) {
									pickUpTime.setSlot(jsonObject.getString("tSlot"));
								}
								if(jsonObject.has("iMaxOrder")) {
									pickUpTime.setMaxOrder(jsonObject.getString("iMaxOrder"));
								}
								if(jsonObject.has("days")) {
									pickUpTime.setDays(jsonObject.getString("days"));
								}
								if(jsonObject.has("not_available_slots")) {
									JSONArray array = jsonObject.getJSONArray("not_available_slots");
									if (array != null && array.length() > 0) {
										List<TimeSlot> notAvailableTimeSlots = new ArrayList<TimeSlot>();
										for (int j = 0; j < array.length(); j++) {
											JSONObject obj = array.getJSONObject(j);
											// Keeps a slot only when its placed_order equals this
											// row's iMaxOrder, compared as case-insensitive
											// strings. For example, iMaxOrder "5" with
											// placed_order "5" is kept as unavailable, while
											// placed_order "3" is skipped. If the row has no
											// iMaxOrder, getString throws and the outer catch ends
											// the whole parse.
											if (obj != null && obj.has("placed_order")
													&& jsonObject.getString("iMaxOrder").equalsIgnoreCase(obj.getString("placed_order"))) {
												TimeSlot timeSlot = new TimeSlot();
												if(obj.has("dDate")) {
													timeSlot.setDate(obj.getString("dDate"));
												}
												if(obj.has("org_date")) {
													timeSlot.setOrgDate(obj.getString("org_date"));
												}
												if(obj.has("tStartTime")) {
													timeSlot.setStartTime(obj.getString("tStartTime"));
												}
												if(obj.has("tEndTime")) {
													timeSlot.setEndTime(obj.getString("tEndTime"));
												}
												if(obj.has("placed_order")) {
													timeSlot.setPlaceOrder(obj.getString("placed_order"));
												}
												if(obj.has("order_number")) {
													timeSlot.setOrderNumber(obj.getString("order_number"));
												}
												notAvailableTimeSlots.add(timeSlot);
											}
										}
										// Assigned whenever not_available_slots was non-empty,
										// even if no slot passed the filter, which leaves an empty
										// list. Otherwise the field is not touched.
										pickUpTime.setNotAvailableTimeSlots(notAvailableTimeSlots);
									}
								}
								allPickupTimes.add(pickUpTime);
							}
						}
						// sync_time is read from the first element only, and optString keeps a
						// missing value from throwing.
						syncTime = jArray.getJSONObject(0).optString("sync_time");
						editor.putString("pickup_time_sync_time", syncTime);
						// commit writes the preference synchronously before the same value is
						// handed to Coffee.
						editor.commit();
						coffee.setSyncTime(syncTime);
					}
				}
			} catch (Exception e) {
				// Any exception ends parsing here. Pick-up times added so far are kept and still
				// assigned to the current area below.
				e.printStackTrace();
			}
			((Area)coffee.getAreas().get(coffee.getCurrentAreaNumber())).setPickUpTimes(allPickupTimes);
		}
		return allPickupTimes;
	}

	/**
	 * Parses payment methods and copies the user's payment permissions from any user_info block
	 * onto Coffee and the profile from LocalStorage. A non-empty result is then saved through
	 * Coffee's SQLite helper.
	 */
	public static List<PaymentMethod> getPaymentMethodsParsing(Coffee coffee, Activity activity, String url) {
		List<PaymentMethod> allPaymentMethods = new ArrayList<PaymentMethod>();
		String response = WSUtils.get(url);
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(activity);
		Editor editor = SP.edit();
		String syncTime = SP.getString("payment_method_sync_time", "");
		
		if (!TextUtils.isEmpty(response)) {
			JSONObject jsonObject;
			try {
				JSONArray jArray = new JSONArray(response);
				if (jArray != null && jArray.length() > 0) {
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						for (int i = 0; i < jArray.length(); i++) {
							PaymentMethod pMD = new PaymentMethod();
							jsonObject = jArray.getJSONObject(i);
							if (jsonObject != null) {
								if(jsonObject.has("payment_id")) {
									pMD.setId(jsonObject.getString("payment_id"));		
								}
								if(jsonObject.has("title")) {
									pMD.setTitle(jsonObject.getString("title"));
								}
								// A method titled "Pay With Salary", in any letter case, is given
								// the fixed label set on the next line.
								if(pMD.getTitle().equalsIgnoreCase("Pay With Salary"))
									pMD.setTitle("L\u00f8ntr\u00e6k");
								if(jsonObject.has("secret")) {
									// The merchant id and secret key sit in a nested secret object
									// and are copied onto the PaymentMethod as strings.
									JSONObject secretObject = jsonObject.getJSONObject("secret");
									if(secretObject != null) {
										if(secretObject.has("vMerchantId")) {
											pMD.setMerchantId(secretObject.getString("vMerchantId"));
										}
										if(secretObject.has("vSecretKey")) {
											pMD.setSecretKey(secretObject.getString("vSecretKey"));
										}
									}
								}
								if(jsonObject.has("user_info")) {
									// optJSONObject returns null when user_info is not an object,
									// and the check below skips that case. The flags are set per
									// row, so if several rows carry user_info, the last row's
									// values remain.
									JSONObject userInfoJsonObject = jsonObject.optJSONObject("user_info");			        	 			
									if(userInfoJsonObject != null) {
										coffee.setUserDepartmentPaymentMethodAllowed(userInfoJsonObject.optString("is_company_payment") + "");
										coffee.setUserCreditCardPaymentMethodAllowed(userInfoJsonObject.optString("is_card_payment") + "");
										if (activity != null) {
											// Copies the same two permission flags onto the
											// Profile that LocalStorage returns, when there is
											// one.
											Profile userProfile = LocalStorage.getInstance(activity).getUserInfo();
											if (userProfile != null) {
												userProfile.setDepartmentPaymentAllowed(userInfoJsonObject.optString("is_company_payment") + "");
												userProfile.setCreditCardPaymentAllowed(userInfoJsonObject.optString("is_card_payment") + "");
											}
										}
									}
								}
								
								allPaymentMethods.add(pMD);
							}
						}
						// Each parser keeps its own preference key but all of them call the same
						// Coffee setter, so Coffee holds the sync time of whichever parser ran
						// last.
						syncTime = jArray.getJSONObject(0).optString("sync_time");
						editor.putString("payment_method_sync_time", syncTime);
						editor.commit();
						coffee.setSyncTime(syncTime);
						// The database call is skipped when no rows were parsed, so a successful
						// but empty reply writes nothing through the SQLite helper.
						if (allPaymentMethods.size() > 0) {
							coffee.getMySQLiteHelper(activity).updatePaymentMethodInsert(allPaymentMethods);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return allPaymentMethods;
	}
	
	
	/**
	 * Returns true only when element 0 has success 1. A JSON error, including one from an empty or
	 * non-array reply, returns false.
	 */
	public static boolean deleteCreditCardParsing(String url) {
		String response = WSUtils.get(url);
		try {
			JSONArray jArray = new JSONArray(response);
			if (jArray != null) {
				if (jArray.getJSONObject(0).getInt("success") == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	

	/**
	 * Parses the user's appointments without an empty-reply check; an empty reply fails in the
	 * JSONArray constructor and reaches the catch. Only JSONException is caught here.
	 */
	public static List<Appointments> getMyAppointmentsParsing(Coffee coffee, String url, Activity activity) {
		String response;
		List<Appointments> allAppointnmentResponses = new ArrayList<Appointments>();
		try {
			response = WSUtils.get(url);
			SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(activity);
			Editor editor = SP.edit();
			String syncTime = SP.getString("my_appointments_sync_time", "");
			JSONArray jArray = new JSONArray(response);
			if (jArray != null) {
				// Every element, the first included, becomes an Appointments entry, and each entry
				// gets that element's own success and message keys.
				if (jArray.getJSONObject(0).getInt("success") == 1) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jsonObject = jArray.getJSONObject(i);
						Appointments appointmentsResponse = new Appointments();
						if (jsonObject.has("location_id")) {
							appointmentsResponse.locationId = jsonObject.getString("location_id");
						}
						if (jsonObject.has("iRoomAppointmentId")) {
							appointmentsResponse.roomAppointmentId = jsonObject.getString("iRoomAppointmentId");
						}
						if (jsonObject.has("seating_type")) {
							appointmentsResponse.seatingType = jsonObject.getString("seating_type");
						}
						if (jsonObject.has("iRoomId")) {
							appointmentsResponse.roomId = jsonObject.getString("iRoomId");
						}
						if (jsonObject.has("vName")) {
							appointmentsResponse.name = jsonObject.getString("vName");
						}
						if (jsonObject.has("vSubject")) {
							appointmentsResponse.subject = jsonObject.getString("vSubject");
						}
						if (jsonObject.has("vStart")) {
							appointmentsResponse.start = jsonObject.getString("vStart");
						}
						if (jsonObject.has("vEnd")) {
							appointmentsResponse.end = jsonObject.getString("vEnd");
						}
						if (jsonObject.has("created_date")) {
							appointmentsResponse.createdDate = jsonObject.getString("created_date");
						}
						if (jsonObject.has("meeting_duration")) {
							appointmentsResponse.meatingDuration = jsonObject.getString("meeting_duration");
						}
						if (jsonObject.has("owner_id")) {
							appointmentsResponse.ownerId = jsonObject.getString("owner_id");
						}
						if (jsonObject.has("success")) {
							appointmentsResponse.success = jsonObject.getString("success");
						}
						if (jsonObject.has("message")) {
							appointmentsResponse.message = jsonObject.getString("message");
						}
						allAppointnmentResponses.add(appointmentsResponse);
					}
					// Stored under my_appointments_sync_time and passed to Coffee, matching the
					// other sync-aware parsers.
					syncTime = jArray.getJSONObject(0).optString("sync_time");
					editor.putString("my_appointments_sync_time", syncTime);
					editor.commit();
					coffee.setSyncTime(syncTime);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allAppointnmentResponses;
	}
	
	
	
	/**
	 * Posts nameValuePairs to url and turns the reply into cart products. coffee's success flag is
	 * reset to false first and set to true only when the first element has success 1. Callers can
	 * read the flag afterwards to tell a failed request from a successful one that returned no
	 * rows.
	 */
	public static List<Product> freezeStockParsing(Coffee coffee, String url, List<NameValuePair> nameValuePairs) {
		coffee.setSuccess(false);
		List<Product> freezedProducts = new ArrayList<Product>();
		String response;
		try {
			response = WSUtils.post(url, nameValuePairs);
			// The raw reply is written through the app's Log wrapper before any parsing.
			Log.e("freezeStockParsing", "" + response);
			if (!TextUtils.isEmpty(response)) {
				JSONArray jArray = new JSONArray(response);
				if (jArray != null && jArray.length() > 0) {
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						coffee.setSuccess(true);
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jsonObject = jArray.getJSONObject(i);
							Product product = new Product();
							if (jsonObject.has("totalProductAmount")) {
								product.setTotalPrice(jsonObject.getString("totalProductAmount"));
							}
							if (jsonObject.has("product_tag")) {
								product.setProductTag(jsonObject.getString("product_tag"));
							}
							if (jsonObject.has("vSelectedOptions_ids")) {
								product.setSelectedOptions(jsonObject.getString("vSelectedOptions_ids"));
							}
							if (jsonObject.has("area_id")) {
								product.setAreaId(jsonObject.getString("area_id"));
							}
							if (jsonObject.has("product_id")) {
								product.setId(jsonObject.getString("product_id"));
							}
							if (jsonObject.has("dtDeliveryDate")) {
								product.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
							}
							if (jsonObject.has("expire_time")) {
								product.setExpireDateString(jsonObject.getString("expire_time"));
							}
							if (jsonObject.has("delivery_time")) {
								product.setDeliveryDateString(jsonObject.getString("delivery_time"));
							}
							if (jsonObject.has("vSelectedOptions_names")) {
								product.setSelectedOptionNames(jsonObject.getString("vSelectedOptions_names"));
							}
							if (jsonObject.has("image_url")) {
								product.setImageURL(jsonObject.getString("image_url"));
							}
							if (jsonObject.has("Is_Branded")) {
								product.setIsBranded(jsonObject.getString("Is_Branded"));
							}
							if (jsonObject.has("vSelectedOptions_prices")) {
								product.setSelectedOptionsPrices(jsonObject.getString("vSelectedOptions_prices"));
							}
							if (jsonObject.has("product_name")) {
								product.setName(jsonObject.getString("product_name"));
							}
							if (jsonObject.has("price")) {
								product.setPrice(jsonObject.getString("price"));
							}
							if (jsonObject.has("category_id")) {
								product.setCategoryId(jsonObject.getString("category_id"));
							}
							if (jsonObject.has("category_name")) {
								product.setCategoryName(jsonObject.getString("category_name"));
							}
							// The description is trimmed of surrounding whitespace; the other
							// strings are stored as sent.
							if (jsonObject.has("description")) {
								product.setDescription(jsonObject.getString("description").trim());
							}
							if (jsonObject.has("product_label")) {
								product.setProductLable(jsonObject.getString("product_label"));
							}
							if (jsonObject.has("is_fav")) {
								// Yes/No flags become booleans by a case-insensitive match on Yes,
								// so any other value gives false.
								product.setFavorite(jsonObject.getString("is_fav").equalsIgnoreCase("Yes"));
							}
							if (jsonObject.has("isDeliverable")) {
								product.setDeliverable(jsonObject.getString("isDeliverable").equalsIgnoreCase("Yes"));
							}
							if (jsonObject.has("fDiscount")) {
								product.setDiscount(jsonObject.getString("fDiscount"));
							}
							if (jsonObject.has("issue")) {
								product.setIssue(jsonObject.getString("issue"));
							}
							if (jsonObject.has("stock")) {
								product.setStock(jsonObject.getString("stock"));
							}
							// expire_time and expiredDate both feed setExpireDateString; when both
							// are present, the later expiredDate value is kept.
							if (jsonObject.has("expiredDate")) {
								product.setExpireDateString(jsonObject.getString("expiredDate"));
							}
							if (jsonObject.has("is_expired")) {
								product.setExpired(jsonObject.getString("is_expired").equalsIgnoreCase("Yes"));
							}
							if (jsonObject.has("dtDeliveryTime")) {
								product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
							}
							if (jsonObject.has("dtExpiryDate")) {
								product.setExpireDateOnly(jsonObject.getString("dtExpiryDate"));
							}
							if (jsonObject.has("dtExpiryTime")) {
								product.setExpireTimeOnly(jsonObject.getString("dtExpiryTime"));
							}
							// vSelectedOptions_ids and vSelectedOptions both feed
							// setSelectedOptions; when both are present, vSelectedOptions wins
							// because it is applied last.
							if (jsonObject.has("vSelectedOptions")) {
								product.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
							}
							if (jsonObject.has("fAreaVat")) {
								product.setVatOnArea(jsonObject.getString("fAreaVat"));
							}
							if (jsonObject.has("vat_on_product")) {
								product.setVatPercentage(jsonObject.getString("vat_on_product"));
							}
							if (jsonObject.has("area_name")) {
								product.setAreaName(jsonObject.getString("area_name"));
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
							// price and fUserPrice both feed setPrice, and fUserPrice is applied
							// later, so it overrides price when both are present. user_price is
							// kept separately through setUserPrice.
							if (jsonObject.has("fUserPrice")) {
								product.setPrice(jsonObject.getString("fUserPrice"));
							}
							if (jsonObject.has("user_product_payment_eDepartmentPaymentAllow")) {
								product.setDepartmentPaymentAllowed(jsonObject.getString("user_product_payment_eDepartmentPaymentAllow"));
							}
							if (jsonObject.has("user_product_payment_eCreditCard")) {
								product.setCreditCardPaymentAllowed(jsonObject.getString("user_product_payment_eCreditCard"));
							}
							if (jsonObject.has("fBasePrice")) {
								product.setBasePrice(jsonObject.getString("fBasePrice"));
							}
							// Every parsed product is marked as an online cart item, whatever the
							// reply contains.
							product.setOnlineCart(true);
							freezedProducts.add(product);
						}
					}
				}
			}
		} catch (Exception e) {
			// Because Exception is caught, a bad row stops the loop. Products already added are
			// still returned, and coffee's success flag stays true if it had been set.
			e.printStackTrace();
		}
		return freezedProducts;
	}



	/**
	 * Posts params to url and returns one Product per element of the reply array. An empty list
	 * means the request failed, the reply was empty, or the first element's success was not 1.
	 */
	public static List<Product> checkForChangesInOrderedProductsParsing(Coffee coffee,
			String url, List<NameValuePair> params)
	{
		// Returned as is on any failure, so callers always get a non-null list. It can be partial
		// if an exception hits midway through the loop.
		List<Product> productList = new ArrayList<Product>();

		try
		{
			String result = WSUtils.post(url, params);
			// TextUtils.isEmpty treats both null and "" as empty, so neither reaches the JSON
			// parser.
			if (!TextUtils.isEmpty(result))
			{
				// The reply must be a top-level JSON array; an object or plain text throws
				// JSONException and gives an empty list.
				JSONArray jArray = new JSONArray(result);
				// Only element 0 is checked. If the key is missing or holds a non-integer, getInt
				// throws, the catch below runs, and the list stays empty.
				if (jArray.length() > 0 && jArray.getJSONObject(0).getInt("success") == 1)
				{
					// Starts at 0, so the element carrying the success flag is also parsed as a
					// product; a reply of three objects yields three products.
					for (int i = 0; i < jArray.length(); i++)
					{
						JSONObject jObject = jArray.getJSONObject(i);
						if (jObject != null)
						{
							Product product = new Product();
							// Each key is optional, and a missing one leaves that Product field at
							// the model default. getString on a present numeric value returns its
							// text form.
							if (jObject.has("product_id"))
							{
								product.setId(jObject.getString("product_id"));
							}
							if (jObject.has("product_name"))
							{
								product.setName(jObject.getString("product_name"));
							}
							if (jObject.has("image_url"))
							{
								product.setImageURL(jObject.getString("image_url"));
							}
							if (jObject.has("description"))
							{
								// Only description is trimmed; the other text fields keep any
								// surrounding whitespace.
								product.setDescription(jObject.getString("description").trim());
							}
							if (jObject.has("product_tag"))
							{
								product.setProductTag(jObject.getString("product_tag"));
							}
							if (jObject.has("price"))
							{
								product.setPrice(jObject.getString("price"));
							}
							if (jObject.has("area_id"))
							{
								product.setAreaId(jObject.getString("area_id"));
							}
							if (jObject.has("dtDeliveryDate"))
							{
								product.setDeliveryDate(jObject.getString("dtDeliveryDate"));
							}
							if (jObject.has("Is_Branded"))
							{
								product.setIsBranded(jObject.getString("Is_Branded"));
							}
							if (jObject.has("product_label"))
							{
								product.setProductLable(jObject.getString("product_label"));
							}
							if (jObject.has("category_id"))
							{
								product.setCategoryId(jObject.getString("category_id"));
							}
							if (jObject.has("category_name"))
							{
								product.setCategoryName(jObject.getString("category_name"));
							}
							if (jObject.has("stock"))
							{
								product.setStock(jObject.getString("stock"));
							}
							if (jObject.has("expiredDate"))
							{
								// expire_time further down writes the same field, so when a reply
								// has both keys the expire_time value is kept.
								product.setExpireDateString(jObject.getString("expiredDate"));
							}
							if (jObject.has("is_expired"))
							{
								// The match ignores case, so "yes" or "YES" marks the product
								// expired. Any other text, including "No" or an empty string,
								// marks it not expired.
								product.setExpired(jObject.getString("is_expired").equalsIgnoreCase(
										"Yes") ? true : false);
							}
							if (jObject.has("vSelectedOptions"))
							{
								// vSelectedOptions_ids below goes to the same setter, so if both
								// keys arrive the ids string replaces this one.
								product.setSelectedOptions(jObject.getString("vSelectedOptions"));
							}
							if (jObject.has("dtDeliveryTime"))
							{
								product.setDeliveryTime(jObject.getString("dtDeliveryTime"));
							}
							if (jObject.has("delivery_time"))
							{
								product.setDeliveryDateString(jObject.getString("delivery_time"));
							}
							if (jObject.has("area_name"))
							{
								product.setAreaName(jObject.getString("area_name"));
							}
							if (jObject.has("is_deliverable"))
							{
								product.setDeliverable(jObject.getString("is_deliverable")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							// Both spellings feed setDeliverable; when a reply carries both, this
							// camel-case key runs last and decides.
							if (jObject.has("isDeliverable"))
							{
								product.setDeliverable(jObject.getString("isDeliverable")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							if (jObject.has("fAreaVat"))
							{
								product.setVatOnArea(jObject.getString("fAreaVat"));
							}
							if (jObject.has("vat_on_product"))
							{
								product.setVatPercentage(jObject.getString("vat_on_product"));
							}
							if (jObject.has("is_fav"))
							{
								// This test is the inverse of the other flags: only "No", in any
								// case, clears favorite. Any other value, even an empty string,
								// sets it.
								product.setFavorite(jObject.getString("is_fav").toString()
										.equalsIgnoreCase("No") ? false : true);
							}
							if (jObject.has("vSelectedOptions_names"))
							{
								product.setSelectedOptionNames(jObject
										.getString("vSelectedOptions_names"));
							}
							if (jObject.has("vSelectedOptions_prices"))
							{
								product.setSelectedOptionsPrices(jObject
										.getString("vSelectedOptions_prices"));
							}
							if (jObject.has("vSelectedOptions_ids"))
							{
								product.setSelectedOptions(jObject.getString("vSelectedOptions_ids"));
							}
							if (jObject.has("totalProductAmount"))
							{
								product.setTotalPrice(jObject.getString("totalProductAmount"));
							}
							if (jObject.has("expire_time"))
							{
								// Replaces the expiredDate value set above when both keys are
								// present.
								product.setExpireDateString(jObject.getString("expire_time"));
							}
							if (jObject.has("location_id"))
							{
								product.setProductLocationId(jObject.getString("location_id"));
							}
							if (jObject.has("fDiscount"))
							{
								product.setDiscount(jObject.getString("fDiscount"));
							}
							if (jObject.has("issue"))
							{
								product.setIssue(jObject.getString("issue"));
							}
							if (jObject.has("dtExpiryDate"))
							{
								product.setExpireDateOnly(jObject.getString("dtExpiryDate"));
							}
							if (jObject.has("dtExpiryTime"))
							{
								product.setExpireTimeOnly(jObject.getString("dtExpiryTime"));
							}
							if (jObject.has("option_not_available"))
							{
								product.setOptionNotAvailableIds(jObject
										.getString("option_not_available"));
							}
							if (jObject.has("iMaxProductsPerDay"))
							{
								product.setMaxProductsPerDay(jObject.getString("iMaxProductsPerDay"));
							}
							if (jObject.has("freezed_products_per_day"))
							{
								product.setFreezedProductsPerDay(jObject
										.getString("freezed_products_per_day"));
							}
							if (jObject.has("user_price"))
							{
								product.setUserPrice(jObject.getString("user_price"));
							}
							if (jObject.has("user_product_payment_eDepartmentPaymentAllow"))
							{
								product.setDepartmentPaymentAllowed(jObject
										.getString("user_product_payment_eDepartmentPaymentAllow"));
							}
							if (jObject.has("user_product_payment_eCreditCard"))
							{
								product.setCreditCardPaymentAllowed(jObject
										.getString("user_product_payment_eCreditCard"));
							}
							if (jObject.has("fBasePrice"))
							{
								product.setBasePrice(jObject.getString("fBasePrice"));
							}
							// Every element that parses becomes a product; there is no
							// de-duplication by id.
							productList.add(product);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// The stack trace is printed and the list built so far is returned.
			e.printStackTrace();
		}

		return productList;
	}

	/**
	 * GETs url and returns true only when the reply's first element has success equal to 1. A null
	 * or empty reply, unparseable JSON, or a missing flag all give false.
	 */
	public static boolean releaseCurrentAreaStockParsing(String url)
	{
		boolean _isConfirm = false;
		try
		{
			String result = WSUtils.get(url);

			if (!TextUtils.isEmpty(result))
			{
				JSONArray jArray = new JSONArray(result);
				if (jArray.length() > 0 && jArray.getJSONObject(0).getInt("success") == 1)
				{
					_isConfirm = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return _isConfirm;
	}

	/**
	 * Same acceptance rule as releaseCurrentAreaStockParsing: true only when element 0 carries
	 * success 1, false for any other reply or exception.
	 */
	public static boolean releaseAreaStockParsing(String url)
	{
		boolean _isConfirm = false;

		try
		{
			String result = WSUtils.get(url);

			if (!TextUtils.isEmpty(result))
			{
				JSONArray jArray = new JSONArray(result);
				if (jArray.length() > 0 && jArray.getJSONObject(0).getInt("success") == 1)
				{
					_isConfirm = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return _isConfirm;
	}

	/**
	 * Same rule again: the result is true only for a non-empty array whose first object has
	 * success 1.
	 */
	public static boolean releaseStockParsing(String url)
	{
		boolean _isConfirm = false;
		try
		{
			String result = WSUtils.get(url);

			if (!TextUtils.isEmpty(result))
			{
				JSONArray jArray = new JSONArray(result);
				if (jArray.length() > 0 && jArray.getJSONObject(0).getInt("success") == 1)
				{
					_isConfirm = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return _isConfirm;
	}

	/**
	 * Posts params to url and maps the first element of the reply onto an OrderHistory, including
	 * its nested order_products list. The returned object is never null; on failure its fields
	 * stay at the model defaults.
	 */
	public static OrderHistory placeOrderParsing(Coffee coffee, String url,
			List<NameValuePair> params)
	{
		OrderHistory orderHistory = new OrderHistory();

		try
		{
			String result = WSUtils.post(url, params);
			// Concatenating with "" logs a null reply as the text null instead of passing null to
			// Log.e.
			Log.e("placeOrderParsing: result", result + "");
			if (!TextUtils.isEmpty(result))
			{
				JSONArray jArray = new JSONArray(result);
				// An empty array skips everything, returning an OrderHistory with neither success
				// nor message set.
				if (jArray.length() > 0)
				{
					JSONObject jObject = jArray.getJSONObject(0);
					// Order fields are copied only when success is 1. A reply with success 0 still
					// reaches the success and message lines below.
					if (jObject != null && jArray.getJSONObject(0).getInt("success") == 1)
					{
						if (jObject.has("iOrderId"))
						{
							orderHistory.setOrderId(jObject.getString("iOrderId"));
						}
						if (jObject.has("vSubscriptionId"))
						{
							orderHistory.setSubscriptionId(jObject.getString("vSubscriptionId"));
						}
						if (jObject.has("iUserId"))
						{
							orderHistory.setUserId(jObject.getString("iUserId"));
						}
						if (jObject.has("iLocationIds"))
						{
							orderHistory.setLocationId(jObject.getString("iLocationIds"));
						}
						if (jObject.has("vLocation"))
						{
							orderHistory.setLocation(jObject.getString("vLocation"));
						}
						if (jObject.has("vOrderCode"))
						{
							orderHistory.setOrderCode(jObject.getString("vOrderCode"));
						}
						if (jObject.has("dOrderedDate"))
						{
							orderHistory.setOrderDate(jObject.getString("dOrderedDate"));
						}
						if (jObject.has("fTotalAmount"))
						{
							orderHistory.setTotalAmount(jObject.getString("fTotalAmount"));
						}
						if (jObject.has("fTotalVat"))
						{
							orderHistory.setTotalVat(jObject.getString("fTotalVat"));
						}
						if (jObject.has("vComment"))
						{
							orderHistory.setComment(jObject.getString("vComment"));
						}
						if (jObject.has("iCustomerMeetingFlag"))
						{
							orderHistory.setCustomerMeetingFalg(jObject
									.getString("iCustomerMeetingFlag"));
						}
						if (jObject.has("vPaymentMethod"))
						{
							orderHistory.setPaymentMethod(jObject.getString("vPaymentMethod"));
						}
						if (jObject.has("vTransactionID"))
						{
							orderHistory.setTransactionId(jObject.getString("vTransactionID"));
						}
						if (jObject.has("iAreaId"))
						{
							orderHistory.setAreaId(jObject.getString("iAreaId"));
						}
						if (jObject.has("vArea"))
						{
							orderHistory.setArea(jObject.getString("vArea"));
						}
						if (jObject.has("eType"))
						{
							orderHistory.setType(jObject.getString("eType"));
						}
						if (jObject.has("vGatewayOrderCode"))
						{
							orderHistory.setGatewayOrderCode(jObject.getString("vGatewayOrderCode"));
						}
						if (jObject.has("vFee"))
						{
							orderHistory.setFee(jObject.getString("vFee"));
						}
						if (jObject.has("time_ago"))
						{
							orderHistory.setTimeAgo(jObject.getString("time_ago"));
						}
						if (jObject.has("sync_time"))
						{
							orderHistory.setSyncTime(jObject.getString("sync_time"));
						}
						// optString yields "" for a missing key, so unlike the has() checks above,
						// these six fields are always overwritten, with an empty string when
						// absent.
						orderHistory.setRoomName(jObject.optString("room_name"));
						orderHistory.setNoOfAttendie(jObject.optString("iNoOfAttendee"));
						orderHistory.setSeatingType(jObject.optString("eSeating"));
						orderHistory.setStartTime(jObject.optString("vStart"));
						orderHistory.setEndTime(jObject.optString("vEnd"));
						orderHistory.setCostCenter(jObject.optString("cost_center"));
						// Without order_products, setOrderedProducts is never called and the order
						// keeps the model's starting list. An empty array gives it an empty list.
						if (jObject.has("order_products"))
						{
							List<OrderedProduct> productList = new ArrayList<OrderedProduct>();
							// getJSONArray throws if order_products holds something other than an
							// array, which skips the rest, including success and message.
							JSONArray orderedProductArray = jObject.getJSONArray("order_products");
							if (orderedProductArray != null && orderedProductArray.length() > 0)
							{
								// Each element becomes one OrderedProduct in reply order. An
								// element that is not an object throws and abandons the rest of
								// the parse.
								for (int i = 0; i < orderedProductArray.length(); i++)
								{
									OrderedProduct orderedProduct = new OrderedProduct();
									JSONObject orderedProductObject = orderedProductArray
											.getJSONObject(i);
									if (orderedProductObject != null)
									{
										if (orderedProductObject.has("iOrderProductId"))
										{
											orderedProduct.setOrderProductId(orderedProductObject
													.getString("iOrderProductId"));
										}
										if (orderedProductObject.has("iOrderId"))
										{
											orderedProduct.setOrderId(orderedProductObject
													.getString("iOrderId"));
										}
										if (orderedProductObject.has("iLocationIds"))
										{
											orderedProduct.setLocationId(orderedProductObject
													.getString("iLocationIds"));
										}
										if (orderedProductObject.has("vSelectedOptions"))
										{
											orderedProduct.setSelectedOptions(orderedProductObject
													.getString("vSelectedOptions"));
										}
										if (orderedProductObject.has("iQuantity"))
										{
											orderedProduct.setQuantity(orderedProductObject
													.getString("iQuantity"));
										}
										if (orderedProductObject.has("eOrderStatus"))
										{
											orderedProduct.setOrderStatus(orderedProductObject
													.getString("eOrderStatus"));
										}
										if (orderedProductObject.has("iProductId"))
										{
											orderedProduct.setProductId(orderedProductObject
													.getString("iProductId"));
										}
										if (orderedProductObject.has("iUserId"))
										{
											orderedProduct.setUserId(orderedProductObject
													.getString("iUserId"));
										}
										if (orderedProductObject.has("dDeliveryTime"))
										{
											orderedProduct.setDeliveryTime(orderedProductObject
													.getString("dDeliveryTime"));
										}
										if (orderedProductObject.has("fOrderPrice"))
										{
											orderedProduct.setOrderPrice(orderedProductObject
													.getString("fOrderPrice"));
										}
										if (orderedProductObject.has("fTotal"))
										{
											orderedProduct.setTotal(orderedProductObject
													.getString("fTotal"));
										}
										if (orderedProductObject.has("fVatOnProdcut"))
										{
											// The rate and the amount come from separate keys:
											// fVatOnProdcut sets the percentage, fVatValue sets
											// the value.
											orderedProduct.setVatPercentage(orderedProductObject
													.getString("fVatOnProdcut"));
										}
										if (orderedProductObject.has("fVatValue"))
										{
											orderedProduct.setVatAmount(orderedProductObject
													.getString("fVatValue"));
										}
										if (orderedProductObject.has("vProductName"))
										{
											orderedProduct.setName(orderedProductObject
													.getString("vProductName"));
										}
										if (orderedProductObject.has("vSelectedOptionsNames"))
										{
											orderedProduct
													.setSelectedOptionsNames(orderedProductObject
															.getString("vSelectedOptionsNames"));
										}
										if (orderedProductObject.has("vSelectedOptionsPrice"))
										{
											orderedProduct
													.setSelectedOptionsPrices(orderedProductObject
															.getString("vSelectedOptionsPrice"));
										}
										if (orderedProductObject.has("vDescription"))
										{
											// The description is trimmed here too, as in the
											// product list parser.
											orderedProduct.setDescriptipon(orderedProductObject
													.getString("vDescription").trim());
										}
										if (orderedProductObject.has("vTag"))
										{
											orderedProduct.setTag(orderedProductObject
													.getString("vTag"));
										}
										if (orderedProductObject.has("vProductBranding"))
										{
											orderedProduct.setProductBranding(orderedProductObject
													.getString("vProductBranding"));
										}
										if (orderedProductObject.has("vProductLabeling"))
										{
											orderedProduct.setProductLabelling(orderedProductObject
													.getString("vProductLabeling"));
										}
										if (orderedProductObject.has("vCategoryName"))
										{
											orderedProduct.setCategoryName(orderedProductObject
													.getString("vCategoryName"));
										}
										if (orderedProductObject.has("iCategoryId"))
										{
											orderedProduct.setCategoryId(orderedProductObject
													.getString("iCategoryId"));
										}
										if (orderedProductObject.has("delivery_time"))
										{
											// delivery_time goes to a separate setter,
											// setDeliveryTime2, so it does not overwrite the
											// dDeliveryTime value set above.
											orderedProduct.setDeliveryTime2(orderedProductObject
													.getString("delivery_time"));
										}
										if (orderedProductObject.has("eIsFixedDeliveryTime"))
										{
											orderedProduct.setIsFixedDeliveryDate(orderedProductObject
													.getString("eIsFixedDeliveryTime"));
										}
										
										if (orderedProductObject.has("iMaxProductsPerDay"))
										{
											orderedProduct.setMaxProductsPerDay(orderedProductObject
													.getString("iMaxProductsPerDay"));
										}
										if (orderedProductObject.has("freezed_products_per_day"))
										{
											orderedProduct.setFreezedProductsPerDay(orderedProductObject
													.getString("freezed_products_per_day"));
										}
										
										// The shift times use optString, so products without them
										// get empty strings rather than keeping the defaults.
										orderedProduct.setDtShiftOpeningTime(orderedProductObject.optString("dtShiftOpeningTime"));
										orderedProduct.setDtShiftCloseTime(orderedProductObject.optString("dtShiftCloseTime"));
										productList.add(orderedProduct);
									}
								}
							}
							orderHistory.setOrderedProducts(productList);
						}
					}
					// Runs for any first element whatever its success value, so a refusal still
					// reports its success text and message. A missing message key throws, leaving
					// message unset even when order fields were already filled.
					orderHistory.setSuccess(jObject.getString("success"));
					orderHistory.setMessage(jObject.getString("message"));
				}
			}
		}
		catch (Exception e)
		{
			e.getMessage();
			// On failure the partly filled OrderHistory is still returned, so a non-null result
			// does not by itself mean the order went through.
			e.printStackTrace();
		}

		return orderHistory;
	}

	/**
	 * GETs url and returns true only when element 0 has success 1. Any exception returns false
	 * without printing a trace.
	 */
	public static boolean confirmOrderParsing(Coffee coffee, String url)
	{
		boolean _isConfirm = false;
		try
		{
			String result = WSUtils.get(url);

			if (!TextUtils.isEmpty(result))
			{
				JSONArray jArray = new JSONArray(result);
				// The null test runs before getInt, but the reply must still be an array whose
				// first element is an object, or parsing throws into the catch.
				if (jArray.length() > 0 && jArray.getJSONObject(0) != null
						&& jArray.getJSONObject(0).getInt("success") == 1)
				{
					_isConfirm = true;
				}
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}

		return _isConfirm;
	}

	/**
	 * Same acceptance rule as confirmOrderParsing, but the request URL and the raw reply are both
	 * passed to Log.e on every call.
	 */
	public static boolean pickupOrderParsing(Coffee coffee, String url)
	{
		Log.e("WSParser", "pickupOrderParsing url: " + url);
		boolean _isConfirm = false;
		try
		{
			String result = WSUtils.get(url);
			// Logged before the empty check, so a null reply shows as the text null.
			Log.e("WSParser", "pickupOrderParsing result: " + result);
			if (!TextUtils.isEmpty(result))
			{
				JSONArray jArray = new JSONArray(result);
				if (jArray.length() > 0 && jArray.getJSONObject(0) != null
						&& jArray.getJSONObject(0).getInt("success") == 1)
				{
					_isConfirm = true;
				}
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}

		return _isConfirm;
	}



    /**
     * Returns the parsed orders and never returns null: a blank response, a non-array body, a
     * failed status or any thrown exception all give an empty or partial list. The Coffee argument
     * is used only to reach the SQLite helper, and the Activity serves both as the context for
     * that helper and for the default SharedPreferences.
     */
    public static List<OrderHistory> getOrderHistoryParsing(Coffee main,
                                                            Activity activity, String urlString) {
        // Created before the try block so the catch path can still return it. After a mid-loop
        // failure it holds every OrderHistory completed before the failing element.
        List<OrderHistory> lists = new ArrayList<OrderHistory>();
        try {
            // The whole response body is taken as a string here. Every later step depends on it
            // being a JSON array text.
            String response = WSUtils.get(urlString);
            // A null or zero-length response skips all parsing, leaving the list empty and the
            // stored sync time unchanged.
            if (!TextUtils.isEmpty(response)) {
                // Throws if the body is not a JSON array, for example a bare JSON object. The
                // catch below turns that into an empty result.
                JSONArray jsonArray = new JSONArray(response);
                // Both conditions are needed: an empty array fails on the length check, and a
                // first element whose success is anything other than 1 takes the early return. If
                // the first element has no success key, getInt throws and the catch returns the
                // empty list instead.
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    // The sync time is stored before any element is parsed. It therefore stays
                    // recorded even when a later element throws and only part of the history is
                    // returned or saved.
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    // getString throws when sync_time is absent. In that case nothing is committed
                    // and the method ends with an empty list through the catch.
                    edit.putString("order_history_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
                    // commit writes synchronously on the calling thread, so the value is in place
                    // before parsing starts. Its boolean result is not checked.
                    edit.commit();
                } else {
                    // Failed status: nothing is parsed, nothing is inserted into the database and
                    // the stored sync time is left as it was.
                    return lists;
                }
                // Each pass builds one OrderHistory, fills it, saves it and appends it. The loop
                // runs over every index of the array.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // A null element is skipped without creating or saving an OrderHistory.
                    if (object == null) {
                        continue;
                    }
                    // A fresh object per element, so fields missing from this element keep
                    // whatever defaults the model gives them rather than values from an earlier
                    // order.
                    OrderHistory history = new OrderHistory();

                    // Every has/getString pair below follows the same rule: a missing key leaves
                    // the setter uncalled, while a present key is read as a string, with numbers
                    // converted to their text form.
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
                        // The JSON key is plural but is stored through the single-location setter
                        // as one string.
                        history.setLocationId(object.getString("iLocationIds"));
                    }
                    if (object.has("vLocation")) {
                        history.setLocation(object.getString("vLocation"));
                    }
                    if (object.has("vOrderCode")) {
                        history.setOrderCode(object.getString("vOrderCode"));
                    }
                    // Two date keys are kept apart: dOrderedDate goes to the order date and
                    // dtOrderedDate to the second order date, so both can be set from one element.
                    if (object.has("dOrderedDate")) {
                        history.setOrderDate(object.getString("dOrderedDate"));
                    }
                    if (object.has("dtOrderedDate")) {
                        history.setOrderDate2(object.getString("dtOrderedDate"));
                    }
                    // Amounts and VAT are stored as strings exactly as received. No numeric
                    // parsing or rounding happens here.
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
                    // time_ago is copied as delivered by the server; nothing here computes it.
                    if (object.has("time_ago")) {
                        history.setTimeAgo(object.getString("time_ago"));
                    }
                    // These six fields use optString instead of has/getString, so each setter is
                    // always called. An absent key yields an empty string rather than skipping the
                    // setter, which means these fields never keep the model's default.
                    history.setRoomName(object.optString("room_name"));
                    history.setNoOfAttendie(object.optString("iNoOfAttendee"));
                    history.setSeatingType(object.optString("eSeating"));
                    history.setStartTime(object.optString("vStart"));
                    history.setEndTime(object.optString("vEnd"));
                    history.setCostCenter(object.optString("cost_center"));

                    // The four detail kinds are exclusive and checked in this order: products,
                    // subscription, automater, car charging. An element carrying both
                    // order_products and order_subscription only gets its products parsed.
                    if (object.has("order_products")) {
                        List<OrderedProduct> orderedProductsList = new ArrayList<OrderedProduct>();
                        // getJSONArray throws if order_products is present but is not an array,
                        // which aborts the whole parse through the outer catch.
                        JSONArray orderProducts = object.getJSONArray("order_products");
                        // When the array is empty, setOrderedProducts is never called, so the
                        // history keeps its default product list rather than an empty one.
                        if (orderProducts != null && orderProducts.length() > 0) {
                            for (int j = 0; j < orderProducts.length(); j++) {
                                // Each product gets its own new object. A null entry creates one
                                // that is dropped without being added.
                                OrderedProduct orderedProduct = new OrderedProduct();
                                JSONObject orderProduct = orderProducts.getJSONObject(j);
                                // Only non-null entries reach the list, so the list size can be
                                // smaller than the array length.
                                if (orderProduct != null) {
                                    if (orderProduct.has("iOrderProductId")) {
                                        orderedProduct.setOrderProductId(orderProduct
                                                .getString("iOrderProductId"));
                                    }
                                    if (orderProduct.has("iOrderId")) {
                                        orderedProduct.setOrderId(orderProduct.getString("iOrderId"));
                                    }
                                    // The plural location key again maps to the single-location
                                    // setter, here on the product.
                                    if (orderProduct.has("iLocationIds")) {
                                        orderedProduct.setLocationId(orderProduct
                                                .getString("iLocationIds"));
                                    }
                                    if (orderProduct.has("vSelectedOptions")) {
                                        orderedProduct.setSelectedOptions(orderProduct
                                                .getString("vSelectedOptions"));
                                    }
                                    if (orderProduct.has("iQuantity")) {
                                        orderedProduct.setQuantity(orderProduct.getString("iQuantity"));
                                    }
                                    if (orderProduct.has("eOrderStatus")) {
                                        orderedProduct.setOrderStatus(orderProduct.getString("eOrderStatus"));
                                    }
                                    if (orderProduct.has("iProductId")) {
                                        orderedProduct.setProductId(orderProduct.getString("iProductId"));
                                    }
                                    if (orderProduct.has("iUserId")) {
                                        orderedProduct.setUserId(orderProduct.getString("iUserId"));
                                    }
                                    if (orderProduct.has("dDeliveryTime")) {
                                        orderedProduct.setDeliveryTime(orderProduct
                                                .getString("dDeliveryTime"));
                                    }
                                    if (orderProduct.has("fOrderPrice")) {
                                        orderedProduct.setOrderPrice(orderProduct
                                                .getString("fOrderPrice"));
                                    }
                                    if (orderProduct.has("fTotal")) {
                                        orderedProduct.setTotal(orderProduct.getString("fTotal"));
                                    }
                                    // The value under fVatOnProdcut is stored as the VAT
                                    // percentage, while fVatValue below holds the VAT amount. The
                                    // key spelling must match the server exactly for the field to
                                    // be found.
                                    if (orderProduct.has("fVatOnProdcut")) {
                                        orderedProduct.setVatPercentage(orderProduct
                                                .getString("fVatOnProdcut"));
                                    }
                                    if (orderProduct.has("fVatValue")) {
                                        orderedProduct.setVatAmount(orderProduct.getString("fVatValue"));
                                    }
                                    if (orderProduct.has("vProductName")) {
                                        orderedProduct.setName(orderProduct.getString("vProductName"));
                                    }
                                    if (orderProduct.has("vSelectedOptionsNames")) {
                                        orderedProduct.setSelectedOptionsNames(orderProduct
                                                .getString("vSelectedOptionsNames"));
                                    }
                                    if (orderProduct.has("vSelectedOptionsPrice")) {
                                        orderedProduct.setSelectedOptionsPrices(orderProduct
                                                .getString("vSelectedOptionsPrice"));
                                    }
                                    if (orderProduct.has("vDescription")) {
                                        // Only the description is trimmed; surrounding whitespace
                                        // is removed before storing, while every other string
                                        // field is kept as received.
                                        orderedProduct.setDescriptipon(orderProduct.getString("vDescription").trim());
                                    }
                                    if (orderProduct.has("vTag")) {
                                        orderedProduct.setTag(orderProduct.getString("vTag"));
                                    }
                                    if (orderProduct.has("vProductBranding")) {
                                        orderedProduct.setProductBranding(orderProduct.getString("vProductBranding"));
                                    }
                                    if (orderProduct.has("vProductLabeling")) {
                                        orderedProduct.setProductLabelling(orderProduct.getString("vProductLabeling"));
                                    }
                                    if (orderProduct.has("vCategoryName")) {
                                        orderedProduct.setCategoryName(orderProduct.getString("vCategoryName"));
                                    }
                                    if (orderProduct.has("iCategoryId")) {
                                        orderedProduct.setCategoryId(orderProduct.getString("iCategoryId"));
                                    }
                                    // delivery_time fills a second delivery-time field, separate
                                    // from dDeliveryTime above, so a product can carry both
                                    // values.
                                    if (orderProduct.has("delivery_time")) {
                                        orderedProduct.setDeliveryTime2(orderProduct.getString("delivery_time"));
                                    }
                                    if (orderProduct.has("eIsFixedDeliveryTime")) {
                                        orderedProduct.setIsFixedDeliveryDate(orderProduct.getString("eIsFixedDeliveryTime"));
                                    }
                                    if (orderProduct.has("iMaxProductsPerDay")) {
                                        orderedProduct.setMaxProductsPerDay(orderProduct.getString("iMaxProductsPerDay"));
                                    }
                                    if (orderProduct.has("freezed_products_per_day")) {
                                        orderedProduct.setFreezedProductsPerDay(orderProduct.getString("freezed_products_per_day"));
                                    }
                                    // As with the order-level fields, the shift times use
                                    // optString, so the setters always run and a missing key
                                    // stores an empty string.
                                    orderedProduct.setDtShiftOpeningTime(orderProduct.optString("dtShiftOpeningTime"));
                                    orderedProduct.setDtShiftCloseTime(orderProduct.optString("dtShiftCloseTime"));
                                    // Products are appended in array order, so the list keeps the
                                    // server's ordering.
                                    orderedProductsList.add(orderedProduct);
                                }
                            }
                            // The list is attached only after all entries are read. If any entry
                            // throws, the history is never attached or saved.
                            history.setOrderedProducts(orderedProductsList);
                        }
                    } else if (object.has("order_subscription")) {
                        // This list only serves to pick the first subscription; the list itself is
                        // never stored on the history.
                        List<OrderSubscription> orderSubscriptionsList = new ArrayList<OrderSubscription>();
                        JSONArray orderSubscriptions = object.getJSONArray("order_subscription");
                        // An empty or null array skips the loop, leaving no subscription set on
                        // the history.
                        if (orderSubscriptions != null && orderSubscriptions.length() > 0) {
                            for (int j = 0; j < orderSubscriptions.length(); j++) {
                                OrderSubscription orderSubscription = new OrderSubscription();
                                JSONObject orderSubscriptionObject = orderSubscriptions.getJSONObject(j);
                                if (orderSubscriptionObject != null) {
                                    // Each subscription field follows the same has/getString rule,
                                    // so absent keys leave that property unset.
                                    if (orderSubscriptionObject.has("iUserSubscriptionId")) {
                                        orderSubscription
                                                .setUserSubscriptionId(orderSubscriptionObject
                                                        .getString("iUserSubscriptionId"));
                                    }

                                    if (orderSubscriptionObject.has("iOrderId")) {
                                        orderSubscription.setOrderId(orderSubscriptionObject
                                                .getString("iOrderId"));
                                    }

                                    if (orderSubscriptionObject.has("iSubscriptionId")) {
                                        orderSubscription.setSubscriptionId(orderSubscriptionObject
                                                .getString("iSubscriptionId"));
                                    }

                                    if (orderSubscriptionObject.has("iUserId")) {
                                        orderSubscription.setUserId(orderSubscriptionObject
                                                .getString("iUserId"));
                                    }

                                    if (orderSubscriptionObject.has("dStartDate")) {
                                        orderSubscription.setStartDate(orderSubscriptionObject
                                                .getString("dStartDate"));
                                    }

                                    if (orderSubscriptionObject.has("dEndDate")) {
                                        orderSubscription.setEndDate(orderSubscriptionObject
                                                .getString("dEndDate"));
                                    }

                                    // dTerminatedDate feeds the terminate-date setter and dBanFor
                                    // the ban-for setter. Both are copied as raw strings.
                                    if (orderSubscriptionObject.has("dTerminatedDate")) {
                                        orderSubscription
                                                .setTerminateDate(orderSubscriptionObject
                                                        .getString("dTerminatedDate"));
                                    }

                                    if (orderSubscriptionObject.has("dBanFor")) {
                                        orderSubscription.setBanFor(orderSubscriptionObject
                                                .getString("dBanFor"));
                                    }

                                    if (orderSubscriptionObject.has("iLocationIds")) {
                                        orderSubscription.setLocationId(orderSubscriptionObject
                                                .getString("iLocationIds"));
                                    }

                                    if (orderSubscriptionObject.has("vLocation")) {
                                        orderSubscription.setLocation(orderSubscriptionObject
                                                .getString("vLocation"));
                                    }

                                    if (orderSubscriptionObject.has("vSubscription")) {
                                        orderSubscription.setSubscription(orderSubscriptionObject
                                                .getString("vSubscription"));
                                    }

                                    if (orderSubscriptionObject.has("vPrice")) {
                                        orderSubscription.setPrice(orderSubscriptionObject
                                                .getString("vPrice"));
                                    }

                                    // The subscription status comes from user_subscribed_status,
                                    // not from a key starting with a type letter like the others.
                                    if (orderSubscriptionObject.has("user_subscribed_status")) {
                                        orderSubscription.setStatus(orderSubscriptionObject
                                                .getString("user_subscribed_status"));
                                    }

                                    if (orderSubscriptionObject.has("vSubscriptionCode")) {
                                        orderSubscription.setSubscriptionCode(orderSubscriptionObject
                                                .getString("vSubscriptionCode"));
                                    }
                                    // This sets the subscription on every pass, but the step after
                                    // the loop overwrites it. For two entries A then B, the
                                    // history holds A, then B, then A again.
                                    history.setOrderSubscription(orderSubscription);
                                    orderSubscriptionsList.add(orderSubscription);
                                }
                            }
                        }
                        // Picks the first non-null subscription as the one kept on the history. If
                        // every entry was null, the list is empty and nothing is set.
                        if (orderSubscriptionsList.size() > 0) {
                            history.setOrderSubscription(orderSubscriptionsList.get(0));
                        }
                    } else if (object.has("order_automater")) {
                        JSONArray orderAutomaters = object.getJSONArray("order_automater");
                        if (orderAutomaters != null && orderAutomaters.length() > 0) {
                            // Each pass overwrites the previous automater, so the last non-null
                            // entry wins. With three entries, the third one ends up on the
                            // history.
                            for (int j = 0; j < orderAutomaters.length(); j++) {
                                OrderAutomater orderAutomater = new OrderAutomater();
                                JSONObject orderAutomaterObject = orderAutomaters.getJSONObject(j);
                                if (orderAutomaterObject != null) {

                                    // The automater fields follow the same rule as above: only
                                    // keys present in the entry are copied.
                                    if (orderAutomaterObject.has("iAutomaterId")) {
                                        orderAutomater.setAutomaterId(orderAutomaterObject.getString("iAutomaterId"));
                                    }

                                    if (orderAutomaterObject.has("vDeviceName")) {
                                        orderAutomater.setDeviceName(orderAutomaterObject.getString("vDeviceName"));
                                    }

                                    if (orderAutomaterObject.has("vStatus")) {
                                        orderAutomater.setStatus(orderAutomaterObject.getString("vStatus"));
                                    }

                                    if (orderAutomaterObject.has("vAddress")) {
                                        orderAutomater.setAddress(orderAutomaterObject.getString("vAddress"));
                                    }

                                    // The automater uses the singular iLocationId key, unlike the
                                    // plural key read for orders and products.
                                    if (orderAutomaterObject.has("iLocationId")) {
                                        orderAutomater.setLocationId(orderAutomaterObject.getString("iLocationId"));
                                    }

                                    if (orderAutomaterObject.has("dPaymentDate")) {
                                        orderAutomater.setPaymentDate(orderAutomaterObject.getString("dPaymentDate"));
                                    }

                                    if (orderAutomaterObject.has("fPrice")) {
                                        orderAutomater.setPrice(orderAutomaterObject.getString("fPrice"));
                                    }

                                    if (orderAutomaterObject.has("vTitle")) {
                                        orderAutomater.setTitle(orderAutomaterObject.getString("vTitle"));
                                    }

                                    if (orderAutomaterObject.has("iOrderId")) {
                                        orderAutomater.setOrderId(orderAutomaterObject.getString("iOrderId"));
                                    }

                                    if (orderAutomaterObject.has("iUserId")) {
                                        orderAutomater.setUserId(orderAutomaterObject.getString("iUserId"));
                                    }

                                    // Called inside the loop, so earlier entries are replaced
                                    // rather than collected.
                                    history.setOrderAutomater(orderAutomater);
                                }
                            }
                        }
                    } else if (object.has("order_car_charging")) {
                        JSONArray orderCarCharging = object.getJSONArray("order_car_charging");
                        if (orderCarCharging != null && orderCarCharging.length() > 0) {
                            // For an array of two sessions, the second one replaces the first on
                            // the history.
                            for (int j = 0; j < orderCarCharging.length(); j++) {
                                OrderCarCharging carCharging = new OrderCarCharging();
                                JSONObject carChargingObject = orderCarCharging.getJSONObject(j);
                                if (carChargingObject != null) {

                                    // The identifier goes through setCarCHargingId with the name
                                    // exactly as written. Each later field is copied only when its
                                    // key exists.
                                    if (carChargingObject.has("iCarChargingId")) {
                                        carCharging.setCarCHargingId(carChargingObject.getString("iCarChargingId"));
                                    }

                                    if (carChargingObject.has("iOrderId")) {
                                        carCharging.setOrderId(carChargingObject.getString("iOrderId"));
                                    }

                                    if (carChargingObject.has("iUserId")) {
                                        carCharging.setUserId(carChargingObject.getString("iUserId"));
                                    }

                                    if (carChargingObject.has("vChargerName")) {
                                        carCharging.setChargerName(carChargingObject.getString("vChargerName"));
                                    }

                                    if (carChargingObject.has("dtStartTime")) {
                                        carCharging.setChargingStartTime(carChargingObject.getString("dtStartTime"));
                                    }

                                    if (carChargingObject.has("dtEndTime")) {
                                        carCharging.setChargingEndTime(carChargingObject.getString("dtEndTime"));
                                    }

                                    // Duration, used kW, unit price and total price are stored as
                                    // received strings. No price is recomputed from kW times unit
                                    // price.
                                    if (carChargingObject.has("fDuration")) {
                                        carCharging.setChargingDuration(carChargingObject.getString("fDuration"));
                                    }

                                    if (carChargingObject.has("fUsedKW")) {
                                        carCharging.setUsedKW(carChargingObject.getString("fUsedKW"));
                                    }

                                    if (carChargingObject.has("fUnitPrice")) {
                                        carCharging.setUnitPrice(carChargingObject.getString("fUnitPrice"));
                                    }

                                    if (carChargingObject.has("fTotalPrice")) {
                                        carCharging.setTotalPrice(carChargingObject.getString("fTotalPrice"));
                                    }

                                    if (carChargingObject.has("vHouse")) {
                                        carCharging.setChargingHouse(carChargingObject.getString("vHouse"));
                                    }

                                    if (carChargingObject.has("vStreet")) {
                                        carCharging.setChargingStreet(carChargingObject.getString("vStreet"));
                                    }

                                    // The key vPostcod must match the server exactly, or the
                                    // postcode setter is skipped.
                                    if (carChargingObject.has("vPostcod")) {
                                        carCharging.setChargingPostCod(carChargingObject.getString("vPostcod"));
                                    }

                                    // Coordinates stay as strings and are not parsed into numbers
                                    // here.
                                    if (carChargingObject.has("vLatitude")) {
                                        carCharging.setLatitude(carChargingObject.getString("vLatitude"));
                                    }

                                    if (carChargingObject.has("vLongitude")) {
                                        carCharging.setLongitude(carChargingObject.getString("vLongitude"));
                                    }

                                    if (carChargingObject.has("vCity")) {
                                        carCharging.setChargingCity(carChargingObject.getString("vCity"));
                                    }

                                    if (carChargingObject.has("vSocketCode")) {
                                        carCharging.setSocketCode(carChargingObject.getString("vSocketCode"));
                                    }

                                    if (carChargingObject.has("iSocketNumber")) {
                                        carCharging.setSocketNumber(carChargingObject.getString("iSocketNumber"));
                                    }

                                    if (carChargingObject.has("vVoltage")) {
                                        carCharging.setVoltage(carChargingObject.getString("vVoltage"));
                                    }

                                    if (carChargingObject.has("vModel")) {
                                        carCharging.setModel(carChargingObject.getString("vModel"));
                                    }

                                    if (carChargingObject.has("dtAddedDateTime")) {
                                        carCharging.setAddedDateTime(carChargingObject.getString("dtAddedDateTime"));
                                    }

                                    if (carChargingObject.has("dModifiedDate")) {
                                        carCharging.setModifiedDateTime(carChargingObject.getString("dModifiedDate"));
                                    }

                                    if (carChargingObject.has("vCurrent")) {
                                        carCharging.setCurrent(carChargingObject.getString("vCurrent"));
                                    }

                                    if (carChargingObject.has("vAmperage")) {
                                        carCharging.setAmperage(carChargingObject.getString("vAmperage"));
                                    }

                                    // Each iteration replaces the previous charging record, so
                                    // only the final non-null entry survives.
                                    history.setOrderCarCharging(carCharging);
                                }
                            }
                        }
                    }
                    // The history is inserted before it is added to the list, so a failing insert
                    // drops this order from the result and ends the loop through the catch. Orders
                    // inserted earlier stay in the database.
                    main.getMySQLiteHelper(activity).insertOrder(history);
                    // Orders are appended in the same order as the array elements.
                    lists.add(history);
                }
            }
        } catch (Exception ex) {

            // Every exception is swallowed after printing its stack trace, whether it comes from
            // the fetch, the JSON parsing, the preferences or the database. The caller cannot tell
            // a failure from a short history.
            ex.printStackTrace();
        }
        // Returns the list built so far: full on success, partial after a mid-loop exception, and
        // empty on an early failure.
        return lists;
    }



	public static List<PushNotification> getNotificationsParsing(Coffee coffee,Activity activity, String url) {
		List<PushNotification> list= new ArrayList<PushNotification>(); 
		String result = WSUtils.get(url);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray array = new JSONArray(result);
				if (array.length() > 0) {
					int success = array.getJSONObject(0).getInt("success");
					if (success == 1) {

						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							if (obj != null) {
								PushNotification notification= new PushNotification();
								
								if (obj.has("iPushnotificationId")) {
									notification.setId(obj.getString("iPushnotificationId"));
								} 
								if (obj.has("iUserId")) {
									notification.setUserId(obj.getString("iUserId"));
								}
								if (obj.has("vMessage")) {
									notification.setMessage(obj.getString("vMessage"));
								} 
								if (obj.has("vOrderCode")) {
									notification.setOrderCode(obj.getString("vOrderCode"));
								}
								if (obj.has("eRead")) {
									notification.setRead(obj.getString("eRead"));
								} 
								if (obj.has("tData")) {
									String tData=obj.getString("tData").replaceAll("\\\\","");
									notification.setData(tData);
								}
								if (obj.has("dtDateTime")) {
									notification.setDateTime(obj.getString("dtDateTime"));
								}
								if (obj.has("vType")) {
									notification.setType(obj.getString("vType"));
								}
								if (obj.has("iLocationIds")) {
									notification.setLocationId(obj.getString("iLocationIds"));
								}
								if (obj.has("time_ago")) {
									notification.setTimeAgo(obj.getString("time_ago"));
								}
								
								if (obj.has("details")) {
									notification.setDetails(obj.getJSONArray("details").toString());
									List<PushNotificationProduct> productList=new ArrayList<PushNotificationProduct>();
									JSONArray detailsArray=obj.getJSONArray("details");
									if(detailsArray != null && detailsArray.length() > 0){
										for (int j = 0; j < detailsArray.length(); j++) {
											JSONObject productObj=detailsArray.getJSONObject(j);
											PushNotificationProduct product=new PushNotificationProduct();
											if(productObj != null){
											
												
												if (productObj.has("iProductId")) {
													product.setId(productObj.getString("iProductId"));
												} 
												if (productObj.has("vProductName")) {
													product.setName(productObj.getString("vProductName"));
												}
												if (productObj.has("iQuantity")) {
													product.setQuantity(productObj.getString("iQuantity"));
												}
												if (productObj.has("eOrderStatus")) {
													product.setOrderStatus(productObj.getString("eOrderStatus"));
												}
												if (productObj.has("vArea")) {
													product.setArea(productObj.getString("vArea"));
												}
												if (productObj.has("iAreaId")) {
													product.setAreaId(productObj.getString("iAreaId"));
												}
												if (productObj.has("vOrderCode")) {
													product.setOrderCode(productObj.getString("vOrderCode"));
												}
												
												productList.add(product);
											}
											
										}
										notification.setProducts(productList);
									}
								}
								list.add(notification);
								coffee.getMySQLiteHelper(activity).insertNotification(notification);
							}
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public static boolean readNotificationsParsing(Coffee coffee,String url) {
		String result = WSUtils.get(url);
		boolean isSuccess=false;
		try{
			if (!TextUtils.isEmpty(result)) {
				JSONArray array = new JSONArray(result);
				int success = array.getJSONObject(0).getInt("success");
				
				if (success == 1) {
					isSuccess=true;	
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return isSuccess;
	}

	public static String getRoomListParsing(Coffee coffee, String url) {
		String result=null;
		try {
			result = WSUtils.get(url);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static List<MeetingContact> getContactListParsing(int port,String domain, String url, String email,
			String login, String password, String host, String Workstation,String Body,Coffee coffee) {
		String AttendeeXml=null;
		
		List<MeetingContact> list = new ArrayList<MeetingContact>();
		try {
			AttendeeXml = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee,login, password, url,
					email, host,port, domain, Workstation,Body);
			
			if(AttendeeXml != null && !AttendeeXml.equalsIgnoreCase("")){
				AttendeeXml=ExchangeServerRequest.formatXml(AttendeeXml);
			
				XMLParser parser = new XMLParser();
	
				NodeList nl = parser.getDomElement(AttendeeXml).getElementsByTagName("t:Resolution");
	
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
	
					String name = parser.getValue(e, "t:Name");
					String email1 = parser.getValue(e, "t:EmailAddress");
					MeetingContact contact = new MeetingContact();
					contact.setName(name);
					contact.setEmail(email1);
	
					list.add(contact);
				}	
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static String bookMeetingRoomParsing(Coffee coffee, String url, List<NameValuePair> params) {
		String result=null;
		try {
			result = WSUtils.post(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public static String canteenGateOpenParsing(String url) {
		String result=null;
		String productIds="";
		try {
			Log.e("canteenGateOpenParsing url",""+url);
			result = WSUtils.get(url);
			Log.e("canteenGateOpenParsing result",""+result);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				int success = jsonArray.getJSONObject(0).getInt("success");
				if (success == 1) {
					productIds = jsonArray.getJSONObject(0).optString("order_product_id");
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return productIds;
	}
	
	public static List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(Coffee coffee, Context context,
			String url, List<NameValuePair> params) {
		List<MeetingRoomBookingHistory> list= new ArrayList<MeetingRoomBookingHistory>();
		String result=null;
		
		try {
			result = WSUtils.post(url, params);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONArray array = new JSONArray(result);
					if (array.length() > 0) {
						int success = array.getJSONObject(0).getInt("success");
						if (success == 1) {
							
							
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
							SharedPreferences.Editor edit=prefs.edit();
							
							
							
							String sync_time = array.getJSONObject(0).getString(
									"sync_time");
							edit.putString("meeting_booking_history_sync_time", sync_time);
							edit.commit();

							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								if (obj != null) {
									MeetingRoomBookingHistory history= new MeetingRoomBookingHistory();
									if (obj.has("location_id")) {
										history.setLocationId(obj.getString("location_id"));
									}
									if (obj.has("iRoomAppointmentId")) {
										history.setRoomAppointmentId(obj.getString("iRoomAppointmentId"));
									}
									if (obj.has("iAttendeeId")) {
										history.setAttendeeId(obj.getString("iAttendeeId"));
									}
									if (obj.has("iRoomId")) {
										history.setRoomId(obj.getString("iRoomId"));
									}
									if (obj.has("vName")) {
										history.setName(obj.getString("vName"));
									}
									if (obj.has("vSubject")) {
										history.setSubject(obj.getString("vSubject"));
									}
									if (obj.has("vStart")) {
										history.setStart(obj.getString("vStart"));
									}
									if (obj.has("vEnd")) {
										history.setEnd(obj.getString("vEnd"));
									}
									if (obj.has("created_date")) {
										history.setCreatedDate(obj.getString("created_date"));
									}
									if (obj.has("join_date")) {
										history.setJoinDate(obj.getString("join_date"));
									}
									if (obj.has("meeting_duration")) {
										history.setMeetingDuration(obj.getString("meeting_duration"));
									}
									if (obj.has("owner_id")) {
										history.setOwnerId(obj.getString("owner_id"));
									}
									
									list.add(history);
									
								}
							}
							coffee.getMySQLiteHelper(context).insertMeetingRoomBookingHistory(list);
						}
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Use this method for checking meeting booking data through select calender.
	 *
	 * @param port the port
	 * @param domain the domain
	 * @param url the url
	 * @param email the email
	 * @param host the host
	 * @param Workstation the workstation
	 * @param Body the body
	 * @param login the login
	 * @param password the password
	 * @param startdate the startdate
	 * @param enddate the enddate
	 * @param Timezone the timezone
	 * @param coffee the coffee
	 * @param room the room
	 * @return true, if a response was received
	 */
	public static boolean getMeetingRoomBookingDetailParsing(int port,
			String domain, String url, String email, String host,
			String Workstation, String Body, String login, String password,
			String startdate, String enddate, String Timezone, Coffee coffee,Room room) {
		
		String AttendeeXml=null; 
		boolean isSuccess=false;
		try {
			AttendeeXml = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee,login,password,url,
					email, host,port, domain,Workstation, Body);
			
			if(AttendeeXml != null && !AttendeeXml.equalsIgnoreCase("")){
				// A received response counts as success even if parsing it fails
				isSuccess=true;
				AttendeeXml=ExchangeServerRequest.formatXml(AttendeeXml);
			
				XMLParser parser = new XMLParser();
	
				NodeList nl = parser.getDomElement(AttendeeXml).getElementsByTagName("CalendarEvent");
	
				HashMap<String, HashMap<String, String>> bookingDetails= new HashMap<String, HashMap<String,String>>();
				
				for (int i = 0; i < nl.getLength() ; i++) {
					HashMap<String, String> time = new HashMap<String, String>();
					
					Element e = (Element) nl.item(i);
	
					String startTime = parser.getValue(e, "StartTime");
					String endTime = parser.getValue(e, "EndTime");
					String start;
					String end;
					
					int startDate=Integer.parseInt(startTime.trim().substring(startTime.indexOf("T")-2, startTime.indexOf("T")));
					int endDate=Integer.parseInt(endTime.trim().substring(endTime.indexOf("T")-2, endTime.indexOf("T")));
					if(startDate == endDate){
						start=startTime.trim().substring(startTime.indexOf("T")+1, startTime.length()-3);
						end=endTime.trim().substring(endTime.indexOf("T")+1, endTime.length()-3);
					}else{
						start=startTime.trim().substring(startTime.indexOf("T")+1, startTime.length()-3);
						end="23:59";
					
					}
					time.put("StartTime", start);
					time.put("EndTime", end);
					
					
					bookingDetails.put("BookedTime"+i, time);
					
				}
				if (bookingDetails.size() > 0) {
					room.setCalendarDetail(bookingDetails);
				}
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return isSuccess;
		
	}

	public static String cancelMeetingParsing(Coffee coffee, String url, List<NameValuePair> params) {
		String result=null;
		try {
			result = WSUtils.post(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String confirmMeetingInvitationParsing(String url, List<NameValuePair> params) {
		String result=null;
		try {
			result = WSUtils.post(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	public static AuthenticationInfo  getAuthenticationInfoParsing(String url){
		
		String result=WSUtils.get(url);
		
		AuthenticationInfo info=new AuthenticationInfo();
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray array = new JSONArray(result);
				
				if (array.length() > 0) {
					int success = array.getJSONObject(0).getInt("success");
					
					if (success == 1) {
						JSONObject jsonObject = array.getJSONObject(0);
						if (jsonObject != null) {
							if (jsonObject.has("vTenant")) {
								String tenant = jsonObject.getString("vTenant");
								
								info.setTenant(tenant);
							} 
							if (jsonObject.has("vUsername")) {
								String userName = jsonObject.getString("vUsername");
								
								info.setUserName(userName);
							} 
							if (jsonObject.has("vPassword")) {
								String password = jsonObject.getString("vPassword");
								
								info.setPassword(password);
							} 
							if (jsonObject.has("vBaseAPI")) {
								String baseAPI = jsonObject.getString("vBaseAPI");
								
								info.setBaseAPI(baseAPI);
							}
						}
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return info;
	}
	
	public static String getStatusParsing(String baseAPI, String operationId, String tenant, String userName, String password){
		String result=WSUtils.get(baseAPI+"vendme-service/api/voucher/status?operationId="+operationId, tenant+"/"+userName, password);
		String status="";
		try {
			JSONObject jsonObject=new JSONObject(result);
			JSONObject valueObject=jsonObject.getJSONObject("value");
			status=valueObject.getString("status");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}
	public static String[] getTotalPaidAmountParsing(String baseAPI, String operationId, String tenant, String userName, String password){
		String result;
		String[] strings= new String[2];
		try {
			result = WSUtils.get(baseAPI+"devicecontrol/operations/"+operationId, tenant+"/"+userName, password);
			JSONObject jsonObject=new JSONObject(result);
			String comNsnString=jsonObject.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getJSONObject("salesReportInfo").getString("totalPaid");
			String salesEventTime=jsonObject.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getString("salesEventTime");
			strings[0]=comNsnString;
			strings[1]=salesEventTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strings;
	}
	
	public static String getMachineInfoURLParsing(String baseAPI,String tenant,String userName,String password,String imei){
		
		String machineURL="";
		try{
			String result=WSUtils.get(baseAPI+"identity/externalIds/com_nsn_startups_vendme_Imei/"+imei, tenant+"/"+userName, password);
			
			if(!TextUtils.isEmpty(result)){
				JSONObject jsonObject=new JSONObject(result);
				if(jsonObject.has("managedObject")){
					JSONObject object=jsonObject.getJSONObject("managedObject");
					if(object.has("self")){
						machineURL=object.getString("self");
					}
					if(object.has("id")){
						object.getString("id");
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return machineURL;
	}
	
	public static String[] getMachineInfoParsing(String url,String tenant, String userName, String password){
		String result=WSUtils.get(url,tenant+"/"+userName, password);
		String[] strings=new String[3];
		
		try{
			if(!TextUtils.isEmpty(result)){
				JSONObject jsonObject=new JSONObject(result);
				strings[0]="";
				strings[1]="";
				strings[2]="";
				if(jsonObject.has("name")){
					String name=jsonObject.getString("name");
					strings[0]=name;
					
				}else if(jsonObject.has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")){
					String name=jsonObject.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo").getString("model");
					strings[0]=name;
				}else if(jsonObject.has("c8y_Hardware")){
					String name=jsonObject.getJSONObject("c8y_Hardware").getString("model");
					strings[0]=name;
				}
				
				if(jsonObject.has("com_nsn_startups_vendme_fragments_VendingMachineInfo")){
					String spotLocation=jsonObject.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineInfo").getString("spotLocation");
					strings[1]=spotLocation;
				}
				if(jsonObject.has("c8y_Availability")){
					String status=jsonObject.getJSONObject("c8y_Availability").getString("status");
					strings[2]=status;
				}
				
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return strings;
		
		
	}
	
	public static String submitVoucherParsing(String baseAPI, String udid, String orderTotal, String tenant, String userName, String password){
		String url=baseAPI+"vendme-service/api/voucher?machine="+udid+"&value="+orderTotal;
		String result= null;
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(url);
	    
	    String credentials = tenant+"/"+userName + ":" + password;
	    String base64EncodedCredentials = Base64.encodeToString(credentials.getBytes(),
                Base64.NO_WRAP);
	    
	    
	    httppost.setHeader("Authorization", "Basic " + base64EncodedCredentials);
	    httppost.setHeader("X-Cumulocity-Application-Key",
	                "vendme");
	    
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	    nameValuePairs.add(new BasicNameValuePair("machine", udid));
	    nameValuePairs.add(new BasicNameValuePair("value",orderTotal));
	    
	    try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			
			// Execute HTTP Post Request
		    HttpResponse response = httpclient.execute(httppost);
		    String responseString = EntityUtils.toString(response.getEntity());
		    if(!TextUtils.isEmpty(responseString)){
		    	JSONObject jsonObject=new JSONObject(responseString);
		    	JSONObject object=jsonObject.getJSONObject("value");
		    	result=object.getString("operation");
		    }
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	    
	    
		return result;
	}



    /**
     * Always returns a non-null OrderHistory; its fields stay unset when the response is empty,
     * the array is empty, or parsing throws. Setters run top to bottom, so a throw partway leaves
     * an object filled only up to that point.
     */
    public static OrderHistory saveAutomateParsing(String url) {
        OrderHistory oh = new OrderHistory();
        OrderedProduct op = null;

        try {
            String response = WSUtils.get(url);
            if (!TextUtils.isEmpty(response)) {
                JSONArray jArray = new JSONArray(response);
                if (jArray.length() > 0) {
                    // getInt throws when "success" is missing or not numeric, which jumps to the
                    // catch and skips the success and message setters below. Any value other than
                    // 1 skips the detail parsing but still reaches those setters.
                    if (jArray.getJSONObject(0).getInt("success") == 1) {
                        // Only the first order_history entry is read and any further entries are
                        // ignored; a missing or empty array makes this line throw, so success and
                        // message are never recorded for that response.
                        JSONObject product_obj = jArray.getJSONObject(0).getJSONArray("order_history").getJSONObject(0);
                        if (product_obj != null) {
                            // Each field is copied only when its key is present, so absent keys
                            // leave the model's default. getString also accepts numbers, turning a
                            // JSON value of 12 into "12".
                            if (product_obj.has("iOrderId"))
                                oh.setOrderId(product_obj.getString("iOrderId"));

                            if (product_obj.has("vSubscriptionId"))
                                oh.setSubscriptionId(product_obj.getString("vSubscriptionId"));

                            if (product_obj.has("iUserId"))
                                oh.setUserId(product_obj.getString("iUserId"));

                            if (product_obj.has("iLocationIds"))
                                oh.setLocationId(product_obj.getString("iLocationIds"));

                            if (product_obj.has("vLocation"))
                                oh.setLocation(product_obj.getString("vLocation"));

                            if (product_obj.has("vOrderCode"))
                                oh.setOrderCode(product_obj.getString("vOrderCode"));

                            if (product_obj.has("dOrderedDate"))
                                oh.setOrderDate(product_obj.getString("dOrderedDate"));

                            if (product_obj.has("fTotalAmount"))
                                oh.setTotalAmount(product_obj.getString("fTotalAmount"));

                            if (product_obj.has("fTotalVat"))
                                oh.setTotalVat(product_obj.getString("fTotalVat"));

                            if (product_obj.has("vComment"))
                                oh.setComment(product_obj.getString("vComment"));

                            if (product_obj.has("iCustomerMeetingFlag"))
                                oh.setCustomerMeetingFalg(product_obj.getString("iCustomerMeetingFlag"));

                            if (product_obj.has("vPaymentMethod"))
                                oh.setPaymentMethod(product_obj.getString("vPaymentMethod"));

                            if (product_obj.has("vTransactionID"))
                                oh.setTransactionId(product_obj.getString("vTransactionID"));

                            if (product_obj.has("iAreaId"))
                                oh.setAreaId(product_obj.getString("iAreaId"));

                            if (product_obj.has("vArea"))
                                oh.setArea(product_obj.getString("vArea"));

                            if (product_obj.has("eType"))
                                oh.setType(product_obj.getString("eType"));

                            if (product_obj.has("vGatewayOrderCode"))
                                oh.setGatewayOrderCode(product_obj.getString("vGatewayOrderCode"));

                            if (product_obj.has("vFee"))
                                oh.setFee(product_obj.getString("vFee"));

                            if (product_obj.has("time_ago"))
                                oh.setTimeAgo(product_obj.getString("time_ago"));

                            if (product_obj.has("sync_time"))
                                oh.setSyncTime(jArray.getJSONObject(0).getString("sync_time"));

                            // automater
                            if (product_obj.has("order_automater")) {
                                // The OrderedProduct exists only when the order carries an
                                // order_automater key, so callers see no automated product for
                                // ordinary orders; only the first element of that array is read.
                                op = new OrderedProduct();
                                JSONObject obj_automate = product_obj.getJSONArray("order_automater").getJSONObject(0);

                                if (obj_automate != null) {
                                    if (obj_automate.has("iOrderProductId"))
                                        op.setOrderProductId(obj_automate.getString("iOrderProductId"));

                                    if (obj_automate.has("iOrderId"))
                                        op.setOrderId(obj_automate.getString("iOrderId"));

                                    if (obj_automate.has("iLocationIds"))
                                        op.setLocationId(obj_automate.getString("iLocationIds"));

                                    if (obj_automate.has("vSelectedOptions"))
                                        op.setSelectedOptions(obj_automate.getString("vSelectedOptions"));

                                    if (obj_automate.has("iQuantity"))
                                        op.setQuantity(obj_automate.getString("iQuantity"));

                                    if (obj_automate.has("eOrderStatus"))
                                        op.setOrderStatus(obj_automate.getString("eOrderStatus"));

                                    if (obj_automate.has("iProductId"))
                                        op.setProductId(obj_automate.getString("iProductId"));

                                    if (obj_automate.has("iUserId"))
                                        op.setUserId(obj_automate.getString("iUserId"));

                                    if (obj_automate.has("dDeliveryTime"))
                                        op.setDeliveryTime(obj_automate.getString("dDeliveryTime"));

                                    if (obj_automate.has("fOrderPrice"))
                                        op.setOrderPrice(obj_automate.getString("fOrderPrice"));

                                    if (obj_automate.has("fTotal"))
                                        op.setTotal(obj_automate.getString("fTotal"));

                                    if (obj_automate.has("vProductName"))
                                        op.setName(obj_automate.getString("vProductName"));

                                    if (obj_automate.has("vSelectedOptionsNames"))
                                        op.setSelectedOptionsNames(obj_automate.getString("vSelectedOptionsNames"));

                                    if (obj_automate.has("vSelectedOptionsPrice"))
                                        op.setSelectedOptionsPrices(obj_automate.getString("vSelectedOptionsPrice"));

                                    // The description is the only value trimmed, so leading or
                                    // trailing whitespace from the server is dropped here while
                                    // every other field keeps it.
                                    if (obj_automate.has("vDescription"))
                                        op.setDescriptipon(obj_automate.getString("vDescription").trim());

                                    if (obj_automate.has("vTag"))
                                        op.setTag(obj_automate.getString("vTag"));

                                    if (obj_automate.has("vProductBranding"))
                                        op.setProductBranding(obj_automate.getString("vProductBranding"));

                                    if (obj_automate.has("vProductLabeling"))
                                        op.setProductLabelling(obj_automate.getString("vProductLabeling"));

                                    if (obj_automate.has("vCategoryName"))
                                        op.setCategoryName(obj_automate.getString("vCategoryName"));

                                    if (obj_automate.has("iCategoryId"))
                                        op.setCategoryId(obj_automate.getString("iCategoryId"));

                                    if (obj_automate.has("delivery_time"))
                                        op.setDeliveryTime2(obj_automate.getString("delivery_time"));

                                    if (obj_automate.has("eIsFixedDeliveryTime"))
                                        op.setIsFixedDeliveryDate(obj_automate.getString("eIsFixedDeliveryTime"));

                                    // The product is attached only after all its fields are
                                    // copied, so a throw while reading them leaves the order
                                    // without an automated product rather than with a partial one.
                                    oh.setOrderAutomate(op);
                                }
                            }
                        }
                    }

                    // Reached for any numeric success value in a non-empty array, including 0, so
                    // a rejected save still reports success and message. If "message" is missing,
                    // success has already been set when the throw happens.
                    oh.setSuccess(jArray.getJSONObject(0).getString("success"));
                    oh.setMessage(jArray.getJSONObject(0).getString("message"));
                }
            }

        } catch (Exception e) {
            // Swallowing the exception means a network or JSON failure is indistinguishable from
            // an empty response except by the unset fields.
            e.printStackTrace();
        }

        return oh;
    }

    /**
     * Returns "1" only when the first object's success equals 1, and an empty string otherwise:
     * for an empty response, an empty array, any other success value, or any exception. Callers
     * therefore cannot tell a failed request from a rejected confirmation.
     */
    public static String saveAutomateConfirmParsing(String url) {
        String confirm = "";
        try {
            String response = WSUtils.get(url);
            if (!TextUtils.isEmpty(response)) {
                JSONArray jArray = new JSONArray(response);
                if (jArray.length() > 0) {
                    // The response body beyond this number is never read, so message and any other
                    // fields are discarded.
                    if (jArray.getJSONObject(0).getInt("success") == 1) {
                        confirm = "1";
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return confirm;
    }

    /**
     * Hands back the raw response body without parsing it, leaving interpretation to the caller;
     * the result is null when WSUtils.get throws.
     */
    public static String getBeaconScanTrackParsing(String url) {

        // Starting from null, rather than an empty string as the confirmation method does, makes a
        // thrown request show up as null.
        String beaconTrackStatus = null;

        try {
            beaconTrackStatus = WSUtils.get(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return beaconTrackStatus;
    }
}
