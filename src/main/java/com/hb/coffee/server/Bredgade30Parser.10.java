package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.hb.coffee.model.BuySubscriptionData;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderReceipt;
import com.hb.coffee.model.OrderSubscription;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

// Parses server responses for products and subscriptions into model objects
// and stores them locally.
public class Bredgade30Parser {

    /**
     * Fetches one product by id and expects a JSON array whose first element holds success,
     * message, sync_time and the product fields. On success it replaces the product's stored
     * options, inserts the product and saves the sync time in the default SharedPreferences. It
     * returns null on an empty body, an empty array, success other than 1, or an exception before
     * the product is created.
     */
    public static Product getProductParsing(Coffee app, Activity mainActivity,
            String product_id) {
        Product product = null;
        JSONArray main = null;
        try {

            String jsonData = WSUtils.get(product_id);

            // TextUtils.isEmpty treats both null and "" as no data, giving a null result.
            if (!TextUtils.isEmpty(jsonData)) {
                main = new JSONArray(jsonData);

                // An empty array falls through and returns null, with no message set.
                if (main.length() > 0) {
                    // The server message is stored on the app before success is checked, so
                    // callers can show it on failure too. If "message" is absent, getString throws
                    // and the method returns null.
                    app.setMessage(main.getJSONObject(0).getString("message"));
                    if (main.getJSONObject(0).getInt("success") == 1) {
                        // From here on the product is non-null. An exception anywhere below is
                        // caught, and the fields set so far are still returned rather than null.
                        product = new Product();
                        JSONObject object = main.getJSONObject(0);

                        if (object != null) {
                            if (object.has("iSeqNo"))
                                product.setSeqNo(object
                                        .getString("iSeqNo"));
                            if (object.has("product_id"))
                                product.setId(object
                                        .getString("product_id"));
                            if (object.has("product_name"))
                                product.setName(object
                                        .getString("product_name"));
                            if (object.has("image_url"))
                                product.setImageURL(object
                                        .getString("image_url"));
                            // The description is trimmed so stray whitespace from the server does
                            // not reach the display.
                            if (object.has("description"))
                                product.setDescription(object
                                        .getString("description")
                                        .trim());
                            if (object.has("product_tag"))
                                product.setProductTag(object
                                        .getString("product_tag"));
                            if (object.has("price"))
                                product.setPrice(object
                                        .getString("price"));
                            if (object.has("vSelectedOptions"))
                                product.setSelectedOptions(object
                                        .getString("vSelectedOptions"));

                            if (object.has("area_id"))
                                product.setAreaId(object
                                        .getString("area_id"));

                            if (object.has("dtDeliveryDate"))
                                product.setDeliveryDate(object
                                        .getString("dtDeliveryDate"));
                            if (object.has("delivery_time"))
                                product.setDeliveryDateString(object
                                        .getString("delivery_time"));
                            if (object.has("dtDeliveryTime"))
                                product.setDeliveryTime(object
                                        .getString("dtDeliveryTime"));

                            if (object.has("Is_Branded"))
                                product.setIsBranded(object
                                        .getString("Is_Branded"));
                            if (object.has("dtDeliveryTime"))
                                product.setDeliveryTime(object
                                        .getString("dtDeliveryTime"));
                            // Only "Yes", in any letter case, counts as true; any other value sets
                            // false.
                            if (object.has("is_fav"))
                                product.setFavorite(object
                                        .getString("is_fav")
                                        .equalsIgnoreCase(
                                                "Yes"));

                            if (object.has("is_deliverable"))
                                product.setDeliverable(object
                                                .getString("is_deliverable")
                                                .equalsIgnoreCase(
                                                        "Yes"));

                            if (object.has("product_label"))
                                product.setProductLable(object
                                        .getString("product_label"));

                            if (object.has("products_category"))
                                product.setCategoryId(object
                                        .getString("products_category"));
                            // "category_id" is read after "products_category", so it wins when
                            // both are present.
                            if (object.has("category_id"))
                                product.setCategoryId(object
                                        .getString("category_id"));
                            if (object.has("category_name"))
                                product.setCategoryName(object
                                        .getString("category_name"));
                            if (object.has("area_id"))
                                product.setAreaId(object
                                        .getString("area_id"));
                            if (object.has("area_name"))
                                product.setAreaName(object
                                        .getString("area_name"));
                            if (object.has("product_stock"))
                                product.setStock(object
                                        .getString("product_stock"));
                            if (object.has("expire_date"))
                                product.setExpireDateString(object
                                        .getString("expire_date"));
                            if (object.has("dtExpiryDate"))
                                product.setExpireDateOnly(object
                                        .getString("dtExpiryDate"));
                            if (object.has("dtExpiryTime"))
                                product.setExpireTimeOnly(object
                                        .getString("dtExpiryTime"));
                            if (object.has("is_expired"))
                                product.setExpired(object
                                        .getString("is_expired")
                                        .equalsIgnoreCase(
                                                "Yes"));
                            if (object.has("is_deliverable"))
                                product.setDeliverable(object
                                                .getString("is_deliverable")
                                                .equalsIgnoreCase(
                                                        "Yes"));
                            if (object.has("fAreaVat"))
                                product.setVatOnArea(object
                                        .getString("fAreaVat"));
                            if (object.has("vat_on_product"))
                                product.setVatPercentage(object
                                        .getString("vat_on_product"));
                            if (object
                                    .has("iMaxProductsPerDay"))
                                product.setMaxProductsPerDay(object
                                        .getString("iMaxProductsPerDay"));
                            if (object
                                    .has("freezed_products_per_day"))
                                product.setFreezedProductsPerDay(object
                                        .getString("freezed_products_per_day"));
                            if (object.has("user_price"))
                                product.setUserPrice(object
                                        .getString("user_price"));

                            // Only the first category's shift flags are used
                            if (object.has("categories")) {
                                // optJSONArray yields null when "categories" is not an array, so
                                // the flags are left unset rather than throwing.
                                JSONArray jsonCategories = object
                                        .optJSONArray("categories");
                                if (jsonCategories != null
                                        && jsonCategories.length() > 0) {
                                    // optJSONObject yields null when the first element is not an
                                    // object, which skips the flags.
                                    JSONObject objCategoryShiftItem = jsonCategories
                                            .optJSONObject(0);
                                    if (objCategoryShiftItem != null) {
                                        // optString gives an empty string for a missing flag.
                                        product.setIsBreakfastCategoryType(objCategoryShiftItem
                                                .optString("is_breakfast"));
                                        product.setIsLunchCategoryType(objCategoryShiftItem
                                                .optString("is_lunch"));
                                        product.setIsTakeAwayCategoryType(objCategoryShiftItem
                                                .optString("is_takeaway"));
                                    }
                                }
                            }

                            if (object.has("shift_time")) {
                                JSONArray jsonShiftTime = object
                                        .optJSONArray("shift_time");
                                if (jsonShiftTime != null
                                        && jsonShiftTime.length() > 0) {
                                    List<CategoryShiftType> listCategoryShiftTypes = new ArrayList<CategoryShiftType>();
                                    // getJSONObject throws on a non-object element, which ends the
                                    // parse with the fields set so far.
                                    for (int fvalShift = 0; fvalShift < jsonShiftTime
                                            .length(); fvalShift++) {
                                        CategoryShiftType objCategoryShiftType = new CategoryShiftType();
                                        JSONObject objShiftItem = jsonShiftTime
                                                .getJSONObject(fvalShift);
                                        if (objShiftItem != null) {
                                            objCategoryShiftType.setShiftType(objShiftItem
                                                    .optString("shift"));
                                            objCategoryShiftType.setShiftOpen(objShiftItem
                                                    .optString("shift_open"));
                                            objCategoryShiftType.setShiftClose(objShiftItem
                                                    .optString("shift_close"));
                                            listCategoryShiftTypes.add(objCategoryShiftType);
                                        }
                                    }
                                    // The shift list is only set for a non-empty array. An empty
                                    // "shift_time" array leaves the product's shifts unset, unlike
                                    // "pickuptime", which sets an empty list.
                                    product.setProductCategoryShifts(listCategoryShiftTypes);
                                }
                            }

                            product.setDepartmentPaymentAllowed(object
                                    .optString("is_company_payment"));
                            product.setCreditCardPaymentAllowed(object
                                    .optString("is_card_payment"));

                            // These per-user payment keys run after "is_company_payment" and
                            // "is_card_payment" and so take precedence. optString returns an empty
                            // string for an absent key, so the two values set just above are
                            // always replaced.
                            product.setDepartmentPaymentAllowed(object
                                    .optString("user_product_payment_eDepartmentPaymentAllow"));
                            product.setCreditCardPaymentAllowed(object
                                    .optString("user_product_payment_eCreditCard"));

                            // getJSONArray throws if "pickuptime" is present but not an array. A
                            // present but empty array sets an empty list on the product. A missing
                            // key leaves the pick-up times untouched.
                            if (object.has("pickuptime")) {
                                JSONArray pickupTimeArray = object
                                        .getJSONArray("pickuptime");

                                List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
                                if (pickupTimeArray != null
                                        && pickupTimeArray.length() > 0) {
                                    for (int y = 0; y < pickupTimeArray.length(); y++) {
                                        JSONObject jsonPickupTimeItem = pickupTimeArray
                                                .getJSONObject(y);
                                        // Keys missing from an item leave that PickUpTime field at
                                        // its default. The item is still added to the list.
                                        PickUpTime pickUpTime = new PickUpTime();
                                        if (jsonPickupTimeItem != null) {
                                            if (jsonPickupTimeItem.has("iDelay"))
                                                pickUpTime.setDelay(
                                                                jsonPickupTimeItem.getString("iDelay"));
                                            if (jsonPickupTimeItem.has("iPickupTimingsId"))
                                                pickUpTime.setPickupTimingsId(
                                                                jsonPickupTimeItem.getString("iPickupTimingsId"));
                                            if (jsonPickupTimeItem.has("iPickUpTimeId"))
                                                pickUpTime.setPickUpTimeId(
                                                                jsonPickupTimeItem.getString("iPickUpTimeId"));
                                            if (jsonPickupTimeItem.has("tOpeningTime"))
                                                pickUpTime.setOpeningTime(
                                                                jsonPickupTimeItem.getString("tOpeningTime"));
                                            if (jsonPickupTimeItem.has("tCloseTime"))
                                                pickUpTime.setCloseTime(
                                                                jsonPickupTimeItem.getString("tCloseTime"));
                                            if (jsonPickupTimeItem.has("tSlot"))
                                                pickUpTime.setSlot(
                                                                jsonPickupTimeItem.getString("tSlot"));
                                            if (jsonPickupTimeItem.has("iMaxOrder"))
                                                pickUpTime.setMaxOrder(
                                                                jsonPickupTimeItem.getString("iMaxOrder"));
                                            if (jsonPickupTimeItem.has("days"))
                                                pickUpTime.setDays(
                                                                jsonPickupTimeItem.getString("days"));
                                            pickUpTimes.add(pickUpTime);
                                        }
                                    }

                                }
                                product.setPickUpTimes(pickUpTimes);
                            }

                            // Existing options for this product are deleted before any are parsed,
                            // so the local table ends up holding only what this response carries.
                            // The delete runs even when "product_options" is absent, which leaves
                            // the product with no stored options. It must stay ahead of the
                            // inserts below, or the fresh rows would be removed too.
                            app.getMySQLiteHelper(mainActivity)
                                    .deleteProductOptionsForProduct(
                                            product.getId());
                            if (object.has("product_options")) {
                                JSONArray optionsArray = object
                                        .getJSONArray("product_options");

                                List<ProductOption> options = new ArrayList<ProductOption>();
                                if (optionsArray != null
                                        && optionsArray.length() > 0) {
                                    for (int flag = 0; flag < optionsArray
                                            .length(); flag++) {

                                        JSONObject jsonOptionItem = optionsArray
                                                .getJSONObject(flag);

                                        ProductOption option = new ProductOption();

                                        if (jsonOptionItem != null

                                        ) {
                                            // Starts empty so updateOptionData receives an empty
                                            // status when the option has no "eStatus".
                                            String eStatus = "";
                                            if (jsonOptionItem
                                                    .has("option_id"))
                                                option.setId(jsonOptionItem
                                                        .getString("option_id"));
                                            if (jsonOptionItem
                                                    .has("option_name"))
                                                option.setName(jsonOptionItem
                                                        .getString("option_name"));
                                            if (jsonOptionItem
                                                    .has("price"))
                                                option.setPrice(jsonOptionItem
                                                        .getString("price"));

                                            // The active flag is set only when "eStatus" is
                                            // present; otherwise the option keeps its default.
                                            // "Disable" and "Inactive", in any letter case, mean
                                            // inactive, and every other value means active.
                                            if (jsonOptionItem
                                                    .has("eStatus")) {
                                                eStatus = jsonOptionItem
                                                        .getString("eStatus");
                                                if (!jsonOptionItem
                                                        .getString(
                                                                "eStatus")
                                                        .equalsIgnoreCase(
                                                                "Disable")
                                                        && !jsonOptionItem
                                                        .getString(
                                                                "eStatus")
                                                        .equalsIgnoreCase(
                                                                "Inactive"))
                                                    option.setActive(true);
                                                else
                                                    option.setActive(false);

                                            }

                                            options.add(option);

                                            ProductOptionDB productOptionDB = new ProductOptionDB();

                                            if (jsonOptionItem
                                                    .has("iProductOptionId"))
                                                productOptionDB
                                                        .setProductOptionId(jsonOptionItem
                                                                .getString(
                                                                        "iProductOptionId"));
                                            if (jsonOptionItem
                                                    .has("iAreaId")) {
                                                productOptionDB
                                                        .setAreaId(jsonOptionItem
                                                                .getString(
                                                                        "iAreaId")
                                                                );
                                                // Every option that carries "iAreaId" overwrites the
                                                // product's area. The last such option wins over the
                                                // top-level "area_id", and this happens before
                                                // insertProducts, so the stored product gets that
                                                // value.
                                                product.setAreaId(jsonOptionItem
                                                        .getString("iAreaId"));
                                            }
                                            if (jsonOptionItem
                                                    .has("iOptionId"))
                                                productOptionDB
                                                        .setOptionId(jsonOptionItem
                                                                .getString(
                                                                        "iOptionId"));
                                            // "option_id" is read after "iOptionId", so it wins
                                            // when both are present.
                                            if (jsonOptionItem
                                                    .has("option_id"))
                                                productOptionDB
                                                        .setOptionId(jsonOptionItem
                                                                .getString("option_id"));
                                            if (jsonOptionItem
                                                    .has("vName"))
                                                productOptionDB
                                                        .setName(jsonOptionItem
                                                                .getString("vName"));
                                            if (jsonOptionItem
                                                    .has("iProductId"))
                                                productOptionDB
                                                        .setProductId(jsonOptionItem
                                                                .getString("iProductId"));
                                            if (jsonOptionItem
                                                    .has("eStatus"))
                                                productOptionDB
                                                        .setStatus(jsonOptionItem
                                                                .getString("eStatus"));
                                            if (jsonOptionItem
                                                    .has("dtProductoptionsModifiedDate"))
                                                productOptionDB
                                                        .setModifiedDate(jsonOptionItem
                                                                .getString("dtProductoptionsModifiedDate"));

                                            if (jsonOptionItem
                                                    .has("option_name"))
                                                productOptionDB
                                                        .setOptionName(jsonOptionItem
                                                                .getString("option_name"));

                                            // One row is inserted per option item, after the
                                            // earlier delete cleared the old rows.
                                            app.getMySQLiteHelper(mainActivity)
                                                    .insertProductOptionDB(
                                                            productOptionDB);

                                            // Unlike the guarded reads above, "option_id", "price"
                                            // and "option_name" are read with getString. If any is
                                            // missing, a JSONException ends the whole parse. Rows
                                            // already inserted for earlier options stay in the
                                            // database, and the method returns the partly filled
                                            // product.
                                            app.getMySQLiteHelper(mainActivity).updateOptionData(
                                                            jsonOptionItem
                                                                    .getString("option_id"),
                                                            jsonOptionItem
                                                                    .getString("price"),
                                                            jsonOptionItem
                                                                    .getString("option_name"),
                                                            eStatus);
                                        }
                                    }
                                }
                                // Set only when "product_options" exists. The options list holds
                                // one entry per item, whether or not its database writes
                                // succeeded.
                                product.setProductOptions(options);
                            }

                            // insertProducts takes a list, so the single product is wrapped in
                            // one.
                            List<Product> products = new ArrayList<Product>();
                            products.add(product);
                            app.getMySQLiteHelper(mainActivity).insertProducts(
                                    products);

                            SharedPreferences pref = PreferenceManager
                                    .getDefaultSharedPreferences(mainActivity);
                            pref.getString("product_listing_sync_time", "");
                            SharedPreferences.Editor edit = pref.edit();
                            // The sync time is written only after the product and its options are
                            // stored. If "sync_time" is missing, getString throws at this point:
                            // the database already holds the new data, but the saved sync time
                            // keeps its previous value.
                            edit.putString("product_listing_sync_time",
                                    main.getJSONObject(0).getString(
                                            "sync_time"));
                            // commit writes synchronously on this thread before returning.
                            edit.commit();

                        }
                    }
                }
            }

        } catch (Exception e) {
            // All failures end here; the caller sees only a null or partly filled product.
            e.printStackTrace();
        }

        return product;
    }

