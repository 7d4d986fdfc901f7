/*
 * Pulls one sync response from the server and spreads its sections into local storage: the user
 * profile, the SQLite tables reached through coffee.getMySQLiteHelper, several fields on the
 * Coffee object, a device-info file and the default shared preferences. Everything happens in one
 * long pass over the first element of the top-level JSON array, section by section, each guarded
 * by a has() check on its key. Deletions, notifications, locations, favorites and areas run only
 * when success equals 1; subscriptions, documents, payment methods, orders and location areas run
 * whatever success holds. The pass ends by saving sync_time under seven preference keys and
 * calling coffee.initializeCoffee, so those two steps happen only when every earlier step finished
 * without throwing.
 */
package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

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
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;
import com.hb.lib.coffee.R;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and keeps no fields, so all state that parsing changes lives in the
 * objects it is handed: the Coffee instance, the Activity used as a context, the LocalStorage
 * singleton and the SQLite helper. Calls on the same Coffee and Activity therefore share
 * everything they write, and a second call rewrites the same profile, flags and preference keys.
 */
public class WSParser {

    // Reads the data sync response and stores its parts in the local database and preferences.
    // Returns the raw response, or an empty string when parsing failed.
    public static String syncDataParsing(final Coffee coffee,final String requestString,final Activity activity, boolean isInitialSync) {
        // The request string goes to WSUtils.get as given and the raw text comes back. When that
        // text is null or empty, TextUtils.isEmpty is true, the whole parse is skipped, nothing
        // local changes and the same empty or null value is returned to the caller.
        String response = WSUtils.get(requestString);
        if (!TextUtils.isEmpty(response)) {
            try {
                // The body must be a JSON array at the top level; a JSON object or any other text
                // makes the constructor throw, which jumps to the catch at the end and turns the
                // returned value into an empty string.
                JSONArray jsonArray = new JSONArray(response);
                // An empty array parses without error but changes nothing, and the raw response
                // such as "[]" is returned unchanged rather than as an empty string, so callers
                // cannot tell this case from a full success by the return value alone.
                if (jsonArray.length() > 0) {
                    // Only element 0 is read; any later elements in the top-level array are
                    // ignored by every section below.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.has("user_info")) {
                        // This flag on coffee is cleared whenever a user_info section arrives,
                        // before any profile field is read, so it stays false even if reading the
                        // profile then throws.
                        coffee.setLastSelectedLocationAvailable(false);
                        JSONArray userInfoArr = jsonObject.getJSONArray("user_info");
                        // Only the first user_info entry is used. An empty user_info array makes
                        // getJSONObject throw, which ends the whole parse through the outer catch
                        // with an empty return value.
                        JSONObject userInfoObj = userInfoArr.getJSONObject(0);
                        if (userInfoObj != null) {
                            // A fresh Profile is filled field by field; keys absent from user_info
                            // leave whatever value Profile starts with, and the whole object is
                            // then handed to LocalStorage, so it replaces rather than merges with
                            // the stored profile as far as this code is concerned.
                            Profile profile = new Profile();
                            if (userInfoObj.has("iLocationId")) {
                                // URLDecoder.decode with UTF-8 turns percent escapes into
                                // characters and plus signs into spaces, so "A%20B" and "A+B" both
                                // become "A B". A malformed escape such as a lone "%" throws
                                // IllegalArgumentException, which is caught at the end and makes
                                // the whole call return an empty string.
                                String locationId=URLDecoder.decode(userInfoObj.getString("iLocationId"), "UTF-8");
                                profile.setLocationId(locationId);
                            }
                            if (userInfoObj.has("vSalaryNumber")) {
                                profile.setSalaryNumber(URLDecoder.decode(userInfoObj.getString("vSalaryNumber"), "UTF-8"));
                            }
                            if (userInfoObj.has("vUserName")) {
                                profile.setUserName(URLDecoder.decode(userInfoObj.getString("vUserName"), "UTF-8"));
                            }
                            if (userInfoObj.has("vInitial")) {
                                profile.setInitials(URLDecoder.decode(userInfoObj.getString("vInitial"), "UTF-8"));
                            }
                            if (userInfoObj.has("vName")) {
                                profile.setName(URLDecoder.decode(userInfoObj.getString("vName"), "UTF-8"));
                            }
                            if (userInfoObj.has("vJobTitle")) {
                                profile.setJobTitle(URLDecoder.decode(userInfoObj.getString("vJobTitle"), "UTF-8"));
                            }
                            if (userInfoObj.has("vEmail")) {
                                profile.setEmail(URLDecoder.decode(userInfoObj.getString("vEmail"), "UTF-8"));
                            }
                            if (userInfoObj.has("vMobile")) {
                                profile.setMobile(URLDecoder.decode(userInfoObj.getString("vMobile"), "UTF-8"));
                            }
                            if (userInfoObj.has("vDepartment")) {
                                profile.setDepartment(URLDecoder.decode(userInfoObj.getString("vDepartment"), "UTF-8"));
                            }
                            if (userInfoObj.has("vCompany")) {
                                profile.setCompany(URLDecoder.decode(userInfoObj.getString("vCompany"), "UTF-8"));
                            }
                            if (userInfoObj.has("vPassword")) {
                                // Unlike the neighbouring profile fields this value is stored
                                // exactly as received, with no URL decoding, so percent escapes
                                // and plus signs in it stay as they are.
                                profile.setPassword(userInfoObj.getString("vPassword"));
                            }
                            if (userInfoObj.has("iUserId")) {
                                profile.setUserId(URLDecoder.decode(userInfoObj.getString("iUserId"), "UTF-8"));
                            }
                            if (userInfoObj.has("tSubscription")) {
                                // The profile gets the decoded subscription text, while
                                // parseStoredCardList on the next line receives the raw value
                                // straight from getString, so any percent escapes reach that
                                // method undecoded.
                                profile.setSubscription(URLDecoder.decode(userInfoObj.getString("tSubscription"), "UTF-8"));
                                parseStoredCardList(coffee,userInfoObj.getString("tSubscription"));
                            }
                            if (userInfoObj.has("iUnreadPushNotificationCount")) {
                                profile.setUnreadNotificationCount(URLDecoder.decode(userInfoObj.getString("iUnreadPushNotificationCount"), "UTF-8"));
                            }
                            if (userInfoObj.has("iCompanyId")) {
                                profile.setCompanyId(URLDecoder.decode(userInfoObj.getString("iCompanyId"), "UTF-8"));
                            }
                            if (userInfoObj.has("vAddress")) {
                                profile.setAddress(URLDecoder.decode(userInfoObj.getString("vAddress"), "UTF-8"));
                            }
                            if (userInfoObj.has("is_company_payment")) {
                                // The same decoded value is written to the profile and to coffee,
                                // so both start out agreeing; the payment-method section further
                                // down may later overwrite the coffee copy with "Yes" or "No".
                                profile.setDepartmentPaymentAllowed(URLDecoder.decode(userInfoObj.getString("is_company_payment"), "UTF-8"));
                                coffee.setUserDepartmentPaymentMethodAllowed(URLDecoder.decode(userInfoObj.getString("is_company_payment"),"UTF-8"));

                            }
                            if (userInfoObj.has("is_card_payment")) {
                                profile.setCreditCardPaymentAllowed(URLDecoder.decode(userInfoObj.getString("is_card_payment"), "UTF-8"));
                                coffee.setUserCreditCardPaymentMethodAllowed(URLDecoder.decode(userInfoObj.getString("is_card_payment"),"UTF-8"));
                            }
                            // The server's version string is kept on coffee after URL decoding;
                            // nothing in this method compares it with the installed version.
                            if (userInfoObj.has("app_version")) {
                                coffee.setServerAppVersion(URLDecoder.decode(userInfoObj.getString("app_version"),"UTF-8"));
                            }
                            if (userInfoObj.has("app_download_url")) {
                                // The fixed suffix is appended with plain string concatenation and
                                // no separator is inserted, so a base of "base/" becomes
                                // "base/android.html" while a base of "base" becomes
                                // "baseandroid.html". The base is not URL decoded.
                                coffee.setServerAppURL(userInfoObj.getString("app_download_url")+"android.html");
                            }
                            if (userInfoObj.has("car_charging_username")){
                                // Both car charging values are copied onto coffee as received,
                                // without URL decoding, and only when their keys are present, so a
                                // response missing them leaves earlier values on coffee in place.
                                coffee.setCarChargingUserName(userInfoObj.getString("car_charging_username"));
                            }
                            if(userInfoObj.has("car_charging_password")){
                                coffee.setCarChargingPassword(userInfoObj.getString("car_charging_password"));
                            }

                            if (userInfoObj.has("is_login_expired"))
                            {
                                // Only the text "1" counts as expired, compared ignoring case;
                                // "0", "", "true" or any other text all give false. The boxed
                                // Boolean is then passed on to coffee.
                                Boolean isExpired=userInfoObj.getString("is_login_expired").equalsIgnoreCase("1")?true:false;
                                coffee.setLoginSessionExpired(isExpired);
                            }
                            // The profile is written through the LocalStorage singleton for this
                            // activity only after every user_info field has been read, so a throw
                            // in any field above means no profile is stored from this response.
                            // The payment section below reads this stored profile back.
                            LocalStorage localStorage = LocalStorage.getInstance(activity);
                            localStorage.insertUserInfo(profile);
                        }
                    }
                     // optJSONArray returns null when the value is not an array, so a wrong type
                     // here is skipped silently instead of failing the parse, unlike most sections
                     // that use getJSONArray.
                     if (jsonObject.has("bluetooth_device_info")) {
                        JSONArray jsonDeviceInfo = jsonObject.optJSONArray("bluetooth_device_info");
                        if (null != jsonDeviceInfo && jsonDeviceInfo.length() > 0 ){
                            // The whole device array is written as its JSON text through
                            // CommonUtil.writeToFile, and only when it has at least one entry; an
                            // empty array leaves any earlier file and the static flag untouched.
                            CommonUtil.writeToFile(jsonDeviceInfo.toString(), activity);
                            // The static Coffee.specificDeviceRSSI is recomputed right after the
                            // file write, from this phone's Build.MANUFACTURER and Build.MODEL, so
                            // it is shared by every Coffee user in the process until the next sync
                            // that carries device info.
                            Coffee.specificDeviceRSSI = CommonUtil.isSpecificDeviceForBLE_RSSI(activity, Build.MANUFACTURER, Build.MODEL);
                            Log.e("SyncDataParsing: " , "specificDeviceRSSI: " + Coffee.specificDeviceRSSI);
                        }
                    }
                    // getInt throws when success is missing or not numeric, ending the parse with
                    // an empty return value; by then the profile, the coffee fields and the device
                    // file above are already written and stay written. A numeric string such as
                    // "1" is accepted by org.json and read as 1.
                    int success = jsonObject.getInt("success");
                    // Any value other than 1 skips deletions, notifications, locations, favorites
                    // and all area data, but parsing goes on past this block to subscriptions,
                    // documents, payment methods, orders, location areas and the sync time.
                    if (success == 1) {
                        // Deletions are skipped on an initial sync. Otherwise each entry names a
                        // table and a record id, both read with getString so a missing key ends
                        // the whole parse, and they are applied before any insert in this pass, so
                        // a record both deleted and resent is removed first and then written again
                        // by the section that carries it.
                        if (jsonObject.has("deleted_records") && !isInitialSync) {
                            JSONArray jsonArrayDeletedRecords = jsonObject.getJSONArray("deleted_records");
                            for (int a = 0; a < jsonArrayDeletedRecords.length(); a++) {
                                JSONObject jsonObjectDeletedRecord = jsonArrayDeletedRecords.getJSONObject(a);
                                coffee.getMySQLiteHelper(activity).deleteRecord(jsonObjectDeletedRecord.getString("vTableName"),
                                        jsonObjectDeletedRecord.getString("iDeletedRecordId"));
                            }
                        }
                        // The key is looked up with this exact spelling, so the server must send
                        // it the same way; any other spelling is treated as no notification
                        // section.
                        if (jsonObject.has("notificarion_list")) {
                            JSONArray notificationListArr = jsonObject.getJSONArray("notificarion_list");
                            if (notificationListArr != null && notificationListArr.length() > 0) {
                                List<PushNotification> pushNotifcationList = new ArrayList<PushNotification>();
                                for (int k = 0; k < notificationListArr.length(); k++) {
                                    // A PushNotification object is created for every array slot,
                                    // even one that turns out to hold nothing usable, and only
                                    // reaches the database through the insert inside the details
                                    // branch below.
                                    PushNotification pushNotifcation = new PushNotification();
                                    JSONObject notificationObj = notificationListArr.getJSONObject(k);
                                    if (notificationObj != null) {
                                        if (notificationObj.has("iPushnotificationId")) {
                                            pushNotifcation.setId(notificationObj.getString("iPushnotificationId"));
                                        }
                                        if (notificationObj.has("iUserId")) {
                                            pushNotifcation.setUserId(notificationObj.getString("iUserId"));
                                        }
                                        if (notificationObj.has("vMessage")) {
                                            pushNotifcation.setMessage(notificationObj.getString("vMessage"));
                                        }
                                        if (notificationObj.has("vOrderCode")) {
                                            pushNotifcation.setOrderCode(notificationObj.getString("vOrderCode"));
                                        }
                                        if (notificationObj.has("eRead")) {
                                            pushNotifcation.setRead(notificationObj.getString("eRead"));
                                        }
                                        if (notificationObj.has("tData")) {
                                            // The pattern "\\\\" is the regex for one backslash,
                                            // so every backslash is removed from the data text;
                                            // for example {\"id\":5} becomes {"id":5}. Backslashes
                                            // that were meant to stay, such as in an escaped path,
                                            // are lost too.
                                            pushNotifcation.setData(notificationObj.getString("tData").replaceAll("\\\\", ""));
                                        }
                                        if (notificationObj.has("dtDateTime")) {
                                            pushNotifcation.setDateTime(notificationObj.getString("dtDateTime"));
                                        }
                                        if (notificationObj.has("vType")) {
                                            pushNotifcation.setType(notificationObj.getString("vType"));
                                        }
                                        if (notificationObj.has("iLocationIds")) {
                                            pushNotifcation.setLocationId(notificationObj.getString("iLocationIds"));
                                        }
                                        if (notificationObj.has("iOrderProductId")) {
                                            pushNotifcation.setOrderProductId(notificationObj.getString("iOrderProductId"));
                                        }
                                        if (notificationObj.has("time_ago")) {
                                            pushNotifcation.setTimeAgo(notificationObj.getString("time_ago"));
                                        }
                                        // The details array is kept twice: as its JSON text on the
                                        // notification and, in the loop below, as parsed
                                        // PushNotificationProduct objects.
                                        if (notificationObj.has("details")) {
                                            pushNotifcation.setDetails(notificationObj.getJSONArray("details").toString());
                                            // A new product list is created per notification, so
                                            // products never leak from one notification into the
                                            // next.
                                            List<PushNotificationProduct> products = new ArrayList<PushNotificationProduct>();
                                            JSONArray notificationProductsArr = notificationObj.getJSONArray("details");
                                            if (notificationProductsArr != null && notificationProductsArr.length() > 0) {
                                                for (int l = 0; l < notificationProductsArr.length(); l++) {
                                                    JSONObject notificationProductsObj = notificationProductsArr.getJSONObject(l);
                                                    if (notificationProductsObj != null) {
                                                        PushNotificationProduct product = new PushNotificationProduct();
                                                        if (notificationProductsObj.has("iProductId")) {
                                                            product.setId(notificationProductsObj.getString("iProductId"));
                                                        }
                                                        if (notificationProductsObj.has("vProductName")) {
                                                            product.setName(notificationProductsObj.getString("vProductName"));
                                                        }
                                                        if (notificationProductsObj.has("iQuantity")) {
                                                            product.setQuantity(notificationProductsObj.getString("iQuantity"));
                                                        }
                                                        if (notificationProductsObj.has("eOrderStatus")) {
                                                            product.setOrderStatus(notificationProductsObj.getString("eOrderStatus"));
                                                        }
                                                        if (notificationProductsObj.has("vArea")) {
                                                            product.setArea(notificationProductsObj.getString("vArea"));
                                                        }
                                                        if (notificationProductsObj.has("iAreaId")) {
                                                            product.setAreaId(notificationProductsObj.getString("iAreaId"));
                                                        }
                                                        if (notificationProductsObj.has("vOrderCode")) {
                                                            product.setOrderCode(notificationProductsObj.getString("vOrderCode"));
                                                        }
                                                        // Products are added in array order; an entry that
                                                        // is not a JSON object makes getJSONObject throw and
                                                        // ends the whole parse.
                                                        products.add(product);
                                                    }
                                                }
                                                // The products are attached and the notification
                                                // inserted only inside this branch, so a
                                                // notification reaches the database only when it has
                                                // a non-empty details array; one with no details key
                                                // or an empty array is built and then dropped.
                                                pushNotifcation.setProducts(products);
                                                pushNotifcationList.add(pushNotifcation);
                                                coffee.getMySQLiteHelper(activity).insertNotification(pushNotifcation);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Locations are collected into a list and written in a single batch call
                        // after the loop; when the array is empty or missing nothing is written
                        // and existing rows are left alone.
                        if (jsonObject.has("location_list")) {
                            List<Location> locationList = new ArrayList<Location>();
                            JSONArray locationArr = jsonObject.getJSONArray("location_list");
                            if (locationArr != null && locationArr.length() > 0) {
                                for (int a = 0; a < locationArr.length(); a++) {
                                    JSONObject locationObj = locationArr.getJSONObject(a);
                                    if (locationObj != null) {
                                        Location location = new Location();
                                        if (locationObj.has("iLocationIds")) {
                                            // The id comes from the plural key iLocationIds, the
                                            // same key orders and notifications use for their
                                            // location, while location areas read a singular
                                            // iLocationId.
                                            location.setId(locationObj.getString("iLocationIds"));
                                        }
                                        if (locationObj.has("vLocation")) {
                                            location.setLocation(locationObj.getString("vLocation"));
                                        }
                                        if (locationObj.has("vPhoneNo")) {
                                            location.setMobile(locationObj.getString("vPhoneNo"));
                                        }
                                        if (locationObj.has("iPostalCode")) {
                                            location.setPostalCode(locationObj.getString("iPostalCode"));
                                        }
                                        if (locationObj.has("iCountryId")) {
                                            location.setCountry(locationObj.getString("iCountryId"));
                                        }
                                        if (locationObj.has("iStateId")) {
                                            location.setState(locationObj.getString("iStateId"));
                                        }
                                        if (locationObj.has("iCityId")) {
                                            location.setCity(locationObj.getString("iCityId"));
                                        }
                                        if (locationObj.has("vStreetName")) {
                                            location.setStreetName(locationObj.getString("vStreetName"));
                                        }
                                        if (locationObj.has("iAdminId")) {
                                            location.setAdminId(locationObj.getString("iAdminId"));
                                        }
                                        if (locationObj.has("fLongitude")) {
                                            location.setLongitude(locationObj.getString("fLongitude"));
                                        }
                                        if (locationObj.has("fLatitude")) {
                                            location.setLatitude(locationObj.getString("fLatitude"));
                                        }
                                        if (locationObj.has("fAltitude")) {
                                            location.setAltitude(locationObj.getString("fAltitude"));
                                        }
                                        if (locationObj.has("eStatus")) {
                                            location.setStatus(locationObj.getString("eStatus"));
                                        }
                                        if (locationObj.has("distance")) {
                                            // Distance is kept as text exactly as the server sent
                                            // it; nothing here computes it from the latitude and
                                            // longitude read above.
                                            location.setDistance(locationObj.getString("distance"));
                                        }
                                        locationList.add(location);
                                    }
                                }
                                // The batch insert runs once per sync, after every entry has been
                                // read, so a throw partway through the loop means no location from
                                // this response is stored.
                                coffee.getMySQLiteHelper(activity).insertLocations(locationList);
                            }
                        }
                        if (jsonObject.has("user_favourite_products")) {
                            // Unlike locations, each favorite is written to the database as soon
                            // as it is read, so a failure on a later entry leaves the earlier
                            // favorites already stored; the userFavorites list itself only
                            // collects them.
                            List<UserFavorite> userFavorites = new ArrayList<UserFavorite>();
                            JSONArray userFavoriteArray = jsonObject.getJSONArray("user_favourite_products");
                            if (userFavoriteArray != null && userFavoriteArray.length() > 0) {
                                for (int a = 0; a < userFavoriteArray.length(); a++) {
                                    JSONObject userFavoriteObj = userFavoriteArray.getJSONObject(a);
                                    if (userFavoriteObj != null) {
                                        UserFavorite userFavorite = new UserFavorite();
                                        if (userFavoriteObj.has("iFavouriteId")) {
                                            userFavorite.setFavoriteId(userFavoriteObj.getString("iFavouriteId"));
                                        }
                                        if (userFavoriteObj.has("iUserId")) {
                                            userFavorite.setUserId(userFavoriteObj.getString("iUserId"));
                                        }
                                        if (userFavoriteObj.has("iProductId")) {
                                            userFavorite.setProductId(userFavoriteObj.getString("iProductId"));
                                        }
                                        if (userFavoriteObj.has("vSelectedOptions")) {
                                            // The selected options stay as the server's text;
                                            // nothing here splits or checks them against the
                                            // options stored elsewhere.
                                            userFavorite.setSelectedOptions(userFavoriteObj.getString("vSelectedOptions"));
                                        }
                                        userFavorites.add(userFavorite);
                                        coffee.getMySQLiteHelper(activity).insertUserFavorite(userFavorite);
                                    }
                                }
                            }
                        }
                        // This section fills Area objects with only id, name, status and image,
                        // reading the status from area_status, and stores them in one batch; the
                        // area section below reads its status from a key named status instead.
                        if (jsonObject.has("all_area")){
                            List<Area> areaList=new ArrayList<Area>();
                            JSONArray areaArray=jsonObject.getJSONArray("all_area");
                            if (areaArray!=null && areaArray.length()>0){
                                for (int a=0;a<areaArray.length();a++){
                                    JSONObject areaObj=areaArray.getJSONObject(a);
                                    if (areaObj!=null){
                                        Area area=new Area();
                                        if (areaObj.has("area_id")){
                                            area.setId(areaObj.getString("area_id"));
                                        }
                                        if (areaObj.has("area_name")){
                                            area.setName(areaObj.getString("area_name"));
                                        }
                                        if (areaObj.has("area_status")){
                                            area.setStatus(areaObj.getString("area_status"));
                                        }
                                        if (areaObj.has("area_image")){
                                            area.setImageURL(areaObj.getString("area_image"));
                                        }
                                        areaList.add(area);
                                    }

                                }
                                // These areas go through the same insertAreas call as the detailed
                                // area section below, which runs later in the same pass when both
                                // keys are present.
                                coffee.getMySQLiteHelper(activity).insertAreas(areaList);
                            }
                        }
                        // Each area here carries nested pickup times, shift times, categories with
                        // their products and product options, and option records; each nested kind
                        // is written to the database as it finishes, before the area itself is
                        // added to the batch at the end.
                        if (jsonObject.has("area")) {
                            List<Area> areaList = new ArrayList<Area>();
                            JSONArray areaListArr = jsonObject.getJSONArray("area");
                            if (areaListArr != null && areaListArr.length() > 0) {
                                for (int i = 0; i < areaListArr.length(); i++) {
                                    JSONObject areaObj = areaListArr.getJSONObject(i);
                                    if (areaObj != null) {
                                        // A new Area is built per entry; its name set here is
                                        // later copied onto every product of the area, so the name
                                        // must be read before the categories loop runs.
                                        Area area = new Area();
                                        if (areaObj.has("area_id")) {
                                            area.setId(areaObj.getString("area_id"));
                                        }
                                        if (areaObj.has("area_name")) {
                                            area.setName(areaObj.getString("area_name"));
                                        }
                                        if (areaObj.has("status")) {
                                            area.setStatus(areaObj.getString("status"));
                                        }
                                        if (areaObj.has("area_image")) {
                                            area.setImageURL(areaObj.getString("area_image"));
                                        }
                                        if (areaObj.has("pickup_time")) {
                                            JSONArray pickupTimeListArr = areaObj.getJSONArray("pickup_time");
                                            List<PickUpTime> pickUpTimeList = new ArrayList<PickUpTime>();
                                            // Pickup times are only stored and attached when the
                                            // array has at least one entry; an empty array leaves
                                            // the area with no pickup times set.
                                            if (pickupTimeListArr != null && pickupTimeListArr.length() > 0) {
                                                for (int j = 0; j < pickupTimeListArr.length(); j++) {
                                                    JSONObject pickupTimeObj = pickupTimeListArr.getJSONObject(j);
                                                    if (pickupTimeObj != null) {
                                                        PickUpTime pickUpTime = new PickUpTime();
                                                        // Every pickup-time field is copied as text; numbers
                                                        // such as days ahead, delay and max order are not
                                                        // parsed or range-checked here.
                                                        if (pickupTimeObj.has("iDaysAhead")) {
                                                            pickUpTime.setiDaysAhead(pickupTimeObj.getString("iDaysAhead"));
                                                        }
                                                        if (pickupTimeObj.has("iDelay")) {
                                                            pickUpTime.setDelay(pickupTimeObj.getString("iDelay"));
                                                        }
                                                        if (pickupTimeObj.has("iPickupTimingsId")) {
                                                            pickUpTime.setPickupTimingsId(pickupTimeObj.getString("iPickupTimingsId"));
                                                        }
                                                        if (pickupTimeObj.has("iPickUpTimeId")) {
                                                            pickUpTime.setPickUpTimeId(pickupTimeObj.getString("iPickUpTimeId"));
                                                        }
                                                        if (pickupTimeObj.has("tOpeningTime")) {
                                                            pickUpTime.setOpeningTime(pickupTimeObj.getString("tOpeningTime"));
                                                        }
                                                        if (pickupTimeObj.has("tCloseTime")) {
                                                            pickUpTime.setCloseTime(pickupTimeObj.getString("tCloseTime"));
                                                        }
                                                        if (pickupTimeObj.has("tSlot")) {
                                                            pickUpTime.setSlot(pickupTimeObj.getString("tSlot"));
                                                        }
                                                        if (pickupTimeObj.has("iMaxOrder")) {
                                                            pickUpTime.setMaxOrder(pickupTimeObj.getString("iMaxOrder"));
                                                        }
                                                        if (pickupTimeObj.has("days")) {
                                                            pickUpTime.setDays(pickupTimeObj.getString("days"));
                                                        }
                                                        if (pickupTimeObj.has("not_available_slots")) {
                                                            JSONArray notAvailableSlotsArr = pickupTimeObj.getJSONArray("not_available_slots");
                                                            if (notAvailableSlotsArr != null && notAvailableSlotsArr.length() > 0) {
                                                                List<TimeSlot> timeSlots = new ArrayList<TimeSlot>();
                                                                for (int k = 0; k < notAvailableSlotsArr.length(); k++) {
                                                                    JSONObject notAvailableSlotObj = notAvailableSlotsArr.getJSONObject(k);
                                                                    // A slot is kept only when its placed_order equals
                                                                    // the parent's iMaxOrder as text, ignoring case;
                                                                    // with iMaxOrder "5", a slot with placed_order "5"
                                                                    // is kept and one with "3" is skipped. getString on
                                                                    // iMaxOrder throws when the parent lacks that key,
                                                                    // which ends the whole parse.
                                                                    if (notAvailableSlotObj != null && notAvailableSlotObj.has("placed_order")
                                                                            && pickupTimeObj.getString("iMaxOrder").equalsIgnoreCase(notAvailableSlotObj.getString("placed_order"))) {
                                                                        TimeSlot timeSlot = new TimeSlot();
                                                                        if (notAvailableSlotObj.has("dDate")) {
                                                                            timeSlot.setDate(notAvailableSlotObj.getString("dDate"));
                                                                        }
                                                                        if (notAvailableSlotObj.has("org_date")) {
                                                                            timeSlot.setOrgDate(notAvailableSlotObj.getString("org_date"));
                                                                        }
                                                                        if (notAvailableSlotObj.has("tStartTime")) {
                                                                            timeSlot.setStartTime(notAvailableSlotObj.getString("tStartTime"));
                                                                        }
                                                                        if (notAvailableSlotObj.has("tEndTime")) {
                                                                            timeSlot.setEndTime(notAvailableSlotObj.getString("tEndTime"));
                                                                        }
                                                                        if (notAvailableSlotObj.has("placed_order")) {
                                                                            timeSlot.setPlaceOrder(notAvailableSlotObj.getString("placed_order"));
                                                                        }
                                                                        if (notAvailableSlotObj.has("order_number")) {
                                                                            timeSlot.setOrderNumber(notAvailableSlotObj.getString("order_number"));
                                                                        }
                                                                        timeSlots.add(timeSlot);
                                                                    }
                                                                }
                                                                // The list is attached whenever the array had
                                                                // entries, so if none matched the pickup time gets
                                                                // an empty list rather than none; with an empty or
                                                                // missing array no list is set at all.
                                                                pickUpTime.setNotAvailableTimeSlots(timeSlots);
                                                            }
                                                        }
                                                        pickUpTimeList.add(pickUpTime);
                                                    }
                                                }
                                                // All pickup times of this area are inserted in one
                                                // batch and also attached to the area, so the area
                                                // object and the database hold the same list
                                                // instance.
                                                coffee.getMySQLiteHelper(activity).insertPickUpTimes(pickUpTimeList);
                                                area.setPickUpTimes(pickUpTimeList);
                                            }
                                        }
                                        // One shift list is created per area and the same instance
                                        // is handed to every category and every product of that
                                        // area, so changing it through one of them changes it for
                                        // all.
                                        List<CategoryShiftType> shiftType = new ArrayList<CategoryShiftType>();
                                        if (areaObj.has("shift_time")){
                                            // optJSONArray yields null for a non-array value, so a
                                            // shift_time of the wrong type is skipped rather than
                                            // ending the parse.
                                            JSONArray jsArrShift = areaObj.optJSONArray("shift_time");
                                            if (jsArrShift != null && jsArrShift.length() > 0){
                                                for (int pos = 0; pos < jsArrShift.length(); pos++){
                                                    CategoryShiftType model = new CategoryShiftType();
                                                    JSONObject jsObj = jsArrShift.getJSONObject(pos);
                                                    if (jsObj != null){
                                                        // optString returns an empty string for a missing
                                                        // key, so each shift always has three non-null
                                                        // strings even when the server leaves some out.
                                                        model.setShiftType(jsObj.optString("shift"));
                                                        model.setShiftOpen(jsObj.optString("shift_open"));
                                                        model.setShiftClose(jsObj.optString("shift_close"));
                                                        shiftType.add(model);
                                                    }
                                                }
                                            }
                                        }
                                        if (areaObj.has("categories")) {
                                            JSONArray categoryListArr = areaObj.getJSONArray("categories");
                                            if (categoryListArr != null && categoryListArr.length() > 0) {
                                                List<Category> categoryList = new ArrayList<Category>();
                                                for (int j = 0; j < categoryListArr.length(); j++) {
                                                    JSONObject categoryObj = categoryListArr.getJSONObject(j);
                                                    if (categoryListArr != null) {
                                                        // Each category gets its id, name, image, product
                                                        // count and sequence number from its own entry; a
                                                        // non-object entry makes getJSONObject above throw
                                                        // and ends the parse.
                                                        Category category = new Category();
                                                        if (categoryObj.has("category_id")) {
                                                            category.setId(categoryObj.getString("category_id"));
                                                        }
                                                        if (categoryObj.has("category_name")) {
                                                            category.setName(categoryObj.getString("category_name"));
                                                        }
                                                        if (categoryObj.has("category_image_url")) {
                                                            category.setImageURL(categoryObj.getString("category_image_url"));
                                                        }
                                                        if (categoryObj.has("product_counts")) {
                                                            category.setProductCount(categoryObj.getString("product_counts"));
                                                        }
                                                        if (categoryObj.has("iSeqNo")) {
                                                            category.setSeqNo(categoryObj.getString("iSeqNo"));
                                                        }
                                                        // The breakfast, lunch and take-away flags are read
                                                        // from the area object, not from the category, so
                                                        // every category and product of one area get the
                                                        // same three values; they stay empty strings when
                                                        // the area lacks the keys.
                                                        String is_breakfast = "", is_lunch = "", is_take_away = "";
                                                        if (areaObj.has("is_breakfast")) {
                                                            is_breakfast = "" + areaObj.getString("is_breakfast");
                                                            category.setIsBreakfast("" + areaObj.getString("is_breakfast"));
                                                        }
                                                        if (areaObj.has("is_lunch")) {
                                                            is_lunch = "" + areaObj.getString("is_lunch");
                                                            category.setIsLunch("" + areaObj.getString("is_lunch"));
                                                        }
                                                        if (areaObj.has("is_takeaway")) {
                                                            is_take_away = "" + areaObj.getString("is_takeaway");
                                                            category.setIsTakeAway("" + areaObj.getString("is_takeaway"));
                                                        }
                                                        // The category is added to the list before its
                                                        // products are parsed; because the list holds the
                                                        // same object, image changes made by the product
                                                        // loop below still reach the batch insert at the
                                                        // end.
                                                        category.setCategoryShiftTypes(shiftType);
                                                        categoryList.add(category);
                                                        if (categoryObj.has("products")) {
                                                            JSONArray productListArr = categoryObj.getJSONArray("products");
                                                            if (productListArr != null && productListArr.length() > 0) {
                                                                List<Product> productList = new ArrayList<Product>();
                                                                for (int k = 0; k < productListArr.length(); k++) {
                                                                    JSONObject productObj = productListArr.getJSONObject(k);
                                                                    if (productObj != null) {
                                                                        Product product = new Product();
                                                                        if (productObj.has("iProductId")) {
                                                                            product.setId(productObj.getString("iProductId"));
                                                                        }
                                                                        if (productObj.has("iCategoryId")) {
                                                                            product.setCategoryId(productObj.getString("iCategoryId"));
                                                                        }
                                                                        if (productObj.has("iAreaId")) {
                                                                            product.setAreaId(productObj.getString("iAreaId"));
                                                                        }
                                                                        if (productObj.has("vProductName")) {
                                                                            product.setName(productObj.getString("vProductName"));
                                                                        }
                                                                        if (productObj.has("vImageURL")) {
                                                                            product.setImageURL(productObj.getString("vImageURL"));
                                                                        }
                                                                        // Each product with a non-empty image URL overwrites
                                                                        // the category image, so the last such product wins;
                                                                        // with products whose images are "a", "" and "c" in
                                                                        // that order, the category ends up with "c".
                                                                        if (!product.getImageURL().equalsIgnoreCase("")) {
                                                                            category.setImageURL(product.getImageURL());
                                                                        }
                                                                        if (productObj.has("tDescription")) {
                                                                            // The description is trimmed of leading and trailing
                                                                            // whitespace before being stored; other text fields
                                                                            // keep their spacing.
                                                                            product.setDescription(productObj.getString("tDescription").trim());
                                                                        }
                                                                        if (productObj.has("fNewCompany")) {
                                                                            product.setNewCompanyPrice(productObj.getString("fNewCompany"));
                                                                        }
                                                                        if (productObj.has("dtExpiryDate")) {
                                                                            product.setExpireDateOnly(productObj.getString("dtExpiryDate"));
                                                                        }
                                                                        if (productObj.has("eTag")) {
                                                                            product.setProductTag(productObj.getString("eTag"));
                                                                        }
                                                                        if (productObj.has("eProductBranding")) {
                                                                            product.setIsBranded(productObj.getString("eProductBranding"));
                                                                        }
                                                                        if (productObj.has("fDiscount")) {
                                                                            product.setDiscount(productObj.getString("fDiscount"));
                                                                        }
                                                                        if (productObj.has("fFatIndex")) {
                                                                            product.setFatIndex(productObj.getString("fFatIndex"));
                                                                        }
                                                                        if (productObj.has("bIsFeatured")) {
                                                                            product.setIsFeatured(productObj.getString("bIsFeatured"));
                                                                        }
                                                                        if (productObj.has("eProductLabeling")) {
                                                                            product.setProductLable(productObj.getString("eProductLabeling"));
                                                                        }
                                                                        if (productObj.has("eStatus")) {
                                                                            product.setStatus(productObj.getString("eStatus"));
                                                                        }
                                                                        if (productObj.has("dtDeliveryDate")) {
                                                                            product.setDeliveryDate(productObj.getString("dtDeliveryDate"));
                                                                        }
                                                                        if (productObj.has("iStock")) {
                                                                            product.setStock(productObj.getString("iStock"));
                                                                        }
                                                                        if (productObj.has("dtProductModifiedDate")) {
                                                                            product.setProductModifiedDate(productObj.getString("dtProductModifiedDate"));
                                                                        }
                                                                        if (productObj.has("iFreezStock")) {
                                                                            product.setFreezeStock(productObj.getString("iFreezStock"));
                                                                        }
                                                                        if (productObj.has("dtExpiryTime")) {
                                                                            product.setExpireTimeOnly(productObj.getString("dtExpiryTime"));
                                                                        }
                                                                        if (productObj.has("dtDeliveryTime")) {
                                                                            product.setDeliveryTime(productObj.getString("dtDeliveryTime"));
                                                                        }
                                                                        if (productObj.has("iProductLocationId")) {
                                                                            product.setProductLocationId(productObj.getString("iProductLocationId"));
                                                                        }
                                                                        if (productObj.has("iSeqNo")) {
                                                                            product.setSeqNo(productObj.getString("iSeqNo"));
                                                                        }
                                                                        if (productObj.has("eShowProduct")) {
                                                                            product.setShowProduct(productObj.getString("eShowProduct"));
                                                                        }
                                                                        if (productObj.has("is_deliverable")) {
                                                                            // Only "Yes", compared ignoring case, gives true;
                                                                            // "No", "1", "" or any other value gives false. The
                                                                            // same rule is used for is_fav and is_expired below.
                                                                            product.setDeliverable(productObj.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
                                                                        }
                                                                        if (productObj.has("is_fav")) {
                                                                            product.setFavorite(productObj.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);
                                                                        }
                                                                        if (productObj.has("iFavouriteId")) {
                                                                            product.setFavoriteId(productObj.getString("iFavouriteId"));
                                                                        }

                                                                        if (productObj.has("vSelectedOptions")) {
                                                                            product.setSelectedOptions(productObj.getString("vSelectedOptions"));
                                                                        }
                                                                        if (productObj.has("delivery_time")) {
                                                                            product.setDeliveryDateString(productObj.getString("delivery_time"));
                                                                        }
                                                                        if (productObj.has("expire_date")) {
                                                                            product.setExpireDateString(productObj.getString("expire_date"));
                                                                        }
                                                                        if (productObj.has("is_expired")) {
                                                                            product.setExpired(productObj.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
                                                                        }
                                                                        if (productObj.has("company_wise_price")) {
                                                                            product.setCompanyWisePrice(productObj.getString("company_wise_price"));
                                                                        }
                                                                        if (productObj.has("fAreaVat")) {
                                                                            product.setVatOnArea(productObj.getString("fAreaVat"));
                                                                        }
                                                                        if (productObj.has("vat_on_product")) {
                                                                            product.setVatPercentage(productObj.getString("vat_on_product"));
                                                                        }
                                                                        if (productObj.has("iMaxProductsPerDay")) {
                                                                            product.setMaxProductsPerDay(productObj.getString("iMaxProductsPerDay"));
                                                                        }
                                                                        if (productObj.has("freezed_products_per_day")) {
                                                                            product.setFreezedProductsPerDay(productObj.getString("freezed_products_per_day"));
                                                                        }
                                                                        if (productObj.has("user_price")) {
                                                                            product.setUserPrice(productObj.getString("user_price"));
                                                                        }
                                                                        if (productObj.has("fUserPrice")) {
                                                                            // Two price keys are kept apart: user_price goes to
                                                                            // the user price field and fUserPrice to the main
                                                                            // price field, alongside the base price below; no
                                                                            // price is computed here.
                                                                            product.setPrice(productObj.getString("fUserPrice"));
                                                                        }
                                                                        if (productObj.has("fBasePrice")) {
                                                                            product.setBasePrice(productObj.getString("fBasePrice"));
                                                                        }
                                                                        // Category and area names are copied onto the
                                                                        // product so it can be shown without joining tables;
                                                                        // they come from the objects built above, so a
                                                                        // category or area without a name gives the product
                                                                        // whatever empty value those hold.
                                                                        product.setCategoryName(category.getName());
                                                                        product.setAreaName(area.getName());
                                                                        product.setIsBreakfastCategoryType(is_breakfast);
                                                                        product.setIsLunchCategoryType(is_lunch);
                                                                        product.setIsTakeAwayCategoryType(is_take_away);
                                                                        // The product shares the area's shift list instance
                                                                        // created before the categories loop, not a copy.
                                                                        product.setProductCategoryShifts(shiftType);

                                                                        //User payment options for this product
                                                                        product.setDepartmentPaymentAllowed(productObj.optString("is_company_payment"));
                                                                        product.setCreditCardPaymentAllowed(productObj.optString("is_card_payment"));
                                                                        //User payment options for this product
                                                                        product.setDepartmentPaymentAllowed(productObj.optString("user_product_payment_eDepartmentPaymentAllow"));
                                                                        product.setCreditCardPaymentAllowed(productObj.optString("user_product_payment_eCreditCard"));
                                                                        if (productObj.has("product_options")) {
                                                                            JSONArray productOptionArr = productObj.getJSONArray("product_options");
                                                                            // Product options are written to the database one by
                                                                            // one as they are read, inside the product loop, so
                                                                            // they are stored before the product itself reaches
                                                                            // the batch insert after the loop.
                                                                            if (productOptionArr != null && productOptionArr.length() > 0) {
                                                                                List<ProductOptionDB> productOptions = new ArrayList<ProductOptionDB>();
                                                                                for (int l = 0; l < productOptionArr.length(); l++) {
                                                                                    JSONObject productOptionObj = productOptionArr.getJSONObject(l);
                                                                                    if (productOptionObj != null) {
                                                                                        ProductOptionDB productOptionDB = new ProductOptionDB();
                                                                                        if (productOptionObj.has("iProductOptionId")) {
                                                                                            productOptionDB.setProductOptionId(productOptionObj.getString("iProductOptionId"));
                                                                                        }
                                                                                        if (productOptionObj.has("iAreaId")) {
                                                                                            productOptionDB.setAreaId(productOptionObj.getString("iAreaId"));
                                                                                        }
                                                                                        if (productOptionObj.has("iOptionId")) {
                                                                                            productOptionDB.setOptionId(productOptionObj.getString("iOptionId"));
                                                                                        }
                                                                                        if (productOptionObj.has("vName")) {
                                                                                            productOptionDB.setName(productOptionObj.getString("vName"));
                                                                                        }
                                                                                        if (productOptionObj.has("iProductId")) {
                                                                                            productOptionDB.setProductId(productOptionObj.getString("iProductId"));
                                                                                        }
                                                                                        if (productOptionObj.has("eStatus")) {
                                                                                            productOptionDB.setStatus(productOptionObj.getString("eStatus"));
                                                                                        }
                                                                                        if (productOptionObj.has("dtProductoptionsModifiedDate")) {
                                                                                            productOptionDB.setModifiedDate(productOptionObj.getString("dtProductoptionsModifiedDate"));
                                                                                        }
                                                                                        if (productOptionObj.has("vOptionName")) {
                                                                                            productOptionDB.setOptionName(productOptionObj.getString("vOptionName"));
                                                                                        }
                                                                                        // Each option is inserted immediately; a throw on a
                                                                                        // later option leaves earlier ones stored and the
                                                                                        // current product never reaches the product list.
                                                                                        coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        productList.add(product);
                                                                    }
                                                                }
                                                                // All products of one category are inserted in a
                                                                // single batch after every product, including its
                                                                // options, has been read; a category with an empty
                                                                // products array inserts nothing.
                                                                coffee.getMySQLiteHelper(activity).insertProducts(productList);
                                                            }

                                                        }

                                                    }
                                                }
                                                // The categories of an area are inserted together
                                                // with that area's id, after all their products, so
                                                // an area without an id passes whatever empty value
                                                // Area starts with.
                                                coffee.getMySQLiteHelper(activity).insertCategory(categoryList, area.getId());
                                            }
                                        }
                                        // Options belong to the area level and each one is written
                                        // to the database as soon as it is read.
                                        if (areaObj.has("options")) {
                                            JSONArray optionArr = areaObj.getJSONArray("options");
                                            if (optionArr != null && optionArr.length() > 0) {
                                                List<OptionDB> options = new ArrayList<OptionDB>();
                                                for (int j = 0; j < optionArr.length(); j++) {
                                                    JSONObject optionObj = optionArr.getJSONObject(j);
                                                    if (optionObj != null) {
                                                        OptionDB option = new OptionDB();
                                                        if (optionObj.has("iOptionId")) {
                                                            option.setId(optionObj.getString("iOptionId"));
                                                        }
                                                        if (optionObj.has("vOptionName")) {
                                                            option.setName(optionObj.getString("vOptionName"));
                                                        }
                                                        if (optionObj.has("fPrice")) {
                                                            option.setPrice(optionObj.getString("fPrice"));
                                                        }
                                                        if (optionObj.has("iCategoryId")) {
                                                            option.setCategoryId(optionObj.getString("iCategoryId"));
                                                        }
                                                        if (optionObj.has("iAreaId")) {
                                                            option.setAreaId(optionObj.getString("iAreaId"));
                                                        }
                                                        if (optionObj.has("vImageURL")) {
                                                            option.setImgURL(optionObj.getString("vImageURL"));
                                                        }
                                                        if (optionObj.has("vStock")) {
                                                            option.setStock(optionObj.getString("vStock"));
                                                        }
                                                        if (optionObj.has("eStatus")) {
                                                            option.setStatus(optionObj.getString("eStatus"));
                                                        }
                                                        if (optionObj.has("dtOptionsModifiedDate")) {
                                                            option.setModifiedDate(optionObj.getString("dtOptionsModifiedDate"));
                                                        }
                                                        if (optionObj.has("vProductNumber")) {
                                                            option.setProductNumber(optionObj.getString("vProductNumber"));
                                                        }
                                                        options.add(option);
                                                        coffee.getMySQLiteHelper(activity).insertOptionDB(option);
                                                    }
                                                }
                                                // The area joins the batch list only here, once its
                                                // options array proved non-empty, so an area with no
                                                // options or an empty options array is not inserted
                                                // by the call below, although its categories,
                                                // products and pickup times were already stored.
                                                areaList.add(area);
                                            }
                                        }
                                    }
                                }
                                // Areas are inserted in one batch after all entries are read; this
                                // runs only when the area array had entries.
                                coffee.getMySQLiteHelper(activity).insertAreas(areaList);
                            }
                        }
                    }
                    // This section sits outside the success check, so subscriptions are stored
                    // even when success is not 1.
                    if (jsonObject.has("subscriptions")) {
                        List<Subscription> subscriptions = new ArrayList<Subscription>();
                        JSONArray subscriptionArr = jsonObject.getJSONArray("subscriptions");
                        if (subscriptionArr != null && subscriptionArr.length() > 0) {
                            for (int a = 0; a < subscriptionArr.length(); a++) {
                                JSONObject subscriptionObj = subscriptionArr.getJSONObject(a);
                                if (subscriptionObj != null) {
                                    Subscription subscription = new Subscription();
                                    if (subscriptionObj.has("iSubscriptionId")) {
                                        subscription.setId(subscriptionObj.getString("iSubscriptionId"));
                                    }
                                    if (subscriptionObj.has("vName")) {
                                        subscription.setName(subscriptionObj.getString("vName"));
                                    }
                                    if (subscriptionObj.has("iPrice")) {
                                        // Price and month are kept as the server's text; no number
                                        // parsing happens here, so an odd value cannot make this
                                        // section throw.
                                        subscription.setPrice(subscriptionObj.getString("iPrice"));
                                    }
                                    if (subscriptionObj.has("tContent")) {
                                        subscription.setContent(subscriptionObj.getString("tContent"));
                                    }
                                    if (subscriptionObj.has("iBanDays")) {
                                        subscription.setBanDays(subscriptionObj.getString("iBanDays"));
                                    }
                                    if (subscriptionObj.has("eStatus")) {
                                        subscription.setStatus(subscriptionObj.getString("eStatus"));
                                    }
                                    if (subscriptionObj.has("iMonth")) {
                                        subscription.setMonth(subscriptionObj.getString("iMonth"));
                                    }
                                    if (subscriptionObj.has("dtSubscriptionsModifiedDate")) {
                                        subscription.setSubscriptionsModifiedDate(subscriptionObj.getString("dtSubscriptionsModifiedDate"));
                                    }
                                    if (subscriptionObj.has("iLocationId")) {
                                        subscription.setLocationId(subscriptionObj.getString("iLocationId"));
                                    }
                                    if (subscriptionObj.has("vSubscription")) {
                                        subscription.setSubscription(subscriptionObj.getString("vSubscription"));
                                    }
                                    if (subscriptionObj.has("user_subscribed_status")) {
                                        subscription.setUserSubscribedStatus(subscriptionObj.getString("user_subscribed_status"));
                                    }
                                    if (subscriptionObj.has("user_subscribed_status1")) {
                                        subscription.setUserSubscribedStatus1(subscriptionObj.getString("user_subscribed_status1"));
                                    }
                                    if (subscriptionObj.has("start_date")) {
                                        subscription.setStartDate(subscriptionObj.getString("start_date"));
                                    }
                                    if (subscriptionObj.has("end_date")) {
                                        subscription.setEndDate(subscriptionObj.getString("end_date"));
                                    }
                                    subscriptions.add(subscription);
                                }
                            }
                            // Subscriptions are inserted together after the loop, so one bad entry
                            // means none from this response are stored.
                            coffee.getMySQLiteHelper(activity).insertSubscriptions(subscriptions);
                        }
                    }
                    // Documents are read only for id, title and content and stored together in one
                    // batch after the loop.
                    if (jsonObject.has("document")) {
                        List<Document> documentList = new ArrayList<Document>();
                        JSONArray documentArr = jsonObject.getJSONArray("document");
                        if (documentArr != null && documentArr.length() > 0) {
                            for (int a = 0; a < documentArr.length(); a++) {
                                JSONObject documentObj = documentArr.getJSONObject(a);
                                if (documentObj != null) {
                                    Document document = new Document();
                                    if (documentObj.has("document_id")) {
                                        document.setId(documentObj.getString("document_id"));
                                    }
                                    if (documentObj.has("title")) {
                                        document.setTitle(documentObj.getString("title"));
                                    }
                                    if (documentObj.has("content")) {
                                        document.setContent(documentObj.getString("content"));
                                    }
                                    documentList.add(document);
                                }
                            }
                            coffee.getMySQLiteHelper(activity).insertDocs(documentList);
                        }
                    }
                    // This inner try keeps payment-method problems local: any exception here is
                    // printed and parsing carries on with orders, instead of ending the whole sync
                    // with an empty return value.
                    try {
                        if (jsonObject.has("payment_methods")) {
                            List<PaymentMethod> paymentMethodList = new ArrayList<PaymentMethod>();
                            JSONArray paymentMethodArr = jsonObject.getJSONArray("payment_methods");
                            if (paymentMethodArr != null && paymentMethodArr.length() > 0) {
                                for (int c = 0; c < paymentMethodArr.length(); c++) {
                                    JSONObject paymentMethodObj = paymentMethodArr.getJSONObject(c);
                                    if (paymentMethodObj != null) {
                                        PaymentMethod paymentMethod = new PaymentMethod();
                                        if (paymentMethodObj.has("payment_id")) {
                                            // A method without payment_id is still built but is
                                            // dropped by the id check below, so it never reaches
                                            // the list or the database.
                                            paymentMethod.setId(paymentMethodObj.getString("payment_id"));
                                        }
                                        if (paymentMethodObj.has("title")) {
                                            paymentMethod.setTitle(paymentMethodObj.getString("title"));
                                        }
                                        // A method with this exact title, ignoring case, gets its
                                        // title replaced by the app's localized string resource
                                        // before storage, so the stored title no longer matches
                                        // the server text; the title checks further down compare
                                        // other titles and are not affected.
                                        if(paymentMethod.getTitle()!= null && paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")){
                                            paymentMethod.setTitle(activity.getString(R.string.lontraek));
                                        }
                                        if (paymentMethodObj.has("secret")) {
                                            JSONObject secretObj = paymentMethodObj.getJSONObject("secret");
                                            if (secretObj != null) {
                                                if (secretObj.has("vMerchantId")) {
                                                    paymentMethod.setMerchantId(secretObj.getString("vMerchantId"));
                                                }
                                                if (secretObj.has("vSecretKey")) {
                                                    paymentMethod.setSecretKey(secretObj.getString("vSecretKey"));
                                                }

                                            }
                                        } else {
                                            // A method without a secret object gets empty merchant
                                            // id and key, so callers always find non-null strings
                                            // for a method parsed this way.
                                            paymentMethod.setMerchantId("");
                                            paymentMethod.setSecretKey("");
                                        }
                                        //Get user payment options
                                        if (paymentMethodObj.has("user_info")) {
                                            JSONObject userPaymentOptionsObject = paymentMethodObj.optJSONObject("user_info");
                                            if(userPaymentOptionsObject!=null) {
                                                // Each method that carries user_info overwrites the
                                                // two flags on coffee; appending "" keeps the value
                                                // a string, and a missing key gives an empty string.
                                                // These values are replaced again by the title scan
                                                // once the loop ends.
                                                coffee.setUserDepartmentPaymentMethodAllowed(userPaymentOptionsObject.optString("is_company_payment") + "");
                                                coffee.setUserCreditCardPaymentMethodAllowed(userPaymentOptionsObject.optString("is_card_payment") + "");
                                                //Set the user payment options on the locally stored profile
                                                if(activity != null) {
                                                    // The profile is read back from LocalStorage and
                                                    // changed in memory; this method makes no further
                                                    // insertUserInfo call after this change.
                                                    Profile userProfile = LocalStorage.getInstance(activity).getUserInfo();
                                                    if(userProfile!=null) {
                                                        userProfile.setDepartmentPaymentAllowed(userPaymentOptionsObject.optString("is_company_payment") + "");
                                                        userProfile.setCreditCardPaymentAllowed(userPaymentOptionsObject.optString("is_card_payment") + "");
                                                    }
                                                }
                                            }

                                        }
                                        // Only methods with a non-empty id are kept, both in the
                                        // list used for the title scan below and in the database.
                                        if(!TextUtils.isEmpty(paymentMethod.getId())) {
                                            paymentMethodList.add(paymentMethod);
                                            coffee.getMySQLiteHelper(activity).insertPaymentMethod(paymentMethod);
                                        }
                                    }
                                }
                                // After the loop both payment flags on coffee and on the stored
                                // profile are first reset to "No" and then raised to "Yes" from
                                // the titles of the kept methods, so this scan decides the final
                                // values over both user_info sections above. This runs only when
                                // the payment array had entries; with no payment_methods key the
                                // flags keep their earlier values.
                                if (activity != null) {
                                    // The profile comes from LocalStorage; when user_info arrived
                                    // in this response it is the one inserted earlier in this
                                    // pass. A null profile here makes the next calls throw, which
                                    // the inner catch reports while parsing goes on.
                                    Profile userInfo = LocalStorage.getInstance(activity).getUserInfo();
                                    coffee.setUserCreditCardPaymentMethodAllowed("No");
                                    coffee.setUserDepartmentPaymentMethodAllowed("No");
                                    userInfo.setCreditCardPaymentAllowed("No");
                                    userInfo.setDepartmentPaymentAllowed("No");
                                    // For example, kept titles "Company Payment" and "Invoice"
                                    // leave card payment "No" and department payment "Yes"; an
                                    // array whose entries all lacked ids leaves both "No".
                                    if (paymentMethodList != null && paymentMethodList.size() > 0) {
                                        for (int userPaymentPos = 0; userPaymentPos < paymentMethodList.size(); userPaymentPos++) {
                                            PaymentMethod userPaymentMethod = paymentMethodList.get(userPaymentPos);
                                            // Titles are compared ignoring case and each match
                                            // only ever sets "Yes", so the order of methods does
                                            // not matter and no later entry can turn a flag back
                                            // to "No".
                                            if (userPaymentMethod.getTitle() != null
                                                    && userPaymentMethod.getTitle().equalsIgnoreCase("ePay")) {
                                                //This user can pay with credit card
                                                coffee.setUserCreditCardPaymentMethodAllowed("Yes");
                                                userInfo.setCreditCardPaymentAllowed("Yes");
                                            } else if (userPaymentMethod.getTitle() != null
                                                    && userPaymentMethod.getTitle().equalsIgnoreCase("Company Payment")) {
                                                coffee.setUserDepartmentPaymentMethodAllowed("Yes");
                                                //This user can pay with department
                                                userInfo.setDepartmentPaymentAllowed("Yes");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e1) {
                        // The error is printed and swallowed; methods inserted before the failure
                        // stay stored and the flags keep whatever was last set.
                        e1.printStackTrace();
                    }
                    // Orders are also outside the success check; each one is inserted as soon as
                    // it and its nested data are read.
                    if (jsonObject.has("order")) {
                        List<OrderHistory> orderHistories = new ArrayList<OrderHistory>();
                        JSONArray orderArray = jsonObject.getJSONArray("order");
                        if (orderArray != null && orderArray.length() > 0) {
                            for (int a = 0; a < orderArray.length(); a++) {
                                JSONObject orderObj = orderArray.getJSONObject(a);
                                if (orderObj != null) {
                                    OrderHistory orderHistory = new OrderHistory();
                                    if (orderObj.has("iOrderId")) {
                                        orderHistory.setOrderId(orderObj.getString("iOrderId"));
                                    }
                                    if (orderObj.has("iUserId")) {
                                        orderHistory.setUserId(orderObj.getString("iUserId"));
                                    }
                                    if (orderObj.has("iLocationIds")) {
                                        orderHistory.setLocationId(orderObj.getString("iLocationIds"));
                                    }
                                    if (orderObj.has("dOrderedDate")) {
                                        // The server's dOrderedDate and ordered_date go to two
                                        // separate setters, one numbered 2; neither is converted,
                                        // so both keep the server's format.
                                        orderHistory.setOrderDate2(orderObj.getString("dOrderedDate"));
                                    }
                                    if (orderObj.has("fTotalAmount")) {
                                        orderHistory.setTotalAmount(orderObj.getString("fTotalAmount"));
                                    }
                                    if (orderObj.has("fTotalVat")) {
                                        orderHistory.setTotalVat(orderObj.getString("fTotalVat"));
                                    }
                                    if (orderObj.has("vComment")) {
                                        orderHistory.setComment(orderObj.getString("vComment"));
                                    }
                                    if (orderObj.has("iCustomerMeetingFlag")) {
                                        orderHistory.setCustomerMeetingFalg(orderObj.getString("iCustomerMeetingFlag"));
                                    }
                                    if (orderObj.has("vPaymentMethod")) {
                                        orderHistory.setPaymentMethod(orderObj.getString("vPaymentMethod"));
                                    }
                                    if (orderObj.has("vTransactionID")) {
                                        orderHistory.setTransactionId(orderObj.getString("vTransactionID"));
                                    }
                                    if (orderObj.has("iAreaId")) {
                                        orderHistory.setAreaId(orderObj.getString("iAreaId"));
                                    }
                                    if (orderObj.has("vArea")) {
                                        orderHistory.setArea(orderObj.getString("vArea"));
                                    }
                                    if (orderObj.has("vLocation")) {
                                        orderHistory.setLocation(orderObj.getString("vLocation"));
                                    }
                                    if (orderObj.has("vGatewayOrderCode")) {
                                        orderHistory.setGatewayOrderCode(orderObj.getString("vGatewayOrderCode"));
                                    }
                                    if (orderObj.has("eType")) {
                                        orderHistory.setType(orderObj.getString("eType"));
                                    }
                                    if (orderObj.has("vSubscriptionId")) {
                                        orderHistory.setSubscriptionId(orderObj.getString("vSubscriptionId"));
                                    }
                                    if (orderObj.has("vOrderCode")) {
                                        orderHistory.setOrderCode(orderObj.getString("vOrderCode"));
                                    }
                                    if (orderObj.has("vFee")) {
                                        orderHistory.setFee(orderObj.getString("vFee"));
                                    }
                                    if (orderObj.has("dtOrderModifiedDate")) {
                                        orderHistory.setOrderModifiedDate(orderObj.getString("dtOrderModifiedDate"));
                                    }
                                    if (orderObj.has("ordered_date")) {
                                        orderHistory.setOrderDate(orderObj.getString("ordered_date"));
                                    }

                                    //Meeting room
                                    orderHistory.setRoomName(orderObj.optString("room_name"));
                                    orderHistory.setNoOfAttendie(orderObj.optString("iNoOfAttendee"));
                                    orderHistory.setSeatingType(orderObj.optString("eSeating"));
                                    orderHistory.setStartTime(orderObj.optString("vStart"));
                                    orderHistory.setEndTime(orderObj.optString("vEnd"));

                                    orderHistory.setCostCenter(orderObj.optString("cost_center"));
                                    // The order type picks the nested array, compared ignoring
                                    // case: Product reads order_products, Subscription
                                    // order_subscription and Automat order_automater, each through
                                    // getJSONArray, so a chosen type whose array key is missing
                                    // ends the whole parse. Any other type falls through to the
                                    // car-charging check, which only looks at whether that key
                                    // exists.
                                    if (orderHistory.getType().equalsIgnoreCase("Product")) {
                                        List<OrderedProduct> orderedProducts = new ArrayList<OrderedProduct>();
                                        JSONArray orderedProductsArr = orderObj.getJSONArray("order_products");
                                        // An empty products array leaves the order without an
                                        // ordered-products list rather than with an empty one.
                                        if (orderedProductsArr != null && orderedProductsArr.length() > 0) {
                                            for (int b = 0; b < orderedProductsArr.length(); b++) {
                                                JSONObject orderedProductObj = orderedProductsArr.getJSONObject(b);
                                                if (orderedProductObj != null) {
                                                    OrderedProduct orderedProduct = new OrderedProduct();
                                                    if (orderedProductObj.has("iOrderProductId")) {
                                                        orderedProduct.setOrderProductId(orderedProductObj.getString("iOrderProductId"));
                                                    }
                                                    if (orderedProductObj.has("iOrderId")) {
                                                        orderedProduct.setOrderId(orderedProductObj.getString("iOrderId"));
                                                    }
                                                    if (orderedProductObj.has("iLocationIds")) {
                                                        orderedProduct.setLocationId(orderedProductObj.getString("iLocationIds"));
                                                    }
                                                    if (orderedProductObj.has("vSelectedOptions")) {
                                                        orderedProduct.setSelectedOptions(orderedProductObj.getString("vSelectedOptions"));
                                                    }
                                                    if (orderedProductObj.has("iQuantity")) {
                                                        orderedProduct.setQuantity(orderedProductObj.getString("iQuantity"));
                                                    }
                                                    if (orderedProductObj.has("eOrderStatus")) {
                                                        orderedProduct.setOrderStatus(orderedProductObj.getString("eOrderStatus"));
                                                    }
                                                    if (orderedProductObj.has("iProductId")) {
                                                        orderedProduct.setProductId(orderedProductObj.getString("iProductId"));
                                                    }
                                                    if (orderedProductObj.has("iUserId")) {
                                                        orderedProduct.setUserId(orderedProductObj.getString("iUserId"));
                                                    }
                                                    if (orderedProductObj.has("dDeliveryTime")) {
                                                        orderedProduct.setDeliveryTime(orderedProductObj.getString("dDeliveryTime"));
                                                    }
                                                    if (orderedProductObj.has("fOrderPrice")) {
                                                        orderedProduct.setOrderPrice(orderedProductObj.getString("fOrderPrice"));
                                                    }
                                                    if (orderedProductObj.has("fTotal")) {
                                                        orderedProduct.setTotal(orderedProductObj.getString("fTotal"));
                                                    }
                                                    if (orderedProductObj.has("fVatOnProdcut")) {
                                                        orderedProduct.setVatPercentage(orderedProductObj.getString("fVatOnProdcut"));
                                                    }
                                                    if (orderedProductObj.has("fVatValue")) {
                                                        orderedProduct.setVatAmount(orderedProductObj.getString("fVatValue"));
                                                    }
                                                    if (orderedProductObj.has("vProductName")) {
                                                        orderedProduct.setName(orderedProductObj.getString("vProductName"));
                                                    }
                                                    if (orderedProductObj.has("vSelectedOptionsNames")) {
                                                        orderedProduct.setSelectedOptionsNames(orderedProductObj.getString("vSelectedOptionsNames"));
                                                    }
                                                    if (orderedProductObj.has("vSelectedOptionsPrice")) {
                                                        orderedProduct.setSelectedOptionsPrices(orderedProductObj.getString("vSelectedOptionsPrice"));
                                                    }
                                                    if (orderedProductObj.has("vDescription")) {
                                                        // The product description is trimmed, as the
                                                        // catalogue description is; the other
                                                        // ordered-product texts keep their spacing.
                                                        orderedProduct.setDescriptipon(orderedProductObj.getString("vDescription").trim());
                                                    }
                                                    if (orderedProductObj.has("vTag")) {
                                                        orderedProduct.setTag(orderedProductObj.getString("vTag"));
                                                    }
                                                    if (orderedProductObj.has("vProductBranding")) {
                                                        orderedProduct.setProductBranding(orderedProductObj.getString("vProductBranding"));
                                                    }
                                                    if (orderedProductObj.has("vProductLabeling")) {
                                                        orderedProduct.setProductLabelling(orderedProductObj.getString("vProductLabeling"));
                                                    }
                                                    if (orderedProductObj.has("vCategoryName")) {
                                                        orderedProduct.setCategoryName(orderedProductObj.getString("vCategoryName"));
                                                    }
                                                    if (orderedProductObj.has("iCategoryId")) {
                                                        orderedProduct.setCategoryId(orderedProductObj.getString("iCategoryId"));
                                                    }
                                                    if (orderedProductObj.has("eIsFixedDeliveryTime")) {
                                                        orderedProduct.setIsFixedDeliveryDate(orderedProductObj.getString("eIsFixedDeliveryTime"));
                                                    }
                                                    if (orderedProductObj.has("delivery_time")) {
                                                        orderedProduct.setDeliveryTime2(orderedProductObj.getString("delivery_time"));
                                                    }

                                                    // The shift opening and closing times use optString,
                                                    // so they become empty strings when absent.
                                                    orderedProduct.setDtShiftOpeningTime(orderedProductObj.optString("dtShiftOpeningTime"));
                                                    orderedProduct.setDtShiftCloseTime(orderedProductObj.optString("dtShiftCloseTime"));
                                                    orderedProducts.add(orderedProduct);
                                                }
                                            }
                                            orderHistory.setOrderedProducts(orderedProducts);
                                        }
                                    } else if (orderHistory.getType().equalsIgnoreCase("Subscription")) {
                                        JSONArray orderSubscriptionArr = orderObj.getJSONArray("order_subscription");
                                        if (orderSubscriptionArr != null && orderSubscriptionArr.length() > 0) {
                                            for (int b = 0; b < orderSubscriptionArr.length(); b++) {
                                                JSONObject orderSubscriptionObj = orderSubscriptionArr.getJSONObject(b);
                                                if (orderSubscriptionObj != null) {
                                                    OrderSubscription orderSubscription = new OrderSubscription();
                                                    if (orderSubscriptionObj.has("iUserSubscriptionId")) {
                                                        orderSubscription.setUserSubscriptionId(orderSubscriptionObj.getString("iUserSubscriptionId"));
                                                    }
                                                    if (orderSubscriptionObj.has("iOrderId")) {
                                                        orderSubscription.setOrderId(orderSubscriptionObj.getString("iOrderId"));
                                                    }
                                                    if (orderSubscriptionObj.has("iSubscriptionId")) {
                                                        orderSubscription.setSubscriptionId(orderSubscriptionObj.getString("iSubscriptionId"));
                                                    }
                                                    if (orderSubscriptionObj.has("iUserId")) {
                                                        orderSubscription.setUserId(orderSubscriptionObj.getString("iUserId"));
                                                    }
                                                    if (orderSubscriptionObj.has("start_date")) {
                                                        orderSubscription.setStartDate(orderSubscriptionObj.getString("start_date"));
                                                    }
                                                    if (orderSubscriptionObj.has("end_date")) {
                                                        orderSubscription.setEndDate(orderSubscriptionObj.getString("end_date"));
                                                    }
                                                    if (orderSubscriptionObj.has("dTerminatedDate")) {
                                                        orderSubscription.setTerminateDate(orderSubscriptionObj.getString("dTerminatedDate"));
                                                    }
                                                    if (orderSubscriptionObj.has("dBanFor")) {
                                                        orderSubscription.setBanFor(orderSubscriptionObj.getString("dBanFor"));
                                                    }
                                                    if (orderSubscriptionObj.has("iLocationIds")) {
                                                        orderSubscription.setLocationId(orderSubscriptionObj.getString("iLocationIds"));
                                                    }
                                                    if (orderSubscriptionObj.has("vLocation")) {
                                                        orderSubscription.setLocation(orderSubscriptionObj.getString("vLocation"));
                                                    }
                                                    if (orderSubscriptionObj.has("vSubscription")) {
                                                        orderSubscription.setSubscription(orderSubscriptionObj.getString("vSubscription"));
                                                    }
                                                    if (orderSubscriptionObj.has("vPrice")) {
                                                        orderSubscription.setPrice(orderSubscriptionObj.getString("vPrice"));
                                                    }
                                                    if (orderSubscriptionObj.has("eStatus")) {
                                                        orderSubscription.setStatus(orderSubscriptionObj.getString("eStatus"));
                                                    }
                                                    if (orderSubscriptionObj.has("vSubscriptionCode")) {
                                                        orderSubscription.setSubscriptionCode(orderSubscriptionObj.getString("vSubscriptionCode"));
                                                    }
                                                    // Each subscription entry overwrites the previous
                                                    // one on the order, so with two entries only the
                                                    // second is kept.
                                                    orderHistory.setOrderSubscription(orderSubscription);
                                                }
                                            }
                                        }
                                    } else if (orderHistory.getType().equalsIgnoreCase("Automat")) {
                                        JSONArray orderAutomaterArr = orderObj.getJSONArray("order_automater");
                                        if (orderAutomaterArr != null && orderAutomaterArr.length() > 0) {
                                            for (int b = 0; b < orderAutomaterArr.length(); b++) {
                                                JSONObject orderAutomaterObj = orderAutomaterArr.getJSONObject(b);
                                                if (orderAutomaterObj != null) {
                                                    OrderAutomater orderAutomater = new OrderAutomater();
                                                    if (orderAutomaterObj.has("iAutomaterId")) {
                                                        orderAutomater.setAutomaterId(orderAutomaterObj.getString("iAutomaterId"));
                                                    }
                                                    if (orderAutomaterObj.has("vDeviceName")) {
                                                        orderAutomater.setDeviceName(orderAutomaterObj.getString("vDeviceName"));
                                                    }
                                                    if (orderAutomaterObj.has("vStatus")) {
                                                        orderAutomater.setStatus(orderAutomaterObj.getString("vStatus"));
                                                    }
                                                    if (orderAutomaterObj.has("vAddress")) {
                                                        orderAutomater.setAddress(orderAutomaterObj.getString("vAddress"));
                                                    }
                                                    if (orderAutomaterObj.has("iLocationId")) {
                                                        orderAutomater.setLocationId(orderAutomaterObj.getString("iLocationId"));
                                                    }
                                                    if (orderAutomaterObj.has("iUserId")) {
                                                        orderAutomater.setUserId(orderAutomaterObj.getString("iUserId"));
                                                    }
                                                    if (orderAutomaterObj.has("dPaymentDate")) {
                                                        orderAutomater.setPaymentDate(orderAutomaterObj.getString("dPaymentDate"));
                                                    }
                                                    if (orderAutomaterObj.has("iOrderId")) {
                                                        orderAutomater.setOrderId(orderAutomaterObj.getString("iOrderId"));
                                                    }
                                                    if (orderAutomaterObj.has("fPrice")) {
                                                        orderAutomater.setPrice(orderAutomaterObj.getString("fPrice"));
                                                    }
                                                    if (orderAutomaterObj.has("vTitle")) {
                                                        orderAutomater.setTitle(orderAutomaterObj.getString("vTitle"));
                                                    }
                                                    // As with subscriptions, only the last automat entry
                                                    // stays on the order.
                                                    orderHistory.setOrderAutomater(orderAutomater);
                                                }
                                            }
                                        }
                                    } else if (orderObj.has("order_car_charging")) {
                                        JSONArray orderCarChargingArr = orderObj.getJSONArray("order_car_charging");
                                        if (orderCarChargingArr != null && orderCarChargingArr.length() > 0) {
                                            for (int b = 0; b < orderCarChargingArr.length(); b++) {
                                                // A new object is created per array slot before the
                                                // null check, and only the last readable entry stays
                                                // on the order, as in the branches above.
                                                OrderCarCharging orderCarCharging = new OrderCarCharging();
                                                JSONObject orderCarChargingObj = orderCarChargingArr.getJSONObject(b);
                                                if (orderCarChargingObj != null) {
                                                    if (orderCarChargingObj.has("iCarChargingId")) {
                                                        orderCarCharging.setCarCHargingId(orderCarChargingObj.getString("iCarChargingId"));
                                                    }
                                                    if (orderCarChargingObj.has("iOrderId")) {
                                                        orderCarCharging.setOrderId(orderCarChargingObj.getString("iOrderId"));
                                                    }
                                                    if (orderCarChargingObj.has("iUserId")) {
                                                        orderCarCharging.setUserId(orderCarChargingObj.getString("iUserId"));
                                                    }
                                                    if (orderCarChargingObj.has("vChargerName")) {
                                                        orderCarCharging.setChargerName(orderCarChargingObj.getString("vChargerName"));
                                                    }
                                                    if (orderCarChargingObj.has("dtStartTime")) {
                                                        orderCarCharging.setChargingStartTime(orderCarChargingObj.getString("dtStartTime"));
                                                    }
                                                    if (orderCarChargingObj.has("dtEndTime")) {
                                                        orderCarCharging.setChargingEndTime(orderCarChargingObj.getString("dtEndTime"));
                                                    }
                                                    if (orderCarChargingObj.has("fDuration")) {
                                                        orderCarCharging.setChargingDuration(orderCarChargingObj.getString("fDuration"));
                                                    }
                                                    if (orderCarChargingObj.has("fUsedKW")) {
                                                        orderCarCharging.setUsedKW(orderCarChargingObj.getString("fUsedKW"));
                                                    }
                                                    if (orderCarChargingObj.has("fUnitPrice")) {
                                                        orderCarCharging.setUnitPrice(orderCarChargingObj.getString("fUnitPrice"));
                                                    }
                                                    if (orderCarChargingObj.has("fTotalPrice")) {
                                                        orderCarCharging.setTotalPrice(orderCarChargingObj.getString("fTotalPrice"));
                                                    }
                                                    if (orderCarChargingObj.has("vHouse")) {
                                                        orderCarCharging.setChargingHouse(orderCarChargingObj.getString("vHouse"));
                                                    }
                                                    if (orderCarChargingObj.has("vStreet")) {
                                                        orderCarCharging.setChargingStreet(orderCarChargingObj.getString("vStreet"));
                                                    }
                                                    if (orderCarChargingObj.has("vPostcod")) {
                                                        orderCarCharging.setChargingPostCod(orderCarChargingObj.getString("vPostcod"));
                                                    }
                                                    if (orderCarChargingObj.has("vLatitude")) {
                                                        orderCarCharging.setLatitude(orderCarChargingObj.getString("vLatitude"));
                                                    }
                                                    if (orderCarChargingObj.has("vLongitude")) {
                                                        orderCarCharging.setLongitude(orderCarChargingObj.getString("vLongitude"));
                                                    }
                                                    if (orderCarChargingObj.has("vCity")) {
                                                        orderCarCharging.setChargingCity(orderCarChargingObj.getString("vCity"));
                                                    }
                                                    if (orderCarChargingObj.has("vSocketCode")) {
                                                        orderCarCharging.setSocketCode(orderCarChargingObj.getString("vSocketCode"));
                                                    }
                                                    if (orderCarChargingObj.has("iSocketNumber")) {
                                                        orderCarCharging.setSocketNumber(orderCarChargingObj.getString("iSocketNumber"));
                                                    }

                                                    if (orderCarChargingObj.has("vVoltage")) {
                                                        orderCarCharging.setVoltage(orderCarChargingObj.getString("vVoltage"));
                                                    }
                                                    if (orderCarChargingObj.has("vModel")) {
                                                        orderCarCharging.setModel(orderCarChargingObj.getString("vModel"));
                                                    }
                                                    if (orderCarChargingObj.has("dtAddedDateTime")) {
                                                        orderCarCharging.setAddedDateTime(orderCarChargingObj.getString("dtAddedDateTime"));
                                                    }
                                                    if (orderCarChargingObj.has("dModifiedDate")) {
                                                        orderCarCharging.setModifiedDateTime(orderCarChargingObj.getString("dModifiedDate"));
                                                    }
                                                    if (orderCarChargingObj.has("vCurrent")) {
                                                        orderCarCharging.setCurrent(orderCarChargingObj.getString("vCurrent"));
                                                    }
                                                    if (orderCarChargingObj.has("vAmperage")) {
                                                        orderCarCharging.setAmperage(orderCarChargingObj.getString("vAmperage"));
                                                    }
                                                    orderHistory.setOrderCarCharging(orderCarCharging);
                                                }
                                            }
                                        }
                                    }
                                    // Every order is inserted on its own right after parsing, so
                                    // orders read before a failing one are already stored; the
                                    // orderHistories list only gathers them.
                                    orderHistories.add(orderHistory);
                                    coffee.getMySQLiteHelper(activity).insertOrder(orderHistory);
                                }
                            }
                        }
                    }
                    // Location areas are inserted one at a time as each entry is read; a failure
                    // on one leaves earlier entries stored.
                    if (jsonObject.has("locationarea")) {
                        JSONArray locationAreaArr = jsonObject.getJSONArray("locationarea");
                        if (locationAreaArr != null && locationAreaArr.length() > 0) {
                            for (int a = 0; a < locationAreaArr.length(); a++) {
                                // The object is created before the entry is fetched, so an entry
                                // that is not a JSON object throws in getJSONObject and ends the
                                // whole parse.
                                LocationArea locationArea = new LocationArea();
                                JSONObject locationAreaObj = locationAreaArr.getJSONObject(a);
                                if (locationAreaObj != null) {
                                    if (locationAreaObj.has("iLocationAreaId")) {
                                        locationArea.setLocationAreaId(locationAreaObj.getString("iLocationAreaId"));
                                    }
                                    if (locationAreaObj.has("iLocationId")) {
                                        locationArea.setLocationId(locationAreaObj.getString("iLocationId"));
                                    }
                                    if (locationAreaObj.has("iAreaId")) {
                                        locationArea.setAreaId(locationAreaObj.getString("iAreaId"));
                                    }
                                    if (locationAreaObj.has("iAdminId")) {
                                        locationArea.setAdminId(locationAreaObj.getString("iAdminId"));
                                    }
                                    if (locationAreaObj.has("vPostCode")) {
                                        locationArea.setPostCode(locationAreaObj.getString("vPostCode"));
                                    }
                                    if (locationAreaObj.has("vTown")) {
                                        locationArea.setTown(locationAreaObj.getString("vTown"));
                                    }
                                    if (locationAreaObj.has("vCountry")) {
                                        locationArea.setCountry(locationAreaObj.getString("vCountry"));
                                    }
                                    if (locationAreaObj.has("vPhone")) {
                                        locationArea.setPhone(locationAreaObj.getString("vPhone"));
                                    }
                                    if (locationAreaObj.has("vLatitude")) {
                                        locationArea.setLatitude(locationAreaObj.getString("vLatitude"));
                                    }
                                    if (locationAreaObj.has("vLongitude")) {
                                        locationArea.setLongitude(locationAreaObj.getString("vLongitude"));
                                    }
                                    if (locationAreaObj.has("vAltitude")) {
                                        locationArea.setAltitude(locationAreaObj.getString("vAltitude"));
                                    }
                                    if (locationAreaObj.has("iAreaAdminId")) {
                                        locationArea.setAreaAdminId(locationAreaObj.getString("iAreaAdminId"));
                                    }
                                    if (locationAreaObj.has("eStatus")) {
                                        locationArea.setStatus(locationAreaObj.getString("eStatus"));
                                    }
                                    if (locationAreaObj.has("dtUpdatedDate")) {
                                        locationArea.setUpdatedDate(locationAreaObj.getString("dtUpdatedDate"));
                                    }
                                    if (locationAreaObj.has("vArea")) {
                                        locationArea.setArea(locationAreaObj.getString("vArea"));
                                    }
                                    // area_status here is the area's own status, kept apart from
                                    // eStatus, which is read into the separate status field above.
                                    if (locationAreaObj.has("area_status")) {
                                        locationArea.setAreaStatus(locationAreaObj.getString("area_status"));
                                    }
                                    coffee.getMySQLiteHelper(activity).insertLocationArea(locationArea);
                                }
                            }
                        }
                    }
                    // Preferences come from the default shared preferences of the activity, so
                    // they are shared with any other code that uses the default file.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // getString throws when sync_time is missing, which ends the parse with an
                    // empty return value after all database writes are done, so the data is stored
                    // but no sync time is recorded and initializeCoffee is not called.
                    String syncTime = jsonObject.getString("sync_time");
                    // The same timestamp is saved under all seven keys, so every kind of data is
                    // marked as synced at one moment, even kinds this response did not carry.
                    editor.putString("total_sync_time", syncTime);
                    editor.putString("order_history_sync_time", syncTime);
                    editor.putString("subscriptions_sync_time", syncTime);
                    editor.putString("notification_sync_time", syncTime);
                    editor.putString("profile_sync_time", syncTime);
                    editor.putString("category_sync_time", syncTime);
                    editor.putString("product_listing_sync_time", syncTime);
                    // commit writes the preferences synchronously before initializeCoffee runs, so
                    // that call sees the new sync times; its boolean result is not checked.
                    editor.commit();
                    // Coffee is initialized from the activity only at the very end, after data and
                    // preferences are stored, so it never runs on a parse that failed.
                    coffee.initializeCoffee(activity);
                }
            } catch (Exception ex) {
                // Any exception in the outer try, whether a JSON error, a bad URL escape or a
                // runtime error, is printed here; writes already made to the database, coffee, the
                // file and LocalStorage are not rolled back.
                ex.printStackTrace();
                // Clearing the response is the only failure signal to the caller, so an empty
                // string means the parse stopped early, not that the server sent nothing.
                response = "";
            }
        }
        // The raw server text is returned, not a parsed object; callers get every parsed value
        // from the places this method wrote them.
        return response;
    }

}
