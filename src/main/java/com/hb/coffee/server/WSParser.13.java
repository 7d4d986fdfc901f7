/*
 * Fetches order history from a web service as a JSON array and turns each element into an
 * OrderHistory, with its attached products, subscription, automater or car-charging details. Each
 * OrderHistory is saved to the local SQLite store and returned in a list. The first array element
 * must report success equal to 1, and its sync_time is written to the default SharedPreferences
 * before any element is parsed. Each OrderHistory is inserted into the database before it is added
 * to the list, so the store and the list grow in step. Any exception ends the work early and
 * returns whatever was collected up to that point.
 */
package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.hb.coffee.model.OrderAutomater;
import com.hb.coffee.model.OrderCarCharging;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderSubscription;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder for a static parser; it keeps no fields, so all state lives in the arguments,
 * the shared preferences and the database reached through the Coffee instance.
 */
public class WSParser {

    /**
     * Returns the parsed orders and never returns null: a blank response, a non-array body, a
     * failed status or any thrown exception all give an empty or partial list. The Coffee argument
     * is used only to reach the SQLite helper, and the Activity serves both as the context for
     * that helper and for the default SharedPreferences.
     */
    public static List<OrderHistory> getOrderHistoryParsing(Coffee main,
                                                            Activity activity, String urlString) {
        // Created before the try block so the catch path can still return it. After a mid-loop
        // failure it holds every OrderHistory completed before the failing element.
        List<OrderHistory> lists = new ArrayList<OrderHistory>();
        try {
            // The whole response body is taken as a string here. Every later step depends on it
            // being a JSON array text.
            String response = WSUtils.get(urlString);
            // A null or zero-length response skips all parsing, leaving the list empty and the
            // stored sync time unchanged.
            if (!TextUtils.isEmpty(response)) {
                // Throws if the body is not a JSON array, for example a bare JSON object. The
                // catch below turns that into an empty result.
                JSONArray jsonArray = new JSONArray(response);
                // Both conditions are needed: an empty array fails on the length check, and a
                // first element whose success is anything other than 1 takes the early return. If
                // the first element has no success key, getInt throws and the catch returns the
                // empty list instead.
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    // The sync time is stored before any element is parsed. It therefore stays
                    // recorded even when a later element throws and only part of the history is
                    // returned or saved.
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    // getString throws when sync_time is absent. In that case nothing is committed
                    // and the method ends with an empty list through the catch.
                    edit.putString("order_history_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
                    // commit writes synchronously on the calling thread, so the value is in place
                    // before parsing starts. Its boolean result is not checked.
                    edit.commit();
                } else {
                    // Failed status: nothing is parsed, nothing is inserted into the database and
                    // the stored sync time is left as it was.
                    return lists;
                }
                // Each pass builds one OrderHistory, fills it, saves it and appends it. The loop
                // runs over every index of the array.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // A null element is skipped without creating or saving an OrderHistory.
                    if (object == null) {
                        continue;
                    }
                    // A fresh object per element, so fields missing from this element keep
                    // whatever defaults the model gives them rather than values from an earlier
                    // order.
                    OrderHistory history = new OrderHistory();

                    // Every has/getString pair below follows the same rule: a missing key leaves
                    // the setter uncalled, while a present key is read as a string, with numbers
                    // converted to their text form.
                    if (object.has("iOrderId")) {
                        history.setOrderId(object.getString("iOrderId"));
                    }
                    if (object.has("vSubscriptionId")) {
                        history.setSubscriptionId(object.getString("vSubscriptionId"));
                    }
                    if (object.has("iUserId")) {
                        history.setUserId(object.getString("iUserId"));
                    }
                    if (object.has("iLocationIds")) {
                        // The JSON key is plural but is stored through the single-location setter
                        // as one string.
                        history.setLocationId(object.getString("iLocationIds"));
                    }
                    if (object.has("vLocation")) {
                        history.setLocation(object.getString("vLocation"));
                    }
                    if (object.has("vOrderCode")) {
                        history.setOrderCode(object.getString("vOrderCode"));
                    }
                    // Two date keys are kept apart: dOrderedDate goes to the order date and
                    // dtOrderedDate to the second order date, so both can be set from one element.
                    if (object.has("dOrderedDate")) {
                        history.setOrderDate(object.getString("dOrderedDate"));
                    }
                    if (object.has("dtOrderedDate")) {
                        history.setOrderDate2(object.getString("dtOrderedDate"));
                    }
                    // Amounts and VAT are stored as strings exactly as received. No numeric
                    // parsing or rounding happens here.
                    if (object.has("fTotalAmount")) {
                        history.setTotalAmount(object.getString("fTotalAmount"));
                    }
                    if (object.has("fTotalVat")) {
                        history.setTotalVat(object.getString("fTotalVat"));
                    }
                    if (object.has("vComment")) {
                        history.setComment(object.getString("vComment"));
                    }
                    if (object.has("iCustomerMeetingFlag")) {
                        history.setCustomerMeetingFalg(object.getString("iCustomerMeetingFlag"));
                    }
                    if (object.has("vPaymentMethod")) {
                        history.setPaymentMethod(object.getString("vPaymentMethod"));
                    }
                    if (object.has("vTransactionID")) {
                        history.setTransactionId(object.getString("vTransactionID"));
                    }
                    if (object.has("iAreaId")) {
                        history.setAreaId(object.getString("iAreaId"));
                    }
                    if (object.has("vArea")) {
                        history.setArea(object.getString("vArea"));
                    }
                    if (object.has("eType")) {
                        history.setType(object.getString("eType"));
                    }
                    if (object.has("vGatewayOrderCode")) {
                        history.setGatewayOrderCode(object.getString("vGatewayOrderCode"));
                    }
                    if (object.has("vFee")) {
                        history.setFee(object.getString("vFee"));
                    }
                    // time_ago is copied as delivered by the server; nothing here computes it.
                    if (object.has("time_ago")) {
                        history.setTimeAgo(object.getString("time_ago"));
                    }
                    // These six fields use optString instead of has/getString, so each setter is
                    // always called. An absent key yields an empty string rather than skipping the
                    // setter, which means these fields never keep the model's default.
                    history.setRoomName(object.optString("room_name"));
                    history.setNoOfAttendie(object.optString("iNoOfAttendee"));
                    history.setSeatingType(object.optString("eSeating"));
                    history.setStartTime(object.optString("vStart"));
                    history.setEndTime(object.optString("vEnd"));
                    history.setCostCenter(object.optString("cost_center"));

                    // The four detail kinds are exclusive and checked in this order: products,
                    // subscription, automater, car charging. An element carrying both
                    // order_products and order_subscription only gets its products parsed.
                    if (object.has("order_products")) {
                        List<OrderedProduct> orderedProductsList = new ArrayList<OrderedProduct>();
                        // getJSONArray throws if order_products is present but is not an array,
                        // which aborts the whole parse through the outer catch.
                        JSONArray orderProducts = object.getJSONArray("order_products");
                        // When the array is empty, setOrderedProducts is never called, so the
                        // history keeps its default product list rather than an empty one.
                        if (orderProducts != null && orderProducts.length() > 0) {
                            for (int j = 0; j < orderProducts.length(); j++) {
                                // Each product gets its own new object. A null entry creates one
                                // that is dropped without being added.
                                OrderedProduct orderedProduct = new OrderedProduct();
                                JSONObject orderProduct = orderProducts.getJSONObject(j);
                                // Only non-null entries reach the list, so the list size can be
                                // smaller than the array length.
                                if (orderProduct != null) {
                                    if (orderProduct.has("iOrderProductId")) {
                                        orderedProduct.setOrderProductId(orderProduct
                                                .getString("iOrderProductId"));
                                    }
                                    if (orderProduct.has("iOrderId")) {
                                        orderedProduct.setOrderId(orderProduct.getString("iOrderId"));
                                    }
                                    // The plural location key again maps to the single-location
                                    // setter, here on the product.
                                    if (orderProduct.has("iLocationIds")) {
                                        orderedProduct.setLocationId(orderProduct
                                                .getString("iLocationIds"));
                                    }
                                    if (orderProduct.has("vSelectedOptions")) {
                                        orderedProduct.setSelectedOptions(orderProduct
                                                .getString("vSelectedOptions"));
                                    }
                                    if (orderProduct.has("iQuantity")) {
                                        orderedProduct.setQuantity(orderProduct.getString("iQuantity"));
                                    }
                                    if (orderProduct.has("eOrderStatus")) {
                                        orderedProduct.setOrderStatus(orderProduct.getString("eOrderStatus"));
                                    }
                                    if (orderProduct.has("iProductId")) {
                                        orderedProduct.setProductId(orderProduct.getString("iProductId"));
                                    }
                                    if (orderProduct.has("iUserId")) {
                                        orderedProduct.setUserId(orderProduct.getString("iUserId"));
                                    }
                                    if (orderProduct.has("dDeliveryTime")) {
                                        orderedProduct.setDeliveryTime(orderProduct
                                                .getString("dDeliveryTime"));
                                    }
                                    if (orderProduct.has("fOrderPrice")) {
                                        orderedProduct.setOrderPrice(orderProduct
                                                .getString("fOrderPrice"));
                                    }
                                    if (orderProduct.has("fTotal")) {
                                        orderedProduct.setTotal(orderProduct.getString("fTotal"));
                                    }
                                    // The value under fVatOnProdcut is stored as the VAT
                                    // percentage, while fVatValue below holds the VAT amount. The
                                    // key spelling must match the server exactly for the field to
                                    // be found.
                                    if (orderProduct.has("fVatOnProdcut")) {
                                        orderedProduct.setVatPercentage(orderProduct
                                                .getString("fVatOnProdcut"));
                                    }
                                    if (orderProduct.has("fVatValue")) {
                                        orderedProduct.setVatAmount(orderProduct.getString("fVatValue"));
                                    }
                                    if (orderProduct.has("vProductName")) {
                                        orderedProduct.setName(orderProduct.getString("vProductName"));
                                    }
                                    if (orderProduct.has("vSelectedOptionsNames")) {
                                        orderedProduct.setSelectedOptionsNames(orderProduct
                                                .getString("vSelectedOptionsNames"));
                                    }
                                    if (orderProduct.has("vSelectedOptionsPrice")) {
                                        orderedProduct.setSelectedOptionsPrices(orderProduct
                                                .getString("vSelectedOptionsPrice"));
                                    }
                                    if (orderProduct.has("vDescription")) {
                                        // Only the description is trimmed; surrounding whitespace
                                        // is removed before storing, while every other string
                                        // field is kept as received.
                                        orderedProduct.setDescriptipon(orderProduct.getString("vDescription").trim());
                                    }
                                    if (orderProduct.has("vTag")) {
                                        orderedProduct.setTag(orderProduct.getString("vTag"));
                                    }
                                    if (orderProduct.has("vProductBranding")) {
                                        orderedProduct.setProductBranding(orderProduct.getString("vProductBranding"));
                                    }
                                    if (orderProduct.has("vProductLabeling")) {
                                        orderedProduct.setProductLabelling(orderProduct.getString("vProductLabeling"));
                                    }
                                    if (orderProduct.has("vCategoryName")) {
                                        orderedProduct.setCategoryName(orderProduct.getString("vCategoryName"));
                                    }
                                    if (orderProduct.has("iCategoryId")) {
                                        orderedProduct.setCategoryId(orderProduct.getString("iCategoryId"));
                                    }
                                    // delivery_time fills a second delivery-time field, separate
                                    // from dDeliveryTime above, so a product can carry both
                                    // values.
                                    if (orderProduct.has("delivery_time")) {
                                        orderedProduct.setDeliveryTime2(orderProduct.getString("delivery_time"));
                                    }
                                    if (orderProduct.has("eIsFixedDeliveryTime")) {
                                        orderedProduct.setIsFixedDeliveryDate(orderProduct.getString("eIsFixedDeliveryTime"));
                                    }
                                    if (orderProduct.has("iMaxProductsPerDay")) {
                                        orderedProduct.setMaxProductsPerDay(orderProduct.getString("iMaxProductsPerDay"));
                                    }
                                    if (orderProduct.has("freezed_products_per_day")) {
                                        orderedProduct.setFreezedProductsPerDay(orderProduct.getString("freezed_products_per_day"));
                                    }
                                    // As with the order-level fields, the shift times use
                                    // optString, so the setters always run and a missing key
                                    // stores an empty string.
                                    orderedProduct.setDtShiftOpeningTime(orderProduct.optString("dtShiftOpeningTime"));
                                    orderedProduct.setDtShiftCloseTime(orderProduct.optString("dtShiftCloseTime"));
                                    // Products are appended in array order, so the list keeps the
                                    // server's ordering.
                                    orderedProductsList.add(orderedProduct);
                                }
                            }
                            // The list is attached only after all entries are read. If any entry
                            // throws, the history is never attached or saved.
                            history.setOrderedProducts(orderedProductsList);
                        }
                    } else if (object.has("order_subscription")) {
                        // This list only serves to pick the first subscription; the list itself is
                        // never stored on the history.
                        List<OrderSubscription> orderSubscriptionsList = new ArrayList<OrderSubscription>();
                        JSONArray orderSubscriptions = object.getJSONArray("order_subscription");
                        // An empty or null array skips the loop, leaving no subscription set on
                        // the history.
                        if (orderSubscriptions != null && orderSubscriptions.length() > 0) {
                            for (int j = 0; j < orderSubscriptions.length(); j++) {
                                OrderSubscription orderSubscription = new OrderSubscription();
                                JSONObject orderSubscriptionObject = orderSubscriptions.getJSONObject(j);
                                if (orderSubscriptionObject != null) {
                                    // Each subscription field follows the same has/getString rule,
                                    // so absent keys leave that property unset.
                                    if (orderSubscriptionObject.has("iUserSubscriptionId")) {
                                        orderSubscription
                                                .setUserSubscriptionId(orderSubscriptionObject
                                                        .getString("iUserSubscriptionId"));
                                    }

                                    if (orderSubscriptionObject.has("iOrderId")) {
                                        orderSubscription.setOrderId(orderSubscriptionObject
                                                .getString("iOrderId"));
                                    }

                                    if (orderSubscriptionObject.has("iSubscriptionId")) {
                                        orderSubscription.setSubscriptionId(orderSubscriptionObject
                                                .getString("iSubscriptionId"));
                                    }

                                    if (orderSubscriptionObject.has("iUserId")) {
                                        orderSubscription.setUserId(orderSubscriptionObject
                                                .getString("iUserId"));
                                    }

                                    if (orderSubscriptionObject.has("dStartDate")) {
                                        orderSubscription.setStartDate(orderSubscriptionObject
                                                .getString("dStartDate"));
                                    }

                                    if (orderSubscriptionObject.has("dEndDate")) {
                                        orderSubscription.setEndDate(orderSubscriptionObject
                                                .getString("dEndDate"));
                                    }

                                    // dTerminatedDate feeds the terminate-date setter and dBanFor
                                    // the ban-for setter. Both are copied as raw strings.
                                    if (orderSubscriptionObject.has("dTerminatedDate")) {
                                        orderSubscription
                                                .setTerminateDate(orderSubscriptionObject
                                                        .getString("dTerminatedDate"));
                                    }

                                    if (orderSubscriptionObject.has("dBanFor")) {
                                        orderSubscription.setBanFor(orderSubscriptionObject
                                                .getString("dBanFor"));
                                    }

                                    if (orderSubscriptionObject.has("iLocationIds")) {
                                        orderSubscription.setLocationId(orderSubscriptionObject
                                                .getString("iLocationIds"));
                                    }

                                    if (orderSubscriptionObject.has("vLocation")) {
                                        orderSubscription.setLocation(orderSubscriptionObject
                                                .getString("vLocation"));
                                    }

                                    if (orderSubscriptionObject.has("vSubscription")) {
                                        orderSubscription.setSubscription(orderSubscriptionObject
                                                .getString("vSubscription"));
                                    }

                                    if (orderSubscriptionObject.has("vPrice")) {
                                        orderSubscription.setPrice(orderSubscriptionObject
                                                .getString("vPrice"));
                                    }

                                    // The subscription status comes from user_subscribed_status,
                                    // not from a key starting with a type letter like the others.
                                    if (orderSubscriptionObject.has("user_subscribed_status")) {
                                        orderSubscription.setStatus(orderSubscriptionObject
                                                .getString("user_subscribed_status"));
                                    }

                                    if (orderSubscriptionObject.has("vSubscriptionCode")) {
                                        orderSubscription.setSubscriptionCode(orderSubscriptionObject
                                                .getString("vSubscriptionCode"));
                                    }
                                    // This sets the subscription on every pass, but the step after
                                    // the loop overwrites it. For two entries A then B, the
                                    // history holds A, then B, then A again.
                                    history.setOrderSubscription(orderSubscription);
                                    orderSubscriptionsList.add(orderSubscription);
                                }
                            }
                        }
                        // Picks the first non-null subscription as the one kept on the history. If
                        // every entry was null, the list is empty and nothing is set.
                        if (orderSubscriptionsList.size() > 0) {
                            history.setOrderSubscription(orderSubscriptionsList.get(0));
                        }
                    } else if (object.has("order_automater")) {
                        JSONArray orderAutomaters = object.getJSONArray("order_automater");
                        if (orderAutomaters != null && orderAutomaters.length() > 0) {
                            // Each pass overwrites the previous automater, so the last non-null
                            // entry wins. With three entries, the third one ends up on the
                            // history.
                            for (int j = 0; j < orderAutomaters.length(); j++) {
                                OrderAutomater orderAutomater = new OrderAutomater();
                                JSONObject orderAutomaterObject = orderAutomaters.getJSONObject(j);
                                if (orderAutomaterObject != null) {

                                    // The automater fields follow the same rule as above: only
                                    // keys present in the entry are copied.
                                    if (orderAutomaterObject.has("iAutomaterId")) {
                                        orderAutomater.setAutomaterId(orderAutomaterObject.getString("iAutomaterId"));
                                    }

                                    if (orderAutomaterObject.has("vDeviceName")) {
                                        orderAutomater.setDeviceName(orderAutomaterObject.getString("vDeviceName"));
                                    }

                                    if (orderAutomaterObject.has("vStatus")) {
                                        orderAutomater.setStatus(orderAutomaterObject.getString("vStatus"));
                                    }

                                    if (orderAutomaterObject.has("vAddress")) {
                                        orderAutomater.setAddress(orderAutomaterObject.getString("vAddress"));
                                    }

                                    // The automater uses the singular iLocationId key, unlike the
                                    // plural key read for orders and products.
                                    if (orderAutomaterObject.has("iLocationId")) {
                                        orderAutomater.setLocationId(orderAutomaterObject.getString("iLocationId"));
                                    }

                                    if (orderAutomaterObject.has("dPaymentDate")) {
                                        orderAutomater.setPaymentDate(orderAutomaterObject.getString("dPaymentDate"));
                                    }

                                    if (orderAutomaterObject.has("fPrice")) {
                                        orderAutomater.setPrice(orderAutomaterObject.getString("fPrice"));
                                    }

                                    if (orderAutomaterObject.has("vTitle")) {
                                        orderAutomater.setTitle(orderAutomaterObject.getString("vTitle"));
                                    }

                                    if (orderAutomaterObject.has("iOrderId")) {
                                        orderAutomater.setOrderId(orderAutomaterObject.getString("iOrderId"));
                                    }

                                    if (orderAutomaterObject.has("iUserId")) {
                                        orderAutomater.setUserId(orderAutomaterObject.getString("iUserId"));
                                    }

                                    // Called inside the loop, so earlier entries are replaced
                                    // rather than collected.
                                    history.setOrderAutomater(orderAutomater);
                                }
                            }
                        }
                    } else if (object.has("order_car_charging")) {
                        JSONArray orderCarCharging = object.getJSONArray("order_car_charging");
                        if (orderCarCharging != null && orderCarCharging.length() > 0) {
                            // For an array of two sessions, the second one replaces the first on
                            // the history.
                            for (int j = 0; j < orderCarCharging.length(); j++) {
                                OrderCarCharging carCharging = new OrderCarCharging();
                                JSONObject carChargingObject = orderCarCharging.getJSONObject(j);
                                if (carChargingObject != null) {

                                    // The identifier goes through setCarCHargingId with the name
                                    // exactly as written. Each later field is copied only when its
                                    // key exists.
                                    if (carChargingObject.has("iCarChargingId")) {
                                        carCharging.setCarCHargingId(carChargingObject.getString("iCarChargingId"));
                                    }

                                    if (carChargingObject.has("iOrderId")) {
                                        carCharging.setOrderId(carChargingObject.getString("iOrderId"));
                                    }

                                    if (carChargingObject.has("iUserId")) {
                                        carCharging.setUserId(carChargingObject.getString("iUserId"));
                                    }

                                    if (carChargingObject.has("vChargerName")) {
                                        carCharging.setChargerName(carChargingObject.getString("vChargerName"));
                                    }

                                    if (carChargingObject.has("dtStartTime")) {
                                        carCharging.setChargingStartTime(carChargingObject.getString("dtStartTime"));
                                    }

                                    if (carChargingObject.has("dtEndTime")) {
                                        carCharging.setChargingEndTime(carChargingObject.getString("dtEndTime"));
                                    }

                                    // Duration, used kW, unit price and total price are stored as
                                    // received strings. No price is recomputed from kW times unit
                                    // price.
                                    if (carChargingObject.has("fDuration")) {
                                        carCharging.setChargingDuration(carChargingObject.getString("fDuration"));
                                    }

                                    if (carChargingObject.has("fUsedKW")) {
                                        carCharging.setUsedKW(carChargingObject.getString("fUsedKW"));
                                    }

                                    if (carChargingObject.has("fUnitPrice")) {
                                        carCharging.setUnitPrice(carChargingObject.getString("fUnitPrice"));
                                    }

                                    if (carChargingObject.has("fTotalPrice")) {
                                        carCharging.setTotalPrice(carChargingObject.getString("fTotalPrice"));
                                    }

                                    if (carChargingObject.has("vHouse")) {
                                        carCharging.setChargingHouse(carChargingObject.getString("vHouse"));
                                    }

                                    if (carChargingObject.has("vStreet")) {
                                        carCharging.setChargingStreet(carChargingObject.getString("vStreet"));
                                    }

                                    // The key vPostcod must match the server exactly, or the
                                    // postcode setter is skipped.
                                    if (carChargingObject.has("vPostcod")) {
                                        carCharging.setChargingPostCod(carChargingObject.getString("vPostcod"));
                                    }

                                    // Coordinates stay as strings and are not parsed into numbers
                                    // here.
                                    if (carChargingObject.has("vLatitude")) {
                                        carCharging.setLatitude(carChargingObject.getString("vLatitude"));
                                    }

                                    if (carChargingObject.has("vLongitude")) {
                                        carCharging.setLongitude(carChargingObject.getString("vLongitude"));
                                    }

                                    if (carChargingObject.has("vCity")) {
                                        carCharging.setChargingCity(carChargingObject.getString("vCity"));
                                    }

                                    if (carChargingObject.has("vSocketCode")) {
                                        carCharging.setSocketCode(carChargingObject.getString("vSocketCode"));
                                    }

                                    if (carChargingObject.has("iSocketNumber")) {
                                        carCharging.setSocketNumber(carChargingObject.getString("iSocketNumber"));
                                    }

                                    if (carChargingObject.has("vVoltage")) {
                                        carCharging.setVoltage(carChargingObject.getString("vVoltage"));
                                    }

                                    if (carChargingObject.has("vModel")) {
                                        carCharging.setModel(carChargingObject.getString("vModel"));
                                    }

                                    if (carChargingObject.has("dtAddedDateTime")) {
                                        carCharging.setAddedDateTime(carChargingObject.getString("dtAddedDateTime"));
                                    }

                                    if (carChargingObject.has("dModifiedDate")) {
                                        carCharging.setModifiedDateTime(carChargingObject.getString("dModifiedDate"));
                                    }

                                    if (carChargingObject.has("vCurrent")) {
                                        carCharging.setCurrent(carChargingObject.getString("vCurrent"));
                                    }

                                    if (carChargingObject.has("vAmperage")) {
                                        carCharging.setAmperage(carChargingObject.getString("vAmperage"));
                                    }

                                    // Each iteration replaces the previous charging record, so
                                    // only the final non-null entry survives.
                                    history.setOrderCarCharging(carCharging);
                                }
                            }
                        }
                    }
                    // The history is inserted before it is added to the list, so a failing insert
                    // drops this order from the result and ends the loop through the catch. Orders
                    // inserted earlier stay in the database.
                    main.getMySQLiteHelper(activity).insertOrder(history);
                    // Orders are appended in the same order as the array elements.
                    lists.add(history);
                }
            }
        } catch (Exception ex) {

            // Every exception is swallowed after printing its stack trace, whether it comes from
            // the fetch, the JSON parsing, the preferences or the database. The caller cannot tell
            // a failure from a short history.
            ex.printStackTrace();
        }
        // Returns the list built so far: full on success, partial after a mid-loop exception, and
        // empty on an early failure.
        return lists;
    }

}
