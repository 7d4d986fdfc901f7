/*
 * Fetches JSON from the coffee ordering web service and turns it into model objects, storing some
 * of the results locally. getProductParsing makes a GET request through WSUtils and maps the first
 * object of the returned JSON array onto a Product. Through the SQLite helper reached from
 * appGlobals, it then replaces that product's stored options, stores the product, and saves the
 * response's sync time in the default shared preferences. buySubscriptionParsing POSTs form fields
 * and builds an OrderReceipt that holds nested subscription and order-history objects. Both expect
 * the first array element to carry a success flag equal to 1, print and swallow every exception,
 * and wait for the network before returning, so they belong off the main thread.
 */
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share no state except what they write through
 * appGlobals, the SQLite helper and shared preferences.
 */
public class WSParser {
    
    /**
     * Returns null unless the body is a non-empty JSON array whose first object has success equal
     * to 1. Otherwise it returns a Product filled from that object, having written it and its
     * options to the local database and saved the sync time. A failure part-way through still
     * returns the Product built so far, because the catch below only prints the error. The
     * activity is used both to reach the database helper and to open the default shared
     * preferences.
     */
    public static Product getProductParsing(Coffee appGlobals,Activity activity, String url) {
        Product product = null;
        try {
            String data = null;
            // The request happens synchronously here. A null or empty body skips all parsing and
            // leaves product null.
            data = WSUtils.get(url);
            
            if (!TextUtils.isEmpty(data)) {
                // A body that is not a JSON array throws here and is caught below, so the method
                // returns null.
                JSONArray responseArray = new JSONArray(data);
                if (responseArray.length() > 0) {
                    // The server message is stored before the success flag is checked, so a
                    // failure message also reaches appGlobals. A missing message key throws and
                    // aborts the parse with a null result.
                    appGlobals.setMessage(responseArray.getJSONObject(0).getString("message"));
                    // getInt also accepts a numeric string such as "1". Any other value, such as
                    // 0, leaves product null and skips every database and preference write.
                    if (responseArray.getJSONObject(0).getInt("success") == 1) {
                        // product becomes non-null only from here on, so a null return always
                        // means the request, the array or the success check failed.
                        product = new Product();
                        
                        JSONObject object = responseArray.getJSONObject(0);
                        
                        if (object != null) {
                            // Each optional key is copied only when present, so absent fields keep
                            // whatever the Product constructor sets. A key whose value is JSON
                            // null still passes has(), and getString then throws, ending the
                            // parse.
                            if (object.has("iSeqNo")) {
                                product.setSeqNo(object.getString("iSeqNo"));
                            }
                            
                            if (object.has("product_id")) {
                                product.setId(object.getString("product_id"));
                            }
                            
                            if (object.has("product_name")) {
                                product.setName(object.getString("product_name"));
                            }
                            
                            if (object.has("image_url")) {
                                product.setImageURL(object.getString("image_url"));
                            }
                            
                            if (object.has("description")) {                                
                                // Description is the only field trimmed of surrounding whitespace;
                                // every other string is stored exactly as received.
                                product.setDescription(object.getString("description").trim());
                            }
                            if (object.has("product_tag")) {
                                product.setProductTag(object.getString("product_tag"));
                            }
                            if (object.has("price")) {
                                product.setPrice(object.getString("price"));
                            }
                            
                            if (object.has("vSelectedOptions")) {
                                product.setSelectedOptions(object.getString("vSelectedOptions"));
                            }
                            if (object.has("area_id")) {
                                product.setAreaId(object.getString("area_id"));
                            }
                            
                            if (object.has("dtDeliveryDate")) {
                                product.setDeliveryDate(object.getString("dtDeliveryDate"));
                            }
                            
                            if (object.has("delivery_time")) {
                                product.setDeliveryDateString(object.getString("delivery_time"));
                            }
                            
                            if (object.has("dtDeliveryTime")) {
                                product.setDeliveryTime(object.getString("dtDeliveryTime"));
                            }
                            if (object.has("Is_Branded")) {
                                product.setIsBranded(object.getString("Is_Branded"));
                            }
                            
                            if (object.has("dtDeliveryTime")) {
                                product.setDeliveryTime(object.getString("dtDeliveryTime"));
                            }
                            
                            if (object.has("is_fav")) {
                                // Only "Yes" in any letter case, such as "YES" or "yes", gives
                                // true; "No", "1" or an empty string all give false.
                                product.setFavorite(object.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);
                            }
                            
                            if (object.has("is_deliverable")) {
                                product.setDeliverable(object.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
                            }
                            if (object.has("product_label")) {
                                product.setProductLable(object.getString("product_label"));
                            }
                            
                            if (object.has("products_category")) {
                                product.setCategoryId(object.getString("products_category"));
                            }
                            
                            // Runs after products_category, so when both keys are present
                            // category_id decides the stored category.
                            if (object.has("category_id")) {
                                product.setCategoryId(object.getString("category_id"));
                            }
                            
                            if (object.has("category_name")) {
                                product.setCategoryName(object.getString("category_name"));
                            }
                            // This area id can later be replaced by an option's iAreaId in the
                            // options loop below, so area_id holds only if no option carries one.
                            if (object.has("area_id")) {
                                product.setAreaId(object.getString("area_id"));
                            }
                            if (object.has("area_name")) {
                                product.setAreaName(object.getString("area_name"));
                            }
                            
                            if (object.has("product_stock")) {
                                product.setStock(object.getString("product_stock"));
                            }
                            
                            if (object.has("expire_date")) {
                                product.setExpireDateString(object.getString("expire_date"));
                            }
                            
                            if (object.has("dtExpiryDate")) {
                                product.setExpireDateOnly(object.getString("dtExpiryDate"));
                            }
                            
                            if (object.has("dtExpiryTime")) {
                                product.setExpireTimeOnly(object.getString("dtExpiryTime"));
                            }
                            
                            if (object.has("is_expired")) {
                                // Uses the same "Yes" test as is_fav: any other text, including
                                // "true", marks the product as not expired.
                                product.setExpired(object.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
                            }
                            
                            if (object.has("is_deliverable")) {
                                product.setDeliverable(object.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
                            }
                            if (object.has("fAreaVat")) {
                                product.setVatOnArea(object.getString("fAreaVat"));
                            }
                            
                            if (object.has("vat_on_product")) {
                                product.setVatPercentage(object.getString("vat_on_product"));
                            }
                            if (object.has("iMaxProductsPerDay")) {
                                product.setMaxProductsPerDay(object.getString("iMaxProductsPerDay"));
                            }
                            
                            if (object.has("freezed_products_per_day")) {
                                product.setFreezedProductsPerDay(object.getString("freezed_products_per_day"));
                            }
                            
                            if (object.has("user_price")) {
                                product.setUserPrice(object.getString("user_price"));
                            }
                            
                            // Runs after the price key, so when fUserPrice is present it replaces
                            // price as the product's price. For example, price "3.00" with
                            // fUserPrice "2.50" leaves a price of "2.50".
                            if (object.has("fUserPrice")) {
                                product.setPrice(object.getString("fUserPrice"));
                            }
                            
                            if (object.has("fBasePrice")) {
                                product.setBasePrice(object.getString("fBasePrice"));
                            }
                            
                            if (object.has("categories")) {
                                // optJSONArray yields null when the value is not an array, so a
                                // malformed categories value is skipped instead of aborting the
                                // parse.
                                JSONArray categoreyArray = object.optJSONArray("categories");
                                if(categoreyArray!=null && categoreyArray.length() > 0) {
                                    // Only the first category is read. Its three flags are copied
                                    // as strings, and optString gives an empty string for any flag
                                    // that is missing.
                                    JSONObject categoryType = categoreyArray.optJSONObject(0);
                                    if(categoryType!=null){
                                        product.setIsBreakfastCategoryType(categoryType.optString("is_breakfast"));
                                        product.setIsLunchCategoryType(categoryType.optString("is_lunch"));
                                        product.setIsTakeAwayCategoryType(categoryType.optString("is_takeaway"));
                                    }
                                }
                            }
                            
                            
                            if (object.has("shift_time")) {
                                // An empty or non-array shift_time never calls
                                // setProductCategoryShifts, so the product keeps its default
                                // shifts instead of receiving an empty list.
                                JSONArray shiftArray = object.optJSONArray("shift_time");
                                if(shiftArray !=null && shiftArray.length() > 0) {
                                    List<CategoryShiftType> categoryShiftTypes = new ArrayList<CategoryShiftType>();
                                    for (int k = 0; k < shiftArray.length(); k++) {
                                        CategoryShiftType categoryShiftType = new CategoryShiftType();
                                        // getJSONObject throws if an element is not an object,
                                        // which aborts the whole parse, not just this entry.
                                        JSONObject shiftTypeObject = shiftArray.getJSONObject(k);
                                        if(shiftTypeObject!=null) {
                                            // Missing shift fields become empty strings through
                                            // optString rather than being left unset.
                                            categoryShiftType.setShiftType(shiftTypeObject.optString("shift"));
                                            categoryShiftType.setShiftOpen(shiftTypeObject.optString("shift_open"));
                                            categoryShiftType.setShiftClose(shiftTypeObject.optString("shift_close"));
                                            categoryShiftTypes.add(categoryShiftType);
                                        }
                                    }
                                    // Shifts stay in the same order as the server array.
                                    product.setProductCategoryShifts(categoryShiftTypes); 
                                }
                            }
                            
                            // optString returns an empty string for a missing key, and the later
                            // calls with the user_product_payment keys always overwrite these two.
                            // The is_company_payment and is_card_payment values therefore never
                            // survive. For example, is_card_payment "Yes" with no
                            // user_product_payment_eCreditCard key ends as "".
                            product.setDepartmentPaymentAllowed(object.optString("is_company_payment"));
                            product.setCreditCardPaymentAllowed(object.optString("is_card_payment"));
                            product.setDepartmentPaymentAllowed(object.optString("user_product_payment_eDepartmentPaymentAllow"));
                            product.setCreditCardPaymentAllowed(object.optString("user_product_payment_eCreditCard"));
                           
                            if (object.has("pickuptime")) {
                                // Unlike the optJSONArray calls above, getJSONArray throws when
                                // pickuptime is not an array, and that ends the whole parse.
                                JSONArray pickUpTimeArray = object.getJSONArray("pickuptime");
                                // This list is created before the emptiness check, so a present
                                // but empty pickuptime array still sets an empty list on the
                                // product. A missing key leaves the pick-up times unset.
                                List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
                                if (pickUpTimeArray != null && pickUpTimeArray.length() > 0) {
                                    for (int k = 0; k < pickUpTimeArray.length(); k++) {
                                        JSONObject childObject = pickUpTimeArray.getJSONObject(k);
                                        PickUpTime pickUpTime = new PickUpTime();
                                        if(childObject != null) {
                                            if(childObject.has("iDelay")){
                                                // Pick-up fields are all kept as strings, including
                                                // the numeric delay, slot and max-order values.
                                                pickUpTime.setDelay(childObject.getString("iDelay"));
                                            }
                                            if(childObject.has("iPickupTimingsId")){
                                                pickUpTime.setPickupTimingsId(childObject.getString("iPickupTimingsId"));
                                            }
                                            if(childObject.has("iPickUpTimeId")){
                                                pickUpTime.setPickUpTimeId(childObject.getString("iPickUpTimeId"));
                                            }
                                            if(childObject.has("tOpeningTime")){
                                                pickUpTime.setOpeningTime(childObject.getString("tOpeningTime"));
                                            }
                                            if(childObject.has("tCloseTime")){
                                                pickUpTime.setCloseTime(childObject.getString("tCloseTime"));
                                            }
                                            if(childObject.has("tSlot")){
                                                pickUpTime.setSlot(childObject.getString("tSlot"));
                                            }
                                            if(childObject.has("iMaxOrder")){
                                                pickUpTime.setMaxOrder(childObject.getString("iMaxOrder"));
                                            }
                                            if(childObject.has("days")){
                                                pickUpTime.setDays(childObject.getString("days"));
                                            }
                                            // Every entry that is a JSON object is added, even one
                                            // with none of the expected keys, giving a PickUpTime
                                            // with only default values.
                                            pickUpTimes.add(pickUpTime);
                                        }                                        
                                    }
                                }
                                product.setPickUpTimes(pickUpTimes);
                            }
                            
                            // Stored options for this product id are cleared before the new ones
                            // are inserted, so options the server no longer returns do not linger.
                            // This runs even when product_options is absent, which leaves the
                            // product with no stored options.
                            appGlobals.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());
                            
                            if (object.has("product_options")) {
                                // getJSONArray throws on a non-array value, ending the parse after
                                // the old options have already been deleted.
                                JSONArray productOptionArray = object.getJSONArray("product_options");
                                List<ProductOption> productOptions = new ArrayList<ProductOption>();
                                if (productOptionArray != null && productOptionArray.length() > 0) {
                                    for (int k = 0; k < productOptionArray.length(); k++) {
                                        JSONObject childObject = productOptionArray.getJSONObject(k);
                                        ProductOption productOption = new ProductOption();
                                        if(childObject != null) {
                                            // Defaults to an empty string, so an option without
                                            // eStatus sends "" as its status to updateOptionData.
                                            String staus ="";
                                            if(childObject.has("option_id")){
                                                productOption.setId(childObject.getString("option_id"));
                                            }
                                            if(childObject.has("option_name")){
                                                productOption.setName(childObject.getString("option_name"));
                                            }
                                            if(childObject.has("price")){
                                                productOption.setPrice(childObject.getString("price"));
                                            }
                                            
                                            if(childObject.has("eStatus")){
                                                staus = childObject.getString("eStatus");
                                                // Only "Disable" or "Inactive", in any letter case,
                                                // mark the option inactive; any other status, such
                                                // as "Enable", marks it active. A missing eStatus
                                                // never calls setActive.
                                                if (childObject.getString("eStatus")
                                                        .equalsIgnoreCase("Disable")
                                                        || childObject.getString("eStatus")
                                                                .equalsIgnoreCase("Inactive")) {
                                                    productOption.setActive(false);
                                                } else {
                                                    productOption.setActive(true);
                                                }
                                            }
                                            // The option joins the in-memory list before any
                                            // database work, so a failure in the writes below
                                            // still leaves it on the list, although the list is
                                            // only attached to the product if the loop finishes.
                                            productOptions.add(productOption);
                                            
                                            
                                            //Inserting options for product
                                            ProductOptionDB productOptionDB = new ProductOptionDB();
                                            
                                            if(childObject.has("iProductOptionId")){
                                                productOptionDB.setProductOptionId(childObject.getString("iProductOptionId"));
                                            }
                                            if(childObject.has("iAreaId")){
                                                productOptionDB.setAreaId(childObject.getString("iAreaId"));
                                                // Each option that carries iAreaId also replaces the
                                                // product's area id, so the last such option in the
                                                // array decides it, over the top-level area_id.
                                                product.setAreaId(childObject.getString("iAreaId"));
                                            }
                                            if(childObject.has("iOptionId")){
                                                productOptionDB.setOptionId(childObject.getString("iOptionId"));
                                            }
                                            if(childObject.has("option_id")){
                                                // Runs after iOptionId, so option_id wins when both
                                                // keys are present.
                                                productOptionDB.setOptionId(childObject.getString("option_id"));
                                            }
                                            if(childObject.has("vName")){
                                                productOptionDB.setName(childObject.getString("vName"));
                                            }
                                            if(childObject.has("iProductId")){
                                                productOptionDB.setProductId(childObject.getString("iProductId"));
                                            }
                                            if(childObject.has("eStatus")){
                                                productOptionDB.setStatus(childObject.getString("eStatus"));
                                            }
                                            if(childObject.has("dtProductoptionsModifiedDate")){
                                                productOptionDB.setModifiedDate(childObject.getString("dtProductoptionsModifiedDate"));
                                            }
                                            if(childObject.has("option_name")){
                                                productOptionDB.setOptionName(childObject.getString("option_name"));
                                            }
                                            // Each option is inserted as it is read, and the
                                            // following call updates the option data by id. That
                                            // update reads option_id and price with getString, so
                                            // an option missing either key throws and stops the
                                            // remaining options and the product insert.
                                            appGlobals.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);
                                            // Updating the stored option data.
                                            appGlobals.getMySQLiteHelper(activity).updateOptionData(childObject.getString("option_id"), childObject.getString("price"), childObject.getString("option_name"),staus); 
                                        }                                        
                                    }
                                }
                                // Set only when the key exists. An empty array sets an empty list,
                                // while a missing key leaves the options unset.
                                product.setProductOptions(productOptions);
                            }
                            
                            // The single product is wrapped in a list because insertProducts takes
                            // a list.
                            List<Product> products = new ArrayList<Product>();
                            products.add(product);
                            // The product is stored only after all options have been processed, so
                            // any exception before this point leaves the product out of the
                            // database even though its old options were already deleted.
                            appGlobals.getMySQLiteHelper(activity).insertProducts(products);
                            
                            
                            
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                            preferences.getString("product_listing_sync_time", "");
                            SharedPreferences.Editor editor = preferences.edit();
                            // sync_time is read with getString, so a response without it throws
                            // after the product is stored: the product is returned, but the sync
                            // time is not saved.
                            editor.putString("product_listing_sync_time", responseArray.getJSONObject(0).getString("sync_time")); // value to store
                            // commit writes synchronously and only once the product and its
                            // options have been stored.
                            editor.commit();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Every failure, from network errors to JSON errors and database errors, ends here.
            // The method then returns whatever product held at that moment: null if the failure
            // came before the success check, otherwise a partly filled Product.
            ex.printStackTrace();
        }
        // Callers must handle null; it means the product could not be fetched or the server did
        // not report success.
        return product;
    }
    
    
   
    
    /**
     * Always returns a non-null OrderReceipt. It is empty when the request fails, the body is
     * empty or not an array, or success is not 1. On success it carries the order id, sync time,
     * success and message, plus the nested subscription and history objects. Nothing is written to
     * appGlobals, the database or preferences here.
     */
    public static OrderReceipt buySubscriptionParsing(Coffee appGlobals, String url,  List<NameValuePair> nameValuePairs) {        
       
        // All four model objects are created before the request so the method can return a receipt
        // even after an exception. The three nested objects are attached only at the end of the
        // success path.
        OrderReceipt orderReceipt = new OrderReceipt();
        BuySubscriptionData buySubscriptionData = new BuySubscriptionData();
        OrderHistory orderHistory = new OrderHistory();
        OrderSubscription orderSubscription =new OrderSubscription();
        // A new client is created on each call, so no connection state is shared between calls.
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
     
        
        try {
            
           

            UrlEncodedFormEntity entity = null;
            // The caller's name-value pairs are sent as a form body encoded in UTF-8, so non-ASCII
            // values such as names with accents are percent-encoded as UTF-8 bytes.
            entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            httpPost.setEntity(entity);

            // Blocks until the server responds. Only the response body is used below; the HTTP
            // status code plays no part, so any body that is a JSON array is parsed the same way.
            HttpResponse response = client.execute(httpPost);

            HttpEntity resEntity = response.getEntity() ;

            String data = EntityUtils.toString(resEntity);
                       
            // An empty body returns the empty receipt created above.
            if (!TextUtils.isEmpty(data)) {
                JSONArray responseArray = new JSONArray(data);
                if (responseArray.length() > 0) {                    
                    // When success is not 1, even the server's message is not copied, so the
                    // caller gets a receipt with every field unset.
                    if (responseArray.getJSONObject(0).getInt("success") == 1) {  
                        JSONObject responseObject = responseArray.getJSONObject(0);
                        if(responseObject!=null){
                            if(responseObject.has("order_id")){
                                orderReceipt.setOrderId(responseObject.getString("order_id"));
                            }
                            if(responseObject.has("sync_time")){
                                orderReceipt.setSyncTime(responseObject.getString("sync_time"));
                            }
                            if(responseObject.has("success")){
                                // success is stored as a string, so a numeric 1 is kept as "1".
                                orderReceipt.setSuccess(responseObject.getString("success"));
                            }
                            if(responseObject.has("message")){
                                orderReceipt.setMessage(responseObject.getString("message"));
                            }
                            if(responseObject.has("buySubscriptionData")){
                                // Only the first subscription entry is read. An empty array throws
                                // at getJSONObject(0), ending the parse, and the receipt then
                                // keeps the top-level fields already set but gets no nested
                                // objects.
                                JSONArray buySubscriptionArray = responseObject.getJSONArray("buySubscriptionData");
                                JSONObject buySubscriptionObject = buySubscriptionArray.getJSONObject(0);
                                if(buySubscriptionObject!=null) {
                                    if(buySubscriptionObject.has("iUserSubscriptionId")){
                                        buySubscriptionData.setUserSubscriptionId(buySubscriptionObject.getString("iUserSubscriptionId"));
                                    }
                                    if(buySubscriptionObject.has("iOrderId")){
                                        buySubscriptionData.setOrderId(buySubscriptionObject.getString("iOrderId"));
                                    }
                                    if(buySubscriptionObject.has("iSubscriptionId")){
                                        buySubscriptionData.setSubscriptionId(buySubscriptionObject.getString("iSubscriptionId"));
                                    }
                                    if(buySubscriptionObject.has("iUserId")){
                                        buySubscriptionData.setUserId(buySubscriptionObject.getString("iUserId"));
                                    }
                                    if(buySubscriptionObject.has("dStartDate")){
                                        buySubscriptionData.setStartDate(buySubscriptionObject.getString("dStartDate"));
                                    }
                                    if(buySubscriptionObject.has("dEndDate")){
                                        buySubscriptionData.setEndDate(buySubscriptionObject.getString("dEndDate"));
                                    }
                                    if(buySubscriptionObject.has("dBanFor")){
                                        buySubscriptionData.setBanFor(buySubscriptionObject.getString("dBanFor"));
                                    }
                                    if(buySubscriptionObject.has("iLocationIds")){
                                        // iLocationIds is stored through setLocationId as one
                                        // string, exactly as the server sends it.
                                        buySubscriptionData.setLocationId(buySubscriptionObject.getString("iLocationIds"));
                                    }if(buySubscriptionObject.has("vLocation")){
                                        buySubscriptionData.setLocation(buySubscriptionObject.getString("vLocation"));
                                    }
                                    if(buySubscriptionObject.has("vSubscription")){
                                        buySubscriptionData.setSubscription(buySubscriptionObject.getString("vSubscription"));
                                    }
                                    if(buySubscriptionObject.has("vPrice")){
                                        buySubscriptionData.setPrice(buySubscriptionObject.getString("vPrice"));
                                    }
                                    if(buySubscriptionObject.has("eStatus")){
                                        buySubscriptionData.setStatus(buySubscriptionObject.getString("eStatus"));
                                    }
                                    if(buySubscriptionObject.has("vSubscriptionCode")){
                                        buySubscriptionData.setSubscriptionCode(buySubscriptionObject.getString("vSubscriptionCode"));
                                    }
                                    if(buySubscriptionObject.has("vOrderCode")){
                                        buySubscriptionData.setOrderCode(buySubscriptionObject.getString("vOrderCode"));
                                    }
                                    if(buySubscriptionObject.has("dtUpdatedDate")){
                                        buySubscriptionData.setUpdatedDate(buySubscriptionObject.getString("dtUpdatedDate"));
                                    }
                                }
                            }
                            
                            // order_history is read in the same way: only its first entry is used,
                            // and an empty array throws before the history is attached.
                            if(responseObject.has("order_history")){
                                JSONArray orderHistoryArray = responseObject.getJSONArray("order_history");
                                JSONObject orderHistoryObject = orderHistoryArray.getJSONObject(0);
                                if(orderHistoryObject!=null) {
                                    if(orderHistoryObject.has("iOrderId")){
                                        orderHistory.setOrderId(orderHistoryObject.getString("iOrderId"));
                                    }
                                    if(orderHistoryObject.has("vSubscriptionId")){
                                        orderHistory.setSubscriptionId(orderHistoryObject.getString("vSubscriptionId"));
                                    }
                                    if(orderHistoryObject.has("iUserId")){
                                        orderHistory.setUserId(orderHistoryObject.getString("iUserId"));
                                    }
                                    if(orderHistoryObject.has("iLocationIds")){
                                        orderHistory.setLocationId(orderHistoryObject.getString("iLocationIds"));
                                    }
                                    if(orderHistoryObject.has("vLocation")){
                                        orderHistory.setLocation(orderHistoryObject.getString("vLocation"));
                                    }
                                    if(orderHistoryObject.has("vOrderCode")){
                                        orderHistory.setOrderCode(orderHistoryObject.getString("vOrderCode"));
                                    }
                                    if(orderHistoryObject.has("dOrderedDate")){
                                        orderHistory.setOrderDate(orderHistoryObject.getString("dOrderedDate"));
                                    }
                                    if(orderHistoryObject.has("fTotalAmount")){
                                        orderHistory.setTotalAmount(orderHistoryObject.getString("fTotalAmount"));
                                    }
                                    if(orderHistoryObject.has("vComment")){
                                        orderHistory.setComment(orderHistoryObject.getString("vComment"));
                                    }
                                    if(orderHistoryObject.has("iCustomerMeetingFlag")){
                                        // Flag values are kept as strings, so "0" and "1" are not
                                        // turned into booleans.
                                        orderHistory.setCustomerMeetingFalg(orderHistoryObject.getString("iCustomerMeetingFlag"));
                                    }
                                    if(orderHistoryObject.has("vPaymentMethod")){
                                        orderHistory.setPaymentMethod(orderHistoryObject.getString("vPaymentMethod"));
                                    }
                                    if(orderHistoryObject.has("vTransactionID")){
                                        orderHistory.setTransactionId(orderHistoryObject.getString("vTransactionID"));
                                    }
                                    if(orderHistoryObject.has("iAreaId")){
                                        orderHistory.setAreaId(orderHistoryObject.getString("iAreaId"));
                                    }
                                    if(orderHistoryObject.has("vArea")){
                                        orderHistory.setArea(orderHistoryObject.getString("vArea"));
                                    }
                                    if(orderHistoryObject.has("eType")){
                                        orderHistory.setType(orderHistoryObject.getString("eType"));
                                    }
                                    if(orderHistoryObject.has("vGatewayOrderCode")){
                                        orderHistory.setGatewayOrderCode(orderHistoryObject.getString("vGatewayOrderCode"));
                                    }
                                    if(orderHistoryObject.has("vFee")){
                                        orderHistory.setFee(orderHistoryObject.getString("vFee"));
                                    }
                                    if(orderHistoryObject.has("time_ago")){
                                        orderHistory.setTimeAgo(orderHistoryObject.getString("time_ago"));
                                    }
                                    // The subscription inside the order history is parsed into its
                                    // own object and linked to the history only after both are
                                    // complete.
                                    if(orderHistoryObject.has("order_subscription")){
                                        JSONArray orderSubscriptionArray = orderHistoryObject.getJSONArray("order_subscription");
                                        // An empty order_subscription array throws here and skips
                                        // attaching everything below, including the
                                        // buySubscriptionData already filled.
                                        JSONObject orderSubscriptionObject = orderSubscriptionArray.getJSONObject(0);
                                        if(orderSubscriptionObject!=null){
                                            if(orderSubscriptionObject.has("iUserSubscriptionId")){
                                                orderSubscription.setUserSubscriptionId(orderSubscriptionObject.getString("iUserSubscriptionId"));
                                            }
                                            if(orderSubscriptionObject.has("iOrderId")){
                                                orderSubscription.setOrderId(orderSubscriptionObject.getString("iOrderId"));
                                            }
                                            if(orderSubscriptionObject.has("iSubscriptionId")){
                                                orderSubscription.setSubscriptionId(orderSubscriptionObject.getString("iSubscriptionId"));
                                            }
                                            if(orderSubscriptionObject.has("iUserId")){
                                                orderSubscription.setUserId(orderSubscriptionObject.getString("iUserId"));
                                            }
                                            if(orderSubscriptionObject.has("dStartDate")){
                                                orderSubscription.setStartDate(orderSubscriptionObject.getString("dStartDate"));
                                            }
                                            if(orderSubscriptionObject.has("dEndDate")){
                                                orderSubscription.setEndDate(orderSubscriptionObject.getString("dEndDate"));
                                            }
                                            if(orderSubscriptionObject.has("dBanFor")){
                                                orderSubscription.setBanFor(orderSubscriptionObject.getString("dBanFor"));
                                            }
                                            if(orderSubscriptionObject.has("iLocationIds")){
                                                orderSubscription.setLocationId(orderSubscriptionObject.getString("iLocationIds"));
                                            }
                                            if(orderSubscriptionObject.has("vLocation")){
                                                orderSubscription.setLocation(orderSubscriptionObject.getString("vLocation"));
                                            }
                                            if(orderSubscriptionObject.has("vSubscription")){
                                                orderSubscription.setSubscription(orderSubscriptionObject.getString("vSubscription"));
                                            }
                                            if(orderSubscriptionObject.has("vPrice")){
                                                orderSubscription.setPrice(orderSubscriptionObject.getString("vPrice"));
                                            }
                                            if(orderSubscriptionObject.has("vSubscriptionCode")){
                                                orderSubscription.setSubscriptionCode(orderSubscriptionObject.getString("vSubscriptionCode"));
                                            }
                                        }
                                    }                                   
                                }
                            }
                            // These links are made whenever success is 1 and no exception
                            // happened, so the receipt then always holds non-null nested objects,
                            // which stay empty when their keys are absent.
                            orderHistory.setOrderSubscription(orderSubscription);                            
                            orderReceipt.setOrderHistory(orderHistory);                            
                            orderReceipt.setBuySubscriptionData(buySubscriptionData);                            
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Network errors, encoding errors and JSON errors all end here, returning the receipt
            // as filled so far with its nested objects unattached.
            ex.printStackTrace();
        }
        // The caller can tell success apart by checking the receipt's success or order id, since
        // the returned object itself is never null.
        return orderReceipt;
    }
    
}