    /**
     * Posts the form parameters to url on the calling thread, so on Android this must not run on
     * the main thread. It always returns a non-null receipt. Fields stay unset when the body is
     * empty, success is not 1, or an exception occurs. The nested history, subscription and
     * purchase data are attached only when parsing reaches the end without an exception.
     */
    public static OrderReceipt buySubscriptionParsing(Coffee app, String url,
            List<NameValuePair> arrayList) {
        OrderReceipt orderReceipt = new OrderReceipt();
        BuySubscriptionData buySubscriptionData = new BuySubscriptionData();
        OrderHistory orderHistory = new OrderHistory();
        OrderSubscription orderSubscription = new OrderSubscription();

        // A new client is built for every call, so no connection state is shared between calls.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        JSONArray main = null;
        String result = null;
        try {
            // Parameters are URL-encoded as UTF-8 and sent as an application/x-www-form-urlencoded
            // body.
            httpPost.setEntity(new UrlEncodedFormEntity(arrayList, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();

            // Parse Data
            result = EntityUtils.toString(entity);

            // An empty body leaves the receipt blank.
            if (!TextUtils.isEmpty(result)) {
                main = new JSONArray(result);

                // The length check comes first so getJSONObject(0) is never called on an empty
                // array. getInt accepts 1 or "1", and it throws if "success" is missing or not
                // numeric. On failure the receipt gets no message, unlike getProductParsing.
                if (main.length() > 0 && main.getJSONObject(0).getInt("success") == 1) {

                    JSONObject current = main.getJSONObject(0);

                    if (current != null) {

                        if (current.has("order_id"))
                            orderReceipt.setOrderId(current
                                    .getString("order_id"));
                        if (current.has("sync_time"))
                            orderReceipt.setSyncTime(current
                                    .getString("sync_time"));

                        // "success" is stored as text even though it was read as an int above.
                        if (current.has("success"))
                            orderReceipt.setSuccess(current
                                    .getString("success"));

                        if (current.has("message"))
                            orderReceipt.setMessage(current
                                    .getString("message"));

                        // Only the first element of "buySubscriptionData" is used. An empty array
                        // throws here, so nothing nested is attached to the receipt.
                        if (current.has("buySubscriptionData")) {
                            JSONObject subscriptionData = current
                                    .getJSONArray("buySubscriptionData")
                                    .getJSONObject(0);
                            if (subscriptionData != null) {
                                if (subscriptionData.has("iUserSubscriptionId"))
                                    buySubscriptionData
                                            .setUserSubscriptionId(subscriptionData
                                                    .getString("iUserSubscriptionId"));
                                if (subscriptionData.has("iOrderId"))
                                    buySubscriptionData
                                            .setOrderId(subscriptionData
                                                    .getString("iOrderId"));
                                if (subscriptionData.has("iSubscriptionId"))
                                    buySubscriptionData
                                            .setSubscriptionId(subscriptionData
                                                    .getString("iSubscriptionId"));
                                if (subscriptionData.has("iUserId"))
                                    buySubscriptionData
                                            .setUserId(subscriptionData
                                                    .getString("iUserId"));
                                if (subscriptionData.has("dStartDate"))
                                    buySubscriptionData
                                            .setStartDate(subscriptionData
                                                    .getString("dStartDate"));
                                if (subscriptionData.has("dEndDate"))
                                    buySubscriptionData
                                            .setEndDate(subscriptionData
                                                    .getString("dEndDate"));
                                if (subscriptionData.has("dBanFor"))
                                    buySubscriptionData
                                            .setBanFor(subscriptionData
                                                    .getString("dBanFor"));
                                if (subscriptionData.has("iLocationIds"))
                                    buySubscriptionData
                                            .setLocationId(subscriptionData
                                                    .getString("iLocationIds"));
                                if (subscriptionData.has("vLocation"))
                                    buySubscriptionData
                                            .setLocation(subscriptionData
                                                    .getString("vLocation"));
                                if (subscriptionData.has("vSubscription"))
                                    buySubscriptionData
                                            .setSubscription(subscriptionData
                                                    .getString("vSubscription"));
                                if (subscriptionData.has("vPrice"))
                                    buySubscriptionData
                                            .setPrice(subscriptionData
                                                    .getString("vPrice"));
                                if (subscriptionData.has("eStatus"))
                                    buySubscriptionData
                                            .setStatus(subscriptionData
                                                    .getString("eStatus"));
                                if (subscriptionData
                                        .has("vSubscriptionCode"))
                                    buySubscriptionData
                                            .setSubscriptionCode(subscriptionData
                                                    .getString("vSubscriptionCode"));
                                if (subscriptionData.has("vOrderCode"))
                                    buySubscriptionData
                                            .setOrderCode(subscriptionData
                                                    .getString("vOrderCode"));
                                if (subscriptionData.has("dtUpdatedDate"))
                                    buySubscriptionData
                                            .setUpdatedDate(subscriptionData
                                                    .getString("dtUpdatedDate"));

                            }
                        }

                        // Only the first history entry is read. Its own "order_subscription" array
                        // is read the same way, first element only.
                        if (current.has("order_history")) {
                            JSONObject currentOrderHistory = current
                                    .getJSONArray("order_history")
                                    .getJSONObject(0);
                            if (currentOrderHistory != null) {
                                if (currentOrderHistory.has("iOrderId"))
                                    orderHistory.setOrderId(currentOrderHistory
                                            .getString("iOrderId"));
                                if (currentOrderHistory
                                        .has("vSubscriptionId"))
                                    orderHistory
                                            .setSubscriptionId(currentOrderHistory
                                                    .getString("vSubscriptionId"));
                                if (currentOrderHistory.has("iUserId"))
                                    orderHistory.setUserId(currentOrderHistory
                                            .getString("iUserId"));
                                if (currentOrderHistory
                                        .has("iLocationIds"))
                                    orderHistory
                                            .setLocationId(currentOrderHistory
                                                    .getString("iLocationIds"));
                                if (currentOrderHistory.has("vLocation"))
                                    orderHistory.setLocation(currentOrderHistory
                                            .getString("vLocation"));
                                if (currentOrderHistory.has("vOrderCode"))
                                    orderHistory
                                            .setOrderCode(currentOrderHistory
                                                    .getString("vOrderCode"));
                                if (currentOrderHistory.has("dOrderedDate"))
                                    orderHistory
                                            .setOrderDate(currentOrderHistory
                                                    .getString("dOrderedDate"));
                                if (currentOrderHistory.has("fTotalAmount"))
                                    orderHistory
                                            .setTotalAmount(currentOrderHistory
                                                    .getString("fTotalAmount"));
                                if (currentOrderHistory.has("vComment"))
                                    orderHistory
                                            .setComment(currentOrderHistory
                                                    .getString("vComment"));
                                if (currentOrderHistory
                                        .has("iCustomerMeetingFlag"))
                                    orderHistory
                                            .setCustomerMeetingFalg(currentOrderHistory
                                                    .getString("iCustomerMeetingFlag"));
                                if (currentOrderHistory
                                        .has("vPaymentMethod"))
                                    orderHistory
                                            .setPaymentMethod(currentOrderHistory
                                                    .getString("vPaymentMethod"));
                                if (currentOrderHistory.has("vTransactionID"))
                                    orderHistory
                                            .setTransactionId(currentOrderHistory
                                                    .getString("vTransactionID"));
                                if (currentOrderHistory.has("iAreaId"))
                                    orderHistory.setAreaId(currentOrderHistory
                                            .getString("iAreaId"));
                                if (currentOrderHistory.has("vArea"))
                                    orderHistory.setArea(currentOrderHistory
                                            .getString("vArea"));
                                if (currentOrderHistory.has("eType"))
                                    orderHistory.setType(currentOrderHistory
                                            .getString("eType"));
                                if (currentOrderHistory
                                        .has("vGatewayOrderCode"))
                                    orderHistory
                                            .setGatewayOrderCode(currentOrderHistory
                                                    .getString("vGatewayOrderCode"));
                                if (currentOrderHistory.has("vFee"))
                                    orderHistory.setFee(currentOrderHistory
                                            .getString("vFee"));
                                if (currentOrderHistory.has("time_ago"))
                                    orderHistory.setTimeAgo(currentOrderHistory
                                            .getString("time_ago"));

                                if (currentOrderHistory
                                        .has("order_subscription")) {
                                    JSONObject currentOrderSubscription = currentOrderHistory
                                            .getJSONArray("order_subscription")
                                            .getJSONObject(0);
                                    if (currentOrderSubscription != null) {
                                        if (currentOrderSubscription
                                                .has("iUserSubscriptionId"))
                                            orderSubscription.setUserSubscriptionId(currentOrderSubscription
                                                    .getString("iUserSubscriptionId"));
                                        if (currentOrderSubscription
                                                .has("iOrderId"))
                                            orderSubscription.setOrderId(currentOrderSubscription
                                                    .getString("iOrderId"));
                                        if (currentOrderSubscription
                                                .has("iSubscriptionId"))
                                            orderSubscription.setSubscriptionId(currentOrderSubscription
                                                    .getString("iSubscriptionId"));
                                        if (currentOrderSubscription
                                                .has("iUserId"))
                                            orderSubscription.setUserId(currentOrderSubscription
                                                    .getString("iUserId"));
                                        if (currentOrderSubscription
                                                .has("dStartDate"))
                                            orderSubscription.setStartDate(currentOrderSubscription
                                                    .getString("dStartDate"));
                                        if (currentOrderSubscription
                                                .has("dEndDate"))
                                            orderSubscription.setEndDate(currentOrderSubscription
                                                    .getString("dEndDate"));
                                        if (currentOrderSubscription
                                                .has("dBanFor"))
                                            orderSubscription.setBanFor(currentOrderSubscription
                                                    .getString("dBanFor"));
                                        if (currentOrderSubscription
                                                .has("iLocationIds"))
                                            orderSubscription.setLocationId(currentOrderSubscription
                                                    .getString("iLocationIds"));
                                        if (currentOrderSubscription
                                                .has("vLocation"))
                                            orderSubscription.setLocation(currentOrderSubscription
                                                    .getString("vLocation"));
                                        if (currentOrderSubscription
                                                .has("vSubscription"))
                                            orderSubscription.setSubscription(currentOrderSubscription
                                                    .getString("vSubscription"));
                                        if (currentOrderSubscription
                                                .has("vPrice"))
                                            orderSubscription.setPrice(currentOrderSubscription
                                                    .getString("vPrice"));
                                        if (currentOrderSubscription
                                                .has("vSubscriptionCode"))
                                            orderSubscription.setSubscriptionCode(currentOrderSubscription
                                                    .getString("vSubscriptionCode"));
                                    }
                                }
                            }
                        }

                        // On the success path the subscription and history objects are always
                        // attached, even when their keys were absent and they hold no fields.
                        orderHistory.setOrderSubscription(orderSubscription);
                        orderReceipt.setOrderHistory(orderHistory);
                        orderReceipt
                                .setBuySubscriptionData(buySubscriptionData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never null; callers must check its fields to detect failure.
        return orderReceipt;
    }
}
