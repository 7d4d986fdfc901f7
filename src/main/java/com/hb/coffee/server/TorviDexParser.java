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
import com.hb.coffee.retrofit.WSUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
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
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderReceipt;
import com.hb.coffee.model.OrderSubscription;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import com.hb.coffee.model.Appointments;
import com.hb.coffee.model.WSResult;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.model.OrderAutomater;
import com.hb.coffee.model.OrderCarCharging;
import android.content.Context;
import android.util.Base64;
import com.hb.coffee.model.AuthenticationInfo;
import com.hb.coffee.model.MeetingContact;
import com.hb.coffee.model.MeetingRoomBookingHistory;
import com.hb.coffee.model.Room;
import com.hb.coffee.retrofit.WSClientListener;
import java.util.HashMap;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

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


	@SuppressWarnings("deprecation")
	public static boolean appEntryPointParsing(String url,
			List<NameValuePair> params, Coffee mCoffee) {
		boolean result = false;
		String response = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().post(url,
						WSUtils.getHasMap(params)));
		if (!TextUtils.isEmpty(response)) {
			try {

				// Any JSONException outside the inner try lands in the outer catch. Fields already
				// copied to mCoffee stay set.
				JSONArray errorJSONArray = new JSONArray(response);
				if (errorJSONArray.length() > 0) {
					JSONObject jsonObject = errorJSONArray.getJSONObject(0);
					if(jsonObject != null
							&& jsonObject.getString("success")
									.equalsIgnoreCase("1")){
									// Result is set before any field is decoded. If decoding
									// throws UnsupportedEncodingException partway, true is still
									// returned and the remaining fields are not copied.
									result = true;
									try{
									if (jsonObject.has("iUserId")) {
										String serviceCatID = jsonObject
												.getString("iUserId");
										// URLDecoder turns '+' into a space and "%XX" escapes into
										// UTF-8 bytes, so "Ann+B%C3%B8" becomes "Ann Bø". A
										// malformed escape such as "%G1" throws
										// IllegalArgumentException, which is not caught here and
										// leaves this method.
										serviceCatID = URLDecoder.decode(
												serviceCatID, "UTF-8");
										mCoffee.setUserId(serviceCatID);
									}

									if (jsonObject.has("vInitial")) {
										String name = jsonObject
												.getString("vInitial");
										name = URLDecoder.decode(name, "UTF-8");
										mCoffee.setInitials(name);
									}

									if (jsonObject.has("vName")) {
										String fname = jsonObject
												.getString("vName");
										fname = URLDecoder.decode(fname, "UTF-8");
										mCoffee.setName(fname);

									}

									if (jsonObject.has("vUserName")) {
										String userName = jsonObject
												.getString("vUserName");
										userName = URLDecoder.decode(userName,
												"UTF-8");
										mCoffee.setUserName(userName);
									}

									if (jsonObject.has("vDepartment")) {
										String department = jsonObject
												.getString("vDepartment");
										department = URLDecoder.decode(department,
												"UTF-8");
										mCoffee.setDepartment(department);
									}

									if (jsonObject.has("vCompany")) {
										String companyName = jsonObject
												.getString("vCompany");
										companyName = URLDecoder.decode(companyName,
												"UTF-8");
										mCoffee.setCompanyName(companyName);
									}

									if (jsonObject.has("vEmail")) {

										String emailId = jsonObject
												.getString("vEmail");
										emailId = URLDecoder.decode(emailId, "UTF-8");
										mCoffee.setEmail(emailId);
									}

									if (jsonObject.has("vPassword")) {
										String password = jsonObject
												.getString("vPassword");
									}

									if (jsonObject.has("vImageURL")) {
										String imageURL = jsonObject
												.getString("vImageURL");

									}

									if (jsonObject.has("vMobile")) {
										String mobile = jsonObject
												.getString("vMobile");
										mobile = URLDecoder.decode(mobile, "UTF-8");
										mCoffee.setPhoneNumber(mobile);
									}

									if (jsonObject.has("vSalaryNumber")) {
										String salaryNumber = jsonObject
												.getString("vSalaryNumber");
										salaryNumber = URLDecoder.decode(salaryNumber,
												"UTF-8");
										mCoffee.setSalaryNumber(salaryNumber);
									}

									if (jsonObject.has("iLocationId")) {
										String locationId = jsonObject
												.getString("iLocationId");
										locationId = URLDecoder.decode(locationId,
												"UTF-8");
										mCoffee.setLocationId(locationId);
									}

									// The token is stored as received, without decoding, so any
									// '+' or '%' in it stays as is. The unread count, last login
									// date and sync time below are stored the same way.
									if (jsonObject.has("vToken")) {
										String token = jsonObject.getString("vToken");
										mCoffee.setToken(token);
									}

									if (jsonObject.has("vVerfificationCode")) {
										String mobileVerificationCode = jsonObject
												.getString("vVerfificationCode");
										mobileVerificationCode = URLDecoder.decode(
												mobileVerificationCode, "UTF-8");
										mCoffee.setVarified(mobileVerificationCode);
									}

									if (jsonObject.has("bIsverified")) {
										String mobileVerification = jsonObject
												.getString("bIsverified");
										mobileVerification = URLDecoder.decode(
												mobileVerification, "UTF-8");
									}

									if (jsonObject.has("vExpireDate")) {
										String expireDate = jsonObject
												.getString("vExpireDate");
										expireDate = URLDecoder.decode(expireDate,
												"UTF-8");
									}

									if (jsonObject.has("dRegDate")) {
										String regDate = jsonObject
												.getString("dRegDate");
										regDate = URLDecoder.decode(regDate, "UTF-8");
									}

									if (jsonObject.has("eStatus")) {
										String status = jsonObject.getString("eStatus");
										status = URLDecoder.decode(status, "UTF-8");
									}

									if (jsonObject.has("iCompanyId")) {
										String companyId = jsonObject
												.getString("iCompanyId");
										companyId = URLDecoder.decode(companyId,
												"UTF-8");

									}

									if (jsonObject.has("dtUserModifiedDate")) {
										String userModifiedDate = jsonObject
												.getString("dtUserModifiedDate");
										userModifiedDate = URLDecoder.decode(
												userModifiedDate, "UTF-8");
									}

									if (jsonObject.has("tSubscription")) {
										String tSubscription = jsonObject
												.getString("tSubscription");
										tSubscription = URLDecoder.decode(tSubscription,
												"UTF-8");
									}

									if (jsonObject.has("eDeviceType")) {
										String deviceType = jsonObject
												.getString("eDeviceType");
										deviceType = URLDecoder.decode(deviceType,
												"UTF-8");
									}

									if (jsonObject.has("iUnreadPushNotificationCount")) {
										String unreadCount = jsonObject
												.getString("iUnreadPushNotificationCount");
										mCoffee.setUnreadNotificationCount(unreadCount);
									}

									if (jsonObject.has("iIsDeleted")) {
										String isDeleted = jsonObject
												.getString("iIsDeleted");
									}

									if (jsonObject.has("vJobTitle")) {
										String jobTitle = jsonObject
												.getString("vJobTitle");
										jobTitle = URLDecoder.decode(jobTitle,
												"UTF-8");
										mCoffee.setJobtitle(jobTitle);
									}

									if (jsonObject.has("dtLastLoginDateTime")) {
										String lastLogin = jsonObject
												.getString("dtLastLoginDateTime");
										mCoffee.setLastLoginDate(lastLogin);
									}

									if (jsonObject.has("location")) {
										String location = jsonObject
												.getString("location");
										location = URLDecoder.decode(location, "UTF-8");
										mCoffee.setLocation(location);
									}

									if (jsonObject.has("sync_time")) {
										String sync_time = jsonObject
												.getString("sync_time");
										mCoffee.setSyncTime(sync_time);
									}
									}
									catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
							}
							else{
								result = false;
							}
					// The message is copied on both success and failure, so the server's text is
					// available either way. A missing "message" key throws JSONException, which
					// the inner catch absorbs so the result is kept.
					try{
					if(!TextUtils.isEmpty(errorJSONArray.getJSONObject(0).getString("message"))){
						String message = errorJSONArray.getJSONObject(0)
								.getString("message");
						mCoffee.setMessage(message);
					}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}



	/**
	 * Requests the sync data for userId, stores what it contains and returns the raw response. It
	 * returns "" when parsing or storing throws, and returns the response unchanged when it is
	 * null or empty. Records are deleted from the database only when loaderVisible is false.
	 */
	public static String syncDataParsing(final Coffee coffee, final String userId, final Activity activity, boolean loaderVisible) {
		final String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(userId));

		// TextUtils.isEmpty covers both null and "", so neither is parsed and either one is
		// returned as it is.
		if (!TextUtils.isEmpty(response)) {
			try {
				// The body must be a JSON array, and only its first element is read. Any other
				// shape throws, and the outer catch then returns "".
				JSONArray jsonArray = new JSONArray(response);
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);


					// The user info and bluetooth sections run before the success flag is checked,
					// so they are stored even when success is not 1.
					if (jsonObject.has("user_info")) {
						//get the user info node.
						coffee.setLastSelectedLocationAvailable(false);

						// The first entry of the user_info array is taken. An empty array throws
						// here and ends the whole sync with "".
						JSONObject object = jsonObject.getJSONArray("user_info").getJSONObject(0);
						if (object != null) {
							Profile profile = new Profile();

							if (object.has("iLocationId")) {
								// URLDecoder turns '+' into a space and %XX into the encoded
								// character, so "a+b%26c" becomes "a b&c". A stray '%' throws
								// IllegalArgumentException, which reaches the outer catch.
								profile.setLocationId(URLDecoder.decode(object.getString("iLocationId"), "UTF-8"));
							}

							if (object.has("vSalaryNumber")) {
								profile.setSalaryNumber(URLDecoder.decode(object.getString("vSalaryNumber"), "UTF-8"));
							}

							if (object.has("vUserName")) {
								profile.setUserName(URLDecoder.decode(object.getString("vUserName"), "UTF-8"));
							}

							if (object.has("vInitial")) {
								profile.setInitials(URLDecoder.decode(object.getString("vInitial"), "UTF-8"));
							}

							if (object.has("vName")) {
								profile.setName(URLDecoder.decode(object.getString("vName"), "UTF-8"));
							}

							if (object.has("vJobTitle")) {
								profile.setJobTitle(URLDecoder.decode(object.getString("vJobTitle"), "UTF-8"));
							}

							if (object.has("vEmail")) {
								profile.setEmail(URLDecoder.decode(object.getString("vEmail"), "UTF-8"));
							}

							if (object.has("vMobile")) {
								profile.setMobile(URLDecoder.decode(object.getString("vMobile"), "UTF-8"));
							}

							if (object.has("vDepartment")) {
								profile.setDepartment(URLDecoder.decode(object.getString("vDepartment"), "UTF-8"));
							}

							if (object.has("vCompany")) {
								profile.setCompany(URLDecoder.decode(object.getString("vCompany"), "UTF-8"));
							}

							if (object.has("vPassword")) {
								// The password is stored as received, without URL decoding, unlike
								// the fields around it.
								profile.setPassword(object.getString("vPassword"));
							}

							if (object.has("iUserId")) {
								profile.setUserId(URLDecoder.decode(object.getString("iUserId"), "UTF-8"));
							}

							if (object.has("tSubscription")) {
								profile.setSubscription(URLDecoder.decode(object.getString("tSubscription"), "UTF-8"));
								// The profile keeps the decoded subscription value, while
								// parseStoredCardList receives the raw string.
								parseStoredCardList(coffee, object.getString("tSubscription"));
							}

							if (object.has("iUnreadPushNotificationCount")) {
								profile.setUnreadNotificationCount(URLDecoder.decode(object.getString("iUnreadPushNotificationCount"), "UTF-8"));
							}

							if (object.has("iCompanyId")) {
								profile.setCompanyId(URLDecoder.decode(object.getString("iCompanyId"), "UTF-8"));
							}

							if (object.has("vAddress")) {
								profile.setAddress(URLDecoder.decode(object.getString("vAddress"), "UTF-8"));
							}

							if (object.has("is_company_payment")) {
								profile.setDepartmentPaymentAllowed(URLDecoder.decode(object.getString("is_company_payment"), "UTF-8"));

								// The same decoded flag goes to both the profile and Coffee. The
								// payment_methods section further down can replace the Coffee
								// value.
								coffee.setUserDepartmentPaymentMethodAllowed(URLDecoder.decode(object.getString("is_company_payment"), "UTF-8"));
							}

							if (object.has("is_card_payment")) {
								profile.setCreditCardPaymentAllowed(URLDecoder.decode(object.getString("is_card_payment"), "UTF-8"));

								coffee.setUserCreditCardPaymentMethodAllowed(URLDecoder.decode(object.getString("is_card_payment"), "UTF-8"));
							}

							//new app version code from api...

							if (object.has("app_version")) {
								String appVersion = URLDecoder.decode(object.getString("app_version"), "UTF-8");
								coffee.setServerAppVersion(appVersion);
							}

							if (object.has("app_download_url")) {
								String appDonwloadURL = object.getString("app_download_url");
								// "android.html" is appended with no separator, so the base URL
								// must end with '/'. For example, "downloads/" becomes
								// "downloads/android.html".
								coffee.setServerAppURL(appDonwloadURL + "android.html");
							}

							if (object.has("car_charging_username")) {
								String car_charging_username = object.getString("car_charging_username");
								coffee.setCarChargingUserName(car_charging_username);
							}

							if (object.has("car_charging_password")) {
								String car_charging_password = object.getString("car_charging_password");
								coffee.setCarChargingPassword(car_charging_password);
							}

							if (object.has("is_login_expired")) {
								// Only "1", compared without case, marks the session as expired.
								// Any other value, including "true", gives false.
								boolean sessionExpired = object.getString("is_login_expired").equalsIgnoreCase("1");
								coffee.setLoginSessionExpired(sessionExpired);
							}

							// The profile is stored only after all of its fields are set. A decode
							// failure above stops the sync before this insert.
							LocalStorage.getInstance(activity).insertUserInfo(profile);
						}
					}

					if (jsonObject.has("bluetooth_device_info")) {
						// optJSONArray gives null when the value is not an array, so a malformed
						// entry is skipped here instead of throwing.
						JSONArray jbluetoothArray = jsonObject.optJSONArray("bluetooth_device_info");
						if (jbluetoothArray != null && jbluetoothArray.length() > 0) {
							// The device list is written to a file first, and then
							// specificDeviceRSSI is computed for this device's manufacturer and
							// model.
							CommonUtil.writeToFile(jbluetoothArray.toString(), activity);
							Coffee.specificDeviceRSSI = CommonUtil.isSpecificDeviceForBLE_RSSI(activity, Build.MANUFACTURER, Build.MODEL);
							Log.e("SyncDataParsing: ", "specificDeviceRSSI: " + Coffee.specificDeviceRSSI);
						}
					}

					//is Success returned...
					if (jsonObject.getInt("success") == 1) {

						// Deletions are applied only when loaderVisible is false.
						if (jsonObject.has("deleted_records") && !loaderVisible) {
							//get deleted_records
							//need to delete the records here from the DB...
							JSONArray jDelRecordsArray = jsonObject.getJSONArray("deleted_records");
							for (int j = 0; j < jDelRecordsArray.length(); j++) {
								JSONObject jDelRecordObject = jDelRecordsArray.getJSONObject(j);
								// Each entry names a table and a record id, and both must be
								// present or getString throws.
								coffee.getMySQLiteHelper(activity).deleteRecord(jDelRecordObject.getString("vTableName"), jDelRecordObject.getString("iDeletedRecordId"));
							}
						}


						if (jsonObject.has("notificarion_list")) {
							JSONArray jNotificationArray = jsonObject.getJSONArray("notificarion_list");

							if (jNotificationArray != null && jNotificationArray.length() > 0) {
								List<PushNotification> notifications = new ArrayList<>();
								for (int j = 0; j < jNotificationArray.length(); j++) {
									PushNotification notification = new PushNotification();
									JSONObject jObject = jNotificationArray.getJSONObject(j);
									if (jObject != null) {

										if (jObject.has("iPushnotificationId")) {
											notification.setId(jObject.getString("iPushnotificationId"));
										}

										if (jObject.has("iUserId")) {
											notification.setUserId(jObject.getString("iUserId"));
										}

										if (jObject.has("vMessage")) {
											notification.setMessage(jObject.getString("vMessage"));
										}

										if (jObject.has("vOrderCode")) {
											notification.setOrderCode(jObject.getString("vOrderCode"));
										}

										if (jObject.has("eRead")) {
											notification.setRead(jObject.getString("eRead"));
										}

										if (jObject.has("tData")) {
											// The regex "\\\\" matches a single backslash, so
											// every backslash is removed. For example, {\"a\":1}
											// becomes {"a":1}.
											notification.setData(jObject.getString("tData").replaceAll("\\\\", ""));
										}

										if (jObject.has("dtDateTime")) {
											notification.setDateTime(jObject.getString("dtDateTime"));
										}

										if (jObject.has("vType")) {
											notification.setType(jObject.getString("vType"));
										}

										if (jObject.has("iLocationIds")) {
											notification.setLocationId(jObject.getString("iLocationIds"));
										}

										if (jObject.has("iOrderProductId")) {
											notification.setOrderProductId(jObject.getString("iOrderProductId"));
										}

										if (jObject.has("time_ago")) {
											notification.setTimeAgo(jObject.getString("time_ago"));
										}

										if (jObject.has("details")) {
											// The details array is also kept as its JSON text on
											// the notification, in addition to the parsed product
											// list.
											notification.setDetails(jObject.getJSONArray("details").toString());
											List<PushNotificationProduct> pushNotificationProducts = new ArrayList<>();

											JSONArray jProductArray = jObject.getJSONArray("details");
											if (jProductArray != null && jProductArray.length() > 0) {
												for (int k = 0; k < jProductArray.length(); k++) {
													JSONObject jProductObject = jProductArray.getJSONObject(k);
													if (jProductObject != null) {
														PushNotificationProduct notificationProduct = new PushNotificationProduct();

														if (jProductObject.has("iProductId")) {
															notificationProduct.setId(jProductObject.getString("iProductId"));
														}

														if (jProductObject.has("vProductName")) {
															notificationProduct.setName(jProductObject.getString("vProductName"));
														}

														if (jProductObject.has("iQuantity")) {
															notificationProduct.setQuantity(jProductObject.getString("iQuantity"));
														}

														if (jProductObject.has("eOrderStatus")) {
															notificationProduct.setOrderStatus(jProductObject.getString("eOrderStatus"));
														}

														if (jProductObject.has("vArea")) {
															notificationProduct.setArea(jProductObject.getString("vArea"));
														}

														if (jProductObject.has("iAreaId")) {
															notificationProduct.setAreaId(jProductObject.getString("iAreaId"));
														}

														if (jProductObject.has("vOrderCode")) {
															notificationProduct.setOrderCode(jProductObject.getString("vOrderCode"));
														}

														pushNotificationProducts.add(notificationProduct);
													}
												}


												notification.setProducts(pushNotificationProducts);
											}
										}
										notifications.add(notification);

										// Each notification is inserted on its own, as soon
										// as it has been read.
										coffee.getMySQLiteHelper(activity).insertNotification(notification);
									}
								}
							}
						}


						if (jsonObject.has("location_list")) {
							//this is used to get all the locations available.
							List<Location> locations = new ArrayList<>();
							JSONArray jLocationArray = jsonObject.getJSONArray("location_list");
							if (jLocationArray != null && jLocationArray.length() > 0) {
								for (int j = 0; j < jLocationArray.length(); j++) {
									JSONObject jObject = jLocationArray.getJSONObject(j);
									if (jObject != null) {
										Location location = new Location();

										if (jObject.has("iLocationIds")) {
											location.setId(jObject.getString("iLocationIds"));
										}

										if (jObject.has("vLocation")) {
											location.setLocation(jObject.getString("vLocation"));
										}

										if (jObject.has("vPhoneNo")) {
											location.setMobile(jObject.getString("vPhoneNo"));
										}

										if (jObject.has("iPostalCode")) {
											location.setPostalCode(jObject.getString("iPostalCode"));
										}

										if (jObject.has("iCountryId")) {
											location.setCountry(jObject.getString("iCountryId"));
										}

										if (jObject.has("iStateId")) {
											location.setState(jObject.getString("iStateId"));
										}

										if (jObject.has("iCityId")) {
											location.setCity(jObject.getString("iCityId"));
										}

										if (jObject.has("vStreetName")) {
											location.setStreetName(jObject.getString("vStreetName"));
										}

										if (jObject.has("iAdminId")) {
											location.setAdminId(jObject.getString("iAdminId"));
										}

										if (jObject.has("fLongitude")) {
											location.setLongitude(jObject.getString("fLongitude"));
										}

										if (jObject.has("fLatitude")) {
											location.setLatitude(jObject.getString("fLatitude"));
										}

										if (jObject.has("fAltitude")) {
											location.setAltitude(jObject.getString("fAltitude"));
										}

										if (jObject.has("eStatus")) {
											location.setStatus(jObject.getString("eStatus"));
										}

										if (jObject.has("distance")) {
											location.setDistance(jObject.getString("distance"));
										}

										locations.add(location);
									}
								}

								// The whole location list is inserted in one call after every
								// entry has been parsed.
								coffee.getMySQLiteHelper(activity).insertLocations(locations);
							}
						}


						if (jsonObject.has("user_favourite_products")) {
							//this is used to get all the favourite products of the user.
							List<UserFavorite> userFavorites = new ArrayList<>();
							JSONArray jProductsArray = jsonObject.getJSONArray("user_favourite_products");
							if (jProductsArray != null && jProductsArray.length() > 0) {
								for (int j = 0; j < jProductsArray.length(); j++) {
									JSONObject jProductObject = jProductsArray.getJSONObject(j);
									if (jProductObject != null) {
										UserFavorite userFavorite = new UserFavorite();

										if (jProductObject.has("iFavouriteId")) {
											userFavorite.setFavoriteId(jProductObject.getString("iFavouriteId"));
										}

										if (jProductObject.has("iUserId")) {
											userFavorite.setUserId(jProductObject.getString("iUserId"));
										}

										if (jProductObject.has("iProductId")) {
											userFavorite.setProductId(jProductObject.getString("iProductId"));
										}

										if (jProductObject.has("vSelectedOptions")) {
											userFavorite.setSelectedOptions(jProductObject.getString("vSelectedOptions"));
										}

										userFavorites.add(userFavorite);
										// Each favourite is inserted as it is parsed, not as one
										// list.
										coffee.getMySQLiteHelper(activity).insertUserFavorite(userFavorite);
									}
								}
							}
						}


						if (jsonObject.has("all_area")) {
							List<Area> allAreas = new ArrayList<>();
							JSONArray jAreaArray = jsonObject.getJSONArray("all_area");
							if (jAreaArray != null && jAreaArray.length() > 0) {
								for (int j = 0; j < jAreaArray.length(); j++) {
									JSONObject jObject = jAreaArray.getJSONObject(j);
									if (jObject != null) {
										Area area = new Area();

										if (jObject.has("area_id")) {
											area.setId(jObject.getString("area_id"));
										}

										if (jObject.has("area_name")) {
											area.setName(jObject.getString("area_name"));
										}

										if (jObject.has("area_status")) {
											area.setStatus(jObject.getString("area_status"));
										}

										if (jObject.has("area_image")) {
											area.setImageURL(jObject.getString("area_image"));
										}

										allAreas.add(area);
									}
								}

								// all_area is stored before the area section, and both use
								// insertAreas.
								coffee.getMySQLiteHelper(activity).insertAreas(allAreas);
							}
						}

						if (jsonObject.has("area")) {
							List<Area> areas = new ArrayList<>();

							JSONArray jAreaArray = jsonObject.getJSONArray("area");

							if (jAreaArray != null && jAreaArray.length() > 0) {
								for (int j = 0; j < jAreaArray.length(); j++) {
									JSONObject jObject = jAreaArray.getJSONObject(j);
									if (jObject != null) {
										Area area = new Area();

										if (jObject.has("area_id")) {
											area.setId(jObject.getString("area_id"));
										}

										if (jObject.has("area_name")) {
											area.setName(jObject.getString("area_name"));
										}

										// This key is "status". In all_area the same field is read
										// from "area_status".
										if (jObject.has("status")) {
											area.setStatus(jObject.getString("status"));
										}

										if (jObject.has("area_image")) {
											area.setImageURL(jObject.getString("area_image"));
										}

										if (jObject.has("pickup_time")) {
											//get all the pickup timings info here.
											JSONArray jPickupTimeArray = jObject.getJSONArray("pickup_time");
											List<PickUpTime> pickUpTimes = new ArrayList<>();

											if (jPickupTimeArray != null && jPickupTimeArray.length() > 0) {
												for (int p = 0; p < jPickupTimeArray.length(); p++) {
													JSONObject jPickUpTimeObject = jPickupTimeArray.getJSONObject(p);
													if (jPickUpTimeObject != null) {
														PickUpTime pickUpTime = new PickUpTime();

														if (jPickUpTimeObject.has("iDaysAhead")) {
															pickUpTime.setiDaysAhead(jPickUpTimeObject.getString("iDaysAhead"));
														}

														if (jPickUpTimeObject.has("iDelay")) {
															pickUpTime.setDelay(jPickUpTimeObject.getString("iDelay"));
														}

														if (jPickUpTimeObject.has("iPickupTimingsId")) {
															pickUpTime.setPickupTimingsId(jPickUpTimeObject.getString("iPickupTimingsId"));
														}

														if (jPickUpTimeObject.has("iPickUpTimeId")) {
															pickUpTime.setPickUpTimeId(jPickUpTimeObject.getString("iPickUpTimeId"));
														}

														if (jPickUpTimeObject.has("tOpeningTime")) {
															pickUpTime.setOpeningTime(jPickUpTimeObject.getString("tOpeningTime"));
														}

														if (jPickUpTimeObject.has("tCloseTime")) {
															pickUpTime.setCloseTime(jPickUpTimeObject.getString("tCloseTime"));
														}

														if (jPickUpTimeObject.has("tSlot")) {
															pickUpTime.setSlot(jPickUpTimeObject.getString("tSlot"));
														}

														if (jPickUpTimeObject.has("iMaxOrder")) {
															pickUpTime.setMaxOrder(jPickUpTimeObject.getString("iMaxOrder"));
														}

														if (jPickUpTimeObject.has("days")) {
															pickUpTime.setDays(jPickUpTimeObject.getString("days"));
														}

														if (jPickUpTimeObject.has("not_available_slots")) {
															JSONArray jNotAvailableArray = jPickUpTimeObject.getJSONArray("not_available_slots");
															if (jNotAvailableArray != null && jNotAvailableArray.length() > 0) {
																List<TimeSlot> timeSlots = new ArrayList<>();

																for (int t = 0; t < jNotAvailableArray.length(); t++) {
																	JSONObject jTimeNotAvailObject = jNotAvailableArray.getJSONObject(t);
																	if (jTimeNotAvailObject != null) {

																		// A slot is recorded only when placed_order equals
																		// the pickup entry's iMaxOrder as a string, ignoring
																		// case. With iMaxOrder "10", a placed_order of "10"
																		// is kept and "9" is skipped, and "10.0" would not
																		// match. getString("iMaxOrder") throws when the
																		// pickup entry lacks that key.
																		if (jTimeNotAvailObject.has("placed_order") && jPickUpTimeObject.getString("iMaxOrder").equalsIgnoreCase(jTimeNotAvailObject.getString("placed_order"))) {
																			TimeSlot notAvailableTime = new TimeSlot();

																			if (jTimeNotAvailObject.has("dDate")) {
																				notAvailableTime.setDate(jTimeNotAvailObject.getString("dDate"));
																			}

																			if (jTimeNotAvailObject.has("org_date")) {
																				notAvailableTime.setOrgDate(jTimeNotAvailObject.getString("org_date"));
																			}

																			if (jTimeNotAvailObject.has("tStartTime")) {
																				notAvailableTime.setStartTime(jTimeNotAvailObject.getString("tStartTime"));
																			}

																			if (jTimeNotAvailObject.has("tEndTime")) {
																				notAvailableTime.setEndTime(jTimeNotAvailObject.getString("tEndTime"));
																			}

																			if (jTimeNotAvailObject.has("placed_order")) {
																				notAvailableTime.setPlaceOrder(jTimeNotAvailObject.getString("placed_order"));
																			}


																			if (jTimeNotAvailObject.has("order_number")) {
																				notAvailableTime.setOrderNumber(jTimeNotAvailObject.getString("order_number"));
																			}

																			timeSlots.add(notAvailableTime);
																		}
																	}
																}

																pickUpTime.setNotAvailableTimeSlots(timeSlots);
															}
														}

														pickUpTimes.add(pickUpTime);
													}
												}

												// The pickup times are inserted for each area as
												// soon as they are parsed, before the area itself is
												// stored.
												coffee.getMySQLiteHelper(activity).insertPickUpTimes(pickUpTimes);

												area.setPickUpTimes(pickUpTimes);
											}
										}

										// One list holds the shift types for the whole area, and
										// the same list object is given to every category and
										// product below.
										List<CategoryShiftType> categoryShiftTypes = new ArrayList<>();
										if (jObject.has("shift_time")) {
											final JSONArray jCategoriesArray = jObject.optJSONArray("shift_time");
											if (jCategoriesArray != null && jCategoriesArray.length() > 0) {
												for (int k = 0; k < jCategoriesArray.length(); k++) {
													CategoryShiftType categoryShiftType = new CategoryShiftType();
													JSONObject jCategoryObject = jCategoriesArray.getJSONObject(k);
													if (jCategoryObject != null) {
														// optString returns "" for a missing key, so a shift
														// entry without these keys still produces an object,
														// with empty fields.
														categoryShiftType.setShiftType(jCategoryObject.optString("shift"));
														categoryShiftType.setShiftOpen(jCategoryObject.optString("shift_open"));
														categoryShiftType.setShiftClose(jCategoryObject.optString("shift_close"));
														categoryShiftTypes.add(categoryShiftType);
													}
												}
											}
										}

										// These hold the area-level flags. They stay "" when the
										// area has no categories or lacks the key, and the
										// products copy them from here.
										String isBreakFastValue = "";
										String isLunchValue = "";
										String isTakeAwayValue = "";


										if (jObject.has("categories")) {
											JSONArray jCategoriesArray = jObject.getJSONArray("categories");

											if (jCategoriesArray != null && jCategoriesArray.length() > 0) {
												List<Category> categories = new ArrayList<>();
												for (int k = 0; k < jCategoriesArray.length(); k++) {
													JSONObject jCategoryObject = jCategoriesArray.getJSONObject(k);
													if (jCategoriesArray != null) {
														Category category = new Category();

														if (jCategoryObject.has("category_id")) {
															category.setId(jCategoryObject.getString("category_id"));
														}

														if (jCategoryObject.has("category_name")) {
															category.setName(jCategoryObject.getString("category_name"));
														}

														if (jCategoryObject.has("category_image_url")) {
															category.setImageURL(jCategoryObject.getString("category_image_url"));
														}

														if (jCategoryObject.has("product_counts")) {
															category.setProductCount(jCategoryObject.getString("product_counts"));
														}

														//retrive the seq no from api and set it in model
														if (jCategoryObject.has("iSeqNo")) {
															category.setSeqNo(jCategoryObject.getString("iSeqNo"));
														}

														// The flags are read from the area object, not the
														// category, so every category of one area gets the
														// same values.
														if (jObject.has("is_breakfast")) {
															isBreakFastValue = "" + jObject.getString("is_breakfast");
															category.setIsBreakfast(isBreakFastValue + "");
														}

														if (jObject.has("is_lunch")) {
															isLunchValue = "" + jObject.getString("is_lunch");
															category.setIsLunch(isLunchValue + "");
														}

														if (jObject.has("is_takeaway")) {
															isTakeAwayValue = "" + jObject.getString("is_takeaway");
															category.setIsTakeAway(isTakeAwayValue + "");
														}

														category.setCategoryShiftTypes(categoryShiftTypes);
														// The category is added to the list before its
														// products are parsed. The list keeps the same
														// object, so image changes made by the product loop
														// are still included by insertCategory further down.
														categories.add(category);

														if (jCategoryObject.has("products")) {
															JSONArray jProductsArray = jCategoryObject.getJSONArray("products");
															if (jProductsArray != null && jProductsArray.length() > 0) {
																List<Product> products = new ArrayList<>();
																for (int p = 0; p < jProductsArray.length(); p++) {
																	JSONObject jProductObject = jProductsArray.getJSONObject(p);
																	if (jProductObject != null) {
																		Product product = new Product();

																		if (jProductObject.has("iProductId")) {
																			product.setId(jProductObject.getString("iProductId"));
																		}

																		if (jProductObject.has("iCategoryId")) {
																			product.setCategoryId(jProductObject.getString("iCategoryId"));
																		}

																		if (jProductObject.has("iAreaId")) {
																			product.setAreaId(jProductObject.getString("iAreaId"));
																		}

																		if (jProductObject.has("vProductName")) {
																			product.setName(jProductObject.getString("vProductName"));
																		}

																		if (jProductObject.has("vImageURL")) {
																			product.setImageURL(jProductObject.getString("vImageURL"));
																		}

																		// Every product with a non-empty image replaces the
																		// category image, so after the loop the category
																		// holds the image of the last such product, not the
																		// first.
																		if (!product.getImageURL().equalsIgnoreCase("")) {
																			//need to set the product URL to category.
																			//so that first product images will be display under the category.
																			category.setImageURL(product.getImageURL());
																		}

																		if (jProductObject.has("tDescription")) {
																			product.setDescription(jProductObject.getString("tDescription").trim());
																		}

																		if (jProductObject.has("fNewCompany")) {
																			product.setNewCompanyPrice(jProductObject.getString("fNewCompany"));
																		}

																		if (jProductObject.has("dtExpiryDate")) {
																			product.setExpireDateOnly(jProductObject.getString("dtExpiryDate"));
																		}

																		if (jProductObject.has("eTag")) {
																			product.setProductTag(jProductObject.getString("eTag"));
																		}

																		if (jProductObject.has("eProductBranding")) {
																			product.setIsBranded(jProductObject.getString("eProductBranding"));
																		}

																		if (jProductObject.has("fDiscount")) {
																			product.setDiscount(jProductObject.getString("fDiscount"));
																		}

																		if (jProductObject.has("fFatIndex")) {
																			product.setFatIndex(jProductObject.getString("fFatIndex"));
																		}

																		if (jProductObject.has("bIsFeatured")) {
																			product.setIsFeatured(jProductObject.getString("bIsFeatured"));
																		}

																		if (jProductObject.has("eProductLabeling")) {
																			product.setProductLable(jProductObject.getString("eProductLabeling"));
																		}

																		if (jProductObject.has("eStatus")) {
																			product.setStatus(jProductObject.getString("eStatus"));
																		}

																		if (jProductObject.has("dtDeliveryDate")) {
																			product.setDeliveryDate(jProductObject.getString("dtDeliveryDate"));
																		}

																		if (jProductObject.has("iStock")) {
																			product.setStock(jProductObject.getString("iStock"));
																		}

																		if (jProductObject.has("dtProductModifiedDate")) {
																			product.setProductModifiedDate(jProductObject.getString("dtProductModifiedDate"));
																		}

																		if (jProductObject.has("iFreezStock")) {
																			product.setFreezeStock(jProductObject.getString("iFreezStock"));
																		}

																		if (jProductObject.has("dtExpiryTime")) {
																			product.setExpireTimeOnly(jProductObject.getString("dtExpiryTime"));
																		}

																		if (jProductObject.has("dtDeliveryTime")) {
																			product.setDeliveryTime(jProductObject.getString("dtDeliveryTime"));
																		}

																		if (jProductObject.has("iProductLocationId")) {
																			product.setProductLocationId(jProductObject.getString("iProductLocationId"));
																		}

																		if (jProductObject.has("iSeqNo")) {
																			product.setSeqNo(jProductObject.getString("iSeqNo"));
																		}

																		if (jProductObject.has("eShowProduct")) {
																			product.setShowProduct(jProductObject.getString("eShowProduct"));
																		}

																		if (jProductObject.has("is_deliverable")) {
																			// A value of "Yes", compared without case, gives
																			// true, and any other value gives false. is_fav and
																			// is_expired follow the same rule.
																			product.setDeliverable(jProductObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
																		}

																		if (jProductObject.has("is_fav")) {
																			product.setFavorite(jProductObject.getString("is_fav").equalsIgnoreCase("Yes"));
																		}

																		if (jProductObject.has("iFavouriteId")) {
																			product.setFavoriteId(jProductObject.getString("iFavouriteId"));
																		}

																		if (jProductObject.has("vSelectedOptions")) {
																			product.setSelectedOptions(jProductObject.getString("vSelectedOptions"));
																		}

																		if (jProductObject.has("delivery_time")) {
																			product.setDeliveryDateString(jProductObject.getString("delivery_time"));
																		}

																		if (jProductObject.has("expire_date")) {
																			product.setExpireDateString(jProductObject.getString("expire_date"));
																		}

																		if (jProductObject.has("is_expired")) {
																			product.setExpired(jProductObject.getString("is_expired").equalsIgnoreCase("Yes"));
																		}


																		if (jProductObject.has("company_wise_price")) {
																			product.setCompanyWisePrice(jProductObject.getString("company_wise_price"));
																		}

																		if (jProductObject.has("fAreaVat")) {
																			product.setVatOnArea(jProductObject.getString("fAreaVat"));
																		}

																		if (jProductObject.has("vat_on_product")) {
																			product.setVatPercentage(jProductObject.getString("vat_on_product"));
																		}

																		if (jProductObject.has("iMaxProductsPerDay")) {
																			product.setMaxProductsPerDay(jProductObject.getString("iMaxProductsPerDay"));
																		}

																		if (jProductObject.has("freezed_products_per_day")) {
																			product.setFreezedProductsPerDay(jProductObject.getString("freezed_products_per_day"));
																		}

																		if (jProductObject.has("user_price")) {
																			product.setUserPrice(jProductObject.getString("user_price"));
																		}

																		if (jProductObject.has("fUserPrice")) {
																			product.setPrice(jProductObject.getString("fUserPrice"));
																		}

																		if (jProductObject.has("fBasePrice")) {
																			product.setBasePrice(jProductObject.getString("fBasePrice"));
																		}

																		// The area name is already set at this point,
																		// because the area fields are read before its
																		// categories.
																		product.setCategoryName(category.getName());
																		product.setAreaName(area.getName());

																		product.setIsBreakfastCategoryType(isBreakFastValue);
																		product.setIsLunchCategoryType(isLunchValue);
																		product.setIsTakeAwayCategoryType(isTakeAwayValue);

																		// This is the same shared list as the area's shift
																		// types, not a copy made for each product.
																		product.setProductCategoryShifts(categoryShiftTypes);


																		//product level
																		product.setDepartmentPaymentAllowed(jProductObject.optString("is_company_payment"));
																		product.setCreditCardPaymentAllowed(jProductObject.optString("is_card_payment"));

																		// These calls run after the two above, so the
																		// user_product_payment keys decide the final values.
																		// optString returns "" when a key is missing, which
																		// replaces the earlier value.
																		product.setDepartmentPaymentAllowed(jProductObject.optString("user_product_payment_eDepartmentPaymentAllow"));
																		product.setCreditCardPaymentAllowed(jProductObject.optString("user_product_payment_eCreditCard"));

																		if (jProductObject.has("product_options")) {
																			JSONArray jProductOptionsArray = jProductObject.getJSONArray("product_options");
																			if (jProductOptionsArray != null && jProductOptionsArray.length() > 0) {
																				List<ProductOptionDB> productOptionDBS = new ArrayList<>();

																				for (int o = 0; o < jProductOptionsArray.length(); o++) {
																					JSONObject jProductOptionObject = jProductOptionsArray.getJSONObject(o);
																					if (jProductOptionObject != null) {
																						ProductOptionDB productOptionDB = new ProductOptionDB();

																						if (jProductOptionObject.has("iProductOptionId")) {
																							productOptionDB.setProductOptionId(jProductOptionObject.getString("iProductOptionId"));
																						}

																						if (jProductOptionObject.has("iAreaId")) {
																							productOptionDB.setAreaId(jProductOptionObject.getString("iAreaId"));
																						}

																						if (jProductOptionObject.has("iOptionId")) {
																							productOptionDB.setOptionId(jProductOptionObject.getString("iOptionId"));
																						}

																						if (jProductOptionObject.has("vName")) {
																							productOptionDB.setName(jProductOptionObject.getString("vName"));
																						}

																						if (jProductOptionObject.has("iProductId")) {
																							productOptionDB.setProductId(jProductOptionObject.getString("iProductId"));
																						}

																						if (jProductOptionObject.has("eStatus")) {
																							productOptionDB.setStatus(jProductOptionObject.getString("eStatus"));
																						}

																						if (jProductOptionObject.has("dtProductoptionsModifiedDate")) {
																							productOptionDB.setModifiedDate(jProductOptionObject.getString("dtProductoptionsModifiedDate"));
																						}

																						if (jProductOptionObject.has("vOptionName")) {
																							productOptionDB.setOptionName(jProductOptionObject.getString("vOptionName"));
																						}

																						// Each product option is inserted on its own as it
																						// is parsed.
																						coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);
																					}
																				}
																			}
																		}

																		products.add(product);
																	}
																}

																// The products of each category are inserted after
																// that category's product loop ends.
																coffee.getMySQLiteHelper(activity).insertProducts(products);
															}
														}
													}
												}

												// The categories are stored with the id of the area
												// they belong to.
												coffee.getMySQLiteHelper(activity).insertCategory(categories, area.getId());
											}
										}

										//set options for category to area
										if (jObject.has("options")) {
											JSONArray jOptionsArray = jObject.getJSONArray("options");
											if (jOptionsArray != null && jOptionsArray.length() > 0) {
												List<OptionDB> optionDBS = new ArrayList<>();

												for (int l = 0; l < jOptionsArray.length(); l++) {
													JSONObject jOptionObject = jOptionsArray.getJSONObject(l);
													if (jOptionObject != null) {
														OptionDB option = new OptionDB();

														if (jOptionObject.has("iOptionId")) {
															option.setId(jOptionObject.getString("iOptionId"));
														}

														if (jOptionObject.has("vOptionName")) {
															option.setName(jOptionObject.getString("vOptionName"));
														}

														if (jOptionObject.has("fPrice")) {
															option.setPrice(jOptionObject.getString("fPrice"));
														}

														if (jOptionObject.has("iCategoryId")) {
															option.setCategoryId(jOptionObject.getString("iCategoryId"));
														}

														if (jOptionObject.has("iAreaId")) {
															option.setAreaId(jOptionObject.getString("iAreaId"));
														}

														if (jOptionObject.has("vImageURL")) {
															option.setImgURL(jOptionObject.getString("vImageURL"));
														}

														if (jOptionObject.has("vStock")) {
															option.setStock(jOptionObject.getString("vStock"));
														}

														if (jOptionObject.has("eStatus")) {
															option.setStatus(jOptionObject.getString("eStatus"));
														}

														if (jOptionObject.has("dtOptionsModifiedDate")) {
															option.setModifiedDate(jOptionObject.getString("dtOptionsModifiedDate"));
														}

														if (jOptionObject.has("vProductNumber")) {
															option.setProductNumber(jOptionObject.getString("vProductNumber"));
														}

														optionDBS.add(option);
														// Each option is inserted as soon as it is parsed.
														coffee.getMySQLiteHelper(activity).insertOptionDB(option);
													}
												}

											}
										}

										areas.add(area);
									}
								}

								// This is a separate insertAreas call from the one for all_area
								// above, and it stores only the areas collected in this section.
								coffee.getMySQLiteHelper(activity).insertAreas(areas);
							}
						}
					}

					// This section runs even when success is not 1.
					if (jsonObject.has("subscriptions")) {
						List<Subscription> subscriptions = new ArrayList<>();
						JSONArray jSubscriptionsArray = jsonObject.getJSONArray("subscriptions");
						if (jSubscriptionsArray != null && jSubscriptionsArray.length() > 0) {
							for (int j = 0; j < jSubscriptionsArray.length(); j++) {
								JSONObject jObject = jSubscriptionsArray.getJSONObject(j);
								if (jObject != null) {

									Subscription subscription = new Subscription();

									if (jObject.has("iSubscriptionId")) {
										subscription.setId(jObject.getString("iSubscriptionId"));
									}

									if (jObject.has("vName")) {
										subscription.setName(jObject.getString("vName"));
									}

									if (jObject.has("iPrice")) {
										subscription.setPrice(jObject.getString("iPrice"));
									}

									if (jObject.has("tContent")) {
										subscription.setContent(jObject.getString("tContent"));
									}

									if (jObject.has("iBanDays")) {
										subscription.setBanDays(jObject.getString("iBanDays"));
									}

									if (jObject.has("eStatus")) {
										subscription.setStatus(jObject.getString("eStatus"));
									}

									if (jObject.has("iMonth")) {
										subscription.setMonth(jObject.getString("iMonth"));
									}

									if (jObject.has("dtSubscriptionsModifiedDate")) {
										subscription.setSubscriptionsModifiedDate(jObject.getString("dtSubscriptionsModifiedDate"));
									}

									if (jObject.has("iLocationId")) {
										subscription.setLocationId(jObject.getString("iLocationId"));
									}

									if (jObject.has("vSubscription")) {
										subscription.setSubscription(jObject.getString("vSubscription"));
									}

									if (jObject.has("user_subscribed_status")) {
										subscription.setUserSubscribedStatus(jObject.getString("user_subscribed_status"));
									}

									if (jObject.has("user_subscribed_status1")) {
										subscription.setUserSubscribedStatus1(jObject.getString("user_subscribed_status1"));
									}

									if (jObject.has("start_date")) {
										subscription.setStartDate(jObject.getString("start_date"));
									}

									if (jObject.has("end_date")) {
										subscription.setEndDate(jObject.getString("end_date"));
									}

									subscriptions.add(subscription);
								}
							}

							// Subscriptions are inserted as one list, and only when the array is
							// not empty.
							coffee.getMySQLiteHelper(activity).insertSubscriptions(subscriptions);
						}
					}

					if (jsonObject.has("document")) {
						List<Document> documents = new ArrayList<>();
						JSONArray jDocumentsArray = jsonObject.getJSONArray("document");
						if (jDocumentsArray != null && jDocumentsArray.length() > 0) {
							for (int j = 0; j < jDocumentsArray.length(); j++) {
								JSONObject jObject = jDocumentsArray.getJSONObject(j);
								if (jObject != null) {
									Document document = new Document();

									if (jObject.has("document_id")) {
										document.setId(jObject.getString("document_id"));
									}

									if (jObject.has("title")) {
										document.setTitle(jObject.getString("title"));
									}

									if (jObject.has("content")) {
										document.setContent(jObject.getString("content"));
									}

									documents.add(document);
								}
							}

							// An empty array stores nothing.
							coffee.getMySQLiteHelper(activity).insertDocs(documents);
						}
					}

					// a failure while reading the payment methods is logged and the sync goes on
					try {
						if (jsonObject.has("payment_methods")) {
							List<PaymentMethod> paymentMethods = new ArrayList<>();

							JSONArray jArray = jsonObject.getJSONArray("payment_methods");
							if (jArray != null && jArray.length() > 0) {
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jObject = jArray.getJSONObject(i);
									if (jObject != null) {
										PaymentMethod paymentMethod = new PaymentMethod();
										if (jObject.has("payment_id")) {
											paymentMethod.setId(jObject.getString("payment_id"));
										}

										if (jObject.has("title")) {
											paymentMethod.setTitle(jObject.getString("title"));
										}

										if (paymentMethod.getTitle() != null) {
											// The "Pay With Salary" title, compared without case,
											// is replaced with the localized string. This happens
											// before the matching further down, so that title
											// never counts as "ePay" or "Company Payment".
											if(paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")){
												paymentMethod.setTitle(activity.getString(R.string.lontraek));
											}
										}

										if (jObject.has("secret")) {
											// getJSONObject throws when "secret" is not an object,
											// and the catch below then stops every remaining
											// payment entry.
											JSONObject jSecretObject = jObject.getJSONObject("secret");
											if (jSecretObject != null) {
												if (jSecretObject.has("vMerchantId")) {
													paymentMethod.setMerchantId(jSecretObject.getString("vMerchantId"));
												}

												if (jSecretObject.has("vSecretKey")) {
													paymentMethod.setSecretKey(jSecretObject.getString("vSecretKey"));
												}
											}
										} else {
											// A method without a secret gets empty strings here,
											// not null.
											paymentMethod.setMerchantId("");
											paymentMethod.setSecretKey("");
										}


										if (jObject.has("user_info")) {

											// optJSONObject gives null for a value that is not an
											// object, so such a user_info is ignored.
											final JSONObject userObject = jObject.optJSONObject("user_info");
											if (userObject != null) {
												// These flags only last until the reset below. When
												// activity is not null, that reset replaces them
												// after the loop.
												coffee.setUserDepartmentPaymentMethodAllowed(userObject.optString("is_company_payment") + "");
												coffee.setUserCreditCardPaymentMethodAllowed(userObject.optString("is_card_payment") + "");

												if (activity != null) {
													Profile profile = LocalStorage.getInstance(activity).getUserInfo();
													if (profile != null) {
														profile.setDepartmentPaymentAllowed(userObject.optString("is_company_payment") + "");
														profile.setCreditCardPaymentAllowed(userObject.optString("is_card_payment") + "");
													}
												}
											}

										}


										// A method with a missing or empty id is neither listed
										// nor stored.
										if (!TextUtils.isEmpty(paymentMethod.getId())) {
											paymentMethods.add(paymentMethod);
											coffee.getMySQLiteHelper(activity).insertPaymentMethod(paymentMethod);
										}
									}

								}

								// Both payment flags start at "No" and become "Yes" only when a
								// stored method has the matching title. This replaces the values
								// taken from user_info earlier in the sync. The step runs only
								// when payment_methods is present and not empty, so otherwise the
								// earlier values stand.
								if (activity != null) {
									LocalStorage localStorage = LocalStorage.getInstance(activity);

									Profile profile = localStorage.getUserInfo();

									String userDepartmentPaymentMethodAllowed = "No";
									String userCreditCardPaymentMethodAllowed = "No";

									coffee.setUserCreditCardPaymentMethodAllowed(userCreditCardPaymentMethodAllowed);
									coffee.setUserDepartmentPaymentMethodAllowed(userDepartmentPaymentMethodAllowed);

									profile.setCreditCardPaymentAllowed(userCreditCardPaymentMethodAllowed);
									profile.setDepartmentPaymentAllowed(userDepartmentPaymentMethodAllowed);


									for (int i = 0; i < paymentMethods.size(); i++) {
										PaymentMethod paymentMethod = paymentMethods.get(i);

										if (paymentMethod.getTitle() != null) {
											// "ePay", compared without case, enables card payment,
											// and "Company Payment" enables department payment.
											// Any other title leaves both flags unchanged.
											if (paymentMethod.getTitle().equalsIgnoreCase("ePay")) {
												//credit card payment allowed
												userCreditCardPaymentMethodAllowed = "Yes";
												coffee.setUserCreditCardPaymentMethodAllowed(userCreditCardPaymentMethodAllowed);
												profile.setCreditCardPaymentAllowed(userCreditCardPaymentMethodAllowed);
											} else if (paymentMethod.getTitle().equalsIgnoreCase("Company Payment")) {
												userDepartmentPaymentMethodAllowed = "Yes";
												coffee.setUserDepartmentPaymentMethodAllowed(userDepartmentPaymentMethodAllowed);
												profile.setDepartmentPaymentAllowed(userDepartmentPaymentMethodAllowed);
											}
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// When an exception stops this section, the payment methods already
						// inserted stay in the database and the flags keep whatever values they
						// had reached.
						e.printStackTrace();
					}

					if (jsonObject.has("locationarea")) {
						JSONArray jLocationAreaArray = jsonObject.getJSONArray("locationarea");
						if (jLocationAreaArray != null && jLocationAreaArray.length() > 0) {
							for (int j = 0; j < jLocationAreaArray.length(); j++) {
								LocationArea locationArea = new LocationArea();

								JSONObject jObject = jLocationAreaArray.getJSONObject(j);
								if (jObject != null) {

									if (jObject.has("iLocationAreaId")) {
										locationArea.setLocationAreaId(jObject.getString("iLocationAreaId"));
									}

									if (jObject.has("iLocationId")) {
										locationArea.setLocationId(jObject.getString("iLocationId"));
									}

									if (jObject.has("iAreaId")) {
										locationArea.setAreaId(jObject.getString("iAreaId"));
									}

									if (jObject.has("iAdminId")) {
										locationArea.setAdminId(jObject.getString("iAdminId"));
									}

									if (jObject.has("vPostCode")) {
										locationArea.setPostCode(jObject.getString("vPostCode"));
									}

									if (jObject.has("vTown")) {
										locationArea.setTown(jObject.getString("vTown"));
									}

									if (jObject.has("vCountry")) {
										locationArea.setCountry(jObject.getString("vCountry"));
									}

									if (jObject.has("vPhone")) {
										locationArea.setPhone(jObject.getString("vPhone"));
									}

									if (jObject.has("vLatitude")) {
										locationArea.setLatitude(jObject.getString("vLatitude"));
									}

									if (jObject.has("vLongitude")) {
										locationArea.setLongitude(jObject.getString("vLongitude"));
									}

									if (jObject.has("vAltitude")) {
										locationArea.setAltitude(jObject.getString("vAltitude"));
									}

									if (jObject.has("iAreaAdminId")) {
										locationArea.setAreaAdminId(jObject.getString("iAreaAdminId"));
									}

									if (jObject.has("eStatus")) {
										locationArea.setStatus(jObject.getString("eStatus"));
									}

									if (jObject.has("dtUpdatedDate")) {
										locationArea.setUpdatedDate(jObject.getString("dtUpdatedDate"));
									}

									if (jObject.has("vArea")) {
										locationArea.setArea(jObject.getString("vArea"));
									}

									if (jObject.has("area_status")) {
										locationArea.setAreaStatus(jObject.getString("area_status"));
									}


									// Each location-area row is inserted as soon as it is parsed.
									coffee.getMySQLiteHelper(activity).insertLocationArea(locationArea);
								}
							}
						}
					}


					//set the new sync time.
					SharedPreferences.Editor shareValuesEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
					// getString throws when "sync_time" is missing. All the inserts above are then
					// already done, but no sync time is saved, initializeCoffee does not run and
					// the method returns "".
					String newSyncTime = jsonObject.getString("sync_time");
					// All seven sync keys receive the same server time, so every later partial
					// sync starts from this point.
					shareValuesEditor.putString("total_sync_time", newSyncTime);
					shareValuesEditor.putString("order_history_sync_time", newSyncTime);
					shareValuesEditor.putString("subscriptions_sync_time", newSyncTime);
					shareValuesEditor.putString("notification_sync_time", newSyncTime);
					shareValuesEditor.putString("profile_sync_time", newSyncTime);
					shareValuesEditor.putString("category_sync_time", newSyncTime);
					shareValuesEditor.putString("product_listing_sync_time", newSyncTime);
					// commit() writes synchronously, so the new times are stored before
					// initializeCoffee runs.
					shareValuesEditor.commit();


					//initialize coffee lib here..
					coffee.initializeCoffee(activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure ends with "", while the rows and preferences written before the
				// failure remain.
				return "";
			}
		}

		// On success this is the raw response text, and for a null or empty response it is that
		// same value.
		return response;
	}



    public static boolean localLoginParsing(String apiName, String username,
                                            String password, Coffee coffee) {

        String result = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().get(apiName));
        boolean status = false;
        if (result != null) {

            try {
                JSONArray jsonResponse = new JSONArray(result);

                // An empty array throws here and is caught below, so the result is false and
                // coffee is unchanged.
                JSONObject jsonObject = jsonResponse.getJSONObject(0);
                if (jsonObject != null) {
                    // A missing "success" key throws and the method returns false. Once status is
                    // true, a later failure (for example a missing "message" key) leaves it true.
                    // Setters already applied stay applied.
                    status = jsonObject.getString("success").equalsIgnoreCase("1");
                    if (status) {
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
                            coffee.setLocation((jsonObject.getString("location")));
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
                        // Display name and name both come from the same "name" key.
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
                        // These keys are copied only when present, so absent keys keep whatever
                        // coffee held before.
                        if (jsonObject.has("isFirstTimeLogin")) {
                            // Only "Yes", in any letter case, means a first-time login; any other
                            // value means false.
                            coffee.setFirstTimeLogin(jsonObject.getString("isFirstTimeLogin").toString().equalsIgnoreCase("Yes") ? true : false);
                        }
                        if (jsonObject.has("subscriptions")) {
                            // A malformed percent escape in the subscriptions text is not caught
                            // by parseStoredCardList, so it lands in the catch below. The method
                            // then still returns true, but the message is not set.
                            parseStoredCardList(coffee, jsonObject.getString("subscriptions"));
                        }
                        status = true;
                    } else {
                        status = false;
                    }

                    // The message is stored whether or not login succeeded.
                    coffee.setMessage(jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return status;
    }

    private static void parseStoredCardList(Coffee coffee, String cardListResponse) {

        // A null or empty string leaves any stored subscriptions as they are. A non-empty string
        // with no valid entry replaces them with an empty list.
        if (!TextUtils.isEmpty(cardListResponse)) {
            String[] items = cardListResponse.split(",");

            List<CardSubscription> lstCardSubscription = new ArrayList<CardSubscription>();
            // The first comma-separated item is never parsed as a card; entries start at index 1.
            // Example: "x,1%7CVisa%7C4111%7Ccard" skips "x", decodes the rest to
            // "1|Visa|4111|card", and gives id 1, name Visa, cardNo 4111, paymentType card.
            for (int i = 1; i < items.length; i++) {
                CardSubscription cardSubscription = new CardSubscription();
                String cardItemObj = items[i];
                try {
                    // Decoding happens after the comma split, so an encoded comma (%2C) inside a
                    // field does not split the list. A "+" decodes to a space.
                    cardItemObj = URLDecoder.decode(cardItemObj, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String[] cardItems = cardItemObj.split("\\|");
                // Only entries with exactly four fields are kept; others are dropped without
                // notice. String.split drops trailing empty strings, so "1|Visa|4111|" yields
                // three fields and is dropped.
                if (cardItems != null && cardItems.length == 4) {

                    for (int j = 0; j < cardItems.length; j++) {
                        //id|name|cardNo|payment_type
                        if (j == 0) {
                            cardSubscription.setId(cardItems[0]);
                        }
                        if (j == 1) {
                            cardSubscription.setName(cardItems[1]);
                        }

                        if (j == 2) {
                            cardSubscription.setCardNo(cardItems[2]);
                        }
                        if (j == 3) {
                            cardSubscription.setPaymentType(cardItems[3]);
                        }
                    }
                    lstCardSubscription.add(cardSubscription);
                }
            }
            // The list replaces the previous subscriptions rather than adding to them.
            coffee.setCardSubscriptions(lstCardSubscription);
        }
    }

    public static boolean exchangeLogin(String username, String password, int port,
                                        String host, String serverAddress, String domain, String uRL,
                                        String passwordServer, String portCoffee, Coffee coffee) {
        String response = null;

        // Stays false when the request throws or the response lacks the success marker. In the
        // second case coffee is not modified.
        boolean success = false;
        try {
            response = ExchangeServerRequest
                    .sendRequestUsingNtlmAuthentication(coffee, username, password,
                            serverAddress, domain, passwordServer, port, host, portCoffee,
                            uRL);

            // Success is detected by a plain substring match on the raw response. No XML is parsed
            // for this check.
            if (response != null && !response.equalsIgnoreCase("")
                    && response.contains("ResponseClass=\"Success\"")) {

                // success is set before the XML is parsed. If parsing later throws, the method
                // still returns true, but the catch below blanks the profile fields. Username and
                // password stay set.
                success = true;
                coffee.setUserName(username);
                coffee.setPassword(password);

                String finalResult = ExchangeServerRequest.formatXml(response);

                XMLParser parser = new XMLParser();
                org.w3c.dom.Document doc = parser.getDomElement(finalResult); // getting
                // DOM
                // element

                String name = "", eMail = "";
                // Only the first t:Mailbox and the first t:Contact are read. Any further matches
                // are ignored.
                NodeList items = doc.getElementsByTagName("t:Mailbox");
                if (null != items && items.getLength() > 0) {
                    Element e = (Element) items.item(0);
                    name = parser.getValue(e, "t:Name");
                    eMail = parser.getValue(e, "t:EmailAddress");
                }

                String displayname = "",
                        culture = "",
                        firstname = "",
                        initials = "",
                        company = "",
                        contactsource = "",
                        department = "",
                        jobtitle = "",
                        manager = "",
                        lastname = "",
                        officelocation = "";

                NodeList nl = doc.getElementsByTagName("t:Contact");
                if (null != nl && nl.getLength() > 0) {
                    Element e = (Element) nl.item(0);
                    if (null != e) {
                        displayname = parser.getValue(e, "t:DisplayName");
                        culture = parser.getValue(e, "t:Culture");
                        firstname = parser.getValue(e, "t:GivenName");
                        initials = parser.getValue(e, "t:Initials");
                        company = parser.getValue(e, "t:CompanyName");
                        contactsource = parser.getValue(e,
                                "t:ContactSource");

                        try {
                            department = parser.getValue(e,
                                    "t:Department");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            department = "test";
                        }
                        jobtitle = parser.getValue(e, "t:JobTitle");

                        try {
                            manager = parser.getValue(e,
                                    "t:Manager");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            manager = "test";
                        }
                        lastname = parser.getValue(e, "t:Surname");
                        officelocation = parser.getValue(e,
                                "t:OfficeLocation");
                    }
                }

                String mobilePhone = "";

                NodeList phoneNumbers = doc
                        .getElementsByTagName("t:PhoneNumbers");

                if (null != phoneNumbers && phoneNumbers.getLength() > 0) {
                    NodeList phones = phoneNumbers.item(0).getChildNodes();
                    if (phones != null && phones.getLength() > 0) {

                        for (int k = 0; k < phones.getLength(); k++) {

                            if (phones.item(k) instanceof Element) {
                                Element e = (Element) phones.item(k);

                                // getAttribute returns an empty string when the attribute is
                                // absent, so elements without Key are skipped rather than failing.
                                // The first MobilePhone entry wins.
                                if (e.getAttribute("Key").equalsIgnoreCase(
                                        "MobilePhone")) {
                                    mobilePhone = phones.item(k)
                                            .getTextContent();
                                    break;
                                }
                            }
                        }
                    }
                }

                String street = "", city = "", state = "", country = "", postalcode = "";

                // Failures while reading the address are caught here, so they do not trigger the
                // outer reset. Address fields read before the failure keep their values; the rest
                // stay empty.
                try {
                    nl = doc.getElementsByTagName("t:PhysicalAddresses");
                    if (null != nl && nl.getLength() > 0) {
                        Element e = (Element) nl.item(0);
                        if (null != e) {
                            street = parser.getValue(e, "t:Street");
                            city = parser.getValue(e, "t:City");
                            state = parser.getValue(e, "t:State");
                            country = parser.getValue(e,
                                    "t:CountryOrRegion");
                            postalcode = parser.getValue(e,
                                    "t:PostalCode");

                            NodeList childnl = nl.item(0).getChildNodes();
                            if (childnl != null && childnl.getLength() > 0) {
                                Node child = childnl.item(0);
                                if (child instanceof Element && child.hasAttributes()) {
                                    NamedNodeMap attributes = child.getAttributes();
                                    for (int a = 0; a < attributes.getLength(); a++) {
                                        Attr attribute = (Attr) attributes.item(0);
                                        attribute.getName();
                                        attribute.getValue();
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Every profile field is overwritten here, including with the initial empty string
                // when the response lacked that element.
                coffee.setName(name);
                coffee.setEmail(eMail);
                coffee.setDisplayName(displayname);
                coffee.setCulture(culture);
                coffee.setFirstname(firstname);
                coffee.setLastname(lastname);
                coffee.setInitials(initials);
                coffee.setCompanyName(company);
                coffee.setStreet(street);
                coffee.setCity(city);
                coffee.setState(state);
                coffee.setCountry(country);
                coffee.setPostalCode(postalcode);

                coffee.setOfficeLocation(officelocation);
                coffee.setManager(manager);
                coffee.setJobtitle(jobtitle);
                coffee.setDepartment(department);
                coffee.setContactSource(contactsource);
                coffee.setPhoneNumber(mobilePhone);
            }
        } catch (Throwable t) {
            // Runs when the request itself or any later step throws. The profile fields are
            // blanked so no stale profile from an earlier login survives.
            t.printStackTrace();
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

        return success;
    }

    public static boolean forgotPasswordParsing(String apiName, Coffee coffee) {

        String result = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().get(apiName));
        boolean status = false;

    if(!TextUtils.isEmpty(result)){
        JSONArray jsonGroupArray = null;
        try {
            jsonGroupArray = new JSONArray(result);
            if(jsonGroupArray.length()>0){
                // An empty array leaves status false and the message unchanged. A missing
                // "message" key throws after status is set, so the returned status still holds.
                status = jsonGroupArray.getJSONObject(0)
                        .getString("success").equalsIgnoreCase("1");
                coffee.setMessage(jsonGroupArray.getJSONObject(0).getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
        return status;

    }

    public static boolean addRemoveFavoritesParsing(String apiName, Coffee coffee) {

        String result = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().get(apiName));
        boolean status = false;

        if(!TextUtils.isEmpty(result)){
            JSONArray jsonGroupArray = null;
            try {
                jsonGroupArray = new JSONArray(result);
                if(jsonGroupArray.length()>0){
                    // Same response shape as forgotPasswordParsing: the first object's "success"
                    // equal to "1" in any case means true.
                    status = jsonGroupArray.getJSONObject(0)
                            .getString("success").equalsIgnoreCase("1");
                    coffee.setMessage(jsonGroupArray.getJSONObject(0).getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return status;

    }

    public static String getDocumentDataParsing(String apiName, Coffee coffee) {

        String result = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().get(apiName));


        // Returned unparsed; null or empty responses pass through unchanged.
        return result;

    }

    public static boolean registerParsing(String apiName, Coffee coffee) {

        String result = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().get(apiName));
        boolean success = false;

        if(!TextUtils.isEmpty(result)){
            JSONArray jsonGroupArray = null;
            try {
                jsonGroupArray = new JSONArray(result);
                if(jsonGroupArray.length()>0){

                    JSONObject jsonObject = jsonGroupArray.getJSONObject(0);
                    if (jsonObject != null) {
                        success = jsonObject.getString("success")
                                .equalsIgnoreCase("1");
                        if(success){
                            // Unlike login, empty values never overwrite existing fields here. The
                            // key names also differ from login ("email", "username" rather than
                            // "vEmail", "vUserName").
                            if(jsonObject.has("user_id") && !TextUtils.isEmpty(jsonObject.getString("user_id"))){
                                coffee.setUserId(jsonObject.getString("user_id"));
                            }
                            if(jsonObject.has("location_id") && !TextUtils.isEmpty(jsonObject.getString("location_id"))){
                                coffee.setLocationId(jsonObject.getString("location_id"));
                            }
                            if(jsonObject.has("department") && !TextUtils.isEmpty(jsonObject.getString("department"))){
                                coffee.setDepartment(jsonObject.getString("department"));
                            }
                            if(jsonObject.has("name") && !TextUtils.isEmpty(jsonObject.getString("name"))){
                                coffee.setName(jsonObject.getString("name"));
                            }
                            if(jsonObject.has("email") && !TextUtils.isEmpty(jsonObject.getString("email"))){
                                coffee.setEmail(jsonObject.getString("email"));
                            }
                            if(jsonObject.has("username") && !TextUtils.isEmpty(jsonObject.getString("username"))){
                                coffee.setUserName(jsonObject.getString("username"));
                            }
                            if(jsonObject.has("job_title") && !TextUtils.isEmpty(jsonObject.getString("job_title"))){
                                coffee.setJobtitle(jsonObject.getString("job_title"));
                            }
                        }
                        // Set on failure too. If the key is missing, the JSONException is caught,
                        // and success keeps the value already set.
                        coffee.setMessage(jsonObject.getString("message"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return success;

    }

    public static boolean saveProfileParsing(String apiName, Coffee coffee) {

        String result = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().get(apiName));
        boolean success = false;

        if(!TextUtils.isEmpty(result)){
            JSONArray jsonGroupArray = null;
            try {
                jsonGroupArray = new JSONArray(result);
                if(jsonGroupArray.length()>0){
                    // Only the outcome and the message are read; no profile fields are updated
                    // from this response.
                    success = jsonGroupArray.getJSONObject(0)
                            .getString("success").equalsIgnoreCase("1");
                    coffee.setMessage(jsonGroupArray.getJSONObject(0).getString("message"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return success;

    }




    /**
     * Fetches subscriptionURL and reads one object holding success, sync_time, message and the
     * "Ikke aktive" and "Aktive" arrays. Returns the subscriptions grouped by status. On an empty
     * response or a parse error it returns only what was merged, usually an empty list.
     */
    public static List<Subscription> getSubscriptionsParsing(String subscriptionURL, Coffee coffee,Activity mActivity) {
        List<Subscription> subscriptions = new ArrayList<>();
        List<Subscription> notRegistered = new ArrayList<>();
        List<Subscription> registered = new ArrayList<>();
        List<Subscription> cancelled = new ArrayList<>();
        String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(subscriptionURL));
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // getString turns a numeric 1 into "1", so success is accepted whether it is
                    // sent as a number or a string.
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {

                        // The sync time is committed before the subscription arrays are read, so
                        // it is stored even when a missing array key later aborts parsing.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                        editor.putString("subscriptions_sync_time", jsonObject.getString("sync_time"));
                        editor.commit();

                        // Parsed before Aktive, so within each status group these entries come
                        // first. For example, A (Tilmeldt) from here plus B (Ikke tilmeldt) and C
                        // (Tilmeldt) from Aktive give the order B, A, C.
                        JSONArray jsonArray1 = jsonObject.getJSONArray("Ikke aktive");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            Subscription subscription = new Subscription();

                            if (jsonObject1.has("iSubscriptionId")) {
                                subscription.setId(jsonObject1.getString("iSubscriptionId"));
                            }
                            if (jsonObject1.has("vName")) {
                                subscription.setName(jsonObject1.getString("vName"));
                            }
                            if (jsonObject1.has("iPrice")) {
                                subscription.setPrice(jsonObject1.getString("iPrice"));
                            }
                            if (jsonObject1.has("tContent")) {
                                subscription.setContent(jsonObject1.getString("tContent"));
                            }
                            if (jsonObject1.has("iBanDays")) {
                                subscription.setBanDays(jsonObject1.getString("iBanDays"));
                            }
                            if (jsonObject1.has("eStatus")) {
                                subscription.setStatus(jsonObject1.getString("eStatus"));
                            }
                            if (jsonObject1.has("iMonth")) {
                                subscription.setMonth(jsonObject1.getString("iMonth"));
                            }
                            if (jsonObject1.has("dtSubscriptionsModifiedDate")) {
                                subscription.setSubscriptionsModifiedDate(jsonObject1.getString("dtSubscriptionsModifiedDate"));
                            }
                            if (jsonObject1.has("iLocationId")) {
                                subscription.setLocationId(jsonObject1.getString("iLocationId"));
                            }
                            if (jsonObject1.has("vSubscription")) {
                                subscription.setSubscription(jsonObject1.getString("vSubscription"));
                            }
                            if (jsonObject1.has("vLocation")) {
                                subscription.setLocation(jsonObject1.getString("vLocation"));
                            }
                            if (jsonObject1.has("user_subscribed_status")) {
                                subscription.setUserSubscribedStatus(jsonObject1.getString("user_subscribed_status"));
                            }
                            if (jsonObject1.has("user_subscribed_status1")) {
                                subscription.setUserSubscribedStatus1(jsonObject1.getString("user_subscribed_status1"));
                            }
                            if (jsonObject1.has("start_date")) {
                                subscription.setStartDate(jsonObject1.getString("start_date"));
                            }
                            if (jsonObject1.has("end_date")) {
                                subscription.setEndDate(jsonObject1.getString("end_date"));
                            }

                            // An entry whose user_subscribed_status1 matches none of these three
                            // values, ignoring case, is parsed but never returned or stored.
                            if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
                                notRegistered.add(subscription);
                            } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
                                registered.add(subscription);
                            } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")) {
                                cancelled.add(subscription);
                            }

                        }

                        // Both arrays must be present. A missing one throws, and the groups are
                        // merged into subscriptions only after both loops, so the method then
                        // returns an empty list and stores nothing.
                        JSONArray jsonArray2 = jsonObject.getJSONArray("Aktive");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
                            Subscription subscription = new Subscription();

                            if (jsonObject1.has("iSubscriptionId")) {
                                subscription.setId(jsonObject1.getString("iSubscriptionId"));
                            }
                            if (jsonObject1.has("vName")) {
                                subscription.setName(jsonObject1.getString("vName"));
                            }
                            if (jsonObject1.has("iPrice")) {
                                subscription.setPrice(jsonObject1.getString("iPrice"));
                            }
                            if (jsonObject1.has("tContent")) {
                                subscription.setContent(jsonObject1.getString("tContent"));
                            }
                            if (jsonObject1.has("iBanDays")) {
                                subscription.setBanDays(jsonObject1.getString("iBanDays"));
                            }
                            if (jsonObject1.has("eStatus")) {
                                subscription.setStatus(jsonObject1.getString("eStatus"));
                            }
                            if (jsonObject1.has("iMonth")) {
                                subscription.setMonth(jsonObject1.getString("iMonth"));
                            }
                            if (jsonObject1.has("dtSubscriptionsModifiedDate")) {
                                subscription.setSubscriptionsModifiedDate(jsonObject1.getString("dtSubscriptionsModifiedDate"));
                            }
                            if (jsonObject1.has("iLocationId")) {
                                subscription.setLocationId(jsonObject1.getString("iLocationId"));
                            }
                            if (jsonObject1.has("vSubscription")) {
                                subscription.setSubscription(jsonObject1.getString("vSubscription"));
                            }
                            if (jsonObject1.has("vLocation")) {
                                subscription.setLocation(jsonObject1.getString("vLocation"));
                            }
                            if (jsonObject1.has("user_subscribed_status")) {
                                subscription.setUserSubscribedStatus(jsonObject1.getString("user_subscribed_status"));
                            }
                            if (jsonObject1.has("user_subscribed_status1")) {
                                subscription.setUserSubscribedStatus1(jsonObject1.getString("user_subscribed_status1"));
                            }
                            if (jsonObject1.has("start_date")) {
                                subscription.setStartDate(jsonObject1.getString("start_date"));
                            }
                            if (jsonObject1.has("end_date")) {
                                subscription.setEndDate(jsonObject1.getString("end_date"));
                            }

                            if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
                                notRegistered.add(subscription);
                            } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
                                registered.add(subscription);
                            } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")) {
                                cancelled.add(subscription);
                            }

                        }
                        // Ordered: not registered first, then registered, then cancelled
                        subscriptions.addAll(notRegistered);
                        subscriptions.addAll(registered);
                        subscriptions.addAll(cancelled);
                    }
                    // Nothing is written to the database for an empty result.
                    if (subscriptions.size() > 0) {
                        coffee.getMySQLiteHelper(mActivity).insertSubscriptions(subscriptions);
                    }
                    // Runs whether or not success is "1", as long as the array has an element. A
                    // missing "message" key is caught after the subscriptions were already stored,
                    // and the list is still returned.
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
     * The first element carries the success flag and is read as a field as well. Every element,
     * including the first, therefore needs field_name, placeholder, is_mandatory and is_visible. A
     * missing key stops the loop, and the fields read before it are returned.
     */
    public static List<Field> getRegistrationFieldsParsing(String registrationFieldURL) {
        List<Field> fieldList = new ArrayList<>();
        String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(registrationFieldURL));
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Field field = new Field();
                            field.setName(jsonObject.getString("field_name"));
                            field.setPlaceHolder(jsonObject.getString("placeholder"));
                            // Only "Yes", in any case, gives true. Any other value, including an
                            // empty string, gives false.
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
                            fieldList.add(field);
                        }
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        return fieldList;
    }

    /**
     * Returns null for an empty response, a success other than 1, or a missing success key.
     * Optional keys absent from the response leave the matching profile values unset.
     */
    public static Profile getProfileDetailsParsing(String profileURL) {
        Profile profile = null;
        String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(profileURL));
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null) {
                        if (jsonObject.getInt("success") == 1) {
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
                        } else {
                            profile = null;
                        }
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } else {
            profile = null;
        }
        return profile;
    }

    /**
     * Builds one field per "v" key of the first response element. Every field is mandatory and
     * visible through setFieldData. Returns an empty list on an empty response, a success other
     * than 1 or a parse error.
     */
    public static List<Field> getProfileFieldDetailsParsing(String profileFieldURL, Coffee coffee) {
        List<Field> fieldList = new ArrayList<>();
        String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(profileFieldURL));
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null) {
                        if (jsonObject.getInt("success") == 1) {

                            // Every key starting with "v" becomes a profile field
                            Iterator<?> keys = jsonObject.keys();
                            // Keys come in the JSONObject's own iteration order, and that order
                            // becomes the order of the returned fields.
                            while (keys.hasNext()) {
                                // Each key has its own try, so one unreadable value skips that
                                // field without dropping the others.
                                try {
                                    String key = (String) keys.next();
                                    // startsWith is case-sensitive, so only keys beginning with a
                                    // lowercase "v" become fields. success, name and other keys
                                    // are ignored.
                                    if (key.startsWith("v")) {
                                        String value = jsonObject.getString(key);
                                        // The password shown is the one held by coffee, not the
                                        // value in the response.
                                        if (key.equalsIgnoreCase("vPassword")) {
                                            value = coffee.getPassword();
                                        } else if (key.equalsIgnoreCase("vCompany")) {
                                            value = jsonObject.getString(key);
                                        } else if (key.equalsIgnoreCase("vInitial")) {
                                            if (jsonObject.has("name")) {
                                                value = jsonObject.getString("name");
                                            }
                                        }
                                        fieldList.add(setFieldData(key, value));
                                    }
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        return fieldList;
    }

    /**
     * Maps known profile keys to Danish labels. A switch on a String throws on null, so the field
     * must already have a name, which setFieldData always sets first.
     */
    private static void setPlaceHolder(Field field) {
        switch (field.getName()) {
            case "vUserName":
                field.setPlaceHolder("Brugernavn");
                break;
            case "vCompany":
                field.setPlaceHolder("Firma");
                break;
            case "vLocation":
                field.setPlaceHolder("Lokation");
                break;
            case "vDepartment":
                field.setPlaceHolder("Afdeling");
                break;
            case "vEmail":
                field.setPlaceHolder("Email");
                break;
            case "vMobile":
                field.setPlaceHolder("Mobile");
                break;
            case "vPassword":
                field.setPlaceHolder("Adgangskode");
                break;
            case "vJobTitle":
                field.setPlaceHolder("Jobtitel");
                break;
            case "vInitial":
                field.setPlaceHolder("Navn");
                break;
            case "vSalaryNumber":
                field.setPlaceHolder("Løn nummer");
                break;
            // For example, "vPostalCode" becomes "PostalCode", and a bare "v" gives an empty
            // placeholder.
            default:
                // Strip the leading type prefix from the key
                field.setPlaceHolder(field.getName().trim().substring(1, field.getName().length()));
                break;
        }

    }

    /**
     * Every field made here is mandatory and visible, whatever the server sent.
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
     * The first element's success flag gates the list, and that element is also returned as a
     * company.
     */
    public static List<Company> getCompaniesParsing(String companiesURL) {
        List<Company> companies = new ArrayList<>();
        String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(companiesURL));
        // Only null is rejected here. An empty string fails in the JSONArray constructor, and the
        // catch returns an empty list.
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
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
     * The first element carries the success flag and is also parsed as a location, so it needs the
     * same keys as the rest.
     */
    public static List<Location> getLocationsParsing(Coffee coffee, Activity mActivity, String locationsURL) {
        List<Location> locations = new ArrayList<>();
        String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(locationsURL));
        // Only null is rejected here. An empty string fails in the JSONArray constructor and ends
        // in the catch with an empty list.
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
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

                            // area_list is required on every element. If it is missing, the
                            // JSONException ends the whole loop, so setLocations and
                            // insertLocations are skipped and only the locations gathered so far
                            // are returned.
                            final JSONArray areaJsonArray = jsonObject.getJSONArray("area_list");
                            final List<Area> areaList = new ArrayList<>();
                            for (int k = 0; k < areaJsonArray.length(); k++) {
                                JSONObject areaJsonObject = areaJsonArray.getJSONObject(k);
                                Area area = new Area();
                                area.setId(areaJsonObject.getString("area_id"));
                                area.setName(areaJsonObject.getString("area_name"));
                                area.setStatus(areaJsonObject.getString("status"));
                                areaList.add(area);
                            }

                            // A non-numeric id throws NumberFormatException out of the comparator.
                            // It is caught here, and the areas are still stored, but their order
                            // is then not guaranteed.
                            try {
                                Collections.sort(areaList, new Comparator<Area>() {
                                    @Override
                                    public int compare(Area area1, Area area2) {
                                        // Ids are compared as numbers, so "10", "2", "7" sort as
                                        // 2, 7, 10 rather than the string order 10, 2, 7.
                                        int areaId1 = Integer.parseInt(area1.getId());
                                        int areaId2 = Integer.parseInt(area2.getId());
                                        return areaId1 - areaId2;
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            location.setAreas(areaList);

                            // Locations without areas are skipped
                            if (areaList.size() > 0)
                                locations.add(location);
                        }
                        // Only locations with at least one area reach the cache and the database.
                        // This still runs with an empty list when every location was skipped.
                        coffee.setLocations(locations);
                        coffee.getMySQLiteHelper(mActivity).insertLocations(locations);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return locations;
    }

    /**
     * The parsed categories are stored under lastLocationId. Every exception is caught, so a parse
     * failure returns the categories read so far without writing them to the database or storing a
     * new sync time.
     */
    public static List<Category> getCategoriesParsing(String lastLocationId, String categoryURL, Coffee coffee, Activity mActivity) {
        List<Category> categories = new ArrayList<>();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
            prefs.getString("category_sync_time", "");
            String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(categoryURL));
            if (!TextUtils.isEmpty(response)) {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    List<CategoryShiftType> categoryShiftTypes1 = new ArrayList<>();

                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Category category = new Category();

                            if (jsonObject.has("category_id")) {
                                category.setId(jsonObject.getString("category_id"));
                            }
                            if (jsonObject.has("category_name")) {
                                category.setName(jsonObject.getString("category_name"));
                            }
                            if (jsonObject.has("cover_category_image")) {
                                category.setCoverImageURL(jsonObject.getString("cover_category_image"));
                            }
                            if (jsonObject.has("iCategoryLocationId")) {
                                category.setCategoryLocationId(jsonObject.getString("iCategoryLocationId"));
                            }
                            if (jsonObject.has("iSeqNo")) {
                                category.setSeqNo(jsonObject.getString("iSeqNo"));
                            }
                            if (jsonObject.has("area_id")) {
                                category.setAreaId(jsonObject.getString("area_id"));
                            }
                            if (jsonObject.has("area_status")) {
                                category.setAreaStatus(jsonObject.getString("area_status"));
                            }
                            if (jsonObject.has("category_image_url")) {
                                category.setImageURL(jsonObject.getString("category_image_url"));
                            }
                            if (jsonObject.has("location_area_status")) {
                                category.setLocationAreaStatus(jsonObject.getString("location_area_status"));
                            }

                            if (jsonObject.has("is_breakfast")) {
                                category.setIsBreakfast("" + jsonObject.getString("is_breakfast"));
                            }
                            if (jsonObject.has("is_lunch")) {
                                category.setIsLunch("" + jsonObject.getString("is_lunch"));
                            }
                            if (jsonObject.has("is_takeaway")) {
                                category.setIsTakeAway("" + jsonObject.getString("is_takeaway"));
                            }

                            category.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
                            category.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));
                            // These user-specific keys are applied after is_company_payment and
                            // is_card_payment, so they always decide both flags. optString gives
                            // "" when a key is absent, and that "" then replaces the earlier
                            // value.
                            category.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
                            category.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));

                            // Shift times are only sent with the first category and shared by the rest
                            if (i == 0) {
                                // optJSONArray returns null when shift_time is not an array, so a
                                // non-array value is treated like a missing one.
                                if (jsonObject.has("shift_time")) {
                                    JSONArray shiftTimeJSONArray = jsonObject.optJSONArray("shift_time");
                                    if (shiftTimeJSONArray != null && shiftTimeJSONArray.length() > 0) {
                                        categoryShiftTypes1 = new ArrayList<>();
                                        for (int j = 0; j < shiftTimeJSONArray.length(); j++) {
                                            CategoryShiftType categoryShiftType = new CategoryShiftType();
                                            JSONObject shiftTimeJSONObject = shiftTimeJSONArray.getJSONObject(j);
                                            if (shiftTimeJSONObject != null) {
                                                categoryShiftType.setShiftType(shiftTimeJSONObject.optString("shift"));
                                                categoryShiftType.setShiftOpen(shiftTimeJSONObject.optString("shift_open"));
                                                categoryShiftType.setShiftClose(shiftTimeJSONObject.optString("shift_close"));
                                                categoryShiftTypes1.add(categoryShiftType);
                                            }
                                        }
                                        category.setCategoryShiftTypes(categoryShiftTypes1);
                                    }
                                }
                            } else {
                                // Every later category gets the same list object, not a copy, so a
                                // change to one category's shift types shows in all of them. If
                                // the first element has no usable shift_time, the first category's
                                // shift types stay unset while the rest get the empty list made
                                // above.
                                category.setCategoryShiftTypes(categoryShiftTypes1);
                            }
                            categories.add(category);
                        }
                        coffee.getMySQLiteHelper(mActivity).insertCategory(categories, lastLocationId);
                    }
                    // Stored whenever the array is non-empty, even when success is not 1 and no
                    // categories were parsed.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("category_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }



    /**
     * Fetches the categories for a location, stores them in SQLite when the server reports
     * success, and records the server's sync time. Returns the first element's
     * "location_area_status", or "" when the response is null, empty, lacks that key or cannot be
     * parsed. Every exception is caught and logged here, so callers never see one.
     */
    public static String getCategoriesResumeStatusParsing(
            final Coffee coffee, final Activity activity,
            final String URL, final String locationId) {

        String returnCode = "";

        try {

            final List<Category> actualCategoriesList = new ArrayList<Category>();

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            sharedPrefs.getString("category_sync_time", "");
            final String response = WSClient.getInstance().request(
                    WSClient.getRetroFitAPIListener().get(URL));
            // Only null is screened out. An empty or non-array body fails in the JSONArray
            // constructor and ends in the catch below.
            if(response != null) {

                final JSONArray categoriesJA = new JSONArray(response);

                if (categoriesJA.length() > 0) {

                    // The status is read before the success check, so it is returned even when
                    // "success" is not 1.
                    if(categoriesJA.getJSONObject(0).has("location_area_status"))
                        returnCode = categoriesJA.getJSONObject(0).getString("location_area_status");

                    // A missing "success" key throws here, which skips both the database insert
                    // and the sync time update.
                    if(categoriesJA.getJSONObject(0).getInt("success") == 1) {

                        // Starts empty so that categories after the first still receive a non-null
                        // list when the first category has no usable shifts.
                        List<CategoryShiftType> shiftTypes = new ArrayList<>();
                        Category actualCategory;
                        CategoryShiftType actualShiftType;
                        JSONObject categoriesJO, actualCategoryShiftJO;
                        for (int i = 0; i < categoriesJA.length(); i++) {

                            categoriesJO = categoriesJA.getJSONObject(i);
                            actualCategory = new Category();

                            if (categoriesJO.has("category_id"))
                                actualCategory.setId(categoriesJO.getString("category_id"));

                            if (categoriesJO.has("category_name"))
                                actualCategory.setName(categoriesJO.getString("category_name"));

                            if (categoriesJO.has("cover_category_image"))
                                actualCategory.setCoverImageURL(categoriesJO.getString("cover_category_image"));

                            if (categoriesJO.has("iCategoryLocationId"))
                                actualCategory.setCategoryLocationId(categoriesJO.getString("iCategoryLocationId"));

                            if (categoriesJO.has("iSeqNo"))
                                actualCategory.setSeqNo(categoriesJO.getString("iSeqNo"));

                            if (categoriesJO.has("area_id"))
                                actualCategory.setAreaId(categoriesJO.getString("area_id"));

                            if (categoriesJO.has("area_status"))
                                actualCategory.setAreaStatus(categoriesJO.getString("area_status"));

                            if (categoriesJO.has("category_image_url"))
                                actualCategory.setImageURL(categoriesJO.getString("category_image_url"));

                            if (categoriesJO.has("location_area_status"))
                                actualCategory.setLocationAreaStatus(categoriesJO.getString("location_area_status"));

                            if (categoriesJO.has("is_breakfast"))
                                actualCategory.setIsBreakfast(categoriesJO.getString("is_breakfast"));

                            if (categoriesJO.has("is_lunch"))
                                actualCategory.setIsLunch(categoriesJO.getString("is_lunch"));

                            if (categoriesJO.has("is_takeaway"))
                                actualCategory.setIsTakeAway(categoriesJO.getString("is_takeaway"));

                            // department / card payment; the user specific values override the generic ones
                            actualCategory.setDepartmentPaymentAllowed(categoriesJO.optString("is_company_payment"));
                            actualCategory.setCreditCardPaymentAllowed(categoriesJO.optString("is_card_payment"));
                            actualCategory.setDepartmentPaymentAllowed(categoriesJO.optString("user_product_payment_eDepartmentPaymentAllow"));
                            actualCategory.setCreditCardPaymentAllowed(categoriesJO.optString("user_product_payment_eCreditCard"));


                            // Only the first category's "shift_time" is read. Every later category
                            // is given that same list instance, so a change to one category's
                            // shift list is seen by all of them. When the first category has no
                            // shifts, it keeps the Category default, while the others get the
                            // empty list.
                            if (i == 0) {

                                if (categoriesJO.has("shift_time")) {

                                    JSONArray shiftTimeJA = categoriesJO.optJSONArray("shift_time");

                                    if (shiftTimeJA != null && shiftTimeJA.length() > 0) {

                                        shiftTypes = new ArrayList<>();

                                        for (int k = 0; k < shiftTimeJA.length(); k++) {

                                            actualShiftType = new CategoryShiftType();
                                            actualCategoryShiftJO = shiftTimeJA.getJSONObject(k);


                                            if (actualCategoryShiftJO != null) {

                                                actualShiftType.setShiftType(actualCategoryShiftJO.optString("shift"));
                                                actualShiftType.setShiftOpen(actualCategoryShiftJO.optString("shift_open"));
                                                actualShiftType.setShiftClose(actualCategoryShiftJO.optString("shift_close"));

                                                shiftTypes.add(actualShiftType);

                                            }
                                        }

                                        actualCategory.setCategoryShiftTypes(shiftTypes);
                                    }
                                }
                            } else {

                                actualCategory.setCategoryShiftTypes(shiftTypes);
                            }

                            actualCategoriesList.add(actualCategory);
                        }

                        // Reached only after every element has parsed. An exception in any element
                        // means nothing is inserted for this location.
                        coffee.getMySQLiteHelper(activity).insertCategory(
                                actualCategoriesList, locationId);
                    }

                    // Runs whether or not "success" was 1, as long as the array is non-empty. A
                    // missing "sync_time" throws, and the stored preference is left unchanged.
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString("category_sync_time", categoriesJA.getJSONObject(0)
                            .getString("sync_time"));

                    // commit writes synchronously, and its boolean result is ignored.
                    editor.commit();
                }

            }
        } catch (Exception exObj) {
            exObj.printStackTrace();
        }

        return returnCode;
    }

    /**
     * Returns true only when the first element of the response array has "success" equal to 1. A
     * null or empty response, an empty array, a missing "success" key or a non-array body all give
     * false.
     */
    public static boolean updateLocationParsing(final String url) {

        boolean returnCode = false;
        final String response = WSClient.getInstance().request(
                WSClient.getRetroFitAPIListener().get(url));
        if (!TextUtils.isEmpty(response)) {

            try {
                final JSONArray responseJA = new JSONArray(response);
                if (responseJA.length() > 0) {

                    final JSONObject statusJO = responseJA.getJSONObject(0);
                    if (statusJO != null && statusJO.getInt("success") == 1)
                        returnCode = true;
                }
            } catch (JSONException exObj) {
                exObj.printStackTrace();
            }

        }

        return returnCode;
    }

    /**
     * Loads areas with their pickup times, documents and subscriptions into coffee. Returns true
     * once "success" is 1, and false for a null or empty response, an empty array or a missing
     * top-level key.
     */
    public static boolean getMenuDetails1Parsing(
            final Coffee coffee, final String url) {

        boolean returnCode = false;

        JSONArray areasJA, docsJA, subscriptionsJA, pickupTimesJA;
        JSONObject areaJO, docJO, pickUpJO, subscriptionsJO;
        JSONObject parentJO;
        String subscriptionsListString[], subscriptionsInfo[];
        String actualSubscriptions;
        Document actualDoc;
        PickUpTime actualPickUp;
        Area actualArea;
        Subscription actualSubscription;
        List<Area> actualAreasList = new ArrayList<Area>();
        List<Document> actualDocList = new ArrayList<Document>();
        List<Subscription> actualSubscriptionsList = new ArrayList<Subscription>();
        List<PickUpTime> actualPickUpList;
        final String response = WSClient.getInstance().request(
                WSClient.getRetroFitAPIListener().get(url));
        if (!TextUtils.isEmpty(response)) {

            try {
                final JSONArray parentJA = new JSONArray(response);
                // An empty array throws here, and the method returns false.
                parentJO = parentJA.getJSONObject(0);
                // "area", "documents" and "subscriptions" must all be arrays, and "message" must
                // exist. If any of them is missing, false is returned, and the message is set only
                // when all three arrays were found.
                areasJA = parentJO.getJSONArray("area");
                docsJA = parentJO.getJSONArray("documents");
                subscriptionsJA = parentJO.getJSONArray("subscriptions");
                coffee.setMessage(parentJO.getString("message"));

                if (parentJO.getInt("success") == 1) {

                    // a successful response counts as success even if the details below fail to parse
                    returnCode = true;

                    for (int i = 0; i < areasJA.length(); i++) {

                        areaJO = areasJA.getJSONObject(i);
                        actualArea = new Area();
                        // Every area and pickup key is read with getString. One missing key in any
                        // element stops the parsing of everything after it.
                        actualArea.setId(areaJO.getString("area_id"));
                        actualArea.setName(areaJO.getString("area_name"));
                        actualArea.setStatus(areaJO.getString("status"));

                        pickupTimesJA = areaJO.getJSONArray("pickup_time");
                        actualPickUpList = new ArrayList<PickUpTime>();

                        for (int j = 0; j < pickupTimesJA.length(); j++) {

                            pickUpJO = pickupTimesJA.getJSONObject(j);
                            actualPickUp = new PickUpTime();
                            actualPickUp.setDelay(pickUpJO.getString("iDelay"));
                            actualPickUp.setPickupTimingsId(pickUpJO
                                    .getString("iPickupTimingsId"));
                            actualPickUp
                                    .setPickUpTimeId(pickUpJO.getString("iPickUpTimeId"));
                            actualPickUp.setOpeningTime(pickUpJO.getString("tOpeningTime"));
                            actualPickUp.setCloseTime(pickUpJO.getString("tCloseTime"));
                            actualPickUp.setSlot(pickUpJO.getString("tSlot"));
                            actualPickUp.setMaxOrder(pickUpJO.getString("iMaxOrder"));
                            actualPickUp.setDays(pickUpJO.getString("days"));

                            actualPickUpList.add(actualPickUp);
                        }

                        actualArea.setPickUpTimes(actualPickUpList);

                        actualAreasList.add(actualArea);
                    }

                    for (int k = 0; k < docsJA.length(); k++) {

                        docJO = docsJA.getJSONObject(k);
                        actualDoc = new Document();
                        actualDoc.setId(docJO.getString("document_id"));
                        actualDoc.setTitle(docJO.getString("title"));
                        actualDoc.setContent(docJO.getString("content"));

                        actualDocList.add(actualDoc);
                    }

                    // Only the first subscriptions object is read, and it must exist or parsing
                    // stops here.
                    subscriptionsJO = subscriptionsJA.getJSONObject(0);
                    actualSubscriptions = subscriptionsJO.getString("subscriptions");
                    // split drops trailing empty strings, so "1|Daily,2|Weekly," gives two
                    // entries. An empty value gives a single empty entry.
                    subscriptionsListString = actualSubscriptions.split(",");

                    for (int a = 0; a < subscriptionsListString.length; a++) {

                        actualSubscriptions = subscriptionsListString[a];

                        // Stops at the first empty entry instead of skipping it. "1|A,,2|B" yields
                        // only subscription 1, and an empty "subscriptions" value yields none.
                        if (actualSubscriptions.equalsIgnoreCase(""))
                            break;

                        // each entry has the form "id|name"
                        subscriptionsInfo = actualSubscriptions.split("\\|");
                        actualSubscription = new Subscription();
                        // split takes a regex, hence the escaped pipe. Parts after the second are
                        // ignored, and " 3 | Weekly " gives id "3" and name "Weekly".
                        actualSubscription.setId(subscriptionsInfo[0].trim());
                        // Every non-empty entry must contain "|". Otherwise this index throws
                        // ArrayIndexOutOfBoundsException, which the JSONException handler does not
                        // catch, so it reaches the caller.
                        actualSubscription.setName(subscriptionsInfo[1].trim());

                        actualSubscriptionsList.add(actualSubscription);
                    }

                    // coffee is updated only when every list parsed. After a later parse failure
                    // the method still returns true, but coffee keeps its previous areas,
                    // documents and subscriptions.
                    coffee.setAreas(actualAreasList);
                    coffee.setDocs(actualDocList);
                    coffee.setSubscriptions(actualSubscriptionsList);

                }

            } catch (JSONException exObj) {
                exObj.printStackTrace();
            }
        }

        return returnCode;
    }

    /**
     * Fetches the user's favorite products, stores each one that has an id in SQLite, and returns
     * all parsed products. Returns an empty list for a null or empty response. On a JSON error,
     * the products parsed before it are returned and remain stored.
     */
    public static List<Product> getFavoritesParsing(
            final Coffee coffee, final Activity activity, final String url) {

        final List<Product> returnCode = new ArrayList<Product>();
        final String response = WSClient.getInstance().request(
                WSClient.getRetroFitAPIListener().get(url));
        if (!TextUtils.isEmpty(response)) {

            try {
                final JSONArray favoritesJA = new JSONArray(response);
                if (favoritesJA.length() > 0) {

                    JSONObject favoritesJO;
                    JSONArray pickupTimesJA, productOptionsJA;
                    Product actualProduct;
                    PickUpTime actualPickUpTime;
                    ProductOption actualProductOption;
                    List<PickUpTime> pickUpTimesList;
                    List<ProductOption> productOptionsList;

                    // "message" is required and is read before the success check. If it is
                    // missing, the empty list is returned.
                    coffee.setMessage(favoritesJA.getJSONObject(0).getString("message"));

                    if (favoritesJA.getJSONObject(0).getInt("success") == 1) {

                        // Delete old favorites if menu already downloaded. Else,
                        // do nothing
                        if (coffee.getAreas() != null && activity !=null) {

                            // Old favorites are cleared before the new ones are written. A failure
                            // partway through the loop therefore leaves only the favorites parsed
                            // before it in the database.
                            coffee.getMySQLiteHelper(activity).resetFavorites(coffee.getAreas());
                        }

                        for (int a = 0; a < favoritesJA.length(); a++) {

                            favoritesJO = favoritesJA.getJSONObject(a);

                            if (favoritesJO != null) {

                                actualProduct = new Product();
                                // Every product in this response is marked as a favorite, whatever
                                // fields it carries.
                                actualProduct.setFavorite(true);

                                if (favoritesJO.has("iFavouriteId"))
                                    actualProduct.setFavoriteId(favoritesJO
                                            .getString("iFavouriteId"));

                                if (favoritesJO.has("product_id"))
                                    actualProduct.setId(favoritesJO.getString("product_id"));

                                if (favoritesJO.has("product_name"))
                                    actualProduct.setName(favoritesJO.getString("product_name"));

                                if (favoritesJO.has("image_url"))
                                    actualProduct.setImageURL(favoritesJO.getString("image_url"));

                                if (favoritesJO.has("description"))
                                    actualProduct.setDescription(favoritesJO.getString(
                                            "description").trim());

                                if (favoritesJO.has("product_tag"))
                                    actualProduct.setProductTag(favoritesJO
                                            .getString("product_tag"));

                                // This value is replaced by "fUserPrice" further down when that
                                // key is present.
                                if (favoritesJO.has("price"))
                                    actualProduct.setPrice(favoritesJO.getString("price"));

                                if (favoritesJO.has("vSelectedOptions"))
                                    actualProduct.setSelectedOptions(favoritesJO
                                            .getString("vSelectedOptions"));

                                if (favoritesJO.has("area_id"))
                                    actualProduct.setAreaId(favoritesJO.getString("area_id"));

                                if (favoritesJO.has("dtDeliveryDate"))
                                    actualProduct.setDeliveryDate(favoritesJO
                                            .getString("dtDeliveryDate"));

                                if (favoritesJO.has("dtDeliveryTime"))
                                    actualProduct.setDeliveryTime(favoritesJO
                                            .getString("dtDeliveryTime"));

                                if (favoritesJO.has("delivery_time"))
                                    actualProduct.setDeliveryDateString(favoritesJO
                                            .getString("delivery_time"));

                                if (favoritesJO.has("Is_Branded"))
                                    actualProduct
                                            .setIsBranded(favoritesJO.getString("Is_Branded"));

                                if (favoritesJO.has("product_label"))
                                    actualProduct
                                            .setProductLable(favoritesJO.getString("product_label"));

                                if (favoritesJO.has("category_id"))
                                    actualProduct
                                            .setCategoryId(favoritesJO.getString("category_id"));

                                if (favoritesJO.has("category_name"))
                                    actualProduct.setCategoryName(favoritesJO
                                            .getString("category_name"));

                                if (favoritesJO.has("area_name"))
                                    actualProduct.setAreaName(favoritesJO.getString("area_name"));

                                if (favoritesJO.has("product_stock"))
                                    actualProduct.setStock(favoritesJO.getString("product_stock"));

                                if (favoritesJO.has("expire_date"))
                                    actualProduct.setExpireDateString(favoritesJO
                                            .getString("expire_date"));

                                // Only a case-insensitive "Yes" gives true. Any other value gives
                                // false, and an absent key leaves the Product default.
                                if (favoritesJO.has("is_deliverable"))
                                    actualProduct.setDeliverable(favoritesJO
                                            .getString("is_deliverable").equalsIgnoreCase("Yes") ? true
                                            : false);

                                if (favoritesJO.has("iSeqNo"))
                                    actualProduct.setSeqNo(favoritesJO.getString("iSeqNo"));

                                if (favoritesJO.has("fAreaVat"))
                                    actualProduct.setVatOnArea(favoritesJO.getString("fAreaVat"));

                                if (favoritesJO.has("vat_on_product"))
                                    actualProduct.setVatPercentage(favoritesJO
                                            .getString("vat_on_product"));

                                if (favoritesJO.has("iMaxProductsPerDay"))
                                    actualProduct.setMaxProductsPerDay(favoritesJO
                                            .getString("iMaxProductsPerDay"));

                                if (favoritesJO.has("freezed_products_per_day"))
                                    actualProduct.setFreezedProductsPerDay(favoritesJO
                                            .getString("freezed_products_per_day"));

                                if (favoritesJO.has("user_price"))
                                    actualProduct.setUserPrice(favoritesJO.getString("user_price"));

                                // Checked after "price", so "fUserPrice" wins when both are
                                // present.
                                if (favoritesJO.has("fUserPrice"))
                                    actualProduct.setPrice(favoritesJO.getString("fUserPrice"));

                                if (favoritesJO.has("fBasePrice"))
                                    actualProduct
                                            .setBasePrice(favoritesJO.getString("fBasePrice"));

                                // Always set. A missing "is_expired" yields "" and so gives false.
                                actualProduct.setExpired(favoritesJO.optString("is_expired")
                                        .equalsIgnoreCase("Yes") ? true : false);

                                if (favoritesJO.has("categories")) {

                                    JSONArray categoriesJA = favoritesJO.optJSONArray("categories");

                                    if (categoriesJA != null && categoriesJA.length() > 0) {

                                        // Only the first category object supplies the breakfast,
                                        // lunch and takeaway flags.
                                        JSONObject categoriesJO = categoriesJA.optJSONObject(0);

                                        if (categoriesJO != null) {

                                            actualProduct.setIsBreakfastCategoryType(categoriesJO.optString("is_breakfast"));
                                            actualProduct.setIsLunchCategoryType(categoriesJO.optString("is_lunch"));
                                            actualProduct.setIsTakeAwayCategoryType(categoriesJO.optString("is_takeaway"));

                                        }
                                    }

                                }

                                if (favoritesJO.has("shift_time")) {

                                    JSONArray shiftTimeJA = favoritesJO.optJSONArray("shift_time");

                                    // A null or empty "shift_time" leaves the product's shifts
                                    // unset instead of setting an empty list.
                                    if (shiftTimeJA != null && shiftTimeJA.length() > 0) {

                                        List<CategoryShiftType> categoryShiftTypes =
                                                new ArrayList<>();

                                        for (int k = 0; k < shiftTimeJA.length(); k++) {

                                            CategoryShiftType shiftType = new CategoryShiftType();
                                            // getJSONObject throws for a non-object element, which
                                            // ends the parsing of all remaining favorites.
                                            JSONObject shiftJO = shiftTimeJA.getJSONObject(k);

                                            if (shiftJO != null) {

                                                shiftType.setShiftType(shiftJO.optString("shift"));
                                                shiftType.setShiftOpen(shiftJO.optString("shift_open"));
                                                shiftType.setShiftClose(shiftJO.optString("shift_close"));

                                                categoryShiftTypes.add(shiftType);
                                            }

                                        }

                                        actualProduct.setProductCategoryShifts(categoryShiftTypes);
                                    }
                                }



                                // department / card payment; the user specific values override the generic ones
                                actualProduct.setDepartmentPaymentAllowed(favoritesJO.optString("is_company_payment"));
                                actualProduct.setCreditCardPaymentAllowed(favoritesJO.optString("is_card_payment"));
                                actualProduct.setDepartmentPaymentAllowed(favoritesJO.optString("user_product_payment_eDepartmentPaymentAllow"));
                                actualProduct.setCreditCardPaymentAllowed(favoritesJO.optString("user_product_payment_eCreditCard"));




                                if (favoritesJO.has("pickup_time")) {

                                    // getJSONArray throws when the key exists but is not an array,
                                    // which stops the whole parse.
                                    pickupTimesJA = favoritesJO.getJSONArray("pickup_time");
                                    pickUpTimesList = new ArrayList<PickUpTime>();

                                    if (pickupTimesJA != null && pickupTimesJA.length() > 0) {

                                        for (int j = 0; j < pickupTimesJA.length(); j++) {

                                            // A non-object element throws here and ends parsing,
                                            // the same as for shifts.
                                            JSONObject pickUpJO = pickupTimesJA.getJSONObject(j);
                                            if (pickUpJO != null) {

                                                actualPickUpTime = new PickUpTime();

                                                if (pickUpJO.has("iDaysAhead"))
                                                    actualPickUpTime.setiDaysAhead(pickUpJO
                                                            .getString("iDaysAhead"));

                                                if (pickUpJO.has("iDelay"))
                                                    actualPickUpTime.setDelay(pickUpJO
                                                            .getString("iDelay"));

                                                if (pickUpJO.has("iPickupTimingsId"))
                                                    actualPickUpTime.setPickupTimingsId(pickUpJO
                                                            .getString("iPickupTimingsId"));

                                                if (pickUpJO.has("iPickUpTimeId"))
                                                    actualPickUpTime.setPickUpTimeId(pickUpJO
                                                            .getString("iPickUpTimeId"));

                                                if (pickUpJO.has("tOpeningTime"))
                                                    actualPickUpTime.setOpeningTime(pickUpJO
                                                            .getString("tOpeningTime"));

                                                if (pickUpJO.has("tCloseTime"))
                                                    actualPickUpTime.setCloseTime(pickUpJO
                                                            .getString("tCloseTime"));

                                                if (pickUpJO.has("tSlot"))
                                                    actualPickUpTime.setSlot(pickUpJO
                                                            .getString("tSlot"));

                                                if (pickUpJO.has("iMaxOrder"))
                                                    actualPickUpTime.setMaxOrder(pickUpJO
                                                            .getString("iMaxOrder"));

                                                if (pickUpJO.has("days"))
                                                    actualPickUpTime.setDays(pickUpJO
                                                            .getString("days"));

                                                pickUpTimesList.add(actualPickUpTime);
                                            }

                                        }

                                        // Set only for a non-empty array. An empty "pickup_time"
                                        // leaves the product's pickup times unset.
                                        actualProduct.setPickUpTimes(pickUpTimesList);
                                    }

                                }

                                if (favoritesJO.has("product_options")) {

                                    // As with pickup times, a non-array value throws and stops the
                                    // whole parse.
                                    productOptionsJA = favoritesJO.getJSONArray("product_options");

                                    if (productOptionsJA != null && productOptionsJA.length() > 0) {

                                        productOptionsList = new ArrayList<ProductOption>();

                                        for (int j = 0; j < productOptionsJA.length(); j++) {

                                            // A non-object option throws here and ends parsing.
                                            JSONObject productOptionsJO = productOptionsJA.getJSONObject(j);
                                            if (productOptionsJO != null) {

                                                actualProductOption = new ProductOption();

                                                if (productOptionsJO.has("option_id"))
                                                    actualProductOption.setId(productOptionsJO
                                                            .getString("option_id"));

                                                if (productOptionsJO.has("option_name"))
                                                    actualProductOption.setName(productOptionsJO
                                                            .getString("option_name"));

                                                if (productOptionsJO.has("price"))
                                                    actualProductOption.setPrice(productOptionsJO
                                                            .getString("price"));

                                                productOptionsList.add(actualProductOption);
                                            }

                                        }

                                        actualProduct.setProductOptions(productOptionsList);
                                    }

                                }

                                // Products without an id are still returned but are not stored.
                                if (actualProduct.getId() != null) {

                                    // Defaults to "" so the helper is not given null from this
                                    // call when "vSelectedOptions" is absent.
                                    String options = "";
                                    if (actualProduct.getSelectedOptions() != null)
                                        options = actualProduct.getSelectedOptions();
                                    coffee.getMySQLiteHelper(activity).setProductFavorite(
                                            actualProduct, options);
                                }

                                returnCode.add(actualProduct);

                            }
                        }
                    }
                }

            } catch (JSONException exObj) {
                exObj.printStackTrace();
            }
        }

        return returnCode;
    }



	/**
	 * This method is used to get products from server and parse product data.
	 * Each product's options are stored in the local database along with the products.
	 * 
	 * @return list as List<Product>
	 */
	public static List<Product> getProductsParsing(Coffee coffee, String strURL, Activity activity) {

		List<Product> products = new ArrayList<Product>();

		try
		{
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);

			sharedPrefs.getString("product_listing_sync_time", "");

			String response = WSClient
					.getInstance()
					.request(WSClient.getRetroFitAPIListener().get(strURL));


		// An empty or null response skips parsing, and the empty list is returned.
		if (!TextUtils.isEmpty(response))
		{

			JSONArray jsonArray = new JSONArray(response);
			if(jsonArray.length()>0){

				// getString throws if the first element has no message, which ends in the catch
				// below with an empty list.
				coffee.setMessage(jsonArray.getJSONObject(0)
						.getString("message"));
				// Only the first element's success flag is checked; when it is not 1, nothing is
				// stored and an empty list is returned.
				if (jsonArray.getJSONObject(0).getInt(
						"success") == 1)
				{

					List<CategoryShiftType> list = new ArrayList<CategoryShiftType>();

					// Index 0 is parsed as a product too, so the first element carries both the
					// response status fields and a product.
					for (int intJSONLooper = 0; intJSONLooper < jsonArray.length(); intJSONLooper++) {

						JSONObject objProductListing = jsonArray.getJSONObject(intJSONLooper);

						if (objProductListing != null) {

							Product product = new Product();

							if (objProductListing
									.has("product_id"))
								product.setId(objProductListing
										.getString("product_id"));

							if (objProductListing
									.has("is_deliverable"))
							{
								// Only "Yes", in any letter case, counts as true; any other string
								// gives false.
								product.setDeliverable(objProductListing
										.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
							}

							if (objProductListing
									.has("is_expired"))
								product.setExpired(objProductListing
										.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);

							if (objProductListing
									.has("dtExpiryTime"))
								product.setExpireTimeOnly(objProductListing
										.getString("dtExpiryTime"));


							if (objProductListing
									.has("dtExpiryDate"))
								product.setExpireDateOnly(objProductListing
										.getString("dtExpiryDate"));

							if (objProductListing
									.has("expire_date"))
								product.setExpireDateString(objProductListing
										.getString("expire_date"));

							if (objProductListing
									.has("product_stock"))
								product
										.setStock(objProductListing
												.getString("product_stock"));

							if (objProductListing
									.has("product_label"))
								product
										.setProductLable(objProductListing
												.getString("product_label"));

							if (objProductListing
									.has("Is_Branded"))
								product
										.setIsBranded(objProductListing
												.getString("Is_Branded"));

							if (objProductListing
									.has("delivery_time"))
								product
										.setDeliveryDateString(objProductListing
												.getString("delivery_time"));

							if (objProductListing
									.has("dtDeliveryTime"))
								product
										.setDeliveryTime(objProductListing
												.getString("dtDeliveryTime"));

							if (objProductListing
									.has("dtDeliveryDate"))
								product
										.setDeliveryDate(objProductListing
												.getString("dtDeliveryDate"));

							if (objProductListing
									.has("vSelectedOptions"))
								product
										.setSelectedOptions(objProductListing
												.getString("vSelectedOptions"));

							if (objProductListing
									.has("price"))
								product
										.setPrice(objProductListing
												.getString("price"));

							if (objProductListing
									.has("product_tag"))
								product
										.setProductTag(objProductListing
												.getString("product_tag"));

							if (objProductListing
									.has("description"))
								product
										.setDescription(objProductListing
												.getString("description").trim());

							if (objProductListing
									.has("image_url"))
								product
										.setImageURL(objProductListing
												.getString("image_url"));

							if (objProductListing
									.has("product_name"))
								product
										.setName(objProductListing
												.getString("product_name"));

							if (objProductListing
									.has("iSeqNo"))
								product
										.setSeqNo(objProductListing
												.getString("iSeqNo"));

							if (objProductListing.has("area_id"))
								product.setAreaId(objProductListing
										.getString("area_id"));

							if (objProductListing.has("category_id"))
								product.setCategoryId(objProductListing
										.getString("category_id"));

							// Runs after category_id, so products_category wins when both keys are
							// present.
							if (objProductListing.has("products_category"))
								product.setCategoryId(objProductListing
										.getString("products_category"));

							if (objProductListing
									.has("category_name"))
								product.setCategoryName(objProductListing
										.getString("category_name"));

							if (objProductListing
									.has("area_name"))
								product.setAreaName(objProductListing
										.getString("area_name"));

							if (objProductListing
									.has("is_fav"))
								product
										.setFavorite(objProductListing
												.getString("is_fav").equalsIgnoreCase("Yes") ? true
												: false);

							if (objProductListing
									.has("fAreaVat"))
								product
										.setVatOnArea(objProductListing
												.getString("fAreaVat"));

							if (objProductListing.has("vat_on_product"))
								product.setVatPercentage(objProductListing
										.getString("vat_on_product"));

							if (objProductListing.has("iMaxProductsPerDay"))
								product
										.setMaxProductsPerDay(objProductListing
												.getString("iMaxProductsPerDay"));

							if (objProductListing
									.has("freezed_products_per_day"))
								product
										.setFreezedProductsPerDay(objProductListing
												.getString("freezed_products_per_day"));

							if (objProductListing
									.has("user_price"))
								product
										.setUserPrice(objProductListing
												.getString("user_price"));

							// Runs after the price key, so fUserPrice replaces price when both are
							// present.
							if (objProductListing
									.has("fUserPrice"))
								product
										.setPrice(objProductListing
												.getString("fUserPrice"));

							if (objProductListing
									.has("fBasePrice"))
								product
										.setBasePrice(objProductListing
												.getString("fBasePrice"));

                            if (objProductListing.has("categories"))
                            {
                                // optJSONArray returns null when categories is not an array, so
                                // such a value is ignored. Only the first category object is read.
                                JSONArray jsonArrayCategoryDetailValue = objProductListing.optJSONArray("categories");
                                if(jsonArrayCategoryDetailValue != null && jsonArrayCategoryDetailValue.length() > 0){

                                    JSONObject jsonObjectCategoryDetail = jsonArrayCategoryDetailValue.optJSONObject(0);
                                    if(jsonObjectCategoryDetail != null){

                                        // optString gives an empty string for a missing flag, so
                                        // these setters always run once a category object exists.
                                        product.setIsBreakfastCategoryType(jsonObjectCategoryDetail.optString("is_breakfast"));
                                        product.setIsLunchCategoryType(jsonObjectCategoryDetail.optString("is_lunch"));
                                        product.setIsTakeAwayCategoryType(jsonObjectCategoryDetail.optString("is_takeaway"));
                                    }
                                }
                            }

                            // Shift times come only with the first product and are shared by the rest
                            if(intJSONLooper == 0) {
                                if (objProductListing.has("shift_time")) {
                                    JSONArray jsonArrayShiftTypeValue = objProductListing.optJSONArray("shift_time");
                                    if (jsonArrayShiftTypeValue != null && jsonArrayShiftTypeValue.length() > 0) {
                                        list = new ArrayList<CategoryShiftType>();
                                        for (int i = 0; i < jsonArrayShiftTypeValue.length(); i++) {
                                            CategoryShiftType categoryShiftType = new CategoryShiftType();
                                            JSONObject jsonObjectCategoryDetail = jsonArrayShiftTypeValue.getJSONObject(i);

                                            if (jsonObjectCategoryDetail != null) {
                                                categoryShiftType.setShiftType(jsonObjectCategoryDetail.optString("shift"));
                                                categoryShiftType.setShiftOpen(jsonObjectCategoryDetail.optString("shift_open"));
                                                categoryShiftType.setShiftClose(jsonObjectCategoryDetail.optString("shift_close"));

                                                list.add(categoryShiftType);
                                            }
                                        }
                                        product.setProductCategoryShifts(list);
                                    }
                                }
                            }else{
                                product.setProductCategoryShifts(list);
                            }

                            product.setDepartmentPaymentAllowed(objProductListing
                                    .optString(
                                            "is_company_payment"));
                            product.setCreditCardPaymentAllowed(objProductListing
                                    .optString(
                                            "is_card_payment"));

                            // These run after the is_company_payment and is_card_payment lines and
                            // always overwrite them. optString gives an empty string when the key
                            // is absent, so only the user_product_payment values survive.
                            product.setDepartmentPaymentAllowed(objProductListing
                                    .optString(
                                            "user_product_payment_eDepartmentPaymentAllow"));
                            product.setCreditCardPaymentAllowed(objProductListing
                                    .optString(
                                            "user_product_payment_eCreditCard"));

							if (objProductListing
									.has("pickuptime"))
							{
								// getJSONArray throws if pickuptime is not an array, which aborts
								// the whole parse.
								JSONArray array = objProductListing
										.getJSONArray("pickuptime");

								List<PickUpTime> pickupList = new ArrayList<PickUpTime>();
								if(array != null && array.length()>0){
									{
										for (int i = 0; i < array.length(); i++)
										{
											JSONObject jsonObject = array
													.getJSONObject(i);

											PickUpTime pickupTime = new PickUpTime();

											if (jsonObject != null)
											{
												if (jsonObject
														.has("iDelay"))
													pickupTime
															.setDelay(jsonObject
																	.getString("iDelay"));

												if (jsonObject
														.has("iPickupTimingsId"))
													pickupTime
															.setPickupTimingsId(jsonObject
																	.getString("iPickupTimingsId"));

												if (jsonObject
														.has("iPickUpTimeId"))
													pickupTime
															.setPickUpTimeId(jsonObject
																	.getString("iPickUpTimeId"));

												if (jsonObject
														.has("tOpeningTime"))
													pickupTime
															.setOpeningTime(jsonObject
																	.getString("tOpeningTime"));

												if (jsonObject
														.has("tCloseTime"))
													pickupTime
															.setCloseTime(jsonObject
																	.getString("tCloseTime"));

												if (jsonObject
														.has("tSlot"))
													pickupTime
															.setSlot(jsonObject
																	.getString("tSlot"));

												if (jsonObject
														.has("iMaxOrder"))
													pickupTime
															.setMaxOrder(jsonObject
																	.getString("iMaxOrder"));

												if (jsonObject
														.has("days"))
													pickupTime
															.setDays(jsonObject
																	.getString("days"));

												pickupList.add(pickupTime);
											}
										}
									}
								}

								// Set whenever the key exists, so an empty pickuptime array gives
								// an empty list rather than leaving the field unset.
								product.setPickUpTimes(pickupList);
							}

							// Stored options for this product are cleared before any are inserted.
							// This also happens when the response has no product_options, which
							// leaves the product with no stored options.
							coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(
									product.getId());

							if (objProductListing .has("product_options"))
							{

								JSONArray array = objProductListing
										.getJSONArray("product_options");

								List<ProductOption> options = new ArrayList<ProductOption>();
								if(array != null && array.length()>0){

									{
										for (int k = 0; k < array.length(); k++)
										{
											JSONObject o = array
													.getJSONObject(k);
											if (o != null)
											{
												ProductOption option = new ProductOption();

												if (o
														.has("option_id"))
													option
															.setId(o
																	.getString("option_id"));

												if (o
														.has("option_name"))
													option
															.setName(o
																	.getString("option_name"));

												if (o
														.has("price"))
													option
															.setPrice(o
																	.getString("price"));

												String eStatus = "";
												if (o
														.has("eStatus"))
												{
													eStatus = o
															.getString("eStatus");

													// Disable or Inactive, in any letter case, marks the
													// option inactive, and any other value marks it
													// active. Without eStatus, setActive is never
													// called.
													if(o
															.getString("eStatus").equalsIgnoreCase("Disable") ||
															o
																	.getString("eStatus").equalsIgnoreCase("Inactive"))
														option.setActive(false);
													else
														option.setActive(true);
												}

												options.add(option);

												ProductOptionDB optionDB = new ProductOptionDB();

												if (o
														.has("iProductOptionId"))
													optionDB
															.setProductOptionId(o
																	.getString("iProductOptionId"));
												if (o
														.has("iAreaId"))
													optionDB
															.setAreaId(o
																	.getString("iAreaId"));
												if (o
														.has("iOptionId"))
													optionDB
															.setOptionId(o
																	.getString("iOptionId"));
												// Runs after iOptionId, so option_id wins when both
												// are present.
												if (o
														.has("option_id"))
													optionDB
															.setOptionId(o
																	.getString("option_id"));
												if (o
														.has("vName"))
													optionDB
															.setName(o
																	.getString("vName"));
												if (o
														.has("iProductId"))
													optionDB
															.setProductId(o
																	.getString("iProductId"));
												if (o
														.has("eStatus"))
													optionDB
															.setStatus(o
																	.getString("eStatus"));
												if (o
														.has("dtProductoptionsModifiedDate"))
													optionDB
															.setModifiedDate(o
																	.getString("dtProductoptionsModifiedDate"));
												if (o
														.has("option_name"))
													optionDB
															.setOptionName(o
																	.getString("option_name"));

												coffee.getMySQLiteHelper(activity).insertProductOptionDB(optionDB);
												// getString throws if option_id, price or
												// option_name is missing, which aborts the whole
												// parse. eStatus is passed as an empty string when
												// the option has none.
												coffee
														.getMySQLiteHelper(activity)
														.updateOptionData(
																o.getString("option_id"),
																o.getString("price"),
																o
																		.getString("option_name"),eStatus);

											}
										}
									}
								}
								product.setProductOptions(options);
							}

							products.add(product);

						}
					}

					// Products are written in one call after the loop, and only when the first
					// element reported success.
					coffee.getMySQLiteHelper(activity).insertProducts(products);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					// sync_time is read from the first element after the products are stored. If
					// it is missing, the products stay stored, the sync time is not updated, and
					// the list is still returned from the catch path.
					editor.putString("product_listing_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
					return products;
				}
			}
		}

		}catch (Exception e) {

			// Every failure lands here, including a JSONException from a missing key mid-loop. The
			// products parsed so far are returned, but insertProducts and the sync time are
			// skipped, while option rows already written stay in the database.
			e.printStackTrace();
		}
		return products;
	}


	/**
	 * This method parses products resume from a server response. It uses
	 * the JSONArray class to traverse over this information and stores the
	 * products and their options locally.
	 * 
	 * @param coffee
	 *            Application object
	 * @param activity
	 *            Current activity
	 * @param vEmail
	 *            value passed to the request
	 * @return the location area status, or an empty string if it is not
	 *         available.
	 */
	public static String getProductsResumeStatusParsing(Coffee coffee, final Activity activity, String vEmail) {
		// Holds the location area status to return. It stays "" on failure or when the key is
		// absent.
		String errorMsg = "";
		List<Product> products = new ArrayList<Product>();
		try {
			// get the response from server
			String response = "";
			WSClient cs = WSClient.getInstance();
			retrofit2.Call<com.google.gson.JsonElement> url = WSClient.getRetroFitAPIListener().get(vEmail);
			response = cs.request(url);
			// something went wrong in the request
			if (response == null) {
				// A null response means the request failed. The caller gets "".
				return errorMsg;
			}
			JSONArray jArray = null;
			jArray = new JSONArray(response);
			// An empty array carries neither a message nor a status.
			if (jArray.length() <= 0) {
				return errorMsg;
			}
			// The message is read from the first element before success is checked. If it is
			// missing, the exception is caught below and "" is returned, because the status has
			// not been read yet.
			coffee.setMessage(jArray.getJSONObject(0).getString("message"));
			if (jArray.getJSONObject(0).has("location_area_status")) {
				errorMsg = jArray.getJSONObject(0).getString("location_area_status");

			}
			// A missing success key throws and stops all parsing. Any value other than 1 only
			// stores the message and returns the status.
			if (jArray.getJSONObject(0).getInt("success") == 1) {

				JSONObject obj = null;
				// on success update categories and products in the db
				List<CategoryShiftType> tmpcategoryShiftTypes = new ArrayList<CategoryShiftType>();
				List<CategoryShiftType> lstdeliverytike = null;
				for (int i = 0; i < jArray.length(); i++) {
					obj = jArray.getJSONObject(i);
					if(obj!=null){
						Product product = new Product();

						if (obj.has("product_id")) {
							product.setId(obj.getString("product_id"));
						}
						if (obj.has("area_id")) {
							product.setAreaId(obj.getString("area_id"));
						}
						if (obj.has("iSeqNo")) {
							product.setSeqNo(obj.getString("iSeqNo"));
						}
						if (obj.has("product_name")) {
							product.setName(obj.getString("product_name"));
						}
						if (obj.has("image_url")) {
							product.setImageURL(obj.getString("image_url"));
						}
						if (obj.has("description")) {
							product.setDescription(obj.getString("description").trim());
						}
						if (obj.has("product_tag")) {
							product.setProductTag(obj.getString("product_tag"));
						}
						if (obj.has("price")) {
							product.setPrice(obj.getString("price"));
						}
						if (obj.has("vSelectedOptions")) {
							product.setSelectedOptions(obj.getString("vSelectedOptions"));
						}
						if(obj.has("dtDeliveryDate")){
							product.setDeliveryDate(obj.getString("dtDeliveryDate"));
						}
						if(obj.has("dtDeliveryTime")){
							product.setDeliveryTime(obj.getString("dtDeliveryTime"));
						}
						if(obj.has("delivery_time")){
							product.setDeliveryDateString(obj.getString("delivery_time"));
						}
						if(obj.has("Is_Branded")){
							product.setIsBranded(obj.getString("Is_Branded"));
						}			
						if(obj.has("product_label")){
							product.setProductLable(obj.getString("product_label"));
						}
						if(obj.has("product_stock")){
							product.setStock(obj.getString("product_stock"));
						}
						if(obj.has("expire_date")){
							product.setExpireDateString(obj.getString("expire_date"));
						}
						if(obj.has("dtExpiryDate")){
							product.setExpireDateOnly(obj.getString("dtExpiryDate"));
						}
						if(obj.has("dtExpiryTime")){
							product.setExpireTimeOnly(obj.getString("dtExpiryTime"));
						}
						if(obj.has("is_expired")){
							// Only "Yes", in any case, gives true. Any other value gives false.
							product.setExpired(obj.getString("is_expired").equalsIgnoreCase("Yes"));
						}
						if (obj.has("is_deliverable")) {
							product.setDeliverable(obj.getString("is_deliverable").equalsIgnoreCase("Yes"));
						}
						if (obj.has("category_id")) {
							product.setCategoryId(obj.getString("category_id"));
						}
						// When both keys are present, products_category replaces category_id.
						if (obj.has("products_category")) {
							product.setCategoryId(obj.getString("products_category"));
						}
						if (obj.has("is_fav")) {
							product.setFavorite(obj.getString("is_fav").equalsIgnoreCase("Yes"));
						}
						// When both keys are present, cover_product_image replaces image_url.
						if (obj.has("cover_product_image")) {
							product.setImageURL(obj.getString("cover_product_image"));
						}
						if (obj.has("fAreaVat")) {
							product.setVatOnArea(obj.getString("fAreaVat"));
						}
						if (obj.has("vat_on_product")) {
							product.setVatPercentage(obj.getString("vat_on_product"));
						}
						if (obj.has("iMaxProductsPerDay")) {
							product.setMaxProductsPerDay(obj.getString("iMaxProductsPerDay"));
						}
						if (obj.has("freezed_products_per_day")) {
							product.setFreezedProductsPerDay(obj.getString("freezed_products_per_day"));
						}
						
						// Dynamic price
						if (obj.has("user_price")) {
							product.setUserPrice(obj.getString("user_price"));
						}
						// When both keys are present, fUserPrice replaces price.
						if (obj.has("fUserPrice") ) {
							product.setPrice(obj.getString("fUserPrice"));
						}
						if (obj.has("fBasePrice") ) {
							product.setBasePrice(obj.getString("fBasePrice"));
						}
						
						//get categories
						if(obj.has("categories"))
						{
							JSONArray catArray = obj.optJSONArray("categories");
							if (catArray!=null && catArray.length() > 0) 
							{
								// Only the first category entry supplies the breakfast, lunch and
								// takeaway flags. optString gives "" for any flag it lacks.
								JSONObject catObj = catArray.optJSONObject(0);
								if(catObj!=null)
								{
									product.setIsBreakfastCategoryType(catObj.optString("is_breakfast"));
									product.setIsLunchCategoryType(catObj.optString("is_lunch"));
									product.setIsTakeAwayCategoryType(catObj.optString("is_takeaway"));
								}								
							}
						}						
						
						//For 1st time //get categoryShiftTypes
						if(i==0)
						{
							if(obj.has("shift_time"))
							{
								JSONArray catShiftArray = obj.optJSONArray("shift_time");
								 
								if (catShiftArray!=null && catShiftArray.length() > 0) 
								{
									lstdeliverytike = new ArrayList<CategoryShiftType>();
									tmpcategoryShiftTypes= lstdeliverytike;
									for(int index=0;index<catShiftArray.length();index++)
									{
										CategoryShiftType catShiftType = new CategoryShiftType();
										
										JSONObject catShiftObj = catShiftArray.getJSONObject(index);
										
										if(catShiftObj!=null)
										{
											catShiftType.setShiftType(catShiftObj.optString("shift"));
											catShiftType.setShiftOpen(catShiftObj.optString("shift_open"));
											catShiftType.setShiftClose(catShiftObj.optString("shift_close"));
		
											lstdeliverytike.add(catShiftType);
										}
									}
									product.setProductCategoryShifts(lstdeliverytike);
								}
							}
							
						}
						else
							product.setProductCategoryShifts(tmpcategoryShiftTypes);
						
						product.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
						product.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
						// These calls overwrite the two above. optString yields "" for a missing
						// key, so a missing user_product_payment field replaces an
						// is_company_payment or is_card_payment value with "".
						product.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
						product.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));
						
						if (obj.has("pickuptime")) {
							// getJSONArray throws if pickuptime is not an array. An empty array
							// still stores an empty list.
							JSONArray jsonPickUpTimesArray = obj.getJSONArray("pickuptime");
							List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
							if (jsonPickUpTimesArray != null && jsonPickUpTimesArray.length() > 0) {
								for (int pickUpTime = 0; pickUpTime < jsonPickUpTimesArray.length(); pickUpTime++) {
									JSONObject objpickUpTime = jsonPickUpTimesArray.getJSONObject(pickUpTime);
									PickUpTime pTime = new PickUpTime();
									if(objpickUpTime!=null){
										if (objpickUpTime.has("iDelay")) {
											pTime.setDelay(objpickUpTime.getString("iDelay"));
										}
										if (objpickUpTime.has("iPickupTimingsId")) {
											pTime.setPickupTimingsId(objpickUpTime.getString("iPickupTimingsId"));
										}
										if (objpickUpTime.has("iPickUpTimeId")) {
											pTime.setPickUpTimeId(objpickUpTime.getString("iPickUpTimeId"));
										}
										if (objpickUpTime.has("tOpeningTime")) {
											pTime.setOpeningTime(objpickUpTime.getString("tOpeningTime"));
										}
										if (objpickUpTime.has("tCloseTime")) {
											pTime.setCloseTime(objpickUpTime.getString("tCloseTime"));
										}
										if (objpickUpTime.has("tSlot")) {
											pTime.setSlot(objpickUpTime.getString("tSlot"));
										}
										if (objpickUpTime.has("iMaxOrder")) {
											pTime.setMaxOrder(objpickUpTime.getString("iMaxOrder"));
										}
										if (objpickUpTime.has("days")) {
											pTime.setDays(objpickUpTime.getString("days"));
										}
										pickUpTimes.add(pTime);
									}
								}
							}
							product.setPickUpTimes(pickUpTimes);
						}

						// Start by deleting the options for the current
						// product.
						coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());

						if (obj.has("product_options")) {
							JSONArray jsonOptionsArray = obj.getJSONArray("product_options");
							if(jsonOptionsArray!=null && jsonOptionsArray.length() > 0) {
								List<ProductOption> productOptions = new ArrayList<ProductOption>();
								for (int option = 0; option < jsonOptionsArray.length(); option++) {
									JSONObject objOption = jsonOptionsArray.getJSONObject(option);

									if(objOption != null){
										ProductOption productOption = new ProductOption();
										if (objOption.has("option_id")) {
											productOption.setId(objOption.getString("option_id"));
										}
										if (objOption.has("option_name")) {
											productOption.setName(objOption.getString("option_name"));
										}					
										if (objOption.has("price")) {
											productOption.setPrice(objOption.getString("price"));
										}
										String estatus = "";
										if (objOption.has("eStatus")) {
											estatus = objOption.getString("eStatus");
											// Only Disable or Inactive, in any case, mark an
											// option inactive. Any other value marks it active,
											// and a missing eStatus leaves the default.
											if (objOption.getString("eStatus").equalsIgnoreCase("Disable")||objOption.getString("eStatus").equalsIgnoreCase("Inactive")) {
												productOption.setActive(false);
											}else{
												productOption.setActive(true);
											}
											
										}											
																	
										productOptions.add(productOption);
										ProductOptionDB productOptionDB = new ProductOptionDB();

										if (objOption.has("iProductOptionId")) {
											productOptionDB.setProductOptionId(objOption.getString("iProductOptionId"));
										}
										if (objOption.has("iAreaId")) {
											productOptionDB.setAreaId(objOption.getString("iAreaId"));
											// An option's iAreaId replaces the product's area_id,
											// and the last option that carries it wins.
											product.setAreaId(objOption.getString("iAreaId"));
										}
										if (objOption.has("iOptionId")) {
											productOptionDB.setOptionId(objOption.getString("iOptionId"));
										}
										if (objOption.has("option_id")) {
											// option_id takes precedence over iOptionId when both
											// are present.
											productOptionDB.setOptionId(objOption.getString("option_id"));
										}
										if (objOption.has("vName")) {
											productOptionDB.setName(objOption.getString("vName"));
										}
										if (objOption.has("iProductId")) {
											productOptionDB.setProductId(objOption.getString("iProductId"));
										}
										if (objOption.has("eStatus")) {
											productOptionDB.setStatus(objOption.getString("eStatus"));
										}
										if (objOption.has("dtProductoptionsModifiedDate")) {
											productOptionDB.setModifiedDate(objOption.getString("dtProductoptionsModifiedDate"));
										}	
										if (objOption.has("option_name")) {
											productOptionDB.setOptionName(objOption.getString("option_name"));
										}	
										// *******************************************
										// Start by updating also
										// the product options table
										coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);							
										// End by updating also the product options table
										// *******************************************
										coffee.getMySQLiteHelper(activity).updateOptionData(objOption.getString("option_id"), objOption.getString("price"),objOption.getString("option_name"),estatus);

									}									


								}
								product.setProductOptions(productOptions);	
							}												
						}

						products.add(product);
					}

					// Start by inserting
					// the information
					// in the
					// db
					coffee.getMySQLiteHelper(activity).insertProducts(products);
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
					prefs.getString("product_listing_sync_time", "");
					SharedPreferences.Editor editor = prefs.edit();
					// sync_time always comes from the first element. If it is absent, the
					// exception aborts parsing after the products collected so far were handed to
					// insertProducts.
					editor.putString("product_listing_sync_time", jArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
				}
			}


		} catch (Exception e) {
			// Every failure lands here, including a missing key read with getString or a non-array
			// pickuptime. The rest of the list is then skipped, but errorMsg still returns any
			// status already read from the first element.
			e.printStackTrace();
		}
		return errorMsg;
	}




	/**
	 * Fetches the product listing, refreshes local products and product options
	 * and returns the location_area_status ("" if none).
	 */
	public static String getRefreshedProductParsing(Coffee coffee, Activity context, String action) {
		// Products are collected first and written in one insertProducts call after the loop, so a
		// failure mid-loop stores none of them.
		List<Product> products = new ArrayList<Product>();
		String locationAreaStatus = "";
		
		try {
			// A null response returns "" with nothing changed locally.
			String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(action));
			if (response == null)
				return locationAreaStatus;
			JSONArray arr = new JSONArray(response);
			if (arr.length() <= 0)
				return locationAreaStatus;

			// Element 0 carries the response-wide fields (message, location_area_status, success,
			// sync_time), and the loop below also parses it as a product.
			coffee.setMessage(arr.getJSONObject(0).getString("message"));
			if (arr.getJSONObject(0).has("location_area_status")) {
				locationAreaStatus = arr.getJSONObject(0).getString(
						"location_area_status");
			}

			// A failed response returns here after the message and status are set but before any
			// local data is touched.
			if (arr.getJSONObject(0).getInt("success") != 1)
				return locationAreaStatus;
			for (int i = 0; i < arr.length(); i++) {
				JSONObject product_obj = arr.getJSONObject(i);
				if (product_obj == null)
					continue;

				Product product = new Product();
				if (product_obj.has("product_id"))
					product.setId(product_obj.getString("product_id"));
				if (product_obj.has("iSeqNo"))
					product.setSeqNo(product_obj.getString("iSeqNo"));
				if (product_obj.has("product_name"))
					product.setName(product_obj.getString("product_name"));
				if (product_obj.has("image_url"))
					product.setImageURL(product_obj.getString("image_url"));
				if (product_obj.has("description"))
					product.setDescription(product_obj.getString(
							"description").trim());
				if (product_obj.has("product_tag"))
					product.setProductTag(product_obj.getString("product_tag"));
				if (product_obj.has("price"))
					product.setPrice(product_obj.getString("price"));
				if (product_obj.has("vSelectedOptions"))
					product.setSelectedOptions(product_obj.getString("vSelectedOptions"));
				if (product_obj.has("area_id"))
					product.setAreaId(product_obj.getString("area_id"));
				if (product_obj.has("dtDeliveryDate"))
					product.setDeliveryDate(product_obj.getString("dtDeliveryDate"));
				if (product_obj.has("dtDeliveryTime"))
					product.setDeliveryTime(product_obj.getString("dtDeliveryTime"));
				if (product_obj.has("delivery_time"))
					product.setDeliveryDateString(product_obj.getString("delivery_time"));
				if (product_obj.has("Is_Branded"))
					product.setIsBranded(product_obj.getString("Is_Branded"));
				if (product_obj.has("product_label"))
					product.setProductLable(product_obj.getString("product_label"));
				if (product_obj.has("category_id"))
					product.setCategoryId(product_obj.getString("category_id"));
				// products_category, when present, replaces the value set from category_id.
				if (product_obj.has("products_category"))
					product.setCategoryId(product_obj.getString("products_category"));
				if (product_obj.has("category_name"))
					product.setCategoryName(product_obj.getString("category_name"));
				if (product_obj.has("area_name"))
					product.setAreaName(product_obj.getString("area_name"));
				if (product_obj.has("product_stock")) {
					product.setStock(product_obj.getString("product_stock"));
				}

				if (product_obj.has("expire_date"))
					product.setExpireDateString(product_obj.getString("expire_date"));

				if (product_obj.has("dtExpiryDate"))
					product.setExpireDateOnly(product_obj.getString("dtExpiryDate"));
				if (product_obj.has("dtExpiryTime"))
					product.setExpireTimeOnly(product_obj.getString("dtExpiryTime"));

				if (product_obj.has("is_expired"))
					product.setExpired(product_obj.getString("is_expired").equalsIgnoreCase("Yes"));
				if (product_obj.has("is_deliverable"))
					product.setDeliverable(product_obj.getString("is_deliverable").equalsIgnoreCase("Yes"));
				if (product_obj.has("location_area_status"))
					product.setLocationAreaStatus(product_obj.getString("location_area_status"));
				// cover_product_image overrides image_url
				if(product_obj.has("cover_product_image")){
					product.setImageURL(product_obj.getString("cover_product_image"));
				}
				if (product_obj.has("fAreaVat")) {
					product.setVatOnArea(product_obj.getString("fAreaVat"));
				}
				if (product_obj.has("vat_on_product")) {
					product.setVatPercentage(product_obj.getString("vat_on_product"));
				}

				if (product_obj.has("iMaxProductsPerDay")) {
					product.setMaxProductsPerDay(product_obj.getString("iMaxProductsPerDay"));
				}

				if (product_obj.has("freezed_products_per_day")) {
					product.setFreezedProductsPerDay(product_obj.getString("freezed_products_per_day"));
				}

				if (product_obj.has("user_price")) {
					product.setUserPrice(product_obj.getString("user_price"));
				}

				// fUserPrice, when present, replaces the price set from "price".
				if (product_obj.has("fUserPrice")) {
					product.setPrice(product_obj.getString("fUserPrice"));
				}

				if (product_obj.has("fBasePrice")) {
					product.setBasePrice(product_obj.getString("fBasePrice"));
				}
				product.setDepartmentPaymentAllowed(product_obj.optString("is_company_payment"));
				product.setCreditCardPaymentAllowed(product_obj.optString("is_card_payment"));


                // These keys always overwrite the values from the two calls above. optString gives
                // "" for a missing key, so an absent key here still replaces an earlier value with
                // "".
                product.setDepartmentPaymentAllowed(product_obj.optString("user_product_payment_eDepartmentPaymentAllow"));
                product.setCreditCardPaymentAllowed(product_obj.optString("user_product_payment_eCreditCard"));

				
				
				//parse pickuptimes if present 
				if (product_obj.has("pickuptime")) {
					JSONArray pickUpTimesArr = product_obj.getJSONArray("pickuptime");
					List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
					if (pickUpTimesArr != null && pickUpTimesArr.length() > 0) {
						for (int pt = 0; pt < pickUpTimesArr.length(); pt++) {
							JSONObject pickup_time_obj = pickUpTimesArr.getJSONObject(pt);
							PickUpTime pickUpTime = new PickUpTime();
							if (pickup_time_obj == null) continue;
							if (pickup_time_obj.has("iDelay")) pickUpTime.setDelay(pickup_time_obj.getString("iDelay"));
							if (pickup_time_obj.has("iPickupTimingsId")) pickUpTime.setPickupTimingsId(pickup_time_obj.getString("iPickupTimingsId"));
							if (pickup_time_obj.has("iPickUpTimeId")) pickUpTime.setPickUpTimeId(pickup_time_obj.getString("iPickUpTimeId"));
							if (pickup_time_obj.has("tOpeningTime")) pickUpTime.setOpeningTime(pickup_time_obj.getString("tOpeningTime"));
							if (pickup_time_obj.has("tCloseTime")) pickUpTime.setCloseTime(pickup_time_obj.getString("tCloseTime"));
							if (pickup_time_obj.has("tSlot")) pickUpTime.setSlot(pickup_time_obj.getString("tSlot"));
							if (pickup_time_obj.has("iMaxOrder")) pickUpTime.setMaxOrder(pickup_time_obj.getString("iMaxOrder"));
							if (pickup_time_obj.has("days")) pickUpTime.setDays(pickup_time_obj.getString("days"));
							pickUpTimes.add(pickUpTime);
						}
					}
					// A present but empty pickuptime array gives an empty list, not null.
					product.setPickUpTimes(pickUpTimes);
				}
				
				// remove old product options from local DB for that product
				coffee.getMySQLiteHelper(context).deleteProductOptionsForProduct(product.getId());
				// Old options are deleted before this check, so a product with no or empty
				// product_options keeps no stored options.
				if (product_obj.has("product_options")) {
					JSONArray options_arr = product_obj.getJSONArray("product_options");
					if (options_arr != null && options_arr.length() > 0) {
						List<ProductOption> productOptions = new ArrayList<ProductOption>();
						for (int j = 0; j < options_arr.length(); j++) {
							JSONObject option_obj = options_arr.getJSONObject(j);
							if (option_obj == null) continue;
							ProductOption productOption = new ProductOption();
							if (option_obj.has("option_id")) productOption.setId(option_obj.getString("option_id"));
							if (option_obj.has("option_name")) productOption.setName(option_obj.getString("option_name"));
							if (option_obj.has("price")) productOption.setPrice(option_obj.getString("price"));
							// Stays "" when eStatus is absent and is passed that way to
							// updateOptionData.
							String status = "";
							if (option_obj.has("eStatus")) {
								status = option_obj.getString("eStatus");
								// Only "Disable" or "Inactive" (any case) mark the option
								// inactive. Any other value marks it active, and with no eStatus
								// setActive is never called.
								if (option_obj.getString("eStatus").equalsIgnoreCase("Disable") || option_obj.getString("eStatus").equalsIgnoreCase("Inactive")) {
									productOption.setActive(false);
								} else {
									productOption.setActive(true);
								}
							}
							productOptions.add(productOption);

							ProductOptionDB productOptionDB = new ProductOptionDB();
							if (option_obj.has("iProductOptionId"))
								productOptionDB.setProductOptionId(option_obj.getString("iProductOptionId"));
							if (option_obj.has("iAreaId")){
								productOptionDB.setAreaId(option_obj.getString("iAreaId"));
								// The product's area id ends up as the last option's iAreaId,
								// replacing any area_id read above.
								product.setAreaId(option_obj.getString("iAreaId"));
							}
							if (option_obj.has("iOptionId")){
								productOptionDB.setOptionId(option_obj.getString("iOptionId"));
								if (option_obj.has("iAreaId"))
									product.setAreaId(option_obj.getString("iAreaId"));
							}
							// option_id, when present, replaces the option id taken from
							// iOptionId.
							if (option_obj.has("option_id"))
								productOptionDB.setOptionId(option_obj.getString("option_id"));
							if (option_obj.has("vName"))
								productOptionDB.setName(option_obj.getString("vName"));
							if (option_obj.has("iProductId"))
								productOptionDB.setProductId(option_obj.getString("iProductId"));
							if (option_obj.has("eStatus"))
								productOptionDB.setStatus(option_obj.getString("eStatus"));
							if (option_obj.has("dtProductoptionsModifiedDate"))
								productOptionDB.setModifiedDate(option_obj.getString("dtProductoptionsModifiedDate"));
							if (option_obj.has("option_name"))
								productOptionDB.setOptionName(option_obj.getString("option_name"));
							coffee.getMySQLiteHelper(context).insertProductOptionDB(productOptionDB);

							// getString throws if option_id, price or option_name is missing. The
							// exception ends the whole loop in the catch below, so insertProducts
							// and the sync time are skipped while the deletes and inserts already
							// made remain.
							coffee.getMySQLiteHelper(context).updateOptionData(option_obj.getString("option_id"), option_obj.getString("price"), option_obj.getString("option_name"), status);
						} // for all options
						product.setProductOptions(productOptions);
					}
				} // if options present	
	
				products.add(product);

			} // for all products
			
			// now save all fresh list of products
			coffee.getMySQLiteHelper(context).insertProducts(products);
			
			// store the last sync time 
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefs.getString("product_listing_sync_time", "");	
			
			SharedPreferences.Editor editor = prefs.edit();
			// sync_time is stored only after insertProducts has returned. A missing key throws
			// here after the products are already saved.
			editor.putString("product_listing_sync_time", arr.getJSONObject(0).getString("sync_time"));
			// commit writes synchronously, so the sync time is persisted before the method
			// returns.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached after an exception, so the status read from element 0 may still be returned
		// even though the refresh stopped partway.
		return locationAreaStatus;
	}



	public static Product getProductParsing(Coffee coffee, Activity activity, String urlType) {

		Product product = null;

		try {
			
			// A null or empty response skips all parsing and returns null.
			String response  = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(urlType));

			if (!TextUtils.isEmpty(response)) {
				
				JSONArray jsonArr = new JSONArray(response);
				if (jsonArr.length() > 0) {

					// message is read before success is checked, so the caller gets the server
					// message on failure too. A missing message key throws, and the method returns
					// null.
					coffee.setMessage(jsonArr.getJSONObject(0).getString("message"));

					// Only the first element of the response array is used. getInt also accepts
					// the string "1".
					if (jsonArr.getJSONObject(0).getInt("success") == 1) {

						product = new Product();
						JSONObject obj = jsonArr.getJSONObject(0);
						if (obj != null) {

							if (obj.has("iSeqNo"))
								product.setSeqNo(obj.getString("iSeqNo"));

							if (obj.has("product_id"))
								product.setId(obj.getString("product_id"));

							if (obj.has("product_name"))
								product.setName(obj.getString("product_name"));

							if (obj.has("image_url"))
								product.setImageURL(obj.getString("image_url"));

							if (obj.has("description"))
								product.setDescription(obj.getString("description").trim());

							if (obj.has("product_tag"))
								product.setProductTag(obj.getString("product_tag"));

							if (obj.has("price"))
								product.setPrice(obj.getString("price"));

							if (obj.has("vSelectedOptions"))
								product.setSelectedOptions(obj.getString("vSelectedOptions"));

							if (obj.has("area_id"))
								product.setAreaId(obj.getString("area_id"));

							if (obj.has("dtDeliveryDate"))
								product.setDeliveryDate(obj.getString("dtDeliveryDate"));

							if (obj.has("delivery_time"))
								product.setDeliveryDateString(obj.getString("delivery_time"));

							if (obj.has("dtDeliveryTime"))
								product.setDeliveryTime(obj.getString("dtDeliveryTime"));

							if (obj.has("Is_Branded"))
								product.setIsBranded(obj.getString("Is_Branded"));

							if (obj.has("dtDeliveryTime"))
								product.setDeliveryTime(obj.getString("dtDeliveryTime"));
							
							// Any value other than Yes, in any case, counts as not favourite.
							if (obj.has("is_fav"))
								product.setFavorite(obj.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);

							if (obj.has("is_deliverable"))
								product.setDeliverable(obj.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);

							if (obj.has("product_label"))
								product.setProductLable(obj.getString("product_label"));

							if (obj.has("products_category"))
								product.setCategoryId(obj.getString("products_category"));

							// Runs after products_category, so category_id takes precedence when
							// both keys are present.
							if (obj.has("category_id"))
								product.setCategoryId(obj.getString("category_id"));

							if (obj.has("category_name"))
								product.setCategoryName(obj.getString("category_name"));

							if (obj.has("area_id"))
								product.setAreaId(obj.getString("area_id"));

							if (obj.has("area_name"))
								product.setAreaName(obj.getString("area_name"));

							if (obj.has("product_stock"))
								product.setStock(obj.getString("product_stock"));

							if (obj.has("expire_date"))
								product.setExpireDateString(obj.getString("expire_date"));

							if (obj.has("dtExpiryDate"))
								product.setExpireDateOnly(obj.getString("dtExpiryDate"));
							if (obj.has("dtExpiryTime"))
								product.setExpireTimeOnly(obj.getString("dtExpiryTime"));
							
							if (obj.has("is_expired"))
								product.setExpired(obj.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);

							if (obj.has("is_deliverable"))
								product.setDeliverable(obj.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);

							if (obj.has("fAreaVat"))
								product.setVatOnArea(obj.getString("fAreaVat"));

							if (obj.has("vat_on_product"))
								product.setVatPercentage(obj.getString("vat_on_product"));

							if (obj.has("iMaxProductsPerDay"))
								product.setMaxProductsPerDay(obj.getString("iMaxProductsPerDay"));

							if (obj.has("freezed_products_per_day"))
								product.setFreezedProductsPerDay(obj.getString("freezed_products_per_day"));
							
							if (obj.has("user_price"))
								product.setUserPrice(obj.getString("user_price"));
                            if (obj.has("fUserPrice"))
                                product.setPrice(obj.getString("fUserPrice"));

							if (obj.has("fBasePrice"))
								product.setBasePrice(obj.getString("fBasePrice"));

						if (obj.has("categories")) {

							JSONArray arrCategories = obj.optJSONArray("categories");
							if (arrCategories != null && arrCategories.length() > 0) {

								// Only the first category's breakfast, lunch and takeaway flags
								// are copied. Missing flags become empty strings.
								JSONObject objData = arrCategories.optJSONObject(0);
								if (objData != null) {
									product.setIsBreakfastCategoryType(objData.optString("is_breakfast"));
									product.setIsLunchCategoryType(objData.optString("is_lunch"));
									product.setIsTakeAwayCategoryType(objData.optString("is_takeaway"));
								}
							}
						}

							if (obj.has("shift_time")) {

								JSONArray arrShiftTimes = obj.optJSONArray("shift_time");
								if (arrShiftTimes != null && arrShiftTimes.length() > 0) {
									// Only entries that are JSON objects are added. A non-object
									// entry throws and aborts the parse.
									List<CategoryShiftType> arrCategoryShiftType = new ArrayList<>();

									for (int i = 0; i < arrShiftTimes.length(); i++) {

										CategoryShiftType objShift = new CategoryShiftType();

										JSONObject objData = arrShiftTimes.getJSONObject(i);
										if (objData != null) {

											objShift.setShiftType(objData.optString("shift"));
											objShift.setShiftOpen(objData.optString("shift_open"));
											objShift.setShiftClose(objData.optString("shift_close"));
											arrCategoryShiftType.add(objShift);
										}
									}
									// Shifts are set only when the array is non-empty, so an empty
									// array leaves the product's previous shift list untouched.
									product.setProductCategoryShifts(arrCategoryShiftType);
								}

							}
							product.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));

							product.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));

							product.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));

							product.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));
							
							if (obj.has("pickuptime")) {

								// getJSONArray throws if pickuptime is not an array.
								JSONArray getpickUpTimeResponseArr = obj.getJSONArray("pickuptime");
								List<PickUpTime> arrPickUptime = new ArrayList<PickUpTime>();
								if (getpickUpTimeResponseArr != null && getpickUpTimeResponseArr.length() > 0) {

									for (int j = 0; j < getpickUpTimeResponseArr.length(); j++) {
										JSONObject jsonpickuptime = getpickUpTimeResponseArr.getJSONObject(j);
										PickUpTime objPickUpTime = new PickUpTime();
										if (jsonpickuptime != null) {

											if (jsonpickuptime.has("iDelay"))
												objPickUpTime.setDelay(jsonpickuptime.getString("iDelay"));

											if (jsonpickuptime.has("iPickupTimingsId"))
												objPickUpTime.setPickupTimingsId(jsonpickuptime.getString("iPickupTimingsId"));

											if (jsonpickuptime.has("iPickUpTimeId"))
												objPickUpTime.setPickUpTimeId(jsonpickuptime.getString("iPickUpTimeId"));

											if (jsonpickuptime.has("tOpeningTime"))
												objPickUpTime.setOpeningTime(jsonpickuptime.getString("tOpeningTime"));

											if (jsonpickuptime.has("tCloseTime"))
												objPickUpTime.setCloseTime(jsonpickuptime.getString("tCloseTime"));

											if (jsonpickuptime.has("tSlot"))
												objPickUpTime.setSlot(jsonpickuptime.getString("tSlot"));

											if (jsonpickuptime.has("iMaxOrder"))
												objPickUpTime.setMaxOrder(jsonpickuptime.getString("iMaxOrder"));

											if (jsonpickuptime.has("days"))
												objPickUpTime.setDays(jsonpickuptime.getString("days"));

											arrPickUptime.add(objPickUpTime);
										}
									}
								}
								// Set whenever the key exists, so an empty pickuptime array yields
								// an empty list, not null.
								product.setPickUpTimes(arrPickUptime);
							}

							// Every cached option row for this product id is deleted before
							// parsing, even when the response has no product_options, so options
							// dropped on the server disappear locally.
							coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());

							if (obj.has("product_options")) {

								JSONArray getOptionResponseArr = obj.getJSONArray("product_options");
								List<ProductOption> productOptions = new ArrayList<ProductOption>();
								if (getOptionResponseArr != null && getOptionResponseArr.length() > 0) {

									for (int j = 0; j < getOptionResponseArr.length(); j++) {
										JSONObject optionobj = getOptionResponseArr.getJSONObject(j);
										ProductOption option = new ProductOption();
										if (optionobj != null) {

											String opetionStatus = "";

											if (optionobj.has("option_id"))
												option.setId(optionobj.getString("option_id"));

											if (optionobj.has("option_name"))
												option.setName(optionobj.getString("option_name"));

											if (optionobj.has("price"))
												option.setPrice(optionobj.getString("price"));

											// An option is inactive only for Disable or Inactive,
											// compared case-insensitively. Any other value is
											// active. Without eStatus the flag is left as
											// ProductOption sets it.
											if (optionobj.has("eStatus")) {
												opetionStatus = optionobj.getString("eStatus");
												// The raw status is also kept in opetionStatus for
												// updateOptionData below.
												if (optionobj.getString("eStatus").equalsIgnoreCase("Disable") || optionobj.getString("eStatus").equalsIgnoreCase("Inactive"))
													option.setActive(false);
												else
													option.setActive(true);
											}

											productOptions.add(option);

											ProductOptionDB productOptionDB = new ProductOptionDB();

											if (optionobj.has("iProductOptionId"))
												productOptionDB.setProductOptionId(optionobj.getString("iProductOptionId"));
											if (optionobj.has("iAreaId")) {
												productOptionDB.setAreaId(optionobj.getString("iAreaId"));
												// Each option carrying iAreaId overwrites the
												// product's area id, so the last such option wins
												// over area_id read above.
												product.setAreaId(optionobj.getString("iAreaId"));
											}
											if (optionobj.has("iOptionId"))
												productOptionDB.setOptionId(optionobj.getString("iOptionId"));
											// option_id is read after iOptionId, so it wins when
											// both are present.
											if (optionobj.has("option_id"))
												productOptionDB.setOptionId(optionobj.getString("option_id"));
											if (optionobj.has("vName"))
												productOptionDB.setName(optionobj.getString("vName"));
											if (optionobj.has("iProductId"))
												productOptionDB.setProductId(optionobj.getString("iProductId"));
											if (optionobj.has("eStatus"))
												productOptionDB.setStatus(optionobj.getString("eStatus"));
											if (optionobj.has("dtProductoptionsModifiedDate"))
												productOptionDB.setModifiedDate(optionobj.getString("dtProductoptionsModifiedDate"));
											if (optionobj.has("option_name"))
												productOptionDB.setOptionName(optionobj.getString("option_name"));

											coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);

											// getString throws if option_id, price or option_name
											// is missing. The exception skips the remaining
											// options, insertProducts and the sync-time save, and
											// the caller still receives the product.
											coffee.getMySQLiteHelper(activity).updateOptionData(optionobj.getString("option_id"),
													optionobj.getString("price"), optionobj.getString("option_name"), opetionStatus);
										}
									}
								}
								// Like pickuptime, an empty product_options array results in an
								// empty list.
								product.setProductOptions(productOptions);
							}

							List<Product> arrProduct = new ArrayList<>();
							arrProduct.add(product);

							// insertProducts takes a list, so the single product is wrapped.
							coffee.getMySQLiteHelper(activity).insertProducts(arrProduct);

							// The sync time is saved only after the product rows are inserted. A
							// missing sync_time throws here, after the database write.
							SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(activity);
							data.getString("product_listing_sync_time", "");
							SharedPreferences.Editor editor = data.edit();
							// commit writes synchronously, so the sync time is persisted before
							// this method returns.
							editor.putString("product_listing_sync_time", jsonArr.getJSONObject(0).getString("sync_time"));
							editor.commit();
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
	 * Always returns a non-null receipt. On a network or parse failure it stays empty, or keeps
	 * whatever fields were set before the exception.
	 */
	public static OrderReceipt buySubscriptionParsing(Coffee coffee, String subscriptionUrl, List<NameValuePair> nameValuePairs) {

		OrderReceipt objOrderReceipt = new OrderReceipt();
		BuySubscriptionData objBuySubscriptionData = new BuySubscriptionData();
		OrderHistory objOrderHistory = new OrderHistory();
		OrderSubscription objOrderSubscription = new OrderSubscription();

		String stringResult = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(subscriptionUrl);

		try {

			// Parameters are sent as a form body encoded in UTF-8.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			// Executes synchronously and blocks the calling thread until the response body is
			// read.
			HttpResponse response = httpclient.execute(httppost);
			stringResult = EntityUtils.toString(response.getEntity());

			if (!TextUtils.isEmpty(stringResult)) {

				JSONArray jsonArr = new JSONArray(stringResult);
				if (jsonArr.length() > 0) {
					if (jsonArr.getJSONObject(0).getInt("success") == 1) {
						JSONObject obj = jsonArr.getJSONObject(0);
						if (obj != null) {
							if (obj.has("order_id"))
								objOrderReceipt.setOrderId(obj.getString("order_id"));
							if (obj.has("sync_time"))
								objOrderReceipt.setSyncTime(obj.getString("sync_time"));
							if (obj.has("success"))
								objOrderReceipt.setSuccess(obj.getString("success"));
							if (obj.has("message"))
								objOrderReceipt.setMessage(obj.getString("message"));

							if (obj.has("buySubscriptionData")) {

								JSONArray jsonArrBuySubscriptionData = obj.getJSONArray("buySubscriptionData");
								JSONObject objBuySubscriptionData2 = jsonArrBuySubscriptionData.getJSONObject(0);
								if (objBuySubscriptionData2 != null) {

									if (objBuySubscriptionData2.has("iUserSubscriptionId"))
										objBuySubscriptionData.setUserSubscriptionId(objBuySubscriptionData2.getString("iUserSubscriptionId"));
									if (objBuySubscriptionData2.has("iOrderId"))
										objBuySubscriptionData.setOrderId(objBuySubscriptionData2.getString("iOrderId"));
									if (objBuySubscriptionData2.has("iSubscriptionId"))
										objBuySubscriptionData.setSubscriptionId(objBuySubscriptionData2.getString("iSubscriptionId"));
									if (objBuySubscriptionData2.has("iUserId"))
										objBuySubscriptionData.setUserId(objBuySubscriptionData2.getString("iUserId"));
									if (objBuySubscriptionData2.has("dStartDate"))
										objBuySubscriptionData.setStartDate(objBuySubscriptionData2.getString("dStartDate"));
									if (objBuySubscriptionData2.has("dEndDate"))
										objBuySubscriptionData.setEndDate(objBuySubscriptionData2.getString("dEndDate"));
									if (objBuySubscriptionData2.has("dBanFor"))
										objBuySubscriptionData.setBanFor(objBuySubscriptionData2.getString("dBanFor"));
									if (objBuySubscriptionData2.has("iLocationIds"))
										objBuySubscriptionData.setLocationId(objBuySubscriptionData2.getString("iLocationIds"));
									if (objBuySubscriptionData2.has("vLocation"))
										objBuySubscriptionData.setLocation(objBuySubscriptionData2.getString("vLocation"));
									if (objBuySubscriptionData2.has("vSubscription"))
										objBuySubscriptionData.setSubscription(objBuySubscriptionData2.getString("vSubscription"));
									if (objBuySubscriptionData2.has("vPrice"))
										objBuySubscriptionData.setPrice(objBuySubscriptionData2.getString("vPrice"));
									if (objBuySubscriptionData2.has("eStatus"))
										objBuySubscriptionData.setStatus(objBuySubscriptionData2.getString("eStatus"));
									if (objBuySubscriptionData2.has("vSubscriptionCode"))
										objBuySubscriptionData.setSubscriptionCode(objBuySubscriptionData2.getString("vSubscriptionCode"));
									if (objBuySubscriptionData2.has("vOrderCode"))
										objBuySubscriptionData.setOrderCode(objBuySubscriptionData2.getString("vOrderCode"));
									if (objBuySubscriptionData2.has("dtUpdatedDate"))
										objBuySubscriptionData.setUpdatedDate(objBuySubscriptionData2.getString("dtUpdatedDate"));
								}

							}
							if (obj.has("order_history")) {

								JSONArray jsonArrOrderHistory = obj.getJSONArray("order_history");
								// Same first-entry rule. An empty order_history array aborts the
								// remaining parsing.
								JSONObject objOrderHistory2 = jsonArrOrderHistory.getJSONObject(0);
								if (objOrderHistory2 != null) {
									if (objOrderHistory2.has("iOrderId"))
										objOrderHistory.setOrderId(objOrderHistory2.getString("iOrderId"));
									if (objOrderHistory2.has("vSubscriptionId"))
										objOrderHistory.setSubscriptionId(objOrderHistory2.getString("vSubscriptionId"));
									if (objOrderHistory2.has("iUserId"))
										objOrderHistory.setUserId(objOrderHistory2.getString("iUserId"));
									if (objOrderHistory2.has("iLocationIds"))
										objOrderHistory.setLocationId(objOrderHistory2.getString("iLocationIds"));
									if (objOrderHistory2.has("vLocation"))
										objOrderHistory.setLocation(objOrderHistory2.getString("vLocation"));
									if (objOrderHistory2.has("vOrderCode"))
										objOrderHistory.setOrderCode(objOrderHistory2.getString("vOrderCode"));
									if (objOrderHistory2.has("dOrderedDate"))
										objOrderHistory.setOrderDate(objOrderHistory2.getString("dOrderedDate"));
									if (objOrderHistory2.has("fTotalAmount"))
										objOrderHistory.setTotalAmount(objOrderHistory2.getString("fTotalAmount"));
									if (objOrderHistory2.has("vComment"))
										objOrderHistory.setComment(objOrderHistory2.getString("vComment"));
									if (objOrderHistory2.has("iCustomerMeetingFlag"))
										objOrderHistory.setCustomerMeetingFalg(objOrderHistory2.getString("iCustomerMeetingFlag"));
									if (objOrderHistory2.has("vPaymentMethod"))
										objOrderHistory.setPaymentMethod(objOrderHistory2.getString("vPaymentMethod"));
									if (objOrderHistory2.has("vTransactionID"))
										objOrderHistory.setTransactionId(objOrderHistory2.getString("vTransactionID"));
									if (objOrderHistory2.has("iAreaId"))
										objOrderHistory.setAreaId(objOrderHistory2.getString("iAreaId"));
									if (objOrderHistory2.has("vArea"))
										objOrderHistory.setArea(objOrderHistory2.getString("vArea"));
									if (objOrderHistory2.has("eType"))
										objOrderHistory.setType(objOrderHistory2.getString("eType"));
									if (objOrderHistory2.has("vGatewayOrderCode"))
										objOrderHistory.setGatewayOrderCode(objOrderHistory2.getString("vGatewayOrderCode"));
									if (objOrderHistory2.has("vFee"))
										objOrderHistory.setFee(objOrderHistory2.getString("vFee"));
									if (objOrderHistory2.has("time_ago"))
										objOrderHistory.setTimeAgo(objOrderHistory2.getString("time_ago"));

									// order_subscription is nested inside the order_history entry
									// rather than at the top level.
									if (objOrderHistory2.has("order_subscription")) {

										JSONArray jsonArrOrderSubscription = objOrderHistory2.getJSONArray("order_subscription");
										JSONObject objOrderSubscription2 = jsonArrOrderSubscription.getJSONObject(0);
										if (objOrderSubscription2 != null) {

											if (objOrderSubscription2.has("iUserSubscriptionId"))
												objOrderSubscription.setUserSubscriptionId(objOrderSubscription2.getString("iUserSubscriptionId"));
											if (objOrderSubscription2.has("iOrderId"))
												objOrderSubscription.setOrderId(objOrderSubscription2.getString("iOrderId"));
											if (objOrderSubscription2.has("iSubscriptionId"))
												objOrderSubscription.setSubscriptionId(objOrderSubscription2.getString("iSubscriptionId"));
											if (objOrderSubscription2.has("iUserId"))
												objOrderSubscription.setUserId(objOrderSubscription2.getString("iUserId"));
											if (objOrderSubscription2.has("dStartDate"))
												objOrderSubscription.setStartDate(objOrderSubscription2.getString("dStartDate"));
											if (objOrderSubscription2.has("dEndDate"))
												objOrderSubscription.setEndDate(objOrderSubscription2.getString("dEndDate"));
											if (objOrderSubscription2.has("dBanFor"))
												objOrderSubscription.setBanFor(objOrderSubscription2.getString("dBanFor"));
											if (objOrderSubscription2.has("iLocationIds"))
												objOrderSubscription.setLocationId(objOrderSubscription2.getString("iLocationIds"));
											if (objOrderSubscription2.has("vLocation"))
												objOrderSubscription.setLocation(objOrderSubscription2.getString("vLocation"));
											if (objOrderSubscription2.has("vSubscription"))
												objOrderSubscription.setSubscription(objOrderSubscription2.getString("vSubscription"));
											if (objOrderSubscription2.has("vPrice"))
												objOrderSubscription.setPrice(objOrderSubscription2.getString("vPrice"));
											if (objOrderSubscription2.has("vSubscriptionCode"))
												objOrderSubscription.setSubscriptionCode(objOrderSubscription2.getString("vSubscriptionCode"));
										}
									}
								}
							}

							// Attached even when the matching keys were absent, so callers receive
							// empty objects rather than null.
							objOrderHistory.setOrderSubscription(objOrderSubscription);
							objOrderReceipt.setOrderHistory(objOrderHistory);
							objOrderReceipt.setBuySubscriptionData(objBuySubscriptionData);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return objOrderReceipt;
	}



	public static boolean isEmulator() {
	    return Build.FINGERPRINT.startsWith("generic")
	            || Build.FINGERPRINT.startsWith("unknown")
	            || Build.MODEL.contains("google_sdk")
	            || Build.MODEL.contains("Emulator")
	            || Build.MODEL.contains("Android SDK built for x86")
	            || Build.MANUFACTURER.contains("Genymotion")
	            || (Build.BRAND.startsWith("generic") && Build.DEVICE
	            .startsWith("generic"))
	            || "google_sdk".equals(Build.PRODUCT);
	}

	public static List<PaymentMethod> getPaymentMethodsParsing(Coffee coffee, Activity activity, String data) {
		
		List<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();
		
		String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(data));

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		String timeSync = sharedPref.getString("payment_method_sync_time", "");

		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray jArray = new JSONArray(response);

				if (jArray != null && jArray.length() > 0) {
					if (jArray.getJSONObject(0).getInt("success") == 1) {

						// The loop starts at index 0, so the first element is both the status
						// carrier (success, sync_time) and a payment method row.
						for (int i = 0; i < jArray.length(); i++) {

							PaymentMethod paymentMethod = new PaymentMethod();
							JSONObject jsonObj = jArray.getJSONObject(i);
							if (jsonObj != null) {
								if (jsonObj.has("payment_id"))
									paymentMethod.setId(jsonObj.getString("payment_id"));
								if (jsonObj.has("title"))
									paymentMethod.setTitle(jsonObj.getString("title"));

								// The server title "Pay With Salary", in any case, is shown under
								// a fixed local label.
								if (paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary"))
									paymentMethod.setTitle("L\u00f8ntr\u00e6k");
								
								
								if (jsonObj.has("secret")) {
									JSONObject secretObject = jsonObj.getJSONObject("secret");
									if (secretObject != null) {
										
										if (secretObject.has("vMerchantId")) paymentMethod.setMerchantId(secretObject.getString("vMerchantId"));
										if (secretObject.has("vSecretKey")) paymentMethod.setSecretKey(secretObject.getString("vSecretKey"));
										
										// for emulator testing
										if (isEmulator()) {
											paymentMethod.setMerchantId("YOUR_MERCHANT_ID");
											paymentMethod.setSecretKey("YOUR_SECRET_KEY");
										}
										
									}
								}
								
								if(jsonObj.has("user_info")){
									JSONObject userInfoObj = jsonObj.optJSONObject("user_info");
									if(userInfoObj != null){
										// optString gives "" for a missing key, so these flags
										// become "" rather than null.
										coffee.setUserDepartmentPaymentMethodAllowed(""+userInfoObj.optString("is_company_payment"));
										coffee.setUserCreditCardPaymentMethodAllowed(""+userInfoObj.optString("is_card_payment"));
										if(activity != null){
											LocalStorage localStorage = LocalStorage.getInstance(activity);
											Profile profile = localStorage.getUserInfo();
											if(profile != null){
												profile.setDepartmentPaymentAllowed(""+userInfoObj.optString("is_company_payment"));
												profile.setCreditCardPaymentAllowed(""+userInfoObj.optString("is_card_payment"));
											}
										}
									}
								}

								paymentMethods.add(paymentMethod);
							}

						}// end of for loop
						 // if we get payment methods
						 // we need to set sync_time
						if (jArray.length() > 0) {
							// sync_time is read only from the first element. optString yields ""
							// when it is absent, and that "" then replaces the stored value.
							timeSync = jArray.getJSONObject(0).optString("sync_time");
							editor.putString("payment_method_sync_time", timeSync);
							editor.commit();
							coffee.setSyncTime(timeSync);
						}
						
						// The SQLite table is only updated when at least one method was parsed. An
						// empty or failed response leaves it as it was.
						if (paymentMethods.size() > 0) {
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
	
	public static WSResult terminateSubscriptionParsing(String data) {
		
		String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(data));
		WSResult wsResult = new WSResult();
		
		try {
			JSONArray jArray1 = new JSONArray(response);
			if (jArray1.getJSONObject(0).getInt("success") == 1) {
				wsResult.setSuccess(true);
				wsResult.setMessage(jArray1.getJSONObject(0).getString("message"));
				wsResult.setSyncTime(jArray1.getJSONObject(0).getString("sync_time"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return wsResult;
	}
	
	public static boolean deleteCreditCardParsing(String data) {
		String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(data));
		
		try {
			JSONArray jArray1 = new JSONArray(response);
			if (jArray1.getJSONObject(0).getInt("success") == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static List<Appointments> getMyAppointmentsParsing(Coffee coffee, String data, Activity activity) {
		
		List<Appointments> list = new ArrayList<>();

		try {
			String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(data));

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor editor = sharedPref.edit();
			
			String timeSync = sharedPref.getString("my_appointments_sync_time", "");

			JSONArray jArray = new JSONArray(response);

			if (jArray.getJSONObject(0).getInt("success") == 1) {
				
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json = jArray.getJSONObject(i);
					Appointments appointments = new Appointments();
					
					if (json.has("location_id"))
						appointments.locationId = json.getString("location_id");
					if (json.has("iRoomAppointmentId"))
						appointments.roomAppointmentId = json.getString("iRoomAppointmentId");
					if (json.has("seating_type"))
						appointments.seatingType = json.getString("seating_type");
					if (json.has("iRoomId"))
						appointments.roomId = json.getString("iRoomId");
					if (json.has("vName"))
						appointments.name = json.getString("vName");
					if (json.has("vSubject"))
						appointments.subject = json.getString("vSubject");
					if (json.has("vStart"))
						appointments.start = json.getString("vStart");
					if (json.has("vEnd"))
						appointments.end = json.getString("vEnd");
					if (json.has("created_date"))
						appointments.createdDate = json.getString("created_date");
					if (json.has("meeting_duration"))
						appointments.meatingDuration = json.getString("meeting_duration");
					if (json.has("owner_id"))
						appointments.ownerId = json.getString("owner_id");
					// success and message are copied into every appointment, not only the status
					// row.
					if (json.has("success"))
						appointments.success = json.getString("success");
					if (json.has("message"))
						appointments.message = json.getString("message");
					
					// add appointments
					list.add(appointments);
				}
				
				// if we get my appointments
				// we need to set sync_time
				if (jArray.length() > 0) {
					timeSync = jArray.getJSONObject(0).optString("sync_time");
					editor.putString("my_appointments_sync_time", timeSync);
					editor.commit();
					coffee.setSyncTime(timeSync);
				}
				
			} 

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	public static List<PickUpTime> getPickUpTimesParsing(Coffee coffee, Activity activity, String data) {
		List<PickUpTime> list = new ArrayList<>();

		String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(data));

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		String timeSync = sharedPref.getString("pickup_time_sync_time", "");

		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray jArray = new JSONArray(response);

				if (jArray != null && jArray.length() > 0) {
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json = jArray.getJSONObject(i);
							if (json != null) {

								PickUpTime time = new PickUpTime();
								
								if (json.has("iDaysAhead"))
									time.setiDaysAhead(json.getString("iDaysAhead"));
								if (json.has("iDelay"))
									time.setDelay(json.getString("iDelay"));
								if (json.has("iPickupTimingsId"))
									time.setPickupTimingsId(json.getString("iPickupTimingsId"));
								if (json.has("iPickUpTimeId"))
									time.setPickUpTimeId(json.getString("iPickUpTimeId"));
								if (json.has("tOpeningTime"))
									time.setOpeningTime(json.getString("tOpeningTime"));
								if (json.has("tCloseTime"))
									time.setCloseTime(json.getString("tCloseTime"));
								if (json.has("tSlot"))
									time.setSlot(json.getString("tSlot"));
								if (json.has("iMaxOrder"))
									time.setMaxOrder(json.getString("iMaxOrder"));
								if (json.has("days"))
									time.setDays(json.getString("days"));
								
								if (json.has("not_available_slots")) {
									JSONArray unAvailTimeSlotsList = json.getJSONArray("not_available_slots");
									if (unAvailTimeSlotsList != null && unAvailTimeSlotsList.length() > 0) {
										List<TimeSlot> timeSLotsList = new ArrayList<>();
										for (int k = 0; k < unAvailTimeSlotsList.length(); k++) {
											JSONObject slotObj = unAvailTimeSlotsList.getJSONObject(k);
											
											if (slotObj != null) {
												// only slots whose placed orders reached the maximum are unavailable
												if (slotObj.has("placed_order") && json.getString("iMaxOrder").equalsIgnoreCase(slotObj.getString("placed_order"))) {
													
													TimeSlot unAvailableTimeSlotList = new TimeSlot();
													
													if (slotObj.has("dDate"))
														unAvailableTimeSlotList.setDate(slotObj.getString("dDate"));
													if (slotObj.has("org_date"))
														unAvailableTimeSlotList.setOrgDate(slotObj.getString("org_date"));
													if (slotObj.has("tStartTime"))
														unAvailableTimeSlotList.setStartTime(slotObj.getString("tStartTime"));
													if (slotObj.has("tEndTime"))
														unAvailableTimeSlotList.setEndTime(slotObj.getString("tEndTime"));
													if (slotObj.has("placed_order"))
														unAvailableTimeSlotList.setPlaceOrder(slotObj.getString("placed_order"));
													if (slotObj.has("order_number"))
														unAvailableTimeSlotList.setOrderNumber(slotObj.getString("order_number"));
													
													timeSLotsList.add(unAvailableTimeSlotList);
												}
											}
											
										}
										// Only set when the server sent a non-empty slot array, so
										// the field keeps its default otherwise; it may be an
										// empty list if no slot was full.
										time.setNotAvailableTimeSlots(timeSLotsList);
									}
								}
								
								list.add(time);
							}
						}
						
						// if we get pickup times
						// we need to set sync_time
						if (jArray.length() > 0) {
							timeSync = jArray.getJSONObject(0).optString("sync_time");
							editor.putString("pickup_time_sync_time", timeSync);
							editor.commit();
							coffee.setSyncTime(timeSync);
						}

					} 

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// This runs outside the try, whenever the response was non-empty. The current area
			// therefore gets whatever entries were parsed before any failure, or an empty list if
			// the first row failed.
			Area currentArea = (Area) coffee.getAreas().get(coffee.getCurrentAreaNumber());
			currentArea.setPickUpTimes(list);
			
		} 
		
		return list;
	}
	
	public static List<Product> freezeStockParsing(Coffee coffee, String apiName, List<NameValuePair> nameValuePairs) {
		coffee.setSuccess(false);

		List<Product> list = new ArrayList<>();
		
		try {
            String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().post(apiName, WSUtils.getHasMap(nameValuePairs)));
			
			Log.e("freezeStockParsing", ""+response);
			if (!TextUtils.isEmpty(response)) {
				JSONArray jArray = new JSONArray(response);
				
				if (jArray != null && jArray.length() > 0)  {
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						coffee.setSuccess(true);
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							Product product = new Product();
							
							if (obj.has("totalProductAmount"))
								product.setTotalPrice(obj.getString("totalProductAmount"));
							if (obj.has("product_tag"))
								product.setProductTag(obj.getString("product_tag"));
							if (obj.has("vSelectedOptions_ids"))
								product.setSelectedOptions(obj.getString("vSelectedOptions_ids"));
							if (obj.has("area_id"))
								product.setAreaId(obj.getString("area_id"));
							if (obj.has("product_id"))
								product.setId(obj.getString("product_id"));
							if (obj.has("dtDeliveryDate"))
								product.setDeliveryDate(obj.getString("dtDeliveryDate"));
							if (obj.has("expire_time"))
								product.setExpireDateString(obj.getString("expire_time"));
							if (obj.has("delivery_time"))
								product.setDeliveryDateString(obj.getString("delivery_time"));
							if (obj.has("vSelectedOptions_names"))
								product.setSelectedOptionNames(obj.getString("vSelectedOptions_names"));
							if (obj.has("image_url"))
								product.setImageURL(obj.getString("image_url"));
							if (obj.has("Is_Branded"))
								product.setIsBranded(obj.getString("Is_Branded"));
							if (obj.has("vSelectedOptions_prices"))
								product.setSelectedOptionsPrices(obj.getString("vSelectedOptions_prices"));
							if (obj.has("product_name"))
								product.setName(obj.getString("product_name"));
							if (obj.has("price"))
								product.setPrice(obj.getString("price"));
							if (obj.has("category_id"))
								product.setCategoryId(obj.getString("category_id"));
							if (obj.has("category_name"))
								product.setCategoryName(obj.getString("category_name"));
							if (obj.has("description"))
								product.setDescription(obj.getString("description").trim());
							if (obj.has("product_label"))
								product.setProductLable(obj.getString("product_label"));
							// Boolean fields are true only for "Yes", ignoring case; any other
							// value gives false.
							if (obj.has("is_fav"))
								product.setFavorite(obj.getString("is_fav").equalsIgnoreCase("Yes"));
							if (obj.has("isDeliverable"))
								product.setDeliverable(obj.getString("isDeliverable").equalsIgnoreCase("Yes"));
							if (obj.has("fDiscount"))
								product.setDiscount(obj.getString("fDiscount"));
							if (obj.has("issue"))
								product.setIssue(obj.getString("issue"));
							if (obj.has("stock"))
								product.setStock(obj.getString("stock"));
							// Checked after expire_time, so expiredDate wins when both are
							// present.
							if (obj.has("expiredDate"))
								product.setExpireDateString(obj.getString("expiredDate"));
							if (obj.has("is_expired"))
								product.setExpired(obj.getString("is_expired").equalsIgnoreCase("Yes"));
							if (obj.has("dtDeliveryTime"))
								product.setDeliveryTime(obj.getString("dtDeliveryTime"));
							if (obj.has("dtExpiryDate"))
								product.setExpireDateOnly(obj.getString("dtExpiryDate"));
							if (obj.has("dtExpiryTime"))
								product.setExpireTimeOnly(obj.getString("dtExpiryTime"));
							// Overrides vSelectedOptions_ids when both keys are present.
							if (obj.has("vSelectedOptions"))
								product.setSelectedOptions(obj.getString("vSelectedOptions"));
							if (obj.has("fAreaVat"))
								product.setVatOnArea(obj.getString("fAreaVat"));
							if (obj.has("vat_on_product"))
								product.setVatPercentage(obj.getString("vat_on_product"));
							if (obj.has("area_name"))
								product.setAreaName(obj.getString("area_name"));
							if (obj.has("option_not_available"))
								product.setOptionNotAvailableIds(obj.getString("option_not_available"));
							if (obj.has("iMaxProductsPerDay"))
								product.setMaxProductsPerDay(obj.getString("iMaxProductsPerDay"));
							if (obj.has("freezed_products_per_day"))
								product.setFreezedProductsPerDay(obj.getString("freezed_products_per_day"));
							if (obj.has("user_price"))
								product.setUserPrice(obj.getString("user_price"));
							// fUserPrice replaces the plain price read earlier.
							if(obj.has("fUserPrice")){
								product.setPrice(obj.getString("fUserPrice"));
							}
							if(obj.has("user_product_payment_eDepartmentPaymentAllow")){
								product.setDepartmentPaymentAllowed(obj.getString("user_product_payment_eDepartmentPaymentAllow"));
							}
							if(obj.has("user_product_payment_eCreditCard")){
								product.setCreditCardPaymentAllowed(obj.getString("user_product_payment_eCreditCard"));
							}
							if(obj.has("fBasePrice")){
								product.setBasePrice(obj.getString("fBasePrice"));
							}
							// Every product built from this response is marked as belonging to the
							// online cart.
							product.setOnlineCart(true);
							list.add(product);
						}
					}
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}



    /**
     * Posts the parameters and turns each element of the returned JSON array into a Product. A
     * network error, a parse error, an empty body or a success value other than 1 all give an
     * empty list, so an empty result does not tell failure apart from "no products".
     */
    public static List<Product> checkForChangesInOrderedProductsParsing(Coffee coffee,
                                                                        String url,
                                                                        List<NameValuePair> param) {
        List<Product> products = new ArrayList<>();
        try {
            String result = WSClient
                    .getInstance()
                    .request(
                            WSClient.getRetroFitAPIListener().post(url,
                                    WSUtils.getHasMap(param)));
            if (!TextUtils.isEmpty(result)) {
                JSONArray array;
                array = new JSONArray(result);
                if (array.length() > 0) {
                    // The status is read from the first element only, yet the loop below starts at
                    // index 0, so that same first object is also parsed as a Product. A missing or
                    // non-numeric "success" throws, which is caught below, and the method returns
                    // an empty list.
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            if (obj != null) {
                                Product product = new Product();
                                // Each field is set only when its key is present, so absent keys
                                // leave the Product's own defaults in place. getString converts
                                // numeric JSON values to text, so prices and ids arrive as
                                // strings, e.g. 12.5 becomes "12.5".
                                if (obj.has("product_id")) {
                                    product.setId(obj.getString("product_id"));
                                }
                                if (obj.has("product_name")) {
                                    product.setName(obj
                                            .getString("product_name"));
                                }
                                if (obj.has("image_url")) {
                                    product.setImageURL(obj
                                            .getString("image_url"));
                                }
                                if (obj.has("description")) {
                                    // Only the description is trimmed. All other strings keep any
                                    // surrounding whitespace sent by the server.
                                    product.setDescription(obj
                                            .getString("description").trim());
                                }
                                if (obj.has("product_tag")) {
                                    product.setProductTag(obj
                                            .getString("product_tag"));
                                }
                                if (obj.has("price")) {
                                    product.setPrice(obj.getString("price"));
                                }
                                if (obj.has("area_id")) {
                                    product.setAreaId(obj.getString("area_id"));
                                }
                                if (obj.has("dtDeliveryDate")) {
                                    product.setDeliveryDate(obj
                                            .getString("dtDeliveryDate"));
                                }
                                if (obj.has("Is_Branded")) {
                                    product.setIsBranded(obj
                                            .getString("Is_Branded"));
                                }
                                if (obj.has("product_label")) {
                                    product.setProductLable(obj
                                            .getString("product_label"));
                                }
                                if (obj.has("category_id")) {
                                    product.setCategoryId(obj
                                            .getString("category_id"));
                                }
                                if (obj.has("category_name")) {
                                    product.setCategoryName(obj
                                            .getString("category_name"));
                                }
                                if (obj.has("stock")) {
                                    product.setStock(obj
                                            .getString("stock"));
                                }
                                if (obj.has("expiredDate")) {
                                    product.setExpireDateString(obj
                                            .getString("expiredDate"));
                                }
                                if (obj.has("is_expired")) {
                                    // Only "Yes" in any case counts as expired. Values such as "1"
                                    // or "true" give false.
                                    product.setExpired(obj
                                            .getString("is_expired").equalsIgnoreCase("Yes"));
                                }
                                if (obj.has("vSelectedOptions")) {
                                    product.setSelectedOptions(obj.getString("vSelectedOptions"));
                                }

                                // The two delivery keys go to different setters. "dtDeliveryTime"
                                // fills the delivery time and "delivery_time" fills the delivery
                                // date string.
                                if (obj.has("dtDeliveryTime")) {
                                    product.setDeliveryTime(obj.getString("dtDeliveryTime"));
                                }
                                if (obj.has("delivery_time")) {
                                    product.setDeliveryDateString(obj.getString("delivery_time"));
                                }

                                if (obj.has("area_name")) {
                                    product.setAreaName(obj.getString("area_name"));
                                }
                                if (obj.has("is_deliverable")) {
                                    product.setDeliverable(obj.getString("is_deliverable").equalsIgnoreCase("Yes"));
                                }
                                // Both spellings of the flag feed setDeliverable. The camel-case
                                // key is checked second, so its value decides when both are
                                // present. Only "Yes" in any case gives true.
                                if (obj.has("isDeliverable")) {
                                    product.setDeliverable(obj.getString("isDeliverable").equalsIgnoreCase("Yes"));
                                }
                                if (obj.has("fAreaVat")) {
                                    product.setVatOnArea(obj.getString("fAreaVat"));
                                }
                                if (obj.has("vat_on_product")) {
                                    product.setVatPercentage(obj.getString("vat_on_product"));
                                }
                                if (obj.has("is_fav")) {
                                    // This test is inverted compared with the other flags. Any
                                    // value except "No" in any case marks the product as a
                                    // favourite, so "0", "false" or "Yes" all give true.
                                    product.setFavorite(!obj.getString("is_fav").toString().equalsIgnoreCase("No"));
                                }

                                if (obj.has("vSelectedOptions_names")) {
                                    product.setSelectedOptionNames(obj.getString("vSelectedOptions_names"));
                                }
                                if (obj.has("vSelectedOptions_prices")) {
                                    product.setSelectedOptionsPrices(obj.getString("vSelectedOptions_prices"));
                                }
                                // This runs after the "vSelectedOptions" check, so when both keys
                                // are present the "_ids" value replaces the one set earlier. Keep
                                // this order if either key moves.
                                if (obj.has("vSelectedOptions_ids")) {
                                    product.setSelectedOptions(obj.getString("vSelectedOptions_ids"));
                                }
                                if (obj.has("totalProductAmount")) {
                                    product.setTotalPrice(obj.getString("totalProductAmount"));
                                }
                                // This comes after "expiredDate" and writes to the same setter, so
                                // "expire_time" wins when a response carries both.
                                if (obj.has("expire_time")) {
                                    product.setExpireDateString(obj.getString("expire_time"));
                                }

                                if (obj.has("location_id")) {
                                    product.setProductLocationId(obj.getString("location_id"));
                                }

                                if (obj.has("fDiscount")) {
                                    product.setDiscount(obj.getString("fDiscount"));
                                }

                                if (obj.has("issue")) {
                                    product.setIssue(obj.getString("issue"));
                                }

                                if (obj.has("dtExpiryDate")) {
                                    product.setExpireDateOnly(obj.getString("dtExpiryDate"));
                                }

                                if (obj.has("dtExpiryTime")) {
                                    product.setExpireTimeOnly(obj.getString("dtExpiryTime"));
                                }

                                if (obj.has("option_not_available")) {
                                    product.setOptionNotAvailableIds(obj.getString("option_not_available"));
                                }
                                if (obj.has("iMaxProductsPerDay")) {
                                    product.setMaxProductsPerDay(obj.getString("iMaxProductsPerDay"));
                                }
                                if (obj.has("freezed_products_per_day")) {
                                    product.setFreezedProductsPerDay(obj.getString("freezed_products_per_day"));
                                }
                                if (obj.has("user_price")) {
                                    product.setUserPrice(obj.getString("user_price"));
                                }
                                if (obj.has("user_product_payment_eDepartmentPaymentAllow")) {
                                    product.setDepartmentPaymentAllowed(obj.getString("user_product_payment_eDepartmentPaymentAllow"));
                                }
                                if (obj.has("user_product_payment_eCreditCard")) {
                                    product.setCreditCardPaymentAllowed(obj.getString("user_product_payment_eCreditCard"));
                                }

                                if (obj.has("fBasePrice")) {
                                    product.setBasePrice(obj.getString("fBasePrice"));
                                }
                                // A JSON exception in any field aborts the whole loop. Products
                                // parsed before it are still returned, because the list is
                                // returned after the catch.
                                products.add(product);
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return products;
    }

    /**
     * Sends a GET and returns true only when the first element of the response array has success
     * equal to 1. Any exception, an empty body or an empty array gives false.
     */
    public static boolean releaseCurrentAreaStockParsing(String url) {
        boolean request = false;
        try {
            String result = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(url));
            if (!TextUtils.isEmpty(result)) {
                JSONArray array;
                array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        request = true;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return request;
    }

    /**
     * Same contract as releaseCurrentAreaStockParsing: true only for success equal to 1 in the
     * first element, false on any failure.
     */
    public static boolean releaseAreaStockParsing(String url) {
        boolean request = false;
        try {
            String result = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(url));
            if (!TextUtils.isEmpty(result)) {
                JSONArray array;
                array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        request = true;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return request;
    }

    /**
     * Same contract as the other release methods. Only the URL the caller passes differs.
     */
    public static boolean releaseStockParsing(String url) {
        boolean request = false;
        try {
            String result = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(url));
            if (!TextUtils.isEmpty(result)) {
                JSONArray array;
                array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        request = true;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return request;
    }

    /**
     * Posts the order and maps the first element of the response array to an OrderHistory. A new,
     * empty history is always returned, even on network or parse failure, so callers must check
     * its success value rather than test for null.
     */
    public static OrderHistory placeOrderParsing(Coffee coffee,
                                                 String url, List<NameValuePair> param) {
        OrderHistory history = new OrderHistory();
        try {
            String result = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().post(url,
                    WSUtils.getHasMap(param)));
            // The "" + prefix turns a null result into the text "null" for the log instead of
            // passing null to it.
            Log.e("placeOrderParsing: result", "" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array;
                array = new JSONArray(result);
                if (array.length() > 0) {
                    // Only the first element is used. Any further elements in the response array
                    // are ignored.
                    JSONObject obj = array.getJSONObject(0);
                    if (obj != null) {
                        if (array.getJSONObject(0).getInt("success") == 1) {
                            if (obj.has("iOrderId")) {
                                history.setOrderId(obj
                                        .getString("iOrderId"));
                            }
                            if (obj.has("vSubscriptionId")) {
                                history.setSubscriptionId(obj
                                        .getString("vSubscriptionId"));
                            }
                            if (obj.has("iUserId")) {
                                history.setUserId(obj.getString("iUserId"));
                            }
                            if (obj.has("iLocationIds")) {
                                history.setLocationId(obj.getString("iLocationIds"));
                            }
                            if (obj.has("vLocation")) {
                                history.setLocation(obj.getString("vLocation"));
                            }
                            if (obj.has("vOrderCode")) {
                                history.setOrderCode(obj.getString("vOrderCode"));
                            }
                            if (obj.has("dOrderedDate")) {
                                history.setOrderDate(obj.getString("dOrderedDate"));
                            }
                            if (obj.has("fTotalAmount")) {
                                history.setTotalAmount(obj.getString("fTotalAmount"));
                            }
                            if (obj.has("fTotalVat")) {
                                history.setTotalVat(obj.getString("fTotalVat"));
                            }
                            if (obj.has("vComment")) {
                                history.setComment(obj.getString("vComment"));
                            }
                            if (obj.has("iCustomerMeetingFlag")) {
                                history.setCustomerMeetingFalg(obj.getString("iCustomerMeetingFlag"));
                            }
                            if (obj.has("vPaymentMethod")) {
                                history.setPaymentMethod(obj.getString("vPaymentMethod"));
                            }
                            if (obj.has("vTransactionID")) {
                                history.setTransactionId(obj.getString("vTransactionID"));
                            }
                            if (obj.has("iAreaId")) {
                                history.setAreaId(obj.getString("iAreaId"));
                            }

                            if (obj.has("vArea")) {
                                history.setArea(obj.getString("vArea"));
                            }

                            if (obj.has("eType")) {
                                history.setType(obj.getString("eType"));
                            }

                            if (obj.has("vGatewayOrderCode")) {

                                history.setGatewayOrderCode(obj.getString("vGatewayOrderCode"));
                            }

                            if (obj.has("vFee")) {
                                history.setFee(obj.getString("vFee"));
                            }

                            if (obj.has("time_ago")) {
                                history.setTimeAgo(obj.getString("time_ago"));
                            }
                            if (obj.has("sync_time")) {
                                history.setSyncTime(obj.getString("sync_time"));
                            }

                            // optString returns "" for an absent key. Unlike the has() checks
                            // above, these six fields are therefore always overwritten, with an
                            // empty string when the server omits them.
                            history.setRoomName(obj.optString("room_name"));
                            history.setNoOfAttendie(obj.optString("iNoOfAttendee"));
                            history.setSeatingType(obj.optString("eSeating"));
                            history.setStartTime(obj.optString("vStart"));
                            history.setEndTime(obj.optString("vEnd"));
                            history.setCostCenter(obj.optString("cost_center"));

                            // getJSONArray throws when the value is not an array. The catch below
                            // then skips setSuccess and setMessage.
                            if (obj.has("order_products")) { // for all orderlines
                                List<OrderedProduct> products = new ArrayList<OrderedProduct>();
                                JSONArray order_products_array = obj
                                        .getJSONArray("order_products");
                                if (order_products_array != null
                                        && order_products_array.length() > 0) {
                                    for (int i = 0; i < order_products_array
                                            .length(); i++) {
                                        OrderedProduct orderedProduct = new OrderedProduct();
                                        JSONObject orderedObj = order_products_array
                                                .getJSONObject(i);
                                        if (orderedObj != null) {
                                            if (orderedObj
                                                    .has("iOrderProductId")) {
                                                orderedProduct
                                                        .setOrderProductId(orderedObj
                                                                .getString("iOrderProductId"));
                                            }

                                            if (orderedObj.has("iOrderId")) {
                                                orderedProduct
                                                        .setOrderId(orderedObj
                                                                .getString("iOrderId"));
                                            }
                                            if (orderedObj.has("iLocationIds")) {
                                                orderedProduct
                                                        .setLocationId(orderedObj
                                                                .getString("iLocationIds"));
                                            }
                                            if (orderedObj
                                                    .has("vSelectedOptions")) {
                                                orderedProduct
                                                        .setSelectedOptions(orderedObj
                                                                .getString("vSelectedOptions"));
                                            }
                                            if (orderedObj.has("iQuantity")) {
                                                orderedProduct
                                                        .setQuantity(orderedObj
                                                                .getString("iQuantity"));
                                            }
                                            if (orderedObj.has("eOrderStatus")) {
                                                orderedProduct
                                                        .setOrderStatus(orderedObj
                                                                .getString("eOrderStatus"));
                                            }
                                            if (orderedObj.has("iProductId")) {
                                                orderedProduct
                                                        .setProductId(orderedObj
                                                                .getString("iProductId"));
                                            }
                                            if (orderedObj.has("iUserId")) {
                                                orderedProduct
                                                        .setUserId(orderedObj
                                                                .getString("iUserId"));
                                            }
                                            if (orderedObj
                                                    .has("dDeliveryTime")) {
                                                orderedProduct
                                                        .setDeliveryTime(orderedObj
                                                                .getString("dDeliveryTime"));
                                            }
                                            if (orderedObj.has("fOrderPrice")) {
                                                orderedProduct
                                                        .setOrderPrice(orderedObj
                                                                .getString("fOrderPrice"));
                                            }
                                            if (orderedObj.has("fTotal")) {
                                                orderedProduct
                                                        .setTotal(orderedObj
                                                                .getString("fTotal"));
                                            }
                                            // The key is read exactly as spelled here,
                                            // "fVatOnProdcut". Changing the spelling to match the
                                            // setter would stop this field from being read.
                                            if (orderedObj.has("fVatOnProdcut")) {
                                                orderedProduct
                                                        .setVatPercentage(orderedObj.getString("fVatOnProdcut"));
                                            }
                                            if (orderedObj.has("fVatValue")) {
                                                orderedProduct
                                                        .setVatAmount(orderedObj.getString("fVatValue"));
                                            }
                                            if (orderedObj.has("vProductName")) {
                                                orderedProduct
                                                        .setName(orderedObj
                                                                .getString("vProductName"));
                                            }

                                            if (orderedObj.has("vSelectedOptionsNames")) {
                                                orderedProduct.setSelectedOptionsNames(orderedObj
                                                                .getString("vSelectedOptionsNames"));
                                            }

                                            if (orderedObj
                                                    .has("vSelectedOptionsPrice")) {
                                                orderedProduct.setSelectedOptionsPrices(orderedObj
                                                                .getString("vSelectedOptionsPrice"));
                                            }

                                            if (orderedObj
                                                    .has("vDescription")) {
                                                orderedProduct
                                                        .setDescriptipon(orderedObj
                                                                .getString("vDescription")
                                                                .trim());
                                            }
                                            if (orderedObj.has("vTag")) {
                                                orderedProduct
                                                        .setTag(orderedObj
                                                                .getString("vTag"));
                                            }
                                            if (orderedObj
                                                    .has("vProductBranding")) {
                                                orderedProduct
                                                        .setProductBranding(orderedObj
                                                                .getString("vProductBranding"));
                                            }
                                            if (orderedObj
                                                    .has("vProductLabeling")) {
                                                orderedProduct
                                                        .setProductLabelling(orderedObj
                                                                .getString("vProductLabeling"));
                                            }

                                            if (orderedObj.has("vCategoryName")) {
                                                orderedProduct
                                                        .setCategoryName(orderedObj
                                                                .getString("vCategoryName"));
                                            }

                                            if (orderedObj.has("iCategoryId")) {
                                                orderedProduct.setCategoryId(orderedObj
                                                                .getString("iCategoryId"));
                                            }

                                            // The server key "delivery_time" fills
                                            // setDeliveryTime2. "dDeliveryTime" above fills
                                            // setDeliveryTime, so both can hold values at once.
                                            if (orderedObj.has("delivery_time")) {
                                                orderedProduct.setDeliveryTime2(orderedObj
                                                                .getString("delivery_time"));
                                            }

                                            if (orderedObj.has("eIsFixedDeliveryTime")) {
                                                orderedProduct.setIsFixedDeliveryDate(orderedObj
                                                                .getString("eIsFixedDeliveryTime"));
                                            }
                                            if (orderedObj.has("iMaxProductsPerDay")) {
                                                orderedProduct.setMaxProductsPerDay(orderedObj
                                                        .getString("iMaxProductsPerDay"));
                                            }
                                            if (orderedObj.has("freezed_products_per_day")) {
                                                orderedProduct.setFreezedProductsPerDay(orderedObj
                                                        .getString("freezed_products_per_day"));
                                            }
                                            // Like the optString calls on the order, these always
                                            // set the shift times, with "" when the key is absent.
                                            orderedProduct.setDtShiftOpeningTime(orderedObj.optString("dtShiftOpeningTime"));
                                            orderedProduct.setDtShiftCloseTime(orderedObj.optString("dtShiftCloseTime"));

                                            products.add(orderedProduct);
                                        }
                                    }
                                }
                                // The list is attached only when "order_products" exists. When the
                                // array is empty, the order gets an empty list rather than keeping
                                // its earlier value.
                                history.setOrderedProducts(products);
                            }
                        }
                        // These two lines run whether or not success was 1, so a failure response
                        // still hands its message to the caller. They come after the field
                        // parsing, so an exception there, such as "order_products" not being an
                        // array, leaves success and message unset while fields parsed earlier stay
                        // set. A missing "message" throws after success is already stored.
                        history.setSuccess(obj.getString("success"));
                        history.setMessage(obj.getString("message"));
                    }
                }
            }
        } catch (Exception exception) {
            exception.getMessage();
            exception.printStackTrace();
        }
        return history;
    }

    /**
     * Returns true only when the first element reports success 1. Exceptions are swallowed without
     * a stack trace, so a failure leaves no log output and simply returns false.
     */
    public static boolean confirmOrderParsing(Coffee coffee, String url) {
        boolean request = false;
        try {
            String result = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(url));
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0) != null) {
                        if (array.getJSONObject(0).getInt("success") == 1) {
                            request = true;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.getMessage();
        }
        return request;
    }

    /**
     * Same contract as confirmOrderParsing. In addition, the request URL and the raw response are
     * logged at error level, so anything carried in the URL appears in the log.
     */
    public static boolean pickupOrderParsing(Coffee coffee, String url) {
        Log.e("WSParser", "pickupOrderParsing url: " + url);
        boolean request = false;
        try {
            String result = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(url));
            Log.e("WSParser", "pickupOrderParsing result: " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0) != null) {
                        if (array.getJSONObject(0).getInt("success") == 1) {
                            request = true;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.getMessage();
        }
        return request;
    }



    /**
     * Turns a server response of order records into order history objects,
     * stores each one locally and saves the sync time.
     */
    public static List<OrderHistory> getOrderHistoryParsing(Coffee coffee, Activity mContext, String tag) {

        List<OrderHistory> mOrderHistoryItems = new ArrayList<>();
        try {
            // Any failure in this request, in the JSON parsing or in the database insert lands in
            // the catch at the bottom. That catch ends the whole method.
            String resposne = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(tag));
            // A null or empty response yields an empty list. The stored sync time is then left
            // unchanged.
            if ((!TextUtils.isEmpty(resposne))) {
                JSONArray jsonArray = new JSONArray(resposne);
                // An empty array also yields an empty list. Element 0 is read below without a
                // further bounds check, so this test must stay ahead of it.
                if (jsonArray.length() > 0) {
                    // The status flag and the sync time are read only from the first element. That
                    // element is still parsed as an ordinary order by the loop below, which starts
                    // at 0. Any value other than 1 returns an empty list and saves nothing.
                    int success = jsonArray.getJSONObject(0).getInt("success");
                    if (success == 1) {

                        // The sync time is committed before any record is parsed or inserted. If a
                        // later record throws, the preference already holds this response's time
                        // even though only the earlier records were stored. If "sync_time" is
                        // missing, getString throws first, and nothing is saved or returned.
                        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                        edit.putString("order_history_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
                        // commit() writes synchronously and its boolean result is ignored, so a
                        // failed write goes unnoticed here.
                        edit.commit();

                        for (int index = 0; index < jsonArray.length(); index++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(index);
                            if (jsonObject == null) {
                                continue;
                            }

                            // Each field below is copied only when its key is present. An absent
                            // key leaves the model's default value untouched. getString returns
                            // numbers and booleans as their text form, so every field is stored as
                            // a String.
                            OrderHistory orderHistory = new OrderHistory();
                            if (jsonObject.has("iOrderId")) {
                                orderHistory.setOrderId(jsonObject.getString("iOrderId"));
                            }

                            if (jsonObject.has("vSubscriptionId")) {
                                orderHistory.setSubscriptionId(jsonObject.getString("vSubscriptionId"));
                            }

                            if (jsonObject.has("iUserId")) {
                                orderHistory.setUserId(jsonObject.getString("iUserId"));
                            }

                            if (jsonObject.has("iLocationIds")) {
                                orderHistory.setLocationId(jsonObject.getString("iLocationIds"));
                            }

                            if (jsonObject.has("vLocation")) {
                                orderHistory.setLocation(jsonObject.getString("vLocation"));
                            }

                            if (jsonObject.has("vOrderCode")) {
                                orderHistory.setOrderCode(jsonObject.getString("vOrderCode"));
                            }

                            if (jsonObject.has("dOrderedDate")) {
                                orderHistory.setOrderDate(jsonObject.getString("dOrderedDate"));
                            }

                            // The two order date keys are kept in separate fields. Neither one
                            // replaces the other.
                            if (jsonObject.has("dtOrderedDate")) {
                                orderHistory.setOrderDate2(jsonObject.getString("dtOrderedDate"));
                            }

                            if (jsonObject.has("fTotalAmount")) {
                                orderHistory.setTotalAmount(jsonObject.getString("fTotalAmount"));
                            }

                            if (jsonObject.has("fTotalVat")) {
                                orderHistory.setTotalVat(jsonObject.getString("fTotalVat"));
                            }

                            if (jsonObject.has("vComment")) {
                                orderHistory.setComment(jsonObject.getString("vComment"));
                            }

                            if (jsonObject.has("iCustomerMeetingFlag")) {
                                orderHistory.setCustomerMeetingFalg(jsonObject.getString("iCustomerMeetingFlag"));
                            }

                            if (jsonObject.has("vPaymentMethod")) {
                                orderHistory.setPaymentMethod(jsonObject.getString("vPaymentMethod"));
                            }

                            if (jsonObject.has("vTransactionID")) {
                                orderHistory.setTransactionId(jsonObject.getString("vTransactionID"));
                            }

                            if (jsonObject.has("iAreaId")) {
                                orderHistory.setAreaId(jsonObject.getString("iAreaId"));
                            }

                            if (jsonObject.has("vArea")) {
                                orderHistory.setArea(jsonObject.getString("vArea"));
                            }

                            if (jsonObject.has("eType")) {
                                orderHistory.setType(jsonObject.getString("eType"));
                            }

                            if (jsonObject.has("vGatewayOrderCode")) {
                                orderHistory.setGatewayOrderCode(jsonObject.getString("vGatewayOrderCode"));
                            }

                            if (jsonObject.has("vFee")) {
                                orderHistory.setFee(jsonObject.getString("vFee"));
                            }

                            if (jsonObject.has("time_ago")) {
                                orderHistory.setTimeAgo(jsonObject.getString("time_ago"));
                            }

                            // Unlike the fields above, optString sets these fields on every
                            // record. It uses an empty string when the key is absent, so callers
                            // see "" rather than the model default.
                            orderHistory.setRoomName(jsonObject.optString("room_name"));

                            orderHistory.setNoOfAttendie(jsonObject.optString("iNoOfAttendee"));
                            orderHistory.setSeatingType(jsonObject.optString("eSeating"));
                            orderHistory.setStartTime(jsonObject.optString("vStart"));
                            orderHistory.setEndTime(jsonObject.optString("vEnd"));
                            orderHistory.setCostCenter(jsonObject.optString("cost_center"));



                            // The four nested blocks are mutually exclusive. Only the first key
                            // found is parsed, in this order: products, subscription, automater,
                            // car charging. A record that carries two of these keeps only the
                            // first.
                            if (jsonObject.has("order_products")) {

                                List<OrderedProduct> orderProductList = new ArrayList<>();
                                // getJSONArray throws when the value is not an array. That ends
                                // the whole parse, and the records already added are returned.
                                JSONArray orderProductsJSONArray = jsonObject.getJSONArray("order_products");
                                // An empty products array leaves the order's product list unset
                                // instead of setting it to an empty list.
                                if (orderProductsJSONArray != null && orderProductsJSONArray.length() > 0) {
                                    for (int i = 0; i < orderProductsJSONArray.length(); i++) {

                                        OrderedProduct orderedProduct = new OrderedProduct();
                                        // getJSONObject throws when an entry is not an object.
                                        // Like other parse errors, this aborts the remaining
                                        // records.
                                        JSONObject object = orderProductsJSONArray.getJSONObject(i);
                                        if(object!=null) {
                                            if (object.has("iOrderProductId")) {
                                                orderedProduct.setOrderProductId(object.getString("iOrderProductId"));
                                            }

                                            if (object.has("iOrderId")) {
                                                orderedProduct.setOrderId(object.getString("iOrderId"));
                                            }

                                            if (object.has("iLocationIds")) {
                                                orderedProduct.setLocationId(object.getString("iLocationIds"));
                                            }

                                            if (object.has("vSelectedOptions")) {
                                                orderedProduct.setSelectedOptions(object.getString("vSelectedOptions"));
                                            }

                                            if (object.has("iQuantity")) {
                                                orderedProduct.setQuantity(object.getString("iQuantity"));
                                            }

                                            if (object.has("eOrderStatus")) {
                                                orderedProduct.setOrderStatus(object.getString("eOrderStatus"));
                                            }

                                            if (object.has("iProductId")) {
                                                orderedProduct.setProductId(object.getString("iProductId"));
                                            }

                                            if (object.has("iUserId")) {
                                                orderedProduct.setUserId(object.getString("iUserId"));
                                            }

                                            if (object.has("dDeliveryTime")) {
                                                orderedProduct.setDeliveryTime(object.getString("dDeliveryTime"));
                                            }

                                            if (object.has("fOrderPrice")) {
                                                orderedProduct.setOrderPrice(object.getString("fOrderPrice"));
                                            }

                                            if (object.has("fTotal")) {
                                                orderedProduct.setTotal(object.getString("fTotal"));
                                            }

                                            if (object.has("fVatOnProdcut")) {
                                                orderedProduct.setVatPercentage(object.getString("fVatOnProdcut"));
                                            }

                                            if (object.has("fVatValue")) {
                                                orderedProduct.setVatAmount(object.getString("fVatValue"));
                                            }

                                            if (object.has("vProductName")) {
                                                orderedProduct.setName(object.getString("vProductName"));
                                            }

                                            if (object.has("vSelectedOptionsNames")) {
                                                orderedProduct.setSelectedOptionsNames(object.getString("vSelectedOptionsNames"));
                                            }

                                            if (object.has("vSelectedOptionsPrice")) {
                                                orderedProduct.setSelectedOptionsPrices(object.getString("vSelectedOptionsPrice"));
                                            }

                                            if (object.has("vDescription")) {
                                                // The description is the only product field trimmed
                                                // before it is stored.
                                                orderedProduct.setDescriptipon(object.getString("vDescription").trim());
                                            }
                                            if (object.has("vTag")) {
                                                orderedProduct.setTag(object.getString("vTag"));
                                            }

                                            if (object.has("vProductBranding")) {
                                                orderedProduct.setProductBranding(object.getString("vProductBranding"));
                                            }

                                            if (object.has("vProductLabeling")) {
                                                orderedProduct.setProductLabelling(object.getString("vProductLabeling"));
                                            }

                                            if (object.has("vCategoryName")) {
                                                orderedProduct.setCategoryName(object.getString("vCategoryName"));
                                            }

                                            if (object.has("iCategoryId")) {
                                                orderedProduct.setCategoryId(object.getString("iCategoryId"));
                                            }

                                            // "delivery_time" goes to a different setter from
                                            // "dDeliveryTime". Both can be present on the same
                                            // product.
                                            if (object.has("delivery_time")) {
                                                orderedProduct.setDeliveryTime2(object.getString("delivery_time"));
                                            }

                                            if (object.has("eIsFixedDeliveryTime")) {
                                                orderedProduct.setIsFixedDeliveryDate(object.getString("eIsFixedDeliveryTime"));
                                            }

                                            if (object.has("iMaxProductsPerDay")) {
                                                orderedProduct.setMaxProductsPerDay(object.getString("iMaxProductsPerDay"));
                                            }

                                            if (object.has("freezed_products_per_day")) {
                                                orderedProduct.setFreezedProductsPerDay(object.getString("freezed_products_per_day"));
                                            }

                                            // These two shift times always get a value, "" when
                                            // absent, the same way as the order-level optString
                                            // fields.
                                            orderedProduct.setDtShiftOpeningTime(object.optString("dtShiftOpeningTime"));
                                            orderedProduct.setDtShiftCloseTime(object.optString("dtShiftCloseTime"));

                                            orderProductList.add(orderedProduct);

                                        }
                                    }
                                    // The list holds only the entries that were objects, in array
                                    // order.
                                    orderHistory.setOrderedProducts(orderProductList);

                                }

                            } else if (jsonObject.has("order_subscription")) {

                                // This list exists only to pick the first subscription after the
                                // loop. It is not attached to the order.
                                List<OrderSubscription> orderSubscription = new ArrayList<>();
                                JSONArray orderSubscriptionArray = jsonObject.getJSONArray("order_subscription");

                                if (orderSubscriptionArray != null && orderSubscriptionArray.length() > 0) {

                                    for (int i = 0; i < orderSubscriptionArray.length(); i++) {

                                        OrderSubscription orderSubscription1 = new OrderSubscription();
                                        JSONObject jsonObject1 = orderSubscriptionArray.getJSONObject(i);

                                        if (jsonObject1 != null) {

                                            if (jsonObject1.has("iUserSubscriptionId")) {
                                                orderSubscription1.setUserSubscriptionId(jsonObject1.getString("iUserSubscriptionId"));
                                            }

                                            if (jsonObject1.has("iOrderId")) {
                                                orderSubscription1.setOrderId(jsonObject1.getString("iOrderId"));
                                            }

                                            if (jsonObject1.has("iSubscriptionId")) {
                                                orderSubscription1.setSubscriptionId(jsonObject1.getString("iSubscriptionId"));
                                            }

                                            if (jsonObject1.has("iUserId")) {
                                                orderSubscription1.setUserId(jsonObject1.getString("iUserId"));
                                            }

                                            if (jsonObject1.has("dStartDate")) {
                                                orderSubscription1.setStartDate(jsonObject1.getString("dStartDate"));
                                            }

                                            if (jsonObject1.has("dEndDate")) {
                                                orderSubscription1.setEndDate(jsonObject1.getString("dEndDate"));
                                            }

                                            if (jsonObject1.has("dTerminatedDate")) {
                                                orderSubscription1.setTerminateDate(jsonObject1.getString("dTerminatedDate"));
                                            }

                                            if (jsonObject1.has("dBanFor")) {
                                                orderSubscription1.setBanFor(jsonObject1.getString("dBanFor"));
                                            }

                                            if (jsonObject1.has("iLocationIds")) {
                                                orderSubscription1.setLocationId(jsonObject1.getString("iLocationIds"));
                                            }

                                            if (jsonObject1.has("vLocation")) {
                                                orderSubscription1.setLocation(jsonObject1.getString("vLocation"));
                                            }

                                            if (jsonObject1.has("vSubscription")) {
                                                orderSubscription1.setSubscription(jsonObject1.getString("vSubscription"));
                                            }

                                            if (jsonObject1.has("vPrice")) {
                                                orderSubscription1.setPrice(jsonObject1.getString("vPrice"));
                                            }

                                            if (jsonObject1.has("user_subscribed_status")) {
                                                orderSubscription1.setStatus(jsonObject1.getString("user_subscribed_status"));
                                            }

                                            if (jsonObject1.has("vSubscriptionCode")) {
                                                orderSubscription1.setSubscriptionCode(jsonObject1.getString("vSubscriptionCode"));
                                            }

                                            // Each pass replaces the previous subscription. The
                                            // call after the loop then settles the final value.
                                            orderHistory.setOrderSubscription(orderSubscription1);
                                            orderSubscription.add(orderSubscription1);

                                        }
                                    }
                                }

                                // For example, with three subscriptions A, B and C, the loop
                                // leaves C attached, and this resets it to A. The order therefore
                                // always ends up with the first subscription, and nothing is set
                                // when the array is empty.
                                if (orderSubscription.size() > 0) {
                                    orderHistory.setOrderSubscription(orderSubscription.get(0));
                                }

                            } else if (jsonObject.has("order_automater")) {

                                // An order holds a single automater. When the array has several
                                // entries, each one replaces the last, so the final entry is the
                                // one kept.
                                JSONArray orderAutomatorArray = jsonObject.getJSONArray("order_automater");
                                if (orderAutomatorArray != null && orderAutomatorArray.length() > 0) {
                                    for (int i = 0; i < orderAutomatorArray.length(); i++) {

                                        OrderAutomater orderAutomater = new OrderAutomater();
                                        JSONObject object = orderAutomatorArray.getJSONObject(i);

                                        if (object != null) {

                                            if (object.has("iAutomaterId")) {
                                                orderAutomater.setAutomaterId(object.getString("iAutomaterId"));
                                            }

                                            if (object.has("vDeviceName")) {
                                                orderAutomater.setDeviceName(object.getString("vDeviceName"));
                                            }

                                            if (object.has("vStatus")) {
                                                orderAutomater.setStatus(object.getString("vStatus"));
                                            }

                                            if (object.has("vAddress")) {
                                                orderAutomater.setAddress(object.getString("vAddress"));
                                            }

                                            if (object.has("iLocationId")) {
                                                orderAutomater.setLocationId(object.getString("iLocationId"));
                                            }

                                            if (object.has("dPaymentDate")) {
                                                orderAutomater.setPaymentDate(object.getString("dPaymentDate"));
                                            }

                                            if (object.has("fPrice")) {
                                                orderAutomater.setPrice(object.getString("fPrice"));
                                            }

                                            if (object.has("vTitle")) {
                                                orderAutomater.setTitle(object.getString("vTitle"));
                                            }

                                            if (object.has("iOrderId")) {
                                                orderAutomater.setOrderId(object.getString("iOrderId"));
                                            }

                                            if (object.has("iUserId")) {
                                                orderAutomater.setUserId(object.getString("iUserId"));
                                            }

                                            // This is set inside the loop, so an entry that is not
                                            // an object never clears an earlier one.
                                            orderHistory.setOrderAutomater(orderAutomater);

                                        }
                                    }
                                }
                            } else if (jsonObject.has("order_car_charging")) {
                                // This follows the same rule as the automater block: only one
                                // car-charging entry is kept, and it is the last in the array.
                                JSONArray carchargingArray = jsonObject.getJSONArray("order_car_charging");

                                if (carchargingArray != null && carchargingArray.length() > 0) {
                                    for (int i = 0; i < carchargingArray.length(); i++) {

                                        OrderCarCharging orderCarCharging = new OrderCarCharging();
                                        JSONObject object = carchargingArray.getJSONObject(i);

                                        if (object != null) {

                                            if (object.has("iCarChargingId"))
                                                orderCarCharging.setCarCHargingId(object.getString("iCarChargingId"));

                                            if (object.has("iOrderId"))
                                                orderCarCharging.setOrderId(object.getString("iOrderId"));

                                            if (object.has("iUserId"))
                                                orderCarCharging.setUserId(object.getString("iUserId"));

                                            if (object.has("vChargerName"))
                                                orderCarCharging.setChargerName(object.getString("vChargerName"));

                                            if (object.has("dtStartTime"))
                                                orderCarCharging.setChargingStartTime(object.getString("dtStartTime"));

                                            if (object.has("dtEndTime"))
                                                orderCarCharging.setChargingEndTime(object.getString("dtEndTime"));

                                            if (object.has("fDuration"))
                                                orderCarCharging.setChargingDuration(object.getString("fDuration"));

                                            if (object.has("fUsedKW"))
                                                orderCarCharging.setUsedKW(object.getString("fUsedKW"));

                                            if (object.has("fUnitPrice"))
                                                orderCarCharging.setUnitPrice(object.getString("fUnitPrice"));

                                            if (object.has("fTotalPrice"))
                                                orderCarCharging.setTotalPrice(object.getString("fTotalPrice"));

                                            if (object.has("vHouse"))
                                                orderCarCharging.setChargingHouse(object.getString("vHouse"));

                                            if (object.has("vStreet"))
                                                orderCarCharging.setChargingStreet(object.getString("vStreet"));

                                            // "vPostcod" is the key exactly as read from the
                                            // response. Renaming it here would silently leave the
                                            // postcode unset.
                                            if (object.has("vPostcod"))
                                                orderCarCharging.setChargingPostCod(object.getString("vPostcod"));

                                            if (object.has("vLatitude"))
                                                orderCarCharging.setLatitude(object.getString("vLatitude"));

                                            if (object.has("vLongitude"))
                                                orderCarCharging.setLongitude(object.getString("vLongitude"));

                                            if (object.has("vCity"))
                                                orderCarCharging.setChargingCity(object.getString("vCity"));

                                            if (object.has("vSocketCode"))
                                                orderCarCharging.setSocketCode(object.getString("vSocketCode"));

                                            if (object.has("iSocketNumber"))
                                                orderCarCharging.setSocketNumber(object.getString("iSocketNumber"));

                                            if (object.has("vVoltage"))
                                                orderCarCharging.setVoltage(object.getString("vVoltage"));

                                            if (object.has("vModel"))
                                                orderCarCharging.setModel(object.getString("vModel"));

                                            if (object.has("dtAddedDateTime"))
                                                orderCarCharging.setAddedDateTime(object.getString("dtAddedDateTime"));

                                            if (object.has("dModifiedDate"))
                                                orderCarCharging.setModifiedDateTime(object.getString("dModifiedDate"));

                                            if (object.has("vCurrent"))
                                                orderCarCharging.setCurrent(object.getString("vCurrent"));

                                            if (object.has("vAmperage"))
                                                orderCarCharging.setAmperage(object.getString("vAmperage"));

                                            // For example, entries X and Y leave Y attached to the
                                            // order.
                                            orderHistory.setOrderCarCharging(orderCarCharging);
                                        }
                                    }
                                }
                            }

                            // Each record is inserted as soon as it is parsed, before it joins the
                            // returned list. If the insert throws, this record is missing from the
                            // list and the loop stops. Records already inserted stay in the
                            // database.
                            coffee.getMySQLiteHelper(mContext).insertOrder(orderHistory);
                            // The list keeps response order, including element 0, which also
                            // carried the status flag and sync time.
                            mOrderHistoryItems.add(orderHistory);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Every failure is swallowed here. The caller gets whatever was collected before the
            // exception, so a failed request cannot be told apart from an empty history.
            e.printStackTrace();
        }

        // The result is never null. It may be empty, or partial when parsing stopped early.
        return mOrderHistoryItems;

    }


    /**
     * Fetches notifications as a JSON array, stores each parsed one in the local database and
     * returns them. The result is empty on any failure before the first stored item.
     */
    public static List<PushNotification> getNotificationsParsing(Coffee coffee, Activity activity, String strURL) {
        List<PushNotification> pushNotificationList = new ArrayList<>();
        PushNotification pushNotification;
        String strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(strURL));
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONArray jsonArray = new JSONArray(strResult);
                // Only the first element carries the success flag, but every element, including
                // the first, is then parsed as a notification. A missing flag throws, and the
                // method returns an empty list.
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            pushNotification = new PushNotification();
                            if (jsonObject.has("iPushnotificationId")) {
                                pushNotification.setId(jsonObject.getString("iPushnotificationId"));
                            }
                            if (jsonObject.has("iUserId")) {
                                pushNotification.setUserId(jsonObject.getString("iUserId"));
                            }
                            if (jsonObject.has("vMessage")) {
                                pushNotification.setMessage(jsonObject.getString("vMessage"));
                            }
                            if (jsonObject.has("vOrderCode")) {
                                pushNotification.setOrderCode(jsonObject.getString("vOrderCode"));
                            }
                            if (jsonObject.has("eRead")) {
                                pushNotification.setRead(jsonObject.getString("eRead"));
                            }
                            if (jsonObject.has("tData")) {
                                // The pattern matches one literal backslash, and every one is
                                // removed. For example, {\"a\":1} becomes {"a":1}.
                                pushNotification.setData(jsonObject.getString("tData").replaceAll("\\\\", ""));
                            }
                            if (jsonObject.has("dtDateTime")) {
                                pushNotification.setDateTime(jsonObject.getString("dtDateTime"));
                            }
                            if (jsonObject.has("vType")) {
                                pushNotification.setType(jsonObject.getString("vType"));
                            }
                            if (jsonObject.has("iLocationIds")) {
                                pushNotification.setLocationId(jsonObject.getString("iLocationIds"));
                            }
                            if (jsonObject.has("time_ago")) {
                                pushNotification.setTimeAgo(jsonObject.getString("time_ago"));
                            }
                            if (jsonObject.has("details")) {
                                // The raw details array is kept as JSON text alongside the parsed
                                // product list.
                                pushNotification.setDetails(jsonObject.getJSONArray("details").toString());
                                List<PushNotificationProduct> notificationProducts = new ArrayList<>();
                                JSONArray productArray = jsonObject.getJSONArray("details");
                                if (productArray != null && productArray.length() > 0) {
                                    for (int j = 0; j < productArray.length(); j++) {
                                        JSONObject productObject = productArray.getJSONObject(j);
                                        PushNotificationProduct notificationProduct = new PushNotificationProduct();
                                        if (productObject != null) {
                                            if (productObject.has("iProductId")) {
                                                notificationProduct.setId(productObject.getString("iProductId"));
                                            }
                                            if (productObject.has("vProductName")) {
                                                notificationProduct.setName(productObject.getString("vProductName"));
                                            }
                                            if (productObject.has("iQuantity")) {
                                                notificationProduct.setQuantity(productObject.getString("iQuantity"));
                                            }
                                            if (productObject.has("eOrderStatus")) {
                                                notificationProduct.setOrderStatus(productObject.getString("eOrderStatus"));
                                            }
                                            if (productObject.has("vArea")) {
                                                notificationProduct.setArea(productObject.getString("vArea"));
                                            }
                                            if (productObject.has("iAreaId")) {
                                                notificationProduct.setAreaId(productObject.getString("iAreaId"));
                                            }
                                            if (productObject.has("vOrderCode")) {
                                                notificationProduct.setOrderCode(productObject.getString("vOrderCode"));
                                            }
                                            notificationProducts.add(notificationProduct);
                                        }
                                    }
                                    pushNotification.setProducts(notificationProducts);
                                }
                            }
                            pushNotificationList.add(pushNotification);
                            // Each notification is stored as soon as it is built. If a
                            // later element throws, the rows already stored stay, and the
                            // partial list built so far is returned.
                            coffee.getMySQLiteHelper(activity).insertNotification(pushNotification);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return pushNotificationList;
    }

    /**
     * True only when the first element of the reply has success == 1. Any error gives false.
     */
    public static boolean readNotificationsParsing(Coffee coffee, String strURL) {
        boolean success = false;
        String strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(strURL));
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONArray jsonArray = new JSONArray(strResult);
                // An empty array makes getJSONObject(0) throw. The throw is caught and false is
                // returned.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject.getInt("success") == 1) {
                    success = true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return success;
    }

    /**
     * Returns the raw reply body, or null if the request throws.
     */
    public static String getRoomListParsing(Coffee coffee, String strURL) {
        String strResult = null;
        try {
            strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(strURL));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return strResult;
    }

    /**
     * Resolves contacts through an NTLM-authenticated Exchange request. Each "t:Resolution" node
     * becomes one contact with its name and email.
     */
    public static List<MeetingContact> getContactListParsing(final int iTimeoutMilliSeconds, final String strToServer, final String strExchangeServerURL, final String strMailbox, final String strUserName, final String strPassword, final String strDomain, final String strVersion, final String strHost, final Coffee coffee) {
        List<MeetingContact> meetingContactList = new ArrayList<>();
        try {
            String strFromServer = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee, strUserName, strPassword, strExchangeServerURL, strMailbox, strDomain, iTimeoutMilliSeconds, strToServer, strVersion, strHost);

            // A null or empty reply yields an empty list.
            if (strFromServer != null && !strFromServer.equalsIgnoreCase("")) {
                strFromServer = ExchangeServerRequest.formatXml(strFromServer);
                XMLParser xmlParser = new XMLParser();
                // The tag is matched literally, including its "t:" prefix, so the reply must use
                // that prefix.
                NodeList nodeList = xmlParser.getDomElement(strFromServer).getElementsByTagName("t:Resolution");
                for (int temp = 0; temp < nodeList.getLength(); temp++) {
                        Element element = (Element) nodeList.item(temp);
                        String strName = xmlParser.getValue(element, "t:Name");
                        String strEmail = xmlParser.getValue(element, "t:EmailAddress");
                        MeetingContact meetingContact = new MeetingContact();
                        meetingContact.setName(strName);
                        meetingContact.setEmail(strEmail);
                        meetingContactList.add(meetingContact);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return meetingContactList;
    }

    /**
     * Posts the pairs as a map and returns the raw reply, or null on failure.
     */
    public static String bookMeetingRoomParsing(Coffee coffee, String serviceUrl, List<NameValuePair> nameValuePairList) {
        String strResult = null;
        try {
            strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().post(serviceUrl, WSUtils.getHasMap(nameValuePairList)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return strResult;
    }

    public static String canteenGateOpenParsing(String strURL) {

        String order_product_id = "";
        try {
            Log.e("canteenGateOpenParsing url", "" + strURL);
            String strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(strURL));
            Log.e("canteenGateOpenParsing result", "" + strResult);
            if (!TextUtils.isEmpty(strResult)) {
                JSONArray jsonArray = new JSONArray(strResult);
                // No length check here. An empty array throws, is caught, and "" is returned.
                if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                    // optString yields "" when the key is absent, so a success without an id looks
                    // the same as a failure.
                    order_product_id = jsonArray.getJSONObject(0).optString("order_product_id");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order_product_id;
    }

    /**
     * Posts the request, saves the server's sync time, and stores and returns the booking rows.
     */
    public static List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(Coffee coffee, Context context, String strURL, List<NameValuePair> nameValuePairList) {
        List<MeetingRoomBookingHistory> meetingRoomBookingHistoryList = new ArrayList<>();
        try {
            WSClient wsClient = WSClient.getInstance();
            WSClientListener wsClientListener = WSClient.getRetroFitAPIListener();
            String strResult = wsClient.request(wsClientListener.post(strURL, WSUtils.getHasMap(nameValuePairList)));
            MeetingRoomBookingHistory meetingRoomBookingHistory;
            if (!TextUtils.isEmpty(strResult)) {
                JSONArray jsonArray = new JSONArray(strResult);
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    // The sync time is saved before any row is parsed. It therefore persists even
                    // if a later row throws, and a missing "sync_time" makes this throw so nothing
                    // at all is parsed.
                    SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    e.putString("meeting_booking_history_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
                    // commit() writes synchronously, so the time is on disk before parsing starts.
                    e.commit();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            meetingRoomBookingHistory = new MeetingRoomBookingHistory();
                            if (jsonObject.has("location_id")) {
                                meetingRoomBookingHistory.setLocationId(jsonObject.getString("location_id"));
                            }
                            if (jsonObject.has("iRoomAppointmentId")) {
                                meetingRoomBookingHistory.setRoomAppointmentId(jsonObject.getString("iRoomAppointmentId"));
                            }
                            if (jsonObject.has("iAttendeeId")) {
                                meetingRoomBookingHistory.setAttendeeId(jsonObject.getString("iAttendeeId"));
                            }
                            if (jsonObject.has("iRoomId")) {
                                meetingRoomBookingHistory.setRoomId(jsonObject.getString("iRoomId"));
                            }
                            if (jsonObject.has("vName")) {
                                meetingRoomBookingHistory.setName(jsonObject.getString("vName"));
                            }
                            if (jsonObject.has("vSubject")) {
                                meetingRoomBookingHistory.setSubject(jsonObject.getString("vSubject"));
                            }
                            if (jsonObject.has("vStart")) {
                                meetingRoomBookingHistory.setStart(jsonObject.getString("vStart"));
                            }
                            if (jsonObject.has("vEnd")) {
                                meetingRoomBookingHistory.setEnd(jsonObject.getString("vEnd"));
                            }
                            if (jsonObject.has("created_date")) {
                                meetingRoomBookingHistory.setCreatedDate(jsonObject.getString("created_date"));
                            }
                            if (jsonObject.has("join_date")) {
                                meetingRoomBookingHistory.setJoinDate(jsonObject.getString("join_date"));
                            }
                            if (jsonObject.has("meeting_duration")) {
                                meetingRoomBookingHistory.setMeetingDuration(jsonObject.getString("meeting_duration"));
                            }
                            if (jsonObject.has("owner_id")) {
                                meetingRoomBookingHistory.setOwnerId(jsonObject.getString("owner_id"));
                            }
                            meetingRoomBookingHistoryList.add(meetingRoomBookingHistory);
                        }
                    }
                    // All rows are stored in one call after the loop. If the loop throws, nothing
                    // is stored, but the rows parsed so far are still returned.
                    coffee.getMySQLiteHelper(context).insertMeetingRoomBookingHistory(meetingRoomBookingHistoryList);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return meetingRoomBookingHistoryList;
    }

    /**
     * Sends the calendar request and stores the room's booked intervals of the day on dept.
     * Returns whether any non-empty reply arrived.
     */
    public static boolean getMeetingRoomBookingDetailParsing(final int iTimeoutMilliSeconds, final String strToServer, final String strExchangeServerURL, final String strMailbox, final String strDomain, final String strVersion, final String strHost, final String strUserName, final String strPassword, final String strServerDate, final String strTenant, final String strTimeZoneOffset, final Coffee coffee, final Room dept) {
        // true once the server has answered, even when its reply cannot be parsed
        boolean isResponseReceived = false;
        try {
            String strFromServer = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee, strUserName, strPassword, strExchangeServerURL, strMailbox, strDomain, iTimeoutMilliSeconds, strToServer, strVersion, strHost);
            if (strFromServer != null && !strFromServer.equalsIgnoreCase("")) {
                isResponseReceived = true;
                strFromServer = ExchangeServerRequest.formatXml(strFromServer);
                XMLParser xmlParser = new XMLParser();
                NodeList nodeList = xmlParser.getDomElement(strFromServer).getElementsByTagName("CalendarEvent");
                HashMap bookedTimeMapList = new HashMap<>();
                for (int temp = 0; temp < nodeList.getLength(); temp++) {
                    HashMap<String, String> bookedTimeMap = new HashMap<>();
                    Element element = (Element) nodeList.item(temp);
                    String strStartTime = xmlParser.getValue(element, "StartTime");
                    String strEndTime = xmlParser.getValue(element, "EndTime");
                    // Takes the two characters just before the 'T' of an ISO-style timestamp, that
                    // is, the day of the month. For a value ending in "17T09:30:00" this gives
                    // "17".
                    String strBookedDate = strStartTime.trim().substring(strStartTime.indexOf("T") - 2, strStartTime.indexOf("T"));
                    String strEndDate = strEndTime.trim().substring(strEndTime.indexOf("T") - 2, strEndTime.indexOf("T"));
                    String strBookedStartTime = "";
                    String strBookedEndTime = "";
                    // Only the day numbers are compared, so the month is ignored. A non-numeric
                    // day makes parseInt throw; the throw is caught, the room's calendar is left
                    // as it was, and the method still returns true.
                    if (Integer.parseInt(strBookedDate) == Integer.parseInt(strEndDate)) {
                        // Cuts from after the 'T' up to the last three characters, dropping ":ss".
                        // For "…17T09:30:00" this gives "09:30".
                        strBookedStartTime = strStartTime.trim().substring(strStartTime.indexOf("T") + 1, strStartTime.length() - 3);
                        strBookedEndTime = strEndTime.trim().substring(strEndTime.indexOf("T") + 1, strEndTime.length() - 3);
                    } else {
                        // the booking runs past the day: it is shown up to the end of the day
                        strBookedStartTime = strStartTime.trim().substring(strStartTime.indexOf("T") + 1, strStartTime.length() - 3);
                        strBookedEndTime = "23:59";
                    }
                    bookedTimeMap.put("StartTime", strBookedStartTime);
                    bookedTimeMap.put("EndTime", strBookedEndTime);
                    // Keys follow the event's position in the reply: "BookedTime0", "BookedTime1",
                    // and so on. Each value holds a "StartTime"/"EndTime" pair in HH:mm.
                    bookedTimeMapList.put("BookedTime" + temp, bookedTimeMap);
                }
                // With no CalendarEvent nodes the room's existing calendar detail is left
                // untouched rather than cleared.
                if (bookedTimeMapList.size() > 0) {
                    dept.setCalendarDetail(bookedTimeMapList);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return isResponseReceived;
    }

    /**
     * Posts the pairs as a map and returns the raw reply, or null on failure.
     */
    public static String cancelMeetingParsing(Coffee coffee, String serviceUrl, List<NameValuePair> nameValuePairList) {
        String strResult = null;
        try {
            strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().post(serviceUrl, WSUtils.getHasMap(nameValuePairList)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return strResult;
    }

    /**
     * Posts the pairs as a map and returns the raw reply, or null on failure.
     */
    public static String confirmMeetingInvitationParsing(String serviceUrl, List<NameValuePair> nameValuePairList) {
        String strResult = null;
        try {
            strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().post(serviceUrl, WSUtils.getHasMap(nameValuePairList)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return strResult;
    }

    /**
     * Never returns null. If the request fails or the reply is not a success, the fields stay
     * unset.
     */
    public static AuthenticationInfo getAuthenticationInfoParsing(String strURL) {
        AuthenticationInfo authenticationInfo;
        String strResult = null;
        strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(strURL));
        authenticationInfo = new AuthenticationInfo();
        try {
            // Only JSONException is caught here. The request above runs outside the try block.
            if (!TextUtils.isEmpty(strResult)) {
                JSONArray jsonArray = new JSONArray(strResult);
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null) {
                        if (jsonObject.has("vTenant")) {
                            authenticationInfo.setTenant(jsonObject.getString("vTenant"));
                        }
                        if (jsonObject.has("vUsername")) {
                            authenticationInfo.setUserName(jsonObject.getString("vUsername"));
                        }
                        if (jsonObject.has("vPassword")) {
                            authenticationInfo.setPassword(jsonObject.getString("vPassword"));
                        }
                        if (jsonObject.has("vBaseAPI")) {
                            authenticationInfo.setBaseAPI(jsonObject.getString("vBaseAPI"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return authenticationInfo;

    }

    public static String getStatusParsing(String vBaseAPI, String operation, String vTenant, String vUsername, String vPassword) {
        String strResult = null;
        // vBaseAPI must end with "/", because the path is appended with no separator.
        String strURL = vBaseAPI + "vendme-service/api/voucher/status?operationId=" + operation;
        // The tenant-qualified user name "tenant/user" is passed with the password to build the
        // auth header.
        String greacredentials = vTenant + "/" + vUsername;
        WSClient wsClient = WSClient.getInstance();
        WSClientListener wsClientListener = WSClient.getRetroFitAPIListenerWithHeader(greacredentials, vPassword);
        strResult = wsClient.request(wsClientListener.get(strURL));
        String status = "";
        try {
            // Any failure, including an empty or missing reply, leaves the status as "".
            JSONObject jsonObject = new JSONObject(strResult);
            status = jsonObject.getJSONObject("value").getString("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public static String[] getTotalPaidAmountParsing(String vBaseAPI, String operation, String vTenant, String vUsername, String vPassword) {
        String strResult = null;
        // Element 0 holds totalPaid and element 1 salesEventTime. On any failure the unfilled
        // elements stay null.
        String[] strings = new String[2];
        try {
            String strURL = vBaseAPI + "devicecontrol/operations/" + operation;
            String greacredentials = vTenant + "/" + vUsername;
            WSClient wsClient = WSClient.getInstance();
            WSClientListener wsClientListener = WSClient.getRetroFitAPIListenerWithHeader(greacredentials, vPassword);
            strResult = wsClient.request(wsClientListener.get(strURL));
            JSONObject jsonObject = new JSONObject(strResult);
            String totalPaid = jsonObject.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getJSONObject("salesReportInfo").getString("totalPaid");
            String salesEventTime = jsonObject.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getString("salesEventTime");
            strings[0] = totalPaid;
            strings[1] = salesEventTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strings;
    }

    public static String getMachineInfoURLParsing(String vBaseAPI, String vTenant, String vUsername, String vPassword, String vIMEI) {
        // Stays "" unless the reply has managedObject.self. The returned URL is meant to be passed
        // as vMachineURL to getMachineInfoParsing.
        String machineUrl = "";
        String strResult = null;
        try {
            String strURL = vBaseAPI + "identity/externalIds/com_nsn_startups_vendme_Imei/" + vIMEI;
            String greacredentials = vTenant + "/" + vUsername;
            WSClient wsClient = WSClient.getInstance();
            WSClientListener wsClientListener = WSClient.getRetroFitAPIListenerWithHeader(greacredentials, vPassword);
            strResult = wsClient.request(wsClientListener.get(strURL));

            if (!TextUtils.isEmpty(strResult)) {
                JSONObject jsonObject = new JSONObject(strResult);
                if (jsonObject.has("managedObject")) {
                    JSONObject managedObject = jsonObject.getJSONObject("managedObject");
                    if (managedObject.has("self"))
                        machineUrl = managedObject.getString("self");
                    if (managedObject.has("id"))
                        managedObject.getString("id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return machineUrl;
    }

    public static String[] getMachineInfoParsing(String vMachineURL, String vTenant, String vUsername, String vPassword) {
        String strResult = null;
        // If the reply is empty all three elements stay null. Once a reply arrives they default to
        // "" instead.
        String[] strings = new String[3];
        strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListenerWithHeader(vTenant + "/" + vUsername, vPassword).get(vMachineURL));
        if (!TextUtils.isEmpty(strResult)) {
            try {
                JSONObject jsonObject = new JSONObject(strResult);
                strings[0] = "";
                strings[1] = "";
                strings[2] = "";
                // The display name falls back in order: "name", then the vending machine type
                // model, then the hardware model.
                if (jsonObject.has("name")) {
                    strings[0] = jsonObject.getString("name");
                } else if (jsonObject.has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")) {
                    strings[0] = jsonObject.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo").getString("model");
                } else if (jsonObject.has("c8y_Hardware")) {
                    strings[0] = jsonObject.getJSONObject("c8y_Hardware").getString("model");
                }
                if (jsonObject.has("com_nsn_startups_vendme_fragments_VendingMachineInfo")) {
                    strings[1] = jsonObject.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineInfo").getString("spotLocation");
                }
                if (jsonObject.has("c8y_Availability")) {
                    strings[2] = jsonObject.getJSONObject("c8y_Availability").getString("status");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strings;
    }

    public static String submitVoucherParsing(String vBaseAPI, String vMachineId, String vCoupon, String vTenant, String vUsername, String vPassword) {
        String operation = null;
        // The same machine id and coupon value are sent both in the query string and in the form
        // body.
        String strURL = vBaseAPI + "vendme-service/api/voucher?machine=" + vMachineId + "&value=" + vCoupon;
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(strURL);
        // Basic auth over "tenant/user:password". Here the tenant-qualified name is the user part.
        String greacredentials = vTenant + "/" + vUsername + ":" + vPassword;
        // NO_WRAP keeps the encoded credentials on one line. Android's default flags would append
        // a line break and corrupt the header.
        String basiccredentials = Base64.encodeToString(greacredentials.getBytes(), Base64.NO_WRAP);
        httpPost.setHeader("Authorization", "Basic " + basiccredentials);
        httpPost.setHeader("X-Cumulocity-Application-Key", "vendme");
        List<NameValuePair> nameValuePairs = new ArrayList<>(2);
        nameValuePairs.add(new BasicNameValuePair("machine", vMachineId));
        nameValuePairs.add(new BasicNameValuePair("value", vCoupon));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity responseHttpEntity = httpResponse.getEntity();
            String strResult = EntityUtils.toString(responseHttpEntity);
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject jsonObject = new JSONObject(strResult);
                // Returns null when the reply is empty or lacks value.operation. This id is what
                // getStatusParsing and getTotalPaidAmountParsing query with.
                operation = jsonObject.getJSONObject("value").getString("operation");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return operation;
    }



    /**
     * Never returns null. On an empty body, an empty array or any exception, the caller gets an
     * OrderHistory with no fields set, or only those filled before the failure, so success must be
     * checked rather than assumed.
     */
    public static OrderHistory saveAutomateParsing(String url) {
        String response;
        JSONArray jsonArrayResponse;
        JSONObject jsonObjectResponse;
        OrderHistory orderHistory = new OrderHistory();
        try {
            response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(url));
            if (!(TextUtils.isEmpty(response))) {
                jsonArrayResponse = new JSONArray(response);
                if (jsonArrayResponse.length() > 0) {
                    // getInt throws if "success" is missing or not numeric. That exception is
                    // caught below, leaving the result without success or message.
                    if (jsonArrayResponse.getJSONObject(0).getInt("success") == 1) {
                        // Only the first order_history entry is read. A missing or empty array
                        // throws and ends parsing before any field is set.
                        jsonObjectResponse = jsonArrayResponse.getJSONObject(0).getJSONArray("order_history").getJSONObject(0);
                        if (jsonObjectResponse != null) {
                            // Every field is optional: an absent key leaves the setter uncalled.
                            // Values are read with getString, so numeric JSON values arrive as
                            // their text form.
                            if (jsonObjectResponse.has("iOrderId")) {
                                orderHistory.setOrderId(jsonObjectResponse.getString("iOrderId"));
                            }
                            if (jsonObjectResponse.has("vSubscriptionId")) {
                                orderHistory.setSubscriptionId(jsonObjectResponse.getString("vSubscriptionId"));
                            }
                            if (jsonObjectResponse.has("iUserId")) {
                                orderHistory.setUserId(jsonObjectResponse.getString("iUserId"));
                            }
                            if (jsonObjectResponse.has("iLocationIds")) {
                                orderHistory.setLocationId(jsonObjectResponse.getString("iLocationIds"));
                            }
                            if (jsonObjectResponse.has("vLocation")) {
                                orderHistory.setLocation(jsonObjectResponse.getString("vLocation"));
                            }
                            if (jsonObjectResponse.has("vOrderCode")) {
                                orderHistory.setOrderCode(jsonObjectResponse.getString("vOrderCode"));
                            }
                            if (jsonObjectResponse.has("dOrderedDate")) {
                                orderHistory.setOrderDate(jsonObjectResponse.getString("dOrderedDate"));
                            }
                            if (jsonObjectResponse.has("fTotalAmount")) {
                                orderHistory.setTotalAmount(jsonObjectResponse.getString("fTotalAmount"));
                            }
                            if (jsonObjectResponse.has("fTotalVat")) {
                                orderHistory.setTotalVat(jsonObjectResponse.getString("fTotalVat"));
                            }
                            if (jsonObjectResponse.has("vComment")) {
                                orderHistory.setComment(jsonObjectResponse.getString("vComment"));
                            }
                            if (jsonObjectResponse.has("iCustomerMeetingFlag")) {
                                orderHistory.setCustomerMeetingFalg(jsonObjectResponse.getString("iCustomerMeetingFlag"));
                            }
                            if (jsonObjectResponse.has("vPaymentMethod")) {
                                orderHistory.setPaymentMethod(jsonObjectResponse.getString("vPaymentMethod"));
                            }
                            if (jsonObjectResponse.has("vTransactionID")) {
                                orderHistory.setTransactionId(jsonObjectResponse.getString("vTransactionID"));
                            }
                            if (jsonObjectResponse.has("iAreaId")) {
                                orderHistory.setAreaId(jsonObjectResponse.getString("iAreaId"));
                            }
                            if (jsonObjectResponse.has("vArea")) {
                                orderHistory.setArea(jsonObjectResponse.getString("vArea"));
                            }
                            if (jsonObjectResponse.has("eType")) {
                                orderHistory.setType(jsonObjectResponse.getString("eType"));
                            }
                            if (jsonObjectResponse.has("vGatewayOrderCode")) {
                                orderHistory.setGatewayOrderCode(jsonObjectResponse.getString("vGatewayOrderCode"));
                            }
                            if (jsonObjectResponse.has("vFee")) {
                                orderHistory.setFee(jsonObjectResponse.getString("vFee"));
                            }
                            if (jsonObjectResponse.has("time_ago")) {
                                orderHistory.setTimeAgo(jsonObjectResponse.getString("time_ago"));
                            }
                            if (jsonObjectResponse.has("sync_time")) {
                                orderHistory.setSyncTime(jsonArrayResponse.getJSONObject(0).getString("sync_time"));
                            }
                            if (jsonObjectResponse.has("order_automater")) {
                                OrderedProduct orderedProduct = new OrderedProduct();
                                // Only the first order_automater entry becomes the order's
                                // product. Further entries are ignored, and an empty array throws,
                                // leaving the order fields set so far but no success or message.
                                JSONObject orderAutomaterJsonObject = jsonObjectResponse.getJSONArray("order_automater").getJSONObject(0);
                                if (orderAutomaterJsonObject != null) {
                                    if (orderAutomaterJsonObject.has("iOrderProductId")) {
                                        orderedProduct.setOrderProductId(orderAutomaterJsonObject.getString("iOrderProductId"));
                                    }
                                    if (orderAutomaterJsonObject.has("iOrderId")) {
                                        orderedProduct.setOrderId(orderAutomaterJsonObject.getString("iOrderId"));
                                    }
                                    if (orderAutomaterJsonObject.has("iLocationIds")) {
                                        orderedProduct.setLocationId(orderAutomaterJsonObject.getString("iLocationIds"));
                                    }
                                    if (orderAutomaterJsonObject.has("vSelectedOptions")) {
                                        orderedProduct.setSelectedOptions(orderAutomaterJsonObject.getString("vSelectedOptions"));
                                    }
                                    if (orderAutomaterJsonObject.has("iQuantity")) {
                                        orderedProduct.setQuantity(orderAutomaterJsonObject.getString("iQuantity"));
                                    }
                                    if (orderAutomaterJsonObject.has("eOrderStatus")) {
                                        orderedProduct.setOrderStatus(orderAutomaterJsonObject.getString("eOrderStatus"));
                                    }
                                    if (orderAutomaterJsonObject.has("iProductId")) {
                                        orderedProduct.setProductId(orderAutomaterJsonObject.getString("iProductId"));
                                    }
                                    if (orderAutomaterJsonObject.has("iUserId")) {
                                        orderedProduct.setUserId(orderAutomaterJsonObject.getString("iUserId"));
                                    }
                                    if (orderAutomaterJsonObject.has("dDeliveryTime")) {
                                        orderedProduct.setDeliveryTime(orderAutomaterJsonObject.getString("dDeliveryTime"));
                                    }
                                    if (orderAutomaterJsonObject.has("fOrderPrice")) {
                                        orderedProduct.setOrderPrice(orderAutomaterJsonObject.getString("fOrderPrice"));
                                    }
                                    if (orderAutomaterJsonObject.has("fTotal")) {
                                        orderedProduct.setTotal(orderAutomaterJsonObject.getString("fTotal"));
                                    }
                                    if (orderAutomaterJsonObject.has("vProductName")) {
                                        orderedProduct.setName(orderAutomaterJsonObject.getString("vProductName"));
                                    }
                                    if (orderAutomaterJsonObject.has("vSelectedOptionsNames")) {
                                        orderedProduct.setSelectedOptionsNames(orderAutomaterJsonObject.getString("vSelectedOptionsNames"));
                                    }
                                    if (orderAutomaterJsonObject.has("vSelectedOptionsPrice")) {
                                        orderedProduct.setSelectedOptionsPrices(orderAutomaterJsonObject.getString("vSelectedOptionsPrice"));
                                    }
                                    if (orderAutomaterJsonObject.has("vDescription")) {
                                        // Of all the product fields, only the description is
                                        // trimmed before storing.
                                        orderedProduct.setDescriptipon(orderAutomaterJsonObject.getString("vDescription").trim());
                                    }
                                    if (orderAutomaterJsonObject.has("vTag")) {
                                        orderedProduct.setTag(orderAutomaterJsonObject.getString("vTag"));
                                    }
                                    if (orderAutomaterJsonObject.has("vProductBranding")) {
                                        orderedProduct.setProductBranding(orderAutomaterJsonObject.getString("vProductBranding"));
                                    }
                                    if (orderAutomaterJsonObject.has("vProductLabeling")) {
                                        orderedProduct.setProductLabelling(orderAutomaterJsonObject.getString("vProductLabeling"));
                                    }
                                    if (orderAutomaterJsonObject.has("vCategoryName")) {
                                        orderedProduct.setCategoryName(orderAutomaterJsonObject.getString("vCategoryName"));
                                    }
                                    if (orderAutomaterJsonObject.has("iCategoryId")) {
                                        orderedProduct.setCategoryId(orderAutomaterJsonObject.getString("iCategoryId"));
                                    }
                                    if (orderAutomaterJsonObject.has("delivery_time")) {
                                        orderedProduct.setDeliveryTime2(orderAutomaterJsonObject.getString("delivery_time"));
                                    }
                                    if (orderAutomaterJsonObject.has("eIsFixedDeliveryTime")) {
                                        orderedProduct.setIsFixedDeliveryDate(orderAutomaterJsonObject.getString("eIsFixedDeliveryTime"));
                                    }
                                    orderHistory.setOrderAutomate(orderedProduct);
                                }
                            }
                        }
                    }
                    // These run whenever the array is non-empty, even if success is not 1. The
                    // order fields above are then left unset while success and message still hold
                    // the server's values. If either key is missing, getString throws, and the
                    // object keeps only what was set before this point.
                    orderHistory.setSuccess(jsonArrayResponse.getJSONObject(0).getString("success"));
                    orderHistory.setMessage(jsonArrayResponse.getJSONObject(0).getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderHistory;
    }

    /**
     * Returns "1" only when the first element reports success 1. Any other outcome, including a
     * failed request or unparsable body, yields an empty string, so callers cannot tell a refusal
     * from an error.
     */
    public static String saveAutomateConfirmParsing(String url) {
        String data = "";
        try {
            String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(url));
            if (!(TextUtils.isEmpty(response))) {
                JSONArray jsonObject = new JSONArray(response);
                if (jsonObject.length() > 0) {
                    if (jsonObject.getJSONObject(0).getInt("success") == 1) {
                        data = "1";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns the raw response body without parsing it. If the request throws, null is returned.
     */
    public static String getBeaconScanTrackParsing(String url) {
        String response = null;
        try {
            response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
