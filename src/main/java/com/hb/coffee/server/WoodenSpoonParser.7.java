package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers that turn server JSON arrays into Product lists and mirror the results into the
 * local SQLite store through appState. In both responses the first array element carries message
 * and success.
 */
public class WoodenSpoonParser {

    /**
     * Fetches the favorites list and marks every parsed product as a favorite. Returns an empty
     * list when the body is null or empty, the array is empty, or success is not 1.
     */
    public static List<Product> getFavoritesParsing(Coffee appState,
                                                    Activity activity, String URL) {
        List<Product> products = new ArrayList<Product>();

        String jsonData = WSUtils.get(URL);

        // TextUtils.isEmpty covers both a null and an empty response.
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONArray jArray = new JSONArray(jsonData);
                // parsing after fetching
                if (jArray.length() > 0) {
                    // The message is stored before success is checked, so a failure response still
                    // passes its message on. A missing "message" key throws, and the method
                    // returns an empty list.
                    appState.setMessage(jArray.getJSONObject(0).getString(
                            "message"));
                    // A missing "success" key throws JSONException, which ends parsing with an
                    // empty list.
                    if (jArray.getJSONObject(0).getInt("success") == 1) {
                        new ArrayList<>();
                        // Stored favorites for the current areas are cleared only after the server
                        // reports success, then rebuilt row by row below. A failed response leaves
                        // the previous favorites untouched. The reset is skipped when areas or
                        // activity is null.
                        if (appState.getAreas() != null && activity != null) {
                            appState.getMySQLiteHelper(activity).resetFavorites(
                                    appState.getAreas());
                        }

                        // Starts at index 0, so the element carrying message and success is also
                        // parsed and added as a product.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);
                            // getJSONObject throws for an element that is not an object. That ends
                            // parsing and returns whatever products were collected so far.
                            if (jObject != null) {
                                Product product = new Product();
                                // Everything this endpoint returns is treated as a favorite,
                                // regardless of any is_fav field.
                                product.setFavorite(true);


                                if (jObject.has("iFavouriteId")) {
                                    product.setFavoriteId(jObject
                                            .getString("iFavouriteId"));
                                }



                                if (jObject.has("product_id")) {

                                    product.setId(jObject.getString("product_id"));
                                }


                                if (jObject.has("product_name")) {
                                    product.setName(jObject
                                            .getString("product_name"));
                                }
                                if (jObject.has("image_url")) {
                                    product.setImageURL(jObject
                                            .getString("image_url"));
                                }
                                if (jObject.has("description")) {
                                    product.setDescription(jObject
                                            .getString("description").trim());
                                }
                                if (jObject.has("product_tag")) {
                                    product.setProductTag(jObject
                                            .getString("product_tag"));
                                }

                                if (jObject.has("price")) {
                                    product.setPrice(jObject.getString("price"));

                                }
                                if (jObject.has("vSelectedOptions")) {
                                    product.setSelectedOptions(jObject.getString("vSelectedOptions"));

                                }
                                if (jObject.has("area_id")) {
                                    product.setAreaId(jObject
                                            .getString("area_id"));
                                }

                                if (jObject.has("dtDeliveryDate")) {
                                    product.setDeliveryDate(jObject.getString("dtDeliveryDate"));
                                }

                                if (jObject.has("dtDeliveryTime")) {
                                    product.setDeliveryTime(jObject.getString("dtDeliveryTime"));

                                }


                                if (jObject.has("delivery_time")) {

                                    product.setDeliveryDateString(jObject
                                            .getString("delivery_time"));

                                }


                                if (jObject.has("Is_Branded")) {


                                    product.setIsBranded(jObject
                                            .getString("Is_Branded"));


                                }


                                if (jObject.has("product_label")) {


                                    product.setProductLable(jObject
                                            .getString("product_label"));


                                }

                                if (jObject.has("category_id")) {

                                    product.setCategoryId(jObject
                                            .getString("category_id"));
                                }

                                if (jObject.has("category_name")) {
                                    product.setCategoryName(jObject
                                            .getString("category_name"));

                                }
                                if (jObject.has("area_name")) {

                                    product.setAreaName(jObject
                                            .getString("area_name"));
                                }


                                if (jObject.has("product_stock")) {
                                    product.setStock(jObject
                                            .getString("product_stock"));
                                }


                                if (jObject.has("expire_date")) {
                                    product.setExpireDateString(jObject
                                            .getString("expire_date"));
                                }


                                if (jObject.has("is_deliverable")) {

                                    // true only for "Yes" in any letter case. Any other value
                                    // gives false, and an absent key leaves the default.
                                    product.setDeliverable(jObject.getString(
                                                    "is_deliverable")
                                                    .equalsIgnoreCase("Yes")
                                    );
                                }
                                if (jObject.has("iSeqNo")) {
                                    product.setSeqNo(jObject
                                            .getString("iSeqNo"));
                                }
                                //vat information
                                if (jObject.has("fAreaVat")) {
                                    product.setVatOnArea(jObject.getString("fAreaVat"));
                                }
                                if (jObject.has("vat_on_product")) {
                                    product.setVatPercentage(jObject.getString("vat_on_product"));
                                }

                                //max products per day and freezed products
                                if (jObject.has("iMaxProductsPerDay")) {
                                    product.setMaxProductsPerDay(jObject.getString("iMaxProductsPerDay"));
                                }
                                if (jObject.has("freezed_products_per_day")) {
                                    product.setFreezedProductsPerDay(jObject.getString("freezed_products_per_day"));
                                }

                                //user price on partner credit assign
                                if (jObject.has("user_price")) {
                                    product.setUserPrice(jObject.getString("user_price"));

                                }

                                // Unlike the fields above, this is always set: optString returns
                                // "" for a missing key, so a product without is_expired becomes
                                // not expired.
                                product.setExpired(jObject.optString("is_expired").equalsIgnoreCase("Yes"));

                                if (jObject.has("categories")) {

                                    // optJSONArray gives null for a missing key or a non-array
                                    // value. Only the first category object is consulted.
                                    JSONArray categoriesArray = jObject.optJSONArray("categories");

                                    if (categoriesArray != null && categoriesArray.length() > 0) {

                                        JSONObject categoriesObject = categoriesArray.optJSONObject(0);

                                        if (categoriesObject != null) {
                                            // Each flag becomes "" when the key is missing from
                                            // the category object.
                                            product.setIsBreakfastCategoryType(categoriesObject.optString("is_breakfast"));

                                            product.setIsLunchCategoryType(categoriesObject.optString("is_lunch"));

                                            product.setIsTakeAwayCategoryType(categoriesObject.optString("is_takeaway"));

                                        }
                                    }
                                }

                                if (jObject.has("shift_time")) {

                                    JSONArray optionArray = jObject.optJSONArray("shift_time");

                                    // An empty or non-array shift_time leaves the product's shifts
                                    // unset. Each favorite gets its own list.
                                    if (optionArray != null && optionArray.length() > 0) {

                                        List<CategoryShiftType> productCategoryShifts = new ArrayList<CategoryShiftType>();

                                        for (int j = 0; j < optionArray.length(); j++) {
                                            CategoryShiftType productCategoryShift = new CategoryShiftType();
                                            JSONObject jsonObj = optionArray
                                                    .getJSONObject(j);

                                            if (jsonObj != null) {
                                                productCategoryShift.setShiftType(jsonObj.optString("shift"));

                                                productCategoryShift.setShiftOpen(jsonObj.optString("shift_open"));

                                                productCategoryShift.setShiftClose(jsonObj.optString("shift_close"));

                                                productCategoryShifts.add(productCategoryShift);
                                            }
                                        }

                                        product.setProductCategoryShifts(productCategoryShifts);

                                    }
                                }

                                // The four payment calls run in this order so that the
                                // user_product_payment_* values overwrite is_company_payment and
                                // is_card_payment. optString returns "" for a missing key, so an
                                // absent user_product key replaces the earlier value with an empty
                                // string.
                                product.setDepartmentPaymentAllowed(jObject.optString("is_company_payment"));

                                product.setCreditCardPaymentAllowed(jObject.optString("is_card_payment"));

                                product.setDepartmentPaymentAllowed(jObject.optString("user_product_payment_eDepartmentPaymentAllow"));

                                product.setCreditCardPaymentAllowed(jObject.optString("user_product_payment_eCreditCard"));

                                //PickUp Times.
                                if (jObject.has("pickup_time")) {

                                    // getJSONArray throws when pickup_time is not an array, which
                                    // ends the whole parse.
                                    JSONArray pickUpTimeArray = jObject
                                            .getJSONArray("pickup_time");

                                    List<PickUpTime> pickUpTimes =
                                            new ArrayList<PickUpTime>();

                                    // Pickup times are only set when the array is non-empty. The
                                    // product listing parser sets them even when empty.
                                    if (pickUpTimeArray != null
                                            && pickUpTimeArray.length() > 0) {
                                        for (int j = 0; j < pickUpTimeArray
                                                .length(); j++) {

                                            JSONObject jsonObj = pickUpTimeArray
                                                    .getJSONObject(j);
                                            if (jsonObj != null) {
                                                PickUpTime pickUpTime = new PickUpTime();

                                                // iDaysAhead is read only in the favorites parser.
                                                if (jsonObj.has("iDaysAhead")) {
                                                    pickUpTime.setiDaysAhead(jsonObj.getString("iDaysAhead"));
                                                }

                                                if (jsonObj.has("iDelay")) {
                                                    pickUpTime.setDelay(jsonObj.getString("iDelay"));
                                                }

                                                if (jsonObj.has("iPickupTimingsId")) {
                                                    pickUpTime.setPickupTimingsId(jsonObj.getString("iPickupTimingsId"));
                                                }

                                                if (jsonObj.has("iPickUpTimeId")) {
                                                    pickUpTime.setPickUpTimeId(jsonObj.getString("iPickUpTimeId"));
                                                }

                                                if (jsonObj.has("tOpeningTime")) {
                                                    pickUpTime.setOpeningTime(jsonObj.getString("tOpeningTime"));
                                                }

                                                if (jsonObj.has("tCloseTime")) {
                                                    pickUpTime.setCloseTime(jsonObj.getString("tCloseTime"));
                                                }

                                                if (jsonObj.has("tSlot")) {
                                                    pickUpTime.setSlot(jsonObj.getString("tSlot"));
                                                }

                                                if (jsonObj.has("iMaxOrder")) {
                                                    pickUpTime.setMaxOrder(jsonObj.getString("iMaxOrder"));
                                                }

                                                if (jsonObj.has("days")) {
                                                    pickUpTime.setDays(jsonObj.getString("days"));
                                                }

                                                pickUpTimes.add(pickUpTime);

                                            }

                                        }


                                        product.setPickUpTimes(pickUpTimes);
                                    }

                                }

                                //end pickup times.

                                // parsing options
                                if (jObject.has("product_options")) {

                                    // getJSONArray throws when product_options is not an array,
                                    // which ends the whole parse.
                                    JSONArray optionArray = jObject
                                            .getJSONArray("product_options");
                                    // Options are only set when the array is non-empty. The
                                    // product listing parser sets an empty list too.
                                    if (optionArray != null && optionArray.length() > 0) {

                                        List<ProductOption> options =
                                                new ArrayList<ProductOption>();

                                        for (int j = 0; j < optionArray.length(); j++) {
                                            JSONObject jsonObj = optionArray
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

                                                options.add(productOption);
                                            }
                                        }


                                        product.setProductOptions(options);
                                    }

                                }
                                // end parsing options

                                if (product.getId() != null) {

                                    // An empty string is stored when the favorite has no
                                    // vSelectedOptions.
                                    String selectedOptions = "";
                                    if(product.getSelectedOptions()!=null){
                                        selectedOptions = product.getSelectedOptions();
                                    }
                                    appState.getMySQLiteHelper(activity).setProductFavorite(product,selectedOptions);

                                }

                                // add to product list
                                products.add(product);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught here. The caller gets the products parsed before
                // the failure, possibly none. Runtime exceptions from the database helper reach
                // the caller.
                e.printStackTrace();
            }
        }

        return products;
    }

