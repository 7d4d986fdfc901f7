package com.hb.coffee.server;

import android.text.TextUtils;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.serverutils.WSUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HEDParser {

    /**
     * Fetches the response for param and maps the first order and its first automated product into
     * an OrderHistory. It never returns null.
     */
    public static OrderHistory saveAutomateParsing(String param) {
        OrderHistory orderHistory = new OrderHistory();
        try {
            String response = WSUtils.get(param);
            if (!TextUtils.isEmpty(response)) {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    // A missing "success" key, or one that is not numeric, throws here and skips
                    // everything below, so the returned object stays empty.
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        // Only the first entry of the response's "order_history" array is read. A
                        // missing or empty array throws, leaving success and message unset.
                        JSONObject object = jsonArray.getJSONObject(0).getJSONArray("order_history").getJSONObject(0);
                        if (object != null) {
                            // Each field is copied only when its key is present, so absent keys
                            // leave the model's defaults. getString turns numeric values into
                            // their text form, for example 12.5 becomes "12.5".
                            if (object.has("iOrderId"))
                                orderHistory.setOrderId(object.getString("iOrderId"));
                            if (object.has("vSubscriptionId"))
                                orderHistory.setSubscriptionId(object.getString("vSubscriptionId"));
                            if (object.has("iUserId"))
                                orderHistory.setUserId(object.getString("iUserId"));
                            if (object.has("iLocationIds"))
                                orderHistory.setLocationId(object.getString("iLocationIds"));
                            if (object.has("vLocation"))
                                orderHistory.setLocation(object.getString("vLocation"));
                            if (object.has("vOrderCode"))
                                orderHistory.setOrderCode(object.getString("vOrderCode"));
                            if (object.has("dOrderedDate"))
                                orderHistory.setOrderDate(object.getString("dOrderedDate"));
                            if (object.has("fTotalAmount"))
                                orderHistory.setTotalAmount(object.getString("fTotalAmount"));
                            if (object.has("fTotalVat"))
                                orderHistory.setTotalVat(object.getString("fTotalVat"));
                            if (object.has("vComment"))
                                orderHistory.setComment(object.getString("vComment"));
                            if (object.has("iCustomerMeetingFlag"))
                                orderHistory.setCustomerMeetingFalg(object.getString("iCustomerMeetingFlag"));
                            if (object.has("vPaymentMethod"))
                                orderHistory.setPaymentMethod(object.getString("vPaymentMethod"));
                            if (object.has("vTransactionID"))
                                orderHistory.setTransactionId(object.getString("vTransactionID"));
                            if (object.has("iAreaId"))
                                orderHistory.setAreaId(object.getString("iAreaId"));
                            if (object.has("vArea"))
                                orderHistory.setArea(object.getString("vArea"));
                            if (object.has("eType"))
                                orderHistory.setType(object.getString("eType"));
                            if (object.has("vGatewayOrderCode"))
                                orderHistory.setGatewayOrderCode(object.getString("vGatewayOrderCode"));
                            if (object.has("vFee"))
                                orderHistory.setFee(object.getString("vFee"));
                            if (object.has("time_ago"))
                                orderHistory.setTimeAgo(object.getString("time_ago"));
                            if (object.has("sync_time"))
                                orderHistory.setSyncTime(jsonArray.getJSONObject(0).getString("sync_time"));
                            if (object.has("order_automater")) {
                                OrderedProduct orderedProduct = new OrderedProduct();
                                // Only the first product of "order_automater" is kept. Any further
                                // entries are ignored.
                                JSONObject jsonObject1 = object.getJSONArray("order_automater").getJSONObject(0);
                                if (jsonObject1 != null) {
                                    if (jsonObject1.has("iOrderProductId"))
                                        orderedProduct.setOrderProductId(jsonObject1.getString("iOrderProductId"));
                                    if (jsonObject1.has("iOrderId"))
                                        orderedProduct.setOrderId(jsonObject1.getString("iOrderId"));
                                    if (jsonObject1.has("iLocationIds"))
                                        orderedProduct.setLocationId(jsonObject1.getString("iLocationIds"));
                                    if (jsonObject1.has("vSelectedOptions"))
                                        orderedProduct.setSelectedOptions(jsonObject1.getString("vSelectedOptions"));
                                    if (jsonObject1.has("iQuantity"))
                                        orderedProduct.setQuantity(jsonObject1.getString("iQuantity"));
                                    if (jsonObject1.has("eOrderStatus"))
                                        orderedProduct.setOrderStatus(jsonObject1.getString("eOrderStatus"));
                                    if (jsonObject1.has("iProductId"))
                                        orderedProduct.setProductId(jsonObject1.getString("iProductId"));
                                    if (jsonObject1.has("iUserId"))
                                        orderedProduct.setUserId(jsonObject1.getString("iUserId"));
                                    if (jsonObject1.has("dDeliveryTime"))
                                        orderedProduct.setDeliveryTime(jsonObject1.getString("dDeliveryTime"));
                                    if (jsonObject1.has("fOrderPrice"))
                                        orderedProduct.setOrderPrice(jsonObject1.getString("fOrderPrice"));
                                    if (jsonObject1.has("fTotal"))
                                        orderedProduct.setTotal(jsonObject1.getString("fTotal"));
                                    if (jsonObject1.has("vProductName"))
                                        orderedProduct.setName(jsonObject1.getString("vProductName"));
                                    if (jsonObject1.has("vSelectedOptionsNames"))
                                        orderedProduct.setSelectedOptionsNames(jsonObject1.getString("vSelectedOptionsNames"));
                                    if (jsonObject1.has("vSelectedOptionsPrice"))
                                        orderedProduct.setSelectedOptionsPrices(jsonObject1.getString("vSelectedOptionsPrice"));
                                    if (jsonObject1.has("vDescription"))
                                        orderedProduct.setDescriptipon(jsonObject1.getString("vDescription").trim());
                                    if (jsonObject1.has("vTag"))
                                        orderedProduct.setTag(jsonObject1.getString("vTag"));
                                    if (jsonObject1.has("vProductBranding"))
                                        orderedProduct.setProductBranding(jsonObject1.getString("vProductBranding"));
                                    if (jsonObject1.has("vProductLabeling"))
                                        orderedProduct.setProductLabelling(jsonObject1.getString("vProductLabeling"));
                                    if (jsonObject1.has("vCategoryName"))
                                        orderedProduct.setCategoryName(jsonObject1.getString("vCategoryName"));
                                    if (jsonObject1.has("iCategoryId"))
                                        orderedProduct.setCategoryId(jsonObject1.getString("iCategoryId"));
                                    if (jsonObject1.has("delivery_time"))
                                        orderedProduct.setDeliveryTime2(jsonObject1.getString("delivery_time"));
                                    if (jsonObject1.has("eIsFixedDeliveryTime"))
                                        orderedProduct.setIsFixedDeliveryDate(jsonObject1.getString("eIsFixedDeliveryTime"));
                                    // The product is attached only when the "order_automater"
                                    // block completed without throwing.
                                    orderHistory.setOrderAutomate(orderedProduct);
                                }
                            }
                        }
                    }
                    // Runs for any success value, but only when the success check and the order
                    // parsing above did not throw. A missing "success" or "message" key throws, so
                    // the result then has neither set.
                    orderHistory.setSuccess(jsonArray.getJSONObject(0).getString("success"));
                    orderHistory.setMessage(jsonArray.getJSONObject(0).getString("message"));
                }
            }
        } catch (Exception e) {
            // Every failure is swallowed, so callers get an OrderHistory filled only up to the
            // failing field. They must check success rather than expect an exception.
            e.printStackTrace();
        }
        return orderHistory;
    }
    /**
     * Returns "1" only when the first element of the response has success equal to 1. It returns
     * an empty string for an empty response, an empty array, any other success value, or any
     * error.
     */
    public static String saveAutomateConfirmParsing(String param) {
        String response;
        String result = "";
        try {
            response = WSUtils.get(param);
            if (!TextUtils.isEmpty(response)) {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    // A non-numeric or missing "success" throws and is caught below, so the result
                    // stays an empty string.
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        result = "1";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Returns the raw response text unparsed, or null if the request throws.
     */
    public static String getBeaconScanTrackParsing(String param) {
        String response = null;
        try {
            response = WSUtils.get(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


}
