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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

// Static parsers that read server JSON responses for products and subscription
// purchases and fill the corresponding model objects.
public class WoodenSpoonParser {

    /**
     * Fetches one product and stores it locally. Returns null when the body is empty, the array is
     * empty, "message" is missing or "success" is not 1. Once the success check passes, a Product
     * is returned even if a later step throws; it then holds only the fields read before the
     * failure. Side effects are the message on pCoffee, the option and product rows in the
     * database, and the "product_listing_sync_time" preference.
     */
    public static Product getProductParsing(Coffee pCoffee, Activity pActivity, String pURL) {
        Product product = null;
        try {
            String liveXML = WSUtils.get(pURL);
            if (!TextUtils.isEmpty(liveXML)) {
                JSONArray jsonArray = new JSONArray(liveXML);
                if (jsonArray.length() > 0) {
                    // The message is stored before "success" is checked, so a failure message from
                    // the server still reaches pCoffee. If the key is absent, getString throws and
                    // the method returns null.
                    pCoffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
                    // org.json's getInt also accepts a numeric string, so both 1 and "1" pass this
                    // check.
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        product = new Product();

                        // The status keys and the product fields come from the same first array
                        // element. Any further elements are ignored.
                        JSONObject jsonObject =  jsonArray.getJSONObject(0);
                        if(jsonObject!= null){
                            if(jsonObject.has("iSeqNo")){
                                product.setSeqNo(jsonObject.getString("iSeqNo"));
                            }
                            if(jsonObject.has("product_id")){
                                product.setId(jsonObject.getString("product_id"));
                            }
                            if(jsonObject.has("product_name")){
                                product.setName(jsonObject.getString("product_name"));
                            }
                            if(jsonObject.has("image_url")){
                                product.setImageURL(jsonObject.getString("image_url"));
                            }
                            if(jsonObject.has("description")){
                                // Only the description is trimmed; every other text field is
                                // stored exactly as received.
                                product.setDescription(jsonObject.getString("description").trim());
                            }
                            if(jsonObject.has("product_tag")){
                                product.setProductTag(jsonObject.getString("product_tag"));
                            }
                            if(jsonObject.has("price")){
                                product.setPrice(jsonObject.getString("price"));
                            }
                            if(jsonObject.has("vSelectedOptions")){
                                product.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
                            }
                            if(jsonObject.has("area_id")){
                                product.setAreaId(jsonObject.getString("area_id"));
                            }
                            if(jsonObject.has("dtDeliveryDate")){
                                product.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
                            }
                            if(jsonObject.has("delivery_time")){
                                product.setDeliveryDateString(jsonObject.getString("delivery_time"));
                            }
                            if(jsonObject.has("dtDeliveryTime")){
                                product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
                            }
                            if(jsonObject.has("Is_Branded")){
                                product.setIsBranded(jsonObject.getString("Is_Branded"));
                            }
                            if(jsonObject.has("dtDeliveryTime")){
                                product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
                            }
                            if(jsonObject.has("is_fav")){
                                // Only "Yes", in any letter case, gives true. "No", "1" or any
                                // other text gives false.
                                product.setFavorite(jsonObject.getString("is_fav").equalsIgnoreCase("Yes"));
                            }
                            if(jsonObject.has("is_deliverable")){
                                product.setDeliverable(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
                            }
                            if(jsonObject.has("product_label")){
                                product.setProductLable(jsonObject.getString("product_label"));
                            }
                            // When both keys are present, "category_id" is read later and is the
                            // value kept.
                            if(jsonObject.has("products_category")){
                                product.setCategoryId(jsonObject.getString("products_category"));
                            }
                            if(jsonObject.has("category_id")){
                                product.setCategoryId(jsonObject.getString("category_id"));
                            }
                            if(jsonObject.has("category_name")){
                                product.setCategoryName(jsonObject.getString("category_name"));
                            }
                            if(jsonObject.has("area_id")){
                                product.setAreaId(jsonObject.getString("area_id"));
                            }
                            if(jsonObject.has("area_name")){
                                product.setAreaName(jsonObject.getString("area_name"));
                            }

                            if(jsonObject.has("product_stock")){
                                product.setStock(jsonObject.getString("product_stock"));
                            }
                            if(jsonObject.has("expire_date")){
                                product.setExpireDateString(jsonObject.getString("expire_date"));
                            }
                            if(jsonObject.has("dtExpiryDate")){
                                product.setExpireDateOnly(jsonObject.getString("dtExpiryDate"));
                            }
                            if(jsonObject.has("dtExpiryTime")){
                                product.setExpireTimeOnly(jsonObject.getString("dtExpiryTime"));
                            }
                            if(jsonObject.has("is_expired")){
                                product.setExpired(jsonObject.getString("is_expired").equalsIgnoreCase("Yes"));
                            }
                            if(jsonObject.has("is_deliverable")){
                                product.setDeliverable(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
                            }
                            if(jsonObject.has("fAreaVat")){
                                product.setVatOnArea(jsonObject.getString("fAreaVat"));
                            }
                            if(jsonObject.has("vat_on_product")){
                                product.setVatPercentage(jsonObject.getString("vat_on_product"));
                            }
                            if(jsonObject.has("iMaxProductsPerDay")){
                                product.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
                            }
                            if(jsonObject.has("freezed_products_per_day")){
                                product.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
                            }
                            if(jsonObject.has("user_price")){
                                product.setUserPrice(jsonObject.getString("user_price"));
                            }

                            if(jsonObject.has("categories")){
                                // optJSONArray returns null for a missing key or a non-array
                                // value, so either case is skipped. Only the first category's meal
                                // flags are applied.
                                JSONArray categoryArray = jsonObject.optJSONArray("categories");
                                if(categoryArray != null && categoryArray.length() > 0){
                                    JSONObject categoryJsonObject = categoryArray.optJSONObject(0);
                                    if(categoryJsonObject != null){
                                        product.setIsBreakfastCategoryType(categoryJsonObject.optString("is_breakfast"));
                                        product.setIsLunchCategoryType(categoryJsonObject.optString("is_lunch"));
                                        product.setIsTakeAwayCategoryType(categoryJsonObject.optString("is_takeaway"));
                                    }
                                }
                            }

                            if(jsonObject.has("shift_time")){
                                JSONArray categoryShiftArray = jsonObject.optJSONArray("shift_time");
                                // The shift list is set only when the array has at least one
                                // entry. Otherwise the product's shift list is left untouched.
                                if(categoryShiftArray != null && categoryShiftArray.length() > 0){
                                    List<CategoryShiftType> categoryShiftTypes = new ArrayList<CategoryShiftType>();
                                    for(int i=0;i<categoryShiftArray.length();i++){
                                        CategoryShiftType categoryShiftType = new CategoryShiftType();
                                        // getJSONObject throws on an element that is not an
                                        // object. That ends the whole parse through the outer
                                        // catch.
                                        JSONObject categoryShiftJSonObj = categoryShiftArray.getJSONObject(i);
                                        if(categoryShiftJSonObj!=null){
                                            categoryShiftType.setShiftType(categoryShiftJSonObj.optString("shift"));
                                            categoryShiftType.setShiftOpen(categoryShiftJSonObj.optString("shift_open"));
                                            categoryShiftType.setShiftClose(categoryShiftJSonObj.optString("shift_close"));
                                            categoryShiftTypes.add(categoryShiftType);
                                        }
                                    }
                                    product.setProductCategoryShifts(categoryShiftTypes);
                                }
                            }

                            // These four calls run unconditionally. The "user_product_payment_"
                            // values are set last, so they replace the "is_company_payment" and
                            // "is_card_payment" values.
                            product.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
                            product.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));

                            product.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
                            product.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));

                            // Unlike "shift_time", an empty "pickuptime" array still sets an empty
                            // list on the product. getJSONArray throws if the value is not an
                            // array.
                            if(jsonObject.has("pickuptime")){
                                JSONArray pickUpTimeArray =    jsonObject.getJSONArray("pickuptime");
                                List<PickUpTime>pickUpTimeList = new ArrayList<PickUpTime>();
                                if(pickUpTimeArray != null && pickUpTimeArray.length()>0){
                                    for(int i=0;i<pickUpTimeArray.length();i++){
                                        JSONObject pickUpTimeObj = pickUpTimeArray.getJSONObject(i);
                                        PickUpTime pickUpTime = new PickUpTime();
                                        if(pickUpTimeObj != null){
                                            if(pickUpTimeObj.has("iDelay")){
                                                pickUpTime.setDelay(pickUpTimeObj.getString("iDelay"));
                                            }
                                            if(pickUpTimeObj.has("iPickupTimingsId")){
                                                pickUpTime.setPickupTimingsId(pickUpTimeObj.getString("iPickupTimingsId"));
                                            }
                                            if(pickUpTimeObj.has("iPickUpTimeId")){
                                                pickUpTime.setPickUpTimeId(pickUpTimeObj.getString("iPickUpTimeId"));
                                            }
                                            if(pickUpTimeObj.has("tOpeningTime")){
                                                pickUpTime.setOpeningTime(pickUpTimeObj.getString("tOpeningTime"));
                                            }
                                            if(pickUpTimeObj.has("tCloseTime")){
                                                pickUpTime.setCloseTime(pickUpTimeObj.getString("tCloseTime"));
                                            }
                                            if(pickUpTimeObj.has("tSlot")){
                                                pickUpTime.setSlot(pickUpTimeObj.getString("tSlot"));
                                            }
                                            if(pickUpTimeObj.has("iMaxOrder")){
                                                pickUpTime.setMaxOrder(pickUpTimeObj.getString("iMaxOrder"));
                                            }
                                            if(pickUpTimeObj.has("days")){
                                                pickUpTime.setDays(pickUpTimeObj.getString("days"));
                                            }
                                            pickUpTimeList.add(pickUpTime);
                                        }
                                    }
                                }
                                product.setPickUpTimes(pickUpTimeList);
                            }
                            // Stored options for this product are cleared before any new ones are
                            // written. A response without "product_options" therefore leaves the
                            // product with no stored options, and repeated syncs do not pile up
                            // rows.
                            pCoffee.getMySQLiteHelper(pActivity).deleteProductOptionsForProduct(product.getId());
                            if(jsonObject.has("product_options")){
                                JSONArray productOptionArray =    jsonObject.getJSONArray("product_options");
                                List<ProductOption>productOptionList = new ArrayList<ProductOption>();
                                if(productOptionArray != null && productOptionArray.length()>0){
                                    for(int i=0;i<productOptionArray.length();i++){
                                        JSONObject productOptionObj = productOptionArray.getJSONObject(i);
                                        ProductOption productOption = new ProductOption();
                                        if(productOptionObj != null){

                                            String eStatus="";

                                            if(productOptionObj.has("option_id")){
                                                productOption.setId(productOptionObj.getString("option_id"));
                                            }
                                            if(productOptionObj.has("option_name")){
                                                productOption.setName(productOptionObj.getString("option_name"));
                                            }
                                            if(productOptionObj.has("price")){
                                                productOption.setPrice(productOptionObj.getString("price"));
                                            }

                                            if(productOptionObj.has("eStatus")){
                                                eStatus = productOptionObj.getString("eStatus");
                                                // "Disable" and "Inactive", in any letter case, mark
                                                // the option inactive; any other status marks it
                                                // active. Without the key, setActive is not called.
                                                if(productOptionObj.getString("eStatus").equalsIgnoreCase("Disable") || productOptionObj.getString("eStatus").equalsIgnoreCase("Inactive")){
                                                    productOption.setActive(false);
                                                }else{
                                                    productOption.setActive(true);
                                                }
                                            }
                                            // The in-memory option is added even when it has no
                                            // id, name or price.
                                            productOptionList.add(productOption);

                                            ProductOptionDB optionDB = new ProductOptionDB();
                                            if(productOptionObj.has("iProductOptionId")){
                                                optionDB.setProductOptionId(productOptionObj.getString("iProductOptionId"));
                                            }
                                            if(productOptionObj.has("iAreaId")){
                                                optionDB.setAreaId(productOptionObj.getString("iAreaId"));
                                                // Each option with "iAreaId" replaces the product's
                                                // area id. With several options, the last one that
                                                // has the key decides, and it overrides the
                                                // top-level "area_id".
                                                product.setAreaId(productOptionObj.getString("iAreaId"));
                                            }
                                            if(productOptionObj.has("iOptionId")){
                                                optionDB.setOptionId(productOptionObj.getString("iOptionId"));
                                            }
                                            // When both keys are present, "option_id" is read
                                            // second and overrides "iOptionId".
                                            if(productOptionObj.has("option_id")){
                                                optionDB.setOptionId(productOptionObj.getString("option_id"));
                                            }
                                            if(productOptionObj.has("vName")){
                                                optionDB.setName(productOptionObj.getString("vName"));
                                            }
                                            if(productOptionObj.has("iProductId")){
                                                optionDB.setProductId(productOptionObj.getString("iProductId"));
                                            }
                                            if(productOptionObj.has("eStatus")){
                                                optionDB.setStatus(productOptionObj.getString("eStatus"));
                                            }
                                            if(productOptionObj.has("dtProductoptionsModifiedDate")){
                                                optionDB.setModifiedDate(productOptionObj.getString("dtProductoptionsModifiedDate"));
                                            }


                                            if(productOptionObj.has("option_name")){
                                                optionDB.setOptionName(productOptionObj.getString("option_name"));
                                            }

                                            pCoffee.getMySQLiteHelper(pActivity).insertProductOptionDB(optionDB);
                                            // The option's "option_id", "price" and "option_name"
                                            // are read with getString. If any is missing, this
                                            // throws after the option row is inserted. The outer
                                            // catch then skips the remaining options,
                                            // insertProducts and the sync-time write, and the
                                            // partly filled product is still returned.
                                            pCoffee.getMySQLiteHelper(pActivity).updateOptionData(productOptionObj.getString("option_id"),productOptionObj.getString("price"),productOptionObj.getString("option_name"),eStatus);

                                        }
                                    }
                                }
                                // The option list is set only when "product_options" is present,
                                // even if it stays empty.
                                product.setProductOptions(productOptionList);
                            }

                            // insertProducts takes a list, so the single product is wrapped in
                            // one.
                            List<Product> products = new ArrayList<Product>();
                            products.add(product);
                            pCoffee.getMySQLiteHelper(pActivity).insertProducts(products);

                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pActivity);
                            prefs.getString("product_listing_sync_time", "");

                            SharedPreferences.Editor editor = prefs.edit();
                            // The sync time is written only after the product is inserted. If
                            // "sync_time" is missing, getString throws, so the product row exists
                            // but the preference keeps its previous value.
                            editor.putString("product_listing_sync_time" , jsonArray.getJSONObject(0).getString("sync_time"));
                            editor.commit();
                        }
                    }

                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }



    /**
     * Posts the form parameters to pURL and parses the purchase result. Always returns a non-null
     * receipt. On any failure its fields are simply left unset, so callers must check its fields,
     * not null.
     */
    public static OrderReceipt buySubscriptionParsing(Coffee pCoffee,String pURL,List<NameValuePair> pParamPairs){
        OrderReceipt orderReceipt = new OrderReceipt();
        BuySubscriptionData buySubscriptionData = new BuySubscriptionData();
        OrderHistory orderHistory = new OrderHistory();
        OrderSubscription orderSubscription = new OrderSubscription();
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(pURL);
        try {
            // Parameters are form-encoded as UTF-8.
            httpPost.setEntity(new UrlEncodedFormEntity(pParamPairs, "UTF-8"));
            HttpResponse resp = httpClient.execute(httpPost);
            // The HTTP status code is not checked; any body is parsed as a JSON array. Without a
            // charset in the response's content type, EntityUtils decodes the body as ISO-8859-1.
            String response = EntityUtils.toString(resp.getEntity());
            if (!TextUtils.isEmpty(response)) {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    // org.json's getInt also accepts a numeric string, so both 1 and "1" pass this
                    // check.
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {

                        JSONObject successJsonObj=  jsonArray.getJSONObject(0);

                        if(successJsonObj!=null){

                            if(successJsonObj.has("order_id")){
                                orderReceipt.setOrderId(successJsonObj.getString("order_id"));
                            }
                            if(successJsonObj.has("sync_time")){
                                orderReceipt.setSyncTime(successJsonObj.getString("sync_time"));
                            }
                            // "success" is stored as a string here, even though it was checked as
                            // an int above.
                            if(successJsonObj.has("success")){
                                orderReceipt.setSuccess(successJsonObj.getString("success"));
                            }
                            if(successJsonObj.has("message")){
                                orderReceipt.setMessage(successJsonObj.getString("message"));
                            }

                            if(successJsonObj.has("buySubscriptionData")){
                                JSONArray buySubscriptionDataArray= successJsonObj.getJSONArray("buySubscriptionData");
                                // Only the first element is read. An empty array makes
                                // getJSONObject(0) throw. Order id, sync time, success and message
                                // are already set by then, but the history and subscription data
                                // are never attached.
                                JSONObject firstObj =  buySubscriptionDataArray.getJSONObject(0);

                                if(firstObj!=null){
                                    if(firstObj.has("iUserSubscriptionId")){
                                        buySubscriptionData.setUserSubscriptionId(firstObj.getString("iUserSubscriptionId"));
                                    }
                                    if(firstObj.has("iOrderId")){
                                        buySubscriptionData.setOrderId(firstObj.getString("iOrderId"));
                                    }
                                    if(firstObj.has("iSubscriptionId")){
                                        buySubscriptionData.setSubscriptionId(firstObj.getString("iSubscriptionId"));
                                    }
                                    if(firstObj.has("iUserId")){
                                        buySubscriptionData.setUserId(firstObj.getString("iUserId"));
                                    }
                                    if(firstObj.has("dStartDate")){
                                        buySubscriptionData.setStartDate(firstObj.getString("dStartDate"));
                                    }
                                    if(firstObj.has("dEndDate")){
                                        buySubscriptionData.setEndDate(firstObj.getString("dEndDate"));
                                    }
                                    if(firstObj.has("dBanFor")){
                                        buySubscriptionData.setBanFor(firstObj.getString("dBanFor"));
                                    }
                                    if(firstObj.has("iLocationIds")){
                                        buySubscriptionData.setLocationId(firstObj.getString("iLocationIds"));
                                    }
                                    if(firstObj.has("vLocation")){
                                        buySubscriptionData.setLocation(firstObj.getString("vLocation"));
                                    }
                                    if(firstObj.has("vSubscription")){
                                        buySubscriptionData.setSubscription(firstObj.getString("vSubscription"));
                                    }
                                    if(firstObj.has("vPrice")){
                                        buySubscriptionData.setPrice(firstObj.getString("vPrice"));
                                    }
                                    if(firstObj.has("eStatus")){
                                        buySubscriptionData.setStatus(firstObj.getString("eStatus"));
                                    }
                                    if(firstObj.has("vSubscriptionCode")){
                                        buySubscriptionData.setSubscriptionCode(firstObj.getString("vSubscriptionCode"));
                                    }
                                    if(firstObj.has("vOrderCode")){
                                        buySubscriptionData.setOrderCode(firstObj.getString("vOrderCode"));
                                    }
                                    if(firstObj.has("dtUpdatedDate")){
                                        buySubscriptionData.setUpdatedDate(firstObj.getString("dtUpdatedDate"));
                                    }


                                }
                            }

                            if(successJsonObj.has("order_history")){
                                JSONArray orderHistoryArray= successJsonObj.getJSONArray("order_history");
                                // Only the first history entry is read. The same empty-array rule
                                // applies: an empty array throws, and nothing below is attached.
                                JSONObject firstObj =  orderHistoryArray.getJSONObject(0);

                                if(firstObj!= null){
                                    if(firstObj.has("iOrderId")){
                                        orderHistory.setOrderId(firstObj.getString("iOrderId"));
                                    }
                                    if(firstObj.has("vSubscriptionId")){
                                        orderHistory.setSubscriptionId(firstObj.getString("vSubscriptionId"));
                                    }
                                    if(firstObj.has("iUserId")){
                                        orderHistory.setUserId(firstObj.getString("iUserId"));
                                    }
                                    if(firstObj.has("iLocationIds")){
                                        orderHistory.setLocationId(firstObj.getString("iLocationIds"));
                                    }
                                    if(firstObj.has("vLocation")){
                                        orderHistory.setLocation(firstObj.getString("vLocation"));
                                    }
                                    if(firstObj.has("vOrderCode")){
                                        orderHistory.setOrderCode(firstObj.getString("vOrderCode"));
                                    }
                                    if(firstObj.has("dOrderedDate")){
                                        orderHistory.setOrderDate(firstObj.getString("dOrderedDate"));
                                    }
                                    if(firstObj.has("fTotalAmount")){
                                        orderHistory.setTotalAmount(firstObj.getString("fTotalAmount"));
                                    }
                                    if(firstObj.has("vComment")){
                                        orderHistory.setComment(firstObj.getString("vComment"));
                                    }
                                    if(firstObj.has("iCustomerMeetingFlag")){
                                        orderHistory.setCustomerMeetingFalg(firstObj.getString("iCustomerMeetingFlag"));
                                    }
                                    if(firstObj.has("vPaymentMethod")){
                                        orderHistory.setPaymentMethod(firstObj.getString("vPaymentMethod"));
                                    }
                                    if(firstObj.has("vTransactionID")){
                                        orderHistory.setTransactionId(firstObj.getString("vTransactionID"));
                                    }
                                    if(firstObj.has("iAreaId")){
                                        orderHistory.setAreaId(firstObj.getString("iAreaId"));
                                    }
                                    if(firstObj.has("vArea")){
                                        orderHistory.setArea(firstObj.getString("vArea"));
                                    }
                                    if(firstObj.has("eType")){
                                        orderHistory.setType(firstObj.getString("eType"));
                                    }
                                    if(firstObj.has("vGatewayOrderCode")){
                                        orderHistory.setGatewayOrderCode(firstObj.getString("vGatewayOrderCode"));
                                    }
                                    if(firstObj.has("vFee")){
                                        orderHistory.setFee(firstObj.getString("vFee"));
                                    }
                                    if(firstObj.has("time_ago")){
                                        orderHistory.setTimeAgo(firstObj.getString("time_ago"));
                                    }

                                    if(firstObj.has("order_subscription")){
                                        JSONArray jsonArray2 =  firstObj.getJSONArray("order_subscription");
                                        // Only the first nested subscription is read. An empty
                                        // array throws, and neither the history nor the purchase
                                        // data gets attached to the receipt.
                                        JSONObject secondObj =   jsonArray2.getJSONObject(0);

                                        if(secondObj != null){
                                            if(secondObj.has("iUserSubscriptionId")){
                                                orderSubscription.setUserSubscriptionId(secondObj.getString("iUserSubscriptionId"));
                                            }

                                            if(secondObj.has("iOrderId")){
                                                orderSubscription.setOrderId(secondObj.getString("iOrderId"));
                                            }
                                            if(secondObj.has("iSubscriptionId")){
                                                orderSubscription.setSubscriptionId(secondObj.getString("iSubscriptionId"));
                                            }
                                            if(secondObj.has("iUserId")){
                                                orderSubscription.setUserId(secondObj.getString("iUserId"));
                                            }
                                            if(secondObj.has("dStartDate")){
                                                orderSubscription.setStartDate(secondObj.getString("dStartDate"));
                                            }
                                            if(secondObj.has("dEndDate")){
                                                orderSubscription.setEndDate(secondObj.getString("dEndDate"));
                                            }
                                            if(secondObj.has("dBanFor")){
                                                orderSubscription.setBanFor(secondObj.getString("dBanFor"));
                                            }
                                            if(secondObj.has("iLocationIds")){
                                                orderSubscription.setLocationId(secondObj.getString("iLocationIds"));
                                            }
                                            if(secondObj.has("vLocation")){
                                                orderSubscription.setLocation(secondObj.getString("vLocation"));
                                            }
                                            if(secondObj.has("vSubscription")){
                                                orderSubscription.setSubscription(secondObj.getString("vSubscription"));
                                            }
                                            if(secondObj.has("vPrice")){
                                                orderSubscription.setPrice(secondObj.getString("vPrice"));
                                            }
                                            if(secondObj.has("vSubscriptionCode")){
                                                orderSubscription.setSubscriptionCode(secondObj.getString("vSubscriptionCode"));
                                            }
                                        }
                                    }
                                }


                            }
                            // These links are made whenever the success object was parsed without
                            // an exception. If "order_history" or "buySubscriptionData" is absent,
                            // the receipt still carries the empty objects created at the top.
                            orderHistory.setOrderSubscription(orderSubscription);
                            orderReceipt.setOrderHistory(orderHistory);
                            orderReceipt.setBuySubscriptionData(buySubscriptionData);
                        }
                    }

                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return orderReceipt;
    }

}
