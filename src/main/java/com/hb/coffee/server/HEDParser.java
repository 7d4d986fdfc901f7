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
import org.apache.http.message.BasicNameValuePair;

/**
 * Parses pre-login settings responses into the shared Coffee instance. Both methods write into
 * baseCoffee as they go, so a caller sees whatever was applied before any parsing failure.
 */
public class HEDParser {

    /**
     * Fetches eURL and applies the settings and company list it returns. The body must be a JSON
     * array whose element 0 carries "success" and "message". Every element is either a setting row
     * with vName and vValue or a nested array of companies. Returns false when offline, or for an
     * empty body, an empty array, a body that is not an array, or a "success" other than "1".
     */
    public static boolean preUserDataParsing(String eURL, Coffee baseCoffee) {

        String jsonResponse = "";
        // Without a connection, jsonResponse stays empty, so no request is made and the method
        // returns false.
        if (CommonUtil.isNetworkConnected(baseCoffee)) {
            jsonResponse = WSUtils.get(eURL);
        }

        if (!TextUtils.isEmpty(jsonResponse)) {
            boolean isSuccess = false;
            JSONObject mJsonObject;
            JSONArray mJsonArray;
            try {
                mJsonArray = new JSONArray(jsonResponse);
                if (mJsonArray.length() > 0) {
                    mJsonObject = mJsonArray.getJSONObject(0);
                    // getString throws if "success" is absent, and the method then returns false,
                    // since isSuccess is still false. A numeric 1 also matches, because getString
                    // renders it as "1".
                    if (mJsonObject.getString("success").equalsIgnoreCase("1")) {
                        // isSuccess is set to true before any row is read. A JSONException later
                        // in the loop therefore still makes the method return true. The rows
                        // applied before the failure are kept, and no message is set.
                        isSuccess = true;
                        // The loop starts at 0, so the status object itself is also checked for a
                        // vName. Elements that are neither objects nor arrays are skipped.
                        for (int index = 0; index < mJsonArray.length(); index++) {
                            if (mJsonArray.get(index) instanceof JSONObject) {
                                mJsonObject = mJsonArray.getJSONObject(index);
                                if (mJsonObject != null && mJsonObject.has("vName")) {
                                    // These are separate ifs, not else-if, so every name is
                                    // compared for each row. If the server sends the same vName
                                    // twice, the later row wins, because each match calls the
                                    // setter again.
                                    if (mJsonObject.getString("vName").equalsIgnoreCase(
                                            "ANDROID_APP_VERSION")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setServerAppVersion(mJsonObject.getString("vValue"));
                                    }
                                    if (mJsonObject.getString("vName").equalsIgnoreCase(
                                            "APP_DOWNLOAD_URL")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        // The suffix is appended with no separator, so the server
                                        // value has to end with a slash. A value ending in "/apk/"
                                        // becomes "/apk/android.html", while "/apk" would give
                                        // "/apkandroid.html".
                                        baseCoffee.setServerAppURL(mJsonObject.getString("vValue") + "android.html");
                                    }
                                    if (mJsonObject.getString("vName").equalsIgnoreCase(
                                            "AUTOMATE_BASE_API")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setAutomateBaseApi(mJsonObject.getString("vValue"));
                                    }
                                    if (mJsonObject.getString("vName").equalsIgnoreCase(
                                            "AUTOMATE_PASSWORD")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setAutomatePassword(mJsonObject.getString("vValue"));
                                    }
                                    if (mJsonObject.getString("vName").equalsIgnoreCase("AUTOMATE_TENANT")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setAutomateTenant(mJsonObject.getString("vValue"));
                                    }
                                    if (mJsonObject.getString("vName").equalsIgnoreCase(
                                            "AUTOMATE_USERNAME")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setAutomateUsername(mJsonObject.getString("vValue"));
                                    }
                                    if (mJsonObject.getString("vName").equalsIgnoreCase(
                                            "EPAY_MERCHANT_ID")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setMerchantId(mJsonObject.getString("vValue"));
                                    }
                                    if (mJsonObject.getString("vName").equalsIgnoreCase(
                                            "EPAY_SECRET_KEY")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setSecretKey(mJsonObject.getString("vValue"));
                                    }
                                    if (mJsonObject.getString("vName").equalsIgnoreCase("EWS_USERNAME")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setEwsUsername(mJsonObject.getString("vValue"));
                                    }
                                    if (mJsonObject.getString("vName").equalsIgnoreCase("EWS_PASSWORD")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setEwsPassword(mJsonObject.getString("vValue"));
                                    }

                                    if (mJsonObject.getString("vName").equalsIgnoreCase("OWA_LOGIN_CHECK")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setOwaLoginCheck(mJsonObject.getString("vValue"));
                                    }
                                    if (mJsonObject.getString("vName").equalsIgnoreCase("OWA_URL")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setOwaUrl(mJsonObject.getString("vValue"));
                                    }
                                    if (mJsonObject.getString("vName").equalsIgnoreCase("EWS_URL")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setEWSUrl(mJsonObject.getString("vValue"));
                                    }
                                    if (mJsonObject.getString("vName").equalsIgnoreCase("NEW_COMPANY_EWS_URL")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setNewCompanyEWSUrl(mJsonObject.getString("vValue"));
                                    }

                                    if (mJsonObject.getString("vName").equalsIgnoreCase("OWA_OFFICE_CHECK")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setOwaOfficeCheck(mJsonObject.getString("vValue"));
                                    }
                                    if (mJsonObject.getString("vName").equalsIgnoreCase("OWA_OFFICE_URL")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        baseCoffee.setOwaOfficeUrl(mJsonObject.getString("vValue"));
                                    }

                                    if (mJsonObject.getString("vName").equalsIgnoreCase("SELF_REGISTRATION")
                                            && mJsonObject.has("vValue")
                                            && mJsonObject.getString("vValue") != null) {
                                        // Only "off", in any case, disables self-registration.
                                        // "OFF" gives false, while "on", "0" or an empty string
                                        // all give true.
                                        baseCoffee.setSelfRegistaration(!mJsonObject.getString("vValue").equalsIgnoreCase("off"));
                                    }


                                }

                            } else if (mJsonArray.get(index) instanceof JSONArray) {
                                // Each nested array replaces the whole company list. With several
                                // arrays, the last non-empty one wins. An empty array leaves the
                                // earlier list in place rather than clearing it.
                                JSONArray mBaseCompName = mJsonArray.getJSONArray(index);
                                if (mBaseCompName != null && mBaseCompName.length() > 0) {
                                    List<ExchangeCompanyInfo> exchangeCompanyInfos = new ArrayList<>();
                                    for (int i = 0; i < mBaseCompName.length(); i++) {
                                        // getJSONObject throws if an entry is not an object. That
                                        // ends the whole parse through the catch below, with
                                        // earlier settings already applied. The partly built list
                                        // is never stored.
                                        mJsonObject = mBaseCompName.getJSONObject(i);
                                        if (mJsonObject != null) {
                                            ExchangeCompanyInfo companyInfo = new ExchangeCompanyInfo();
                                            // Absent keys leave the field as ExchangeCompanyInfo's
                                            // constructor set it. getString turns numeric ids into
                                            // text, so an id of 12 is stored as "12".
                                            if (mJsonObject.has("iBaseCompanyId")) {
                                                companyInfo.setBaseCompanyId(mJsonObject.getString("iBaseCompanyId"));
                                            }
                                            if (mJsonObject.has("vCompanyName")) {
                                                companyInfo.setCompanyName(mJsonObject.getString("vCompanyName"));
                                            }
                                            if (mJsonObject.has("vEWSUrl")) {
                                                companyInfo.setEWSUrl(mJsonObject.getString("vEWSUrl"));
                                            }
                                            if (mJsonObject.has("vOWAUrl")) {
                                                companyInfo.setOWAUrl(mJsonObject.getString("vOWAUrl"));
                                            }
                                            if (mJsonObject.has("dtAddedDate")) {
                                                companyInfo.setAddedDate(mJsonObject.getString("dtAddedDate"));
                                            }
                                            if (mJsonObject.has("dtUpdatedDate")) {
                                                companyInfo.setUpdatedDate(mJsonObject.getString("dtUpdatedDate"));
                                            }
                                            if (mJsonObject.has("eExchangeCompany")) {
                                                // Only "Yes", in any case, marks an exchange
                                                // company. "No", "1" or "true" all give false.
                                                companyInfo.setExchangeCompany(mJsonObject.getString("eExchangeCompany").equalsIgnoreCase("Yes"));
                                            }
                                            exchangeCompanyInfos.add(companyInfo);
                                        }
                                    }
                                    baseCoffee.setExchangeCompanyInfoList(exchangeCompanyInfos);
                                }
                            }
                        }
                    } else {
                        isSuccess = false;
                    }
                } else {
                    // An empty array returns before the message step, so setMessage is not called.
                    return false;
                }
                // Element 0 is fetched again because the loop has overwritten mJsonObject. This
                // line runs whether "success" was "1" or not, so the server message is stored on
                // failure too. If "message" is absent, the exception is caught and the return
                // value is not changed.
                baseCoffee.setMessage(mJsonArray.getJSONObject(0).getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return isSuccess;

        }

        return false;
    }

    /**
     * Same contract as preUserDataParsing, except that element 0 alone holds everything:
     * "success", "message", a "settings" array of vName/vValue rows, "base_companies" and
     * "location_list". Other array elements are never read. There is no network check here, so the
     * request is always made, and the result depends only on what WSUtils.get returns.
     */
    public static boolean preUserDataParsingForWoodenSpoon(String eURL, Coffee baseCoffee) {

        String jsonResponse = WSUtils.get(eURL);
        if (!TextUtils.isEmpty(jsonResponse)) {
            boolean isSuccess = false;
            JSONObject mJsonObject, mJsonObject1;
            JSONArray mJsonArray;
            try {
                mJsonArray = new JSONArray(jsonResponse);
                if (mJsonArray.length() > 0) {
                    mJsonObject = mJsonArray.getJSONObject(0);
                    if (mJsonObject.getString("success").equalsIgnoreCase("1")) {
                        // As in preUserDataParsing, true is fixed here, so a failure in settings,
                        // companies or locations still returns true. The three blocks run in that
                        // order, so a failure in one skips the blocks after it and the message
                        // step.
                        isSuccess = true;
                        if (mJsonObject.has("settings")) {
                            // getJSONArray throws if "settings" is present but not an array. That
                            // also skips the companies and locations blocks.
                            JSONArray mJsonArray1 = mJsonObject.getJSONArray("settings");
                            if (mJsonArray1 != null && mJsonArray1.length() > 0) {
                                for (int index = 0; index < mJsonArray1.length(); index++) {
                                    if (mJsonArray1.get(index) instanceof JSONObject) {
                                        mJsonObject1 = mJsonArray1.getJSONObject(index);
                                        if (mJsonObject1 != null && mJsonObject1.has("vName")) {
                                            // This method handles fewer names than
                                            // preUserDataParsing. EWS_USERNAME, EWS_PASSWORD and
                                            // EWS_URL rows are ignored here, so baseCoffee keeps
                                            // whatever values it already held for them.
                                            if (mJsonObject1.getString("vName").equalsIgnoreCase(
                                                    "ANDROID_APP_VERSION")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                baseCoffee.setServerAppVersion(mJsonObject1.getString("vValue"));
                                            }
                                            if (mJsonObject1.getString("vName").equalsIgnoreCase(
                                                    "APP_DOWNLOAD_URL")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                // The suffix is appended with no separator, the same
                                                // as in preUserDataParsing.
                                                baseCoffee.setServerAppURL(mJsonObject1.getString("vValue") + "android.html");
                                            }
                                            if (mJsonObject1.getString("vName").equalsIgnoreCase(
                                                    "AUTOMATE_BASE_API")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                baseCoffee.setAutomateBaseApi(mJsonObject1.getString("vValue"));
                                            }
                                            if (mJsonObject1.getString("vName").equalsIgnoreCase(
                                                    "AUTOMATE_PASSWORD")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                baseCoffee.setAutomatePassword(mJsonObject1.getString("vValue"));
                                            }
                                            if (mJsonObject1.getString("vName").equalsIgnoreCase("AUTOMATE_TENANT")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                baseCoffee.setAutomateTenant(mJsonObject1.getString("vValue"));
                                            }
                                            if (mJsonObject1.getString("vName").equalsIgnoreCase(
                                                    "AUTOMATE_USERNAME")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                baseCoffee.setAutomateUsername(mJsonObject1.getString("vValue"));
                                            }
                                            if (mJsonObject1.getString("vName").equalsIgnoreCase(
                                                    "EPAY_MERCHANT_ID")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                baseCoffee.setMerchantId(mJsonObject1.getString("vValue"));
                                            }
                                            if (mJsonObject1.getString("vName").equalsIgnoreCase(
                                                    "EPAY_SECRET_KEY")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                baseCoffee.setSecretKey(mJsonObject1.getString("vValue"));
                                            }

                                            if (mJsonObject1.getString("vName").equalsIgnoreCase("OWA_LOGIN_CHECK")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                baseCoffee.setOwaLoginCheck(mJsonObject1.getString("vValue"));
                                            }
                                            if (mJsonObject1.getString("vName").equalsIgnoreCase("OWA_URL")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                baseCoffee.setOwaUrl(mJsonObject1.getString("vValue"));
                                            }


                                            if (mJsonObject1.getString("vName").equalsIgnoreCase("NEW_COMPANY_EWS_URL")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                baseCoffee.setNewCompanyEWSUrl(mJsonObject1.getString("vValue"));
                                            }

                                            if (mJsonObject1.getString("vName").equalsIgnoreCase("OWA_OFFICE_CHECK")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                baseCoffee.setOwaOfficeCheck(mJsonObject1.getString("vValue"));
                                            }
                                            if (mJsonObject1.getString("vName").equalsIgnoreCase("OWA_OFFICE_URL")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                baseCoffee.setOwaOfficeUrl(mJsonObject1.getString("vValue"));
                                            }

                                            if (mJsonObject1.getString("vName").equalsIgnoreCase("SELF_REGISTRATION")
                                                    && mJsonObject1.has("vValue")
                                                    && mJsonObject1.getString("vValue") != null) {
                                                // As in preUserDataParsing, only "off" in any case
                                                // disables self-registration.
                                                baseCoffee.setSelfRegistaration(!mJsonObject1.getString("vValue").equalsIgnoreCase("off"));
                                            }

                                        }
                                    }
                                }
                            }

                        }
                        if (mJsonObject.has("base_companies")) {
                            JSONArray mBaseCompName = mJsonObject.getJSONArray("base_companies");
                            // An absent or empty "base_companies" leaves the stored company list
                            // unchanged. A non-empty one replaces it whole.
                            if (mBaseCompName != null && mBaseCompName.length() > 0) {
                                List<ExchangeCompanyInfo> exchangeCompanyInfos = new ArrayList<>();
                                for (int i = 0; i < mBaseCompName.length(); i++) {
                                    mJsonObject1 = mBaseCompName.getJSONObject(i);
                                    if (mJsonObject1 != null) {
                                        ExchangeCompanyInfo companyInfo = new ExchangeCompanyInfo();
                                        if (mJsonObject1.has("iBaseCompanyId")) {
                                            companyInfo.setBaseCompanyId(mJsonObject1.getString("iBaseCompanyId"));
                                        }
                                        if (mJsonObject1.has("vCompanyName")) {
                                            companyInfo.setCompanyName(mJsonObject1.getString("vCompanyName"));
                                        }
                                        if (mJsonObject1.has("vEWSUrl")) {
                                            companyInfo.setEWSUrl(mJsonObject1.getString("vEWSUrl"));
                                        }
                                        if (mJsonObject1.has("vOWAUrl")) {
                                            companyInfo.setOWAUrl(mJsonObject1.getString("vOWAUrl"));
                                        }
                                        if (mJsonObject1.has("dtAddedDate")) {
                                            companyInfo.setAddedDate(mJsonObject1.getString("dtAddedDate"));
                                        }
                                        if (mJsonObject1.has("dtUpdatedDate")) {
                                            companyInfo.setUpdatedDate(mJsonObject1.getString("dtUpdatedDate"));
                                        }
                                        if (mJsonObject1.has("eExchangeCompany")) {
                                            companyInfo.setExchangeCompany(mJsonObject1.getString("eExchangeCompany").equalsIgnoreCase("Yes"));
                                        }
                                        exchangeCompanyInfos.add(companyInfo);
                                    }
                                }
                                baseCoffee.setExchangeCompanyInfoList(exchangeCompanyInfos);
                            }
                        }
                        if (mJsonObject.has("location_list")) {
                            JSONArray mLocationList = mJsonObject.getJSONArray("location_list");
                            // The same rule holds for "location_list": absent or empty keeps the
                            // earlier locations, and non-empty replaces them.
                            if (mLocationList != null && mLocationList.length() > 0) {
                                List<PreLoginLocation> locationInfos = new ArrayList<>();
                                for (int i = 0; i < mLocationList.length(); i++) {
                                    // A non-object entry throws and drops the whole location list,
                                    // because setPreLoginLocationList runs only after the loop
                                    // finishes.
                                    mJsonObject1 = mLocationList.getJSONObject(i);
                                    if (mJsonObject1 != null) {
                                        PreLoginLocation locationInfo = new PreLoginLocation();
                                        // All location fields are kept as text, since getString
                                        // renders numbers. A latitude of 12.5 is stored as "12.5"
                                        // and a distance of 3 as "3". Absent keys leave
                                        // PreLoginLocation's defaults.
                                        if (mJsonObject1.has("iLocationIds")) {
                                            locationInfo.setLocationIds(mJsonObject1.getString("iLocationIds"));
                                        }
                                        if (mJsonObject1.has("vLocation")) {
                                            locationInfo.setLocation(mJsonObject1.getString("vLocation"));
                                        }
                                        if (mJsonObject1.has("iAdminId")) {
                                            locationInfo.setAdminId(mJsonObject1.getString("iAdminId"));
                                        }
                                        if (mJsonObject1.has("fLongitude")) {
                                            locationInfo.setLongitude(mJsonObject1.getString("fLongitude"));
                                        }
                                        if (mJsonObject1.has("fLatitude")) {
                                            locationInfo.setLatitude(mJsonObject1.getString("fLatitude"));
                                        }
                                        if (mJsonObject1.has("fAltitude")) {
                                            locationInfo.setAltitude(mJsonObject1.getString("fAltitude"));
                                        }
                                        if (mJsonObject1.has("iCountryId")) {
                                            locationInfo.setCountryId(mJsonObject1.getString("iCountryId"));
                                        }
                                        if (mJsonObject1.has("iStateId")) {
                                            locationInfo.setStateId(mJsonObject1.getString("iStateId"));
                                        }
                                        if (mJsonObject1.has("iCityId")) {
                                            locationInfo.setCityId(mJsonObject1.getString("iCityId"));
                                        }
                                        if (mJsonObject1.has("vStreetName")) {
                                            locationInfo.setStreetName(mJsonObject1.getString("vStreetName"));
                                        }
                                        if (mJsonObject1.has("vPhoneNo")) {
                                            locationInfo.setPhoneNo(mJsonObject1.getString("vPhoneNo"));
                                        }
                                        if (mJsonObject1.has("iPostalCode")) {
                                            locationInfo.setPostalCode(mJsonObject1.getString("iPostalCode"));
                                        }
                                        if (mJsonObject1.has("eStatus")) {
                                            locationInfo.setStatus(mJsonObject1.getString("eStatus"));
                                        }
                                        if (mJsonObject1.has("dtLocationModifiedDate")) {
                                            locationInfo.setLocationModifiedDate(mJsonObject1.getString("dtLocationModifiedDate"));
                                        }
                                        if (mJsonObject1.has("distance")) {
                                            locationInfo.setDistance(mJsonObject1.getString("distance"));
                                        }
                                        locationInfos.add(locationInfo);
                                    }
                                }
                                baseCoffee.setPreLoginLocationList(locationInfos);
                            }
                        }
                    } else {
                        isSuccess = false;
                    }
                } else {
                    return false;
                }
                // mJsonObject still holds element 0 here, since the inner blocks use mJsonObject1.
                // The message is stored on both outcomes. An absent message is caught without
                // changing the return value.
                baseCoffee.setMessage(mJsonArray.getJSONObject(0).getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return isSuccess;

        }

        return false;
    }



    // Posts to the app entry point, parses the JSON reply and copies the user fields onto the Coffee object.
    public static boolean appEntryPointParsing(String requestURL, List<NameValuePair> nameValuePairs, Coffee coffeeObj) {
        boolean success = false;

        String response = WSUtils.post(requestURL, nameValuePairs);

        // A null or empty response returns false and leaves coffeeObj untouched.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArrayObject = new JSONArray(response);

                // Only the first array element is read. Any further elements are ignored, and an
                // empty array returns false.
                if (jsonArrayObject.length() > 0) {

                    JSONObject jsonObject = jsonArrayObject.getJSONObject(0);

                    // "1" is matched case-insensitively. If "success" is missing, getString throws
                    // a JSONException, which is caught below, so the method returns false with
                    // nothing copied.
                    if (jsonObject != null && jsonObject.getString("success").equalsIgnoreCase("1")) {
                        success = true;

                        // Each field is copied only when its key is present, so fields absent from
                        // the reply keep their earlier values on coffeeObj. UTF-8 is a charset
                        // every Java runtime must support, so the catch for this block is not
                        // expected to run. A malformed percent escape makes URLDecoder throw
                        // IllegalArgumentException, which neither catch handles. Fields copied
                        // before that point stay set.
                        try {
                            if (jsonObject.has("iUserId"))
                                coffeeObj.setUserId(URLDecoder.decode(jsonObject.getString("iUserId"), "UTF-8"));

                            if (jsonObject.has("vInitial"))
                                coffeeObj.setInitials(URLDecoder.decode(jsonObject.getString("vInitial"), "UTF-8"));

                            if (jsonObject.has("vName"))
                                coffeeObj.setName(URLDecoder.decode(jsonObject.getString("vName"), "UTF-8"));

                            if (jsonObject.has("vUserName"))
                                coffeeObj.setUserName(URLDecoder.decode(jsonObject.getString("vUserName"), "UTF-8"));

                            if (jsonObject.has("vDepartment"))
                                coffeeObj.setDepartment(URLDecoder.decode(jsonObject.getString("vDepartment"), "UTF-8"));

                            if (jsonObject.has("vCompany"))
                                coffeeObj.setCompanyName(URLDecoder.decode(jsonObject.getString("vCompany"), "UTF-8"));

                            if (jsonObject.has("vEmail"))
                                coffeeObj.setEmail(URLDecoder.decode(jsonObject.getString("vEmail"), "UTF-8"));

                            if (jsonObject.has("vPassword"))
                                jsonObject.getString("vPassword");

                            if (jsonObject.has("vImageURL"))
                                jsonObject.getString("vImageURL");

                            if (jsonObject.has("vMobile"))
                                coffeeObj.setPhoneNumber(URLDecoder.decode(jsonObject.getString("vMobile"), "UTF-8"));

                            if (jsonObject.has("vSalaryNumber"))
                                coffeeObj.setSalaryNumber(URLDecoder.decode(jsonObject.getString("vSalaryNumber"), "UTF-8"));

                            if (jsonObject.has("iLocationId"))
                                coffeeObj.setLocationId(URLDecoder.decode(jsonObject.getString("iLocationId"), "UTF-8"));

                            if (jsonObject.has("vToken"))
                                coffeeObj.setToken(jsonObject.getString("vToken"));

                            if (jsonObject.has("vVerfificationCode"))
                                coffeeObj.setVarified(URLDecoder.decode(jsonObject.getString("vVerfificationCode"), "UTF-8"));

                            if (jsonObject.has("bIsverified"))
                                URLDecoder.decode(jsonObject.getString("bIsverified"), "UTF-8");

                            if (jsonObject.has("vExpireDate"))
                                URLDecoder.decode(jsonObject.getString("vExpireDate"), "UTF-8");

                            if (jsonObject.has("dRegDate"))
                                URLDecoder.decode(jsonObject.getString("dRegDate"), "UTF-8");

                            if (jsonObject.has("eStatus"))
                                URLDecoder.decode(jsonObject.getString("eStatus"), "UTF-8");

                            if (jsonObject.has("iCompanyId"))
                                URLDecoder.decode(jsonObject.getString("iCompanyId"), "UTF-8");

                            if (jsonObject.has("dtUserModifiedDate"))
                                URLDecoder.decode(jsonObject.getString("dtUserModifiedDate"), "UTF-8");

                            if (jsonObject.has("tSubscription"))
                                URLDecoder.decode(jsonObject.getString("tSubscription"), "UTF-8");

                            if (jsonObject.has("eDeviceType"))
                                URLDecoder.decode(jsonObject.getString("eDeviceType"), "UTF-8");

                            if (jsonObject.has("iUnreadPushNotificationCount"))
                                coffeeObj.setUnreadNotificationCount(jsonObject.getString("iUnreadPushNotificationCount"));

                            if (jsonObject.has("iIsDeleted"))
                                jsonObject.getString("iIsDeleted");

                            if (jsonObject.has("vJobTitle"))
                                coffeeObj.setJobtitle(URLDecoder.decode(jsonObject.getString("vJobTitle"), "UTF-8"));

                            if (jsonObject.has("dtLastLoginDateTime"))
                                coffeeObj.setLastLoginDate(jsonObject.getString("dtLastLoginDateTime"));

                            if (jsonObject.has("location"))
                                coffeeObj.setLocation(URLDecoder.decode(jsonObject.getString("location"), "UTF-8"));

                            if (jsonObject.has("sync_time"))
                                coffeeObj.setSyncTime(jsonObject.getString("sync_time"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    // The message is copied whether or not "success" was "1". If "message" is
                    // missing, the JSONException skips it. When success was already set, the
                    // method still returns true.
                    if (!TextUtils.isEmpty(jsonArrayObject.getJSONObject(0).getString("message"))) {
                        coffeeObj.setMessage(jsonArrayObject.getJSONObject(0).getString("message"));
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This runs on every call, including failed ones, and logs at error level.
        Log.e("Webservice response parsing timestamp: ", Calendar.getInstance().getTime().toString() + " " + requestURL);
        return success;
    }



	/**
	 * 获得列表并保存到数据库
	 * @return the server response, or an empty string if parsing failed
	 */
    public static String syncDataParsing(Coffee coffee, String lastModified, Activity mContext, boolean isOnlyProfle) {
		// A null or empty response is returned unchanged, without parsing.
		String result = WSUtils.get(lastModified);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jsonarray = new JSONArray(result);
				// An empty array returns the response untouched, before any table or preference is
				// written.
				if (!(jsonarray.length() > 0)) {
					return result;
				}
				// Only the first element of the array is read.
				JSONObject Json = jsonarray.getJSONObject(0);
				// Handled before the success check, so the profile is stored even when success is
				// not 1. The last-selected-location flag is cleared whenever user_info is present.
				if (Json.has("user_info")) { // profile
					coffee.setLastSelectedLocationAvailable(false);

					JSONArray jsonArray2 = Json.getJSONArray("user_info");
					// Only the first entry is used. An empty array throws and aborts the parse.
					JSONObject userInfoObject = jsonArray2.getJSONObject(0);
					if (userInfoObject != null) {
						Profile userInfo = new Profile();
						if (userInfoObject.has("iLocationId")) {
							// Profile fields are URL-decoded as UTF-8 before storing, so "+"
							// becomes a space and "%20" a space: "a%20b+c" becomes "a b c".
							userInfo.setLocationId(URLDecoder.decode(userInfoObject.getString("iLocationId"), "UTF-8"));
						}
						if (userInfoObject.has("vSalaryNumber")) {
							userInfo.setSalaryNumber(URLDecoder.decode(userInfoObject.getString("vSalaryNumber"), "UTF-8"));
						}
						if (userInfoObject.has("vUserName")) {
							userInfo.setUserName(URLDecoder.decode(userInfoObject.getString("vUserName"), "UTF-8"));
						}
						if (userInfoObject.has("vInitial")) {
							userInfo.setInitials(URLDecoder.decode(userInfoObject.getString("vInitial"), "UTF-8"));
						}
						if (userInfoObject.has("vName")) {
							userInfo.setName(URLDecoder.decode(userInfoObject.getString("vName"), "UTF-8"));
						}
						if (userInfoObject.has("vJobTitle")) {
							userInfo.setJobTitle(URLDecoder.decode(userInfoObject.getString("vJobTitle"), "UTF-8"));
						}
						if (userInfoObject.has("vEmail")) {
							userInfo.setEmail(URLDecoder.decode(userInfoObject.getString("vEmail"), "UTF-8"));
						}
						if (userInfoObject.has("vMobile")) {
							userInfo.setMobile(URLDecoder.decode(userInfoObject.getString("vMobile"), "UTF-8"));
						}
						if (userInfoObject.has("vDepartment")) {
							userInfo.setDepartment(URLDecoder.decode(userInfoObject.getString("vDepartment"), "UTF-8"));
						}
						if (userInfoObject.has("vCompany")) {
							userInfo.setCompany(URLDecoder.decode(userInfoObject.getString("vCompany"), "UTF-8"));
						}
						if (userInfoObject.has("vPassword")) {
							// Stored as received, without URL decoding.
							userInfo.setPassword(userInfoObject.getString("vPassword"));
						}
						if (userInfoObject.has("iUserId")) {
							userInfo.setUserId(URLDecoder.decode(userInfoObject.getString("iUserId"), "UTF-8"));
						}
						if (userInfoObject.has("tSubscription")) {
							userInfo.setSubscription(URLDecoder.decode(userInfoObject.getString("tSubscription"), "UTF-8"));
							// Receives the value as received, before decoding.
							parseStoredCardList(coffee, userInfoObject.getString("tSubscription"));
						}
						if (userInfoObject.has("iUnreadPushNotificationCount")) {
							userInfo.setUnreadNotificationCount(URLDecoder.decode(
											userInfoObject.getString("iUnreadPushNotificationCount"), "UTF-8"));
						}
						if (userInfoObject.has("iCompanyId")) {
							userInfo.setCompanyId(URLDecoder.decode(userInfoObject.getString("iCompanyId"), "UTF-8"));
						}
						if (userInfoObject.has("vAddress")) {
							userInfo.setAddress(URLDecoder.decode(userInfoObject.getString("vAddress"), "UTF-8"));
						}
						if (userInfoObject.has("is_company_payment")) {
							// The same decoded value goes both to the profile and to the shared
							// Coffee state.
							userInfo.setDepartmentPaymentAllowed(URLDecoder.decode(userInfoObject.getString("is_company_payment"), "UTF-8"));
							coffee.setUserDepartmentPaymentMethodAllowed(URLDecoder.decode(userInfoObject.getString("is_company_payment"), "UTF-8"));
						}
						if (userInfoObject.has("is_card_payment")) {
							userInfo.setCreditCardPaymentAllowed(URLDecoder.decode(userInfoObject.getString("is_card_payment"), "UTF-8"));
							coffee.setUserCreditCardPaymentMethodAllowed(URLDecoder.decode(userInfoObject.getString("is_card_payment"), "UTF-8"));
						}
						if (userInfoObject.has("app_version")) {
							coffee.setServerAppVersion(URLDecoder.decode(userInfoObject.getString("app_version"), "UTF-8"));
						}
						if (userInfoObject.has("app_download_url")) {
							// "android.html" is appended as is, so the server value must end with
							// its own separator: ".../dl/" gives ".../dl/android.html".
							coffee.setServerAppURL(userInfoObject.getString("app_download_url") + "android.html");
						}
						if (userInfoObject.has("car_charging_username")) {
							coffee.setCarChargingUserName(userInfoObject.getString("car_charging_username"));
						}
						if (userInfoObject.has("car_charging_password")) {
							coffee.setCarChargingPassword(userInfoObject.getString("car_charging_password"));
						}
						if (userInfoObject.has("is_login_expired")) {
							// Only "1", in any case, marks the session expired. Any other value
							// clears the flag, and a missing key leaves it as it was.
							coffee.setLoginSessionExpired(userInfoObject.getString("is_login_expired").equalsIgnoreCase("1"));
						}
						// Saved once, after all fields are set.
						LocalStorage.getInstance(mContext).insertUserInfo(userInfo); // 数据存入数据库
					}
				}
				
				//bluetooth device info
				if(Json.has("bluetooth_device_info")){	
					// optJSONArray yields null when the value is not an array, so such a value is
					// skipped instead of throwing.
					JSONArray arrBluetoothDevice = Json.optJSONArray("bluetooth_device_info");
					if(arrBluetoothDevice!=null && arrBluetoothDevice.length()>0){
						//save in file
						CommonUtil.writeToFile(arrBluetoothDevice.toString(), mContext);
						//check for specific device
						Coffee.specificDeviceRSSI=CommonUtil.isSpecificDeviceForBLE_RSSI(mContext, Build.MANUFACTURER, Build.MODEL);
						
						Log.e("SyncDataParsing: ", "specificDeviceRSSI: "+Coffee.specificDeviceRSSI);
					}
				}
				
				
				// Everything above this check, the profile and the Bluetooth list, is stored even
				// when success is not 1. A missing "success" key throws, which ends the whole
				// parse with an empty result. Only the blocks inside this if depend on success.
				// Subscriptions, documents, payment methods, orders and location areas further
				// down are parsed whatever its value.
				if (Json.getInt("success") == 1) {
					if (Json.has("deleted_records")) {
						// Deletions are skipped when only the profile is wanted, but the lists
						// below are still parsed and inserted. When they do run, they run before
						// every insert below in this call.
						if (!isOnlyProfle) {
							JSONArray jsonArrDeletedRecords = Json.getJSONArray("deleted_records");
							for (int index = 0; index < jsonArrDeletedRecords.length(); index++) {
								JSONObject deletedJsonObj = jsonArrDeletedRecords.getJSONObject(index);
								// Each entry names a table and a record id. Both are read with
								// getString, so a missing one aborts the parse.
								coffee.getMySQLiteHelper(mContext).deleteRecord(deletedJsonObj.getString("vTableName"), deletedJsonObj.getString("iDeletedRecordId"));
							}
						}
					} 
					
					// The key is read exactly as spelled here. Any other spelling makes this block
					// skip the notifications.
					if (Json.has("notificarion_list")) {
						JSONArray jsonArrayNotificationInfo = Json.getJSONArray("notificarion_list");
						if (jsonArrayNotificationInfo != null && jsonArrayNotificationInfo.length() > 0) {
							List<PushNotification> list_notification = new ArrayList<PushNotification>();
							for (int i = 0; i < jsonArrayNotificationInfo.length(); i++) {
								PushNotification notification = new PushNotification();
								JSONObject notificationInfo = jsonArrayNotificationInfo.getJSONObject(i);
								if (notificationInfo != null) {
									if (notificationInfo.has("iPushnotificationId")) {
										notification.setId(notificationInfo.getString("iPushnotificationId"));
									}
									if (notificationInfo.has("iUserId")) {
										notification.setUserId(notificationInfo.getString("iUserId"));
									}
									if (notificationInfo.has("vMessage")) {
										notification.setMessage(notificationInfo.getString("vMessage"));
									}
									if (notificationInfo.has("vOrderCode")) {
										notification.setOrderCode(notificationInfo.getString("vOrderCode"));
									}
									if (notificationInfo.has("eRead")) {
										notification.setRead(notificationInfo.getString("eRead"));
									}
									if (notificationInfo.has("tData")) {
										// The regex "\\\\" matches one literal backslash, so every
										// backslash is removed: {\"id\":7} becomes {"id":7}.
										notification.setData(notificationInfo.getString("tData").replaceAll("\\\\", ""));
									}
									if (notificationInfo.has("dtDateTime")) {
										notification.setDateTime(notificationInfo.getString("dtDateTime"));
									}
									if (notificationInfo.has("vType")) {
										notification.setType(notificationInfo.getString("vType"));
									}
									if (notificationInfo.has("iLocationIds")) {
										notification.setLocationId(notificationInfo.getString("iLocationIds"));
									}
									if (notificationInfo.has("iOrderProductId")) {
										notification.setOrderProductId(notificationInfo.getString("iOrderProductId"));
									}
									if (notificationInfo.has("time_ago")) {
										notification.setTimeAgo(notificationInfo.getString("time_ago"));
									}
									if (notificationInfo.has("details")) {
										// Keeps the raw details JSON text alongside the parsed
										// product list.
										notification.setDetails(notificationInfo.getJSONArray("details").toString());

										List<PushNotificationProduct> list_product = new ArrayList<PushNotificationProduct>();
										JSONArray jsonArrayProductInfo = notificationInfo.getJSONArray("details");
										if (jsonArrayProductInfo != null && jsonArrayProductInfo.length() > 0) {
											for (int ii = 0; ii < jsonArrayProductInfo.length(); ii++) {
												JSONObject productInfo = jsonArrayProductInfo.getJSONObject(ii);
												if (productInfo != null) {
													PushNotificationProduct product = new PushNotificationProduct();
													if (productInfo.has("iProductId")) {
														product.setId(productInfo.getString("iProductId"));
													}
													if (productInfo.has("vProductName")) {
														product.setName(productInfo.getString("vProductName"));
													}
													if (productInfo.has("iQuantity")) {
														product.setQuantity(productInfo.getString("iQuantity"));
													}
													if (productInfo.has("eOrderStatus")) {
														product.setOrderStatus(productInfo.getString("eOrderStatus"));
													}
													if (productInfo.has("vArea")) {
														product.setArea(productInfo.getString("vArea"));
													}
													if (productInfo.has("iAreaId")) {
														product.setAreaId(productInfo.getString("iAreaId"));
													}
													if (productInfo.has("vOrderCode")) {
														product.setOrderCode(productInfo.getString("vOrderCode"));
													}
													list_product.add(product);
												}
											}
											notification.setProducts(list_product);
										}
									}
									list_notification.add(notification);
									coffee.getMySQLiteHelper(mContext).insertNotification(notification);
								}
							}
						}
					}

					if (Json.has("location_list")) {

						List<Location> list_location = new ArrayList<Location>();
						JSONArray jsonArrayLocationInfo = Json.getJSONArray("location_list");
						if (jsonArrayLocationInfo != null && jsonArrayLocationInfo.length() > 0) {
							for (int i = 0; i < jsonArrayLocationInfo.length(); i++) {
								JSONObject userInfo = jsonArrayLocationInfo.getJSONObject(i);
								if (userInfo != null) {
									Location location = new Location();
									if (userInfo.has("iLocationIds")) {
										// The location id comes from "iLocationIds".
										location.setId(userInfo.getString("iLocationIds"));
									}
									if (userInfo.has("vLocation")) {
										location.setLocation(userInfo.getString("vLocation"));
									}
									if (userInfo.has("vPhoneNo")) {
										location.setMobile(userInfo.getString("vPhoneNo"));
									}
									if (userInfo.has("iPostalCode")) {
										location.setPostalCode(userInfo.getString("iPostalCode"));
									}
									if (userInfo.has("iCountryId")) {
										location.setCountry(userInfo.getString("iCountryId"));
									}
									if (userInfo.has("iStateId")) {
										location.setState(userInfo.getString("iStateId"));
									}
									if (userInfo.has("iCityId")) {
										location.setCity(userInfo.getString("iCityId"));
									}
									if (userInfo.has("vStreetName")) {
										location.setStreetName(userInfo.getString("vStreetName"));
									}
									if (userInfo.has("iAdminId")) {
										location.setAdminId(userInfo.getString("iAdminId"));
									}
									if (userInfo.has("fLongitude")) {
										location.setLongitude(userInfo.getString("fLongitude"));
									}
									if (userInfo.has("fLatitude")) {
										location.setLatitude(userInfo.getString("fLatitude"));
									}
									if (userInfo.has("fAltitude")) {
										location.setAltitude(userInfo.getString("fAltitude"));
									}
									if (userInfo.has("eStatus")) {
										location.setStatus(userInfo.getString("eStatus"));
									}
									if (userInfo.has("distance")) {
										location.setDistance(userInfo.getString("distance"));
									}
									list_location.add(location);
								}
							}
							// Locations are inserted as one batch, and only when the list is
							// non-empty.
							coffee.getMySQLiteHelper(mContext).insertLocations(list_location); 
						}
					}

					if (Json.has("user_favourite_products")) {
						List<UserFavorite> list_favorites = new ArrayList<UserFavorite>();
						JSONArray array_favorite_products = Json.getJSONArray("user_favourite_products");
						if (array_favorite_products != null && array_favorite_products.length() > 0) {
							for (int i = 0; i < array_favorite_products.length(); i++) {
								JSONObject favorites = array_favorite_products.getJSONObject(i);
								if (favorites != null) {
									UserFavorite favorite = new UserFavorite();
									if (favorites.has("iFavouriteId")) {
										favorite.setFavoriteId(favorites.getString("iFavouriteId"));
									}
									if (favorites.has("iUserId")) {
										favorite.setUserId(favorites.getString("iUserId"));
									}
									if (favorites.has("iProductId")) {
										favorite.setProductId(favorites.getString("iProductId"));
									}
									if (favorites.has("vSelectedOptions")) {
										favorite.setSelectedOptions(favorites.getString("vSelectedOptions"));
									}
									list_favorites.add(favorite);
									// Favourites are inserted one at a time as they are read.
									coffee.getMySQLiteHelper(mContext).insertUserFavorite(favorite); 
								}
							}
						}
					}

					if (Json.has("all_area")) {
						List<Area> list_all_areas = new ArrayList<Area>();
						JSONArray jsonAreaJSONArray = Json.getJSONArray("all_area");
						if (jsonAreaJSONArray != null && jsonAreaJSONArray.length() > 0) {
							for (int i = 0; i < jsonAreaJSONArray.length(); i++) {
								JSONObject areaJsonObject = jsonAreaJSONArray.getJSONObject(i);
								if (areaJsonObject != null) {
									Area area1 = new Area();
									if (areaJsonObject.has("area_id")) {
										area1.setId(areaJsonObject.getString("area_id"));
									}
									if (areaJsonObject.has("area_name")) {
										area1.setName(areaJsonObject.getString("area_name"));
									}
									if (areaJsonObject.has("area_status")) {
										area1.setStatus(areaJsonObject.getString("area_status"));
									}
									if (areaJsonObject.has("area_image")) {
										area1.setImageURL(areaJsonObject.getString("area_image"));
									}
									list_all_areas.add(area1);
								}
							}
							// Saved as one batch before the "area" block, which saves its own list
							// later.
							coffee.getMySQLiteHelper(mContext).insertAreas(list_all_areas);
						}
					}

					if (Json.has("area")) {

						List<Area> list_areas = new ArrayList<Area>();
						JSONArray jsonAreaJSONArray = Json.getJSONArray("area");
						if (jsonAreaJSONArray != null && jsonAreaJSONArray.length() > 0) {
							for (int i = 0; i < jsonAreaJSONArray.length(); i++) {
								JSONObject areaJsonObject = jsonAreaJSONArray.getJSONObject(i);
								if (areaJsonObject != null) {
									Area area = new Area();
									if (areaJsonObject.has("area_id")) {
										area.setId(areaJsonObject.getString("area_id"));
									}
									if (areaJsonObject.has("area_name")) {
										area.setName(areaJsonObject.getString("area_name"));
									}
									// This block reads the area status from "status", while the
									// "all_area" block reads it from "area_status".
									if (areaJsonObject.has("status")) {
										area.setStatus(areaJsonObject.getString("status"));
									}
									if (areaJsonObject.has("area_image")) {
										area.setImageURL(areaJsonObject.getString("area_image"));
									}

									if (areaJsonObject.has("pickup_time")) {
										JSONArray pickupTimeJsonArray = areaJsonObject.getJSONArray("pickup_time");
										List<PickUpTime> list_pick_up_times = new ArrayList<PickUpTime>();
										if (pickupTimeJsonArray != null && pickupTimeJsonArray.length() > 0) {
											for (int index = 0; index < pickupTimeJsonArray.length(); index++) {
												JSONObject pickupTimeJsonObject = pickupTimeJsonArray.getJSONObject(index);
												if (pickupTimeJsonObject != null) {
													PickUpTime pickUpTime = new PickUpTime();
													if (pickupTimeJsonObject.has("iDaysAhead")) {
														pickUpTime.setiDaysAhead(pickupTimeJsonObject.getString("iDaysAhead"));
													}
													if (pickupTimeJsonObject.has("iDelay")) {
														pickUpTime.setDelay(pickupTimeJsonObject.getString("iDelay"));
													}
													if (pickupTimeJsonObject.has("iPickupTimingsId")) {
														pickUpTime.setPickupTimingsId(pickupTimeJsonObject.getString("iPickupTimingsId"));
													}
													if (pickupTimeJsonObject.has("iPickUpTimeId")) {
														pickUpTime.setPickUpTimeId(pickupTimeJsonObject.getString("iPickUpTimeId"));
													}
													if (pickupTimeJsonObject.has("tOpeningTime")) {
														pickUpTime.setOpeningTime(pickupTimeJsonObject.getString("tOpeningTime"));
													}
													if (pickupTimeJsonObject.has("tCloseTime")) {
														pickUpTime.setCloseTime(pickupTimeJsonObject.getString("tCloseTime"));
													}
													if (pickupTimeJsonObject.has("tSlot")) {
														pickUpTime.setSlot(pickupTimeJsonObject.getString("tSlot"));
													}
													if (pickupTimeJsonObject.has("iMaxOrder")) {
														pickUpTime.setMaxOrder(pickupTimeJsonObject.getString("iMaxOrder"));
													}
													if (pickupTimeJsonObject.has("days")) {
														pickUpTime.setDays(pickupTimeJsonObject.getString("days"));
													}
													if (pickupTimeJsonObject.has("not_available_slots")) {
														JSONArray notAvailableTimeSlotArray = pickupTimeJsonObject
																.getJSONArray("not_available_slots");
														if (notAvailableTimeSlotArray != null && notAvailableTimeSlotArray.length() > 0) {
															List<TimeSlot> timeslot = new ArrayList<TimeSlot>();
															for (int i_s = 0; i_s < notAvailableTimeSlotArray.length(); i_s++) {
																JSONObject timeslotJsonObject = notAvailableTimeSlotArray
																		.getJSONObject(i_s);
																// A slot is kept only when its placed_order equals
																// the pick-up time's iMaxOrder, compared as strings
																// ignoring case. With iMaxOrder "5", a placed_order
																// of "5" is kept and "4" is dropped; "05" would not
																// match "5". iMaxOrder is read with getString, so an
																// entry that has unavailable slots but no iMaxOrder
																// throws and aborts the whole parse.
																if (timeslotJsonObject != null
																		&& timeslotJsonObject.has("placed_order")
																		&& pickupTimeJsonObject.getString("iMaxOrder")
																				.equalsIgnoreCase(
																						timeslotJsonObject
																								.getString("placed_order"))) {
																	TimeSlot slot = new TimeSlot();
																	if (timeslotJsonObject.has("dDate")) {
																		slot.setDate(timeslotJsonObject.getString("dDate"));
																	}
																	if (timeslotJsonObject.has("org_date")) {
																		slot.setOrgDate(timeslotJsonObject.getString("org_date"));
																	}
																	if (timeslotJsonObject.has("tStartTime")) {
																		slot.setStartTime(timeslotJsonObject
																				.getString("tStartTime"));
																	}
																	if (timeslotJsonObject.has("tEndTime")) {
																		slot.setEndTime(timeslotJsonObject
																				.getString("tEndTime"));
																	}
																	if (timeslotJsonObject.has("placed_order")) {
																		slot.setPlaceOrder(timeslotJsonObject
																				.getString("placed_order"));
																	}
																	if (timeslotJsonObject.has("order_number")) {
																		slot.setOrderNumber(timeslotJsonObject
																				.getString("order_number"));
																	}
																	timeslot.add(slot);
																}
															}
															// Left unset when the not_available_slots array is
															// missing or empty.
															pickUpTime.setNotAvailableTimeSlots(timeslot);
														}
													}
													list_pick_up_times.add(pickUpTime);
												}
											}
											// Pick-up times are saved here, before the area
											// itself. They are saved and attached only when the
											// array is non-empty.
											coffee.getMySQLiteHelper(mContext).insertPickUpTimes(list_pick_up_times);
											area.setPickUpTimes(list_pick_up_times);
										}
									}

									
									//category shift type
									List<CategoryShiftType> categoryShiftTypeArrayList = new ArrayList<CategoryShiftType>();
									if (areaJsonObject.has("shift_time")) {
										JSONArray shiftTimeJsonArray = areaJsonObject.optJSONArray("shift_time");
										if(shiftTimeJsonArray!=null && shiftTimeJsonArray.length() > 0){
											for (int index = 0; index < shiftTimeJsonArray.length(); index++) {
												CategoryShiftType categoryShiftType = new CategoryShiftType();
												JSONObject shiftTimeJsonObject = shiftTimeJsonArray.getJSONObject(index);
												if (shiftTimeJsonObject != null) {
													// optString gives "" for a missing key, so a shift
													// entry is still kept, with empty fields.
													categoryShiftType.setShiftType(shiftTimeJsonObject.optString("shift"));
													categoryShiftType.setShiftOpen(shiftTimeJsonObject.optString("shift_open"));
													categoryShiftType.setShiftClose(shiftTimeJsonObject.optString("shift_close"));
													
													categoryShiftTypeArrayList.add(categoryShiftType);
												}
											}
										}
									}
									

									if (areaJsonObject.has("categories")) {
										JSONArray categoryJsonArray = areaJsonObject.getJSONArray("categories");
										if (categoryJsonArray != null && categoryJsonArray.length() > 0) {
											List<Category> list_all_categories = new ArrayList<Category>();
											for (int ii = 0; ii < categoryJsonArray.length(); ii++) {
												JSONObject categoryJsonObject = categoryJsonArray.getJSONObject(ii);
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
														category.setProductCount(categoryJsonObject
																.getString("product_counts"));
													}
													
													if (categoryJsonObject.has("iSeqNo")) {
														category.setSeqNo(categoryJsonObject.getString("iSeqNo"));
													}
													
													// The breakfast, lunch and takeaway flags are read
													// from the area object, not the category. Every
													// category and product of one area therefore carries
													// the same values, and each stays "" when the area
													// lacks the key.
													String isbreakfast = "";
													String isTakeAway = "";
													String isLunch = "";
													if(areaJsonObject.has("is_breakfast")){
														isbreakfast = areaJsonObject.getString("is_breakfast")+"";
														category.setIsBreakfast(""+areaJsonObject.getString("is_breakfast"));
													}

													
													if(areaJsonObject.has("is_lunch")){
														isLunch = ""+areaJsonObject.getString("is_lunch");
														category.setIsLunch(""+areaJsonObject.getString("is_lunch"));
													}
													if(areaJsonObject.has("is_takeaway")){
														isTakeAway = ""+areaJsonObject.getString("is_takeaway");
														category.setIsTakeAway(""+areaJsonObject.getString("is_takeaway"));
													}
													
													//add category shift types
													category.setCategoryShiftTypes(categoryShiftTypeArrayList);

													
													// The category enters the list before its products
													// are read. The list holds the same object, so the
													// image URL set from the products below is what
													// insertCategory stores.
													list_all_categories.add(category);

													if (categoryJsonObject.has("products")) {
														JSONArray productJsonArray = categoryJsonObject.getJSONArray("products");
														if (productJsonArray != null && productJsonArray.length() > 0) {
															List<Product> list_products = new ArrayList<Product>();
															for (int iii = 0; iii < productJsonArray.length(); iii++) {
																JSONObject productJsonObject = productJsonArray.getJSONObject(iii);
																if (productJsonObject != null) {
																	Product product = new Product();
																	if (productJsonObject.has("iProductId")) {
																		product.setId(productJsonObject.getString("iProductId"));
																	}
																	if (productJsonObject.has("iCategoryId")) {
																		product.setCategoryId(productJsonObject
																				.getString("iCategoryId"));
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

																	// Each product with a non-empty image replaces the
																	// category image, so the last such product wins.
																	// With products a.png, none and c.png, the category
																	// ends with c.png.
																	if (product.getImageURL().equalsIgnoreCase("") == false) {
																		category.setImageURL(product.getImageURL());
																	}
																	if (productJsonObject.has("tDescription")) {
																		product.setDescription(productJsonObject.getString(
																				"tDescription").trim());
																	}
																	if (productJsonObject.has("fBasePrice")) {
																		product.setPrice(productJsonObject.getString("fBasePrice"));
																	}
																	if (productJsonObject.has("fNewCompany")) {
																		product.setNewCompanyPrice(productJsonObject
																				.getString("fNewCompany"));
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
																	
																	

																	// Only "Yes", in any case, sets these flags true.
																	// Any other value sets them false, and a missing key
																	// leaves the product's default.
																	if (productJsonObject.has("is_deliverable")) {
																		product.setDeliverable(productJsonObject
																				.getString("is_deliverable").equalsIgnoreCase(
																						"Yes"));
																	}
																	if (productJsonObject.has("is_fav")) {
																		product.setFavorite(productJsonObject.getString(
																				"is_fav").equalsIgnoreCase("Yes"));
																	}
																	if (productJsonObject.has("iFavouriteId")) {
																		product.setFavoriteId(productJsonObject
																				.getString("iFavouriteId"));
																	}
																	if (productJsonObject.has("vSelectedOptions")) {
																		product.setSelectedOptions(productJsonObject
																				.getString("vSelectedOptions"));
																	}
																	if (productJsonObject.has("delivery_time")) {
																		product.setDeliveryDateString(productJsonObject
																				.getString("delivery_time"));
																	}
																	if (productJsonObject.has("expire_date")) {
																		product.setExpireDateString(productJsonObject
																				.getString("expire_date"));
																	}

																	if (productJsonObject.has("is_expired")) {
																		product.setExpired(productJsonObject.getString(
																				"is_expired").equalsIgnoreCase("Yes"));
																	}

																	if (productJsonObject.has("company_wise_price")) {
																		product.setCompanyWisePrice(productJsonObject
																				.getString("company_wise_price"));
																	}

																	if (productJsonObject.has("fAreaVat")) {
																		product.setVatOnArea(productJsonObject
																				.getString("fAreaVat"));
																	}


																	if (productJsonObject.has("vat_on_product")) {
																		product.setVatPercentage(productJsonObject
																				.getString("vat_on_product"));
																	}
																	
																	if (productJsonObject.has("iMaxProductsPerDay")) {
																		product.setMaxProductsPerDay(productJsonObject
																				.getString("iMaxProductsPerDay"));
																	}
																	
																	if (productJsonObject.has("freezed_products_per_day")) {
																		product.setFreezedProductsPerDay(productJsonObject
																				.getString("freezed_products_per_day"));
																	}
																	
																	if (productJsonObject.has("user_price")) {
																		product.setUserPrice(productJsonObject
																				.getString("user_price"));
																	}
																	

																	// The area name was set above from area_name, so it
																	// has to be read before the products.
																	product.setCategoryName(category.getName());
																	
																	product.setAreaName(area.getName());
																	
																	product.setIsBreakfastCategoryType(isbreakfast);
																	product.setIsLunchCategoryType(isLunch);
																	product.setIsTakeAwayCategoryType(isTakeAway);
																	
																	
																	//add category type shift
																	product.setProductCategoryShifts(categoryShiftTypeArrayList);

																	
																	// The next two calls replace these values. When the
																	// user_product_payment_* keys are absent, optString
																	// yields "" and that empty string is what the
																	// product keeps.
																	product.setDepartmentPaymentAllowed(productJsonObject
																			.optString("is_company_payment"));
																	product.setCreditCardPaymentAllowed(productJsonObject
																			.optString("is_card_payment"));
																	

																	
																	product.setDepartmentPaymentAllowed(productJsonObject
																			.optString("user_product_payment_eDepartmentPaymentAllow"));
																	product.setCreditCardPaymentAllowed(productJsonObject
																			.optString("user_product_payment_eCreditCard"));

																	

																	if (productJsonObject.has("product_options")) {
																		JSONArray array_options = productJsonObject
																				.getJSONArray("product_options");
																		if (array_options != null && array_options.length() > 0) {
																			List<ProductOptionDB> array_options_temp = new ArrayList<ProductOptionDB>();
																			for (int iiii = 0; iiii < array_options.length(); iiii++) {
																				JSONObject options = array_options
																						.getJSONObject(iiii);
																				if (options != null) {
																					ProductOptionDB option = new ProductOptionDB();
																					if (options.has("iProductOptionId")) {
																						option.setProductOptionId(options
																								.getString("iProductOptionId"));
																					}
																					if (options.has("iAreaId")) {
																						option.setAreaId(options
																								.getString("iAreaId"));
																					}
																					if (options.has("iOptionId")) {
																						option.setOptionId(options
																								.getString("iOptionId"));
																					}
																					if (options.has("vName")) {
																						option.setName(options
																								.getString("vName"));
																					}
																					if (options.has("iProductId")) {
																						option.setProductId(options
																								.getString("iProductId"));
																					}
																					if (options.has("eStatus")) {
																						option.setStatus(options
																								.getString("eStatus"));
																					}
																					if (options
																							.has("dtProductoptionsModifiedDate")) {
																						option.setModifiedDate(options
																								.getString("dtProductoptionsModifiedDate"));
																					}
																					if (options.has("vOptionName")) {
																						option.setOptionName(options
																								.getString("vOptionName"));
																					}
																					coffee.getMySQLiteHelper(mContext).insertProductOptionDB(
																							option);
																				}
																			}
																		}
																	}

																	list_products.add(product);

																}

																// The products of one category are inserted in a
																// single batch when the loop reaches the last index,
																// whether or not that last entry was null. With
																// three products this happens at iii == 2. A missing
																// or empty products array inserts nothing.
																if (iii == productJsonArray.length() - 1) {
																	coffee.getMySQLiteHelper(mContext).insertProducts(list_products);
																}
															}
														}
													}
												}
											}
											// Categories are stored under the area id, so area_id
											// must already have been read for this area.
											coffee.getMySQLiteHelper(mContext).insertCategory(list_all_categories, area.getId());
										}
									}

									if (areaJsonObject.has("options")) {
										JSONArray optionJsonArray = areaJsonObject.getJSONArray("options");

										if (optionJsonArray != null && optionJsonArray.length() > 0) {
											List<OptionDB> list_all_options = new ArrayList<OptionDB>();
											for (int ii = 0; ii < optionJsonArray.length(); ii++) {
												JSONObject optionJsonObject = optionJsonArray.getJSONObject(ii);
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
													list_all_options.add(option);
													coffee.getMySQLiteHelper(mContext).insertOptionDB(option); 
												}
											}
										}
									}
									list_areas.add(area);
								}
							}
							// Called once with every area collected, possibly an empty list. The
							// "all_area" block above has already called insertAreas with its own
							// list.
							coffee.getMySQLiteHelper(mContext).insertAreas(list_areas);
						}
					}
				}

				if (Json.has("subscriptions")) {
					List<Subscription> list_subscription = new ArrayList<>();
					JSONArray array_subscription = Json.getJSONArray("subscriptions");
					if (array_subscription != null && array_subscription.length() > 0) {
						for (int i = 0; i < array_subscription.length(); i++) {
							JSONObject subscriptionJsonObject = array_subscription.getJSONObject(i);
							if (subscriptionJsonObject != null) {
								Subscription subscription = new Subscription();
								if (subscriptionJsonObject.has("iSubscriptionId")) {
									subscription.setId(subscriptionJsonObject.getString("iSubscriptionId"));
								}
								if (subscriptionJsonObject.has("vName")) {
									subscription.setName(subscriptionJsonObject.getString("vName"));
								}

								if (subscriptionJsonObject.has("iPrice")) {
									subscription.setPrice(subscriptionJsonObject.getString("iPrice"));
								}
								if (subscriptionJsonObject.has("tContent")) {
									subscription.setContent(subscriptionJsonObject.getString("tContent"));
								}
								if (subscriptionJsonObject.has("iBanDays")) {
									subscription.setBanDays(subscriptionJsonObject.getString("iBanDays"));
								}
								if (subscriptionJsonObject.has("eStatus")) {
									subscription.setStatus(subscriptionJsonObject.getString("eStatus"));
								}
								if (subscriptionJsonObject.has("iMonth")) {
									subscription.setMonth(subscriptionJsonObject.getString("iMonth"));
								}
								if (subscriptionJsonObject.has("dtSubscriptionsModifiedDate")) {
									subscription.setSubscriptionsModifiedDate(subscriptionJsonObject
											.getString("dtSubscriptionsModifiedDate"));
								}
								if (subscriptionJsonObject.has("iLocationId")) {
									subscription.setLocationId(subscriptionJsonObject.getString("iLocationId"));
								}
								if (subscriptionJsonObject.has("vSubscription")) {
									subscription.setSubscription(subscriptionJsonObject.getString("vSubscription"));
								}
								if (subscriptionJsonObject.has("user_subscribed_status")) {
									subscription.setUserSubscribedStatus(subscriptionJsonObject
											.getString("user_subscribed_status"));
								}
								if (subscriptionJsonObject.has("user_subscribed_status1")) {
									subscription.setUserSubscribedStatus1(subscriptionJsonObject
											.getString("user_subscribed_status1"));
								}

								if (subscriptionJsonObject.has("start_date")) {
									subscription.setStartDate(subscriptionJsonObject.getString("start_date"));
								}

								if (subscriptionJsonObject.has("end_date")) {
									subscription.setEndDate(subscriptionJsonObject.getString("end_date"));
								}
								list_subscription.add(subscription);
							}
						}
						// Subscriptions are inserted as one batch, and only when the array is
						// non-empty.
						coffee.getMySQLiteHelper(mContext).insertSubscriptions(list_subscription);
					}
				}

				if (Json.has("document")) {
					List<Document> list_docs = new ArrayList<Document>();
					JSONArray array_docs = Json.getJSONArray("document");
					if (array_docs != null && array_docs.length() > 0) {
						for (int i = 0; i < array_docs.length(); i++) {
							JSONObject docJsonObject = array_docs.getJSONObject(i);
							if (docJsonObject != null) {
								Document document = new Document();
								if (docJsonObject.has("document_id")) {
									document.setId(docJsonObject.getString("document_id"));
								}
								if (docJsonObject.has("title")) {
									document.setTitle(docJsonObject.getString("title"));
								}
								if (docJsonObject.has("content")) {
									document.setContent(docJsonObject.getString("content"));
								}
								list_docs.add(document);
							}
						}
						coffee.getMySQLiteHelper(mContext).insertDocs(list_docs);
					}
				}

				// a failure anywhere in the payment methods only skips the rest of this section
				if (Json.has("payment_methods")) {
					try {
						List<PaymentMethod> list_paymet_methods = new ArrayList<PaymentMethod>();
						JSONArray payment_methodsArray = Json.getJSONArray("payment_methods");
						if (payment_methodsArray != null && payment_methodsArray.length() > 0) {
							for (int i = 0; i < payment_methodsArray.length(); i++) {
								JSONObject payment_methodJsonObject = payment_methodsArray.getJSONObject(i);
								if (payment_methodJsonObject != null) {
									PaymentMethod paymentMethod = new PaymentMethod();
									if (payment_methodJsonObject.has("payment_id")) {
										paymentMethod.setId(payment_methodJsonObject.getString("payment_id"));
									}
									if (payment_methodJsonObject.has("title")) {
										paymentMethod.setTitle(payment_methodJsonObject.getString("title"));
									}
									
									// The match ignores case, and the title is replaced by the
									// string resource before the method is stored.
									if (paymentMethod.getTitle()!=null && paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")) {
										paymentMethod.setTitle(mContext.getString(R.string.lontraek));
									}
									
									// A method without "secret" gets an empty merchant id and key.
									// When a "secret" object lacks either key, that field is left
									// as the new PaymentMethod holds it.
									if (!payment_methodJsonObject.has("secret")) {
										paymentMethod.setMerchantId("");
										paymentMethod.setSecretKey("");
									} else {
										JSONObject secretObject = payment_methodJsonObject.getJSONObject("secret");
										if (secretObject != null) {
											if (secretObject.has("vMerchantId")) {
												paymentMethod.setMerchantId(secretObject.getString("vMerchantId"));
											}
											if (secretObject.has("vSecretKey")) {
												paymentMethod.setSecretKey(secretObject.getString("vSecretKey"));
											}
										}
									}
									
									// When mContext is non-null, the loop over stored methods
									// below resets these flags. The values set here therefore last
									// only when mContext is null.
									if (payment_methodJsonObject.has("user_info")) {
										JSONObject uSerJsonObject= payment_methodJsonObject.optJSONObject("user_info");
										if(uSerJsonObject!=null){
											coffee.setUserDepartmentPaymentMethodAllowed(""+uSerJsonObject.optString("is_company_payment")+"");
											coffee.setUserCreditCardPaymentMethodAllowed(""+uSerJsonObject.optString("is_card_payment"));
											
											if(mContext!=null)
											{
												Profile storedUserInfo = LocalStorage.getInstance(mContext).getUserInfo();
												if (storedUserInfo!=null) {
													storedUserInfo.setDepartmentPaymentAllowed(""+uSerJsonObject.optString("is_company_payment")+"");
													storedUserInfo.setCreditCardPaymentAllowed(""+uSerJsonObject.optString("is_card_payment"));
												}
											}
										}
									}
									
									// Methods without an id are neither stored nor seen by the
									// flag loop below.
									if (!TextUtils.isEmpty(paymentMethod.getId())) {
										list_paymet_methods.add(paymentMethod);
										coffee.getMySQLiteHelper(mContext).insertPaymentMethod(paymentMethod);
									}
								}
							}
							
							
							// This runs only when the payment_methods array is non-empty; an empty
							// array leaves both payment flags as they were. Here both flags are
							// reset to "No" and set back to "Yes" from the titles of the stored
							// methods. This replaces any values taken from a method's "user_info"
							// object above.
							if (mContext!=null) {
								
								Profile userInfo= LocalStorage.getInstance(mContext).getUserInfo();
								coffee.setUserCreditCardPaymentMethodAllowed("No");
								coffee.setUserDepartmentPaymentMethodAllowed("No");
								
								userInfo.setCreditCardPaymentAllowed("No");
								userInfo.setDepartmentPaymentAllowed("No");
								
							
							for (int i = 0; i < list_paymet_methods.size(); i++) {
								
								
								PaymentMethod p = list_paymet_methods.get(i);
								  // Titles are compared ignoring case, after the salary rename
								  // above. For example, methods titled "ePay" and "Invoice" give
								  // card "Yes" and department "No".
								  if (p.getTitle()!=null && p.getTitle().equalsIgnoreCase("ePay")) {
									 
									  coffee.setUserCreditCardPaymentMethodAllowed("Yes");
									  userInfo.setCreditCardPaymentAllowed("Yes");
								}
								  
								  else if (p.getTitle()!=null && p.getTitle().equalsIgnoreCase("Company Payment")) {
									 
									  coffee.setUserDepartmentPaymentMethodAllowed("Yes");
									  userInfo.setDepartmentPaymentAllowed("Yes");
								}  
								
								  
							
							}
							
							} 
							
						}
					} catch (Exception e) {
						// The exception is only printed, and parsing goes on with the orders.
						e.printStackTrace();
					}
				}

				if (Json.has("order")) {
					List<OrderHistory> list_orders = new ArrayList<OrderHistory>();
					JSONArray orderJsonArray = Json.getJSONArray("order");
					if (orderJsonArray != null && orderJsonArray.length() > 0) {
						for (int i = 0; i < orderJsonArray.length(); i++) {
							JSONObject orderJsonObject = orderJsonArray.getJSONObject(i);
							if (orderJsonObject != null) {
								OrderHistory order = new OrderHistory();
								if (orderJsonObject.has("iOrderId")) {
									order.setOrderId(orderJsonObject.getString("iOrderId"));
								}
								if (orderJsonObject.has("iUserId")) {
									order.setUserId(orderJsonObject.getString("iUserId"));
								}
								if (orderJsonObject.has("iLocationIds")) {
									order.setLocationId(orderJsonObject.getString("iLocationIds"));
								}
								if (orderJsonObject.has("dOrderedDate")) {
									order.setOrderDate2(orderJsonObject.getString("dOrderedDate"));
								}
								if (orderJsonObject.has("fTotalAmount")) {
									order.setTotalAmount(orderJsonObject.getString("fTotalAmount"));
								}
								if (orderJsonObject.has("fTotalVat")) {
									order.setTotalVat(orderJsonObject.getString("fTotalVat"));
								}
								if (orderJsonObject.has("vComment")) {
									order.setComment(orderJsonObject.getString("vComment"));
								}
								if (orderJsonObject.has("iCustomerMeetingFlag")) {
									order.setCustomerMeetingFalg(orderJsonObject.getString("iCustomerMeetingFlag"));
								}
								if (orderJsonObject.has("vPaymentMethod")) {
									order.setPaymentMethod(orderJsonObject.getString("vPaymentMethod"));
								}
								if (orderJsonObject.has("vTransactionID")) {
									order.setTransactionId(orderJsonObject.getString("vTransactionID"));
								}
								if (orderJsonObject.has("iAreaId")) {
									order.setAreaId(orderJsonObject.getString("iAreaId"));
								}
								if (orderJsonObject.has("vArea")) {
									order.setArea(orderJsonObject.getString("vArea"));
								}
								if (orderJsonObject.has("vLocation")) {
									order.setLocation(orderJsonObject.getString("vLocation"));
								}
								if (orderJsonObject.has("vGatewayOrderCode")) {
									order.setGatewayOrderCode(orderJsonObject.getString("vGatewayOrderCode"));
								}
								if (orderJsonObject.has("eType")) {
									order.setType(orderJsonObject.getString("eType"));
								}
								if (orderJsonObject.has("vSubscriptionId")) {
									order.setSubscriptionId(orderJsonObject.getString("vSubscriptionId"));
								}
								if (orderJsonObject.has("vOrderCode")) {
									order.setOrderCode(orderJsonObject.getString("vOrderCode"));
								}
								if (orderJsonObject.has("vFee")) {
									order.setFee(orderJsonObject.getString("vFee"));
								}
								if (orderJsonObject.has("dtOrderModifiedDate")) {
									order.setOrderModifiedDate(orderJsonObject.getString("dtOrderModifiedDate"));
								}
								
								
								if (orderJsonObject.has("ordered_date")) {
									order.setOrderDate(orderJsonObject.getString("ordered_date"));
								}
								
								// optString yields "" for a missing key, so these six fields are
								// never left unset.
								order.setRoomName(orderJsonObject.optString("room_name"));
								order.setNoOfAttendie(orderJsonObject.optString("iNoOfAttendee"));
								order.setSeatingType(orderJsonObject.optString("eSeating"));
								order.setStartTime(orderJsonObject.optString("vStart"));
								order.setEndTime(orderJsonObject.optString("vEnd"));
								order.setCostCenter(orderJsonObject.optString("cost_center"));
								

								// The order type picks which child array is read. "Product",
								// "Subscription" and "Automat" are matched ignoring case, and each
								// requires its own array key; a missing key throws and aborts the
								// whole parse. Any other type reads car charging data, and only
								// when "order_car_charging" is present.
								if (order.getType().equalsIgnoreCase("Product")) {
									List<OrderedProduct> listOrderedProduct = new ArrayList<OrderedProduct>();
									JSONArray order_products_jsonarray = orderJsonObject.getJSONArray("order_products");
									if (order_products_jsonarray != null && order_products_jsonarray.length() > 0) {
										for (int ii = 0; ii < order_products_jsonarray.length(); ii++) {
											JSONObject order_products_jsonObject = order_products_jsonarray.getJSONObject(ii);
											if (order_products_jsonObject != null) {
												OrderedProduct orderedProduct = new OrderedProduct();
												if (order_products_jsonObject.has("iOrderProductId")) {
													orderedProduct.setOrderProductId(order_products_jsonObject.getString("iOrderProductId"));
												}
												if (order_products_jsonObject.has("iOrderId")) {
													orderedProduct.setOrderId(order_products_jsonObject.getString("iOrderId"));
												}
												if (order_products_jsonObject.has("iLocationIds")) {
													orderedProduct.setLocationId(order_products_jsonObject.getString("iLocationIds"));
												}
												if (order_products_jsonObject.has("vSelectedOptions")) {
													orderedProduct.setSelectedOptions(order_products_jsonObject
															.getString("vSelectedOptions"));
												}
												if (order_products_jsonObject.has("iQuantity")) {
													orderedProduct.setQuantity(order_products_jsonObject.getString("iQuantity"));
												}
												if (order_products_jsonObject.has("eOrderStatus")) {
													orderedProduct.setOrderStatus(order_products_jsonObject
															.getString("eOrderStatus"));
												}
												if (order_products_jsonObject.has("iProductId")) {
													orderedProduct.setProductId(order_products_jsonObject.getString("iProductId"));
												}
												if (order_products_jsonObject.has("iUserId")) {
													orderedProduct.setUserId(order_products_jsonObject.getString("iUserId"));
												}
												if (order_products_jsonObject.has("dDeliveryTime")) {
													orderedProduct.setDeliveryTime(order_products_jsonObject
															.getString("dDeliveryTime"));
												}
												if (order_products_jsonObject.has("fOrderPrice")) {
													orderedProduct.setOrderPrice(order_products_jsonObject
															.getString("fOrderPrice"));
												}
												if (order_products_jsonObject.has("fTotal")) {
													orderedProduct.setTotal(order_products_jsonObject.getString("fTotal"));
												}
												if (order_products_jsonObject.has("fVatOnProdcut")) {
													orderedProduct.setVatPercentage(order_products_jsonObject
															.getString("fVatOnProdcut"));
												}
												if (order_products_jsonObject.has("fVatValue")) {
													orderedProduct.setVatAmount(order_products_jsonObject.getString("fVatValue"));
												}
												if (order_products_jsonObject.has("vProductName")) {
													orderedProduct.setName(order_products_jsonObject.getString("vProductName"));
												}
												if (order_products_jsonObject.has("vSelectedOptionsNames")) {
													orderedProduct.setSelectedOptionsNames(order_products_jsonObject
															.getString("vSelectedOptionsNames"));
												}
												if (order_products_jsonObject.has("vSelectedOptionsPrice")) {
													orderedProduct.setSelectedOptionsPrices(order_products_jsonObject
															.getString("vSelectedOptionsPrice"));
												}
												if (order_products_jsonObject.has("vDescription")) {
													orderedProduct.setDescriptipon(order_products_jsonObject
															.getString("vDescription").trim());
												}
												if (order_products_jsonObject.has("vTag")) {
													orderedProduct.setTag(order_products_jsonObject.getString("vTag"));
												}
												if (order_products_jsonObject.has("vProductBranding")) {
													orderedProduct.setProductBranding(order_products_jsonObject
															.getString("vProductBranding"));
												}
												if (order_products_jsonObject.has("vProductLabeling")) {
													orderedProduct.setProductLabelling(order_products_jsonObject
															.getString("vProductLabeling"));
												}
												if (order_products_jsonObject.has("vCategoryName")) {
													orderedProduct.setCategoryName(order_products_jsonObject
															.getString("vCategoryName"));
												}
												if (order_products_jsonObject.has("iCategoryId")) {
													orderedProduct.setCategoryId(order_products_jsonObject
															.getString("iCategoryId"));
												}
												if (order_products_jsonObject.has("eIsFixedDeliveryTime")) {
													orderedProduct.setIsFixedDeliveryDate(order_products_jsonObject
															.getString("eIsFixedDeliveryTime"));
												}
												if (order_products_jsonObject.has("delivery_time")) {
													orderedProduct.setDeliveryTime2(order_products_jsonObject
															.getString("delivery_time"));
												}

												orderedProduct.setDtShiftOpeningTime(order_products_jsonObject.optString("dtShiftOpeningTime"));
												orderedProduct.setDtShiftCloseTime(order_products_jsonObject.optString("dtShiftCloseTime"));
												
												listOrderedProduct.add(orderedProduct);
											}
										}
										order.setOrderedProducts(listOrderedProduct);
									}
								} else if (order.getType().equalsIgnoreCase("Subscription")) {
									JSONArray orderSubscriptionJSONArray = orderJsonObject.getJSONArray("order_subscription");
									if (orderSubscriptionJSONArray != null && orderSubscriptionJSONArray.length() > 0) {
										for (int ii = 0; ii < orderSubscriptionJSONArray.length(); ii++) {
											JSONObject orderSubscriptionObject = orderSubscriptionJSONArray.getJSONObject(ii);
											if (orderSubscriptionObject != null) {
												OrderSubscription orderSubscription = new OrderSubscription();
												if (orderSubscriptionObject.has("iUserSubscriptionId")) {
													orderSubscription.setUserSubscriptionId(orderSubscriptionObject
															.getString("iUserSubscriptionId"));
												}
												if (orderSubscriptionObject.has("iOrderId")) {
													orderSubscription.setOrderId(orderSubscriptionObject.getString("iOrderId"));
												}
												if (orderSubscriptionObject.has("iSubscriptionId")) {
													orderSubscription.setSubscriptionId(orderSubscriptionObject
															.getString("iSubscriptionId"));
												}
												if (orderSubscriptionObject.has("iUserId")) {
													orderSubscription.setUserId(orderSubscriptionObject.getString("iUserId"));
												}
												if (orderSubscriptionObject.has("start_date")) {
													orderSubscription.setStartDate(orderSubscriptionObject.getString("start_date"));
												}
												if (orderSubscriptionObject.has("end_date")) {
													orderSubscription.setEndDate(orderSubscriptionObject.getString("end_date"));
												}
												if (orderSubscriptionObject.has("dTerminatedDate")) {
													orderSubscription.setTerminateDate(orderSubscriptionObject
															.getString("dTerminatedDate"));
												}
												if (orderSubscriptionObject.has("dBanFor")) {
													orderSubscription.setBanFor(orderSubscriptionObject.getString("dBanFor"));
												}
												if (orderSubscriptionObject.has("iLocationIds")) {
													orderSubscription.setLocationId(orderSubscriptionObject
															.getString("iLocationIds"));
												}
												if (orderSubscriptionObject.has("vLocation")) {
													orderSubscription.setLocation(orderSubscriptionObject.getString("vLocation"));
												}
												if (orderSubscriptionObject.has("vSubscription")) {
													orderSubscription.setSubscription(orderSubscriptionObject
															.getString("vSubscription"));
												}
												if (orderSubscriptionObject.has("vPrice")) {
													orderSubscription.setPrice(orderSubscriptionObject.getString("vPrice"));
												}
												if (orderSubscriptionObject.has("eStatus")) {
													orderSubscription.setStatus(orderSubscriptionObject.getString("eStatus"));
												}
												if (orderSubscriptionObject.has("vSubscriptionCode")) {
													orderSubscription.setSubscriptionCode(orderSubscriptionObject
															.getString("vSubscriptionCode"));
												}
												// Called once per entry, so with several entries
												// only the last one stays on the order.
												order.setOrderSubscription(orderSubscription);
											}
										}
									}
								}

								else if (order.getType().equalsIgnoreCase("Automat")) {
									JSONArray automaterOrderJSONArray = orderJsonObject.getJSONArray("order_automater");
									if (automaterOrderJSONArray != null && automaterOrderJSONArray.length() > 0) {
										for (int ii = 0; ii < automaterOrderJSONArray.length(); ii++) {
											JSONObject automaterOrderObject = automaterOrderJSONArray.getJSONObject(ii);
											if (automaterOrderObject != null) {
												OrderAutomater orderAutomater = new OrderAutomater();
												if (automaterOrderObject.has("iAutomaterId")) {
													orderAutomater.setAutomaterId(automaterOrderObject.getString("iAutomaterId"));
												}
												if (automaterOrderObject.has("vDeviceName")) {
													orderAutomater.setDeviceName(automaterOrderObject.getString("vDeviceName"));
												}
												if (automaterOrderObject.has("vStatus")) {
													orderAutomater.setStatus(automaterOrderObject.getString("vStatus"));
												}
												if (automaterOrderObject.has("vAddress")) {
													orderAutomater.setAddress(automaterOrderObject.getString("vAddress"));
												}
												if (automaterOrderObject.has("iLocationId")) {
													orderAutomater.setLocationId(automaterOrderObject.getString("iLocationId"));
												}
												if (automaterOrderObject.has("iUserId")) {
													orderAutomater.setUserId(automaterOrderObject.getString("iUserId"));
												}
												if (automaterOrderObject.has("dPaymentDate")) {
													orderAutomater.setPaymentDate(automaterOrderObject.getString("dPaymentDate"));
												}
												if (automaterOrderObject.has("iOrderId")) {
													orderAutomater.setOrderId(automaterOrderObject.getString("iOrderId"));
												}
												if (automaterOrderObject.has("fPrice")) {
													orderAutomater.setPrice(automaterOrderObject.getString("fPrice"));
												}
												if (automaterOrderObject.has("vTitle")) {
													orderAutomater.setTitle(automaterOrderObject.getString("vTitle"));
												}
												// Only the last entry of the array stays on the
												// order.
												order.setOrderAutomater(orderAutomater);
											}
										}
									}
								} else if (orderJsonObject.has("order_car_charging")) {
									JSONArray carChargingOrderJSONArray = orderJsonObject.getJSONArray("order_car_charging");
									if (carChargingOrderJSONArray != null && carChargingOrderJSONArray.length() > 0) {
										for (int ii = 0; ii < carChargingOrderJSONArray.length(); ii++) {
											OrderCarCharging orderCarCharging = new OrderCarCharging();
											JSONObject carChargingOrderObject = carChargingOrderJSONArray.getJSONObject(ii);
											if (carChargingOrderObject != null) {
												if (carChargingOrderObject.has("iCarChargingId")) {
													orderCarCharging.setCarCHargingId(carChargingOrderObject
															.getString("iCarChargingId"));
												}
												if (carChargingOrderObject.has("iOrderId")) {
													orderCarCharging.setOrderId(carChargingOrderObject.getString("iOrderId"));
												}
												if (carChargingOrderObject.has("iUserId")) {
													orderCarCharging.setUserId(carChargingOrderObject.getString("iUserId"));
												}
												if (carChargingOrderObject.has("vChargerName")) {
													orderCarCharging.setChargerName(carChargingOrderObject
															.getString("vChargerName"));
												}
												if (carChargingOrderObject.has("dtStartTime")) {
													orderCarCharging.setChargingStartTime(carChargingOrderObject
															.getString("dtStartTime"));
												}
												if (carChargingOrderObject.has("dtEndTime")) {
													orderCarCharging.setChargingEndTime(carChargingOrderObject
															.getString("dtEndTime"));
												}
												if (carChargingOrderObject.has("fDuration")) {
													orderCarCharging.setChargingDuration(carChargingOrderObject
															.getString("fDuration"));
												}
												if (carChargingOrderObject.has("fUsedKW")) {
													orderCarCharging.setUsedKW(carChargingOrderObject.getString("fUsedKW"));
												}
												if (carChargingOrderObject.has("fUnitPrice")) {
													orderCarCharging.setUnitPrice(carChargingOrderObject.getString("fUnitPrice"));
												}
												if (carChargingOrderObject.has("fTotalPrice")) {
													orderCarCharging.setTotalPrice(carChargingOrderObject.getString("fTotalPrice"));
												}
												if (carChargingOrderObject.has("vHouse")) {
													orderCarCharging.setChargingHouse(carChargingOrderObject.getString("vHouse"));
												}
												if (carChargingOrderObject.has("vStreet")) {
													orderCarCharging.setChargingStreet(carChargingOrderObject.getString("vStreet"));
												}
												if (carChargingOrderObject.has("vPostcod")) {
													orderCarCharging.setChargingPostCod(carChargingOrderObject.getString("vPostcod"));
												}
												if (carChargingOrderObject.has("vLatitude")) {
													orderCarCharging.setLatitude(carChargingOrderObject.getString("vLatitude"));
												}
												if (carChargingOrderObject.has("vLongitude")) {
													orderCarCharging.setLongitude(carChargingOrderObject.getString("vLongitude"));
												}
												if (carChargingOrderObject.has("vCity")) {
													orderCarCharging.setChargingCity(carChargingOrderObject.getString("vCity"));
												}
												if (carChargingOrderObject.has("vSocketCode")) {
													orderCarCharging.setSocketCode(carChargingOrderObject
															.getString("vSocketCode"));
												}
												if (carChargingOrderObject.has("iSocketNumber")) {
													orderCarCharging.setSocketNumber(carChargingOrderObject
															.getString("iSocketNumber"));
												}
												if (carChargingOrderObject.has("vVoltage")) {
													orderCarCharging.setVoltage(carChargingOrderObject.getString("vVoltage"));
												}
												if (carChargingOrderObject.has("vModel")) {
													orderCarCharging.setModel(carChargingOrderObject.getString("vModel"));
												}

												if (carChargingOrderObject.has("dtAddedDateTime")) {
													orderCarCharging.setAddedDateTime(carChargingOrderObject
															.getString("dtAddedDateTime"));
												}
												if (carChargingOrderObject.has("dModifiedDate")) {
													orderCarCharging.setModifiedDateTime(carChargingOrderObject
															.getString("dModifiedDate"));
												}
												
												if (carChargingOrderObject.has("vCurrent")) {
													orderCarCharging.setCurrent(carChargingOrderObject
															.getString("vCurrent"));
												}
												if (carChargingOrderObject.has("vAmperage")) {
													orderCarCharging.setAmperage(carChargingOrderObject
															.getString("vAmperage"));
												}

												// Only the last entry of the array stays on the
												// order.
												order.setOrderCarCharging(orderCarCharging);
											}
										}
									}
								}
								// Every order is stored on its own as soon as it is built,
								// whatever its type.
								list_orders.add(order);
								coffee.getMySQLiteHelper(mContext).insertOrder(order); 
							}
						}
					}
				}

				
				if (Json.has("locationarea")) {
					JSONArray array_locationarea = Json.getJSONArray("locationarea");
					if (array_locationarea != null && array_locationarea.length() > 0) {
						for (int i = 0; i < array_locationarea.length(); i++) {
							LocationArea locationArea = new LocationArea();
							JSONObject locationAreaJsonObject = array_locationarea.getJSONObject(i);
							if (locationAreaJsonObject != null) {
								if (locationAreaJsonObject.has("iLocationAreaId")) {
									locationArea.setLocationAreaId(locationAreaJsonObject.getString("iLocationAreaId"));
								}
								if (locationAreaJsonObject.has("iLocationId")) {
									locationArea.setLocationId(locationAreaJsonObject.getString("iLocationId"));
								}
								if (locationAreaJsonObject.has("iAreaId")) {
									locationArea.setAreaId(locationAreaJsonObject.getString("iAreaId"));
								}
								if (locationAreaJsonObject.has("iAdminId")) {
									locationArea.setAdminId(locationAreaJsonObject.getString("iAdminId"));
								}
								if (locationAreaJsonObject.has("vPostCode")) {
									locationArea.setPostCode(locationAreaJsonObject.getString("vPostCode"));
								}
								if (locationAreaJsonObject.has("vTown")) {
									locationArea.setTown(locationAreaJsonObject.getString("vTown"));
								}
								if (locationAreaJsonObject.has("vCountry")) {
									locationArea.setCountry(locationAreaJsonObject.getString("vCountry"));
								}
								if (locationAreaJsonObject.has("vPhone")) {
									locationArea.setPhone(locationAreaJsonObject.getString("vPhone"));
								}
								if (locationAreaJsonObject.has("vLatitude")) {
									locationArea.setLatitude(locationAreaJsonObject.getString("vLatitude"));
								}
								if (locationAreaJsonObject.has("vLongitude")) {
									locationArea.setLongitude(locationAreaJsonObject.getString("vLongitude"));
								}
								if (locationAreaJsonObject.has("vAltitude")) {
									locationArea.setAltitude(locationAreaJsonObject.getString("vAltitude"));
								}
								if (locationAreaJsonObject.has("iAreaAdminId")) {
									locationArea.setAreaAdminId(locationAreaJsonObject.getString("iAreaAdminId"));
								}
								if (locationAreaJsonObject.has("eStatus")) {
									locationArea.setStatus(locationAreaJsonObject.getString("eStatus"));
								}
								if (locationAreaJsonObject.has("dtUpdatedDate")) {
									locationArea.setUpdatedDate(locationAreaJsonObject.getString("dtUpdatedDate"));
								}
								if (locationAreaJsonObject.has("vArea")) {
									locationArea.setArea(locationAreaJsonObject.getString("vArea"));
								}
								
								if (locationAreaJsonObject.has("area_status")) {
									locationArea.setAreaStatus(locationAreaJsonObject.getString("area_status"));
								}
								// Location areas are inserted one at a time as they are read.
								coffee.getMySQLiteHelper(mContext).insertLocationArea(locationArea);
							}
						}
					}
				}

				
				// The sync times are written only after every section above has parsed without an
				// exception. A failure anywhere earlier leaves the old values in place, while rows
				// already inserted before the failure stay in the database. A missing "sync_time"
				// key also throws here and turns the result into an empty string.
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
				SharedPreferences.Editor editor = pref.edit();
				String sync_time = Json.getString("sync_time");

				// All seven keys get the same server time, so every per-section sync restarts from
				// this one point.
				editor.putString("total_sync_time", sync_time);
				editor.putString("order_history_sync_time", sync_time);
				editor.putString("subscriptions_sync_time", sync_time);
				editor.putString("notification_sync_time", sync_time);
				editor.putString("profile_sync_time", sync_time);
				editor.putString("category_sync_time", sync_time);
				editor.putString("product_listing_sync_time", sync_time);
				// commit writes synchronously, and its boolean result is ignored.
				editor.commit();
				// Runs only after the tables and the preferences above are written.
				coffee.initializeCoffee(mContext);
		} catch (Exception e) {
			// Any exception, including a missing required key, makes the caller see "", even when
			// some tables were already written.
			result = "";
			e.printStackTrace();
		}
	}
	return result;
}



	/**
	 * Returns true only when the first element of the JSON array has "success" equal to "1", in
	 * any case. Keys absent from the reply leave the existing fields on activeUser2 unchanged.
	 */
	public static boolean localLoginParsing(String url, String userName,
			String password, Coffee activeUser2) {
		String resultJson = WSUtils.get(url);
		JSONArray jsonArray = null;

		if (resultJson != null) {
			JSONObject jsonObject = null;
			boolean success = false;
			try {
				jsonArray = new JSONArray(resultJson);
				jsonObject = jsonArray.getJSONObject(0);
				if (jsonObject == null)
					return false;
				// Success is fixed here, so a later failure (a bad field or a missing "message")
				// is caught and the method still returns true with only the fields read so far.
				success = jsonObject.getString("success").equalsIgnoreCase("1") ? true
						: false;
				if (success) {
					activeUser2.setPassword(password);

					if (jsonObject.has("vInitial"))
						activeUser2.setInitials(
								jsonObject.getString("vInitial"));
					if (jsonObject.has("vUserName"))
						activeUser2.setUserName(
								jsonObject.getString("vUserName"));
					if (jsonObject.has("vMobile"))
						activeUser2.setPhoneNumber(
								jsonObject.getString("vMobile"));
					if (jsonObject.has("vSalaryNumber"))
						activeUser2.setSalaryNumber(jsonObject
								.getString("vSalaryNumber"));
					if (jsonObject.has("comapny_name"))
						activeUser2.setCompanyName(
								jsonObject.getString("comapny_name"));
					if (jsonObject.has("user_id"))
						activeUser2.setUserId(
								jsonObject.getString("user_id"));
					if (jsonObject.has("verified"))
						activeUser2.setVarified(
								jsonObject.getString("verified"));
					if (jsonObject.has("eStatus"))
						activeUser2.seteStatus(
								jsonObject.getString("eStatus"));
					if (jsonObject.has("location_id"))
						activeUser2.setLocationId(
								jsonObject.getString("location_id"));
					if (jsonObject.has("location"))
						activeUser2.setLocation(
								jsonObject.getString("location"));
					if (jsonObject.has("department"))
						activeUser2.setDepartment(
								jsonObject.getString("department"));
					if (jsonObject.has("job_title"))
						activeUser2.setJobtitle(
								jsonObject.getString("job_title"));
					if (jsonObject.has("name"))
						activeUser2.setName(
								jsonObject.getString("name"));
					if (jsonObject.has("vEmail"))
						activeUser2.setEmail(
								jsonObject.getString("vEmail"));
					// "name" feeds both the name and the display name.
					if (jsonObject.has("name"))
						activeUser2.setDisplayName(
								jsonObject.getString("name"));

					if (jsonObject.has("app_version"))
						activeUser2.setServerAppVersion(
								jsonObject.getString("app_version"));
					if (jsonObject.has("app_download_url"))
						activeUser2.setServerAppURL(
								jsonObject.getString("app_download_url"));

					if (jsonObject.has("car_charging_username"))
						activeUser2.setCarChargingUserName(jsonObject
								.getString("car_charging_username"));
					if (jsonObject.has("car_charging_password"))
						activeUser2.setCarChargingPassword(jsonObject
								.getString("car_charging_password"));
					if (jsonObject.has("car_charging_cost"))
						activeUser2.setCarChargingUnitCost(jsonObject
								.getString("car_charging_cost"));
					// Only "Yes", in any case, marks a first-time login; any other value clears
					// it.
					if (jsonObject.has("isFirstTimeLogin"))
						activeUser2.setFirstTimeLogin(jsonObject
								.getString("isFirstTimeLogin")
								.toString().equalsIgnoreCase("Yes") ? true
										: false);
					if (jsonObject.has("subscriptions")) {
						String subscription = jsonObject.getString(
								"subscriptions");
						parseStoredCardList(activeUser2, subscription);
					}
				}
				// The message is read whether or not login succeeded. A missing "message" throws
				// and is caught after success has already been decided.
				activeUser2
				.setMessage(jsonObject.getString("message"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		} else
			return false;
	}

	/**
	 * A null or empty subscription string leaves the stored card list unchanged. Otherwise the
	 * list is replaced, possibly with an empty one.
	 */
	private static void parseStoredCardList(Coffee activeUser2,
			String subscription) {

		if (!TextUtils.isEmpty(subscription)) {
			String delims = ",";
			// The list is split on commas before URL-decoding, so an encoded comma (%2C) stays
			// inside one record, while an encoded pipe (%7C) becomes a field separator once
			// decoded. For example, "x,7%7CVisa%7C1234%7Ccard" gives the record "7|Visa|1234|card"
			// with four fields.
			String[] cardsValueArray = subscription.split(delims);

			List<CardSubscription> cardList = new ArrayList<CardSubscription>();

			// Each entry after the first is a URL-encoded "id|name|cardNo|paymentType" record.
			for (int n = 1; n < cardsValueArray.length; n++) {
				CardSubscription card = new CardSubscription();
				String cardValue = cardsValueArray[n];

				try {
					// URLDecoder also turns "+" into a space. If decoding throws, the raw text is
					// split as it is.
					cardValue = URLDecoder.decode(cardValue, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String delims1 = "\\|";
				// The pipe is escaped because split takes a regex. Split also drops trailing empty
				// strings, so "7|Visa|1234|" yields only 3 parts and that card is skipped.
				String[] cardValueStringArray = cardValue.split(delims1);

				// Records with any field count other than 4 are dropped without notice.
				if (cardValueStringArray != null
						&& cardValueStringArray.length == 4) {
					for (int x = 0; x < (cardValueStringArray.length); x++) {
						if (x == 0)
							card.setId(cardValueStringArray[0]);
						if (x == 1)
							card.setName(cardValueStringArray[1]);
						if (x == 2)
							card.setCardNo(cardValueStringArray[2]);
						if (x == 3)
							card.setPaymentType(cardValueStringArray[3]);
					}
					cardList.add(card);
				}
			}
			activeUser2.setCardSubscriptions(cardList);
		}
	}

	/**
	 * Logs in against Exchange with NTLM and fills the user profile from the first mailbox,
	 * contact, phone list and address found in the reply.
	 */
	public static boolean exchangeLogin(String userName, String password,
			int port, String hurl, String domain, String workstation,
			String mailboxUser, String url, String requestBody,
			Coffee activeUser2) {

		String responseString = "";
		String outputString = "";
		boolean success = false;
		XMLParser parser;
		org.w3c.dom.Document doc;

		String sName = "";
		String sEmail = "";
		String sDisplayName = "";

		String sCulture = "";
		String sFirstname = "";
		String sLastname = "";
		String sInitials = "";
		String sCompanyName = "";
		String sManager = "";

		String sStreet = "";
		String sCity = "";
		String sState = "";
		String sCountry = "";
		String sPostalCode = "";
		String sOfficeLocation = "";
		String sJobTitle = "";
		String sDepartment = "";
		String sContactSource = "";
		String sPhoneNumber = "";

		try {

			responseString = ExchangeServerRequest
					.sendRequestUsingNtlmAuthentication(activeUser2,
							userName,
							password,
							domain,
							workstation,
							url,
							port,
							hurl,
							requestBody,
							mailboxUser);

			// Success is detected by the literal attribute text in the raw reply, before any XML
			// parsing. Any other spelling or quoting counts as failure.
			if (responseString == null
					|| responseString.equalsIgnoreCase("")
					|| !responseString
					.contains("ResponseClass=\"Success\""))
				return false;

			// From here on the login counts as successful, even if reading the reply fails.
			success = true;

			// These are set before the reply is parsed, and the catch below does not clear them.
			activeUser2.setUserName(userName);
			activeUser2.setPassword(password);

			outputString = ExchangeServerRequest
					.formatXml(responseString);

			parser = new XMLParser();
			doc = parser.getDomElement(outputString);

			// Tag names include the "t:" prefix, and getElementsByTagName matches the qualified
			// name. A reply using another prefix finds nothing, and the fields stay empty. Only
			// the first mailbox is read.
			NodeList mailBoxNodeList = doc
					.getElementsByTagName("t:Mailbox");

			if (mailBoxNodeList != null && mailBoxNodeList.getLength() > 0) {
				Element mailBox = (Element) mailBoxNodeList.item(0);

				sName = parser.getValue(mailBox, "t:Name");
				sEmail = parser.getValue(mailBox, "t:EmailAddress");

			}

			NodeList contactNodeList = doc
					.getElementsByTagName("t:Contact");
			if (contactNodeList != null && contactNodeList.getLength() > 0) {
				Element contactElement = (Element) contactNodeList
						.item(0);

				if (contactElement != null) {
					sDisplayName = parser.getValue(contactElement,
							"t:DisplayName");
					sCulture = parser.getValue(contactElement,
							"t:Culture");
					sFirstname = parser.getValue(contactElement,
							"t:GivenName");
					sInitials = parser.getValue(contactElement,
							"t:Initials");
					sCompanyName = parser.getValue(contactElement,
							"t:CompanyName");
					sContactSource = parser.getValue(contactElement,
							"t:ContactSource");
					// Department and Manager fall back to "test" if reading them throws, instead
					// of aborting the whole profile.
					try {
						sDepartment = parser.getValue(contactElement,
								"t:Department");
					} catch (Exception ex) {
						ex.printStackTrace();
						sDepartment = "test";
					}
					sJobTitle = parser.getValue(contactElement,
							"t:JobTitle");
					try {
						sManager = parser.getValue(contactElement,
								"t:Manager");
					} catch (Exception ex) {
						ex.printStackTrace();
						sManager = "test";
					}
					sLastname = parser.getValue(contactElement,
							"t:Surname");
					sOfficeLocation = parser.getValue(contactElement,
							"t:OfficeLocation");
				}

			}

			NodeList phoneNumberNodeList = doc
					.getElementsByTagName("t:PhoneNumbers");
			if (phoneNumberNodeList != null
					&& phoneNumberNodeList.getLength() > 0) {
				Node phoneNumberParentNode = phoneNumberNodeList
						.item(0);

				NodeList phoneNumberNodes = phoneNumberParentNode
						.getChildNodes();

				if (phoneNumberNodes != null
						&& phoneNumberNodes.getLength() > 0) {
					// This takes the text of the first child element whose Key is "MobilePhone",
					// in any case. Non-element children such as whitespace are skipped.
					for (int i = 0; i < phoneNumberNodes
							.getLength(); i++) {
						if (phoneNumberNodes.item(i) instanceof Element) {
							Element phoneNumberElement = (Element) phoneNumberNodes
									.item(i);
							if (phoneNumberElement.getAttribute("Key")
									.equalsIgnoreCase("MobilePhone")) {
								sPhoneNumber = phoneNumberNodes.item(i)
										.getTextContent();
								break;
							}
						}
					}

				}
			}

			// The address block has its own try, so a failure here keeps the contact and phone
			// values already read. Address fields not reached stay empty.
			try {
				NodeList physicalAddressNodes = doc
						.getElementsByTagName("t:PhysicalAddresses");
				if (physicalAddressNodes != null
						&& physicalAddressNodes.getLength() > 0) {
					Element physicalAddressNode = (Element) physicalAddressNodes
							.item(0);
					if (physicalAddressNode != null) {
						sStreet = parser.getValue(physicalAddressNode,
								"t:Street");
						sCity = parser.getValue(physicalAddressNode,
								"t:City");
						sState = parser.getValue(physicalAddressNode,
								"t:State");
						sCountry = parser.getValue(physicalAddressNode,
								"t:CountryOrRegion");
						sPostalCode = parser.getValue(
								physicalAddressNode, "t:PostalCode");
					}

					NodeList childNodes = physicalAddressNodes.item(0)
							.getChildNodes();
					if (childNodes != null && childNodes.getLength() > 0) {
						String fieldLabel = "";
						String fieldName = "";
						Node mainNode = childNodes.item(0);

						if (mainNode instanceof Element) {
							if (mainNode.hasAttributes()) {
								NamedNodeMap attributes = mainNode
										.getAttributes();
								for (int i = 0; i < attributes.getLength(); i++) {
									Attr attr = (Attr) attributes.item(0);
									fieldLabel = attr.getName();
									fieldName = attr.getValue();
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			activeUser2.setName(sName);
			activeUser2.setEmail(sEmail);
			activeUser2.setDisplayName(sDisplayName);
			activeUser2.setCulture(sCulture);
			activeUser2.setFirstname(sFirstname);
			activeUser2.setLastname(sLastname);
			activeUser2.setInitials(sInitials);
			activeUser2.setCompanyName(sCompanyName);
			activeUser2.setStreet(sStreet);
			activeUser2.setCity(sCity);
			activeUser2.setState(sState);
			activeUser2.setCountry(sCountry);
			activeUser2.setPostalCode(sPostalCode);
			activeUser2.setOfficeLocation(sOfficeLocation);
			activeUser2.setManager(sManager);

			activeUser2.setJobtitle(sJobTitle);
			activeUser2.setDepartment(sDepartment);
			activeUser2.setContactSource(sContactSource);
			activeUser2.setPhoneNumber(sPhoneNumber);

		} catch (Throwable e) {
			e.printStackTrace();

			activeUser2.setName("");
			activeUser2.setEmail("");
			activeUser2.setDisplayName("");
			activeUser2.setCulture("");
			activeUser2.setFirstname("");
			activeUser2.setLastname("");
			activeUser2.setInitials("");
			activeUser2.setCompanyName("");
			activeUser2.setStreet("");
			activeUser2.setCity("");
			activeUser2.setState("");
			activeUser2.setCountry("");
			activeUser2.setPostalCode("");
			activeUser2.setOfficeLocation("");
			activeUser2.setManager("");

			activeUser2.setJobtitle("");
			activeUser2.setDepartment("");
			activeUser2.setContactSource("");
			activeUser2.setPhoneNumber("");
		}
		return success;
	}
	
	public static boolean forgotPasswordParsing(String url, Coffee activeUser2) {
		boolean success = false;
		String resultJson = WSUtils.get(url);
		// A null or empty reply returns false and leaves the message unchanged.
		if (!TextUtils.isEmpty(resultJson)) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(resultJson);
				if (jsonArray.length() > 0) {
					success = jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1") ? true : false;
					activeUser2.setMessage(jsonArray.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	public static boolean addRemoveFavoritesParsing(String url,Coffee activeUser2) {
		boolean success = false;
		String resultJson = WSUtils.get(url);
		if (!TextUtils.isEmpty(resultJson)) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(resultJson);
				if (jsonArray.length() > 0) {
					success = jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1") ? true : false;
					activeUser2.setMessage(jsonArray.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	
	/**
	 * Returns the reply text unparsed.
	 */
	public static String getDocumentDataParsing(String url,Coffee activeUser2) {
		return WSUtils.get(url);
	}
	
	public static boolean registerParsing(String url, Coffee activeUser2) {
		boolean success = false;
		String resultJson = WSUtils.get(url);
		if (!TextUtils.isEmpty(resultJson)) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(resultJson);
				if (jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject != null) {
						success = jsonObject.getString("success").equalsIgnoreCase("1") ? true : false;
						if (success) {
							// Only non-empty values overwrite, so blank reply fields keep what the
							// user already had. localLoginParsing, by contrast, copies any present
							// string, even an empty one.
							if (jsonObject.has("user_id") && !TextUtils.isEmpty(jsonObject.getString("user_id"))) {
								activeUser2.setUserId(jsonObject.getString("user_id"));
							}
							if (jsonObject.has("location_id") && !TextUtils.isEmpty(jsonObject.getString("location_id"))) {
								activeUser2.setLocationId(jsonObject.getString("location_id"));
							}
							if (jsonObject.has("department") && !TextUtils.isEmpty(jsonObject.getString("department"))) {
								activeUser2.setDepartment(jsonObject.getString("department"));
							}
							if (jsonObject.has("name") && !TextUtils.isEmpty(jsonObject.getString("name"))) {
								activeUser2.setName(jsonObject.getString("name"));
							}
							if (jsonObject.has("email") && !TextUtils.isEmpty(jsonObject.getString("email"))) {
								activeUser2.setEmail(jsonObject.getString("email"));
							}
							if (jsonObject.has("username") && !TextUtils.isEmpty(jsonObject.getString("username"))) {
								activeUser2.setUserName(jsonObject.getString("username"));
							}
							if (jsonObject.has("job_title") && !TextUtils.isEmpty(jsonObject.getString("job_title"))) {
								activeUser2.setJobtitle(jsonObject.getString("job_title"));
							}
						}
						activeUser2.setMessage(jsonObject.getString("message"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	public static boolean saveProfileParsing(String url,Coffee activeUser2) {
		boolean success = false;
		String resultJson = WSUtils.get(url);
		if (!TextUtils.isEmpty(resultJson)) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(resultJson);
				if (jsonArray.length() > 0) {
					success = jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1") ? true : false;
					activeUser2.setMessage(jsonArray.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return success;
	}



	/**
	 * Returns subscriptions grouped by user_subscribed_status1: every "Ikke tilmeldt" entry first,
	 * then "Tilmeldt", then "Opsagt". Within a group, entries from "Ikke aktive" come before those
	 * from "Aktive", each in server order.
	 */
	public static List<Subscription> getSubscriptionsParsing(String url, Coffee coffee, Activity activity) {
		List<Subscription> subscriptions = new ArrayList<>();
		List<Subscription> subscriptions_ti = new ArrayList<>();
		List<Subscription> subscriptions_oti = new ArrayList<>();
		List<Subscription> subscriptions_op = new ArrayList<>();
		String result = WSUtils.get(url);
		if (!TextUtils.isEmpty(result)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);

				if (jsonArray.length() > 0) {
					JSONObject jsnobject = jsonArray.getJSONObject(0);
					if (jsnobject.getString("success").equalsIgnoreCase("1")) {
						// The sync time is committed before the arrays are read, so it is stored
						// even if parsing fails further down. commit() writes synchronously on the
						// calling thread.
						SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(activity).edit();
						e.putString("subscriptions_sync_time", jsnobject.getString("sync_time"));
						e.commit();

						JSONArray jsonArray1 = jsnobject.getJSONArray("Ikke aktive");
						for (int index = 0; index < jsonArray1.length(); index++) {
							JSONObject jsonObject = jsonArray1.getJSONObject(index);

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

							if (jsonObject.has("vLocation")) {
								subscription.setLocation(jsonObject.getString("vLocation"));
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

							// Matching ignores case. A status outside these three values leaves
							// the entry out of every group, so it is neither returned nor stored.
							if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
								subscriptions_ti.add(subscription);
							} else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
								subscriptions_oti.add(subscription);
							} else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")) {
								subscriptions_op.add(subscription);
							}
						}

						JSONArray jsonArray2 = jsnobject.getJSONArray("Aktive");
						for (int index = 0; index < jsonArray2.length(); index++) {
							JSONObject jsonObject = jsonArray2.getJSONObject(index);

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

							if (jsonObject.has("vLocation")) {
								subscription.setLocation(jsonObject.getString("vLocation"));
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

							if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
								subscriptions_ti.add(subscription);
							} else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
								subscriptions_oti.add(subscription);
							} else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")) {
								subscriptions_op.add(subscription);
							}
						}
						// The result list is filled only here, so any exception thrown earlier
						// leaves it empty and skips the database insert.
						subscriptions.addAll(subscriptions_ti);
						subscriptions.addAll(subscriptions_oti);
						subscriptions.addAll(subscriptions_op);
					}

					// An empty result leaves the stored subscriptions untouched.
					if (subscriptions.size() > 0) {
						coffee.getMySQLiteHelper(activity).insertSubscriptions(subscriptions);
					}

					// Read from the first element whatever the success flag says. If "message" is
					// missing, the JSONException comes after the insert has already run.
					coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return subscriptions;
	}

	/**
	 * Every element, including the first one that holds the success flag, must carry field_name,
	 * placeholder, is_mandatory and is_visible. A missing key stops the loop and returns the
	 * fields read so far.
	 */
	public static List<Field> getRegistrationFieldsParsing(String url) {
		List<Field> fields = new ArrayList<>();
		String result = WSUtils.get(url);
		if (!TextUtils.isEmpty(result)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);

				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						for (int index = 0; index < jsonArray.length(); index++) {
							JSONObject jsonObject = jsonArray.getJSONObject(index);

							Field field = new Field();
							field.setName(jsonObject.getString("field_name"));
							field.setPlaceHolder(jsonObject.getString("placeholder"));

							// Only "Yes", in any case, counts as true. Any other value means
							// false.
							if (jsonObject.getString("is_mandatory").equalsIgnoreCase("Yes")) {
								field.setMandatory(true);
							} else {
								field.setMandatory(false);
							}

							if (jsonObject.getString("is_visible").equalsIgnoreCase("Yes")) {
								field.setVisible(true);
							} else {
								field.setVisible(false);
							}
							fields.add(field);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return fields;
	}

	/**
	 * Returns null when the reply is empty, unparsable or not successful. Otherwise it returns a
	 * Profile with only the keys present in the reply set.
	 */
	public static Profile getProfileDetailsParsing(String url) {
		Profile profile = null;
		String result = WSUtils.get(url);
		if (!TextUtils.isEmpty(result)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);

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
	 * Turns each key of the first element that starts with a lowercase "v" into a mandatory,
	 * visible field, in the order jsonObject.keys() yields them. Keys such as "name" or
	 * "postal_code" never become fields.
	 */
	public static List<Field> getProfileFieldDetailsParsing(String url, Coffee coffee) {
		List<Field> fields = new ArrayList<>();
		String result = WSUtils.get(url);
		if (!TextUtils.isEmpty(result)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);

				if (jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);

					if (jsonObject != null && jsonObject.getInt("success") == 1) {
						Iterator<String> iterator = jsonObject.keys();

						while (iterator.hasNext()) {
							// The per-key try lets one bad key be skipped without losing the
							// fields already collected.
							try {
								String key = iterator.next();

								if (key.startsWith("v")) {
									String value = jsonObject.getString(key);

									// The password field shows the value held by coffee, never the
									// one in the reply.
									if (key.equalsIgnoreCase("vPassword")) {
										value = coffee.getPassword();
									} else if (key.equalsIgnoreCase("vCompany")) {
										value = jsonObject.getString(key);
									} else if (key.equalsIgnoreCase("vInitial")) {
										if (jsonObject.has("name")) {
											value = jsonObject.getString("name");
										}
									}

									fields.add(setFieldData(key, value));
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
		return fields;
	}

	/**
	 * Matching on the name is case-sensitive, so "vemail" falls through to the default branch.
	 */
	private static void setPlaceHolder(Field field) {
		switch (field.getName()) {
			case "vUserName":
				field.setPlaceHolder("Brugernavn");
				break;
			case "vPassword":
				field.setPlaceHolder("Adgangskode");
				break;
			case "vInitial":
				field.setPlaceHolder("Navn");
				break;
			case "vLocation":
				field.setPlaceHolder("Lokation");
				break;
			case "vEmail":
				field.setPlaceHolder("Email");
				break;
			case "vSalaryNumber":
				field.setPlaceHolder("Løn nummer");
				break;
			case "vMobile":
				field.setPlaceHolder("Mobile");
				break;
			case "vJobTitle":
				field.setPlaceHolder("Jobtitel");
				break;
			case "vCompany":
				field.setPlaceHolder("Firma");
				break;
			case "vDepartment":
				field.setPlaceHolder("Afdeling");
				break;
			// For example, "vCity" gets the placeholder "City".
			default:
				// Unknown keys: strip the leading type prefix character
				field.setPlaceHolder(field.getName().trim().substring(1, field.getName().length()));
				break;
		}
	}

	/**
	 * Profile fields are always marked mandatory and visible, whatever the server sends.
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
	 * Unlike the methods above, only a null reply is skipped. An empty string fails JSON parsing
	 * and yields an empty list. The first element is read as a company as well as carrying the
	 * success flag.
	 */
	public static List<Company> getCompaniesParsing(String url) {
		List<Company> companies = new ArrayList<>();
		String result = WSUtils.get(url);
		if (result != null) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);

				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						for (int index = 0; index < jsonArray.length(); index++) {
							JSONObject jsonObject = jsonArray.getJSONObject(index);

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
	 * The list is handed to coffee and inserted into the database only after every element has
	 * parsed. A JSONException part way through returns the locations read so far without storing
	 * them.
	 */
	public static List<Location> getLocationsParsing(Coffee aCoffee, Activity aActivity, String aUrl) {
		List<Location> locations = new ArrayList<>();
		String result = WSUtils.get(aUrl);
		if (result != null) {
			try {
				JSONArray jr = new JSONArray(result);
				if (jr.length() > 0) {
					if (jr.getJSONObject(0).getInt("success") == 1) {
						for (int k = 0; k < jr.length(); k++) {
							JSONObject jo = jr.getJSONObject(k);
							Location l = new Location();
							if (jo.has("location_id")) {
								l.setId(jo.getString("location_id"));
							}
							if (jo.has("location")) {
								l.setLocation(jo.getString("location"));
							}
							if (jo.has("StreetName")) {
								l.setStreetName(jo.getString("StreetName"));
							}
							if (jo.has("mobile")) {
								l.setMobile(jo.getString("mobile"));
							}
							if (jo.has("postal_code")) {
								l.setPostalCode(jo.getString("postal_code"));
							}
							if (jo.has("country_name")) {
								l.setCountry(jo.getString("country_name"));
							}
							if (jo.has("state_name")) {
								l.setState(jo.getString("state_name"));
							}
							if (jo.has("city_name")) {
								l.setCity(jo.getString("city_name"));
							}
							if (jo.has("full_address")) {
								l.setFullAddress(jo.getString("full_address"));
							}
							if (jo.has("distance")) {
								l.setDistance(jo.getString("distance"));
							}
							if (jo.has("eStatus")) {
								l.setStatus(jo.getString("eStatus"));
							}
							// "area_list" is required on every location, and its absence aborts
							// the whole parse.
							JSONArray areaJsonArray = jo.getJSONArray("area_list");
							List<Area> areas = new ArrayList<>();
							for (int j = 0; j < areaJsonArray.length(); j++) {
								JSONObject jsonObject1 = areaJsonArray.getJSONObject(j);
								Area area = new Area();
								area.setId(jsonObject1.getString("area_id"));
								area.setName(jsonObject1.getString("area_name"));
								area.setStatus(jsonObject1.getString("status"));
								areas.add(area);
							}
							try {
								// Areas are ordered by numeric id, so "10", "2", "7" sort as 2, 7,
								// 10 rather than as text. A non-numeric id throws, the exception
								// is printed, and the areas keep no guaranteed order.
								Collections.sort(areas, new Comparator<Area>() {
									@Override
									public int compare(Area lhs, Area rhs) {
										return (Integer.parseInt(lhs.getId()) - Integer.parseInt(rhs.getId()));
									}
								});
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							l.setAreas(areas);
							// A location with an empty area list is neither returned nor stored.
							if (areas.size() > 0) {
								locations.add(l);
							}
						}
						aCoffee.setLocations(locations);
						aCoffee.getMySQLiteHelper(aActivity).insertLocations(locations);
					}
				}
			} catch (JSONException je) {
				je.printStackTrace();
			}
		}
		return locations;
	}



	/**
	 * Fetches cat_url and builds one Category per array element. It returns an empty list when the
	 * fetch is empty or the first element lacks success. The list is stored only when success is
	 * 1.
	 */
	public static List<Category> getCategoriesParsing(String result, String cat_url, Coffee coffee, Activity context) {
		
		List<Category> categories = new ArrayList<Category>();
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefs.getString("category_sync_time", "");
			String source = WSUtils.get(cat_url);
			if (!TextUtils.isEmpty(source)) {
				JSONArray columns = new JSONArray(source);
				if (columns.length() > 0) {
					JSONObject ob = columns.getJSONObject(0);
					List<CategoryShiftType> shift = new ArrayList<CategoryShiftType>();
					// success is taken from the first element only; the later rows are not
					// checked.
					if (ob.getInt("success") == 1) {
						// Only the first row's shift_time is read. Later rows all get that same
						// list object, or the empty list from above when row 0 has no shift_time.
						// Row 0 itself gets no shift list in that case.
						for (int i = 0; i < columns.length(); i++) {
							JSONObject obj = columns.getJSONObject(i);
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
								category.setIsBreakfast("" + obj.getString("is_breakfast"));
							if (obj.has("is_lunch"))
								category.setIsLunch("" + obj.getString("is_lunch"));
							if (obj.has("is_takeaway"))
								category.setIsTakeAway("" + obj.getString("is_takeaway"));
							
							category.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
							
							// These replace the two values set just above. optString yields an
							// empty string for a missing key, so a row without these keys still
							// overwrites them.
							category.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));
							if (i == 0) {
								if (obj.has("shift_time")) {
									JSONArray shiftArray = obj.optJSONArray("shift_time");
									if (shiftArray != null && shiftArray.length() > 0) {
										shift = new ArrayList<CategoryShiftType>();

										for (int t = 0; t < shiftArray.length(); t++) {

											CategoryShiftType categoryShiftType = new CategoryShiftType();
											JSONObject shiftObj = shiftArray.getJSONObject(t);
											if (shiftObj != null) {
												categoryShiftType.setShiftType(shiftObj.optString("shift"));
												categoryShiftType.setShiftOpen(shiftObj.optString("shift_open"));
												categoryShiftType.setShiftClose(shiftObj.optString("shift_close"));
												shift.add(categoryShiftType);
											}
										}
										category.setCategoryShiftTypes(shift);
									}
								}
							} else
								category.setCategoryShiftTypes(shift);

							categories.add(category);
						}
						coffee.getMySQLiteHelper(context).insertCategory(categories, result);
					}
					// The sync time is saved even when success is not 1. A missing sync_time
					// throws here, which is caught, and the parsed list is still returned.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("category_sync_time", columns.getJSONObject(0).getString("sync_time"));
					editor.commit();

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return categories;
	}
	
	/**
	 * Same parsing and storing as getCategoriesParsing. It returns the first row's
	 * location_area_status, or "" on any failure.
	 */
	public static String getCategoriesResumeStatusParsing(Coffee coffee, Activity context, String cat_url, String result) {

		List<Category> categories = new ArrayList<Category>();
		String location_area_status = "";
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefs.getString("category_sync_time", "");
			String source = WSUtils.get(cat_url);
			// Only null is skipped here. An empty string fails to parse, is caught, and yields "".
			if (source != null) {
				JSONArray columns = new JSONArray(source);
				if (columns.length() > 0) {

					// This is read before success is checked, so the first row's status is
					// returned even when the response reports failure.
					if (columns.getJSONObject(0).has("location_area_status"))
						location_area_status = columns.getJSONObject(0).getString("location_area_status");

					if (columns.getJSONObject(0).getInt("success") == 1) {
						List<CategoryShiftType> shop = new ArrayList<CategoryShiftType>();
						for (int i = 0; i < columns.length(); i++) {
							JSONObject obj = columns.getJSONObject(i);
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
								category.setIsBreakfast("" + obj.getString("is_breakfast"));
							if (obj.has("is_lunch"))
								category.setIsLunch("" + obj.getString("is_lunch"));
							if (obj.has("is_takeaway"))
								category.setIsTakeAway("" + obj.getString("is_takeaway"));
							
							category.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
							
							category.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));

							if (i == 0) {
								if (obj.has("shift_time")) {
									JSONArray shiftArray = obj.optJSONArray("shift_time");
									if (shiftArray != null && shiftArray.length() > 0) {
										shop = new ArrayList<CategoryShiftType>();

										for (int t = 0; t < shiftArray.length(); t++) {

											CategoryShiftType categoryShiftType = new CategoryShiftType();
											JSONObject shiftObj = shiftArray.getJSONObject(t);
											if (shiftObj != null) {
												categoryShiftType.setShiftType(shiftObj.optString("shift"));
												categoryShiftType.setShiftOpen(shiftObj.optString("shift_open"));
												categoryShiftType.setShiftClose(shiftObj.optString("shift_close"));
												shop.add(categoryShiftType);
											}
										}
										category.setCategoryShiftTypes(shop);
									}
								}
							} else {
								category.setCategoryShiftTypes(shop);
							}
							categories.add(category);
						}
						coffee.getMySQLiteHelper(context).insertCategory(categories, result);
					}
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("category_sync_time", columns.getJSONObject(0).getString("sync_time"));
					editor.commit();
					return location_area_status;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return location_area_status;

	}
	
	/**
	 * True only when the first element of the response has success equal to 1. An empty or
	 * unparsable response gives false.
	 */
	public static boolean updateLocationParsing(String update_location_url) {
	
		boolean status = false;
		String source = WSUtils.get(update_location_url);
		try {
			if (!TextUtils.isEmpty(source)) {
				JSONArray menuArray = new JSONArray(source);
				if (menuArray.length() > 0) {
					JSONObject obj = menuArray.getJSONObject(0);
					if (obj != null) {
						status = ( obj.getInt("success") == 1 );
					}
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Fetches menu data into coffee. It returns true when success is 1, and false for an empty
	 * response or any other success value.
	 */
	public static boolean getMenuDetails1Parsing(Coffee coffee, String menu_url) {
		
		List<Area> areas = new ArrayList<Area>();
		List<Document> docs = new ArrayList<Document>();
		List<Subscription> subscription = new ArrayList<Subscription>();
		
		String source = WSUtils.get(menu_url);
		if (!TextUtils.isEmpty(source)) {
			// once the response reports success, a later parse error still yields true
			boolean status = false;
			try {
				JSONArray menuArray = new JSONArray(source);
				JSONObject obj = menuArray.getJSONObject(0);
				// area, documents, subscriptions and message are all required before success is
				// checked. If any is missing, the result is false.
				JSONArray area_array = obj.getJSONArray("area");
				JSONArray doc_array = obj.getJSONArray("documents");
				JSONArray subscription_array = obj.getJSONArray("subscriptions");
				// The message is stored whether or not the response reports success.
				coffee.setMessage(obj.getString("message"));
				if (obj.getInt("success") == 1) {
					status = true;
					for (int j = 0; j < area_array.length(); j++) {
						JSONObject pickupObj = area_array.getJSONObject(j);
						Area area = new Area();
						area.setId(pickupObj.getString("area_id"));
						area.setName(pickupObj.getString("area_name"));
						area.setStatus(pickupObj.getString("status"));
						JSONArray pickupArray = pickupObj.getJSONArray("pickup_time");
						List<PickUpTime> pickuptimes = new ArrayList<PickUpTime>();
						for (int x = 0; x < pickupArray.length(); x++) {
							JSONObject pick = pickupArray.getJSONObject(x);
							PickUpTime pup = new PickUpTime();

							pup.setDelay(pick.getString("iDelay"));
							pup.setPickupTimingsId(pick.getString("iPickupTimingsId"));
							pup.setPickUpTimeId(pick.getString("iPickUpTimeId"));
							pup.setOpeningTime(pick.getString("tOpeningTime"));
							pup.setCloseTime(pick.getString("tCloseTime"));
							pup.setSlot(pick.getString("tSlot"));
							pup.setMaxOrder(pick.getString("iMaxOrder"));
							pup.setDays(pick.getString("days"));
							pickuptimes.add(pup);
						}
						area.setPickUpTimes(pickuptimes);
						areas.add(area);
					}
					for (int k = 0; k < doc_array.length(); k++) {
						JSONObject docObj = doc_array.getJSONObject(k);
						Document doc1 = new Document();
						doc1.setId(docObj.getString("document_id"));
						doc1.setTitle(docObj.getString("title"));
						doc1.setContent(docObj.getString("content"));
						docs.add(doc1);
					}
					
					// An empty subscriptions array throws here, after success, so the method
					// returns true.
					String subscription_list = subscription_array.getJSONObject(0).getString("subscriptions");
					// The field holds comma-separated "id|name" pairs. For example,
					// "3|Daily,7|Weekly" gives two subscriptions, 3 and 7. An empty string splits
					// to one empty piece, which ends the loop with no subscriptions.
					String[] subs = subscription_list.split(",");
					for (int x = 0; x < subs.length; x++) {
						String subs1 = subs[x];
						if (subs1.equalsIgnoreCase("")) {
							break;
						} else {
							// Each non-empty piece must contain '|'. Otherwise the index exception
							// escapes this method, since only JSONException is caught below.
							String subs2[] = subs1.split("\\|");
							Subscription subscription1 = new Subscription();
							subscription1.setId(subs2[0].trim());
							subscription1.setName(subs2[1].trim());
							subscription.add(subscription1);
						}
					}
					// Areas, documents and subscriptions are handed to coffee together, only after
					// every entry has parsed. A later parse error leaves coffee's previous lists
					// in place.
					coffee.setAreas(areas);
					coffee.setDocs(docs);
					coffee.setSubscriptions(subscription);
					return true;
				}
				return false;
			} catch (JSONException e) {
				e.printStackTrace();
				return status;
			}
		}
		return false;
	}



    /**
     * Fetches favoritesUrl and returns every entry as a Product marked as favorite. Products with
     * an id are also stored through setProductFavorite. An empty response, a failed success flag
     * or a parse error gives an empty or partial list, never null.
     */
    public static List<Product> getFavoritesParsing(Coffee coffee, Activity activity, String favoritesUrl) {
        List<Product> products = new ArrayList<Product>();
        // TextUtils.isEmpty is true for both null and "", so either skips parsing and returns the
        // empty list.
        String html = WSUtils.get(favoritesUrl);
        if (!TextUtils.isEmpty(html)) {
            try {
                JSONArray ja = new JSONArray(html);
                if (ja.length() > 0) {
                    // A missing message key throws JSONException, which is caught below. An empty
                    // list is then returned, and favorites are not reset.
                    coffee.setMessage(ja.getJSONObject(0)
                            .getString("message"));
                    // Only a success value of exactly 1 leads to parsing. Any other value returns
                    // an empty list after setting the message.
                    if (ja.getJSONObject(0).getInt("success") == 1) {
                        List<CategoryShiftType> newCategoryShiftTypeList = new ArrayList<CategoryShiftType>();
                        // The reset runs before the loop, so every setProductFavorite call below
                        // comes after it. It is skipped when areas or activity is null.
                        if (coffee.getAreas() != null && activity != null) {
                            coffee.getMySQLiteHelper(activity).resetFavorites(
                                    coffee.getAreas());
                        }
                        // The loop starts at 0, so the first element, which also carries message
                        // and success, is parsed and saved as a favorite like the rest.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jRecipe = ja.getJSONObject(i);
                            if (jRecipe != null) {
                                Product p = new Product();
                                // Every entry of this response is a favorite, whatever the server
                                // sends.
                                p.setFavorite(true);
                                if (jRecipe.has("iFavouriteId"))
                                    p.setFavoriteId(jRecipe.getString("iFavouriteId"));
                                if (jRecipe.has("product_id"))
                                    p.setId(jRecipe.getString("product_id"));
                                if (jRecipe.has("product_name"))
                                    p.setName(jRecipe.getString("product_name"));
                                if (jRecipe.has("image_url"))
                                    p.setImageURL(jRecipe.getString("image_url"));
                                if (jRecipe.has("description"))
                                    p.setDescription(jRecipe.getString("description").trim());
                                if (jRecipe.has("product_tag"))
                                    p.setProductTag(jRecipe.getString("product_tag"));
                                if (jRecipe.has("price"))
                                    p.setPrice(jRecipe.getString("price"));
                                if (jRecipe.has("vSelectedOptions"))
                                    p.setSelectedOptions(jRecipe.getString("vSelectedOptions"));

                                if (jRecipe.has("area_id"))
                                    p.setAreaId(jRecipe.getString("area_id"));
                                if (jRecipe.has("dtDeliveryDate"))
                                    p.setDeliveryDate(jRecipe
                                            .getString("dtDeliveryDate"));
                                if (jRecipe.has("dtDeliveryTime"))
                                    p.setDeliveryTime(jRecipe
                                            .getString("dtDeliveryTime"));
                                if (jRecipe.has("delivery_time"))
                                    p.setDeliveryDateString(jRecipe.getString("delivery_time"));
                                if (jRecipe.has("Is_Branded"))
                                    p.setIsBranded(jRecipe.getString("Is_Branded"));
                                if (jRecipe.has("product_label"))
                                    p.setProductLable(jRecipe.getString("product_label"));
                                if (jRecipe.has("category_id"))
                                    p.setCategoryId(jRecipe.getString("category_id"));
                                if (jRecipe.has("category_name"))
                                    p.setCategoryName(jRecipe
                                            .getString("category_name"));
                                if (jRecipe.has("area_name"))
                                    p.setAreaName(jRecipe.getString("area_name"));
                                if (jRecipe.has("product_stock"))
                                    p.setStock(jRecipe.getString("product_stock"));
                                if (jRecipe.has("expire_date"))
                                    p.setExpireDateString(jRecipe
                                            .getString("expire_date"));

                                // Only "Yes" in any letter case means deliverable; any other value
                                // sets false.
                                if (jRecipe.has("is_deliverable"))
                                    p.setDeliverable(jRecipe.getString("is_deliverable")
                                            .equalsIgnoreCase("Yes"));

                                if (jRecipe.has("iSeqNo"))
                                    p.setSeqNo(jRecipe.getString("iSeqNo"));
                                if (jRecipe.has("fAreaVat"))
                                    p.setVatOnArea(jRecipe.getString("fAreaVat"));

                                if (jRecipe.has("vat_on_product"))
                                    p.setVatPercentage(jRecipe.getString("vat_on_product"));
                                if (jRecipe.has("iMaxProductsPerDay"))
                                    p.setMaxProductsPerDay(jRecipe.getString("iMaxProductsPerDay"));
                                if (jRecipe.has("freezed_products_per_day"))
                                    p.setFreezedProductsPerDay(jRecipe.getString("freezed_products_per_day"));
                                if (jRecipe.has("user_price"))
                                    p.setUserPrice(jRecipe.getString("user_price"));

                                // optString gives "" for a missing key, so a missing is_expired
                                // always sets the flag to false here. In the product listing it is
                                // set only when the key is present.
                                p.setExpired(jRecipe.optString("is_expired").equalsIgnoreCase("Yes"));

                                if (jRecipe.has("categories")) {
                                    JSONArray categoriesList = jRecipe.optJSONArray("categories");

                                    if (categoriesList != null && categoriesList.length() > 0) {
                                        // Only the first category entry is read, and any others
                                        // are ignored. optJSONArray and optJSONObject give null
                                        // for a wrong type, so such values are skipped, not
                                        // thrown.
                                        JSONObject jCategories = categoriesList.optJSONObject(0);
                                        if (jCategories != null) {
                                            p.setIsBreakfastCategoryType(jCategories.optString("is_breakfast"));
                                            p.setIsLunchCategoryType(jCategories.optString("is_lunch"));
                                            p.setIsTakeAwayCategoryType(jCategories.optString("is_takeaway"));
                                        }
                                    }
                                }

                                // Add shift time types
                                if (jRecipe.has("shift_time")) {
                                    JSONArray shiftTimeList = jRecipe.optJSONArray("shift_time");

                                    if (shiftTimeList != null && shiftTimeList.length() > 0) {
                                        // Each product with shift_time gets its own new list, so
                                        // favorites never share shift lists. A product without
                                        // shift_time, or with an empty one, keeps no shifts.
                                        newCategoryShiftTypeList = new ArrayList<CategoryShiftType>();
                                        for (int j = 0; j < shiftTimeList.length(); j++) {
                                            CategoryShiftType categoryShiftType = new CategoryShiftType();

                                            // getJSONObject throws for an element that is not an
                                            // object. That ends the whole parse and returns the
                                            // products collected so far.
                                            JSONObject jRecipeShiftType = shiftTimeList.getJSONObject(j);
                                            if (jRecipeShiftType != null) {
                                                categoryShiftType.setShiftType(jRecipeShiftType.optString("shift"));
                                                categoryShiftType.setShiftOpen(jRecipeShiftType.optString("shift_open"));
                                                categoryShiftType.setShiftClose(jRecipeShiftType.optString("shift_close"));
                                                newCategoryShiftTypeList.add(categoryShiftType);
                                            }
                                        }
                                        p.setProductCategoryShifts(newCategoryShiftTypeList);
                                    }
                                }


                                // The two calls further down set the same fields again, so the
                                // user_product_payment keys always win. When those keys are
                                // absent, optString gives an empty string, which replaces the
                                // value read here.
                                p.setDepartmentPaymentAllowed(jRecipe.optString("is_company_payment"));
                                p.setCreditCardPaymentAllowed(jRecipe.optString("is_card_payment"));


                                p.setDepartmentPaymentAllowed(jRecipe.optString("user_product_payment_eDepartmentPaymentAllow"));

                                p.setCreditCardPaymentAllowed(jRecipe.optString("user_product_payment_eCreditCard"));


                                // This key is pickup_time with an underscore; the product listing
                                // uses pickuptime. getJSONArray throws if the value is not an
                                // array. An empty array leaves pickup times unset here.
                                if (jRecipe.has("pickup_time")) {
                                    JSONArray pickupTimeList = jRecipe.getJSONArray("pickup_time");

                                    List<PickUpTime> newPickupTimeList = new ArrayList<PickUpTime>();
                                    if (pickupTimeList != null
                                            && pickupTimeList.length() > 0) {
                                        for (int j = 0; j < pickupTimeList.length(); j++) {

                                            JSONObject jRecipePickupTime = pickupTimeList
                                                    .getJSONObject(j);
                                            if (jRecipePickupTime != null) {
                                                PickUpTime s = new PickUpTime();
                                                if (jRecipePickupTime.has("iDaysAhead"))
                                                    s.setiDaysAhead(jRecipePickupTime.getString("iDaysAhead"));
                                                if (jRecipePickupTime.has("iDelay"))
                                                    s.setDelay(jRecipePickupTime.getString("iDelay"));
                                                if (jRecipePickupTime.has("iPickupTimingsId"))
                                                    s.setPickupTimingsId(jRecipePickupTime
                                                            .getString("iPickupTimingsId"));
                                                if (jRecipePickupTime.has("iPickUpTimeId"))
                                                    s.setPickUpTimeId(jRecipePickupTime
                                                            .getString("iPickUpTimeId"));
                                                if (jRecipePickupTime.has("tOpeningTime"))
                                                    s.setOpeningTime(jRecipePickupTime
                                                            .getString("tOpeningTime"));
                                                if (jRecipePickupTime.has("tCloseTime"))
                                                    s.setCloseTime(jRecipePickupTime
                                                            .getString("tCloseTime"));
                                                if (jRecipePickupTime.has("tSlot"))
                                                    s.setSlot(jRecipePickupTime
                                                            .getString("tSlot"));
                                                if (jRecipePickupTime.has("iMaxOrder"))
                                                    s.setMaxOrder(jRecipePickupTime
                                                            .getString("iMaxOrder"));
                                                if (jRecipePickupTime.has("days"))
                                                    s.setDays(jRecipePickupTime
                                                            .getString("days"));
                                                newPickupTimeList.add(s);
                                            }
                                        }

                                        p.setPickUpTimes(newPickupTimeList);
                                    }
                                }
                                // An empty array leaves product options unset. Unlike the product
                                // listing, no stored options are deleted or inserted here.
                                if (jRecipe.has("product_options")) {
                                    JSONArray productOptions = jRecipe
                                            .getJSONArray("product_options");
                                    if (productOptions != null
                                            && productOptions.length() > 0) {
                                        List<ProductOption> productOptionList = new ArrayList<ProductOption>();
                                        for (int k = 0; k < productOptions
                                                .length(); k++) {
                                            JSONObject jProductOption = productOptions
                                                    .getJSONObject(k);
                                            if (jProductOption != null) {
                                                ProductOption productOption = new ProductOption();
                                                if (jProductOption
                                                        .has("option_id")) {
                                                    productOption
                                                            .setId(jProductOption
                                                                    .getString("option_id"));

                                                }
                                                if (jProductOption
                                                        .has("option_name")) {
                                                    productOption
                                                            .setName(jProductOption
                                                                    .getString("option_name"));

                                                }
                                                if (jProductOption
                                                        .has("price")) {
                                                    productOption
                                                            .setPrice(jProductOption
                                                                    .getString("price"));

                                                }

                                                productOptionList
                                                        .add(productOption);
                                            }
                                        }
                                        p.setProductOptions(productOptionList);

                                    }
                                }
                                // Only products with an id are written to the database, with
                                // selected options passed as "" when none were given. Products
                                // without an id are still returned.
                                if (p.getId() != null) {
                                    String selectedProds = "";
                                    if (p.getSelectedOptions() != null)
                                        selectedProds = p
                                                .getSelectedOptions();
                                    coffee.getMySQLiteHelper(activity)
                                            .setProductFavorite(p,
                                                    selectedProds);
                                }
                                // Added whether or not the product was stored above.
                                products.add(p);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Products parsed before the failing element are returned, and favorites already
                // written stay written.
                e.printStackTrace();
            }

        }
        return products;
    }


    /**
     * Fetches productsUrl, returns the parsed products, and stores them together with their
     * options and the response sync_time. The argument order differs from getFavoritesParsing: the
     * url comes before the activity. The result is empty or partial on failure, never null.
     */
    public static List<Product> getProductsParsing(Coffee coffee,
                                                   String productsUrl, Activity activity) {
        List<Product> products = new ArrayList<Product>();
        try {
            SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            settings.getString("product_listing_sync_time", "");
            String html = WSUtils.get(productsUrl);
            if (!TextUtils.isEmpty(html)) {
                JSONArray ja = new JSONArray(html);
                if (ja.length() > 0) {
                    coffee.setMessage(ja.getJSONObject(0)
                            .getString("message"));
                    // Only a success value of exactly 1 leads to parsing, storing and saving the
                    // sync time. Otherwise an empty list is returned with only the message set.
                    if (ja.getJSONObject(0).getInt("success") == 1) {
                        // Shift types come with the first product and are shared by all following ones
                        List<CategoryShiftType> newCategoryShiftTypeList = new ArrayList<CategoryShiftType>();

                        // The loop starts at 0, so the first element, which also carries message,
                        // success and sync_time, is parsed as a product too.
                        for (int i = 0; i < ja.length(); i++) {

                            JSONObject jRecipe = ja.getJSONObject(i);
                            if (jRecipe != null) {
                                Product p = new Product();
                                if (jRecipe.has("product_id"))
                                    p.setId(jRecipe.getString("product_id"));

                                if (jRecipe.has("is_deliverable"))
                                    p.setDeliverable(jRecipe.getString("is_deliverable")
                                            .equalsIgnoreCase("Yes"));
                                // Set only when the key is present, so a missing is_expired leaves
                                // the Product default unchanged.
                                if (jRecipe.has("is_expired"))
                                    p.setExpired(jRecipe.getString("is_expired")
                                            .equalsIgnoreCase("Yes"));
                                if (jRecipe.has("dtExpiryTime"))
                                    p.setExpireTimeOnly(jRecipe.getString("dtExpiryTime"));
                                if (jRecipe.has("dtExpiryDate"))
                                    p.setExpireDateOnly(jRecipe.getString("dtExpiryDate"));
                                if (jRecipe.has("expire_date"))
                                    p.setExpireDateString(jRecipe
                                            .getString("expire_date"));
                                if (jRecipe.has("product_stock"))
                                    p.setStock(jRecipe.getString("product_stock"));
                                if (jRecipe.has("product_label"))
                                    p.setProductLable(jRecipe.getString("product_label"));

                                if (jRecipe.has("Is_Branded"))
                                    p.setIsBranded(jRecipe.getString("Is_Branded"));
                                if (jRecipe.has("delivery_time"))
                                    p.setDeliveryDateString(jRecipe.getString("delivery_time"));
                                if (jRecipe.has("dtDeliveryTime"))
                                    p.setDeliveryTime(jRecipe
                                            .getString("dtDeliveryTime"));
                                if (jRecipe.has("dtDeliveryDate"))
                                    p.setDeliveryDate(jRecipe
                                            .getString("dtDeliveryDate"));
                                if (jRecipe.has("vSelectedOptions"))
                                    p.setSelectedOptions(jRecipe.getString("vSelectedOptions"));
                                if (jRecipe.has("price"))
                                    p.setPrice(jRecipe.getString("price"));
                                if (jRecipe.has("product_tag"))
                                    p.setProductTag(jRecipe.getString("product_tag"));
                                // The description is trimmed, so leading and trailing whitespace
                                // from the server is dropped.
                                if (jRecipe.has("description"))
                                    p.setDescription(jRecipe.getString("description").trim());
                                if (jRecipe.has("image_url"))
                                    p.setImageURL(jRecipe.getString("image_url"));
                                if (jRecipe.has("product_name"))
                                    p.setName(jRecipe.getString("product_name"));
                                if (jRecipe.has("iSeqNo"))
                                    p.setSeqNo(jRecipe.getString("iSeqNo"));
                                if (jRecipe.has("area_id"))
                                    p.setAreaId(jRecipe.getString("area_id"));
                                // When both keys are present, products_category below overrides
                                // category_id.
                                if (jRecipe.has("category_id"))
                                    p.setCategoryId(jRecipe.getString("category_id"));
                                if (jRecipe.has("products_category"))
                                    p.setCategoryId(jRecipe.getString("products_category"));
                                if (jRecipe.has("category_name"))
                                    p.setCategoryName(jRecipe.getString("category_name"));
                                if (jRecipe.has("area_name"))
                                    p.setAreaName(jRecipe.getString("area_name"));
                                // Only "Yes" in any letter case marks the product as favorite.
                                if (jRecipe.has("is_fav"))
                                    p.setFavorite(jRecipe.getString("is_fav")
                                            .equalsIgnoreCase("Yes"));
                                if (jRecipe.has("fAreaVat"))
                                    p.setVatOnArea(jRecipe.getString("fAreaVat"));

                                if (jRecipe.has("vat_on_product"))
                                    p.setVatPercentage(jRecipe.getString("vat_on_product"));
                                if (jRecipe.has("iMaxProductsPerDay"))
                                    p.setMaxProductsPerDay(jRecipe.getString("iMaxProductsPerDay"));
                                if (jRecipe.has("freezed_products_per_day"))
                                    p.setFreezedProductsPerDay(jRecipe.getString("freezed_products_per_day"));
                                if (jRecipe.has("user_price"))
                                    p.setUserPrice(jRecipe.getString("user_price"));

                                if (jRecipe.has("categories")) {
                                    JSONArray categoriesList = jRecipe.optJSONArray("categories");

                                    if (categoriesList != null && categoriesList.length() > 0) {
                                        // Only the first category entry is read. A wrong type
                                        // gives null here and is skipped.
                                        JSONObject jCategories = categoriesList.optJSONObject(0);
                                        if (jCategories != null) {
                                            p.setIsBreakfastCategoryType(jCategories.optString("is_breakfast"));
                                            p.setIsLunchCategoryType(jCategories.optString("is_lunch"));
                                            p.setIsTakeAwayCategoryType(jCategories.optString("is_takeaway"));
                                        }
                                    }
                                }

                                // The existing comment covers sharing from the first product. If
                                // the first product has no shift_time, or an empty one, the first
                                // product's shifts are left unset. Every later product still
                                // receives the empty list created above.
                                if (i == 0) {
                                    if (jRecipe.has("shift_time")) {
                                        JSONArray shiftTimeList = jRecipe.optJSONArray("shift_time");

                                        if (shiftTimeList != null && shiftTimeList.length() > 0) {
                                            newCategoryShiftTypeList = new ArrayList<CategoryShiftType>();
                                            for (int j = 0; j < shiftTimeList.length(); j++) {
                                                CategoryShiftType categoryShiftType = new CategoryShiftType();

                                                JSONObject jRecipeShiftType = shiftTimeList.getJSONObject(j);
                                                if (jRecipeShiftType != null) {
                                                    categoryShiftType.setShiftType(jRecipeShiftType.optString("shift"));
                                                    categoryShiftType.setShiftOpen(jRecipeShiftType.optString("shift_open"));
                                                    categoryShiftType.setShiftClose(jRecipeShiftType.optString("shift_close"));
                                                    newCategoryShiftTypeList.add(categoryShiftType);
                                                }
                                            }
                                            p.setProductCategoryShifts(newCategoryShiftTypeList);
                                        }
                                    }
                                } else {
                                    // All later products get the same list instance, not a copy.
                                    // Changing one product's shift list changes it for every
                                    // product from this response.
                                    p.setProductCategoryShifts(newCategoryShiftTypeList);
                                }


                                // The two calls below set the same fields again, so the
                                // user_product_payment keys decide the result. When those keys are
                                // absent, the values read here are replaced with empty strings.
                                p.setDepartmentPaymentAllowed(jRecipe.optString("is_company_payment"));
                                p.setCreditCardPaymentAllowed(jRecipe.optString("is_card_payment"));


                                p.setDepartmentPaymentAllowed(jRecipe.optString("user_product_payment_eDepartmentPaymentAllow"));

                                p.setCreditCardPaymentAllowed(jRecipe.optString("user_product_payment_eCreditCard"));

                                // This key is pickuptime with no underscore; favorites use
                                // pickup_time. Unlike favorites, the list is set even when the
                                // array is empty. iDaysAhead is not read here.
                                if (jRecipe.has("pickuptime")) {
                                    JSONArray pickupTimeList = jRecipe
                                            .getJSONArray("pickuptime");

                                    List<PickUpTime> newPickupTimeList = new ArrayList<PickUpTime>();
                                    if (pickupTimeList != null
                                            && pickupTimeList.length() > 0) {
                                        for (int j = 0; j < pickupTimeList
                                                .length(); j++) {
                                            JSONObject jRecipePickupTime = pickupTimeList
                                                    .getJSONObject(j);

                                            // Created before the null check but added to the list
                                            // only inside it.
                                            PickUpTime s = new PickUpTime();
                                            if (jRecipePickupTime != null) {
                                                if (jRecipePickupTime.has("iDelay"))
                                                    s.setDelay(jRecipePickupTime
                                                            .getString("iDelay"));
                                                if (jRecipePickupTime
                                                        .has("iPickupTimingsId"))
                                                    s.setPickupTimingsId(jRecipePickupTime
                                                            .getString("iPickupTimingsId"));
                                                if (jRecipePickupTime
                                                        .has("iPickUpTimeId"))
                                                    s.setPickUpTimeId(jRecipePickupTime
                                                            .getString("iPickUpTimeId"));
                                                if (jRecipePickupTime
                                                        .has("tOpeningTime"))
                                                    s.setOpeningTime(jRecipePickupTime
                                                            .getString("tOpeningTime"));
                                                if (jRecipePickupTime
                                                        .has("tCloseTime"))
                                                    s.setCloseTime(jRecipePickupTime
                                                            .getString("tCloseTime"));
                                                if (jRecipePickupTime.has("tSlot"))
                                                    s.setSlot(jRecipePickupTime
                                                            .getString("tSlot"));
                                                if (jRecipePickupTime
                                                        .has("iMaxOrder"))
                                                    s.setMaxOrder(jRecipePickupTime
                                                            .getString("iMaxOrder"));
                                                if (jRecipePickupTime.has("days"))
                                                    s.setDays(jRecipePickupTime
                                                            .getString("days"));
                                                newPickupTimeList.add(s);
                                            }
                                        }

                                    }
                                    p.setPickUpTimes(newPickupTimeList);
                                }
                                // Stored options for this product are deleted before the new ones
                                // are written, even when product_options is absent or empty. A
                                // product sent without options therefore ends with none stored.
                                coffee.getMySQLiteHelper(activity)
                                        .deleteProductOptionsForProduct(
                                                p.getId());
                                // An empty array sets an empty option list. An absent key leaves
                                // options unset, although stored options were already deleted
                                // above.
                                if (jRecipe.has("product_options")) {
                                    JSONArray productOptions = jRecipe
                                            .getJSONArray("product_options");
                                    List<ProductOption> productOptionList = new ArrayList<ProductOption>();
                                    if (productOptions != null
                                            && productOptions.length() > 0) {

                                        for (int k = 0; k < productOptions
                                                .length(); k++) {
                                            JSONObject jProductOption = productOptions
                                                    .getJSONObject(k);
                                            if (jProductOption != null) {
                                                ProductOption productOption = new ProductOption();
                                                if (jProductOption
                                                        .has("option_id")) {
                                                    productOption
                                                            .setId(jProductOption
                                                                    .getString("option_id"));

                                                }
                                                if (jProductOption
                                                        .has("option_name")) {
                                                    productOption
                                                            .setName(jProductOption
                                                                    .getString("option_name"));

                                                }
                                                if (jProductOption
                                                        .has("price")) {
                                                    productOption
                                                            .setPrice(jProductOption
                                                                    .getString("price"));

                                                }
                                                // Holds the raw eStatus, or "" when absent, and is
                                                // passed to updateOptionData below.
                                                String status;
                                                if (jProductOption
                                                        .has("eStatus")) {
                                                    status = jProductOption
                                                            .getString("eStatus");
                                                    // An option is active unless eStatus is Disable or
                                                    // Inactive, in any letter case. Without eStatus,
                                                    // setActive is never called and the default stays.
                                                    if (!jProductOption
                                                            .getString("eStatus")
                                                            .equalsIgnoreCase("Disable")
                                                            && !jProductOption
                                                            .getString("eStatus")
                                                            .equalsIgnoreCase(
                                                                    "Inactive")) {
                                                        productOption
                                                                .setActive(true);
                                                    } else {
                                                        productOption
                                                                .setActive(false);
                                                    }
                                                } else {
                                                    status = "";
                                                }
                                                productOptionList
                                                        .add(productOption);
                                                ProductOptionDB poDB = new ProductOptionDB();
                                                if (jProductOption
                                                        .has("iProductOptionId"))
                                                    poDB.setProductOptionId(jProductOption
                                                            .getString("iProductOptionId"));
                                                if (jProductOption
                                                        .has("iAreaId"))
                                                    poDB.setAreaId(jProductOption
                                                            .getString("iAreaId"));
                                                if (jProductOption
                                                        .has("iOptionId"))
                                                    poDB.setOptionId(jProductOption
                                                            .getString("iOptionId"));
                                                // When both keys are present, option_id overrides
                                                // iOptionId.
                                                if (jProductOption
                                                        .has("option_id"))
                                                    poDB.setOptionId(jProductOption
                                                            .getString("option_id"));
                                                if (jProductOption
                                                        .has("vName"))
                                                    poDB.setName(jProductOption
                                                            .getString("vName"));
                                                if (jProductOption
                                                        .has("iProductId"))
                                                    poDB.setProductId(jProductOption
                                                            .getString("iProductId"));
                                                if (jProductOption
                                                        .has("eStatus"))
                                                    poDB.setStatus(jProductOption
                                                            .getString("eStatus"));
                                                if (jProductOption
                                                        .has("dtProductoptionsModifiedDate"))
                                                    poDB.setModifiedDate(jProductOption
                                                            .getString("dtProductoptionsModifiedDate"));
                                                if (jProductOption
                                                        .has("option_name"))
                                                    poDB.setOptionName(jProductOption
                                                            .getString("option_name"));

                                                coffee.getMySQLiteHelper(
                                                        activity)
                                                        .insertProductOptionDB(
                                                                poDB);
                                                // Every one of option_id, price and option_name must
                                                // be present here, because getString throws
                                                // otherwise. That exception is caught only at the
                                                // end of the method, so it ends the whole parse. The
                                                // insertProductOptionDB row just above is already
                                                // written, but insertProducts and the sync time
                                                // below never run.
                                                coffee.getMySQLiteHelper(
                                                        activity)
                                                        .updateOptionData(
                                                                jProductOption
                                                                        .getString("option_id"),
                                                                jProductOption
                                                                        .getString("price"),
                                                                jProductOption
                                                                        .getString("option_name"),
                                                                status);
                                            }
                                        }

                                    }
                                    p.setProductOptions(productOptionList);
                                }
                                products.add(p);
                            }

                        }
                        // Runs only after every element parsed without an exception, so a failure
                        // part way through stores none of the products.
                        coffee.getMySQLiteHelper(activity).insertProducts(
                                products);
                        SharedPreferences.Editor editor = settings.edit();
                        // sync_time is read from the first element only, after insertProducts has
                        // already run. If it is missing, getString throws: products are stored but
                        // the sync time is not saved. The full list is still returned.
                        editor.putString("product_listing_sync_time",
                                ja.getJSONObject(0).getString("sync_time"));
                        // commit writes synchronously and runs only after insertProducts has
                        // finished.
                        editor.commit();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure returns only the products collected before it. Database writes already
            // made in the loop are not undone: option deletions, option inserts and option updates
            // all stay.
            e.printStackTrace();
        }

        return products;
    }


	/**
	 * @brief This method is used for parsing products of resume orders.
	 * 
	 * @param coffee
	 * @param activity
	 * @param url
	 * @return Status
	 */
	public static String getProductsResumeStatusParsing(Coffee coffee,Activity activity, String url) {
		// Returns "" when the response is null or an empty array. Otherwise it returns the first
		// element's location_area_status, or "" if that key is absent. The first element carries
		// message, success and sync_time and is also parsed as a product.
		JSONArray jsonArray;
		String status = "";
		List<Product> products = new ArrayList<Product>();
		try {
			String result = WSUtils.get(url);
			if (result == null) {
				return "";
			}
			jsonArray = new JSONArray(result);
			if (jsonArray.length() <= 0) {
				return "";
			}
			// If the first element has no "message", getString throws and the catch below makes
			// the method return "", since status is not yet set.
			coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
			if (jsonArray.getJSONObject(0).has("location_area_status")) {
				status = jsonArray.getJSONObject(0).getString("location_area_status");
			}
			// Any success value other than 1 returns the status without touching the database or
			// the preferences.
			if (jsonArray.getJSONObject(0).getInt("success") == 1) {
				List<CategoryShiftType> categoryShiftTypes = new ArrayList<CategoryShiftType>();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json_data = jsonArray.getJSONObject(i);
					if (null != json_data) {
						Product product = new Product();
						if (json_data.has("product_id")) {
							product.setId(json_data.getString("product_id"));
						}

						if (json_data.has("area_id")) {
							product.setAreaId(json_data.getString("area_id"));
						}

						if (json_data.has("iSeqNo")) {
							product.setSeqNo(json_data.getString("iSeqNo"));
						}
						if (json_data.has("product_name")) {
							product.setName(json_data.getString("product_name"));
						}
						if (json_data.has("image_url")) {
							product.setImageURL(json_data.getString("image_url"));
						}
						if (json_data.has("description")) {
							product.setDescription(json_data.getString("description").trim());
						}

						if (json_data.has("product_tag")) {
							product.setProductTag(json_data.getString("product_tag"));
						}

						if (json_data.has("price")) {
							product.setPrice(json_data.getString("price"));
						}

						if (json_data.has("vSelectedOptions")) {
							product.setSelectedOptions(json_data.getString("vSelectedOptions"));
						}

						if (json_data.has("dtDeliveryDate")) {
							product.setDeliveryDate(json_data.getString("dtDeliveryDate"));
						}
						if (json_data.has("dtDeliveryTime")) {
							product.setDeliveryTime(json_data.getString("dtDeliveryTime"));
						}

						if (json_data.has("delivery_time")) {
							product.setDeliveryDateString(json_data.getString("delivery_time"));
						}

						if (json_data.has("Is_Branded")) {
							product.setIsBranded(json_data.getString("Is_Branded"));
						}
						if (json_data.has("product_label")) {
							product.setProductLable(json_data.getString("product_label"));
						}
						if (json_data.has("product_stock")) {
							product.setStock(json_data.getString("product_stock"));
						}
						if (json_data.has("expire_date")) {
							product.setExpireDateString(json_data.getString("expire_date"));
						}
						if (json_data.has("dtExpiryDate")) {
							product.setExpireDateOnly(json_data.getString("dtExpiryDate"));
						}
						if (json_data.has("dtExpiryTime")) {
							product.setExpireTimeOnly(json_data.getString("dtExpiryTime"));
						}
						if (json_data.has("is_expired")) {
							// Only "Yes", in any letter case, gives true; any other value gives
							// false.
							product.setExpired(json_data.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
						}
						if (json_data.has("is_deliverable")) {
							product.setDeliverable(json_data.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
						}
						if (json_data.has("category_id")) {
							product.setCategoryId(json_data.getString("category_id"));
						}
						if (json_data.has("products_category")) {
							// When both keys are present, products_category replaces category_id.
							product.setCategoryId(json_data.getString("products_category"));
						}
						if (json_data.has("is_fav")) {
							product.setFavorite(json_data.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);
						}
						if (json_data.has("cover_product_image")) {
							// When both keys are present, cover_product_image replaces image_url.
							product.setImageURL(json_data.getString("cover_product_image"));
						}
						if (json_data.has("fAreaVat")) {
							product.setVatOnArea(json_data.getString("fAreaVat"));
						}
						if (json_data.has("vat_on_product")) {
							product.setVatPercentage(json_data.getString("vat_on_product"));
						}
						if (json_data.has("iMaxProductsPerDay")) {
							product.setMaxProductsPerDay(json_data.getString("iMaxProductsPerDay"));
						}
						if (json_data.has("freezed_products_per_day")) {
							product.setFreezedProductsPerDay(json_data.getString("freezed_products_per_day"));
						}
						
						if (json_data.has("user_price")) {
							product.setUserPrice(json_data.getString("user_price"));
						}
						
						if (json_data.has("categories")) {
							JSONArray categories=json_data.optJSONArray("categories");
							if(categories!=null && categories.length()>0){
								// Only the first category's breakfast, lunch and takeaway flags
								// are used.
								JSONObject categoryObject=categories.optJSONObject(0);
								if(categoryObject!=null){
									product.setIsBreakfastCategoryType(categoryObject.optString("is_breakfast"));
									product.setIsLunchCategoryType(categoryObject.optString("is_lunch"));
									product.setIsTakeAwayCategoryType(categoryObject.optString("is_takeaway"));
								}
								
							}
						}
						// Shift times are only sent with the first product and shared by the rest
						if(i==0){
							if (json_data.has("shift_time")) {
								JSONArray shiftTimeArray=json_data.optJSONArray("shift_time");
								if(shiftTimeArray!=null&&shiftTimeArray.length()>0){
									// This one list instance is shared by reference with every
									// later product. If the first element has no usable
									// shift_time, later products get the empty list created above
									// and the first product gets no shift list at all.
									categoryShiftTypes = new ArrayList<CategoryShiftType>();
									for(int shiftLoop=0;shiftLoop<shiftTimeArray.length();shiftLoop++){
										CategoryShiftType categoryShiftType=new CategoryShiftType();
										JSONObject shiftTimeObject=shiftTimeArray.getJSONObject(shiftLoop);
										if(shiftTimeObject!=null){
											categoryShiftType.setShiftType(shiftTimeObject.optString("shift"));
											categoryShiftType.setShiftOpen(shiftTimeObject.optString("shift_open"));
											categoryShiftType.setShiftClose(shiftTimeObject.optString("shift_close"));
											categoryShiftTypes.add(categoryShiftType);
										}
									}
									product.setProductCategoryShifts(categoryShiftTypes);
								}
							}
						} else{
							product.setProductCategoryShifts(categoryShiftTypes);
						}
						product.setDepartmentPaymentAllowed(json_data.optString("is_company_payment"));
						product.setCreditCardPaymentAllowed(json_data.optString("is_card_payment"));
						// These two calls always run after the two above, so they replace the
						// is_company_payment and is_card_payment values.
						product.setDepartmentPaymentAllowed(json_data.optString("user_product_payment_eDepartmentPaymentAllow"));
						product.setCreditCardPaymentAllowed(json_data.optString("user_product_payment_eCreditCard"));

						if (json_data.has("pickuptime")) {
							JSONArray jsonArrayPickup = json_data.getJSONArray("pickuptime");
							List<PickUpTime> pickuptimes = new ArrayList<PickUpTime>();
							if (jsonArrayPickup != null && jsonArrayPickup.length() > 0) {
								for (int k = 0; k < jsonArrayPickup.length(); k++) {
									JSONObject jobj = jsonArrayPickup.getJSONObject(k);
									PickUpTime pickUpTime = new PickUpTime();
									if (jobj != null) {
										if (jobj.has("iDelay")) {
											pickUpTime.setDelay(jobj.getString("iDelay"));
										}
										if (jobj.has("iPickupTimingsId")) {
											pickUpTime.setPickupTimingsId(jobj.getString("iPickupTimingsId"));
										}
										if (jobj.has("iPickUpTimeId")) {
											pickUpTime.setPickUpTimeId(jobj.getString("iPickUpTimeId"));
										}
										if (jobj.has("tOpeningTime")) {
											pickUpTime.setOpeningTime(jobj.getString("tOpeningTime"));
										}
										if (jobj.has("tCloseTime")) {
											pickUpTime.setCloseTime(jobj.getString("tCloseTime"));
										}
										if (jobj.has("tSlot")) {
											pickUpTime.setSlot(jobj.getString("tSlot"));
										}
										if (jobj.has("iMaxOrder")) {
											pickUpTime.setMaxOrder(jobj.getString("iMaxOrder"));
										}
										if (jobj.has("days")) {
											pickUpTime.setDays(jobj.getString("days"));
										}
										pickuptimes.add(pickUpTime);
									}
								}
							}
							product.setPickUpTimes(pickuptimes);
						}

						// The stored options for this product are always cleared first, so a new
						// response replaces them instead of adding to them. If "product_options"
						// is absent, the product ends with no stored options.
						coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());
						if (json_data.has("product_options")) {
							JSONArray productOptionArray = json_data.getJSONArray("product_options");
							if (null != productOptionArray && productOptionArray.length() > 0) {
								List<ProductOption> productOptions = new ArrayList<ProductOption>();
								for (int p_o_i = 0; p_o_i < productOptionArray.length(); p_o_i++) {
									JSONObject json_ProductOption = productOptionArray.getJSONObject(p_o_i);
									if (json_ProductOption != null) {
										ProductOption productOption = new ProductOption();
										if (json_ProductOption.has("option_id")) {
											productOption.setId(json_ProductOption.getString("option_id"));
										}
										if (json_ProductOption.has("option_name")) {
											productOption.setName(json_ProductOption.getString("option_name"));
										}
										if (json_ProductOption.has("price")) {
											productOption.setPrice(json_ProductOption.getString("price"));
										}
										String productOpt_Status = "";
										if (json_ProductOption.has("eStatus")) {
											productOpt_Status = json_ProductOption.getString("eStatus");
											// Only Disable or Inactive, in any letter case, mark
											// the option inactive; any other status marks it
											// active. Without eStatus, setActive is never called.
											if (json_ProductOption.getString("eStatus").equalsIgnoreCase("Disable") || json_ProductOption.getString("eStatus").equalsIgnoreCase("Inactive")) {
												productOption.setActive(false);
											} else {
												productOption.setActive(true);
											}
										}
										productOptions.add(productOption);

										ProductOptionDB productOptionDB = new ProductOptionDB();

										if (json_ProductOption.has("iProductOptionId")) {
											productOptionDB.setProductOptionId(json_ProductOption.getString("iProductOptionId"));
										}

										if (json_ProductOption.has("iAreaId")) {
											productOptionDB.setAreaId(json_ProductOption.getString("iAreaId"));
											// Each option's iAreaId replaces the product's
											// area_id, so the last option that has one decides it.
											product.setAreaId(json_ProductOption.getString("iAreaId"));
										}

										if (json_ProductOption.has("iOptionId")) {
											productOptionDB.setOptionId(json_ProductOption.getString("iOptionId"));
										}

										if (json_ProductOption.has("option_id")) {
											// When both keys are present, option_id replaces
											// iOptionId.
											productOptionDB.setOptionId(json_ProductOption.getString("option_id"));
										}

										if (json_ProductOption.has("vName")) {
											productOptionDB.setName(json_ProductOption.getString("vName"));
										}

										if (json_ProductOption.has("iProductId")) {
											productOptionDB.setProductId(json_ProductOption.getString("iProductId"));
										}

										if (json_ProductOption.has("eStatus")) {
											productOptionDB.setStatus(json_ProductOption.getString("eStatus"));
										}

										if (json_ProductOption.has("dtProductoptionsModifiedDate")) {
											productOptionDB.setModifiedDate(json_ProductOption.getString("dtProductoptionsModifiedDate"));
										}

										if (json_ProductOption.has("option_name")) {
											productOptionDB.setOptionName(json_ProductOption.getString("option_name"));
										}

										coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);
										// getString throws if option_id, price or option_name is
										// missing. That stops the whole parse through the catch
										// below, after some database changes for earlier products
										// have already been made.
										coffee.getMySQLiteHelper(activity).updateOptionData(json_ProductOption.getString("option_id"), json_ProductOption.getString("price"), json_ProductOption.getString("option_name"), productOpt_Status);
									}
								}
								product.setProductOptions(productOptions);
							}
						}

						products.add(product);
					}
					coffee.getMySQLiteHelper(activity).insertProducts(products);
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
					sharedPreferences.getString("product_listing_sync_time", "");

					SharedPreferences.Editor editor = sharedPreferences.edit();
					// sync_time is read from the first element. If it is missing, the products are
					// already inserted but the stored sync time is left unchanged.
					editor.putString("product_listing_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
				}
			}
		} catch (Exception e) {
			// Any parsing or database exception ends the loop early. The status read so far is
			// still returned.
			e.printStackTrace();
		}
		return status;
	}



    /**
     * Fetches the product list from url, stores products and their options in the local database
     * and saves the server sync time. Returns location_area_status from the first element, or ""
     * if the request, parsing or that key fails. Every exception is printed and swallowed, so
     * callers only ever see the returned string.
     */
    public static String getRefreshedProductParsing(final Coffee coffee, final Activity activity, final String url) {
        List<Product> productList = new ArrayList<Product>();
        String isLocationEnabled = "";

        try {

            String response = WSUtils.get(url);

            if (response != null) {
                JSONArray jar = new JSONArray(response);
                if (jar.length() > 0) {
                    // Element 0 holds the response-level fields (message, success,
                    // location_area_status, sync_time). The loop below starts at 0, so element 0
                    // is also parsed as a product.
                    coffee.setMessage(jar.getJSONObject(0).getString("message"));
                    if (jar.getJSONObject(0).has("location_area_status"))
                        isLocationEnabled = jar.getJSONObject(0).getString("location_area_status");

                    // Only success == 1 writes products, options or the sync time. A missing
                    // "success" key throws, and location_area_status may already be set by then.
                    if (jar.getJSONObject(0).getInt("success") == 1) {

                        for (int i = 0; i < jar.length(); i++) {

                            JSONObject jobj = jar.getJSONObject(i);

                            if (jobj != null) {

                                Product data = new Product();

                                if(jobj.has("product_id"))
                                    data.setId(jobj.getString("product_id"));
                                if(jobj.has("iSeqNo"))
                                    data.setSeqNo(jobj.getString("iSeqNo"));
                                if(jobj.has("product_name"))
                                    data.setName(jobj.getString("product_name"));
                                if(jobj.has("image_url"))
                                    data.setImageURL(jobj.getString("image_url"));
                                if(jobj.has("description"))
                                    data.setDescription(jobj.getString("description").trim());
                                if(jobj.has("product_tag"))
                                    data.setProductTag(jobj.getString("product_tag"));
                                if(jobj.has("price"))
                                    data.setPrice(jobj.getString("price"));
                                if(jobj.has("vSelectedOptions"))
                                    data.setSelectedOptions(jobj.getString("vSelectedOptions"));
                                if(jobj.has("area_id"))
                                    data.setAreaId(jobj.getString("area_id"));
                                if(jobj.has("dtDeliveryDate"))
                                    data.setDeliveryDate(jobj.getString("dtDeliveryDate"));
                                if(jobj.has("dtDeliveryTime"))
                                    data.setDeliveryTime(jobj.getString("dtDeliveryTime"));
                                if(jobj.has("delivery_time"))
                                    data.setDeliveryDateString(jobj.getString("delivery_time"));
                                if(jobj.has("Is_Branded"))
                                    data.setIsBranded(jobj.getString("Is_Branded"));
                                if(jobj.has("product_label"))
                                    data.setProductLable(jobj.getString("product_label"));
                                if(jobj.has("category_id"))
                                    data.setCategoryId(jobj.getString("category_id"));
                                // Read after category_id, so products_category wins when both are
                                // present.
                                if(jobj.has("products_category"))
                                    data.setCategoryId(jobj.getString("products_category"));
                                if(jobj.has("category_name"))
                                    data.setCategoryName(jobj.getString("category_name"));
                                if(jobj.has("area_name"))
                                    data.setAreaName(jobj.getString("area_name"));
                                if(jobj.has("product_stock"))
                                    data.setStock(jobj.getString("product_stock"));
                                if(jobj.has("expire_date"))
                                    data.setExpireDateString(jobj.getString("expire_date"));
                                if(jobj.has("dtExpiryDate"))
                                    data.setExpireDateOnly(jobj.getString("dtExpiryDate"));
                                if(jobj.has("dtExpiryTime"))
                                    data.setExpireTimeOnly(jobj.getString("dtExpiryTime"));
                                // Only "Yes", in any letter case, gives true. Any other value
                                // gives false. If the key is absent the setter is not called at
                                // all.
                                if(jobj.has("is_expired"))
                                    data.setExpired((jobj.getString("is_expired").equalsIgnoreCase("Yes")) ? true : false);
                                if(jobj.has("is_deliverable"))
                                    data.setDeliverable((jobj.getString("is_deliverable").equalsIgnoreCase("Yes")) ? true : false);
                                if(jobj.has("location_area_status"))
                                    data.setLocationAreaStatus(jobj.getString("location_area_status"));
                                // Read after image_url, so the cover image replaces it when both
                                // are present.
                                if(jobj.has("cover_product_image"))
                                    data.setImageURL(jobj.getString("cover_product_image"));
                                if(jobj.has("fAreaVat"))
                                    data.setVatOnArea(jobj.getString("fAreaVat"));
                                if(jobj.has("vat_on_product"))
                                    data.setVatPercentage(jobj.getString("vat_on_product"));
                                if(jobj.has("iMaxProductsPerDay"))
                                    data.setMaxProductsPerDay(jobj.getString("iMaxProductsPerDay"));
                                if(jobj.has("freezed_products_per_day"))
                                    data.setFreezedProductsPerDay(jobj.getString("freezed_products_per_day"));
                                if(jobj.has("user_price"))
                                    data.setUserPrice(jobj.getString("user_price"));

                                // Both pairs always run, and optString returns "" for a missing
                                // key. The second pair therefore replaces whatever the first pair
                                // set.
                                data.setDepartmentPaymentAllowed(jobj.optString("is_company_payment"));
                                data.setCreditCardPaymentAllowed(jobj.optString("is_card_payment"));

                                data.setDepartmentPaymentAllowed(jobj.optString("user_product_payment_eDepartmentPaymentAllow"));
                                data.setCreditCardPaymentAllowed(jobj.optString("user_product_payment_eCreditCard"));

                                // An empty "pickuptime" array still sets an empty list, unlike a
                                // missing key, which leaves the pickup times untouched.
                                if(jobj.has("pickuptime")){

                                    JSONArray pickupArr = jobj.getJSONArray("pickuptime");

                                    List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();

                                    if(pickupArr != null && pickupArr.length() > 0){
                                        for (int j = 0; j < pickupArr.length(); j++) {
                                            JSONObject pickupobj = pickupArr.getJSONObject(j);

                                            PickUpTime pickUpTimeObj = new PickUpTime();

                                            if(pickupobj != null){
                                                if(pickupobj.has("iDelay"))
                                                    pickUpTimeObj.setDelay(pickupobj.getString("iDelay"));

                                                if(pickupobj.has("iPickupTimingsId"))
                                                    pickUpTimeObj.setPickupTimingsId(pickupobj.getString("iPickupTimingsId"));

                                                if(pickupobj.has("iPickUpTimeId"))
                                                    pickUpTimeObj.setPickUpTimeId(pickupobj.getString("iPickUpTimeId"));

                                                if(pickupobj.has("tOpeningTime"))
                                                    pickUpTimeObj.setOpeningTime(pickupobj.getString("tOpeningTime"));

                                                if(pickupobj.has("tCloseTime"))
                                                    pickUpTimeObj.setCloseTime(pickupobj.getString("tCloseTime"));

                                                if(pickupobj.has("tSlot"))
                                                    pickUpTimeObj.setSlot(pickupobj.getString("tSlot"));

                                                if(pickupobj.has("iMaxOrder"))
                                                    pickUpTimeObj.setMaxOrder(pickupobj.getString("iMaxOrder"));

                                                if(pickupobj.has("days"))
                                                    pickUpTimeObj.setDays(pickupobj.getString("days"));

                                                pickUpTimes.add(pickUpTimeObj);
                                            }
                                        }//for loop end
                                    }

                                    data.setPickUpTimes(pickUpTimes);
                                }

                                // Stored options for this product are cleared before any are
                                // inserted, so each refresh replaces them instead of appending.
                                // This runs even when product_options is absent, which leaves the
                                // product with no stored options.
                                coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(data.getId());

                                if (jobj.has("product_options")) {

                                    JSONArray productArr = jobj.getJSONArray("product_options");

                                    if (productArr != null && productArr.length() > 0) {

                                        List<ProductOption> productList2 = new ArrayList<ProductOption>();

                                        for (int j = 0; j < productArr.length(); j++) {

                                            JSONObject pjobj = productArr.getJSONObject(j);

                                            if (pjobj != null) {

                                                ProductOption pdata = new ProductOption();

                                                if (pjobj.has("option_id"))
                                                    pdata.setId(pjobj.getString("option_id"));
                                                if (pjobj.has("option_name"))
                                                    pdata.setName(pjobj.getString("option_name"));
                                                if (pjobj.has("price"))
                                                    pdata.setPrice(pjobj.getString("price"));
                                                // Stays "" when eStatus is missing, and that "" is
                                                // what updateOptionData receives.
                                                String temp = "";
                                                if (pjobj.has("eStatus")) {
                                                    temp = pjobj.getString("eStatus");
                                                    // Only "Disable" or "Inactive" deactivate an option.
                                                    // Any other status activates it, and a missing
                                                    // status leaves setActive uncalled.
                                                    if (pjobj.getString("eStatus").equalsIgnoreCase("Disable")
                                                            || pjobj.getString("eStatus")
                                                            .equalsIgnoreCase("Inactive"))
                                                        pdata.setActive(false);
                                                    else
                                                        pdata.setActive(true);
                                                }

                                                productList2.add(pdata);

                                                ProductOptionDB productOptionDB = new ProductOptionDB();
                                                if (pjobj.has("iProductOptionId"))
                                                    productOptionDB.setProductOptionId((pjobj.getString("iProductOptionId")));
                                                if (pjobj.has("iAreaId"))
                                                    productOptionDB.setAreaId((pjobj.getString("iAreaId")));
                                                if (pjobj.has("iAreaId"))
                                                    data.setAreaId((pjobj.getString("iAreaId")));
                                                if (pjobj.has("iOptionId"))
                                                    productOptionDB.setOptionId((pjobj.getString("iOptionId")));
                                                if (pjobj.has("iAreaId"))
                                                    data.setAreaId((pjobj.getString("iAreaId")));
                                                // Read after iOptionId, so option_id wins when both
                                                // are present.
                                                if (pjobj.has("option_id"))
                                                    productOptionDB.setOptionId((pjobj.getString("option_id")));
                                                if (pjobj.has("vName"))
                                                    productOptionDB.setName((pjobj.getString("vName")));
                                                if (pjobj.has("iProductId"))
                                                    productOptionDB.setProductId((pjobj.getString("iProductId")));
                                                if (pjobj.has("eStatus"))
                                                    productOptionDB.setStatus((pjobj.getString("eStatus")));
                                                if (pjobj.has("dtProductoptionsModifiedDate"))
                                                    productOptionDB.setModifiedDate((pjobj.getString("dtProductoptionsModifiedDate")));
                                                if (pjobj.has("option_name"))
                                                    productOptionDB.setOptionName((pjobj.getString("option_name")));
                                                // Database writes for options happen inside the
                                                // loop. If a later product throws, the options
                                                // already written stay, but no products are
                                                // inserted.
                                                coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);

                                                // getString throws if option_id, price or
                                                // option_name is missing. That aborts the whole
                                                // refresh through the outer catch.
                                                coffee.getMySQLiteHelper(activity).updateOptionData(
                                                        pjobj.getString("option_id"),
                                                        pjobj.getString("price"), pjobj.getString("option_name"), temp);
                                            }
                                        }

                                        data.setProductOptions(productList2);
                                    }

                                }
                                productList.add(data);
                            }
                        }

                        // Products are inserted in one call only after every element has parsed.
                        coffee.getMySQLiteHelper(activity).insertProducts(productList);

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                        pref.getString("product_listing_sync_time", "");

                        SharedPreferences.Editor editor = pref.edit();
                        // sync_time is read from element 0 after the products are stored. If it is
                        // missing, the products stay written but the previous sync time is kept.
                        editor.putString("product_listing_sync_time", jar.getJSONObject(0).getString("sync_time"));
                        editor.commit();
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isLocationEnabled;
    }



	/**
	 * Fetches one product from url, stores it and its options through the SQLite helper, and saves
	 * the response's sync_time. Returns null if the response is empty, the array is empty, success
	 * is not 1, or an exception is thrown before the product is created. An exception after that
	 * point returns the partly filled product.
	 */
	public static Product getProductParsing(Coffee appState,
			Activity activity, String url) {

		Product product = null;
		try {
			String response = WSUtils.get(url);

			if (!TextUtils.isEmpty(response)) {
				JSONArray jArray = new JSONArray(response);
				if (jArray.length() > 0) {
					// The message is stored before success is checked, so callers can show it for
					// failed responses too. A missing message key throws here, before success is
					// read.
					appState.setMessage(jArray.getJSONObject(0).getString(
							"message"));
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						product = new Product();

						JSONObject jobject = jArray.getJSONObject(0);
						if (jobject != null) {
							if (jobject.has("iSeqNo"))
								product.setSeqNo(jobject.getString("iSeqNo"));
							if (jobject.has("product_id"))
								product.setId(jobject.getString("product_id"));
							if (jobject.has("product_name"))
								product.setName(jobject
										.getString("product_name"));
							if (jobject.has("image_url"))
								product.setImageURL(jobject
										.getString("image_url"));
							if (jobject.has("description"))
								product.setDescription(jobject
										.getString("description").trim());
							if (jobject.has("product_tag"))
								product.setProductTag(jobject
										.getString("product_tag"));
							if (jobject.has("price"))
								product.setPrice(jobject.getString("price"));
							if (jobject.has("vSelectedOptions"))
								product.setSelectedOptions(jobject
										.getString("vSelectedOptions"));
							if (jobject.has("area_id"))
								product.setAreaId(jobject.getString("area_id"));
							if (jobject.has("dtDeliveryDate"))
								product.setDeliveryDate(jobject
										.getString("dtDeliveryDate"));
							if (jobject.has("delivery_time"))
								product.setDeliveryDateString(jobject
										.getString("delivery_time"));
							if (jobject.has("dtDeliveryTime"))
								product.setDeliveryTime(jobject
										.getString("dtDeliveryTime"));
							if (jobject.has("Is_Branded"))
								product.setIsBranded(jobject
										.getString("Is_Branded"));
							if (jobject.has("dtDeliveryTime"))
								product.setDeliveryTime(jobject
										.getString("dtDeliveryTime"));
							// Flags are true only for "Yes", in any letter case. Any other value,
							// including an empty string, gives false.
							if (jobject.has("is_fav"))
								product.setFavorite(jobject.getString("is_fav")
										.equalsIgnoreCase("Yes"));
							if (jobject.has("is_deliverable"))
								product.setDeliverable(jobject.getString(
										"is_deliverable").equalsIgnoreCase(
										"Yes"));
							if (jobject.has("product_label"))
								product.setProductLable(jobject
										.getString("product_label"));
							if (jobject.has("products_category"))
								product.setCategoryId(jobject
										.getString("products_category"));
							// If both keys are present, category_id replaces products_category.
							if (jobject.has("category_id"))
								product.setCategoryId(jobject
										.getString("category_id"));
							if (jobject.has("category_name"))
								product.setCategoryName(jobject
										.getString("category_name"));
							if (jobject.has("area_id"))
								product.setAreaId(jobject.getString("area_id"));
							if (jobject.has("area_name"))
								product.setAreaName(jobject
										.getString("area_name"));
							if (jobject.has("product_stock"))
								product.setStock(jobject
										.getString("product_stock"));
							if (jobject.has("expire_date"))
								product.setExpireDateString(jobject
										.getString("expire_date"));
							if (jobject.has("dtExpiryDate"))
								product.setExpireDateOnly(jobject
										.getString("dtExpiryDate"));
							if (jobject.has("dtExpiryTime"))
								product.setExpireTimeOnly(jobject
										.getString("dtExpiryTime"));
							if (jobject.has("is_expired"))
								product.setExpired(jobject.getString(
										"is_expired").equalsIgnoreCase("Yes"));
							if (jobject.has("is_deliverable"))
								product.setDeliverable(jobject.getString(
										"is_deliverable").equalsIgnoreCase(
										"Yes"));
							if (jobject.has("fAreaVat"))
								product.setVatOnArea(jobject
										.getString("fAreaVat"));
							if (jobject.has("vat_on_product"))
								product.setVatPercentage(jobject
										.getString("vat_on_product"));
							if (jobject.has("iMaxProductsPerDay"))
								product.setMaxProductsPerDay(jobject
										.getString("iMaxProductsPerDay"));
							if (jobject.has("freezed_products_per_day"))
								product.setFreezedProductsPerDay(jobject
										.getString("freezed_products_per_day"));
							if (jobject.has("user_price"))
								product.setUserPrice(jobject
										.getString("user_price"));

							// Only the first category object is read. optString gives an empty
							// string for a missing flag.
							if (jobject.has("categories")) {
								JSONArray categoryTypeDetailsArray = jobject
										.optJSONArray("categories");
								JSONObject categoryTypeDetailsObject;
								if (categoryTypeDetailsArray != null
										&& categoryTypeDetailsArray.length() > 0) {
									categoryTypeDetailsObject = categoryTypeDetailsArray
											.optJSONObject(0);
									if (categoryTypeDetailsObject != null) {
										product.setIsBreakfastCategoryType(categoryTypeDetailsObject
												.optString("is_breakfast"));
										product.setIsLunchCategoryType(categoryTypeDetailsObject
												.optString("is_lunch"));
										product.setIsTakeAwayCategoryType(categoryTypeDetailsObject
												.optString("is_takeaway"));
									}

								}

							}

							// The shift list is set only when the array has entries. Otherwise the
							// product keeps its default shifts.
							if (jobject.has("shift_time")) {
								JSONArray shiftTypeArray = jobject
										.optJSONArray("shift_time");
								if (shiftTypeArray != null
										&& shiftTypeArray.length() > 0) {
									List<CategoryShiftType> shiftTypeList = new ArrayList<CategoryShiftType>();
									for (int i = 0; i < shiftTypeArray.length(); i++) {
										CategoryShiftType categoryShiftType = new CategoryShiftType();
										JSONObject shiftTypeObject = shiftTypeArray
												.getJSONObject(i);
										if (shiftTypeObject != null) {
											categoryShiftType
													.setShiftType(shiftTypeObject
															.optString("shift"));
											categoryShiftType
													.setShiftOpen(shiftTypeObject
															.optString("shift_open"));
											categoryShiftType
													.setShiftClose(shiftTypeObject
															.optString("shift_close"));

											shiftTypeList
													.add(categoryShiftType);
										}
									}
									product.setProductCategoryShifts(shiftTypeList);

								}
							}

							// optString returns an empty string for an absent key, so all four
							// setters always run. The user_product_payment_* values are set last,
							// so they always replace the is_company_payment and is_card_payment
							// values.
							product.setDepartmentPaymentAllowed(jobject
									.optString("is_company_payment"));
							product.setCreditCardPaymentAllowed(jobject
									.optString("is_card_payment"));
							product.setDepartmentPaymentAllowed(jobject
									.optString("user_product_payment_eDepartmentPaymentAllow"));
							product.setCreditCardPaymentAllowed(jobject
									.optString("user_product_payment_eCreditCard"));

							// Unlike shift_time, pickuptime sets an empty list when the array is
							// empty. getJSONArray throws if the value is not an array.
							if (jobject.has("pickuptime")) {
								JSONArray pickUpTimeArray;
								pickUpTimeArray = jobject
										.getJSONArray("pickuptime");
								PickUpTime pkt;
								List<PickUpTime> pickUpTimeList = new ArrayList<PickUpTime>();
								if (pickUpTimeArray != null
										&& pickUpTimeArray.length() > 0) {
									for (int j = 0; j < pickUpTimeArray.length(); j++) {
										JSONObject pickupTimeObject = pickUpTimeArray
												.getJSONObject(j);
										pkt = new PickUpTime();
										if (pickupTimeObject != null) {
											if (pickupTimeObject
													.has("iDelay"))
												pkt.setDelay(pickupTimeObject
														.getString("iDelay"));
											if (pickupTimeObject
													.has("iPickupTimingsId"))
												pkt.setPickupTimingsId(pickupTimeObject
														.getString("iPickupTimingsId"));
											if (pickupTimeObject
													.has("iPickUpTimeId"))
												pkt.setPickUpTimeId(pickupTimeObject
														.getString("iPickUpTimeId"));
											if (pickupTimeObject
													.has("tOpeningTime"))
												pkt.setOpeningTime(pickupTimeObject
														.getString("tOpeningTime"));
											if (pickupTimeObject
													.has("tCloseTime"))
												pkt.setCloseTime(pickupTimeObject
														.getString("tCloseTime"));
											if (pickupTimeObject
													.has("tSlot"))
												pkt.setSlot(pickupTimeObject
														.getString("tSlot"));
											if (pickupTimeObject
													.has("iMaxOrder"))
												pkt.setMaxOrder(pickupTimeObject
														.getString("iMaxOrder"));
											if (pickupTimeObject
													.has("days"))
												pkt.setDays(pickupTimeObject
														.getString("days"));
											pickUpTimeList.add(pkt);
										}
									}

								}
								product.setPickUpTimes(pickUpTimeList);
							}

							// Stored options for this product id are cleared before any option is
							// parsed. If parsing fails after this point, the database keeps no
							// options for the product until the next successful call.
							appState.getMySQLiteHelper(activity)
									.deleteProductOptionsForProduct(
											product.getId());

							// An empty product_options array still sets an empty option list. Only
							// the delete above touches the database in that case.
							if (jobject.has("product_options")) {
								JSONArray options = jobject
										.getJSONArray("product_options");
								ProductOption option;
								List<ProductOption> poptions = new ArrayList<ProductOption>();
								if (options != null && options.length() > 0) {
									for (int k = 0; k < options.length(); k++) {
										JSONObject opsObject = options
												.getJSONObject(k);
										option = new ProductOption();
										if (opsObject != null) {
											String status = "";
											if (opsObject.has("option_id"))
												option.setId(opsObject
														.getString("option_id"));
											if (opsObject.has("option_name"))
												option.setName(opsObject
														.getString("option_name"));
											if (opsObject.has("price"))
												option.setPrice(opsObject
														.getString("price"));
											// An eStatus of Disable or Inactive, in any letter
											// case, marks the option inactive, and any other value
											// marks it active. Without eStatus the active flag is
											// left untouched, and status stays empty for
											// updateOptionData.
											if (opsObject.has("eStatus")) {
												status = opsObject
														.getString("eStatus");
												if (opsObject
														.getString("eStatus")
														.equalsIgnoreCase(
																"Disable")
														|| opsObject
																.getString(
																		"eStatus")
																.equalsIgnoreCase(
																		"Inactive"))
													option.setActive(false);
												else
													option.setActive(true);
											}
											poptions.add(option);

											// Each option is inserted as a database row and also
											// passed to updateOptionData, so both tables reflect
											// the server values.
											ProductOptionDB db = new ProductOptionDB();
											if (opsObject
													.has("iProductOptionId"))
												db.setProductOptionId(opsObject
														.getString("iProductOptionId"));
											// Each option's iAreaId also overwrites the product's
											// area id, so the last option that has one decides it.
											if (opsObject.has("iAreaId")) {
												db.setAreaId(opsObject
														.getString("iAreaId"));
												product.setAreaId(opsObject
														.getString("iAreaId"));
											}

											if (opsObject.has("iOptionId"))
												db.setOptionId(opsObject
														.getString("iOptionId"));
											// If both keys are present, option_id replaces
											// iOptionId as the stored option id.
											if (opsObject.has("option_id"))
												db.setOptionId(opsObject
														.getString("option_id"));
											if (opsObject.has("vName"))
												db.setName(opsObject
														.getString("vName"));
											if (opsObject.has("iProductId"))
												db.setProductId(opsObject
														.getString("iProductId"));
											if (opsObject.has("eStatus"))
												db.setStatus(opsObject
														.getString("eStatus"));
											if (opsObject
													.has("dtProductoptionsModifiedDate"))
												db.setModifiedDate(opsObject
														.getString("dtProductoptionsModifiedDate"));
											if (opsObject
													.has("option_name"))
												db.setOptionName(opsObject
														.getString("option_name"));
											appState.getMySQLiteHelper(activity)
													.insertProductOptionDB(db);

											// getString throws if option_id, price or option_name
											// is missing. The outer catch then skips the rest of
											// the options, the product insert and the sync time,
											// but the partly filled product is still returned.
											appState.getMySQLiteHelper(activity)
													.updateOptionData(
															opsObject
																	.getString("option_id"),
															opsObject
																	.getString("price"),
															opsObject
																	.getString("option_name"),
															status);
										}

									}
								}
								product.setProductOptions(poptions);
							}

							// insertProducts takes a list, so the single product is wrapped in
							// one.
							List<Product> products = new ArrayList<Product>();
							products.add(product);
							appState.getMySQLiteHelper(activity)
									.insertProducts(products);
							SharedPreferences settings = PreferenceManager
									.getDefaultSharedPreferences(activity);
							settings.getString(
									"product_listing_sync_time", "");

							SharedPreferences.Editor edit = settings.edit();
							String time;
							// A missing sync_time makes getString throw after insertProducts has
							// already run. The product is then stored, but the saved sync time
							// keeps its old value.
							time = jArray.getJSONObject(0)
									.getString("sync_time");
							edit.putString("product_listing_sync_time",
									time);
							edit.commit();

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
	 * Posts the name/value pairs as UTF-8 form data and reads a subscription order receipt. Always
	 * returns a non-null receipt. On an empty body, success other than 1 or any exception, its
	 * fields stay unset. Only the first element of each nested array is read.
	 */
	public static OrderReceipt buySubscriptionParsing(Coffee appState,
			String URL, List<NameValuePair> name) {
		OrderReceipt o = new OrderReceipt();
		BuySubscriptionData b = new BuySubscriptionData();
		OrderHistory history = new OrderHistory();
		OrderSubscription orderSubscription = new OrderSubscription();

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(URL);

		try {
			// The pairs are sent URL-encoded in UTF-8. Non-ASCII values would be garbled if the
			// charset were left out.
			httppost.setEntity(new UrlEncodedFormEntity(name, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);

			String output = EntityUtils.toString(response.getEntity());

			if (!TextUtils.isEmpty(output)) {

				JSONArray jArray = new JSONArray(output);

				if (jArray.length() > 0) {
					// A missing success key throws here and is caught, which returns the empty
					// receipt.
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						JSONObject jobject = jArray.getJSONObject(0);
						if (jobject != null) {

							if (jobject.has("order_id"))
								o.setOrderId(jobject.getString("order_id"));
							if (jobject.has("sync_time"))
								o.setSyncTime(jobject.getString("sync_time"));
							if (jobject.has("success"))
								o.setSuccess(jobject.getString("success"));
							if (jobject.has("message"))
								o.setMessage(jobject.getString("message"));

							// getJSONObject(0) throws on an empty buySubscriptionData array. The
							// catch then skips order_history and the attach steps, and the receipt
							// keeps only the top-level fields already set.
							if (jobject.has("buySubscriptionData")) {
								JSONObject buySubscriptionObject = jobject
										.getJSONArray("buySubscriptionData")
										.getJSONObject(0);
								if (buySubscriptionObject != null) {

									if (buySubscriptionObject
											.has("iUserSubscriptionId"))

										b.setUserSubscriptionId(buySubscriptionObject
												.getString("iUserSubscriptionId"));
									if (buySubscriptionObject
											.has("iOrderId"))
										b.setOrderId(buySubscriptionObject
												.getString("iOrderId"));
									if (buySubscriptionObject
											.has("iSubscriptionId"))
										b.setSubscriptionId(buySubscriptionObject
												.getString("iSubscriptionId"));
									if (buySubscriptionObject
											.has("iUserId"))
										b.setUserId(buySubscriptionObject
												.getString("iUserId"));
									if (buySubscriptionObject
											.has("dStartDate"))
										b.setStartDate(buySubscriptionObject
												.getString("dStartDate"));
									if (buySubscriptionObject
											.has("dEndDate"))
										b.setEndDate(buySubscriptionObject
												.getString("dEndDate"));
									if (buySubscriptionObject
											.has("dBanFor"))
										b.setBanFor(buySubscriptionObject
												.getString("dBanFor"));
									if (buySubscriptionObject
											.has("iLocationIds"))
										b.setLocationId(buySubscriptionObject
												.getString("iLocationIds"));
									if (buySubscriptionObject
											.has("vLocation"))
										b.setLocation(buySubscriptionObject
												.getString("vLocation"));
									if (buySubscriptionObject
											.has("vSubscription"))
										b.setSubscription(buySubscriptionObject
												.getString("vSubscription"));
									if (buySubscriptionObject
											.has("vPrice"))
										b.setPrice(buySubscriptionObject
												.getString("vPrice"));
									if (buySubscriptionObject
											.has("eStatus"))
										b.setStatus(buySubscriptionObject
												.getString("eStatus"));
									if (buySubscriptionObject
											.has("vSubscriptionCode"))
										b.setSubscriptionCode(buySubscriptionObject
												.getString("vSubscriptionCode"));
									if (buySubscriptionObject
											.has("vOrderCode"))
										b.setOrderCode(buySubscriptionObject
												.getString("vOrderCode"));
									if (buySubscriptionObject
											.has("dtUpdatedDate"))
										b.setUpdatedDate(buySubscriptionObject
												.getString("dtUpdatedDate"));

								}
							}

							// getJSONObject(0) throws on an empty order_history array. The catch
							// leaves the history and subscription data unattached.
							if (jobject.has("order_history")) {
								JSONObject orderHistoryObject = jobject
										.getJSONArray("order_history")
										.getJSONObject(0);
								if (orderHistoryObject != null) {
									if (orderHistoryObject.has("iOrderId"))
										history.setOrderId(orderHistoryObject
												.getString("iOrderId"));
									if (orderHistoryObject
											.has("vSubscriptionId"))
										history.setSubscriptionId(orderHistoryObject
												.getString("vSubscriptionId"));
									if (orderHistoryObject.has("iUserId"))
										history.setUserId(orderHistoryObject
												.getString("iUserId"));
									if (orderHistoryObject
											.has("iLocationIds"))
										history.setLocationId(orderHistoryObject
												.getString("iLocationIds"));
									if (orderHistoryObject
											.has("vLocation"))
										history.setLocation(orderHistoryObject
												.getString("vLocation"));
									if (orderHistoryObject
											.has("vOrderCode"))
										history.setOrderCode(orderHistoryObject
												.getString("vOrderCode"));
									if (orderHistoryObject
											.has("dOrderedDate"))
										history.setOrderDate(orderHistoryObject
												.getString("dOrderedDate"));
									if (orderHistoryObject
											.has("fTotalAmount"))
										history.setTotalAmount(orderHistoryObject
												.getString("fTotalAmount"));
									if (orderHistoryObject
											.has("vComment"))
										history.setComment(orderHistoryObject
												.getString("vComment"));
									if (orderHistoryObject
											.has("iCustomerMeetingFlag"))
										history.setCustomerMeetingFalg(orderHistoryObject
												.getString("iCustomerMeetingFlag"));
									if (orderHistoryObject
											.has("vPaymentMethod"))
										history.setPaymentMethod(orderHistoryObject
												.getString("vPaymentMethod"));
									if (orderHistoryObject
											.has("vTransactionID"))
										history.setTransactionId(orderHistoryObject
												.getString("vTransactionID"));
									if (orderHistoryObject
											.has("iAreaId"))
										history.setAreaId(orderHistoryObject
												.getString("iAreaId"));
									if (orderHistoryObject.has("vArea"))
										history.setArea(orderHistoryObject
												.getString("vArea"));
									if (orderHistoryObject.has("eType"))
										history.setType(orderHistoryObject
												.getString("eType"));
									if (orderHistoryObject
											.has("vGatewayOrderCode"))
										history.setGatewayOrderCode(orderHistoryObject
												.getString("vGatewayOrderCode"));
									if (orderHistoryObject.has("vFee"))
										history.setFee(orderHistoryObject
												.getString("vFee"));
									if (orderHistoryObject
											.has("time_ago"))
										history.setTimeAgo(orderHistoryObject
												.getString("time_ago"));

									// The nested order_subscription is read only inside
									// order_history, so without that array the attached
									// subscription stays empty.
									if (orderHistoryObject
											.has("order_subscription")) {
										JSONObject orderSubscriptionObject = orderHistoryObject
												.getJSONArray(
														"order_subscription")
												.getJSONObject(0);
										if (orderSubscriptionObject != null) {

											if (orderSubscriptionObject
													.has("iUserSubscriptionId"))
												orderSubscription
														.setUserSubscriptionId(orderSubscriptionObject
																.getString("iUserSubscriptionId"));
											if (orderSubscriptionObject
													.has("iOrderId"))
												orderSubscription
														.setOrderId(orderSubscriptionObject
																.getString("iOrderId"));
											if (orderSubscriptionObject
													.has("iSubscriptionId"))
												orderSubscription
														.setSubscriptionId(orderSubscriptionObject
																.getString("iSubscriptionId"));
											if (orderSubscriptionObject
													.has("iUserId"))
												orderSubscription
														.setUserId(orderSubscriptionObject
																.getString("iUserId"));
											if (orderSubscriptionObject
													.has("dStartDate"))
												orderSubscription
														.setStartDate(orderSubscriptionObject
																.getString("dStartDate"));
											if (orderSubscriptionObject
													.has("dEndDate"))
												orderSubscription
														.setEndDate(orderSubscriptionObject
																.getString("dEndDate"));
											if (orderSubscriptionObject
													.has("dBanFor"))
												orderSubscription
														.setBanFor(orderSubscriptionObject
																.getString("dBanFor"));
											if (orderSubscriptionObject
													.has("iLocationIds"))
												orderSubscription
														.setLocationId(orderSubscriptionObject
																.getString("iLocationIds"));
											if (orderSubscriptionObject
													.has("vLocation"))
												orderSubscription
														.setLocation(orderSubscriptionObject
																.getString("vLocation"));
											if (orderSubscriptionObject
													.has("vSubscription"))
												orderSubscription
														.setSubscription(orderSubscriptionObject
																.getString("vSubscription"));
											if (orderSubscriptionObject
													.has("vPrice"))
												orderSubscription
														.setPrice(orderSubscriptionObject
																.getString("vPrice"));
											if (orderSubscriptionObject
													.has("vSubscriptionCode"))
												orderSubscription
														.setSubscriptionCode(orderSubscriptionObject
																.getString("vSubscriptionCode"));

										}
									}

								}
							}

							// Empty model objects are attached when buySubscriptionData,
							// order_history or order_subscription are absent, so callers get
							// non-null children after any successful parse.
							history.setOrderSubscription(orderSubscription);
							o.setOrderHistory(history);
							o.setBuySubscriptionData(b);
						}

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return o;
	}



	/**
	 * Method used to parse the terminate subscription web service and make the
	 * list of message received. Return the object of WSResult.
	 * 
	 * @param url
	 *            the url of the web service
	 * @return the result containing success and message
	 */
	public static WSResult terminateSubscriptionParsing(String url) {
		String data = WSUtils.get(url);
		WSResult result = new WSResult();
		try {
			JSONArray jsonArray = new JSONArray(data);
			// Only the first object is checked. If success is not 1 the result keeps its defaults,
			// and no message or sync time is read.
			if (jsonArray.getJSONObject(0).getInt("success") == 1) {
				result.setSuccess(true);
				result.setMessage(jsonArray.getJSONObject(0).getString("message"));
				result.setSyncTime(jsonArray.getJSONObject(0).getString("sync_time"));
			}
		} catch (Exception e) {
			// An empty array or malformed JSON lands here, and the default result is returned.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Method used to parse the pickup times web service and make the list of
	 * pickup times received. Return the list of pickup times.
	 * 
	 * @param coffee
	 *            the global object of coffee containing all data
	 * @param activity
	 *            the activity
	 * @param URL
	 *            the url of the web service
	 * @return the list of pickup times
	 */
	public static List<PickUpTime> getPickUpTimesParsing(Coffee coffee, Activity activity, String URL) {
		List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
		String data = WSUtils.get(URL);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = preferences.edit();
		preferences.getString("pickup_time_sync_time", "");
		// With empty data nothing is parsed, and the current area's pick-up times are left as they
		// were.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONArray jsonArray = new JSONArray(data);
				// Items are parsed only when the first object reports success 1. On any other
				// status the list stays empty and no sync time is saved.
				if (jsonArray != null && jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
					// The loop starts at 0, so the first object is read both as the status carrier
					// (success, sync_time) and as the first pick-up time.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject != null) {

							PickUpTime pickUpTime = new PickUpTime();
							if (jsonObject.has("iDaysAhead")) {
								pickUpTime.setiDaysAhead(jsonObject.getString("iDaysAhead"));
							}
							if (jsonObject.has("iDelay")) {
								pickUpTime.setDelay(jsonObject.getString("iDelay"));
							}
							if (jsonObject.has("iPickupTimingsId")) {
								pickUpTime.setPickupTimingsId(jsonObject.getString("iPickupTimingsId"));
							}
							if (jsonObject.has("iPickUpTimeId")) {
								pickUpTime.setPickUpTimeId(jsonObject.getString("iPickUpTimeId"));
							}
							if (jsonObject.has("tOpeningTime")) {
								pickUpTime.setOpeningTime(jsonObject.getString("tOpeningTime"));
							}
							if (jsonObject.has("tCloseTime")) {
								pickUpTime.setCloseTime(jsonObject.getString("tCloseTime"));
							}
							if (jsonObject.has("tSlot")) {
								pickUpTime.setSlot(jsonObject.getString("tSlot"));
							}
							if (jsonObject.has("iMaxOrder")) {
								pickUpTime.setMaxOrder(jsonObject.getString("iMaxOrder"));
							}
							if (jsonObject.has("days")) {
								pickUpTime.setDays(jsonObject.getString("days"));
							}
							if (jsonObject.has("not_available_slots")) {
								JSONArray notAvailableSlotsJSArray = jsonObject.getJSONArray("not_available_slots");
								if (notAvailableSlotsJSArray != null && notAvailableSlotsJSArray.length() > 0) {
									List<TimeSlot> notAvailableSlots = new ArrayList<TimeSlot>();
									for (int t = 0; t < notAvailableSlotsJSArray.length(); t++) {
										JSONObject notAvailableSlotJsonObj = notAvailableSlotsJSArray.getJSONObject(t);
										if (notAvailableSlotJsonObj != null) {
											// Only slots whose placed_order equals this entry's
											// iMaxOrder are kept, compared as strings ignoring
											// case. For example, with iMaxOrder "5", a slot with
											// placed_order "5" is kept and "4" is dropped. If
											// iMaxOrder is missing, getString throws, the whole
											// parse stops, and the list built so far is still
											// stored on the area.
											if (notAvailableSlotJsonObj.has("placed_order") && (jsonObject.getString("iMaxOrder").equalsIgnoreCase(notAvailableSlotJsonObj.getString("placed_order")))) {
												TimeSlot timeSlot = new TimeSlot();
												if (notAvailableSlotJsonObj.has("dDate")) {
													timeSlot.setDate(notAvailableSlotJsonObj.getString("dDate"));
												}
												if (notAvailableSlotJsonObj.has("org_date")) {
													timeSlot.setOrgDate(notAvailableSlotJsonObj.getString("org_date"));
												}
												if (notAvailableSlotJsonObj.has("tStartTime")) {
													timeSlot.setStartTime(notAvailableSlotJsonObj.getString("tStartTime"));
												}
												if (notAvailableSlotJsonObj.has("tEndTime")) {
													timeSlot.setEndTime(notAvailableSlotJsonObj.getString("tEndTime"));
												}
												if (notAvailableSlotJsonObj.has("placed_order")) {
													timeSlot.setPlaceOrder(notAvailableSlotJsonObj.getString("placed_order"));
												}
												if (notAvailableSlotJsonObj.has("order_number")) {
													timeSlot.setOrderNumber(notAvailableSlotJsonObj.getString("order_number"));
												}
												notAvailableSlots.add(timeSlot);
											}
										}
									}
									// The list is attached only when the array is non-empty.
									// Otherwise the pick-up time keeps whatever default PickUpTime
									// holds.
									pickUpTime.setNotAvailableTimeSlots(notAvailableSlots);
								}
							}
							pickUpTimes.add(pickUpTime);
						}
					}

					// The sync time is stored only after a successful response. optString yields
					// "" when sync_time is missing, and that empty value is saved as well.
					String newSyncTime = jsonArray.getJSONObject(0).optString("sync_time");
					editor.putString("pickup_time_sync_time", newSyncTime);
					// commit writes synchronously, so the new sync time is on disk before the
					// method returns.
					editor.commit();
					coffee.setSyncTime(newSyncTime);
				}

			} catch (Exception e) {
				// Any exception, including a runtime one, is only logged. The pick-up times parsed
				// before the failure are still returned and stored on the current area.
				e.printStackTrace();
			}
			((Area) coffee.getAreas().get(coffee.getCurrentAreaNumber())).setPickUpTimes(pickUpTimes);
		}

		return pickUpTimes;
	}

	/**
	 * Method used to parse the payment methods web service and make the list of
	 * payment methods received. Return the list of payment methods.
	 * 
	 * @param coffee
	 *            the global object of coffee containing all data
	 * @param activity
	 *            the activity
	 * @param URL
	 *            the url of the web service
	 * @return the list of payment methods
	 */
	public static List<PaymentMethod> getPaymentMethodsParsing(Coffee coffee, Activity activity, String URL) {
		List<PaymentMethod> paymentMethod = new ArrayList<PaymentMethod>();
		String data = WSUtils.get(URL);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = preferences.edit();
		preferences.getString("payment_method_sync_time", "");
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONArray jsonArray = new JSONArray(data);
				// Items are parsed only when the first object reports success 1. On any other
				// status the flags and database stay unchanged.
				if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
					for (int i = 0; i < jsonArray.length(); i++) {
						PaymentMethod method = new PaymentMethod();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject != null) {
							if (jsonObject.has("payment_id")) {
								method.setId(jsonObject.getString("payment_id"));
							}
							if (jsonObject.has("title")) {
								method.setTitle(jsonObject.getString("title"));
							}
							// This server title is replaced with a local label before the method
							// is stored or saved to the database.
							if (method.getTitle() != null && method.getTitle().equalsIgnoreCase("Pay With Salary")) {
								method.setTitle("Løntræk");
							}
							if (jsonObject.has("secret")) {
								JSONObject secretJsonObj = jsonObject.getJSONObject("secret");
								if (secretJsonObj != null) {
									if (secretJsonObj.has("vMerchantId")) {
										method.setMerchantId(secretJsonObj.getString("vMerchantId"));
									}
									if (secretJsonObj.has("vSecretKey")) {
										method.setSecretKey(secretJsonObj.getString("vSecretKey"));
									}
								}
							}

							if (jsonObject.has("user_info")) {
								JSONObject userInfoJsonObj = jsonObject.optJSONObject("user_info");
								if (userInfoJsonObj != null) {
									// optString returns "" for a missing key, so a missing flag is
									// stored as an empty string.
									coffee.setUserDepartmentPaymentMethodAllowed("" + userInfoJsonObj.optString("is_company_payment"));
									coffee.setUserCreditCardPaymentMethodAllowed("" + userInfoJsonObj.optString("is_card_payment"));
									if (activity != null) {
										Profile userProfile = LocalStorage.getInstance(activity).getUserInfo();
										// The stored profile is updated only when one exists.
										// Without one, only the global object gets the flags.
										if (userProfile != null) {
											userProfile.setDepartmentPaymentAllowed("" + userInfoJsonObj.optString("is_company_payment"));
											userProfile.setCreditCardPaymentAllowed("" + userInfoJsonObj.optString("is_card_payment"));
										}
									}
								}
							}

							paymentMethod.add(method);
						}
					}

					// When an activity is given, this block overwrites the user_info flags set
					// above. The flags then come only from the parsed titles, so user_info decides
					// them only when activity is null.
					if (activity != null) {
						Profile userProfile = LocalStorage.getInstance(activity).getUserInfo();
						// Both flags start at "No", so a method absent from the list stays
						// disallowed. For example, titles [ePay, Løntræk] give card "Yes" and
						// department "No".
						coffee.setUserCreditCardPaymentMethodAllowed("No");
						coffee.setUserDepartmentPaymentMethodAllowed("No");
						userProfile.setCreditCardPaymentAllowed("No");
						userProfile.setDepartmentPaymentAllowed("No");
						for (int i = 0; i < paymentMethod.size(); i++) {
							PaymentMethod tempPaymentMethod = paymentMethod.get(i);
							if (tempPaymentMethod.getTitle() != null) {
								// Titles are matched ignoring case. The renamed "Løntræk" entry
								// matches neither branch, so it sets no flag.
								if (tempPaymentMethod.getTitle().equalsIgnoreCase("ePay")) {
									coffee.setUserCreditCardPaymentMethodAllowed("Yes");
									userProfile.setCreditCardPaymentAllowed("Yes");
								} else if (tempPaymentMethod.getTitle().equalsIgnoreCase("Company Payment")) {
									coffee.setUserDepartmentPaymentMethodAllowed("Yes");
									userProfile.setDepartmentPaymentAllowed("Yes");
								}
							}
						}
					}

					// The sync time is taken from the first object, the same one that carries
					// success, and only on a successful response.
					String newSyncTime = jsonArray.getJSONObject(0).optString("sync_time");
					editor.putString("payment_method_sync_time", newSyncTime);
					editor.commit();
					coffee.setSyncTime(newSyncTime);

					// The database is written only for a non-empty list. An empty result leaves
					// the stored payment methods as they were.
					if (paymentMethod.size() > 0) {
						coffee.getMySQLiteHelper(activity).updatePaymentMethodInsert(paymentMethod);
					}
				}
			} catch (JSONException e) {
				// Only JSONException is caught here. The methods parsed before it are returned,
				// but the flags and database are not updated.
				e.printStackTrace();
			}
		}

		return paymentMethod;
	}

	/**
	 * Method used to parse the delete credit card web service and make the
	 * response received. Return true if success else false.
	 * 
	 * @param URL
	 *            the url of the web service
	 * @return true if the card was deleted
	 */
	public static boolean deleteCreditCardParsing(String URL) {
		String data = WSUtils.get(URL);
		try {
			JSONArray jsonArray = new JSONArray(data);
			// True only when the first object reports success 1. An empty array or malformed JSON
			// returns false.
			if (jsonArray.getJSONObject(0).getInt("success") == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Method used to parse the appointment web service and make the list of my
	 * appointments received. Return the list of all appointments.
	 * 
	 * @param coffee
	 *            the global object of coffee containing all data
	 * @param URL
	 *            the url of the web service
	 * @param activity
	 *            the activity
	 * @return the list of my appointments
	 */
	public static List<Appointments> getMyAppointmentsParsing(Coffee coffee, String URL, Activity activity) {
		List<Appointments> myAppointments = new ArrayList<Appointments>();
		try {
			String data = WSUtils.get(URL); // retrieve all data
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor editor = preferences.edit();
			preferences.getString("my_appointments_sync_time", "");
			
			JSONArray jsonArray = new JSONArray(data);

			if (jsonArray.getJSONObject(0).getInt("success") == 1) { // check whether it is a success
				// Every element, including the status object at index 0, becomes an Appointments
				// entry. Each keeps its own success and message as strings.
				for (int i = 0; i < jsonArray.length(); i++) {
					// Append data to the list
					JSONObject obj = jsonArray.getJSONObject(i);
					Appointments appointments = new Appointments();

					if (obj.has("location_id")) {
						appointments.locationId = obj.getString("location_id");
					}

					if (obj.has("iRoomAppointmentId")) {
						appointments.roomAppointmentId = obj.getString("iRoomAppointmentId");
					}

					if (obj.has("seating_type")) {
						appointments.seatingType = obj.getString("seating_type");
					}

					if (obj.has("iRoomId")) {
						appointments.roomId = obj.getString("iRoomId");
					}

					if (obj.has("vName")) {
						appointments.name = obj.getString("vName");
					}

					if (obj.has("vSubject")) {
						appointments.subject = obj.getString("vSubject");
					}

					if (obj.has("vStart")) {
						appointments.start = obj.getString("vStart");
					}

					if (obj.has("vEnd")) {
						appointments.end = obj.getString("vEnd");
					}

					if (obj.has("created_date")) {
						appointments.createdDate = obj.getString("created_date");
					}

					if (obj.has("meeting_duration")) {
						appointments.meatingDuration = obj.getString("meeting_duration");
					}

					if (obj.has("owner_id")) {
						appointments.ownerId = obj.getString("owner_id");
					}

					if (obj.has("success")) {
						appointments.success = obj.getString("success");
					}

					if (obj.has("message")) {
						appointments.message = obj.getString("message");
					}

					myAppointments.add(appointments); // add to list of all
														// appointments
				}

				// The sync time is taken from the first object and saved only when success is 1.
				String newSyncTime = jsonArray.getJSONObject(0).optString("sync_time");
				editor.putString("my_appointments_sync_time", newSyncTime);
				editor.commit();
				coffee.setSyncTime(newSyncTime);
			}
		} catch (Exception e) {
			// On malformed JSON or an empty array, the appointments added so far are returned and
			// the sync time is left unchanged.
			e.printStackTrace();
		}

		return myAppointments;
	}

	/**
	 * Method used to parse the freeze stock web service and make the list of
	 * products and their details received. Return the list of frozen products.
	 * 
	 * @param coffee
	 *            the global object of coffee containing all data
	 * @param URL
	 *            the url of the web service
	 * @param dataObject
	 *            the post data
	 * @return the list of all products
	 */
	public static List<Product> freezeStockParsing(Coffee coffee, String URL, List<NameValuePair> dataObject) {
		// The flag is cleared first, so empty data, a failed status or an exception all leave it
		// false.
		coffee.setSuccess(false);
		List<Product> products = new ArrayList<Product>();
		try {
			String data = WSUtils.post(URL, dataObject);
			// The raw response is logged. Concatenating with "" turns a null response into the
			// text "null" instead of failing.
			Log.e("freezeStockParsing", data + "");
			if (!TextUtils.isEmpty(data)) {
				JSONArray jsonArray = new JSONArray(data);
				if (jsonArray != null && jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
					// The flag is set before the items are parsed, so it stays true even if a
					// later item throws and only part of the list comes back.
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
							product.setDescription(jsonObject.getString("description").trim());
						}

						if (jsonObject.has("product_label")) {
							product.setProductLable(jsonObject.getString("product_label"));
						}

						if (jsonObject.has("is_fav")) {
							// Only "Yes", ignoring case, sets true. Any other value sets false,
							// and a missing key leaves the product default.
							product.setFavorite(jsonObject.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);
						}

						if (jsonObject.has("isDeliverable")) {
							product.setDeliverable(jsonObject.getString("isDeliverable").equalsIgnoreCase("Yes") ? true : false);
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

						// This is read after expire_time, so when both keys are present
						// expiredDate wins.
						if (jsonObject.has("expiredDate")) {
							product.setExpireDateString(jsonObject.getString("expiredDate"));
						}

						if (jsonObject.has("is_expired")) {
							product.setExpired(jsonObject.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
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

						// This is read after vSelectedOptions_ids, so when both keys are present
						// vSelectedOptions wins.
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
						// Every product parsed from this response is marked as belonging to the
						// online cart.
						product.setOnlineCart(true);

						products.add(product);
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends parsing, and the products collected so far are returned.
			e.printStackTrace();
		}

		return products;
	}



	/**
	 * Posts the pairs and turns each element of the reply into a Product. The result is never
	 * null. A null, empty or non-array reply, or a first element without "success", gives an empty
	 * list.
	 */
	public static List<Product> checkForChangesInOrderedProductsParsing(
			Coffee myAdapter, String url, List<NameValuePair> nameValuePairs) {
		List<Product> products = new ArrayList<Product>();
		try {
			String result = null;

			result = WSUtils.post(url, nameValuePairs);

			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				// If the first element has no "success" key, getInt throws and control goes to the
				// catch, so no products are built. getInt also accepts a numeric string such as
				// "1".
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {
					// The loop starts at index 0, so the element that carries the success flag is
					// also turned into a Product.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject != null) {

							Product product = new Product();
							if (jsonObject.has("product_id")) {
								product.setId(jsonObject
										.getString("product_id"));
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
								product.setDescription(jsonObject
										.getString("description").trim());
							}
							if (jsonObject.has("product_tag")) {
								product.setProductTag(jsonObject
										.getString("product_tag"));
							}
							if (jsonObject.has("price")) {
								product.setPrice(jsonObject.getString("price"));
							}
							if (jsonObject.has("area_id")) {
								product.setAreaId(jsonObject
										.getString("area_id"));
							}
							if (jsonObject.has("dtDeliveryDate")) {
								product.setDeliveryDate(jsonObject
										.getString("dtDeliveryDate"));
							}

							if (jsonObject.has("Is_Branded")) {
								product.setIsBranded(jsonObject
										.getString("Is_Branded"));
							}
							if (jsonObject.has("product_label")) {
								product.setProductLable(jsonObject
										.getString("product_label"));
							}
							if (jsonObject.has("category_id")) {
								product.setCategoryId(jsonObject
										.getString("category_id"));
							}
							if (jsonObject.has("category_name")) {
								product.setCategoryName(jsonObject
										.getString("category_name"));
							}
							if (jsonObject.has("stock")) {
								product.setStock(jsonObject.getString("stock"));
							}
							if (jsonObject.has("expiredDate")) {
								product.setExpireDateString(jsonObject
										.getString("expiredDate"));
							}
							// Only "Yes" in any case counts as expired. Any other value, including
							// an empty string, gives false.
							if (jsonObject.has("is_expired")) {
								product.setExpired(jsonObject
										.getString("is_expired")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							if (jsonObject.has("vSelectedOptions")) {
								product.setSelectedOptions(jsonObject
										.getString("vSelectedOptions"));
							}
							if (jsonObject.has("dtDeliveryTime")) {
								product.setDeliveryTime(jsonObject
										.getString("dtDeliveryTime"));
							}

							if (jsonObject.has("delivery_time")) {
								product.setDeliveryDateString(jsonObject
										.getString("delivery_time"));
							}
							if (jsonObject.has("area_name")) {
								product.setAreaName(jsonObject
										.getString("area_name"));
							}
							if (jsonObject.has("is_deliverable")) {
								product.setDeliverable(jsonObject
										.getString("is_deliverable")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							// Both spellings feed the same setter. When a reply has both keys,
							// "isDeliverable" wins because it is applied last.
							if (jsonObject.has("isDeliverable")) {
								product.setDeliverable(jsonObject
										.getString("isDeliverable")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							if (jsonObject.has("fAreaVat")) {
								product.setVatOnArea(jsonObject
										.getString("fAreaVat"));
							}
							if (jsonObject.has("vat_on_product")) {
								product.setVatPercentage(jsonObject
										.getString("vat_on_product"));
							}
							// This test is the reverse of the expired and deliverable flags.
							// Everything except "No" in any case, including an empty string, marks
							// the product as a favourite.
							if (jsonObject.has("is_fav")) {
								product.setFavorite(!jsonObject
										.getString("is_fav").toString()
										.equalsIgnoreCase("No") ? true : false);
							}

							if (jsonObject.has("vSelectedOptions_names")) {
								product.setSelectedOptionNames(jsonObject
										.getString("vSelectedOptions_names"));
							}

							if (jsonObject.has("vSelectedOptions_prices")) {
								product.setSelectedOptionsPrices(jsonObject
										.getString("vSelectedOptions_prices"));
							}
							// This calls the same setter as "vSelectedOptions" above. When both
							// keys are present, the ids value wins because it runs later.
							if (jsonObject.has("vSelectedOptions_ids")) {
								product.setSelectedOptions(jsonObject
										.getString("vSelectedOptions_ids"));
							}
							if (jsonObject.has("totalProductAmount")) {
								product.setTotalPrice(jsonObject
										.getString("totalProductAmount"));
							}
							// This shares setExpireDateString with "expiredDate". If both are
							// present, "expire_time" overwrites it.
							if (jsonObject.has("expire_time")) {
								product.setExpireDateString(jsonObject
										.getString("expire_time"));
							}
							if (jsonObject.has("location_id")) {
								product.setProductLocationId(jsonObject
										.getString("location_id"));
							}
							if (jsonObject.has("fDiscount")) {
								product.setDiscount(jsonObject
										.getString("fDiscount"));
							}
							if (jsonObject.has("issue")) {
								product.setIssue(jsonObject.getString("issue"));
							}
							if (jsonObject.has("dtExpiryDate")) {
								product.setExpireDateOnly(jsonObject
										.getString("dtExpiryDate"));
							}
							if (jsonObject.has("dtExpiryTime")) {
								product.setExpireTimeOnly(jsonObject
										.getString("dtExpiryTime"));
							}
							if (jsonObject.has("option_not_available")) {
								product.setOptionNotAvailableIds(jsonObject
										.getString("option_not_available"));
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
								product.setUserPrice(jsonObject.getString("user_price"));
							}
							
							if (jsonObject.has("user_product_payment_eDepartmentPaymentAllow")) {
								product.setDepartmentPaymentAllowed(jsonObject.getString("user_product_payment_eDepartmentPaymentAllow"));
							}
							
							if (jsonObject.has("user_product_payment_eCreditCard")) {
								product.setCreditCardPaymentAllowed(jsonObject.getString("user_product_payment_eCreditCard"));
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
	 * Returns true only when the GET reply's first element has success == 1. Network errors, empty
	 * replies and malformed JSON all give false, so callers cannot tell a refusal from a failed
	 * call.
	 */
	public static boolean releaseCurrentAreaStockParsing(String url) {

		boolean isSuccess = false;

		try {

			String result = null;

			result = WSUtils.get(url);
			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {

					isSuccess = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;

	}

	/**
	 * Same contract as releaseCurrentAreaStockParsing. Only the URL the caller passes differs.
	 */
	public static boolean releaseAreaStockParsing(String url) {

		boolean isSuccess = false;

		try {

			String result = null;

			result = WSUtils.get(url);
			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {

					isSuccess = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;

	}

	/**
	 * Same contract as the other release methods. The result is true only for success == 1 in the
	 * first element.
	 */
	public static boolean releaseStockParsing(String url) {

		boolean isSuccess = false;

		try {

			String result = null;

			result = WSUtils.get(url);
			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {

					isSuccess = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;

	}

	/**
	 * Posts the order and maps the first element of the reply onto an OrderHistory. The returned
	 * object is never null. On any failure it keeps whatever fields were set before the error.
	 */
	public static OrderHistory placeOrderParsing(Coffee myAdapter, String url,
			List<NameValuePair> nameValuePairs) {

		OrderHistory orderHistory = new OrderHistory();
		try {

			String result = null;

			result = WSUtils.post(url, nameValuePairs);
			Log.e("placeOrderParsing: result", ""+result);
			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray != null && jsonArray.length() > 0) {

					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject != null) {

						// A missing "success" key throws here, before anything is copied, and
						// leaves orderHistory with no fields set.
						if (jsonArray.getJSONObject(0).getInt("success") == 1) {

							if (jsonObject.has("iOrderId")) {
								orderHistory.setOrderId(jsonObject
										.getString("iOrderId"));
							}
							if (jsonObject.has("vSubscriptionId")) {
								orderHistory.setSubscriptionId(jsonObject.getString("vSubscriptionId"));
							}
							if (jsonObject.has("iUserId")) {
								orderHistory.setUserId(jsonObject
										.getString("iUserId"));
							}
							if (jsonObject.has("iLocationIds")) {
								orderHistory.setLocationId(jsonObject
										.getString("iLocationIds"));
							}
							if (jsonObject.has("vLocation")) {
								orderHistory.setLocation(jsonObject
										.getString("vLocation"));
							}
							if (jsonObject.has("vOrderCode")) {
								orderHistory.setOrderCode(jsonObject
										.getString("vOrderCode"));
							}
							if (jsonObject.has("dOrderedDate")) {
								orderHistory.setOrderDate(jsonObject
										.getString("dOrderedDate"));
							}
							if (jsonObject.has("fTotalAmount")) {
								orderHistory.setTotalAmount(jsonObject
										.getString("fTotalAmount"));
							}
							if (jsonObject.has("fTotalVat")) {
								orderHistory.setTotalVat(jsonObject
										.getString("fTotalVat"));
							}
							if (jsonObject.has("vComment")) {
								orderHistory.setComment(jsonObject
										.getString("vComment"));
							}
							if (jsonObject.has("iCustomerMeetingFlag")) {
								orderHistory.setCustomerMeetingFalg(jsonObject
										.getString("iCustomerMeetingFlag"));
							}
							if (jsonObject.has("vPaymentMethod")) {
								orderHistory.setPaymentMethod(jsonObject
										.getString("vPaymentMethod"));
							}
							if (jsonObject.has("vTransactionID")) {
								orderHistory.setTransactionId(jsonObject
										.getString("vTransactionID"));
							}
							if (jsonObject.has("iAreaId")) {
								orderHistory.setAreaId(jsonObject
										.getString("iAreaId"));
							}
							if (jsonObject.has("vArea")) {
								orderHistory.setArea(jsonObject
										.getString("vArea"));
							}
							if (jsonObject.has("eType")) {
								orderHistory.setType(jsonObject
										.getString("eType"));
							}
							if (jsonObject.has("vGatewayOrderCode")) {
								orderHistory.setGatewayOrderCode(jsonObject
										.getString("vGatewayOrderCode"));
							}
							if (jsonObject.has("vFee")) {
								orderHistory.setFee(jsonObject
										.getString("vFee"));
							}
							if (jsonObject.has("time_ago")) {
								orderHistory.setTimeAgo(jsonObject
										.getString("time_ago"));
							}
							if (jsonObject.has("sync_time")) {
								orderHistory.setSyncTime(jsonObject
										.getString("sync_time"));
							}

							// optString returns "" for an absent key. These fields are therefore
							// always overwritten, with an empty string when the server omits them,
							// unlike the has()-guarded fields above.
							orderHistory.setRoomName(jsonObject.optString("room_name"));
							orderHistory.setNoOfAttendie(jsonObject.optString("iNoOfAttendee"));
							orderHistory.setSeatingType(jsonObject.optString("eSeating"));
							orderHistory.setStartTime(jsonObject.optString("vStart"));
							orderHistory.setEndTime(jsonObject.optString("vEnd"));
							orderHistory.setCostCenter(jsonObject.optString("cost_center"));
							
							// The product list is set only when the key exists. An empty
							// "order_products" array still sets an empty list, while a missing key
							// leaves the object's own default.
							if (jsonObject.has("order_products")) {

								List<OrderedProduct> orderedProducts = new ArrayList<OrderedProduct>();
								JSONArray jsonArray2 = jsonObject
										.getJSONArray("order_products");
								if (jsonArray2 != null && jsonArray2.length() > 0) {

									for (int i = 0; i < jsonArray2.length(); i++) {

										OrderedProduct orderedProduct = new OrderedProduct();
										JSONObject jsonObject2 = jsonArray2
												.getJSONObject(i);

										if (jsonObject2 != null) {

											if (jsonObject2
													.has("iOrderProductId")) {
												orderedProduct
														.setOrderProductId(jsonObject2
																.getString("iOrderProductId"));
											}
											if (jsonObject2.has("iOrderId")) {
												orderedProduct.setOrderId(jsonObject2
														.getString("iOrderId"));
											}
											if (jsonObject2
													.has("iLocationIds")) {
												orderedProduct
														.setLocationId(jsonObject2
																.getString("iLocationIds"));
											}
											if (jsonObject2
													.has("vSelectedOptions")) {
												orderedProduct
														.setSelectedOptions(jsonObject2
																.getString("vSelectedOptions"));
											}
											if (jsonObject2.has("iQuantity")) {
												orderedProduct.setQuantity(jsonObject2
														.getString("iQuantity"));
											}
											if (jsonObject2
													.has("eOrderStatus")) {
												orderedProduct
														.setOrderStatus(jsonObject2
																.getString("eOrderStatus"));
											}
											if (jsonObject2.has("iProductId")) {
												orderedProduct
														.setProductId(jsonObject2
																.getString("iProductId"));
											}
											if (jsonObject2.has("iUserId")) {
												orderedProduct.setUserId(jsonObject2
														.getString("iUserId"));
											}
											if (jsonObject2
													.has("dDeliveryTime")) {
												orderedProduct
														.setDeliveryTime(jsonObject2
																.getString("dDeliveryTime"));
											}
											if (jsonObject2
													.has("fOrderPrice")) {
												orderedProduct
														.setOrderPrice(jsonObject2
																.getString("fOrderPrice"));
											}
											if (jsonObject2.has("fTotal")) {
												orderedProduct
														.setTotal(jsonObject2
																.getString("fTotal"));
											}
											if (jsonObject2
													.has("fVatOnProdcut")) {
												orderedProduct
														.setVatPercentage(jsonObject2
																.getString("fVatOnProdcut"));
											}
											if (jsonObject2.has("fVatValue")) {
												orderedProduct
														.setVatAmount(jsonObject2
																.getString("fVatValue"));
											}
											if (jsonObject2
													.has("vProductName")) {
												orderedProduct
														.setName(jsonObject2
																.getString("vProductName"));
											}
											if (jsonObject2
													.has("vSelectedOptionsNames")) {
												orderedProduct
														.setSelectedOptionsNames(jsonObject2
																.getString("vSelectedOptionsNames"));
											}
											if (jsonObject2
													.has("vSelectedOptionsPrice")) {
												orderedProduct
														.setSelectedOptionsPrices(jsonObject2
																.getString("vSelectedOptionsPrice"));
											}
											if (jsonObject2
													.has("vDescription")) {
												orderedProduct
														.setDescriptipon(jsonObject2
																.getString("vDescription").trim());
											}
											if (jsonObject2.has("vTag")) {
												orderedProduct
														.setTag(jsonObject2
																.getString("vTag"));
											}
											if (jsonObject2
													.has("vProductBranding")) {
												orderedProduct
														.setProductBranding(jsonObject2
																.getString("vProductBranding"));
											}
											if (jsonObject2
													.has("vProductLabeling")) {
												orderedProduct
														.setProductLabelling(jsonObject2
																.getString("vProductLabeling"));
											}
											if (jsonObject2
													.has("vCategoryName")) {
												orderedProduct
														.setCategoryName(jsonObject2
																.getString("vCategoryName"));
											}

											if (jsonObject2
													.has("iCategoryId")) {
												orderedProduct
														.setCategoryId(jsonObject2
																.getString("iCategoryId"));
											}

											// "delivery_time" is kept apart from "dDeliveryTime"
											// and goes to setDeliveryTime2.
											if (jsonObject2
													.has("delivery_time")) {
												orderedProduct
														.setDeliveryTime2(jsonObject2
																.getString("delivery_time"));
											}

											if (jsonObject2
													.has("eIsFixedDeliveryTime")) {
												orderedProduct
														.setIsFixedDeliveryDate(jsonObject2
																.getString("eIsFixedDeliveryTime"));
											}
											if (jsonObject2.has("iMaxProductsPerDay")) {
												orderedProduct.setMaxProductsPerDay(jsonObject2.getString("iMaxProductsPerDay"));
											}
											if (jsonObject2.has("freezed_products_per_day")) {
												orderedProduct.setFreezedProductsPerDay(jsonObject2.getString("freezed_products_per_day"));
											}
											
											// As with the room fields, optString stores "" when
											// these keys are absent.
											orderedProduct.setDtShiftOpeningTime(jsonObject2.optString("dtShiftOpeningTime"));
											orderedProduct.setDtShiftCloseTime(jsonObject2.optString("dtShiftCloseTime"));
											
											orderedProducts
													.add(orderedProduct);
										}
									}
								}
								orderHistory.setOrderedProducts(orderedProducts);
							}
						}

						// This runs for any success value, not only 1, so a failed order still
						// carries the server's flag and message. Success is set before message. A
						// reply without "message" throws after the flag is already stored.
						orderHistory.setSuccess(jsonObject
								.getString("success"));
						orderHistory
								.setMessage(jsonObject.getString("message"));
					}
				}
			}
		} catch (Exception exception) {
			exception.getMessage();
			exception.printStackTrace();
		}
		return orderHistory;
	}

	/**
	 * Returns true only when the first element's "success" is 1. Exceptions are swallowed without
	 * logging and give false.
	 */
	public static boolean confirmOrderParsing(Coffee myAdapter, String url) {

		boolean isSuccess = false;

		try {

			String result = null;

			result = WSUtils.get(url);

			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject != null) {

						// Numeric strings such as "1" are accepted, because getInt coerces them.
						if (jsonObject.getInt("success") == 1)
							isSuccess = true;
					}
				}

			}
		} catch (Exception exception) {
			exception.getMessage();
		}
		return isSuccess;
	}

	/**
	 * Same contract as confirmOrderParsing. The request URL and the raw reply are also written to
	 * the log.
	 */
	public static boolean pickupOrderParsing(Coffee adapter, String url) {

		Log.e("WSParser", "pickupOrderParsing url: " + url);

		boolean isSuccess = false;

		try {

			String result = null;

			result = WSUtils.get(url);

			Log.e("WSParser", "pickupOrderParsing result: " + result);
			
			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject != null) {

						// A missing or non-numeric "success" throws into the catch, and the method
						// returns false.
						if (jsonObject.getInt("success") == 1)
							isSuccess = true;
					}
				}

			}
		} catch (Exception exception) {
			exception.getMessage();
		}
		return isSuccess;
	}



	/**
	 * Fetches the order history from wsUrl and builds one OrderHistory per array element. Each
	 * order is stored through the SQLite helper as it is parsed. On success the server's sync time
	 * is saved in the default shared preferences. Never returns null; on any failure it returns
	 * whatever was built before the failure.
	 */
	public static List<OrderHistory> getOrderHistoryParsing(Coffee mCoffee,
			Activity mActivity, String wsUrl) {
		List<OrderHistory> mOrderHistory = new ArrayList<OrderHistory>();

		String url = wsUrl;
		try {

			String jsonOutput = WSUtils.get(url);

			// An empty or null response returns an empty list and leaves the stored sync time
			// unchanged.
			if (!TextUtils.isEmpty(jsonOutput)) {

				JSONArray jsonarray = new JSONArray(jsonOutput);
				// The first element doubles as a status header. If success is missing or not a
				// number, or the array is empty, nothing is stored and an empty list comes back.
				// getInt throws when the key is absent, which the catch turns into an empty list.
				if (jsonarray.length() > 0
						&& jsonarray.getJSONObject(0).getInt("success") == 1) {
					// process the success here
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(mActivity);
					SharedPreferences.Editor prefsEditor = prefs.edit();
					// The sync time is committed before any order is parsed. A later parse failure
					// still leaves the new sync time saved. A missing sync_time throws here,
					// before any order is stored.
					prefsEditor.putString("order_history_sync_time", jsonarray
							.getJSONObject(0).getString("sync_time"));
					// commit writes synchronously, so the sync time is on disk before any order is
					// inserted.
					prefsEditor.commit();
				} else {
					return mOrderHistory;
				}

				// The loop starts at 0, so the element that carries success and sync_time is also
				// parsed as an order, inserted into the database and returned.
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject object = jsonarray.getJSONObject(i);

					if (object == null) {
						continue;
					}

					// Getting the order details
					OrderHistory mOrder = new OrderHistory();

					if (object.has("iOrderId")) {
						mOrder.setOrderId(object.getString("iOrderId"));
					}

					if (object.has("vSubscriptionId")) {
						mOrder.setSubscriptionId(object
								.getString("vSubscriptionId"));
					}

					if (object.has("iUserId")) {
						mOrder.setUserId(object.getString("iUserId"));
					}

					if (object.has("iLocationIds")) {
						mOrder.setLocationId(object.getString("iLocationIds"));
					}

					if (object.has("vLocation")) {
						mOrder.setLocation(object.getString("vLocation"));
					}

					if (object.has("vOrderCode")) {
						mOrder.setOrderCode(object.getString("vOrderCode"));
					}

					// dOrderedDate and dtOrderedDate are separate keys stored in separate fields.
					// Neither one falls back to the other.
					if (object.has("dOrderedDate")) {
						mOrder.setOrderDate(object.getString("dOrderedDate"));
					}

					if (object.has("dtOrderedDate")) {
						mOrder.setOrderDate2(object.getString("dtOrderedDate"));
					}

					if (object.has("fTotalAmount")) {
						mOrder.setTotalAmount(object.getString("fTotalAmount"));
					}

					if (object.has("fTotalVat")) {
						mOrder.setTotalVat(object.getString("fTotalVat"));
					}

					if (object.has("vComment")) {
						mOrder.setComment(object.getString("vComment"));
					}

					if (object.has("iCustomerMeetingFlag")) {
						mOrder.setCustomerMeetingFalg(object
								.getString("iCustomerMeetingFlag"));
					}

					if (object.has("vPaymentMethod")) {
						mOrder.setPaymentMethod(object
								.getString("vPaymentMethod"));
					}

					if (object.has("vTransactionID")) {
						mOrder.setTransactionId(object
								.getString("vTransactionID"));
					}

					if (object.has("iAreaId")) {
						mOrder.setAreaId(object.getString("iAreaId"));
					}

					if (object.has("vArea")) {
						mOrder.setArea(object.getString("vArea"));
					}

					if (object.has("eType")) {
						mOrder.setType(object.getString("eType"));
					}

					if (object.has("vGatewayOrderCode")) {
						mOrder.setGatewayOrderCode(object
								.getString("vGatewayOrderCode"));
					}

					if (object.has("vFee")) {
						mOrder.setFee(object.getString("vFee"));
					}

					if (object.has("time_ago")) {
						mOrder.setTimeAgo(object.getString("time_ago"));
					}

					// optString stores an empty string for a missing key. The has() checks above
					// instead skip the setter, so those fields keep whatever OrderHistory starts
					// with.
					mOrder.setRoomName(object.optString("room_name"));
					mOrder.setNoOfAttendie(object.optString("iNoOfAttendee"));
					mOrder.setSeatingType(object.optString("eSeating"));
					mOrder.setStartTime(object.optString("vStart"));
					mOrder.setEndTime(object.optString("vEnd"));
					mOrder.setCostCenter(object.optString("cost_center"));

					// The detail kinds are exclusive and checked in this order: products, then
					// subscription, then automater, then car charging. An element carrying several
					// keys only gets the first one that is present.
					if (object.has("order_products")) {
						List<OrderedProduct> mOrderedProducts = new ArrayList<OrderedProduct>();

						JSONArray products = object
								.getJSONArray("order_products");

						if (products != null && products.length() > 0) {
							for (int j = 0; j < products.length(); j++) {
								OrderedProduct mOrdProduct = new OrderedProduct();

								JSONObject op_object = products
										.getJSONObject(j);

								if (op_object != null) {
									if (op_object.has("iOrderProductId")) {
										mOrdProduct.setOrderProductId(op_object
												.getString("iOrderProductId"));
									}

									if (op_object.has("iOrderId")) {
										mOrdProduct.setOrderId(op_object
												.getString("iOrderId"));
									}

									if (op_object.has("iLocationIds")) {
										mOrdProduct.setLocationId(op_object
												.getString("iLocationIds"));
									}

									if (op_object.has("vSelectedOptions")) {
										mOrdProduct.setSelectedOptions(op_object
												.getString("vSelectedOptions"));
									}

									if (op_object.has("iQuantity")) {
										mOrdProduct.setQuantity(op_object
												.getString("iQuantity"));
									}

									if (op_object.has("eOrderStatus")) {
										mOrdProduct.setOrderStatus(op_object
												.getString("eOrderStatus"));
									}

									if (op_object.has("iProductId")) {
										mOrdProduct.setProductId(op_object
												.getString("iProductId"));
									}

									if (op_object.has("iUserId")) {
										mOrdProduct.setUserId(op_object
												.getString("iUserId"));
									}

									if (op_object.has("dDeliveryTime")) {
										mOrdProduct.setDeliveryTime(op_object
												.getString("dDeliveryTime"));
									}

									if (op_object.has("fOrderPrice")) {
										mOrdProduct.setOrderPrice(op_object
												.getString("fOrderPrice"));
									}

									if (op_object.has("fTotal")) {
										mOrdProduct.setTotal(op_object
												.getString("fTotal"));
									}

									// Key spellings such as fVatOnProdcut and vPostcod must match
									// the server's keys exactly. Changing the spelling here stops
									// the field from being read.
									if (op_object.has("fVatOnProdcut")) {
										mOrdProduct
												.setVatPercentage(op_object
														.getString("fVatOnProdcut"));
									}

									if (op_object.has("fVatValue")) {
										mOrdProduct.setVatAmount(op_object
												.getString("fVatValue"));
									}

									if (op_object.has("vProductName")) {
										mOrdProduct.setName(op_object
												.getString("vProductName"));
									}

									if (op_object.has("vSelectedOptionsNames")) {
										mOrdProduct
												.setSelectedOptionsNames(op_object
														.getString("vSelectedOptionsNames"));
									}

									if (op_object.has("vSelectedOptionsPrice")) {
										mOrdProduct
												.setSelectedOptionsPrices(op_object
														.getString("vSelectedOptionsPrice"));
									}

									if (op_object.has("vDescription")) {
										// Only the description is trimmed; every other text field
										// is stored as received.
										mOrdProduct.setDescriptipon(op_object
												.getString("vDescription")
												.trim());
									}

									if (op_object.has("vTag")) {
										mOrdProduct.setTag(op_object
												.getString("vTag"));
									}

									if (op_object.has("vProductBranding")) {
										mOrdProduct
												.setProductBranding(op_object
														.getString("vProductBranding"));
									}

									if (op_object.has("vProductLabeling")) {
										mOrdProduct
												.setProductLabelling(op_object
														.getString("vProductLabeling"));
									}

									if (op_object.has("vCategoryName")) {
										mOrdProduct.setCategoryName(op_object
												.getString("vCategoryName"));
									}

									if (op_object.has("iCategoryId")) {
										mOrdProduct.setCategoryId(op_object
												.getString("iCategoryId"));
									}

									// delivery_time goes to a second field, apart from
									// dDeliveryTime above.
									if (op_object.has("delivery_time")) {

										mOrdProduct.setDeliveryTime2(op_object
												.getString("delivery_time"));
									}

									if (op_object.has("eIsFixedDeliveryTime")) {

										mOrdProduct
												.setIsFixedDeliveryDate(op_object
														.getString("eIsFixedDeliveryTime"));
									}

									if (op_object.has("iMaxProductsPerDay")) {

										mOrdProduct
												.setMaxProductsPerDay(op_object
														.getString("iMaxProductsPerDay"));
									}

									if (op_object
											.has("freezed_products_per_day")) {

										mOrdProduct
												.setFreezedProductsPerDay(op_object
														.getString("freezed_products_per_day"));
									}

									mOrdProduct
											.setDtShiftOpeningTime(op_object
													.optString("dtShiftOpeningTime"));
									mOrdProduct
											.setDtShiftCloseTime(op_object
													.optString("dtShiftCloseTime"));

									mOrderedProducts.add(mOrdProduct);
								}
							}

							// An empty order_products array leaves the ordered products unset
							// rather than setting an empty list.
							mOrder.setOrderedProducts(mOrderedProducts);
						}
					}

					else if (object.has("order_subscription")) {
						List<OrderSubscription> mOrdSubscriptionList = new ArrayList<OrderSubscription>();

						JSONArray subscriptions = object
								.getJSONArray("order_subscription");

						if (subscriptions != null && subscriptions.length() > 0) {
							for (int j = 0; j < subscriptions.length(); j++) {
								OrderSubscription mOrdSubscription = new OrderSubscription();

								JSONObject op_object = subscriptions
										.getJSONObject(j);

								if (op_object != null) {
									if (op_object.has("iUserSubscriptionId")) {
										mOrdSubscription
												.setUserSubscriptionId(op_object
														.getString("iUserSubscriptionId"));
									}

									if (op_object.has("iOrderId")) {
										mOrdSubscription
												.setOrderId(op_object
														.getString("iOrderId"));
									}

									if (op_object.has("iSubscriptionId")) {
										mOrdSubscription
												.setSubscriptionId(op_object
														.getString("iSubscriptionId"));
									}

									if (op_object.has("iUserId")) {
										mOrdSubscription
												.setUserId(op_object
														.getString("iUserId"));
									}

									if (op_object.has("dStartDate")) {
										mOrdSubscription
												.setStartDate(op_object
														.getString("dStartDate"));
									}

									if (op_object.has("dEndDate")) {
										mOrdSubscription
												.setEndDate(op_object
														.getString("dEndDate"));
									}

									if (op_object.has("dTerminatedDate")) {
										mOrdSubscription
												.setTerminateDate(op_object
														.getString("dTerminatedDate"));
									}

									if (op_object.has("dBanFor")) {
										mOrdSubscription.setBanFor(op_object
												.getString("dBanFor"));
									}

									if (op_object.has("iLocationIds")) {
										mOrdSubscription
												.setLocationId(op_object
														.getString("iLocationIds"));
									}

									if (op_object.has("vLocation")) {
										mOrdSubscription.setLocation(op_object
												.getString("vLocation"));
									}

									if (op_object.has("vSubscription")) {
										mOrdSubscription
												.setSubscription(op_object
														.getString("vSubscription"));
									}

									if (op_object.has("vPrice")) {
										mOrdSubscription.setPrice(op_object
												.getString("vPrice"));
									}

									if (op_object.has("user_subscribed_status")) {
										mOrdSubscription
												.setStatus(op_object
														.getString("user_subscribed_status"));
									}

									if (op_object.has("vSubscriptionCode")) {
										mOrdSubscription
												.setSubscriptionCode(op_object
														.getString("vSubscriptionCode"));
									}

									// Each subscription is set on the order as it is read, but the
									// block after the loop sets it back to the first one. The list
									// itself is only used to find that first entry.
									mOrder.setOrderSubscription(mOrdSubscription);
									mOrdSubscriptionList.add(mOrdSubscription);

								}
							}
						}
						if (mOrdSubscriptionList.size() > 0) {
							mOrder.setOrderSubscription(mOrdSubscriptionList
									.get(0));
						}
					}

					else if (object.has("order_automater")) {
						JSONArray automaters = object
								.getJSONArray("order_automater");

						if (automaters != null && automaters.length() > 0) {
							for (int j = 0; j < automaters.length(); j++) {
								OrderAutomater mOrdAutomater = new OrderAutomater();

								JSONObject op_object = automaters
										.getJSONObject(j);

								if (op_object != null) {
									if (op_object.has("iAutomaterId")) {
										mOrdAutomater.setAutomaterId(op_object
												.getString("iAutomaterId"));
									}

									if (op_object.has("vDeviceName")) {
										mOrdAutomater.setDeviceName(op_object
												.getString("vDeviceName"));
									}

									if (op_object.has("vStatus")) {
										mOrdAutomater.setStatus(op_object
												.getString("vStatus"));
									}

									if (op_object.has("vAddress")) {
										mOrdAutomater.setAddress(op_object
												.getString("vAddress"));
									}

									// Automater entries use iLocationId, while orders, products
									// and subscriptions use iLocationIds.
									if (op_object.has("iLocationId")) {
										mOrdAutomater.setLocationId(op_object
												.getString("iLocationId"));
									}

									if (op_object.has("dPaymentDate")) {
										mOrdAutomater.setPaymentDate(op_object
												.getString("dPaymentDate"));
									}

									if (op_object.has("fPrice")) {
										mOrdAutomater.setPrice(op_object
												.getString("fPrice"));
									}

									if (op_object.has("vTitle")) {
										mOrdAutomater.setTitle(op_object
												.getString("vTitle"));
									}

									if (op_object.has("iOrderId")) {
										mOrdAutomater.setOrderId(op_object
												.getString("iOrderId"));
									}

									if (op_object.has("iUserId")) {
										mOrdAutomater.setUserId(op_object
												.getString("iUserId"));
									}

									// With several automaters, each overwrites the previous one,
									// so the order keeps the last.
									mOrder.setOrderAutomater(mOrdAutomater);

								}
							}
						}
					}
					// we need show the car charging details here
					else {
						if (object.has("order_car_charging")) {
							JSONArray carChargings = object
									.getJSONArray("order_car_charging");

							if (carChargings != null && carChargings.length() > 0) {
								for (int j = 0; j < carChargings.length(); j++) {
									OrderCarCharging mOrdCarCharging = new OrderCarCharging();

									JSONObject op_object = carChargings
											.getJSONObject(j);

									if (op_object != null) {
										if (op_object.has("iCarChargingId")) {
											mOrdCarCharging.setCarCHargingId(op_object.getString("iCarChargingId"));
										}

										if (op_object.has("iOrderId")) {
											mOrdCarCharging.setOrderId(op_object.getString("iOrderId"));
										}

										if (op_object.has("iUserId")) {
											mOrdCarCharging.setUserId(op_object.getString("iUserId"));
										}

										if (op_object.has("vChargerName")) {
											mOrdCarCharging.setChargerName(op_object.getString("vChargerName"));
										}

										if (op_object.has("dtStartTime")) {
											mOrdCarCharging.setChargingStartTime(op_object.getString("dtStartTime"));
										}

										if (op_object.has("dtEndTime")) {
											mOrdCarCharging.setChargingEndTime(op_object.getString("dtEndTime"));
										}

										if (op_object.has("fDuration")) {
											mOrdCarCharging.setChargingDuration(op_object.getString("fDuration"));
										}

										if (op_object.has("fUsedKW")) {
											mOrdCarCharging.setUsedKW(op_object.getString("fUsedKW"));
										}

										if (op_object.has("fUnitPrice")) {
											mOrdCarCharging.setUnitPrice(op_object.getString("fUnitPrice"));
										}

										if (op_object.has("fTotalPrice")) {
											mOrdCarCharging.setTotalPrice(op_object.getString("fTotalPrice"));
										}

										if (op_object.has("vHouse")) {
											mOrdCarCharging.setChargingHouse(op_object.getString("vHouse"));
										}

										if (op_object.has("vStreet")) {
											mOrdCarCharging.setChargingStreet(op_object.getString("vStreet"));
										}

										if (op_object.has("vPostcod")) {
											mOrdCarCharging.setChargingPostCod(op_object.getString("vPostcod"));
										}
										
										if (op_object.has("vLatitude")) {
											mOrdCarCharging.setLatitude(op_object.getString("vLatitude"));
										}
										
										if (op_object.has("vLongitude")) {
											mOrdCarCharging.setLongitude(op_object.getString("vLongitude"));
										}

										if (op_object.has("vCity")) {
											mOrdCarCharging.setChargingCity(op_object.getString("vCity"));
										}

										if (op_object.has("vSocketCode")) {
											mOrdCarCharging.setSocketCode(op_object.getString("vSocketCode"));
										}

										if (op_object.has("iSocketNumber")) {
											mOrdCarCharging.setSocketNumber(op_object.getString("iSocketNumber"));
										}

										if (op_object.has("vVoltage")) {
											mOrdCarCharging.setVoltage(op_object.getString("vVoltage"));
										}

										if (op_object.has("vModel")) {
											mOrdCarCharging.setModel(op_object.getString("vModel"));
										}

										if (op_object.has("dtAddedDateTime")) {
											mOrdCarCharging.setAddedDateTime(op_object.getString("dtAddedDateTime"));
										}

										if (op_object.has("dModifiedDate")) {
											mOrdCarCharging.setModifiedDateTime(op_object.getString("dModifiedDate"));
										}

										if (op_object.has("vCurrent")) {
											mOrdCarCharging.setCurrent(op_object.getString("vCurrent"));
										}

										if (op_object.has("vAmperage")) {
											mOrdCarCharging.setAmperage(op_object.getString("vAmperage"));
										}

										// As with automaters, only the last car charging entry
										// stays on the order.
										mOrder.setOrderCarCharging(mOrdCarCharging);
									}
								}
							}
						}
					}

					// Insert comes before add, so every order in the returned list has been passed
					// to insertOrder. If insertOrder throws, that order is not added and the
					// method returns what it has so far.
					mCoffee.getMySQLiteHelper(mActivity).insertOrder(mOrder);
					mOrderHistory.add(mOrder);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return mOrderHistory;
		}

		return mOrderHistory;
	}


    /**
     * Fetches notifications with a GET request. Returns an empty list if the reply is empty, not a
     * success, or unparsable.
     */
    public static List<PushNotification> getNotificationsParsing(
            Coffee coffeeId, Activity activity, String url) {
        List<PushNotification> list = new ArrayList<PushNotification>();
        String responce = WSUtils.get(url);
        if (!TextUtils.isEmpty(responce)) {
            try {
                JSONArray jsonArray = new JSONArray(responce);
                // The "success" flag is read only from the first element. That first element is
                // still parsed as a record along with the rest.
                if (jsonArray.length() > 0
                        && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            PushNotification notification = new PushNotification();
                            if (jsonObject.has("iPushnotificationId")) {
                                notification.setId(jsonObject
                                        .getString("iPushnotificationId"));
                            }
                            if (jsonObject.has("iUserId")) {
                                notification.setUserId(jsonObject
                                        .getString("iUserId"));
                            }
                            if (jsonObject.has("vMessage")) {
                                notification.setMessage(jsonObject
                                        .getString("vMessage"));
                            }
                            if (jsonObject.has("vOrderCode")) {
                                notification.setOrderCode(jsonObject
                                        .getString("vOrderCode"));
                            }
                            if (jsonObject.has("eRead")) {
                                notification.setRead(jsonObject
                                        .getString("eRead"));
                            }
                            if (jsonObject.has("tData")) {
                                // The regex "\\\\" matches one backslash, so every backslash is
                                // removed. For example, a\/b becomes a/b.
                                notification.setData(jsonObject.getString(
                                        "tData").replaceAll("\\\\", ""));
                            }
                            if (jsonObject.has("dtDateTime")) {
                                notification.setDateTime(jsonObject
                                        .getString("dtDateTime"));
                            }
                            if (jsonObject.has("vType")) {
                                notification.setType(jsonObject
                                        .getString("vType"));
                            }
                            if (jsonObject.has("iLocationIds")) {
                                notification.setLocationId(jsonObject
                                        .getString("iLocationIds"));
                            }
                            if (jsonObject.has("time_ago")) {
                                notification.setTimeAgo(jsonObject
                                        .getString("time_ago"));
                            }

                            if (jsonObject.has("details")) {

                                // The raw details array is kept as a JSON string as well as being
                                // parsed into products below.
                                notification.setDetails(jsonObject
                                        .getJSONArray("details").toString());

                                List<PushNotificationProduct> productsList = new ArrayList<PushNotificationProduct>();
                                JSONArray jsonArray1 = jsonObject
                                        .getJSONArray("details");
                                if (jsonArray1 != null && jsonArray1.length() > 0) {
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject1 = jsonArray1
                                                .getJSONObject(j);
                                        PushNotificationProduct product = new PushNotificationProduct();
                                        // Null entries in details are skipped and do not add a
                                        // blank product.
                                        if (jsonObject1 != null) {
                                            if (jsonObject1
                                                    .has("iProductId")) {
                                                product.setId(jsonObject1
                                                        .getString("iProductId"));
                                            }
                                            if (jsonObject1
                                                    .has("vProductName")) {
                                                product.setName(jsonObject1
                                                        .getString("vProductName"));
                                            }
                                            if (jsonObject1
                                                    .has("iQuantity")) {
                                                product.setQuantity(jsonObject1
                                                        .getString("iQuantity"));
                                            }
                                            if (jsonObject1
                                                    .has("eOrderStatus")) {
                                                product.setOrderStatus(jsonObject1
                                                        .getString("eOrderStatus"));
                                            }
                                            if (jsonObject1.has("vArea")) {
                                                product.setArea(jsonObject1
                                                        .getString("vArea"));
                                            }
                                            if (jsonObject1.has("iAreaId")) {
                                                product.setAreaId(jsonObject1
                                                        .getString("iAreaId"));
                                            }
                                            if (jsonObject1
                                                    .has("vOrderCode")) {
                                                product.setOrderCode(jsonObject1
                                                        .getString("vOrderCode"));
                                            }
                                            productsList.add(product);
                                        }
                                    }
                                    notification.setProducts(productsList);
                                }
                            }
                            list.add(notification);
                            coffeeId.getMySQLiteHelper(activity)
                                    .insertNotification(notification);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns true only when the first element reports success == 1.
     */
    public static boolean readNotificationsParsing(Coffee coffeeId, String url) {
        boolean status = false;
        String responce = WSUtils.get(url);
        try {
            if (!TextUtils.isEmpty(responce)) {
                JSONArray jsonArray = new JSONArray(responce);
                // There is no length check here. An empty array throws, the exception is caught,
                // and the result is false.
                if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                    status = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns the raw reply, or null if the request throws.
     */
    public static String getRoomListParsing(Coffee coffeeId, String url) {
        String responseString = null;
        try {
            responseString = WSUtils.get(url);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return responseString;
    }

    public static List<MeetingContact> getContactListParsing(int serverPort,
                                                             String uri, String hostName, String hostDomain, String username,
                                                             String password, String address, String postcontext,
                                                             String servicetype, Coffee id) {
        List<MeetingContact> list = new ArrayList<MeetingContact>();
        try {
            String resultXml = "";
            resultXml = ExchangeServerRequest
                    .sendRequestUsingNtlmAuthentication(id, username,
                            password, hostName, hostDomain, address,
                            serverPort, uri, postcontext, servicetype);
            // A null or empty reply gives an empty list without parsing.
            if (resultXml != null && !resultXml.equalsIgnoreCase("")) {
                resultXml = ExchangeServerRequest.formatXml(resultXml);
                XMLParser parser = new XMLParser();
                NodeList nodeContactList = parser.getDomElement(resultXml)
                        .getElementsByTagName("t:Resolution");

                for (int index = 0; index < nodeContactList.getLength(); index++) {
                    Element contactsResolution = (Element) nodeContactList
                            .item(index);
                    // Each t:Resolution node becomes one contact, whether or not its name or email
                    // is present.
                    String name = parser.getValue(contactsResolution, "t:Name");
                    String email = parser.getValue(contactsResolution,
                            "t:EmailAddress");

                    MeetingContact meetingContact = new MeetingContact();
                    meetingContact.setName(name);
                    meetingContact.setEmail(email);
                    list.add(meetingContact);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the raw reply, or null if the post throws.
     */
    public static String bookMeetingRoomParsing(Coffee coffeeId, String url,
                                                List<NameValuePair> paramsList) {
        String responseString = null;
        try {
            responseString = WSUtils.post(url, paramsList);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return responseString;
    }

    /**
     * Returns the order product id on success, otherwise "".
     */
    public static String canteenGateOpenParsing(String url) {
        String json = "";
        String responce = "";
        try {
            Log.e("canteenGateOpenParsing url",""+url);
            responce = WSUtils.get(url);
            Log.e("canteenGateOpenParsing result",""+responce);
            if (!TextUtils.isEmpty(responce)) {
                JSONArray jsonArray = new JSONArray(responce);
                // An empty array throws and is caught, leaving the result "". When success is 1, a
                // missing "order_product_id" also gives "", because optString is used.
                if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                    json = jsonArray.getJSONObject(0).optString(
                            "order_product_id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Posts for booking history. Returns the parsed rows, or an empty list on any failure.
     */
    public static List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(
            Coffee coffeeId, Context context, String url,
            List<NameValuePair> paramsList) {
        List<MeetingRoomBookingHistory> list = new ArrayList<MeetingRoomBookingHistory>();
        try {
            String responce = WSUtils.post(url, paramsList);
            if (!TextUtils.isEmpty(responce)) {
                try {
                    JSONArray jsonArray = new JSONArray(responce);
                    if (jsonArray.length() > 0
                            && jsonArray.getJSONObject(0).getInt("success") == 1) {
                        // The sync time is saved before the rows are parsed. A missing "sync_time"
                        // throws here, so nothing is saved and an empty list comes back.
                        SharedPreferences.Editor editor = PreferenceManager
                                .getDefaultSharedPreferences(context).edit();
                        editor.putString(
                                "meeting_booking_history_sync_time",
                                jsonArray.getJSONObject(0).getString("sync_time"));
                        // commit() writes synchronously, so the sync time is on disk before
                        // parsing continues.
                        editor.commit();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                MeetingRoomBookingHistory bookingHistory = new MeetingRoomBookingHistory();
                                if (jsonObject.has("location_id")) {
                                    bookingHistory.setLocationId(jsonObject
                                            .getString("location_id"));
                                }
                                if (jsonObject.has("iRoomAppointmentId")) {
                                    bookingHistory
                                            .setRoomAppointmentId(jsonObject
                                                    .getString("iRoomAppointmentId"));
                                }
                                if (jsonObject.has("iAttendeeId")) {
                                    bookingHistory.setAttendeeId(jsonObject
                                            .getString("iAttendeeId"));
                                }
                                if (jsonObject.has("iRoomId")) {
                                    bookingHistory.setRoomId(jsonObject
                                            .getString("iRoomId"));
                                }
                                if (jsonObject.has("vName")) {
                                    bookingHistory.setName(jsonObject
                                            .getString("vName"));
                                }
                                if (jsonObject.has("vSubject")) {
                                    bookingHistory.setSubject(jsonObject
                                            .getString("vSubject"));
                                }
                                if (jsonObject.has("vStart")) {
                                    bookingHistory.setStart(jsonObject
                                            .getString("vStart"));
                                }
                                if (jsonObject.has("vEnd")) {
                                    bookingHistory.setEnd(jsonObject
                                            .getString("vEnd"));
                                }

                                if (jsonObject.has("created_date")) {
                                    bookingHistory.setCreatedDate(jsonObject
                                            .getString("created_date"));
                                }

                                if (jsonObject.has("join_date")) {
                                    bookingHistory.setJoinDate(jsonObject
                                            .getString("join_date"));
                                }

                                if (jsonObject.has("meeting_duration")) {
                                    bookingHistory.setMeetingDuration(jsonObject
                                            .getString("meeting_duration"));
                                }
                                if (jsonObject.has("owner_id")) {
                                    bookingHistory.setOwnerId(jsonObject
                                            .getString("owner_id"));
                                }
                                list.add(bookingHistory);
                            }
                        }
                        // Rows are stored in one batch only after every row parsed. If a row
                        // throws, the partial list is returned but nothing is inserted.
                        coffeeId.getMySQLiteHelper(context)
                                .insertMeetingRoomBookingHistory(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return list;
    }

    /**
     * Queries the calendar over NTLM and fills the room's booked slots. Returns true whenever the
     * server sent any non-empty reply.
     */
    public static boolean getMeetingRoomBookingDetailParsing(int serverPort,
                                                             String uri, String hostName, String hostDomain, String address,
                                                             String postcontext, String servicetype, String username,
                                                             String password, String startDate, String endDate,
                                                             String timeZone, Coffee meetId, Room room) {
        boolean status = false;
        try {
            String resultXml = "";
            resultXml = ExchangeServerRequest
                    .sendRequestUsingNtlmAuthentication(meetId, username,
                            password, hostName, hostDomain, address,
                            serverPort, uri, postcontext, servicetype);
            if (resultXml != null && !resultXml.equalsIgnoreCase("")) {
                // A non-empty server reply counts as success even if parsing fails below
                status = true;

                resultXml = ExchangeServerRequest.formatXml(resultXml);

                XMLParser parser = new XMLParser();
                NodeList nodeCalendarList = parser.getDomElement(resultXml)
                        .getElementsByTagName("CalendarEvent");
                HashMap<String, HashMap<String, String>> calendarEventMap = new HashMap<String, HashMap<String, String>>();
                for (int i = 0; i < nodeCalendarList.getLength(); i++) {
                    HashMap<String, String> calendarEventDetails = new HashMap<String, String>();
                    Element contactsResolution = (Element) nodeCalendarList
                            .item(i);
                    String startDateTime = parser.getValue(contactsResolution,
                            "StartTime");
                    String endDateTime = parser.getValue(contactsResolution,
                            "EndTime");
                    // This takes the two characters before "T", the day of month. For
                    // yyyy-MM-ddTHH:mm:ss, "T" is at index 10, so the day is characters 8 to 9. A
                    // value with no "T" makes substring(-3, -1) throw, and the catch below handles
                    // it.
                    int startIndx = Integer.parseInt(startDateTime.trim()
                            .substring(startDateTime.indexOf("T") - 2,
                                    startDateTime.indexOf("T")));
                    int endIndx = Integer.parseInt(endDateTime.trim()
                            .substring(endDateTime.indexOf("T") - 2,
                                    endDateTime.indexOf("T")));
                    // Cutting from after "T" to length - 3 drops the seconds. For HH:mm:ss this
                    // yields HH:mm.
                    String startTime = startDateTime.equals(endDateTime) ? startDateTime
                            .trim().substring(startDateTime.indexOf("T") + 1,
                                    startDateTime.length() - 3)
                            : startIndx == endIndx ? startDateTime.trim()
                            .substring(startDateTime.indexOf("T") + 1,
                                    startDateTime.length() - 3)
                            : startDateTime.trim().substring(
                            startDateTime.indexOf("T") + 1,
                            startDateTime.length() - 3);
                    // Events that run past the start day end at midnight
                    String endTime = startDateTime.equals(endDateTime) ? endDateTime
                            .trim().substring(endDateTime.indexOf("T") + 1,
                                    endDateTime.length() - 3)
                            : startIndx == endIndx ? endDateTime.trim()
                            .substring(endDateTime.indexOf("T") + 1,
                                    endDateTime.length() - 3) : "23:59";
                    calendarEventDetails.put("StartTime", startTime);
                    calendarEventDetails.put("EndTime", endTime);
                    // Keys are "BookedTime0", "BookedTime1" and so on, in node order. The HashMap
                    // itself keeps no order.
                    calendarEventMap.put("BookedTime" + i,
                            calendarEventDetails);
                }
                // When there are no events, or parsing throws before this point, the room keeps
                // whatever calendar detail it already had.
                if (calendarEventMap.size() > 0) {
                    room.setCalendarDetail(calendarEventMap);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns the raw reply, or null if the post throws.
     */
    public static String cancelMeetingParsing(Coffee coffeeId, String url,
                                              List<NameValuePair> paramsList) {
        String responseString = null;
        try {
            responseString = WSUtils.post(url, paramsList);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return responseString;
    }

    /**
     * Returns the raw reply, or null if the post throws.
     */
    public static String confirmMeetingInvitationParsing(String url,
                                                         List<NameValuePair> paramsList) {
        String responseString = null;
        try {
            responseString = WSUtils.post(url, paramsList);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return responseString;
    }

    /**
     * Never returns null. On an empty reply, no success flag or a JSON error, the fields stay
     * unset.
     */
    public static AuthenticationInfo getAuthenticationInfoParsing(String url) {
        AuthenticationInfo authenticationInfo = new AuthenticationInfo();
        String responce = WSUtils.get(url);
        if (!TextUtils.isEmpty(responce)) {
            try {
                JSONArray jsonArray = new JSONArray(responce);
                // Only the first element is read, even if the array holds more.
                if (jsonArray.length() > 0
                        && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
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

    public static String getStatusParsing(String baseUrl,
                                          String operationId, String tenant, String userName,
                                          String password) {
        String statusString = "";
        // The user name is sent in the form tenant/user.
        String responseString = WSUtils.get(baseUrl
                + "vendme-service/api/voucher/status?operationId="
                + operationId, tenant + "/" + userName, password);
        try {
            // A null or non-JSON reply throws here and the method returns "".
            JSONObject jsonObject = new JSONObject(responseString);
            statusString = jsonObject.getJSONObject("value").getString(
                    "status");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusString;
    }

    public static String[] getTotalPaidAmountParsing(String baseUrl,
                                                     String operationId, String tenant, String userName,
                                                     String password) {
        // The slots are totalPaid and salesEventTime. Both are assigned only after both reads
        // succeed, so on any failure both stay null.
        String[] returnString = new String[2];
        try {
            String responseString="";
                responseString = WSUtils.get(baseUrl
                        + "devicecontrol/operations/" + operationId, tenant + "/"
                        + userName, password);
            JSONObject jsonObject = new JSONObject(responseString);
            String totalPaid = jsonObject
                    .getJSONObject(
                            "com_nsn_startups_vendme_SubmitMachineVoucher")
                    .getJSONObject("salesReportInfo")
                    .getString("totalPaid");

            String time = jsonObject.getJSONObject(
                    "com_nsn_startups_vendme_SubmitMachineVoucher")
                    .getString("salesEventTime");

            returnString[0] = totalPaid;
            returnString[1] = time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnString;
    }

    public static String getMachineInfoURLParsing(String machineURL,
                                                  String tenant, String userid, String password, String deviceId) {
        String baseUrl = "";
        try {
            String responseString = WSUtils
                    .get(machineURL
                            + "identity/externalIds/com_nsn_startups_vendme_Imei/"
                            + deviceId, tenant + "/" + userid, password);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonObject = new JSONObject(responseString);
                // Returns "" unless the reply has managedObject.self.
                if (jsonObject.has("managedObject")) {
                    jsonObject = jsonObject.getJSONObject("managedObject");
                    if (jsonObject.has("self")) {
                        baseUrl = jsonObject.getString("self");
                    }
                    if (jsonObject.has("id")) {
                        jsonObject.getString("id");
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return baseUrl;
    }

    /**
     * The result holds the machine name or model, then spot location, then availability status.
     */
    public static String[] getMachineInfoParsing(String baseUrl,
                                                 String tenant, String userName, String password) {
        String[] result = new String[3];
        String responseString = WSUtils.get(baseUrl, tenant + "/" + userName,
                password);
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // The three slots become "" only after the reply parses as JSON. An empty or
                // unparsable reply leaves all three null.
                result[0] = "";
                result[1] = "";
                result[2] = "";
                // "name" takes precedence. The model from the machine-type fragment is used next,
                // then the hardware fragment's model.
                if (jsonObject.has("name")) {
                    result[0] = jsonObject.getString("name");
                } else if (jsonObject
                        .has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")) {
                    result[0] = jsonObject
                            .getJSONObject(
                                    "com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")
                            .getString("model");
                } else if (jsonObject.has("c8y_Hardware")) {
                    result[0] = jsonObject.getJSONObject("c8y_Hardware")
                            .getString("model");
                }

                if (jsonObject
                        .has("com_nsn_startups_vendme_fragments_VendingMachineInfo")) {
                    result[1] = jsonObject
                            .getJSONObject(
                                    "com_nsn_startups_vendme_fragments_VendingMachineInfo")
                            .getString("spotLocation");
                }

                if (jsonObject.has("c8y_Availability")) {
                    result[2] = jsonObject.getJSONObject("c8y_Availability")
                            .getString("status");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Submits a voucher and returns the operation id from value.operation. Returns null if the
     * reply is empty or anything fails.
     */
    public static String submitVoucherParsing(String baseUrl, String machine,
                                              String value, String tenant, String userName, String password) {
        String URL = baseUrl + "vendme-service/api/voucher?machine=" + machine
                + "&value=" + value;
        HttpPost post = null;
        HttpClient httpClient = new DefaultHttpClient();
        post = new HttpPost(URL);
        // The Basic credentials are base64 of "tenant/user:password". NO_WRAP keeps the value on
        // one line, since a line break would split the header.
        String base64EncodedCredentials = "Basic "
                + Base64.encodeToString((tenant + "/" + userName + ":" + password).getBytes(), Base64.NO_WRAP);
        post.setHeader("Authorization",
                base64EncodedCredentials);
        post.setHeader("X-Cumulocity-Application-Key", "vendme");
        String operationId = null;
        // machine and value are sent in the query string and again in the form body.
        List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>(2);
        namevaluepairs.add(new BasicNameValuePair("machine", machine));
        namevaluepairs.add(new BasicNameValuePair("value", value));
        try {
            // A UnsupportedEncodingException from here, like any network or JSON error, is caught
            // below and leaves operationId null.
            post.setEntity(new UrlEncodedFormEntity(namevaluepairs, "UTF-8"));
            String responseString = EntityUtils
                    .toString(httpClient.execute(post).getEntity());
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonObject = new JSONObject(responseString);
                operationId = jsonObject.getJSONObject("value").getString(
                        "operation");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return operationId;
    }



    /**
     * Fetches the response for param and maps the first order and its first automated product into
     * an OrderHistory. It never returns null.
     */
    public static OrderHistory saveAutomateParsing(String param) {
        OrderHistory orderHistory = new OrderHistory();
        try {
            String response = WSUtils.get(param);
            if (!TextUtils.isEmpty(response)) {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    // A missing "success" key, or one that is not numeric, throws here and skips
                    // everything below, so the returned object stays empty.
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        // Only the first entry of the response's "order_history" array is read. A
                        // missing or empty array throws, leaving success and message unset.
                        JSONObject object = jsonArray.getJSONObject(0).getJSONArray("order_history").getJSONObject(0);
                        if (object != null) {
                            // Each field is copied only when its key is present, so absent keys
                            // leave the model's defaults. getString turns numeric values into
                            // their text form, for example 12.5 becomes "12.5".
                            if (object.has("iOrderId"))
                                orderHistory.setOrderId(object.getString("iOrderId"));
                            if (object.has("vSubscriptionId"))
                                orderHistory.setSubscriptionId(object.getString("vSubscriptionId"));
                            if (object.has("iUserId"))
                                orderHistory.setUserId(object.getString("iUserId"));
                            if (object.has("iLocationIds"))
                                orderHistory.setLocationId(object.getString("iLocationIds"));
                            if (object.has("vLocation"))
                                orderHistory.setLocation(object.getString("vLocation"));
                            if (object.has("vOrderCode"))
                                orderHistory.setOrderCode(object.getString("vOrderCode"));
                            if (object.has("dOrderedDate"))
                                orderHistory.setOrderDate(object.getString("dOrderedDate"));
                            if (object.has("fTotalAmount"))
                                orderHistory.setTotalAmount(object.getString("fTotalAmount"));
                            if (object.has("fTotalVat"))
                                orderHistory.setTotalVat(object.getString("fTotalVat"));
                            if (object.has("vComment"))
                                orderHistory.setComment(object.getString("vComment"));
                            if (object.has("iCustomerMeetingFlag"))
                                orderHistory.setCustomerMeetingFalg(object.getString("iCustomerMeetingFlag"));
                            if (object.has("vPaymentMethod"))
                                orderHistory.setPaymentMethod(object.getString("vPaymentMethod"));
                            if (object.has("vTransactionID"))
                                orderHistory.setTransactionId(object.getString("vTransactionID"));
                            if (object.has("iAreaId"))
                                orderHistory.setAreaId(object.getString("iAreaId"));
                            if (object.has("vArea"))
                                orderHistory.setArea(object.getString("vArea"));
                            if (object.has("eType"))
                                orderHistory.setType(object.getString("eType"));
                            if (object.has("vGatewayOrderCode"))
                                orderHistory.setGatewayOrderCode(object.getString("vGatewayOrderCode"));
                            if (object.has("vFee"))
                                orderHistory.setFee(object.getString("vFee"));
                            if (object.has("time_ago"))
                                orderHistory.setTimeAgo(object.getString("time_ago"));
                            if (object.has("sync_time"))
                                orderHistory.setSyncTime(jsonArray.getJSONObject(0).getString("sync_time"));
                            if (object.has("order_automater")) {
                                OrderedProduct orderedProduct = new OrderedProduct();
                                // Only the first product of "order_automater" is kept. Any further
                                // entries are ignored.
                                JSONObject jsonObject1 = object.getJSONArray("order_automater").getJSONObject(0);
                                if (jsonObject1 != null) {
                                    if (jsonObject1.has("iOrderProductId"))
                                        orderedProduct.setOrderProductId(jsonObject1.getString("iOrderProductId"));
                                    if (jsonObject1.has("iOrderId"))
                                        orderedProduct.setOrderId(jsonObject1.getString("iOrderId"));
                                    if (jsonObject1.has("iLocationIds"))
                                        orderedProduct.setLocationId(jsonObject1.getString("iLocationIds"));
                                    if (jsonObject1.has("vSelectedOptions"))
                                        orderedProduct.setSelectedOptions(jsonObject1.getString("vSelectedOptions"));
                                    if (jsonObject1.has("iQuantity"))
                                        orderedProduct.setQuantity(jsonObject1.getString("iQuantity"));
                                    if (jsonObject1.has("eOrderStatus"))
                                        orderedProduct.setOrderStatus(jsonObject1.getString("eOrderStatus"));
                                    if (jsonObject1.has("iProductId"))
                                        orderedProduct.setProductId(jsonObject1.getString("iProductId"));
                                    if (jsonObject1.has("iUserId"))
                                        orderedProduct.setUserId(jsonObject1.getString("iUserId"));
                                    if (jsonObject1.has("dDeliveryTime"))
                                        orderedProduct.setDeliveryTime(jsonObject1.getString("dDeliveryTime"));
                                    if (jsonObject1.has("fOrderPrice"))
                                        orderedProduct.setOrderPrice(jsonObject1.getString("fOrderPrice"));
                                    if (jsonObject1.has("fTotal"))
                                        orderedProduct.setTotal(jsonObject1.getString("fTotal"));
                                    if (jsonObject1.has("vProductName"))
                                        orderedProduct.setName(jsonObject1.getString("vProductName"));
                                    if (jsonObject1.has("vSelectedOptionsNames"))
                                        orderedProduct.setSelectedOptionsNames(jsonObject1.getString("vSelectedOptionsNames"));
                                    if (jsonObject1.has("vSelectedOptionsPrice"))
                                        orderedProduct.setSelectedOptionsPrices(jsonObject1.getString("vSelectedOptionsPrice"));
                                    if (jsonObject1.has("vDescription"))
                                        orderedProduct.setDescriptipon(jsonObject1.getString("vDescription").trim());
                                    if (jsonObject1.has("vTag"))
                                        orderedProduct.setTag(jsonObject1.getString("vTag"));
                                    if (jsonObject1.has("vProductBranding"))
                                        orderedProduct.setProductBranding(jsonObject1.getString("vProductBranding"));
                                    if (jsonObject1.has("vProductLabeling"))
                                        orderedProduct.setProductLabelling(jsonObject1.getString("vProductLabeling"));
                                    if (jsonObject1.has("vCategoryName"))
                                        orderedProduct.setCategoryName(jsonObject1.getString("vCategoryName"));
                                    if (jsonObject1.has("iCategoryId"))
                                        orderedProduct.setCategoryId(jsonObject1.getString("iCategoryId"));
                                    if (jsonObject1.has("delivery_time"))
                                        orderedProduct.setDeliveryTime2(jsonObject1.getString("delivery_time"));
                                    if (jsonObject1.has("eIsFixedDeliveryTime"))
                                        orderedProduct.setIsFixedDeliveryDate(jsonObject1.getString("eIsFixedDeliveryTime"));
                                    // The product is attached only when the "order_automater"
                                    // block completed without throwing.
                                    orderHistory.setOrderAutomate(orderedProduct);
                                }
                            }
                        }
                    }
                    // Runs for any success value, but only when the success check and the order
                    // parsing above did not throw. A missing "success" or "message" key throws, so
                    // the result then has neither set.
                    orderHistory.setSuccess(jsonArray.getJSONObject(0).getString("success"));
                    orderHistory.setMessage(jsonArray.getJSONObject(0).getString("message"));
                }
            }
        } catch (Exception e) {
            // Every failure is swallowed, so callers get an OrderHistory filled only up to the
            // failing field. They must check success rather than expect an exception.
            e.printStackTrace();
        }
        return orderHistory;
    }
    /**
     * Returns "1" only when the first element of the response has success equal to 1. It returns
     * an empty string for an empty response, an empty array, any other success value, or any
     * error.
     */
    public static String saveAutomateConfirmParsing(String param) {
        String response;
        String result = "";
        try {
            response = WSUtils.get(param);
            if (!TextUtils.isEmpty(response)) {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    // A non-numeric or missing "success" throws and is caught below, so the result
                    // stays an empty string.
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
     * Returns the raw response text unparsed, or null if the request throws.
     */
    public static String getBeaconScanTrackParsing(String param) {
        String response = null;
        try {
            response = WSUtils.get(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
