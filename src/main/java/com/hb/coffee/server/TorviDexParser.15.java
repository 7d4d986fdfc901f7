package com.hb.coffee.server;
import android.text.TextUtils;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.retrofit.WSClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the web service's responses for the automated order flow. Each method performs the
 * request itself, then turns the reply into model objects or simple status strings. All errors are
 * caught and printed rather than thrown.
 */
public class TorviDexParser {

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
