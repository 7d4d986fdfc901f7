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
}
