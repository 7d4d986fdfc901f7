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
import com.hb.coffee.retrofit.WSClient;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that turn server JSON into order model objects. The parsing below keeps no state
 * between calls.
 */
public class TorviDexParser {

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



}
