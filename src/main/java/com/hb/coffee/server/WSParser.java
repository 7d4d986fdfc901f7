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
}
