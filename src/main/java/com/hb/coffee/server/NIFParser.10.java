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

/**
 * Static helpers that read server JSON replies and turn them into product and
 * subscription purchase models.
 */
public class NIFParser {

	/**
	 * Fetches one product by id, fills a Product from the first element of the reply array, and
	 * stores it with its options. It also saves the reply's sync time in default shared
	 * preferences. Every exception is caught here, so callers only see the result in the return
	 * value and the message set on the application.
	 */
	public static Product getProductParsing(Coffee application, Activity activity, String productID) {

        Product product = null;
        String replyString;

        try {

            replyString = WSUtils.get(productID);

            // An empty or null reply skips parsing, and null is returned.
            if (!TextUtils.isEmpty(replyString)) {

                JSONArray replyArray = new JSONArray(replyString);

                if (replyArray.length() > 0) {

                    // The message is stored before success is checked, so a failed reply still
                    // updates it. A missing message key throws before the product exists, and null
                    // is returned.
                    application.setMessage(replyArray.getJSONObject(0).getString("message"));

                    // Only success equal to 1 builds a product. getInt also accepts a numeric
                    // string, and a missing or non-numeric value throws and yields null.
                    if ((replyArray.getJSONObject(0).getInt("success") == 1)) {

                        product = new Product();
                        JSONObject jsonBody = replyArray.getJSONObject(0);

                        // Keys are applied top to bottom, and a later key overwrites an earlier
                        // one. category_id wins over products_category, and the area id is set
                        // more than once, last by any option's iAreaId further down.
                        if (jsonBody != null) {

                            //Set sequence number
                            if (jsonBody.has("iSeqNo"))
                                product.setSeqNo(jsonBody.getString("iSeqNo"));

                            //Set Product id
                            if (jsonBody.has("product_id"))
                                product.setId(jsonBody.getString("product_id"));

                            //Set Product name
                            if (jsonBody.has("product_name"))
                                product.setName(jsonBody.getString("product_name"));

                            //Set Product image URL
                            if (jsonBody.has("image_url"))
                                product.setImageURL(jsonBody.getString("image_url"));

                            //Set Product description
                            if (jsonBody.has("description"))
                                product.setDescription(jsonBody.getString("description").trim());

                            //Set Product tag
                            if (jsonBody.has("product_tag"))
                                product.setProductTag(jsonBody.getString("product_tag"));

                            //Get Product price
                            if (jsonBody.has("price"))
                                product.setPrice(jsonBody.getString("price"));

                            //Get Product vSelectedOptions
                            if (jsonBody.has("vSelectedOptions"))
                                product.setSelectedOptions(jsonBody.getString("vSelectedOptions"));

                            if (jsonBody.has("area_id"))
                                product.setAreaId(jsonBody.getString("area_id"));

                            /*Set ProductDeliveryDate*/
                            if (jsonBody.has("dtDeliveryDate"))
                                product.setDeliveryDate(jsonBody.getString("dtDeliveryDate"));

                            //Set ProductDeliveryDate String
                            if (jsonBody.has("delivery_time"))
                                product.setDeliveryDateString(jsonBody.getString("delivery_time"));

                            /*Set Delivery Time*/
                            if (jsonBody.has("dtDeliveryTime"))
                                product.setDeliveryTime(jsonBody.getString("dtDeliveryTime"));

                            //Set Product Is_Branded
                            if (jsonBody.has("Is_Branded"))
                                product.setIsBranded(jsonBody.getString("Is_Branded"));

                            if (jsonBody.has("dtDeliveryTime"))
                                product.setDeliveryTime(jsonBody.getString("dtDeliveryTime"));

                            //Set is_fav
                            if (jsonBody.has("is_fav"))
                                product.setFavorite(((jsonBody.getString("is_fav").equalsIgnoreCase("Yes")) ? true : false));

                            //Set is_deliverable
                            if (jsonBody.has("is_deliverable"))
                                product.setDeliverable(((jsonBody.getString("is_deliverable").equalsIgnoreCase("Yes")) ? true : false));

                            //Set product_label
                            if (jsonBody.has("product_label"))
                                product.setProductLable(jsonBody.getString("product_label"));

                            //Set Product category id
                            if (jsonBody.has("products_category"))
                                product.setCategoryId(jsonBody.getString("products_category"));

                            //Set Product category id
                            if (jsonBody.has("category_id"))
                                product.setCategoryId(jsonBody.getString("category_id"));

                            //Set Product category name
                            if (jsonBody.has("category_name"))
                                product.setCategoryName(jsonBody.getString("category_name"));

                            //Set Product area id
                            if (jsonBody.has("area_id"))
                                product.setAreaId(jsonBody.getString("area_id"));

                            //Set Product area name
                            if (jsonBody.has("area_name"))
                                product.setAreaName(jsonBody.getString("area_name"));

                            //Set Product stock
                            if (jsonBody.has("product_stock"))
                                product.setStock(jsonBody.getString("product_stock"));

                            //Set Product expire date and time
                            if (jsonBody.has("expire_date"))
                                product.setExpireDateString(jsonBody.getString("expire_date"));

                            //Set Product expire date
                            if (jsonBody.has("dtExpiryDate"))
                                product.setExpireDateOnly(jsonBody.getString("dtExpiryDate"));

                            //Set Product expire time
                            if (jsonBody.has("dtExpiryTime"))
                                product.setExpireTimeOnly(jsonBody.getString("dtExpiryTime"));

                            //Set is_expired
                            if (jsonBody.has("is_expired"))
                                product.setExpired(((jsonBody.getString("is_expired").equalsIgnoreCase("Yes")) ? true : false));

                            //Set is_deliverable
                            if (jsonBody.has("is_deliverable"))
                                product.setDeliverable(((jsonBody.getString("is_deliverable").equalsIgnoreCase("Yes")) ? true : false));

                            //Set area vat on area
                            if (jsonBody.has("fAreaVat"))
                                product.setVatOnArea(jsonBody.getString("fAreaVat"));

                            //Set Product vat on product
                            if (jsonBody.has("vat_on_product"))
                                product.setVatPercentage(jsonBody.getString("vat_on_product"));

                            //Set Product iMaxProductsPerDay
                            if (jsonBody.has("iMaxProductsPerDay"))
                                product.setMaxProductsPerDay(jsonBody.getString("iMaxProductsPerDay"));

                            //Set Product freezed_products_per_day
                            if (jsonBody.has("freezed_products_per_day"))
                                product.setFreezedProductsPerDay(jsonBody.getString("freezed_products_per_day"));

                            //Set Product User Price
                            if (jsonBody.has("user_price"))
                                product.setUserPrice(jsonBody.getString("user_price"));

                            //Set Product ProductCategoryType
                            if (jsonBody.has("categories")) {

                                // optJSONArray yields null for a missing or non-array value, so a
                                // malformed categories entry is ignored instead of throwing.
                                JSONArray productCategoryTypes = jsonBody.optJSONArray("categories");

                                if (productCategoryTypes != null && productCategoryTypes.length() > 0) {

                                    // Only the first category entry supplies the breakfast, lunch
                                    // and takeaway flags. Any further entries are not read.
                                    JSONObject productCategoryObject = productCategoryTypes.optJSONObject(0);

                                    if(productCategoryObject != null)
                                    {
                                        product.setIsBreakfastCategoryType(productCategoryObject.optString("is_breakfast"));
                                        product.setIsLunchCategoryType(productCategoryObject.optString("is_lunch"));
                                        product.setIsTakeAwayCategoryType(productCategoryObject.optString("is_takeaway"));
                                    }
                                }
                            }

                            //Set Product Category Time
                            if (jsonBody.has("shift_time")) {

                                // The shift list is set only for a non-empty array. An empty or
                                // missing shift_time leaves the product's shifts untouched, unlike
                                // pickup times, which become an empty list.
                                List<CategoryShiftType> productCategoryShift = null;

                                JSONArray productCategoryShiftTimes = jsonBody.optJSONArray("shift_time");

                                if (productCategoryShiftTimes != null && productCategoryShiftTimes.length() > 0) {

                                    productCategoryShift = new ArrayList<CategoryShiftType>();

                                    for (int i = 0; i < productCategoryShiftTimes.length(); i++) {

                                        CategoryShiftType shiftType = new CategoryShiftType();
                                        // getJSONObject throws on a non-object element, and that
                                        // aborts the whole parse rather than skipping the element.
                                        JSONObject productCategoryShiftObject = productCategoryShiftTimes.getJSONObject(i);

                                        if(productCategoryShiftObject != null)
                                        {
                                            // optString gives empty strings for missing shift
                                            // keys, so a shift is still added with blank fields.
                                            shiftType.setShiftType(productCategoryShiftObject.optString("shift"));
                                            shiftType.setShiftOpen(productCategoryShiftObject.optString("shift_open"));
                                            shiftType.setShiftClose(productCategoryShiftObject.optString("shift_close"));
                                            productCategoryShift.add(shiftType);
                                        }
                                    }

                                    product.setProductCategoryShifts(productCategoryShift);
                                }
                            }

                            // optString never throws, so these four calls always run. The later
                            // user_product_ keys replace what the is_ keys set, so they decide the
                            // stored department and card payment flags.
                            product.setDepartmentPaymentAllowed(jsonBody.optString("is_company_payment"));
                            product.setCreditCardPaymentAllowed(jsonBody.optString("is_card_payment"));
                            product.setDepartmentPaymentAllowed(jsonBody.optString("user_product_payment_eDepartmentPaymentAllow"));
                            product.setCreditCardPaymentAllowed(jsonBody.optString("user_product_payment_eCreditCard"));

                            /**
                             * Get Product PickupTimes
                             */

                            if (jsonBody.has("pickuptime")) {

                                // getJSONArray throws when pickuptime is not an array, which
                                // aborts the parse and skips saving the product.
                                JSONArray replyPickUpTimesArray = jsonBody.getJSONArray("pickuptime");
                                // Created before the length check, so an empty pickuptime array
                                // still sets an empty list.
                                List<PickUpTime> pickupTimes = new ArrayList<PickUpTime>();

                                if (replyPickUpTimesArray != null && replyPickUpTimesArray.length() > 0) {

                                    for (int i = 0; i < replyPickUpTimesArray.length(); i++) {

                                        JSONObject replyPickUpTimesSingleObject = replyPickUpTimesArray.getJSONObject(i);
                                        PickUpTime pickupTimesSingleObject = new PickUpTime();

                                        if (replyPickUpTimesSingleObject != null) {

                                            //Get Pickup Time iDelay
                                            if (replyPickUpTimesSingleObject.has("iDelay"))
                                                pickupTimesSingleObject.setDelay(replyPickUpTimesSingleObject.getString("iDelay"));

                                            //Get Pickup Time iPickupTimingsId
                                            if (replyPickUpTimesSingleObject.has("iPickupTimingsId"))
                                                pickupTimesSingleObject.setPickupTimingsId(replyPickUpTimesSingleObject.getString("iPickupTimingsId"));

                                            //Get Pickup Time iPickUpTimeId
                                            if (replyPickUpTimesSingleObject.has("iPickUpTimeId"))
                                                pickupTimesSingleObject.setPickUpTimeId(replyPickUpTimesSingleObject.getString("iPickUpTimeId"));

                                            //Get Pickup Time tOpeningTime
                                            if (replyPickUpTimesSingleObject.has("tOpeningTime"))
                                                pickupTimesSingleObject.setOpeningTime(replyPickUpTimesSingleObject.getString("tOpeningTime"));

                                            //Get Pickup Time tCloseTime
                                            if (replyPickUpTimesSingleObject.has("tCloseTime"))
                                                pickupTimesSingleObject.setCloseTime(replyPickUpTimesSingleObject.getString("tCloseTime"));

                                            //Get Pickup Time tSlot
                                            if (replyPickUpTimesSingleObject.has("tSlot"))
                                                pickupTimesSingleObject.setSlot(replyPickUpTimesSingleObject.getString("tSlot"));

                                            //Get Pickup Time iMaxOrder
                                            if (replyPickUpTimesSingleObject.has("iMaxOrder"))
                                                pickupTimesSingleObject.setMaxOrder(replyPickUpTimesSingleObject.getString("iMaxOrder"));

                                            //Get Pickup Time days
                                            if (replyPickUpTimesSingleObject.has("days"))
                                                pickupTimesSingleObject.setDays(replyPickUpTimesSingleObject.getString("days"));

                                            // Each pickup entry is added even when none of its
                                            // keys is present, giving a blank PickUpTime.
                                            pickupTimes.add(pickupTimesSingleObject);
                                        }
                                    }
                                }

                                // Replaces the pickup times whenever the key exists, including
                                // with an empty list.
                                product.setPickUpTimes(pickupTimes);
                            }

                            // Clears the stored options for this product before any are read. This
                            // runs even when the reply has no product_options key, so such a reply
                            // leaves no stored options for the product.
                            application.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());

                            //get options
                            if (jsonBody.has("product_options")) {

                                JSONArray productOptionsArray = jsonBody.getJSONArray("product_options");
                                List<ProductOption> productOptionsList = new ArrayList<ProductOption>();

                                if (productOptionsArray != null && productOptionsArray.length() > 0) {

                                    for (int i = 0; i < productOptionsArray.length(); i++) {

                                        JSONObject productOptionsObject = productOptionsArray.getJSONObject(i);
                                        // A new option is built for each element and added only
                                        // when that element is an object.
                                        ProductOption po = new ProductOption();

                                        if (productOptionsObject != null) {

                                            // Stays empty when eStatus is absent. This value is
                                            // what updateOptionData receives below.
                                            String productOptionStatus = "";

                                            //Set product option Id
                                            if (productOptionsObject.has("option_id"))
                                                po.setId(productOptionsObject.getString("option_id"));

                                            //Set product option Name
                                            if (productOptionsObject.has("option_name"))
                                                po.setName(productOptionsObject.getString("option_name"));

                                            //Set product option Price
                                            if (productOptionsObject.has("price"))
                                                po.setPrice(productOptionsObject.getString("price"));

                                            // Option is inactive when its status is Disable or Inactive
                                            if(productOptionsObject.has("eStatus")) {
                                                productOptionStatus = productOptionsObject.getString("eStatus");
                                                // Case-insensitive match: Disable and Inactive in
                                                // any casing mark the option inactive, and any other
                                                // status marks it active. With no eStatus key,
                                                // setActive is never called and the option keeps its
                                                // default.
                                                if (productOptionsObject.getString("eStatus").equalsIgnoreCase("Disable")
                                                        || productOptionsObject.getString("eStatus").equalsIgnoreCase("Inactive")) {
                                                    po.setActive(false);
                                                } else {
                                                    po.setActive(true);
                                                }
                                            }

                                            //Set product option
                                            productOptionsList.add(po);

                                            //Save product option in database
                                            ProductOptionDB productOption = new ProductOptionDB();

                                            //iProductOptionId
                                            if (productOptionsObject.has("iProductOptionId"))
                                                productOption.setProductOptionId(productOptionsObject.getString("iProductOptionId"));

                                            //iAreaId
                                            if (productOptionsObject.has("iAreaId")) {

                                                productOption.setAreaId(productOptionsObject.getString("iAreaId"));
                                                // The product's area id follows each option that
                                                // carries iAreaId, so the last such option decides
                                                // the area id saved with the product.
                                                product.setAreaId(productOptionsObject.getString("iAreaId"));
                                            }

                                            //iOptionId
                                            if(productOptionsObject.has("iOptionId"))
                                                productOption.setOptionId(productOptionsObject.getString("iOptionId"));

                                            //option_id
                                            if (productOptionsObject.has("option_id"))
                                                productOption.setOptionId(productOptionsObject.getString("option_id"));

                                            // vName
                                            if(productOptionsObject.has("vName"))
                                                productOption.setName(productOptionsObject.getString("vName"));

                                            //iProductId
                                            if(productOptionsObject.has("iProductId"))
                                                productOption.setProductId(productOptionsObject.getString("iProductId"));

                                            //eStatus
                                            if(productOptionsObject.has("eStatus"))
                                                productOption.setStatus(productOptionsObject.getString("eStatus"));

                                            //dtProductoptionsModifiedDate
                                            if (productOptionsObject.has("dtProductoptionsModifiedDate"))
                                                productOption.setModifiedDate(productOptionsObject.getString("dtProductoptionsModifiedDate"));

                                            //option_name
                                            if(productOptionsObject.has("option_name"))
                                                productOption.setOptionName(productOptionsObject.getString("option_name"));

                                            application.getMySQLiteHelper(activity).insertProductOptionDB(productOption);
                                            // Runs after the insert for every option. The
                                            // getString reads of option_id, price and option_name
                                            // throw when a key is missing, which ends the whole
                                            // parse in the outer catch: later options, the product
                                            // insert and the saved sync time are all skipped, and
                                            // a partly filled product is still returned.
                                            application.getMySQLiteHelper(activity).updateOptionData(productOptionsObject.getString("option_id"),
                                                                                                     productOptionsObject.getString("price"),
                                                                                                     productOptionsObject.getString("option_name"),productOptionStatus);
                                        }
                                    }
                                }

                                // Set only when product_options is present. An empty array gives
                                // an empty list, not null.
                                product.setProductOptions(productOptionsList);
                            }
                            //Product Options ends

                            List<Product> productList = new ArrayList<Product>();
                            productList.add(product);
                            // The single product is passed as a one-element list, and this runs
                            // only after all options were stored without error.
                            application.getMySQLiteHelper(activity).insertProducts(productList);

                            /** Save product syncing time in shared preference */
                            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity);
                            // Default shared preferences are used, so the sync time is shared with
                            // any other code that reads this key from them.
                            preference.getString("product_listing_sync_time", "");
                            // commit writes to disk synchronously on the calling thread, so the
                            // sync time is saved before this method returns.
                            SharedPreferences.Editor edt = preference.edit(); // save values
                            // A missing sync_time throws after the product is already inserted. In
                            // that case the stored time stays as it was, and the product is still
                            // returned.
                            edt.putString("product_listing_sync_time", replyArray.getJSONObject(0).getString("sync_time"));
                            edt.commit();
                        }
                    }
                }
            }
        } catch (Exception e) {

            // Catches network, JSON and database failures alike. The stack trace is printed and
            // parsing stops where the failure happened.
            e.printStackTrace();
        }
        // Null when the reply is empty, the array is empty, success is not 1, or something fails
        // before the product is created. After that point a failure returns the product with
        // whatever fields were already set.
        return product;
    }


	/**
	 * Posts the form pairs to the given URL and builds an OrderReceipt from the first element of
	 * the JSON reply. The receipt is never null. On an empty reply, a success other than 1 or any
	 * exception, it comes back empty or only partly filled, and the failure itself is not reported
	 * to the caller.
	 */
	public static OrderReceipt buySubscriptionParsing(Coffee application, String subscribeBuyNowURL, List<NameValuePair> nameValuePairList) {

        OrderReceipt orderReceipt = new OrderReceipt();
        BuySubscriptionData buySubscriptionData = new BuySubscriptionData();
        OrderHistory orderHistory = new OrderHistory();
        OrderSubscription orderSubscription = new OrderSubscription();

        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(subscribeBuyNowURL);

        try {

            // Form values are URL-encoded as UTF-8, so non-ASCII values reach the server intact.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
            HttpResponse hr = client.execute(httpPost);
            HttpEntity he = hr.getEntity();
            // Reads the whole body into memory. The text is decoded with the charset the response
            // declares, or ISO-8859-1 when it declares none.
            String replyString = EntityUtils.toString(he);

            if (!TextUtils.isEmpty(replyString)) {

                JSONArray replyArray = new JSONArray(replyString);

                if (replyArray.length() > 0) {

                    // A failed reply leaves the receipt empty. Unlike the product parser, the
                    // server message is not kept.
                    if ((replyArray.getJSONObject(0).getInt("success") == 1)) {

                        JSONObject jsonBody = replyArray.getJSONObject(0);

                        if (jsonBody != null) {

                            //Get orderId
                            if (jsonBody.has("order_id"))
                                orderReceipt.setOrderId(jsonBody.getString("order_id"));

                            //Get sync time
                            if (jsonBody.has("sync_time"))
                                orderReceipt.setSyncTime(jsonBody.getString("sync_time"));

                            //Get success
                            if (jsonBody.has("success"))
                                orderReceipt.setSuccess(jsonBody.getString("success"));

                            //Get message
                            if (jsonBody.has("message"))
                                orderReceipt.setMessage(jsonBody.getString("message"));

                            //buySubscriptionData
                            if (jsonBody.has("buySubscriptionData")) {

                                JSONArray buySubscriptionArray = jsonBody.getJSONArray("buySubscriptionData");
                                // Only the first entry is read. An empty array throws here, and
                                // the rest of the parse is skipped, including attaching the
                                // history and subscription data below.
                                JSONObject buySubscriptionObject = buySubscriptionArray.getJSONObject(0);

                                if(buySubscriptionObject != null) {

                                    //iUserSubscriptionId
                                    if (buySubscriptionObject.has("iUserSubscriptionId"))
                                        buySubscriptionData.setUserSubscriptionId(buySubscriptionObject.getString("iUserSubscriptionId"));

                                    //iOrderId
                                    if (buySubscriptionObject.has("iOrderId"))
                                        buySubscriptionData.setOrderId(buySubscriptionObject.getString("iOrderId"));

                                    //iSubscriptionId
                                    if (buySubscriptionObject.has("iSubscriptionId"))
                                        buySubscriptionData.setSubscriptionId(buySubscriptionObject.getString("iSubscriptionId"));

                                    //iUserId
                                    if (buySubscriptionObject.has("iUserId"))
                                        buySubscriptionData.setUserId(buySubscriptionObject.getString("iUserId"));

                                    //dStartDate
                                    if (buySubscriptionObject.has("dStartDate"))
                                        buySubscriptionData.setStartDate(buySubscriptionObject.getString("dStartDate"));

                                    //dEndDate
                                    if (buySubscriptionObject.has("dEndDate"))
                                        buySubscriptionData.setEndDate(buySubscriptionObject.getString("dEndDate"));

                                    //dBanFor
                                    if (buySubscriptionObject.has("dBanFor"))
                                        buySubscriptionData.setBanFor(buySubscriptionObject.getString("dBanFor"));

                                    //iLocationIds
                                    if (buySubscriptionObject.has("iLocationIds"))
                                        buySubscriptionData.setLocationId(buySubscriptionObject.getString("iLocationIds"));

                                    //vLocation
                                    if (buySubscriptionObject.has("vLocation"))
                                        buySubscriptionData.setLocation(buySubscriptionObject.getString("vLocation"));

                                    //vSubscription
                                    if (buySubscriptionObject.has("vSubscription"))
                                        buySubscriptionData.setSubscription(buySubscriptionObject.getString("vSubscription"));

                                    //vPrice
                                    if (buySubscriptionObject.has("vPrice"))
                                        buySubscriptionData.setPrice(buySubscriptionObject.getString("vPrice"));

                                    //eStatus
                                    if(buySubscriptionObject.has("eStatus"))
                                        buySubscriptionData.setStatus(buySubscriptionObject.getString("eStatus"));

                                    //vSubscriptionCode
                                    if(buySubscriptionObject.has("vSubscriptionCode"))
                                        buySubscriptionData.setSubscriptionCode(buySubscriptionObject.getString("vSubscriptionCode"));

                                    //vOrderCode
                                    if(buySubscriptionObject.has("vOrderCode"))
                                        buySubscriptionData.setOrderCode(buySubscriptionObject.getString("vOrderCode"));

                                    //dtUpdatedDate

                                    if(buySubscriptionObject.has("dtUpdatedDate"))
                                        buySubscriptionData.setUpdatedDate(buySubscriptionObject.getString("dtUpdatedDate"));

                                }
                            }

                            //order_history
                            if(jsonBody.has("order_history")) {

                                JSONArray orderHistoryArray = jsonBody.getJSONArray("order_history");
                                // Only the first order history entry is read. An empty array
                                // throws and skips everything after it.
                                JSONObject orderHistoryObject = orderHistoryArray.getJSONObject(0);

                                if(orderHistoryObject != null) {

                                    //iOrderId
                                    if(orderHistoryObject.has("iOrderId"))
                                        orderHistory.setOrderId(orderHistoryObject.getString("iOrderId"));

                                    //vSubscriptionId
                                    if(orderHistoryObject.has("vSubscriptionId"))
                                        orderHistory.setSubscriptionId(orderHistoryObject.getString("vSubscriptionId"));

                                    //iUserId
                                    if(orderHistoryObject.has("iUserId"))
                                        orderHistory.setUserId(orderHistoryObject.getString("iUserId"));

                                    //iLocationIds
                                    if (orderHistoryObject.has("iLocationIds"))
                                        orderHistory.setLocationId(orderHistoryObject.getString("iLocationIds"));

                                    //vLocation
                                    if(orderHistoryObject.has("vLocation"))
                                        orderHistory.setLocation(orderHistoryObject.getString("vLocation"));

                                    //vOrderCode
                                    if(orderHistoryObject.has("vOrderCode"))
                                        orderHistory.setOrderCode(orderHistoryObject.getString("vOrderCode"));

                                    //dOrderedDate
                                    if(orderHistoryObject.has("dOrderedDate"))
                                        orderHistory.setOrderDate(orderHistoryObject.getString("dOrderedDate"));

                                    //fTotalAmount
                                    if(orderHistoryObject.has("fTotalAmount"))
                                        orderHistory.setTotalAmount(orderHistoryObject.getString("fTotalAmount"));

                                    //vComment
                                    if (orderHistoryObject.has("vComment"))
                                        orderHistory.setComment(orderHistoryObject.getString("vComment"));

                                    //iCustomerMeetingFlag
                                    if(orderHistoryObject.has("iCustomerMeetingFlag"))
                                        orderHistory.setCustomerMeetingFalg(orderHistoryObject.getString("iCustomerMeetingFlag"));

                                    //vPaymentMethod
                                    if(orderHistoryObject.has("vPaymentMethod"))
                                        orderHistory.setPaymentMethod(orderHistoryObject.getString("vPaymentMethod"));

                                    //vTransactionID
                                    if (orderHistoryObject.has("vTransactionID"))
                                        orderHistory.setTransactionId(orderHistoryObject.getString("vTransactionID"));

                                    //iAreaId
                                    if(orderHistoryObject.has("iAreaId"))
                                        orderHistory.setAreaId(orderHistoryObject.getString("iAreaId"));

                                    //vArea
                                    if(orderHistoryObject.has("vArea"))
                                        orderHistory.setArea(orderHistoryObject.getString("vArea"));

                                    //eType
                                    if(orderHistoryObject.has("eType"))
                                        orderHistory.setType(orderHistoryObject.getString("eType"));

                                    //vGatewayOrderCode
                                    if(orderHistoryObject.has("vGatewayOrderCode"))
                                        orderHistory.setGatewayOrderCode(orderHistoryObject.getString("vGatewayOrderCode"));

                                    //vFee
                                    if (orderHistoryObject.has("vFee"))
                                        orderHistory.setFee(orderHistoryObject.getString("vFee"));

                                    //time_ago
                                    if(orderHistoryObject.has("time_ago"))
                                        orderHistory.setTimeAgo(orderHistoryObject.getString("time_ago"));

                                    //order_subscription
                                    if(orderHistoryObject.has("order_subscription")) {

                                        JSONArray orderSubscriptionArray = orderHistoryObject.getJSONArray("order_subscription");
                                        // Only the first subscription entry is read. An empty
                                        // array throws, so the history and subscription data are
                                        // never attached to the receipt.
                                        JSONObject orderSubscriptionObject = orderSubscriptionArray.getJSONObject(0);

                                        if (orderSubscriptionObject != null) {

                                            //iUserSubscriptionId
                                            if (orderSubscriptionObject.has("iUserSubscriptionId"))
                                                orderSubscription.setUserSubscriptionId(orderSubscriptionObject.getString("iUserSubscriptionId"));

                                            //iOrderId
                                            if(orderSubscriptionObject.has("iOrderId"))
                                                orderSubscription.setOrderId(orderSubscriptionObject.getString("iOrderId"));

                                            //iSubscriptionId
                                            if(orderSubscriptionObject.has("iSubscriptionId"))
                                                orderSubscription.setSubscriptionId(orderSubscriptionObject.getString("iSubscriptionId"));

                                            //iUserId
                                            if(orderSubscriptionObject.has("iUserId"))
                                                orderSubscription.setUserId(orderSubscriptionObject.getString("iUserId"));

                                            //dStartDate
                                            if(orderSubscriptionObject.has("dStartDate"))
                                                orderSubscription.setStartDate(orderSubscriptionObject.getString("dStartDate"));

                                            //dEndDate
                                            if(orderSubscriptionObject.has("dEndDate"))
                                                orderSubscription.setEndDate(orderSubscriptionObject.getString("dEndDate"));

                                            //dBanFor
                                            if(orderSubscriptionObject.has("dBanFor"))
                                                orderSubscription.setBanFor(orderSubscriptionObject.getString("dBanFor"));

                                            //iLocationIds
                                            if(orderSubscriptionObject.has("iLocationIds"))
                                                orderSubscription.setLocationId(orderSubscriptionObject.getString("iLocationIds"));

                                            //vLocation
                                            if(orderSubscriptionObject.has("vLocation"))
                                                orderSubscription.setLocation(orderSubscriptionObject.getString("vLocation"));

                                            //vSubscription
                                            if(orderSubscriptionObject.has("vSubscription"))
                                                orderSubscription.setSubscription(orderSubscriptionObject.getString("vSubscription"));

                                            //vPrice
                                            if(orderSubscriptionObject.has("vPrice"))
                                                orderSubscription.setPrice(orderSubscriptionObject.getString("vPrice"));

                                            //vSubscriptionCode
                                            if(orderSubscriptionObject.has("vSubscriptionCode"))
                                                orderSubscription.setSubscriptionCode(orderSubscriptionObject.getString("vSubscriptionCode"));
                                        }
                                    }
                                }
                            }

                            // These attach the nested objects even when their keys were missing.
                            // On a successful reply, callers get empty objects rather than null.
                            orderHistory.setOrderSubscription(orderSubscription);
                            orderReceipt.setOrderHistory(orderHistory);
                            orderReceipt.setBuySubscriptionData(buySubscriptionData);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The receipt's success and message fields are set only from a reply whose success is 1,
        // so a receipt without them means the purchase did not go through or could not be read.
        return orderReceipt;
    }


}
