package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class HEDParser {

    /**
     * Fetches the product list from url, stores products and their options in the local database
     * and saves the server sync time. Returns location_area_status from the first element, or ""
     * if the request, parsing or that key fails. Every exception is printed and swallowed, so
     * callers only ever see the returned string.
     */
    public static String getRefreshedProductParsing(final Coffee coffee, final Activity activity, final String url) {
        List<Product> productList = new ArrayList<Product>();
        String isLocationEnabled = "";

        try {

            String response = WSUtils.get(url);

            if (response != null) {
                JSONArray jar = new JSONArray(response);
                if (jar.length() > 0) {
                    // Element 0 holds the response-level fields (message, success,
                    // location_area_status, sync_time). The loop below starts at 0, so element 0
                    // is also parsed as a product.
                    coffee.setMessage(jar.getJSONObject(0).getString("message"));
                    if (jar.getJSONObject(0).has("location_area_status"))
                        isLocationEnabled = jar.getJSONObject(0).getString("location_area_status");

                    // Only success == 1 writes products, options or the sync time. A missing
                    // "success" key throws, and location_area_status may already be set by then.
                    if (jar.getJSONObject(0).getInt("success") == 1) {

                        for (int i = 0; i < jar.length(); i++) {

                            JSONObject jobj = jar.getJSONObject(i);

                            if (jobj != null) {

                                Product data = new Product();

                                if(jobj.has("product_id"))
                                    data.setId(jobj.getString("product_id"));
                                if(jobj.has("iSeqNo"))
                                    data.setSeqNo(jobj.getString("iSeqNo"));
                                if(jobj.has("product_name"))
                                    data.setName(jobj.getString("product_name"));
                                if(jobj.has("image_url"))
                                    data.setImageURL(jobj.getString("image_url"));
                                if(jobj.has("description"))
                                    data.setDescription(jobj.getString("description").trim());
                                if(jobj.has("product_tag"))
                                    data.setProductTag(jobj.getString("product_tag"));
                                if(jobj.has("price"))
                                    data.setPrice(jobj.getString("price"));
                                if(jobj.has("vSelectedOptions"))
                                    data.setSelectedOptions(jobj.getString("vSelectedOptions"));
                                if(jobj.has("area_id"))
                                    data.setAreaId(jobj.getString("area_id"));
                                if(jobj.has("dtDeliveryDate"))
                                    data.setDeliveryDate(jobj.getString("dtDeliveryDate"));
                                if(jobj.has("dtDeliveryTime"))
                                    data.setDeliveryTime(jobj.getString("dtDeliveryTime"));
                                if(jobj.has("delivery_time"))
                                    data.setDeliveryDateString(jobj.getString("delivery_time"));
                                if(jobj.has("Is_Branded"))
                                    data.setIsBranded(jobj.getString("Is_Branded"));
                                if(jobj.has("product_label"))
                                    data.setProductLable(jobj.getString("product_label"));
                                if(jobj.has("category_id"))
                                    data.setCategoryId(jobj.getString("category_id"));
                                // Read after category_id, so products_category wins when both are
                                // present.
                                if(jobj.has("products_category"))
                                    data.setCategoryId(jobj.getString("products_category"));
                                if(jobj.has("category_name"))
                                    data.setCategoryName(jobj.getString("category_name"));
                                if(jobj.has("area_name"))
                                    data.setAreaName(jobj.getString("area_name"));
                                if(jobj.has("product_stock"))
                                    data.setStock(jobj.getString("product_stock"));
                                if(jobj.has("expire_date"))
                                    data.setExpireDateString(jobj.getString("expire_date"));
                                if(jobj.has("dtExpiryDate"))
                                    data.setExpireDateOnly(jobj.getString("dtExpiryDate"));
                                if(jobj.has("dtExpiryTime"))
                                    data.setExpireTimeOnly(jobj.getString("dtExpiryTime"));
                                // Only "Yes", in any letter case, gives true. Any other value
                                // gives false. If the key is absent the setter is not called at
                                // all.
                                if(jobj.has("is_expired"))
                                    data.setExpired((jobj.getString("is_expired").equalsIgnoreCase("Yes")) ? true : false);
                                if(jobj.has("is_deliverable"))
                                    data.setDeliverable((jobj.getString("is_deliverable").equalsIgnoreCase("Yes")) ? true : false);
                                if(jobj.has("location_area_status"))
                                    data.setLocationAreaStatus(jobj.getString("location_area_status"));
                                // Read after image_url, so the cover image replaces it when both
                                // are present.
                                if(jobj.has("cover_product_image"))
                                    data.setImageURL(jobj.getString("cover_product_image"));
                                if(jobj.has("fAreaVat"))
                                    data.setVatOnArea(jobj.getString("fAreaVat"));
                                if(jobj.has("vat_on_product"))
                                    data.setVatPercentage(jobj.getString("vat_on_product"));
                                if(jobj.has("iMaxProductsPerDay"))
                                    data.setMaxProductsPerDay(jobj.getString("iMaxProductsPerDay"));
                                if(jobj.has("freezed_products_per_day"))
                                    data.setFreezedProductsPerDay(jobj.getString("freezed_products_per_day"));
                                if(jobj.has("user_price"))
                                    data.setUserPrice(jobj.getString("user_price"));

                                // Both pairs always run, and optString returns "" for a missing
                                // key. The second pair therefore replaces whatever the first pair
                                // set.
                                data.setDepartmentPaymentAllowed(jobj.optString("is_company_payment"));
                                data.setCreditCardPaymentAllowed(jobj.optString("is_card_payment"));

                                data.setDepartmentPaymentAllowed(jobj.optString("user_product_payment_eDepartmentPaymentAllow"));
                                data.setCreditCardPaymentAllowed(jobj.optString("user_product_payment_eCreditCard"));

                                // An empty "pickuptime" array still sets an empty list, unlike a
                                // missing key, which leaves the pickup times untouched.
                                if(jobj.has("pickuptime")){

                                    JSONArray pickupArr = jobj.getJSONArray("pickuptime");

                                    List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();

                                    if(pickupArr != null && pickupArr.length() > 0){
                                        for (int j = 0; j < pickupArr.length(); j++) {
                                            JSONObject pickupobj = pickupArr.getJSONObject(j);

                                            PickUpTime pickUpTimeObj = new PickUpTime();

                                            if(pickupobj != null){
                                                if(pickupobj.has("iDelay"))
                                                    pickUpTimeObj.setDelay(pickupobj.getString("iDelay"));

                                                if(pickupobj.has("iPickupTimingsId"))
                                                    pickUpTimeObj.setPickupTimingsId(pickupobj.getString("iPickupTimingsId"));

                                                if(pickupobj.has("iPickUpTimeId"))
                                                    pickUpTimeObj.setPickUpTimeId(pickupobj.getString("iPickUpTimeId"));

                                                if(pickupobj.has("tOpeningTime"))
                                                    pickUpTimeObj.setOpeningTime(pickupobj.getString("tOpeningTime"));

                                                if(pickupobj.has("tCloseTime"))
                                                    pickUpTimeObj.setCloseTime(pickupobj.getString("tCloseTime"));

                                                if(pickupobj.has("tSlot"))
                                                    pickUpTimeObj.setSlot(pickupobj.getString("tSlot"));

                                                if(pickupobj.has("iMaxOrder"))
                                                    pickUpTimeObj.setMaxOrder(pickupobj.getString("iMaxOrder"));

                                                if(pickupobj.has("days"))
                                                    pickUpTimeObj.setDays(pickupobj.getString("days"));

                                                pickUpTimes.add(pickUpTimeObj);
                                            }
                                        }//for loop end
                                    }

                                    data.setPickUpTimes(pickUpTimes);
                                }

                                // Stored options for this product are cleared before any are
                                // inserted, so each refresh replaces them instead of appending.
                                // This runs even when product_options is absent, which leaves the
                                // product with no stored options.
                                coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(data.getId());

                                if (jobj.has("product_options")) {

                                    JSONArray productArr = jobj.getJSONArray("product_options");

                                    if (productArr != null && productArr.length() > 0) {

                                        List<ProductOption> productList2 = new ArrayList<ProductOption>();

                                        for (int j = 0; j < productArr.length(); j++) {

                                            JSONObject pjobj = productArr.getJSONObject(j);

                                            if (pjobj != null) {

                                                ProductOption pdata = new ProductOption();

                                                if (pjobj.has("option_id"))
                                                    pdata.setId(pjobj.getString("option_id"));
                                                if (pjobj.has("option_name"))
                                                    pdata.setName(pjobj.getString("option_name"));
                                                if (pjobj.has("price"))
                                                    pdata.setPrice(pjobj.getString("price"));
                                                // Stays "" when eStatus is missing, and that "" is
                                                // what updateOptionData receives.
                                                String temp = "";
                                                if (pjobj.has("eStatus")) {
                                                    temp = pjobj.getString("eStatus");
                                                    // Only "Disable" or "Inactive" deactivate an option.
                                                    // Any other status activates it, and a missing
                                                    // status leaves setActive uncalled.
                                                    if (pjobj.getString("eStatus").equalsIgnoreCase("Disable")
                                                            || pjobj.getString("eStatus")
                                                            .equalsIgnoreCase("Inactive"))
                                                        pdata.setActive(false);
                                                    else
                                                        pdata.setActive(true);
                                                }

                                                productList2.add(pdata);

                                                ProductOptionDB productOptionDB = new ProductOptionDB();
                                                if (pjobj.has("iProductOptionId"))
                                                    productOptionDB.setProductOptionId((pjobj.getString("iProductOptionId")));
                                                if (pjobj.has("iAreaId"))
                                                    productOptionDB.setAreaId((pjobj.getString("iAreaId")));
                                                if (pjobj.has("iAreaId"))
                                                    data.setAreaId((pjobj.getString("iAreaId")));
                                                if (pjobj.has("iOptionId"))
                                                    productOptionDB.setOptionId((pjobj.getString("iOptionId")));
                                                if (pjobj.has("iOptionId"))
                                                    data.setAreaId((pjobj.getString("iAreaId")));
                                                // Read after iOptionId, so option_id wins when both
                                                // are present.
                                                if (pjobj.has("option_id"))
                                                    productOptionDB.setOptionId((pjobj.getString("option_id")));
                                                if (pjobj.has("vName"))
                                                    productOptionDB.setName((pjobj.getString("vName")));
                                                if (pjobj.has("iProductId"))
                                                    productOptionDB.setProductId((pjobj.getString("iProductId")));
                                                if (pjobj.has("eStatus"))
                                                    productOptionDB.setStatus((pjobj.getString("eStatus")));
                                                if (pjobj.has("dtProductoptionsModifiedDate"))
                                                    productOptionDB.setModifiedDate((pjobj.getString("dtProductoptionsModifiedDate")));
                                                if (pjobj.has("option_name"))
                                                    productOptionDB.setOptionName((pjobj.getString("option_name")));
                                                // Database writes for options happen inside the
                                                // loop. If a later product throws, the options
                                                // already written stay, but no products are
                                                // inserted.
                                                coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);

                                                // getString throws if option_id, price or
                                                // option_name is missing. That aborts the whole
                                                // refresh through the outer catch.
                                                coffee.getMySQLiteHelper(activity).updateOptionData(
                                                        pjobj.getString("option_id"),
                                                        pjobj.getString("price"), pjobj.getString("option_name"), temp);
                                            }
                                        }

                                        data.setProductOptions(productList2);
                                    }

                                }
                                productList.add(data);
                            }
                        }

                        // Products are inserted in one call only after every element has parsed.
                        coffee.getMySQLiteHelper(activity).insertProducts(productList);

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                        pref.getString("product_listing_sync_time", "");

                        SharedPreferences.Editor editor = pref.edit();
                        // sync_time is read from element 0 after the products are stored. If it is
                        // missing, the products stay written but the previous sync time is kept.
                        editor.putString("product_listing_sync_time", jar.getJSONObject(0).getString("sync_time"));
                        editor.commit();
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isLocationEnabled;
    }

}
