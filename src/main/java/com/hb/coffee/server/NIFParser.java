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
 * Handles the responses of various api calls which are handled by application's
 * server.<br>
 */

public class NIFParser {

    /**
     * Fetches the pre-login data as a JSON array and copies it into coffee. Element 0 holds
     * "success" and "message". Every other JSONObject element is a vName/vValue setting, and every
     * JSONArray element is a list of base companies. Returns true only when success equals "1",
     * ignoring case. With no network connection nothing is fetched and the result is false.
     */
    public static boolean preUserDataParsing(String url, Coffee coffee) {
        String strData = "";
        if (CommonUtil.isNetworkConnected(coffee)) {
            strData = WSUtils.get(url);
        }
        // An empty or missing response returns false and leaves coffee untouched, including its
        // message.
        if (!TextUtils.isEmpty(strData)) {
            boolean result;
            JSONArray jaHB;
            try {
                jaHB = new JSONArray(strData);
                // An empty array has no status object, so it is reported as failure before any
                // lookup.
                if (jaHB.length() <= 0)
                    return false;
                // A missing "success" key throws here and is treated like unparsable input: the
                // result is false and the message is not updated.
                result = jaHB.getJSONObject(0).getString("success").equalsIgnoreCase("1");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            // On failure no setting or company is applied, but the message below is still copied.
            if (result) {
                try {
                    // The loop starts at 0, so the status object is visited too. It is read as a
                    // setting only if it carries vName. If a vName appears twice, the later entry
                    // overwrites the earlier one.
                    for (int i = 0; i < jaHB.length(); i++) {
                        // Element type decides the meaning. Objects are settings, arrays are
                        // company lists, and anything else is skipped.
                        if (jaHB.get(i) instanceof JSONObject) {
                            JSONObject jObjSetting = jaHB.getJSONObject(i);
                            if (jObjSetting != null && jObjSetting.has("vName")) {
                                // Each setting needs both vName and vValue. A setting with vName
                                // but no vValue is ignored and leaves the earlier coffee value in
                                // place.
                                if (jObjSetting.getString("vName").equalsIgnoreCase("ANDROID_APP_VERSION") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setServerAppVersion(jObjSetting.getString("vValue"));
                                }
                                if (jObjSetting.getString("vName").equalsIgnoreCase("APP_DOWNLOAD_URL") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    // The stored URL is the raw value with "android.html"
                                    // appended, so "abc/" becomes "abc/android.html". The value
                                    // must end in its own separator, because none is added.
                                    coffee.setServerAppURL(jObjSetting.getString("vValue") + "android.html");
                                }

                                if (jObjSetting.getString("vName").equalsIgnoreCase("AUTOMATE_BASE_API") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setAutomateBaseApi(jObjSetting.getString("vValue"));
                                }
                                if (jObjSetting.getString("vName").equalsIgnoreCase("AUTOMATE_PASSWORD") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setAutomatePassword(jObjSetting.getString("vValue"));
                                }
                                if (jObjSetting.getString("vName").equalsIgnoreCase("AUTOMATE_TENANT") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setAutomateTenant(jObjSetting.getString("vValue"));
                                }
                                if (jObjSetting.getString("vName").equalsIgnoreCase("AUTOMATE_USERNAME") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setAutomateUsername(jObjSetting.getString("vValue"));
                                }
                                if (jObjSetting.getString("vName").equalsIgnoreCase("EPAY_MERCHANT_ID") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setMerchantId(jObjSetting.getString("vValue"));
                                }
                                if (jObjSetting.getString("vName").equalsIgnoreCase("EPAY_SECRET_KEY") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setSecretKey(jObjSetting.getString("vValue"));
                                }
                                if (jObjSetting.getString("vName").equalsIgnoreCase("EWS_USERNAME") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setEwsUsername(jObjSetting.getString("vValue"));
                                }
                                if (jObjSetting.getString("vName").equalsIgnoreCase("EWS_PASSWORD") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setEwsPassword(jObjSetting.getString("vValue"));
                                }
                                if (jObjSetting.getString("vName").equalsIgnoreCase("OWA_LOGIN_CHECK") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setOwaLoginCheck(jObjSetting.getString("vValue"));
                                }
                                if (jObjSetting.getString("vName").equalsIgnoreCase("OWA_URL") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setOwaUrl(jObjSetting.getString("vValue"));
                                }
                                if (jObjSetting.getString("vName").equalsIgnoreCase("EWS_URL") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setEWSUrl(jObjSetting.getString("vValue"));
                                }

                                if (jObjSetting.getString("vName").equalsIgnoreCase("NEW_COMPANY_EWS_URL") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setNewCompanyEWSUrl(jObjSetting.getString("vValue"));
                                }

                                if (jObjSetting.getString("vName").equalsIgnoreCase("OWA_OFFICE_CHECK") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setOwaOfficeCheck(jObjSetting.getString("vValue"));
                                }
                                if (jObjSetting.getString("vName").equalsIgnoreCase("OWA_OFFICE_URL") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    coffee.setOwaOfficeUrl(jObjSetting.getString("vValue"));
                                }
                                if (jObjSetting.getString("vName").equalsIgnoreCase("SELF_REGISTRATION") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                    // Any value other than "off", ignoring case, turns self
                                    // registration on. So "OFF" gives false, while "on", "0" or an
                                    // empty string give true.
                                    coffee.setSelfRegistaration(!jObjSetting.getString("vValue").equalsIgnoreCase("off"));

                                }
                            }
                        } else if (jaHB.get(i) instanceof JSONArray) {
                            // If several array elements are present, each non-empty one replaces
                            // the company list set by the one before it.
                            JSONArray jaBaseCompanyList = jaHB.getJSONArray(i);
                            // An empty company array leaves the company list already held by
                            // coffee unchanged.
                            if (jaBaseCompanyList != null && jaBaseCompanyList.length() > 0) {
                                List<ExchangeCompanyInfo> exchangeCompanyInfoList = new ArrayList<ExchangeCompanyInfo>();
                                for (int k = 0; k < jaBaseCompanyList.length(); k++) {
                                    // A non-object entry makes getJSONObject throw, and the outer
                                    // catch then ends the whole loop.
                                    JSONObject jObjBaseCompanies = jaBaseCompanyList.getJSONObject(k);
                                    if (jObjBaseCompanies != null) {
                                        ExchangeCompanyInfo compInfo = new ExchangeCompanyInfo();

                                        if (jObjBaseCompanies.has("iBaseCompanyId")) {
                                            compInfo.setBaseCompanyId(jObjBaseCompanies.getString("iBaseCompanyId"));
                                        }
                                        if (jObjBaseCompanies.has("vCompanyName")) {
                                            compInfo.setCompanyName(jObjBaseCompanies.getString("vCompanyName"));
                                        }
                                        if (jObjBaseCompanies.has("vEWSUrl")) {
                                            compInfo.setEWSUrl(jObjBaseCompanies.getString("vEWSUrl"));
                                        }
                                        if (jObjBaseCompanies.has("vOWAUrl")) {
                                            compInfo.setOWAUrl(jObjBaseCompanies.getString("vOWAUrl"));
                                        }
                                        if (jObjBaseCompanies.has("dtAddedDate")) {
                                            compInfo.setAddedDate(jObjBaseCompanies.getString("dtAddedDate"));
                                        }
                                        if (jObjBaseCompanies.has("dtUpdatedDate")) {
                                            compInfo.setUpdatedDate(jObjBaseCompanies.getString("dtUpdatedDate"));
                                        }
                                        if (jObjBaseCompanies.has("eExchangeCompany")) {
                                            // Only "Yes", ignoring case, marks a company as an
                                            // exchange company. Any other value gives false.
                                            compInfo.setExchangeCompany(jObjBaseCompanies.getString("eExchangeCompany").equalsIgnoreCase("Yes"));
                                        }

                                        // A company is added even when none of its keys are
                                        // present, so the list can hold entries with unset fields.
                                        exchangeCompanyInfoList.add(compInfo);
                                    }
                                }
                                coffee.setExchangeCompanyInfoList(exchangeCompanyInfoList);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error after success is confirmed still returns true. Settings and
                    // companies applied before the error are kept, and the message is not copied.
                    e.printStackTrace();
                    return true;
                }
            }
            // the message is taken over on success as well as on failure
            try {
                // If "message" is absent, coffee keeps its previous message and the result is
                // unaffected.
                coffee.setMessage(jaHB.getJSONObject(0).getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        return false;
    }

    /**
     * Variant for a response whose element 0 is a single object holding success, message,
     * settings, base_companies and location_list. There is no network check here, so WSUtils.get
     * is always called. Returns true only when success equals "1", ignoring case.
     */
    public static boolean preUserDataParsingForWoodenSpoon(String url, Coffee coffee) {
        String strData = WSUtils.get(url);
        // An empty or missing response returns false and leaves coffee untouched.
        if (!TextUtils.isEmpty(strData)) {
            boolean result;
            JSONArray jaHB;
            JSONObject hbPreLoginData;
            try {
                jaHB = new JSONArray(strData);
                // An empty array has no status object and counts as failure.
                if (jaHB.length() <= 0)
                    return false;
                hbPreLoginData = jaHB.getJSONObject(0);
                // A missing "success" key throws and yields false without copying the message.
                result = hbPreLoginData.getString("success").equalsIgnoreCase("1");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            // On failure nothing but the message is applied.
            if (result) {
                try {
                    // Settings, base_companies and location_list are each optional. A missing or
                    // empty section leaves the matching coffee values as they were.
                    if (hbPreLoginData.has("settings")) {
                        JSONArray jaSettingsArray = hbPreLoginData.getJSONArray("settings");
                        if (jaSettingsArray != null && jaSettingsArray.length() > 0) {

                            for (int k = 0; k < jaSettingsArray.length(); k++) {
                                // Settings entries that are not objects are skipped, not rejected.
                                if (jaSettingsArray.get(k) instanceof JSONObject) {
                                    JSONObject jObjSetting = jaSettingsArray.getJSONObject(k);
                                    // Unlike the array-based method, EWS_USERNAME, EWS_PASSWORD
                                    // and EWS_URL are not read here, so those coffee values are
                                    // never changed by this call.
                                    if (jObjSetting != null && jObjSetting.has("vName")) {
                                        if (jObjSetting.getString("vName").equalsIgnoreCase("ANDROID_APP_VERSION") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            coffee.setServerAppVersion(jObjSetting.getString("vValue"));
                                        }
                                        if (jObjSetting.getString("vName").equalsIgnoreCase("APP_DOWNLOAD_URL") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            // The raw value gets "android.html" appended with no
                                            // separator added, so "abc/" becomes
                                            // "abc/android.html".
                                            coffee.setServerAppURL(jObjSetting.getString("vValue") + "android.html");
                                        }

                                        if (jObjSetting.getString("vName").equalsIgnoreCase("AUTOMATE_BASE_API") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            coffee.setAutomateBaseApi(jObjSetting.getString("vValue"));
                                        }
                                        if (jObjSetting.getString("vName").equalsIgnoreCase("AUTOMATE_PASSWORD") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            coffee.setAutomatePassword(jObjSetting.getString("vValue"));
                                        }
                                        if (jObjSetting.getString("vName").equalsIgnoreCase("AUTOMATE_TENANT") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            coffee.setAutomateTenant(jObjSetting.getString("vValue"));
                                        }
                                        if (jObjSetting.getString("vName").equalsIgnoreCase("AUTOMATE_USERNAME") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            coffee.setAutomateUsername(jObjSetting.getString("vValue"));
                                        }
                                        if (jObjSetting.getString("vName").equalsIgnoreCase("EPAY_MERCHANT_ID") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            coffee.setMerchantId(jObjSetting.getString("vValue"));
                                        }
                                        if (jObjSetting.getString("vName").equalsIgnoreCase("EPAY_SECRET_KEY") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            coffee.setSecretKey(jObjSetting.getString("vValue"));
                                        }

                                        if (jObjSetting.getString("vName").equalsIgnoreCase("OWA_LOGIN_CHECK") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            coffee.setOwaLoginCheck(jObjSetting.getString("vValue"));
                                        }
                                        if (jObjSetting.getString("vName").equalsIgnoreCase("OWA_URL") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            coffee.setOwaUrl(jObjSetting.getString("vValue"));
                                        }

                                        if (jObjSetting.getString("vName").equalsIgnoreCase("NEW_COMPANY_EWS_URL") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            coffee.setNewCompanyEWSUrl(jObjSetting.getString("vValue"));
                                        }

                                        if (jObjSetting.getString("vName").equalsIgnoreCase("OWA_OFFICE_CHECK") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            coffee.setOwaOfficeCheck(jObjSetting.getString("vValue"));
                                        }
                                        if (jObjSetting.getString("vName").equalsIgnoreCase("OWA_OFFICE_URL") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            coffee.setOwaOfficeUrl(jObjSetting.getString("vValue"));
                                        }
                                        if (jObjSetting.getString("vName").equalsIgnoreCase("SELF_REGISTRATION") && jObjSetting.has("vValue") && jObjSetting.getString("vValue") != null) {
                                            // Self registration is on for every value except
                                            // "off", ignoring case.
                                            coffee.setSelfRegistaration(!jObjSetting.getString("vValue").equalsIgnoreCase("off"));

                                        }

                                    }
                                }
                            }
                        }
                    }
                    // Sections are applied in order: settings, then companies, then locations. An
                    // error in a later section leaves the earlier ones already applied.
                    if (hbPreLoginData.has("base_companies")) {
                        JSONArray jaBaseCompanyList = hbPreLoginData.getJSONArray("base_companies");
                        // Only a non-empty array replaces the stored company list. An empty array
                        // keeps the old list.
                        if (jaBaseCompanyList != null && jaBaseCompanyList.length() > 0) {
                            List<ExchangeCompanyInfo> exchangeCompanyInfoList = new ArrayList<ExchangeCompanyInfo>();
                            for (int i = 0; i < jaBaseCompanyList.length(); i++) {
                                // A non-object entry throws, which ends parsing of this section
                                // and everything after it.
                                JSONObject jObjBaseCompanies = jaBaseCompanyList.getJSONObject(i);
                                if (jObjBaseCompanies != null) {
                                    ExchangeCompanyInfo compInfo = new ExchangeCompanyInfo();

                                    if (jObjBaseCompanies.has("iBaseCompanyId")) {
                                        compInfo.setBaseCompanyId(jObjBaseCompanies.getString("iBaseCompanyId"));
                                    }
                                    if (jObjBaseCompanies.has("vCompanyName")) {
                                        compInfo.setCompanyName(jObjBaseCompanies.getString("vCompanyName"));
                                    }
                                    if (jObjBaseCompanies.has("vEWSUrl")) {
                                        compInfo.setEWSUrl(jObjBaseCompanies.getString("vEWSUrl"));
                                    }
                                    if (jObjBaseCompanies.has("vOWAUrl")) {
                                        compInfo.setOWAUrl(jObjBaseCompanies.getString("vOWAUrl"));
                                    }
                                    if (jObjBaseCompanies.has("dtAddedDate")) {
                                        compInfo.setAddedDate(jObjBaseCompanies.getString("dtAddedDate"));
                                    }
                                    if (jObjBaseCompanies.has("dtUpdatedDate")) {
                                        compInfo.setUpdatedDate(jObjBaseCompanies.getString("dtUpdatedDate"));
                                    }
                                    if (jObjBaseCompanies.has("eExchangeCompany")) {
                                        // A company counts as an exchange company only when the
                                        // value is "Yes", ignoring case.
                                        compInfo.setExchangeCompany(jObjBaseCompanies.getString("eExchangeCompany").equalsIgnoreCase("Yes"));
                                    }

                                    exchangeCompanyInfoList.add(compInfo);
                                }
                            }
                            coffee.setExchangeCompanyInfoList(exchangeCompanyInfoList);
                        }
                    }

                    if (hbPreLoginData.has("location_list")) {
                        JSONArray jaLocationList = hbPreLoginData.getJSONArray("location_list");
                        // Only a non-empty array replaces the stored location list.
                        if (jaLocationList != null && jaLocationList.length() > 0) {
                            List<PreLoginLocation> preLoginLocationList = new ArrayList<PreLoginLocation>();
                            for (int i = 0; i < jaLocationList.length(); i++) {
                                JSONObject jObjPreLoginLoc = jaLocationList.getJSONObject(i);
                                if (jObjPreLoginLoc != null) {
                                    PreLoginLocation preLoginLocation = new PreLoginLocation();
                                    // All location fields are stored as strings, including
                                    // coordinates, ids and distance. No numeric conversion happens
                                    // here.
                                    if (jObjPreLoginLoc.has("iLocationIds")) {
                                        preLoginLocation.setLocationIds(jObjPreLoginLoc.getString("iLocationIds"));
                                    }
                                    if (jObjPreLoginLoc.has("vLocation")) {
                                        preLoginLocation.setLocation(jObjPreLoginLoc.getString("vLocation"));
                                    }
                                    if (jObjPreLoginLoc.has("iAdminId")) {
                                        preLoginLocation.setAdminId(jObjPreLoginLoc.getString("iAdminId"));
                                    }
                                    if (jObjPreLoginLoc.has("fLongitude")) {
                                        preLoginLocation.setLongitude(jObjPreLoginLoc.getString("fLongitude"));
                                    }
                                    if (jObjPreLoginLoc.has("fLatitude")) {
                                        preLoginLocation.setLatitude(jObjPreLoginLoc.getString("fLatitude"));
                                    }
                                    if (jObjPreLoginLoc.has("fAltitude")) {
                                        preLoginLocation.setAltitude(jObjPreLoginLoc.getString("fAltitude"));
                                    }
                                    if (jObjPreLoginLoc.has("iCountryId")) {
                                        preLoginLocation.setCountryId(jObjPreLoginLoc.getString("iCountryId"));
                                    }
                                    if (jObjPreLoginLoc.has("iStateId")) {
                                        preLoginLocation.setStateId(jObjPreLoginLoc.getString("iStateId"));
                                    }
                                    if (jObjPreLoginLoc.has("iCityId")) {
                                        preLoginLocation.setCityId(jObjPreLoginLoc.getString("iCityId"));
                                    }
                                    if (jObjPreLoginLoc.has("vStreetName")) {
                                        preLoginLocation.setStreetName(jObjPreLoginLoc.getString("vStreetName"));
                                    }
                                    if (jObjPreLoginLoc.has("vPhoneNo")) {
                                        preLoginLocation.setPhoneNo(jObjPreLoginLoc.getString("vPhoneNo"));
                                    }
                                    if (jObjPreLoginLoc.has("iPostalCode")) {
                                        preLoginLocation.setPostalCode(jObjPreLoginLoc.getString("iPostalCode"));
                                    }
                                    if (jObjPreLoginLoc.has("eStatus")) {
                                        preLoginLocation.setStatus(jObjPreLoginLoc.getString("eStatus"));
                                    }
                                    if (jObjPreLoginLoc.has("dtLocationModifiedDate")) {
                                        preLoginLocation.setLocationModifiedDate(jObjPreLoginLoc.getString("dtLocationModifiedDate"));
                                    }
                                    if (jObjPreLoginLoc.has("distance")) {
                                        preLoginLocation.setDistance(jObjPreLoginLoc.getString("distance"));
                                    }
                                    // A location is added even if none of its keys are present.
                                    preLoginLocationList.add(preLoginLocation);
                                }
                            }
                            coffee.setPreLoginLocationList(preLoginLocationList);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error after success still returns true. The sections applied before
                    // the error stay in coffee, and the message is not copied.
                    e.printStackTrace();
                    return true;
                }
            }
            // the message is taken over on success as well as on failure
            try {
                // If "message" is absent, the previous message stays and the result is unaffected.
                coffee.setMessage(jaHB.getJSONObject(0).getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
        return false;
    }


	
	/**
	 * Posts postData to url and reads only the first element of the returned JSON array. It
	 * returns true only when that element's "success" equals "1", ignoring case.
	 */
	public static boolean appEntryPointParsing(String url, List<NameValuePair> postData, Coffee userObj) {
		
		boolean status = false;
		String response = WSUtils.post(url, postData);

		// A null or empty response returns false and leaves userObj unchanged.
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray responseJSONArray = new JSONArray(response);
				if (responseJSONArray.length() > 0) {
					JSONObject jsonObject = responseJSONArray.getJSONObject(0);
					if (jsonObject != null) {
						// A missing "success" key throws JSONException, which the outer catch
						// handles, so the method returns false.
						if(jsonObject.getString("success").equalsIgnoreCase("1")){
							// status is set before the fields are read, so a JSONException thrown
							// later still returns true, with userObj partly filled.
							status = true;
							// User details are only read from a successful response
							try{
								// Each field is set only when its key is present, so absent keys
								// keep userObj's earlier values. URLDecoder turns "a%20b" and
								// "a+b" into "a b".
								if(jsonObject.has("iUserId"))
									userObj.setUserId(URLDecoder.decode(jsonObject.getString("iUserId"), "UTF-8"));
								if(jsonObject.has("vInitial"))
									userObj.setInitials(URLDecoder.decode(jsonObject.getString("vInitial"), "UTF-8"));
								if(jsonObject.has("vName"))
									userObj.setName(URLDecoder.decode(jsonObject.getString("vName"), "UTF-8"));
								if(jsonObject.has("vUserName"))
									userObj.setUserName(URLDecoder.decode(jsonObject.getString("vUserName"), "UTF-8"));
								if(jsonObject.has("vDepartment"))
									userObj.setDepartment(URLDecoder.decode(jsonObject.getString("vDepartment"), "UTF-8"));
								if(jsonObject.has("vCompany"))
									userObj.setCompanyName(URLDecoder.decode(jsonObject.getString("vCompany"), "UTF-8"));
								if(jsonObject.has("vEmail"))
									userObj.setEmail(URLDecoder.decode(jsonObject.getString("vEmail"), "UTF-8"));
								if(jsonObject.has("vPassword"))
									jsonObject.getString("vPassword");
								if(jsonObject.has("vImageURL"))
									jsonObject.getString("vImageURL");
								if(jsonObject.has("vMobile"))
									userObj.setPhoneNumber(URLDecoder.decode(jsonObject.getString("vMobile"), "UTF-8"));
								if(jsonObject.has("vSalaryNumber"))
									userObj.setSalaryNumber(URLDecoder.decode(jsonObject.getString("vSalaryNumber"), "UTF-8"));
								if(jsonObject.has("iLocationId"))
									userObj.setLocationId(URLDecoder.decode(jsonObject.getString("iLocationId"), "UTF-8"));
								// vToken, the unread count, the last login date and sync_time are
								// stored as received, with no URL decoding.
								if(jsonObject.has("vToken"))
									userObj.setToken(jsonObject.getString("vToken"));
								if(jsonObject.has("vVerfificationCode"))
									userObj.setVarified(URLDecoder.decode(jsonObject.getString("vVerfificationCode"), "UTF-8"));
								if(jsonObject.has("bIsverified"))
									URLDecoder.decode(jsonObject.getString("bIsverified"), "UTF-8");
								if(jsonObject.has("vExpireDate"))
									URLDecoder.decode(jsonObject.getString("vExpireDate"), "UTF-8");
								if(jsonObject.has("dRegDate"))
									URLDecoder.decode(jsonObject.getString("dRegDate"), "UTF-8");
								if(jsonObject.has("eStatus"))
									URLDecoder.decode(jsonObject.getString("eStatus"), "UTF-8");
								if(jsonObject.has("iCompanyId"))
									URLDecoder.decode(jsonObject.getString("iCompanyId"), "UTF-8");
								if(jsonObject.has("dtUserModifiedDate"))
									URLDecoder.decode(jsonObject.getString("dtUserModifiedDate"), "UTF-8");
								if(jsonObject.has("tSubscription"))
									URLDecoder.decode(jsonObject.getString("tSubscription"), "UTF-8");
								if(jsonObject.has("eDeviceType"))
									URLDecoder.decode(jsonObject.getString("eDeviceType"), "UTF-8");
								if(jsonObject.has("iUnreadPushNotificationCount"))
									userObj.setUnreadNotificationCount(jsonObject.getString("iUnreadPushNotificationCount"));
								if(jsonObject.has("iIsDeleted"))
									jsonObject.getString("iIsDeleted");
								if(jsonObject.has("vJobTitle"))
									userObj.setJobtitle(URLDecoder.decode(jsonObject.getString("vJobTitle"), "UTF-8"));
								if(jsonObject.has("dtLastLoginDateTime"))
									userObj.setLastLoginDate(jsonObject.getString("dtLastLoginDateTime"));
								if(jsonObject.has("location"))
									userObj.setLocation(URLDecoder.decode(jsonObject.getString("location"), "UTF-8"));
								if(jsonObject.has("sync_time"))
									userObj.setSyncTime(jsonObject.getString("sync_time"));
							}catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					// The message is copied on failure as well as on success. A missing "message"
					// is caught here, so it never changes status.
					try {
						if(!TextUtils.isEmpty(responseJSONArray.getJSONObject(0).getString("message"))){
							userObj.setMessage(responseJSONArray.getJSONObject(0).getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// This is logged on every call, whatever the outcome.
		Log.e("Webservice response parsing timestamp: ", Calendar
				.getInstance().getTime().toString()+ " "+url);

		return status;
	}






    /**
     * This method is used to parse sync data and save in local storage
     */
    public static String syncDataParsing(Coffee coffee, String webServiceURL, Activity activity, boolean isNotificationTapped) {

        // Fetches the sync payload and writes every section it contains into local storage. It
        // returns the raw response body when parsing finishes, and "" when any exception escapes
        // the parsing below. A null or empty body is returned as it came, with nothing stored. Any
        // section stored before an exception stays stored; nothing rolls it back.
        String response = null;
        response = WSUtils.get(webServiceURL);

        if (!TextUtils.isEmpty(response)) {
            try {

                // Sync json data parsing
                JSONArray jsonArray = new JSONArray(response);

                // An empty array stores nothing and skips the sync-time update, but the body is
                // still returned as is.
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Only the first element of the top-level array is read. Any further elements
                    // are ignored.
                    JSONObject jsonObject = jsonArray.getJSONObject(0); // get 0 position record

                    if (jsonObject.has("user_info")) {
                        // This is cleared whenever the response has a user_info key, even if the
                        // array under it turns out to be empty.
                        coffee.setLastSelectedLocationAvailable(false);
                        JSONArray jsonArrayUserInfo = jsonObject.getJSONArray("user_info");

                        if (jsonArrayUserInfo != null) {
                            // Only the first user_info entry is used. An empty array makes
                            // getJSONObject(0) throw, ending the sync with "".
                            JSONObject jsonObjectUserInfo = jsonArrayUserInfo.getJSONObject(0);

                            if (jsonObjectUserInfo != null) {

                                Profile profile = new Profile();

                                // Profile strings arrive URL-encoded and are decoded as UTF-8. For
                                // example, "a%20b" or "a+b" becomes "a b". A malformed escape such
                                // as "%zz" throws and ends the sync with "".
                                if (jsonObjectUserInfo.has("iLocationId"))
                                    profile.setLocationId(URLDecoder.decode(jsonObjectUserInfo.getString("iLocationId"), "UTF-8"));

                                if (jsonObjectUserInfo.has("vSalaryNumber"))
                                    profile.setSalaryNumber(URLDecoder.decode(jsonObjectUserInfo.getString("vSalaryNumber"), "UTF-8"));

                                if (jsonObjectUserInfo.has("vUserName"))
                                    profile.setUserName(URLDecoder.decode(jsonObjectUserInfo.getString("vUserName"), "UTF-8"));

                                if (jsonObjectUserInfo.has("vInitial"))
                                    profile.setInitials(URLDecoder.decode(jsonObjectUserInfo.getString("vInitial"), "UTF-8"));

                                if (jsonObjectUserInfo.has("vName"))
                                    profile.setName(URLDecoder.decode(jsonObjectUserInfo.getString("vName"), "UTF-8"));

                                if (jsonObjectUserInfo.has("vJobTitle"))
                                    profile.setJobTitle(URLDecoder.decode(jsonObjectUserInfo.getString("vJobTitle"), "UTF-8"));

                                if (jsonObjectUserInfo.has("vEmail"))
                                    profile.setEmail(URLDecoder.decode(jsonObjectUserInfo.getString("vEmail"), "UTF-8"));

                                if (jsonObjectUserInfo.has("vMobile"))
                                    profile.setMobile(URLDecoder.decode(jsonObjectUserInfo.getString("vMobile"), "UTF-8"));

                                if (jsonObjectUserInfo.has("vDepartment"))
                                    profile.setDepartment(URLDecoder.decode(jsonObjectUserInfo.getString("vDepartment"), "UTF-8"));

                                if (jsonObjectUserInfo.has("vCompany"))
                                    profile.setCompany(URLDecoder.decode(jsonObjectUserInfo.getString("vCompany"), "UTF-8"));

                                // The password is stored exactly as received, without URL
                                // decoding, unlike the other profile fields.
                                if (jsonObjectUserInfo.has("vPassword"))
                                    profile.setPassword(jsonObjectUserInfo.getString("vPassword"));

                                if (jsonObjectUserInfo.has("iUserId"))
                                    profile.setUserId(URLDecoder.decode(jsonObjectUserInfo.getString("iUserId"), "UTF-8"));

                                if (jsonObjectUserInfo.has("tSubscription")) {
                                    // The profile keeps the URL-decoded subscription text. The
                                    // card list below is parsed from the raw text as received.
                                    profile.setSubscription(URLDecoder.decode(jsonObjectUserInfo.getString("tSubscription"), "UTF-8"));

                                    // to store the card list
                                    parseStoredCardList(coffee,jsonObjectUserInfo.getString("tSubscription"));

                                }


                                if (jsonObjectUserInfo.has("iUnreadPushNotificationCount")) {
                                    profile.setUnreadNotificationCount(URLDecoder.decode(jsonObjectUserInfo.getString("iUnreadPushNotificationCount"), "UTF-8"));
                                }

                                if (jsonObjectUserInfo.has("iCompanyId"))
                                    profile.setCompanyId(URLDecoder.decode(jsonObjectUserInfo.getString("iCompanyId"), "UTF-8"));
                                if (jsonObjectUserInfo.has("vAddress")) {
                                    profile.setAddress(URLDecoder.decode(jsonObjectUserInfo.getString("vAddress"), "UTF-8"));
                                }

                                if (jsonObjectUserInfo.has("is_company_payment")) {
                                    // The same decoded value goes to the stored profile and to the
                                    // in-memory Coffee flag. The payment section further down may
                                    // overwrite both.
                                    profile.setDepartmentPaymentAllowed(URLDecoder.decode(jsonObjectUserInfo.getString("is_company_payment"), "UTF-8"));
                                    coffee.setUserDepartmentPaymentMethodAllowed(URLDecoder.decode(jsonObjectUserInfo.getString("is_company_payment"), "UTF-8"));
                                }

                                if (jsonObjectUserInfo.has("is_card_payment")) {
                                    profile.setCreditCardPaymentAllowed(URLDecoder.decode(jsonObjectUserInfo.getString("is_card_payment"), "UTF-8"));
                                    coffee.setUserCreditCardPaymentMethodAllowed(URLDecoder.decode(jsonObjectUserInfo.getString("is_card_payment"), "UTF-8"));
                                }

                                if (jsonObjectUserInfo.has("app_version")) {
                                    coffee.setServerAppVersion(URLDecoder.decode(jsonObjectUserInfo.getString("app_version"), "UTF-8"));
                                }
                                if (jsonObjectUserInfo.has("app_download_url")) {
                                    // "android.html" is appended to the given value exactly as it
                                    // arrives, without URL decoding. For example, "downloads/"
                                    // becomes "downloads/android.html".
                                    coffee.setServerAppURL(jsonObjectUserInfo.getString("app_download_url") + "android.html");
                                }

                                if (jsonObjectUserInfo.has("car_charging_username")) {
                                    coffee.setCarChargingUserName(jsonObjectUserInfo.getString("car_charging_username"));
                                }

                                if (jsonObjectUserInfo.has("car_charging_password")) {
                                    coffee.setCarChargingPassword(jsonObjectUserInfo.getString("car_charging_password"));
                                }

                                if (jsonObjectUserInfo.has("is_login_expired")) {

                                    // Only "1", ignoring case, marks the session expired. Any
                                    // other value, such as "0" or "", clears it. When the key is
                                    // absent, the previous flag is kept.
                                    coffee.setLoginSessionExpired(jsonObjectUserInfo.getString("is_login_expired").equalsIgnoreCase("1") ? true : false);
                                }

                                // The profile is stored even when only some keys were present.
                                // Absent fields keep the defaults of a new Profile.
                                LocalStorage localStorage = LocalStorage.getInstance(activity);
                                localStorage.insertUserInfo(profile);
                            }
                        }
                    }

                    if (jsonObject.has("bluetooth_device_info")) {
                        // optJSONArray returns null when the value is not an array, so a malformed
                        // entry is skipped rather than ending the sync.
                        JSONArray bluetoothDeviceInfoArray = jsonObject.optJSONArray("bluetooth_device_info");

                        if (bluetoothDeviceInfoArray != null) {
                            if (bluetoothDeviceInfoArray.length() > 0) {
                                // The device list is written and the RSSI flag recomputed only
                                // when a non-empty list arrives. Otherwise the flag keeps its
                                // previous value.
                                CommonUtil.writeToFile(bluetoothDeviceInfoArray.toString(), activity);
                                // The check uses the running device's Build.MANUFACTURER and
                                // Build.MODEL.
                                Coffee.specificDeviceRSSI = CommonUtil.isSpecificDeviceForBLE_RSSI(activity, Build.MANUFACTURER, Build.MODEL);
                                Log.e("SyncDataParsing: ", "specificDeviceRSSI: " + Coffee.specificDeviceRSSI);
                            }
                        }
                    }

                    // Only the sections inside this block depend on "success" being 1: deleted
                    // records, notifications, locations, favourites, all_area and area.
                    // Subscriptions, documents, payment methods, orders, locationarea and the sync
                    // time are processed whatever "success" holds. user_info and
                    // bluetooth_device_info have already been applied by this point. If "success"
                    // is missing, getInt throws: user_info stays stored, the rest is skipped, and
                    // "" is returned.
                    if (jsonObject.getInt("success") == 1) {

                        // Deleted records parsing
                        if (jsonObject.has("deleted_records") && !isNotificationTapped) {

                            JSONArray jsonDeletedRecordsArray = jsonObject.getJSONArray("deleted_records");
                            JSONObject jsonDeletedRecordsObject = null;

                            for (int i = 0; i < jsonDeletedRecordsArray.length(); i++) {
                                jsonDeletedRecordsObject = jsonDeletedRecordsArray.getJSONObject(i);
                                // Every entry must carry vTableName and iDeletedRecordId.
                                // getString throws on a missing one, which stops the sync and
                                // returns "" with the earlier deletions already done.
                                coffee.getMySQLiteHelper(activity).deleteRecord(jsonDeletedRecordsObject.getString("vTableName"), jsonDeletedRecordsObject.getString("iDeletedRecordId"));

                            }
                        }

                        // notification list parsing
                        if (jsonObject.has("notificarion_list")) {
                            JSONArray jsonArrayNotificaionList = jsonObject.getJSONArray("notificarion_list");
                            if (jsonArrayNotificaionList != null && jsonArrayNotificaionList.length() > 0) {
                                JSONObject jsonObjectNotificaionList = null;
                                List<PushNotification> notificationList = new ArrayList<PushNotification>();
                                for (int i = 0; i < jsonArrayNotificaionList.length(); i++) {
                                    PushNotification pushNotification = new PushNotification();
                                    jsonObjectNotificaionList = jsonArrayNotificaionList.getJSONObject(i);
                                    if (jsonObjectNotificaionList != null) {

                                        if (jsonObjectNotificaionList.has("iPushnotificationId"))
                                            pushNotification.setId((jsonObjectNotificaionList.getString("iPushnotificationId")));
                                        if (jsonObjectNotificaionList.has("iUserId"))
                                            pushNotification.setUserId((jsonObjectNotificaionList.getString("iUserId")));
                                        if (jsonObjectNotificaionList.has("vMessage"))
                                            pushNotification.setMessage((jsonObjectNotificaionList.getString("vMessage")));
                                        if (jsonObjectNotificaionList.has("vOrderCode"))
                                            pushNotification.setOrderCode((jsonObjectNotificaionList.getString("vOrderCode")));
                                        if (jsonObjectNotificaionList.has("eRead"))
                                            pushNotification.setRead((jsonObjectNotificaionList.getString("eRead")));
                                        if (jsonObjectNotificaionList.has("tData"))
                                            pushNotification.setData((jsonObjectNotificaionList.getString("tData").replaceAll("\\\\", "")));
                                        if (jsonObjectNotificaionList.has("dtDateTime"))
                                            pushNotification.setDateTime(jsonObjectNotificaionList.getString("dtDateTime"));
                                        if (jsonObjectNotificaionList.has("vType"))
                                            pushNotification.setType((jsonObjectNotificaionList.getString("vType")));
                                        if (jsonObjectNotificaionList.has("iLocationIds"))
                                            pushNotification.setLocationId(jsonObjectNotificaionList.getString("iLocationIds"));
                                        if (jsonObjectNotificaionList.has("iOrderProductId"))
                                            pushNotification.setOrderProductId((jsonObjectNotificaionList.getString("iOrderProductId")));


                                        if (jsonObjectNotificaionList.has("time_ago"))
                                            pushNotification.setTimeAgo((jsonObjectNotificaionList.getString("time_ago")));

                                        // A "details" value that is not an array makes
                                        // getJSONArray throw.
                                        if (jsonObjectNotificaionList.has("details")) {
                                            // The details are kept twice: as the raw JSON text
                                            // here and as parsed products below.
                                            pushNotification.setDetails(jsonObjectNotificaionList.getJSONArray("details").toString());

                                            List<PushNotificationProduct> pushNotificationProdList = new ArrayList<PushNotificationProduct>();
                                            JSONArray jsonArrayPushNotificationProd = jsonObjectNotificaionList.getJSONArray("details");

                                            if (jsonArrayPushNotificationProd != null && jsonArrayPushNotificationProd.length() > 0) {
                                                JSONObject jsonObjectNotificaionProdList = null;

                                                for (int j = 0; j < jsonArrayPushNotificationProd.length(); j++) {
                                                    jsonObjectNotificaionProdList = jsonArrayPushNotificationProd.getJSONObject(j);
                                                    if (jsonObjectNotificaionProdList != null) {

                                                        PushNotificationProduct pushNotificationProduct = new PushNotificationProduct();

                                                        if (jsonObjectNotificaionProdList.has("iProductId"))
                                                            pushNotificationProduct.setId((jsonObjectNotificaionProdList.getString("iProductId")));
                                                        if (jsonObjectNotificaionProdList.has("vProductName"))
                                                            pushNotificationProduct.setName((jsonObjectNotificaionProdList.getString("vProductName")));
                                                        if (jsonObjectNotificaionProdList.has("iQuantity"))
                                                            pushNotificationProduct.setQuantity((jsonObjectNotificaionProdList.getString("iQuantity")));
                                                        if (jsonObjectNotificaionProdList.has("eOrderStatus"))
                                                            pushNotificationProduct.setOrderStatus((jsonObjectNotificaionProdList.getString("eOrderStatus")));
                                                        if (jsonObjectNotificaionProdList.has("vArea"))
                                                            pushNotificationProduct.setArea((jsonObjectNotificaionProdList.getString("vArea")));
                                                        if (jsonObjectNotificaionProdList.has("iAreaId"))
                                                            pushNotificationProduct.setAreaId((jsonObjectNotificaionProdList.getString("iAreaId")));
                                                        if (jsonObjectNotificaionProdList.has("vOrderCode"))
                                                            pushNotificationProduct.setOrderCode((jsonObjectNotificaionProdList.getString("vOrderCode")));

                                                        pushNotificationProdList.add(pushNotificationProduct);

                                                    }
                                                }
                                                pushNotification.setProducts(pushNotificationProdList);

                                            }

                                        }
                                        notificationList.add(pushNotification);
                                        // Notifications are inserted one at a time, so an
                                        // exception later in the array leaves the earlier
                                        // ones stored.
                                        coffee.getMySQLiteHelper(activity).insertNotification(pushNotification);
                                    }
                                }
                            }
                        }

                        // location list parsing
                        if (jsonObject.has("location_list")) {
                            List<Location> locationList = new ArrayList<Location>();
                            JSONArray jsonArrayLocationList = jsonObject.getJSONArray("location_list");
                            // Locations are stored in one batch, and only when the array is
                            // non-empty. An empty array stores nothing.
                            if (jsonArrayLocationList != null && jsonArrayLocationList.length() > 0) {
                                JSONObject jsonObjectLocation = null;

                                for (int i = 0; i < jsonArrayLocationList.length(); i++) {

                                    jsonObjectLocation = jsonArrayLocationList.getJSONObject(i);
                                    if (jsonObjectLocation != null) {
                                        Location location = new Location();

                                        if (jsonObjectLocation.has("iLocationIds"))
                                            location.setId(jsonObjectLocation.getString("iLocationIds"));
                                        if (jsonObjectLocation.has("vLocation"))
                                            location.setLocation(jsonObjectLocation.getString("vLocation"));
                                        if (jsonObjectLocation.has("vPhoneNo"))
                                            location.setMobile(jsonObjectLocation.getString("vPhoneNo"));
                                        if (jsonObjectLocation.has("iPostalCode"))
                                            location.setPostalCode(jsonObjectLocation.getString("iPostalCode"));
                                        if (jsonObjectLocation.has("iCountryId"))
                                            location.setCountry(jsonObjectLocation.getString("iCountryId"));
                                        if (jsonObjectLocation.has("iStateId"))
                                            location.setState(jsonObjectLocation.getString("iStateId"));
                                        if (jsonObjectLocation.has("iCityId"))
                                            location.setCity(jsonObjectLocation.getString("iCityId"));
                                        if (jsonObjectLocation.has("vStreetName"))
                                            location.setStreetName(jsonObjectLocation.getString("vStreetName"));
                                        if (jsonObjectLocation.has("iAdminId"))
                                            location.setAdminId(jsonObjectLocation.getString("iAdminId"));
                                        if (jsonObjectLocation.has("fLongitude"))
                                            location.setLongitude(jsonObjectLocation.getString("fLongitude"));
                                        if (jsonObjectLocation.has("fLatitude"))
                                            location.setLatitude(jsonObjectLocation.getString("fLatitude"));
                                        if (jsonObjectLocation.has("fAltitude"))
                                            location.setAltitude(jsonObjectLocation.getString("fAltitude"));
                                        if (jsonObjectLocation.has("eStatus"))
                                            location.setStatus(jsonObjectLocation.getString("eStatus"));

                                        if (jsonObjectLocation.has("distance"))
                                            location.setDistance(jsonObjectLocation.getString("distance"));

                                        locationList.add(location);

                                    }
                                }

                                // insert in Local Store
                                coffee.getMySQLiteHelper(activity).insertLocations(locationList);
                            }
                        }

                        // favorite product list parsing
                        if (jsonObject.has("user_favourite_products")) {
                            List<UserFavorite> favoriteList = new ArrayList<UserFavorite>();
                            JSONArray jsonArrayFavoriteList = jsonObject.getJSONArray("user_favourite_products");
                            if (jsonArrayFavoriteList != null && jsonArrayFavoriteList.length() > 0) {

                                JSONObject jsonObjectFavoriteList = null;
                                for (int i = 0; i < jsonArrayFavoriteList.length(); i++) {
                                    jsonObjectFavoriteList = jsonArrayFavoriteList.getJSONObject(i);

                                    if (jsonObjectFavoriteList != null) {
                                        UserFavorite userFavorite = new UserFavorite();
                                        if (jsonObjectFavoriteList.has("iFavouriteId"))
                                            userFavorite.setFavoriteId(jsonObjectFavoriteList.getString("iFavouriteId"));
                                        if (jsonObjectFavoriteList.has("iUserId"))
                                            userFavorite.setUserId(jsonObjectFavoriteList.getString("iUserId"));
                                        if (jsonObjectFavoriteList.has("iProductId"))
                                            userFavorite.setProductId(jsonObjectFavoriteList.getString("iProductId"));
                                        if (jsonObjectFavoriteList.has("vSelectedOptions"))
                                            userFavorite.setSelectedOptions(jsonObjectFavoriteList.getString("vSelectedOptions"));

                                        favoriteList.add(userFavorite);

                                        // insert in local store
                                        coffee.getMySQLiteHelper(activity).insertUserFavorite(userFavorite);
                                    }
                                }
                            }
                        }

                        // area list parsing
                        if (jsonObject.has("all_area")) {
                            // The area rows from "all_area" are stored before the detailed "area"
                            // section, which is parsed next and can store the same areas again.
                            List<Area> areaList = new ArrayList<Area>();
                            JSONArray jsonAllArray = jsonObject.getJSONArray("all_area");

                            if (jsonAllArray != null && jsonAllArray.length() > 0) {
                                JSONObject jsonObjectAllArea = null;

                                for (int i = 0; i < jsonAllArray.length(); i++) {

                                    jsonObjectAllArea = jsonAllArray.getJSONObject(i);
                                    if (jsonObjectAllArea != null) {
                                        Area area = new Area();

                                        if (jsonObjectAllArea.has("area_id"))
                                            area.setId(jsonObjectAllArea.getString("area_id"));

                                        if (jsonObjectAllArea.has("area_name"))
                                            area.setName(jsonObjectAllArea.getString("area_name"));

                                        if (jsonObjectAllArea.has("area_status"))
                                            area.setStatus(jsonObjectAllArea.getString("area_status"));

                                        if (jsonObjectAllArea.has("area_image"))
                                            area.setImageURL(jsonObjectAllArea.getString("area_image"));

                                        areaList.add(area);

                                    }
                                }

                                // insert in Local Store
                                coffee.getMySQLiteHelper(activity).insertAreas(areaList);
                            }
                        }
                        // "area" carries the full catalogue: pickup times, shifts, categories,
                        // products and options. "all_area" above only gives area rows. Here the
                        // status comes from "status", while all_area reads it from "area_status".
                        if (jsonObject.has("area")) {
                            List<Area> areaList = new ArrayList<Area>();
                            JSONArray jsonAreaArray = jsonObject.getJSONArray("area");

                            if (jsonAreaArray != null && jsonAreaArray.length() > 0) {
                                JSONObject jsonObjectArea = null;

                                for (int i = 0; i < jsonAreaArray.length(); i++) {

                                    jsonObjectArea = jsonAreaArray.getJSONObject(i);
                                    if (jsonObjectArea != null) {
                                        Area area = new Area();

                                        if (jsonObjectArea.has("area_id"))
                                            area.setId(jsonObjectArea.getString("area_id"));
                                        if (jsonObjectArea.has("area_name"))
                                            area.setName(jsonObjectArea.getString("area_name"));
                                        if (jsonObjectArea.has("status"))
                                            area.setStatus(jsonObjectArea.getString("status"));
                                        if (jsonObjectArea.has("area_image"))
                                            area.setImageURL(jsonObjectArea.getString("area_image"));

                                        // Pick-Up times details parsing
                                        if (jsonObjectArea.has("pickup_time")) {
                                            JSONArray jsonArrayPickUpTime = jsonObjectArea.getJSONArray("pickup_time");
                                            JSONObject jsonPickUpTimeObj = null;
                                            List<PickUpTime> pickUpTimeList = new ArrayList<PickUpTime>();

                                            if (jsonArrayPickUpTime != null && jsonArrayPickUpTime.length() > 0) {
                                                for (int j = 0; j < jsonArrayPickUpTime.length(); j++) {

                                                    jsonPickUpTimeObj = jsonArrayPickUpTime.getJSONObject(j);

                                                    if (jsonPickUpTimeObj != null) {

                                                        PickUpTime pickUpTime = new PickUpTime();
                                                        if (jsonPickUpTimeObj.has("iDaysAhead"))
                                                            pickUpTime.setiDaysAhead(jsonPickUpTimeObj.getString("iDaysAhead"));

                                                        if (jsonPickUpTimeObj.has("iDelay"))
                                                            pickUpTime.setDelay(jsonPickUpTimeObj.getString("iDelay"));

                                                        if (jsonPickUpTimeObj.has("iPickupTimingsId"))
                                                            pickUpTime.setPickupTimingsId(jsonPickUpTimeObj.getString("iPickupTimingsId"));

                                                        if (jsonPickUpTimeObj.has("iPickUpTimeId"))
                                                            pickUpTime.setPickUpTimeId(jsonPickUpTimeObj.getString("iPickUpTimeId"));

                                                        if (jsonPickUpTimeObj.has("tOpeningTime"))
                                                            pickUpTime.setOpeningTime(jsonPickUpTimeObj.getString("tOpeningTime"));

                                                        if (jsonPickUpTimeObj.has("tCloseTime"))
                                                            pickUpTime.setCloseTime(jsonPickUpTimeObj.getString("tCloseTime"));

                                                        if (jsonPickUpTimeObj.has("tSlot"))
                                                            pickUpTime.setSlot(jsonPickUpTimeObj.getString("tSlot"));

                                                        if (jsonPickUpTimeObj.has("iMaxOrder"))
                                                            pickUpTime.setMaxOrder(jsonPickUpTimeObj.getString("iMaxOrder"));

                                                        if (jsonPickUpTimeObj.has("days"))
                                                            pickUpTime.setDays(jsonPickUpTimeObj.getString("days"));

                                                        if (jsonPickUpTimeObj.has("not_available_slots")) {

                                                            JSONArray jsonNotAvailableSlotsArray = jsonPickUpTimeObj.getJSONArray("not_available_slots");
                                                            JSONObject jsonNotAvailableSlotsObject = null;
                                                            if (jsonNotAvailableSlotsArray != null && jsonNotAvailableSlotsArray.length() > 0) {

                                                                List<TimeSlot> timeSlotList = new ArrayList<TimeSlot>();
                                                                for (int k = 0; k < jsonNotAvailableSlotsArray.length(); k++) {

                                                                    jsonNotAvailableSlotsObject = jsonNotAvailableSlotsArray.getJSONObject(k);
                                                                    // A not-available slot is kept only when its
                                                                    // placed_order text equals the pickup time's
                                                                    // iMaxOrder text, compared as strings, ignoring
                                                                    // case. For example, with iMaxOrder "10", a slot
                                                                    // with placed_order "10" is kept and one with "9" is
                                                                    // dropped. "10" and "10.0" do not match. Whenever
                                                                    // any slot carries placed_order, iMaxOrder must be
                                                                    // present on the pickup time; otherwise getString
                                                                    // throws and the whole sync stops.
                                                                    if (jsonNotAvailableSlotsObject != null && jsonNotAvailableSlotsObject.has("placed_order") && jsonPickUpTimeObj.getString("iMaxOrder").equalsIgnoreCase(jsonNotAvailableSlotsObject.getString("placed_order"))) {
                                                                        TimeSlot slot = new TimeSlot();
                                                                        if (jsonNotAvailableSlotsObject.has("dDate"))
                                                                            slot.setDate(jsonNotAvailableSlotsObject.getString("dDate"));

                                                                        if (jsonNotAvailableSlotsObject.has("org_date"))
                                                                            slot.setOrgDate(jsonNotAvailableSlotsObject.getString("org_date"));

                                                                        if (jsonNotAvailableSlotsObject.has("tStartTime"))
                                                                            slot.setStartTime(jsonNotAvailableSlotsObject.getString("tStartTime"));

                                                                        if (jsonNotAvailableSlotsObject.has("tEndTime"))
                                                                            slot.setEndTime(jsonNotAvailableSlotsObject.getString("tEndTime"));

                                                                        if (jsonNotAvailableSlotsObject.has("placed_order"))
                                                                            slot.setPlaceOrder(jsonNotAvailableSlotsObject.getString("placed_order"));

                                                                        if (jsonNotAvailableSlotsObject.has("order_number"))
                                                                            slot.setOrderNumber(jsonNotAvailableSlotsObject.getString("order_number"));

                                                                        timeSlotList.add(slot);

                                                                    }
                                                                }

                                                                // When the slot array is non-empty but no slot
                                                                // matched, an empty list is still set. When the
                                                                // array is empty or the key is absent, the pickup
                                                                // time's slot list is left untouched.
                                                                pickUpTime.setNotAvailableTimeSlots(timeSlotList);
                                                            }

                                                        }

                                                        pickUpTimeList.add(pickUpTime);
                                                    }
                                                }

                                                // Pickup times are stored in one batch per area, and
                                                // only when the array is non-empty. They are stored
                                                // before the area's categories and options are
                                                // parsed.
                                                coffee.getMySQLiteHelper(activity).insertPickUpTimes(pickUpTimeList);
                                                area.setPickUpTimes(pickUpTimeList);

                                            }
                                        }

                                        // shifts type category parsing
                                        List<CategoryShiftType> categoryShiftTypeList = new ArrayList<>();
                                        if (jsonObjectArea.has("shift_time")) {
                                            JSONArray jsonArrayShiftTime = jsonObjectArea.optJSONArray("shift_time");

                                            if (jsonArrayShiftTime != null && jsonArrayShiftTime.length() > 0) {


                                                for (int k = 0; k < jsonArrayShiftTime.length(); k++) {
                                                    CategoryShiftType categoryShiftType = new CategoryShiftType();
                                                    JSONObject jsonObjectShift = jsonArrayShiftTime.getJSONObject(k);

                                                    if (jsonObjectShift != null) {
                                                        // optString yields "" for a missing key, so shift
                                                        // entries are always created, even with blank
                                                        // fields.
                                                        categoryShiftType.setShiftType(jsonObjectShift.optString("shift"));
                                                        categoryShiftType.setShiftOpen(jsonObjectShift.optString("shift_open"));
                                                        categoryShiftType.setShiftClose(jsonObjectShift.optString("shift_close"));
                                                        categoryShiftTypeList.add(categoryShiftType);
                                                    }
                                                }

                                            }

                                        }


                                        // category list parsing
                                        if (jsonObjectArea.has("categories")) {
                                            JSONArray jsonArrayCategory = jsonObjectArea.getJSONArray("categories");
                                            if (jsonArrayCategory != null && jsonArrayCategory.length() > 0) {
                                                JSONObject jsonObjectCat = null;
                                                List<Category> categoryList = new ArrayList<Category>();
                                                for (int j = 0; j < jsonArrayCategory.length(); j++) {

                                                    jsonObjectCat = jsonArrayCategory.getJSONObject(j);
                                                    if (jsonArrayCategory != null) {

                                                        Category category = new Category();
                                                        if (jsonObjectCat.has("category_id"))
                                                            category.setId(jsonObjectCat.getString("category_id"));
                                                        if (jsonObjectCat.has("category_name"))
                                                            category.setName(jsonObjectCat.getString("category_name"));
                                                        if (jsonObjectCat.has("category_image_url"))
                                                            category.setImageURL(jsonObjectCat.getString("category_image_url"));
                                                        if (jsonObjectCat.has("product_counts"))
                                                            category.setProductCount(jsonObjectCat.getString("product_counts"));
                                                        if (jsonObjectCat.has("iSeqNo"))
                                                            category.setSeqNo(jsonObjectCat.getString("iSeqNo"));


                                                        // Category type flags come from the area
                                                        String isBreakFastCategoryType = "";
                                                        if (jsonObjectArea.has("is_breakfast")) {
                                                            isBreakFastCategoryType = jsonObjectArea.getString("is_breakfast") + "";
                                                            category.setIsBreakfast(jsonObjectArea.getString("is_breakfast"));
                                                        }

                                                        String islunchCategoryType = "";
                                                        if (jsonObjectArea.has("is_lunch")){
                                                            islunchCategoryType = jsonObjectArea.getString("is_lunch") + "";
                                                            category.setIsLunch(jsonObjectArea.getString("is_lunch"));
                                                        }

                                                        String isTakeAwayCategoryType = "";
                                                        if (jsonObjectArea.has("is_takeaway")) {
                                                            isTakeAwayCategoryType = jsonObjectArea.getString("is_takeaway") + "";
                                                            category.setIsTakeAway(jsonObjectArea.getString("is_takeaway"));
                                                        }

                                                        // Set shift types of categories
                                                        category.setCategoryShiftTypes(categoryShiftTypeList);

                                                        // The category is added before its products are
                                                        // parsed. The list holds the same object, so image
                                                        // changes made by the products below are what
                                                        // insertCategory stores later.
                                                        categoryList.add(category);

                                                        // Product details parsing
                                                        if (jsonObjectCat.has("products")) {
                                                            JSONArray jsonArrayProduct = jsonObjectCat.getJSONArray("products");
                                                            JSONObject jsonObjectProduct = null;
                                                            List<Product> productList = new ArrayList<Product>();

                                                            if (jsonArrayProduct != null && jsonArrayProduct.length() > 0) {

                                                                for (int k = 0; k < jsonArrayProduct.length(); k++) {

                                                                    jsonObjectProduct = jsonArrayProduct.getJSONObject(k);
                                                                    if (jsonObjectProduct != null) {

                                                                        Product product = new Product();
                                                                        if (jsonObjectProduct.has("iProductId"))
                                                                            product.setId(jsonObjectProduct.getString("iProductId"));
                                                                        if (jsonObjectProduct.has("iCategoryId"))
                                                                            product.setCategoryId(jsonObjectProduct.getString("iCategoryId"));
                                                                        if (jsonObjectProduct.has("iAreaId"))
                                                                            product.setAreaId(jsonObjectProduct.getString("iAreaId"));
                                                                        if (jsonObjectProduct.has("vProductName"))
                                                                            product.setName(jsonObjectProduct.getString("vProductName"));
                                                                        if (jsonObjectProduct.has("vImageURL"))
                                                                            product.setImageURL(jsonObjectProduct.getString("vImageURL"));

                                                                        // A non-empty product image becomes the category image
                                                                        if (!product.getImageURL().equalsIgnoreCase(""))
                                                                            category.setImageURL(product.getImageURL());
                                                                        if (jsonObjectProduct.has("tDescription"))
                                                                            product.setDescription(jsonObjectProduct.getString("tDescription").trim());
                                                                        if (jsonObjectProduct.has("fBasePrice"))
                                                                            product.setPrice(jsonObjectProduct.getString("fBasePrice"));
                                                                        if (jsonObjectProduct.has("fNewCompany"))
                                                                            product.setNewCompanyPrice(jsonObjectProduct.getString("fNewCompany"));
                                                                        if (jsonObjectProduct.has("dtExpiryDate"))
                                                                            product.setExpireDateOnly(jsonObjectProduct.getString("dtExpiryDate"));
                                                                        if (jsonObjectProduct.has("eTag"))
                                                                            product.setProductTag(jsonObjectProduct.getString("eTag"));
                                                                        if (jsonObjectProduct.has("eProductBranding"))
                                                                            product.setIsBranded(jsonObjectProduct.getString("eProductBranding"));

                                                                        if (jsonObjectProduct.has("fDiscount"))
                                                                            product.setDiscount(jsonObjectProduct.getString("fDiscount"));
                                                                        if (jsonObjectProduct.has("fFatIndex"))
                                                                            product.setFatIndex(jsonObjectProduct.getString("fFatIndex"));
                                                                        if (jsonObjectProduct.has("bIsFeatured"))
                                                                            product.setIsFeatured(jsonObjectProduct.getString("bIsFeatured"));
                                                                        if (jsonObjectProduct.has("eProductLabeling"))
                                                                            product.setProductLable(jsonObjectProduct.getString("eProductLabeling"));
                                                                        if (jsonObjectProduct.has("eStatus"))
                                                                            product.setStatus(jsonObjectProduct.getString("eStatus"));
                                                                        if (jsonObjectProduct.has("dtDeliveryDate"))
                                                                            product.setDeliveryDate(jsonObjectProduct.getString("dtDeliveryDate"));
                                                                        if (jsonObjectProduct.has("iStock"))
                                                                            product.setStock(jsonObjectProduct.getString("iStock"));
                                                                        if (jsonObjectProduct.has("dtProductModifiedDate"))
                                                                            product.setProductModifiedDate(jsonObjectProduct.getString("dtProductModifiedDate"));
                                                                        if (jsonObjectProduct.has("iFreezStock"))
                                                                            product.setFreezeStock(jsonObjectProduct.getString("iFreezStock"));
                                                                        if (jsonObjectProduct.has("dtExpiryTime"))
                                                                            product.setExpireTimeOnly(jsonObjectProduct.getString("dtExpiryTime"));
                                                                        if (jsonObjectProduct.has("dtDeliveryTime"))
                                                                            product.setDeliveryTime(jsonObjectProduct.getString("dtDeliveryTime"));
                                                                        if (jsonObjectProduct.has("iProductLocationId"))
                                                                            product.setProductLocationId(jsonObjectProduct.getString("iProductLocationId"));
                                                                        if (jsonObjectProduct.has("iSeqNo"))
                                                                            product.setSeqNo(jsonObjectProduct.getString("iSeqNo"));

                                                                        if (jsonObjectProduct.has("eShowProduct"))
                                                                            product.setShowProduct(jsonObjectProduct.getString("eShowProduct"));

                                                                        if (jsonObjectProduct.has("is_deliverable"))
                                                                            product.setDeliverable(jsonObjectProduct.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);

                                                                        if (jsonObjectProduct.has("is_fav"))
                                                                            product.setFavorite(jsonObjectProduct.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);
                                                                        if (jsonObjectProduct.has("iFavouriteId"))
                                                                            product.setFavoriteId(jsonObjectProduct.getString("iFavouriteId"));
                                                                        if (jsonObjectProduct.has("vSelectedOptions"))
                                                                            product.setSelectedOptions(jsonObjectProduct.getString("vSelectedOptions"));
                                                                        if (jsonObjectProduct.has("delivery_time"))
                                                                            product.setDeliveryDateString(jsonObjectProduct.getString("delivery_time"));
                                                                        if (jsonObjectProduct.has("expire_date"))
                                                                            product.setExpireDateString(jsonObjectProduct.getString("expire_date"));
                                                                        if (jsonObjectProduct.has("is_expired"))
                                                                            product.setExpired(jsonObjectProduct.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
                                                                        if (jsonObjectProduct.has("company_wise_price"))
                                                                            product.setCompanyWisePrice(jsonObjectProduct.getString("company_wise_price"));
                                                                        if (jsonObjectProduct.has("fAreaVat"))
                                                                            product.setVatOnArea(jsonObjectProduct.getString("fAreaVat"));
                                                                        if (jsonObjectProduct.has("vat_on_product"))
                                                                            product.setVatPercentage(jsonObjectProduct.getString("vat_on_product"));

                                                                        if (jsonObjectProduct.has("iMaxProductsPerDay"))
                                                                            product.setMaxProductsPerDay(jsonObjectProduct.getString("iMaxProductsPerDay"));

                                                                        if (jsonObjectProduct.has("freezed_products_per_day"))
                                                                            product.setFreezedProductsPerDay(jsonObjectProduct.getString("freezed_products_per_day"));


                                                                        if (jsonObjectProduct.has("user_price"))
                                                                            product.setUserPrice(jsonObjectProduct.getString("user_price"));

                                                                        // set category name and area name  in product
                                                                        product.setCategoryName(category.getName());
                                                                        product.setAreaName(area.getName());
                                                                        product.setIsBreakfastCategoryType(isBreakFastCategoryType);
                                                                        product.setIsLunchCategoryType(islunchCategoryType);
                                                                        product.setIsTakeAwayCategoryType(isTakeAwayCategoryType);

                                                                        // Set category shifts types
                                                                        product.setProductCategoryShifts(categoryShiftTypeList);

                                                                        product.setDepartmentPaymentAllowed(jsonObjectProduct.optString("is_company_payment"));
                                                                        product.setCreditCardPaymentAllowed(jsonObjectProduct.optString("is_card_payment"));

                                                                        product.setDepartmentPaymentAllowed(jsonObjectProduct.optString("user_product_payment_eDepartmentPaymentAllow"));
                                                                        product.setCreditCardPaymentAllowed(jsonObjectProduct.optString("user_product_payment_eCreditCard"));


                                                                        // product options parsing
                                                                        if (jsonObjectProduct.has("product_options")) {
                                                                            JSONArray jsonArrayProductOptions = jsonObjectProduct.getJSONArray("product_options");
                                                                            if (jsonArrayProductOptions != null && jsonArrayProductOptions.length() > 0) {
                                                                                List<ProductOptionDB> productOptionsList = new ArrayList<ProductOptionDB>();

                                                                                for (int l = 0; l < jsonArrayProductOptions.length(); l++) {
                                                                                    JSONObject jsonObjectProdOption = jsonArrayProductOptions.getJSONObject(l);
                                                                                    if (jsonObjectProdOption != null) {
                                                                                        ProductOptionDB productOp = new ProductOptionDB();
                                                                                        if (jsonObjectProdOption.has("iProductOptionId"))
                                                                                            productOp.setProductOptionId(jsonObjectProdOption.getString("iProductOptionId"));
                                                                                        if (jsonObjectProdOption.has("iAreaId"))
                                                                                            productOp.setAreaId(jsonObjectProdOption.getString("iAreaId"));
                                                                                        if (jsonObjectProdOption.has("iOptionId"))
                                                                                            productOp.setOptionId(jsonObjectProdOption.getString("iOptionId"));
                                                                                        if (jsonObjectProdOption.has("vName"))
                                                                                            productOp.setName(jsonObjectProdOption.getString("vName"));
                                                                                        if (jsonObjectProdOption.has("iProductId"))
                                                                                            productOp.setProductId(jsonObjectProdOption.getString("iProductId"));
                                                                                        if (jsonObjectProdOption.has("eStatus"))
                                                                                            productOp.setStatus(jsonObjectProdOption.getString("eStatus"));
                                                                                        if (jsonObjectProdOption.has("dtProductoptionsModifiedDate"))
                                                                                            productOp.setModifiedDate(jsonObjectProdOption.getString("dtProductoptionsModifiedDate"));
                                                                                        if (jsonObjectProdOption.has("vOptionName"))
                                                                                            productOp.setOptionName(jsonObjectProdOption.getString("vOptionName"));

                                                                                        // insert in local store
                                                                                        coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOp);
                                                                                    }
                                                                                }

                                                                            }
                                                                        }
                                                                        productList.add(product);
                                                                    }
                                                                }

                                                                // insert in local store
                                                                coffee.getMySQLiteHelper(activity).insertProducts(productList);
                                                            }
                                                        }

                                                    }
                                                }
                                                // insert in local store
                                                coffee.getMySQLiteHelper(activity).insertCategory(categoryList, area.getId());
                                            }
                                        }

                                        if (jsonObjectArea.has("options")) {

                                            JSONArray jsonArrayOptions = jsonObjectArea.getJSONArray("options");
                                            if (jsonArrayOptions != null && jsonArrayOptions.length() > 0) {
                                                List<OptionDB> optionDbList = new ArrayList<OptionDB>();

                                                for (int j = 0; j < jsonArrayOptions.length(); j++) {
                                                    JSONObject jsonObjectOptions = jsonArrayOptions.getJSONObject(j);
                                                    if (jsonObjectOptions != null) {
                                                        OptionDB optionDb = new OptionDB();

                                                        if (jsonObjectOptions.has("iOptionId"))
                                                            optionDb.setId(jsonObjectOptions.getString("iOptionId"));
                                                        if (jsonObjectOptions.has("vOptionName"))
                                                            optionDb.setName(jsonObjectOptions.getString("vOptionName"));
                                                        if (jsonObjectOptions.has("fPrice"))
                                                            optionDb.setPrice(jsonObjectOptions.getString("fPrice"));
                                                        if (jsonObjectOptions.has("iCategoryId"))
                                                            optionDb.setCategoryId(jsonObjectOptions.getString("iCategoryId"));
                                                        if (jsonObjectOptions.has("iAreaId"))
                                                            optionDb.setAreaId(jsonObjectOptions.getString("iAreaId"));
                                                        if (jsonObjectOptions.has("vImageURL"))
                                                            optionDb.setImgURL(jsonObjectOptions.getString("vImageURL"));
                                                        if (jsonObjectOptions.has("vStock"))
                                                            optionDb.setStock(jsonObjectOptions.getString("vStock"));
                                                        if (jsonObjectOptions.has("eStatus"))
                                                            optionDb.setStatus(jsonObjectOptions.getString("eStatus"));
                                                        if (jsonObjectOptions.has("dtOptionsModifiedDate"))
                                                            optionDb.setModifiedDate(jsonObjectOptions.getString("dtOptionsModifiedDate"));
                                                        if (jsonObjectOptions.has("vProductNumber"))
                                                            optionDb.setProductNumber(jsonObjectOptions.getString("vProductNumber"));

                                                        optionDbList.add(optionDb);

                                                        // insert in local store
                                                        coffee.getMySQLiteHelper(activity).insertOptionDB(optionDb);

                                                    }
                                                }
                                            }
                                        }

                                        areaList.add(area);
                                    }
                                }
                                // insert in local store
                                coffee.getMySQLiteHelper(activity).insertAreas(areaList);

                            }
                        }
                    }

                    // Subscription list parsing
                    if (jsonObject.has("subscriptions")) {
                        List<Subscription> subscriptionList = new ArrayList<Subscription>();
                        JSONArray jsonArraySubscriptions = jsonObject.getJSONArray("subscriptions");
                        if (jsonArraySubscriptions != null && jsonArraySubscriptions.length() > 0) {
                            JSONObject jsonObjectSubscription = null;
                            for (int i = 0; i < jsonArraySubscriptions.length(); i++) {
                                jsonObjectSubscription = jsonArraySubscriptions.getJSONObject(i);
                                if (jsonObjectSubscription != null) {
                                    Subscription subscription = new Subscription();
                                    if (jsonObjectSubscription.has("iSubscriptionId"))
                                        subscription.setId(jsonObjectSubscription.getString("iSubscriptionId"));
                                    if (jsonObjectSubscription.has("vName"))
                                        subscription.setName(jsonObjectSubscription.getString("vName"));
                                    if (jsonObjectSubscription.has("iPrice"))
                                        subscription.setPrice(jsonObjectSubscription.getString("iPrice"));
                                    if (jsonObjectSubscription.has("tContent"))
                                        subscription.setContent(jsonObjectSubscription.getString("tContent"));
                                    if (jsonObjectSubscription.has("iBanDays"))
                                        subscription.setBanDays(jsonObjectSubscription.getString("iBanDays"));
                                    if (jsonObjectSubscription.has("eStatus"))
                                        subscription.setStatus(jsonObjectSubscription.getString("eStatus"));
                                    if (jsonObjectSubscription.has("iMonth"))
                                        subscription.setMonth(jsonObjectSubscription.getString("iMonth"));
                                    if (jsonObjectSubscription.has("dtSubscriptionsModifiedDate"))
                                        subscription.setSubscriptionsModifiedDate(jsonObjectSubscription.getString("dtSubscriptionsModifiedDate"));
                                    if (jsonObjectSubscription.has("iLocationId"))
                                        subscription.setLocationId(jsonObjectSubscription.getString("iLocationId"));

                                    if (jsonObjectSubscription.has("vSubscription"))
                                        subscription.setSubscription(jsonObjectSubscription.getString("vSubscription"));

                                    if (jsonObjectSubscription.has("user_subscribed_status"))
                                        subscription.setUserSubscribedStatus(jsonObjectSubscription.getString("user_subscribed_status"));

                                    if (jsonObjectSubscription.has("user_subscribed_status1"))
                                        subscription.setUserSubscribedStatus1(jsonObjectSubscription.getString("user_subscribed_status1"));

                                    if (jsonObjectSubscription.has("start_date"))
                                        subscription.setStartDate(jsonObjectSubscription.getString("start_date"));

                                    if (jsonObjectSubscription.has("end_date"))
                                        subscription.setEndDate(jsonObjectSubscription.getString("end_date"));

                                    subscriptionList.add(subscription);
                                }
                            }
                            // Subscriptions are stored in one batch, and only when the array is
                            // non-empty.
                            coffee.getMySQLiteHelper(activity).insertSubscriptions(subscriptionList);


                        }

                    }

                    // document list parsing
                    if (jsonObject.has("document")) {
                        List<Document> docList = new ArrayList<Document>();
                        JSONArray jsonArrayDocs = jsonObject.getJSONArray("document");
                        if (jsonArrayDocs != null && jsonArrayDocs.length() > 0) {
                            JSONObject jsonObjectDoc = null;
                            for (int i = 0; i < jsonArrayDocs.length(); i++) {
                                jsonObjectDoc = jsonArrayDocs.getJSONObject(i);
                                if (jsonObjectDoc != null) {
                                    Document doc = new Document();
                                    if (jsonObjectDoc.has("document_id"))
                                        doc.setId(jsonObjectDoc.getString("document_id"));
                                    if (jsonObjectDoc.has("title"))
                                        doc.setTitle(jsonObjectDoc.getString("title"));
                                    if (jsonObjectDoc.has("content"))
                                        doc.setContent(jsonObjectDoc.getString("content"));

                                    docList.add(doc);
                                }
                            }
                            // Documents are stored in one batch, and only when the array is
                            // non-empty.
                            coffee.getMySQLiteHelper(activity).insertDocs(docList);
                        }

                    }

                    // payment list parsing
                    try {
                        if (jsonObject.has("payment_methods")) {
                            List<PaymentMethod> payList = new ArrayList<PaymentMethod>();
                            JSONArray jsonArrayPay = jsonObject.getJSONArray("payment_methods");
                            if (jsonArrayPay != null && jsonArrayPay.length() > 0) {
                                JSONObject jsonObjectPay = null;
                                for (int i = 0; i < jsonArrayPay.length(); i++) {
                                    jsonObjectPay = jsonArrayPay.getJSONObject(i);
                                    if (jsonObjectPay != null) {
                                        PaymentMethod pay = new PaymentMethod();
                                        if (jsonObjectPay.has("payment_id"))
                                            pay.setId(jsonObjectPay.getString("payment_id"));
                                        if (jsonObjectPay.has("title"))
                                            pay.setTitle(jsonObjectPay.getString("title"));
                                        // This title is replaced by the localized
                                        // R.string.lontraek text before the Yes/No checks below.
                                        // Those checks therefore compare against the replaced
                                        // title.
                                        if (pay.getTitle()!=null && pay.getTitle().equalsIgnoreCase("Pay With Salary")) {
                                            pay.setTitle(activity.getString(R.string.lontraek));
                                        }

                                        // A method without "secret" gets empty merchant id and
                                        // key. With a secret object, each field is set only when
                                        // its key is present.
                                        if (!jsonObjectPay.has("secret")) {
                                            pay.setMerchantId("");
                                            pay.setSecretKey("");
                                        } else {
                                            // getJSONObject throws when "secret" is not an object.
                                            // The payment catch below then abandons the rest of
                                            // the payment section, including the Yes/No
                                            // recomputation after the loop.
                                            JSONObject jsonObjectSecret = jsonObjectPay.getJSONObject("secret");
                                            if (jsonObjectSecret != null) {
                                                if (jsonObjectSecret.has("vMerchantId"))
                                                    pay.setMerchantId(jsonObjectSecret.getString("vMerchantId"));
                                                if (jsonObjectSecret.has("vSecretKey"))
                                                    pay.setSecretKey(jsonObjectSecret.getString("vSecretKey"));
                                            }
                                        }

                                        if (jsonObjectPay.has("user_info")) {
                                            JSONObject jsonObjectPaymentInfo = jsonObjectPay.optJSONObject("user_info");
                                            if (jsonObjectPaymentInfo != null) {
                                                // These per-method user_info values are replaced by
                                                // the recomputation after the loop whenever that
                                                // step completes.
                                                coffee.setUserDepartmentPaymentMethodAllowed(jsonObjectPaymentInfo.optString("is_company_payment") + "");
                                                coffee.setUserCreditCardPaymentMethodAllowed(jsonObjectPaymentInfo.optString("is_card_payment") + "");

                                                if (activity != null) {
                                                    LocalStorage localStorage = LocalStorage.getInstance(activity);
                                                    Profile profileObj = localStorage.getUserInfo();
                                                    if (profileObj != null) {
                                                        profileObj.setDepartmentPaymentAllowed(jsonObjectPaymentInfo.optString("is_company_payment") + "");
                                                        profileObj.setCreditCardPaymentAllowed(jsonObjectPaymentInfo.optString("is_card_payment") + "");
                                                    }
                                                }
                                            }
                                        }

                                        // A method with a null or empty id is neither listed nor
                                        // stored. It also does not count towards the Yes/No flags
                                        // computed after the loop.
                                        if (!TextUtils.isEmpty(pay.getId())) {
                                            payList.add(pay);

                                            // insert in local store
                                            coffee.getMySQLiteHelper(activity).insertPaymentMethod(pay);
                                        }
                                    }
                                }

                                // allowed payment methods follow the parsed list
                                if (activity != null) {
                                    LocalStorage localStorage = LocalStorage.getInstance(activity);
                                    Profile profileObj = localStorage.getUserInfo();
                                    // The Coffee flags are reset before the stored profile is
                                    // touched. If getUserInfo returned null, the next call throws
                                    // and the payment catch swallows it. Both Coffee flags then
                                    // stay "No".
                                    coffee.setUserCreditCardPaymentMethodAllowed("No");
                                    coffee.setUserDepartmentPaymentMethodAllowed("No");
                                    profileObj.setCreditCardPaymentAllowed("No");
                                    profileObj.setDepartmentPaymentAllowed("No");
                                    for (int i = 0; i < payList.size(); i++) {
                                        PaymentMethod paymentMethod = payList.get(i);
                                        if (paymentMethod.getTitle() != null) {
                                            if (paymentMethod.getTitle().equalsIgnoreCase("ePay")) {
                                                coffee.setUserCreditCardPaymentMethodAllowed("Yes");
                                                profileObj.setCreditCardPaymentAllowed("Yes");

                                            } else if (paymentMethod.getTitle().equalsIgnoreCase("Company Payment")) {
                                                coffee.setUserDepartmentPaymentMethodAllowed("Yes");
                                                profileObj.setDepartmentPaymentAllowed("Yes");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // order list parsing

                    if (jsonObject.has("order")) {
                        List<OrderHistory> orderList = new ArrayList<OrderHistory>();
                        JSONArray jsonArrayOrders = jsonObject.getJSONArray("order");
                        if (jsonArrayOrders != null && jsonArrayOrders.length() > 0) {
                            JSONObject orderObject = null;
                            for (int i = 0; i < jsonArrayOrders.length(); i++) {
                                orderObject = jsonArrayOrders.getJSONObject(i);
                                if (orderObject != null) {
                                    OrderHistory order = new OrderHistory();
                                    if (orderObject.has("iOrderId"))
                                        order.setOrderId(orderObject.getString("iOrderId"));

                                    if (orderObject.has("iUserId"))
                                        order.setUserId(orderObject.getString("iUserId"));

                                    if (orderObject.has("iLocationIds"))
                                        order.setLocationId(orderObject.getString("iLocationIds"));

                                    if (orderObject.has("dOrderedDate"))
                                        order.setOrderDate2(orderObject.getString("dOrderedDate"));

                                    if (orderObject.has("fTotalAmount"))
                                        order.setTotalAmount(orderObject.getString("fTotalAmount"));

                                    if (orderObject.has("fTotalVat"))
                                        order.setTotalVat(orderObject.getString("fTotalVat"));

                                    if (orderObject.has("vComment"))
                                        order.setComment(orderObject.getString("vComment"));

                                    if (orderObject.has("iCustomerMeetingFlag"))
                                        order.setCustomerMeetingFalg(orderObject.getString("iCustomerMeetingFlag"));

                                    if (orderObject.has("vPaymentMethod"))
                                        order.setPaymentMethod(orderObject.getString("vPaymentMethod"));
                                    if (orderObject.has("vTransactionID"))
                                        order.setTransactionId(orderObject.getString("vTransactionID"));

                                    if (orderObject.has("iAreaId"))
                                        order.setAreaId(orderObject.getString("iAreaId"));

                                    if (orderObject.has("vArea"))
                                        order.setArea(orderObject.getString("vArea"));

                                    if (orderObject.has("vLocation"))
                                        order.setLocation(orderObject.getString("vLocation"));

                                    if (orderObject.has("vGatewayOrderCode"))
                                        order.setGatewayOrderCode(orderObject.getString("vGatewayOrderCode"));

                                    if (orderObject.has("eType"))
                                        order.setType(orderObject.getString("eType"));

                                    if (orderObject.has("vSubscriptionId"))
                                        order.setSubscriptionId(orderObject.getString("vSubscriptionId"));

                                    if (orderObject.has("vOrderCode"))
                                        order.setOrderCode(orderObject.getString("vOrderCode"));
                                    if (orderObject.has("vFee"))
                                        order.setFee(orderObject.getString("vFee"));

                                    if (orderObject.has("dtOrderModifiedDate"))
                                        order.setOrderModifiedDate(orderObject.getString("dtOrderModifiedDate"));

                                    if (orderObject.has("ordered_date"))
                                        order.setOrderDate(orderObject.getString("ordered_date"));

                                    // optString gives "" when a key is missing, so these fields
                                    // are always set, never left at their defaults.
                                    order.setRoomName(orderObject.optString("room_name"));
                                    order.setNoOfAttendie(orderObject.optString("iNoOfAttendee"));
                                    order.setSeatingType(orderObject.optString("eSeating"));
                                    order.setStartTime(orderObject.optString("vStart"));
                                    order.setEndTime(orderObject.optString("vEnd"));
                                    order.setCostCenter(orderObject.optString("cost_center"));


                                    // Order type decides which child array is read, compared
                                    // ignoring case. "Product", "Subscription" and "Automat"
                                    // orders must carry "order_products", "order_subscription" and
                                    // "order_automater" respectively. getJSONArray throws when it
                                    // is missing, which stops the sync before the sync time is
                                    // saved.
                                    if (order.getType().equalsIgnoreCase("Product")) {
                                        List<OrderedProduct> orderedProductList = new ArrayList<OrderedProduct>();
                                        JSONArray jsonArrayOrderProducts = orderObject.getJSONArray("order_products");
                                        if (jsonArrayOrderProducts != null && jsonArrayOrderProducts.length() > 0) {
                                            JSONObject jsonOrderProductObj = null;
                                            for (int j = 0; j < jsonArrayOrderProducts.length(); j++) {
                                                jsonOrderProductObj = jsonArrayOrderProducts.getJSONObject(j);
                                                if (jsonOrderProductObj != null) {
                                                    OrderedProduct orderedProduct = new OrderedProduct();

                                                    if (jsonOrderProductObj.has("iOrderProductId"))
                                                        orderedProduct.setOrderProductId(jsonOrderProductObj.getString("iOrderProductId"));

                                                    if (jsonOrderProductObj.has("iOrderId"))
                                                        orderedProduct.setOrderId(jsonOrderProductObj.getString("iOrderId"));

                                                    if (jsonOrderProductObj.has("iLocationIds"))
                                                        orderedProduct.setLocationId(jsonOrderProductObj.getString("iLocationIds"));

                                                    if (jsonOrderProductObj.has("vSelectedOptions"))
                                                        orderedProduct.setSelectedOptions(jsonOrderProductObj.getString("vSelectedOptions"));

                                                    if (jsonOrderProductObj.has("iQuantity"))
                                                        orderedProduct.setQuantity(jsonOrderProductObj.getString("iQuantity"));

                                                    if (jsonOrderProductObj.has("eOrderStatus"))
                                                        orderedProduct.setOrderStatus(jsonOrderProductObj.getString("eOrderStatus"));

                                                    if (jsonOrderProductObj.has("iProductId"))
                                                        orderedProduct.setProductId(jsonOrderProductObj.getString("iProductId"));

                                                    if (jsonOrderProductObj.has("iUserId"))
                                                        orderedProduct.setUserId(jsonOrderProductObj.getString("iUserId"));

                                                    if (jsonOrderProductObj.has("dDeliveryTime"))
                                                        orderedProduct.setDeliveryTime(jsonOrderProductObj.getString("dDeliveryTime"));

                                                    if (jsonOrderProductObj.has("fOrderPrice"))
                                                        orderedProduct.setOrderPrice(jsonOrderProductObj.getString("fOrderPrice"));

                                                    if (jsonOrderProductObj.has("fTotal"))
                                                        orderedProduct.setTotal(jsonOrderProductObj.getString("fTotal"));

                                                    if (jsonOrderProductObj.has("fVatOnProdcut"))
                                                        orderedProduct.setVatPercentage(jsonOrderProductObj.getString("fVatOnProdcut"));

                                                    if (jsonOrderProductObj.has("fVatValue"))
                                                        orderedProduct.setVatAmount(jsonOrderProductObj.getString("fVatValue"));


                                                    if (jsonOrderProductObj.has("vProductName"))
                                                        orderedProduct.setName(jsonOrderProductObj.getString("vProductName"));

                                                    if (jsonOrderProductObj.has("vSelectedOptionsNames"))
                                                        orderedProduct.setSelectedOptionsNames(jsonOrderProductObj.getString("vSelectedOptionsNames"));
                                                    if (jsonOrderProductObj.has("vSelectedOptionsPrice"))
                                                        orderedProduct.setSelectedOptionsPrices(jsonOrderProductObj.getString("vSelectedOptionsPrice"));
                                                    if (jsonOrderProductObj.has("vDescription"))
                                                        orderedProduct.setDescriptipon(jsonOrderProductObj.getString("vDescription").trim());
                                                    if (jsonOrderProductObj.has("vTag"))
                                                        orderedProduct.setTag(jsonOrderProductObj.getString("vTag"));
                                                    if (jsonOrderProductObj.has("vProductBranding"))
                                                        orderedProduct.setProductBranding(jsonOrderProductObj.getString("vProductBranding"));

                                                    if (jsonOrderProductObj.has("vProductLabeling"))
                                                        orderedProduct.setProductLabelling(jsonOrderProductObj.getString("vProductLabeling"));

                                                    if (jsonOrderProductObj.has("vCategoryName"))
                                                        orderedProduct.setCategoryName(jsonOrderProductObj.getString("vCategoryName"));

                                                    if (jsonOrderProductObj.has("iCategoryId"))
                                                        orderedProduct.setCategoryId(jsonOrderProductObj.getString("iCategoryId"));
                                                    if (jsonOrderProductObj.has("eIsFixedDeliveryTime"))
                                                        orderedProduct.setIsFixedDeliveryDate(jsonOrderProductObj.getString("eIsFixedDeliveryTime"));
                                                    if (jsonOrderProductObj.has("delivery_time"))
                                                        orderedProduct.setDeliveryTime2(jsonOrderProductObj.getString("delivery_time"));

                                                    orderedProduct.setDtShiftOpeningTime(jsonOrderProductObj.optString("dtShiftOpeningTime"));
                                                    orderedProduct.setDtShiftCloseTime(jsonOrderProductObj.optString("dtShiftCloseTime"));

                                                    orderedProductList.add(orderedProduct);
                                                }
                                            }
                                            // Ordered products are attached only when the array is
                                            // non-empty. An empty array leaves the order without a
                                            // product list.
                                            order.setOrderedProducts(orderedProductList);
                                        }
                                    } else if (order.getType().equalsIgnoreCase("Subscription")) {
                                        JSONArray jsonArrayOrderSubscription = orderObject.getJSONArray("order_subscription");
                                        if (jsonArrayOrderSubscription != null && jsonArrayOrderSubscription.length() > 0) {
                                            JSONObject jsonOrderSubScriptionObj = null;
                                            for (int j = 0; j < jsonArrayOrderSubscription.length(); j++) {
                                                jsonOrderSubScriptionObj = jsonArrayOrderSubscription.getJSONObject(j);
                                                if (jsonOrderSubScriptionObj != null) {
                                                    OrderSubscription orderSubscription = new OrderSubscription();

                                                    if (jsonOrderSubScriptionObj.has("iUserSubscriptionId"))
                                                        orderSubscription.setUserSubscriptionId(jsonOrderSubScriptionObj.getString("iUserSubscriptionId"));

                                                    if (jsonOrderSubScriptionObj.has("iOrderId"))
                                                        orderSubscription.setOrderId(jsonOrderSubScriptionObj.getString("iOrderId"));

                                                    if (jsonOrderSubScriptionObj.has("iSubscriptionId"))
                                                        orderSubscription.setSubscriptionId(jsonOrderSubScriptionObj.getString("iSubscriptionId"));

                                                    if (jsonOrderSubScriptionObj.has("iUserId"))
                                                        orderSubscription.setUserId(jsonOrderSubScriptionObj.getString("iUserId"));

                                                    if (jsonOrderSubScriptionObj.has("start_date"))
                                                        orderSubscription.setStartDate(jsonOrderSubScriptionObj.getString("start_date"));

                                                    if (jsonOrderSubScriptionObj.has("end_date"))
                                                        orderSubscription.setEndDate(jsonOrderSubScriptionObj.getString("end_date"));

                                                    if (jsonOrderSubScriptionObj.has("dTerminatedDate"))
                                                        orderSubscription.setTerminateDate(jsonOrderSubScriptionObj.getString("dTerminatedDate"));

                                                    if (jsonOrderSubScriptionObj.has("dBanFor"))
                                                        orderSubscription.setBanFor(jsonOrderSubScriptionObj.getString("dBanFor"));

                                                    if (jsonOrderSubScriptionObj.has("iLocationIds"))
                                                        orderSubscription.setLocationId(jsonOrderSubScriptionObj.getString("iLocationIds"));

                                                    if (jsonOrderSubScriptionObj.has("vLocation"))
                                                        orderSubscription.setLocation(jsonOrderSubScriptionObj.getString("vLocation"));

                                                    if (jsonOrderSubScriptionObj.has("vSubscription"))
                                                        orderSubscription.setSubscription(jsonOrderSubScriptionObj.getString("vSubscription"));

                                                    if (jsonOrderSubScriptionObj.has("vPrice"))
                                                        orderSubscription.setPrice(jsonOrderSubScriptionObj.getString("vPrice"));

                                                    if (jsonOrderSubScriptionObj.has("eStatus"))
                                                        orderSubscription.setStatus(jsonOrderSubScriptionObj.getString("eStatus"));

                                                    if (jsonOrderSubScriptionObj.has("vSubscriptionCode"))
                                                        orderSubscription.setSubscriptionCode(jsonOrderSubScriptionObj.getString("vSubscriptionCode"));
                                                    // Each entry overwrites the previous one, so only
                                                    // the last subscription in the array is kept. For
                                                    // example, two entries leave the second. Automat and
                                                    // car-charging orders behave the same way.
                                                    order.setOrderSubscription(orderSubscription);
                                                }
                                            }
                                        }
                                    } else if (order.getType().equalsIgnoreCase("Automat")) {
                                        JSONArray jsonArrayOrderAutomater = orderObject.getJSONArray("order_automater");
                                        if (jsonArrayOrderAutomater != null && jsonArrayOrderAutomater.length() > 0) {
                                            JSONObject jsonOrderAutomaterObj = null;
                                            for (int j = 0; j < jsonArrayOrderAutomater.length(); j++) {
                                                jsonOrderAutomaterObj = jsonArrayOrderAutomater.getJSONObject(j);
                                                if (jsonOrderAutomaterObj != null) {
                                                    OrderAutomater orderAutomater = new OrderAutomater();

                                                    if (jsonOrderAutomaterObj.has("iAutomaterId"))
                                                        orderAutomater.setAutomaterId(jsonOrderAutomaterObj.getString("iAutomaterId"));

                                                    if (jsonOrderAutomaterObj.has("vDeviceName"))
                                                        orderAutomater.setDeviceName(jsonOrderAutomaterObj.getString("vDeviceName"));

                                                    if (jsonOrderAutomaterObj.has("vStatus"))
                                                        orderAutomater.setStatus(jsonOrderAutomaterObj.getString("vStatus"));

                                                    if (jsonOrderAutomaterObj.has("vAddress"))
                                                        orderAutomater.setAddress(jsonOrderAutomaterObj.getString("vAddress"));
                                                    if (jsonOrderAutomaterObj.has("iLocationId"))
                                                        orderAutomater.setLocationId(jsonOrderAutomaterObj.getString("iLocationId"));
                                                    if (jsonOrderAutomaterObj.has("iUserId"))
                                                        orderAutomater.setUserId(jsonOrderAutomaterObj.getString("iUserId"));
                                                    if (jsonOrderAutomaterObj.has("dPaymentDate"))
                                                        orderAutomater.setPaymentDate(jsonOrderAutomaterObj.getString("dPaymentDate"));
                                                    if (jsonOrderAutomaterObj.has("iOrderId"))
                                                        orderAutomater.setOrderId(jsonOrderAutomaterObj.getString("iOrderId"));
                                                    if (jsonOrderAutomaterObj.has("fPrice"))
                                                        orderAutomater.setPrice(jsonOrderAutomaterObj.getString("fPrice"));
                                                    if (jsonOrderAutomaterObj.has("vTitle"))
                                                        orderAutomater.setTitle(jsonOrderAutomaterObj.getString("vTitle"));
                                                    order.setOrderAutomater(orderAutomater);
                                                }
                                            }
                                        }
                                    } else if (orderObject.has("order_car_charging")) {
                                        JSONArray jsonOrderCarCharingArray = orderObject.getJSONArray("order_car_charging");
                                        if (jsonOrderCarCharingArray != null && jsonOrderCarCharingArray.length() > 0) {
                                            for (int j = 0; j < jsonOrderCarCharingArray.length(); j++) {
                                                OrderCarCharging carCharging = new OrderCarCharging();
                                                JSONObject jsonOrderCarCharingObject = jsonOrderCarCharingArray.getJSONObject(j);

                                                if (jsonOrderCarCharingObject != null) {
                                                    if (jsonOrderCarCharingObject.has("iCarChargingId"))
                                                        carCharging.setCarCHargingId(jsonOrderCarCharingObject.getString("iCarChargingId"));

                                                    if (jsonOrderCarCharingObject.has("iOrderId"))
                                                        carCharging.setOrderId(jsonOrderCarCharingObject.getString("iOrderId"));

                                                    if (jsonOrderCarCharingObject.has("iUserId"))
                                                        carCharging.setUserId(jsonOrderCarCharingObject.getString("iUserId"));
                                                    if (jsonOrderCarCharingObject.has("vChargerName"))
                                                        carCharging.setChargerName(jsonOrderCarCharingObject.getString("vChargerName"));
                                                    if (jsonOrderCarCharingObject.has("dtStartTime"))
                                                        carCharging.setChargingStartTime(jsonOrderCarCharingObject.getString("dtStartTime"));
                                                    if (jsonOrderCarCharingObject.has("dtEndTime"))
                                                        carCharging.setChargingEndTime(jsonOrderCarCharingObject.getString("dtEndTime"));
                                                    if (jsonOrderCarCharingObject.has("fDuration"))
                                                        carCharging.setChargingDuration(jsonOrderCarCharingObject.getString("fDuration"));
                                                    if (jsonOrderCarCharingObject.has("fUsedKW"))
                                                        carCharging.setUsedKW(jsonOrderCarCharingObject.getString("fUsedKW"));
                                                    if (jsonOrderCarCharingObject.has("fUnitPrice"))
                                                        carCharging.setUnitPrice(jsonOrderCarCharingObject.getString("fUnitPrice"));
                                                    if (jsonOrderCarCharingObject.has("fTotalPrice"))
                                                        carCharging.setTotalPrice(jsonOrderCarCharingObject.getString("fTotalPrice"));
                                                    if (jsonOrderCarCharingObject.has("vHouse"))
                                                        carCharging.setChargingHouse(jsonOrderCarCharingObject.getString("vHouse"));
                                                    if (jsonOrderCarCharingObject.has("vStreet"))
                                                        carCharging.setChargingStreet(jsonOrderCarCharingObject.getString("vStreet"));
                                                    if (jsonOrderCarCharingObject.has("vPostcod"))
                                                        carCharging.setChargingPostCod(jsonOrderCarCharingObject.getString("vPostcod"));
                                                    if (jsonOrderCarCharingObject.has("vLatitude"))
                                                        carCharging.setLatitude(jsonOrderCarCharingObject.getString("vLatitude"));
                                                    if (jsonOrderCarCharingObject.has("vLongitude"))
                                                        carCharging.setLongitude(jsonOrderCarCharingObject.getString("vLongitude"));
                                                    if (jsonOrderCarCharingObject.has("vCity"))
                                                        carCharging.setChargingCity(jsonOrderCarCharingObject.getString("vCity"));
                                                    if (jsonOrderCarCharingObject.has("vSocketCode"))
                                                        carCharging.setSocketCode(jsonOrderCarCharingObject.getString("vSocketCode"));
                                                    if (jsonOrderCarCharingObject.has("iSocketNumber"))
                                                        carCharging.setSocketNumber(jsonOrderCarCharingObject.getString("iSocketNumber"));
                                                    if (jsonOrderCarCharingObject.has("vVoltage"))
                                                        carCharging.setVoltage(jsonOrderCarCharingObject.getString("vVoltage"));
                                                    if (jsonOrderCarCharingObject.has("vModel"))
                                                        carCharging.setModel(jsonOrderCarCharingObject.getString("vModel"));
                                                    if (jsonOrderCarCharingObject.has("dtAddedDateTime"))
                                                        carCharging.setAddedDateTime(jsonOrderCarCharingObject.getString("dtAddedDateTime"));
                                                    if (jsonOrderCarCharingObject.has("dModifiedDate"))
                                                        carCharging.setModifiedDateTime(jsonOrderCarCharingObject.getString("dModifiedDate"));
                                                    if (jsonOrderCarCharingObject.has("vCurrent"))
                                                        carCharging.setCurrent(jsonOrderCarCharingObject.getString("vCurrent"));
                                                    if (jsonOrderCarCharingObject.has("vAmperage"))
                                                        carCharging.setAmperage(jsonOrderCarCharingObject.getString("vAmperage"));
                                                    order.setOrderCarCharging(carCharging);
                                                }


                                            }
                                        }
                                    }

                                    orderList.add(order);

                                    // insert in local store

                                    coffee.getMySQLiteHelper(activity).insertOrder(order);

                                }
                            }
                        }
                    }

                    //location area parsing
                    if (jsonObject.has("locationarea")) {
                        JSONArray jsonArrayLocationArea = jsonObject.getJSONArray("locationarea");
                        if (jsonArrayLocationArea != null && jsonArrayLocationArea.length() > 0) {
                            JSONObject jsonLocationAreaObj = null;
                            for (int i = 0; i < jsonArrayLocationArea.length(); i++) {
                                LocationArea locationArea = new LocationArea();
                                jsonLocationAreaObj = jsonArrayLocationArea.getJSONObject(i);
                                if (jsonLocationAreaObj != null) {
                                    if (jsonLocationAreaObj.has("iLocationAreaId"))
                                        locationArea.setLocationAreaId(jsonLocationAreaObj.getString("iLocationAreaId"));

                                    if (jsonLocationAreaObj.has("iLocationId"))
                                        locationArea.setLocationId(jsonLocationAreaObj.getString("iLocationId"));

                                    if (jsonLocationAreaObj.has("iAreaId"))
                                        locationArea.setAreaId(jsonLocationAreaObj.getString("iAreaId"));

                                    if (jsonLocationAreaObj.has("iAdminId"))
                                        locationArea.setAdminId(jsonLocationAreaObj.getString("iAdminId"));

                                    if (jsonLocationAreaObj.has("vPostCode"))
                                        locationArea.setPostCode(jsonLocationAreaObj.getString("vPostCode"));

                                    if (jsonLocationAreaObj.has("vTown"))
                                        locationArea.setTown(jsonLocationAreaObj.getString("vTown"));

                                    if (jsonLocationAreaObj.has("vCountry"))
                                        locationArea.setCountry(jsonLocationAreaObj.getString("vCountry"));

                                    if (jsonLocationAreaObj.has("vPhone"))
                                        locationArea.setPhone(jsonLocationAreaObj.getString("vPhone"));

                                    if (jsonLocationAreaObj.has("vLatitude"))
                                        locationArea.setLatitude(jsonLocationAreaObj.getString("vLatitude"));

                                    if (jsonLocationAreaObj.has("vLongitude"))
                                        locationArea.setLongitude(jsonLocationAreaObj.getString("vLongitude"));

                                    if (jsonLocationAreaObj.has("vAltitude"))
                                        locationArea.setAltitude(jsonLocationAreaObj.getString("vAltitude"));

                                    if (jsonLocationAreaObj.has("iAreaAdminId"))
                                        locationArea.setAreaAdminId(jsonLocationAreaObj.getString("iAreaAdminId"));

                                    if (jsonLocationAreaObj.has("eStatus"))
                                        locationArea.setStatus(jsonLocationAreaObj.getString("eStatus"));

                                    if (jsonLocationAreaObj.has("dtUpdatedDate"))
                                        locationArea.setUpdatedDate(jsonLocationAreaObj.getString("dtUpdatedDate"));

                                    if (jsonLocationAreaObj.has("vArea"))
                                        locationArea.setArea(jsonLocationAreaObj.getString("vArea"));

                                    if (jsonLocationAreaObj.has("area_status"))
                                        locationArea.setAreaStatus(jsonLocationAreaObj.getString("area_status"));

                                    // Location areas are stored one by one. Entries without a
                                    // given key leave that field at its default.
                                    coffee.getMySQLiteHelper(activity).insertLocationArea(locationArea);
                                }

                            }

                        }
                    }


                    // sync time
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = prefs.edit();
                    // getString throws when "sync_time" is absent. In that case no sync time is
                    // written and the method returns "", even though all the sections above are
                    // already stored.
                    String syncTime = jsonObject.getString("sync_time");

                    // Every section-specific sync time gets the same server value, so they always
                    // advance together after a full sync.
                    editor.putString("total_sync_time", syncTime);
                    editor.putString("order_history_sync_time", syncTime);
                    editor.putString("subscriptions_sync_time", syncTime);
                    editor.putString("notification_sync_time", syncTime);
                    editor.putString("profile_sync_time", syncTime);
                    editor.putString("category_sync_time", syncTime);
                    editor.putString("product_listing_sync_time", syncTime);
                    // commit() writes synchronously, so the new sync times are saved before
                    // initializeCoffee runs.
                    editor.commit();

                    // Runs only after all sections and sync times are written, so initialisation
                    // sees the freshly stored data.
                    coffee.initializeCoffee(activity);

                }


            } catch (Exception e) {
                // Any exception from the main parsing ends up here. The caller receives "" instead
                // of the body, which is how a failed parse is told apart from a successful one.
                response = "";
                e.printStackTrace();
            }
        }

        return response;
    }



	public static boolean localLoginParsing(String url, String username, String password, Coffee coffee) {
		String response = WSUtils.get(url);

		if(response == null)
			return false;

		boolean res = false;
		try {

			JSONArray records = new JSONArray(response);
			JSONObject record = records.getJSONObject(0);
			if (record != null) {
				if (record.getString("success").equalsIgnoreCase("1")) {
					res = true;
					coffee.setPassword(password);

					if(record.has("vInitial"))
						coffee.setInitials(record.getString("vInitial"));

					if(record.has("vUserName"))
						coffee.setUserName(record.getString("vUserName"));
					
					if(record.has("vMobile"))
						coffee.setPhoneNumber(record.getString("vMobile"));
					
					if(record.has("vSalaryNumber"))
						coffee.setSalaryNumber(record.getString("vSalaryNumber"));
					
					if(record.has("comapny_name"))
						coffee.setCompanyName(record.getString("comapny_name"));
					
					if(record.has("user_id"))
						coffee.setUserId(record.getString("user_id"));
					
					if(record.has("verified"))
						coffee.setVarified(record.getString("verified"));
					
					if(record.has("eStatus"))
						coffee.seteStatus(record.getString("eStatus"));
					
					if(record.has("location_id"))
						coffee.setLocationId(record.getString("location_id"));
					
					if(record.has("location"))
						coffee.setLocation(record.getString("location"));
					
					if(record.has("department"))
						coffee.setDepartment(record.getString("department"));
					
					if(record.has("job_title"))
						coffee.setJobtitle(record.getString("job_title"));
					
					if(record.has("name"))
						coffee.setName(record.getString("name"));
					
					if(record.has("vEmail"))
						coffee.setEmail(record.getString("vEmail"));
					
					if(record.has("name"))
						coffee.setDisplayName(record.getString("name"));
					
					if(record.has("app_version"))
						coffee.setServerAppVersion(record.getString("app_version"));

					if(record.has("app_download_url"))
						coffee.setServerAppURL(record.getString("app_download_url"));

					if(record.has("car_charging_username"))
						coffee.setCarChargingUserName(record.getString("car_charging_username"));

					if(record.has("car_charging_password"))
						coffee.setCarChargingPassword(record.getString("car_charging_password"));

					if(record.has("car_charging_cost"))
						coffee.setCarChargingUnitCost(record.getString("car_charging_cost"));

					if(record.has("isFirstTimeLogin")){
						boolean isFirstTimeLogin = record.getString("isFirstTimeLogin").toString().equalsIgnoreCase("Yes") ? true : false;
						coffee.setFirstTimeLogin(isFirstTimeLogin);
					}
					
					if(record.has("subscriptions")){
						String subscriptions = record.getString("subscriptions");
						parseStoredCardList(coffee, subscriptions);
					}
					
				} else {
					res = false;
				}
				coffee.setMessage(record.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}



	private static void parseStoredCardList(Coffee coffee, String subscriptions) {
		if(!TextUtils.isEmpty(subscriptions)){
			String[] cardSubscriptions= subscriptions.split(",");
			
			List<CardSubscription> cardSubscriptionList = new ArrayList<CardSubscription>();
			
			// the first comma-separated entry is skipped; each other entry is id|name|cardNo|paymentType
			for(int i = 1; i < cardSubscriptions.length; i++){
				final CardSubscription cardSubscription = new CardSubscription();

				String card = cardSubscriptions[i];

				try {
					card = URLDecoder.decode(card, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String[] values = card.split("\\|");
				if(values != null && values.length == 4){
					for(int j = 0; j < values.length; j++){
						if(j == 0)
							cardSubscription.setId(values[0]);
						if(j == 1)
							cardSubscription.setName(values[1]);
						if(j == 2)
							cardSubscription.setCardNo(values[2]);
						if(j == 3)
							cardSubscription.setPaymentType(values[3]);
					}
					cardSubscriptionList.add(cardSubscription);
				}
			}
			coffee.setCardSubscriptions(cardSubscriptionList);
		}
	}
	
	
	
	public static boolean exchangeLogin(String emailAddress, String password, int httpSupportValue,
			String exchangeServerPath, String initialUrl, String portNumberHttps, String exchangeVersion, String newDomain, String exchangeServer, Coffee coffee) {

		String name = "";
		String email = "";
		String displayName = "";
		String culture = "";
		String firstname = "";
		String lastname = "";
		String initials = "";
		String companyName = "";
		String streetAddress = "";
		String city = "";
		String state = "";
		String country = "";
		String postalCode = "";
		String officeLocation = "";
		String manager = "";
		String jobTitle = "";
		String department = "";
		String contactSouce = "";
		String mobileNumber = "";

		boolean result = false;
		try{

			String response = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee, emailAddress, password, initialUrl, portNumberHttps, newDomain, httpSupportValue, exchangeServerPath, exchangeServer, exchangeVersion);

			if(response == null || response.equalsIgnoreCase("") || !response.contains("ResponseClass=\"Success\"")){
				result = false;
				return result;
			}

			// once the request succeeded, later failures clear the profile but still report success
			result = true;

			coffee.setUserName(emailAddress);
			coffee.setPassword(password);

			final String formatXml = ExchangeServerRequest.formatXml(response);

			XMLParser parser = new XMLParser();
			org.w3c.dom.Document xmlDoc = parser.getDomElement(formatXml);

			final NodeList mailboxs = xmlDoc.getElementsByTagName("t:Mailbox");
			if(mailboxs != null && mailboxs.getLength() > 0){
				final Element mailboxElement = (Element)mailboxs.item(0);
				email = parser.getValue(mailboxElement, "t:Name");
				name = parser.getValue(mailboxElement, "t:EmailAddress");
			}

			final NodeList persons = xmlDoc.getElementsByTagName("t:Contact");
			if(persons != null && persons.getLength() > 0){
				final Element contactElement = (Element)persons.item(0);

				if(contactElement != null){
					displayName = parser.getValue(contactElement, "t:DisplayName");
					culture = parser.getValue(contactElement, "t:Culture");
					firstname = parser.getValue(contactElement, "t:GivenName");
					initials = parser.getValue(contactElement, "t:Initials");
					companyName = parser.getValue(contactElement, "t:CompanyName");
					contactSouce = parser.getValue(contactElement, "t:ContactSource");
					try{
						department = parser.getValue(contactElement, "t:Department");
					}catch(Exception e){
						e.printStackTrace();
						department = "test";
					}
					jobTitle = parser.getValue(contactElement, "t:JobTitle");
					try{
						manager = parser.getValue(contactElement, "t:Manager");
					}catch(Exception e){
						e.printStackTrace();
						manager = "test";
					} 

					lastname = parser.getValue(contactElement, "t:Surname");
					officeLocation = parser.getValue(contactElement, "t:OfficeLocation");

				}			
			}


			final NodeList phoneNumbers = xmlDoc.getElementsByTagName("t:PhoneNumbers");
			if(phoneNumbers != null && phoneNumbers.getLength() > 0){
				final Node phoneNumberNode = phoneNumbers.item(0);
				final NodeList numberNodes = phoneNumberNode.getChildNodes();
				if(numberNodes != null && numberNodes.getLength() > 0){
					for(int i = 0; i < numberNodes.getLength(); i++){
						final Node node = numberNodes.item(i);
						if(node instanceof Element){
							final Element ele = (Element)node;
							String key = ele.getAttribute("Key");
							if(key.equalsIgnoreCase("MobilePhone")){
								mobileNumber = numberNodes.item(i).getTextContent();
								break;
							}
						}
					}
				}
			}

			try{
				final NodeList positions = xmlDoc.getElementsByTagName("t:PhysicalAddresses");
				if(positions != null && positions.getLength() > 0){
					final Element locationElement = (Element)positions.item(0);
					if(locationElement != null){
						streetAddress = parser.getValue(locationElement, "t:Street");
						city = parser.getValue(locationElement, "t:City");
						state = parser.getValue(locationElement, "t:State");
						country = parser.getValue(locationElement, "t:CountryOrRegion");
						postalCode = parser.getValue(locationElement, "t:PostalCode");
					}

					final NodeList entryNodes = positions.item(0).getChildNodes();
					if(entryNodes != null && entryNodes.getLength() > 0){
						final Node node = entryNodes.item(0);
						if(node instanceof Element && node.hasAttributes()){

							final NamedNodeMap attributes = node.getAttributes();
							for(int j = 0; j < attributes.getLength(); j++){
								final Attr attr = (Attr) attributes.item(0);
								final String attrName = attr.getName();
								final String attrValue = attr.getValue();
							}
						}
					}

				}
			}catch(Exception e){
				e.printStackTrace();
			}


			coffee.setName(email);
			coffee.setEmail(name);
			coffee.setDisplayName(displayName);
			coffee.setCulture(culture);
			coffee.setFirstname(firstname);
			coffee.setLastname(lastname);
			coffee.setInitials(initials);
			coffee.setCompanyName(companyName);
			coffee.setStreet(streetAddress);
			coffee.setCity(city);
			coffee.setState(state );
			coffee.setCountry(country );
			coffee.setPostalCode(postalCode);
			coffee.setOfficeLocation(officeLocation);
			coffee.setManager(manager);
			coffee.setJobtitle(jobTitle);
			coffee.setDepartment(department);
			coffee.setContactSource(contactSouce);
			coffee.setPhoneNumber(mobileNumber);

		}catch(Throwable e){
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

		return result;
	}



	public static boolean forgotPasswordParsing(String url, Coffee coffee) {
		
		boolean res = false;
		String response = WSUtils.get(url);
		
		if(!TextUtils.isEmpty(response)){
			try {
				JSONArray records = new JSONArray(response);
				if (records.length() > 0) {
					if (records.getJSONObject(0).getString("success").equalsIgnoreCase("1"))
						res = true;
					else
						res = false;
					coffee.setMessage(records.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public static boolean addRemoveFavoritesParsing(String url, Coffee coffee) {
		boolean res = false;
		String response = WSUtils.get(url);
		
		if(!TextUtils.isEmpty(response)){
			try {
				JSONArray records = new JSONArray(response);
				if (records.length() > 0) {
					if (records.getJSONObject(0).getString("success").equalsIgnoreCase("1"))
						res = true;
					else
						res = false;
					coffee.setMessage(records.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public static String getDocumentDataParsing(String url, Coffee coffee) {
		return WSUtils.get(url);
	}

	public static boolean registerParsing(String url, Coffee coffee) {
		
		boolean res = false;
		String response = WSUtils.get(url);
		if(!TextUtils.isEmpty(response)){
			try {
				JSONArray records = new JSONArray(response);
				if (records.length() > 0) {
					JSONObject jobject = records.getJSONObject(0);
					if (jobject != null) {
						if (jobject.getString("success").equalsIgnoreCase("1")) {
				
							if(jobject.has("user_id") && !TextUtils.isEmpty(jobject.getString("user_id"))){
								 coffee.setUserId(jobject.getString("user_id"));
							}
				
							if(jobject.has("location_id")  && !TextUtils.isEmpty(jobject.getString("location_id")))
								coffee.setLocationId(
										jobject.getString("location_id"));
				
				
							if(jobject.has("department")  && !TextUtils.isEmpty(jobject.getString("department"))){
								
								String department = jobject.getString("department");
								coffee.setDepartment(department);
							}
				
				
							if(jobject.has("name")  && !TextUtils.isEmpty(jobject.getString("name")))
								coffee.setName(
										jobject.getString("name"));
				
							if(jobject.has("email")  && !TextUtils.isEmpty(jobject.getString("email"))){
								coffee.setEmail(
										jobject.getString("email"));
							}
				
				
				
							if(jobject.has("username")  && !TextUtils.isEmpty(jobject.getString("username")))
								coffee.setUserName(
										jobject.getString("username"));
				
				
							if(jobject.has("job_title")  && !TextUtils.isEmpty(jobject.getString("job_title")))
								coffee.setJobtitle(
										jobject.getString("job_title"));
				
							res = true;
						} else {
							res = false;
						}
				
						coffee.setMessage(jobject.getString("message"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// a response that cannot be parsed is reported as success
				res = true;
			}
		}
		return res;
	}
	
	
	public static boolean saveProfileParsing(String url, Coffee coffee) {
		boolean res = false;
		String response = WSUtils.get(url);
		if(!TextUtils.isEmpty(response)){
			try {
				JSONArray records = new JSONArray(response);
				if (records.length() > 0) {
					if (records.getJSONObject(0).getString("success").equalsIgnoreCase("1"))
						res = true;
					else
						res = false;
					coffee.setMessage(records.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}


    
    /**
     * Fetches subscriptions and returns them grouped: not signed up first, then signed up, then
     * cancelled. Within each group, entries from "Ikke aktive" come before those from "Aktive".
     * Returns an empty list on an empty response, a JSON error, or a first element without success
     * "1".
     */
    public static List<Subscription> getSubscriptionsParsing(String url, Coffee coffee, Activity ctx) {
        String response;
        List<Subscription> list = new ArrayList<>();
        List<Subscription> notSubsList = new ArrayList<>();
        List<Subscription> subsList = new ArrayList<>();
        List<Subscription> cancelledSubsList = new ArrayList<>();
        response = WSUtils.get(url);
        // Only a non-empty body is parsed. Otherwise the empty list is returned and nothing is
        // stored.
        if (! android.text.TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject object = jsonArray.getJSONObject(0);
                    // Success is compared as the string "1", so a numeric 1 from the server also
                    // passes through getString.
                    if (object.getString("success").equalsIgnoreCase("1")) {
                        // The sync time is saved before either array is read. A parse error
                        // further down still leaves the new sync time stored.
                        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("subscriptions_sync_time", object.getString("sync_time")).commit();
                        // Inactive entries are read before active ones. This order is kept inside
                        // each group of the result.
                        JSONArray inactiveArray = object.getJSONArray("Ikke aktive");
                        for (int j = 0; j < inactiveArray.length(); j++) {
                            JSONObject json = inactiveArray.getJSONObject(j);
                            Subscription subscription = new Subscription();
                            if (json.has("iSubscriptionId")) {
                                subscription.setId(json.getString("iSubscriptionId"));
                            }
                            if (json.has("vName")) {
                                subscription.setName(json.getString("vName"));
                            }
                            if (json.has("iPrice")) {
                                subscription.setPrice(json.getString("iPrice"));
                            }
                            if (json.has("tContent")) {
                                subscription.setContent(json.getString("tContent"));
                            }
                            if (json.has("iBanDays")) {
                                subscription.setBanDays(json.getString("iBanDays"));
                            }
                            if (json.has("eStatus")) {
                                subscription.setStatus(json.getString("eStatus"));
                            }
                            if (json.has("iMonth")) {
                                subscription.setMonth(json.getString("iMonth"));
                            }
                            if (json.has("dtSubscriptionsModifiedDate")) {
                                subscription.setSubscriptionsModifiedDate(json.getString("dtSubscriptionsModifiedDate"));
                            }
                            if (json.has("iLocationId")) {
                                subscription.setLocationId(json.getString("iLocationId"));
                            }
                            if (json.has("vSubscription")) {
                                subscription.setSubscription(json.getString("vSubscription"));
                            }
                            if (json.has("vLocation")) {
                                subscription.setLocation(json.getString("vLocation"));
                            }
                            if (json.has("user_subscribed_status")) {
                                subscription.setUserSubscribedStatus(json.getString("user_subscribed_status"));
                            }
                            if (json.has("user_subscribed_status1")) {
                                subscription.setUserSubscribedStatus1(json.getString("user_subscribed_status1"));
                            }
                            if (json.has("start_date")) {
                                subscription.setStartDate(json.getString("start_date"));
                            }
                            if (json.has("end_date")) {
                                subscription.setEndDate(json.getString("end_date"));
                            }
                            // The grouping relies on user_subscribed_status1. A subscription whose
                            // status matches none of the three values is left out of the result
                            // and the database.
                            if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
                                notSubsList.add(subscription);
                            } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
                                subsList.add(subscription);
                            } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")) {
                                cancelledSubsList.add(subscription);
                            }
                        }
                        JSONArray activeArray = object.getJSONArray("Aktive");
                        for (int i = 0; i < activeArray.length(); i++) {
                            JSONObject json = activeArray.getJSONObject(i);
                            Subscription subscription1 = new Subscription();
                            if (json.has("iSubscriptionId")) {
                                subscription1.setId(json.getString("iSubscriptionId"));
                            }
                            if (json.has("vName")) {
                                subscription1.setName(json.getString("vName"));
                            }
                            if (json.has("iPrice")) {
                                subscription1.setPrice(json.getString("iPrice"));
                            }
                            if (json.has("tContent")) {
                                subscription1.setContent(json.getString("tContent"));
                            }
                            if (json.has("iBanDays")) {
                                subscription1.setBanDays(json.getString("iBanDays"));
                            }
                            if (json.has("eStatus")) {
                                subscription1.setStatus(json.getString("eStatus"));
                            }
                            if (json.has("iMonth")) {
                                subscription1.setMonth(json.getString("iMonth"));
                            }
                            if (json.has("dtSubscriptionsModifiedDate")) {
                                subscription1.setSubscriptionsModifiedDate(json.getString("dtSubscriptionsModifiedDate"));
                            }
                            if (json.has("iLocationId")) {
                                subscription1.setLocationId(json.getString("iLocationId"));
                            }
                            if (json.has("vSubscription")) {
                                subscription1.setSubscription(json.getString("vSubscription"));
                            }
                            if (json.has("vLocation")) {
                                subscription1.setLocation(json.getString("vLocation"));
                            }
                            if (json.has("user_subscribed_status")) {
                                subscription1.setUserSubscribedStatus(json.getString("user_subscribed_status"));
                            }
                            if (json.has("user_subscribed_status1")) {
                                subscription1.setUserSubscribedStatus1(json.getString("user_subscribed_status1"));
                            }
                            if (json.has("start_date")) {
                                subscription1.setStartDate(json.getString("start_date"));
                            }
                            if (json.has("end_date")) {
                                subscription1.setEndDate(json.getString("end_date"));
                            }
                            if (subscription1.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
                                notSubsList.add(subscription1);
                            } else if (subscription1.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
                                subsList.add(subscription1);
                            } else if (subscription1.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")) {
                                cancelledSubsList.add(subscription1);
                            }
                        }
                        // The lists are merged only after both loops finish. A JSON error in
                        // either loop therefore leaves the returned list empty.
                        list.addAll(notSubsList);
                        list.addAll(subsList);
                        list.addAll(cancelledSubsList);
                    } 
                    // This check sits outside the success branch. When success is not "1", the
                    // list is still empty, so nothing is inserted.
                    if (list.size() > 0) {
                       coffee.getMySQLiteHelper(ctx).insertSubscriptions(list);
                    }
                    // The message is taken from the first element whether or not success was "1".
                    coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * The first element must carry both "success" and field data, because the loop starts at index
     * 0 and parses it as a field too. A missing key throws and stops the loop, and the fields read
     * so far are returned.
     */
    public static List<Field> getRegistrationFieldsParsing(String url) {
        String response;
        List<Field> list = new ArrayList<>();
        response = WSUtils.get(url);
        if (! android.text.TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Field registrationField = new Field();
                        registrationField.setName(jsonObject.getString("field_name"));
                        registrationField.setPlaceHolder(jsonObject.getString("placeholder"));
                        // Only "Yes", in any case, counts as true. Any other value makes the field
                        // optional.
                        if (jsonObject.getString("is_mandatory").equalsIgnoreCase("Yes")) {
                            registrationField.setMandatory(true);
                        } else {
                            registrationField.setMandatory(false);
                        }
                        if (jsonObject.getString("is_visible").equalsIgnoreCase("Yes")) {
                            registrationField.setVisible(true);
                        } else {
                            registrationField.setVisible(false);
                        }
                        list.add(registrationField);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns null when the body is empty, success is not 1, or the JSON cannot be parsed. Callers
     * must handle null. Absent keys leave the matching profile value unset.
     */
    public static Profile getProfileDetailsParsing(String url) {
        String response;
        Profile profile = null;
        response = WSUtils.get(url);
        if (! android.text.TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null && jsonObject.getInt("success") == 1) {
                        profile = new Profile();
                        if (jsonObject.has("vJobTitle")) {
                            profile.setJobTitle(jsonObject.getString("vJobTitle"));
                        }
                        if (jsonObject.has("vInitial")) {
                            profile.setInitials(jsonObject.getString("vInitial"));
                        }
                        if (jsonObject.has("iLocationId")) {
                            profile.setLocationId(jsonObject.getString("iLocationId"));
                        }
                        if (jsonObject.has("vSalaryNumber")) {
                            profile.setSalaryNumber(jsonObject.getString("vSalaryNumber"));
                        }
                        if (jsonObject.has("vUserName")) {
                            profile.setUserName(jsonObject.getString("vUserName"));
                        }
                        if (jsonObject.has("name")) {
                            profile.setName(jsonObject.getString("name"));
                        }
                        if (jsonObject.has("vEmail")) {
                            profile.setEmail(jsonObject.getString("vEmail"));
                        }
                        if (jsonObject.has("vMobile")) {
                            profile.setMobile(jsonObject.getString("vMobile"));
                        }
                        if (jsonObject.has("vDepartment")) {
                            profile.setDepartment(jsonObject.getString("vDepartment"));
                        }
                        if (jsonObject.has("vCompany")) {
                            profile.setCompany(jsonObject.getString("vCompany"));
                        }
                        if (jsonObject.has("vAddress")) {
                            profile.setAddress(jsonObject.getString("vAddress"));
                        }
                        if (jsonObject.has("postal_code")) {
                            profile.setPostalCode(jsonObject.getString("postal_code"));
                        }
                        if (jsonObject.has("vPassword")) {
                            profile.setPassword(jsonObject.getString("vPassword"));
                        }
                        if (jsonObject.has("Country")) {
                            profile.setCountry(jsonObject.getString("Country"));
                        }
                        if (jsonObject.has("State")) {
                            profile.setState(jsonObject.getString("State"));
                        }
                        if (jsonObject.has("City")) {
                            profile.setCity(jsonObject.getString("City"));
                        }
                        if (jsonObject.has("vLocation")) {
                            profile.setLocation(jsonObject.getString("vLocation"));
                        }
                        if (jsonObject.has("full_address")) {
                            profile.setFullAddress(jsonObject.getString("full_address"));
                        }
                        if (jsonObject.has("comapny_name")) {
                            profile.setCompanyName(jsonObject.getString("comapny_name"));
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
     * Turns every key beginning with "v" in the first element into an editable field. All other
     * keys are skipped, except that "name" is read for vInitial.
     */
    public static List<Field> getProfileFieldDetailsParsing(String url, Coffee application) {
        String response;
        List<Field> list = new ArrayList<>();
        response = WSUtils.get(url);
        if (! android.text.TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null && jsonObject.getInt("success") == 1) {
                        Iterator keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            // Each key has its own try, so one unreadable value drops only that
                            // field and not the rest.
                            try {
                                String key = (String) keys.next();
                                if (key.startsWith("v")) {
                                    String value = jsonObject.getString(key);
                                    // The password field shows the password held by the
                                    // application, not the value in the response.
                                    if (key.equalsIgnoreCase("vPassword")) {
                                        value = application.getPassword();
                                    } else if (key.equalsIgnoreCase("vCompany")) {
                                        value = jsonObject.getString(key);
                                    } else if (key.equalsIgnoreCase("vInitial") && jsonObject.has("name")) {
                                        value = jsonObject.getString("name");
                                    }
                                    list.add(setFieldData(key, value));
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
        }
        return list;
    }

    /**
     * The name must be non-null, because switching on a null string throws.
     */
    private static void setPlaceHolder(Field field) {
        String name = field.getName();
        switch (name) {
            case "vPassword":
                field.setPlaceHolder("Adgangskode");
                return;
            case "vInitial":
                field.setPlaceHolder("Navn");
                return;
            case "vLocation":
                field.setPlaceHolder("Lokation");
                return;
            case "vEmail":
                field.setPlaceHolder("Email");
                return;
            case "vSalaryNumber":
                field.setPlaceHolder("L\u00f8n nummer");
                return;
            case "vMobile":
                field.setPlaceHolder("Mobile");
                return;
            case "vJobTitle":
                field.setPlaceHolder("Jobtitel");
                return;
            case "vDepartment":
                field.setPlaceHolder("Afdeling");
                return;
            case "vUserName":
                field.setPlaceHolder("Brugernavn");
                return;
            case "vCompany":
                field.setPlaceHolder("Firma");
                return;
            // For example, "vAddress" becomes the placeholder "Address".
            default:
                // Fall back to the key without its leading type prefix
                field.setPlaceHolder(field.getName().trim().substring(1, field.getName().length()));
                return;
        }
    }

    /**
     * Every field built here is mandatory and visible.
     */
    private static Field setFieldData(String name, String value) {
        Field field = new Field();
        field.setName(name);
        field.setValue(value);
        field.setMandatory(true);
        field.setVisible(true);
        setPlaceHolder(field);
        return field;
    }

    /**
     * The parameter holds the URL and is overwritten with the fetched body. An empty body is
     * passed to JSONArray, which throws; the exception is caught and an empty list is returned.
     */
    public static List<Company> getCompaniesParsing(String response) {
        List<Company> list = new ArrayList<>();
        response = WSUtils.get(response);
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                // As with registration fields, the first element holds the success flag and is
                // also read as a company.
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Company company = new Company();
                        if (jsonObject.has("vCompany")) {
                            company.setName(jsonObject.getString("vCompany"));
                        }
                        if (jsonObject.has("iCompanyId")) {
                            company.setId(jsonObject.getString("iCompanyId"));
                        }
                        if (jsonObject.has("eStatus")) {
                            company.setStatus(jsonObject.getString("eStatus"));
                        }
                        if (jsonObject.has("dtCompanyModifiedDate")) {
                            company.setModifiedDate(jsonObject.getString("dtCompanyModifiedDate"));
                        }
                        if (jsonObject.has("iBaseCompanyId")) {
                            company.setBaseCompanyId(jsonObject.getString("iBaseCompanyId"));
                        }
                        list.add(company);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * The parameter holds the URL and is overwritten with the fetched body. Locations are stored
     * in the application and the database only when the whole array parses.
     */
    public static List<Location> getLocationsParsing(final Coffee application, final Activity ctx, String response) {
        List<Location> locations = new ArrayList<>();
        response = WSUtils.get(response);
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Location location = new Location();
                        if (jsonObject.has("location_id")) {
                            location.setId(jsonObject.getString("location_id"));
                        }
                        if (jsonObject.has("location")) {
                            location.setLocation(jsonObject.getString("location"));
                        }
                        if (jsonObject.has("StreetName")) {
                            location.setStreetName(jsonObject.getString("StreetName"));
                        }
                        if (jsonObject.has("mobile")) {
                            location.setMobile(jsonObject.getString("mobile"));
                        }
                        if (jsonObject.has("postal_code")) {
                            location.setPostalCode(jsonObject.getString("postal_code"));
                        }
                        if (jsonObject.has("country_name")) {
                            location.setCountry(jsonObject.getString("country_name"));
                        }
                        if (jsonObject.has("state_name")) {
                            location.setState(jsonObject.getString("state_name"));
                        }
                        if (jsonObject.has("city_name")) {
                            location.setCity(jsonObject.getString("city_name"));
                        }
                        if (jsonObject.has("full_address")) {
                            location.setFullAddress(jsonObject.getString("full_address"));
                        }
                        if (jsonObject.has("distance")) {
                            location.setDistance(jsonObject.getString("distance"));
                        }
                        if (jsonObject.has("eStatus")) {
                            location.setStatus(jsonObject.getString("eStatus"));
                        }
                        // "area_list" and each area's id, name and status are required. A missing
                        // one throws and ends the whole parse. The locations gathered so far are
                        // then returned but not stored.
                        JSONArray areaArray = jsonObject.getJSONArray("area_list");
                        List<Area> areas = new ArrayList<>();
                        for (int j = 0; j < areaArray.length(); j++) {
                            JSONObject areaObject = areaArray.getJSONObject(j);
                            Area area = new Area();
                            area.setId(areaObject.getString("area_id"));
                            area.setName(areaObject.getString("area_name"));
                            area.setStatus(areaObject.getString("status"));
                            areas.add(area);
                        }
                        try {
                            // Areas are ordered by numeric id, so "10", "2", "7" become 2, 7, 10
                            // rather than the string order 10, 2, 7.
                            Collections.sort(areas, new Comparator<Area>() {
                                public int compare(Area area, Area area2) {
                                    return Integer
                                            .parseInt(area.getId())
                                            - Integer.parseInt(area2
                                            .getId());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        location.setAreas(areas);
                        // A location with no areas is dropped from the result and from storage.
                        if (areas.size() > 0) {
                            locations.add(location);
                        }

                    }
                    // This replaces the application's locations with the filtered list, even when
                    // that list is empty.
                    application.setLocations(locations);
                    application.getMySQLiteHelper(ctx).insertLocations(locations);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return locations;
    }



  /**
   * Fetches the categories, stores them in SQLite under iLocationId and returns them. An exception
   * part-way through returns the categories parsed so far and skips the insert. A success value
   * other than 1 returns an empty list.
   */
  public static List<Category> getCategoriesParsing(String iLocationId, String url, Coffee coffee, Activity activity) {
    List<Category> categories = new ArrayList<>();

    try {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
      pref.getString("category_sync_time", "");
      String response = WSUtils.get(url);
      if (!TextUtils.isEmpty(response)) {
        JSONArray array = new JSONArray(response);
        if (array.length() > 0) {
          // Shift times are only sent with the first category and shared by the rest
          List<CategoryShiftType> shiftTypes = new ArrayList<>();
          // The success flag is read from the first element only. If it is missing, getInt throws
          // and the method returns an empty list.
          if (array.getJSONObject(0).getInt("success") == 1) {

            for (int i = 0; i < array.length(); i++) {
              JSONObject object = array.getJSONObject(i);
              Category category = new Category();
              if (object.has("category_id")) {
                category.setId(object.getString("category_id"));
              }
              if (object.has("category_name")) {
                category.setName(object.getString("category_name"));
              }
              if (object.has("cover_category_image")) {
                category.setCoverImageURL(object.getString("cover_category_image"));
              }
              if (object.has("iCategoryLocationId")) {
                category.setCategoryLocationId(object.getString("iCategoryLocationId"));
              }
              if (object.has("iSeqNo")) {
                category.setSeqNo(object.getString("iSeqNo"));
              }
              if (object.has("area_id")) {
                category.setAreaId(object.getString("area_id"));
              }
              if (object.has("area_status")) {
                category.setAreaStatus(object.getString("area_status"));
              }
              if (object.has("category_image_url")) {
                category.setImageURL(object.getString("category_image_url"));
              }
              if (object.has("location_area_status")) {
                category.setLocationAreaStatus(object.getString("location_area_status"));
              }
              if (object.has("is_breakfast")) {
                category.setIsBreakfast("" + object.getString("is_breakfast"));
              }
              if (object.has("is_lunch")) {
                category.setIsLunch("" + object.getString("is_lunch"));
              }
              if (object.has("is_takeaway")) {
                category.setIsTakeAway("" + object.getString("is_takeaway"));
              }

              category.setDepartmentPaymentAllowed(object.optString("is_company_payment"));
              category.setCreditCardPaymentAllowed(object.optString("is_card_payment"));
              // The later pair of setters replaces the earlier pair, so the user_product_payment_
              // values are what is stored. optString gives an empty string for an absent key, so
              // an absent key still overwrites is_company_payment and is_card_payment.
              category.setDepartmentPaymentAllowed(object.optString("user_product_payment_eDepartmentPaymentAllow"));
              category.setCreditCardPaymentAllowed(object.optString("user_product_payment_eCreditCard"));

              // Only the first element carries shift_time. If it is absent or empty, the later
              // categories share the initial empty list and the first category gets none set.
              if (i == 0) {
                if (object.has("shift_time")) {
                  JSONArray shiftDataArray = object.optJSONArray("shift_time");
                  if (shiftDataArray != null && shiftDataArray.length() > 0) {
                    shiftTypes = new ArrayList<>();
                    for (int j = 0; j < shiftDataArray.length(); j++) {
                      CategoryShiftType shiftType = new CategoryShiftType();
                      // Reusing object here works only because nothing later in this iteration
                      // reads the category fields.
                      object = shiftDataArray.getJSONObject(j);
                      if (object != null) {
                        shiftType.setShiftType(object.optString("shift"));
                        shiftType.setShiftOpen(object.optString("shift_open"));
                        shiftType.setShiftClose(object.optString("shift_close"));
                        shiftTypes.add(shiftType);
                      }
                    }
                    category.setCategoryShiftTypes(shiftTypes);
                  }
                }
              } else {
                // Every later category holds the same list instance, not a copy.
                category.setCategoryShiftTypes(shiftTypes);
              }
              categories.add(category);
            }

            coffee.getMySQLiteHelper(activity).insertCategory(categories, iLocationId);
          }
          SharedPreferences.Editor editor = pref.edit();
          // Runs whether or not success was 1. If sync_time is missing, the getString exception is
          // caught after the database insert has already happened, so the stored sync time stays
          // unchanged.
          editor.putString("category_sync_time", array.getJSONObject(0).getString("sync_time"));
          editor.commit();
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return categories;
  }

  /**
   * Same parsing and storing as getCategoriesParsing, but returns the first element's
   * location_area_status. It returns "" when that key is absent or the response fails to parse
   * first.
   */
  public static String getCategoriesResumeStatusParsing(Coffee appCoffee, Activity activity, String url, String iLocationId) {
    List<Category> categories = new ArrayList<>();
    String locationAreaStatus = "";
    try {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
      pref.getString("category_sync_time", "");

      String response = WSUtils.get(url);
      // Only null is filtered here. An empty string reaches the JSONArray constructor, which
      // throws, and the catch returns "".
      if (response != null) {
        JSONArray array = new JSONArray(response);
        if (array.length() > 0) {
          if (array.getJSONObject(0).has("location_area_status")) {
            // Captured before the success check, so it is returned even when success is not 1.
            locationAreaStatus = array.getJSONObject(0).getString("location_area_status");
          } else {
            locationAreaStatus = "";
          }
          if (array.getJSONObject(0).getInt("success") == 1) {
            // Shift times are only sent with the first category and shared by the rest
            List<CategoryShiftType> shiftTypes = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
              JSONObject object = array.getJSONObject(i);
              Category category = new Category();
              if (object.has("category_id")) {
                category.setId(object.getString("category_id"));
              }
              if (object.has("category_name")) {
                category.setName(object.getString("category_name"));
              }
              if (object.has("cover_category_image")) {
                category.setCoverImageURL(object.getString("cover_category_image"));
              }
              if (object.has("iCategoryLocationId")) {
                category.setCategoryLocationId(object.getString("iCategoryLocationId"));
              }
              if (object.has("iSeqNo")) {
                category.setSeqNo(object.getString("iSeqNo"));
              }
              if (object.has("area_id")) {
                category.setAreaId(object.getString("area_id"));
              }
              if (object.has("area_status")) {
                category.setAreaStatus(object.getString("area_status"));
              }
              if (object.has("category_image_url")) {
                category.setImageURL(object.getString("category_image_url"));
              }
              if (object.has("location_area_status")) {
                category.setLocationAreaStatus(object.getString("location_area_status"));
              }
              if (object.has("is_breakfast")) {
                category.setIsBreakfast(object.getString("is_breakfast"));
              }
              if (object.has("is_lunch")) {
                category.setIsLunch(object.getString("is_lunch"));
              }
              if (object.has("is_takeaway")) {
                category.setIsTakeAway(object.getString("is_takeaway"));
              }

              category.setDepartmentPaymentAllowed(object.optString("is_company_payment"));
              category.setCreditCardPaymentAllowed(object.optString("is_card_payment"));
              category.setDepartmentPaymentAllowed(object.optString("user_product_payment_eDepartmentPaymentAllow"));
              category.setCreditCardPaymentAllowed(object.optString("user_product_payment_eCreditCard"));

              if (i == 0) {
                if (object.has("shift_time")) {
                  JSONArray shiftDataArray = object.optJSONArray("shift_time");
                  if (shiftDataArray != null && shiftDataArray.length() > 0) {
                    shiftTypes = new ArrayList<>();
                    for (int j = 0; j < shiftDataArray.length(); j++) {
                      CategoryShiftType shiftType = new CategoryShiftType();
                      object = shiftDataArray.getJSONObject(j);
                      if (object != null) {
                        shiftType.setShiftType(object.optString("shift"));
                        shiftType.setShiftOpen(object.optString("shift_open"));
                        shiftType.setShiftClose(object.optString("shift_close"));
                        shiftTypes.add(shiftType);
                      }
                    }
                    category.setCategoryShiftTypes(shiftTypes);
                  }
                }
              } else {
                category.setCategoryShiftTypes(shiftTypes);
              }
              categories.add(category);
            }

            appCoffee.getMySQLiteHelper(activity).insertCategory(categories, iLocationId);
          }
          SharedPreferences.Editor editor = pref.edit();
          editor.putString("category_sync_time", array.getJSONObject(0).getString("sync_time"));
          editor.commit();
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return locationAreaStatus;
  }

  /**
   * True only when the first element has success 1. An empty response, an empty array, a missing
   * key or unparsable JSON all give false.
   */
  public static boolean updateLocationParsing(String url) {
    String response = WSUtils.get(url);
    boolean success = false;
    if (!TextUtils.isEmpty(response)) {
      try {
        JSONArray array = new JSONArray(response);
        if (array.length() > 0) {
          JSONObject object = array.getJSONObject(0);
          if (object != null && object.getInt("success") == 1)
            success = true;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return success;
  }

  /**
   * Returns false when the response is empty, when any of area, documents, subscriptions, message
   * or success is missing, or when success is not 1. The message is set before success is read, so
   * it may be updated even on a false result.
   */
  public static boolean getMenuDetails1Parsing(Coffee appCoffee, String preparedUrl) {
    List<Area> areas = new ArrayList<Area>();
    List<Document> documents = new ArrayList<Document>();
    List<Subscription> subscriptions = new ArrayList<Subscription>();
    String response = WSUtils.get(preparedUrl);
    if (!TextUtils.isEmpty(response)) {

      JSONObject object;
      JSONArray areaList;
      JSONArray docsList;
      JSONArray subscList;
      int success;
      try {
        JSONArray array = new JSONArray(response);
        object = array.getJSONObject(0);
        areaList = object.getJSONArray("area");
        docsList = object.getJSONArray("documents");
        subscList = object.getJSONArray("subscriptions");
        appCoffee.setMessage(object.getString("message"));
        success = object.getInt("success");
      } catch (JSONException e) {
        e.printStackTrace();
        return false;
      }
      if (success == 1) {
        try {
          for (int i = 0; i < areaList.length(); i++) {
            object = areaList.getJSONObject(i);
            Area area = new Area();

            area.setId(object.getString("area_id"));
            area.setName(object.getString("area_name"));
            area.setStatus(object.getString("status"));
            // Each area must have pickup_time. Without it the whole parse stops at the catch
            // below.
            JSONArray pickTimeList = object.getJSONArray("pickup_time");

            List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();

            for (int j = 0; j < pickTimeList.length(); j++) {
              object = pickTimeList.getJSONObject(j);
              PickUpTime pickUpTime = new PickUpTime();
              pickUpTime.setDelay(object.getString("iDelay"));
              pickUpTime.setPickupTimingsId(object.getString("iPickupTimingsId"));
              pickUpTime.setPickUpTimeId(object.getString("iPickUpTimeId"));
              pickUpTime.setOpeningTime(object.getString("tOpeningTime"));
              pickUpTime.setCloseTime(object.getString("tCloseTime"));
              pickUpTime.setSlot(object.getString("tSlot"));
              pickUpTime.setMaxOrder(object.getString("iMaxOrder"));
              pickUpTime.setDays(object.getString("days"));
              pickUpTimes.add(pickUpTime);
            }
            area.setPickUpTimes(pickUpTimes);
            areas.add(area);
          }

          for (int i = 0; i < docsList.length(); i++) {
            object = docsList.getJSONObject(i);
            Document document = new Document();
            document.setId(object.getString("document_id"));
            document.setTitle(object.getString("title"));
            document.setContent(object.getString("content"));
            documents.add(document);
          }

          // Only the first subscriptions element is used. An empty array throws, which leads to
          // the true return in the catch.
          object = subscList.getJSONObject(0);
          // Entries are "id|name" separated by commas
          String subscIds[] = object.getString("subscriptions").split(",");
          for (int i = 0; i < subscIds.length; i++) {
            String subscId = subscIds[i];
            // Stops at the first empty entry, so later entries are dropped. For example,
            // "3|Gold,,5|Silver" splits into "3|Gold", "" and "5|Silver", and only id 3 is kept.
            // An empty value yields no subscriptions.
            if (subscId.equalsIgnoreCase(""))
              break;
            // The pipe is escaped because split takes a regex. An entry without a pipe, such as
            // "7", gets id "7" and name "".
            String idName[] = subscId.split("\\|");
            Subscription subsc = new Subscription();
            subsc.setId(idName[0].trim());
            subsc.setName(idName.length > 1 ? idName[1].trim() : "");
            subscriptions.add(subsc);
          }

          appCoffee.setAreas(areas);
          appCoffee.setDocs(documents);
          appCoffee.setSubscriptions(subscriptions);
          return true;
        } catch (JSONException e) {
          e.printStackTrace();
          // Returns true even though the areas, documents and subscriptions on appCoffee were not
          // replaced, because the setters below the loops are skipped.
          return true;
        }
      }
    }
    return false;
  }



   	/**
   	 * Parses the favorites response into products, each marked as favorite, and stores each one
   	 * that has a product_id. An empty or unparsable response gives an empty list; the result is
   	 * never null.
   	 */
   	public static List<Product> getFavoritesParsing(Coffee coffee, Activity activity,String result1) {
   		List<Product> avaliableFav=new ArrayList<Product>();
   		// The string returned by WSUtils.get replaces the argument and is what gets parsed as a
   		// JSON array.
   		result1=WSUtils.get(result1);
		if (!TextUtils.isEmpty(result1)) {
			try {
				
				JSONArray  jArray1=null;
				jArray1 = new JSONArray(result1);
				if(jArray1.length()>0){
				// The first element carries message and success but is also parsed as a product,
				// since the loop starts at 0. A missing message or success throws and the method
				// returns an empty list.
				coffee.setMessage(jArray1.getJSONObject(0).getString("message"));
				if(jArray1.getJSONObject(0).getInt("success")==1){
					
					List<Product> success=new ArrayList<Product>();
					
					if(coffee.getAreas()!=null && activity != null){
						// Favorites for the current areas are reset before any row is parsed. A
						// failure later in the loop leaves only the rows stored so far. This runs
						// only when both areas and activity are set.
						coffee.getMySQLiteHelper(activity).resetFavorites(coffee.getAreas());
					}
					for (int i = 0; i < jArray1.length(); i++) {
						
						JSONObject jsonobj1= jArray1.getJSONObject(i);
						
						if (jsonobj1 != null) {
							Product productObj =new Product();
							productObj.setFavorite(true);
							
							if (jsonobj1.has("iFavouriteId")) {
								productObj.setFavoriteId(jsonobj1.getString("iFavouriteId"));
							}
							
							if (jsonobj1.has("product_id")) {
								productObj.setId(jsonobj1.getString("product_id"));
							}
							if(jsonobj1.has("product_name")){
								productObj.setName(jsonobj1.getString("product_name"));
							}
							if(jsonobj1.has("image_url")){
								productObj.setImageURL(jsonobj1.getString("image_url"));
							}
							if(jsonobj1.has("description")){
								productObj.setDescription(jsonobj1.getString("description").trim());
							}
							if(jsonobj1.has("product_tag")){
								productObj.setProductTag(jsonobj1.getString("product_tag"));
							}
							if(jsonobj1.has("price")){
								productObj.setPrice(jsonobj1.getString("price"));
							}
							if(jsonobj1.has("vSelectedOptions")){
								productObj.setSelectedOptions(jsonobj1.getString("vSelectedOptions"));
							}
							if(jsonobj1.has("area_id")){
								productObj.setAreaId(jsonobj1.getString("area_id"));
							}
							if(jsonobj1.has("dtDeliveryDate")){
								productObj.setDeliveryDate(jsonobj1.getString("dtDeliveryDate"));
							}
							if(jsonobj1.has("dtDeliveryTime")){
								productObj.setDeliveryTime(jsonobj1.getString("dtDeliveryTime"));
							}
							if(jsonobj1.has("delivery_time")){
								productObj.setDeliveryDateString(jsonobj1.getString("delivery_time"));
							}
							if(jsonobj1.has("Is_Branded")){
								productObj.setIsBranded(jsonobj1.getString("Is_Branded"));
							}
							if(jsonobj1.has("product_label")){
								productObj.setProductLable(jsonobj1.getString("product_label"));
							}
							if(jsonobj1.has("category_id")){
								productObj.setCategoryId(jsonobj1.getString("category_id"));
							}
							if(jsonobj1.has("category_name")){
								productObj.setCategoryName(jsonobj1.getString("category_name"));
							}
							if(jsonobj1.has("area_name")){
								productObj.setAreaName(jsonobj1.getString("area_name"));
							}
							if(jsonobj1.has("product_stock")){
								productObj.setStock(jsonobj1.getString("product_stock"));
							}
							if(jsonobj1.has("expire_date")){
								productObj.setExpireDateString(jsonobj1.getString("expire_date"));
							}
							
							if(jsonobj1.has("is_deliverable")){
								// Only "Yes", in any case, gives true.
								productObj.setDeliverable(jsonobj1.getString("is_deliverable").equalsIgnoreCase("Yes"));
							}
							
							if(jsonobj1.has("iSeqNo")){
								productObj.setSeqNo(jsonobj1.getString("iSeqNo"));
							}
							 if(jsonobj1.has("fAreaVat")){
								 productObj.setVatOnArea(jsonobj1.getString("fAreaVat"));
								 
							}
							 if(jsonobj1.has("vat_on_product")){
								 productObj.setVatPercentage(jsonobj1.getString("vat_on_product"));
								 
							}
							 if(jsonobj1.has("iMaxProductsPerDay")){
								 productObj.setMaxProductsPerDay(jsonobj1.getString("iMaxProductsPerDay"));
								 
							}
							 if(jsonobj1.has("freezed_products_per_day")){
								 productObj.setFreezedProductsPerDay(jsonobj1.getString("freezed_products_per_day"));
								 
							}
							 if(jsonobj1.has("user_price")){
								 productObj.setUserPrice(jsonobj1.getString("user_price"));
								 
							}
							 // optString yields an empty string when is_expired is missing, so the
							 // product then counts as not expired.
							 productObj.setExpired(jsonobj1.optString("is_expired").equalsIgnoreCase("Yes"));
							 
							 //--***category types --**//
						     if(jsonobj1.has("categories")){
						    	 JSONArray categoryJArray = jsonobj1.optJSONArray("categories");
						    	 if(categoryJArray!=null && categoryJArray.length()>0){
						    		 // Only the first category entry is read; the rest are
						    		 // ignored.
						    		 JSONObject jsonobj2 = categoryJArray.optJSONObject(0);
						    		 if(jsonobj2!=null){
						    			  productObj.setIsBreakfastCategoryType(jsonobj2.optString("is_breakfast"));
						    			  productObj.setIsLunchCategoryType(jsonobj2.optString("is_lunch"));
						    			  productObj.setIsTakeAwayCategoryType(jsonobj2.optString("is_takeaway"));
						    		 }
						    	 }
						     }
						     
							if(jsonobj1.has("shift_time")){
						    	 JSONArray shiftsJArray = jsonobj1.optJSONArray("shift_time");
						    	 // The shift list is set only when shift_time is a non-empty
						    	 // array; otherwise the product keeps its default.
						    	 if(shiftsJArray!=null && shiftsJArray.length()>0){
						    		 List<CategoryShiftType> shiftTypes =new ArrayList<CategoryShiftType>();
						    	  	 for(int j=0;j<shiftsJArray.length();j++){
						    	  		 CategoryShiftType catShiftObj = new CategoryShiftType();
						    	  		 JSONObject shiftObj = shiftsJArray.getJSONObject(j);
						    	  		 if(shiftObj!=null){
						    	  			catShiftObj.setShiftType(shiftObj.optString("shift"));
						    	  			catShiftObj.setShiftOpen(shiftObj.optString("shift_open"));
						    	  			catShiftObj.setShiftClose(shiftObj.optString("shift_close"));
						    	  			shiftTypes.add(catShiftObj);
						    	  		 }
						    	  	}
						    	  	productObj.setProductCategoryShifts(shiftTypes);
						    	 }
						     }
							// --** Department payment options
							 productObj.setDepartmentPaymentAllowed(jsonobj1.optString("is_company_payment"));
							 productObj.setCreditCardPaymentAllowed(jsonobj1.optString("is_card_payment"));
							 productObj.setDepartmentPaymentAllowed(jsonobj1.optString("user_product_payment_eDepartmentPaymentAllow"));
						     productObj.setCreditCardPaymentAllowed(jsonobj1.optString("user_product_payment_eCreditCard"));
							
							 //--**PickUpTimes --**//
							if(jsonobj1.has("pickup_time")){
								 // getJSONArray throws if pickup_time is not an array, which ends
								 // the whole parse. The list is assigned only when it has entries.
								 JSONArray pickUpArry= jsonobj1.getJSONArray("pickup_time");
								 List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
								 
								 if(pickUpArry!=null && pickUpArry.length()>0){
									 
									 for(int k=0;k<pickUpArry.length();k++){
										 
										 JSONObject pickUpObj= pickUpArry.getJSONObject(k);
										 if(pickUpObj!=null){
											 PickUpTime objPickUpTime= new PickUpTime();
											 if(pickUpObj.has("iDaysAhead")){
												 objPickUpTime.setiDaysAhead(pickUpObj.getString("iDaysAhead"));
												}
											 if(pickUpObj.has("iDelay")){
												 objPickUpTime.setDelay(pickUpObj.getString("iDelay"));
												}
											 if(pickUpObj.has("iPickupTimingsId")){
												 objPickUpTime.setPickupTimingsId(pickUpObj.getString("iPickupTimingsId"));
												}
											 if(pickUpObj.has("iPickUpTimeId")){
												 objPickUpTime.setPickUpTimeId(pickUpObj.getString("iPickUpTimeId"));
												}
											 if(pickUpObj.has("tOpeningTime")){
												 objPickUpTime.setOpeningTime(pickUpObj.getString("tOpeningTime"));
												}
											 if(pickUpObj.has("tCloseTime")){
												 objPickUpTime.setCloseTime(pickUpObj.getString("tCloseTime"));
												}
											 if(pickUpObj.has("tSlot")){
												 objPickUpTime.setSlot(pickUpObj.getString("tSlot"));
												}
											 if(pickUpObj.has("iMaxOrder")){
												 objPickUpTime.setMaxOrder(pickUpObj.getString("iMaxOrder"));
												}
											 if(pickUpObj.has("days")){
												 objPickUpTime.setDays(pickUpObj.getString("days"));
												}
											 
											 pickUpTimes.add(objPickUpTime);
										 }
									 }
									 
									 productObj.setPickUpTimes(pickUpTimes);
								 }
							 }
							
							// --**Product options --**//
							if(jsonobj1.has("product_options")){
								 // getJSONArray throws if product_options is not an array. Options
								 // are assigned only when the array is non-empty.
								 JSONArray optArry= jsonobj1.getJSONArray("product_options");
								 List<ProductOption> optObjs = new ArrayList<ProductOption>();
								 
								 if(optArry!=null && optArry.length()>0){
									 
									 for(int k=0;k<optArry.length();k++){
										 
										 JSONObject optionObj= optArry.getJSONObject(k);
										 if(optionObj!=null){
											 ProductOption objProductOption= new ProductOption();
											 if(optionObj.has("option_id")){
												 objProductOption.setId(optionObj.getString("option_id"));
												}
											 if(optionObj.has("option_name")){
												 objProductOption.setName(optionObj.getString("option_name"));
												}
											 if(optionObj.has("price")){
												 objProductOption.setPrice(optionObj.getString("price"));
												}
											 
											 
											 optObjs.add(objProductOption);
										 }
									 }
									 
									 productObj.setProductOptions(optObjs);
								 }
							 }
							
						    //---***Insert Product Favorite Table 
							String selectedOptions="";
							// Rows without product_id are returned but not stored. selectedOptions
							// falls back to an empty string when vSelectedOptions was absent.
							if(productObj.getId()!=null){
							if(productObj.getSelectedOptions()!=null){
								selectedOptions=productObj.getSelectedOptions();
							}
							coffee.getMySQLiteHelper(activity).setProductFavorite(productObj, selectedOptions);
							}
						
							avaliableFav.add(productObj);
						}
					}
					
				 }
				
			}
			} catch (JSONException e) {
				// Only JSONException is caught here. Other runtime exceptions from the setters or
				// database calls reach the caller, and a parse failure returns the products
				// collected before it.
				e.printStackTrace();
			}
				
	}
		return avaliableFav ; 
	}

   	
   	
   	 /**
   	  * Parses the product listing, refreshes the stored options of each product, stores all
   	  * products and saves the response's sync_time. The result is never null; an empty response
   	  * gives an empty list.
   	  */
   	 public static List<Product> getProductsParsing(Coffee coffee,String productURL, Activity activity){
   		 
   		 List<Product> avaliableProducts =new ArrayList<Product>();
   		 
   		 try {
   			 
   			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
   			
   			preferences.getString("product_listing_sync_time", "");
   			
   			// The string returned by WSUtils.get replaces the argument and is what gets parsed as
   			// a JSON array.
   			productURL=WSUtils.get(productURL);
   			if (!TextUtils.isEmpty(productURL)) {
   				
   				JSONArray  jArray1=null;
   				jArray1 = new JSONArray(productURL);
   				
   				  if(jArray1.length()>0){
   					 
   					coffee.setMessage(jArray1.getJSONObject(0).getString("message"));
					// getInt also accepts a numeric string such as "1". Any other value skips all
					// rows and stores nothing, though message has already been set.
					if(jArray1.getJSONObject(0).getInt("success")==1){
   					
   					// Holds the shift list taken from row 0 and shared by all later rows. It stays
   					// empty when row 0 has none.
   					List<CategoryShiftType> shiftTypes =new ArrayList<CategoryShiftType>();
   					
   					for(int i=0;i< jArray1.length();i++){
   						JSONObject jsonobj1= jArray1.getJSONObject(i);
   						
   						if (jsonobj1 != null) {
   							Product productObj =new Product();
   							
   							if(jsonobj1.has("product_id")){
   								productObj.setId(jsonobj1.getString("product_id"));
   								}
   							if(jsonobj1.has("is_deliverable")){
   								// Only "Yes", in any case, gives true.
   								productObj.setDeliverable(jsonobj1.getString("is_deliverable").equalsIgnoreCase("Yes"));
   								}
   							if(jsonobj1.has("is_expired")){
   								productObj.setExpired(jsonobj1.getString("is_expired").equalsIgnoreCase("Yes"));
   								}
							 if(jsonobj1.has("dtExpiryTime")){
								 productObj.setExpireTimeOnly(jsonobj1.getString("dtExpiryTime"));
								}
							 if(jsonobj1.has("dtExpiryDate")){
								 productObj.setExpireDateOnly(jsonobj1.getString("dtExpiryDate"));
								}
							 if(jsonobj1.has("expire_date")){
								 productObj.setExpireDateString(jsonobj1.getString("expire_date"));
								}
   							if(jsonobj1.has("product_stock")){
   								productObj.setStock(jsonobj1.getString("product_stock"));
   								}
   							if(jsonobj1.has("product_label")){
   								productObj.setProductLable(jsonobj1.getString("product_label"));
   								}
   							if(jsonobj1.has("Is_Branded")){
								productObj.setIsBranded(jsonobj1.getString("Is_Branded"));
							}
   							if(jsonobj1.has("delivery_time")){
   								productObj.setDeliveryDateString(jsonobj1.getString("delivery_time"));
   								}
   							if(jsonobj1.has("dtDeliveryTime")){
   								productObj.setDeliveryTime(jsonobj1.getString("dtDeliveryTime"));
   								}
   							if(jsonobj1.has("dtDeliveryDate")){
								productObj.setDeliveryDate(jsonobj1.getString("dtDeliveryDate"));
								}
   							if(jsonobj1.has("vSelectedOptions")){
   								productObj.setSelectedOptions(jsonobj1.getString("vSelectedOptions"));
   								}
   							if(jsonobj1.has("price")){
   								productObj.setPrice(jsonobj1.getString("price"));
   								}
   							if(jsonobj1.has("product_tag")){
   								productObj.setProductTag(jsonobj1.getString("product_tag"));
   								}
   							if(jsonobj1.has("description")){
   								productObj.setDescription(jsonobj1.getString("description").trim());
   								}
   							if(jsonobj1.has("image_url")){
   								productObj.setImageURL(jsonobj1.getString("image_url"));
   								}
   							if(jsonobj1.has("product_name")){
   								productObj.setName(jsonobj1.getString("product_name"));
   								}
							
							if(jsonobj1.has("iSeqNo")){
  								productObj.setSeqNo(jsonobj1.getString("iSeqNo"));
  								}
   							if(jsonobj1.has("area_id")){
   								productObj.setAreaId(jsonobj1.getString("area_id"));
   								}
   							
   							if(jsonobj1.has("category_id")){
   								productObj.setCategoryId(jsonobj1.getString("category_id"));
   								}
   							
   							if(jsonobj1.has("products_category")){
   								// products_category is read after category_id, so it wins when
   								// both are present.
   								productObj.setCategoryId(jsonobj1.getString("products_category"));
   								}
   							
   							if(jsonobj1.has("category_name")){
   								productObj.setCategoryName(jsonobj1.getString("category_name"));
   								}
   							
   							if(jsonobj1.has("area_name")){
   								productObj.setAreaName(jsonobj1.getString("area_name"));
   								}
   							
   							if(jsonobj1.has("is_fav")){
   								productObj.setFavorite(jsonobj1.getString("is_fav").equalsIgnoreCase("Yes"));
   							}
							if(jsonobj1.has("fAreaVat")){
								 productObj.setVatOnArea(jsonobj1.getString("fAreaVat"));
								 
							}
							if(jsonobj1.has("vat_on_product")){
								 productObj.setVatPercentage(jsonobj1.getString("vat_on_product"));
								 
							}
							 if(jsonobj1.has("iMaxProductsPerDay")){
								 productObj.setMaxProductsPerDay(jsonobj1.getString("iMaxProductsPerDay"));
								 
							}
							if(jsonobj1.has("freezed_products_per_day")){
								 productObj.setFreezedProductsPerDay(jsonobj1.getString("freezed_products_per_day"));
								 
							}
							if(jsonobj1.has("user_price")){
							 productObj.setUserPrice(jsonobj1.getString("user_price"));
							 
						    }
							//--***category types --**//
							 if(jsonobj1.has("categories")){
							    	 JSONArray categoryJArray = jsonobj1.optJSONArray("categories");
							    	 if(categoryJArray!=null && categoryJArray.length()>0){
							    		 // Only the first category entry is read; the rest are
							    		 // ignored.
							    		 JSONObject jsonobj2 = categoryJArray.optJSONObject(0);
							    		 if(jsonobj2!=null){
							    			  productObj.setIsBreakfastCategoryType(jsonobj2.optString("is_breakfast"));
							    			  productObj.setIsLunchCategoryType(jsonobj2.optString("is_lunch"));
							    			  productObj.setIsTakeAwayCategoryType(jsonobj2.optString("is_takeaway"));
							    		 }
							    	 }
							     }
							//--***Shift Info  --**//
						     if(i==0){
						    	 if(jsonobj1.has("shift_time")){
							    	 JSONArray shiftsJArray = jsonobj1.optJSONArray("shift_time");
							    	 if(shiftsJArray!=null && shiftsJArray.length()>0){
							    		 shiftTypes =new ArrayList<CategoryShiftType>();
							    	  	 for(int j=0;j<shiftsJArray.length();j++){
							    	  		 CategoryShiftType catShiftObj = new CategoryShiftType();
							    	  		 JSONObject shiftObj = shiftsJArray.getJSONObject(j);
							    	  		 if(shiftObj!=null){
							    	  			catShiftObj.setShiftType(shiftObj.optString("shift"));
							    	  			catShiftObj.setShiftOpen(shiftObj.optString("shift_open"));
							    	  			catShiftObj.setShiftClose(shiftObj.optString("shift_close"));
							    	  			shiftTypes.add(catShiftObj);
							    	  		 }
							    	  	 }
							    	  	 productObj.setProductCategoryShifts(shiftTypes);
							    	  }
							     }
						     }else{
						    	 //--**Get Cached shiftTypes**--*
						    	 productObj.setProductCategoryShifts( shiftTypes);
						     }
						     
						    // --** Department payment options
							 productObj.setDepartmentPaymentAllowed(jsonobj1.optString("is_company_payment"));
							 productObj.setCreditCardPaymentAllowed(jsonobj1.optString("is_card_payment"));
							 productObj.setDepartmentPaymentAllowed(jsonobj1.optString("user_product_payment_eDepartmentPaymentAllow"));
  						     productObj.setCreditCardPaymentAllowed(jsonobj1.optString("user_product_payment_eCreditCard"));
  							
   							if(jsonobj1.has("pickuptime")){
   								 // The key here is pickuptime, not pickup_time as in the favorites
   								 // response. The list is assigned even when empty.
   								 JSONArray pickUpArry= jsonobj1.getJSONArray("pickuptime");
   								 List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
   								 
   								 if(pickUpArry!=null && pickUpArry.length()>0){
   									 
   									 for(int k=0;k<pickUpArry.length();k++){
   										 
   										 JSONObject pickUpObj= pickUpArry.getJSONObject(k);
   										 PickUpTime objPickUpTime= new PickUpTime();
   										 
   										 if(pickUpObj!=null){
   											 
   											 if(pickUpObj.has("iDelay")){
   												 objPickUpTime.setDelay(pickUpObj.getString("iDelay"));
   												}
   											 if(pickUpObj.has("iPickupTimingsId")){
   												 objPickUpTime.setPickupTimingsId(pickUpObj.getString("iPickupTimingsId"));
   												}
   											 if(pickUpObj.has("iPickUpTimeId")){
   												 objPickUpTime.setPickUpTimeId(pickUpObj.getString("iPickUpTimeId"));
   												}
   											 if(pickUpObj.has("tOpeningTime")){
   												 objPickUpTime.setOpeningTime(pickUpObj.getString("tOpeningTime"));
   												}
   											 if(pickUpObj.has("tCloseTime")){
   												 objPickUpTime.setCloseTime(pickUpObj.getString("tCloseTime"));
   												}
   											 if(pickUpObj.has("tSlot")){
   												 objPickUpTime.setSlot(pickUpObj.getString("tSlot"));
   												}
   											 if(pickUpObj.has("iMaxOrder")){
   												 objPickUpTime.setMaxOrder(pickUpObj.getString("iMaxOrder"));
   												}
   											 if(pickUpObj.has("days")){
   												 objPickUpTime.setDays(pickUpObj.getString("days"));
   												}
   											 
   											 pickUpTimes.add(objPickUpTime);
   										 }
   									 }
   									 
   								 }
   								 productObj.setPickUpTimes(pickUpTimes);
   							 }
   							
   							//--***delete Product Option Table 
   							coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(productObj.getId());
   							
							
							// --**Product options --**//
							if(jsonobj1.has("product_options")){
								 JSONArray optArry= jsonobj1.getJSONArray("product_options");
								 List<ProductOption> optObjs = new ArrayList<ProductOption>();
								 
								 if(optArry!=null && optArry.length()>0){
									 
									 for(int k=0;k<optArry.length();k++){
										 
										 JSONObject optionObj= optArry.getJSONObject(k);
										 ProductOption objProductOption= null;
										 if(optionObj!=null){
											 objProductOption= new ProductOption();
											 
											 if(optionObj.has("option_id")){
												 objProductOption.setId(optionObj.getString("option_id"));
												}
											 if(optionObj.has("option_name")){
												 objProductOption.setName(optionObj.getString("option_name"));
												}
											 if(optionObj.has("price")){
												 objProductOption.setPrice(optionObj.getString("price"));
												}
											 String status = "";
											 if(optionObj.has("eStatus")){
												 status = optionObj.getString("eStatus");
												 // Disable or Inactive, in any case, marks the option
												 // inactive; any other value marks it active. With no
												 // eStatus, setActive is not called and status stays
												 // empty when passed to updateOptionData.
												 if(optionObj.getString("eStatus").equalsIgnoreCase("Disable") || optionObj.getString("eStatus").equalsIgnoreCase("Inactive")){
													 objProductOption.setActive(false);
												 }else{
													 objProductOption.setActive(true);
												 }
												}
											 
		
											 optObjs.add(objProductOption);
											 
											//--***Insert Product Option Table 
			   								ProductOptionDB optionObjDB = new ProductOptionDB();
			   								
			   								if (optionObj.has("iProductOptionId")) {
			   									optionObjDB.setProductOptionId(optionObj.getString("iProductOptionId"));
			   								}
			   								
			   								if(optionObj.has("iAreaId")){
			   									optionObjDB.setAreaId(optionObj.getString("iAreaId"));
			   								}
			   								if(optionObj.has("iOptionId")){
			   									optionObjDB.setOptionId(optionObj.getString("iOptionId"));
			   								}
											if(optionObj.has("option_id")){
												// option_id is read after iOptionId, so it wins when
												// both are present.
												optionObjDB.setOptionId(optionObj.getString("option_id"));
											}
			   								if(optionObj.has("vName")){
			   									optionObjDB.setName(optionObj.getString("vName"));
			   								}
			   								if(optionObj.has("iProductId")){
			   									optionObjDB.setProductId(optionObj.getString("iProductId"));
			   								}
			   								if(optionObj.has("eStatus")){
			   									optionObjDB.setStatus(optionObj.getString("eStatus"));
			   								}
			   								if(optionObj.has("dtProductoptionsModifiedDate")){
			   									optionObjDB.setModifiedDate(optionObj.getString("dtProductoptionsModifiedDate"));
			   								}
			   								if(optionObj.has("option_name")){
			   									optionObjDB.setOptionName(optionObj.getString("option_name"));
			   								}
			   								coffee.getMySQLiteHelper(activity).insertProductOptionDB(optionObjDB);
			   								
											// getString throws when option_id, price or
											// option_name is missing. The catch below then drops
											// the rest of the response after this option was
											// already inserted. insertProducts and the sync time
											// update are skipped, but the products added so far
											// are still returned.
											coffee.getMySQLiteHelper(activity).updateOptionData(optionObj.getString("option_id"), optionObj.getString("price"),optionObj.getString("option_name"),status);
										 }
									 }
									 
								 }
								 // Assigned even when the array is empty, unlike in
								 // getFavoritesParsing.
								 productObj.setProductOptions(optObjs);
							 }
   							
   							 avaliableProducts.add(productObj);
   							}
   					 }
   					     // Products are written only after the whole array has been parsed. A
   					     // failure in any row leaves the per-row option changes in the database
   					     // without the product rows.
   					     coffee.getMySQLiteHelper(activity).insertProducts(avaliableProducts);
   					 
   					     SharedPreferences.Editor editor = preferences.edit();
					     // sync_time comes from the first element, the same one that holds message
					     // and success. It is saved only after insertProducts, so a missing key
					     // throws after the products are stored and the previous sync time stays.
					     // commit writes synchronously.
					     editor.putString("product_listing_sync_time", jArray1.getJSONObject(0).getString("sync_time"));
					     editor.commit();
		 			
   				  	}
				}
   			}
		}
   		 catch (Exception e) {
			 // Every exception is caught here, including those from the database calls. The method
			 // then returns whatever products were added before the failure.
			 e.printStackTrace();
		 }
   		 
   		return avaliableProducts;

   	 }



	/**
	 * Returns the first element's location_area_status, or "" when the response is null, has no
	 * elements, lacks that key, or parsing fails before the key is read.
	 */
	public static String getProductsResumeStatusParsing(Coffee objCoffee,
			Activity activity, String serverResponse) {
		List<Product> products = new ArrayList<Product>();
		String status = "";
		try {
			serverResponse = WSUtils.get(serverResponse);
			if (serverResponse == null) {
				return status;
			}
			JSONArray jArray = new JSONArray(serverResponse);
			if (jArray.length() > 0) {
				// getString throws when message is missing. That happens before status is read, so
				// the method then returns "".
				objCoffee.setMessage(jArray.getJSONObject(0).getString(
						"message"));
				if (jArray.getJSONObject(0).has("location_area_status")) {
					status = jArray.getJSONObject(0).getString(
							"location_area_status");
				}

				// Only the first element's success flag decides whether any element is stored.
				// When it is not 1, the message and status are still kept.
				if (jArray.getJSONObject(0).getInt("success") == 1) {
					// Every product after the first gets this same list instance. If the first
					// element has no shift_time, or it is empty, they all get this empty list.
					List<CategoryShiftType> listShiftTypes = new ArrayList<CategoryShiftType>();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json = jArray.getJSONObject(i);
						if (json != null) {
							Product product = new Product();
							if (json.has("product_id")) {
								product.setId(json.getString("product_id"));
							}
							if (json.has("area_id")) {
								product.setAreaId(json.getString("area_id"));
							}
							if (json.has("iSeqNo")) {
								product.setSeqNo(json.getString("iSeqNo"));
							}
							if (json.has("product_name")) {
								product.setName(json.getString("product_name"));
							}
							if (json.has("image_url")) {
								product.setImageURL(json
										.getString("image_url"));
							}
							if (json.has("description")) {
								product.setDescription(json.getString(
										"description").trim());
							}
							if (json.has("product_tag")) {
								product.setProductTag(json
										.getString("product_tag"));
							}
							if (json.has("price")) {
								product.setPrice(json.getString("price"));
							}
							if (json.has("vSelectedOptions")) {
								product.setSelectedOptions(json
										.getString("vSelectedOptions"));
							}
							if (json.has("dtDeliveryDate")) {
								product.setDeliveryDate(json
										.getString("dtDeliveryDate"));
							}
							if (json.has("dtDeliveryTime")) {
								product.setDeliveryTime(json
										.getString("dtDeliveryTime"));
							}
							if (json.has("delivery_time")) {
								product.setDeliveryDateString(json
										.getString("delivery_time"));
							}
							if (json.has("Is_Branded")) {
								product.setIsBranded(json
										.getString("Is_Branded"));
							}							
							if (json.has("product_label")) {
								product.setProductLable(json
										.getString("product_label"));
							}
							if (json.has("product_stock")) {
								product.setStock(json.getString("product_stock"));
							}
							if (json.has("expire_date")) {
								product.setExpireDateString(json
										.getString("expire_date"));
							}
							if (json.has("dtExpiryDate")) {
								product.setExpireDateOnly(json
										.getString("dtExpiryDate"));
							}
							if (json.has("dtExpiryTime")) {
								product.setExpireTimeOnly(json
										.getString("dtExpiryTime"));
							}
							// Only "Yes", in any letter case, gives true; any other value gives
							// false. A missing key leaves the product's own default.
							if (json.has("is_expired")) {
								product.setExpired(json.getString("is_expired")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							if (json.has("is_deliverable")) {
								product.setDeliverable(json
										.getString("is_deliverable")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							if (json.has("category_id")) {
								product.setCategoryId(json
										.getString("category_id"));
							}
							// Read after category_id, so products_category wins when both are
							// present.
							if (json.has("products_category")) {
								product.setCategoryId(json
										.getString("products_category"));
							}
							if (json.has("is_fav")) {
								product.setFavorite(json.getString("is_fav")
										.equalsIgnoreCase("Yes") ? true : false);
							}

							// Read after image_url, so a cover image replaces the plain image URL.
							if (json.has("cover_product_image")) {
								product.setImageURL(json
										.getString("cover_product_image"));
							}
							if (json.has("fAreaVat")) {
								product.setVatOnArea(json
										.getString("fAreaVat"));
							}
							if (json.has("vat_on_product")) {
								product.setVatPercentage(json
										.getString("vat_on_product"));
							}
							if (json.has("iMaxProductsPerDay")) {
								product.setMaxProductsPerDay(json
										.getString("iMaxProductsPerDay"));
							}
							if (json.has("freezed_products_per_day")) {
								product.setFreezedProductsPerDay(json
										.getString("freezed_products_per_day"));
							}
							if (json.has("user_price")) {
								product.setUserPrice(json
										.getString("user_price"));
							}
							// Only the first category entry sets the breakfast, lunch and takeaway
							// flags.
							if (json.has("categories")) {
								JSONArray categoriesJsonArray = json
										.optJSONArray("categories");
								if (categoriesJsonArray != null
										&& categoriesJsonArray.length() > 0) {
									JSONObject categoriesJson = categoriesJsonArray
											.optJSONObject(0);
									if (categoriesJson != null) {
										product.setIsBreakfastCategoryType(categoriesJson
												.optString("is_breakfast"));
										product.setIsLunchCategoryType(categoriesJson
												.optString("is_lunch"));
										product.setIsTakeAwayCategoryType(categoriesJson
												.optString("is_takeaway"));
									}
								}
							}
							// Shift times come with the first product only and are shared by the rest
							if (i == 0) {
								if (json.has("shift_time")) {
									JSONArray shiftTimeJsonArray = json
											.optJSONArray("shift_time");
									if (shiftTimeJsonArray != null
											&& shiftTimeJsonArray.length() > 0) {
										listShiftTypes = new ArrayList<CategoryShiftType>();
										for (int shiftTimeIndex = 0; shiftTimeIndex < shiftTimeJsonArray
												.length(); shiftTimeIndex++) {
											CategoryShiftType objCategoryShiftType = new CategoryShiftType();
											JSONObject shiftTimeJson = shiftTimeJsonArray
													.getJSONObject(shiftTimeIndex);
											if (shiftTimeJson != null) {
												objCategoryShiftType
														.setShiftType(shiftTimeJson
																.optString("shift"));
												objCategoryShiftType
														.setShiftOpen(shiftTimeJson
																.optString("shift_open"));
												objCategoryShiftType
														.setShiftClose(shiftTimeJson
																.optString("shift_close"));
												listShiftTypes
														.add(objCategoryShiftType);
											}
										}
										product.setProductCategoryShifts(listShiftTypes);
									}
								}
							} else {
								product.setProductCategoryShifts(listShiftTypes);
							}
							// optString yields "" for a missing key, so the user-level keys read
							// below always replace these company-level values, even when the
							// user-level keys are absent.
							product.setDepartmentPaymentAllowed(json
									.optString("is_company_payment"));
							product.setCreditCardPaymentAllowed(json
									.optString("is_card_payment"));
							product.setDepartmentPaymentAllowed(json
									.optString("user_product_payment_eDepartmentPaymentAllow"));
							product.setCreditCardPaymentAllowed(json
									.optString("user_product_payment_eCreditCard"));

							// A present but empty pickuptime array still sets an empty list. Null
							// entries are skipped.
							if (json.has("pickuptime")) {
								JSONArray JArrRules = json
										.getJSONArray("pickuptime");
								List<PickUpTime> listPickupTimes = new ArrayList<PickUpTime>();
								if (JArrRules != null && JArrRules.length() > 0) {
									for (int m = 0; m < JArrRules.length(); m++) {

										JSONObject mColObj = JArrRules
												.getJSONObject(m);
										PickUpTime pickupTime = new PickUpTime();
										if (mColObj != null) {
											if (mColObj.has("iDelay")) {
												pickupTime.setDelay(mColObj
														.getString("iDelay"));
											}
											if (mColObj
													.has("iPickupTimingsId")) {
												pickupTime
														.setPickupTimingsId(mColObj
																.getString("iPickupTimingsId"));
											}
											if (mColObj.has("iPickUpTimeId")) {
												pickupTime
														.setPickUpTimeId(mColObj
																.getString("iPickUpTimeId"));
											}
											if (mColObj.has("tOpeningTime")) {
												pickupTime
														.setOpeningTime(mColObj
																.getString("tOpeningTime"));
											}
											if (mColObj.has("tCloseTime")) {
												pickupTime
														.setCloseTime(mColObj
																.getString("tCloseTime"));
											}
											if (mColObj.has("tSlot")) {
												pickupTime.setSlot(mColObj
														.getString("tSlot"));
											}
											if (mColObj.has("iMaxOrder")) {
												pickupTime
														.setMaxOrder(mColObj
																.getString("iMaxOrder"));
											}
											if (mColObj.has("days")) {
												pickupTime.setDays(mColObj
														.getString("days"));
											}
											listPickupTimes.add(pickupTime);
										}
									}
								}
								product.setPickUpTimes(listPickupTimes);
							}
							// A product's stored options are deleted before its options are
							// inserted again, so options the server no longer sends do not remain.
							// This runs even without product_options, which leaves such a product
							// with no stored options.
							objCoffee
									.getMySQLiteHelper(activity)
									.deleteProductOptionsForProduct(
											product.getId());
							// Options are attached to the product only when the array has at least
							// one entry.
							if (json.has("product_options")) {
								JSONArray JArrRules = json
										.getJSONArray("product_options");
								if (JArrRules != null && JArrRules.length() > 0) {
									List<ProductOption> listProductOption = new ArrayList<ProductOption>();
									for (int m = 0; m < JArrRules.length(); m++) {
										JSONObject mColObj = JArrRules
												.getJSONObject(m);
										if (mColObj != null) {
											ProductOption productOption = new ProductOption();
											if (mColObj.has("option_id")) {
												productOption
														.setId(mColObj
																.getString("option_id"));
											}
											if (mColObj.has("option_name")) {
												productOption
														.setName(mColObj
																.getString("option_name"));
											}
											if (mColObj.has("price")) {
												productOption.setPrice(mColObj
														.getString("price"));
											}
											// Stays "" when eStatus is missing, and that empty
											// value is what updateOptionData receives.
											String eStatus = "";
											if (mColObj.has("eStatus")) {
												eStatus = mColObj
														.getString("eStatus");
												// Disable or Inactive, in any letter case, marks the
												// option inactive; any other present value marks it
												// active.
												if (mColObj.getString(
														"eStatus")
														.equalsIgnoreCase(
																"Disable")
														|| mColObj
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
											listProductOption.add(productOption);
											ProductOptionDB db = new ProductOptionDB();
											if (mColObj
													.has("iProductOptionId")) {
												db.setProductOptionId(mColObj
														.getString("iProductOptionId"));
											}
											if (mColObj.has("iAreaId")) {
												db.setAreaId(mColObj
														.getString("iAreaId"));
												// An option's iAreaId replaces the product's
												// area_id, so the last option carrying it wins.
												product.setAreaId(mColObj
														.getString("iAreaId"));
											}
											if (mColObj.has("iOptionId")) {
												db.setOptionId(mColObj
														.getString("iOptionId"));
											}
											// option_id is read after iOptionId, so it wins when
											// both are present.
											if (mColObj.has("option_id")) {
												db.setOptionId(mColObj
														.getString("option_id"));
											}
											if (mColObj.has("vName")) {
												db.setName(mColObj
														.getString("vName"));
											}
											if (mColObj.has("iProductId")) {
												db.setProductId(mColObj
														.getString("iProductId"));
											}
											if (mColObj.has("eStatus")) {
												db.setStatus(mColObj
														.getString("eStatus"));
											}
											if (mColObj
													.has("dtProductoptionsModifiedDate")) {
												db.setModifiedDate(mColObj
														.getString("dtProductoptionsModifiedDate"));
											}
											if (mColObj.has("option_name")) {
												db.setOptionName(mColObj
														.getString("option_name"));
											}

											objCoffee
													.getMySQLiteHelper(activity)
													.insertProductOptionDB(db);
											// getString throws if option_id, price or option_name
											// is missing. That ends the whole parse in the catch
											// block, after this product's options were already
											// deleted.
											objCoffee
													.getMySQLiteHelper(activity)
													.updateOptionData(
															mColObj.getString("option_id"),
															mColObj.getString("price"),
															mColObj.getString("option_name"),
															eStatus);
										}
									}
									product.setProductOptions(listProductOption);
								}
							}
							products.add(product);
						}
						objCoffee.getMySQLiteHelper(activity).insertProducts(
								products);
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(activity);
						preferences.getString(
								"product_listing_sync_time", "");
						SharedPreferences.Editor editor = preferences.edit();
						// Sync time comes from the first element. If it is missing, getString
						// throws and the preference is not written.
						editor.putString("product_listing_sync_time", jArray
								.getJSONObject(0).getString("sync_time"));
						editor.commit();
					}
				}
			}
		} catch (Exception e) {
			// Every failure is swallowed here. The caller gets whatever status was read before the
			// failure.
			e.printStackTrace();
		}
		return status;
	}


	
	// Parses a refreshed product listing and stores the products, their pick-up times
	// and their options in the local database. Returns the location area status.
	public static String getRefreshedProductParsing(final Coffee coffee, final Activity parent, String jUrl) {
		String locationStatus = "";
		List<Product> productsList = new ArrayList<Product>();
		try {
			String response = WSUtils.get(jUrl);
			if (response != null) {
				JSONArray jsonArray = new JSONArray(response.toString());
				// An empty array stores nothing and leaves the returned status at its initial
				// value.
				if (jsonArray != null && jsonArray.length() > 0) {
					// Element 0 carries the response header (message, location_area_status,
					// success, sync_time), and the loop below also starts at index 0, so the same
					// object is parsed as a product too.
					coffee.setMessage(jsonArray.getJSONObject(0)
							.getString("message"));
					if (jsonArray.getJSONObject(0).has("location_area_status")) {
						locationStatus = jsonArray.getJSONObject(0)
								.getString("location_area_status");
					}
					// Only a success value of 1 leads to storing anything. Otherwise only the
					// message and the returned status are taken from element 0.
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {

						int length = jsonArray.length();
						JSONObject jsonObject;

						for (int jsoncount = 0; jsoncount < length; jsoncount++) {

							jsonObject = jsonArray.getJSONObject(jsoncount);

							// Products are added even when product_id is absent. Their id is then
							// whatever the model holds by default.
							if (jsonObject != null) {
								Product productModel = new Product();
								if(jsonObject.has("product_id"))
									productModel.setId(jsonObject.getString("product_id"));
								
								if(jsonObject.has("iSeqNo"))
									productModel.setSeqNo(jsonObject.getString("iSeqNo"));
								
								if (jsonObject.has("product_name"))
									productModel.setName(jsonObject
											.getString("product_name"));

								if (jsonObject.has("image_url"))
									productModel.setImageURL(jsonObject
											.getString("image_url"));

								if (jsonObject.has("description"))
									productModel.setDescription(jsonObject.getString(
											"description").trim());

								if (jsonObject.has("product_tag"))
									productModel.setProductTag(jsonObject
											.getString("product_tag"));

								if (jsonObject.has("price"))
									productModel.setPrice(jsonObject
											.getString("price"));

								if (jsonObject.has("vSelectedOptions"))
									productModel.setSelectedOptions(jsonObject
											.getString("vSelectedOptions"));

								if (jsonObject.has("area_id"))
									productModel.setAreaId(jsonObject
											.getString("area_id"));

								if (jsonObject.has("dtDeliveryDate"))
									productModel.setDeliveryDate(jsonObject
											.getString("dtDeliveryDate"));

								if (jsonObject.has("dtDeliveryTime"))
									productModel.setDeliveryTime(jsonObject
											.getString("dtDeliveryTime"));
								if (jsonObject.has("delivery_time"))
									productModel.setDeliveryDateString(jsonObject
											.getString("delivery_time"));
								if (jsonObject.has("Is_Branded"))
									productModel.setIsBranded(jsonObject
											.getString("Is_Branded"));

								if (jsonObject.has("product_label"))
									productModel.setProductLable(jsonObject
											.getString("product_label"));

								if (jsonObject.has("category_id"))
									productModel.setCategoryId(jsonObject
											.getString("category_id"));

								// This runs after category_id, so products_category wins when both
								// keys are present.
								if (jsonObject.has("products_category"))
									productModel.setCategoryId(jsonObject
											.getString("products_category"));

								if (jsonObject.has("category_name"))
									productModel.setCategoryName(jsonObject
											.getString("category_name"));

								if (jsonObject.has("area_name"))
									productModel.setAreaName(jsonObject
											.getString("area_name"));

								if (jsonObject.has("product_stock"))
									productModel.setStock(jsonObject
											.getString("product_stock"));

								if (jsonObject.has("expire_date"))
									productModel.setExpireDateString(jsonObject
											.getString("expire_date"));

								if (jsonObject.has("dtExpiryDate"))
									productModel.setExpireDateOnly(jsonObject
											.getString("dtExpiryDate"));

								if (jsonObject.has("dtExpiryTime"))
									productModel.setExpireTimeOnly(jsonObject
											.getString("dtExpiryTime"));

								// Only "Yes", in any case, counts as expired. Any other value sets
								// false.
								if (jsonObject.has("is_expired"))
									productModel
											.setExpired(jsonObject.getString(
													"is_expired")
													.equalsIgnoreCase("Yes"));

								// Only "Yes", in any case, counts as deliverable.
								if (jsonObject.has("is_deliverable"))
									productModel
											.setDeliverable(jsonObject
													.getString("is_deliverable")
													.equalsIgnoreCase("Yes"));

								if (jsonObject.has("location_area_status")) {

									productModel
											.setLocationAreaStatus(jsonObject
													.getString("location_area_status"));

								}

								// This runs after image_url, so cover_product_image replaces it
								// when both keys are present.
								if (jsonObject.has("cover_product_image"))
									productModel.setImageURL(jsonObject
											.getString("cover_product_image"));

								if (jsonObject.has("fAreaVat"))
									productModel.setVatOnArea(jsonObject
											.getString("fAreaVat"));

								if (jsonObject.has("vat_on_product"))
									productModel.setVatPercentage(jsonObject
											.getString("vat_on_product"));

								if (jsonObject.has("iMaxProductsPerDay"))
									productModel.setMaxProductsPerDay(jsonObject
											.getString("iMaxProductsPerDay"));

								if (jsonObject.has("freezed_products_per_day"))
									productModel
											.setFreezedProductsPerDay(jsonObject
													.getString("freezed_products_per_day"));

								if (jsonObject.has("user_price"))
									productModel.setUserPrice(jsonObject
											.getString("user_price"));

								productModel
										.setDepartmentPaymentAllowed(jsonObject
												.optString("is_company_payment"));

								productModel
										.setCreditCardPaymentAllowed(jsonObject
												.optString("is_card_payment"));

								// optString does not fail on a missing key, so these two calls
								// always run and overwrite the flags set from is_company_payment
								// and is_card_payment just above.
								productModel
										.setDepartmentPaymentAllowed(jsonObject
												.optString("user_product_payment_eDepartmentPaymentAllow"));

								productModel
										.setCreditCardPaymentAllowed(jsonObject
												.optString("user_product_payment_eCreditCard"));

								// setPickUpTimes is called only when the key exists. An empty
								// array gives an empty list, and null entries in it are skipped.
								if (jsonObject.has("pickuptime")) {
									JSONArray pickUpTimesArray = jsonObject
											.getJSONArray("pickuptime");
									List<PickUpTime> pickUpTimesList = new ArrayList<PickUpTime>();
									if (pickUpTimesArray != null
											&& pickUpTimesArray.length() > 0) {
										JSONObject pickUpTimmingJSON;
										for (int i = 0; i < pickUpTimesArray
												.length(); i++) {

											pickUpTimmingJSON = pickUpTimesArray
													.getJSONObject(i);
											PickUpTime pickUpTimesModel = new PickUpTime();
											if (pickUpTimmingJSON != null) {
												if (pickUpTimmingJSON
														.has("iDelay"))
													pickUpTimesModel
															.setDelay(pickUpTimmingJSON
																	.getString("iDelay"));

												if (pickUpTimmingJSON
														.has("iPickupTimingsId"))
													pickUpTimesModel
															.setPickupTimingsId(pickUpTimmingJSON
																	.getString("iPickupTimingsId"));

												if (pickUpTimmingJSON
														.has("iPickUpTimeId"))
													pickUpTimesModel
															.setPickUpTimeId(pickUpTimmingJSON
																	.getString("iPickUpTimeId"));

												if (pickUpTimmingJSON
														.has("tOpeningTime"))
													pickUpTimesModel
															.setOpeningTime(pickUpTimmingJSON
																	.getString("tOpeningTime"));

												if (pickUpTimmingJSON
														.has("tCloseTime"))
													pickUpTimesModel
															.setCloseTime(pickUpTimmingJSON
																	.getString("tCloseTime"));

												if (pickUpTimmingJSON
														.has("tSlot"))
													pickUpTimesModel
															.setSlot(pickUpTimmingJSON
																	.getString("tSlot"));
												if (pickUpTimmingJSON
														.has("iMaxOrder"))
													pickUpTimesModel
															.setMaxOrder(pickUpTimmingJSON
																	.getString("iMaxOrder"));
												
												if (pickUpTimmingJSON
														.has("days"))
													pickUpTimesModel
															.setDays(pickUpTimmingJSON
																	.getString("days"));
												
												pickUpTimesList
														.add(pickUpTimesModel);

											}

										}
									}
									productModel
											.setPickUpTimes(pickUpTimesList);
								}
								
								// Existing options are removed before parsing, so a product whose
								// entry has no product_options, or an empty array, ends up with no
								// stored options. The removal is not undone if a later step
								// throws.
								coffee.getMySQLiteHelper(parent)
								.deleteProductOptionsForProduct(productModel.getId());
								
								if (jsonObject.has("product_options")) {

									JSONArray productOptionsJsonArray = jsonObject
											.getJSONArray("product_options");
									if (productOptionsJsonArray != null
											&& productOptionsJsonArray.length() > 0) {

										List<ProductOption> productOptionList = new ArrayList<ProductOption>();

										JSONObject productOptionJsonObject;
										for (int i = 0; i < productOptionsJsonArray
												.length(); i++) {

											productOptionJsonObject = productOptionsJsonArray
													.getJSONObject(i);

											if (productOptionJsonObject != null) {

												ProductOption productOptionModel = new ProductOption();

												if (productOptionJsonObject
														.has("option_id"))
													productOptionModel
															.setId(productOptionJsonObject
																	.getString("option_id"));

												if (productOptionJsonObject
														.has("option_name"))
													productOptionModel
															.setName(productOptionJsonObject
																	.getString("option_name"));

												if (productOptionJsonObject
														.has("price"))
													productOptionModel
															.setPrice(productOptionJsonObject
																	.getString("price"));

												// When eStatus is absent, status keeps its initial
												// value for updateOptionData, and setActive is not
												// called, so the model's own default applies.
												String status="";
												if (productOptionJsonObject
														.has("eStatus")) {
													status = productOptionJsonObject
															.getString("eStatus");
													// The comparison ignores case. Only "Disable" or
													// "Inactive" marks the option inactive, and any
													// other value marks it active.
													if (productOptionJsonObject
															.getString(
																	"eStatus")
															.equalsIgnoreCase(
																	"Disable")
															|| productOptionJsonObject
																	.getString(
																			"eStatus")
																	.equalsIgnoreCase(
																			"Inactive"))
														productOptionModel
																.setActive(false);
													else
														productOptionModel
																.setActive(true);
												}

												productOptionList
														.add(productOptionModel);
												ProductOptionDB productOptionDB=new ProductOptionDB();
												
												if (productOptionJsonObject
														.has("iProductOptionId")){
													productOptionDB
															.setProductOptionId(productOptionJsonObject
																	.getString("iProductOptionId"));
												}
												if (productOptionJsonObject.has("iAreaId")){
													productOptionDB.setAreaId(productOptionJsonObject.getString("iAreaId"));
													// The option's iAreaId replaces the product's
													// area_id, and the last option that has one decides
													// the product's value.
													productModel.setAreaId(productOptionJsonObject.getString("iAreaId"));
												}
												if (productOptionJsonObject.has("iOptionId")){
													productOptionDB.setOptionId(productOptionJsonObject.getString("iOptionId"));
													if (productOptionJsonObject.has("iAreaId"))
														productModel.setAreaId(productOptionJsonObject.getString("iAreaId"));
												}
												// This runs after iOptionId, so option_id wins when
												// both keys are present.
												if (productOptionJsonObject.has("option_id")){
													productOptionDB.setOptionId(productOptionJsonObject.getString("option_id"));
												}
												if (productOptionJsonObject.has("vName")){
													productOptionDB.setName(productOptionJsonObject.getString("vName"));
												}
												if (productOptionJsonObject.has("iProductId")){
													productOptionDB.setProductId(productOptionJsonObject.getString("iProductId"));
												}
												if (productOptionJsonObject.has("eStatus")){
													productOptionDB.setStatus(productOptionJsonObject.getString("eStatus"));
												}
												if (productOptionJsonObject.has("dtProductoptionsModifiedDate")){
													productOptionDB.setModifiedDate(productOptionJsonObject.getString("dtProductoptionsModifiedDate"));
												}
												if (productOptionJsonObject.has("option_name")){
													productOptionDB.setOptionName(productOptionJsonObject.getString("option_name"));
												}
												
												coffee.getMySQLiteHelper(parent)
												.insertProductOptionDB(
														productOptionDB);
												// getString throws when option_id, price or
												// option_name is missing. That aborts the whole
												// parse into the catch below, so no products are
												// inserted and the sync time is not saved. Options
												// already deleted or inserted for earlier products
												// stay as they are.
												coffee.getMySQLiteHelper(parent)
														.updateOptionData(
																productOptionJsonObject
																		.getString("option_id"),
																productOptionJsonObject
																		.getString("price"),
																productOptionJsonObject
																		.getString("option_name"),
																status);
												
											}
											

										}
										productModel
												.setProductOptions(productOptionList);
									}
								}

								productsList.add(productModel);

							}

						}

						// All parsed products are written in one call, and only after every
						// element parsed without an exception.
						coffee.getMySQLiteHelper(parent).insertProducts(
								productsList);
						
						SharedPreferences sharedPreferences = PreferenceManager
								.getDefaultSharedPreferences(parent);

						String prefKey = "product_listing_sync_time";

						sharedPreferences.getString(prefKey, "");

						SharedPreferences.Editor editor = sharedPreferences.edit();
						
						// The sync time is written only after insertProducts returns. If sync_time
						// is missing, getString throws here, leaving the products stored but the
						// previous sync time in place.
						editor.putString(prefKey, jsonArray
								.getJSONObject(0).getString("sync_time"));

						editor.commit();
					
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		// This is taken from element 0 only and is returned whether or not success was 1.
		return locationStatus;
	}



	/**
	 * Fetches one product by id, fills a Product from the first element of the reply array, and
	 * stores it with its options. It also saves the reply's sync time in default shared
	 * preferences. Every exception is caught here, so callers only see the result in the return
	 * value and the message set on the application.
	 */
	public static Product getProductParsing(Coffee application, Activity activity, String productID) {

        Product product = null;
        String replyString;

        try {

            replyString = WSUtils.get(productID);

            // An empty or null reply skips parsing, and null is returned.
            if (!TextUtils.isEmpty(replyString)) {

                JSONArray replyArray = new JSONArray(replyString);

                if (replyArray.length() > 0) {

                    // The message is stored before success is checked, so a failed reply still
                    // updates it. A missing message key throws before the product exists, and null
                    // is returned.
                    application.setMessage(replyArray.getJSONObject(0).getString("message"));

                    // Only success equal to 1 builds a product. getInt also accepts a numeric
                    // string, and a missing or non-numeric value throws and yields null.
                    if ((replyArray.getJSONObject(0).getInt("success") == 1)) {

                        product = new Product();
                        JSONObject jsonBody = replyArray.getJSONObject(0);

                        // Keys are applied top to bottom, and a later key overwrites an earlier
                        // one. category_id wins over products_category, and the area id is set
                        // more than once, last by any option's iAreaId further down.
                        if (jsonBody != null) {

                            //Set sequence number
                            if (jsonBody.has("iSeqNo"))
                                product.setSeqNo(jsonBody.getString("iSeqNo"));

                            //Set Product id
                            if (jsonBody.has("product_id"))
                                product.setId(jsonBody.getString("product_id"));

                            //Set Product name
                            if (jsonBody.has("product_name"))
                                product.setName(jsonBody.getString("product_name"));

                            //Set Product image URL
                            if (jsonBody.has("image_url"))
                                product.setImageURL(jsonBody.getString("image_url"));

                            //Set Product description
                            if (jsonBody.has("description"))
                                product.setDescription(jsonBody.getString("description").trim());

                            //Set Product tag
                            if (jsonBody.has("product_tag"))
                                product.setProductTag(jsonBody.getString("product_tag"));

                            //Get Product price
                            if (jsonBody.has("price"))
                                product.setPrice(jsonBody.getString("price"));

                            //Get Product vSelectedOptions
                            if (jsonBody.has("vSelectedOptions"))
                                product.setSelectedOptions(jsonBody.getString("vSelectedOptions"));

                            if (jsonBody.has("area_id"))
                                product.setAreaId(jsonBody.getString("area_id"));

                            /*Set ProductDeliveryDate*/
                            if (jsonBody.has("dtDeliveryDate"))
                                product.setDeliveryDate(jsonBody.getString("dtDeliveryDate"));

                            //Set ProductDeliveryDate String
                            if (jsonBody.has("delivery_time"))
                                product.setDeliveryDateString(jsonBody.getString("delivery_time"));

                            /*Set Delivery Time*/
                            if (jsonBody.has("dtDeliveryTime"))
                                product.setDeliveryTime(jsonBody.getString("dtDeliveryTime"));

                            //Set Product Is_Branded
                            if (jsonBody.has("Is_Branded"))
                                product.setIsBranded(jsonBody.getString("Is_Branded"));

                            if (jsonBody.has("dtDeliveryTime"))
                                product.setDeliveryTime(jsonBody.getString("dtDeliveryTime"));

                            //Set is_fav
                            if (jsonBody.has("is_fav"))
                                product.setFavorite(((jsonBody.getString("is_fav").equalsIgnoreCase("Yes")) ? true : false));

                            //Set is_deliverable
                            if (jsonBody.has("is_deliverable"))
                                product.setDeliverable(((jsonBody.getString("is_deliverable").equalsIgnoreCase("Yes")) ? true : false));

                            //Set product_label
                            if (jsonBody.has("product_label"))
                                product.setProductLable(jsonBody.getString("product_label"));

                            //Set Product category id
                            if (jsonBody.has("products_category"))
                                product.setCategoryId(jsonBody.getString("products_category"));

                            //Set Product category id
                            if (jsonBody.has("category_id"))
                                product.setCategoryId(jsonBody.getString("category_id"));

                            //Set Product category name
                            if (jsonBody.has("category_name"))
                                product.setCategoryName(jsonBody.getString("category_name"));

                            //Set Product area id
                            if (jsonBody.has("area_id"))
                                product.setAreaId(jsonBody.getString("area_id"));

                            //Set Product area name
                            if (jsonBody.has("area_name"))
                                product.setAreaName(jsonBody.getString("area_name"));

                            //Set Product stock
                            if (jsonBody.has("product_stock"))
                                product.setStock(jsonBody.getString("product_stock"));

                            //Set Product expire date and time
                            if (jsonBody.has("expire_date"))
                                product.setExpireDateString(jsonBody.getString("expire_date"));

                            //Set Product expire date
                            if (jsonBody.has("dtExpiryDate"))
                                product.setExpireDateOnly(jsonBody.getString("dtExpiryDate"));

                            //Set Product expire time
                            if (jsonBody.has("dtExpiryTime"))
                                product.setExpireTimeOnly(jsonBody.getString("dtExpiryTime"));

                            //Set is_expired
                            if (jsonBody.has("is_expired"))
                                product.setExpired(((jsonBody.getString("is_expired").equalsIgnoreCase("Yes")) ? true : false));

                            //Set is_deliverable
                            if (jsonBody.has("is_deliverable"))
                                product.setDeliverable(((jsonBody.getString("is_deliverable").equalsIgnoreCase("Yes")) ? true : false));

                            //Set area vat on area
                            if (jsonBody.has("fAreaVat"))
                                product.setVatOnArea(jsonBody.getString("fAreaVat"));

                            //Set Product vat on product
                            if (jsonBody.has("vat_on_product"))
                                product.setVatPercentage(jsonBody.getString("vat_on_product"));

                            //Set Product iMaxProductsPerDay
                            if (jsonBody.has("iMaxProductsPerDay"))
                                product.setMaxProductsPerDay(jsonBody.getString("iMaxProductsPerDay"));

                            //Set Product freezed_products_per_day
                            if (jsonBody.has("freezed_products_per_day"))
                                product.setFreezedProductsPerDay(jsonBody.getString("freezed_products_per_day"));

                            //Set Product User Price
                            if (jsonBody.has("user_price"))
                                product.setUserPrice(jsonBody.getString("user_price"));

                            //Set Product ProductCategoryType
                            if (jsonBody.has("categories")) {

                                // optJSONArray yields null for a missing or non-array value, so a
                                // malformed categories entry is ignored instead of throwing.
                                JSONArray productCategoryTypes = jsonBody.optJSONArray("categories");

                                if (productCategoryTypes != null && productCategoryTypes.length() > 0) {

                                    // Only the first category entry supplies the breakfast, lunch
                                    // and takeaway flags. Any further entries are not read.
                                    JSONObject productCategoryObject = productCategoryTypes.optJSONObject(0);

                                    if(productCategoryObject != null)
                                    {
                                        product.setIsBreakfastCategoryType(productCategoryObject.optString("is_breakfast"));
                                        product.setIsLunchCategoryType(productCategoryObject.optString("is_lunch"));
                                        product.setIsTakeAwayCategoryType(productCategoryObject.optString("is_takeaway"));
                                    }
                                }
                            }

                            //Set Product Category Time
                            if (jsonBody.has("shift_time")) {

                                // The shift list is set only for a non-empty array. An empty or
                                // missing shift_time leaves the product's shifts untouched, unlike
                                // pickup times, which become an empty list.
                                List<CategoryShiftType> productCategoryShift = null;

                                JSONArray productCategoryShiftTimes = jsonBody.optJSONArray("shift_time");

                                if (productCategoryShiftTimes != null && productCategoryShiftTimes.length() > 0) {

                                    productCategoryShift = new ArrayList<CategoryShiftType>();

                                    for (int i = 0; i < productCategoryShiftTimes.length(); i++) {

                                        CategoryShiftType shiftType = new CategoryShiftType();
                                        // getJSONObject throws on a non-object element, and that
                                        // aborts the whole parse rather than skipping the element.
                                        JSONObject productCategoryShiftObject = productCategoryShiftTimes.getJSONObject(i);

                                        if(productCategoryShiftObject != null)
                                        {
                                            // optString gives empty strings for missing shift
                                            // keys, so a shift is still added with blank fields.
                                            shiftType.setShiftType(productCategoryShiftObject.optString("shift"));
                                            shiftType.setShiftOpen(productCategoryShiftObject.optString("shift_open"));
                                            shiftType.setShiftClose(productCategoryShiftObject.optString("shift_close"));
                                            productCategoryShift.add(shiftType);
                                        }
                                    }

                                    product.setProductCategoryShifts(productCategoryShift);
                                }
                            }

                            // optString never throws, so these four calls always run. The later
                            // user_product_ keys replace what the is_ keys set, so they decide the
                            // stored department and card payment flags.
                            product.setDepartmentPaymentAllowed(jsonBody.optString("is_company_payment"));
                            product.setCreditCardPaymentAllowed(jsonBody.optString("is_card_payment"));
                            product.setDepartmentPaymentAllowed(jsonBody.optString("user_product_payment_eDepartmentPaymentAllow"));
                            product.setCreditCardPaymentAllowed(jsonBody.optString("user_product_payment_eCreditCard"));

                            /**
                             * Get Product PickupTimes
                             */

                            if (jsonBody.has("pickuptime")) {

                                // getJSONArray throws when pickuptime is not an array, which
                                // aborts the parse and skips saving the product.
                                JSONArray replyPickUpTimesArray = jsonBody.getJSONArray("pickuptime");
                                // Created before the length check, so an empty pickuptime array
                                // still sets an empty list.
                                List<PickUpTime> pickupTimes = new ArrayList<PickUpTime>();

                                if (replyPickUpTimesArray != null && replyPickUpTimesArray.length() > 0) {

                                    for (int i = 0; i < replyPickUpTimesArray.length(); i++) {

                                        JSONObject replyPickUpTimesSingleObject = replyPickUpTimesArray.getJSONObject(i);
                                        PickUpTime pickupTimesSingleObject = new PickUpTime();

                                        if (replyPickUpTimesSingleObject != null) {

                                            //Get Pickup Time iDelay
                                            if (replyPickUpTimesSingleObject.has("iDelay"))
                                                pickupTimesSingleObject.setDelay(replyPickUpTimesSingleObject.getString("iDelay"));

                                            //Get Pickup Time iPickupTimingsId
                                            if (replyPickUpTimesSingleObject.has("iPickupTimingsId"))
                                                pickupTimesSingleObject.setPickupTimingsId(replyPickUpTimesSingleObject.getString("iPickupTimingsId"));

                                            //Get Pickup Time iPickUpTimeId
                                            if (replyPickUpTimesSingleObject.has("iPickUpTimeId"))
                                                pickupTimesSingleObject.setPickUpTimeId(replyPickUpTimesSingleObject.getString("iPickUpTimeId"));

                                            //Get Pickup Time tOpeningTime
                                            if (replyPickUpTimesSingleObject.has("tOpeningTime"))
                                                pickupTimesSingleObject.setOpeningTime(replyPickUpTimesSingleObject.getString("tOpeningTime"));

                                            //Get Pickup Time tCloseTime
                                            if (replyPickUpTimesSingleObject.has("tCloseTime"))
                                                pickupTimesSingleObject.setCloseTime(replyPickUpTimesSingleObject.getString("tCloseTime"));

                                            //Get Pickup Time tSlot
                                            if (replyPickUpTimesSingleObject.has("tSlot"))
                                                pickupTimesSingleObject.setSlot(replyPickUpTimesSingleObject.getString("tSlot"));

                                            //Get Pickup Time iMaxOrder
                                            if (replyPickUpTimesSingleObject.has("iMaxOrder"))
                                                pickupTimesSingleObject.setMaxOrder(replyPickUpTimesSingleObject.getString("iMaxOrder"));

                                            //Get Pickup Time days
                                            if (replyPickUpTimesSingleObject.has("days"))
                                                pickupTimesSingleObject.setDays(replyPickUpTimesSingleObject.getString("days"));

                                            // Each pickup entry is added even when none of its
                                            // keys is present, giving a blank PickUpTime.
                                            pickupTimes.add(pickupTimesSingleObject);
                                        }
                                    }
                                }

                                // Replaces the pickup times whenever the key exists, including
                                // with an empty list.
                                product.setPickUpTimes(pickupTimes);
                            }

                            // Clears the stored options for this product before any are read. This
                            // runs even when the reply has no product_options key, so such a reply
                            // leaves no stored options for the product.
                            application.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());

                            //get options
                            if (jsonBody.has("product_options")) {

                                JSONArray productOptionsArray = jsonBody.getJSONArray("product_options");
                                List<ProductOption> productOptionsList = new ArrayList<ProductOption>();

                                if (productOptionsArray != null && productOptionsArray.length() > 0) {

                                    for (int i = 0; i < productOptionsArray.length(); i++) {

                                        JSONObject productOptionsObject = productOptionsArray.getJSONObject(i);
                                        // A new option is built for each element and added only
                                        // when that element is an object.
                                        ProductOption po = new ProductOption();

                                        if (productOptionsObject != null) {

                                            // Stays empty when eStatus is absent. This value is
                                            // what updateOptionData receives below.
                                            String productOptionStatus = "";

                                            //Set product option Id
                                            if (productOptionsObject.has("option_id"))
                                                po.setId(productOptionsObject.getString("option_id"));

                                            //Set product option Name
                                            if (productOptionsObject.has("option_name"))
                                                po.setName(productOptionsObject.getString("option_name"));

                                            //Set product option Price
                                            if (productOptionsObject.has("price"))
                                                po.setPrice(productOptionsObject.getString("price"));

                                            // Option is inactive when its status is Disable or Inactive
                                            if(productOptionsObject.has("eStatus")) {
                                                productOptionStatus = productOptionsObject.getString("eStatus");
                                                // Case-insensitive match: Disable and Inactive in
                                                // any casing mark the option inactive, and any other
                                                // status marks it active. With no eStatus key,
                                                // setActive is never called and the option keeps its
                                                // default.
                                                if (productOptionsObject.getString("eStatus").equalsIgnoreCase("Disable")
                                                        || productOptionsObject.getString("eStatus").equalsIgnoreCase("Inactive")) {
                                                    po.setActive(false);
                                                } else {
                                                    po.setActive(true);
                                                }
                                            }

                                            //Set product option
                                            productOptionsList.add(po);

                                            //Save product option in database
                                            ProductOptionDB productOption = new ProductOptionDB();

                                            //iProductOptionId
                                            if (productOptionsObject.has("iProductOptionId"))
                                                productOption.setProductOptionId(productOptionsObject.getString("iProductOptionId"));

                                            //iAreaId
                                            if (productOptionsObject.has("iAreaId")) {

                                                productOption.setAreaId(productOptionsObject.getString("iAreaId"));
                                                // The product's area id follows each option that
                                                // carries iAreaId, so the last such option decides
                                                // the area id saved with the product.
                                                product.setAreaId(productOptionsObject.getString("iAreaId"));
                                            }

                                            //iOptionId
                                            if(productOptionsObject.has("iOptionId"))
                                                productOption.setOptionId(productOptionsObject.getString("iOptionId"));

                                            //option_id
                                            if (productOptionsObject.has("option_id"))
                                                productOption.setOptionId(productOptionsObject.getString("option_id"));

                                            // vName
                                            if(productOptionsObject.has("vName"))
                                                productOption.setName(productOptionsObject.getString("vName"));

                                            //iProductId
                                            if(productOptionsObject.has("iProductId"))
                                                productOption.setProductId(productOptionsObject.getString("iProductId"));

                                            //eStatus
                                            if(productOptionsObject.has("eStatus"))
                                                productOption.setStatus(productOptionsObject.getString("eStatus"));

                                            //dtProductoptionsModifiedDate
                                            if (productOptionsObject.has("dtProductoptionsModifiedDate"))
                                                productOption.setModifiedDate(productOptionsObject.getString("dtProductoptionsModifiedDate"));

                                            //option_name
                                            if(productOptionsObject.has("option_name"))
                                                productOption.setOptionName(productOptionsObject.getString("option_name"));

                                            application.getMySQLiteHelper(activity).insertProductOptionDB(productOption);
                                            // Runs after the insert for every option. The
                                            // getString reads of option_id, price and option_name
                                            // throw when a key is missing, which ends the whole
                                            // parse in the outer catch: later options, the product
                                            // insert and the saved sync time are all skipped, and
                                            // a partly filled product is still returned.
                                            application.getMySQLiteHelper(activity).updateOptionData(productOptionsObject.getString("option_id"),
                                                                                                     productOptionsObject.getString("price"),
                                                                                                     productOptionsObject.getString("option_name"),productOptionStatus);
                                        }
                                    }
                                }

                                // Set only when product_options is present. An empty array gives
                                // an empty list, not null.
                                product.setProductOptions(productOptionsList);
                            }
                            //Product Options ends

                            List<Product> productList = new ArrayList<Product>();
                            productList.add(product);
                            // The single product is passed as a one-element list, and this runs
                            // only after all options were stored without error.
                            application.getMySQLiteHelper(activity).insertProducts(productList);

                            /** Save product syncing time in shared preference */
                            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity);
                            // Default shared preferences are used, so the sync time is shared with
                            // any other code that reads this key from them.
                            preference.getString("product_listing_sync_time", "");
                            // commit writes to disk synchronously on the calling thread, so the
                            // sync time is saved before this method returns.
                            SharedPreferences.Editor edt = preference.edit(); // save values
                            // A missing sync_time throws after the product is already inserted. In
                            // that case the stored time stays as it was, and the product is still
                            // returned.
                            edt.putString("product_listing_sync_time", replyArray.getJSONObject(0).getString("sync_time"));
                            edt.commit();
                        }
                    }
                }
            }
        } catch (Exception e) {

            // Catches network, JSON and database failures alike. The stack trace is printed and
            // parsing stops where the failure happened.
            e.printStackTrace();
        }
        // Null when the reply is empty, the array is empty, success is not 1, or something fails
        // before the product is created. After that point a failure returns the product with
        // whatever fields were already set.
        return product;
    }


	/**
	 * Posts the form pairs to the given URL and builds an OrderReceipt from the first element of
	 * the JSON reply. The receipt is never null. On an empty reply, a success other than 1 or any
	 * exception, it comes back empty or only partly filled, and the failure itself is not reported
	 * to the caller.
	 */
	public static OrderReceipt buySubscriptionParsing(Coffee application, String subscribeBuyNowURL, List<NameValuePair> nameValuePairList) {

        OrderReceipt orderReceipt = new OrderReceipt();
        BuySubscriptionData buySubscriptionData = new BuySubscriptionData();
        OrderHistory orderHistory = new OrderHistory();
        OrderSubscription orderSubscription = new OrderSubscription();

        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(subscribeBuyNowURL);

        try {

            // Form values are URL-encoded as UTF-8, so non-ASCII values reach the server intact.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
            HttpResponse hr = client.execute(httpPost);
            HttpEntity he = hr.getEntity();
            // Reads the whole body into memory. The text is decoded with the charset the response
            // declares, or ISO-8859-1 when it declares none.
            String replyString = EntityUtils.toString(he);

            if (!TextUtils.isEmpty(replyString)) {

                JSONArray replyArray = new JSONArray(replyString);

                if (replyArray.length() > 0) {

                    // A failed reply leaves the receipt empty. Unlike the product parser, the
                    // server message is not kept.
                    if ((replyArray.getJSONObject(0).getInt("success") == 1)) {

                        JSONObject jsonBody = replyArray.getJSONObject(0);

                        if (jsonBody != null) {

                            //Get orderId
                            if (jsonBody.has("order_id"))
                                orderReceipt.setOrderId(jsonBody.getString("order_id"));

                            //Get sync time
                            if (jsonBody.has("sync_time"))
                                orderReceipt.setSyncTime(jsonBody.getString("sync_time"));

                            //Get success
                            if (jsonBody.has("success"))
                                orderReceipt.setSuccess(jsonBody.getString("success"));

                            //Get message
                            if (jsonBody.has("message"))
                                orderReceipt.setMessage(jsonBody.getString("message"));

                            //buySubscriptionData
                            if (jsonBody.has("buySubscriptionData")) {

                                JSONArray buySubscriptionArray = jsonBody.getJSONArray("buySubscriptionData");
                                // Only the first entry is read. An empty array throws here, and
                                // the rest of the parse is skipped, including attaching the
                                // history and subscription data below.
                                JSONObject buySubscriptionObject = buySubscriptionArray.getJSONObject(0);

                                if(buySubscriptionObject != null) {

                                    //iUserSubscriptionId
                                    if (buySubscriptionObject.has("iUserSubscriptionId"))
                                        buySubscriptionData.setUserSubscriptionId(buySubscriptionObject.getString("iUserSubscriptionId"));

                                    //iOrderId
                                    if (buySubscriptionObject.has("iOrderId"))
                                        buySubscriptionData.setOrderId(buySubscriptionObject.getString("iOrderId"));

                                    //iSubscriptionId
                                    if (buySubscriptionObject.has("iSubscriptionId"))
                                        buySubscriptionData.setSubscriptionId(buySubscriptionObject.getString("iSubscriptionId"));

                                    //iUserId
                                    if (buySubscriptionObject.has("iUserId"))
                                        buySubscriptionData.setUserId(buySubscriptionObject.getString("iUserId"));

                                    //dStartDate
                                    if (buySubscriptionObject.has("dStartDate"))
                                        buySubscriptionData.setStartDate(buySubscriptionObject.getString("dStartDate"));

                                    //dEndDate
                                    if (buySubscriptionObject.has("dEndDate"))
                                        buySubscriptionData.setEndDate(buySubscriptionObject.getString("dEndDate"));

                                    //dBanFor
                                    if (buySubscriptionObject.has("dBanFor"))
                                        buySubscriptionData.setBanFor(buySubscriptionObject.getString("dBanFor"));

                                    //iLocationIds
                                    if (buySubscriptionObject.has("iLocationIds"))
                                        buySubscriptionData.setLocationId(buySubscriptionObject.getString("iLocationIds"));

                                    //vLocation
                                    if (buySubscriptionObject.has("vLocation"))
                                        buySubscriptionData.setLocation(buySubscriptionObject.getString("vLocation"));

                                    //vSubscription
                                    if (buySubscriptionObject.has("vSubscription"))
                                        buySubscriptionData.setSubscription(buySubscriptionObject.getString("vSubscription"));

                                    //vPrice
                                    if (buySubscriptionObject.has("vPrice"))
                                        buySubscriptionData.setPrice(buySubscriptionObject.getString("vPrice"));

                                    //eStatus
                                    if(buySubscriptionObject.has("eStatus"))
                                        buySubscriptionData.setStatus(buySubscriptionObject.getString("eStatus"));

                                    //vSubscriptionCode
                                    if(buySubscriptionObject.has("vSubscriptionCode"))
                                        buySubscriptionData.setSubscriptionCode(buySubscriptionObject.getString("vSubscriptionCode"));

                                    //vOrderCode
                                    if(buySubscriptionObject.has("vOrderCode"))
                                        buySubscriptionData.setOrderCode(buySubscriptionObject.getString("vOrderCode"));

                                    //dtUpdatedDate

                                    if(buySubscriptionObject.has("dtUpdatedDate"))
                                        buySubscriptionData.setUpdatedDate(buySubscriptionObject.getString("dtUpdatedDate"));

                                }
                            }

                            //order_history
                            if(jsonBody.has("order_history")) {

                                JSONArray orderHistoryArray = jsonBody.getJSONArray("order_history");
                                // Only the first order history entry is read. An empty array
                                // throws and skips everything after it.
                                JSONObject orderHistoryObject = orderHistoryArray.getJSONObject(0);

                                if(orderHistoryObject != null) {

                                    //iOrderId
                                    if(orderHistoryObject.has("iOrderId"))
                                        orderHistory.setOrderId(orderHistoryObject.getString("iOrderId"));

                                    //vSubscriptionId
                                    if(orderHistoryObject.has("vSubscriptionId"))
                                        orderHistory.setSubscriptionId(orderHistoryObject.getString("vSubscriptionId"));

                                    //iUserId
                                    if(orderHistoryObject.has("iUserId"))
                                        orderHistory.setUserId(orderHistoryObject.getString("iUserId"));

                                    //iLocationIds
                                    if (orderHistoryObject.has("iLocationIds"))
                                        orderHistory.setLocationId(orderHistoryObject.getString("iLocationIds"));

                                    //vLocation
                                    if(orderHistoryObject.has("vLocation"))
                                        orderHistory.setLocation(orderHistoryObject.getString("vLocation"));

                                    //vOrderCode
                                    if(orderHistoryObject.has("vOrderCode"))
                                        orderHistory.setOrderCode(orderHistoryObject.getString("vOrderCode"));

                                    //dOrderedDate
                                    if(orderHistoryObject.has("dOrderedDate"))
                                        orderHistory.setOrderDate(orderHistoryObject.getString("dOrderedDate"));

                                    //fTotalAmount
                                    if(orderHistoryObject.has("fTotalAmount"))
                                        orderHistory.setTotalAmount(orderHistoryObject.getString("fTotalAmount"));

                                    //vComment
                                    if (orderHistoryObject.has("vComment"))
                                        orderHistory.setComment(orderHistoryObject.getString("vComment"));

                                    //iCustomerMeetingFlag
                                    if(orderHistoryObject.has("iCustomerMeetingFlag"))
                                        orderHistory.setCustomerMeetingFalg(orderHistoryObject.getString("iCustomerMeetingFlag"));

                                    //vPaymentMethod
                                    if(orderHistoryObject.has("vPaymentMethod"))
                                        orderHistory.setPaymentMethod(orderHistoryObject.getString("vPaymentMethod"));

                                    //vTransactionID
                                    if (orderHistoryObject.has("vTransactionID"))
                                        orderHistory.setTransactionId(orderHistoryObject.getString("vTransactionID"));

                                    //iAreaId
                                    if(orderHistoryObject.has("iAreaId"))
                                        orderHistory.setAreaId(orderHistoryObject.getString("iAreaId"));

                                    //vArea
                                    if(orderHistoryObject.has("vArea"))
                                        orderHistory.setArea(orderHistoryObject.getString("vArea"));

                                    //eType
                                    if(orderHistoryObject.has("eType"))
                                        orderHistory.setType(orderHistoryObject.getString("eType"));

                                    //vGatewayOrderCode
                                    if(orderHistoryObject.has("vGatewayOrderCode"))
                                        orderHistory.setGatewayOrderCode(orderHistoryObject.getString("vGatewayOrderCode"));

                                    //vFee
                                    if (orderHistoryObject.has("vFee"))
                                        orderHistory.setFee(orderHistoryObject.getString("vFee"));

                                    //time_ago
                                    if(orderHistoryObject.has("time_ago"))
                                        orderHistory.setTimeAgo(orderHistoryObject.getString("time_ago"));

                                    //order_subscription
                                    if(orderHistoryObject.has("order_subscription")) {

                                        JSONArray orderSubscriptionArray = orderHistoryObject.getJSONArray("order_subscription");
                                        // Only the first subscription entry is read. An empty
                                        // array throws, so the history and subscription data are
                                        // never attached to the receipt.
                                        JSONObject orderSubscriptionObject = orderSubscriptionArray.getJSONObject(0);

                                        if (orderSubscriptionObject != null) {

                                            //iUserSubscriptionId
                                            if (orderSubscriptionObject.has("iUserSubscriptionId"))
                                                orderSubscription.setUserSubscriptionId(orderSubscriptionObject.getString("iUserSubscriptionId"));

                                            //iOrderId
                                            if(orderSubscriptionObject.has("iOrderId"))
                                                orderSubscription.setOrderId(orderSubscriptionObject.getString("iOrderId"));

                                            //iSubscriptionId
                                            if(orderSubscriptionObject.has("iSubscriptionId"))
                                                orderSubscription.setSubscriptionId(orderSubscriptionObject.getString("iSubscriptionId"));

                                            //iUserId
                                            if(orderSubscriptionObject.has("iUserId"))
                                                orderSubscription.setUserId(orderSubscriptionObject.getString("iUserId"));

                                            //dStartDate
                                            if(orderSubscriptionObject.has("dStartDate"))
                                                orderSubscription.setStartDate(orderSubscriptionObject.getString("dStartDate"));

                                            //dEndDate
                                            if(orderSubscriptionObject.has("dEndDate"))
                                                orderSubscription.setEndDate(orderSubscriptionObject.getString("dEndDate"));

                                            //dBanFor
                                            if(orderSubscriptionObject.has("dBanFor"))
                                                orderSubscription.setBanFor(orderSubscriptionObject.getString("dBanFor"));

                                            //iLocationIds
                                            if(orderSubscriptionObject.has("iLocationIds"))
                                                orderSubscription.setLocationId(orderSubscriptionObject.getString("iLocationIds"));

                                            //vLocation
                                            if(orderSubscriptionObject.has("vLocation"))
                                                orderSubscription.setLocation(orderSubscriptionObject.getString("vLocation"));

                                            //vSubscription
                                            if(orderSubscriptionObject.has("vSubscription"))
                                                orderSubscription.setSubscription(orderSubscriptionObject.getString("vSubscription"));

                                            //vPrice
                                            if(orderSubscriptionObject.has("vPrice"))
                                                orderSubscription.setPrice(orderSubscriptionObject.getString("vPrice"));

                                            //vSubscriptionCode
                                            if(orderSubscriptionObject.has("vSubscriptionCode"))
                                                orderSubscription.setSubscriptionCode(orderSubscriptionObject.getString("vSubscriptionCode"));
                                        }
                                    }
                                }
                            }

                            // These attach the nested objects even when their keys were missing.
                            // On a successful reply, callers get empty objects rather than null.
                            orderHistory.setOrderSubscription(orderSubscription);
                            orderReceipt.setOrderHistory(orderHistory);
                            orderReceipt.setBuySubscriptionData(buySubscriptionData);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        // The receipt's success and message fields are set only from a reply whose success is 1,
        // so a receipt without them means the purchase did not go through or could not be read.
        return orderReceipt;
    }



    public static WSResult terminateSubscriptionParsing(String result) {
        String jsonString = WSUtils.get(result);
        WSResult wResult = new WSResult();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // The array is not checked for length. An empty array makes getJSONObject(0) throw,
            // which is caught, so the default unsuccessful result is returned.
            if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                // Success is set before message and sync_time are read. A reply that lacks either
                // one therefore still returns success true with the remaining fields unset.
                wResult.setSuccess(true);
                wResult.setMessage(jsonArray.getJSONObject(0).getString("message"));
                wResult.setSyncTime(jsonArray.getJSONObject(0).getString("sync_time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wResult;
    }

    /**
     * Every element of the reply becomes a PickUpTime, including the first one, which also carries
     * the success flag. The result is also stored on the current area of coffee.
     */
    public static List<PickUpTime> getPickUpTimesParsing(Coffee coffee, Activity activity, String result) {
        List<PickUpTime> pickUpTimesList = new ArrayList<PickUpTime>();
        String jsonString = WSUtils.get(result);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = pref.edit();
        String syncTime = pref.getString("pickup_time_sync_time", "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                // The length check guards getJSONObject(0), which would throw on an empty array.
                if (jsonArray.length() > 0) {
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            if (obj != null) {
                                PickUpTime pickUpTime = new PickUpTime();
                                if (obj.has("iDaysAhead")) {
                                    pickUpTime.setiDaysAhead(obj.getString("iDaysAhead"));
                                }
                                if (obj.has("iDelay")) {
                                    pickUpTime.setDelay(obj.getString("iDelay"));
                                }
                                if (obj.has("iPickupTimingsId")) {
                                    pickUpTime.setPickupTimingsId(obj.getString("iPickupTimingsId"));
                                }
                                if (obj.has("iPickUpTimeId")) {
                                    pickUpTime.setPickUpTimeId(obj.getString("iPickUpTimeId"));
                                }
                                if (obj.has("tOpeningTime")) {
                                    pickUpTime.setOpeningTime(obj.getString("tOpeningTime"));
                                }
                                if (obj.has("tCloseTime")) {
                                    pickUpTime.setCloseTime(obj.getString("tCloseTime"));
                                }
                                if (obj.has("tSlot")) {
                                    pickUpTime.setSlot(obj.getString("tSlot"));
                                }
                                if (obj.has("iMaxOrder")) {
                                    pickUpTime.setMaxOrder(obj.getString("iMaxOrder"));
                                }
                                if (obj.has("days")) {
                                    pickUpTime.setDays(obj.getString("days"));
                                }
                                if (obj.has("not_available_slots")) {
                                    // getJSONArray throws if the value is not an array, and that
                                    // aborts the whole parse. An empty array leaves
                                    // notAvailableTimeSlots unset instead of setting an empty
                                    // list.
                                    JSONArray jsonArray_NOT_AVAILABLE_TIME_SLOTS = obj.getJSONArray("not_available_slots");
                                    if (jsonArray_NOT_AVAILABLE_TIME_SLOTS != null) {
                                        if (jsonArray_NOT_AVAILABLE_TIME_SLOTS.length() > 0) {
                                            List<TimeSlot> notAvailableTimeSlots = new ArrayList<TimeSlot>();
                                            for (int j = 0; j < jsonArray_NOT_AVAILABLE_TIME_SLOTS.length(); j++) {
                                                JSONObject obj_NATS = jsonArray_NOT_AVAILABLE_TIME_SLOTS.getJSONObject(j);
                                                if (obj_NATS != null) {
                                                    if (obj_NATS.has("placed_order")) {
                                                        // Only slots whose placed_order equals the entry's
                                                        // iMaxOrder are kept, compared as case-insensitive
                                                        // strings. With iMaxOrder "5", a slot with
                                                        // placed_order "5" is added and one with "3" is
                                                        // skipped. If the entry has no iMaxOrder, getString
                                                        // throws and the outer catch ends the loop. The
                                                        // entries parsed so far are still returned, but the
                                                        // sync time is not saved.
                                                        if (obj.getString("iMaxOrder").equalsIgnoreCase(obj_NATS.getString("placed_order"))) {
                                                            TimeSlot tSlot = new TimeSlot();
                                                            if (obj_NATS.has("dDate")) {
                                                                tSlot.setDate(obj_NATS.getString("dDate"));
                                                            }
                                                            if (obj_NATS.has("org_date")) {
                                                                tSlot.setOrgDate(obj_NATS.getString("org_date"));
                                                            }
                                                            if (obj_NATS.has("tStartTime")) {
                                                                tSlot.setStartTime(obj_NATS.getString("tStartTime"));
                                                            }
                                                            if (obj_NATS.has("tEndTime")) {
                                                                tSlot.setEndTime(obj_NATS.getString("tEndTime"));
                                                            }
                                                            if (obj_NATS.has("placed_order")) {
                                                                tSlot.setPlaceOrder(obj_NATS.getString("placed_order"));
                                                            }
                                                            if (obj_NATS.has("order_number")) {
                                                                tSlot.setOrderNumber(obj_NATS.getString("order_number"));
                                                            }
                                                            notAvailableTimeSlots.add(tSlot);
                                                        }
                                                    }
                                                }
                                            }
                                            pickUpTime.setNotAvailableTimeSlots(notAvailableTimeSlots);
                                        }
                                    }
                                }
                                pickUpTimesList.add(pickUpTime);
                            }
                        }
                        // optString returns "" when sync_time is absent. That empty value then
                        // overwrites the stored preference and the time on coffee.
                        syncTime = jsonArray.getJSONObject(0).optString("sync_time");
                        editor.putString("pickup_time_sync_time", syncTime);
                        editor.commit();
                        coffee.setSyncTime(syncTime);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((Area) coffee.getAreas().get(coffee.getCurrentAreaNumber())).setPickUpTimes(pickUpTimesList);
        }
        return pickUpTimesList;
    }

    /**
     * Each element becomes a PaymentMethod. Only JSONException is caught here, so other runtime
     * exceptions reach the caller.
     */
    public static List<PaymentMethod> getPaymentMethodsParsing(Coffee coffee, Activity activity, String result) {
        List<PaymentMethod> paymentMethodsList = new ArrayList<PaymentMethod>();
        String jsonString = WSUtils.get(result);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = pref.edit();
        String syncTime = pref.getString("payment_method_sync_time", "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                if (jsonArray.length() > 0) {
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PaymentMethod paymentMethod = new PaymentMethod();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            if (obj != null) {
                                if (obj.has("payment_id")) {
                                    paymentMethod.setId(obj.getString("payment_id"));
                                }
                                if (obj.has("title")) {
                                    paymentMethod.setTitle(obj.getString("title"));
                                }
                                // This needs a title, because it runs whether or not "title" was
                                // present. The comparison ignores case, so the replaced label no
                                // longer matches either check in the loop below and does not
                                // enable a payment flag.
                                if (paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")) {
                                    paymentMethod.setTitle("L\u00f8ntr\u00e6k");
                                }
                                if (obj.has("secret")) {
                                    // getJSONObject throws if "secret" is not an object, and this
                                    // ends parsing of the remaining methods.
                                    JSONObject objSecret = obj.getJSONObject("secret");
                                    if (objSecret != null) {
                                        if (objSecret.has("vMerchantId")) {
                                            paymentMethod.setMerchantId(objSecret.getString("vMerchantId"));
                                        }
                                        if (objSecret.has("vSecretKey")) {
                                            paymentMethod.setSecretKey(objSecret.getString("vSecretKey"));
                                        }
                                    }
                                }
                                if (obj.has("user_info")) {
                                    // optJSONObject returns null when the value is not an object,
                                    // so the user_info block is skipped instead of throwing.
                                    JSONObject userInfo = obj.optJSONObject("user_info");
                                    if (userInfo != null) {
                                        // These values are set once for each element that carries
                                        // user_info, so the last such element wins. The loop below
                                        // then replaces them when activity is non-null.
                                        coffee.setUserDepartmentPaymentMethodAllowed("" + userInfo.optString("is_company_payment"));
                                        coffee.setUserCreditCardPaymentMethodAllowed("" + userInfo.optString("is_card_payment"));

                                        if (activity != null) {
                                            Profile userProfile = LocalStorage.getInstance(activity).getUserInfo();
                                            if (userProfile != null) {
                                                userProfile.setDepartmentPaymentAllowed("" + userInfo.optString("is_company_payment"));
                                                userProfile.setCreditCardPaymentAllowed("" + userInfo.optString("is_card_payment"));

                                            }
                                        }


                                    }
                                }
                                paymentMethodsList.add(paymentMethod);
                            }
                        }
                        // The flags are forced to "No" and then set to "Yes" only if a method
                        // titled ePay or Company Payment is in the list. This replaces whatever
                        // user_info set above. The reset must come before the loop, or a previous
                        // "Yes" would survive a reply that no longer offers the method. When
                        // activity is null this block is skipped and the user_info values stay.
                        if (activity != null) {
                            Profile userProfile = LocalStorage.getInstance(activity).getUserInfo();
                            coffee.setUserCreditCardPaymentMethodAllowed("No");
                            coffee.setUserDepartmentPaymentMethodAllowed("No");
                            userProfile.setCreditCardPaymentAllowed("No");
                            userProfile.setDepartmentPaymentAllowed("No");

                            for (int i = 0; i < paymentMethodsList.size(); i++) {
                                PaymentMethod payment = paymentMethodsList.get(i);
                                if (payment.getTitle() != null) {
                                    if (payment.getTitle().equalsIgnoreCase("ePay")) {
                                        coffee.setUserCreditCardPaymentMethodAllowed("Yes");
                                        userProfile.setCreditCardPaymentAllowed("Yes");
                                    } else if (payment.getTitle().equalsIgnoreCase("Company Payment")) {
                                        coffee.setUserDepartmentPaymentMethodAllowed("Yes");
                                        userProfile.setDepartmentPaymentAllowed("Yes");
                                    }

                                }

                            }
                        }
                        // The sync time is saved only after a successful parse. A failed reply
                        // keeps the previously stored value.
                        syncTime = jsonArray.getJSONObject(0).optString("sync_time");
                        editor.putString("payment_method_sync_time", syncTime);
                        editor.commit();
                        coffee.setSyncTime(syncTime);
                        // An empty list does not touch the local database, so the previously
                        // stored methods remain.
                        if (paymentMethodsList.size() > 0) {
                            coffee.getMySQLiteHelper(activity).updatePaymentMethodInsert(paymentMethodsList);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return paymentMethodsList;

    }

    /**
     * This returns true only when the first element has success 1. Empty arrays, missing keys and
     * unparsable text all give false.
     */
    public static boolean deleteCreditCardParsing(String result) {
        String jsonString = WSUtils.get(result);
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * There is no emptiness check. An empty or unparsable reply throws inside the try and returns
     * an empty list without updating the sync time.
     */
    public static List<Appointments> getMyAppointmentsParsing(Coffee coffee, String result, Activity activity) {
        List<Appointments> appointmentsList = new ArrayList<Appointments>();
        String jsonString = WSUtils.get(result);
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = pref.edit();
            String syncTime = pref.getString("my_appointments_sync_time", "");
            JSONArray jsonArray = new JSONArray(jsonString);
            // The first element supplies the success flag and is also turned into an appointment,
            // like every other element.
            if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Appointments appointment = new Appointments();
                    if (obj.has("location_id")) {
                        appointment.locationId = obj.getString("location_id");
                    }
                    if (obj.has("iRoomAppointmentId")) {
                        appointment.roomAppointmentId = obj.getString("iRoomAppointmentId");
                    }
                    if (obj.has("seating_type")) {
                        appointment.seatingType = obj.getString("seating_type");
                    }
                    if (obj.has("iRoomId")) {
                        appointment.roomId = obj.getString("iRoomId");
                    }
                    if (obj.has("vName")) {
                        appointment.name = obj.getString("vName");
                    }
                    if (obj.has("vSubject")) {
                        appointment.subject = obj.getString("vSubject");
                    }
                    if (obj.has("vStart")) {
                        appointment.start = obj.getString("vStart");
                    }
                    if (obj.has("vEnd")) {
                        appointment.end = obj.getString("vEnd");
                    }
                    if (obj.has("created_date")) {
                        appointment.createdDate = obj.getString("created_date");
                    }
                    if (obj.has("meeting_duration")) {
                        appointment.meatingDuration = obj.getString("meeting_duration");
                    }
                    if (obj.has("owner_id")) {
                        appointment.ownerId = obj.getString("owner_id");
                    }
                    // success and message are copied onto each appointment as strings, for
                    // whichever elements carry them.
                    if (obj.has("success")) {
                        appointment.success = obj.getString("success");
                    }
                    if (obj.has("message")) {
                        appointment.message = obj.getString("message");
                    }
                    appointmentsList.add(appointment);
                }
                // The sync time always comes from the first element. If it is missing, "" is
                // stored.
                syncTime = jsonArray.getJSONObject(0).optString("sync_time");
                editor.putString("my_appointments_sync_time", syncTime);
                editor.commit();
                coffee.setSyncTime(syncTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appointmentsList;
    }

    /**
     * This sends the POST itself and then parses the reply. The success flag is cleared first, so
     * the caller sees false on an empty reply, a success other than 1, or any exception. Because
     * every Exception is caught, a failure partway through can leave success true with a partial
     * product list.
     */
    public static List<Product> freezeStockParsing(Coffee coffee, String result, List<NameValuePair> nameValuePairs) {
        coffee.setSuccess(false);
        List<Product> products = new ArrayList<Product>();
        try {
            String responseString = WSUtils.post(result, nameValuePairs);
            // The raw response is logged at error level for every call.
            Log.e("freezeStockParsing", "" + responseString);
            if (!TextUtils.isEmpty(responseString)) {
                JSONArray jsonArray = new JSONArray(responseString);
                if (jsonArray.length() > 0) {
                    // Only the first element's success flag is checked. Later elements are parsed
                    // without checking their own flag.
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        coffee.setSuccess(true);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                            if (jsonObject.has("description")) {
                                // Only description is trimmed. Every other field is stored exactly
                                // as received.
                                product.setDescription(jsonObject.getString("description").trim());
                            }
                            if (jsonObject.has("product_label")) {
                                product.setProductLable(jsonObject.getString("product_label"));
                            }
                            if (jsonObject.has("is_fav")) {

                                // The Yes/No fields become booleans by case-insensitive match. Any
                                // value other than "yes" gives false.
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
                            // This overrides expire_time read earlier. If both keys are present,
                            // expiredDate is kept.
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
                            // This is read after vSelectedOptions_ids, so when both keys are
                            // present vSelectedOptions wins.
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
                            if (jsonObject.has("user_product_payment_eDepartmentPaymentAllow")) {
                                product.setDepartmentPaymentAllowed(jsonObject.getString("user_product_payment_eDepartmentPaymentAllow"));
                            }
                            if (jsonObject.has("user_product_payment_eCreditCard")) {
                                product.setCreditCardPaymentAllowed(jsonObject.getString("user_product_payment_eCreditCard"));
                            }
                            // marks the product as coming from the online cart
                            product.setOnlineCart(true);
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
	 * Posts the params and returns one product per array element. The list is empty when the
	 * response is empty, is not a JSON array, or its first element does not have success 1. Fields
	 * whose keys are absent keep the Product defaults.
	 */
	public static List<Product> checkForChangesInOrderedProductsParsing(
			Coffee coffee, String url, List<NameValuePair> params) {
		List<Product> products = new ArrayList<>();
		try {
			String result = WSUtils.post(url, params);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					int success = jsonArray.getJSONObject(0).getInt("success");
					// Element 0 carries the status but is also parsed as a product below, so when
					// the call succeeds the first product comes from the same object as "success".
					if (success == 1) {
						for (int i = 0; i < jsonArray.length(); i++) {
							// getJSONObject throws rather than returning null when an element is
							// not an object. That exception is caught below and stops the loop.
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							if (jsonObject != null) {
								Product product = new Product();

								if (jsonObject.has("product_id"))
									product.setId(jsonObject.getString("product_id"));
								if (jsonObject.has("product_name"))
									product.setName(jsonObject.getString("product_name"));
								if (jsonObject.has("description"))
									product.setDescription(jsonObject.getString("description").trim());
								if (jsonObject.has("image_url"))
									product.setImageURL(jsonObject.getString("image_url"));
								if (jsonObject.has("product_tag"))
									product.setProductTag(jsonObject.getString("product_tag"));
								if (jsonObject.has("price"))
									product.setPrice(jsonObject.getString("price"));
								if (jsonObject.has("area_id"))
									product.setAreaId(jsonObject.getString("area_id"));
								if (jsonObject.has("dtDeliveryDate"))
									product.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
								if (jsonObject.has("Is_Branded"))
									product.setIsBranded(jsonObject.getString("Is_Branded"));
								if (jsonObject.has("product_label"))
									product.setProductLable(jsonObject.getString("product_label"));
								if (jsonObject.has("category_id"))
									product.setCategoryId(jsonObject.getString("category_id"));
								if (jsonObject.has("category_name"))
									product.setCategoryName(jsonObject.getString("category_name"));
								if (jsonObject.has("stock"))
									product.setStock(jsonObject.getString("stock"));
								if (jsonObject.has("expiredDate"))
									product.setExpireDateString(jsonObject.getString("expiredDate"));
								if (jsonObject.has("is_expired"))
									product.setExpired(jsonObject.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
								if (jsonObject.has("vSelectedOptions"))
									product.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
								if (jsonObject.has("dtDeliveryTime"))
									product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
								if (jsonObject.has("delivery_time"))
									product.setDeliveryDateString(jsonObject.getString("delivery_time"));
								if (jsonObject.has("area_name"))
									product.setAreaName(jsonObject.getString("area_name"));
								if (jsonObject.has("is_deliverable"))
									product.setDeliverable(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
								// This overrides "is_deliverable" when both spellings are present.
								if (jsonObject.has("isDeliverable"))
									product.setDeliverable(jsonObject.getString("isDeliverable").equalsIgnoreCase("Yes") ? true : false);
								if (jsonObject.has("fAreaVat"))
									product.setVatOnArea(jsonObject.getString("fAreaVat"));
								if (jsonObject.has("vat_on_product"))
									product.setVatPercentage(jsonObject.getString("vat_on_product"));
								// Any value other than "No", including an empty string, marks the
								// product as a favorite. The expired and deliverable flags work
								// the other way and are true only for "Yes".
								if (jsonObject.has("is_fav"))
									product.setFavorite(!jsonObject.getString("is_fav").toString().equalsIgnoreCase("No"));
								if (jsonObject.has("vSelectedOptions_names"))
									product.setSelectedOptionNames(jsonObject.getString("vSelectedOptions_names"));
								if (jsonObject.has("vSelectedOptions_prices"))
									product.setSelectedOptionsPrices(jsonObject.getString("vSelectedOptions_prices"));
								// This runs after the "vSelectedOptions" check, so when both keys
								// are present the "_ids" value replaces the earlier one.
								if (jsonObject.has("vSelectedOptions_ids"))
									product.setSelectedOptions(jsonObject.getString("vSelectedOptions_ids"));
								if (jsonObject.has("totalProductAmount"))
									product.setTotalPrice(jsonObject.getString("totalProductAmount"));
								// This runs after the "expiredDate" check, so "expire_time" wins
								// when both are present.
								if (jsonObject.has("expire_time"))
									product.setExpireDateString(jsonObject.getString("expire_time"));
								if (jsonObject.has("location_id"))
									product.setProductLocationId(jsonObject.getString("location_id"));
								if (jsonObject.has("fDiscount"))
									product.setDiscount(jsonObject.getString("fDiscount"));
								if (jsonObject.has("issue"))
									product.setIssue(jsonObject.getString("issue"));
								if (jsonObject.has("dtExpiryDate"))
									product.setExpireDateOnly(jsonObject.getString("dtExpiryDate"));
								if (jsonObject.has("dtExpiryTime"))
									product.setExpireTimeOnly(jsonObject.getString("dtExpiryTime"));
								if (jsonObject.has("option_not_available"))
									product.setOptionNotAvailableIds(jsonObject.getString("option_not_available"));
								if (jsonObject.has("iMaxProductsPerDay"))
									product.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
								if (jsonObject.has("freezed_products_per_day"))
									product.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
								if (jsonObject.has("user_price"))
									product.setUserPrice(jsonObject.getString("user_price"));
								if (jsonObject.has("user_product_payment_eDepartmentPaymentAllow"))
									product.setDepartmentPaymentAllowed(jsonObject.getString("user_product_payment_eDepartmentPaymentAllow"));
								if (jsonObject.has("user_product_payment_eCreditCard"))
									product.setCreditCardPaymentAllowed(jsonObject.getString("user_product_payment_eCreditCard"));
								products.add(product);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure ends parsing, including a non-object element or a non-string value. The
			// products added before the failure are still returned, so the list can be partial.
			e.printStackTrace();
		}

		return products;
	}

	/**
	 * Returns true only when the first element of the response has success equal to 1. An empty
	 * response, invalid JSON or a missing "success" key all give false.
	 */
	public static boolean releaseCurrentAreaStockParsing(String url) {
		boolean stockReleased = false;
		try {
			String result = WSUtils.get(url);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					int success = jsonArray.getJSONObject(0).getInt("success");
					if (success == 1) {
						stockReleased = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stockReleased;
	}

	/**
	 * Same rule as the method above: only success 1 on the first element gives true.
	 */
	public static boolean releaseAreaStockParsing(String url) {
		boolean stockReleased = false;
		try {
			String result = WSUtils.get(url);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					int success = jsonArray.getJSONObject(0).getInt("success");
					if (success == 1) {
						stockReleased = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stockReleased;
	}

	/**
	 * Same rule again: only success 1 on the first element gives true, and any exception gives
	 * false.
	 */
	public static boolean releaseStockParsing(String url) {
		boolean stockReleased = false;
		try {
			String result = WSUtils.get(url);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					int success = jsonArray.getJSONObject(0).getInt("success");
					if (success == 1) {
						stockReleased = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stockReleased;
	}

	/**
	 * Posts the order and builds an OrderHistory from the first element of the response. Order
	 * fields and products are read only when success is 1.
	 */
	public static OrderHistory placeOrderParsing(Coffee coffee, String url,
			List<NameValuePair> params) {
		// Always returns a non-null object. On empty input, a network error or a parse error its
		// fields stay unset, so callers must check the success value rather than null.
		OrderHistory orderHistory = new OrderHistory();
		try {
			String result = WSUtils.post(url, params);
			// Logs the whole raw response at error level on every call.
			Log.e("placeOrderParsing: result", "" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					JSONObject obj = jsonArray.getJSONObject(0);
					if (obj != null
							&& jsonArray.getJSONObject(0).getInt("success") == 1) {

						if (obj.has("iOrderId"))
							orderHistory.setOrderId(obj.getString("iOrderId"));
						if (obj.has("vSubscriptionId"))
							orderHistory.setSubscriptionId(obj.getString("vSubscriptionId"));
						if (obj.has("iUserId"))
							orderHistory.setUserId(obj.getString("iUserId"));
						if (obj.has("iLocationIds"))
							orderHistory.setLocationId(obj.getString("iLocationIds"));
						if (obj.has("vLocation"))
							orderHistory.setLocation(obj.getString("vLocation"));
						if (obj.has("vOrderCode"))
							orderHistory.setOrderCode(obj.getString("vOrderCode"));
						if (obj.has("dOrderedDate"))
							orderHistory.setOrderDate(obj.getString("dOrderedDate"));
						if (obj.has("fTotalAmount"))
							orderHistory.setTotalAmount(obj.getString("fTotalAmount"));
						if (obj.has("fTotalVat"))
							orderHistory.setTotalVat(obj.getString("fTotalVat"));
						if (obj.has("vComment"))
							orderHistory.setComment(obj.getString("vComment"));
						if (obj.has("iCustomerMeetingFlag"))
							orderHistory.setCustomerMeetingFalg(obj.getString("iCustomerMeetingFlag"));
						if (obj.has("vPaymentMethod"))
							orderHistory.setPaymentMethod(obj.getString("vPaymentMethod"));
						if (obj.has("vTransactionID"))
							orderHistory.setTransactionId(obj.getString("vTransactionID"));
						if (obj.has("iAreaId"))
							orderHistory.setAreaId(obj.getString("iAreaId"));
						if (obj.has("vArea"))
							orderHistory.setArea(obj.getString("vArea"));
						if (obj.has("eType"))
							orderHistory.setType(obj.getString("eType"));
						if (obj.has("vGatewayOrderCode"))
							orderHistory.setGatewayOrderCode(obj.getString("vGatewayOrderCode"));
						if (obj.has("vFee"))
							orderHistory.setFee(obj.getString("vFee"));
						if (obj.has("time_ago"))
							orderHistory.setTimeAgo(obj.getString("time_ago"));
						if (obj.has("sync_time"))
							orderHistory.setSyncTime(obj.getString("sync_time"));
						// optString stores an empty string when the key is absent, unlike the
						// has-guarded setters above, which leave the field untouched.
						orderHistory.setRoomName(obj.optString("room_name"));
						orderHistory.setNoOfAttendie(obj
								.optString("iNoOfAttendee"));
						orderHistory.setSeatingType(obj
								.optString("eSeating"));
						orderHistory.setStartTime(obj.optString("vStart"));
						orderHistory.setEndTime(obj.optString("vEnd"));
						orderHistory.setCostCenter(obj
								.optString("cost_center"));

						// The product list is set only when the key exists. An empty array gives
						// an empty list. A parse error inside the loop leaves the list unset,
						// while the header fields above keep their values.
						if (obj.has("order_products")) {
							List<OrderedProduct> orderedProducts = new ArrayList<>();
							JSONArray orderProductsArray = obj.getJSONArray("order_products");
							if (orderProductsArray != null
									&& orderProductsArray.length() > 0) {
								for (int i = 0; i < orderProductsArray.length(); i++) {
									OrderedProduct orderedProduct = new OrderedProduct();
									JSONObject jsonObject = orderProductsArray
											.getJSONObject(i);
									if (jsonObject != null) {
										if (jsonObject
												.has("iOrderProductId")) {
											orderedProduct
													.setOrderProductId(jsonObject
															.getString("iOrderProductId"));
										}
										if (jsonObject.has("iOrderId")) {
											orderedProduct
													.setOrderId(jsonObject
															.getString("iOrderId"));
										}
										if (jsonObject
												.has("iLocationIds")) {
											orderedProduct
													.setLocationId(jsonObject
															.getString("iLocationIds"));
										}
										if (jsonObject
												.has("vSelectedOptions")) {
											orderedProduct
													.setSelectedOptions(jsonObject
															.getString("vSelectedOptions"));
										}
										if (jsonObject.has("iQuantity")) {
											orderedProduct
													.setQuantity(jsonObject
															.getString("iQuantity"));
										}
										if (jsonObject
												.has("eOrderStatus")) {
											orderedProduct
													.setOrderStatus(jsonObject
															.getString("eOrderStatus"));
										}
										if (jsonObject
												.has("iProductId")) {
											orderedProduct
													.setProductId(jsonObject
															.getString("iProductId"));
										}
										if (jsonObject.has("iUserId")) {
											orderedProduct
													.setUserId(jsonObject
															.getString("iUserId"));
										}
										if (jsonObject
												.has("dDeliveryTime")) {
											orderedProduct
													.setDeliveryTime(jsonObject
															.getString("dDeliveryTime"));
										}
										if (jsonObject
												.has("fOrderPrice")) {
											orderedProduct
													.setOrderPrice(jsonObject
															.getString("fOrderPrice"));
										}
										if (jsonObject
												.has("fTotal")) {
											orderedProduct
													.setTotal(jsonObject
															.getString("fTotal"));
										}
										if (jsonObject
												.has("fVatOnProdcut")) {
											orderedProduct
													.setVatPercentage(jsonObject
															.getString("fVatOnProdcut"));
										}
										if (jsonObject
												.has("fVatValue")) {
											orderedProduct
													.setVatAmount(jsonObject
															.getString("fVatValue"));
										}
										if (jsonObject
												.has("vProductName")) {
											orderedProduct
													.setName(jsonObject
															.getString("vProductName"));
										}
										if (jsonObject
												.has("vSelectedOptionsNames")) {
											orderedProduct
													.setSelectedOptionsNames(jsonObject
															.getString("vSelectedOptionsNames"));
										}
										if (jsonObject
												.has("vSelectedOptionsPrice")) {
											orderedProduct
													.setSelectedOptionsPrices(jsonObject
															.getString("vSelectedOptionsPrice"));
										}
										if (jsonObject
												.has("vDescription")) {
											orderedProduct
													.setDescriptipon(jsonObject
															.getString("vDescription").trim());
										}
										if (jsonObject
												.has("vTag")) {
											orderedProduct
													.setTag(jsonObject
															.getString("vTag"));
										}
										if (jsonObject.has("vProductBranding")) {
											orderedProduct.setProductBranding(jsonObject.getString("vProductBranding"));
										}
										if (jsonObject.has("vProductLabeling")) {
											orderedProduct.setProductLabelling(jsonObject.getString("vProductLabeling"));
										}
										if (jsonObject.has("vCategoryName")) {
											orderedProduct.setCategoryName(jsonObject.getString("vCategoryName"));
										}
										if (jsonObject.has("iCategoryId")) {
											orderedProduct.setCategoryId(jsonObject.getString("iCategoryId"));
										}
										// "delivery_time" goes to a separate setter from
										// "dDeliveryTime", so both values are kept.
										if (jsonObject.has("delivery_time")) {
											orderedProduct.setDeliveryTime2(jsonObject.getString("delivery_time"));
										}
										if(jsonObject.has("eIsFixedDeliveryTime")){
											orderedProduct.setIsFixedDeliveryDate(jsonObject.getString("eIsFixedDeliveryTime"));
										}
										if (jsonObject.has("iMaxProductsPerDay"))
											orderedProduct.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
										if (jsonObject.has("freezed_products_per_day"))
											orderedProduct.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
										// Both shift times are always set, and each becomes an
										// empty string when its key is absent.
										orderedProduct.setDtShiftOpeningTime(jsonObject.optString("dtShiftOpeningTime"));
										orderedProduct.setDtShiftCloseTime(jsonObject.optString("dtShiftCloseTime"));
										orderedProducts.add(orderedProduct);
									}
								}
							}
							orderHistory.setOrderedProducts(orderedProducts);
						}
					}
					// These run whenever the array is non-empty, even when success is not 1. A
					// failed order still gets its success and message, but no other fields.
					orderHistory.setSuccess(jsonArray
							.getJSONObject(0).getString("success"));
					// If "message" is missing, getString throws after success has been stored. The
					// result then has a success value but no message.
					orderHistory.setMessage(jsonArray
							.getJSONObject(0).getString("message"));
				}
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}

		return orderHistory;
	}

	/**
	 * Returns true only for success 1 on the first element. Exceptions are swallowed without a
	 * stack trace, so a failure looks the same as a rejected order.
	 */
	public static boolean confirmOrderParsing(Coffee coffee, String url) {
		boolean orderConfirmed = false;
		try {
			String result = WSUtils.get(url);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					JSONObject obj = jsonArray.getJSONObject(0);
					if (obj != null
							&& jsonArray.getJSONObject(0).getInt("success") == 1) {
						orderConfirmed = true;
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return orderConfirmed;
	}

	/**
	 * This method will parse the pickup order web service response.
	 *
	 */
	public static boolean pickupOrderParsing(Coffee coffee, String url) {
		// Both the request URL and the raw response are logged at error level.
		Log.e("WSParser", "pickupOrderParsing url: " + url);
		boolean orderConfirmed = false;
		try {
			String result = WSUtils.get(url);
			Log.e("WSParser", "pickupOrderParsing result: " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					JSONObject obj = jsonArray.getJSONObject(0);
					if (obj != null
							&& jsonArray.getJSONObject(0).getInt("success") == 1) {
						orderConfirmed = true;
					}
				}
			}
		} catch (Exception e) {
			// As in confirmOrderParsing, any exception gives false and is not logged.
			e.getMessage();
		}

		return orderConfirmed;
	}



	/*
	 * Reads the order history response and turns each entry into an
	 * OrderHistory with its nested car charging, automater, subscription and
	 * product records. Each parsed order is stored in the local database.
	 */
	public static List<OrderHistory> getOrderHistoryParsing(Coffee coffee, Activity activity, String url) {
		List<OrderHistory> orderHistoryList = new ArrayList<OrderHistory>();
		String json = null;
		try {
			json = WSUtils.get(url);
			// A null or empty response returns the empty list before the stored sync time is
			// touched.
			if (TextUtils.isEmpty(json)) {
				return orderHistoryList;
			}
			JSONArray jsonArr = new JSONArray(json);
			// An empty array yields an empty list and leaves the stored sync time unchanged.
			if (jsonArr.length() > 0) {
				JSONObject object = jsonArr.getJSONObject(0);
				// Only element 0 decides whether the whole array is used. If it lacks "success" or
				// "sync_time", getInt or getString throws, the catch below swallows it, and an
				// empty list comes back.
				int success = object.getInt("success");
				if (success == 1) {
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// The sync time is saved and committed before any order is parsed. If a later
					// entry throws, the new time stays stored, while only the orders handled
					// before the failure were inserted and returned.
					String syncTime = jsonArr.getJSONObject(0).getString("sync_time");
					editor.putString("order_history_sync_time", syncTime);
					// commit() writes synchronously, so the new sync time is on disk before the
					// first order is inserted.
					editor.commit();
	
					// Index 0 carries the success flag and sync time and is also processed as an
					// order here, so its order fields, if any, go through the same mapping as
					// every other entry.
					for (int i = 0; i < jsonArr.length(); i++) {
	
						JSONObject jObj = jsonArr.getJSONObject(i);
	
						// getJSONObject throws on a non-object entry rather than returning null.
						// One malformed entry therefore ends the whole parse through the catch.
						if (jObj != null) {
	
							OrderHistory orderHistory = new OrderHistory();
							// Each field is set only when its key is present. has() is also true
							// for keys whose value is JSON null.
							if (jObj.has("iOrderId"))
								orderHistory.setOrderId(jObj.getString("iOrderId"));
	
							if (jObj.has("vSubscriptionId"))
								orderHistory.setSubscriptionId(jObj.getString("vSubscriptionId"));
							
							if (jObj.has("iUserId"))
								orderHistory.setUserId(jObj.getString("iUserId"));
	
							if (jObj.has("iLocationIds"))
								orderHistory.setLocationId(jObj.getString("iLocationIds"));
	
							if (jObj.has("vLocation"))
								orderHistory.setLocation(jObj.getString("vLocation"));
	
							if (jObj.has("vOrderCode"))
								orderHistory.setOrderCode(jObj.getString("vOrderCode"));
	
							// The date comes from two keys into two separate fields; one does not
							// fall back to the other.
							if (jObj.has("dOrderedDate"))
								orderHistory.setOrderDate(jObj.getString("dOrderedDate"));
	
							// This key is independent of "dOrderedDate", so both fields can be
							// set, or neither.
							if (jObj.has("dtOrderedDate"))
								orderHistory.setOrderDate2(jObj.getString("dtOrderedDate"));
	
							if (jObj.has("fTotalAmount"))
								orderHistory.setTotalAmount(jObj.getString("fTotalAmount"));
	
							if (jObj.has("fTotalVat"))
								orderHistory.setTotalVat(jObj.getString("fTotalVat"));
	
							if (jObj.has("vComment"))
								orderHistory.setComment(jObj.getString("vComment"));
	
							if (jObj.has("iCustomerMeetingFlag"))
								orderHistory.setCustomerMeetingFalg(jObj.getString("iCustomerMeetingFlag"));
	
							if (jObj.has("vPaymentMethod"))
								orderHistory.setPaymentMethod(jObj.getString("vPaymentMethod"));
	
							if (jObj.has("vTransactionID"))
								orderHistory.setTransactionId(jObj.getString("vTransactionID"));
	
							if (jObj.has("iAreaId"))
								orderHistory.setAreaId(jObj.getString("iAreaId"));
	
							if (jObj.has("vArea"))
								orderHistory.setArea(jObj.getString("vArea"));
	
							if (jObj.has("eType"))
								orderHistory.setType(jObj.getString("eType"));
	
							if (jObj.has("vGatewayOrderCode"))
								orderHistory.setGatewayOrderCode(jObj.getString("vGatewayOrderCode"));
	
							if (jObj.has("vFee"))
								orderHistory.setFee(jObj.getString("vFee"));
	
							if (jObj.has("time_ago"))
								orderHistory.setTimeAgo(jObj.getString("time_ago"));
	
							// These fields use optString, so a missing key sets an empty string.
							// The has/getString fields above instead leave the setter uncalled and
							// keep the model's default.
							orderHistory.setRoomName(jObj.optString("room_name"));
							orderHistory.setNoOfAttendie(jObj.optString("iNoOfAttendee"));
							orderHistory.setSeatingType(jObj.optString("eSeating"));
							orderHistory.setStartTime(jObj.optString("vStart"));
							orderHistory.setEndTime(jObj.optString("vEnd"));
							orderHistory.setCostCenter(jObj.optString("cost_center"));
	
							// The nested sections form an else-if chain, so each order keeps at
							// most one kind. The priority is products, then subscription, then
							// automater, then car charging. An entry with both "order_products"
							// and "order_subscription" gets only its products.
							if (jObj.has("order_products")) {
								List<OrderedProduct> orderedProductList = new ArrayList<OrderedProduct>();
								JSONArray jsonOProductArray = jObj.getJSONArray("order_products");
								// An empty or absent product array leaves setOrderedProducts
								// uncalled, so the order keeps its default rather than an empty
								// list.
								if (jsonOProductArray != null && jsonOProductArray.length() > 0) {
									for (int j = 0; j < jsonOProductArray.length(); j++) {
										OrderedProduct orderedProduct = new OrderedProduct();
										JSONObject jsonOProduct = jsonOProductArray.getJSONObject(j);
										if (jsonOProduct != null) {
											if (jsonOProduct.has("iOrderProductId"))
												orderedProduct.setOrderProductId(jsonOProduct.getString("iOrderProductId"));
											if (jsonOProduct.has("iOrderId"))
												orderedProduct.setOrderId(jsonOProduct.getString("iOrderId"));
											if (jsonOProduct.has("iLocationIds"))
												orderedProduct.setLocationId(jsonOProduct.getString("iLocationIds"));
											if (jsonOProduct.has("vSelectedOptions"))
												orderedProduct.setSelectedOptions(jsonOProduct.getString("vSelectedOptions"));
											if (jsonOProduct.has("iQuantity"))
												orderedProduct.setQuantity(jsonOProduct.getString("iQuantity"));
											if (jsonOProduct.has("eOrderStatus"))
												orderedProduct.setOrderStatus(jsonOProduct.getString("eOrderStatus"));
											if (jsonOProduct.has("iProductId"))
												orderedProduct.setProductId(jsonOProduct.getString("iProductId"));
											if (jsonOProduct.has("iUserId"))
												orderedProduct.setUserId(jsonOProduct.getString("iUserId"));
											if (jsonOProduct.has("dDeliveryTime"))
												orderedProduct.setDeliveryTime(jsonOProduct.getString("dDeliveryTime"));
											if (jsonOProduct.has("fOrderPrice"))
												orderedProduct.setOrderPrice(jsonOProduct.getString("fOrderPrice"));
											if (jsonOProduct.has("fTotal"))
												orderedProduct.setTotal(jsonOProduct.getString("fTotal"));
											if (jsonOProduct.has("fVatOnProdcut"))
												orderedProduct.setVatPercentage(jsonOProduct.getString("fVatOnProdcut"));
											if (jsonOProduct.has("fVatValue"))
												orderedProduct.setVatAmount(jsonOProduct.getString("fVatValue"));
											if (jsonOProduct.has("vProductName"))
												orderedProduct.setName(jsonOProduct.getString("vProductName"));
											if (jsonOProduct.has("vSelectedOptionsNames"))
												orderedProduct.setSelectedOptionsNames(jsonOProduct.getString("vSelectedOptionsNames"));
											if (jsonOProduct.has("vSelectedOptionsPrice"))
												orderedProduct.setSelectedOptionsPrices(jsonOProduct.getString("vSelectedOptionsPrice"));
											if (jsonOProduct.has("vDescription"))
												orderedProduct.setDescriptipon(jsonOProduct.getString("vDescription").trim());
											if (jsonOProduct.has("vTag"))
												orderedProduct.setTag(jsonOProduct.getString("vTag"));
											if (jsonOProduct.has("vProductBranding"))
												orderedProduct.setProductBranding(jsonOProduct.getString("vProductBranding"));
											if (jsonOProduct.has("vProductLabeling"))
												orderedProduct.setProductLabelling(jsonOProduct.getString("vProductLabeling"));
											if (jsonOProduct.has("vCategoryName"))
												orderedProduct.setCategoryName(jsonOProduct.getString("vCategoryName"));
											if (jsonOProduct.has("iCategoryId"))
												orderedProduct.setCategoryId(jsonOProduct.getString("iCategoryId"));
											if (jsonOProduct.has("delivery_time"))
												orderedProduct.setDeliveryTime2(jsonOProduct.getString("delivery_time"));
											if (jsonOProduct.has("eIsFixedDeliveryTime"))
												orderedProduct.setIsFixedDeliveryDate(jsonOProduct.getString("eIsFixedDeliveryTime"));
											
											if (jsonOProduct.has("iMaxProductsPerDay"))
												orderedProduct.setMaxProductsPerDay(jsonOProduct.getString("iMaxProductsPerDay"));
											
											if (jsonOProduct.has("freezed_products_per_day"))
												orderedProduct.setFreezedProductsPerDay(jsonOProduct.getString("freezed_products_per_day"));
	
											orderedProduct.setDtShiftOpeningTime(jsonOProduct.optString("dtShiftOpeningTime"));
											orderedProduct.setDtShiftCloseTime(jsonOProduct.optString("dtShiftCloseTime"));
											orderedProductList.add(orderedProduct);
										}
									}
									// The list is set only after every entry is read, and entries
									// that are not objects end the parse before this point.
									orderHistory.setOrderedProducts(orderedProductList);
								}
							} else if (jObj.has("order_subscription")) {
								List<OrderSubscription> orderSubscriptionList = new ArrayList<OrderSubscription>();
								JSONArray jsonOSubscriptionArray = jObj.getJSONArray("order_subscription");
								if (jsonOSubscriptionArray != null && jsonOSubscriptionArray.length() > 0) {
									for (int j = 0; j < jsonOSubscriptionArray.length(); j++) {
										OrderSubscription orderSubscription = new OrderSubscription();
										JSONObject jsonOSubscription = jsonOSubscriptionArray.getJSONObject(j);
										if (jsonOSubscription != null) {
											if (jsonOSubscription.has("iUserSubscriptionId")) {
												orderSubscription.setUserSubscriptionId(jsonOSubscription.getString("iUserSubscriptionId"));
											}
											if (jsonOSubscription.has("iOrderId")) {
												orderSubscription.setOrderId(jsonOSubscription.getString("iOrderId"));
											}
											if (jsonOSubscription.has("iSubscriptionId")) {
												orderSubscription.setSubscriptionId(jsonOSubscription.getString("iSubscriptionId"));
											}
											if (jsonOSubscription.has("iUserId")) {
												orderSubscription.setUserId(jsonOSubscription.getString("iUserId"));
											}
											if (jsonOSubscription.has("dStartDate")) {
												orderSubscription.setStartDate(jsonOSubscription.getString("dStartDate"));
											}
											if (jsonOSubscription.has("dEndDate")) {
												orderSubscription.setEndDate(jsonOSubscription.getString("dEndDate"));
											}
	
											if (jsonOSubscription.has("dTerminatedDate")) {
												orderSubscription.setTerminateDate(jsonOSubscription.getString("dTerminatedDate"));
											}
											
											if (jsonOSubscription.has("dBanFor")) {
												orderSubscription.setBanFor(jsonOSubscription.getString("dBanFor"));
											}
											
											if (jsonOSubscription.has("iLocationIds"))
												orderSubscription.setLocationId(jsonOSubscription.getString("iLocationIds"));
											if (jsonOSubscription.has("vLocation"))
												orderSubscription.setLocation(jsonOSubscription.getString("vLocation"));
											if (jsonOSubscription.has("vSubscription"))
												orderSubscription.setSubscription(jsonOSubscription.getString("vSubscription"));
											if (jsonOSubscription.has("vPrice"))
												orderSubscription.setPrice(jsonOSubscription.getString("vPrice"));
											if (jsonOSubscription.has("user_subscribed_status"))
												orderSubscription.setStatus(jsonOSubscription.getString("user_subscribed_status"));
											if (jsonOSubscription.has("vSubscriptionCode"))
												orderSubscription.setSubscriptionCode(jsonOSubscription.getString("vSubscriptionCode"));
	
											// Each entry is assigned in turn, so after the loop
											// the last one is set. The check below then replaces
											// it with the first entry. The list itself is never
											// stored on the order.
											orderHistory.setOrderSubscription(orderSubscription);
	
											orderSubscriptionList.add(orderSubscription);
										}
									}
								}
								// An array with no valid entries leaves the subscription unset.
								if (orderSubscriptionList.size() > 0) {
									orderHistory.setOrderSubscription(orderSubscriptionList.get(0));
								}
							} else if (jObj.has("order_automater")) {
								JSONArray jsonOAutomaterArray = jObj.getJSONArray("order_automater");
								if (jsonOAutomaterArray != null && jsonOAutomaterArray.length() > 0) {
									for (int j = 0; j < jsonOAutomaterArray.length(); j++) {
										OrderAutomater orderAutomater = new OrderAutomater();
										JSONObject jsonOAutomater = jsonOAutomaterArray.getJSONObject(j);
										if (jsonOAutomater != null) {
											if (jsonOAutomater.has("iAutomaterId")) {
												orderAutomater.setAutomaterId(jsonOAutomater.getString("iAutomaterId"));
											}
											if (jsonOAutomater.has("vDeviceName")) {
												orderAutomater.setDeviceName(jsonOAutomater.getString("vDeviceName"));
											}
											if (jsonOAutomater.has("vStatus")) {
												orderAutomater.setStatus(jsonOAutomater.getString("vStatus"));
											}
											if (jsonOAutomater.has("vAddress")) {
												orderAutomater.setAddress(jsonOAutomater.getString("vAddress"));
											}
											if (jsonOAutomater.has("iLocationId")) {
												orderAutomater.setLocationId(jsonOAutomater.getString("iLocationId"));
											}
											if (jsonOAutomater.has("dPaymentDate")) {
												orderAutomater.setPaymentDate(jsonOAutomater.getString("dPaymentDate"));
											}
											if (jsonOAutomater.has("fPrice")) {
												orderAutomater.setPrice(jsonOAutomater.getString("fPrice"));
											}
											if (jsonOAutomater.has("vTitle")) {
												orderAutomater.setTitle(jsonOAutomater.getString("vTitle"));
											}
											if (jsonOAutomater.has("iOrderId")) {
												orderAutomater.setOrderId(jsonOAutomater.getString("iOrderId"));
											}
											if (jsonOAutomater.has("iUserId")) {
												orderAutomater.setUserId(jsonOAutomater.getString("iUserId"));
											}
	
											// Each automater overwrites the previous one, so only
											// the last valid entry of the array stays on the
											// order.
											orderHistory.setOrderAutomater(orderAutomater);
										}
									}
								}
							} else if (jObj.has("order_car_charging")) {
								JSONArray jsonCarChargingArray = jObj.getJSONArray("order_car_charging");
								if (jsonCarChargingArray != null && jsonCarChargingArray.length() > 0) {
									for (int j = 0; j < jsonCarChargingArray.length(); j++) {
										OrderCarCharging orderCarCharging = new OrderCarCharging();
										JSONObject jsonCarCharging = jsonCarChargingArray.getJSONObject(j);
										if (jsonCarCharging != null) {
	
											if (jsonCarCharging.has("iCarChargingId")) {
												orderCarCharging.setCarCHargingId(jsonCarCharging.getString("iCarChargingId"));
											}
											if (jsonCarCharging.has("iOrderId")) {
												orderCarCharging.setOrderId(jsonCarCharging.getString("iOrderId"));
											}
											if (jsonCarCharging.has("iUserId")) {
												orderCarCharging.setUserId(jsonCarCharging.getString("iUserId"));
											}
											if (jsonCarCharging.has("vChargerName")) {
												orderCarCharging.setChargerName(jsonCarCharging.getString("vChargerName"));
											}
											if (jsonCarCharging.has("dtStartTime")) {
												orderCarCharging.setChargingStartTime(jsonCarCharging.getString("dtStartTime"));
											}
											if (jsonCarCharging.has("dtEndTime")) {
												orderCarCharging.setChargingEndTime(jsonCarCharging.getString("dtEndTime"));
											}
											if (jsonCarCharging.has("fDuration")) {
												orderCarCharging.setChargingDuration(jsonCarCharging.getString("fDuration"));
											}
											if (jsonCarCharging.has("fUsedKW")) {
												orderCarCharging.setUsedKW(jsonCarCharging.getString("fUsedKW"));
											}
											if (jsonCarCharging.has("fUnitPrice")) {
												orderCarCharging.setUnitPrice(jsonCarCharging.getString("fUnitPrice"));
											}
											if (jsonCarCharging.has("fTotalPrice")) {
												orderCarCharging.setTotalPrice(jsonCarCharging.getString("fTotalPrice"));
											}
											if (jsonCarCharging.has("vHouse")) {
												orderCarCharging.setChargingHouse(jsonCarCharging.getString("vHouse"));
											}
											if (jsonCarCharging.has("vStreet")) {
												orderCarCharging.setChargingStreet(jsonCarCharging.getString("vStreet"));
											}
											if (jsonCarCharging.has("vPostcod")) {
												orderCarCharging.setChargingPostCod(jsonCarCharging.getString("vPostcod"));
											}
											if (jsonCarCharging.has("vLatitude")) {
												orderCarCharging.setLatitude(jsonCarCharging.getString("vLatitude"));
											}
											if (jsonCarCharging.has("vLongitude")) {
												orderCarCharging.setLongitude(jsonCarCharging.getString("vLongitude"));
											}
											if (jsonCarCharging.has("vCity")) {
												orderCarCharging.setChargingCity(jsonCarCharging.getString("vCity"));
											}
											if (jsonCarCharging.has("vSocketCode")) {
												orderCarCharging.setSocketCode(jsonCarCharging.getString("vSocketCode"));
											}
											if (jsonCarCharging.has("iSocketNumber")) {
												orderCarCharging.setSocketNumber(jsonCarCharging.getString("iSocketNumber"));
											}
											if (jsonCarCharging.has("vVoltage")) {
												orderCarCharging.setVoltage(jsonCarCharging.getString("vVoltage"));
											}
	
											if (jsonCarCharging.has("vModel")) {
												orderCarCharging.setModel(jsonCarCharging.getString("vModel"));
											}
	
											if (jsonCarCharging.has("dtAddedDateTime")) {
												orderCarCharging.setAddedDateTime(jsonCarCharging.getString("dtAddedDateTime"));
											}
	
											if (jsonCarCharging.has("dModifiedDate")) {
												orderCarCharging.setModifiedDateTime(jsonCarCharging.getString("dModifiedDate"));
											}
	
											if (jsonCarCharging.has("vCurrent")) {
												orderCarCharging.setCurrent(jsonCarCharging.getString("vCurrent"));
											}
	
											if (jsonCarCharging.has("vAmperage")) {
												orderCarCharging.setAmperage(jsonCarCharging.getString("vAmperage"));
											}
	
											// As with automaters, only the last car charging entry
											// of the array stays on the order.
											orderHistory.setOrderCarCharging(orderCarCharging);
										}
									}
								}
							}
	
							// The database insert comes before the list add. If the insert throws,
							// this order is left out of the result and the remaining entries are
							// skipped, while orders inserted earlier stay in the database.
							coffee.getMySQLiteHelper(activity).insertOrder(orderHistory);
							orderHistoryList.add(orderHistory);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderHistoryList;
	}


	
	public static  List<PushNotification> getNotificationsParsing(Coffee coffeeApplication ,Activity activity, String strURL) {
		List<PushNotification> listNotification = new ArrayList<PushNotification>();

		String strResponse = null;

		strResponse = WSUtils.get(strURL);

		try {
			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArrayResult = new JSONArray(strResponse);

				// The success flag is read only from the first element, but every element, the
				// first included, is then parsed as a notification record. An empty array yields
				// an empty list.
				if (jsonArrayResult.length() > 0
						&& (jsonArrayResult.getJSONObject(0)
								.getInt("success") == 1)) {

					for (int iCount = 0; iCount < jsonArrayResult.length(); iCount++) {
						JSONObject jsonObjectRecord = jsonArrayResult
								.getJSONObject(iCount);

						if (jsonObjectRecord != null) {
							PushNotification pushNotification = new PushNotification();

							if (jsonObjectRecord
									.has("iPushnotificationId")) {
								pushNotification
										.setId(jsonObjectRecord
												.getString("iPushnotificationId"));
							}

							if (jsonObjectRecord
									.has("iUserId"))
								pushNotification.setUserId(jsonObjectRecord
										.getString("iUserId"));

							if (jsonObjectRecord
									.has("vMessage"))
								pushNotification.setMessage(jsonObjectRecord
										.getString("vMessage"));

							if (jsonObjectRecord
									.has("vOrderCode"))
								pushNotification
										.setOrderCode(jsonObjectRecord
												.getString("vOrderCode"));

							if (jsonObjectRecord.has("eRead"))
								pushNotification.setRead(jsonObjectRecord
										.getString("eRead"));

							// The regex "\\\\" matches one backslash, so every backslash is
							// removed. For example {\"a\":1} becomes {"a":1}.
							if (jsonObjectRecord.has("tData"))
								pushNotification.setData(jsonObjectRecord
										.getString("tData")
										.replaceAll("\\\\",
												""));

							if (jsonObjectRecord.has("dtDateTime"))
								pushNotification.setDateTime(jsonObjectRecord
										.getString("dtDateTime"));

							if (jsonObjectRecord.has("vType"))
								pushNotification.setType(jsonObjectRecord
										.getString("vType"));

							if (jsonObjectRecord.has("iLocationIds"))
								pushNotification.setLocationId(jsonObjectRecord
										.getString("iLocationIds"));

							if (jsonObjectRecord.has("time_ago"))
								pushNotification.setTimeAgo(jsonObjectRecord
										.getString("time_ago"));

							if (jsonObjectRecord.has("details")) {
								// The raw details array is kept as a JSON string alongside the
								// parsed product list.
								pushNotification.setDetails(jsonObjectRecord
										.getJSONArray(
												"details")
										.toString());

								List<PushNotificationProduct> pushNotificationListProduct = new ArrayList<PushNotificationProduct>();

								JSONArray jsonArrayDetail = jsonObjectRecord
										.getJSONArray("details");

								// Only records with a non-empty "details" array reach the returned
								// list and the local database. Records without details, or with an
								// empty array, are dropped.
								if ((jsonArrayDetail != null)
										&& (jsonArrayDetail.length() > 0)) {
									for (int iCountDetail = 0; iCountDetail < jsonArrayDetail
											.length(); iCountDetail++) {
										JSONObject jsonObjDetail = jsonArrayDetail
												.getJSONObject(iCountDetail);

										PushNotificationProduct pushNotificationProduct = new PushNotificationProduct();
										// Product fields missing from a detail object stay unset
										// on the product rather than failing the record.
										if (jsonObjDetail != null) {

											if (jsonObjDetail
													.has("iProductId"))
												pushNotificationProduct
														.setId(jsonObjDetail
																.getString("iProductId"));

											if (jsonObjDetail
													.has("vProductName"))
												pushNotificationProduct
														.setName(jsonObjDetail
																.getString("vProductName"));

											if (jsonObjDetail
													.has("iQuantity"))
												pushNotificationProduct
														.setQuantity(jsonObjDetail
																.getString("iQuantity"));

											if (jsonObjDetail
													.has("eOrderStatus"))
												pushNotificationProduct
														.setOrderStatus(jsonObjDetail
																.getString("eOrderStatus"));

											if (jsonObjDetail
													.has("vArea"))
												pushNotificationProduct
														.setArea(jsonObjDetail
																.getString("vArea"));

											if (jsonObjDetail
													.has("iAreaId"))
												pushNotificationProduct
														.setAreaId(jsonObjDetail
																.getString("iAreaId"));

											if (jsonObjDetail
													.has("vOrderCode"))
												pushNotificationProduct
														.setOrderCode(jsonObjDetail
																.getString("vOrderCode"));

											pushNotificationListProduct
													.add(pushNotificationProduct);
										}
									}

									pushNotification
											.setProducts(pushNotificationListProduct);
								}
							}

							listNotification.add(pushNotification);
							
							//Insert In Local DB
							coffeeApplication
									.getMySQLiteHelper(activity).insertNotification(pushNotification);

						}
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return listNotification;
	}
	
	public static boolean readNotificationsParsing(Coffee coffeeApplication, String strURL) {
		
		boolean isSuccess = false;
		String strResponse = null;

		strResponse = WSUtils.get(strURL);

		try {
			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArrayResult = new JSONArray(strResponse);

				// No length check: an empty array throws inside the try and the method returns
				// false.
				if (jsonArrayResult.getJSONObject(0)
								.getInt("success") == 1) {
					isSuccess = true;	
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return isSuccess;
	}
	
	
	/**
	 * Returns the raw response, or null when the request throws.
	 */
	public static String getRoomListParsing(Coffee coffeeApplication,String strURL) {

		String strResult = null;
		
		try {
			strResult = WSUtils.get(strURL);

		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
		}
		return strResult;
	}
	
	public static List<MeetingContact> getContactListParsing(int iServerPort,
			String strHttpsProtocol, String strDomainName, String strWebSiteName,
			String strServerUserName, String strServerPassword, String strVirtualDirectory,
			String strUserName, String strURLPath, Coffee coffeeApplication) {

		List<MeetingContact> contactList = new ArrayList<MeetingContact>();

		String strResult = "";

		try {
			
			strResult = ExchangeServerRequest
					.sendRequestUsingNtlmAuthentication(coffeeApplication,
							strServerUserName, strServerPassword,
							strDomainName, strWebSiteName,
							strVirtualDirectory, iServerPort,
							strHttpsProtocol, strUserName, strURLPath);

			// A null or empty response gives an empty list. Each t:Resolution element becomes one
			// contact with its t:Name and t:EmailAddress.
			if ((strResult != null) && !strResult.equalsIgnoreCase("")) {
				strResult = ExchangeServerRequest.formatXml(strResult);
				XMLParser xmlParser = new XMLParser();
				org.w3c.dom.Document doc = xmlParser.getDomElement(strResult);
				NodeList nodeList = doc
						.getElementsByTagName("t:Resolution");
				for (int iCount = 0; iCount < nodeList.getLength(); iCount++) {

					Element elementCalendarEvent = (Element) nodeList
							.item(iCount);

					String strName = xmlParser.getValue(
							elementCalendarEvent, "t:Name");
					String strEmailAddress = xmlParser.getValue(
							elementCalendarEvent, "t:EmailAddress");

					MeetingContact meetingContact = new MeetingContact();
					meetingContact.setName(strName);
					meetingContact.setEmail(strEmailAddress);

					contactList.add(meetingContact);
				}

			}

		} catch (Throwable exException) {

			exException.printStackTrace();
		}

		return contactList;
	}
	
	/**
	 * Returns the raw POST response, or null when the request throws.
	 */
	public static String bookMeetingRoomParsing(Coffee coffeeApplication,String strURL , List<NameValuePair> nameValuePairsMeetingRoom) {

		String strResult = null;
		
		try {
			strResult = WSUtils.post(strURL, nameValuePairsMeetingRoom);

		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
		}
		return strResult;
	}
	
	public static String canteenGateOpenParsing(String strURL) {

		String strResult = null;
		String strMachineSecurityId = "";
		
		try {
			Log.e("canteenGateOpenParsing url", "" + strURL);

			strResult = WSUtils.get(strURL);
			Log.e("canteenGateOpenParsing result", "" + strResult);

			if (!TextUtils.isEmpty(strResult)) {

				JSONArray jsonArrayResult = new JSONArray(strResult);

				// Returns "" when the call fails, when success is not 1, or when
				// "order_product_id" is absent, since optString yields "" for a missing key.
				if (jsonArrayResult.getJSONObject(0)
						.getInt("success") == 1) {
					strMachineSecurityId = jsonArrayResult.getJSONObject(0)
							.optString("order_product_id");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
		}
		return strMachineSecurityId;
	}
	
	/*
	 * it will get the Meeting Room Booking list
	 */
	public static List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(Coffee coffeeApplication,Context mContext,
			String url, List<NameValuePair> nameValuePairs) {
		List<MeetingRoomBookingHistory> meetingRoomBookingHistoryList = new ArrayList<MeetingRoomBookingHistory>();
		String result2 = null;
		try {
			result2 = WSUtils.post(url, nameValuePairs);
			if (!TextUtils.isEmpty(result2)) {
				JSONArray jsonArray = new JSONArray(result2);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {
					SharedPreferences appPreferences = PreferenceManager
							.getDefaultSharedPreferences(mContext);
					SharedPreferences.Editor editor = appPreferences.edit();
					// The sync time is stored before any record is parsed. It is kept even if
					// parsing fails later. A missing "sync_time" throws here, so nothing is parsed
					// and an empty list is returned.
					String syncTime = jsonArray.getJSONObject(0).getString("sync_time");
					editor.putString("meeting_booking_history_sync_time", syncTime);
					// commit() writes synchronously, so the new sync time is on disk before
					// parsing continues.
					editor.commit();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject != null) {
							MeetingRoomBookingHistory meetingRoomBookingHistory = new MeetingRoomBookingHistory();
							if (jsonObject.has("location_id"))
								meetingRoomBookingHistory.setLocationId(jsonObject
										.getString("location_id"));
							if (jsonObject
									.has("iRoomAppointmentId"))
								meetingRoomBookingHistory
										.setRoomAppointmentId(jsonObject
												.getString("iRoomAppointmentId"));
							if (jsonObject.has("iAttendeeId")) {
								meetingRoomBookingHistory.setAttendeeId(jsonObject
										.getString("iAttendeeId"));
							}
							if (jsonObject.has("iRoomId")) {
								meetingRoomBookingHistory.setRoomId(jsonObject
										.getString("iRoomId"));
							}
							if (jsonObject.has("vName")) {
								meetingRoomBookingHistory.setName(jsonObject
										.getString("vName"));
							}
							if (jsonObject.has("vSubject")) {
								meetingRoomBookingHistory.setSubject(jsonObject
										.getString("vSubject"));
							}
							if (jsonObject.has("vStart")) {
								meetingRoomBookingHistory.setStart(jsonObject
										.getString("vStart"));
							}
							if (jsonObject.has("vEnd")) {
								meetingRoomBookingHistory.setEnd(jsonObject
										.getString("vEnd"));
							}
							if (jsonObject.has("created_date")) {
								meetingRoomBookingHistory.setCreatedDate(jsonObject
										.getString("created_date"));
							}
							if (jsonObject.has("join_date")) {
								meetingRoomBookingHistory.setJoinDate(jsonObject
										.getString("join_date"));
							}
							if (jsonObject
									.has("meeting_duration")) {
								meetingRoomBookingHistory
										.setMeetingDuration(jsonObject
												.getString("meeting_duration"));
							}
							if (jsonObject.has("owner_id")) {
								meetingRoomBookingHistory
										.setOwnerId(jsonObject
												.getString("owner_id"));
							}
							meetingRoomBookingHistoryList
									.add(meetingRoomBookingHistory);
						}

					}
					// Insert Meeting Booking history in local db
					coffeeApplication.getMySQLiteHelper(mContext)
							.insertMeetingRoomBookingHistory(
									meetingRoomBookingHistoryList);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return meetingRoomBookingHistoryList;
	}
	
	public static boolean getMeetingRoomBookingDetailParsing(int iServerPort, String strHttpsProtocol,
			String strDomainName, String strWebSiteName,
			String strVirtualDirectory, String strUserName,
			String strURLPath, String strServerUserName, String strServerPassword, String strMeetingDate,
			String strMeetingStartTime, String strMeetingEndTime,Coffee coffeeApplication, Room room) {

		boolean isSucess = false;

		String strResult = "";

		try {
			strResult = ExchangeServerRequest
					.sendRequestUsingNtlmAuthentication(coffeeApplication, strServerUserName,
							strServerPassword, strDomainName,
							strWebSiteName, strVirtualDirectory, iServerPort,
							strHttpsProtocol, strUserName, strURLPath);
			if ((strResult != null) && !strResult.equalsIgnoreCase("")) {
				// Once a response arrived, a failure while parsing it still counts as success
				isSucess = true;
				strResult = ExchangeServerRequest.formatXml(strResult);
				XMLParser xmlParser = new XMLParser();
				org.w3c.dom.Document doc = xmlParser.getDomElement(strResult);
				NodeList nodeList = doc
						.getElementsByTagName("CalendarEvent");
				HashMap map = new HashMap<>();
				for (int iCount = 0; iCount < nodeList.getLength(); iCount++) {
					HashMap<String, String> map2 = new HashMap<String, String>();
					Element elementCalendarEvent = (Element) nodeList
							.item(iCount);
					String strStartTime = xmlParser.getValue(elementCalendarEvent,
							"StartTime");
					String strEndTime = xmlParser.getValue(elementCalendarEvent,
							"EndTime");
					// Compares the two characters just before "T" (the day of month) in StartTime
					// and EndTime. On the same day both keep only the time and drop the last three
					// characters, so "...T09:30:00" becomes "09:30". If the event ends on a later
					// day, the end is clamped to "23:59". A value with no digits there throws
					// NumberFormatException, which is caught below while isSucess stays true.
					if (Integer.parseInt(strStartTime.trim().substring(strStartTime.indexOf("T") -2,strStartTime.indexOf("T"))) == Integer.parseInt(strEndTime.trim().substring(strEndTime.indexOf("T") -2,strEndTime.indexOf("T")))) {
						strStartTime = strStartTime.trim().substring(strStartTime.indexOf("T") +1, strStartTime.length() -3);
						strEndTime = strEndTime.trim().substring(strEndTime.indexOf("T") +1, strEndTime.length() -3);
					} else {
						strStartTime = strStartTime.trim().substring(strStartTime.indexOf("T") +1, strStartTime.length() -3);
						strEndTime = "23:59";
					}
					map2.put("StartTime",strStartTime);
					map2.put("EndTime",strEndTime);
					// Keys run "BookedTime0", "BookedTime1", ... in document order, one per
					// CalendarEvent.
					map.put("BookedTime" + iCount, map2);
				}
				// With no events the room's existing calendar detail is left untouched instead of
				// being cleared.
				if (map.size() > 0) {
					room.setCalendarDetail(map);
				}
			} else {
				isSucess = false;
			}
		} catch (Throwable exException) {

			exException.printStackTrace();
		}

		return isSucess;
	}
	
	/**
	 * Returns the raw POST response, or null when the request throws.
	 */
	public static String cancelMeetingParsing(Coffee coffeeApplication, String url,
			List<NameValuePair> nameValuePairs) {

		String strResult = null;
		
		try {
			
			strResult = WSUtils.post(url, nameValuePairs);

		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
		}
		return strResult;
	}
	
	/**
	 * Returns the raw POST response, or null when the request throws.
	 */
	public static String confirmMeetingInvitationParsing(String url,
			List<NameValuePair> nameValuePairs) {

		String strResult = null;
		
		try {
			
			strResult = WSUtils.post(url, nameValuePairs);

		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
		}
		return strResult;
	}
	
	public static AuthenticationInfo getAuthenticationInfoParsing(String strURL ) {
		String strResult = WSUtils.get(strURL);
		// Never returns null. On any failure the caller gets an AuthenticationInfo with no fields
		// set.
		AuthenticationInfo mWelcomeInfoList = new AuthenticationInfo();
		if (!TextUtils.isEmpty(strResult)) {

			try {
				JSONArray jsonArrayResult = new JSONArray(strResult);

				// Only the first element is read; any further elements are ignored.
				if (jsonArrayResult.length() > 0
						&& (jsonArrayResult.getJSONObject(0)
								.getInt("success") == 1)) {

					JSONObject jsonObject = jsonArrayResult
							.getJSONObject(0);

					if (jsonObject != null) {

						if (jsonObject
								.has("vTenant"))
							mWelcomeInfoList
									.setTenant(jsonObject
											.getString("vTenant"));

						if (jsonObject
								.has("vUsername"))
							mWelcomeInfoList
									.setUserName(jsonObject
											.getString("vUsername"));

						if (jsonObject
								.has("vPassword"))
							mWelcomeInfoList
									.setPassword(jsonObject
											.getString("vPassword"));

						if (jsonObject
								.has("vBaseAPI"))
							mWelcomeInfoList
									.setBaseAPI(jsonObject
											.getString("vBaseAPI"));
	
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
		return mWelcomeInfoList;
	}
	
	public static String getStatusParsing(String strBaseAPI, String operationId, String strTenant, String strUserName, String strPassword) {
		String strStatus = "";
		// strBaseAPI is joined directly to the path, so it must end with "/". Credentials go to
		// WSUtils as "tenant/user" plus password.
		String strResult = WSUtils.get(strBaseAPI
				+ "vendme-service/api/voucher/status?"
				+ "operationId"
				+ "=" + operationId, strTenant + "/"
				+ strUserName, strPassword);
		try {
			// The expected body is {"value":{"status":...}}. Any failure, a null response
			// included, gives "".
			JSONObject jsonObject = new JSONObject(strResult);
			if (jsonObject != null) {
				strStatus = jsonObject.getJSONObject(
						"value").getString(
						"status");
			}

		} catch (Exception e) {
			strStatus = "";
			e.printStackTrace();
		}
		return strStatus;
	}
	
	public static String[] getTotalPaidAmountParsing(String strBaseAPI, String operationId, String strTenant, String strUserName, String strPassword) {
		
		String strResult = "";
		// Index 0 is totalPaid and index 1 is salesEventTime. Both stay null if the request or
		// parsing fails.
		String strTotalPaidAmount[] = new String[2];
		
		try {
			strResult = WSUtils.get(strBaseAPI
					+ "devicecontrol/operations/"
					+ operationId, strTenant + "/" + strUserName, strPassword);

			JSONObject jsonObject = new JSONObject(strResult);
			// Both values sit under the same SubmitMachineVoucher object. A missing key throws,
			// and neither slot is filled.
			String strTotalPaidAmont = jsonObject
					.getJSONObject(
							"com_nsn_startups_vendme_SubmitMachineVoucher")
					.getJSONObject("salesReportInfo")
					.getString("totalPaid");

			String strSellingEventOcurred = jsonObject
					.getJSONObject(
							"com_nsn_startups_vendme_SubmitMachineVoucher")
					.getString("salesEventTime");
			strTotalPaidAmount[0] = strTotalPaidAmont;
			strTotalPaidAmount[1] = strSellingEventOcurred;	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strTotalPaidAmount;
	}
	
	public static String getMachineInfoURLParsing(String strBaseAPI, String strTenant, String strUserName, String strPassword, String imeiNumber) {
		// Returns "" unless the response holds managedObject.self.
		String strMachineURI = "";
		try {
			String result=WSUtils.get(strBaseAPI
					+ "identity/externalIds/com_nsn_startups_vendme_Imei/"
					+ imeiNumber,strTenant + "/"
					+ strUserName, strPassword);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObjectInfoList=new JSONObject(result);		
				if (jsonObjectInfoList.has("managedObject")) {
			        JSONObject jsonObject=jsonObjectInfoList.getJSONObject("managedObject");
			            if (jsonObject.has("self")){
			            	strMachineURI = jsonObject.getString("self");
			            }
			            if (jsonObject.has("id")){
			            	jsonObject.getString("id");
			            }
				}	

			   }
		   } 
		catch (Exception e) {
			e.printStackTrace();
		}
		return strMachineURI;
	}
	
	public static String[] getMachineInfoParsing(String url, String strTenant, String strUserName, String strPassword) {
		// All three entries stay null when the response is empty. After a successful parse they
		// default to "", and each is filled only if its section exists.
		String[] strMachineInfoList = new String[3];
		String result = WSUtils.get(url, strTenant + "/"
				+ strUserName, strPassword);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObjectInfoList=new JSONObject(result);			
				strMachineInfoList[0] = "";
				strMachineInfoList[1] = "";
				strMachineInfoList[2] = "";
				 // Name
			   if(jsonObjectInfoList.has("name")){
			        strMachineInfoList[0] = jsonObjectInfoList.getString("name");
			      }
			      else if(jsonObjectInfoList.has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")){
			    	  JSONObject jsonObjectTypeInfo=jsonObjectInfoList.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo");
			    	  strMachineInfoList[0] = jsonObjectTypeInfo.getString("model");
			      }
			      else if(jsonObjectInfoList.has("c8y_Hardware")) {
			    	  JSONObject jsonObjectHardware=jsonObjectInfoList.getJSONObject("c8y_Hardware");
			    	  strMachineInfoList[0] = jsonObjectHardware.getString("model");
			   }
			 
			  // Spot Location
			  if(jsonObjectInfoList.has("com_nsn_startups_vendme_fragments_VendingMachineInfo")){
			    	JSONObject jsonObjectSpotLoc=jsonObjectInfoList.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineInfo");
			        strMachineInfoList[1] = jsonObjectSpotLoc.getString("spotLocation");
			   }
			  
			  // Availability
			  if(jsonObjectInfoList.has("c8y_Availability")) {
			        JSONObject jsonObjectAvailability=jsonObjectInfoList.getJSONObject("c8y_Availability");
			        strMachineInfoList[2] = jsonObjectAvailability.getString("status");
			   }
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
				
		}
     return strMachineInfoList;
	}

	public static String submitVoucherParsing(String strBaseAPI, String strMachineCode, String strVoucherCode, String strTenant, String strUserName, String strPassword) {

		String strOperationId = null;
		String strURLVoucher = strBaseAPI + "vendme-service/api/voucher" + "?"
				+ "machine" + "="
				+ strMachineCode + "&"
				+ "value" + "="
				+ strVoucherCode;
		// A new client is built for every call, so no connection or cookie state carries over
		// between vouchers.
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(strURLVoucher);
		
		// For Basic authentication the user part is "tenant/user", so the encoded string is
		// "tenant/user:password".
		String credentials = strTenant + "/" + strUserName + ":" + strPassword;
		// Basic Authentication.
		String base64EncodedCredentials = Base64.encodeToString(
				credentials.getBytes(),
				Base64.NO_WRAP);
		post.setHeader(
				"Authorization",
				"Basic"
						+ " " + base64EncodedCredentials);
		post.setHeader("X-Cumulocity-Application-Key",
				"vendme");

		// machine and value are sent both in the query string and as a form body.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
		nvps.add(new BasicNameValuePair("machine",
				strMachineCode));
		nvps.add(new BasicNameValuePair("value",
				strVoucherCode));

		try {
		       post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			// Execute the POST request and read the response body
		       String result = EntityUtils.toString(client.execute(post).getEntity());
		       if (!TextUtils.isEmpty(result)) {
		    	   JSONObject jsonObject = new JSONObject(result);
		    	   // The expected body is {"value":{"operation":...}}. Any failure, including a
		    	   // missing key, returns null.
		    	   JSONObject jsonObject2 = jsonObject.getJSONObject("value");
		    	   strOperationId = jsonObject2.getString("operation");
		       }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return strOperationId;
	}


 
 
	
	// orders parser1
	public static OrderHistory saveAutomateParsing(String url) {
		// Never returns null: on any failure the caller still gets this object, possibly empty.
		OrderHistory orderHistory = new OrderHistory();
		try {
			String data = WSUtils.get(url);
			if (!TextUtils.isEmpty(data)) {
				JSONArray array = new JSONArray(data);
				if (array != null && array.length() > 0) {
					// getInt throws if "success" is absent or not numeric. The catch then returns
					// an OrderHistory with nothing set, not even success.
					if (array.getJSONObject(0).getInt("success") == 1) {
						// Only the first order in "order_history" is read. An empty array throws
						// here, which also skips setting success and message.
						JSONObject object = array.getJSONObject(0)
								.getJSONArray("order_history").getJSONObject(0);
						if (object != null) {
							if (object.has("iOrderId"))
								orderHistory.setOrderId(object
										.getString("iOrderId"));
							if (object.has("vSubscriptionId"))
								orderHistory.setSubscriptionId(object
										.getString("vSubscriptionId"));
							if (object.has("iUserId"))
								orderHistory.setUserId(object
										.getString("iUserId"));
							if (object.has("iLocationIds"))
								orderHistory.setLocationId(object
										.getString("iLocationIds"));
							if (object.has("vLocation"))
								orderHistory.setLocation(object
										.getString("vLocation"));

							if (object.has("vOrderCode"))
								orderHistory.setOrderCode(object
										.getString("vOrderCode"));
							if (object.has("dOrderedDate"))
								orderHistory.setOrderDate(object
										.getString("dOrderedDate"));
							if (object.has("fTotalAmount"))
								orderHistory.setTotalAmount(object
										.getString("fTotalAmount"));
							if (object.has("fTotalVat"))
								orderHistory.setTotalVat(object
										.getString("fTotalVat"));
							if (object.has("vComment"))
								orderHistory.setComment(object
										.getString("vComment"));
							if (object.has("iCustomerMeetingFlag"))
								orderHistory.setCustomerMeetingFalg(object
										.getString("iCustomerMeetingFlag"));

							if (object.has("vPaymentMethod"))
								orderHistory.setPaymentMethod(object
										.getString("vPaymentMethod"));

							if (object.has("vTransactionID"))
								orderHistory.setTransactionId(object
										.getString("vTransactionID"));

							if (object.has("iAreaId"))
								orderHistory.setAreaId(object
										.getString("iAreaId"));

							if (object.has("vArea"))
								orderHistory.setArea(object
										.getString("vArea"));

							if (object.has("eType"))
								orderHistory.setType(object.getString("eType"));

							if (object.has("vGatewayOrderCode")) {
								orderHistory.setGatewayOrderCode(object
										.getString("vGatewayOrderCode"));
							}
							if (object.has("vFee")) {
								orderHistory.setFee(object
										.getString("vFee"));
							}
							if (object.has("time_ago")) {
								orderHistory.setTimeAgo(object
										.getString("time_ago"));
							}
							if (object.has("sync_time")) {
								// Guarded by the key on the order object, but the value is read
								// from the outer response element, so a sync_time present only
								// inside the order causes a JSONException.
								orderHistory.setSyncTime(array
										.getJSONObject(0)
										.getString("sync_time"));
							}if (object.has("order_automater")) {
							
							OrderedProduct orderedproduct = new OrderedProduct();
							// Only the first product in "order_automater" is kept; any others are
							// ignored.
							JSONObject object2= object.getJSONArray("order_automater").getJSONObject(0);
									
							if (object2 != null) {
								if (object2.has("iOrderProductId"))
									orderedproduct.setOrderProductId(object2
											.getString("iOrderProductId"));
								if (object2.has("iOrderId"))
									orderedproduct.setOrderId(object2
											.getString("iOrderId"));
								if (object2.has("iLocationIds"))
									orderedproduct.setLocationId(object2
											.getString("iLocationIds"));
								if (object2.has("vSelectedOptions"))
									orderedproduct.setSelectedOptions(object2
											.getString("vSelectedOptions"));
								if (object2.has("iQuantity"))
									orderedproduct.setQuantity(object2
											.getString("iQuantity"));
								if (object2.has("eOrderStatus"))
									orderedproduct.setOrderStatus(object2
											.getString("eOrderStatus"));
								if (object2.has("iProductId"))
									orderedproduct.setProductId(object2
											.getString("iProductId"));
								if (object2.has("iUserId"))
									orderedproduct.setUserId(object2
											.getString("iUserId"));
								if (object2.has("dDeliveryTime"))
									orderedproduct.setDeliveryTime(object2
											.getString("dDeliveryTime"));
								if (object2.has("fOrderPrice"))
									orderedproduct.setOrderPrice(object2
											.getString("fOrderPrice"));
								if (object2.has("fTotal"))
									orderedproduct.setTotal(object2
											.getString("fTotal"));
								if (object2.has("vProductName"))
									orderedproduct.setName(object2
											.getString("vProductName"));
								if (object2.has("vSelectedOptionsNames"))
									orderedproduct
											.setSelectedOptionsNames(object2
													.getString("vSelectedOptionsNames"));
								if (object2.has("vSelectedOptionsPrice"))
									orderedproduct
											.setSelectedOptionsPrices(object2
													.getString("vSelectedOptionsPrice"));
								// vDescription is the only field trimmed before it is stored.
								if (object2.has("vDescription"))
									orderedproduct.setDescriptipon(object2
											.getString("vDescription").trim());
								if (object2.has("vTag"))
									orderedproduct.setTag(object2
											.getString("vTag"));

								if (object2.has("vProductBranding"))
									orderedproduct.setProductBranding(object2
											.getString("vProductBranding"));
								if (object2.has("vProductLabeling"))
									orderedproduct.setProductLabelling(object2
											.getString("vProductLabeling"));
								if (object2.has("vCategoryName"))
									orderedproduct.setCategoryName(object2
											.getString("vCategoryName"));
								if (object2.has("iCategoryId"))
									orderedproduct.setCategoryId(object2
											.getString("iCategoryId"));

								if (object2.has("delivery_time"))
									orderedproduct.setDeliveryTime2(object2
											.getString("delivery_time"));
								if (object2.has("eIsFixedDeliveryTime"))
									orderedproduct
											.setIsFixedDeliveryDate(object2
													.getString("eIsFixedDeliveryTime"));

								// The automated product is attached only when the order carries
								// "order_automater"; otherwise it is left unset.
								orderHistory.setOrderAutomate(orderedproduct);
							}
						}
							
							
							
						}
					}
					// Runs whether or not success was 1, so a failed response still records its
					// success value and message. If "message" is missing, the exception leaves
					// success set and message unset.
					orderHistory.setSuccess(array.getJSONObject(0).getString(
							"success"));
					orderHistory.setMessage(array.getJSONObject(0).getString(
							"message"));
				}
			}
		} catch (Exception e) {
			// Every exception ends parsing at the point it occurred. The caller gets the fields
			// filled so far and no error signal.
			e.printStackTrace();
		}
		return orderHistory;
	}
	
	// confirm order parsing: "1" on success, otherwise ""
		public static String saveAutomateConfirmParsing(String url) {
			// Stays "" for an empty response, an exception, or any success value other than 1.
			String data = "";
			try {
				String response = WSUtils.get(url);
				if (!TextUtils.isEmpty(response)) {
					JSONArray array = new JSONArray(response);
					if (array != null && array.length() > 0) {
						if (array.getJSONObject(0).getInt("success") == 1) {
							data = "1";
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;

		}
	
	public static String getBeaconScanTrackParsing(String url) {
		// Returns the raw response without parsing it, or null if the request throws.
		String data = null;
		try {
			data = WSUtils.get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
