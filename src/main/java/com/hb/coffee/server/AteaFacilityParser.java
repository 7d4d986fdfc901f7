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
}
