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


}
