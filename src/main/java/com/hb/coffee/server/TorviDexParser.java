package com.hb.coffee.server;
import android.text.TextUtils;
import com.hb.coffee.model.ExchangeCompanyInfo;
import com.hb.coffee.model.PreLoginLocation;
import com.hb.coffee.retrofit.WSClient;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's pre-login JSON into state on the given Coffee object. Both methods treat the
 * first array element as the status record: they return true only when its "success" is "1", and
 * they copy its "message" into mCoffee either way.
 */
public class TorviDexParser {

    /**
     * Method for parse user data
     */
    public static boolean preUserDataParsing(String param,Coffee mCoffee) {
        // Returns false for an empty response, a non-array body, an empty array or a status other
        // than "1". Settings stored on mCoffee before a JSONException stay stored.
        boolean success = false;
        String jsonResponse = "";
      Log.e("aaaaaaaaaa",param);

        // When there is no network, no request is made. jsonResponse stays empty, so the method
        // returns false without changing mCoffee.
        if(CommonUtil.isNetworkConnected(mCoffee)) {
            jsonResponse = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(param));
        }

        if (!TextUtils.isEmpty(jsonResponse)) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(jsonResponse);
                JSONObject jsonObject;
                if (jsonArray.length() > 0) {
                    // The first element must be an object with a "success" key. Otherwise
                    // getString throws before success is set, and the catch below returns false.
                    if (jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1")) {
                        success = true;
                        // The loop starts at 0, so the status object is scanned too. It changes
                        // nothing unless it also has a "vName" key.
                        for(int i = 0; i < jsonArray.length(); i++) {
                            // Entries are either single settings or a nested array of exchange companies
                            if (jsonArray.get(i) instanceof JSONObject) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                if(jObj != null && jObj.has("vName")){
                                    // Setting names match case-insensitively, and entries without
                                    // "vValue" are skipped. If the same vName comes more than
                                    // once, the last one wins.
                                    if(jObj.getString("vName").equalsIgnoreCase("ANDROID_APP_VERSION") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setServerAppVersion(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("APP_DOWNLOAD_URL") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        // "android.html" is appended with no separator, so the
                                        // stored value needs its own trailing slash. For example,
                                        // "dl/" becomes "dl/android.html", while "dl" becomes
                                        // "dlandroid.html".
                                        mCoffee.setServerAppURL(jObj.getString("vValue")+"android.html");
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("AUTOMATE_BASE_API") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setAutomateBaseApi(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("AUTOMATE_PASSWORD") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setAutomatePassword(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("AUTOMATE_TENANT") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setAutomateTenant(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("AUTOMATE_USERNAME") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setAutomateUsername(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("EPAY_MERCHANT_ID") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setMerchantId(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("EPAY_SECRET_KEY") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setSecretKey(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("EWS_USERNAME") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setEwsUsername(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("EWS_PASSWORD") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setEwsPassword(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("OWA_LOGIN_CHECK") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setOwaLoginCheck(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("OWA_URL") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setOwaUrl(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("EWS_URL") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setEWSUrl(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("NEW_COMPANY_EWS_URL") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setNewCompanyEWSUrl(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("OWA_OFFICE_CHECK") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setOwaOfficeCheck(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("OWA_OFFICE_URL") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        mCoffee.setOwaOfficeUrl(jObj.getString("vValue"));
                                    }
                                    if(jObj.getString("vName").equalsIgnoreCase("SELF_REGISTRATION") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                        // Only "off", in any case, disables self-registration. Any
                                        // other value, including an empty one, enables it.
                                        mCoffee.setSelfRegistaration(jObj.getString("vValue").equalsIgnoreCase("off") ? false : true);
                                    }
                                }
                            } else if (jsonArray.get(i) instanceof JSONArray) {
                                // Every non-empty nested array replaces the whole exchange company
                                // list, so the last one in the response wins. An empty nested
                                // array leaves the previous list on mCoffee.
                                final JSONArray jsonArrayLoc = jsonArray.getJSONArray(i);
                                if (jsonArrayLoc != null && jsonArrayLoc.length() > 0) {
                                    final List<ExchangeCompanyInfo> mExchangeCompanyInfoList = new ArrayList<>();
                                    for(int count = 0; count < jsonArrayLoc.length(); count++){

                                    // An element that is not an object throws here. That ends the
                                    // whole parse, and no list from this array is stored.
                                    jsonObject = jsonArrayLoc.getJSONObject(count);
                                        if(jsonObject != null) {
                                            // A missing key leaves that field at the
                                            // ExchangeCompanyInfo default.
                                            ExchangeCompanyInfo mExchangeCompanyInfo = new ExchangeCompanyInfo();
                                            if(jsonObject.has("iBaseCompanyId")){
                                                mExchangeCompanyInfo.setBaseCompanyId(jsonObject.getString("iBaseCompanyId"));
                                            }
                                            if(jsonObject.has("vCompanyName")){
                                                mExchangeCompanyInfo.setCompanyName(jsonObject.getString("vCompanyName"));
                                            }
                                            if(jsonObject.has("vEWSUrl")){
                                                mExchangeCompanyInfo.setEWSUrl(jsonObject.getString("vEWSUrl"));
                                            }
                                            if(jsonObject.has("vOWAUrl")){
                                                mExchangeCompanyInfo.setOWAUrl(jsonObject.getString("vOWAUrl"));
                                            }
                                            if(jsonObject.has("dtAddedDate")){
                                                mExchangeCompanyInfo.setAddedDate(jsonObject.getString("dtAddedDate"));
                                            }
                                            if(jsonObject.has("dtUpdatedDate")){
                                                mExchangeCompanyInfo.setUpdatedDate(jsonObject.getString("dtUpdatedDate"));
                                            }
                                            if(jsonObject.has("eExchangeCompany")){
                                                // Only "Yes", in any case, marks a company as an
                                                // exchange company. Any other value marks it false.
                                                mExchangeCompanyInfo.setExchangeCompany(jsonObject.getString("eExchangeCompany").equalsIgnoreCase("Yes") ? true : false);
                                            }
                                            mExchangeCompanyInfoList.add(mExchangeCompanyInfo);
                                        }
                                    }
                                    mCoffee.setExchangeCompanyInfoList(mExchangeCompanyInfoList);
                                }
                            }
                        }
                    } else {
                        success = false;
                    }
                    // The message is read for both outcomes. A missing "message" throws, and the
                    // method then returns whatever success already holds.
                    mCoffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
                }
            } catch (JSONException e) {
                // Errors are only printed, and the method falls through to return success.
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Same success and message contract as preUserDataParsing. Here the first element holds the
     * optional arrays "settings", "base_companies" and "location_list", and any later array
     * elements are ignored. The EWS_USERNAME, EWS_PASSWORD and EWS_URL settings are not read by
     * this method.
     */
    public static boolean preUserDataParsingForWoodenSpoon(String param,Coffee mCoffee) {
        boolean success = false;
        String jsonResponse = "";

            // There is no connectivity check here, so the request is always attempted.
            jsonResponse = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(param));

        if (!TextUtils.isEmpty(jsonResponse)) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(jsonResponse);
                JSONObject jsonObject;
                if (jsonArray.length() > 0) {
                    // Only this object is read. Its "success" must be present, or the
                    // JSONException path returns false.
                    jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        success = true;

                        // Each section is optional. When a section is absent or empty, the values
                        // that mCoffee already holds for it stay as they are.
                        if(jsonObject.has("settings")){
                            final JSONArray jsonArraySettings = jsonObject.getJSONArray("settings");
                            if(jsonArraySettings != null && jsonArraySettings.length() > 0){
                                for(int i = 0; i < jsonArraySettings.length(); i++) {
                                    // Entries that are not objects are skipped rather than failing
                                    // the parse.
                                    if (jsonArraySettings.get(i) instanceof JSONObject) {
                                        JSONObject jObj = jsonArraySettings.getJSONObject(i);
                                        if(jObj != null && jObj.has("vName")){
                                            // Setting names match case-insensitively, and entries
                                            // without "vValue" are skipped. If the same vName
                                            // comes more than once, the last one wins.
                                            if(jObj.getString("vName").equalsIgnoreCase("ANDROID_APP_VERSION") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                mCoffee.setServerAppVersion(jObj.getString("vValue"));
                                            }
                                            if(jObj.getString("vName").equalsIgnoreCase("APP_DOWNLOAD_URL") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                // "android.html" is appended with no separator, so
                                                // "dl/" becomes "dl/android.html".
                                                mCoffee.setServerAppURL(jObj.getString("vValue")+"android.html");
                                            }
                                            if(jObj.getString("vName").equalsIgnoreCase("AUTOMATE_BASE_API") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                mCoffee.setAutomateBaseApi(jObj.getString("vValue"));
                                            }
                                            if(jObj.getString("vName").equalsIgnoreCase("AUTOMATE_PASSWORD") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                mCoffee.setAutomatePassword(jObj.getString("vValue"));
                                            }
                                            if(jObj.getString("vName").equalsIgnoreCase("AUTOMATE_TENANT") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                mCoffee.setAutomateTenant(jObj.getString("vValue"));
                                            }
                                            if(jObj.getString("vName").equalsIgnoreCase("AUTOMATE_USERNAME") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                mCoffee.setAutomateUsername(jObj.getString("vValue"));
                                            }
                                            if(jObj.getString("vName").equalsIgnoreCase("EPAY_MERCHANT_ID") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                mCoffee.setMerchantId(jObj.getString("vValue"));
                                            }
                                            if(jObj.getString("vName").equalsIgnoreCase("EPAY_SECRET_KEY") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                mCoffee.setSecretKey(jObj.getString("vValue"));
                                            }
                                            if(jObj.getString("vName").equalsIgnoreCase("OWA_LOGIN_CHECK") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                mCoffee.setOwaLoginCheck(jObj.getString("vValue"));
                                            }
                                            if(jObj.getString("vName").equalsIgnoreCase("OWA_URL") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                mCoffee.setOwaUrl(jObj.getString("vValue"));
                                            }
                                            if(jObj.getString("vName").equalsIgnoreCase("NEW_COMPANY_EWS_URL") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                mCoffee.setNewCompanyEWSUrl(jObj.getString("vValue"));
                                            }
                                            if(jObj.getString("vName").equalsIgnoreCase("OWA_OFFICE_CHECK") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                mCoffee.setOwaOfficeCheck(jObj.getString("vValue"));
                                            }
                                            if(jObj.getString("vName").equalsIgnoreCase("OWA_OFFICE_URL") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                mCoffee.setOwaOfficeUrl(jObj.getString("vValue"));
                                            }
                                            if(jObj.getString("vName").equalsIgnoreCase("SELF_REGISTRATION") && jObj.has("vValue") && jObj.getString("vValue") != null) {
                                                // Only "off", in any case, disables
                                                // self-registration. Any other value enables it.
                                                mCoffee.setSelfRegistaration(jObj.getString("vValue").equalsIgnoreCase("off") ? false : true);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if(jsonObject.has("base_companies")){
                            final JSONArray jsonArrayBaseCompany = jsonObject.getJSONArray("base_companies");
                            // The company list is replaced only when the array is non-empty. An
                            // empty array keeps the earlier list.
                            if(jsonArrayBaseCompany != null && jsonArrayBaseCompany.length() > 0){
                                final List<ExchangeCompanyInfo> mExchangeCompanyInfoList = new ArrayList<>();
                                for(int count = 0; count < jsonArrayBaseCompany.length(); count++){
                                    // An element that is not an object throws here. That aborts
                                    // the rest of the parse, including "location_list".
                                    JSONObject jObjCompany = jsonArrayBaseCompany.getJSONObject(count);
                                    if(jObjCompany != null) {
                                        ExchangeCompanyInfo mExchangeCompanyInfo = new ExchangeCompanyInfo();
                                        if(jObjCompany.has("iBaseCompanyId")){
                                            mExchangeCompanyInfo.setBaseCompanyId(jObjCompany.getString("iBaseCompanyId"));
                                        }
                                        if(jObjCompany.has("vCompanyName")){
                                            mExchangeCompanyInfo.setCompanyName(jObjCompany.getString("vCompanyName"));
                                        }
                                        if(jObjCompany.has("vEWSUrl")){
                                            mExchangeCompanyInfo.setEWSUrl(jObjCompany.getString("vEWSUrl"));
                                        }
                                        if(jObjCompany.has("vOWAUrl")){
                                            mExchangeCompanyInfo.setOWAUrl(jObjCompany.getString("vOWAUrl"));
                                        }
                                        if(jObjCompany.has("dtAddedDate")){
                                            mExchangeCompanyInfo.setAddedDate(jObjCompany.getString("dtAddedDate"));
                                        }
                                        if(jObjCompany.has("dtUpdatedDate")){
                                            mExchangeCompanyInfo.setUpdatedDate(jObjCompany.getString("dtUpdatedDate"));
                                        }
                                        if(jObjCompany.has("eExchangeCompany")){
                                            // Only "Yes", in any case, marks a company as an
                                            // exchange company.
                                            mExchangeCompanyInfo.setExchangeCompany(jObjCompany.getString("eExchangeCompany").equalsIgnoreCase("Yes") ? true : false);
                                        }
                                        mExchangeCompanyInfoList.add(mExchangeCompanyInfo);
                                    }
                                }
                                mCoffee.setExchangeCompanyInfoList(mExchangeCompanyInfoList);
                            }
                        }

                        if(jsonObject.has("location_list")){
                            final JSONArray jsonArrayLocation = jsonObject.getJSONArray("location_list");
                            // The location list is replaced only when the array is non-empty. An
                            // empty array keeps the earlier list.
                            if(jsonArrayLocation != null && jsonArrayLocation.length() > 0){
                                final List<PreLoginLocation> mLocationsList = new ArrayList<>();
                                for(int count = 0; count < jsonArrayLocation.length(); count++){
                                    JSONObject jObjLocation = jsonArrayLocation.getJSONObject(count);
                                    if(jObjLocation != null) {
                                        // Every field, including coordinates, distance and postal
                                        // code, is stored as the string the server sent. No
                                        // numeric parsing happens here, and missing keys leave the
                                        // PreLoginLocation defaults.
                                        PreLoginLocation mLocation = new PreLoginLocation();
                                        if(jObjLocation.has("iLocationIds")){
                                            mLocation.setLocationIds(jObjLocation.getString("iLocationIds"));
                                        }
                                        if(jObjLocation.has("vLocation")){
                                            mLocation.setLocation(jObjLocation.getString("vLocation"));
                                        }
                                        if(jObjLocation.has("iAdminId")){
                                            mLocation.setAdminId(jObjLocation.getString("iAdminId"));
                                        }
                                        if(jObjLocation.has("fLongitude")){
                                            mLocation.setLongitude(jObjLocation.getString("fLongitude"));
                                        }
                                        if(jObjLocation.has("fLatitude")){
                                            mLocation.setLatitude(jObjLocation.getString("fLatitude"));
                                        }
                                        if(jObjLocation.has("fAltitude")){
                                            mLocation.setAltitude(jObjLocation.getString("fAltitude"));
                                        }
                                        if(jObjLocation.has("iCountryId")){
                                            mLocation.setCountryId(jObjLocation.getString("iCountryId"));
                                        }
                                        if(jObjLocation.has("iStateId")){
                                            mLocation.setStateId(jObjLocation.getString("iStateId"));
                                        }
                                        if(jObjLocation.has("iCityId")){
                                            mLocation.setCityId(jObjLocation.getString("iCityId"));
                                        }
                                        if(jObjLocation.has("vStreetName")){
                                            mLocation.setStreetName(jObjLocation.getString("vStreetName"));
                                        }
                                        if(jObjLocation.has("vPhoneNo")){
                                            mLocation.setPhoneNo(jObjLocation.getString("vPhoneNo"));
                                        }
                                        if(jObjLocation.has("iPostalCode")){
                                            mLocation.setPostalCode(jObjLocation.getString("iPostalCode"));
                                        }
                                        if(jObjLocation.has("eStatus")){
                                            mLocation.setStatus(jObjLocation.getString("eStatus"));
                                        }
                                        if(jObjLocation.has("dtLocationModifiedDate")){
                                            mLocation.setLocationModifiedDate(jObjLocation.getString("dtLocationModifiedDate"));
                                        }
                                        if(jObjLocation.has("distance")){
                                            mLocation.setDistance(jObjLocation.getString("distance"));
                                        }
                                        mLocationsList.add(mLocation);
                                    }
                                }
                                mCoffee.setPreLoginLocationList(mLocationsList);
                            }
                        }
                        success = true;
                    } else {
                        success = false;

                    }
                    // The message comes from the status object for both outcomes. A missing
                    // "message" throws and is caught below.
                    mCoffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
                    // Returning inside the try means only an empty response or an empty array
                    // reaches the final return false.
                    return success;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Returns the success value reached before the error. Sections parsed earlier stay
                // on mCoffee.
                return success;
            }
        }
        return false;
    }
}
