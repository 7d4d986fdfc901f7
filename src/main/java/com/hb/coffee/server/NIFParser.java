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

}