    /**
     * Parses the product listing. For each product it replaces the stored options, then stores all
     * products and records the server's sync_time. Returns an empty or partial list on any
     * failure.
     */
    public static List<Product> getProductsParsing(Coffee appState, String URL, Activity activity) {

        List<Product> products = new ArrayList<Product>();
        try {

            // activity is used as the Context for the default preferences, and the same editor
            // writes the sync time later.
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            prefs.getString("product_listing_sync_time", "");

            String jsonData = WSUtils.get(URL);

            if (!TextUtils.isEmpty(jsonData)) {

                JSONArray jArray = new JSONArray(jsonData);
                // parsing after fetching
                if (jArray.length() > 0) {
                    // Set before the success check, as in the favorites parser.
                    appState.setMessage(jArray.getJSONObject(0).getString(
                            "message"));

                    if (jArray.getJSONObject(0).getInt("success") == 1) {

                        // Created once outside the loop so products after the first can share it.
                        // If the first element has no usable shift_time, later products get this
                        // empty list while the first product keeps its default.
                        List<CategoryShiftType> productCategoryShifts = new ArrayList<CategoryShiftType>();

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);
                            if (jObject != null) {

                                Product product = new Product();

                                if (jObject.has("product_id")) {

                                    product.setId(jObject.getString("product_id"));
                                }

                                if (jObject.has("is_deliverable")) {

                                    product.setDeliverable(jObject.getString(
                                                    "is_deliverable")
                                                    .equalsIgnoreCase("Yes")
                                    );
                                }

                                // Set only when the key is present, unlike the favorites parser,
                                // which always sets it.
                                if (jObject.has("is_expired")) {
                                    product.setExpired(jObject.getString("is_expired").equalsIgnoreCase("Yes"));
                                }

                                if (jObject.has("dtExpiryTime")) {
                                    product.setExpireTimeOnly(jObject.getString("dtExpiryTime"));
                                }

                                if (jObject.has("dtExpiryDate")) {
                                    product.setExpireDateOnly(jObject.getString("dtExpiryDate"));
                                }

                                if (jObject.has("expire_date")) {

                                    product.setExpireDateString(jObject
                                            .getString("expire_date"));
                                }


                                if (jObject.has("product_stock")) {

                                    product.setStock(jObject
                                            .getString("product_stock"));
                                }


                                if (jObject.has("product_label")) {


                                    product.setProductLable(jObject
                                            .getString("product_label"));


                                }

                                if (jObject.has("Is_Branded")) {


                                    product.setIsBranded(jObject
                                            .getString("Is_Branded"));


                                }

                                if (jObject.has("delivery_time")) {

                                    product.setDeliveryDateString(jObject
                                            .getString("delivery_time"));

                                }


                                if (jObject.has("dtDeliveryTime")) {

                                    product.setDeliveryTime(jObject
                                            .getString("dtDeliveryTime"));

                                }

                                if (jObject.has("dtDeliveryDate")) {

                                    product.setDeliveryDate(jObject
                                            .getString("dtDeliveryDate"));

                                }

                                if (jObject.has("vSelectedOptions")) {
                                    product.setSelectedOptions(jObject.getString("vSelectedOptions"));

                                }

                                if (jObject.has("price")) {
                                    product.setPrice(jObject.getString("price"));

                                }

                                if (jObject.has("product_tag")) {
                                    product.setProductTag(jObject
                                            .getString("product_tag"));
                                }

                                if (jObject.has("description")) {
                                    product.setDescription(jObject
                                            .getString("description").trim());
                                }

                                if (jObject.has("image_url")) {
                                    product.setImageURL(jObject
                                            .getString("image_url"));
                                }

                                if (jObject.has("product_name")) {
                                    product.setName(jObject
                                            .getString("product_name"));
                                }
                                if (jObject.has("iSeqNo")) {
                                    product.setSeqNo(jObject
                                            .getString("iSeqNo"));
                                }

                                if (jObject.has("area_id")) {
                                    product.setAreaId(jObject
                                            .getString("area_id"));
                                }

                                if (jObject.has("category_id")) {
                                    product.setCategoryId(jObject
                                            .getString("category_id"));
                                }

                                // products_category is applied after category_id, so it wins when
                                // both are present.
                                if (jObject.has("products_category")) {
                                    product.setCategoryId(jObject
                                            .getString("products_category"));
                                }

                                if (jObject.has("category_name")) {
                                    product.setCategoryName(jObject
                                            .getString("category_name"));
                                }
                                if (jObject.has("area_name")) {
                                    product.setAreaName(jObject
                                            .getString("area_name"));
                                }

                                // Marked favorite only for "Yes" in any letter case. An absent key
                                // leaves the default.
                                if (jObject.has("is_fav")) {
                                    product.setFavorite(jObject.getString("is_fav").equalsIgnoreCase("Yes"));
                                }

                                //vat information
                                if (jObject.has("fAreaVat")) {
                                    product.setVatOnArea(jObject.getString("fAreaVat"));
                                }
                                if (jObject.has("vat_on_product")) {
                                    product.setVatPercentage(jObject.getString("vat_on_product"));
                                }

                                //max products per day and freezed products
                                if (jObject.has("iMaxProductsPerDay")) {
                                    product.setMaxProductsPerDay(jObject.getString("iMaxProductsPerDay"));
                                }
                                if (jObject.has("freezed_products_per_day")) {
                                    product.setFreezedProductsPerDay(jObject.getString("freezed_products_per_day"));
                                }

                                //user price on partner credit assign
                                if (jObject.has("user_price")) {
                                    product.setUserPrice(jObject.getString("user_price"));

                                }
                                //category details
                                if (jObject.has("categories")) {

                                    // Only the first category object is consulted. A missing or
                                    // non-array value is skipped.
                                    JSONArray categoriesArray = jObject.optJSONArray("categories");

                                    if (categoriesArray != null && categoriesArray.length() > 0) {

                                        JSONObject categoriesObject = categoriesArray.optJSONObject(0);

                                        if (categoriesObject != null) {
                                            product.setIsBreakfastCategoryType(categoriesObject.optString("is_breakfast"));

                                            product.setIsLunchCategoryType(categoriesObject.optString("is_lunch"));

                                            product.setIsTakeAwayCategoryType(categoriesObject.optString("is_takeaway"));

                                        }
                                    }
                                }
                                //end category details

                                if (i == 0) {

                                    //shift details
                                    if (jObject.has("shift_time")) {

                                        // shift_time is only read from the first element. Any
                                        // shift_time on later elements is ignored.
                                        JSONArray optionArray = jObject.optJSONArray("shift_time");

                                        if (optionArray != null && optionArray.length() > 0) {

                                            productCategoryShifts = new ArrayList<CategoryShiftType>();

                                            for (int j = 0; j < optionArray.length(); j++) {

                                                CategoryShiftType productCategoryShift = new CategoryShiftType();

                                                JSONObject jsonObj = optionArray
                                                        .getJSONObject(j);

                                                if (jsonObj != null) {
                                                    productCategoryShift.setShiftType(jsonObj.optString("shift"));

                                                    productCategoryShift.setShiftOpen(jsonObj.optString("shift_open"));

                                                    productCategoryShift.setShiftClose(jsonObj.optString("shift_close"));

                                                    productCategoryShifts.add(productCategoryShift);

                                                }

                                            }

                                            // The first product and every later one receive this
                                            // same list object.
                                            product.setProductCategoryShifts(productCategoryShifts);
                                        }
                                    }

                                    //end shift details
                                } else {

                                    // later products share the shifts parsed from the first one
                                    product.setProductCategoryShifts(productCategoryShifts);
                                }

                                // Same overwrite order as in the favorites parser: the
                                // user_product_payment_* values win, and an absent one writes "".
                                product.setDepartmentPaymentAllowed(jObject.optString("is_company_payment"));

                                product.setCreditCardPaymentAllowed(jObject.optString("is_card_payment"));

                                product.setDepartmentPaymentAllowed(jObject.optString("user_product_payment_eDepartmentPaymentAllow"));

                                product.setCreditCardPaymentAllowed(jObject.optString("user_product_payment_eCreditCard"));


                                if (jObject.has("pickuptime")) {

                                    // getJSONArray throws when pickuptime is not an array. Note
                                    // this key differs from pickup_time in the favorites response.
                                    JSONArray pickUpTimeArray = jObject
                                            .getJSONArray("pickuptime");

                                    List<PickUpTime> pickUpTimes =
                                            new ArrayList<PickUpTime>();

                                    if (pickUpTimeArray != null
                                            && pickUpTimeArray.length() > 0) {
                                        for (int j = 0; j < pickUpTimeArray
                                                .length(); j++) {

                                            JSONObject jsonObj = pickUpTimeArray
                                                    .getJSONObject(j);

                                            PickUpTime pickUpTime = new PickUpTime();

                                            if (jsonObj != null) {

                                                if (jsonObj.has("iDelay")) {
                                                    pickUpTime.setDelay(jsonObj.getString("iDelay"));
                                                }

                                                if (jsonObj.has("iPickupTimingsId")) {
                                                    pickUpTime.setPickupTimingsId(jsonObj.getString("iPickupTimingsId"));
                                                }

                                                if (jsonObj.has("iPickUpTimeId")) {
                                                    pickUpTime.setPickUpTimeId(jsonObj.getString("iPickUpTimeId"));
                                                }

                                                if (jsonObj.has("tOpeningTime")) {
                                                    pickUpTime.setOpeningTime(jsonObj.getString("tOpeningTime"));
                                                }

                                                if (jsonObj.has("tCloseTime")) {
                                                    pickUpTime.setCloseTime(jsonObj.getString("tCloseTime"));
                                                }

                                                if (jsonObj.has("tSlot")) {
                                                    pickUpTime.setSlot(jsonObj.getString("tSlot"));
                                                }

                                                if (jsonObj.has("iMaxOrder")) {
                                                    pickUpTime.setMaxOrder(jsonObj.getString("iMaxOrder"));
                                                }

                                                if (jsonObj.has("days")) {
                                                    pickUpTime.setDays(jsonObj.getString("days"));
                                                }

                                                pickUpTimes.add(pickUpTime);
                                            }


                                        }
                                    }

                                    // Set whenever the key is present, even for an empty array, so
                                    // the product then holds an empty list.
                                    product.setPickUpTimes(pickUpTimes);

                                }

                                // Stored options for this product are deleted before checking
                                // whether product_options is present. A product sent without that
                                // key ends up with no options in the database.
                                appState.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());

                                // parsing options
                                if (jObject.has("product_options")) {

                                    // getJSONArray throws when product_options is not an array,
                                    // which ends the whole parse.
                                    JSONArray optionArray = jObject
                                            .getJSONArray("product_options");

                                    List<ProductOption> options =
                                            new ArrayList<ProductOption>();

                                    if (optionArray != null
                                            && optionArray.length() > 0) {
                                        for (int j = 0; j < optionArray.length(); j++) {

                                            JSONObject jsonObj = optionArray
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

                                                // Stays "" when eStatus is absent, and that empty
                                                // status is what updateOptionData receives.
                                                String eStatus = "";

                                                if (jsonObj.has("eStatus")) {

                                                    eStatus = jsonObj.getString("eStatus");

                                                    // An option is active unless its eStatus is
                                                    // "Disable" or "Inactive", compared
                                                    // case-insensitively. Any other value, including an
                                                    // empty one, makes it active. When eStatus is
                                                    // absent, setActive is never called and the default
                                                    // stays.
                                                    if (!(jsonObj.getString("eStatus").equalsIgnoreCase("Disable")) && !(jsonObj.getString("eStatus").equalsIgnoreCase("Inactive"))) {
                                                        productOption.setActive(true);
                                                    } else {
                                                        productOption.setActive(false);
                                                    }
                                                }




                                                // Added whether or not it is active. Filtering
                                                // inactive options is left to whoever reads the
                                                // list.
                                                options.add(productOption);

                                                ProductOptionDB productOptionDB = new ProductOptionDB();


                                                if (jsonObj.has("iProductOptionId")) {

                                                    productOptionDB.setProductOptionId(jsonObj
                                                            .getString("iProductOptionId"));
                                                }

                                                if (jsonObj.has("iAreaId")) {

                                                    productOptionDB.setAreaId(jsonObj
                                                            .getString("iAreaId"));
                                                }

                                                if (jsonObj.has("iOptionId")) {

                                                    productOptionDB.setOptionId(jsonObj
                                                            .getString("iOptionId"));
                                                }

                                                // option_id is applied after iOptionId, so it wins
                                                // when both are present.
                                                if (jsonObj.has("option_id")) {

                                                    productOptionDB.setOptionId(jsonObj
                                                            .getString("option_id"));
                                                }

                                                if (jsonObj.has("vName")) {

                                                    productOptionDB.setName(jsonObj
                                                            .getString("vName"));
                                                }

                                                if (jsonObj.has("iProductId")) {

                                                    productOptionDB.setProductId(jsonObj
                                                            .getString("iProductId"));
                                                }

                                                if (jsonObj.has("eStatus")) {

                                                    productOptionDB.setStatus(jsonObj
                                                            .getString("eStatus"));
                                                }

                                                if (jsonObj.has("dtProductoptionsModifiedDate")) {

                                                    productOptionDB.setModifiedDate(jsonObj
                                                            .getString("dtProductoptionsModifiedDate"));
                                                }

                                                if (jsonObj.has("option_name")) {

                                                    productOptionDB.setOptionName(jsonObj
                                                            .getString("option_name"));
                                                }

                                                // One row per option is inserted after the delete
                                                // above, so the stored options match this response.
                                                appState.getMySQLiteHelper(activity)
                                                        .insertProductOptionDB(productOptionDB);

                                                // updateOptionData reads option_id, price and
                                                // option_name with getString, which throws when any
                                                // of them is missing. The exception is caught below,
                                                // so the whole listing stops: insertProducts and the
                                                // sync-time save are skipped, while options already
                                                // deleted and inserted for earlier products stay in
                                                // the database.
                                                appState.getMySQLiteHelper(activity)
                                                        .updateOptionData(jsonObj.getString("option_id"), jsonObj.getString("price"), jsonObj.getString("option_name"),eStatus);
                                            }
                                        }
                                    }

                                    // Set even when the array is empty, which clears the product's
                                    // options.
                                    product.setProductOptions(options);

                                }

                                // end parsing options
                                // add to product list

                                products.add(product);

                            }
                        }

                        // Products are written to the database only after every element parsed
                        // without an exception. A failure anywhere earlier leaves this step and
                        // the sync-time save undone, even though per-product option rows may
                        // already have changed.
                        appState.getMySQLiteHelper(activity).insertProducts(products);
                        SharedPreferences.Editor editor = prefs.edit();
                        // sync_time is read from the first element, the same one that carries
                        // message and success. If it is missing, getString throws after
                        // insertProducts has already run, so the products are stored but the
                        // previous sync time stays.
                        editor.putString("product_listing_sync_time", jArray.getJSONObject(0).getString("sync_time"));
                        // commit writes synchronously. Its boolean result is not checked.
                        editor.commit();
                        return products;

                    }
                }
            }

        } catch (Exception e) {
            // Every Exception is caught, including database and runtime errors. The list returned
            // below may then hold only part of the response.
            e.printStackTrace();
        }
        // Reached for an empty body, an empty array, a success value other than 1, or after an
        // exception. Only the fully successful path returns from inside the loop above.
        return products;
    }

}
