/*
 * Turns the server's product listing into Product objects and keeps the local database in step
 * with it. getProductsParsing fetches the URL and reads a status message and success flag from the
 * first JSON element. On success it maps every element, the first included, onto a Product with
 * its pick-up times and options. It rewrites each product's option rows, saves the products, and
 * stores the first element's sync_time in default shared preferences. Any exception ends parsing
 * early and returns whatever list was built up to that point.
 */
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
import org.json.JSONObject;

/**
 * Has no state of its own: every call works only through the Coffee instance, the Activity and the
 * response it fetches.
 */
public class WSParser {
    
    /**
     * Parses the product listing returned by the server, mapping each JSON
     * entry onto a Product and storing its shifts, pick-up times and options.
     */
    public static List<Product> getProductsParsing(Coffee coffee,
            String url, Activity activity) {
        // Starts empty so that the catch block and the early returns always have a defined value.
        String productJson = "";
        // This is the return value in every path; an empty list means no data, a failed status, or
        // an exception before the first product was added.
        List<Product> productList = new ArrayList<Product>();
        try {

            // Default preferences for the activity; the same object is edited at the end to store
            // the new sync time.
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            sharedPreferences.getString(
                    "product_listing_sync_time", "");

            // The response body is read in full before any parsing; if it is null or has zero
            // length, the empty list is returned and no database or preference write happens.
            productJson = WSUtils.get(url);
            
            if (productJson == null || TextUtils.isEmpty(productJson))
                return productList;

            // The body must be a top-level JSON array; an object or malformed text throws here,
            // which lands in the catch and returns the empty list.
            JSONArray productJsonArray = new JSONArray(productJson);
            // For an empty array the message is left as it was and an empty list is returned.
            if (productJsonArray.length() > 0) {
                // Element 0 doubles as the status header and the first product; if it has no
                // "message" key, getString throws and nothing is parsed.
                coffee.setMessage(productJsonArray.getJSONObject(0)
                        .getString("message"));
                // Only an integer 1 continues; any other value takes the else branch, and a
                // missing "success" key throws into the catch.
                if(productJsonArray.getJSONObject(0).getInt("success")==1){
                    // Declared outside the loop so the shift list parsed from element 0 can be
                    // handed to every later product; if element 0 yields no shifts, later products
                    // get this empty list.
                    List<CategoryShiftType> categoryShiftList = new ArrayList<CategoryShiftType>();
                    // Every element is treated as a product, including element 0 that also carries
                    // message and success.
                    for (int index = 0; index < productJsonArray.length(); index++) {
                        JSONObject productJsonObject = productJsonArray
                                .getJSONObject(index);
                        if (productJsonObject != null) {
                            Product product = new Product();
                            // Each field is copied only when its key exists, so absent keys leave
                            // the Product's own defaults in place rather than storing empty
                            // strings.
                            if (productJsonObject.has("product_id"))
                                product.setId(productJsonObject
                                        .getString("product_id"));
                            // Matching ignores case and only "Yes" gives true: "yes" or "YES" give
                            // true, while "No", "1" or "true" all give false.
                            if (productJsonObject.has("is_deliverable"))
                                product.setDeliverable(productJsonObject
                                        .getString("is_deliverable")
                                        .equalsIgnoreCase("Yes") ? true : false);
    
                            // Same rule as is_deliverable: only a case-insensitive "Yes" marks the
                            // product expired.
                            if (productJsonObject.has("is_expired"))
                                product.setExpired(productJsonObject.getString(
                                        "is_expired").equalsIgnoreCase("Yes") ? true
                                        : false);
    
                            if (productJsonObject.has("dtExpiryTime"))
                                product.setExpireTimeOnly(productJsonObject
                                        .getString("dtExpiryTime"));
    
                            if (productJsonObject.has("dtExpiryDate"))
                                product.setExpireDateOnly(productJsonObject
                                        .getString("dtExpiryDate"));
                            if (productJsonObject.has("expire_date"))
                                product.setExpireDateString(productJsonObject
                                        .getString("expire_date"));
    
                            if (productJsonObject.has("product_stock"))
                                product.setStock(productJsonObject
                                        .getString("product_stock"));
    
                            if (productJsonObject.has("product_label"))
                                product.setProductLable(productJsonObject
                                        .getString("product_label"));
    
                            if (productJsonObject.has("Is_Branded"))
                                product.setIsBranded(productJsonObject
                                        .getString("Is_Branded"));
    
                            if (productJsonObject.has("delivery_time"))
                                product.setDeliveryDateString(productJsonObject
                                        .getString("delivery_time"));
    
                            if (productJsonObject.has("dtDeliveryTime"))
                                product.setDeliveryTime(productJsonObject
                                        .getString("dtDeliveryTime"));
    
                            if (productJsonObject.has("dtDeliveryDate"))
                                product.setDeliveryDate(productJsonObject
                                        .getString("dtDeliveryDate"));
    
                            if (productJsonObject.has("vSelectedOptions"))
                                product.setSelectedOptions(productJsonObject
                                        .getString("vSelectedOptions"));
    
                            if (productJsonObject.has("price"))
                                product.setPrice(productJsonObject.getString("price"));
    
                            if (productJsonObject.has("product_tag"))
                                product.setProductTag(productJsonObject
                                        .getString("product_tag"));
    
                            // Only the description is trimmed; every other string field is stored
                            // exactly as sent.
                            if (productJsonObject.has("description"))
                                product.setDescription(productJsonObject
                                        .getString("description").trim());
    
                            if (productJsonObject.has("image_url"))
                                product.setImageURL(productJsonObject
                                        .getString("image_url"));
    
                            if (productJsonObject.has("product_name"))
                                product.setName(productJsonObject
                                        .getString("product_name"));
    
                            if (productJsonObject.has("iSeqNo"))
                                product.setSeqNo(productJsonObject.getString("iSeqNo"));
    
                            if (productJsonObject.has("area_id"))
                                product.setAreaId(productJsonObject.getString("area_id"));
    
                            // If both category_id and products_category are present, the later
                            // products_category call wins because it runs second.
                            if (productJsonObject.has("category_id"))
                                product.setCategoryId(productJsonObject
                                        .getString("category_id"));
    
                            if (productJsonObject.has("products_category"))
                                product.setCategoryId(productJsonObject
                                        .getString("products_category"));
    
                            if (productJsonObject.has("category_name"))
                                product.setCategoryName(productJsonObject
                                        .getString("category_name"));
    
                            if (productJsonObject.has("area_name"))
                                product.setAreaName(productJsonObject
                                        .getString("area_name"));
    
                            // Favourite follows the same case-insensitive "Yes" rule as the other
                            // flags.
                            if (productJsonObject.has("is_fav"))
                                product.setFavorite(productJsonObject.getString("is_fav")
                                        .equalsIgnoreCase("Yes") ? true : false);
    
                            if (productJsonObject.has("fAreaVat"))
                                product.setVatOnArea(productJsonObject.getString("fAreaVat"));
    
                            if (productJsonObject.has("vat_on_product"))
                                product.setVatPercentage(productJsonObject
                                        .getString("vat_on_product"));
    
                            if (productJsonObject.has("iMaxProductsPerDay"))
                                product.setMaxProductsPerDay(productJsonObject
                                        .getString("iMaxProductsPerDay"));
    
                            if (productJsonObject.has("freezed_products_per_day"))
                                product.setFreezedProductsPerDay(productJsonObject
                                        .getString("freezed_products_per_day"));
    
                            // user_price goes to its own field, while fUserPrice below overwrites
                            // the main price.
                            if (productJsonObject.has("user_price"))
                                product.setUserPrice(productJsonObject
                                        .getString("user_price"));
                            
                            // Runs after the "price" key was read, so when both exist the
                            // product's price ends up as fUserPrice.
                            if(productJsonObject.has("fUserPrice"))
                                product.setPrice(productJsonObject.getString("fUserPrice"));
                            
                            if (productJsonObject.has("fBasePrice"))
                                product.setBasePrice(productJsonObject.
                                        getString("fBasePrice"));
                            
                            // Only the first entry of "categories" is consulted; optString yields
                            // an empty string for any missing flag, so each flag is always set
                            // once that entry exists.
                            if(productJsonObject.has("categories")){
                                JSONArray categorysArray = productJsonObject.optJSONArray("categories");
                                if (categorysArray != null && categorysArray.length() > 0) {
                                    JSONObject jsonObject = categorysArray.optJSONObject(0);
                                    if(jsonObject != null){
                                        product.setIsBreakfastCategoryType(jsonObject.optString("is_breakfast"));
                                        product.setIsLunchCategoryType(jsonObject.optString("is_lunch"));
                                        product.setIsTakeAwayCategoryType(jsonObject.optString("is_takeaway"));
                                    }
                                }
                            }
                            
                            //product shift time for category
                            //get category shift for only first product
                            if(index == 0){
                                // Only reached for index 0; if element 0 has no usable shift_time
                                // array, its own shifts are never set, and later products receive
                                // the empty list from before the loop.
                                if(productJsonObject.has("shift_time")){
                                    JSONArray jsonArray = productJsonObject.optJSONArray("shift_time");
                                    if(jsonArray != null && jsonArray.length() > 0){
                                        // A fresh list replaces the one made before the loop, and
                                        // products after index 0 all receive this same list
                                        // instance, so changing it through one product affects
                                        // them all.
                                        categoryShiftList = new ArrayList<CategoryShiftType>(); 
                                        for(int i=0; i<jsonArray.length(); i++){
                                            CategoryShiftType shiftType = new CategoryShiftType();
                                            // getJSONObject throws if an entry is not an object,
                                            // which aborts the whole parse.
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            if(jsonObject != null){
                                                shiftType.setShiftType(jsonObject.optString("shift"));
                                                shiftType.setShiftOpen(jsonObject.optString("shift_open"));
                                                shiftType.setShiftClose(jsonObject.optString("shift_close"));
                                                categoryShiftList.add(shiftType);
                                            }
                                        }
                                        product.setProductCategoryShifts(categoryShiftList);
                                    }
                                }
                            
                            }else{
                                // Every product after the first shares element 0's shifts,
                                // whatever shift_time it carries itself.
                                product.setProductCategoryShifts(categoryShiftList);
                            }
                            // These two setters are each called twice; the user-level keys read
                            // afterwards decide the final values, and optString gives an empty
                            // string when a key is absent.
                            product.setDepartmentPaymentAllowed(productJsonObject.optString("is_company_payment"));
                            product.setCreditCardPaymentAllowed(productJsonObject.optString("is_card_payment"));
                            product.setDepartmentPaymentAllowed(productJsonObject.
                                    optString("user_product_payment_eDepartmentPaymentAllow"));
                            product.setCreditCardPaymentAllowed(productJsonObject.
                                    optString("user_product_payment_eCreditCard"));
                            
                            // getJSONArray throws if pickuptime is present but not an array; an
                            // empty array still sets an empty pick-up list on the product.
                            if (productJsonObject.has("pickuptime")) {
                                JSONArray productPickUpJsonArray = productJsonObject
                                        .getJSONArray("pickuptime");
                                List<PickUpTime> productPickUpList = new ArrayList<PickUpTime>();
                                if (productPickUpJsonArray != null
                                        && productPickUpJsonArray.length() > 0) {
                                    for (int i = 0; i < productPickUpJsonArray.length(); i++) {
                                        JSONObject productPickUpJSonObject = productPickUpJsonArray
                                                .getJSONObject(i);
                                        // A new PickUpTime for each entry; keys missing from the
                                        // entry leave that field at the model's default.
                                        PickUpTime productPickUpTime = new PickUpTime();
    
                                        if (productPickUpJSonObject != null) {
                                            if (productPickUpJSonObject.has("iDelay"))
                                                productPickUpTime.setDelay(productPickUpJSonObject
                                                        .getString("iDelay"));
                                            if (productPickUpJSonObject
                                                    .has("iPickupTimingsId"))
                                                productPickUpTime
                                                        .setPickupTimingsId(productPickUpJSonObject
                                                                .getString("iPickupTimingsId"));
                                            if (productPickUpJSonObject
                                                    .has("iPickUpTimeId"))
                                                productPickUpTime
                                                        .setPickUpTimeId(productPickUpJSonObject
                                                                .getString("iPickUpTimeId"));
                                            if (productPickUpJSonObject
                                                    .has("tOpeningTime"))
                                                productPickUpTime
                                                        .setOpeningTime(productPickUpJSonObject
                                                                .getString("tOpeningTime"));
                                            if (productPickUpJSonObject.has("tCloseTime"))
                                                productPickUpTime
                                                        .setCloseTime(productPickUpJSonObject
                                                                .getString("tCloseTime"));
                                            if (productPickUpJSonObject.has("tSlot"))
                                                productPickUpTime
                                                        .setSlot(productPickUpJSonObject
                                                                .getString("tSlot"));
                                            if (productPickUpJSonObject.has("iMaxOrder"))
                                                productPickUpTime
                                                        .setMaxOrder(productPickUpJSonObject
                                                                .getString("iMaxOrder"));
                                            if (productPickUpJSonObject.has("days"))
                                                productPickUpTime.setDays(productPickUpJSonObject
                                                        .getString("days"));
    
                                            // Entries keep the server's order in the list.
                                            productPickUpList.add(productPickUpTime);
                                        }
                                    }
                                }
                                // Set only when the key exists, so products without pickuptime
                                // keep whatever the Product default is.
                                product.setPickUpTimes(productPickUpList);
                            }
    
                            // Existing option rows for this product id are removed before any are
                            // inserted, so the table ends up with only this response's options;
                            // this runs even when product_options is absent, which leaves the
                            // product with none stored.
                            coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());
                            
                            // As with pickuptime, a non-array value here throws and stops parsing
                            // of the remaining elements.
                            if (productJsonObject.has("product_options")) {
                                JSONArray productOptionJsonArray = productJsonObject
                                        .getJSONArray("product_options");
                                List<ProductOption> productOptionList = new ArrayList<ProductOption>();
                                if (productOptionJsonArray != null
                                        && productOptionJsonArray.length() > 0) {
                                    for (int optionIndex = 0; optionIndex < productOptionJsonArray.length(); optionIndex++) {
                                        JSONObject productOptionJsonObject = productOptionJsonArray
                                                .getJSONObject(optionIndex);
                                        if (productOptionJsonObject != null) {
                                            ProductOption productOption = new ProductOption();
    
                                            if (productOptionJsonObject.has("option_id"))
                                                productOption
                                                        .setId(productOptionJsonObject
                                                                .getString("option_id"));
                                            if (productOptionJsonObject.has("option_name"))
                                                productOption
                                                        .setName(productOptionJsonObject
                                                                .getString("option_name"));
                                            if (productOptionJsonObject.has("price"))
                                                productOption
                                                        .setPrice(productOptionJsonObject
                                                                .getString("price"));

                                            // Stays as an empty string when eStatus is absent, and
                                            // that value is what updateOptionData receives.
                                            String OptionSts="";
                                            if(productOptionJsonObject.has("eStatus")){
                                                OptionSts=productOptionJsonObject.getString("eStatus");
                                                // The status check ignores case: "Disable" or
                                                // "Inactive" make the option inactive, and any other
                                                // value, such as "Active", makes it active; with no
                                                // eStatus, setActive is not called at all.
                                                if(productOptionJsonObject.getString("eStatus").equalsIgnoreCase("Disable") || 
                                                            productOptionJsonObject.getString("eStatus").equalsIgnoreCase("Inactive") )
                                                    productOption.setActive(false);
                                                else
                                                   productOption.setActive(true);
    
                                            }
                                            // Added to the in-memory list before its database row
                                            // is built, so the product's option list and the
                                            // stored rows come from the same entry.
                                            productOptionList.add(productOption);
                                            
                                            // A separate row object for the database holds the raw
                                            // ids and status alongside the option fields.
                                            ProductOptionDB po=new ProductOptionDB();
                                            if(productOptionJsonObject.has("iProductOptionId"))
                                                po.setProductOptionId(productOptionJsonObject.getString("iProductOptionId"));
                                            if(productOptionJsonObject.has("iAreaId"))
                                                po.setAreaId(productOptionJsonObject.getString("iAreaId"));
                                            if(productOptionJsonObject.has("iOptionId"))
                                                po.setOptionId(productOptionJsonObject.getString("iOptionId"));
                                            // When both iOptionId and option_id exist, option_id
                                            // overwrites the earlier value.
                                            if(productOptionJsonObject.has("option_id"))
                                                po.setOptionId(productOptionJsonObject.getString("option_id"));
                                            if(productOptionJsonObject.has("vName"))
                                                po.setName(productOptionJsonObject.getString("vName"));
                                            if(productOptionJsonObject.has("iProductId"))
                                                po.setProductId(productOptionJsonObject.getString("iProductId"));
                                            if(productOptionJsonObject.has("eStatus"))
                                                po.setStatus(productOptionJsonObject.getString("eStatus"));
                                            if(productOptionJsonObject.has("dtProductoptionsModifiedDate"))
                                                po.setModifiedDate(productOptionJsonObject.getString("dtProductoptionsModifiedDate"));
                                            if(productOptionJsonObject.has("option_name"))
                                                po.setOptionName(productOptionJsonObject.getString("option_name"));
                                            // Inserted right after the delete above, one row per
                                            // option entry, in response order.
                                            coffee.getMySQLiteHelper(activity).insertProductOptionDB(po);
                                            // Unlike the guarded reads above, option_id, price and
                                            // option_name are required here: if any is missing,
                                            // getString throws, the catch ends parsing, and
                                            // products after this one are never added or saved.
                                            coffee.getMySQLiteHelper(activity).updateOptionData(productOptionJsonObject.getString("option_id"), productOptionJsonObject.getString("price"), productOptionJsonObject.getString("option_name"),OptionSts);
                                        }
                                    }
                                }
                                // Products without product_options keep their default options,
                                // while an empty array sets an empty list.
                                product.setProductOptions(productOptionList);
                            }
                            
                            // Added only after all nested parsing succeeds, so a product whose
                            // parsing throws is never in the returned list.
                            productList.add(product);
                        }
                    }

                    // Products are saved together after the loop, so an exception part way through
                    // means none of this call's products are saved, though option rows already
                    // written stay.
                    coffee.getMySQLiteHelper(activity).insertProducts(
                            productList);

                    // The sync time is stored only after products are saved, so it never moves
                    // ahead of the stored data.
                    SharedPreferences.Editor sPrefEditor = sharedPreferences
                            .edit();
                    // Read from element 0; if sync_time is missing, getString throws after the
                    // products were saved and the old sync time stays in place.
                    sPrefEditor.putString("product_listing_sync_time",
                            productJsonArray.getJSONObject(0).getString("sync_time"));
                    // commit writes synchronously and runs only on a fully successful parse.
                    sPrefEditor.commit();
                }else{
                    // A non-1 success value returns the empty list with no database or preference
                    // changes; the message from element 0 has already been set.
                    return productList;
                }
            }
        }catch (Exception ex){
            // Errors are only printed; the caller learns of a failure only through a shorter or
            // empty list.
            ex.printStackTrace();
        }
        // Reached after success, after an empty array, or after an exception, so callers cannot
        // tell these cases apart by the result alone.
        return productList;
    }

}
