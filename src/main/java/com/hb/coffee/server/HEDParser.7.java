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

// Fetches server responses and parses product and favorite lists from them into Product objects.
public class HEDParser {

    /**
     * Fetches favoritesUrl and returns every entry as a Product marked as favorite. Products with
     * an id are also stored through setProductFavorite. An empty response, a failed success flag
     * or a parse error gives an empty or partial list, never null.
     */
    public static List<Product> getFavoritesParsing(Coffee coffee, Activity activity, String favoritesUrl) {
        List<Product> products = new ArrayList<Product>();
        // TextUtils.isEmpty is true for both null and "", so either skips parsing and returns the
        // empty list.
        String html = WSUtils.get(favoritesUrl);
        if (!TextUtils.isEmpty(html)) {
            try {
                JSONArray ja = new JSONArray(html);
                if (ja.length() > 0) {
                    // A missing message key throws JSONException, which is caught below. An empty
                    // list is then returned, and favorites are not reset.
                    coffee.setMessage(ja.getJSONObject(0)
                            .getString("message"));
                    // Only a success value of exactly 1 leads to parsing. Any other value returns
                    // an empty list after setting the message.
                    if (ja.getJSONObject(0).getInt("success") == 1) {
                        List<CategoryShiftType> newCategoryShiftTypeList = new ArrayList<CategoryShiftType>();
                        // The reset runs before the loop, so every setProductFavorite call below
                        // comes after it. It is skipped when areas or activity is null.
                        if (coffee.getAreas() != null && activity != null) {
                            coffee.getMySQLiteHelper(activity).resetFavorites(
                                    coffee.getAreas());
                        }
                        // The loop starts at 0, so the first element, which also carries message
                        // and success, is parsed and saved as a favorite like the rest.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jRecipe = ja.getJSONObject(i);
                            if (jRecipe != null) {
                                Product p = new Product();
                                // Every entry of this response is a favorite, whatever the server
                                // sends.
                                p.setFavorite(true);
                                if (jRecipe.has("iFavouriteId"))
                                    p.setFavoriteId(jRecipe.getString("iFavouriteId"));
                                if (jRecipe.has("product_id"))
                                    p.setId(jRecipe.getString("product_id"));
                                if (jRecipe.has("product_name"))
                                    p.setName(jRecipe.getString("product_name"));
                                if (jRecipe.has("image_url"))
                                    p.setImageURL(jRecipe.getString("image_url"));
                                if (jRecipe.has("description"))
                                    p.setDescription(jRecipe.getString("description").trim());
                                if (jRecipe.has("product_tag"))
                                    p.setProductTag(jRecipe.getString("product_tag"));
                                if (jRecipe.has("price"))
                                    p.setPrice(jRecipe.getString("price"));
                                if (jRecipe.has("vSelectedOptions"))
                                    p.setSelectedOptions(jRecipe.getString("vSelectedOptions"));

                                if (jRecipe.has("area_id"))
                                    p.setAreaId(jRecipe.getString("area_id"));
                                if (jRecipe.has("dtDeliveryDate"))
                                    p.setDeliveryDate(jRecipe
                                            .getString("dtDeliveryDate"));
                                if (jRecipe.has("dtDeliveryTime"))
                                    p.setDeliveryTime(jRecipe
                                            .getString("dtDeliveryTime"));
                                if (jRecipe.has("delivery_time"))
                                    p.setDeliveryDateString(jRecipe.getString("delivery_time"));
                                if (jRecipe.has("Is_Branded"))
                                    p.setIsBranded(jRecipe.getString("Is_Branded"));
                                if (jRecipe.has("product_label"))
                                    p.setProductLable(jRecipe.getString("product_label"));
                                if (jRecipe.has("category_id"))
                                    p.setCategoryId(jRecipe.getString("category_id"));
                                if (jRecipe.has("category_name"))
                                    p.setCategoryName(jRecipe
                                            .getString("category_name"));
                                if (jRecipe.has("area_name"))
                                    p.setAreaName(jRecipe.getString("area_name"));
                                if (jRecipe.has("product_stock"))
                                    p.setStock(jRecipe.getString("product_stock"));
                                if (jRecipe.has("expire_date"))
                                    p.setExpireDateString(jRecipe
                                            .getString("expire_date"));

                                // Only "Yes" in any letter case means deliverable; any other value
                                // sets false.
                                if (jRecipe.has("is_deliverable"))
                                    p.setDeliverable(jRecipe.getString("is_deliverable")
                                            .equalsIgnoreCase("Yes"));

                                if (jRecipe.has("iSeqNo"))
                                    p.setSeqNo(jRecipe.getString("iSeqNo"));
                                if (jRecipe.has("fAreaVat"))
                                    p.setVatOnArea(jRecipe.getString("fAreaVat"));

                                if (jRecipe.has("vat_on_product"))
                                    p.setVatPercentage(jRecipe.getString("vat_on_product"));
                                if (jRecipe.has("iMaxProductsPerDay"))
                                    p.setMaxProductsPerDay(jRecipe.getString("iMaxProductsPerDay"));
                                if (jRecipe.has("freezed_products_per_day"))
                                    p.setFreezedProductsPerDay(jRecipe.getString("freezed_products_per_day"));
                                if (jRecipe.has("user_price"))
                                    p.setUserPrice(jRecipe.getString("user_price"));

                                // optString gives "" for a missing key, so a missing is_expired
                                // always sets the flag to false here. In the product listing it is
                                // set only when the key is present.
                                p.setExpired(jRecipe.optString("is_expired").equalsIgnoreCase("Yes"));

                                if (jRecipe.has("categories")) {
                                    JSONArray categoriesList = jRecipe.optJSONArray("categories");

                                    if (categoriesList != null && categoriesList.length() > 0) {
                                        // Only the first category entry is read, and any others
                                        // are ignored. optJSONArray and optJSONObject give null
                                        // for a wrong type, so such values are skipped, not
                                        // thrown.
                                        JSONObject jCategories = categoriesList.optJSONObject(0);
                                        if (jCategories != null) {
                                            p.setIsBreakfastCategoryType(jCategories.optString("is_breakfast"));
                                            p.setIsLunchCategoryType(jCategories.optString("is_lunch"));
                                            p.setIsTakeAwayCategoryType(jCategories.optString("is_takeaway"));
                                        }
                                    }
                                }

                                // Add shift time types
                                if (jRecipe.has("shift_time")) {
                                    JSONArray shiftTimeList = jRecipe.optJSONArray("shift_time");

                                    if (shiftTimeList != null && shiftTimeList.length() > 0) {
                                        // Each product with shift_time gets its own new list, so
                                        // favorites never share shift lists. A product without
                                        // shift_time, or with an empty one, keeps no shifts.
                                        newCategoryShiftTypeList = new ArrayList<CategoryShiftType>();
                                        for (int j = 0; j < shiftTimeList.length(); j++) {
                                            CategoryShiftType categoryShiftType = new CategoryShiftType();

                                            // getJSONObject throws for an element that is not an
                                            // object. That ends the whole parse and returns the
                                            // products collected so far.
                                            JSONObject jRecipeShiftType = shiftTimeList.getJSONObject(j);
                                            if (jRecipeShiftType != null) {
                                                categoryShiftType.setShiftType(jRecipeShiftType.optString("shift"));
                                                categoryShiftType.setShiftOpen(jRecipeShiftType.optString("shift_open"));
                                                categoryShiftType.setShiftClose(jRecipeShiftType.optString("shift_close"));
                                                newCategoryShiftTypeList.add(categoryShiftType);
                                            }
                                        }
                                        p.setProductCategoryShifts(newCategoryShiftTypeList);
                                    }
                                }


                                // The two calls further down set the same fields again, so the
                                // user_product_payment keys always win. When those keys are
                                // absent, optString gives an empty string, which replaces the
                                // value read here.
                                p.setDepartmentPaymentAllowed(jRecipe.optString("is_company_payment"));
                                p.setCreditCardPaymentAllowed(jRecipe.optString("is_card_payment"));


                                p.setDepartmentPaymentAllowed(jRecipe.optString("user_product_payment_eDepartmentPaymentAllow"));

                                p.setCreditCardPaymentAllowed(jRecipe.optString("user_product_payment_eCreditCard"));


                                // This key is pickup_time with an underscore; the product listing
                                // uses pickuptime. getJSONArray throws if the value is not an
                                // array. An empty array leaves pickup times unset here.
                                if (jRecipe.has("pickup_time")) {
                                    JSONArray pickupTimeList = jRecipe.getJSONArray("pickup_time");

                                    List<PickUpTime> newPickupTimeList = new ArrayList<PickUpTime>();
                                    if (pickupTimeList != null
                                            && pickupTimeList.length() > 0) {
                                        for (int j = 0; j < pickupTimeList.length(); j++) {

                                            JSONObject jRecipePickupTime = pickupTimeList
                                                    .getJSONObject(j);
                                            if (jRecipePickupTime != null) {
                                                PickUpTime s = new PickUpTime();
                                                if (jRecipePickupTime.has("iDaysAhead"))
                                                    s.setiDaysAhead(jRecipePickupTime.getString("iDaysAhead"));
                                                if (jRecipePickupTime.has("iDelay"))
                                                    s.setDelay(jRecipePickupTime.getString("iDelay"));
                                                if (jRecipePickupTime.has("iPickupTimingsId"))
                                                    s.setPickupTimingsId(jRecipePickupTime
                                                            .getString("iPickupTimingsId"));
                                                if (jRecipePickupTime.has("iPickUpTimeId"))
                                                    s.setPickUpTimeId(jRecipePickupTime
                                                            .getString("iPickUpTimeId"));
                                                if (jRecipePickupTime.has("tOpeningTime"))
                                                    s.setOpeningTime(jRecipePickupTime
                                                            .getString("tOpeningTime"));
                                                if (jRecipePickupTime.has("tCloseTime"))
                                                    s.setCloseTime(jRecipePickupTime
                                                            .getString("tCloseTime"));
                                                if (jRecipePickupTime.has("tSlot"))
                                                    s.setSlot(jRecipePickupTime
                                                            .getString("tSlot"));
                                                if (jRecipePickupTime.has("iMaxOrder"))
                                                    s.setMaxOrder(jRecipePickupTime
                                                            .getString("iMaxOrder"));
                                                if (jRecipePickupTime.has("days"))
                                                    s.setDays(jRecipePickupTime
                                                            .getString("days"));
                                                newPickupTimeList.add(s);
                                            }
                                        }

                                        p.setPickUpTimes(newPickupTimeList);
                                    }
                                }
                                // An empty array leaves product options unset. Unlike the product
                                // listing, no stored options are deleted or inserted here.
                                if (jRecipe.has("product_options")) {
                                    JSONArray productOptions = jRecipe
                                            .getJSONArray("product_options");
                                    if (productOptions != null
                                            && productOptions.length() > 0) {
                                        List<ProductOption> productOptionList = new ArrayList<ProductOption>();
                                        for (int k = 0; k < productOptions
                                                .length(); k++) {
                                            JSONObject jProductOption = productOptions
                                                    .getJSONObject(k);
                                            if (jProductOption != null) {
                                                ProductOption productOption = new ProductOption();
                                                if (jProductOption
                                                        .has("option_id")) {
                                                    productOption
                                                            .setId(jProductOption
                                                                    .getString("option_id"));

                                                }
                                                if (jProductOption
                                                        .has("option_name")) {
                                                    productOption
                                                            .setName(jProductOption
                                                                    .getString("option_name"));

                                                }
                                                if (jProductOption
                                                        .has("price")) {
                                                    productOption
                                                            .setPrice(jProductOption
                                                                    .getString("price"));

                                                }

                                                productOptionList
                                                        .add(productOption);
                                            }
                                        }
                                        p.setProductOptions(productOptionList);

                                    }
                                }
                                // Only products with an id are written to the database, with
                                // selected options passed as "" when none were given. Products
                                // without an id are still returned.
                                if (p.getId() != null) {
                                    String selectedProds = "";
                                    if (p.getSelectedOptions() != null)
                                        selectedProds = p
                                                .getSelectedOptions();
                                    coffee.getMySQLiteHelper(activity)
                                            .setProductFavorite(p,
                                                    selectedProds);
                                }
                                // Added whether or not the product was stored above.
                                products.add(p);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Products parsed before the failing element are returned, and favorites already
                // written stay written.
                e.printStackTrace();
            }

        }
        return products;
    }


    /**
     * Fetches productsUrl, returns the parsed products, and stores them together with their
     * options and the response sync_time. The argument order differs from getFavoritesParsing: the
     * url comes before the activity. The result is empty or partial on failure, never null.
     */
    public static List<Product> getProductsParsing(Coffee coffee,
                                                   String productsUrl, Activity activity) {
        List<Product> products = new ArrayList<Product>();
        try {
            SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            settings.getString("product_listing_sync_time", "");
            String html = WSUtils.get(productsUrl);
            if (!TextUtils.isEmpty(html)) {
                JSONArray ja = new JSONArray(html);
                if (ja.length() > 0) {
                    coffee.setMessage(ja.getJSONObject(0)
                            .getString("message"));
                    // Only a success value of exactly 1 leads to parsing, storing and saving the
                    // sync time. Otherwise an empty list is returned with only the message set.
                    if (ja.getJSONObject(0).getInt("success") == 1) {
                        // Shift types come with the first product and are shared by all following ones
                        List<CategoryShiftType> newCategoryShiftTypeList = new ArrayList<CategoryShiftType>();

                        // The loop starts at 0, so the first element, which also carries message,
                        // success and sync_time, is parsed as a product too.
                        for (int i = 0; i < ja.length(); i++) {

                            JSONObject jRecipe = ja.getJSONObject(i);
                            if (jRecipe != null) {
                                Product p = new Product();
                                if (jRecipe.has("product_id"))
                                    p.setId(jRecipe.getString("product_id"));

                                if (jRecipe.has("is_deliverable"))
                                    p.setDeliverable(jRecipe.getString("is_deliverable")
                                            .equalsIgnoreCase("Yes"));
                                // Set only when the key is present, so a missing is_expired leaves
                                // the Product default unchanged.
                                if (jRecipe.has("is_expired"))
                                    p.setExpired(jRecipe.getString("is_expired")
                                            .equalsIgnoreCase("Yes"));
                                if (jRecipe.has("dtExpiryTime"))
                                    p.setExpireTimeOnly(jRecipe.getString("dtExpiryTime"));
                                if (jRecipe.has("dtExpiryDate"))
                                    p.setExpireDateOnly(jRecipe.getString("dtExpiryDate"));
                                if (jRecipe.has("expire_date"))
                                    p.setExpireDateString(jRecipe
                                            .getString("expire_date"));
                                if (jRecipe.has("product_stock"))
                                    p.setStock(jRecipe.getString("product_stock"));
                                if (jRecipe.has("product_label"))
                                    p.setProductLable(jRecipe.getString("product_label"));

                                if (jRecipe.has("Is_Branded"))
                                    p.setIsBranded(jRecipe.getString("Is_Branded"));
                                if (jRecipe.has("delivery_time"))
                                    p.setDeliveryDateString(jRecipe.getString("delivery_time"));
                                if (jRecipe.has("dtDeliveryTime"))
                                    p.setDeliveryTime(jRecipe
                                            .getString("dtDeliveryTime"));
                                if (jRecipe.has("dtDeliveryDate"))
                                    p.setDeliveryDate(jRecipe
                                            .getString("dtDeliveryDate"));
                                if (jRecipe.has("vSelectedOptions"))
                                    p.setSelectedOptions(jRecipe.getString("vSelectedOptions"));
                                if (jRecipe.has("price"))
                                    p.setPrice(jRecipe.getString("price"));
                                if (jRecipe.has("product_tag"))
                                    p.setProductTag(jRecipe.getString("product_tag"));
                                // The description is trimmed, so leading and trailing whitespace
                                // from the server is dropped.
                                if (jRecipe.has("description"))
                                    p.setDescription(jRecipe.getString("description").trim());
                                if (jRecipe.has("image_url"))
                                    p.setImageURL(jRecipe.getString("image_url"));
                                if (jRecipe.has("product_name"))
                                    p.setName(jRecipe.getString("product_name"));
                                if (jRecipe.has("iSeqNo"))
                                    p.setSeqNo(jRecipe.getString("iSeqNo"));
                                if (jRecipe.has("area_id"))
                                    p.setAreaId(jRecipe.getString("area_id"));
                                // When both keys are present, products_category below overrides
                                // category_id.
                                if (jRecipe.has("category_id"))
                                    p.setCategoryId(jRecipe.getString("category_id"));
                                if (jRecipe.has("products_category"))
                                    p.setCategoryId(jRecipe.getString("products_category"));
                                if (jRecipe.has("category_name"))
                                    p.setCategoryName(jRecipe.getString("category_name"));
                                if (jRecipe.has("area_name"))
                                    p.setAreaName(jRecipe.getString("area_name"));
                                // Only "Yes" in any letter case marks the product as favorite.
                                if (jRecipe.has("is_fav"))
                                    p.setFavorite(jRecipe.getString("is_fav")
                                            .equalsIgnoreCase("Yes"));
                                if (jRecipe.has("fAreaVat"))
                                    p.setVatOnArea(jRecipe.getString("fAreaVat"));

                                if (jRecipe.has("vat_on_product"))
                                    p.setVatPercentage(jRecipe.getString("vat_on_product"));
                                if (jRecipe.has("iMaxProductsPerDay"))
                                    p.setMaxProductsPerDay(jRecipe.getString("iMaxProductsPerDay"));
                                if (jRecipe.has("freezed_products_per_day"))
                                    p.setFreezedProductsPerDay(jRecipe.getString("freezed_products_per_day"));
                                if (jRecipe.has("user_price"))
                                    p.setUserPrice(jRecipe.getString("user_price"));

                                if (jRecipe.has("categories")) {
                                    JSONArray categoriesList = jRecipe.optJSONArray("categories");

                                    if (categoriesList != null && categoriesList.length() > 0) {
                                        // Only the first category entry is read. A wrong type
                                        // gives null here and is skipped.
                                        JSONObject jCategories = categoriesList.optJSONObject(0);
                                        if (jCategories != null) {
                                            p.setIsBreakfastCategoryType(jCategories.optString("is_breakfast"));
                                            p.setIsLunchCategoryType(jCategories.optString("is_lunch"));
                                            p.setIsTakeAwayCategoryType(jCategories.optString("is_takeaway"));
                                        }
                                    }
                                }

                                // The existing comment covers sharing from the first product. If
                                // the first product has no shift_time, or an empty one, the first
                                // product's shifts are left unset. Every later product still
                                // receives the empty list created above.
                                if (i == 0) {
                                    if (jRecipe.has("shift_time")) {
                                        JSONArray shiftTimeList = jRecipe.optJSONArray("shift_time");

                                        if (shiftTimeList != null && shiftTimeList.length() > 0) {
                                            newCategoryShiftTypeList = new ArrayList<CategoryShiftType>();
                                            for (int j = 0; j < shiftTimeList.length(); j++) {
                                                CategoryShiftType categoryShiftType = new CategoryShiftType();

                                                JSONObject jRecipeShiftType = shiftTimeList.getJSONObject(j);
                                                if (jRecipeShiftType != null) {
                                                    categoryShiftType.setShiftType(jRecipeShiftType.optString("shift"));
                                                    categoryShiftType.setShiftOpen(jRecipeShiftType.optString("shift_open"));
                                                    categoryShiftType.setShiftClose(jRecipeShiftType.optString("shift_close"));
                                                    newCategoryShiftTypeList.add(categoryShiftType);
                                                }
                                            }
                                            p.setProductCategoryShifts(newCategoryShiftTypeList);
                                        }
                                    }
                                } else {
                                    // All later products get the same list instance, not a copy.
                                    // Changing one product's shift list changes it for every
                                    // product from this response.
                                    p.setProductCategoryShifts(newCategoryShiftTypeList);
                                }


                                // The two calls below set the same fields again, so the
                                // user_product_payment keys decide the result. When those keys are
                                // absent, the values read here are replaced with empty strings.
                                p.setDepartmentPaymentAllowed(jRecipe.optString("is_company_payment"));
                                p.setCreditCardPaymentAllowed(jRecipe.optString("is_card_payment"));


                                p.setDepartmentPaymentAllowed(jRecipe.optString("user_product_payment_eDepartmentPaymentAllow"));

                                p.setCreditCardPaymentAllowed(jRecipe.optString("user_product_payment_eCreditCard"));

                                // This key is pickuptime with no underscore; favorites use
                                // pickup_time. Unlike favorites, the list is set even when the
                                // array is empty. iDaysAhead is not read here.
                                if (jRecipe.has("pickuptime")) {
                                    JSONArray pickupTimeList = jRecipe
                                            .getJSONArray("pickuptime");

                                    List<PickUpTime> newPickupTimeList = new ArrayList<PickUpTime>();
                                    if (pickupTimeList != null
                                            && pickupTimeList.length() > 0) {
                                        for (int j = 0; j < pickupTimeList
                                                .length(); j++) {
                                            JSONObject jRecipePickupTime = pickupTimeList
                                                    .getJSONObject(j);

                                            // Created before the null check but added to the list
                                            // only inside it.
                                            PickUpTime s = new PickUpTime();
                                            if (jRecipePickupTime != null) {
                                                if (jRecipePickupTime.has("iDelay"))
                                                    s.setDelay(jRecipePickupTime
                                                            .getString("iDelay"));
                                                if (jRecipePickupTime
                                                        .has("iPickupTimingsId"))
                                                    s.setPickupTimingsId(jRecipePickupTime
                                                            .getString("iPickupTimingsId"));
                                                if (jRecipePickupTime
                                                        .has("iPickUpTimeId"))
                                                    s.setPickUpTimeId(jRecipePickupTime
                                                            .getString("iPickUpTimeId"));
                                                if (jRecipePickupTime
                                                        .has("tOpeningTime"))
                                                    s.setOpeningTime(jRecipePickupTime
                                                            .getString("tOpeningTime"));
                                                if (jRecipePickupTime
                                                        .has("tCloseTime"))
                                                    s.setCloseTime(jRecipePickupTime
                                                            .getString("tCloseTime"));
                                                if (jRecipePickupTime.has("tSlot"))
                                                    s.setSlot(jRecipePickupTime
                                                            .getString("tSlot"));
                                                if (jRecipePickupTime
                                                        .has("iMaxOrder"))
                                                    s.setMaxOrder(jRecipePickupTime
                                                            .getString("iMaxOrder"));
                                                if (jRecipePickupTime.has("days"))
                                                    s.setDays(jRecipePickupTime
                                                            .getString("days"));
                                                newPickupTimeList.add(s);
                                            }
                                        }

                                    }
                                    p.setPickUpTimes(newPickupTimeList);
                                }
                                // Stored options for this product are deleted before the new ones
                                // are written, even when product_options is absent or empty. A
                                // product sent without options therefore ends with none stored.
                                coffee.getMySQLiteHelper(activity)
                                        .deleteProductOptionsForProduct(
                                                p.getId());
                                // An empty array sets an empty option list. An absent key leaves
                                // options unset, although stored options were already deleted
                                // above.
                                if (jRecipe.has("product_options")) {
                                    JSONArray productOptions = jRecipe
                                            .getJSONArray("product_options");
                                    List<ProductOption> productOptionList = new ArrayList<ProductOption>();
                                    if (productOptions != null
                                            && productOptions.length() > 0) {

                                        for (int k = 0; k < productOptions
                                                .length(); k++) {
                                            JSONObject jProductOption = productOptions
                                                    .getJSONObject(k);
                                            if (jProductOption != null) {
                                                ProductOption productOption = new ProductOption();
                                                if (jProductOption
                                                        .has("option_id")) {
                                                    productOption
                                                            .setId(jProductOption
                                                                    .getString("option_id"));

                                                }
                                                if (jProductOption
                                                        .has("option_name")) {
                                                    productOption
                                                            .setName(jProductOption
                                                                    .getString("option_name"));

                                                }
                                                if (jProductOption
                                                        .has("price")) {
                                                    productOption
                                                            .setPrice(jProductOption
                                                                    .getString("price"));

                                                }
                                                // Holds the raw eStatus, or "" when absent, and is
                                                // passed to updateOptionData below.
                                                String status;
                                                if (jProductOption
                                                        .has("eStatus")) {
                                                    status = jProductOption
                                                            .getString("eStatus");
                                                    // An option is active unless eStatus is Disable or
                                                    // Inactive, in any letter case. Without eStatus,
                                                    // setActive is never called and the default stays.
                                                    if (!jProductOption
                                                            .getString("eStatus")
                                                            .equalsIgnoreCase("Disable")
                                                            && !jProductOption
                                                            .getString("eStatus")
                                                            .equalsIgnoreCase(
                                                                    "Inactive")) {
                                                        productOption
                                                                .setActive(true);
                                                    } else {
                                                        productOption
                                                                .setActive(false);
                                                    }
                                                } else {
                                                    status = "";
                                                }
                                                productOptionList
                                                        .add(productOption);
                                                ProductOptionDB poDB = new ProductOptionDB();
                                                if (jProductOption
                                                        .has("iProductOptionId"))
                                                    poDB.setProductOptionId(jProductOption
                                                            .getString("iProductOptionId"));
                                                if (jProductOption
                                                        .has("iAreaId"))
                                                    poDB.setAreaId(jProductOption
                                                            .getString("iAreaId"));
                                                if (jProductOption
                                                        .has("iOptionId"))
                                                    poDB.setOptionId(jProductOption
                                                            .getString("iOptionId"));
                                                // When both keys are present, option_id overrides
                                                // iOptionId.
                                                if (jProductOption
                                                        .has("option_id"))
                                                    poDB.setOptionId(jProductOption
                                                            .getString("option_id"));
                                                if (jProductOption
                                                        .has("vName"))
                                                    poDB.setName(jProductOption
                                                            .getString("vName"));
                                                if (jProductOption
                                                        .has("iProductId"))
                                                    poDB.setProductId(jProductOption
                                                            .getString("iProductId"));
                                                if (jProductOption
                                                        .has("eStatus"))
                                                    poDB.setStatus(jProductOption
                                                            .getString("eStatus"));
                                                if (jProductOption
                                                        .has("dtProductoptionsModifiedDate"))
                                                    poDB.setModifiedDate(jProductOption
                                                            .getString("dtProductoptionsModifiedDate"));
                                                if (jProductOption
                                                        .has("option_name"))
                                                    poDB.setOptionName(jProductOption
                                                            .getString("option_name"));

                                                coffee.getMySQLiteHelper(
                                                        activity)
                                                        .insertProductOptionDB(
                                                                poDB);
                                                // Every one of option_id, price and option_name must
                                                // be present here, because getString throws
                                                // otherwise. That exception is caught only at the
                                                // end of the method, so it ends the whole parse. The
                                                // insertProductOptionDB row just above is already
                                                // written, but insertProducts and the sync time
                                                // below never run.
                                                coffee.getMySQLiteHelper(
                                                        activity)
                                                        .updateOptionData(
                                                                jProductOption
                                                                        .getString("option_id"),
                                                                jProductOption
                                                                        .getString("price"),
                                                                jProductOption
                                                                        .getString("option_name"),
                                                                status);
                                            }
                                        }

                                    }
                                    p.setProductOptions(productOptionList);
                                }
                                products.add(p);
                            }

                        }
                        // Runs only after every element parsed without an exception, so a failure
                        // part way through stores none of the products.
                        coffee.getMySQLiteHelper(activity).insertProducts(
                                products);
                        SharedPreferences.Editor editor = settings.edit();
                        // sync_time is read from the first element only, after insertProducts has
                        // already run. If it is missing, getString throws: products are stored but
                        // the sync time is not saved. The full list is still returned.
                        editor.putString("product_listing_sync_time",
                                ja.getJSONObject(0).getString("sync_time"));
                        // commit writes synchronously and runs only after insertProducts has
                        // finished.
                        editor.commit();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure returns only the products collected before it. Database writes already
            // made in the loop are not undone: option deletions, option inserts and option updates
            // all stay.
            e.printStackTrace();
        }

        return products;
    }
}
