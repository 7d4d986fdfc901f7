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
import org.apache.http.HttpEntity;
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
import org.apache.http.message.BasicNameValuePair;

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

 
	

	/**
	 * The method for receiving all the response from the App Entry Point.
	 * 
	 * @param endpoint the web service address to post to
	 * @param params the request parameters
	 * @param coffee the object that receives the parsed user data and message
	 * @return true if the server reported success
	 */
    public static boolean appEntryPointParsing(String endpoint, List<NameValuePair> params, Coffee coffee) 
    {
    	boolean isSuccess = false;

    	// A null or empty response skips all parsing, returns false and leaves coffee unchanged.
    	String response = WSUtils.post(endpoint, params);
    	if (!TextUtils.isEmpty(response)) 
    	{
			try 
			{
				// get the JSON Array from response.
				JSONArray array = new JSONArray(response);
				
				// Only the first element is used. An empty array returns false and sets no
				// message.
				if (array.length() > 0) 
				{
					JSONObject json = array.getJSONObject(0);
					// user fields are only read from a successful reply
					if (json != null && json.getString("success").equalsIgnoreCase("1")) 
					{
						// Set before any field is decoded, so the method still returns true if
						// decoding stops partway.
						isSuccess = true;

						//decode the data with UTF-8.
						try {
							if (json.has("iUserId"))
								coffee.setUserId(URLDecoder.decode(json.getString("iUserId"), "UTF-8"));
							if (json.has("vInitial"))
								coffee.setInitials(URLDecoder.decode(json.getString("vInitial"), "UTF-8"));
							if (json.has("vName"))
								coffee.setName(URLDecoder.decode(json.getString("vName"), "UTF-8"));
							if (json.has("vUserName"))
								coffee.setUserName(URLDecoder.decode(json.getString("vUserName"), "UTF-8"));
							if (json.has("vDepartment"))
								coffee.setDepartment(URLDecoder.decode(json.getString("vDepartment"), "UTF-8"));
							if (json.has("vCompany"))
								coffee.setCompanyName(URLDecoder.decode(json.getString("vCompany"), "UTF-8"));
							if (json.has("vEmail"))
								coffee.setEmail(URLDecoder.decode(json.getString("vEmail"), "UTF-8"));
							if (json.has("vPassword"))
								json.getString("vPassword");
							if (json.has("vImageURL"))
								json.getString("vImageURL");
							if (json.has("vMobile"))
								coffee.setPhoneNumber(URLDecoder.decode(json.getString("vMobile"), "UTF-8"));
							if (json.has("vSalaryNumber"))
								coffee.setSalaryNumber(URLDecoder.decode(json.getString("vSalaryNumber"), "UTF-8"));
							if (json.has("iLocationId"))
								coffee.setLocationId(URLDecoder.decode(json.getString("iLocationId"), "UTF-8"));
							// The token, unread count, last login and sync time are stored as
							// sent, without URL decoding.
							if (json.has("vToken"))
								coffee.setToken(json.getString("vToken"));
							if (json.has("vVerfificationCode"))
								coffee.setVarified(URLDecoder.decode(json.getString("vVerfificationCode"), "UTF-8"));

							if (json.has("bIsverified"))
								URLDecoder.decode(json.getString("bIsverified"),"UTF-8");
							if (json.has("vExpireDate"))
								URLDecoder.decode(json.getString("vExpireDate"),"UTF-8");
							if (json.has("dRegDate"))
								URLDecoder.decode(json.getString("dRegDate"),"UTF-8");
							if (json.has("eStatus"))
								URLDecoder.decode(json.getString("eStatus"),"UTF-8");
							if (json.has("iCompanyId"))
								URLDecoder.decode(json.getString("iCompanyId"),"UTF-8");
							if (json.has("dtUserModifiedDate"))
								URLDecoder.decode(json.getString("dtUserModifiedDate"),"UTF-8");
							if (json.has("tSubscription"))
								URLDecoder.decode(json.getString("tSubscription"),"UTF-8");
							if (json.has("eDeviceType"))
								URLDecoder.decode(json.getString("eDeviceType"),"UTF-8");
							if (json.has("iUnreadPushNotificationCount"))
								coffee.setUnreadNotificationCount(json.getString("iUnreadPushNotificationCount"));
							if (json.has("iIsDeleted"))
								json.getString("iIsDeleted");

							if (json.has("vJobTitle"))
								coffee.setJobtitle(URLDecoder.decode(json
										.getString("vJobTitle"), "UTF-8"));
							if (json.has("dtLastLoginDateTime"))
								coffee.setLastLoginDate((json
										.getString("dtLastLoginDateTime")));

							if (json.has("location"))
								coffee.setLocation(URLDecoder.decode(json.getString("location"), "UTF-8"));
							if (json.has("sync_time"))
								coffee.setSyncTime(json.getString("sync_time"));

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					
					try 
					{
						// Runs whether or not success is "1", so a failed reply can still set the
						// message. A missing "message" key throws, but it is caught here, so the
						// result and any fields already set stay as they are.
						if ( !TextUtils.isEmpty( array.getJSONObject(0).getString("message") ) ){
							coffee.setMessage(array.getJSONObject(0).getString("message"));
						}
					} catch (JSONException exeption) {
						exeption.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Logged on every path, failures included.
		Log.e("Webservice response parsing timestamp: ",Calendar.getInstance().getTime().toString()+" "+endpoint);
        return isSuccess;
    }



    /**
     * Fetches url with WSUtils.get and applies the first object of the returned JSON array. It
     * returns the raw response when parsing finishes, and also when the array is empty, in which
     * case nothing is stored. It returns "" after any exception, and null or "" when nothing was
     * fetched. isSyncFromWorker only controls whether deleted_records are applied.
     */
    public static String syncDataParsing(Coffee coffeeApp, String url, Activity activity, boolean isSyncFromWorker) {

        String stringResponse = WSUtils.get(url);
        if (!TextUtils.isEmpty(stringResponse)) {

            try {
                JSONArray jArrayMain = new JSONArray(stringResponse);
                // An empty array returns the response unchanged. Nothing is stored, and the sync
                // times are not touched.
                if (jArrayMain.length() <= 0) {
                    return stringResponse;
                }
                // Every section is read from this first element; any further elements of the array
                // are ignored.
                JSONObject jObjMain = jArrayMain.getJSONObject(0);


                // get user profile data
                if (jObjMain.has("user_info")) {
                    // This is cleared before the user fields are read, so it is reset on every
                    // sync that includes user_info, even if parsing that block fails later.
                    coffeeApp.setLastSelectedLocationAvailable(false);

                    JSONArray jArrayUserInfo = jObjMain.getJSONArray("user_info");
                    // Only the first entry is used. getJSONObject throws on an empty array instead
                    // of returning null, and the whole sync then ends in the outer catch.
                    JSONObject jObjUserInfo = jArrayUserInfo.getJSONObject(0);
                    if (jObjUserInfo != null) {
                        String user_subscriptions = null;
                        Profile userProfile = new Profile();

                        if (jObjUserInfo.has("iLocationId")) {
                            userProfile.setLocationId(URLDecoder.decode(jObjUserInfo.getString("iLocationId"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("vSalaryNumber")) {
                            userProfile.setSalaryNumber(URLDecoder.decode(jObjUserInfo.getString("vSalaryNumber"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("vUserName")) {
                            userProfile.setUserName(URLDecoder.decode(jObjUserInfo.getString("vUserName"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("vInitial")) {
                            userProfile.setInitials(URLDecoder.decode(jObjUserInfo.getString("vInitial"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("vName")) {
                            userProfile.setName(URLDecoder.decode(jObjUserInfo.getString("vName"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("vJobTitle")) {
                            userProfile.setJobTitle(URLDecoder.decode(jObjUserInfo.getString("vJobTitle"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("vEmail")) {
                            userProfile.setEmail(URLDecoder.decode(jObjUserInfo.getString("vEmail"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("vMobile")) {
                            userProfile.setMobile(URLDecoder.decode(jObjUserInfo.getString("vMobile"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("vDepartment")) {
                            userProfile.setDepartment(URLDecoder.decode(jObjUserInfo.getString("vDepartment"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("vCompany")) {
                            userProfile.setCompany(URLDecoder.decode(jObjUserInfo.getString("vCompany"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("vPassword")) {
                            // The password is stored as received, without the URL decoding applied
                            // to the other profile fields.
                            userProfile.setPassword(jObjUserInfo.getString("vPassword"));
                        }

                        if (jObjUserInfo.has("iUserId")) {
                            userProfile.setUserId(URLDecoder.decode(jObjUserInfo.getString("iUserId"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("tSubscription")) {
                            // The profile gets the URL-decoded text, while parseStoredCardList
                            // receives the raw, still-encoded text read again on the next line.
                            userProfile.setSubscription(URLDecoder.decode(jObjUserInfo.getString("tSubscription"), "UTF-8"));
                            user_subscriptions = jObjUserInfo.getString("tSubscription");
                            parseStoredCardList(coffeeApp, user_subscriptions);
                        }

                        if (jObjUserInfo.has("iUnreadPushNotificationCount")) {
                            userProfile.setUnreadNotificationCount(URLDecoder.decode(jObjUserInfo.getString("iUnreadPushNotificationCount"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("iCompanyId")) {
                            userProfile.setCompanyId(URLDecoder.decode(jObjUserInfo.getString("iCompanyId"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("vAddress")) {
                            userProfile.setAddress(URLDecoder.decode(jObjUserInfo.getString("vAddress"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("is_company_payment")) {
                            userProfile.setDepartmentPaymentAllowed(URLDecoder.decode(jObjUserInfo.getString("is_company_payment"), "UTF-8"));
                            // The same decoded value goes both to the profile and to the app-wide
                            // flag. The payment-method section below can overwrite the app-wide
                            // flag later in the same sync.
                            coffeeApp.setUserDepartmentPaymentMethodAllowed(URLDecoder.decode(jObjUserInfo.getString("is_company_payment"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("is_card_payment")) {
                            userProfile.setCreditCardPaymentAllowed(URLDecoder.decode(jObjUserInfo.getString("is_card_payment"), "UTF-8"));
                            // Like is_company_payment, this value goes both to the profile and to
                            // the app-wide flag, and the payment-method flags below can override
                            // it.
                            coffeeApp.setUserCreditCardPaymentMethodAllowed(URLDecoder.decode(jObjUserInfo.getString("is_card_payment"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("app_version")) {
                            coffeeApp.setServerAppVersion(URLDecoder.decode(jObjUserInfo.getString("app_version"), "UTF-8"));
                        }

                        if (jObjUserInfo.has("app_download_url")) {
                            // "android.html" is appended directly, with no separator added, so the
                            // server value has to end where that file name can follow it.
                            coffeeApp.setServerAppURL(jObjUserInfo.getString("app_download_url") + "android.html");
                        }

                        if (jObjUserInfo.has("car_charging_username")) {
                            coffeeApp.setCarChargingUserName(jObjUserInfo.getString("car_charging_username"));
                        }

                        if (jObjUserInfo.has("car_charging_password")) {
                            coffeeApp.setCarChargingPassword(jObjUserInfo.getString("car_charging_password"));
                        }

                        if (jObjUserInfo.has("is_login_expired")) {
                            // The session counts as expired only when the value is "1", ignoring
                            // case; any other value, such as "true", counts as not expired.
                            coffeeApp.setLoginSessionExpired(jObjUserInfo.getString("is_login_expired").equalsIgnoreCase("1"));
                        }


                        // The profile is stored only after every field is read. Fields the server
                        // left out keep whatever Profile starts with.
                        LocalStorage.getInstance(activity).insertUserInfo(userProfile);
                    }
                }

                // user_info and bluetooth_device_info are applied before the success flag is read.
                // They are stored even when success is not 1, and even when the flag turns out to
                // be absent.
                if (jObjMain.has("bluetooth_device_info")) {
                    JSONArray jsonArray = jObjMain.optJSONArray("bluetooth_device_info");
                    // The file is written and the static RSSI flag recomputed only for a non-empty
                    // array. Otherwise Coffee.specificDeviceRSSI keeps its previous value.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The device list is written to the file before the check on the next line
                        // runs, and that check is passed the manufacturer and model of the running
                        // device.
                        CommonUtil.writeToFile(jsonArray.toString(), activity);
                        Coffee.specificDeviceRSSI = CommonUtil.isSpecificDeviceForBLE_RSSI(activity, Build.MANUFACTURER, Build.MODEL);
                        Log.e("SyncDataParsing: ", "specificDeviceRSSI: " + Coffee.specificDeviceRSSI);
                    }
                }

                // the following records are only applied when the server reports success
                if (jObjMain.getInt("success") == 1) {
                    // Delete records
                    if (jObjMain.has("deleted_records") && !isSyncFromWorker) {
                        // The code reaches here only when getInt("success") returned 1. getInt
                        // throws if the key is absent or not numeric, and then nothing from this
                        // point on is stored. Deletions are skipped when the sync comes from the
                        // worker.
                        JSONArray jArrayDeletedRecords = jObjMain.getJSONArray("deleted_records");
                        JSONObject jObjDeletedRecord = null;
                        for (int i = 0; i < jArrayDeletedRecords.length(); i++) {
                            jObjDeletedRecord = jArrayDeletedRecords.getJSONObject(i);
                            // Each entry names the table and the row id to remove. Both come
                            // straight from the server strings, and deleteRecord receives them
                            // unchanged.
                            coffeeApp.getMySQLiteHelper(activity).deleteRecord(jObjDeletedRecord.getString("vTableName"),
                                    jObjDeletedRecord.getString("iDeletedRecordId"));
                        }
                    }


                    // Notifications
                    if (jObjMain.has("notificarion_list")) {
                        JSONArray jArrayNotificationList = jObjMain.getJSONArray("notificarion_list");
                        JSONObject jObjNotificationDetail = null;
                        if (jArrayNotificationList != null && jArrayNotificationList.length() > 0) {
                            List<PushNotification> pushNotifications = new ArrayList<PushNotification>();

                            for (int i = 0; i < jArrayNotificationList.length(); i++) {
                                PushNotification pushNotification = new PushNotification();
                                jObjNotificationDetail = jArrayNotificationList.getJSONObject(i);
                                if (jObjNotificationDetail != null) {
                                    if (jObjNotificationDetail.has("iPushnotificationId")) {
                                        pushNotification.setId(jObjNotificationDetail.getString("iPushnotificationId"));
                                    }
                                    if (jObjNotificationDetail.has("iUserId")) {
                                        pushNotification.setUserId(jObjNotificationDetail.getString("iUserId"));
                                    }
                                    if (jObjNotificationDetail.has("vMessage")) {
                                        pushNotification.setMessage(jObjNotificationDetail.getString("vMessage"));
                                    }
                                    if (jObjNotificationDetail.has("vOrderCode")) {
                                        pushNotification.setOrderCode(jObjNotificationDetail.getString("vOrderCode"));
                                    }
                                    if (jObjNotificationDetail.has("eRead")) {
                                        pushNotification.setRead(jObjNotificationDetail.getString("eRead"));
                                    }
                                    if (jObjNotificationDetail.has("tData")) {
                                        // The regex "\\\\" matches a single backslash, so every
                                        // backslash is removed. For example, {\"a\":1} becomes
                                        // {"a":1}, and a backslash inside a value is lost too.
                                        pushNotification.setData(jObjNotificationDetail.getString("tData").replaceAll("\\\\", ""));
                                    }
                                    if (jObjNotificationDetail.has("dtDateTime")) {
                                        pushNotification.setDateTime(jObjNotificationDetail.getString("dtDateTime"));
                                    }
                                    if (jObjNotificationDetail.has("vType")) {
                                        pushNotification.setType(jObjNotificationDetail.getString("vType"));
                                    }
                                    if (jObjNotificationDetail.has("iLocationIds")) {
                                        pushNotification.setLocationId(jObjNotificationDetail.getString("iLocationIds"));
                                    }
                                    if (jObjNotificationDetail.has("iOrderProductId")) {
                                        pushNotification.setOrderProductId(jObjNotificationDetail.getString("iOrderProductId"));
                                    }

                                    if (jObjNotificationDetail.has("time_ago")) {
                                        pushNotification.setTimeAgo(jObjNotificationDetail.getString("time_ago"));
                                    }


                                    if (jObjNotificationDetail.has("details")) {
                                        // The raw details array is kept as JSON text, in addition
                                        // to the parsed product list built below.
                                        pushNotification.setDetails(jObjNotificationDetail.getJSONArray("details").toString());

                                        // notification product details
                                        List<PushNotificationProduct> pushNotificationProducts = new ArrayList<>();
                                        PushNotificationProduct pushNotificationProduct = null;
                                        JSONObject jObjNotificationProductDetail = null;

                                        JSONArray jArrayNotificationProductsList = jObjNotificationDetail.getJSONArray("details");
                                        if (jArrayNotificationProductsList != null && jArrayNotificationProductsList.length() > 0) {
                                            for (int j = 0; j < jArrayNotificationProductsList.length(); j++) {
                                                jObjNotificationProductDetail = jArrayNotificationProductsList.getJSONObject(j);
                                                if (jObjNotificationProductDetail != null) {
                                                    pushNotificationProduct = new PushNotificationProduct();
                                                    if (jObjNotificationProductDetail.has("iProductId")) {
                                                        pushNotificationProduct.setId(jObjNotificationProductDetail.getString("iProductId"));
                                                    }
                                                    if (jObjNotificationProductDetail.has("vProductName")) {
                                                        pushNotificationProduct.setName(jObjNotificationProductDetail.getString("vProductName"));
                                                    }
                                                    if (jObjNotificationProductDetail.has("iQuantity")) {
                                                        pushNotificationProduct.setQuantity(jObjNotificationProductDetail.getString("iQuantity"));
                                                    }
                                                    if (jObjNotificationProductDetail.has("eOrderStatus")) {
                                                        pushNotificationProduct.setOrderStatus(jObjNotificationProductDetail.getString("eOrderStatus"));
                                                    }
                                                    if (jObjNotificationProductDetail.has("vArea")) {
                                                        pushNotificationProduct.setArea(jObjNotificationProductDetail.getString("vArea"));
                                                    }
                                                    if (jObjNotificationProductDetail.has("iAreaId")) {
                                                        pushNotificationProduct.setAreaId(jObjNotificationProductDetail.getString("iAreaId"));
                                                    }

                                                    if (jObjNotificationProductDetail.has("vOrderCode")) {
                                                        pushNotificationProduct.setOrderCode(jObjNotificationProductDetail.getString("vOrderCode"));
                                                    }

                                                    pushNotificationProducts.add(pushNotificationProduct);
                                                }
                                            }
                                            pushNotification.setProducts(pushNotificationProducts);
                                        }
                                    }

                                    pushNotifications.add(pushNotification);
                                    // Notifications are written one by one as they are
                                    // parsed, so an exception in a later entry leaves the
                                    // earlier ones stored.
                                    coffeeApp.getMySQLiteHelper(activity).insertNotification(pushNotification);
                                }
                            }
                        }
                    }

                    // Locations
                    if (jObjMain.has("location_list")) {
                        JSONArray jArrayLocationList = jObjMain.getJSONArray("location_list");
                        JSONObject jObjLocationDetail = null;
                        Location location = null;
                        if (jArrayLocationList != null && jArrayLocationList.length() > 0) {
                            List<Location> locations = new ArrayList<Location>();
                            for (int i = 0; i < jArrayLocationList.length(); i++) {
                                jObjLocationDetail = jArrayLocationList.getJSONObject(i);
                                if (jObjLocationDetail != null) {
                                    location = new Location();
                                    if (jObjLocationDetail.has("iLocationIds")) {
                                        location.setId(jObjLocationDetail.getString("iLocationIds"));
                                    }
                                    if (jObjLocationDetail.has("vLocation")) {
                                        location.setLocation(jObjLocationDetail.getString("vLocation"));
                                    }

                                    if (jObjLocationDetail.has("vPhoneNo")) {
                                        location.setMobile(jObjLocationDetail.getString("vPhoneNo"));
                                    }

                                    if (jObjLocationDetail.has("iPostalCode")) {
                                        location.setPostalCode(jObjLocationDetail.getString("iPostalCode"));
                                    }

                                    if (jObjLocationDetail.has("iCountryId")) {
                                        location.setCountry(jObjLocationDetail.getString("iCountryId"));
                                    }

                                    if (jObjLocationDetail.has("iStateId")) {
                                        location.setState(jObjLocationDetail.getString("iStateId"));
                                    }

                                    if (jObjLocationDetail.has("iCityId")) {
                                        location.setCity(jObjLocationDetail.getString("iCityId"));
                                    }

                                    if (jObjLocationDetail.has("vStreetName")) {
                                        location.setStreetName(jObjLocationDetail.getString("vStreetName"));
                                    }

                                    if (jObjLocationDetail.has("iAdminId")) {
                                        location.setAdminId(jObjLocationDetail.getString("iAdminId"));
                                    }

                                    if (jObjLocationDetail.has("fLongitude")) {
                                        location.setLongitude(jObjLocationDetail.getString("fLongitude"));
                                    }

                                    if (jObjLocationDetail.has("fLatitude")) {
                                        location.setLatitude(jObjLocationDetail.getString("fLatitude"));
                                    }

                                    if (jObjLocationDetail.has("fAltitude")) {
                                        location.setAltitude(jObjLocationDetail.getString("fAltitude"));
                                    }

                                    if (jObjLocationDetail.has("eStatus")) {
                                        location.setStatus(jObjLocationDetail.getString("eStatus"));
                                    }

                                    if (jObjLocationDetail.has("distance")) {
                                        location.setDistance(jObjLocationDetail.getString("distance"));
                                    }

                                    locations.add(location);
                                }
                            }
                            // All locations from this response are stored in one batch, after the
                            // whole list is parsed.
                            coffeeApp.getMySQLiteHelper(activity).insertLocations(locations);
                        }
                    }

                    // User favorite products
                    if (jObjMain.has("user_favourite_products")) {
                        JSONArray jArrayFavoriteList = jObjMain.getJSONArray("user_favourite_products");
                        JSONObject jObjFavoriteDetail = null;
                        UserFavorite userFavorite = null;
                        if (jArrayFavoriteList != null && jArrayFavoriteList.length() > 0) {
                            List<UserFavorite> userFavoriteList = new ArrayList<UserFavorite>();
                            for (int i = 0; i < jArrayFavoriteList.length(); i++) {
                                jObjFavoriteDetail = jArrayFavoriteList.getJSONObject(i);
                                if (jObjFavoriteDetail != null) {
                                    userFavorite = new UserFavorite();
                                    if (jObjFavoriteDetail.has("iFavouriteId")) {
                                        userFavorite.setFavoriteId(jObjFavoriteDetail.getString("iFavouriteId"));
                                    }
                                    if (jObjFavoriteDetail.has("iUserId")) {
                                        userFavorite.setUserId(jObjFavoriteDetail.getString("iUserId"));
                                    }
                                    if (jObjFavoriteDetail.has("iProductId")) {
                                        userFavorite.setProductId(jObjFavoriteDetail.getString("iProductId"));
                                    }
                                    if (jObjFavoriteDetail.has("vSelectedOptions")) {
                                        userFavorite.setSelectedOptions(jObjFavoriteDetail.getString("vSelectedOptions"));
                                    }
                                    userFavoriteList.add(userFavorite);
                                    // Favourites are written one at a time, each right after it is
                                    // parsed.
                                    coffeeApp.getMySQLiteHelper(activity).insertUserFavorite(userFavorite);
                                }
                            }
                        }
                    }


                    // All areas
                    if (jObjMain.has("all_area")) {
                        // This list reads its status from "area_status". The "area" list below
                        // reads "status" for the same setter.
                        JSONArray jArrayAreaList = jObjMain.getJSONArray("all_area");
                        JSONObject jObjAreaDetail = null;
                        Area area = null;
                        if (jArrayAreaList != null && jArrayAreaList.length() > 0) {
                            List<Area> areas = new ArrayList<Area>();
                            for (int i = 0; i < jArrayAreaList.length(); i++) {
                                jObjAreaDetail = jArrayAreaList.getJSONObject(i);
                                if (jObjAreaDetail != null) {
                                    area = new Area();
                                    if (jObjAreaDetail.has("area_id")) {
                                        area.setId(jObjAreaDetail.getString("area_id"));
                                    }
                                    if (jObjAreaDetail.has("area_name")) {
                                        area.setName(jObjAreaDetail.getString("area_name"));
                                    }
                                    if (jObjAreaDetail.has("area_status")) {
                                        area.setStatus(jObjAreaDetail.getString("area_status"));
                                    }
                                    if (jObjAreaDetail.has("area_image")) {
                                        area.setImageURL(jObjAreaDetail.getString("area_image"));
                                    }

                                    areas.add(area);
                                }
                            }
                            // The all_area list is stored in one batch, separately from the
                            // per-area data under "area".
                            coffeeApp.getMySQLiteHelper(activity).insertAreas(areas);
                        }
                    }


                    // Areas, products and categories
                    if (jObjMain.has("area")) {
                        JSONArray jArrayAreas = jObjMain.getJSONArray("area");
                        JSONObject jObjArea = null;
                        Area area = null;
                        if (jArrayAreas != null && jArrayAreas.length() > 0) {
                            List<Area> areas = new ArrayList<Area>();
                            for (int i = 0; i < jArrayAreas.length(); i++) {
                                jObjArea = jArrayAreas.getJSONObject(i);
                                if (jObjArea != null) {
                                    area = new Area();
                                    if (jObjArea.has("area_id")) {
                                        area.setId(jObjArea.getString("area_id"));
                                    }

                                    if (jObjArea.has("area_name")) {
                                        area.setName(jObjArea.getString("area_name"));
                                    }
                                    // Here the status key is "status", unlike "area_status" in the
                                    // all_area list above.
                                    if (jObjArea.has("status")) {
                                        area.setStatus(jObjArea.getString("status"));
                                    }

                                    if (jObjArea.has("area_image")) {
                                        area.setImageURL(jObjArea.getString("area_image"));
                                    }
                                    // Pickup times are parsed and stored only for a non-empty
                                    // array; otherwise the area gets no pickup times from this
                                    // sync.
                                    if (jObjArea.has("pickup_time")) {
                                        JSONArray jArrayPickUpTimes = jObjArea.getJSONArray("pickup_time");
                                        JSONObject jObjPickUpTime = null;

                                        if (jArrayPickUpTimes != null && jArrayPickUpTimes.length() > 0) {
                                            List<PickUpTime> pickUpTimeList = new ArrayList<PickUpTime>();
                                            PickUpTime pickUpTime = null;
                                            for (int j = 0; j < jArrayPickUpTimes.length(); j++) {
                                                jObjPickUpTime = jArrayPickUpTimes.getJSONObject(j);
                                                if (jObjPickUpTime != null) {
                                                    pickUpTime = new PickUpTime();
                                                    if (jObjPickUpTime.has("iDaysAhead")) {
                                                        pickUpTime.setiDaysAhead(jObjPickUpTime.getString("iDaysAhead"));
                                                    }
                                                    if (jObjPickUpTime.has("iDelay")) {
                                                        pickUpTime.setDelay(jObjPickUpTime.getString("iDelay"));
                                                    }

                                                    if (jObjPickUpTime.has("iPickupTimingsId")) {
                                                        pickUpTime.setPickupTimingsId(jObjPickUpTime.getString("iPickupTimingsId"));
                                                    }

                                                    if (jObjPickUpTime.has("iPickUpTimeId")) {
                                                        pickUpTime.setPickUpTimeId(jObjPickUpTime.getString("iPickUpTimeId"));
                                                    }

                                                    if (jObjPickUpTime.has("tOpeningTime")) {
                                                        pickUpTime.setOpeningTime(jObjPickUpTime.getString("tOpeningTime"));
                                                    }

                                                    if (jObjPickUpTime.has("tCloseTime")) {
                                                        pickUpTime.setCloseTime(jObjPickUpTime.getString("tCloseTime"));
                                                    }
                                                    if (jObjPickUpTime.has("tSlot")) {
                                                        pickUpTime.setSlot(jObjPickUpTime.getString("tSlot"));
                                                    }
                                                    if (jObjPickUpTime.has("iMaxOrder")) {
                                                        pickUpTime.setMaxOrder(jObjPickUpTime.getString("iMaxOrder"));
                                                    }
                                                    if (jObjPickUpTime.has("days")) {
                                                        pickUpTime.setDays(jObjPickUpTime.getString("days"));
                                                    }

                                                    if (jObjPickUpTime.has("not_available_slots")) {
                                                        JSONArray jArrayNotAvailableTimeSlots = jObjPickUpTime.getJSONArray("not_available_slots");
                                                        JSONObject jObjNotAvailTimeSlot = null;

                                                        if (jArrayNotAvailableTimeSlots != null && jArrayNotAvailableTimeSlots.length() > 0) {
                                                            List<TimeSlot> timeSlots = new ArrayList<TimeSlot>();
                                                            TimeSlot timeSlot = null;

                                                            for (int k = 0; k < jArrayNotAvailableTimeSlots.length(); k++) {
                                                                jObjNotAvailTimeSlot = jArrayNotAvailableTimeSlots.getJSONObject(k);
                                                                if (jObjNotAvailTimeSlot != null) {

                                                                    // only slots whose placed orders reach the maximum are unavailable
                                                                    if (jObjNotAvailTimeSlot.has("placed_order") && jObjPickUpTime.getString("iMaxOrder").equalsIgnoreCase(jObjNotAvailTimeSlot.getString("placed_order"))) {

                                                                        timeSlot = new TimeSlot();

                                                                        if (jObjNotAvailTimeSlot.has("dDate")) {
                                                                            timeSlot.setDate(jObjNotAvailTimeSlot.getString("dDate"));
                                                                        }

                                                                        if (jObjNotAvailTimeSlot.has("org_date")) {
                                                                            timeSlot.setOrgDate(jObjNotAvailTimeSlot.getString("org_date"));
                                                                        }

                                                                        if (jObjNotAvailTimeSlot.has("tStartTime")) {
                                                                            timeSlot.setStartTime(jObjNotAvailTimeSlot.getString("tStartTime"));
                                                                        }

                                                                        if (jObjNotAvailTimeSlot.has("tEndTime")) {
                                                                            timeSlot.setEndTime(jObjNotAvailTimeSlot.getString("tEndTime"));
                                                                        }
                                                                        if (jObjNotAvailTimeSlot.has("placed_order")) {
                                                                            timeSlot.setPlaceOrder(jObjNotAvailTimeSlot.getString("placed_order"));
                                                                        }
                                                                        if (jObjNotAvailTimeSlot.has("order_number")) {
                                                                            timeSlot.setOrderNumber(jObjNotAvailTimeSlot.getString("order_number"));
                                                                        }


                                                                        timeSlots.add(timeSlot);
                                                                    }
                                                                }
                                                            }

                                                            // This is set whenever the server sent a non-empty
                                                            // array, so the list can be empty when no slot
                                                            // reached the maximum.
                                                            pickUpTime.setNotAvailableTimeSlots(timeSlots);
                                                        }
                                                    }

                                                    pickUpTimeList.add(pickUpTime);
                                                }
                                            }

                                            // Pickup times are stored per area as soon as they are
                                            // parsed, before the area's categories and products.
                                            coffeeApp.getMySQLiteHelper(activity).insertPickUpTimes(pickUpTimeList);
                                            area.setPickUpTimes(pickUpTimeList);
                                        }
                                    }


                                    // A single list is built per area. The same list instance is
                                    // handed to every category and every product of that area. It
                                    // stays empty when shift_time is absent or is not an array.
                                    List<CategoryShiftType> areaCategoryShiftTypes = new ArrayList<CategoryShiftType>();
                                    if (jObjArea.has("shift_time")) {
                                        // optJSONArray returns null when the value is not an
                                        // array, so a non-array shift_time is skipped rather than
                                        // thrown on.
                                        JSONArray jArrayShiftType = jObjArea.optJSONArray("shift_time");
                                        if (jArrayShiftType != null && jArrayShiftType.length() > 0) {
                                            for (int a = 0; a < jArrayShiftType.length(); a++) {
                                                CategoryShiftType categoryShiftType = new CategoryShiftType();
                                                JSONObject jObjCategoryShiftType = jArrayShiftType.getJSONObject(a);
                                                if (jObjCategoryShiftType != null) {
                                                    // optString gives "" for a missing key, so a shift
                                                    // entry without these fields is still added, with
                                                    // empty values.
                                                    categoryShiftType.setShiftType(jObjCategoryShiftType.optString("shift"));
                                                    categoryShiftType.setShiftOpen(jObjCategoryShiftType.optString("shift_open"));
                                                    categoryShiftType.setShiftClose(jObjCategoryShiftType.optString("shift_close"));
                                                    areaCategoryShiftTypes.add(categoryShiftType);
                                                }
                                            }
                                        }
                                    }


                                    if (jObjArea.has("categories")) {
                                        JSONArray jArrayCategories = jObjArea.getJSONArray("categories");
                                        JSONObject jObjCategory = null;
                                        Category category = null;

                                        if (jArrayCategories != null && jArrayCategories.length() > 0) {
                                            List<Category> categories = new ArrayList<Category>();
                                            Product product = null;
                                            ProductOptionDB productOptionDB = null;
                                            for (int j = 0; j < jArrayCategories.length(); j++) {
                                                jObjCategory = jArrayCategories.getJSONObject(j);
                                                if (jArrayCategories != null) {
                                                    category = new Category();
                                                    if (jObjCategory.has("category_id")) {
                                                        category.setId(jObjCategory.getString("category_id"));
                                                    }

                                                    if (jObjCategory.has("category_name")) {
                                                        category.setName(jObjCategory.getString("category_name"));
                                                    }

                                                    if (jObjCategory.has("category_image_url")) {
                                                        category.setImageURL(jObjCategory.getString("category_image_url"));
                                                    }

                                                    if (jObjCategory.has("product_counts")) {
                                                        category.setProductCount(jObjCategory.getString("product_counts"));
                                                    }
                                                    if (jObjCategory.has("iSeqNo")) {
                                                        category.setSeqNo(jObjCategory.getString("iSeqNo"));
                                                    }
                                                    // These three flags come from the area object, not
                                                    // the category. Every category and product in one
                                                    // area therefore gets the same values. They stay ""
                                                    // when the area lacks the key.
                                                    String isBreakFast = "";
                                                    String isLunch = "";
                                                    String isTakeAway = "";

                                                    if (jObjArea.has("is_breakfast")) {
                                                        isBreakFast = "" + jObjArea.getString("is_breakfast");
                                                        category.setIsBreakfast("" + jObjArea.getString("is_breakfast"));
                                                    }
                                                    if (jObjArea.has("is_lunch")) {
                                                        isLunch = "" + jObjArea.getString("is_lunch");
                                                        category.setIsLunch("" + jObjArea.getString("is_lunch"));
                                                    }
                                                    if (jObjArea.has("is_takeaway")) {
                                                        isTakeAway = "" + jObjArea.getString("is_takeaway");
                                                        category.setIsTakeAway("" + jObjArea.getString("is_takeaway"));
                                                    }

                                                    // Every category of the area shares the area's shift
                                                    // list built above.
                                                    category.setCategoryShiftTypes(areaCategoryShiftTypes);

                                                    // The category is added to the list before its
                                                    // products are read. Image changes made in the
                                                    // product loop still reach insertCategory, because
                                                    // the list holds the same object.
                                                    categories.add(category);

                                                    if (jObjCategory.has("products")) {
                                                        JSONArray jArrayProductList = jObjCategory.getJSONArray("products");
                                                        JSONObject jObjProductDetail = null;
                                                        if (jArrayProductList != null && jArrayProductList.length() > 0) {
                                                            List<Product> products = new ArrayList<Product>();
                                                            for (int k = 0; k < jArrayProductList.length(); k++) {
                                                                jObjProductDetail = jArrayProductList.getJSONObject(k);
                                                                if (jObjProductDetail != null) {
                                                                    product = new Product();
                                                                    if (jObjProductDetail.has("iProductId")) {
                                                                        product.setId(jObjProductDetail.getString("iProductId"));
                                                                    }
                                                                    if (jObjProductDetail.has("iCategoryId")) {
                                                                        product.setCategoryId(jObjProductDetail.getString("iCategoryId"));
                                                                    }
                                                                    if (jObjProductDetail.has("iAreaId")) {
                                                                        product.setAreaId(jObjProductDetail.getString("iAreaId"));
                                                                    }

                                                                    if (jObjProductDetail.has("vProductName")) {
                                                                        product.setName(jObjProductDetail.getString("vProductName"));
                                                                    }
                                                                    if (jObjProductDetail.has("vImageURL")) {
                                                                        product.setImageURL(jObjProductDetail.getString("vImageURL"));
                                                                    }
                                                                    // Each product with a non-empty image URL overwrites
                                                                    // the category image, so the last such product wins.
                                                                    // With products having images "a", "" and "c" in
                                                                    // that order, the category ends up with "c".
                                                                    if (!product.getImageURL().equalsIgnoreCase("")) {
                                                                        category.setImageURL(product.getImageURL());
                                                                    }
                                                                    if (jObjProductDetail.has("tDescription")) {
                                                                        // Surrounding whitespace is trimmed from the
                                                                        // description, so stored text never starts or ends
                                                                        // with spaces.
                                                                        product.setDescription(jObjProductDetail.getString("tDescription").trim());
                                                                    }
                                                                    if (jObjProductDetail.has("fBasePrice")) {
                                                                        product.setPrice(jObjProductDetail.getString("fBasePrice"));
                                                                    }

                                                                    if (jObjProductDetail.has("fNewCompany")) {
                                                                        product.setNewCompanyPrice(jObjProductDetail.getString("fNewCompany"));
                                                                    }


                                                                    if (jObjProductDetail.has("dtExpiryDate")) {
                                                                        product.setExpireDateOnly(jObjProductDetail.getString("dtExpiryDate"));
                                                                    }
                                                                    if (jObjProductDetail.has("eTag")) {
                                                                        product.setProductTag(jObjProductDetail.getString("eTag"));
                                                                    }

                                                                    if (jObjProductDetail.has("eProductBranding")) {
                                                                        product.setIsBranded(jObjProductDetail.getString("eProductBranding"));
                                                                    }
                                                                    if (jObjProductDetail.has("fDiscount")) {
                                                                        product.setDiscount(jObjProductDetail.getString("fDiscount"));
                                                                    }
                                                                    if (jObjProductDetail.has("fFatIndex")) {
                                                                        product.setFatIndex(jObjProductDetail.getString("fFatIndex"));
                                                                    }
                                                                    if (jObjProductDetail.has("bIsFeatured")) {
                                                                        product.setIsFeatured(jObjProductDetail.getString("bIsFeatured"));
                                                                    }
                                                                    if (jObjProductDetail.has("eProductLabeling")) {
                                                                        product.setProductLable(jObjProductDetail.getString("eProductLabeling"));
                                                                    }
                                                                    if (jObjProductDetail.has("eStatus")) {
                                                                        product.setStatus(jObjProductDetail.getString("eStatus"));
                                                                    }
                                                                    if (jObjProductDetail.has("dtDeliveryDate")) {
                                                                        product.setDeliveryDate(jObjProductDetail.getString("dtDeliveryDate"));
                                                                    }
                                                                    if (jObjProductDetail.has("iStock")) {
                                                                        product.setStock(jObjProductDetail.getString("iStock"));
                                                                    }
                                                                    if (jObjProductDetail.has("dtProductModifiedDate")) {
                                                                        product.setProductModifiedDate(jObjProductDetail.getString("dtProductModifiedDate"));
                                                                    }
                                                                    if (jObjProductDetail.has("iFreezStock")) {
                                                                        product.setFreezeStock(jObjProductDetail.getString("iFreezStock"));
                                                                    }
                                                                    if (jObjProductDetail.has("dtExpiryTime")) {
                                                                        product.setExpireTimeOnly(jObjProductDetail.getString("dtExpiryTime"));
                                                                    }

                                                                    if (jObjProductDetail.has("dtDeliveryTime")) {
                                                                        product.setDeliveryTime(jObjProductDetail.getString("dtDeliveryTime"));
                                                                    }
                                                                    if (jObjProductDetail.has("iProductLocationId")) {
                                                                        product.setProductLocationId(jObjProductDetail.getString("iProductLocationId"));
                                                                    }
                                                                    if (jObjProductDetail.has("iSeqNo")) {
                                                                        product.setSeqNo(jObjProductDetail.getString("iSeqNo"));
                                                                    }
                                                                    if (jObjProductDetail.has("eShowProduct")) {
                                                                        product.setShowProduct(jObjProductDetail.getString("eShowProduct"));
                                                                    }
                                                                    if (jObjProductDetail.has("is_deliverable")) {
                                                                        // Only "Yes", ignoring case, yields true; any other
                                                                        // text, including "No" or "1", yields false.
                                                                        product.setDeliverable(jObjProductDetail.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
                                                                    }
                                                                    if (jObjProductDetail.has("is_fav")) {
                                                                        // Same rule as is_deliverable: only "Yes", ignoring
                                                                        // case, marks the product as a favourite.
                                                                        product.setFavorite(jObjProductDetail.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);
                                                                    }

                                                                    if (jObjProductDetail.has("iFavouriteId")) {
                                                                        product.setFavoriteId(jObjProductDetail.getString("iFavouriteId"));
                                                                    }

                                                                    if (jObjProductDetail.has("vSelectedOptions")) {
                                                                        product.setSelectedOptions(jObjProductDetail.getString("vSelectedOptions"));
                                                                    }

                                                                    if (jObjProductDetail.has("delivery_time")) {
                                                                        product.setDeliveryDateString(jObjProductDetail.getString("delivery_time"));
                                                                    }
                                                                    if (jObjProductDetail.has("expire_date")) {
                                                                        product.setExpireDateString(jObjProductDetail.getString("expire_date"));
                                                                    }
                                                                    if (jObjProductDetail.has("is_expired")) {
                                                                        // Only "Yes", ignoring case, marks the product as
                                                                        // expired.
                                                                        product.setExpired(jObjProductDetail.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
                                                                    }

                                                                    if (jObjProductDetail.has("company_wise_price")) {
                                                                        product.setCompanyWisePrice(jObjProductDetail.getString("company_wise_price"));
                                                                    }


                                                                    if (jObjProductDetail.has("fAreaVat")) {
                                                                        product.setVatOnArea(jObjProductDetail.getString("fAreaVat"));
                                                                    }

                                                                    if (jObjProductDetail.has("vat_on_product")) {
                                                                        product.setVatPercentage(jObjProductDetail.getString("vat_on_product"));
                                                                    }

                                                                    if (jObjProductDetail.has("iMaxProductsPerDay")) {
                                                                        product.setMaxProductsPerDay(jObjProductDetail.getString("iMaxProductsPerDay"));
                                                                    }

                                                                    if (jObjProductDetail.has("freezed_products_per_day")) {
                                                                        product.setFreezedProductsPerDay(jObjProductDetail.getString("freezed_products_per_day"));
                                                                    }

                                                                    if (jObjProductDetail.has("user_price")) {
                                                                        product.setUserPrice(jObjProductDetail.getString("user_price"));
                                                                    }

                                                                    // The category and area names are copied onto each
                                                                    // product. Both have already been set from the JSON
                                                                    // above, or left at their defaults when absent.
                                                                    product.setCategoryName(category.getName());
                                                                    product.setAreaName(area.getName());

                                                                    // The area-level meal and takeaway flags are stored
                                                                    // on each product as well, so products can be
                                                                    // filtered without their category.
                                                                    product.setIsBreakfastCategoryType(isBreakFast);
                                                                    product.setIsLunchCategoryType(isLunch);
                                                                    product.setIsTakeAwayCategoryType(isTakeAway);

                                                                    // This is the same shared shift list instance that
                                                                    // the area's categories hold.
                                                                    product.setProductCategoryShifts(areaCategoryShiftTypes);

                                                                    product.setDepartmentPaymentAllowed(jObjProductDetail.optString("is_company_payment"));
                                                                    product.setCreditCardPaymentAllowed(jObjProductDetail.optString("is_card_payment"));
                                                                    product.setDepartmentPaymentAllowed(jObjProductDetail.optString("user_product_payment_eDepartmentPaymentAllow"));
                                                                    product.setCreditCardPaymentAllowed(jObjProductDetail.optString("user_product_payment_eCreditCard"));
                                                                    // product options
                                                                    if (jObjProductDetail.has("product_options")) {
                                                                        JSONArray jArrayProductOptionList = jObjProductDetail.getJSONArray("product_options");
                                                                        JSONObject jObjProductOptionDetail = null;
                                                                        if (jArrayProductOptionList != null && jArrayProductOptionList.length() > 0) {
                                                                            List<ProductOptionDB> productOptionDBS = new ArrayList<ProductOptionDB>();
                                                                            for (int l = 0; l < jArrayProductOptionList.length(); l++) {
                                                                                jObjProductOptionDetail = jArrayProductOptionList.getJSONObject(l);
                                                                                if (jObjProductOptionDetail != null) {
                                                                                    productOptionDB = new ProductOptionDB();
                                                                                    if (jObjProductOptionDetail.has("iProductOptionId")) {
                                                                                        productOptionDB.setProductOptionId(jObjProductOptionDetail.getString("iProductOptionId"));
                                                                                    }
                                                                                    if (jObjProductOptionDetail.has("iAreaId")) {
                                                                                        productOptionDB.setAreaId(jObjProductOptionDetail.getString("iAreaId"));
                                                                                    }
                                                                                    if (jObjProductOptionDetail.has("iOptionId")) {
                                                                                        productOptionDB.setOptionId(jObjProductOptionDetail.getString("iOptionId"));
                                                                                    }
                                                                                    if (jObjProductOptionDetail.has("vName")) {
                                                                                        productOptionDB.setName(jObjProductOptionDetail.getString("vName"));
                                                                                    }
                                                                                    if (jObjProductOptionDetail.has("iProductId")) {
                                                                                        productOptionDB.setProductId(jObjProductOptionDetail.getString("iProductId"));
                                                                                    }
                                                                                    if (jObjProductOptionDetail.has("eStatus")) {
                                                                                        productOptionDB.setStatus(jObjProductOptionDetail.getString("eStatus"));
                                                                                    }
                                                                                    if (jObjProductOptionDetail.has("dtProductoptionsModifiedDate")) {
                                                                                        productOptionDB.setModifiedDate(jObjProductOptionDetail.getString("dtProductoptionsModifiedDate"));
                                                                                    }
                                                                                    if (jObjProductOptionDetail.has("vOptionName")) {
                                                                                        productOptionDB.setOptionName(jObjProductOptionDetail.getString("vOptionName"));
                                                                                    }

                                                                                    // Options are inserted one by one while their
                                                                                    // product is parsed, before the product itself is
                                                                                    // stored with insertProducts.
                                                                                    coffeeApp.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                    products.add(product);
                                                                }
                                                            }
                                                            // Products are stored per category in one batch,
                                                            // after all of that category's products and options
                                                            // are parsed.
                                                            coffeeApp.getMySQLiteHelper(activity).insertProducts(products);
                                                        }
                                                    }
                                                }
                                            }
                                            // All categories of one area are stored together with
                                            // that area's id. The area id must therefore be set
                                            // before this call; it is read from area_id at the top
                                            // of the loop.
                                            coffeeApp.getMySQLiteHelper(activity).insertCategory(categories, area.getId());
                                        }
                                    }


                                    // Area options
                                    if (jObjArea.has("options")) {
                                        JSONArray jArrayOptionList = jObjArea.getJSONArray("options");
                                        JSONObject jObjOptionDetail = null;

                                        if (jArrayOptionList != null && jArrayOptionList.length() > 0) {
                                            OptionDB optionDB = null;
                                            List<OptionDB> optionDBS = new ArrayList<OptionDB>();
                                            for (int j = 0; j < jArrayOptionList.length(); j++) {
                                                jObjOptionDetail = jArrayOptionList.getJSONObject(j);
                                                if (jObjOptionDetail != null) {

                                                    optionDB = new OptionDB();
                                                    if (jObjOptionDetail.has("iOptionId")) {
                                                        optionDB.setId(jObjOptionDetail.getString("iOptionId"));
                                                    }

                                                    if (jObjOptionDetail.has("vOptionName")) {
                                                        optionDB.setName(jObjOptionDetail.getString("vOptionName"));
                                                    }

                                                    if (jObjOptionDetail.has("fPrice")) {
                                                        optionDB.setPrice(jObjOptionDetail.getString("fPrice"));
                                                    }

                                                    if (jObjOptionDetail.has("iCategoryId")) {
                                                        optionDB.setCategoryId(jObjOptionDetail.getString("iCategoryId"));
                                                    }

                                                    if (jObjOptionDetail.has("iAreaId")) {
                                                        optionDB.setAreaId(jObjOptionDetail.getString("iAreaId"));
                                                    }

                                                    if (jObjOptionDetail.has("vImageURL")) {
                                                        optionDB.setImgURL(jObjOptionDetail.getString("vImageURL"));
                                                    }

                                                    if (jObjOptionDetail.has("vStock")) {
                                                        optionDB.setStock(jObjOptionDetail.getString("vStock"));
                                                    }

                                                    if (jObjOptionDetail.has("eStatus")) {
                                                        optionDB.setStatus(jObjOptionDetail.getString("eStatus"));
                                                    }
                                                    if (jObjOptionDetail.has("dtOptionsModifiedDate")) {
                                                        optionDB.setModifiedDate(jObjOptionDetail.getString("dtOptionsModifiedDate"));
                                                    }
                                                    if (jObjOptionDetail.has("vProductNumber")) {
                                                        optionDB.setProductNumber(jObjOptionDetail.getString("vProductNumber"));
                                                    }

                                                    optionDBS.add(optionDB);
                                                    coffeeApp.getMySQLiteHelper(activity).insertOptionDB(optionDB);
                                                }
                                            }
                                        }
                                    }
                                    areas.add(area);

                                }
                            }
                            // Areas under "area" are written through the same insertAreas call as
                            // the "all_area" list.
                            coffeeApp.getMySQLiteHelper(activity).insertAreas(areas);
                        }
                    }
                }

                // Subscription Details
                if (jObjMain.has("subscriptions")) {
                    JSONArray jArraySubscriptionList = jObjMain.getJSONArray("subscriptions");
                    JSONObject jObjSubscriptionDetail = null;
                    Subscription subscription = null;
                    if (jArraySubscriptionList != null && jArraySubscriptionList.length() > 0) {
                        List<Subscription> subscriptions = new ArrayList<Subscription>();

                        for (int i = 0; i < jArraySubscriptionList.length(); i++) {
                            jObjSubscriptionDetail = jArraySubscriptionList.getJSONObject(i);
                            if (jObjSubscriptionDetail != null) {

                                subscription = new Subscription();
                                if (jObjSubscriptionDetail.has("iSubscriptionId")) {
                                    subscription.setId(jObjSubscriptionDetail.getString("iSubscriptionId"));
                                }
                                if (jObjSubscriptionDetail.has("vName")) {
                                    subscription.setName(jObjSubscriptionDetail.getString("vName"));
                                }
                                if (jObjSubscriptionDetail.has("iPrice")) {
                                    subscription.setPrice(jObjSubscriptionDetail.getString("iPrice"));
                                }
                                if (jObjSubscriptionDetail.has("tContent")) {
                                    subscription.setContent(jObjSubscriptionDetail.getString("tContent"));
                                }
                                if (jObjSubscriptionDetail.has("iBanDays")) {
                                    subscription.setBanDays(jObjSubscriptionDetail.getString("iBanDays"));
                                }
                                if (jObjSubscriptionDetail.has("eStatus")) {
                                    subscription.setStatus(jObjSubscriptionDetail.getString("eStatus"));
                                }
                                if (jObjSubscriptionDetail.has("iMonth")) {
                                    subscription.setMonth(jObjSubscriptionDetail.getString("iMonth"));
                                }
                                if (jObjSubscriptionDetail.has("dtSubscriptionsModifiedDate")) {
                                    subscription.setSubscriptionsModifiedDate(jObjSubscriptionDetail.getString("dtSubscriptionsModifiedDate"));
                                }
                                if (jObjSubscriptionDetail.has("iLocationId")) {
                                    subscription.setLocationId(jObjSubscriptionDetail.getString("iLocationId"));
                                }
                                if (jObjSubscriptionDetail.has("vSubscription")) {
                                    subscription.setSubscription(jObjSubscriptionDetail.getString("vSubscription"));
                                }

                                if (jObjSubscriptionDetail.has("user_subscribed_status")) {
                                    subscription.setUserSubscribedStatus(jObjSubscriptionDetail.getString("user_subscribed_status"));
                                }

                                if (jObjSubscriptionDetail.has("user_subscribed_status1")) {
                                    subscription.setUserSubscribedStatus1(jObjSubscriptionDetail.getString("user_subscribed_status1"));
                                }

                                if (jObjSubscriptionDetail.has("start_date")) {
                                    subscription.setStartDate(jObjSubscriptionDetail.getString("start_date"));
                                }

                                if (jObjSubscriptionDetail.has("end_date")) {
                                    subscription.setEndDate(jObjSubscriptionDetail.getString("end_date"));
                                }

                                subscriptions.add(subscription);
                            }
                        }
                        coffeeApp.getMySQLiteHelper(activity).insertSubscriptions(subscriptions);
                    }
                }

                // Docs Details
                if (jObjMain.has("document")) {
                    JSONArray jArrayDocList = jObjMain.getJSONArray("document");
                    JSONObject jObjDocDetail = null;
                    Document document = null;
                    if (jArrayDocList != null && jArrayDocList.length() > 0) {
                        List<Document> documents = new ArrayList<Document>();

                        for (int i = 0; i < jArrayDocList.length(); i++) {
                            jObjDocDetail = jArrayDocList.getJSONObject(i);
                            if (jObjDocDetail != null) {
                                document = new Document();
                                if (jObjDocDetail.has("document_id")) {
                                    document.setId(jObjDocDetail.getString("document_id"));
                                }
                                if (jObjDocDetail.has("title")) {
                                    document.setTitle(jObjDocDetail.getString("title"));
                                }
                                if (jObjDocDetail.has("content")) {
                                    document.setContent(jObjDocDetail.getString("content"));
                                }

                                documents.add(document);
                            }
                        }
                        coffeeApp.getMySQLiteHelper(activity).insertDocs(documents);
                    }
                }

                // Payment Methods; a failure here is logged and the sync goes on
                try {
                    if (jObjMain.has("payment_methods")) {
                        JSONArray jArrayPaymentMethodList = jObjMain.getJSONArray("payment_methods");
                        JSONObject jObjPaymentMethodDetail = null;
                        PaymentMethod paymentMethod = null;
                        if (jArrayPaymentMethodList != null && jArrayPaymentMethodList.length() > 0) {
                            List<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();

                            for (int i = 0; i < jArrayPaymentMethodList.length(); i++) {
                                jObjPaymentMethodDetail = jArrayPaymentMethodList.getJSONObject(i);
                                if (jObjPaymentMethodDetail != null) {
                                    paymentMethod = new PaymentMethod();

                                    if (jObjPaymentMethodDetail.has("payment_id")) {
                                        paymentMethod.setId(jObjPaymentMethodDetail.getString("payment_id"));
                                    }
                                    if (jObjPaymentMethodDetail.has("title")) {
                                        paymentMethod.setTitle(jObjPaymentMethodDetail.getString("title"));
                                    }

                                    // change title of pay with salary payment method
                                    if (paymentMethod.getTitle() != null && paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")) {
                                        // The server title is replaced with the localized string
                                        // R.string.lontraek, matched ignoring case. The flag loop
                                        // below compares titles to "ePay" and "Company Payment",
                                        // so this method turns on neither flag.
                                        paymentMethod.setTitle(activity.getString(R.string.lontraek));
                                    }


                                    // Without a secret object both values are set to "". This way
                                    // a stored method never keeps merchant data from an earlier
                                    // parse of the same object.
                                    if (!jObjPaymentMethodDetail.has("secret")) {
                                        paymentMethod.setMerchantId("");
                                        paymentMethod.setSecretKey("");
                                    } else {
                                        // getJSONObject throws when secret is not an object. The
                                        // inner catch then skips the rest of the payment methods
                                        // and the flag reset below, but the sync goes on.
                                        JSONObject jObjPMSecret = jObjPaymentMethodDetail.getJSONObject("secret");
                                        if (jObjPMSecret != null) {
                                            if (jObjPMSecret.has("vMerchantId")) {
                                                paymentMethod.setMerchantId(jObjPMSecret.getString("vMerchantId"));
                                            }
                                            if (jObjPMSecret.has("vSecretKey")) {
                                                paymentMethod.setSecretKey(jObjPMSecret.getString("vSecretKey"));
                                            }
                                        }
                                    }

                                    if (jObjPaymentMethodDetail.has("user_info")) {
                                        // optJSONObject returns null for a non-object value, so
                                        // such a user_info is ignored rather than thrown on.
                                        JSONObject jObjPaymentMethodUserInfoDetail = jObjPaymentMethodDetail.optJSONObject("user_info");

                                        if (jObjPaymentMethodUserInfoDetail != null) {
                                            // The "+ """ keeps the argument a String. optString
                                            // already returns "" for a missing key, so an absent
                                            // flag is stored as "".
                                            coffeeApp.setUserDepartmentPaymentMethodAllowed(jObjPaymentMethodUserInfoDetail.optString("is_company_payment") + "");
                                            coffeeApp.setUserCreditCardPaymentMethodAllowed(jObjPaymentMethodUserInfoDetail.optString("is_card_payment") + "");


                                            if (activity != null) {
                                                // This changes the profile object that getUserInfo
                                                // returns. Nothing in this block writes it back
                                                // through insertUserInfo.
                                                Profile profile = LocalStorage.getInstance(activity).getUserInfo();
                                                if (profile != null) {
                                                    profile.setDepartmentPaymentAllowed(jObjPaymentMethodUserInfoDetail.optString("is_company_payment") + "");
                                                    profile.setCreditCardPaymentAllowed(jObjPaymentMethodUserInfoDetail.optString("is_card_payment") + "");
                                                }
                                            }
                                        }
                                    }


                                    // Methods without an id are neither stored nor counted in the
                                    // flag loop below.
                                    if (!TextUtils.isEmpty(paymentMethod.getId())) {
                                        paymentMethods.add(paymentMethod);
                                        coffeeApp.getMySQLiteHelper(activity).insertPaymentMethod(paymentMethod);
                                    }
                                }
                            }

                            // the allowed payment types follow the received payment methods
                            if (activity != null) {
                                // This runs only when the server sent at least one payment method.
                                // An empty or absent list leaves the flags from user_info as they
                                // were.
                                Profile profile = LocalStorage.getInstance(activity).getUserInfo();

                                // Both flags are first reset to "No" and then switched on only by
                                // the stored titles. This overrides what user_info and the
                                // per-method user_info set earlier. For example, methods titled
                                // "ePay" and "Pay With Salary" give card "Yes" and department
                                // "No".
                                coffeeApp.setUserCreditCardPaymentMethodAllowed("No");
                                coffeeApp.setUserDepartmentPaymentMethodAllowed("No");
                                profile.setCreditCardPaymentAllowed("No");
                                profile.setDepartmentPaymentAllowed("No");

                                for (PaymentMethod method : paymentMethods) {
                                    if (method.getTitle() != null) {
                                        // The title match ignores case, and only these two titles
                                        // change a flag; any other title leaves both at "No".
                                        if (method.getTitle().equalsIgnoreCase("ePay")) {
                                            coffeeApp.setUserCreditCardPaymentMethodAllowed("Yes");
                                            profile.setCreditCardPaymentAllowed("Yes");
                                        } else if (method.getTitle().equalsIgnoreCase("Company Payment")) {
                                            coffeeApp.setUserDepartmentPaymentMethodAllowed("Yes");
                                            profile.setDepartmentPaymentAllowed("Yes");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors in the payment section are only printed, so orders and location areas
                    // are still parsed afterwards.
                    e.printStackTrace();
                }

                if (jObjMain.has("order")) {
                    // The order list is handled outside the success check and outside the payment
                    // section's own try, so an exception here ends the whole sync.
                    JSONArray jArrayOrderList = jObjMain.getJSONArray("order");
                    JSONObject jObjOrderDetail = null;
                    OrderHistory orderHistory = null;
                    if (jArrayOrderList != null && jArrayOrderList.length() > 0) {
                        List<OrderHistory> orders = new ArrayList<OrderHistory>();
                        OrderedProduct orderedProduct = null;
                        OrderSubscription orderSubscription = null;

                        for (int i = 0; i < jArrayOrderList.length(); i++) {
                            jObjOrderDetail = jArrayOrderList.getJSONObject(i);
                            if (jObjOrderDetail != null) {
                                orderHistory = new OrderHistory();
                                if (jObjOrderDetail.has("iOrderId")) {
                                    orderHistory.setOrderId(jObjOrderDetail.getString("iOrderId"));
                                }
                                if (jObjOrderDetail.has("iUserId")) {
                                    orderHistory.setUserId(jObjOrderDetail.getString("iUserId"));
                                }
                                if (jObjOrderDetail.has("iLocationIds")) {
                                    orderHistory.setLocationId(jObjOrderDetail.getString("iLocationIds"));
                                }

                                if (jObjOrderDetail.has("dOrderedDate")) {
                                    // dOrderedDate and ordered_date are two separate server fields
                                    // and are stored through different setters.
                                    orderHistory.setOrderDate2(jObjOrderDetail.getString("dOrderedDate"));
                                }


                                if (jObjOrderDetail.has("fTotalAmount")) {
                                    orderHistory.setTotalAmount(jObjOrderDetail.getString("fTotalAmount"));
                                }
                                if (jObjOrderDetail.has("fTotalVat")) {
                                    orderHistory.setTotalVat(jObjOrderDetail.getString("fTotalVat"));
                                }
                                if (jObjOrderDetail.has("vComment")) {
                                    orderHistory.setComment(jObjOrderDetail.getString("vComment"));
                                }


                                if (jObjOrderDetail.has("iCustomerMeetingFlag")) {
                                    orderHistory.setCustomerMeetingFalg(jObjOrderDetail.getString("iCustomerMeetingFlag"));
                                }
                                if (jObjOrderDetail.has("vPaymentMethod")) {
                                    orderHistory.setPaymentMethod(jObjOrderDetail.getString("vPaymentMethod"));
                                }
                                if (jObjOrderDetail.has("vTransactionID")) {
                                    orderHistory.setTransactionId(jObjOrderDetail.getString("vTransactionID"));
                                }

                                if (jObjOrderDetail.has("iAreaId")) {
                                    orderHistory.setAreaId(jObjOrderDetail.getString("iAreaId"));
                                }

                                if (jObjOrderDetail.has("vArea")) {
                                    orderHistory.setArea(jObjOrderDetail.getString("vArea"));
                                }

                                if (jObjOrderDetail.has("vLocation")) {
                                    orderHistory.setLocation(jObjOrderDetail.getString("vLocation"));
                                }

                                if (jObjOrderDetail.has("vGatewayOrderCode")) {
                                    orderHistory.setGatewayOrderCode(jObjOrderDetail.getString("vGatewayOrderCode"));
                                }

                                if (jObjOrderDetail.has("eType")) {
                                    orderHistory.setType(jObjOrderDetail.getString("eType"));
                                }

                                if (jObjOrderDetail.has("vSubscriptionId")) {
                                    orderHistory.setSubscriptionId(jObjOrderDetail.getString("vSubscriptionId"));
                                }

                                if (jObjOrderDetail.has("vOrderCode")) {
                                    orderHistory.setOrderCode(jObjOrderDetail.getString("vOrderCode"));
                                }
                                if (jObjOrderDetail.has("vFee")) {
                                    orderHistory.setFee(jObjOrderDetail.getString("vFee"));
                                }
                                if (jObjOrderDetail.has("dtOrderModifiedDate")) {
                                    orderHistory.setOrderModifiedDate(jObjOrderDetail.getString("dtOrderModifiedDate"));
                                }
                                if (jObjOrderDetail.has("ordered_date")) {
                                    orderHistory.setOrderDate(jObjOrderDetail.getString("ordered_date"));
                                }
                                // These fields use optString, so an order without them gets ""
                                // rather than an exception.
                                orderHistory.setRoomName(jObjOrderDetail.optString("room_name"));
                                orderHistory.setNoOfAttendie(jObjOrderDetail.optString("iNoOfAttendee"));
                                orderHistory.setSeatingType(jObjOrderDetail.optString("eSeating"));
                                orderHistory.setStartTime(jObjOrderDetail.optString("vStart"));
                                orderHistory.setEndTime(jObjOrderDetail.optString("vEnd"));

                                orderHistory.setCostCenter(jObjOrderDetail.optString("cost_center"));


                                // order products
                                if (orderHistory.getType().equalsIgnoreCase("Product")) {
                                    JSONArray jArrayOrderedProductList = jObjOrderDetail.getJSONArray("order_products");
                                    JSONObject jObjOrderedProductDetail = null;

                                    if (jArrayOrderedProductList != null && jArrayOrderedProductList.length() > 0) {
                                        List<OrderedProduct> orderedProducts = new ArrayList<OrderedProduct>();

                                        for (int j = 0; j < jArrayOrderedProductList.length(); j++) {
                                            jObjOrderedProductDetail = jArrayOrderedProductList.getJSONObject(j);
                                            if (jObjOrderedProductDetail != null) {

                                                orderedProduct = new OrderedProduct();

                                                if (jObjOrderedProductDetail.has("iOrderProductId")) {
                                                    orderedProduct.setOrderProductId(jObjOrderedProductDetail.getString("iOrderProductId"));
                                                }
                                                if (jObjOrderedProductDetail.has("iOrderId")) {
                                                    orderedProduct.setOrderId(jObjOrderedProductDetail.getString("iOrderId"));
                                                }
                                                if (jObjOrderedProductDetail.has("iLocationIds")) {
                                                    orderedProduct.setLocationId(jObjOrderedProductDetail.getString("iLocationIds"));
                                                }
                                                if (jObjOrderedProductDetail.has("vSelectedOptions")) {
                                                    orderedProduct.setSelectedOptions(jObjOrderedProductDetail.getString("vSelectedOptions"));
                                                }
                                                if (jObjOrderedProductDetail.has("iQuantity")) {
                                                    orderedProduct.setQuantity(jObjOrderedProductDetail.getString("iQuantity"));
                                                }
                                                if (jObjOrderedProductDetail.has("eOrderStatus")) {
                                                    orderedProduct.setOrderStatus(jObjOrderedProductDetail.getString("eOrderStatus"));
                                                }
                                                if (jObjOrderedProductDetail.has("iProductId")) {
                                                    orderedProduct.setProductId(jObjOrderedProductDetail.getString("iProductId"));
                                                }
                                                if (jObjOrderedProductDetail.has("iUserId")) {
                                                    orderedProduct.setUserId(jObjOrderedProductDetail.getString("iUserId"));
                                                }
                                                if (jObjOrderedProductDetail.has("dDeliveryTime")) {
                                                    orderedProduct.setDeliveryTime(jObjOrderedProductDetail.getString("dDeliveryTime"));
                                                }
                                                if (jObjOrderedProductDetail.has("fOrderPrice")) {
                                                    orderedProduct.setOrderPrice(jObjOrderedProductDetail.getString("fOrderPrice"));
                                                }
                                                if (jObjOrderedProductDetail.has("fTotal")) {
                                                    orderedProduct.setTotal(jObjOrderedProductDetail.getString("fTotal"));
                                                }
                                                if (jObjOrderedProductDetail.has("fVatOnProdcut")) {
                                                    orderedProduct.setVatPercentage(jObjOrderedProductDetail.getString("fVatOnProdcut"));
                                                }
                                                if (jObjOrderedProductDetail.has("fVatValue")) {
                                                    orderedProduct.setVatAmount(jObjOrderedProductDetail.getString("fVatValue"));
                                                }
                                                if (jObjOrderedProductDetail.has("vProductName")) {
                                                    orderedProduct.setName(jObjOrderedProductDetail.getString("vProductName"));
                                                }
                                                if (jObjOrderedProductDetail.has("vSelectedOptionsNames")) {
                                                    orderedProduct.setSelectedOptionsNames(jObjOrderedProductDetail.getString("vSelectedOptionsNames"));
                                                }

                                                if (jObjOrderedProductDetail.has("vSelectedOptionsPrice")) {
                                                    orderedProduct.setSelectedOptionsPrices(jObjOrderedProductDetail.getString("vSelectedOptionsPrice"));
                                                }

                                                if (jObjOrderedProductDetail.has("vDescription")) {
                                                    // The description is trimmed of surrounding
                                                    // whitespace before storing, as for product
                                                    // descriptions in the catalogue.
                                                    orderedProduct.setDescriptipon(jObjOrderedProductDetail.getString("vDescription").trim());
                                                }

                                                if (jObjOrderedProductDetail.has("vTag")) {
                                                    orderedProduct.setTag(jObjOrderedProductDetail.getString("vTag"));
                                                }
                                                if (jObjOrderedProductDetail.has("vProductBranding")) {
                                                    orderedProduct.setProductBranding(jObjOrderedProductDetail.getString("vProductBranding"));
                                                }
                                                if (jObjOrderedProductDetail.has("vProductLabeling")) {
                                                    orderedProduct.setProductLabelling(jObjOrderedProductDetail.getString("vProductLabeling"));
                                                }
                                                if (jObjOrderedProductDetail.has("vCategoryName")) {
                                                    orderedProduct.setCategoryName(jObjOrderedProductDetail.getString("vCategoryName"));
                                                }
                                                if (jObjOrderedProductDetail.has("iCategoryId")) {
                                                    orderedProduct.setCategoryId(jObjOrderedProductDetail.getString("iCategoryId"));
                                                }

                                                if (jObjOrderedProductDetail.has("eIsFixedDeliveryTime")) {
                                                    orderedProduct.setIsFixedDeliveryDate(jObjOrderedProductDetail.getString("eIsFixedDeliveryTime"));
                                                }
                                                if (jObjOrderedProductDetail.has("delivery_time")) {
                                                    orderedProduct.setDeliveryTime2(jObjOrderedProductDetail.getString("delivery_time"));
                                                }

                                                // optString yields "" when the shift time is absent,
                                                // so ordered products without shift data still
                                                // parse.
                                                orderedProduct.setDtShiftOpeningTime(jObjOrderedProductDetail.optString("dtShiftOpeningTime"));
                                                orderedProduct.setDtShiftCloseTime(jObjOrderedProductDetail.optString("dtShiftCloseTime"));

                                                orderedProducts.add(orderedProduct);

                                            }
                                        }
                                        // The product list is attached only when order_products
                                        // has entries. An empty array leaves the order with no
                                        // products set.
                                        orderHistory.setOrderedProducts(orderedProducts);
                                    }
                                }
                                // order subscriptions
                                else if (orderHistory.getType().equalsIgnoreCase("Subscription")) {
                                    JSONArray jArrayOrderedSubscriptionList = jObjOrderDetail.getJSONArray("order_subscription");
                                    JSONObject jObjOrderedSubscriptionDetail = null;

                                    if (jArrayOrderedSubscriptionList != null && jArrayOrderedSubscriptionList.length() > 0) {

                                        for (int j = 0; j < jArrayOrderedSubscriptionList.length(); j++) {
                                            jObjOrderedSubscriptionDetail = jArrayOrderedSubscriptionList.getJSONObject(j);
                                            if (jObjOrderedSubscriptionDetail != null) {
                                                orderSubscription = new OrderSubscription();
                                                if (jObjOrderedSubscriptionDetail.has("iUserSubscriptionId")) {
                                                    orderSubscription.setUserSubscriptionId(jObjOrderedSubscriptionDetail.getString("iUserSubscriptionId"));
                                                }
                                                if (jObjOrderedSubscriptionDetail.has("iOrderId")) {
                                                    orderSubscription.setOrderId(jObjOrderedSubscriptionDetail.getString("iOrderId"));
                                                }
                                                if (jObjOrderedSubscriptionDetail.has("iSubscriptionId")) {
                                                    orderSubscription.setSubscriptionId(jObjOrderedSubscriptionDetail.getString("iSubscriptionId"));
                                                }
                                                if (jObjOrderedSubscriptionDetail.has("iUserId")) {
                                                    orderSubscription.setUserId(jObjOrderedSubscriptionDetail.getString("iUserId"));
                                                }
                                                if (jObjOrderedSubscriptionDetail.has("start_date")) {
                                                    orderSubscription.setStartDate(jObjOrderedSubscriptionDetail.getString("start_date"));
                                                }
                                                if (jObjOrderedSubscriptionDetail.has("end_date")) {
                                                    orderSubscription.setEndDate(jObjOrderedSubscriptionDetail.getString("end_date"));
                                                }
                                                if (jObjOrderedSubscriptionDetail.has("dTerminatedDate")) {
                                                    orderSubscription.setTerminateDate(jObjOrderedSubscriptionDetail.getString("dTerminatedDate"));
                                                }
                                                if (jObjOrderedSubscriptionDetail.has("dBanFor")) {
                                                    orderSubscription.setBanFor(jObjOrderedSubscriptionDetail.getString("dBanFor"));
                                                }
                                                if (jObjOrderedSubscriptionDetail.has("iLocationIds")) {
                                                    orderSubscription.setLocationId(jObjOrderedSubscriptionDetail.getString("iLocationIds"));
                                                }
                                                if (jObjOrderedSubscriptionDetail.has("vLocation")) {
                                                    orderSubscription.setLocation(jObjOrderedSubscriptionDetail.getString("vLocation"));
                                                }
                                                if (jObjOrderedSubscriptionDetail.has("vSubscription")) {
                                                    orderSubscription.setSubscription(jObjOrderedSubscriptionDetail.getString("vSubscription"));
                                                }
                                                if (jObjOrderedSubscriptionDetail.has("vPrice")) {
                                                    orderSubscription.setPrice(jObjOrderedSubscriptionDetail.getString("vPrice"));
                                                }
                                                if (jObjOrderedSubscriptionDetail.has("eStatus")) {
                                                    orderSubscription.setStatus(jObjOrderedSubscriptionDetail.getString("eStatus"));
                                                }
                                                if (jObjOrderedSubscriptionDetail.has("vSubscriptionCode")) {
                                                    orderSubscription.setSubscriptionCode(jObjOrderedSubscriptionDetail.getString("vSubscriptionCode"));
                                                }

                                                // Each subscription entry replaces the one set
                                                // before it, so the order keeps only the last entry
                                                // of the array.
                                                orderHistory.setOrderSubscription(orderSubscription);
                                            }
                                        }
                                    }
                                }

                                // order automater
                                else if (orderHistory.getType().equalsIgnoreCase("Automat")) {
                                    JSONArray jArrayOrderAutomaterList = jObjOrderDetail.getJSONArray("order_automater");
                                    JSONObject jObjOrderAutomaterDetail = null;

                                    if (jArrayOrderAutomaterList != null && jArrayOrderAutomaterList.length() > 0) {

                                        for (int j = 0; j < jArrayOrderAutomaterList.length(); j++) {
                                            jObjOrderAutomaterDetail = jArrayOrderAutomaterList.getJSONObject(j);
                                            if (jObjOrderAutomaterDetail != null) {
                                                OrderAutomater automater = new OrderAutomater();

                                                if (jObjOrderAutomaterDetail.has("iAutomaterId")) {
                                                    automater.setAutomaterId(jObjOrderAutomaterDetail.getString("iAutomaterId"));
                                                }
                                                if (jObjOrderAutomaterDetail.has("vDeviceName")) {
                                                    automater.setDeviceName(jObjOrderAutomaterDetail.getString("vDeviceName"));
                                                }
                                                if (jObjOrderAutomaterDetail.has("vStatus")) {
                                                    automater.setStatus(jObjOrderAutomaterDetail.getString("vStatus"));
                                                }
                                                if (jObjOrderAutomaterDetail.has("vAddress")) {
                                                    automater.setAddress(jObjOrderAutomaterDetail.getString("vAddress"));
                                                }
                                                if (jObjOrderAutomaterDetail.has("iLocationId")) {
                                                    automater.setLocationId(jObjOrderAutomaterDetail.getString("iLocationId"));
                                                }
                                                if (jObjOrderAutomaterDetail.has("iUserId")) {
                                                    automater.setUserId(jObjOrderAutomaterDetail.getString("iUserId"));
                                                }
                                                if (jObjOrderAutomaterDetail.has("dPaymentDate")) {
                                                    automater.setPaymentDate(jObjOrderAutomaterDetail.getString("dPaymentDate"));
                                                }
                                                if (jObjOrderAutomaterDetail.has("iOrderId")) {
                                                    automater.setOrderId(jObjOrderAutomaterDetail.getString("iOrderId"));
                                                }
                                                if (jObjOrderAutomaterDetail.has("fPrice")) {
                                                    automater.setPrice(jObjOrderAutomaterDetail.getString("fPrice"));
                                                }
                                                if (jObjOrderAutomaterDetail.has("vTitle")) {
                                                    automater.setTitle(jObjOrderAutomaterDetail.getString("vTitle"));
                                                }

                                                // As with subscriptions, each automater entry
                                                // replaces the previous one, so only the last entry
                                                // stays on the order.
                                                orderHistory.setOrderAutomater(automater);
                                            }
                                        }
                                    }
                                }


                                // order car charging
                                else {
                                    if (jObjOrderDetail.has("order_car_charging")) {
                                        JSONArray jArrayOrderCarChargingList = jObjOrderDetail.getJSONArray("order_car_charging");
                                        JSONObject jObjCarChargingDetail = null;

                                        if (jArrayOrderCarChargingList != null && jArrayOrderCarChargingList.length() > 0) {

                                            for (int j = 0; j < jArrayOrderCarChargingList.length(); j++) {
                                                OrderCarCharging orderCarCharging = new OrderCarCharging();
                                                jObjCarChargingDetail = jArrayOrderCarChargingList.getJSONObject(j);
                                                if (jObjCarChargingDetail != null) {
                                                    if (jObjCarChargingDetail.has("iCarChargingId")) {
                                                        orderCarCharging.setCarCHargingId(jObjCarChargingDetail.getString("iCarChargingId"));
                                                    }

                                                    if (jObjCarChargingDetail.has("iOrderId")) {
                                                        orderCarCharging.setOrderId(jObjCarChargingDetail.getString("iOrderId"));
                                                    }

                                                    if (jObjCarChargingDetail.has("iUserId")) {
                                                        orderCarCharging.setUserId(jObjCarChargingDetail.getString("iUserId"));
                                                    }

                                                    if (jObjCarChargingDetail.has("vChargerName")) {
                                                        orderCarCharging.setChargerName(jObjCarChargingDetail.getString("vChargerName"));
                                                    }

                                                    if (jObjCarChargingDetail.has("dtStartTime")) {
                                                        orderCarCharging.setChargingStartTime(jObjCarChargingDetail.getString("dtStartTime"));
                                                    }

                                                    if (jObjCarChargingDetail.has("dtEndTime")) {
                                                        orderCarCharging.setChargingEndTime(jObjCarChargingDetail.getString("dtEndTime"));
                                                    }

                                                    if (jObjCarChargingDetail.has("fDuration")) {
                                                        orderCarCharging.setChargingDuration(jObjCarChargingDetail.getString("fDuration"));
                                                    }

                                                    if (jObjCarChargingDetail.has("fUsedKW")) {
                                                        orderCarCharging.setUsedKW(jObjCarChargingDetail.getString("fUsedKW"));
                                                    }

                                                    if (jObjCarChargingDetail.has("fUnitPrice")) {
                                                        orderCarCharging.setUnitPrice(jObjCarChargingDetail.getString("fUnitPrice"));
                                                    }
                                                    if (jObjCarChargingDetail.has("fTotalPrice")) {
                                                        orderCarCharging.setTotalPrice(jObjCarChargingDetail.getString("fTotalPrice"));
                                                    }
                                                    if (jObjCarChargingDetail.has("vHouse")) {
                                                        orderCarCharging.setChargingHouse(jObjCarChargingDetail.getString("vHouse"));
                                                    }
                                                    if (jObjCarChargingDetail.has("vStreet")) {
                                                        orderCarCharging.setChargingStreet(jObjCarChargingDetail.getString("vStreet"));
                                                    }
                                                    if (jObjCarChargingDetail.has("vPostcod")) {
                                                        orderCarCharging.setChargingPostCod(jObjCarChargingDetail.getString("vPostcod"));
                                                    }
                                                    if (jObjCarChargingDetail.has("vLatitude")) {
                                                        orderCarCharging.setLatitude(jObjCarChargingDetail.getString("vLatitude"));
                                                    }
                                                    if (jObjCarChargingDetail.has("vLongitude")) {
                                                        orderCarCharging.setLongitude(jObjCarChargingDetail.getString("vLongitude"));
                                                    }
                                                    if (jObjCarChargingDetail.has("vCity")) {
                                                        orderCarCharging.setChargingCity(jObjCarChargingDetail.getString("vCity"));
                                                    }
                                                    if (jObjCarChargingDetail.has("vSocketCode")) {
                                                        orderCarCharging.setSocketCode(jObjCarChargingDetail.getString("vSocketCode"));
                                                    }
                                                    if (jObjCarChargingDetail.has("iSocketNumber")) {
                                                        orderCarCharging.setSocketNumber(jObjCarChargingDetail.getString("iSocketNumber"));
                                                    }
                                                    if (jObjCarChargingDetail.has("vVoltage")) {
                                                        orderCarCharging.setVoltage(jObjCarChargingDetail.getString("vVoltage"));
                                                    }
                                                    if (jObjCarChargingDetail.has("vModel")) {
                                                        orderCarCharging.setModel(jObjCarChargingDetail.getString("vModel"));
                                                    }
                                                    if (jObjCarChargingDetail.has("dtAddedDateTime")) {
                                                        orderCarCharging.setAddedDateTime(jObjCarChargingDetail.getString("dtAddedDateTime"));
                                                    }
                                                    if (jObjCarChargingDetail.has("dModifiedDate")) {
                                                        orderCarCharging.setModifiedDateTime(jObjCarChargingDetail.getString("dModifiedDate"));
                                                    }
                                                    if (jObjCarChargingDetail.has("vCurrent")) {
                                                        orderCarCharging.setCurrent(jObjCarChargingDetail.getString("vCurrent"));
                                                    }
                                                    if (jObjCarChargingDetail.has("vAmperage")) {
                                                        orderCarCharging.setAmperage(jObjCarChargingDetail.getString("vAmperage"));
                                                    }

                                                    // Each car charging entry replaces the previous one,
                                                    // so only the last entry stays on the order.
                                                    orderHistory.setOrderCarCharging(orderCarCharging);
                                                }
                                            }
                                        }
                                    }
                                }

                                orders.add(orderHistory);
                                // Each order is written as soon as it is parsed. An exception in a
                                // later order leaves the earlier ones stored.
                                coffeeApp.getMySQLiteHelper(activity).insertOrder(orderHistory);

                            }
                        }
                    }
                }


                // Location Area
                if (jObjMain.has("locationarea")) {
                    // Location areas come last among the tables. An exception here still leaves
                    // everything parsed above in the database and skips the sync-time update.
                    JSONArray jArrayLocationAreaList = jObjMain.getJSONArray("locationarea");
                    JSONObject jObjLocationAreaDetail = null;

                    if (jArrayLocationAreaList != null && jArrayLocationAreaList.length() > 0) {
                        LocationArea locationArea = null;

                        for (int i = 0; i < jArrayLocationAreaList.length(); i++) {
                            locationArea = new LocationArea();
                            jObjLocationAreaDetail = jArrayLocationAreaList.getJSONObject(i);
                            if (jObjLocationAreaDetail != null) {

                                if (jObjLocationAreaDetail.has("iLocationAreaId")) {
                                    locationArea.setLocationAreaId(jObjLocationAreaDetail.getString("iLocationAreaId"));
                                }

                                if (jObjLocationAreaDetail.has("iLocationId")) {
                                    locationArea.setLocationId(jObjLocationAreaDetail.getString("iLocationId"));
                                }
                                if (jObjLocationAreaDetail.has("iAreaId")) {
                                    locationArea.setAreaId(jObjLocationAreaDetail.getString("iAreaId"));
                                }
                                if (jObjLocationAreaDetail.has("iAdminId")) {
                                    locationArea.setAdminId(jObjLocationAreaDetail.getString("iAdminId"));
                                }
                                if (jObjLocationAreaDetail.has("vPostCode")) {
                                    locationArea.setPostCode(jObjLocationAreaDetail.getString("vPostCode"));
                                }

                                if (jObjLocationAreaDetail.has("vTown")) {
                                    locationArea.setTown(jObjLocationAreaDetail.getString("vTown"));
                                }
                                if (jObjLocationAreaDetail.has("vCountry")) {
                                    locationArea.setCountry(jObjLocationAreaDetail.getString("vCountry"));
                                }
                                if (jObjLocationAreaDetail.has("vPhone")) {
                                    locationArea.setPhone(jObjLocationAreaDetail.getString("vPhone"));
                                }

                                if (jObjLocationAreaDetail.has("vLatitude")) {
                                    locationArea.setLatitude(jObjLocationAreaDetail.getString("vLatitude"));
                                }

                                if (jObjLocationAreaDetail.has("vLongitude")) {
                                    locationArea.setLongitude(jObjLocationAreaDetail.getString("vLongitude"));
                                }
                                if (jObjLocationAreaDetail.has("vAltitude")) {
                                    locationArea.setAltitude(jObjLocationAreaDetail.getString("vAltitude"));
                                }

                                if (jObjLocationAreaDetail.has("iAreaAdminId")) {
                                    locationArea.setAreaAdminId(jObjLocationAreaDetail.getString("iAreaAdminId"));
                                }
                                if (jObjLocationAreaDetail.has("eStatus")) {
                                    locationArea.setStatus(jObjLocationAreaDetail.getString("eStatus"));
                                }
                                if (jObjLocationAreaDetail.has("dtUpdatedDate")) {
                                    locationArea.setUpdatedDate(jObjLocationAreaDetail.getString("dtUpdatedDate"));
                                }

                                if (jObjLocationAreaDetail.has("vArea")) {
                                    locationArea.setArea(jObjLocationAreaDetail.getString("vArea"));
                                }

                                if (jObjLocationAreaDetail.has("area_status")) {
                                    locationArea.setAreaStatus(jObjLocationAreaDetail.getString("area_status"));
                                }

                                // Each location area row is written as soon as it is parsed, with
                                // no batching or list.
                                coffeeApp.getMySQLiteHelper(activity).insertLocationArea(locationArea);
                            }
                        }

                    }
                }


                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = prefs.edit();

                // sync_time is read with getString, so a response without it throws here. By then
                // every section above has already written its rows, and the outer catch returns ""
                // without moving any stored sync time forward.
                String sync_time = jObjMain.getString("sync_time");
                // All seven sync-time keys get the same server value, even for sections this
                // response did not include. Each of those sections is then treated as synced up to
                // that one moment.
                editor.putString("total_sync_time", sync_time);
                editor.putString("order_history_sync_time", sync_time);
                editor.putString("subscriptions_sync_time", sync_time);
                editor.putString("notification_sync_time", sync_time);
                editor.putString("profile_sync_time", sync_time);
                editor.putString("category_sync_time", sync_time);
                editor.putString("product_listing_sync_time", sync_time);
                // commit writes synchronously, so the new sync times are saved before
                // initializeCoffee runs on the next line.
                editor.commit();

                // This runs only after the database writes and the preference update, so whatever
                // it loads already reflects this sync.
                coffeeApp.initializeCoffee(activity);


                return stringResponse;


            } catch (Exception e) {
                e.printStackTrace();

                // Any exception thrown above ends here, and the caller gets "" instead of the
                // response. Rows written by sections that finished before the exception stay in
                // the database.
                stringResponse = "";
            }

        }
        // Reached only when the fetched response was null or empty, so the caller gets back that
        // same null or "". Nothing is parsed or stored in that case.
        return stringResponse;
    }




    /**
     * Logs in against the local JSON service. Only the first element of the returned array is
     * read. Fields absent from the response keep their earlier values on the Coffee.
     */
    public static boolean localLoginParsing(String url, String userName, String password, Coffee coffee) {
        String responseAsString = WSUtils.get(url);
        if (responseAsString != null) {
            boolean flag = false;
            try {
                JSONArray responseAsJSONArray = new JSONArray(responseAsString);
                JSONObject jsonObject = null;
                jsonObject = responseAsJSONArray.getJSONObject(0);
                if (jsonObject != null) {
                    boolean success = jsonObject.getString("success").equalsIgnoreCase("1") ? true : false;
                    if (success) {
                        flag = true;
                        // The password is stored only when the server reports success.
                        coffee.setPassword(password);
                        if (jsonObject.has("vInitial")) {
                            coffee.setInitials(jsonObject.getString("vInitial"));
                        }
                        if (jsonObject.has("vUserName")) {
                            coffee.setUserName(jsonObject.getString("vUserName"));
                        }
                        if (jsonObject.has("vMobile")) {
                            coffee.setPhoneNumber(jsonObject.getString("vMobile"));
                        }
                        if (jsonObject.has("vSalaryNumber")) {
                            coffee.setSalaryNumber(jsonObject.getString("vSalaryNumber"));
                        }
                        if (jsonObject.has("comapny_name")) {
                            coffee.setCompanyName(jsonObject.getString("comapny_name"));
                        }
                        if (jsonObject.has("user_id")) {
                            coffee.setUserId(jsonObject.getString("user_id"));
                        }
                        if (jsonObject.has("verified")) {
                            coffee.setVarified(jsonObject.getString("verified"));
                        }
                        if (jsonObject.has("eStatus")) {
                            coffee.seteStatus(jsonObject.getString("eStatus"));
                        }
                        if (jsonObject.has("location_id")) {
                            coffee.setLocationId(jsonObject.getString("location_id"));
                        }
                        if (jsonObject.has("location")) {
                            coffee.setLocation(jsonObject.getString("location"));
                        }
                        if (jsonObject.has("department")) {
                            coffee.setDepartment(jsonObject.getString("department"));
                        }
                        if (jsonObject.has("job_title")) {
                            coffee.setJobtitle(jsonObject.getString("job_title"));
                        }
                        if (jsonObject.has("name")) {
                            coffee.setName(jsonObject.getString("name"));
                        }
                        if (jsonObject.has("vEmail")) {
                            coffee.setEmail(jsonObject.getString("vEmail"));
                        }
                        // "name" feeds both the name and the display name.
                        if (jsonObject.has("name")) {
                            coffee.setDisplayName(jsonObject.getString("name"));
                        }
                        if (jsonObject.has("app_version")) {
                            coffee.setServerAppVersion(jsonObject.getString("app_version"));
                        }
                        if (jsonObject.has("app_download_url")) {
                            coffee.setServerAppURL(jsonObject.getString("app_download_url"));
                        }
                        if (jsonObject.has("car_charging_username")) {
                            coffee.setCarChargingUserName(jsonObject.getString("car_charging_username"));
                        }
                        if (jsonObject.has("car_charging_password")) {
                            coffee.setCarChargingPassword(jsonObject.getString("car_charging_password"));
                        }
                        if (jsonObject.has("car_charging_cost")) {
                            coffee.setCarChargingUnitCost(jsonObject.getString("car_charging_cost"));
                        }
                        if (jsonObject.has("isFirstTimeLogin")) {
                            // Only "Yes", in any case, counts as a first login. Any other value
                            // sets false.
                            coffee.setFirstTimeLogin(jsonObject.getString("isFirstTimeLogin").toString().equalsIgnoreCase("Yes") ? true : false);
                        }
                        if (jsonObject.has("subscriptions")) {
                            parseStoredCardList(coffee, jsonObject.getString("subscriptions"));
                        }
                    }
                    // The message is read on both success and failure. If it is missing, the
                    // exception is caught after flag has already been set, so the method still
                    // returns true with the profile fields already written.
                    coffee.setMessage(jsonObject.getString("message"));
                }
                return flag;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }
        return false;
    }
    /**
     * The Method Parse the String of Cards into a List of Cards
     * @param coffee The Coffee Object to be Updated
     * @param stringCardList The String Contains the Cards Details
     */
    private static void parseStoredCardList(Coffee coffee , String stringCardList){

        if(!TextUtils.isEmpty(stringCardList)){
            String cardsArray[] = stringCardList.split(",");
            List<CardSubscription> cardSubscriptions = new ArrayList<>();

            // Parsing starts at index 1, so the first comma-separated entry is always ignored. For
            // example, "x,7|Main|1234|VISA" yields one card with id 7.
            for(int i = 1 ; i < cardsArray.length ; i++){
                CardSubscription cardSubscription = new CardSubscription();
                String cardData = cardsArray[i];

                try {
                    // Decoding happens after the comma split, so an encoded comma (%2C) inside a
                    // card stays part of that card. UTF-8 is a charset every Java runtime must
                    // support.
                    cardData = URLDecoder.decode(cardData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The pipe is escaped because split takes a regex, where a bare | would split
                // between every character. split also drops trailing empty fields, so
                // "7|Main|1234|" gives three parts and is rejected below.
                String[] cardArray = cardData.split("\\|");

                // Entries without exactly four fields (id, name, card number, payment type) are
                // dropped silently.
                if(cardArray != null && cardArray.length == 4){
                    for(int j = 0 ; j < cardArray.length ; j++){
                        if(j == 0){
                            cardSubscription.setId(cardArray[0]);
                        }else if(j==1){
                            cardSubscription.setName(cardArray[1]);
                        }else if(j ==2){
                            cardSubscription.setCardNo(cardArray[2]);
                        }else if(j==3){
                            cardSubscription.setPaymentType(cardArray[3]);
                        }
                    }
                    cardSubscriptions.add(cardSubscription);
                }
            }
            // This replaces the stored list even when no entry was valid. An empty subscriptions
            // string skips this and keeps the previous list.
            coffee.setCardSubscriptions(cardSubscriptions);
        }
    }

    /**
     * Logs in through Exchange with NTLM and copies the mailbox and contact details from the XML
     * response into the Coffee.
     */
    public static boolean exchangeLogin(String domainNameValue, String userNameValue, int port, String serviceUrl, String domain,
                                        String workstation, String userEmail, String password, String mainUrl, Coffee coffee) {
        boolean isLoginSucceed = false;
        try {
            String responseAsString = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee, domainNameValue, userNameValue, domain,
                    workstation, password, port, serviceUrl, mainUrl, userEmail);
            // Success is detected by a plain substring match on the raw response, before any XML
            // parsing. An empty or null response counts as failure, and the Coffee is left
            // unchanged.
            if (responseAsString != null && !(responseAsString.equalsIgnoreCase(""))
                    && responseAsString.contains("ResponseClass=\"Success\"")) {
                isLoginSucceed = true;
                coffee.setUserName(domainNameValue);
                coffee.setPassword(userNameValue);
                XMLParser parser = new XMLParser();
                String stringforxml = ExchangeServerRequest.formatXml(responseAsString);
                org.w3c.dom.Document doc = parser.getDomElement(stringforxml);

                String strName = "";
                String strEmail = "";
                String phoneNo = "";

                // Only the first Mailbox element is used for name and email.
                NodeList nodeList = doc.getElementsByTagName("t:Mailbox");
                if (nodeList != null && nodeList.getLength() > 0) {
                    Element mailBox = (Element) nodeList.item(0);
                    strName = parser.getValue(mailBox, "t:Name");
                    strEmail = parser.getValue(mailBox, "t:EmailAddress");
                }

                NodeList contacts = doc.getElementsByTagName("t:Contact");

                String getDisplayName = "";
                String getCulture = "";
                String getGivenName = "";
                String getInitials = "";
                String getCompanyName = "";
                String getContactSource = "";
                String getDepartment = "";
                String getJobtitle = "";
                String getManager = "";
                String getSurname = "";
                String getOfficeLocation = "";

                if (contacts != null && contacts.getLength() > 0) {
                    Element contact = (Element) contacts.item(0);// get values of only one record.
                    if (contact != null) {
                        getDisplayName = parser.getValue(contact, "t:DisplayName");
                        getCulture = parser.getValue(contact, "t:Culture");
                        getGivenName = parser.getValue(contact, "t:GivenName");
                        getInitials = parser.getValue(contact, "t:Initials");
                        getCompanyName = parser.getValue(contact, "t:CompanyName");
                        getContactSource = parser.getValue(contact, "t:ContactSource");
                        try {
                            getDepartment = parser.getValue(contact, "t:Department");
                        } catch (Exception e) {
                            e.printStackTrace();
                            getDepartment = "test";
                        }
                        getJobtitle = parser.getValue(contact, "t:JobTitle");
                        try {
                            getManager = parser.getValue(contact, "t:Manager");
                        } catch (Exception e1) {
                            getManager = "test";
                            e1.printStackTrace();
                        }
                        getSurname = parser.getValue(contact, "t:Surname");
                        getOfficeLocation = parser.getValue(contact, "t:OfficeLocation");
                    }
                }

                // Scans the children of the first PhoneNumbers element and keeps the first entry
                // whose Key is MobilePhone, in any case. The instanceof check skips whitespace
                // text nodes. If there is no match, the phone number stays empty.
                NodeList phoneNumbers = doc.getElementsByTagName("t:PhoneNumbers");
                if (phoneNumbers != null && phoneNumbers.getLength() > 0) {
                    Node node = phoneNumbers.item(0);
                    NodeList childNodes = node.getChildNodes();
                    if (childNodes != null && childNodes.getLength() > 0) {
                        int i = 0;
                        while (i < childNodes.getLength()) {
                            if (childNodes.item(i) instanceof Element) {
                                Element key = (Element) childNodes.item(i);
                                if (key.getAttribute("Key").equalsIgnoreCase("MobilePhone")) {
                                    phoneNo = childNodes.item(i).getTextContent();
                                    break;
                                }
                            }
                            i++;
                        }
                    }
                }

                String Street = "";
                String City = "";
                String State = "";
                String CountryOrRegion = "";
                String PostalCode = "";

                // Address parsing is isolated so that a malformed address block leaves the
                // remaining address fields empty without aborting the login.
                try {
                    NodeList conPhysicalAddresses = doc.getElementsByTagName("t:PhysicalAddresses");
                    if (conPhysicalAddresses != null && conPhysicalAddresses.getLength() > 0) {
                        Element contact2 = (Element) conPhysicalAddresses.item(0);
                        if (contact2 != null) {
                            Street = parser.getValue(contact2, "t:Street");
                            City = parser.getValue(contact2, "t:City");
                            State = parser.getValue(contact2, "t:State");
                            CountryOrRegion = parser.getValue(contact2, "t:CountryOrRegion");
                            PostalCode = parser.getValue(contact2, "t:PostalCode");
                            Node node = conPhysicalAddresses.item(0);
                            NodeList childNodes = node.getChildNodes();
                            if (childNodes != null && childNodes.getLength() > 0) {
                                Node thenode1 = childNodes.item(0);
                                if (thenode1 instanceof Element) {
                                    if (thenode1.hasAttributes()) {
                                        NamedNodeMap map = thenode1.getAttributes();
                                        for (int i = 0; i < map.getLength(); i++) {
                                            Attr attribute = (Attr) map.item(0);
                                            String name = attribute.getName();
                                            String value = attribute.getValue();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Every field is overwritten, so anything missing from the response replaces the
                // earlier value with an empty string.
                coffee.setName(strName);
                coffee.setEmail(strEmail);
                coffee.setDisplayName(getDisplayName);
                coffee.setCulture(getCulture);
                coffee.setFirstname(getGivenName);
                coffee.setLastname(getSurname);
                coffee.setInitials(getInitials);
                coffee.setCompanyName(getCompanyName);
                coffee.setStreet(Street);
                coffee.setCity(City);
                coffee.setState(State);
                coffee.setCountry(CountryOrRegion);
                coffee.setPostalCode(PostalCode);
                coffee.setOfficeLocation(getOfficeLocation);
                coffee.setManager(getManager);
                coffee.setJobtitle(getJobtitle);
                coffee.setDepartment(getDepartment);
                coffee.setContactSource(getContactSource);
                coffee.setPhoneNumber(phoneNo);

            }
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
        }
        return isLoginSucceed;
    }


    public static boolean forgotPasswordParsing(String url, Coffee coffee) {
        boolean isSuccess = false;
        String responseString = WSUtils.get(url);
        // A null or empty response returns false and leaves the message unchanged.
        if (TextUtils.isEmpty(responseString) == false) {
            try {
                JSONArray jsonArray = new JSONArray(responseString);
                if (jsonArray.length() > 0) {
                    // If "message" is missing, isSuccess has already been assigned, so the method
                    // can return true while throwing away the exception.
                    isSuccess = jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1") ? true : false;
                    coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    public static boolean addRemoveFavoritesParsing(String URL, Coffee coffee) {
        boolean isSuccess = false;
        String responseString = WSUtils.get(URL);
        if (TextUtils.isEmpty(responseString) == false) {
            try {
                JSONArray jsonArray = new JSONArray(responseString);
                if (jsonArray.length() > 0) {
                    // Same response shape as forgotPasswordParsing: the first element's "success"
                    // and "message".
                    isSuccess = jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1") ? true : false;
                    coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * Returns the raw response body, or whatever WSUtils.get returns on failure. The Coffee is not
     * touched.
     */
    public static String getDocumentDataParsing(String URL, Coffee coffee) {
        return WSUtils.get(URL);
    }

    public static boolean registerParsing(String URL, Coffee coffee) {
        boolean isSuccess = false;
        String responseString = WSUtils.get(URL);
        if (TextUtils.isEmpty(responseString) == false) {
            try {
                JSONArray jsonArray = new JSONArray(responseString);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null) {
                        boolean success = jsonObject.getString("success").equalsIgnoreCase("1") ? true : false;
                        if (success) {
                            // Unlike the login parser, registration skips empty strings, so a
                            // blank value never overwrites a stored one.
                            if (jsonObject.has("user_id") && !TextUtils.isEmpty(jsonObject.getString("user_id"))) {
                                coffee.setUserId(jsonObject.getString("user_id"));
                            }
                            if (jsonObject.has("location_id") && !TextUtils.isEmpty(jsonObject.getString("location_id"))) {
                                coffee.setLocationId(jsonObject.getString("location_id"));
                            }
                            if (jsonObject.has("department") && !TextUtils.isEmpty(jsonObject.getString("department"))) {
                                coffee.setDepartment(jsonObject.getString("department"));
                            }
                            if (jsonObject.has("name") && !TextUtils.isEmpty(jsonObject.getString("name"))) {
                                coffee.setName(jsonObject.getString("name"));
                            }
                            if (jsonObject.has("email") && !TextUtils.isEmpty(jsonObject.getString("email"))) {
                                coffee.setEmail(jsonObject.getString("email"));
                            }
                            if (jsonObject.has("username") && !TextUtils.isEmpty(jsonObject.getString("username"))) {
                                coffee.setUserName(jsonObject.getString("username"));
                            }
                            if (jsonObject.has("job_title") && !TextUtils.isEmpty(jsonObject.getString("job_title"))) {
                                coffee.setJobtitle(jsonObject.getString("job_title"));
                            }
                            // Set only after every optional field is copied. Each getString is
                            // guarded by has(), so none of them can throw here.
                            isSuccess = true;
                        }
                        // A missing message throws after isSuccess is set, so a successful
                        // registration still returns true.
                        coffee.setMessage(jsonObject.getString("message"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    public static boolean saveProfileParsing(String URL, Coffee coffee) {
        boolean isSuccess = false;
        String responseString = WSUtils.get(URL);
        if (TextUtils.isEmpty(responseString) == false) {
            try {
                JSONArray jsonArray = new JSONArray(responseString);

                if (jsonArray.length() > 0) {
                    // Same shape as the other simple parsers: success is "1" in the first element,
                    // and the message is copied whatever the outcome.
                    isSuccess = jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1") ? true : false;
                    coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }



	/**
	 * Merges the "Ikke aktive" and "Aktive" arrays into one list grouped by
	 * user_subscribed_status1: "Ikke tilmeldt" first, then "Tilmeldt", then "Opsagt". Entries with
	 * any other status are dropped. The result is stored locally and returned. Any parse or
	 * runtime error before the merge returns an empty list.
	 */
	public static List<Subscription> getSubscriptionsParsing(String url,
			final Coffee coffee, final Activity activity) {
		final List<Subscription> subscriptionArray = new ArrayList<Subscription>();
		List<Subscription> notsubscriptions = new ArrayList<Subscription>();
		List<Subscription> subscribesubscriptions = new ArrayList<Subscription>();
		List<Subscription> opsagtsubscriptions = new ArrayList<Subscription>();
		String jsonStr = WSUtils.get(url);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONArray arrayRoot = new JSONArray(jsonStr);

				if (arrayRoot.length() > 0) {
					JSONObject root = arrayRoot.getJSONObject(0);
					String success = root.getString("success");
					if (success.equalsIgnoreCase("1")) {
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(activity);
						SharedPreferences.Editor editor = sp.edit();
						// The sync time is committed before either array is read, so it is saved
						// even if parsing the subscriptions later fails.
						editor.putString("subscriptions_sync_time",
								root.getString("sync_time"));
						editor.commit();
						JSONArray as = root.getJSONArray("Ikke aktive");
						for (int i = 0; i < as.length(); i++) {
							JSONObject obj = as.getJSONObject(i);
							Subscription subscription = new Subscription();

							if (obj.has("iSubscriptionId")) {
								subscription.setId(obj
										.getString("iSubscriptionId"));
							}
							if (obj.has("vName")) {

								subscription.setName(obj.getString("vName"));
							}
							if (obj.has("iPrice")) {

								subscription
										.setPrice(obj.getString("iPrice"));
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
								subscription
										.setStatus(obj.getString("eStatus"));
							}
							if (obj.has("iMonth")) {
								subscription.setMonth(obj.getString("iMonth"));
							}

							if (obj.has("dtSubscriptionsModifiedDate")) {

								subscription.setSubscriptionsModifiedDate(obj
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
							if (obj.has("vLocation")) {

								subscription.setLocation(obj
										.getString("vLocation"));
							}

							if (obj.has("user_subscribed_status")) {

								subscription.setUserSubscribedStatus(obj
										.getString("user_subscribed_status"));
							}

							if (obj.has("user_subscribed_status1")) {

								subscription.setUserSubscribedStatus1(obj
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
							// Status matching ignores case. The grouping decides the output order,
							// not the source array, so an active "Ikke tilmeldt" entry still comes
							// before every "Tilmeldt" entry.
							if (subscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Ikke tilmeldt")) {
								notsubscriptions.add(subscription);
							} else if (subscription
									.getUserSubscribedStatus1()
									.equalsIgnoreCase("Tilmeldt")) {
								subscribesubscriptions.add(subscription);
							} else if (subscription
									.getUserSubscribedStatus1()
									.equalsIgnoreCase("Opsagt")) {
								opsagtsubscriptions.add(subscription);
							}

						}
						as = root.getJSONArray("Aktive");
						for (int i = 0; i < as.length(); i++) {
							JSONObject obj = as.getJSONObject(i);
							Subscription subscription = new Subscription();

							if (obj.has("iSubscriptionId")) {
								subscription.setId(obj
										.getString("iSubscriptionId"));
							}
							if (obj.has("vName")) {

								subscription.setName(obj.getString("vName"));
							}
							if (obj.has("iPrice")) {

								subscription
										.setPrice(obj.getString("iPrice"));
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
								subscription
										.setStatus(obj.getString("eStatus"));
							}
							if (obj.has("iMonth")) {
								subscription.setMonth(obj.getString("iMonth"));
							}

							if (obj.has("dtSubscriptionsModifiedDate")) {

								subscription.setSubscriptionsModifiedDate(obj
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
							if (obj.has("vLocation")) {

								subscription.setLocation(obj
										.getString("vLocation"));
							}

							if (obj.has("user_subscribed_status")) {

								subscription.setUserSubscribedStatus(obj
										.getString("user_subscribed_status"));
							}

							if (obj.has("user_subscribed_status1")) {

								subscription.setUserSubscribedStatus1(obj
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
							if (subscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Ikke tilmeldt")) {
								notsubscriptions.add(subscription);
							} else if (subscription
									.getUserSubscribedStatus1()
									.equalsIgnoreCase("Tilmeldt")) {
								subscribesubscriptions.add(subscription);
							} else if (subscription
									.getUserSubscribedStatus1()
									.equalsIgnoreCase("Opsagt")) {
								opsagtsubscriptions.add(subscription);
							}

						}

						// The lists are merged only after both arrays are parsed, so an exception
						// inside either loop leaves the result empty.
						subscriptionArray.addAll(notsubscriptions);
						subscriptionArray.addAll(subscribesubscriptions);
						subscriptionArray.addAll(opsagtsubscriptions);

					}

					// The database is written only when something was parsed. An empty result
					// leaves the stored subscriptions untouched.
					if (subscriptionArray.size() > 0) {

						coffee.getMySQLiteHelper(activity).insertSubscriptions(
								subscriptionArray);

					}

					// The message is read whether or not success was "1". A missing "message" key
					// throws after the insert, and the already-filled list is still returned.
					coffee.setMessage(arrayRoot.getJSONObject(0).getString(
							"message"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return subscriptionArray;
	}

	/**
	 * Every element of the root array is read as a field, including the first one that carries
	 * "success". Each element must have field_name, placeholder, is_mandatory and is_visible. A
	 * missing key stops the loop, and the fields added so far are returned.
	 */
	public static List<Field> getRegistrationFieldsParsing(String url) {
		List<Field> registrationFields = new ArrayList<Field>();
		String jsonStr = WSUtils.get(url);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONArray arrayRoot = new JSONArray(jsonStr);

				if (arrayRoot.length() > 0) {
					JSONObject root = arrayRoot.getJSONObject(0);
					int success = root.getInt("success");
					if (success == 1) {
						JSONObject obj;
						Field field;
						for (int i = 0; i < arrayRoot.length(); i++) {
							obj = arrayRoot.getJSONObject(i);
							field = new Field();
							field.setName(obj.getString("field_name"));
							field.setPlaceHolder(obj.getString("placeholder"));
							// Only "Yes" in any case counts as true. Any other value, including
							// "No" or an empty string, gives false.
							if (obj.getString("is_mandatory")
									.equalsIgnoreCase("Yes")) {
								field.setMandatory(true);
							} else {
								field.setMandatory(false);
							}
							if (obj.getString("is_visible").equalsIgnoreCase(
									"Yes")) {
								field.setVisible(true);
							} else {
								field.setVisible(false);
							}
							registrationFields.add(field);
						}

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return registrationFields;
	}

	/**
	 * Returns null when the response is empty, has no elements or has success other than 1, or
	 * when parsing throws. Absent keys leave the matching profile properties unset.
	 */
	public static Profile getProfileDetailsParsing(String url) {
		Profile profile = null;
		String jsonStr = WSUtils.get(url);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONArray arrayRoot = new JSONArray(jsonStr);

				if (arrayRoot.length() > 0) {
					JSONObject root = arrayRoot.getJSONObject(0);
					if (root != null) {
						int success = root.getInt("success");
						if (success == 1) {
							profile = new Profile();

							if (root.has("vJobTitle")) {
								profile.setJobTitle(root.getString("vJobTitle"));
							}
							if (root.has("vInitial")) {
								profile.setInitials(root.getString("vInitial"));
							}
							if (root.has("iLocationId")) {
								profile.setLocationId(root
										.getString("iLocationId"));
							}
							if (root.has("vSalaryNumber")) {
								profile.setSalaryNumber(root
										.getString("vSalaryNumber"));
							}
							if (root.has("vUserName")) {
								profile.setUserName(root.getString("vUserName"));
							}
							if (root.has("name")) {
								profile.setName(root.getString("name"));
							}
							if (root.has("vEmail")) {
								profile.setEmail(root.getString("vEmail"));
							}
							if (root.has("vMobile")) {
								profile.setMobile(root.getString("vMobile"));
							}
							if (root.has("vDepartment")) {
								profile.setDepartment(root
										.getString("vDepartment"));
							}
							if (root.has("vCompany")) {
								profile.setCompany(root.getString("vCompany"));
							}
							if (root.has("vAddress")) {
								profile.setAddress(root.getString("vAddress"));
							}
							if (root.has("postal_code")) {
								profile.setPostalCode(root
										.getString("postal_code"));
							}
							if (root.has("vPassword")) {
								profile.setPassword(root.getString("vPassword"));
							}
							if (root.has("Country")) {
								profile.setCountry(root.getString("Country"));
							}
							if (root.has("State")) {
								profile.setState(root.getString("State"));
							}
							if (root.has("City")) {
								profile.setCity(root.getString("City"));
							}

							if (root.has("vLocation")) {
								profile.setLocation(root.getString("vLocation"));
							}
							if (root.has("full_address")) {
								profile.setFullAddress(root
										.getString("full_address"));
							}

							if (root.has("comapny_name")) {
								profile.setCompanyName(root
										.getString("comapny_name"));
							}

						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return profile;
	}

	/**
	 * Builds one mandatory, visible field for each key of the first element that starts with a
	 * lowercase "v". Other keys, such as "name" or "success", are skipped.
	 */
	public static List<Field> getProfileFieldDetailsParsing(String url,
			Coffee coffee) {
		List<Field> profileFields = new ArrayList<Field>();
		String jsonStr = WSUtils.get(url);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONArray arrayRoot = new JSONArray(jsonStr);

				if (arrayRoot.length() > 0) {
					JSONObject root = arrayRoot.getJSONObject(0);
					if (root != null) {
						int success = root.getInt("success");
						if (success == 1) {

							Iterator<String> keysIt = root.keys();
							while (keysIt.hasNext()) {
								// The try sits inside the loop, so a key that fails to read is
								// skipped and the remaining keys are still processed.
								try {
									String key = keysIt.next();
									if (key.startsWith("v")) {
										String value = root.getString(key);
										if (key.equalsIgnoreCase("vPassword")) {
											// The stored password replaces whatever the server
											// sent for vPassword.
											value = coffee.getPassword();
										} else if (key
												.equalsIgnoreCase("vCompany")) {
											value = root.getString(key);
										} else if (key
												.equalsIgnoreCase("vInitial")) {
											// vInitial shows the "name" value when present. This
											// matches its "Navn" placeholder set below.
											if (root.has("name")) {
												value = root.getString("name");
											}
										}
										profileFields.add(setFieldData(key,
												value));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return profileFields;
	}

	/**
	 * Known keys get fixed labels. Any other key drops its first character, so "vAddress" becomes
	 * "Address".
	 */
	private static void setPlaceHolder(Field field) {
		switch (field.getName()) {

		case "vEmail":
			field.setPlaceHolder("Email");
			break;
		case "vMobile":
			field.setPlaceHolder("Mobile");
			break;
		case "vDepartment":
			field.setPlaceHolder("Afdeling");
			break;
		case "vCompany":
			field.setPlaceHolder("Firma");
			break;
		case "vPassword":
			field.setPlaceHolder("Adgangskode");
			break;
		case "vUserName":
			field.setPlaceHolder("Brugernavn");
			break;
		case "vLocation":
			field.setPlaceHolder("Lokation");
			break;
		case "vJobTitle":
			field.setPlaceHolder("Jobtitel");
			break;
		case "vSalaryNumber":
			field.setPlaceHolder("Løn nummer");
			break;
		case "vInitial":
			field.setPlaceHolder("Navn");
			break;
		default:
			field.setPlaceHolder(field.getName().trim()
					.substring(1, field.getName().length()));
			break;
		}
	}

	/**
	 * Every field built here is marked mandatory and visible, whatever the server says.
	 */
	private static Field setFieldData(String key, String value) {
		Field field = new Field();
		field.setName(key);
		field.setValue(value);
		field.setMandatory(true);
		field.setVisible(true);
		setPlaceHolder(field);
		return field;
	}

	/**
	 * Only null is rejected here. An empty string reaches the JSON parser, throws, and returns an
	 * empty list. Every element, including the first one with "success", becomes a Company.
	 */
	public static List<Company> getCompaniesParsing(String url) {
		Company company;
		List<Company> companies = new ArrayList<Company>();
		String jsonStr = WSUtils.get(url);
		if (jsonStr != null) {
			try {
				JSONArray arrayRoot = new JSONArray(jsonStr);

				if (arrayRoot.length() > 0) {
					JSONObject root = arrayRoot.getJSONObject(0);
					int success = root.getInt("success");
					if (success == 1) {
						JSONObject obj;

						for (int i = 0; i < arrayRoot.length(); i++) {
							obj = arrayRoot.getJSONObject(i);
							company = new Company();
							if (obj.has("vCompany")) {
								company.setName(obj.getString("vCompany"));
							}
							if (obj.has("iCompanyId")) {
								company.setId(obj.getString("iCompanyId"));
							}
							if (obj.has("eStatus")) {
								company.setStatus(obj.getString("eStatus"));
							}
							if (obj.has("dtCompanyModifiedDate")) {
								company.setModifiedDate(obj
										.getString("dtCompanyModifiedDate"));
							}
							if (obj.has("iBaseCompanyId")) {
								company.setBaseCompanyId(obj
										.getString("iBaseCompanyId"));
							}
							companies.add(company);
						}

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return companies;
	}

	/**
	 * Parses every element into a Location with its areas. It keeps only locations that have at
	 * least one area, then publishes the list to coffee and the local database.
	 */
	public static List<Location> getLocationsParsing(Coffee coffee,
			Activity activity, String url) {
		List<Location> locations = new ArrayList<Location>();
		String jsonStr = WSUtils.get(url);
		if (jsonStr != null) {
			try {
				JSONArray arrayRoot = new JSONArray(jsonStr);

				if (arrayRoot.length() > 0) {
					JSONObject root = arrayRoot.getJSONObject(0);
					int success = root.getInt("success");
					if (success == 1) {
						JSONObject obj;
						Location location;
						for (int i = 0; i < arrayRoot.length(); i++) {
							obj = arrayRoot.getJSONObject(i);
							location = new Location();
							if (obj.has("location_id")) {
								location.setId(obj.getString("location_id"));
							}
							if (obj.has("location")) {
								location.setLocation(obj.getString("location"));
							}
							if (obj.has("StreetName")) {
								location.setStreetName(obj
										.getString("StreetName"));
							}
							if (obj.has("mobile")) {
								location.setMobile(obj.getString("mobile"));
							}
							if (obj.has("postal_code")) {
								location.setPostalCode(obj
										.getString("postal_code"));
							}
							if (obj.has("country_name")) {
								location.setCountry(obj
										.getString("country_name"));
							}
							if (obj.has("state_name")) {
								location.setState(obj.getString("state_name"));
							}
							if (obj.has("city_name")) {
								location.setCity(obj.getString("city_name"));
							}
							if (obj.has("full_address")) {
								location.setFullAddress(obj
										.getString("full_address"));
							}
							if (obj.has("distance")) {
								location.setDistance(obj.getString("distance"));
							}
							if (obj.has("eStatus")) {
								location.setStatus(obj.getString("eStatus"));
							}

							// area_list is required. If it is missing, the whole parse stops
							// before the list is stored in coffee or the database, yet the
							// locations collected so far are still returned.
							JSONArray areasArray = obj.getJSONArray("area_list");
							List<Area> areas = new ArrayList<Area>();
							Area area;
							for (int j = 0; j < areasArray.length(); j++) {
								// This reuses obj for each area. It works because all location
								// properties are read above, before the reuse.
								obj = areasArray.getJSONObject(j);
								area = new Area();
								area.setId(obj.getString("area_id"));
								area.setName(obj.getString("area_name"));
								area.setStatus(obj.getString("status"));
								areas.add(area);
							}
							try {
								// Ids are compared as numbers, so "2" sorts before "10". A
								// non-numeric id throws inside the sort, and the exception is
								// caught so the location is still kept with its areas in whatever
								// order the failed sort leaves them.
								Collections.sort(areas, new Comparator<Area>() {
									@Override
									public int compare(Area o1, Area o2) {
										return Integer.parseInt(o1.getId())
												- Integer
														.parseInt(o2.getId());
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}

							location.setAreas(areas);
							// Locations without any areas are left out
							if (areas.size() > 0) {
								locations.add(location);
							}

						}
						// The store runs even when no location had any areas, passing an empty
						// list to both coffee and the database.
						coffee.setLocations(locations);
						coffee.getMySQLiteHelper(activity).insertLocations(
								locations);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return locations;
	}



	/**
	 * Fetches the category list for an area, stores it when the response reports success, and
	 * returns what was parsed. Any exception is swallowed and the categories parsed so far are
	 * returned, possibly without having been inserted.
	 */
	public static List<Category> getCategoriesParsing(String areaId, String url,Coffee coffee, Activity activity) {

		List<Category> categories = new ArrayList<Category>();
		String categorySyncTime = "";
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			categorySyncTime = preferences.getString("category_sync_time", "");

			String myjson = WSUtils.get(url);
			if(!TextUtils.isEmpty(myjson))
			{
				JSONArray array = new JSONArray(myjson);
				if (array.length() > 0) {
					List<CategoryShiftType> categoryShiftTypes = new ArrayList<CategoryShiftType>();
					// The success flag is read from the first element only, and that element is
					// also parsed as a category.
					if (array.getJSONObject(0).getInt("success") == 1) {
						for (int index = 0; index < array.length(); index++) {
							JSONObject jObject = array.getJSONObject(index);
							Category category = new Category();

							if (jObject.has("category_id")) {
								category.setId(jObject.getString("category_id"));
							}
							if (jObject.has("category_name")) {
								category.setName(jObject.getString("category_name"));
							}
							if (jObject.has("cover_category_image")) {
								category.setCoverImageURL(jObject.getString("cover_category_image"));
							}

							if (jObject.has("iCategoryLocationId")) {
								category.setCategoryLocationId(jObject.getString("iCategoryLocationId"));
							}
							if (jObject.has("iSeqNo")) {
								category.setSeqNo(jObject.getString("iSeqNo"));
							}
							if (jObject.has("area_id")) {
								category.setAreaId(jObject.getString("area_id"));
							}
							if (jObject.has("area_status")) {
								category.setAreaStatus(jObject.getString("area_status"));
							}
							if (jObject.has("category_image_url")) {
								category.setImageURL(jObject.getString("category_image_url"));
							}
							if (jObject.has("location_area_status")) {
								category.setLocationAreaStatus(jObject.getString("location_area_status"));
							}
							if (jObject.has("is_breakfast")) {
								category.setIsBreakfast("" + jObject.getString("is_breakfast"));
							}
							if (jObject.has("is_lunch")) {
								category.setIsLunch("" + jObject.getString("is_lunch"));
							}
							if (jObject.has("is_takeaway")) {
								category.setIsTakeAway("" + jObject.getString("is_takeaway"));
							}
							String departmentPaymentAllowed = jObject.optString("is_company_payment");
							category.setDepartmentPaymentAllowed(departmentPaymentAllowed);

							String creditCardPaymentAllowed = jObject.optString("is_card_payment");
							category.setCreditCardPaymentAllowed(creditCardPaymentAllowed);

							// These keys overwrite the two payment values set just above.
							// optString gives "" for a missing key, so is_company_payment and
							// is_card_payment never reach the category.
							category.setDepartmentPaymentAllowed(jObject.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(jObject.optString("user_product_payment_eCreditCard"));

							// Shift times are parsed only from the first category. Every later
							// category gets that same list instance, so changing it through one
							// category changes it for all. If the first element has no usable
							// shift_time, later categories share the empty list from before the
							// loop.
							if(index == 0) {
								if (jObject.has("shift_time")) {
									JSONArray jsonArray = jObject.optJSONArray("shift_time");
									if (jsonArray != null && jsonArray.length() > 0) {
										categoryShiftTypes = new ArrayList<CategoryShiftType>();
										for (int shiftTime = 0; shiftTime < jsonArray.length(); shiftTime++) {
											CategoryShiftType shiftType = new CategoryShiftType();
											JSONObject shiftObject = jsonArray.getJSONObject(shiftTime);
											if (shiftObject != null) {
												shiftType.setShiftType(shiftObject.optString("shift"));
												shiftType.setShiftOpen(shiftObject.optString("shift_open"));
												shiftType.setShiftClose(shiftObject.optString("shift_close"));
												categoryShiftTypes.add(shiftType);
											}
										}
										category.setCategoryShiftTypes(categoryShiftTypes);
									}
								}
							}
							else
							{
								category.setCategoryShiftTypes(categoryShiftTypes);
							}

							categories.add(category);
						}
						// The database is written only when success is 1. A getString failure in
						// the loop skips this insert.
						coffee.getMySQLiteHelper(activity).insertCategory(categories,areaId);
					}
					// The sync time is stored whether or not success was 1. A missing sync_time
					// throws here and is caught, after the insert has already run.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("category_sync_time",array.getJSONObject(0).getString("sync_time"));
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}



	/**
	 * Same parsing and storage as getCategoriesResumeStatusParsing's sibling above, but returns
	 * the first element's location_area_status, or "" on any failure.
	 */
	public static String getCategoriesResumeStatusParsing(Coffee coffee, Activity activity, String url,String areaId) {

		List<Category> categories = new ArrayList<Category>();
		String categorySyncTime = "";
		String resumeStatus = "";
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			categorySyncTime = preferences.getString("category_sync_time", "");
			String myjson = WSUtils.get(url);
			// Only null is rejected here. An empty body makes the JSONArray constructor throw,
			// which the catch turns into "".
			if(myjson!=null)
			{
			JSONArray array = new JSONArray(myjson);
			if (array.length() > 0) {
				// The status is taken before the success check, so it is returned even when
				// success is not 1.
				if(array.getJSONObject(0).has("location_area_status")) {
					resumeStatus = array.getJSONObject(0).getString("location_area_status");
				}
				if (array.getJSONObject(0).getInt("success") == 1) {
					List<CategoryShiftType> categoryShiftTypes = new ArrayList<CategoryShiftType>();
					for (int index = 0; index < array.length(); index++) {
						JSONObject jObject = array.getJSONObject(index);
						Category category = new Category();

						if (jObject.has("category_id")) {
							category.setId(jObject.getString("category_id"));
						}
						if (jObject.has("category_name")) {
							category.setName(jObject.getString("category_name"));
						}
						if (jObject.has("cover_category_image")) {
							category.setCoverImageURL(jObject.getString("cover_category_image"));
						}

						if (jObject.has("iCategoryLocationId")) {
							category.setCategoryLocationId(jObject.getString("iCategoryLocationId"));
						}
						if (jObject.has("iSeqNo")) {
							category.setSeqNo(jObject.getString("iSeqNo"));
						}
						if (jObject.has("area_id")) {
							category.setAreaId(jObject.getString("area_id"));
						}
						if (jObject.has("area_status")) {
							category.setAreaStatus(jObject.getString("area_status"));
						}
						if (jObject.has("category_image_url")) {
							category.setImageURL(jObject.getString("category_image_url"));
						}
						if (jObject.has("location_area_status")) {
							category.setLocationAreaStatus(jObject.getString("location_area_status"));
						}
						if (jObject.has("is_breakfast")) {
							category.setIsBreakfast(jObject.getString("is_breakfast"));
						}
						if (jObject.has("is_lunch")) {
							category.setIsLunch(jObject.getString("is_lunch"));
						}
						if (jObject.has("is_takeaway")) {
							category.setIsTakeAway(jObject.getString("is_takeaway"));
						}
						String departmentPaymentAllowed = jObject.optString("is_company_payment");
						category.setDepartmentPaymentAllowed(departmentPaymentAllowed);
						String creditCardPaymentAllowed = jObject.optString("is_card_payment");
						category.setCreditCardPaymentAllowed(creditCardPaymentAllowed);

						category.setDepartmentPaymentAllowed(jObject.optString("user_product_payment_eDepartmentPaymentAllow"));
						category.setCreditCardPaymentAllowed(jObject.optString("user_product_payment_eCreditCard"));

						if(index == 0) {
							if (jObject.has("shift_time")) {
								JSONArray jsonArray = jObject.optJSONArray("shift_time");
								if (jsonArray != null && jsonArray.length() > 0) {
									categoryShiftTypes = new ArrayList<CategoryShiftType>();
									for (int shiftTime = 0; shiftTime < jsonArray.length(); shiftTime++) {
										CategoryShiftType shiftType = new CategoryShiftType();
										JSONObject shiftObject = jsonArray.getJSONObject(shiftTime);
										if (shiftObject != null) {
											shiftType.setShiftType(shiftObject.optString("shift"));
											shiftType.setShiftOpen(shiftObject.optString("shift_open"));
											shiftType.setShiftClose(shiftObject.optString("shift_close"));
											categoryShiftTypes.add(shiftType);
										}
									}
									category.setCategoryShiftTypes(categoryShiftTypes);
								}
							}
						}
						else
						{
							category.setCategoryShiftTypes(categoryShiftTypes);
						}

						categories.add(category);
					}
					coffee.getMySQLiteHelper(activity).insertCategory(categories,areaId);
				}
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("category_sync_time",array.getJSONObject(0).getString("sync_time"));
				editor.commit();
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resumeStatus;
	}


	/**
	 * True only when the first element has success equal to 1. Only JSONException is caught, so
	 * other runtime exceptions reach the caller.
	 */
	public static boolean updateLocationParsing(String url){

		try{
			String myjson=WSUtils.get(url);
			if(!TextUtils.isEmpty(myjson)) {
				JSONArray array = new JSONArray(myjson);
				if (array.length() > 0) {
					JSONObject jObject = array.getJSONObject(0);
					if (jObject != null && jObject.getInt("success") == 1) {
						return true;
					}
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return false;
	}


	/**
	 * Every key read with get* is required. A missing one throws JSONException, and Coffee's
	 * areas, docs and subscriptions are then left unchanged.
	 */
	public static boolean getMenuDetails1Parsing(Coffee coffee, String url) {

		List<Area> areas1 = new ArrayList<Area>();
		List<Document> documents1 = new ArrayList<Document>();
		List<Subscription> subscriptions = new ArrayList<Subscription>();

		JSONArray areas;
		JSONArray documents;
		JSONArray j_subscriptions;
		String myjson = WSUtils.get(url);
		if (!TextUtils.isEmpty(myjson)) {
			// once the response reports success, a later parse error still returns true
			boolean successReported = false;

			try {
				JSONArray array = new JSONArray(myjson);

				JSONObject jObject = array.getJSONObject(0);
				areas = jObject.getJSONArray("area");

				documents = jObject.getJSONArray("documents");
				j_subscriptions = jObject.getJSONArray("subscriptions");
				// The message is stored before success is checked, so it is set on failure
				// responses too.
				coffee.setMessage(jObject.getString("message"));
				int success = jObject.getInt("success");
				if (success == 1) {
					successReported = true;

					for (int i = 0; i < areas.length(); i++) {

						JSONObject areaObject = areas.getJSONObject(i);
						Area area = new Area();
						area.setId(areaObject.getString("area_id"));
						area.setName(areaObject.getString("area_name"));
						area.setStatus(areaObject.getString("status"));

						JSONArray pickupArray = areaObject.getJSONArray("pickup_time");

						List<PickUpTime> pickUpTimes=new ArrayList<PickUpTime>();
						for (int j = 0; j < pickupArray.length(); j++) {

							JSONObject pickupObject = pickupArray.getJSONObject(j);
							PickUpTime pickUpTime = new PickUpTime();
							pickUpTime.setDelay(pickupObject.getString("iDelay"));
							pickUpTime.setPickupTimingsId(pickupObject.getString("iPickupTimingsId"));
							pickUpTime.setPickUpTimeId(pickupObject.getString("iPickUpTimeId"));
							pickUpTime.setOpeningTime(pickupObject.getString("tOpeningTime"));
							pickUpTime.setCloseTime(pickupObject.getString("tCloseTime"));
							pickUpTime.setSlot(pickupObject.getString("tSlot"));
							pickUpTime.setMaxOrder(pickupObject.getString("iMaxOrder"));
							pickUpTime.setDays(pickupObject.getString("days"));

							pickUpTimes.add(pickUpTime);

						}
						area.setPickUpTimes(pickUpTimes);
						areas1.add(area);
					}

					for (int i = 0; i < documents.length(); i++) {

						JSONObject documentObject = documents.getJSONObject(i);
						Document document = new Document();
						document.setId(documentObject.getString("document_id"));
						document.setTitle(documentObject.getString("title"));
						document.setContent(documentObject.getString("content"));
						documents1.add(document);
					}

					// Only the first subscriptions object is read. Its value is a comma-separated
					// list, e.g. "1|Gold,2|Silver" gives two subscriptions.
					JSONObject subscriptionObject = j_subscriptions.getJSONObject(0);

					String subscription_content = subscriptionObject.getString("subscriptions");
					// String.split drops trailing empty pieces, so "1|Gold," gives one element. An
					// empty string still gives one empty element.
					String[] content = subscription_content.split(",");

					for (int i = 0; i < content.length; i++) {

						// An empty entry ends parsing rather than being skipped.
						// "1|Gold,,2|Silver" yields only Gold, and "" yields no subscriptions.
						if (content[i].equalsIgnoreCase("")) {
							break;
						}

						// entries have the form "id|name"
						String[] subscription_data = content[i].split("\\|");
						// An entry without a second part, such as "3" or "3|", is skipped. Parts
						// after the second are ignored.
						if (subscription_data.length < 2) {
							continue;
						}

						Subscription subscription = new Subscription();
						subscription.setId(subscription_data[0].trim());
						subscription.setName(subscription_data[1].trim());

						subscriptions.add(subscription);
					}
					// These setters run only after every area, document and subscription parsed,
					// so Coffee never receives a partial set.
					coffee.setAreas(areas1);
					coffee.setDocs(documents1);
					coffee.setSubscriptions(subscriptions);

				} else {
					return false;
				}

				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return successReported;
		}

		return false;
	}



	/**
	 * Fetches the favourites from url and returns them as products, storing each one with an id as
	 * a favourite in the local database. Returns an empty list when the response is null or empty,
	 * and returns the products parsed so far when a JSONException stops parsing.
	 */
	public static List<Product> getFavoritesParsing(Coffee coffee, Activity activity, String url) {
		List<Product> products = new ArrayList<Product>();
		String resp = WSUtils.get(url);

		if (!TextUtils.isEmpty(resp)) {
			try {
				JSONArray jArray = null;
				JSONObject jObject = null;
				jArray = new JSONArray(resp);

				if (jArray.length() > 0) {
					// Element 0 carries the status. The message is set before success is checked,
					// so it is kept even on failure.
					coffee.setMessage(jArray.getJSONObject(0).getString("message"));

					// Only a success value of exactly 1 goes on. Any other value returns an empty
					// list after the message is set.
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						List<CategoryShiftType> categoryShiftList = new ArrayList<CategoryShiftType>();

						if (coffee.getAreas() != null && activity != null) {
							// Stored favourites are reset before any new one is written. If
							// parsing throws later, only the favourites written up to that point
							// stay stored.
							coffee.getMySQLiteHelper(activity).resetFavorites(coffee.getAreas());
						}

						// The loop starts at 0, so the status element is also parsed as a product.
						for (int i = 0; i < jArray.length(); i++) {
							jObject = jArray.getJSONObject(i);
							if (jObject != null) {
								Product product = new Product();
								product.setFavorite(true);

								if (jObject.has("iFavouriteId"))
									product.setFavoriteId(jObject.getString("iFavouriteId"));

								if (jObject.has("product_id"))
									product.setId(jObject.getString("product_id"));

								if (jObject.has("product_name"))
									product.setName(jObject.getString("product_name"));

								if (jObject.has("image_url"))
									product.setImageURL(jObject.getString("image_url"));

								if (jObject.has("description"))
									product.setDescription(jObject.getString("description").trim());

								if (jObject.has("product_tag"))
									product.setProductTag(jObject.getString("product_tag"));

								if (jObject.has("price"))
									product.setPrice(jObject.getString("price"));

								if (jObject.has("vSelectedOptions"))
									product.setSelectedOptions(jObject.getString("vSelectedOptions"));

								if (jObject.has("area_id"))
									product.setAreaId(jObject.getString("area_id"));

								if (jObject.has("dtDeliveryDate"))
									product.setDeliveryDate(jObject.getString("dtDeliveryDate"));

								if (jObject.has("dtDeliveryTime"))
									product.setDeliveryTime(jObject.getString("dtDeliveryTime"));

								if (jObject.has("delivery_time"))
									product.setDeliveryDateString(jObject.getString("delivery_time"));

								if (jObject.has("Is_Branded"))
									product.setIsBranded(jObject.getString("Is_Branded"));

								if (jObject.has("product_label"))
									product.setProductLable(jObject.getString("product_label"));

								if (jObject.has("category_id"))
									product.setCategoryId(jObject.getString("category_id"));

								if (jObject.has("category_name"))
									product.setCategoryName(jObject.getString("category_name"));
								if (jObject.has("area_name"))
									product.setAreaName(jObject.getString("area_name"));

								if (jObject.has("product_stock"))
									product.setStock(jObject.getString("product_stock"));
								if (jObject.has("expire_date"))
									product.setExpireDateString(jObject.getString("expire_date"));
								if (jObject.has("is_deliverable"))
									product.setDeliverable(jObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
								if (jObject.has("iSeqNo"))
									product.setSeqNo(jObject.getString("iSeqNo"));

								if (jObject.has("fAreaVat"))
									product.setVatOnArea(jObject.getString("fAreaVat"));

								if (jObject.has("vat_on_product"))
									product.setVatPercentage(jObject.getString("vat_on_product"));

								if (jObject.has("iMaxProductsPerDay"))
									product.setMaxProductsPerDay(jObject.getString("iMaxProductsPerDay"));

								if (jObject.has("freezed_products_per_day"))
									product.setFreezedProductsPerDay(
											jObject.getString("freezed_products_per_day"));

								if (jObject.has("user_price")) {
									product.setUserPrice(jObject.getString("user_price"));
								}

								// optString gives an empty string when the key is absent, so a
								// missing is_expired means not expired.
								product.setExpired(jObject.optString("is_expired").equalsIgnoreCase("Yes"));

								if (jObject.has("categories")) {
									JSONArray categories = jObject.optJSONArray("categories");
									if (categories != null && categories.length() > 0) {
										// Only the first category sets the breakfast, lunch and
										// takeaway flags.
										JSONObject categoryObject = categories.optJSONObject(0);
										if (categoryObject != null) {
											product.setIsBreakfastCategoryType(
													categoryObject.optString("is_breakfast"));
											product.setIsLunchCategoryType(categoryObject.optString("is_lunch"));
											product.setIsTakeAwayCategoryType(
													categoryObject.optString("is_takeaway"));
										}
									}
								}
								if (jObject.has("shift_time")) {
									JSONArray shiftTime = jObject.optJSONArray("shift_time");
									if (shiftTime != null && shiftTime.length() > 0) {
										// A fresh list is made for each product that has
										// shift_time. A product without shift_time gets no shifts
										// here.
										categoryShiftList = new ArrayList<CategoryShiftType>();
										for (int k = 0; k < shiftTime.length(); k++) {
											CategoryShiftType categoryShiftType = new CategoryShiftType();
											JSONObject timeObj = shiftTime.getJSONObject(k);

											if (timeObj != null) {
												categoryShiftType.setShiftType(timeObj.optString("shift"));
												categoryShiftType
														.setShiftOpen(timeObj.optString("shift_open"));
												categoryShiftType
														.setShiftClose(timeObj.optString("shift_close"));
												categoryShiftList.add(categoryShiftType);
											}
										}
										product.setProductCategoryShifts(categoryShiftList);
									}
								}
								// Each pair of calls writes the same fields twice, so the
								// user_product_* values always win. optString returns an empty
								// string when a key is absent, so they win even when missing.
								product.setDepartmentPaymentAllowed(jObject.optString("is_company_payment"));
								product.setCreditCardPaymentAllowed(jObject.optString("is_card_payment"));
								product.setDepartmentPaymentAllowed(
										jObject.optString("user_product_payment_eDepartmentPaymentAllow"));
								product.setCreditCardPaymentAllowed(jObject.optString("user_product_payment_eCreditCard"));
								if (jObject.has("pickup_time")) {
									JSONArray pArray = jObject.getJSONArray("pickup_time");
									List<PickUpTime> productPickupTimes = new ArrayList<PickUpTime>();
									// Pickup times are set only when the array is non-empty. A
									// non-array pickup_time value throws and ends parsing.
									if (pArray != null && pArray.length() > 0) {

										for (int k = 0; k < pArray.length(); k++) {
											JSONObject pObj = pArray.getJSONObject(k);

											if (pObj != null) {
												PickUpTime pickuptime = new PickUpTime();
												if (pObj.has("iDaysAhead")) {
													pickuptime.setiDaysAhead(pObj.getString("iDaysAhead"));
												}
												if (pObj.has("iDelay")) {
													pickuptime.setDelay(pObj.getString("iDelay"));
												}
												if (pObj.has("iPickupTimingsId")) {
													pickuptime.setPickupTimingsId(pObj.getString("iPickupTimingsId"));
												}
												if (pObj.has("iPickUpTimeId")) {
													pickuptime.setPickUpTimeId(pObj.getString("iPickUpTimeId"));
												}
												if (pObj.has("tOpeningTime")) {
													pickuptime.setOpeningTime(pObj.getString("tOpeningTime"));
												}
												if (pObj.has("tCloseTime")) {
													pickuptime.setCloseTime(pObj.getString("tCloseTime"));
												}
												if (pObj.has("tSlot")) {
													pickuptime.setSlot(pObj.getString("tSlot"));
												}
												if (pObj.has("iMaxOrder")) {
													pickuptime.setMaxOrder(pObj.getString("iMaxOrder"));
												}
												if (pObj.has("days")) {
													pickuptime.setDays(pObj.getString("days"));
												}
												productPickupTimes.add(pickuptime);
											}
										}
										product.setPickUpTimes(productPickupTimes);
									}
								}

								if (jObject.has("product_options")) {
									JSONArray options = jObject.getJSONArray("product_options");

									if (options != null && options.length() > 0) {
										List<ProductOption> pOption = new ArrayList<ProductOption>();

										for (int k = 0; k < options.length(); k++) {
											JSONObject optionObj = options.getJSONObject(k);

											if (optionObj != null) {
												ProductOption opts = new ProductOption();

												if (optionObj.has("option_id"))
													opts.setId(optionObj.getString("option_id"));

												if (optionObj.has("option_name"))
													opts.setName(optionObj.getString("option_name"));

												if (optionObj.has("price"))
													opts.setPrice(optionObj.getString("price"));

												pOption.add(opts);
											}
										}
										product.setProductOptions(pOption);
									}
								}

								// Products without an id are still returned but are not written to
								// the database.
								if (product.getId() != null) {
									String selectedOptions = "";
									if (product.getSelectedOptions() != null) {
										selectedOptions = product.getSelectedOptions();
									}

									coffee.getMySQLiteHelper(activity).setProductFavorite(product, selectedOptions);
								}
								products.add(product);
							}
						}
					}
				}
			} catch (JSONException e) {
				// Parsing stops at the first bad element, and the products already added are
				// returned.
				e.printStackTrace();
			}
		}
		return products;
	}

	/**
	 * Fetches the product listing, replaces each product's stored options, inserts the products
	 * and records the sync time. Every exception is caught here, not only JSONException.
	 */
	public static List<Product> getProductsParsing(Coffee coffee, String url, Activity activity) {
		List<Product> products = new ArrayList<Product>();

		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			prefs.getString("product_listing_sync_time", "");
			String resp = WSUtils.get(url);
			if (!TextUtils.isEmpty(resp)) {
				JSONArray jArray = new JSONArray(resp);
				if (jArray.length() > 0) {
					// Element 0 holds the message, success and sync_time, and is also parsed as
					// the first product.
					coffee.setMessage(jArray.getJSONObject(0).getString("message"));

					if (jArray.getJSONObject(0).getInt("success") == 1) {
						List<CategoryShiftType> categoryShiftList = new ArrayList<CategoryShiftType>();
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObject = jArray.getJSONObject(i);
							if (jObject != null) {
								Product product = new Product();

								if (jObject.has("product_id"))
									product.setId(jObject.getString("product_id"));

								if (jObject.has("is_deliverable"))
									product.setDeliverable(jObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
								if (jObject.has("is_expired"))
									product.setExpired(jObject.getString("is_expired").equalsIgnoreCase("Yes"));
								if (jObject.has("dtExpiryTime"))
									product.setExpireTimeOnly(jObject.getString("dtExpiryTime"));
								if (jObject.has("dtExpiryDate"))
									product.setExpireDateOnly(jObject.getString("dtExpiryDate"));
								if (jObject.has("expire_date"))
									product.setExpireDateString(jObject.getString("expire_date"));
								if (jObject.has("product_stock"))
									product.setStock(jObject.getString("product_stock"));

								if (jObject.has("product_label"))
									product.setProductLable(jObject.getString("product_label"));

								if (jObject.has("Is_Branded"))
									product.setIsBranded(jObject.getString("Is_Branded"));

								if (jObject.has("delivery_time"))
									product.setDeliveryDateString(jObject.getString("delivery_time"));

								if (jObject.has("dtDeliveryTime"))
									product.setDeliveryTime(jObject.getString("dtDeliveryTime"));

								if (jObject.has("dtDeliveryDate"))
									product.setDeliveryDate(jObject.getString("dtDeliveryDate"));

								if (jObject.has("vSelectedOptions"))
									product.setSelectedOptions(jObject.getString("vSelectedOptions"));

								if (jObject.has("price"))
									product.setPrice(jObject.getString("price"));

								if (jObject.has("product_tag"))
									product.setProductTag(jObject.getString("product_tag"));

								if (jObject.has("description"))
									product.setDescription(jObject.getString("description").trim());

								if (jObject.has("image_url"))
									product.setImageURL(jObject.getString("image_url"));

								if (jObject.has("product_name"))
									product.setName(jObject.getString("product_name"));

								if (jObject.has("iSeqNo"))
									product.setSeqNo(jObject.getString("iSeqNo"));

								if (jObject.has("area_id"))
									product.setAreaId(jObject.getString("area_id"));

								if (jObject.has("category_id"))
									product.setCategoryId(jObject.getString("category_id"));

								// products_category is read after category_id, so it overrides it
								// when both are present.
								if (jObject.has("products_category"))
									product.setCategoryId(jObject.getString("products_category"));

								if (jObject.has("category_name"))
									product.setCategoryName(jObject.getString("category_name"));
								if (jObject.has("area_name"))
									product.setAreaName(jObject.getString("area_name"));

								if (jObject.has("is_fav"))
									product.setFavorite(jObject.getString("is_fav").equalsIgnoreCase("Yes"));

								if (jObject.has("fAreaVat"))
									product.setVatOnArea(jObject.getString("fAreaVat"));

								if (jObject.has("vat_on_product"))
									product.setVatPercentage(jObject.getString("vat_on_product"));

								if (jObject.has("iMaxProductsPerDay"))
									product.setMaxProductsPerDay(jObject.getString("iMaxProductsPerDay"));

								if (jObject.has("freezed_products_per_day"))
									product.setFreezedProductsPerDay(
											jObject.getString("freezed_products_per_day"));

								if (jObject.has("user_price"))
									product.setUserPrice(jObject.getString("user_price"));
								if (jObject.has("categories")) {
									JSONArray categories = jObject.optJSONArray("categories");
									if (categories != null && categories.length() > 0) {
										JSONObject categoryObject = categories.optJSONObject(0);
										if (categoryObject != null) {
											product.setIsBreakfastCategoryType(
													categoryObject.optString("is_breakfast"));
											product.setIsLunchCategoryType(categoryObject.optString("is_lunch"));
											product.setIsTakeAwayCategoryType(
													categoryObject.optString("is_takeaway"));
										}
									}
								}
								// Shift times are read from the first product and shared with the rest.
								if (i == 0) {
									if (jObject.has("shift_time")) {
										JSONArray shiftTime = jObject.optJSONArray("shift_time");
										if (shiftTime != null && shiftTime.length() > 0) {
											categoryShiftList = new ArrayList<CategoryShiftType>();
											for (int k = 0; k < shiftTime.length(); k++) {
												CategoryShiftType categoryShiftType = new CategoryShiftType();
												JSONObject timeObj = shiftTime.getJSONObject(k);

												if (timeObj != null) {
													categoryShiftType.setShiftType(timeObj.optString("shift"));
													categoryShiftType
															.setShiftOpen(timeObj.optString("shift_open"));
													categoryShiftType
															.setShiftClose(timeObj.optString("shift_close"));
													categoryShiftList.add(categoryShiftType);
												}
											}
											product.setProductCategoryShifts(categoryShiftList);
										}
									}
								} else {
									// Every later product gets the same list instance that was
									// built from product 0. If product 0 has no shift_time, they
									// share the initial empty list while product 0 gets none.
									product.setProductCategoryShifts(categoryShiftList);
								}

								product.setDepartmentPaymentAllowed(jObject.optString("is_company_payment"));
								product.setCreditCardPaymentAllowed(jObject.optString("is_card_payment"));
								product.setDepartmentPaymentAllowed(
										jObject.optString("user_product_payment_eDepartmentPaymentAllow"));
								product.setCreditCardPaymentAllowed(jObject.optString("user_product_payment_eCreditCard"));
								// The key here is "pickuptime", not "pickup_time" as in the
								// favourites response. The list is set even when the array is
								// empty.
								if (jObject.has("pickuptime")) {
									JSONArray pArray = jObject.getJSONArray("pickuptime");
									List<PickUpTime> productPickupTimes = new ArrayList<PickUpTime>();

									if (pArray != null && pArray.length() > 0) {
										for (int k = 0; k < pArray.length(); k++) {
											JSONObject pObj = pArray.getJSONObject(k);
											// A PickUpTime is made for every entry but added only
											// when the entry is non-null.
											PickUpTime pickuptime = new PickUpTime();
											if (pObj != null) {

												if (pObj.has("iDelay")) {
													pickuptime.setDelay(pObj.getString("iDelay"));
												}
												if (pObj.has("iPickupTimingsId")) {
													pickuptime.setPickupTimingsId(pObj.getString("iPickupTimingsId"));
												}
												if (pObj.has("iPickUpTimeId")) {
													pickuptime.setPickUpTimeId(pObj.getString("iPickUpTimeId"));
												}
												if (pObj.has("tOpeningTime")) {
													pickuptime.setOpeningTime(pObj.getString("tOpeningTime"));
												}
												if (pObj.has("tCloseTime")) {
													pickuptime.setCloseTime(pObj.getString("tCloseTime"));
												}
												if (pObj.has("tSlot")) {
													pickuptime.setSlot(pObj.getString("tSlot"));
												}

												if (pObj.has("iMaxOrder")) {
													pickuptime.setMaxOrder(pObj.getString("iMaxOrder"));
												}

												if (pObj.has("days")) {
													pickuptime.setDays(pObj.getString("days"));
												}

												productPickupTimes.add(pickuptime);
											}

										}
									}
									product.setPickUpTimes(productPickupTimes);
								}
								// Delete the stored options of each product before re-inserting them.
								coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());

								if (jObject.has("product_options")) {
									JSONArray options = jObject.getJSONArray("product_options");
									List<ProductOption> pOption = new ArrayList<ProductOption>();
									if (options != null && options.length() > 0) {
										for (int k = 0; k < options.length(); k++) {
											JSONObject optionObj = options.getJSONObject(k);

											if (optionObj != null) {
												ProductOption opts = new ProductOption();
												String optionStatus = "";

												if (optionObj.has("option_id"))
													opts.setId(optionObj.getString("option_id"));
												if (optionObj.has("option_name"))
													opts.setName(optionObj.getString("option_name"));
												if (optionObj.has("price"))
													opts.setPrice(optionObj.getString("price"));

												if (optionObj.has("eStatus")) {
													optionStatus = optionObj.getString("eStatus");

													// Only "Disable" or "Inactive", in any case, mark an
													// option inactive. Without eStatus, setActive is
													// never called.
													if (optionObj.getString("eStatus").equalsIgnoreCase("Disable")
															|| optionObj.getString("eStatus")
																	.equalsIgnoreCase("Inactive")) {
														opts.setActive(false);
													} else
														opts.setActive(true);

												}
												pOption.add(opts);

												// Store the parsed option in the database.
												ProductOptionDB productOption = new ProductOptionDB();

												if (optionObj.has("iProductOptionId"))
													productOption.setProductOptionId(
															optionObj.getString("iProductOptionId"));

												if (optionObj.has("iAreaId"))
													productOption.setAreaId(optionObj.getString("iAreaId"));

												if (optionObj.has("iOptionId")) {
													productOption.setOptionId(optionObj.getString("iOptionId"));
												}

												// option_id is read after iOptionId, so it wins when
												// both are present.
												if (optionObj.has("option_id"))
													productOption.setOptionId(optionObj.getString("option_id"));

												if (optionObj.has("vName"))
													productOption.setName(optionObj.getString("vName"));

												if (optionObj.has("iProductId"))
													productOption.setProductId(optionObj.getString("iProductId"));

												if (optionObj.has("eStatus"))
													productOption.setStatus(optionObj.getString("eStatus"));

												if (optionObj.has("dtProductoptionsModifiedDate"))
													productOption.setModifiedDate(
															optionObj.getString("dtProductoptionsModifiedDate"));

												if (optionObj.has("option_name"))
													productOption.setOptionName(optionObj.getString("option_name"));

												// The option row is inserted before updateOptionData
												// runs.
												coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOption);

												// getString throws if option_id, price or
												// option_name is missing. That ends the whole parse,
												// so insertProducts and the sync-time write are
												// skipped, and the products parsed so far are
												// returned.
												coffee.getMySQLiteHelper(activity).updateOptionData(
														optionObj.getString("option_id"),
														optionObj.getString("price"),
														optionObj.getString("option_name"), optionStatus);
											}
										}
									}
									product.setProductOptions(pOption);
								}
								products.add(product);
							}
						}
						// Products are inserted only after every element has parsed.
						coffee.getMySQLiteHelper(activity).insertProducts(products);

						// add sync_time inside preference.
						SharedPreferences.Editor editor = prefs.edit();
						// getString throws if sync_time is missing. The products are already
						// inserted, the sync time is not saved, and the same list is still
						// returned by the final return.
						editor.putString("product_listing_sync_time", jArray.getJSONObject(0).getString("sync_time"));
						editor.commit();
						return products;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This returns an empty list when the response is empty or success is not 1, and a partial
		// list after an exception.
		return products;
	}



	/**
	 * Fetches the listing at url, stores the first element's message on cfee, and when success is
	 * 1 saves every product and its options to SQLite. Returns the first element's
	 * location_area_status, or "" when that key is absent, the body is null or the array is empty.
	 * Any exception is printed and swallowed, and the status read so far is returned.
	 */
	public static String getProductsResumeStatusParsing(Coffee cfee,
			Activity activity, String url) {
		String getURLResults = "";
		String locationAreaStatus="";
		List<Product> products = new ArrayList<Product>();
		
		try {
			getURLResults = WSUtils.get(url);
			if (getURLResults == null)
				return "";

			JSONArray jArr = new JSONArray(getURLResults);
			if (jArr.length() <= 0)
				return locationAreaStatus;
			
			// The first element must carry message and success. A missing message throws before
			// the status is read, so "" is returned.
			String message = jArr.getJSONObject(0).getString("message");
			cfee.setMessage(message);

			if(jArr.getJSONObject(0).has("location_area_status")){
				locationAreaStatus=jArr.getJSONObject(0).getString("location_area_status");
			}
			
			int success = -1;
			
			success = jArr.getJSONObject(0).getInt("success");
				// Only success 1 stores products, options or the sync time. Any other value leaves
				// just the message set.
				if (success == 1) {
					List<CategoryShiftType> categoryShiftType = new ArrayList<CategoryShiftType>();
					for (int i = 0; i < jArr.length(); i++) {

						JSONObject jObj = jArr.getJSONObject(i);
						if (jObj == null)
							continue;

						Product product = new Product();

						if (jObj.has("product_id"))
							product.setId(jObj.getString("product_id"));

						if (jObj.has("area_id"))
							product.setAreaId(jObj.getString("area_id"));

						if (jObj.has("iSeqNo"))
							product.setSeqNo(jObj.getString("iSeqNo"));

						if (jObj.has("product_name"))
							product.setName(jObj.getString("product_name"));

						if (jObj.has("image_url"))
							product.setImageURL(jObj.getString("image_url"));

						if (jObj.has("description"))
							product.setDescription(jObj.getString(
									"description").trim());

						if (jObj.has("product_tag"))
							product.setProductTag(jObj.getString(
									"product_tag"));

						if (jObj.has("price"))
							product.setPrice(jObj.getString("price"));

						if (jObj.has("vSelectedOptions"))
							product.setSelectedOptions(jObj.getString(
									"vSelectedOptions"));

						if (jObj.has("dtDeliveryDate"))
							product.setDeliveryDate(jObj.getString(
									"dtDeliveryDate"));

						if (jObj.has("dtDeliveryTime"))
							product.setDeliveryTime(jObj.getString(
									"dtDeliveryTime"));

						if (jObj.has("delivery_time"))
							product.setDeliveryDateString(jObj
									.getString("delivery_time"));

						if (jObj.has("Is_Branded"))
							product.setIsBranded(jObj.getString(
									"Is_Branded"));

						if (jObj.has("product_label"))
							product.setProductLable(jObj
									.getString("product_label"));

						if (jObj.has("product_stock"))
							product.setStock(jObj.getString(
									"product_stock"));

						if (jObj.has("expire_date"))
							product.setExpireDateString(jObj
									.getString("expire_date"));

						if (jObj.has("dtExpiryDate"))
							product.setExpireDateOnly(jObj
									.getString("dtExpiryDate"));

						if (jObj.has("dtExpiryTime"))
							product.setExpireTimeOnly(jObj
									.getString("dtExpiryTime"));

						// Only "Yes", ignoring case, gives true. Any other value gives false.
						if (jObj.has("is_expired"))
							product.setExpired(jObj.getString(
									"is_expired").equalsIgnoreCase("Yes"));

						if (jObj.has("is_deliverable"))
							product.setDeliverable(jObj.getString(
									"is_deliverable").equalsIgnoreCase(
									"Yes"));

						if (jObj.has("category_id"))
							product.setCategoryId(jObj.getString(
									"category_id"));

						// When both keys are present, products_category replaces category_id.
						if (jObj.has("products_category"))
							product.setCategoryId(jObj
									.getString("products_category"));

						if (jObj.has("is_fav"))
							product.setFavorite(jObj.getString("is_fav")
									.equalsIgnoreCase("Yes"));

						// When both keys are present, cover_product_image replaces image_url.
						if (jObj.has("cover_product_image"))
							product.setImageURL(jObj
									.getString("cover_product_image"));

						if (jObj.has("fAreaVat"))
							product.setVatOnArea(jObj
									.getString("fAreaVat"));

						if (jObj.has("vat_on_product"))
							product.setVatPercentage(jObj
									.getString("vat_on_product"));

						if (jObj.has("iMaxProductsPerDay"))
							product.setMaxProductsPerDay(jObj
									.getString("iMaxProductsPerDay"));

						if (jObj.has("freezed_products_per_day"))
							product.setFreezedProductsPerDay(jObj
									.getString("freezed_products_per_day"));

						if (jObj.has("user_price"))
							product.setUserPrice(jObj
									.getString("user_price"));
						
						if (jObj.has("categories")) {

							JSONArray jCatArray = jObj
									.optJSONArray("categories");

							// Only the first category object is read for the breakfast, lunch and
							// takeaway flags.
							if (jCatArray != null && jCatArray.length() > 0) {
								JSONObject categoriesObject = jCatArray
										.optJSONObject(0);
								if (categoriesObject != null) {
									product.setIsBreakfastCategoryType(categoriesObject
											.optString("is_breakfast"));
									product.setIsLunchCategoryType(categoriesObject
											.optString("is_lunch"));
									product.setIsTakeAwayCategoryType(categoriesObject
											.optString("is_takeaway"));
								}
							}

						}
						
						// shift times come with the first product only and are shared by the rest
						if (i == 0) {

							if (jObj.has("shift_time")) {

								JSONArray jShiftTime = jObj
										.optJSONArray("shift_time");

								if (jShiftTime != null
										&& jShiftTime.length() > 0) {

									categoryShiftType = new ArrayList<CategoryShiftType>();
									for (int j = 0; j < jShiftTime.length(); j++) {
										CategoryShiftType categoryType = new CategoryShiftType();
										
										
										JSONObject mObj = jShiftTime
												.getJSONObject(j);
										if (mObj != null) {
											categoryType.setShiftType(mObj
													.optString("shift"));
											categoryType.setShiftOpen(mObj
													.optString("shift_open"));
											categoryType.setShiftClose(mObj
													.optString("shift_close"));
											categoryShiftType.add(categoryType);
										}
										
									}

									
									product.setProductCategoryShifts(categoryShiftType);
								}

							}

						} else {
							// Later products share the list instance built from element 0, or the
							// empty list from before the loop if element 0 had no shift_time.
							product.setProductCategoryShifts(categoryShiftType);
						}
						

						// The second pair below always overwrites these two. optString gives ""
						// for an absent key, so the user_product_payment keys win even when they
						// are missing.
						product.setDepartmentPaymentAllowed(jObj
								.optString("is_company_payment"));
						product.setCreditCardPaymentAllowed(jObj
								.optString("is_card_payment"));

						product.setDepartmentPaymentAllowed(jObj
								.optString("user_product_payment_eDepartmentPaymentAllow"));
						product.setCreditCardPaymentAllowed(jObj
								.optString("user_product_payment_eCreditCard"));
						
						
						
						if (jObj.has("pickuptime")) {
							JSONArray jPickUpTime = jObj
									.getJSONArray("pickuptime");

							List<PickUpTime> listPickUpTime = new ArrayList<PickUpTime>();
							// An empty pickuptime array still sets an empty list on the product.
							if (jPickUpTime != null && jPickUpTime.length() > 0) {
								for (int j = 0; j < jPickUpTime.length(); j++) {
									JSONObject mObj = jPickUpTime
											.getJSONObject(j);
									PickUpTime pickUpTime = new PickUpTime();
									if (mObj != null) {
										if (mObj.has("iDelay"))
											pickUpTime.setDelay(mObj
													.getString("iDelay"));

										if (mObj
												.has("iPickupTimingsId"))
											pickUpTime
													.setPickupTimingsId(mObj
															.getString("iPickupTimingsId"));

										if (mObj
												.has("iPickUpTimeId"))
											pickUpTime
													.setPickUpTimeId(mObj
															.getString("iPickUpTimeId"));

										if (mObj
												.has("tOpeningTime"))
											pickUpTime
													.setOpeningTime(mObj
															.getString("tOpeningTime"));

										if (mObj
												.has("tCloseTime"))
											pickUpTime
													.setCloseTime(mObj
															.getString("tCloseTime"));

										if (mObj.has("tSlot"))
											pickUpTime.setSlot(mObj
													.getString("tSlot"));

										if (mObj.has("iMaxOrder"))
											pickUpTime.setMaxOrder(mObj
													.getString("iMaxOrder"));

										if (mObj.has("days"))
											pickUpTime.setDays(mObj
													.getString("days"));

										listPickUpTime.add(pickUpTime);
									}

								}

							}
							
							product.setPickUpTimes(listPickUpTime);
						}

						// Options for this product are cleared before the insert below, so none
						// from an earlier sync remain. This runs even when product_options is
						// absent, which leaves the product with no stored options.
						cfee.getMySQLiteHelper(activity)
								.deleteProductOptionsForProduct(
										product.getId());

						if (jObj.has("product_options")) {

							JSONArray jPOptions = jObj
									.getJSONArray("product_options");
							if (jPOptions != null && jPOptions.length() > 0) {

								List<ProductOption> productOptions = new ArrayList<ProductOption>();

								for (int j = 0; j < jPOptions.length(); j++) {

									JSONObject json_obj = jPOptions
											.getJSONObject(j);
									if (json_obj == null)
										continue;

									ProductOption option = new ProductOption();

									if (json_obj.has("option_id"))
										option.setId(json_obj
												.getString("option_id"));

									if (json_obj.has("option_name"))
										option.setName(json_obj
												.getString("option_name"));

									if (json_obj.has("price"))
										option.setPrice(json_obj
												.getString("price"));
									// status stays "" when eStatus is absent, and the option's
									// active flag is then left unset.
									String status = "";
									if (json_obj.has("eStatus")) {
										status = json_obj
												.getString("eStatus");
										// Disable or Inactive, in any case, marks the option
										// inactive. Every other value marks it active.
										if (json_obj.getString("eStatus")
												.equalsIgnoreCase("Disable")
												|| json_obj
														.getString(
																"eStatus")
														.equalsIgnoreCase(
																"Inactive"))
											option.setActive(false);
										else
											option.setActive(true);
									}

									productOptions.add(option);

									ProductOptionDB db = new ProductOptionDB();
									if (json_obj
											.has("iProductOptionId"))

										db.setProductOptionId(json_obj
												.getString("iProductOptionId"));

									// Each option carrying iAreaId overwrites the product's area
									// id, so the last such option wins.
									if (json_obj.has("iAreaId")) {
										db.setAreaId(json_obj
												.getString("iAreaId"));
										product.setAreaId(json_obj
												.getString("iAreaId"));
									}

									if (json_obj.has("iOptionId"))
										db.setOptionId(json_obj
												.getString("iOptionId"));

									// When both keys are present, option_id replaces iOptionId.
									if (json_obj.has("option_id"))
										db.setOptionId(json_obj
												.getString("option_id"));

									if (json_obj.has("vName"))
										db.setName(json_obj
												.getString("vName"));

									if (json_obj.has("iProductId"))
										db.setProductId(json_obj
												.getString("iProductId"));

									if (json_obj.has("eStatus"))
										db.setStatus(json_obj
												.getString("eStatus"));

									if (json_obj
											.has("dtProductoptionsModifiedDate"))
										db.setModifiedDate(json_obj
												.getString("dtProductoptionsModifiedDate"));

									if (json_obj.has("option_name"))
										db.setOptionName(json_obj
												.getString("option_name"));

									cfee.getMySQLiteHelper(activity)
											.insertProductOptionDB(db);

									// option_id, price and option_name are read without a has()
									// check. If any is missing, the exception ends the whole parse
									// at this product.
									cfee.getMySQLiteHelper(activity)
											.updateOptionData(
													json_obj.getString("option_id"),
													json_obj.getString("price"),
													json_obj.getString("option_name"),
													status);
								}
								product.setProductOptions(productOptions);
							}

						}

						products.add(product);

						cfee.getMySQLiteHelper(activity).insertProducts(products);
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
						preferences.getString(
								"product_listing_sync_time", "");
						SharedPreferences.Editor editor = preferences.edit();
						// sync_time is always read from the first element. If it is missing,
						// parsing stops after the first product's insert above.
						editor.putString("product_listing_sync_time", jArr
								.getJSONObject(0).getString("sync_time"));
						editor.commit();
					}
				}
					
		} catch (Exception e) {

			e.printStackTrace();
		}
		return locationAreaStatus;
	}



    /**
     * Calls the webservice for the refreshed product listing, stores the
     * products, their options and the returned sync time locally.
     *
     * @param coffee the application object holding the database helper
     * @param activity the activity
     * @param url the webservice url
     * @return the location area status of the response, or an empty string
     */
    public static String getRefreshedProductParsing(Coffee coffee,
            Activity activity, String url) {

        // Products are collected here so they can be written to the database in a single call
        // after the loop.
        List<Product> productsList = new ArrayList<Product>();
        // This stays empty unless element 0 carries location_area_status.
        String locationStatus = "";
        try {
            String vResultArray = WSUtils.get(url);

            // A null response skips all parsing and storage, and the empty status is returned.
            if (vResultArray != null) {
                JSONArray jsonArray = new JSONArray(vResultArray);
                // An empty array stores nothing, leaves the message unchanged and returns the
                // empty status.
                if (jsonArray.length() > 0) {

                    // Keep the server message for display
                    coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));

                    // This is read before the success check, so the status is returned even when
                    // success is not 1. If reading message above throws, nothing is set and the
                    // empty string is returned.
                    if (jsonArray.getJSONObject(0).has("location_area_status")) {
                        locationStatus = jsonArray.getJSONObject(0)
                                .getString("location_area_status");
                    }
                    // Element 0 carries the response-wide fields (success, sync_time,
                    // location_area_status) and is also parsed as a product, because the loop
                    // starts at index 0. A change that moves the header out of the array would
                    // shift every product by one.
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            if (jObj != null) {
                                Product product = new Product();
                                if (jObj.has("product_id")) {
                                    product.setId(jObj.getString("product_id"));
                                }
                                if (jObj.has("iSeqNo")) {
                                    product.setSeqNo(jObj.getString("iSeqNo"));
                                }
                                if (jObj.has("product_name")) {
                                    product.setName(jObj
                                            .getString("product_name"));
                                }
                                if (jObj.has("image_url")) {
                                    product.setImageURL(jObj
                                            .getString("image_url"));
                                }
                                if (jObj.has("description")) {
                                    // Description is the only field trimmed; all other values are
                                    // stored exactly as received.
                                    product.setDescription(jObj
                                            .getString("description").trim());
                                }
                                if (jObj.has("product_tag")) {
                                    product.setProductTag(jObj
                                            .getString("product_tag"));
                                }
                                if (jObj.has("price")) {
                                    product.setPrice(jObj.getString("price"));
                                }
                                if (jObj.has("vSelectedOptions")) {
                                    product.setSelectedOptions(jObj
                                            .getString("vSelectedOptions"));
                                }
                                if (jObj.has("area_id")) {
                                    product.setAreaId(jObj.getString("area_id"));
                                }
                                if (jObj.has("dtDeliveryDate")) {
                                    product.setDeliveryDate(jObj
                                            .getString("dtDeliveryDate"));
                                }
                                if (jObj.has("dtDeliveryTime")) {
                                    product.setDeliveryTime(jObj
                                            .getString("dtDeliveryTime"));
                                }
                                if (jObj.has("delivery_time")) {
                                    product.setDeliveryDateString(jObj
                                            .getString("delivery_time"));
                                }
                                if (jObj.has("Is_Branded")) {
                                    product.setIsBranded(jObj
                                            .getString("Is_Branded"));
                                }
                                if (jObj.has("product_label")) {
                                    product.setProductLable(jObj
                                            .getString("product_label"));
                                }
                                if (jObj.has("category_id")) {
                                    product.setCategoryId(jObj
                                            .getString("category_id"));
                                }
                                // products_category is applied after category_id and wins when
                                // both are present.
                                if (jObj.has("products_category")) {
                                    product.setCategoryId(jObj
                                            .getString("products_category"));
                                }
                                if (jObj.has("category_name")) {
                                    product.setCategoryName(jObj
                                            .getString("category_name"));
                                }
                                if (jObj.has("area_name")) {
                                    product.setAreaName(jObj
                                            .getString("area_name"));
                                }
                                if (jObj.has("product_stock")) {
                                    product.setStock(jObj
                                            .getString("product_stock"));
                                }
                                if (jObj.has("expire_date")) {
                                    product.setExpireDateString(jObj.
                                            getString("expire_date"));
                                }
                                if (jObj.has("dtExpiryDate")) {
                                    product.setExpireDateOnly(jObj.
                                            getString("dtExpiryDate"));
                                }
                                if (jObj.has("dtExpiryTime")) {
                                    product.setExpireTimeOnly(jObj.
                                            getString("dtExpiryTime"));
                                }
                                // The flag becomes true only for Yes in any letter case. Any other
                                // text gives false, and an absent key leaves the product's own
                                // default.
                                if (jObj.has("is_expired")) {
                                    product.setExpired(jObj
                                            .getString("is_expired")
                                            .equalsIgnoreCase("Yes") ? true
                                            : false);
                                }
                                if (jObj.has("is_deliverable")) {
                                    product.setDeliverable(jObj
                                            .getString("is_deliverable")
                                            .equalsIgnoreCase("Yes") ? true
                                            : false);
                                }
                                if (jObj.has("location_area_status")) {
                                    product.setLocationAreaStatus(jObj
                                            .getString("location_area_status"));
                                }

                                // This runs after image_url, so cover_product_image replaces it
                                // when both keys are present.
                                if (jObj.has("cover_product_image")) {
                                    product.setImageURL(jObj
                                            .getString("cover_product_image"));
                                }
                                if (jObj.has("fAreaVat")) {

                                    product.setVatOnArea(jObj
                                            .getString("fAreaVat"));

                                }
                                if (jObj.has("vat_on_product")) {

                                    product.setVatPercentage(jObj
                                            .getString("vat_on_product"));

                                }
                                if (jObj.has("iMaxProductsPerDay")) {

                                    product.setMaxProductsPerDay(jObj
                                            .getString("iMaxProductsPerDay"));

                                }
                                if (jObj.has("freezed_products_per_day")) {

                                    product.setFreezedProductsPerDay(jObj.
                                            getString("freezed_products_per_day"));

                                }
                                if (jObj.has("user_price")) {
                                    product.setUserPrice(jObj.
                                            getString("user_price"));
                                }

                                // The second pair of calls below always runs, so the product keeps
                                // the values from the user_product_payment keys. optString gives
                                // an empty string for an absent key instead of throwing.
                                product.setDepartmentPaymentAllowed(jObj
                                        .optString("is_company_payment"));
                                product.setCreditCardPaymentAllowed(jObj
                                        .optString("is_card_payment"));

                                product.setDepartmentPaymentAllowed(jObj
                                        .optString("user_product_payment_eDepartmentPaymentAllow"));
                                product.setCreditCardPaymentAllowed(jObj
                                        .optString("user_product_payment_eCreditCard"));

                                // A present but empty array still gives the product an empty list,
                                // while an absent key leaves its pick-up times unset. getJSONArray
                                // throws if the value is not an array, which aborts the whole
                                // parse.
                                if (jObj.has("pickuptime")) {
                                    JSONArray vResultArrayPickupTimings = jObj
                                            .getJSONArray("pickuptime");

                                    List<PickUpTime> pickUpTimesList = new ArrayList<PickUpTime>();
                                    if (vResultArrayPickupTimings != null
                                            && vResultArrayPickupTimings
                                            .length() > 0) {
                                        for (int j = 0; j < vResultArrayPickupTimings
                                                .length(); j++) {
                                            JSONObject result = vResultArrayPickupTimings
                                                    .getJSONObject(j);
                                            PickUpTime pickUpTime = new PickUpTime();
                                            if (result != null) {
                                                if (result.has("iDelay")) {
                                                    pickUpTime.setDelay(result
                                                            .getString("iDelay"));
                                                }
                                                if (result
                                                        .has("iPickupTimingsId")) {
                                                    pickUpTime
                                                            .setPickupTimingsId(result
                                                                    .getString("iPickupTimingsId"));
                                                }
                                                if (result
                                                        .has("iPickUpTimeId")) {
                                                    pickUpTime
                                                            .setPickUpTimeId(result
                                                                    .getString("iPickUpTimeId"));
                                                }
                                                if (result
                                                        .has("tOpeningTime")) {
                                                    pickUpTime
                                                            .setOpeningTime(result
                                                                    .getString("tOpeningTime"));
                                                }
                                                if (result.has("tCloseTime")) {
                                                    pickUpTime
                                                            .setCloseTime(result
                                                                    .getString("tCloseTime"));
                                                }
                                                if (result.has("tSlot")) {
                                                    pickUpTime.setSlot(result
                                                            .getString("tSlot"));
                                                }
                                                if (result.has("iMaxOrder")) {
                                                    pickUpTime
                                                            .setMaxOrder(result
                                                                    .getString("iMaxOrder"));
                                                }
                                                if (result.has("days")) {
                                                    pickUpTime.setDays(result
                                                            .getString("days"));
                                                }
                                                pickUpTimesList.add(pickUpTime);
                                            }
                                        }
                                    }
                                    // The list holds only the entries that parsed, in response
                                    // order.
                                    product.setPickUpTimes(pickUpTimesList);
                                }

                                // Stored options for this product are cleared before
                                // product_options is checked. A product that arrives with no
                                // options, or an empty array, ends up with none stored. Options
                                // that were dropped on the server therefore do not linger locally.
                                coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product
                                        .getId());
                                if (jObj.has("product_options")) {

                                    JSONArray jsonOptionsArray = jObj
                                            .getJSONArray("product_options");
                                    if (jsonOptionsArray != null
                                            && jsonOptionsArray.length() > 0) {
                                        List<ProductOption> productOptionsList = new ArrayList<ProductOption>();
                                        for (int j = 0; j < jsonOptionsArray
                                                .length(); j++) {
                                            JSONObject jsonObj = jsonOptionsArray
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

                                                // The status stays empty when the key is absent and
                                                // is passed as is to updateOptionData.
                                                String eStatus = "";
                                                if (jsonObj.has("eStatus")) {
                                                    eStatus = jsonObj
                                                            .getString("eStatus");
                                                    // Only Disable or Inactive, in any letter case, mark
                                                    // the option inactive. Any other status marks it
                                                    // active. Without eStatus, the active flag is not
                                                    // set here.
                                                    if (jsonObj
                                                            .getString("eStatus")
                                                            .equalsIgnoreCase(
                                                            "Disable")
                                                            || jsonObj
                                                            .getString(
                                                            "eStatus")
                                                            .equalsIgnoreCase(
                                                            "Inactive")) {
                                                        productOption
                                                                .setActive(false);
                                                    } else {
                                                        productOption
                                                                .setActive(true);
                                                    }

                                                }
                                                productOptionsList.add(
                                                        productOption);

                                                // This is the stored form of the option, filled from
                                                // the same JSON entry as the display model above.
                                                ProductOptionDB productOptionDB = new ProductOptionDB();
                                                if (jsonObj
                                                        .has("iProductOptionId")) {
                                                    productOptionDB
                                                            .setProductOptionId(jsonObj
                                                                    .getString("iProductOptionId"));
                                                }
                                                // Each option that has iAreaId overwrites the
                                                // product's area id. The last such option wins over
                                                // the area_id read earlier from the product itself.
                                                if (jsonObj.has("iAreaId")) {
                                                    productOptionDB
                                                            .setAreaId(jsonObj
                                                                    .getString("iAreaId"));
                                                    product.setAreaId(jsonObj
                                                            .getString("iAreaId"));
                                                }
                                                if (jsonObj.has("iOptionId")) {
                                                    productOptionDB
                                                            .setOptionId(jsonObj
                                                                    .getString("iOptionId"));
                                                    if (jsonObj.has("iAreaId"))
                                                        product.setAreaId(jsonObj
                                                                .getString("iAreaId"));
                                                }
                                                // option_id is written after iOptionId, so when both
                                                // are present the stored option id comes from
                                                // option_id.
                                                if (jsonObj.has("option_id")) {
                                                    productOptionDB
                                                            .setOptionId(jsonObj
                                                                    .getString("option_id"));
                                                }
                                                if (jsonObj.has("vName")) {
                                                    productOptionDB
                                                            .setName(jsonObj
                                                                    .getString("vName"));
                                                }
                                                if (jsonObj.has("iProductId")) {
                                                    productOptionDB
                                                            .setProductId(jsonObj
                                                                    .getString("iProductId"));
                                                }
                                                if (jsonObj.has("eStatus")) {
                                                    productOptionDB
                                                            .setStatus(jsonObj
                                                                    .getString("eStatus"));
                                                }
                                                if (jsonObj
                                                        .has("dtProductoptionsModifiedDate")) {
                                                    productOptionDB
                                                            .setModifiedDate(jsonObj
                                                                    .getString("dtProductoptionsModifiedDate"));
                                                }
                                                if (jsonObj
                                                        .has("option_name")) {
                                                    productOptionDB
                                                            .setOptionName(jsonObj
                                                                    .getString("option_name"));
                                                }

                                                // One row is inserted per option, on top of the rows
                                                // cleared for this product above.
                                                coffee.getMySQLiteHelper(activity)
                                                        .insertProductOptionDB(
                                                        productOptionDB);
                                                // The getString calls throw when option_id, price or
                                                // option_name is missing. The catch below then ends
                                                // the whole parse: the option rows already written
                                                // stay, but insertProducts and the sync time are
                                                // skipped.
                                                coffee.getMySQLiteHelper(activity)
                                                        .updateOptionData(
                                                        jsonObj.getString(
                                                        "option_id"), jsonObj
                                                                .getString("price"),
                                                        jsonObj.getString(
                                                        "option_name"),
                                                        eStatus);

                                            }
                                        }
                                        // Only set when the array has entries, so a product with
                                        // no options keeps whatever list the model starts with.
                                        product.setProductOptions(productOptionsList);
                                    }
                                }

                                productsList.add(product);
                            }
                        }
                        // Products are inserted in one call only after every element has parsed. A
                        // failure in any element stores none of them.
                        coffee.getMySQLiteHelper(activity).insertProducts(
                                productsList);

                        SharedPreferences chooseAddressPrefs = PreferenceManager
                                .getDefaultSharedPreferences(activity);
                        chooseAddressPrefs
                                .getString("product_listing_sync_time", "");

                        SharedPreferences.Editor editor = chooseAddressPrefs
                                .edit();
                        // sync_time is read from element 0 only after the products are inserted.
                        // If it is missing, the exception leaves the new products stored but the
                        // previous sync time in place.
                        editor.putString("product_listing_sync_time",
                                jsonArray.getJSONObject(0).getString(
                                "sync_time"));
                        // commit writes the preference synchronously, so the new sync time is on
                        // disk before the method returns.
                        editor.commit();
                    }
                }

            }
        } catch (Exception e) {
            // Every failure (network, JSON shape, database) ends here and is only logged. The
            // caller gets whatever locationStatus held at that point, which may already be the
            // server value.
            e.printStackTrace();
        }
        return locationStatus;

    }



    /**
     * Fetches one product by id and expects a JSON array whose first element holds success,
     * message, sync_time and the product fields. On success it replaces the product's stored
     * options, inserts the product and saves the sync time in the default SharedPreferences. It
     * returns null on an empty body, an empty array, success other than 1, or an exception before
     * the product is created.
     */
    public static Product getProductParsing(Coffee app, Activity mainActivity,
            String product_id) {
        Product product = null;
        JSONArray main = null;
        try {

            String jsonData = WSUtils.get(product_id);

            // TextUtils.isEmpty treats both null and "" as no data, giving a null result.
            if (!TextUtils.isEmpty(jsonData)) {
                main = new JSONArray(jsonData);

                // An empty array falls through and returns null, with no message set.
                if (main.length() > 0) {
                    // The server message is stored on the app before success is checked, so
                    // callers can show it on failure too. If "message" is absent, getString throws
                    // and the method returns null.
                    app.setMessage(main.getJSONObject(0).getString("message"));
                    if (main.getJSONObject(0).getInt("success") == 1) {
                        // From here on the product is non-null. An exception anywhere below is
                        // caught, and the fields set so far are still returned rather than null.
                        product = new Product();
                        JSONObject object = main.getJSONObject(0);

                        if (object != null) {
                            if (object.has("iSeqNo"))
                                product.setSeqNo(object
                                        .getString("iSeqNo"));
                            if (object.has("product_id"))
                                product.setId(object
                                        .getString("product_id"));
                            if (object.has("product_name"))
                                product.setName(object
                                        .getString("product_name"));
                            if (object.has("image_url"))
                                product.setImageURL(object
                                        .getString("image_url"));
                            // The description is trimmed so stray whitespace from the server does
                            // not reach the display.
                            if (object.has("description"))
                                product.setDescription(object
                                        .getString("description")
                                        .trim());
                            if (object.has("product_tag"))
                                product.setProductTag(object
                                        .getString("product_tag"));
                            if (object.has("price"))
                                product.setPrice(object
                                        .getString("price"));
                            if (object.has("vSelectedOptions"))
                                product.setSelectedOptions(object
                                        .getString("vSelectedOptions"));

                            if (object.has("area_id"))
                                product.setAreaId(object
                                        .getString("area_id"));

                            if (object.has("dtDeliveryDate"))
                                product.setDeliveryDate(object
                                        .getString("dtDeliveryDate"));
                            if (object.has("delivery_time"))
                                product.setDeliveryDateString(object
                                        .getString("delivery_time"));
                            if (object.has("dtDeliveryTime"))
                                product.setDeliveryTime(object
                                        .getString("dtDeliveryTime"));

                            if (object.has("Is_Branded"))
                                product.setIsBranded(object
                                        .getString("Is_Branded"));
                            if (object.has("dtDeliveryTime"))
                                product.setDeliveryTime(object
                                        .getString("dtDeliveryTime"));
                            // Only "Yes", in any letter case, counts as true; any other value sets
                            // false.
                            if (object.has("is_fav"))
                                product.setFavorite(object
                                        .getString("is_fav")
                                        .equalsIgnoreCase(
                                                "Yes"));

                            if (object.has("is_deliverable"))
                                product.setDeliverable(object
                                                .getString("is_deliverable")
                                                .equalsIgnoreCase(
                                                        "Yes"));

                            if (object.has("product_label"))
                                product.setProductLable(object
                                        .getString("product_label"));

                            if (object.has("products_category"))
                                product.setCategoryId(object
                                        .getString("products_category"));
                            // "category_id" is read after "products_category", so it wins when
                            // both are present.
                            if (object.has("category_id"))
                                product.setCategoryId(object
                                        .getString("category_id"));
                            if (object.has("category_name"))
                                product.setCategoryName(object
                                        .getString("category_name"));
                            if (object.has("area_id"))
                                product.setAreaId(object
                                        .getString("area_id"));
                            if (object.has("area_name"))
                                product.setAreaName(object
                                        .getString("area_name"));
                            if (object.has("product_stock"))
                                product.setStock(object
                                        .getString("product_stock"));
                            if (object.has("expire_date"))
                                product.setExpireDateString(object
                                        .getString("expire_date"));
                            if (object.has("dtExpiryDate"))
                                product.setExpireDateOnly(object
                                        .getString("dtExpiryDate"));
                            if (object.has("dtExpiryTime"))
                                product.setExpireTimeOnly(object
                                        .getString("dtExpiryTime"));
                            if (object.has("is_expired"))
                                product.setExpired(object
                                        .getString("is_expired")
                                        .equalsIgnoreCase(
                                                "Yes"));
                            if (object.has("is_deliverable"))
                                product.setDeliverable(object
                                                .getString("is_deliverable")
                                                .equalsIgnoreCase(
                                                        "Yes"));
                            if (object.has("fAreaVat"))
                                product.setVatOnArea(object
                                        .getString("fAreaVat"));
                            if (object.has("vat_on_product"))
                                product.setVatPercentage(object
                                        .getString("vat_on_product"));
                            if (object
                                    .has("iMaxProductsPerDay"))
                                product.setMaxProductsPerDay(object
                                        .getString("iMaxProductsPerDay"));
                            if (object
                                    .has("freezed_products_per_day"))
                                product.setFreezedProductsPerDay(object
                                        .getString("freezed_products_per_day"));
                            if (object.has("user_price"))
                                product.setUserPrice(object
                                        .getString("user_price"));

                            // Only the first category's shift flags are used
                            if (object.has("categories")) {
                                // optJSONArray yields null when "categories" is not an array, so
                                // the flags are left unset rather than throwing.
                                JSONArray jsonCategories = object
                                        .optJSONArray("categories");
                                if (jsonCategories != null
                                        && jsonCategories.length() > 0) {
                                    // optJSONObject yields null when the first element is not an
                                    // object, which skips the flags.
                                    JSONObject objCategoryShiftItem = jsonCategories
                                            .optJSONObject(0);
                                    if (objCategoryShiftItem != null) {
                                        // optString gives an empty string for a missing flag.
                                        product.setIsBreakfastCategoryType(objCategoryShiftItem
                                                .optString("is_breakfast"));
                                        product.setIsLunchCategoryType(objCategoryShiftItem
                                                .optString("is_lunch"));
                                        product.setIsTakeAwayCategoryType(objCategoryShiftItem
                                                .optString("is_takeaway"));
                                    }
                                }
                            }

                            if (object.has("shift_time")) {
                                JSONArray jsonShiftTime = object
                                        .optJSONArray("shift_time");
                                if (jsonShiftTime != null
                                        && jsonShiftTime.length() > 0) {
                                    List<CategoryShiftType> listCategoryShiftTypes = new ArrayList<CategoryShiftType>();
                                    // getJSONObject throws on a non-object element, which ends the
                                    // parse with the fields set so far.
                                    for (int fvalShift = 0; fvalShift < jsonShiftTime
                                            .length(); fvalShift++) {
                                        CategoryShiftType objCategoryShiftType = new CategoryShiftType();
                                        JSONObject objShiftItem = jsonShiftTime
                                                .getJSONObject(fvalShift);
                                        if (objShiftItem != null) {
                                            objCategoryShiftType.setShiftType(objShiftItem
                                                    .optString("shift"));
                                            objCategoryShiftType.setShiftOpen(objShiftItem
                                                    .optString("shift_open"));
                                            objCategoryShiftType.setShiftClose(objShiftItem
                                                    .optString("shift_close"));
                                            listCategoryShiftTypes.add(objCategoryShiftType);
                                        }
                                    }
                                    // The shift list is only set for a non-empty array. An empty
                                    // "shift_time" array leaves the product's shifts unset, unlike
                                    // "pickuptime", which sets an empty list.
                                    product.setProductCategoryShifts(listCategoryShiftTypes);
                                }
                            }

                            product.setDepartmentPaymentAllowed(object
                                    .optString("is_company_payment"));
                            product.setCreditCardPaymentAllowed(object
                                    .optString("is_card_payment"));

                            // These per-user payment keys run after "is_company_payment" and
                            // "is_card_payment" and so take precedence. optString returns an empty
                            // string for an absent key, so the two values set just above are
                            // always replaced.
                            product.setDepartmentPaymentAllowed(object
                                    .optString("user_product_payment_eDepartmentPaymentAllow"));
                            product.setCreditCardPaymentAllowed(object
                                    .optString("user_product_payment_eCreditCard"));

                            // getJSONArray throws if "pickuptime" is present but not an array. A
                            // present but empty array sets an empty list on the product. A missing
                            // key leaves the pick-up times untouched.
                            if (object.has("pickuptime")) {
                                JSONArray pickupTimeArray = object
                                        .getJSONArray("pickuptime");

                                List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
                                if (pickupTimeArray != null
                                        && pickupTimeArray.length() > 0) {
                                    for (int y = 0; y < pickupTimeArray.length(); y++) {
                                        JSONObject jsonPickupTimeItem = pickupTimeArray
                                                .getJSONObject(y);
                                        // Keys missing from an item leave that PickUpTime field at
                                        // its default. The item is still added to the list.
                                        PickUpTime pickUpTime = new PickUpTime();
                                        if (jsonPickupTimeItem != null) {
                                            if (jsonPickupTimeItem.has("iDelay"))
                                                pickUpTime.setDelay(
                                                                jsonPickupTimeItem.getString("iDelay"));
                                            if (jsonPickupTimeItem.has("iPickupTimingsId"))
                                                pickUpTime.setPickupTimingsId(
                                                                jsonPickupTimeItem.getString("iPickupTimingsId"));
                                            if (jsonPickupTimeItem.has("iPickUpTimeId"))
                                                pickUpTime.setPickUpTimeId(
                                                                jsonPickupTimeItem.getString("iPickUpTimeId"));
                                            if (jsonPickupTimeItem.has("tOpeningTime"))
                                                pickUpTime.setOpeningTime(
                                                                jsonPickupTimeItem.getString("tOpeningTime"));
                                            if (jsonPickupTimeItem.has("tCloseTime"))
                                                pickUpTime.setCloseTime(
                                                                jsonPickupTimeItem.getString("tCloseTime"));
                                            if (jsonPickupTimeItem.has("tSlot"))
                                                pickUpTime.setSlot(
                                                                jsonPickupTimeItem.getString("tSlot"));
                                            if (jsonPickupTimeItem.has("iMaxOrder"))
                                                pickUpTime.setMaxOrder(
                                                                jsonPickupTimeItem.getString("iMaxOrder"));
                                            if (jsonPickupTimeItem.has("days"))
                                                pickUpTime.setDays(
                                                                jsonPickupTimeItem.getString("days"));
                                            pickUpTimes.add(pickUpTime);
                                        }
                                    }

                                }
                                product.setPickUpTimes(pickUpTimes);
                            }

                            // Existing options for this product are deleted before any are parsed,
                            // so the local table ends up holding only what this response carries.
                            // The delete runs even when "product_options" is absent, which leaves
                            // the product with no stored options. It must stay ahead of the
                            // inserts below, or the fresh rows would be removed too.
                            app.getMySQLiteHelper(mainActivity)
                                    .deleteProductOptionsForProduct(
                                            product.getId());
                            if (object.has("product_options")) {
                                JSONArray optionsArray = object
                                        .getJSONArray("product_options");

                                List<ProductOption> options = new ArrayList<ProductOption>();
                                if (optionsArray != null
                                        && optionsArray.length() > 0) {
                                    for (int flag = 0; flag < optionsArray
                                            .length(); flag++) {

                                        JSONObject jsonOptionItem = optionsArray
                                                .getJSONObject(flag);

                                        ProductOption option = new ProductOption();

                                        if (jsonOptionItem != null

                                        ) {
                                            // Starts empty so updateOptionData receives an empty
                                            // status when the option has no "eStatus".
                                            String eStatus = "";
                                            if (jsonOptionItem
                                                    .has("option_id"))
                                                option.setId(jsonOptionItem
                                                        .getString("option_id"));
                                            if (jsonOptionItem
                                                    .has("option_name"))
                                                option.setName(jsonOptionItem
                                                        .getString("option_name"));
                                            if (jsonOptionItem
                                                    .has("price"))
                                                option.setPrice(jsonOptionItem
                                                        .getString("price"));

                                            // The active flag is set only when "eStatus" is
                                            // present; otherwise the option keeps its default.
                                            // "Disable" and "Inactive", in any letter case, mean
                                            // inactive, and every other value means active.
                                            if (jsonOptionItem
                                                    .has("eStatus")) {
                                                eStatus = jsonOptionItem
                                                        .getString("eStatus");
                                                if (!jsonOptionItem
                                                        .getString(
                                                                "eStatus")
                                                        .equalsIgnoreCase(
                                                                "Disable")
                                                        && !jsonOptionItem
                                                        .getString(
                                                                "eStatus")
                                                        .equalsIgnoreCase(
                                                                "Inactive"))
                                                    option.setActive(true);
                                                else
                                                    option.setActive(false);

                                            }

                                            options.add(option);

                                            ProductOptionDB productOptionDB = new ProductOptionDB();

                                            if (jsonOptionItem
                                                    .has("iProductOptionId"))
                                                productOptionDB
                                                        .setProductOptionId(jsonOptionItem
                                                                .getString(
                                                                        "iProductOptionId"));
                                            if (jsonOptionItem
                                                    .has("iAreaId")) {
                                                productOptionDB
                                                        .setAreaId(jsonOptionItem
                                                                .getString(
                                                                        "iAreaId")
                                                                );
                                                // Every option that carries "iAreaId" overwrites the
                                                // product's area. The last such option wins over the
                                                // top-level "area_id", and this happens before
                                                // insertProducts, so the stored product gets that
                                                // value.
                                                product.setAreaId(jsonOptionItem
                                                        .getString("iAreaId"));
                                            }
                                            if (jsonOptionItem
                                                    .has("iOptionId"))
                                                productOptionDB
                                                        .setOptionId(jsonOptionItem
                                                                .getString(
                                                                        "iOptionId"));
                                            // "option_id" is read after "iOptionId", so it wins
                                            // when both are present.
                                            if (jsonOptionItem
                                                    .has("option_id"))
                                                productOptionDB
                                                        .setOptionId(jsonOptionItem
                                                                .getString("option_id"));
                                            if (jsonOptionItem
                                                    .has("vName"))
                                                productOptionDB
                                                        .setName(jsonOptionItem
                                                                .getString("vName"));
                                            if (jsonOptionItem
                                                    .has("iProductId"))
                                                productOptionDB
                                                        .setProductId(jsonOptionItem
                                                                .getString("iProductId"));
                                            if (jsonOptionItem
                                                    .has("eStatus"))
                                                productOptionDB
                                                        .setStatus(jsonOptionItem
                                                                .getString("eStatus"));
                                            if (jsonOptionItem
                                                    .has("dtProductoptionsModifiedDate"))
                                                productOptionDB
                                                        .setModifiedDate(jsonOptionItem
                                                                .getString("dtProductoptionsModifiedDate"));

                                            if (jsonOptionItem
                                                    .has("option_name"))
                                                productOptionDB
                                                        .setOptionName(jsonOptionItem
                                                                .getString("option_name"));

                                            // One row is inserted per option item, after the
                                            // earlier delete cleared the old rows.
                                            app.getMySQLiteHelper(mainActivity)
                                                    .insertProductOptionDB(
                                                            productOptionDB);

                                            // Unlike the guarded reads above, "option_id", "price"
                                            // and "option_name" are read with getString. If any is
                                            // missing, a JSONException ends the whole parse. Rows
                                            // already inserted for earlier options stay in the
                                            // database, and the method returns the partly filled
                                            // product.
                                            app.getMySQLiteHelper(mainActivity).updateOptionData(
                                                            jsonOptionItem
                                                                    .getString("option_id"),
                                                            jsonOptionItem
                                                                    .getString("price"),
                                                            jsonOptionItem
                                                                    .getString("option_name"),
                                                            eStatus);
                                        }
                                    }
                                }
                                // Set only when "product_options" exists. The options list holds
                                // one entry per item, whether or not its database writes
                                // succeeded.
                                product.setProductOptions(options);
                            }

                            // insertProducts takes a list, so the single product is wrapped in
                            // one.
                            List<Product> products = new ArrayList<Product>();
                            products.add(product);
                            app.getMySQLiteHelper(mainActivity).insertProducts(
                                    products);

                            SharedPreferences pref = PreferenceManager
                                    .getDefaultSharedPreferences(mainActivity);
                            pref.getString("product_listing_sync_time", "");
                            SharedPreferences.Editor edit = pref.edit();
                            // The sync time is written only after the product and its options are
                            // stored. If "sync_time" is missing, getString throws at this point:
                            // the database already holds the new data, but the saved sync time
                            // keeps its previous value.
                            edit.putString("product_listing_sync_time",
                                    main.getJSONObject(0).getString(
                                            "sync_time"));
                            // commit writes synchronously on this thread before returning.
                            edit.commit();

                        }
                    }
                }
            }

        } catch (Exception e) {
            // All failures end here; the caller sees only a null or partly filled product.
            e.printStackTrace();
        }

        return product;
    }

    /**
     * Posts the form parameters to url on the calling thread, so on Android this must not run on
     * the main thread. It always returns a non-null receipt. Fields stay unset when the body is
     * empty, success is not 1, or an exception occurs. The nested history, subscription and
     * purchase data are attached only when parsing reaches the end without an exception.
     */
    public static OrderReceipt buySubscriptionParsing(Coffee app, String url,
            List<NameValuePair> arrayList) {
        OrderReceipt orderReceipt = new OrderReceipt();
        BuySubscriptionData buySubscriptionData = new BuySubscriptionData();
        OrderHistory orderHistory = new OrderHistory();
        OrderSubscription orderSubscription = new OrderSubscription();

        // A new client is built for every call, so no connection state is shared between calls.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        JSONArray main = null;
        String result = null;
        try {
            // Parameters are URL-encoded as UTF-8 and sent as an application/x-www-form-urlencoded
            // body.
            httpPost.setEntity(new UrlEncodedFormEntity(arrayList, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();

            // Parse Data
            result = EntityUtils.toString(entity);

            // An empty body leaves the receipt blank.
            if (!TextUtils.isEmpty(result)) {
                main = new JSONArray(result);

                // The length check comes first so getJSONObject(0) is never called on an empty
                // array. getInt accepts 1 or "1", and it throws if "success" is missing or not
                // numeric. On failure the receipt gets no message, unlike getProductParsing.
                if (main.length() > 0 && main.getJSONObject(0).getInt("success") == 1) {

                    JSONObject current = main.getJSONObject(0);

                    if (current != null) {

                        if (current.has("order_id"))
                            orderReceipt.setOrderId(current
                                    .getString("order_id"));
                        if (current.has("sync_time"))
                            orderReceipt.setSyncTime(current
                                    .getString("sync_time"));

                        // "success" is stored as text even though it was read as an int above.
                        if (current.has("success"))
                            orderReceipt.setSuccess(current
                                    .getString("success"));

                        if (current.has("message"))
                            orderReceipt.setMessage(current
                                    .getString("message"));

                        // Only the first element of "buySubscriptionData" is used. An empty array
                        // throws here, so nothing nested is attached to the receipt.
                        if (current.has("buySubscriptionData")) {
                            JSONObject subscriptionData = current
                                    .getJSONArray("buySubscriptionData")
                                    .getJSONObject(0);
                            if (subscriptionData != null) {
                                if (subscriptionData.has("iUserSubscriptionId"))
                                    buySubscriptionData
                                            .setUserSubscriptionId(subscriptionData
                                                    .getString("iUserSubscriptionId"));
                                if (subscriptionData.has("iOrderId"))
                                    buySubscriptionData
                                            .setOrderId(subscriptionData
                                                    .getString("iOrderId"));
                                if (subscriptionData.has("iSubscriptionId"))
                                    buySubscriptionData
                                            .setSubscriptionId(subscriptionData
                                                    .getString("iSubscriptionId"));
                                if (subscriptionData.has("iUserId"))
                                    buySubscriptionData
                                            .setUserId(subscriptionData
                                                    .getString("iUserId"));
                                if (subscriptionData.has("dStartDate"))
                                    buySubscriptionData
                                            .setStartDate(subscriptionData
                                                    .getString("dStartDate"));
                                if (subscriptionData.has("dEndDate"))
                                    buySubscriptionData
                                            .setEndDate(subscriptionData
                                                    .getString("dEndDate"));
                                if (subscriptionData.has("dBanFor"))
                                    buySubscriptionData
                                            .setBanFor(subscriptionData
                                                    .getString("dBanFor"));
                                if (subscriptionData.has("iLocationIds"))
                                    buySubscriptionData
                                            .setLocationId(subscriptionData
                                                    .getString("iLocationIds"));
                                if (subscriptionData.has("vLocation"))
                                    buySubscriptionData
                                            .setLocation(subscriptionData
                                                    .getString("vLocation"));
                                if (subscriptionData.has("vSubscription"))
                                    buySubscriptionData
                                            .setSubscription(subscriptionData
                                                    .getString("vSubscription"));
                                if (subscriptionData.has("vPrice"))
                                    buySubscriptionData
                                            .setPrice(subscriptionData
                                                    .getString("vPrice"));
                                if (subscriptionData.has("eStatus"))
                                    buySubscriptionData
                                            .setStatus(subscriptionData
                                                    .getString("eStatus"));
                                if (subscriptionData
                                        .has("vSubscriptionCode"))
                                    buySubscriptionData
                                            .setSubscriptionCode(subscriptionData
                                                    .getString("vSubscriptionCode"));
                                if (subscriptionData.has("vOrderCode"))
                                    buySubscriptionData
                                            .setOrderCode(subscriptionData
                                                    .getString("vOrderCode"));
                                if (subscriptionData.has("dtUpdatedDate"))
                                    buySubscriptionData
                                            .setUpdatedDate(subscriptionData
                                                    .getString("dtUpdatedDate"));

                            }
                        }

                        // Only the first history entry is read. Its own "order_subscription" array
                        // is read the same way, first element only.
                        if (current.has("order_history")) {
                            JSONObject currentOrderHistory = current
                                    .getJSONArray("order_history")
                                    .getJSONObject(0);
                            if (currentOrderHistory != null) {
                                if (currentOrderHistory.has("iOrderId"))
                                    orderHistory.setOrderId(currentOrderHistory
                                            .getString("iOrderId"));
                                if (currentOrderHistory
                                        .has("vSubscriptionId"))
                                    orderHistory
                                            .setSubscriptionId(currentOrderHistory
                                                    .getString("vSubscriptionId"));
                                if (currentOrderHistory.has("iUserId"))
                                    orderHistory.setUserId(currentOrderHistory
                                            .getString("iUserId"));
                                if (currentOrderHistory
                                        .has("iLocationIds"))
                                    orderHistory
                                            .setLocationId(currentOrderHistory
                                                    .getString("iLocationIds"));
                                if (currentOrderHistory.has("vLocation"))
                                    orderHistory.setLocation(currentOrderHistory
                                            .getString("vLocation"));
                                if (currentOrderHistory.has("vOrderCode"))
                                    orderHistory
                                            .setOrderCode(currentOrderHistory
                                                    .getString("vOrderCode"));
                                if (currentOrderHistory.has("dOrderedDate"))
                                    orderHistory
                                            .setOrderDate(currentOrderHistory
                                                    .getString("dOrderedDate"));
                                if (currentOrderHistory.has("fTotalAmount"))
                                    orderHistory
                                            .setTotalAmount(currentOrderHistory
                                                    .getString("fTotalAmount"));
                                if (currentOrderHistory.has("vComment"))
                                    orderHistory
                                            .setComment(currentOrderHistory
                                                    .getString("vComment"));
                                if (currentOrderHistory
                                        .has("iCustomerMeetingFlag"))
                                    orderHistory
                                            .setCustomerMeetingFalg(currentOrderHistory
                                                    .getString("iCustomerMeetingFlag"));
                                if (currentOrderHistory
                                        .has("vPaymentMethod"))
                                    orderHistory
                                            .setPaymentMethod(currentOrderHistory
                                                    .getString("vPaymentMethod"));
                                if (currentOrderHistory.has("vTransactionID"))
                                    orderHistory
                                            .setTransactionId(currentOrderHistory
                                                    .getString("vTransactionID"));
                                if (currentOrderHistory.has("iAreaId"))
                                    orderHistory.setAreaId(currentOrderHistory
                                            .getString("iAreaId"));
                                if (currentOrderHistory.has("vArea"))
                                    orderHistory.setArea(currentOrderHistory
                                            .getString("vArea"));
                                if (currentOrderHistory.has("eType"))
                                    orderHistory.setType(currentOrderHistory
                                            .getString("eType"));
                                if (currentOrderHistory
                                        .has("vGatewayOrderCode"))
                                    orderHistory
                                            .setGatewayOrderCode(currentOrderHistory
                                                    .getString("vGatewayOrderCode"));
                                if (currentOrderHistory.has("vFee"))
                                    orderHistory.setFee(currentOrderHistory
                                            .getString("vFee"));
                                if (currentOrderHistory.has("time_ago"))
                                    orderHistory.setTimeAgo(currentOrderHistory
                                            .getString("time_ago"));

                                if (currentOrderHistory
                                        .has("order_subscription")) {
                                    JSONObject currentOrderSubscription = currentOrderHistory
                                            .getJSONArray("order_subscription")
                                            .getJSONObject(0);
                                    if (currentOrderSubscription != null) {
                                        if (currentOrderSubscription
                                                .has("iUserSubscriptionId"))
                                            orderSubscription.setUserSubscriptionId(currentOrderSubscription
                                                    .getString("iUserSubscriptionId"));
                                        if (currentOrderSubscription
                                                .has("iOrderId"))
                                            orderSubscription.setOrderId(currentOrderSubscription
                                                    .getString("iOrderId"));
                                        if (currentOrderSubscription
                                                .has("iSubscriptionId"))
                                            orderSubscription.setSubscriptionId(currentOrderSubscription
                                                    .getString("iSubscriptionId"));
                                        if (currentOrderSubscription
                                                .has("iUserId"))
                                            orderSubscription.setUserId(currentOrderSubscription
                                                    .getString("iUserId"));
                                        if (currentOrderSubscription
                                                .has("dStartDate"))
                                            orderSubscription.setStartDate(currentOrderSubscription
                                                    .getString("dStartDate"));
                                        if (currentOrderSubscription
                                                .has("dEndDate"))
                                            orderSubscription.setEndDate(currentOrderSubscription
                                                    .getString("dEndDate"));
                                        if (currentOrderSubscription
                                                .has("dBanFor"))
                                            orderSubscription.setBanFor(currentOrderSubscription
                                                    .getString("dBanFor"));
                                        if (currentOrderSubscription
                                                .has("iLocationIds"))
                                            orderSubscription.setLocationId(currentOrderSubscription
                                                    .getString("iLocationIds"));
                                        if (currentOrderSubscription
                                                .has("vLocation"))
                                            orderSubscription.setLocation(currentOrderSubscription
                                                    .getString("vLocation"));
                                        if (currentOrderSubscription
                                                .has("vSubscription"))
                                            orderSubscription.setSubscription(currentOrderSubscription
                                                    .getString("vSubscription"));
                                        if (currentOrderSubscription
                                                .has("vPrice"))
                                            orderSubscription.setPrice(currentOrderSubscription
                                                    .getString("vPrice"));
                                        if (currentOrderSubscription
                                                .has("vSubscriptionCode"))
                                            orderSubscription.setSubscriptionCode(currentOrderSubscription
                                                    .getString("vSubscriptionCode"));
                                    }
                                }
                            }
                        }

                        // On the success path the subscription and history objects are always
                        // attached, even when their keys were absent and they hold no fields.
                        orderHistory.setOrderSubscription(orderSubscription);
                        orderReceipt.setOrderHistory(orderHistory);
                        orderReceipt
                                .setBuySubscriptionData(buySubscriptionData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        // Never null; callers must check its fields to detect failure.
        return orderReceipt;
    }



    /**
     * Returns a WSResult that stays unsuccessful unless element 0 reports success 1.
     */
    public static WSResult terminateSubscriptionParsing(String url) {
        String response = WSUtils.get(url);
        WSResult wsResult = new WSResult();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(response);
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            int success = jsonObject.getInt("success");
            if (success == 1) {
                wsResult.setSuccess(true);
                // Success is set before message and sync_time are read. If either key is missing,
                // getString throws and the result is returned as successful with those fields
                // unset.
                wsResult.setMessage(jsonArray.getJSONObject(0).getString("message"));
                wsResult.setSyncTime(jsonArray.getJSONObject(0).getString("sync_time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wsResult;
    }

    /**
     * Fetches pick-up times and stores them on the current area of coffee. On success the new sync
     * time is saved under "pickup_time_sync_time" and set on coffee.
     */
    public static List<PickUpTime> getPickUpTimesParsing(Coffee coffee, Activity activity, String url) {
        List<PickUpTime> pickUpTimes = new ArrayList<>();
        String jsonString = WSUtils.get(url);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String syncTime = sharedPreferences.getString("pickup_time_sync_time", "");
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray pickUpTimesArray = null;
            try {
                pickUpTimesArray = new JSONArray(jsonString);
                // An empty array is skipped, leaving the list empty.
                if (pickUpTimesArray.length() > 0) {
                    JSONObject serviceDataObject = pickUpTimesArray.getJSONObject(0);
                    int success = serviceDataObject.getInt("success");
                    if (success == 1) {

                        // The loop starts at index 0, so the status object that carries success
                        // and sync_time is also parsed as the first pick-up time.
                        for (int i = 0; i < pickUpTimesArray.length(); i++) {
                            JSONObject pickUpTimeObject = pickUpTimesArray.getJSONObject(i);
                            if (pickUpTimeObject != null) {
                                PickUpTime pickUpTime = new PickUpTime();
                                if (pickUpTimeObject.has("iDaysAhead")) {
                                    pickUpTime.setiDaysAhead(pickUpTimeObject.getString("iDaysAhead"));
                                }
                                if (pickUpTimeObject.has("iDelay")) {
                                    pickUpTime.setDelay(pickUpTimeObject.getString("iDelay"));
                                }
                                if (pickUpTimeObject.has("iPickupTimingsId")) {
                                    pickUpTime.setPickupTimingsId(pickUpTimeObject.getString("iPickupTimingsId"));
                                }
                                if (pickUpTimeObject.has("iPickUpTimeId")) {
                                    pickUpTime.setPickUpTimeId(pickUpTimeObject.getString("iPickUpTimeId"));
                                }
                                if (pickUpTimeObject.has("tOpeningTime")) {
                                    pickUpTime.setOpeningTime(pickUpTimeObject.getString("tOpeningTime"));
                                }
                                if (pickUpTimeObject.has("tCloseTime")) {
                                    pickUpTime.setCloseTime(pickUpTimeObject.getString("tCloseTime"));
                                }
                                if (pickUpTimeObject.has("tSlot")) {
                                    pickUpTime.setSlot(pickUpTimeObject.getString("tSlot"));
                                }
                                if (pickUpTimeObject.has("iMaxOrder")) {
                                    pickUpTime.setMaxOrder(pickUpTimeObject.getString("iMaxOrder"));
                                }
                                if (pickUpTimeObject.has("days")) {
                                    pickUpTime.setDays(pickUpTimeObject.getString("days"));
                                }
                                if (pickUpTimeObject.has("not_available_slots")) {
                                    JSONArray notAvailableTimeSlotarray = pickUpTimeObject.getJSONArray("not_available_slots");
                                    // Only a non-empty array sets the list; an empty or absent one
                                    // leaves the pick-up time's not-available slots unset.
                                    if (notAvailableTimeSlotarray != null && notAvailableTimeSlotarray.length() > 0) {
                                        List<TimeSlot> timeSlots = new ArrayList<>();
                                        for (int j = 0; j < notAvailableTimeSlotarray.length(); j++) {
                                            JSONObject timeSlotObject = notAvailableTimeSlotarray.getJSONObject(j);
                                            // Only slots whose placed_order equals this entry's
                                            // iMaxOrder, compared as strings ignoring case, are
                                            // kept. For example, with iMaxOrder "5", a slot with
                                            // placed_order "5" is kept and one with "4" is
                                            // dropped. If iMaxOrder is missing, getString throws;
                                            // the catch below then ends the loop, keeping only the
                                            // entries parsed so far.
                                            if (timeSlotObject != null && timeSlotObject.has("placed_order") && pickUpTimeObject.getString("iMaxOrder").equalsIgnoreCase(timeSlotObject.getString("placed_order"))) {
                                                TimeSlot timeSlot = new TimeSlot();
                                                if (timeSlotObject.has("dDate")) {
                                                    timeSlot.setDate(timeSlotObject.getString("dDate"));
                                                }
                                                if (timeSlotObject.has("org_date")) {
                                                    timeSlot.setOrgDate(timeSlotObject.getString("org_date"));
                                                }
                                                if (timeSlotObject.has("tStartTime")) {
                                                    timeSlot.setStartTime(timeSlotObject.getString("tStartTime"));
                                                }
                                                if (timeSlotObject.has("tEndTime")) {
                                                    timeSlot.setEndTime(timeSlotObject.getString("tEndTime"));
                                                }
                                                if (timeSlotObject.has("placed_order")) {
                                                    timeSlot.setPlaceOrder(timeSlotObject.getString("placed_order"));
                                                }
                                                if (timeSlotObject.has("order_number")) {
                                                    timeSlot.setOrderNumber(timeSlotObject.getString("order_number"));
                                                }
                                                timeSlots.add(timeSlot);
                                            }
                                        }
                                        pickUpTime.setNotAvailableTimeSlots(timeSlots);
                                    }
                                }
                                pickUpTimes.add(pickUpTime);
                            }
                        }

                        // optString returns an empty string when sync_time is absent, and that
                        // empty value is what gets stored and passed on.
                        syncTime = pickUpTimesArray.getJSONObject(0).optString("sync_time");
                        editor.putString("pickup_time_sync_time", syncTime);
                        // commit writes synchronously on the calling thread, which already blocks
                        // on the network request above.
                        editor.commit();

                        coffee.setSyncTime(syncTime);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This runs after a parse failure or a success other than 1 as well, so the current
            // area's pick-up times are replaced by an empty or partial list. Only an empty
            // response leaves the area untouched.
            Area area = coffee.getAreas().get(coffee.getCurrentAreaNumber());
            area.setPickUpTimes(pickUpTimes);
        }
        return pickUpTimes;
    }

    /**
     * Fetches payment methods and updates the card and department payment flags on coffee and the
     * local profile. On success it saves the sync time under "payment_method_sync_time" and writes
     * the methods to SQLite.
     */
    public static List<PaymentMethod> getPaymentMethodsParsing(Coffee coffee, Activity activity, String url) {
        List<PaymentMethod> paymentMethods = new ArrayList<>();
        String jsonData = WSUtils.get(url);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String syncTime = sharedPreferences.getString("payment_method_sync_time", "");
        if (!TextUtils.isEmpty(jsonData)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(jsonData);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObjectData = jsonArray.getJSONObject(0);
                    int success = jsonObjectData.getInt("success");
                    if (success == 1) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            PaymentMethod paymentMethod = new PaymentMethod();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                if (jsonObject.has("payment_id")) {
                                    paymentMethod.setId(jsonObject.getString("payment_id"));
                                }
                                if (jsonObject.has("title")) {
                                    paymentMethod.setTitle(jsonObject.getString("title"));
                                }

                                // The later ePay and Company Payment checks match on the title, so
                                // a method renamed here counts as neither.
                                if (paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")) {
                                    paymentMethod.setTitle("Løntræk");
                                }

                                if (jsonObject.has("secret")) {
                                    JSONObject secretObject = jsonObject.getJSONObject("secret");
                                    if (secretObject != null) {
                                        if (secretObject.has("vMerchantId")) {
                                            paymentMethod.setMerchantId(secretObject.getString("vMerchantId"));
                                        }
                                        if (secretObject.has("vSecretKey")) {
                                            paymentMethod.setSecretKey(secretObject.getString("vSecretKey"));
                                        }
                                    }
                                }

                                if (jsonObject.has("user_info")) {
                                    JSONObject userObject = jsonObject.optJSONObject("user_info");

                                    if (userObject != null) {
                                        // optString yields an empty string when a key is absent,
                                        // so a missing flag is stored as "" rather than "No".
                                        coffee.setUserDepartmentPaymentMethodAllowed("" + userObject.optString("is_company_payment"));
                                        coffee.setUserCreditCardPaymentMethodAllowed("" + userObject.optString("is_card_payment"));

                                        if (activity != null) {
                                            Profile profile = LocalStorage.getInstance(activity).getUserInfo();
                                            if (profile != null) {
                                                profile.setDepartmentPaymentAllowed("" + userObject.optString("is_company_payment"));
                                                profile.setCreditCardPaymentAllowed("" + userObject.optString("is_card_payment"));
                                            }
                                        }
                                    }
                                }

                                paymentMethods.add(paymentMethod);
                            }
                        }

                        // When an activity is given, the flags just set from user_info are
                        // overwritten. Both are reset to "No", then switched to "Yes" only for a
                        // method titled ePay or Company Payment. The user_info values stay in
                        // effect only when activity is null.
                        if (activity != null) {
                            Profile profile = LocalStorage.getInstance(activity).getUserInfo();

                            coffee.setUserCreditCardPaymentMethodAllowed("No");
                            coffee.setUserDepartmentPaymentMethodAllowed("No");

                            if (profile != null) {
                                profile.setCreditCardPaymentAllowed("No");
                                profile.setDepartmentPaymentAllowed("No");
                            }

                            for (int i = 0; i < paymentMethods.size(); i++) {
                                PaymentMethod method = paymentMethods.get(i);
                                if (method.getTitle() != null) {
                                    if (method.getTitle().equalsIgnoreCase("ePay")) {
                                        coffee.setUserCreditCardPaymentMethodAllowed("Yes");
                                        if (profile != null) {
                                            profile.setCreditCardPaymentAllowed("Yes");
                                        }
                                    } else if (method.getTitle().equalsIgnoreCase("Company Payment")) {
                                        coffee.setUserDepartmentPaymentMethodAllowed("Yes");
                                        if (profile != null) {
                                            profile.setDepartmentPaymentAllowed("Yes");
                                        }
                                    }
                                }
                            }
                        }

                        syncTime = jsonArray.getJSONObject(0).optString("sync_time");
                        editor.putString("payment_method_sync_time", syncTime);
                        editor.commit();

                        coffee.setSyncTime(syncTime);

                        // Skipped for an empty list, so the stored methods are not replaced with
                        // nothing.
                        if(paymentMethods.size() > 0) {
                            coffee.getMySQLiteHelper(activity).updatePaymentMethodInsert(paymentMethods);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return paymentMethods;
    }

    /**
     * Returns true only when element 0 reports success 1. Any other value or a parse failure gives
     * false.
     */
    public static boolean deleteCreditCardParsing(String url) {
        String jsonString = WSUtils.get(url);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonString);
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            int res = jsonObject.getInt("success");
            if (res == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fetches the user's appointments. On success it saves the sync time under
     * "my_appointments_sync_time" and sets it on coffee.
     */
    public static List<Appointments> getMyAppointmentsParsing(Coffee coffee, String finalUrl, Activity context) {
        List<Appointments> appointmentsArrayList = new ArrayList<>();

        try {
            String jsonData = WSUtils.get(finalUrl);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String syncTime = sharedPreferences.getString("my_appointments_sync_time", "");

            JSONArray meetingRoomsArray = new JSONArray(jsonData);
            // On an empty array getJSONObject(0) throws JSONException, which is caught below, and
            // an empty list is returned.
            int successNum = meetingRoomsArray.getJSONObject(0).getInt("success");
            if (successNum == 1) {

                for (int i = 0; i < meetingRoomsArray.length(); i++) {
                    JSONObject jsonObject = meetingRoomsArray.getJSONObject(i);

                    Appointments appointments = new Appointments();
                    if (jsonObject.has("location_id")) {
                        appointments.locationId = jsonObject.getString("location_id");
                    }
                    if (jsonObject.has("iRoomAppointmentId")) {
                        appointments.roomAppointmentId = jsonObject.getString("iRoomAppointmentId");
                    }
                    if (jsonObject.has("seating_type")) {
                        appointments.seatingType = jsonObject.getString("seating_type");
                    }
                    if (jsonObject.has("iRoomId")) {
                        appointments.roomId = jsonObject.getString("iRoomId");
                    }
                    if (jsonObject.has("vName")) {
                        appointments.name = jsonObject.getString("vName");
                    }
                    if (jsonObject.has("vSubject")) {
                        appointments.subject = jsonObject.getString("vSubject");
                    }
                    if (jsonObject.has("vStart")) {
                        appointments.start = jsonObject.getString("vStart");
                    }
                    if (jsonObject.has("vEnd")) {
                        appointments.end = jsonObject.getString("vEnd");
                    }
                    if (jsonObject.has("created_date")) {
                        appointments.createdDate = jsonObject.getString("created_date");
                    }
                    if (jsonObject.has("meeting_duration")) {
                        appointments.meatingDuration = jsonObject.getString("meeting_duration");
                    }
                    if (jsonObject.has("owner_id")) {
                        appointments.ownerId = jsonObject.getString("owner_id");
                    }
                    // Each element's own success and message are copied, so the first appointment
                    // also carries the response status.
                    if (jsonObject.has("success")) {
                        appointments.success = jsonObject.getString("success");
                    }
                    if (jsonObject.has("message")) {
                        appointments.message = jsonObject.getString("message");
                    }

                    appointmentsArrayList.add(appointments);
                }

                syncTime = meetingRoomsArray.getJSONObject(0).optString("sync_time");
                editor.putString("my_appointments_sync_time", syncTime);
                editor.commit();

                coffee.setSyncTime(syncTime);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return appointmentsArrayList;
    }

    /**
     * Posts params and parses the returned products. coffee's success flag reports whether the
     * server answered with success 1.
     */
    public static List<Product> freezeStockParsing(Coffee coffee, String url, List<NameValuePair> params) {

        // Reset first so that every failure path, including an empty response or a thrown
        // exception, leaves the flag false.
        coffee.setSuccess(false);

        List<Product> product = new ArrayList<>();
        try {
            String result = WSUtils.post(url, params);
            Log.e("freezeStockParsing", "" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONArray jsonArray = null;
                jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    JSONObject success = jsonArray.getJSONObject(0);
                    if (success.getInt("success") == 1) {

                        // This is set as soon as the status is 1, so it stays true even if a later
                        // item throws and the list comes back partial.
                        coffee.setSuccess(true);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Product pro = new Product();
                            if (jsonObject.has("totalProductAmount")) {
                                pro.setTotalPrice(jsonObject.getString("totalProductAmount"));
                            }
                            if (jsonObject.has("product_tag")) {
                                pro.setProductTag(jsonObject.getString("product_tag"));
                            }
                            if (jsonObject.has("vSelectedOptions_ids")) {
                                // vSelectedOptions below writes the same field, so when both keys
                                // are present the value of vSelectedOptions is the one kept.
                                pro.setSelectedOptions(jsonObject.getString("vSelectedOptions_ids"));
                            }
                            if (jsonObject.has("area_id")) {
                                pro.setAreaId(jsonObject.getString("area_id"));
                            }
                            if (jsonObject.has("product_id")) {
                                pro.setId(jsonObject.getString("product_id"));
                            }
                            if (jsonObject.has("dtDeliveryDate")) {
                                pro.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
                            }
                            if (jsonObject.has("expire_time")) {
                                // expiredDate below writes the same field and wins when both keys
                                // are present.
                                pro.setExpireDateString(jsonObject.getString("expire_time"));
                            }
                            if (jsonObject.has("delivery_time")) {
                                pro.setDeliveryDateString(jsonObject.getString("delivery_time"));
                            }
                            if (jsonObject.has("vSelectedOptions_names")) {
                                pro.setSelectedOptionNames(jsonObject.getString("vSelectedOptions_names"));
                            }
                            if (jsonObject.has("image_url")) {
                                pro.setImageURL(jsonObject.getString("image_url"));
                            }
                            if (jsonObject.has("Is_Branded")) {
                                pro.setIsBranded(jsonObject.getString("Is_Branded"));
                            }
                            if (jsonObject.has("vSelectedOptions_prices")) {
                                pro.setSelectedOptionsPrices(jsonObject.getString("vSelectedOptions_prices"));
                            }
                            if (jsonObject.has("product_name")) {
                                pro.setName(jsonObject.getString("product_name"));
                            }
                            if (jsonObject.has("price")) {
                                pro.setPrice(jsonObject.getString("price"));
                            }
                            if (jsonObject.has("category_id")) {
                                pro.setCategoryId(jsonObject.getString("category_id"));
                            }
                            if (jsonObject.has("category_name")) {
                                pro.setCategoryName(jsonObject.getString("category_name"));
                            }
                            if (jsonObject.has("description")) {
                                // The description is trimmed; every other field is stored exactly
                                // as received.
                                pro.setDescription(jsonObject.getString("description").trim());
                            }
                            if (jsonObject.has("product_label")) {
                                pro.setProductLable(jsonObject.getString("product_label"));
                            }
                            if (jsonObject.has("is_fav")) {
                                // Only "Yes", in any letter case, gives true; every other value,
                                // such as "1" or "true", gives false.
                                pro.setFavorite(jsonObject.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);
                            }
                            if (jsonObject.has("isDeliverable")) {
                                pro.setDeliverable(jsonObject.getString("isDeliverable").equalsIgnoreCase("Yes") ? true : false);
                            }
                            if (jsonObject.has("fDiscount")) {
                                pro.setDiscount(jsonObject.getString("fDiscount"));
                            }
                            if (jsonObject.has("issue")) {
                                pro.setIssue(jsonObject.getString("issue"));
                            }
                            if (jsonObject.has("stock")) {
                                pro.setStock(jsonObject.getString("stock"));
                            }
                            if (jsonObject.has("expiredDate")) {
                                pro.setExpireDateString(jsonObject.getString("expiredDate"));
                            }
                            if (jsonObject.has("is_expired")) {
                                pro.setExpired(jsonObject.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
                            }
                            if (jsonObject.has("dtDeliveryTime")) {
                                pro.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
                            }
                            if (jsonObject.has("dtExpiryDate")) {
                                pro.setExpireDateOnly(jsonObject.getString("dtExpiryDate"));
                            }
                            if (jsonObject.has("dtExpiryTime")) {
                                pro.setExpireTimeOnly(jsonObject.getString("dtExpiryTime"));
                            }
                            if (jsonObject.has("vSelectedOptions")) {
                                pro.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
                            }
                            if (jsonObject.has("fAreaVat")) {
                                pro.setVatOnArea(jsonObject.getString("fAreaVat"));
                            }
                            if (jsonObject.has("vat_on_product")) {
                                pro.setVatPercentage(jsonObject.getString("vat_on_product"));
                            }
                            if (jsonObject.has("area_name")) {
                                pro.setAreaName(jsonObject.getString("area_name"));
                            }
                            if (jsonObject.has("option_not_available")) {
                                pro.setOptionNotAvailableIds(jsonObject.getString("option_not_available"));
                            }
                            if (jsonObject.has("iMaxProductsPerDay")) {
                                pro.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
                            }
                            if (jsonObject.has("freezed_products_per_day")) {
                                pro.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
                            }
                            if (jsonObject.has("user_price")) {
                                pro.setUserPrice(jsonObject.getString("user_price"));
                            }
                            if (jsonObject.has("user_product_payment_eDepartmentPaymentAllow")) {
                                pro.setDepartmentPaymentAllowed(jsonObject.getString("user_product_payment_eDepartmentPaymentAllow"));
                            }
                            if (jsonObject.has("user_product_payment_eCreditCard")) {
                                pro.setCreditCardPaymentAllowed(jsonObject.getString("user_product_payment_eCreditCard"));
                            }

                            // Every product built from this response is marked as belonging to the
                            // online cart.
                            pro.setOnlineCart(true);

                            product.add(pro);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }


	/**
	 * Posts the pairs to url and turns the JSON array reply into Products. It returns an empty
	 * list when the reply is empty, is not an array, has no elements, or element 0 lacks success
	 * == 1. Keys that are absent leave the Product's own defaults in place.
	 */
	public static List<Product> checkForChangesInOrderedProductsParsing(Coffee coffee, String url, List<NameValuePair> nameValuePair) {
		List<Product> productList = new ArrayList<Product>();

		try {

			String strResponse = WSUtils.post(url, nameValuePair);

			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0) {

					if (jsonArray.getJSONObject(0).getInt("success") == 1) {

						// The loop starts at 0, so the object that carries the success flag is
						// also turned into a Product, like every other element.
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObj = jsonArray.getJSONObject(i);

							if (jsonObj != null) {

								Product product = new Product();

								if (jsonObj.has("product_id"))
									product.setId(jsonObj.getString("product_id"));

								if (jsonObj.has("product_name"))
									product.setName(jsonObj.getString("product_name"));

								if (jsonObj.has("image_url"))
									product.setImageURL(jsonObj.getString("image_url"));

								if (jsonObj.has("description"))
									product.setDescription(jsonObj.getString("description").trim());

								if (jsonObj.has("product_tag"))
									product.setProductTag(jsonObj.getString("product_tag"));

								if (jsonObj.has("price"))
									product.setPrice(jsonObj.getString("price"));

								if (jsonObj.has("area_id"))
									product.setAreaId(jsonObj.getString("area_id"));

								if (jsonObj.has("dtDeliveryDate"))
									product.setDeliveryDate(jsonObj.getString("dtDeliveryDate"));

								if (jsonObj.has("Is_Branded"))
									product.setIsBranded(jsonObj.getString("Is_Branded"));

								if (jsonObj.has("product_label"))
									product.setProductLable(jsonObj.getString("product_label"));

								if (jsonObj.has("category_id"))
									product.setCategoryId(jsonObj.getString("category_id"));

								if (jsonObj.has("category_name"))
									product.setCategoryName(jsonObj.getString("category_name"));

								if (jsonObj.has("stock"))
									product.setStock(jsonObj.getString("stock"));

								if (jsonObj.has("expiredDate"))
									product.setExpireDateString(jsonObj.getString("expiredDate"));

								// Only "Yes", ignoring case, gives true. Any other value,
								// including "1" or "true", gives false.
								if (jsonObj.has("is_expired"))
									product.setExpired(jsonObj.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);

								if (jsonObj.has("vSelectedOptions"))
									product.setSelectedOptions(jsonObj.getString("vSelectedOptions"));

								if (jsonObj.has("dtDeliveryTime"))
									product.setDeliveryTime(jsonObj.getString("dtDeliveryTime"));

								if (jsonObj.has("delivery_time"))
									product.setDeliveryDateString(jsonObj.getString("delivery_time"));

								if (jsonObj.has("area_name"))
									product.setAreaName(jsonObj.getString("area_name"));

								if (jsonObj.has("is_deliverable"))
									product.setDeliverable(jsonObj.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);

								// This runs after is_deliverable, so when both keys are present,
								// isDeliverable decides the flag.
								if (jsonObj.has("isDeliverable"))
									product.setDeliverable(jsonObj.getString("isDeliverable").equalsIgnoreCase("Yes") ? true : false);

								if (jsonObj.has("fAreaVat"))
									product.setVatOnArea(jsonObj.getString("fAreaVat"));

								if (jsonObj.has("vat_on_product"))
									product.setVatPercentage(jsonObj.getString("vat_on_product"));

								// This default is the opposite of is_expired: any value other than
								// "No", in any case, marks the product as a favourite. For
								// example, "" or "no " (with a trailing space) both give true.
								if (jsonObj.has("is_fav"))
									product.setFavorite(jsonObj.getString("is_fav").toString().equalsIgnoreCase("No") ? false : true);

								if (jsonObj.has("vSelectedOptions_names"))
									product.setSelectedOptionNames(jsonObj.getString("vSelectedOptions_names"));

								if (jsonObj.has("vSelectedOptions_prices"))
									product.setSelectedOptionsPrices((jsonObj.getString("vSelectedOptions_prices")));

								// This overwrites the value set from vSelectedOptions, so when
								// both keys are present, the ids string is what the Product keeps.
								if (jsonObj.has("vSelectedOptions_ids"))
									product.setSelectedOptions(jsonObj.getString("vSelectedOptions_ids"));

								if (jsonObj.has("totalProductAmount"))
									product.setTotalPrice(jsonObj.getString("totalProductAmount"));

								// This overwrites the value set from expiredDate, so expire_time
								// wins when both are present.
								if (jsonObj.has("expire_time"))
									product.setExpireDateString(jsonObj.getString("expire_time"));

								if (jsonObj.has("location_id"))
									product.setProductLocationId(jsonObj.getString("location_id"));

								if (jsonObj.has("fDiscount"))
									product.setDiscount(jsonObj.getString("fDiscount"));

								if (jsonObj.has("issue"))
									product.setIssue(jsonObj.getString("issue"));

								if (jsonObj.has("dtExpiryDate"))
									product.setExpireDateOnly(jsonObj.getString("dtExpiryDate"));

								if (jsonObj.has("dtExpiryTime"))
									product.setExpireTimeOnly(jsonObj.getString("dtExpiryTime"));

								if (jsonObj.has("option_not_available"))
									product.setOptionNotAvailableIds(jsonObj.getString("option_not_available"));

								if (jsonObj.has("iMaxProductsPerDay"))
									product.setMaxProductsPerDay(jsonObj.getString("iMaxProductsPerDay"));

								if (jsonObj.has("freezed_products_per_day"))
									product.setFreezedProductsPerDay(jsonObj.getString("freezed_products_per_day"));

								if (jsonObj.has("user_price"))
									product.setUserPrice(jsonObj.getString("user_price"));

								if (jsonObj.has("user_product_payment_eDepartmentPaymentAllow"))
									product.setDepartmentPaymentAllowed(jsonObj.getString("user_product_payment_eDepartmentPaymentAllow"));

								if (jsonObj.has("user_product_payment_eCreditCard"))
									product.setCreditCardPaymentAllowed(jsonObj.getString("user_product_payment_eCreditCard"));

								// Products are added one by one, so a parse error on a later
								// element returns the products already built rather than an empty
								// list.
								productList.add(product);

							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return productList;
	}

	/**
	 * This returns true only for a non-empty JSON array whose first object has success == 1. A
	 * network or parse failure is caught and yields false.
	 */
	public static boolean releaseCurrentAreaStockParsing(String url) {
		boolean isSuccess = false;

		try {

			String strResponse = WSUtils.get(url);

			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0) {

					// getInt throws when success is absent or not numeric, and that path also ends
					// in false.
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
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
	 * This has the same contract as releaseCurrentAreaStockParsing: true only when element 0 of
	 * the reply has success == 1.
	 */
	public static boolean releaseAreaStockParsing(String url) {
		boolean isSuccess = false;

		try {

			String strResponse = WSUtils.get(url);

			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0) {

					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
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
	 * This has the same contract as the two release methods above. Any exception yields false.
	 */
	public static boolean releaseStockParsing(String url) {
		boolean isSuccess = false;

		try {

			String strResponse = WSUtils.get(url);

			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0) {

					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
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
	 * This never returns null. On an empty reply, a parse error, or an empty array, the caller
	 * gets a blank OrderHistory, or one filled only up to the point of failure.
	 */
	public static OrderHistory placeOrderParsing(Coffee coffee, String url, List<NameValuePair> nameValuePair) {
		OrderHistory orderHistory = new OrderHistory();

		try {

			String strResponse = WSUtils.post(url, nameValuePair);
			Log.e("placeOrderParsing: result", ""+strResponse);
			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0) {

					JSONObject jsonObject = jsonArray.getJSONObject(0);

					if (jsonObject != null) {

						// Order fields are read only when success is 1. On any other value, only
						// success and message are filled in below.
						if (jsonArray.getJSONObject(0).getInt("success") == 1) {

							if (jsonObject.has("iOrderId"))
								orderHistory.setOrderId(jsonObject.getString("iOrderId"));

							if (jsonObject.has("vSubscriptionId"))
								orderHistory.setSubscriptionId(jsonObject.getString("vSubscriptionId"));

							if (jsonObject.has("iUserId"))
								orderHistory.setUserId(jsonObject.getString("iUserId"));

							if (jsonObject.has("iLocationIds"))
								orderHistory.setLocationId(jsonObject.getString("iLocationIds"));

							if (jsonObject.has("vLocation"))
								orderHistory.setLocation(jsonObject.getString("vLocation"));

							if (jsonObject.has("vOrderCode"))
								orderHistory.setOrderCode(jsonObject.getString("vOrderCode"));

							if (jsonObject.has("dOrderedDate"))
								orderHistory.setOrderDate(jsonObject.getString("dOrderedDate"));

							if (jsonObject.has("fTotalAmount"))
								orderHistory.setTotalAmount(jsonObject.getString("fTotalAmount"));

							if (jsonObject.has("fTotalVat"))
								orderHistory.setTotalVat(jsonObject.getString("fTotalVat"));

							if (jsonObject.has("vComment"))
								orderHistory.setComment(jsonObject.getString("vComment"));

							if (jsonObject.has("iCustomerMeetingFlag"))
								orderHistory.setCustomerMeetingFalg(jsonObject.getString("iCustomerMeetingFlag"));

							if (jsonObject.has("vPaymentMethod"))
								orderHistory.setPaymentMethod(jsonObject.getString("vPaymentMethod"));

							if (jsonObject.has("vTransactionID"))
								orderHistory.setTransactionId(jsonObject.getString("vTransactionID"));

							if (jsonObject.has("iAreaId"))
								orderHistory.setAreaId(jsonObject.getString("iAreaId"));

							if (jsonObject.has("vArea"))
								orderHistory.setArea(jsonObject.getString("vArea"));

							if (jsonObject.has("eType"))
								orderHistory.setType(jsonObject.getString("eType"));

							if (jsonObject.has("vGatewayOrderCode"))
								orderHistory.setGatewayOrderCode(jsonObject.getString("vGatewayOrderCode"));

							if (jsonObject.has("vFee"))
								orderHistory.setFee(jsonObject.getString("vFee"));

							if (jsonObject.has("time_ago"))
								orderHistory.setTimeAgo(jsonObject.getString("time_ago"));

							if (jsonObject.has("sync_time"))
								orderHistory.setSyncTime(jsonObject.getString("sync_time"));

							// optString returns an empty string for an absent key. So when success
							// is 1, these fields are always set, unlike the has-guarded fields
							// above, which keep their defaults.
							orderHistory.setRoomName(jsonObject.optString("room_name"));

							orderHistory.setNoOfAttendie(jsonObject.optString("iNoOfAttendee"));

							orderHistory.setSeatingType(jsonObject.optString("eSeating"));

							orderHistory.setStartTime(jsonObject.optString("vStart"));

							orderHistory.setEndTime(jsonObject.optString("vEnd"));

							orderHistory.setCostCenter(jsonObject.optString("cost_center"));

							// setOrderedProducts is called only when the key exists. An empty
							// array still sets an empty list, so an absent key and an empty array
							// can be told apart.
							if (jsonObject.has("order_products")) {

								List<OrderedProduct> orderedProductList = new ArrayList<OrderedProduct>();

								// getJSONArray throws if the value is not an array. That exception
								// skips success and message too.
								JSONArray orderProductsArray = jsonObject.getJSONArray("order_products");

								if (orderProductsArray != null && orderProductsArray.length() > 0) {

									for (int j = 0; j < orderProductsArray.length(); j++) {

										OrderedProduct orderedProduct = new OrderedProduct();

										JSONObject jsonObj = orderProductsArray.getJSONObject(j);

										if (jsonObj != null) {

											if (jsonObj.has("iOrderProductId"))
												orderedProduct.setOrderProductId(jsonObj.getString("iOrderProductId"));

											if (jsonObj.has("iOrderId"))
												orderedProduct.setOrderId(jsonObj.getString("iOrderId"));

											if (jsonObj.has("iLocationIds"))
												orderedProduct.setLocationId(jsonObj.getString("iLocationIds"));

											if (jsonObj.has("vSelectedOptions"))
												orderedProduct.setSelectedOptions(jsonObj.getString("vSelectedOptions"));

											if (jsonObj.has("iQuantity"))
												orderedProduct.setQuantity(jsonObj.getString("iQuantity"));

											if (jsonObj.has("eOrderStatus"))
												orderedProduct.setOrderStatus(jsonObj.getString("eOrderStatus"));

											if (jsonObj.has("iProductId"))
												orderedProduct.setProductId(jsonObj.getString("iProductId"));

											if (jsonObj.has("iUserId"))
												orderedProduct.setUserId(jsonObj.getString("iUserId"));

											if (jsonObj.has("dDeliveryTime"))
												orderedProduct.setDeliveryTime(jsonObj.getString("dDeliveryTime"));

											if (jsonObj.has("fOrderPrice"))
												orderedProduct.setOrderPrice(jsonObj.getString("fOrderPrice"));

											if (jsonObj.has("fTotal"))
												orderedProduct.setTotal(jsonObj.getString("fTotal"));

											if (jsonObj.has("fVatOnProdcut"))
												orderedProduct.setVatPercentage(jsonObj.getString("fVatOnProdcut"));

											if (jsonObj.has("fVatValue"))
												orderedProduct.setVatAmount(jsonObj.getString("fVatValue"));

											if (jsonObj.has("vProductName"))
												orderedProduct.setName(jsonObj.getString("vProductName"));

											if (jsonObj.has("vSelectedOptionsNames"))
												orderedProduct.setSelectedOptionsNames(jsonObj.getString("vSelectedOptionsNames"));

											if (jsonObj.has("vSelectedOptionsPrice"))
												orderedProduct.setSelectedOptionsPrices(jsonObj.getString("vSelectedOptionsPrice"));

											// The description is trimmed here, as it is for
											// Product descriptions.
											if (jsonObj.has("vDescription"))
												orderedProduct.setDescriptipon(jsonObj.getString("vDescription").trim());

											if (jsonObj.has("vTag"))
												orderedProduct.setTag(jsonObj.getString("vTag"));

											if (jsonObj.has("vProductBranding"))
												orderedProduct.setProductBranding(jsonObj.getString("vProductBranding"));

											if (jsonObj.has("vProductLabeling"))
												orderedProduct.setProductLabelling(jsonObj.getString("vProductLabeling"));

											if (jsonObj.has("vCategoryName"))
												orderedProduct.setCategoryName(jsonObj.getString("vCategoryName"));

											if (jsonObj.has("iCategoryId"))
												orderedProduct.setCategoryId(jsonObj.getString("iCategoryId"));

											if (jsonObj.has("delivery_time"))
												orderedProduct.setDeliveryTime2(jsonObj.getString("delivery_time"));

											if (jsonObj.has("eIsFixedDeliveryTime"))
												orderedProduct.setIsFixedDeliveryDate(jsonObj.getString("eIsFixedDeliveryTime"));

											if (jsonObj.has("iMaxProductsPerDay"))
												orderedProduct.setMaxProductsPerDay(jsonObj.getString("iMaxProductsPerDay"));

											if (jsonObj.has("freezed_products_per_day"))
												orderedProduct.setFreezedProductsPerDay(jsonObj.getString("freezed_products_per_day"));

											orderedProduct.setDtShiftOpeningTime(jsonObj.optString("dtShiftOpeningTime"));

											orderedProduct.setDtShiftCloseTime(jsonObj.optString("dtShiftCloseTime"));

											orderedProductList.add(orderedProduct);
										}
									}
								}

								orderHistory.setOrderedProducts(orderedProductList);
							}

						}

						// These run after the field parsing, so an exception thrown there skips
						// them. A missing "message" key throws after success has already been set.
						orderHistory.setSuccess(jsonObject.getString("success"));

						orderHistory.setMessage(jsonObject.getString("message"));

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
	 * This returns true only when element 0 of the reply has success == 1. Exceptions are caught
	 * and end in false without a stack trace.
	 */
	public static boolean confirmOrderParsing(Coffee coffee, String url) {
		boolean isSuccess = false;

		try {

			String strResponse = WSUtils.get(url);

			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0 && jsonArray.getJSONObject(0) != null) {

					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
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
	 * This has the same success rule as confirmOrderParsing. The url and the raw reply are both
	 * logged before parsing.
	 */
	public static boolean pickupOrderParsing(Coffee coffee, String url) {
		boolean isSuccess = false;
		Log.e("WSParser", "pickupOrderParsing url: " + url);
		try {

			String strResponse = WSUtils.get(url);
			Log.e("WSParser", "pickupOrderParsing result: " + strResponse);
			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0 && jsonArray.getJSONObject(0) != null) {

					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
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
	 * Turns the order history response into order history records and
	 * stores them locally. Each order carries only one kind of order
	 * details: products, subscription, automater or car charging.
	 */
	public static List<OrderHistory> getOrderHistoryParsing(Coffee coffee,
			Activity activity, String url) {
		// The returned list is never null; on an empty response or on failure it holds whatever
		// was parsed before that point.
		List<OrderHistory> result = new ArrayList<OrderHistory>();
		String response;
		try {
			response = WSUtils.get(url);
			// An empty or null response returns the empty list without touching the stored sync
			// time.
			if (TextUtils.isEmpty(response))
				return result;

			JSONArray data = new JSONArray(response);
			// The status flag and sync time are read from element 0 only, but the loop below
			// starts at index 0 as well, so element 0 is also parsed and stored as an order. An
			// empty array skips everything and stores no sync time.
			if (data.length() > 0 && data.getJSONObject(0).getInt("success") == 1) {
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The sync time is committed before any order is parsed. If parsing later throws,
				// the new sync time stays saved even though only some orders were stored.
				editor.putString("order_history_sync_time",
						data.getJSONObject(0).getString("sync_time"));
				editor.commit();

				// Each element is turned into one OrderHistory and stored immediately, so database
				// writes happen one order at a time rather than as a batch.
				for (int i = 0; i < data.length(); i++) {
					JSONObject object = data.getJSONObject(i);
					if (object == null)
						continue;
					OrderHistory order = new OrderHistory();

					if (object.has("iOrderId"))
						order.setOrderId(object.getString("iOrderId"));
					if (object.has("vSubscriptionId"))
						order.setSubscriptionId(object.getString("vSubscriptionId"));
					if (object.has("iUserId"))
						order.setUserId(object.getString("iUserId"));

					if (object.has("iLocationIds"))
						order.setLocationId(object.getString("iLocationIds"));

					if (object.has("vLocation"))
						order.setLocation(object.getString("vLocation"));

					if (object.has("vOrderCode"))
						order.setOrderCode(object.getString("vOrderCode"));

					// "dOrderedDate" and "dtOrderedDate" are separate keys kept in separate
					// fields, and either may be absent.
					if (object.has("dOrderedDate"))
						order.setOrderDate(object.getString("dOrderedDate"));
					
					if (object.has("dtOrderedDate"))
						order.setOrderDate2(object.getString("dtOrderedDate"));

					if (object.has("fTotalAmount"))
						order.setTotalAmount(object.getString("fTotalAmount"));

					if (object.has("fTotalVat"))
						order.setTotalVat(object.getString("fTotalVat"));

					if (object.has("vComment"))
						order.setComment(object.getString("vComment"));
					
					if(object.has("iCustomerMeetingFlag")){
						order.setCustomerMeetingFalg(object.getString("iCustomerMeetingFlag"));
					}
					
					if(object.has("vPaymentMethod")){
						order.setPaymentMethod(object.getString("vPaymentMethod"));
					}
					
					if(object.has("vTransactionID")){
						order.setTransactionId(object.getString("vTransactionID"));
					}
					
					if(object.has("iAreaId")){
						order.setAreaId(object.getString("iAreaId"));
					}
					
					if(object.has("vArea")){
						order.setArea(object.getString("vArea"));
					}
					
					if(object.has("eType")){
						order.setType(object.getString("eType"));
					}
					if(object.has("vGatewayOrderCode"))
						order.setGatewayOrderCode(object.getString("vGatewayOrderCode"));

					if(object.has("vFee"))
						order.setFee(object.getString("vFee"));
					
					if (object.has("time_ago"))
						order.setTimeAgo(object.getString("time_ago"));
					
					// optString gives an empty string when the key is absent, so these six fields
					// are always set. The has()-guarded fields above keep whatever default the
					// model holds.
					order.setRoomName(object.optString("room_name"));
					order.setNoOfAttendie(object.optString("iNoOfAttendee"));
					order.setSeatingType(object.optString("eSeating"));
					order.setStartTime(object.optString("vStart"));
					order.setEndTime(object.optString("vEnd"));
					order.setCostCenter(object.optString("cost_center"));

					// The four detail kinds are checked in this order and only the first key
					// present is read. An order carrying both "order_products" and
					// "order_subscription" keeps only its products.
					if (object.has("order_products")) {
						List<OrderedProduct> products = new ArrayList<OrderedProduct>();

						JSONArray orderedProducts = object
								.getJSONArray("order_products");
						// With an empty "order_products" array, setOrderedProducts is never
						// called, so the order keeps the model's default list.
						if (orderedProducts != null && orderedProducts.length() > 0) {
							for (int j = 0; j < orderedProducts.length(); j++) {
								OrderedProduct product = new OrderedProduct();
								JSONObject orderedProduct = orderedProducts
										.getJSONObject(j);
								if (orderedProduct == null)
									continue;

								if (orderedProduct.has("iOrderProductId"))
									product.setOrderProductId(orderedProduct
											.getString("iOrderProductId"));
								if (orderedProduct.has("iOrderId"))
									product.setOrderId(orderedProduct
											.getString("iOrderId"));
								if (orderedProduct.has("iLocationIds"))
									product.setLocationId(orderedProduct
											.getString("iLocationIds"));
								if (orderedProduct.has("vSelectedOptions"))
									product.setSelectedOptions(orderedProduct
											.getString("vSelectedOptions"));
								if (orderedProduct.has("iQuantity"))
									product.setQuantity(orderedProduct
											.getString("iQuantity"));
								if (orderedProduct.has("eOrderStatus"))
									product.setOrderStatus(orderedProduct
											.getString("eOrderStatus"));
								if (orderedProduct.has("iProductId"))
									product.setProductId(orderedProduct
											.getString("iProductId"));
								if (orderedProduct.has("iUserId"))
									product.setUserId(orderedProduct
											.getString("iUserId"));
								if (orderedProduct.has("dDeliveryTime"))
									product.setDeliveryTime(orderedProduct
											.getString("dDeliveryTime"));
								if (orderedProduct.has("fOrderPrice"))
									product.setOrderPrice(orderedProduct
											.getString("fOrderPrice"));
								if (orderedProduct.has("fTotal"))
									product.setTotal(orderedProduct
											.getString("fTotal"));
								if (orderedProduct.has("fVatOnProdcut"))
									product.setVatPercentage(orderedProduct
											.getString("fVatOnProdcut"));
								if (orderedProduct.has("fVatValue"))
									product.setVatAmount(orderedProduct
											.getString("fVatValue"));
								if (orderedProduct.has("vProductName"))
									product.setName(orderedProduct
											.getString("vProductName"));

								if (orderedProduct
										.has("vSelectedOptionsNames"))
									product.setSelectedOptionsNames(orderedProduct
											.getString("vSelectedOptionsNames"));

								if (orderedProduct
										.has("vSelectedOptionsPrice"))
									product.setSelectedOptionsPrices(orderedProduct
											.getString("vSelectedOptionsPrice"));
								// Only the description is trimmed; every other field is stored
								// exactly as received.
								if (orderedProduct.has("vDescription"))
									product.setDescriptipon(orderedProduct
											.getString("vDescription").trim());
								if (orderedProduct.has("vTag"))
									product.setTag(orderedProduct
											.getString("vTag"));

								if (orderedProduct.has("vProductBranding")) {
									product.setProductBranding(orderedProduct
											.getString("vProductBranding"));
								}

								if (orderedProduct.has("vProductLabeling")) {
									product.setProductLabelling(orderedProduct
											.getString("vProductLabeling"));
								}   

								if (orderedProduct.has("vCategoryName")) {
									product.setCategoryName(orderedProduct
											.getString("vCategoryName"));
								}

								if (orderedProduct.has("iCategoryId")) {
									product.setCategoryId(orderedProduct
											.getString("iCategoryId"));
								}

								// "delivery_time" goes to a second field, separate from
								// "dDeliveryTime" above.
								if (orderedProduct.has("delivery_time")) {
									product.setDeliveryTime2(orderedProduct
											.getString("delivery_time"));
								}

								if (orderedProduct.has("eIsFixedDeliveryTime")) {
									product.setIsFixedDeliveryDate(orderedProduct
											.getString("eIsFixedDeliveryTime"));
								}

								if (orderedProduct.has("iMaxProductsPerDay")) {
									product.setMaxProductsPerDay(orderedProduct
											.getString("iMaxProductsPerDay"));
								}
								
								if (orderedProduct.has("freezed_products_per_day")) {
									product.setFreezedProductsPerDay(orderedProduct
											.getString("freezed_products_per_day"));
								}
								 
								   
								product.setDtShiftOpeningTime(orderedProduct.optString("dtShiftOpeningTime"));
								product.setDtShiftCloseTime(orderedProduct.optString("dtShiftCloseTime"));
								
								products.add(product);

							}

							order.setOrderedProducts(products);
						}
					} else if (object.has("order_subscription")) {
						List<OrderSubscription> orderSubscriptions = new ArrayList<OrderSubscription>();

						JSONArray orderedSubscriptions = object
								.getJSONArray("order_subscription");
						if (orderedSubscriptions != null
								&& orderedSubscriptions.length() > 0) {
							for (int j = 0; j < orderedSubscriptions.length(); j++) {
								OrderSubscription orderSubscription = new OrderSubscription();
								JSONObject data2 = orderedSubscriptions
										.getJSONObject(j);
								if (data2 == null)
									continue;

								if (data2.has("iUserSubscriptionId"))
									orderSubscription
											.setUserSubscriptionId(data2
													.getString("iUserSubscriptionId"));
								if (data2.has("iOrderId"))
									orderSubscription.setOrderId(data2
											.getString("iOrderId"));
								if (data2.has("iSubscriptionId"))
									orderSubscription.setSubscriptionId(data2
											.getString("iSubscriptionId"));
								if (data2.has("iUserId"))
									orderSubscription.setUserId(data2
											.getString("iUserId"));

								if (data2.has("dStartDate"))
									orderSubscription.setStartDate(data2
											.getString("dStartDate"));

								if (data2.has("dEndDate"))
									orderSubscription.setEndDate(data2
											.getString("dEndDate"));
								if (data2.has("dTerminatedDate"))
									orderSubscription.setTerminateDate(data2
											.getString("dTerminatedDate"));
								if (data2.has("dBanFor"))
									orderSubscription.setBanFor(data2
											.getString("dBanFor"));
								if (data2.has("iLocationIds"))
									orderSubscription.setLocationId(data2
											.getString("iLocationIds"));
								if (data2.has("vLocation"))
									orderSubscription.setLocation(data2
											.getString("vLocation"));
								if (data2.has("vSubscription"))
									orderSubscription.setSubscription(data2
											.getString("vSubscription"));
								if (data2.has("vPrice"))
									orderSubscription.setPrice(data2
											.getString("vPrice"));
								if (data2.has("user_subscribed_status"))
									orderSubscription.setStatus(data2
											.getString("user_subscribed_status"));

								if (data2.has("vSubscriptionCode"))
									orderSubscription.setSubscriptionCode(data2
											.getString("vSubscriptionCode"));

								// This is overwritten on every pass and again after the loop. The
								// subscription kept is always the first entry in the array.
								order.setOrderSubscription(orderSubscription);

								orderSubscriptions.add(orderSubscription);
							}
						}
						// When the array is empty, no subscription is set on the order.
						if (orderSubscriptions.size() > 0)
							order.setOrderSubscription(orderSubscriptions.get(0));
					} else if (object.has("order_automater")) {
						JSONArray orderedAutomaters = object.getJSONArray("order_automater");
						if (orderedAutomaters != null && orderedAutomaters.length() > 0) {
							for (int j = 0; j < orderedAutomaters.length(); j++) {
								OrderAutomater ordered = new OrderAutomater();
								JSONObject data2 = orderedAutomaters.getJSONObject(j);
								if (data2 == null)
									continue;

								if (data2.has("iAutomaterId"))
									ordered.setAutomaterId(data2.getString("iAutomaterId"));
								
								if (data2.has("vDeviceName"))
									ordered.setDeviceName(data2.getString("vDeviceName"));
								if (data2.has("vStatus"))
									ordered.setStatus(data2.getString("vStatus"));
								if (data2.has("vAddress"))
									ordered.setAddress(data2.getString("vAddress"));
								
								if (data2.has("iLocationId"))
									ordered.setLocationId(data2.getString("iLocationId"));
								
								if (data2.has("dPaymentDate"))
									ordered.setPaymentDate(data2.getString("dPaymentDate"));
								
								if (data2.has("fPrice"))
									ordered.setPrice(data2.getString("fPrice"));
								
								if (data2.has("vTitle"))
									ordered.setTitle(data2.getString("vTitle"));
								
								if (data2.has("iOrderId"))
									ordered.setOrderId(data2.getString("iOrderId"));
								
								if (data2.has("iUserId"))
									ordered.setUserId(data2.getString("iUserId"));

								// Each entry replaces the previous one, so only the last automater
								// in the array stays on the order.
								order.setOrderAutomater(ordered);
							}
						}
					} else if (object.has("order_car_charging")) {
						JSONArray orderedAutomaters = object.getJSONArray("order_car_charging");
						if (orderedAutomaters != null && orderedAutomaters.length() > 0) {
							for (int j = 0; j < orderedAutomaters.length(); j++) {
								OrderCarCharging ordered = new OrderCarCharging();
								JSONObject data2 = orderedAutomaters.getJSONObject(j);
								if (data2 == null)
									continue;

								if (data2.has("iCarChargingId"))
									ordered.setCarCHargingId(data2.getString("iCarChargingId"));
								
								if (data2.has("iOrderId"))
									ordered.setOrderId(data2.getString("iOrderId"));
								if (data2.has("iUserId"))
									ordered.setUserId(data2.getString("iUserId"));
								if (data2.has("vChargerName"))
									ordered.setChargerName(data2.getString("vChargerName"));
								
								if (data2.has("dtStartTime"))
									ordered.setChargingStartTime(data2.getString("dtStartTime"));
								
								if (data2.has("dtEndTime"))
									ordered.setChargingEndTime(data2.getString("dtEndTime"));
								
								if (data2.has("fDuration"))
									ordered.setChargingDuration(data2.getString("fDuration"));
								
								if (data2.has("fUsedKW"))
									ordered.setUsedKW(data2.getString("fUsedKW"));
								
								if (data2.has("fUnitPrice"))
									ordered.setUnitPrice(data2.getString("fUnitPrice"));
								
								if (data2.has("fTotalPrice"))
									ordered.setTotalPrice(data2.getString("fTotalPrice"));
								
								if (data2.has("vHouse"))
									ordered.setChargingHouse(data2.getString("vHouse"));
								
								if (data2.has("vStreet"))
									ordered.setChargingStreet(data2.getString("vStreet"));
								
								if (data2.has("vPostcod"))
									ordered.setChargingPostCod(data2.getString("vPostcod"));
								
								if (data2.has("vLatitude"))
									ordered.setLatitude(data2.getString("vLatitude"));
								
								if (data2.has("vLongitude"))
									ordered.setLongitude(data2.getString("vLongitude"));
								
								if (data2.has("vCity"))
									ordered.setChargingCity(data2.getString("vCity"));
								
								if (data2.has("vSocketCode"))
									ordered.setSocketCode(data2.getString("vSocketCode"));
								
								if (data2.has("iSocketNumber"))
									ordered.setSocketNumber(data2.getString("iSocketNumber"));
								
								if (data2.has("vVoltage"))
									ordered.setVoltage(data2.getString("vVoltage"));
								
								if (data2.has("vModel"))
									ordered.setModel(data2.getString("vModel"));
								
								if (data2.has("dtAddedDateTime"))
									ordered.setAddedDateTime(data2.getString("dtAddedDateTime"));
								
								if (data2.has("dModifiedDate"))
									ordered.setModifiedDateTime(data2.getString("dModifiedDate"));
								if (data2.has("vCurrent"))
									ordered.setCurrent(data2.getString("vCurrent"));
								
								if (data2.has("vAmperage"))
									ordered.setAmperage(data2.getString("vAmperage"));
								

								// As with automaters, only the last car charging entry in the
								// array is kept.
								order.setOrderCarCharging(ordered);
							}
						}
					}
					
					// The order is inserted before it is added to the result. If the insert
					// throws, this order and all later ones are left out of both.
					coffee.getMySQLiteHelper(activity).insertOrder(order);

					result.add(order);
				}
			}

		} catch (Exception exception) {
			// Any failure is caught here, whether network, malformed JSON or a missing "success"
			// or "sync_time" key. Orders already inserted stay in the database, and the caller
			// gets the orders parsed up to that point instead of an exception.
			exception.printStackTrace();
		}

		return result;
	}



	/**
	 * Returns the notifications parsed from a JSON array and also stores each one through the
	 * SQLite helper. An empty or failed response gives an empty list.
	 */
	public static List<PushNotification> getNotificationsParsing(Coffee coffee,Activity activity,String strUrl){
		int intSuccess = 0;
		
		List<PushNotification> arrPushNotification = new ArrayList<PushNotification>();
	
			final String httpResult = WSUtils.get(strUrl);
			if (!TextUtils.isEmpty(httpResult)) {
				try {
					JSONArray array = new JSONArray(httpResult);
					if(array.length()>0){
						// The success flag is read from the first element only. That element is
						// then parsed as a notification like all the others.
						intSuccess = array.getJSONObject(0).getInt("success");
						if(intSuccess==1){
						for(int i = 0; i < array.length(); i++){
							JSONObject notificationObj = array.getJSONObject(i);
							if(notificationObj!=null){
								PushNotification pn=new PushNotification();
								if(notificationObj.has("iPushnotificationId")){
									pn.setId(notificationObj.getString("iPushnotificationId"));	
								}
								if(notificationObj.has("iUserId")){
									pn.setUserId(notificationObj.getString("iUserId"));	
								}
								
								if(notificationObj.has("vMessage")){
									pn.setMessage(notificationObj.getString("vMessage"));	
								}
								
								if(notificationObj.has("vOrderCode")){
									pn.setOrderCode(notificationObj.getString("vOrderCode"));	
								}
								
								if(notificationObj.has("eRead")){
									pn.setRead(notificationObj.getString("eRead"));	
								}
								
								if(notificationObj.has("tData")){
									// The regex "\\\\" matches one literal backslash, so every
									// backslash is removed from the text. For example, \"a\"
									// becomes "a".
									pn.setData(notificationObj.getString("tData").replaceAll("\\\\", ""));	
								}
								
								if(notificationObj.has("dtDateTime")){	
									pn.setDateTime(notificationObj.getString("dtDateTime"));	
								}
								
								if(notificationObj.has("vType")){	
									pn.setType(notificationObj.getString("vType"));	
								}
								
								if(notificationObj.has("iLocationIds")){	
									pn.setLocationId(notificationObj.getString("iLocationIds"));	
								}
								if(notificationObj.has("time_ago")){	
									pn.setTimeAgo(notificationObj.getString("time_ago"));	
								}
								
								if(notificationObj.has("details")){
									// The raw details array is kept as JSON text, and it is also
									// expanded into product objects below.
									pn.setDetails(notificationObj.getJSONArray("details").toString());
									
									List<PushNotificationProduct> listDetails = new ArrayList<PushNotificationProduct>();
									JSONArray detailsArray = notificationObj.getJSONArray("details");
									if(detailsArray!=null){
										if(detailsArray.length()>0){
										for(int j=0;j<detailsArray.length();j++){
											JSONObject productObj=detailsArray.getJSONObject(j);
											PushNotificationProduct pp=new PushNotificationProduct();
											if(productObj!=null){
												if(productObj.has("iProductId")){
													pp.setId(productObj.getString("iProductId"));	
												}
												
												if(productObj.has("vProductName")){
													pp.setName(productObj.getString("vProductName"));	
												}
												
												if(productObj.has("iQuantity")){
													pp.setQuantity(productObj.getString("iQuantity"));	
												}
												
												if(productObj.has("eOrderStatus")){
													pp.setOrderStatus(productObj.getString("eOrderStatus"));	
												}
												
												if(productObj.has("vArea")){
													pp.setArea(productObj.getString("vArea"));
												}
												if(productObj.has("iAreaId")){
													pp.setAreaId(productObj.getString("iAreaId"));
												}
												if(productObj.has("vOrderCode")){
													pp.setOrderCode(productObj.getString("vOrderCode"));	
												}
												listDetails.add(pp);
												}
											}
										pn.setProducts(listDetails);
									}	
								  }
								}
								// Elements before a parse error are kept, and the rest are dropped.
								arrPushNotification.add(pn);
								coffee.getMySQLiteHelper(activity).insertNotification(pn);
							}
						 }
					  }
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return arrPushNotification;
		
	}
	
	/**
	 * Returns true only when the first element reports success 1. An empty array makes
	 * getJSONObject(0) throw, which gives false.
	 */
	public static boolean readNotificationsParsing(Coffee coffee,String strUrl){
		int intSuccess = 0;
		boolean status=false;
		final String httpResult = WSUtils.get(strUrl);
		try {
			if (!TextUtils.isEmpty(httpResult)) {
				JSONArray array = new JSONArray(httpResult);
				intSuccess = array.getJSONObject(0).getInt("success");
				if(intSuccess==1){
					status=true;
				}else{
					status=false;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
     return status;
	}
	
	/**
	 * Returns the raw response body, or null if the request throws.
	 */
	public static String getRoomListParsing(Coffee coffee,String strUrl){ 
		String httpResult=null;
		try{
		    httpResult = WSUtils.get(strUrl);
		}catch(Exception e){
			httpResult=null;
			e.printStackTrace();
		}
		return httpResult;
	}
	
	/**
	 * Resolves contacts through an NTLM request. Returns the contacts read before any failure, so
	 * the list can be partial or empty.
	 */
	public static  List<MeetingContact> getContactListParsing(int Port,String Path,String serverUri,
			String Domain,String UserName,String Password,String workstation,String emailId,
			String proxy,Coffee coffee){
		List<MeetingContact> arrContacts=new ArrayList<MeetingContact>();
		
		try {
			String response=ExchangeServerRequest.sendRequestUsingNtlmAuthentication(
					coffee, UserName, Password, serverUri,Domain,workstation, Port, 
					Path, emailId,proxy);

		if(response!=null && !response.equalsIgnoreCase("")){
		String strResponse=ExchangeServerRequest.formatXml(response);
	    XMLParser parser=new XMLParser();
	    org.w3c.dom.Document document=parser.getDomElement(strResponse);
	    // getElementsByTagName matches the qualified name, so the "t:" prefix must match the
	    // response exactly.
	    NodeList nodeList=document.getElementsByTagName("t:Resolution");
	    
	    for(int i=0;i<nodeList.getLength();i++){
	    	org.w3c.dom.Element element=(Element)nodeList.item(i);
	    	String Name=parser.getValue(element,"t:Name");
	    	String EmailAddress=parser.getValue(element,"t:EmailAddress");
	    	MeetingContact contact=new MeetingContact();
	    	contact.setName(Name);
	    	contact.setEmail(EmailAddress);
	    	arrContacts.add(contact);
	    }
		}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	    
		return arrContacts;
	}
	
	/**
	 * Returns the raw response body, or null if the request throws.
	 */
	public static  String bookMeetingRoomParsing(Coffee coffee,String strUrl,List<NameValuePair> nameValuePairs){ 
		String httpResult=null;
		try{
		    httpResult = WSUtils.post(strUrl, nameValuePairs);
		}catch(Exception e){
			httpResult=null;
			e.printStackTrace();
		}
		return httpResult;
	}
	
	/**
	 * Returns order_product_id only when the first element has success 1. In every other case it
	 * returns "", and optString also gives "" when that key is missing.
	 */
	public static String canteenGateOpenParsing(String strUrl){
		String orderProductId="";
		
			String httpResult = null;
			try {
				Log.e("canteenGateOpenParsing url", ""+strUrl);
				httpResult = WSUtils.get(strUrl);
				Log.e("canteenGateOpenParsing result", ""+httpResult);
				
				if (!TextUtils.isEmpty(httpResult)) {
					JSONArray array = new JSONArray(httpResult);
					JSONObject obj = array.getJSONObject(0);

					int intSuccess = obj.getInt("success");
					if (intSuccess == 1) {
						orderProductId=obj.optString("order_product_id");
					}
					
				}
			}  catch (Exception e) {
				e.printStackTrace();
			}
		
		return orderProductId;
	}
	
	/**
	 * Parses booking history rows and stores them all in one insert after the loop. An exception
	 * part way returns the rows read so far without inserting them.
	 */
	public static  List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(Coffee coffee, Context context,String strUrl,List<NameValuePair> nameValuePairs){ 
		List<MeetingRoomBookingHistory> arrMeetingRoomBookingHistory=new ArrayList<MeetingRoomBookingHistory>();
		String httpResult=null;
		try{
		    httpResult = WSUtils.post(strUrl, nameValuePairs);
		    if (!TextUtils.isEmpty(httpResult)) {
		    	try{
		    		
			    	JSONArray array = new JSONArray(httpResult);
					if(array.length()>0){
						int intSucceess=array.getJSONObject(0).getInt("success");
						
						if(intSucceess==1){
							SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
							SharedPreferences.Editor editor=sp.edit();
							// The sync time is saved before any row is parsed. If sync_time is
							// missing, getString throws and the list stays empty.
							String syncTime=array.getJSONObject(0).getString("sync_time");
							editor.putString("meeting_booking_history_sync_time", syncTime);
							// commit writes synchronously, so the sync time is stored even if row
							// parsing fails later.
							editor.commit();
							
							for(int i = 0; i < array.length(); i++){
							JSONObject obj = array.getJSONObject(i);
							
							if(obj!=null){
								
								MeetingRoomBookingHistory mh=new MeetingRoomBookingHistory();
								
								if(obj.has("location_id")){
									mh.setLocationId(obj.getString("location_id"));
								}
								
								if(obj.has("iRoomAppointmentId")){
									mh.setRoomAppointmentId(obj.getString("iRoomAppointmentId"));
								}
								
								if(obj.has("iAttendeeId")){
									mh.setAttendeeId(obj.getString("iAttendeeId"));
								}
								
								if(obj.has("iRoomId")){
									mh.setRoomId(obj.getString("iRoomId"));
								}
								
								if(obj.has("vName")){
									mh.setName(obj.getString("vName"));
								}
								if(obj.has("vSubject")){	
									mh.setSubject(obj.getString("vSubject"));}
								
								if(obj.has("vStart")){
									mh.setStart(obj.getString("vStart"));
								}
								
								if(obj.has("vEnd")){
									mh.setEnd(obj.getString("vEnd"));
								}
								
								if(obj.has("created_date")){
									mh.setCreatedDate(obj.getString("created_date"));
								}
								
								if(obj.has("join_date")){
									mh.setJoinDate(obj.getString("join_date"));
								}
								
								if(obj.has("meeting_duration")){
									mh.setMeetingDuration(obj.getString("meeting_duration"));
								}
								if(obj.has("owner_id")){
									mh.setOwnerId(obj.getString("owner_id"));
								}
								arrMeetingRoomBookingHistory.add(mh);
								
							} 
							}
							 coffee.getMySQLiteHelper(context).insertMeetingRoomBookingHistory(arrMeetingRoomBookingHistory);
							
						}
				   
						   }
			}catch(Exception e){
				httpResult=null;
				e.printStackTrace();
			}
		    }
		}catch(Exception e){
			httpResult=null;
			e.printStackTrace();
		}
		return arrMeetingRoomBookingHistory;
	}
	
/**
 * Fills roomObj with the booked time ranges from the CalendarEvent elements.
 */
public static boolean getMeetingRoomBookingDetailParsing(int Port,String Path,String serverUri,
			String Domain,String UserName,String Password,String workstation,String emailId,
			String proxy,String strSubject,String strDate,String strRoomEmail, Coffee coffee,Room roomObj){
		boolean status=false;
		try {
			
			String response=ExchangeServerRequest.sendRequestUsingNtlmAuthentication(
					coffee, emailId, proxy, serverUri,Domain,UserName, Port, 
					Path, Password,workstation);

		if(response!=null){
			if(!response.equalsIgnoreCase("")){
			// once a response has arrived the result is true, even if parsing it fails
			status=true;
			String strResponse=ExchangeServerRequest.formatXml(response);
		    XMLParser parser=new XMLParser();
		    org.w3c.dom.Document document=parser.getDomElement(strResponse);
		    
		    NodeList nodeList=document.getElementsByTagName("CalendarEvent");
		    HashMap<String,Object> map1=new HashMap<String,Object>();
		    HashMap<String,String> map_BookedTime;	
		    for(int i=0;i<nodeList.getLength();i++){
		    	
		    	map_BookedTime=new HashMap<String,String>();
		    	org.w3c.dom.Element element=(Element)nodeList.item(i);
		    	
		    	String StartTime=parser.getValue(element,"StartTime");
		    	String EndTime=parser.getValue(element,"EndTime");
		    	
		    	// For values shaped yyyy-MM-ddTHH:mm:ss, the two characters before "T" are the day
		    	// of month. Any non-digit there throws, which is caught below and leaves status
		    	// true.
		    	int startDateInt=Integer.parseInt(StartTime.trim().substring(StartTime.indexOf("T")-2,StartTime.indexOf("T")));
				int endDateInt=Integer.parseInt(EndTime.trim().substring(EndTime.indexOf("T")-2,EndTime.indexOf("T")));
		    	
				// an event running past midnight is shown as ending at 23:59
				if(startDateInt==endDateInt){
					// Taking the text after "T" and dropping the last three characters keeps
					// HH:mm. For example, "T09:30:00" gives "09:30".
					StartTime=StartTime.trim().substring(StartTime.indexOf("T")+1,StartTime.length()-3);
			    	EndTime=EndTime.trim().substring(EndTime.indexOf("T")+1,EndTime.length()-3);
				}else {
					StartTime=StartTime.trim().substring(StartTime.indexOf("T")+1,StartTime.length()-3);
			    	EndTime="23:59";
				}
				map_BookedTime.put("StartTime", StartTime);
				map_BookedTime.put("EndTime", EndTime);
				
				// Keys are BookedTime0, BookedTime1 and so on, in document order.
				map1.put("BookedTime"+i, map_BookedTime);
				
		    }
		    
		    // roomObj keeps its previous calendar detail when no event was found.
		    if(map1.size()>0)
		      roomObj.setCalendarDetail(map1);
			}
		}
		
		
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return status;
	}

/**
 * Returns the raw response body, or null if the request throws.
 */
public static  String cancelMeetingParsing(Coffee coffee,String strUrl,List<NameValuePair> nameValuePairs){ 
	String httpResult=null;
	try{
	    httpResult = WSUtils.post(strUrl, nameValuePairs);
	}catch(Exception e){
		httpResult=null;
		e.printStackTrace();
	}
	return httpResult;
}

/**
 * Returns the raw response body, or null if the request throws.
 */
public static  String confirmMeetingInvitationParsing(String strUrl,List<NameValuePair> nameValuePairs){ 
	String httpResult=null;
	try{
	    httpResult = WSUtils.post(strUrl, nameValuePairs);
	}catch(Exception e){
		httpResult=null;
		e.printStackTrace();
	}
	return httpResult;
}

/**
 * Always returns a non-null object. Fields are set only when the first element has success 1 and
 * the key is present.
 */
public static AuthenticationInfo getAuthenticationInfoParsing(String strUrl){
	String httpResult=null;
	httpResult = WSUtils.get(strUrl);
	AuthenticationInfo authObject=new AuthenticationInfo();
	if (!TextUtils.isEmpty(httpResult)) {
		try {
			JSONArray array = new JSONArray(httpResult);
			if(array.length()>0){
			int intSucceess = array.getJSONObject(0).getInt("success");
			
				if(intSucceess==1){
					JSONObject authObj =array.getJSONObject(0);
					if (authObj != null) {
	
						if(authObj.has("vTenant")){
							authObject.setTenant(authObj.getString("vTenant"));
						}
						if(authObj.has("vUsername")){
							authObject.setUserName(authObj.getString("vUsername"));
						}
						if(authObj.has("vPassword")){
							authObject.setPassword(authObj.getString("vPassword"));
						}
						if(authObj.has("vBaseAPI")){
							authObject.setBaseAPI(authObj.getString("vBaseAPI"));
						}
					}
				}
				}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	return authObject;
}

public static String getStatusParsing(String strBaseApi,String operationId,String tenant_id,String userName,String password){
		// The credentials are passed as user "tenant/user" with the password.
		String url = strBaseApi+"vendme-service/api/voucher/status?operationId=" + operationId;
		String status = WSUtils.get(url, tenant_id+"/"+userName, password);
		try {
			// Any failure, including a missing "value" or "status", gives "".
			status = new JSONObject(status).getJSONObject("value").getString("status");
		} catch (Exception e) {
			status = "";
			e.printStackTrace();
		}
	return status;
}

/**
 * Slot 0 holds totalPaid and slot 1 holds salesEventTime. Both are assigned only after both reads
 * succeed, so on failure both slots stay null.
 */
public static String[] getTotalPaidAmountParsing(String strBaseApi,String operationId,String tenant_id,String userName,String password){
	String[] tpArray = new String[2];
	
		try {
			String url = strBaseApi+"devicecontrol/operations/" + operationId;
			String status = WSUtils.get(url, tenant_id+"/"+userName, password);
			JSONObject result = new JSONObject(status);
			String totalPaid = result.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getJSONObject("salesReportInfo").getString("totalPaid");
			String eventTime = result.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getString("salesEventTime");
			tpArray[0] = totalPaid;
			tpArray[1] = eventTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	return tpArray;
}

/**
 * Returns the managedObject "self" link for the IMEI, or "" when it is missing or the request
 * fails.
 */
public static String getMachineInfoURLParsing(String strBaseApi,String tenant_id,String userName,String password,String imei ){
	
		String machineInfo_url = strBaseApi+"identity/externalIds/com_nsn_startups_vendme_Imei/"+ imei;
		String jsonMachineInfo = "";
		try {
			jsonMachineInfo = WSUtils.get(machineInfo_url, tenant_id+"/"+userName, password);
			String machineInfoUrl = "";
			if(!TextUtils.isEmpty(jsonMachineInfo)){
				JSONObject machineInfoObj = new JSONObject(jsonMachineInfo);
				if(machineInfoObj.has("managedObject")){
					
					JSONObject moObj = machineInfoObj.getJSONObject("managedObject");
					if(moObj.has("self"))
					 machineInfoUrl = moObj.getString("self");
					
					String id = "";
					if(moObj.has("id"))
					  id = moObj.getString("id");
					
				}
			}
		  return machineInfoUrl;	
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
}

/**
 * Slot 0 holds the name or model, slot 1 the spotLocation and slot 2 the availability status. An
 * empty response leaves all three null.
 */
public static String[] getMachineInfoParsing(String url,String tenant_id,String userName,String password ){
	
	String machineDetailsPackage = WSUtils.get(url, tenant_id+"/"+userName, password);
	String machineInfo[] = new String[3];
	if (!TextUtils.isEmpty(machineDetailsPackage)) {
		try {
			
			JSONObject obj = new JSONObject(machineDetailsPackage);
			// Once the body parses, every slot starts as "". A nested lookup that throws leaves
			// its slot and all later slots as "".
			machineInfo[0] = "";
			machineInfo[1] = "";
			machineInfo[2] = "";
 
			// The display name is taken from "name" first, then from the vending type model, then
			// from the hardware model.
			if(obj.has("name")){
				
				machineInfo[0] = obj.getString("name");
			}else if(obj.has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo"))
				machineInfo[0] = obj.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo").getString("model");
			else if(obj.has("c8y_Hardware")){ 
				machineInfo[0] = obj.getJSONObject("c8y_Hardware").getString("model");
			}
			if(obj.has("com_nsn_startups_vendme_fragments_VendingMachineInfo")){
				machineInfo[1] = obj.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineInfo").getString("spotLocation");
			}
			if(obj.has("c8y_Availability"))
			 machineInfo[2] = obj.getJSONObject("c8y_Availability").getString("status");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	return machineInfo;
}

public static String submitVoucherParsing(String strBaseApi,String machineId,String coupon_code,String tenant_id,String userName,String password ){
	String url = strBaseApi+
			"vendme-service/api/voucher?machine=" 
			+ machineId + 
			"&value=" 
			+ coupon_code;

	HttpClient client = new DefaultHttpClient();
	HttpPost post = new HttpPost(url);

	String userNamePassword = tenant_id+"/"+userName
			+ ":" 
			+ password;	
	// NO_WRAP matters because the default flags add a line break, which would corrupt the header
	// value.
	post.setHeader(
			"Authorization", 
			"Basic "
					+ Base64.encodeToString(
							userNamePassword.getBytes(), 
							Base64.NO_WRAP
							)
					);

	post.setHeader("X-Cumulocity-Application-Key", "vendme");
	String svResponse = null;
	
	List<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>(2);
	// machine and value are sent both in the query string and in the form body.
	nameValuePairs.add(new BasicNameValuePair("machine", machineId));
	nameValuePairs.add(new BasicNameValuePair("value",coupon_code));
	try {
		post.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
		HttpResponse response = client.execute(post);

		String responseString = EntityUtils.toString(response.getEntity());
		if(!TextUtils.isEmpty(responseString)){
			JSONObject res = new JSONObject(responseString);
			// Returns the operation value, or null when the body is empty or the request or
			// parsing fails.
			svResponse = res.getJSONObject("value").getString("operation");
		}			
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		client.getConnectionManager().shutdown();
	}
	
	return svResponse;

}



	/**
	 * Always returns a non-null OrderHistory; when a lookup or the fetch throws, the fields filled
	 * before the exception are kept and the rest stay unset.
	 */
	public static OrderHistory saveAutomateParsing(String urlString) {

        String json = null;

        OrderHistory orderHistory = new OrderHistory();
        try {
        	 json = WSUtils.get(urlString);	
        	if (!TextUtils.isEmpty(json)) {    
        		JSONArray arr = new JSONArray(json);  
        		
        		if(arr.length()>0){
        			
	            	// Only the first element of the top-level array is read. getInt also accepts a
	            	// numeric string such as "1", but a missing or non-numeric "success" throws
	            	// and skips everything below, including success and message.
	            	int success = arr.getJSONObject(0).getInt("success");
	            	
	            	if (success==1) {
	            		
	            		JSONArray historyArr = arr.getJSONObject(0).getJSONArray("order_history");
	            		
	            		// Only the first history entry is parsed. An empty order_history array
	            		// throws here, so the catch is reached before success and message are set.
	            		JSONObject dataObject = historyArr.getJSONObject(0);  
	            		
	            		if(dataObject!=null){
	            			 if (dataObject.has("iOrderId")) {
	            				 orderHistory.setOrderId(dataObject.getString("iOrderId"));
						     }
	            			 if (dataObject.has("vSubscriptionId")) {
	            				 orderHistory.setSubscriptionId(dataObject.getString("vSubscriptionId"));
						     }
	            			 if (dataObject.has("iUserId")) {
	            				 orderHistory.setUserId(dataObject.getString("iUserId"));
						     }
	            			 if (dataObject.has("iLocationIds")) {
	            				 orderHistory.setLocationId(dataObject.getString("iLocationIds"));
						     }
	            			 if (dataObject.has("vLocation")) {
	            				 orderHistory.setLocation(dataObject.getString("vLocation"));
						     }
	            			 if (dataObject.has("vOrderCode")) {
	            				 orderHistory.setOrderCode(dataObject.getString("vOrderCode"));
						     }
	            			 if (dataObject.has("dOrderedDate")) {
	            				 orderHistory.setOrderDate(dataObject.getString("dOrderedDate"));
						     }
	            			 if (dataObject.has("fTotalAmount")) {
	            				 orderHistory.setTotalAmount(dataObject.getString("fTotalAmount"));
						     }
	            			 if (dataObject.has("fTotalVat")) {
	            				 orderHistory.setTotalVat(dataObject.getString("fTotalVat"));
						     }
	            			 if (dataObject.has("vComment")) {
	            				 orderHistory.setComment(dataObject.getString("vComment"));
						     }
	            			 if (dataObject.has("iCustomerMeetingFlag")) {
	            				 orderHistory.setCustomerMeetingFalg(dataObject.getString("iCustomerMeetingFlag"));
						     }
	            			 if (dataObject.has("vPaymentMethod")) {
	            				 orderHistory.setPaymentMethod(dataObject.getString("vPaymentMethod"));
						     }
	            			 if (dataObject.has("vTransactionID")) {
	            				 orderHistory.setTransactionId(dataObject.getString("vTransactionID"));
						     }
	            			 if (dataObject.has("iAreaId")) {
	            				 orderHistory.setAreaId(dataObject.getString("iAreaId"));
						     }
	            			 if (dataObject.has("vArea")) {
	            				 orderHistory.setArea(dataObject.getString("vArea"));
						     }
	            			 if (dataObject.has("eType")) {
	            				 orderHistory.setType(dataObject.getString("eType"));
						     }
	            			 if (dataObject.has("vGatewayOrderCode")) {
	            				 orderHistory.setGatewayOrderCode(dataObject.getString("vGatewayOrderCode"));
						     }
	            			 if (dataObject.has("vFee")) {
	            				 orderHistory.setFee(dataObject.getString("vFee"));
						     }
	            			 if (dataObject.has("time_ago")) {
	            				 orderHistory.setTimeAgo(dataObject.getString("time_ago"));
						     }
			            	 
			            	if (dataObject.has("sync_time")) {
		            			orderHistory.setSyncTime(arr.getJSONObject(0).getString("sync_time"));
						    } 
			            	 
			            	if(dataObject.has("order_automater")){
			            		
			            		OrderedProduct orderAutomate = new OrderedProduct();
			            		
			            		// Only the first automater entry is used. An empty array throws
			            		// here, which also leaves success and message unset.
			            		JSONArray automatorArr = dataObject.getJSONArray("order_automater");
			            		
					            JSONObject automatorObj = automatorArr.getJSONObject(0);  
					            
					            if(automatorObj!=null){
					            	
					            	if (automatorObj.has("iOrderProductId")) {
			    	            		orderAutomate.setOrderProductId(automatorObj.getString("iOrderProductId"));
								     }
				    	            if (automatorObj.has("iOrderId")) {
				    	            	orderAutomate.setOrderId(automatorObj.getString("iOrderId"));
								     }
					                if (automatorObj.has("iLocationIds")) {
			    	            		orderAutomate.setLocationId(automatorObj.getString("iLocationIds"));
								     }
					                 if (automatorObj.has("vSelectedOptions")) {
			    	            		orderAutomate.setSelectedOptions(automatorObj.getString("vSelectedOptions"));
								     }
					                 if (automatorObj.has("iQuantity")) {
			    	            		orderAutomate.setQuantity(automatorObj.getString("iQuantity"));
								     }
					                 if (automatorObj.has("eOrderStatus")) {
			    	            		orderAutomate.setOrderStatus(automatorObj.getString("eOrderStatus"));
								     }
					                 if (automatorObj.has("iProductId")) {
			    	            		orderAutomate.setProductId(automatorObj.getString("iProductId"));
								     }
					                 if (automatorObj.has("iUserId")) {
			    	            		orderAutomate.setUserId(automatorObj.getString("iUserId"));
								     }
					                 if (automatorObj.has("dDeliveryTime")) {
			    	            		orderAutomate.setDeliveryTime(automatorObj.getString("dDeliveryTime"));
								     }
					                 if (automatorObj.has("fOrderPrice")) {
			    	            		orderAutomate.setOrderPrice(automatorObj.getString("fOrderPrice"));
								     }
					                 if (automatorObj.has("fTotal")) {
			    	            		orderAutomate.setTotal(automatorObj.getString("fTotal"));
								     }
					                 if (automatorObj.has("vProductName")) {
			    	            		orderAutomate.setName(automatorObj.getString("vProductName"));
								     }
					                 if (automatorObj.has("vSelectedOptionsNames")) {
			    	            		orderAutomate.setSelectedOptionsNames(automatorObj.getString("vSelectedOptionsNames"));
								     }
					                 if (automatorObj.has("vSelectedOptionsPrice")) {
			    	            		orderAutomate.setSelectedOptionsPrices(automatorObj.getString("vSelectedOptionsPrice"));
								     }
					                 if (automatorObj.has("vDescription")) {
			    	            		// The description is trimmed; every other value is stored
			    	            		// exactly as received.
			    	            		orderAutomate.setDescriptipon(automatorObj.getString("vDescription").trim());
								     }
					                 if (automatorObj.has("vTag")) {
			    	            		orderAutomate.setTag(automatorObj.getString("vTag"));
								     }
					                 if (automatorObj.has("vProductBranding")) {
			    	            		orderAutomate.setProductBranding(automatorObj.getString("vProductBranding"));
								     }
					                 if (automatorObj.has("vProductLabeling")) {
			    	            		orderAutomate.setProductLabelling(automatorObj.getString("vProductLabeling"));
								     }
					                 if (automatorObj.has("vCategoryName")) {
			    	            		orderAutomate.setCategoryName(automatorObj.getString("vCategoryName"));
								     }
					                 if (automatorObj.has("iCategoryId")) {
			    	            		orderAutomate.setCategoryId(automatorObj.getString("iCategoryId"));
								     }
					                 
					                 if (automatorObj.has("delivery_time")) {
			    	            		orderAutomate.setDeliveryTime2(automatorObj.getString("delivery_time"));
								     }
					                 
					                 if (automatorObj.has("eIsFixedDeliveryTime")) {
			    	            		orderAutomate.setIsFixedDeliveryDate(automatorObj.getString("eIsFixedDeliveryTime"));
								     }
					                 
					             // Attached only after every present key is copied, so a throw
					             // while copying the automater fields leaves the history without
					             // one.
					             orderHistory.setOrderAutomate(orderAutomate);
					            }
			            	}
	            			
	            		}
	            		
	            	} 
	            	// Reached for any success value, not just 1, so callers receive the server's
	            	// status and message even when no history was parsed. A missing "message"
	            	// throws after success is already stored.
	            	orderHistory.setSuccess(arr.getJSONObject(0).getString("success"));
	            	orderHistory.setMessage(arr.getJSONObject(0).getString("message"));
        		}
        	} 
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return orderHistory;
    }
	
	/**
	 * Returns "1" only when the first element's success is 1 and an empty string in every other
	 * case, including fetch or parse failures. It never returns null.
	 */
	public static String saveAutomateConfirmParsing(String urlString) {

        String json = null;
        String status="";

        try {

        	json = WSUtils.get(urlString);	
        	if (!TextUtils.isEmpty(json)) {    
        		
        		JSONArray arr = new JSONArray(json);  
        		if(arr.length()>0){
	            	// A missing or non-numeric success throws and leaves the status empty, the
	            	// same result as a failed request.
	            	int success = arr.getJSONObject(0).getInt("success");
	            	if (success==1) {
	            		status="1";
	            	} 
        		}	
        	} 

       } catch (Exception e) {
    	   e.printStackTrace();
       }
       return status;
    }
	
/**
 * Returns the raw response body without parsing it, or null if the fetch throws.
 */
public static String getBeaconScanTrackParsing(String urlString) {
        
    String json = null;
    
    try {
        json = WSUtils.get(urlString); 
        
    } catch (Exception e) {
        e.printStackTrace();
    }
    
    return json;
}
}
