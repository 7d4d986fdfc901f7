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
 * Turns one sync response into model objects and writes them to local storage. It also updates
 * app-wide state on the Coffee instance and the sync times in the default shared preferences.
 */
public class Bredgade30Parser {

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
                                            // Products are attached, and the notification stored,
                                            // only when details holds at least one entry.
                                            pushNotification.setProducts(pushNotificationProducts);

                                            pushNotifications.add(pushNotification);
                                            // Notifications are written one by one as they are
                                            // parsed, so an exception in a later entry leaves the
                                            // earlier ones stored.
                                            coffeeApp.getMySQLiteHelper(activity).insertNotification(pushNotification);
                                        }
                                    }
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
                                            areas.add(area);
                                        }
                                    }

                                }
                            }
                            // Areas under "area" are written through the same insertAreas call as
                            // the "all_area" list. The area only reaches this list in the options
                            // block above.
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


}
