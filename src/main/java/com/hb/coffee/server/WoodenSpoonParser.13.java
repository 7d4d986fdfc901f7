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

public class WoodenSpoonParser {
    /**
     * Downloads the order history from url, stores each parsed order in the local SQLite database
     * and returns the orders in response order. The result is empty when the response is empty,
     * when the first element's success is not 1, or when an exception is thrown before the first
     * order is added. Every exception is caught here and only printed, so callers never see a
     * failure, only a shorter list.
     */
    public static List<OrderHistory> getOrderHistoryParsing(Coffee coffee, Activity mActivity, String url) {
        List<OrderHistory> orderHistories = new ArrayList<>();
        try {

            // An empty or null response skips all parsing and leaves the stored sync time
            // unchanged.
            String response = WSUtils.get(url);
            if (!TextUtils.isEmpty(response)) {
                JSONArray subArray = new JSONArray(response);
                // Only element 0 is checked for the success flag; later elements are never
                // checked. A missing or non-numeric success value makes getInt throw, so nothing
                // is parsed and the empty list is returned.
                if (subArray.length() > 0 && subArray.getJSONObject(0).getInt("success") == 1) {

                    //For storing sync_time in defaultsharedpreferences
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                    SharedPreferences.Editor edit = sharedPreferences.edit();

                    // sync_time is also read from element 0 only. If that key is missing,
                    // getString throws before the loop, so no orders are parsed at all.
                    edit.putString("order_history_sync_time", subArray.getJSONObject(0).getString("sync_time"));
                    // The sync time is committed before any order is parsed. It stays saved even
                    // if a later order fails and the list comes back short. commit writes
                    // synchronously on the calling thread, and its boolean result is ignored.
                    edit.commit();

                    // The loop starts at 0, so the element carrying success and sync_time is also
                    // parsed as an order. For a response of three objects whose first has success
                    // 1, up to three orders are built.
                    for (int s = 0; s < subArray.length(); s++) {
                        JSONObject j = subArray.getJSONObject(s);
                        if (j != null) {
                            OrderHistory orderHis = new OrderHistory();
                            // Each has-guarded field is set only when its key is present; absent
                            // keys leave the OrderHistory default untouched. Numeric JSON values
                            // come back from getString as text, so a total of 12.5 is stored as
                            // "12.5".
                            if (j.has("iOrderId")) {
                                orderHis.setOrderId(j.getString("iOrderId"));
                            }
                            if (j.has("vSubscriptionId")) {
                                orderHis.setSubscriptionId(j.getString("vSubscriptionId"));
                            }
                            if (j.has("iUserId")) {
                                orderHis.setUserId(j.getString("iUserId"));
                            }
                            if (j.has("iLocationIds")) {
                                orderHis.setLocationId(j.getString("iLocationIds"));
                            }
                            if (j.has("vLocation")) {
                                orderHis.setLocation(j.getString("vLocation"));
                            }
                            if (j.has("vOrderCode")) {
                                orderHis.setOrderCode(j.getString("vOrderCode"));
                            }
                            if (j.has("dOrderedDate")) {
                                orderHis.setOrderDate(j.getString("dOrderedDate"));
                            }
                            if (j.has("dtOrderedDate")) {
                                orderHis.setOrderDate2(j.getString("dtOrderedDate"));
                            }
                            if (j.has("fTotalAmount")) {
                                orderHis.setTotalAmount(j.getString("fTotalAmount"));
                            }
                            if (j.has("fTotalVat")) {
                                orderHis.setTotalVat(j.getString("fTotalVat"));
                            }
                            if (j.has("vComment")) {
                                orderHis.setComment(j.getString("vComment"));
                            }
                            if (j.has("iCustomerMeetingFlag")) {
                                orderHis.setCustomerMeetingFalg(j.getString("iCustomerMeetingFlag"));
                            }
                            if (j.has("vPaymentMethod")) {
                                orderHis.setPaymentMethod(j.getString("vPaymentMethod"));
                            }
                            if (j.has("vTransactionID")) {
                                orderHis.setTransactionId(j.getString("vTransactionID"));
                            }
                            if (j.has("iAreaId")) {
                                orderHis.setAreaId(j.getString("iAreaId"));
                            }
                            if (j.has("vArea")) {
                                orderHis.setArea(j.getString("vArea"));
                            }
                            if (j.has("eType")) {
                                orderHis.setType(j.getString("eType"));
                            }
                            if (j.has("vGatewayOrderCode")) {
                                orderHis.setGatewayOrderCode(j.getString("vGatewayOrderCode"));
                            }
                            if (j.has("vFee")) {
                                orderHis.setFee(j.getString("vFee"));
                            }
                            if (j.has("time_ago")) {
                                orderHis.setTimeAgo(j.getString("time_ago"));
                            }
                            // Unlike the guarded fields above, optString returns an empty string
                            // for an absent key. These six fields are therefore always set, to ""
                            // when the server omits them.
                            orderHis.setRoomName(j.optString("room_name"));
                            orderHis.setNoOfAttendie(j.optString("iNoOfAttendee"));
                            orderHis.setSeatingType(j.optString("eSeating"));
                            orderHis.setStartTime(j.optString("vStart"));
                            orderHis.setEndTime(j.optString("vEnd"));
                            orderHis.setCostCenter(j.optString("cost_center"));

                            List<OrderedProduct> oProducts;
                            JSONArray oproductJSON;

                            // The nested collections are mutually exclusive and checked in a fixed
                            // order: order_products, then order_subscription, then
                            // order_automater, then order_car_charging. An object carrying more
                            // than one of these keys gets only the first one found, and the rest
                            // are ignored. Reordering these checks changes which one wins.
                            if (j.has("order_products")) {

                                oProducts = new ArrayList<OrderedProduct>();
                                // getJSONArray throws if order_products is present but not an
                                // array. That exception ends parsing for this order and for every
                                // later one.
                                oproductJSON = j.getJSONArray("order_products");
                                // For an empty order_products array, setOrderedProducts is never
                                // called, so the order keeps whatever default the model holds
                                // rather than an empty list.
                                if (oproductJSON != null && oproductJSON.length() > 0) {
                                    for (int o = 0; o < oproductJSON.length(); o++) {
                                        OrderedProduct op = new OrderedProduct();
                                        JSONObject jc = oproductJSON.getJSONObject(o);
                                        if (jc != null) {
                                            if (jc.has("iOrderProductId")) {
                                                op.setOrderProductId(jc
                                                        .getString("iOrderProductId"));
                                            }
                                            if (jc.has("iOrderId")) {
                                                op.setOrderId(jc.getString("iOrderId"));
                                            }
                                            if (jc.has("iLocationIds")) {
                                                op.setLocationId(jc
                                                        .getString("iLocationIds"));
                                            }
                                            if (jc.has("vSelectedOptions")) {
                                                op.setSelectedOptions(jc
                                                        .getString("vSelectedOptions"));
                                            }
                                            if (jc.has("iQuantity")) {
                                                // Quantity and product id are kept as strings, like
                                                // every other field in this parser.
                                                op.setQuantity((jc
                                                        .getString("iQuantity")));
                                            }
                                            if (jc.has("eOrderStatus")) {
                                                op.setOrderStatus(jc
                                                        .getString("eOrderStatus"));
                                            }
                                            if (jc.has("iProductId")) {
                                                op.setProductId((jc
                                                        .getString("iProductId")));
                                            }
                                            if (jc.has("iUserId")) {
                                                op.setUserId(jc.getString("iUserId"));
                                            }
                                            if (jc.has("dDeliveryTime")) {
                                                op.setDeliveryTime(jc
                                                        .getString("dDeliveryTime"));
                                            }
                                            if (jc.has("fOrderPrice")) {
                                                op.setOrderPrice(jc.getString("fOrderPrice"));
                                            }
                                            if (jc.has("fTotal")) {
                                                op.setTotal(jc.getString("fTotal"));
                                            }
                                            if (jc.has("fVatOnProdcut")) {
                                                op.setVatPercentage(jc
                                                        .getString("fVatOnProdcut"));
                                            }
                                            if (jc.has("fVatValue")) {
                                                op.setVatAmount(jc
                                                        .getString("fVatValue"));
                                            }
                                            if (jc.has("vProductName")) {
                                                op.setName(jc.getString("vProductName"));
                                            }
                                            if (jc.has("vSelectedOptionsNames")) {
                                                op.setSelectedOptionsNames(jc
                                                        .getString("vSelectedOptionsNames"));
                                            }
                                            if (jc.has("vSelectedOptionsPrice")) {
                                                op.setSelectedOptionsPrices(jc
                                                        .getString("vSelectedOptionsPrice"));
                                            }
                                            if (jc.has("vDescription")) {
                                                // vDescription is the only field trimmed; all other
                                                // values are stored exactly as received.
                                                op.setDescriptipon(jc.getString(
                                                        "vDescription").trim());
                                            }
                                            if (jc.has("vTag")) {
                                                op.setTag(jc.getString("vTag"));
                                            }
                                            if (jc.has("vProductBranding")) {
                                                op.setProductBranding(jc.getString("vProductBranding"));
                                            }
                                            if (jc.has("vProductLabeling")) {
                                                op.setProductLabelling(jc.getString("vProductLabeling"));
                                            }
                                            if (jc.has("vCategoryName")) {
                                                op.setCategoryName(jc
                                                        .getString("vCategoryName"));
                                            }
                                            if (jc.has("iCategoryId")) {
                                                op.setCategoryId(jc
                                                        .getString("iCategoryId"));
                                            }
                                            if (jc.has("delivery_time")) {
                                                op.setDeliveryTime2(jc
                                                        .getString("delivery_time"));
                                            }
                                            if (jc.has("eIsFixedDeliveryTime")) {
                                                op.setIsFixedDeliveryDate(jc
                                                        .getString("eIsFixedDeliveryTime"));
                                            }
                                            if (jc.has("iMaxProductsPerDay")) {
                                                op.setMaxProductsPerDay(jc
                                                        .getString("iMaxProductsPerDay"));
                                            }
                                            if (jc.has("freezed_products_per_day")) {
                                                op.setFreezedProductsPerDay(jc
                                                        .getString("freezed_products_per_day"));
                                            }

                                            // Shift times use optString, so they are "" when
                                            // absent instead of being left unset.
                                            op.setDtShiftOpeningTime(jc.optString("dtShiftOpeningTime"));
                                            op.setDtShiftCloseTime(jc.optString("dtShiftCloseTime"));

                                            // Products are added in array order, so the list
                                            // mirrors the server's order_products order.
                                            oProducts.add(op);
                                        }
                                    }
                                    // The list is attached only after all entries are parsed. A
                                    // throw partway through drops the whole order, not just the
                                    // remaining products.
                                    orderHis.setOrderedProducts(oProducts);
                                }

                            } else {
                                // adding Ordered Subscription
                                if (j.has("order_subscription")) {

                                    // Each subscription entry is collected here. Only the first
                                    // one ends up on the order.
                                    List<OrderSubscription> listOrderSubscription = new ArrayList<OrderSubscription>();

                                    JSONArray orderSubscriptionArray = j.getJSONArray("order_subscription");
                                    if (orderSubscriptionArray != null && orderSubscriptionArray.length() > 0) {
                                        for (int o = 0; o < orderSubscriptionArray.length(); o++) {
                                            OrderSubscription orderSubscription = new OrderSubscription();
                                            JSONObject jc = orderSubscriptionArray.getJSONObject(o);
                                            if (jc != null) {
                                                if (jc.has("iUserSubscriptionId")) {
                                                    orderSubscription.setUserSubscriptionId(jc.getString("iUserSubscriptionId"));
                                                }
                                                if (jc.has("iOrderId")) {
                                                    orderSubscription.setOrderId(jc.getString("iOrderId"));
                                                }
                                                if (jc.has("iSubscriptionId")) {
                                                    orderSubscription.setSubscriptionId(jc.getString("iSubscriptionId"));
                                                }
                                                if (jc.has("iUserId")) {
                                                    orderSubscription.setUserId(jc.getString("iUserId"));
                                                }
                                                if (jc.has("dStartDate")) {
                                                    orderSubscription.setStartDate(jc.getString("dStartDate"));
                                                }
                                                if (jc.has("dEndDate")) {
                                                    orderSubscription.setEndDate(jc.getString("dEndDate"));
                                                }
                                                if (jc.has("dTerminatedDate")) {
                                                    orderSubscription.setTerminateDate(jc.getString("dTerminatedDate"));
                                                }
                                                if (jc.has("dBanFor")) {
                                                    orderSubscription.setBanFor(jc.getString("dBanFor"));
                                                }
                                                if (jc.has("iLocationIds")) {
                                                    orderSubscription.setLocationId(jc.getString("iLocationIds"));
                                                }
                                                if (jc.has("vLocation")) {
                                                    orderSubscription.setLocation(jc.getString("vLocation"));
                                                }
                                                if (jc.has("vSubscription")) {
                                                    orderSubscription.setSubscription(jc.getString("vSubscription"));
                                                }
                                                if (jc.has("vPrice")) {
                                                    orderSubscription.setPrice(jc.getString("vPrice"));
                                                }
                                                if (jc.has("user_subscribed_status")) {
                                                    orderSubscription.setStatus(jc.getString("user_subscribed_status"));
                                                }
                                                if (jc.has("vSubscriptionCode")) {
                                                    orderSubscription.setSubscriptionCode(jc.getString("vSubscriptionCode"));
                                                }

                                                // Each iteration overwrites the order's subscription
                                                // in turn. The assignment after the loop then resets
                                                // it to the first entry.
                                                orderHis.setOrderSubscription(orderSubscription);
                                                listOrderSubscription.add(orderSubscription);
                                            }
                                        }
                                    }

                                    // The size check keeps get(0) from throwing when the array was
                                    // empty or held no usable objects. In that case the order's
                                    // subscription stays at its default.
                                    if (listOrderSubscription.size() > 0)
                                        orderHis.setOrderSubscription(listOrderSubscription.get(0));

                                } else {
                                    // adding Ordered Automater
                                    if (j.has("order_automater")) {

                                        JSONArray orderAutomaterArray = j.getJSONArray("order_automater");
                                        if (orderAutomaterArray != null && orderAutomaterArray.length() > 0) {
                                            // Every entry overwrites the order's automater, so
                                            // with several entries only the last one is kept.
                                            for (int o = 0; o < orderAutomaterArray.length(); o++) {
                                                JSONObject jc;
                                                OrderAutomater ordAut = new OrderAutomater();
                                                jc = orderAutomaterArray.getJSONObject(o);
                                                if (jc != null) {

                                                    if (jc.has("iAutomaterId")) {
                                                        ordAut.setAutomaterId(jc.getString("iAutomaterId"));
                                                    }
                                                    if (jc.has("vDeviceName")) {
                                                        ordAut.setDeviceName(jc.getString("vDeviceName"));
                                                    }
                                                    if (jc.has("vStatus")) {
                                                        ordAut.setStatus(jc.getString("vStatus"));
                                                    }
                                                    if (jc.has("vAddress")) {
                                                        ordAut.setAddress(jc.getString("vAddress"));
                                                    }
                                                    if (jc.has("iLocationId")) {
                                                        ordAut.setLocationId(jc.getString("iLocationId"));
                                                    }
                                                    if (jc.has("dPaymentDate")) {
                                                        ordAut.setPaymentDate(jc.getString("dPaymentDate"));
                                                    }
                                                    if (jc.has("fPrice")) {
                                                        ordAut.setPrice(jc.getString("fPrice"));
                                                    }
                                                    if (jc.has("vTitle")) {
                                                        ordAut.setTitle(jc.getString("vTitle"));
                                                    }
                                                    if (jc.has("iOrderId")) {
                                                        ordAut.setOrderId(jc.getString("iOrderId"));
                                                    }
                                                    if (jc.has("iUserId")) {
                                                        ordAut.setUserId(jc.getString("iUserId"));
                                                    }
                                                    // Set inside the loop, so the last automater entry
                                                    // in the array wins.
                                                    orderHis.setOrderAutomater(ordAut);
                                                }
                                            }
                                        }

                                    } else {
                                        // adding Ordered Car Charging
                                        if (j.has("order_car_charging")) {

                                            JSONArray orderCarChargingArray = j.getJSONArray("order_car_charging");
                                            if (orderCarChargingArray != null && orderCarChargingArray.length() > 0) {
                                                // As with the automater, each car charging entry
                                                // replaces the previous one on the order.
                                                for (int o = 0; o < orderCarChargingArray.length(); o++) {
                                                    OrderCarCharging orderCarCharging = new OrderCarCharging();
                                                    JSONObject jc = orderCarChargingArray.getJSONObject(o);
                                                    if (jc != null) {

                                                        if (jc.has("iCarChargingId")) {
                                                            // Coordinates, voltage, amperage and the other
                                                            // charging values are all kept as strings, without
                                                            // numeric parsing or range checks.
                                                            orderCarCharging.setCarCHargingId(jc.getString("iCarChargingId"));
                                                        }
                                                        if (jc.has("iOrderId")) {
                                                            orderCarCharging.setOrderId(jc.getString("iOrderId"));
                                                        }
                                                        if (jc.has("iUserId")) {
                                                            orderCarCharging.setUserId(jc.getString("iUserId"));
                                                        }
                                                        if (jc.has("vChargerName")) {
                                                            orderCarCharging.setChargerName(jc.getString("vChargerName"));
                                                        }
                                                        if (jc.has("dtStartTime")) {
                                                            orderCarCharging.setChargingStartTime(jc.getString("dtStartTime"));
                                                        }
                                                        if (jc.has("dtEndTime")) {
                                                            orderCarCharging.setChargingEndTime(jc.getString("dtEndTime"));
                                                        }
                                                        if (jc.has("fDuration")) {
                                                            orderCarCharging.setChargingDuration(jc.getString("fDuration"));
                                                        }
                                                        if (jc.has("fUsedKW")) {
                                                            orderCarCharging.setUsedKW(jc.getString("fUsedKW"));
                                                        }
                                                        if (jc.has("fUnitPrice")) {
                                                            orderCarCharging.setUnitPrice(jc.getString("fUnitPrice"));
                                                        }
                                                        if (jc.has("fTotalPrice")) {
                                                            orderCarCharging.setTotalPrice(jc.getString("fTotalPrice"));
                                                        }
                                                        if (jc.has("vHouse")) {
                                                            orderCarCharging.setChargingHouse(jc.getString("vHouse"));
                                                        }
                                                        if (jc.has("vStreet")) {
                                                            orderCarCharging.setChargingStreet(jc.getString("vStreet"));
                                                        }
                                                        if (jc.has("vPostcod")) {
                                                            orderCarCharging.setChargingPostCod(jc.getString("vPostcod"));
                                                        }
                                                        if (jc.has("vLatitude")) {
                                                            orderCarCharging.setLatitude(jc.getString("vLatitude"));
                                                        }
                                                        if (jc.has("vLongitude")) {
                                                            orderCarCharging.setLongitude(jc.getString("vLongitude"));
                                                        }
                                                        if (jc.has("vCity")) {
                                                            orderCarCharging.setChargingCity(jc.getString("vCity"));
                                                        }
                                                        if (jc.has("vSocketCode")) {
                                                            orderCarCharging.setSocketCode(jc.getString("vSocketCode"));
                                                        }
                                                        if (jc.has("iSocketNumber")) {
                                                            orderCarCharging.setSocketNumber(jc.getString("iSocketNumber"));
                                                        }
                                                        if (jc.has("vVoltage")) {
                                                            orderCarCharging.setVoltage(jc.getString("vVoltage"));
                                                        }
                                                        if (jc.has("vModel")) {
                                                            orderCarCharging.setModel(jc.getString("vModel"));
                                                        }
                                                        if (jc.has("dtAddedDateTime")) {
                                                            orderCarCharging.setAddedDateTime(jc.getString("dtAddedDateTime"));
                                                        }
                                                        if (jc.has("dModifiedDate")) {
                                                            orderCarCharging.setModifiedDateTime(jc.getString("dModifiedDate"));
                                                        }
                                                        if (jc.has("vCurrent")) {
                                                            orderCarCharging.setCurrent(jc.getString("vCurrent"));
                                                        }
                                                        if (jc.has("vAmperage")) {
                                                            orderCarCharging.setAmperage(jc.getString("vAmperage"));
                                                        }

                                                        // Overwritten on each pass, so the last car charging
                                                        // entry in the array is the one stored.
                                                        orderHis.setOrderCarCharging(orderCarCharging);
                                                    }
                                                }
                                            }

                                        }
                                    }

                                }
                            }
                            // Storing data in sqlite db
                            coffee.getMySQLiteHelper(mActivity).insertOrder(orderHis);
                            // The order is written to SQLite before it is added to the returned
                            // list. If the insert throws, this order and all later ones are
                            // missing from the result, while orders inserted earlier stay in the
                            // database. Network access, JSON parsing and database writes all run
                            // on the calling thread.
                            orderHistories.add(orderHis);
                        }
                    }
                }
            }


        } catch (Exception e) {
            // Orders parsed before the exception are still returned, and rows already inserted are
            // not rolled back.
            e.printStackTrace();
        }
        // This is never null; an empty list is what callers receive for every failure case.
        return orderHistories;
    }

}
