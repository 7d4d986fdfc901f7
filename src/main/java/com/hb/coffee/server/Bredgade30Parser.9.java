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

/**
 * Turns the product listing response into model objects and writes products, options and the sync
 * time to local storage as it goes.
 */
public class Bredgade30Parser {

    /**
     * Calls the webservice for the refreshed product listing, stores the
     * products, their options and the returned sync time locally.
     *
     * @param coffee the application object holding the database helper
     * @param activity the activity
     * @param url the webservice url
     * @return the location area status of the response, or an empty string
     */
    public static String getRefreshedProductParsing(Coffee coffee,
            Activity activity, String url) {

        // Products are collected here so they can be written to the database in a single call
        // after the loop.
        List<Product> productsList = new ArrayList<Product>();
        // This stays empty unless element 0 carries location_area_status.
        String locationStatus = "";
        try {
            String vResultArray = WSUtils.get(url);

            // A null response skips all parsing and storage, and the empty status is returned.
            if (vResultArray != null) {
                JSONArray jsonArray = new JSONArray(vResultArray);
                // An empty array stores nothing, leaves the message unchanged and returns the
                // empty status.
                if (jsonArray.length() > 0) {

                    // Keep the server message for display
                    coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));

                    // This is read before the success check, so the status is returned even when
                    // success is not 1. If reading message above throws, nothing is set and the
                    // empty string is returned.
                    if (jsonArray.getJSONObject(0).has("location_area_status")) {
                        locationStatus = jsonArray.getJSONObject(0)
                                .getString("location_area_status");
                    }
                    // Element 0 carries the response-wide fields (success, sync_time,
                    // location_area_status) and is also parsed as a product, because the loop
                    // starts at index 0. A change that moves the header out of the array would
                    // shift every product by one.
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            if (jObj != null) {
                                Product product = new Product();
                                if (jObj.has("product_id")) {
                                    product.setId(jObj.getString("product_id"));
                                }
                                if (jObj.has("iSeqNo")) {
                                    product.setSeqNo(jObj.getString("iSeqNo"));
                                }
                                if (jObj.has("product_name")) {
                                    product.setName(jObj
                                            .getString("product_name"));
                                }
                                if (jObj.has("image_url")) {
                                    product.setImageURL(jObj
                                            .getString("image_url"));
                                }
                                if (jObj.has("description")) {
                                    // Description is the only field trimmed; all other values are
                                    // stored exactly as received.
                                    product.setDescription(jObj
                                            .getString("description").trim());
                                }
                                if (jObj.has("product_tag")) {
                                    product.setProductTag(jObj
                                            .getString("product_tag"));
                                }
                                if (jObj.has("price")) {
                                    product.setPrice(jObj.getString("price"));
                                }
                                if (jObj.has("vSelectedOptions")) {
                                    product.setSelectedOptions(jObj
                                            .getString("vSelectedOptions"));
                                }
                                if (jObj.has("area_id")) {
                                    product.setAreaId(jObj.getString("area_id"));
                                }
                                if (jObj.has("dtDeliveryDate")) {
                                    product.setDeliveryDate(jObj
                                            .getString("dtDeliveryDate"));
                                }
                                if (jObj.has("dtDeliveryTime")) {
                                    product.setDeliveryTime(jObj
                                            .getString("dtDeliveryTime"));
                                }
                                if (jObj.has("delivery_time")) {
                                    product.setDeliveryDateString(jObj
                                            .getString("delivery_time"));
                                }
                                if (jObj.has("Is_Branded")) {
                                    product.setIsBranded(jObj
                                            .getString("Is_Branded"));
                                }
                                if (jObj.has("product_label")) {
                                    product.setProductLable(jObj
                                            .getString("product_label"));
                                }
                                if (jObj.has("category_id")) {
                                    product.setCategoryId(jObj
                                            .getString("category_id"));
                                }
                                // products_category is applied after category_id and wins when
                                // both are present.
                                if (jObj.has("products_category")) {
                                    product.setCategoryId(jObj
                                            .getString("products_category"));
                                }
                                if (jObj.has("category_name")) {
                                    product.setCategoryName(jObj
                                            .getString("category_name"));
                                }
                                if (jObj.has("area_name")) {
                                    product.setAreaName(jObj
                                            .getString("area_name"));
                                }
                                if (jObj.has("product_stock")) {
                                    product.setStock(jObj
                                            .getString("product_stock"));
                                }
                                if (jObj.has("expire_date")) {
                                    product.setExpireDateString(jObj.
                                            getString("expire_date"));
                                }
                                if (jObj.has("dtExpiryDate")) {
                                    product.setExpireDateOnly(jObj.
                                            getString("dtExpiryDate"));
                                }
                                if (jObj.has("dtExpiryTime")) {
                                    product.setExpireTimeOnly(jObj.
                                            getString("dtExpiryTime"));
                                }
                                // The flag becomes true only for Yes in any letter case. Any other
                                // text gives false, and an absent key leaves the product's own
                                // default.
                                if (jObj.has("is_expired")) {
                                    product.setExpired(jObj
                                            .getString("is_expired")
                                            .equalsIgnoreCase("Yes") ? true
                                            : false);
                                }
                                if (jObj.has("is_deliverable")) {
                                    product.setDeliverable(jObj
                                            .getString("is_deliverable")
                                            .equalsIgnoreCase("Yes") ? true
                                            : false);
                                }
                                if (jObj.has("location_area_status")) {
                                    product.setLocationAreaStatus(jObj
                                            .getString("location_area_status"));
                                }

                                // This runs after image_url, so cover_product_image replaces it
                                // when both keys are present.
                                if (jObj.has("cover_product_image")) {
                                    product.setImageURL(jObj
                                            .getString("cover_product_image"));
                                }
                                if (jObj.has("fAreaVat")) {

                                    product.setVatOnArea(jObj
                                            .getString("fAreaVat"));

                                }
                                if (jObj.has("vat_on_product")) {

                                    product.setVatPercentage(jObj
                                            .getString("vat_on_product"));

                                }
                                if (jObj.has("iMaxProductsPerDay")) {

                                    product.setMaxProductsPerDay(jObj
                                            .getString("iMaxProductsPerDay"));

                                }
                                if (jObj.has("freezed_products_per_day")) {

                                    product.setFreezedProductsPerDay(jObj.
                                            getString("freezed_products_per_day"));

                                }
                                if (jObj.has("user_price")) {
                                    product.setUserPrice(jObj.
                                            getString("user_price"));
                                }

                                // The second pair of calls below always runs, so the product keeps
                                // the values from the user_product_payment keys. optString gives
                                // an empty string for an absent key instead of throwing.
                                product.setDepartmentPaymentAllowed(jObj
                                        .optString("is_company_payment"));
                                product.setCreditCardPaymentAllowed(jObj
                                        .optString("is_card_payment"));

                                product.setDepartmentPaymentAllowed(jObj
                                        .optString("user_product_payment_eDepartmentPaymentAllow"));
                                product.setCreditCardPaymentAllowed(jObj
                                        .optString("user_product_payment_eCreditCard"));

                                // A present but empty array still gives the product an empty list,
                                // while an absent key leaves its pick-up times unset. getJSONArray
                                // throws if the value is not an array, which aborts the whole
                                // parse.
                                if (jObj.has("pickuptime")) {
                                    JSONArray vResultArrayPickupTimings = jObj
                                            .getJSONArray("pickuptime");

                                    List<PickUpTime> pickUpTimesList = new ArrayList<PickUpTime>();
                                    if (vResultArrayPickupTimings != null
                                            && vResultArrayPickupTimings
                                            .length() > 0) {
                                        for (int j = 0; j < vResultArrayPickupTimings
                                                .length(); j++) {
                                            JSONObject result = vResultArrayPickupTimings
                                                    .getJSONObject(j);
                                            PickUpTime pickUpTime = new PickUpTime();
                                            if (result != null) {
                                                if (result.has("iDelay")) {
                                                    pickUpTime.setDelay(result
                                                            .getString("iDelay"));
                                                }
                                                if (result
                                                        .has("iPickupTimingsId")) {
                                                    pickUpTime
                                                            .setPickupTimingsId(result
                                                                    .getString("iPickupTimingsId"));
                                                }
                                                if (result
                                                        .has("iPickUpTimeId")) {
                                                    pickUpTime
                                                            .setPickUpTimeId(result
                                                                    .getString("iPickUpTimeId"));
                                                }
                                                if (result
                                                        .has("tOpeningTime")) {
                                                    pickUpTime
                                                            .setOpeningTime(result
                                                                    .getString("tOpeningTime"));
                                                }
                                                if (result.has("tCloseTime")) {
                                                    pickUpTime
                                                            .setCloseTime(result
                                                                    .getString("tCloseTime"));
                                                }
                                                if (result.has("tSlot")) {
                                                    pickUpTime.setSlot(result
                                                            .getString("tSlot"));
                                                }
                                                if (result.has("iMaxOrder")) {
                                                    pickUpTime
                                                            .setMaxOrder(result
                                                                    .getString("iMaxOrder"));
                                                }
                                                if (result.has("days")) {
                                                    pickUpTime.setDays(result
                                                            .getString("days"));
                                                }
                                                pickUpTimesList.add(pickUpTime);
                                            }
                                        }
                                    }
                                    // The list holds only the entries that parsed, in response
                                    // order.
                                    product.setPickUpTimes(pickUpTimesList);
                                }

                                // Stored options for this product are cleared before
                                // product_options is checked. A product that arrives with no
                                // options, or an empty array, ends up with none stored. Options
                                // that were dropped on the server therefore do not linger locally.
                                coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product
                                        .getId());
                                if (jObj.has("product_options")) {

                                    JSONArray jsonOptionsArray = jObj
                                            .getJSONArray("product_options");
                                    if (jsonOptionsArray != null
                                            && jsonOptionsArray.length() > 0) {
                                        List<ProductOption> productOptionsList = new ArrayList<ProductOption>();
                                        for (int j = 0; j < jsonOptionsArray
                                                .length(); j++) {
                                            JSONObject jsonObj = jsonOptionsArray
                                                    .getJSONObject(j);
                                            if (jsonObj != null) {
                                                ProductOption productOption = new ProductOption();
                                                if (jsonObj.has("option_id")) {
                                                    productOption.setId(jsonObj
                                                            .getString("option_id"));
                                                }
                                                if (jsonObj.has("option_name")) {
                                                    productOption
                                                            .setName(jsonObj
                                                                    .getString("option_name"));
                                                }
                                                if (jsonObj.has("price")) {
                                                    productOption
                                                            .setPrice(jsonObj
                                                                    .getString("price"));
                                                }

                                                // The status stays empty when the key is absent and
                                                // is passed as is to updateOptionData.
                                                String eStatus = "";
                                                if (jsonObj.has("eStatus")) {
                                                    eStatus = jsonObj
                                                            .getString("eStatus");
                                                    // Only Disable or Inactive, in any letter case, mark
                                                    // the option inactive. Any other status marks it
                                                    // active. Without eStatus, the active flag is not
                                                    // set here.
                                                    if (jsonObj
                                                            .getString("eStatus")
                                                            .equalsIgnoreCase(
                                                            "Disable")
                                                            || jsonObj
                                                            .getString(
                                                            "eStatus")
                                                            .equalsIgnoreCase(
                                                            "Inactive")) {
                                                        productOption
                                                                .setActive(false);
                                                    } else {
                                                        productOption
                                                                .setActive(true);
                                                    }

                                                }
                                                productOptionsList.add(
                                                        productOption);

                                                // This is the stored form of the option, filled from
                                                // the same JSON entry as the display model above.
                                                ProductOptionDB productOptionDB = new ProductOptionDB();
                                                if (jsonObj
                                                        .has("iProductOptionId")) {
                                                    productOptionDB
                                                            .setProductOptionId(jsonObj
                                                                    .getString("iProductOptionId"));
                                                }
                                                // Each option that has iAreaId overwrites the
                                                // product's area id. The last such option wins over
                                                // the area_id read earlier from the product itself.
                                                if (jsonObj.has("iAreaId")) {
                                                    productOptionDB
                                                            .setAreaId(jsonObj
                                                                    .getString("iAreaId"));
                                                    product.setAreaId(jsonObj
                                                            .getString("iAreaId"));
                                                }
                                                if (jsonObj.has("iOptionId")) {
                                                    productOptionDB
                                                            .setOptionId(jsonObj
                                                                    .getString("iOptionId"));
                                                    product.setAreaId(jsonObj
                                                            .getString("iAreaId"));
                                                }
                                                // option_id is written after iOptionId, so when both
                                                // are present the stored option id comes from
                                                // option_id.
                                                if (jsonObj.has("option_id")) {
                                                    productOptionDB
                                                            .setOptionId(jsonObj
                                                                    .getString("option_id"));
                                                }
                                                if (jsonObj.has("vName")) {
                                                    productOptionDB
                                                            .setName(jsonObj
                                                                    .getString("vName"));
                                                }
                                                if (jsonObj.has("iProductId")) {
                                                    productOptionDB
                                                            .setProductId(jsonObj
                                                                    .getString("iProductId"));
                                                }
                                                if (jsonObj.has("eStatus")) {
                                                    productOptionDB
                                                            .setStatus(jsonObj
                                                                    .getString("eStatus"));
                                                }
                                                if (jsonObj
                                                        .has("dtProductoptionsModifiedDate")) {
                                                    productOptionDB
                                                            .setModifiedDate(jsonObj
                                                                    .getString("dtProductoptionsModifiedDate"));
                                                }
                                                if (jsonObj
                                                        .has("option_name")) {
                                                    productOptionDB
                                                            .setOptionName(jsonObj
                                                                    .getString("option_name"));
                                                }

                                                // One row is inserted per option, on top of the rows
                                                // cleared for this product above.
                                                coffee.getMySQLiteHelper(activity)
                                                        .insertProductOptionDB(
                                                        productOptionDB);
                                                // The getString calls throw when option_id, price or
                                                // option_name is missing. The catch below then ends
                                                // the whole parse: the option rows already written
                                                // stay, but insertProducts and the sync time are
                                                // skipped.
                                                coffee.getMySQLiteHelper(activity)
                                                        .updateOptionData(
                                                        jsonObj.getString(
                                                        "option_id"), jsonObj
                                                                .getString("price"),
                                                        jsonObj.getString(
                                                        "option_name"),
                                                        eStatus);

                                            }
                                        }
                                        // Only set when the array has entries, so a product with
                                        // no options keeps whatever list the model starts with.
                                        product.setProductOptions(productOptionsList);
                                    }
                                }

                                productsList.add(product);
                            }
                        }
                        // Products are inserted in one call only after every element has parsed. A
                        // failure in any element stores none of them.
                        coffee.getMySQLiteHelper(activity).insertProducts(
                                productsList);

                        SharedPreferences chooseAddressPrefs = PreferenceManager
                                .getDefaultSharedPreferences(activity);
                        chooseAddressPrefs
                                .getString("product_listing_sync_time", "");

                        SharedPreferences.Editor editor = chooseAddressPrefs
                                .edit();
                        // sync_time is read from element 0 only after the products are inserted.
                        // If it is missing, the exception leaves the new products stored but the
                        // previous sync time in place.
                        editor.putString("product_listing_sync_time",
                                jsonArray.getJSONObject(0).getString(
                                "sync_time"));
                        // commit writes the preference synchronously, so the new sync time is on
                        // disk before the method returns.
                        editor.commit();
                    }
                }

            }
        } catch (Exception e) {
            // Every failure (network, JSON shape, database) ends here and is only logged. The
            // caller gets whatever locationStatus held at that point, which may already be the
            // server value.
            e.printStackTrace();
        }
        return locationStatus;

    }

}
