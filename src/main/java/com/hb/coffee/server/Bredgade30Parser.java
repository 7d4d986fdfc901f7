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
 * JSON parsers used by the Bredgade 30 application.
 */
public class Bredgade30Parser
{
	/*
	* Parses the JSON array returned by the server with the pre-user settings
	* and the exchange company list. Once the server reports success, a later
	* parse error still returns true.
	*/
	public static boolean preUserDataParsing(String url, Coffee coffee)
	{
		// Starts empty so that, with no network, the emptiness check below skips parsing and the
		// method returns false.
		String mResult = "";
		boolean success = false;
		try
		{
			// Without connectivity no request is made, and the message on coffee is left as it
			// was.
			if (CommonUtil.isNetworkConnected(coffee))
			{
				mResult = WSUtils.get(url);
			}
			if (!TextUtils.isEmpty(mResult))
			{
				JSONArray jsonArr = new JSONArray(mResult);

				if (jsonArr.length() > 0)
				{
					JSONObject messageObj = jsonArr.getJSONObject(0);
					// The first element must be an object with a "success" field. getString turns
					// a numeric 1 into "1", so both forms count as success. A missing field
					// throws, and the method returns false.
					success = (messageObj.getString("success").equalsIgnoreCase("1")) ? true : false;
					if (success)
					{
						// Index 0 is scanned again here. The status object only acts as a setting
						// if it also carries "vName".
						for (int i = 0; i < jsonArr.length(); i++)
						{
							if(jsonArr.get(i) instanceof JSONObject)
							{
								JSONObject mainresultObj = jsonArr.getJSONObject(i);
								
								if (mainresultObj != null && mainresultObj.has("vName"))
								{
									// The checks are separate ifs rather than else-ifs, but the
									// names differ, so at most one setter runs per object. If a
									// name repeats, the later entry wins.
									if (mainresultObj.getString("vName").equalsIgnoreCase("ANDROID_APP_VERSION"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setServerAppVersion(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("APP_DOWNLOAD_URL"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											// The suffix is appended with no separator, so the
											// server value must end with one. For example, "dl/"
											// becomes "dl/android.html".
											coffee.setServerAppURL(mainresultObj.getString("vValue") + "android.html");
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("AUTOMATE_BASE_API"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setAutomateBaseApi(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("AUTOMATE_PASSWORD"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setAutomatePassword(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("AUTOMATE_TENANT"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setAutomateTenant(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("AUTOMATE_USERNAME"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setAutomateUsername(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("EPAY_MERCHANT_ID"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setMerchantId(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("EPAY_SECRET_KEY"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setSecretKey(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("EWS_USERNAME"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setEwsUsername(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("EWS_PASSWORD"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setEwsPassword(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("OWA_LOGIN_CHECK"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setOwaLoginCheck(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("OWA_URL"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setOwaUrl(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("EWS_URL"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setEWSUrl(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("NEW_COMPANY_EWS_URL"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setNewCompanyEWSUrl(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("OWA_OFFICE_CHECK"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setOwaOfficeCheck(mainresultObj.getString("vValue"));
										}
									}
									if (mainresultObj.getString("vName").equalsIgnoreCase("OWA_OFFICE_URL"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											coffee.setOwaOfficeUrl(mainresultObj.getString("vValue"));
										}
									}
									
									if (mainresultObj.getString("vName").equalsIgnoreCase("SELF_REGISTRATION"))
									{
										if (mainresultObj.has("vValue") && mainresultObj.getString("vValue") != null)
										{
											// Only "off", in any case, turns self registration
											// off. Any other value, such as "on" or "no", turns it
											// on.
											coffee.setSelfRegistaration(mainresultObj.getString("vValue").equalsIgnoreCase("off")?false:true);
										}
									}
									
								}
							}else if(jsonArr.get(i) instanceof JSONArray)
							{
								// Nested arrays in the top-level array are read as exchange
								// company lists. Each non-empty one replaces the list on coffee,
								// so the last one wins. An empty array leaves the earlier list in
								// place.
								JSONArray exchangeCompaniesobj = jsonArr.getJSONArray(i);
								if (exchangeCompaniesobj != null && exchangeCompaniesobj.length() > 0)
								{
									List<ExchangeCompanyInfo> exchangeCompanyInfoList = new ArrayList<>();
									for (int k = 0; k < exchangeCompaniesobj.length(); k++)
									{
										// An element that is not an object throws here and ends
										// the whole parse. Later settings and the message are then
										// not set, and the method still returns true.
										JSONObject exchangeCompaniesInfoobj = exchangeCompaniesobj.getJSONObject(k);
										if (exchangeCompaniesInfoobj != null)
										{
											ExchangeCompanyInfo exchangeCompanyInfo = new ExchangeCompanyInfo();
											if (exchangeCompaniesInfoobj.has("iBaseCompanyId"))
											{
												exchangeCompanyInfo.setBaseCompanyId(exchangeCompaniesInfoobj.getString("iBaseCompanyId"));
											}
											if (exchangeCompaniesInfoobj.has("vCompanyName"))
											{
												exchangeCompanyInfo.setCompanyName(exchangeCompaniesInfoobj.getString("vCompanyName"));
											}
											if (exchangeCompaniesInfoobj.has("vEWSUrl"))
											{
												exchangeCompanyInfo.setEWSUrl(exchangeCompaniesInfoobj.getString("vEWSUrl"));
											}
											if (exchangeCompaniesInfoobj.has("vOWAUrl"))
											{
												exchangeCompanyInfo.setOWAUrl(exchangeCompaniesInfoobj.getString("vOWAUrl"));
											}

											if (exchangeCompaniesInfoobj.has("dtAddedDate"))
											{
												exchangeCompanyInfo.setAddedDate(exchangeCompaniesInfoobj.getString("dtAddedDate"));
											}
											if (exchangeCompaniesInfoobj.has("dtUpdatedDate"))
											{
												exchangeCompanyInfo.setUpdatedDate(exchangeCompaniesInfoobj.getString("dtUpdatedDate"));
											}

											if (exchangeCompaniesInfoobj.has("eExchangeCompany"))
											{
												// "Yes" in any case marks an exchange company; any
												// other value does not. If the key is absent, the
												// setter is not called.
												exchangeCompanyInfo.setExchangeCompany(exchangeCompaniesInfoobj.getString("eExchangeCompany").equalsIgnoreCase("Yes") ? true : false);
											}

											exchangeCompanyInfoList.add(exchangeCompanyInfo);
										}
									}
									coffee.setExchangeCompanyInfoList(exchangeCompanyInfoList);
								}
							}
							
						}
						
						// The message is read only after all elements are applied. If "message" is
						// missing, the method still returns true through the catch below.
						coffee.setMessage(messageObj.getString("message"));
						return true;
					}
					// The server's message is stored on failure too, so the caller can show why
					// the request was refused.
					coffee.setMessage(messageObj.getString("message"));
				}
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return success;
	}
	
	/*
	* Parses the server response holding the settings, base companies and
	* pre-login locations. Once the server reports success, a later parse
	* error still returns true.
	*/
	public static boolean preUserDataParsingForWoodenSpoon(String url, Coffee coffee)
	{
		String mResult = "";
		boolean success = false;
		try
		{
			// Unlike preUserDataParsing, there is no connectivity check here. The request is
			// always attempted.
			mResult = WSUtils.get(url);
			if (!TextUtils.isEmpty(mResult))
			{
				JSONArray jsonArr = new JSONArray(mResult);

				if (jsonArr.length() > 0)
				{
					JSONObject messageObj = jsonArr.getJSONObject(0);
					success = (messageObj.getString("success").equalsIgnoreCase("1")) ? true : false;
					if (success)
					{
						// Here the settings, companies and locations are nested inside the first
						// object rather than following it in the top-level array. Any further
						// array elements are ignored.
						if (messageObj.has("settings"))
						{
							JSONArray mainresultObj = messageObj.getJSONArray("settings");
							if (mainresultObj != null && mainresultObj.length() > 0)
							{
								for (int i = 0; i < mainresultObj.length(); i++)
								{
									if (mainresultObj.get(i) instanceof JSONObject)
									{
										JSONObject item = mainresultObj.getJSONObject(i);
										if (item != null && item.has("vName"))
										{
											// Only these names are read. EWS_USERNAME,
											// EWS_PASSWORD and EWS_URL are not handled in this
											// variant, so those values on coffee are not set by
											// it.
											if (item.getString("vName").equalsIgnoreCase("ANDROID_APP_VERSION"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													coffee.setServerAppVersion(item.getString("vValue"));
												}
											}
											if (item.getString("vName").equalsIgnoreCase("APP_DOWNLOAD_URL"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													// Same rule as preUserDataParsing: the suffix is
													// joined with no separator.
													coffee.setServerAppURL(item.getString("vValue") + "android.html");
												}
											}
											if (item.getString("vName").equalsIgnoreCase("AUTOMATE_BASE_API"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													coffee.setAutomateBaseApi(item.getString("vValue"));
												}
											}
											if (item.getString("vName").equalsIgnoreCase("AUTOMATE_PASSWORD"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													coffee.setAutomatePassword(item.getString("vValue"));
												}
											}
											if (item.getString("vName").equalsIgnoreCase("AUTOMATE_TENANT"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													coffee.setAutomateTenant(item.getString("vValue"));
												}
											}
											if (item.getString("vName").equalsIgnoreCase("AUTOMATE_USERNAME"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													coffee.setAutomateUsername(item.getString("vValue"));
												}
											}
											if (item.getString("vName").equalsIgnoreCase("EPAY_MERCHANT_ID"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													coffee.setMerchantId(item.getString("vValue"));
												}
											}
											if (item.getString("vName").equalsIgnoreCase("EPAY_SECRET_KEY"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													coffee.setSecretKey(item.getString("vValue"));
												}
											}
											if (item.getString("vName").equalsIgnoreCase("OWA_LOGIN_CHECK"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													coffee.setOwaLoginCheck(item.getString("vValue"));
												}
											}
											if (item.getString("vName").equalsIgnoreCase("OWA_URL"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													coffee.setOwaUrl(item.getString("vValue"));
												}
											}
											if (item.getString("vName").equalsIgnoreCase("NEW_COMPANY_EWS_URL"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													coffee.setNewCompanyEWSUrl(item.getString("vValue"));
												}
											}
											if (item.getString("vName").equalsIgnoreCase("OWA_OFFICE_CHECK"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													coffee.setOwaOfficeCheck(item.getString("vValue"));
												}
											}
											if (item.getString("vName").equalsIgnoreCase("OWA_OFFICE_URL"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													coffee.setOwaOfficeUrl(item.getString("vValue"));
												}
											}

											if (item.getString("vName").equalsIgnoreCase("SELF_REGISTRATION"))
											{
												if (item.has("vValue") && item.getString("vValue") != null)
												{
													// Only "off", in any case, turns self registration
													// off.
													coffee.setSelfRegistaration(item.getString("vValue").equalsIgnoreCase("off") ? false : true);
												}
											}

										}
									}
								}
							}

						}

						// The three sections are independent. A missing key skips its section, and
						// the values from a previous parse stay on coffee.
						if (messageObj.has("base_companies"))
						{
							JSONArray exchangeCompaniesobj = messageObj.getJSONArray("base_companies");
							// The list is replaced only when the server sends at least one
							// company. An empty array keeps the previous list.
							if (exchangeCompaniesobj != null && exchangeCompaniesobj.length() > 0)
							{
								List<ExchangeCompanyInfo> exchangeCompanyInfoList = new ArrayList<>();
								for (int k = 0; k < exchangeCompaniesobj.length(); k++)
								{
									// A non-object entry throws, which stops the locations and
									// message from being set, while the method still returns true.
									JSONObject exchangeCompaniesInfoobj = exchangeCompaniesobj.getJSONObject(k);
									if (exchangeCompaniesInfoobj != null)
									{
										ExchangeCompanyInfo exchangeCompanyInfo = new ExchangeCompanyInfo();
										if (exchangeCompaniesInfoobj.has("iBaseCompanyId"))
										{
											exchangeCompanyInfo.setBaseCompanyId(exchangeCompaniesInfoobj.getString("iBaseCompanyId"));
										}
										if (exchangeCompaniesInfoobj.has("vCompanyName"))
										{
											exchangeCompanyInfo.setCompanyName(exchangeCompaniesInfoobj.getString("vCompanyName"));
										}
										if (exchangeCompaniesInfoobj.has("vEWSUrl"))
										{
											exchangeCompanyInfo.setEWSUrl(exchangeCompaniesInfoobj.getString("vEWSUrl"));
										}
										if (exchangeCompaniesInfoobj.has("vOWAUrl"))
										{
											exchangeCompanyInfo.setOWAUrl(exchangeCompaniesInfoobj.getString("vOWAUrl"));
										}

										if (exchangeCompaniesInfoobj.has("dtAddedDate"))
										{
											exchangeCompanyInfo.setAddedDate(exchangeCompaniesInfoobj.getString("dtAddedDate"));
										}
										if (exchangeCompaniesInfoobj.has("dtUpdatedDate"))
										{
											exchangeCompanyInfo.setUpdatedDate(exchangeCompaniesInfoobj.getString("dtUpdatedDate"));
										}

										if (exchangeCompaniesInfoobj.has("eExchangeCompany"))
										{
											exchangeCompanyInfo.setExchangeCompany(exchangeCompaniesInfoobj.getString("eExchangeCompany").equalsIgnoreCase("Yes") ? true : false);
										}

										exchangeCompanyInfoList.add(exchangeCompanyInfo);
									}
								}

								coffee.setExchangeCompanyInfoList(exchangeCompanyInfoList);
							}
						}
						if (messageObj.has("location_list"))
						{
							// Locations are read only when the server reports success, and after
							// companies. A parse error in the companies section skips them.
							JSONArray preLoginLocationArray = messageObj.getJSONArray("location_list");
							if (preLoginLocationArray != null && preLoginLocationArray.length() > 0)
							{
								List<PreLoginLocation> preLoginLocationArrayList = new ArrayList<>();
								for (int k = 0; k < preLoginLocationArray.length(); k++)
								{
									JSONObject locationObj = preLoginLocationArray.getJSONObject(k);
									if (locationObj != null)
									{
										PreLoginLocation preLocation = new PreLoginLocation();
										// Every location field is kept as the raw string,
										// coordinates and distance included. Nothing is converted
										// to a number here, so bad numeric text is not caught at
										// this point.
										if (locationObj.has("iLocationIds"))
										{
											preLocation.setLocationIds(locationObj.getString("iLocationIds"));
										}
										if (locationObj.has("vLocation"))
										{
											preLocation.setLocation(locationObj.getString("vLocation"));
										}
										if (locationObj.has("iAdminId"))
										{
											preLocation.setAdminId(locationObj.getString("iAdminId"));
										}
										if (locationObj.has("fLongitude"))
										{
											preLocation.setLongitude(locationObj.getString("fLongitude"));
										}
										if (locationObj.has("fLatitude"))
										{
											preLocation.setLatitude(locationObj.getString("fLatitude"));
										}
										if (locationObj.has("fAltitude"))
										{
											preLocation.setAltitude(locationObj.getString("fAltitude"));
										}

										if (locationObj.has("iCountryId"))
										{
											preLocation.setCountryId(locationObj.getString("iCountryId"));
										}

										if (locationObj.has("iStateId"))
										{
											preLocation.setStateId(locationObj.getString("iStateId"));
										}
										if (locationObj.has("iCityId"))
										{
											preLocation.setCityId(locationObj.getString("iCityId"));
										}
										if (locationObj.has("vStreetName"))
										{
											preLocation.setStreetName(locationObj.getString("vStreetName"));
										}

										if (locationObj.has("vPhoneNo"))
										{
											preLocation.setPhoneNo(locationObj.getString("vPhoneNo"));
										}

										if (locationObj.has("iPostalCode"))
										{
											preLocation.setPostalCode(locationObj.getString("iPostalCode"));
										}
										if (locationObj.has("eStatus"))
										{
											preLocation.setStatus(locationObj.getString("eStatus"));
										}
										if (locationObj.has("dtLocationModifiedDate"))
										{
											preLocation.setLocationModifiedDate(locationObj.getString("dtLocationModifiedDate"));
										}

										if (locationObj.has("distance"))
										{
											preLocation.setDistance(locationObj.getString("distance"));
										}

										// Entries keep the server's order; the list is not sorted
										// by distance here.
										preLoginLocationArrayList.add(preLocation);
									}
								}

								// As with companies, an empty "location_list" leaves the previous
								// list on coffee.
								coffee.setPreLoginLocationList(preLoginLocationArrayList);
							}
						}

						// The message is set only after all three sections parse. Any earlier
						// exception leaves it unset, while the return value stays true.
						coffee.setMessage(messageObj.getString("message"));
						return true;
					}
					coffee.setMessage(messageObj.getString("message"));
				}
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return success;
	}
}
