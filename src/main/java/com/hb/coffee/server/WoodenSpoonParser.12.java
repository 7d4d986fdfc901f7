package com.hb.coffee.server;

import android.text.TextUtils;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.model.Product;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that call the server, parse the JSON replies and fill in product, stock and
 * order models.
 */
public class WoodenSpoonParser {

    /**
     * Posts params to url and turns every element of the reply array into a Product. The reply is
     * taken as valid only when its first element has success == 1. Element 0 is then parsed as a
     * product too, because the loop starts at 0. A null or empty reply, an empty array or a
     * success other than 1 yields an empty list, never null.
     */
    public static List<Product> checkForChangesInOrderedProductsParsing(Coffee mApplication, String url,
                                                                        List<NameValuePair> params) {
        // The list is filled as the loop runs, so an exception partway through returns the
        // products parsed before it, not an empty list.
        List<Product> models = new ArrayList<Product>();
        try {
            String result = WSUtils.post(url, params);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    // Only the first element's flag is checked. If "success" is missing or not an
                    // int here, getInt throws and the empty list is returned.
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (jsonObject != null) {
                                Product product = new Product();

                                if (jsonObject.has("product_id")) {
                                    product.setId(jsonObject.getString("product_id"));
                                }
                                if (jsonObject.has("product_name")) {
                                    product.setName(jsonObject.getString("product_name"));
                                }
                                if (jsonObject.has("image_url")) {
                                    product.setImageURL(jsonObject.getString("image_url"));
                                }
                                if (jsonObject.has("description")) {
                                    // The description is trimmed here and nowhere else in this
                                    // method.
                                    product.setDescription(jsonObject.getString("description").trim());
                                }
                                if (jsonObject.has("product_tag")) {
                                    product.setProductTag(jsonObject.getString("product_tag"));
                                }
                                if (jsonObject.has("price")) {
                                    product.setPrice(jsonObject.getString("price"));
                                }
                                if (jsonObject.has("area_id")) {
                                    product.setAreaId(jsonObject.getString("area_id"));
                                }
                                if (jsonObject.has("dtDeliveryDate")) {
                                    product.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
                                }
                                if (jsonObject.has("Is_Branded")) {
                                    product.setIsBranded(jsonObject.getString("Is_Branded"));
                                }
                                if (jsonObject.has("product_label")) {
                                    product.setProductLable(jsonObject.getString("product_label"));
                                }
                                if (jsonObject.has("category_id")) {
                                    product.setCategoryId(jsonObject.getString("category_id"));
                                }
                                if (jsonObject.has("category_name")) {
                                    product.setCategoryName(jsonObject.getString("category_name"));
                                }
                                if (jsonObject.has("stock")) {
                                    product.setStock(jsonObject.getString("stock"));
                                }
                                if (jsonObject.has("expiredDate")) {
                                    // "expire_time", read further down, writes the same field and
                                    // wins when both keys are present.
                                    product.setExpireDateString(jsonObject.getString("expiredDate"));
                                }
                                if (jsonObject.has("is_expired")) {
                                    // Only "Yes", in any case, gives true; every other value, "No"
                                    // included, gives false.
                                    product.setExpired(jsonObject.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
                                }
                                if (jsonObject.has("vSelectedOptions")) {
                                    // "vSelectedOptions_ids", read further down, also goes to
                                    // setSelectedOptions and overrides this value when both keys
                                    // are present.
                                    product.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
                                }
                                if (jsonObject.has("dtDeliveryTime")) {
                                    product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
                                }
                                if (jsonObject.has("delivery_time")) {
                                    product.setDeliveryDateString(jsonObject.getString("delivery_time"));
                                }
                                if (jsonObject.has("area_name")) {
                                    product.setAreaName(jsonObject.getString("area_name"));
                                }
                                if (jsonObject.has("is_deliverable")) {
                                    // "isDeliverable", checked next, writes the same flag, so it
                                    // decides the result when both keys are present.
                                    product.setDeliverable(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
                                }
                                if (jsonObject.has("isDeliverable")) {
                                    product.setDeliverable(jsonObject.getString("isDeliverable").equalsIgnoreCase("Yes") ? true : false);
                                }
                                if (jsonObject.has("fAreaVat")) {
                                    product.setVatOnArea(jsonObject.getString("fAreaVat"));
                                }
                                if (jsonObject.has("vat_on_product")) {
                                    product.setVatPercentage(jsonObject.getString("vat_on_product"));
                                }
                                if (jsonObject.has("is_fav")) {
                                    // Unlike is_expired and is_deliverable, this test is inverted:
                                    // any value other than "No", in any case, marks the product a
                                    // favourite. For example, "Yes" and "1" both give true.
                                    product.setFavorite(!jsonObject.getString("is_fav").toString().equalsIgnoreCase("No") ? true : false);
                                }
                                if (jsonObject.has("vSelectedOptions_names")) {
                                    product.setSelectedOptionNames(jsonObject.getString("vSelectedOptions_names"));
                                }
                                if (jsonObject.has("vSelectedOptions_prices")) {
                                    product.setSelectedOptionsPrices(jsonObject.getString("vSelectedOptions_prices"));
                                }
                                if (jsonObject.has("vSelectedOptions_ids")) {
                                    // Runs after "vSelectedOptions", so the id list replaces it
                                    // when a reply carries both.
                                    product.setSelectedOptions(jsonObject.getString("vSelectedOptions_ids"));
                                }
                                if (jsonObject.has("totalProductAmount")) {
                                    product.setTotalPrice(jsonObject.getString("totalProductAmount"));
                                }
                                if (jsonObject.has("expire_time")) {
                                    // Overrides the value from "expiredDate" because it is read
                                    // later.
                                    product.setExpireDateString(jsonObject.getString("expire_time"));
                                }
                                if (jsonObject.has("location_id")) {
                                    product.setProductLocationId(jsonObject.getString("location_id"));
                                }
                                if (jsonObject.has("fDiscount")) {
                                    product.setDiscount(jsonObject.getString("fDiscount"));
                                }
                                if (jsonObject.has("issue")) {
                                    product.setIssue(jsonObject.getString("issue"));
                                }
                                if (jsonObject.has("dtExpiryDate")) {
                                    product.setExpireDateOnly(jsonObject.getString("dtExpiryDate"));
                                }
                                if (jsonObject.has("dtExpiryTime")) {
                                    product.setExpireTimeOnly(jsonObject.getString("dtExpiryTime"));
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
                                models.add(product);
                            }

                        }

                    }
                }
            }
        } catch (Exception e) {
            // Network, parse and missing-key failures all end here, and the partly filled list is
            // returned.
            e.printStackTrace();
        }
        return models;
    }

    /**
     * Calls url with GET and returns true only when the first element of the reply array has
     * success == 1. An empty reply, an empty array, a missing flag or any exception gives false.
     */
    public static boolean releaseCurrentAreaStockParsing(String url) {
        boolean isSuccess = false;
        try {
            String result = WSUtils.get(url);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        isSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Same contract as releaseCurrentAreaStockParsing. Only the url passed in differs, so the
     * endpoint decides which stock is released.
     */
    public static boolean releaseAreaStockParsing(String url) {
        boolean isSuccess = false;
        try {
            String result = WSUtils.get(url);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        isSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Same contract as the other release methods: true only for success == 1 in the first array
     * element, false for everything else.
     */
    public static boolean releaseStockParsing(String url) {
        boolean isSuccess = false;
        try {
            String result = WSUtils.get(url);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        isSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Posts the order and fills an OrderHistory from the first element of the reply array. A
     * non-null model is always returned. Order fields are filled only when success == 1, but
     * success and message are copied for any first element that gets past the success check.
     */
    public static OrderHistory placeOrderParsing(Coffee mApplication, String url, List<NameValuePair> params) {
        OrderHistory model = new OrderHistory();
        try {
            String result = WSUtils.post(url, params);
            Log.e("placeOrderParsing: result", "" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    JSONObject jsonObject = array.getJSONObject(0);
                    if (jsonObject != null) {
                        // Reads the same element as jsonObject. A missing or non-int "success"
                        // throws here, so none of the fields below, nor success and message, are
                        // set.
                        if (array.getJSONObject(0).getInt("success") == 1) {
                            if (jsonObject.has("iOrderId")) {
                                model.setOrderId(jsonObject.getString("iOrderId"));
                            }
                            if (jsonObject.has("vSubscriptionId")) {
                                model.setSubscriptionId(jsonObject.getString("vSubscriptionId"));
                            }
                            if (jsonObject.has("iUserId")) {
                                model.setUserId(jsonObject.getString("iUserId"));
                            }
                            if (jsonObject.has("iLocationIds")) {
                                model.setLocationId(jsonObject.getString("iLocationIds"));
                            }
                            if (jsonObject.has("vLocation")) {
                                model.setLocation(jsonObject.getString("vLocation"));
                            }
                            if (jsonObject.has("vOrderCode")) {
                                model.setOrderCode(jsonObject.getString("vOrderCode"));
                            }
                            if (jsonObject.has("dOrderedDate")) {
                                model.setOrderDate(jsonObject.getString("dOrderedDate"));
                            }
                            if (jsonObject.has("fTotalAmount")) {
                                model.setTotalAmount(jsonObject.getString("fTotalAmount"));
                            }
                            if (jsonObject.has("fTotalVat")) {
                                model.setTotalVat(jsonObject.getString("fTotalVat"));
                            }
                            if (jsonObject.has("vComment")) {
                                model.setComment(jsonObject.getString("vComment"));
                            }
                            if (jsonObject.has("iCustomerMeetingFlag")) {
                                model.setCustomerMeetingFalg(jsonObject.getString("iCustomerMeetingFlag"));
                            }
                            if (jsonObject.has("vPaymentMethod")) {
                                model.setPaymentMethod(jsonObject.getString("vPaymentMethod"));
                            }
                            if (jsonObject.has("vTransactionID")) {
                                model.setTransactionId(jsonObject.getString("vTransactionID"));
                            }
                            if (jsonObject.has("iAreaId")) {
                                model.setAreaId(jsonObject.getString("iAreaId"));
                            }
                            if (jsonObject.has("vArea")) {
                                model.setArea(jsonObject.getString("vArea"));
                            }
                            if (jsonObject.has("eType")) {
                                model.setType(jsonObject.getString("eType"));
                            }
                            if (jsonObject.has("vGatewayOrderCode")) {
                                model.setGatewayOrderCode(jsonObject.getString("vGatewayOrderCode"));
                            }
                            if (jsonObject.has("vFee")) {
                                model.setFee(jsonObject.getString("vFee"));
                            }
                            if (jsonObject.has("time_ago")) {
                                model.setTimeAgo(jsonObject.getString("time_ago"));
                            }
                            if (jsonObject.has("sync_time")) {
                                model.setSyncTime(jsonObject.getString("sync_time"));
                            }
                            // Unlike the has() checks above, optString sets these fields even when
                            // the key is absent, storing an empty string.
                            model.setRoomName(jsonObject.optString("room_name"));
                            model.setNoOfAttendie(jsonObject.optString("iNoOfAttendee"));
                            model.setSeatingType(jsonObject.optString("eSeating"));
                            model.setStartTime(jsonObject.optString("vStart"));
                            model.setEndTime(jsonObject.optString("vEnd"));
                            model.setCostCenter(jsonObject.optString("cost_center"));

                            // The ordered products are replaced only when the key is present. If
                            // "order_products" is not an array, getJSONArray throws and success
                            // and message below are never set.
                            if (jsonObject.has("order_products")) {
                                List<OrderedProduct> models = new ArrayList<OrderedProduct>();
                                JSONArray jsonArray = jsonObject.getJSONArray("order_products");
                                // An empty array still reaches setOrderedProducts and leaves the
                                // order with an empty list.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        OrderedProduct _model = new OrderedProduct();
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        if (object != null) {

                                            if (object.has("iOrderProductId")) {
                                                _model.setOrderProductId(object.getString("iOrderProductId"));
                                            }
                                            if (object.has("iOrderId")) {
                                                _model.setOrderId(object.getString("iOrderId"));
                                            }
                                            // The key here is the plural "iLocationIds", the same
                                            // as on the order itself.
                                            if (object.has("iLocationIds")) {
                                                _model.setLocationId(object.getString("iLocationIds"));
                                            }
                                            if (object.has("vSelectedOptions")) {
                                                _model.setSelectedOptions(object.getString("vSelectedOptions"));
                                            }
                                            if (object.has("iQuantity")) {
                                                _model.setQuantity(object.getString("iQuantity"));
                                            }
                                            if (object.has("eOrderStatus")) {
                                                _model.setOrderStatus(object.getString("eOrderStatus"));
                                            }
                                            if (object.has("iProductId")) {
                                                _model.setProductId(object.getString("iProductId"));
                                            }
                                            if (object.has("iUserId")) {
                                                _model.setUserId(object.getString("iUserId"));
                                            }
                                            if (object.has("dDeliveryTime")) {
                                                _model.setDeliveryTime(object.getString("dDeliveryTime"));
                                            }
                                            if (object.has("fOrderPrice")) {
                                                _model.setOrderPrice(object.getString("fOrderPrice"));
                                            }
                                            if (object.has("fTotal")) {
                                                _model.setTotal(object.getString("fTotal"));
                                            }
                                            if (object.has("fVatOnProdcut")) {
                                                _model.setVatPercentage(object.getString("fVatOnProdcut"));
                                            }
                                            if (object.has("fVatValue")) {
                                                _model.setVatAmount(object.getString("fVatValue"));
                                            }
                                            if (object.has("vProductName")) {
                                                _model.setName(object.getString("vProductName"));
                                            }
                                            if (object.has("vSelectedOptionsNames")) {
                                                _model.setSelectedOptionsNames(object.getString("vSelectedOptionsNames"));
                                            }
                                            if (object.has("vSelectedOptionsPrice")) {
                                                _model.setSelectedOptionsPrices(object.getString("vSelectedOptionsPrice"));
                                            }
                                            if (object.has("vDescription")) {
                                                // Descriptions are trimmed, matching the product
                                                // parser, and the other text fields are kept as
                                                // received.
                                                _model.setDescriptipon(object.getString("vDescription").trim());
                                            }
                                            if (object.has("vTag")) {
                                                _model.setTag(object.getString("vTag"));
                                            }
                                            if (object.has("vProductBranding")) {
                                                _model.setProductBranding(object.getString("vProductBranding"));
                                            }
                                            if (object.has("vProductLabeling")) {
                                                _model.setProductLabelling(object.getString("vProductLabeling"));
                                            }
                                            if (object.has("vCategoryName")) {
                                                _model.setCategoryName(object.getString("vCategoryName"));
                                            }
                                            if (object.has("iCategoryId")) {
                                                _model.setCategoryId(object.getString("iCategoryId"));
                                            }
                                            if (object.has("delivery_time")) {
                                                // "delivery_time" goes to a second field, so
                                                // "dDeliveryTime" above is kept alongside it.
                                                _model.setDeliveryTime2(object.getString("delivery_time"));
                                            }
                                            if (object.has("eIsFixedDeliveryTime")) {
                                                _model.setIsFixedDeliveryDate(object.getString("eIsFixedDeliveryTime"));
                                            }
                                            if (object.has("iMaxProductsPerDay")) {
                                                _model.setMaxProductsPerDay(object.getString("iMaxProductsPerDay"));
                                            }
                                            if (object.has("freezed_products_per_day")) {
                                                _model.setFreezedProductsPerDay(object.getString("freezed_products_per_day"));
                                            }
                                            // Like the order-level optString calls, these always
                                            // overwrite, and an absent key gives an empty string.
                                            _model.setDtShiftOpeningTime(object.optString("dtShiftOpeningTime"));
                                            _model.setDtShiftCloseTime(object.optString("dtShiftCloseTime"));

                                            models.add(_model);
                                        }
                                    }
                                }
                                // Products parsed before a failing element are lost if that
                                // element throws, because the list is assigned only after the loop
                                // completes.
                                model.setOrderedProducts(models);
                            }
                        }
                        // This runs after the success branch, so an exception inside that branch
                        // skips it. A caller that checks success can tell a parse failure from a
                        // reply that was read fully. "message" is required: if it is missing,
                        // getString throws after success has already been stored.
                        model.setSuccess(jsonObject.getString("success"));
                        model.setMessage(jsonObject.getString("message"));
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        // On any failure the model still holds whatever was set before the exception.
        return model;
    }



    /**
     * Confirms an order with GET on url. Returns true only when the first element of the reply
     * array has success == 1. Any exception gives false.
     */
    public static boolean confirmOrderParsing(Coffee mApplication, String url) {
        boolean isSuccess = false;
        try {
            String result = WSUtils.get(url);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0 && array.getJSONObject(0) != null) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        isSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return isSuccess;
    }

    /**
     * Marks an order as picked up with GET on url. It uses the same success rule as
     * confirmOrderParsing, and any failure returns false.
     */
    public static boolean pickupOrderParsing(Coffee mApplication, String url) {
        Log.e("WSParser", "pickupOrderParsing url: " + url);
        boolean isSuccess = false;
        try {
            String result = WSUtils.get(url);
            Log.e("WSParser", "pickupOrderParsing result: " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0 && array.getJSONObject(0) != null) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        isSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return isSuccess;
    }

}
