package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.model.Appointments;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.Profile;
import com.hb.coffee.model.TimeSlot;
import com.hb.coffee.model.WSResult;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers for web service responses fetched through WSUtils. Each response is a JSON array
 * whose element 0 carries success, where 1 means the data is usable, and may carry sync_time. On
 * failure the stack trace is printed and a default result or empty list is returned.
 */
public class Bredgade30Parser {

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
        } catch (JSONException e) {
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
        } catch (JSONException e) {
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

        } catch (JSONException e) {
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
}
