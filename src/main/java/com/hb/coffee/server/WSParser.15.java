/*
 * Fetches server responses by URL through WSUtils.get and turns them into app values: an
 * OrderHistory with an optional automated OrderedProduct, a "1" or empty confirmation flag, or the
 * raw beacon tracking body. Each method catches every exception, prints its stack trace and
 * returns whatever it built before the failure, so callers never see a throw and must inspect the
 * result instead. The parsed responses are expected to be a JSON array whose first object carries
 * "success" and "message", plus an "order_history" array for a save. The methods share no state
 * and can be called in any order.
 */
package com.hb.coffee.server;

import android.text.TextUtils;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.serverutils.WSUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Parsing helpers for the automated order save, the automated order confirmation,
 * and the beacon scan tracking responses.
 */
public class WSParser {

    /**
     * Always returns a non-null OrderHistory; its fields stay unset when the response is empty,
     * the array is empty, or parsing throws. Setters run top to bottom, so a throw partway leaves
     * an object filled only up to that point.
     */
    public static OrderHistory saveAutomateParsing(String url) {
        OrderHistory oh = new OrderHistory();
        OrderedProduct op = null;

        try {
            String response = WSUtils.get(url);
            if (!TextUtils.isEmpty(response)) {
                JSONArray jArray = new JSONArray(response);
                if (jArray.length() > 0) {
                    // getInt throws when "success" is missing or not numeric, which jumps to the
                    // catch and skips the success and message setters below. Any value other than
                    // 1 skips the detail parsing but still reaches those setters.
                    if (jArray.getJSONObject(0).getInt("success") == 1) {
                        // Only the first order_history entry is read and any further entries are
                        // ignored; a missing or empty array makes this line throw, so success and
                        // message are never recorded for that response.
                        JSONObject product_obj = jArray.getJSONObject(0).getJSONArray("order_history").getJSONObject(0);
                        if (product_obj != null) {
                            // Each field is copied only when its key is present, so absent keys
                            // leave the model's default. getString also accepts numbers, turning a
                            // JSON value of 12 into "12".
                            if (product_obj.has("iOrderId"))
                                oh.setOrderId(product_obj.getString("iOrderId"));

                            if (product_obj.has("vSubscriptionId"))
                                oh.setSubscriptionId(product_obj.getString("vSubscriptionId"));

                            if (product_obj.has("iUserId"))
                                oh.setUserId(product_obj.getString("iUserId"));

                            if (product_obj.has("iLocationIds"))
                                oh.setLocationId(product_obj.getString("iLocationIds"));

                            if (product_obj.has("vLocation"))
                                oh.setLocation(product_obj.getString("vLocation"));

                            if (product_obj.has("vOrderCode"))
                                oh.setOrderCode(product_obj.getString("vOrderCode"));

                            if (product_obj.has("dOrderedDate"))
                                oh.setOrderDate(product_obj.getString("dOrderedDate"));

                            if (product_obj.has("fTotalAmount"))
                                oh.setTotalAmount(product_obj.getString("fTotalAmount"));

                            if (product_obj.has("fTotalVat"))
                                oh.setTotalVat(product_obj.getString("fTotalVat"));

                            if (product_obj.has("vComment"))
                                oh.setComment(product_obj.getString("vComment"));

                            if (product_obj.has("iCustomerMeetingFlag"))
                                oh.setCustomerMeetingFalg(product_obj.getString("iCustomerMeetingFlag"));

                            if (product_obj.has("vPaymentMethod"))
                                oh.setPaymentMethod(product_obj.getString("vPaymentMethod"));

                            if (product_obj.has("vTransactionID"))
                                oh.setTransactionId(product_obj.getString("vTransactionID"));

                            if (product_obj.has("iAreaId"))
                                oh.setAreaId(product_obj.getString("iAreaId"));

                            if (product_obj.has("vArea"))
                                oh.setArea(product_obj.getString("vArea"));

                            if (product_obj.has("eType"))
                                oh.setType(product_obj.getString("eType"));

                            if (product_obj.has("vGatewayOrderCode"))
                                oh.setGatewayOrderCode(product_obj.getString("vGatewayOrderCode"));

                            if (product_obj.has("vFee"))
                                oh.setFee(product_obj.getString("vFee"));

                            if (product_obj.has("time_ago"))
                                oh.setTimeAgo(product_obj.getString("time_ago"));

                            if (product_obj.has("sync_time"))
                                oh.setSyncTime(jArray.getJSONObject(0).getString("sync_time"));

                            // automater
                            if (product_obj.has("order_automater")) {
                                // The OrderedProduct exists only when the order carries an
                                // order_automater key, so callers see no automated product for
                                // ordinary orders; only the first element of that array is read.
                                op = new OrderedProduct();
                                JSONObject obj_automate = product_obj.getJSONArray("order_automater").getJSONObject(0);

                                if (obj_automate != null) {
                                    if (obj_automate.has("iOrderProductId"))
                                        op.setOrderProductId(obj_automate.getString("iOrderProductId"));

                                    if (obj_automate.has("iOrderId"))
                                        op.setOrderId(obj_automate.getString("iOrderId"));

                                    if (obj_automate.has("iLocationIds"))
                                        op.setLocationId(obj_automate.getString("iLocationIds"));

                                    if (obj_automate.has("vSelectedOptions"))
                                        op.setSelectedOptions(obj_automate.getString("vSelectedOptions"));

                                    if (obj_automate.has("iQuantity"))
                                        op.setQuantity(obj_automate.getString("iQuantity"));

                                    if (obj_automate.has("eOrderStatus"))
                                        op.setOrderStatus(obj_automate.getString("eOrderStatus"));

                                    if (obj_automate.has("iProductId"))
                                        op.setProductId(obj_automate.getString("iProductId"));

                                    if (obj_automate.has("iUserId"))
                                        op.setUserId(obj_automate.getString("iUserId"));

                                    if (obj_automate.has("dDeliveryTime"))
                                        op.setDeliveryTime(obj_automate.getString("dDeliveryTime"));

                                    if (obj_automate.has("fOrderPrice"))
                                        op.setOrderPrice(obj_automate.getString("fOrderPrice"));

                                    if (obj_automate.has("fTotal"))
                                        op.setTotal(obj_automate.getString("fTotal"));

                                    if (obj_automate.has("vProductName"))
                                        op.setName(obj_automate.getString("vProductName"));

                                    if (obj_automate.has("vSelectedOptionsNames"))
                                        op.setSelectedOptionsNames(obj_automate.getString("vSelectedOptionsNames"));

                                    if (obj_automate.has("vSelectedOptionsPrice"))
                                        op.setSelectedOptionsPrices(obj_automate.getString("vSelectedOptionsPrice"));

                                    // The description is the only value trimmed, so leading or
                                    // trailing whitespace from the server is dropped here while
                                    // every other field keeps it.
                                    if (obj_automate.has("vDescription"))
                                        op.setDescriptipon(obj_automate.getString("vDescription").trim());

                                    if (obj_automate.has("vTag"))
                                        op.setTag(obj_automate.getString("vTag"));

                                    if (obj_automate.has("vProductBranding"))
                                        op.setProductBranding(obj_automate.getString("vProductBranding"));

                                    if (obj_automate.has("vProductLabeling"))
                                        op.setProductLabelling(obj_automate.getString("vProductLabeling"));

                                    if (obj_automate.has("vCategoryName"))
                                        op.setCategoryName(obj_automate.getString("vCategoryName"));

                                    if (obj_automate.has("iCategoryId"))
                                        op.setCategoryId(obj_automate.getString("iCategoryId"));

                                    if (obj_automate.has("delivery_time"))
                                        op.setDeliveryTime2(obj_automate.getString("delivery_time"));

                                    if (obj_automate.has("eIsFixedDeliveryTime"))
                                        op.setIsFixedDeliveryDate(obj_automate.getString("eIsFixedDeliveryTime"));

                                    // The product is attached only after all its fields are
                                    // copied, so a throw while reading them leaves the order
                                    // without an automated product rather than with a partial one.
                                    oh.setOrderAutomate(op);
                                }
                            }
                        }
                    }

                    // Reached for any numeric success value in a non-empty array, including 0, so
                    // a rejected save still reports success and message. If "message" is missing,
                    // success has already been set when the throw happens.
                    oh.setSuccess(jArray.getJSONObject(0).getString("success"));
                    oh.setMessage(jArray.getJSONObject(0).getString("message"));
                }
            }

        } catch (Exception e) {
            // Swallowing the exception means a network or JSON failure is indistinguishable from
            // an empty response except by the unset fields.
            e.printStackTrace();
        }

        return oh;
    }

    /**
     * Returns "1" only when the first object's success equals 1, and an empty string otherwise:
     * for an empty response, an empty array, any other success value, or any exception. Callers
     * therefore cannot tell a failed request from a rejected confirmation.
     */
    public static String saveAutomateConfirmParsing(String url) {
        String confirm = "";
        try {
            String response = WSUtils.get(url);
            if (!TextUtils.isEmpty(response)) {
                JSONArray jArray = new JSONArray(response);
                if (jArray.length() > 0) {
                    // The response body beyond this number is never read, so message and any other
                    // fields are discarded.
                    if (jArray.getJSONObject(0).getInt("success") == 1) {
                        confirm = "1";
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return confirm;
    }

    /**
     * Hands back the raw response body without parsing it, leaving interpretation to the caller;
     * the result is null when WSUtils.get throws.
     */
    public static String getBeaconScanTrackParsing(String url) {

        // Starting from null, rather than an empty string as the confirmation method does, makes a
        // thrown request show up as null.
        String beaconTrackStatus = null;

        try {
            beaconTrackStatus = WSUtils.get(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return beaconTrackStatus;
    }
}
