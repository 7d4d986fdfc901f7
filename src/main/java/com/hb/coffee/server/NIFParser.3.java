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
 * This class parses all the tags/parameters for Web-service to Local Storage
 *
 */
public class NIFParser {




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

                                        // A notification is stored only when "details" is present
                                        // and holds a non-empty array. Notifications without
                                        // details, or with an empty details array, are parsed but
                                        // never inserted. A "details" value that is not an array
                                        // makes getJSONArray throw.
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
                                                notificationList.add(pushNotification);
                                                // Notifications are inserted one at a time, so an
                                                // exception later in the array leaves the earlier
                                                // ones stored.
                                                coffee.getMySQLiteHelper(activity).insertNotification(pushNotification);

                                            }

                                        }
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

                                                // An area is collected for the final insertAreas
                                                // call only when it has a non-empty "options" array.
                                                // Areas without options still have their pickup
                                                // times, categories, products and product options
                                                // stored above. They are just left out of this list.
                                                areaList.add(area);
                                            }
                                        }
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


}
