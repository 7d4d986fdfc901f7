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
 * These are static parsers for web-service replies. Each reply is a JSON array whose first element
 * carries "success", where 1 means accepted, and optionally "sync_time" and "message". When the
 * reply is not accepted, each parser returns an empty or default result instead of throwing
 * JSONException.
 */
public class NIFParser {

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
        } catch (JSONException e) {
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
        } catch (JSONException e) {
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
        } catch (JSONException e) {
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
}
