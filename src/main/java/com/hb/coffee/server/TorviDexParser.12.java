package com.hb.coffee.server;

import android.text.TextUtils;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.model.Product;
import com.hb.coffee.retrofit.WSClient;
import com.hb.coffee.retrofit.WSUtils;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that send a request through WSClient, wait for the response text and parse it.
 * Every response is expected to be a JSON array whose first object carries an integer "success"
 * field, where 1 means the call succeeded.
 */
public class TorviDexParser {

    /**
     * Posts the parameters and turns each element of the returned JSON array into a Product. A
     * network error, a parse error, an empty body or a success value other than 1 all give an
     * empty list, so an empty result does not tell failure apart from "no products".
     */
    public static List<Product> checkForChangesInOrderedProductsParsing(Coffee coffee,
                                                                        String url,
                                                                        List<NameValuePair> param) {
        List<Product> products = new ArrayList<>();
        try {
            String result = WSClient
                    .getInstance()
                    .request(
                            WSClient.getRetroFitAPIListener().post(url,
                                    WSUtils.getHasMap(param)));
            if (!TextUtils.isEmpty(result)) {
                JSONArray array;
                array = new JSONArray(result);
                if (array.length() > 0) {
                    // The status is read from the first element only, yet the loop below starts at
                    // index 0, so that same first object is also parsed as a Product. A missing or
                    // non-numeric "success" throws, which is caught below, and the method returns
                    // an empty list.
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            if (obj != null) {
                                Product product = new Product();
                                // Each field is set only when its key is present, so absent keys
                                // leave the Product's own defaults in place. getString converts
                                // numeric JSON values to text, so prices and ids arrive as
                                // strings, e.g. 12.5 becomes "12.5".
                                if (obj.has("product_id")) {
                                    product.setId(obj.getString("product_id"));
                                }
                                if (obj.has("product_name")) {
                                    product.setName(obj
                                            .getString("product_name"));
                                }
                                if (obj.has("image_url")) {
                                    product.setImageURL(obj
                                            .getString("image_url"));
                                }
                                if (obj.has("description")) {
                                    // Only the description is trimmed. All other strings keep any
                                    // surrounding whitespace sent by the server.
                                    product.setDescription(obj
                                            .getString("description").trim());
                                }
                                if (obj.has("product_tag")) {
                                    product.setProductTag(obj
                                            .getString("product_tag"));
                                }
                                if (obj.has("price")) {
                                    product.setPrice(obj.getString("price"));
                                }
                                if (obj.has("area_id")) {
                                    product.setAreaId(obj.getString("area_id"));
                                }
                                if (obj.has("dtDeliveryDate")) {
                                    product.setDeliveryDate(obj
                                            .getString("dtDeliveryDate"));
                                }
                                if (obj.has("Is_Branded")) {
                                    product.setIsBranded(obj
                                            .getString("Is_Branded"));
                                }
                                if (obj.has("product_label")) {
                                    product.setProductLable(obj
                                            .getString("product_label"));
                                }
                                if (obj.has("category_id")) {
                                    product.setCategoryId(obj
                                            .getString("category_id"));
                                }
                                if (obj.has("category_name")) {
                                    product.setCategoryName(obj
                                            .getString("category_name"));
                                }
                                if (obj.has("stock")) {
                                    product.setStock(obj
                                            .getString("stock"));
                                }
                                if (obj.has("expiredDate")) {
                                    product.setExpireDateString(obj
                                            .getString("expiredDate"));
                                }
                                if (obj.has("is_expired")) {
                                    // Only "Yes" in any case counts as expired. Values such as "1"
                                    // or "true" give false.
                                    product.setExpired(obj
                                            .getString("is_expired").equalsIgnoreCase("Yes"));
                                }
                                if (obj.has("vSelectedOptions")) {
                                    product.setSelectedOptions(obj.getString("vSelectedOptions"));
                                }

                                // The two delivery keys go to different setters. "dtDeliveryTime"
                                // fills the delivery time and "delivery_time" fills the delivery
                                // date string.
                                if (obj.has("dtDeliveryTime")) {
                                    product.setDeliveryTime(obj.getString("dtDeliveryTime"));
                                }
                                if (obj.has("delivery_time")) {
                                    product.setDeliveryDateString(obj.getString("delivery_time"));
                                }

                                if (obj.has("area_name")) {
                                    product.setAreaName(obj.getString("area_name"));
                                }
                                if (obj.has("is_deliverable")) {
                                    product.setDeliverable(obj.getString("is_deliverable").equalsIgnoreCase("Yes"));
                                }
                                // Both spellings of the flag feed setDeliverable. The camel-case
                                // key is checked second, so its value decides when both are
                                // present. Only "Yes" in any case gives true.
                                if (obj.has("isDeliverable")) {
                                    product.setDeliverable(obj.getString("isDeliverable").equalsIgnoreCase("Yes"));
                                }
                                if (obj.has("fAreaVat")) {
                                    product.setVatOnArea(obj.getString("fAreaVat"));
                                }
                                if (obj.has("vat_on_product")) {
                                    product.setVatPercentage(obj.getString("vat_on_product"));
                                }
                                if (obj.has("is_fav")) {
                                    // This test is inverted compared with the other flags. Any
                                    // value except "No" in any case marks the product as a
                                    // favourite, so "0", "false" or "Yes" all give true.
                                    product.setFavorite(!obj.getString("is_fav").toString().equalsIgnoreCase("No"));
                                }

                                if (obj.has("vSelectedOptions_names")) {
                                    product.setSelectedOptionNames(obj.getString("vSelectedOptions_names"));
                                }
                                if (obj.has("vSelectedOptions_prices")) {
                                    product.setSelectedOptionsPrices(obj.getString("vSelectedOptions_prices"));
                                }
                                // This runs after the "vSelectedOptions" check, so when both keys
                                // are present the "_ids" value replaces the one set earlier. Keep
                                // this order if either key moves.
                                if (obj.has("vSelectedOptions_ids")) {
                                    product.setSelectedOptions(obj.getString("vSelectedOptions_ids"));
                                }
                                if (obj.has("totalProductAmount")) {
                                    product.setTotalPrice(obj.getString("totalProductAmount"));
                                }
                                // This comes after "expiredDate" and writes to the same setter, so
                                // "expire_time" wins when a response carries both.
                                if (obj.has("expire_time")) {
                                    product.setExpireDateString(obj.getString("expire_time"));
                                }

                                if (obj.has("location_id")) {
                                    product.setProductLocationId(obj.getString("location_id"));
                                }

                                if (obj.has("fDiscount")) {
                                    product.setDiscount(obj.getString("fDiscount"));
                                }

                                if (obj.has("issue")) {
                                    product.setIssue(obj.getString("issue"));
                                }

                                if (obj.has("dtExpiryDate")) {
                                    product.setExpireDateOnly(obj.getString("dtExpiryDate"));
                                }

                                if (obj.has("dtExpiryTime")) {
                                    product.setExpireTimeOnly(obj.getString("dtExpiryTime"));
                                }

                                if (obj.has("option_not_available")) {
                                    product.setOptionNotAvailableIds(obj.getString("option_not_available"));
                                }
                                if (obj.has("iMaxProductsPerDay")) {
                                    product.setMaxProductsPerDay(obj.getString("iMaxProductsPerDay"));
                                }
                                if (obj.has("freezed_products_per_day")) {
                                    product.setFreezedProductsPerDay(obj.getString("freezed_products_per_day"));
                                }
                                if (obj.has("user_price")) {
                                    product.setUserPrice(obj.getString("user_price"));
                                }
                                if (obj.has("user_product_payment_eDepartmentPaymentAllow")) {
                                    product.setDepartmentPaymentAllowed(obj.getString("user_product_payment_eDepartmentPaymentAllow"));
                                }
                                if (obj.has("user_product_payment_eCreditCard")) {
                                    product.setCreditCardPaymentAllowed(obj.getString("user_product_payment_eCreditCard"));
                                }

                                if (obj.has("fBasePrice")) {
                                    product.setBasePrice(obj.getString("fBasePrice"));
                                }
                                // A JSON exception in any field aborts the whole loop. Products
                                // parsed before it are still returned, because the list is
                                // returned after the catch.
                                products.add(product);
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return products;
    }

    /**
     * Sends a GET and returns true only when the first element of the response array has success
     * equal to 1. Any exception, an empty body or an empty array gives false.
     */
    public static boolean releaseCurrentAreaStockParsing(String url) {
        boolean request = false;
        try {
            String result = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(url));
            if (!TextUtils.isEmpty(result)) {
                JSONArray array;
                array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        request = true;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return request;
    }

    /**
     * Same contract as releaseCurrentAreaStockParsing: true only for success equal to 1 in the
     * first element, false on any failure.
     */
    public static boolean releaseAreaStockParsing(String url) {
        boolean request = false;
        try {
            String result = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(url));
            if (!TextUtils.isEmpty(result)) {
                JSONArray array;
                array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        request = true;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return request;
    }

    /**
     * Same contract as the other release methods. Only the URL the caller passes differs.
     */
    public static boolean releaseStockParsing(String url) {
        boolean request = false;
        try {
            String result = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(url));
            if (!TextUtils.isEmpty(result)) {
                JSONArray array;
                array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0).getInt("success") == 1) {
                        request = true;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return request;
    }

    /**
     * Posts the order and maps the first element of the response array to an OrderHistory. A new,
     * empty history is always returned, even on network or parse failure, so callers must check
     * its success value rather than test for null.
     */
    public static OrderHistory placeOrderParsing(Coffee coffee,
                                                 String url, List<NameValuePair> param) {
        OrderHistory history = new OrderHistory();
        try {
            String result = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().post(url,
                    WSUtils.getHasMap(param)));
            // The "" + prefix turns a null result into the text "null" for the log instead of
            // passing null to it.
            Log.e("placeOrderParsing: result", "" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array;
                array = new JSONArray(result);
                if (array.length() > 0) {
                    // Only the first element is used. Any further elements in the response array
                    // are ignored.
                    JSONObject obj = array.getJSONObject(0);
                    if (obj != null) {
                        if (array.getJSONObject(0).getInt("success") == 1) {
                            if (obj.has("iOrderId")) {
                                history.setOrderId(obj
                                        .getString("iOrderId"));
                            }
                            if (obj.has("vSubscriptionId")) {
                                history.setSubscriptionId(obj
                                        .getString("vSubscriptionId"));
                            }
                            if (obj.has("iUserId")) {
                                history.setUserId(obj.getString("iUserId"));
                            }
                            if (obj.has("iLocationIds")) {
                                history.setLocationId(obj.getString("iLocationIds"));
                            }
                            if (obj.has("vLocation")) {
                                history.setLocation(obj.getString("vLocation"));
                            }
                            if (obj.has("vOrderCode")) {
                                history.setOrderCode(obj.getString("vOrderCode"));
                            }
                            if (obj.has("dOrderedDate")) {
                                history.setOrderDate(obj.getString("dOrderedDate"));
                            }
                            if (obj.has("fTotalAmount")) {
                                history.setTotalAmount(obj.getString("fTotalAmount"));
                            }
                            if (obj.has("fTotalVat")) {
                                history.setTotalVat(obj.getString("fTotalVat"));
                            }
                            if (obj.has("vComment")) {
                                history.setComment(obj.getString("vComment"));
                            }
                            if (obj.has("iCustomerMeetingFlag")) {
                                history.setCustomerMeetingFalg(obj.getString("iCustomerMeetingFlag"));
                            }
                            if (obj.has("vPaymentMethod")) {
                                history.setPaymentMethod(obj.getString("vPaymentMethod"));
                            }
                            if (obj.has("vTransactionID")) {
                                history.setTransactionId(obj.getString("vTransactionID"));
                            }
                            if (obj.has("iAreaId")) {
                                history.setAreaId(obj.getString("iAreaId"));
                            }

                            if (obj.has("vArea")) {
                                history.setArea(obj.getString("vArea"));
                            }

                            if (obj.has("eType")) {
                                history.setType(obj.getString("eType"));
                            }

                            if (obj.has("vGatewayOrderCode")) {

                                history.setGatewayOrderCode(obj.getString("vGatewayOrderCode"));
                            }

                            if (obj.has("vFee")) {
                                history.setFee(obj.getString("vFee"));
                            }

                            if (obj.has("time_ago")) {
                                history.setTimeAgo(obj.getString("time_ago"));
                            }
                            if (obj.has("sync_time")) {
                                history.setSyncTime(obj.getString("sync_time"));
                            }

                            // optString returns "" for an absent key. Unlike the has() checks
                            // above, these six fields are therefore always overwritten, with an
                            // empty string when the server omits them.
                            history.setRoomName(obj.optString("room_name"));
                            history.setNoOfAttendie(obj.optString("iNoOfAttendee"));
                            history.setSeatingType(obj.optString("eSeating"));
                            history.setStartTime(obj.optString("vStart"));
                            history.setEndTime(obj.optString("vEnd"));
                            history.setCostCenter(obj.optString("cost_center"));

                            // getJSONArray throws when the value is not an array. The catch below
                            // then skips setSuccess and setMessage.
                            if (obj.has("order_products")) { // for all orderlines
                                List<OrderedProduct> products = new ArrayList<OrderedProduct>();
                                JSONArray order_products_array = obj
                                        .getJSONArray("order_products");
                                if (order_products_array != null
                                        && order_products_array.length() > 0) {
                                    for (int i = 0; i < order_products_array
                                            .length(); i++) {
                                        OrderedProduct orderedProduct = new OrderedProduct();
                                        JSONObject orderedObj = order_products_array
                                                .getJSONObject(i);
                                        if (orderedObj != null) {
                                            if (orderedObj
                                                    .has("iOrderProductId")) {
                                                orderedProduct
                                                        .setOrderProductId(orderedObj
                                                                .getString("iOrderProductId"));
                                            }

                                            if (orderedObj.has("iOrderId")) {
                                                orderedProduct
                                                        .setOrderId(orderedObj
                                                                .getString("iOrderId"));
                                            }
                                            if (orderedObj.has("iLocationIds")) {
                                                orderedProduct
                                                        .setLocationId(orderedObj
                                                                .getString("iLocationIds"));
                                            }
                                            if (orderedObj
                                                    .has("vSelectedOptions")) {
                                                orderedProduct
                                                        .setSelectedOptions(orderedObj
                                                                .getString("vSelectedOptions"));
                                            }
                                            if (orderedObj.has("iQuantity")) {
                                                orderedProduct
                                                        .setQuantity(orderedObj
                                                                .getString("iQuantity"));
                                            }
                                            if (orderedObj.has("eOrderStatus")) {
                                                orderedProduct
                                                        .setOrderStatus(orderedObj
                                                                .getString("eOrderStatus"));
                                            }
                                            if (orderedObj.has("iProductId")) {
                                                orderedProduct
                                                        .setProductId(orderedObj
                                                                .getString("iProductId"));
                                            }
                                            if (orderedObj.has("iUserId")) {
                                                orderedProduct
                                                        .setUserId(orderedObj
                                                                .getString("iUserId"));
                                            }
                                            if (orderedObj
                                                    .has("dDeliveryTime")) {
                                                orderedProduct
                                                        .setDeliveryTime(orderedObj
                                                                .getString("dDeliveryTime"));
                                            }
                                            if (orderedObj.has("fOrderPrice")) {
                                                orderedProduct
                                                        .setOrderPrice(orderedObj
                                                                .getString("fOrderPrice"));
                                            }
                                            if (orderedObj.has("fTotal")) {
                                                orderedProduct
                                                        .setTotal(orderedObj
                                                                .getString("fTotal"));
                                            }
                                            // The key is read exactly as spelled here,
                                            // "fVatOnProdcut". Changing the spelling to match the
                                            // setter would stop this field from being read.
                                            if (orderedObj.has("fVatOnProdcut")) {
                                                orderedProduct
                                                        .setVatPercentage(orderedObj.getString("fVatOnProdcut"));
                                            }
                                            if (orderedObj.has("fVatValue")) {
                                                orderedProduct
                                                        .setVatAmount(orderedObj.getString("fVatValue"));
                                            }
                                            if (orderedObj.has("vProductName")) {
                                                orderedProduct
                                                        .setName(orderedObj
                                                                .getString("vProductName"));
                                            }

                                            if (orderedObj.has("vSelectedOptionsNames")) {
                                                orderedProduct.setSelectedOptionsNames(orderedObj
                                                                .getString("vSelectedOptionsNames"));
                                            }

                                            if (orderedObj
                                                    .has("vSelectedOptionsPrice")) {
                                                orderedProduct.setSelectedOptionsPrices(orderedObj
                                                                .getString("vSelectedOptionsPrice"));
                                            }

                                            if (orderedObj
                                                    .has("vDescription")) {
                                                orderedProduct
                                                        .setDescriptipon(orderedObj
                                                                .getString("vDescription")
                                                                .trim());
                                            }
                                            if (orderedObj.has("vTag")) {
                                                orderedProduct
                                                        .setTag(orderedObj
                                                                .getString("vTag"));
                                            }
                                            if (orderedObj
                                                    .has("vProductBranding")) {
                                                orderedProduct
                                                        .setProductBranding(orderedObj
                                                                .getString("vProductBranding"));
                                            }
                                            if (orderedObj
                                                    .has("vProductLabeling")) {
                                                orderedProduct
                                                        .setProductLabelling(orderedObj
                                                                .getString("vProductLabeling"));
                                            }

                                            if (orderedObj.has("vCategoryName")) {
                                                orderedProduct
                                                        .setCategoryName(orderedObj
                                                                .getString("vCategoryName"));
                                            }

                                            if (orderedObj.has("iCategoryId")) {
                                                orderedProduct.setCategoryId(orderedObj
                                                                .getString("iCategoryId"));
                                            }

                                            // The server key "delivery_time" fills
                                            // setDeliveryTime2. "dDeliveryTime" above fills
                                            // setDeliveryTime, so both can hold values at once.
                                            if (orderedObj.has("delivery_time")) {
                                                orderedProduct.setDeliveryTime2(orderedObj
                                                                .getString("delivery_time"));
                                            }

                                            if (orderedObj.has("eIsFixedDeliveryTime")) {
                                                orderedProduct.setIsFixedDeliveryDate(orderedObj
                                                                .getString("eIsFixedDeliveryTime"));
                                            }
                                            if (orderedObj.has("iMaxProductsPerDay")) {
                                                orderedProduct.setMaxProductsPerDay(orderedObj
                                                        .getString("iMaxProductsPerDay"));
                                            }
                                            if (orderedObj.has("freezed_products_per_day")) {
                                                orderedProduct.setFreezedProductsPerDay(orderedObj
                                                        .getString("freezed_products_per_day"));
                                            }
                                            // Like the optString calls on the order, these always
                                            // set the shift times, with "" when the key is absent.
                                            orderedProduct.setDtShiftOpeningTime(orderedObj.optString("dtShiftOpeningTime"));
                                            orderedProduct.setDtShiftCloseTime(orderedObj.optString("dtShiftCloseTime"));

                                            products.add(orderedProduct);
                                        }
                                    }
                                }
                                // The list is attached only when "order_products" exists. When the
                                // array is empty, the order gets an empty list rather than keeping
                                // its earlier value.
                                history.setOrderedProducts(products);
                            }
                        }
                        // These two lines run whether or not success was 1, so a failure response
                        // still hands its message to the caller. They come after the field
                        // parsing, so an exception there, such as "order_products" not being an
                        // array, leaves success and message unset while fields parsed earlier stay
                        // set. A missing "message" throws after success is already stored.
                        history.setSuccess(obj.getString("success"));
                        history.setMessage(obj.getString("message"));
                    }
                }
            }
        } catch (Exception exception) {
            exception.getMessage();
            exception.printStackTrace();
        }
        return history;
    }

    /**
     * Returns true only when the first element reports success 1. Exceptions are swallowed without
     * a stack trace, so a failure leaves no log output and simply returns false.
     */
    public static boolean confirmOrderParsing(Coffee coffee, String url) {
        boolean request = false;
        try {
            String result = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(url));
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0) != null) {
                        if (array.getJSONObject(0).getInt("success") == 1) {
                            request = true;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.getMessage();
        }
        return request;
    }

    /**
     * Same contract as confirmOrderParsing. In addition, the request URL and the raw response are
     * logged at error level, so anything carried in the URL appears in the log.
     */
    public static boolean pickupOrderParsing(Coffee coffee, String url) {
        Log.e("WSParser", "pickupOrderParsing url: " + url);
        boolean request = false;
        try {
            String result = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(url));
            Log.e("WSParser", "pickupOrderParsing result: " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    if (array.getJSONObject(0) != null) {
                        if (array.getJSONObject(0).getInt("success") == 1) {
                            request = true;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.getMessage();
        }
        return request;
    }
}
